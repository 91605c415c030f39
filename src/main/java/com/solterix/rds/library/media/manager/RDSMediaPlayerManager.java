/*
 * Drives a separate playback service from the app side by sending it commands and relaying its
 * broadcasts back to a listener. Each control method builds an Intent with an action string and
 * extras and delivers it by starting the configured service class. In the other direction, a
 * receiver registered with LocalBroadcastManager under broadcastIntentId decodes each broadcast's
 * "message" extra, caches the reported player state and forwards the event. Most commands check
 * that cached state, which starts as STOP and changes only when the service reports. Starting a
 * stream also takes a Wi-Fi lock and a partial wake lock, and stopping releases both.
 */
package com.solterix.rds.library.media.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaServiceUtil;

import java.util.Date;

public class RDSMediaPlayerManager {
    private static final String TAG = "RDSMediaPlayerManager";

    /**
     * Needed for every Intent, service start, system service lookup and receiver registration;
     * destroy sets it to null.
     */
    private Context context;
    private Class serviceClass; // las clase del media service

    /**
     * May be null; each callback in the receiver checks it first, so events with no listener are
     * dropped.
     */
    private RDSMediaPlayerManagerListener listener;

    /**
     * Action the receiver filters on, so only local broadcasts sent with exactly this action reach
     * the manager.
     */
    private String broadcastIntentId;

    private BroadcastReceiver messageReceiver;

    /**
     * Last state reported by the service. Only init and the receiver write it, so commands act on
     * what the service last broadcast, not on what was just requested.
     */
    private RDSMediaService.MusicPlayerState currentMediaPlayerState;

    /**
     * URL of the last stream whose play intent was dispatched. It is used to skip restarting the
     * same URL and to replay from togglePlayPauseStream.
     */
    private String currentStreamingUrl;
    /**
     * Both locks are created lazily on the first play and then reused for the manager's lifetime.
     */
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    /**
     * Local pause flag. It is set by pauseStream and cleared by resume, stop, a new play and any
     * STOP broadcast; togglePlayPauseStream reads it before the cached state.
     */
    private boolean isPaused;

    /**
     * init runs inside the constructor, so by the time this returns the receiver is registered and
     * a state request has been sent.
     */
    protected RDSMediaPlayerManager(Context context, Class serviceClass, String broadcastIntentId, RDSMediaPlayerManagerListener listener){
        Log.d(TAG, "create serviceClass="+serviceClass.getName()+"    broadcastIntentId="+broadcastIntentId);
        this.context = context;
        this.broadcastIntentId = broadcastIntentId;
        this.listener = listener;
        this.serviceClass = serviceClass;
        init();
    }

    /**
     * The receiver reads this field on each event, so a replacement listener receives every event
     * from the next broadcast on.
     */
    public void setListener(RDSMediaPlayerManagerListener listener) {
        this.listener = listener;
    }

    // Al inicializarse el Manager se registra para recibir notificaciones
    protected void init(){
        Log.d(TAG, "init");
        // The receiver is registered before the state request goes out, so the service's state
        // broadcast has somewhere to land.
        initMessageReceiver();
        isPaused = false;
        currentMediaPlayerState = RDSMediaService.MusicPlayerState.STOP;
        requestPlayerState();
    }

    /**
     * Re-registers the receiver and asks the service to report again. The old receiver is
     * unregistered first, so repeated calls never leave duplicate receivers.
     */
    public void checkStatus(){
        initMessageReceiver();
        requestPlayerState();
    }

    // Al destruirse el Manager
    public void destroy(){
        // stopStream runs while context is still set because it needs context to send the stop
        // intent; it sends nothing if the cached state is already STOP.
        stopStream();
        destroyMessageReceiver();
        listener = null;
        context = null;
    }

    /**
     * Every command, including state queries and pauses, passes through here. On API 26 and later
     * it uses startForegroundService, for which the platform expects the started service to call
     * startForeground shortly afterwards.
     */
    private void startForegroundService(Intent serviceIntent, String action){
        Log.d(TAG, "startForegroundService " + action);
        if(context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } else {
            Log.e(TAG, "context is null");
        }
    }

