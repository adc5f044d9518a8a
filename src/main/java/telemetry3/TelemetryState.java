/*
 * Holds the most recent decoded packet of each kind for one telemetry feed and turns them into two
 * outputs: a TelemetryPacket snapshot of the player's car from buildSnapshot, and per-slot values
 * pushed into the static RaceStore by refresh. Callers replace packets through the setters and
 * then call refresh. refresh walks 20 car slots, then runs updateCarStatus, updateCarSetups and
 * updateDriverNames in that order; updateCarStatus reads back the values the first loop stored
 * through setAiTyre. Most getters turn a NullPointerException into 0, an empty string or a not-set
 * enum, and each loop catches exceptions per slot, so one failing car does not stop the others.
 * The static parsePacket decodes a raw message into a float array without touching any instance,
 * while counter, sendMode and drsMode are static and shared by every instance.
 */
package telemetry3;

import app.race.TelemetryPacket;
import codec.TimingFormat;
import game.EventType;
import game.TyreCompound;
import game.Weather;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import telemetry.AppSettings;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.SafetyCarState;
import telemetry.SessionType;
import telemetry4.Driver;
import telemetry8.Telemetry;

public final class TelemetryState {

	
	/**
	 * Counts constructor calls across all instances; it is only incremented, never reset, and
	 * getCounterValue exposes it.
	 */
	private static long counter=0L;
	
	/**
	 * Each of these nine packet fields starts as an empty packet from the constructor and is
	 * swapped out by its setter, so getters always read whichever instance was set last.
	 */
	private PacketHeader header;
	private EventPacket event;
	private CarSetupsData carSetups;
	private CarStatusPacket carStatus;
	private CarTelemetryPacket carTelemetry;
	private LapDataPacket lapData;
	private MultilapView motion;
	private ParticipantsPacket participants;
	private SessionPacket session;
	/**
	 * Static, so a change made through setSendMode is seen by every instance; it starts as SEND.
	 */
	private static EventCode sendMode = EventCode.SEND;
	/**
	 * Private and static, so only setDrsDisabled and setDrsEnabled change it, to DRSD or DRSE;
	 * nothing in the class sets it back to its starting value NTST.
	 */
	private static EventCode drsMode = EventCode.NTST;
	
	/**
	 * Creates an empty packet for every field so none of them is null before the first setter
	 * call; getters that reach into empty packets still rely on their own NullPointerException
	 * guards.
	 */
	public TelemetryState(){
		this.header = new PacketHeader();
		this.carSetups = new CarSetupsData();
		this.carStatus = new CarStatusPacket();
		this.carTelemetry = new CarTelemetryPacket();
		this.event = new EventPacket();
		// Marks the empty event with NTST, the same code drsMode starts with, so getEventType has
		// a value before any real event arrives.
		this.event.setEventType(EventCode.NTST);
		this.lapData = new LapDataPacket();
		this.motion = new MultilapView();
		this.participants = new ParticipantsPacket();
		this.session = new SessionPacket();
		counter++;
	}
	
	/**
	 * Copies bytes 0 to 22 (the end index 23 is exclusive) into a header and dispatches on its
	 * packet type, handing the full message, header bytes included, to the matching packet class
	 * and returning its float form. A message shorter than 23 bytes is zero-padded by
	 * Arrays.copyOfRange, so the header is read from zeros rather than failing. It reads no
	 * instance state.
	 */
	public static float[] parsePacket(final byte[] message) {
        PacketHeader packetHeader = new PacketHeader(
    		Arrays.copyOfRange(message, 0, 23)
		);

        // Any packet type without a case here falls to default and throws IllegalArgumentException
        // naming the packet id, so callers must handle that for unsupported packets.
        switch (packetHeader.getPacketType()) {
            case Motion:
                return new MultilapView(message).toFloats();
            case Session:
                return new SessionPacket(message).toFloats();
            case LapData:
                return new LapDataPacket(message).toFloats();
            case Event:
                return new EventPacket(message).toFloats();
            case Participants:
                return new ParticipantsPacket(message).toFloats();
            case CarSetups:
                return new CarSetupsData(message).toFloats();
            case CarTelemetry:
                return new CarTelemetryPacket(message).toFloats();
            case CarStatus:
                return new CarStatusPacket(message).toFloats();
            default:
                throw new IllegalArgumentException(
            		"Uknown id: "+packetHeader.getPacketId()
        		);
        }
    }
	
