/*
 * Holds the program's version numbers, a revision string, a last-changed date and an appendable
 * log, all static. The static block fills revision, date and version string from keyword text when
 * the class loads.
 */
package telemetry;

import java.util.GregorianCalendar;

public final class VersionInfo {

  private static String revision;
  private static String lastChangedDate;
  private static String versionString;
  public static boolean verbose = false;
  private static String log = "";

  public static double getVersionNumber() {
    return 10.1;
  }

  public static double getLibraryVersion() {
    return 1.05;
  }

  public static String getLog() {
    return log;
  }

  public static String getRevision() {
    return revision;
  }

  public static String getVersionString() {
    return versionString;
  }

  public static String getLastChangedDate() {
    return lastChangedDate;
  }

  public static String getVersionCheckUrl() {
     // Appends getVersionNumber to a fixed query base, so the query carries 10.1.
     return "http://updates.example:8083/telemetry/check.php?version=" + getVersionNumber();
     
  }

  public static void appendLog(String logEntry) {
    // Each call concatenates onto the existing text, with no separator added.
    log += logEntry;
  }
  
  static {
    new GregorianCalendar(2020, 3, 24, 18, 00).getTime();
    String lastChangedDate = "$LastChangedDate: 2020-07-18 11:09:57 +0200 (Sat, 18 Jul 2020) $".replace("$LastChangedDate: ", "");
    // Keeps the first 19 characters left after the keyword prefix is removed, which drops the zone
    // offset and weekday part.
    VersionInfo.lastChangedDate = lastChangedDate.substring(0, 19);
    // Removing the keyword prefix and then every "$" leaves " Rev: ", the revision number and a
    // trailing space.
    VersionInfo.revision = " Rev: $LastChangedRevision: 2231 $"
            .replace("$LastChangedRevision: ", "").replace("$", "");
    // Must run after revision is assigned, or the version string would contain "null".
    VersionInfo.versionString = "Version 10.1, " + revision; 
  }


}
