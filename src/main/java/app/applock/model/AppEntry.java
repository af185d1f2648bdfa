package app.applock.model;

import app.lock.db.BreakInReportDao;

public class AppEntry {
    public String path;
    public long timestamp;
    public String label;
    public String packageName;
    /**
     * Builds a list entry from a break-in report and the label of the app it names. The
     * timestamp, photo path and package name are copied from the report.
     */
    public AppEntry(String label, BreakInReportDao.BreakInReport breakInReport) {
        this.timestamp = breakInReport.timestamp;
        this.path = breakInReport.photoPath;
        this.packageName = breakInReport.packageName;
        this.label = label;
    }
}
