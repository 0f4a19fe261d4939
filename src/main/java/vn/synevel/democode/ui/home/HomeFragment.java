/*
 * Shows a searchable list of entries from the Firestore collection DEMOCODE, limited to documents
 * whose ready field is the string "1". onCreateView wires the back handler, a download receiver,
 * the catalog popup, the search box and the list, then starts a query that gathers distinct menu
 * names. A search (load_item) or menu choice (load_item_by_menu) clears the shared arrayLists,
 * re-queries Firestore, refills the list in the callback and notifies CustomerAdapter. The adapter
 * reads arrayLists directly. It fills each row's date and size from Firebase Storage metadata and
 * caches them into the item.
 */
package vn.synevel.democode.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import vn.synevel.democode.Main_DetailActivity;
import vn.synevel.democode.Main_ModelData;
import vn.synevel.democode.R;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;

    /**
     * Shared backing list for CustomerAdapter; each load empties it first and refills it only in
     * the query callback, so it stays empty while a query is in flight.
     */
    ArrayList<Main_ModelData> arrayLists;
    ListView listView_main;
    EditText editText_search;
    ProgressBar progressBar_load_menu;
    CustomerAdapter customerAdapter;

    CollectionReference collectionReference;
    FirebaseFirestore db;

    ProgressDialog progressDialog_download;
    /**
     * Compared with the id in each completion broadcast; only a broadcast carrying this id closes
     * the download dialog.
     */
    long downloadID;

    /**
     * Distinct menu names filled asynchronously by the query in onCreateView; the popup reads it
     * on every open, so opening it before that query finishes shows only All.
     */
    List<String> strings_menu;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in onCreateView, so it is removed from the
        // activity here when the fragment goes away.
        getActivity().unregisterReceiver(onDownloadComplete);
    }

    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The extra falls back to -1 when the intent has none; any id that differs from
            // downloadID is ignored, so other downloads leave the dialog open.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                Toast.makeText(getContext(), "Download finish.", Toast.LENGTH_SHORT).show();
                progressDialog_download.dismiss();
            }
        }
    };

    /**
     * Set by a first back press and cleared 2000 ms later; a second press while it is true
     * finishes the activity.
     */
    Boolean doubleBackToExitPressedOnce = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        arrayLists = new ArrayList<>();
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Example: a press at 0 ms shows the toast, and a press at 1500 ms finishes the
                // activity; a press at 2500 ms instead finds the flag reset and shows the toast
                // again.
                if (doubleBackToExitPressedOnce) {
                    getActivity().finish();
                    return;
                }

                Toast.makeText(getContext(), "Press back again to exit.", Toast.LENGTH_SHORT).show();
                doubleBackToExitPressedOnce = true;
                // Each first press posts a task to the main thread that only resets the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        };

        // Bound to the view lifecycle, the callback is removed when the view is destroyed and
        // added again by the next onCreateView.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        // Listens for DownloadManager completion broadcasts through the activity; onDestroy
        // unregisters it.
        getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Button button_catalog = root.findViewById(R.id.button_menu);
        button_catalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(getContext(), button_catalog);

                //Filling the Popup with the loaded menu names
                for(int i = 0; i < strings_menu.size(); i++){
                    // Names appear in the order they were first seen in the query results, and All
                    // is added after them on every open.
                    popup.getMenu().add(strings_menu.get(i));
                }

                popup.getMenu().add("All");

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Hides the soft keyboard left open by the search box before reloading;
                        // getCurrentFocus returns null when nothing has focus, and the hide is
                        // then skipped.
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // The item title is either a stored menu name or All, which
                        // load_item_by_menu treats as no menu filter.
                        load_item_by_menu(item.getTitle().toString());

                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });

        editText_search = root.findViewById(R.id.editText_search);
        progressBar_load_menu = root.findViewById(R.id.progressBar_load_menu);

        editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText_search.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the Enter key-down starts a search, so its matching key-up cannot start a
                // second one; true consumes the event, while other keys return false and reach the
                // field normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    load_item(editText_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        db = FirebaseFirestore.getInstance();
        listView_main = root.findViewById(R.id.listView_main);
        customerAdapter = new CustomerAdapter();
        listView_main.setAdapter(customerAdapter);

        strings_menu = new ArrayList<>();

        // Set here and used by every later query, so load_item and load_item_by_menu depend on
        // onCreateView having run first.
        collectionReference = db.collection("DEMOCODE");

        // Fetches whole ready documents but keeps only their menu field.
        collectionReference.whereEqualTo("ready", "1")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                // The contains check keeps names distinct: results with menus A,
                                // B, A give [A, B]. A document without a menu field adds null
                                // once.
                                if (!strings_menu.contains(document.getString("menu"))){
                                    strings_menu.add(document.getString("menu"));
                                }

                            }

                            // Hidden only on success; after a failed query the bar stays visible
                            // and the menu list stays empty.
                            progressBar_load_menu.setVisibility(View.INVISIBLE);
                            Log.e("z","Run this code...");
                        }
                    }
                });

        return root;
    }

    /**
     * Lists ready documents whose source, or failing that des, contains the search text
     * case-insensitively.
     */
    void load_item(final String txtSearch){

        // Writes the term back with the cursor at the end; from the key listener the text is
        // already the same.
        editText_search.setText(txtSearch);
        editText_search.setSelection(editText_search.getText().length());

        // Not cancelable, so the list cannot be used until the third query's callback dismisses
        // the dialog, which it does on success and on failure alike.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setCancelable(false);
        pd.setMessage("loading...");
        pd.show();

        // Emptied up front; the third callback below refills it and only then notifies the
        // adapter.
        arrayLists.clear();

        // This query and the next one only log a result count, and only when they succeed; nothing
        // they return reaches arrayLists.
        collectionReference
                .whereArrayContains("source",txtSearch)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful())
                            Log.e("firebase_dem","Search text = " + txtSearch + ", " + String.valueOf(task.getResult().size()));
                    }
                });

        collectionReference
                .orderBy("des")
                .startAt(txtSearch).endAt(txtSearch + "\uf8ff")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful())
                            Log.e("firebase_dem1","Search text1 = " + txtSearch + ", " + String.valueOf(task.getResult().size()));
                    }
                });

        // The query only limits results to ready documents; matching happens on the client in the
        // loop. Example: searching java keeps a document whose source is MyJava.zip.
        collectionReference.whereEqualTo("ready", "1")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d("document.getId()", document.getId() + " => " + document.getData());

                                // getString gives null for a missing field. An empty search
                                // matches every document whose source or des is present, since
                                // every string contains the empty string.
                                String t_txt_des = document.getString("des");
                                String t_txt_price = document.getString("priceid");
                                String t_txt_source = document.getString("source");
                                String t_txt_type = document.getString("type");
                                String t_txt_software = document.getString("software");
                                String t_txt_youtube = document.getString("youtube");
                                String t_txt_menu = document.getString("menu");

                                // des is tested only when source misses, so a document matching on
                                // both fields is added once. A missing field matches nothing.
                                if(t_txt_source != null && t_txt_source.toUpperCase().contains(txtSearch.toUpperCase())){
                                    // The two empty strings are the date and size, left blank for
                                    // getView to fill from Storage metadata.
                                    Main_ModelData main_modelData = new Main_ModelData(t_txt_software, t_txt_youtube, t_txt_price, t_txt_des, t_txt_source, t_txt_type, "", "", t_txt_menu);
                                    arrayLists.add(main_modelData);
                                }
                                else{
                                    if(t_txt_des != null && t_txt_des.toUpperCase().contains(txtSearch.toUpperCase())){
                                        Main_ModelData main_modelData = new Main_ModelData(t_txt_software, t_txt_youtube, t_txt_price, t_txt_des, t_txt_source, t_txt_type, "", "", t_txt_menu);
                                        arrayLists.add(main_modelData);
                                    }
                                }

                                Log.d("Filed source = ", document.getId() + " => " + t_txt_source);
                            }
                        } else {
                            Log.d("Firebase", "Error getting documents: ", task.getException());
                        }

                        Log.d("total items = ", String.valueOf(arrayLists.size()));

                        // The toast also shows after a failed query, because arrayLists is still
                        // empty then.
                        if(arrayLists.size() == 0){
                            Toast.makeText(getContext(), "Not data found", Toast.LENGTH_SHORT).show();
                        }

                        // Notified once after the loop, so the ListView redraws with the full
                        // result.
                        customerAdapter.notifyDataSetChanged();

                        pd.dismiss();

                    }
                });
    }

    /**
     * Lists the ready documents of one menu, or all ready documents for All, with no text
     * filtering.
     */
    void load_item_by_menu(final String menuName){

        // Cleared because these results do not depend on any search text.
        editText_search.setText("");
        editText_search.setSelection(editText_search.getText().length());

        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setCancelable(false);
        pd.setMessage("loading...");
        pd.show();

        arrayLists.clear();

        // equals is case-sensitive, so only the exact title All taken from the popup selects the
        // unfiltered branch.
        if(menuName.equals("All")){
            collectionReference.whereEqualTo("ready", "1")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.d("document.getId()", document.getId() + " => " + document.getData());

                                    String t_txt_des = document.getString("des");
                                    String t_txt_price = document.getString("priceid");
                                    String t_txt_source = document.getString("source");
                                    String t_txt_type = document.getString("type");
                                    String t_txt_software = document.getString("software");
                                    String t_txt_youtube = document.getString("youtube");
                                    String t_txt_menu = document.getString("menu");

                                    Main_ModelData main_modelData = new Main_ModelData(t_txt_software, t_txt_youtube, t_txt_price, t_txt_des, t_txt_source, t_txt_type, "", "", t_txt_menu);
                                    arrayLists.add(main_modelData);

                                    Log.d("Filed source = ", document.getId() + " => " + t_txt_source);
                                }
                            } else {
                                Log.d("Firebase", "Error getting documents: ", task.getException());
                            }

                            Log.d("total items = ", String.valueOf(arrayLists.size()));

                            if(arrayLists.size() == 0){
                                Toast.makeText(getContext(), "Data not found", Toast.LENGTH_SHORT).show();
                            }

                            customerAdapter.notifyDataSetChanged();

                            pd.dismiss();

                        }
                    });
        }else
        {
            // Same document-to-model mapping as the All branch, with an extra equality filter on
            // menu; a change to the model fields has to be made in both branches and in load_item.
            collectionReference.whereEqualTo("ready", "1")
                    .whereEqualTo("menu", menuName)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.d("document.getId()", document.getId() + " => " + document.getData());

                                    String t_txt_des = document.getString("des");
                                    String t_txt_price = document.getString("priceid");
                                    String t_txt_source = document.getString("source");
                                    String t_txt_type = document.getString("type");
                                    String t_txt_software = document.getString("software");
                                    String t_txt_youtube = document.getString("youtube");
                                    String t_txt_menu = document.getString("menu");

                                    Main_ModelData main_modelData = new Main_ModelData(t_txt_software, t_txt_youtube, t_txt_price, t_txt_des, t_txt_source, t_txt_type, "", "", t_txt_menu);
                                    arrayLists.add(main_modelData);

                                    Log.d("Filed source = ", document.getId() + " => " + t_txt_source);
                                }
                            } else {
                                Log.d("Firebase", "Error getting documents: ", task.getException());
                            }

                            Log.d("total items = ", String.valueOf(arrayLists.size()));

                            // As in load_item, the toast also appears when the query fails.
                            if(arrayLists.size() == 0){
                                Toast.makeText(getContext(), "Not data found", Toast.LENGTH_SHORT).show();
                            }

                            customerAdapter.notifyDataSetChanged();

                            pd.dismiss();

                        }
                    });
        }
    }

    /**
     * Reads the fragment's arrayLists directly and keeps no copy, so every change to the list
     * needs notifyDataSetChanged before the ListView reflects it.
     */
    public class CustomerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return arrayLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Steps by 1024 with one decimal. 512 gives 512.0 Bytes. 2048 gives sizeMB 2.0, which
         * holds kilobytes, so 2.0 KB. 3145728 gives 3072.0, not under 1024, so 3072 / 1024 = 3.0
         * MB.
         */
        String displaySize(Long sizeBytes){
            double sizeMB;
            String result = "";

            sizeMB = sizeBytes/1024.0;

            if(sizeBytes < 1024){
                result = String.format("%.1f Bytes", sizeBytes.doubleValue());
            }
            else if(sizeMB < 1024)
            {
                result = String.format("%.1f KB", sizeMB);
            }
            else{
                result = String.format("%.1f MB", sizeMB/1024.0);
            }
            return result;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is ignored and a fresh row is inflated on each call, so the views
            // captured by the callbacks below belong to this call's row only.
            @SuppressLint("ViewHolder") View view = getLayoutInflater().inflate(R.layout.layout_main,null);

            TextView txtSource = view.findViewById(R.id.item_layoutMain_textView_Source);
            ImageView imView = view.findViewById(R.id.item_layoutMain_imageView);

            txtSource.setText(arrayLists.get(position).getTxt_source());

            CardView cardViewMain = view.findViewById(R.id.main_layout_cardview);
            // The click reads arrayLists at click time and sends that item as a Serializable extra
            // under the key 1.
            cardViewMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //gotoDetailScreen

                    Intent intent = new Intent(getActivity(), Main_DetailActivity.class);
                    Main_ModelData main_modelData = arrayLists.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("1", main_modelData);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            TextView txtDes = view.findViewById(R.id.item_layoutMain_textView_Des);
            txtDes.setText(arrayLists.get(position).getTxt_des());
            String txt_source = arrayLists.get(position).getTxt_source();
            String txt_type = arrayLists.get(position).getTxt_type();
            String addMainScreenImage = arrayLists.get(position).getImage();

            final TextView textView_datetime = view.findViewById(R.id.item_layoutMain_textView_Datetime);
            final TextView textView_size = view.findViewById(R.id.item_layoutMain_textView_Size);

            final TextView menu = view.findViewById(R.id.item_layoutMain_textView_Menu);

            // Date and size come from the model and stay empty until a metadata lookup below has
            // cached values into it.
            textView_datetime.setText(arrayLists.get(position).gettxt_datetime());
            textView_size.setText(arrayLists.get(position).gettxt_size());
            menu.setText(arrayLists.get(position).getTxt_menu());

            if(textView_datetime.getText() == "") {
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference ref = storage.getReference();

                // The Storage path is DEMOCODE/ plus the item's source field, so source has to
                // name the stored file.
                StorageReference fileRef = ref.child("DEMOCODE/" + arrayLists.get(position).getTxt_source());
                // Kept so the callback can check that this position still holds the same object
                // when metadata arrives.
                final Main_ModelData item = arrayLists.get(position);

                // Get metadata properties
                fileRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                    @Override
                    public void onSuccess(StorageMetadata storageMetadata) {
                        // hh with a gives a 12-hour clock, so a creation time of 14:05:09 appears
                        // as 02:05:09 PM.
                        CharSequence sResult = DateFormat.format("yyyy-MM-dd hh:mm:ss a", storageMetadata.getCreationTimeMillis());

                        textView_datetime.setText(sResult);
                        textView_size.setText(displaySize(storageMetadata.getSizeBytes()));

                        // The callback can arrive after a new load has cleared or refilled
                        // arrayLists. In that case position may no longer exist, and the exception
                        // is logged, or it holds another item; either way the update is dropped.
                        try {
                            if (arrayLists.get(position) != item) return;
                            // Copies the shown text into the model, so later getView calls for
                            // this position display it from the model.
                            arrayLists.get(position).settxt_datetime(textView_datetime.getText().toString());
                            arrayLists.get(position).settxt_size(textView_size.getText().toString());
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("Debugx", e.getMessage());
                        }
                    }
                });
            }

            return view;
        }
    }
}
