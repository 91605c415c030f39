/*
 * Fetches JSON from the API on a new background thread per call and hands the parsed result to a
 * typed callback on the main thread. One shared instance holds the current RDSApiConfig, from
 * which the configuration and network-channels URLs are built; the current-channel call takes a
 * ready URL. Every public call goes through call(), which opens the connection, adds a Bearer
 * header when a token is given and parses 2xx bodies with Gson. answer() then posts the outcome to
 * the main looper. getInstance must have received a non-null config before the URL-building calls
 * run.
 */
package com.solterix.rds.library.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiConfigurationCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client delle API: ogni chiamata gira su un thread a parte e risponde sul main thread.
 */
public class RDSApi {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private static RDSApi _instance;

    /**
     * Read each time a URL is built, so a config replaced through getInstance affects later calls;
     * a request already started keeps the URL string it was given.
     */
    private RDSApiConfig config;
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so answer() runs callbacks on the UI thread whichever worker
     * thread finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    private RDSApi() {
    }

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    public static RDSApi getInstance(RDSApiConfig config) {
        // The first call creates the one shared client; later calls return the same object.
        if (_instance == null) {
            _instance = new RDSApi();
        }
        // Una config non null sostituisce quella tenuta; null la lascia com'è.
        if (config != null) {
            _instance.config = config;
        }
        return _instance;
    }

    public void callGetConfiguration(String token, RDSApiConfigurationCallback callback) {
        call(getBasePath() + "/" + config.getApiVersion() + "/" + config.getPage() + "/configuration?radio="
                + config.getRadio(), token, ConfigurationResponse.class, callback);
    }

    public void callGetNetworkChannels(String token, RDSApiNetworkChannelsCallback callback) {
        // Unlike the configuration URL, this path has no page segment and no radio query.
        call(getBasePath() + "/" + config.getApiVersion() + "/networkchannels", token,
                RDSApiNetworkChannelsResponse.class, callback);
    }

    public void callGetNetworkChannelCurrent(String url, String token, RDSApiNetworkChannelCurrentCallback callback) {
        // The URL is used as given; getBasePath and the config are not consulted.
        call(url, token, RDSApiNetworkChannelCurrentResponse.class, callback);
    }

    // --------------------------------------------------------------
    // Private methods
    // --------------------------------------------------------------

    private String getBasePath() {
        // La proprietà di sistema api.basepath, se presente, sostituisce l'host (v1 e v2).
        String override = System.getProperty("api.basepath");
        // The override replaces only the host prefix; the version and page segments are still
        // appended after it.
        if (override != null) return override;
        // useV2 picks which of the two configured hosts becomes the prefix.
        return config.isUseV2() ? config.getBasePathV2() : config.getBasePath();
    }

    private <T> void call(final String url, final String token, final Class<T> type, final RDSApiCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the connection fails before a response code arrives; answer() then
                // reports the exception text because error is set.
                int status = 0;
                T result = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (token != null) conn.setRequestProperty("Authorization", "Bearer " + token);
                    status = conn.getResponseCode();
                    // Bodies of non-2xx responses are not read, so result stays null and answer()
                    // decides by status alone.
                    if (status >= 200 && status < 300) {
                        Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                        // Gson fills the fields of type by matching JSON keys to field names or to
                        // their SerializedName values.
                        result = gson.fromJson(reader, type);
                        reader.close();
                    }
                } catch (Exception e) {
                    // errori di rete o di parsing
                    error = e.toString();
                } finally {
                    // Disconnect runs on both the success path and the exception path, after the
                    // body has been consumed.
                    if (conn != null) conn.disconnect();
                }
                // Runs after finally, so each call ends in a single posted answer.
                answer(callback, status, result, error);
            }
        }).start();
    }

    // Risponde sul main thread: 2xx onSuccess, 401 e 403 onUnauthorized, il resto onFailure.
    private <T> void answer(final RDSApiCallback<T> callback, final int status, final T result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An exception takes precedence over the status: a 200 whose body fails to parse
                // reaches onFailure with the exception text.
                if (error != null) {
                    callback.onFailure(error);
                } else if (status >= 200 && status < 300) {
                    callback.onSuccess(result);
                } else if (status == 401 || status == 403) {
                    // The status number is passed as text, e.g. "401".
                    callback.onUnauthorized(String.valueOf(status));
                } else {
                    callback.onFailure(String.valueOf(status));
                }
            }
        });
    }
}