    private void setStreamUrl(String url){
        currentStreamingUrl = url;
    }

    /**
     * The reply is a "/rds_mediasrv_statechanged_event" broadcast, which updates
     * currentMediaPlayerState through the receiver.
     */
    public void requestPlayerState(){
        if(context != null) {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_playerstate");
            startForegroundService(serviceIntent, "action_playerstate");
        }else{
            Log.e(TAG, "context is null");
        }
    }

    /**
     * Returns true once the play intent has been handed to the platform, not once audio starts. It
     * returns false if context or serviceClass is null or if building and sending throws.
     */
    private boolean initStreaming(String url, int contentType, Date seekToDate){
        Log.d(TAG, "initStreaming");
        isPaused = false;
        boolean result = false;
        Log.d(TAG, "initStreaming STREAM URL " + url);
        if(context!=null && serviceClass != null) {
            try {
                Intent serviceIntent = new Intent(context, serviceClass);
                serviceIntent.setAction("action_play");
                serviceIntent.putExtra("url", url);
                serviceIntent.putExtra("contentType", contentType);
                // seekToDate is attached only when given; the extras for activity and notification
                // text are likewise optional.
                if (seekToDate != null) {
                    serviceIntent.putExtra("seekToDate", seekToDate);
                }
                if(context instanceof Activity)
                    serviceIntent.putExtra("activityClassName",  context.getClass());

                // Resource lookups sit in their own try, so a missing string or drawable only
                // drops those extras and the play intent is still sent.
                try {
                    serviceIntent.putExtra("titleText", context.getString(RDSMediaServiceUtil.getStringResIdByName("mediasession_title", context)));
                    serviceIntent.putExtra("subtitleText", context.getString(RDSMediaServiceUtil.getStringResIdByName("mediasession_sub_title", context)));
                    serviceIntent.putExtra("defResId", RDSMediaServiceUtil.getDrawableResIdByName("img_notifica", context));
                }catch(Exception exc){
                    Log.w(TAG, "retrieving resources for notification "+exc.getMessage());
                }
                // Both locks are taken before the service is started and stay held until
                // stopStream releases them.
                initWifiLock();
                initWakeLock();
                startForegroundService(serviceIntent, "action_play");
                result = true;
            } catch (Exception exc) {
                Log.e(TAG, "initStreaming " + exc.getMessage());
                exc.printStackTrace();
            }
        }else{
            Log.e(TAG, "initStreaming context or serviceClass NULL");
        }
        return result;
    }

    private boolean playStream(String url){
        currentStreamingUrl = url;
        return playStream();
    }
    /**
     * Replays the stored URL with content type 2. If no URL was ever stored, the public overload
     * rejects the null and returns false.
     */
    private boolean playStream(){
        return playStream(currentStreamingUrl, 2);
    }

    public boolean playStream(String url, int contentType){
        return playStream(url, contentType, null);
    }
    public boolean playStream(String url, int contentType, Date seekToDate){
        Log.d(TAG,"playStream "+url+" - seekToDate="+(seekToDate != null ? seekToDate.toString() : "NO"));
        boolean result = false;
        // A null or empty URL is rejected without contacting the service, and the method returns
        // false.
        if(url != null && url.length() > 0) {
            RDSMediaService.MusicPlayerState currentPlayerState = getMediaPlayerState();
            // When the player is in PLAY or BUFFERING, a new stream starts only if the stored URL
            // is non-null and differs from the requested one, ignoring case. In any other state
            // the request always proceeds. The URL of each started stream is stored below.
            boolean needToStream = currentPlayerState == RDSMediaService.MusicPlayerState.PLAY || currentPlayerState == RDSMediaService.MusicPlayerState.BUFFERING ?
                    (currentStreamingUrl != null ? !currentStreamingUrl.equalsIgnoreCase(url) : false) : true;
            // start play only if not playing or url changed
            if(needToStream) {
                result = initStreaming(url, contentType, seekToDate);
                if (!result)
                    Log.w(TAG, "playStream failed");
                else
                    setStreamUrl(url);
            }
        }else{
            Log.w(TAG, "playStream url is empty");
        }
        return result;
    }

