/*
 * Holds one fixed 280-byte record as seventy float slots and moves it between four shapes: a byte
 * array, a float array, a TelemetryPacket and per-slot entries in RaceStore. The byte constructor
 * and toBytes walk the same sequence four bytes at a time, and toFloats follows it one slot per
 * index, so slot n sits at byte offset 4n. Five groups of four slots are held in wheel arrays,
 * filled and read in the order rear left, rear right, front left, front right, with the array
 * position taken from Wheel.getIndex. toRecord and populateTables read selected slots, converting
 * some through WeatherSample.roundToInt, and resetToDefaults fills every slot with known values. A
 * static counter numbers each instance as it is constructed.
 */
package app.f1data;

import codec.Bytes;
import game.TyreCompound;
import app.race.TelemetryPacket;
import telemetry.AppSettings;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;
import telemetry3.Wheel;
import telemetry8.Telemetry;

import java.util.Arrays;

/**
 * A fixed-size record of 70 float values (280 bytes), convertible to bytes, floats and telemetry packets.
 */
public class CarSetup {
  /**
   * Instance count for diagnostics.
   */
  private static long instanceCount = 0;

  /**
   * The instance number.
   */
  private final long instanceNumber;

  /** offset: 0, index: 0. */
  private float value00;

  /** offset: 4, index: 1. */
  private float value01;

  /** offset: 8, index: 2. */
  private float value02;

  /** offset: 12, index: 3. */
  private float value03;

  /** offset: 16, index: 4. */
  private float value04;

  /** offset: 20, index: 5. */
  private float value05;

  /** offset: 24, index: 6. */
  private float value06;

  /** offset: 28, index: 7. */
  private float value07;

  /** offset: 32, index: 8. */
  private float value08;

  /** offset: 36, index: 9. */
  private float value09;

  /** offset: 40, index: 10. */
  private float value10;

  /** offset: 44, index: 11. */
  private float value11;

  /** offset: 48, index: 12. */
  private float value12;

  /** offset: 52, index: 13. */
  private float value13;

  /** offset: 56, index: 14. */
  private float value14;

  /** offset: 60, index: 15. */
  private float value15;

  /** offset: 64, index: 16. */
  private float value16;

  /** offset: 68, index: 17. */
  private float[] wheelValuesA = new float[4];

  /** offset: 84, index: 21. */
  private float[] wheelValuesB = new float[4];

  /** offset: 100, index: 25. */
  private float[] wheelValuesC = new float[4];

  /** offset: 116, index: 29. */
  private float value29;

  /** offset: 120, index: 30. */
  private float value30;

  /** offset: 124, index: 31. */
  private float value31;

  /** offset: 128, index: 32. */
  private float value32;

  /** offset: 132, index: 33. */
  private float value33;

  /** offset: 136, index: 34. */
  private float value34;

  /** offset: 140, index: 35. */
  private float value35;

  /** offset: 144, index: 36. */
  private float value36;

  /** offset: 148, index: 37. */
  private float value37;

  /** offset: 152, index: 38. */
  private float value38;

  /** offset: 156, index: 39. */
  private float value39;

  /** offset: 160, index: 40. */
  private float value40;

  /** offset: 164, index: 41. */
  private float value41;

  /** offset: 168, index: 42. */
  private float value42;

  /** offset: 172, index: 43. */
  private float value43;

  /** offset: 176, index: 44. */
  private float value44;

  /** offset: 180, index: 45. */
  private float value45;

  /** offset: 184, index: 46. */
  private float value46;

  /** offset: 188, index: 47. */
  private float value47;

  /** offset: 192, index: 48. */
  private float value48;

  /** offset: 196, index: 49. */
  private float value49;

  /** offset: 200, index: 50. */
  private float value50;

  /** offset: 204, index: 51. */
  private float[] wheelValuesD = new float[4];

  /** offset: 220, index: 55. */
  private float[] wheelValuesE = new float[4];

  /** offset: 236, index: 59. */
  private float value59;

  /** offset: 240, index: 60. */
  private float value60;

