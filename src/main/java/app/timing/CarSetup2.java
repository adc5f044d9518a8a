/*
 * Holds one car-setup record and converts it between three forms: a 705-byte buffer with fixed
 * offsets, a 50-element string array, and typed fields read through getters. The byte and string
 * constructors reject input whose length or leading type value does not match
 * MemoryPacketType.STATIC. They then fill fields in the same order that toBytes and toStrings
 * write them, so each reader and writer pair must be changed together when a field is added or
 * moved. The no-argument constructor leaves most text fields null, and applyDefaults is what fills
 * every field that toBytes and toStrings emit. A static counter records how many instances passed
 * construction.
 */
package app.timing;

import codec.Bytes;
import codec.TimingFormat;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import telemetry8.Telemetry;

/**
 * Fixed-layout car setup record that converts to and from a 705-byte buffer and a 50-element
 * string array. Both forms start with the record type, which must equal MemoryPacketType.STATIC.getPacketId().
 */
public final class CarSetup2 {

	/**
	 * Written as a single byte at offset 0, so only its low 8 bits survive toBytes, and the byte
	 * constructor reads it back as a signed byte.
	 */
	private int type; // data type id
	private String version;
	private String revision;
	private int modeIndex = 0;
	private int setupIndex = 0;
	private String carModel;
	/**
	 * Starts as the same text getTrackName falls back to; the byte and string constructors and
	 * applyDefaults all overwrite it.
	 */
	private String trackName = "monza";
	private String driverFirstName;
	private String driverLastName;
	private String playerNick;
	private int tyreCompound = 0;
	private float minWeight = 0;
	private float fuelRate = 0;
	private int maxRpm = 0;
	private float maxSpeed = 0;
	
	/**
	 * Four values stored at consecutive 4-byte offsets 421 to 436 in the byte form, and at string
	 * indices 15 to 18.
	 */
	private final float wheelRates[] = new float[4];
	private final float damperRates[] = new float[4];
	private float wheelbase = 0;
	
	private float downforceFront = -273;
	private float downforceRear = -273;
	
	private int gearCount = 0;
	private float finalDrive = 0;
	private float brakeBias = 0;
	private float camberFront = 0;
	
	private int boostLevel = 0;
	private float ballastWeight = 0;
	private int frontArb = 0;
	private int rearArb = 0;
	private int steerRatio = 0;
	
	private int tractionLevel = 0;
	private int absLevel = 0;
	private float engineTorque = 0;
	
	private int turboLevel = 0;
	private int dashLevel = 0;
	
	private float trackLength = 0.0f;
	private String trackConfig;
	
	private float tyreDiameter = 0.0f;
	private int pitLaneLimit = 0;
	private int fuelLoad = 0;
	private String skinName = "skin";
	
	private int brakeLevel = 0;
	private int cutLimit = 0;
	private int damageLevel = 0;
	private int enabledFlag = 0; // 1 = enabled
	/**
	 * Filled only by the byte constructor, from the last 16 bytes (offsets 689 to 704); neither
	 * the string form nor toBytes carries these values.
	 */
	private float[] tyreTemps = new float[4];
	
	/**
	 * Static and shared by all instances; the byte and string constructors increment it only after
	 * their checks pass, so rejected input is not counted.
	 */
	private static int instanceCount = 0; // number of created instances
	
	public CarSetup2() {
		instanceCount++;
	}
	
