/*
 * Holds the score used when no real score is known.
 */
package app.scan.config;

public class ScanConfig {

  /**
   * This is the scan_score column default and the fallback for query replies that lack a score.
   * Because the table uses CREATE TABLE IF NOT EXISTS, a change here only affects newly created
   * tables.
   */
  public static int defaultScore = -100;
}
