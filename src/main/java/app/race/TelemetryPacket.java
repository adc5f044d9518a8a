/*
 * Holds one sample of car telemetry in mutable double and int fields. The fields are filled one by
 * one through setters, or all at once from an 89-float array laid out by TelemetryChannel. They
 * are written back out either as that 89-slot array or as a shorter array laid out by
 * ChannelIndex. Slip, fuel per lap, lap fraction, g-force vector and sector 3 time are recomputed
 * from the stored fields on each call, and the fuel figures also depend on AppSettings feed flags.
 * A static counter shared by all instances numbers packets in creation order.
 * interpolateSuspension needs the previous sample's positions, velocities and lap time.
 */
package app.race;

import app.f1data.Circuit;
import app.f1data.Team;
import codec.TimingFormat;
import game.EventType;
import telemetry.AppSettings;
import telemetry.WeatherSample;
import telemetry6.Track;

/**
 * Setters write one field at a time with no range checks, and every derived getter reads the
 * fields when it is called. A value changed through a setter therefore appears at once in
 * toPacketArray, toCompactArray and the slip, fuel and lap-progress results.
 */
public final class TelemetryPacket {
    
    //lap validity flag values
    public static int INVALID_LAP_FLAG = 1;
    /**
     * Nothing in this class reads this value. isCurrentLapValid is simply the negation of the
     * INVALID_LAP_FLAG test, so stored values such as 2 or -1 also count as valid.
     */
    public static int VALID_LAP_FLAG = 0;
    
    //instance count
    private static int instanceCount = 0;
    /**
     * The field initialiser copies instanceCount before the constructor body raises it, so the
     * first packet gets 0 and the second gets 1. The float[] constructor assigns the same value
     * again through instanceCount++.
     */
    private int index = instanceCount;
    
    //TelemetryPacketBase members
    private double lapTime,sector1Time,sector2Time,lapDistance,distance;
    private int lap;
    /**
     * The handbrake value is also what getClutch returns and what toCompactArray writes into its
     * fClutch slot.
     */
    private double speed,engineRevs,throttle, brake, steer,handbrake;
    private int gear;
    private double gForceLat,gForceLong,gForceVert;
    private double posX,posY,posZ;
    /**
     * These integer flags arrive as floats. The float[] constructor converts them through
     * WeatherSample.roundToInt, and both output arrays widen them back to float.
     */
    private int drs,canUseDrs;
    private double kersLevel;
    /**
     * isInPits treats any non-zero inPits as true. getSector3Time derives a value only while
     * sector equals 2.
     */
    private int inPits,racePosition,sector,totalLaps;
    private double trackLength,lastLapTime,fuelRemaining,fuelAtStart,maxRevs,minRevs;
    /**
     * Both constructors start event, team and trackId from fixed EventType, Team and Circuit ids.
     * The float[] constructor then replaces them with the array values.
     */
    private int event,team,trackId;
    /**
     * currentLapInvalid keeps whatever int it receives. Both output arrays write 1.0f for it only
     * when it equals INVALID_LAP_FLAG, and 0.0f for any other value.
     */
    private int currentFlag,currentLapInvalid;
    private double suspPosRearLeft,suspPosRearRight,suspPosFrontLeft,suspPosFrontRight;
    /**
     * When all four velocities are zero, interpolateSuspension derives them from the change in
     * position. It always recomputes the accelerations on the next line.
     */
    private double suspVelRearLeft,suspVelRearRight,suspVelFrontLeft,suspVelFrontRight;
    private double suspAccRearLeft,suspAccRearRight,suspAccFrontLeft,suspAccFrontRight;
    /**
     * The slip and front/rear ratio getters divide by these wheel speeds. The arithmetic is
     * floating point, so a zero wheel speed yields infinity or NaN instead of throwing.
     */
    private double wheelSpeedRearLeft,wheelSpeedRearRight,wheelSpeedFrontLeft,wheelSpeedFrontRight;
    private double engineTemp;
    private double brakeTempRearLeft,brakeTempRearRight,brakeTempFrontLeft,brakeTempFrontRight;
    private double tyreTempRearLeft,tyreTempRearRight,tyreTempFrontLeft,tyreTempFrontRight;
    private int tyreCompound;
    private double tyreWearRearLeft,tyreWearRearRight,tyreWearFrontLeft,tyreWearFrontRight;
    private double tyreDamageRearLeft,tyreDamageRearRight,tyreDamageFrontLeft,tyreDamageFrontRight;
    /**
     * These start at zero, and the float[] constructor or the matching setters replace them.
     */
    private double tyrePressureRearLeft = 0.0,tyrePressureRearRight = 0.0,tyrePressureFrontLeft = 0.0,tyrePressureFrontRight = 0.0;
    private int maxGears;
    
    private int weather;
    private double mguKHarvested,mguHHarvested,ersSpent;
    private int ersMode,fuelMixMode;
    
    /**
     * Each value's slot comes from TelemetryChannel. The constructor and toPacketArray handle them
     * in yaw, roll, pitch order, which still matches fields to slots correctly.
     */
    private double yaw,pitch,roll;
    
    /**
     * These belong to neither array layout. They stay 0.0 unless setAuxiliaryA or setAuxiliaryB is
     * called, and no conversion carries them.
     */
    private double auxiliaryA = 0.0,auxiliaryB = 0.0;
    /**
     * These are stored slip values read from the array. They are separate from the slip ratios
     * that the getters below compute from speed and wheel speed.
     */
    private double wheelSlipFrontLeft = 0.0,wheelSlipFrontRight = 0.0,wheelSlipRearLeft = 0.0,wheelSlipRearRight = 0.0;
    
    
    /**
     * Every other field is left at its Java default or explicit 0.0. The counter is raised here,
     * but index keeps the value the field initialiser already copied.
     */
    public TelemetryPacket(){
        event = EventType.F12017_RACE.getId();
        team = Team.FERRARI.getId();
        trackId = app.f1data.Circuit.Italy.getId();
        instanceCount++;
    }
    
