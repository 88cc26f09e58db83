/*
 * Builds one lecture item per JSON row from the same DocID, DocTitle and DocPath keys the diary
 * uses. Unlike DiaryList, it sets no click listener here.
 */
package evrodor.com.biss;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's online lectures.
 */
public class OnlineLectureList extends StudentRowsActivity {

    public OnlineLectureList() {
        super("JSonOnlineLectures.aspx", "OnlineLectures");
    }

    @Override
    protected BaseAdapter adapterFor(JSONArray rows) throws JSONException {
        List<ItemObjectOnlineLectureList> items = new ArrayList<ItemObjectOnlineLectureList>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            // A missing key throws JSONException out of adapterFor.
            items.add(new ItemObjectOnlineLectureList(c.getString("DocID"), c.getString("DocTitle"), c.getString("DocPath")));
        }
        return new CustomAdapterOnlineLectureList(this, items);
    }
}
