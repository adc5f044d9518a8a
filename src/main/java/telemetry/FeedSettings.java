/*
 * Gives how many car slots each telemetry feed has. getFeedCarSlots reads the feed currently set
 * in AppSettings and returns a fixed count, or delegates to the per-game F1 helpers.
 * getMaxCarSlots gives the largest count across the feeds so buffers can be sized once. The static
 * help array is built when the class loads and stays local to that block.
 */
package telemetry;

import telemetry8.Telemetry;

/**
 * car slot counts of the supported feeds
 *
 */
public final class FeedSettings {

	
  /**
   * Car slot count for the feed currently selected in AppSettings. A feed not listed here throws in
   * debug mode and otherwise falls back to 1.
   */
  public static int getFeedCarSlots() {
    switch (AppSettings.getFeed()) {
      case FEED_F12016:
        return 1;
      case FEED_F12017:
        return getF12017CarSlots();
      case FEED_F12018:
        return getF12018CarSlots();
      case FEED_F12019:
        return getF12019CarSlots();
      case FEED_F12020:
        return getF12020CarSlots();
      case FEED_PC2:
        return 32;
      case FEED_AMS2:
        return 32;
      case FEED_ACC:
        return 60;
      case FEED_F12013:
        return 1;
      case FEED_F12014:
        return 1;
      case FEED_F12015:
        return 1;
      case FEED_SIMHUB:
        return 1;
			case FEED_DR2:
				return 1;
      default:
        if (Telemetry.isDebugMode()) {
          throw new IllegalArgumentException("bad not implemented for this feed ");
        } else {
          return 1;
        }
    }
  }
  
  public static int getF12020CarSlots() {
      return 22;
  }
  
  public static int getF12019CarSlots() {
    return 20;
  }
  
  public static int getF12018CarSlots() {
    return 20;
  }
  
  public static int getF12017CarSlots() {
    return 20;
  }
  
  /**
   * Nested max over 60, 32 and the 2017/2018 counts; with the current values this is max(60,
   * max(32, max(20, 20))) = 60.
   */
  public static int getMaxCarSlots() {
    return Math.max( 60, Math.max( 32, Math.max( getF12017CarSlots(), getF12018CarSlots() ) ) );
  }
  /**
   * Static and public, so any caller can read or change it for every float comparison that uses
   * it.
   */
  public static float floatEpsilon = .0000001f;
  static {
    String help[] = {
      " ",
      "C - change [C]ircuit",
      "E - change [E]vent",
      "With shift reverses",
      " ",
      "F1 - Help window",
      "H - Toggle this help"
    };
  }

}
