/*
 * Plays a live audio stream through a local HTML player in a WebView, sending "javascript:" URLs
 * to it for play, stop, mute and volume. Other buttons and menu items show web pages in a second
 * WebView. They hide the player and option bars and tag the player view "0", and the back key
 * reads that tag to undo the switch. The feedback screens are separate layouts set with
 * setContentView, and the static mainView is kept so each home path can reattach the original
 * player screen. Voice feedback records a microphone clip, previews it with MediaPlayer and a
 * Handler-driven seek bar, and hands it to FtpTask for upload. A background task scrapes the store
 * listing for a version number and offers an update dialog when it is newer.
 */
package atc.bbdradiolko;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Most state is held in fields so that the listeners created in onCreate and in the feedback forms
 * can share it. Several fields are static and so outlive whichever content view is currently
 * attached.
 */
public class MainActivity extends AppCompatActivity {


    /**
     * FTP connection settings read only by uploadFile, which logs in with them on port 21.
     */
    private static final String FTP_HOST = "ftp.powweb.com";

    private static final String FTP_USER = "<ftp-user>";

    private static final String FTP_PASS = "<ftp-password>";

    private ProgressDialog mProgressDialog;
    private boolean OpenFeedBackForm;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    static Button button2;

    ImageButton buttonStart, buttonSend, buttonStopPlayingRecording, buttonPlayLastRecordAudio;
    Button  buttonnew;
    /**
     * Stays null until the record button starts a recording with both permissions granted.
     * MediaRecorderReady, the recorder resets and the preview player all read this path.
     */
    String AudioSavePathInDevice = null;
    /**
     * Created by MediaRecorderReady and recreated after every stop, so between recordings it holds
     * a configured recorder that has not been prepared.
     */
    MediaRecorder mediaRecorder ;
    /**
     * Assigned when the voice feedback form opens; CreateRandomAudioFileName needs it to be
     * non-null.
     */
    Random random ;
    /**
     * Alphabet of 16 letters that CreateRandomAudioFileName draws characters from.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
    /**
     * Request code passed by requestPermission and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Preview player for the recorded clip. It is null when no preview is loaded, and SeekUpdation
     * and the back key release it and set it back to null.
     */
    MediaPlayer mediaPlayer ;
    /**
     * Points at the activity and is reassigned before each layout inflation, because
     * LayoutInflater is fetched through it.
     */
    public static Context jAppContext = null;
    ImageButton buttonhome;
    private SeekBar seekBar;
    private MediaPlayer mp;
    private Handler mSeekbarUpdateHandler = new Handler();
    /**
     * Preview position and duration in milliseconds; SeekUpdation treats the clip as finished when
     * the two are equal.
     */
    private double startTime = 0;
    private double finalTime = 0;
    /**
     * Runs UpdateSongTime; SeekUpdation re-posts it so that the preview labels refresh about once
     * a second.
     */
    private Handler myHandler = new Handler();
    Runnable runnable;
    /**
     * One-retry flag for page loads. Each page button sets it to true before loadUrl, and the
     * first onReceivedError clears it after reloading, so a failing URL is retried once rather
     * than in a loop.
     */
    boolean bReloadUrl = true;
    static String valueTest;
    /**
     * Cleared in onResume; nothing in this class sets it to true.
     */
    boolean bPausedActivity = false;
    TextView info;
    /**
     * Seek bar of the voice feedback layout; its max is set to the clip duration in milliseconds,
     * so progress equals the playback position.
     */
    private SeekBar mSeekBar;
    private CountDownTimer runTimer;

    private Button dwnldbutton;
    private static TextView textView;

    /**
     * Inflated once in onCreate. Every home or back path calls setContentView(mainView), which
     * reattaches the same view objects, including the player WebView, instead of inflating a new
     * player.
     */
    private static View mainView;
    private static View podcastView;

    /**
     * Configures the action bar, starts the version check, inflates and shows the main layout, and
     * wires the player controls, page buttons and feedback entry.
     */
    @SuppressLint("NewApi")
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this call comes before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // Runs off the main thread. Its onPostExecute runs on the main thread only after onCreate
        // returns, so PACKAGE_NAME, which is set just below, is already available to the dialog.
        GetVersionCode getVersionCode = new GetVersionCode();
        getVersionCode.execute();

        PACKAGE_NAME = getApplicationContext().getPackageName();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.show();
        jAppContext = this;
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent and kept in the static mainView so that the same tree can be
        // reattached after the feedback layouts replace it.
        mainView = layoutInflaterAndroid.inflate(R.layout.activity_main, null);
        setContentView(mainView);