    /**
     * Fills every stored field except auxiliaryA and auxiliaryB, which keep 0.0, from an array
     * laid out by TelemetryChannel.
     */
    public TelemetryPacket(float[] data){

        // This calls the Object constructor, not the no-argument constructor of this class, so the
        // default ids are set again explicitly below.
        super();

        // The length check runs before instanceCount is raised, so a wrong-sized array throws
        // without counting a packet. A null array fails at data.length with a
        // NullPointerException.
        if (data.length != 89) {
            throw new IllegalArgumentException("float[] for TelemetryPacketBase should be 89 long");
        }

        // These are fallbacks that the iEvent, iTeam and iTrackId channels overwrite further down.
        this.event = EventType.F12017_RACE.getId();
        this.team = Team.FERRARI.getId();
        this.trackId = Circuit.Italy.getId();

        // Widening each float to double loses nothing, so toPacketArray narrows these values back
        // to the same floats.
        this.lapTime = data[TelemetryChannel.fLapTime.getIndex()];
        this.sector1Time = data[TelemetryChannel.fSector1Time.getIndex()];
        this.sector2Time = data[TelemetryChannel.fSector2Time.getIndex()];
        this.lapDistance = data[TelemetryChannel.fLapDistance.getIndex()];
        this.distance = data[TelemetryChannel.fDistance.getIndex()];
        // The lap count travels as a float and becomes an int through WeatherSample.roundToInt,
        // like every other integer channel below.
        this.lap = WeatherSample.roundToInt(data[TelemetryChannel.iLap.getIndex()]);
        this.speed = data[TelemetryChannel.fSpeed.getIndex()];
        this.engineRevs = data[TelemetryChannel.fEngineRevs.getIndex()];
        this.throttle = data[TelemetryChannel.fThrottlePercentage.getIndex()];
        this.brake = data[TelemetryChannel.fBrakePercentage.getIndex()];
        this.steer = data[TelemetryChannel.fSteer.getIndex()];
        this.handbrake = data[TelemetryChannel.fHandbrake.getIndex()];
        this.gear = WeatherSample.roundToInt(data[TelemetryChannel.iGear.getIndex()]);
        this.gForceLat = data[TelemetryChannel.fGForceLatitudinal.getIndex()];
        this.gForceLong = data[TelemetryChannel.fGForceLongitudinal.getIndex()];
        this.gForceVert = data[TelemetryChannel.fGForceVertical.getIndex()];
        this.posX = data[TelemetryChannel.fX.getIndex()];
        this.posY = data[TelemetryChannel.fY.getIndex()];
        this.posZ = data[TelemetryChannel.fZ.getIndex()];
        this.drs = WeatherSample.roundToInt(data[TelemetryChannel.iDRS.getIndex()]);
        this.canUseDrs = WeatherSample.roundToInt(data[TelemetryChannel.iCanUseDRS.getIndex()]);
        this.kersLevel = data[TelemetryChannel.fKERSLevel.getIndex()];
        this.inPits = WeatherSample.roundToInt(data[TelemetryChannel.inPits.getIndex()]);
        this.racePosition = WeatherSample.roundToInt(data[TelemetryChannel.iRacePosition.getIndex()]);
        this.sector = WeatherSample.roundToInt(data[TelemetryChannel.iSector.getIndex()]);
        this.totalLaps = WeatherSample.roundToInt(data[TelemetryChannel.iTotalLapsInRace.getIndex()]);
        this.trackLength = data[TelemetryChannel.fTrackLength.getIndex()];
        this.lastLapTime = data[TelemetryChannel.fLastLapTime.getIndex()];
        this.fuelRemaining = data[TelemetryChannel.fFuelRemaining.getIndex()];
        this.fuelAtStart = data[TelemetryChannel.fFuelAtStart.getIndex()];
        this.maxRevs = data[TelemetryChannel.fMaxRevs.getIndex()];
        this.minRevs = data[TelemetryChannel.fMinRevs.getIndex()];
        this.event = WeatherSample.roundToInt(data[TelemetryChannel.iEvent.getIndex()]);
        this.team = WeatherSample.roundToInt(data[TelemetryChannel.iTeam.getIndex()]);
        this.trackId = WeatherSample.roundToInt(data[TelemetryChannel.iTrackId.getIndex()]);
        this.currentFlag = WeatherSample.roundToInt(data[TelemetryChannel.iCurrentFlag.getIndex()]);
        // Only a converted value equal to INVALID_LAP_FLAG later counts as invalid.
        this.currentLapInvalid = WeatherSample.roundToInt(data[TelemetryChannel.bCurrentLapInvalid.getIndex()]);
        this.suspPosRearLeft = data[TelemetryChannel.fSuspensionPositionRearLeft.getIndex()];
        this.suspPosRearRight = data[TelemetryChannel.fSuspensionPositionRearRight.getIndex()];
        this.suspPosFrontLeft = data[TelemetryChannel.fSuspensionPositionFrontLeft.getIndex()];
        this.suspPosFrontRight = data[TelemetryChannel.fSuspensionPositionFrontRight.getIndex()];
        this.suspVelRearLeft = data[TelemetryChannel.fSuspensionVelocityRearLeft.getIndex()];
        this.suspVelRearRight = data[TelemetryChannel.fSuspensionVelocityRearRight.getIndex()];
        this.suspVelFrontLeft = data[TelemetryChannel.fSuspensionVelocityFrontLeft.getIndex()];
        this.suspVelFrontRight = data[TelemetryChannel.fSuspensionVelocityFrontRight.getIndex()];
        this.suspAccRearLeft = data[TelemetryChannel.fSuspensionAccelerationRearLeft.getIndex()];
        this.suspAccRearRight = data[TelemetryChannel.fSuspensionAccelerationRearRight.getIndex()];
        this.suspAccFrontLeft = data[TelemetryChannel.fSuspensionAccelerationFrontLeft.getIndex()];
        this.suspAccFrontRight = data[TelemetryChannel.fSuspensionAccelerationFrontRight.getIndex()];
        this.wheelSpeedRearLeft = data[TelemetryChannel.fWheelSpeedRearLeft.getIndex()];
        this.wheelSpeedRearRight = data[TelemetryChannel.fWheelSpeedRearRight.getIndex()];
        this.wheelSpeedFrontLeft = data[TelemetryChannel.fWheelSpeedFrontLeft.getIndex()];
        this.wheelSpeedFrontRight = data[TelemetryChannel.fWheelSpeedFrontRight.getIndex()];
        this.engineTemp = data[TelemetryChannel.fEngineTemperature.getIndex()];
        this.brakeTempRearLeft = data[TelemetryChannel.fBrakeTemperatureRearLeft.getIndex()];
        this.brakeTempRearRight = data[TelemetryChannel.fBrakeTemperatureRearRight.getIndex()];
        this.brakeTempFrontLeft = data[TelemetryChannel.fBrakeTemperatureFrontLeft.getIndex()];
        this.brakeTempFrontRight = data[TelemetryChannel.fBrakeTemperatureFrontRight.getIndex()];
        this.tyreTempRearLeft = data[TelemetryChannel.fTyreTemperatureRearLeft.getIndex()];
        this.tyreTempRearRight = data[TelemetryChannel.fTyreTemperatureRearRight.getIndex()];
        this.tyreTempFrontLeft = data[TelemetryChannel.fTyreTemperatureFrontLeft.getIndex()];
        this.tyreTempFrontRight = data[TelemetryChannel.fTyreTemperatureFrontRight.getIndex()];
        this.tyreCompound = WeatherSample.roundToInt(data[TelemetryChannel.iTyreCompound.getIndex()]);
        this.tyreWearRearLeft = data[TelemetryChannel.fTyreWearRearLeft.getIndex()];
        this.tyreWearRearRight = data[TelemetryChannel.fTyreWearRearRight.getIndex()];
        this.tyreWearFrontLeft = data[TelemetryChannel.fTyreWearFrontLeft.getIndex()];
        this.tyreWearFrontRight = data[TelemetryChannel.fTyreWearFrontRight.getIndex()];
        this.tyreDamageRearLeft = data[TelemetryChannel.fTyreDamageRearLeft.getIndex()];
        this.tyreDamageRearRight = data[TelemetryChannel.fTyreDamageRearRight.getIndex()];
        this.tyreDamageFrontLeft = data[TelemetryChannel.fTyreDamageFrontLeft.getIndex()];
        this.tyreDamageFrontRight = data[TelemetryChannel.fTyreDamageFrontRight.getIndex()];
        this.maxGears = WeatherSample.roundToInt(data[TelemetryChannel.iMaxGears.getIndex()]);
        
        // Weather, ERS and fuel mix follow the same index lookup and conversion rules as the
        // channels above.
        this.weather = WeatherSample.roundToInt(data[TelemetryChannel.iWeather.getIndex()]);
        this.mguKHarvested = data[TelemetryChannel.fMGUKHarvested.getIndex()];
        this.mguHHarvested = data[TelemetryChannel.fMGUHHarvested.getIndex()];
        this.ersSpent = data[TelemetryChannel.fERSSpent.getIndex()];
        this.ersMode= WeatherSample.roundToInt(data[TelemetryChannel.iERSMode.getIndex()]);
        this.fuelMixMode = WeatherSample.roundToInt(data[TelemetryChannel.iFuelMixMode.getIndex()]);
        
        this.yaw = data[TelemetryChannel.fYaw.getIndex()];
        this.roll = data[TelemetryChannel.fRoll.getIndex()];
        this.pitch = data[TelemetryChannel.fPitch.getIndex()];
        
        // Tyre pressure and wheel slip are read rear first, while toPacketArray writes them front
        // first. Each slot still comes from its TelemetryChannel, so fields and slots match.
        this.tyrePressureRearLeft = data[TelemetryChannel.fTyrePressureRearLeft.getIndex()];
        this.tyrePressureRearRight = data[TelemetryChannel.fTyrePressureRearRight.getIndex()];
        this.tyrePressureFrontLeft = data[TelemetryChannel.fTyrePressureFrontLeft.getIndex()];
        this.tyrePressureFrontRight = data[TelemetryChannel.fTyrePressureFrontRight.getIndex()];
        
        this.wheelSlipRearLeft = data[TelemetryChannel.fWheelSlipRearLeft.getIndex()];
        this.wheelSlipRearRight = data[TelemetryChannel.fWheelSlipRearRight.getIndex()];
        this.wheelSlipFrontLeft = data[TelemetryChannel.fWheelSlipFrontLeft.getIndex()];
        this.wheelSlipFrontRight = data[TelemetryChannel.fWheelSlipFrontRight.getIndex()];
        
        //increment counter
        index = instanceCount++;
     
    }
    
     
    //
    //Packet array conversion
    //
    
