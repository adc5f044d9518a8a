/*
 * Holds one car's name, label, time offset and rank, and turns them into lines of a CSV track
 * file. It reads the current track id and name from Telemetry at the moment each line is built.
 */
package app.race;

import codec.TimingFormat;
import telemetry.AppSettings;
import telemetry8.Telemetry;

public final class CarInfo {
  private String name;
  private String label;
  private float offset;
  private int rank;

  public CarInfo() {
  }

  /**
   * Starts a car at offset 0 and rank 1. The no-argument constructor instead leaves name and label
   * null and both numbers zero.
   */
  public CarInfo(String name, String label) {
    this.name = name;
    this.label = label;
    this.offset = 0.0F;
    this.rank = 1;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getLabel() {
    return this.label;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final float getOffset() {
    return this.offset;
  }

  public final void setOffset(float offset) {
    this.offset = offset;
  }

  public final int getRank() {
    return this.rank;
  }

  public final void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * Yields the quoted name with a leading space, the quoted label, the formatted offset, the
   * current track id and the rank.
   */
  public final String toCsvLine() {
    String quote = "\"";
    CarInfo info = this;
    String csvLine = quote + " " + info.name + "\"";
    csvLine = csvLine + ",\"" + info.label + "\"";
    csvLine = csvLine + "," + TimingFormat.formatSeconds(info.offset);
    csvLine = csvLine + "," + Telemetry.getCurrentTrackId();
    return csvLine + "," + info.rank;
  }

  /**
   * The header row names the feed and current track, with offset fixed at 0.000, rank 1 and a
   * trailing "v3" tag.
   */
  public final String toHeaderLine() {
    String prefix = "\"Trackfile for ";
    String csvLine = prefix + AppSettings.getFeed().getShortName() + " " + Telemetry.getCurrentTrack().getName() + "\",\"" + this.label + "\"" + ",0.000" + "," + Telemetry.getCurrentTrackId() + "," + 1 + ",\"v3\"";
    return csvLine;
  }
}
