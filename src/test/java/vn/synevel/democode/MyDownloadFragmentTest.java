/*
 * Robolectric tests of the My Download screen, which lists files in the app's external Downloads
 * folder and offers open, share and delete from each row's popup menu. downloaded writes a
 * 2048-byte file there before the screen opens. openMyDownload selects the drawer item and idles
 * so the list is built from that folder. The tests check a row's name and size, the content URI
 * used to open and share, a successful delete, the empty-folder toast, and deleting a file that
 * has already gone.
 */
package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadFragmentTest {

    private Main_Activity main;
    private ListView list;

    private static File downloaded(String name) throws Exception {
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs is needed because the folder may not exist yet in a fresh test environment, and
        // Files.write fails without it.
        folder.mkdirs();
        // 2048 zero bytes are shown as 2.0KB, since 2048 / 1024 = 2.0.
        return Files.write(new File(folder, name).toPath(), new byte[2048]).toFile();
    }

    private void openMyDownload() {
        main = TestData.main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_download, 0);
        TestData.idle();
        list = main.findViewById(R.id.mydownloas_listView_main);
    }

    /** Opens the row's menu from its button and picks the item. */
    private void pick(View row, int item) {
        row.findViewById(R.id.item_layout_mydownload_button_link).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Looks the item up by id rather than position, so menu order does not matter.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void rowsOpenShareAndDelete() throws Exception {
        File file = downloaded("Guide.pdf");
        openMyDownload();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Guide.pdf", ((TextView) row.findViewById(R.id.item_layout_mydownload_textView_filename)).getText().toString());
        assertEquals("2.0KB", ((TextView) row.findViewById(R.id.item_layout_mydownload_textView_size)).getText().toString());

        pick(row, R.id.mydownload_item_menu_open);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Files are exposed through a content URI of the app's provider under a "download" path,
        // not as a file path.
        assertEquals("content://vn.synevel.democode/download/Guide.pdf", open.getData().toString());

        pick(row, R.id.mydownload_item_menu_share);
        // Sharing starts a chooser, and the actual share intent sits inside its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the same URI as open, in EXTRA_STREAM.
        assertEquals(open.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));

        pick(row, R.id.mydownload_item_menu_delete);
        assertEquals("Delete Done", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        // Delete removes both the file and the row, and the same adapter then reports no rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void noFilesShowsNoData() {
        openMyDownload();

        assertEquals("No data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAMissingFileFails() throws Exception {
        File file = downloaded("Gone.pdf");
        openMyDownload();
        // The file is removed after the list was built, so the row remains while its file is gone.
        file.delete();

        pick(list.getAdapter().getView(0, null, list), R.id.mydownload_item_menu_delete);
        assertEquals("Delete error", ShadowToast.getTextOfLatestToast());
        // A failed delete keeps the row in the list.
        assertEquals(1, list.getAdapter().getCount());
    }
}
