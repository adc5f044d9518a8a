/*
 * Holds one fixed-layout packet made of a header, per-car motion records and thirty float
 * observations, and converts it between a 1341-byte array, a 397-entry string array and a
 * 397-entry float array. Every format puts the header first, the cars next and the observations
 * last in declaration order, and serialization writes each value back to the position the
 * constructors read it from. The no-arg constructor fills only the car slots, so reset() must run
 * before toBytes() or toFloats(), since both read the header. randomize() overwrites car positions
 * and g-forces in place, while reset() rebuilds everything with fixed values.
 */
package packet;

import codec.Bytes;
import java.util.Arrays;
import java.util.Random;
import telemetry.FeedSettings;

/**
 * The following can be constructed:
 * <p>
 * new CarModel()
 * <p>
 * new CarModel(byte[] data)
 * <p>
 * new CarModel(String[] data)
 */
public final class CarModel {

	/**
	 * @see PacketHeader
	 */
	private PacketHeader header;

	/**
	 * Data on each car in session.
	 *
	 * @see CarMotionData
	 */
	private final CarMotionData[] cars = new CarMotionData[FeedSettings.getF12018CarSlots()];

	//region SettingsPacket Observations
	private float frontWing;
	/**
	 * Observation fields keep this order because it is their slot order in every format: frontWing
	 * is slot 0, rearWing is slot 1, and so on up to dataRate at slot 29. Slot k sits at byte 1221
	 * + 4k and at float or string index 367 + k.
	 */
	private float rearWing;
	private float onThrottle;
	private float offThrottle;
	private float frontCamber;
	private float rearCamber;
	private float frontToe;
	private float rearToe;
	private float frontSuspension;
	private float rearSuspension;
	private float frontAntiRollBar;
	private float rearAntiRollBar;
	private float frontRideHeight;
	private float rearRideHeight;
	private float brakePressure;
	private float brakeBias;
	private float frontTyrePressure;
	private float rearTyrePressure;
	private float ballast;
	private float fuelLoad;
	//endregion

	//region Misc Observations
	private float engineBraking;
	/**
	 * Misc observations continue the same numbering at slots 20 to 29, so engineBraking sits at
	 * byte 1301 and at index 387.
	 */
	private float onDifferential;
	private float offDifferential;
	private float steeringLock;
	private float gearRatio;
	private float trackWidth;
	private float cornerWeight;
	private float throttleMap;
	private float mirrorAngle;
	private float dataRate;
	//endregion

	/**
	 * number of values in object
	 */
	public static final int VALUE_COUNT = 397;

	/**
	 * Scratch array for toFloats(). It holds each car's floats in turn and then the observation
	 * block, and it keeps the last one after the call returns.
	 */
	private float[] floats;

