/*
 * Shows a live match scoreboard that refreshes whenever the "ipl_data" reference reports a change,
 * and voices each new ball message as a short sound clip or as speech. onCreate sets up the wake
 * lock, the sound pool, the interstitial ad timer and the views. onResume registers this activity
 * as the data listener and onPause removes it, so onDataChange only runs while the screen is in
 * front. The flags pageState, active, speechMuted and speechEnabled, together with updateCount,
 * are shared by the lifecycle methods, the ad timer and the audio code. Two minutes after start a
 * dialog offers a live stream in a WebView. When that page shows a 404, HtmlBridge calls
 * fetchLiveUrl, which stores the new response encrypted and reloads the stream.
 */
package com.valvovo.IPLLiveLine.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.VideoEnabledWebView;
import com.valvovo.IPLLiveLine.model.MatchData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataChangeListener;
import unnamed.DataError;
import unnamed.DataManager;
import unnamed.DataReference;
import unnamed.DataSnapshot;
import unnamed.UrlHistoryStore;
import unnamed.CryptoUtils;
import unnamed.PrefManager;
import unnamed.NetworkUtils;
import unnamed.VideoChromeClient;
import unnamed.UrlHistory;
import unnamed.RequestError;
import unnamed.ResponseListener;
import unnamed.RequestParams;
import unnamed.PushRegistrar;
import unnamed.AppUtils;

/**
 * Receives onDataChange and onCancelled from the data reference only between onResume, which
 * registers it, and onPause, which unregisters it.
 */
public class Match_Details_Activity extends AppCompatActivity implements DataChangeListener {
    private TextView venueDetailsView;
    private TextView valueToDisplayView;
    private TextView battingTeamView;
    private TextView runsView;
    private TextView oversView;
    private TextView teamBNameView;
    private TextView runsBView;
    private TextView marketValueTeamAView;
    private TextView marketValueTeamBView;
    private TextView favouriteTeamView;
    private TextView crrView;
    private TextView sessionView;
    private TextView sessionOversView;
    private TextView oversInSessionView;
    private TextView runsxView;
    private TextView ballsxView;
    private TextView strikerNameView;
    private TextView strikerRunsView;
    private TextView nonStrikerNameView;
    private TextView nonStrikerRunsView;
    private TextView bowlerNameView;
    private TextView commentsView;
    private TextView ball1View;
    private TextView ball2View;
    private TextView ball3View;
    private TextView ball4View;
    private TextView ball5View;
    private TextView ball6View;
    private TextView rrrView;
    private TextView ballRemainingView;
    private TextView runNeededView;
    private TextView headerView;
    private TextView msgView;
    private int attempts = 0;
    private DataReference defaultDataSource;
    /**
     * Replaced with a fresh "ipl_data" reference on every onResume. onPause removes the listener
     * from it, which relies on onResume having run first.
     */
    private DataReference liveDataSource;
    private SwitchCompat speechSwitch;
    /**
     * Mirrors the speech switch. onDataChange plays sounds only while this is true, and
     * speakMessage speaks only while it is true; onDestroy clears it.
     */
    private boolean speechEnabled;
    private TextToSpeech tts;
    private SoundPool soundPool;
    /**
     * The sample ids below are the values SoundPool.load returns in initSounds, and playBallSound
     * chooses among them by message text.
     */
    private int chaluSoundId;
    private int khaliSoundId;
    private int singleSoundId;
    private int doubleRunSoundId;
    private int chaukaSoundId;
    private int teenSoundId;
    private int sixSoundId;
    private int wideSoundId;
    private int wicketSoundId;
    private int noballSoundId;
    private int freehitSoundId;
    private AudioManager audioManager;
    /**
     * Ratio of the current music-stream volume to its maximum, taken once in initSounds. For
     * example, 9 of 15 gives 0.6, which is used for both left and right channels.
     */
    private float volume;
    /**
     * Runs AdTimerTask; it is cancelled in onDestroy, or by the task itself once pageState becomes
     * "2".
     */
    Timer refreshTimer;
    AdTimerTask adTimerTask;
    private VideoEnabledWebView videoWebView;
    private VideoChromeClient videoChromeClient;
    private RelativeLayout liveLayout;
    private ImageView closeLiveImage;
    private ImageView backImage;
    String deviceId = "";
    String seasonKey = "";
    String matchName = "";
    private UrlHistoryStore store;
    private PowerManager.WakeLock wakeLock;
    private InterstitialAd interstitialAd;
    private PrefManager prefs;
    private Handler handler = new Handler();
    /**
     * "1" while resumed, "0" after onPause, and "2" once isDestroyed has been queried. AdTimerTask
     * shows an ad only at "1" and stops the timer at "2".
     */
    private String pageState = "1";
    private int launchCount = 0;
    private boolean hasWhatsApp;
    /**
     * Day, abbreviated month name in the default locale, and four-digit year; used by
     * currentDateString for the history rows.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Incremented both by the TTS init callback and by every playBallSound call. Sounds need a
     * count above 1 and the init speech needs a count above 2, so the earliest updates after
     * launch are not played.
     */
    private int updateCount = 0;
    int streamId = 0;
    /**
     * Always the inverse of the speech switch; it is set on switch clicks and re-synced in
     * onResume.
     */
    boolean speechMuted = false;
    /**
     * True from onCreate, onResume or a data change until onPause. While it is false,
     * playBallSound skips the clips and only speaks.
     */
    boolean active = false;
    private String lastMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the main thread's StrictMode policy with one that permits every operation, so
        // disk or network calls made on this thread raise no StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.detail_demo);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock taken with no timeout. ACQUIRE_CAUSES_WAKEUP turns the screen on when
        // it is acquired, and the lock is held until onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();

