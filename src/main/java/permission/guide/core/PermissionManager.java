/*
 * Process-wide entry point that holds the app's PermissionInfo callback and a device-specific
 * PermissionProvider. The provider is picked once from the ROM checks and cached in a static
 * field, then used to turn requested type ids into PermissionItems, with the optional listener
 * attached to each item built. init must run before getCallback, which throws otherwise.
 */
package permission.guide.core;

import java.util.List;

import app.core.ExceptionReporter;
import permission.guide.item.PermissionItem;
import permission.guide.item.PermissionItem.PermissionItemListener;
import permission.guide.vendor.HuaweiPermissionUtil;
import permission.guide.vendor.MeizuPermissionUtil;
import permission.guide.vendor.MiuiPermissionUtil;
import permission.guide.vendor.OnePlusPermissionUtil;
import permission.guide.vendor.OppoPermissionUtil;
import permission.guide.vendor.OtherPermissionUtil;
import permission.guide.vendor.SamsungPermissionUtil;
import permission.guide.vendor.VivoPermissionGuideHandler;

/**
 * application need permission then to call it
 */

public class PermissionManager {
    public static PermissionProvider provider;

    public static volatile PermissionManager instance;

    public PermissionInfo callback;
    public PermissionItemListener listener;

    /**
     * Lazy cache without locking: two threads racing on the first call may each create a provider,
     * and the last assignment wins.
     */
    public static PermissionProvider getProvider() {
        if (provider != null) {
            return provider;
        }

        return provider = createProvider();
    }

    /**
     * Checks run in a fixed order and the first match wins, so a device passing several checks
     * gets the earlier vendor; OtherPermissionUtil is the fallback.
     */
    public static PermissionProvider createProvider() {
        if (MeizuPermissionUtil.isSupported()) {
            return new MeizuPermissionUtil();
        } else if (MiuiPermissionUtil.isMiuiRom()) {
            return new MiuiPermissionUtil();
        } else if (HuaweiPermissionUtil.isSupported()) {
            return new HuaweiPermissionUtil();
        } else if (SamsungPermissionUtil.isSamsungDevice()) {
            return new SamsungPermissionUtil();
        } else if (OppoPermissionUtil.isOppoSupported()) {
            return new OppoPermissionUtil();
        } else if (VivoPermissionGuideHandler.isAvailable()) {
            return new VivoPermissionGuideHandler();
        } else if (OnePlusPermissionUtil.isOnePlusRom()) {
            return new OnePlusPermissionUtil();
        }
        return new OtherPermissionUtil();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first callback is kept; later calls leave it in place and send an
     * IllegalStateException to the reporter instead of throwing.
     */
    public void init(PermissionInfo callback) {
        if (this.callback == null) {
            this.callback = callback;
        } else {
            ExceptionReporter.getInstance().report(new IllegalStateException("Avoid call init multiple times!"));
        }
    }

    /**
     * Returns the provider's list as built, which may be empty; the listener is set on each item
     * only when one is present.
     */
    public List<PermissionItem> fetchItems(List<Integer> allPermissions) {
        List<PermissionItem> items = getProvider().buildItems(allPermissions);
        if (listener != null && items != null && items.size() > 0) {
            for (PermissionItem item: items) {
                item.setListener(listener);
            }
        }
        return items;

    }

    /**
     * Throws IllegalStateException rather than returning null when init has not stored a callback.
     */
    public PermissionInfo getCallback() {
        if (callback == null) {
            throw new IllegalStateException("Call init first!");
        }

        return callback;
    }
}
