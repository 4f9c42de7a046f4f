/*
 * Exercises MainActivity's voice-feedback form: the permission request, starting and stopping a
 * recording including the two-minute cap, previewing with a seek bar, and uploading the recording
 * over FTP to an Apache FtpServer running inside the test. Each test builds a fresh activity and
 * opens the form from the Feedbackvm menu item. record() replaces whatever the recorder wrote with
 * known bytes, so previews and uploads have exact content to compare. The upload tests point the
 * app at the local server, or at a closed port, by setting the ftp.host and ftp.port system
 * properties before sending.
 */
package atc.bbdradiolko;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceFeedbackTest {

    /**
     * Known content written over the recording; the 0 and 0xff bytes make any change to binary
     * data in transit show up in the byte comparisons.
     */
    private static final byte[] VOICE = {1, 2, 3, 0, (byte) 0xff, 42};

    private MainActivity activity;
    private File recording;
    /**
     * Set only by the successful-upload test; stopServer stops it only when it was started.
     */
    private FtpServer server;

    @Rule
    public TemporaryFolder serverHome = new TemporaryFolder();

    @Before
    public void openVoiceForm() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fixed path that record() overwrites and the upload tests read back.
        recording = new File(Environment.getExternalStorageDirectory(), "CampusFmListenerFeedback.mp3");
        shadowOf(activity).clickMenuItem(R.id.Feedbackvm);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int imageButtonId) {
        ImageButton button = activity.findViewById(imageButtonId);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private String text(int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    /**
     * Granting both permissions first means the first click starts recording instead of asking;
     * the second click stops it, and only after that are the file's contents replaced.
     */
    private void record() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        click(R.id.button);
        click(R.id.button);
        Files.write(recording.toPath(), VOICE);
    }

    @Test
    public void recordingAsksForPermissionsFirst() {
        // Without grants the first click asks for both permissions in this order and does not
        // start recording, so the icon stays re.
        click(R.id.button);
        String[] permissions = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(R.drawable.re, icon(R.id.button));

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The results are passed in directly; a single denied entry, as in {granted, denied}, is
        // enough for "Permission Denied".
        activity.onRequestPermissionsResult(MainActivity.RequestPermissionCode, permissions, new int[] {granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(MainActivity.RequestPermissionCode, permissions, new int[] {granted, denied});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStopsByHandOrAtTwoMinutes() {
        // The window manager of a device shows the app's window; Robolectric leaves that to the test.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // The preview button stays disabled until a recording has stopped; after that, both
        // preview and send are enabled.
        assertFalse(activity.findViewById(R.id.button3).isEnabled());
        click(R.id.button);
        assertEquals(R.drawable.st, icon(R.id.button));
        assertEquals("Recording....", ShadowToast.getTextOfLatestToast());
        click(R.id.button);
        assertEquals(R.drawable.re, icon(R.id.button));
        assertTrue(activity.findViewById(R.id.button3).isEnabled());
        assertTrue(activity.findViewById(R.id.button5).isEnabled());

        click(R.id.button);
        assertEquals(R.drawable.st, icon(R.id.button));
        // 119 seconds of looper time must leave the recording running and 121 must stop it, with
        // the chronometer reading 02:00 and a completion toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(R.drawable.st, icon(R.id.button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.re, icon(R.id.button));
        assertEquals("02:00", text(R.id.chronometer));
        assertEquals("Recording Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewPlaysSeeksAndStops() throws Exception {
        record();
        // Tells the shadow player that this file lasts 65000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        click(R.id.button3);
        // The 100 ms of looper time lets the posted prepare and start run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.st2, icon(R.id.button3));
        assertTrue(activity.mediaPlayer.isPlaying());
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        assertEquals(65000, seekBar.getMax());
        // 65000 ms is 1 minute 5 seconds, shown as "01 : 05 " with spaces and a trailing space.
        assertEquals("01 : 05 ", text(R.id.tv2));

        // Simulates a drag: progress set between start and stop of tracking must make the player
        // seek to 30000 ms.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30000);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, activity.mediaPlayer.getCurrentPosition());

        click(R.id.button3);
        assertEquals(R.drawable.pl, icon(R.id.button3));
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(0, seekBar.getProgress());

        // Back must release and clear mediaPlayer and return to the main screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(activity.mediaPlayer);
        assertTrue(activity.findViewById(R.id.webview).isShown());
    }

    /**
     * Polls up to 800 times at 50 ms, about 40 seconds, draining the main looper each time so text
     * posted by the background upload is applied; an empty string comes back if nothing arrives.
     */
    private String awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 800 && text(R.id.textView).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(R.id.textView).trim();
    }

    @Test
    public void sendUploadsTheRecordingUnderADatedName() throws Exception {
        File home = serverHome.getRoot();
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("PASSWORD");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        factory.getUserManager().save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port; after start the listener reports the bound
        // port, which ftp.port then carries.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        server = factory.createServer();
        server.start();
        System.setProperty("ftp.host", "127.0.0.1");
        System.setProperty("ftp.port", String.valueOf(factory.getListener("default").getPort()));

        record();
        click(R.id.button5);
        assertEquals(R.drawable.up1, icon(R.id.button5));
        assertEquals("Thank you for your feedback!", awaitAnswer());

        File[] uploads = home.listFiles();
        assertEquals(1, uploads.length);
        String name = uploads[0].getName();
        // Two-, two- and four-digit groups joined by dashes, then three two-digit groups with no
        // separator before the first, then the fixed file name.
        assertTrue(name, name.matches("\\d\\d-\\d\\d-\\d{4}\\d\\d-\\d\\d-\\d\\dCampusFmListenerFeedback\\.mp3"));
        assertArrayEquals(VOICE, Files.readAllBytes(uploads[0].toPath()));
        assertArrayEquals(VOICE, Files.readAllBytes(recording.toPath()));

        // Waits up to five seconds for the server to count no open sessions, so the app must have
        // closed its connection.
        FtpStatistics statistics = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
        for (int i = 0; i < 100 && statistics.getCurrentConnectionNumber() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, statistics.getCurrentConnectionNumber());
    }

    @Test
    public void sendWithoutAServerAsksToCheckTheConnection() throws Exception {
        // Binding port 0 and closing the socket gives a port that was just free and now has no
        // listener, so connecting there is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ftp.port", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("ftp.host", "127.0.0.1");

        record();
        click(R.id.button5);
        assertEquals("Please Check Your Connection!", awaitAnswer());
        assertArrayEquals(VOICE, Files.readAllBytes(recording.toPath()));
    }
}