        // load context...
        jcontext = getApplicationContext();
        WebView webviewSplash = findViewById(R.id.webview2);
        // The page WebView stays hidden until a page button or menu item loads something into it.
        webviewSplash.setVisibility(View.GONE);
        WebSettings webWebSettingsSplash;
        webWebSettingsSplash = webviewSplash.getSettings();
        // Enable Javascript
        webWebSettingsSplash.setJavaScriptEnabled(true);
        // Scrolling label that is shown while the stream starts; mRunnable hides it again 10
        // seconds later.
        final WebView webMedia = findViewById(R.id.webMedia);
        webMedia.setBackgroundColor(Color.TRANSPARENT);
        webMedia.loadData("<html><FONT color='#fa0606' FACE='Times New Roman' size = '4'><marquee behavior='scroll' direction='left'   scrollamount=5 scrolltime=1>STREAM PLAYER</marquee></FONT></html>", "text/html", "utf-8");
        webMedia.setVisibility(View.INVISIBLE);

        // Second scrolling label that stays visible and shows the now-playing text.
        WebView webMedia1 = findViewById(R.id.webMedia1);
        webMedia1.setBackgroundColor(Color.TRANSPARENT);
        webMedia1.loadData("<html><FONT color='#000000' FACE='Arial Rounded MT Bold' size = '4.6'><marquee behavior='scroll' direction='left' scrollamount=5> <b>NOW PLAYING Campus FM 90.8</b></marquee></FONT></html>", "text/html", "utf-8");
        webMedia1.setBackgroundColor(Color.TRANSPARENT);
        webMedia1.loadData("<html><FONT color='#000000' FACE='Arial Rounded MT Bold' size = '4.6'><marquee behavior='scroll' direction='left' scrollamount=5> <b>NOW PLAYING Campus FM 90.8</b></marquee></FONT></html>", "text/html", "utf-8");

        webMedia1.setVisibility(View.VISIBLE);

        final WebView webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();


        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        // Lets scripts in the player page, which is loaded from a file URL, make requests to other
        // origins.
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        // Allows the player page to start audio when it is triggered by loadUrl calls from native
        // buttons rather than by a touch inside the page.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Load bbdradiolko html and javascript files
        webview.loadUrl("file:///android_asset/player/player.html");
        // Tag "1" marks the player as the visible view. Page buttons set it to "0", and onKeyDown
        // checks it to decide between returning to the player and leaving the app.
        webview.setTag("1");

        final ImageButton playBtn 		= findViewById(R.id.playBtn);
        final Handler mHandler = new Handler();

