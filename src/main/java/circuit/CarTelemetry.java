/*
 * Holds one car's telemetry sample as 70 float fields and converts it between a fixed 280-byte
 * layout, a float array, a TelemetryPacket and per-slot entries in RaceStore. A sample is filled
 * either by the byte constructor or by reset, which writes fixed values into every field. toBytes,
 * toFloatArray, toDataPacket and fillDriverBuffers then read those fields without changing them,
 * except that toBytes assigns a new serial. The static counter instanceCount is shared by all
 * instances and hands out serials. The byte layout is fixed in three places that must agree: the
 * byte constructor, toBytes and getPacketSize, and toFloatArray keeps the same order.
 */
package circuit;

import codec.Bytes;

import game.EventType;
import game.TyreCompound;

import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;
import telemetry.AppSettings;

import app.race.TelemetryPacket;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;

import telemetry8.Telemetry;

public class CarTelemetry {

    static {
        new StringBuilder();
        new DecimalFormat("##.###");
        new DecimalFormatSymbols();
    }

    /**
     * Shared by every instance and never reset. The byte constructor and each toBytes call take
     * its current value as a serial and then advance it by one, so serials start at 0. The
     * no-argument constructor does not touch it.
     */
    private static long instanceCount;

    /**
     * Stays 0 for an object from the no-argument constructor until toBytes is called. reset leaves
     * it unchanged.
     */
    private long serial;
    /**
     * Every field is a float, including counts and ids such as lap, teamId and trackId. The
     * readers below turn those back into ints with WeatherSample.roundToInt.
     */
    private float time;
    private float lapTime;
    private float lapDistance;
    private float totalDistance;
    private float throttle;
    private float steering;
    private float brake;
    private float speed;
    private float clutch;
    private float engineRpm;
    private float drsOpen;
    private float tyreTempFrontLeft;
    private float tyreTempFrontRight;
    private float tyreTempRearLeft;
    private float tyreTempRearRight;
    private float tyrePressureFrontLeft;
    private float tyrePressureFrontRight;
    private float tyrePressureRearLeft;
    private float tyrePressureRearRight;
    private float wingFront;
    private float wingRear;
    private float suspensionFrontLeft;
    private float suspensionFrontRight;
    private float suspensionRearLeft;
    private float suspensionRearRight;
    private float speedTrap;
    private float airTemperature;
    private float trackTemperature;
    private float brakeTemperature;
    private float fuelInTank;
    private float fuelCapacity;
    private float fuelRate;
    private float position;
    private float penaltySeconds;
    private float warningCount;
    private float unservedCount;
    private float lap;
    private float sectorIndex;
    private float sector1Time;
    private float pitStops;
    private float sector2Time;
    private float sector2Raw;
    private float tyreWear;
    private float tyreAge;
    private float tyreSet;
    private float lapBest;
    private float maxRpm;
    private float resultStatus;
    private float driverStatus;
    private float ersDeploy;
    private float ersHarvest;
    private float ersMode;
    private float ersStored;
    private float boostTime;
    private float dirtyAirLevel;
    private float frontAeroDamage;
    private float rearAeroDamage;
    private float floorDamage;
    private float engineDamage;
    private float teamId;
    private float gearboxDamage;
    private float lapLength;
    private float engineWear;
    private float ersMaxEnergy;
    private float ersEnergy;
    private float tyreCompoundId;
    private float trackId;
    private float gapAhead;
    private float gapBehind;
    private float aiDifficulty;

    /**
     * Leaves every field at 0 and serial at 0 without advancing instanceCount. reset is the only
     * method here that gives such an object non-zero values.
     */
    public CarTelemetry() {
    }

