/*
 * Decodes one fixed 516-byte little-endian car record into eleven driving values and passes them
 * on as a TelemetryPacket. The values are lap time, lap distance, distance, lap number, speed,
 * revs, throttle, brake, steer, handbrake and gear. Only bytes 0-47 are interpreted; the rest must
 * be present to pass the length check but is not read. toTelemetryValues places each value in an
 * 89-slot float array at the index its TelemetryChannel reports, and sets every other listed
 * channel to zero.
 */
package telemetry7;

import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import codec.Bytes;

public final class CarTelemetry {
    private float lapTime;
    private float lapDistance;
    private float distance;
    private int lap;
    private float speed;
    private float engineRevs;
    private float throttle;
    private float brake;
    private float steer;
    private float handbrake;
    private int gear;
    
    /**
     * Static, so it is shared by all instances; both constructors increment it.
     */
    private static int instanceCount = 0; // how many instantiated
    
    /**
     * Leaves every field at Java's default zero, so toTelemetryValues on such an instance yields
     * an all-zero packet.
     */
    public CarTelemetry() {
        instanceCount++;
    }
    
    public CarTelemetry(byte[] bytes) {
        // The full record length is required even though decoding stops at byte 47.
        if (bytes.length != 516) {
            throw new IllegalArgumentException("byte[] for " + getClass() + " should be " + 516 + " long");
        }
        // Offsets are fixed. Floats sit at 0, 12 and 16, then a two-byte lap at 20-21 moves the
        // following floats to 22, 26, 30, 34, 38 and 42, and gear takes the last two bytes at
        // 46-47.
        lapTime = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
        Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
        Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);
        lapDistance = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
        distance = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
        // Read unsigned, so lap numbers run from 0 to 65535 and never go negative.
        lap = Bytes.bytesToUnsignedShort(bytes[20], bytes[21]);
        speed = Bytes.littleEndianBytesToFloat(bytes[22], bytes[23], bytes[24], bytes[25]);
        engineRevs = Bytes.littleEndianBytesToFloat(bytes[26], bytes[27], bytes[28], bytes[29]);
        throttle = Bytes.littleEndianBytesToFloat(bytes[30], bytes[31], bytes[32], bytes[33]);
        brake = Bytes.littleEndianBytesToFloat(bytes[34], bytes[35], bytes[36], bytes[37]);
        steer = Bytes.littleEndianBytesToFloat(bytes[38], bytes[39], bytes[40], bytes[41]);
        handbrake = Bytes.littleEndianBytesToFloat(bytes[42], bytes[43], bytes[44], bytes[45]);
        // Read signed, unlike lap, so a gear value of -1 stays -1 rather than becoming 65535.
        gear = Bytes.bytesToShort(bytes[46], bytes[47]);
        