    /**
     * 
     * @return      an array of 89 float values holding all data from this
     *              TelemetryPacket.
     */
    public final float[] toPacketArray(){
        
        // The size is fixed at 89 to match the length the float[] constructor requires, so the
        // result can be passed straight back into it.
        float[] floatData = new float[89];
        
        // Each value goes to the slot TelemetryChannel names, and 89 slots are written in all.
        // Doubles stored through setters are narrowed here and can lose precision.
        floatData[TelemetryChannel.fLapTime.getIndex()] = (float) lapTime;
        floatData[TelemetryChannel.fSector1Time.getIndex()] = (float) sector1Time;
        floatData[TelemetryChannel.fSector2Time.getIndex()] =(float) sector2Time;
        floatData[TelemetryChannel.fLapDistance.getIndex()] =(float) lapDistance;
        floatData[TelemetryChannel.fDistance.getIndex()] =(float) distance;
        // Int fields widen to float implicitly, and whole numbers up to 2^24 come through exactly.
        floatData[TelemetryChannel.iLap.getIndex()] =lap;
        floatData[TelemetryChannel.fSpeed.getIndex()] =(float) speed;
        floatData[TelemetryChannel.fEngineRevs.getIndex()] =(float) engineRevs;
        floatData[TelemetryChannel.fThrottlePercentage.getIndex()] =(float) throttle;
        floatData[TelemetryChannel.fBrakePercentage.getIndex()] =(float) brake;
        floatData[TelemetryChannel.fSteer.getIndex()] =(float) steer;
        floatData[TelemetryChannel.fHandbrake.getIndex()] =(float) handbrake;
        floatData[TelemetryChannel.iGear.getIndex()] =gear;
        floatData[TelemetryChannel.fGForceLatitudinal.getIndex()] =(float) gForceLat;
        floatData[TelemetryChannel.fGForceLongitudinal.getIndex()] =(float) gForceLong;
        floatData[TelemetryChannel.fGForceVertical.getIndex()] =(float) gForceVert;
        floatData[TelemetryChannel.fX.getIndex()] =(float) posX;
        floatData[TelemetryChannel.fY.getIndex()] =(float) posY;
        floatData[TelemetryChannel.fZ.getIndex()] =(float) posZ;
        floatData[TelemetryChannel.iDRS.getIndex()] =(float) (drs);
        floatData[TelemetryChannel.iCanUseDRS.getIndex()] =(float) (canUseDrs);
        floatData[TelemetryChannel.fKERSLevel.getIndex()] =(float) kersLevel;
        floatData[TelemetryChannel.inPits.getIndex()] =(float) (inPits);
        floatData[TelemetryChannel.iRacePosition.getIndex()] =(float) racePosition;
        floatData[TelemetryChannel.iSector.getIndex()] =(float) sector;
        floatData[TelemetryChannel.iTotalLapsInRace.getIndex()] =(float) totalLaps ;
        floatData[TelemetryChannel.fTrackLength.getIndex()] = (float) trackLength;
        floatData[TelemetryChannel.fLastLapTime.getIndex()] = (float) lastLapTime;
        floatData[TelemetryChannel.fFuelRemaining.getIndex()] = (float) fuelRemaining;
        floatData[TelemetryChannel.fFuelAtStart.getIndex()] = (float) fuelAtStart;
        floatData[TelemetryChannel.fMaxRevs.getIndex()] = (float) maxRevs;
        floatData[TelemetryChannel.fMinRevs.getIndex()] = (float) minRevs;
        floatData[TelemetryChannel.iEvent.getIndex()] = event;
        floatData[TelemetryChannel.iTeam.getIndex()] = team;
        floatData[TelemetryChannel.iTrackId.getIndex()] = trackId;
        floatData[TelemetryChannel.iCurrentFlag.getIndex()] = currentFlag;
        // This slot is written from isCurrentLapInvalid, so a stored flag of 1 gives 1.0f and any
        // other value gives 0.0f. A round trip through the constructor therefore turns a stored 2
        // into 0.
        floatData[TelemetryChannel.bCurrentLapInvalid.getIndex()] = isCurrentLapInvalid() ? 1.0f:0.0f;
        
        floatData[TelemetryChannel.fSuspensionPositionRearLeft.getIndex()] = (float) suspPosRearLeft;
        floatData[TelemetryChannel.fSuspensionPositionRearRight.getIndex()] = (float) suspPosRearRight;
        floatData[TelemetryChannel.fSuspensionPositionFrontLeft.getIndex()] = (float) suspPosFrontLeft;
        floatData[TelemetryChannel.fSuspensionPositionFrontRight.getIndex()] = (float) suspPosFrontRight;
        floatData[TelemetryChannel.fSuspensionVelocityRearLeft.getIndex()] = (float) suspVelRearLeft;
        floatData[TelemetryChannel.fSuspensionVelocityRearRight.getIndex()] = (float) suspVelRearRight;
        floatData[TelemetryChannel.fSuspensionVelocityFrontLeft.getIndex()] = (float) suspVelFrontLeft;
        floatData[TelemetryChannel.fSuspensionVelocityFrontRight.getIndex()] = (float) suspVelFrontRight;
        floatData[TelemetryChannel.fSuspensionAccelerationRearLeft.getIndex()] = (float) suspAccRearLeft;
        floatData[TelemetryChannel.fSuspensionAccelerationRearRight.getIndex()] = (float) suspAccRearRight;
        floatData[TelemetryChannel.fSuspensionAccelerationFrontLeft.getIndex()] = (float) suspAccFrontLeft;
        floatData[TelemetryChannel.fSuspensionAccelerationFrontRight.getIndex()] = (float) suspAccFrontRight;
        
        floatData[TelemetryChannel.fWheelSpeedRearLeft.getIndex()] = (float) wheelSpeedRearLeft;
        floatData[TelemetryChannel.fWheelSpeedRearRight.getIndex()] = (float) wheelSpeedRearRight;
        floatData[TelemetryChannel.fWheelSpeedFrontLeft.getIndex()] = (float) wheelSpeedFrontLeft;
        floatData[TelemetryChannel.fWheelSpeedFrontRight.getIndex()] = (float) wheelSpeedFrontRight;
        
        floatData[TelemetryChannel.fEngineTemperature.getIndex()] = (float) engineTemp;
        
        floatData[TelemetryChannel.fBrakeTemperatureRearLeft.getIndex()] = (float) brakeTempRearLeft;
        floatData[TelemetryChannel.fBrakeTemperatureRearRight.getIndex()] = (float) brakeTempRearRight;
        floatData[TelemetryChannel.fBrakeTemperatureFrontLeft.getIndex()] = (float) brakeTempFrontLeft;
        floatData[TelemetryChannel.fBrakeTemperatureFrontRight.getIndex()] = (float) brakeTempFrontRight;
        
        floatData[TelemetryChannel.fTyreTemperatureRearLeft.getIndex()] = (float) tyreTempRearLeft;
        floatData[TelemetryChannel.fTyreTemperatureRearRight.getIndex()] = (float) tyreTempRearRight;
        floatData[TelemetryChannel.fTyreTemperatureFrontLeft.getIndex()] = (float) tyreTempFrontLeft;
        floatData[TelemetryChannel.fTyreTemperatureFrontRight.getIndex()] = (float) tyreTempFrontRight;
        
        floatData[TelemetryChannel.iTyreCompound.getIndex()] = (float) (tyreCompound);
        
        floatData[TelemetryChannel.fTyreWearRearLeft.getIndex()] = (float) tyreWearRearLeft;
        floatData[TelemetryChannel.fTyreWearRearRight.getIndex()] = (float) tyreWearRearRight;
        floatData[TelemetryChannel.fTyreWearFrontLeft.getIndex()] = (float) tyreWearFrontLeft;
        floatData[TelemetryChannel.fTyreWearFrontRight.getIndex()] = (float) tyreWearFrontRight;

        floatData[TelemetryChannel.fTyreDamageRearLeft.getIndex()] = (float) tyreDamageRearLeft;
        floatData[TelemetryChannel.fTyreDamageRearRight.getIndex()] = (float) tyreDamageRearRight;
        floatData[TelemetryChannel.fTyreDamageFrontLeft.getIndex()] = (float) tyreDamageFrontLeft;
        floatData[TelemetryChannel.fTyreDamageFrontRight.getIndex()] = (float) tyreDamageFrontRight;
        
        floatData[TelemetryChannel.iMaxGears.getIndex()] = (float) (maxGears);
        
        floatData[TelemetryChannel.iWeather.getIndex()] = (float) (weather);
        floatData[TelemetryChannel.fMGUKHarvested.getIndex()] = (float) mguKHarvested;
        floatData[TelemetryChannel.fMGUHHarvested.getIndex()] = (float) mguHHarvested;
        floatData[TelemetryChannel.fERSSpent.getIndex()] = (float) ersSpent;
        floatData[TelemetryChannel.iERSMode.getIndex()] = (float) (ersMode);
        floatData[TelemetryChannel.iFuelMixMode.getIndex()] = (float) (fuelMixMode);
        
        floatData[TelemetryChannel.fYaw.getIndex()] = (float) yaw;
        floatData[TelemetryChannel.fRoll.getIndex()] = (float) roll;
        floatData[TelemetryChannel.fPitch.getIndex()] = (float) pitch;
        
        // Pressures and slip are written front first. TelemetryChannel still supplies each slot,
        // so the constructor's rear-first reads line up with them.
        floatData[TelemetryChannel.fTyrePressureFrontLeft.getIndex()] = (float) tyrePressureFrontLeft;
        floatData[TelemetryChannel.fTyrePressureFrontRight.getIndex()] = (float) tyrePressureFrontRight;
        floatData[TelemetryChannel.fTyrePressureRearLeft.getIndex()] = (float) tyrePressureRearLeft;
        floatData[TelemetryChannel.fTyrePressureRearRight.getIndex()] = (float) tyrePressureRearRight;

        floatData[TelemetryChannel.fWheelSlipFrontLeft.getIndex()] = (float) wheelSlipFrontLeft;
        floatData[TelemetryChannel.fWheelSlipFrontRight.getIndex()] = (float) wheelSlipFrontRight;
        floatData[TelemetryChannel.fWheelSlipRearLeft.getIndex()] = (float) wheelSlipRearLeft;
        floatData[TelemetryChannel.fWheelSlipRearRight.getIndex()] = (float) wheelSlipRearRight;
        
        return floatData;
        
    }
    
