/*
 * Accumulates driving statistics for a run of telemetry packets and renders them as a multi-line
 * text report. Each addSample call compares a previous packet with the current one. It adds
 * counts, elapsed time and distance for pedal states, keeps running minima and maxima for many
 * per-corner readings, and passes the pair on to one FlightStats per gear and one SegmentStats per
 * fuel-mix mode. describe reads these fields back and turns counts into percentages of
 * sampleCount. Every describe call reuses one StringBuilder and one DecimalFormat held by the
 * instance, so two calls running at once on the same object would overwrite each other's text.
 */
package app.metrics;

import app.race.TelemetryPacket;
import telemetry.AppSettings;

import java.text.DecimalFormat;

public final class DriveStats {
   /**
    * Threshold that a throttle or brake reading must reach to count as full. The same value is
    * used for full throttle, full brake and the steering-on-full-brake test.
    */
   private double fullPedal = 97.0D;
   private int brakeCount = 0;
   private double brakeTime = 0.0D;
   private double brakeDelta = 0.0D;
   private double brakeSum = 0.0D;
   private int throttleCount = 0;
   private double throttleTime = 0.0D;
   private double throttleDelta = 0.0D;
   private double throttleSum = 0.0D;
   private int freeRollCount = 0;
   private double freeRollTime = 0.0D;
   private double freeRollDelta = 0.0D;
   private int fullThrottleCount = 0;
   private double fullThrottleTime = 0.0D;
   private double fullThrottleDelta = 0.0D;
   private int fullBrakeCount = 0;
   private double fullBrakeTime = 0.0D;
   private double fullBrakeDelta = 0.0D;
   private int throttleAndBrakeCount = 0;
   private int steerOnFullBrakeCount = 0;
   /**
    * minRpm starts at 15000 and maxRpm at 0, so the first sample's engine revs replace maxRpm when
    * positive and replace minRpm when below 15000.
    */
   private double minRpm = 15000.0D;
   private double maxRpm = 0.0D;
   private double sumRpm = 0.0D;
   private double sumSpeed = 0.0D;
   /**
    * describe treats the starting value of 400 as "no speed seen". The speed line is printed only
    * after some sample has lowered minSpeed below it.
    */
   private double minSpeed = 400.0D;
   private double maxSpeed = 0.0D;
   /**
    * maxSteerLeft rises to the largest steer value and maxSteerRight falls to the smallest. For
    * example, steer readings of 0.3 and -0.4 leave them at 0.3 and -0.4, and describe prints them
    * as 0.3 and 0.4 because it negates the right-hand value.
    */
   private double maxSteerLeft = -1000.0D;
   private double maxSteerRight = 1000.0D;
   private int sampleCount = 0;
   private int gearShiftCount = 0;
   private int reverseCount = 0;
   private int neutralCount = 0;
   private int gear1Count = 0;
   private int gear2Count = 0;
   private int gear3Count = 0;
   private int gear4Count = 0;
   private int gear5Count = 0;
   private int gear6Count = 0;
   private int gear7Count = 0;
   private int gear8Count = 0;
   private int gear9Count = 0;
   private double maxWheelSpinRearLeft = 0.0D;
   private double maxWheelSpinRearRight = 0.0D;
   private double maxWheelSpinFrontLeft = 0.0D;
   private double maxWheelSpinFrontRight = 0.0D;
   /**
    * These four minima start at 0, unlike the other per-corner minima, which start at 1000. They
    * only move when a reading below zero arrives.
    */
   private double minWheelSpinRearLeft = 0.0D;
   private double minWheelSpinRearRight = 0.0D;
   private double minWheelSpinFrontLeft = 0.0D;
   private double minWheelSpinFrontRight = 0.0D;
   private double maxSlipRearLeft = 0.0D;
   private double maxSlipRearRight = 0.0D;
   private double maxSlipFrontLeft = 0.0D;
   private double maxSlipFrontRight = 0.0D;
   /**
    * Minima start at 1000 and maxima at 0, so the first reading below or above those bounds
    * replaces them.
    */
   private double minSlipRearLeft = 1000.0D;
   private double minSlipRearRight = 1000.0D;
   private double minSlipFrontLeft = 1000.0D;
   private double minSlipFrontRight = 1000.0D;
   private double maxLoadRearLeft = 0.0D;
   private double maxLoadRearRight = 0.0D;
   private double maxLoadFrontLeft = 0.0D;
   private double maxLoadFrontRight = 0.0D;
   private double minLoadRearLeft = 1000.0D;
   private double minLoadRearRight = 1000.0D;
   private double minLoadFrontLeft = 1000.0D;
   private double minLoadFrontRight = 1000.0D;
   private double maxTempRearLeft = 0.0D;
   private double maxTempRearRight = 0.0D;
   private double maxTempFrontLeft = 0.0D;
   private double maxTempFrontRight = 0.0D;
   private double minTempRearLeft = 1000.0D;
   private double minTempRearRight = 1000.0D;
   private double minTempFrontLeft = 1000.0D;
   private double minTempFrontRight = 1000.0D;
   private double wheelSpinSumRearLeft = 0.0D;
   private int wheelSpinCountRearLeft = 0;
   private double wheelSpinSumRearRight = 0.0D;
   private int wheelSpinCountRearRight = 0;
   private double lastAccelX = 0.0D;
   private double lastAccelY = 0.0D;
   private double lastAccelZ = 0.0D;
   private double totalYawChange = 0.0D;
   /**
    * Starts at -1, so getPeakSpeed reports 0 until a positive reading has been stored.
    */
   private double peakSpeed = -1.0D;
   private double brakeLagOffset = 0.5D;
   /**
    * Both of these are doubles used as plain counters; addSample adds one for each matching
    * sample.
    */
   private double wheelSpinEventCount = 0.0D;
   private double lowSpeedBrakeCount = 0.0D;
   private double accelXDelta = 0.0D;
   private double accelYDelta = 0.0D;
   private double accelZDelta = 0.0D;
   /**
    * One FlightStats per gear position, from reverse (-1) and neutral (0) up to ninth. Each one
    * receives only the packet pairs whose current gear matches it.
    */
   private app.metrics.FlightStats reverseStats;
   private app.metrics.FlightStats neutralStats;
   private app.metrics.FlightStats gear1Stats;
   private app.metrics.FlightStats gear2Stats;
   private app.metrics.FlightStats gear3Stats;
   private app.metrics.FlightStats gear4Stats;
   private app.metrics.FlightStats gear5Stats;
   private app.metrics.FlightStats gear6Stats;
   private app.metrics.FlightStats gear7Stats;
   private app.metrics.FlightStats gear8Stats;
   private app.metrics.FlightStats gear9Stats;
   private double fuelUsed= 0.0D;
   /**
    * Thirteen SegmentStats, one for each fuel-mix mode from 0 to 12. Each is built with its own
    * index, and it compares that index with the packets' mode before counting a pair.
    */
   private app.metrics.SegmentStats segmentStats0;
   private app.metrics.SegmentStats segmentStats1;
   private app.metrics.SegmentStats segmentStats2;
   private app.metrics.SegmentStats segmentStats3;
   private app.metrics.SegmentStats segmentStats4;
   private app.metrics.SegmentStats segmentStats5;
   private app.metrics.SegmentStats segmentStats6;
   private app.metrics.SegmentStats segmentStats7;
   private app.metrics.SegmentStats segmentStats8;
   private app.metrics.SegmentStats segmentStats9;
   private app.metrics.SegmentStats segmentStats10;
   private app.metrics.SegmentStats segmentStats11;
   private app.metrics.SegmentStats segmentStats12;