    /**
     * Fills a fresh TelemetryPacket field by field from the player's slot. The whole sequence sits
     * in one try, so the first exception stops filling; the fields not yet set keep whatever
     * TelemetryPacket starts with, and the partly filled packet is still returned, never null.
     */
    public final TelemetryPacket buildSnapshot() {
    	TelemetryPacket packet = new TelemetryPacket();
    	int index;
    	
    	try { 
    		// getPlayerIndex gives slot 0 when the header reports 255 or is missing, so the
    		// snapshot then describes slot 0.
    		index = this.getPlayerIndex();

    		packet.setLapTime(
				this.getCurrentLapTime(index)
			);
	    	
	    	packet.setSector1Time(
    			this.getSector1Time(index)
			);
	    	
    		packet.setSector2Time(
				this.getSector2Time(index)
			);
    		
	    	packet.setLapDistance(
				this.getLapDistance(index)
			);
	    	
    		packet.setDistance(
				this.getTotalDistance(index)
			);
	    	
    		packet.setLap(
				this.getCurrentLapNum(index)
			);
    	
	    	// Speed here is derived from the motion velocity vector in getSpeedKmh, whereas the
	    	// speed alias below takes the car telemetry packet's own speed field.
	    	packet.setSpeed(
				this.getSpeedKmh(index)
			);
	    	
    		// The int RPM is widened to double because the packet setter takes a double.
    		packet.setEngineRevs(
				(double) this.getEngineRpm(index)
			);
	    	
    		packet.setThrottle(
				this.getThrottlePercent(index)
			);
	    	
    		packet.setHandbrake(
				this.getClutchPercent(index)
			);
	    	
    		packet.setBrake(
				this.getBrakePercent(index)
			);
	    	
	    	// Unlike most lines here, this reads car telemetry directly with no
	    	// NullPointerException guard, so a missing entry ends the snapshot through the outer
	    	// catch.
	    	packet.setSpeedAlias(
				(double) this.carTelemetry.getCarTelemetry(index).getSpeed()
			);
	    	
	    	packet.setGear(
				this.getGear(index)
			);
    	
	    	packet.setGForceLong(
				this.getGForceLongitudinal(index)
			);
	    	
	    	packet.setGForceLat(
				this.getGForceLateral(index)
			);
	    	
	    	// Motion values are read straight from getMotionDataAt without a guard; a failure here
	    	// skips every later field.
	    	packet.setGForceVert(
				this.motion.getMotionDataAt(index).getGForceVertical()
			);
    	
	    	packet.setPosX(
				this.motion.getMotionDataAt(index).getWorldPositionX()
			);
	    	
	    	packet.setPosY(
				this.motion.getMotionDataAt(index).getWorldPositionY()
			);
	    	
	    	packet.setPosZ(
				this.motion.getMotionDataAt(index).getWorldPositionZ()
			);
    	
	    	packet.setDrs(
				this.getDrs(index)
			);
	    	
	    	packet.setCanUseDrs(
				this.getDrsAllowed(index)
			);

    		packet.setKersLevel(
				this.getErsStoredEnergy(index)
			);

    		packet.setInPits(
				this.getPitStatus(index)
			);

    		packet.setRacePosition(
				this.getCarPosition(index)
			);

    		packet.setSector(
				this.getCurrentSector(index)
			);

    		// Total laps come from getEffectiveTotalLaps, which substitutes fixed or computed
    		// counts for race, practice and qualifying sessions.
    		packet.setTotalLaps(
				this.getEffectiveTotalLaps()
			);
    	
	    	// Track length is an int from the session and is widened to double for the packet.
	    	packet.setTrackLength(
				(double) this.getTrackLength()
			);
	    	
    		packet.setLastLapTime(
				this.lapData.getLapData(index).getLastLapTime()
			);
    	
    		packet.setFuelRemaining(
				this.getFuelRemaining(index)
			);
    	
    		// Fuel at start is the fuel load from the car setup packet, whereas fuel remaining
    		// above comes from the car status packet.
    		packet.setFuelAtStart(
				this.carSetups.getCarSetup(index).getFuelLoad()
			);
    		
			packet.setMaxRevs(
				this.getMaxRpm(index)
			);
    	
			packet.setMinRevs(
				this.getIdleRpm(index)
			);
    		
	    	packet.setMaxGears(
	    		this.getMaxGears(index)
	    	);
	    	
	    	packet.setEvent(
	    		this.getSessionTypeCode()
	    	);
	    	
	    	packet.setWeather(
	    		this.getWeatherCode()
	    	);
	    	
    		packet.setTeam(
				this.getTeamId(index)
			);
    		
    		packet.setTrackId(
    			this.getTrackId()
    		);
    		
    		packet.setCurrentFlag(
    			this.getVisualTyreCompoundId(index)
    		); 
    	
    		packet.setCurrentLapInvalid(
    			this.getLapState(index)
    		); 

    		// The suspension, wheel speed and wheel slip getters take only a wheel, no car index,
    		// so these values come from the motion object as a whole rather than from the slot at
    		// index. Position is divided by 1000 in getSuspensionPositionOf.
    		packet.setSuspPosRearLeft(
				this.getSuspensionPositionOf(
					Wheel.REAR_LEFT
				)
		    );

    		packet.setSuspPosRearRight(
				this.getSuspensionPositionOf(
					Wheel.REAR_RIGHT
				)
		    );

    		packet.setSuspPosFrontLeft(
				this.getSuspensionPositionOf(
					Wheel.FRONT_LEFT
				)
		    );

    		packet.setSuspPosFrontRight(
				this.getSuspensionPositionOf(
					Wheel.FRONT_RIGHT
    			)
    		);

    		packet.setSuspAccRearLeft(
				this.getSuspensionAccelerationOf(
			    	Wheel.REAR_LEFT
				)
		    );

    		packet.setSuspAccRearRight(
				this.getSuspensionAccelerationOf(
					Wheel.REAR_RIGHT
				)
		    );

    		packet.setSuspAccFrontLeft(
				this.getSuspensionAccelerationOf(
					Wheel.FRONT_LEFT
				)
		    );
    	
	    	packet.setSuspAccFrontRight(
				this.getSuspensionAccelerationOf(
					Wheel.FRONT_RIGHT
				)
	    	);

    		packet.setSuspVelRearLeft(
				this.getSuspensionVelocityOf(
					Wheel.REAR_LEFT
				)
		    );

    		packet.setSuspVelRearRight(
				this.getSuspensionVelocityOf(
					Wheel.REAR_RIGHT
				)
		    );

    		packet.setSuspVelFrontLeft(
				this.getSuspensionVelocityOf(
					Wheel.FRONT_LEFT
				)
		    );
	    	
	    	packet.setSuspVelFrontRight(
				this.getSuspensionVelocityOf(
					Wheel.FRONT_RIGHT
				)
	    	);
    	
	    	// m/s to km/h
	    	packet.setWheelSpeedRearLeft(
				this.getWheelSpeedOf(
					Wheel.REAR_LEFT
				) * 3.6f
	    	);
	    	
	    	// The same 3.6 factor is applied to each wheel; for example 25 m/s becomes 90 km/h.
	    	packet.setWheelSpeedRearRight(
				this.getWheelSpeedOf(
					Wheel.REAR_RIGHT
				) * 3.6f
	    	);
	    	
	    	packet.setWheelSpeedFrontLeft(
    			this.getWheelSpeedOf(
					Wheel.FRONT_LEFT
				) * 3.6f
    		);
	    	
	    	packet.setWheelSpeedFrontRight(
				this.getWheelSpeedOf(
					Wheel.FRONT_RIGHT
				) * 3.6f
	    	);

    		packet.setEngineTemp(
				this.getEngineTemperature(index)
		    );
    	
			packet.setBrakeTempRearLeft(
				this.getBrakeTemp(index, Wheel.REAR_LEFT)
		    );

			packet.setBrakeTempRearRight(
				this.getBrakeTemp(index, Wheel.REAR_RIGHT)
		    );

    		packet.setBrakeTempFrontLeft(
				this.getBrakeTemp(index, Wheel.FRONT_LEFT)
		    );

    		packet.setBrakeTempFrontRight(
				this.getBrakeTemp(index, Wheel.FRONT_RIGHT)
		    );
	    	
	    	// Tyre temperatures use the int surface temperature from getTyreSurfaceTempRaw,
	    	// without a NullPointerException guard.
	    	packet.setTyreTempRearLeft(
				this.getTyreSurfaceTempRaw(index, Wheel.REAR_LEFT)
	    	);
	    	
	    	packet.setTyreTempRearRight(
				this.getTyreSurfaceTempRaw(index, Wheel.REAR_RIGHT)
	    	);
	    	
	    	packet.setTyreTempFrontLeft(
				this.getTyreSurfaceTempRaw(index, Wheel.FRONT_LEFT)
	    	);
	    	
	    	packet.setTyreTempFrontRight(
				this.getTyreSurfaceTempRaw(index, Wheel.FRONT_RIGHT)
	    	);

	    	packet.setTyreCompound(
				this.getActualTyreCompoundId(index)
	    	);

	    	packet.setTyreWearRearLeft(
				this.getTyreWear(index, Wheel.REAR_LEFT)
	    	);
	    	
	    	packet.setTyreWearRearRight(
				this.getTyreWear(index, Wheel.REAR_RIGHT)
	    	);
	    	
	    	packet.setTyreWearFrontLeft(
				this.getTyreWear(index, Wheel.FRONT_LEFT)
	    	);
	    	
	    	packet.setTyreWearFrontRight(
				this.getTyreWear(index, Wheel.FRONT_RIGHT)
	    	);

	    	packet.setTyreDamageRearLeft(
				this.getTyreDamage(index, Wheel.REAR_LEFT)
	    	);
	    	
	    	packet.setTyreDamageRearRight(
				this.getTyreDamage(index, Wheel.REAR_RIGHT)
	    	);
	    	
	    	packet.setTyreDamageFrontLeft(
				this.getTyreDamage(index, Wheel.FRONT_LEFT)
	    	);
	    	
	    	packet.setTyreDamageFrontRight(
				this.getTyreDamage(index, Wheel.FRONT_RIGHT)
	    	);

    		packet.setMguKHarvested(
				this.getErsHarvestedMguk(index)
		    );

    		packet.setMguHHarvested(
				this.getErsHarvestedMguh(index)
		    );

    		packet.setErsSpent(
				this.getErsDeployedThisLap(index)
		    );

    		packet.setErsMode(
				this.getErsDeployMode(index)
		    );

    		packet.setFuelMixMode(
				this.getFuelMix(index)
		    );

    		packet.setYaw(
				this.motion.getMotionDataAt(index).getYaw()
		    );

    		packet.setRoll(
				this.motion.getMotionDataAt(index).getRoll()
		    );

    		packet.setPitch(
				this.motion.getMotionDataAt(index).getPitch()
		    );
	    
    		// Tyre pressures are read directly from car telemetry, not from the setup pressures
    		// that updateCarSetups stores.
    		packet.setTyrePressureRearLeft(
				this.carTelemetry.getCarTelemetry(index).getTyrePressure(Wheel.REAR_LEFT)
		    );

    		packet.setTyrePressureRearRight(
				this.carTelemetry.getCarTelemetry(index).getTyrePressure(Wheel.REAR_RIGHT)
		    );

    		packet.setTyrePressureFrontLeft(
				this.carTelemetry.getCarTelemetry(index).getTyrePressure(Wheel.FRONT_LEFT)
		    );

    		packet.setTyrePressureFrontRight(
				this.carTelemetry.getCarTelemetry(index).getTyrePressure(Wheel.FRONT_RIGHT)
		    );

    		packet.setWheelSlipRearLeft(
				this.motion.getWheelSlipRatio(Wheel.REAR_LEFT)
		    );

    		packet.setWheelSlipRearRight(
				this.motion.getWheelSlipRatio(Wheel.REAR_RIGHT)
			);

    		packet.setWheelSlipFrontLeft(
				this.motion.getWheelSlipRatio(Wheel.FRONT_LEFT)
		    );

    		packet.setWheelSlipFrontRight(
				this.motion.getWheelSlipRatio(Wheel.FRONT_RIGHT)
		    );

    	} catch (Exception exc) {
    		// Errors are printed only in debug mode; otherwise the partial packet is returned
    		// silently.
    		if(Telemetry.isDebugMode())
    			exc.printStackTrace(System.out);
    	}
    	
    	return packet;
	}

