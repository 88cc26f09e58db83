/*
 * Runs one HTTP request off the main thread and returns the response body parsed as a JSON object.
 * The constructor fixes the address, method and parameters. doInBackground sends the parameters
 * either as a form-encoded POST body or as a UTF-8 query string for GET, then reads the whole body
 * line by line and parses it. Every Exception raised along the way is logged rather than thrown.
 */
package evrodor.com.biss;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

//This is BackGround Class For Json Calling

public class BackGroundTask extends AsyncTask<String, String, JSONObject>{

    /**
     * Each request has its own fields. A request that fails before parsing returns an empty
     * object, so callers find none of their keys.
     */
    InputStream is = null;
    JSONObject jObj = new JSONObject();
    String json = "";
    List<NameValuePair> postparams=new ArrayList<NameValuePair>();;
    String URL=null;
    String method=null;


    /**
     * method is compared with equals, so it must be exactly "POST" or "GET" and not null. With any
     * other value no request is made, the stream stays null, and the exception that follows leaves
     * the empty object as the result.
     */
    public BackGroundTask(String URL, String method, List<NameValuePair> postparams) {
        this.URL = URL;
        this.postparams=postparams;
        this.method=method;
    }
    @Override
    protected JSONObject doInBackground(String... params) {

        try{
            if(method.equals("POST")){

                DefaultHttpClient httpClient =new DefaultHttpClient();
                HttpPost httpPost=new HttpPost(URL);

                if(postparams!=null){
                    httpPost.setEntity(new UrlEncodedFormEntity(postparams));
                }

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity= httpResponse.getEntity();
                is=httpEntity.getContent();

            }
            else if(method.equals("GET")){

                DefaultHttpClient httpClient =new DefaultHttpClient();

                String ParameterString;
                if(postparams!=null){
                    ParameterString = URLEncodedUtils.format(postparams, "utf-8");
                    // The query is appended to the URL field itself, so the field holds the full
                    // address afterwards; with parameters a=1 and b=2 the request goes to
                    // URL?a=1&b=2.
                    URL += "?" + ParameterString;
                }

                HttpGet httpGet=new HttpGet(URL);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity= httpResponse.getEntity();
                is=httpEntity.getContent();
            }

            // Both branches leave the body in is, which is read as UTF-8 whatever charset the
            // server declares.
            BufferedReader reader= new BufferedReader(new InputStreamReader(is,"utf-8"),8);

            StringBuilder Stringbuilder=new StringBuilder();
            String line=null;

            while((line=reader.readLine())!=null){
                // readLine strips line endings, so each line gets a newline back before the text
                // is parsed.
                Stringbuilder.append(line+"\n");
            }

            is.close();
            json=Stringbuilder.toString();
            // jObj is replaced only after the whole body parses, so a parse failure also leaves
            // the initial empty object as the result.
            jObj=new JSONObject(json);

        }catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();  }
        catch (ClientProtocolException e){
            e.printStackTrace();   }
        catch (IOException e){
            e.printStackTrace();    }
        catch (JSONException e){
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        catch (Exception e){
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } return jObj;
    }

}
