/*
 * Holds live per-car telemetry state in static arrays indexed by car slot. Alongside those arrays
 * it keeps caches keyed by driver id, minisector boundaries, split entries and name overrides.
 * Slots are filled through the setters. cacheAiSlot and buildDriverInfo then copy a slot into
 * aiDataCache, driverInfoCache and carSlotIndex under its driver id, and the id-based getters use
 * that mapping to reach carStatuses. Constructing the class, or calling resetMinisectors, replaces
 * the shared arrays; resetCarsAndPits needs the minisector array to exist first. Index checks
 * return a default value, and throw only when Telemetry.isDebugMode() is on.
 */
package telemetry;

import app.telemetry.TrackPoint;
import game.TyreCompound;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import telemetry3.Wheel;
import telemetry5.DriverPacket;
import telemetry8.Telemetry;

/**
 * All state is static, so every caller and every instance sees one shared store; an instance
 * carries nothing of its own.
 */
public class RaceStore {

    // per driver data
    private static LapRecord[] driverInfos;
    /**
     * Maps a driver id to a LapRecord built by buildDriverInfo. Only buildDriverInfo writes to it,
     * and neither reset method clears it, so entries survive array resets.
     */
    private static ConcurrentHashMap driverInfoCache = new ConcurrentHashMap();

    /**
     * One LapStats per slot. Its length bounds every carStatuses getter and setter, and the
     * id-based getters reach it through carSlotIndex.
     */
    private static LapStats[] carStatuses;
    /**
     * Maps a driver id to a DriverPacket snapshot taken by cacheAiSlot. The *Cached getters read
     * from it and return 0 when the id is absent.
     */
    private static ConcurrentHashMap aiDataCache = new ConcurrentHashMap();

    /**
     * One DriverPacket per slot. Its length is what getCarCount, getAiCount and getAiCountAlt
     * report and what every aiData range check compares against.
     */
    private static DriverPacket[] aiData;
    /**
     * One VehicleSnapshot per slot. Its setters return false for a bad index rather than throwing,
     * even in debug mode.
     */
    private static VehicleSnapshot[] carTelemetry;

    /**
     * Always 21 entries. Only the first minisectorCount hold boundaries; the rest hold value 0 and
     * count -1, so getMinisectorIndexFor stops at them.
     */
    private static Measurement[] minisectors;
    /**
     * Starts at 21 in the constructor and is replaced by resetCarsAndPits with 10, 15 or 20.
     */
    private static int minisectorCount;

    //  pitstops
    private static Bootstrap[] pitStops;

    //  player overrides
    private static ConcurrentHashMap driverOverrides = new ConcurrentHashMap();

    /**
     * Maps an integer index to a StringPair. It is final and is not cleared by any reset method
     * here.
     */
    private static final HashMap sessionEntries = new HashMap();

    // driver id to slot index, and splits
    private static HashMap carSlotIndex = new HashMap();
    /**
     * Keeps WeatherSample entries in insertion order; getSplitTimes returns a sorted copy and
     * leaves the list's order as it was.
     */
    private static final ArrayList splits = new ArrayList();


    /*
    init
     */


    public RaceStore() {

        // Every field is static, so each construction replaces the shared arrays for all callers.
        // These arrays start at the feed's car slot count.
        carTelemetry = new VehicleSnapshot[FeedSettings.getFeedCarSlots()];
        // Each slot gets its own object so the setters can write into carTelemetry[i] without a
        // null check.
        for (int i = 0; i < carTelemetry.length; i++) {
            carTelemetry[i] = new VehicleSnapshot();
        }

        // carStatuses, aiData and driverInfos use the same feed slot count here, so an index valid
        // for one is valid for the others until resetMinisectors runs.
        carStatuses = new LapStats[FeedSettings.getFeedCarSlots()];
        for (int i = 0; i < carStatuses.length; i++) {
            carStatuses[i] = new LapStats();
        }

        aiData = new DriverPacket[FeedSettings.getFeedCarSlots()];
        for (int i = 0; i < aiData.length; i++) {
            aiData[i] = new DriverPacket();
        }

        driverInfos = new LapRecord[FeedSettings.getFeedCarSlots()];
        for (int i = 0; i < driverInfos.length; i++) {
            driverInfos[i] = new LapRecord();
        }

        // The minisector array has a fixed 21 entries whatever the track. resetCarsAndPits writes
        // into it without allocating it, so this allocation must come before that call.
        minisectors = new Measurement[21];
        minisectorCount =21;

        // pitStops also has a fixed 21 entries, each started as Bootstrap((byte)0); resetPitStop
        // puts that same value back for one slot.
        pitStops = new Bootstrap[21];
        for (int i = 0; i < pitStops.length; i++) {
            new TrackPoint();
            pitStops[i] = new Bootstrap((byte)0);
        }

        // Runs last, after the minisector array exists. It picks the minisector count from
        // Telemetry.getCurrentTrack() as it stands when the store is built.
        resetCarsAndPits();
    }

    /**
     * Returns the ConcurrentHashMap values view, so later buildDriverInfo puts show up in it, and
     * iterating it does not throw on a concurrent change.
     */
    public static Collection getDriverInfos() {
        return driverInfoCache.values();
    }

    public static boolean hasSessionEntry(int index) {
        return sessionEntries.containsKey(index);
    }

    /**
     * Returns null for an index that was never put.
     */
    public static StringPair getSessionEntry(int index) {
        if (sessionEntries.containsKey(index)) {
            return (StringPair)sessionEntries.get(index);
        } else {
            return null;
        }
    }

    /**
     * Overwrites any pair already stored at the index.
     */
    public static void putSessionEntry(int index, StringPair pair) {
        sessionEntries.put(index, pair);
    }

    /**
     * Counts the slots in aiData, not the cars actually present; after resetMinisectors it is the
     * maximum slot count.
     */
    public static int getAiCount() {
        return aiData.length;
    }

    /*
    driver (array)
     */

