/*
 * Holds one event packet: a header, a four-character event code and the payload fields for that
 * EventCode. It converts between bytes, strings and a readable description. The code chosen in
 * either constructor drives a switch that decides which payload fields are read, and fields an
 * event does not use keep -1. toBytes and toStrings size their output from the EventCode entry and
 * write fields in the same order the constructors read them. Building from bytes, and reset, also
 * change shared mode state in TelemetryBuilder, so decoding an event has effects outside this
 * object.
 */
package telemetry4;

import codec.Bytes;
import codec.TimingFormat;
import telemetry.RaceStore;
import telemetry8.Telemetry;
import java.util.Arrays;

public final class EventPacket {
  /**
   * Counts constructions across all instances; reset does not add to it.
   */
  private static long instanceCount = 0;

  private PacketHeader header;
  /**
   * Kept in step with eventType: every place that sets one of them also sets the other.
   */
  private String code;
  private EventCode eventType;
// PENALTY
  private int penaltyType = -1;
  private int infringementType = -1;

  /**
   * Stays -1 when the event carries no vehicle, and getVehicleIndex then returns -1.
   */
  private int vehicleIndex = -1;
  private int otherVehicleIndex = -1;

  private int timeGained = -1;
  private int lapNumber = -1;
  private int placesGained = -1;
//FTLP
  private float lapTime = -1;
//SPTP
  private float speedTrap = -1;

  public EventPacket() {
    header = new PacketHeader();
    header.setPacketId(PacketType.Event);
    code = EventCode.NTST.getCode();
    eventType = EventCode.NTST;
    instanceCount++;
  }

  public EventPacket(byte[] bytes) {
    int b0 = 0;
    header = new PacketHeader(Arrays.copyOfRange(bytes, b0, b0 += 24));
    // The four code bytes are decoded with the platform default charset and passed to
    // EventCode.valueOf, which throws IllegalArgumentException for any text that is not an enum
    // constant name.
    code = new String(Arrays.copyOfRange(bytes, b0, b0 += 4));
    eventType = EventCode.valueOf(code);
    // SSTA, SEND, DRSE and DRSD read no payload here and instead update the shared mode in
    // TelemetryBuilder; the other codes read their payload starting at offset 28.
    switch (eventType) {
      case SSTA:
        TelemetryBuilder.setCurrentMode(EventCode.SSTA);
        break;
      case SEND:
        TelemetryBuilder.setCurrentMode(EventCode.SEND);
        break;

      case FTLP:
        vehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        // The lap time is four bytes read as a little-endian float, so an FTLP payload is 1 + 4 =
        // 5 bytes, the length its EventCode entry adds.
        lapTime = Bytes.littleEndianBytesToFloat(bytes[b0++], bytes[b0++], bytes[b0++], bytes[b0++]);
        break;
      case RTMT:
        vehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        break;
      case DRSE:
        TelemetryBuilder.setModeDrsEnabled();
        break;
      case DRSD:
        TelemetryBuilder.setModeDrs();
        break;
      case TMPT:
        vehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        break;
      case CHQF:
        break;
      case RCWN:
        vehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        break;
      case PENA:
        // PENA reads seven unsigned single bytes in a fixed order, each giving a value from 0 to
        // 255.
        penaltyType = Byte.toUnsignedInt(bytes[b0++]);
        infringementType = Byte.toUnsignedInt(bytes[b0++]);
        vehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        otherVehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        timeGained       =  Byte.toUnsignedInt(bytes[b0++]);
        lapNumber        =  Byte.toUnsignedInt(bytes[b0++]);
        placesGained     =  Byte.toUnsignedInt(bytes[b0++]);
        break;
      case SPTP:
        vehicleIndex = Byte.toUnsignedInt(bytes[b0++]);
        speedTrap    = Bytes.littleEndianBytesToFloat(bytes[b0++],bytes[b0++],bytes[b0++],bytes[b0++]);
        break;
      // NTST has no case of its own in this switch, so an NTST code reaches this branch and is
      // logged.
      default:
        Telemetry.logMissingEnumIdFloat("Not checking for Event " + code,"laptime "+lapTime+" and driver ", vehicleIndex);
        break;
    }
    instanceCount++;
  }

