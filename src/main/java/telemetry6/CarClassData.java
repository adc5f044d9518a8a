/*
 * Holds one car class record from the telemetry feed: its signed id, the same four bytes read as
 * an unsigned hash, and its name. It is built from a 24-byte packet block, from a two-string text
 * row or from defaults, and written back through toBytes and toStrings. The byte constructor
 * checks the hash against CarModelHash when AppSettings reports an AMS2 feed and against CarClass
 * otherwise, printing a line only in debug mode.
 */
package telemetry6;

import app.cars.CarModelHash;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry8.Telemetry;
import codec.TimingFormat;
import codec.Bytes;

public final class CarClassData {

	/**
	 * Incremented by each non-default constructor and by the default one.
	 */
	private static long instanceCount = 0;
	/**
	 * Signed view of the four id bytes; toBytes and toStrings write this value, not classHash.
	 */
	private int carClassId;

	/**
	 * Unsigned view of the same four bytes, from 0 to 4294967295, used for the CarClass and
	 * CarModelHash lookups.
	 */
	private long classHash;
	private String carClassName;

	public CarClassData() {
		instanceCount++;
		carClassId = 0;
		carClassName = "";
		classHash = 0;
	}

	/**
	 * One 24-byte binary block per car class
	 *  - 4 bytes for class identifier (uint32)
	 *  - 20 bytes for class name (NULL terminated)
	 *
	 * @param bytes 24 bytes from udp packet
	 */

	public CarClassData(byte[] bytes) {
		if (bytes.length != 24) {
			throw new IllegalArgumentException(
					"bytes[] for " + getClass() + " should be 24 long, was " + bytes.length);
		}

		instanceCount++;
		// Both fields are decoded from bytes 0 to 3, so an id whose top bit is set is negative in
		// carClassId but positive in classHash.
		classHash = Bytes.unsignedBytesToLong(bytes[0], bytes[1], bytes[2], bytes[3]);
		carClassId = Bytes.bytesToInt(bytes[0], bytes[1], bytes[2], bytes[3]);

		// copyOfRange excludes index 23, so the name is read from the 19 bytes 4 to 22.
		carClassName = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 4, 23));


		if (AppSettings.isFeedAms2()) {
			if (CarModelHash.fromHash( classHash, carClassName) == CarModelHash.UNKNOWN) {
				if (Telemetry.isDebugMode()) {
				    System.out.println(
				            LocalTime.now() + " " + getClass()
	                                                 .getSimpleName() + ": AMS2 missing carclass |" + classHash + "L| for class |" + carClassName + "|");
                }
			}

		} else {
			// Because CarClass caches unseen hashes as MISSING, this UNKNOWN test, and so the
			// debug line, fires only the first time a hash is seen.
			if (CarClass.fromHashLookup(classHash) == CarClass.UNKNOWN) {
				if (Telemetry.isDebugMode()) {
				    System.out.println(
				            LocalTime.now() + " " + getClass()
	                                                 .getSimpleName() + ": PC2 missing carclass " + classHash + " for class " + carClassName);
                }
			}
		}

	}

	public CarClassData(String[] strings) {
		if (strings.length != 2) {
			throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 2 long, was " + strings.length);
		}

		instanceCount++;
		// If the id does not parse, the exception is printed and carClassId and classHash keep
		// their default 0, while the name below is still stored.
		try {
			carClassId = Integer.parseInt(strings[0]);
			// the text form holds the signed id, so rebuild the unsigned hash from it
			classHash = Bytes.bytesToUnsignedInt( Bytes.intToBytes( carClassId   )) ;

		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		carClassName = strings[1];
	}

	public byte[] toBytes() {
		byte b[] = new byte[24];

		final byte[] classIdBytes = Bytes.intToBytes(carClassId);
		System.arraycopy(classIdBytes, 0, b, 0, 4);
		// A null name, possible after setCarClassName(null), is replaced by "x" and kept in the
		// field.
		if (carClassName == null) {
			carClassName = "x";
		}
		// Names of 20 or more bytes are cut at 20 bytes with byte 23 forced to 0. Shorter ones are
		// left-aligned, with zeros after them from the new array.
		if (carClassName.getBytes(StandardCharsets.UTF_8).length >= 20) {
			System.arraycopy(carClassName.getBytes(StandardCharsets.UTF_8), 0, b, 4, 20);// 20
			b[23] = (0);
		} else {
			System.arraycopy(carClassName.getBytes(StandardCharsets.UTF_8), 0, b, 4, carClassName.getBytes(StandardCharsets.UTF_8).length);
		}
		return b;
	}


	public void setCarClassName(String carClassName) {
		this.carClassName = carClassName;
	}

	public String[] toStrings() {
		String[] s = new String[2];
		s[0] = Integer.toString(carClassId);
		// An empty name is written as "x" so the second field is never empty; the field itself is
		// left unchanged.
		if (carClassName.length() > 0) {
			s[1] = carClassName;
		} else {
			s[1] = "x";
		}
		return s;
	}

	@Override
	public String toString() {
		return carClassId + " " + carClassName;
	}

	public void reset() {
		FeedType feedType = FeedType.FEED_PC2;
		classHash = CarClass.GT3.getHash();
		// The cast wraps GT3's hash 4182079919 to -112887377, the signed reading of the same four
		// bytes.
		carClassId = (int) classHash;
		carClassName = CarClass.GT3.getDisplayName();
	}

	public long getClassHash() {
		return classHash;
	}

	public String getCarClassName() {
		return carClassName;
	}



}
