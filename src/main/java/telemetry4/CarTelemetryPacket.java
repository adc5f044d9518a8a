/*
 * Holds one car-telemetry packet: a header, one CarSetup3 per car slot and four trailing player
 * fields. It converts between a fixed 1307-byte form, a 674-entry string form and a set of default
 * values. The byte and string constructors read fields in the same order that toBytes and
 * toStrings write them, each moving a running offset forward. A field that is added or moved must
 * therefore change in all four places together. Every per-car loop is bounded by
 * FeedSettings.getF12020CarSlots(), not by the array length, and decodeButtons turns the flags
 * value into the ButtonFlag entries it contains.
 */
package telemetry4;

import codec.Bytes;
import packet.ButtonFlag;
import telemetry.FeedSettings;
import telemetry8.Telemetry;
import java.util.Arrays;

/**
 * This packet details telemetry for all the cars in the race.
 * Size: 1307 bytes
 */
public final class CarTelemetryPacket {
  /**
   * Counts constructions across all instances; each constructor adds one, while reset does not.
   */
  private static long instanceCount = 0;
  private PacketHeader header;
  /**
   * Always 22 slots, but every loop runs to FeedSettings.getF12020CarSlots(), so that rate must
   * not exceed 22.
   */
  private final CarSetup3[] carData = new CarSetup3[22];             //carData[22] - array of different cars
  /**
   * Scratch array for toBytes; after a call it still holds the flags bytes, the last value written
   * through it.
   */
  private byte[] buffer;
  /**
   * Scratch array for toStrings; after a call it still holds the strings of the last car written.
   */
  private String[] stringBuffer;
    private int flags; // Bit flags specifying which buttons are being pressed
    private int mfdPanelIndex; // Index of MFD panel open
    private int mfdPanelIndexSecondaryPlayer; // See above
    int suggestedGear; // Suggested gear for the player

