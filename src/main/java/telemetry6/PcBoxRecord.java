package telemetry6;

import java.util.Arrays;

/**
 * Message header followed by 60 {@link CarClassData} entries
 * <p><code>size = 1452 bytes</code></p>
 */
public final class PcBoxRecord {
	private static long instanceCount = 0;
	
	/**
	 * Message header
	 * 
	 * <p><code>struct TyreSetInfo</code></p>
	 * <p><code>size = 12 bytes, offset = 0 bytes</code></p>
	 */
	private TyreSetInfo header;
	
	/**
	 * <p><code>struct CarClassData</code></p>
	 * <p><code>size[] = [24 bytes] * 60 = 1440 bytes, offset = 12 bytes</code></p>
	 */
	private final CarClassData[] entries = new CarClassData[60];
	
	/**
	 * Initialises a <code>PcBoxRecord</code> with default values
	 */
	public PcBoxRecord() {
		header = new TyreSetInfo();
		for (int i = 0; i < 60; i++) {
			entries[i] = new CarClassData();
		}
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>PcBoxRecord</code> with a raw byte array
	 * 
	 * @param bytes raw byte array (must have a length of 1452)
	 * 
	 * @throws IllegalArgumentException if {@code bytes.length != 1452}
	 */
	public PcBoxRecord(byte[] bytes) {
		if (bytes.length != 1452) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1452 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromValue(bytes[5]) : "unknown"));
		}
		header = new TyreSetInfo(Arrays.copyOfRange(bytes, /*offset*/ 0, 12));
		for (int i = 0; i < 60; i++) {
			// Entry i takes bytes 12 + 24i up to 12 + 24(i + 1), so entry 59 ends at 12 + 1440 =
			// 1452.
			entries[i] = new CarClassData(Arrays.copyOfRange(bytes, /*offset*/ 12 + (i * 24), /*offset*/ 12 + (i + 1) * 24));
		}
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>PcBoxRecord</code> with a string array
	 * 
	 * <p>With 125 strings the last entry is not parsed and is marked as "MISSING".</p>
	 * 
	 * @param strings string array (must have a length of 126 or 125)
	 * 
	 * @throws IllegalArgumentException if {@code strings.length} is neither 126 nor 125
	 */
	public PcBoxRecord(String[] strings) {
	    // 125 strings is one short of the full 126.
	    boolean missingEndBox = strings.length == 125;
		if (strings.length != 126 && strings.length != 125) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 126 long, was " + strings.length + " type " + (strings.length > 5 ? strings[5] : "unknown"));
		}
		header = new TyreSetInfo(Arrays.copyOfRange(strings, /*offset*/ 0, 6));
		for (int j = 0; j < 60; j++) {
			try {
				// With 125 strings, entries 0-58 are parsed as usual and entry 59 is marked as
				// "MISSING". toStrings() and toString() need every entry set.
				if (missingEndBox && j == 59) {
				    entries[j] = new CarClassData();
				    entries[j].setCarClassName("MISSING");
				} else {
					// + binds tighter than <<, so the end index is (j + 1) * 2. Entry j uses
					// strings 6 + 2j and 7 + 2j; entry 59 uses 124 and 125.
					entries[j] = new CarClassData(Arrays.copyOfRange(strings, /*offset*/ 6 + (j << 1), /*offset*/ 6 + (j + 1 << 1)));
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
				entries[j] = new CarClassData();
			}
		}
		instanceCount++;
	}
	
	/**
	 * Converts PcBoxRecord to its byte array representation
	 * 
	 * @return byte array representation of PcBoxRecord
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[1452];
		System.arraycopy(header.toBytes(), /*srcOffset*/ 0, bytes, /*destOffset*/ 0, /*length*/ 12);
		// The loop variable hides the header field, so inside the loop header is the entry index.
		for (int header = 0; header < 60; header++) {
			try {
				if (entries[header] != null) {
					System.arraycopy(entries[header].toBytes(), /*srcOffset*/ 0, bytes, /*destOffset*/ 12 + (header * 24), /*length*/ 24);
				}
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		return bytes;
	}
	
	/**
	 * Converts PcBoxRecord to its string array representation
	 * 
	 * @return string array representation of PcBoxRecord
	 */
	public final String[] toStrings() {
		// 6 header strings plus 60 entries of 2 gives 6 + 120 = 126.
		String[] strings = new String[126];
		String[] headerStrings = header.toStrings();
		header.toStrings();
		System.arraycopy(headerStrings, /*srcOffset*/ 0, strings, /*destOffset*/ 0, /*length*/ 6);
		for (int header = 0; header < 60; header++) {
			System.arraycopy(entries[header].toStrings(), /*srcOffset*/ 0, strings, /*destOffset*/ 6 + (header << 1), /*length*/ 2);
		}
		return strings;
	}
	
	@Override
    public final String toString() {
		String string = header.toString();
		CarClassData[] c = entries;
		for (int i = 0; i < 60; i++) {
			CarClassData c2 = c[i];
			string += " " + c2.toString();
		}
		return string;
	}
	
	public final void reset() {
		header = new TyreSetInfo();
		header.reset();
		for (int i = 0; i < 60; i++) {
			CarClassData c = new CarClassData();
			c.reset();
			entries[i] = c;
		}
	}
	
	public final CarClassData[] getEntries() {
		return entries;
	}
	
	public final TyreSetInfo getHeader() {
		return header;
	}
}
