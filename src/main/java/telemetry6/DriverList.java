/*
 * Parses a fixed 1136-byte driver list of 16 slots into parallel arrays of names, numbers, times
 * and positions, and writes it back as bytes or as 55 strings. The bytes are a 12-byte TyreSetInfo
 * header, a 4-byte session id at offset 12, 16 names of 64 bytes from offset 16, 16 four-byte
 * numbers from 1040 and 16 two-byte positions from 1104. positionIndex maps each position back to
 * its slot and is filled by the array-based constructors and by reset. getNames returns the live
 * array itself.
 */
package telemetry6;

import java.util.Arrays;
import java.util.HashMap;

import codec.Bytes;
import codec.TimingFormat;

public final class DriverList {

	private static long instanceCount = 0;
	// 12 bytes for the set info
	private TyreSetInfo header;
	private int sessionId;  // 4 bytes
	
	private final String[] names = new String[16]; // 64 bytes max.
	private final int[] numbers = new int[16]; // 4 bytes
	private final int[] positions = new int[16]; // 2 bytes
	private final long[] times = new long[16]; // 4 bytes unsigned

	public DriverList() {
		instanceCount++;
	}	
	/**
	 * Position to slot; when two slots share a position, the later slot overwrites the earlier
	 * entry.
	 */
	private HashMap<Integer, Integer> positionIndex = new HashMap<>();
	
