/*
 * Tests the match details screen under Robolectric. A host is started before each test and stopped
 * after it, and the database is seeded with one ipl_data record; changeDatabase later rewrites
 * that record so the open screen shows the change. The helpers open the screen with season and
 * match extras, run the main looper two minutes ahead so the timed dialog appears, and press that
 * dialog's button to open the live stream. The stream tests make the page report a 404 through the
 * HTMLOUT bridge, then read the url_history table and decrypt its row to check what was cached.
 */
package com.valvovo.IPLLiveLine.activity;

import static com.valvovo.IPLLiveLine.AppTestSupport.STREAM_URL;
import static com.valvovo.IPLLiveLine.AppTestSupport.changeDatabase;
import static com.valvovo.IPLLiveLine.AppTestSupport.newDatabase;
import static com.valvovo.IPLLiveLine.AppTestSupport.text;
import static com.valvovo.IPLLiveLine.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valvovo.IPLLiveLine.AppTestSupport;
import com.valvovo.IPLLiveLine.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.PushRegistrar;
import unnamed.RequestParams;
import unnamed.UrlHistoryStore;

@RunWith(RobolectricTestRunner.class)
public class Match_Details_ActivityTest {
    /**
     * Written into HomeActivity.liveStreamUrl before the screen opens; a test that still sees this
     * URL loaded knows the stream URL was not replaced.
     */
    private static final String OLD_STREAM = "http://live-stream.example/old";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds single-quoted JSON with message and last6balls pasted in unescaped, so neither may
     * contain a quote; last6balls is slash-separated, and an empty segment stands for a ball with
     * no value.
     */
    static String data(String message, String last6balls) {
        return "{'ipl_data':{'header':'MI vs CSK','message':'" + message + "','score':'45/2','over':'5',"
                + "'last6balls':'" + last6balls + "','msg':'Mumbai chose to bat'}}";
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startHost();
        // Every test starts from the message "Ball Started", score 45/2 after 5 overs, and the
        // balls W, 4, 6, empty, 1, 0.
        newDatabase(data("Ball Started", "W/4/6//1/0"));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopHost();
    }

    private Match_Details_Activity open() {
        Intent intent = new Intent(app, Match_Details_Activity.class)
                .putExtra("season_key", "Apr 12, 2026 6:50 PM").putExtra("match_name", "Mumbai vs Chennai");
        // setup() drives the activity through create, start and resume, so its views and listeners
        // exist when this returns.
        return Robolectric.buildActivity(Match_Details_Activity.class, intent).setup().get();
    }

    private Dialog dialogAfterTwoMinutes() {
        // Runs every main-looper task due within the next 120 seconds, including delayed ones; the
        // result is null if no dialog was shown in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        return ShadowDialog.getLatestDialog();
    }

    private Match_Details_Activity openLiveStream() {
        // These statics are set before the screen is built, so the watch dialog finds live status
        // 1 and the old URL.
        HomeActivity.liveStatus = "1";
        HomeActivity.liveStreamUrl = OLD_STREAM;
        Match_Details_Activity details = open();
        dialogAfterTwoMinutes().findViewById(R.id.txtRateNow).performClick();
        return details;
    }

