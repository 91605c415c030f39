/*
 * Base activity for a radio player that turns user actions into calls on an
 * RDSRadioActivityListener and sends analytics events for them. onCreate runs onFirstStart, which
 * reads the launch options from the intent before onStart uses them to decide whether to start the
 * live stream and to wire the volume bar, the mute button and a network receiver. Play, pause,
 * stop and single-audio requests branch on shared state: playerState, which only
 * setCurrentPlayerState writes, plus isMainPlayer and currentSingleAudio. onDestroy cancels stream
 * recovery, stops the stream and unregisters the receiver.
 */
package com.solterix.rds.library.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.receiver.NetworkStateReceiver;
import com.solterix.rds.library.receiver.RemoteControlReceiver;
import com.solterix.rds.library.systemcallback.OnNetworkStateChangeListener;
import com.solterix.rds.library.util.ConnectionDetector;

import java.util.Date;

public class RadioActivity extends RdsActivity implements SeekBar.OnSeekBarChangeListener, Handler.Callback{

	protected static final String TAG = "RadioActivity";

	protected static int streamContentType = 2;

	/**
	 * Static, so every instance shares it, and each onCreate resets it to -1.
	 */
	protected static long currentSongId;

	protected SingleAudioDTO currentSingleAudio;

	protected SingleAudioDTO scheduledSingleAudio;

	protected String scheduledSingleAudioCategory;

	protected RDSRadioActivityListener listener;

	protected int currentMetaType;

	protected boolean isMainPlayer;

	private int volumeBeforeMute;

	/**
	 * Written only through setCurrentPlayerState; the play, pause, resume and query methods all
	 * branch on it.
	 */
	private int playerState;

	private int muteButtonId;

	private int seekbarId;

	/**
	 * True from onFirstStart until the end of the next onStart, so onStart can tell the first
	 * start from a restart.
	 */
	boolean onCreate;

	private ImageButton muteButton;

	private SeekBar mSeekBarVolume;

	protected boolean autoPlay;

	protected boolean startFromService = false;

	protected boolean useStreaming = false;

	/**
	 * Non-null only while a main-stream play session is open; on stop, the time elapsed since this
	 * date is reported in seconds.
	 */
	protected Date mainPlayerPlayDate = null;

	protected String currentStreamingUrl; 
	private ComponentName remoteComponentName;

	private NetworkStateReceiver networkReceiver;

	protected String currentTitle;

	protected String currentSubTitle;

	/**
	 * Static, like musicRecoverHandler, so every instance shares it; it keeps musicRecoverAction
	 * from running twice at once.
	 */
	private static boolean musicRecoverActionInProgress;

    /**
     * Null means no recovery is scheduled; musicRecoverStop sets it back to null.
     */
    private static Handler musicRecoverHandler;

	/**
	 * Callbacks to the object that owns the actual player; every call site checks for null, so
	 * with no listener only local state and analytics change.
	 */
	public static interface RDSRadioActivityListener{

		public void pauseStream();
		public void stopStream();
		public void resumeStream();
		public void playStream();
		public void playSingleAudioWithUrl(String url);
		public void updateUIWithPlayerState();
		public void updateWithSingleAudio(SingleAudioDTO newAudio);
		public void onSingleAudioWillPlay();
		public void onSingleAudioWillStop();
		public void playStreamForAlarm();
		public void seekSingleAudioToPercPosition(float percPosition);
		public void muteVolume(boolean unmute);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before onFirstStart reads the intent, so autoplay stays off when the extras are
		// missing.
		autoPlay = false;
		currentSongId = -1;
		currentMetaType = 0;
		onFirstStart();
	}

	protected void onFirstStart() {
		onCreate = true;
		getSettingsFromIntent();
		currentStreamingUrl = getDataManager().getStreamUrl();

	}