   public DriveStats() {
      super();
      this.reverseStats = new app.metrics.FlightStats();
      this.neutralStats = new app.metrics.FlightStats();
      this.gear1Stats = new app.metrics.FlightStats();
      this.gear2Stats = new app.metrics.FlightStats();
      this.gear3Stats = new app.metrics.FlightStats();
      this.gear4Stats = new app.metrics.FlightStats();
      this.gear5Stats = new app.metrics.FlightStats();
      this.gear6Stats = new app.metrics.FlightStats();
      this.gear7Stats = new app.metrics.FlightStats();
      this.gear8Stats = new app.metrics.FlightStats();
      this.gear9Stats = new app.metrics.FlightStats();
      this.sampleCount = 0;
      this.segmentStats0 = new app.metrics.SegmentStats(0);
      this.segmentStats1 = new app.metrics.SegmentStats(1);
      this.segmentStats2 = new app.metrics.SegmentStats(2);
      this.segmentStats3 = new app.metrics.SegmentStats(3);
      this.segmentStats4 = new app.metrics.SegmentStats(4);
      this.segmentStats5 = new app.metrics.SegmentStats(5);
      this.segmentStats6 = new app.metrics.SegmentStats(6);
      this.segmentStats7 = new app.metrics.SegmentStats(7);
      this.segmentStats8 = new app.metrics.SegmentStats(8);
      this.segmentStats9 = new app.metrics.SegmentStats(9);
      this.segmentStats10 = new app.metrics.SegmentStats(10);
      this.segmentStats11 = new app.metrics.SegmentStats(11);
      this.segmentStats12 = new app.metrics.SegmentStats(12);
   }

