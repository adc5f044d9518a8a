/*
 * Holds one frame of race state (the player car's telemetry, session and track data, weather, a
 * per-car record for up to 32 cars, and two driver and timing lists that split those cars into
 * slots 0–15 and 16–31) and turns it into output shapes. buildPacket maps the player car's values
 * onto a TelemetryPacket, and the fill and reset methods write per-car values into the static
 * RaceStore for every slot. The sub-records are replaced wholesale through the setters, so callers
 * set a frame's records first and then build or fill from them. Static fields (car positions,
 * speed override, accumulated time, instance count) are shared by every instance, and
 * fillCarEntries updates the ChartContext sector tables that buildPacket later reads.
 */
package telemetry6;

import app.race.TelemetryPacket;
import codec.TimingFormat;
import java.util.HashMap;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;

/**
 * Mutable snapshot: every setter swaps a whole sub-record, so the build and fill methods see
 * whatever records were set last, while the static fields below are shared across all instances.
 */
public final class RaceSnapshot {
   /**
    * Incremented once per constructor call and never decremented or reset, so it counts snapshots
    * ever created.
    */
   private static long instanceCount = 0L;
   /**
    * These records are created eagerly so reads made before any setter runs see empty records
    * rather than null.
    */
   private TyreSetInfo tyreState = new TyreSetInfo();
   private CarTelemetry carState = new CarTelemetry();
   private MultilapView session = new MultilapView();
   /**
    * Driver list for cars 0–15; slot i of the grid is entry i here.
    */
   private DriverList firstDrivers = new DriverList();
   /**
    * Driver list for cars 16–31; grid slot i is entry i - 16 here.
    */
   private DriverList secondDrivers = new DriverList();
   private TeamRecord cars;
   private CarStatus weather;
   private HeaderRecord statistics;
   private PcBoxRecord messageLog;
   private BoxRecord participants;
   private ParticipantList firstTiming;
   private ParticipantList secondTiming;
   private static float accumulatedTime = 0.0F;

   public RaceSnapshot() {
      // Each list is given its base grid index, 0 and 16, matching the i - 16 offset used whenever
      // the second half is read.
      this.firstDrivers.assignPositions(0);
      this.secondDrivers.assignPositions(16);
      this.cars = new TeamRecord();
      this.weather = new CarStatus();
      this.statistics = new HeaderRecord();
      this.messageLog = new PcBoxRecord();
      this.participants = new BoxRecord();
      this.firstTiming = new ParticipantList();
      this.secondTiming = new ParticipantList();
      ++instanceCount;
   }

   /**
    * Shared override; any value below 0.01, zero and negatives included, counts as unset in
    * getSpeedOverride.
    */
   private static float speedOverride = 0.0F;
   /**
    * One row per car slot 0–31 holding x, y and z; fillCarEntries subtracts z from a car's gap and
    * x from its gap ahead before storing them.
    */
   private static final double[][] carPositions = new double[32][3];

   /**
    * Index must be 0–31 or the array access throws; the value is static, so it affects every
    * snapshot.
    */
   public static void setCarPosition(int index, double x, double y, double z) {
      carPositions[index][0] = x;
      carPositions[index][1] = y;
      carPositions[index][2] = z;
   }

   /**
    * Zeroes all 32 rows in place; the row arrays stay allocated.
    */
   public static void clearCarPositions() {
      for (int i = 0; i < carPositions.length; i++) {
         carPositions[i][0] = 0.0;
         carPositions[i][1] = 0.0;
         carPositions[i][2] = 0.0;
      }
   }

   // Falls back to the car's own value while no override is set.
   public final float getSpeedOverride() {
      // Example: an override of 0.005 is below the threshold, so the car's laps-remaining float is
      // returned; an override of 0.5 is returned as is.
      return speedOverride < 0.01 ? this.carState.getLapsRemainingFloat() : speedOverride;
   }

   /**
    * No validation; passing 0 clears the override.
    */
   public static void setSpeedOverride(float value) {
      speedOverride = value;
   }

   /**
    * Spaces become underscores in both parts, which are joined by an underscore, e.g. track "Big
    * Loop" and layout "Short Run" give "Big_Loop_Short_Run"; buildPacket compares this key with
    * the current track's key and resolveTrackId uses it for the name lookup.
    */
   private String buildSessionKey() {
      return this.session.getTrackKey().replace(" ", "_") + "_" + this.session.getLayoutKey().replace(" ", "_");
   }

