/*
 * Tests RDSMiamiMediaService end to end under Robolectric. Requests go through
 * RDSMiamiRadioManager, and TestSupport.runService handles the queued service start. Results are
 * read from four places: the listener's event list, the shadow MediaPlayers, the framework
 * MediaSession and the posted notification. Two tests start HomeActivity against the local API
 * server to check labels and analytics log output. One test binds a MediaBrowser to the service as
 * a car client would.
 */
package it.rds.rdsmiami.common.media;

import static com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Looper;
import android.service.media.MediaBrowserService;
import android.widget.TextView;


import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.TestSupport;
import it.rds.rdsmiami.common.datamanager.RDSMiamiRadioManager;
import it.rds.rdsmiami.common.datamanager.RDSMiamiSettingsManager;
import it.rds.rdsmiami.main.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class RDSMiamiMediaServiceTest {

    /**
     * A loopback address is enough because ShadowMediaPlayer simulates playback and does not open
     * the URL.
     */
    private static final String URL = "http://127.0.0.1/stream";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds state values and "error N" strings in arrival order, appended by the listener built in
     * radio(), so tests can compare whole sequences.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Registered before any player exists so every MediaPlayer the service creates is
        // captured; index 0 is the first one built in the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void playsAndStopsThroughRadioManager() {
        RDSMiamiRadioManager radio = radio();
        // playStream returns true when it accepts the request; managerGuards shows it returning
        // false for the same URL while playing.
        assertTrue(radio.playStream(URL, 2));
        RDSMiamiMediaService service = TestSupport.runService();
        // The whole list is compared, so an extra or missing event fails, including the leading
        // STOP.
        assertEquals(Arrays.asList(STOP, BUFFERING, PLAY), events);
        assertTrue(players.get(0).isPlaying());
        assertEquals(PlaybackState.STATE_PLAYING, sessionState(service));
        // The notification's first action follows the state: Stop while playing, Play once
        // stopped.
        assertEquals("Stop", notification().actions[0].title);

        radio.stopStream();
        TestSupport.runService();
        // Index 3 is the first event after the STOP, BUFFERING, PLAY start sequence.
        assertEquals(STOP, events.get(3));
        assertEquals(PlaybackState.STATE_STOPPED, sessionState(service));
        assertEquals("Play", notification().actions[0].title);
    }

    @Test
    public void id3TitleReachesHomeLabelsAndNotification() {
        HomeActivity home = startHome();
        // a TPE1 frame before TIT2 must be skipped
        byte[] tag = id3(frame("TPE1", "Altro"), frame("TIT2", "X*  SONG NAME *Artist"));
        // The last created player is the one playing the stream HomeActivity started.
        MediaPlayer player = players.get(players.size() - 1);
        // The service registered this listener on the player, so the test reads it from the
        // framework field and calls it as a timed metadata event would.
        MediaPlayer.OnTimedMetaDataAvailableListener l =
                ReflectionHelpers.getField(player, "mOnTimedMetaDataAvailableListener");
        l.onTimedMetaDataAvailable(player, new TimedMetaData(0, tag));
        TestSupport.runService();

        // Per these asserts, "X*  SONG NAME *Artist" gives the label "SONG NAME" and the subtitle
        // "Artist", while the notification title is "Song Name" in title case.
        assertEquals("SONG NAME", ((TextView) home.findViewById(R.id.titleLabel)).getText().toString());
        assertEquals("Artist", ((TextView) home.findViewById(R.id.subtitleLabel)).getText().toString());
        Bundle extras = notification().extras;
        assertEquals("Song Name", extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist", extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void playTimeReachesAnalytics() {
        HomeActivity home = startHome();
        // Advancing the main looper 30 seconds while playing makes the reported play time 30 when
        // the stop comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The home page's play/pause button stops the live stream, so the expected state is STOP,
        // not PAUSED.
        home.onPlayPauseActionClick();
        TestSupport.runService();

        assertEquals(STOP, home.getRadioManager().getMediaPlayerState());
        // The analytics event shows up only as a log line under this tag, so the test matches the
        // event name and "seconds=30" in its text.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("play_time") && log.msg.contains("seconds=30")));
    }

    @Test
    public void carClientBrowsesAndPlaysOnAirItem() {
        // onPlayFromMediaId plays the stored URL; the last assert checks that this URL became the
        // player's data source.
        RDSMiamiSettingsManager.getInstance(app).setStreamingUrlSetting(URL);
        RDSMiamiRadioManager radio = radio();
        RDSMiamiMediaService service = TestSupport.runService();
        ComponentName component = new ComponentName(app, RDSMiamiMediaService.class);
        // Robolectric hands the service's own binder to bindService for this component, so the
        // MediaBrowser connects in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
        MediaBrowser browser = new MediaBrowser(app, component, new MediaBrowser.ConnectionCallback(), null);
        // Connection and subscription results arrive only after the main looper idles.
        browser.connect();
        TestSupport.idle();
        assertEquals("RDSMiamiROOT", browser.getRoot());

        List<MediaBrowser.MediaItem> root = new ArrayList<>();
        List<MediaBrowser.MediaItem> onAir = new ArrayList<>();
        browser.subscribe(browser.getRoot(), subscriber(root));
        browser.subscribe("onair_tab", subscriber(onAir));
        TestSupport.idle();
        assertEquals("ONAIR", root.get(0).getDescription().getTitle());
        assertTrue(root.get(0).isBrowsable());
        MediaBrowser.MediaItem item = onAir.get(0);
        assertTrue(item.isPlayable());
        assertEquals(app.getString(R.string.mediasession_title), item.getDescription().getTitle());
        assertEquals(app.getString(R.string.mediasession_sub_title), item.getDescription().getSubtitle());

        // The session keeps the service's callback inside a wrapper object, so two field reads
        // reach it and the car's play request is delivered directly.
        MediaSession.Callback callback = ReflectionHelpers.getField(
                ReflectionHelpers.getField(session(service), "mCallback"), "mCallback");
        callback.onPlayFromMediaId(item.getMediaId(), null);
        TestSupport.runService();
        assertEquals(PLAY, radio.getMediaPlayerState());
        // DataSource.toDataSource builds the same key the shadow stores, so equality shows the URL
        // reached the player.
        assertEquals(DataSource.toDataSource(URL), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void managerGuards() {
        RDSMiamiRadioManager radio = radio();
        TestSupport.runService();
        radio.stopStream();
        radio.resumeStream();
        // Stop and resume before anything has played must not start the service.
        assertNull(shadowOf(app).peekNextStartedService());

        // slow preparation: BUFFERING, then PLAY
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
        radio.playStream(URL, 2);
        TestSupport.runService();
        assertEquals(BUFFERING, radio.getMediaPlayerState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PLAY, radio.getMediaPlayerState());

        // same URL while playing: nothing; resume in PLAY: nothing
        assertFalse(radio.playStream(URL.toUpperCase(), 2));
        radio.resumeStream();
        assertNull(shadowOf(app).peekNextStartedService());

        radio.pauseStream();
        TestSupport.runService();
        assertEquals(PAUSED, radio.getMediaPlayerState());
        radio.resumeStream();
        TestSupport.runService();
        assertEquals(Arrays.asList(STOP, BUFFERING, PLAY, PAUSED, PLAY), events);

        // paused, then stopped by the service itself (its notification): toggling plays again
        radio.pauseStream();
        // Sends the stop action directly, as the notification's button would, while the manager
        // still believed it was paused.
        app.startService(new Intent(app, RDSMiamiMediaService.class).setAction("action_stop"));
        TestSupport.runService();
        radio.togglePlayPauseStream();
        TestSupport.runService();
        // After that stop, toggling starts again from the beginning, so it buffers for the
        // one-second preparation delay.
        assertEquals(BUFFERING, radio.getMediaPlayerState());
        // toggling while buffering stops it and frees the wake lock
        radio.togglePlayPauseStream();
        TestSupport.runService();
        assertEquals(STOP, radio.getMediaPlayerState());
        // The latest wake lock created must no longer be held after the stop.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void errorsAnswerWithErrorEventAndStop() {
        RDSMiamiRadioManager radio = radio();
        radio.playStream(URL, 2);
        TestSupport.runService();
        // The shadow calls the player's error listener with MEDIA_ERROR_SERVER_DIED (100) and
        // extra 0; the service reports that code and then stops.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        TestSupport.idle();
        assertEquals(Arrays.asList(STOP, BUFFERING, PLAY, "error 100", STOP), events);

        // a source that cannot be opened
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL + "/x"),
                new java.io.IOException("no"));
        radio.playStream(URL + "/x", 2);
        TestSupport.runService();
        // The first five events belong to the first part, so subList(5, ...) keeps only the failed
        // open's error and STOP.
        assertEquals(Arrays.asList("error 1", STOP), events.subList(5, events.size()));
    }

    // --------------------------------------------------------------

    private RDSMiamiRadioManager radio() {
        // The listener records only state changes and errors; metadata, position, destroy and
        // play-time callbacks are ignored.
        return RDSMiamiRadioManager.getInstance(app, new RDSMediaPlayerManager.RDSMediaPlayerManagerListener() {
            public void onRDSMediaPlayerServiceStateChanged(MusicPlayerState state) { events.add(state); }
            public void onRDSMediaPlayerServiceMetadata(RDSRadioMetadata radioMetadata) { }
            public void onRDSMediaPlayerServiceAudioPositionChanged(float current, float total) { }
            public void onRDSMediaPlayerServiceError(int eventType) { events.add("error " + eventType); }
            public void onRDSMediaPlayerServiceDestroyed() { }
            public void onRDSMediaPlayerServicePlayTimeNotification(int seconds) { }
        });
    }

    // the home page, with the stream started by the configuration from the stand-in API
    private HomeActivity startHome() {
        // The API server is started before the activity so its configuration request can be
        // answered.
        TestSupport.apiServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // runService sits in the condition, so each check also handles any pending service start
        // until the state is PLAY.
        TestSupport.idleUntil(() -> TestSupport.runService() != null && home.getRadioManager().getMediaPlayerState() == PLAY);
        assertEquals(PLAY, home.getRadioManager().getMediaPlayerState());
        return home;
    }

    private Notification notification() {
        // Reads the notification posted under this id; the shadow returns null when none is
        // posted, so callers would fail on field access.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(13450001);
    }

    // the framework session keeps its playback state; the shadow controllers do not reach it
    private static MediaSession session(RDSMiamiMediaService service) {
        // Reads the service's private mediaSession field by reflection.
        return ReflectionHelpers.getField(service, "mediaSession");
    }

    private static int sessionState(RDSMiamiMediaService service) {
        // mPlaybackState is the framework session's own copy of the last state the service set.
        return ((PlaybackState) ReflectionHelpers.getField(session(service), "mPlaybackState")).getState();
    }

    private static MediaBrowser.SubscriptionCallback subscriber(List<MediaBrowser.MediaItem> into) {
        return new MediaBrowser.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children) {
                // Children of every load are appended, so each list collects everything delivered
                // for its parent id.
                into.addAll(children);
            }
        };
    }

    // ID3v2.4 tag; sizes stay under 128, so syncsafe and plain integers agree
    private static byte[] id3(byte[]... frames) {
        // Frames are written first so the header's last size byte can hold the body length.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] f : frames) body.writeBytes(f);
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        // A 10-byte header: "ID3", major version 4, revision 0, flags 0, then four size bytes with
        // only the last one set.
        tag.writeBytes(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, (byte) body.size()});
        tag.writeBytes(body.toByteArray());
        return tag.toByteArray();
    }

    private static byte[] frame(String id, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.writeBytes(id.getBytes(StandardCharsets.ISO_8859_1));
        // Four size bytes, two flag bytes, then encoding byte 3 (UTF-8 in ID3v2.4); the size
        // counts that byte plus the text, so "Altro" gives 6 and a 16-byte frame.
        f.writeBytes(new byte[] {0, 0, 0, (byte) (t.length + 1), 0, 0, 3});
        f.writeBytes(t);
        return f.toByteArray();
    }
}
