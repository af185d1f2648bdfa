/*
 * Mutable bundle of default appearance values: an icon resource, visibility, white text, a
 * translucent white shadow and two font family names. create is a static factory that returns the
 * same defaults.
 */
package app.ui.view.style;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

public class PlaceholderStyle{
    public int iconResId = R.drawable.a_res_0x7f0802ec;
    public boolean visible = true;
    public int textColor;
    public int shadowColor;
    public String fontFamily;
    public String lightFontFamily;


    public PlaceholderStyle(Context context){
        this.lightFontFamily = "sans-serif-light";
        // Alpha 150 of 255, about 59% opaque white.
        this.shadowColor = Color.argb(150, 255, 255, 255);
        this.fontFamily = "sans-serif";
        this.textColor = ContextCompat.getColor(context, R.color.white);
    }

    public static PlaceholderStyle create(Context context){
        return new PlaceholderStyle(context);
    }
}
