/*
 * Robolectric tests of the network-channels screen against the API server that TestSupport
 * provides. Each test resets shared state, starts the activity with an Intent naming the source
 * channel and the media service class, and waits with idleUntil for the asynchronous loads before
 * asserting. Started services and activities are read back through Robolectric shadows of the
 * application and activity. The last test drives SolterixImageView directly to check cache use and
 * the maxSize fit.
 */
package com.solterix.rds.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.view.RDSNetworkChannelsView;
import com.solterix.rds.library.view.SolterixImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import it.rds.rdsmiami.TestSupport;
import it.rds.rdsmiami.common.datamanager.RDSMiamiDataManager;
import it.rds.rdsmiami.common.media.RDSMiamiMediaService;

@RunWith(RobolectricTestRunner.class)
public class RDSNetworkChannelsActivityTest {

    /**
     * Robolectric's application, used both to build the intents and to read back the services the
     * screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;
    private ActivityController<RDSNetworkChannelsActivity> controller;
    private RDSNetworkChannelsActivity activity;

    @Before
    public void setUp() {
        // base is read after the reset, and later checks build the expected stream URLs and the
        // failing API path from it.
        TestSupport.reset();
        base = TestSupport.apiServer().baseUrl();
        // the app's data manager configures the API, as HomeActivity does before
        RDSMiamiDataManager.getInstance(app).updateStreamUrl();
    }

    /**
     * The tests pass "DUE", "due", "uno" and "MIAMI". "DUE" selecting the second channel shows the
     * match ignores case, and the MIAMI test expects an id with no channel to select the first
     * one.
     */
    private void start(String sourceId) {
        Intent intent = new Intent(app, RDSNetworkChannelsActivity.class)
                .putExtra("sourceId", sourceId)
                .putExtra("streamWasPlaying", false)
                .putExtra("mediaServiceClassName", RDSMiamiMediaService.class.getName());
        // setup() takes the activity through create, start, resume and visible, so its loads have
        // begun when start returns.
        controller = Robolectric.buildActivity(RDSNetworkChannelsActivity.class, intent).setup();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The first wait shows the channel list arrived; the second shows a song for the selected
     * channel is displayed.
     */
    private void loadChannels() {
        TestSupport.idleUntil(() -> ((ViewGroup) view(R.id.channelsContainer)).getChildCount() > 0);
        TestSupport.idleUntil(() -> text(R.id.songTitleLabel).length() > 0);
    }

    /**
     * The click goes to the channel image inside the row, which is the view the screen reacts to;
     * then the helper waits until a song title is shown.
     */
    private void tapChannel(int index) {
        ((ViewGroup) view(R.id.channelsContainer)).getChildAt(index).findViewById(R.id.channelImageView).performClick();
        TestSupport.idleUntil(() -> text(R.id.songTitleLabel).length() > 0);
    }

    /**
     * A channel counts as selected when its selectedView is visible.
     */
    private boolean marked(int index) {
        return ((ViewGroup) view(R.id.channelsContainer)).getChildAt(index).findViewById(R.id.selectedView).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the drawable resource the button's image was created from, read through
     * Robolectric's drawable shadow, so icons are compared by resource id.
     */
    private int buttonImage() {
        return shadowOf(((ImageView) view(R.id.playStopButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsChannelsSelectsSourceIdAndShowsItsSong() {
        start("DUE");
        loadChannels();

        // The server's data holds two channels; "DUE" marks index 1 only.
        assertEquals(2, ((ViewGroup) view(R.id.channelsContainer)).getChildCount());
        assertTrue(marked(1) && !marked(0));
        assertEquals("Canale Due", text(R.id.channelNameLabel));
        // The title and artist checks accept any song of that channel's list rather than one fixed
        // answer.
        assertTrue(Arrays.asList("Ritmo lento", "Mezzogiorno").contains(text(R.id.songTitleLabel)));
        assertTrue(Arrays.asList("Duo Brezza", "Anna Sole").contains(text(R.id.songArtistLabel)));
        SolterixImageView cover = view(R.id.currentSongView).findViewById(R.id.songImageView);
        TestSupport.idleUntil(() -> cover.getDrawable() != null);
        // The cover comes from an asynchronous load, so its width is checked only after the
        // drawable appears.
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        // tapping the other channel selects it and shows its song
        tapChannel(0);
        assertTrue(marked(0) && !marked(1));
        assertEquals("Canale Uno", text(R.id.channelNameLabel));
        assertTrue(Arrays.asList("Notte chiara", "Caffè al mare", "Strada calda", "Luci di sera").contains(text(R.id.songTitleLabel)));
    }

    @Test
    public void playThenStopSendsIntentsToTheNamedService() {
        start("MIAMI"); // as the app does: no such channel, so the first
        loadChannels();

        view(R.id.playStopButton).performClick();
        // getNextStartedService removes and returns the oldest recorded service intent, so each
        // check consumes one intent in start order.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("action_play", play.getAction());
        assertEquals(RDSMiamiMediaService.class.getName(), play.getComponent().getClassName());
        // The first channel's stream is base + "/stream/uno", sent as the "url" extra of the play
        // intent.
        assertEquals(base + "/stream/uno", play.getStringExtra("url"));
        assertEquals(R.drawable.networkchannels_stop, buttonImage());

        // another channel while playing: its stream plays instead
        tapChannel(1);
        // Changing channel while playing sends the second stream's URL, and the button keeps its
        // stop icon.
        assertEquals(base + "/stream/due", shadowOf(app).getNextStartedService().getStringExtra("url"));
        assertEquals(R.drawable.networkchannels_stop, buttonImage());

        view(R.id.playStopButton).performClick();
        assertEquals("action_stop", shadowOf(app).getNextStartedService().getAction());
        assertEquals(R.drawable.networkchannels_play, buttonImage());
    }

    @Test
    public void opensAnInstalledChannelAppOrItsStorePage() throws Exception {
        // The first channel's package gets an activity with a MAIN/LAUNCHER filter in the shadow
        // package manager, so the screen finds a launch intent for it. The second channel's
        // package has none and gets the store path.
        ComponentName main = new ComponentName("it.esempio.canaleuno", "it.esempio.canaleuno.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        start("uno");
        loadChannels();

        // "Apri" labels the button for an installed channel app, "Scarica" for one that is not
        // installed.
        assertEquals("Apri", text(R.id.openButton));
        view(R.id.openButton).performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        tapChannel(1);
        assertEquals("Scarica", text(R.id.openButton));
        view(R.id.openButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=it.esempio.canaledue", store.getDataString());
    }

    @Test
    public void closeStopsTheStreamAndFinishes() {
        start("uno");
        loadChannels();

        view(R.id.closeButton).performClick();

        assertEquals("action_stop", shadowOf(app).getNextStartedService().getAction());
        // One tap on close both sends a stop to the service and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsEmptyStateAndReloadsOnNextStart() {
        // Points the API at base + "/assente", under which the channel load fails, as the empty
        // label then shows.
        System.setProperty("api.basepath", base + "/assente");
        start("uno");
        TestSupport.idleUntil(() -> view(R.id.emptyLabel).getVisibility() == View.VISIBLE);

        RDSNetworkChannelsView channelsView = view(R.id.channelsView);
        assertEquals(View.VISIBLE, view(R.id.emptyLabel).getVisibility());
        // needToRefresh stays true after the failed load, marking the list for a retry.
        assertTrue(channelsView.needToRefresh());

        System.setProperty("api.basepath", base);
        // stop().start() runs onStop and onStart again. With the base path restored, the reload
        // succeeds, clears the flag and hides the empty label.
        controller.stop().start();
        loadChannels();
        assertFalse(channelsView.needToRefresh());
        assertEquals(View.GONE, view(R.id.emptyLabel).getVisibility());
    }

    @Test
    public void songAnswerForAnotherChannelIsIgnored() {
        start("due");
        loadChannels();
        String title = text(R.id.songTitleLabel);

        // Builds a song through Gson the way an API answer would arrive and hands it to the view
        // tagged for "uno" while "due" is selected; the shown title must not change.
        RDSNetworkChannelCurrentSongDTO song = new Gson().fromJson("{\"title\":\"Altro\",\"artist\":\"Altri\"}", RDSNetworkChannelCurrentSongDTO.class);
        ((RDSNetworkChannelsView) view(R.id.channelsView)).updateWithCurrentSong(song, null, null, "uno");

        assertEquals(title, text(R.id.songTitleLabel));
    }

    @Test
    public void cachedBitmapIsUsedWithoutDownloadAndDownloadsFitMaxSize() {
        SolterixImageView image = new SolterixImageView(app);
        Bitmap cached = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // nothing listens on port 1: only the cache can answer
        RDSApplication.getMemoryCache().put("http://127.0.0.1:1/x.png", cached);
        image.downloadBitmap("http://127.0.0.1:1/x.png", RDSApplication.getMemoryCache(), Bitmap.Config.ARGB_8888, 640, null, null);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        // assertSame shows the very cached instance is displayed, with no decode or copy.
        assertSame(cached, ((BitmapDrawable) image.getDrawable()).getBitmap());

        String url = base + "/images/copertina.png?piccola";
        // The first task already finished and cleared bitmapTask, so this call cancels nothing. It
        // asks for RGB_565 pixels and a 32-pixel limit.
        image.downloadBitmap(url, RDSApplication.getMemoryCache(), Bitmap.Config.RGB_565, 32, null, null);
        // Waits until the downloaded bitmap replaces the cached one in the view.
        TestSupport.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != cached);
        Bitmap loaded = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Width 32 shows the image was fitted to maxSize, and the config shows RGB_565 was used.
        // The last check shows the result was cached under the full url, query included.
        assertEquals(32, loaded.getWidth());
        assertEquals(Bitmap.Config.RGB_565, loaded.getConfig());
        assertSame(loaded, RDSApplication.getMemoryCache().get(url));
    }
}
