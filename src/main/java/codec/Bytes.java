/*
 * Static helpers convert between Java primitives and byte arrays or separate byte arguments,
 * mostly little-endian (least significant byte first), while the long pair uses big-endian order;
 * the array-taking readers check the length and throw IllegalArgumentException on a mismatch.
 */
package codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Bytes {
	
    static {
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
    }
    

    public static byte[] doubleToBytes(double d) {
        byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putDouble(d);
        return bytes;
    }
    
    public static double bytesToDouble(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getDouble();
    }
    
    /**
     * Writes from index 7 down, so the most significant byte lands first: 0x0102 gives
     * [0,0,0,0,0,0,1,2].
     */
    public static byte[] longToBytes(long l) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte)(l & 0xFF);
            l >>= 8;
        }
        return result;
    }
       
    /**
     * Inverse of longToBytes: each step shifts left one byte and ORs in the next, masked with 0xFF
     * so negative bytes do not sign-extend.
     */
    public static long bytesToLong(byte[] b) {
        if (b.length != 8) throw new IllegalArgumentException("byteToLong should be from 8 bytes");
    	long result = 0;
	    for (int i = 0; i < 8; i++) {
	        result <<= 8;
	        result |= (b[i] & 0xFF);
	    }
        return result;
    }
    
    public static long bytesToUnsignedInt(byte[] b) {
        if (b.length != 4) {
            throw new IllegalArgumentException("4 bytes required");
        }
        long result = unsignedBytesToLong(b[0],b[1],b[2],b[3]);
        return result;
    }

    /**
     * Only the b3 term is widened to long before shifting, so b3 = 0xFF yields 4278190080 rather
     * than a negative int; the other terms stay below 2^24.
     */
    public static long unsignedBytesToLong(byte b0, byte b1, byte b2, byte b3) {
        return (long) (b3 & 0xff) << 24 | (b2 & 0xff) << 16 |
                (b1 & 0xff) << 8 | b0 & 0xff;
    }



    /**
     * d is left unmasked, so its sign becomes the sign of the result, giving a signed
     * little-endian int.
     */
    public static int bytesToInt(byte  a, byte b, byte c, byte d) {
        return (d << 24) | (c & 0xFF) << 16 | (b & 0xFF) << 8 | (a & 0xFF);
    }


    public static byte[] floatToBytes(float f) {
        int i = Float.floatToRawIntBits(f);
        byte[] b = new byte[4];
        b[0] = (byte) i;
        b[1] = (byte) (i >> 8);
        b[2] = (byte) (i >> 16);
        b[3] = (byte) (i >>> 24);
        return b;
    }

    public static float bytesToFloat(byte[] bytes) {
        if (bytes.length != 4) throw new IllegalArgumentException("4 bytes required, got " + bytes.length);
        return littleEndianBytesToFloat(bytes[0],bytes[1],bytes[2],bytes[3]);
    }

    public static float littleEndianBytesToFloat(byte b0, byte b1, byte b2, byte b3) {
        return Float.intBitsToFloat( (b0 & 0xff) | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | (b3 & 0xff) << 24);
    }



    /**
     *  Порядок байтов в шорте (Little Endian). сначала idx = 0,1
     */
    public static byte[] shortToBytes(int v) {
        byte[] b = new byte[2];
        b[0] = (byte)v;
        b[1] = (byte)(v >>> 8);
        return b;
    }

    /**
     *  Порядок байтов в инте (Little Endian). сначала idx = 0,1,2,3
     */
    public static byte[] intToBytes(int v) {
        byte[] b = new byte[4];
        b[0] = (byte)v;
        b[1] = (byte)(v >>> 8);
        b[2] = (byte)(v >>> 16);
        b[3] = (byte)(v >>> 24);
        return b;
    }

    /**
     * Signed: a = 0xFF, b = 0xFF gives -1, while bytesToUnsignedShort on the same bytes gives
     * 65535.
     */
    public static int bytesToShort(byte a, byte b) {
        return (b << 8) | (a & 0xFF);
    }

    public static int bytesToUnsignedShort(byte lo, byte hi) {
        return (hi &  255) << 8 | (lo & 255);
    }
    
    
    
    /**
     * Adding 256 and taking mod 256 maps -1 to 255; the result is zero-padded to eight digits, so
     * 5 becomes 00000101.
     */
    public static String byteToBinaryString(int b) {
        String binaryString = Integer.toBinaryString((((byte)b)+256)%256);
        String formattedString = String.format("%8s", binaryString).replace(' ', '0');
        return formattedString;
    }


}
