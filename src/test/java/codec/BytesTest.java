/*
 * Pins down the byte order, signedness and rounding of Bytes and WeatherSample.roundToInt with
 * hand-checked bit patterns, so a change to any of them fails here before it reaches the packet
 * decoders.
 */
package codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The byte order, sign and rounding rules that every decoder rests on. */
class BytesTest {

	@Test
	void floatsAndIntsAreLittleEndian() {
		byte[] b = Bytes.floatToBytes(1.5f);
		// 1.5f has the IEEE bits 0x3FC00000, and little-endian order puts the low byte first,
		// giving 00 00 C0 3F.
		assertArrayEquals(new byte[] {0, 0, (byte) 0xC0, 0x3F}, b);
		assertEquals(1.5f, Bytes.littleEndianBytesToFloat(b[0], b[1], b[2], b[3]));
		assertEquals(1.5f, Bytes.bytesToFloat(b));
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, Bytes.intToBytes(0x12345678));
		assertEquals(0x12345678, Bytes.bytesToInt((byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12));
		assertArrayEquals(new byte[] {0x34, 0x12}, Bytes.shortToBytes(0x1234));
	}

	@Test
	void signedAndUnsignedReadsDiffer() {
		assertEquals(-1, Bytes.bytesToShort((byte) 0xFF, (byte) 0xFF));
		assertEquals(65535, Bytes.bytesToUnsignedShort((byte) 0xFF, (byte) 0xFF));
		// The same bytes 0xFFFFFFFE read as -2 signed and as 4294967294 unsigned, since the
		// unsigned read widens to long.
		assertEquals(-2, Bytes.bytesToInt((byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));
		assertEquals(4294967294L, Bytes.unsignedBytesToLong((byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));
		// With only the top bit set the value is 2^31, one past Integer.MAX_VALUE, so it needs the
		// long result.
		assertEquals(2147483648L, Bytes.bytesToUnsignedInt(new byte[] {0, 0, 0, (byte) 0x80}));
	}

	@Test
	void longsAreBigEndianAndDoublesLittleEndian() {
		// Unlike ints and floats, longs go most significant byte first, so 1L ends in 01.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 1}, Bytes.longToBytes(1L));
		assertEquals(-5L, Bytes.bytesToLong(Bytes.longToBytes(-5L)));
		assertEquals(2.25d, Bytes.bytesToDouble(Bytes.doubleToBytes(2.25d)));
		// 2.0 has the bits 0x4000000000000000, and the 0x40 byte lands at index 7 because doubles
		// are stored low byte first.
		assertEquals(0x40, Bytes.doubleToBytes(2.0d)[7]);
		// Arrays of the wrong length are refused with IllegalArgumentException instead of being
		// partly read.
		assertThrows(IllegalArgumentException.class, () -> Bytes.bytesToLong(new byte[4]));
		assertThrows(IllegalArgumentException.class, () -> Bytes.bytesToFloat(new byte[3]));
	}

	@Test
	void roundingOfFloatsIsHalfAwayFromZeroAndOfDoublesHalfUpWithCeiling() {
		assertEquals(3, telemetry.WeatherSample.roundToInt(2.5f));
		assertEquals(-3, telemetry.WeatherSample.roundToInt(-2.5f));
		// The double overload rounds -2.5 up to -2, unlike the float overload's -3, and clamps
		// 3.0E9 to Integer.MAX_VALUE.
		assertEquals(-2, telemetry.WeatherSample.roundToInt(-2.5d));
		assertEquals(Integer.MAX_VALUE, telemetry.WeatherSample.roundToInt(3.0E9d));
	}

	@Test
	void binaryStringsArePaddedToEightBits() {
		assertEquals("00000101", Bytes.byteToBinaryString(5));
		// Only the low eight bits of -1 are kept, not a sign-extended run of 32 ones.
		assertEquals("11111111", Bytes.byteToBinaryString(-1));
	}
}
