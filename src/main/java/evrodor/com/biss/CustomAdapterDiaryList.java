/*
 * Binds a list of diary documents to rows of the diary_list_textview layout, showing each item's
 * id, title and path. getView reuses recycled rows through a ViewHolder kept in the view tag and
 * rewrites all three texts on each call.
 */
package evrodor.com.biss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterDiaryList extends BaseAdapter {
    private LayoutInflater lInflater;
    private List<ItemObjectDiaryList> listStorage;

    /**
     * Keeps the caller's list itself, so changes to it appear once the adapter is told its data
     * changed.
     */
    public CustomAdapterDiaryList(Context context, List<ItemObjectDiaryList> customizedListView) {
        lInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage=customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the row object, so getItem(2) gives 2; callers must
        // index the list to get the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomAdapterDiaryList.ViewHolder holder;
        // A null convertView means there is no recycled row. The layout is inflated once and its
        // TextViews are cached, so later binds skip findViewById.
        if (convertView == null) {
            holder = new CustomAdapterDiaryList.ViewHolder();
            convertView = lInflater.inflate(R.layout.diary_list_textview, parent, false);
            holder.tvDocID= (TextView) convertView.findViewById(R.id.tvDocID);
            holder.tvDocTitle = (TextView) convertView.findViewById(R.id.tvDiaryDocTitle);
            holder.tvDocPath = (TextView) convertView.findViewById(R.id.tvDocPath);
            convertView.setTag(holder);
        } else {
            holder = (CustomAdapterDiaryList.ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, so a recycled row never keeps text from its previous
        // item.
        holder.tvDocID.setText(listStorage.get(position).getDocID());
        holder.tvDocTitle.setText(listStorage.get(position).getDocTitle());
        holder.tvDocPath.setText(listStorage.get(position).getDocPath());
        return convertView;
    }
    static class ViewHolder {
        TextView tvDocID;
        TextView tvDocTitle;
        TextView tvDocPath;
    }
}