    // 70 floats of 4 bytes each, in field order
    public CarTelemetry(byte[] bytes) {
        // A null array fails here with NullPointerException before any field is set. Any other
        // wrong length throws before instanceCount advances, so rejected input consumes no serial.
        if (bytes.length == 280) {
            // The serial is taken before decoding starts, so the counter has already advanced if a
            // later Bytes call throws.
            serial = instanceCount++;
            // Field k comes from bytes 4k to 4k+3. For example, time is k 0 at 0..3, lapTime is k
            // 1 at 4..7, and aiDifficulty is k 69 at 276..279. Each copyOfRange hands a fresh
            // 4-byte array to Bytes.bytesToFloat.
            time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 0, 4));
            lapTime = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 4, 8));
            lapDistance = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 8, 12));
            totalDistance = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 12, 16));
            throttle = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 16, 20));
            steering = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 20, 24));
            brake = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 24, 28));
            speed = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 28, 32));
            clutch = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 32, 36));
            engineRpm = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 36, 40));
            drsOpen = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 40, 44));
            tyreTempFrontLeft = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 44, 48));
            tyreTempFrontRight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 48, 52));
            tyreTempRearLeft = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 52, 56));
            tyreTempRearRight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 56, 60));
            tyrePressureFrontLeft = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 60, 64));
            tyrePressureFrontRight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 64, 68));
            tyrePressureRearLeft = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 68, 72));
            tyrePressureRearRight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 72, 76));
            wingFront = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 76, 80));
            wingRear = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 80, 84));
            suspensionFrontLeft = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 84, 88));
            suspensionFrontRight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 88, 92));
            suspensionRearLeft = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 92, 96));
            suspensionRearRight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 96, 100));
            speedTrap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 100, 104));
            airTemperature = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 104, 108));
            trackTemperature = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 108, 112));
            brakeTemperature = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 112, 116));
            fuelInTank = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 116, 120));
            fuelCapacity = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 120, 124));
            fuelRate = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 124, 128));
            position = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 128, 132));
            penaltySeconds = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 132, 136));
            warningCount = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 136, 140));
            unservedCount = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 140, 144));
            lap = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 144, 148));
            sectorIndex = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 148, 152));
            sector1Time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 152, 156));
            pitStops = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 156, 160));
            sector2Time = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 160, 164));
            sector2Raw = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 164, 168));
            tyreWear = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 168, 172));
            tyreAge = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 172, 176));
            tyreSet = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 176, 180));
            lapBest = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 180, 184));
            maxRpm = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 184, 188));
            resultStatus = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 188, 192));
            driverStatus = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 192, 196));
            ersDeploy = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 196, 200));
            ersHarvest = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 200, 204));
            ersMode = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 204, 208));
            ersStored = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 208, 212));
            boostTime = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 212, 216));
            dirtyAirLevel = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 216, 220));
            frontAeroDamage = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 220, 224));
            rearAeroDamage = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 224, 228));
            floorDamage = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 228, 232));
            engineDamage = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 232, 236));
            teamId = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 236, 240));
            gearboxDamage = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 240, 244));
            lapLength = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 244, 248));
            engineWear = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 248, 252));
            ersMaxEnergy = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 252, 256));
            ersEnergy = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 256, 260));
            tyreCompoundId = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 260, 264));
            trackId = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 264, 268));
            gapAhead = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 268, 272));
            gapBehind = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 272, 276));
            aiDifficulty = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 276, 280));
        } else {
            // The message reports the actual length, for example 279 for an array one byte short.
            throw new IllegalArgumentException("Wrong lenght of byte[], was " + bytes.length + ", expected 280");
        }

    }

    /**
     * Writes every field at the same offset the byte constructor reads it from. Decoding the
     * result with that constructor therefore gives back the same 70 values as long as
     * Bytes.floatToBytes and Bytes.bytesToFloat undo each other. A new array is allocated on each
     * call.
     */
    public final byte[] toBytes() {
        byte[] bytes = new byte[280];
        // Each call also replaces this object's serial with the next counter value. Two calls on
        // one object give it two different serials, e.g. 5 then 6 if nothing else took a serial in
        // between.
        serial = instanceCount++;
        // Each copy takes the first 4 bytes returned by floatToBytes. Field k lands at offset 4k,
        // e.g. aiDifficulty at 276.
        System.arraycopy(Bytes.floatToBytes(time), 0, bytes, 0, 4);
        System.arraycopy(Bytes.floatToBytes(lapTime), 0, bytes, 4, 4);
        System.arraycopy(Bytes.floatToBytes(lapDistance), 0, bytes, 8, 4);
        System.arraycopy(Bytes.floatToBytes(totalDistance), 0, bytes, 12, 4);
        System.arraycopy(Bytes.floatToBytes(throttle), 0, bytes, 16, 4);
        System.arraycopy(Bytes.floatToBytes(steering), 0, bytes, 20, 4);
        System.arraycopy(Bytes.floatToBytes(brake), 0, bytes, 24, 4);
        System.arraycopy(Bytes.floatToBytes(speed), 0, bytes, 28, 4);
        System.arraycopy(Bytes.floatToBytes(clutch), 0, bytes, 32, 4);
        System.arraycopy(Bytes.floatToBytes(engineRpm), 0, bytes, 36, 4);
        System.arraycopy(Bytes.floatToBytes(drsOpen), 0, bytes, 40, 4);
        System.arraycopy(Bytes.floatToBytes(tyreTempFrontLeft), 0, bytes, 44, 4);
        System.arraycopy(Bytes.floatToBytes(tyreTempFrontRight), 0, bytes, 48, 4);
        System.arraycopy(Bytes.floatToBytes(tyreTempRearLeft), 0, bytes, 52, 4);
        System.arraycopy(Bytes.floatToBytes(tyreTempRearRight), 0, bytes, 56, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressureFrontLeft), 0, bytes, 60, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressureFrontRight), 0, bytes, 64, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressureRearLeft), 0, bytes, 68, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressureRearRight), 0, bytes, 72, 4);
        System.arraycopy(Bytes.floatToBytes(wingFront), 0, bytes, 76, 4);
        System.arraycopy(Bytes.floatToBytes(wingRear), 0, bytes, 80, 4);
        System.arraycopy(Bytes.floatToBytes(suspensionFrontLeft), 0, bytes, 84, 4);
        System.arraycopy(Bytes.floatToBytes(suspensionFrontRight), 0, bytes, 88, 4);
        System.arraycopy(Bytes.floatToBytes(suspensionRearLeft), 0, bytes, 92, 4);
        System.arraycopy(Bytes.floatToBytes(suspensionRearRight), 0, bytes, 96, 4);
        System.arraycopy(Bytes.floatToBytes(speedTrap), 0, bytes, 100, 4);
        System.arraycopy(Bytes.floatToBytes(airTemperature), 0, bytes, 104, 4);
        System.arraycopy(Bytes.floatToBytes(trackTemperature), 0, bytes, 108, 4);
        System.arraycopy(Bytes.floatToBytes(brakeTemperature), 0, bytes, 112, 4);
        System.arraycopy(Bytes.floatToBytes(fuelInTank), 0, bytes, 116, 4);
        System.arraycopy(Bytes.floatToBytes(fuelCapacity), 0, bytes, 120, 4);
        System.arraycopy(Bytes.floatToBytes(fuelRate), 0, bytes, 124, 4);
        System.arraycopy(Bytes.floatToBytes(position), 0, bytes, 128, 4);
        System.arraycopy(Bytes.floatToBytes(penaltySeconds), 0, bytes, 132, 4);
        System.arraycopy(Bytes.floatToBytes(warningCount), 0, bytes, 136, 4);
        System.arraycopy(Bytes.floatToBytes(unservedCount), 0, bytes, 140, 4);
        System.arraycopy(Bytes.floatToBytes(lap), 0, bytes, 144, 4);
        System.arraycopy(Bytes.floatToBytes(sectorIndex), 0, bytes, 148, 4);
        System.arraycopy(Bytes.floatToBytes(sector1Time), 0, bytes, 152, 4);
        System.arraycopy(Bytes.floatToBytes(pitStops), 0, bytes, 156, 4);
        System.arraycopy(Bytes.floatToBytes(sector2Time), 0, bytes, 160, 4);
        System.arraycopy(Bytes.floatToBytes(sector2Raw), 0, bytes, 164, 4);
        System.arraycopy(Bytes.floatToBytes(tyreWear), 0, bytes, 168, 4);
        System.arraycopy(Bytes.floatToBytes(tyreAge), 0, bytes, 172, 4);
        System.arraycopy(Bytes.floatToBytes(tyreSet), 0, bytes, 176, 4);
        System.arraycopy(Bytes.floatToBytes(lapBest), 0, bytes, 180, 4);
        System.arraycopy(Bytes.floatToBytes(maxRpm), 0, bytes, 184, 4);
        System.arraycopy(Bytes.floatToBytes(resultStatus), 0, bytes, 188, 4);
        System.arraycopy(Bytes.floatToBytes(driverStatus), 0, bytes, 192, 4);
        System.arraycopy(Bytes.floatToBytes(ersDeploy), 0, bytes, 196, 4);
        System.arraycopy(Bytes.floatToBytes(ersHarvest), 0, bytes, 200, 4);
        System.arraycopy(Bytes.floatToBytes(ersMode), 0, bytes, 204, 4);
        System.arraycopy(Bytes.floatToBytes(ersStored), 0, bytes, 208, 4);
        System.arraycopy(Bytes.floatToBytes(boostTime), 0, bytes, 212, 4);
        System.arraycopy(Bytes.floatToBytes(dirtyAirLevel), 0, bytes, 216, 4);
        System.arraycopy(Bytes.floatToBytes(frontAeroDamage), 0, bytes, 220, 4);
        System.arraycopy(Bytes.floatToBytes(rearAeroDamage), 0, bytes, 224, 4);
        System.arraycopy(Bytes.floatToBytes(floorDamage), 0, bytes, 228, 4);
        System.arraycopy(Bytes.floatToBytes(engineDamage), 0, bytes, 232, 4);
        System.arraycopy(Bytes.floatToBytes(teamId), 0, bytes, 236, 4);
        System.arraycopy(Bytes.floatToBytes(gearboxDamage), 0, bytes, 240, 4);
        System.arraycopy(Bytes.floatToBytes(lapLength), 0, bytes, 244, 4);
        System.arraycopy(Bytes.floatToBytes(engineWear), 0, bytes, 248, 4);
        System.arraycopy(Bytes.floatToBytes(ersMaxEnergy), 0, bytes, 252, 4);
        System.arraycopy(Bytes.floatToBytes(ersEnergy), 0, bytes, 256, 4);
        System.arraycopy(Bytes.floatToBytes(tyreCompoundId), 0, bytes, 260, 4);
        System.arraycopy(Bytes.floatToBytes(trackId), 0, bytes, 264, 4);
        System.arraycopy(Bytes.floatToBytes(gapAhead), 0, bytes, 268, 4);
        System.arraycopy(Bytes.floatToBytes(gapBehind), 0, bytes, 272, 4);
        System.arraycopy(Bytes.floatToBytes(aiDifficulty), 0, bytes, 276, 4);
        return bytes;
    }

    /**
     * Index i of the returned array holds the value that toBytes writes at byte offset 4i, so
     * index 1 is lapTime and index 69 is aiDifficulty. The array has 70 entries and is new on each
     * call.
     */
    public final float[] toFloatArray() {
        return new float[] {
                time,
                lapTime,
                lapDistance,
                totalDistance,
                throttle,
                steering,
                brake,
                speed,
                clutch,
                engineRpm,
                drsOpen,
                tyreTempFrontLeft,
                tyreTempFrontRight,
                tyreTempRearLeft,
                tyreTempRearRight,
                tyrePressureFrontLeft,
                tyrePressureFrontRight,
                tyrePressureRearLeft,
                tyrePressureRearRight,
                wingFront,
                wingRear,
                suspensionFrontLeft,
                suspensionFrontRight,
                suspensionRearLeft,
                suspensionRearRight,
                speedTrap,
                airTemperature,
                trackTemperature,
                brakeTemperature,
                fuelInTank,
                fuelCapacity,
                fuelRate,
                position,
                penaltySeconds,
                warningCount,
                unservedCount,
                lap,
                sectorIndex,
                sector1Time,
                pitStops,
                sector2Time,
                sector2Raw,
                tyreWear,
                tyreAge,
                tyreSet,
                lapBest,
                maxRpm,
                resultStatus,
                driverStatus,
                ersDeploy,
                ersHarvest,
                ersMode,
                ersStored,
                boostTime,
                dirtyAirLevel,
                frontAeroDamage,
                rearAeroDamage,
                floorDamage,
                engineDamage,
                teamId,
                gearboxDamage,
                lapLength,
                engineWear,
                ersMaxEnergy,
                ersEnergy,
                tyreCompoundId,
                trackId,
                gapAhead,
                gapBehind,
                aiDifficulty,
        };
    }

    /**
     * Overwrites every field except serial with fixed values. Most take consecutive numbers in
     * declaration order, but some repeat or break the sequence, such as penaltySeconds 6, lapBest
     * 40, resultStatus 0 and driverStatus 1. Traced through toDataPacket, these values give lap 36
     * from lap 35, race position 39 from pitStops 38, gear 5 from penaltySeconds 6, and max revs
     * 180000 from ersMaxEnergy 18000.
     */
    public final void reset() {
        time = 0f;
        lapTime = 1f;
        lapDistance = 2f;
        totalDistance = 3f;
        throttle = 4f;
        steering = 5f;
        brake = 6f;
        speed = 7f;
        clutch = 8f;
        engineRpm = 9f;
        drsOpen = 10f;
        tyreTempFrontLeft = 11f;
        tyreTempFrontRight = 12f;
        tyreTempRearLeft = 13f;
        tyreTempRearRight = 14f;
        tyrePressureFrontLeft = 15f;
        tyrePressureFrontRight = 16f;
        tyrePressureRearLeft = 17f;
        tyrePressureRearRight = 18f;
        wingFront = 19f;
        wingRear = 20f;
        suspensionFrontLeft = 21f;
        suspensionFrontRight = 22f;
        suspensionRearLeft = 23f;
        suspensionRearRight = 24f;
        speedTrap = 25f;
        airTemperature = 26f;
        trackTemperature = 27f;
        brakeTemperature = 28f;
        fuelInTank = 29f;
        fuelCapacity = 30f;
        fuelRate = 31f;
        position = 32f;
        penaltySeconds = 6f;
        warningCount = 33f;
        unservedCount = 34f;
        lap = 35f;
        sectorIndex = 36f;
        sector1Time = 37f;
        pitStops = 38f;
        sector2Time = 39f;
        sector2Raw = 40f;
        tyreWear = 41f;
        tyreAge = 42f;
        tyreSet = 43f;
        lapBest = 40f;
        maxRpm = 105f;
        resultStatus = 0f;
        driverStatus = 1f;
        ersDeploy = 44f;
        ersHarvest = 45f;
        ersMode = 46f;
        ersStored = 47f;
        boostTime = 48f;
        dirtyAirLevel = 49f;
        frontAeroDamage = 50f;
        rearAeroDamage = 51f;
        floorDamage = 52f;
        engineDamage = 53f;
        teamId = 54f;
        gearboxDamage = 55f;
        // lapLength and gapBehind come from Track.Italy, and trackId comes from
        // EventType.F12017_RACE. Those three values depend on the enums, not on constants written
        // here.
        lapLength = Track.Italy.getY();
        engineWear = 56f;
        ersMaxEnergy = 18000f;
        ersEnergy = 4500f;
        tyreCompoundId = 8f;
        trackId = EventType.F12017_RACE.getId();
        gapAhead = 0f;
        gapBehind = Track.Italy.getX();
        aiDifficulty = 1f;
    }

    /**
     * Builds a new packet by passing fields into setters. Each setter takes the field written on
     * its own line, which is often not the field with the matching name: sector 1 time comes from
     * ersDeploy and throttle from fuelInTank. Many setters get a fixed 0.0 or 0. Check the mapping
     * line by line before changing either side.
     */
    public final TelemetryPacket toDataPacket() {
        TelemetryPacket packet = new TelemetryPacket();

        // An exception from any setter ends the copying at that line. The packet is still
        // returned, with the earlier setters applied and the rest left as new TelemetryPacket()
        // set them.
        try {
            packet.setLapTime(lapTime);
            packet.setSector1Time(ersDeploy);
            packet.setSector2Time(ersHarvest);
            packet.setLapDistance(lapDistance);
            // Distance is whole laps times lapLength plus the distance into the current lap. For
            // example, lap 2, lapLength 5000 and lapDistance 1200 give 11200.
            packet.setDistance(WeatherSample.roundToInt(lap) * lapLength + lapDistance);

            packet.setLap(getLapOneBased());
            // Speed is multiplied by 3.6, so 10 becomes 36. The four wheel speeds further down use
            // the same factor.
            packet.setSpeedAlias(speed * 3.6f);
            // Revs and the pedal and steering inputs are scaled from other fields. For example,
            // sectorIndex 500 gives revs 5000, and fuelInTank 0.5 gives throttle 50.
            packet.setEngineRevs(sectorIndex * 10f);
            packet.setThrottle(fuelInTank * 100f);
            packet.setBrake(fuelRate * 100f);
            packet.setSteer(fuelCapacity * 100f);

            packet.setHandbrake(position);
            // penaltySeconds above 9 gives -1. Otherwise 1 is subtracted and the int cast
            // truncates toward zero, so 0 gives -1, 0.5 gives 0, 1 gives 0, 6 gives 5 and exactly
            // 9 gives 8.
            packet.setGear(penaltySeconds > 9f ? -1 : (int) (penaltySeconds - 1f));
            packet.setGForceLat(warningCount);
            packet.setGForceLong(unservedCount);
            packet.setGForceVert(0.0);
            packet.setPosX(throttle);
            packet.setPosY(steering);
            packet.setPosZ(brake);

            // Flags and ids stored as floats are turned into ints with WeatherSample.roundToInt
            // before they reach the int setters.
            packet.setDrs(WeatherSample.roundToInt(tyreWear));
            packet.setCanUseDrs(WeatherSample.roundToInt(gapAhead));
            packet.setKersLevel(sector2Time);
            packet.setInPits(WeatherSample.roundToInt(resultStatus));
            // Race position comes from pitStops plus one, and lap from lap plus one. Both go
            // through the private helpers that fillDriverBuffers also uses, so the packet and
            // RaceStore get the same numbers.
            packet.setRacePosition(getPositionOneBased());
            packet.setSector(WeatherSample.roundToInt(driverStatus));
            packet.setTotalLaps(WeatherSample.roundToInt(gearboxDamage));
            packet.setTrackLength(lapLength);
            packet.setLastLapTime(engineWear);
            packet.setFuelRemaining(lapBest);
            packet.setFuelAtStart(maxRpm);
            // Both rev limits are ten times the ERS energy fields. After reset they are 180000 and
            // 45000.
            packet.setMaxRevs(ersMaxEnergy * 10f);
            packet.setMinRevs(ersEnergy * 10f);
            packet.setMaxGears(WeatherSample.roundToInt(tyreCompoundId));
            packet.setEvent(WeatherSample.roundToInt(trackId));
            packet.setWeather(0);
            packet.setTeam(WeatherSample.roundToInt(teamId));
            // The track id sent is the x value of the Track matched to lapLength, obtained through
            // getTyreCompoundId.
            packet.setTrackId(getTyreCompoundId());
            packet.setCurrentFlag(WeatherSample.roundToInt(aiDifficulty));
            // The lap is marked with VALID_LAP_FLAG whenever this line is reached, and no field is
            // consulted for it.
            packet.setCurrentLapInvalid(TelemetryPacket.VALID_LAP_FLAG);
            // Suspension positions come from the rear tyre pressures and from the two wing fields.
            packet.setSuspPosRearLeft(tyrePressureRearLeft);
            packet.setSuspPosRearRight(tyrePressureRearRight);

            packet.setSuspPosFrontLeft(wingFront);
            packet.setSuspPosFrontRight(wingRear);

            // Front suspension fields go to the rear velocity setters, and rear suspension fields
            // go to the front ones.
            packet.setSuspVelRearLeft(suspensionFrontLeft);
            packet.setSuspVelRearRight(suspensionFrontRight);
            packet.setSuspVelFrontLeft(suspensionRearLeft);
            packet.setSuspVelFrontRight(suspensionRearRight);

            packet.setSuspAccRearLeft(0.0);
            packet.setSuspAccRearRight(0.0);
            packet.setSuspAccFrontLeft(0.0);
            packet.setSuspAccFrontRight(0.0);

            packet.setWheelSpeedRearLeft(speedTrap * 3.6f);
            packet.setWheelSpeedRearRight(airTemperature * 3.6f);
            packet.setWheelSpeedFrontLeft(trackTemperature * 3.6f);
            packet.setWheelSpeedFrontRight(brakeTemperature * 3.6f);
            packet.setEngineTemp(0.0);

            // The four brake temperatures come from ersMode, ersStored, boostTime and
            // dirtyAirLevel.
            packet.setBrakeTempRearLeft(ersMode);
            packet.setBrakeTempRearRight(ersStored);
            packet.setBrakeTempFrontLeft(boostTime);
            packet.setBrakeTempFrontRight(dirtyAirLevel);
            packet.setTyreTempRearLeft(0.0);
            packet.setTyreTempRearRight(0.0);
            packet.setTyreTempFrontLeft(0.0);
            packet.setTyreTempFrontRight(0.0);
            packet.setTyreCompound(0);

            packet.setTyreWearRearLeft(0.0);
            packet.setTyreWearRearRight(0.0);
            packet.setTyreWearFrontLeft(0.0);
            packet.setTyreWearFrontRight(0.0);
            packet.setTyreDamageRearLeft(0.0);
            packet.setTyreDamageRearRight(0.0);
            packet.setTyreDamageFrontLeft(0.0);
            packet.setTyreDamageFrontRight(0.0);
            packet.setMguKHarvested(0.0);
            packet.setMguHHarvested(0.0);
            packet.setErsSpent(0.0);
            packet.setFuelMixMode(1);
            packet.setErsMode(0);

            packet.setYaw(0.0);
            packet.setRoll(0.0);
            packet.setPitch(0.0);
            // The four tyre pressures come from the three aero damage fields and engineDamage.
            packet.setTyrePressureRearLeft(frontAeroDamage);
            packet.setTyrePressureRearRight(rearAeroDamage);
            packet.setTyrePressureFrontLeft(floorDamage);
            packet.setTyrePressureFrontRight(engineDamage);
            packet.setWheelSlipRearLeft(0.0);
            packet.setWheelSlipRearRight(0.0);
            packet.setWheelSlipFrontLeft(0.0);
            packet.setWheelSlipFrontRight(0.0);

        } catch (Exception ex) {
            // Debug mode only decides whether the trace is printed to System.out. The exception
            // never reaches the caller.
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }

        return packet;
    }

    /**
     * Three passes over slots 0 to the feed's car slot count minus 1. A car slot count of 0 or less writes
     * nothing. Each slot has its own try, so a failure skips only the rest of that slot in that
     * pass. Later slots and later passes still run.
     */
    public final void fillDriverBuffers() {
        // The bound is read again on every iteration. A change to the car slot count during the loop
        // moves the end point.
        for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            // Every slot receives the same values from this one sample, so after this pass all
            // slots describe the same car and only the index differs.
            try {
                RaceStore.setAiPace(i, throttle);
                RaceStore.setAiSpeed(i, steering);
                RaceStore.setAiGap(i, brake);
                RaceStore.setAiDistance(i, engineWear);
                RaceStore.setAiBest(i, lapTime);
                // Last lap time is written as -1.0 for every slot and is not taken from any field.
                RaceStore.setAiLast(i, -1.0);
                RaceStore.setAiSector(i, ersDeploy);
                RaceStore.setAiFuel(i, ersHarvest);
                RaceStore.setAiTyre(i, lapDistance);
                // Gets the same whole-laps times lapLength plus lapDistance figure that
                // toDataPacket sends as distance.
                RaceStore.setAiWear(i, (WeatherSample.roundToInt(lap) * lapLength + lapDistance));
                RaceStore.setCarStatusC(i, WeatherSample.roundToInt(teamId));

                RaceStore.setAiRacePosition(i, getPositionOneBased());
                RaceStore.setAiLap(i, getLapOneBased());
                RaceStore.setAiSectorIndex(i, TyreCompound.F1_OLD.getId());
                RaceStore.setAiStint(i, WeatherSample.roundToInt(resultStatus));

                RaceStore.setAiPit(i, WeatherSample.roundToInt(driverStatus));
                RaceStore.setAiTyreId(i, TelemetryPacket.VALID_LAP_FLAG);
                RaceStore.setAiWearValue(i, 0);
                // The constant 42 written as driver id is also the key passed to cacheAiSlot here
                // and to buildDriverInfo in the third pass. Changing one of these means changing
                // the others.
                RaceStore.setAiDriverId(i, 42);
                RaceStore.cacheAiSlot(42, i);

            } catch (Exception e) {
                // Failures in the first and third passes go to Telemetry.logException. The second
                // pass prints straight to System.out whatever the debug mode.
                Telemetry.logException(e);
            }

        }

        // One try covers all six writes of a slot. If getDriverIdAt throws for a slot, none of
        // that slot's status fields are written in this pass.
        for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            try {

                // This pass starts only after the first pass has gone through every slot. Each
                // slot's driver id is then read after all of the first pass's writes.
                RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));

                RaceStore.setCarStatusPitAt(i, 42);
                RaceStore.setCarStatusMillis(i, 2015L);
                RaceStore.setCarStatusW(i, 0);
                RaceStore.setCarStatusX(i, 2);
                RaceStore.setCarStatusY(i, 2);

            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }

        for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            try {

                // teamId is rounded once per slot, and both DataOrder lookups use that same index
                // for the team name and the car name.
                int teamIdRounded = WeatherSample.roundToInt(teamId);

                RaceStore.setDriverClass(i, "F1 2015");
                RaceStore.setDriverTeam(i, DataOrder.byIndex(teamIdRounded).getTeamName());
                RaceStore.setDriverCarName(i, DataOrder.byIndex(teamIdRounded).getCarName());
                RaceStore.setDriverName(i, "Player");
                // The upper-case name comes from AppSettings.getPlayerTla and not from the name
                // written on the line above.
                RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());

                // Runs last in the slot, after class, team, car and names are set. If any call
                // above throws, it is skipped for that slot.
                RaceStore.buildDriverInfo(42, i);

            } catch (Exception e) {
                Telemetry.logException(e);
            }
        }

    }

    /**
     * Returns the same value as getSerialNumber.
     */
    public final long getSerial() {
        return serial;
    }

    public final float getTime() {
        return time;
    }

    /**
     * Lap 0 gives 1 and lap 35 gives 36. toDataPacket and fillDriverBuffers both use this helper.
     */
    private int getLapOneBased() {
        return WeatherSample.roundToInt(lap) + 1;
    }

    /**
     * Derived from pitStops, not from position: pitStops 0 gives 1 and pitStops 38 gives 39.
     */
    private int getPositionOneBased() {
        return WeatherSample.roundToInt(pitStops) + 1;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ID: ");
        builder.append(serial);
        builder.append(", ");
        builder.append("Time ");
        builder.append(time);
        builder.append(", ");
        builder.append("LapTime ");
        builder.append(lapTime);
        builder.append(", ");
        builder.append("Lapdistance ");
        builder.append(lapDistance);
        builder.append(", ");
        builder.append("Distance ");
        // Prints lap plus the fraction of lapLength covered, e.g. lap 3, lapDistance 2500 and
        // lapLength 5000 print 3.5. With lapLength 0, float division gives Infinity or NaN instead
        // of throwing.
        builder.append(lap + this.lapDistance / this.lapLength);
        builder.append(", ");
        builder.append("Lap ");
        builder.append(lap);
        builder.append(", ");
        builder.append("RealLap ");
        // RealLap is 0 only when lapTime is below 0.00001 and lap truncates to 0. Otherwise it is
        // the truncated lap plus one, so lap 0 with lapTime 12 prints 1 and lap 2.7 prints 3.
        builder.append(lapTime < 0.00001 && (int) this.lap == 0 ? 0 : (int) this.lap + 1);
        builder.append(", ");
        // The result keeps the trailing comma and space after the RealLap value.
        return builder.toString();
    }

    /**
     * Must match the length the byte constructor checks and the array size toBytes allocates. All
     * three use the literal 280, so a layout change has to update each of them.
     */
    public static final int getPacketSize() {
        return 280;
    }

    /**
     * Counts the serials handed out so far by the byte constructor and toBytes, which also makes
     * it the next serial to be given.
     */
    public static final long getInstanceCount() {
        return instanceCount;
    }

    /**
     * Returns the same value as getSerial.
     */
    public final long getSerialNumber() {
        return serial;
    }

    // looks up the track by its lap length
    public final int getTyreCompoundId() {
        // Returns the x value of the matched Track. toDataPacket sends this value as the packet's
        // track id.
        return Track.fromDistance(lapLength).getX();
    }
}
