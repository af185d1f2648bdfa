package app.card.model;

import java.util.List;

import app.applock.model.PackageName;
import app.card.CardClickListener;

/**
 * Result item with styled title and subtitle, an icon, an optional progress bar, app icons and
 * an action button.
 */
public class RichItem extends ResultItem {
    public CharSequence title;
    public CharSequence subtitle;
    public boolean hasMoreApps;
    public int backgroundRes;
    public boolean showProgress;
    public List<PackageName> apps;
    public int progressBackgroundColor;
    public int iconRes;
    public int progress;
    public CardClickListener actionClickListener;
    public int progressColor;
    public String actionText;
}
