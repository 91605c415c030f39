/*
 * On start, the app loads four typefaces from assets into static fields, and views get them by
 * FontStyle through getTypeFace and the setTextFont helpers. It also gives the base radio
 * application its settings manager singleton and the activity that opens on-air playback. The font
 * helpers quietly do nothing until onCreate has loaded the fonts.
 */
package it.rds.rdsmiami;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import it.rds.rdsmiami.common.datamanager.RDSMiamiSettingsManager;
import it.rds.rdsmiami.main.HomeActivity;

public class RDSMiamiApplication extends RDSApplication {

  // Font
  private static Typeface fontLight;
  /**
   * Static so that any view can reach them without a context; they stay null until loadFont runs.
   */
  private static Typeface fontRegular;
  private static Typeface fontSemibold;
  private static Typeface fontExtrabold;
  
  @Override
  public void onCreate() {
    // The base application setup runs before the fonts are loaded.
    super.onCreate();
    
    loadFont();
  }
  
  // ------------------------------------------------------------------------
  // Font settings
  // ------------------------------------------------------------------------
  
  public void loadFont() {
    // Each name must match a file at the root of the app's assets folder.
    fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
    fontRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
    fontSemibold = Typeface.createFromAsset(getAssets(), "OpenSans-SemiBold.ttf");
    fontExtrabold = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
  }
  
  public enum FontStyle {
    FONT_REGULAR, FONT_LIGHT, FONT_SEMIBOLD , FONT_EXTRABOLD
  }
  
  /**
   * Maps a style to its cached typeface; it returns null if loadFont has not run yet.
   */
  public static Typeface getTypeFace(FontStyle fontStyle) {
    Typeface typeface = null;
    
    switch(fontStyle) {
      case FONT_REGULAR:
        typeface = fontRegular;
        break;
      case FONT_LIGHT:
        typeface = fontLight;
        break;
      case FONT_SEMIBOLD:
        typeface = fontSemibold;
        break;
      case FONT_EXTRABOLD:
        typeface = fontExtrabold;
        break;
      
      default:
        break;
    }
    
    return typeface;
  }
  
  /**
   * TextView.setTextSize(float) treats size as scaled pixels, so this gives the same unit as
   * setTextFontSP. For example, 14 means 14sp in both.
   */
  public static void setTextFont(FontStyle fontStyle, float size, Object textComponent) {
    Typeface typeface = getTypeFace(fontStyle);
    
    // A null typeface or component, or an object that is not a text widget, leaves everything
    // unchanged.
    if((typeface != null) && (textComponent != null)) {
      if(textComponent instanceof Button) {
        ((Button) textComponent).setTypeface(typeface);
        ((Button) textComponent).setTextSize(size);
      } else if(textComponent instanceof TextView) {
        ((TextView) textComponent).setTypeface(typeface);
        ((TextView) textComponent).setTextSize(size);
      } else if(textComponent instanceof EditText) {
        ((EditText) textComponent).setTypeface(typeface);
        ((EditText) textComponent).setTextSize(size);
      }
    }
  }
  
  public static void setTextFontSP(FontStyle fontStyle, float size, Object textComponent) {
    Typeface typeface = getTypeFace(fontStyle);
    
    if((typeface != null) && (textComponent != null)) {
      if(textComponent instanceof Button) {
        ((Button) textComponent).setTypeface(typeface);
        ((Button) textComponent).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
      } else if(textComponent instanceof TextView) {
        ((TextView) textComponent).setTypeface(typeface);
        ((TextView) textComponent).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
      } else if(textComponent instanceof EditText) {
        ((EditText) textComponent).setTypeface(typeface);
        ((EditText) textComponent).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
      }
    }
  }
  
  @Override
  public RDSSettingsManager getSettings() {
    // Settings come from the app's singleton, created with this application as context.
    return RDSMiamiSettingsManager.getInstance(this);
  }
  
  @Override
  public void openOnAirActivity(Context context) {
    // Opens the home screen with useStreaming and autoPlay both set to true.
    Intent intent = new Intent(context, HomeActivity.class);
    intent.putExtra("useStreaming", true);
    intent.putExtra("autoPlay", true);
    context.startActivity(intent);
  }
}
