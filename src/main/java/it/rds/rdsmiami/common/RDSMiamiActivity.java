/*
 * Serves as the app's base radio activity. It makes itself the local-activity listener before base
 * startup, registers the navigable fragments, and hands out data and radio manager singletons. It
 * reacts to media service callbacks by storing the player state, starting a scheduled single audio
 * once the stream stops, and logging play time to Firebase Analytics. The play and stop methods
 * check the current player state first, and isMainPlayer records whether the live stream or a
 * single audio was last requested.
 */
package it.rds.rdsmiami.common;

import android.os.Bundle;
import android.util.Log;

import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.NavigationController;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.local.activity.RDSRadioLocalActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import it.rds.rdsmiami.common.datamanager.RDSMiamiDataManager;
import it.rds.rdsmiami.common.datamanager.RDSMiamiRadioManager;
import it.rds.rdsmiami.main.OnAirFragment;

import java.util.HashMap;

public class RDSMiamiActivity extends RDSRadioLocalActivity implements RDSMediaPlayerManager.RDSMediaPlayerManagerListener, RDSRadioLocalActivity.RDSRadioLocalActivityListener {
    /**
     * Tag for Log calls in this activity.
     */
    protected final String TAG = "RDSMiamiActivity";
    
    @Override
    protected void onFirstStart() {
    // Set before super.onFirstStart, so base startup code already sees this activity as its
    // listener.
    listener = this;
    
    super.onFirstStart();
    }
    
    @Override
    protected void initActivity() {
    super.initActivity();
    
    // Asks the radio manager to check its status once base initialisation is done.
    getRadioManager().checkStatus();
    }
    
    // ------------------------------------------------------------------------
    // NAVIGATION
    // ------------------------------------------------------------------------
    
    public enum NavigationScreen {
        /**
         * Each constant's name is its navigation key and it carries the fragment class to show.
         */
        ON_AIR_FRAGMENT(OnAirFragment.class);
        
        @SuppressWarnings("rawtypes")
        private Class className;
        
        <T> NavigationScreen(Class<T> className) {
            this.className = className;
        }
        
        @SuppressWarnings("rawtypes")
        public Class getclass() {
            return className;
        }
    }
    
    @Override
    protected void fillNavigationController() {
        HashMap<String, Class> fragmentMap = new HashMap<String, Class>();
        
        // An existing controller is reused; a new one is created only if none exists yet.
        if(navigationController == null) {
            navigationController = new NavigationController();
        }
        
        // The key is the enum name, so this screen is looked up by the name ON_AIR_FRAGMENT.
        fragmentMap.put(NavigationScreen.ON_AIR_FRAGMENT.name(), NavigationScreen.ON_AIR_FRAGMENT.getclass());
        
        navigationController.setFragmentList(fragmentMap);
    }
    
    // ------------------------------------------------------------------------
    // DATA MANAGER
    // ------------------------------------------------------------------------
    
    @Override
    public RDSMiamiDataManager getDataManager() {
    // Returns the data manager singleton built with this activity as context.
    return RDSMiamiDataManager.getInstance(this);
    }
    
    public RDSMiamiRadioManager getRadioManager() {
        // This activity is passed for both arguments.
        return RDSMiamiRadioManager.getInstance(this, this);
    }
    
    @Override
    public void updateUIWithPlayerState() {
    }
    
    // ------------------------------------------------------------------------
    // RADIO SERVICE CALLBACK
    // ------------------------------------------------------------------------
    
    @Override
    public void onRDSMediaPlayerServiceStateChanged(RDSMediaService.MusicPlayerState mediaPlayerState) {
        // The state is stored as its enum ordinal, so the stored int depends on the order of
        // MusicPlayerState constants.
        setCurrentPlayerState(mediaPlayerState.ordinal());
        updateUIWithPlayerState();
        
        // A single audio queued while the stream was playing starts only once the service reports
        // STOP.
        if(mediaPlayerState == RDSMediaService.MusicPlayerState.STOP) {
            if(scheduledSingleAudio != null) {
                playSingleAudio(scheduledSingleAudio, scheduledSingleAudioCategory);
            }
        }
    }
    
    /**
     * Errors, metadata, position changes and service destruction are ignored here.
     */
    @Override
    public void onRDSMediaPlayerServiceError(int errorCode) {
    }
    
    @Override
    public void onRDSMediaPlayerServiceMetadata(RDSRadioMetadata metadata) {
    }
    
    @Override
    public void onRDSMediaPlayerServiceAudioPositionChanged(float duration, float position) {
    }
    
    @Override
    public void onRDSMediaPlayerServiceDestroyed() {
    }
    
    @Override
    public void onRDSMediaPlayerServicePlayTimeNotification(int playTime) {
    trackFirebasePlayTime(playTime);
    }
    
    private void trackFirebasePlayTime(int playTime) {
    // Any exception from analytics is logged as a warning and swallowed, so the play-time callback
    // never fails.
    try {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle params = new Bundle();
        params.putString("item_id", "radio_stream_play_time");
        params.putString("item_name", "radio stream");
        // The same number goes under both value and seconds; playTime 120 logs value=120 and
        // seconds=120.
        params.putLong("value", playTime);
        params.putLong("seconds", playTime);
        mFirebaseAnalytics.logEvent("play_time", params);
    } catch(Exception exc) {
        Log.w(TAG, "error in trackFirebasePlayTime");
    }
    }
    
    @Override
    public void playSingleAudioWithUrl(String audioUrl) {
    // Marks the request as single audio rather than the main stream, even when playback is not
    // started.
    isMainPlayer = false;
    
    // Playback is skipped while already in PLAY, and it uses fixed content type 3 instead of
    // streamContentType.
    if(getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.PLAY) {
        getRadioManager().playStream(audioUrl, 3);
    }
    }
    
    @Override
    public void onSingleAudioWillPlay() {
    }
    
    @Override
    public void onSingleAudioWillStop() {
    }
    
    @Override
    public void updateWithSingleAudio(SingleAudioDTO singleAudioDTO) {
    updateUIWithPlayerState();
    }
    
    // ------------------------------------------------------------------------
    // PLAYER / STREAM FUNCTIONS
    // ------------------------------------------------------------------------
    
    @Override
    public void playStream() {
    // Marks the main stream before playing, so later code can tell it apart from single audio.
    isMainPlayer = true;
    
    if(getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.PLAY) {
        // The URL comes from the data manager, and the content type comes from the inherited
        // streamContentType.
        String streamUrl = getDataManager().getStreamUrl();
        getRadioManager().playStream(streamUrl, streamContentType);
    }
    }
    
    @Override
    public void stopStream() {
    RDSMediaService.MusicPlayerState mediaPlayerState = getRadioManager().getMediaPlayerState();
    
    // Stop is sent only while playing or buffering; in any other state the call does nothing.
    if(mediaPlayerState == RDSMediaService.MusicPlayerState.PLAY || mediaPlayerState == RDSMediaService.MusicPlayerState.BUFFERING) {
        getRadioManager().stopStream();
    }
    }
}
