/*
 * Sends one blocking POST with the given urlencoded query as a UTF-8 body and reads the whole
 * reply. It must run off the main thread.
 */
package evrodor.com.biss;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an already encoded query as a form body and returns the reply's text.
 */
public class RequestHandler {

    public static String sendPost(String requestURL, String query) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        // Each wait, to connect and to read, gives up after 15 seconds and throws to the caller.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        os.write(query.getBytes("utf-8"));
        os.close();

        StringBuilder response = new StringBuilder();
        // getInputStream throws for an error status such as 404 or 500, so only successful replies
        // are read.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
        String line;
        // readLine drops line breaks, so a reply of two lines comes back joined into one string.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        conn.disconnect();
        return response.toString();
    }
}
