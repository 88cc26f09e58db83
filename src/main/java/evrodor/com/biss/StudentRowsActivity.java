/*
 * Shows one student's rows from a server page in a list, titled with the student's name taken from
 * the launching intent. onCreate reads the student id and name extras, finds the ListView, then
 * starts RowsJSonCall. In the background the task posts StudentID and Mode=Select to the page's
 * address and pulls the named array from the reply. Back on the main thread it hands that array to
 * the subclass's adapterFor and sets the result as the list's adapter. The subclass supplies the
 * page, the array key and the adapter.
 */
package evrodor.com.biss;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's rows of one page (StudentID, Mode=Select) in a ListView, with the student's name as
 * title. A subclass names the page and its array, and turns the rows into its adapter.
 */
public abstract class StudentRowsActivity extends AppCompatActivity {

    /**
     * Path appended to the BaseURL string resource to form the request address.
     */
    private final String page;
    /**
     * Key of the array read from the JSON reply.
     */
    private final String arrayName;

    /**
     * Set from the "strStudentID" extra in onCreate and sent as the StudentID parameter.
     */
    protected String sStudentID;
    protected ListView listView;

    /**
     * Shared by every RowsJSonCall this activity starts.
     */
    JSONParser jsonParser = new JSONParser();

    protected StudentRowsActivity(String page, String arrayName) {
        this.page = page;
        this.arrayName = arrayName;
    }

    /**
     * Called on the main thread with a non-null array, possibly empty; a JSONException thrown here
     * leaves the list without an adapter.
     */
    protected abstract BaseAdapter adapterFor(JSONArray rows) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or listView would be null when the task
        // finishes.
        setContentView(R.layout.activity_list);
        sStudentID = getIntent().getStringExtra("strStudentID");
        setTitle(getIntent().getStringExtra("strStudentName"));
        listView = (ListView) findViewById(R.id.listView);
        // listView is assigned before this line, so onPostExecute always finds it; the request
        // runs off the main thread.
        new RowsJSonCall().execute();
    }

    /**
     * An inner class, so it reads the outer page, arrayName, sStudentID and jsonParser directly.
     */
    class RowsJSonCall extends AsyncTask<String, String, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("StudentID", sStudentID));
            params.add(new BasicNameValuePair("Mode", "Select"));
            Log.d("request!", "starting");
            JSONObject json = jsonParser.makeHttpRequest(getString(R.string.BaseURL) + page, "POST", params);
            // optJSONArray gives null when the key is absent or not an array; the next line swaps
            // that for an empty array, so adapterFor never receives null.
            JSONArray rows = json.optJSONArray(arrayName);
            return rows == null ? new JSONArray() : rows;
        }

        @Override
        protected void onPostExecute(JSONArray rows) {
            try {
                // onPostExecute runs on the main thread, so the adapter can be set on the view
                // here.
                listView.setAdapter(adapterFor(rows));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
