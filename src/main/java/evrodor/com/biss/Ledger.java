/*
 * Builds one fee ledger item per JSON row: voucher number, due date, fee amount, recovery date,
 * recovered amount and payment status.
 */
package evrodor.com.biss;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's fee ledger.
 */
public class Ledger extends StudentRowsActivity {

    public Ledger() {
        super("JSonStudentLedger.aspx", "Ledger");
    }

    @Override
    protected BaseAdapter adapterFor(JSONArray rows) throws JSONException {
        List<ItemObjectLedger> items = new ArrayList<ItemObjectLedger>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = rows.getJSONObject(i);
            // getString turns numeric JSON values into text, and a missing key throws
            // JSONException out of adapterFor.
            items.add(new ItemObjectLedger(c.getString("VoucherNo"), c.getString("DueDate"), c.getString("FeeAmount"),
                    c.getString("RecoveryDate"), c.getString("RecoveredAmount"), c.getString("PaymentStatus")));
        }
        return new CustomAdapterLedger(this, items);
    }
}
