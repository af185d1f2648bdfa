package app.core.base.ads.provider.data;

import android.graphics.drawable.Drawable;

/**
 * The texts, image URLs and AdChoices data of a loaded native ad, as the placements bind them.
 */
public class NativeAdData {
    public String title;
    public String description;
    public String promotionText;
    public String callToAction;
    public String iconUrl;
    public boolean customIcon;
    public boolean mediaEnabled;
    public boolean showAdChoice;
    public String adFlagClickUrl;
    public int adChoiceResId;
    public String adChoiceIconUrl;
    public Drawable adChoiceDrawable;
}
