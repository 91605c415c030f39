/*
 * Shows a list of network channels and drives a separately named media service to play or stop a
 * channel's stream. On the first start, or when the view asks for a refresh, it reads the source
 * id, the playing flag and the service class name from the launch intent, then fetches the channel
 * list. Picking a channel fetches its current, previous and next songs, and the play/pause and
 * close actions send start or stop intents to the service. The isPlaying flag mirrors whether the
 * last start or stop request was sent without an exception.
 */
package com.solterix.rds.library.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.solterix.rds.library.R;
import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.view.RDSNetworkChannelsView;

import java.util.List;
import java.util.Locale;

/**
 * Questa activity gestisce le funzioni relative ai canali di rete.
 * Mostra l'oggetto {@link RDSNetworkChannelsView}.
 * <p>
 * Arrivo con un intent con extra "sourceId", "streamWasPlaying", "mediaServiceClassName".
 * </p>
 */
public class RDSNetworkChannelsActivity extends RdsActivity implements RDSNetworkChannelsView.RDSNetworkChannelsListener {

    private RDSNetworkChannelsView channelsView;
    private String sourceId;
    private boolean streamWasPlaying;
    private String mediaServiceClassName;
    private boolean firstStartup;

    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.networkchannels_activity);
        firstStartup = true;
        isPlaying = false;

        lookupUI();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        lookupUI();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // This runs after super.attachBaseContext because getContentResolver needs the base
        // context attached. A system font scale above 1.0 is capped at 1.0, only on API 17 or
        // newer.
        float fontSize = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        // The override is built and applied only in this branch, so the Italian locale is also
        // forced only when the system font scale is above 1.0.
        if (fontSize > 1.) {
            Configuration conf = new Configuration();
            conf.fontScale = 1.0f;
            conf.locale = new Locale("it", "IT");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                applyOverrideConfiguration(conf);
            }
        }
    }

    protected void lookupUI() {
        // Called from both onCreate and onPostCreate; the null check makes the second call a
        // no-op, so the listener is registered once.
        if (channelsView == null) {
            channelsView = findViewById(R.id.channelsView);
            channelsView.setListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On later starts this returns early when the view is missing or reports no refresh
        // needed, so the extras are re-read and channels reloaded only on the first start or on
        // request.
        if (!firstStartup && (channelsView == null || !channelsView.needToRefresh())) {
            return;
        }

        firstStartup = false;

        // getExtras() is used without a check, so the launching intent must carry extras.
        sourceId = getIntent().getExtras().getString("sourceId");
        streamWasPlaying = getIntent().getExtras().getBoolean("streamWasPlaying");
        mediaServiceClassName = getIntent().getExtras().getString("mediaServiceClassName");

        updateNetworkChannels();
    }

    private void updateNetworkChannels() {

        final RDSApi api = RDSApi.getInstance(null);
        // Success, failure and unauthorized all end in updateWithChannels; null is passed on any
        // error or when the response itself is null, leaving the view to handle an empty state.
        api.callGetNetworkChannels(null, new RDSApiNetworkChannelsCallback() {

            @Override
            public void onSuccess(RDSApiNetworkChannelsResponse result) {
                updateWithChannels(result != null ? result.getItems() : null);
            }

            @Override
            public void onFailure(String errorCode) {
                updateWithChannels(null);
            }

            @Override
            public void onUnauthorized(String errorCode) {
                updateWithChannels(null);
            }

        });
    }

    private void updateNetworkChannelCurrent(String url, final String channelID) {
        final RDSApi api = RDSApi.getInstance(null);
        // channelID is captured as final so each callback can tell the view which channel the
        // result belongs to; every non-success outcome clears that channel's song info.
        api.callGetNetworkChannelCurrent(url, null, new RDSApiNetworkChannelCurrentCallback() {

            @Override
            public void onSuccess(RDSApiNetworkChannelCurrentResponse result) {
                updateWithChannelCurrent(result, channelID);
            }

            @Override
            public void onFailure(String errorCode) {
                updateWithChannelCurrent(null, channelID);
            }

            @Override
            public void onUnauthorized(String errorCode) {
                updateWithChannelCurrent(null, channelID);
            }

        });
    }

    public void updateWithChannels(List<RDSNetworkChannelDTO> items) {
        if (channelsView != null) {
            channelsView.updateWithChannels(items, sourceId);
        }
    }

    public void updateWithChannelCurrent(RDSApiNetworkChannelCurrentResponse response, String appID) {
        // Song fields are passed through only when both the response and the channel id exist;
        // otherwise the view gets nulls for that id.
        if (response != null && appID != null) {
            channelsView.updateWithCurrentSong(response.getCurrentSong(), response.getPreviousSong(), response.getNextSong(), appID);
        } else {
            channelsView.updateWithCurrentSong(null, null, null, appID);
        }
    }

    @Override
    public void onSelectedChannel(RDSNetworkChannelDTO channel) {
        if (channel != null) {
            // A channel without a current-song URL gets its song info cleared. With a URL, and a
            // stream already playing, the stream switches to the newly selected channel.
            if (channel.getCurrentUrl() != null && channel.getCurrentUrl().length() > 0) {
                updateNetworkChannelCurrent(channel.getCurrentUrl(), channel.getAppID());
                if (isPlaying) {
                    playStream(channelsView.singleAudioFromChannel(channel));
                }
            } else {
                channelsView.updateWithCurrentSong(null, null, null, channel.getAppID());
            }
        }
    }

    @Override
    public void onSelectedChannelPlayPause(SingleAudioDTO singleAudio) {
        if (singleAudio.isPlaying()) {
            singleAudio.setPlaying(false);
            stopStream();
        } else {
            // Shown as playing only when the service was started.
            playStream(singleAudio);
            singleAudio.setPlaying(isPlaying);
        }
        if (channelsView != null) {
            channelsView.updatePlayingStatus(singleAudio);
        }
    }


    @Override
    public void onOpenChannel(String packageName) {
        try {
            // Any exception from the lookup or launch is only logged, so the user stays on this
            // screen.
            Intent intent = getPackageManager().getLaunchIntentForPackage (packageName);
            startActivity(intent);
        } catch (Exception ex) {
            Log.e("RDSActivity", ex.getMessage());
        }
    }


    @Override
    public void onDownloadChannel(String packageName) {
        try {
            try {
                // The store app's market scheme is tried first. If no activity handles it, the web
                // store page is opened instead, and any other failure is logged by the outer
                // catch.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
            catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } catch (Exception ex) {
            Log.e("RDSActivity", ex.getMessage());
        }
    }


    @Override
    public void onClose() {
        // The stream is stopped before finishing so the service is not left playing after the
        // screen closes.
        stopStream();
        finish();
    }

    private void playStream(SingleAudioDTO singleAudio) {
        try {
            // The service class is resolved by name from the intent extra. A missing or null name
            // throws, is logged, and leaves isPlaying unchanged.
            Class<?> c = Class.forName(mediaServiceClassName);
            Intent intent = new Intent(getApplicationContext(), c);
            intent.setAction("action_play");
            intent.putExtra("url", singleAudio.getObjUrl());
            intent.putExtra("contentType", 2);
            startForegroundService(getApplicationContext(), intent, "PLAY");
            // This is reached only if the start call did not throw, which the play/pause handler
            // relies on when it copies isPlaying into the audio item.
            isPlaying = true;
        } catch (Exception ex) {
            Log.e("RDSActivity", ex.getMessage());
        }
    }

    private void stopStream() {
        try {
            Class<?> c = Class.forName(mediaServiceClassName);
            Intent intent = new Intent(getApplicationContext(), c);
            intent.setAction("action_stop");
            startForegroundService(getApplicationContext(), intent, "STOP");
            // Cleared only after the stop intent is sent, so a failed lookup keeps the previous
            // playing state.
            isPlaying = false;
        } catch (Exception ex) {
            Log.e("RDSActivity", ex.getMessage());
        }

    }

    private void startForegroundService(Context context, Intent intent, String serviceStatus) {
        Log.d("RDSActivity", "startForegroundService " + serviceStatus);
        if (context != null) {
            // On API 26 and newer startForegroundService is used; older versions fall back to
            // startService. A null context only logs and sends nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            Log.e("RDSActivity", "context is null");
        }
    }
}
