/*
 * Holds one sample of 66 float channels and converts it between a String array, a 264-byte buffer
 * read little-endian, a float array and a TelemetryPacket. The String[] constructor and loadBytes
 * fill the fields and then call refreshDerived, which updates static caches shared by every
 * instance; toRecord and several getters read those caches, so the most recently parsed sample
 * affects later conversions of any instance. A separate static table of eight sector rows is
 * written by recordSector and read by sectorDelta, sectorTimesArray and formatSectors. Track and
 * stage ids come from Telemetry.getCurrentTrack and StageCatalog, matched by track length.
 */
package app.catalog;

import codec.Bytes;
import codec.TimingFormat;
import app.race.TelemetryPacket;
import game.EventType;
import game.TyreCompound;
import game.Weather;
import telemetry8.Telemetry;
import telemetry.WeatherSample;

public class VehicleTelemetry {

	/**
	 * Starts at -1 and is assigned nowhere in this class, so getLastIndex returns -1.
	 */
	private static int lastIndex = -1;
	/**
	 * Shared time used by getPrimaryTime and getBestTime when an instance's own lap or reference
	 * time is near zero; refreshDerived sets it from referenceTime once a parsed sample's distance
	 * reaches the track length.
	 */
	private static float fallbackValue = 0;
	/**
	 * Eight sector rows of three columns: column 0 holds the code, column 1 a cumulative
	 * timestamp, and column 2 is zeroed by recordSector.
	 */
	private static float sectorTimes[][] = new float[8][3];
	/**
	 * Rounded sectorTime from the last sample that passed the distance check in refreshDerived;
	 * getCachedCode falls back to it when lapTime is near zero.
	 */
	private static int cachedCode = 0;
	/**
	 * Rounded sectorIndex from the last sample that passed the distance check in refreshDerived;
	 * toRecord uses it as the packet's lap.
	 */
	private static int cachedSector = 0;

	/**
	 * Runs after all fields are loaded, so it must come last in the parsing paths. The caches
	 * change when distance is positive (above Float.MIN_VALUE) and below the current track length,
	 * or when distance is negative; zero, NaN or a distance at or past the track length leave them
	 * as they were.
	 */
	private void refreshDerived() {
		if (Math.abs(distance) > Float.MIN_VALUE && distance < Telemetry
				.getCurrentTrack().getLength()) {
			cachedSector = WeatherSample.roundToInt(sectorIndex);
			cachedCode = WeatherSample.roundToInt(sectorTime);
		} else if (distance <= -1e-45f) {
			cachedSector = WeatherSample.roundToInt(sectorIndex);
			cachedCode = WeatherSample.roundToInt(sectorTime);
		}
		// Reaching the end of the track copies a positive referenceTime into the shared fallback;
		// a zero or negative referenceTime keeps the previous fallback.
		if (distance >= Telemetry.getCurrentTrack().getLength()) {
			if (referenceTime > 0) {
				fallbackValue = referenceTime;
			}
		}
	}

	/**
	 * Sequence number taken from instanceCount at construction, so the first instance gets 0, the
	 * next 1, and so on.
	 */
	private final long id;
	
	/**
	 * All fields stay zero except trackLength, which takes the current track length from its
	 * initializer. refreshDerived is not called, so the static caches are untouched.
	 */
	public VehicleTelemetry() {
		this.id = instanceCount++;
	}
	
