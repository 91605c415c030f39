/*
 * Drives the app's splash and home screens on the host: launch, play and stop through the media
 * service, share text, the channels screen, parsing of stream metadata, stream URL changes and a
 * mute button. The service never runs by itself here; TestSupport.runService hands it each intent
 * the app starts and runs the looper, so helpers poll with it until the player state they expect
 * is reported. Shared state is reset and the local API server started before each test. Helpers at
 * the end read labels, button images, share intents and media session updates.
 */
package it.rds.rdsmiami;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;


import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import it.rds.rdsmiami.common.datamanager.RDSMiamiDataManager;
import it.rds.rdsmiami.common.datamanager.RDSMiamiSettingsManager;
import it.rds.rdsmiami.common.media.RDSMiamiMediaService;
import it.rds.rdsmiami.main.HomeActivity;
import it.rds.rdsmiami.splash.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.apiServer();
    }

    /** The app loads its fonts, the splash opens the home screen, which shows the on-air page. */
    @Test
    public void launchShowsOnAirPage() {
        for (RDSMiamiApplication.FontStyle style : RDSMiamiApplication.FontStyle.values()) {
            // Every font style must resolve to a typeface.
            assertNotNull(RDSMiamiApplication.getTypeFace(style));
        }
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time let the splash start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("useStreaming", false));
        assertTrue(next.getBooleanExtra("autoPlay", false));
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, so it gets the same extras.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestSupport.idle();
        assertEquals("IN DIRETTA", label(R.id.titleLabel));
        assertEquals("La tua radio", label(R.id.subtitleLabel));
        // With nothing playing yet the button shows the play image.
        assertEquals(R.drawable.rdsmiami_play, buttonImage());
    }

    /** play/stop starts the stream through the service, then stops it; the image follows. */
    @Test
    public void playThenStop() {
        startStoppedHome();
        click(R.id.playStopButton, MusicPlayerState.PLAY);
        assertEquals(R.drawable.rdsmiami_pause, buttonImage());
        click(R.id.playStopButton, MusicPlayerState.STOP);
        assertEquals(R.drawable.rdsmiami_play, buttonImage());
    }

    /** Share offers the paused text while stopped, the playing one with the artist while playing. */
    @Test
    public void shareText() {
        startStoppedHome();
        // Stopped, the text names no artist.
        assertEquals("Ascolta la radio in diretta", share());

        click(R.id.playStopButton, MusicPlayerState.PLAY);
        // Playing but with no metadata yet, the paused text is kept.
        assertEquals("Ascolta la radio in diretta", share());
        // Three parts: the artist is the third.
        metadata("X*Song name*Artista");
        assertEquals("Sto ascoltando Artista alla radio", share());
    }

    /** The channels button opens the channels screen with the extras it reads, and it starts. */
    @Test
    public void channelsButtonOpensChannels() {
        startStoppedHome();
        home.findViewById(R.id.channelsButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RDSNetworkChannelsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MIAMI", intent.getStringExtra("sourceId"));
        // Stopped home, so the channels screen learns the stream was not playing.
        assertFalse(intent.getBooleanExtra("streamWasPlaying", true));
        assertEquals(RDSMiamiMediaService.class.getName(), intent.getStringExtra("mediaServiceClassName"));
        assertEquals(R.anim.slide_in_up, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        // Started with these extras, the channels screen stays open.
        assertFalse(Robolectric.buildActivity(RDSNetworkChannelsActivity.class, intent).setup().get().isFinishing());
    }

    /** "X*TITLE*Artist" and "Title*Artist" fill the labels and the media session; one part keeps the defaults. */
    @Test
    public void metadataParsing() {
        startStoppedHome();
        // Labels keep the trimmed text as sent, "SONG NAME", while the media session gets each
        // word capitalised, "Song Name", and the artist trimmed.
        assertArrayEquals(new String[] {"Song Name", "Artist"}, metadata("X*  SONG NAME *Artist "));
        assertEquals("SONG NAME", label(R.id.titleLabel));
        assertEquals("Artist", label(R.id.subtitleLabel));
        // Two parts mean title then artist, with the title capitalised.
        assertArrayEquals(new String[] {"Song", "Artist"}, metadata("song*Artist"));
        // Java's split drops the trailing empty part of "Song*", leaving one part, so the defaults
        // come back both in the session and on the label.
        assertArrayEquals(new String[] {"In diretta", "La tua radio"}, metadata("Song*"));
        assertEquals("La tua radio", label(R.id.subtitleLabel));
    }

    /** A configuration that changes the URL while playing restarts the stream on it; the same URL does not. */
    @Test
    public void changedUrlRestartsStream() {
        startStoppedHome();
        click(R.id.playStopButton, MusicPlayerState.PLAY);
        String url = home.getDataManager().getStreamUrl();

        home.onDMStreamUrlChanged(url);
        // The same URL starts no service intent.
        assertNull(shadowOf(app).getNextStartedService());

        // The new URL is stored first and then announced, and it is the stored value that the play
        // intent carries.
        RDSMiamiSettingsManager.getInstance(app).setStreamingUrlSetting(url + "_nuovo");
        home.onDMStreamUrlChanged(url + "_nuovo");
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("action_play", play.getAction());
        assertEquals(url + "_nuovo", play.getStringExtra("url"));
    }

    /** A mute button named by the launch intent flips its selected (muted) state on each tap. */
    @Test
    public void muteButtonToggles() {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("useStreaming", true)
                .putExtra("muteButtonId", R.id.channelsButton);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // the button is found once the on-air page stands, at the next start
        controller.pause().stop().restart().start().resume();
        ImageButton mute = controller.get().findViewById(R.id.channelsButton);
        mute.performClick();
        assertTrue(mute.isSelected());
        mute.performClick();
        assertFalse(mute.isSelected());
    }

    // ------------------------------------------------------------------------

    /** Home with the configuration already stored (so it starts nothing) and the service answering STOP. */
    private void startStoppedHome() {
        RDSMiamiDataManager data = RDSMiamiDataManager.getInstance(app);
        data.updateStreamUrl();
        TestSupport.idleUntil(() -> !data.getStreamUrl().isEmpty());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(() -> TestSupport.runService() != null
                && home.getRadioManager().getMediaPlayerState() == MusicPlayerState.STOP);
    }

    private void click(int id, MusicPlayerState expected) {
        home.findViewById(id).performClick();
        // Each poll hands pending intents to the service; idleUntil gives up after ten seconds
        // without failing, so the assertion after it catches a timeout.
        TestSupport.idleUntil(() -> TestSupport.runService() != null
                && home.getRadioManager().getMediaPlayerState() == expected);
        assertEquals(expected, home.getRadioManager().getMediaPlayerState());
    }

    /**
     * Taps share and returns the text of the send intent wrapped in the chooser, after checking
     * the chooser's title, action and type.
     */
    private String share() {
        home.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Condividi con", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Hands the text to HomeActivity as the manager does; answers the media session's title and artist. */
    private String[] metadata(String tit2) {
        // Earlier service intents are cleared so the next one read is the update this call causes.
        shadowOf(app).clearStartedServices();
        RDSRadioMetadata metadata = new RDSRadioMetadata();
        metadata.setTit2(tit2);
        home.onRDSMediaPlayerServiceMetadata(metadata);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("action_update", update.getAction());
        return new String[] {update.getStringExtra("titleText"), update.getStringExtra("subtitleText")};
    }

    private String label(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int buttonImage() {
        // Answers the resource id the play/stop button's drawable was created from.
        return shadowOf(((ImageButton) home.findViewById(R.id.playStopButton)).getDrawable()).getCreatedFromResId();
    }
}