  public EventPacket(String[] strings) {
    int s0 = 0;
    // The header takes the first 10 strings, and the code is the eleventh.
    header = new PacketHeader(Arrays.copyOfRange(strings, s0, s0 += 10));
    code = strings[s0++];
    eventType = EventCode.valueOf(code);
    // Unlike the byte constructor, no case here changes TelemetryBuilder's mode.
    switch (eventType) {
      case NTST:
        break;
      case SSTA:
        break;
      case SEND:
        break;

      case FTLP:
        vehicleIndex = Integer.parseInt(strings[s0++]);
        lapTime = Float.parseFloat(strings[s0++]);
        break;
      case RTMT:
        vehicleIndex = Integer.parseInt(strings[s0++]);
        break;
      case DRSE:
        break;
      case DRSD:
        break;
      case TMPT:
        vehicleIndex = Integer.parseInt(strings[s0++]);
        break;
      case CHQF:
        break;
      case RCWN:
        vehicleIndex = Integer.parseInt(strings[s0++]);
        break;
      case PENA:
        penaltyType = Integer.parseInt(strings[s0++]);
        infringementType = Integer.parseInt(strings[s0++]);
        vehicleIndex = Integer.parseInt(strings[s0++]);
        otherVehicleIndex = Integer.parseInt(strings[s0++]);
        timeGained       =  Integer.parseInt(strings[s0++]);
        lapNumber        =  Integer.parseInt(strings[s0++]);
        // The final read of each case does not advance s0, since nothing follows it.
        placesGained     =  Integer.parseInt(strings[s0]);
        break;
      case SPTP:
        vehicleIndex = Integer.parseInt(strings[s0++]);
        speedTrap    = Float.parseFloat(strings[s0]);
        break;
      default:

    }

    instanceCount++;
  }

  public final byte[] toBytes() {
    // The size comes from the EventCode entry: 24 header bytes + 4 code bytes + payload, for
    // example 24 + 4 + 7 = 35 for PENA.
    byte[] out = new byte[eventType.getPacketSize()];
    byte[] temp = null;
    System.arraycopy(header.toBytes(), 0, out, 0, 24);
    int b0 = 24;
    // The code is encoded with the platform default charset and copied at its encoded length,
    // which moves b0 past it.
    temp = code.getBytes();
    System.arraycopy(temp, 0, out, b0, temp.length);
    b0 += temp.length;
    switch (eventType) {
      case NTST: break;
      case SSTA: break;
      case SEND: break;

      case FTLP:
      out[b0++] = (byte) vehicleIndex;
      temp = Bytes.floatToBytes(lapTime);
      System.arraycopy(temp, 0, out, b0, 4);
        break;
      case RTMT:
      out[b0] = (byte) vehicleIndex;
        break;
      case DRSE: break;
      case DRSD: break;
      case TMPT:
      out[b0] = (byte) vehicleIndex;
        break;
      case CHQF: break;
      case RCWN:
      out[b0] = (byte) vehicleIndex;
        break;
      case PENA:
        out[b0++] = (byte) penaltyType;
        out[b0++] = (byte) infringementType;
        out[b0++] = (byte) vehicleIndex;
        out[b0++] = (byte) otherVehicleIndex;
        out[b0++] = (byte) timeGained;
        out[b0++] = (byte) lapNumber;
        out[b0] = (byte) placesGained;
        break;
      case SPTP:
        out[b0++] = (byte) vehicleIndex;
        temp = Bytes.floatToBytes(speedTrap);
        System.arraycopy(temp, 0, out, b0, 4);
        break;
      default:
        break;

    }
    return out;
  }

  public final String describe() {
    return describe(false);
  }

  /**
   * Events that name a vehicle append driver names from RaceStore; every other code returns only
   * the EventCode description.
   */
  public final String describe(boolean multiline) {
    switch (eventType) {
      case FTLP:
       return eventType.getDescription()+" : "+RaceStore.getDriverName(vehicleIndex)+" - "+TimingFormat.formatClock(lapTime);
      case RTMT: return eventType.getDescription()+" : "+RaceStore.getDriverName(vehicleIndex);
      case TMPT: return eventType.getDescription()+" : "+RaceStore.getDriverName(vehicleIndex);
      case RCWN: return eventType.getDescription()+" : "+RaceStore.getDriverName(vehicleIndex);
      case PENA:
        // A name of "???" (any case) for the other vehicle drops the "vs." part. With multiline,
        // newlines replace the " : " and " | " separators, so a penalty prints as three lines:
        // penalty label, track-line label, then driver.
        if (RaceStore.getDriverName(otherVehicleIndex).equalsIgnoreCase("???")) {
          return PenaltyType.fromCode(penaltyType).getLabel()+ (multiline ? "\n" :" : ")+
                  TrackLine.fromCode(infringementType).getLabel()+(multiline ? "\n" :" | ")+
                  RaceStore.getDriverName(vehicleIndex);
        }
        else {
          return PenaltyType.fromCode(penaltyType).getLabel()+ (multiline ? "\n" :" : ")+
                  TrackLine.fromCode(infringementType).getLabel()+(multiline ? "\n" :" | ")+
                  RaceStore.getDriverName(vehicleIndex)+" vs. "+RaceStore.getDriverName(otherVehicleIndex);
        }
      case SPTP:
        return eventType.getDescription()+" : "+RaceStore.getDriverName(vehicleIndex)+" - "+ TimingFormat.formatFloatHalfUp(speedTrap,1,5);
      default:
        return eventType.getDescription();
    }
  }