	/**
	 * Parses the fields in layout order, one string per float, and then refreshes the static
	 * caches. Parsing a string that isn't a float throws NumberFormatException and leaves the
	 * object partly filled, with the caches unchanged.
	 */
	public VehicleTelemetry(String[] data) {
		// Exactly 64 or 66 entries are accepted; any other length throws before id is assigned, so
		// instanceCount doesn't advance.
		if (data.length != 66 && data.length != 64) {
			throw new IllegalArgumentException(
					"String[] for " + this.getClass() + " should be 66 long, was " + data.length);
		}
		this.id = instanceCount++;
		startTime = Float.parseFloat(data[0]);
		lapTime = Float.parseFloat(data[1]);
		distance = Float.parseFloat(data[2]);
		speedLimit = Float.parseFloat(data[3]);
		posX = Float.parseFloat(data[4]);
		posY = Float.parseFloat(data[5]);
		posZ = Float.parseFloat(data[6]);
		speed = Float.parseFloat(data[7]);
		rpm = Float.parseFloat(data[8]);
		throttle = Float.parseFloat(data[9]);
		brake = Float.parseFloat(data[10]);
		clutch = Float.parseFloat(data[11]);
		gear = Float.parseFloat(data[12]);
		steering = Float.parseFloat(data[13]);
		heading = Float.parseFloat(data[14]);
		pitch = Float.parseFloat(data[15]);
		roll = Float.parseFloat(data[16]);
		accelX = Float.parseFloat(data[17]);
		accelY = Float.parseFloat(data[18]);
		accelZ = Float.parseFloat(data[19]);
		yawRate = Float.parseFloat(data[20]);
		wheelFrontLeft = Float.parseFloat(data[21]);
		wheelFrontRight = Float.parseFloat(data[22]);
		wheelRearLeft = Float.parseFloat(data[23]);
		wheelRearRight = Float.parseFloat(data[24]);
		slipFrontLeft = Float.parseFloat(data[25]);
		slipFrontRight = Float.parseFloat(data[26]);
		slipRearLeft = Float.parseFloat(data[27]);
		slipRearRight = Float.parseFloat(data[28]);
		fuelLevel = Float.parseFloat(data[29]);
		oilTemp = Float.parseFloat(data[30]);
		waterTemp = Float.parseFloat(data[31]);
		boostPressure = Float.parseFloat(data[32]);
		airTemp = Float.parseFloat(data[33]);
		lateralG = Float.parseFloat(data[34]);
		longitudinalG = Float.parseFloat(data[35]);
		sectorIndex = Float.parseFloat(data[36]);
		engineRevs = Float.parseFloat(data[37]);
		stageIndex = Float.parseFloat(data[38]);
		fuelTemp = Float.parseFloat(data[39]);
		oilPressure = Float.parseFloat(data[40]);
		brakeTemp = Float.parseFloat(data[41]);
		tyrePressure = Float.parseFloat(data[42]);
		ambientPressure = Float.parseFloat(data[43]);
		humidity = Float.parseFloat(data[44]);
		altitude = Float.parseFloat(data[45]);
		visibility = Float.parseFloat(data[46]);
		surfaceGrip = Float.parseFloat(data[47]);
		sectorTime = Float.parseFloat(data[48]);
		sectorTimeNext = Float.parseFloat(data[49]);
		stageTime = Float.parseFloat(data[50]);
		tyreTempFrontLeft = Float.parseFloat(data[51]);
		tyreTempFrontRight = Float.parseFloat(data[52]);
		tyreTempRearLeft = Float.parseFloat(data[53]);
		tyreTempRearRight = Float.parseFloat(data[54]);
		suspensionFrontLeft = Float.parseFloat(data[55]);
		suspensionFrontRight = Float.parseFloat(data[56]);
		suspensionRearLeft = Float.parseFloat(data[57]);
		suspensionRearRight = Float.parseFloat(data[58]);
		damage = Float.parseFloat(data[59]);
		raceFlagValue = Float.parseFloat(data[60]);
		trackLength = Float.parseFloat(data[61]);
		referenceTime = Float.parseFloat(data[62]);
		extraX = Float.parseFloat(data[63]);
		// A 64-entry array has no indices 64 and 65; the caught exception sets extraY and extraZ
		// to -1, which getCode then passes to CarCatalog through getExtraYInt and getExtraZ.
		try{
			extraY = Float.parseFloat(data[64]);
			extraZ = Float.parseFloat(data[65]);
		} catch (ArrayIndexOutOfBoundsException e) {
			extraY = -1;
			extraZ = -1;
		}
		refreshDerived();
	}
	
