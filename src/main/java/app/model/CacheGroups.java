/*
 * Collects scan results into three drawable lists plus empty and sized lists, all of which start
 * empty; each setter replaces a whole list by reference.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class CacheGroups {
    public List<DrawableItem> appItems = new ArrayList<>();
    public List<DrawableItem> cacheItems = new ArrayList<>();
    public List<DrawableItem> residualItems = new ArrayList<>();

    public List<EmptyItem> emptyItems = new ArrayList<>();
    public List<SizedItem> sizedItems = new ArrayList<>();

    public void setCacheItems(List<DrawableItem> cacheItems) {
        this.cacheItems = cacheItems;
    }

    public void setEmptyItems(List<EmptyItem> emptyItems) {
        this.emptyItems = emptyItems;
    }

    public void setSizedItems(List<SizedItem> sizedItems) {
        this.sizedItems = sizedItems;
    }

    public void setAppItems(List<DrawableItem> appItems) {
        this.appItems = appItems;
    }

    public void setResidualItems(List<DrawableItem> residualItems) {
        this.residualItems = residualItems;
    }

    /**
     * Only cache and residual entries count here, so a result holding only app entries reports
     * nothing; for example, 3 apps, 0 cache and 0 residual gives false.
     */
    public boolean hasItems() {
        return getCacheCount() > 0;
    }

    public int getCacheCount() {
        return cacheItems.size() + residualItems.size();
    }

    public int getTotalCount() {
        return appItems.size() + cacheItems.size() + residualItems.size();
    }

    public int getEmptyCount() {
        return emptyItems.size();
    }

    public List<EmptyItem> getEmptyItems() {
        return emptyItems;
    }

    public List<SizedItem> getSizedItems() {
        return sizedItems;
    }

    /**
     * Returns a fresh list ordered apps, then cache, then residual, so its size equals
     * getTotalCount and changing it leaves the stored lists alone.
     */
    public List<DrawableItem> getAllItems() {
        List<DrawableItem> items = new ArrayList<>();
        items.addAll(appItems);
        items.addAll(cacheItems);
        items.addAll(residualItems);
        return items;
    }
}
