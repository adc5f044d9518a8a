/*
 * Answers one race question per call, such as temperatures, positions, names, colors and flags, by
 * switching on AppSettings.getFeed() and reading the static holder object kept for that feed. The
 * static block creates the holders once. Setters can swap the ACC, DR2, SimHub and F1 2013-2017
 * holders, while the PC2, AMS2 and F1 2018-2020 holders have no setter. getPosition and
 * getLapCount consult TelemetryLapsManager before any feed, and getFeedName builds on getPosition,
 * so their results depend on that manager's state. Many feeds get a fixed constant instead of a
 * holder read, which also keeps them out of the throwing default branch.
 */
package telemetry;

import app.cars.Ams2CarId;
import app.catalog.CarCatalog;
import app.catalog.VehicleTelemetry;
import app.f1data.CarSetup;
import app.f1data.Team;
import app.race2.RaceColors;
import app.timing.CarModel;
import app.timing.RaceTimingData;
import circuit.CarTelemetry;
import codec.TimingFormat;
import f1.TelemetryPacket;
import f12.CarPacket;
import game.EventType;
import game.TyreCompound;
import javafx.scene.paint.Color;
import packet.TelemetryManager;
import telemetry2.CarData;
import telemetry2.TeamInfo;
import telemetry3.ErsMode;
import telemetry3.TelemetryState;
import telemetry4.TelemetryBuilder;
import telemetry6.CarRaceData;
import telemetry6.RaceSnapshot;
import telemetry8.Telemetry;

/**
 * Static router for all feed data. Each query switches on AppSettings.getFeed() and reads that
 * feed's holder object. A feed with no case of its own reaches the default branch, which throws
 * only in debug mode and otherwise leaves the method's default result.
 */
public final class FeedRouter {

    /**
     * Base ACC holder built in the static block. Queries reach it only while accDataOverride still
     * refers to this same instance, because getAccData() returns the override.
     */
    private static final RaceTimingData accData;
    /**
     * setAccData writes this override. Every query in this class reads it through getAccData().
     */
    private static RaceTimingData accDataOverride;
    /**
     * Final and without a setter, so every PC2 branch reads the one instance built in the static
     * block.
     */
    private static final RaceSnapshot pc2Data;
    private static TelemetryPacket f12013Data;
    private static CarPacket f12014Data;
    private static CarTelemetry f12015Data;
    private static CarSetup f12016Data;
    private static CarData f12017Data;
    /**
     * The F1 2018, 2019 and 2020 holders are final with no setters, so the objects themselves are
     * never replaced; only their own state can differ between calls.
     */
    private static final TelemetryManager f12018Data;
    private static final TelemetryState f12019Data;
    private static final TelemetryBuilder f12020Data;
    private static VehicleTelemetry dr2Data;
    /**
     * Not assigned in the static block, so getSimHubData() returns null until setSimHubData stores
     * a value.
     */
    private static telemetry7.CarTelemetry simHubData;
    /**
     * Has no setter, so every AMS2 branch reads the instance created in the static block.
     */
    private static app.cars.TelemetryBuilder ams2Data;

    static {
        // Runs once when the class loads, so every getter except getSimHubData returns a non-null
        // holder until a setter stores null.
        accData = new RaceTimingData();
        // Until setAccData runs, the override refers to the instance made on the line above, so
        // getAccData() and getAccDataOverride() both return it.
        accDataOverride = accData;
        pc2Data = new RaceSnapshot();
        new RaceSnapshot();
        f12013Data = new TelemetryPacket();
        f12014Data = new CarPacket();
        f12015Data = new CarTelemetry();
        f12016Data = new CarSetup();
        f12017Data = new CarData();
        f12018Data = new TelemetryManager();
        f12019Data = new TelemetryState();
        f12020Data = new TelemetryBuilder();
        dr2Data = new VehicleTelemetry();
        new VehicleTelemetry();
        ams2Data = new app.cars.TelemetryBuilder();
    }

    public static RaceSnapshot getPc2Data() {
        return pc2Data;
    }

    public static void reset() {
    }

    /**
     * @return the f12013Data
     */
    public static TelemetryPacket getF12013Data() {
        return f12013Data;
    }

    /**
     * @param aF12013Data the f12013Data to set
     */
    public static void setF12013Data(TelemetryPacket aF12013Data) {
        f12013Data = aF12013Data;
    }

