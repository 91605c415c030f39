/*
 * Lets subclasses map screen names to fragments in a NavigationController, open them in a
 * container, keep the on-air title texts and listen to the data manager for stream URL changes.
 * onCreate runs the subclass hooks in a fixed order: default metadata, navigation map, data
 * manager listener, then initActivity. The player methods and the page callback have empty bodies
 * here, and subclasses override the ones they use. notifyBroadcastPlayerHasStopped sends a local
 * broadcast carrying whether the player has stopped.
 */
package com.solterix.rds.library.radio.local.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.activity.RadioActivity;
import com.solterix.rds.library.model.NavigationController;
import com.solterix.rds.library.radio.local.fragment.LocalBaseFragment;
import com.solterix.rds.library.radio.manager.RDSDataManager;

/**
 * Activity radio con navigazione a fragment, testi della diretta e ascolto del data manager.
 */
public class RDSRadioLocalActivity extends RadioActivity implements RDSDataManager.RDSDataManagerDelegate, LocalBaseFragment.OnPageListener {

    // azione del broadcast locale "player fermato"
    private static final String BROADCAST_PLAYER_STOPPED = "com.solterix.rds.library.PLAYER_STOPPED";

    public interface RDSRadioLocalActivityListener extends RadioActivity.RDSRadioActivityListener {
    }

    /**
     * Filled by fillNavigationController; openFragment treats null as a map with no screens.
     */
    protected NavigationController navigationController;
    /**
     * Set as soon as openFragment builds a fragment, even before a delayed add has run.
     */
    protected Fragment currentFragment;

    // titolo e sottotitolo mostrati nella pagina della diretta
    protected String onAirTitleLbl;
    protected String onAirSubtitleLbl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateMetadataAsDefault();
        // The navigation map is filled before the listener is set and before initActivity runs, so
        // subclass init code can already open fragments.
        fillNavigationController();
        getDataManager().setListener(this);
        initActivity();
    }

    // le sottoclassi impostano i testi di default
    protected void updateMetadataAsDefault() {
    }

    // le sottoclassi riempiono il navigationController
    protected void fillNavigationController() {
    }

    protected void initActivity() {
    }

    // ------------------------------------------------------------------------
    // NAVIGATION
    // ------------------------------------------------------------------------

    // aggiunge il fragment della schermata nel container, dopo il ritardo dato
    protected void openFragment(String screenName, Bundle args, final String tag, final int containerId, long delay, final boolean addToBackStack) {
        Class fragmentClass = navigationController != null ? navigationController.getFragmentClass(screenName) : null;
        if (fragmentClass == null) {
            // An unknown name or a missing controller leaves currentFragment unchanged.
            Log.w(TAG, "openFragment no fragment for " + screenName);
            return;
        }
        // The fragment is built from the class name by the FragmentManager's FragmentFactory; args
        // may be null.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);
        currentFragment = fragment;

        Runnable addFragment = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Uses add rather than replace, so fragments already in the container stay beneath
                // the new one. With addToBackStack, Back removes it again, and the back stack
                // entry is named after the tag.
                transaction.add(containerId, fragment, tag);
                if (addToBackStack) {
                    transaction.addToBackStack(tag);
                }
                transaction.commit();
            }
        };
        // A positive delay posts the add to the main looper after that many milliseconds. Zero or
        // a negative delay adds the fragment at once on the calling thread.
        if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(addFragment, delay);
        } else {
            addFragment.run();
        }
    }

    // il fragment aggiunto di quella classe, null se non c'è
    protected Fragment getInstancefragmentIsActive(Class fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses of fragmentClass. Fragments that are created but
            // not yet added, as during a delayed openFragment, are skipped.
            if (fragmentClass.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------
    // PLAYER
    // ------------------------------------------------------------------------

    // broadcast locale: il player si è fermato (o no)
    protected void notifyBroadcastPlayerHasStopped(boolean hasStopped) {
        Intent intent = new Intent(BROADCAST_PLAYER_STOPPED);
        // Receivers registered with LocalBroadcastManager for BROADCAST_PLAYER_STOPPED read the
        // flag under the key playerHasStopped; delivery stays inside this process.
        intent.putExtra("playerHasStopped", hasStopped);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // corpi di base del listener: le sottoclassi che li usano li riscrivono
    public void pauseStream() {
    }

    public void resumeStream() {
    }

    public void playStreamForAlarm() {
    }

    @Override
    public void seekSingleAudioToPercPosition(float percPosition) {
    }

    public void muteVolume(boolean unmute) {
    }

    // ------------------------------------------------------------------------
    // RDSDataManagerDelegate
    // ------------------------------------------------------------------------

    @Override
    public void onDMStreamUrlChanged(String newStreamUrl) {
        // Stores the new URL in currentStreamingUrl, a field inherited from RadioActivity.
        currentStreamingUrl = newStreamUrl;
    }

    // ------------------------------------------------------------------------
    // LocalBaseFragment.OnPageListener
    // ------------------------------------------------------------------------

    @Override
    public void onPageCreated(LocalBaseFragment fragment) {
    }
}
