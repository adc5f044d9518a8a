/*
 * Holds one decoded snapshot of a 1289-byte telemetry record: 76 header floats, 24 single-byte
 * values, one more float, 5 more bytes, 20 per-car TelemetryData records of 45 bytes each, and 13
 * trailing floats. The byte constructor, toBytes, the float constructor and toFloatArray all walk
 * that same order, so a record can move between the byte form and a flat 479-float form.
 * toTelemetryPacket and toLegacyFloats map the values onto the app.race packet and channel
 * layouts. exportLapTable pushes the per-car records into RaceStore, and the two private passes it
 * finishes with read back the driver ids it has just stored.
 */
package telemetry2;

import codec.Bytes;
import game.TyreCompound;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;
import telemetry3.Wheel;
import telemetry8.Telemetry;
import app.race.TelemetryPacket;
import java.util.Arrays;
import java.util.HashMap;

public class CarData {
	
	/**
	 * Shared by every instance; each constructor bumps it once to hand out ids 0, 1, 2 and so on.
	 * The byte constructor does so right after its length check, the float constructor only after
	 * its last read, and the empty constructor after filling lapData, so a constructor that throws
	 * before that point leaves the count unchanged.
	 */
	private static long instanceCounter = 0;
	/**
	 * Copy of instanceCounter taken at construction; toString prints it and getId returns it.
	 */
	private final long id;
	
	/**
	 * Bytes 0..3 in the record and index 0 in the float form. Each scalar below keeps the same
	 * rank in both forms up to windSpeed: float k sits at bytes 4k..4k+3 and at index k, so
	 * rankIndex (k = 59) is at 236..239 and windSpeed (k = 75) at 300..303.
	 */
	private float time;
    
    private float lapTime;
    private float lapDistance;
    private float engineRevs;
    
    private float sector1Time;
    private float sector2Time;
    private float sector3Time;
    private float speedMs;
    private float gForceLateral;
    private float gForceLongitudinal;
    private float gForceVertical;
    private float fuelRemaining;
    private float fuelAtStart;
    private float maxRevs;
    private float minRevs;
    private float trackLength;
    private float kersLevel;
    /**
     * Four-slot arrays. The record lists wheels rear left, rear right, front left, front right;
     * each value lands in the slot Wheel.getIndex gives, and the Wheel-keyed getters read back
     * through the same mapping, so the slot numbers never need to match the wire order.
     */
    private float[] suspensionPosition = new float[4];
    private float[] suspensionVelocity = new float[4];
    private float[] suspensionAcceleration = new float[4];
    private float throttle;
    private float steer;
    private float brake;
    private float clutch;
    private float lap;
    private float racePosition;
    private float totalLaps;
    private float lapProgress;
    private float ersDeployed;
    private float boostLevel;
    private float pitStops;
    private float drsRange;
    private float tyreCompoundIndex;
    private float currentSector;
    private float brakeBias;
    private float tyreSetId;
    private float gapAhead;
    private float gapBehind;
    private float finishStatus;
    private float penaltySeconds;
    private float sectorTime1Raw;
    private float sectorTime2Raw;
    private float[] brakeTemperature = new float[4];
    private float[] tyreTemperature = new float[4];
    private float rankIndex;
    private float weatherCode;
    private float fuel;
    private float tyreWearRate;
    private float oilTemperature;
    private float turboPressure;
    private float ersMode;
    private float sectorNumber;
    private float fuelMix;
    private float pitStatus;
    private float safetyCarStatus;
    private float tyreAge;
    private float airTemperature;
    private float fuelCapacity;
    private float trackTemperature;
    private float brakeTempRaw;
    private float windSpeed;
    /**
     * One raw signed byte per wheel from bytes 304..307; the other byte arrays and byte fields
     * follow in order through byte 336, with engineTemperature the only float inside that run.
     */
    private byte[] suspensionDamage = new byte[4];
    private byte[] brakeDamage = new byte[4];
    private byte drsEnabled;
    private byte ersDeployMode;
    private byte gearboxMode;
    private byte mgukDeployMode;
    private byte[] tyreDamage = new byte[4];
    private byte pitLaneStatus;
    private byte lapsRemaining;
    private byte flagState;
    private byte weatherForecast;
    private byte safetyCar;
    private byte yellowFlag;
    private byte penalties;
    private byte pitStopWindow;
    /**
     * A float at bytes 328..331 between the byte fields; in the float form it is index 100, right
     * after the 24 values taken from bytes 304..327.
     */
    private float engineTemperature;
    private byte drsDetected;
    private byte pitLimiter;
    private byte driverStatus;
    private byte teamId;
    private byte playerIndex;
    /**
     * Fixed at 20 slots. Loops below hard-code 20, and getLapData, getPlayerDriverId and
     * exportLapTable index into it directly.
     */
    private TelemetryData[] lapData = new TelemetryData[20];
    /**
     * First of the 13 trailing floats, at bytes 1237..1240 and float index 466, after the 20 lap
     * records.
     */
    private float bestSector1Time;
    private float bestSector2Time;
    private float bestSector3Time;
    private float tyreSetLife;
    private float fuelPerLap;
    private float ersLap;
    private float[] wheelSpeed = new float[4];
    private float bestOverallLap;
    private float rivalGap;
    private float sessionTime;
 
    
    /**
     * Parses a full record. A length other than 1289 throws IllegalArgumentException naming the
     * actual length before any field is set or any id is handed out; a 1288-byte buffer fails with
     * "was 1288". Each float is decoded from its own 4-byte copy through Bytes.bytesToFloat, so
     * the byte order is whatever that codec uses.
     */
    public CarData(byte[] bytes) {
    	if (bytes.length != 1289) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1289 long, was " + bytes.length);
        }
    	
    	// The id is taken here, so a later failure inside a TelemetryData constructor still uses
    	// up a number.
    	this.id = instanceCounter++;
    	
