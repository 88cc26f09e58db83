/*
 * Builds one result item per JSON row: subject, chapter, test date, marks, percentage and grade,
 * all read as strings.
 */
package evrodor.com.biss;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's test results.
 */
public class Result extends StudentRowsActivity {

    public Result() {
        super("JSonStudentResult.aspx", "Result");
    }

    @Override
    protected BaseAdapter adapterFor(JSONArray rows) throws JSONException {
        List<ItemObjectResult> items = new ArrayList<ItemObjectResult>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            // getString turns numeric marks and percentages into text; a missing key throws
            // JSONException out of adapterFor.
            items.add(new ItemObjectResult(c.getString("Subject"), c.getString("Chapter"), c.getString("TestDate"),
                    c.getString("Marks"), c.getString("Percentage"), c.getString("Grade")));
        }
        return new CustomAdapterResult(this, items);
    }
}
