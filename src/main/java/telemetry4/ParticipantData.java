package telemetry4;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ParticipantData {
    private static long instanceCount = 0;

    private int carIndex;               // Car Index
    private int position = -1;          // Driver Position
    private int penalties;              // Driver Penalties
    private int numWarnings;            // Number of Warnings
    private int points;                 // Number of Points
    private String name;                // Driver Name
    private int telemetrySetting;    // Telemetry publicly available?

    public ParticipantData() {
        name = "";
        instanceCount++;
    }

    /* sizeof(uint8) + sizeof(uint8) + sizeof(uint8) + sizeof(uint8) + sizeof(uint8)
                        + sizeof(char) * 48 + sizeof(uint8) = 54
     */
    public ParticipantData(byte[] bytes) {
        // expect 54
        if(bytes.length != 54)
            throw new IllegalArgumentException("bytes[] for " + this.getClass()
                    + " should be 54 long, was " + bytes.length);

        int index = 0;
        carIndex = Byte.toUnsignedInt(bytes[index++]);
        position = Byte.toUnsignedInt(bytes[index++]);
        penalties = Byte.toUnsignedInt(bytes[index++]);
        numWarnings = Byte.toUnsignedInt(bytes[index++]);
        points = Byte.toUnsignedInt(bytes[index++]);

        name = new String(Arrays.copyOfRange(bytes, index, (index += 48)), StandardCharsets.UTF_8).replaceAll("\u0000", "");
        if(name.length() > 48) {
            name = name.substring(0, 47);
        }

        telemetrySetting = Byte.toUnsignedInt(bytes[index]);
        instanceCount++;
    }

    public ParticipantData(String[] strings) {
        if(strings.length != 7)
            throw new IllegalArgumentException("float[] for " + this.getClass()
                    + " should be 7 long, was " + strings.length);
        int index = 0;
        carIndex = Integer.parseInt(strings[index++]);
        position = Integer.parseInt(strings[index++]);
        penalties = Integer.parseInt(strings[index++]);
        numWarnings = Integer.parseInt(strings[index++]);
        points = Integer.parseInt(strings[index++]);

        name = strings[index++];
        telemetrySetting = Integer.parseInt(strings[index]);
        instanceCount++;
    }

    public final void reset() {
        carIndex = 0;
        position = 1;
        penalties = 2;
        numWarnings = 3;
        points = 4;
        name = "DRIVER 666";
        telemetrySetting =1;
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[54];
        int index = 0;
        bytes[index++] = (byte)carIndex;
        bytes[index++] = (byte)position;
        bytes[index++] = (byte)penalties;
        bytes[index++] = (byte)numWarnings;
        bytes[index++] = (byte)points;
        if (!(name.getBytes(StandardCharsets.UTF_8).length > 48)) {
            System.arraycopy(name.getBytes(StandardCharsets.UTF_8), 0, bytes, index, name.getBytes(StandardCharsets.UTF_8).length);
        } else {
            System.arraycopy(name.getBytes(StandardCharsets.UTF_8), 0, bytes, index, 48);
        }
        index += 48;
        bytes[index++] = (byte)telemetrySetting;
        return bytes;
    }

    public final String[] toStrings() {
        int index = 0;
        String[] strings = new String[7];
        strings[index++] = Integer.toString(carIndex);
        strings[index++] = Integer.toString(position);
        strings[index++] = Integer.toString(penalties);
        strings[index++] = Integer.toString(numWarnings);
        strings[index++] = Integer.toString(points);

        strings[index++] = name.replaceAll("", "");
        strings[index] = Integer.toString(telemetrySetting);
        return strings;
    }


    public final String describe() {
        return "" + carIndex + "  " + position + "  " + penalties + "  " + numWarnings
                + "  " + points + " !" + name + "! " + telemetrySetting;
    }

    public final int getCarIndex() {
        return carIndex;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPenalties() {
        return penalties;
    }
    public final void setPenalties(int penalties) {
        this.penalties = penalties;
    }

    public final int getNumWarnings() {
        return numWarnings;
    }

    public final int getPoints() {
        return points;
    }

    public final String getName() {
        try {
            return this.name;
        } catch(NullPointerException ex) { return "<EMPTY>"; }
    }

    public final int getTelemetrySetting() {
        return telemetrySetting;
    }
    public final boolean isTelemetryPublic() { if(telemetrySetting == 1)
        return true; else return false;}

    public final void setName(String name) {
        this.name = name;
        if(name.length() > 47) {
            this.name = name.substring(0, 47);
        }
    }
}
