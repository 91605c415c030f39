package com.solterix.rds.library.radio.local.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Fragment di base delle pagine: cerca le view in onStart e registra la pagina vista in onResume.
 */
public class LocalBaseFragment extends Fragment {

    public interface OnPageListener {
        void onPageCreated(LocalBaseFragment fragment);
    }

    protected OnPageListener pageListener;

    public void setPageListener(OnPageListener pageListener) {
        this.pageListener = pageListener;
    }

    // ------------------------------------------------------------------------
    // LIFECYCLE
    // ------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // le view servono già trovate quando la sottoclasse prosegue il suo onStart
        lookupElementi();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    // ------------------------------------------------------------------------
    // UI
    // ------------------------------------------------------------------------

    // le sottoclassi cercano qui le loro view
    protected void lookupElementi() {
    }

    // nome della pagina per analytics, null = non registrata
    protected String getPageName() {
        return null;
    }

    private void trackPageView() {
        String pageName = getPageName();
        if (pageName != null && getActivity() != null) {
            Bundle params = new Bundle();
            params.putString("screen_name", pageName);
            FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).logEvent("screen_view", params);
        }
    }
}