   /**
    * Maps the player car onto a new packet, often from a differently named source field, so the
    * setter names do not describe what feeds them. Any exception stops the mapping where it
    * occurred, yet the partly filled packet is still returned; the stack trace is printed only in
    * debug mode.
    */
   public final TelemetryPacket buildPacket() {
      TelemetryPacket packet = new TelemetryPacket();

      try {
         // Resolved once and used below both as the cars index (0–31) and as the ChartContext
         // table index.
         int player = this.getPlayerIndex();
         packet.setLapTime(this.getCarTopSpeed(player));
         // Both sector times come from the tables fillCarEntries keeps, so they reflect its last
         // run rather than this snapshot unless it ran first.
         packet.setSector1Time(ChartContext.scaleTable[player]);
         packet.setSector2Time(ChartContext.biasTable[player]);
         packet.setLapDistance((double)this.getCarGridIndex(player));
         // Scaled by 1000, e.g. 2.5 becomes 2500.
         packet.setDistance(this.carState.getFuelCapacity() * 1000.0F);
         packet.setLap(this.getCarTyreSet(player));
         packet.setSpeedAlias(this.carState.getSpeedKmh());
         packet.setEngineRevs((double)this.carState.getErsMode());
         packet.setThrottle(this.carState.getThrottle());
         packet.setBrake(this.carState.getBrake());
         packet.setSteer(this.carState.getSteering());
         packet.setHandbrake(this.carState.getClutch());
         packet.setGear(this.carState.getTyreCompoundOrNull());
         // Each value is divided by standard gravity to express it in g, e.g. 19.6133 becomes 2.0;
         // the longitudinal one is also negated.
         packet.setGForceLat(this.carState.getErsEnergy() / 9.80665F);
         packet.setGForceLong(-this.carState.getErsDeployLimit() / 9.80665F);
         packet.setGForceVert(this.carState.getErsHarvest() / 9.80665F);
         packet.setPosX(this.carState.getBrakeWearMax());
         packet.setPosY(this.carState.getBrakeWearAvg());
         packet.setPosZ(this.carState.getTyreWearMax());
         // DRS fields are written as constant zeros.
         packet.setDrs(0);
         packet.setCanUseDrs(0);
         packet.setKersLevel((float)this.carState.getPitLaneStatus());
         packet.setInPits(this.getCarDelta(player));
         packet.setRacePosition(this.getCarLapIndex(player));
         packet.setSector(this.getCarRacePosition(player));
         // Total laps are chosen three ways: special sessions derive them from the session value
         // times 5 over the resolved track's hourly rate (60 and a rate of 4 give 300 / 4 = 75);
         // practice, time attack and test sessions use 20 when the value is 0; all others round
         // the session value.
         if (this.session.isSpecial()) {
            packet.setTotalLaps(WeatherSample.roundToInt(this.session.getCarIndex() * 5 / Track.fromId(this.resolveTrackId()).getHourlyRate()));
         } else if (this.weather.getSecondaryType() == SessionState.SESSION_PRACTICE
            || this.weather.getSecondaryType() == SessionState.SESSION_TIME_ATTACK
            || this.weather.getSecondaryType() == SessionState.SESSION_TEST) {
            if (this.session.getCarIndex() == 0) {
               packet.setTotalLaps(20);
            } else {
               packet.setTotalLaps(WeatherSample.roundToInt(this.session.getCarIndex()));
            }
         } else {
            packet.setTotalLaps(WeatherSample.roundToInt(this.session.getCarIndex()));
         }

         packet.setTrackLength(this.session.getTrackLength());
         packet.setLastLapTime(this.getParticipantGap(player));
         // Product of two car values; fillCarDefaults writes the same product into every car's
         // status R.
         packet.setFuelRemaining(this.carState.getDrsLevel() * this.carState.getLapsRemainingFloat());
         packet.setFuelAtStart(this.getSpeedOverride());
         packet.setMaxRevs(this.carState.getErsCharge());
         // Integer division of the max value by 6, e.g. 12000 gives 2000 and 100 gives 16.
         packet.setMinRevs(this.carState.getErsCharge() / 6);
         packet.setMaxGears(this.carState.getTyreAge());
         packet.setEvent(this.weather.getPackedHighNibble());
         // Player 20, for example, reads entry 4 of the second timing list.
         if (player < 16) {
            packet.setTeam(this.firstTiming.getSlot(player).getCarId());
         } else {
            packet.setTeam(this.secondTiming.getSlot(player - 16).getCarId());
         }

         // In debug mode only, the player's car id and name pair is passed to
         // CarModel.lookupOrRegister; nothing from that call reaches the packet.
         if (telemetry8.Telemetry.isDebugMode()) {
            if (player < 16) {
               CarModel.lookupOrRegister(this.firstTiming.getSlot(player).getCarId(), this.firstTiming.getSlot(player).getCarName());
            } else {
               CarModel.lookupOrRegister(this.secondTiming.getSlot(player - 16).getCarId(), this.secondTiming.getSlot(player - 16).getCarName());
            }
         }

         // The current track's id is used when its key equals the session key ignoring case,
         // otherwise the id is resolved from length and then name.
         if (telemetry8.Telemetry.getCurrentTrack().getKey().equalsIgnoreCase(this.buildSessionKey())) {
            packet.setTrackId(telemetry8.Telemetry.getCurrentTrack().getId());
         } else {
            packet.setTrackId(this.resolveTrackId());
         }

         packet.setCurrentFlag(this.getCarRank(player));
         // Written as 1 when the player's car slot reports a group, else 0.
         packet.setCurrentLapInvalid(this.isCarRunning(player) ? 1 : 0);
         packet.setSuspPosRearLeft(this.getTyreDirtLevel(Wheel.REAR_LEFT));
         packet.setSuspPosRearRight(this.getTyreDirtLevel(Wheel.REAR_RIGHT));
         packet.setSuspPosFrontLeft(this.getTyreDirtLevel(Wheel.FRONT_LEFT));
         packet.setSuspPosFrontRight(this.getTyreDirtLevel(Wheel.FRONT_RIGHT));
         packet.setSuspVelRearLeft(this.getTyreSlipAngle(Wheel.REAR_LEFT));
         packet.setSuspVelRearRight(this.getTyreSlipAngle(Wheel.REAR_RIGHT));
         packet.setSuspVelFrontLeft(this.getTyreSlipAngle(Wheel.FRONT_LEFT));
         packet.setSuspVelFrontRight(this.getTyreSlipAngle(Wheel.FRONT_RIGHT));
         // Suspension acceleration, like wheel slip, MGU harvest, ERS spent and mode, is not
         // derived and is written as constants.
         packet.setSuspAccRearLeft(0.0);
         packet.setSuspAccRearRight(0.0);
         packet.setSuspAccFrontLeft(0.0);
         packet.setSuspAccFrontRight(0.0);
         // Each wheel's value is negated before it is stored.
         packet.setWheelSpeedRearLeft(-this.getTyreWear(Wheel.REAR_LEFT));
         packet.setWheelSpeedRearRight(-this.getTyreWear(Wheel.REAR_RIGHT));
         packet.setWheelSpeedFrontLeft(-this.getTyreWear(Wheel.FRONT_LEFT));
         packet.setWheelSpeedFrontRight(-this.getTyreWear(Wheel.FRONT_RIGHT));
         packet.setEngineTemp(this.getFuelRate());
         packet.setBrakeTempRearLeft(this.getTyrePressure(Wheel.REAR_LEFT));
         packet.setBrakeTempRearRight(this.getTyrePressure(Wheel.REAR_RIGHT));
         packet.setBrakeTempFrontLeft(this.getTyrePressure(Wheel.FRONT_LEFT));
         packet.setBrakeTempFrontRight(this.getTyrePressure(Wheel.FRONT_RIGHT));
         packet.setTyreTempRearLeft(this.getTyreSlipRatio(Wheel.REAR_LEFT));
         packet.setTyreTempRearRight(this.getTyreSlipRatio(Wheel.REAR_RIGHT));
         packet.setTyreTempFrontLeft(this.getTyreSlipRatio(Wheel.FRONT_LEFT));
         packet.setTyreTempFrontRight(this.getTyreSlipRatio(Wheel.FRONT_RIGHT));
         // The front-left wheel alone decides the compound for the whole car, and an UNKNOWN
         // compound falls back to the PC2 tyre id.
         if (this.getTyreSurface(Wheel.FRONT_LEFT) != TyreCompound.UNKNOWN) {
            packet.setTyreCompound(this.getTyreSurface(Wheel.FRONT_LEFT).getId());
         } else {
            packet.setTyreCompound(game.TyreCompound.PC2_TYRE.getId());
         }

         // Wear and damage for each wheel are both filled from the same getBrakeTemp value.
         packet.setTyreWearRearLeft(this.getBrakeTemp(Wheel.REAR_LEFT));
         packet.setTyreWearRearRight(this.getBrakeTemp(Wheel.REAR_RIGHT));
         packet.setTyreWearFrontLeft(this.getBrakeTemp(Wheel.FRONT_LEFT));
         packet.setTyreWearFrontRight(this.getBrakeTemp(Wheel.FRONT_RIGHT));
         packet.setTyreDamageRearLeft(this.getBrakeTemp(Wheel.REAR_LEFT));
         packet.setTyreDamageRearRight(this.getBrakeTemp(Wheel.REAR_RIGHT));
         packet.setTyreDamageFrontLeft(this.getBrakeTemp(Wheel.FRONT_LEFT));
         packet.setTyreDamageFrontRight(this.getBrakeTemp(Wheel.FRONT_RIGHT));
         packet.setMguKHarvested(0.0);
         packet.setMguHHarvested(0.0);
         packet.setErsSpent(0.0);
         packet.setErsMode(0);
         packet.setFuelMixMode(1);
         packet.setYaw(this.carState.getOilTemp());
         packet.setRoll(this.carState.getWaterTemp());
         packet.setPitch(this.carState.getEngineTemp());
         // Each wheel value is divided by 10, e.g. 215 becomes 21.5.
         packet.setTyrePressureRearLeft(this.getTyreSurfaceTemp(Wheel.REAR_LEFT) / 10.0F);
         packet.setTyrePressureRearRight(this.getTyreSurfaceTemp(Wheel.REAR_RIGHT) / 10.0F);
         packet.setTyrePressureFrontLeft(this.getTyreSurfaceTemp(Wheel.FRONT_LEFT) / 10.0F);
         packet.setTyrePressureFrontRight(this.getTyreSurfaceTemp(Wheel.FRONT_RIGHT) / 10.0F);
         packet.setWheelSlipRearLeft(0.0);
         packet.setWheelSlipRearRight(0.0);
         packet.setWheelSlipFrontLeft(0.0);
         packet.setWheelSlipFrontRight(0.0);
      } catch (Exception e) {
         if (telemetry8.Telemetry.isDebugMode()) {
            e.printStackTrace(System.out);
         }
      }

      return packet;
   }