        // Hides the scrolling label. It is posted with a delay from the play handler and removed
        // before each new post.
        final Runnable mRunnable = new Runnable(){
            public void run() {

                if(webMedia != null )
                    webMedia.setVisibility(View.INVISIBLE);
            }
        };


        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bPlayBtn starts false, so the first tap takes this branch: it shows the play
                // icon, hides the label and calls PlayStream(false). The next tap calls
                // PlayStream(true) and shows the stop icon, and the two states keep alternating.
                if(!bPlayBtn){
                    playBtn.setImageResource(R.drawable.play);
                    webMedia.setVisibility(View.INVISIBLE);
                    bPlayBtn = true;
                    final WebView webview = findViewById(R.id.webview);
                    webview.loadUrl("javascript:PlayStream(false)");
                }
                else{

                    playBtn.setImageResource(R.drawable.stop);
                    webMedia.setVisibility(View.VISIBLE);
                    // Removing the pending hide before posting a new one restarts the 10-second
                    // window on each tap instead of stacking hides.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 10000);
                    bPlayBtn = false;
                    final WebView webview = findViewById(R.id.webview);
                    webview.loadUrl("javascript:PlayStream(true)");
                }
            }
        });


        final ImageButton jvolumeBtn 		= findViewById(R.id.volumeBtn);
        jvolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same alternating pattern as the play button: the first tap mutes through
                // MuteVolume(true) and the next one unmutes.
                if(!bMute){

                    jvolumeBtn.setImageResource(R.drawable.mute1);
                    bMute = true;
                    final WebView webview = findViewById(R.id.webview);
                    webview.loadUrl("javascript:MuteVolume(true)");
                }
                else{

                    jvolumeBtn.setImageResource(R.drawable.vol_up);
                    bMute = false;
                    final WebView webview = findViewById(R.id.webview);
                    webview.loadUrl("javascript:MuteVolume(false)");
                }
            }
        });


        SeekBar volumeBar = findViewById(R.id.volumeBar);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            // The raw progress value is passed straight into the page, so a value of 40 sends
            // "javascript:VolumeProgress(40)". If muted, moving the bar only resets the mute flag
            // and icon; it sends no MuteVolume call.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                if(bMute){
                    jvolumeBtn.setImageResource(R.drawable.vol_up);
                    bMute = false;
                }

                final WebView webview = findViewById(R.id.webview);
                webview.loadUrl("javascript:VolumeProgress(" + progressChangedValue + ")");

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        final ImageButton jFeedbackbothBtn = findViewById(R.id.jFeedbackbothBtn);
        // Inflates a fresh chooser layout on every tap and replaces mainView with it.
        // OpenFeedBackbothForm must run after setContentView because it finds its buttons in that
        // layout.
        jFeedbackbothBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jAppContext = MainActivity.this;
                LayoutInflater layoutInflaterAndroid = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                feedbackbothView = layoutInflaterAndroid.inflate(R.layout.activity_feedbackbothlayout, null);
                setContentView(feedbackbothView);
                OpenFeedBackbothForm();
            }
        });


        //About us Bottom bar Action Listener
        final ImageButton jAboutUsBtn = findViewById(R.id.jAboutUsBtn);
        jAboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebView webview2=findViewById(R.id.webview2);
                // findViewById returns null while a feedback layout is attached, so mainView is
                // reattached before the page view is used.
                if(webview2==null)
                {
                    setContentView(mainView);
                    webview2 = findViewById(R.id.webview2);
                }
                WebView webview = findViewById(R.id.webview);
                webview.setVisibility(View.GONE);

                // Blanking first keeps the previous page from showing while the new URL loads.
                webview2.loadUrl("about:blank");
                webview2.setVisibility(View.VISIBLE);
                // Setting a WebViewClient keeps link navigation inside webview2. Its error
                // callback reloads the failing URL once, guarded by bReloadUrl.
                webview2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // Try again.
                        if(bReloadUrl){
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }

                });
                // Reset before loading so that each newly opened page gets its own single retry.
                bReloadUrl = true;
                webview2.loadUrl("https://campusfm.example/p/about-us.html");

                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
                // Marks the page view as active so that the back key restores the player instead
                // of leaving the app.
                webview.setTag("0");

                // The playback and options bars are hidden so that the page fills the screen;
                // onKeyDown shows them again.
                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.GONE);


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.GONE);

            }
        });


        //Contact us
        final ImageButton jContactUsBtn = findViewById(R.id.jContactUsBtn);
        // Same page-view sequence as the About us button, loading the contact page.
        jContactUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebView webview2=findViewById(R.id.webview2);
                if(webview2==null)
                {
                    setContentView(mainView);
                    webview2 = findViewById(R.id.webview2);
                }

                webview2.loadUrl("about:blank");
                final WebView webview = findViewById(R.id.webview);
                webview.setVisibility(View.GONE);
                webview2.setVisibility(View.VISIBLE);
                webview2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // Try again.
                        if(bReloadUrl){
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;

                webview2.loadUrl("https://campusfm.example/p/contact-us.html");

                webview.setTag("0");

                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();

                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.GONE);


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.GONE);

            }
        });


        //Facebook
        final ImageButton fb_share_button = findViewById(R.id.fb_share_button);
        // Same page-view sequence, loading the social page.
        fb_share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                WebView webview2=findViewById(R.id.webview2);
                if(webview2==null)
                {
                    setContentView(mainView);
                    webview2 = findViewById(R.id.webview2);
                }
                webview2.loadUrl("about:blank");
                final WebView webview = findViewById(R.id.webview);
                webview.setVisibility(View.GONE);
                webview2.setVisibility(View.VISIBLE);
                webview2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // Try again.
                        if(bReloadUrl){
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;
                webview2.loadUrl("https://facebook.com/campusfm");
                webview.setTag("0");
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();

                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.GONE);


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.GONE);

            }
        });


        //Google plus
        final ImageButton googlePlusBtn = findViewById(R.id.jgooglePlusBtn);
        // Same page-view sequence, loading the social page.
        googlePlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                WebView webview2=findViewById(R.id.webview2);
                if(webview2==null)
                {
                    setContentView(mainView);
                    webview2 = findViewById(R.id.webview2);
                }

                webview2.loadUrl("about:blank");
                final WebView webview = findViewById(R.id.webview);
                webview.setVisibility(View.GONE);
                webview2.setVisibility(View.VISIBLE);
                webview2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // Try again.
                        if(bReloadUrl){
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;
                webview2.loadUrl("https://plus.google.com/+CampusFM");
                webview.setTag("0");

                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.GONE);


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.GONE);
            }
        });


        //Twitter
        final ImageButton twitterBtn = findViewById(R.id.jtwitterBtn);
        // Same page-view sequence, loading the social page.
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                WebView webview2=findViewById(R.id.webview2);
                if(webview2==null)
                {
                    setContentView(mainView);
                    webview2 = findViewById(R.id.webview2);
                }
                webview2.loadUrl("about:blank");
                final WebView webview = findViewById(R.id.webview);
                webview.setVisibility(View.GONE);
                webview2.setVisibility(View.VISIBLE);
                webview2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // Try again.
                        if(bReloadUrl){
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;
                webview2.loadUrl("https://twitter.com/Campus_FM");
                webview.setTag("0");

                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();


                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.GONE);


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.GONE);
            }
        });



        final ImageButton youtube = findViewById(R.id.youtube);
        // Same page-view sequence, loading the video channel page.
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                WebView webview2 = findViewById(R.id.webview2);
                if (webview2 == null) {
                    setContentView(mainView);
                    webview2 = findViewById(R.id.webview2);
                }
                webview2.loadUrl("about:blank");
                final WebView webview = findViewById(R.id.webview);
                webview.setVisibility(View.GONE);
                webview2.setVisibility(View.VISIBLE);
                webview2.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Try again.
                        if (bReloadUrl) {
                            view.loadUrl(failingUrl);
                            bReloadUrl = false;
                        }
                    }
                });
                bReloadUrl = true;
                webview2.loadUrl("https://www.youtube.com/c/campusfm");
                webview.setTag("0");

                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();

                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.GONE);


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Fetches the store listing in the background and reads one text value as the published
     * version. On the main thread it compares that value with the installed versionName and shows
     * an update dialog when the online value is larger.
     */
    class GetVersionCode extends AsyncTask<Void, String, String > {


        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // Parses the listing with Jsoup, allowing up to 30000 ms. It takes the eighth
                // element matching the selector, at index 7, and uses its own text.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();


                return newVersion;
            } catch (Exception e) {
                // Any failure, such as a network error, a parse error or fewer than eight matches,
                // returns null, which onPostExecute treats as no information.
                return newVersion;
            }
        }
        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            // If the package lookup fails, this stays an empty string; parsing it below then
            // throws NumberFormatException and no dialog is shown.
            String currentVersion = new String();
            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (onlineVersion != null && !onlineVersion.isEmpty())
            {

                boolean newer = false;
                try {
                    // Versions are compared as floats. "1.0" against "1.1" gives true and shows
                    // the dialog, while "1.2" against "1.10" parses to 1.2 and 1.1 and gives
                    // false. A value with two dots, such as "1.2.3", throws and leaves newer
                    // false.
                    newer = Float.valueOf(currentVersion) < Float.valueOf(onlineVersion);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (newer) {

                    new AlertDialog.Builder(MainActivity.this)
                            .setIcon(R.drawable.alert) //icon shown on alert dialog
                            .setTitle("New version available")
                            .setMessage("Please, update app to new version to continue reposting.")
                            .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the static PACKAGE_NAME set in onCreate to open the
                                    // store page for this app.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +  PACKAGE_NAME));
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("NO, THANKS", null)
                            .show();
                }
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }


    static final String AUDIO_PATH = null;
    static String[] ListElements = new String[] { };


    static ArrayList listItemsnew = new ArrayList();

    static boolean bstate = false;

    static ContentResolver contentResolver;
    static Cursor cursor;
    static ListView listView;
    static TableLayout tableLayout;
    static TableRow tableRow;
    static ArrayAdapter<String> adapter ;
    static Context jcontext;
    static int icount;
    static int itemCount;
    static int index;
    List<String> ListElementsArrayList;
    Array[] array;
    static TableRow row1;
    //Buttons
    Button button1;
    boolean bbuttonplay = false;
    boolean bbuttonStart = false;
    boolean bbuttonsend = false;
    boolean pbPlayBtn = false;
    final Handler handler = new Handler();
    int toggle=1;
    TextView ptv1, ptv2, ptv3;
    //Layout
    LinearLayout seekbarllayout;
    LinearLayout ll;
    LinearLayout tablellayout;
    /**
     * Set in onCreate and read by the update dialog.
     */
    public static String PACKAGE_NAME;

    private View jplayBtn, jvolumeBar;
    boolean  bCompletePodcast = false;
    boolean  bPlayBtn = false;
    boolean  bMute= false;
    private static Button playButton;

    /**
     * Each run calls SeekUpdation, which posts this runnable again in 1000 ms while a preview
     * player exists. Exceptions are logged so that a failure while updating views does not crash
     * the main thread.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                SeekUpdation();
            } catch (Exception e) {
                Log.d("Runnable ", "error in Runnable =" + e.toString());
            }
        }
    };

    /**
     * Recolors each menu title red with a span every time the menu is prepared. It returns true so
     * that the menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        for(int i=0; i<menu.size(); i++)
        {
            MenuItem mi = menu.getItem(i);
            String title = mi.getTitle().toString();
            Spannable newTitle = new SpannableString(title);
            newTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, newTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(newTitle);
        }
        return true;
    }



    @Override
    public void onPause(){
        super.onPause();
        // webview2 is null while a feedback layout is attached, hence the null check before
        // pausing it.
        WebView webview2 = findViewById(R.id.webview2);
        if(webview2 != null){
            webview2.onPause();
        }

    }

    public void onResume(){
        super.onResume();

        bPausedActivity = false;
        WebView webview2 = findViewById(R.id.webview2);
        if(webview2 != null){
            webview2.onResume();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The checks are independent ifs, and each id matches at most one branch. Every path still
     * reaches super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Same page-view sequence as the About us button, except that this path leaves
        // playbackLayout visible.
        if (id == R.id.About_us) {
            WebView webview2=findViewById(R.id.webview2);
            if(webview2==null)
            {
                setContentView(mainView);
                webview2 = findViewById(R.id.webview2);
            }
            WebView webview = findViewById(R.id.webview);
            webview.setVisibility(View.GONE);

            webview2.loadUrl("about:blank");
            webview2.setVisibility(View.VISIBLE);
            webview2.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // Try again.
                    if(bReloadUrl){
                        view.loadUrl(failingUrl);
                        bReloadUrl = false;
                    }
                }

            });
            bReloadUrl = true;
            webview2.loadUrl("https://campusfm.example/p/about-us.html");


            webview.setTag("0");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();


            LinearLayout options = findViewById(R.id.options);
            options.setVisibility(View.GONE);
        }





        // Opens the our-rjs page in webview2 using the same blank, retry and hide sequence.
        if (id == R.id.Contact) {


            WebView webview2=findViewById(R.id.webview2);
            if(webview2==null)
            {
                setContentView(mainView);
                webview2 = findViewById(R.id.webview2);
            }
            WebView webview = findViewById(R.id.webview);
            webview.setVisibility(View.GONE);

            webview2.loadUrl("about:blank");
            webview2.setVisibility(View.VISIBLE);
            webview2.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // Try again.
                    if(bReloadUrl){
                        view.loadUrl(failingUrl);
                        bReloadUrl = false;
                    }
                }

            });
            bReloadUrl = true;
            webview2.loadUrl("https://campusfm.example/p/our-rjs.html");


            webview.setTag("0");
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();


            LinearLayout options = findViewById(R.id.options);
            options.setVisibility(View.GONE);
        }



        // Opens the shows and segments page using the same sequence.
        if (id == R.id.Show_segments) {

            WebView webview2=findViewById(R.id.webview2);
            if(webview2==null)
            {
                setContentView(mainView);
                webview2 = findViewById(R.id.webview2);
            }
            WebView webview = findViewById(R.id.webview);
            webview.setVisibility(View.GONE);

            webview2.loadUrl("about:blank");
            webview2.setVisibility(View.VISIBLE);
            webview2.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // Try again.
                    if(bReloadUrl){
                        view.loadUrl(failingUrl);
                        bReloadUrl = false;
                    }
                }

            });
            bReloadUrl = true;
            webview2.loadUrl("https://campusfm.example/p/shows-segments.html");


            webview.setTag("0");


            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();


            LinearLayout options = findViewById(R.id.options);
            options.setVisibility(View.GONE);
        }


        // Same as the bottom-bar feedback button: it inflates the chooser, attaches it, then wires
        // its buttons.
        if (id == R.id.Feedbackboth) {

            jAppContext = MainActivity.this;
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            feedbackbothView = layoutInflaterAndroid.inflate(R.layout.activity_feedbackbothlayout, null);
            setContentView(feedbackbothView);
            OpenFeedBackbothForm();
        }


        if (id == R.id.Feedbackvm) {
            OpenFeedBackvmForm();
        }

        if (id == R.id.Feedback) {
            OpenFeedBackForm();
        }



        return super.onOptionsItemSelected(item);
    }


    TextView tv1, tv2, tv3;
    ImageButton buttonhomepod;
    private static View feedbackvmView;

    /**
     * Builds the voice feedback screen and wires its controls: record (button), preview (button3),
     * send (button5), the chronometer and the seek bar. They share bbuttonStart, bbuttonplay,
     * bbuttonsend, mediaRecorder and mediaPlayer.
     */
    private void OpenFeedBackvmForm() {
        jAppContext = MainActivity.this;
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        feedbackvmView = layoutInflaterAndroid.inflate(R.layout.activity_feedbackvm, null);
        setContentView(feedbackvmView);

        final ImageButton button        = findViewById(R.id.button);
        mSeekBar = findViewById(R.id.seekBar1);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();

        textView = findViewById(R.id.textView);
        tv1  = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        final ImageButton button3 = findViewById(R.id.button3);
        final ImageButton button5 = findViewById(R.id.button5);
        final Chronometer chronometer = findViewById(R.id.chronometer);
        ImageButton buttonhome = findViewById(R.id.buttonhome);


        // Preview and send stay disabled until a manual stop or the two-minute limit enables them.
        button3.setEnabled(false);
        button5.setEnabled(false);

        random = new Random();
        // Refreshes the labels if a preview player from an earlier visit still exists; with
        // mediaPlayer null it does nothing.
        SeekUpdation();
        textView.setText("");

        // Reattaches mainView and shows the action bar; the recorder and preview player are left
        // as they are.
        buttonhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setContentView(mainView);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();


            }
        });



        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bbuttonStart records whether a recording is running, so the same button
                // alternates between start and stop.
                if (!bbuttonStart) {

                    if (checkPermission()) {

                        // The file name is fixed, so each new recording overwrites the previous
                        // clip.
                        AudioSavePathInDevice =
                                Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                        "CampusFmListenerFeedback.mp3";
                        // Must run after the path is set, because it passes AudioSavePathInDevice
                        // to setOutputFile.
                        MediaRecorderReady();

                        try {
                            button.setImageResource(R.drawable.st);
                            chronometer.start();
                            bbuttonStart = true;
                            // MediaRecorder must be prepared before start; either call can throw
                            // if the output file or microphone is unavailable.
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            textView.setText("");
                        } catch (IllegalStateException | IOException e) {
                            // On failure the recorder is released and the icon, flag and
                            // chronometer are reset. The return skips the success steps below.
                            e.printStackTrace();
                            mediaRecorder.release();
                            chronometer.stop();
                            button.setImageResource(R.drawable.re);
                            bbuttonStart = false;
                            Toast.makeText(MainActivity.this, "Recording failed", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Resets the base to the current time so the display counts from 00:00 for
                        // this recording; the tick listener relies on that display.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        bbuttonStart = true;
                        button5.setImageResource(R.drawable.up2);
                        bbuttonsend = false;
                        Toast.makeText(MainActivity.this, "Recording....", Toast.LENGTH_LONG).show();
                        textView.setText("");
                    } else {
                        // Without both permissions, only the request is made; once granted, the
                        // user must tap record again to start.
                        requestPermission();
                        textView.setText("");
                    }

                    textView.setText("");

                } else {
                    button.setImageResource(R.drawable.re);
                    bbuttonStart = false;
                    chronometer.stop();
                    // Stops and releases the finished recorder, then builds and configures a new
                    // one pointing at the same path, leaving it unprepared.
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mediaRecorder.setOutputFile(AudioSavePathInDevice);
                    bbuttonStart = false;
                    button3.setEnabled(true);
                    button.setEnabled(true);
                    button5.setEnabled(true);
                    bbuttonStart = false;
                    button5.setImageResource(R.drawable.up2);
                    bbuttonsend = false;
                    Toast.makeText(MainActivity.this, "Recording Completed", Toast.LENGTH_LONG).show();
                    textView.setText("");
                }
            }
        });



        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            public void onChronometerTick(Chronometer cArg) {
                // The chronometer shows MM:SS for times under an hour, so this matches once, when
                // the elapsed time reaches two minutes. It then performs the same stop and reset
                // as a manual stop and enables preview and send.
                if (chronometer.getText().toString().equals("02:00")) {
                    chronometer.stop();
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mediaRecorder.setOutputFile(AudioSavePathInDevice);
                    bbuttonStart = false;
                    button3.setEnabled(true);
                    button.setEnabled(true);
                    button5.setEnabled(true);
                    bbuttonStart = false;
                    Toast.makeText(MainActivity.this, "Recording Completed", Toast.LENGTH_LONG).show();

                    button.setImageResource(R.drawable.re);
                    button3.setEnabled(true);
                    button.setEnabled(true);
                    button5.setEnabled(true);
                    button5.setImageResource(R.drawable.up2);
                    bbuttonsend = false;
                    Toast.makeText(MainActivity.this, "Recording Completed", Toast.LENGTH_LONG).show();
                    textView.setText("");
                }

            }
        });


        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bbuttonplay toggles between starting a preview and stopping it.
                if (!bbuttonplay) {
                    button3.setImageResource(R.drawable.st2);
                    SeekUpdation();
                    bbuttonplay = true;
                    // Any earlier player is released first so that only one player holds the clip.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    try {
                        // prepare is synchronous, so the duration is known right away; a 45-second
                        // clip sets the seek bar max to 45000.
                        mediaPlayer.setDataSource(AudioSavePathInDevice);
                        mediaPlayer.prepare();
                        mSeekBar.setMax(mediaPlayer.getDuration());
                        mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                    mSeekBar.setMax(mediaPlayer.getDuration());
                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

                    button.setEnabled(true);
                    mediaPlayer.start();
                    finalTime = mediaPlayer.getDuration();
                    startTime = mediaPlayer.getCurrentPosition();
                    mSeekBar.setMax((int) finalTime);
                    mSeekBar.setProgress((int) startTime);
                    // Starts the label and seek-bar polling 100 ms after playback begins.
                    myHandler.postDelayed(UpdateSongTime, 100);
                    button5.setImageResource(R.drawable.up2);
                    bbuttonsend = false;
                    Toast.makeText(MainActivity.this, "Recording Preview", Toast.LENGTH_LONG).show();
                    textView.setText("");


                } else {

                    // Stops and releases the playing preview, then prepares a new player at
                    // position 0 without starting it, so the labels show 00 : 00 and the full
                    // length.
                    button3.setImageResource(R.drawable.pl);
                    bbuttonplay = false;
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mSeekBar.setProgress(0);

                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(AudioSavePathInDevice);
                            mediaPlayer.prepare();

                            mSeekBar.setMax(mediaPlayer.getDuration());
                            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

                        } catch (IOException e) {
                            e.printStackTrace();
                            button3.setImageResource(R.drawable.pl);
                        }

                        mSeekBar.setMax(mediaPlayer.getDuration());
                        mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

                        button.setEnabled(true);
                        // Check for already playing
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();

                        }

                        finalTime = mediaPlayer.getDuration();
                        startTime = mediaPlayer.getCurrentPosition();
                        mSeekBar.setMax((int) finalTime);
                        mSeekBar.setProgress((int) startTime);
                        myHandler.postDelayed(UpdateSongTime, 100);

                        startTime = mediaPlayer.getCurrentPosition();
                        // Minutes and remaining seconds come from milliseconds. For example, 75000
                        // ms gives 1 minute and 75 − 60 = 15 seconds, shown as "01 : 15 ".
                        tv1.setText(String.format("%02d : %02d ",

                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),

                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                        );
                        mSeekBar.setProgress((int) startTime);

                        tv2.setText(String.format("%02d : %02d ",
                                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),

                                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
                        );

                        tv3.setText(String.format("/",
                                TimeUnit.MILLISECONDS.toMinutes((long) startTime),

                                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
                        );
                    }

                    button5.setImageResource(R.drawable.up2);
                    bbuttonsend = false;
                    Toast.makeText(MainActivity.this, "Recording Preview stop", Toast.LENGTH_LONG).show();
                    textView.setText("");
                }

            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap starts FtpTask and shows the uploading icon. The second tap only
                // resets the icon and flag; it does not touch the running task.
                if (!bbuttonsend) {
                    button5.setImageResource(R.drawable.up1);
                    bbuttonsend = true;

                    FtpTask task = new FtpTask();
                    task.execute();

                    button.setEnabled(true);
                    button3.setEnabled(true);
                    Toast.makeText(MainActivity.this, "Uploading...", Toast.LENGTH_LONG).show();

                } else {
                    button5.setImageResource(R.drawable.up2);
                    bbuttonsend = false;
                    textView.setText("");
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Playback pauses while the thumb is dragged so that the position does not move under
            // the user.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {

                    mediaPlayer.pause();

                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (mediaPlayer != null) {

                    // Progress is in milliseconds, so it maps directly to seekTo. Playback then
                    // starts from there, even if the preview had been stopped.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    mediaPlayer.start();


                }
            }
        });



    }

    /**
     * Connects on port 21, logs in, switches to binary mode, changes directory and uploads the
     * file, blocking until the transfer returns. Because it does network work it has to run off
     * the main thread. Errors are printed and followed by a forced disconnect, and the caller is
     * not told the outcome.
     */
    private void uploadFile(File file) {

        FTPClient client = new FTPClient();

        try {

            client.setAutoNoopTimeout(30000);
            client.connect(FTP_HOST, 21);
            client.login(FTP_USER, FTP_PASS);
            client.setType(FTPClient.TYPE_BINARY);
            client.changeDirectory("//");
            client.upload(file, new MyTransferListener());


            // These two calls run only after upload has returned.
            client.setPassive(true);
            client.noop();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // disconnect(true) sends QUIT to the server before closing; an exception from that
                // is also only printed.
                client.disconnect(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Receives ftp4j transfer events; every callback is empty, so progress and outcome are not
     * reported from here.
     */
    private class MyTransferListener implements FTPDataTransferListener {

        public void started() {
        }

        public void transferred(int length) {
        }

        public void completed() {
        }

        public void aborted() {
        }

        public void failed() {
        }

    }

    /**
     * Reads the preview position, moves the seek bar, posts UpdateSongTime again for 1000 ms later
     * and rewrites the time labels. It needs the voice feedback layout attached, because tv1, tv2,
     * tv3 and mSeekBar belong to it.
     */
    private void SeekUpdation() {
        if (mediaPlayer != null) {
            mediaPlayer.getCurrentPosition();
            mediaPlayer.getDuration();
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            myHandler.postDelayed(UpdateSongTime, 1000);

            startTime = mediaPlayer.getCurrentPosition();
            tv1.setText(String.format("%02d : %02d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

            mSeekBar.setProgress((int) startTime);

            tv2.setText(String.format("%02d : %02d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            tv3.setText(String.format("/",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

            // Playback has ended when the position equals the duration; for a 45000 ms clip this
            // happens once getCurrentPosition reports 45000. The player is then freed, so the next
            // run finds it null and the polling stops. bbuttonplay is not changed here.
            if (startTime == finalTime) {
                ImageButton button3 = findViewById(R.id.button3);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                tv1.setText("00:00");
                tv1.setText("00:00");
                tv3.setText("/");
                mSeekBar.setProgress(0);
                button3.setImageResource(R.drawable.pl);
            }
        }
    }


    /**
     * MediaRecorder requires this order: audio source, then output format, then encoder and output
     * file. A different order throws IllegalStateException.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Appends length characters, each picked uniformly from the 16-letter alphabet. A length of 0
     * returns an empty string; random must already be set.
     */
    public String CreateRandomAudioFileName(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));

            i++;
        }
        return stringBuilder.toString();
    }


    /**
     * Both permissions are asked for in one request, and results come back in this array order:
     * storage at index 0, microphone at index 1.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // The results array is empty when the request is interrupted, so nothing is shown
                // in that case.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(MainActivity.this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when storage write and audio recording are both granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }
    private static View feedbackView;


    /**
     * Shows the text feedback form. Send hands the typed message to a mail app through a mailto
     * URI, and home reattaches mainView.
     */
    private void OpenFeedBackForm() {
        jAppContext = MainActivity.this;
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) jAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        feedbackView  = layoutInflaterAndroid.inflate(R.layout.activity_feedbacklayout, null);
        setContentView(feedbackView);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();


        Button buttonSend = findViewById(R.id.buttonSend);
        final EditText editTextMessage = findViewById(R.id.editTextMessage);
        ImageButton buttonhome1 = findViewById(R.id.buttonhome1);

        buttonhome1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();

                setContentView(mainView);

            }
        });



        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String to = "feedback@campusfm.example";
                String message = editTextMessage.getText().toString();


                // ACTION_VIEW with a mailto URI lets the device's mail app handle it. Subject,
                // body and recipient are passed as query parameters.
                Intent email = new Intent(Intent.ACTION_VIEW);
                // The message is encoded so characters like '&' or '=' stay inside the body.
                Uri data = Uri.parse("mailto:?subject=FeedBack From Campus FM App\n&body=" + Uri.encode(message)+"&to="+to);
                email.setData(data);
                startActivity(email);

                email.setData(Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "" });
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, message);
                email.setType("message/rfc822");

                // The action bar stays hidden so the form keeps its full-screen layout after the
                // mail app returns.
                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.hide();
            }
        });
    }



    private static View feedbackbothView ;

    /**
     * Wires the chooser layout, which must already be attached: one choice opens the text form,
     * one the voice form and one the text form again. A home button restores mainView.
     */
    private void OpenFeedBackbothForm() {


        ImageButton tf = findViewById(R.id.tf);
        ImageButton vf = findViewById(R.id.vf);

        ImageButton vofee = findViewById(R.id.vofee);

        tf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenFeedBackForm();
            }
        });


        vf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenFeedBackvmForm();
            }
        });


        // Makes the layout visible, then opens the text form, which replaces the whole content
        // view.
        vofee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayout feedbackbothlayout = findViewById(R.id.feedbackbothlayout);
                feedbackbothlayout.setVisibility(View.VISIBLE);


                OpenFeedBackForm();
            }
        });


        ImageButton btnn= findViewById(R.id.buttonhome3);

        btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(mainView);
                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();
            }
        });

    }


    /**
     * Uses the static application context so it can be called without an activity reference;
     * jcontext is null until onCreate has run.
     */
    public static void toast(String msg) {

        Toast.makeText(jcontext, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * 1 shows a thank-you message and 2 a connection message; any other value leaves the text
     * unchanged. textView is set by OpenFeedBackvmForm, so this only works after that form has
     * been opened, and it must run on the main thread.
     */
    public static void completeUpload(int i){

        if(i==1)
            textView.setText("     Thank you for your feedback!");
        else
        if(i==2)
            textView.setText("     Please Check Your Connection!");
    }

    /**
     * Handles back in three cases: a feedback layout is attached, the page view is active, or the
     * player is showing. Other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ( (keyCode == KeyEvent.KEYCODE_BACK)) {

            final WebView webview = findViewById(R.id.webview);

            // No player WebView means a feedback layout is attached. The preview player is
            // released, mainView is restored with its page hidden and blanked, and both bars are
            // shown again.
            if(webview == null){

                if(mediaPlayer != null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }

                    mediaPlayer.release();
                    mediaPlayer = null;

                }

                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();

                setContentView(mainView);

                WebView webview2=findViewById(R.id.webview2);

                webview2.setVisibility(View.GONE);
                webview2.loadUrl("about:blank");


                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.VISIBLE);


                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.VISIBLE);

                return false;
            }

            // This comparison checks references, and it matches because setTag received the same
            // interned "0" literal; a tag built at runtime would not be equal. "0" means a page is
            // showing, so the player is brought back and retagged "1".
            if(webview.getTag() == "0"){
                ActionBar actionBar = getSupportActionBar();

                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.show();

                WebView webview2=findViewById(R.id.webview2);
                webview2.setVisibility(View.GONE);
                webview2.loadUrl("about:blank");
                webview.setVisibility(View.VISIBLE);

                webview.setTag("1");

                LinearLayout options = findViewById(R.id.options);
                options.setVisibility(View.VISIBLE);

                LinearLayout playbackLayout = findViewById(R.id.playbackLayout);
                playbackLayout.setVisibility(View.VISIBLE);

                setContentView(mainView);
            }


            else
            {
                // On the player screen, back opens the home screen, finishes the activity and ends
                // the process, which also stops the stream playing in the WebView.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
                return true;
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
