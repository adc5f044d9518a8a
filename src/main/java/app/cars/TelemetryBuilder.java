/*
 * Turns the current session's telemetry records (car data, participant table, lap history,
 * session, weather, driver lists and car lists) into two outputs: a TelemetryPacket for the player
 * car from createCarTelemetry, and per-car slots in the static RaceStore from populateTimingData,
 * populateCarStatus and populateDriverNames, each of which loops over 32 car slots. Cars 0–15 are
 * read from the A driver and car lists, and cars 16–31 from the B lists at index minus 16. Setters
 * swap in fresh records between calls, and the many one-line getters forward to whichever record
 * is current. The position offsets, the time accumulator and the instance counter are static, so
 * every instance shares them.
 */
package app.cars;

import telemetry.RaceStore;

import java.util.HashMap;

import app.race.TelemetryPacket;

import telemetry6.BoxRecord;
import telemetry6.CarLight;
import telemetry6.CarStatus;
import telemetry6.CarTelemetry;
import telemetry6.CrashDamage;
import telemetry6.DriverList;
import telemetry6.FlagColour;
import telemetry6.HeaderRecord;
import telemetry6.ChartContext;
import telemetry6.Nationality;
import telemetry6.ParticipantList;
import telemetry6.ParticipantStats;
import telemetry6.PcBoxRecord;
import telemetry6.PitMode;
import telemetry6.PitSchedule;
import telemetry6.MultilapView;
import telemetry6.RaceState;
import telemetry6.SessionState;
import telemetry6.TeamRecord;
import telemetry6.TyreCompound;
import telemetry6.TyreSetInfo;
import telemetry6.Wheel;
import telemetry6.WheelState;
import telemetry6.GameState;

import telemetry8.Telemetry;

import codec.TimingFormat;

/**
 * Every object field is given an empty record by the constructor, so no field is null unless a
 * setter is passed null.
 */
public final class TelemetryBuilder {
    /**
     * Counts constructions across all instances; only the constructor increments it, and
     * getInstanceCount reads it.
     */
    private static long instanceCount = 0;
    private TyreSetInfo sessionInfo;
    private CarTelemetry carData;
    private MultilapView session;
    /**
     * The two driver lists split the 32 car slots: A serves cars 0–15, and B serves cars 16–31 at
     * index minus 16.
     */
    private DriverList driverIdsA;
    private DriverList driverIdsB;
    private TeamRecord participants;
    private CarStatus weather;
    private HeaderRecord motionData;
    private PcBoxRecord eventInfo;
    private BoxRecord lapHistory;
    /**
     * The car lists follow the same split as the driver lists: A for slots 0–15, B for slots 16–31
     * at index minus 16.
     */
    private ParticipantList carHistoryA;
    private ParticipantList carHistoryB;

    public TelemetryBuilder() {
        this.sessionInfo = new TyreSetInfo();
        this.carData = new CarTelemetry();
        this.session = new MultilapView();
        this.driverIdsA = new DriverList();
        this.driverIdsB = new DriverList();
        // The lists get starting offsets of 0 and 16, matching the index split that the per-car
        // loops and getLeadCarIndex use.
        this.driverIdsA.assignPositions(0);
        this.driverIdsB.assignPositions(16);
        this.participants = new TeamRecord();
        this.weather = new CarStatus();
        this.motionData = new HeaderRecord();
        this.eventInfo = new PcBoxRecord();
        this.lapHistory = new BoxRecord();
        this.carHistoryA = new ParticipantList();
        this.carHistoryB = new ParticipantList();
        instanceCount++;
    }

    /**
     * Holds one row of three offsets per car slot. populateTimingData subtracts column 2 from each
     * car's distance and column 0 from its speed before storing them, so while the rows are zero
     * the raw values pass through unchanged.
     */
    private static final double[][] positions = new double[32][3];

    /**
     * Zeroes every row, so later timing updates store unadjusted distance and speed values.
     */
    public static void resetPositions() {
        for (int i = 0; i < positions.length; i++) {
            positions[i][0] = 0.0;
            positions[i][1] = 0.0;
            positions[i][2] = 0.0;
        }
    }

    /**
     * Shared by all builders; only the three static methods below read or change it.
     */
    private static float accumulatedTime = 0.0F;
    /**
     * Defaults to 0, which getEffectiveLapTime treats as unset.
     */
    private float lapTimeOverride;

    public static float getAccumulatedTime() { return accumulatedTime; }
    public static void resetAccumulatedTime() { accumulatedTime = 0.0F; }
    /**
     * Returns the new total. Starting from zero, adding 1.5 and then 2.0 returns 1.5 and then 3.5.
     */
    public static float addAccumulatedTime(float delta) { accumulatedTime += delta; return accumulatedTime; }

