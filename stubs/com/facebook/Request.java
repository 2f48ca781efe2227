// Stand-in for the Facebook SDK's Request: a post is logged under the tag "Request" with its graph
// path and JSON, then the callback is called; nothing is sent.
package com.facebook;

import android.util.Log;

import com.facebook.model.GraphObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public static void executePostRequestAsync(Session session, String graphPath, GraphObject graphObject,
            Callback callback) {
        Log.i("Request", "POST " + graphPath + " " + graphObject.getInnerJSONObject());
        if (callback != null) {
            // Runs at once on the calling thread, unlike the SDK, which completes the request in
            // the background.
            callback.onCompleted(new Response());
        }
    }
}