    private static int ball(View details, int id) {
        // Gives the drawable resource the ball's background was inflated from, which is how the
        // colour of each ball is checked.
        return shadowOf(details.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void iplDataFillsTheScoreRunRateAndColouredLastBalls() throws Exception {
        View details = open().getWindow().getDecorView();
        assertEquals("MI vs CSK", text(details, R.id.tv_header));
        assertEquals("45/2", text(details, R.id.runs));
        assertEquals("5", text(details, R.id.overs));
        // The run rate is runs over overs: 45 / 5 = 9.
        assertEquals("9", text(details, R.id.crr));
        assertEquals("W", text(details, R.id.txtBall1));
        // W is drawn red, 4 blue and 6 green; the empty fourth segment shows "-" on the plain
        // ball.
        assertEquals(R.drawable.ic_ball_red, ball(details, R.id.txtBall1));
        assertEquals(R.drawable.ic_ball_blue, ball(details, R.id.txtBall2));
        assertEquals(R.drawable.ic_ball_green, ball(details, R.id.txtBall3));
        assertEquals("-", text(details, R.id.txtBall4));
        assertEquals(R.drawable.ic_ball, ball(details, R.id.txtBall4));

        // Only one ball has a value now, so every later place, whether its segment is empty or
        // missing, falls back to "-".
        changeDatabase(data("Ball Started", "4//"));
        assertEquals("4", text(details, R.id.txtBall1));
        assertEquals("-", text(details, R.id.txtBall2));
        assertEquals("-", text(details, R.id.txtBall6));
    }

    @Test
    public void aDestroyedScreenHearsNoChangeShowsNoDialogAndStopsItsTimer() throws Exception {
        ActivityController<Match_Details_Activity> controller = Robolectric.buildActivity(Match_Details_Activity.class,
                new Intent(app, Match_Details_Activity.class)).setup();
        View details = controller.get().getWindow().getDecorView();
        // Read through reflection before destroy, so the test can check afterwards that destroy
        // cancelled it: Timer.schedule throws IllegalStateException once a timer is cancelled.
        Timer timer = ReflectionHelpers.getField(controller.get(), "refreshTimer");
        controller.pause().stop().destroy();
        changeDatabase(data("6 Runs", "6/4/6//1/0"));
        // The seed message still shows, which proves the destroyed screen ignored the update.
        assertEquals("Ball Started", text(details, R.id.valueToDisplay));
        assertNull(dialogAfterTwoMinutes());
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void ballSoundsPlayOnlyWithTheSpeechSwitchOn() throws Exception {
        Match_Details_Activity details = open();
        // The activity's own SoundPool, read reflectively, so its shadow can report which raw
        // resources were played.
        SoundPool sounds = ReflectionHelpers.getField(details, "soundPool");
        changeDatabase(data("6 Runs", "6/4/6//1/0"));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.six));

        ((SwitchCompat) details.findViewById(R.id.speech)).performClick();
        // The "1 Run" update comes first, so the six that follows is a change from the message
        // just before it rather than a repeat of the earlier "6 Runs".
        changeDatabase(data("1 Run", "1/4/6//1/0"));
        changeDatabase(data("6 Runs", "6/1/4/6//1"));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.six));
    }

    @Test
    public void theFifthOpeningShowsTheShareDialogWhoseButtonOpensAChooser() {
        // The first four openings must show no dialog; only the fifth shows the share dialog.
        for (int i = 1; i < 5; i++) {
            open();
            assertNull(ShadowDialog.getLatestDialog());
        }
        Match_Details_Activity details = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtRateNow).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.valvovo.IPLLiveLine"));
    }

    @Test
    public void theWatchDialogOpensTheLiveStreamWithFullScreenVideoOrSaysTheServerIsBusy() {
        Match_Details_Activity details = openLiveStream();
        WebView web = (WebView) details.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, details.findViewById(R.id.live_layout).getVisibility());
        assertEquals(OLD_STREAM, shadowOf(web).getLastLoadedUrl());

        final boolean[] hidden = {false};
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A bare View stands in for the video; the callback records whether the screen calls
        // onCustomViewHidden when the video is dismissed.
        chrome.onShowCustomView(new View(details), () -> hidden[0] = true);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.videoLayout).getVisibility());
        // Showing the video hides the normal layout, shows the video layout and sets
        // FLAG_FULLSCREEN; hiding it undoes all three.
        assertTrue(fullScreen(details));
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, details.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue(hidden[0]);
        assertFalse(fullScreen(details));
        details.findViewById(R.id.img_close_livematch).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.live_layout).getVisibility());

        // With live status 0, the same dialog button only shows the busy toast and never reveals
        // the live layout.
        HomeActivity.liveStatus = "0";
        details = open();
        dialogAfterTwoMinutes().findViewById(R.id.txtRateNow).performClick();
        assertEquals("Server is busy, due to heavy traffic", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.live_layout).getVisibility());
    }

    @Test
    public void backLeavesTheScreenAndShowsNoAdWhileNoneIsLoaded() {
        Match_Details_Activity details = open();
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // No interstitial is ever loaded here, since InterstitialAd.isLoaded always returns false,
        // so back just finishes the screen.
        assertEquals("", shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static boolean fullScreen(Match_Details_Activity details) {
        // True only while FLAG_FULLSCREEN is set among the window's current layout flags.
        return (details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private SharedPreferences gcm() {
        // The preferences file in which registration stores the apiKey and idToken entries.
        return app.getSharedPreferences("GCM", Context.MODE_PRIVATE);
    }

    private List<String> cachedRows() {
        List<String> rows = new ArrayList<>();
        // Reads the data column of every url_history row in table order; the cursor is closed
        // before returning.
        Cursor cursor = new UrlHistoryStore(app).getReadableDatabase().rawQuery("SELECT data FROM url_history", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }

    /**
     * Each row is Base64 of a 16-byte IV followed by AES/CBC ciphertext; a 48-byte decode gives 16
     * IV bytes and 32 cipher bytes. The key is the SHA-256 of secondaryKey plus the device's
     * ANDROID_ID, which gives a 32-byte AES key.
     */
    private String decrypt(String data) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        String key = RequestParams.secondaryKey + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES"),
                new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), "UTF-8");
    }

    private void reportNotFound(WebView web) {
        ((Match_Details_Activity.HtmlBridge) shadowOf(web).getJavascriptInterface("HTMLOUT"))
                .processHTML("<head><title>404 Not Found</title></head>");
    }

    @Test
    public void aStreamPageNotFoundFetchesANewUrlCachesItEncryptedInOneRowAndLoadsIt() throws Exception {
        // Registers with the host first, so the apiKey stored in GCM is one the host issued and
        // will answer getliveurl for.
        PushRegistrar.registerDevice(app, "push-token");
        waitFor(() -> gcm().contains(RequestParams.apiKey));
        final WebView web = (WebView) openLiveStream().findViewById(R.id.webView);

        reportNotFound(web);
        // STREAM_URL is the value2 that the host serves; polling until it is loaded shows that the
        // new URL reached the WebView.
        waitFor(() -> STREAM_URL.equals(shadowOf(web).getLastLoadedUrl()));
        final String first = cachedRows().get(0);
        assertEquals(1, cachedRows().size());
        JSONObject cached = new JSONObject(decrypt(first));
        // The cached row decrypts to the getliveurl answer, whose first Url entry carries the
        // stream URL in value2.
        assertEquals(STREAM_URL, cached.getJSONArray("Url").getJSONObject(0).getString("value2"));

        reportNotFound(web);
        // A second 404 must rewrite the cached data in place: the row's content changes, but the
        // table still holds just one row.
        waitFor(() -> !cachedRows().get(0).equals(first));
        assertEquals(1, cachedRows().size());
    }

    @Test
    public void anApiKeyTheServerDidNotIssueLeavesTheStreamUrlAsItWas() throws Exception {
        // A key the host never issued makes getliveurl answer with error true; a row is still
        // cached, but the loaded URL stays the old one.
        gcm().edit().putString(RequestParams.apiKey, "not-issued").commit();
        final WebView web = (WebView) openLiveStream().findViewById(R.id.webView);
        reportNotFound(web);
        waitFor(() -> cachedRows().size() == 1);
        assertEquals(OLD_STREAM, shadowOf(web).getLastLoadedUrl());
    }
}