	/**
	 * Writes the 66 fields as 4-byte groups in the same order and offsets that loadBytes reads, so
	 * field i lands at byte 4*i; trackLength, the 62nd field (index 61), occupies bytes 244 to
	 * 247.
	 */
	public final byte[] toBytes() {
		byte[] out =  new byte[4 * /* floats */66];
		System.arraycopy(Bytes.floatToBytes(startTime), 0, out, 0 ,4);
		System.arraycopy(Bytes.floatToBytes(lapTime), 0, out, 4 ,4);
		System.arraycopy(Bytes.floatToBytes(distance), 0, out, 8 ,4);
		System.arraycopy(Bytes.floatToBytes(speedLimit), 0, out, 12 ,4);
		System.arraycopy(Bytes.floatToBytes(posX), 0, out, 16 ,4);
		System.arraycopy(Bytes.floatToBytes(posY), 0, out, 20 ,4);
		System.arraycopy(Bytes.floatToBytes(posZ), 0, out, 24 ,4);
		System.arraycopy(Bytes.floatToBytes(speed), 0, out, 28 ,4);
		System.arraycopy(Bytes.floatToBytes(rpm), 0, out, 32 ,4);
		System.arraycopy(Bytes.floatToBytes(throttle), 0, out, 36 ,4);
		System.arraycopy(Bytes.floatToBytes(brake), 0, out, 40 ,4);
		System.arraycopy(Bytes.floatToBytes(clutch), 0, out, 44 ,4);
		System.arraycopy(Bytes.floatToBytes(gear), 0, out, 48 ,4);
		System.arraycopy(Bytes.floatToBytes(steering), 0, out, 52 ,4);
		System.arraycopy(Bytes.floatToBytes(heading), 0, out, 56 ,4);
		System.arraycopy(Bytes.floatToBytes(pitch), 0, out, 60 ,4);
		System.arraycopy(Bytes.floatToBytes(roll), 0, out, 64 ,4);
		System.arraycopy(Bytes.floatToBytes(accelX), 0, out, 68 ,4);
		System.arraycopy(Bytes.floatToBytes(accelY), 0, out, 72 ,4);
		System.arraycopy(Bytes.floatToBytes(accelZ), 0, out, 76 ,4);
		System.arraycopy(Bytes.floatToBytes(yawRate), 0, out, 80 ,4);
		System.arraycopy(Bytes.floatToBytes(wheelFrontLeft), 0, out, 84 ,4);
		System.arraycopy(Bytes.floatToBytes(wheelFrontRight), 0, out, 88 ,4);
		System.arraycopy(Bytes.floatToBytes(wheelRearLeft), 0, out, 92 ,4);
		System.arraycopy(Bytes.floatToBytes(wheelRearRight), 0, out, 96 ,4);
		System.arraycopy(Bytes.floatToBytes(slipFrontLeft), 0, out, 100 ,4);
		System.arraycopy(Bytes.floatToBytes(slipFrontRight), 0, out, 104 ,4);
		System.arraycopy(Bytes.floatToBytes(slipRearLeft), 0, out, 108 ,4);
		System.arraycopy(Bytes.floatToBytes(slipRearRight), 0, out, 112 ,4);
		System.arraycopy(Bytes.floatToBytes(fuelLevel), 0, out, 116 ,4);
		System.arraycopy(Bytes.floatToBytes(oilTemp), 0, out, 120 ,4);
		System.arraycopy(Bytes.floatToBytes(waterTemp), 0, out, 124 ,4);
		System.arraycopy(Bytes.floatToBytes(boostPressure), 0, out, 128 ,4);
		System.arraycopy(Bytes.floatToBytes(airTemp), 0, out, 132 ,4);
		System.arraycopy(Bytes.floatToBytes(lateralG), 0, out, 136 ,4);
		System.arraycopy(Bytes.floatToBytes(longitudinalG), 0, out, 140 ,4);
		System.arraycopy(Bytes.floatToBytes(sectorIndex), 0, out, 144 ,4);
		System.arraycopy(Bytes.floatToBytes(engineRevs), 0, out, 148 ,4);
		System.arraycopy(Bytes.floatToBytes(stageIndex), 0, out, 152 ,4);
		System.arraycopy(Bytes.floatToBytes(fuelTemp), 0, out, 156 ,4);
		System.arraycopy(Bytes.floatToBytes(oilPressure), 0, out, 160 ,4);
		System.arraycopy(Bytes.floatToBytes(brakeTemp), 0, out, 164 ,4);
		System.arraycopy(Bytes.floatToBytes(tyrePressure), 0, out, 168 ,4);
		System.arraycopy(Bytes.floatToBytes(ambientPressure), 0, out, 172 ,4);
		System.arraycopy(Bytes.floatToBytes(humidity), 0, out, 176 ,4);
		System.arraycopy(Bytes.floatToBytes(altitude), 0, out, 180 ,4);
		System.arraycopy(Bytes.floatToBytes(visibility), 0, out, 184 ,4);
		System.arraycopy(Bytes.floatToBytes(surfaceGrip), 0, out, 188 ,4);
		System.arraycopy(Bytes.floatToBytes(sectorTime), 0, out, 192 ,4);
		System.arraycopy(Bytes.floatToBytes(sectorTimeNext), 0, out, 196 ,4);
		System.arraycopy(Bytes.floatToBytes(stageTime), 0, out, 200 ,4);
		System.arraycopy(Bytes.floatToBytes(tyreTempFrontLeft), 0, out, 204 ,4);
		System.arraycopy(Bytes.floatToBytes(tyreTempFrontRight), 0, out, 208 ,4);
		System.arraycopy(Bytes.floatToBytes(tyreTempRearLeft), 0, out, 212 ,4);
		System.arraycopy(Bytes.floatToBytes(tyreTempRearRight), 0, out, 216 ,4);
		System.arraycopy(Bytes.floatToBytes(suspensionFrontLeft), 0, out, 220 ,4);
		System.arraycopy(Bytes.floatToBytes(suspensionFrontRight), 0, out, 224 ,4);
		System.arraycopy(Bytes.floatToBytes(suspensionRearLeft), 0, out, 228 ,4);
		System.arraycopy(Bytes.floatToBytes(suspensionRearRight), 0, out, 232 ,4);
		System.arraycopy(Bytes.floatToBytes(damage), 0, out, 236 ,4);
		System.arraycopy(Bytes.floatToBytes(raceFlagValue), 0, out, 240 ,4);
		System.arraycopy(Bytes.floatToBytes(trackLength), 0, out, 244 ,4);
		System.arraycopy(Bytes.floatToBytes(referenceTime), 0, out, 248 ,4);
		System.arraycopy(Bytes.floatToBytes(extraX), 0, out, 252 ,4);
		System.arraycopy(Bytes.floatToBytes(extraY), 0, out, 256 ,4);
		System.arraycopy(Bytes.floatToBytes(extraZ), 0, out, 260 ,4);
		return out;
	}

