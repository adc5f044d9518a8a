/*
 * Holds one car's telemetry snapshot and converts it between a fixed 37-byte binary layout and a
 * 27-element string array. Both forms use the same field order, so the output of toStringArray can
 * be fed back into the String[] constructor. A static counter is raised by every one of the three
 * constructors.
 */
package telemetry4;

import java.util.Arrays;

import codec.Bytes;

/** Record of per-car telemetry values, built from a 37 byte buffer
 *  or from its string array form. */
public final class TelemetryRecord {
    /**
     * Counts constructed records; each constructor increments it and nothing decrements it.
     */
    private static long instanceCount = 0;
    /** Car index */
    int carIndex;
    int lap;
    int sector;
    int position;
    int pitStops;
    int warnings;
    float fuelLoad;
    double lapTime;
    int weather;
    int airTemp;
    int trackTemp;
    int [] tyreWearValues = new int [8];
    int [] tyreTemps = new int [8];
    public TelemetryRecord() {
        instanceCount++;
    }
    /**
     * Offsets 0 to 5 hold car index, lap, sector, position, pit stops and warnings. Bytes 6 to 9
     * hold the fuel load, 10 to 17 the lap time, and 18 to 20 the weather, air and track
     * temperature. Bytes 21 to 36 hold the two tyre arrays, giving 6+4+8+3+16 = 37.
     */
    public TelemetryRecord(byte[] buffer) {
        if (buffer.length != 37)
            throw new IllegalArgumentException("Wrong lenght of byte[], was " + buffer.length + ", expected 37");
        int bufferPos = 0;
        // Each single byte is read unsigned, so 0xFF becomes 255 rather than -1.
        carIndex = Byte.toUnsignedInt(buffer[bufferPos++]);
        lap = Byte.toUnsignedInt(buffer[bufferPos++]);
        sector = Byte.toUnsignedInt(buffer[bufferPos++]);
        position = Byte.toUnsignedInt(buffer[bufferPos++]);
        pitStops = Byte.toUnsignedInt(buffer[bufferPos++]);
        warnings = Byte.toUnsignedInt(buffer[bufferPos++]);
        // Java evaluates arguments left to right, so the four bufferPos++ reads take bytes 6, 7, 8
        // and 9 in that order.
        fuelLoad = Bytes.littleEndianBytesToFloat(
            buffer [bufferPos++], buffer[bufferPos++], buffer[bufferPos++], buffer[bufferPos++]);        
        // copyOfRange leaves bufferPos unchanged, hence the explicit advance by 8.
        lapTime = Bytes.bytesToDouble(Arrays.copyOfRange(buffer, bufferPos, bufferPos + 8));
        bufferPos += 8;
        weather = Byte.toUnsignedInt(buffer[bufferPos++]);
        airTemp = Byte.toUnsignedInt(buffer[bufferPos++]);
        trackTemp = Byte.toUnsignedInt(buffer[bufferPos++]);
        for (int tyreIndex = 0; tyreIndex < 8; tyreIndex++)
            tyreWearValues[tyreIndex] = Byte.toUnsignedInt(buffer[bufferPos++]);
        for (int tyreIndex = 0; tyreIndex < 8; tyreIndex++)
            tyreTemps[tyreIndex] = Byte.toUnsignedInt(buffer[bufferPos++]);
        instanceCount++;
    }
    public final String[] toStringArray() {
        // 11 scalar fields plus 16 tyre values give 27 entries.
        String[] content = new String[27];
        int pos = 0;
        content[pos++] = Integer.toString(carIndex);
        content[pos++] = Integer.toString(lap);
        content[pos++] = Integer.toString(sector);
        content[pos++] = Integer.toString(position);
        content[pos++] = Integer.toString(pitStops);
        content[pos++] = Integer.toString(warnings);
        content[pos++] = Float.toString(fuelLoad);
        content[pos++] = Double.toString(lapTime);
        content[pos++] = Integer.toString(weather);
        content[pos++] = Integer.toString(airTemp);
        content[pos++] = Integer.toString(trackTemp);
        for (int index = 0; index < 8; index++)
            content[pos++] = Integer.toString(tyreWearValues[index]);
        for (int index = 0; index < 8; index++)
            content[pos++] = Integer.toString(tyreTemps[index]);
        return content;
    }
    /**
     * Expects the order produced by toStringArray. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a non-numeric entry throws NumberFormatException.
     */
    public TelemetryRecord(final String[] content) {
        int pos = 0;
        carIndex = Integer.parseInt(content[pos++]);
        lap = Integer.parseInt(content[pos++]);
        sector = Integer.parseInt(content[pos++]);
        position = Integer.parseInt(content[pos++]);
        pitStops = Integer.parseInt(content[pos++]);
        warnings = Integer.parseInt(content[pos++]);
        fuelLoad = Float.parseFloat(content[pos++]);
        lapTime = Double.parseDouble(content[pos++]);
        weather = Integer.parseInt(content[pos++]);
        airTemp = Integer.parseInt(content[pos++]);
        trackTemp = Integer.parseInt(content[pos++]);
        for (int index = 0; index < 8; index++)
            tyreWearValues[index] = Integer.parseInt(content[pos++]);
        for (int index = 0; index < 8; index++)
            tyreTemps[index] = Integer.parseInt(content[pos++]);
        instanceCount++;
    }
    @Override
    public final String toString () {
        // Returns the same fixed text for every record; the field values are available only
        // through toStringArray.
        return "EMPTY";
    }
}