        store = new UrlHistoryStore(this);

        // finish only schedules the close, so the rest of onCreate still runs after the toast.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
            finish();
        }

        AppUtils.initialize(this);

        defaultDataSource = DataManager.getInstance().getRootReference();

        prefs = new PrefManager(this);
        // The launch count is stored as a string: it is read, incremented and written back, so a
        // stored "3" becomes "4". The stored value must parse as a decimal integer.
        launchCount = Integer.parseInt(prefs.getString(prefs.launchCountKey, "")) + 1;
        prefs.putString(prefs.launchCountKey, String.valueOf(launchCount));
        // Shows the share dialog when the stored share count equals the new launch count.
        // showRateDialog resets the launch count to "0", so with a share count of "5" the dialog
        // returns every fifth launch.
        if (prefs.getString(prefs.shareCountKey, "").equals(prefs.getString(prefs.launchCountKey, ""))) {
            showRateDialog();
        }

        initSounds();
        active = true;

        // The interstitial must exist before the timer fires, because AdTimerTask and
        // onBackPressed both dereference it.
        loadInterstitialAd();
        refreshTimer = new Timer();
        adTimerTask = new AdTimerTask();
        // The first run comes after 10 seconds, and later runs come every 300000 ms, which is five
        // minutes.
        refreshTimer.schedule(adTimerTask, 10000, 5 * 60 * 1000);
        // Looked up before bindViews. The close button and onBackPressed use this view even if
        // setupVideoPlayer never runs.
        videoWebView = (VideoEnabledWebView) findViewById(R.id.webView);

        bindViews();

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        seasonKey = getIntent().getStringExtra("season_key");
        matchName = getIntent().getStringExtra("match_name");
        // Only the initial title; onDataChange overwrites it with the header from each snapshot.
        headerView.setText(matchName);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        closeLiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the player and loads an empty URL into the WebView, while its clients stay
                // attached.
                liveLayout.setVisibility(View.GONE);
                videoWebView.loadUrl("");
            }
        });

        loadBannerAd();
        hasWhatsApp = isPackageInstalled("com.whatsapp");
    }

    private void initSounds() {
        // Lets the hardware volume keys adjust the music stream, which is the stream the clips
        // play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Allows up to 10 clips to play at once. load is asynchronous, so a play call made before
        // a sample has finished loading produces no sound.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        chaluSoundId = soundPool.load(this, R.raw.chalu, 1);
        khaliSoundId = soundPool.load(this, R.raw.khali, 1);
        singleSoundId = soundPool.load(this, R.raw.single, 1);
        doubleRunSoundId = soundPool.load(this, R.raw.double_run, 1);
        chaukaSoundId = soundPool.load(this, R.raw.chauka, 1);
        teenSoundId = soundPool.load(this, R.raw.teen, 1);
        sixSoundId = soundPool.load(this, R.raw.six, 1);
        wideSoundId = soundPool.load(this, R.raw.wide, 1);
        wicketSoundId = soundPool.load(this, R.raw.wicket, 1);
        noballSoundId = soundPool.load(this, R.raw.noball, 1);
        freehitSoundId = soundPool.load(this, R.raw.freehit, 1);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = currentVolume / maxVolume;
    }

    /**
     * Load completions are accepted but not tracked.
     */
    private class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        }
    }

    /**
     * Returns true when the package manager can resolve the package and false on
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs each time the watch button is tapped while the live status is "1". It attaches the
     * fullscreen chrome client, the HTMLOUT bridge and the host-restricting WebViewClient, then
     * loads the shared stream URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupVideoPlayer() {
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // The chrome client swaps nonVideoLayout and videoLayout when playback enters fullscreen.
        // The override makes progress updates do nothing.
        videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, videoWebView) {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {}
        };

        videoChromeClient.setFullscreenCallback(new VideoChromeClient.FullscreenCallback() {
            @Override
            public void onFullscreenToggled(boolean fullscreen) {
                // Entering fullscreen sets the fullscreen and keep-screen-on flags and dims the
                // system bars. Leaving clears both flags, including the keep-screen-on flag set in
                // onCreate, while the wake lock stays held.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        videoWebView.setWebChromeClient(videoChromeClient);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        // The script injected in onPageFinished calls window.HTMLOUT.processHTML, so this name
        // must match that script.
        videoWebView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
        // LiveWebViewClient keeps only the live-stream host inside the WebView and sends every
        // other URL to an external viewer.
        videoWebView.setWebViewClient(new LiveWebViewClient());

        // Loading the default URL
        videoWebView.loadUrl(HomeActivity.liveStreamUrl);
    }

    private void bindViews() {
        headerView = (TextView) findViewById(R.id.tv_header);
        backImage = (ImageView) findViewById(R.id.img_back);

        speechSwitch = (SwitchCompat) findViewById(R.id.speech);
        // A click sets speechEnabled and speechMuted to opposite values in one step, and both are
        // read by onDataChange and playBallSound.
        speechSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechEnabled = speechSwitch.isChecked();
                if (speechSwitch.isChecked()) {
                    speechMuted = false;
                } else {
                    speechMuted = true;
                }
            }
        });
        // Takes the switch's initial checked state from the layout before any data arrives.
        speechEnabled = speechSwitch.isChecked();

        venueDetailsView = (TextView) findViewById(R.id.venuDetails);
        valueToDisplayView = (TextView) findViewById(R.id.valueToDisplay);
        battingTeamView = (TextView) findViewById(R.id.battingTeam);
        runsView = (TextView) findViewById(R.id.runs);
        oversView = (TextView) findViewById(R.id.overs);
        teamBNameView = (TextView) findViewById(R.id.teamBName);
        runsBView = (TextView) findViewById(R.id.runsB);
        marketValueTeamAView = (TextView) findViewById(R.id.marketValueTeamA);
        marketValueTeamBView = (TextView) findViewById(R.id.marketValueTeamB);
        favouriteTeamView = (TextView) findViewById(R.id.favouriteTeam);
        crrView = (TextView) findViewById(R.id.crr);
        sessionView = (TextView) findViewById(R.id.session);
        sessionOversView = (TextView) findViewById(R.id.sessionOvers);
        oversInSessionView = (TextView) findViewById(R.id.OversInSession);
        runsxView = (TextView) findViewById(R.id.runsx);
        ballsxView = (TextView) findViewById(R.id.ballsx);
        strikerNameView = (TextView) findViewById(R.id.strikerName);
        strikerRunsView = (TextView) findViewById(R.id.strikerruns);
        nonStrikerNameView = (TextView) findViewById(R.id.nonStrikerName);
        nonStrikerRunsView = (TextView) findViewById(R.id.nonStrikerruns);
        bowlerNameView = (TextView) findViewById(R.id.bowlername);
        commentsView = (TextView) findViewById(R.id.comments);
        ball1View = (TextView) findViewById(R.id.txtBall1);
        ball2View = (TextView) findViewById(R.id.txtBall2);
        ball3View = (TextView) findViewById(R.id.txtBall3);
        ball4View = (TextView) findViewById(R.id.txtBall4);
        ball5View = (TextView) findViewById(R.id.txtBall5);
        ball6View = (TextView) findViewById(R.id.txtBall6);
        rrrView = (TextView) findViewById(R.id.rrr);
        ballRemainingView = (TextView) findViewById(R.id.ballremaining);
        runNeededView = (TextView) findViewById(R.id.runneeded);
        msgView = (TextView) findViewById(R.id.msg);
        liveLayout = (RelativeLayout) findViewById(R.id.live_layout);
        closeLiveImage = (ImageView) findViewById(R.id.img_close_livematch);
        // Replaces the handler created by the field initializer. onDestroy and onBackPressed clear
        // callbacks on this one, which cancels the pending watch dialog.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWatchDialog();
            }
        }, 120000);

        // Initialisation is asynchronous. On success it adds one to updateCount and speaks the
        // current message only if two updates have already counted. For example, after two
        // playBallSound calls the count reaches 3 and speech starts.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    updateCount++;
                    if (!speechMuted && updateCount > 2) {
                        speakMessage();
                    }
                }
            }
        });
    }

    /**
     * Speaks whatever text the message view currently holds, in UK English. QUEUE_FLUSH drops any
     * utterance still queued, so only the latest message is heard.
     */
    private void speakMessage() {
        if (speechEnabled) {
            tts.setLanguage(Locale.UK);
            tts.speak(valueToDisplayView.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * The checks run in order and the first match wins. For example, "11 Runs" contains "1 Run"
     * and plays the single clip, and "1 Run Out" also plays the single clip, not the wicket clip.
     * Text that matches nothing is spoken instead.
     */
    private void playBallSound(String message) {
        updateCount++;
        // If TTS initialised first, the count is 1, so the first data update raises it to 2 and
        // plays. Before that point, or while inactive, an unmuted message is spoken rather than
        // played.
        if (!speechMuted && updateCount > 1 && active) {
            if (message.contains("Ball Started") || message.equals("BALL") || message.equals("Ball")) {
                streamId = soundPool.play(chaluSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("0 Run") || message.equals("0")) {
                streamId = soundPool.play(khaliSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("1 Run") || message.equals("1")) {
                streamId = soundPool.play(singleSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("2 Runs") || message.equals("2")) {
                streamId = soundPool.play(doubleRunSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("3 Runs") || message.equals("3")) {
                streamId = soundPool.play(teenSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("4 Runs") || message.equals("4-4-4") || message.equals("4-4-4-4")) {
                streamId = soundPool.play(chaukaSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("6 Runs") || message.equals("6-6-6") || message.equals("6-6-6-6")) {
                streamId = soundPool.play(sixSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("NB") || message.contains("0NB") || message.contains("1NB") || message.contains("2NB") || message.contains("3NB") || message.contains("4NB") || message.contains("6NB")) {
                streamId = soundPool.play(noballSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("Wide") || message.contains("0 Wide") || message.contains("1 Wide") || message.contains("2 Wide") || message.contains("3 Wide") || message.contains("4 Wide")) {
                streamId = soundPool.play(wideSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("Freehit")) {
                streamId = soundPool.play(freehitSoundId, volume, volume, 1, 0, 1.0f);
            } else if (message.contains("Out") || message.contains("out") || message.contains("WICKET") || message.contains("wicket") || message.contains("Wicket") || message.contains("Catch Out") || message.contains("L B W Out") || message.contains("Bowled Out") || message.contains("Out Stumpped") || message.contains("Hit-Wicket Out") || message.contains("Retired Hurt Out")) {
                streamId = soundPool.play(wicketSoundId, volume, volume, 1, 0, 1.0f);
            } else {
                speakMessage();
            }
        } else if (!speechMuted)
            speakMessage();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A snapshot that does not map to MatchData leaves item null, and the following setText
        // calls depend on it being present.
        MatchData item = dataSnapshot.getValue(MatchData.class);
        headerView.setText(item.getHeader());
        venueDetailsView.setText(item.getTitle());
        lastMessage = item.getMessage();
        // lastMessage has just been set to the incoming text, so the comparison is against the
        // text still on screen. The audio therefore fires once per distinct message, and a repeat
        // with a new score only refreshes the views.
        if (!lastMessage.equals(valueToDisplayView.getText().toString())) {
            valueToDisplayView.setText(item.getMessage());
            if (speechEnabled) {
                String message = valueToDisplayView.getText().toString();
                active = true;
                playBallSound(message);
            }
        }
        battingTeamView.setText(item.getTeam_name_A());
        runsView.setText(item.getScore());
        oversView.setText(item.getOver());
        teamBNameView.setText(item.getTeam_name_B());
        runsBView.setText(item.getTeam_score_B());
        marketValueTeamAView.setText(item.getMarketrate_A());
        marketValueTeamBView.setText(item.getMarketrate_B());
        favouriteTeamView.setText(item.getFavourite());
        try {
            // The runs before "/" are divided by the overs value as a decimal. For example, "45/2"
            // in "5.3" overs gives 45 / 5.3 ≈ 8.49.
            float currentRunRate = 0;
            // A score of exactly "0" skips the division and shows 0.
            if (!item.getScore().equals("0")) {
                float currentScore = Float.valueOf(item.getScore().split("/")[0]);
                float currentOver = Float.valueOf(item.getOver());
                currentRunRate = currentScore / currentOver;
            }
            // Uses the default-locale DecimalFormat with at most two fraction digits, so 8.0 shows
            // as "8" and 8.4905 shows as "8.49".
            DecimalFormat twoDForm = new DecimalFormat();
            twoDForm.setMaximumFractionDigits(2);
            crrView.setText(twoDForm.format(currentRunRate));
        } catch (Exception e) {
            crrView.setText("0.0");
        }
        sessionView.setText(item.getSession_A());
        sessionOversView.setText(item.getSession_B());
        oversInSessionView.setText(item.getSession_over());
        runsxView.setText(item.getRun_X());
        ballsxView.setText(item.getBall_X());
        strikerNameView.setText(item.getBatsman_name_1());
        strikerRunsView.setText(item.getBatsman_score_1());
        nonStrikerNameView.setText(item.getBatsman_name_2());
        nonStrikerRunsView.setText(item.getBatsman_score_2());
        bowlerNameView.setText(item.getBowler_name());
        commentsView.setText(item.getComment());
        // The entries are separated by "/". For example, "1/4/W/0" yields four balls, and the last
        // two slots show "-".
        showLast6Balls(item.getLast6balls().split("/"));


        rrrView.setText(item.getRequire_rr());
        ballRemainingView.setText(item.getBall_required());
        runNeededView.setText(item.getRun_needed());
        // The message is rendered as HTML, and LinkMovementMethod makes its links tappable.
        msgView.setText(Html.fromHtml(item.getMsg()));
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCancelled(DataError databaseError) {

    }

    /**
     * Each resume takes a fresh reference and registers this listener. Because onPause removes it,
     * registrations do not accumulate across pauses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageState = "1";
        active = true;
        // Re-syncs the mute flag from the switch, since onDestroy or switch clicks may have
        // changed speech state.
        if (speechSwitch.isChecked()) {
            speechMuted = false;
        } else {
            speechMuted = true;
        }

        liveDataSource = DataManager.getInstance().getReference("ipl_data");
        liveDataSource.addValueListener(this);
    }

    /**
     * Every query of isDestroyed, whether from the framework or from code, sets pageState to "2",
     * which makes the next AdTimerTask run cancel the timer.
     */
    @Override
    public boolean isDestroyed() {
        pageState = "2";
        return super.isDestroyed();
    }

    /**
     * Releases what onCreate acquired: the wake lock, the timer, pending handler callbacks
     * (including the watch dialog), the sound pool and the TTS engine.
     */
    @Override
    protected void onDestroy() {
        wakeLock.release();
        refreshTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        soundPool.release();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        speechEnabled = false;
        super.onDestroy();
    }

    /**
     * Stops ads and sounds while hidden, and detaches from liveDataSource so no snapshots arrive
     * until the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        pageState = "0";
        active = false;
        liveDataSource.removeValueListener(this);
    }

    /**
     * Returns today's date in dateFormat's pattern, which is stored alongside each saved stream
     * response.
     */
    private String currentDateString() {
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Requests a fresh stream response for the given key. The store keeps a single row: the first
     * existing row is updated, otherwise a new row is inserted with the date and the encrypted
     * JSON.
     */
    private void fetchLiveUrl(final String apiKey) {
        PushRegistrar.requestLiveUrl(apiKey, new ResponseListener() {
            @Override
            public void onResponse(JSONObject object) {
                List<UrlHistory> myHistory = store.getAll(Match_Details_Activity.this);
                UrlHistory myFetchData = null;
                if (myHistory != null && myHistory.size() > 0) {
                    myFetchData = myHistory.get(0);
                }
                if (myFetchData != null) {
                    try {
                        // If encryption throws, the row is not written, but handleLiveUrlResponse
                        // still runs with the new response.
                        store.update(myFetchData.getId(), currentDateString(), CryptoUtils.encrypt(object.toString(), PushRegistrar.getEncryptionKey(Match_Details_Activity.this)));
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        store.insert(currentDateString(), CryptoUtils.encrypt(object.toString(), PushRegistrar.getEncryptionKey(Match_Details_Activity.this)));

                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }
                handleLiveUrlResponse(object);
            }

            @Override
            public void onError(RequestError error) {
                Log.e("Error", error + "");
            }
        });
    }

    /**
     * Expects ResponseState.error to be the string "false" and a Url array whose entries each
     * carry key and value2. Any missing field raises JSONException, which is printed, and nothing
     * is reloaded.
     */
    private void handleLiveUrlResponse(JSONObject object) {
        try {
            JSONObject responseState = object.getJSONObject("ResponseState");
            String status = responseState.getString("error");
            if (status.equals("false")) {
                JSONArray array = object.getJSONArray("Url");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject url = array.getJSONObject(i);
                    url.getString("key");
                    // Every entry overwrites the shared stream URL and reloads it, so the last
                    // entry in the array is the one that stays loaded.
                    HomeActivity.liveStreamUrl = url.getString("value2");
                    // Turns every backslash into a forward slash, so "a\b" becomes "a/b".
                    HomeActivity.liveStreamUrl = HomeActivity.liveStreamUrl.replace("\\", "/");
                    videoWebView.clearCache(true);
                    videoWebView.loadUrl(HomeActivity.liveStreamUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrays.copyOf pads to six entries with null or drops anything past six. A four-entry array
     * shows "-" in the last two slots, and an eight-entry array shows only the first six.
     */
    private void showLast6Balls(String[] balls) {
        balls = Arrays.copyOf(balls, 6);
        showBallView(balls[0], ball1View);
        showBallView(balls[1], ball2View);
        showBallView(balls[2], ball3View);
        showBallView(balls[3], ball4View);
        showBallView(balls[4], ball5View);
        showBallView(balls[5], ball6View);

    }

    /**
     * Null, the literal "null" and the empty string all show "-" on a plain ball. The comparisons
     * ignore case, so "lb" is shown as a red "W".
     */
    void showBallView(String runs, TextView textView) {
        if (runs != null && !runs.equals("null") && runs.length() > 0) {
            textView.setText(runs);
            if (runs.equalsIgnoreCase("W")) {
                textView.setBackgroundResource(R.drawable.ic_ball_red);
                textView.setTextColor(getResources().getColor(R.color.black));
            } else if (runs.equalsIgnoreCase("HW") ||
                    runs.equalsIgnoreCase("LB") || runs.equalsIgnoreCase("CO") || runs.equalsIgnoreCase("BO")
                    || runs.equalsIgnoreCase("RO") || runs.equalsIgnoreCase("SO")) {
                textView.setBackgroundResource(R.drawable.ic_ball_red);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setText("W");
            } else if (runs.equalsIgnoreCase("4")) {
                textView.setBackgroundResource(R.drawable.ic_ball_blue);
                textView.setTextColor(getResources().getColor(R.color.black));
            } else if (runs.equalsIgnoreCase("6")) {
                textView.setBackgroundResource(R.drawable.ic_ball_green);
                textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            } else {
                textView.setBackgroundResource(R.drawable.ic_ball);
                textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            }
        } else {
            textView.setText("-");
            textView.setBackgroundResource(R.drawable.ic_ball);
            textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
        }
    }

    private void loadBannerAd() {
        AdView banner = (AdView) findViewById(R.id.adView);
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each call builds a new interstitial and starts loading it. onAdClosed calls this again, so a
     * fresh ad is prepared after every one shown by the timer or the back button.
     */
    public void loadInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Set an AdListener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
    }

    /**
     * super.onBackPressed finishes the activity first. The WebView is then given an empty load,
     * the pending watch dialog is cancelled, and a loaded interstitial is shown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        videoWebView.loadUrl("");
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Resets the launch count to "0", so the counting in onCreate starts over and the dialog
     * returns only after enough further launches.
     */
    private void showRateDialog() {
        prefs.putString(prefs.launchCountKey, "0");
        final Dialog dialog = new Dialog(Match_Details_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog);
        TextView shareButton = (TextView) dialog.findViewById(R.id.txtRateNow);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both branches share the same text and chooser. The first one also restricts the
                // intent to the package checked in onCreate.
                if (hasWhatsApp) {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                } else {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(share, "Share link!"));
                }
            }
        });
        dialog.show();
    }

    /**
     * Scheduled two minutes after bindViews. Taps outside do not dismiss it, and its button reuses
     * the id txtRateNow from its own layout.
     */
    private void showWatchDialog() {
        final Dialog dialog = new Dialog(Match_Details_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.watch_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView watchButton = (TextView) dialog.findViewById(R.id.txtRateNow);

        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A live status other than "1" leaves the player hidden and shows a busy message
                // instead.
                if (HomeActivity.liveStatus.equals("1")) {
                    setupVideoPlayer();
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    liveLayout.setVisibility(View.GONE);
                    Toast.makeText(Match_Details_Activity.this, "Server is busy, due to heavy traffic", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs on the timer thread, then posts to the UI thread before touching the ad or reading
     * pageState. At "0" a run does nothing.
     */
    class AdTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pageState.equals("1")) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } else if (pageState.equals("2")) {
                        refreshTimer.cancel();
                    }
                }
            });
        }
    }

    /**
     * processHTML receives the page HTML sent by the script that onPageFinished injects.
     */
    class HtmlBridge {
        @JavascriptInterface
        public void processHTML(String html) {
            // A 404 page means the stream URL is stale, so fetch a new one
            if (html.contains("404 Not Found")) {
                // The key is read from the "GCM" preferences file, and an empty string is used
                // when no key is stored.
                SharedPreferences sharedPref = getSharedPreferences("GCM", MODE_PRIVATE);
                String apiKey = sharedPref.getString(RequestParams.apiKey, "");
                fetchLiveUrl(apiKey);
            }
        }
    }


    /**
     * Keeps only the live-stream host in the WebView and hands every other URL to an external
     * viewer.
     */
    class LiveWebViewClient extends WebViewClient {

        /**
         * Both checks ignore case, so "HTTP" passes, but an https URL or any other host fails.
         */
        private boolean isLiveStreamUrl(String url) {
            Uri uri = Uri.parse(url);
            return "http".equalsIgnoreCase(uri.getScheme())
                    && "live-stream.example".equalsIgnoreCase(uri.getHost());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // A page outside the stream host hides the player and opens the URL externally. A
                // failure to launch, such as having no handler, is printed.
                if (!isLiveStreamUrl(url)) {
                    liveLayout.setVisibility(View.GONE);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(browserIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page and sends the document's inner HTML, wrapped in head
            // tags, to processHTML through the HTMLOUT bridge.
            videoWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returning true stops the WebView from loading a foreign URL after it has been
                // handed off. Returning false lets the WebView load stream-host URLs itself.
                if (!isLiveStreamUrl(url)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(browserIntent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }


}
