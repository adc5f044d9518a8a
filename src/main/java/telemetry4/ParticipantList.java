package telemetry4;

import java.util.Arrays;
import java.util.HashMap;
import telemetry.FeedSettings;
import telemetry.WeatherSample;

/**
 * Participants packet: a header, the number of active cars and one data block
 * per participant.
 */
public final class ParticipantList {
    private static long instanceCount = 0;
    private PacketHeader header;
    private int numActive;
    /**
     * Fixed at 22 slots while the loops run to the car slot count, so that rate must not exceed 22.
     */
    private final ParticipantData[] participants = new ParticipantData[22];
    /**
     * Keyed by position. A later participant with the same position replaces the earlier one.
     */
    private HashMap participantsById = new HashMap();

    public ParticipantList() {
        super();
        header = new PacketHeader();
        header.setPacketId(PacketType.Participants);
        numActive = 0;
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            participants[i] = new ParticipantData();
            this.participantsById.put(participants[i].getPosition(), participants[i]);
        }
        instanceCount++;
    }

    public ParticipantList(final byte[] bytes) {
        // 24-byte header + 1 active-count byte + 22 × 54 bytes = 1213. Here a wrong length always
        // throws.
        if (bytes.length != 1213) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be "
                    + 1213 + " long, was " + bytes.length + " type "
                    + (bytes.length > 5 ? PacketType.fromCode(bytes[5]) : "unknown"));
        }
        int index = 0;
        header = new PacketHeader(Arrays.copyOfRange(bytes, index, index + 24));
        index += 24;
        // Skips the count byte, which is read straight from offset 24 as an unsigned value, 0 to
        // 255.
        ++index;
        numActive = Byte.toUnsignedInt(bytes[24]);
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            final ParticipantData participantData = new ParticipantData(
                    Arrays.copyOfRange(bytes, index, index + 54));
            index += 54;
            participants[i] = participantData;
            if (participants[i].getPosition() > 0
                    || (participants[i].getPosition() == 0) && participants[i].getNumWarnings() > 0) {
                // don't put too many zeros in
                this.participantsById.put(participants[i].getPosition(), participants[i]);
            }
        }
        instanceCount++;
    }

    /**
     * Constructor which parses from a packetStrings array
     *
     * @param packetStrings the rich set of field values from the telemetry data
     */
    public ParticipantList(final String[] packetStrings) {
        super();
        // 10 header fields + 1 count + 22 × 7 = 165.
        if (packetStrings.length != 165) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be "
                    + 165 + " long, was " + packetStrings.length);
        }
        header = new PacketHeader(Arrays.copyOfRange(packetStrings, 0, 10));
        // Parsed as a float and then rounded, so text such as "20.0" is accepted.
        numActive = WeatherSample.roundToInt(Float.parseFloat(packetStrings[10]));
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            // Participant i takes fields 11 + 7i up to 11 + 7(i + 1), so participant 21 spans 158
            // to 164.
            final ParticipantData participantData = new ParticipantData(
                    Arrays.copyOfRange(packetStrings, 11 + (i * 7), 11 + ((i + 1) * 7)));
            participants[i] = participantData;
            if (participants[i].getPosition() > 0
                    || (participants[i].getPosition() == 0 && participants[i].getNumWarnings() > 0)) {
                // don't put too many zeros in
                this.participantsById.put(participants[i].getPosition(), participants[i]);
            }
        }
        instanceCount++;
    }

    /**
     * Penalties come out 1 to 7 from position modulo 7. Drivers cycle through Driver.values(),
     * wrapping at the end. participantsById is rebuilt from the new participants.
     */
    public final void reset() {
        header = new PacketHeader();
        header.resetToDefaults();
        header.setPacketId(PacketType.Participants);
        numActive = 20;
        Driver driver = Driver.SebastianVettel;
        this.participantsById.clear();
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            final ParticipantData participantData = new ParticipantData();
            participantData.reset();
            participantData.setPosition(driver.getId());
            participantData.setName(driver.getFullName());
            participantData.setPenalties((participantData.getPosition() % 7) + 1);
            participants[i] = participantData;
            this.participantsById.put(participantData.getPosition(), participantData);
            driver = Driver.values()[(driver.ordinal() + 1) % Driver.values().length];
        }
    }

    /**
     * Return binary encoded payload of this packet
     */
    public final byte[] toBytes() {
        final byte[] bytes = new byte[1213];
        final byte[] headerBytes = header.toBytes();
        System.arraycopy(headerBytes, 0, bytes, 0, 24);
        int index = 24;
        ++index;
        // The cast keeps only the low 8 bits, so values above 255 wrap.
        bytes[24] = (byte) numActive;
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            System.arraycopy(getParticipant(i).toBytes(), 0, bytes, index, 54);
            index += 54;
        }
        return bytes;
    }

    /**
     * Return text-encoded payload of this packet
     */
    public final String[] toStrings() {
        final String[] fields = new String[165];
        // header
        System.arraycopy(header.toStrings(), 0, fields, 0, 10);
        fields[10] = Integer.toString(numActive);
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            lastStrings = getParticipant(i).toStrings();
            System.arraycopy(lastStrings, 0, fields, 11 + (i * 7), lastStrings.length);
        }
        return fields;
    }

    /**
     * Return a ParticipantData with data for the car identified by carIndex, or
     * null if the index is out of range
     *
     * @param carIndex
     */
    public final ParticipantData getParticipant(final int carIndex) {
        // hide aioob just in case
        try {
            // Negative indexes and indexes of 22 or more return null. Slots past the loop count
            // are null too.
            return participants[carIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    public final ParticipantData getParticipantById(int id) {
        return (ParticipantData) this.participantsById.get(id);
    }

    public final int getNumActive() {
        return numActive;
    }

    private String[] lastStrings;
}