    /**
     * @return the f12014Data
     */
    public static CarPacket getF12014Data() {
        return f12014Data;
    }

    /**
     * @param aF12014Data the f12014Data to set
     */
    public static void setF12014Data(CarPacket aF12014Data) {
        f12014Data = aF12014Data;
    }

    /**
     * @return the f12015Data
     */
    public static CarTelemetry getF12015Data() {
        return f12015Data;
    }

    /**
     * @param aF12015Data the f12015Data to set
     */
    public static void setF12015Data(CarTelemetry aF12015Data) {
        // In this class the F1 2015 holder is read only by getSessionTime, so a replacement takes
        // effect there on its next call.
        f12015Data = aF12015Data;
    }

    /**
     * @return the f12016Data
     */
    public static CarSetup getF12016Data() {
        return f12016Data;
    }

    /**
     * @param aF12016Data the f12016Data to set
     */
    public static void setF12016Data(CarSetup aF12016Data) {
        // The new holder is read by the F1 2016 branches of getSessionTime, isReady and
        // getFeedName from their next call on; storing null makes those branches throw
        // NullPointerException.
        f12016Data = aF12016Data;
    }

    /**
     * @return the f12017Data
     */
    public static CarData getF12017Data() {
        return f12017Data;
    }

    /**
     * @param newData the f12017Data to set
     * @return true if the value was stored
     */
    public static boolean setF12017Data(CarData newData) {

        try {
            // Later F1 2017 branches, such as getTimeLeft, isReady and getLapCount, read the
            // stored holder directly, so null makes each of them throw NullPointerException.
            f12017Data = newData;
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * @return the f12018Data
     */
    public static TelemetryManager getF12018Data() {
        return f12018Data;
    }

    /**
     * @return the f12019Data
     */
    public static TelemetryState getF12019Data() {
        return f12019Data;
    }

    /**
     * @return the f12020Data
     */
    public static TelemetryBuilder getF12020Data() {
        return f12020Data;
    }

    /**
     * @return the dr2Data
     */
    public static VehicleTelemetry getDr2Data() {
        return dr2Data;
    }

    /**
     * @param vTel the dr2Data to set
     */
    public static void setDr2Data(VehicleTelemetry vTel) {
        // Within this class only getSessionTime reads the DR2 holder; the other DR2 branches
        // return fixed values or use TelemetryLapsManager, so they are unaffected by what is
        // stored here.
        dr2Data = vTel;
    }

    /**
     * @return the ams2Data
     */
    public static app.cars.TelemetryBuilder getAms2Data() {
        return ams2Data;
    }

    /**
     * @return the simHubData
     */
    public static telemetry7.CarTelemetry getSimHubData() {
        return simHubData;
    }

    /**
     * @param aSimHubData the simHubData to set
     * @return true if the value was stored
     */
    public static boolean setSimHubData(telemetry7.CarTelemetry aSimHubData) {

        try {
            simHubData = aSimHubData;
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * @return the accData
     */
    public static RaceTimingData getAccData() {
        // Reads the override field, not accData, so getAccData() and getAccDataOverride() always
        // return the same reference.
        return accDataOverride;
    }

    /**
     * @return the accDataOverride
     */
    public static RaceTimingData getAccDataOverride() {
        return accDataOverride;
    }

    /**
     * @param newData the accDataOverride to set
     * @return true if the value was stored
     */
    public static boolean setAccData(RaceTimingData newData) {

        // As with the other setters, the store cannot throw, so this returns true. getAccData()
        // returns the stored value from then on.
        try {
            // Null is stored as given, after which every ACC branch in this class throws
            // NullPointerException when it dereferences getAccData().
            accDataOverride = newData;
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Builds a long from a different holder getter per feed: ACC's grid position, values cast to
     * long from the AMS2, PC2, DR2 and F1 2015-2017 holders, and the packet header timestamp for
     * F1 2018-2020. F1 2013, F1 2014 and SimHub have no case here, so outside debug mode they
     * return the starting 0.
     */
    public static long getSessionTime() {

        long sessionTime = 0;

        // The feed is read again on every call, so a change of feed in AppSettings takes effect on
        // the next query without any reset.
        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                sessionTime = getAccData().getGridPosition();
                break;
            case FEED_AMS2:
                sessionTime = (long) getAms2Data().getCarPowerIndex();
                break;
            case FEED_PC2:
                sessionTime = (long) getPc2Data().getCarCount();
                break;
            case FEED_DR2:
                sessionTime = (long) getDr2Data().getInstanceId();
                break;
            case FEED_F12015:
                sessionTime = (long) getF12015Data().getSerial();
                break;
            case FEED_F12016:
                sessionTime = (long) getF12016Data().getCreationOrder();
                break;
            case FEED_F12017:
                sessionTime = (long) getF12017Data().getId();
                break;
            case FEED_F12018:
                // getHeader() must be non-null for F1 2018-2020 here, since this method has no
                // catch like getTimeLeft does.
                sessionTime = getF12018Data().getHeader().getTimestamp();
                break;
            case FEED_F12019:
                sessionTime = getF12019Data().getHeader().getTimestamp();
                break;
            case FEED_F12020:
                sessionTime = getF12020Data().getHeader().getTimestamp();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return sessionTime;
    }

    /**
     * Points to the key performance metric as reported by the various telemetry
     * data feeds. See the specific data provider for an explanation of KPI
     * metric.
     *
     * @return the metric value in float-precision
     *
     */
    public static float getTimeLeft() {

        float metric = 0.0f;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                metric = getAccData().getAverageLap();
                break;
            case FEED_AMS2:
                // AMS2 reports the remaining race distance only while isSessionLive() is true;
                // otherwise the result stays 0.0f.
                if (getAms2Data().isSessionLive()) {
                    metric = getAms2Data().getRaceDistanceRemaining();
                }
                break;
            case FEED_PC2:
                // PC2 reports race progress only while isOnlineSession() is true; offline sessions
                // return 0.0f.
                if (getPc2Data().isOnlineSession()) {
                    metric = getPc2Data().getRaceProgress();
                }
                break;
            // These feeds have explicit empty cases, so they return 0.0f even in debug mode
            // instead of reaching the throwing default.
            case FEED_DR2:
            case FEED_SIMHUB:
                break;
            case FEED_F12015:
            case FEED_F12016:
            case FEED_F12013:
            case FEED_F12014:
                break;
            case FEED_F12017:
                metric = getF12017Data().getEngineTemperature();
                break;
            case FEED_F12018:
                // Here and in the 2019 and 2020 branches, a NullPointerException from any getter
                // in the chain is swallowed and leaves metric at 0.0f.
                try {
                    metric = getF12018Data().getSession().getFrontSuspensionHeight();
                } catch (NullPointerException ignored) {
                }
                break;
            case FEED_F12019:
                try {
                    metric = getF12019Data().getSessionTimeLeft();
                } catch (NullPointerException ignored) {
                }
                break;
            case FEED_F12020:
                try {
                    metric = getF12020Data().getSession().getSessionTimeLeft();
                } catch (NullPointerException ignored) {
                }
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return metric;
    }

    public static SafetyCarState getSafetyCarStatus() {

        // SC_NOT_SET survives only through the default branch outside debug mode, since every
        // listed feed assigns a state.
        SafetyCarState status = SafetyCarState.SC_NOT_SET;

        switch (AppSettings.getFeed()) {

            // Feeds with no safety-car source in their holder report SC_NO_SAFETY_CAR as a fixed
            // value.
            case FEED_DR2:
                status = SafetyCarState.SC_NO_SAFETY_CAR;
                break;
            case FEED_PC2:
                status = SafetyCarState.SC_NO_SAFETY_CAR;
                break;
            case FEED_ACC:
                status = SafetyCarState.SC_NO_SAFETY_CAR;
                break;
            case FEED_F12015:
            case FEED_F12016:
            case FEED_F12013:
            case FEED_F12014:
                status = SafetyCarState.SC_NO_SAFETY_CAR;
                break;
            case FEED_F12017:
                status = SafetyCarState.SC_NO_SAFETY_CAR;
                break;
            case FEED_F12018:
                // F1 2018-2020 return the SafetyCarState held by their holder objects; a null from
                // those getters is returned as is.
                status = getF12018Data().getFormula();
                break;
            case FEED_F12019:
                status = getF12019Data().getSafetyCarState();
                break;
            case FEED_F12020:
                status = getF12020Data().getFrameTime();
                break;
            case FEED_AMS2:
                status = SafetyCarState.SC_NO_SAFETY_CAR;
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return status;
    }

    /**
     * Indicates if the lap is valid or not.
     *
     * @param carIndex the car to check
     * @return true if the lap is valid
     */
    public static boolean isLapValid(int carIndex) {

        // carIndex is read only by the F1 2019 and F1 2020 branches. ACC and F1 2018 are always
        // valid, and every other listed feed yields false.
        boolean isValid = false;

        switch (AppSettings.getFeed()) {

            case FEED_DR2:
                break;
            case FEED_PC2:
                break;
            case FEED_ACC:
                isValid = true;

                break;
            case FEED_F12015:
            case FEED_F12016:
            case FEED_F12013:
            case FEED_F12014:
                isValid = false;
                break;
            case FEED_F12017:
                break;
            case FEED_F12018:
                isValid = true;
                break;
            case FEED_F12019:
                // A missing participant entry and a getYourTelemetry() value of 0 both count as
                // invalid; any other value counts as valid. getParticipantInfo is called twice
                // with the same index.
                if (getF12019Data().getParticipantInfo(carIndex) == null) {
                    isValid = false;
                } else if (getF12019Data().getParticipantInfo(carIndex).getYourTelemetry() == 0) {
                    isValid = false;
                } else {
                    isValid = true;
                }
                break;
            case FEED_F12020:
                isValid = false;
                // isValid becomes true exactly when isCarIndexValidAlt(carIndex) returns false; a
                // true result keeps the false set on the line above.
                if (false == getF12020Data().isCarIndexValidAlt(carIndex)) {
                    isValid = true;
                }
                break;
            case FEED_AMS2:
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return isValid;
    }

    public static boolean isReady() {

        // ACC and F1 2019 read a boolean straight from the holder. PC2, F1 2017 and F1 2018 pass a
        // holder value through EventType.isValid. F1 2016 and F1 2020 map a value through
        // EventType first. F1 2013-2015 are always ready, while AMS2 and DR2 never are.
        boolean isReady = false;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                isReady = getAccData().isFlagged();
                break;
            case FEED_AMS2:
                isReady = false;
                break;
            case FEED_PC2:
                isReady = EventType.isValid(getPc2Data().getTrackTemperature());
                break;
            case FEED_DR2:
                isReady = false;
                break;
            case FEED_F12015:
                isReady = true;
                break;
            case FEED_F12016:
                // getExtraValue() is rounded by WeatherSample.roundToInt, then passed through
                // EventType.isFlagSet twice, with the inner call's result becoming the outer
                // call's argument.
                isReady = EventType.isFlagSet(EventType.isFlagSet(WeatherSample.roundToInt(getF12016Data().getExtraValue())));
                break;
            case FEED_F12013:
            case FEED_F12014:
                isReady = true;
                break;
            case FEED_F12017:
                isReady = EventType.isValid(getF12017Data().getPitStops());
                break;
            case FEED_F12018:
                // getSession() must not return null here, because nothing is caught, unlike in
                // getTimeLeft.
                isReady = EventType.isValid(getF12018Data().getSession().getSessionType());
                break;
            case FEED_F12019:
                isReady = getF12019Data().isRaceSession();
                break;
            case FEED_F12020:
                // The raw session type id is mapped through EventType before isRace() is read.
                isReady = EventType.fromId(getF12020Data().getSession().getSessionState()).isRace();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return isReady;
    }

    /**
     * Produces a file-name style car identifier. AMS2, PC2 and F1 2018-2020 look the car up at
     * getPosition(), while ACC, DR2, F1 2016 and F1 2017 read their holder or TelemetryLapsManager
     * directly. F1 2013-2015 get fixed strings, and an unlisted feed gets "Car with no name"
     * outside debug mode.
     */
    public static String getFeedName() {

        String result = "";

        switch (AppSettings.getFeed()) {
            case FEED_ACC:
                // When the rules model is acc_unknown, the session round is used instead with
                // every space replaced, so "Round One" becomes "Round_One"; otherwise the model's
                // internal name is returned unchanged.
                if (getAccData().getRules() == CarModel.acc_unknown) {
                    result = getAccData().getSessionRound().replaceAll(" ", "_");
                } else {
                    result = getAccData().getRules().getInternalName();
                }
                break;
            case FEED_AMS2:
                result = TimingFormat.sanitizeId(RaceStore.getDriverCarName(getPosition()));
                break;
            case FEED_PC2:
                // With position 18 the lookup reads slot 2 of getSecondTiming(), while position 5
                // reads slot 5 of getFirstTiming(). The position must fall inside the chosen
                // block's slot array, or the array access throws.
                int pc2Position = getPosition();
                RaceSnapshot pc2Snapshot = getPc2Data();
                // the first 16 cars are in the primary participant block, the rest follow in the second one
                int pc2CarId = pc2Position < 16
                        ? pc2Snapshot.getFirstTiming().getSlots()[pc2Position].getCarId()
                        : pc2Snapshot.getSecondTiming().getSlots()[pc2Position - 16].getCarId();
                result = TimingFormat.sanitizeId(CarRaceData.formatCarName(telemetry6.CarModel.fromId(pc2CarId).getCarName()));
                break;
            case FEED_DR2:
                result = CarCatalog.getDescription(TelemetryLapsManager.getPrimaryLaps().getCode());
                break;
            case FEED_F12015:
                result = "F12015_Car";
                break;
            case FEED_F12016:
                // Team short names are lower-cased before spaces become underscores, so "Team
                // Name" yields "team_name"; the 2017-2020 branches below apply the same steps.
                result = Team.fromId(getF12016Data().getTeamId()).getShortName().toLowerCase().replace(" ", "_");
                break;
            case FEED_F12017:
                result = TeamInfo.fromId(getF12017Data().getRacePosition()).getShortName().toLowerCase().replace(" ", "_");
                break;
            case FEED_F12018:
                result = packet.Team.fromId(getF12018Data().getTeamIdOf(getPosition())).getShortName().toLowerCase().replace(" ", "_");
                break;
            case FEED_F12019:
                result = telemetry3.Team.fromId(getF12019Data().getTeamId(getPosition())).getShortName().toLowerCase().replace(" ", "_");
                break;
            case FEED_F12020:
                // The 2020 branch looks the team up by getDriverNumber at the position and uses
                // getName() rather than a short name.
                result = telemetry4.Team.
                        fromId(getF12020Data().getDriverNumber(getPosition())).getName().toLowerCase().replace(" ", "_");
                break;
            case FEED_F12013:
                result = "F12013_Car";
                break;
            case FEED_F12014:
                result = "F12014_Car";
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                result = "Car with no name";
                break;
        }

        return result;
    }

    public static String getCarName(int carIndex) {

        // carIndex is handed to each feed's own id table (CarModel, Ams2CarId, a Team enum or
        // CarCatalog), so its meaning depends on the feed. F1 2013-2015 ignore it and return fixed
        // labels.
        String result = "";

        switch (AppSettings.getFeed()) {
            case FEED_ACC:
                // An index that maps to acc_unknown falls back to the session round name with
                // spaces turned into underscores, the same fallback getFeedName uses for the rules
                // model.
                if (CarModel.fromId(carIndex) == CarModel.acc_unknown) {
                    result = getAccData().getSessionRound().replaceAll(" ", "_");
                } else {
                    result = CarModel.fromId(carIndex).getDisplayName();
                }
                break;
            case FEED_AMS2:
                result = Ams2CarId.fromId(carIndex).getName();
                break;
            case FEED_PC2:
                result = telemetry6.CarModel.fromId(carIndex).getCarName();
                break;
            case FEED_DR2:
                result = CarCatalog.getDescription(carIndex);
                break;
            case FEED_F12015:
                result = "F1 2015 Car";
                break;
            case FEED_F12016:
                result = Team.fromId(carIndex).getName();
                break;
            case FEED_F12017:
                result = TeamInfo.fromId(carIndex).getName();
                break;
            case FEED_F12018:
                result = packet.Team.fromId(carIndex).getDisplayName();
                break;
            case FEED_F12019:
                result = telemetry3.Team.fromId(carIndex).getFullName();
                break;
            case FEED_F12020:
                result = telemetry4.Team.fromId(carIndex).getLabel();
                break;
            case FEED_F12013:
                result = "F1 2013 Car";
                break;
            case FEED_F12014:
                result = "F1 2014 Car";
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                result = "Car with no name";
                break;
        }

        return result;
    }

    public static int getLapCount() {
        // A positive lap index count from TelemetryLapsManager takes priority over every feed; a
        // count of 0 or less falls through to the feed switch.
        if (TelemetryLapsManager.getLapIndexCount() > 0) {
            return TelemetryLapsManager.getLapIndexCount();
        }

        // Per feed, the value comes from a holder getter or a FeedSettings slot count, or is a
        // fixed 1 for DR2 and F1 2013-2016.
        int naturalLap = 0;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                naturalLap = getAccData().getActiveCount();
                break;
            case FEED_AMS2:
                naturalLap = getAms2Data().getParticipantCount();
                break;
            case FEED_PC2:
                naturalLap = getPc2Data().getCarSlots();
                break;
            case FEED_DR2:
                naturalLap = 1;
                break;
            case FEED_F12015:
            case FEED_F12013:
            case FEED_F12014:
                naturalLap = 1;
                break;
            case FEED_F12016:
                naturalLap = 1;
                break;
            case FEED_F12017:
                naturalLap = getF12017Data().getTeamId();
                break;
            case FEED_F12018:
                naturalLap = getF12018Data().getParticipants().getNumActiveCars();
                break;
            case FEED_F12019:
                naturalLap = getF12019Data().getParticipantCount();
                break;
            case FEED_F12020:
                naturalLap = FeedSettings.getF12020CarSlots();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                // Outside debug mode, feeds with no case get the maximum car slot count.
                naturalLap = FeedSettings.getMaxCarSlots();
                break;
        }

        return naturalLap;
    }

    /**
     * Delegates to CarInfo.carName for every feed, without consulting AppSettings.
     */
    public static String getDriverName(int carIndex) {
        return CarInfo.carName(carIndex);
    }

    public static boolean isPitting() {

        // DR2 and F1 2013-2017 never report pitting. The other feeds read a holder flag or compare
        // a holder value.
        boolean isPitting = false;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                isPitting = getAccData().isSessionLive();
                break;
            case FEED_AMS2:
                isPitting = getAms2Data().hasLapData();
                break;
            case FEED_PC2:
                isPitting = getPc2Data().isPlayerInRace();
                break;
            case FEED_DR2:
                isPitting = false;
                break;
            case FEED_F12015:
            case FEED_F12016:
            case FEED_F12013:
            case FEED_F12014:
                isPitting = false;
                break;
            case FEED_F12017:
                isPitting = false;
                break;
            case FEED_F12018:
                // Only an exact value of 1 counts as true, here and in the 2019 branch; 0, 2 or
                // any other value gives false.
                if (getF12018Data().getWeather() == 1) {
                    isPitting = true;
                } else {
                    isPitting = false;
                }
                break;
            case FEED_F12019:
                if (getF12019Data().getPitSpeedLimit() == 1) {
                    isPitting = true;
                } else {
                    isPitting = false;
                }
                break;
            case FEED_F12020:
                isPitting = getF12020Data().isRaceMode();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return isPitting;
    }

    public static float getAirTemperature() {

        // ACC, AMS2, PC2 and F1 2018-2020 read their holder. The other listed feeds return fixed
        // values: 20 for DR2, 35 for F1 2013-2016 and 40 for F1 2017.
        float value = 10;

        switch (AppSettings.getFeed()) {
            case FEED_ACC:
                value = getAccData().getSectorLength();
                break;
            case FEED_AMS2:
                // AMS2 and PC2 take the weather's inner value for air, while getTrackTemperature
                // reads the outer one from the same weather object.
                value = getAms2Data().getWeather().getTempInner();
                break;
            case FEED_PC2:
                value = getPc2Data().getWeather().getTempInner();
                break;
            case FEED_DR2:
                value = 20;
                break;
            case FEED_F12015:
            case FEED_F12016:
            case FEED_F12013:
            case FEED_F12014:
                value = 35;
                break;
            case FEED_F12017:
                value = 40;
                break;
            case FEED_F12018:
                // getSession() is dereferenced without a catch for F1 2018 and F1 2020, so a null
                // session throws here.
                value = getF12018Data().getSession().getOnThrottle();
                break;
            case FEED_F12019:
                value = getF12019Data().getAirTemperature();
                break;
            case FEED_F12020:
                value = getF12020Data().getSession().getAirTemperature();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                value = 20;
                break;
        }

        return value;
    }

    public static float getTrackTemperature() {

        // For the fixed-value feeds, the air temperature (35 or 40) is above this track value of 20.
        // Callers must not assume that air is at most track.
        float value = 10;

        // Every fixed feed returns 20 here. ACC, AMS2, PC2 and F1 2018-2020 read their holder,
        // with no null guard on getSession() for the 2018 and 2020 feeds.
        switch (AppSettings.getFeed()) {
            case FEED_ACC:
                value = getAccData().getTrackOffset();
                break;
            case FEED_AMS2:
                value = getAms2Data().getWeather().getTempOuter();
                break;
            case FEED_PC2:
                value = getPc2Data().getWeather().getTempOuter();
                break;
            case FEED_DR2:
                value = 20;
                break;
            case FEED_F12015:
            case FEED_F12016:
            case FEED_F12013:
            case FEED_F12014:
                value = 20;
                break;
            case FEED_F12017:
                value = 20;
                break;

            case FEED_F12018:
                value = getF12018Data().getSession().getRearWing();
                break;
            case FEED_F12019:
                value = getF12019Data().getTrackTemperature();
                break;
            case FEED_F12020:
                value = getF12020Data().getSession().getTrackTemperature();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                value = 20;
                break;
        }

        return value;
    }

    public static int getPosition() {
        // A leader index of 0 or more from TelemetryLapsManager overrides every feed, so only a
        // negative index lets the feed's own player index through. getFeedName builds its lookups
        // on this result.
        if (TelemetryLapsManager.getLeaderIndex() >= 0) {
            return TelemetryLapsManager.getLeaderIndex();
        }

        int position = 0;

        // DR2 and F1 2013-2016 return a fixed index of 0; the other listed feeds read a player
        // index from their holder.
        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                position = getAccData().getFocusIndex();
                break;
            case FEED_AMS2:
                position = getAms2Data().getPlayerCarIndex();
                break;
            case FEED_PC2:
                position = getPc2Data().getPlayerIndex();
                break;
            case FEED_DR2:
                position = 0;
                break;
            case FEED_F12015:
            case FEED_F12013:
            case FEED_F12014:
                position = 0;
                break;
            case FEED_F12016:
                position = 0;
                break;
            case FEED_F12017:
                position = getF12017Data().getPlayerIndex();
                break;
            case FEED_F12018:
                position = getF12018Data().getPlayerIndex();
                break;
            case FEED_F12019:
                position = getF12019Data().getPlayerIndex();
                break;
            case FEED_F12020:
                position = getF12020Data().getPlayerIndex();
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return position;
    }

    public static int getPlayerCarId() {

        // Fixed feeds return 0, except F1 2016, which returns 1. ACC, AMS2, PC2 and F1 2017-2020
        // read an id from their holder.
        int carId = 0;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                carId = getAccData().getPlayerIndex();
                break;
            case FEED_AMS2:
                carId = getAms2Data().getLeadCarIndex();
                break;
            case FEED_PC2:
                carId = getPc2Data().findLeadingCar();
                break;
            case FEED_DR2:
                carId = 0;
                break;
            case FEED_F12015:
                carId = 0;
                break;
            case FEED_F12016:
                carId = 1;
                break;
            case FEED_F12017:
                carId = getF12017Data().getPlayerDriverId();
                break;
            case FEED_F12018:
                carId = getF12018Data().getPlayerDriverId();
                break;
            case FEED_F12019:
                carId = getF12019Data().getPlayerDriverId();
                break;
            case FEED_F12020:
                carId = getF12020Data().getPlayerDriverId();
                break;
            case FEED_F12013:
                carId = 0;
                break;
            case FEED_F12014:
                carId = 0;
                break;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return carId;
    }

    public static Color getTeamColor(int carIndex) {

        // carIndex is used as a tyre compound id. AMS2 and PC2 use the telemetry6 TyreCompound
        // table, every other listed feed uses game.TyreCompound, and the default returns
        // RaceColors.getContrastColor() outside debug mode.
        Color returnValue = null;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                returnValue = TyreCompound.fromId(carIndex).getColor();

                break;

            case FEED_AMS2:
                returnValue = telemetry6.TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_PC2:
                returnValue = telemetry6.TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_DR2:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_F12015:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_F12016:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_F12017:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_F12018:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;

            case FEED_F12019:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;
            case FEED_F12020:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;
            case FEED_F12013:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;
            case FEED_F12014:
                returnValue = TyreCompound.fromId(carIndex).getColor();
                break;

            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                returnValue = RaceColors.getContrastColor();
                break;
        }

        return returnValue;
    }

    public static Color getTeamAccent(int carIndex) {

        // Only F1 2016-2020 look carIndex up in their team tables. Every other listed feed returns
        // Color.YELLOWGREEN whatever carIndex is.
        Color returnValue = null;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                returnValue = Color.YELLOWGREEN;
                break;

            case FEED_AMS2:
                returnValue = Color.YELLOWGREEN;
                break;

            case FEED_PC2:
                returnValue = Color.YELLOWGREEN;
                break;

            case FEED_DR2:
                returnValue = Color.YELLOWGREEN;
                break;

            case FEED_F12015:
                returnValue = Color.YELLOWGREEN;
                break;

            case FEED_F12016:
                returnValue = Team.fromId(carIndex).getColor();
                break;

            case FEED_F12017:
                returnValue = TeamInfo.fromId(carIndex).getColor();
                break;

            case FEED_F12018:
                returnValue = packet.Team.fromId(carIndex).getColor();
                break;

            case FEED_F12019:
                returnValue = telemetry3.Team.fromId(carIndex).getColor();
                break;
            case FEED_F12020:
                returnValue = telemetry4.Team.fromId(carIndex).getColor();
                break;
            case FEED_F12013:
                returnValue = Color.YELLOWGREEN;
                break;
            case FEED_F12014:
                returnValue = Color.YELLOWGREEN;
                break;

            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                returnValue = RaceColors.getContrastColor();
                break;
        }

        return returnValue;
    }

    public static boolean hasPitInfo() {

        // Starts at true, so an unlisted feed returns true outside debug mode, unlike the false
        // default in isLapValid, isReady and isPitting.
        boolean result = true;

        switch (AppSettings.getFeed()) {

            case FEED_ACC:
                result = false;
                break;

            case FEED_AMS2:
                result = getAms2Data().isPlayerPositionChanged();
                break;

            case FEED_PC2:
                result = getPc2Data().hasPlayerChanged();
                break;

            case FEED_DR2:
                result = false;
                break;

            case FEED_F12015:
                result = false;
                break;

            case FEED_F12016:
                result = false;
                break;

            case FEED_F12017:
                // Any positive getPitLimiter() value gives true; 0 or a negative value gives
                // false.
                if (getF12017Data().getPitLimiter() > 0) {
                    result = true;
                } else {
                    result = false;
                }
                break;

            case FEED_F12018:
                result = getF12018Data().isRaceOver();
                break;

            case FEED_F12019:
                result = getF12019Data().isLive();
                break;

            case FEED_F12020:
                result = getF12020Data().isNoPlayer();
                break;

            case FEED_F12013:
                result = false;
                break;
            case FEED_F12014:
                result = false;
                break;

            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                break;
        }

        return result;
    }

    public static String getErsModeName(int emInt) {

        // Non-ERS games get the fixed marker "xERSx" before any feed is tested.
        if (!AppSettings.isErsGame()) {
            return "xERSx";
        }

        String emString = "";

        // F1 2018 codes map 1 to LOW through 5 to HOTLAP, while 0 and any other code give NONE.
        // For example, 4 yields OVERTAKE and 9 yields NONE.
        if (AppSettings.isFeedF12018()) {

            switch (emInt) {
                case 1:
                    emString = "LOW";
                    break;
                case 2:
                    emString = "MEDIUM";
                    break;
                case 3:
                    emString = "HIGH";
                    break;
                case 4:
                    emString = "OVERTAKE";
                    break;
                case 5:
                    emString = "HOTLAP";
                    break;
                case 0:
                    emString = "NONE";
                default:
                    emString = "NONE";
                    break;
            }

            return emString.toUpperCase();
        }

        // F1 2019 and F1 2020 hand the code to their own ErsMode enums.
        if (AppSettings.isFeedF12019()) {
            return ErsMode.fromCode(emInt).getName();
        }

        if (AppSettings.isFeedF12020()) {
            return telemetry4.ErsMode.fromCode(emInt).getLabel();
        }

        // An ERS game that is none of these three feeds throws in debug mode and otherwise gets
        // "NONE".
        if (Telemetry.isDebugMode()) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        return "NONE";
    }
}
