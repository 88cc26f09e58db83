/*
 * Binds a list of online lecture documents to a ListView, one row per entry showing its ID, title
 * and path. getCount takes its size from the stored list. getView reuses a recycled row when it is
 * given one; otherwise it inflates the row layout and caches the three TextViews in a ViewHolder
 * tag, so rebinding a recycled row only sets text.
 */
package evrodor.com.biss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterOnlineLectureList extends BaseAdapter {

    private LayoutInflater lInflater;
    private List<ItemObjectOnlineLectureList> listStorage;

    /**
     * Holds the caller's list itself, so adding or removing entries changes getCount directly.
     */
    public CustomAdapterOnlineLectureList(Context context, List<ItemObjectOnlineLectureList> customizedListView) {
        lInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position, boxed, not the document object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            //We will inflate a layout file to create a view corresponding to list item row
            convertView = lInflater.inflate(R.layout.online_lecture_list_textview, parent, false);
            //3. Initialize the widgets. Eg; textView
            holder.tvDocID = (TextView) convertView.findViewById(R.id.tvDocID);
            holder.tvDocTitle = (TextView) convertView.findViewById(R.id.tvDocTitle);
            holder.tvDocPath = (TextView) convertView.findViewById(R.id.tvDocPath);
            convertView.setTag(holder);
        } else {
            // Reuse works only because every inflated row had its holder set as its tag above.
            holder = (ViewHolder) convertView.getTag();
        }

        //4. Set the text for textView
        holder.tvDocID.setText(listStorage.get(position).getDocID());
        holder.tvDocTitle.setText(listStorage.get(position).getDocTitle());
        holder.tvDocPath.setText(listStorage.get(position).getDocPath());
        //5. return rowView
        return convertView;
    }


    //6. Creating the ViewHolder class
    static class ViewHolder {
        TextView tvDocID;
        TextView tvDocTitle;
        TextView tvDocPath;
    }
}
