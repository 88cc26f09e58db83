/*
 * Provides a base screen that wraps any subclass layout inside a navigation drawer with a toolbar,
 * and sends drawer and options-menu taps to shared navigation. A subclass calls setContentView
 * with its own layout as usual. The override inflates the drawer shell, places the subclass layout
 * in its content frame, titles the toolbar with the stored student name, and then wires the drawer
 * through setUpNavView. Drawer taps close the drawer and are passed to onOptionsItemSelected, so
 * both menus share one switch. Two protected hooks let subclasses hide the toolbar or swap the
 * hamburger toggle for a back arrow.
 */
package evrodor.com.biss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Subclasses must call setContentView(int) to get the drawer, toolbar and listeners; the view
 * fields below stay null until then.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private DrawerLayout fullLayout;
    private NavigationView navigationView;

    //------- Shared Preference Values -------//
    public static String PREFS_NAME="remuidpwd";
    /**
     * These are keys inside the preference file named by PREFS_NAME. The logout branch removes the
     * same keys by literal strings, so renaming a key here must be matched there.
     */
    public static String PREF_USERNAME= "username";
    /**
     * Read in setContentView for the toolbar title; a missing key gives a null title.
     */
    public static String PREF_STUDENT_NAME= "student_name";

    //------- Any String Value -------//
    private String sListorMap = "CLMAP";
    /**
     * Holds the id of the last tapped drawer item, set in onNavigationItemSelected.
     */
    private int selectedNavItemId;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent because it becomes the root view that is passed to
        // super.setContentView below.
        fullLayout= (DrawerLayout) getLayoutInflater().inflate(R.layout.base_activity, null);
        FrameLayout activityContainer = (FrameLayout) fullLayout.findViewById(R.id.activity_content);
        // attachToRoot true adds the subclass layout straight into the drawer's content frame, so
        // its views can be found with findViewById.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        // The root must be installed before the activity-level findViewById calls below, which
        // search the window's content.
        super.setContentView(fullLayout);
        /*set string values of keys*/
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, BaseActivity.MODE_PRIVATE);
        // Null when the key was never stored or was removed at logout; the toolbar title is then
        // set to null.
        String student_name = sharedPreferences.getString(BaseActivity.PREF_STUDENT_NAME, null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(student_name);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // When useToolbar is false, the toolbar is hidden and no support action bar is set, which
        // setUpNavView checks before adding a back arrow.
        if (useToolbar()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // Runs last because it needs navigationView, fullLayout and toolbar to be assigned above.
        setUpNavView();
    }

    /**
     * Registers this activity for drawer taps and picks the drawer icon. By default that is the
     * hamburger toggle; a subclass that turns the toggle off but keeps the toolbar gets a back
     * arrow; with both off, no icon is set.
     */
    protected void setUpNavView() {
        navigationView.setNavigationItemSelectedListener(this);

        if (useDrawerToggle()) { // use the hamburger menu
            // The toggle listens to the drawer's open and close events; the two strings describe
            // those states for accessibility.
            drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            fullLayout.setDrawerListener(drawerToggle);
            // syncState makes the toolbar icon match whether the drawer is currently open or
            // closed.
            drawerToggle.syncState();
        } else if (useToolbar() && getSupportActionBar() != null) { // use home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer first so it is not left open over any screen the handler starts.
        fullLayout.closeDrawer(GravityCompat.START); // close drawer when item is tapped
        selectedNavItemId = menuItem.getItemId();

        // Delegating lets drawer items and options-menu items share one switch, and its return
        // value reports whether the tap was handled.
        return onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids not listed in the switch fall through to the superclass handler at the end.
        int id = item.getItemId();
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, BaseActivity.MODE_PRIVATE);
        switch (id)
        {
            case R.id.nav_home:
                Intent sub = new Intent(this, Dashboard.class);
                startActivity(sub);
                return true;
            case R.id.nav_about_us:
                sub = new Intent(this, AboutUs.class);
                startActivity(sub);
                return true;
            case R.id.nav_log_out:
                // Logout clears the saved login only when the device is online; offline, it shows
                // a toast and opens AboutUs, leaving the stored values in place.
                if (isNetworkAvailable(this)) {
                    SharedPreferences.Editor editor = getSharedPreferences("remuidpwd", MODE_PRIVATE).edit();
                    editor.remove("username");
                    editor.remove("password");
                    editor.remove("student_name");
                    editor.remove("chkrem");
                    // commit writes synchronously, so the keys are removed before this activity
                    // finishes and the next one starts.
                    editor.commit();
                    sub = new Intent(this, MainActivity.class);
                    finish();
                    sub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK together with CLEAR_TASK clears every activity in the task, so Back
                    // cannot return to a screen from the logged-in session.
                    sub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(sub);
                    return true;
                }else {
                    Toast.makeText(getApplicationContext()
                            , "Error: No Internet Connection", Toast.LENGTH_SHORT).show();
                    sub = new Intent(this, AboutUs.class);
                    startActivity(sub);
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks whether the device currently has a network connection.
     * @param context context used to look up the connectivity service
     * @return true if the device has a network connection, false otherwise.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // The null check short-circuits, so isConnected is only called when an active network
        // exists.
        return connectivity.getActiveNetworkInfo() != null &&
                connectivity.getActiveNetworkInfo().isConnected();
    }

    /**
     * Subclasses override this to return false and get a back arrow instead of the drawer toggle;
     * it is read once, in setUpNavView.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    /**
     * Read in setContentView and setUpNavView; returning false hides the toolbar and skips
     * setSupportActionBar.
     */
    protected boolean useToolbar() {
        return true;
    }
}
