package app.toolkit.core.batterysaver.ui.support;

import com.superstorm.cleanmaster.R;

import app.toolkit.core.batterysaver.ui.adapter.BatterySaverAppAdapter;

/**
 * The looks of the battery saver grid cells.
 */
public class AppItemStyles {
    public static final BatterySaverAppAdapter.ItemStyle DEFAULT =
            new BatterySaverAppAdapter.ItemStyle(R.layout.grid_item_battery_saver_app);
}
