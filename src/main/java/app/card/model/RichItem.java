package app.card.model;

import android.graphics.Color;

import java.util.List;

import app.applock.model.PackageName;
import app.card.CardClickListener;

/**
 * Result item with styled title and subtitle. Text color defaults to black.
 */
public class RichItem extends ResultItem {
    public CharSequence title;
    public CharSequence subtitle;
    public boolean clickable;
    public int textColor = Color.BLACK;
    public boolean highlighted;
    public List<PackageName> items;
    public int topMargin;
    public int bottomMargin;
    public int iconRes;
    public CardClickListener style2;
    public int titleSize;
    public String action;
}
