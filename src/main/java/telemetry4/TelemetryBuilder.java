package telemetry4;

import app.race.TelemetryPacket;
import codec.TimingFormat;
import game.EventType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import telemetry.AppSettings;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.SafetyCarState;
import telemetry3.Wheel;
import telemetry8.Telemetry;

/**
 * Holds the latest decoded F1 2020 packet of each type. It copies them into TelemetryPacket
 * snapshots and into the shared RaceStore rows. The modes, the events shown by the raw data pane
 * and the instance counter are static and shared by all instances.
 *
 * The decoders' field names do not say what they read, so every call below is chosen by byte
 * offset. LapData: fuelInTank is the last lap time, fuelCapacity the current lap time,
 * tankTemperature the best lap time, frontWear/rearWear the lap/total distance, brakeTemp the
 * safety car delta, frontLeftTyre/frontRightTyre the position/lap number, differential the sector,
 * gearRatio the invalid flag, brakeBias the penalties, compoundId/activityId the driver/result
 * status. CarSetup2 (status): frontWing TC, rearWing ABS, onThrottle fuel mix, frontCamber fuel in
 * tank, front/rearSuspension max/idle RPM, frontAntiRollBar max gears, boostEnabled DRS allowed,
 * tyrePressure the tyre wear, tyreSetsLeft the actual compound, tyreWear the tyre damage,
 * ersRecovery/ersDeploy engine/gearbox damage, ersDeployMode the FIA flag, maxPowerOutput the ERS
 * store, ersHarvest the ERS mode, steeringRatio/lateralBalance MGU-K/MGU-H, brakeCooling ERS
 * deployed. CarSetup3 (telemetry): fuelLoad throttle, camberAngle steer, rideHeight brake,
 * engineMode clutch, gearCount gear, engineRpmLimit RPM, drsSetting DRS, wheelSetting brake
 * temperature, toeSetting tyre surface temperature, hybridSetting engine temperature,
 * suspensionHeight tyre pressure. VehicleState: engineTorque/engineRpm/coolantTemp the lateral/
 * longitudinal/vertical g-force, oilPressure/fuelLevel/batteryVoltage yaw/pitch/roll. CarSetup
 * (motion): wheelPressure/Wear/Damage the suspension position/velocity/acceleration,
 * tyreTemperature the wheel slip. ParticipantData: carIndex AI controlled, position driver id,
 * penalties team id, numWarnings race number, points nationality. SessionData: getSessionState
 * the session type, getSessionType the track id, getForecastAccuracy the network game flag.
 */
public final class TelemetryBuilder {

	private static long instanceCount = 0L;

	/**
	 * Both modes are static and change only through the static setters, called while events and
	 * car status are decoded.
	 */
	private static EventCode sessionMode = EventCode.SEND;
	private static EventCode drsMode = EventCode.NTST;

	/**
	 * The last event of the player's car, the player's last speed trap, the last event of any
	 * other car or of the session, and the last speed trap of any car (null until one arrives).
	 */
	private static EventPacket playerEvent = new EventPacket();
	private static EventPacket playerSessionEvent = new EventPacket();
	private static EventPacket generalEvent = new EventPacket();
	private static EventPacket speedTrapEvent;

	private PacketHeader header;
	private CarSetup motion;
	private SessionData session;
	private LapDataPacket lapData;
	private EventPacket event;
	private ParticipantList participants;
	private CarSetupsPack carSetups;
	private CarTelemetryPacket carTelemetry;
	private CarStatusPack carStatus;
	private FinalClassificationPacket finalClassification;
	private LobbyInfoPacket lobbyInfo;

	/**
	 * Set when a final classification or lobby packet arrives. These come while no frames are
	 * driven, so the raw data pane shows them without waiting for a new frame id.
	 */
	private boolean pendingFrame = false;

	/**
	 * Every packet starts non-null, so readers see empty packets until real ones are set.
	 */
	public TelemetryBuilder() {
		this.header = new PacketHeader();
		this.motion = new CarSetup();
		this.session = new SessionData();
		this.lapData = new LapDataPacket();
		this.event = new EventPacket();
		this.participants = new ParticipantList();
		this.carSetups = new CarSetupsPack();
		this.carTelemetry = new CarTelemetryPacket();
		this.carStatus = new CarStatusPack();
		this.finalClassification = new FinalClassificationPacket();
		this.lobbyInfo = new LobbyInfoPacket();
		instanceCount++;
	}