    /**
     * The cached state is not changed here; it stays as it was until the service broadcasts STOP.
     * Calling this again before that broadcast sends another stop intent.
     */
    public void stopStream(){
        Log.d(TAG, "stopStream");
        // Any state but STOP (PLAY, BUFFERING, PAUSED) sends a stop and releases both locks.
        if (getMediaPlayerState() != RDSMediaService.MusicPlayerState.STOP) {
            if(context != null && serviceClass != null) {
                Intent serviceIntent = new Intent(context, serviceClass);
                serviceIntent.setAction("action_stop");
                startForegroundService(serviceIntent, "action_stop");
            }else{
                Log.w(TAG, "stopStream context or serviceClass null");
            }
            // The locks are released and isPaused cleared even when context or serviceClass is
            // null and no stop intent could be sent.
            releaseWifiLock();
            releaseWakeLock();
            isPaused = false;
        }else{
            Log.d(TAG, "stopStream already stopped");
        }
    }

    /**
     * Only a cached PLAY sends a pause; BUFFERING, PAUSED and STOP are ignored. isPaused is set at
     * once, before the service confirms, and both locks stay held while paused.
     */
    public void pauseStream(){
        Log.d(TAG, "pauseStream");
        if(getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY) {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_pause");
            startForegroundService(serviceIntent, "action_pause");
            isPaused = true;
        }else{
            Log.d(TAG, "pauseStream not in play");
        }
    }

    /**
     * Sends only when the service has already reported PAUSED. If togglePlayPauseStream calls this
     * before that report arrives, nothing is sent and isPaused stays true.
     */
    public void resumeStream(){
        Log.d(TAG, "resumeStream");
        if(getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED) {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_resume");
            startForegroundService(serviceIntent, "action_resume");
            isPaused = false;
        }else{
            Log.d(TAG, "resumeStream not in stop");
        }
    }

    /**
     * Only a cached PLAY sends a mute; the manager keeps no mute flag of its own, so repeated
     * calls each send an intent.
     */
    public void muteStream(){
        Log.d(TAG, "muteStream");
        if(getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY) {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_mute");
            startForegroundService(serviceIntent, "action_mute");
        }else{
            Log.d(TAG, "muteStream not in play");
        }
    }

    /**
     * Like muteStream, this sends only in cached PLAY and does not track whether the audio is
     * currently muted.
     */
    public void unmuteStream(){
        Log.d(TAG, "unmuteStream");
        if(getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY) {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_unmute");
            startForegroundService(serviceIntent, "action_unmute");
        }else{
            Log.d(TAG, "unmuteStream not in play");
        }
    }

    // seek to a position given relative to the stream length
    public void seekStream(float percPosition){
        Log.d(TAG, "seekStream");
        if(getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY) {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_seek_to_position");
            serviceIntent.putExtra("percPosition", percPosition);
            startForegroundService(serviceIntent, "action_seek_to_position");
        }else{
            Log.d(TAG, "seekStream not in play");
        }
    }

    public void togglePlayPauseStream(){
        // The local isPaused flag is checked before the broadcast state; a STOP from the service
        // clears it, so toggling after a stop plays again.
        if(isPaused){
            resumeStream();
        }else {
            RDSMediaService.MusicPlayerState playerState = getMediaPlayerState();
            // BUFFERING counts as playing, so toggling stops it.
            if (playerState == RDSMediaService.MusicPlayerState.PLAY || playerState == RDSMediaService.MusicPlayerState.BUFFERING) {
                stopStream();
            } else {
                // The no-argument overload replays the stored URL with content type 2.
                playStream();
            }
        }
    }