  public final String[] toStrings() {
    // These two slots are what comes back when eventType is null, because getFieldCount then
    // throws before out is resized, and the catch fills them with NO and DATA.
    String[] out = new String[2];
    try {
      // Sized as 11 plus the event's payload fields (10 header strings and the code come first),
      // for example 11 + 7 = 18 for PENA.
      out = new String[eventType.getFieldCount()];
      int s0 = 0;
      // A null header throws here after resizing, so the catch sets only the first two entries of
      // the larger array and the rest stay null.
      System.arraycopy(header.toStrings(), 0, out, s0, s0 += 10);
      out[s0++] = eventType.getCode();
      switch (eventType) {
        case NTST:
          break;
        case SSTA:
          break;
        case SEND:
          break;

        case FTLP:
          out[s0++] = Integer.toString(vehicleIndex);
          out[s0] = Float.toString(lapTime);
          break;
        case RTMT:
          out[s0] = Integer.toString(vehicleIndex);
          break;
        case DRSE:
          break;
        case DRSD:
          break;
        case TMPT:
          out[s0] = Integer.toString(vehicleIndex);
          break;
        case CHQF:
          break;
        case RCWN:
          out[s0] = Integer.toString(vehicleIndex);
          break;
        case PENA:
          out[s0++] = Integer.toString(penaltyType);
          out[s0++] = Integer.toString(infringementType);
          out[s0++] = Integer.toString(vehicleIndex);
          out[s0++] = Integer.toString(otherVehicleIndex);
          out[s0++] = Integer.toString(timeGained);
          out[s0++] = Integer.toString(lapNumber);
          out[s0] = Integer.toString(placesGained);
          break;
        case SPTP:
          out[s0++] = Integer.toString(vehicleIndex);
          out[s0] = Float.toString(speedTrap);
          break;
        default:
      }
    }
    catch (NullPointerException e) {
      // mark the output as empty when data is missing
      out[0] = "NO";
      out[1] = "DATA";
    }
    return out;
  }
  /**
   * Loads fixed PENA sample values. It also calls TelemetryBuilder the same way the byte
   * constructor does for SEND and DRSD, which changes shared mode state beyond this object.
   */
  public final void reset() {
    header = new PacketHeader();
    header.resetToDefaults();
    header.setPacketId(PacketType.Event);
    code = "PENA";
    vehicleIndex = (byte) 42;
    lapTime = 1.0f;
    eventType = EventCode.valueOf(code);
    TelemetryBuilder.setCurrentMode(EventCode.SEND);
    TelemetryBuilder.setModeDrs();

    penaltyType = (byte) 2;
    infringementType = (byte) 3;
    otherVehicleIndex = (byte) 5;
    timeGained       =  (byte) 6;
    lapNumber        =  (byte) 7;
    placesGained     =  (byte) 8;
    speedTrap = 563.6f;
  }

  /**
   * Derives code from the enum so the two stay in step; payload fields keep whatever values they
   * had.
   */
  public final void setEventType(final EventCode code) {
    eventType = code;
    this.code = eventType.getCode();
  }

  public final EventCode getEventType() {
    return eventType;
  }

  /**
   * Switches to SSTA without the TelemetryBuilder mode change that the byte constructor makes for
   * that code.
   */
  public final void setSessionStarted() {
    code = EventCode.SSTA.getCode();
    eventType = EventCode.SSTA;
  }

  public static long getInstanceCount() {
    return instanceCount;
  }

  public final int getVehicleIndex() {
    return vehicleIndex;
  }

  public final float getLapTime() {
    return lapTime;
  }
}
