/*
 * Holds one car-telemetry packet and converts it between a fixed 1085-byte layout and a flat
 * 528-value form. The packet is a PacketHeader, one CarSetupExtended per car slot and a button
 * bitfield. The byte and string constructors cut the input into fixed-width blocks and hand each
 * block to that part's own constructor: 21 bytes or 7 values for the header, then 53 bytes or 26
 * values per car. toBytes and toFloats reverse this. The no-argument constructor leaves header
 * null, so reset() must run before toBytes or toFloats.
 */
package packet;

import codec.Bytes;
import java.util.Arrays;
import telemetry.FeedSettings;
import telemetry.WeatherSample;

public final class CarTelemetryPacket {
	/**
	 * Length of the flat form: 7 header values, 26 per car and one button value, which is 7 +
	 * 20*26 + 1 = 528 with 20 slots.
	 */
	public final static int floatCount;
	private PacketHeader header;
	private final CarSetupExtended[] cars = new CarSetupExtended[FeedSettings.getF12018CarSlots()];
	private int buttons;

	/**
	 * Instance fields reused by toBytes and toFloats for each part's output. After a call they
	 * still hold the button bytes or the last car's floats.
	 */
	private byte[] scratchBytes;
	private float[] scratchFloats;

	static {
		FeedSettings.getF12018CarSlots();
		floatCount = 528;
	}

