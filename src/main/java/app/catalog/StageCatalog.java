/*
 * Loads the bundled stage table once, at class initialisation, into static maps keyed by a stage
 * time value or by stage id. Time lookups round the query to four decimals before matching.
 * getStageId falls back to a tolerance scan when that misses. describeStage and stageSlug chain id
 * and time lookups into a readable or file-friendly label. Unknown inputs give fixed fallbacks:
 * "UNKNOWN STAGE", 0.0, -1 or the raw time.
 */
package app.catalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class StageCatalog {
  private static final HashMap stageNamesByTime = new HashMap();
  private static final HashMap stageCodesByTime = new HashMap();
  private static final HashMap stageIdsByTime = new HashMap();
  private static final HashMap timeById = new HashMap();
  private static final HashMap labelsById = new HashMap();
  private static final DecimalFormat decimalFormat = new DecimalFormat("########.###", DecimalFormatSymbols.getInstance(Locale.ROOT));

  // the stage table shipped with the program, one loadStage line each; # starts a comment
  static {
    // Any exception while reading or parsing a line escapes the static initialiser, so the class
    // fails to initialise.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(StageCatalog.class.getResourceAsStream("/res/dr2_stages.csv"), StandardCharsets.UTF_8))) {
      reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).forEach(StageCatalog::loadStage);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Fields are id, time, code and name. The time keys the three ByTime maps and the id keys the
   * two ById maps. The label joins code and name with a space. A later line with the same time or
   * id overwrites the earlier one.
   */
  public static void loadStage(String line) {
    decimalFormat.setMaximumFractionDigits(4);
    String[] parts = line.split(",");
    stageNamesByTime.put(Float.parseFloat(parts[1]), parts[3].replace("\"", ""));
    stageCodesByTime.put(Float.parseFloat(parts[1]), parts[2].replace("\"", ""));
    stageIdsByTime.put(Float.parseFloat(parts[1]), Integer.parseInt(parts[0]));
    timeById.put(Integer.parseInt(parts[0]), Float.parseFloat(parts[1]));
    labelsById.put(Integer.parseInt(parts[0]), parts[2].replace("\"", "") + " " + parts[3].replace("\"", ""));
  }

  public static Set getStageTimes() {
    return stageIdsByTime.keySet();
  }

  public static float getTimeById(int id) {
    return timeById.get(id) != null ? (Float)timeById.get(id) : 0.0F;
  }

  public static String getStageName(float time) {
    decimalFormat.setMaximumFractionDigits(4);
    decimalFormat.setMinimumFractionDigits(4);
    // Formatting with Locale.ROOT and parsing back rounds the time to four decimals, so 1234.56789
    // becomes 1234.5679 and can equal the key parsed from the table.
    float key = Float.parseFloat(decimalFormat.format(time));
    return stageNamesByTime.get(key) != null ? (String)stageNamesByTime.get(key) : "UNKNOWN STAGE";
  }

  public static int getStageId(float time) {
    decimalFormat.setMaximumFractionDigits(4);
    decimalFormat.setMinimumFractionDigits(4);
    float key = Float.parseFloat(decimalFormat.format(time));
    return stageIdsByTime.get(key) != null ? (Integer)stageIdsByTime.get(key) : findStageIdNear(time);
  }

  /**
   * Lowercases each label and turns its spaces into underscores. It returns the first id whose
   * result appears inside name, or -1. HashMap order decides between several matches.
   */
  public static int findStageIdByName(String name) {
    Iterator iterator = labelsById.entrySet().iterator();

    while(iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (name.contains(((String)entry.getValue()).replace("^[A-Z][a-z][-]", " ").trim().replace(" ", "_").toLowerCase())) {
        return (Integer)entry.getKey();
      }
    }

    return -1;
  }

  public static String describeStage(float time) {
    int stageId = getStageId(time);
    decimalFormat.setMaximumFractionDigits(4);
    decimalFormat.setMinimumFractionDigits(4);
    float truncatedTime = Float.parseFloat(decimalFormat.format(time));
    return stageId == -1 ? Float.toString(time) : getStageCode(getTimeById(stageId)) + "_" + getStageName(getTimeById(stageId)) + " ";
  }

  /**
   * The trailing space from describeStage is trimmed, so code X1 with name Long Road gives
   * x1_long_road.
   */
  public static String stageSlug(float time) {
    return describeStage(time).replace("^[A-Z][a-z][-]", " ").trim().replace(" ", "_").toLowerCase();
  }

  public static String getStageCode(float time) {
    decimalFormat.setMaximumFractionDigits(4);
    decimalFormat.setMinimumFractionDigits(4);
    float key = Float.parseFloat(decimalFormat.format(time));
    return stageCodesByTime.get(key) != null ? (String)stageCodesByTime.get(key) : "UNKNOWN STAGE";
  }

  /**
   * Returns the id of the first catalogued time within 0.01 of the query, or -1. HashMap iteration
   * order decides which wins when several are that close.
   */
  public static int findStageIdNear(float time) {
    Iterator iterator = stageIdsByTime.keySet().iterator();

    float catalogued;
    do {
      if (!iterator.hasNext()) {
        return -1;
      }

      catalogued = (Float)iterator.next();
    } while(!(Math.max(time, catalogued) - Math.min(time, catalogued) < 0.01F));

    return (Integer)stageIdsByTime.get(catalogued);
  }
}
