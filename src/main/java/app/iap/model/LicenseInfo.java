package app.iap.model;

/**
 * A licence as LicenseManager stores it: its source and status; the subclass gives the type.
 */
public abstract class LicenseInfo {
    public LicenseSource source;
    public LicenseStatus status;

    public abstract LicenseType getType();

    public LicenseStatus getStatus() {
        return status;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    /**
     * Pro only for a paid type whose payment went through.
     */
    public boolean isPro() {
        return status == LicenseStatus.OK && LicenseType.isPro(getType());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        LicenseInfo other = (LicenseInfo) obj;
        return source == other.source && status == other.status;
    }

    @Override
    public int hashCode() {
        return getType().hashCode() * 31 + (source == null ? 0 : source.hashCode());
    }
}
