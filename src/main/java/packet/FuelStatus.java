/*
 * Holds fuel in tank as a float and fuel mix as an int. Values are read from a 5-byte record (a
 * 4-byte little-endian float then one byte) or from a 2-cell string row, and toBytes writes them
 * back to 5 bytes.
 */
package packet;

import codec.Bytes;
import telemetry.WeatherSample;

public final class FuelStatus {			// 5 bytes

	private float fuelInTank;
	private int fuelMix;
	
	public FuelStatus () {
		
	}
	
	public FuelStatus(byte[] bytes) {
		if (bytes.length != 5) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 5 long, was " + bytes.length);
		}
		fuelInTank = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
		fuelMix = WeatherSample.roundToInt(bytes[4]);
	}
	
	public FuelStatus(String[] cells) {
		if (cells.length != 2) {
			throw new IllegalArgumentException("float[] for " + this.getClass() + " should be 2 long, was " + cells.length);
		}
		fuelInTank = Float.parseFloat(cells[0]);
		// The mix cell is parsed as a float and then passed through WeatherSample.roundToInt, so a
		// cell such as "2.0" is accepted.
		fuelMix = WeatherSample.roundToInt(Float.parseFloat(cells[1]));
	}
	
	public FuelStatus(float fuelInTank, int fuelMix) {
		this.fuelInTank = fuelInTank;
		this.fuelMix = fuelMix;
	}
	
	public final byte[] toBytes() {
		byte[] bytes = new byte[5];
		byte[] buffer;

		buffer = Bytes.floatToBytes(fuelInTank);
		System.arraycopy(buffer, 0, bytes, 0, 4);
		// The cast keeps only the low 8 bits, so a mix of 256 is written as 0.
		bytes[4] = (byte)fuelMix;
		
		return bytes;
	}

	public final float getFuelInTank() {
		return fuelInTank;
	}

	public final int getFuelMix() {
		return fuelMix;
	}
}
