/*
 * Feeds a ListView with one row per notification record from the given list, showing each record's
 * ID, detail and date. The list asks getCount how many rows there are, then calls getView for each
 * visible position. getView inflates a row layout only when it is not handed a recycled view, and
 * caches the row's three TextViews in a ViewHolder stored as the view's tag, so reused rows skip
 * the findViewById lookups.
 */
package evrodor.com.biss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterNotification extends BaseAdapter {

    private LayoutInflater lInflater;
    private List<ItemObjectNotification> listStorage;

    /**
     * The list is kept by reference, not copied, so later edits to it change what getCount and
     * getView report; a null list makes getCount throw.
     */
    public CustomAdapterNotification(Context context, List<ItemObjectNotification> customizedListView) {
        lInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer rather than the stored record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so a given record's id shifts when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.notification_list_textview, parent, false); //We will inflate a layout file to create a view corresponding to list item row
            //3. Initialize the widgets. Eg; textView
            holder.tvNotificationID = (TextView) convertView.findViewById(R.id.tvNotificationID);
            holder.tvNotificationDetail = (TextView) convertView.findViewById(R.id.tvNotificationDetail);
            holder.tvNotificationDate = (TextView) convertView.findViewById(R.id.tvNotificationDate);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries a holder, because every inflated row gets one as its
            // tag above.
            holder = (ViewHolder) convertView.getTag();
        }

        //4. Set the text for textView
        holder.tvNotificationID.setText(listStorage.get(position).getNotificationID());
        holder.tvNotificationDetail.setText(listStorage.get(position).getNotificationDetail());
        holder.tvNotificationDate.setText(listStorage.get(position).getNotificationDate());
        //5. return rowView
        return convertView;
    }


    //6. Creating the ViewHolder class
    static class ViewHolder {
        TextView tvNotificationID;
        TextView tvNotificationDetail;
        TextView tvNotificationDate;
    }
}