   /**
    * Writes the AI fields of all 32 slots into RaceStore. Each slot has its own try block, so a
    * failing slot is logged and the loop moves on; the taken-slot map is shared across the whole
    * pass, so earlier cars claim driver ids first.
    */
   public final void fillCarEntries() {
      // Keys are the driver ids already handed out in this pass, boxed as Integer; the values are
      // only markers.
      HashMap takenSlots = new HashMap<>();

      for (int i = 0; i < 32; i++) {
         try {
            // Gap minus the stored z position; the gap ahead below subtracts the stored x
            // position.
            RaceStore.setAiPace(i, this.getCarGap(i) - (float)carPositions[i][2]);
            RaceStore.setAiSpeed(i, (double)this.cars.getSlot(i).getLevelCode());
            RaceStore.setAiGap(i, this.getCarGapAhead(i) - (float)carPositions[i][0]);
            RaceStore.setAiDistance(i, this.getParticipantGap(i));
            // In a fixed series every non-player car is given the player's top speed as its best;
            // otherwise each car keeps its own.
            if (telemetry8.Telemetry.getCurrentSeries().isFixed() && i != this.getPlayerIndex()) {
               RaceStore.setAiBest(i, this.getCarTopSpeed(this.getPlayerIndex()));
            } else {
               RaceStore.setAiBest(i, this.getCarTopSpeed(i));
            }

            RaceStore.setAiLast(i, this.participants.body.getEntry(i).getStatA());
            // the current lap's first two sector times: the car's lap time on entering sectors 1 and 2
            int sector = this.getCarRacePosition(i);
            // Sector 0 resets the entry to 0; in any later sector a zero entry latches the car's
            // current time once and then keeps it, e.g. 31.2 is stored on first reaching sector 1
            // and held until the car is back in sector 0.
            ChartContext.scaleTable[i] = sector == 0 ? 0 : ChartContext.scaleTable[i] == 0 ? this.getCarTopSpeed(i) : ChartContext.scaleTable[i];
            // Below sector 2 the entry is reset; on first reaching sector 2 it latches the current
            // time minus the sector-1 entry, e.g. 65.0 - 31.2 = 33.8.
            ChartContext.biasTable[i] = sector < 2 ? 0 : ChartContext.biasTable[i] == 0 ? this.getCarTopSpeed(i) - ChartContext.scaleTable[i] : ChartContext.biasTable[i];
            RaceStore.setAiSector(i, ChartContext.scaleTable[i]);
            RaceStore.setAiFuel(i, ChartContext.biasTable[i]);
            RaceStore.setAiTyre(i, (double)this.getCarGridIndex(i));
            // Counter minus one times the track length, plus the grid index, e.g. 3, 5000 and 1200
            // give 2 * 5000 + 1200 = 11200.
            RaceStore.setAiWear(
               i, this.cars.getSlot(i).getCounterMinusOne() * this.session.getTrackLength() + this.getCarGridIndex(i)
            );
            // Cars inside the active count get their real position and lap; others get lap 0 and
            // position i + 1 when their lap index is below count + 1, e.g. count 20, slot 25,
            // index 3 gives position 26.
            if (i < this.cars.getFlags()) {
               RaceStore.setAiRacePosition(i, this.getCarLapIndex(i));
               RaceStore.setAiLap(i, this.getCarTyreSet(i));
            } else {
               if (this.getCarLapIndex(i) < this.cars.getFlags() + 1) {
                  RaceStore.setAiRacePosition(i, i + 1);
               } else {
                  RaceStore.setAiRacePosition(i, this.getCarLapIndex(i));
               }

               RaceStore.setAiLap(i, 0);
            }

            RaceStore.setAiPit(i, this.getCarRacePosition(i));
            RaceStore.setAiStint(i, this.getCarDelta(i));
            RaceStore.setAiTyreId(i, this.cars.getSlot(i).getGroup());
            // Each car gets a unique slot; on a collision it falls back to its own index.
            int slot;
            // First half: the driver list's position is used as the driver id unless already
            // taken, in which case the car's own index is used; either way the chosen id is marked
            // taken.
            if (i < 16) {
               RaceStore.setCarStatusC(i, this.firstTiming.getSlot(i).getCarId());
               if (!takenSlots.containsKey(this.firstDrivers.getPosition(i))) {
                  slot = this.firstDrivers.getPosition(i);
                  RaceStore.setAiDriverId(i, slot);
                  takenSlots.put(slot, Boolean.TRUE);
               } else {
                  slot = i;
                  RaceStore.setAiDriverId(i, slot);
                  takenSlots.put(slot, Boolean.TRUE);
               }

               // A reported position of 0 is replaced by the car's own index, but only when that
               // index has not been taken yet.
               if (this.firstDrivers.getPosition(i) == 0 && !takenSlots.containsKey(i)) {
                  slot = i;
                  RaceStore.setAiDriverId(i, slot);
                  takenSlots.put(slot, Boolean.TRUE);
               }
            } else {
               // Second half works the same way, except a position of 0 always becomes the own
               // index, and a null entry (NullPointerException) also falls back to the own index.
               try {
                  RaceStore.setCarStatusC(i, this.secondTiming.getSlot(i - 16).getCarId());
                  slot = this.secondDrivers.getPosition(i - 16);
                  if (!takenSlots.containsKey(slot)) {
                     RaceStore.setAiDriverId(i, slot);
                     takenSlots.put(slot, Boolean.TRUE);
                  } else {
                     slot = i;
                     RaceStore.setAiDriverId(i, slot);
                     takenSlots.put(slot, Boolean.TRUE);
                  }

                  if (this.secondDrivers.getPosition(i - 16) == 0) {
                     slot = i;
                     RaceStore.setAiDriverId(i, slot);
                     takenSlots.put(slot, Boolean.TRUE);
                  }
               } catch (NullPointerException e) {
                  slot = i;
                  RaceStore.setAiDriverId(i, slot);
                  takenSlots.put(slot, Boolean.TRUE);
               }
            }

            // Only the player's slot gets its real tyre set id; every other car gets the PC2 tyre
            // id.
            if (i == this.getPlayerIndex()) {
               RaceStore.setAiSectorIndex(i, this.carState.getTyreSet().getId());
            } else {
               RaceStore.setAiSectorIndex(i, game.TyreCompound.PC2_TYRE.getId());
            }

            RaceStore.setAiWearValue(i, 0);
            // Records which car index ended up with the chosen driver id.
            RaceStore.cacheAiSlot(slot, i);
         } catch (Exception e) {
            // Logged through Telemetry rather than printed, and the loop goes on to the next slot.
            telemetry8.Telemetry.logException(e);
         }
      }
   }

