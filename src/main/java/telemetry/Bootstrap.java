/*
 * The no-argument constructor builds and discards a TrackPoint; the byte constructor does nothing.
 */
package telemetry;

import app.telemetry.TrackPoint;

public final class Bootstrap {
  
  public Bootstrap() {
    new TrackPoint();
  }

  public Bootstrap(byte unused) {
  }
}
