/*
 * Lists the files in the app's external Downloads directory and lets the user delete, open or
 * share each one. onCreateView builds the adapter, and loaddata fills arrayLists with one
 * MyDownload_ModelData per file, holding its name, modified time, formatted size and absolute
 * path. CustomerAdapter draws a row for each entry. Tapping a row's button or its card opens a
 * popup menu. Delete removes the file and the matching list entry. Open and share hand a
 * FileProvider content URI to another app.
 */
package vn.synevel.democode.ui.my_download;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import vn.synevel.democode.R;

public class MyDownloadFragment extends Fragment {

    /**
     * Backing list for CustomerAdapter; rows index it by position, so a delete removes the entry
     * at the same index.
     */
    ArrayList<MyDownload_ModelData> arrayLists;
    ListView listView;
    CustomerAdapter customerAdapter;
    private MyDownloadViewModel myDownloadViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The ViewModel is scoped to this fragment and survives configuration changes.
        myDownloadViewModel = ViewModelProviders.of(this).get(MyDownloadViewModel.class);
        View root = inflater.inflate(R.layout.fragment_my_download, container, false);

        arrayLists = new ArrayList<MyDownload_ModelData>();
        customerAdapter = new CustomerAdapter();
        listView = root.findViewById(R.id.mydownloas_listView_main);
        listView.setAdapter(customerAdapter);

        // loaddata fills arrayLists synchronously, so the count check below already sees every
        // loaded file.
        loaddata();

        customerAdapter.notifyDataSetChanged();
        // An empty directory, or a null result from listFiles, leaves a count of 0 and shows "No
        // data".
        if(customerAdapter.getCount()==0) Toast.makeText(getContext(),"No data",Toast.LENGTH_SHORT).show();

