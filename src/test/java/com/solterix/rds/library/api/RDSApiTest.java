/*
 * Exercises the network channel calls of the API client against a local HTTP server. Setup resets
 * shared state, starts the test API server, and lets the app's data manager fetch its stream
 * configuration before the client is taken. Calls answer on other threads, so each test polls the
 * main looper until a callback has fired. The Answer callback records which of its three methods
 * ran and any result, and its two subclasses bind it to the callback types the client methods
 * expect.
 */
package com.solterix.rds.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;

import it.rds.rdsmiami.TestSupport;
import it.rds.rdsmiami.common.datamanager.RDSMiamiDataManager;

@RunWith(RobolectricTestRunner.class)
public class RDSApiTest {

    private RDSApi api;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.apiServer();
        // the app's data manager configures the client, as before the channels screen opens
        RDSMiamiDataManager data = RDSMiamiDataManager.getInstance(RuntimeEnvironment.getApplication());
        data.updateStreamUrl();
        // An empty stream URL means the configuration has not arrived yet; the client is only
        // taken once it has.
        TestSupport.idleUntil(() -> !data.getStreamUrl().isEmpty());
        api = RDSApi.getInstance(null);
    }

    @Test
    public void networkChannelsListsTheServersChannels() {
        Channels channels = new Channels();
        api.callGetNetworkChannels(null, channels);
        // The answer comes from a real HTTP thread, so the looper is run until a callback has set
        // answer.
        TestSupport.idleUntil(() -> channels.answer != null);
        List<RDSNetworkChannelDTO> items = channels.result.getItems();
        assertEquals("Canale Uno", items.get(0).getName());
        assertEquals("Canale Due", items.get(1).getName());

        Current current = new Current();
        // The second channel's own current URL is followed, which checks that the list carries
        // usable links.
        api.callGetNetworkChannelCurrent(items.get(1).getCurrentUrl(), null, current);
        TestSupport.idleUntil(() -> current.answer != null);
        assertNotNull(current.result.getCurrentSong().getTitle());
    }

    @Test
    public void errorStatusesGoToTheirCallbacks() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The status is the request path without its slash, so "/401" answers 401 and "/500"
            // answers 500, both with no body.
            x.sendResponseHeaders(Integer.parseInt(x.getRequestURI().getPath().substring(1)), -1);
            x.close();
        });
        server.start();
        // Port 0 lets the system pick a free port, which is read back here.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Current unauthorized = new Current();
        Current failed = new Current();
        api.callGetNetworkChannelCurrent(base + "401", null, unauthorized);
        api.callGetNetworkChannelCurrent(base + "500", null, failed);
        TestSupport.idleUntil(() -> unauthorized.answer != null && failed.answer != null);
        server.stop(0);
        // A 401 reaches onUnauthorized and a 500 reaches onFailure, each with the code as text.
        assertEquals("unauthorized 401", unauthorized.answer);
        assertEquals("failure 500", failed.answer);
    }

    /**
     * Records the outcome as "success", "failure <code>" or "unauthorized <code>", so one string
     * tells which callback fired and with what.
     */
    private static class Answer<T> implements RDSApiCallback<T> {
        String answer;
        T result;

        public void onSuccess(T result) {
            this.result = result;
            answer = "success";
        }

        public void onFailure(String errorCode) {
            answer = "failure " + errorCode;
        }

        public void onUnauthorized(String errorCode) {
            answer = "unauthorized " + errorCode;
        }
    }

    private static class Channels extends Answer<RDSApiNetworkChannelsResponse> implements RDSApiNetworkChannelsCallback {
    }

    private static class Current extends Answer<RDSApiNetworkChannelCurrentResponse> implements RDSApiNetworkChannelCurrentCallback {
    }
}
