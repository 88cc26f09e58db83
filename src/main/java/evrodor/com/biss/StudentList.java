/*
 * Shows the signed-in user's students. The user details arrive as intent extras, StudentsJSonCall
 * posts them with Mode Select off the main thread, and its result list is handed to AdapterStudent
 * on the main thread. The bottom navigation either opens ChangePassword with the user's details or
 * logs out by clearing the saved sign-in and returning to MainActivity. The request starts in
 * onCreate, so each new instance loads the list once.
 */
package evrodor.com.biss;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's children, one card each (AdapterStudent); a tap opens that child's
 * Dashboard2.
 */
public class StudentList extends BaseActivity {

    /**
     * Shared with StudentsJSonCall: made in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    private RecyclerView rvStudents;

    /**
     * Read once from the launching intent; a missing extra stays null.
     */
    private String sUserID;
    private String sUserName;
    private String sSessionID;
    private String sIsFamilyLogin;
    private String STUDENTS_JSON_URL;

    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);

        Intent i = getIntent();
        sUserID = i.getStringExtra("strUserID");
        sUserName = i.getStringExtra("strUserName");
        sSessionID = i.getStringExtra("strSessionID");
        sIsFamilyLogin = i.getStringExtra("strIsFamilyLogin");

        rvStudents = (RecyclerView) findViewById(R.id.rvStudents);
        rvStudents.setLayoutManager(new LinearLayoutManager(this));

        STUDENTS_JSON_URL = getString(R.string.BaseURL) + "JSonStudents.aspx";
        // The task runs while onCreate continues; its result reaches rvStudents only after the
        // layout manager above is set.
        new StudentsJSonCall().execute();

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The first item is made uncheckable so it does not show as selected.
        navigation.getMenu().getItem(0).setCheckable(false);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    // ChangePassword gets the user's id, name and family flag, but not the session
                    // id.
                    case R.id.action_item_password:
                        Intent sub = new Intent(StudentList.this, ChangePassword.class);
                        sub.putExtra("strUserID", sUserID);
                        sub.putExtra("strUserName", sUserName);
                        sub.putExtra("strIsFamilyLogin", sIsFamilyLogin);
                        startActivity(sub);
                        break;
                    case R.id.action_item_logout:
                        // The same logout as ChangePassword's.
                        SharedPreferences.Editor editor = getSharedPreferences("remuidpwd", MODE_PRIVATE).edit();
                        editor.remove("username");
                        editor.remove("password");
                        editor.remove("chkrem");
                        editor.commit();
                        startActivity(new Intent(StudentList.this, MainActivity.class));
                        // finish drops this screen, so back from the sign-in screen does not
                        // return to the list.
                        finish();
                        break;
                }
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
    }

    /**
     * Loads the user's students; the list stays empty when the reply cannot be read.
     */
    class StudentsJSonCall extends AsyncTask<String, String, List<DataStudent>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(StudentList.this);
            pDialog.setMessage("Loading students...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected List<DataStudent> doInBackground(String... args) {
            // Students are added one by one, so a failure keeps the rows parsed before it. If the
            // third student lacks StudentImage, the first two are still shown.
            List<DataStudent> data = new ArrayList<DataStudent>();
            List<NameValuePair> params = new ArrayList<NameValuePair>(4);
            params.add(new BasicNameValuePair("UserID", sUserID));
            params.add(new BasicNameValuePair("SessionID", sSessionID));
            params.add(new BasicNameValuePair("IsFamilyLogin", sIsFamilyLogin));
            params.add(new BasicNameValuePair("Mode", "Select"));
            Log.d("request!", "starting");
            try {
                JSONObject json = jsonParser.makeHttpRequest(STUDENTS_JSON_URL, "POST", params);
                // A reply without a Students array throws here, and the list stays empty.
                JSONArray students = json.getJSONArray("Students");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject c = students.getJSONObject(i);
                    DataStudent student = new DataStudent();
                    student.studentID = c.getString("StudentID");
                    student.studentName = c.getString("StudentName");
                    student.sessionName = c.getString("SessionName");
                    student.className = c.getString("ClassName");
                    student.sectionName = c.getString("SectionName");
                    student.campusName = c.getString("CampusName");
                    student.studentImage = c.getString("StudentImage");
                    student.notificationCount = c.getString("NotificationCount");
                    data.add(student);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<DataStudent> data) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The adapter is set even when the list is empty.
            rvStudents.setAdapter(new AdapterStudent(StudentList.this, data));
        }
    }
}
