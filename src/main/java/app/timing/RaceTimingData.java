/*
 * Adapts the currently held SessionEntry (carData), CarSetup (trackData), CarSetup2 (sessionData)
 * and WeatherForecast (sessionStats) into the forms the rest of the program reads. buildSnapshot
 * fills one TelemetryPacket, refreshTimingTables writes per-slot tables into RaceStore, and most
 * other methods pass a single value straight through. Setters swap a source object by reference,
 * so every later read sees the object set most recently. The two bulk methods also read static
 * ReplayData, BroadcastClient and Telemetry state. They catch exceptions per packet or per slot,
 * so a failed read leaves defaults or earlier values in place while the remaining slots still run.
 */
package app.timing;

import app.race.TelemetryPacket;
import app.telemetry.TrackLoader;
import codec.TimingFormat;
import telemetry8.Telemetry;
import game.EventType;
import game.FuelMixture;
import game.TyreCompound;
import telemetry.AppSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;
import telemetry6.Wheel;

public final class RaceTimingData {
    /**
     * Each row of sectorTimes has three columns: setSectorData fills columns 0 and 1 and zeroes
     * column 2.
     */
    private static final int SECTOR_TIME_STRIDE = 3;
    private static final int SECTOR_TIME_SLOTS = 8;
    /**
     * Static, so every instance reads and writes the same 8 by 3 table.
     */
    private static final float[][] sectorTimes = new float[SECTOR_TIME_SLOTS][SECTOR_TIME_STRIDE];
    /**
     * These three sources start as fresh objects, so their accessors have something to read before
     * any setter runs.
     */
    private Reading weather = new Reading();
    private SessionEntry carData = new SessionEntry();
    private CarSetup trackData = new CarSetup();

    static {
        // allocated but never used
        float[][] driverSlots = new float[60][19];
        float[][] driverSlotsExtended = new float[60][43];
    }

    /**
     * A sector outside 0..7 is ignored without error. Each accepted write also resets column 2 to
     * 0.
     */
    public static void setSectorData(int sector, float sector1Time, float sector2Time) {
        if (sector >= 0 && sector < sectorTimes.length) {
            sectorTimes[sector][0] = sector1Time;
            sectorTimes[sector][1] = sector2Time;
            sectorTimes[sector][2] = 0;
        }
    }

    /**
     * Builds a new array of length sector from column 1 of rows 0 to sector-1. For example, sector
     * 2 returns {sectorTimes[0][1], sectorTimes[1][1]}, and sector 0 returns an empty array.
     */
    public static double[] getSectorTimes(int sector) {
        if (sector > 1 || sector + 1 <= sectorTimes.length) {
            double[] sectorTimesCopy = new double[sector];
            for (int i = 0; i < sector; i++) {
                sectorTimesCopy[i] = sectorTimes[i][1];
            }
            return sectorTimesCopy;
        } else {
            throw new IllegalArgumentException("sector was " + sector + " but sectorTimes had " + sectorTimes.length + " elements");
        }
    }

    /**
     * Field initializers run before this body, so the assignment here replaces the null
     * initializer of sessionStats. Every construction increments the shared static instanceCount.
     */
    public RaceTimingData() {
        super();
        new TrackData();
        this.sessionStats = new WeatherForecast();
        instanceCount += 1;
    }

    public final int getPlayerIndex() {
        return this.carData.getPlayerId();
    }

    public final int getFocusIndex() {
        return this.carData.getCarIndexForPlayer();
    }

    public final float getGrip() {
        return this.carData.getTopSpeed();
    }

    /**
     * Shifts a fraction of a lap by the track's scale and wraps it back into range. With scale
     * 0.3, position 0.1 becomes -0.2 and then 0.8, and position 0.5 becomes 0.2. A scale of 0 or
     * less returns the position unchanged.
     */
    public final float getNormalizedPosition(float position) {
        int trackId = sessionData.getTrackId();

        if (Track.findById(trackId).getScale() > 0) {
            position = (position - Track.findById(trackId).getScale());
            if (position < 0) {
                position += 1;
            }
        }
        return position;
    }

    public final float getNormalizedProgress() {
        // Feeds carData.getSuspensionRear() through the same scale shift, and buildSnapshot
        // multiplies the result by the track length.
        return this.getNormalizedPosition(this.carData.getSuspensionRear());
    }

