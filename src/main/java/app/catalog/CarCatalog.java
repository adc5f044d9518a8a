/*
 * Builds static car lookup tables from comma-separated lines. findCarId turns wheelRadius, rows
 * and mass back into an id, and the getters turn an id into text. Lookups only succeed after
 * parseLine has filled the maps; otherwise they return -1 or a fixed fallback string.
 */
package app.catalog;

import game.EventType;
import telemetry8.Telemetry;

import java.text.DecimalFormat;
import java.time.LocalTime;
import java.util.HashMap;

public class CarCatalog {
  private static HashMap carIdsByKey = new HashMap();
  private static HashMap carNames = new HashMap();
  private static HashMap manufacturers = new HashMap();
  private static HashMap carDescriptions = new HashMap();
  private static final DecimalFormat decimalFormat = new DecimalFormat("########.###");

  /**
   * A line must have exactly seven fields: id, wheelRadius, rows, mass, then quoted name,
   * manufacturer and description. Any other count is printed and skipped, as with a description
   * that holds a comma. A non-integer number field throws instead. A repeated key or id overwrites
   * the earlier entry.
   */
  public static void parseLine(String rawLine) {
    String[] rawLineParts = rawLine.split(",");
    if (rawLineParts.length != 7) {
      System.out.println("" + LocalTime.now() + " " + CarCatalog.class + ": FAILED " + rawLine);
    } else {
      int carId = Integer.parseInt(rawLineParts[0]);
      int wheelRadius = Integer.parseInt(rawLineParts[1]);
      int rows = Integer.parseInt(rawLineParts[2]);
      int mass = Integer.parseInt(rawLineParts[3]);
      String name = rawLineParts[4].replaceAll("\"", "");
      String manufacturer = rawLineParts[5].replaceAll("\"", "");
      String description = rawLineParts[6].replaceAll("\"", "");
      carIdsByKey.put(new CarKey(wheelRadius, rows, mass), carId);
      carNames.put(carId, name);
      manufacturers.put(carId, manufacturer);
      carDescriptions.put(carId, description);
    }
  }

  public static String getManufacturer(int id) {
    return manufacturers.get(id) != null ? (String)manufacturers.get(id) : "NO_MANUFACTURER";
  }

  public static String getDescription(int id) {
    if (carDescriptions.get(id) != null) {
      return (String)carDescriptions.get(id);
    } else {
      return Telemetry.getCurrentSeries() == EventType.DR_RX ? " DiRT Rally 2.0 RX car " : "DiRT Rally 2.0 car";
    }
  }

  public static String getName(int id) {
    return carNames.get(id) != null ? (String)carNames.get(id) : "RX or RALLY";
  }

  /**
   * Every character outside A-Z, a-z and 0-9 becomes an underscore, so the fallback "RX or RALLY"
   * yields "RX_or_RALLY".
   */
  public static String getSafeName(int id) {
    return getName(id).replaceAll(" ", "_").replaceAll("[^A-Za-z0-9]", "_");
  }

  /**
   * findCarId refills this one key object on every call instead of allocating a new one. The map
   * matches it to stored keys through CarKey's equals and hashCode.
   */
  private static final CarKey lookupKey = new CarKey(0, 0, 0);

  public static int findCarId(int wheelRadius, int rows, int mass) {
    decimalFormat.setMaximumFractionDigits(4);
    decimalFormat.setMinimumFractionDigits(4);
    lookupKey.wheelRadius = wheelRadius;
    lookupKey.rows = rows;
    lookupKey.mass = mass;
    return carIdsByKey.get(lookupKey) != null ? (Integer)carIdsByKey.get(lookupKey) : -1;
  }
}
