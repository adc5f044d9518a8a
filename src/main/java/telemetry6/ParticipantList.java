package telemetry6;

import java.util.Arrays;

import codec.TimingFormat;
import telemetry8.Telemetry;

/**
 * 1164-byte packet: a 12-byte header, then 16 slots of 72 bytes (12 + 16 × 72 = 1164). As strings
 * it is 6 header strings plus 3 per slot, 54 in all.
 */
public final class ParticipantList {

	private static long instanceCount = 0;
	// 12 bytes for the header
	private TyreSetInfo header;
	private CarRaceData[] slots = new CarRaceData[16];  // 72 bytes / 3 strings per slot x 16

	public ParticipantList() {
		for (int i = 0; i < 16; i++) slots[i] = new CarRaceData();
		instanceCount++;
	}	
	public ParticipantList(byte[] bytes) {
		if (bytes.length != 1164) {
			throw new IllegalArgumentException(
					"bytes[] for " + 
					this.getClass() + 
					" should be 1164 long, was " +
					bytes.length);
		}
		header = new TyreSetInfo(Arrays.copyOfRange(bytes, 0, 12));
		byte[] slotBytes;
		for (int i = 0; i < 16; i++) {
			slotBytes = Arrays.copyOfRange(bytes, 12 + (i * 72), 12 + ((i + 1) * 72));
			slots[i] = new CarRaceData(slotBytes);
			}
		instanceCount++;
	}
	
	public ParticipantList(String[] strings) {
		// 53 strings are also accepted, and copyOfRange then pads the last slot's third string
		// with null. Any other length throws, after printing the strings in debug mode.
		if (strings.length != 54 && strings.length != 53) {
			if (Telemetry.isDebugMode()) {
				 TimingFormat.printJoined(strings);
			}
			throw new IllegalArgumentException("String[] for " +
			this.getClass() + " should be 54 long, was " +
			strings.length + " type PacketParticipantVehicleNamesData:");
		}
		header = new TyreSetInfo(Arrays.copyOfRange(strings, 0, 6));
		String[] slotStrings;
		for (int i = 0; i < 16; i++) {
			slotStrings = Arrays.copyOfRange(strings, 6 + (i * 3), 6 + ((i + 1) * 3));
			slots[i] = new CarRaceData(slotStrings);
		}
		instanceCount++;
		}
		
		public final byte[] toBytes() {
			byte[] bytes = new byte[1164];
			System.arraycopy(header.toBytes(), 0, bytes, 0, 12);

			for (int i = 0; i < 16; i++) {
				System.arraycopy(slots[i].toBytes(), 0, bytes, 12 + (i * 72), 72);
			}
			return bytes;
		}
		public final String[] toStrings() {
			String[] formatedStrings = new String[54];
			String[] headStrings = header.toStrings();
			header.toStrings();
			System.arraycopy(headStrings, 0, formatedStrings, 0, 6);
			String[] slotStrings;
			for (int i = 0; i < 16; i++) {
				slotStrings = slots[i].toStrings();
				System.arraycopy(slotStrings, 0, formatedStrings, 6 + (i * 3), 3);
			}
			// A blank last field becomes a single space, so the array never ends in an empty
			// string.
			if (formatedStrings[53].length() <= 0) formatedStrings[53] = " ";
		return formatedStrings;
		}
		/**
		 * @return a String with members divided by spaces
		 */
		@Override
		public final String toString() {
			String ret = "" ;
			String[] members = this.toStrings();
			for (String str : members) ret += str + " ";
			return ret;
		}
	
		/**
		 * reset all members
		 */
		public final void reset() {
			header = new TyreSetInfo();
			header.reset();
			CarRaceData slot;
			for (int i = 0; i < 16; i++) {
				slot = new CarRaceData();
				slot.reset(i);
				slots[i] = slot;
			}
		}
	
		/**
		 * @return the TyreSetInfo
		 */
		public final TyreSetInfo getHeader() {
			return this.header;
		}
	
		/**
		 * @return the slots
		 */
		public final CarRaceData[] getSlots() {
			// Returns the live array, so changes made by callers show up here.
			return slots;
		}
		/**
		 * @return the slot at index i, or null if out of range
		 */
		public final CarRaceData getSlot(int i) {
			if (i < 0 || i >= slots.length) return null;
			else return slots[i];
		}
	}