    /**
     * Builds a new packet for the player car from carData, the participant table, the session, the
     * weather and the static sector tables. The whole fill runs in one try: if any read throws,
     * the fields set before it are kept, the rest keep the packet's defaults, and the trace is
     * printed only in debug mode. DRS, suspension acceleration, wheel slip and the ERS fields are
     * written as fixed constants.
     */
    public final TelemetryPacket createCarTelemetry() {
        app.race.TelemetryPacket packet = new app.race.TelemetryPacket();
        try {
            // Resolved once and reused for every per-car read below; getPlayerCarIndex returns 0
            // when it cannot resolve a slot.
            int playerIdx = this.getPlayerCarIndex();
            packet.setLapTime(this.getParticipantBestLap(playerIdx));
            // Both sector values come from the static tables that populateTimingData latches, so
            // they reflect its most recent run rather than this call.
            packet.setSector1Time(ChartContext.scaleTable[playerIdx]);
            packet.setSector2Time(ChartContext.biasTable[playerIdx]);
            packet.setLapDistance((double) this.getParticipantTyreAge(playerIdx));
            // Scaled by 1000, so 5.2 becomes 5200.
            packet.setDistance(this.carData.getFuelCapacity() * 1000.0F);
            packet.setLap(this.getParticipantWingDamage(playerIdx));
            packet.setSpeedAlias(this.carData.getSpeedKmh());
            packet.setEngineRevs((double) this.carData.getErsMode());
            packet.setThrottle(this.carData.getThrottle());
            packet.setBrake(this.carData.getBrake());
            packet.setSteer(this.carData.getSteering());
            packet.setHandbrake(this.carData.getClutch());
            packet.setGear(this.carData.getTyreCompoundOrNull());
            // Dividing by 9.80665, standard gravity, expresses the value in multiples of g, so
            // 19.6133 gives 2.0. The longitudinal value below is negated before the division.
            packet.setGForceLat(this.carData.getErsEnergy() / 9.80665F);
            packet.setGForceLong(-this.carData.getErsDeployLimit() / 9.80665F);
            packet.setGForceVert(this.carData.getErsHarvest() / 9.80665F);
            packet.setPosX(this.carData.getBrakeWearMax());
            packet.setPosY(this.carData.getBrakeWearAvg());
            packet.setPosZ(this.carData.getTyreWearMax());
            packet.setDrs(0);
            packet.setCanUseDrs(0);
            packet.setKersLevel((float) this.carData.getFuelMix());
            packet.setInPits(this.getParticipantPitStops(playerIdx));
            packet.setRacePosition(this.getParticipantCarIndex(playerIdx));
            packet.setSector(this.getParticipantFuelRemaining(playerIdx));
            // Picks the total-lap count by session kind: the timed branch converts the duration,
            // the three practice-type sessions with a count of 0 get a fixed 20, and every other
            // session uses its count rounded.
            if (this.session.isSpecial()) {
                // timed session: convert the duration into an estimated lap count
                try {
                    // Example: a count of 30 gives 30 * 5 * 60 = 9000, and with a track maximum of
                    // 90 the packet gets 100 laps.
                    packet.setTotalLaps(telemetry.WeatherSample.roundToInt(this.session.getCarIndex() * 5 * 60 / Telemetry.getTrackByName(buildSessionKey()).getMaxValue()));
                } catch (Exception e) {
                    // If the track lookup fails in any way, a divisor of 90.0 is used, so a count
                    // of 30 again gives 100.
                    packet.setTotalLaps(telemetry.WeatherSample.roundToInt(this.session.getCarIndex() * 5 * 60 / 90.0F));
                }
            } else if ((this.weather.getSecondaryType() == SessionState.SESSION_PRACTICE
                    || this.weather.getSecondaryType() == SessionState.SESSION_TIME_ATTACK
                    || this.weather.getSecondaryType() == SessionState.SESSION_TEST)
                    && this.session.getCarIndex() == 0) {
                // Replaces a zero count with 20, but only for practice, time attack and test
                // sessions.
                packet.setTotalLaps(20);
            } else {
                packet.setTotalLaps(telemetry.WeatherSample.roundToInt(this.session.getCarIndex()));
            }
            packet.setTrackLength(this.session.getTrackLength());
            packet.setLastLapTime(this.getLapSpeed(playerIdx));
            // Fuel remaining is the product of two carData values; populateCarStatus stores the
            // same product for every car.
            packet.setFuelRemaining(this.carData.getDrsLevel() * this.carData.getLapsRemainingFloat());
            // Uses the lap-time override when one is set, otherwise the carData value.
            packet.setFuelAtStart(this.getEffectiveLapTime());
            packet.setMaxRevs(this.carData.getErsCharge());
            // Integer division by 6, so 13000 gives 2166.
            packet.setMinRevs(this.carData.getErsCharge() / 6);
            packet.setMaxGears(this.carData.getTyreAge());
            packet.setEvent(this.weather.getPackedHighNibble());
            // Player slots 0–15 read car list A; higher slots read list B at playerIdx - 16.
            if (playerIdx < 16) {
                packet.setTeam(this.carHistoryA.getSlot(playerIdx).getCarId());
            } else {
                packet.setTeam(this.carHistoryB.getSlot(playerIdx - 16).getCarId());
            }

            Telemetry.isDebugMode();
            // If the globally selected track's key equals the session's track-plus-layout key
            // (case ignored), that track's id is used directly. Otherwise the id comes from a name
            // lookup, which gives -1 when it throws.
            if (Telemetry.getCurrentTrack().getKey().equalsIgnoreCase(this.buildSessionKey())) {
                packet.setTrackId(Telemetry.getCurrentTrack().getId());
            } else {
                packet.setTrackId(this.lookupPlayerIndex());
            }
            packet.setCurrentFlag(this.getParticipantTeamId(playerIdx));
            // Set to 1 when the player's slot reports a group, 0 otherwise.
            packet.setCurrentLapInvalid(isParticipantInPits(playerIdx) ? 1 : 0);
            packet.setSuspPosRearLeft(this.getWheelSpeed(Wheel.REAR_LEFT));
            packet.setSuspPosRearRight(this.getWheelSpeed(Wheel.REAR_RIGHT));
            packet.setSuspPosFrontLeft(this.getWheelSpeed(Wheel.FRONT_LEFT));
            packet.setSuspPosFrontRight(this.getWheelSpeed(Wheel.FRONT_RIGHT));
            packet.setSuspVelRearLeft(this.getWheelAngularSpeed(Wheel.REAR_LEFT));
            packet.setSuspVelRearRight(this.getWheelAngularSpeed(Wheel.REAR_RIGHT));
            packet.setSuspVelFrontLeft(this.getWheelAngularSpeed(Wheel.FRONT_LEFT));
            packet.setSuspVelFrontRight(this.getWheelAngularSpeed(Wheel.FRONT_RIGHT));
            packet.setSuspAccRearLeft(0.0);
            packet.setSuspAccRearRight(0.0);
            packet.setSuspAccFrontLeft(0.0);
            packet.setSuspAccFrontRight(0.0);
            // Each wheel's value is negated before it is stored.
            packet.setWheelSpeedRearLeft(-this.getWheelValueA(Wheel.REAR_LEFT));
            packet.setWheelSpeedRearRight(-this.getWheelValueA(Wheel.REAR_RIGHT));
            packet.setWheelSpeedFrontLeft(-this.getWheelValueA(Wheel.FRONT_LEFT));
            packet.setWheelSpeedFrontRight(-this.getWheelValueA(Wheel.FRONT_RIGHT));
            packet.setEngineTemp(this.getCarWheelBase());
            packet.setBrakeTempRearLeft(this.getWheelWear(Wheel.REAR_LEFT));
            packet.setBrakeTempRearRight(this.getWheelWear(Wheel.REAR_RIGHT));
            packet.setBrakeTempFrontLeft(this.getWheelWear(Wheel.FRONT_LEFT));
            packet.setBrakeTempFrontRight(this.getWheelWear(Wheel.FRONT_RIGHT));
            packet.setTyreTempRearLeft(this.getWheelSuspension(Wheel.REAR_LEFT));
            packet.setTyreTempRearRight(this.getWheelSuspension(Wheel.REAR_RIGHT));
            packet.setTyreTempFrontLeft(this.getWheelSuspension(Wheel.FRONT_LEFT));
            packet.setTyreTempFrontRight(this.getWheelSuspension(Wheel.FRONT_RIGHT));
            // Only the front-left compound is read for the packet; an UNKNOWN compound falls back
            // to the PC2_TYRE id.
            if (this.getWheelTyreType(Wheel.FRONT_LEFT) != TyreCompound.UNKNOWN) {
                packet.setTyreCompound(this.getWheelTyreType(Wheel.FRONT_LEFT).getId());
            } else {
                packet.setTyreCompound(game.TyreCompound.PC2_TYRE.getId());
            }
            // The tyre wear fields here and the tyre damage fields below are filled from the same
            // per-wheel getter.
            packet.setTyreWearRearLeft(this.getWheelPressure(Wheel.REAR_LEFT));
            packet.setTyreWearRearRight(this.getWheelPressure(Wheel.REAR_RIGHT));
            packet.setTyreWearFrontLeft(this.getWheelPressure(Wheel.FRONT_LEFT));
            packet.setTyreWearFrontRight(this.getWheelPressure(Wheel.FRONT_RIGHT));
            packet.setTyreDamageRearLeft(this.getWheelPressure(Wheel.REAR_LEFT));
            packet.setTyreDamageRearRight(this.getWheelPressure(Wheel.REAR_RIGHT));
            packet.setTyreDamageFrontLeft(this.getWheelPressure(Wheel.FRONT_LEFT));
            packet.setTyreDamageFrontRight(this.getWheelPressure(Wheel.FRONT_RIGHT));
            packet.setMguKHarvested(0.0);
            packet.setMguHHarvested(0.0);
            packet.setErsSpent(0.0);
            packet.setErsMode(0);
            packet.setFuelMixMode(1);
            packet.setYaw(this.carData.getOilTemp());
            packet.setRoll(this.carData.getWaterTemp());
            packet.setPitch(this.carData.getEngineTemp());
            // Each value is divided by 10, so 235 becomes 23.5.
            packet.setTyrePressureRearLeft(this.getWheelCamber(Wheel.REAR_LEFT) / 10.0F);
            packet.setTyrePressureRearRight(this.getWheelCamber(Wheel.REAR_RIGHT) / 10.0F);
            packet.setTyrePressureFrontLeft(this.getWheelCamber(Wheel.FRONT_LEFT) / 10.0F);
            packet.setTyrePressureFrontRight(this.getWheelCamber(Wheel.FRONT_RIGHT) / 10.0F);
            packet.setWheelSlipRearLeft(0.0);
            packet.setWheelSlipRearRight(0.0);
            packet.setWheelSlipFrontLeft(0.0);
            packet.setWheelSlipFrontRight(0.0);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }

        return packet;
    }