    public static void cacheAiSlot(int fakeIndex, int realIndex) {
        // Caches only when the slot's driver id equals fakeIndex. For example, cacheAiSlot(42, 3)
        // stores nothing unless getDriverIdAt(3) is 42. The check against carStatuses.length also
        // bounds aiData here, because both arrays are created with the same length in the
        // constructor and in resetMinisectors.
        if (realIndex < 0 || realIndex >= carStatuses.length || fakeIndex != getDriverIdAt(realIndex)) {
            return;
        }
        DriverPacket packet;
        if (realIndex >= 0 && realIndex < aiData.length) {
            packet = aiData[realIndex];
        } else {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+realIndex + " vs " + aiData.length);
            }
            packet = null;
        }
        // The cache receives a new DriverPacket built from the live slot's toBytes(), not the slot
        // object itself. carSlotIndex records which slot the id came from, for the id-based
        // carStatuses getters.
        aiDataCache.put(fakeIndex, new DriverPacket(packet.toBytes()));
        carSlotIndex.put(fakeIndex, realIndex);
    }

    /**
     * Forwards to getAiPace with the same range handling.
     */
    public static double getAiPaceAlias(int index) {
        return getAiPace(index);
    }

    /**
     * Every index-checked aiData setter follows this pattern: out of range throws
     * IllegalArgumentException in debug mode, and otherwise returns false and changes nothing. The
     * matching getter returns 0 instead.
     */
    public static boolean setAiPace(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Pace is stored in the packet's X position field and read back by getAiPace through
        // getXPos.
        aiData[index].setXPos(value);
        return true;
    }

    public static double getAiPace(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getXPos();
    }

    public static double getAiGapAlias(int index) {
        return getAiGap(index);
    }

    public static boolean setAiGap(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Gap is stored in the packet's Z position field; getAiGap reads it back through getZPos.
        aiData[index].setZPos(value);
        return true;
    }

    public static double getAiGap(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getZPos();
    }

    public static boolean setAiSpeed(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Speed is stored in the packet's Y position field and read back by getAiSpeed.
        aiData[index].setYPos(value);
        return true;
    }

    public static double getAiSpeed(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getYPos();
    }

    public static double getAiDistance(int index) {
        return getAiDistanceRaw(index);
    }

    public static boolean setAiDistance(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Writes the packet's speed field. getAiDistanceRaw reads this field, and
        // getCarOrderByPace ranks slots by it.
        aiData[index].setSpeed(value);
        return true;
    }

    private static double getAiDistanceRaw(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getSpeed();
    }

    public static boolean setAiBest(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // The value goes into the lap-time field, which getCarTimeSeconds reads back.
        aiData[index].setLaptime(value);
        return true;
    }

    public static double getCarTimeSeconds(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getLaptime();
    }

    public static double getAiLastAlias(int index) {
        return getAiLast(index);
    }

    public static boolean setAiLast(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Stored as the packet's heading. getAiLast reads it, and getAiPositionsSorted ranks slots
        // by it.
        aiData[index].setHeading(value);
        return true;
    }

    public static double getAiLast(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getHeading();
    }

    public static double getAiSectorAlias(int index) {
        return getAiSector(index);
    }

    public static boolean setAiSector(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // The sector value is stored in the packet's roll field.
        aiData[index].setRoll(value);
        return true;
    }

    public static double getAiSector(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getRoll();
    }

    public static double getAiFuelAlias(int index) {
        return getAiFuel(index);
    }

    public static boolean setAiFuel(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // The fuel value is stored in the packet's pitch field.
        aiData[index].setPitch(value);
        return true;
    }

    public static double getAiFuel(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getPitch();
    }

    public static boolean setAiTyre(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // The tyre value is stored in the packet's track-position field.
        aiData[index].setTrackPos(value);
        return true;
    }

    public static double getAiTyre(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getTrackPos();
    }

    public static boolean setAiWear(int index, double value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Writes the packet's distance field. getAiWear, getAiPaces and, through the cache,
        // getAiBestLap read this field.
        aiData[index].setDistance(value);
        return true;
    }

    public static double getAiWear(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getDistance();
    }

    /**
     * Reads the cached snapshot's distance field by driver id. An unknown id gives null from the
     * map, and the caught exception turns that into 0.0.
     */
    public static double getAiBestLap(int alphaIndex) {
        try {
            return ((DriverPacket)aiDataCache.get(alphaIndex)).getDistance();
        } catch (Exception e) {
            return 0.0D;
        }
    }

    /**
     * One entry per aiData slot in slot order, each taken from getAiWear(i). Because i stays in
     * range, no debug-mode throw can happen here.
     */
    public static double[] getAiPaces() {
        double[] result = new double[aiData.length];
        for (int i = 0; i < aiData.length; i++) {
            result[i] = getAiWear(i);
        }
        return result;
    }

    public static boolean setAiRacePosition(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        aiData[index].setPosition(value);;
        return true;
    }

    /**
     * Index -1 returns 0 before the debug check, so callers may pass -1 without an exception even
     * in debug mode; other bad indexes follow the usual pattern.
     */
    public static int getAiRacePosition(int index) {
        if (index < 0 || index >= aiData.length) {
            if (index == -1) {
                return 0;
            }

            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getPosition();
    }

    public static boolean setAiLap(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        aiData[index].setLap(value);
        return true;
    }

    public static int getAiLapAlias(int index) {
        return getAiLap(index);
    }

    public static int getAiLap(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getLap();
    }

    public static boolean setAiPit(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // The pit value goes into the packet's flag field.
        aiData[index].setFlag(value);
        return true;
    }

    public static boolean setAiStint(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // Stint is the packet's pit-stop field. isPitting, getPitMessage and getPitStatus list a
        // slot when this value is above 0.
        aiData[index].setPitStop(value);
        return true;
    }

    public static int getAiStint(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getPitStop();
    }

    /**
     * Returns 0 for an id that was never cached; the catch also covers a lookup that yields null.
     */
    public static int getAiStintCached(int i) {
        try {
            if (!aiDataCache.containsKey(i)) {
                return 0;
            }
            return ((DriverPacket)aiDataCache.get(i)).getPitStop();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public static boolean setAiTyreId(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        // The tyre id shares the packet's tyre field with getInvalidLapCount, which reads the same
        // value back.
        aiData[index].setTyre(value);
        return true;
    }

    public static int getInvalidLapCount(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getTyre();
    }

    /**
     * Cached lookup by driver id. A missing id gives null, and the catch returns 0.
     */
    public static int getAiTyreIdCached(int i) {
        try {
            return ((DriverPacket)aiDataCache.get(i)).getTyre();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Driver ids in slot order, with -1 wherever getDriverIdAt rejects a slot. The content is the
     * same as getCarSlots, since both loop over aiData.length.
     */
    public static int[] getAiCarSlots() {
        int[] result = new int[aiData.length];
        for (int i = 0; i < aiData.length; i++) {
            result[i] = getDriverIdAt(i);
        }
        return result;
    }

    public static int getDriverIdAt(int index) {
        // 0xFF is answered before any other check and returns -1, the same value as a bad index.
        if (index == 0xFF) {
            return -1;
        }

        try {
            if (index < 0 || index >= aiData.length) {
                // In debug mode this throw is caught by the catch below. It is logged and -1 is
                // returned, rather than the exception reaching the caller.
                if (Telemetry.isDebugMode()) {
                    throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
                }
                return -1;
            }
            return aiData[index].getDriverId();
        } catch (Exception e) {
            Telemetry.logException(e);
            return -1;
        }
    }

    public static boolean setAiDriverIdAlias(int index, int value) {
        return setAiDriverId(index, value);
    }

    public static boolean setAiDriverId(int index, int value) {
        try {
            if (index < 0 || index >= aiData.length) {
                // As in getDriverIdAt, the debug-mode throw is caught here; it is not logged, and
                // the method returns false.
                if (Telemetry.isDebugMode()) {
                    throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
                }
                return false;
            }
            aiData[index].setDriverId(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes the slot's sector field to TyreCompound.fromId. A bad index (outside debug mode)
     * passes 0.
     */
    public static TyreCompound getTyreCompound(int index) {
        return TyreCompound.fromId(getAiSectorIndex(index));
    }

    public static boolean setAiSectorIndex(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        aiData[index].setSector(value);
        return true;
    }

    public static int getAiSectorIndex(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getSector();
    }

    /**
     * Reads the cached snapshot's sector field; an unknown id gives 0 through the catch.
     */
    public static int getAiSectorIndexCached(int i) {
        try {
            return ((DriverPacket)aiDataCache.get(i)).getSector();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean setAiWearValue(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        aiData[index].setWear(value);
        return true;
    }

    public static int getAiWearRaw(int index) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return 0;
        }
        return aiData[index].getWear();
    }

    /*
    other
     */

    public static int getAiTotalLaps(int i) {
        // 0xFF returns -1 before the bounds check, and other out-of-range indexes also return -1.
        // By contrast, getAiTotalLapsCached returns 0 for an unknown id.
        if (i == 0xFF) {
            return -1;
        }
        if (i < 0 || i >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+i + " vs " + aiData.length);
            }
            return -1;
        }
        return aiData[i].getTotalLaps();
    }

    public static int getAiTotalLapsCached(int i) {
        try {
            return ((DriverPacket)aiDataCache.get(i)).getTotalLaps();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean setAiTotalLaps(int index, int value) {
        if (index < 0 || index >= aiData.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + aiData.length);
            }
            return false;
        }
        aiData[index].setTotalLaps(value);
        return true;
    }

    /*
    resets
     */

    public static void resetMinisectors() {
        // driver infos at max size (left unfilled, replaced below)
        driverInfos = new LapRecord[FeedSettings.getMaxCarSlots()];

        // reset car statuses and ai (by setting to max array size)
        carStatuses = new LapStats[FeedSettings.getMaxCarSlots()];
        // carStatuses, aiData and carTelemetry grow to the maximum car slot count, while driverInfos ends
        // at the feed's car slot count. Driver-info indexes can therefore run out before car indexes
        // do, and the name getters check driverInfos.length separately.
        for (int i = 0; i < carStatuses.length; i++) {
            carStatuses[i] = new LapStats();
        }

        // Fresh packets replace every slot, so ids, positions and stints read back as a new
        // DriverPacket holds them until the setters run again. aiDataCache and carSlotIndex keep
        // their old entries; the lap-index check in the id-based getters stops a stale mapping
        // from reading another car's slot.
        aiData = new DriverPacket[FeedSettings.getMaxCarSlots()];
        for (int i = 0; i < aiData.length; i++) {
            aiData[i] = new DriverPacket();
        }

        // reset car positions
        carTelemetry = new VehicleSnapshot[FeedSettings.getMaxCarSlots()];
        for (int i = 0; i < carTelemetry.length; i++) {
            carTelemetry[i] = new VehicleSnapshot();
        }

        // driver infos at feed sample size
        driverInfos = new LapRecord[FeedSettings.getFeedCarSlots()];
        for (int i = 0; i < driverInfos.length; i++) {
            driverInfos[i] = new LapRecord();
        }

    }

    public static void resetCarsAndPits() {

        // set minisectors, count depending on track length
        if (Telemetry.getCurrentTrack().getLength() < 3000) {
            minisectorCount = 10;
        } else if (Telemetry.getCurrentTrack().getLength() < 6000) {
            minisectorCount = 15;
        } else {
            minisectorCount = 20;
        }

        for (int i = 0; i < minisectorCount; i++) {
            // Boundary i starts at fraction i/n of the lap. With n = 15, slot 1 is about 0.0667
            // and slot 14 about 0.9333; every used slot starts with a count of 0.
            minisectors[i] = new Measurement(i * (1D / minisectorCount), 0);
        }
        // Slots from n up to 20 get value 0 and count -1, and getMinisectorIndexFor treats a value
        // under 0.0001 as the end of the used range. Slot 0 also holds 0, which is why that scan
        // begins at 1.
        for (int i = minisectorCount; i < 21; i++) {
            minisectors[i] = new Measurement(0D,-1);
        }
    }

    /**
     * Marks all 21 slots unused, slot 0 included, so getMinisectorIndexFor returns 0 for any
     * distance until resetCarsAndPits runs again. minisectorCount is left unchanged.
     */
    public static void clearMinisectors() {
        for (int i = 0; i < minisectors.length; i++) {
            minisectors[i] = new Measurement(0D,-1);
        }
    }

    /*
    pit lane
     */

    public static void resetPitStop(int carId) {
        // No bounds check: carId must be 0 to 20, or ArrayIndexOutOfBoundsException reaches the
        // caller.
        pitStops[carId] = new Bootstrap((byte)0);
    }

    /*
    splits
     */

    public static ArrayList getSplits() {
        // Returns the live list itself, so a caller that adds to it or clears it changes what
        // every split method sees.
        return splits;
    }

    public static double[] getSplitTimes() {
        double[] results = new double[splits.size()];
        for (int i = 0; i < results.length; i++) {
            // Example: entries whose getTemperature() values are 3.2, 1.5 and 2.8 give [1.5, 2.8,
            // 3.2]. An empty list gives an empty array.
            results[i] = ((WeatherSample)splits.get(i)).getTemperature();
        }
        Arrays.sort(results);
        return results;
    }

    public static int getSplitCount() {
        return splits.size();
    }

    public static void addSplit(double time) {
        // Wraps the time in a WeatherSample with -1 and 0 as its other constructor arguments.
        splits.add(new WeatherSample(-1, time, 0));
    }

    public static void addSplitEntry(WeatherSample split) {
        splits.add(split);
    }

    public static void clearSplits() {
        splits.clear();
    }

    public static boolean hasSplits() {
        if (splits.size() > 0) {
            return true;
        }
        return false;
    }

    public static WeatherSample getSplit(int i) {
        // Throws IndexOutOfBoundsException from the list for i outside 0 to size-1.
        return (WeatherSample)splits.get(i);
    }

    /*
    driver overrides
     */

    public static boolean putDriverOverride(int key, LabelCode value) {
        // Returns true only when an override already existed for that key and was replaced; a
        // first put returns false.
        if (driverOverrides.put(key, value) != null) {
            return true;
        }
        return false;
    }


    /*
    car status
     */

    // returns an array size of car statuses
    public static int getCarCapacity() {
        // This count can differ from driverInfos.length after resetMinisectors, so it does not
        // bound the name getters.
        return  carStatuses.length;
    }

    /**
     * Unlike the other carStatuses accessors, this throws IllegalArgumentException for a bad index
     * in every mode.
     */
    public static LapStats getCarStatus(int index) {
        if (index >= 0 && index < carStatuses.length) {
            return carStatuses[index];
        } else {
            throw new IllegalArgumentException("bad carIndex for RaceCarStatus: " + index);
        }
    }

    public static boolean setCarStatusA(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        // setCarStatusA stores the car's id as the slot's lap index. Every id-based getter below
        // compares against that value, so it must be set for the slot before those getters return
        // data.
        carStatuses[index].setLapIndex(value);
        return true;
    }

    /**
     * Returns -1, not 0, for a bad index.
     */
    public static int getCarStatusA(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return -1;
        }
        return carStatuses[index].getLapIndex();
    }

    public static double getCarStatusB(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getAvgBrake();
    }

    /**
     * Id-based read. carSlotIndex turns the car id into a slot, and the lap-index check confirms
     * that slot still holds this car. Example: id 7 cached at slot 3 reads slot 3's avg brake only
     * while getCarStatusA(3) is 7, and returns 0 otherwise. An id with no mapping gives slot -1,
     * the array access throws, and the catch logs it and returns 0.
     */
    public static double getCarStatusTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getAvgBrake();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusC(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setAvgBrake(value);
        return true;
    }

    public static boolean setCarStatusD(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setAvgSteer(value);
        return true;
    }

    public static boolean setCarStatusE(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setPeakSpeed(value);
        return true;
    }

    public static boolean setCarStatusF(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setLowSpeed(value);
        return true;
    }

    public static boolean setCarStatusG(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setLapDistance(value);
        return true;
    }

    /**
     * isCarIndexValid, isCarIndexValidAlt, isCarSlotOk and the three isCarSlotAlt variants all run
     * the same carStatuses bound check and change nothing.
     */
    public static boolean isCarIndexValid(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        return  true;
    }

    public static boolean setCarStatusH(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setPitStops(value);
        return true;
    }

    public static int getCarStatusTimedInt(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getPitStops();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusI(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setOvertakes(value);
        return true;
    }

    public static boolean setCarStatusJ(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setCornerCount(value);
        return true;
    }

    public static boolean isCarIndexValidAlt(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        return  true;
    }

    public static boolean setCarStatusK(int index, Wheel wheel, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        // The Wheel argument picks which sector time in the LapStats is written;
        // getCarStatusPaceTimed reads it back the same way.
        carStatuses[index].setSectorTime(value, wheel);
        return true;
    }

    /**
     * Reads the session-type field, which setCarStatusAb writes.
     */
    public static int getCarStatusLaps(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getSessionType();
    }

    public static int getCarStatusLapsTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getSessionType();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    /**
     * Reads the session id field, which setCarStatusAc writes.
     */
    public static int getCarStatusBest(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getSessionId();
    }

    public static int getCarStatusSessionIdTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getSessionId();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    /**
     * Reads the gear-shift count written by setCarGearShifts.
     */
    public static int getCarStatusSector(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getGearShifts();
    }

    public static int getCarStatusSectorTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getGearShifts();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarGearShifts(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setGearShifts(value);
        return true;
    }

    public static double getCarStatusSpeed(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getMaxSpeed();
    }

    /**
     * Uses the same id-to-slot lookup as getCarStatusTimed and returns the max-speed field written
     * by setCarStatusM.
     */
    public static double getCarStatusSpeedTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getMaxSpeed();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusM(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setMaxSpeed(value);
        return true;
    }

    /**
     * Returns the rear tyre-wear field written by setCarStatusN, through the id-to-slot lookup and
     * lap-index check.
     */
    public static double getCarStatusFuel(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0.0D;
            return carStatuses[getCarSlotIndex(index)].getTyreWearRear();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusN(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setTyreWearRear(value);
        return true;
    }

    /**
     * Returns the fuel-used field written by setCarStatusO.
     */
    public static double getCarStatusGap(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getFuelUsed();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusO(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setFuelUsed(value);
        return true;
    }

    /**
     * Returns the front tyre-wear field written by setCarStatusP.
     */
    public static double getCarStatusGapTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getTyreWearFront();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusP(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setTyreWearFront(value);
        return true;
    }

    /**
     * Returns the start-position field written by setCarStatusQ.
     */
    public static int getCarStatusRank(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getStartPosition();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusQ(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setStartPosition(value);
        return true;
    }

    public static double getCarStatusDistance(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getAvgThrottle();
        } catch (Exception e) {
            // On failure this also prints the time and the car id to standard output before
            // logging, so an unmapped id leaves a trace on the console.
            System.out.println(LocalTime.now() + " : DriverId" + index);
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusR(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setAvgThrottle(value);
        return true;
    }

    /**
     * Returns the fuel-end field written by setCarStatusS.
     */
    public static double getCarStatusTrack(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getFuelEnd();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusS(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setFuelEnd(value);
        return true;
    }

    /**
     * Returns the fuel-start field written by setCarStatusT.
     */
    public static double getCarStatusWear(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            return carStatuses[getCarSlotIndex(index)].getFuelStart();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusT(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setFuelStart(value);
        return true;
    }

    public static boolean isCarSlotOk(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        return true;
    }

    public static boolean setCarStatusU(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setBrakeEvents(value);
        return true;
    }

    /**
     * Reads the brake-event count written by setCarStatusU.
     */
    public static int getCarStatusLap(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getBrakeEvents();
    }

    public static double getCarStatusPaceTimed(int index, Wheel wheel) {
        try {
            // Reads the sector time for the given wheel, the same selection setCarStatusK writes.
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0.00D;
            return carStatuses[getCarSlotIndex(index)].getSectorTime(wheel);
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean isCarOut(int index) {
        boolean result;
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            // A bad index (outside debug mode) gives false, since 1 == 0 is false. A valid slot
            // counts as out when its throttle-event count is 0.
            result = 1 == 0;
        } else {
            result = carStatuses[index].getThrottleEvents() == 0;
        }
        return result;
    }

    public static boolean setCarStatusV(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setThrottleEvents(value);
        return true;
    }

    public static int getCarStatusState(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            // A bad index reports state 1. isCarRunning reads 1 as not running, so the pit lists
            // skip such slots.
            return 1;
        }
        return carStatuses[index].getFlagState();
    }

    public static boolean setCarStatusW(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setFlagState(value);
        return true;
    }

    public static boolean isCarRunning(int index) {
        return getCarStatusState(index) != 1;
    }

    public static boolean isCarFinished(int index) {
        try {
            int slot = getCarSlotIndex(index);
            // Checks slot < 0 first, so an unmapped id returns false without logging. A mapped
            // slot must still carry this id as its lap index.
            if (slot < 0) {
                return false;
            }
            if (carStatuses[slot].getLapIndex() != index) return false;
            return carStatuses[slot].isFlagClear();
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarStatusX(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setSteerEvents(value);
        return true;
    }

    public static int getCarStatusFlag(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        // Reads the steer-event count, the same field that getCarStatusKind reads and
        // setCarStatusKind sets to 2.
        return carStatuses[index].getSteerEvents();
    }

    public static boolean setCarStatusY(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setSlipEvents(value);
        return true;
    }

    public static int getCarStatusPos(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        // Reads the lap-flag field written by setCarStatusZ.
        return carStatuses[index].getLapFlag();
    }

    public static boolean setCarStatusZ(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setLapFlag(value);
        return true;
    }

    public static boolean setCarStatusAa(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setPitFlag(value);
        return true;
    }

    public static boolean setCarStatusAb(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setSessionType(value);
        return true;
    }

    public static boolean setCarStatusAc(int index, int value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setSessionId(value);
        return true;
    }

    public static double getCarStatusTimeAlt(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            // Returns the air-temperature field written by setCarStatusAd.
            return carStatuses[getCarSlotIndex(index)].getAirTemp();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusAd(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setAirTemp(value);
        return true;
    }

    public static double getCarStatusTimeTimed(int index) {
        try {
            if (carStatuses[getCarSlotIndex(index)].getLapIndex() != index) return 0;
            // Returns the track-temperature field written by setCarStatusAe.
            return carStatuses[getCarSlotIndex(index)].getTrackTemp();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusAe(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setTrackTemp(value);
        return true;
    }

    public static boolean isCarSlotAlt(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        return true;
    }

    public static boolean isCarSlotAlt2(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        return true;
    }

    public static boolean isCarSlotAlt3(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        return true;
    }

    public static boolean setCarStatusAf(int index, double value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        // Writes the weather value that getCarStatusDoubleAt reads back.
        carStatuses[index].setWeatherValue(value);
        return true;
    }

    /*
    meta
     */

    public static int getCarStatusKind(int index) {
        // Same field as getCarStatusFlag: the steer-event count.
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getSteerEvents();
    }

    public static boolean setCarStatusKind(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        // Sets the steer-event count to a fixed 2, overwriting any value from setCarStatusX.
        carStatuses[index].setSteerEvents(2);
        return true;
    }

    public static long getCarStatusMillis(int index) {
        // 0xFF and -1 both return 0 before the bounds check, so neither throws in debug mode.
        if (index == 0xFF || index == -1) {
            return 0;
        }

        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: " + index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getStartTime();
    }

    public static boolean setCarStatusMillis(int index, long value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setStartTime(value);
        return true;
    }

    public static double getCarStatusDoubleAt(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getWeatherValue();
    }

    public static int getCarStatusIdAt(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return -1;
        }
        // Reads the finish-position field set by setCarStatusPitAt. This number is the key
        // getDriverName and getDriverLabel use for overrides, and getPitMessage prints it after
        // '#'. A bad index returns -1.
        return carStatuses[index].getFinishPosition();
    }

    public static int getCarStatusIdTimed(int index) {
        try {
            int slot = getCarSlotIndex(index);
            // Returns 0 both for an unmapped id and for a slot that now holds another id.
            if (slot < 0) {
                return 0;
            }
            if (carStatuses[slot].getLapIndex() != index) return 0;
            return carStatuses[slot].getFinishPosition();
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    public static boolean setCarStatusPitAt(int index, int value) {
        // Checks for a null array and a null slot before the usual range check, so a call before
        // construction returns false instead of throwing.
        if (carStatuses == null) {
            return false;
        }

        if (index >= 0 && index < carStatuses.length && carStatuses[index] == null) {
            return false;
        }

        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        carStatuses[index].setFinishPosition(value);

        return true;
    }

    public static boolean setCarStatusTimeAt(int index, long value) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return false;
        }
        // Stores the timestamp that getCarStatusTimeLong reads back.
        carStatuses[index].setTimestamp(value);
        return true;
    }

    public static long getCarStatusTimeLong(int index) {
        if (index < 0 || index >= carStatuses.length) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("Index out of reach: "+index + " vs " + carStatuses.length);
            }
            return 0;
        }
        return carStatuses[index].getTimestamp();
    }



    /*
    cars
     */

    public static VehicleSnapshot getCarTelemetry(int index) {
        // 0xFF gets a fresh VehicleSnapshot that is not stored, so writes to it are lost. Other
        // bad indexes and a null array give null rather than an exception.
        if (index == 0xFF) {
            return new VehicleSnapshot();
        }

        if (carTelemetry == null || index < 0 || index >= carTelemetry.length) {
            return null;
        }
        return carTelemetry[index];
    }

    public static boolean hasCarTelemetry(int index) {
        try {
            // Only checks the range. The catch covers carTelemetry being null, which is logged and
            // gives false.
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryValue(int index, Wheel wheel, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            // The telemetry3 Wheel is converted to the telemetry6 Wheel by constant name. A name
            // with no match makes valueOf throw IllegalArgumentException, which is logged and
            // gives false.
            carTelemetry[index].setWheelValue(telemetry6.Wheel.valueOf(wheel.name()),value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryA(int index, double value) {
        try {
            // Every carTelemetry setter returns false for a bad index without a debug-mode throw.
            // Any exception from the snapshot's setter, such as a null slot, is logged and also
            // gives false.
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setThrottle(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryB(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setBrake(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryC(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setClutch(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryD(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setSpeed(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryE(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setRpm(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryF(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setGearRatio(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryG(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setFuel(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryH(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setWaterTemp(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryI(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setOilTemp(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryJ(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setOilTemp(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryK(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setVerticalG(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryL(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setVerticalG(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryM(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setSteering(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryN(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setBoost(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryO(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setLateralG(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryP(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setLongG(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryQ(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setPitch(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static boolean setCarTelemetryR(int index, double value) {
        try {
            if (index < 0 || index >= carTelemetry.length) {
                return false;
            }
            carTelemetry[index].setHeading(value);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }


    /*
    minisectors
     */

    public static Measurement[] getMinisectors() {
        // Returns the live array, so changes made to its entries from outside move the boundaries
        // getMinisectorIndexFor uses.
        return minisectors;
    }

    public static int getMinisectorCount() {
        return minisectorCount;
    }

    /**
     * Not checked against the 21 slots. getMinisectorIndexFor reads up to index count+2, and any
     * read past 20 ends in its catch with a result of 0.
     */
    public static void setMinisectorCount(int value) {
        minisectorCount = value;
    }

    public static void setMinisectorIntAt(int index, int count) {
        // Accepts 0 to 20 whatever minisectorCount is, so unused slots can be written too; any
        // other index throws.
        if (index < 0 || index >= 21) {
            throw new IllegalArgumentException(RaceStore.class + ": Bad minisector size");
        }
        minisectors[index].setCount(count);
    }

    public static void setMinisectorValueAt(int index, double value) {
        if (index < 0 || index >= 21) {
            throw new IllegalArgumentException(RaceStore.class + ": Bad minisector size");
        }
        minisectors[index].setValue(value);
    }


    public static Measurement getMinisectorAt(int index) {
        if (index < 0 || index >= 21) {
            throw new IllegalArgumentException(RaceStore.class + ": Bad minisector size " + index);
        }
        return minisectors[index];
    }

    /**
     * Returns the minisector whose range contains d, a lap fraction from 0 to 1. Example with 10
     * minisectors and d = 0.35: slots 1 to 3 hold 0.1, 0.2 and 0.3, and slot 4 holds 0.4, which is
     * above 0.35, so the result is 3. Distances outside 0 to 1 return 0.
     */
    public static int getMinisectorIndexFor(double d) {
        try {

            double trackDistance = d;
            if (trackDistance < 0D || trackDistance > 1D) {
                return 0;
            }

            int result = 0;
            // The scan starts at 1 because slot 0 begins at 0. Reaching an unused slot, whose
            // value is 0, ends the scan, so d = 0.95 with 10 minisectors returns 9. If nothing
            // stops the scan, the result stays 0.
            for (int i = 1; i <= minisectorCount+2; i++) {
                if (minisectors[i].getValue() < 0.0001D || trackDistance < minisectors[i].getValue()) {
                    result = i-1;
                    break;
                }
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return 0;
        }
    }

    /*
    drivers
     */

    public static int getAiCountAlt() {
        // Same count as getAiCount.
        return aiData.length;
    }

    public static boolean hasDriverInfo(int key) {
        return driverInfoCache.containsKey(key);
    }

    /**
     * An unknown id gets a new placeholder LapRecord on each call, and that placeholder is not
     * stored in the cache.
     */
    public static LapRecord getDriverInfoOrDefault(int key) {
        if (driverInfoCache.containsKey(key)) {
            return (LapRecord)driverInfoCache.get(key);
        } else {
            return new LapRecord("Quitter","LSR","BIKE","QUITTING CLASS","THE QUITTERS");
        }
    }

    /**
     * Throws IllegalArgumentException for a bad index in every mode. It returns the live packet,
     * so changes made through it show up in every aiData getter.
     */
    public static DriverPacket getAiDataAt(int index) {
        if (index < 0 || index >= aiData.length) {
            throw new IllegalArgumentException("bad carIndex for RaceAiData " + index);
        } else {
            return aiData[index];
        }
    }

    /**
     * Returns the cached snapshot, or null for an id that was never cached.
     */
    public static DriverPacket getAiDataById(int driverId) {
        return (DriverPacket)aiDataCache.get(driverId);
    }

    public static boolean isPitting() {
        try {
            // True when any slot has a positive stint and is running. The pit message strings use
            // the same filter.
            for (int i = 0; i < aiData.length; i++) {
                if (getAiStint(i) > 0 && isCarRunning(i)) {
                    return true;
                }
            }
            return false;
        } catch (NullPointerException npe) {
            return false;
        }
    }

    public static String getPitMessage() {
        String result = "";
        // Lists each slot that isPitting would match, one line per car: '#', the getCarStatusIdAt
        // number, a space and getDriverLabel. A slot numbered 12 with code ABC gives '#12 ABC'.
        // With no match the result is an empty string.
        for (int i = 0; i < aiData.length; i++) {
            if (getAiStint(i) > 0 && isCarRunning(i)) {
                result += "#" +getCarStatusIdAt(i) + " " + getDriverLabel(i) + "\n";
            }
        }
        return result;
    }

    public static String getPitStatus() {
        String result = "";
        // Uses the same filter as getPitMessage, but each line is two spaces and the label,
        // without the number.
        for (int i = 0; i < aiData.length; i++) {
            if (getAiStint(i) > 0 && isCarRunning(i)) {
                result += "  " + getDriverLabel(i) + "\n";
            }
        }
        return result;
    }

    public static int getCarSlotIndex(int carId) {
        // Returns the slot recorded by cacheAiSlot for this driver id, or -1 for an id never
        // cached. Entries are added or overwritten here but never removed.
        if (carSlotIndex.get(carId) != null) {
            return (Integer)carSlotIndex.get(carId);
        }
        return -1;
    }

    public static int findFirstRunningCar() {
        // Returns the first slot whose lap count is 1. It scans only the first getFeedCarSlots()
        // slots, even after resetMinisectors has grown aiData.
        for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            if (getAiRacePosition(i) == 1) {
                return i;
            }
        }
        return -1;
    }

    public static int getCarInFront(int index) {
        // Looks for a slot whose race position is one less than this car's, so for a leader at
        // position 1 it looks for a slot reporting position 0. Returns -1 for a bad index or when
        // nothing matches.
        if (index < 0 || index >= getCarCount()) {
            return -1;
        }
        int carPosition = getAiRacePosition(index);
        for (int i = 0; i < aiData.length; i++) {
            try {
                if (getAiRacePosition(i) + 1 == carPosition) {
                    return i;
                }
            } catch (NullPointerException npe) {
            } catch (ArrayIndexOutOfBoundsException aioobe) {
            }
        }
        return -1;
    }

    public static int getCarBehind(int index) {
        // Looks for a slot whose position is one more than this car's. It returns 100, not -1,
        // when none is found or an exception is caught. Index -1 reads as position 0, so the
        // search is then for position 1.
        int carPosition = 0;
        try {
            carPosition = getAiRacePosition(index);
        } catch (NullPointerException npe) {
            return 100;
        }
        // Scans only the first getFeedCarSlots() slots.
        for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            try {
                if (getAiRacePosition(i) - 1 == carPosition) {
                    return i;
                }
            } catch (NullPointerException npe) {
                return 100;
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                return 100;
            }
        }
        return 100;
    }

    public static int[] getCarOrderByPace() {
        // the slow way
        int[] results = new int[getCarCount()];
        double[] resultBase = new double[results.length];

        for (int i = 0; i < results.length; i++) {
            results[i] = -1;
        }

        try {
            // create new array for sorting
            double[] basicArray = new double[aiData.length];
            for (int i = 0; i < aiData.length; i++) {
                // Values under 0.001 are moved to the end with Integer.MAX_VALUE. The matching
                // loop below compares against the raw value, so the ranks holding those values
                // find no slot and stay -1.
                if (getAiDistanceRaw(i) < 0.001D) {
                    basicArray[i] = Integer.MAX_VALUE;
                } else {
                    basicArray[i] = getAiDistanceRaw(i);
                }
            }

            System.arraycopy(basicArray, 0, resultBase, 0, results.length);

        } catch (ArrayIndexOutOfBoundsException aioobe) {
            if (Telemetry.isDebugMode()) {
                aioobe.printStackTrace(System.out);
            }
            return results;
        }

        // Example: raw values [12.5, 0, 10.0] become [12.5, MAX, 10.0], sort to [10.0, 12.5, MAX],
        // and give results [2, 0, -1].
        Arrays.sort(resultBase);
        for (int i = 0; i < results.length; i++) {
            for (int j = 0; j < results.length; j++) {
                try {
                    if (resultBase[i] == getAiDistanceRaw(j)) {
                        boolean flag = false;
                        // Skips a slot already placed at an earlier rank, so equal values land on
                        // different ranks. For a tie, the last matching slot takes the first of
                        // the tied ranks and the other takes the next.
                        for (int k = 0; k < i; k++) {
                            if (results[k] == j) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            results[i] = j;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    if (Telemetry.isDebugMode()) {
                        aioobe.printStackTrace(System.out);
                    }
                }
            }
        }
        return results;
    }

    public static int[] getAiPositionsSorted() {
        // the slow way
        int[] results = new int[getCarCount()];
        double[] resultBase = new double[results.length];

        // create new array for sorting
        double[] basicArray = new double[aiData.length];
        for (int i = 0; i < aiData.length; i++) {
            if (getAiLast(i) < 0.001D) {
                basicArray[i] = Integer.MAX_VALUE;
            } else {
                basicArray[i] = getAiLast(i);
            }
        }

        for (int i = 0; i < results.length; i++) {
            results[i] = -1;
        }

        try {
            System.arraycopy(basicArray, 0, resultBase, 0, results.length);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            if (Telemetry.isDebugMode()) {
                aioobe.printStackTrace(System.out);
            }
            return results;
        }

        Arrays.sort(resultBase);

        for (int i = 0; i < results.length; i++) {
            for (int j = 0; j < results.length; j++) {
                if (resultBase[i] == getAiLast(j)) {
                    boolean flag = false;
                    for (int k = 0; k < i; k++) {
                        if (results[k] == j) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        results[i] = j;
                    }
                }
            }
        }

        return results;
    }

    public static int[] getCarSlots() {
        // Driver ids in slot order over all aiData slots, with -1 where a slot is rejected.
        int[] result = new int[getCarCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getDriverIdAt(i);
        }
        return result;
    }

    public static int[] getCarOrder() {
        // Builds rank order from race positions: result[p-1] receives the slot whose position is
        // p. Example: positions [2, 1, 3] give [1, 0, 2]. A position at or below 0, or beyond the
        // array, ends in the caught exception, so that slot is skipped and its rank keeps -1. If
        // two slots share a position, the later slot wins.
        int[] result = new int[getCarCount()];

        for (int i = 0; i < result.length; i++) {
            result[i] = -1;
        }

        for (int i = 0; i < result.length; i++) {
            try {
                if (getAiRacePosition(i) <= 0) {
                    result[getAiRacePosition(i) - 1] = FeedSettings.getFeedCarSlots() + i;
                } else {
                    result[getAiRacePosition(i) - 1] = i;
                }

            } catch (ArrayIndexOutOfBoundsException aioobe) {
                // slot out of range, ignored
            }
        }
        return result;
    }

    public static int[] getCarOrderResolved() {
        // Turns getCarOrder's slots into driver ids. An empty rank (-1) falls back to the driver
        // id of the slot whose number equals the rank, so the result can repeat an id.
        int[] resultResolved = new int[getCarCount()];
        int[] result = getCarOrder();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= 0) {
                resultResolved[i] = getDriverIdAt(result[i]);
            } else {
                resultResolved[i] = getDriverIdAt(i);
            }
        }
        return resultResolved;
    }

    private static int getCarCount() {
        // Returns 0 before construction instead of throwing.
        if (aiData == null) {
            return 0;
        }
        return aiData.length;
    }

    public static LapRecord getDriverInfo(int index) {
        // No bounds check: a bad index throws ArrayIndexOutOfBoundsException to the caller.
        return driverInfos[index];
    }

    public static void buildDriverInfo(int fakeIndex, int realIndex) {
        // Builds a LapRecord for driver id fakeIndex from slot realIndex and caches it. The first
        // record for an id is always stored. Later calls replace it only when the slot's name
        // differs from the cached name, so fields such as laps or number stay as first cached
        // while the name is unchanged.
        try {
            // skip bad indexes and placeholder driver names
            if (realIndex < 0 || realIndex >= carStatuses.length || getDriverName(realIndex) == null || (AppSettings.isFeedPc2OrAms2() && (getDriverName(realIndex).startsWith("Driver_"))) || (AppSettings.isFeedAcc() && (getDriverName(realIndex).startsWith("driver ") || getDriverName(realIndex).startsWith("eDriver "))) ) {
                return;
            }

            LapRecord d = new LapRecord(fakeIndex, driverInfos[realIndex].getTrack(), driverInfos[realIndex].getCar(), getDriverCarName(realIndex), getDriverClass(realIndex), getDriverTeamName(realIndex), getCarStatusIdAt(realIndex), getAiTotalLaps(realIndex), getCarStatusMillis(realIndex) );
            // lets not oveerwrite cache if/until driver name changes
            // we wouldnt be here if driverName is null.
            if (fakeIndex >= 0) {
                if (!driverInfoCache.containsKey(fakeIndex)) {
                    driverInfoCache.put(fakeIndex, d);
                } else {
                    // Compares the slot's raw name, not getDriverName's filtered or overridden
                    // form, with the cached name.
                    boolean same =  driverInfos[realIndex].getTrack().equals(((LapRecord)driverInfoCache.get(fakeIndex)).getTrack());
                    if (!same) {
                        driverInfoCache.put(fakeIndex, d);
                    }
                }
            }
        } catch (Exception e) {
            Telemetry.logException(e);
        }
    }

    public static String getDriverName(int index) {
        try {
            // A bad index returns '???', and a null record or name along either path ends in the
            // catch as '<exc>'.
            if (index < 0 || index >= driverInfos.length) {
                return "???";
            }

            // check a possible player override, first
            if (driverOverrides.get(getCarStatusIdAt(index)) != null) {
                // An override keyed by the slot's getCarStatusIdAt number takes priority over the
                // slot's own name; both paths pass through Telemetry.removeNameFilter.
                return Telemetry.removeNameFilter(((LabelCode)driverOverrides.get(getCarStatusIdAt(index))).getLabel());
            }

            // regular driver name fetch
            return Telemetry.removeNameFilter(driverInfos[index].getTrack());
        }
        catch (NullPointerException npe) {
            return "<exc>";
        }
    }

    public static boolean setDriverName(int index, String unicodeName) {
        try {
            // No bounds check here; a bad index or null record is logged and gives false.
            driverInfos[index].setTrack(unicodeName);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static String getDriverNameCached(int index) {
        try {
            // Keyed by driver id, not slot. Returns the cached record's name, or '<empty name>'
            // when the id is absent.
            if (!driverInfoCache.containsKey(index)) {
                return "<empty name>";
            }
            return ((LapRecord)driverInfoCache.get(index)).getTrack();
        } catch (Exception e) {
            Telemetry.logException(e);
            return "<empty name>";
        }
    }

    private static String getDriverLabel(int i) {
        // Returns 'XxX' for a bad index or empty slot. Otherwise it returns the override's code
        // when one exists for the slot's number, or else the record's car field, which
        // setDriverNameUpper fills in upper case.
        if (i < 0 || i >= driverInfos.length || driverInfos[i] == null) {
            return "XxX";
        } else if (driverOverrides.get(getCarStatusIdAt(i)) != null) {
            return ((LabelCode)driverOverrides.get(getCarStatusIdAt(i))).getCode();
        } else {
            return driverInfos[i].getCar();
        }
    }

    public static String getDriverClassName(int i) {
        // The slot equal to FeedRouter.getPlayerCarId() shows getPlayerTla from settings instead of
        // the cache.
        if (i == FeedRouter.getPlayerCarId()) {
            return AppSettings.getPlayerTla();
        }

        try {
            // An id missing from the cache makes get return null, and the catch turns that into
            // '---'.
            return ((LapRecord)driverInfoCache.get(i)).getCar();
        } catch (Exception e) {
            return "---";
        }
    }

    public static boolean setDriverNameUpper(int index, String unicodeName) {
        try {
            // Uppercases with toUpperCase() and the default locale. A null name throws, is logged
            // and returns false.
            driverInfos[index].setCar(unicodeName.toUpperCase());
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static String getDriverTeam(int carId) {
        // 0xFF returns '---'. Other bad indexes throw inside the try, are logged and also give
        // '---'.
        if (carId == 0xFF) {
            return "---";
        }

        try {
            return driverInfos[carId].getCar();
        } catch (Exception e) {
            Telemetry.logException(e);
            return "---";
        }
    }

    public static String getDriverCarName(int index) {
        // 0xFF returns 'Spectating', while a bad index or null record gives 'CaR'.
        if (index == 0xFF) {
            return "Spectating";
        }

        try {
            if (index < 0 || index >= driverInfos.length) {
                return "CaR";
            }
            return driverInfos[index].getDriver();
        } catch (NullPointerException npe) {
            return "CaR";
        }
    }

    public static boolean setDriverCarName(int index, String unicodeName) {
        try {
            driverInfos[index].setDriver(unicodeName);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static String getDriverClass(int index) {
        // 0xFF returns 'Spectating' and a bad index 'ClAsS'. There is no catch here, so a null
        // record at a valid index throws NullPointerException to the caller.
        if (index == 0xFF) {
            return "Spectating";
        }

        if (index < 0 || index >= driverInfos.length) {
            return "ClAsS";
        }
        return driverInfos[index].getSession();
    }

    public static boolean setDriverClass(int index, String unicodeName) {
        try {
            driverInfos[index].setSession(unicodeName);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

    public static String getDriverTeamName(int index) {
        if (index == 0xFF) {
            return "Spectating";
        }

        // Checks driverInfos for null, returning 'TeAmB', before the range check that returns
        // 'TeAm'.
        if (driverInfos == null) {
            return "TeAmB";
        }
        if (index < 0 || index >= driverInfos.length) {
            return "TeAm";
        }
        return driverInfos[index].getComment();
    }

    public static boolean setDriverTeam(int index, String unicodeName) {
        try {
            // No bounds check; a bad index or null record is logged and gives false.
            driverInfos[index].setComment(unicodeName);
            return true;
        } catch (Exception e) {
            Telemetry.logException(e);
            return false;
        }
    }

}