  /** offset: 244, index: 61. */
  private float value61;

  /** offset: 248, index: 62. */
  private float value62;

  /** offset: 252, index: 63. */
  private float value63;

  /** offset: 256, index: 64. */
  private float value64;

  /** offset: 260, index: 65. */
  private float value65;

  /** offset: 264, index: 66. */
  private float value66;

  /** offset: 268, index: 67. */
  private float value67;

  /** offset: 272, index: 68. */
  private float value68;

  /** offset: 276, index: 69. */
  private float value69;


  /**
   * Reads one entry of the first wheel group, which the byte layout fills from indices 17 to 20.
   * The array position comes from Wheel.getIndex, and the arrays have length 4, so any index
   * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
   */
  private float getWheelValueA(final Wheel wheel) {
    return wheelValuesA[wheel.getIndex()];
  }

  /**
   * Reads the second wheel group, indices 21 to 24, which toRecord reports as suspension
   * velocities.
   */
  private float getWheelValueB(final Wheel wheel) {
    return wheelValuesB[wheel.getIndex()];
  }

  /**
   * Reads the third wheel group, indices 25 to 28, which toRecord reports as wheel speeds.
   */
  private float getWheelValueC(final Wheel wheel) {
    return wheelValuesC[wheel.getIndex()];
  }

  /**
   * Reads the fourth wheel group, indices 51 to 54, which toRecord reports as brake temperatures;
   * the fifth group, indices 55 to 58, has no such getter in this class.
   */
  private float getWheelValueD(final Wheel wheel) {
    return wheelValuesD[wheel.getIndex()];
  }



  /**
   * Returns the first value of the record.
   *
   * @return the value at index 0
   */
  public final float getValue00() {
    // Index 0 sits at byte offset 0; neither toRecord nor populateTables reads it, so apart from
    // toBytes and toFloats this getter is its only reader.
    return value00;
  }

  /**
   * Returns the track id.
   *
   * @return the track id
   */
  public final int getTrackId() {
    // Index 68 holds the track id as a float and WeatherSample.roundToInt turns it into an int,
    // the same conversion toRecord uses for the packet track id. After resetToDefaults it holds
    // Circuit.Brazil.getId().
    return WeatherSample.roundToInt(value68);
  }

  /**
   * Returns the probable team id.
   *
   * @return the probable team id
   */
  public final int getTeamId() {
    // Index 59 is converted the same way; populateTables uses this converted value for car status
    // C and for the team lookup, and toRecord sends it as the packet team.
    return WeatherSample.roundToInt(value59);
  }

  /**
   * Returns the value at index 66.
   *
   * @return the value at index 66
   */
  public final float getExtraValue() {
    // Index 66 is returned raw here, while toRecord sends its roundToInt result as the packet
    // event.
    return value66;
  }

  /**
   * Creates a new instance.
   */
  public CarSetup() {
    // Numbers instances from zero in creation order; the counter is static, so both constructors
    // advance the same total that getInstanceCount reports. All seventy slots stay at 0.0f, the
    // Java default, until resetToDefaults runs.
    instanceNumber = instanceCount++;
  }

