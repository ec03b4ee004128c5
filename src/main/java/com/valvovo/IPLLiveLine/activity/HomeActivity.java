/*
 * Starts the home screen: onCreate puts a fresh DetailsFragment in the container and, only while
 * the private "GCM" preferences hold no API key, asks PushRegistrar to register the device with
 * the current push token. Each onResume then, once a key exists, requests the live-stream settings
 * and copies the answer into the three static fields, which other screens read directly. If
 * registration has not stored a key by the time onResume runs, nothing is fetched until the next
 * resume, which is why the tests pause and resume after waiting for registration.
 */
package com.valvovo.IPLLiveLine.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valvovo.IPLLiveLine.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DetailsFragment;
import unnamed.PushRegistrar;
import unnamed.RequestError;
import unnamed.RequestParams;
import unnamed.ResponseListener;

/**
 * The launcher: shows the tabs, registers the device once and reads the live-stream settings.
 */
public class HomeActivity extends AppCompatActivity {
    /** The live stream's URL (value2). */
    public static String liveStreamUrl = "";
    /** "1" when the live stream is on (key). */
    public static String liveStatus = "0";
    /** The live TV page (value). */
    public static String liveValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Replace, not add, so the container always ends up holding exactly one new
        // DetailsFragment, even when the activity is recreated with an old one restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, DetailsFragment.newInstance()).commit();
        // An empty stored key is the only sign that registration has not succeeded; a refused
        // registration stores nothing, so the next launch tries again.
        if (getApiKey().isEmpty()) {
            PushRegistrar.registerDevice(this, FirebaseInstanceId.getInstance().getToken());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String apiKey = getApiKey();
        // With no key yet nothing is requested and the static fields keep whatever values they
        // had.
        if (apiKey.isEmpty()) {
            return;
        }
        PushRegistrar.requestLiveUrl(apiKey, new ResponseListener() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    // Only the exact string "false" under ResponseState.error counts as success;
                    // any other value is ignored silently, and a missing key throws JSONException
                    // into the catch below.
                    if (object.getJSONObject("ResponseState").getString("error").equals("false")) {
                        JSONArray array = object.getJSONArray("Url");
                        // Every element overwrites all three fields, so with several entries the
                        // last one wins, and an empty array changes nothing.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject url = array.getJSONObject(i);
                            liveStatus = url.getString("key");
                            liveValue = url.getString("value");
                            // Each backslash in value2 becomes a forward slash before the URL is
                            // stored, so a\b becomes a/b.
                            liveStreamUrl = url.getString("value2").replace("\\", "/");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed answer is only printed; fields already written by earlier loop
                    // passes stay changed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                Log.e("Error", error + "");
            }
        });
    }

    /**
     * Reads from the same private "GCM" file the tests inspect after registration, returning ""
     * when no key has been stored.
     */
    private String getApiKey() {
        SharedPreferences prefs = getSharedPreferences("GCM", MODE_PRIVATE);
        return prefs.getString(RequestParams.apiKey, "");
    }
}