	public CarTelemetryPacket() {
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++)
			cars[i] = new CarSetupExtended();
	}

	public CarTelemetryPacket(byte[] bytes) {
		// The layout is 21 header bytes, 53 per car and 4 button bytes: 21 + 20*53 + 4 = 1085, so
		// these fixed sizes line up only with a 20-slot count.
		if (bytes.length != 1085) {
			// The type lookup is guarded by length > 3, so an array too short to hold a packet id
			// still gets a message.
			throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 1085 long, was " + bytes.length + " type "
					+ (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
		}
		header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			CarSetupExtended cs = new CarSetupExtended(Arrays.copyOfRange(bytes, 21 + (i * 53), 21 + ((i + 1) * 53)));
			cars[i] = cs;
		}
		// Buttons sit right after the last car block, at 21 + 20*53 = 1081.
		buttons = Bytes.bytesToInt(bytes[1081], bytes[1082], bytes[1083], bytes[1084]);
	}

	public CarTelemetryPacket(String[] strings) {
		if (strings.length != floatCount) {
			throw new IllegalArgumentException("String[] for " + getClass() + " should be " + floatCount + " long, was " + strings.length);
		}
		header = new PacketHeader(Arrays.copyOfRange(strings, 0, 7));
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			CarSetupExtended cs = new CarSetupExtended(Arrays.copyOfRange(strings, 7 + (i * 26), 7 + ((i + 1) * 26)));
			cars[i] = cs;
		}
		// The last value may be written as a float such as "4.0", so it is parsed as a float and
		// rounded to an int.
		buttons = WeatherSample.roundToInt(Float.parseFloat(strings[strings.length - 1]));
	}
	
	/**
	 * Replaces the header and every car with new objects instead of changing them, so
	 * CarSetupExtended references taken earlier through getCar keep their old values.
	 */
	public final void reset() {
		header = new PacketHeader();
		header.resetDefaults();
		header.setPacketId(PacketType.CarTelemetry.code);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			CarSetupExtended cs = new CarSetupExtended();
			cs.resetDefaults();
			cars[i] = cs;
		}
		buttons = 4;
	}

	public final byte[] toBytes() {
		byte[] bytes = new byte[1085];
		byte[] temp = header.toBytes();
		System.arraycopy(temp, 0, bytes, 0, 21);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			scratchBytes = cars[i].toBytes();
			// Each car goes at offset 21 + i*53, so the layout needs every car to produce exactly
			// 53 bytes.
			System.arraycopy(scratchBytes, 0, bytes, 21 + (i * 53), scratchBytes.length);
		}
		scratchBytes = Bytes.intToBytes(buttons);
		FeedSettings.getF12018CarSlots();
		System.arraycopy(scratchBytes, 0, bytes, 1081, scratchBytes.length);
		return bytes;
	}
	
	public final float[] toFloats() {
		float[] floats = new float[floatCount];
		System.arraycopy(header.toFloats(), 0, floats, 0, 7);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			scratchFloats = cars[i].toFloats();
			System.arraycopy(scratchFloats, 0, floats, (7 + (i * 26)), scratchFloats.length);
		}
		FeedSettings.getF12018CarSlots();
		// Buttons go in the last slot, index 527, stored as a float.
		floats[floats.length-1] = buttons;
		return floats;
	}
	
	// getters
	public final CarSetupExtended getCar(int index) {
		// There is no bounds check, so an index outside the slot range throws
		// ArrayIndexOutOfBoundsException. LapDataPacket.getLapData returns null in that case.
		return cars[index];
	}

	public final int getButtonStatus() {
		return buttons;
	}
	
	// static functions
	public final static ButtonFlag[] decodeButtons(int buttons) {
		// Fifteen slots, one for each flag tested below, so the array cannot overflow.
		ButtonFlag[] flags = new ButtonFlag[15];
		int count = 0;
		
		// A flag counts only if every bit of its mask is set. count is still 0 at this first test,
		// so index 0 is the same as flags[count].
		if ((buttons & ButtonFlag.CROSS_OR_A.mask) == ButtonFlag.CROSS_OR_A.mask) { flags[0] = ButtonFlag.CROSS_OR_A; count++; }
		if ((buttons & ButtonFlag.TRIANGLE_OR_Y.mask) == ButtonFlag.TRIANGLE_OR_Y.mask) { flags[count] = ButtonFlag.TRIANGLE_OR_Y; count++; }
		if ((buttons & ButtonFlag.CIRCLE_OR_B.mask) == ButtonFlag.CIRCLE_OR_B.mask) {	flags[count] = ButtonFlag.CIRCLE_OR_B; count++;	}
		if ((buttons & ButtonFlag.SQUARE_OR_X.mask) == ButtonFlag.SQUARE_OR_X.mask) {	flags[count] = ButtonFlag.SQUARE_OR_X; count++;	}
		if ((buttons & ButtonFlag.D_PAD_LEFT.mask) == ButtonFlag.D_PAD_LEFT.mask) {	flags[count] = ButtonFlag.D_PAD_LEFT; count++;	}
		if ((buttons & ButtonFlag.D_PAD_RIGHT.mask) == ButtonFlag.D_PAD_RIGHT.mask) {	flags[count] = ButtonFlag.D_PAD_RIGHT; count++;	}
		if ((buttons & ButtonFlag.D_PAD_UP.mask) == ButtonFlag.D_PAD_UP.mask) {	flags[count] = ButtonFlag.D_PAD_UP; count++; }
		if ((buttons & ButtonFlag.D_PAD_DOWN.mask) == ButtonFlag.D_PAD_DOWN.mask) {			flags[count] = ButtonFlag.D_PAD_DOWN; count++; }
		if ((buttons & ButtonFlag.OPTIONS_OR_MENU.mask) == ButtonFlag.OPTIONS_OR_MENU.mask) { flags[count] = ButtonFlag.OPTIONS_OR_MENU; count++; }
		if ((buttons & ButtonFlag.L1_OR_LB.mask) == ButtonFlag.L1_OR_LB.mask) { flags[count] = ButtonFlag.L1_OR_LB; count++; }
		if ((buttons & ButtonFlag.R1_OR_RB.mask) == ButtonFlag.R1_OR_RB.mask) { flags[count] = ButtonFlag.R1_OR_RB; count++; }
		if ((buttons & ButtonFlag.L2_OR_LT.mask) == ButtonFlag.L2_OR_LT.mask) { flags[count] = ButtonFlag.L2_OR_LT; count++; }
		if ((buttons & ButtonFlag.R2_OR_RT.mask) == ButtonFlag.R2_OR_RT.mask) { flags[count] = ButtonFlag.R2_OR_RT; count++; }
		if ((buttons & ButtonFlag.LEFT_STICK_CLICK.mask) == ButtonFlag.LEFT_STICK_CLICK.mask) { flags[count] = ButtonFlag.LEFT_STICK_CLICK; count++; }
		if ((buttons & ButtonFlag.RIGHT_STICK_CLICK.mask) == ButtonFlag.RIGHT_STICK_CLICK.mask) { flags[count] = ButtonFlag.RIGHT_STICK_CLICK; count++; }
		
		// Trims the array to the matched flags in test order. For example, a value with the cross
		// and D-pad-up masks set gives {CROSS_OR_A, D_PAD_UP}, and zero gives {NONE}.
		return count>0 ? Arrays.copyOfRange(flags,0,count) : new ButtonFlag[]{ButtonFlag.NONE};
	}

}