	/**
	 * Decodes one packet by the type in its 24-byte header and returns its string form, the row
	 * layout that FeedTester reads back with each packet's String[] constructor. An unknown type
	 * gives the header strings only.
	 */
	public static String[] parsePacket(final byte[] message) {
		PacketHeader packetHeader = new PacketHeader(Arrays.copyOfRange(message, 0, 24));
		List<String> values = new ArrayList<>();

		switch (packetHeader.getPacketType()) {
			case Motion:
				return new CarSetup(message).toStrings();
			case Session:
				return new SessionData(message).toStrings();
			case LapData:
				return new LapDataPacket(message).toStrings();
			case Event:
				return new EventPacket(message).toStrings();
			case Participants:
				return new ParticipantList(message).toStrings();
			case CarSetups:
				CarSetupsPack setups = new CarSetupsPack(message);
				values.addAll(Arrays.asList(setups.header.toStrings()));
				for (VehicleSettings car : setups.cars) {
					values.addAll(Arrays.asList(car.toStrings()));
				}
				return values.toArray(new String[0]);
			case CarTelemetry:
				return new CarTelemetryPacket(message).toStrings();
			case CarStatus:
				return new CarStatusPack(message).toStrings();
			case FinalClassification:
				FinalClassificationPacket classification = new FinalClassificationPacket(message);
				values.addAll(Arrays.asList(classification.header.toStrings()));
				values.add(Integer.toString(classification.numVehicles));
				for (TelemetryRecord record : classification.classificationData) {
					values.addAll(Arrays.asList(record.toStringArray()));
				}
				return values.toArray(new String[0]);
			case LobbyInfo:
				LobbyInfoPacket lobby = new LobbyInfoPacket(message);
				values.addAll(Arrays.asList(lobby.header.toStrings()));
				values.add(Integer.toString(lobby.numActivePlayers));
				for (ParticipantInfo player : lobby.players) {
					values.addAll(Arrays.asList(player.toStrings()));
				}
				return values.toArray(new String[0]);
			default:
				return packetHeader.toStrings();
		}
	}