   /**
    * SegmentStats counts a pair only when the current packet's getDistance exceeds this value.
    * Because the field is static and not final, every instance shares it.
    */
   static int lowGearLimit = -10000;
   /**
    * Written by SegmentStats.addSample, so it is shared by all DriveStats instances and reflects
    * only the most recent segment call: true when fuel remaining rose between that call's two
    * packets.
    */
   static boolean discontinuity = false;

   public static boolean isDiscontinuity() {
      return discontinuity;
   }

   /**
    * Maps a fuel-mix mode to its SegmentStats. Because default shares the case 1 branch, any value
    * outside 0 to 12 (for example -1 or 13) returns segmentStats1.
    */
   public final app.metrics.SegmentStats getSegmentStats(int type) {
      switch (type) {
      case 0:
         return this.segmentStats0;
      case 1:
      default:
         return this.segmentStats1;
      case 2:
         return this.segmentStats2;
      case 3:
         return this.segmentStats3;
      case 4:
         return this.segmentStats4;
      case 5:
         return this.segmentStats5;
      case 6:
         return this.segmentStats6;
      case 7:
         return this.segmentStats7;
      case 8:
         return this.segmentStats8;
      case 9:
         return this.segmentStats9;
      case 10:
         return this.segmentStats10;
      case 11:
         return this.segmentStats11;
      case 12:
         return this.segmentStats12;
      }
   }