	/**
	 * Returns the fields in the same order as the String[] constructor, toBytes and loadBytes, so
	 * index i here matches data[i] and byte offset 4*i.
	 */
	public final float[] toFloatArray() {
		return new float[] {
				startTime,
				lapTime,
				distance,
				speedLimit,
				posX,
				posY,
				posZ,
				speed,
				rpm,
				throttle,
				brake,
				clutch,
				gear,
				steering,
				heading,
				pitch,
				roll,
				accelX,
				accelY,
				accelZ,
				yawRate,
				wheelFrontLeft,
				wheelFrontRight,
				wheelRearLeft,
				wheelRearRight,
				slipFrontLeft,
				slipFrontRight,
				slipRearLeft,
				slipRearRight,
				fuelLevel,
				oilTemp,
				waterTemp,
				boostPressure,
				airTemp,
				lateralG,
				longitudinalG,
				sectorIndex,
				engineRevs,
				stageIndex,
				fuelTemp,
				oilPressure,
				brakeTemp,
				tyrePressure,
				ambientPressure,
				humidity,
				altitude,
				visibility,
				surfaceGrip,
				sectorTime,
				sectorTimeNext,
				stageTime,
				tyreTempFrontLeft,
				tyreTempFrontRight,
				tyreTempRearLeft,
				tyreTempRearRight,
				suspensionFrontLeft,
				suspensionFrontRight,
				suspensionRearLeft,
				suspensionRearRight,
				damage,
				raceFlagValue,
				trackLength,
				referenceTime,
				extraX,
				extraY,
				extraZ
		};
	}
	/**
	 * Decodes a buffer straight into a float array without building an instance or touching the
	 * static caches.
	 */
	public static float[] fromBytes(byte[] data) {
		if (data.length != 264) {
			throw new IllegalArgumentException("byte[] for " + VehicleTelemetry.class
					+ " should be 264 long, was " + data.length);
		}
		// A buffer whose first byte is the character 'c' yields 66 zeros instead of decoded
		// values.
		if (data[0] == (byte)'c') {
			return new float[66];
		}
		float[] out = new float[66];
		for (int i = 0; i < out.length; i++) {
			// i << 2 is i * 4, so for i = 3 the float is assembled from bytes 12 to 15.
			out[i] = Bytes.littleEndianBytesToFloat(data[i << 2], data[(i << 2) + 1], data[(i << 2) + 2], data[(i << 2) + 3]);
		}
		return out;
	}
	/**
	 * Sets each field to its own position in the layout, startTime 0 through extraZ 65, so
	 * toFloatArray returns 0 to 65 in order. It doesn't call refreshDerived, so the static caches
	 * keep their values.
	 */
	public final void resetDefaults() {
		startTime = 0;
		lapTime = 1;
		distance = 2;
		speedLimit = 3;
		posX = 4;
		posY = 5;
		posZ = 6;
		speed = 7;
		rpm = 8;
		throttle = 9;
		brake = 10;
		clutch = 11;
		gear = 12;
		steering = 13;
		heading = 14;
		pitch = 15;
		roll = 16;
		accelX = 17;
		accelY = 18;
		accelZ = 19;
		yawRate = 20;
		wheelFrontLeft = 21;
		wheelFrontRight = 22;
		wheelRearLeft = 23;
		wheelRearRight = 24;
		slipFrontLeft = 25;
		slipFrontRight = 26;
		slipRearLeft = 27;
		slipRearRight = 28;
		fuelLevel = 29;
		oilTemp = 30;
		waterTemp = 31;
		boostPressure = 32;
		airTemp = 33;
		lateralG = 34;
		longitudinalG = 35;
		sectorIndex = 36;
		engineRevs = 37;
		stageIndex = 38;
		fuelTemp = 39;
		oilPressure = 40;
		brakeTemp = 41;
		tyrePressure = 42;
		ambientPressure = 43;
		humidity = 44;
		altitude = 45;
		visibility = 46;
		surfaceGrip = 47;
		sectorTime = 48;
		sectorTimeNext = 49;
		stageTime = 50;
		tyreTempFrontLeft = 51;
		tyreTempFrontRight = 52;
		tyreTempRearLeft = 53;
		tyreTempRearRight = 54;
		suspensionFrontLeft = 55;
		suspensionFrontRight = 56;
		suspensionRearLeft = 57;
		suspensionRearRight = 58;
		damage = 59;
		raceFlagValue = 60;
		trackLength = 61;
		referenceTime = 62;
		extraX = 63;
		extraY = 64;
		extraZ = 65;
	}

