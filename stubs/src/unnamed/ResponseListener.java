/*
 * Stand-in for the networking library: hears a request's JSON answer or its error, on the main
 * thread.
 */
package unnamed;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject response);

    void onError(RequestError error);
}
