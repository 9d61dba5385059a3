package in.jallalia.green;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue, made from the application context.
 */
public class RequestHandler {
    private static RequestHandler mInstance;
    private Context mCtx;
    private RequestQueue mRequestQueue;

    private RequestHandler(Context context) {
        mCtx = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * One instance per application context; a new application gets a new queue.
     */
    public static synchronized RequestHandler getInstance(Context context) {
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new RequestHandler(context.getApplicationContext());
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