	/**
	 * Maps the sample onto a TelemetryPacket, scaling some channels and zeroing those it has no
	 * source for. An exception anywhere in the mapping is logged and the packet is returned with
	 * only the fields set before the failure.
	 */
	public final TelemetryPacket toRecord() {
		TelemetryPacket packet = new TelemetryPacket();
		try {
			packet.setLapTime(getPrimaryTime());

			packet.setSector1Time(sectorTimeNext);
			packet.setSector2Time(stageTime);

			packet.setLapDistance(distance);
			packet.setDistance(speedLimit);
			// Lap comes from the static cachedSector, which reflects the last sample that
			// refreshed the caches rather than necessarily this instance.
			packet.setLap(WeatherSample.roundToInt(cachedSector));
			// Multiplying by 3.6 converts a per-second speed in metres to kilometres per hour, so
			// 25 becomes 90.
			packet.setSpeedAlias(speed * 3.6f);
			packet.setEngineRevs(engineRevs * 10f);
			packet.setThrottle(fuelLevel * 100f);
			packet.setBrake(waterTemp * 100f);
			packet.setSteer(oilTemp * 100f);
			packet.setHandbrake(boostPressure * 100f);
			packet.setGear(WeatherSample.roundToInt(airTemp));
			packet.setGForceLat(lateralG);
			packet.setGForceLong(longitudinalG);
			packet.setGForceVert(0D);
			packet.setPosX(posX);
			packet.setPosY(posY);
			packet.setPosZ(posZ);
			// getTrackLength already falls back to the current track when trackLength is zero or
			// negative, so in that case this test matches and the current track's id is used.
			if (Telemetry.getCurrentTrack().getLength() == getTrackLength()) {
				packet.setTrackId(Telemetry.getCurrentTrack().getId());
			} else {
				packet.setTrackId(StageCatalog.getStageId(getTrackLength()));
			}
			// A -1 from the exact length lookup is replaced by the id StageCatalog finds near that
			// length.
			if (packet.getTrackId() == -1) {
				// Missing stage
				packet.setTrackId(StageCatalog.findStageIdNear(getTrackLength()));
			}
			// some stages report positions relative to a shifted origin
			switch(StageCatalog.getStageId(getTrackLength())) {
				default:
					break;
				case 81:
				case 83:
				case 84:
				case 87:
				case 89:
				case 90:
					packet.setPosX(posX + 2977);
					packet.setPosY(posY + -34.37f);
					packet.setPosZ(posZ + 2620);
					break;

				case 94:
				case 97:
				case 98:
				case 100:
				case 103:
				case 104:
					packet.setPosX(posX + -3165);
					packet.setPosY(posY +183);
					packet.setPosZ(posZ + -2185);
					break;

				case 137:
				case 138:
				case 139:
				case 140:
				case 141:
				case 142:
					packet.setPosX(posX + -3820);
					packet.setPosY(posY + -1700);
					packet.setPosZ(posZ + -330);
					break;

				case 150:
				case 151:
				case 152:
				case 153:
				case 154:
				case 155:
					packet.setPosX(posX + 5995);
					packet.setPosY(posY + -1.5f);
					packet.setPosZ(posZ + -3830);
					break;
			}
			packet.setDrs(0);
			packet.setCanUseDrs(0);
			packet.setKersLevel(0D);
			packet.setInPits(0);
			// Race position, sector and total laps are rounded from float channels; sector goes
			// through getCachedCode, which may fall back to the shared cache.
			packet.setRacePosition(WeatherSample.roundToInt(fuelTemp));
			packet.setSector(getCachedCode());
			packet.setTotalLaps(WeatherSample.roundToInt(raceFlagValue));

			packet.setTrackLength(getTrackLength());
			// Last lap time takes referenceTime, or the shared fallback when referenceTime is
			// below 0.001.
			packet.setLastLapTime(getBestTime());
			packet.setFuelRemaining(0D);
			packet.setFuelAtStart(0D);
			// Max and min revs are extraX and extraY scaled by 10, and max gears is extraZ
			// rounded; these same three values select the car in getCode.
			packet.setMaxRevs(extraX * 10f);
			packet.setMinRevs(extraY * 10f);
			packet.setMaxGears(WeatherSample.roundToInt(extraZ));
			packet.setEvent(isAlternateFlag());

			packet.setWeather(Weather.NOT_SET.getId());

			packet.setTeam(getCode());
			packet.setCurrentFlag(0);
			packet.setCurrentLapInvalid(TelemetryPacket.VALID_LAP_FLAG);
			// Suspension positions are the accelX to yawRate channels divided by 1000, so 250
			// becomes 0.25.
			packet.setSuspPosRearLeft(accelX / 1000f);
			packet.setSuspPosRearRight(accelY / 1000f);
			packet.setSuspPosFrontLeft(accelZ / 1000f);
			packet.setSuspPosFrontRight(yawRate / 1000f);
			packet.setSuspVelRearLeft(wheelFrontLeft);
			packet.setSuspVelRearRight(wheelFrontRight);
			packet.setSuspVelFrontLeft(wheelRearLeft);
			packet.setSuspVelFrontRight(wheelRearRight);
			packet.setSuspAccRearLeft(0D);
			packet.setSuspAccRearRight(0D);
			packet.setSuspAccFrontLeft(0D);
			packet.setSuspAccFrontRight(0D);
			// Wheel speeds take the slip channels scaled by 3.6, the same per-second to per-hour
			// factor used for speed.
			packet.setWheelSpeedRearLeft(slipFrontLeft * 3.6f);
			packet.setWheelSpeedRearRight(slipFrontRight * 3.6f);
			packet.setWheelSpeedFrontLeft(slipRearLeft * 3.6f);
			packet.setWheelSpeedFrontRight(slipRearRight * 3.6f);
			packet.setEngineTemp(0D);

			packet.setBrakeTempRearLeft(tyreTempFrontLeft);
			packet.setBrakeTempRearRight(tyreTempFrontRight);
			packet.setBrakeTempFrontLeft(tyreTempRearLeft);
			packet.setBrakeTempFrontRight(tyreTempRearRight);
			packet.setTyreTempRearLeft(0D);
			packet.setTyreTempRearRight(0D);
			packet.setTyreTempFrontLeft(0D);
			packet.setTyreTempFrontRight(0D);
			packet.setTyreCompound(TyreCompound.DR_TYRE.getId());
			packet.setTyreWearRearLeft(0D);
			packet.setTyreWearRearRight(0D);
			packet.setTyreWearFrontLeft(0D);
			packet.setTyreWearFrontRight(0D);

			packet.setTyreDamageRearLeft(0D);
			packet.setTyreDamageRearRight(0D);
			packet.setTyreDamageFrontLeft(0D);
			packet.setTyreDamageFrontRight(0D);
			packet.setMguKHarvested(0D);
			packet.setMguHHarvested(0D);
			packet.setErsSpent(0D);
			packet.setErsMode(0);
			packet.setFuelMixMode(0);
			packet.setYaw(0D);
			packet.setRoll(0D);
			packet.setPitch(0D);
		} catch (Exception e) {
			Telemetry.logException(e);
		}
		return packet;
	}
	
