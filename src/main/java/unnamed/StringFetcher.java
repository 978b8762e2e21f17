/*
 * Sends a GET request through Volley and only logs the response body or prints the error's stack
 * trace.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class StringFetcher {
    private Context context;

    public StringFetcher(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string at once, because the response arrives later on Volley's callback and
     * never reaches the caller. Each call builds a new request queue from the stored context.
     */
    public String requestString(String url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("test_json", "" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        Volley.newRequestQueue(context).add(stringRequest);
        return "";
    }
}
