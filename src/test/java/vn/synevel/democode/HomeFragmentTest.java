/*
 * Robolectric tests of the home list inside Main_Activity. They cover the popup menu that picks a
 * category, the search box that filters rows by source or description, the row that shows date and
 * size from Storage and opens the detail screen, and the double-back exit. Each test starts from a
 * main activity built after TestData.use is given Guide.pdf. The helpers read rows straight from
 * the list adapter, pick popup items through the shadow's listener and press Enter in the search
 * box, idling the main looper after each action so async loads finish before the asserts.
 */
package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Main_Activity main;

    @Before
    public void setUp() throws Exception {
        TestData.use(folder, "Guide.pdf");
        main = TestData.main();
        TestData.idle();
    }

    private View row(int position) {
        ListView list = main.findViewById(R.id.listView_main);
        // Asks the adapter for a new view of the position instead of a visible child, so rows can
        // be read even if the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The sources of the listed rows. */
    private List<String> rows() {
        ListView list = main.findViewById(R.id.listView_main);
        List<String> sources = new ArrayList<>();
        // Collects only the source column. Order matters because the assertions compare whole
        // lists.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sources.add(text(row(i), R.id.item_layoutMain_textView_Source));
        }
        return sources;
    }

    private Menu openMenu() {
        main.findViewById(R.id.button_menu).performClick();
        // Takes the most recently shown popup, which is the one this click opened.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private void pick(Menu menu, int index) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's registered listener directly with the item at the index, as a tap on
        // that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(index));
        TestData.idle();
    }

    private void search(String text) {
        EditText search = main.findViewById(R.id.editText_search);
        search.setText(text);
        // The search is triggered by an Enter key-down sent after the text is set.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestData.idle();
    }

    @Test
    public void menuListsTheReadyMenusAndAPickLoadsThem() {
        Menu menu = openMenu();
        // Three items: the two category menus, then "All" last.
        assertEquals(3, menu.size());
        assertEquals("Android", menu.getItem(0).getTitle().toString());
        assertEquals("Music", menu.getItem(1).getTitle().toString());
        assertEquals("All", menu.getItem(2).getTitle().toString());

        // Picking Android leaves its two rows. "All" then brings back all three in data order.
        pick(menu, 0);
        assertEquals(List.of("Guide.pdf", "Demo.zip"), rows());

        pick(openMenu(), 2);
        assertEquals(List.of("Guide.pdf", "Song.mp3", "Demo.zip"), rows());
    }

    @Test
    public void searchMatchesSourceOrDesInAnyCase() {
        // "guide" matches "Guide.pdf" by source despite the case difference. "tune" is not in any
        // source, so it can only match Song.mp3 by description.
        search("guide");
        assertEquals(List.of("Guide.pdf"), rows());

        search("tune");
        assertEquals(List.of("Song.mp3"), rows());

        // A search with no hits empties the list and shows the "Not data found" toast.
        search("draft");
        assertEquals(List.of(), rows());
        assertEquals("Not data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchSkipsMissingFieldsAndSurvivesAFailedStore() throws Exception {
        File data = folder.newFile();
        // Row a has no des and row b has no source. The search must tolerate a missing field and
        // still match b on "TUNE" in any case.
        Files.write(data.toPath(), "{'DEMOCODE':{'a':{'ready':'1','source':'Guide.pdf'},'b':{'ready':'1','des':'Theme TUNE'}}}".getBytes(StandardCharsets.UTF_8));
        // The system property points the Firestore data at this file for the next search.
        System.setProperty("democode.firestore.data", data.getPath());
        search("tune");
        assertEquals("Theme TUNE", text(row(0), R.id.item_layoutMain_textView_Des));
        assertEquals(1, rows().size());

        // Pointing at a file that does not exist makes the load fail. The list ends empty, with
        // the same toast as a search with no hits.
        System.setProperty("democode.firestore.data", new File(folder.getRoot(), "none.json").getPath());
        search("guide");
        assertEquals(List.of(), rows());
        assertEquals("Not data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowShowsItsDetailsWithDateAndSizeFromStorage() {
        search("guide");
        View row = row(0);
        // Idles again because the row fetches date and size from Storage metadata when it is
        // drawn.
        TestData.idle();

        assertEquals("Sign-in walkthrough", text(row, R.id.item_layoutMain_textView_Des));
        assertEquals("Android", text(row, R.id.item_layoutMain_textView_Menu));
        // Size comes from the Storage metadata, shown with one decimal and a KB unit.
        assertEquals("1.5 KB", text(row, R.id.item_layoutMain_textView_Size));
        // The date is checked by pattern rather than value because the stored time is not fixed:
        // yyyy-MM-dd hh:mm:ss followed by AM or PM.
        assertTrue(text(row, R.id.item_layoutMain_textView_Datetime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [AP]M"));

        row.findViewById(R.id.main_layout_cardview).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(Main_DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The whole item travels serialized under the key "1".
        assertEquals("Guide.pdf", ((Main_ModelData) detail.getSerializableExtra("1")).getTxt_source());
    }

    @Test
    public void doubleBackLeaves() {
        // The first back press only warns and keeps the activity. The second one finishes it.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
