/*
 * Binds feedback entries to rows of feedback_list_textview, showing id, type title, description,
 * date and status. The status is coloured red when it reads "Pending" and green otherwise. Rows
 * are recycled through a ViewHolder in the view tag, and each bind rewrites all five texts and the
 * colour.
 */
package evrodor.com.biss;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterFeedbackList extends BaseAdapter {
    private LayoutInflater lInflater;
    private List<ItemObjectFeedbackList> listStorage;

    public CustomAdapterFeedbackList(Context context, List<ItemObjectFeedbackList> customizedListView) {
        lInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage=customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the feedback object, so getItem(0) gives 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomAdapterFeedbackList.ViewHolder holder;
        // Inflates and caches the five TextViews only when no recycled row is offered.
        if (convertView == null) {
            holder = new CustomAdapterFeedbackList.ViewHolder();
            convertView = lInflater.inflate(R.layout.feedback_list_textview, parent, false);
            holder.tvFeedbackID= (TextView) convertView.findViewById(R.id.tvFeedbackID);
            holder.tvFeedbackTypeTitle = (TextView) convertView.findViewById(R.id.tvFeedbackTypeTitle);
            holder.tvFeedbackDescription = (TextView) convertView.findViewById(R.id.tvFeedbackDescription);
            holder.tvFeedbackDate = (TextView) convertView.findViewById(R.id.tvFeedbackDate);
            holder.tvFeedbackStatus = (TextView) convertView.findViewById(R.id.tvFeedbackStatus);
            convertView.setTag(holder);
        } else {
            holder = (CustomAdapterFeedbackList.ViewHolder) convertView.getTag();
        }

        // All texts are rewritten on each bind, so a recycled row shows only the current entry.
        holder.tvFeedbackID.setText(listStorage.get(position).getFeedbackID());
        holder.tvFeedbackTypeTitle.setText(listStorage.get(position).getFeedbackTypeTitle());
        holder.tvFeedbackDescription.setText(listStorage.get(position).getFeedbackDescription());
        holder.tvFeedbackDate.setText(listStorage.get(position).getFeedbackDate());
        String sFeedbackStatus = listStorage.get(position).getFeedbackStatus();
        holder.tvFeedbackStatus.setText(sFeedbackStatus);
        // The colour is set in both branches because a recycled row keeps the colour of its last
        // item. The check is exact and case-sensitive, so "pending" shows green.
        if(sFeedbackStatus.equals("Pending")){
            holder.tvFeedbackStatus.setTextColor(Color.RED);
        }else{
            holder.tvFeedbackStatus.setTextColor(Color.GREEN);
        }
        return convertView;
    }
    static class ViewHolder {
        TextView tvFeedbackID;
        TextView tvFeedbackTypeTitle;
        TextView tvFeedbackDescription;
        TextView tvFeedbackDate;
        TextView tvFeedbackStatus;
    }
}