	/**
	 * Requires every cars entry to be non-null, as it is after any constructor or reset();
	 * otherwise it throws NullPointerException. nextFloat() returns a value in [0, 1), so X and Z
	 * land in [-200, 200), for example 0.75 × 400 − 200 = 100.
	 */
	public final void randomize() {
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			this.cars[i].setPositionX(random.nextFloat() * 400.0f - 200.0f);
			// Y falls in [-10, 10), for example 0.25 × 20 − 10 = −5.
			this.cars[i].setPositionY(random.nextFloat() * 20.0f - 10.0f);
			this.cars[i].setPositionZ(random.nextFloat() * 400.0f - 200.0f);

			// Both g-force components fall in [-3, 3). All other motion values and the header keep
			// what they had.
			this.cars[i].setGForceLateral(random.nextFloat() * 6.0f - 3.0f);
			this.cars[i].setGForceLongitudinal(random.nextFloat() * 6.0f - 3.0f);
		}
	}

	/**
	 * Field initializers run before any constructor body, so random is ready before randomize()
	 * can be called, even though it is declared after it.
	 */
	private Random random = new Random();

	/**
	 * resets all fields to default values
	 */
	public final void reset() {
		// A fresh header replaces any parsed one, and resetDefaults() runs before the packet id is
		// set so that the motion code is not overwritten.
		this.header = new PacketHeader();
		this.header.resetDefaults();
		this.header.setPacketId(PacketType.Motion.code);

		// Each slot gets a new record rather than resetting the old one, so references obtained
		// earlier from getCar() no longer belong to this object.
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			this.cars[i] = new CarMotionData();
			this.cars[i].reset();
		}

		// Each observation gets its slot number plus one, from 1.0 at slot 0 to 30.0 at slot 29.
		// In toFloats() output, index 367 + k therefore holds k + 1; for example, brakeBias at
		// slot 15 holds 16.0.
		frontWing = 1.0f;
		rearWing = 2.0f;
		onThrottle = 3.0f;
		offThrottle = 4.0f;
		frontCamber = 5.0f;
		rearCamber = 6.0f;
		frontToe = 7.0f;
		rearToe = 8.0f;
		frontSuspension = 9.0f;
		rearSuspension = 10.0f;
		frontAntiRollBar = 11.0f;
		rearAntiRollBar = 12.0f;
		frontRideHeight = 13.0f;
		rearRideHeight = 14.0f;
		brakePressure = 15.0f;
		brakeBias = 16.0f;
		frontTyrePressure = 17.0f;
		rearTyrePressure = 18.0f;
		ballast = 19.0f;
		fuelLoad = 20.0f;
		engineBraking = 21.0f;
		onDifferential = 22.0f;
		offDifferential = 23.0f;
		steeringLock = 24.0f;
		gearRatio = 25.0f;
		trackWidth = 26.0f;
		cornerWeight = 27.0f;
		throttleMap = 28.0f;
		mirrorAngle = 29.0f;
		dataRate = 30.0f;
	}

	/**
	 * Full Constructor
	 */
	public CarModel() {
		// The header stays null and the observations stay 0.0 here; only the car slots are filled.
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			cars[i] = new CarMotionData();
		}
	}

	/**
	 * Full Constructor
	 *
	 * @throws IllegalArgumentException if expected length of bytes is not in fact the length of bytes
	 */
	public CarModel(byte[] bytes) {
		// The byte layout is fixed. A 21-byte header comes first, then 60 bytes per car from
		// offset 21, then 30 four-byte observations from 1221. Since 21 + 20 × 60 = 1221 and 1221
		// + 30 × 4 = 1341, these offsets hold only when getF12018CarSlots() is 20.
		if (bytes.length != 1341) {
			// bytes[3] is decoded only to name the packet type in the message, and arrays of three
			// bytes or fewer report it as unknown.
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1341 long, was " + bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
		}

		// copyOfRange gives the header its own copy of bytes 0 to 20, so later changes to the
		// input array do not reach it.
		this.header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));

		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Car i occupies bytes 21 + 60i up to 21 + 60(i + 1), exclusive; car 19 ends at 1221,
			// where the observations begin.
			this.cars[i] = new CarMotionData(Arrays.copyOfRange(bytes, 21 + (i * 60), 21 + ((i + 1) * 60)));
		}

		//SettingsPacket Observations
		byte[] observationBytes = Arrays.copyOfRange(bytes, 1221, 1221 + 120);
		// Observation k is built from observationBytes[4k] to [4k + 3], passed in ascending order;
		// frontWing uses absolute bytes 1221 to 1224.
		frontWing = Bytes.littleEndianBytesToFloat(observationBytes[0], observationBytes[1], observationBytes[2], observationBytes[3]);
		rearWing = Bytes.littleEndianBytesToFloat(observationBytes[4], observationBytes[5], observationBytes[6], observationBytes[7]);
		onThrottle = Bytes.littleEndianBytesToFloat(observationBytes[8], observationBytes[9], observationBytes[10], observationBytes[11]);
		offThrottle = Bytes.littleEndianBytesToFloat(observationBytes[12], observationBytes[13], observationBytes[14], observationBytes[15]);
		frontCamber = Bytes.littleEndianBytesToFloat(observationBytes[16], observationBytes[17], observationBytes[18], observationBytes[19]);
		rearCamber = Bytes.littleEndianBytesToFloat(observationBytes[20], observationBytes[21], observationBytes[22], observationBytes[23]);
		frontToe = Bytes.littleEndianBytesToFloat(observationBytes[24], observationBytes[25], observationBytes[26], observationBytes[27]);
		rearToe = Bytes.littleEndianBytesToFloat(observationBytes[28], observationBytes[29], observationBytes[30], observationBytes[31]);
		frontSuspension = Bytes.littleEndianBytesToFloat(observationBytes[32], observationBytes[33], observationBytes[34], observationBytes[35]);
		rearSuspension = Bytes.littleEndianBytesToFloat(observationBytes[36], observationBytes[37], observationBytes[38], observationBytes[39]);
		frontAntiRollBar = Bytes.littleEndianBytesToFloat(observationBytes[40], observationBytes[41], observationBytes[42], observationBytes[43]);
		rearAntiRollBar = Bytes.littleEndianBytesToFloat(observationBytes[44], observationBytes[45], observationBytes[46], observationBytes[47]);
		frontRideHeight = Bytes.littleEndianBytesToFloat(observationBytes[48], observationBytes[49], observationBytes[50], observationBytes[51]);
		rearRideHeight = Bytes.littleEndianBytesToFloat(observationBytes[52], observationBytes[53], observationBytes[54], observationBytes[55]);
		brakePressure = Bytes.littleEndianBytesToFloat(observationBytes[56], observationBytes[57], observationBytes[58], observationBytes[59]);
		brakeBias = Bytes.littleEndianBytesToFloat(observationBytes[60], observationBytes[61], observationBytes[62], observationBytes[63]);
		frontTyrePressure = Bytes.littleEndianBytesToFloat(observationBytes[64], observationBytes[65], observationBytes[66], observationBytes[67]);
		rearTyrePressure = Bytes.littleEndianBytesToFloat(observationBytes[68], observationBytes[69], observationBytes[70], observationBytes[71]);
		ballast = Bytes.littleEndianBytesToFloat(observationBytes[72], observationBytes[73], observationBytes[74], observationBytes[75]);
		fuelLoad = Bytes.littleEndianBytesToFloat(observationBytes[76], observationBytes[77], observationBytes[78], observationBytes[79]);

		//Misc Observations
		engineBraking = Bytes.littleEndianBytesToFloat(observationBytes[80], observationBytes[81], observationBytes[82], observationBytes[83]);
		onDifferential = Bytes.littleEndianBytesToFloat(observationBytes[84], observationBytes[85], observationBytes[86], observationBytes[87]);
		offDifferential = Bytes.littleEndianBytesToFloat(observationBytes[88], observationBytes[89], observationBytes[90], observationBytes[91]);
		steeringLock = Bytes.littleEndianBytesToFloat(observationBytes[92], observationBytes[93], observationBytes[94], observationBytes[95]);
		gearRatio = Bytes.littleEndianBytesToFloat(observationBytes[96], observationBytes[97], observationBytes[98], observationBytes[99]);
		trackWidth = Bytes.littleEndianBytesToFloat(observationBytes[100], observationBytes[101], observationBytes[102], observationBytes[103]);
		cornerWeight = Bytes.littleEndianBytesToFloat(observationBytes[104], observationBytes[105], observationBytes[106], observationBytes[107]);
		throttleMap = Bytes.littleEndianBytesToFloat(observationBytes[108], observationBytes[109], observationBytes[110], observationBytes[111]);
		mirrorAngle = Bytes.littleEndianBytesToFloat(observationBytes[112], observationBytes[113], observationBytes[114], observationBytes[115]);
		// dataRate takes the last four bytes of the input, 1337 to 1340.
		dataRate = Bytes.littleEndianBytesToFloat(observationBytes[116], observationBytes[117], observationBytes[118], observationBytes[119]);
	}

	/**
	 * N param General Constructor
	 *
	 * @throws IllegalArgumentException if expected length of strings is not in fact the length of strings
	 */
	public CarModel(String[] strings) {
		// The length is checked only against 397, which equals 7 + 18 × 20 + 30, so, like the byte
		// constructor, this layout fits 20 car slots.
		if (strings.length != VALUE_COUNT) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be " + VALUE_COUNT + " long, was " + strings.length);
		}

		// Strings 0 to 6 form the header, in the same order that toFloats() writes header values.
		this.header = new PacketHeader(Arrays.copyOfRange(strings, 0, 7));

		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Car i takes strings 7 + 18i up to 7 + 18(i + 1); car 19 ends at 367, where the
			// observations begin.
			this.cars[i] = new CarMotionData(Arrays.copyOfRange(strings, 7 + (i * 18), 7 + ((i + 1) * 18)));
		}

		//SettingsPacket Observations
		String[] obsStrings = Arrays.copyOfRange(strings, 367, 397);
		// Float.parseFloat throws NumberFormatException on text that is not a number and
		// NullPointerException on null, so one bad entry ends construction with an exception.
		frontWing = Float.parseFloat(obsStrings[0]);
		rearWing = Float.parseFloat(obsStrings[1]);
		onThrottle = Float.parseFloat(obsStrings[2]);
		offThrottle = Float.parseFloat(obsStrings[3]);
		frontCamber = Float.parseFloat(obsStrings[4]);
		rearCamber = Float.parseFloat(obsStrings[5]);
		frontToe = Float.parseFloat(obsStrings[6]);
		rearToe = Float.parseFloat(obsStrings[7]);
		frontSuspension = Float.parseFloat(obsStrings[8]);
		rearSuspension = Float.parseFloat(obsStrings[9]);
		frontAntiRollBar = Float.parseFloat(obsStrings[10]);
		rearAntiRollBar = Float.parseFloat(obsStrings[11]);
		frontRideHeight = Float.parseFloat(obsStrings[12]);
		rearRideHeight = Float.parseFloat(obsStrings[13]);
		brakePressure = Float.parseFloat(obsStrings[14]);
		brakeBias = Float.parseFloat(obsStrings[15]);
		frontTyrePressure = Float.parseFloat(obsStrings[16]);
		rearTyrePressure = Float.parseFloat(obsStrings[17]);
		ballast = Float.parseFloat(obsStrings[18]);
		fuelLoad = Float.parseFloat(obsStrings[19]);

		//Misc Observations
		engineBraking = Float.parseFloat(obsStrings[20]);
		onDifferential = Float.parseFloat(obsStrings[21]);
		offDifferential = Float.parseFloat(obsStrings[22]);
		steeringLock = Float.parseFloat(obsStrings[23]);
		gearRatio = Float.parseFloat(obsStrings[24]);
		trackWidth = Float.parseFloat(obsStrings[25]);
		cornerWeight = Float.parseFloat(obsStrings[26]);
		throttleMap = Float.parseFloat(obsStrings[27]);
		mirrorAngle = Float.parseFloat(obsStrings[28]);
		dataRate = Float.parseFloat(obsStrings[29]);
	}

	
	/**
	 * Builds an array of bytes containing values from this object. Good for network transport.
	 * <p>
	 *
	 * @return converted values of this object
	 */
	public final byte[] toBytes() {
		// The size matches the length the byte constructor demands, so this output can be passed
		// back to CarModel(byte[]).
		byte[] bytes = new byte[1341];

		//from header.toBytes() into bytes[]
		System.arraycopy(header.toBytes(), 0, bytes, 0, 21);

		//from raw[] into bytes[]
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Each car's array must hold at least 60 bytes, or arraycopy throws
			// IndexOutOfBoundsException; any extra bytes are ignored.
			byte[] rawPart = getCar(i).toBytes();
			System.arraycopy(rawPart, 0, bytes, 21 + (i * 60), 60);
		}

		//SettingsPacket Observations
		System.arraycopy(Bytes.floatToBytes(frontWing), 0, bytes, 1221, 4);
		System.arraycopy(Bytes.floatToBytes(rearWing), 0, bytes, 1225, 4);
		System.arraycopy(Bytes.floatToBytes(onThrottle), 0, bytes, 1229, 4);
		System.arraycopy(Bytes.floatToBytes(offThrottle), 0, bytes, 1233, 4);
		System.arraycopy(Bytes.floatToBytes(frontCamber), 0, bytes, 1237, 4);
		System.arraycopy(Bytes.floatToBytes(rearCamber), 0, bytes, 1241, 4);
		System.arraycopy(Bytes.floatToBytes(frontToe), 0, bytes, 1245, 4);
		System.arraycopy(Bytes.floatToBytes(rearToe), 0, bytes, 1249, 4);
		System.arraycopy(Bytes.floatToBytes(frontSuspension), 0, bytes, 1253, 4);
		System.arraycopy(Bytes.floatToBytes(rearSuspension), 0, bytes, 1257, 4);
		System.arraycopy(Bytes.floatToBytes(frontAntiRollBar), 0, bytes, 1261, 4);
		System.arraycopy(Bytes.floatToBytes(rearAntiRollBar), 0, bytes, 1265, 4);
		System.arraycopy(Bytes.floatToBytes(frontRideHeight), 0, bytes, 1269, 4);
		System.arraycopy(Bytes.floatToBytes(rearRideHeight), 0, bytes, 1273, 4);
		System.arraycopy(Bytes.floatToBytes(brakePressure), 0, bytes, 1277, 4);
		System.arraycopy(Bytes.floatToBytes(brakeBias), 0, bytes, 1281, 4);
		System.arraycopy(Bytes.floatToBytes(frontTyrePressure), 0, bytes, 1285, 4);
		System.arraycopy(Bytes.floatToBytes(rearTyrePressure), 0, bytes, 1289, 4);
		System.arraycopy(Bytes.floatToBytes(ballast), 0, bytes, 1293, 4);
		System.arraycopy(Bytes.floatToBytes(fuelLoad), 0, bytes, 1297, 4);

		//Misc Observations
		System.arraycopy(Bytes.floatToBytes(engineBraking), 0, bytes, 1301, 4);
		System.arraycopy(Bytes.floatToBytes(onDifferential), 0, bytes, 1305, 4);
		System.arraycopy(Bytes.floatToBytes(offDifferential), 0, bytes, 1309, 4);
		System.arraycopy(Bytes.floatToBytes(steeringLock), 0, bytes, 1313, 4);
		System.arraycopy(Bytes.floatToBytes(gearRatio), 0, bytes, 1317, 4);
		System.arraycopy(Bytes.floatToBytes(trackWidth), 0, bytes, 1321, 4);
		System.arraycopy(Bytes.floatToBytes(cornerWeight), 0, bytes, 1325, 4);
		System.arraycopy(Bytes.floatToBytes(throttleMap), 0, bytes, 1329, 4);
		System.arraycopy(Bytes.floatToBytes(mirrorAngle), 0, bytes, 1333, 4);
		// dataRate fills bytes 1337 to 1340, so the array is full with no unused space.
		System.arraycopy(Bytes.floatToBytes(dataRate), 0, bytes, 1337, 4);

		return bytes;
	}

	/**
	 * Builds an array of floats containing values from this object.
	 *
	 * @return alternate representation of the values contained in this object
	 */
	public final float[] toFloats() {
		// The array always has VALUE_COUNT entries, whatever getF12018CarSlots() returns.
		float[] values = new float[VALUE_COUNT];

		// header.toFloats() must supply at least seven values, or arraycopy throws.
		System.arraycopy(header.toFloats(), 0, values, 0, 7);

		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			floats = this.cars[i].toFloats();
			// Each car's array is copied whole at 7 + 18i, so it must hold 18 floats for the cars
			// to line up with the string layout.
			System.arraycopy(floats, 0, values, 7 + (i * 18), floats.length);
		}

		// A new 30-entry array replaces the last car's array, so the writes below do not land in
		// it.
		floats = new float[30];

		//SettingsPacket Observations
		floats[0] = frontWing;
		floats[1] = rearWing;
		floats[2] = onThrottle;
		floats[3] = offThrottle;
		floats[4] = frontCamber;
		floats[5] = rearCamber;
		floats[6] = frontToe;
		floats[7] = rearToe;
		floats[8] = frontSuspension;
		floats[9] = rearSuspension;
		floats[10] = frontAntiRollBar;
		floats[11] = rearAntiRollBar;
		floats[12] = frontRideHeight;
		floats[13] = rearRideHeight;
		floats[14] = brakePressure;
		floats[15] = brakeBias;
		floats[16] = frontTyrePressure;
		floats[17] = rearTyrePressure;
		floats[18] = ballast;
		floats[19] = fuelLoad;

		//Misc Observations
		floats[20] = engineBraking;
		floats[21] = onDifferential;
		floats[22] = offDifferential;
		floats[23] = steeringLock;
		floats[24] = gearRatio;
		floats[25] = trackWidth;
		floats[26] = cornerWeight;
		floats[27] = throttleMap;
		floats[28] = mirrorAngle;
		floats[29] = dataRate;

		//from floats[] into values[]
		System.arraycopy(floats, 0, values, 7 + (18 * FeedSettings.getF12018CarSlots()), floats.length);

		// The observation block was copied to 7 + 18 × slots; with 20 slots that is index 367, the
		// same place the string constructor reads it from.
		return values;
	}

	/**
	 * @return data of a car in the session
	 */
	public final CarMotionData getCar(int index) {
		// Valid indices are 0 to getF12018CarSlots() - 1, and any other index throws
		// ArrayIndexOutOfBoundsException. ParticipantList.getParticipant() returns null in that
		// case instead.
		return this.cars[index];
	}

	/**
	 * Returns observation slot 0, which is read from bytes 1221 to 1224 and stored at float index
	 * 367.
	 */
	public final float getSuspPosRearLeft() {
		return frontWing;
	}

	/**
	 * Returns observation slot 1, at bytes 1225 to 1228 and index 368.
	 */
	public final float getSuspPosRearRight() {
		return rearWing;
	}

	/**
	 * Returns observation slot 2, at byte 1229 and index 369.
	 */
	public final float getSuspPosFrontLeft() {
		return onThrottle;
	}

	public final float getSuspPosFrontRight() {
		return offThrottle;
	}

	/**
	 * Returns observation slot 4, at byte 1237 and index 371.
	 */
	public final float getSuspVelRearLeft() {
		return frontCamber;
	}

	public final float getSuspVelRearRight() {
		return rearCamber;
	}

	public final float getSuspVelFrontLeft() {
		return frontToe;
	}

	public final float getSuspVelFrontRight() {
		return rearToe;
	}

	/**
	 * Returns observation slot 8, at byte 1253 and index 375.
	 */
	public final float getSuspAccRearLeft() {
		return frontSuspension;
	}

	public final float getSuspAccRearRight() {
		return rearSuspension;
	}

	public final float getSuspAccFrontLeft() {
		return frontAntiRollBar;
	}

	public final float getSuspAccFrontRight() {
		return rearAntiRollBar;
	}

	/**
	 * Returns observation slot 12, at byte 1269 and index 379.
	 */
	public final float getWheelSpeedRearLeft() {
		return frontRideHeight;
	}

	public final float getWheelSpeedRearRight() {
		return rearRideHeight;
	}

	public final float getWheelSpeedFrontLeft() {
		return brakePressure;
	}

	public final float getWheelSpeedFrontRight() {
		return brakeBias;
	}

	/**
	 * Returns observation slot 16, at byte 1285 and index 383.
	 */
	public final float getWheelSlipRearLeft() {
		return frontTyrePressure;
	}

	public final float getWheelSlipRearRight() {
		return rearTyrePressure;
	}

	public final float getWheelSlipFrontLeft() {
		return ballast;
	}

	/**
	 * Returns observation slot 19, at byte 1297 and index 386, which is the last slot with a
	 * getter; slots 20 to 29 have none.
	 */
	public final float getWheelSlipFrontRight() {
		return fuelLoad;
	}


}