        return root;
    }

    /**
     * Reads the directory on the calling main thread, so the dialog is shown and dismissed within
     * this one call.
     */
    private void loaddata()
    {
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("loading");
        pd.show();

        arrayLists.clear();

        File f = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Log.d("Files", "Path: " + f.getAbsolutePath());
        // listFiles returns null when the path is not a directory or an I/O error occurs; the null
        // check then skips the loop and leaves the list empty. It guarantees no particular order,
        // so rows appear in whatever order it returns.
        File[] files = f.listFiles();

        // tải dữ liệu file trên máy vào các biến tạm sau đó đẩy vào mảng
        if(files!=null)
        {
            Log.d("Files", "Size: "+ files.length);

            String filename="";
            String datetime="";
            String size="";
            String pathfull = "";
            for (File file : files) {
                // "hh" is the 12-hour clock, and "a" adds the AM/PM marker.
                datetime = "Created " + DateFormat.format("yyyy-MM-dd hh:mm:ss a", new Date(file.lastModified()));
                double bytes = file.length();
                double kilobytes = (bytes / 1024);
                double megabytes = (kilobytes / 1024);
                // The units are chosen by strict comparison. For example, 1,572,864 bytes is over
                // 1,048,576 and gives "1.5Mb"; 2,048 bytes gives "2.0KB"; exactly 1,024 bytes is
                // not over 1024 and gives "1024.0Bytes".
                if(bytes>1024*1024) size = String.format("%.1fMb",megabytes);
                else if(bytes>1024) size = String.format("%.1fKB",kilobytes);
                else size = String.format("%.1fBytes",bytes);
                filename = file.getName();
                pathfull = file.getAbsolutePath();

                Log.d("Files", "FileName:" + file.getName() );

                // đẩy vào mảng
                MyDownload_ModelData model = new MyDownload_ModelData(filename,datetime,size,pathfull);
                arrayLists.add(model);
            }
        }
        pd.dismiss();
    }

    /**
     * Reads the enclosing fragment's arrayLists directly. Row data reaches the screen only through
     * getView, since getItem returns null and getItemId returns 0.
     */
    public class CustomerAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return arrayLists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call instead of reusing the passed-in view, so each row
            // gets its own fresh listeners.
            view = getLayoutInflater().inflate(R.layout.layout_mydownload,null);

            TextView txt_filename = view.findViewById(R.id.item_layout_mydownload_textView_filename);
            TextView txt_datetime = view.findViewById(R.id.item_layout_mydownload_textView_datetime);
            TextView txt_size = view.findViewById(R.id.item_layout_mydownload_textView_size);
            CardView cardView = view.findViewById(R.id.mydownload_cardview);

            final Button button = view.findViewById(R.id.item_layout_mydownload_button_link);

            // position and the model are final so that the click listeners below can capture them.
            final MyDownload_ModelData myDownload_modelData =  arrayLists.get(position);
            txt_filename.setText(myDownload_modelData.getFilename());
            txt_datetime.setText(myDownload_modelData.getDatetime());
            txt_size.setText(myDownload_modelData.getSize());

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(getContext(),button);
                    popupMenu.getMenuInflater().inflate(R.menu.option_menu_mydownload,popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId())
                            {
                                case R.id.mydownload_item_menu_delete:

                                    File file = new File(myDownload_modelData.getPathfull());
                                    // File.delete returns false when the file could not be
                                    // removed, for example if it is already gone; the list changes
                                    // only on true.
                                    boolean delete = file.delete();
                                    if(delete)
                                    {
                                        // Removing by index shifts the later entries down by one;
                                        // notifyDataSetChanged then rebinds the rows, so their
                                        // listeners capture the new positions.
                                        arrayLists.remove(position);
                                        customerAdapter.notifyDataSetChanged();
                                        Toast.makeText(getContext(),"Delete Done",Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        Toast.makeText(getContext(),"Delete error",Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.mydownload_item_menu_open:
                                    File file_open = new File(myDownload_modelData.getPathfull());
                                    Uri uri = FileProvider.getUriForFile(requireContext(),"vn.synevel.democode",file_open);

                                    Intent open_pdf =  new Intent(Intent.ACTION_VIEW);
                                    open_pdf.setDataAndType(uri,"application/pdf");
                                    // The read grant lets the receiving app open the content URI,
                                    // and NO_HISTORY keeps the viewer out of the activity history
                                    // once the user leaves it. startActivity throws
                                    // ActivityNotFoundException if no installed app handles
                                    // application/pdf.
                                    open_pdf.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(open_pdf);

                                    break;

                                case R.id.mydownload_item_menu_share:

                                    File filetopdf = new File(myDownload_modelData.getPathfull());
                                    Uri uri1 = FileProvider.getUriForFile(getContext(),"vn.synevel.democode",filetopdf);

                                    Log.d("File share","file share:"+filetopdf.getAbsolutePath()+" Uri = "+uri1.toString());
                                    // The share is sent only if the file still exists; otherwise
                                    // only the log line above is written.
                                    if(filetopdf.exists())
                                    {
                                        Log.d("Exec","file exis");
                                        Intent share_pdf = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,uri1).putExtra(Intent.EXTRA_TITLE,"Share file").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setData(uri1).setType("Application/*");
                                        // The chooser asks the user to pick a target app every
                                        // time, instead of using a default.
                                        startActivity(Intent.createChooser(share_pdf,"share file "+myDownload_modelData.getFilename()+" to "));
                                    }
                                    break;
                                default:
                                    // Any menu id other than the three handled items throws.
                                    throw new IllegalStateException("Unexpected value: " + menuItem.getItemId());
                            }

                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });

                    popupMenu.show();
                }
            });

            // Tapping the card offers the same three actions as the row's button.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is anchored to the row's button, not to the card that was tapped.
                    PopupMenu popupMenu = new PopupMenu(getContext(),button);
                    popupMenu.getMenuInflater().inflate(R.menu.option_menu_mydownload,popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId())
                            {
                                case R.id.mydownload_item_menu_delete:

                                    File file = new File(myDownload_modelData.getPathfull());
                                    boolean delete = file.delete();
                                    if(delete)
                                    {
                                        arrayLists.remove(position);
                                        customerAdapter.notifyDataSetChanged();
                                        Toast.makeText(getContext(),"Delete Done",Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        Toast.makeText(getContext(),"Delete error",Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.mydownload_item_menu_open:
                                    File file_open = new File(myDownload_modelData.getPathfull());
                                    Uri uri = FileProvider.getUriForFile(requireContext(),"vn.synevel.democode",file_open);

                                    Intent open_pdf =  new Intent(Intent.ACTION_VIEW);
                                    open_pdf.setDataAndType(uri,"application/pdf");
                                    open_pdf.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(open_pdf);

                                    break;

                                case R.id.mydownload_item_menu_share:

                                    File filetopdf = new File(myDownload_modelData.getPathfull());
                                    Uri uri1 = FileProvider.getUriForFile(getContext(),"vn.synevel.democode",filetopdf);

                                    Log.d("File share","file share:"+filetopdf.getAbsolutePath()+" Uri = "+uri1.toString());
                                    if(filetopdf.exists())
                                    {
                                        Log.d("Exec","file exis");
                                        Intent share_pdf = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,uri1).putExtra(Intent.EXTRA_TITLE,"Share file").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setData(uri1).setType("Application/*");
                                        startActivity(Intent.createChooser(share_pdf,"share file "+myDownload_modelData.getFilename()+" to "));
                                    }
                                    break;
                                default:
                                    throw new IllegalStateException("Unexpected value: " + menuItem.getItemId());
                            }
                            return true;
                        }
                    });

                    popupMenu.show();
                }
            });


            return view;
        }
    }

}