	public DriverList(byte[] bytes) {
		if (bytes.length != 1136) {
			throw new IllegalArgumentException(
					"bytes[] for " + 
					this.getClass() + 
					" should be 1136 long, was " +
					bytes.length);
		}
		
		header = new TyreSetInfo(Arrays.copyOfRange(bytes, 0, 12));
		sessionId= Bytes.bytesToInt(bytes[12], bytes[13], bytes[14], bytes[15]);
		long time = Bytes.unsignedBytesToLong(bytes[12], bytes[13], bytes[14], bytes[15]);
		
		// strings stored sequentially
		for (int i = 0; i < 16; i++) names[i] = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 16 + (i << 6), 16 + ((i + 1) <<6)));
		
		// numbers
		for (int i = 0; i < 16; i++) {
			// Number i starts at 1040 + 4*i, so slot 3 reads bytes 1052 to 1055; 1040 is 16 plus
			// the 16 name blocks of 64 bytes, where name 2 covers 144 to 207.
			int from = 1040 + (i << 2);
			numbers[i] = Bytes.bytesToInt(bytes[from], bytes[from+1], bytes[from+2], bytes[from+3]);
			// Decodes the same four bytes as numbers[i] but unsigned, so a number of -1 shows up
			// here as 4294967295.
			times[i] = Bytes.unsignedBytesToLong(bytes[from], bytes[from+1], bytes[from+2], bytes[from+3]);
		}
		
		for (int i = 0; i < 16; i++) {
			int from = 1104 + (i << 1);
			positions[i] = Bytes.bytesToUnsignedShort(bytes[from], bytes[from+1]);
			// A zero position is replaced: with header tertiary 1 it becomes the slot index (slot
			// 5 gets 5), otherwise slot index plus 16 (slot 5 gets 21).
			if (positions[i] == 0) {
				if (header.getTertiary() == 1) {
					positions[i] = i;  // unset positions default to the slot number
				}
			else {
				positions[i] = i + 16;
			}
			}
			positionIndex.put(positions[i], i);
		}
		instanceCount++;
	}
	
	public DriverList(String[] strings) {
		// 55 is 6 header strings, 1 session id, 16 names, 16 numbers and 16 positions; times has
		// no string form and stays 0 here.
		if (strings.length != 55) {
			throw new IllegalArgumentException("String[] for " + 
					this.getClass() + 
					" should be 55 long, was " + strings.length + " type " + (strings.length > 5 ? strings[5] : ""));
		}
		header = new TyreSetInfo(Arrays.copyOfRange(strings, 0, 6));
		int pos = 6;
		// strings stored sequentially
		sessionId= Integer.parseInt(strings[pos]); pos++;
		for (int i = 0; i < 16; i++) names[i] = strings[pos++];
		// numbers
		for (int i = 0; i < 16; i++) numbers[i] = Integer.parseInt(strings[pos++]);
		for (int i = 0; i < 16; i++) {positions[i] = Integer.parseInt(strings[pos++]);
		positionIndex.put(positions[i], i);
		}
		instanceCount++;
	}
	
	public final byte[] toBytes() {
		byte[] bytes = new byte[1136];
		System.arraycopy(header.toBytes(), 0, bytes, 0, 12);
		System.arraycopy(Bytes.intToBytes(sessionId), 0, bytes, 12, 4);
		for (int i = 0; i < 16; i++) {
			// Each name is copied at its own length in the platform default charset, so it must
			// encode to at most 64 bytes; shorter names leave the rest of their block zero.
			System.arraycopy(names[i].getBytes(), 0, bytes, 16 + (i << 6), names[i].getBytes().length);
		}
		for (int i = 0; i < 16; i++) {
			System.arraycopy(Bytes.intToBytes(numbers[i]), 0, bytes, 1040 + (i << 2), 4);
		}
		for (int i = 0; i < 16; i++) {
			System.arraycopy(Bytes.shortToBytes(positions[i]), 0, bytes, 1104 + (i << 1), 2);
		}
		return bytes;
	}

	public final String[] toStrings() {
		String[] strings = new String[55];
		String[] headStrings = header.toStrings();
		header.toStrings();
		System.arraycopy(headStrings, 0, strings, 0, 6);

		int pos = 6;
		// strings stored sequentially
		strings[pos++] = Integer.toString(sessionId);
		for (int i = 0; i < 16; i++) {
			strings[pos++] = names[i];
		}
		// numbers
		for (int i = 0; i < 16; i++) strings[pos++] = Integer.toString(numbers[i]);
		for (int i = 0; i < 16; i++) {
			strings[pos++] = Integer.toString(positions[i]);
		}
		return strings;
	}
	
	// debugging
	public final String describe() {
		String out = header.toString() + sessionId + " ";
		for (int i = 0; i < 16; i++) out += getName(i) + " " + times[i] + " " + positions[i] + " ";
		return out;
	}

	/**
	 * reset values to defaults - values = index
	 */
	public final void reset() {
		header = new TyreSetInfo();
		header.reset();
		sessionId = 666;
		for (int i = 0; i < 16; i++) {
			names[i] = "Driver " + (i + 1);
			numbers[i] = i + 20103041;
			// Positions become 402 to 417 and are added to positionIndex; times and older index
			// entries are left as they were.
			positions[i] = i + 402;
			positionIndex.put(positions[i], i);
		}
	}
	
	/**
	 * Renumbers slots startFrom, startFrom + 1 and so on; positionIndex is not updated.
	 */
	public final void assignPositions(int startFrom) {
		for (int i = 0; i< 16; i++) {
			positions[i] = startFrom + i;
		}
	}

	/**
	 * @return the TyreSetInfo
	 */
	public final TyreSetInfo getHeader() {
		return this.header;
	}

	/**
	 * @return the names
	 */
	public final String[] getNames() {
		return names;
	}
	
	/**
	 * @return name from the position
	 */
	public final String getName(int i) {
		// Out-of-range indices yield the text "WRONG INDEX" instead of throwing, unlike getTime
		// and getPosition, which index the arrays directly.
		if (i < 0 || i >= 16) return "WRONG INDEX";
		else return names[i];
	}

	/**
	 * @return the time
	 */
	public final long getTime(int i) {
		return times[i]; // unsigned!
	}
	
	/**
	 * @return the position
	 */
	public final int getPosition(int i) {
		return positions[i];
	}
	
}
