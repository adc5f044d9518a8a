/*
 * Holds the descriptive data of one lap: track, car, driver, session and comment, plus lap number,
 * sector count, position and time. Only the five text fields have setters; the numeric ones are
 * fixed by the constructor. The no-argument form leaves every field at its Java default.
 */
package telemetry;

public final class LapRecord {

  public LapRecord() {

  }

  public LapRecord(String track, String car, String driver, String session, String comment) {
    this.track = track;
    this.car = car;
    this.driver = driver;
    this.session = session;
    this.comment = comment;
    // The short constructor marks position and time with -1 and uses zero sectors; lapNumber stays
    // 0.
    this.sectorCount = 0;
    this.position = -1;
    // A -1 time tells readers that the lap has no recorded time, unlike 0, which getTime could
    // otherwise return.
    this.time = -1;
  }

  /**
   * The full constructor copies every value as given without checking it, so negative or zero
   * values pass through unchanged.
   */
  public LapRecord(int newLapNumber, String track, String car, String driver, String session, String comment, int newSectorCount, int newPosition, long newTime) {
    this.lapNumber = newLapNumber;
    this.track = track;
    this.car = car;
    this.driver = driver;
    this.session = session;
    this.comment = comment;
    this.sectorCount = newSectorCount;
    this.position = newPosition;
    this.time = newTime;
  }

  public final int getLapNumber() {
    return lapNumber;
  }
  
  public final String getTrack() {
    return track;
  }
  
  public final void setTrack(String track) {
    this.track = track;
  }
  
  public final String getCar() {
    return car;
  }
  
  public final void setCar(String car) {
    this.car = car;
  }
  
  public final String getDriver() {
    return driver;
  }
  
  public final void setDriver(String driver) {
    this.driver = driver;
  }
  
  public final String getSession() {
    return session;
  }
  
  public final void setSession(String session) {
    this.session = session;
  }
  
  public final String getComment() {
    return comment;
  }
  
  public final void setComment(String comment) {
    this.comment = comment;
  }
  
  public final long getTime() {
    return time;
  }
  
  public final int getPosition() {
    return position;
  }
  
  public final int getSectorCount() {
    return sectorCount;
  }
  
  private int lapNumber;
  private String track;
  private String car;
  private String driver;
  private String session;
  private String comment;
  private long time;
  private int position;
  private int sectorCount;
}
