package telemetry6;

import java.util.Arrays;
import codec.Bytes;

/**
 * <p><code>size = 1040 bytes</code></p>
 */
public final class BoxRecord {
	private static long instanceCount = 0;
	
	/**
	 * Message header
	 * 
	 * <p><code>struct TyreSetInfo</code></p>
	 * <p><code>size = 12 bytes, offset = 0 bytes</code></p>
	 */
	private TyreSetInfo header;
	
	/**
	 * Personality
	 * 
	 * <p><code>size = 4 bytes, offset = 12 bytes</code></p>
	 */
	private int personality;
	
	/**
	 * <p><code>struct ChartContext</code></p>
	 * <p><code>size = 1024 bytes, offset = 16 bytes</code></p>
	 */
	ChartContext body;
	
	/**
	 * Initialises a <code>BoxRecord</code> with default values
	 */
	public BoxRecord() {
		// The header stays null here, so call reset() before toBytes() or toStrings().
		this.body = new ChartContext();
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>BoxRecord</code> with a raw byte array
	 * 
	 * @param bytes raw byte array (must have a length of 1040)
	 * 
	 * @throws IllegalArgumentException if {@code bytes.length != 1040}
	 */
	public BoxRecord(byte[] bytes) {
		if (bytes.length != 1040) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1040 long, was " + bytes.length);
		}
		// Layout: header bytes 0-11, personality 12-15, body 16-1039; 12 + 4 + 1024 = 1040.
		this.header = new TyreSetInfo(Arrays.copyOfRange(bytes, 0, 12));
		this.personality = Bytes.bytesToInt(bytes[12], bytes[13], bytes[14], bytes[15]);
		// Copying up to bytes.length takes exactly the 1024 body bytes, because the length was
		// checked as 1040.
		this.body = new ChartContext(Arrays.copyOfRange(bytes, /*offset*/ 16, bytes.length));
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>BoxRecord</code> with a string array
	 * 
	 * @param strings string array (must have a length of 263)
	 * 
	 * @throws IllegalArgumentException if {@code strings.length != 263}
	 */
	public BoxRecord(String[] strings) {
		if (strings.length != 263) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 263 long, was " + strings.length + " type " + (strings.length > 5 ? strings[5] : null));
		}
		// String layout: header 6 strings, personality at index 6, body 256 strings from index 7;
		// 6 + 1 + 256 = 263.
		this.header = new TyreSetInfo(Arrays.copyOfRange(strings, /*offset*/ 0, 6));
		this.personality = Integer.parseInt(strings[6]);
		this.body = new ChartContext(Arrays.copyOfRange(strings, /*offset*/ 7, strings.length));
		instanceCount++;
	}
	
	/**
	 * Converts BoxRecord to its byte array representation
	 * 
	 * @return byte array representation of BoxRecord
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[1040];
		System.arraycopy(header.toBytes(), /*srcOffset*/ 0, bytes, /*destOffset*/ 0, /*length*/ 12);
		System.arraycopy(Bytes.intToBytes(personality), /*srcOffset*/ 0, bytes, /*destOffset*/ 12, /*length*/ 4);
		System.arraycopy(body.toBytes(), /*srcOffset*/ 0, bytes, /*destOffset*/ 16, /*length*/ 1024);
		return bytes;
	}
	
	/**
	 * Converts BoxRecord to its string array representation
	 * 
	 * @return string array representation of BoxRecord
	 */
	public final String[] toStrings() {
		String[] strings = new String[263];
		String[] headerStrings = header.toStrings();
		header.toFloats();
		System.arraycopy(headerStrings, /*srcOffset*/ 0, strings, /*destOffset*/ 0, /*length*/ 6);
		strings[6] = Integer.toString(personality);
		System.arraycopy(body.toStrings(), /*srcOffset*/ 0, strings, /*destOffset*/ 7, /*length*/ 256);
		return strings;
	}
	
	/**
	 * Header and body are replaced with new objects, so references taken earlier from getHeader()
	 * or getBody() no longer follow this record.
	 */
	public final void reset() {
		this.header = new TyreSetInfo();
		this.header.reset();
		this.personality = 666;
		this.body = new ChartContext();
		this.body.resetBlocks();
	}
	
	public final ChartContext getBody() {
		return body;
	}
	
	public static long getInstanceCount() {
		return instanceCount;
	}
	
	public final TyreSetInfo getHeader() {
		return header;
	}
}
