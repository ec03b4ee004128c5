/*
 * Static helpers that register this device with a push backend. registerDevice posts device
 * details, with a signature of the app's signing certificate as a header, to "/register"; on
 * success it stores api_key, app_version and web_key in the "GCM" shared preferences and then
 * calls requestIdToken with the web key. requestIdToken calls the identity toolkit signupNewUser
 * endpoint with that key and stores the returned idToken in the same preferences. requestLiveUrl
 * sends a previously obtained api key to "/getliveurl". Backend addresses come from buildUrl, and
 * both stored-result callbacks only log failures.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistrar {
    /**
     * methodName is appended directly after "/v1", so it must start with "/": "/register" gives a
     * path ending "/v1/register".
     */
    public static String buildUrl(String methodName) {
        return "https://www.api2.example/v1" + methodName;
    }
    /**
     * The key that the live-URL cache is encrypted with: the secondary key joined with the
     * device id.
     */
    public static String getEncryptionKey(Context context) {
        return RequestParams.secondaryKey + DeviceInfo.getDeviceId(context);
    }
    /**
     * Hashes the first signing certificate with "SHA", the Java name for SHA-1, giving 20 bytes,
     * which Base64.DEFAULT encodes as 28 characters plus a trailing newline. Returns null if the
     * package is not found or there is no signature.
     */
    public static String getAppSignature(Context pContext) {
        String sig = null;
        try {
            final Signature[] signatures = pContext.getPackageManager()
                    .getPackageInfo(pContext.getPackageName(),
                            PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length > 0) {
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signatures[0].toByteArray());
                sig = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // signature stays null
        } catch (NoSuchAlgorithmException e) {
            // signature stays null
        }
        return sig;
    }
    /**
     * Asks "/getliveurl" for the live-stream settings of the device registered under apiKey.
     */
    public static void requestLiveUrl(String apiKey, ResponseListener listener) {
        // The result is passed straight to the caller's listener; the app code is sent as a header
        // and the api key as a request parameter.
        ApiClient.request(buildUrl("/getliveurl"))
                .addHeader(RequestParams.appCode, RequestParams.appCodeValue + "")
                .addParameter(RequestParams.apiKeyHeader, apiKey)
                .setPriority(Priority.MEDIUM)
                .build().getAsJsonObject(listener);
    }
    /**
     * Sends the device details with an empty email and device type "2", and the device id under
     * both device_id and android_id. The Clientkey header carries the app signature with its
     * newlines removed, since Base64.DEFAULT ends the encoding with one. When the request
     * succeeds, the three returned keys are saved before the identity token is requested.
     */
    public static void registerDevice(final Context context, final String registrationId) {

        ApiClient.request(buildUrl("/register"))
                .addBodyParameter(RequestParams.email, "")
                .addBodyParameter(RequestParams.appType, "ADVANCE_PUSH")
                .addBodyParameter(RequestParams.deviceToken, registrationId)
                .addBodyParameter(RequestParams.deviceModel, DeviceInfo.getDeviceModel())
                .addBodyParameter(RequestParams.deviceApi, DeviceInfo.getApiLevel())
                .addBodyParameter(RequestParams.deviceOs, DeviceInfo.getOsVersion())
                .addBodyParameter(RequestParams.deviceName, DeviceInfo.getDeviceName())
                .addBodyParameter(RequestParams.timezone, DeviceInfo.getTimeZone())
                .addBodyParameter(RequestParams.lastLat, "" + DeviceInfo.getLatitude(context))
                .addBodyParameter(RequestParams.lastLong, "" + DeviceInfo.getLongitude(context))
                .addBodyParameter(RequestParams.deviceMemory, "" + DeviceInfo.getMemory(context))
                .addBodyParameter(RequestParams.deviceId, "" + DeviceInfo.getDeviceId(context))
                .addBodyParameter(RequestParams.pinCode, "" + DeviceInfo.getPinCode(context))
                .addBodyParameter(RequestParams.appCode, "" + RequestParams.appCodeValue)
                .addBodyParameter(RequestParams.appVersion, RequestParams.appVersionValue)
                .addBodyParameter(RequestParams.androidId, "" + DeviceInfo.getDeviceId(context))
                .addBodyParameter(RequestParams.deviceType, "2")
                .addHeader(RequestParams.clientKey, "" + getAppSignature(context).replaceAll("\\n", "")).setPriority(Priority.MEDIUM)
                .build()
                .getAsJsonObject(new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("response fcm", "received");
                try {
                    // commit() writes before returning.
                    SharedPreferences pref = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // getString throws if a field is missing, and commit comes after all three
                    // puts, so a response missing any field saves nothing and skips the token
                    // request.
                    editor.putString(RequestParams.apiKey, response.getString("api_key"));
                    editor.putString(RequestParams.appVersion, response.getString("app_version"));
                    editor.putString(RequestParams.webKey, response.getString("web_key"));
                    editor.commit();

                    requestIdToken(context, response.getString("web_key"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                // Failures are only logged; nothing is stored and no retry is made here.
                Log.e("Error", "" + error);
            }
        });
    }
    /**
     * Sends only the web key, in the query string. On success the idToken field is saved under the
     * "IdToken" key in the "GCM" preferences; a missing field throws JSONException before anything
     * is written, and request errors are only logged.
     */
    public static void requestIdToken(final Context context, final String webkey) {

        ApiClient.request("https://www.googleapis.com/identitytoolkit/v3/relyingparty/signupNewUser?key=" + webkey)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJsonObject(new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("response token", "received");
                try {
                    SharedPreferences pref = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(RequestParams.idToken, response.getString("idToken"));
                    editor.commit();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                Log.e("Error", "" + error);
            }
        });
    }
}