    /**
     * Returns a new packet on every call. If any read throws, filling stops at that field, the
     * remaining fields keep the packet's defaults, and the partial packet is still returned. The
     * stack trace is printed only in debug mode.
     */
    public final TelemetryPacket buildSnapshot() {
        TelemetryPacket snapshot = new TelemetryPacket();
        try {
            // The track id is written again further down from sessionData, so this value survives
            // only if an exception stops the fill before that later write.
            snapshot.setTrackId(carData.getLapOffsetMillis());
            // the current lap's time and first two sector times: the lap time on entering sectors 1 and 2
            float lapTime = carData.getLapOffsetMillis() / 1000f;
            // Latches the first lap time seen after rating leaves 0 and keeps it until rating
            // returns to 0. For example, if rating turns 1 at lapTime 30.2, the value 30.2 stays
            // on every later call. A latched value of exactly 0 is latched again on the next call.
            ReplayData.setReplaySpeed(carData.getRating() == 0 ? 0 : ReplayData.getReplaySpeed() == 0 ? lapTime : ReplayData.getReplaySpeed());
            // Must run after the line above, because it subtracts the freshly latched value. It
            // stays 0 while rating is below 2. On the first call with rating 2 or more it stores
            // lapTime minus the first latch, for example 61.0 - 30.2 = 30.8.
            ReplayData.setTimeScale(carData.getRating() < 2 ? 0 : ReplayData.getTimeScale() == 0 ? lapTime - ReplayData.getReplaySpeed() : ReplayData.getTimeScale());
            snapshot.setLapTime(lapTime);
            snapshot.setSector1Time(ReplayData.getReplaySpeed());
            snapshot.setSector2Time(ReplayData.getTimeScale());
            // For example, a 5000 m track at progress 0.25 gives a lap distance of 1250.
            snapshot.setLapDistance(Telemetry.getCurrentTrack().getLength() * getNormalizedProgress());
            snapshot.setDistance(carData.getSpeedLimit());
            // Turns the zero-based pit-stop counter into a one-based lap number.
            snapshot.setLap(carData.getPitStops() + 1);
            snapshot.setSpeedAlias(trackData.getTyreWear());
            snapshot.setEngineRevs((double) trackData.getDifferentialType());
            snapshot.setThrottle(trackData.getFrontDownforcePercent());
            snapshot.setBrake(trackData.getRearDownforcePercent());
            snapshot.setSteer(trackData.getBrakeForcePercent());
            snapshot.setHandbrake(trackData.getClutchEngagementPercent());
            snapshot.setGear(trackData.getTopGearIndex());
            snapshot.setGForceLat(trackData.getCenterOfMassX());
            snapshot.setGForceLong(trackData.getCenterOfMassZ());
            snapshot.setGForceVert(trackData.getCenterOfMassY());
            // The per-car getters are indexed by the focus car's slot from getCarIndexForPlayer.
            snapshot.setPosX(getLastSectorTime(carData.getCarIndexForPlayer()));
            snapshot.setPosY(getBestSectorTime(carData.getCarIndexForPlayer()));
            snapshot.setPosZ(getPitStopTime(carData.getCarIndexForPlayer()));
            // These fields have no source here, so they are filled with fixed zeros.
            snapshot.setDrs(0);
            snapshot.setCanUseDrs(0);
            snapshot.setKersLevel(0.0);
            snapshot.setInPits(carData.getPitCountTotal());
            snapshot.setRacePosition(carData.getPitStops());
            snapshot.setSector(carData.getRating());
            // Beyond 60 s elapsed, estimates the lap count as round(elapsed / average speed) + 2.
            // For example, 1800 / 90 = 20 gives 22. Up to 60 s, it falls back to a fixed 20.
            if (ReplayData.getElapsedSeconds() > 60.0f) {
                snapshot.setTotalLaps(
                        WeatherSample.roundToInt(
                                ReplayData.getElapsedSeconds()
                                        / sessionData.getTrack().getAverageSpeed()) + 2);
            } else {
                snapshot.setTotalLaps(20);
            }
            snapshot.setTrackLength(getTrackLimit());
            snapshot.setLastLapTime(carData.getLastLapSeconds());
            snapshot.setFuelRemaining(trackData.getÜnknown());
            snapshot.setFuelAtStart(sessionData.getMaxSpeed());
            snapshot.setMaxRevs(sessionData.getMaxRpm());
            // Minimum revs are 30% of the maximum, so 8000 gives 2400.
            snapshot.setMinRevs(this.sessionData.getMaxRpm() * 0.3f);
            snapshot.setMaxGears(6);
            snapshot.setEvent(carData.getTeamId());
            // Only an IllegalArgumentException is turned into -1 here. Any other exception reaches
            // the outer catch and ends the fill.
            try {
                snapshot.setWeather(carData.getCompoundId());
            } catch (IllegalArgumentException e) {
                snapshot.setWeather(-1);
            }
            snapshot.setTeam(sessionData.getCarClass().getId());
            snapshot.setTrackId(sessionData.getTrackId());
            snapshot.setCurrentFlag(carData.getFlagCode());
            // Maps isFlagged true to VALID_LAP_FLAG and false to INVALID_LAP_FLAG.
            snapshot.setCurrentLapInvalid(
                    carData.isFlagged() ? TelemetryPacket.VALID_LAP_FLAG : TelemetryPacket.INVALID_LAP_FLAG);
            // Each four-wheel group calls one getter per wheel, in the order rear left, rear
            // right, front left, front right.
            snapshot.setSuspPosRearLeft(getTyreRubber(Wheel.REAR_LEFT));
            snapshot.setSuspPosRearRight(getTyreRubber(Wheel.REAR_RIGHT));
            snapshot.setSuspPosFrontLeft(getTyreRubber(Wheel.FRONT_LEFT));
            snapshot.setSuspPosFrontRight(getTyreRubber(Wheel.FRONT_RIGHT));
            snapshot.setSuspVelRearLeft(0.0);
            snapshot.setSuspVelRearRight(0.0);
            snapshot.setSuspVelFrontLeft(0.0);
            snapshot.setSuspVelFrontRight(0.0);
            snapshot.setSuspAccRearLeft(0.0);
            snapshot.setSuspAccRearRight(0.0);
            snapshot.setSuspAccFrontLeft(0.0);
            snapshot.setSuspAccFrontRight(0.0);
            snapshot.setWheelSpeedRearLeft(getTyreTempIn(Wheel.REAR_LEFT));
            snapshot.setWheelSpeedRearRight(getTyreTempIn(Wheel.REAR_RIGHT));
            snapshot.setWheelSpeedFrontLeft(getTyreTempIn(Wheel.FRONT_LEFT));
            snapshot.setWheelSpeedFrontRight(getTyreTempIn(Wheel.FRONT_RIGHT));
            snapshot.setEngineTemp(trackData.getSteeringLock());
            snapshot.setBrakeTempRearLeft(getBrakeWear(Wheel.REAR_LEFT));
            snapshot.setBrakeTempRearRight(getBrakeWear(Wheel.REAR_RIGHT));
            snapshot.setBrakeTempFrontLeft(getBrakeWear(Wheel.FRONT_LEFT));
            snapshot.setBrakeTempFrontRight(getBrakeWear(Wheel.FRONT_RIGHT));
            snapshot.setTyreTempRearLeft(getTyrePressure(Wheel.REAR_LEFT));
            snapshot.setTyreTempRearRight(getTyrePressure(Wheel.REAR_RIGHT));
            snapshot.setTyreTempFrontLeft(getTyrePressure(Wheel.FRONT_LEFT));
            snapshot.setTyreTempFrontRight(getTyrePressure(Wheel.FRONT_RIGHT));
            snapshot.setTyreCompound(carData.getTyreCompoundId());
            snapshot.setTyreWearRearLeft(getBrakeRotor(Wheel.REAR_LEFT));
            snapshot.setTyreWearRearRight(getBrakeRotor(Wheel.REAR_RIGHT));
            snapshot.setTyreWearFrontLeft(getBrakeRotor(Wheel.FRONT_LEFT));
            snapshot.setTyreWearFrontRight(getBrakeRotor(Wheel.FRONT_RIGHT));
            snapshot.setTyreDamageRearLeft(0.0);
            snapshot.setTyreDamageRearRight(0.0);
            snapshot.setTyreDamageFrontLeft(0.0);
            snapshot.setTyreDamageFrontRight(0.0);
            snapshot.setMguKHarvested(0.0);
            snapshot.setMguHHarvested(0.0);
            snapshot.setErsSpent(0.0);
            snapshot.setErsMode(0);
            snapshot.setFuelMixMode(carData.getLapsCompleted());
            snapshot.setYaw(trackData.getRearTrack());
            snapshot.setRoll(trackData.getEngineMass());
            snapshot.setPitch(trackData.getWheelbase());
            snapshot.setTyrePressureRearLeft(getTyreWear(Wheel.REAR_LEFT));
            snapshot.setTyrePressureRearRight(getTyreWear(Wheel.REAR_RIGHT));
            snapshot.setTyrePressureFrontLeft(getTyreWear(Wheel.FRONT_LEFT));
            snapshot.setTyrePressureFrontRight(getTyreWear(Wheel.FRONT_RIGHT));
            snapshot.setWheelSlipRearLeft(getWheelSlip(Wheel.REAR_LEFT));
            snapshot.setWheelSlipRearRight(getWheelSlip(Wheel.REAR_RIGHT));
            snapshot.setWheelSlipFrontLeft(getWheelSlip(Wheel.FRONT_LEFT));
            snapshot.setWheelSlipFrontRight(getWheelSlip(Wheel.FRONT_RIGHT));
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        return snapshot;
    }

    /**
     * Runs three passes over 60 slots, writing only into RaceStore. The first pass writes timing,
     * lap and position values by slot. The second writes car status in the order returned by
     * RaceStore.getCarOrderResolved(). The third writes driver labels. Every slot sits in its own
     * try, so one failing slot does not stop the rest. The first pass prints traces only in debug
     * mode, while the other two log through Telemetry.logException.
     */
    public final void refreshTimingTables() {
        for (int i = 0; i < 60; i++) {
            int actualIndex;
            // AI gap and distance are written twice in this pass. Only the later write survives. If
            // an exception cuts the slot short, the earlier value stays.
            try {
                // Slot i maps to a car id. ReplayData lookups use the car id, while every
                // RaceStore write uses the slot i.
                actualIndex = this.carData.getCarIdAt(i);
                RaceStore.setAiPace(i, getLastSectorTime(i));
                RaceStore.setAiSpeed(i, getBestSectorTime(i));
                RaceStore.setAiGap(i, getPitStopTime(i));
                try {
                    RaceStore.setAiDistance(i, ReplayData.getUpdateById(actualIndex).getSpeed());
                } catch (IllegalArgumentException | NullPointerException e) {
                    // If the update is missing or rejected, the distance becomes the largest int
                    // value, written as a double.
                    RaceStore.setAiDistance(i, 2.147483647E9);
                }
                RaceStore.setAiBest(i, ReplayData.getUpdateById(actualIndex).getBestLapTime());
                RaceStore.setAiLast(i, ReplayData.getUpdateById(actualIndex).getLastLapTime());
                RaceStore.setAiSector(i, ReplayData.getPosition(i));
                RaceStore.setAiFuel(i, ReplayData.getSpeed(i));
                // AiTyre is the distance into the current lap, that is, the shifted spline
                // position times the track length.
                RaceStore.setAiTyre(i, getNormalizedPosition(ReplayData.getUpdateById(actualIndex)
                    .getSplinePosition()) * Telemetry.getCurrentTrack().getLength());
                // Total distance is lap count times length plus distance into the lap. For
                // example, lap 3 on a 5000 m track at spline 0.4 with scale 0 gives 15000 + 2000 =
                // 17000.
                RaceStore.setAiWear(i, ReplayData.getUpdateById(actualIndex).getLapNumber()
                    * Telemetry.getCurrentTrack().getLength()
                    + getNormalizedPosition(ReplayData.getUpdateById(actualIndex)
                        .getSplinePosition())
                      * Telemetry.getCurrentTrack().getLength());
                // Slots at or beyond the entry count get placeholder values: driver id is the slot
                // itself, lap count is slot + 1, stint is 1.
                if (i < this.carData.getEntryCount()) {
                    // Only slots below the entry count replace AiGap with the update's gap. The
                    // other branch leaves the earlier AiGap write from getPitStopTime in place.
                    RaceStore.setAiDriverId(i, this.carData.getCarIdAt(i));
                    RaceStore.setAiGap(i, ReplayData.getUpdateById(actualIndex).getGap());
                    // Stint is 0 when the car is on track and 1 anywhere else.
                    RaceStore.setAiStint(i,
                        ReplayData.getUpdateById(actualIndex).getCarLocation() == CarLocation.TRACK ? 0 : 1);
                } else {
                    RaceStore.setAiDriverId(i, i);
                    RaceStore.setAiRacePosition(i, i + 1);
                    RaceStore.setAiStint(i, 1);
                }
                // The player's car model comes from the entry only once an entry list has been
                // received, otherwise from the session's car class id. Other cars always use their
                // entry.
                if (actualIndex == this.carData.getPlayerId()) {
                    if (BroadcastClient.isEntryListReceived()) {
                        RaceStore.setCarStatusC(i, ReplayData.getEntry(actualIndex).getCarModel().getId());
                    } else {
                        RaceStore.setCarStatusC(i, sessionData.getCarClass().getId());
                    }
                } else {
                    RaceStore.setCarStatusC(i, ReplayData.getEntry(actualIndex).getCarModel().getId());
                }
                // The player's lap comes from the update once the entry-list car has been
                // received. Before that it is pitStops + 1, the same formula buildSnapshot uses.
                if (actualIndex == this.carData.getPlayerId()) {
                    if (BroadcastClient.isEntryListCarReceived()) {
                        RaceStore.setAiLap(i, ReplayData.getUpdateById(actualIndex).getLapNumber());
                    } else {
                        RaceStore.setAiLap(i, this.carData.getPitStops() + 1);
                    }
                } else {
                    RaceStore.setAiLap(i, ReplayData.getUpdateById(actualIndex).getLapNumber());
                }
                // Every slot gets the same compound id.
                RaceStore.setAiSectorIndex(i, TyreCompound.ACC_DRY.getId());
                // This is the final AiDistance for the slot: the distance into the lap, passed
                // through TrackLoader.normalizeY.
                RaceStore.setAiDistance(i, TrackLoader.normalizeY(
                        getNormalizedPosition(ReplayData.getUpdateById(actualIndex).getSplinePosition())
                                * Telemetry.getCurrentTrack().getLength()));
                // Reads the validity of the current lap from the update and stores the matching
                // lap flag.
                RaceStore.setAiTyreId(i, ReplayData.getUpdateById(actualIndex).getCurrentLap().isInvalid()
                        ? TelemetryPacket.INVALID_LAP_FLAG : TelemetryPacket.VALID_LAP_FLAG);
                RaceStore.setAiWearValue(i, 0);
                // Runs last, so a car id is cached against its slot only when every earlier step
                // for that slot succeeded.
                RaceStore.cacheAiSlot(actualIndex, i);
            } catch (Exception e) {
                if (Telemetry.isDebugMode()) {
                    e.printStackTrace(System.out);
                }
            }
        }
        for (int i = 0; i < 60; i++) {
            try {
                // In this pass, i is a position in the resolved order and carIndex is the car at
                // that position.
                int carIndex = RaceStore.getCarOrderResolved()[i];
                // When the player's update reports a speed of 0 or less, trackData.getTyreWear()
                // is used instead.
                if (carIndex == this.carData.getPlayerId()) {
                    if (ReplayData.getUpdateById(carIndex).getSpeed() > 0) {
                        RaceStore.setCarStatusC(i, ReplayData.getUpdateById(carIndex).getSpeed());
                    } else {
                        RaceStore.setCarStatusC(i, trackData.getTyreWear());
                    }
                } else {
                    RaceStore.setCarStatusC(i, ReplayData.getUpdateById(carIndex).getSpeed());
                }
                // Positions below the entry count take values from the car's entry and update.
                // Positions beyond it get placeholders: the position itself, the unknown cup, the
                // pit-lane code and a pit value of -1.
                if (i < carData.getEntryCount()) {
                    RaceStore.setCarStatusA(i, carIndex);
                    RaceStore.setCarStatusMillis(i, (long) ReplayData.getEntry(carIndex).getCup().getId());
                    RaceStore.setCarStatusX(i, 2);
                    RaceStore.setCarStatusY(i, ReplayData.getUpdateById(carIndex).getCarLocation() == CarLocation.TRACK ? 0 : 1);
                    RaceStore.setCarStatusW(i, 0);
                    RaceStore.setCarStatusH(i, ReplayData.getUpdateById(carIndex).getGear());
                    RaceStore.setCarStatusPitAt(i, ReplayData.getEntry(carIndex).getRaceNumber());
                    // A car without drivers (no entry list from the broadcasting client) keeps its
                    // status time.
                    if (ReplayData.getEntry(carIndex).getCurrentDriver() != null) {
                        RaceStore.setCarStatusTimeAt(i, (long) ReplayData.getEntry(carIndex).getCurrentDriver().getStatus().getNumericCode());
                    }
                } else {
                    RaceStore.setCarStatusA(i, i);
                    RaceStore.setCarStatusMillis(i, (long) CupCategory.UNKNOWN.getId());
                    RaceStore.setCarStatusX(i, 0);
                    RaceStore.setCarStatusY(i, CarLocation.PIT_LANE.getCode());
                    RaceStore.setCarStatusW(i, 1);
                    RaceStore.setCarStatusH(i, 0);
                    RaceStore.setCarStatusPitAt(i, -1);
                }
                // Both values are zeroed for every position, whichever branch ran.
                RaceStore.setCarStatusT(i, 0.0);
                RaceStore.setCarStatusS(i, 0.0);
                RaceStore.isCarSlotOk(i);
            } catch (Exception e) {
                Telemetry.logException(e);
            }
        }
        for (int i = 0; i < 60; i++) {
            int actualIndex;
            try {
                actualIndex = this.carData.getCarIdAt(i);
                // Entry data is used only when the slot is within the entry count, its entry
                // exists, and that entry has at least one driver.
                if (i < this.carData.getEntryCount() && ReplayData.getEntry(actualIndex) != null && ReplayData.getEntry(actualIndex).getDriverCount() > 0) {
                    try {
                        RaceStore.setDriverName(i, ReplayData.getEntry(actualIndex).getCurrentDriver().getFullName());
                        RaceStore.setDriverNameUpper(i, ReplayData.getEntry(actualIndex).getCurrentDriver().getTeamLabel());
                        // Pads the value read back from getDriverTeam to three characters and
                        // writes it as the upper name. An empty value becomes "?  ", "A" becomes
                        // "A  " and "AB" becomes "AB ".
                        if (RaceStore.getDriverTeam(i).length() < 3) {
                            switch (RaceStore.getDriverTeam(i).length()) {
                                case 0:
                                    RaceStore.setDriverNameUpper(i, "?  ");
                                    break;
                                case 1:
                                    RaceStore.setDriverNameUpper(i, RaceStore.getDriverTeam(i) + "  ");
                                    break;
                                case 2:
                                    RaceStore.setDriverNameUpper(i, RaceStore.getDriverTeam(i) + " ");
                                    break;
                            }
                        }
                        // A three-character value ending in a NUL character has its NULs replaced
                        // with spaces.
                        if (RaceStore.getDriverTeam(i).length() == 3 && RaceStore.getDriverTeam(i).charAt(2) == 0) {
                            RaceStore.setDriverNameUpper(i, RaceStore.getDriverTeam(i).replace((char) 0, ' '));
                        }
                        // Longer values are cut to their first three characters, so "ABCD" becomes
                        // "ABC".
                        if (RaceStore.getDriverTeam(i).length() > 3) {
                            RaceStore.setDriverNameUpper(i, RaceStore.getDriverTeam(i).substring(0, 3));
                        }
                        RaceStore.setDriverClass(i, ReplayData.getEntry(actualIndex).getCup().getName());
                        // Non-player cars, or the player once its entry-list car has arrived, take
                        // their car name from the entry model when an entry list exists and from
                        // the unknown model otherwise. Before that, the player's car name comes
                        // from the session car class.
                        if (actualIndex != this.carData.getPlayerId() || BroadcastClient.isEntryListCarReceived()) {
                            if (!BroadcastClient.isEntryListReceived()) {
                                RaceStore.setDriverCarName(i, CarModel.acc_unknown.getShortName());
                            } else {
                                RaceStore.setDriverCarName(i, ReplayData.getEntry(actualIndex).getCarModel().getShortName());
                            }
                        } else {
                            RaceStore.setDriverCarName(i, CarModel.fromId(sessionData.getCarClass().getId()).getShortName());
                        }
                        RaceStore.setDriverTeam(i, ReplayData.getEntry(actualIndex).getTeamName());
                    } catch (NullPointerException e) {
                        if (i != this.carData.getCarIndexForPlayer() && actualIndex != this.carData.getPlayerId()) {
                            RaceStore.setDriverName(i, "eDriver " + i);
                            if (i < 10) {
                                RaceStore.setDriverNameUpper(i, "E0" + i);
                            } else {
                                RaceStore.setDriverNameUpper(i, "E" + i);
                            }
                            RaceStore.setDriverClass(i, "acc_class" + i);
                            RaceStore.setDriverCarName(i, "acc_car" + i);
                            RaceStore.setDriverTeam(i, "no_team " + i);
                        } else {
                            RaceStore.setDriverName(i, "Player");
                            RaceStore.setDriverCarName(i, CarModel.fromId(sessionData.getCarClass().getId()).getShortName());
                            RaceStore.setDriverTeam(i, "Private");
                            RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());
                            RaceStore.setDriverClass(i, "NO_CLASS_NAME");
                        }
                        e.printStackTrace(System.out);
                    }
                } else if (i == this.carData.getCarIndexForPlayer() || actualIndex == this.carData.getPlayerId()) {
                    RaceStore.setDriverName(i, "Player");
                    RaceStore.setDriverCarName(i, CarModel.fromId(sessionData.getCarClass().getId()).getShortName());
                    RaceStore.setDriverTeam(i, "Private");
                    RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());
                    RaceStore.setDriverClass(i, "-----");
                } else {
                    // Other slots without entry data get zero-padded labels, so slot 5 becomes
                    // "driver 05" and "D05", and slot 12 becomes "driver 12".
                    RaceStore.setDriverName(i, "driver " + (i < 10 ? "0" : "") + i);
                    RaceStore.setDriverNameUpper(i, "D" + (i < 10 ? "0" : "") + i);
                    RaceStore.setDriverClass(i, "accClass " + (i < 10 ? "0" : "") + i);
                    RaceStore.setDriverCarName(i, "acc-car " + (i < 10 ? "0" : "") + i);
                    RaceStore.setDriverTeam(i, "no-team " + (i < 10 ? "0" : "") + i);
                }
                // Runs after all label writes for the slot, and is skipped if an earlier write in
                // the slot threw.
                RaceStore.buildDriverInfo(actualIndex, i);
            } catch (Exception e) {
                Telemetry.logException(e);
            }
        }
    }

    public final int getLapCount() {
        // Returns the same rating that buildSnapshot uses as the sector and as the trigger for its
        // latches. getLastSectorIndex returns it too.
        return this.carData.getRating();
    }

    public final int getActiveCount() {
        return this.carData.getEntryCount();
    }

    public final float getSectorLength() {
        return this.trackData.getTireGrip();
    }

    public final float getTrackOffset() {
        return this.trackData.getWheelbase();
    }

    public final int getLastSectorIndex() {
        return this.carData.getRating();
    }

    public final float getLastSectorTime() {
        return this.carData.getLapSeconds();
    }

    public final int getLastLapTime() {
        return this.carData.getLastLapMillis();
    }

    public final int getPosition() {
        // Returns the same pitStops value that buildSnapshot stores as the race position.
        // getRaceIndex returns it too.
        return this.carData.getPitStops();
    }

    public final int getPositionOf(int driverId) {
        return this.carData.findSlot(driverId);
    }

    /**
     * Shared by buildSnapshot, which passes the focus slot, and by the first pass of
     * refreshTimingTables, which passes each slot 0 to 59.
     */
    private float getLastSectorTime(int driverId) {
        return this.carData.getPositionX(driverId);
    }

    private float getBestSectorTime(int driverId) {
        return this.carData.getPositionY(driverId);
    }

    private float getPitStopTime(int driverId) {
        return this.carData.getPositionZ(driverId);
    }

    public final float getDistanceTravelled() {
        return this.carData.getSpeedLimit();
    }

    /**
     * Returns false both when no carData is set and when any call in the chain throws.
     */
    public final boolean isFlagged() {
        try {
            if (this.carData == null) {
                return false;
            }
            return this.carData.getTeam().getMode().isRace();
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isDisqualified() {
        try {
            // Any exception while resolving the mode yields false.
            return EventType.isQualifying(this.carData.getTeam().getMode());
        } catch (Exception e) {
            return false;
        }
    }

    public final int getTcCut() {
        return this.carData.getStartPosition();
    }

    public final float getAbsLevel() {
        return this.trackData.getEnginePower();
    }

    public final int getSetupIndex() {
        return this.carData.getRacePosition();
    }

    public final int getAbs() {
        return this.carData.getStartRank();
    }

    public final int getTc() {
        return this.carData.getFinishPosition();
    }

    public final float getFuelLoad() {
        return this.trackData.getFrontTrack();
    }

    public final int getWeatherCode() {
        return this.carData.getPitRank();
    }

    public final int getMapIndex() {
        return this.carData.getGridPosition();
    }

    public final int getTeamId() {
        return this.carData.getTyreCompoundId();
    }

    /**
     * Resolves the same id that getTeamId returns into a TyreCompound.
     */
    public final TyreCompound getTeam() {
        return TyreCompound.fromId(this.carData.getTyreCompoundId());
    }

    public final String getDriverName() {
        return this.carData.getTyreName();
    }

    public final AccStatus getCurrentContext() {
        return this.carData.getCategory();
    }

    public final int getGridPosition() {
        return this.carData.getRaceNumber();
    }

    public final float getRacePace() {
        return this.carData.getSpeedTrap();
    }

    public final int getEngineMap() {
        return this.carData.getLapsCompleted();
    }

    public final boolean isWet() {
        return this.carData.isFinished();
    }

    public final boolean isDeltaPositive() {
        return this.carData.isRetired();
    }

    public final String getPredictedLap() {
        return this.carData.getEstimatedTimeText();
    }

    public final String getDelta() {
        return this.carData.getDeltaLapTime();
    }

    public final FuelMixture getFuelMode() {
        return FuelMixture.fromId(this.carData.getLapsCompleted());
    }

    public final boolean isMandatoryPitDone() {
        return !this.carData.isRunning();
    }

    public final float getFuelEstimate() {
        return this.trackData.getÜnknown();
    }

    public final float getFuelUsed() {
        return this.carData.getBestSpeed();
    }

    public final int getCurrentSector() {
        return this.carData.getBoardSlot();
    }

    public final float getBestLap() {
        return this.carData.getTurboBoost();
    }

    public final String getTyreName() {
        return this.carData.getSpeedClass().getDescription();
    }

    public final FlagType getCarState() {
        return this.carData.getFlagStatus();
    }

    public final int getPitStops() {
        return this.carData.getLapCount();
    }

    public final boolean hasPenalty() {
        // True only for a strictly positive value. Zero and negative values give false, and the
        // same holds for the similar checks below.
        if (this.carData.getDriverRank() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasDamage() {
        if (trackData.carClass > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isActive() {
        return this.carData.isActive();
    }

    public final boolean hasPitStop() {
        if (this.carData.getAirTemp() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasWarning() {
        if (this.carData.getTrackTemp() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final String getEngineName() {
        return this.carData.getCompoundName();
    }

    public final int getRaceIndex() {
        return this.carData.getPitStops();
    }

    public final int getCurrentLapTime() {
        return this.carData.getLapOffsetMillis();
    }

    public final int getDriverNumber() {
        return this.carData.getClassId();
    }

    public final float getFuelTarget() {
        return this.carData.getFuelRemaining();
    }

    public final float getSplit() {
        return this.carData.getDeltaLapSeconds();
    }

    public final String getTeamName() {
        return this.carData.getLastLapTime();
    }

    public final boolean isValidInGame() {
        return this.carData.isFlagged();
    }

    public final String[] getGraphicsStatus() {
        return this.carData.toIndexStrings();
    }

    public final String[] getGraphics() {
        return this.carData.toLongStringArray();
    }

    public final String[] getCarCoordinates() {
        return this.carData.toGridStrings();
    }

    public final Reading getRelay() {
        return this.weather;
    }

    public final float getSpeed() {
        return this.trackData.getTyreWear();
    }

    public final float getTyreWear(Wheel wheel) {
        return this.trackData.getRideHeight(wheel);
    }

    public final float getTyrePressure(Wheel wheel) {
        return this.trackData.getWheelDamper(wheel);
    }

    private float getBrakeWear(Wheel wheel) {
        return this.trackData.getBrakeTorque(wheel);
    }

    public final boolean isInPitLane() {
        // True only for exactly 1. Every other value, including 2, gives false.
        return this.carData.getPitCountTotal() == 1;
    }

    public final boolean isInPit() {
        return this.carData.getFuelLevel() == 1;
    }

    public final boolean isCrashed() {
        return this.trackData.isFourWheelDrive();
    }

    public final float getFuelLapsLeft() {
        return this.carData.getAcceleration();
    }

    public final void setWeather(Reading weather) {
        this.weather = weather;
    }

    public final void setCarData(SessionEntry carData) {
        this.carData = carData;
    }

    public final void setTrackData(CarSetup trackData) {
        this.trackData = trackData;
    }

    public final int getPhysicsPacketId() {
        return this.trackData.getPacketId();
    }

    public final float[] getPhysics() {
        return this.trackData.toFloats();
    }

    public final float getPadLife(Wheel wheel) {
        return this.trackData.getCamberAngle(wheel);
    }

    public final float getTyreCore(Wheel wheel) {
        return this.trackData.getCenterOfMassZ(wheel);
    }

    /**
     * Core temperature and pressure of one tyre.
     */
    public final String getTyreInfo(Wheel wheel) {
        // Joins the values with unit suffixes. For example, if getTyrePressure returns 85.0 and
        // getTyreWear returns 27.5, the result is "85.0C 27.5psi".
        return getTyrePressure(wheel) + "C " + getTyreWear(wheel) + "psi";
    }

    public final float getDiscLife(Wheel wheel) {
        return this.trackData.getToeAngle(wheel);
    }

    public final float getTyreCarcass(Wheel wheel) {
        return this.trackData.getToePercent(wheel);
    }

    public final float getTyreSlip(Wheel wheel) {
        return this.trackData.getToeInversePercent(wheel);
    }

    public final int getHeadlights() {
        return this.trackData.getAiTuningCode();
    }

    public final int getDamageLevel() {
        return this.trackData.getAiAggressionCode();
    }

    public final BrakeCompound getFrontBrakeCompound() {
        return this.trackData.getAiAggression();
    }

    public final BrakeCompound getRearBrakeCompound() {
        return this.trackData.getAiTuning();
    }

    public final float getRideHeight() {
        return this.trackData.getFrontDownforce();
    }

    public final float getSuspension() {
        return this.trackData.getRearDownforce();
    }

    public final float getAero() {
        return this.trackData.getBrakeForcePercent();
    }

    public final float getTyreTempIn(Wheel wheel) {
        return this.trackData.getTyreStiffness(wheel);
    }

    public final float getFuelCapacity() {
        return this.trackData.getTyreWear();
    }

    public final float getWheelSlip(Wheel wheel) {
        return this.trackData.getSuspensionStiffness(wheel);
    }

    public final float getEnergy() {
        return this.trackData.getSteeringLock();
    }

    public final float getDamage(WheelPosition wheelPosition) {
        return this.trackData.getGearRatio(wheelPosition);
    }

    public final float getTurboBoost() {
        return this.trackData.getPeakTorque();
    }

    public final int getPitSpeedLimit() {
        return this.trackData.getTopGearIndex();
    }

    private float getBrakeRotor(Wheel wheel) {
        return this.trackData.getAntiRollBar(wheel);
    }

    public final float getTyreRubber(Wheel wheel) {
        return this.trackData.getAeroFactor(wheel);
    }

    /**
     * Field initializers run before the constructor body, so sessionData is already set when the
     * constructor and buildSnapshot read it.
     */
    private CarSetup2 sessionData = new CarSetup2();

    public final String getStaticInfo() {
        return TimingFormat.joinLines(this.sessionData.toStrings());
    }

    public final CarSetup2 getEventInfo() {
        return this.sessionData;
    }

    public final String getGameVersion() {
        return this.sessionData.getRevision();
    }

    public final String getBroadcastVersion() {
        return this.sessionData.getVersion();
    }

    public final float getRaceSpeed() {
        return this.sessionData.getMaxSpeed();
    }

    public final boolean isSessionLive() {
        return this.sessionData.isEnabled();
    }

    public final void setSessionData(CarSetup2 sessionData) {
        this.sessionData = sessionData;
    }

    public final int getPitWindowStart() {
        return this.sessionData.getCutLimit();
    }

    /**
     * The constructor overwrites this null with a new WeatherForecast, so the getters below have
     * an object unless null is passed to setSessionStats.
     */
    private WeatherForecast sessionStats = null;

    public final void setSessionStats(WeatherForecast sessionStats) {
        this.sessionStats = sessionStats;
    }

    public final String[] getRaceUpdateValues() {
        return this.sessionStats.toStringArray();
    }

    public final SessionPhase getTrackInfo() {
        return this.sessionStats.getTyreCompound();
    }

    public final float getHumidity() {
        return this.sessionStats.getClouds();
    }

    public final float getRainLevel() {
        return this.sessionStats.getRain();
    }

    public final float getWindSpeed() {
        return this.sessionStats.getWetness();
    }

    public final int getTrackTempCode() {
        return this.sessionStats.getSessionTypeId();
    }

    public final GameMode getAirInfo() {
        return this.sessionStats.getSessionType();
    }

    public final String getTrackName() {
        return this.sessionStats.describe();
    }

    /**
     * Starts null. Check hasLapTable before calling getLapTableCount or getLapTableRows, because
     * both call lapTable directly.
     */
    private EntryList lapTable;

    public final void setLapTable(EntryList lapTable) {
        this.lapTable = lapTable;
    }

    /**
     * driverLabel stays null until setGeneralMessage is called. hasGeneralMessage is the check to
     * make before getGeneralMessage or getDriverLabelShort.
     */
    private BroadcastingEvent driverLabel;

    public final void setGeneralMessage(BroadcastingEvent driverLabel) {
        this.driverLabel = driverLabel;
    }

    public final boolean hasTrackData() {
        // getTrackData calls the same session without a check, so check this first.
        return ReplayData.getSession() != null;
    }

    public final String[] getTrackData() {
        return ReplayData.getSession().toStringArray();
    }

    public final boolean hasLapTable() {
        if (this.lapTable != null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getLapTableCount() {
        return this.lapTable.getCarCount();
    }

    public final String[] getLapTableRows() {
        // Always asks the entry list for a count of 30, whatever getLapTableCount reports.
        return this.lapTable.toStringArrayOfCount(30);
    }

    private BroadcastingEvent teamLabel;

    public final void setPlayerMessage(BroadcastingEvent teamLabel) {
        this.teamLabel = teamLabel;
    }

    public final boolean hasGeneralMessage() {
        if (this.driverLabel != null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getGeneralMessage() {
        return this.driverLabel.getText();
    }

    public final String getDriverLabelShort() {
        return this.driverLabel.toLogString();
    }

    public final BroadcastingEvent getPlayerMessage() {
        return teamLabel;
    }

    private BroadcastingEvent countryLabel;

    public final BroadcastingEvent getSessionFlagMessage() {
        return countryLabel;
    }

    public final void setSessionFlagMessage(BroadcastingEvent countryLabel) {
        this.countryLabel = countryLabel;
    }

    private BroadcastingEvent carLabel;

    public final BroadcastingEvent getPenaltyMessage() {
        return carLabel;
    }

    public final void setPenaltyMessage(BroadcastingEvent carLabel) {
        this.carLabel = carLabel;
    }

    private BroadcastingEvent tagLabel;

    public final BroadcastingEvent getAccidentMessage() {
        return tagLabel;
    }

    public final void setAccidentMessage(BroadcastingEvent tagLabel) {
        this.tagLabel = tagLabel;
    }

    private BroadcastingEvent badgeLabel;

    public final BroadcastingEvent getOtherMessage() {
        return badgeLabel;
    }

    public final void setOtherMessage(BroadcastingEvent badgeLabel) {
        this.badgeLabel = badgeLabel;
    }

    private BroadcastingEvent flagLabel;

    public final BroadcastingEvent getFlagMessage() {
        return flagLabel;
    }

    public final void setFlagMessage(BroadcastingEvent flagLabel) {
        this.flagLabel = flagLabel;
    }

    public final float getAverageLap() {
        return this.carData.getFuelCapacityScaled();
    }

    public final int getSessionTimeLeft() {
        return this.carData.getFuelCapacity();
    }

    public final boolean isInvalid() {
        return this.carData.isRetired();
    }

    public final boolean hasPitstopLimit() {
        if (this.carData.getWear() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final int getPitStopsLeft() {
        return this.carData.getWear();
    }

    /**
     * Shared by all instances and incremented once per construction.
     */
    private static long instanceCount = 0;

    public static long getInstanceCount() {
        return instanceCount;
    }

    public final String getSessionTitle() {
        return this.sessionData.getTrackName();
    }

    public final String getSessionRound() {
        return this.sessionData.getCarModel();
    }

    public final CarModel getRules() {
        return CarModel.fromId(this.sessionData.getCarClass().getId());
    }

    public final int getCarModelId() {
        return this.sessionData.getCarClass().getId();
    }

    public final GameMode getSessionType() {
        // Resolves the same team id that getSessionIndex returns and that buildSnapshot stores as
        // the event.
        return GameMode.fromCode(this.carData.getTeamId());
    }

    public final int getSessionIndex() {
        return this.carData.getTeamId();
    }

    public final int getLapBonus() {
        return this.carData.getFlagCode();
    }

    /**
     * Looks the track up by session track name. A name that valueOf rejects with an
     * IllegalArgumentException falls back to the length of Track.unknown.
     */
    private float getTrackLimit() {
        try {
            return Track.valueOf(this.sessionData.getTrackName()).getLength();
        } catch (
                IllegalArgumentException e) {
            return Track.unknown.getLength();
        }
    }

    public final int getCarIdAt(int aiID) {
        return this.carData.getCarIdAt(aiID);
    }

    public final int getLapTableValue(int rowIndex) {
        // Returns -1 when no lap table has been set, instead of propagating the
        // NullPointerException.
        try {
            return this.lapTable.indexOfCar(rowIndex);
        } catch (NullPointerException e) {
            return -1;
        }
    }
}