   /**
    * A null current packet returns with nothing changed. previous is dereferenced without a check,
    * so it must be non-null whenever current is.
    */
   public final void addSample(TelemetryPacket previous,  TelemetryPacket current) {
      if (current == null) {
         return;
      } else {
         if (this.sampleCount == 0) {
            current.getFuelRemaining();
         }

         // peakSpeed keeps the largest getFuelRemaining value seen across samples.
         if (this.peakSpeed < current.getFuelRemaining()) {
            this.peakSpeed = current.getFuelRemaining();
         }

         // Only decreases are summed. For example, 50.0 followed by 49.8 adds 0.2, while a rise
         // from 49.8 to 60.0 adds nothing.
         if (previous.getFuelRemaining() > current.getFuelRemaining()) {
            this.fuelUsed += (double)(previous.getFuelRemaining() - current.getFuelRemaining());
         }

         // sampleCount is the denominator for every percentage in describe, so it is raised once
         // for each non-null sample, before any of the per-state counters.
         ++this.sampleCount;
         // Stays 0 when lap time did not increase. For example, a previous time of 92.4 and a
         // current time of 0.1 at a lap change add no time, rather than a negative amount.
         double timeDelta = 0.0D;
         if (current.getLapTime() > previous.getLapTime()) {
            timeDelta = current.getLapTime() - previous.getLapTime();
         }

         // Distance is taken as an absolute difference. A move from 100 to 95 adds 5, the same as
         // a move from 95 to 100.
         double distanceDelta;
         if (current.getLapDistance() > previous.getLapDistance()) {
            distanceDelta = current.getLapDistance() - previous.getLapDistance();
         } else {
            distanceDelta = previous.getLapDistance() - current.getLapDistance();
         }

         this.totalYawChange += distanceDelta;
         if (current.getThrottle() > 0.01F) {
            ++this.throttleCount;
            this.throttleSum += (double)current.getThrottle();
            this.throttleTime += timeDelta;
            this.throttleDelta += distanceDelta;
         }

         if (current.getBrake() > 0.01F) {
            ++this.brakeCount;
            this.brakeSum += (double)current.getBrake();
            this.brakeTime += timeDelta;
            this.brakeDelta += distanceDelta;
         }

         // Free roll needs all three inputs below 0.01. A reading of exactly 0.01 counts neither
         // as on throttle (which needs > 0.01) nor as free roll.
         if (current.getThrottle() < 0.01F && current.getBrake() < 0.01F && current.getHandbrake() < 0.01F) {
            ++this.freeRollCount;
            this.freeRollTime += timeDelta;
            this.freeRollDelta += distanceDelta;
         }

         // The full-brake and full-throttle tests are independent, so one sample can count as
         // both. Both use >=, so a reading equal to fullPedal counts as full.
         if (current.getBrake() >= this.fullPedal) {
            ++this.fullBrakeCount;
            this.fullBrakeTime += timeDelta;
            this.fullBrakeDelta += distanceDelta;
         }

         if (current.getThrottle() >= this.fullPedal) {
            ++this.fullThrottleCount;
            this.fullThrottleTime += timeDelta;
            this.fullThrottleDelta += distanceDelta;
         }

         // A bitwise AND of two 0/1 flags: the result is 1 only when the brake is at or above
         // fullPedal and the steer magnitude is above 0.02.
         int steeringOnFullBrake = (current.getBrake() >= this.fullPedal ? 1 : 0) & (Math.abs(current.getSteer()) > 0.02D ? 1 : 0);
         if (steeringOnFullBrake != 0) {
            ++this.steerOnFullBrakeCount;
         }

         if (current.getBrake() > 0.01F && current.getThrottle() > 0.01F) {
            ++this.throttleAndBrakeCount;
         }

         // The comparisons here are inverted on purpose: maxSteerRight records the lowest steer
         // value, as set up by its 1000 starting value.
         if (this.maxSteerRight > current.getSteer()) {
            this.maxSteerRight = current.getSteer();
         }

         if (this.maxSteerLeft < current.getSteer()) {
            this.maxSteerLeft = current.getSteer();
         }

         // Any change of gear counts, including a change into or out of neutral. For example, 3 ->
         // 0 -> 4 over three samples counts as two shifts.
         if (current.getGear() != previous.getGear()) {
            ++this.gearShiftCount;
         }

         if (this.minRpm > current.getEngineRevs()) {
            this.minRpm = current.getEngineRevs();
         }

         if (this.maxRpm < current.getEngineRevs()) {
            this.maxRpm = current.getEngineRevs();
         }

         if (this.minSpeed > current.getSpeed()) {
            this.minSpeed = current.getSpeed();
         }

         if (this.maxSpeed < current.getSpeed()) {
            this.maxSpeed = current.getSpeed();
         }

         this.sumRpm += (double)current.getEngineRevs();
         this.sumSpeed += (double)current.getSpeed();
         if (this.sampleCount == 1) {
            current.getFuelRemaining();
         }

         current.getFuelRemaining();
         // 0.5 marks the offset as not yet taken from a sample
         if (this.brakeLagOffset == 0.5D) {
            // The 0.5 sentinel is rechecked on every call, so this value is replaced only while it
            // still equals 0.5.
            this.brakeLagOffset = current.getLapFraction() - current.getLap();
         }

         // Gears -1 to 9 each raise their own counter and update their own FlightStats. Any other
         // gear value matches no case, so the sample is left out of every per-gear figure.
         switch (current.getGear()) {
         case -1:
            ++this.reverseCount;
            this.reverseStats.update(previous, current);
            break;
         case 0:
            ++this.neutralCount;
            this.neutralStats.update(previous, current);
            break;
         case 1:
            ++this.gear1Count;
            this.gear1Stats.update(previous, current);
            break;
         case 2:
            ++this.gear2Count;
            this.gear2Stats.update(previous, current);
            break;
         case 3:
            ++this.gear3Count;
            this.gear3Stats.update(previous, current);
            break;
         case 4:
            ++this.gear4Count;
            this.gear4Stats.update(previous, current);
            break;
         case 5:
            ++this.gear5Count;
            this.gear5Stats.update(previous, current);
            break;
         case 6:
            ++this.gear6Count;
            this.gear6Stats.update(previous, current);
            break;
         case 7:
            ++this.gear7Count;
            this.gear7Stats.update(previous, current);
            break;
         case 8:
            ++this.gear8Count;
            this.gear8Stats.update(previous, current);
            break;
         case 9:
            ++this.gear9Count;
            this.gear9Stats.update(previous, current);
         }

         // Only the SegmentStats for the current mode sees the pair. A mode outside 0 to 12
         // reaches none of them, which also leaves DriveStats.discontinuity at whatever the last
         // segment call set.
         switch (current.getFuelMixMode()) {
         case 0:
            this.segmentStats0.addSample(previous, current);
            break;
         case 1:
            this.segmentStats1.addSample(previous, current);
            break;
         case 2:
            this.segmentStats2.addSample(previous, current);
            break;
         case 3:
            this.segmentStats3.addSample(previous, current);
            break;
         case 4:
            this.segmentStats4.addSample(previous, current);
            break;
         case 5:
            this.segmentStats5.addSample(previous, current);
            break;
         case 6:
            this.segmentStats6.addSample(previous, current);
            break;
         case 7:
            this.segmentStats7.addSample(previous, current);
            break;
         case 8:
            this.segmentStats8.addSample(previous, current);
            break;
         case 9:
            this.segmentStats9.addSample(previous, current);
            break;
         case 10:
            this.segmentStats10.addSample(previous, current);
            break;
         case 11:
            this.segmentStats11.addSample(previous, current);
            break;
         case 12:
            this.segmentStats12.addSample(previous, current);
         }

         // The maxWheelSpin and minWheelSpin fields take suspension positions. Each
         // RearLeft/RearRight field is fed the front corner's reading and each
         // FrontLeft/FrontRight field the rear corner's.
         if (this.maxWheelSpinRearLeft < current.getSuspPosFrontLeft()) {
            this.maxWheelSpinRearLeft = current.getSuspPosFrontLeft();
         }

         if (this.maxWheelSpinRearRight < current.getSuspPosFrontRight()) {
            this.maxWheelSpinRearRight = current.getSuspPosFrontRight();
         }

         if (this.maxWheelSpinFrontLeft < current.getSuspPosRearLeft()) {
            this.maxWheelSpinFrontLeft = current.getSuspPosRearLeft();
         }

         if (this.maxWheelSpinFrontRight < current.getSuspPosRearRight()) {
            this.maxWheelSpinFrontRight = current.getSuspPosRearRight();
         }

         if (this.minWheelSpinRearLeft > current.getSuspPosFrontLeft()) {
            this.minWheelSpinRearLeft = current.getSuspPosFrontLeft();
         }

         if (this.minWheelSpinRearRight > current.getSuspPosFrontRight()) {
            this.minWheelSpinRearRight = current.getSuspPosFrontRight();
         }

         if (this.minWheelSpinFrontLeft > current.getSuspPosRearLeft()) {
            this.minWheelSpinFrontLeft = current.getSuspPosRearLeft();
         }

         if (this.minWheelSpinFrontRight > current.getSuspPosRearRight()) {
            this.minWheelSpinFrontRight = current.getSuspPosRearRight();
         }

         // The Slip fields take brake temperatures, with the same front/rear crossing as the
         // fields above.
         if (this.maxSlipRearLeft < current.getBrakeTempFrontLeft()) {
            this.maxSlipRearLeft = current.getBrakeTempFrontLeft();
         }

         if (this.maxSlipRearRight < current.getBrakeTempFrontRight()) {
            this.maxSlipRearRight = current.getBrakeTempFrontRight();
         }

         if (this.maxSlipFrontLeft < current.getBrakeTempRearLeft()) {
            this.maxSlipFrontLeft = current.getBrakeTempRearLeft();
         }

         if (this.maxSlipFrontRight < current.getBrakeTempRearRight()) {
            this.maxSlipFrontRight = current.getBrakeTempRearRight();
         }

         if (this.minSlipRearLeft > current.getBrakeTempFrontLeft()) {
            this.minSlipRearLeft = current.getBrakeTempFrontLeft();
         }

         if (this.minSlipRearRight > current.getBrakeTempFrontRight()) {
            this.minSlipRearRight = current.getBrakeTempFrontRight();
         }

         if (this.minSlipFrontLeft > current.getBrakeTempRearLeft()) {
            this.minSlipFrontLeft = current.getBrakeTempRearLeft();
         }

         if (this.minSlipFrontRight > current.getBrakeTempRearRight()) {
            this.minSlipFrontRight = current.getBrakeTempRearRight();
         }

         // The Temp fields take tyre pressures, again with rear-named fields fed front readings.
         if (this.maxTempRearLeft < current.getTyrePressureFrontLeft()) {
            this.maxTempRearLeft = current.getTyrePressureFrontLeft();
         }

         if (this.maxTempRearRight < current.getTyrePressureFrontRight()) {
            this.maxTempRearRight = current.getTyrePressureFrontRight();
         }

         if (this.maxTempFrontLeft < current.getTyrePressureRearLeft()) {
            this.maxTempFrontLeft = current.getTyrePressureRearLeft();
         }

         if (this.maxTempFrontRight < current.getTyrePressureRearRight()) {
            this.maxTempFrontRight = current.getTyrePressureRearRight();
         }

         if (this.minTempRearLeft > current.getTyrePressureFrontLeft()) {
            this.minTempRearLeft = current.getTyrePressureFrontLeft();
         }

         if (this.minTempRearRight > current.getTyrePressureFrontRight()) {
            this.minTempRearRight = current.getTyrePressureFrontRight();
         }

         if (this.minTempFrontLeft > current.getTyrePressureRearLeft()) {
            this.minTempFrontLeft = current.getTyrePressureRearLeft();
         }

         if (this.minTempFrontRight > current.getTyrePressureRearRight()) {
            this.minTempFrontRight = current.getTyrePressureRearRight();
         }

         // The Load fields take tyre temperatures, again with rear-named fields fed front
         // readings.
         if (this.maxLoadRearLeft < current.getTyreTempFrontLeft()) {
            this.maxLoadRearLeft = current.getTyreTempFrontLeft();
         }

         if (this.maxLoadRearRight < current.getTyreTempFrontRight()) {
            this.maxLoadRearRight = current.getTyreTempFrontRight();
         }

         if (this.maxLoadFrontLeft < current.getTyreTempRearLeft()) {
            this.maxLoadFrontLeft = current.getTyreTempRearLeft();
         }

         if (this.maxLoadFrontRight < current.getTyreTempRearRight()) {
            this.maxLoadFrontRight = current.getTyreTempRearRight();
         }

         // Readings of zero or below are skipped, so a corner that only ever reports 0 keeps its
         // starting minimum of 1000 instead of dropping to 0.
         if (this.minLoadRearLeft > current.getTyreTempFrontLeft() && current.getTyreTempFrontLeft() > 0.0F) {
            this.minLoadRearLeft = current.getTyreTempFrontLeft();
         }

         if (this.minLoadRearRight > current.getTyreTempFrontRight() && current.getTyreTempFrontRight() > 0.0F) {
            this.minLoadRearRight = current.getTyreTempFrontRight();
         }

         if (this.minLoadFrontLeft > current.getTyreTempRearLeft() && current.getTyreTempRearLeft() > 0.0F) {
            this.minLoadFrontLeft = current.getTyreTempRearLeft();
         }

         if (this.minLoadFrontRight > current.getTyreTempRearRight() && current.getTyreTempRearRight() > 0.0F) {
            this.minLoadFrontRight = current.getTyreTempRearRight();
         }

         // Only positive rear speed deltas are summed and counted. describe divides each sum by
         // its count to give the average positive delta for that wheel.
         if (current.getRearLeftSpeedDelta() > 0.0F) {
            this.wheelSpinSumRearLeft += (double)current.getRearLeftSpeedDelta();
            ++this.wheelSpinCountRearLeft;
         }

         if (current.getRearRightSpeedDelta() > 0.0F) {
            this.wheelSpinSumRearRight += (double)current.getRearRightSpeedDelta();
            ++this.wheelSpinCountRearRight;
         }

         // lowSpeedBrakeCount counts samples where getCanUseDrs is 1 and the brake is below 0.01.
         if (current.getCanUseDrs() == 1 && current.getBrake() < 0.01F) {
            ++this.lowSpeedBrakeCount;
         }

         // wheelSpinEventCount counts samples where getDrs is 1.
         if (current.getDrs() == 1) {
            ++this.wheelSpinEventCount;
         }

         // Each running total adds the change since the last sample. Because the lastAccel fields
         // start at 0, the sum telescopes to the latest reading. For example, readings of 10, 15
         // and 12 add 10, 5 and -3, giving 12.
         this.accelXDelta += current.getMguHHarvested() - this.lastAccelX;
         this.accelYDelta += current.getMguKHarvested() - this.lastAccelY;
         this.accelZDelta += current.getErsSpent() - this.lastAccelZ;
         // The last values must be stored after the deltas are added. Storing them first would
         // make every following delta zero.
         this.lastAccelX = current.getMguHHarvested();
         this.lastAccelY = current.getMguKHarvested();
         this.lastAccelZ = current.getErsSpent();
         current.getLapTime();
         current.getLapDistance();
         return;
      }
   }