   /**
    * Writes status defaults for all 32 slots into RaceStore, mostly constants. Slots 16–31 get
    * time and class only when the car count exceeds 16, and a null entry falls back to the NOT_SET
    * code with the slot index as millis. Every other failure prints a stack trace unconditionally
    * and skips the rest of that slot.
    */
   public final void fillCarDefaults() {
      for (int i = 0; i < 32; i++) {
         try {
            try {
               if (i < 16) {
                  RaceStore.setCarStatusTimeAt(i, this.firstDrivers.getTime(i));
                  RaceStore.setCarStatusMillis(i, this.firstTiming.getSlot(i).getClassId());
               } else if (this.cars.getFlags() > 16) {
                  RaceStore.setCarStatusTimeAt(i, this.secondDrivers.getTime(i - 16));
                  RaceStore.setCarStatusMillis(i, this.secondTiming.getSlot(i - 16).getClassId());
               }
            } catch (NullPointerException e) {
               RaceStore.setCarStatusTimeAt(i, Nationality.NOT_SET.getCode());
               RaceStore.setCarStatusMillis(i, (long)i);
            }

            // Copies whatever RaceStore holds as slot i's driver id at this moment, so the result
            // depends on earlier writes to RaceStore in the same frame.
            RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
            RaceStore.setCarStatusM(i, (double)this.carState.getPitLaneStatus());
            RaceStore.setCarGearShifts(i, 0);
            RaceStore.setCarStatusO(i, 0.0);
            RaceStore.setCarStatusP(i, 0.0);
            RaceStore.setCarStatusN(i, 0.0);
            RaceStore.setCarStatusQ(i, 0);
            RaceStore.setCarStatusR(i, this.carState.getDrsLevel() * this.carState.getLapsRemainingFloat());
            // Only the player's slot gets the car's speed; every other car gets 0.
            if (i == this.getPlayerIndex()) {
               RaceStore.setCarStatusC(i, this.carState.getSpeedKmh());
            } else {
               RaceStore.setCarStatusC(i, 0.0);
            }

            RaceStore.setCarStatusD(i, 0.0);
            RaceStore.setCarStatusE(i, 0.0);
            RaceStore.setCarStatusF(i, 0.0);
            RaceStore.setCarStatusG(i, 0.0);
            RaceStore.isCarIndexValid(i);
            RaceStore.setCarStatusH(i, 0);
            RaceStore.setCarStatusI(i, 0);
            RaceStore.setCarStatusJ(i, 0);
            RaceStore.setCarStatusK(i, telemetry3.Wheel.FRONT_LEFT, 0.0);
            RaceStore.setCarStatusK(i, telemetry3.Wheel.FRONT_RIGHT, 0.0);
            RaceStore.setCarStatusK(i, telemetry3.Wheel.REAR_LEFT, 0.0);
            RaceStore.setCarStatusK(i, telemetry3.Wheel.REAR_RIGHT, 0.0);
            RaceStore.setCarStatusT(i, 0.0);
            RaceStore.setCarStatusS(i, 0.0);
            RaceStore.isCarSlotOk(i);
            RaceStore.setCarStatusU(i, this.getCarSpeedTrap(i));
            RaceStore.setCarStatusV(i, this.cars.getSlot(i).isGroupOther() ? 0 : 1);
            // Cars inside the active count get real pit stops and delta with W = 0; the rest are
            // marked invalid race state, in garage, with W = 1.
            if (i < this.cars.getFlags()) {
               RaceStore.setCarStatusX(i, this.getCarPitStops(i));
               RaceStore.setCarStatusY(i, this.getCarDelta(i));
               RaceStore.setCarStatusW(i, 0);
            } else {
               RaceStore.setCarStatusX(i, RaceState.RACESTATE_INVALID.value);
               RaceStore.setCarStatusY(i, PitMode.PIT_MODE_IN_GARAGE.getValue());
               RaceStore.setCarStatusW(i, 1);
            }

            RaceStore.setCarStatusZ(i, this.getCarRank(i));
            RaceStore.setCarStatusAa(i, this.getCarPenalty(i));
            RaceStore.setCarStatusAb(i, 0);
            RaceStore.setCarStatusAc(i, 0);
            RaceStore.setCarStatusAd(i, 0.0);
            RaceStore.setCarStatusAe(i, 0.0);
            RaceStore.isCarSlotAlt(i);
            RaceStore.isCarSlotAlt2(i);
            RaceStore.isCarSlotAlt3(i);
            RaceStore.setCarStatusAf(i, 0.0);
            // One-based, so slot 0 stores 1.
            RaceStore.setCarStatusPitAt(i, i + 1);
         } catch (Exception e) {
            e.printStackTrace(System.out);
         }
      }
   }

