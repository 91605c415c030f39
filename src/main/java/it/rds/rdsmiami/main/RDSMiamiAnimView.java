/*
 * Plays a background animation from an app asset into the player_view inside this video view, and
 * resizes that player and backgroundImageView together. getVideoMarginWithSize compares this
 * view's laid-out aspect with a target size. updateWithSize sizes both children to the target and
 * shifts them up by that margin. The view registers itself as its own playback listener, and of
 * those callbacks only a stream error does anything.
 */
package it.rds.rdsmiami.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solterix.rds.library.media.view.RDSMediaVideoView;
import com.google.android.exoplayer2.ui.PlayerView;

import it.rds.rdsmiami.R;

public class RDSMiamiAnimView extends RDSMediaVideoView implements RDSMediaVideoView.RDSMediaVideoViewListener {


    public RDSMiamiAnimView(Context context) {
        super(context);
    }
    public RDSMiamiAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSMiamiAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playVideo(){

        // Registering before loading means errors from this load reach onVMStreamError.
        setVideoViewListener(this);
        loadVideo(getContext(),"asset:///rds_miami_bkg_anim.mp4",R.id.player_view,-1,true);
    }

    /**
     * Needs this view laid out: with width 0 the ratio is infinite or NaN. If the target is
     * relatively taller, the result is the height gap (h-hh), reduced by 100 below a 1.7 ratio and
     * by 80 below 1.76. Otherwise it is hh-h. For example, view 1080x1920 (1.78) and target
     * 1080x2220 give 300.
     */
    public int   getVideoMarginWithSize(int w, int h){
        int ww = getWidth();
        int hh = getHeight();
        float wwfactor = (float) hh / ww;
        float whfactor = (float) h / w;
        float margin;
        if (wwfactor < whfactor) {
            margin = h - hh ;
            if(wwfactor < 1.7f){
                margin -= 100;
            }
            else if(wwfactor < 1.76f){
                margin -= 80;
            }
        }
        else {
            margin = hh - h;
        }
        return (int)margin;
    }

    public void updateWithSize (int w, int h) {

        // For a 1080x1920 view and a 1080x2220 target the margin is 300, so both children become
        // 1080x2220 and move up 300 pixels.
        int videoMarginTopFactor = getVideoMarginWithSize(w,h);

        PlayerView playerView = findViewById(R.id.player_view);
        if(playerView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
            params.width = w;
            params.height = h;
            params.setMargins(0, - videoMarginTopFactor,0,0);
            playerView.setLayoutParams(params);
        }
        // The background image gets the same size and offset so it lines up with the video.
        ImageView backgroundImageView = findViewById(R.id.backgroundImageView);
        if(backgroundImageView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
            params.width = w;
            params.height = h;
            params.setMargins(0, - videoMarginTopFactor,0,0);
            backgroundImageView.setLayoutParams(params);
        }
    }

    @Override
    public void onVMStreamError(int errorCode) {

        // Hides the player on any error code; the background image is left as it was.
        PlayerView playerView = findViewById(R.id.player_view);
        if(playerView != null) {
            playerView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The other playback events need no handling here.
     */
    @Override
    public void onVMPlaybackPositionWithCurrent(long currentMsec, long durationMsec) {

    }

    @Override
    public void onVMStreamDidStartBuffering() {

    }

    @Override
    public void onVMStreamDidFinishBuffering() {

    }

    @Override
    public void onVMPaused() {

    }

    @Override
    public void onVMResumed() {

    }

    @Override
    public void onVMStreamDidFinishPlaying() {

    }

    @Override
    public void onVMTap(float x, float y, boolean isDoubleTap) {

    }


}