	/**
	 * Builds the sample of the player's car. The first failing read stops the copy; fields set
	 * before it keep their values and the partly filled sample is still returned.
	 */
	public final TelemetryPacket buildSnapshot() {
		TelemetryPacket snapshot = new TelemetryPacket();
		try {
			int play = getPlayerIndex();
			LapData lap = lapData.getLapData(play);
			VehicleState car = motion.getCar(play);
			CarSetup3 telemetry = carTelemetry.getCarData(play);
			CarSetup2 status = carStatus.getCar(play);

			snapshot.setLapTime(lap.getFuelCapacity());
			snapshot.setSector1Time(lap.getSector1Seconds());
			snapshot.setSector2Time(lap.getSector2Seconds());
			snapshot.setLapDistance(lap.getFrontWear());
			snapshot.setDistance(lap.getRearWear());
			snapshot.setLap(lap.getFrontRightTyre());
			snapshot.setSpeed(getSpeedKmh(play));
			snapshot.setEngineRevs(telemetry.getEngineRpmLimit());
			// Throttle, brake and steer come as 0..1 (steer -1..1) and are stored as percent.
			snapshot.setThrottle(telemetry.getFuelLoad() * 100F);
			snapshot.setBrake(telemetry.getRideHeight() * 100F);
			snapshot.setSteer(telemetry.getCamberAngle() * 100F);
			snapshot.setGear(telemetry.getGearCount());
			snapshot.setGForceLat(car.getEngineTorque());
			snapshot.setGForceLong(car.getEngineRpm());
			snapshot.setGForceVert(car.getCoolantTemp());
			snapshot.setPosX(car.getPositionX());
			snapshot.setPosY(car.getPositionY());
			snapshot.setPosZ(car.getPositionZ());
			snapshot.setDrs(telemetry.getDrsSetting());
			snapshot.setCanUseDrs(status.getBoostEnabled());
			snapshot.setKersLevel(status.getMaxPowerOutput());
			snapshot.setInPits(lap.getPitStatus());
			snapshot.setRacePosition(lap.getFrontLeftTyre());
			snapshot.setSector(lap.getDifferential());
			snapshot.setTotalLaps(session.getTotalLaps());
			snapshot.setTrackLength(session.getTrackLength());
			snapshot.setLastLapTime(lap.getFuelInTank());
			snapshot.setFuelRemaining(status.getFrontCamber());
			snapshot.setFuelAtStart(carSetups.getCar(play).getWeight());
			snapshot.setMaxRevs(status.getFrontSuspension());
			snapshot.setMinRevs(status.getRearSuspension());
			snapshot.setMaxGears(status.getFrontAntiRollBar());
			snapshot.setEvent(session.getSessionState());
			snapshot.setWeather(session.getWeather());
			snapshot.setTeam(participants.getParticipant(play).getPenalties());
			snapshot.setTrackId(session.getSessionType());
			snapshot.setCurrentFlag(status.getErsDeployMode());
			snapshot.setCurrentLapInvalid(lap.getGearRatio());

			// Suspension position is divided by 1000, so 25 becomes 0.025.
			snapshot.setSuspPosRearLeft(motion.getWheelPressure(Wheel.REAR_LEFT) / 1000.0f);
			snapshot.setSuspPosRearRight(motion.getWheelPressure(Wheel.REAR_RIGHT) / 1000.0f);
			snapshot.setSuspPosFrontLeft(motion.getWheelPressure(Wheel.FRONT_LEFT) / 1000.0f);
			snapshot.setSuspPosFrontRight(motion.getWheelPressure(Wheel.FRONT_RIGHT) / 1000.0f);
			snapshot.setSuspVelRearLeft(motion.getWheelWear(Wheel.REAR_LEFT));
			snapshot.setSuspVelRearRight(motion.getWheelWear(Wheel.REAR_RIGHT));
			snapshot.setSuspVelFrontLeft(motion.getWheelWear(Wheel.FRONT_LEFT));
			snapshot.setSuspVelFrontRight(motion.getWheelWear(Wheel.FRONT_RIGHT));
			snapshot.setSuspAccRearLeft(motion.getWheelDamage(Wheel.REAR_LEFT));
			snapshot.setSuspAccRearRight(motion.getWheelDamage(Wheel.REAR_RIGHT));
			snapshot.setSuspAccFrontLeft(motion.getWheelDamage(Wheel.FRONT_LEFT));
			snapshot.setSuspAccFrontRight(motion.getWheelDamage(Wheel.FRONT_RIGHT));
			snapshot.setWheelSpeedRearLeft(motion.getWheelSpeedKmh(Wheel.REAR_LEFT));
			snapshot.setWheelSpeedRearRight(motion.getWheelSpeedKmh(Wheel.REAR_RIGHT));
			snapshot.setWheelSpeedFrontLeft(motion.getWheelSpeedKmh(Wheel.FRONT_LEFT));
			snapshot.setWheelSpeedFrontRight(motion.getWheelSpeedKmh(Wheel.FRONT_RIGHT));
			snapshot.setEngineTemp(telemetry.getHybridSetting());
			snapshot.setBrakeTempRearLeft(telemetry.getWheelSetting(Wheel.REAR_LEFT));
			snapshot.setBrakeTempRearRight(telemetry.getWheelSetting(Wheel.REAR_RIGHT));
			snapshot.setBrakeTempFrontLeft(telemetry.getWheelSetting(Wheel.FRONT_LEFT));
			snapshot.setBrakeTempFrontRight(telemetry.getWheelSetting(Wheel.FRONT_RIGHT));
			snapshot.setTyreTempRearLeft(telemetry.getToeSetting(Wheel.REAR_LEFT));
			snapshot.setTyreTempRearRight(telemetry.getToeSetting(Wheel.REAR_RIGHT));
			snapshot.setTyreTempFrontLeft(telemetry.getToeSetting(Wheel.FRONT_LEFT));
			snapshot.setTyreTempFrontRight(telemetry.getToeSetting(Wheel.FRONT_RIGHT));
			snapshot.setTyreCompound(status.getTyreSetsLeft());
			snapshot.setTyreWearRearLeft(status.getTyrePressure(Wheel.REAR_LEFT));
			snapshot.setTyreWearRearRight(status.getTyrePressure(Wheel.REAR_RIGHT));
			snapshot.setTyreWearFrontLeft(status.getTyrePressure(Wheel.FRONT_LEFT));
			snapshot.setTyreWearFrontRight(status.getTyrePressure(Wheel.FRONT_RIGHT));
			snapshot.setTyreDamageRearLeft(status.getTyreWear(Wheel.REAR_LEFT));
			snapshot.setTyreDamageRearRight(status.getTyreWear(Wheel.REAR_RIGHT));
			snapshot.setTyreDamageFrontLeft(status.getTyreWear(Wheel.FRONT_LEFT));
			snapshot.setTyreDamageFrontRight(status.getTyreWear(Wheel.FRONT_RIGHT));
			snapshot.setMguKHarvested(status.getSteeringRatio());
			snapshot.setMguHHarvested(status.getLateralBalance());
			snapshot.setErsSpent(status.getBrakeCooling());
			snapshot.setErsMode(status.getErsHarvest());
			snapshot.setFuelMixMode(status.getOnThrottle());
			snapshot.setYaw(car.getOilPressure());
			snapshot.setPitch(car.getFuelLevel());
			snapshot.setRoll(car.getBatteryVoltage());
			snapshot.setTyrePressureRearLeft(telemetry.getSuspensionHeight(Wheel.REAR_LEFT));
			snapshot.setTyrePressureRearRight(telemetry.getSuspensionHeight(Wheel.REAR_RIGHT));
			snapshot.setTyrePressureFrontLeft(telemetry.getSuspensionHeight(Wheel.FRONT_LEFT));
			snapshot.setTyrePressureFrontRight(telemetry.getSuspensionHeight(Wheel.FRONT_RIGHT));
			snapshot.setWheelSlipRearLeft(motion.getTyreTemperature(Wheel.REAR_LEFT));
			snapshot.setWheelSlipRearRight(motion.getTyreTemperature(Wheel.REAR_RIGHT));
			snapshot.setWheelSlipFrontLeft(motion.getTyreTemperature(Wheel.FRONT_LEFT));
			snapshot.setWheelSlipFrontRight(motion.getTyreTemperature(Wheel.FRONT_RIGHT));
		} catch (Exception ex) {
			if (Telemetry.isDebugMode()) {
				ex.printStackTrace(System.out);
			}
		}
		return snapshot;
	}

