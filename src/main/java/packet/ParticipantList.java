package packet;

import java.util.Arrays;
import telemetry.FeedSettings;
import telemetry.WeatherSample;
import telemetry4.Driver;

/**
 * A ParticipantList can be constructed:
 * <p>
 * new ParticipantList()
 * <p>
 * new ParticipantList(byte[] data)
 * <p>
 * new ParticipantList(String[] data)
 */
public final class ParticipantList {

	/**
	 * number of values in object
	 */
	public static final int VALUE_COUNT = 8 + (6 * FeedSettings.getF12018CarSlots());

	/**
	 * @see PacketHeader
	 */
	private PacketHeader header;

	/**
	 * Number of active cars in the session.
	 */
	private int playerIndex;

	/**
	 * Data on each car in session.
	 *
	 * @see ParticipantInfo
	 */
	private final ParticipantInfo[] participants = new ParticipantInfo[FeedSettings.getF12018CarSlots()];

	/**
	 * Byte representation of a single participant, reused while serializing.
	 */
	private byte[] rawBytes;

	/**
	 * Number array representation of a single participant, reused while serializing.
	 */
	private float[] rawFloats;

	/**
	 * String representation of a single participant, reused while serializing.
	 */
	private String[] rawStrings;

	/**
	 * Value Constructor
	 */
	public ParticipantList() {
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			this.participants[i] = new ParticipantInfo();
		}

		// No header is created here, so call reset() before toBytes(), toFloats() or toStrings().
		playerIndex = 20;
	}

	/**
	 * Value Constructor
	 *
	 * @throws IllegalArgumentException if expected length of bytes is not in fact the length of bytes
	 */
	public ParticipantList(byte[] bytes) {
		// 1082 = 21 header bytes + 1 byte at offset 21 + 20 × 53 participant bytes from offset 22.
		// This fixed length therefore holds only for 20 participants, while VALUE_COUNT scales
		// with getF12018CarSlots(). bytes[3] is read only for the message.
		if (bytes.length != 1082) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1082 long, was " + bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
		}

		this.header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));

		// A Java byte is signed, so stored values 128 to 255 are read back as -128 to -1.
		this.playerIndex = bytes[21];

		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			ParticipantInfo p = new ParticipantInfo(Arrays.copyOfRange(bytes, 22 + (i * 53), 22 + ((i + 1) * 53)));
			participants[i] = p;
		}
	}

	/**
	 * String[] Constructor
	 *
	 * @throws IllegalArgumentException if expected length of strings is not in fact the length of strings
	 */
	public ParticipantList(String[] strings) {
		if (strings.length != VALUE_COUNT) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be " + VALUE_COUNT + " long, was " + strings.length);
		}

		this.header = new PacketHeader(Arrays.copyOfRange(strings, 0, 7));

		// The value is parsed as a float and then passed to WeatherSample.roundToInt, so both "3"
		// and "3.0" are read.
		this.playerIndex = WeatherSample.roundToInt(Float.parseFloat(strings[7]));

		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Participant i takes strings 8 + 6i up to, but not including, 14 + 6i.
			ParticipantInfo p = new ParticipantInfo(Arrays.copyOfRange(strings, 8 + (i * 6), 8 + ((i + 1) * 6)));
			participants[i] = p;
		}
	}

	/**
	 * Resets the header and fills the list with default participants.
	 * <p>
	 */
	public final void reset() {
		this.header = new PacketHeader();
		this.header.resetDefaults();
		this.header.setPacketId(PacketType.Participants.code);

		playerIndex = 20;

		// Names and race numbers follow Driver declaration order from this constant, wrapping to
		// the first constant after the last. If there are more slots than constants, earlier
		// drivers are reused.
		Driver id = Driver.SebastianVettel;

		ParticipantInfo participant;
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			participant = new ParticipantInfo();
			participant.reset();

			participant.setName(id.getFullName());
			participant.setDriverId(id.getId());

			participants[i] = participant;
			id = Driver.values()[(id.ordinal() + 1) % Driver.values().length];
		}
	}

	/**
	 * Builds an array of bytes containing values from this object. Good for network transport. For a string
	 * array, see {@link #toStrings()}.
	 * <p>
	 *
	 * @return converted values of this object
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[1082];

		//from header.toBytes() into bytes[]
		System.arraycopy(header.toBytes(), 0, bytes, 0, 21);

		// The cast keeps only the low 8 bits, so 300 would be written as 44.
		bytes[21] = (byte) playerIndex;

		//from raw[] into bytes[]
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Each participant must return exactly 53 bytes. A longer array overwrites the next
			// slot, and on the last slot (1029 + 53 = 1082) it overruns and throws. A shorter
			// array leaves zeros.
			rawBytes = getParticipant(i).toBytes();// i * 53 + 22
			System.arraycopy(rawBytes, 0, bytes, (22 + (i * 53)), rawBytes.length);
		}

		return bytes;
	}

	/**
	 * Builds an array of floats containing values from this object.
	 *
	 * @return alternate representation of the values contained in this object
	 */
	public final float[] toFloats() {
		float[] values = new float[VALUE_COUNT];

		//from header.toFloats() into values[]
		System.arraycopy(header.toFloats(), 0, values, 0, 7);

		values[7] = playerIndex;

		//from rawFloats[] into values[]
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Participant i fills values from 8 + 6i, which requires toFloatArray() to return
			// exactly 6 values.
			rawFloats = getParticipant(i).toFloatArray();
			System.arraycopy(rawFloats, 0, values, 8 + (i * 6), rawFloats.length);
		}

		return values;
	}

	/**
	 * Builds an array of Strings containing values from this object.
	 *
	 * @return alternate representation of the values contained in this object
	 */
	public final String[] toStrings() {
		String[] values = new String[VALUE_COUNT];

		//from header.toStrings() into values[]
		System.arraycopy(header.toStrings(), 0, values, 0, 7);

		values[7] = Integer.toString(playerIndex);

		//from rawStrings[] into values[]
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			rawStrings = getParticipant(i).toStrings();
			System.arraycopy(rawStrings, 0, values, 8 + (i * 6), rawStrings.length);
		}

		return values;
	}

	//region Getters

	/**
	 * @return data of a car in the session, or null if the index is out of range
	 */
	public final ParticipantInfo getParticipant(int index) {
		// An out-of-range index returns null instead of throwing. The loops in this class stay
		// within range, so they never receive null.
		try {
			return participants[index];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * @return Number of active cars in the session.
	 */
	public final int getNumActiveCars() {
		return playerIndex;
	}

	//endregion

}