   /**
    * Fills name, code, class, car and team strings for all 32 slots, then hands each slot and the
    * driver id read at the start of the iteration to RaceStore.buildDriverInfo. Placeholders are
    * written first, so a slot with no data keeps "Driver_i" style values and a slot whose lookup
    * failed gets the lowercase "driver" + i style values instead.
    */
   public final void fillDriverNames() {
      for (int i = 0; i < 32; i++) {
         try {
            // Read before any name is written and passed to buildDriverInfo at the end of the
            // iteration.
            int orderSlot = RaceStore.getDriverIdAt(i);
            RaceStore.setDriverName(i, "Driver_" + i);
            RaceStore.setDriverNameUpper(i, "---");
            RaceStore.setDriverClass(i, "Class_" + i);
            RaceStore.setDriverCarName(i, "Car_" + i);
            RaceStore.setDriverTeam(i, "Team_" + i);

            try {
               // Slots 16–31 are filled only when the car count exceeds 16; otherwise they keep
               // the placeholders, and the team placeholder is never replaced in either branch.
               if (i < 16) {
                  RaceStore.setDriverName(i, telemetry8.Telemetry.removeNameFilter(this.firstDrivers.getName(i)));
                  RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(this.firstDrivers.getName(i)));
                  // The class display name is looked up from the timing entry's class id through
                  // CarClass.fromHash.
                  RaceStore.setDriverClass(i, CarClass.fromHash(this.firstTiming.getSlot(i).getClassId()).getDisplayName());
                  RaceStore.setDriverCarName(i, this.firstTiming.getSlot(i).getCarName());
               } else if (this.cars.getFlags() > 16) {
                  RaceStore.setDriverName(i, telemetry8.Telemetry.removeNameFilter(this.secondDrivers.getName(i - 16)));
                  RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(this.secondDrivers.getName(i - 16)));
                  RaceStore.setDriverClass(i, CarClass.fromHash(this.secondTiming.getSlot(i - 16).getClassId()).getDisplayName());
                  RaceStore.setDriverCarName(i, this.secondTiming.getSlot(i - 16).getCarName());
               }
            } catch (Exception e) {
               RaceStore.setDriverName(i, "driver" + i);
               RaceStore.setDriverNameUpper(i, "---");
               RaceStore.setDriverClass(i, "class_" + i);
               RaceStore.setDriverCarName(i, "car_" + i);
               RaceStore.setDriverTeam(i, "team_" + i);
               telemetry8.Telemetry.logException(e);
            }

            RaceStore.buildDriverInfo(orderSlot, i);
         } catch (Exception e) {
            telemetry8.Telemetry.logException(e);
         }
      }
   }

   /**
    * The loop bound comes from the feed's car slot count, not the 32-car count. Exceptions are dropped
    * silently.
    */
   public final void resetSlotValues() {
      for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
         try {
            RaceStore.getDriverIdAt(i);
            RaceStore.hasCarTelemetry(i);
            RaceStore.setCarTelemetryValue(i, telemetry3.Wheel.FRONT_LEFT, 0.0);
            RaceStore.setCarTelemetryValue(i, telemetry3.Wheel.FRONT_RIGHT, 0.0);
            RaceStore.setCarTelemetryValue(i, telemetry3.Wheel.REAR_LEFT, 0.0);
            RaceStore.setCarTelemetryValue(i, telemetry3.Wheel.REAR_RIGHT, 0.0);
            RaceStore.setCarTelemetryA(i, 0.0);
            RaceStore.setCarTelemetryB(i, 0.0);
            RaceStore.setCarTelemetryC(i, 0.0);
            // Every slot receives the player car's values for D, E, J and Q; all other telemetry
            // fields are zeroed.
            RaceStore.setCarTelemetryD(i, (float)this.carState.getSector());
            RaceStore.setCarTelemetryE(i, this.getDrsState());
            RaceStore.setCarTelemetryF(i, 0.0);
            RaceStore.setCarTelemetryG(i, 0.0);
            RaceStore.setCarTelemetryH(i, 0.0);
            RaceStore.setCarTelemetryI(i, 0.0);
            RaceStore.setCarTelemetryM(i, 0.0);
            RaceStore.setCarTelemetryN(i, 0.0);
            RaceStore.setCarTelemetryO(i, 0.0);
            RaceStore.setCarTelemetryP(i, 0.0);
            RaceStore.setCarTelemetryK(i, 0.0);
            RaceStore.setCarTelemetryL(i, 0.0);
            RaceStore.setCarTelemetryJ(i, this.getSpeedOverride());
            RaceStore.setCarTelemetryQ(i, (float)this.carState.getTrackGrip());
            RaceStore.setCarTelemetryR(i, 0.0);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Looks the track up by session track length first and falls back to the underscore name key
    * only when that gives Unknown.
    */
   private int resolveTrackId() {
      if (Track.fromDistance(this.session.getTrackLength()).getId() != Track.Unknown.getId()) {
         return Track.fromDistance(this.session.getTrackLength()).getId();
      } else {
         return Track.fromName(this.buildSessionKey()).getId();
      }
   }

   /**
    * Returns the session's track length.
    */
   public final float getSessionTime() {
      return this.session.getTrackLength();
   }

   /**
    * Returns the session's total lap count.
    */
   public final int getSessionId() {
      return this.session.getTotalLaps();
   }

   public final String getTrackName() {
      return this.session.describe();
   }

   /**
    * Unlike buildSessionKey, spaces are kept here, so the two keys differ whenever a part contains
    * a space.
    */
   public final String getTrackCarKey() {
      return this.session.getTrackKey() + "_" + this.session.getLayoutKey();
   }

   /**
    * True when the car index from the car telemetry differs from the index getPlayerIndex
    * resolves.
    */
   public final boolean hasPlayerChanged() {
      return this.carState.getCarIndex() != this.getPlayerIndex();
   }

   /**
    * Maps the leading car's id to a slot through RaceStore; a leading id of 0 or less, a negative
    * slot, or any exception (logged) all give 0, so the result is never negative.
    */
   public final int getPlayerIndex() {
      try {
         int leading = this.findLeadingCar();
         int slot = 0;
         if (leading > 0) {
            slot = RaceStore.getCarSlotIndex(this.findLeadingCar());
         }

         return slot >= 0 ? slot : 0;
      } catch (Exception e) {
         telemetry8.Telemetry.logException(e);
         return 0;
      }
   }

   /**
    * When slot 0 has positive ability the record's extra value is returned directly; otherwise the
    * first active slot whose extra exceeds 1000 gives its position from the matching driver list
    * half; with no match the result is 0.
    */
   public final int findLeadingCar() {
      if (this.cars.getSlot(0).getAbility() > 0) {
         return this.cars.getExtra1();
      } else {
         for (int i = 0; i < this.cars.getFlags(); i++) {
            if (this.cars.getSlot(i).getExtra() > 1000) {
               if (i < 16) {
                  return this.firstDrivers.getPosition(i);
               }

               return this.secondDrivers.getPosition(i - 16);
            }
         }

         return 0;
      }
   }

   public final int getCarIndex() {
      return this.carState.getCarIndex();
   }

   public static long getInstanceCount() {
      return instanceCount;
   }

   public final TyreSetInfo getTyreState() {
      return this.tyreState;
   }

   public final String getDriverLabel(int index) {
      return this.getParticipant(index).getRankLabel()
         + " "
         + TimingFormat.formatDoubleHalfUp((double)this.getParticipant(index).getRankValue(), 0, 5);
   }

   public final DriverList getFirstDrivers() {
      return this.firstDrivers;
   }

   public final String getFirstDriverNames() {
      return this.firstDrivers.describe();
   }

   public final String getSecondDriverNames() {
      return this.secondDrivers.describe();
   }

   public final CarStatus getWeather() {
      return this.weather;
   }

   public final HeaderRecord getStatistics() {
      return this.statistics;
   }

   public final ParticipantList getFirstTiming() {
      return this.firstTiming;
   }

   public final ParticipantList getSecondTiming() {
      return this.secondTiming;
   }

   public final String[] getParticipantNames() {
      return this.participants.toStrings();
   }

   /**
    * A missing entry yields 0 instead of a NullPointerException.
    */
   public final float getParticipantValue(int index) {
      try {
         return this.participants.body.getEntry(index).getStatC();
      } catch (NullPointerException e) {
         return 0.0F;
      }
   }

   public final void setTyreState(TyreSetInfo value) {
      this.tyreState = value;
   }

   public final void setCarState(CarTelemetry value) {
      this.carState = value;
   }

   public final void setSession(MultilapView value) {
      this.session = value;
   }

   public final void setFirstDrivers(DriverList value) {
      this.firstDrivers = value;
   }

   public final void setSecondDrivers(DriverList value) {
      this.secondDrivers = value;
   }

   public final void setCars(TeamRecord value) {
      this.cars = value;
   }

   public final void setWeather(CarStatus value) {
      this.weather = value;
   }

   public final void setStatistics(HeaderRecord value) {
      this.statistics = value;
   }

   public final void setMessageLog(PcBoxRecord value) {
      this.messageLog = value;
   }

   public final void setParticipants(BoxRecord value) {
      this.participants = value;
   }

   public final void setFirstTiming(ParticipantList value) {
      this.firstTiming = value;
   }

   public final void setSecondTiming(ParticipantList value) {
      this.secondTiming = value;
   }

   public static float getAccumulatedTime() {
      return accumulatedTime;
   }

   public static void resetAccumulatedTime() {
      accumulatedTime = 0.0F;
   }

   /**
    * Adds to the shared total and returns the new sum, e.g. 1.5 then 2.0 from zero gives 3.5.
    */
   public static float addAccumulatedTime(float delta) {
      accumulatedTime += delta;
      return accumulatedTime;
   }

   public final String[] getCarNames() {
      return this.carState.toStrings();
   }

   /**
    * Returns the same value as getTotalCarCount.
    */
   public final int getCarCount() {
      return this.carState.getRaceTime();
   }

   public final int getCarSetting() {
      return this.carState.getGapAhead();
   }

   public final int getCarLapCount() {
      return this.carState.getGapBehind();
   }

   public final int getTotalCarCount() {
      return this.carState.getRaceTime();
   }

   public final float getFuelLevel() {
      return this.carState.getSpeedKmh();
   }

   public final float getFuelCapacity() {
      return this.carState.getDrsLevel();
   }

   public final int getGear() {
      return this.carState.getLapsRemaining();
   }

   public final float getSpeedKmhValue() {
      return this.carState.getLapsRemainingFloat();
   }

   public final int getRpm() {
      return this.carState.getTyreAge();
   }

   public final int getMaxRpm() {
      return this.carState.getErsCharge();
   }

   public final int getThrottleLevel() {
      return this.carState.getTyreStatus();
   }

   public final int getBrakeLevel() {
      return this.carState.getTyreCompound();
   }

   public final int getSteeringAngle() {
      // The only getter here that checks carState for null, giving 0 in that case.
      return this.carState != null ? this.carState.getTyreCompoundOrNull() : 0;
   }

   public final float getEngineTemp() {
      return this.carState.getFuelCapacity();
   }

   public final float getOilTemp() {
      return this.carState.getTyreWearAvg();
   }

   public final float getWaterTemp() {
      return this.carState.getDrsLevelPercent();
   }

   public final float getTyreWearMax() {
      return this.carState.getTyreWearMax();
   }

   public final float getSuspensionPosition() {
      return this.carState.getBrakeWearMax();
   }

   public final CarLight[] getDamageZones() {
      return this.carState.getLights();
   }

   public final String[] getDamageNames() {
      return this.carState.getLightNames();
   }

   public final int getPosition() {
      return this.carState.getLightFlags();
   }

   /**
    * Returns the same crash damage flags as getLapsDone.
    */
   public final int getLapCount() {
      return this.carState.getCrashDamageFlags();
   }

   public final CrashDamage[] getWheelStates() {
      return this.carState.getCrashDamages();
   }

   public final int getLapsDone() {
      return this.carState.getCrashDamageFlags();
   }

   public final float getFuelRate() {
      return this.carState.getRpm();
   }

   public final String getTyreCompound(Wheel wheel) {
      return this.carState.getTyreSetId(wheel);
   }

   public final float getFuelPerLap() {
      return this.carState.getGear();
   }

   public final float getErsCharge() {
      return this.carState.getBoostPercent();
   }

   public final float getDrsState() {
      return this.carState.getLapNumber();
   }

   /**
    * Snow wins when both raw values are positive, rain is shown only without snow, and "Clear"
    * when neither is positive.
    */
   public final String getWeatherDescription() {
      if (this.weather.getWearRaw() > 0) {
         return "Snow " + TimingFormat.formatDoubleHalfUp((double)this.weather.getWearPercent(), 1, 5);
      } else {
         return this.weather.getPressureRaw() > 0
            ? "Rain " + TimingFormat.formatDoubleHalfUp((double)this.weather.getPressurePercent(), 1, 5)
            : "Clear";
      }
   }

   /**
    * Returns the same packed value as getTrackTemperature.
    */
   public final int getAirTemp() {
      return this.weather.getPackedHighNibble();
   }

   public final String[] getWeatherForecast() {
      return this.weather.toStrings();
   }

   public final int getTrackTemperature() {
      return this.weather.getPackedHighNibble();
   }

   public final SessionState getSessionType() {
      return this.weather.getSecondaryType();
   }

   public final GameState getTrackGrip() {
      return this.weather.getCompound();
   }

   public final int getTimeOfDay() {
      return this.weather.getPackedTypes();
   }

   public final String getMessageLogText() {
      return this.messageLog.toString();
   }

   public final CarClassData[] getMessages() {
      return this.messageLog.getEntries();
   }

   /**
    * Indexes the slot array directly, so an index outside it throws.
    */
   public final boolean isCarRetired(int index) {
      return this.cars.getSlots()[index].isShiny();
   }

   public final int getCarBestLap(int index) {
      return this.cars.getSlot(index).getExtra();
   }

   public final int getCarSectorTime(int index) {
      return this.cars.getSlot(index).getExtraBits();
   }

   public final int getCarGridPosition(int index) {
      return this.cars.getSlot(index).getLinkBits();
   }

   public final FlagColour getCarDriverStatus(int index) {
      // Converted from the same value getCarRank returns.
      return FlagColour.fromValue(this.getCarRank(index));
   }

   public final int getCarRank(int index) {
      return this.cars.getSlot(index).getLinkLow();
   }

   public final int getCarPenalty(int index) {
      return this.cars.getSlot(index).getLinkHigh();
   }

   public final int getCarPitStops(int index) {
      return this.cars.getSlot(index).getRank();
   }

   public final RaceState getCarRaceState(int index) {
      return this.cars.getSlot(index).getNature();
   }

   public final int getCarCountTotal() {
      return this.cars.getExtra2();
   }

   public final float getCarTopSpeed(int index) {
      return this.cars.getSlot(index).getPower();
   }

   public final String getCarDriverName(int index) {
      return this.cars.getSlot(index).toDisplayString();
   }

   public final String[] getDriverNames() {
      return this.cars.toHeaderStrings();
   }

   public final String[] getCarDisplayNames() {
      return this.cars.toSlotStrings();
   }

   public final PitMode getCarBoard(int index) {
      return this.cars.getSlot(index).getTypeA();
   }

   public final int getCarDelta(int index) {
      return this.cars.getSlot(index).getFlagsBLow();
   }

   public final PitSchedule getCarFlag(int index) {
      return this.cars.getSlot(index).getTypeB();
   }

   public final int getCarSpeedTrap(int index) {
      return this.cars.getSlot(index).getFlagsB();
   }

   public final int getCarSectorIndex(int index) {
      return this.cars.getSlot(index).getFlagsBHigh();
   }

   public final int getCarRacePosition(int index) {
      return this.cars.getSlot(index).getMoveFlagsIndex();
   }

   public final float getCarGapAhead(int index) {
      return this.cars.getSlot(index).getSizeValue();
   }

   public final int getCarGapLaps(int index) {
      return this.cars.getSlot(index).getMoveFlags();
   }

   public final float getCarGap(int index) {
      return this.cars.getSlot(index).getScale();
   }

   public final int getCarLapsCompleted(int index) {
      return this.cars.getSlot(index).getMoveFlagsHigh();
   }

   public final int getCarPitLap(int index) {
      return this.cars.getSlot(index).getMoveFlagsLow();
   }

   public final int getCarSlots() {
      return this.cars.getFlags();
   }

   public final boolean isCarRunning(int index) {
      return this.cars.getSlots()[index].hasGroup();
   }

   public final boolean isCarInPit(int index) {
      return this.cars.getSlot(index).isExtraFlag();
   }

   /**
    * Special sessions return the height as is; others return -1 minus it, e.g. 0.25 becomes -1.25.
    */
   public final float getRaceProgress() {
      return this.session.isSpecial() ? this.cars.getHeight() : -1.0F - this.cars.getHeight();
   }

   public final boolean isOnlineSession() {
      return this.session.isSpecial();
   }

   public final int getSessionMode() {
      return this.session.getCarIndex();
   }

   public final ParticipantStats getParticipant(int index) {
      return this.participants.body.getEntry(index);
   }

   private float getParticipantGap(int index) {
      return this.participants.body.getEntry(index).getStatB();
   }

   private int getCarLapIndex(int index) {
      return this.cars.getSlot(index).getFormIndex();
   }

   public final int getCarTyreSet(int index) {
      return this.cars.getSlot(index).getCounter();
   }

   public final int getCarGridIndex(int index) {
      return this.cars.getSlot(index).getItemId();
   }

   /**
    * Checks the ability of the slot getPlayerIndex resolves, which is slot 0 whenever resolution
    * fails.
    */
   public final boolean isPlayerInRace() {
      return this.cars.getSlot(this.getPlayerIndex()).getAbility() > 0;
   }

   public final TyreCompound getPlayerSurface() {
      return this.carState.getTyreSet();
   }

   private float getTyreDirtLevel(Wheel wheel) {
      return this.carState.getWheelSpeed(wheel);
   }

   private float getTyreSlipAngle(Wheel wheel) {
      return this.carState.getWheelSlip(wheel);
   }

   private float getTyreWear(Wheel wheel) {
      return this.carState.getTyreInnerTemp(wheel);
   }

   private TyreCompound getTyreSurface(Wheel wheel) {
      return this.carState.getTyreSetOf(wheel);
   }

   public final int getTyreCondition(Wheel wheel) {
      return this.carState.getTyreWear(wheel);
   }

   public final WheelState getTyreType(Wheel wheel) {
      // Converts the raw dirt value of the wheel into a WheelState.
      return WheelState.fromValue(this.carState.getTyreDirt(wheel));
   }

   public final float getBrakeTemp(Wheel wheel) {
      return this.carState.getSuspensionTravel(wheel);
   }

   public final float getTyreLoad(Wheel wheel) {
      return this.carState.getSuspensionTravelPercent(wheel);
   }

   public final float getTyrePressure(Wheel wheel) {
      return this.carState.getRideHeight(wheel);
   }

   public final float getTyreTemperature(Wheel wheel) {
      return this.carState.getSuspensionDamage(wheel);
   }

   public final float getTyreWearLevel(Wheel wheel) {
      return this.carState.getBrakeWearPercent(wheel);
   }

   public final float getTyreDirt(Wheel wheel) {
      return this.carState.getSuspensionDamagePercent(wheel);
   }

   public final float getTyreSlipRatio(Wheel wheel) {
      return this.carState.getBrakeTemp(wheel);
   }

   public final float getBrakeDisc(Wheel wheel) {
      return this.carState.getToe(wheel);
   }

   public final float getSuspensionTravel(Wheel wheel) {
      return this.carState.getCaster(wheel);
   }

   public final float getSuspensionDamage(Wheel wheel) {
      return this.carState.getSpringRate(wheel);
   }

   public final float getWingDamage(Wheel wheel) {
      return this.carState.getTyreTempCelsius(wheel);
   }

   public final float getTyreSurfaceTemp(Wheel wheel) {
      return this.carState.getTyreStiffness(wheel);
   }
}