	/**
	 * Copies every car slot into RaceStore, then the car status, driver names and setups.
	 */
	public final void update() {
		// All four packets are set in the constructor, so this return only happens after a setter
		// stores null.
		if (motion == null || lapData == null || participants == null || carStatus == null) {
			return;
		}

		// The driver ids already given to a row in this pass.
		Map<Integer, Boolean> carMap = new HashMap<Integer, Boolean>();

		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			// A failure on one car skips only the rest of that car's writes.
			try {
				LapData lap = lapData.getLapData(i);
				VehicleState car = motion.getCar(i);
				int driverId = participants.getParticipant(i).getPosition();
				int raceNumber = participants.getParticipant(i).getNumWarnings();
				boolean inactive = lap.getActivityId() <= 1;

				RaceStore.setAiPace(i, car.getPositionX());
				RaceStore.setAiSpeed(i, car.getPositionY());
				RaceStore.setAiGap(i, car.getPositionZ());
				RaceStore.setAiDistance(i, lap.getFuelInTank());
				// In time trial every car gets the player's current lap time.
				if (EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
					RaceStore.setAiBest(i, lapData.getLapData(getPlayerIndex()).getFuelCapacity());
				} else {
					RaceStore.setAiBest(i, lap.getFuelCapacity());
				}
				RaceStore.setAiLast(i, lap.tankTemperature);
				RaceStore.setAiSector(i, lap.getSector1Seconds());
				RaceStore.setAiFuel(i, lap.getSector2Seconds());
				RaceStore.setAiTyre(i, lap.getFrontWear());
				RaceStore.setAiWear(i, lap.getRearWear());
				RaceStore.setAiLap(i, lap.getFrontRightTyre());
				RaceStore.setAiStint(i, lap.getPitStatus());
				RaceStore.setAiPit(i, lap.getDifferential());
				RaceStore.setAiSectorIndex(i, carStatus.getCar(i).getTyreSetsLeft());
				RaceStore.setAiTyreId(i, inactive ? TelemetryPacket.INVALID_LAP_FLAG : lap.getGearRatio());
				RaceStore.setAiWearValue(i, lap.getBrakeBias());

				// An inactive car (outside debug mode), a repeated driver id or a car without race
				// number gets an id derived from its row: row 3 gives 980.
				if ((inactive && !Telemetry.isDebugMode()) || carMap.containsKey(driverId) || raceNumber <= 0) {
					driverId = 977 + i;
				}
				RaceStore.setAiDriverId(i, driverId);
				carMap.put(driverId, true);

				// In time trial an inactive car is numbered by row, so row 0 gets 1.
				if (inactive && EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
					RaceStore.setAiRacePosition(i, i + 1);
				} else {
					RaceStore.setAiRacePosition(i, lap.getFrontLeftTyre());
				}

				RaceStore.cacheAiSlot(driverId, i);
			} catch (Exception ex) {
				if (Telemetry.isDebugMode()) {
					ex.printStackTrace(System.out);
				}
			}
		}