   /**
    * This and the next three time getters return 0 before any sample has been taken, otherwise the
    * accumulated seconds.
    */
   private double getThrottleTime() {
      return this.sampleCount > 0 ? this.throttleTime : 0.0D;
   }

   private double getFullThrottleTime() {
      return this.sampleCount > 0 ? this.fullThrottleTime : 0.0D;
   }

   private double getBrakeTime() {
      return this.sampleCount > 0 ? this.brakeTime : 0.0D;
   }

   private double getFullBrakeTime() {
      return this.sampleCount > 0 ? this.fullBrakeTime : 0.0D;
   }

   /**
    * For example, 5 reverse samples out of 200 give 2.5.
    */
   private double getReversePercent() {
      return this.sampleCount > 0 ? 100.0D * this.reverseCount / this.sampleCount : 0.0D;
   }

   private double getNeutralPercent() {
      return this.sampleCount > 0 ? 100.0D * this.neutralCount / this.sampleCount : 0.0D;
   }

   /**
    * The percentage comes from the FlightStats' getCountHigh divided by all samples, not by the
    * gear's own counter. For example, a countHigh of 50 over 400 samples gives 12.5.
    */
   private double gearPercent(app.metrics.FlightStats stats) {
      return this.sampleCount > 0 ? 100.0D * stats.getCountHigh() / this.sampleCount : 0.0D;
   }

