package evrodor.com.biss;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of ResultObject entries, each shown by its name.
 */
public class ResultAdapter extends ArrayAdapter<ResultObject> {

    public ResultAdapter(Context context, int resource, List<ResultObject> objects) {
        super(context, resource, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