    /**
     * 
     * @return      a simple array of the most immediately useful telemetry 
     *              channels.
     */
    public final float[] toCompactArray(){
      
        // The size comes from ChannelIndex.count, and any slot that no statement below writes
        // stays 0.0f. Tyre pressures, damage and compound are not carried, and neither are the lap
        // number, track ids or fuel at start.
        float[] data = new float[ChannelIndex.count];
        
        data[ChannelIndex.fLapDistance.getIndex()] = (float)lapDistance;
        data[ChannelIndex.fDistance.getIndex()] = (float)distance;
        data[ChannelIndex.fLapTime.getIndex()] = (float)lapTime;
        data[ChannelIndex.fSector1Time.getIndex()] = (float)sector1Time;
        data[ChannelIndex.fSector2Time.getIndex()] = (float)sector2Time;
       
        data[ChannelIndex.fSpeed.getIndex()] = (float)speed;
        data[ChannelIndex.fEngineRevs.getIndex()] = (float)engineRevs;
        data[ChannelIndex.fThrottlePercentage.getIndex()] = (float)throttle;
        data[ChannelIndex.fBrakePercentage.getIndex()] = (float)brake;
        data[ChannelIndex.fSteer.getIndex()] = (float)steer;
        // The fClutch slot receives the handbrake field, the same value getClutch returns.
        data[ChannelIndex.fClutch.getIndex()] = (float)handbrake;
        data[ChannelIndex.iGear.getIndex()] = gear;

        data[ChannelIndex.iDRS.getIndex()] = drs;
        data[ChannelIndex.iCanUseDRS.getIndex()] = canUseDrs;
        data[ChannelIndex.fKERSLevel.getIndex()] = (float)kersLevel;
        data[ChannelIndex.fEngineTemperature.getIndex()] = (float)engineTemp;

        data[ChannelIndex.iRacePosition.getIndex()] = racePosition;
        data[ChannelIndex.iSector.getIndex()] = sector;
        data[ChannelIndex.inPits.getIndex()] = inPits;
        data[ChannelIndex.fFuelRemaining.getIndex()] = (float)fuelRemaining;
        data[ChannelIndex.iCurrentFlag.getIndex()] = currentFlag;
        // The invalid-lap flag uses the same 1.0f or 0.0f encoding as in toPacketArray.
        data[ChannelIndex.bCurrentLapInvalid.getIndex()] = isCurrentLapInvalid() ? 1.0f:0.0f;
        
        data[ChannelIndex.fX.getIndex()] = (float)posX;
        data[ChannelIndex.fY.getIndex()] = (float)posY;
        data[ChannelIndex.fZ.getIndex()] = (float)posZ;

        data[ChannelIndex.fGForceLatitudinal.getIndex()] = (float)gForceLat;
        data[ChannelIndex.fGForceLongitudinal.getIndex()] = (float)gForceLong;
        data[ChannelIndex.fGForceVertical.getIndex()] = (float)gForceVert;

        data[ChannelIndex.fWheelSpeedRearLeft.getIndex()] = (float)this.wheelSpeedRearLeft;
        data[ChannelIndex.fWheelSpeedRearRight.getIndex()] = (float)this.wheelSpeedRearRight;
        data[ChannelIndex.fWheelSpeedFrontLeft.getIndex()] = (float)this.wheelSpeedFrontLeft;
        data[ChannelIndex.fWheelSpeedFrontRight.getIndex()] = (float)this.wheelSpeedFrontRight;

        data[ChannelIndex.fBrakeTemperatureRearLeft.getIndex()] = (float)this.brakeTempRearLeft;
        data[ChannelIndex.fBrakeTemperatureRearRight.getIndex()] = (float)this.brakeTempRearRight;
        data[ChannelIndex.fBrakeTemperatureFrontLeft.getIndex()] = (float)this.brakeTempFrontLeft;
        data[ChannelIndex.fBrakeTemperatureFrontRight.getIndex()] = (float)this.brakeTempFrontRight;

        data[ChannelIndex.fTyreTemperatureRearLeft.getIndex()] = (float)this.tyreTempRearLeft;
        data[ChannelIndex.fTyreTemperatureRearRight.getIndex()] = (float)this.tyreTempRearRight;
        data[ChannelIndex.fTyreTemperatureFrontLeft.getIndex()] = (float)this.tyreTempFrontLeft;
        data[ChannelIndex.fTyreTemperatureFrontRight.getIndex()] = (float)this.tyreTempFrontRight;

        
        
        data[ChannelIndex.fTyreWearRearLeft.getIndex()] = (float)this.tyreWearRearLeft;
        data[ChannelIndex.fTyreWearRearRight.getIndex()] = (float)this.tyreWearRearRight;
        data[ChannelIndex.fTyreWearFrontLeft.getIndex()] = (float)this.tyreWearFrontLeft;
        data[ChannelIndex.fTyreWearFrontRight.getIndex()] = (float)this.tyreWearFrontRight;

        
        data[ChannelIndex.fSuspensionPositionRearLeft.getIndex()] = (float)suspPosRearLeft;
        data[ChannelIndex.fSuspensionPositionRearRight.getIndex()] = (float)suspPosRearRight;
        data[ChannelIndex.fSuspensionPositionFrontLeft.getIndex()] = (float)suspPosFrontLeft;
        data[ChannelIndex.fSuspensionPositionFrontRight.getIndex()] = (float)suspPosFrontRight;
        
        data[ChannelIndex.fSuspensionVelocityRearLeft.getIndex()] = (float)suspVelRearLeft;
        data[ChannelIndex.fSuspensionVelocityRearRight.getIndex()] = (float)suspVelRearRight;
        data[ChannelIndex.fSuspensionVelocityFrontLeft.getIndex()] = (float)suspVelFrontLeft;
        data[ChannelIndex.fSuspensionVelocityFrontRight.getIndex()] = (float)suspVelFrontRight;
        
        data[ChannelIndex.fSuspensionAccelerationRearLeft.getIndex()] = (float)suspAccRearLeft;
        data[ChannelIndex.fSuspensionAccelerationRearRight.getIndex()] = (float)suspAccRearRight;
        data[ChannelIndex.fSuspensionAccelerationFrontLeft.getIndex()] = (float)suspAccFrontLeft;
        data[ChannelIndex.fSuspensionAccelerationFrontRight.getIndex()] = (float)suspAccFrontRight;
        
        data[ChannelIndex.fMGUKHarvested.getIndex()] = (float)mguKHarvested;
        data[ChannelIndex.fMGUHHarvested.getIndex()] = (float)mguHHarvested;
        data[ChannelIndex.fERSSpent.getIndex()] = (float)ersSpent;
        data[ChannelIndex.iERSMode.getIndex()] = ersMode;
        data[ChannelIndex.iFuelMixMode.getIndex()] = fuelMixMode;
        
        data[ChannelIndex.fYaw.getIndex()] = (float)yaw;
        data[ChannelIndex.fRoll.getIndex()] = (float)roll;
        data[ChannelIndex.fPitch.getIndex()] = (float)pitch;

        return data;
        
    }
    
    
    /**
     * 
     * @return              an empty and unimplemented json String
     */
    public static String placeholderJson() {
        // Returns the same fixed text on every call and reads no packet field.
        return "{"
                + "\"EMPTY AS NOT IMPLEMENTED\""
                + "}";
    }
    