	/**
	 * Copies per-slot state for 20 cars into RaceStore and then runs the three update methods. The
	 * map records driver ids already handed out in this call, so a second car reporting the same
	 * id gets a placeholder instead; it is created fresh on every call and only removes duplicates
	 * within one refresh.
	 */
	public final void refresh(){
		HashMap<Integer, Boolean> zeroFix = new HashMap<>();
		
		// The per-slot loop needs all four packets; if any is null the loop is skipped, but the
		// three update methods at the end still run.
		if(
			this.motion != null && this.lapData != null &&
			this.participants != null && this.carStatus != null
		) {

			for (int i=0; i<20; i++) {
				// Each slot has its own try, so an exception skips only the rest of that slot; the
				// trace is printed only in debug mode.
				try {
					int driverId = this.participants.getParticipant(i).getDriverId();
					int   nation = this.participants.getParticipant(i).getNationality();
					// The previous position and accumulated value are read before they are
					// overwritten below, because the distance step further down needs the old and
					// new positions together.
					double  oldX = RaceStore.getAiPace(i);
					double  oldY = RaceStore.getAiSpeed(i);
					double  oldZ = RaceStore.getAiGap(i); 
					double distance = RaceStore.getAiTyre(i);

					// Stores this update's world position so the next refresh can measure how far
					// the car has moved since.
					RaceStore.setAiPace(i, this.motion.getMotionDataAt(i).getWorldPositionX());
					RaceStore.setAiSpeed(i, this.motion.getMotionDataAt(i).getWorldPositionY());
					RaceStore.setAiGap(i, this.motion.getMotionDataAt(i).getWorldPositionZ());
					
					// In a time trial every slot other than the player's takes the player's
					// current lap time; if that lookup throws a NullPointerException, the stored
					// value is left unchanged.
					if(
						EventType.isTimeTrial(Telemetry.getCurrentSeries()) &&
						i!=this.getPlayerIndex()
					) {
						try {
							RaceStore.setAiBest(
								i, this.lapData.getLapData(
									this.getPlayerIndex()
								).getCurrentLapTime()
							);
						} catch (NullPointerException npe) {
						}
					} 
					else
						RaceStore.setAiBest(i, this.lapData.getLapData(i).getCurrentLapTime());

					RaceStore.setAiLast(i, this.lapData.getLapData(i).getBestLapTime());
					RaceStore.setAiSector(i, this.lapData.getLapData(i).getSector1Time());
					RaceStore.setAiFuel(i, this.lapData.getLapData(i).getSector2Time());
					
					// For a non-player car on lap 0 or 1 of a race, the straight-line movement
					// since the last refresh is added to the running total. For example, a total
					// of 100.0 and a move from (0,0,0) to (3,0,4) stores 105.0. In any other case
					// the lap distance from lap data replaces the stored value.
					if(
						Telemetry.getCurrentSeries().isRace() &&
						i!=this.getPlayerIndex() &&
						this.lapData.getLapData(i).getCurrentLapNum()<2
					) {
						// accumulate the distance driven since the last update
						RaceStore.setAiTyre(
							i, (float)(distance + Math.sqrt(
								Math.pow(this.motion.getMotionDataAt(i).getWorldPositionX() - oldX, 2) +
								Math.pow(this.motion.getMotionDataAt(i).getWorldPositionZ() - oldZ, 2) +
								Math.pow(this.motion.getMotionDataAt(i).getWorldPositionY() - oldY, 2)
							))
						);
						
						// Checked after the accumulation so that a car with speed below 1e-4 ends
						// this update at exactly 0 rather than keeping its total.
						if(this.motion.getMotionDataAt(i).getSpeed()<1e-4) {
							RaceStore.setAiTyre(i, 0.0); 
						} 
					} else
						RaceStore.setAiTyre(i, this.lapData.getLapData(i).getLapDistance());
							
					RaceStore.setAiDistance(i, this.lapData.getLapData(i).getLastLapTime());
					RaceStore.setAiWear(i, this.lapData.getLapData(i).getTotalDistance());
					
					// A result status of 0 or 1, outside debug mode, always replaces the reported
					// driver id with a placeholder instead of using the participant's own.
					if(
						this.lapData.getLapData(i).getResultStatus()<=1 &&
						!Telemetry.isDebugMode()
					) {
						if(
							Telemetry.getCurrentSeries().isRace() && 
							i!=this.getPlayerIndex()
						) {
							// placeholder driver ids for cars without a known driver
							driverId = (i==0 ? 100 : (
								i==1 ? 101 : (
									i==2 ? 102 : 
									i + 977
								)
							));
							// Race, non-player slots map 0, 1 and 2 to ids 100, 101 and 102, and
							// any other slot to slot + 977, so slot 5 becomes 982. The id is also
							// recorded in zeroFix.
							RaceStore.setAiDriverId(i, driverId);
							zeroFix.put(driverId, true);	
						}
						else {
							// The player's slot, or any slot outside a race, takes slot + 977, so
							// slot 0 becomes 977.
							driverId = i + 977;
							RaceStore.setAiDriverId(i, driverId);
						}
					}
					else if(
						!zeroFix.containsKey(driverId) &&
						nation>0
					) {
						// The reported driver id is kept only when nationality is positive and no
						// earlier slot in this refresh has already claimed that id.
						RaceStore.setAiDriverId(i, driverId);
						zeroFix.put(driverId, true);
					}
					else {
						// Reached for a duplicate id or a zero nationality; it picks the same
						// placeholder as above and records it so a later slot cannot reuse it.
						if(
							Telemetry.getCurrentSeries().isRace() && 
							i!=this.getPlayerIndex()
						) {
							driverId = (i==0 ? 100 : (
								i==1 ? 101 : (
									i==2 ? 102 : 
									i + 977
								)
							));
						}
						else
							driverId = i + 977;
						
						RaceStore.setAiDriverId(i, driverId);
						zeroFix.put(driverId, true);
					}
					
					RaceStore.setCarStatusC(i, this.participants.getParticipant(i).getTeamId());
					
					// In a time trial, slots with result status 0 or 1 are ranked by slot number,
					// so slot 3 gets position 4; all other cases use the lap data's car position.
					if(
						this.lapData.getLapData(i).getResultStatus() <=1 &&
						EventType.isTimeTrial(Telemetry.getCurrentSeries())
					)
						RaceStore.setAiRacePosition( i, i+1);
					else
						RaceStore.setAiRacePosition( i, this.lapData.getLapData(i).getCarPosition());
							
					RaceStore.setAiLap(i, this.lapData.getLapData(i).getCurrentLapNum());
					RaceStore.setAiSectorIndex(i, this.carStatus.getCar(i).getActualTyreCompound());
					RaceStore.setAiStint(i, this.lapData.getLapData(i).getPitStatus());
					RaceStore.setAiPit(i, this.lapData.getLapData(i).getCurrentLapInvalid() );
					
					// With result status 0 or 1 outside debug mode this always stores 1; otherwise
					// it stores the current lap invalid flag from lap data.
					if(
						this.lapData.getLapData(i).getResultStatus()<=1 &&
						!Telemetry.isDebugMode()
					)
						RaceStore.setAiTyreId( i, 1);
					else
						RaceStore.setAiTyreId( i, this.lapData.getLapData(i).getCurrentLapInvalid());
					
					RaceStore.setAiWearValue( i, this.lapData.getLapData(i).getPenalties());

					// Links the final driver id, possibly a placeholder chosen above, to this
					// slot.
					RaceStore.cacheAiSlot(driverId, i);
				}catch(Exception npe) {
					if(Telemetry.isDebugMode())
						npe.printStackTrace(System.out);
				}
			}
		}
			
		// These run on every call, in this order, whether or not the guarded loop ran;
		// updateCarStatus depends on the setAiTyre values written by the loop above.
		updateCarStatus();
		updateCarSetups();
		updateDriverNames();
	}

