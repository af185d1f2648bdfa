/*
 * Holds a total and an available amount plus a selection flag. The used amount and the rounded
 * used percentage are worked out from these two fields each time they are asked for.
 */
package app.boost.model;

public class BoostStatus {
    public long total;
    public long available;

    public boolean selected = false;

    public BoostStatus(long total, long avail) {
        this.total = total;
        this.available = avail;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAvailable(long avail) {
        this.available = avail;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getTotal() {
        return total;
    }

    public long getAvailable() {
        return available;
    }

    /**
     * Example: total 3, available 2 gives 1 / 3 * 100 = 33.33, which rounds to 33.
     */
    public int getUsedPercent() {
        return (int) Math.round(((double)(total - available)) / total * 100);
    }

    public long getUsed() {
        return total - available;
    }

    @Override
    public String toString() {
        // Each value is divided by 1024 twice with integer truncation, so 3,145,728 prints as 3.
        return "total: " + total / 1024 / 1024 + ", avail: " + available / 1024 / 1024;
    }
}
