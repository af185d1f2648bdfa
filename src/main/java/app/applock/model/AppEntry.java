package app.applock.model;

import app.lock.db.BreakInReportDao;

public class AppEntry {
    public String path;
    public long timestamp;
    public String label;
    public String packageName;
    /**
     * Builds a list entry from a break-in report and a file path. The timestamp is copied straight
     * from the report.
     */
    public AppEntry(String path, BreakInReportDao.BreakInReport breakInReport) {
        long id = breakInReport.id;
        this.timestamp =breakInReport.timestamp;
        this.packageName =breakInReport.photoPath;
        int lockingType =breakInReport.lockingType;
        String wrongAttemptCode =breakInReport.wrongAttemptCode;
        boolean isNew =breakInReport.isNew;
        this.label =breakInReport.packageName;
        this.path=path;
    }
}