	/**
	 * Copies per-car status, inputs, damage and session values into RaceStore for slots 0 to 19,
	 * then adjusts lap and status values by the rules below. A failing slot always prints its
	 * stack trace and the loop continues with the next one.
	 */
	private final void updateCarStatus() {
		for(int i=0;i<20;i++){
			try {
				RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
				RaceStore.setCarStatusM( 	i, this.carStatus.getCar(i).getErsStoreEnergy());
				RaceStore.setCarGearShifts( 	i, this.carStatus.getCar(i).getErsDeployMode());
				RaceStore.setCarStatusO( 	i, this.carStatus.getCar(i).getErsHarvestedMguh());
				RaceStore.setCarStatusP( 	i, this.carStatus.getCar(i).getErsHarvestedMguk());
				RaceStore.setCarStatusN(i, this.carStatus.getCar(i).getErsDeployedThisLap());
				RaceStore.setCarStatusQ( 			i, this.carStatus.getCar(i).getFuelMix());
				RaceStore.setCarStatusR( 		i, this.carStatus.getCar(i).getFuelInTank());
	
				RaceStore.setCarStatusC( 		i, this.motion.getMotionDataAt(i).getSpeed());
				// Rear camber from car telemetry is stored scaled by 100.
				RaceStore.setCarStatusD( 		i, this.carTelemetry.getCarTelemetry(i).getRearCamber()*100F);
				RaceStore.setCarStatusE( 	i, this.getThrottlePercent(i));
				RaceStore.setCarStatusF( 	i, this.getBrakePercent(i));
				RaceStore.setCarStatusG(				i, this.getClutchPercent(i));
				
				RaceStore.isCarIndexValid(i);
				RaceStore.setCarStatusH( 				i, this.carTelemetry.getCarTelemetry(i).getGear());
				RaceStore.setCarStatusI( 		i, this.carTelemetry.getCarTelemetry(i).getEngineRpm());
				RaceStore.setCarStatusJ( 				i, this.carTelemetry.getCarTelemetry(i).getDrs());
				
				this.carStatus.getCar(i).getDrsAllowed();
				RaceStore.isCarIndexValidAlt(i);
				
				RaceStore.setCarStatusK(i, Wheel.FRONT_LEFT, this.carStatus.getCar(i).getTyreWear(Wheel.FRONT_LEFT));
				RaceStore.setCarStatusK(i, Wheel.FRONT_RIGHT, this.carStatus.getCar(i).getTyreWear(Wheel.FRONT_RIGHT));
				RaceStore.setCarStatusK(i, Wheel.REAR_LEFT, this.carStatus.getCar(i).getTyreWear(Wheel.REAR_LEFT));
				RaceStore.setCarStatusK(i, Wheel.REAR_RIGHT, this.carStatus.getCar(i).getTyreWear(Wheel.REAR_RIGHT));
				
				RaceStore.setCarStatusT(i, this.motion.getMotionDataAt(i).getGForceLateral() );	
				RaceStore.setCarStatusS(i, this.motion.getMotionDataAt(i).getGForceLongitudinal() );
				this.motion.getMotionDataAt(i).getGForceVertical();
				RaceStore.isCarSlotOk(i);
				
				RaceStore.setCarStatusU(i, 0);
				RaceStore.setCarStatusV( i, this.participants.getParticipant(i).getAiControlled());
				RaceStore.setCarStatusX( i, this.lapData.getLapData(i).getResultStatus());
				RaceStore.setCarStatusY( i, this.lapData.getLapData(i).getDriverStatus());
				// Starts as 1 for result status 0 or 1 and 0 otherwise; the checks below may set
				// it back to 0.
				RaceStore.setCarStatusW(   i, (this.lapData.getLapData(i).getResultStatus()<=1 ? 1 : 0));
				
				// In a practice session, any car past lap 1 has this value cleared regardless of
				// its result status.
				if (
				    EventType.isPractice( EventType.fromId(this.session.getSessionType())) &&
				    this.lapData.getLapData(i).getCurrentLapNum() > 1
				)
					RaceStore.setCarStatusW( 	i, 0);	
		
				// When the stored car status state is 1 and both best and last lap times exceed
				// 0.01, the car is given the valid lap flag, W is cleared and X is set to 2.
				if (
					RaceStore.getCarStatusState(i)==1 &&
					this.lapData.getLapData(i).getBestLapTime()>0.01F &&
					this.lapData.getLapData(i).getLastLapTime()>0.01F
				) {
					RaceStore.setAiTyreId( i, TelemetryPacket.VALID_LAP_FLAG); 
					RaceStore.setCarStatusW( i, 0);	
					RaceStore.setCarStatusX( i, 2);
				}
				
				// For a non-player race car in state 1, any stored value above 0.0 from refresh
				// forces lap 2, stint 0, X 2 and Y 1. A value between 0 and 0.01 takes this branch
				// and is then cleared to 0 by the next check; for example, 0.005 is flagged and
				// then stored as 0.0.
				if(RaceStore.getCarStatusState(i)==1) {
					if(
						Telemetry.getCurrentSeries().isRace() &&
						i!=this.getPlayerIndex()	
					) {
						if(
							RaceStore.getAiTyre(i) > 0.0
						) {
							RaceStore.setAiTyreId( i, TelemetryPacket.VALID_LAP_FLAG); 
							RaceStore.setCarStatusW( i, 0);	
							RaceStore.setAiLap( i, 2);
							RaceStore.setCarStatusX( i, 2);
							RaceStore.setAiStint( i, 0);
							RaceStore.setCarStatusY( i, 1);
						}
						
						// Values below 0.01, including negatives, are cleared to 0 so the next
						// refresh accumulates from zero.
						if(
							RaceStore.getAiTyre(i) < 0.01
						)
							RaceStore.setAiTyre( i, 0.0);
					}
						
					if (
						this.lapData.getLapData(i).getBestLapTime()>0.01F &&
						this.lapData.getLapData(i).getLastLapTime()>0.01F
					) {
						RaceStore.setAiTyreId( i, TelemetryPacket.VALID_LAP_FLAG); 
						RaceStore.setCarStatusW( i, 0);	
						RaceStore.setCarStatusX( i, 2);
					}
				}
				
				RaceStore.setCarStatusZ( i, this.carStatus.getCar(i).getVisualTyreCompound());
				RaceStore.setCarStatusAa(i, 0);
				RaceStore.setCarStatusPitAt(i, this.participants.getParticipant(i).getRaceNumber());
				RaceStore.setCarStatusAb(i, this.carStatus.getCar(i).getTractionControl());
				RaceStore.setCarStatusAc( i, this.carStatus.getCar(i).getAntiLockBrakes());
				RaceStore.setCarStatusAd( 	 i, (double) this.carStatus.getCar(i).getEngineDamage());
				RaceStore.setCarStatusAe(  i, (double) this.carStatus.getCar(i).getGearboxDamage());
				this.carStatus.getCar(i).getRearWingDamage();
				RaceStore.isCarSlotAlt(i);		
				this.carStatus.getCar(i).getFrontLeftWingDamage();
				RaceStore.isCarSlotAlt2(i);		
				this.carStatus.getCar(i).getFrontRightWingDamage();
				RaceStore.isCarSlotAlt3(i);		
				// The int seconds left in the session are widened to long for the store.
				RaceStore.setCarStatusMillis( i, (long) this.getSessionTimeLeft());
				RaceStore.setCarStatusAf(i, this.lapData.getLapData(i).getSafetyCarDelta());

				// keep the stored nationality when the packet has none
				if(this.participants.getParticipant(i).getNationality()==0)
					RaceStore.setCarStatusTimeAt( 		i, RaceStore.getCarStatusTimeLong(i));
				else
					RaceStore.setCarStatusTimeAt( 		i, this.participants.getParticipant(i).getNationality());
			}catch(Exception exc) {
				// Printed in every mode, unlike refresh, which prints only in debug mode.
				exc.printStackTrace(System.out);
			}

		}
	}

