/*
 * Holds one fixed-size telemetry packet as 66 float slots. They are filled either by splitting a
 * 264-byte array into consecutive 4-byte floats or by fillTestValues. The packet can be turned
 * back into bytes, a float array or an app.race.TelemetryPacket, or written into the shared
 * RaceStore for every car slot. Each accepted packet takes the next value of a static counter as
 * its id, while a byte array of the wrong length leaves every slot at zero and the id at -1.
 * toAppPacket and fillRaceStore derive overlapping values from the same slots, such as the rounded
 * slot36 times slot61 plus slot2, and the track code comes from matching slot61 against Track
 * lengths.
 */
package f1;

import game.TyreCompound;

import telemetry.AppSettings;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;

import java.util.Arrays;

import javafx.scene.paint.Color;

import app.ui.MessageConsole;

import telemetry8.Telemetry;

/**
 * The slot order fixes the byte layout: slot n sits at bytes 4n to 4n+3 in both the byte
 * constructor and toBytes, so inserting or reordering a slot shifts every later offset in both
 * places.
 */
public class TelemetryPacket {

	
	//staticki brojac instanci
	private static long counter = 0;
	
	//id pojedinog paketa
	private final long id;
	
	
	/**
	 * A slot not set by the byte constructor or fillTestValues stays at 0, which is what the
	 * default constructor and a rejected byte array leave behind.
	 */
	private float slot0;
	private float slot1;
	private float slot2;
	private float slot3;
	private float slot4;
	private float slot5;
	private float slot6;
	private float slot7;
	private float slot8;
	private float slot9;
	private float slot10;
	private float slot11;
	private float slot12;
	private float slot13;
	private float slot14;
	private float slot15;
	private float slot16;
	private float slot17;
	private float slot18;
	private float slot19;
	private float slot20;
	private float slot21;
	private float slot22;
	private float slot23;
	private float slot24;
	private float slot25;
	private float slot26;
	private float slot27;
	private float slot28;
	private float slot29;
	private float slot30;
	private float slot31;
	private float slot32;
	private float slot33;
	private float slot34;
	private float slot35;
	private float slot36;
	private float slot37;
	private float slot38;
	private float slot39;
	private float slot40;
	private float slot41;
	private float slot42;
	private float slot43;
	private float slot44;
	private float slot45;
	private float slot46;
	private float slot47;
	private float slot48;
	private float slot49;
	private float slot50;
	private float slot51;
	private float slot52;
	private float slot53;
	private float slot54;
	private float slot55;
	private float slot56;
	private float slot57;
	private float slot58;
	private float slot59;
	private float slot60;
	private float slot61;
	private float slot62;
	private float slot63;
	private float slot64;
	private float slot65;
	
	
	//konstruktor
	public TelemetryPacket() {
		
		//punjenje glavne varijabli iz staticke
		id = TelemetryPacket.counter++;
		
	}
	
	
	//konstruktor s ulaznim paketa
	public TelemetryPacket(final byte[] packet) {

		
		// The length must equal getPacketLength(), 264; a mismatch returns before any slot is
		// read, so a short or long array never reaches the decoding below.
		if (packet.length != getPacketLength()) {
			
			// Lengths 152 and 252 are only logged in coral on the message console, even in debug
			// mode; any other wrong length throws only when debug mode is on and is otherwise
			// dropped without a message.
			if (packet.length == 152) 
				MessageConsole.log("Wrong extradata mode: 1", Color.CORAL);
			else if (packet.length == 252)
				MessageConsole.log("Wrong extradata mode: 2", Color.CORAL);
			else if (Telemetry.isDebugMode())
				throw new IllegalArgumentException("bad length of packet: " + packet.length);

			// A rejected packet gets id -1 and does not advance the shared counter, so callers can
			// test getId() for -1 to spot one.
			id = -1;
			return;
		}
		
		// Each slot n is decoded from bytes 4n up to 4n+4 by codec.Bytes.bytesToFloat; for
		// example, slot61 comes from bytes 244 to 247.
		slot0 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 0, 4));
		slot1 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 4, 8));
		slot2 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 8, 12));
		slot3 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 12, 16));
		slot4 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 16, 20));
		slot5 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 20, 24));
		slot6 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 24, 28));
		slot7 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 28, 32));
		slot8 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 32, 36));
		slot9 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 36, 40));
		slot10 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 40, 44));
		slot11 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 44, 48));
		slot12 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 48, 52));
		slot13 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 52, 56));
		slot14 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 56, 60));
		slot15 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 60, 64));
		slot16 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 64, 68));
		slot17 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 68, 72));
		slot18 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 72, 76));
		slot19 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 76, 80));
		slot20 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 80, 84));
		slot21 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 84, 88));
		slot22 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 88, 92));
		slot23 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 92, 96));
		slot24 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 96, 100));
		slot25 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 100, 104));
		slot26 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 104, 108));
		slot27 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 108, 112));
		slot28 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 112, 116));
		slot29 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 116, 120));
		slot30 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 120, 124));
		slot31 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 124, 128));
		slot32 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 128, 132));
		slot33 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 132, 136));
		slot34 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 136, 140));
		slot35 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 140, 144));
		slot36 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 144, 148));
		slot37 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 148, 152));
		slot38 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 152, 156));
		slot39 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 156, 160));
		slot40 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 160, 164));
		slot41 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 164, 168));
		slot42 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 168, 172));
		slot43 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 172, 176));
		slot44 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 176, 180));
		slot45 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 180, 184));
		slot46 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 184, 188));
		slot47 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 188, 192));
		slot48 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 192, 196));
		slot49 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 196, 200));
		slot50 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 200, 204));
		slot51 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 204, 208));
		slot52 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 208, 212));
		slot53 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 212, 216));
		slot54 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 216, 220));
		slot55 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 220, 224));
		slot56 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 224, 228));
		slot57 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 228, 232));
		slot58 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 232, 236));
		slot59 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 236, 240));
		slot60 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 240, 244));
		slot61 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 244, 248));
		slot62 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 248, 252));
		slot63 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 252, 256));
		slot64 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 256, 260));
		// slot65 takes the last four bytes, 260 to 263, so the 66 slots cover the full 264 bytes
		// with no gap or header.
		slot65 = codec.Bytes.bytesToFloat(Arrays.copyOfRange(packet, 260, 264));
		
		//punjenje glavne varijabli iz staticke
		id = TelemetryPacket.counter++;
	}
	
	
	//pretvorba u byte array
	public final byte[] toBytes() {

		// Sized by getPacketLength(), so the result is 264 bytes and passes the length check if it
		// is fed back to the byte constructor.
		final byte[] packet = new byte[TelemetryPacket.getPacketLength()];
		
		// Each slot is written to the offset the byte constructor reads it from, 4n for slot n, by
		// copying four bytes of codec.Bytes.floatToBytes output.
		System.arraycopy(codec.Bytes.floatToBytes(slot0), 0, packet, 0, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot1), 0, packet, 4, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot2), 0, packet, 8, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot3), 0, packet, 12, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot4), 0, packet, 16, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot5), 0, packet, 20, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot6), 0, packet, 24, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot7), 0, packet, 28, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot8), 0, packet, 32, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot9), 0, packet, 36, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot10), 0, packet, 40, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot11), 0, packet, 44, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot12), 0, packet, 48, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot13), 0, packet, 52, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot14), 0, packet, 56, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot15), 0, packet, 60, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot16), 0, packet, 64, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot17), 0, packet, 68, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot18), 0, packet, 72, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot19), 0, packet, 76, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot20), 0, packet, 80, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot21), 0, packet, 84, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot22), 0, packet, 88, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot23), 0, packet, 92, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot24), 0, packet, 96, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot25), 0, packet, 100, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot26), 0, packet, 104, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot27), 0, packet, 108, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot28), 0, packet, 112, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot29), 0, packet, 116, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot30), 0, packet, 120, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot31), 0, packet, 124, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot32), 0, packet, 128, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot33), 0, packet, 132, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot34), 0, packet, 136, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot35), 0, packet, 140, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot36), 0, packet, 144, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot37), 0, packet, 148, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot38), 0, packet, 152, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot39), 0, packet, 156, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot40), 0, packet, 160, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot41), 0, packet, 164, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot42), 0, packet, 168, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot43), 0, packet, 172, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot44), 0, packet, 176, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot45), 0, packet, 180, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot46), 0, packet, 184, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot47), 0, packet, 188, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot48), 0, packet, 192, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot49), 0, packet, 196, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot50), 0, packet, 200, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot51), 0, packet, 204, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot52), 0, packet, 208, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot53), 0, packet, 212, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot54), 0, packet, 216, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot55), 0, packet, 220, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot56), 0, packet, 224, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot57), 0, packet, 228, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot58), 0, packet, 232, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot59), 0, packet, 236, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot60), 0, packet, 240, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot61), 0, packet, 244, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot62), 0, packet, 248, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot63), 0, packet, 252, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot64), 0, packet, 256, 4);
		System.arraycopy(codec.Bytes.floatToBytes(slot65), 0, packet, 260, 4);
		
		// A rejected packet with id -1 still serialises, as 264 bytes built from its zero slots.
		return packet;
	}
	
	
	//pretvaranje u float array
	public final float[] toFloatArray() {
		
		// Length 66 matches the slot count, and index n holds slot n; for example, index 61 holds
		// the value that getTrackCode matches against track lengths.
		final float[] array = new float[66];
		
		array[0] = slot0;
		array[1] = slot1;
		array[2] = slot2;
		array[3] = slot3;
		array[4] = slot4;
		array[5] = slot5;
		array[6] = slot6;
		array[7] = slot7;
		array[8] = slot8;
		array[9] = slot9;
		
		array[10] = slot10;
		array[11] = slot11;
		array[12] = slot12;
		array[13] = slot13;
		array[14] = slot14;
		array[15] = slot15;
		array[16] = slot16;
		array[17] = slot17;
		array[18] = slot18;
		array[19] = slot19;
		
		array[20] = slot20;
		array[21] = slot21;
		array[22] = slot22;
		array[23] = slot23;
		array[24] = slot24;
		array[25] = slot25;
		array[26] = slot26;
		array[27] = slot27;
		array[28] = slot28;
		array[29] = slot29;
		
		array[30] = slot30;
		array[31] = slot31;
		array[32] = slot32;
		array[33] = slot33;
		array[34] = slot34;
		array[35] = slot35;
		array[36] = slot36;
		array[37] = slot37;
		array[38] = slot38;
		array[39] = slot39;
		
		array[40] = slot40;
		array[41] = slot41;
		array[42] = slot42;
		array[43] = slot43;
		array[44] = slot44;
		array[45] = slot45;
		array[46] = slot46;
		array[47] = slot47;
		array[48] = slot48;
		array[49] = slot49;
		
		array[50] = slot50;
		array[51] = slot51;
		array[52] = slot52;
		array[53] = slot53;
		array[54] = slot54;
		array[55] = slot55;
		array[56] = slot56;
		array[57] = slot57;
		array[58] = slot58;
		array[59] = slot59;
		
		array[60] = slot60;
		array[61] = slot61;
		array[62] = slot62;
		array[63] = slot63;
		array[64] = slot64;
		array[65] = slot65;
		
		return array;
	}
	
	
	//testiranje
	public final void fillTestValues() {

		// Slots 0 to 32 get their own index as their value; the remaining slots follow the
		// literals listed, so a slot's test value is not always its index.
		slot0 = 0;
		slot1 = 1;
		slot2 = 2;
		slot3 = 3;
		slot4 = 4; 
		slot5 = 5;
		slot6 = 6;
		slot7 = 7;
		slot8 = 8;
		slot9 = 9;
		
		slot10 = 10;
		slot11 = 11;
		slot12 = 12;
		slot13 = 13;
		slot14 = 14;
		slot15 = 15;
		slot16 = 16;
		slot17 = 17;
		slot18 = 18;
		slot19 = 19;
		
		slot20 = 20;
		slot21 = 21;
		slot22 = 22;
		slot23 = 23;
		slot24 = 24;
		slot25 = 25;
		slot26 = 26;
		slot27 = 27;
		slot28 = 28;
		slot29 = 29;
		
		slot30 = 30;
		slot31 = 31;
		slot32 = 32;
		slot33 = 3;
		slot34 = 33; 
		slot35 = 34;
		slot36 = 35;
		slot37 = 36;
		slot38 = 37;
		slot39 = 38;
		
		slot40 = 39;
		slot41 = 40;
		slot42 = 41;
		slot43 = 42;
		slot44 = 43;
		slot45 = 44;
		slot46 = 45;
		slot47 = 46;
		slot48 = 1;
		slot49 = 47;
		
		slot50 = 48;
		slot51 = 49;
		slot52 = 50;
		slot53 = 51;
		slot54 = 52;
		slot55 = 53;
		slot56 = 54;
		slot57 = 55;
		slot58 = 56;
		slot59 = 57;
		
		slot60 = 58;
		// slot61 gets the Brands_Hatch length as a float, so getTrackCode on a test packet
		// resolves to code 205 through Track.fromLength.
		slot61 = Track.Brands_Hatch.getLength();
		slot62 = 59;
		slot63 = 60;
		slot64 = 61;
		slot65 = 62;
		

	}
	
	
	//pretvorba u paket aplikacije
	public final app.race.TelemetryPacket toAppPacket() {

		//nova instanca paketa aplikacije
		final app.race.TelemetryPacket packet = new app.race.TelemetryPacket();
		
		// Every setter sits in one try block, so an exception from any of them skips all later
		// setters, and the partly filled packet is still returned.
		try {
			
			//main telemetry values
			packet.setLapTime(slot1);
			packet.setSector1Time(slot49);
			packet.setSector2Time(slot50);
			packet.setLapDistance(slot2);
			// Distance is the rounded slot36 times slot61 plus slot2; for example, slot36 2.0,
			// slot61 5000 and slot2 1200 give 11200.
			packet.setDistance(WeatherSample.roundToInt(slot36) * slot61 + slot2);			
			// setLap takes computeGear(), so the same slot36 used in the distance above gives a
			// value one higher; slot36 2.0 gives 3.
			packet.setLap(computeGear());
			// Scaled by 3.6, so a slot7 of 50 gives 180; the four wheel speeds below use the same
			// factor.
			packet.setSpeedAlias(slot7 * 3.6f);
			// slot37 is multiplied by ten, so 1150 gives 11500; max and min revs below are rounded
			// first and then multiplied by ten.
			packet.setEngineRevs(slot37 * 10);
			// Throttle, brake and steer are scaled by 100, so a throttle of 0.75 gives 75.
			packet.setThrottle(slot29 * 100);
			packet.setBrake(slot31 * 100);
			packet.setSteer(slot30 * 100);
			packet.setHandbrake(slot32);
			// Any slot33 above 9 maps to gear -1, and 9 and below are rounded; for example, 9.0
			// gives 9 and 10.0 gives -1.
			packet.setGear(slot33 > 9 ? -1 : WeatherSample.roundToInt(slot33));
			packet.setGForceLat(slot34);
			packet.setGForceLong(slot35);
			// Fields with no source slot are given fixed values such as 0, so they do not vary
			// with the input packet.
			packet.setGForceVert(0d);
			packet.setPosX(slot4);
			packet.setPosY(slot5);
			packet.setPosZ(slot6);
			packet.setDrs(0);
			packet.setCanUseDrs(0);
			packet.setKersLevel(slot40);
			packet.setInPits(WeatherSample.roundToInt(slot47));
			// setRacePosition takes computeTyreAge(), the rounded slot39 plus one.
			packet.setRacePosition(computeTyreAge());
			packet.setSector(WeatherSample.roundToInt(slot48));
			packet.setTotalLaps(WeatherSample.roundToInt(slot60));
			packet.setTrackLength(slot61);
			packet.setLastLapTime(slot62); 
			packet.setFuelRemaining(slot45);
			packet.setFuelAtStart(slot46);
			packet.setMaxRevs(WeatherSample.roundToInt(slot63) * 10);
			packet.setMinRevs(WeatherSample.roundToInt(slot64) * 10);
			packet.setMaxGears(WeatherSample.roundToInt(slot65));
			packet.setEvent(2);
			packet.setWeather(0);
			packet.setTeam(0);
			// Resolved from slot61 through Track.fromLength, so a length with no track within 0.1
			// yields Unknown's code 0.
			packet.setTrackId(getTrackCode());
			packet.setCurrentFlag(0);
			// The lap is marked with VALID_LAP_FLAG unconditionally; no slot value can change it.
			packet.setCurrentLapInvalid(app.race.TelemetryPacket.VALID_LAP_FLAG);
							
			
			//wheels - suspension, braking, etc
			packet.setSuspPosRearLeft(slot17);
			// Wheel values run rear-left, rear-right, front-left, front-right across consecutive
			// slots, as suspension position does in slots 17 to 20 and suspension velocity in
			// slots 21 to 24.
			packet.setSuspPosRearRight(slot18);
			packet.setSuspPosFrontLeft(slot19);
			packet.setSuspPosFrontRight(slot20);
			packet.setSuspVelRearLeft(slot21);
			packet.setSuspVelRearRight(slot22);
			packet.setSuspVelFrontLeft(slot23);
			packet.setSuspVelFrontRight(slot24);			
			packet.setSuspAccRearLeft(0d);
			packet.setSuspAccRearRight(0d);
			packet.setSuspAccFrontLeft(0d);
			packet.setSuspAccFrontRight(0d);			
			// Wheel speeds come from slots 25 to 28 in the same wheel order and are scaled by 3.6
			// like the car speed.
			packet.setWheelSpeedRearLeft(slot25 * 3.6f);
			packet.setWheelSpeedRearRight(slot26 * 3.6f);
			packet.setWheelSpeedFrontLeft(slot27 * 3.6f);
			packet.setWheelSpeedFrontRight(slot28 * 3.6f);			
			packet.setEngineTemp(0d);
			// Brake temperatures come from slots 51 to 54 in the same wheel order.
			packet.setBrakeTempRearLeft(slot51); 
			packet.setBrakeTempRearRight(slot52); 
			packet.setBrakeTempFrontLeft(slot53); 
			packet.setBrakeTempFrontRight(slot54); 			
			packet.setTyreTempRearLeft(0d);
			packet.setTyreTempRearRight(0d);
			packet.setTyreTempFrontLeft(0d);
			packet.setTyreTempFrontRight(0d); 			
			packet.setTyreCompound(0);
			packet.setTyreWearRearLeft(0d);
			packet.setTyreWearRearRight(0d);
			packet.setTyreWearFrontLeft(0d);
			packet.setTyreWearFrontRight(0d);			
			packet.setTyreDamageRearLeft(0d);
			packet.setTyreDamageRearRight(0d);
			packet.setTyreDamageFrontLeft(0d);
			packet.setTyreDamageFrontRight(0d);			
			packet.setMguKHarvested(0d);
			packet.setMguHHarvested(0d);
			packet.setErsSpent(0d);
			packet.setFuelMixMode(1);
			packet.setErsMode(0);
			packet.setYaw(0d);
			packet.setRoll(0d);
			packet.setPitch(0d);			
			// Tyre pressures come from slots 55 to 58 in the same wheel order.
			packet.setTyrePressureRearLeft(slot55);
			packet.setTyrePressureRearRight(slot56);
			packet.setTyrePressureFrontLeft(slot57);
			packet.setTyrePressureFrontRight(slot58);			
			packet.setWheelSlipRearLeft(0d);
			packet.setWheelSlipRearRight(0d);
			packet.setWheelSlipFrontLeft(0d);
			packet.setWheelSlipFrontRight(0d);
		
			
		} catch(final Exception ex) {
			
			
			// A failure prints a stack trace only in debug mode; otherwise it leaves no message,
			// and the caller gets a packet it cannot tell is incomplete.
			if (Telemetry.isDebugMode())
				ex.printStackTrace(System.out);
		}
		
		return packet;
	}
	
	
	//punjenje spremista za sve automobile
	public final void fillRaceStore() {
		
		// Each of the three passes covers indices 0 up to getFeedCarSlots() minus one, and a
		// zero or negative rate writes nothing. An exception aborts only the current index, so
		// later indices are still written.
		for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
			
			try {
				
				
				// Every index receives the same values from this one packet, so after the loop all
				// car slots up to getFeedCarSlots() hold identical data.
				RaceStore.setAiPace(i, slot4);
				RaceStore.setAiSpeed(i, slot5);
				RaceStore.setAiGap(i, slot6);
				RaceStore.setAiDistance(i, slot62);
				RaceStore.setAiBest(i, slot1);
				// Last time is the fixed value -1.0 for every index and is not taken from any
				// slot.
				RaceStore.setAiLast(i, -1.0);
				RaceStore.setAiSector(i, slot49);
				RaceStore.setAiFuel(i, slot50);
				RaceStore.setAiTyre(i, slot2);
				// Same formula as the app packet's distance, the rounded slot36 times slot61 plus
				// slot2.
				RaceStore.setAiWear(i, WeatherSample.roundToInt(slot36) * slot61 + slot2);
				RaceStore.setCarStatusC(i, 0);
				RaceStore.setAiRacePosition(i, computeTyreAge());
				RaceStore.setAiLap(i, computeGear());
				// Every index is given the id of TyreCompound.F1_OLD.
				RaceStore.setAiSectorIndex(i, TyreCompound.F1_OLD.getId());
				RaceStore.setAiStint(i, WeatherSample.roundToInt(slot47));
				RaceStore.setAiPit(i, WeatherSample.roundToInt(slot48));
				RaceStore.setAiTyreId( i, app.race.TelemetryPacket.VALID_LAP_FLAG);
				RaceStore.setAiWearValue( i, 0);
				// Every index gets driver id 42 and is cached under the same key 42, so the last
				// cacheAiSlot call uses the highest index.
				RaceStore.setAiDriverId( i, 42);
				RaceStore.cacheAiSlot( 42, i);
					
			}	catch(final Exception ex) {
				
				// The exception is logged through Telemetry.logException, and the loop moves on to
				// the next index.
				Telemetry.logException(ex);
			}
		}
		
		// This pass starts only after the first has covered every index, so getDriverIdAt reads
		// back the store after all the setAiDriverId writes.
		for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
			
			try {
				
				RaceStore.setCarStatusA(j, RaceStore.getDriverIdAt(j));
				RaceStore.setCarStatusPitAt(j, 42);
				// The status fields take fixed constants, 42, 2013, 0 and 2, for every index
				// rather than values from the packet.
				RaceStore.setCarStatusMillis(j, 2013L);
				RaceStore.setCarStatusW(j, 0);
				RaceStore.setCarStatusX(j, 2);
				RaceStore.setCarStatusY(j, 2);
				
			}	catch(final Exception ex) {

				// Unlike the other two passes, errors here go straight to System.out instead of
				// Telemetry.logException.
				ex.printStackTrace(System.out);
			}
		}
		
		for (int k = 0; k < FeedSettings.getFeedCarSlots(); k++) {
		
			try {
				
				// Class, team, car and name are fixed literals; only the upper-case name comes
				// from settings, via AppSettings.getPlayerTla().
				RaceStore.setDriverClass(k, "F1 2013");
				RaceStore.setDriverTeam(k, "F1 2013 Team");
				RaceStore.setDriverCarName(k, "F1 2013 Car");
				RaceStore.setDriverName(k, "Player");
				RaceStore.setDriverNameUpper(k, AppSettings.getPlayerTla());
				// Called after the name fields for index k are set in this iteration, with the
				// same key 42 used in the first pass.
				RaceStore.buildDriverInfo(42, k);
			
			}	catch(final Exception ex) {
				
				Telemetry.logException(ex);
			}
		}
	}
	
	
	/**
	 * Rounded slot36 plus one, e.g. 2.0 gives 3. The result feeds both setLap and setAiLap.
	 */
	private int computeGear() {
		return WeatherSample.roundToInt(slot36) + 1;
	}
	
	
	//track id
	public final int getTrackCode() {
		
		// Matches slot61 against each track length with a 0.1 tolerance; with no match the track
		// is Unknown, and the returned code is 0.
		final Track track = Track.fromLength(slot61);
		
		return track.getCode();
	}
	
	
	/**
	 * slot0 is the only slot with its own getter; the other slots are reached through toFloatArray
	 * or toBytes.
	 */
	public final float getSlot0() {
		
		return slot0;
	}
	
	
	/**
	 * Rounded slot39 plus one, e.g. 4.0 gives 5. The result feeds setRacePosition and
	 * setAiRacePosition.
	 */
	private int computeTyreAge() {
		return WeatherSample.roundToInt(slot39) + 1;
	}
	
	
	/**
	 * Holds the id the next accepted packet will get, which equals how many packets have taken an
	 * id so far.
	 */
	public static long getCounter() {
		return counter;
	}


	/**
	 * -1 marks a packet built from a byte array of the wrong length.
	 */
	public final long getId() {
		return id;
	}
	
	
	/**
	 * 264 bytes is 66 slots of four bytes each; the byte constructor and toBytes both rely on this
	 * value.
	 */
	public static int getPacketLength() {
		return 264;
	}
	
}