	/**
	 * Accepts only exactly 264 bytes (66 floats of 4), then overwrites every field and refreshes
	 * the static caches; a wrong length throws before any field changes.
	 */
	public final void loadBytes(byte[] data) {
		if (data.length != 264) {
			throw new IllegalArgumentException(
					"byte[] for " + this.getClass() + " should be 264 long, was " + data.length);
		}
		startTime = Bytes.littleEndianBytesToFloat(data[0], data[1], data[2], data[3]);
		lapTime = Bytes.littleEndianBytesToFloat(data[4], data[5], data[6], data[7]);
		distance = Bytes.littleEndianBytesToFloat(data[8], data[9], data[10], data[11]);
		speedLimit = Bytes.littleEndianBytesToFloat(data[12], data[13], data[14], data[15]);
		posX = Bytes.littleEndianBytesToFloat(data[16], data[17], data[18], data[19]);
		posY = Bytes.littleEndianBytesToFloat(data[20], data[21], data[22], data[23]);
		posZ = Bytes.littleEndianBytesToFloat(data[24], data[25], data[26], data[27]);
		speed = Bytes.littleEndianBytesToFloat(data[28], data[29], data[30], data[31]);
		rpm = Bytes.littleEndianBytesToFloat(data[32], data[33], data[34], data[35]);
		throttle = Bytes.littleEndianBytesToFloat(data[36], data[37], data[38], data[39]);
		brake = Bytes.littleEndianBytesToFloat(data[40], data[41], data[42], data[43]);
		clutch = Bytes.littleEndianBytesToFloat(data[44], data[45], data[46], data[47]);
		gear = Bytes.littleEndianBytesToFloat(data[48], data[49], data[50], data[51]);
		steering = Bytes.littleEndianBytesToFloat(data[52], data[53], data[54], data[55]);
		heading = Bytes.littleEndianBytesToFloat(data[56], data[57], data[58], data[59]);
		pitch = Bytes.littleEndianBytesToFloat(data[60], data[61], data[62], data[63]);
		roll = Bytes.littleEndianBytesToFloat(data[64], data[65], data[66], data[67]);
		accelX = Bytes.littleEndianBytesToFloat(data[68], data[69], data[70], data[71]);
		accelY = Bytes.littleEndianBytesToFloat(data[72], data[73], data[74], data[75]);
		accelZ = Bytes.littleEndianBytesToFloat(data[76], data[77], data[78], data[79]);
		yawRate = Bytes.littleEndianBytesToFloat(data[80], data[81], data[82], data[83]);
		wheelFrontLeft = Bytes.littleEndianBytesToFloat(data[84], data[85], data[86], data[87]);
		wheelFrontRight = Bytes.littleEndianBytesToFloat(data[88], data[89], data[90], data[91]);
		wheelRearLeft = Bytes.littleEndianBytesToFloat(data[92], data[93], data[94], data[95]);
		wheelRearRight = Bytes.littleEndianBytesToFloat(data[96], data[97], data[98], data[99]);
		slipFrontLeft = Bytes.littleEndianBytesToFloat(data[100], data[101], data[102], data[103]);
		slipFrontRight = Bytes.littleEndianBytesToFloat(data[104], data[105], data[106], data[107]);
		slipRearLeft = Bytes.littleEndianBytesToFloat(data[108], data[109], data[110], data[111]);
		slipRearRight = Bytes.littleEndianBytesToFloat(data[112], data[113], data[114], data[115]);
		fuelLevel = Bytes.littleEndianBytesToFloat(data[116], data[117], data[118], data[119]);
		oilTemp = Bytes.littleEndianBytesToFloat(data[120], data[121], data[122], data[123]);
		waterTemp = Bytes.littleEndianBytesToFloat(data[124], data[125], data[126], data[127]);
		boostPressure = Bytes.littleEndianBytesToFloat(data[128], data[129], data[130], data[131]);
		airTemp = Bytes.littleEndianBytesToFloat(data[132], data[133], data[134], data[135]);
		lateralG = Bytes.littleEndianBytesToFloat(data[136], data[137], data[138], data[139]);
		longitudinalG = Bytes.littleEndianBytesToFloat(data[140], data[141], data[142], data[143]);
		sectorIndex = Bytes.littleEndianBytesToFloat(data[144], data[145], data[146], data[147]);
		engineRevs = Bytes.littleEndianBytesToFloat(data[148], data[149], data[150], data[151]);
		stageIndex = Bytes.littleEndianBytesToFloat(data[152], data[153], data[154], data[155]);
		fuelTemp = Bytes.littleEndianBytesToFloat(data[156], data[157], data[158], data[159]);
		oilPressure = Bytes.littleEndianBytesToFloat(data[160], data[161], data[162], data[163]);
		brakeTemp = Bytes.littleEndianBytesToFloat(data[164], data[165], data[166], data[167]);
		tyrePressure = Bytes.littleEndianBytesToFloat(data[168], data[169], data[170], data[171]);
		ambientPressure = Bytes.littleEndianBytesToFloat(data[172], data[173], data[174], data[175]);
		humidity = Bytes.littleEndianBytesToFloat(data[176], data[177], data[178], data[179]);
		altitude = Bytes.littleEndianBytesToFloat(data[180], data[181], data[182], data[183]);
		visibility = Bytes.littleEndianBytesToFloat(data[184], data[185], data[186], data[187]);
		surfaceGrip = Bytes.littleEndianBytesToFloat(data[188], data[189], data[190], data[191]);
		sectorTime = Bytes.littleEndianBytesToFloat(data[192], data[193], data[194], data[195]);
		sectorTimeNext = Bytes.littleEndianBytesToFloat(data[196], data[197], data[198], data[199]);
		stageTime = Bytes.littleEndianBytesToFloat(data[200], data[201], data[202], data[203]);
		tyreTempFrontLeft = Bytes.littleEndianBytesToFloat(data[204], data[205], data[206], data[207]);
		tyreTempFrontRight = Bytes.littleEndianBytesToFloat(data[208], data[209], data[210], data[211]);
		tyreTempRearLeft = Bytes.littleEndianBytesToFloat(data[212], data[213], data[214], data[215]);
		tyreTempRearRight = Bytes.littleEndianBytesToFloat(data[216], data[217], data[218], data[219]);
		suspensionFrontLeft = Bytes.littleEndianBytesToFloat(data[220], data[221], data[222], data[223]);
		suspensionFrontRight = Bytes.littleEndianBytesToFloat(data[224], data[225], data[226], data[227]);
		suspensionRearLeft = Bytes.littleEndianBytesToFloat(data[228], data[229], data[230], data[231]);
		suspensionRearRight = Bytes.littleEndianBytesToFloat(data[232], data[233], data[234], data[235]);
		damage = Bytes.littleEndianBytesToFloat(data[236], data[237], data[238], data[239]);
		raceFlagValue = Bytes.littleEndianBytesToFloat(data[240], data[241], data[242], data[243]);
		trackLength = Bytes.littleEndianBytesToFloat(data[244], data[245], data[246], data[247]);
		referenceTime = Bytes.littleEndianBytesToFloat(data[248], data[249], data[250], data[251]);
		extraX = Bytes.littleEndianBytesToFloat(data[252], data[253], data[254], data[255]);
		extraY = Bytes.littleEndianBytesToFloat(data[256], data[257], data[258], data[259]);
		extraZ = Bytes.littleEndianBytesToFloat(data[260], data[261], data[262], data[263]);
		// Runs after every field is decoded because it reads distance, sectorIndex, sectorTime and
		// referenceTime from this buffer.
		refreshDerived();
	}
	private float startTime;
	private float lapTime;
	private float distance;
	private float speedLimit;

