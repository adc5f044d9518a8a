/*
 * Lists the telemetry feeds the application can read. Each constant carries a numeric id, a port,
 * full and short display names, a key, a family and a code, all set once in the constructor and
 * read through getters. Ports are shared: 20777 by DR2 and every F1 constant, and 5606 by AMS2 and
 * PC2, so a port alone does not identify a feed.
 */
package telemetry;

public enum FeedType {
   /**
    * Id 0 and port 0 mark the state before any feed is chosen.
    */
   FEED_NOT_SET(0, 0, "Not set", "Not set", "not_set", "ns", "NTST"),
   FEED_ACC(50, 9996, "Assetto Corsa Competizione", "ACC", "acc", "ACC", "ACC"),
   FEED_AMS2(70, 5606, "Automobilista 2", "AMS2", "ams2", "ams2", "AMS2"),
   FEED_DR2(40, 20777, "DiRT Rally 2.0", "DiRT Rally 2.0", "dirt_rally", "DirtRally", "DR2"),
   FEED_F12012(2012, 20777, "Codemasters F1 2012", "F1 2012", "f1_2012", "f1", "F12012"),
   FEED_F12013(2013, 20777, "Codemasters F1 2013", "F1 2013", "f1_2013", "f1", "F12013"),
   FEED_F12014(2014, 20777, "Codemasters F1 2014", "F1 2014", "f1_2014", "f1", "F12014"),
   FEED_F12015(2015, 20777, "Codemasters F1 2015", "F1 2015", "f1_2015", "f1", "F12015"),
   FEED_F12016(2016, 20777, "Codemasters F1 2016", "F1 2016", "f1_2016", "f1", "F12016"),
   FEED_F12017(2017, 20777, "Codemasters F1 2017", "F1 2017", "f1_2017", "f1", "F12017"),
   FEED_F12018(2018, 20777, "Codemasters F1 2018", "F1 2018", "f1_2018", "f12018", "F12018"),
   FEED_F12019(2019, 20777, "Codemasters F1 2019", "F1 2019", "f1_2019", "f12019", "F12019"),
   FEED_F12020(2020, 20777, "Codemasters F1 2020", "F1 2020", "f1_2020", "f12020", "F12020"),
   FEED_PC2(30, 5606, "Project Cars 2", "PC 2", "pc2", "PC2", "PC2"),
   FEED_SIMHUB(100, 20800, "SIM HUB Tool", "Sim Hub", "sim_hub", "Simhub", "SIMHUB");

   private final int feedId;
   private final int port;
   private final String fullName;
   private final String shortName;
   private final String key;
   /**
    * Not unique: the F1 2012 to 2017 constants all use "f1".
    */
   private final String family;
   private final String code;

   private FeedType(int feedId, int port, String fullName, String shortName, String key, String family, String code) {
      this.feedId = feedId;
      this.port = port;
      this.fullName = fullName;
      this.shortName = shortName;
      this.key = key;
      this.family = family;
      this.code = code;
   }

   public final int getFeedId() {
      return this.feedId;
   }

   public final int getPort() {
      return this.port;
   }

   public final String getFullName() {
      return this.fullName;
   }

   public final String getShortName() {
      return this.shortName;
   }

   public final String getKey() {
      return this.key;
   }

   /**
    * For example, key "pc2" gives "_PC2".
    */
   public final String getPrefixedKey() {
      return "_" + this.key.toUpperCase();
   }

   public final String getFamily() {
      return this.family;
   }

   public final String getCode() {
      return this.code;
   }
}
