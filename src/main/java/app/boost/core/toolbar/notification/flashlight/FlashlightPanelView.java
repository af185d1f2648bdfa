package app.boost.core.toolbar.notification.flashlight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.superstorm.cleanmaster.R;

/**
 * The torch image of a flashlight panel, drawn for the state the torch is in when it is shown.
 */
public class FlashlightPanelView extends AppCompatImageView {

    public FlashlightPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(FlashlightState.on ? R.drawable.img_flashlight_on : R.drawable.img_flashlight_off);
    }
}
