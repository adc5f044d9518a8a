/*
 * Holds one car's lap record: eight floats followed by nine single-byte counters and status codes.
 * It is read from a 41-byte record, with floats as 4 little-endian bytes at offsets 0 to 28 and
 * counters as unsigned bytes at offsets 32 to 40, or from a 17-cell string row in the same field
 * order. toBytes and toFloats write the fields back in that same order, so a toFloats result
 * printed as strings matches the layout the String constructor reads. The text methods turn pit,
 * driver and result codes into labels, and getSector consults the current track held by Telemetry.
 */
package packet;

import codec.Bytes;
import telemetry.WeatherSample;
import telemetry8.Telemetry;

public final class LapData {

	/**
	 * Codes other than 1 and 2, including 0, fall through to "NONE".
	 */
	public final String getPitStatusText() {
		switch (pitStatus) {
		case 1: return "PITTING";
		case 2: return "IN PIT AREA";
		}
		return "NONE";
    }
	
	/**
	 * Code 0 and any code outside 1 to 4 give "IN GARAGE".
	 */
	public final String getDriverStatusText() {
		switch (driverStatus) {
		case 1: return "FLYING LAP";
		case 2: return "IN LAP";
		case 3: return "OUT LAP";
		case 4: return "ON TRACK";
		}
		return "IN GARAGE";
	}
	
	/**
	 * Code 0 and any code above 6 give "INVALID".
	 */
	public final String getResultStatusText() {
		switch (resultStatus) {
		case 1: return "INACTIVE";
		case 2: return "ACTIVE";
		case 3: return "FINISHED";
		case 4: return "DISQUALIFIED";
		case 5: return "NOT CLASSIFIED";
		case 6: return "RETIRED";
		}
		return "INVALID";
	}
	
	/**
	 * Every label is exactly seven characters, padded with spaces where shorter, so results line
	 * up in a fixed-width column; codes outside 1 to 6 give the dashed placeholder.
	 */
	public static String getShortResultStatus(int status) {
		switch (status) {
		case 1: return "INACTIV";
		case 2: return " ACTIVE";
		case 3: return "FINISHD";
		case 4: return "  DSQD ";
		case 5: return "NO CLSS";
		case 6: return "RETIRED";
		}
		return " - - - ";
	}

	private float lastLapTime;
	private float currentLapTime;
	private float sector1Time;
	private float sector2Time;
	private float lapDistance;
	private float totalDistance;
	private float safetyCarDelta;
	private float leaderDelta;
	private int carPosition;
	private int lapNum;
	private int pitStatus;
	private int sector;
	private int numPitStops;
	private int penalties;
	private int warnings;
	private int driverStatus;
	private int resultStatus;
	
	public LapData() {
	}
	