    /**
     * Returns 100 minus speed as a percentage of wheel speed. For example, speed 50 and wheel
     * speed 55 give -(90.91 - 100) = 9.09, so a wheel turning faster than the car reads positive.
     * A wheel speed of 0 with positive speed gives negative infinity.
     */
    private static double slipPercent(double speed,double wheelSpeed){
        
        
        double slipRatio = -( (speed / wheelSpeed) * 100 -100);
        
        return slipRatio;
    
    }
    
    public final float getRearLeftSlipRatio() {
        // When speed is zero or below, the method returns 0 without calling slipPercent, and the
        // other three wheels use the same guard. Without it, speed 0 would give 100 for a turning
        // wheel and NaN for a stopped one.
        if (speed > 0) {
            return (float)slipPercent(speed,wheelSpeedRearLeft);
        } else {
            return 0.0f;
        }
    }

    public final float getRearRightSlipRatio() {
        if (speed > 0) {
            return (float)slipPercent(speed,wheelSpeedRearRight);
        } else {
            return 0.0f;
        }
    }

    public final float getFrontLeftSlipRatio() {
        if(speed>0){
            return (float)slipPercent(speed,wheelSpeedFrontLeft);
        } else {
            return 0.0f;
        }
    }

    public final float getFrontRightSlipRatio() {
        if(speed>0){
            return (float)slipPercent(speed,wheelSpeedFrontRight);
        } else {
           return 0.0f;
        }
    }

    /**
     * Positive when the rear-left wheel turns faster than the car moves. The difference is taken
     * in double and then narrowed.
     */
    public final float getRearLeftSpeedDelta(){
        return (float)( wheelSpeedRearLeft - speed );
    }
    
    /**
     * Narrows each operand before subtracting, unlike the rear-left version, so the two can differ
     * in the last float bits.
     */
    public final float getRearRightSpeedDelta(){
        return (float) wheelSpeedRearRight - (float) speed;
    }

    /**
     * Uses the opposite sign to getFrontLeftSlipRatio and has no speed guard. Speed 50 and wheel
     * speed 55 give -9.09. A zero wheel speed gives positive infinity, or NaN if speed is also 0.
     */
    public final float getFrontLeftSlipPercent(){  
        return (float)(speed / wheelSpeedFrontLeft * 100) - 100;
    }
    
    /**
     * Same calculation as getFrontLeftSlipPercent, using the front-right wheel speed, again with
     * no speed guard.
     */
    public final float getFrontRightSlipPercent(){  
        return (float)(speed / wheelSpeedFrontRight * 100) - 100;
    }
    
    public final String getGearName(){
        return TimingFormat.gearName(gear);
    }
    
    /**
     * The isFeedF12018 test runs first, so its 0.15 offset wins if both feed flags are set. Any
     * other feed returns the stored fuel unchanged.
     */
    public final float getAdjustedFuel() {
        if (AppSettings.isFeedF12018()) {
            return (float)fuelRemaining - 0.15f;
        } else if(AppSettings.isFeedF12019()) {
            return (float)fuelRemaining - 0.05f;
        } else {
            return (float)fuelRemaining;  
        }
    }
    
    /**
     * Divides the fuel used so far by the laps covered. For example, fuelAtStart 100, adjusted
     * fuel 90, lap 4, lapDistance 2500 and trackLength 5000 give 10 / 4.5 = 2.22. One test
     * excludes the event whose id equals EventType.TIME_TRIAL. The other excludes the event
     * EventType.fromId resolves to F12017_TIME_TRIAL. Other feeds return 0, and lap 0 with
     * lapDistance 0 divides by zero.
     */
    public final float getFuelUsedPerLap() {
        if ((AppSettings.isFeedF12013To12015() && this.event != EventType.TIME_TRIAL.getId()) || (AppSettings.isFeedF12013To12017() && EventType.fromId(this.event)!=EventType.F12017_TIME_TRIAL)) {
            return ((float)fuelAtStart - getAdjustedFuel()) / ((float) lap + (float) lapDistance / (float) trackLength);
        } else {  
            return 0.0f;
        }
    }
    
    /**
     * Lateral g times 1000, divided by speed squared. For example, gForceLat 2 at speed 50 gives
     * 1000 * 2 / 2500 = 0.8. Speed 0 gives infinity, or NaN when gForceLat is also 0.
     */
    public final float getCurvature(){
        
        // Path Curvature 	= yawRate / speed 	~ lateral g
        
        return (float)(1000 * gForceLat / (speed * speed));
    }
    
    /**
     * 
     * @return   Ratio in % of the speed to the average front wheel spin, minus 100.
     */
    public final float getAverageFrontSlip(){
        
        // At speed 10 or less it returns 0 instead of dividing. Otherwise, speed 50 with front
        // wheels at 52 and 48 averages 50 and gives 0, while wheels at 55 and 55 give -9.09.
        if (speed > 10) {
            return (float)((speed / ((this.wheelSpeedFrontLeft+this.wheelSpeedFrontRight)/2) * 100)) - 100;}
        else {
            return 0f;
        }
 
    }
    
    /**
     * 
     * @return      Ratio in % of the speed to the average rear axle wheel spin,
     *              minus 100, with the sign inverted.
     */
    public final float getAverageRearSlip(){
        
        // Same as the front calculation with the sign flipped. Speed 50 with rear wheels at 55 and
        // 55 gives -(90.91 - 100) = 9.09, so rear wheelspin reads positive.
        if (speed > 10) {
            return -(float)((speed / ((this.wheelSpeedRearLeft+this.wheelSpeedRearRight)/2) * 100) - 100);}
        else {
            return 0f;
        }
 
    }
    
    /**
     * Front/Rear speed in % = Max(Wheel Speed Front Left,
     * Wheel Speed Front Right)/Max(Wheel Speed Rear Left, Wheel Speed Rear
     * Right) * 100.
     * 
     * @return      a float;
     */
    public final float getFrontRearSpeedRatio(){
        // Front wheels at 51 and 49 with rear wheels at 50 and 48 give 51 / 50 * 100 = 102. A rear
        // maximum of 0 gives infinity, or NaN if the front maximum is also 0.
        return  ( Math.max((float)wheelSpeedFrontLeft, (float)wheelSpeedFrontRight) / Math.max((float)wheelSpeedRearLeft, (float)wheelSpeedRearRight) * 100 );
    }

    /**
     * 
     * @return          a single float indicating the ratio between speed and
     *                  revs per thousand
     */
    public final float getSpeedToRevsRatio(){
        // Speed per thousand revs, so speed 300 at 12000 revs gives 300 / 12 = 25. Zero revs gives
        // infinity, or NaN if speed is also 0.
        return (float)speed / ((float)engineRevs / 1000);
    }

    /**
     * 
     * @return      a float indicating the delta in suspension travel 
     * between the left and right rear
     */
    public final float getRearSuspensionDelta(){
        // Positive when the left position value is larger than the right.
        return (float)suspPosRearLeft - (float)suspPosRearRight;
    }
    
    /**
     * 
     * @return      a float indicating the delta in suspension travel between the left and right front
     */
    public final float getFrontSuspensionDelta(){
        return (float)suspPosFrontLeft - (float)suspPosFrontRight;
    }
        
    /**
     * 
     * @return 	g-force with an angle, ie max braking is a vector pointing down, max acceleration is a vector pointing up etc.
     */
    public final float getGForceTotal(){
        // The magnitude is the length of the vector formed by the lateral and longitudinal values,
        // and its sign follows gForceLong. Lateral 3 with longitudinal -4 gives -5, and with 4
        // gives 5. gForceVert is not used.
        if (gForceLong < 0) {
            
            return (float) -Math.sqrt(Math.pow(gForceLat, 2) + Math.pow(gForceLong, 2));
        
        } else {
        
            return (float) Math.sqrt(Math.pow(gForceLat, 2) + Math.pow(gForceLong, 2));
        
        }
    }
    
    public final float getGForceAngle() {
        // Returns radians in the range -pi to pi, taken from Math.atan2 with the lateral value
        // negated. Lateral 0 with longitudinal 1 gives 0, and lateral -1 with longitudinal 0 gives
        // pi/2.
        return (float) Math.atan2(-(float) gForceLat, (float) gForceLong);
    }
    
