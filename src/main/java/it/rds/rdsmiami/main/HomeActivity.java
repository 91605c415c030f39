/*
 * Main screen that hosts the on-air fragment and keeps the fragment, the media session text and
 * sharing in step with the radio player. Player state changes arrive in updateUIWithPlayerState
 * and stream metadata arrives in onRDSMediaPlayerServiceMetadata. Both update the inherited
 * onAirTitleLbl and onAirSubtitleLbl and push them to the fragment when
 * getInstancefragmentIsActive returns it. onStart opens the fragment once and refreshes the stream
 * URL, and a changed URL arriving at onDMStreamUrlChanged restarts playback on it. Attaching a
 * fragment registers this activity as its listener, so the fragment's share, play/pause and
 * channel actions land here.
 */
package it.rds.rdsmiami.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.radio.local.fragment.LocalBaseFragment;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.StringUtil;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.common.RDSMiamiActivity;
import it.rds.rdsmiami.common.media.RDSMiamiMediaService;

import java.util.Locale;

public class HomeActivity extends RDSMiamiActivity implements OnAirFragment.OnAirFragmentListener {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    // UI variables
    private FrameLayout homeFrameLayout;

    // --------------------------------------------------------------
    // Lifecycle management
    // --------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeFrameLayout = findViewById(R.id.homeFrameLayout);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        float fontScale = android.provider.Settings.System.getFloat(getContentResolver(),
                Settings.System.FONT_SCALE, 1);
        // A system font scale above 1 is capped at 1, with the Italian locale.
        if (fontScale > 1) {
            // This is done in attachBaseContext because applyOverrideConfiguration must run before
            // the activity's resources are first used. For example, a system scale of 1.3 becomes
            // 1, while at exactly 1 no override is applied and the locale stays the system one.
            Configuration overrideConfiguration = new Configuration();
            overrideConfiguration.fontScale = 1;
            overrideConfiguration.locale = new Locale("it", "IT");
            applyOverrideConfiguration(overrideConfiguration);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (homeFrameLayout == null) homeFrameLayout = findViewById(R.id.homeFrameLayout);
        initMainScreen();
        // Asks the data manager to refresh the stream URL; when a changed URL is reported back,
        // onDMStreamUrlChanged below plays it.
        getDataManager().updateStreamUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Before the activity stops, the active on-air fragment is switched to its stopped look
        // with the current labels, whatever the real player state is.
        Fragment onAirFragment = getInstancefragmentIsActive(OnAirFragment.class);
        if (onAirFragment != null) {
            OnAirFragment onAirFr = (OnAirFragment) onAirFragment;
            onAirFr.updateForStop();
            onAirFr.updateMetadata(onAirTitleLbl, onAirSubtitleLbl);
        }
        super.onStop();
    }

    // --------------------------------------------------------------
    // UI management
    // --------------------------------------------------------------

    @Override
    public void updateUIWithPlayerState() {
        super.updateUIWithPlayerState();

        Fragment onAirFragment = getInstancefragmentIsActive(OnAirFragment.class);

        RDSMediaService.MusicPlayerState playerState = getRadioManager().getMediaPlayerState();
        if (playerState != null) {
            switch (playerState) {
                // STOP is handled whether or not this is the main player: the labels return to the
                // defaults, the fragment shows them in its stopped look, and the stop is
                // broadcast.
                case STOP: {

                    this.updateMetadataAsDefault();

                    if (onAirFragment != null) {
                        OnAirFragment onAirFr = (OnAirFragment) onAirFragment;
                        onAirFr.updateForStop();
                        onAirFr.updateMetadata(onAirTitleLbl, onAirSubtitleLbl);
                    }

                    notifyBroadcastPlayerHasStopped(true);
                }
                break;

                case PLAY: {
                    // PLAY and BUFFERING change the fragment only when isMainPlayer is set; any
                    // other state passes through the switch without effect.
                    if (isMainPlayer){
                        if (onAirFragment != null) {
                            OnAirFragment onAirFr = (OnAirFragment) onAirFragment;
                            onAirFr.updateForPlay();
                            onAirFr.updateMetadata(onAirTitleLbl, onAirSubtitleLbl);
                        }
                    }
                }
                break;

                case BUFFERING: {
                    if (isMainPlayer) {
                        if (onAirFragment != null) {
                            OnAirFragment onAirFr = (OnAirFragment) onAirFragment;
                            onAirFr.updateForBuffering();
                            onAirFr.updateMetadata(onAirTitleLbl, onAirSubtitleLbl);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRDSMediaPlayerServiceMetadata(RDSRadioMetadata metadata) {
        super.onRDSMediaPlayerServiceMetadata(metadata);
        // The labels start from the defaults, so metadata that is null, lacks tit2, contains no
        // '*' or throws while parsing leaves the default text showing.
        this.updateMetadataAsDefault();

        try {
            if (metadata != null) {
                if (metadata.getTit2() != null) {
                    // Parts are separated by '*'
                    String textToParse = metadata.getTit2();
                    String[] metadataParts = textToParse.split("\\*");
                    if (metadataParts != null) {
                        // Java's split drops trailing empty parts. With three or more parts, part
                        // 0 is skipped: "*Song Name*Artist" gives ["", "Song Name", "Artist"], so
                        // the title is "song name" passed through capitalizeString and the
                        // subtitle is "Artist". With exactly two parts, as in "Song Name*Artist",
                        // parts 0 and 1 are used the same way.
                        if (metadataParts.length > 2) {
                            String pTitle = metadataParts[1];
                            // Remove spaces at the end and at the begin of string
                            pTitle = pTitle.trim().toLowerCase();
                            pTitle = StringUtil.capitalizeString(pTitle);
                            onAirTitleLbl = pTitle;

                            String pSubtitle = metadataParts[2];
                            onAirSubtitleLbl = pSubtitle.trim();
                        }
                        else if (metadataParts.length > 1) {
                            String pTitle = metadataParts[0];
                            // Remove spaces at the end and at the begin of string
                            pTitle = pTitle.trim().toLowerCase();
                            pTitle = StringUtil.capitalizeString(pTitle);
                            onAirTitleLbl = pTitle;

                            String pSubtitle = metadataParts[1];
                            onAirSubtitleLbl = pSubtitle.trim();
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            Log.e("RDSMiamiActivity", ex.getMessage());
        }


        // Runs even when parsing failed, so the fragment and the media status always receive
        // either the parsed labels or the default ones.
        Fragment onAirFragment = getInstancefragmentIsActive(OnAirFragment.class);
        if (onAirFragment != null) {
            OnAirFragment onAirFr = (OnAirFragment) onAirFragment;
            onAirFr.updateMetadata(onAirTitleLbl, onAirSubtitleLbl);
        }
        getRadioManager().updateMediaStatus(onAirTitleLbl, onAirSubtitleLbl);
    }

    @Override
    protected void updateMetadataAsDefault() {
        onAirTitleLbl    = getString(R.string.mediasession_title);
        onAirSubtitleLbl = getString(R.string.mediasession_sub_title);
    }

    // --------------------------------------------------------------
    // Private methods
    // --------------------------------------------------------------

    private void initMainScreen() {
        if (homeFrameLayout == null) homeFrameLayout = findViewById(R.id.homeFrameLayout);
        // Opens the on-air fragment only when none is current, so repeated onStart calls do not
        // open it again.
        if (currentFragment == null) {
            String screenName = NavigationScreen.ON_AIR_FRAGMENT.name();
            openFragment(screenName, null, screenName, R.id.homeFrameLayout, 0L, false);
        }
    }

    // --------------------------------------------------------------
    // RDSDataManagerDelegate
    // --------------------------------------------------------------

    @Override
    public void onDMStreamUrlChanged(String newStreamUrl) {
        super.onDMStreamUrlChanged(newStreamUrl);
        // The URL is read back from the data manager instead of taken from the argument;
        // parseConfiguration passes the value it has just read from the same settings, so the two
        // match on that path.
        String streamUrl = getDataManager().getStreamUrl();
        getRadioManager().playStream(streamUrl, streamContentType);
    }

    // --------------------------------------------------------------
    // OnAirFragment
    // --------------------------------------------------------------

    private String getShareText() {
        String shareText = "";
        // The playing template is used only while the player is not stopped and the subtitle
        // differs from the default subtitle string; "{titolo}" in that template is replaced by the
        // subtitle, which the metadata parser fills from the last part it uses. Otherwise the
        // pause string is shared.
        if (getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.STOP && !onAirSubtitleLbl.equals(getString(R.string.mediasession_sub_title))) {
            String onAirShareString = getString(R.string.onAirStringCondividisionePlaying);
            shareText = onAirShareString.replace("{titolo}", onAirSubtitleLbl);
        }
        else {
            shareText = getString(R.string.onAirStringCondividisionePause);
        }

        return shareText;
    }

    @Override
    public void onShareMusicHasClicked() {
        String shareText = getShareText();
        String shareTitle = getString(R.string.onAirShareByString);
        ActionIntentUtil.shareContentAsText(this, shareText, shareTitle);
    }

    @Override
    public void onPlayPauseActionClick() {
        this.performPlayPause();
    }

    // --------------------------------------------------------------
    // LocalBaseFragment.OnPageListener
    // --------------------------------------------------------------

    @Override
    public void onPageCreated(LocalBaseFragment fragment) {
        if (fragment != null) {
            // A newly created on-air fragment is brought in line with the current player state
            // right away, instead of waiting for the next state change.
            if (fragment != null && fragment instanceof OnAirFragment) {
                this.updateUIWithPlayerState();
            }
        }
    }

    // --------------------------------------------------------------
    // Fragment
    // --------------------------------------------------------------

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Every LocalBaseFragment gets this activity as its page listener, which lets
        // onPageCreated above be called for it; the on-air fragment also gets it as its action
        // listener.
        if (fragment != null) {
            if (fragment instanceof LocalBaseFragment) {
                LocalBaseFragment localFragment = (LocalBaseFragment)fragment;
                localFragment.setPageListener(this);
            }

            if (fragment instanceof OnAirFragment) {
                OnAirFragment onAirFragment = (OnAirFragment)fragment;
                onAirFragment.setListener(this);
            }
        }
    }

    @Override
    public void onShowNetworkChannels() {
        showChannelsActivity();
    }

    private void showChannelsActivity() {
        Intent intent = new Intent(getApplicationContext(), RDSNetworkChannelsActivity.class);
        intent.putExtra("sourceId", "MIAMI");
        // startFromService is set only when the stream is playing, and nothing in this class
        // resets it.
        if (this.isRadioStreamPlaying()) {
            startFromService = true;
        }

        // The extras give the channels activity the source id, whether the stream was playing, and
        // the media service class to use, passed by name.
        intent.putExtra("streamWasPlaying", this.isRadioStreamPlaying());
        intent.putExtra("mediaServiceClassName", RDSMiamiMediaService.class.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
