/*
 * Holds one event: a header, a four-character code, a driver index and a lap time, read from a
 * 32-byte array or a 12-entry string array and written back as bytes, floats or strings. Parsing
 * bytes also pushes DRS and session start/end changes into TelemetryState, a side effect the
 * string constructor lacks. The code is kept as text and turned into an EventCode with valueOf
 * only when needed.
 */
package telemetry3;

import java.util.Arrays;
import codec.Bytes;
import codec.TimingFormat;
import telemetry8.Telemetry;

public final class EventPacket {
    private PacketHeader header;

    private String eventCode; /*!< Event string code */
    private int driverIndex; /*!< Vehicle index the event refers to */
    /* float32 */
    private float lapTime; /*!< Lap time is in seconds */

    private static long instanceCount = 0L;

    /**
     * Header stays null; only the code is set, to NTST.
     */
    public EventPacket() {
        instanceCount++;

        this.eventCode = EventCode.NTST.getCode();
    }

    public EventPacket(byte[] bytes) {
        // Arrays shorter than 32 bytes always throw; longer ones are handled below.
        if (bytes.length < 32) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 32 long, was " + bytes.length);
        }
        // Oversized packets are only rejected in debug mode, otherwise left unparsed
        if (bytes.length != 32 && bytes.length > 32) {
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 32 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown") );
            } else {
                // Returning here leaves header and eventCode null and does not raise
                // instanceCount.
                return;
            }
        }

        instanceCount++;

        byte[] headerBytes = Arrays.copyOfRange(bytes, 0, 23);
        this.header = new PacketHeader(headerBytes);
        // Bytes 23 to 26 hold the code, decoded with the platform default charset; byte 27 holds
        // the driver index as 0 to 255; bytes 28 to 31 hold the lap time in little-endian order.
        this.eventCode = new String(Arrays.copyOfRange(bytes, 23, 23 + 4));
        this.driverIndex = Byte.toUnsignedInt(bytes[23 + 4]);
        lapTime = Bytes.littleEndianBytesToFloat(bytes[28], bytes[29], bytes[30], bytes[31]);

        // DRS and session start/end events update the global telemetry state.
        switch (EventCode.valueOf(this.eventCode)) {
            // valueOf throws IllegalArgumentException for text naming no constant, so an unknown
            // code fails the constructor after instanceCount was already raised.
            case DRSE: {
                TelemetryState.setDrsEnabled();
                break;
            }
            case DRSD: {
                TelemetryState.setDrsDisabled();
                break;
            }
            case SSTA: {
                TelemetryState.setSendMode(EventCode.SSTA);
                break;
            }
            case SEND: {
                TelemetryState.setSendMode(EventCode.SEND);
                break;
            }
            case FTLP: {
                break;
            }
            case RTMT: {
                break;
            }
            case TMPT: {
                break;
            }
            case RCWN: {
                break;
            }
            case CHQF: {
                break;
            }
            default:
                // Reached for PENA, SPTP and NTST, which are only logged.
                Telemetry.logMissingEnumId("Not checking for Event " + this.eventCode, "laptime " + this.lapTime + " and driver ", this.driverIndex);
        }

    }

    public EventPacket(String[] strings) {

        if (strings.length != 12) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 12 long, was " + strings.length);
        }

        instanceCount++;

        String[] headerData = Arrays.copyOfRange(strings, 0, 9);
        this.header = new PacketHeader(headerData);
        this.eventCode = strings[9];
        // Driver index and lap time follow the code; the code string is stored as given,
        // unchecked.
        this.driverIndex = Integer.parseInt(strings[9 + 1]);
        this.lapTime = Float.parseFloat(strings[9 + 2]);

    }

    public void reset() {

        this.header = new PacketHeader();
        this.header.reset();
        this.header.setPacketId(PacketType.Event.packetId);

        this.eventCode = EventCode.SSTA.getCode();
        // Fixed sample values: driver 5 and a lap time of 55.555 seconds.
        this.driverIndex = 5;
        this.lapTime = 55.555f;
    }

    /**
     * Only the code changes; header, driver index and lap time keep their values.
     */
    public void resetToSessionStart() {
        this.eventCode = EventCode.SSTA.getCode();
    }

    public byte[] toBytes() {
        byte[] output = new byte[32];

        byte[] rawBytes = this.header.toBytes();
        this.header.toBytes();
        System.arraycopy(rawBytes, 0, output, 0, 23);

        // The code's encoded bytes start at offset 23; four ASCII characters fill 23 to 26.
        System.arraycopy(this.eventCode.getBytes(), 0, output, 23, this.eventCode.getBytes().length);

        // The cast keeps the low 8 bits, so indices 0 to 255 match the unsigned read in the byte
        // constructor.
        output[23 + 4] = (byte)this.driverIndex;

        rawBytes = Bytes.floatToBytes(this.lapTime);
        Bytes.floatToBytes(this.lapTime);
        // Lap time fills bytes 28 to 31 in whatever byte order Bytes.floatToBytes produces.
        System.arraycopy(rawBytes, 0, output, 23 + 4 + 1, 4);

        return output;
    }

    public float[] toFloats() {
        float[] output = new float[12];

        float[] rawFloats = this.header.toFloats();
        System.arraycopy(rawFloats, 0, output, 0, 9);

        // The code is written as its EventCode value, so FTLP becomes 2.0; a code naming no
        // constant throws here.
        output[9] = EventCode.valueOf(this.eventCode).getValue();
        output[9 + 1] = this.driverIndex;
        output[9 + 2] = this.lapTime;

        return output;
    }

    public String[] toStrings() {
        String[] output = new String[12];

        String[] headerData = this.header.toStrings();
        System.arraycopy(headerData, 0, output, 0, 9);

        output[9] = this.eventCode;
        output[9 + 1] = Integer.toString(this.driverIndex);
        output[9 + 2] = Float.toString(this.lapTime);

        return output;
    }

    @Override
    public String toString() {
        // Lap time is shown through TimingFormat.formatSeconds rather than as raw seconds.
        return eventCode + " " + this.driverIndex + " " + TimingFormat.formatSeconds(this.lapTime);
    }

    public String getEventCode() { return this.eventCode; }

    public EventCode getEventType() { return EventCode.valueOf(this.eventCode); }
    public void setEventType(EventCode eventCode) { this.eventCode = eventCode.getCode(); }

    public int getDriverIndex() { return this.driverIndex; }

    public float getLapTime() {
        return this.lapTime;
    }

    public static final long getInstanceCount() { return instanceCount; }

}