    /**
     * Writes timing data for all 32 car slots into RaceStore and updates the static sector tables
     * that createCarTelemetry reads. Each car runs in its own try, so a failure in one slot is
     * printed and the loop moves on to the next. Each slot also gets a driver id: the list
     * position is preferred, and the slot's own index is used when that position was already
     * handed out in this call. cacheAiSlot then links the id to the slot.
     */
    public final void populateTimingData() {
        // slots already taken; a taken or zero slot falls back to the car's own index
        HashMap map = new HashMap();

        for (int i = 0; i < 32; i++) {
            try {
                // Distance and speed are reduced by the slot's static offsets, from columns 2 and
                // 0.
                RaceStore.setAiPace(i, this.getParticipantDistance(i) - (float) positions[i][2]);
                RaceStore.setAiSpeed(i, (double) this.participants.getSlot(i).getLevelCode());
                RaceStore.setAiGap(i, this.getParticipantSpeed(i) - (float) positions[i][0]);
                RaceStore.setAiDistance(i, this.getLapSpeed(i));
                // When the current series sets this flag, every car except the player gets the
                // player's best-lap value; otherwise each car gets its own.
                if (Telemetry.getCurrentSeries().usePlayerBestLap() && i != this.getPlayerCarIndex()) {
                    RaceStore.setAiBest(i, this.getParticipantBestLap(this.getPlayerCarIndex()));
                } else {
                    RaceStore.setAiBest(i, this.getParticipantBestLap(i));
                }

                RaceStore.setAiLast(i, this.lapHistory.getBody().getEntry(i).getStatA());
                // the current lap's first two sector times: the car's lap time on entering sectors 1 and 2
                int sector = this.getParticipantFuelRemaining(i);
                // Trace: in sector 1 with a lap value of 32.5 and an empty table entry, 32.5 is
                // latched and kept on later frames; when the car is back in sector 0 the entry
                // resets to 0.
                ChartContext.scaleTable[i] = sector == 0 ? 0 : ChartContext.scaleTable[i] == 0 ? this.getParticipantBestLap(i) : ChartContext.scaleTable[i];
                // The second value is latched as the difference from the first: at 61.0 with 32.5
                // stored, 28.5 is kept until the sector drops below 2, which resets it to 0.
                ChartContext.biasTable[i] = sector < 2 ? 0 : ChartContext.biasTable[i] == 0 ? this.getParticipantBestLap(i) - ChartContext.scaleTable[i] : ChartContext.biasTable[i];
                RaceStore.setAiSector(i, ChartContext.scaleTable[i]);
                RaceStore.setAiFuel(i, ChartContext.biasTable[i]);
                RaceStore.setAiTyre(i, (double) this.getParticipantTyreAge(i));
                // Combines the slot counter minus one, the track length and the tyre-age value: 2
                // * 5000 + 1200 = 11200.
                RaceStore.setAiWear(i, this.participants.getSlot(i).getCounterMinusOne() * this.session.getTrackLength() + this.getParticipantTyreAge(i));
                // Slots below the participant count get their reported position and lap. Slots
                // past the count get lap 0, and a reported position at most the count is replaced
                // by i + 1. For example, with a count of 20, slot 25 reporting position 3 stores
                // 26, which keeps it clear of the active positions.
                if (i < this.participants.getFlags()) {
                    RaceStore.setAiRacePosition(i, this.getParticipantCarIndex(i));
                    RaceStore.setAiLap(i, this.getParticipantWingDamage(i));
                } else {
                    if (this.getParticipantCarIndex(i) < this.participants.getFlags() + 1) {
                        RaceStore.setAiRacePosition(i, i + 1);
                    } else {
                        RaceStore.setAiRacePosition(i, this.getParticipantCarIndex(i));
                    }

                    RaceStore.setAiLap(i, 0);
                }

                RaceStore.setAiPit(i, this.getParticipantFuelRemaining(i));
                RaceStore.setAiStint(i, this.getParticipantPitStops(i));
                RaceStore.setAiTyreId(i, this.participants.getSlot(i).getGroup());
                int idx = i;
                if (i < 16) {
                    RaceStore.setCarStatusC(i, this.carHistoryA.getSlot(i).getCarId());
                    // The first slot to use a list position claims it; if the position is already
                    // in the map, the slot gets its own index instead.
                    if (!map.containsKey(this.driverIdsA.getPosition(i))) {
                        idx = this.driverIdsA.getPosition(i);
                        RaceStore.setAiDriverId(i, idx);
                        map.put(idx, true);
                    } else {
                        idx = i;
                        RaceStore.setAiDriverId(i, idx);
                        map.put(idx, true);
                    }

                    // A zero position is treated as unset, and the slot's own index replaces it
                    // when that index is still free. Trace for slot 5 with position 0 and no
                    // earlier claims: 0 is claimed first, then 5 is claimed and becomes the id, so
                    // both 0 and 5 are marked as taken.
                    if (this.driverIdsA.getPosition(i) == 0 && !map.containsKey(i)) {
                        idx = i;
                        RaceStore.setAiDriverId(i, idx);
                        map.put(idx, true);
                    }
                } else {
                    try {
                        RaceStore.setCarStatusC(i, this.carHistoryB.getSlot(i - 16).getCarId());
                        idx = this.driverIdsB.getPosition(i - 16);
                        if (!map.containsKey(idx)) {
                            RaceStore.setAiDriverId(i, idx);
                            map.put(idx, true);
                        } else {
                            idx = i;
                            RaceStore.setAiDriverId(i, idx);
                            map.put(idx, true);
                        }

                        // In the B group, a zero position always switches to the slot index,
                        // without checking the map.
                        if (this.driverIdsB.getPosition(i - 16) == 0) {
                            idx = i;
                            RaceStore.setAiDriverId(i, idx);
                            map.put(idx, true);
                        }
                    } catch (NullPointerException e2) {
                        idx = i;
                        RaceStore.setAiDriverId(i, idx);
                        map.put(idx, true);
                    }
                }

                // Only the player slot gets its actual tyre set id; every other car gets the
                // PC2_TYRE id.
                if (i == this.getPlayerCarIndex()) {
                    RaceStore.setAiSectorIndex(i, this.carData.getTyreSet().getId());
                } else {
                    RaceStore.setAiSectorIndex(i, game.TyreCompound.PC2_TYRE.getId());
                }

                RaceStore.setAiWearValue(i, 0);
                // Passes the final idx after all fallbacks, so the cached link matches the driver
                // id stored for this slot.
                RaceStore.cacheAiSlot(idx, i);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Fills the per-car status slots in RaceStore for all 32 cars. Most fields are written as
     * fixed zeros, and only a handful come from the participant table, carData or the A/B lists.
     * An inner try covers the list reads; an outer try per car prints any other failure and moves
     * on to the next car.
     */
    public final void populateCarStatus() {
        for (int index = 0; index < 32; index++) {
            try {
                try {
                    // Slots 16–31 are read from the B lists only when more than 16 participants
                    // are present; otherwise this call does not write their time or millis values.
                    if (index < 16) {
                        RaceStore.setCarStatusTimeAt(index, this.driverIdsA.getTime(index));
                        RaceStore.setCarStatusMillis(index, this.carHistoryA.getSlot(index).getClassId());
                        if (RaceStore.getCarStatusA(index) == 0) {
                        }
                    } else if (this.participants.getFlags() > 16) {
                        RaceStore.setCarStatusTimeAt(index, this.driverIdsB.getTime(index - 16));
                        RaceStore.setCarStatusMillis(index, this.carHistoryB.getSlot(index - 16).getClassId());
                    }
                } catch (NullPointerException e) {
                    // A null list entry falls back to the NOT_SET nationality code, and the slot
                    // index is stored as the millis value.
                    RaceStore.setCarStatusTimeAt(index, Nationality.NOT_SET.getCode());
                    RaceStore.setCarStatusMillis(index, (long) index);
                }

                // Copies whatever driver id RaceStore holds for this slot at the time of the call.
                RaceStore.setCarStatusA(index, RaceStore.getDriverIdAt(index));
                RaceStore.setCarStatusM(index, (double) this.carData.getFuelMix());
                RaceStore.setCarGearShifts(index, 0);
                RaceStore.setCarStatusO(index, 0.0);
                RaceStore.setCarStatusP(index, 0.0);
                RaceStore.setCarStatusN(index, 0.0);
                RaceStore.setCarStatusQ(index, 0);
                // Uses the same fuel product as the packet, applied to every car.
                RaceStore.setCarStatusR(index, this.carData.getDrsLevel() * this.carData.getLapsRemainingFloat());
                // Only the player slot gets the live speed; every other slot gets 0.
                if (index == this.getPlayerCarIndex()) {
                    RaceStore.setCarStatusC(index, this.carData.getSpeedKmh());
                } else {
                    RaceStore.setCarStatusC(index, 0.0);
                }

                RaceStore.setCarStatusD(index, 0.0);
                RaceStore.setCarStatusE(index, 0.0);
                RaceStore.setCarStatusF(index, 0.0);
                RaceStore.setCarStatusG(index, 0.0);
                RaceStore.isCarIndexValid(index);
                RaceStore.setCarStatusH(index, 0);
                RaceStore.setCarStatusI(index, 0);
                RaceStore.setCarStatusJ(index, 0);
                RaceStore.setCarStatusK(index, telemetry3.Wheel.FRONT_LEFT, 0.0);
                RaceStore.setCarStatusK(index, telemetry3.Wheel.FRONT_RIGHT, 0.0);
                RaceStore.setCarStatusK(index, telemetry3.Wheel.REAR_LEFT, 0.0);
                RaceStore.setCarStatusK(index, telemetry3.Wheel.REAR_RIGHT, 0.0);
                RaceStore.setCarStatusT(index, 0.0);
                RaceStore.setCarStatusS(index, 0.0);
                RaceStore.isCarSlotOk(index);
                RaceStore.setCarStatusU(index, this.getParticipantGapFront(index));
                // Stores 1 unless the slot's group is "other", in which case it stores 0.
                RaceStore.setCarStatusV(index, this.participants.getSlot(index).isGroupOther() ? 0 : 1);
                // Slots below the participant count get their rank and pit stops; slots past it
                // are marked invalid and in the garage, with the W flag set to 1.
                if (index < this.participants.getFlags()) {
                    RaceStore.setCarStatusX(index, this.getParticipantRank(index));
                    RaceStore.setCarStatusY(index, this.getParticipantPitStops(index));
                    RaceStore.setCarStatusW(index, 0);
                } else {
                    RaceStore.setCarStatusX(index, RaceState.RACESTATE_INVALID.getValue());
                    RaceStore.setCarStatusY(index, PitMode.PIT_MODE_IN_GARAGE.getValue());
                    RaceStore.setCarStatusW(index, 1);
                }

                RaceStore.setCarStatusZ(index, this.getParticipantTeamId(index));
                RaceStore.setCarStatusAa(index, this.getParticipantNumber(index));
                RaceStore.setCarStatusAb(index, 0);
                RaceStore.setCarStatusAc(index, 0);
                RaceStore.setCarStatusAd(index, 0.0);
                RaceStore.setCarStatusAe(index, 0.0);
                RaceStore.isCarSlotAlt(index);
                RaceStore.isCarSlotAlt2(index);
                RaceStore.isCarSlotAlt3(index);
                RaceStore.setCarStatusAf(index, 0.0);
                // One-based: slot 0 stores 1.
                RaceStore.setCarStatusPitAt(index, index + 1);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Writes name, three-letter code, class, car name and team for 32 slots, then calls
     * buildDriverInfo with the driver id read at the start of that iteration. Placeholders are
     * written first, so a slot keeps them when its list is not read. List data then overwrites
     * them, and a failure while reading resets them to lowercase placeholders and logs the error.
     */
    public final void populateDriverNames() {
        for (int i = 0; i < 32; i++) {
            try {
                // Read before any writes, so buildDriverInfo gets the id as it stood when this
                // slot began.
                int orderSlot = RaceStore.getDriverIdAt(i);
                RaceStore.setDriverName(i, "Driver_" + i);
                RaceStore.setDriverNameUpper(i, "---");
                RaceStore.setDriverClass(i, "Class_" + i);
                RaceStore.setDriverCarName(i, "Car_" + i);
                // The list data never overwrites the team placeholder; only the lowercase fallback
                // replaces it.
                RaceStore.setDriverTeam(i, "Team_" + i);

                try {
                    if (i < 16) {
                        RaceStore.setDriverName(i, Telemetry.removeNameFilter(this.driverIdsA.getName(i)));
                        RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(this.driverIdsA.getName(i)));
                        RaceStore.setDriverClass(i, CarModelHash.fromHash(this.carHistoryA.getSlot(i).getClassId()).getName());
                        RaceStore.setDriverCarName(i, this.carHistoryA.getSlot(i).getCarName());
                    } else if (this.participants.getFlags() > 16) {
                        RaceStore.setDriverName(i, Telemetry.removeNameFilter(this.driverIdsB.getName(i - 16)));
                        RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(this.driverIdsB.getName(i - 16)));
                        RaceStore.setDriverClass(i, CarModelHash.fromHash(this.carHistoryB.getSlot(i - 16).getClassId()).getName());
                        RaceStore.setDriverCarName(i, this.carHistoryB.getSlot(i - 16).getCarName());
                    }
                } catch (Exception e) {
                    // Any failure in the block, even after some fields were written, resets all
                    // five fields to lowercase placeholders.
                    RaceStore.setDriverName(i, "driver" + i);
                    RaceStore.setDriverNameUpper(i, "---");
                    RaceStore.setDriverClass(i, "class_" + i);
                    RaceStore.setDriverCarName(i, "car_" + i);
                    RaceStore.setDriverTeam(i, "team_" + i);
                    Telemetry.logException(e);
                }

                // Any failure here or in the placeholder writes is logged, and the loop continues
                // with the next slot.
                RaceStore.buildDriverInfo(orderSlot, i);
            } catch (Exception e) {
                Telemetry.logException(e);
            }
        }
    }

    /**
     * Each setter stores the given reference as it is; later builds read from it directly, so
     * replacing a record changes all subsequent output.
     */
    public final void setSessionInfo(TyreSetInfo sessionInfo) { this.sessionInfo = sessionInfo; }
    public final void setCarData(CarTelemetry carData) { this.carData = carData; }
    public final void setSession(MultilapView session) { this.session = session; }
    public final DriverList getDriverIdsA() { return this.driverIdsA; }
    public final void setDriverIdsA(DriverList driverIdsA) { this.driverIdsA = driverIdsA; }
    public final String getDriverIdsASummary() { return this.driverIdsA.describe(); }
    public final void setDriverIdsB(DriverList driverIdsB) { this.driverIdsB = driverIdsB; }
    public final String getDriverIdsBSummary() { return this.driverIdsB.describe(); }
    public final void setParticipants(TeamRecord participants) { this.participants = participants; }
    public final void setWeather(CarStatus weather) { this.weather = weather; }
    public final void setMotionData(HeaderRecord motionData) { this.motionData = motionData; }
    public final void setLapHistory(BoxRecord lapHistory) { this.lapHistory = lapHistory; }
    /**
     * Returns the same lap-history entry as getLapRecord.
     */
    public final ParticipantStats getParticipant(int index) { return this.lapHistory.getBody().getEntry(index); }
    public final void setEventInfo(PcBoxRecord eventInfo) { this.eventInfo = eventInfo; }
    public final ParticipantList getCarHistoryB() { return this.carHistoryB; }
    public final void setCarHistoryB(ParticipantList carHistoryB) { this.carHistoryB = carHistoryB; }
    public final ParticipantList getCarHistoryA() { return this.carHistoryA; }
    public final void setCarHistoryA(ParticipantList carHistoryA) { this.carHistoryA = carHistoryA; }

    /**
     * Resolves the player's car slot. When the lead car index is above 0 and slot 0 reports a
     * positive ability, RaceStore maps that index to a slot; otherwise the result is 0. Negative
     * results and any exception also give 0, so callers always receive a non-negative index.
     * getLeadCarIndex is evaluated twice.
     */
    public final int getPlayerCarIndex() {
        try {
            int result = this.getLeadCarIndex() > 0 && this.participants.getSlot(0).getAbility() > 0 ? RaceStore.getCarSlotIndex(this.getLeadCarIndex()) : 0;
            return result >= 0 ? result : 0;
        } catch (Exception e) {
            Telemetry.logException(e);
            return 0;
        }
    }

    /**
     * Has two sources. When slot 0 has a positive ability, it returns the table's extra1 value.
     * Otherwise it scans the first count slots for the first whose extra value exceeds 1000, and
     * returns that slot's list position (list A below 16, list B at index - 16). If nothing
     * matches it returns 0.
     */
    public final int getLeadCarIndex() {
        if (this.participants.getSlot(0).getAbility() > 0) {
            return this.participants.getExtra1();
        } else {
            for (int i = 0; i < this.participants.getFlags(); i++) {
                if (this.participants.getSlot(i).getExtra() > 1000) {
                    if (i < 16) {
                        return this.driverIdsA.getPosition(i);
                    }

                    return this.driverIdsB.getPosition(i - 16);
                }
            }

            return 0;
        }
    }

    public final int getCarSlot() { return this.carData.getCarIndex(); }
    public final int getParticipantCount() { return this.participants.getFlags(); }
    public final String getSessionName() { return this.session.describe(); }
    public final String getTrackName() { return this.session.getTrackKey(); }
    public final String getSessionTrackId() { return this.session.getLayoutKey(); }
    /**
     * Override values below 0.01, including the default 0, fall back to carData: an override of 0
     * returns the carData value, and 95.3 returns 95.3.
     */
    public final float getEffectiveLapTime() {
        return this.lapTimeOverride < 0.01 ? this.carData.getLapsRemainingFloat() : this.lapTimeOverride;
    }
    public final void setLapTimeOverride(float override) { this.lapTimeOverride = override; }
    /**
     * Joins the track key and the layout key with no separator; the same string is used for the
     * current-track match and for the name lookup.
     */
    private String buildSessionKey() { return this.session.getTrackKey() + this.session.getLayoutKey(); }

    /**
     * Returns the id of the track found under the session key, or -1 if the lookup throws for any
     * reason.
     */
    private int lookupPlayerIndex() {
        try {
            return Telemetry.getTrackByName(this.buildSessionKey()).getId();
        } catch (Exception e) {
            return -1;
        }
    }

    public final int getSessionDuration() { return this.session.getTotalLaps(); }
    /**
     * True when carData's own car index differs from the resolved player slot.
     */
    public final boolean isPlayerPositionChanged() {
        return this.carData.getCarIndex() != this.getPlayerCarIndex();
    }
    public static long getInstanceCount() { return instanceCount; }
    public final TyreSetInfo getSessionInfo() { return this.sessionInfo; }
    public final CarStatus getWeather() { return this.weather; }
    public final HeaderRecord getMotionData() { return this.motionData; }
    public final String[] getLapHistoryStrings() { return this.lapHistory.toStrings(); }

    /**
     * Returns 0 when a null is hit anywhere along the lap-history chain; other exceptions
     * propagate.
     */
    public final float getLapTimeAt(int index) {
        try {
            return this.lapHistory.getBody().getEntry(index).getStatC();
        } catch (NullPointerException e) {
            return 0.0F;
        }
    }

    public final String[] getCarNames() { return this.carData.toStrings(); }
    public final int getCarPowerIndex() { return this.carData.getRaceTime(); }
    public final int getCarSetupIndex() { return this.carData.getGapAhead(); }
    public final int getCarModelIndex() { return this.carData.getGapBehind(); }
    /**
     * Reads the same race-time value as getCarPowerIndex.
     */
    public final int getCarRatingCopy() { return this.carData.getRaceTime(); }
    public final float getCarFuelLoad() { return this.carData.getSpeedKmh(); }
    private float getLapSpeed(int index) { return this.lapHistory.getBody().getEntry(index).getStatB(); }
    private float getWheelValueA(Wheel wheel) { return this.carData.getTyreInnerTemp(wheel); }
    public final float getCarFuelCapacity() { return this.carData.getDrsLevel(); }
    public final int getCarGearCount() { return this.carData.getLapsRemaining(); }
    public final float getCarSpeedLimit() { return this.carData.getLapsRemainingFloat(); }
    public final int getCarRevLimit() { return this.carData.getTyreAge(); }
    public final int getCarMaxGear() { return this.carData.getTyreStatus(); }
    public final int getCarIdleRpm() { return this.carData.getTyreCompound(); }
    /**
     * The only carData getter here that checks for null: it returns 0 when no car data is set.
     */
    public final int getCarMaxRpm() { return this.carData != null ? this.carData.getTyreCompoundOrNull() : 0; }
    public final int getMaxRpm() { return this.carData.getErsCharge(); }
    public final float getCarBrakeBias() { return this.carData.getFuelCapacity(); }
    public final float getCarFrontWing() { return this.carData.getTyreWearAvg(); }
    public final float getCarDownforce() { return this.carData.getDrsLevelPercent(); }
    public final float getCarTyreWearMax() { return this.carData.getTyreWearMax(); }
    public final float getCarCoolantTemp() { return this.carData.getBrakeWearMax(); }
    public final CarLight[] getCarTyreCompounds() { return this.carData.getLights(); }
    public final String[] getCarSetupNames() { return this.carData.getLightNames(); }

    public final int getCarTyreWearIndex() {
        return this.carData.getLightFlags();
    }

    public final int getCarFuelMix() { return this.carData.getCrashDamageFlags(); }
    public final CrashDamage[] getCarAeroData() { return this.carData.getCrashDamages(); }
    /**
     * Reads the same crash-damage flags as getCarFuelMix.
     */
    public final int getCarTyreCount() { return this.carData.getCrashDamageFlags(); }
    public final float getCarWheelBase() { return this.carData.getRpm(); }
    public final float getCarTrackWidth() { return this.carData.getGear(); }
    public final float getCarPitLimit() { return this.carData.getBoostPercent(); }
    public final float getCarDriverAids() { return this.carData.getLapNumber(); }

    /**
     * Snow takes precedence over rain: a positive raw wear value selects snow, otherwise a
     * positive raw pressure value selects rain, and otherwise the result is "Clear". The chosen
     * percentage is formatted with half-up rounding.
     */
    public final String getWeatherDescription() {
        if (this.weather.getWearRaw() > 0) {
            return "Snow " + TimingFormat.formatDoubleHalfUp((double) this.weather.getWearPercent(), 1, 5);
        } else {
            return this.weather.getPressureRaw() > 0
                    ? "Rain " + TimingFormat.formatDoubleHalfUp((double) this.weather.getPressurePercent(), 1, 5)
                    : "Clear";
        }
    }

    public final String[] getWeatherForecastNames() { return this.weather.toStrings(); }
    public final SessionState getSessionType() { return this.weather.getSecondaryType(); }
    public final GameState getSafetyCarStatus() { return this.weather.getCompound(); }
    public final int getWeatherTimeOffset() { return this.weather.getPackedTypes(); }
    public final String getEventInfoText() { return this.eventInfo.toString(); }
    /**
     * Reads the slot array directly rather than through getSlot, as isParticipantInPits also does.
     */
    public final boolean isParticipantActive(int index) { return this.participants.getSlots()[index].isShiny(); }
    public final int getParticipantLapCount(int index) { return this.participants.getSlot(index).getExtra(); }
    public final int getParticipantPosition(int index) { return this.participants.getSlot(index).getExtraBits(); }
    public final int getParticipantGridPosition(int index) { return this.participants.getSlot(index).getLinkBits(); }

    public final FlagColour getParticipantNationality(int index) {
        // Derives the flag colour from the team id value.
        return FlagColour.fromValue(this.getParticipantTeamId(index));
    }

    public final int getParticipantTeamId(int index) { return this.participants.getSlot(index).getLinkLow(); }
    public final int getParticipantNumber(int index) { return this.participants.getSlot(index).getLinkHigh(); }
    public final int getParticipantRank(int index) { return this.participants.getSlot(index).getRank(); }
    public final RaceState getParticipantStatus(int index) { return this.participants.getSlot(index).getNature(); }
    public final int getFieldSize() { return this.participants.getExtra2(); }
    public final float getParticipantBestLap(int index) { return this.participants.getSlot(index).getPower(); }
    public final String getParticipantName(int index) { return this.participants.getSlot(index).toDisplayString(); }
    public final String[] getParticipantNames() { return this.participants.toHeaderStrings(); }
    public final String[] getParticipantTeamNames() { return this.participants.toSlotStrings(); }
    public final PitMode getParticipantTyre(int index) { return this.participants.getSlot(index).getTypeA(); }
    public final int getParticipantPitStops(int index) { return this.participants.getSlot(index).getFlagsBLow(); }
    public final PitSchedule getParticipantDriverStatus(int index) { return this.participants.getSlot(index).getTypeB(); }
    public final int getParticipantGapFront(int index) { return this.participants.getSlot(index).getFlagsB(); }
    public final int getParticipantGapLeader(int index) { return this.participants.getSlot(index).getFlagsBHigh(); }
    public final int getParticipantFuelRemaining(int index) { return this.participants.getSlot(index).getMoveFlagsIndex(); }
    public final float getParticipantSpeed(int index) { return this.participants.getSlot(index).getSizeValue(); }
    public final int getParticipantDrsLevel(int index) { return this.participants.getSlot(index).getMoveFlags(); }
    public final float getParticipantDistance(int index) { return this.participants.getSlot(index).getScale(); }
    public final int getParticipantSectorTime(int index) { return this.participants.getSlot(index).getMoveFlagsHigh(); }
    public final int getParticipantLapTime(int index) { return this.participants.getSlot(index).getMoveFlagsLow(); }
    public final boolean isParticipantInPits(int index) { return this.participants.getSlots()[index].hasGroup(); }
    public final boolean isParticipantRetired(int index) { return this.participants.getSlot(index).isExtraFlag(); }

    /**
     * Special sessions return the height as it is; otherwise the result is -1 minus the height, so
     * 2.5 gives -3.5 and any non-negative height gives a negative result.
     */
    public final float getRaceDistanceRemaining() {
        return this.session.isSpecial() ? this.participants.getHeight() : -1.0F - this.participants.getHeight();
    }

    public final boolean isSessionLive() { return this.session.isSpecial(); }
    public final int getSessionTotalLaps() { return this.session.getCarIndex(); }
    public final ParticipantStats getLapRecord(int index) { return this.lapHistory.getBody().getEntry(index); }
    private float getWheelAngularSpeed(Wheel wheel) { return this.carData.getWheelSlip(wheel); }
    public final int getParticipantWingDamage(int index) { return this.participants.getSlot(index).getCounter(); }
    private int getParticipantCarIndex(int index) { return this.participants.getSlot(index).getFormIndex(); }
    private int getParticipantTyreAge(int index) { return this.participants.getSlot(index).getItemId(); }
    /**
     * Uses the same slot-0 ability test that switches getLeadCarIndex between its two sources.
     */
    public final boolean hasLapData() { return this.participants.getSlot(0).getAbility() > 0; }
    public final TyreCompound getPlayerTyreType() { return this.carData.getTyreSet(); }
    public final String getWheelLabel(Wheel wheel) { return this.carData.getTyreSetId(wheel); }
    private TyreCompound getWheelTyreType(Wheel wheel) { return this.carData.getTyreSetOf(wheel); }
    public final int getWheelBrakeTemp(Wheel wheel) { return this.carData.getTyreWear(wheel); }
    public final WheelState getWheelSurface(Wheel wheel) { return WheelState.fromValue(this.carData.getTyreDirt(wheel)); }
    public final float getWheelDamage(Wheel wheel) { return this.carData.getSuspensionTravel(wheel); }
    public final float getWheelTempOuter(Wheel wheel) { return this.carData.getBrakeWearPercent(wheel); }
    public final float getWheelTempInner(Wheel wheel) { return this.carData.getSuspensionDamagePercent(wheel); }
    public final float getWheelPressure(Wheel wheel) { return this.carData.getSuspensionTravelPercent(wheel); }
    public final float getWheelWear(Wheel wheel) { return this.carData.getRideHeight(wheel); }
    public final float getWheelSlip(Wheel wheel) { return this.carData.getSuspensionDamage(wheel); }
    public final float getWheelSuspension(Wheel wheel) { return this.carData.getBrakeTemp(wheel); }
    public final float getWheelBrakeHeat(Wheel wheel) { return this.carData.getToe(wheel); }
    public final float getWheelSurfaceTemp(Wheel wheel) { return this.carData.getCaster(wheel); }
    public final float getWheelLoad(Wheel wheel) { return this.carData.getSpringRate(wheel); }
    public final float getWheelRideHeight(Wheel wheel) { return this.carData.getTyreTempCelsius(wheel); }
    public final float getWheelCamber(Wheel wheel) { return this.carData.getTyreStiffness(wheel); }
    private float getWheelSpeed(Wheel wheel) { return this.carData.getWheelSpeed(wheel); }
}
