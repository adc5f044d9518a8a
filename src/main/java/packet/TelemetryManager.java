/*
 * Keeps the latest decoded packet of each kind for one session and turns it into two outputs: a
 * player snapshot, and per-car rows written into the shared RaceStore. The static parse decodes a
 * raw datagram by the type read from its first 21 bytes and returns that packet's floats. It also
 * bumps counters that are shared by all instances. Callers swap packets in through the setters.
 * buildSnapshot then reads the player's car from them, and update copies 20 rows into RaceStore
 * before running the status, name and setup passes in that order. Most per-value getters return 0
 * when a NullPointerException arises while reading.
 */
package packet;

import app.race.TelemetryPacket;
import codec.TimingFormat;
import game.EventType;
import telemetry.AppSettings;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.SafetyCarState;
import telemetry3.Wheel;
import telemetry8.Telemetry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class TelemetryManager {
	/**
	 * Static, so it counts constructions across all instances; the constructor increments it and
	 * nothing resets it.
	 */
	private static long instanceCount = 0L;
	private PacketHeader header;
	private CarModel motion;
	private CarSetup3 session;
	private LapDataPacket lapData;
	private EventPacket event;
	private ParticipantList participants;
	private CarSetupPacket carSetups;
	private CarTelemetryPacket carTelemetry;
	private CarStatusPacket carStatus;
	/**
	 * Indexed by the header packet id, so only ids 0 to 7 have a slot; parse swallows the
	 * exception thrown for any other id.
	 */
	private static final long[] packetCounts = new long[8];
	/**
	 * Starts at 1, so after n calls to parse it holds n + 1.
	 */
	private static long parseCount = 1;

	
    /**
     * Initializes a new instance of the class.
     */
	public TelemetryManager() {
		// Every packet starts as an empty object, so getters and update see non-null fields until
		// a setter replaces one, possibly with null.
		this.header = new PacketHeader();
		this.motion = new CarModel();
		this.session = new CarSetup3();
		this.lapData = new LapDataPacket();
		this.event = new EventPacket();
		this.participants = new ParticipantList();
		this.carSetups = new CarSetupPacket();
		this.carTelemetry = new CarTelemetryPacket();
		this.carStatus = new CarStatusPacket();
		instanceCount++;
	}
	
    /**
     * Parses telemetry data.
     * @param data Data to parse.
     * @return Values decoded from the packet.
     */
	public static float[] parse(byte[] data) {
		// Returned as two zeros when the header type matches none of the cases below.
		float[] result = new float[2];
		// Arrays.copyOfRange pads with zeros when data is shorter than 21 bytes, and throws
		// NullPointerException for null data before anything is counted.
		PacketHeader h = new PacketHeader(Arrays.copyOfRange(data, 0, 21));
		switch(h.getPacketType())
		{
			case Motion:
				// Each case decodes the whole datagram into a fresh packet that is not stored on
				// any instance, so parse never changes a manager's held packets.
				result = new CarModel(data).toFloats();
				break;

			case Session:
				result = new CarSetup3(data).toFloatArray();
				break;

			case LapData:
				result = new LapDataPacket(data).toFloats();
				break;

			case Event:
				result = new EventPacket(data).toFloats();
				break;

			case Participants:
				result = new ParticipantList(data).toFloats();
				break;

			case CarSetups:
				result = new CarSetupPacket(data).toFloats();
				break;

			case CarTelemetry:
				result = new CarTelemetryPacket(data).toFloats();
				break;

			case CarStatus:
				result = new CarStatusPacket(data).toFloats();
				break;

			default:
				break;
		}

		// Counted for every call that gets past header decoding, including unknown types.
		parseCount++;

		try
		{
			// An id of 3 increments packetCounts[3]; an id of 8 or more, or a negative id, throws
			// ArrayIndexOutOfBoundsException, which the empty catch discards so the result is
			// still returned.
			packetCounts[h.getPacketId()]++;
		}
		catch(Exception e) { }

		return result;
	}
	
	public final TelemetryPacket buildSnapshot() {
		// Created before the try so a partly filled snapshot is returned when a later read throws.
		TelemetryPacket snapshot = new TelemetryPacket();
		try
		{
			int play = getPlayerIndex();

			// Each setter takes whatever its helper returns; the helper comments below name the
			// packet field read, for example setLapTime receives the lap data's current lap time.
			snapshot.setLapTime(getLastLapTime(play));
			snapshot.setSector1Time(getCurrentLapTime(play));
			snapshot.setSector2Time(getSector1Time(play));
			snapshot.setLapDistance(getSector2Time(play));
			snapshot.setDistance(getDeltaToCarAhead(play));
			snapshot.setLap(getWarnings(play));
			snapshot.setSpeedAlias(getSpeedKmh(play));
			snapshot.setEngineRevs(getSpeedOf(play));
			snapshot.setThrottle(getThrottleInputOf(play));
			snapshot.setBrake(getGearOf(play));
			snapshot.setSteer(getSteerInputOf(play));
			// Direct packet reads and the helpers without a null catch throw on a missing car
			// entry; the outer catch then leaves every later field at its default.
			snapshot.setHandbrake(carTelemetry.getCar(play).getHandbrake());
			snapshot.setGear(getRpmOf(play));
			snapshot.setGForceLat(getLateralGForce(play));
			snapshot.setGForceLong(getLongitudinalGForce(play));
			snapshot.setGForceVert(motion.getCar(play).getGForceVertical());
			snapshot.setPosX(motion.getCar(play).getPosX());
			snapshot.setPosY(motion.getCar(play).getPosY());
			snapshot.setPosZ(motion.getCar(play).getPosZ());
			snapshot.setDrs(getDrsOf(play));
			snapshot.setCanUseDrs(getDrsAllowedOf(play));
			snapshot.setKersLevel(getFuelInTank(play));

			snapshot.setInPits(getPenalties(play));
			snapshot.setRacePosition(getGridPosition(play));
			snapshot.setSector(getPitStops(play));
			snapshot.setTotalLaps(getTrackId());
			snapshot.setTrackLength(getTotalLaps());

			snapshot.setLastLapTime(lapData.getLapData(play).getLastLapTime());
			snapshot.setFuelRemaining(getEnginePowerLevel(play));
			snapshot.setFuelAtStart(carSetups.getCarSetup(play).getFuelLoad());


			snapshot.setMaxRevs(getTyreAge(play));
			snapshot.setMinRevs(getVisualTyreCompound(play));
			snapshot.setMaxGears(getErsMode(play));
			snapshot.setEvent(getAirTemperature());
			snapshot.setWeather(getWeatherType());

			snapshot.setTeam(getTeamIdOf(play));
			snapshot.setTrackId(getTrackTemperature());
			snapshot.setCurrentFlag(getFuelMixModeAt(play));
			snapshot.setCurrentLapInvalid(lapData.getLapData(play).getCurrentLapInvalid());

			// Suspension values come from the motion packet itself, not from the player's car
			// entry, and positions are divided by 1000, so 25 becomes 0.025.
			snapshot.setSuspPosRearLeft(motion.getSuspPosRearLeft() / 1000.0f);
			snapshot.setSuspPosRearRight(motion.getSuspPosRearRight() / 1000.0f);
			snapshot.setSuspPosFrontLeft(motion.getSuspPosFrontLeft() / 1000.0f);
			snapshot.setSuspPosFrontRight(motion.getSuspPosFrontRight() / 1000.0f);
			snapshot.setSuspVelRearLeft(motion.getSuspVelRearLeft());
			snapshot.setSuspVelRearRight(motion.getSuspVelRearRight());
			snapshot.setSuspVelFrontLeft(motion.getSuspVelFrontLeft());
			snapshot.setSuspVelFrontRight(motion.getSuspVelFrontRight());
			snapshot.setSuspAccRearLeft(motion.getSuspAccRearLeft());
			snapshot.setSuspAccRearRight(motion.getSuspAccRearRight());
			snapshot.setSuspAccFrontLeft(motion.getSuspAccFrontLeft());
			snapshot.setSuspAccFrontRight(motion.getSuspAccFrontRight());
			// Scaled by 3.6, so 10 becomes 36.
			snapshot.setWheelSpeedRearLeft(motion.getWheelSpeedRearLeft() * 3.6f);
			snapshot.setWheelSpeedRearRight(motion.getWheelSpeedRearRight() * 3.6f);
			snapshot.setWheelSpeedFrontLeft(motion.getWheelSpeedFrontLeft() * 3.6f);
			snapshot.setWheelSpeedFrontRight(motion.getWheelSpeedFrontRight() * 3.6f);
			snapshot.setEngineTemp(getEngineTempOf(play));
			// getBrakeTempAt and getSurfaceTempAt have no null catch, so a failure here aborts the
			// remaining fields.
			snapshot.setBrakeTempRearLeft(getBrakeTempAt(play, Wheel.REAR_LEFT));
			snapshot.setBrakeTempRearRight(getBrakeTempAt(play, Wheel.REAR_RIGHT));
			snapshot.setBrakeTempFrontLeft(getBrakeTempAt(play, Wheel.FRONT_LEFT));
			snapshot.setBrakeTempFrontRight(getBrakeTempAt(play, Wheel.FRONT_RIGHT));
			snapshot.setTyreTempRearLeft(getSurfaceTempAt(play, Wheel.REAR_LEFT));
			snapshot.setTyreTempRearRight(getSurfaceTempAt(play, Wheel.REAR_RIGHT));
			snapshot.setTyreTempFrontLeft(getSurfaceTempAt(play, Wheel.FRONT_LEFT));
			snapshot.setTyreTempFrontRight(getSurfaceTempAt(play, Wheel.FRONT_RIGHT));
			snapshot.setTyreCompound(getTyreCompoundAt(play));

			snapshot.setTyreWearRearLeft(getTyreWearAt(play, Wheel.REAR_LEFT));
			snapshot.setTyreWearRearRight(getTyreWearAt(play, Wheel.REAR_RIGHT));
			snapshot.setTyreWearFrontLeft(getTyreWearAt(play, Wheel.FRONT_LEFT));
			snapshot.setTyreWearFrontRight(getTyreWearAt(play, Wheel.FRONT_RIGHT));
			snapshot.setTyreDamageRearLeft(getTyreTempAt(play, Wheel.REAR_LEFT));
			snapshot.setTyreDamageRearRight(getTyreTempAt(play, Wheel.REAR_RIGHT));
			snapshot.setTyreDamageFrontLeft(getTyreTempAt(play, Wheel.FRONT_LEFT));
			snapshot.setTyreDamageFrontRight(getTyreTempAt(play, Wheel.FRONT_RIGHT));
			snapshot.setMguKHarvested(getRearTyreWear(play));
			snapshot.setMguHHarvested(getFrontTyreWear(play));
			snapshot.setErsSpent(getTyreDamageRear(play));
			snapshot.setErsMode(getPitLaneTimer(play));
			snapshot.setFuelMixMode(getTyreSetId(play));
			snapshot.setYaw(motion.getCar(play).getYaw());
			snapshot.setRoll(motion.getCar(play).getRoll());
			snapshot.setPitch(motion.getCar(play).getPitch());
			snapshot.setTyrePressureRearLeft(carTelemetry.getCar(play).getTyrePressure(Wheel.REAR_LEFT));
			snapshot.setTyrePressureRearRight(carTelemetry.getCar(play).getTyrePressure(Wheel.REAR_RIGHT));
			snapshot.setTyrePressureFrontLeft(carTelemetry.getCar(play).getTyrePressure(Wheel.FRONT_LEFT));
			snapshot.setTyrePressureFrontRight(carTelemetry.getCar(play).getTyrePressure(Wheel.FRONT_RIGHT));

			snapshot.setWheelSlipRearLeft(motion.getWheelSlipRearLeft());
			snapshot.setWheelSlipRearRight(motion.getWheelSlipRearRight());
			snapshot.setWheelSlipFrontLeft(motion.getWheelSlipFrontLeft());
			snapshot.setWheelSlipFrontRight(motion.getWheelSlipFrontRight());
		}
		catch(Exception ex)
		{
			// Outside debug mode a failure is silent and the caller only sees unset fields.
			if (Telemetry.isDebugMode())
			{
				ex.printStackTrace(System.out);
			}
		}
		return snapshot;
	}
	
    /**
     * Updates telemetry data.
     */
	public final void update() {
		// If any of these four packets is null, nothing is written to RaceStore and the three
		// passes at the end are skipped too; carSetups and carTelemetry are not checked, so their
		// failures land in per-row catches.
		if(motion == null || lapData == null || participants == null || carStatus == null)
		{
			return;
		}

		if(motion != null && lapData != null && participants != null && carStatus != null)
		{
			// Records driver ids already given to a row in this pass; it is rebuilt on every call,
			// so ids from earlier updates never count as duplicates.
			Map<Integer, Boolean> carMap = new HashMap<Integer, Boolean>();

			// Fixed at 20 rows, each in its own try, so a failing row leaves the other rows'
			// writes in place.
			for(int i = 0; i < 20; i++)
			{
				try
				{
					// Read before any write; the id may be replaced by a row-based one below
					// before it is stored.
					int originalDriverId = participants.getParticipant(i).getDriverId();
					int originalCarNumber = participants.getParticipant(i).getRaceNumber();

					RaceStore.setAiPace(i, motion.getCar(i).getPosX());
					RaceStore.setAiSpeed(i, motion.getCar(i).getPosY());
					RaceStore.setAiGap(i, motion.getCar(i).getPosZ());
					RaceStore.setAiDistance(i, lapData.getLapData(i).getLastLapTime());

					// When EventType.matches accepts the current series, every row's setAiBest
					// gets the player's current lap time instead of the row's own.
					if(EventType.matches(Telemetry.getCurrentSeries()))
					{
						RaceStore.setAiBest(i, lapData.getLapData(getPlayerIndex()).getCurrentLapTime());
					}
					else
					{
						RaceStore.setAiBest(i, lapData.getLapData(i).getCurrentLapTime());
					}

					RaceStore.setAiLast(i, lapData.getLapData(i).getBestLapTime());
					RaceStore.setAiSector(i, lapData.getLapData(i).getSector1Time());
					RaceStore.setAiFuel(i, lapData.getLapData(i).getSector2Time());
					RaceStore.setAiTyre(i, lapData.getLapData(i).getLapDistance());
					RaceStore.setAiWear(i, lapData.getLapData(i).getTotalDistance());
					RaceStore.setCarStatusC(i, participants.getParticipant(i).getTeamId());
					RaceStore.setAiRacePosition(i, lapData.getLapData(i).getCarPosition());
					RaceStore.setAiLap(i, lapData.getLapData(i).getCurrentLapNum());

					RaceStore.setAiSectorIndex(i, carStatus.getCarStatus(i).getTyreCompound());

					RaceStore.setAiStint(i, lapData.getLapData(i).getPitStatus());
					RaceStore.setAiPit(i, lapData.getLapData(i).getSector());

					// Rows with result status 0 or 1 get INVALID_LAP_FLAG; the others get their
					// own current-lap-invalid value.
					if(lapData.getLapData(i).getResultStatus() <= 1)
					{
						RaceStore.setAiTyreId(i, TelemetryPacket.INVALID_LAP_FLAG);
					}
					else
					{
						RaceStore.setAiTyreId(i, lapData.getLapData(i).getCurrentLapInvalid());
					}

					RaceStore.setAiWearValue(i, lapData.getLapData(i).getPenalties());

					// Outside debug mode a row with result status 1 or less gets the id 977 + row,
					// so row 4 gets 981; in debug mode such rows go through the duplicate check
					// instead.
					if (( lapData.getLapData(i).getResultStatus() <= 1) && !Telemetry.isDebugMode())
					{
						//Use the datarow number
						originalDriverId = (977 + i);
						RaceStore.setAiDriverId(i, originalDriverId);
					}
					else
					{
						//Use the driver id as carnumber
						if(!carMap.containsKey(originalDriverId) && (originalCarNumber > 0))
						{
							RaceStore.setAiDriverId(i, originalDriverId);
							carMap.put(originalDriverId, true);
						}
						else
						{
							// duplicate or missing id: fall back to one derived from the row
							originalDriverId = (977 + i);
							RaceStore.setAiDriverId(i, originalDriverId);
							// The fallback id is recorded too, so a later row whose game driver id
							// equals it (say 980) is treated as a duplicate.
							carMap.put(originalDriverId, true);
						}
					}

					// Both branches replace the car position written by setAiRacePosition above. In a
					// matching series a car with result status 1 or less is numbered by row, so
					// row 0 gets 1.
					if ((lapData.getLapData(i).getResultStatus() <= 1) && EventType.matches(Telemetry.getCurrentSeries()))
					{
						RaceStore.setAiRacePosition(i, i + 1);
					}
					else
					{
						RaceStore.setAiRacePosition(i, lapData.getLapData(i).getCarPosition());
					}

					// Receives the id after any fallback, which is the same value just passed to
					// setAiDriverId.
					RaceStore.cacheAiSlot(originalDriverId, i);
				}
				catch(Exception ex) { if(Telemetry.isDebugMode()) ex.printStackTrace(System.out); }
			}
		}

		// These run only after the guard passes and the row loop ends; fillCarStatus writes
		// setCarStatusC with the car's motion speed, replacing the team id the loop stored there.
		fillCarStatus();
		fillDriverNames();
		fillCarSetups();
	}
	
	private void fillCarStatus(){
		for(int i = 0; i < 20; i++)
		{
			try
			{
				// Copies into setCarStatusA the per-row driver id that RaceStore returns for this
				// row.
				RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
				RaceStore.setCarStatusM(i, carStatus.getCarStatus(i).getErsStoreEnergy());
				RaceStore.setCarGearShifts(i, carStatus.getCarStatus(i).getErsDeployMode());
				RaceStore.setCarStatusO(i, carStatus.getCarStatus(i).getMguHHarvested());
				RaceStore.setCarStatusP(i, carStatus.getCarStatus(i).getMguKHarvested());
				RaceStore.setCarStatusN(i, carStatus.getCarStatus(i).getErsSpent());
				RaceStore.setCarStatusQ(i, carStatus.getCarStatus(i).getFuelMix());
				RaceStore.setCarStatusR(i, carStatus.getCarStatus(i).getFuelInTank());
				RaceStore.setCarStatusC(i, motion.getCar(i).getSpeed());
				// The steer, throttle and getGearOf helpers, the last of which returns the brake
				// value, have no null catch; a failure jumps to this row's catch and skips the
				// row's later writes.
				RaceStore.setCarStatusD(i, getSteerInputOf(i));
				RaceStore.setCarStatusE(i, getThrottleInputOf(i));
				RaceStore.setCarStatusF(i, getGearOf(i));
				RaceStore.setCarStatusG(i, carTelemetry.getCar(i).getHandbrake());
				RaceStore.isCarIndexValid(i);
				RaceStore.setCarStatusH(i, carTelemetry.getCar(i).getGear());
				RaceStore.setCarStatusI(i, carTelemetry.getCar(i).getEngineRpm());
				RaceStore.setCarStatusJ(i, carTelemetry.getCar(i).getDrs());
				carStatus.getCarStatus(i).getDrsAllowed();
				RaceStore.isCarIndexValidAlt(i);
				RaceStore.setCarStatusK(i, Wheel.FRONT_LEFT, carStatus.getCarStatus(i).getTyreWear(Wheel.FRONT_LEFT));
				RaceStore.setCarStatusK(i, Wheel.FRONT_RIGHT, carStatus.getCarStatus(i).getTyreWear(Wheel.FRONT_RIGHT));
				RaceStore.setCarStatusK(i, Wheel.REAR_LEFT, carStatus.getCarStatus(i).getTyreWear(Wheel.REAR_LEFT));
				RaceStore.setCarStatusK(i, Wheel.REAR_RIGHT, carStatus.getCarStatus(i).getTyreWear(Wheel.REAR_RIGHT));
				RaceStore.setCarStatusT(i, motion.getCar(i).getGForceLateral());
				RaceStore.setCarStatusS(i, motion.getCar(i).getGForceLongitudinal());
				motion.getCar(i).getGForceVertical();
				RaceStore.isCarSlotOk(i);
				RaceStore.setCarStatusU(i, 0);
				RaceStore.setCarStatusV(i, participants.getParticipant(i).getAiControlled());
				RaceStore.setCarStatusX(i, lapData.getLapData(i).getResultStatus());
				RaceStore.setCarStatusY(i, lapData.getLapData(i).getDriverStatus());
				// 1 when the result status is 1 or less, otherwise 0, the same threshold update
				// uses.
				RaceStore.setCarStatusW(i, lapData.getLapData(i).getResultStatus() <= 1 ? 1 : 0);

				RaceStore.setCarStatusZ(i, carStatus.getCarStatus(i).getCurrentFlag());

				RaceStore.setCarStatusAa(i,0);
				RaceStore.setCarStatusTimeAt(i, participants.getParticipant(i).getNationality());
				RaceStore.setCarStatusAb(i, carStatus.getCarStatus(i).getTractionControl());
				RaceStore.setCarStatusAc(i, carStatus.getCarStatus(i).getAntiLockBrakes());
				RaceStore.setCarStatusAd(i, carStatus.getCarStatus(i).getEngineDamage());
				RaceStore.setCarStatusAe(i, carStatus.getCarStatus(i).getGearBoxDamage());
				carStatus.getCarStatus(i).getRearWingDamage();
				RaceStore.isCarSlotAlt(i);
				carStatus.getCarStatus(i).getFrontLeftWingDamage();
				RaceStore.isCarSlotAlt2(i);
				carStatus.getCarStatus(i).getFrontRightWingDamage();
				RaceStore.isCarSlotAlt3(i);
				// The session duration, identical for every row.
				RaceStore.setCarStatusMillis(i, getSessionDuration());
				RaceStore.setCarStatusAf(i, lapData.getLapData(i).getSafetyCarDelta());
				RaceStore.setCarStatusPitAt(i, participants.getParticipant(i).getRaceNumber());
			}
			catch(Exception ex)
			{
				// Printed on every failure, unlike update, which prints only in debug mode.
				ex.printStackTrace(System.out);
			}
		}
	}

	private void fillDriverNames(){
		for (int i = 0; i < 20; i++)
		{
			// Rows with no participant are skipped entirely, including the driver mapping.
			if(participants.getParticipant(i) != null)
			{
				//PROCESS AND STORE DRIVER NAMES HERE...
				try
				{
					// Read outside the inner try, so a failure here skips naming and the driver
					// mapping for this row and goes to the outer handler.
					int originalTeamId = participants.getParticipant(i).getTeamId();
					int originalDriverId = participants.getParticipant(i).getDriverId();

					try
					{
						// A session entry for this driver id takes precedence, supplying both
						// names from its first and second values.
						if(RaceStore.hasSessionEntry(originalDriverId))
						{
							RaceStore.setDriverName(i, RaceStore.getSessionEntry(originalDriverId).getFirst());
							RaceStore.setDriverNameUpper(i, RaceStore.getSessionEntry(originalDriverId).getSecond());
						}
						else
						{
							RaceStore.setDriverName(i, Telemetry.removeNameFilter(participants.getParticipant(i).getName()));
							// The player's row takes its upper-case name from AppSettings; other
							// rows get a three-letter code built by TimingFormat from the game
							// name.
							if(i == getPlayerIndex())
							{
								RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());
							}
							else
							{
								RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(participants.getParticipant(i).getName()));
							}
						}


						// Built as "ERA: " plus the session duration, for example "ERA: 3600".
						RaceStore.setDriverClass(i, "ERA: " + getSessionDuration());
						// Team.fromId is in the inner try, so an unknown team id also leads to the
						// placeholders below.
						RaceStore.setDriverCarName(i, Team.fromId(originalTeamId).getShortName());
						RaceStore.setDriverTeam(i, Team.fromId(originalTeamId).getDisplayName());
					}
					catch(Exception e)
					{
						// Any failure above overwrites the row with placeholders built from its
						// index, so row 2 gets "no_name_2", "???", "era_2", "ca_ 2" and "team_2";
						// the driver mapping still runs afterwards.
						RaceStore.setDriverName(i, "no_name_" + i);
						RaceStore.setDriverNameUpper(i, "???");
						RaceStore.setDriverClass(i, "era_" + i);
						RaceStore.setDriverCarName(i, "ca_ " + i);
						RaceStore.setDriverTeam(i, "team_" + i);
					}

					//Map driver
					RaceStore.buildDriverInfo(originalDriverId, i);

				}
				catch(Exception ex)
				{
					// Reached when a participant lookup or the driver mapping throws; this path
					// logs through Telemetry instead of printing.
					Telemetry.logException(ex);
				}
			}
		}
	}
	
	public final void fillCarSetups(){
		// The row count comes from the feed's car slot count, not the fixed 20 used by the other
		// passes. Rows that fail are skipped with no output.
		for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++)
		{
			try
			{
				// The participant lookups come first, so a row whose lookup throws writes no setup
				// values at all.
				int originalTeamId = participants.getParticipant(i).getTeamId();
				int originalDriverId = participants.getParticipant(i).getDriverId();

				RaceStore.hasCarTelemetry(i);
				// The single front pressure is written to both front wheels and the single rear
				// pressure to both rear wheels.
				RaceStore.setCarTelemetryValue(i, Wheel.FRONT_LEFT, carSetups.getCarSetup(i).getFrontTyrePressure());
				RaceStore.setCarTelemetryValue(i, Wheel.FRONT_RIGHT, carSetups.getCarSetup(i).getFrontTyrePressure());
				RaceStore.setCarTelemetryValue(i, Wheel.REAR_LEFT, carSetups.getCarSetup(i).getRearTyrePressure());
				RaceStore.setCarTelemetryValue(i, Wheel.REAR_RIGHT, carSetups.getCarSetup(i).getRearTyrePressure());

				RaceStore.setCarTelemetryA(i,carSetups.getCarSetup(i).getBrakePressure());
				RaceStore.setCarTelemetryB(i, carSetups.getCarSetup(i).getFrontAntiRollBar());
				RaceStore.setCarTelemetryC(i,carSetups.getCarSetup(i).getRearAntiRollBar());
				RaceStore.setCarTelemetryD(i, carSetups.getCarSetup(i).getFrontWing());
				RaceStore.setCarTelemetryE(i, carSetups.getCarSetup(i).getRearWing());
				RaceStore.setCarTelemetryF(i, carSetups.getCarSetup(i).getFrontToe());
				RaceStore.setCarTelemetryG(i, carSetups.getCarSetup(i).getRearToe());
				RaceStore.setCarTelemetryH(i, carSetups.getCarSetup(i).getFrontCamber());
				RaceStore.setCarTelemetryI(i, carSetups.getCarSetup(i).getRearCamber());
				RaceStore.setCarTelemetryM(i, carSetups.getCarSetup(i).getFrontSuspensionHeight());
				RaceStore.setCarTelemetryN(i, carSetups.getCarSetup(i).getRearSuspensionHeight());
				RaceStore.setCarTelemetryO(i,carSetups.getCarSetup(i).getFrontSuspension());
				RaceStore.setCarTelemetryP(i,carSetups.getCarSetup(i).getRearSuspension());
				RaceStore.setCarTelemetryK(i,carSetups.getCarSetup(i).getOnThrottle());
				RaceStore.setCarTelemetryL(i,carSetups.getCarSetup(i).getOffThrottle());
				RaceStore.setCarTelemetryJ(i,carSetups.getCarSetup(i).getFuelLoad());
				RaceStore.setCarTelemetryQ(i,carSetups.getCarSetup(i).getBrakeBias());
				RaceStore.setCarTelemetryR(i,carSetups.getCarSetup(i).getBallast());
			}
			catch(Exception e)
			{

			}
		}
	}
	
	/**
	 * Maps 255 to row 0 and returns 0 when the header is null, so a spectating session reads row
	 * 0's data.
	 */
	public final int getPlayerIndex() {
		try
		{
			return (header.getPlayerCarIndex() == 255) ? 0 : header.getPlayerCarIndex();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	public final boolean isSpectating() {
		// No null catch, so a null header throws here even though getPlayerIndex tolerates it.
		return (header.getPlayerCarIndex() == 255) ? true : false; 
	}
	
	public final int getPlayerDriverId() {
		// No null catch; a null participant list or entry throws to the caller.
		return participants.getParticipant(getPlayerIndex()).getDriverId();
	}
	
	public final PacketHeader getHeader() {
		return header;
	}
	
	public final long getSessionTimestamp() {
		return header.getTimestamp();
	}
	
	
	/**
	 * Setters store the reference as given, null included; update's guard covers a null motion,
	 * lapData, participants or carStatus.
	 */
	public final void setHeader(PacketHeader value) {
		header = value;
	}
	
	public final CarModel getMotion() {
		return motion;
	}
	
	
	public final void setMotion(CarModel value) {
		motion = value;
	}
	
	public final CarSetup3 getSession() {
		return session;
	}
	
	
	public final void setSession(CarSetup3 value) {
		session = value;
	}
	
	public final LapDataPacket getLapData() {
		return lapData;
	}
	
	
	public final void setLapData(LapDataPacket value) {
		lapData = value;
	}
	
	public final EventPacket getEvent() {
		return event;
	}
	
	
	public final void setEvent(EventPacket value) {
		event = value;
	}
	
	public final ParticipantList getParticipants() {
		return participants;
	}
	
	
	public final void setParticipants(ParticipantList value) {
		participants = value;
	}
	
	public final CarSetupPacket getCarSetups() {
		return carSetups;
	}
	
	
	public final void setCarSetups(CarSetupPacket value) {
		carSetups = value;
	}
	
	public final CarTelemetryPacket getCarTelemetry() {
		return carTelemetry;
	}
	
	
	public final void setCarTelemetry(CarTelemetryPacket value) {
		carTelemetry = value;
	}
	
	public final CarStatusPacket getCarStatus() {
		return carStatus;
	}
	
	public final void setCarStatus(CarStatusPacket value) {
		carStatus = value;
	}
	    
	public final float getSpeedKmh(int car) {
		try
		{
			// Magnitude of the velocity vector times 3.6; a velocity of (3, 4, 0) gives 5 × 3.6 =
			// 18.
			float speed = (float) (3.6f * Math.sqrt(Math.pow(motion.getCar(car).getVelocityX(), 2.0)
					+ Math.pow(motion.getCar(car).getVelocityY(), 2.0) + Math.pow(motion.getCar(car).getVelocityZ(), 2.0)));
			return speed;
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}

	public final float getLateralGForce(int car) {
		// No null catch; buildSnapshot relies on its outer catch.
		return motion.getCar(car).getGForceLateral();
	}
	
	
	public final float getLongitudinalGForce(int car) {
		return motion.getCar(car).getGForceLongitudinal();
	}
	
	/**
	 * Returns the lap data's current lap time; buildSnapshot passes it to setLapTime.
	 */
	private float getLastLapTime(int car)
	{
		try
		{
			return lapData.getLapData(car).getCurrentLapTime();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the sector 1 time, passed to setSector1Time.
	 */
	private float getCurrentLapTime(int car)
	{
		try
		{
			return lapData.getLapData(car).getSector1Time();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the sector 2 time, passed to setSector2Time.
	 */
	private float getSector1Time(int car)
	{
		try
		{
			return lapData.getLapData(car).getSector2Time();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the lap distance, passed to setLapDistance.
	 */
	private float getSector2Time(int car)
	{
		try
		{
			return lapData.getLapData(car).getLapDistance();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	public final float getFuelRemainingPercent(int car) {
		try
		{
			// getTotalLaps returns 0 without a session, and a zero divisor then returns 0. With
			// lap distance 250 and 5 total laps this returns 5000.
			int total = getTotalLaps();
			if (total == 0)
			{
				return 0;
			}
			return (lapData.getLapData(car).getLapDistance() / total) * 100;
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the lap data's total distance, passed to setDistance.
	 */
	private float getDeltaToCarAhead(int car) {
		try
		{
			return lapData.getLapData(car).getTotalDistance();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the lap data's car position, passed to setRacePosition.
	 */
	private int getGridPosition(int car)
	{
		try
		{
			return lapData.getLapData(car).getCarPosition();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the current lap number, passed to setLap.
	 */
	private int getWarnings(int car)
	{
		try
		{
			return lapData.getLapData(car).getCurrentLapNum();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the pit status, passed to setInPits.
	 */
	private int getPenalties(int car)
	{
		try
		{
			return lapData.getLapData(car).getPitStatus();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
    
	/**
	 * Returns the lap data's sector, passed to setSector.
	 */
	private int getPitStops(int car)
	{
		try
		{
			return lapData.getLapData(car).getSector();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the car status fuel in tank, passed to setFuelRemaining.
	 */
	public final float getEnginePowerLevel(int car) {
		try
		{
			return carStatus.getCarStatus(car).getFuelInTank();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the car status max rpm, passed to setMaxRevs.
	 */
	public final int getTyreAge(int car) {
		try
		{
			return carStatus.getCarStatus(car).getMaxRpm();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the idle rpm, passed to setMinRevs.
	 */
	public final int getVisualTyreCompound(int car) {
		try
		{
			return carStatus.getCarStatus(car).getIdleRpm();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the max gears value, passed to setMaxGears.
	 */
	private int getErsMode(int car) {
		try
		{
			return carStatus.getCarStatus(car).getMaxGears();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the DRS-allowed value, passed to setCanUseDrs.
	 */
	private int getDrsAllowedOf(int car) {
		try
		{
			return carStatus.getCarStatus(car).getDrsAllowed();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
    
	/**
	 * Returns the ERS store energy, passed to setKersLevel.
	 */
	public final float getFuelInTank(int car) {
		try
		{
			return carStatus.getCarStatus(car).getErsStoreEnergy();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the MGU-K harvested value, passed to setMguKHarvested.
	 */
	private float getRearTyreWear(int car)
	{
		try
		{
			return carStatus.getCarStatus(car).getMguKHarvested();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the MGU-H harvested value, passed to setMguHHarvested.
	 */
	private float getFrontTyreWear(int car)
	{
		try
		{
			return carStatus.getCarStatus(car).getMguHHarvested();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the ERS spent value, passed to setErsSpent.
	 */
	private float getTyreDamageRear(int car)
	{
		try
		{
			return carStatus.getCarStatus(car).getErsSpent();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the ERS deploy mode, passed to setErsMode.
	 */
	public final int getPitLaneTimer(int car)
	{
		try
		{
			return carStatus.getCarStatus(car).getErsDeployMode();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the fuel mix, passed to setFuelMixMode.
	 */
	public final int getTyreSetId(int car) {
		try
		{
			return carStatus.getCarStatus(car).getFuelMix();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the tyre compound, passed to setTyreCompound.
	 */
	private int getTyreCompoundAt(int car) {
		try
		{
			return carStatus.getCarStatus(car).getTyreCompound();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the car status current flag, passed to setCurrentFlag.
	 */
	private int getFuelMixModeAt(int car) {
		try
		{
			return carStatus.getCarStatus(car).getCurrentFlag();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the car status tyre wear for one wheel, passed to the matching setTyreWear setter.
	 */
	public final int getTyreWearAt(int car, Wheel w) {
		try
		{
			return carStatus.getCarStatus(car).getTyreWear(w);
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the car status tyre damage for one wheel, passed to the matching setTyreDamage
	 * setter.
	 */
	private int getTyreTempAt(int car, Wheel w) {
		try
		{
			return carStatus.getCarStatus(car).getTyreDamage(w);
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	private int getTrackId()
	{
		try
		{
			// values above 95 are reported as 5
			if(session.getTotalLaps() > 95){
				return 5;
			}
			return session.getTotalLaps();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the session's track length; it feeds setTrackLength and is the divisor in
	 * getFuelRemainingPercent.
	 */
	private int getTotalLaps()
	{
		try
		{
			return session.getTrackLength();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the session's track id, passed to setTrackId.
	 */
	private int getTrackTemperature()
	{
		try
		{
			return session.getTrackId();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Read once for every row in fillCarStatus and in fillDriverNames.
	 */
	public final int getSessionDuration()
	{
		try
		{
			return session.getSessionDuration();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	/**
	 * Returns the session type, passed to setEvent.
	 */
	public final int getAirTemperature()
	{
		try
		{
			return session.getSessionType();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
    
	/**
	 * Reads the same session weather value as the public getWeather below.
	 */
	private int getWeatherType() {
		try
		{
			return session.getWeather();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	public final int getWeather() {
		try
		{
			return session.getWeather();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	public final SafetyCarState getFormula() {
		// No null catch, so a null session throws to the caller.
		return session.getSafetyCarType();
	}
	
	/**
	 * Returns -1 rather than 0 on a NullPointerException, so a missing team stays apart from team
	 * id 0.
	 */
	public final int getTeamIdOf(int car) {
		try
		{
			return participants.getParticipant(car).getTeamId();
		}
		catch(NullPointerException e)
		{
			return -1;
		}
	}
	
	public final int getThrottleInputOf(int car) {
		// This and the next two getters have no null catch, so a missing car entry throws to the
		// caller.
		return carTelemetry.getCar(car).getThrottle();
	}
	
	public final int getSteerInputOf(int car) {
		return carTelemetry.getCar(car).getSteer();
	}
	
	public final int getGearOf(int car) {
		// Returns the car telemetry brake value.
		return carTelemetry.getCar(car).getBrake();
	}
	
	public final int getRpmOf(int car) {
		try
		{
			// Returns the car telemetry gear, passed to setGear.
			return carTelemetry.getCar(car).getGear();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	public final int getSpeedOf(int car) {
		try
		{
			// Returns the car telemetry engine rpm, passed to setEngineRevs.
			return carTelemetry.getCar(car).getEngineRpm();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	private int getDrsOf(int car) {
		try
		{
			// Returns the car telemetry DRS value, passed to setDrs.
			return carTelemetry.getCar(car).getDrs();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	public final int getEngineTempOf(int car) {
		try
		{
			return carTelemetry.getCar(car).getEngineTemperature();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}
	
	private int getBrakeTempAt(int car, Wheel w) {
		// This and getSurfaceTempAt have no null catch, unlike the other per-wheel getters.
		return carTelemetry.getCar(car).getBrakeTemperature(w);
	}
	
	private int getSurfaceTempAt(int car, Wheel w) {
		return carTelemetry.getCar(car).getTyreSurfaceTemperature(w);
	}
	    
	/**
	 * Counts constructor calls across all instances and never goes down.
	 */
	public static long getInstanceCount() {
		return instanceCount;
	}
	
	        
	public final boolean isRaceOver() {
		// Only a network game value of 1 counts as over. Any other value returns false, and a null
		// session throws.
		if(session.getNetworkGame() == 1)
			return true;
		return false;
	}
}
