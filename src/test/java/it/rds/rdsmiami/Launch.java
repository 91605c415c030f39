/*
 * Runs the app on the host from the splash to the home screen and writes screenshots and state to
 * the console. After ten seconds of looper time the splash's next intent builds home; the loop
 * then feeds the media service its intents until the player reports PLAY. Each screenshot lays the
 * window out at the display size, draws it into a bitmap and saves a PNG under target/screens.
 */
package it.rds.rdsmiami;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import it.rds.rdsmiami.common.datamanager.RDSMiamiRadioManager;
import it.rds.rdsmiami.main.HomeActivity;
import it.rds.rdsmiami.splash.SplashScreen;

/**
 * Starts the app as Android would, with Robolectric as the host: the splash, then the screen it
 * opens, with the media service answering its intents and the stand-in API server as the API.
 * Run: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        TestSupport.reset();
        // The printed address is where the app's API calls go during this run.
        System.out.println("API stand-in at " + TestSupport.apiServer().baseUrl());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        screenshot(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RDSMiamiRadioManager radio = home.getRadioManager();
        // runService must be called on each pass, or the play intent never reaches the service and
        // PLAY is never reported.
        TestSupport.idleUntil(() -> {
            TestSupport.runService();
            return radio.getMediaPlayerState() == com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState.PLAY;
        });

        // idleUntil ends after ten seconds without failing, so these lines print whatever state
        // was reached.
        System.out.println("Title: " + ((TextView) home.findViewById(R.id.titleLabel)).getText());
        System.out.println("Subtitle: " + ((TextView) home.findViewById(R.id.subtitleLabel)).getText());
        System.out.println("Player: " + radio.getMediaPlayerState());
        screenshot(home, "home");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        // No real display lays the window out here, so it is measured and laid out at exactly the
        // display's size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if it is missing, or the stream cannot be opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