	/**
	 * Parses the fixed layout by advancing the cursor o by each field's width. Text comes from
	 * UTF-8 slots padded with NULs, and numbers come from 4-byte slices decoded through Bytes.
	 * Throws IllegalArgumentException before reading any field when the array is not exactly 705
	 * bytes long or byte 0 is not the static packet id.
	 */
	public CarSetup2(byte[] bytes) {
		if (bytes.length != getDataLength()) {
			throw new IllegalArgumentException("bytes[] for " + getClass() + " should be " + getDataLength() + " long, was " + bytes.length);
		}
		// bytes[0] is a signed byte, so a stored value of 128 or more reads back negative; for
		// example 0xC8 gives -56.
		type = bytes[0];
		if (type != MemoryPacketType.STATIC.getPacketId()) {
			throw new IllegalArgumentException("type for " + getClass() + "  was wrong: " + type);
		}
		instanceCount++;
		// Each Arrays.copyOfRange(bytes, o, o += n) takes bytes o to o+n-1 and leaves o at the
		// next field. For example, version covers offsets 1 to 30 and revision covers 31 to 60, so
		// modeIndex starts at 61.
		int o = 1;
		version = new String(Arrays.copyOfRange(bytes, o, o += 30), StandardCharsets.UTF_8);
		// replaceAll removes every NUL character, not only the trailing padding, so a NUL inside
		// the text also disappears.
		version = version.replaceAll("\0","");
		revision = new String(Arrays.copyOfRange(bytes, o, o += 30), StandardCharsets.UTF_8);
		revision = revision.replaceAll("\0","");
		modeIndex  = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		setupIndex = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		carModel = new String(Arrays.copyOfRange(bytes, o, o += 66), StandardCharsets.UTF_8);
		carModel = carModel.replaceAll("\0","");
		trackName = new String(Arrays.copyOfRange(bytes, o, o += 66), StandardCharsets.UTF_8);
		trackName = trackName.replaceAll("\0","");
		driverFirstName = new String(Arrays.copyOfRange(bytes, o, o += 66), StandardCharsets.UTF_8);
		driverFirstName = driverFirstName.replaceAll("\0","");
		driverLastName = new String(Arrays.copyOfRange(bytes, o, o += 66), StandardCharsets.UTF_8);
		driverLastName = driverLastName.replaceAll("\0","");
		playerNick = new String(Arrays.copyOfRange(bytes, o, o += 66), StandardCharsets.UTF_8);
		playerNick = playerNick.replaceAll("\0","");
		// Skips two bytes so that tyreCompound starts at offset 401; toBytes covers the same gap
		// by advancing 68 after playerNick.
		o += 2; // padding
		tyreCompound = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		minWeight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		fuelRate = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		maxRpm = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		maxSpeed = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		wheelRates[0] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		wheelRates[1] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		wheelRates[2] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		wheelRates[3] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		damperRates[0] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		damperRates[1] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		damperRates[2] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		damperRates[3] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		wheelbase = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		downforceFront = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		downforceRear = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		gearCount = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		finalDrive = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		brakeBias = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		camberFront = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		boostLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		ballastWeight = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		frontArb = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		rearArb = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		steerRatio = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		tractionLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		absLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		engineTorque = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		turboLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		dashLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		
		trackLength = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		// The only 68-byte text slot; it runs from offset 525 to 592.
		trackConfig = new String(Arrays.copyOfRange(bytes, o, o += 68), StandardCharsets.UTF_8);
		trackConfig = trackConfig.replaceAll("\0","");
		
		tyreDiameter = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, o, o += 4));
		pitLaneLimit = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		fuelLoad = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		skinName = new String(Arrays.copyOfRange(bytes, o, o += 66), StandardCharsets.UTF_8);
		skinName = skinName.replaceAll("\0","");
		
		// A second two-byte gap follows skinName at offsets 671 and 672, so brakeLevel starts at
		// 673.
		o += 2; // padding
		brakeLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		cutLimit = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		damageLevel = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		enabledFlag  = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		// The final 16 bytes hold four 4-byte values; ending at offset 705 is what makes the
		// layout add up to getDataLength().
		for (int i = 0; i < tyreTemps.length; i++) {
			tyreTemps[i] = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, o, o += 4));
		}
	}
	
	/**
	 * Expects exactly 50 entries in the order toStrings writes them: index 0 holds the type and
	 * indices 1 to 49 hold the remaining fields, with no slot for tyreTemps. Text fields are taken
	 * as given, with no NUL removal. Integer and Float parsing throws NumberFormatException on
	 * text it cannot read, and a wrong type value throws IllegalArgumentException.
	 */
	public CarSetup2(String[] strings) {
		if (strings.length != 50) {
			throw new IllegalArgumentException("String[] for " + getClass() + " should be " + 50 + " long, was " + strings.length);
		}
		type = (int) Integer.parseInt(strings[0]);
		if (type != MemoryPacketType.STATIC.getPacketId()) {
			throw new IllegalArgumentException("type for " + getClass() + "  was wrong: " + type);
		}
		instanceCount++;
		// z moves one slot per field and ends at 50 after enabledFlag at index 49.
		int z = 1;
		version = strings[z++];
		revision = strings[z++];
		modeIndex  = (int) TimingFormat.parseIntOrLong(strings[z++]);
		setupIndex = (int) TimingFormat.parseIntOrLong(strings[z++]);
		carModel = strings[z++];
		trackName = strings[z++];
		driverFirstName = strings[z++];
		driverLastName = strings[z++];
		playerNick = strings[z++];
		tyreCompound  = (int) TimingFormat.parseIntOrLong(strings[z++]);
		minWeight = Float.parseFloat(strings[z++]);
		fuelRate = Float.parseFloat(strings[z++]);
		maxRpm = (int) TimingFormat.parseIntOrLong(strings[z++]);
		maxSpeed = Float.parseFloat(strings[z++]);
		wheelRates[0] = Float.parseFloat(strings[z++]);
		wheelRates[1] = Float.parseFloat(strings[z++]);
		wheelRates[2] = Float.parseFloat(strings[z++]);
		wheelRates[3] = Float.parseFloat(strings[z++]);
		damperRates[0] = Float.parseFloat(strings[z++]);
		damperRates[1] = Float.parseFloat(strings[z++]);
		damperRates[2] = Float.parseFloat(strings[z++]);
		damperRates[3] = Float.parseFloat(strings[z++]);
		wheelbase = Float.parseFloat(strings[z++]);
		downforceFront = Float.parseFloat(strings[z++]);
		downforceRear = Float.parseFloat(strings[z++]);
		// gearCount, at index 26, goes straight through Integer.parseInt, so text like "14.0" or a
		// value outside int range throws NumberFormatException.
		gearCount = (int) Integer.parseInt(strings[z++]);
		finalDrive = Float.parseFloat(strings[z++]);
		brakeBias = Float.parseFloat(strings[z++]);
		camberFront = Float.parseFloat(strings[z++]);
		boostLevel = (int) TimingFormat.parseIntOrLong(strings[z++]);
		ballastWeight = Float.parseFloat(strings[z++]);
		frontArb = (int) TimingFormat.parseIntOrLong(strings[z++]);
		rearArb = (int) TimingFormat.parseIntOrLong(strings[z++]);
		steerRatio = (int) TimingFormat.parseIntOrLong(strings[z++]);
		tractionLevel = (int) TimingFormat.parseIntOrLong(strings[z++]);
		absLevel = (int) TimingFormat.parseIntOrLong(strings[z++]);
		engineTorque = Float.parseFloat(strings[z++]);
		turboLevel = (int) TimingFormat.parseIntOrLong(strings[z++]);
		dashLevel = (int) TimingFormat.parseIntOrLong(strings[z++]);
		trackLength = Float.parseFloat(strings[z++]);
		trackConfig = strings[z++];
		tyreDiameter = Float.parseFloat(strings[z++]);
		pitLaneLimit =  (int) TimingFormat.parseIntOrLong(strings[z++]);
		fuelLoad = (int) TimingFormat.parseIntOrLong(strings[z++]);
		skinName = strings[z++];
		brakeLevel = (int) TimingFormat.parseIntOrLong(strings[z++]);
		cutLimit = (int) TimingFormat.parseIntOrLong(strings[z++]);
		damageLevel  = (int) TimingFormat.parseIntOrLong(strings[z++]);
		enabledFlag  = (int) TimingFormat.parseIntOrLong(strings[z++]);
	}
	
	/**
	 * Overwrites every field that toBytes and toStrings emit with fixed sample values. trackName
	 * "Zandvoort" matches the name of the Track.Zandvoort constant that supplies trackLength.
	 * enabledFlag 35 makes isEnabled return false.
	 */
	public final void applyDefaults() {
		type = MemoryPacketType.STATIC.getPacketId();
		version = "1.8";
		revision = "0.7";
		modeIndex = 0;
		setupIndex = 1;
		carModel = "lamborghini_huracan_gt3_evo";
		trackName = "Zandvoort";
		driverFirstName = "Firstname";
		driverLastName = "Lastname";
		playerNick = "player nick";
		tyreCompound  = 3;
		minWeight = 1;
		fuelRate = 2;
		maxRpm = 8650;
		maxSpeed = 120;
		wheelRates[0] = 3;
		wheelRates[1] = 4;
		wheelRates[2] = 5;
		wheelRates[3] = 6;
		damperRates[0] = 7;
		damperRates[1] = 8;
		damperRates[2] = 9;
		damperRates[3] = 10;
		wheelbase = 11;
		downforceFront = 12;
		downforceRear = 13;
		gearCount = 14;
		finalDrive = 15;
		brakeBias = 16;
		camberFront = 17;
		boostLevel = 18;
		ballastWeight = 19;
		frontArb = 20;
		rearArb = 21;
		steerRatio = 22;
		tractionLevel = 23;
		absLevel = 24;
		engineTorque = 25;
		turboLevel = 26;
		dashLevel = 27;
		trackLength = Track.Zandvoort.getLength();
		trackConfig = "track config";
		tyreDiameter = 29;
		pitLaneLimit =  30;
		fuelLoad = 31;
		skinName = "car skin";
		brakeLevel = 32;
		cutLimit = 33;
		damageLevel  = 34;
		enabledFlag  = 35;
	}
	
	/**
	 * Writes each field at the same offset the byte constructor reads it from, into a 705-byte
	 * buffer that starts zeroed, so short text comes out padded with NULs and the gaps stay zero.
	 * version and revision have no null guard, so calling this on an instance from the no-argument
	 * constructor before applyDefaults throws NullPointerException.
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[getDataLength()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) 0;
		}
		int o = 0;
		// The cast keeps only the low 8 bits of type.
		bytes[o++] = (byte) type;
		// Text is cut to the slot width in bytes. For example, a 40-byte version keeps its first
		// 30 bytes, which can split a multi-byte UTF-8 character.
		System.arraycopy(version.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(version.getBytes(StandardCharsets.UTF_8).length, 30));
		o += 30;
		System.arraycopy(revision.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(revision.getBytes(StandardCharsets.UTF_8).length, 30));
		o += 30;
		System.arraycopy(Bytes.intToBytes(modeIndex),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(setupIndex),  0, bytes, o, 4);
		o += 4;
		// A null name makes getBytes throw. The catch leaves the 66-byte slot zeroed, and the
		// cursor still advances, so every later offset stays correct.
		try {
			System.arraycopy(carModel.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(carModel.getBytes(StandardCharsets.UTF_8).length, 66));	
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}		
		o += 66;
		try {
			System.arraycopy(trackName.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(trackName.getBytes(StandardCharsets.UTF_8).length, 66));	
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}
		o += 66;
		try {
			System.arraycopy(driverFirstName.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(driverFirstName.getBytes(StandardCharsets.UTF_8).length, 66));
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}
		o += 66;
		try {
			System.arraycopy(driverLastName.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(driverLastName.getBytes(StandardCharsets.UTF_8).length, 66));
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}
		o += 66;
		try {
			System.arraycopy(playerNick.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(playerNick.getBytes(StandardCharsets.UTF_8).length, 66));
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}
		// Advances 68 rather than 66 to skip the two padding bytes after playerNick, which puts
		// tyreCompound at 401 as the byte constructor expects.
		o += 68;
		System.arraycopy(Bytes.intToBytes(tyreCompound),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(minWeight), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(fuelRate), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(maxRpm),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(maxSpeed), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(wheelRates[0]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(wheelRates[1]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(wheelRates[2]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(wheelRates[3]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(damperRates[0]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(damperRates[1]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(damperRates[2]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(damperRates[3]), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(wheelbase), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(downforceFront), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(downforceRear), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(gearCount),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(finalDrive), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(brakeBias), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(camberFront), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(boostLevel),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(ballastWeight), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(frontArb),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(rearArb),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(steerRatio),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(tractionLevel),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(absLevel),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(engineTorque), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(turboLevel),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(dashLevel),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.floatToBytes(trackLength), 0, bytes, o, 4);
		o += 4;
		
		// Same null handling as the other guarded text slots, here with the 68-byte trackConfig
		// width.
		try {
			System.arraycopy(trackConfig.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(trackConfig.getBytes(StandardCharsets.UTF_8).length, 68));
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}
		o += 68;
		System.arraycopy(Bytes.floatToBytes(tyreDiameter), 0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(pitLaneLimit),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(fuelLoad),  0, bytes, o, 4);
		o += 4;
		try {
			System.arraycopy(skinName.getBytes(StandardCharsets.UTF_8), 0, bytes, o, Math.min(skinName.getBytes(StandardCharsets.UTF_8).length, 66));
		} catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {}
		// Advances 68 for the 66-byte skinName slot plus its 2 padding bytes, landing at 673 for
		// brakeLevel.
		o += 68;
		System.arraycopy(Bytes.intToBytes(brakeLevel),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(cutLimit),  0, bytes, o, 4);
		o += 4;
		System.arraycopy(Bytes.intToBytes(damageLevel),  0, bytes, o, 4);
		o += 4;
		// enabledFlag fills offsets 685 to 688. o is not advanced because nothing follows, which
		// leaves 689 to 704, the tyreTemps area, at zero.
		System.arraycopy(Bytes.intToBytes(enabledFlag),  0, bytes, o, 4);
		return bytes;
	}
	
	/**
	 * Builds the 50-slot array that the string constructor reads, in the same order. Numbers use
	 * Integer.toString and Float.toString, so a float 3 appears as "3.0". Text fields pass through
	 * a UTF-8 encode and decode.
	 */
	public final String[] toStrings() {
		String[] s = new String[50];
		int z = 0;
		s[z++] = Integer.toString(type);
		// Only a null version is caught: the array comes back with just slot 0 filled and every
		// other slot null. A null in any later text field throws NullPointerException instead.
		try {
			s[z++] = new String(version.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		} catch (NullPointerException e) { return s;}		
		s[z++] = new String(revision.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = Integer.toString(modeIndex);
		s[z++] = Integer.toString(setupIndex);
		s[z++] = new String(carModel.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = new String(trackName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = new String(driverFirstName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = new String(driverLastName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = new String(playerNick.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = Integer.toString(tyreCompound);
		s[z++] = Float.toString(minWeight);
		s[z++] = Float.toString(fuelRate);
		s[z++] = Integer.toString(maxRpm);
		s[z++] = Float.toString(maxSpeed);
		s[z++] = Float.toString(wheelRates[0]);
		s[z++] = Float.toString(wheelRates[1]);
		s[z++] = Float.toString(wheelRates[2]);
		s[z++] = Float.toString(wheelRates[3]);
		s[z++] = Float.toString(damperRates[0]);
		s[z++] = Float.toString(damperRates[1]);
		s[z++] = Float.toString(damperRates[2]);
		s[z++] = Float.toString(damperRates[3]);
		s[z++] = Float.toString(wheelbase);
		s[z++] = Float.toString(downforceFront);
		s[z++] = Float.toString(downforceRear);
		s[z++] = Integer.toString(gearCount);
		s[z++] = Float.toString(finalDrive);
		s[z++] = Float.toString(brakeBias);
		s[z++] = Float.toString(camberFront);
		s[z++] = Integer.toString(boostLevel);
		s[z++] = Float.toString(ballastWeight);
		s[z++] = Integer.toString(frontArb);
		s[z++] = Integer.toString(rearArb);
		s[z++] = Integer.toString(steerRatio);
		s[z++] = Integer.toString(tractionLevel);
		s[z++] = Integer.toString(absLevel);
		s[z++] = Float.toString(engineTorque);
		s[z++] = Integer.toString(turboLevel);
		s[z++] = Integer.toString(dashLevel);
		s[z++] = Float.toString(trackLength);
		s[z++] = new String(trackConfig.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = Float.toString(tyreDiameter);
		s[z++] = Integer.toString(pitLaneLimit);
		s[z++] = Integer.toString(fuelLoad);
		s[z++] = new String(skinName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		s[z++] = Integer.toString(brakeLevel);
		s[z++] = Integer.toString(cutLimit);
		s[z++] = Integer.toString(damageLevel);
		s[z++] = Integer.toString(enabledFlag);
		return s;
	}
	
	/**
	 * Returns the whole name, since the substring spans the full length, with any NUL characters
	 * removed. A null field yields "monza", and the stack trace is printed only in debug mode.
	 */
	public final String getTrackName() {
		try { 
			return trackName.substring(0, trackName.length()).replace("\0", "");			
		} catch (NullPointerException e) { 
			if (Telemetry.isDebugMode()) { e.printStackTrace(System.out); }
			return "monza"; // fallback track name
		}
	}

	/**
	 * Looks the cleaned name up with Track.valueOf, which needs an exact match to a constant name;
	 * a name it rejects with IllegalArgumentException yields -1.
	 */
	public final int getTrackId() {
		try {
			return Track.valueOf(getTrackName()).getId();			
		}
		catch (IllegalArgumentException e) {		
			return -1;
		}
	}

	/**
	 * An empty name returns Track.unknown without a lookup, and any name valueOf rejects also
	 * gives Track.unknown, with a stack trace in debug mode. getTrackName is called up to three
	 * times here, and each call rebuilds the string.
	 */
	public final Track getTrack() {
		if ((getTrackName().length() < 0) || (getTrackName().equalsIgnoreCase(""))) {
			return Track.unknown; 
		}		
		try {
			return Track.valueOf(getTrackName());
		}
		catch (IllegalArgumentException e) {
			if (Telemetry.isDebugMode()) { e.printStackTrace(System.out); }
			return Track.unknown; 			
		}
	}

	/**
	 * Uses the same NUL stripping as getTrackName; a null field returns the same fallback text
	 * that applyDefaults assigns.
	 */
	public final String getCarModel() {
	    try { 
	    	return carModel.substring(0, carModel.length()).replace("\0", "");
	    } 
	    catch (NullPointerException e) {
	    	return "lamborghini_huracan_gt3_evo"; // fallback car model
	    }
	}
	
	/**
	 * Looks the cleaned model text up as a CarModel constant name; any rejected name returns
	 * CarModel.acc_unknown.
	 */
	public final CarModel getCarClass() {
		try { 
			return CarModel.valueOf(getCarModel());
		}
		catch (NullPointerException | IllegalArgumentException e) {
			return CarModel.acc_unknown;
		}
	}
	
	/**
	 * The fixed size that the byte constructor checks and toBytes allocates. It is 1 type byte,
	 * plus 524 bytes across nine text slots, plus 44 four-byte numbers (176 bytes), plus 4 padding
	 * bytes: 1 + 524 + 176 + 4 = 705.
	 */
	public static int getDataLength() {
		return 705;
	}

    /**
	 * @return version
	 */
	public final String getVersion() {
		return version;
	}

	/**
	 * @return revision
	 */
	public final String getRevision() {
		return revision;
	}

	/**
	 * @return maximum rpm
	 */
	public final int getMaxRpm() {
		return maxRpm;
	}

	/**
	 * @return the maximum speed
	 */
	public final float getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 * @return true if the car setup is enabled, false otherwise
	 */
	public final boolean isEnabled() {
		// Only exactly 1 counts as enabled; 0, the applyDefaults value 35, or any other value
		// gives false.
		if (enabledFlag == 1) {			
			return true;
		} else { 
			return false;
		}
	}

	/**
	 * @return the cut Limit
	 */
	public final int getCutLimit() {
		return cutLimit;
	}

	/**
	 * Counts constructions across all instances, including ones from the no-argument constructor;
	 * nothing in this class resets it.
	 */
	public static int getInstanceCount() {
		return CarSetup2.instanceCount;
	}
}
