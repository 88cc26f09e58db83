package evrodor.com.biss;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Makes one request and returns the reply as a JSONObject, on the caller's thread. The request
 * itself is BackGroundTask's, run directly rather than as a task, so callers already off the
 * main thread wait for it in place.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        return new BackGroundTask(url, method, params).doInBackground();
    }

    /**
     * A GET of an address that already holds its query.
     */
    public JSONObject getJSONFromUrl(String url) {
        return makeHttpRequest(url, "GET", null);
    }
}