    	this.time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 0, 4));
    	this.lapTime = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 4, 8));
    	this.lapDistance = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 8, 12));
    	this.engineRevs = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 12, 16));
    	
    	this.sector1Time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 16, 20));
    	this.sector2Time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 20, 24));
    	this.sector3Time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 24, 28));
    	this.speedMs = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 28, 32));
    	this.gForceLateral = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 32, 36));
    	this.gForceLongitudinal = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 36, 40));
    	this.gForceVertical = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 40, 44));
    	this.fuelRemaining = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 44, 48));
    	this.fuelAtStart = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 48, 52));
    	
    	this.maxRevs = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 52, 56));
    	this.minRevs = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 56, 60));
    	this.trackLength = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 60, 64));
    	this.kersLevel = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 64, 68));
    	
    	// Each per-wheel block uses the wire order rear left, rear right, front left, front right;
    	// this one covers bytes 68..83.
    	this.suspensionPosition[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 68, 72));
    	this.suspensionPosition[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 72, 76));
    	this.suspensionPosition[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 76, 80));
    	this.suspensionPosition[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 80, 84));
    	
    	this.suspensionVelocity[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 84, 88));
    	this.suspensionVelocity[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 88, 92));
    	this.suspensionVelocity[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 92, 96));
    	this.suspensionVelocity[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 96, 100));
    	
    	this.suspensionAcceleration[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 100, 104));
    	this.suspensionAcceleration[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 104, 108));
    	this.suspensionAcceleration[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 108, 112));
    	this.suspensionAcceleration[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 112, 116));

    	this.throttle = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 116, 120));
    	this.steer = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 120, 124));
    	this.brake = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 124, 128));
    	this.clutch = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 128, 132));
    	this.lap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 132, 136));
    	this.racePosition = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 136, 140));
    	this.totalLaps = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 140, 144));
    	this.lapProgress = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 144, 148));
    	this.ersDeployed = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 148, 152));
    	
    	this.boostLevel = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 152, 156));
    	this.pitStops = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 156, 160));
    	this.drsRange = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 160, 164));
    	this.tyreCompoundIndex = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 164, 168));
    	this.currentSector = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 168, 172));
    	this.brakeBias = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 172, 176));
    	this.tyreSetId = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 176, 180));
    	this.gapAhead = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 180, 184));
    	this.gapBehind = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 184, 188));
    	this.finishStatus = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 188, 192));
    	this.penaltySeconds = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 192, 196));
    	this.sectorTime1Raw = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 196, 200));
    	this.sectorTime2Raw = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 200, 204));
    	
    	this.brakeTemperature[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 204, 208));
    	this.brakeTemperature[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 208, 212));
    	this.brakeTemperature[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 212, 216));
    	this.brakeTemperature[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 216, 220));
    	
    	this.tyreTemperature[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 220, 224));
    	this.tyreTemperature[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 224, 228));
    	this.tyreTemperature[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 228, 232));
    	this.tyreTemperature[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 232, 236));
    	
    	this.rankIndex = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 236, 240));
    	this.weatherCode = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 240, 244));
    	this.fuel = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 244, 248));
    	this.tyreWearRate = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 248, 252));
    	this.oilTemperature = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 252, 256));
    	this.turboPressure = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 256, 260));
    	this.ersMode = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 260, 264));
    	this.sectorNumber = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 264, 268));
    	this.fuelMix = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 268, 272));
    	this.pitStatus = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 272, 276));
    	this.safetyCarStatus = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 276, 280));
    	this.tyreAge = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 280, 284));
    	this.airTemperature = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 284, 288));
    	this.fuelCapacity = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 288, 292));
    	this.trackTemperature= Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 292, 296));
    	this.brakeTempRaw= Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 296, 300));
    	this.windSpeed = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 300, 304));
    	
    	// Byte values are kept as they are, signed: a raw 200 is stored as -56, and toFloatArray
    	// later widens it to -56.0.
    	this.suspensionDamage[Wheel.REAR_LEFT.getIndex()] = bytes[304];
    	this.suspensionDamage[Wheel.REAR_RIGHT.getIndex()] = bytes[305];
    	this.suspensionDamage[Wheel.FRONT_LEFT.getIndex()] = bytes[306];
    	this.suspensionDamage[Wheel.FRONT_RIGHT.getIndex()] = bytes[307];
    	
    	this.brakeDamage[Wheel.REAR_LEFT.getIndex()] = bytes[308];
    	this.brakeDamage[Wheel.REAR_RIGHT.getIndex()] = bytes[309];
    	this.brakeDamage[Wheel.FRONT_LEFT.getIndex()] = bytes[310];
    	this.brakeDamage[Wheel.FRONT_RIGHT.getIndex()] = bytes[311];
    	
    	this.drsEnabled = bytes[312];
    	this.ersDeployMode = bytes[313];
    	this.gearboxMode = bytes[314];
    	this.mgukDeployMode = bytes[315];
    	
    	this.tyreDamage[Wheel.REAR_LEFT.getIndex()] = bytes[316];
    	this.tyreDamage[Wheel.REAR_RIGHT.getIndex()] = bytes[317];
    	this.tyreDamage[Wheel.FRONT_LEFT.getIndex()] = bytes[318];
    	this.tyreDamage[Wheel.FRONT_RIGHT.getIndex()] = bytes[319];
    	
    	this.pitLaneStatus = bytes[320];
    	this.lapsRemaining = bytes[321];
    	this.flagState = bytes[322];
    	this.weatherForecast = bytes[323];
    	this.safetyCar = bytes[324];
    	
    	this.yellowFlag = bytes[325];
    	this.penalties = bytes[326];
    	this.pitStopWindow = bytes[327];
    	// Read from 328..331, between the byte at 327 and the one at 332, which splits the
    	// single-byte run into 24 values and then 5.
    	this.engineTemperature = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 328, 332));
    	this.drsDetected = bytes[332];
    	this.pitLimiter = bytes[333];
    	this.driverStatus = bytes[334];
    	this.teamId = bytes[335];
    	this.playerIndex = bytes[336];

    	
    	// 20 cars, 45 bytes each
    	for (int i = 0; i < 20; i++) {
    		// Slot i takes the bytes from 337 + 45i up to, but not including, 337 + 45(i + 1).
    		// Slot 3 reads 472..516 and slot 19 ends at 1236, just before the trailing floats at
    		// 1237.
    		lapData[i] = new TelemetryData(Arrays.copyOfRange(bytes, 337 + i * 45, 337 + (i + 1) * 45));
    	}

    	// The 13 trailing floats sit at 1237 + 4k; the last one, sessionTime, ends exactly at byte
    	// 1288.
    	this.bestSector1Time= Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1237, 1241));
    	this.bestSector2Time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1241, 1245));
    	this.bestSector3Time= Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1245, 1249));
    	this.tyreSetLife = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1249, 1253));
    	
    	this.fuelPerLap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1253, 1257));
    	this.ersLap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1257, 1261));
    	this.wheelSpeed[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1261, 1265));
    	this.wheelSpeed[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1265, 1269));
    	this.wheelSpeed[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1269, 1273));
    	this.wheelSpeed[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1273, 1277));
    	
    	this.bestOverallLap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1277, 1281));
    	this.rivalGap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1281, 1285));
    	this.sessionTime = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 1285, 1289));
    }

    /**
     * Rebuilds an object from the flat form that toFloatArray produces, reading with a running
     * index in the same order. Nothing checks the length: fewer than 479 values throws
     * ArrayIndexOutOfBoundsException partway through, and any values past the 479th are ignored.
     */
    public CarData(float[] values)
    {
    	int count = 0;
    	
    	this.time = values[count++];
    	this.lapTime = values[count++];
    	this.lapDistance = values[count++];
    	this.engineRevs = values[count++];
    	
    	this.sector1Time = values[count++];
    	this.sector2Time = values[count++];
    	this.sector3Time = values[count++];
    	this.speedMs = values[count++];
    	this.gForceLateral = values[count++];
    	this.gForceLongitudinal = values[count++];
    	this.gForceVertical = values[count++];
    	this.fuelRemaining = values[count++];
    	this.fuelAtStart = values[count++];
    	
    	this.maxRevs = values[count++];
    	this.minRevs = values[count++];
    	this.trackLength = values[count++];
    	this.kersLevel = values[count++];
    	
    	this.suspensionPosition[Wheel.REAR_LEFT.getIndex()] = values[count++];
    	this.suspensionPosition[Wheel.REAR_RIGHT.getIndex()] = values[count++];
    	this.suspensionPosition[Wheel.FRONT_LEFT.getIndex()] = values[count++];
    	this.suspensionPosition[Wheel.FRONT_RIGHT.getIndex()] = values[count++];
    	
    	this.suspensionVelocity[Wheel.REAR_LEFT.getIndex()] = values[count++];
    	this.suspensionVelocity[Wheel.REAR_RIGHT.getIndex()] = values[count++];
    	this.suspensionVelocity[Wheel.FRONT_LEFT.getIndex()] = values[count++];
    	this.suspensionVelocity[Wheel.FRONT_RIGHT.getIndex()] = values[count++];
    	
    	this.suspensionAcceleration[Wheel.REAR_LEFT.getIndex()] = values[count++];
    	this.suspensionAcceleration[Wheel.REAR_RIGHT.getIndex()] = values[count++];
    	this.suspensionAcceleration[Wheel.FRONT_LEFT.getIndex()] = values[count++];
    	this.suspensionAcceleration[Wheel.FRONT_RIGHT.getIndex()] = values[count++];

    	this.throttle = values[count++];
    	this.steer = values[count++];
    	this.brake = values[count++];
    	this.clutch = values[count++];
    	this.lap = values[count++];
    	this.racePosition = values[count++];
    	this.totalLaps = values[count++];
    	this.lapProgress = values[count++];
    	this.ersDeployed = values[count++];
    	
    	this.boostLevel = values[count++];
    	this.pitStops = values[count++];
    	this.drsRange = values[count++];
    	this.tyreCompoundIndex = values[count++];
    	this.currentSector = values[count++];
    	this.brakeBias = values[count++];
    	this.tyreSetId = values[count++];
    	this.gapAhead = values[count++];
    	this.gapBehind = values[count++];
    	this.finishStatus = values[count++];
    	this.penaltySeconds = values[count++];
    	this.sectorTime1Raw = values[count++];
    	this.sectorTime2Raw = values[count++];
    	
    	this.brakeTemperature[Wheel.REAR_LEFT.getIndex()] = values[count++];
    	this.brakeTemperature[Wheel.REAR_RIGHT.getIndex()] = values[count++];
    	this.brakeTemperature[Wheel.FRONT_LEFT.getIndex()] = values[count++];
    	this.brakeTemperature[Wheel.FRONT_RIGHT.getIndex()] = values[count++];
    	
    	this.tyreTemperature[Wheel.REAR_LEFT.getIndex()] = values[count++];
    	this.tyreTemperature[Wheel.REAR_RIGHT.getIndex()] = values[count++];
    	this.tyreTemperature[Wheel.FRONT_LEFT.getIndex()] = values[count++];
    	this.tyreTemperature[Wheel.FRONT_RIGHT.getIndex()] = values[count++];
    	
    	this.rankIndex = values[count++];
    	this.weatherCode = values[count++];
    	this.fuel = values[count++];
    	this.tyreWearRate = values[count++];
    	this.oilTemperature = values[count++];
    	this.turboPressure = values[count++];
    	this.ersMode = values[count++];
    	this.sectorNumber = values[count++];
    	this.fuelMix = values[count++];
    	this.pitStatus = values[count++];
    	this.safetyCarStatus = values[count++];
    	this.tyreAge = values[count++];
    	this.airTemperature = values[count++];
    	this.fuelCapacity = values[count++];
    	this.trackTemperature = values[count++];
    	this.brakeTempRaw = values[count++];
    	this.windSpeed = values[count++];
    	
    	// The (byte) casts go through int, so fractions are dropped and values outside -128..127
    	// wrap: 3.9 gives 3 and 200.0 gives -56.
    	this.suspensionDamage[Wheel.REAR_LEFT.getIndex()] = (byte)values[count++];
    	this.suspensionDamage[Wheel.REAR_RIGHT.getIndex()] =(byte) values[count++];
    	this.suspensionDamage[Wheel.FRONT_LEFT.getIndex()] =(byte) values[count++];
    	this.suspensionDamage[Wheel.FRONT_RIGHT.getIndex()] = (byte)values[count++];
    	
    	this.brakeDamage[Wheel.REAR_LEFT.getIndex()] = (byte)values[count++];
    	this.brakeDamage[Wheel.REAR_RIGHT.getIndex()] = (byte)values[count++];
    	this.brakeDamage[Wheel.FRONT_LEFT.getIndex()] = (byte)values[count++];
    	this.brakeDamage[Wheel.FRONT_RIGHT.getIndex()] = (byte)values[count++];
    	
    	this.drsEnabled = (byte)values[count++];
    	this.ersDeployMode = (byte)values[count++];
    	this.gearboxMode = (byte)values[count++];
    	this.mgukDeployMode = (byte)values[count++];
    	
    	this.tyreDamage[Wheel.REAR_LEFT.getIndex()] = (byte)values[count++];
    	this.tyreDamage[Wheel.REAR_RIGHT.getIndex()] = (byte)values[count++];
    	this.tyreDamage[Wheel.FRONT_LEFT.getIndex()] = (byte)values[count++];
    	this.tyreDamage[Wheel.FRONT_RIGHT.getIndex()] = (byte)values[count++];
    	
    	this.pitLaneStatus = (byte)values[count++];
    	this.lapsRemaining = (byte)values[count++];
    	this.flagState = (byte)values[count++];
    	this.weatherForecast = (byte)values[count++];
    	this.safetyCar = (byte)values[count++];
    	
    	this.yellowFlag = (byte)values[count++];
    	this.penalties = (byte)values[count++];
    	this.pitStopWindow = (byte)values[count++];
    	// engineTemperature stays a float at index 100, between pitStopWindow at index 99 and the
    	// five byte values at indices 101..105.
    	this.engineTemperature = values[count++];
    	this.drsDetected = (byte)values[count++];
    	this.pitLimiter = (byte)values[count++];
    	this.driverStatus = (byte)values[count++];
    	this.teamId = (byte)values[count++];
    	this.playerIndex = (byte)values[count++];

    	
    	// 20 cars, 18 floats each
    	for (int i = 0; i < 20; i++) {
    		// Slot i takes indices 106 + 18i through 123 + 18i. Slot 0 reads 106..123 and slot 19
    		// ends at 465, so the trailing floats start at 466.
    		lapData[i] = new TelemetryData(Arrays.copyOfRange(values, count, count + 18));
    		count += 18;
    	}

    	this.bestSector1Time= values[count++];
    	this.bestSector2Time = values[count++];
    	this.bestSector3Time= values[count++];
    	this.tyreSetLife = values[count++];
    	
    	this.fuelPerLap = values[count++];
    	this.ersLap = values[count++];
    	this.wheelSpeed[Wheel.REAR_LEFT.getIndex()] = values[count++];
    	this.wheelSpeed[Wheel.REAR_RIGHT.getIndex()] = values[count++];
    	this.wheelSpeed[Wheel.FRONT_LEFT.getIndex()] = values[count++];
    	this.wheelSpeed[Wheel.FRONT_RIGHT.getIndex()] = values[count++];
    	
    	this.bestOverallLap = values[count++];
    	this.rivalGap = values[count++];
    	this.sessionTime = values[count++];
    	
    	// The id is taken only after every read has succeeded, so a short array does not advance
    	// instanceCounter.
    	this.id = instanceCounter++;
    }
    
    /**
     * Writes every value back to the offset the byte constructor reads it from. new
     * CarData(x.toBytes()) therefore gets the same fields under a new id, as far as
     * Bytes.floatToBytes and bytesToFloat undo each other and each TelemetryData yields its 45
     * bytes.
     */
    public final byte[] toBytes() {
    	// All 1289 positions are written below: 337 header bytes, 900 lap bytes and 52 trailing
    	// bytes.
    	byte[] bytes = new byte[1289];
    	 	
    	System.arraycopy(Bytes.floatToBytes(time), 0, bytes, 0, 4);
    	System.arraycopy(Bytes.floatToBytes(lapTime), 0, bytes, 4, 4);
    	System.arraycopy(Bytes.floatToBytes(lapDistance), 0, bytes, 8, 4);
    	System.arraycopy(Bytes.floatToBytes(engineRevs), 0, bytes, 12, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(sector1Time), 0, bytes, 16, 4);
    	System.arraycopy(Bytes.floatToBytes(sector2Time), 0, bytes, 20, 4);
    	System.arraycopy(Bytes.floatToBytes(sector3Time), 0, bytes, 24, 4);
    	System.arraycopy(Bytes.floatToBytes(speedMs), 0, bytes, 28, 4);
    	System.arraycopy(Bytes.floatToBytes(gForceLateral), 0, bytes, 32, 4);
    	System.arraycopy(Bytes.floatToBytes(gForceLongitudinal), 0, bytes, 36, 4);
    	System.arraycopy(Bytes.floatToBytes(gForceVertical), 0, bytes, 40, 4);
    	System.arraycopy(Bytes.floatToBytes(fuelRemaining), 0, bytes, 44, 4);
    	System.arraycopy(Bytes.floatToBytes(fuelAtStart), 0, bytes, 48, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(maxRevs), 0, bytes, 52, 4);
    	System.arraycopy(Bytes.floatToBytes(minRevs), 0, bytes, 56, 4);
    	System.arraycopy(Bytes.floatToBytes(trackLength), 0, bytes, 60, 4);
    	System.arraycopy(Bytes.floatToBytes(kersLevel), 0, bytes, 64, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(suspensionPosition[Wheel.REAR_LEFT.getIndex()]), 0, bytes, 68, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionPosition[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, 72, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionPosition[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, 76, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionPosition[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, 80, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(suspensionVelocity[Wheel.REAR_LEFT.getIndex()]), 0, bytes, 84, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionVelocity[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, 88, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionVelocity[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, 92, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionVelocity[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, 96, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(suspensionAcceleration[Wheel.REAR_LEFT.getIndex()]), 0, bytes, 100, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionAcceleration[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, 104, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionAcceleration[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, 108, 4);
    	System.arraycopy(Bytes.floatToBytes(suspensionAcceleration[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, 112, 4);

    	System.arraycopy(Bytes.floatToBytes(throttle), 0, bytes, 116, 4);
    	System.arraycopy(Bytes.floatToBytes(steer), 0, bytes, 120, 4);
    	System.arraycopy(Bytes.floatToBytes(brake), 0, bytes, 124, 4);
    	System.arraycopy(Bytes.floatToBytes(clutch), 0, bytes, 128, 4);
    	System.arraycopy(Bytes.floatToBytes(lap), 0, bytes, 132, 4);
    	System.arraycopy(Bytes.floatToBytes(racePosition), 0, bytes, 136, 4);
    	System.arraycopy(Bytes.floatToBytes(totalLaps), 0, bytes, 140, 4);
    	System.arraycopy(Bytes.floatToBytes(lapProgress), 0, bytes, 144, 4);
    	System.arraycopy(Bytes.floatToBytes(ersDeployed), 0, bytes, 148, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(boostLevel), 0, bytes, 152, 4);
    	System.arraycopy(Bytes.floatToBytes(pitStops), 0, bytes, 156, 4);
    	System.arraycopy(Bytes.floatToBytes(drsRange), 0, bytes, 160, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreCompoundIndex), 0, bytes, 164, 4);
    	System.arraycopy(Bytes.floatToBytes(currentSector), 0, bytes, 168, 4);
    	System.arraycopy(Bytes.floatToBytes(brakeBias), 0, bytes, 172, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreSetId), 0, bytes, 176, 4);
    	System.arraycopy(Bytes.floatToBytes(gapAhead), 0, bytes, 180, 4);
    	System.arraycopy(Bytes.floatToBytes(gapBehind), 0, bytes, 184, 4);
    	System.arraycopy(Bytes.floatToBytes(finishStatus), 0, bytes, 188, 4);
    	System.arraycopy(Bytes.floatToBytes(penaltySeconds), 0, bytes, 192, 4);
    	System.arraycopy(Bytes.floatToBytes(sectorTime1Raw), 0, bytes, 196, 4);
    	System.arraycopy(Bytes.floatToBytes(sectorTime2Raw), 0, bytes, 200, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(brakeTemperature[Wheel.REAR_LEFT.getIndex()]), 0, bytes, 204, 4);
    	System.arraycopy(Bytes.floatToBytes(brakeTemperature[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, 208, 4);
    	System.arraycopy(Bytes.floatToBytes(brakeTemperature[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, 212, 4);
    	System.arraycopy(Bytes.floatToBytes(brakeTemperature[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, 216, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(tyreTemperature[Wheel.REAR_LEFT.getIndex()]), 0, bytes, 220, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreTemperature[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, 224, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreTemperature[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, 228, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreTemperature[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, 232, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(rankIndex), 0, bytes, 236, 4);
    	System.arraycopy(Bytes.floatToBytes(weatherCode), 0, bytes, 240, 4);
    	System.arraycopy(Bytes.floatToBytes(fuel), 0, bytes, 244, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreWearRate), 0, bytes, 248, 4);
    	System.arraycopy(Bytes.floatToBytes(oilTemperature), 0, bytes, 252, 4);
    	System.arraycopy(Bytes.floatToBytes(turboPressure), 0, bytes, 256, 4);
    	System.arraycopy(Bytes.floatToBytes(ersMode), 0, bytes, 260, 4);
    	System.arraycopy(Bytes.floatToBytes(sectorNumber), 0, bytes, 264, 4);
    	System.arraycopy(Bytes.floatToBytes(fuelMix), 0, bytes, 268, 4);
    	System.arraycopy(Bytes.floatToBytes(pitStatus), 0, bytes, 272, 4);
    	System.arraycopy(Bytes.floatToBytes(safetyCarStatus), 0, bytes, 276, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreAge), 0, bytes, 280, 4);
    	System.arraycopy(Bytes.floatToBytes(airTemperature), 0, bytes, 284, 4);
    	System.arraycopy(Bytes.floatToBytes(fuelCapacity), 0, bytes, 288, 4);
    	System.arraycopy(Bytes.floatToBytes(trackTemperature), 0, bytes, 292, 4);
    	System.arraycopy(Bytes.floatToBytes(brakeTempRaw), 0, bytes, 296, 4);
    	System.arraycopy(Bytes.floatToBytes(windSpeed), 0, bytes, 300, 4);
    	
    	// From here the single-byte fields are placed with a moving counter that starts at 304,
    	// not with fixed offsets.
    	int byteCounter = 304;
    	bytes[byteCounter++] = suspensionDamage[Wheel.REAR_LEFT.getIndex()];
    	bytes[byteCounter++] = suspensionDamage[Wheel.REAR_RIGHT.getIndex()];
    	bytes[byteCounter++] = suspensionDamage[Wheel.FRONT_LEFT.getIndex()];
    	bytes[byteCounter++] = suspensionDamage[Wheel.FRONT_RIGHT.getIndex()];
    	
    	bytes[byteCounter++] = brakeDamage[Wheel.REAR_LEFT.getIndex()];
    	bytes[byteCounter++] = brakeDamage[Wheel.REAR_RIGHT.getIndex()];
    	bytes[byteCounter++] = brakeDamage[Wheel.FRONT_LEFT.getIndex()];
    	bytes[byteCounter++] = brakeDamage[Wheel.FRONT_RIGHT.getIndex()];
    	
    	bytes[byteCounter++] = drsEnabled;
    	bytes[byteCounter++] = ersDeployMode;
    	bytes[byteCounter++] = gearboxMode;
    	bytes[byteCounter++] = mgukDeployMode;
    	
    	bytes[byteCounter++] = tyreDamage[Wheel.REAR_LEFT.getIndex()];
    	bytes[byteCounter++] = tyreDamage[Wheel.REAR_RIGHT.getIndex()];
    	bytes[byteCounter++] = tyreDamage[Wheel.FRONT_LEFT.getIndex()];
    	bytes[byteCounter++] = tyreDamage[Wheel.FRONT_RIGHT.getIndex()];
    	
    	bytes[byteCounter++] = pitLaneStatus;
    	bytes[byteCounter++] = lapsRemaining;
    	bytes[byteCounter++] = flagState;
    	bytes[byteCounter++] = weatherForecast;
    	bytes[byteCounter++] = safetyCar;
    	
    	bytes[byteCounter++] = yellowFlag;
    	bytes[byteCounter++] = penalties;
    	bytes[byteCounter++] = pitStopWindow;
    	// byteCounter is 328 at this point, so the fixed offset and the counter agree. The += 4
    	// that follows moves the counter past the float, so the remaining five bytes land at
    	// 332..336.
    	System.arraycopy(Bytes.floatToBytes(engineTemperature), 0, bytes, 328, 4);
    	byteCounter+=4;
    	bytes[byteCounter++] = drsDetected;
    	bytes[byteCounter++] = pitLimiter;
    	bytes[byteCounter++] = driverStatus;
    	bytes[byteCounter++] = teamId;
    	bytes[byteCounter++] = playerIndex;
    	
    	
    	// byteCounter is 337 on entry. Each TelemetryData.toBytes result must hold at least 45
    	// bytes or System.arraycopy throws; after the 20 slots the counter is 1237.
    	for (int i = 0; i < 20; i++) {
    		byte[] lapBytes = lapData[i].toBytes();
    		
    		
    		System.arraycopy(lapData[i].toBytes(), 0, bytes, byteCounter, 45);
    		byteCounter+=45;
    	}

    	// The trailing floats are placed at byteCounter + 4k, so with the counter at 1237
    	// sessionTime fills 1285..1288, the last bytes of the array.
    	System.arraycopy(Bytes.floatToBytes(bestSector1Time), 0, bytes, byteCounter, 4);
    	System.arraycopy(Bytes.floatToBytes(bestSector2Time), 0, bytes, byteCounter+4, 4);
    	System.arraycopy(Bytes.floatToBytes(bestSector3Time), 0, bytes, byteCounter+8, 4);
    	System.arraycopy(Bytes.floatToBytes(tyreSetLife), 0, bytes, byteCounter+12, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(fuelPerLap), 0, bytes, byteCounter+16, 4);
    	System.arraycopy(Bytes.floatToBytes(ersLap), 0, bytes, byteCounter+20, 4);
    	System.arraycopy(Bytes.floatToBytes(wheelSpeed[Wheel.REAR_LEFT.getIndex()]), 0, bytes, byteCounter+24, 4);
    	System.arraycopy(Bytes.floatToBytes(wheelSpeed[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, byteCounter+28, 4);
    	System.arraycopy(Bytes.floatToBytes(wheelSpeed[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, byteCounter+32, 4);
    	System.arraycopy(Bytes.floatToBytes(wheelSpeed[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, byteCounter+36, 4);
    	
    	System.arraycopy(Bytes.floatToBytes(bestOverallLap), 0, bytes, byteCounter+40, 4);
    	System.arraycopy(Bytes.floatToBytes(rivalGap), 0, bytes, byteCounter+44, 4);
    	System.arraycopy(Bytes.floatToBytes(sessionTime), 0, bytes, byteCounter+48, 4);

    	return bytes;
    }

    /**
     * Flattens the record into the order the float constructor reads: 76 header floats, 24 byte
     * values, engineTemperature, 5 byte values, 18 values for each of 20 cars, then 13 trailing
     * floats. Since 106 + 360 + 13 = 479, the array is filled exactly.
     */
    public final float[] toFloatArray() {
    	float [] ret = new float[479];
    	
    	int count= 0;
    	ret[count++] = this.time;
    	ret[count++] = this.lapTime;
    	ret[count++] = this.lapDistance;
    	ret[count++] = this.engineRevs;
    	
    	ret[count++] = this.sector1Time;
    	ret[count++] = this.sector2Time;
    	ret[count++] = this.sector3Time;
    	ret[count++] = this.speedMs ;
    	ret[count++] = this.gForceLateral ;
    	ret[count++] = this.gForceLongitudinal;
    	ret[count++] = this.gForceVertical ;
    	ret[count++] = this.fuelRemaining;
    	ret[count++] = this.fuelAtStart;
    	
    	ret[count++] = this.maxRevs;
    	ret[count++] = this.minRevs;
    	ret[count++] = this.trackLength;
    	ret[count++] = this.kersLevel;
    	
    	ret[count++] = this.suspensionPosition[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.suspensionPosition[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.suspensionPosition[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.suspensionPosition[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.suspensionVelocity[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.suspensionVelocity[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.suspensionVelocity[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.suspensionVelocity[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.suspensionAcceleration[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.suspensionAcceleration[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.suspensionAcceleration[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.suspensionAcceleration[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.throttle;
    	ret[count++] = this.steer;
    	ret[count++] = this.brake;
    	ret[count++] = this.clutch;
    	ret[count++] = this.lap;
    	ret[count++] = this.racePosition;
    	ret[count++] = this.totalLaps;
    	ret[count++] = this.lapProgress;
    	ret[count++] = this.ersDeployed;
    	
    	ret[count++] = this.boostLevel;
    	ret[count++] = this.pitStops;
    	ret[count++] = this.drsRange;
    	ret[count++] = this.tyreCompoundIndex;
    	ret[count++] = this.currentSector;
    	ret[count++] = this.brakeBias;
    	ret[count++] = this.tyreSetId;
    	ret[count++] = this.gapAhead;
    	ret[count++] = this.gapBehind;
    	ret[count++] = this.finishStatus;
    	ret[count++] = this.penaltySeconds;
    	ret[count++] = this.sectorTime1Raw;
    	ret[count++] = this.sectorTime2Raw;
    	
    	ret[count++] = this.brakeTemperature[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.brakeTemperature[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.brakeTemperature[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.brakeTemperature[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.tyreTemperature[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.tyreTemperature[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.tyreTemperature[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.tyreTemperature[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.rankIndex;
    	ret[count++] = this.weatherCode;
    	ret[count++] = this.fuel;
    	ret[count++] = this.tyreWearRate;
    	ret[count++] = this.oilTemperature;
    	ret[count++] = this.turboPressure;
    	ret[count++] = this.ersMode;
    	ret[count++] = this.sectorNumber;
    	ret[count++] = this.fuelMix;
    	ret[count++] = this.pitStatus;
    	ret[count++] = this.safetyCarStatus;
    	ret[count++] = this.tyreAge;
    	ret[count++] = this.airTemperature;
    	ret[count++] = this.fuelCapacity;
    	ret[count++] = this.trackTemperature;
    	ret[count++] = this.brakeTempRaw;
    	ret[count++] = this.windSpeed;
    	
    	// Byte fields widen to float with their sign kept; a stored -56 appears as -56.0, which
    	// the float constructor turns back into the same byte.
    	ret[count++] = this.suspensionDamage[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] =this.suspensionDamage[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] =this.suspensionDamage[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.suspensionDamage[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.brakeDamage[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.brakeDamage[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.brakeDamage[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.brakeDamage[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] =this.drsEnabled;
    	ret[count++] = this.ersDeployMode;
    	ret[count++] = this.gearboxMode;
    	ret[count++] =this.mgukDeployMode;
    	
    	ret[count++] = this.tyreDamage[Wheel.REAR_LEFT.getIndex()];
    	ret[count++] = this.tyreDamage[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.tyreDamage[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.tyreDamage[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.pitLaneStatus;
    	ret[count++] = this.lapsRemaining;
    	ret[count++] = this.flagState;
    	ret[count++] = this.weatherForecast;
    	ret[count++] = this.safetyCar;
    	
    	ret[count++] = this.yellowFlag;
    	ret[count++] = this.penalties;
    	ret[count++] = this.pitStopWindow;
    	ret[count++] = this.engineTemperature;
    	ret[count++] = this.drsDetected;
    	ret[count++] = this.pitLimiter;
    	ret[count++] = this.driverStatus;
    	ret[count++] = this.teamId;
    	ret[count++] = this.playerIndex;

    	
    	
    	// Each TelemetryData.toFloats result must have at least 18 entries; only the first 18 are
    	// copied.
    	for (int i = 0; i < 20; i++) {
    		float[] lapFloats = lapData[i].toFloats();
    		for (int j = 0; j < 18; j++) {
    			ret[count++] = lapFloats[j];
    		}
    	}

    	ret[count++] = this.bestSector1Time;
    	ret[count++] = this.bestSector2Time;
    	ret[count++] = this.bestSector3Time;
    	ret[count++] = this.tyreSetLife;
    	
    	ret[count++] = this.fuelPerLap;
    	ret[count++] = this.ersLap ;
    	ret[count++] = this.wheelSpeed[Wheel.REAR_LEFT.getIndex()] ;
    	ret[count++] = this.wheelSpeed[Wheel.REAR_RIGHT.getIndex()];
    	ret[count++] = this.wheelSpeed[Wheel.FRONT_LEFT.getIndex()];
    	ret[count++] = this.wheelSpeed[Wheel.FRONT_RIGHT.getIndex()];
    	
    	ret[count++] = this.bestOverallLap;
    	ret[count++] = this.rivalGap;
    	ret[count++] = this.sessionTime;
    	
    	return ret;
    	
    }

    /**
     * Leaves every scalar and per-wheel array at zero and fills all 20 slots with empty
     * TelemetryData records, so an object made this way holds no null slot for getLapData, toBytes
     * or toFloatArray to meet.
     */
    public CarData() {
    	for (int i = 0; i < 20; i++) {
    		this.lapData[i] = new TelemetryData();
    	}
    	
    	id = instanceCounter++;
    }

    public final float getLapTime() {
		return this.lapTime;
	}
    
    public final void setLapProgress (float value) {
		this.lapProgress = value;
	}
	
    public final float getTime() {
		return this.time;
	}
	
    public final void setTime(float time) {
		this.time = time;
	}

	public final float getLapDistance() {
		return this.lapDistance;
	}

	/**
	 * The private Wheel getters are read only by toTelemetryPacket; each turns the wheel into the
	 * array slot the constructors filled, through getIndex.
	 */
	private float getSuspensionPosition (Wheel wheel) {
		return this.suspensionPosition[wheel.getIndex()];
	}

	private float getSuspensionVelocity (Wheel wheel) {
		return this.suspensionVelocity[wheel.getIndex()];
	}

	private float getSuspensionAcceleration (Wheel wheel) {
		return this.suspensionAcceleration[wheel.getIndex()];
	}

	public final float getBestSector1Time() {
		return bestSector1Time;
	}

	public final float getBestSector2Time() {
		return bestSector2Time;
	}

	public final float getBestSector3Time() {
		return bestSector3Time;
	}

	private float getBrakeTemperature (Wheel wheel) {
		return brakeTemperature[wheel.getIndex()];
	}

	public final float getFuel() {
		return fuel;
	}
	
	public final void setFuel(float fuel) {
		this.fuel = fuel;
	}
	/**
	 * Reads rankIndex, the float at bytes 236..239, through WeatherSample.roundToInt.
	 */
	public final int getRacePosition() {
		return WeatherSample.roundToInt(rankIndex);
	}

	/**
	 * Reads sectorNumber, the float at bytes 264..267, through WeatherSample.roundToInt; the
	 * pitStops field is not consulted.
	 */
	public final int getPitStops() {
		return WeatherSample.roundToInt(sectorNumber);
	}

	/**
	 * The int is widened to float when stored, so integers above 2^24 lose precision: 16777217 is
	 * stored as 16777216.
	 */
	public final void setPitStatus (int i) {
		this.pitStatus = i;
	}

	/**
	 * The same rounded value steers updateLapStatus and updateLapLabels, where 1980 selects their
	 * classic tables.
	 */
	public final int getTyreAge() {
		return WeatherSample.roundToInt(tyreAge);
	}

	/**
	 * The damage getters return the signed byte widened to float, so a raw 200 reads as -56.0.
	 */
	private float getSuspensionDamage (Wheel wheel) {
		return suspensionDamage[wheel.getIndex()];
	}

	private float getBrakeDamage (Wheel wheel) {
		return brakeDamage[wheel.getIndex()];
	}

	private float getTyreDamage (Wheel wheel) {
		return tyreDamage[wheel.getIndex()];
	}
	/**
	 * penalties is a signed byte, so a raw 200 comes back as -56.
	 */
	public final int getPenalties() {
		return WeatherSample.roundToInt(this.penalties);
	}

	public final float getEngineTemperature() {
		return engineTemperature;
	}

	public final int getPitLimiter() {
		return WeatherSample.roundToInt(pitLimiter);
	}
	
	public final int getTeamId() {
		return WeatherSample.roundToInt(teamId);
	}

	/**
	 * The signed byte as an int. Only 0..19 index lapData; any other value makes getPlayerDriverId
	 * throw.
	 */
	public final int getPlayerIndex() {
		return WeatherSample.roundToInt(playerIndex);
	}
	
	/**
	 * Returns the getGear value of the player's lap record, the same value exportLapTable treats
	 * as that slot's driver id. Throws ArrayIndexOutOfBoundsException when playerIndex is negative
	 * or 20 or more.
	 */
	public final int getPlayerDriverId() {
		return lapData[getPlayerIndex()].getGear();
	}

	/**
	 * Returns the stored record itself, not a copy, so changes made through it are seen by
	 * toBytes, toFloatArray and exportLapTable. carId must be 0..19.
	 */
	public final TelemetryData getLapData(int carId) {
		return lapData[carId];
	}

	private float getTyreTemperature (Wheel wheel) {
		return tyreTemperature[wheel.getIndex()];
	}

	private float getWheelSpeed (Wheel wheel) {
		return wheelSpeed[wheel.getIndex()];
	}
	
	@Override
	public String toString() {
		// Distance is the rounded lapProgress plus lapDistance divided by fuel: with lapProgress
		// rounding to 3, lapDistance 2500 and fuel 5000 it is 3.5. A fuel of 0 gives Infinity or
		// NaN, not an exception, since this is float division. RealLap is 0 only when lapTime is
		// below 1e-5 and the rounded lapProgress is 0; otherwise it is the rounded lapProgress
		// plus 1, so lapProgress 0 with lapTime 12.0 gives 1.
		return "ID: " + id + 
				", Time " + Float.toString(this.time) + 
				", LapTime " + Float.toString(this.lapTime) + 
				", Lapdistance " + Float.toString(this.lapDistance) + 
				", Distance " + (WeatherSample.roundToInt(this.lapProgress) + this.lapDistance / this.fuel) +
				", Lap " + WeatherSample.roundToInt(this.lapProgress) +
				", RealLap " + ((this.lapTime < 1e-5 &&  WeatherSample.roundToInt(this.lapProgress) == 0) ? 0 : WeatherSample.roundToInt(this.lapProgress) + 1) +
				 ", ";
	}
	
	/**
	 * Builds a fresh TelemetryPacket from this snapshot. All setters run inside one try block: the
	 * first exception stops the copying and is printed only when Telemetry.isDebugMode() is on.
	 * The packet is still returned with the setters run so far, so a caller can get a partly
	 * filled packet with no error raised.
	 */
	public final TelemetryPacket toTelemetryPacket() {
		TelemetryPacket packet = new TelemetryPacket ();
		try {
			packet.setLapTime(this.lapTime);
			packet.setSector1Time(this.sectorTime1Raw);
			packet.setSector2Time(this.sectorTime2Raw);
			packet.setLapDistance(this.lapDistance);
			packet.setDistance(this.engineRevs);
			// Lap is the rounded lapProgress, the same value toString prints as Lap.
			packet.setLap(WeatherSample.roundToInt(this.lapProgress));
			// 3.6 converts metres per second to kilometres per hour: 50 becomes 180.
			packet.setSpeed(this.speedMs * 3.6f);
			packet.setEngineRevs(this.ersDeployed);
			// Fractions become percentages: a throttle of 0.42 gives 42. Steer is also negated, so
			// 0.25 becomes -25.
			packet.setThrottle(this.throttle * 100);
			packet.setBrake(this.brake * 100);
			packet.setSteer(-(this.steer * 100));
			packet.setHandbrake(this.clutch);
			// The rounded lap field minus one: a stored value rounding to 1 gives 0, and 0 gives
			// -1.
			packet.setGear(WeatherSample.roundToInt(this.lap) - 1);
			packet.setGForceLat(this.racePosition);
			packet.setGForceLong(this.totalLaps);
			packet.setGForceVert(this.fuelCapacity);
			packet.setPosX(this.sector1Time);
			packet.setPosY(this.sector2Time);
			packet.setPosZ(this.sector3Time);
			packet.setDrs(WeatherSample.roundToInt(this.currentSector));
			packet.setCanUseDrs(WeatherSample.roundToInt(this.fuelMix));
			packet.setKersLevel(this.drsRange);
			packet.setInPits(WeatherSample.roundToInt(this.finishStatus));
			
			packet.setRacePosition(WeatherSample.roundToInt(this.pitStops));
			packet.setSector(WeatherSample.roundToInt(this.penaltySeconds));
			
			// A rounded weatherCode of 99 is replaced by 5; any other value passes through
			// unchanged.
			packet.setTotalLaps(WeatherSample.roundToInt(this.weatherCode) == 99 ? 5 : WeatherSample.roundToInt(this.weatherCode));
			packet.setTrackLength(this.fuel);
			packet.setLastLapTime(this.tyreWearRate);
			packet.setFuelRemaining(this.gapAhead);
			packet.setFuelAtStart(this.gapBehind);
			
			packet.setMaxRevs(this.oilTemperature);
			// MinRevs is derived as 15 percent of the value sent as MaxRevs: 12000 gives 1800.
			packet.setMinRevs(0.15f * this.oilTemperature);
			packet.setMaxGears(WeatherSample.roundToInt(this.ersMode));
			packet.setEvent(WeatherSample.roundToInt(this.sectorNumber));
			// Weather is always the state WeatherSample maps TyreCompound.HARD to, whatever the
			// record holds.
			packet.setWeather(WeatherSample.toWeatherState(TyreCompound.HARD).getId());
			packet.setTeam(WeatherSample.roundToInt(this.rankIndex));
			packet.setTrackId(WeatherSample.roundToInt(this.pitStatus));
			packet.setCurrentFlag(WeatherSample.roundToInt(this.safetyCarStatus));
			packet.setCurrentLapInvalid(WeatherSample.roundToInt(this.mgukDeployMode));

			packet.setSuspPosRearLeft(getSuspensionPosition(Wheel.REAR_LEFT));
			packet.setSuspPosRearRight(getSuspensionPosition(Wheel.REAR_RIGHT));
			packet.setSuspPosFrontLeft(getSuspensionPosition(Wheel.FRONT_LEFT));
			packet.setSuspPosFrontRight(getSuspensionPosition(Wheel.FRONT_RIGHT));

			packet.setSuspVelRearLeft(getSuspensionVelocity(Wheel.REAR_LEFT));
			packet.setSuspVelRearRight(getSuspensionVelocity(Wheel.REAR_RIGHT));
			packet.setSuspVelFrontLeft(getSuspensionVelocity(Wheel.FRONT_LEFT));
			packet.setSuspVelFrontRight(getSuspensionVelocity(Wheel.FRONT_RIGHT));

			packet.setSuspAccRearLeft(getWheelSpeed(Wheel.REAR_LEFT));
			packet.setSuspAccRearRight(getWheelSpeed(Wheel.REAR_RIGHT));
			packet.setSuspAccFrontLeft(getWheelSpeed(Wheel.FRONT_LEFT));
			packet.setSuspAccFrontRight(getWheelSpeed(Wheel.FRONT_RIGHT));

			packet.setWheelSpeedRearLeft(3.6f * getSuspensionAcceleration (Wheel.REAR_LEFT));
			packet.setWheelSpeedRearRight(3.6f*getSuspensionAcceleration (Wheel.REAR_RIGHT));
			packet.setWheelSpeedFrontLeft(3.6f * getSuspensionAcceleration (Wheel.FRONT_LEFT));
			packet.setWheelSpeedFrontRight(3.6f * getSuspensionAcceleration (Wheel.FRONT_RIGHT));
			packet.setEngineTemp(this.airTemperature);

			packet.setBrakeTempRearLeft(getBrakeTemperature(Wheel.REAR_LEFT));
			packet.setBrakeTempRearRight(getBrakeTemperature(Wheel.REAR_RIGHT));
			packet.setBrakeTempFrontLeft(getBrakeTemperature(Wheel.FRONT_LEFT));
			packet.setBrakeTempFrontRight(getBrakeTemperature(Wheel.FRONT_RIGHT));

			packet.setTyreTempRearLeft(getSuspensionDamage(Wheel.REAR_LEFT));
			packet.setTyreTempRearRight(getSuspensionDamage(Wheel.REAR_RIGHT));
			packet.setTyreTempFrontLeft(getSuspensionDamage(Wheel.FRONT_LEFT));
			packet.setTyreTempFrontRight(getSuspensionDamage(Wheel.FRONT_RIGHT));
			
			packet.setTyreCompound(WeatherSample.roundToInt(this.drsEnabled));
			packet.setTyreWearRearLeft(getBrakeDamage(Wheel.REAR_LEFT));
			packet.setTyreWearRearRight(getBrakeDamage(Wheel.REAR_RIGHT));
			packet.setTyreWearFrontLeft(getBrakeDamage(Wheel.FRONT_LEFT));
			packet.setTyreWearFrontRight(getBrakeDamage(Wheel.FRONT_RIGHT));
			packet.setTyreDamageRearLeft(getTyreDamage(Wheel.REAR_LEFT));
			packet.setTyreDamageRearRight(getTyreDamage(Wheel.REAR_RIGHT));
			packet.setTyreDamageFrontLeft(getTyreDamage(Wheel.FRONT_LEFT));
			packet.setTyreDamageFrontRight(getTyreDamage(Wheel.FRONT_RIGHT));
			
			
			// These harvest and mode values, and the wheel slip values further down, are constants
			// and are not taken from the record.
			packet.setMguKHarvested(0.0);
			packet.setMguHHarvested(0.0);
			packet.setErsSpent(0.0);
			packet.setErsMode(0);
			packet.setFuelMixMode(WeatherSample.roundToInt(this.gearboxMode));
					
			packet.setYaw(this.bestSector1Time);
			packet.setRoll(this.bestSector3Time);
			packet.setPitch(this.bestSector2Time);
			packet.setTyrePressureRearLeft(getTyreTemperature(Wheel.REAR_LEFT));
			packet.setTyrePressureRearRight(getTyreTemperature(Wheel.REAR_RIGHT));
			packet.setTyrePressureFrontLeft(getTyreTemperature(Wheel.FRONT_LEFT));
			packet.setTyrePressureFrontRight(getTyreTemperature(Wheel.FRONT_RIGHT));
			packet.setWheelSlipRearLeft(0.0);
			packet.setWheelSlipRearRight(0.0);
			packet.setWheelSlipFrontLeft(0.0);
			packet.setWheelSlipFrontRight(0.0);
					
					
		}
		catch (Exception e)  {
			if (Telemetry.isDebugMode())
				e.printStackTrace(System.out);
			
		}
		return packet;
	
	}
	
	/**
	 * Copies each car slot's lap record into RaceStore's per-slot setters, gives each slot a
	 * distinct driver id, and registers id to slot through RaceStore.cacheAiSlot. It then runs
	 * updateLapStatus and updateLapLabels over all 20 slots. Those two read back
	 * RaceStore.getDriverIdAt, so they rely on the ids written here. A failure in one slot is
	 * logged through Telemetry.logException and does not stop the loop.
	 */
	public final void exportLapTable() {
		// carData is just this; every read below goes to this object's fields.
		CarData carData = this;
		
		// Only the keys matter. It records every driver id given out in this call, substitutes
		// included, and starts empty on each call.
		HashMap<Integer, Boolean> driverMap = new HashMap<Integer, Boolean>();
		
		// Bounded by the car slot count setting, not by the array size. Any index of 20 or more
		// throws inside the try, is logged, and the loop goes on.
		for (int i = 0; i < FeedSettings.getF12017CarSlots(); i++) {
			// Each slot has its own try, so one bad record skips only the rest of that slot.
			try {
				// The getGear value of the slot's record serves as the driver id here and in
				// updateLapStatus and updateLapLabels.
				int driverId = carData.lapData[i].getGear();
				RaceStore.setAiPace(i, carData.lapData[i].getAccelX());

				RaceStore.setAiSpeed(i, carData.lapData[i].getAccelY());
				RaceStore.setAiGap(i, carData.lapData[i].getAccelZ());

				RaceStore.setAiDistance(i, carData.lapData[i].getGyroX());
				RaceStore.setAiBest(i, carData.lapData[i].getGyroY());
				RaceStore.setAiLast(i, carData.lapData[i].getGyroZ());

				RaceStore.setAiSector(i, carData.lapData[i].getMagX());
				RaceStore.setAiFuel(i, carData.lapData[i].getMagY());
				RaceStore.setAiTyre(i, carData.lapData[i].getMagZ());


				// Wear is magZ plus fuel times drs: magZ 0.3, fuel 5000 and drs 2 give 10000.3.
				RaceStore.setAiWear(i, carData.lapData[i].getMagZ() + carData.fuel * carData.lapData[i].getDrs());

				RaceStore.setCarStatusC(i, carData.lapData[i].getThrottle());

				RaceStore.setAiRacePosition(i, carData.lapData[i].getBrake());

				// The stored lap is drs minus one, so a drs of 1 is stored as 0; for a repeated id
				// the branch below overwrites it with 0 again.
				RaceStore.setAiLap(i, carData.lapData[i].getDrs() - 1);

				RaceStore.setAiSectorIndex(i, carData.lapData[i].getSector());
				RaceStore.setAiStint(i, carData.lapData[i].getLapFlag());
				RaceStore.setAiPit(i, carData.lapData[i].getPitFlag());
				RaceStore.setAiTyreId(i, carData.lapData[i].getTyreCompound());
				RaceStore.setAiWearValue(i, carData.lapData[i].getErsMode());

				// Substitutes are added to the map as well, so a later slot whose real id equals
				// an earlier substitute also counts as a repeat: if slot 4 was given 981 and slot
				// 9 reports 981, slot 9 gets 986. A real id is checked only against ids seen so
				// far, not against substitutes handed out later.
				if (!driverMap.containsKey(driverId)) {
					RaceStore.setAiDriverId(i, driverId);
					driverMap.put(driverId, true);
				}
				else {
					// a repeated driver id gets a substitute id starting at 977
					RaceStore.setAiDriverId(i, i + 977);
					// This branch runs after the per-slot setters above. So for a repeated id, its
					// driver id, lap, race position, stint and status C values are the last ones
					// written for the slot. Substitutes run from 977 for slot 0 to 996 for slot 19; slot 4
					// gets 981.
					RaceStore.setAiLap(i, 0);
					RaceStore.setAiRacePosition(i, i + 1);
					RaceStore.setAiStint(i, 1);
					RaceStore.setCarStatusC(i, -1);
					driverMap.put(i + 977, true);

				}

				// Called with the id the slot now holds, the substitute when one was assigned
				// above, so lookups by that id find the slot.
				RaceStore.cacheAiSlot(RaceStore.getDriverIdAt(i), i);
				
			}
			catch (Exception e) {
				Telemetry.logException(e);
			}
		}
		
		// Must follow the loop: updateLapStatus tests getDriverIdAt(i) >= 977 to find substitute
		// slots, and updateLapLabels then fills the names for all 20 slots.
		updateLapStatus();
		updateLapLabels();
	}
	
	/**
	 * Always covers 20 slots, whatever the car slot count. A failure is printed to standard output
	 * and the next slot still runs.
	 */
	private void updateLapStatus() {
		// Slots beyond the car slot count were not written by exportLapTable in this call, so they
		// use whatever driver id RaceStore returns for them.
		for (int i = 0; i < 20; i++) {
			try {
				// Status A mirrors the slot's stored driver id, which may be a substitute.
				RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
				// The default pit-at value is the slot index. It is replaced below only when
				// Driver.fromNumber finds the lap record's id, so slot 6 with an unknown id keeps
				// 6.
				RaceStore.setCarStatusPitAt(i, i);
				// Every slot gets the same value, the snapshot's rounded tyreAge.
				RaceStore.setCarStatusMillis(i, (long) WeatherSample.roundToInt(this.tyreAge));
				
				// The rounded tyreAge picks the branch; both look the number up in Driver.
				// updateLapLabels splits on the same test.
				if (WeatherSample.roundToInt(this.tyreAge) == 1980) {
					if (Driver.fromNumber(lapData[i].getGear()) != Driver.Not_set) {
						RaceStore.setCarStatusPitAt(i, Driver.fromNumber(lapData[i].getGear()).getNumber());
					}
					
				}
				else
				{
					if (Driver.fromNumber(lapData[i].getGear()) != Driver.Not_set) {
						RaceStore.setCarStatusPitAt(i,Driver.fromNumber(lapData[i].getGear()).getNumber());
					}
				}
				
				// Substitute ids start at 977, so this picks out the slots exportLapTable
				// renumbered; they get X 0, Y 0 and W 1 whatever the series.
				if (RaceStore.getDriverIdAt(i) >= 977) {
					RaceStore.setCarStatusX(i, 0);
					RaceStore.setCarStatusY(i, 0);
					RaceStore.setCarStatusW(i, 1);
				}
				else {
					// For real ids, an ascending series with a positive lap flag gives W 1, X 0, Y
					// 0; every other case gives W 0, X 2, Y 2.
					if (Telemetry.getCurrentSeries().isAscending()) {
						if (lapData[i].getLapFlag() > 0) {
							RaceStore.setCarStatusW(i, 1);
							RaceStore.setCarStatusX(i, 0);
							RaceStore.setCarStatusY(i, 0);
						}
						else {
							RaceStore.setCarStatusW(i, 0);
							RaceStore.setCarStatusX(i, 2);
							RaceStore.setCarStatusY(i, 2);
						}
					}
					else {
						RaceStore.setCarStatusW(i, 0);
						RaceStore.setCarStatusX(i, 2);
						RaceStore.setCarStatusY(i, 2);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace(System.out);
			}
		}
		
	}
	
	/**
	 * Fills class, team, car and driver name for all 20 slots. As in updateLapStatus, the rounded
	 * tyreAge of 1980 picks the Driver and CarModel tables, and any other value picks Driver and
	 * TeamInfo.
	 */
	private void updateLapLabels() {
		for (int i = 0; i < 20; i++) {
			try {
				// A local value from the lap record's getThrottle that hides the byte field of the
				// same name. The player's slot uses rankIndex for its team instead.
				int teamId = lapData[i].getThrottle();
				int driverId = lapData[i].getGear();
				
				if (WeatherSample.roundToInt(this.tyreAge) == 1980) {
					// The classic branch takes team and car names from CarModel; the other branch
					// uses TeamInfo.
					RaceStore.setDriverClass(i, "CLASSIC");
					
					// getPlayerIndex is called on each pass; a playerIndex outside 0..19 matches
					// no slot, so every slot then uses its own record's team value.
					if ( i == getPlayerIndex()) {
						RaceStore.setDriverTeam(i, CarModel.fromNumber(WeatherSample.roundToInt(this.rankIndex)).getName());
						RaceStore.setDriverCarName(i, CarModel.fromNumber(WeatherSample.roundToInt(this.rankIndex)).getShortName());
					}
					else {
						RaceStore.setDriverTeam(i, CarModel.fromNumber(teamId).getName());
						RaceStore.setDriverCarName(i, CarModel.fromNumber(teamId).getShortName());
					}
					
					
					if (Driver.fromNumber(driverId) != Driver.Not_set) {
						RaceStore.setDriverName(i, Driver.fromNumber(driverId).getName());
						RaceStore.setDriverNameUpper(i, Driver.fromNumber(driverId).getCode());

					} else {
						// Fallback when Driver has no entry: the name is the team short name
						// followed by the id.
						RaceStore.setDriverName(i, CarModel.fromNumber(teamId).getShortName() + driverId);
						// The code shows ids above 960 as the bare number, so 981 shows as "981".
						// Smaller ids get "D" plus a zero pad below 10: 7 gives "D07" and 42 gives
						// "D42".
						RaceStore.setDriverNameUpper(i, driverId > 960 ? Integer.toString(driverId) : ("D" + ((driverId < 10) ? "0" : "") + driverId));
					}
					
				}
				else {
					// Any tyreAge other than 1980 uses the "F12017" class and TeamInfo for the
					// team names.
					RaceStore.setDriverClass(i, "F12017");
					if (i == getPlayerIndex()) {
						RaceStore.setDriverTeam(i, TeamInfo.fromId(WeatherSample.roundToInt(this.rankIndex)).getName());
						RaceStore.setDriverCarName(i, TeamInfo.fromId(WeatherSample.roundToInt(this.rankIndex)).getShortName());
					}
					else {
						RaceStore.setDriverTeam(i, TeamInfo.fromId(teamId).getName());
						RaceStore.setDriverCarName(i, TeamInfo.fromId(teamId).getShortName());
					}
					
					if (Driver.fromNumber(driverId) != Driver.Not_set) {
						RaceStore.setDriverName(i, Driver.fromNumber(driverId).getName());
						RaceStore.setDriverNameUpper(i, Driver.fromNumber(driverId).getCode());
					}
					else {
						RaceStore.setDriverName(i, TeamInfo.fromId(teamId).getShortName() + driverId);
						RaceStore.setDriverNameUpper(i, driverId > 960 ? Integer.toString(driverId) : ("D" + ((driverId < 10) ? "0" : "") + driverId));
					}
				}
				

				// buildDriverInfo gets the lap record's own id, not any substitute that
				// exportLapTable stored for the slot.
				RaceStore.buildDriverInfo(driverId, i);
			}
			catch (Exception e) {
				Telemetry.logException(e);
			}
		}
	}
	
	/**
	 * Repacks a flat metric array into an 89-slot array laid out by the app.race.TelemetryChannel
	 * indices, taking each value from the offset given by the unqualified TelemetryChannel. Slots
	 * not assigned here stay 0. metrics must be long enough for the largest offset used, or
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public static float[] toLegacyFloats(float[] metrics) {
		float[] ret = new float[89];
		
		ret[app.race.TelemetryChannel.fLapTime.getIndex()] = metrics[TelemetryChannel.LapTime.getOffset()];
		ret[app.race.TelemetryChannel.fSector1Time.getIndex()] = metrics[TelemetryChannel.TimeSector1.getOffset()];
		ret[app.race.TelemetryChannel.fSector2Time.getIndex()] = metrics[TelemetryChannel.TimeSector2.getOffset()];
		ret[app.race.TelemetryChannel.fLapDistance.getIndex()] = metrics[TelemetryChannel.LapDistance.getOffset()];
		ret[app.race.TelemetryChannel.fDistance.getIndex()] = metrics[TelemetryChannel.Distance.getOffset()];
		ret[app.race.TelemetryChannel.iLap.getIndex()] = metrics[TelemetryChannel.Lap.getOffset()];
		ret[app.race.TelemetryChannel.fSpeed.getIndex()] = metrics[TelemetryChannel.Speed.getOffset()];
		ret[app.race.TelemetryChannel.fEngineRevs.getIndex()] = metrics[TelemetryChannel.EngineRevs.getOffset()];
		// Throttle and brake are scaled to percent, so 0.8 gives 80.0. Steer is copied unscaled
		// and keeps its sign here, unlike in toTelemetryPacket.
		ret[app.race.TelemetryChannel.fThrottlePercentage.getIndex()] = metrics[TelemetryChannel.Throttle.getOffset()] * 100;
		ret[app.race.TelemetryChannel.fBrakePercentage.getIndex()] = metrics[TelemetryChannel.Brake.getOffset()] * 100;
		ret[app.race.TelemetryChannel.fSteer.getIndex()] = metrics[TelemetryChannel.Steer.getOffset()];
		ret[app.race.TelemetryChannel.fHandbrake.getIndex()] = metrics[TelemetryChannel.Clutch.getOffset()];
		ret[app.race.TelemetryChannel.iGear.getIndex()] = metrics[TelemetryChannel.Gear.getOffset()];
		ret[app.race.TelemetryChannel.fGForceLatitudinal.getIndex()] = metrics[TelemetryChannel.GForceLatitudinal.getOffset()];
		ret[app.race.TelemetryChannel.fGForceLongitudinal.getIndex()] = metrics[TelemetryChannel.GForceLongitudinal.getOffset()];
		ret[app.race.TelemetryChannel.fGForceVertical.getIndex()] = metrics[TelemetryChannel.GForceVertical.getOffset()];
		ret[app.race.TelemetryChannel.fX.getIndex()] = metrics[TelemetryChannel.X.getOffset()];
		ret[app.race.TelemetryChannel.fY.getIndex()] = metrics[TelemetryChannel.Y.getOffset()];
		ret[app.race.TelemetryChannel.fZ.getIndex()] = metrics[TelemetryChannel.Z.getOffset()];
		ret[app.race.TelemetryChannel.iDRS.getIndex()] = metrics[TelemetryChannel.DRSStatus.getOffset()];
		ret[app.race.TelemetryChannel.iCanUseDRS.getIndex()] = metrics[TelemetryChannel.CanUseDRS.getOffset()];
		ret[app.race.TelemetryChannel.fKERSLevel.getIndex()] = metrics[TelemetryChannel.KERSLevel.getOffset()];
		ret[app.race.TelemetryChannel.inPits.getIndex()] = metrics[TelemetryChannel.InPitStop.getOffset()];
		ret[app.race.TelemetryChannel.iRacePosition.getIndex()] = metrics[TelemetryChannel.RacePosition.getOffset()];
		ret[app.race.TelemetryChannel.iSector.getIndex()] = metrics[TelemetryChannel.Sector.getOffset()];
		ret[app.race.TelemetryChannel.iTotalLapsInRace.getIndex()] = metrics[TelemetryChannel.TotalLapsInRace.getOffset()];
		ret[app.race.TelemetryChannel.fTrackLength.getIndex()] = metrics[TelemetryChannel.TrackLength.getOffset()];
		ret[app.race.TelemetryChannel.fLastLapTime.getIndex()] = metrics[TelemetryChannel.PreviousLapTime.getOffset()];
		ret[app.race.TelemetryChannel.fFuelRemaining.getIndex()] = metrics[TelemetryChannel.FuelRemaining.getOffset()];
		ret[app.race.TelemetryChannel.fFuelAtStart.getIndex()] = metrics[TelemetryChannel.FuelAtStart.getOffset()];
		ret[app.race.TelemetryChannel.fMaxRevs.getIndex()] = metrics[TelemetryChannel.MaxRevs.getOffset()];
		ret[app.race.TelemetryChannel.fMinRevs.getIndex()] = metrics[TelemetryChannel.MinRevs.getOffset()];
		ret[app.race.TelemetryChannel.iMaxGears.getIndex()] = metrics[TelemetryChannel.MaxGears.getOffset()];
		ret[app.race.TelemetryChannel.iEvent.getIndex()] = metrics[TelemetryChannel.Event.getOffset()];
		// The tyre compound metric is rounded, turned into a TyreCompound by fromId and mapped to
		// a weather state, whose id is stored. The raw compound value also goes to iTyreCompound
		// below.
		ret[app.race.TelemetryChannel.iWeather.getIndex()] = WeatherSample.toWeatherState(TyreCompound.fromId(WeatherSample.roundToInt(metrics[TelemetryChannel.TyreCompound.getOffset()]))).getId();
		ret[app.race.TelemetryChannel.iTeam.getIndex()] = metrics[TelemetryChannel.Team.getOffset()];
		ret[app.race.TelemetryChannel.iTrackId.getIndex()] = metrics[TelemetryChannel.Track.getOffset()];
		ret[app.race.TelemetryChannel.iCurrentFlag.getIndex()] = metrics[TelemetryChannel.CurrentFlag.getOffset()];
		ret[app.race.TelemetryChannel.bCurrentLapInvalid.getIndex()] = metrics[TelemetryChannel.CurrentLapInvalid.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionPositionRearLeft.getIndex()] = metrics[TelemetryChannel.SuspensionPositionRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionPositionRearRight.getIndex()] = metrics[TelemetryChannel.SuspensionPositionRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionPositionFrontLeft.getIndex()] = metrics[TelemetryChannel.SuspensionPositionFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionPositionFrontRight.getIndex()] = metrics[TelemetryChannel.SuspensionPositionFrontRight.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionVelocityRearLeft.getIndex()] = metrics[TelemetryChannel.SuspensionVelocityRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionVelocityRearRight.getIndex()] = metrics[TelemetryChannel.SuspensionVelocityRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionVelocityFrontLeft.getIndex()] = metrics[TelemetryChannel.SuspensionVelocityFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionVelocityFrontRight.getIndex()] = metrics[TelemetryChannel.SuspensionVelocityFrontRight.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionAccelerationRearLeft.getIndex()] = metrics[TelemetryChannel.SuspensionAccelerationRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionAccelerationRearRight.getIndex()] = metrics[TelemetryChannel.SuspensionAccelerationRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionAccelerationFrontLeft.getIndex()] = metrics[TelemetryChannel.SuspensionAccelerationFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fSuspensionAccelerationFrontRight.getIndex()] = metrics[TelemetryChannel.SuspensionAccelerationFrontRight.getOffset()];
		ret[app.race.TelemetryChannel.fWheelSpeedRearLeft.getIndex()] = metrics[TelemetryChannel.WheelSpeedRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fWheelSpeedRearRight.getIndex()] = metrics[TelemetryChannel.WheelSpeedRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fWheelSpeedFrontLeft.getIndex()] = metrics[TelemetryChannel.WheelSpeedFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fWheelSpeedFrontRight.getIndex()] = metrics[TelemetryChannel.WheelSpeedFrontRight.getOffset()];
		ret[app.race.TelemetryChannel.fEngineTemperature.getIndex()] = metrics[TelemetryChannel.EngineTemperature.getOffset()];
		ret[app.race.TelemetryChannel.fBrakeTemperatureRearLeft.getIndex()] = metrics[TelemetryChannel.BrakeTemperatureRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fBrakeTemperatureRearRight.getIndex()] = metrics[TelemetryChannel.BrakeTemperatureRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fBrakeTemperatureFrontLeft.getIndex()] = metrics[TelemetryChannel.BrakeTemperatureFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fBrakeTemperatureFrontRight.getIndex()] = metrics[TelemetryChannel.BrakeTemperatureFrontRight.getOffset()];
		ret[app.race.TelemetryChannel.fTyreTemperatureRearLeft.getIndex()] = metrics[TelemetryChannel.TyreTemperatureRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fTyreTemperatureRearRight.getIndex()] = metrics[TelemetryChannel.TyreTemperatureRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fTyreTemperatureFrontLeft.getIndex()] = metrics[TelemetryChannel.TyreTemperatureFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fTyreTemperatureFrontRight.getIndex()] = metrics[TelemetryChannel.TyreTemperatureFrontRight.getOffset()];
		ret[app.race.TelemetryChannel.iTyreCompound.getIndex()] = metrics[TelemetryChannel.TyreCompound.getOffset()];
		ret[app.race.TelemetryChannel.fTyreWearRearLeft.getIndex()] = metrics[TelemetryChannel.TyreWearRearLeft.getOffset()];
		ret[app.race.TelemetryChannel.fTyreWearRearRight.getIndex()] = metrics[TelemetryChannel.TyreWearRearRight.getOffset()];
		ret[app.race.TelemetryChannel.fTyreWearFrontLeft.getIndex()] = metrics[TelemetryChannel.TyreWearFrontLeft.getOffset()];
		ret[app.race.TelemetryChannel.fTyreWearFrontRight.getIndex()] = metrics[TelemetryChannel.TyreWearFrontRight.getOffset()];
		// Written as 0 explicitly, though a new float array already holds 0 there.
		ret[app.race.TelemetryChannel.fMGUKHarvested.getIndex()] = 0;
		ret[app.race.TelemetryChannel.fMGUHHarvested.getIndex()] = 0;
		ret[app.race.TelemetryChannel.fERSSpent.getIndex()] = 0;
		
		return ret;
	}
	
	// only the header values are written; lap data and trailing floats are skipped
	public static byte[] floatsToBytes(float[] metrics) {
		byte[] bytes = new byte[1289];
 
		int metricCount = 0;
	
		for (int i = 0; i < 76; i++) {
			// metricCount<<2 is metricCount times 4, so value 10 lands at bytes 40..43.
			System.arraycopy(Bytes.floatToBytes(metrics[metricCount]), 0, bytes, metricCount<<2, 4);	
			metricCount++;
		}
		
		// 76 << 2 is 304, where the single-byte run starts.
		int byteOffset = metricCount<<2;
		for (int i = 0; i < 24; i++) {
			// The (byte) conversion drops fractions and wraps outside -128..127, as in the float
			// constructor: 200.0 becomes -56.
			bytes[byteOffset+i] = (byte)metrics[metricCount];	
			metricCount++;
		}
		
		byteOffset+=24;
		// byteOffset is 328 here, so value 100 is written as a float at 328..331.
		System.arraycopy(Bytes.floatToBytes(metrics[metricCount]), 0, bytes, byteOffset, 4);
		metricCount++;
		byteOffset+=4;
		
		// Values 101..105 become the bytes at 332..336, which leaves metricCount at 106.
		for (int i = 0; i < 5; i++) {
			bytes[byteOffset+i] = (byte)metrics[metricCount];	
			metricCount++;
		}
		
		// Moves past 18 values per car without writing anything. With a car slot count of 20, the
		// trailing values start at index 466.
		for (int i = 0; i < FeedSettings.getF12017CarSlots(); i++) {
			for (int j = 0; j < 9; j++) {
				metricCount++;
			}
			
			for (int j = 0; j < 9; j++) {
				metricCount++;
			}
		}
		
		for (int i = 0; i < 13; i++) {
			Bytes.floatToBytes(metrics[metricCount]);	
			metricCount++;
		}
						
		return bytes;
	}
	
	/**
	 * Both this and getCreatedCount return the shared counter: the number of instances whose
	 * constructor reached its id assignment, which is also the next id to be handed out.
	 */
	public static long getInstanceCount() {
		return instanceCounter;
	}
	
	public static long getCreatedCount() {
		return instanceCounter;
	}
	
	/**
	 * Unique among objects built in this class loader, since each id comes from a single increment
	 * of instanceCounter.
	 */
	public final long getId() {
		return id;
	}
}
