/*
 * Shows one student's attendance on a month calendar. onCreate reads the student's details from
 * the Intent, starts AttendanceJSonCall to post the student ID to the server, and sets up the
 * Caldroid calendar. The task's background step sorts the returned records into four lists by
 * status, and its onPostExecute colours each listed date green, red, yellow or blue. The bottom
 * navigation bar opens the dashboard, student list or notification screen and finishes this
 * activity, passing on either the Intent extras or login values read from shared preferences.
 */
package evrodor.com.biss;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends FragmentActivity {

    private CaldroidFragment caldroidFragment;
    private Toolbar toolbar;
    /**
     * These are copied from the launching Intent in onCreate and passed on unchanged when the
     * bottom bar opens the dashboard or notifications.
     */
    private String sStudentID,
            sStudentName,
            sSessionYear,
            sClassName,
            sSectionName,
            sCampusName,
            sStudentImage,
            sNotificationCount;
    /**
     * These are read from shared preferences in onCreate and used only when the student list is
     * opened from the bottom bar.
     */
    private String username, password, student_name, session_id, family_login;
    private String ATTENDANCE_URL_JSON;
    /**
     * Created by the task's onPreExecute and dismissed either by onPostExecute or by onDestroy.
     */
    ProgressDialog pDialog;

    JSONParser jsonParser = new JSONParser();
    /**
     * doInBackground fills these lists on the background thread and onPostExecute reads them on
     * the main thread; AsyncTask makes the writes visible before onPostExecute runs. Each entry is
     * a map with AttendanceDate and AttendanceStatus keys.
     */
    ArrayList<HashMap<String, String>> arrayListPresent, arrayListAbsent, arrayListLeave, arrayListHoliday;

    /**
     * AttendanceDate strings from the server are parsed with this pattern: month first, then day,
     * then a four-digit year. A string that does not fit throws ParseException, and that date
     * stays uncoloured.
     */
    final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * These are the keys and file name for the shared preferences read in onCreate, and they must
     * match whatever wrote those values.
     */
    public static String PREF_USERNAME = "username";
    public static String PREF_PASSWORD = "password";
    public static String PREF_STUDENT_NAME = "student_name";
    public static String PREF_STUDENT_SESSION_ID = "session_id";
    public static String PREF_STUDENT_FAMILY_LOGIN = "family_login";
    public static String PREFS_NAME = "remuidpwd";
    public static String PREF_CHECKBOX = "chkrem";


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // The fragment is created before the saved-state check so that both branches configure the
        // same instance before it is added.
        caldroidFragment = new CaldroidFragment();

        Intent getAllIntents = getIntent();
        sStudentID = getAllIntents.getStringExtra("strStudentID");
        sStudentName = getAllIntents.getStringExtra("strStudentName");
        sSessionYear = getAllIntents.getStringExtra("strSessionYear");
        sClassName = getAllIntents.getStringExtra("strClassName");
        sSectionName = getAllIntents.getStringExtra("strSectionName");
        sCampusName = getAllIntents.getStringExtra("strCampusName");
        sStudentImage = getAllIntents.getStringExtra("strStudentImage");
        sNotificationCount = getAllIntents.getStringExtra("strNotificationCount");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sStudentName);

        arrayListPresent = new ArrayList<>();
        arrayListAbsent = new ArrayList<>();
        arrayListLeave = new ArrayList<>();
        arrayListHoliday = new ArrayList<>();

        // The BaseURL resource is joined directly to the page name, so it must end with a path
        // separator. The download starts here, but its colouring waits for onPostExecute, which
        // runs on the main thread only after onCreate returns, when caldroidFragment is already
        // assigned.
        ATTENDANCE_URL_JSON = getResources().getString(R.string.BaseURL) + "JSonStudentAttendance.aspx";
        // Calling async task to get json
        new AttendanceJSonCall().execute();


        // After a rotation, the calendar's month and other settings come back from the bundle
        // saved in onSaveInstanceState under the same key. The attendance is still fetched again
        // on every onCreate.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            /*
            Used Current Month Date
             */
            Calendar cal = Calendar.getInstance();
            // Calendar numbers months from 0 but the fragment's MONTH argument is one higher. In
            // March, for example, Calendar gives 2 and 3 is passed.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            // Six rows are always drawn, so the grid height does not change from one month to the
            // next.
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }

        // replace puts this instance into the calendar1 container each time onCreate runs, so a
        // recreated activity shows the new fragment rather than an old one.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

            @Override
            public void onSelectDate(Date date, View view) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

        };

        caldroidFragment.setCaldroidListener(listener);

        //////////////GET SHARED PREFERNCES//////////////////
        SharedPreferences sp=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        // A missing entry comes back as null and reaches StudentList as a null extra.
        username = sp.getString(PREF_USERNAME, null);
        password = sp.getString(PREF_PASSWORD, null);
        student_name = sp.getString(PREF_STUDENT_NAME, null);
        session_id = sp.getString(PREF_STUDENT_SESSION_ID, null);
        family_login = sp.getString(PREF_STUDENT_FAMILY_LOGIN, null);

        //////////////////////////////////////////////////////////////////////////////////////
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The first menu item is made not checkable so it is not shown as the selected tab on this
        // screen.
        navigation.getMenu().getItem(0).setCheckable(false);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_item_home:
                        Intent iHomeActivity = new Intent(AttendanceActivity.this, Dashboard2.class);
                        iHomeActivity.putExtra("strStudentID", sStudentID);
                        iHomeActivity.putExtra("strStudentName", sStudentName);
                        iHomeActivity.putExtra("strSessionYear", sSessionYear);
                        iHomeActivity.putExtra("strClassName", sClassName);
                        iHomeActivity.putExtra("strSectionName", sSectionName);
                        iHomeActivity.putExtra("strCampusName", sCampusName);
                        iHomeActivity.putExtra("strStudentImage", sStudentImage);
                        // A missing count is replaced by "0" before the hand-off. Because the
                        // field itself changes, later taps also send "0".
                        if (sNotificationCount == null)
                            sNotificationCount = "0";
                        iHomeActivity.putExtra("strNotificationCount", sNotificationCount);
                        // With CLEAR_TOP, a target activity already in the task has the activities
                        // above it removed, and finish() keeps this screen off the back stack.
                        iHomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iHomeActivity);
                        finish();
                        break;
                    case R.id.action_item_list:
                        // This branch passes the values read from preferences, not the student
                        // extras that the other two branches send.
                        Intent iAttendance = new Intent(AttendanceActivity.this, StudentList.class);
                        iAttendance.putExtra("strUserID", username);
                        iAttendance.putExtra("strUserName", student_name);
                        iAttendance.putExtra("strSessionID", session_id);
                        iAttendance.putExtra("strIsFamilyLogin", family_login);
                        iAttendance.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iAttendance);
                        finish();
                        break;
                    case R.id.action_item_notification:
                        Intent iNotification = new Intent(AttendanceActivity.this, NotificationList.class);
                        iNotification.putExtra("strStudentID", sStudentID);
                        iNotification.putExtra("strStudentName", sStudentName);
                        iNotification.putExtra("strSessionYear", sSessionYear);
                        iNotification.putExtra("strClassName", sClassName);
                        iNotification.putExtra("strSectionName", sSectionName);
                        iNotification.putExtra("strCampusName", sCampusName);
                        iNotification.putExtra("strStudentImage", sStudentImage);
                        if (sNotificationCount == null)
                            sNotificationCount = "0";
                        iNotification.putExtra("strNotificationCount", sNotificationCount);
                        iNotification.putExtra("strIsNotification", "NO");
                        iNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iNotification);
                        finish();
                        break;
                }
                // Returning true for any item, including one with no case, marks the tap as
                // handled.
                return true;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // Saving under CALDROID_SAVED_STATE is what lets onCreate restore the shown month
            // after the activity is recreated.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    /**
     * A download still running when the screen goes (a rotation) must not dismiss a dialog whose
     * window is gone, so the dialog is closed here.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    class AttendanceJSonCall extends AsyncTask<String, String, String> {

        boolean failure = false;
        private String sPatientName, Success, sMessage, IsGroupLogin;
        private JSONArray attendanceJSONArray = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the main thread before the background work starts. It is kept
            // in the activity field so onDestroy can reach it.
            pDialog = new ProgressDialog(AttendanceActivity.this);
            pDialog.setMessage("Downloading attendance...");
            pDialog.setIndeterminate(false);
            // Because the dialog is cancelable, pressing back only hides it; the task keeps
            // running and still colours the calendar when it finishes.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                // The server receives Mode=Select and the student's ID as form fields in a POST.
                List<NameValuePair> params = new ArrayList<>(2);
                params.add(new BasicNameValuePair("Mode", "Select"));
                params.add(new BasicNameValuePair("StudentID", sStudentID));
                Log.d("request!", "starting");

                JSONObject json = jsonParser.makeHttpRequest(
                        ATTENDANCE_URL_JSON, "POST", params);

                Log.d("Post Data Attempt",
                        json.toString());
                // A missing StudentAttendance array, or a record missing either field, throws
                // JSONException, which is caught below. Records already sorted stay in their lists
                // and the rest are dropped.
                attendanceJSONArray = json.getJSONArray("StudentAttendance");

                for (int i = 0; i < attendanceJSONArray.length(); i++) {
                    JSONObject c = attendanceJSONArray.getJSONObject(i);
                    String sAttendanceDate = c.getString("AttendanceDate");
                    String sAttendanceStatus = c.getString("AttendanceStatus");

                    HashMap<String, String> returnValuesPresent = new HashMap<>();
                    HashMap<String, String> returnValuesAbsent = new HashMap<>();
                    HashMap<String, String> returnValuesLeave = new HashMap<>();
                    HashMap<String, String> returnValuesHoliday = new HashMap<>();

                    //Getting attendance Present
                    if (sAttendanceStatus.equals("PRESENT")) {
                        returnValuesPresent.put("AttendanceDate", sAttendanceDate);
                        returnValuesPresent.put("AttendanceStatus", sAttendanceStatus);
                        arrayListPresent.add(returnValuesPresent);
                    }
                    if (sAttendanceStatus.equals("ABSENT")) {
                        returnValuesAbsent.put("AttendanceDate", sAttendanceDate);
                        returnValuesAbsent.put("AttendanceStatus", sAttendanceStatus);
                        arrayListAbsent.add(returnValuesAbsent);
                    }
                    if (sAttendanceStatus.equals("LEAVE")) {
                        returnValuesLeave.put("AttendanceDate", sAttendanceDate);
                        returnValuesLeave.put("AttendanceStatus", sAttendanceStatus);
                        arrayListLeave.add(returnValuesLeave);
                    }
                    if (sAttendanceStatus.equals("HOLIDAY")) {
                        returnValuesHoliday.put("AttendanceDate", sAttendanceDate);
                        returnValuesHoliday.put("AttendanceStatus", sAttendanceStatus);
                        arrayListHoliday.add(returnValuesHoliday);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both paths pass null to onPostExecute; the results travel through the activity's
            // four lists instead.
            return null;
        }

        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result != null) {
                Toast.makeText(AttendanceActivity.this, result, Toast.LENGTH_LONG).show();
            }

            /*
            Colors Used if data found
            */
            //1 GREEN COLOR------------------------------------
            ColorDrawable backDrawable = new ColorDrawable(getResources().getColor(R.color.green));
            /*
            Loop for set date here
             */
            for (int i = 0; i < arrayListPresent.size(); i++) {
                // Each date is parsed inside its own try, so one bad string skips only that date.
                // The four loops run in the order present, absent, leave, holiday, and a date
                // listed twice ends with the colour of the later loop; a date in both the absent
                // and holiday lists, for example, shows blue.
                try{
                    String sAttendanceDate = arrayListPresent.get(i).get("AttendanceDate");
                    Date sDate = formatter.parse(sAttendanceDate);
                    Log.e("date   ============", sDate + "");
                    Log.e("date   ============", formatter.format(sDate));
                    // setBackgroundDrawableForDate records the colour for the date, and
                    // refreshView redraws the grid so the colour appears.
                    caldroidFragment.setBackgroundDrawableForDate(backDrawable, sDate);
                    caldroidFragment.refreshView();
                }
                catch (ParseException e){
                    e.printStackTrace();
                }
            }
            //2 RED COLOR--------------------------------------
            ColorDrawable backDrawable2 = new ColorDrawable(getResources().getColor(R.color.red));
            /*
            Loop for set date here
             */
            for (int i = 0; i < arrayListAbsent.size(); i++) {
                try{
                    String sAttendanceDate2 = arrayListAbsent.get(i).get("AttendanceDate");
                    Date sDate2 = formatter.parse(sAttendanceDate2);
                    Log.e("date   ============", sDate2 + "");
                    Log.e("date   ============", formatter.format(sDate2));
                    // Same steps as the present loop, with red drawn for absent dates.
                    caldroidFragment.setBackgroundDrawableForDate(backDrawable2, sDate2);
                    caldroidFragment.refreshView();
                }
                catch (ParseException e){
                    e.printStackTrace();
                }
            }
            //3 YELLOW COLOR--------------------------------------
            ColorDrawable backDrawable3 = new ColorDrawable(getResources().getColor(R.color.yellow));
            /*
            Loop for set date here
             */
            for (int i = 0; i < arrayListLeave.size(); i++) {
                try{
                    String sAttendanceDate2 = arrayListLeave.get(i).get("AttendanceDate");
                    Date sDate2 = formatter.parse(sAttendanceDate2);
                    Log.e("date   ============", sDate2 + "");
                    Log.e("date   ============", formatter.format(sDate2));
                    // Same steps again, with yellow drawn for leave dates.
                    caldroidFragment.setBackgroundDrawableForDate(backDrawable3, sDate2);
                    caldroidFragment.refreshView();
                }
                catch (ParseException e){
                    e.printStackTrace();
                }
            }
            //4 BLUE COLOR--------------------------------------
            ColorDrawable backDrawable4 = new ColorDrawable(getResources().getColor(R.color.blue));
            /*
            Loop for set date here
             */
            for (int i = 0; i < arrayListHoliday.size(); i++) {
                try{
                    String sAttendanceDate2 = arrayListHoliday.get(i).get("AttendanceDate");
                    Date sDate2 = formatter.parse(sAttendanceDate2);
                    Log.e("date   ============", sDate2 + "");
                    Log.e("date   ============", formatter.format(sDate2));
                    // Holiday dates are drawn last, so their blue replaces any earlier colour on
                    // the same date.
                    caldroidFragment.setBackgroundDrawableForDate(backDrawable4, sDate2);
                    caldroidFragment.refreshView();
                }
                catch (ParseException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
