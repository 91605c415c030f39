/*
 * Tests how RDSMiamiDataManager turns a configuration response into stream URLs stored in
 * RDSMiamiSettingsManager. The first test runs the whole path: HomeActivity against the local API
 * server, then the media service reaching PLAY. The second calls parseConfiguration directly and
 * records what the listener receives. TestSupport.reset runs before each test so shared state
 * starts over, and the settings singleton is fetched after it.
 */
package it.rds.rdsmiami.common.datamanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.media.service.RDSMediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.rds.rdsmiami.TestSupport;
import it.rds.rdsmiami.main.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class RDSMiamiDataManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RDSMiamiSettingsManager settings;

    @Before
    public void setUp() {
        TestSupport.reset();
        settings = RDSMiamiSettingsManager.getInstance(app);
    }

    @Test
    public void homeStartStoresConfigurationAndStartsStream() {
        String base = TestSupport.apiServer().baseUrl();
        Intent intent = new Intent(app, HomeActivity.class).putExtra("useStreaming", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Configuration arrives asynchronously, so the looper runs until a streaming URL is
        // stored; otherwise the asserts below could run before the response is handled.
        TestSupport.idleUntil(() -> !settings.getStreamingUrlSetting().isEmpty());

        assertEquals(base + "/stream/miami", settings.getStreamingUrlSetting());
        assertEquals(base + "/stream/miami_hd", settings.getHDStreamingUrlSetting());
        // The player state is read only after TestSupport.runService, so the play request started
        // by HomeActivity has been handled by the media service.
        TestSupport.runService();
        assertEquals(RDSMediaService.MusicPlayerState.PLAY, home.getRadioManager().getMediaPlayerState());
    }

    @Test
    public void parseConfigurationKeepsUrlsAndFiresOnlyOnRealChange() {
        RDSMiamiDataManager dm = RDSMiamiDataManager.getInstance(app);
        List<String> fired = new ArrayList<>();
        dm.setListener(fired::add);
        settings.setStreamingUrlSetting("http://a/radio");
        settings.setHDStreamingUrlSetting("http://a/hd");

        // Empty strings and absent fields must both leave the stored URLs unchanged, as checked
        // just below.
        parse(dm, "{'stream_url':'','stream_url_hd':''}");
        parse(dm, "{}");
        assertEquals("http://a/radio", settings.getStreamingUrlSetting());
        assertEquals("http://a/hd", settings.getHDStreamingUrlSetting());

        // Neither of these may reach the listener: the same URL in other letter case, and a new HD
        // URL alone, which is still stored.
        parse(dm, "{'stream_url':'HTTP://A/RADIO'}");
        parse(dm, "{'stream_url':'http://a/radio','stream_url_hd':'http://a/hd2'}");
        assertEquals("http://a/hd2", settings.getHDStreamingUrlSetting());
        assertEquals(0, fired.size());

        // Only a standard URL that really differs fires the listener, once, with the new URL as
        // its argument.
        parse(dm, "{'stream_url':'http://b/radio'}");
        assertEquals(List.of("http://b/radio"), fired);
    }

    /**
     * Gson accepts the single-quoted JSON used by these tests and maps it onto
     * ConfigurationResponse fields.
     */
    private static void parse(RDSMiamiDataManager dm, String json) {
        dm.parseConfiguration(new Gson().fromJson(json, ConfigurationResponse.class));
    }
}
