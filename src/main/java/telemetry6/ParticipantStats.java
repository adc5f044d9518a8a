/*
 * Holds one 32-byte participant block: six floats, a rank word and a flags word, which can be
 * converted to and from raw bytes or an 8-string array. Both parsing constructors also fill
 * packed, which is rank read as unsigned. toBytes and toStrings never write packed, so it is
 * derived only on input. getRankLabel and getRankValue decode different parts of the same rank
 * word.
 */
package telemetry6;

import codec.Bytes;

public final class ParticipantStats
{
	private static long instanceCount = 0;
	private float statA, statB, statC, statD, statE, statF;
	private int rank;
	private int flags;
	private long packed;

	public ParticipantStats()
	{
		instanceCount++;
	}

	public ParticipantStats(byte[] bytes)
	{
		if (bytes.length != 32)
			throw new IllegalArgumentException(
				"bytes[] for " + this.getClass() + " should be 32 long, was " + bytes.length);
		instanceCount++;
		statA = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
		statB = Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
		statC = Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);
		statD = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
		statE = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
		statF = Bytes.littleEndianBytesToFloat(bytes[20], bytes[21], bytes[22], bytes[23]);
		rank = Bytes.bytesToInt(bytes[24], bytes[25], bytes[26], bytes[27]);
		// Decodes rank's four bytes a second time as an unsigned value, so packed stays
		// non-negative even where rank is negative.
		packed = Bytes.unsignedBytesToLong(bytes[24], bytes[25], bytes[26], bytes[27]);
		flags = Bytes.bytesToInt(bytes[28], bytes[29], bytes[30], bytes[31]);

	}

	/**
	 * Expects the order that toStrings produces: six floats, then rank, then flags; packed has no
	 * string of its own.
	 */
	public ParticipantStats(String[] strings)
	{
		if (strings.length != 8)
			throw new IllegalArgumentException(
				"String[] for " + this.getClass() + " should be 8 long, was " + strings.length + " type "
					+ "ParticipantStatsInfo");
		instanceCount++;
		statA = Float.parseFloat(strings[0]);
		statB = Float.parseFloat(strings[1]);
		statC = Float.parseFloat(strings[2]);
		statD = Float.parseFloat(strings[3]);
		statE = Float.parseFloat(strings[4]);
		statF = Float.parseFloat(strings[5]);
		rank = Integer.parseInt(strings[6]);
		flags = Integer.parseInt(strings[7]);
		// The string path reads rank as unsigned for packed, as the byte path does, so a negative
		// rank gives a large positive packed.
		packed = rank & 0xFFFFFFFFL;
	}

	public final byte[] toBytes()
	{
		byte[] bytes = new byte[32];
		System.arraycopy(Bytes.floatToBytes(statA), 0, bytes, 0, 4);
		System.arraycopy(Bytes.floatToBytes(statB), 0, bytes, 4, 4);
		System.arraycopy(Bytes.floatToBytes(statC), 0, bytes, 8, 4);
		System.arraycopy(Bytes.floatToBytes(statD), 0, bytes, 12, 4);
		System.arraycopy(Bytes.floatToBytes(statE), 0, bytes, 16, 4);
		System.arraycopy(Bytes.floatToBytes(statF), 0, bytes, 20, 4);
		System.arraycopy(Bytes.intToBytes(rank), 0, bytes, 24, 4);
		System.arraycopy(Bytes.intToBytes(flags), 0, bytes, 28, 4);
		return bytes;
	}

	public final String[] toStrings()
	{
		String[] strings = new String[8];
		strings[0] = Float.toString(statA);
		strings[1] = Float.toString(statB);
		strings[2] = Float.toString(statC);
		strings[3] = Float.toString(statD);
		strings[4] = Float.toString(statE);
		strings[5] = Float.toString(statF);
		strings[6] = Integer.toString(rank);
		strings[7] = Integer.toString(flags);
		return strings;
	}

	/**
	 * Sets fixed values 0 to 5 and rank 6, so getRankLabel returns "A" afterwards; packed copies
	 * rank directly, which matches the unsigned reading because 6 is positive.
	 */
	public final void initWithFlags(int f)
	{
		statA = 0.0f;
		statB = 1.0f;
		statC = 2.0f;
		statD = 3.0f;
		statE = 4.0f;
		statF = 5.0f;
		rank = 6;
		flags = f;
		packed = rank;
	}

	public final float getStatA()
	{
		return statA;
	}

	public final float getStatB()
	{
		return statB;
	}

	public final float getStatC()
	{
		return statC;
	}

	public final int getRank()
	{
		return rank;
	}

	public final long getPacked()
	{
		return packed;
	}

	public final String getRankLabel()
	{
		// Only the low byte of rank picks the label, so rank 0x0103 masks to 3 and gives "D",
		// while 0 or any low byte above 7 gives "U".
		switch (rank & 255)
		{
			case 1:
				return "F";
			case 2:
				return "E";
			case 3:
				return "D";
			case 4:
				return "C";
			case 5:
				return "B";
			case 6:
				return "A";
			case 7:
				return "S";
			default:
				return "U";
		}
	}

	public final int getRankValue()
	{
		// An arithmetic shift keeps the top 16 bits with their sign, so rank 0x00050006 gives 5
		// while its label comes from the low byte 6 ("A"); a negative rank gives a negative
		// result.
		return rank >> 16;
	}

	public final int getFlags()
	{
		return flags;
	}

	/**
	 * Changes only flags; rank and packed keep their values.
	 */
	public final void setFlags(int flags)
	{
		this.flags = flags;
	}
}