  /**
   * Creates a new instance.
   *
   * @param byteBuffer the byte buffer
   * @throws IllegalArgumentException on invalid parameter length
   */
  public CarSetup(final byte[] byteBuffer) {
    // A null array fails with NullPointerException on length, and any length other than 280 is
    // rejected before a single slot is read.
    if (!(byteBuffer.length == getLength())) throw new IllegalArgumentException("Wrong lenght of byte[], was " + byteBuffer.length + ", expected " + getLength());
    // Byte cursor that advances four bytes per slot; after the last read it equals 280, the length
    // checked above.
    int index = 0;

    // Each slot is copied out as its own four-byte array and decoded by Bytes.bytesToFloat;
    // toBytes must encode with the same byte order and slot order for its output to read back into
    // the same values here.
    value00 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value01 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value02 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value03 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value04 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value05 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value06 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value07 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value08 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value09 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value10 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value11 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value12 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value13 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value14 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value15 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value16 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    // Index 17 starts the first wheel group at offset 68, that is 17 × 4. The byte order of the
    // wheels is fixed here as rear left, rear right, front left, front right, whatever array
    // positions Wheel.getIndex assigns.
    wheelValuesA[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesA[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesA[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesA[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesB[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesB[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesB[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesB[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesC[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesC[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesC[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesC[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    // Index 29 resumes single slots at offset 116, right after the third wheel group ends at byte
    // 115.
    value29 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value30 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value31 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value32 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value33 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value34 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value35 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value36 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value37 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value38 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value39 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value40 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value41 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value42 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value43 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value44 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value45 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value46 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value47 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value48 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value49 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value50 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    // Index 51 at offset 204 starts the fourth wheel group; the fifth follows at offset 220.
    wheelValuesD[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesD[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesD[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesD[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesE[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesE[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesE[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    wheelValuesE[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    // Index 59 at offset 236 is the first slot after the wheel groups; the remaining eleven slots
    // run up to byte 279.
    value59 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value60 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value61 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value62 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value63 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value64 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value65 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value66 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value67 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value68 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;
    value69 = Bytes.bytesToFloat(Arrays.copyOfRange(byteBuffer, index, index + 4));
    index += 4;



    // Reached only after every slot has been read, so a rejected or failing buffer does not take
    // an instance number.
    instanceNumber = instanceCount++;
  }

  @Override
  public String toString() {
    // Returns the same fixed text for every instance; no slot value appears in it.
    return "EMPTY";
  }

  /**
   * Resets all values to their defaults.
   */
  public final void resetToDefaults() {
    // Every slot is first set to its own index as a float, so slot n holds n.0f; for example index
    // 45 gets 45.0f.
    value00 = 0.0f;
    value01 = 1.0f;
    value02 = 2.0f;
    value03 = 3.0f;
    value04 = 4.0f;
    value05 = 5.0f;
    value06 = 6.0f;
    value07 = 7.0f;
    value08 = 8.0f;
    value09 = 9.0f;
    value10 = 10.0f;
    value11 = 11.0f;
    value12 = 12.0f;
    value13 = 13.0f;
    value14 = 14.0f;
    value15 = 15.0f;
    value16 = 16.0f;
    // Wheel entries follow the byte layout's wheel order, so the rear-left entry of the first
    // group gets 17.0f because it is index 17.
    wheelValuesA[Wheel.REAR_LEFT.getIndex()] = 17.0f;
    wheelValuesA[Wheel.REAR_RIGHT.getIndex()] = 18.0f;
    wheelValuesA[Wheel.FRONT_LEFT.getIndex()] = 19.0f;
    wheelValuesA[Wheel.FRONT_RIGHT.getIndex()] = 20.0f;
    wheelValuesB[Wheel.REAR_LEFT.getIndex()] = 21.0f;
    wheelValuesB[Wheel.REAR_RIGHT.getIndex()] = 22.0f;
    wheelValuesB[Wheel.FRONT_LEFT.getIndex()] = 23.0f;
    wheelValuesB[Wheel.FRONT_RIGHT.getIndex()] = 24.0f;
    wheelValuesC[Wheel.REAR_LEFT.getIndex()] = 25.0f;
    wheelValuesC[Wheel.REAR_RIGHT.getIndex()] = 26.0f;
    wheelValuesC[Wheel.FRONT_LEFT.getIndex()] = 27.0f;
    wheelValuesC[Wheel.FRONT_RIGHT.getIndex()] = 28.0f;
    value29 = 29.0f;
    value30 = 30.0f;
    value31 = 31.0f;
    value32 = 32.0f;
    value33 = 33.0f;
    value34 = 34.0f;
    value35 = 35.0f;
    value36 = 36.0f;
    value37 = 37.0f;
    value38 = 38.0f;
    value39 = 39.0f;
    value40 = 40.0f;
    value41 = 41.0f;
    value42 = 42.0f;
    value43 = 43.0f;
    value44 = 44.0f;
    value45 = 45.0f;
    value46 = 46.0f;
    value47 = 47.0f;
    value48 = 48.0f;
    value49 = 49.0f;
    value50 = 50.0f;
    wheelValuesD[Wheel.REAR_LEFT.getIndex()] = 51.0f;
    wheelValuesD[Wheel.REAR_RIGHT.getIndex()] = 52.0f;
    wheelValuesD[Wheel.FRONT_LEFT.getIndex()] = 53.0f;
    wheelValuesD[Wheel.FRONT_RIGHT.getIndex()] = 54.0f;
    wheelValuesE[Wheel.REAR_LEFT.getIndex()] = 55.0f;
    wheelValuesE[Wheel.REAR_RIGHT.getIndex()] = 56.0f;
    wheelValuesE[Wheel.FRONT_LEFT.getIndex()] = 57.0f;
    wheelValuesE[Wheel.FRONT_RIGHT.getIndex()] = 58.0f;
    value59 = 59.0f;
    value60 = 60.0f;
    value61 = 61.0f;
    value62 = 62.0f;
    value63 = 63.0f;
    value64 = 64.0f;
    value65 = 65.0f;
    value66 = 66.0f;
    value67 = 67.0f;
    value68 = 68.0f;
    value69 = 69.0f;

    // These later writes replace the index-valued defaults for indices 29, 30, 31, 33 and 48, so
    // they must stay after the first block. Through toRecord, index 29 becomes throttle, 30 steer,
    // 31 brake, 33 gear and 48 sector; populateTables also sends index 48 as the AI pit value.
    value30 = 45.5f;
    value29 = 98.8f;
    value31 = 1.5f;
    value33 = 4.0f;
    value48 = 1.0f;

    // Team and track come from the Team and Circuit enums. getTeamId() and getTrackId() read
    // them back by rounding, and value61, the circuit length, is also sent as track size by
    // toRecord.
    value59 = Team.MARUSSIA.getId();
    value68 = Circuit.Brazil.getId();
    // Index 61 also feeds the wear figure in populateTables, value36 × value61 + value02.
    value61 = Circuit.Brazil.getLength();
  }

  /**
   * Returns the values as a byte array.
   *
   * @return a byte array
   */
  public final byte[] toBytes() {
    // The buffer size comes from getLength, the same 280 the byte constructor checks, so output
    // from here passes that check.
    final  byte[] byteBuffer = new byte[getLength()];
    // Marks where the next four bytes land; it has to advance by exactly four after each copy to
    // keep slot n at offset 4n.
    int index = 0;

    // System.arraycopy takes four bytes from the start of the encoded float and throws
    // IndexOutOfBoundsException if Bytes.floatToBytes returns fewer.
    System.arraycopy(Bytes.floatToBytes(value00), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value01), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value02), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value03), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value04), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value05), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value06), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value07), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value08), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value09), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value10), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value11), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value12), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value13), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value14), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value15), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value16), 0, byteBuffer, index, 4);
    index += 4;
    // Wheel groups are written in the same rear left, rear right, front left, front right order
    // the constructor reads, so a round trip keeps each value on its wheel.
    System.arraycopy(Bytes.floatToBytes(wheelValuesA[Wheel.REAR_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesA[Wheel.REAR_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesA[Wheel.FRONT_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesA[Wheel.FRONT_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesB[Wheel.REAR_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesB[Wheel.REAR_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesB[Wheel.FRONT_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesB[Wheel.FRONT_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesC[Wheel.REAR_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesC[Wheel.REAR_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesC[Wheel.FRONT_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesC[Wheel.FRONT_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value29), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value30), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value31), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value32), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value33), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value34), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value35), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value36), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value37), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value38), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value39), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value40), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value41), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value42), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value43), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value44), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value45), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value46), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value47), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value48), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value49), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value50), 0, byteBuffer, index, 4);
    index += 4;
    // The fourth wheel group starts at offset 204, right after index 50.
    System.arraycopy(Bytes.floatToBytes(wheelValuesD[Wheel.REAR_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesD[Wheel.REAR_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesD[Wheel.FRONT_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesD[Wheel.FRONT_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesE[Wheel.REAR_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesE[Wheel.REAR_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesE[Wheel.FRONT_LEFT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(wheelValuesE[Wheel.FRONT_RIGHT.getIndex()]), 0, byteBuffer, index, 4);
    index += 4;
    // Index 59 starts the trailing single slots at offset 236.
    System.arraycopy(Bytes.floatToBytes(value59), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value60), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value61), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value62), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value63), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value64), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value65), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value66), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value67), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value68), 0, byteBuffer, index, 4);
    index += 4;
    System.arraycopy(Bytes.floatToBytes(value69), 0, byteBuffer, index, 4);
    index += 4;





    // After the last copy the cursor is 280, so every byte of the buffer has been written.
    return byteBuffer;
  }

  /**
   * Returns the values in an array.
   *
   * @return the values as a table
   */
  public final float[] toFloats() {
    // Seventy entries match the seventy four-byte slots, so floats[n] holds the slot stored at
    // byte offset 4n; for example floats[59] is the slot getTeamId reads.
    final float[] floats = new float[70];
    int index = 0;
    floats[index] = value00;
    index++;
    floats[index] = value01;
    index++;
    floats[index] = value02;
    index++;
    floats[index] = value03;
    index++;
    floats[index] = value04;
    index++;
    floats[index] = value05;
    index++;
    floats[index] = value06;
    index++;
    floats[index] = value07;
    index++;
    floats[index] = value08;
    index++;
    floats[index] = value09;
    index++;
    floats[index] = value10;
    index++;
    floats[index] = value11;
    index++;
    floats[index] = value12;
    index++;
    floats[index] = value13;
    index++;
    floats[index] = value14;
    index++;
    floats[index] = value15;
    index++;
    floats[index] = value16;
    index++;
    // The wheel groups keep the byte layout's order, so floats[17] is the first group's rear-left
    // entry.
    floats[index] = wheelValuesA[Wheel.REAR_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesA[Wheel.REAR_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesA[Wheel.FRONT_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesA[Wheel.FRONT_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesB[Wheel.REAR_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesB[Wheel.REAR_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesB[Wheel.FRONT_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesB[Wheel.FRONT_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesC[Wheel.REAR_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesC[Wheel.REAR_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesC[Wheel.FRONT_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesC[Wheel.FRONT_RIGHT.getIndex()];
    index++;
    floats[index] = value29;
    index++;
    floats[index] = value30;
    index++;
    floats[index] = value31;
    index++;
    floats[index] = value32;
    index++;
    floats[index] = value33;
    index++;
    floats[index] = value34;
    index++;
    floats[index] = value35;
    index++;
    floats[index] = value36;
    index++;
    floats[index] = value37;
    index++;
    floats[index] = value38;
    index++;
    floats[index] = value39;
    index++;
    floats[index] = value40;
    index++;
    floats[index] = value41;
    index++;
    floats[index] = value42;
    index++;
    floats[index] = value43;
    index++;
    floats[index] = value44;
    index++;
    floats[index] = value45;
    index++;
    floats[index] = value46;
    index++;
    floats[index] = value47;
    index++;
    floats[index] = value48;
    index++;
    floats[index] = value49;
    index++;
    floats[index] = value50;
    index++;
    floats[index] = wheelValuesD[Wheel.REAR_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesD[Wheel.REAR_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesD[Wheel.FRONT_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesD[Wheel.FRONT_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesE[Wheel.REAR_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesE[Wheel.REAR_RIGHT.getIndex()];
    index++;
    floats[index] = wheelValuesE[Wheel.FRONT_LEFT.getIndex()];
    index++;
    floats[index] = wheelValuesE[Wheel.FRONT_RIGHT.getIndex()];
    index++;
    floats[index] = value59;
    index++;
    floats[index] = value60;
    index++;
    floats[index] = value61;
    index++;
    floats[index] = value62;
    index++;
    floats[index] = value63;
    index++;
    floats[index] = value64;
    index++;
    floats[index] = value65;
    index++;
    floats[index] = value66;
    index++;
    floats[index] = value67;
    index++;
    floats[index] = value68;
    index++;
    floats[index] = value69;
    index++;



    return floats;
  }


  /**
   * Populates the tables.
   */
  public final void populateTables() {
    // Each of the three loops covers slots 0 up to the feed's car slot count minus one; a rate of zero
    // or less writes nothing. Every slot receives the same values from this one record.
    for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {

      // Each slot has its own try, so an exception on one slot is logged through
      // Telemetry.logException and the loop moves on to the next slot.
      try {
        // Indices 4, 5 and 6 written here are the same slots toRecord sends as PosX, PosY and
        // PosZ.
        RaceStore.setAiPace(i, value04);
        RaceStore.setAiSpeed(i, value05);
        RaceStore.setAiGap(i, value06);
        RaceStore.setAiDistance(i, value62);
        // Index 1 is sent here as the AI best time and by toRecord as lap time; the last time is
        // always -1.0 rather than a record value.
        RaceStore.setAiBest(i, value01);
        RaceStore.setAiLast(i, -1.0d);
        // Indices 49 and 50 here are the slots toRecord sends as sector 1 and sector 2 times.
        RaceStore.setAiSector(i, value49);
        RaceStore.setAiFuel(i, value50);
        RaceStore.setAiTyre(i, value02);
        // Worked example: with value36 = 2, value61 = 5000 and value02 = 1200 the wear is 2 × 5000
        // + 1200 = 11200. After resetToDefaults it is 36 × the Brazil length + 2.0, since indices
        // 36 and 2 keep their index defaults.
        RaceStore.setAiWear(i, value36 * value61 + value02);
        RaceStore.setCarStatusC(i, WeatherSample.roundToInt(value59));
        RaceStore.setAiRacePosition(i, WeatherSample.roundToInt(value39));
        // Same lap rule as toRecord: the converted index 36 plus one, so a converted value of 2
        // gives lap 3.
        RaceStore.setAiLap(i, WeatherSample.roundToInt(value36) + 1);
        // These ids are constants, not record values: compound F1_OLD, stint 0, wear value 0,
        // driver id 1 and the valid-lap flag as tyre id.
        RaceStore.setAiSectorIndex(i, TyreCompound.F1_OLD.getId());
        RaceStore.setAiStint(i, 0);
        // Index 48 is also what toRecord sends as the sector number.
        RaceStore.setAiPit(i, WeatherSample.roundToInt(value48));
        RaceStore.setAiTyreId(i, TelemetryPacket.VALID_LAP_FLAG);
        RaceStore.setAiWearValue(i, 0);
        RaceStore.setAiDriverId(i, 1);

        // Runs after all setters for the slot; if any setter above throws, this call is skipped
        // for that slot.
        RaceStore.cacheAiSlot(1, i);

      } catch (Exception e) {
        Telemetry.logException(e);
      }
    }

    // minimal car status for every slot
    for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
      // This loop reports failures by printing the stack trace to standard output instead of
      // through Telemetry.logException, and again continues with the next slot.
      try {
        // The driver id is read back from RaceStore, not taken from this record.
        RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
        // The pit, time and W, X and Y status values are constants, identical for every slot.
        RaceStore.setCarStatusPitAt(i, 42);
        RaceStore.setCarStatusMillis(i, 2016L);
        RaceStore.setCarStatusW(i, 0);
        RaceStore.setCarStatusX(i, 2);
        RaceStore.setCarStatusY(i, 2);
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }
    }

    // The third loop fills the driver entries and runs only after the first two loops have covered
    // every slot.
    for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {

      try {
        // Converted once per slot; the car-name line below converts index 59 again and yields the
        // same id.
        final int teamId = WeatherSample.roundToInt(value59);

        RaceStore.setDriverClass(i, "F1 2016");
        // An exception from Team.fromId or getName is caught below, and the remaining driver
        // fields and buildDriverInfo are skipped for that slot.
        RaceStore.setDriverTeam(i, Team.fromId(teamId).getName());
        RaceStore.setDriverCarName(i, Team.fromId(WeatherSample.roundToInt(value59)).getShortName());
        RaceStore.setDriverName(i, "Player");
        // The upper-case name comes from AppSettings.getPlayerTla, not from the record.
        RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());

        // Called only after all five driver fields of the slot are set, and skipped for a slot
        // whose setters threw.
        RaceStore.buildDriverInfo(1, i);

      } catch (Exception e) {
        Telemetry.logException(e);
      }
    }
  }

  /**
   * Returns the length of an instance in bytes.
   *
   * @return the length of an instance in bytes
   */
  public static final int getLength() {
    // Seventy four-byte slots give 280 bytes; the byte constructor checks against this and toBytes
    // sizes its buffer with it, which keeps the two consistent with each other.
    return 280;
  }

  /**
   * Returns the number of created car setups.
   *
   * @return the number of created car setups
   */
  public static final long getInstanceCount() {
    // Counts constructions across both constructors; the next instance created receives this value
    // as its number.
    return instanceCount;
  }

  /**
   * Returns the instance number.
   *
   * @return the instance number
   */
  public final long getInstanceNumber() {
    // Zero-based, so the first CarSetup built gets 0.
    return instanceNumber;
  }

  /**
   * Returns the instance number.
   *
   * @return the instance number
   */
  public final long getCreationOrder() {
    // Returns the same field as getInstanceNumber.
    return instanceNumber;
  }

  /**
   * Builds a fresh TelemetryPacket from the record. Slots pass straight through, or through
   * WeatherSample.roundToInt where the packet takes an integer; suspension acceleration, engine
   * temperature, weather, vertical g-force and all tyre pressure, temperature, wear and damage
   * values are fixed at zero whatever the record holds.
   */
  public final TelemetryPacket toRecord() {
    final TelemetryPacket packet = new TelemetryPacket();

    // All setters share one try, so the first exception skips every later setter and the method
    // still returns the partly filled packet; the stack trace is printed only when
    // Telemetry.isDebugMode() is true.
    try {
      packet.setLapTime(value01);
      packet.setSector1Time(value49);
      packet.setSector2Time(value50);
      packet.setLapDistance(value02);

      packet.setDistance(value03);

      // Lap is the converted index 36 plus one, the same rule as in populateTables; a converted
      // value of 0 gives lap 1.
      packet.setLap(WeatherSample.roundToInt(value36) + 1);
      packet.setSpeed(value07);
      // Index 37 is sent as engine revs, while indices 63 and 64 become the max and min revs
      // further down.
      packet.setEngineRevs(value37);
      packet.setThrottle(value29);
      packet.setBrake(value31);
      packet.setSteer(value30);
      packet.setHandbrake(value32);
      packet.setGear(WeatherSample.roundToInt(value33));
      packet.setGForceLat(value34);
      packet.setGForceLong(value35);
      packet.setGForceVert(0.0d);
      packet.setPosX(value04);
      packet.setPosY(value05);
      packet.setPosZ(value06);
      // DRS state, DRS availability, pits flag, race position, sector, total laps, max gears,
      // event and current flag all pass through roundToInt; the float slots around them pass
      // unchanged.
      packet.setDrs(WeatherSample.roundToInt(value42));
      packet.setCanUseDrs(WeatherSample.roundToInt(value67));
      packet.setKersLevel(value40);
      packet.setInPits(WeatherSample.roundToInt(value47));
      packet.setRacePosition(WeatherSample.roundToInt(value39));
      packet.setSector(WeatherSample.roundToInt(value48));
      packet.setTotalLaps(WeatherSample.roundToInt(value60));
      // Index 61 also feeds the wear product in populateTables.
      packet.setTrackLength(value61);
      packet.setLastLapTime(value62);
      packet.setFuelRemaining(value45);
      packet.setFuelAtStart(value46);
      packet.setMaxRevs(value63);
      packet.setMinRevs(value64);
      packet.setMaxGears(WeatherSample.roundToInt(value65));
      packet.setEvent(WeatherSample.roundToInt(value66));
      packet.setWeather(0);
      // Team and track id use the same conversion as getTeamId and getTrackId, so the packet
      // agrees with those getters.
      packet.setTeam(WeatherSample.roundToInt(value59));
      packet.setTrackId(WeatherSample.roundToInt(value68));
      packet.setCurrentFlag(WeatherSample.roundToInt(value69));


      // The lap is always marked with VALID_LAP_FLAG, the same constant populateTables stores as
      // the AI tyre id.
      packet.setCurrentLapInvalid(TelemetryPacket.VALID_LAP_FLAG);

      // The private getters look up each corner at the array position Wheel.getIndex gives for
      // that wheel, the same position the byte constructor filled.
      packet.setSuspPosRearLeft(getWheelValueA(Wheel.REAR_LEFT));
      packet.setSuspPosRearRight(getWheelValueA(Wheel.REAR_RIGHT));
      packet.setSuspPosFrontLeft(getWheelValueA(Wheel.FRONT_LEFT));
      packet.setSuspPosFrontRight(getWheelValueA(Wheel.FRONT_RIGHT));

      packet.setSuspVelRearLeft(getWheelValueB(Wheel.REAR_LEFT));
      packet.setSuspVelRearRight(getWheelValueB(Wheel.REAR_RIGHT));
      packet.setSuspVelFrontLeft(getWheelValueB(Wheel.FRONT_LEFT));
      packet.setSuspVelFrontRight(getWheelValueB(Wheel.FRONT_RIGHT));

      packet.setSuspAccRearLeft(0.0d);
      packet.setSuspAccRearRight(0.0d);
      packet.setSuspAccFrontLeft(0.0d);
      packet.setSuspAccFrontRight(0.0d);

      packet.setWheelSpeedRearLeft(getWheelValueC(Wheel.REAR_LEFT));
      packet.setWheelSpeedRearRight(getWheelValueC(Wheel.REAR_RIGHT));
      packet.setWheelSpeedFrontLeft(getWheelValueC(Wheel.FRONT_LEFT));
      packet.setWheelSpeedFrontRight(getWheelValueC(Wheel.FRONT_RIGHT));

      packet.setEngineTemp(0.f);

      // Brake temperatures come from the fourth wheel group; the fifth group is not copied into
      // the packet.
      packet.setBrakeTempRearLeft(getWheelValueD(Wheel.REAR_LEFT));
      packet.setBrakeTempRearRight(getWheelValueD(Wheel.REAR_RIGHT));
      packet.setBrakeTempFrontLeft(getWheelValueD(Wheel.FRONT_LEFT));
      packet.setBrakeTempFrontRight(getWheelValueD(Wheel.FRONT_RIGHT));

      packet.setTyrePressureRearLeft(0.f);

      packet.setTyrePressureRearRight(0.f);
      packet.setTyrePressureFrontLeft(0.f);
      packet.setTyrePressureFrontRight(0.f);

      packet.setTyreTempRearLeft(0.f);
      packet.setTyreTempRearRight(0.f);
      packet.setTyreTempFrontLeft(0.f);
      packet.setTyreTempFrontRight(0.f);
      packet.setTyreWearRearLeft(0.f);
      packet.setTyreWearRearRight(0.f);
      packet.setTyreWearFrontLeft(0.f);
      packet.setTyreWearFrontRight(0.f);

      // The packet always reports fuel mix 1.
      packet.setFuelMixMode(1);

      packet.setTyreDamageRearLeft(0.f);
      packet.setTyreDamageRearRight(0.f);
      packet.setTyreDamageFrontLeft(0.f);
      packet.setTyreDamageFrontRight(0.f);

    } catch (Exception any) {
      if (Telemetry.isDebugMode()) any.printStackTrace(System.out);
    }


    // Returned whether or not the try finished; fields after a failing setter keep whatever a new
    // TelemetryPacket starts with.
    return packet;
  }

}
