package it.rds.rdsmiami.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RDSMiamiAnimViewTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.apiServer();
    }

    /** The on-air page plays its video once resumed, sizes it to 320:658, and releases it on stop. */
    @Test
    public void onAirPagePlaysAndReleasesVideo() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idle();
        RDSMiamiAnimView video = home.get().findViewById(R.id.videoView);
        View player = video.findViewById(R.id.player_view);
        assertTrue(video.isPlaying());
        int w = home.get().findViewById(R.id.mainContainer).getWidth();
        assertEquals((int) (658 * ((float) w / 320)), player.getLayoutParams().height);

        home.pause().stop();
        assertFalse(video.isPlaying());
    }

    /** A video that cannot be opened hides the player and leaves the background image. */
    @Test
    public void failedVideoHidesPlayer() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idle();
        RDSMiamiAnimView video = home.get().findViewById(R.id.videoView);
        video.loadVideo(video.getContext(), "asset:///assente.mp4", R.id.player_view, -1, true);
        assertFalse(video.isPlaying());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.backgroundImageView).getVisibility());
    }

    /** Top margin: gap to a taller target (100 less below ratio 1.7, 80 below 1.76) or to a shorter one. */
    @Test
    public void videoMarginRule() {
        RDSMiamiAnimView view = new RDSMiamiAnimView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1080, 1920);
        assertEquals(300, view.getVideoMarginWithSize(1080, 2220));  // taller target, ratio 1.78
        assertEquals(300, view.getVideoMarginWithSize(1080, 1620));  // shorter target
        view.layout(0, 0, 1080, 1890);
        assertEquals(250, view.getVideoMarginWithSize(1080, 2220));  // ratio below 1.76: 80 less
        view.layout(0, 0, 1080, 1800);
        assertEquals(320, view.getVideoMarginWithSize(1080, 2220));  // ratio below 1.7: 100 less
    }

    /** A view recreated for the same fragment is sized again: share button raised by a quarter width. */
    @Test
    public void recreatedOnAirViewIsSized() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment onAir = fm.findFragmentById(R.id.homeFrameLayout);
        fm.beginTransaction().detach(onAir).commitNow();
        fm.beginTransaction().attach(onAir).commitNow();
        TestSupport.idle();
        int w = home.findViewById(R.id.mainContainer).getWidth();
        View share = home.findViewById(R.id.shareButton);
        assertEquals((int) (-w * 0.25f), ((ViewGroup.MarginLayoutParams) share.getLayoutParams()).topMargin);
    }
}
