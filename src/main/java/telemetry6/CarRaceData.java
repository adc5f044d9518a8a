/*
 * Holds one car entry of a race packet: car id, class hash and car name, read from a 72-byte block
 * or a three-string text row and written back the same two ways. The byte constructor checks the
 * car against Ams2CarId for AMS2 feeds and the class against CarClass otherwise. reset fills in
 * generated data, and formatCarName splits a joined name into spaced words.
 */
package telemetry6;

import app.cars.Ams2CarId;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import telemetry.AppSettings;
import telemetry8.Telemetry;
import codec.TimingFormat;
import codec.Bytes;

public final class CarRaceData {
	@Override
	public String toString() {
		return carId + " " + classId + " " + carName;
	}

	private static long instanceCount = 0;
	private int carId;
	/**
	 * Unsigned class hash; classIdInt keeps the signed reading of the same bytes, and toBytes
	 * writes that one.
	 */
	private long classId;
	private int classIdInt;
	private String carName;

	public CarRaceData() {
		instanceCount++;
	}

	/**
	 * One 72 byte binary block per car - 4 bytes for carId (uint32) - 4 bytes
	 * for class (uint32) - 64 bytes for car name (NULL terminated)
	 *
	 * @param bytes 72 bytes from udp packet */

	public CarRaceData(byte[] bytes) {
		if (bytes.length != 72) {
			throw new IllegalArgumentException(
					"bytes[] for " + getClass() + " should be 72 long, was " + bytes.length);
		}

		instanceCount++;
		// The unsigned value is cast back to int, giving the same 32 bits as a signed read.
		carId = (int) Bytes.unsignedBytesToLong(bytes[0], bytes[1], bytes[2], bytes[3]);
		classId = Bytes.unsignedBytesToLong(bytes[4], bytes[5], bytes[6], bytes[7]);
		classIdInt = Bytes.bytesToInt(bytes[4], bytes[5], bytes[6], bytes[7]);

		// Bytes 8 to 71 hold the name, and all 64 are passed to the decoder.
		carName = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 8, 72));

		if (AppSettings.isFeedAms2()) {
			// For AMS2 an unknown car ends the constructor early, but all fields are already set
			// at this point.
			if (Ams2CarId.fromId(carId, carName, classId) == Ams2CarId.AMS2_UNKNOWN) {
				return;
			}

		} else {
			if (CarClass.fromHashLookup(classId) == CarClass.UNKNOWN) {
				if (Telemetry.isDebugMode()) {
					System.out.println(
							LocalTime.now() + " " + getClass().getSimpleName() + ": PC2 missing carId " + carId + " for class " + carName);
				}
			}
		}
	}

	public CarRaceData(String[] strings) {
		if (strings.length != 3) {
			throw new IllegalArgumentException("String[] for " + getClass() + " should be 3 long, was "
					+ strings.length + " type PacketRaceData");
		}

		instanceCount++;
		carId = Integer.parseInt(strings[0]);
		classId = Long.parseLong(strings[1]);
		// The cast wraps hashes above Integer.MAX_VALUE into the signed form that toBytes writes.
		classIdInt = (int) classId;
		carName = strings[2];
		// A single space in the text form is read as an empty name.
		if (carName.equalsIgnoreCase(" ")) {
			carName = "";
		}
	}

	public byte[] toBytes() {

		byte[] bytes = new byte[72];
		System.arraycopy(Bytes.intToBytes(carId), 0, bytes, 0, 4);// 4
		System.arraycopy(Bytes.intToBytes(classIdInt), 0, bytes, 4, 4);// 8
		// Names of 64 or more bytes are cut to 64 with byte 71 forced to 0; shorter names get an
		// explicit 0 right after them, which for a 63-byte name lands on byte 71.
		if (carName.getBytes(StandardCharsets.UTF_8).length >= 64) {
			System.arraycopy(carName.getBytes(StandardCharsets.UTF_8), 0, bytes, 8, 64);// 72
			bytes[71] = (0);
		} else {
			System.arraycopy(carName.getBytes(StandardCharsets.UTF_8), 0, bytes, 8, carName.getBytes(StandardCharsets.UTF_8).length);// 72
			bytes[8 + carName.getBytes(StandardCharsets.UTF_8).length] = (0);
		}
		return bytes;
	}

	public String[] toStrings() {
		String[] strings = new String[3];
		strings[0] = Integer.toString(carId);
		strings[1] = Long.toString(classId);
		strings[2] = carName;

		return strings;
	}

	public void reset(int i) {
		carId = 0;
		classId = CarClass.GT3.getHash();
		classIdInt = (int) classId;
		// For i of 0 or more the id runs from 92 to 104; for example i = 0 gives 25 % 13 = 12 and
		// id 104, and i = 1 gives 26 % 13 = 0 and id 92.
		carName = CarModel.fromId(92 + ((i + 25) % 13)).getCarName();
	}

	public int getCarId() {
		return carId;
	}

	public long getClassId() {
		return classId;
	}

	public String getCarName() {
		return carName;
	}

	public static String formatCarName(String carName) {
	   // A null name yields the fixed text; otherwise "McLaren720S" gains spaces at each
	   // lower-to-upper change and after a digit before a capital, giving "Mc Laren720 S", and the
	   // last replace turns it into "McLaren720 S".
	   return carName == null ? "PC2 Car with no name" : carName.replaceAll("([a-z])([A-Z])", "$1 $2") // CamelCase

            .replaceAll("([0-9])([A-Z])", "$1 $2") // 911GT3 -> 911 GT3
            .replace("SMS", " SMS ")
            .replace("Mc Laren", "McLaren");
	}

}
