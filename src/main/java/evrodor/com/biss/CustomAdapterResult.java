/*
 * Shows test results in a ListView, one row per result entry with subject, chapter, test date,
 * marks, percentage and grade. Row views are recycled. getView inflates the row layout only when
 * convertView is null and looks up its six TextViews once into a ViewHolder kept as the view's
 * tag. On every call it writes all six values from the entry at the given position. getCount and
 * the bindings read the same list passed to the constructor, so the rows follow that list.
 */
package evrodor.com.biss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterResult extends BaseAdapter {

    private LayoutInflater lInflater;
    private List<ItemObjectResult> listStorage;

    /**
     * The list reference is stored as given, and a null list fails on the first getCount.
     */
    public CustomAdapterResult(Context context, List<ItemObjectResult> customizedListView) {
        lInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the result entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a given entry's id changes when the list changes around it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //2. Create a ViewHolder
        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            // Inflating with attachToRoot false lets the ListView add the row, while the layout
            // params still come from parent.
            convertView = lInflater.inflate(R.layout.listview_row_result, parent, false); //We will inflate a layout file to create a view corresponding to list item row
            //3. Initialize the widgets. Eg; textView
            holder.tSubject = (TextView) convertView.findViewById(R.id.tvSubject);
            holder.tChapter = (TextView) convertView.findViewById(R.id.tvChapter);
            holder.tTestDate = (TextView) convertView.findViewById(R.id.tvTestDate);
            holder.tMarks = (TextView) convertView.findViewById(R.id.tvMarks);
            holder.tPercentage =(TextView) convertView.findViewById(R.id.tvPercentage);
            holder.tGrade = (TextView) convertView.findViewById(R.id.tvGrade);
            convertView.setTag(holder);
        } else {
            // The tag cast succeeds because every row created above received a ViewHolder before
            // it was returned.
            holder = (ViewHolder) convertView.getTag();
        }

        //4. Set the text for textView
        holder.tSubject.setText(listStorage.get(position).getSubject());
        holder.tChapter.setText(listStorage.get(position).getChapter());
        holder.tTestDate.setText(listStorage.get(position).getTestDate());
        holder.tMarks.setText(listStorage.get(position).getMarks());
        holder.tPercentage.setText(listStorage.get(position).getPercentage());
        holder.tGrade.setText(listStorage.get(position).getGrade());

        //5. return rowView
        return convertView;

    }


    //6. Creating the ViewHolder class
    static class ViewHolder {
        TextView tSubject;
        TextView tChapter;
        TextView tTestDate;
        TextView tMarks;
        TextView tPercentage;
        TextView tGrade;
    }

}