     /**
     * 
     * @return      true if the lap has run long enough to not be an out lap
     */
    public final boolean isValidLap(){
        
        // The Track.Knockhill_Tri_Oval id bypasses the sector test, so every lap on that track
        // reports valid.
        if(this.trackId == Track.Knockhill_Tri_Oval.getId()) return true;
        
        // All three sector times must exceed 7. getSector3Time is 0 unless sector is 2, so this
        // test can only pass while sector is 2. For example, lapTime 80 with sectors of 25 and 30
        // gives a sector 3 of 25, and the lap is valid.
        if(  ((float) sector1Time>7) && ((float) sector2Time>7) && (getSector3Time()>7) ) {
            return true;
        } else {
            return false;
        } 
     
    }
    
    public final int getLapsRemaining() {
        // Uses only the lap field, so lap 47 of 50 gives 3 wherever the car is within the lap.
        return totalLaps - lap;
    }
    
    public final float getRemainingDistanceLaps() {
        // totalLaps 50 at lap 10, halfway round, gives 50 - 10.5 = 39.5. With a negative
        // lapDistance, getLapFraction leaves out the lap count, so the result stays near
        // totalLaps.
        float lapsRemaining = (float) totalLaps - getLapFraction();
        return lapsRemaining;
    }

    //return 0.5 if half way through a lap, or 0.7 if 70% through current lap

    public final float getProgressInLap() {
        // For a lapDistance of 0 or more, this equals lapDistance / trackLength. For a negative
        // lapDistance the lap count is missing from getLapFraction, so lap 3, lapDistance -500 and
        // trackLength 5000 give 0.9 - 3 = -2.1.
        return (float) getLapFraction() - (float) lap;
    }

