/*
 * Builds one notification item per JSON row from its id, description and date, all read as
 * strings.
 */
package evrodor.com.biss;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All of a student's notifications. A posted notification opens it with strStudentID alone.
 */
public class NotificationList extends StudentRowsActivity {

    public NotificationList() {
        super("JSonNotifications.aspx", "Notifications");
    }

    @Override
    protected BaseAdapter adapterFor(JSONArray rows) throws JSONException {
        List<ItemObjectNotification> items = new ArrayList<ItemObjectNotification>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            // A row missing any of the three keys throws JSONException out of adapterFor, so no
            // adapter is returned for any row.
            items.add(new ItemObjectNotification(c.getString("NotificationID"), c.getString("Description"),
                    c.getString("NotificationDate")));
        }
        return new CustomAdapterNotification(this, items);
    }
}