	/**
	 * Builds the display name, short code, team, class and car name for each of 20 slots and then
	 * calls buildDriverInfo. The driver id comes from RaceStore.getDriverIdAt rather than from the
	 * packet. An inner catch falls back to generated names, and an outer catch logs any failure
	 * outside it.
	 */
	private void updateDriverNames() {
		for (int i = 0; i < 20; i++) {
			try {
				int  team = this.participants.getParticipant(i).getTeamId();
				int index = RaceStore.getDriverIdAt(i);
				int nation = this.participants.getParticipant(i).getNationality();
				String handle = this.participants.getParticipant(i).getName();
			
				try {
					// With a positive nationality the team column gets the team's full name;
					// otherwise it gets the participant's raw name.
					if(nation>0)
						RaceStore.setDriverTeam(i, Team.fromId(team).getFullName());
					else
						RaceStore.setDriverTeam(i, handle);				
					
					// A session entry for the id, together with a positive nationality, takes this
					// branch. Cars with result status 0 or 1 outside debug mode show " ¤ " in both
					// fields; otherwise the name is " A " plus the entry's first value, and the
					// upper field takes its second value.
					if(
						RaceStore.hasSessionEntry(index) &&
						nation>0
					) {
						if(
							this.lapData.getLapData(i).getResultStatus()<=1 &&
							!Telemetry.isDebugMode()
						) {
							RaceStore.setDriverName(i, " ¤ ");
							RaceStore.setDriverNameUpper(i, " ¤ ");
						}
						else {
							RaceStore.setDriverName(i, new StringBuilder(0)
								.append(" A ")
								.append(RaceStore.getSessionEntry(index).getFirst())
							.toString()); 
							
							RaceStore.setDriverNameUpper(i, RaceStore.getSessionEntry(index).getSecond());
						}
					}
					else {
						// Names starting with "Player" get a driver-id suffix: the MP_2019 team
						// gives the handle plus " mp" and the id, so "Player" with id 7 becomes
						// "Player mp7". A positive nationality gives the team short name, " #" and
						// the id; anything else gives the handle, " #" and the id. Other names
						// pass through removeNameFilter, and an empty name becomes "NO NAME " plus
						// the id, for example "NO NAME 982".
						if(handle.startsWith("Player")) {
							if(team==Team.MP_2019.getId()) {
								RaceStore.setDriverName(i, new StringBuilder(0)
									.append(handle)
									.append(" mp")
									.append(this.participants.getParticipant(i).getDriverId())
									.toString()
								);
							}
							else if(nation>0){
								RaceStore.setDriverName(i, new StringBuilder(0)
									.append(Team.fromId(team).getShortName())
									.append(" #")
									.append(this.participants.getParticipant(i).getDriverId())
									.toString()
								);
							}
							else {
								RaceStore.setDriverName(i, new StringBuilder(0)
									.append(handle)
									.append(" #")
									.append(this.participants.getParticipant(i).getDriverId())
									.toString()
								);
							}
						}
						else
							RaceStore.setDriverName(i, (!handle.equals("") ? 
									Telemetry.removeNameFilter(handle) : 
									new StringBuilder(0)
									.append("NO NAME ")
									.append(index)
									.toString()
									
							));
						
						// The short code is the configured player code for the player's slot, the
						// id itself as text for ids of 100 or more, a three-letter code built from
						// the handle for -1, and otherwise the Driver short code for that id.
						if(i==this.getPlayerIndex())
							RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());
						else if (RaceStore.getDriverIdAt(i)>=100)
							RaceStore.setDriverNameUpper(i, Integer.toString(RaceStore.getDriverIdAt(i)));				
						else if (RaceStore.getDriverIdAt(i)==-1)
							RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(handle));
						else
							RaceStore.setDriverNameUpper(i,  Driver.fromId(RaceStore.getDriverIdAt(i)).getShortCode());
					}
					
					// The class label is "ERA: " followed by the session's formula name.
					RaceStore.setDriverClass(i, new StringBuilder(0).append("ERA: ").append(session.getFormulaName()).toString());
					RaceStore.setDriverCarName(i, Team.fromId(team).getShortName());
						
				}catch(Exception npe) {
					// Any exception in the naming steps gives generated values instead: for slot 5
					// these are "no_name_5", "D05", "era5" and "car5". Slots below 10 are padded
					// to two digits, so slot 12 gets "D12".
					RaceStore.setDriverName(i, new StringBuilder(0)
							.append("no_name_")
							.append(i)
							.toString() 
					);
					
					if(i<10) {
						RaceStore.setDriverNameUpper(i, new StringBuilder(0)
								.append("D")
								.append(0)
								.append(i)
								.toString()
						);
					}
					else {
						RaceStore.setDriverNameUpper(i, new StringBuilder(0)
								.append("D")
								.append(i)
								.toString()
						);
					}
					
					RaceStore.setDriverClass(i, new StringBuilder(0)
							.append("era")
							.append(i)
							.toString()
					);
					
					RaceStore.setDriverCarName(i, new StringBuilder(0)
							.append("car")
							.append(i)
							.toString()
					);
					
				}

				// Runs after either the normal or the fallback naming, so driver info is built
				// from whichever names were stored.
				RaceStore.buildDriverInfo(index, i);

			}catch(Exception exc) {
				// The log line holds the current time, the class name and the failing slot,
				// followed by the exception through logException.
				System.out.println(
					LocalTime.now()+" "+this.getClass().getSimpleName()+": failed at index "+i
				);
				
				Telemetry.logException(exc);
			}
		}
	}
	
	/**
	 * Loops over as many slots as getFeedCarSlots returns, not the fixed 20. Each failing slot
	 * is logged and skipped.
	 */
	public final void updateCarSetups() {
		for(int i=0;i<FeedSettings.getFeedCarSlots();i++) {
			try {

				this.participants.getParticipant(i).getTeamId();
				RaceStore.getDriverIdAt(i);
				RaceStore.hasCarTelemetry(i);
				
				// The single front tyre pressure from the setup is stored for both front wheels,
				// and the rear pressure for both rear wheels.
				RaceStore.setCarTelemetryValue(i, Wheel.FRONT_LEFT, this.carSetups.getCarSetup(i).getFrontTyrePressure());
				RaceStore.setCarTelemetryValue(i, Wheel.FRONT_RIGHT, this.carSetups.getCarSetup(i).getFrontTyrePressure());
				
				RaceStore.setCarTelemetryValue(i, Wheel.REAR_LEFT, this.carSetups.getCarSetup(i).getRearTyrePressure());
				RaceStore.setCarTelemetryValue(i, Wheel.REAR_RIGHT, this.carSetups.getCarSetup(i).getRearTyrePressure());
				
				// The first four setup values are widened to double before they are stored.
				RaceStore.setCarTelemetryA(i, (double)this.carSetups.getCarSetup(i).getBrakePressure());
				RaceStore.setCarTelemetryB(i, (double)this.carSetups.getCarSetup(i).getFrontAntiRollBar());
				RaceStore.setCarTelemetryC(i, (double)this.carSetups.getCarSetup(i).getRearAntiRollBar());
				RaceStore.setCarTelemetryD(i, (double)this.carSetups.getCarSetup(i).getFrontWing());
				
				RaceStore.setCarTelemetryE(i, this.carSetups.getCarSetup(i).getRearWing());				
				RaceStore.setCarTelemetryF(i, this.carSetups.getCarSetup(i).getFrontToe());			
				RaceStore.setCarTelemetryG(i, this.carSetups.getCarSetup(i).getRearToe());			
				RaceStore.setCarTelemetryH(i, this.carSetups.getCarSetup(i).getFrontCamber());			
				RaceStore.setCarTelemetryI(i, this.carSetups.getCarSetup(i).getRearCamber());			
				RaceStore.setCarTelemetryM(i, this.carSetups.getCarSetup(i).getFrontSuspensionHeight());			
				RaceStore.setCarTelemetryN(i, this.carSetups.getCarSetup(i).getRearSuspensionHeight());			
				RaceStore.setCarTelemetryO(i, this.carSetups.getCarSetup(i).getFrontSuspension());			
				RaceStore.setCarTelemetryP(i, this.carSetups.getCarSetup(i).getRearSuspension());			
				RaceStore.setCarTelemetryK(i, this.carSetups.getCarSetup(i).getOnThrottle());			
				RaceStore.setCarTelemetryL(i, this.carSetups.getCarSetup(i).getOffThrottle());			
				RaceStore.setCarTelemetryJ(i, this.carSetups.getCarSetup(i).getFuelLoad());			
				RaceStore.setCarTelemetryQ(i, this.carSetups.getCarSetup(i).getBrakeBias());			
				RaceStore.setCarTelemetryR(i, this.carSetups.getCarSetup(i).getBallast());

			} catch (Exception exc) {
				Telemetry.logException(exc);
			}			
		}
	}

	
	/*
	 * GETTERS =================================================================================================================
	 *=========================================================================================================================== */

	public final String toString() {
		// Returns the constant "EMPTY" regardless of the packets held.
		return "EMPTY";
	}
	
	public final int getPlayerIndex() {
		try {
			// 255 means there is no player car
			if(
				this.header.getPlayerCarIndex() == 255			
			)
				return 0;

			// A null header or a null inside it is caught below, so this method never throws a
			// NullPointerException and falls back to slot 0.
			return this.header.getPlayerCarIndex();
		} catch(NullPointerException e) {
			return 0;
		}
	}

	/**
	 * True only when the session's network flag is exactly 1; any other value counts as not live.
	 */
	public final boolean isLive() {
		if(session.getNetworkGame()==1)
			return true;
		else
			return false;
	}

	public final int getFormula() {
		return session.getFormula();
	}

	
	/**
	 * Has no guard, so a missing participant entry throws.
	 */
	public final int getPlayerDriverId() {
		return participants.getParticipant(this.getPlayerIndex()).getDriverId();
	}

	/**
	 * Indexes outside 0 to participant count minus 1 count as empty; for example, with 20
	 * participants, index 20 returns true. Inside that range a slot is empty when its telemetry
	 * setting is 0.
	 */
	public final boolean isSlotEmpty(int index) {
		if(index>=0 && index<this.participants.getNumParticipants()) {
			if(	this.participants.getParticipant(index).getYourTelemetry()==0) {
				return true;
			}
			else
				return false;
		}
		else
			return true;
	}

	public final String getParticipantName(int index) {
		return this.participants.getParticipant(index).toString();
	}

	public final ParticipantData getParticipantInfo(int index) {
		return this.participants.findParticipantByTeam(index);
	}

	/**
	 * Returns -1 for any index outside 0 to participant count minus 1.
	 */
	public final int getDriverId(int index) {
		if(index>=0 && index<this.participants.getNumParticipants())
			return this.participants.getParticipant(index).getDriverId();
		else
			return -1;
	}

	public final PacketHeader getHeader() {
		return this.header;
	}

	/**
	 * Each setter stores the given reference as is; passing null makes later unguarded getters
	 * throw, while guarded ones return their fallback.
	 */
	public final void setHeader(PacketHeader header) {
		this.header=header;
	}

	public final void setEvent(EventPacket event) {
		this.event=event;
	}

	public final void setCarSetups(CarSetupsData carSetups) {
		this.carSetups=carSetups;
	}

	public final void setCarStatus(CarStatusPacket carStatus) {
		this.carStatus=carStatus;
	}

	public final void setCarTelemetry(CarTelemetryPacket carTelemetry) {
		this.carTelemetry=carTelemetry;
	}

	public final void setLapData(LapDataPacket lapData) {
		this.lapData=lapData;
	}

	public final void setMotion(MultilapView motion) {
		this.motion=motion;
	}

	public final void setParticipants(ParticipantsPacket participants) {
		this.participants=participants;
	}

	public final void setSession(SessionPacket session) {
		this.session=session;
	}
	
	/*
	 * EVENT DETAILS ======================================================================================================================
	 * ================================================================================================================================= */

	public final EventCode getEventType() {
		return this.event.getEventType();
	}
	
	public final int getEventTypeCode() {
		return this.event.getEventType().getValue();
	}

	public final String getEventNameOf() {
		return this.event.toString();
	}
	
	/**
	 * The event's lap time is returned as the event's value.
	 */
	public final float getEventValueOf() {
		return this.event.getLapTime();
	}
	
	/**
	 * True only when setEvent was given null, because the constructor always creates an event.
	 */
	public final boolean hasNoEvent() {
		if(this.event==null)
			return true;
		else
			return false;
	}

	public static EventCode getSendMode() {
		return TelemetryState.sendMode;
	}

	/* =========================================================================================================================
	 * MOTION =================================================================================================================== */

	public final float getSpeedKmh(int index) {
		try {
			return (float) (3.6f * Math.sqrt(
				Math.pow(motion.getMotionDataAt(index).getWorldVelocityX(),2) +
				Math.pow(motion.getMotionDataAt(index).getWorldVelocityY(),2) +
				Math.pow(motion.getMotionDataAt(index).getWorldVelocityZ(),2)
			));
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	public final float getGForceLateral(int index) {
		return motion.getMotionDataAt(index).getGForceLateral();
	}

	public final float getGForceLongitudinal(int index) {
		return motion.getMotionDataAt(index).getGForceLongitudinal();
	}

	public final float getWheelSlipRatio(final Wheel wheel) {
		return motion.getWheelSlipRatio(wheel);
	}

	public final float getWheelSlipAngle(final Wheel wheel) {
		return motion.getWheelSlipRatio(wheel);
	}

	/**
	 * Returns the motion entry held by the current packet, not a snapshot of it.
	 */
	public final PackedFloatState getMotionDataAt(int index) {
		return motion.getMotionDataAt(index);
	}

	public final CarStatus getLapDataAt(int index) {
		return lapData.getLapData(index);
	}

	/* ================================================================================================================================
	 * LAP DATA ===================================================================================================================== */
	
	private float getCurrentLapTime(final int index) {
		// The guarded lap-data getters in this section turn a NullPointerException from a missing
		// packet or entry into 0, so buildSnapshot keeps filling fields.
		try {
			return lapData.getLapData(index).getCurrentLapTime();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getSector1Time(final int index) {
		try {
			return lapData.getLapData(index).getSector1Time();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getSector2Time(final int index) {
		try {
			return lapData.getLapData(index).getSector2Time();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getLapDistance(final int index) {
		try {
			return lapData.getLapData(index).getLapDistance();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}
	
	/**
	 * Lap distance as a percentage of track length; 1500 over 5000 gives 30.0. The division is in
	 * float, so a track length of 0 gives Infinity, or NaN when the distance is also 0, rather
	 * than an exception.
	 */
	public final float getLapProgressPercent(int index) {
		try {
			return lapData.getLapData(index).getLapDistance() / this.getTrackLength() * 100.0f;
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getTotalDistance(final int index) {
		try {
			return lapData.getLapData(index).getTotalDistance();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	public final float getSafetyCarDelta(final int index) {
		try {
			return lapData.getLapData(index).getSafetyCarDelta();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private int getCarPosition(final int index) {
		try {
			return lapData.getLapData(index).getCarPosition();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	private int getCurrentLapNum(final int index) {
		try {
			return lapData.getLapData(index).getCurrentLapNum();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getPitStatus(final int index) {
		try {
			return lapData.getLapData(index).getPitStatus();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final String getLapDescription(final int index) {
		try {
			return lapData.getLapData(index).getPitStatusText();
		} catch (NullPointerException e) {
			// A missing entry gives a four-space string, keeping the width of a text column.
			return "    ";
		}
	}
	
	/**
	 * Catches any exception, not only NullPointerException, before falling back to the sector
	 * times.
	 */
	private int getCurrentSector(final int index) {
		try {
			return lapData.getLapData(index).getSector();
		} catch (Exception e) {
			// derive the sector from the sector times
			try {
			
			// With sector 1 at 0 the car is in sector 0. A sector 1 time that is not positive, or
			// any non-zero sector 2, gives sector 2, and otherwise sector 1. For example, 28.4 and
			// 0 give 1, while 28.4 and 30.1 give 2. The inner sector getters already return 0 on a
			// NullPointerException.
			if(this.getSector1Time(index)==0.0f)
				return 0;
			else if (!(this.getSector1Time(index)>0.0f) || this.getSector2Time(index)!=0.0f)
				return 2;
			else
				return 1;
			}catch(NullPointerException npe) {
				return 0;
			}
		}
	}

	public final int getLapState(final int index) {
		return lapData.getLapData(index).getCurrentLapInvalid();
	}

	public final int getDriverStatus(final int index) {
		return lapData.getLapData(index).getDriverStatus();
	}

	/**
	 * The driver status label of the car in this slot, such as "Flying lap".
	 */
	public final String getStatusText(final int index) {
		// Maps the lap data's driver status id to its label; a NullPointerException gives an empty
		// string.
		try {
			return telemetry4.SessionStatus.fromId(lapData.getLapData(index).getDriverStatus()).getLabel();
		} catch (NullPointerException e) {
			return "";
		}
	}

	public final String getPlayerName(final int index) {
		return lapData.getLapData(index).getTeamShortName();
	}

	public final int getResultStatus(final int index) {
		return lapData.getLapData(index).getResultStatus();
	}

	/* ====================================================================================================================================
	 * CAR STATUS =================================================================================================================== */

	public final CarSetup getCarStatusData(int index) {
		return carStatus.getCar(index);
	}

	public final float getFuelRemaining(final int index) {
		try {
			return carStatus.getCar(index).getFuelInTank();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	public final int getFrontBrakeBias(final int index) {
		try {
			return carStatus.getCar(index).getFrontBrakeBias();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getTractionControl(final int index) {
		try {
			return carStatus.getCar(index).getTractionControl();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getAntiLockBrakes(final int index) {
		try {
			return carStatus.getCar(index).getAntiLockBrakes();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getMaxRpm(final int index) {
		try {
			return carStatus.getCar(index).getMaxRpm();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getIdleRpm(final int index) {
		try {
			return carStatus.getCar(index).getIdleRpm();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getMaxGears(final int index) {
		try {
			return carStatus.getCar(index).getMaxGears();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getDrsAllowed(final int index) {
		try {
			return carStatus.getCar(index).getDrsAllowed();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final float getErsStoredEnergy(final int index) {
		try {
			return carStatus.getCar(index).getErsStoreEnergy();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getErsHarvestedMguk(final int index) {
		try {
			return carStatus.getCar(index).getErsHarvestedMguk();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getErsHarvestedMguh(final int index) {
		try {
			return carStatus.getCar(index).getErsHarvestedMguh();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}

	private float getErsDeployedThisLap(final int index) {
		try {
			return carStatus.getCar(index).getErsDeployedThisLap();
		} catch (NullPointerException e) {
			return 0.0f;
		}
	}
	
	public final int getErsDeployMode(final int index) {
		try {
			return carStatus.getCar(index).getErsDeployMode();
		} catch (NullPointerException e) {
			// Falls back to the ERS_NOT_SET code instead of 0, so a missing car can be told apart
			// from a real mode 0.
			return ErsMode.ERS_NOT_SET.getCode();
		}
	}
	
	public final int getFuelMix(final int index) {
		try {
			return carStatus.getCar(index).getFuelMix();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getActualTyreCompoundId(final int index) {
		try {
			return carStatus.getCar(index).getActualTyreCompound();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final TyreCompound getTyreCompound(final int index) {
		// A missing car yields id 0 from getActualTyreCompoundId, which is then passed to
		// TyreCompound.fromId like any other id.
		return TyreCompound.fromId(this.getActualTyreCompoundId(index));
	}

	public final String getTyreSetName(final int index) {
		try {
			return carStatus.getCar(index).getCompoundName();
		} catch (NullPointerException e) {
			// A missing car gives the one-letter string "e".
			return "e";
		}
	}	
	
	private int getVisualTyreCompoundId(final int index) {
		try {
			return carStatus.getCar(index).getVisualTyreCompound();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final int getTyreWear(final int index, final Wheel wheel) {
		try {
			return carStatus.getCar(index).getTyreWear(wheel);
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getTyreDamage(final int index, final Wheel wheel) {
		try {
			return carStatus.getCar(index).getTyreDamage(wheel);
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * The damage getters from here on have no guard and throw when the car entry is missing.
	 */
	public final int getEngineDamageOf(final int index) {
		return carStatus.getCar(index).getEngineDamage();
	}

	public final int getRearWingDamageOf(final int index) {
		return carStatus.getCar(index).getRearWingDamage();
	}

	public final int getFrontLeftWingDamageOf(final int index) {
		return carStatus.getCar(index).getFrontLeftWingDamage();		
	}

	public final int getFrontRightWingDamageOf(final int index) {
		return carStatus.getCar(index).getFrontRightWingDamage();
	}

	public final int getGearboxDamageOf(final int index) {
		return carStatus.getCar(index).getGearboxDamage();
	}
	
	/*
	 * SESSION DATA ======================================================================================================================= */
	
	private int getEffectiveTotalLaps() {
		try {
			if(EventType.fromId(session.getSessionType()).isRace())
				return 20;
			else if(EventType.isPractice( EventType.fromId(session.getSessionType()) ) )
				return session.getSessionDuration()/120;
			else if(EventType.isQualifying( EventType.fromId(session.getSessionType()) ) )
				return 10;
			else
				return session.getTotalLaps();			
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final SafetyCarState getSafetyCarState() {
		return session.getSafetyCarType();
	}
	
	public final Weather getWeather() {
		return Weather.fromId(
			session.getWeather()
		);
	}
	
	private int getTrackLength() {
		try {
			return session.getTrackLength();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getTrackId() {
		try {
			return session.getTrackId();
		} catch (NullPointerException e) {
			return 0;
		}
	}
		
	public final int getSessionTimeLeft() {
		try {
			return session.getSessionTimeLeft();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getSessionTypeCode() {
		try {
			return session.getSessionType();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	private int getWeatherCode() {
		try {
			return session.getWeather();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final int getNumMarshalZones() {
		try {
			return session.getNumMarshalZones();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	/**
	 * Unlike the guarded session getters, the two temperature getters throw when the session is
	 * null.
	 */
	public final float getAirTemperature() {
		return session.getAirTemperature();
	}

	public final float getTrackTemperature() {
		return session.getTrackTemperature();	
	}
	
	public final SafetyCarStatus getSafetyCarStatus() {
		try {
			return session.getSafetyCarStatus();
		} catch (NullPointerException e) {
			// A missing session gives SC_NOT_SET rather than null.
			return SafetyCarStatus.SC_NOT_SET;
		}
	}

	public final PackedMixedState getCarSetup(final int index) {
		return carSetups.getCarSetup(index);
	}
	
	public final int getTeamId(int index) {
		try {
			return this.participants.getParticipant(index).getTeamId();
		} catch (NullPointerException e) {
			// Gives -1 on a NullPointerException, the same value getDriverId uses for an
			// out-of-range index.
			return -1;
		}
	}
	
	/* =====================================================================================================================================
	 * CAR TELEMETRY =================================================================================================================== */

	public final int getTelemetryCarCount() {
		// The count comes from settings, not from any packet, and is separate from
		// getFeedCarSlots, which bounds updateCarSetups.
		return FeedSettings.getF12019CarSlots();
	}

	public final CarSetup2 getCarTelemetry(final int index) {
		return carTelemetry.getCarTelemetry(index);
	}

	/**
	 * The player's controller button bits from the car telemetry packet.
	 */
	public final int getButtonStatus() {
		return carTelemetry.getFlags();
	}

	private float getCarTelemetryValue(int index) {
		return carTelemetry.getCarTelemetry(index).getThrottle();
	}
	
	/**
	 * Throttle is scaled by 100, so 0.75 becomes 75.0; brake and clutch below use the same factor.
	 * None of the three is guarded.
	 */
	public final float getThrottlePercent(int index) {
		return getCarTelemetryValue(index)*100F;
	}

	private float getBrakeValue(int index) {
		return carTelemetry.getCarTelemetry(index).getBrake();
	}
	
	public final float getBrakePercent(int index) {
		return getBrakeValue(index)*100F;
	}

	private float getClutchValue(int index) {
		return carTelemetry.getCarTelemetry(index).getClutch();
	}
	
	public final float getClutchPercent(int index) {
		return getClutchValue(index)*100F;
	}

	public final float getTyrePressure(int index, final Wheel wheel) {
		return carTelemetry.getCarTelemetry(index).getTyrePressure(wheel);
	}

	private float getSuspensionPositionOf(final Wheel wheel) {
		// Divides the raw motion value by 1000, so 12.5 becomes 0.0125.
		return motion.getSuspensionPosition(wheel) / 1000.0f;
	}

	private float getSuspensionAccelerationOf(final Wheel wheel) {
		return motion.getSuspensionAcceleration(wheel);
	}

	private float getSuspensionVelocityOf(final Wheel wheel) {
		return motion.getSuspensionVelocity(wheel);
	}
	
	private float getWheelSpeedOf(final Wheel wheel) {
		return motion.getWheelSpeed(wheel);
	}
	
	public final int getGear(int index) {
		try {
			return carTelemetry.getCarTelemetry(index).getGear();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getEngineRpm(int index) {
		try {
			return carTelemetry.getCarTelemetry(index).getEngineRpm();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final int getDrs(int index) {
		try {
			return carTelemetry.getCarTelemetry(index).getDrs();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final int getDrsAllowedOf(int index) {
		try {
			return carStatus.getCar(index).getDrsAllowed();
		} catch (NullPointerException e) {
			return 0;
		}
	}
	
	public final int getEngineTemperature(int index) {
		try {
			return carTelemetry.getCarTelemetry(index).getEngineTemperature();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	public final float getTyreInnerTemp(int index, final Wheel wheel) {
		return carTelemetry.getCarTelemetry(index).getTyreInnerTemperature(wheel);
	}

	public final float getTyreSurfaceTemp(int index, final Wheel wheel) {
		return carTelemetry.getCarTelemetry(index).getTyreSurfaceTemperature(wheel);
	}

	public final boolean isRaceSession() {
		// True only when the session kind is RACE.
		if(session.getSessionKind()==SessionType.RACE)
			return true;
		else
			return false;
	}

	public final float[] getSessionRawData() {
		// Drops the first 9 values of the session's float form, which is computed twice. A
		// 9-element array gives an empty result, and a shorter one makes copyOfRange throw.
		return Arrays.copyOfRange(
			session.toFloatArray(false), 9, session.toFloatArray(false).length
		);
	}
	
	public final int getSpectatorCarIndex() {
		return session.getSpectatorCarIndex();
	}
	
	public final String[] getMarshalZoneNamesOf() {
		return session.toStrings();
	}
	
	public final float getPitSpeedLimit() {
		return session.getPitSpeedLimit();
	}

	/**
	 * Session type and track, for example "RACE Monza".
	 */
	public final String getSessionInfo() {
		return session.getSessionKind() + " " + Track.fromId(session.getTrackId()).getDisplayName();
	}

	private int getBrakeTemp(int index, final Wheel wheel) {
		return carTelemetry.getCarTelemetry(index).getBrakeTemperature(wheel);
	}

	/**
	 * Returns the int surface temperature used by buildSnapshot, while getTyreSurfaceTemp above
	 * returns the same reading as a float.
	 */
	private int getTyreSurfaceTempRaw(int index, final Wheel wheel) {
		return carTelemetry.getCarTelemetry(index).getTyreSurfaceTemperature(wheel);
	}
	
	public final SurfaceType getSurfaceTypeOf(final int index, final Wheel wheel) {
		// Converts the raw surface code for the wheel through SurfaceType.fromCode.
		return SurfaceType.fromCode(
			this.carTelemetry.getCarTelemetry(index).getSurfaceType(wheel)
		);
	}

	public final int getParticipantCount() {
		return participants.getNumParticipants();
	}
	
	/*
	 * INCOMING =================================================================================================================== */

	public static EventCode getDrsMode(){
		return TelemetryState.drsMode;
	}

	public static void setDrsDisabled() {
		// Affects every instance, because drsMode is static.
		TelemetryState.drsMode = EventCode.DRSD;
	}

	public static void setDrsEnabled() {
		TelemetryState.drsMode = EventCode.DRSE;
	}

	public static void setSendMode(final EventCode sendMode) {
		// Replaces the shared send mode for all instances; any EventCode is accepted, including
		// null.
		TelemetryState.sendMode = sendMode;
	}

	/**
	 * Returns how many instances have been constructed since the class was loaded.
	 */
	public static long getCounterValue() {
		return counter;
	}
}