    /**
     * Returns the cached value from the latest broadcast, or STOP until the service first reports.
     */
    public RDSMediaService.MusicPlayerState getMediaPlayerState(){
        return currentMediaPlayerState;
    }


    /**
     * Sent whatever the player state is; any exception from building or sending is logged and
     * swallowed.
     */
    public void updateMediaStatus(String title, String subtitle){
        Log.d(TAG, "updateMediaStatus ");
        try {
            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.setAction("action_update");
            serviceIntent.putExtra("titleText", title);
            serviceIntent.putExtra("subtitleText", subtitle);
            startForegroundService(serviceIntent, "action_update");
        }catch(Exception exc){
            Log.e(TAG, "updateMediaStatus "+exc.getMessage());
        }
    }


    private void createMessageReceiver(){
        // Each message string is compared ignoring case, and unknown messages are ignored. A
        // missing numeric extra arrives as 0 because every getter here defaults to 0.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String message = intent.getStringExtra("message");
                    Log.d(TAG, "onReceive message: " + message);
                    if (message != null) {
                        if (message.equalsIgnoreCase("/rds_mediasrv_statechanged_event")) {
                            RDSMediaService.MusicPlayerState playbackState = (RDSMediaService.MusicPlayerState) intent.getSerializableExtra("playbackState");
                            Log.d(TAG, "onReceive playbackState: " + playbackState);
                            // The cache is written before the listener is called, so a listener
                            // that calls getMediaPlayerState sees the new state.
                            currentMediaPlayerState = playbackState;
                            // A STOP report clears isPaused, so the next toggle plays instead of
                            // trying to resume.
                            if (playbackState == RDSMediaService.MusicPlayerState.STOP) {
                                isPaused = false;
                            }
                            if (listener != null) {
                                listener.onRDSMediaPlayerServiceStateChanged(playbackState);
                            }
                        } else if (message.equalsIgnoreCase("/rds_mediasrv_metadata_event")) {
                            RDSRadioMetadata metaData = (RDSRadioMetadata) intent.getSerializableExtra("metadata");
                            if (listener != null) {
                                listener.onRDSMediaPlayerServiceMetadata(metaData);
                            }
                        } else if (message.equalsIgnoreCase("/rds_mediasrv_audiopositionchanged_event")) {
                            float currentPosition = intent.getFloatExtra("current", 0);
                            float totalDuration = intent.getFloatExtra("total", 0);
                            if (listener != null) {
                                listener.onRDSMediaPlayerServiceAudioPositionChanged(currentPosition, totalDuration);
                            }
                        } else if (message.equalsIgnoreCase("/rds_mediasrv_error_event")) {
                            int eventType = intent.getIntExtra("eventType", 0);
                            if (listener != null) {
                                listener.onRDSMediaPlayerServiceError(eventType);
                            }
                        } else if (message.equalsIgnoreCase("/rds_mediasrv_destroy_event")) {
                            if (listener != null) {
                                listener.onRDSMediaPlayerServiceDestroyed();
                            }
                        } else if (message.equalsIgnoreCase("/rds_mediasrv_playtime_event")) {
                            int timeSeconds = intent.getIntExtra("seconds", 0);
                            if (listener != null) {
                                listener.onRDSMediaPlayerServicePlayTimeNotification(timeSeconds);
                            }
                        }
                    }
                } catch (Exception exc) {
                    // Any exception, such as a failed cast of an extra, is printed and swallowed
                    // so one bad broadcast does not stop later ones from being handled.
                    exc.printStackTrace();
                }
            }
        };
    }

    // Initialize message listener
    protected void initMessageReceiver() {
        // Unregistering and discarding the old receiver first ensures exactly one receiver is
        // registered after each call. If registration fails, the field is left null.
        try {
            if(messageReceiver != null){
                Log.d(TAG, "initMessageReceiver receiver already registered... unregistering... "+broadcastIntentId);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
                messageReceiver = null;
            }
            Log.d(TAG, "initMessageReceiver registering... "+broadcastIntentId);

            createMessageReceiver();

            LocalBroadcastManager.getInstance(context).registerReceiver(
                    messageReceiver, new IntentFilter(broadcastIntentId));
        }catch(Exception exc){
            Log.e(TAG, "ERROR initMessageReceiver "+broadcastIntentId+" "+exc.getMessage());
            messageReceiver = null;
        }
    }

    // Destroy message listener
    protected void destroyMessageReceiver(){
        Log.d(TAG, "destroyMessageReceiver "+broadcastIntentId);
        try {
            // The field is cleared on both the success and error paths, so a later
            // initMessageReceiver will not try to unregister a stale receiver.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }catch(Exception exc2){
            Log.e(TAG, "ERROR destroyMessageReceiver "+broadcastIntentId+" "+exc2.getMessage());
            messageReceiver = null;
        }
    }

    private void initWakeLock() {
        try {
            // The partial wake lock keeps the CPU running with the screen off and is created only
            // once.
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rdsapp:rdsappwakelock");
                }
            }

            if (wakeLock != null) {
                // Wake locks are reference-counted by default, so each acquire needs its own
                // release. Releasing a held lock before acquiring again keeps repeated plays down
                // to a single hold that one releaseWakeLock call ends.
                if (wakeLock.isHeld()) {
                    wakeLock.release(); //release old wake lock
                    Log.d(TAG, "wakeLockUNLocked");
                }
                // Acquired with no timeout, so it is held until releaseWakeLock runs.
                wakeLock.acquire();
                Log.d(TAG, "wakeLockLocked");
            } else{
                Log.w(TAG, "initWakeLock wakeLock is null");
            }
        }catch(Exception exc){
            Log.e(TAG, "initWakeLock ERROR "+exc.getMessage());
        }
    }

    private void releaseWakeLock(){
        try {
            // Calling this when the lock was never created or is not held does nothing, so
            // stopStream can call it unconditionally.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Log.d(TAG, "wakeLockUnLocked");
            }
        }catch(Exception exc){
            Log.d(TAG, "releaseWakeLock ERROR "+exc.getMessage());
        }
    }

    private void initWifiLock() {
        try {
            // If the Wi-Fi service lookup returns null, createWifiLock throws; the catch below
            // only logs, and playback proceeds without the lock.
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
            }

            if (wifiLock != null) {
                // Same release-then-acquire pattern as the wake lock, because Wi-Fi locks are also
                // reference-counted by default.
                if (wifiLock.isHeld()) {
                    wifiLock.release(); //release old wifi lock
                    Log.d(TAG, "wifiUnLocked");
                }
                wifiLock.acquire();
                Log.d(TAG, "wifiLocked");
            }else{
                Log.w(TAG, "initWifiLock wifiLock is null");
            }
        }catch(Exception exc){
            Log.e(TAG, "initWifiLock ERROR "+exc.getMessage());
        }
    }

    private void releaseWifiLock(){
        try {
            // Does nothing if the lock is absent or not held, so it can be called on every stop.
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
                Log.d(TAG, "wifiUnLocked");
            }
        }catch(Exception exc){
            Log.d(TAG, "releaseWifiLock ERROR "+exc.getMessage());
        }
    }

    /**
     * Callbacks are invoked only from the receiver, one per matching broadcast message.
     * LocalBroadcastManager delivers broadcasts on the main thread.
     */
    public interface RDSMediaPlayerManagerListener {
        void onRDSMediaPlayerServiceStateChanged(RDSMediaService.MusicPlayerState state);
        void onRDSMediaPlayerServiceMetadata(RDSRadioMetadata radioMetadata);
        void onRDSMediaPlayerServiceAudioPositionChanged(float current, float total);

        void onRDSMediaPlayerServiceError(int eventType);

        void onRDSMediaPlayerServiceDestroyed();
        void onRDSMediaPlayerServicePlayTimeNotification(int seconds);
    }
}