	// position
	private float posX;
	private float posY;
	private float posZ;
	
	private float speed;
	private float rpm;
	private float throttle;
	private float brake;
	private float clutch;
	private float gear;
	private float steering;
	
	private float heading;
	private float pitch;
	private float roll;
	
	private float accelX;
	private float accelY;
	private float accelZ;
	/**
	 * Counts every successful construction; it is never reset or decremented here.
	 */
	private static long instanceCount = 0;
	
	private float yawRate;
	private float wheelFrontLeft;
	private float wheelFrontRight;
	private float wheelRearLeft;
	
	private float wheelRearRight;
	
	private float slipFrontLeft;
	private float slipFrontRight;
	private float slipRearLeft;
	private float slipRearRight;
	
	private float fuelLevel;
	private float oilTemp;
	private float waterTemp;
	private float boostPressure;
	private float airTemp;
	private float lateralG;
	private float longitudinalG;
	private float sectorIndex;
	private float engineRevs;
	private float stageIndex;
	private float fuelTemp;
	private float oilPressure;
	private float brakeTemp;

	private float tyrePressure;
	private float ambientPressure;
	private float humidity;
	private float altitude;
	private float visibility;
	private float surfaceGrip;
	private float sectorTime;
	private float sectorTimeNext;

	private float stageTime;
	private float tyreTempFrontLeft;
	private float tyreTempFrontRight;
	private float tyreTempRearLeft;
	private float tyreTempRearRight;
	private float suspensionFrontLeft;
	private float suspensionFrontRight;
	private float suspensionRearLeft;

	private float suspensionRearRight;
	private float damage;
	private float raceFlagValue;
	/**
	 * Runs for every constructor, so building any instance queries the current track; the String[]
	 * constructor and loadBytes then overwrite it.
	 */
	private float trackLength = Telemetry.getCurrentTrack().getLength();
	private float referenceTime;
	private float extraX;
	private float extraY;
	private float extraZ;

	/**
	 * Values above 1 count as set, so 1.0 returns 0 and 2.0 returns 1.
	 */
	public final int isAlternateFlag() {
		 if (raceFlagValue > 1) {
		  	return 1;
		 }
		return 0;
	}

	/**
	 * Chooses between the two event types solely on raceFlagValue via isAlternateFlag.
	 */
	public final EventType getDriveType() {
		if (isAlternateFlag() > 0) {
			return EventType.DR_RX;
		}
		return EventType.DR_RALLY;
	}
	
	public static long getInstanceCount() {
		return instanceCount;
	}

	public final long getInstanceId() {
		return this.id;
	}

	/**
	 * A lapTime at or below 0.0001 counts as unset and yields the shared fallbackValue, which may
	 * come from another instance's parse.
	 */
	public final float getPrimaryTime() {
		if (lapTime > 0.0001f) {
			return lapTime;
		} else {
			return fallbackValue;
		}
	}

	public final float getSpeed() {
		return speed;
	}

	/**
	 * Adds one to sectorIndex, so a sectorIndex of 0 reports 1.
	 */
	public final float getNextProgress() {
		return sectorIndex + 1f;
	}