        instanceCount++;
    }
    
    
    public TelemetryPacket toTelemetryValues() {
        // The array has 89 slots, and each TelemetryChannel index used below must fall inside it.
        // Integer values such as lap and gear are stored as floats, e.g. gear -1 becomes -1.0f.
        float[] response = new float[89];
        
        response[TelemetryChannel.fLapTime.getIndex()] = lapTime;
        response[TelemetryChannel.fLapDistance.getIndex()] = lapDistance;
        response[TelemetryChannel.fDistance.getIndex()] = distance;
        response[TelemetryChannel.iLap.getIndex()] = lap;
        response[TelemetryChannel.fSpeed.getIndex()] = speed;
        response[TelemetryChannel.fEngineRevs.getIndex()] = engineRevs;
        response[TelemetryChannel.fThrottlePercentage.getIndex()] = throttle;
        response[TelemetryChannel.fBrakePercentage.getIndex()] = brake;
        response[TelemetryChannel.fSteer.getIndex()] = steer;
        response[TelemetryChannel.fHandbrake.getIndex()] = handbrake;
        response[TelemetryChannel.iGear.getIndex()] = gear;

        // Every channel this record does not carry is set to 0f. A consumer of the packet
        // therefore sees zero for G-forces, world position, DRS, flags, suspension, wheel speeds,
        // temperatures, tyres, ERS, fuel and orientation.
        response[TelemetryChannel.fGForceLatitudinal.getIndex()] = 0f;
        response[TelemetryChannel.fGForceLongitudinal.getIndex()] = 0f;
        response[TelemetryChannel.fGForceVertical.getIndex()] = 0f;
        response[TelemetryChannel.fX.getIndex()] = 0f;
        response[TelemetryChannel.fY.getIndex()] = 0f;
        response[TelemetryChannel.fZ.getIndex()] = 0f;
        response[TelemetryChannel.iDRS.getIndex()] = 0f;
        response[TelemetryChannel.iCanUseDRS.getIndex()] = 0f;
        response[TelemetryChannel.fKERSLevel.getIndex()] = 0f;
        response[TelemetryChannel.inPits.getIndex()] = 0f;
        response[TelemetryChannel.iRacePosition.getIndex()] = 0f;
        response[TelemetryChannel.iSector.getIndex()] = 0f;
        response[TelemetryChannel.iTotalLapsInRace.getIndex()] = 0f;
        response[TelemetryChannel.fTrackLength.getIndex()] = 0f;
        response[TelemetryChannel.fLastLapTime.getIndex()] = 0f;
        response[TelemetryChannel.fFuelRemaining.getIndex()] = 0f;
        response[TelemetryChannel.fMaxRevs.getIndex()] = 0f;
        response[TelemetryChannel.fMinRevs.getIndex()] = 0f;
        response[TelemetryChannel.iMaxGears.getIndex()] = 0f;
        response[TelemetryChannel.iEvent.getIndex()] = 0f;
        response[TelemetryChannel.iTeam.getIndex()] = 0f;
        response[TelemetryChannel.iTrackId.getIndex()] = 0f;
        response[TelemetryChannel.iCurrentFlag.getIndex()] = 0f;
        response[TelemetryChannel.bCurrentLapInvalid.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionPositionRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionPositionRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionPositionFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionPositionFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionVelocityRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionVelocityRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionVelocityFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fSuspensionVelocityFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.fWheelSpeedRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fWheelSpeedRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fWheelSpeedFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fWheelSpeedFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.fEngineTemperature.getIndex()] = 0f;
        response[TelemetryChannel.fBrakeTemperatureRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fBrakeTemperatureRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fBrakeTemperatureFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fBrakeTemperatureFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.fTyreTemperatureRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fTyreTemperatureRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fTyreTemperatureFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fTyreTemperatureFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.iTyreCompound.getIndex()] = 0f;
        response[TelemetryChannel.fTyreWearRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fTyreWearRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fTyreWearFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fTyreWearFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.fTyreDamageRearLeft.getIndex()] = 0f;
        response[TelemetryChannel.fTyreDamageRearRight.getIndex()] = 0f;
        response[TelemetryChannel.fTyreDamageFrontLeft.getIndex()] = 0f;
        response[TelemetryChannel.fTyreDamageFrontRight.getIndex()] = 0f;
        response[TelemetryChannel.fMGUKHarvested.getIndex()] = 0f;
        response[TelemetryChannel.fMGUHHarvested.getIndex()] = 0f;
        response[TelemetryChannel.fERSSpent.getIndex()] = 0f;
        response[TelemetryChannel.iERSMode.getIndex()] = 0f;
        response[TelemetryChannel.iFuelMixMode.getIndex()] = 0f;
        response[TelemetryChannel.fYaw.getIndex()] = 0f;
        response[TelemetryChannel.fRoll.getIndex()] = 0f;
        response[TelemetryChannel.fPitch.getIndex()] = 0f;
        
        // Each call builds a new array, so packets from separate calls share no storage.
        return new TelemetryPacket(response);
    }    
}
