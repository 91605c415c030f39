package it.rds.rdsmiami;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.api.RDSApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import it.rds.rdsmiami.common.datamanager.RDSMiamiDataManager;
import it.rds.rdsmiami.common.datamanager.RDSMiamiRadioManager;
import it.rds.rdsmiami.common.datamanager.RDSMiamiSettingsManager;
import it.rds.rdsmiami.common.media.RDSMiamiMediaBrowser;
import it.rds.rdsmiami.common.media.RDSMiamiMediaService;
import stubs.ApiServer;

/**
 * Shared test setup: the host's part that Android plays on a device (a fresh app per test, the
 * audio device, the media service started by its intents) and the stand-in API server.
 */
public final class TestSupport {

    private static ApiServer server;
    private static ServiceController<RDSMiamiMediaService> service;
    private static int startId;

    private TestSupport() {
    }

    /**
     * Forgets the app's singletons, the broadcast manager bound to the last test's looper and the
     * service, and lets the shadow player play any source.
     */
    public static void reset() {
        for (Class<?> c : new Class<?>[] {RDSMiamiDataManager.class, RDSMiamiRadioManager.class,
                RDSMiamiSettingsManager.class, RDSMiamiMediaBrowser.class, RDSApi.class,
                LocalBroadcastManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        service = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Starts the stand-in API server once and points the app at it. */
    public static ApiServer apiServer() {
        try {
            if (server == null) server = new ApiServer(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.basepath", server.baseUrl());
        return server;
    }

    /**
     * Hands each intent sent to the media service to its controller (created once, as Android
     * would) and runs the main looper, until no intent is left; answers the service, or null.
     */
    public static RDSMiamiMediaService runService() {
        Intent intent;
        idle();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(RDSMiamiMediaService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
            idle();
        }
        return service == null ? null : service.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (HTTP answers come from real threads), 10 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }
}