	/**
	 * Missing keys give false or 0, the Bundle defaults; an exception is only printed and leaves
	 * earlier values in place. The receiver component is built only when streaming is on.
	 */
	private void getSettingsFromIntent() {
		try {
			if (getIntent() != null && getIntent().getExtras() != null) {
				useStreaming = getIntent().getExtras().getBoolean("useStreaming"); 
				autoPlay = getIntent().getExtras().getBoolean("autoPlay"); 
				seekbarId = getIntent().getExtras().getInt("seekbarId"); 
				muteButtonId = getIntent().getExtras().getInt("muteButtonId"); 
				startFromService = getIntent().getExtras().getBoolean("startFromService"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if (useStreaming) {
			remoteComponentName = new ComponentName(getApplicationContext(), new RemoteControlReceiver().ComponentName());
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		if (useStreaming) {
			// Example: the first start with autoPlay on and startFromService off plays the stream;
			// a later restart finds onCreate false and does not play again.
			if (onCreate && autoPlay && !startFromService ) {
				if (listener != null) {
					listener.playStream();	
				}

			} else if (autoPlay && startFromService) {
				// Cleared here so that later restarts from the same service launch do not start
				// playback again.
				startFromService = false;
				onCreate=false;
				if (listener != null) {
					listener.playStream();	
				}
			} 

			// Views are looked up only once each; an id of 0 means the intent did not supply one.
			if (mSeekBarVolume == null) {
				if (seekbarId != 0) {
					mSeekBarVolume = findViewById(seekbarId);				
				}
			}
			if (muteButton == null) {
				if (muteButtonId != 0) {
					muteButton = findViewById(muteButtonId);	
					if (muteButton != null) {
						muteButton.setSelected(false);
						muteButton.setOnClickListener(muteButtonListener);
					}
				}
			}

			initStreamVolumeObseberver();
			// Registers at most once per instance, because initNetworkReceiver checks for an
			// existing receiver.
			initNetworkReceiver();
		}
		// Cleared even when streaming is off, so only the first onStart counts as the first start.
		onCreate = false;
	}

	

	protected void setCurrentPlayerState(int newPlayerState) {
		playerState = newPlayerState;
	}

	/**
	 * Falls back to the data manager only while no URL is cached.
	 */
	protected String getStreamingUrl() {
		if (currentStreamingUrl == null) {
			currentStreamingUrl = getDataManager().getStreamUrl();
		}
		return currentStreamingUrl;
	}

	protected Class getStartActivity() {
		return null;
	}

	private void initStreaming(boolean useStreaming, boolean autoStart, String streamUrl, int contentType) {
	}

	private void initStreamVolumeObseberver() {
	}

	private ContentObserver mVolumeObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}

	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	// player states 0 and 1 count as playing, 2 and 3 as paused or stopped
	public boolean isRadioStreamPlaying() {
		if (isMainPlayer) {
			if (playerState == 0 || playerState == 1) {
				return true;

			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Counts as playing only when this is not the main player, a single audio is set and
	 * playerState is 0 or 1.
	 */
	public boolean isSingleAudioPlaying() {
		if (isMainPlayer) {
			return false;
		} else {
			if (currentSingleAudio == null) {
				return false;
			}
			if (playerState == 0 || playerState == 1) {
				return true;
			} else {
				return false;
			}
		}		
	}

	/**
	 * Toggles the main stream: states 2 and 3 start playback and open a timed session; any other
	 * state closes the session and stops the stream.
	 */
	protected void performPlayPause() {
		if (playerState == 2 ||
				playerState == 3) {

			if (listener != null) {
				listener.playStream();	
			}
			sendEventsAnalytics("diretta", "play", null, 0L);
			mainPlayerPlayDate = new Date();
		} else {	
			if (mainPlayerPlayDate != null) {
				// Integer division truncates: a stop 95,400 ms after play reports 95 seconds.
				Long playDurationSeconds = (new Date().getTime() - mainPlayerPlayDate.getTime())/1000; 
				Log.d(TAG, "play duration "+ playDurationSeconds);
				sendEventsAnalytics("diretta", "stop", null, playDurationSeconds);
			}

			mainPlayerPlayDate = null;
			if (listener != null) {
				listener.stopStream();	
			}
		}
	}

	/**
	 * Same session reporting as performPlayPause, and it also marks the current single audio as
	 * not playing.
	 */
	protected void stopStreaming() {
		if (mainPlayerPlayDate != null) {
			Long playDurationSeconds = (new Date().getTime() - mainPlayerPlayDate.getTime())/1000; 
			Log.d(TAG, "play duration "+ playDurationSeconds);
			sendEventsAnalytics("diretta", "stop", null, playDurationSeconds);
		}

		mainPlayerPlayDate = null;
		if (listener != null) {
			listener.stopStream();	
		}
		if (currentSingleAudio != null) {
			currentSingleAudio.setPlaying(false);
		}
	}

	protected void pauseStreaming() {
		// Forwards only from a playing state, so a repeated pause does nothing.
		if (playerState == 0 || playerState == 1 ) {
			if (listener != null) {
				listener.pauseStream();	
			}
		}
	}

	protected void resumeStreaming() {
		// Forwards only from states 2 and 3, so resume on a stream that is already playing does
		// nothing.
		if (playerState == 2 || playerState == 3 ) {
			if (listener != null) {
				listener.resumeStream();	
			}
		}
	}

	protected void playSingleAudio(SingleAudioDTO singleAudio, String categoryName) {
		// A new request is ignored while a single audio is still playing.
		if (currentSingleAudio == null || (currentSingleAudio != null && !isSingleAudioPlaying()) ) {
			currentSingleAudio = singleAudio;
			currentSingleAudio.setPlaying(true);
			currentSingleAudio.setBuffering(true);
			if (listener != null) {
				// The will-play notice goes out before the URL is handed over and the UI is
				// updated.
				listener.onSingleAudioWillPlay();
				listener.playSingleAudioWithUrl(currentSingleAudio.getObjUrl());
				listener.updateWithSingleAudio(currentSingleAudio);
				// The scheduled audio is cleared only when a listener took the play request.
				scheduledSingleAudio = null;
				scheduledSingleAudioCategory = null;

			}
			if (categoryName != null) {
				sendEventsAnalytics(categoryName, "Play", currentSingleAudio.getObjId(), 0L);
			}
		}
	}

	/**
	 * Marks the audio as stopped before the listener is told, so updateWithSingleAudio sees the
	 * new flags.
	 */
	public void stopSingleAudio(String categoryName) {
		if (currentSingleAudio != null) {
			currentSingleAudio.setPlaying(false);
			currentSingleAudio.setBuffering(false);
			if (listener != null) {
				listener.onSingleAudioWillStop();
				listener.updateWithSingleAudio(currentSingleAudio);
				listener.stopStream();
			}
			if (categoryName != null) {
				sendEventsAnalytics(categoryName, "Stop", currentSingleAudio.getObjId(), 0L);
			}
		}
	}

	/**
	 * Toggles a single audio. The same audio stops or plays again; a different audio stops the
	 * current one and is only stored as scheduled, without being started here.
	 */
	protected void startAndStopSingleAudio(SingleAudioDTO singleAudio, String categoryName) {
		if (currentSingleAudio != null) {
			if (currentSingleAudio.equals(singleAudio)) {
				//same song
				if (currentSingleAudio.isPlaying()) {
					//stop same song
					stopSingleAudio(categoryName);
				} else {
					//play same song again
					playSingleAudio(singleAudio, categoryName);
				}
			} else {
				//different song
				stopSingleAudio(categoryName);
				scheduledSingleAudio = singleAudio;
				scheduledSingleAudioCategory = categoryName;
			}
		} else {
			// No single audio is set while the stream plays: the new audio waits in the scheduled
			// fields and the stream is stopped.
			if (playerState == 0 || playerState == 1) {
				scheduledSingleAudio = singleAudio;
				scheduledSingleAudioCategory = categoryName;
				if (listener != null) {
					listener.stopStream();	
				}
			} else {
				playSingleAudio(singleAudio, categoryName);
			}
		}
	}

	protected void resumeSingleAudio() {
		// Like pauseSingleAudio, this applies only when this is not the main player.
		if (!isMainPlayer) {
			if (currentSingleAudio != null) {
				currentSingleAudio.setPlaying(true);
			}
			if (listener != null) {
				listener.resumeStream();	
			}
		}
	}

	protected void pauseSingleAudio() {
		if (!isMainPlayer) {
			if (currentSingleAudio != null) {
				currentSingleAudio.setPlaying(false);
			}
			if (listener != null) {
				listener.pauseStream();	
			}
		}
	}

	protected void seekSingleAudioToPercPosition(float percentualePosizione) {
		if (!isMainPlayer) {
			if (listener != null) {
				// The percentage is passed on unchanged.
				listener.seekSingleAudioToPercPosition(percentualePosizione);	
			}
		}
	}

	protected void onSingleAudioDidUpdatePosition(float percentualePosizione, float totalSecondi) {

	}

	protected void updateMetadataUI() {
	}

	/**
	 * Retries the stream: on a slow or absent connection it posts itself again after 5000 ms while
	 * the handler still exists; otherwise it calls playStream once.
	 */
	private Runnable musicRecoverAction = new Runnable() {

        @Override
        public void run() {
            if (!musicRecoverActionInProgress) {
                Log.d(TAG,"musicRecoverActionInProgress");
                musicRecoverActionInProgress = true;
                if (ConnectionDetector.isConnectionSlowOrAbsent(RadioActivity.this)) {
                    if (musicRecoverHandler != null) {
                    	musicRecoverHandler.postDelayed(this, 5 * 1000);
                    }
                } else {
                	if (listener != null) {
    					listener.playStream();	
    				}
                }
                musicRecoverActionInProgress = false;
            }
        }
    };
	
    /**
     * Creates the handler only when none exists, so there is at most one retry chain, and its
     * first run comes after 5 seconds.
     */
    private void musicRecoverStart() {
        if (musicRecoverHandler == null) {
        	musicRecoverHandler = new Handler();
        	musicRecoverHandler.postDelayed(musicRecoverAction, 5 * 1000);
        }
    }

    private void musicRecoverStop() {
        if (musicRecoverHandler != null) {
        	// Removes pending runs; clearing the handler also stops a run in progress from posting
        	// again.
        	musicRecoverHandler.removeCallbacks(musicRecoverAction);
        	musicRecoverHandler = null;
        	musicRecoverActionInProgress = false;
        }
    }

	@Override
	protected void onStop() {

		// Detaches the volume observer and the seek bar listener while the activity is not
		// visible.
		if (mVolumeObserver != null) {
			getContentResolver().unregisterContentObserver(mVolumeObserver);
		}
		if (useStreaming) {
			if (mSeekBarVolume != null) {
				mSeekBarVolume.setOnSeekBarChangeListener(null);
			}
		}
		super.onStop();
	}

	protected void onConnectionChange(boolean isConnected) {

	}

	/**
	 * Fixed colour string; subclasses may override it.
	 */
	protected String updateNotificationBckgColor() {
		return "#ad2525";
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy");
		if (useStreaming) {
		    // Recovery is cancelled first so that it cannot restart the stream that stopStreaming
		    // is about to end.
		    musicRecoverStop();
			stopStreaming();
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
		}
		super.onDestroy();
	}
	/**
	 * Maps each connectivity broadcast to the onConnectionChange hook with a single true or false.
	 */
	OnNetworkStateChangeListener onConnectionStateListener = new OnNetworkStateChangeListener() {

		@Override
		public void onChange(Context context) {
			if (ConnectionDetector.isConnectingToInternet(RadioActivity.this)) {
				Log.d(TAG,"onConnectionChange: conn OK");
				onConnectionChange(true);
			} else {
				Log.d(TAG,"onConnectionChange: conn KO");
				onConnectionChange(false);
			}
		}

	};

	private void initNetworkReceiver() {
		if (networkReceiver == null) {
			// Listens for the platform connectivity-change broadcast.
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			networkReceiver = new NetworkStateReceiver();
			networkReceiver.setListener(onConnectionStateListener);         
			registerReceiver(networkReceiver, filter);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only logs the message; returning false marks it as not handled.
		Log.d(TAG,msg.toString());
		return false;
	}

	View.OnClickListener muteButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The button state flips only when a listener exists, so it stays in step with the
			// player.
			if (listener != null) {
				// Selected means muted: the current state says whether to unmute, then it flips.
				// onStart sets it to false when it first finds the button.
				listener.muteVolume(muteButton.isSelected());
				muteButton.setSelected(!muteButton.isSelected());
			}
		}
	};
}