	public LapData(byte[] bytes) {
		if (bytes.length != 41) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 41 long, was " + bytes.length);
		}
		lastLapTime = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
		currentLapTime = Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
		sector1Time = Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);
		sector2Time = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
		lapDistance = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
		totalDistance = Bytes.littleEndianBytesToFloat(bytes[20], bytes[21], bytes[22], bytes[23]);
		safetyCarDelta = Bytes.littleEndianBytesToFloat(bytes[24], bytes[25], bytes[26], bytes[27]);
		leaderDelta = Bytes.littleEndianBytesToFloat(bytes[28], bytes[29], bytes[30], bytes[31]);
		// Byte.toUnsignedInt maps each byte to 0..255, so a byte 0xFF reads as 255 rather than -1.
		carPosition = Byte.toUnsignedInt(bytes[32]);
		lapNum = Byte.toUnsignedInt(bytes[33]);
		pitStatus = Byte.toUnsignedInt(bytes[34]);
		sector = Byte.toUnsignedInt(bytes[35]);
		numPitStops = Byte.toUnsignedInt(bytes[36]);
		penalties = Byte.toUnsignedInt(bytes[37]);
		warnings = Byte.toUnsignedInt(bytes[38]);
		driverStatus = Byte.toUnsignedInt(bytes[39]);
		resultStatus = Byte.toUnsignedInt(bytes[40]);
	}
	
	public LapData(String[] cells) {
		if (cells.length != 17) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 17 long, was " + cells.length);
		}
		lastLapTime = Float.parseFloat(cells[0]);
		currentLapTime = Float.parseFloat(cells[1]);
		sector1Time = Float.parseFloat(cells[2]);
		sector2Time = Float.parseFloat(cells[3]);
		lapDistance = Float.parseFloat(cells[4]);
		totalDistance = Float.parseFloat(cells[5]);
		safetyCarDelta = Float.parseFloat(cells[6]);
		leaderDelta = Float.parseFloat(cells[7]);
		// Integer cells are parsed as floats and then rounded via WeatherSample.roundToInt, so
		// both "9.0" and "9" are accepted.
		carPosition = WeatherSample.roundToInt(Float.parseFloat(cells[8]));
		lapNum = WeatherSample.roundToInt(Float.parseFloat(cells[9]));
		pitStatus = WeatherSample.roundToInt(Float.parseFloat(cells[10]));
		sector = WeatherSample.roundToInt(Float.parseFloat(cells[11]));
		numPitStops = WeatherSample.roundToInt(Float.parseFloat(cells[12]));
		penalties = WeatherSample.roundToInt(Float.parseFloat(cells[13]));
		warnings = WeatherSample.roundToInt(Float.parseFloat(cells[14]));
		driverStatus = WeatherSample.roundToInt(Float.parseFloat(cells[15]));
		resultStatus = WeatherSample.roundToInt(Float.parseFloat(cells[16]));
	}
	
	

	public final void reset() {
		// Each field is set to its 1-based position in the layout, 1.0 to 8.0 for the floats and 9
		// to 17 for the counters, so every slot of the toBytes or toFloats output carries a
		// distinct value.
		lastLapTime = 1.0f;
		currentLapTime = 2.0f;
		sector1Time = 3.0f;
		sector2Time = 4.0f;
		lapDistance = 5.0f;
		totalDistance = 6.0f;
		safetyCarDelta = 7.0f;
		leaderDelta = 8.0f;
		carPosition = 9;
		lapNum = 10;
		pitStatus = 11;
		sector = 12;
		numPitStops = 13;
		penalties = 14;
		warnings = 15;
		driverStatus = 16;
		resultStatus = 17;
	}

	

	

	public final byte[] toBytes() {
		final byte[] bytes = new byte[41];
		
		System.arraycopy(Bytes.floatToBytes(lastLapTime), 0, bytes, 0, 4);
		System.arraycopy(Bytes.floatToBytes(currentLapTime), 0, bytes, 4, 4);
		System.arraycopy(Bytes.floatToBytes(sector1Time), 0, bytes, 8, 4);
		System.arraycopy(Bytes.floatToBytes(sector2Time), 0, bytes, 12, 4);
		System.arraycopy(Bytes.floatToBytes(lapDistance), 0, bytes, 16, 4);
		System.arraycopy(Bytes.floatToBytes(totalDistance), 0, bytes, 20, 4);
		System.arraycopy(Bytes.floatToBytes(safetyCarDelta), 0, bytes, 24, 4);
		System.arraycopy(Bytes.floatToBytes(leaderDelta), 0, bytes, 28, 4);
		// Casting keeps the low 8 bits, so counters above 255 wrap: 256 is written as 0 and 300 as
		// 44.
		bytes[32] = (byte)carPosition;
		bytes[33] = (byte)lapNum;
		bytes[34] = (byte)pitStatus;
		bytes[35] = (byte)sector;
		bytes[36] = (byte)numPitStops;
		bytes[37] = (byte)penalties;
		bytes[38] = (byte)warnings;
		bytes[39] = (byte)driverStatus;
		bytes[40] = (byte)resultStatus;
		
		return bytes;
	}

	public final float[] toFloats() {
		final float[] floats = new float[17];
		floats[0] = lastLapTime;
		floats[1] = currentLapTime;
		floats[2] = sector1Time;
		floats[3] = sector2Time;
		floats[4] = lapDistance;
		floats[5] = totalDistance;
		floats[6] = safetyCarDelta;
		floats[7] = leaderDelta;
		floats[8] = carPosition;
		floats[9] = lapNum;
		floats[10] = pitStatus;
		floats[11] = sector;
		floats[12] = numPitStops;
		floats[13] = penalties;
		floats[14] = warnings;
		floats[15] = driverStatus;
		floats[16] = resultStatus;
		return floats;
	}

	public final float getLastLapTime() {
		return lastLapTime;
	}

	public final float getCurrentLapTime() {
		return currentLapTime;
	}

	public final float getBestLapTime() {
		return sector1Time;
	}

	public final float getSector1Time() {
		return sector2Time;
	}

	public final float getSector2Time() {
		return lapDistance;
	}

	public final float getLapDistance() {
		return totalDistance;
	}

	public final float getTotalDistance() {
		return safetyCarDelta;
	}

	public final float getSafetyCarDelta() {
		return leaderDelta;
	}

	public final int getCarPosition() {
		return carPosition;
	}

	public final int getCurrentLapNum() {
		return lapNum;
	}

	public final int getPitStatus() {
		return pitStatus;
	}

	public final int getSector() {
		// Reports sector 2 when the stored sector is 0 but totalDistance exceeds two thirds of
		// Telemetry.getCurrentTrack().getMaxValue(), or when totalDistance is negative. With a max
		// value of 5000 the threshold is 3330, so sector 0 at 4000 returns 2, while at 3000 it
		// returns 0.
		if ((sector == 0 && totalDistance > Telemetry.getCurrentTrack().getMaxValue() * 0.666f) || totalDistance < 0f) {
			return 2;
		} else {
			return sector;
		}
		
	}

	public final int getCurrentLapInvalid() {
		return numPitStops;
	}

	public final int getPenalties() {
		return penalties;
	}

	public final int getGridPosition() {
		return warnings;
	}

	public final int getDriverStatus() {
		return driverStatus;
	}

	public final int getResultStatus() {
		return resultStatus;
	}
}
