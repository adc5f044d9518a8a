/*
 * Holds a 12-byte header of two 32-bit ints followed by four single bytes, and converts it to and
 * from 12 bytes, 6 strings and 6 floats, always in the same field order. CarStatus, DriverList and
 * ParticipantList each embed one as their leading 12 bytes or 6 strings. reset loads the values 0
 * to 5, and the two setters overwrite only primary and quinary.
 */
package telemetry6;

import codec.Bytes;
import telemetry.FeedType;

public final class TyreSetInfo {

	private static long instanceCount = 0;
	private int primary; // int32
	private int secondary;	// int32
	private int tertiary;	// byte
	private int quaternary; // byte
	private int quinary; // byte
	private int senary;  // byte

	public TyreSetInfo() {
		instanceCount++;
	}
	public TyreSetInfo(byte[] bytes) {
		if (bytes.length != 12) {
			throw new IllegalArgumentException(
					"bytes[] for " + 
					this.getClass() + 
					" should be 12 long, was " +
					bytes.length);
		}
		primary = Bytes.bytesToInt(bytes[0], bytes[1], bytes[2], bytes[3]);
		secondary = Bytes.bytesToInt(bytes[4], bytes[5], bytes[6], bytes[7]);
		// The four single bytes are stored signed (-128 to 127), so a raw 0xFF reads as -1;
		// toBytes casts back to the low 8 bits, so byte values survive a round trip.
		tertiary = bytes[8];
		quaternary = bytes[9];
		quinary = bytes[10];
		senary =bytes[11];
		instanceCount++;
	}

	public TyreSetInfo(String[] strings) {
		if (strings.length != 6) {
			throw new IllegalArgumentException(
					"String[] for " + 
					this.getClass() + 
					" should be 6 long, was " +
					strings.length);
		}
		// Parsed values are not range-checked, so a byte field can hold more than one byte here,
		// and toBytes then truncates it: 300 is written as 44.
		primary = Integer.parseInt(strings[0]);
		secondary = Integer.parseInt(strings[1]);
		tertiary = Integer.parseInt(strings[2]);
		quaternary = Integer.parseInt(strings[3]);
		quinary = Integer.parseInt(strings[4]);
		senary = Integer.parseInt(strings[5]);
		instanceCount++;
	}
	
	public final byte[] toBytes() {
		byte[] setBytes = new byte[12];

		System.arraycopy(Bytes.intToBytes(primary), 0, setBytes, 0, 4);
		
		System.arraycopy(Bytes.intToBytes(secondary), 0, setBytes, 4, 4);
		setBytes[8] = (byte) tertiary;
		setBytes[9] = (byte) quaternary;
		setBytes[10] = (byte) quinary;
		setBytes[11] = (byte) senary;
		return setBytes;
	}
	
	public final float[] toFloats() {
		float[] floats = new float[6];
		// Plain widening casts; ints larger than 2^24 in magnitude may lose precision as floats.
		floats[0] = (float) primary;
		floats[1] = (float) secondary;
		floats[2] = (float) tertiary;
		floats[3] = (float) quaternary;
		floats[4] = (float) quinary;
		floats[5] = (float) senary;
		return floats;
	}

	public final String[] toStrings() {
		String[] strings = new String[6];
		strings[0] = Integer.toString(primary);
		strings[1] = Integer.toString(secondary);
		strings[2] = Integer.toString(tertiary);
		strings[3] = Integer.toString(quaternary);
		strings[4] = Integer.toString(quinary);
		strings[5] = Integer.toString(senary);
		return strings;
	}

	/**
	 * @return a String with members divided by spaces
	 */
	@Override
	public final String toString() {
		String ret = "";
		String[] members = this.toStrings();
		for (String str : members) ret += str + " ";
		return ret;
	}

	/**
	 * reset all members - values = index
	 */
	public final void reset() {
		FeedType fT = FeedType.FEED_PC2;
		this.primary = 0;
		this.secondary = 1;
		this.tertiary = 2;
		this.quaternary = 3;
		this.quinary = 4;
		this.senary = 5;
	}

	/**
	 * @return the primary
	 */
	public final int getPrimary() {
		return primary;
	}

	/**
	 * @return the tertiary
	 */
	public final int getTertiary() {
		return tertiary;
	}
	
	/**
	 * @return the quinary
	 */
	public final int getQuinary() {
		return quinary;
	}
	
	/**
	 * @param primary the primary to set
	 */
	public final void setPacketIndex(int primary) {
		this.primary = primary;
	}


	/**
	 * @param quinary the quinary to set
	 */
	public final void setPacketType(int quinary) {
		this.quinary = quinary;
	}
}
