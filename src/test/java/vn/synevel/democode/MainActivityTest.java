/*
 * Robolectric tests of Main_Activity. The drawer header must show the signed-in user's name and
 * email, with Home as the first fragment. Each drawer item must put its own fragment in
 * main_fragment_container. DataTrans must keep its user and photo URI through a Parcel write and
 * read.
 */
package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.synevel.democode.ui.help.HelpFragment;
import vn.synevel.democode.ui.home.HomeFragment;
import vn.synevel.democode.ui.my_download.MyDownloadFragment;
import vn.synevel.democode.ui.utility.DataTrans;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Object shown(Main_Activity main) {
        // Looks the fragment up by its container id, so it returns whatever the last replace put
        // there.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @Test
    public void headerShowsTheUserAndHomeComesFirst() {
        Main_Activity main = TestData.main();

        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("ann", ((TextView) header.findViewById(R.id.nav_header_name)).getText().toString());
        assertEquals("ann@example.com", ((TextView) header.findViewById(R.id.nav_header_email)).getText().toString());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void drawerItemsShowTheirScreens() {
        Main_Activity main = TestData.main();
        NavigationView navigationView = main.findViewById(R.id.nav_view);

        // performIdentifierAction fires the navigation listener as a drawer tap would. Idling lets
        // the fragment transaction, which commits asynchronously, take effect.
        navigationView.getMenu().performIdentifierAction(R.id.nav_my_download, 0);
        TestData.idle();
        assertTrue(shown(main) instanceof MyDownloadFragment);

        navigationView.getMenu().performIdentifierAction(R.id.nav_help, 0);
        TestData.idle();
        assertTrue(shown(main) instanceof HelpFragment);
        // The help text reaches the view through the model's LiveData once the fragment's view is
        // created.
        assertEquals("This is slideshow fragment", ((TextView) main.findViewById(R.id.text_help)).getText().toString());
    }

    @Test
    public void dataTransSurvivesAParcel() {
        DataTrans sent = TestData.main().getIntent().getParcelableExtra("firebaseUser");
        Parcel parcel = Parcel.obtain();
        // A new DataTrans with a photo is written, so the round trip covers the URI as well as the
        // user.
        new DataTrans(sent.getFirebaseUser(), Uri.parse("https://example.com/ann.png")).writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading; otherwise the read starts past
        // the written data.
        parcel.setDataPosition(0);

        DataTrans read = DataTrans.CREATOR.createFromParcel(parcel);
        assertEquals("ann@example.com", read.getFirebaseUser().getEmail());
        assertEquals("https://example.com/ann.png", read.getPersonPhoto().toString());
    }
}
