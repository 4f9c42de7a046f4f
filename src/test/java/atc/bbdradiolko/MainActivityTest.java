/*
 * Drives MainActivity under Robolectric and checks its controls through shadows: the last URL each
 * WebView loaded, the drawable resource a button's icon came from, dialogs, menus and started
 * intents. Each test gets a fresh activity from launch(), and the click, back and menu helpers
 * drain the main looper after acting, so work the activity posts has run before the asserts. The
 * screen-switching tests use assertWebPage, which checks the secondary page, presses back and
 * confirms the main screen, so every following step starts again from the main screen.
 */
package atc.bbdradiolko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start, postCreate and resume and makes the activity visible, so
        // views can report isShown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The shadow records javascript: URLs too, so after a control calls into the page this returns
     * that call, not the page address.
     */
    private String lastUrl(int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Works because the shadow drawable remembers the resource id it was inflated from, which
     * compares directly against R.drawable values.
     */
    private int icon(int imageButtonId) {
        ImageButton button = activity.findViewById(imageButtonId);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * performClick returns true only when a click listener ran, so the assert also catches a view
     * that has no listener.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the activity's onKeyDown directly, so only the activity's own back handling runs, not
     * the framework's key dispatch.
     */
    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * isShown also needs every ancestor to be visible, so a hidden parent of options or
     * playbackLayout fails here too.
     */
    private void assertMainScreen() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview2).getVisibility());
        assertTrue(activity.findViewById(R.id.options).isShown());
        assertTrue(activity.findViewById(R.id.playbackLayout).isShown());
        assertTrue(activity.getActionBar().isShowing());
    }

    /**
     * The player page must define the three functions that the play, mute and volume controls
     * invoke through javascript: URLs in the tests below.
     */
    @Test
    public void launchLoadsThePlayerPageAndTheMarquee() throws Exception {
        assertMainScreen();
        assertEquals("file:///android_asset/player/player.html", lastUrl(R.id.webview));
        WebView nowPlaying = activity.findViewById(R.id.webMedia1);
        assertTrue(shadowOf(nowPlaying).getLastLoadData().data.contains("NOW PLAYING"));
        try (InputStream page = activity.getAssets().open("player/player.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("function PlayStream(play)"));
            assertTrue(html.contains("function MuteVolume(mute)"));
            assertTrue(html.contains("function VolumeProgress(progress)"));
        }
    }

    /**
     * The stream is expected to play from launch, so the first click stops it and the button shows
     * the play icon.
     */
    @Test
    public void playButtonStopsAndRestartsTheStream() {
        assertEquals(R.drawable.stop, icon(R.id.playBtn));
        click(R.id.playBtn);
        assertEquals(R.drawable.play, icon(R.id.playBtn));
        assertEquals("javascript:PlayStream(false)", lastUrl(R.id.webview));

        click(R.id.playBtn);
        assertEquals(R.drawable.stop, icon(R.id.playBtn));
        assertEquals("javascript:PlayStream(true)", lastUrl(R.id.webview));
        View streamPlayer = activity.findViewById(R.id.webMedia);
        assertEquals(View.VISIBLE, streamPlayer.getVisibility());
        // idleFor advances the paused looper's clock by ten seconds, running every post delayed
        // within that span; webMedia must be hidden by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.INVISIBLE, streamPlayer.getVisibility());
    }

    @Test
    public void volumeButtonMutesAndUnmutes() {
        click(R.id.volumeBtn);
        assertEquals(R.drawable.mute1, icon(R.id.volumeBtn));
        assertEquals("javascript:MuteVolume(true)", lastUrl(R.id.webview));
        click(R.id.volumeBtn);
        assertEquals(R.drawable.vol_up, icon(R.id.volumeBtn));
        assertEquals("javascript:MuteVolume(false)", lastUrl(R.id.webview));
    }

    @Test
    public void volumeBarSetsTheVolumeAndUnmutes() {
        // Mutes first, so the test shows that moving the bar both sends the new level and turns
        // the icon back to vol_up; setProgress from code still reaches the bar's listener.
        click(R.id.volumeBtn);
        SeekBar volumeBar = activity.findViewById(R.id.volumeBar);
        volumeBar.setProgress(40);
        assertEquals("javascript:VolumeProgress(40)", lastUrl(R.id.webview));
        assertEquals(R.drawable.vol_up, icon(R.id.volumeBtn));
    }

    private void assertWebPage(String url) {
        assertEquals(url, lastUrl(R.id.webview2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
        assertFalse(activity.findViewById(R.id.options).isShown());
        assertFalse(activity.findViewById(R.id.playbackLayout).isShown());
        assertFalse(activity.getActionBar().isShowing());
        back();
        assertMainScreen();
    }

    @Test
    public void stationPagesOpenFromTheBarAndTheMenu() {
        click(R.id.jAboutUsBtn);
        assertWebPage("https://campusfm.example/p/about-us.html");
        click(R.id.jContactUsBtn);
        assertWebPage("https://campusfm.example/p/contact-us.html");
        click(R.id.fb_share_button);
        assertWebPage("https://facebook.com/campusfm");
        click(R.id.jgooglePlusBtn);
        assertWebPage("https://plus.google.com/+CampusFM");
        click(R.id.jtwitterBtn);
        assertWebPage("https://twitter.com/Campus_FM");
        click(R.id.youtube);
        assertWebPage("https://www.youtube.com/c/campusfm");
        menu(R.id.About_us);
        assertWebPage("https://campusfm.example/p/about-us.html");
        // The Contact menu item expects the our-rjs page, not the contact-us page that the Contact
        // Us button opens.
        menu(R.id.Contact);
        assertWebPage("https://campusfm.example/p/our-rjs.html");
        menu(R.id.Show_segments);
        assertWebPage("https://campusfm.example/p/shows-segments.html");
    }

    @Test
    public void aFailedPageLoadIsRetriedOnce() {
        click(R.id.jAboutUsBtn);
        WebView page = activity.findViewById(R.id.webview2);
        String url = lastUrl(R.id.webview2);
        // Loading about:blank first makes a retry visible: after the first error lastUrl is the
        // failed URL again, after the second it stays about:blank, so the test demands exactly one
        // retry. -2 is WebViewClient.ERROR_HOST_LOOKUP.
        page.loadUrl("about:blank");
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", url);
        assertEquals(url, lastUrl(R.id.webview2));
        page.loadUrl("about:blank");
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", url);
        assertEquals("about:blank", lastUrl(R.id.webview2));
    }

    @Test
    public void backKeyLeavesAFeedbackFormForTheMainScreen() {
        menu(R.id.Feedback);
        // The feedback form replaces the content view, so the player WebView can no longer be
        // found.
        assertNull(activity.findViewById(R.id.webview));
        back();
        assertMainScreen();
    }

    @Test
    public void feedbackChooserOpensEachForm() {
        // tf and vofee lead to a form with editTextMessage and vf to one with button5;
        // buttonhome1, buttonhome and back leave those, and buttonhome3 closes the chooser itself.
        click(R.id.jFeedbackbothBtn);
        click(R.id.tf);
        assertNotNull(activity.findViewById(R.id.editTextMessage));
        click(R.id.buttonhome1);
        assertMainScreen();

        menu(R.id.Feedbackboth);
        click(R.id.vf);
        assertNotNull(activity.findViewById(R.id.button5));
        click(R.id.buttonhome);
        assertMainScreen();

        click(R.id.jFeedbackbothBtn);
        click(R.id.vofee);
        assertNotNull(activity.findViewById(R.id.editTextMessage));
        back();

        click(R.id.jFeedbackbothBtn);
        click(R.id.buttonhome3);
        assertMainScreen();
    }

    @Test
    public void textFeedbackIsSentAsAMailtoIntent() {
        menu(R.id.Feedback);
        EditText message = activity.findViewById(R.id.editTextMessage);
        message.setText("Great show & more=please");
        Intent[] sent = new Intent[1];
        // The no-argument ActivityMonitor has onStartActivity called for every started intent; the
        // intent is copied there, and returning null lets the start go on.
        ActivityThread.currentActivityThread().getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                sent[0] = new Intent(intent);
                return null;
            }
        });
        click(R.id.buttonSend);

        Intent email = sent[0];
        assertEquals(Intent.ACTION_VIEW, email.getAction());
        // The subject's spaces and newline stay raw while the body is percent-encoded: space
        // becomes %20, & becomes %26 and = becomes %3D, so the message's own & and = cannot split
        // the query into extra parameters.
        assertEquals("mailto:?subject=FeedBack From Campus FM App\n"
                + "&body=Great%20show%20%26%20more%3Dplease&to=feedback@campusfm.example", email.getDataString());
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() {
        // Calls the task's methods on the test thread instead of executing it, so no background
        // thread runs; creating the inner class needs the activity instance.
        MainActivity.GetVersionCode check = activity.new GetVersionCode();
        // Whatever doInBackground returns, "1.0" and the non-numeric "Varies with device" must all
        // leave no dialog; only "1.1" raises one.
        check.onPostExecute(check.doInBackground());
        check.onPostExecute("1.0");
        check.onPostExecute("Varies with device");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        check.onPostExecute("1.1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=atc.bbdradiolko", store.getDataString());
    }

    @Test
    public void optionsMenuHasSixRedItems() {
        Menu menu = new RoboMenu(activity);
        // Both panel callbacks are called directly with a RoboMenu; each title must be Spanned and
        // carry a red ForegroundColorSpan, or the cast or colour[0] fails.
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertTrue(activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
        assertEquals(6, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            ForegroundColorSpan[] colour = title.getSpans(0, title.length(), ForegroundColorSpan.class);
            assertEquals(Color.RED, colour[0].getForegroundColor());
        }
    }

    @Test
    public void webPagePausesAndResumesWithTheActivity() {
        // create().start() stops short of resume, so the test can show that webview2's onResume
        // and onPause follow the activity's own resume and pause.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        WebView page = controller.get().findViewById(R.id.webview2);
        assertFalse(shadowOf(page).wasOnResumeCalled());
        controller.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());
        controller.pause();
        assertTrue(shadowOf(page).wasOnPauseCalled());
    }
}