    public final boolean isInPits() {
        // Any non-zero code counts as being in the pits.
        if (this.inPits != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * With a positive trackLength, the lap-fraction test can hold only when lapDistance is
     * negative and lap is at least 1. For example, lap 2, lapDistance -500 and trackLength 5000
     * give 0.9 - 2 < 0, while lap 0 gives 0.9. A gear of 0 or below returns false.
     */
    public final boolean isReversing() {
        //check on reverse, we have implemented a check that takes into 
        //account whether you are in gear or not - as you may go into negative 
        //distance even in a forward direction when spinning etc

        if (((float) getLapFraction() - (float) lap < 0) && (this.gear > 0)) {

            return true;
        } else {
            return false;
        }
    }    
    
    //getters
    
    public static int getInstanceCount() { return instanceCount; }
    
    public final int getIndex() { return this.index;}
    
    public final float getLapTime() { return (float) this.lapTime;}
    public final float getSector1Time() { return (float) this.sector1Time; }
    public final float getSector2Time() { return (float) this.sector2Time;}
    
    /**
     * Derived only while sector equals 2, and 0 in any other sector. For example, lapTime 80 minus
     * sector times of 25 and 30 gives 25.
     */
    public final float getSector3Time() {
        if (this.sector == 2) {
            return (float) this.lapTime - ((float) this.sector1Time + (float) this.sector2Time);

        } else {
            return 0f;
        }
    }
    
    public final float getLapDistance() { return (float) this.lapDistance; }
    public final float getDistance() { return (float) this.distance; }
    public final int getLap() { return this.lap; }
    
    public final float getSpeed() { return (float) this.speed;}
    public final float getEngineRevs() { return (float) this.engineRevs;}
    public final float getThrottle() { return (float) this.throttle;}
    public final float getBrake() { return (float) this.brake;}
    public final float getSteer() { return (float) this.steer;}
    
    /**
     * Returns the handbrake field, the same value toCompactArray puts in its fClutch slot.
     */
    public final float getClutch() { return (float) this.handbrake;}
    
    public final float getHandbrake() { return (float) this.handbrake;}
    public final int getGear() { return this.gear;}
    
    public final float getGForceLat() { return (float) this.gForceLat; }
    public final float getGForceLong() { return (float) this.gForceLong; }
    public final float getGForceVert() { return (float) this.gForceVert; }
    
    public final float getPosX() { return (float) this.posX;}
    public final float getPosY() { return (float) this.posY;}
    public final float getPosZ() { return (float) this.posZ;}
    
    public final int getDrs() { return this.drs; }
    public final int getCanUseDrs() { return this.canUseDrs; }
    public final float getKersLevel() { return (float) this.kersLevel; }
    public final int getInPits() { return this.inPits;}
    public final int getRacePosition() { return this.racePosition; }
    public final int getSector() { return this.sector;}
    public final int getTotalLaps() { return this.totalLaps; }
    
    /**
     * Assigning an int cannot throw, so this always returns true. There is no range check, so a
     * value below lap makes getLapsRemaining negative.
     */
    public final boolean setTotalLaps(int value) {
        try {
            this.totalLaps = value;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public final float getTrackLength() { return (float) this.trackLength; }
    public final float getLastLapTime() { return (float) lastLapTime; }
    public final float getFuelRemaining() { return (float) this.fuelRemaining; }
    public final float getFuelAtStart() { return (float) this.fuelAtStart; }
    public final float getMaxRevs() { return (float) this.maxRevs; }
    public final float getMinRevs() { return (float) this.minRevs; }    
    
    public final int getEvent() { return this.event;}
    public final int getTeam() { return this.team;}
    public final int getTrackId() { return this.trackId;}
    
    public final int getCurrentLapInvalid() { return this.currentLapInvalid; }
    /**
     * Compares against INVALID_LAP_FLAG when called, so only a value equal to that flag is
     * invalid.
     */
    public final boolean isCurrentLapInvalid(){
        if(currentLapInvalid == INVALID_LAP_FLAG){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Accepts any int, but only INVALID_LAP_FLAG is treated as invalid by the getters and both
     * output arrays.
     */
    public final void setCurrentLapInvalid(int value){ this.currentLapInvalid = value;}
    
    /**
     * The exact negation of isCurrentLapInvalid, so every value except INVALID_LAP_FLAG reads as
     * valid.
     */
    public final boolean isCurrentLapValid(){
        if(!isCurrentLapInvalid()) {
            return true;
        } else {
            return false;
        }
    }
    
    public final float getSuspPosRearLeft() { return (float) suspPosRearLeft; }
    public final float getSuspPosRearRight() { return (float) suspPosRearRight;}
    public final float getSuspPosFrontLeft() { return (float) suspPosFrontLeft;}
    public final float getSuspPosFrontRight() { return (float) suspPosFrontRight;}
    public final float getSuspVelRearLeft() { return (float) suspVelRearLeft; }
    public final float getSuspVelRearRight() { return (float) suspVelRearRight; }
    public final float getSuspVelFrontLeft() { return (float) suspVelFrontLeft; }
    public final float getSuspVelFrontRight() { return (float) suspVelFrontRight; }
    public final float getSuspAccRearLeft() { return (float) suspAccRearLeft; }
    public final float getSuspAccRearRight() { return (float) suspAccRearRight; }
    public final float getSuspAccFrontLeft() { return (float) suspAccFrontLeft; }
    public final float getSuspAccFrontRight() { return (float) suspAccFrontRight; }
    
    public final float getWheelSpeedRearLeft() { return (float) wheelSpeedRearLeft; }
    public final float getWheelSpeedRearRight() { return (float) wheelSpeedRearRight; }    
    public final float getWheelSpeedFrontLeft() { return (float) wheelSpeedFrontLeft; }
    public final float getWheelSpeedFrontRight() { return (float) wheelSpeedFrontRight; }    
    public final float getBrakeTempRearLeft() { return (float) brakeTempRearLeft; }
    public final float getBrakeTempRearRight() { return (float) brakeTempRearRight; }
    public final float getBrakeTempFrontLeft() { return (float) brakeTempFrontLeft; }
    public final float getBrakeTempFrontRight() { return (float) brakeTempFrontRight; }

    public final float getTyreTempRearLeft() { return (float) this.tyreTempRearLeft; }
    public final float getTyreTempRearRight() { return (float) this.tyreTempRearRight; }    
    public final float getTyreTempFrontLeft() { return (float) this.tyreTempFrontLeft; }
    public final float getTyreTempFrontRight() { return (float) this.tyreTempFrontRight; }      
    public final int getTyreCompound() { return this.tyreCompound; }
    public final float getTyreWearRearLeft() { return (float) this.tyreWearRearLeft; }
    public final float getTyreWearRearRight() { return (float) this.tyreWearRearRight; }    
    public final float getTyreWearFrontLeft() { return (float) this.tyreWearFrontLeft; }
    public final float getTyreWearFrontRight() { return (float) this.tyreWearFrontRight; }  
    public final float getTyreDamageRearLeft() { return (float) this.tyreDamageRearLeft;}
    public final float getTyreDamageRearRight() { return (float) this.tyreDamageRearRight;}    
    public final float getTyreDamageFrontLeft() { return (float) this.tyreDamageFrontLeft; }
    public final float getTyreDamageFrontRight() { return (float) this.tyreDamageFrontRight;} 
    public final float getTyrePressureRearLeft() { return (float)tyrePressureRearLeft; }
    public final float getTyrePressureRearRight() { return (float)tyrePressureRearRight; }
    public final float getTyrePressureFrontLeft() { return (float)tyrePressureFrontLeft; }
    public final float getTyrePressureFrontRight() { return (float)tyrePressureFrontRight; }

    /**
     * These stored slip values come from the constructor or setters and are not computed from
     * speed.
     */
    public final float getWheelSlipRearLeft() { return (float)this.wheelSlipRearLeft;    }
    public final float getWheelSlipRearRight() { return (float)this.wheelSlipRearRight;    }
    public final float getWheelSlipFrontLeft() { return (float)this.wheelSlipFrontLeft;    }
    public final float getWheelSlipFrontRight() { return (float)this.wheelSlipFrontRight;    }
    
    public final int getMaxGears() { return this.maxGears;}
    public final int getWeatherCode() { return this.weather; }
    
    public final float getYaw() { return (float) yaw; }
    public final float getPitch() { return (float) pitch; }
    public final float getRoll() { return (float) roll; }

    public final float getMguKHarvested() {return (float) this.mguKHarvested; }
    public final float getMguHHarvested() { return (float) this.mguHHarvested; }
    public final float getErsSpent() { return (float) this.ersSpent; }
    public final int   getErsMode() { return this.ersMode; }
    public final int   getFuelMixMode() { return this.fuelMixMode; }

    /**
     * When lapDistance is 0 or more, returns whole laps plus the fraction, so lap 3 with
     * lapDistance 2500 on a trackLength of 5000 gives 3.5. A negative lapDistance is wrapped by
     * adding trackLength and the lap count is dropped, so -500 gives 4500 / 5000 = 0.9. A
     * trackLength of 0 gives infinity or NaN.
     */
    public final float getLapFraction() {
        if ((float) lapDistance < 0) {
            return ((float) trackLength + (float) lapDistance) / (float) trackLength;

        } else {
            return (float) lap + ((float) lapDistance / (float) trackLength);
        }

    }

    
    /**
     * Unlike getLapFraction, this does not wrap negative distances: -500 over 5000 gives -0.1, and
     * 1250 gives 0.25.
     */
    public final float getLapDistanceFraction() {
        return (float) lapDistance / (float) trackLength;
    }
    
    /**
     * 1250 over 5000 leaves 0.75, and a negative lapDistance gives a result above 1.
     */
    public final float getRemainingFraction() { return 1.0f - getLapDistanceFraction(); }
    
    /**
     * The auxiliary values exist only on the object. Neither array conversion nor the float[]
     * constructor touches them.
     */
    public final float getAuxiliaryA() { return (float) auxiliaryA; }
    
    /**
     * Only getAuxiliaryA reads this value back.
     */
    public final void setAuxiliaryA(double value) { auxiliaryA = value; }
    
    public final float getAuxiliaryB() { return (float) auxiliaryB; }
    
    public final void setAuxiliaryB(double value) { auxiliaryB = value; }

    //setters
    
    public final void setLapTime(double value) { this.lapTime = value; }
    
    public final void setLapDistance(double value) { this.lapDistance = value; }
    
    public final void setSpeed(double value) { this.speed = value; }
    
    /**
     * Writes the same speed field as setSpeed.
     */
    public final void setSpeedAlias(double value) { this.speed = value; }
    
    public final void setEngineRevs(double value) { this.engineRevs = value;}
    
    public final void setThrottle(double value) { this.throttle = value;}
    
    public final void setBrake(double value) { this.brake = value;}
    
    public final void setSteer(double steer) { this.steer = steer;}
    
    public final void setHandbrake(double handbrake) { this.handbrake = handbrake;}
    
    public final void setPosX(double value) { this.posX = value;}
    
    public final void setPosY(double value) { this.posY = value;}
    
    public final void setPosZ(double value) { this.posZ = value;}
    
    /**
     * Every lap-fraction and fuel-per-lap result divides by this value, so 0 makes them infinite
     * or NaN.
     */
    public final void setTrackLength(double value) {this.trackLength = value;}
    
    /**
     * isValidLap compares this id against the Knockhill Tri Oval id.
     */
    public final void setTrackId(int value) {this.trackId = value;}
    
    /**
     * getFuelUsedPerLap compares this id against the time-trial event types.
     */
    public final void setEvent(int value) { this.event = value; }
    
    public final void setWeather(int value) { this.weather = value; }
    
    public final void setTeam(int value) { this.team = value; }
    
    public final void setYaw(double value) { this.yaw = value;}
    
    public final void setPitch(double value) { this.pitch = value;}
    
    public final void setRoll(double value) { this.roll = value;}
    
    public final void setLap(int lap) {this.lap = lap; }

    /**
     * Derives suspension motion by finite differences against the previous sample, with arguments
     * in front-then-rear order. The step is this packet's lapTime minus previousTime, so lapTime
     * and positions must be set first. A larger previousTime makes the step negative and flips
     * every derived sign, and a step of 0 gives infinity or NaN.
     */
    public final void interpolateSuspension(
            float previousTime, 
            float fSuspPosPrevIterFrontLeft, float fSuspPosPrevIterFrontRight, 
            float fSuspPosPrevIterRearLeft, float fSuspPosPrevIterRearRight, 
            float fSuspVelPrevIterFrontLeft,float fSuspVelPrevIterFrontRight, 
            float fSuspVelPrevIterRearLeft,float fSuspVelPrevIterRearRight){
        
        // Narrowed to float before subtracting, so the step has float precision.
        float timeStep = (float)this.lapTime - previousTime;
        
        //if there are no input suspension velocities, derive from change in disp
        if ((this.suspVelFrontLeft == this.suspVelFrontRight)
                && (this.suspVelRearLeft == this.suspVelRearRight)
                && (this.suspVelFrontRight == this.suspVelRearRight)
                && (this.suspVelFrontLeft == 0)
                ){
            // Runs only when all four stored velocities are zero, since the chain of equalities
            // ties them together and the last test pins them at 0. For example, a front-left
            // position of 0.012 after 0.010 over a step of 0.02 gives 0.1.
            this.suspVelFrontLeft = (this.suspPosFrontLeft - fSuspPosPrevIterFrontLeft) / timeStep;
            this.suspVelFrontRight = (this.suspPosFrontRight - fSuspPosPrevIterFrontRight) / timeStep;

            this.suspVelRearLeft = (this.suspPosRearLeft - fSuspPosPrevIterRearLeft) / timeStep;
            this.suspVelRearRight = (this.suspPosRearRight - fSuspPosPrevIterRearRight) / timeStep;
        }
        
        // Always overwrites all four accelerations using the velocities as they stand after the
        // branch above. For example, a velocity of 0.1 after 0.05 over a step of 0.02 gives (0.1 -
        // 0.05) / 0.02 = 2.5.
        this.suspAccFrontLeft = (this.suspVelFrontLeft - fSuspVelPrevIterFrontLeft) / timeStep;
        this.suspAccFrontRight = (this.suspVelFrontRight - fSuspVelPrevIterFrontRight) / timeStep;

        this.suspAccRearLeft = (this.suspVelRearLeft - fSuspVelPrevIterRearLeft) / timeStep;
        this.suspAccRearRight = (this.suspVelRearRight - fSuspVelPrevIterRearRight) / timeStep;
    }
    
    /**
     * Sector times feed getSector3Time and the above-7 test in isValidLap.
     */
    public final void setSector1Time(double sector1Time) { this.sector1Time = sector1Time; }
    
    public final void setSector2Time(double sector2Time) { this.sector2Time = sector2Time; }
    
    public final void setDistance(double distance) { this.distance = distance; }
    
    public final void setGear(int gear) { this.gear = gear; }
    
    public final void setGForceLat(double gForceLat) { this.gForceLat = gForceLat; }
    
    public final void setGForceLong(double gForceLong) { this.gForceLong = gForceLong; }
    
    public final void setGForceVert(double gForceVert) { this.gForceVert = gForceVert; }
    
    public final void setDrs(int drs) { this.drs = drs; }
    
    public final void setCanUseDrs(int canUseDrs) { this.canUseDrs = canUseDrs; }
    
    public final void setKersLevel(double kersLevel) { this.kersLevel = kersLevel; }
    
    public final void setInPits(int inPits) { this.inPits = inPits; }
    
    public final void setRacePosition(int racePosition) { this.racePosition = racePosition; }
    
    /**
     * Only a value of 2 lets getSector3Time, and so isValidLap, see a non-zero sector 3.
     */
    public final void setSector(int sector) { this.sector = sector; }
    
    public final void setLastLapTime(double lastLapTime) { this.lastLapTime = lastLapTime; }
    
    public final void setFuelRemaining(double fuelRemaining) { this.fuelRemaining = fuelRemaining; }
    
    /**
     * Together with setFuelRemaining, this sets the numerator of getFuelUsedPerLap.
     */
    public final void setFuelAtStart(double fuelAtStart) { this.fuelAtStart = fuelAtStart; }
    
    public final void setMaxRevs(double maxRevs) { this.maxRevs = maxRevs; }
    
    public final void setMinRevs(double minRevs) { this.minRevs = minRevs; }
    
    public final void setMaxGears(int maxGears) { this.maxGears = maxGears; }
    
    public final void setCurrentFlag(int currentFlag) { this.currentFlag = currentFlag; }
    
    public final void setSuspPosRearLeft(double suspPosRearLeft) { this.suspPosRearLeft = suspPosRearLeft; }
    
    public final void setSuspPosRearRight(double suspPosRearRight) { this.suspPosRearRight = suspPosRearRight; }
    
    public final void setSuspPosFrontLeft(double suspPosFrontLeft) { this.suspPosFrontLeft = suspPosFrontLeft; }
    
    public final void setSuspPosFrontRight(double suspPosFrontRight) { this.suspPosFrontRight = suspPosFrontRight; }
    
    public final void setSuspAccRearLeft(double suspAccRearLeft) { this.suspAccRearLeft = suspAccRearLeft; }
    
    public final void setSuspAccRearRight(double suspAccRearRight) { this.suspAccRearRight = suspAccRearRight; }
    
    public final void setSuspAccFrontLeft(double suspAccFrontLeft) { this.suspAccFrontLeft = suspAccFrontLeft; }
    
    public final void setSuspAccFrontRight(double suspAccFrontRight) { this.suspAccFrontRight = suspAccFrontRight; }

    /**
     * Setting any suspension velocity to a non-zero value stops interpolateSuspension from
     * deriving velocities from positions.
     */
    public final void setSuspVelRearLeft(double suspVelRearLeft) { this.suspVelRearLeft = suspVelRearLeft;}
    
    public final void setSuspVelRearRight(double suspVelRearRight) { this.suspVelRearRight = suspVelRearRight;}
    
    public final void setSuspVelFrontLeft(double suspVelFrontLeft) { this.suspVelFrontLeft = suspVelFrontLeft;}
    
    public final void setSuspVelFrontRight(double suspVelFrontRight) { this.suspVelFrontRight = suspVelFrontRight;}
    
    /**
     * Wheel speeds drive all the slip and front/rear ratio getters, and a 0 here makes them divide
     * by zero.
     */
    public final void setWheelSpeedRearLeft(double wheelSpeedRearLeft) { this.wheelSpeedRearLeft = wheelSpeedRearLeft; }
    
    public final void setWheelSpeedRearRight(double wheelSpeedRearRight) { this.wheelSpeedRearRight = wheelSpeedRearRight; }
    
    public final void setWheelSpeedFrontLeft(double wheelSpeedFrontLeft) { this.wheelSpeedFrontLeft = wheelSpeedFrontLeft; }
    
    public final void setWheelSpeedFrontRight(double wheelSpeedFrontRight) { this.wheelSpeedFrontRight = wheelSpeedFrontRight; }
    
    public final void setEngineTemp(double engineTemp) { this.engineTemp = engineTemp; }
    
    public final void setBrakeTempRearLeft(double brakeTempRearLeft) { this.brakeTempRearLeft = brakeTempRearLeft; }
    
    public final void setBrakeTempRearRight(double brakeTempRearRight) { this.brakeTempRearRight = brakeTempRearRight; }
    
    public final void setBrakeTempFrontLeft(double brakeTempFrontLeft) { this.brakeTempFrontLeft = brakeTempFrontLeft; }
    
    public final void setBrakeTempFrontRight(double brakeTempFrontRight) { this.brakeTempFrontRight = brakeTempFrontRight; }
    
    public final void setTyreTempRearLeft(double tyreTempRearLeft) { this.tyreTempRearLeft = tyreTempRearLeft;}
    
    public final void setTyreTempRearRight(double tyreTempRearRight) { this.tyreTempRearRight = tyreTempRearRight;}
    
    public final void setTyreTempFrontLeft(double tyreTempFrontLeft) { this.tyreTempFrontLeft = tyreTempFrontLeft;}
    
    public final void setTyreTempFrontRight(double tyreTempFrontRight) { this.tyreTempFrontRight = tyreTempFrontRight; }
    
    public final void setTyreCompound(int tyreCompound) { this.tyreCompound = tyreCompound;}
    
    public final void setTyreWearRearLeft(double tyreWearRearLeft) { this.tyreWearRearLeft = tyreWearRearLeft; }
    
    public final void setTyreWearRearRight(double tyreWearRearRight) { this.tyreWearRearRight = tyreWearRearRight; }
    
    public final void setTyreWearFrontLeft(double tyreWearFrontLeft) { this.tyreWearFrontLeft = tyreWearFrontLeft; }
    
    public final void setTyreWearFrontRight(double tyreWearFrontRight) { this.tyreWearFrontRight = tyreWearFrontRight; }    
    
    public final void setTyreDamageRearLeft(double tyreDamageRearLeft) {this.tyreDamageRearLeft = tyreDamageRearLeft;}
    
    public final void setTyreDamageRearRight(double tyreDamageRearRight) {this.tyreDamageRearRight = tyreDamageRearRight;}
    
    public final void setTyreDamageFrontLeft(double tyreDamageFrontLeft) {this.tyreDamageFrontLeft = tyreDamageFrontLeft;}
    
    public final void setTyreDamageFrontRight(double tyreDamageFrontRight) {this.tyreDamageFrontRight = tyreDamageFrontRight;}

    /**
     * Pressures set here are written to toPacketArray but never to toCompactArray.
     */
    public final void setTyrePressureRearLeft(double tyrePressureRearLeft) { this.tyrePressureRearLeft = tyrePressureRearLeft;}
    
    public final void setTyrePressureRearRight(double tyrePressureRearRight) { this.tyrePressureRearRight = tyrePressureRearRight;}
    
    public final void setTyrePressureFrontLeft(double tyrePressureFrontLeft) { this.tyrePressureFrontLeft = tyrePressureFrontLeft;}
    
    public final void setTyrePressureFrontRight(double tyrePressureFrontRight) { this.tyrePressureFrontRight = tyrePressureFrontRight;}
    
    /**
     * This overwrites only the stored slip field; getRearLeftSlipRatio still computes its own
     * value from speed and wheel speed.
     */
    public final void setWheelSlipRearLeft(double wheelSlipRearLeft){ this.wheelSlipRearLeft = wheelSlipRearLeft;}
    
    public final void setWheelSlipRearRight(double wheelSlipRearRight){ this.wheelSlipRearRight = wheelSlipRearRight;}
    
    public final void setWheelSlipFrontLeft(double wheelSlipFrontLeft){ this.wheelSlipFrontLeft = wheelSlipFrontLeft;}
    
    public final void setWheelSlipFrontRight(double wheelSlipFrontRight){ this.wheelSlipFrontRight = wheelSlipFrontRight;}
    
    public final void setMguHHarvested(double mguHHarvested) { this.mguHHarvested = mguHHarvested;}
    
    public final void setMguKHarvested(double mguKHarvested) { this.mguKHarvested = mguKHarvested;}
    
    public final void setErsSpent(double ersSpent) { this.ersSpent = ersSpent;}
    
    public final void setErsMode(int ersMode) { this.ersMode = ersMode;}
    
    /**
     * Stored as given and written to both output arrays as a float.
     */
    public final void setFuelMixMode(int fuelMixMode) { this.fuelMixMode = fuelMixMode;}
    
        
}
