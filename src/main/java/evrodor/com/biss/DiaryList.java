/*
 * Turns each JSON row into a diary item and makes a tap open that item's document. Each row needs
 * DocID, DocTitle and DocPath.
 */
package evrodor.com.biss;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's diary; a tap opens that row's document in WebViewActivity.
 */
public class DiaryList extends StudentRowsActivity {

    public DiaryList() {
        super("JSonDiary.aspx", "Diary");
    }

    @Override
    protected BaseAdapter adapterFor(JSONArray rows) throws JSONException {
        final List<ItemObjectDiaryList> items = new ArrayList<ItemObjectDiaryList>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            // A row missing any of the three keys throws JSONException out of adapterFor, so no
            // adapter is returned.
            items.add(new ItemObjectDiaryList(c.getString("DocID"), c.getString("DocTitle"), c.getString("DocPath")));
        }
        // The listener looks items up by the tapped position, so it relies on the adapter showing
        // them in this list's order. The opened page gets this screen's extras plus
        // strActivityName Diary and the row's strDocPath.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(DiaryList.this, WebViewActivity.class);
                i.putExtras(getIntent());
                i.putExtra("strActivityName", "Diary");
                i.putExtra("strDocPath", items.get(position).getDocPath());
                startActivity(i);
            }
        });
        return new CustomAdapterDiaryList(this, items);
    }
}