	public static float getCachedSector() {
		return cachedSector;
	}

	public final float getAmbientPressure() {
		return ambientPressure;
	}

	public final float getHumidity() {
		return humidity;
	}

	public final float getSectorTime() {
		return sectorTime;
	}

	/**
	 * With a positive lapTime this instance's own sectorTime is rounded; otherwise the shared
	 * cachedCode from the last refresh is returned.
	 */
	public final int getCachedCode() {
		if (lapTime > 0.0001f) {
			return WeatherSample.roundToInt(sectorTime);
		}
		return cachedCode;
	}

	public final float getSectorTimeNext() {
		return sectorTimeNext;
	}

	public final float getStageTime() {
		return stageTime;
	}

	/**
	 * Zero or negative trackLength defers to the current track's length each time this is called.
	 */
	public final float getTrackLength() {
		if (trackLength > 0) {
			return trackLength;
		} else {
			return Telemetry.getCurrentTrack().getLength();
		}
	}

	public final float getReferenceTime() {
		return referenceTime;
	}

	/**
	 * A referenceTime below 0.001 counts as unset and yields the shared fallbackValue.
	 */
	public final float getBestTime() {
		if (referenceTime < 0.001f) {
			return fallbackValue;
		} else {
			return referenceTime;
		}
	}

	public static int getLastIndex() {
		return lastIndex;
	}
	/**
	 * extraX is scaled by 10 before WeatherSample.roundToInt, so a value such as 12.3 is passed as
	 * 123.0; getCode uses the result for the car lookup.
	 */
	public final int getExtraXInt() {
		return WeatherSample.roundToInt(extraX * 10);
	}
	public final int getExtraYInt() {
		return WeatherSample.roundToInt(extraY * 10);
	}
	public final float getExtraZ() {
		return extraZ;
	}

	/**
	 * Setting a value of zero or less makes getTrackLength fall back to the current track; nothing
	 * here refreshes the caches.
	 */
	public final void setTrackLength(float trackLength) {
		this.trackLength = trackLength;
	}

	/**
	 * Indices outside 0 to 7 are ignored without error; a valid index overwrites that row and
	 * zeroes its third column.
	 */
	public static void recordSector(int index, float code, float timestamp) {
		if (index < 0 || index >= sectorTimes.length) return;
		sectorTimes[index][0] = code;
		sectorTimes[index][1] = timestamp;
		sectorTimes[index][2] = 0;
	}

	/**
	 * Replaces the table with a fresh zeroed 8 by 3 array, so every row reads as code 0 at time 0.
	 */
	public static void clearSectors() {
		sectorTimes = new float[8][3];
	}

	/**
	 * Row 0 returns its timestamp as is; later rows return the difference from the previous row,
	 * so timestamps 30.5 and 62.0 give 31.5 for index 1. Indices outside 0 to 7 throw.
	 */
	public static float sectorDelta(int index) {
		if (index < 0 || index >= sectorTimes.length) {
			throw new IllegalArgumentException("sector was " + index + " but sectorTimes had " + sectorTimes.length + " elements");
		}
		if (index == 0) {
			return sectorTimes[0][1];
		} else {
			return sectorTimes[index][1] - sectorTimes[index - 1][1];
		}
	}

	/**
	 * Returns the cumulative timestamps, not the deltas, for the first length rows; length 0 gives
	 * an empty array and up to 8 is allowed.
	 */
	public static double[] sectorTimesArray(int length) {
		if (length < 0 || length > sectorTimes.length) {
			throw new IllegalArgumentException("sector was " + length + " but sectorTimes had " + sectorTimes.length + " elements");
		}
		double[] result = new double[length];
		for (int i = 0; i < length; i++) {
			result[i] = sectorTimes[i][1];
		}
		return result;
	}

	/**
	 * Builds one "[code,time]" entry per row, using the same delta rule as sectorDelta, and starts
	 * a new line before the fifth entry. A zero or negative length gives an empty string.
	 */
	public static String formatSectors(int length) {
		String target = "";
		for (int i = 0; i < length; i++) {
			try {
				if (i == 4) { target += "\n"; }
				if (i == 0) {
					// The (int) cast truncates the stored code toward zero, so 3.9 prints as 3.
					target += "[" + ((int)sectorTimes[i][0]) + "," + TimingFormat.formatLapSeconds(sectorTimes[i][1]) + "]";
				} else {
					target += "[" + ((int)sectorTimes[i][0]) + "," + TimingFormat.formatLapSeconds(sectorTimes[i][1] - sectorTimes[i-1][1]) + "]";
				}
			} catch(ArrayIndexOutOfBoundsException e) {
				// There's no bound check on length, so each index from 8 upward throws and appends
				// this placeholder instead of failing the whole string.
				target += "[EXC,EPT]";
			}
		}
		return target;
	}
	/**
	 * Looks up the car id from extraZ rounded and extraY and extraX scaled by 10; the one case
	 * where a DR_RX event meets car id 31 returns 666, and every other combination returns the
	 * lookup result.
	 */
	public final int getCode() {
		int carId = CarCatalog.findCarId(WeatherSample.roundToInt(extraZ), getExtraYInt(), getExtraXInt());          
		if (getDriveType() == EventType.DR_RX && carId == 31) { 
			return 666;
		} else {
			return carId;
		}
	}
}
