package app.iap.model;

/**
 * A licence that runs from beginDate to endDate (epoch milliseconds) for periodMonth months.
 */
public abstract class TimedLicense extends LicenseInfo {
    public int periodMonth;
    public long beginDate;
    public long endDate;

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        TimedLicense other = (TimedLicense) obj;
        return beginDate == other.beginDate && endDate == other.endDate && periodMonth == other.periodMonth;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + (int) endDate;
    }
}
