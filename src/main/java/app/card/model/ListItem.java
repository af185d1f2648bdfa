/*
 * Data for a result list card: a heading, its entries and a learn-more click listener.
 */
package app.card.model;

import java.util.List;

import app.card.CardClickListener;

public class ListItem extends ResultItem {
    public CardClickListener learnMoreClickListener;
    public String heading;
    public List<ListEntry> entries;

    public static class ListEntry {
        public String label;
        public String value;
        public String iconUrl;
        public String link;
    }
}