   /**
    * Clamps the -1 starting value, and any non-positive stored value, to 0.
    */
   public final double getPeakSpeed() {
      return this.peakSpeed > 0.0D ? this.peakSpeed : 0.0D;
   }

   public final app.metrics.FlightStats getReverseStats() {
      return this.reverseStats;
   }

   public final app.metrics.FlightStats getNeutralStats() {
      return this.neutralStats;
   }

   public final app.metrics.FlightStats getGear1Stats() {
      return this.gear1Stats;
   }

   public final app.metrics.FlightStats getGear2Stats() {
      return this.gear2Stats;
   }

   public final app.metrics.FlightStats getGear3Stats() {
      return this.gear3Stats;
   }

   public final app.metrics.FlightStats getGear4Stats() {
      return this.gear4Stats;
   }

   public final app.metrics.FlightStats getGear5Stats() {
      return this.gear5Stats;
   }

   public final app.metrics.FlightStats getGear6Stats() {
      return this.gear6Stats;
   }

   public final app.metrics.FlightStats getGear7Stats() {
      return this.gear7Stats;
   }

   public final app.metrics.FlightStats getGear8Stats() {
      return this.gear8Stats;
   }

   public final app.metrics.FlightStats getGear9Stats() {
      return this.gear9Stats;
   }

