/*
 * Sets up a navigation drawer whose toggle also drives the action bar's home button, and fills the
 * drawer header from the DataTrans parcel sent under "firebaseUser". Each drawer item swaps the
 * fragment in main_fragment_container. On a fresh start Home is selected through the same handler
 * a tap uses, so title, fragment and drawer state follow one path. After recreation, the fragment
 * manager restores the shown fragment instead.
 */
package vn.synevel.democode;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import vn.synevel.democode.ui.help.HelpFragment;
import vn.synevel.democode.ui.home.HomeFragment;
import vn.synevel.democode.ui.my_download.MyDownloadFragment;
import vn.synevel.democode.ui.utility.DataTrans;

/**
 * Main screen: a navigation drawer whose items show the Home list, My Download and Help. The
 * drawer header shows the user that the login screen hands on under "firebaseUser".
 */
public class Main_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle listens to the drawer to animate its icon. syncState, called after the home
        // button is enabled, makes the icon match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header depends on this extra. Without it, dataTrans is null and the next lines
        // throw.
        DataTrans dataTrans = getIntent().getParcelableExtra("firebaseUser");
        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.nav_header_name)).setText(dataTrans.getFirebaseUser().getDisplayName());
        ((TextView) header.findViewById(R.id.nav_header_email)).setText(dataTrans.getFirebaseUser().getEmail());

        // Skipped on recreation because the fragment manager brings back the last fragment;
        // replacing it again would reset the screen to Home.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_home);
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes a home button tap to open or close the drawer. Other items fall
        // through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        // Any id other than My Download or Help, nav_home included, shows a HomeFragment. Each
        // pick builds a new fragment, so none keeps state between visits.
        if (item.getItemId() == R.id.nav_my_download) {
            fragment = new MyDownloadFragment();
        } else if (item.getItemId() == R.id.nav_help) {
            fragment = new HelpFragment();
        } else {
            fragment = new HomeFragment();
        }
        setTitle(item.getTitle());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
        // Closes the drawer after the swap so the chosen screen is visible. Returning true marks
        // the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