  /**
   * Fills only the first getF12020CarSlots() entries; any slot beyond that count stays null, and
   * getCarData returns null for it.
   */
  public CarTelemetryPacket() {
    header = new PacketHeader();
    header.setPacketId(PacketType.CarTelemetry);
    for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
      carData[i] = new CarSetup3();
    }
    instanceCount++;
  }

  public CarTelemetryPacket(byte[] bytes) {
    // The length is fixed: 24 header bytes + 22 cars × 58 bytes + 4 flag bytes + 3 single bytes =
    // 1307, which holds only when the slot count is 22. When the array is long enough, the message
    // names the packet type using the byte at offset 5.
    if (bytes.length != 1307) {
      throw new IllegalArgumentException("bytes[] for "+this.getClass()+" should be 1307 long, was " + bytes.length+" type "+(bytes.length > 5 ? PacketType.fromCode(bytes[5]) : "unknown"));
    }
    instanceCount++;
    int b0 = 0; //bytes[] indexer

    header = new PacketHeader(Arrays.copyOfRange(bytes, b0, b0 += 24));
    for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
      final CarSetup3 m = new CarSetup3(Arrays.copyOfRange(bytes, b0, b0 += 58));
      carData[i] = m;
    }
    flags = Bytes.bytesToInt(bytes[b0++], bytes[b0++], bytes[b0++], bytes[b0++]);
    mfdPanelIndex = Byte.toUnsignedInt(bytes[b0++]);
    mfdPanelIndexSecondaryPlayer = Byte.toUnsignedInt(bytes[b0++]);
    // A signed cast, unlike the two unsigned reads above, so a byte of 0xFF gives -1 rather than
    // 255.
    suggestedGear = (int) bytes[b0];
  }

  public CarTelemetryPacket(String[] strings) {
    // 10 header strings + 22 cars × 30 strings + 4 trailing fields = 674.
    if (strings.length != 674) {
      throw new IllegalArgumentException("String[] for "+this.getClass()+" should be 674 long, was " + strings.length);
    }
    instanceCount++;
    int s0 = 0; //strings[] indexer
    header = new PacketHeader(Arrays.copyOfRange(strings, s0, s0 += 10));
    for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
      final CarSetup3 m = new CarSetup3(Arrays.copyOfRange(strings,s0, s0 += 30));
      carData[i] = m;
    }
    // Each trailing field is parsed as a decimal int; a non-numeric entry throws
    // NumberFormatException.
    flags = Integer.parseInt(strings[s0++]);
    mfdPanelIndex = Integer.parseInt(strings[s0++]);
    mfdPanelIndexSecondaryPlayer = Integer.parseInt(strings[s0++]);
    suggestedGear = Integer.parseInt(strings[s0]);
  }

  public final void reset() {
    header = new PacketHeader();
    header.resetToDefaults();
    header.setPacketId(PacketType.CarTelemetry);
    // Replaces every car object instead of editing it in place, so references taken earlier from
    // getCarData keep their old values.
    for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
      CarSetup3 m = new CarSetup3();
      m.resetDefaults();
      carData[i] = m;
    }
    // Sets flags to bit value 4 only; earlier bits are cleared.
    flags = 4;
    mfdPanelIndex = 2;
    mfdPanelIndexSecondaryPlayer = 3;
    suggestedGear = 4;

  }

  public final byte[] toBytes() {
    byte[] out = new byte[1307];
    byte[] temp = header.toBytes();
    header.toBytes();
    int b0 = 0;
    // The expression b0 += 24 is evaluated as the length argument, so exactly 24 header bytes are
    // copied and b0 ends at 24.
    System.arraycopy(temp, 0, out, b0, b0 += 24);
    header.toBytes();
    for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
      buffer = getCarData(i).toBytes();
      // Each car is placed at the running offset, and the offset grows by that car's own output
      // length, so the layout follows what CarSetup3.toBytes returns.
      System.arraycopy(buffer, 0, out, b0, buffer.length);
      b0 += buffer.length;
    }
    buffer = Bytes.intToBytes(flags);
    System.arraycopy(buffer, 0, out, b0,  buffer.length);
    b0 += buffer.length;
    // The casts keep only the low 8 bits, so values above 255 wrap.
    out[b0++] = (byte) mfdPanelIndex;
    out[b0++] = (byte) mfdPanelIndexSecondaryPlayer;
    out[b0] = (byte) suggestedGear;

    return out;
  }

  public final String[] toStrings() {
    String[] out = new String[674];
    int s0 = 0; //indexer
    // Here s0 += 10 serves as the copy length, so exactly the first 10 header strings are taken
    // and s0 ends at 10.
    System.arraycopy(header.toStrings(), 0,out, s0, s0 += 10);
    for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
      stringBuffer  = this.getCarData(i).toStrings();
      System.arraycopy(stringBuffer, 0, out, s0, stringBuffer.length);
      s0 += stringBuffer.length;
    }
    out[s0++] = Integer.toString(flags);
    out[s0++] = Integer.toString(mfdPanelIndex);
    out[s0++] = Integer.toString(mfdPanelIndexSecondaryPlayer);
    out[s0] = Integer.toString(suggestedGear);

    return out;
  }

  public final CarSetup3 getCarData(final int i) {
    // The bound is the array length 22, not the configured slot count. Outside it, debug mode
    // throws and otherwise null is returned, so callers must handle null.
    if (i < 0 || i >= carData.length) {
      if (Telemetry.isDebugMode()) {
        throw new IllegalArgumentException("Wrong index " + i + " for carTelemetryData.");
      }
      else {
        return null;
      }
    }
    return carData[i];
  }

  public final int getFlags() {
    return flags;
  }

  /**
   * Tests each mask in a fixed order and requires every bit of that mask to be set. Matches are
   * collected in that order and then trimmed to the number found. For example, a flag containing
   * the CROSS_OR_A and D_PAD_UP masks gives [CROSS_OR_A, D_PAD_UP]. The 15 slots match the 15
   * checks, so the index cannot run past the array.
   */
  public static ButtonFlag[] decodeButtons(int flag) {
    ButtonFlag[] out = new ButtonFlag[15];
    int i = 0;
    if ((flag & ButtonFlag.CROSS_OR_A.mask) == ButtonFlag.CROSS_OR_A.mask) {
      out[i++] = ButtonFlag.CROSS_OR_A;
    }
    if ((flag & ButtonFlag.TRIANGLE_OR_Y.mask) == ButtonFlag.TRIANGLE_OR_Y.mask) {
      out[i++] = ButtonFlag.TRIANGLE_OR_Y;
    }
    if ((flag & ButtonFlag.CIRCLE_OR_B.mask) == ButtonFlag.CIRCLE_OR_B.mask) {
      out[i++] = ButtonFlag.CIRCLE_OR_B;
    }
    if ((flag & ButtonFlag.SQUARE_OR_X.mask) == ButtonFlag.SQUARE_OR_X.mask) {
      out[i++] = ButtonFlag.SQUARE_OR_X;
    }

    if ((flag & ButtonFlag.D_PAD_LEFT.mask) == ButtonFlag.D_PAD_LEFT.mask) {
      out[i++] = ButtonFlag.D_PAD_LEFT;
    }
    if ((flag & ButtonFlag.D_PAD_RIGHT.mask) == ButtonFlag.D_PAD_RIGHT.mask) {
      out[i++] = ButtonFlag.D_PAD_RIGHT;
    }
    if ((flag & ButtonFlag.D_PAD_UP.mask) == ButtonFlag.D_PAD_UP.mask) {
      out[i++] = ButtonFlag.D_PAD_UP;
    }
    if ((flag & ButtonFlag.D_PAD_DOWN.mask) == ButtonFlag.D_PAD_DOWN.mask) {
      out[i++] = ButtonFlag.D_PAD_DOWN;
    }

    if ((flag & ButtonFlag.OPTIONS_OR_MENU.mask) == ButtonFlag.OPTIONS_OR_MENU.mask) {
      out[i++] = ButtonFlag.OPTIONS_OR_MENU;
    }
    if ((flag & ButtonFlag.L1_OR_LB.mask) == ButtonFlag.L1_OR_LB.mask) {
      out[i++] = ButtonFlag.L1_OR_LB;
    }
    if ((flag & ButtonFlag.R1_OR_RB.mask) == ButtonFlag.R1_OR_RB.mask) {
      out[i++] = ButtonFlag.R1_OR_RB;
    }
    if ((flag & ButtonFlag.L2_OR_LT.mask) == ButtonFlag.L2_OR_LT.mask) {
      out[i++] = ButtonFlag.L2_OR_LT;
    }

    if ((flag & ButtonFlag.R2_OR_RT.mask) == ButtonFlag.R2_OR_RT.mask) {
      out[i++] = ButtonFlag.R2_OR_RT;
    }
    if ((flag & ButtonFlag.LEFT_STICK_CLICK.mask) == ButtonFlag.LEFT_STICK_CLICK.mask) {
      out[i++] = ButtonFlag.LEFT_STICK_CLICK;
    }
    if ((flag & ButtonFlag.RIGHT_STICK_CLICK.mask) == ButtonFlag.RIGHT_STICK_CLICK.mask) {
      out[i++] = ButtonFlag.RIGHT_STICK_CLICK;
    }

    if (i > 0) {
      return Arrays.copyOfRange(out, 0, i);  //clean trailing nulls
    }
    else {
      // No match gives a one-element array holding NONE, never an empty array.
      return new ButtonFlag[]{ButtonFlag.NONE};
    }
  }

  public static final long getInstanceCount() {
    return instanceCount;
  }

}