		fillCarStatus();
		fillDriverNames();
		fillCarSetups();
	}

	private void fillCarStatus() {
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			try {
				LapData lap = lapData.getLapData(i);
				CarSetup2 status = carStatus.getCar(i);
				CarSetup3 telemetry = carTelemetry.getCarData(i);
				ParticipantData participant = participants.getParticipant(i);

				RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
				RaceStore.setCarStatusM(i, status.getMaxPowerOutput());
				RaceStore.setCarGearShifts(i, status.getErsHarvest());
				RaceStore.setCarStatusO(i, status.getLateralBalance());
				RaceStore.setCarStatusP(i, status.getSteeringRatio());
				RaceStore.setCarStatusN(i, status.getBrakeCooling());
				RaceStore.setCarStatusQ(i, status.getOnThrottle());
				RaceStore.setCarStatusR(i, status.getFrontCamber());
				RaceStore.setCarStatusC(i, motion.getCar(i).getSpeed());
				RaceStore.setCarStatusD(i, telemetry.getCamberAngle() * 100F);
				RaceStore.setCarStatusE(i, telemetry.getFuelLoad() * 100F);
				RaceStore.setCarStatusF(i, telemetry.getRideHeight() * 100F);
				RaceStore.setCarStatusG(i, telemetry.getEngineMode());
				RaceStore.setCarStatusH(i, telemetry.getGearCount());
				RaceStore.setCarStatusI(i, telemetry.getEngineRpmLimit());
				RaceStore.setCarStatusJ(i, telemetry.getDrsSetting());
				RaceStore.setCarStatusK(i, Wheel.FRONT_LEFT, status.getTyrePressure(Wheel.FRONT_LEFT));
				RaceStore.setCarStatusK(i, Wheel.FRONT_RIGHT, status.getTyrePressure(Wheel.FRONT_RIGHT));
				RaceStore.setCarStatusK(i, Wheel.REAR_LEFT, status.getTyrePressure(Wheel.REAR_LEFT));
				RaceStore.setCarStatusK(i, Wheel.REAR_RIGHT, status.getTyrePressure(Wheel.REAR_RIGHT));
				RaceStore.setCarStatusT(i, motion.getCar(i).getEngineTorque());
				RaceStore.setCarStatusS(i, motion.getCar(i).getEngineRpm());
				RaceStore.setCarStatusU(i, 0);
				RaceStore.setCarStatusV(i, participant.getCarIndex());
				RaceStore.setCarStatusX(i, lap.getActivityId());
				RaceStore.setCarStatusY(i, lap.getCompoundId());
				// Status W is 1 exactly when the result status is 1 or less.
				RaceStore.setCarStatusW(i, lap.getActivityId() <= 1 ? 1 : 0);
				RaceStore.setCarStatusZ(i, status.getErsDeployMode());
				RaceStore.setCarStatusAa(i, 0);
				RaceStore.setCarStatusTimeAt(i, participant.getPoints());
				RaceStore.setCarStatusAb(i, status.getFrontWing());
				RaceStore.setCarStatusAc(i, status.getRearWing());
				RaceStore.setCarStatusAd(i, status.getErsRecovery());
				RaceStore.setCarStatusAe(i, status.getErsDeploy());
				RaceStore.setCarStatusMillis(i, session.getSessionTimeLeft());
				RaceStore.setCarStatusAf(i, lap.getBrakeTemp());
				RaceStore.setCarStatusPitAt(i, participant.getNumWarnings());
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}
	}

	private void fillDriverNames() {
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			ParticipantData participant = participants.getParticipant(i);
			// Rows with no participant get no name and no driver info.
			if (participant != null) {
				try {
					Team team = Team.fromId(participant.getPenalties());
					int driverId = RaceStore.getDriverIdAt(i);

					try {
						// A stored session entry wins over the name in the participants packet.
						if (RaceStore.hasSessionEntry(driverId)) {
							RaceStore.setDriverName(i, RaceStore.getSessionEntry(driverId).getFirst());
							RaceStore.setDriverNameUpper(i, RaceStore.getSessionEntry(driverId).getSecond());
						} else {
							RaceStore.setDriverName(i, Telemetry.removeNameFilter(participant.getName()));
							if (i == getPlayerIndex()) {
								RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());
							} else {
								RaceStore.setDriverNameUpper(i, TimingFormat.toThreeLetterCode(participant.getName()));
							}
						}
						RaceStore.setDriverClass(i, "ERA: " + session.getTrackName());
						RaceStore.setDriverCarName(i, team.getName());
						RaceStore.setDriverTeam(i, team.getName());
					} catch (Exception e) {
						RaceStore.setDriverName(i, "no_name_" + i);
						RaceStore.setDriverNameUpper(i, "???");
						RaceStore.setDriverClass(i, "era_" + i);
						RaceStore.setDriverCarName(i, "car_" + i);
						RaceStore.setDriverTeam(i, "team_" + i);
					}

					RaceStore.buildDriverInfo(driverId, i);
				} catch (Exception ex) {
					Telemetry.logException(ex);
				}
			}
		}
	}

	private void fillCarSetups() {
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			try {
				VehicleSettings setup = carSetups.getCar(i);

				RaceStore.setCarTelemetryValue(i, Wheel.FRONT_LEFT, setup.getWheelValue(Wheel.FRONT_LEFT));
				RaceStore.setCarTelemetryValue(i, Wheel.FRONT_RIGHT, setup.getWheelValue(Wheel.FRONT_RIGHT));
				RaceStore.setCarTelemetryValue(i, Wheel.REAR_LEFT, setup.getWheelValue(Wheel.REAR_LEFT));
				RaceStore.setCarTelemetryValue(i, Wheel.REAR_RIGHT, setup.getWheelValue(Wheel.REAR_RIGHT));
				// VehicleSettings names, by offset: statusA-D front/rear wing and on/off throttle,
				// voltage/current front/rear camber, power/energy front/rear toe, mode/level
				// front/rear suspension, gearPosition/gearShift front/rear anti-roll bar,
				// torque/speed front/rear ride height, angle brake pressure, offset brake bias,
				// count ballast, weight fuel load.
				RaceStore.setCarTelemetryA(i, setup.getAngle());
				RaceStore.setCarTelemetryB(i, setup.getGearPosition());
				RaceStore.setCarTelemetryC(i, setup.getGearShift());
				RaceStore.setCarTelemetryD(i, setup.getStatusA());
				RaceStore.setCarTelemetryE(i, setup.getStatusB());
				RaceStore.setCarTelemetryF(i, setup.getPower());
				RaceStore.setCarTelemetryG(i, setup.getEnergy());
				RaceStore.setCarTelemetryH(i, setup.getVoltage());
				RaceStore.setCarTelemetryI(i, setup.getCurrent());
				RaceStore.setCarTelemetryM(i, setup.getTorque());
				RaceStore.setCarTelemetryN(i, setup.getSpeed());
				RaceStore.setCarTelemetryO(i, setup.getMode());
				RaceStore.setCarTelemetryP(i, setup.getLevel());
				RaceStore.setCarTelemetryK(i, setup.getStatusC());
				RaceStore.setCarTelemetryL(i, setup.getStatusD());
				RaceStore.setCarTelemetryJ(i, setup.getWeight());
				RaceStore.setCarTelemetryQ(i, setup.getOffset());
				RaceStore.setCarTelemetryR(i, setup.getCount());
			} catch (Exception e) {
				if (Telemetry.isDebugMode()) {
					e.printStackTrace(System.out);
				}
			}
		}
	}

	/*
	 * GETTERS ================================================================================== */

	/**
	 * 255 (no player car) and a missing header both give slot 0.
	 */
	public final int getPlayerIndex() {
		try {
			return (header.getPlayerCarIndex() == 255) ? 0 : header.getPlayerCarIndex();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * The pit status of the car in the given slot: 0 none, 1 pitting, 2 in the pit area.
	 */
	public final int getPlayerIndex(int index) {
		return lapData.getLapData(index).getPitStatus();
	}

	/**
	 * The driver id RaceStore holds for the player's slot.
	 */
	public final int getPlayerDriverId() {
		return RaceStore.getDriverIdAt(getPlayerIndex());
	}

	public final boolean isNoPlayer() {
		return header.getPlayerCarIndex() == 255;
	}

	/**
	 * True only when the session's network game value is exactly 1.
	 */
	public final boolean isRaceMode() {
		return session.getForecastAccuracy() == 1;
	}

	public final long getSessionTimestamp() {
		return header.getTimestamp();
	}

	public final SafetyCarState getFrameTime() {
		return session.getSafetyCarStatus();
	}

	/**
	 * True when the car with this driver id is unknown or does not share its telemetry.
	 */
	public final boolean isCarIndexValidAlt(int driverId) {
		ParticipantData participant = participants.getParticipantById(driverId);
		return participant == null || !participant.isTelemetryPublic();
	}

	/**
	 * True when the car in this slot does not share its telemetry.
	 */
	public final boolean isHidden(int index) {
		return participants.getParticipant(index) != null && !participants.getParticipant(index).isTelemetryPublic();
	}

	public final boolean hasPendingFrame() {
		return pendingFrame;
	}

	public final void consumePendingFrame() {
		pendingFrame = false;
	}

	/**
	 * Looks the participant up by driver id; null when there is none.
	 */
	public final ParticipantData getCarEntry(int driverId) {
		return participants.getParticipantById(driverId);
	}

	public final CarSetup2 getCarRecord(int index) {
		return carStatus.getCar(index);
	}

	/**
	 * The driver status label of the car in this slot, such as "Flying lap".
	 */
	public final String getStatusText(int index) {
		try {
			return lapData.getLapData(index).getTyreCompound().getLabel();
		} catch (NullPointerException e) {
			return "";
		}
	}

	/**
	 * The team id of the car in this slot.
	 */
	public final int getDriverNumber(int index) {
		return participants.getParticipant(index).getPenalties();
	}

	public final String getDriverName(int index) {
		return participants.getParticipant(index).getName();
	}

	/**
	 * The driver id of the car in this slot, or -1 for a slot outside the active cars.
	 */
	public final int getDriverTeam(int index) {
		if (index >= 0 && index < participants.getNumActive()) {
			return participants.getParticipant(index).getPosition();
		}
		return -1;
	}

	public final int getNumActiveCars() {
		return participants.getNumActive();
	}

	public final int getButtonStatus() {
		return carTelemetry.getFlags();
	}

	public final VehicleState getMotion(int index) {
		return motion.getCar(index);
	}

	public final String[] getSessionValues() {
		return session.toStrings(false);
	}

	/**
	 * Session type and track, for example "Race Monza".
	 */
	public final String getSessionInfo() {
		return EventType.fromId(session.getSessionState()).getName() + " " + Track.fromId(session.getSessionType()).getFullName();
	}

	/**
	 * Formula and safety car state.
	 */
	public final String getSessionDetails() {
		return session.getTrackName() + " " + getFrameTime().getLabel();
	}

	public final String[] getMarshalZoneValues() {
		return session.getMarshalZoneStrings();
	}

	public final WeatherSample getWeatherForecast(int index) {
		return session.getWeatherSample(index);
	}

	public final LapData getLapData(int index) {
		return lapData.getLapData(index);
	}

	public final String getEventCode() {
		return event.getEventType().getCode();
	}

	public final VehicleSettings getCarSetup(int index) {
		return carSetups.getCar(index);
	}

	public final CarSetup3 getCarTelemetry(int index) {
		return carTelemetry.getCarData(index);
	}

	public final CarSetup2 getCarStatus(int index) {
		return carStatus.getCar(index);
	}

	public final int getNumClassified() {
		return finalClassification.numVehicles;
	}

	public final TelemetryRecord getFinalClassification(int index) {
		return finalClassification.classificationData[index];
	}

	public final int getNumLobbyPlayers() {
		return lobbyInfo.numActivePlayers;
	}

	public final LobbyInfoPacket getLobbyInfo() {
		return lobbyInfo;
	}

	public final ParticipantInfo getLobbyPlayer(int index) {
		return lobbyInfo.players[index];
	}

	public final PacketHeader getHeader() {
		return header;
	}

	public final SessionData getSession() {
		return session;
	}

	/**
	 * Speed is the length of the velocity vector times 3.6: velocity (3, 4, 0) gives 18.
	 */
	private float getSpeedKmh(int car) {
		return (float) (3.6f * Math.sqrt(Math.pow(motion.getCar(car).getVelocityX(), 2.0)
				+ Math.pow(motion.getCar(car).getVelocityY(), 2.0) + Math.pow(motion.getCar(car).getVelocityZ(), 2.0)));
	}

	/*
	 * SETTERS ================================================================================== */

	public final void setHeader(PacketHeader value) {
		header = value;
	}

	public final void setMotion(CarSetup value) {
		motion = value;
	}

	public final void setSession(SessionData value) {
		session = value;
	}

	public final void setLapData(LapDataPacket value) {
		lapData = value;
	}

	/**
	 * A speed trap goes to the speed trap event, and also to the player's one when it is the
	 * player's car. Any other event of the player's car goes to the player event; the rest to the
	 * general event.
	 */
	public final void setEvent(EventPacket value) {
		event = value;
		if (value.getEventType() == EventCode.SPTP) {
			speedTrapEvent = value;
			if (value.getVehicleIndex() == getPlayerIndex()) {
				playerSessionEvent = value;
			}
		} else if (value.getVehicleIndex() == getPlayerIndex()) {
			playerEvent = value;
		} else {
			generalEvent = value;
		}
	}

	public final void setParticipants(ParticipantList value) {
		participants = value;
	}

	public final void setCarSetups(CarSetupsPack value) {
		carSetups = value;
	}

	public final void setCarTelemetry(CarTelemetryPacket value) {
		carTelemetry = value;
	}

	public final void setCarStatus(CarStatusPack value) {
		carStatus = value;
	}

	public final void setFinalClassification(FinalClassificationPacket value) {
		finalClassification = value;
		pendingFrame = true;
	}

	public final void setLobbyInfo(LobbyInfoPacket value) {
		lobbyInfo = value;
		pendingFrame = true;
	}

	/*
	 * STATIC =================================================================================== */

	public static EventPacket getPlayerEvent() {
		return playerEvent;
	}

	public static EventPacket getPlayerSessionEvent() {
		return playerSessionEvent;
	}

	public static EventPacket getGeneralEvent() {
		return generalEvent;
	}

	public static EventPacket getSpeedTrapEvent() {
		return speedTrapEvent;
	}

	/**
	 * Session started (SSTA) or ended (SEND).
	 */
	public static void setCurrentMode(final EventCode mode) {
		sessionMode = mode;
	}

	public static void setModeDrs() {
		drsMode = EventCode.DRSD;
	}

	public static void setModeDrsEnabled() {
		drsMode = EventCode.DRSE;
	}

	/**
	 * The DRS mode: NTST until a DRS event or car status sets it.
	 */
	public static EventCode getDefaultMode() {
		return drsMode;
	}

	public static long getInstanceCount() {
		return instanceCount;
	}
}
