/*
 * Splash activity that runs the library splash flow with this app's layout, then sets the
 * inherited homeClass to HomeActivity after the parent's setup.
 */
package it.rds.rdsmiami.splash;

import android.os.Bundle;

import com.solterix.rds.library.radio.local.activity.RDSRadioSplashScreenActivity;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.main.HomeActivity;

public class SplashScreen extends RDSRadioSplashScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_splash_screen);
        homeClass = HomeActivity.class;
    }
}
