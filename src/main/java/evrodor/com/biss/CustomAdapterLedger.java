/*
 * Binds fee ledger entries to rows of listview_row_ledger, showing voucher number, due date, fee
 * amount, recovery date, recovered amount and payment status. Rows are recycled through a
 * ViewHolder stored in the view tag, and all six texts are set on each bind as the getters return
 * them.
 */
package evrodor.com.biss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterLedger extends BaseAdapter {
    private LayoutInflater lInflater;
    private List<ItemObjectLedger> listStorage;

    public CustomAdapterLedger(Context context, List<ItemObjectLedger> customizedListView) {
        lInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage=customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ledger object, so callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomAdapterLedger.ViewHolder holder;
        // Inflates and caches the six TextViews only when no recycled row is offered.
        if (convertView == null) {
            holder = new CustomAdapterLedger.ViewHolder();
            convertView = lInflater.inflate(R.layout.listview_row_ledger, parent, false);
            holder.sVoucherNo= (TextView) convertView.findViewById(R.id.tvVoucherNo);
            holder.sDueDate = (TextView) convertView.findViewById(R.id.tvDueDate);
            holder.sFeeAmount = (TextView) convertView.findViewById(R.id.tvFeeAmount);
            holder.sRecoveryDate = (TextView) convertView.findViewById(R.id.tvRecoveryDate);
            holder.sRecoveredAmount = (TextView) convertView.findViewById(R.id.tvRecoveredAmount);
            holder.sPaymentStatus = (TextView) convertView.findViewById(R.id.tvPaymentStatus);
            convertView.setTag(holder);
        } else {
            holder = (CustomAdapterLedger.ViewHolder) convertView.getTag();
        }

        // Every column is rewritten on each call, so a recycled row shows no stale amounts or
        // dates.
        holder.sVoucherNo.setText(listStorage.get(position).getVoucherNo());
        holder.sDueDate.setText(listStorage.get(position).getDueDate());
        holder.sFeeAmount.setText(listStorage.get(position).getFeeAmount());
        holder.sRecoveryDate.setText(listStorage.get(position).getRecoveryDate());
        holder.sRecoveredAmount.setText(listStorage.get(position).getRecoveredAmount());
        holder.sPaymentStatus.setText(listStorage.get(position).getPaymentStatus());
        return convertView;
    }
    /**
     * Despite the s prefix, these fields hold TextViews, one per ledger column.
     */
    static class ViewHolder {
        TextView sVoucherNo;
        TextView sDueDate;
        TextView sFeeAmount;
        TextView sRecoveryDate;
        TextView sRecoveredAmount;
        TextView sPaymentStatus;
    }
}
