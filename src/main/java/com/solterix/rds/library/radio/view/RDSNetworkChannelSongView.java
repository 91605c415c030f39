/*
 * Shows the current song's cover as one image, or a light grey background when there is no cover.
 * updateImage hands the cover URL and the shared memory cache to SolterixImageView, which does the
 * download. scaleImage shrinks the image inside the view by equal margins on every side and sets
 * its opacity.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * La classe RDSNetworkChannelSongView gestisce il comportamento dell'immagine della canzone
 * <p/>.
 */
public class RDSNetworkChannelSongView extends RelativeLayout {

    private View rootView;
    private SolterixImageView songImageView;

    public RDSNetworkChannelSongView(Context context) {
        super(context);

        initView(context);
    }

    public RDSNetworkChannelSongView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RDSNetworkChannelSongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    protected void initView(Context ctx) {

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns this view itself, so rootView's background is
        // this view's background.
        this.rootView = inflater.inflate(R.layout.networkchannelsong_view, this, true);

        this.songImageView = this.rootView.findViewById(R.id.songImageView);
    }

    /*
    Aggiorna lo sfondo con le immagini
     */
    public void updateImage(RDSNetworkChannelCurrentSongDTO songDto) {

        // A DTO that is present but has a null cover goes to the grey fallback, just like a null
        // DTO.
        if (songDto != null && songDto.getCover() != null) {

            // Loading and caching are delegated to SolterixImageView together with the
            // application's shared cache.
            this.songImageView.downloadBitmap(songDto.getCover(), RDSApplication.getMemoryCache(), Bitmap.Config.ARGB_8888, 640, null, null);

        } else {

            this.songImageView.setImageBitmap(null);

            if (this.rootView != null) {

                int color = ContextCompat.getColor(getContext(), R.color.colorGrigioChiaro);
                this.rootView.setBackgroundColor(color);
            }
        }
    }

    /*
    Funzione che scala l'immagine
     */
    public void scaleImage(int _width, float scale_percentage, float alpha_percentage) {

        if (this.songImageView != null) {

            // The cast requires the image's parent to give it RelativeLayout params.
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) songImageView.getLayoutParams());
            // Example: width 400 and scale 0.75 give 400 - 300 = 100, so each side gets a 100
            // margin. The int cast truncates the scaled width.
            int diff = _width - (int) (_width * scale_percentage);

            params.setMargins(diff, diff, diff, diff);
            this.songImageView.setLayoutParams(params);

            // The value goes straight to setAlpha, where 0 is fully transparent and 1 is opaque.
            this.songImageView.setAlpha(alpha_percentage);
            this.songImageView.invalidate();
        }
    }
}
