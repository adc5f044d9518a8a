/*
 * Holds the final-classification packet: a header, a vehicle count and 22 fixed-size
 * TelemetryRecord entries. It converts from bytes or strings and back to bytes, and reset fills in
 * sample values. Both constructors and toBytes always process all 22 records whatever numVehicles
 * says, so records past that count are still read and written.
 */
package telemetry4;

import codec.Bytes;
import java.util.Arrays;

/**
 * This packet details the final classification at the end of the race.
 * Size: 839 bytes
 */
public final class FinalClassificationPacket {
  private static long instanceCount = 0;
  PacketHeader header;
  /**
   * Read from the byte right after the header, but it bounds no loop.
   */
  int numVehicles;
  private static int expectedLength =  839;
  static public int altLength =  605;

  /**
   * Sized to the fixed layout; the fixed 839 bytes hold exactly 22
   * records.
   */
  TelemetryRecord[] classificationData = new TelemetryRecord[22];

  public FinalClassificationPacket() {
      header = new PacketHeader();
      header.setPacketId(PacketType.FinalClassification);
      for (int i = 0; i < classificationData.length; i++) {
          classificationData[i] = new TelemetryRecord();
      }
      instanceCount++;
  }

  public FinalClassificationPacket(byte[] bytes) {
    // 839 = 24 header bytes + 1 count byte + 22 records × 37 bytes.
    if(bytes.length != expectedLength) {
      throw new IllegalArgumentException("Wrong lenght of byte[], was "+bytes.length+", expected "+expectedLength);
    }
    int b0 = 0; //byte[] indexer
    header = new PacketHeader(Arrays.copyOfRange(bytes, b0, b0 += 24));
    numVehicles = Byte.toUnsignedInt(bytes[b0++]);
    for (int i = 0; i < classificationData.length; i++) {
      TelemetryRecord record = new TelemetryRecord(Arrays.copyOfRange(bytes, b0, b0 += 37));
      classificationData[i] = record;
    }
    instanceCount++;
  }

  /**
   * Reads 10 header strings, one count and 22 records of 27 strings each, 605 entries in all.
   */
  public FinalClassificationPacket(String[] strings) {
    int s0 = 0; //String[] indexer
    header = new PacketHeader(Arrays.copyOfRange(strings, s0, s0 += 10));
    numVehicles = Integer.parseInt(strings[s0++]);
    for (int i = 0; i < classificationData.length; i++) {
      TelemetryRecord record = new TelemetryRecord(Arrays.copyOfRange(strings, s0, s0 += 27));
      classificationData[i] = record;
    }
    instanceCount++;
  }

  public final byte[] toBytes() {
    byte[] out = new byte[expectedLength];
    byte[] temp;
    System.arraycopy(header.toBytes(), 0, out, 0, 24);
    int b0 = 24;
    out[b0++] = (byte) numVehicles;
    for (int i = 0; i < classificationData.length; i++) {
      // Each record is 6 single bytes, a 4-byte float, an 8-byte double, 3 single bytes and 8 + 8
      // tyre bytes: 6 + 4 + 8 + 3 + 16 = 37, the same slice size the byte constructor reads.
      byte[] out1 = new byte[37];
      TelemetryRecord r = classificationData[i];
      int n = 0;
      out1[n++] = (byte) r.carIndex;
      out1[n++] = (byte) r.lap;
      out1[n++] = (byte) r.sector;
      out1[n++] = (byte) r.position;
      out1[n++] = (byte) r.pitStops;
      out1[n++] = (byte) r.warnings;
      temp = Bytes.floatToBytes(r.fuelLoad);
      System.arraycopy(temp, 0, out1, n, 4);
      n += 4;
      temp = Bytes.doubleToBytes(r.lapTime);
      System.arraycopy(temp, 0, out1, n, 8);
      n += 8;
      out1[n++] = (byte) r.weather;
      out1[n++] = (byte) r.airTemp;
      out1[n++] = (byte) r.trackTemp;
      for (int j = 0; j < 8; ++j) {
        // The casts keep only the low 8 bits of each value.
        out1[n++] = (byte) r.tyreWearValues[j];
      }
      for (int j = 0; j < 8; ++j) {
        out1[n++] = (byte) r.tyreTemps[j];
      }

      System.arraycopy(out1, 0, out, b0, 37);
      b0 += 37;
    }
    return out;
  }

  @Override
  public final String toString() {
    // Returns a constant string and shows no field values.
    return "EMPTY";
  }

    /**
     * Every record gets the same values, because n counts fields: carIndex 0, lap 1, sector 2,
     * position 3, pitStops 4, weather 8, airTemp 9, trackTemp 10, tyre wear 21 to 28 and tyre
     * temps 39 to 46. reset does not add to instanceCount.
     */
    public final void reset() {
        this.header = new PacketHeader();
        header.resetToDefaults();
        header.setPacketId(PacketType.FinalClassification);
        numVehicles = 20;
        for (int i = 0; i < classificationData.length; i++) {
            TelemetryRecord record;
            record = new TelemetryRecord();
            int n = 0;
            record.carIndex    = n++;
            record.lap         = n++;
            record.sector      = n++;
            record.position    = n++;
            record.pitStops    = n++;
            record.warnings    = 3;
            n++;
            record.fuelLoad    = 3434.321f;
            n++;
            record.lapTime     = 293.34284377575;
            n++;
            record.weather = n++;
            record.airTemp = n++;
            record.trackTemp = n++;
            for (int j = 0; j < 8; j++) {
                record.tyreWearValues[j] = 10 + n++;
            }
            for (int j = 0; j < 8; j++) {
                record.tyreTemps[j] = 20 + n++;
            }
            classificationData[i] = record;
        }
    }

    public static final long getInstanceCount() {
        return instanceCount;
    }
}