   /**
    * Instance-owned buffers shared by describe and formatGearLine. describe clears the builder and
    * resets the fraction digits each time it starts.
    */
   private StringBuilder sb = new StringBuilder();
   private DecimalFormat fmt = new DecimalFormat();

   public final String describe() {
      this.sb.setLength(0);
      this.fmt.setMaximumFractionDigits(1);
      this.fmt.setMinimumFractionDigits(1);
      // A time suffix is appended only when the accumulated time is positive. For example, 30
      // throttle samples out of 120 print "25.0% ".
      this.sb.append("\nOn throttle: ").append(this.fmt.format(this.sampleCount > 0 ? 100.0F * this.throttleCount / this.sampleCount : 0.0D)).append("% ");
      if (this.getThrottleTime() > 0.0D) {
         this.sb.append(this.fmt.format(this.getThrottleTime())).append("s");
      }

      this.sb.append("\nOn full throttle: ").append(this.fmt.format(this.sampleCount > 0 ? 100.0D * this.fullThrottleCount / this.sampleCount : 0.0D)).append("% ");
      if (this.getFullThrottleTime() > 0.0D) {
         this.sb.append(this.fmt.format(this.getFullThrottleTime())).append("s");
      }

      // The average is taken over on-throttle samples only. For example, readings of 50 and 100
      // give 75.0; with no on-throttle samples it prints 0.0.
      this.sb.append("\nAverage throttle: ").append(this.fmt.format(this.sampleCount > 0 && this.throttleCount > 0 ? this.throttleSum / this.throttleCount : 0.0D)).append("%");
      this.sb.append("\n");
      this.sb.append("\nOn brake: ").append(this.fmt.format(this.sampleCount > 0 ? 100.0D * this.brakeCount / this.sampleCount : 0.0D)).append("% ");
      if (this.getBrakeTime() > 0.0D) {
         this.sb.append(this.fmt.format(this.getBrakeTime())).append("s");
      }

      this.sb.append("\nOn full brake: ").append(this.fmt.format(this.sampleCount > 0 ? 100.0D * this.fullBrakeCount / this.sampleCount : 0.0D)).append("% ");
      if (this.getFullBrakeTime() > 0.0D) {
         this.sb.append(this.fmt.format(this.getFullBrakeTime())).append("s");
      }

      // The share of braking samples that reached full brake. For example, 10 full-brake samples
      // out of 40 braking samples give 25.0.
      this.sb.append("\nWhen braking, full brake: ").append(this.fmt.format(this.sampleCount > 0 && this.brakeCount > 0 ? 100.0D * this.fullBrakeCount / this.brakeCount : 0.0D)).append("%");
      this.sb.append("\nAverage brake: ").append(this.fmt.format(this.sampleCount > 0 && this.brakeCount > 0 ? this.brakeSum / this.brakeCount : 0.0D)).append("%");
      this.sb.append("\n");
      // Unlike the throttle and brake lines, this line always prints both time and distance, even
      // when they are 0.
      this.sb.append("\nOn free roll: ").append(this.fmt.format(this.sampleCount > 0 ? 100.0D * this.freeRollCount / this.sampleCount : 0.0D)).append("% ")
            .append(this.fmt.format(this.sampleCount > 0 ? this.freeRollTime : 0.0D)).append("s ").append(this.fmt.format(this.sampleCount > 0 ? this.freeRollDelta : 0.0D))
            .append("m");
      this.sb.append("\nSteering on full brake: ")
            .append(this.fmt.format(this.sampleCount > 0 ? 100.0D * this.steerOnFullBrakeCount / this.sampleCount : 0.0D)).append("%");
      this.sb.append("\nThrottle & brake: ").append(this.fmt.format(this.sampleCount > 0 ? 100.0D * this.throttleAndBrakeCount / this.sampleCount : 0.0D))
            .append("%");
      this.sb.append("\n");
      this.sb.append("\nMax Steer (left): ").append(this.fmt.format(this.maxSteerLeft)).append("%");
      this.sb.append("\nMax Steer (right): ").append(this.fmt.format(-this.maxSteerRight)).append("%");
      this.sb.append("\nGear shifts: ").append(this.fmt.format(this.gearShiftCount));

      // The fuel line appears only when addSample recorded some drop in fuel remaining.
      if (this.fuelUsed > 0.0D) {
         this.sb.append("\n");
         this.sb.append("Fuel usage: ").append(this.fmt.format(this.fuelUsed));
      }

      this.sb.append("\n");
      this.sb.append("\nWheel spin Rear left: ").append(this.fmt.format(this.wheelSpinCountRearLeft > 0 ? this.wheelSpinSumRearLeft / this.wheelSpinCountRearLeft : 0.0D));
      this.sb.append("\nWheel spin Rear right: ").append(this.fmt.format(this.wheelSpinCountRearRight > 0 ? this.wheelSpinSumRearRight / this.wheelSpinCountRearRight : 0.0D));
      if (this.minSpeed < 400.0D) {
         this.sb.append("\n");
         if (AppSettings.isUseMph()) {
            // Divides by the kilometres in a mile to convert from km/h. For example, 160.934
            // prints as 160.9 / 1.60934 = 100.0.
            this.sb.append("\nSpeed: ").append(this.fmt.format(this.minSpeed / 1.60934D)).append(" -> ").append(this.fmt.format(this.maxSpeed / 1.60934D));
         } else {
            this.sb.append("\nSpeed: ").append(this.fmt.format(this.minSpeed)).append(" -> ").append(this.fmt.format(this.maxSpeed));
         }
      }

      this.sb.append("\n");
      this.sb.append("\nGear Usage with Full Throttle (>").append(this.fmt.format(90.0D)).append("%)");
      this.sb.append("\n");
      // The first formatGearLine call sets the minimum fraction digits to 0 and leaves it there.
      // From this point on, whole numbers in the report drop the trailing ".0".
      this.sb.append("\n8th gear ").append(this.formatGearLine(this.gear8Stats, this.gearPercent(this.gear8Stats)));
      this.sb.append("\n7th gear ").append(this.formatGearLine(this.gear7Stats, this.gearPercent(this.gear7Stats)));
      this.sb.append("\n6th gear ").append(this.formatGearLine(this.gear6Stats, this.gearPercent(this.gear6Stats)));
      this.sb.append("\n5th gear ").append(this.formatGearLine(this.gear5Stats, this.gearPercent(this.gear5Stats)));
      this.sb.append("\n4th gear ").append(this.formatGearLine(this.gear4Stats, this.gearPercent(this.gear4Stats)));
      this.sb.append("\n3rd gear ").append(this.formatGearLine(this.gear3Stats, this.gearPercent(this.gear3Stats)));
      this.sb.append("\n2nd gear ").append(this.formatGearLine(this.gear2Stats, this.gearPercent(this.gear2Stats)));
      this.sb.append("\n1st gear ").append(this.formatGearLine(this.gear1Stats, this.gearPercent(this.gear1Stats)));
      // Neutral and reverse lines are added only when the extra-timing setting is on and their
      // share is above zero.
      if (AppSettings.isRaceTimingShowExtra()) {
         if (this.getNeutralPercent() > 0.0D) {
            this.sb.append("\nNeutral ").append(this.fmt.format(this.getNeutralPercent())).append("%");
         }

         if (this.getReversePercent() > 0.0D) {
            this.sb.append("\nReverse ").append(this.fmt.format(this.getReversePercent())).append("%");
         }
      }

      return this.sb.toString();
   }

   /**
    * Prints only the percentage when getMaxHighKmh is below 0.1; otherwise it adds the getMinN ->
    * getPeakN revs and, when positive, getHorizontalDist in seconds. For example, 12.0 prints as
    * "12%" because the call first drops the minimum fraction digits to 0.
    */
   private String formatGearLine(app.metrics.FlightStats stats, double percent) {
      this.fmt.setMinimumFractionDigits(0);
      return stats.getMaxHighKmh() < 0.1D ? this.fmt.format(percent) + "%"
            : this.fmt.format(percent) + "%: Revs  " + this.fmt.format(stats.getMinN()) + " -> " + this.fmt.format(stats.getPeakN())
                  + (stats.getHorizontalDist() > 0.0D ? ", " + this.fmt.format(stats.getHorizontalDist()) + "s" : "");
   }
}
