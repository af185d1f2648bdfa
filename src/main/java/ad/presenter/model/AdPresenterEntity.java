/*
 * Describes one ad placement with its format and a display name worked out from AdConfigs when the
 * object is built. For Interstitial and NativeAndBanner formats with MVP enabled, the name is the
 * configured MVP presenter, or a fixed default per format when none is set, and mvp becomes true.
 * In every other case the name is the placement itself. Equality and hashing use mvp, displayName
 * and placement, but not type.
 */
package ad.presenter.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThLogger;
import app.ads.AdConfigs;
import ads.presenter.AdFormat;

public class AdPresenterEntity {
    static {
        ThLogger.forTag("AdPresenterEntity");
    }

    public boolean mvp = false;
    public String placement;
    public AdFormat type;
    public String displayName;

    public AdPresenterEntity(String placement, AdFormat type) {
        this.placement = placement;
        this.type = type;
        resolve();
    }

    /**
     * Public and final so it can be run again after placement or type change; a later run that
     * reaches the fallback leaves mvp as it was.
     */
    public final void resolve() {
        if (this.type == AdFormat.Interstitial &&
                AdConfigs.isMvpEnabled(this.placement, this.type)) {
            final String mvp = AdConfigs.getMvpAdPresenter(this.placement);
            // Example: an enabled interstitial placement whose configured presenter name is empty
            // gets displayName I_MVP.
            this.displayName = TextUtils.isEmpty(mvp) ? ("I_MVP") : mvp;
            this.mvp = true;
            return;
        }
        if (this.type == AdFormat.NativeAndBanner &&
                AdConfigs.isMvpEnabled(this.placement, this.type)) {
            String mvp = AdConfigs.getMvpAdPresenter(this.placement);
            this.displayName = TextUtils.isEmpty(mvp) ? ("NB_MVP") : mvp;
            this.mvp = true;
            return;
        }
        this.displayName = this.placement;
    }

    public boolean isMvp() {
        return mvp;
    }

    public String getPlacement() {
        return placement;
    }

    public AdFormat getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || !(obj instanceof AdPresenterEntity)) {
            return false;
        }
        final AdPresenterEntity info = (AdPresenterEntity) obj;
        // Type is left out, so two entities that differ only in format compare equal.
        return this.mvp == info.isMvp()
                && TextUtils.equals(info.displayName, this.displayName)
                && TextUtils.equals(info.placement, this.placement);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals with the usual 31 multiplier, so equal entities get
        // equal hashes.
        int result = mvp ? 1 : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (placement != null ? placement.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // The placement is added in parentheses only for MVP entities, since otherwise displayName
        // already equals it; type must be non-null here.
        return "[" + displayName + (mvp ? ("(" + placement + ")") : "") + ", Type: " + type.getLabel() + "]";
    }
}
