/*
 * Shows the on-air screen: an animated video background, a ring area, title and artist labels, and
 * play, share and channel buttons whose clicks are forwarded to an OnAirFragmentListener. On each
 * start the views are looked up and cached in fields, and initUI waits for the first global layout
 * of mainContainer to size the video, ring and share button from the container width, then starts
 * the video. The host pushes player state and track metadata through the public update methods,
 * which do nothing while the views are unset. onStop releases the video and clears every cached
 * view, so the next start fetches fresh ones.
 */
package it.rds.rdsmiami.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.radio.local.fragment.LocalBaseFragment;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.RDSMiamiApplication;

public class OnAirFragment extends LocalBaseFragment {
    private static final String TAG = "OnAirFragment";

    /**
     * Callbacks for the three buttons; each click is dropped while no listener has been set
     * through setListener.
     */
    public interface OnAirFragmentListener{
        void onPlayPauseActionClick();
        void onShareMusicHasClicked();
        void onShowNetworkChannels();
    }

    private RelativeLayout mainContainer;
    private RDSMiamiAnimView videoView;
    private RelativeLayout ringView;
    private ImageView  ringImageView;
    private ImageButton playStopButton;
    private ImageButton shareButton;
    private TextView  titleLabel;
    private TextView  subtitleLabel;
    private ImageView logoImageView;
    private ImageButton channelsButton;
    private ImageView backgroundImageView;
    private OnAirFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_onair, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        // initUI does nothing while mainContainer is still null.
        initUI();
    }

    /**
     * Each view is looked up only while its field is null, so click listeners are attached once
     * per lookup. onStop nulls these fields, so after the next start they are fetched again from
     * the current view.
     */
    @Override
    protected void lookupElementi(){
        super.lookupElementi();
        View v = getView();
        if(v!=null) {
            if(mainContainer == null){
                mainContainer = getView().findViewById(R.id.mainContainer);
            }
            if (videoView == null) {
                videoView = getView().findViewById(R.id.videoView);
            }
            if (ringView == null) {
                ringView = getView().findViewById(R.id.ringView);
            }
            if (ringImageView == null) {
                ringImageView = getView().findViewById(R.id.ringImageView);
            }
            if (playStopButton == null) {
                playStopButton = getView().findViewById(R.id.playStopButton);
                playStopButton.setOnClickListener(onPlayPauseClickListener);
            }
            if (shareButton == null) {
                shareButton = getView().findViewById(R.id.shareButton);
                shareButton.setOnClickListener(onShareMusicCklickListener);
            }
            if (titleLabel == null) {
                titleLabel = v.findViewById(R.id.titleLabel);
            }
            if (subtitleLabel == null) {
                subtitleLabel = v.findViewById(R.id.subtitleLabel);
            }
            if (logoImageView == null) {
                logoImageView = v.findViewById(R.id.logoImageView);
            }
            if (backgroundImageView == null) {
                backgroundImageView = v.findViewById(R.id.backgroundImageView);
            }
            if (channelsButton == null) {
                channelsButton = v.findViewById(R.id.channelsButton);
                channelsButton.setOnClickListener(channelsButtonListener);
            }

            // Fonts are applied again on every lookup, even when all fields were already cached.
            RDSMiamiApplication.setTextFont(RDSMiamiApplication.FontStyle.FONT_EXTRABOLD, getResources().getInteger(R.integer.font_title), titleLabel);
            RDSMiamiApplication.setTextFont(RDSMiamiApplication.FontStyle.FONT_SEMIBOLD, getResources().getInteger(R.integer.font_subtitle), subtitleLabel);
        }
    }

    View.OnClickListener onPlayPauseClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            if(listener != null){
                listener.onPlayPauseActionClick();
            }
        }
    };

    View.OnClickListener onShareMusicCklickListener = new View.OnClickListener(){
        public void onClick(View v) {
            if(listener != null){
                listener.onShareMusicHasClicked();
            }
        }
    };

    View.OnClickListener channelsButtonListener = new View.OnClickListener(){
        public void onClick(View v) {
            if(listener != null){
                listener.onShowNetworkChannels();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Hands this page to the inherited page listener, if one is set.
        if(pageListener != null){
            pageListener.onPageCreated(this);
        }

        // Restarts the background animation when coming back to the fragment; the same isPlaying
        // guard in updateUiWithFrame keeps a running video from being started again.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.playVideo();
        }
        Log.d(TAG,"onResume");
    }

    @Override
    protected String getPageName() {
        return "ON AIR";
    }

    @Override
    public void onStop() {
        // Resets the play button icon while playStopButton is still set; once the fields are
        // cleared this call would change nothing.
        updateForStop();
        // Releases the video before dropping the reference.
        if(videoView != null){
            videoView.destroyVideo();
            videoView = null;
        }

        Log.d(TAG,"onStop");
        // Clearing the cached views makes lookupElementi fetch them again after the next start, so
        // click listeners attach to the current view hierarchy.
        mainContainer = null;
        videoView = null;
        ringView  = null;
        ringImageView  = null;
        playStopButton  = null;
        shareButton = null;
        titleLabel  = null;
        subtitleLabel  = null;
        logoImageView  = null;
        channelsButton = null;
        backgroundImageView = null;

        super.onStop();
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }

    /**
     * Waits for mainContainer's next global layout so its width and height are real, and removes
     * the listener at once so sizing runs once per registration. If the observer is no longer
     * alive, it sizes with the current dimensions instead.
     */
    private void initUI(){
        if(mainContainer != null) {
            ViewTreeObserver vto = mainContainer.getViewTreeObserver();
            if(vto != null && vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Skips sizing if onStop cleared the views before layout happened.
                        if (mainContainer != null) {
                            mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            updateUiWithFrame(mainContainer.getWidth(), mainContainer.getHeight());
                        }
                    }
                });
            }
            else{
                updateUiWithFrame(mainContainer.getWidth(), mainContainer.getHeight());
            }
        }
    }

    /**
     * Scales the video height from a 320 by 658 reference to the given width. For w=1080 the
     * height is (int)(658*3.375)=2220; with a 1080x1920 anim view the video margin is 300, so the
     * 1080-wide square ring gets top margin (int)(2220*0.6)-540-300=492, and the share button gets
     * top margin -270.
     */
    private void updateUiWithFrame(int w, int h){
        int videoViewHeight = (int) (658 * ((float) w / 320));
        if(videoView != null){
            videoView.updateWithSize(w, videoViewHeight);
        }
        int videoMarginTop = videoView.getVideoMarginWithSize(w,videoViewHeight);
        // Puts the ring's center at 60% of the video height, less the part of the video shifted
        // above the top.
        int ringViewMarginTop = (int) (videoViewHeight * 0.6f) - (w/2) - videoMarginTop;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ringView.getLayoutParams();
        params.width = w;
        params.height = w;
        params.setMargins(0, ringViewMarginTop, 0, 0);
        ringView.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        // Setting the upper right margin
        int shareButtonMarginTop = (int)(-w * 0.25f);
        // A negative top margin of a quarter of the width pulls the button up; the right margin
        // from the layout is kept.
        params2.setMargins(0, shareButtonMarginTop, params2.rightMargin, 0);
        shareButton.setLayoutParams(params2);

        Log.d(TAG,"DIMENNNNNN W="+w+"   H="+h+"    videoMarginTop="+videoMarginTop);

        if (videoView != null && !videoView.isPlaying()) {
            videoView.playVideo();
        }
    }

    /**
     * Shows the pause icon while playing; updateForStop shows the play icon.
     */
    public void updateForPlay() {
        if (playStopButton != null) {
            playStopButton.setImageResource(R.drawable.rdsmiami_pause);
        }
    }

    /**
     * Buffering leaves the button icon unchanged.
     */
    public void updateForBuffering() {

    }

    public void updateForStop() {
        if (playStopButton != null) {
            playStopButton.setImageResource(R.drawable.rdsmiami_play);
        }
    }

    /**
     * The title is upper-cased in the default locale; a null title or artist clears its label.
     */
    public void updateMetadata(String currentTitle, String currentArtist) {
        if (titleLabel != null) {
            titleLabel.setText(currentTitle != null ? currentTitle.toUpperCase() : "");
        }
        if (subtitleLabel != null) {
            subtitleLabel.setText(currentArtist != null ? currentArtist : "");
        }
    }

    /**
     * Replaces any previous listener; null makes the button clicks do nothing.
     */
    public void setListener(OnAirFragmentListener l){
        listener = l;
    }

}
