/*
 * Holds one car's telemetry snapshot and converts it between three forms: a fixed 559-byte packet,
 * a 166-entry string array and typed Java fields. The byte and string constructors walk their
 * input with a running index in one fixed field order. toBytes writes the same order at hard-coded
 * offsets, and toStrings emits it entry by entry, so all four must change together. Per-wheel
 * values sit in length-4 arrays indexed by Wheel.getPrimaryIndex. Most getters return raw fields,
 * while a few scale raw bytes to percentages, split the tyre status nibbles or expand bit masks
 * into enum arrays. reset fills the fields with fixed values, and a static counter tallies
 * constructions.
 */
package telemetry6;

import static codec.Bytes.bytesToInt;
import static codec.Bytes.bytesToShort;
import static codec.Bytes.bytesToUnsignedShort;
import static codec.Bytes.floatToBytes;
import static codec.Bytes.intToBytes;
import static codec.Bytes.littleEndianBytesToFloat;
import static codec.Bytes.shortToBytes;
import static codec.TimingFormat.bytesToString;
import static java.lang.Float.parseFloat;
import static java.lang.Integer.parseInt;
import static telemetry6.Wheel.FRONT_LEFT;
import static telemetry6.Wheel.FRONT_RIGHT;
import static telemetry6.Wheel.REAR_LEFT;
import static telemetry6.Wheel.REAR_RIGHT;

import java.time.LocalTime;
import java.util.Arrays;
import telemetry.WeatherSample;

/**
 * Instances stay mutable after construction. reset rewrites the fields and setRaceTime changes
 * raceTime. The per-wheel arrays are final references whose contents the constructors and reset
 * overwrite in place rather than replacing.
 */
public final class CarTelemetry {

    /**
     * Static tally shared by all instances. The no-arg constructor raises it once, and the byte
     * and string constructors raise it once after a full parse. The short-packet early return, a
     * thrown length check and reset leave it unchanged. It is a plain long incremented without
     * synchronization.
     */
    private static long constructCount = 0;

    /**
     * Ratio of value to maxAbs, clamped to [-1, 1].
     */
    private static float clampRatio(int value, float maxAbs) {
        // The int is compared with the float bound before dividing, so out-of-range input
        // saturates. With maxAbs 127, a value of -128 falls below -127 and returns -1 rather than
        // -1.0079. A value equal to the bound passes through the division and yields exactly 1 or
        // -1.
        if (value > maxAbs) return 1f;
        if (value < -maxAbs) return -1f;
        return (float) value / maxAbs;
    }

    private static float toPercent(int value, float maxAbs) {
        // Scales the clamped ratio to percent. A throttle of 128 against 255 gives 128/255 ≈
        // 0.502, so about 50.2. Results lie between -100 and 100, and non-negative inputs stay
        // between 0 and 100.
        return clampRatio(value, maxAbs) * 100f;
    }

    /**
     * Builds an empty snapshot in which the numbers are zero and the header and the tyre set id
     * and compound slots are null. toBytes and toStrings dereference the header and the ids, so
     * reset must run before either is called on such an object.
     */
    public CarTelemetry() {
        constructCount++;
    }


    /**
     * car telemetry from bytes
     */
    public CarTelemetry(byte[] bytez) {
        // A packet shorter than 11 bytes is logged to standard out with the current time and class
        // name, and the constructor then returns without throwing. The object keeps its default
        // values, with a null header and zeroed fields, and constructCount is not incremented.
        if (bytez.length < 11) {
            System.out.println(LocalTime.now() + " " + getClass().getSimpleName() + ": too small packet ... " + bytez.length);
            return;
        }

        // Any length other than exactly 559 is rejected. The message decodes byte 10 through
        // PacketType.fromValue so the log shows which packet type arrived instead. Reaching this
        // check means at least 11 bytes exist, so index 10 is readable.
        if (bytez.length != 559) {
            throw new IllegalArgumentException("bytes[] for " + getClass()
                    + " should be 559 long, was " + bytez.length + " type " + (bytez.length > 10 ? PacketType.fromValue(bytez[10]) : "unknown"));
        }
        // Running read cursor. Each field below consumes its bytes with idx++ inside the argument
        // list. Java evaluates arguments left to right, so byte pairs and quads reach the decoders
        // in packet order. After the last field, idx equals 559.
        int idx = 0;

        // Bytes 0 to 11 become the header. copyOfRange takes the old idx (0) as its start before
        // the compound assignment moves idx to 12, which serves as both the exclusive end and the
        // next read position.
        header = new TyreSetInfo(Arrays.copyOfRange(bytez, idx, idx += 12));

        // carIndex keeps the raw signed byte, so 0x80 becomes -128. racePosition and laps go
        // through Byte.toUnsignedInt and cover 0 to 255.
        this.carIndex = bytez[idx++];
        this.racePosition = Byte.toUnsignedInt(bytez[idx++]);
        this.laps = Byte.toUnsignedInt(bytez[idx++]);

        // steering at offset 15 is stored signed (-128 to 127), which matches getSteering dividing
        // by 127. ignition and lightFlags at 16 and 17 are unsigned single bytes.
        this.steering = bytez[idx++];
        this.ignition = Byte.toUnsignedInt(bytez[idx++]);
        this.lightFlags = Byte.toUnsignedInt(bytez[idx++]);
        // rpm uses the signed 16-bit decoder on offsets 18 and 19.
        this.rpm = bytesToShort(bytez[idx++], bytez[idx++]);

        // Offsets 20 to 27 hold speed, gear, oilPressure and fuel. gear uses the signed 16-bit
        // decoder and can come out negative, while the other three use the unsigned one.
        this.speed = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.gear = bytesToShort(bytez[idx++], bytez[idx++]);
        this.oilPressure = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.fuel = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        // Offsets 28 to 31 are single unsigned bytes. brake, throttle and clutch feed the percent
        // getters, which divide by 255.
        this.lapsRemaining = Byte.toUnsignedInt(bytez[idx++]);
        this.brake = Byte.toUnsignedInt(bytez[idx++]);
        this.throttle = Byte.toUnsignedInt(bytez[idx++]);
        this.clutch = Byte.toUnsignedInt(bytez[idx++]);
        // drsLevel at 32 to 35 is the first four-byte float, assembled little-endian.
        // getDrsLevelPercent later multiplies it by 100 without clamping.
        this.drsLevel = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // speedMs at 36 to 39 feeds getSpeedKmh. The two ERS values at 40 and 42 are unsigned
        // 16-bit.
        this.speedMs = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.ersMode = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.ersCharge = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        // steerAngle at 44 is kept signed like steering. tyreStatus at 45 packs two nibbles that
        // getTyreAge and getTyreCompound split apart. crashDamageFlags at 47 is the bit mask read
        // by getCrashDamages.
        this.steerAngle = bytez[idx++];
        this.tyreStatus = Byte.toUnsignedInt(bytez[idx++]);
        this.fuelMix = Byte.toUnsignedInt(bytez[idx++]);
        this.crashDamageFlags = Byte.toUnsignedInt(bytez[idx++]);
        // From offset 48 to 135, the packet holds 22 consecutive four-byte floats, ending with
        // sidepodDamage at 132.
        this.fuelCapacity = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // Three engine-related temperatures at 52, 56 and 60, read with the same little-endian
        // float decoder.
        this.oilTemp = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.waterTemp = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.engineTemp = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.ambientTemp = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.trackTemp = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        // Tyre temperature average, maximum and minimum at 72, 76 and 80. These are separate from
        // the per-wheel temperature blocks later in the packet.
        this.tyreTempAvg = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreTempMax = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreTempMin = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.ersDeploy = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.ersRecharge = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.gearboxTemp = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.brakeTempAvg = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.ersEnergy = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // Offsets 104 to 123 hold ERS harvest and deploy limit, then the engine, gearbox and wing
        // damage floats.
        this.ersHarvest = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.ersDeployLimit = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.engineDamage = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.gearboxDamage = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wingDamage = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // The last three damage floats sit at 124, 128 and 132, so the cursor reaches 136.
        this.floorDamage = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.exhaustDamage = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.sidepodDamage = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // Each per-wheel block is read front left, front right, rear left, rear right, with the
        // slot chosen by Wheel.getPrimaryIndex. Those indexes must lie in 0 to 3 for the length-4
        // arrays. tyreWear and tyreDirt keep signed bytes, so 0xC8 reads as -56 here, whereas the
        // unsigned brakeTemp block would read it as 200.
        this.tyreWear[FRONT_LEFT.getPrimaryIndex()] = bytez[idx++];
        this.tyreWear[FRONT_RIGHT.getPrimaryIndex()] = bytez[idx++];
        this.tyreWear[REAR_LEFT.getPrimaryIndex()] = bytez[idx++];
        this.tyreWear[REAR_RIGHT.getPrimaryIndex()] = bytez[idx++];

        // tyreDirt occupies offsets 140 to 143 and is signed like tyreWear.
        this.tyreDirt[FRONT_LEFT.getPrimaryIndex()] = bytez[idx++];
        this.tyreDirt[FRONT_RIGHT.getPrimaryIndex()] = bytez[idx++];
        this.tyreDirt[REAR_LEFT.getPrimaryIndex()] = bytez[idx++];
        this.tyreDirt[REAR_RIGHT.getPrimaryIndex()] = bytez[idx++];


        // Offsets 144 to 175 hold eight floats: four surface temperatures followed by four inner
        // temperatures.
        this.tyreSurfaceTemp[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreSurfaceTemp[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreSurfaceTemp[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreSurfaceTemp[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.tyreInnerTemp[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreInnerTemp[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreInnerTemp[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreInnerTemp[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // Offsets 176 to 179 hold brake temperatures as unsigned bytes. Four float brake damage
        // values follow at 180 to 195.
        this.brakeTemp[FRONT_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.brakeTemp[FRONT_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.brakeTemp[REAR_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.brakeTemp[REAR_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);

        this.brakeDamage[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.brakeDamage[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.brakeDamage[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.brakeDamage[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // Offsets 196 to 207 form three unsigned single-byte blocks: suspension travel, suspension
        // damage and brake wear. The percent getters divide these by 255.
        this.suspensionTravel[FRONT_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.suspensionTravel[FRONT_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.suspensionTravel[REAR_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.suspensionTravel[REAR_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);

        this.suspensionDamage[FRONT_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.suspensionDamage[FRONT_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.suspensionDamage[REAR_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.suspensionDamage[REAR_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);


        this.brakeWear[FRONT_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.brakeWear[FRONT_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.brakeWear[REAR_LEFT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);
        this.brakeWear[REAR_RIGHT.getPrimaryIndex()] = Byte.toUnsignedInt(bytez[idx++]);


        // Ride height at 208 to 215 is the only per-wheel 16-bit block decoded as signed. The
        // other per-wheel 16-bit blocks, here and at 344 onward, use the unsigned decoder.
        this.rideHeight[FRONT_LEFT.getPrimaryIndex()] = bytesToShort(bytez[idx++], bytez[idx++]);
        this.rideHeight[FRONT_RIGHT.getPrimaryIndex()] = bytesToShort(bytez[idx++], bytez[idx++]);
        this.rideHeight[REAR_LEFT.getPrimaryIndex()] = bytesToShort(bytez[idx++], bytez[idx++]);
        this.rideHeight[REAR_RIGHT.getPrimaryIndex()] = bytesToShort(bytez[idx++], bytez[idx++]);


        // Anti-roll bar and damper bump values at 216 to 231 are two bytes per wheel.
        this.antiRollBar[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.antiRollBar[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.antiRollBar[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.antiRollBar[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);


        this.damperBump[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.damperBump[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.damperBump[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.damperBump[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);


        // tyreTempKelvin at 232 to 239 holds whole kelvin values that getTyreTempCelsius converts.
        // Damper rebound, camber, toe, caster and spring rate follow in the same two-byte layout
        // and end at offset 279.
        this.tyreTempKelvin[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.tyreTempKelvin[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.tyreTempKelvin[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.tyreTempKelvin[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        this.damperRebound[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.damperRebound[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.damperRebound[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.damperRebound[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        this.camber[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.camber[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.camber[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.camber[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        this.toe[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.toe[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.toe[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.toe[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        this.caster[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.caster[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.caster[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.caster[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        this.springRate[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.springRate[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.springRate[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.springRate[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        // Offsets 280 to 343 hold sixteen floats in four blocks of four: tyre load, tyre slip,
        // wheel speed and wheel slip.
        this.tyreLoad[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreLoad[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreLoad[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreLoad[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.tyreSlip[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreSlip[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreSlip[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreSlip[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.wheelSpeed[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wheelSpeed[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wheelSpeed[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wheelSpeed[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.wheelSlip[FRONT_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wheelSlip[FRONT_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wheelSlip[REAR_LEFT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.wheelSlip[REAR_RIGHT.getPrimaryIndex()] = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // Offsets 344 to 359 hold brake life and tyre stiffness as unsigned 16-bit values.
        this.brakeLife[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.brakeLife[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.brakeLife[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.brakeLife[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        this.tyreStiffness[FRONT_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.tyreStiffness[FRONT_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.tyreStiffness[REAR_LEFT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);
        this.tyreStiffness[REAR_RIGHT.getPrimaryIndex()] = bytesToUnsignedShort(bytez[idx++], bytez[idx++]);

        // Two floats at 360 and 364 are followed by five unsigned bytes, from sector to
        // boostLevel, at 368 to 372.
        this.airDensity = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.trackGrip = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        this.sector = Byte.toUnsignedInt(bytez[idx++]);
        this.lapNumber = Byte.toUnsignedInt(bytez[idx++]);
        this.pitLimiter = Byte.toUnsignedInt(bytez[idx++]);
        this.drsEnabled = Byte.toUnsignedInt(bytez[idx++]);
        this.boostLevel = Byte.toUnsignedInt(bytez[idx++]);

        // gapAhead is a four-byte int at 373 to 376. gapBehind at 377 is a single unsigned byte
        // and so can hold only 0 to 255.
        this.gapAhead = bytesToInt(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.gapBehind = Byte.toUnsignedInt(bytez[idx++]);


        // Four 40-byte slots at 378 to 537 are each copied out and turned into text by
        // bytesToString. The same idx += 40 pattern used for the header advances the cursor past
        // each slot.
        this.tyreSetIds[FRONT_LEFT.getPrimaryIndex()] = bytesToString(Arrays.copyOfRange(bytez, idx, idx += 40));
        this.tyreSetIds[FRONT_RIGHT.getPrimaryIndex()] = bytesToString(Arrays.copyOfRange(bytez, idx, idx += 40));
        this.tyreSetIds[REAR_LEFT.getPrimaryIndex()] = bytesToString(Arrays.copyOfRange(bytez, idx, idx += 40));
        this.tyreSetIds[REAR_RIGHT.getPrimaryIndex()] = bytesToString(Arrays.copyOfRange(bytez, idx, idx += 40));

        // The compound enums are derived from the ids just read, so this step must come after the
        // id block. getTyreSet later returns the front-left entry of this array.
        this.tyreSets[FRONT_LEFT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[FRONT_LEFT.getPrimaryIndex()]);
        this.tyreSets[FRONT_RIGHT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[FRONT_RIGHT.getPrimaryIndex()]);
        this.tyreSets[REAR_LEFT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[REAR_LEFT.getPrimaryIndex()]);
        this.tyreSets[REAR_RIGHT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[REAR_RIGHT.getPrimaryIndex()]);

        // Offsets 538 to 553 hold the four wear floats.
        this.tyreWearAvg = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.tyreWearMax = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.brakeWearAvg = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        this.brakeWearMax = littleEndianBytesToFloat(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);

        // pitLaneStatus at 554 and raceTime, a four-byte int at 555 to 558, end the packet and
        // leave idx at 559.
        this.pitLaneStatus = Byte.toUnsignedInt(bytez[idx++]);
        this.raceTime = bytesToInt(bytez[idx++], bytez[idx++], bytez[idx++], bytez[idx++]);
        // Reached only after every field decoded without an exception.
        constructCount++;
    }

    /**
     * car telemetry from strings
     */
    public CarTelemetry(String[] stringsi) {
        // The string form carries 166 entries: 6 header strings, 156 numbers and 4 tyre set ids,
        // in the same field order as the byte form.
        if (stringsi.length != 166) {
            throw new IllegalArgumentException("String[] for " + getClass()
                    + " should be 166 long, was " + stringsi.length + " type PacketRaceData");
        }
        // Unlike the byte path, each field takes exactly one array entry regardless of its width.
        // parseInt and parseFloat throw NumberFormatException on non-numeric text, and no range
        // checks apply. A value such as 300 for racePosition is accepted here but truncated by
        // toBytes.
        int idx = 0;
        // The first six strings become the header, and idx moves to 6.
        this.header = new TyreSetInfo(Arrays.copyOfRange(stringsi, idx, idx += 6));


        this.carIndex = parseInt(stringsi[idx++]);
        this.racePosition = parseInt(stringsi[idx++]);
        this.laps = parseInt(stringsi[idx++]);

        // steering and steerAngle can hold any int here. getSteering clamps anything beyond ±127
        // to ±100 percent.
        this.steering = parseInt(stringsi[idx++]);
        this.ignition = parseInt(stringsi[idx++]);
        this.lightFlags = parseInt(stringsi[idx++]);
        this.rpm = parseInt(stringsi[idx++]);

        this.speed = parseInt(stringsi[idx++]);
        this.gear = parseInt(stringsi[idx++]);
        this.oilPressure = parseInt(stringsi[idx++]);
        this.fuel = parseInt(stringsi[idx++]);
        this.lapsRemaining = parseInt(stringsi[idx++]);

        this.brake = parseInt(stringsi[idx++]);
        this.throttle = parseInt(stringsi[idx++]);
        this.clutch = parseInt(stringsi[idx++]);
        this.drsLevel = parseFloat(stringsi[idx++]);

        this.speedMs = parseFloat(stringsi[idx++]);
        this.ersMode = parseInt(stringsi[idx++]);
        this.ersCharge = parseInt(stringsi[idx++]);

        this.steerAngle = parseInt(stringsi[idx++]);
        // tyreStatus from text is not limited to eight bits. The nibble getters mask or shift it,
        // so only its low bits matter there.
        this.tyreStatus = parseInt(stringsi[idx++]);
        this.fuelMix = parseInt(stringsi[idx++]);
        this.crashDamageFlags = parseInt(stringsi[idx++]);
        this.fuelCapacity = parseFloat(stringsi[idx++]);

        this.oilTemp = parseFloat(stringsi[idx++]);
        this.waterTemp = parseFloat(stringsi[idx++]);
        this.engineTemp = parseFloat(stringsi[idx++]);

        this.ambientTemp = parseFloat(stringsi[idx++]);
        this.trackTemp = parseFloat(stringsi[idx++]);
        this.tyreTempAvg = parseFloat(stringsi[idx++]);

        this.tyreTempMax = parseFloat(stringsi[idx++]);
        this.tyreTempMin = parseFloat(stringsi[idx++]);
        this.ersDeploy = parseFloat(stringsi[idx++]);
        this.ersRecharge = parseFloat(stringsi[idx++]);

        this.gearboxTemp = parseFloat(stringsi[idx++]);
        this.brakeTempAvg = parseFloat(stringsi[idx++]);
        this.ersEnergy = parseFloat(stringsi[idx++]);

        this.ersHarvest = parseFloat(stringsi[idx++]);
        this.ersDeployLimit = parseFloat(stringsi[idx++]);
        this.engineDamage = parseFloat(stringsi[idx++]);
        this.gearboxDamage = parseFloat(stringsi[idx++]);
        this.wingDamage = parseFloat(stringsi[idx++]);

        this.floorDamage = parseFloat(stringsi[idx++]);
        this.exhaustDamage = parseFloat(stringsi[idx++]);
        this.sidepodDamage = parseFloat(stringsi[idx++]);

        this.tyreWear[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreWear[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreWear[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreWear[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.tyreDirt[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreDirt[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreDirt[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreDirt[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.tyreSurfaceTemp[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreSurfaceTemp[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreSurfaceTemp[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreSurfaceTemp[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.tyreInnerTemp[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreInnerTemp[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreInnerTemp[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreInnerTemp[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.brakeTemp[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeTemp[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeTemp[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeTemp[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.brakeDamage[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.brakeDamage[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.brakeDamage[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.brakeDamage[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.suspensionTravel[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.suspensionTravel[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.suspensionTravel[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.suspensionTravel[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.suspensionDamage[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.suspensionDamage[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.suspensionDamage[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.suspensionDamage[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.brakeWear[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeWear[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeWear[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeWear[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.rideHeight[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.rideHeight[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.rideHeight[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.rideHeight[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.antiRollBar[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.antiRollBar[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.antiRollBar[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.antiRollBar[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.damperBump[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.damperBump[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.damperBump[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.damperBump[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.tyreTempKelvin[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreTempKelvin[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreTempKelvin[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreTempKelvin[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.damperRebound[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.damperRebound[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.damperRebound[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.damperRebound[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.camber[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.camber[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.camber[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.camber[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.toe[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.toe[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.toe[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.toe[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.caster[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.caster[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.caster[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.caster[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.springRate[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.springRate[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.springRate[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.springRate[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.tyreLoad[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreLoad[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreLoad[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreLoad[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.tyreSlip[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreSlip[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreSlip[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.tyreSlip[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.wheelSpeed[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.wheelSpeed[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.wheelSpeed[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.wheelSpeed[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.wheelSlip[FRONT_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.wheelSlip[FRONT_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.wheelSlip[REAR_LEFT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);
        this.wheelSlip[REAR_RIGHT.getPrimaryIndex()] = parseFloat(stringsi[idx++]);

        this.brakeLife[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeLife[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeLife[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.brakeLife[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.tyreStiffness[FRONT_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreStiffness[FRONT_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreStiffness[REAR_LEFT.getPrimaryIndex()] = parseInt(stringsi[idx++]);
        this.tyreStiffness[REAR_RIGHT.getPrimaryIndex()] = parseInt(stringsi[idx++]);

        this.airDensity = parseFloat(stringsi[idx++]);
        this.trackGrip = parseFloat(stringsi[idx++]);

        this.sector = parseInt(stringsi[idx++]);
        this.lapNumber = parseInt(stringsi[idx++]);
        this.pitLimiter = parseInt(stringsi[idx++]);
        this.drsEnabled = parseInt(stringsi[idx++]);
        this.boostLevel = parseInt(stringsi[idx++]);

        this.gapAhead = parseInt(stringsi[idx++]);
        this.gapBehind = parseInt(stringsi[idx++]);


        // Tyre set ids are taken verbatim with no length limit. They are then looked up as
        // compounds exactly as the byte constructor does.
        this.tyreSetIds[FRONT_LEFT.getPrimaryIndex()] = stringsi[idx++];
        this.tyreSetIds[FRONT_RIGHT.getPrimaryIndex()] = stringsi[idx++];
        this.tyreSetIds[REAR_LEFT.getPrimaryIndex()] = stringsi[idx++];
        this.tyreSetIds[REAR_RIGHT.getPrimaryIndex()] = stringsi[idx++];

        this.tyreSets[FRONT_LEFT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[FRONT_LEFT.getPrimaryIndex()]);
        this.tyreSets[FRONT_RIGHT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[FRONT_RIGHT.getPrimaryIndex()]);
        this.tyreSets[REAR_LEFT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[REAR_LEFT.getPrimaryIndex()]);
        this.tyreSets[REAR_RIGHT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[REAR_RIGHT.getPrimaryIndex()]);

        this.tyreWearAvg = parseFloat(stringsi[idx++]);
        this.tyreWearMax = parseFloat(stringsi[idx++]);
        this.brakeWearAvg = parseFloat(stringsi[idx++]);
        this.brakeWearMax = parseFloat(stringsi[idx++]);

        this.pitLaneStatus = parseInt(stringsi[idx++]);
        // raceTime is the last of the 166 entries, so idx finishes at 166.
        this.raceTime = Integer.parseInt(stringsi[idx++]);


        // As in the byte constructor, the counter moves only after every entry has parsed.
        constructCount++;
    }

    /**
     * Writes each field at a hard-coded offset that mirrors the read order of the byte
     * constructor. The buffer starts zero-filled, so bytes that no field covers stay zero.
     */
    public final byte[] toBytes() {
        byte[] buff = new byte[559];

        // The header supplies bytes 0 to 11. Its toBytes must return at least 12 bytes, or
        // arraycopy throws an IndexOutOfBoundsException.
        System.arraycopy(header.toBytes(), 0, buff, 0, 12);

        // Single-byte fields are narrowed with a cast that keeps the low eight bits. racePosition
        // 300 would be written as 44, while lapNumber 145 becomes (byte) -111, which
        // Byte.toUnsignedInt in the byte constructor turns back into 145.
        buff[12] = (byte) carIndex;
        buff[13] = (byte) racePosition;
        buff[14] = (byte) laps;

        buff[15] = (byte) steering;
        buff[16] = (byte) ignition;
        buff[17] = (byte) lightFlags;
        // Two-byte fields go to the offsets the constructor reads them from, rpm at 18 and 19.
        // Only the low 16 bits of a larger int can fit.
        System.arraycopy(shortToBytes(rpm), 0, buff, 18, 2);

        System.arraycopy(shortToBytes(speed), 0, buff, 20, 2);
        System.arraycopy(shortToBytes(gear), 0, buff, 22, 2);
        System.arraycopy(shortToBytes(oilPressure), 0, buff, 24, 2);
        System.arraycopy(shortToBytes(fuel), 0, buff, 26, 2);
        buff[28] = (byte) lapsRemaining;
        buff[29] = (byte) brake;
        buff[30] = (byte) throttle;
        buff[31] = (byte) clutch;
        // Floats are written with floatToBytes into four-byte slots, drsLevel at 32 to 35.
        System.arraycopy(floatToBytes(drsLevel), 0, buff, 32, 4);

        System.arraycopy(floatToBytes(speedMs), 0, buff, 36, 4);
        System.arraycopy(shortToBytes(ersMode), 0, buff, 40, 2);
        System.arraycopy(shortToBytes(ersCharge), 0, buff, 42, 2);

        buff[44] = (byte) steerAngle;
        buff[45] = (byte) tyreStatus;
        buff[46] = (byte) fuelMix;
        buff[47] = (byte) crashDamageFlags;
        System.arraycopy(floatToBytes(fuelCapacity), 0, buff, 48, 4);

        System.arraycopy(floatToBytes(oilTemp), 0, buff, 52, 4);
        System.arraycopy(floatToBytes(waterTemp), 0, buff, 56, 4);
        System.arraycopy(floatToBytes(engineTemp), 0, buff, 60, 4);

        System.arraycopy(floatToBytes(ambientTemp), 0, buff, 64, 4);
        System.arraycopy(floatToBytes(trackTemp), 0, buff, 68, 4);
        System.arraycopy(floatToBytes(tyreTempAvg), 0, buff, 72, 4);
        System.arraycopy(floatToBytes(tyreTempMax), 0, buff, 76, 4);
        System.arraycopy(floatToBytes(tyreTempMin), 0, buff, 80, 4);

        System.arraycopy(floatToBytes(ersDeploy), 0, buff, 84, 4);
        System.arraycopy(floatToBytes(ersRecharge), 0, buff, 88, 4);
        System.arraycopy(floatToBytes(gearboxTemp), 0, buff, 92, 4);
        System.arraycopy(floatToBytes(brakeTempAvg), 0, buff, 96, 4);
        System.arraycopy(floatToBytes(ersEnergy), 0, buff, 100, 4);

        System.arraycopy(floatToBytes(ersHarvest), 0, buff, 104, 4);
        System.arraycopy(floatToBytes(ersDeployLimit), 0, buff, 108, 4);
        System.arraycopy(floatToBytes(engineDamage), 0, buff, 112, 4);
        System.arraycopy(floatToBytes(gearboxDamage), 0, buff, 116, 4);
        System.arraycopy(floatToBytes(wingDamage), 0, buff, 120, 4);

        System.arraycopy(floatToBytes(floorDamage), 0, buff, 124, 4);
        System.arraycopy(floatToBytes(exhaustDamage), 0, buff, 128, 4);
        System.arraycopy(floatToBytes(sidepodDamage), 0, buff, 132, 4);

        // Each per-wheel block keeps the constructor's order: front left at its lowest offset and
        // rear right at its highest.
        buff[136] = (byte) tyreWear[FRONT_LEFT.getPrimaryIndex()];
        buff[137] = (byte) tyreWear[FRONT_RIGHT.getPrimaryIndex()];
        buff[138] = (byte) tyreWear[REAR_LEFT.getPrimaryIndex()];
        buff[139] = (byte) tyreWear[REAR_RIGHT.getPrimaryIndex()];

        buff[140] = (byte) tyreDirt[FRONT_LEFT.getPrimaryIndex()];
        buff[141] = (byte) tyreDirt[FRONT_RIGHT.getPrimaryIndex()];
        buff[142] = (byte) tyreDirt[REAR_LEFT.getPrimaryIndex()];
        buff[143] = (byte) tyreDirt[REAR_RIGHT.getPrimaryIndex()];

        System.arraycopy(floatToBytes(tyreSurfaceTemp[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 144, 4);
        System.arraycopy(floatToBytes(tyreSurfaceTemp[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 148, 4);
        System.arraycopy(floatToBytes(tyreSurfaceTemp[REAR_LEFT.getPrimaryIndex()]), 0, buff, 152, 4);
        System.arraycopy(floatToBytes(tyreSurfaceTemp[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 156, 4);

        System.arraycopy(floatToBytes(tyreInnerTemp[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 160, 4);
        System.arraycopy(floatToBytes(tyreInnerTemp[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 164, 4);
        System.arraycopy(floatToBytes(tyreInnerTemp[REAR_LEFT.getPrimaryIndex()]), 0, buff, 168, 4);
        System.arraycopy(floatToBytes(tyreInnerTemp[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 172, 4);

        buff[176] = (byte) brakeTemp[FRONT_LEFT.getPrimaryIndex()];
        buff[177] = (byte) brakeTemp[FRONT_RIGHT.getPrimaryIndex()];
        buff[178] = (byte) brakeTemp[REAR_LEFT.getPrimaryIndex()];
        buff[179] = (byte) brakeTemp[REAR_RIGHT.getPrimaryIndex()];

        System.arraycopy(floatToBytes(brakeDamage[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 180, 4);
        System.arraycopy(floatToBytes(brakeDamage[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 184, 4);
        System.arraycopy(floatToBytes(brakeDamage[REAR_LEFT.getPrimaryIndex()]), 0, buff, 188, 4);
        System.arraycopy(floatToBytes(brakeDamage[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 192, 4);

        buff[196] = (byte) suspensionTravel[FRONT_LEFT.getPrimaryIndex()];
        buff[197] = (byte) suspensionTravel[FRONT_RIGHT.getPrimaryIndex()];
        buff[198] = (byte) suspensionTravel[REAR_LEFT.getPrimaryIndex()];
        buff[199] = (byte) suspensionTravel[REAR_RIGHT.getPrimaryIndex()];
        // Suspension damage follows suspension travel directly at 200 to 203, before brake wear at
        // 204.
        buff[200] = (byte) suspensionDamage[FRONT_LEFT.getPrimaryIndex()];
        buff[201] = (byte) suspensionDamage[FRONT_RIGHT.getPrimaryIndex()];
        buff[202] = (byte) suspensionDamage[REAR_LEFT.getPrimaryIndex()];
        buff[203] = (byte) suspensionDamage[REAR_RIGHT.getPrimaryIndex()];

        buff[204] = (byte) brakeWear[FRONT_LEFT.getPrimaryIndex()];
        buff[205] = (byte) brakeWear[FRONT_RIGHT.getPrimaryIndex()];
        buff[206] = (byte) brakeWear[REAR_LEFT.getPrimaryIndex()];
        buff[207] = (byte) brakeWear[REAR_RIGHT.getPrimaryIndex()];

        // The two-byte per-wheel blocks run from 208 to 279 in the same order as the reader, eight
        // bytes per block.
        System.arraycopy(shortToBytes(rideHeight[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 208, 2);
        System.arraycopy(shortToBytes(rideHeight[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 210, 2);
        System.arraycopy(shortToBytes(rideHeight[REAR_LEFT.getPrimaryIndex()]), 0, buff, 212, 2);
        System.arraycopy(shortToBytes(rideHeight[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 214, 2);
        System.arraycopy(shortToBytes(antiRollBar[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 216, 2);
        System.arraycopy(shortToBytes(antiRollBar[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 218, 2);
        System.arraycopy(shortToBytes(antiRollBar[REAR_LEFT.getPrimaryIndex()]), 0, buff, 220, 2);
        System.arraycopy(shortToBytes(antiRollBar[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 222, 2);
        System.arraycopy(shortToBytes(damperBump[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 224, 2);
        System.arraycopy(shortToBytes(damperBump[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 226, 2);
        System.arraycopy(shortToBytes(damperBump[REAR_LEFT.getPrimaryIndex()]), 0, buff, 228, 2);
        System.arraycopy(shortToBytes(damperBump[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 230, 2);

        System.arraycopy(shortToBytes(tyreTempKelvin[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 232, 2);
        System.arraycopy(shortToBytes(tyreTempKelvin[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 234, 2);
        System.arraycopy(shortToBytes(tyreTempKelvin[REAR_LEFT.getPrimaryIndex()]), 0, buff, 236, 2);
        System.arraycopy(shortToBytes(tyreTempKelvin[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 238, 2);
        System.arraycopy(shortToBytes(damperRebound[FRONT_LEFT.getPrimaryIndex()]), 0, buff, 240, 2);
        System.arraycopy(shortToBytes(damperRebound[FRONT_RIGHT.getPrimaryIndex()]), 0, buff, 242, 2);
        System.arraycopy(shortToBytes(damperRebound[REAR_LEFT.getPrimaryIndex()]), 0, buff, 244, 2);
        System.arraycopy(shortToBytes(damperRebound[REAR_RIGHT.getPrimaryIndex()]), 0, buff, 246, 2);
        // From camber on, values are fetched through the per-wheel getters, which read the same
        // arrays as the direct indexing above.
        System.arraycopy(shortToBytes(getCamber(FRONT_LEFT)), 0, buff, 248, 2);
        System.arraycopy(shortToBytes(getCamber(FRONT_RIGHT)), 0, buff, 250, 2);
        System.arraycopy(shortToBytes(getCamber(REAR_LEFT)), 0, buff, 252, 2);
        System.arraycopy(shortToBytes(getCamber(REAR_RIGHT)), 0, buff, 254, 2);
        System.arraycopy(shortToBytes(getToe(FRONT_LEFT)), 0, buff, 256, 2);
        System.arraycopy(shortToBytes(getToe(FRONT_RIGHT)), 0, buff, 258, 2);
        System.arraycopy(shortToBytes(getToe(REAR_LEFT)), 0, buff, 260, 2);
        System.arraycopy(shortToBytes(getToe(REAR_RIGHT)), 0, buff, 262, 2);
        System.arraycopy(shortToBytes(getCaster(FRONT_LEFT)), 0, buff, 264, 2);
        System.arraycopy(shortToBytes(getCaster(FRONT_RIGHT)), 0, buff, 266, 2);
        System.arraycopy(shortToBytes(getCaster(REAR_LEFT)), 0, buff, 268, 2);
        System.arraycopy(shortToBytes(getCaster(REAR_RIGHT)), 0, buff, 270, 2);
        System.arraycopy(shortToBytes(getSpringRate(FRONT_LEFT)), 0, buff, 272, 2);
        System.arraycopy(shortToBytes(getSpringRate(FRONT_RIGHT)), 0, buff, 274, 2);
        System.arraycopy(shortToBytes(getSpringRate(REAR_LEFT)), 0, buff, 276, 2);
        System.arraycopy(shortToBytes(getSpringRate(REAR_RIGHT)), 0, buff, 278, 2);

        // Floats for load, slip and wheel speed fill 280 to 343.
        System.arraycopy(floatToBytes(getTyreLoad(FRONT_LEFT)), 0, buff, 280, 4);
        System.arraycopy(floatToBytes(getTyreLoad(FRONT_RIGHT)), 0, buff, 284, 4);
        System.arraycopy(floatToBytes(getTyreLoad(REAR_LEFT)), 0, buff, 288, 4);
        System.arraycopy(floatToBytes(getTyreLoad(REAR_RIGHT)), 0, buff, 292, 4);
        System.arraycopy(floatToBytes(getTyreSlip(FRONT_LEFT)), 0, buff, 296, 4);
        System.arraycopy(floatToBytes(getTyreSlip(FRONT_RIGHT)), 0, buff, 300, 4);
        System.arraycopy(floatToBytes(getTyreSlip(REAR_LEFT)), 0, buff, 304, 4);
        System.arraycopy(floatToBytes(getTyreSlip(REAR_RIGHT)), 0, buff, 308, 4);
        System.arraycopy(floatToBytes(getWheelSpeed(FRONT_LEFT)), 0, buff, 312, 4);
        System.arraycopy(floatToBytes(getWheelSpeed(FRONT_RIGHT)), 0, buff, 316, 4);
        System.arraycopy(floatToBytes(getWheelSpeed(REAR_LEFT)), 0, buff, 320, 4);
        System.arraycopy(floatToBytes(getWheelSpeed(REAR_RIGHT)), 0, buff, 324, 4);
        System.arraycopy(floatToBytes(getWheelSlip(FRONT_LEFT)), 0, buff, 328, 4);
        System.arraycopy(floatToBytes(getWheelSlip(FRONT_RIGHT)), 0, buff, 332, 4);
        System.arraycopy(floatToBytes(getWheelSlip(REAR_LEFT)), 0, buff, 336, 4);
        System.arraycopy(floatToBytes(getWheelSlip(REAR_RIGHT)), 0, buff, 340, 4);

        // Brake life and tyre stiffness fill 344 to 359, two bytes each.
        System.arraycopy(shortToBytes(getBrakeLife(FRONT_LEFT)), 0, buff, 344, 2);
        System.arraycopy(shortToBytes(getBrakeLife(FRONT_RIGHT)), 0, buff, 346, 2);
        System.arraycopy(shortToBytes(getBrakeLife(REAR_LEFT)), 0, buff, 348, 2);
        System.arraycopy(shortToBytes(getBrakeLife(REAR_RIGHT)), 0, buff, 350, 2);
        System.arraycopy(shortToBytes(getTyreStiffness(FRONT_LEFT)), 0, buff, 352, 2);
        System.arraycopy(shortToBytes(getTyreStiffness(FRONT_RIGHT)), 0, buff, 354, 2);
        System.arraycopy(shortToBytes(getTyreStiffness(REAR_LEFT)), 0, buff, 356, 2);
        System.arraycopy(shortToBytes(getTyreStiffness(REAR_RIGHT)), 0, buff, 358, 2);

        // airDensity and trackGrip go to 360 and 364, followed by the five one-byte fields at 368
        // to 372.
        System.arraycopy(floatToBytes(airDensity), 0, buff, 360, 4);
        System.arraycopy(floatToBytes(trackGrip), 0, buff, 364, 4);
        buff[368] = (byte) sector;
        buff[369] = (byte) lapNumber;
        buff[370] = (byte) pitLimiter;
        buff[371] = (byte) drsEnabled;
        buff[372] = (byte) boostLevel;
        // gapAhead gets all four bytes from intToBytes. gapBehind is narrowed to one byte, so
        // values above 255 lose their high bits.
        System.arraycopy(intToBytes(gapAhead), 0, buff, 373, 4);
        buff[377] = (byte) gapBehind;

        // each tyre set id occupies a 40-byte slot
        System.arraycopy(tyreSetIds[FRONT_LEFT.getPrimaryIndex()].getBytes(), 0, buff, 378, tyreSetIds[FRONT_LEFT.getPrimaryIndex()].getBytes().length);
        // The copy length is the id's encoded length in the platform default charset. An id must
        // therefore encode to at most 40 bytes to stay inside its slot, and a shorter id leaves
        // the rest of the slot zero. The slots start at 378, 418, 458 and 498.
        System.arraycopy(tyreSetIds[FRONT_RIGHT.getPrimaryIndex()].getBytes(), 0, buff, 418, tyreSetIds[FRONT_RIGHT.getPrimaryIndex()].getBytes().length);
        System.arraycopy(tyreSetIds[REAR_LEFT.getPrimaryIndex()].getBytes(), 0, buff, 458, tyreSetIds[REAR_LEFT.getPrimaryIndex()].getBytes().length);
        System.arraycopy(tyreSetIds[REAR_RIGHT.getPrimaryIndex()].getBytes(), 0, buff, 498, tyreSetIds[REAR_RIGHT.getPrimaryIndex()].getBytes().length);
        // The four wear floats fill offsets 538 to 553.
        System.arraycopy(floatToBytes(tyreWearAvg), 0, buff, 538, 4);
        System.arraycopy(floatToBytes(tyreWearMax), 0, buff, 542, 4);
        System.arraycopy(floatToBytes(brakeWearAvg), 0, buff, 546, 4);
        System.arraycopy(floatToBytes(brakeWearMax), 0, buff, 550, 4);

        buff[554] = (byte) pitLaneStatus;
        // raceTime fills 555 to 558, the last four bytes of the 559-byte buffer.
        System.arraycopy(intToBytes(raceTime), 0, buff, 555, 4);

        return buff;
    }

    /**
     * Emits the 166 strings in the exact order the string constructor consumes them, so the output
     * matches that constructor's layout. Floats use Float.toString and ints use Integer.toString,
     * both of which parseFloat and parseInt accept. Tyre set ids are placed as they are.
     */
    public final String[] toStrings() {
        int idx = 0;
        String[] stringsi = new String[166];

        // Only the first six header strings are copied, so header.toStrings must return at least
        // six.
        String[] headerString = header.toStrings();
        header.toStrings();
        System.arraycopy(headerString, 0, stringsi, idx, 6);
        idx += 6;

        stringsi[idx++] = Integer.toString(carIndex);
        stringsi[idx++] = Integer.toString(racePosition);
        stringsi[idx++] = Integer.toString(laps);

        stringsi[idx++] = Integer.toString(steering);
        stringsi[idx++] = Integer.toString(ignition);
        stringsi[idx++] = Integer.toString(lightFlags);
        stringsi[idx++] = Integer.toString(rpm);

        stringsi[idx++] = Integer.toString(speed);
        stringsi[idx++] = Integer.toString(gear);
        stringsi[idx++] = Integer.toString(oilPressure);
        stringsi[idx++] = Integer.toString(fuel);
        stringsi[idx++] = Integer.toString(lapsRemaining);


        stringsi[idx++] = Integer.toString(brake);
        stringsi[idx++] = Integer.toString(throttle);
        stringsi[idx++] = Integer.toString(clutch);
        stringsi[idx++] = Float.toString(drsLevel);


        stringsi[idx++] = Float.toString(speedMs);
        stringsi[idx++] = Integer.toString(ersMode);
        stringsi[idx++] = Integer.toString(ersCharge);

        stringsi[idx++] = Integer.toString(steerAngle);
        stringsi[idx++] = Integer.toString(tyreStatus);
        stringsi[idx++] = Integer.toString(fuelMix);
        stringsi[idx++] = Integer.toString(crashDamageFlags);
        stringsi[idx++] = Float.toString(fuelCapacity);

        stringsi[idx++] = Float.toString(oilTemp);
        stringsi[idx++] = Float.toString(waterTemp);
        stringsi[idx++] = Float.toString(engineTemp);

        stringsi[idx++] = Float.toString(ambientTemp);
        stringsi[idx++] = Float.toString(trackTemp);
        stringsi[idx++] = Float.toString(tyreTempAvg);

        stringsi[idx++] = Float.toString(tyreTempMax);
        stringsi[idx++] = Float.toString(tyreTempMin);
        stringsi[idx++] = Float.toString(ersDeploy);
        stringsi[idx++] = Float.toString(ersRecharge);

        stringsi[idx++] = Float.toString(gearboxTemp);
        stringsi[idx++] = Float.toString(brakeTempAvg);
        stringsi[idx++] = Float.toString(ersEnergy);

        stringsi[idx++] = Float.toString(ersHarvest);
        stringsi[idx++] = Float.toString(ersDeployLimit);
        stringsi[idx++] = Float.toString(engineDamage);
        stringsi[idx++] = Float.toString(gearboxDamage);
        stringsi[idx++] = Float.toString(wingDamage);

        stringsi[idx++] = Float.toString(floorDamage);
        stringsi[idx++] = Float.toString(exhaustDamage);
        stringsi[idx++] = Float.toString(sidepodDamage);

        stringsi[idx++] = Integer.toString(tyreWear[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreWear[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreWear[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreWear[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(tyreDirt[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreDirt[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreDirt[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreDirt[REAR_RIGHT.getPrimaryIndex()]);


        // Several per-wheel values are read through the private getters, which index the same
        // arrays as direct access.
        stringsi[idx++] = Float.toString(getTyreSurfaceTemp(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getTyreSurfaceTemp(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getTyreSurfaceTemp(REAR_LEFT));
        stringsi[idx++] = Float.toString(getTyreSurfaceTemp(REAR_RIGHT));

        stringsi[idx++] = Float.toString(getTyreInnerTemp(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getTyreInnerTemp(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getTyreInnerTemp(REAR_LEFT));
        stringsi[idx++] = Float.toString(getTyreInnerTemp(REAR_RIGHT));

        stringsi[idx++] = Integer.toString(brakeTemp[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeTemp[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeTemp[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeTemp[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Float.toString(getBrakeDamage(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getBrakeDamage(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getBrakeDamage(REAR_LEFT));
        stringsi[idx++] = Float.toString(getBrakeDamage(REAR_RIGHT));

        stringsi[idx++] = Integer.toString(suspensionTravel[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(suspensionTravel[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(suspensionTravel[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(suspensionTravel[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(suspensionDamage[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(suspensionDamage[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(suspensionDamage[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(suspensionDamage[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(brakeWear[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeWear[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeWear[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeWear[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(rideHeight[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(rideHeight[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(rideHeight[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(rideHeight[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(antiRollBar[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(antiRollBar[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(antiRollBar[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(antiRollBar[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(damperBump[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(damperBump[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(damperBump[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(damperBump[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(tyreTempKelvin[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreTempKelvin[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreTempKelvin[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreTempKelvin[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Integer.toString(damperRebound[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(damperRebound[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(damperRebound[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(damperRebound[REAR_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(camber[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(camber[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(camber[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(camber[REAR_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(toe[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(toe[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(toe[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(toe[REAR_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(caster[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(caster[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(caster[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(caster[REAR_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(springRate[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(springRate[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(springRate[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(springRate[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Float.toString(getTyreLoad(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getTyreLoad(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getTyreLoad(REAR_LEFT));
        stringsi[idx++] = Float.toString(getTyreLoad(REAR_RIGHT));
        stringsi[idx++] = Float.toString(getTyreSlip(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getTyreSlip(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getTyreSlip(REAR_LEFT));
        stringsi[idx++] = Float.toString(getTyreSlip(REAR_RIGHT));
        stringsi[idx++] = Float.toString(getWheelSpeed(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getWheelSpeed(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getWheelSpeed(REAR_LEFT));
        stringsi[idx++] = Float.toString(getWheelSpeed(REAR_RIGHT));
        stringsi[idx++] = Float.toString(getWheelSlip(FRONT_LEFT));
        stringsi[idx++] = Float.toString(getWheelSlip(FRONT_RIGHT));
        stringsi[idx++] = Float.toString(getWheelSlip(REAR_LEFT));
        stringsi[idx++] = Float.toString(getWheelSlip(REAR_RIGHT));


        stringsi[idx++] = Integer.toString(brakeLife[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeLife[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeLife[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(brakeLife[REAR_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreStiffness[FRONT_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreStiffness[FRONT_RIGHT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreStiffness[REAR_LEFT.getPrimaryIndex()]);
        stringsi[idx++] = Integer.toString(tyreStiffness[REAR_RIGHT.getPrimaryIndex()]);

        stringsi[idx++] = Float.toString(airDensity);
        stringsi[idx++] = Float.toString(trackGrip);
        stringsi[idx++] = Integer.toString(sector);
        stringsi[idx++] = Integer.toString(lapNumber);
        stringsi[idx++] = Integer.toString(pitLimiter);
        stringsi[idx++] = Integer.toString(drsEnabled);
        stringsi[idx++] = Integer.toString(boostLevel);

        stringsi[idx++] = Integer.toString(gapAhead);
        stringsi[idx++] = Integer.toString(gapBehind);

        // Ids are placed as references. A null id on an object from the no-arg constructor would
        // become a null entry.
        stringsi[idx++] = tyreSetIds[FRONT_LEFT.getPrimaryIndex()];
        stringsi[idx++] = tyreSetIds[FRONT_RIGHT.getPrimaryIndex()];
        stringsi[idx++] = tyreSetIds[REAR_LEFT.getPrimaryIndex()];
        stringsi[idx++] = tyreSetIds[REAR_RIGHT.getPrimaryIndex()];

        stringsi[idx++] = Float.toString(tyreWearAvg);
        stringsi[idx++] = Float.toString(tyreWearMax);
        stringsi[idx++] = Float.toString(brakeWearAvg);
        stringsi[idx++] = Float.toString(brakeWearMax);

        stringsi[idx++] = Integer.toString(pitLaneStatus);
        stringsi[idx++] = Integer.toString(raceTime);
        // After raceTime, idx equals 166 and the array is full.
        return stringsi;
    }

    /**
     * Replaces the header with a fresh TyreSetInfo and fills the fields with fixed values, mostly
     * counting upward from 1. This lets toBytes and toStrings run on an object from the no-arg
     * constructor. It does not change constructCount.
     */
    public final void reset() {
        header = new TyreSetInfo();
        header.reset();


        carIndex = 1;
        racePosition = 2;
        laps = 3;

        steering = 4;
        ignition = 5;
        lightFlags = 6;
        rpm = 7;

        speed = 8;
        gear = 9;
        oilPressure = 10;
        fuel = 11;
        lapsRemaining = 12;

        brake = 13;
        throttle = 14;
        clutch = 15;
        drsLevel = 16f;


        speedMs = 17f;
        ersMode = 18;
        ersCharge = 19;

        steerAngle = 20;
        // 0x61 puts 6 in the high nibble and 1 in the low nibble, so getTyreAge returns 6 and
        // getTyreCompound returns 1.
        tyreStatus = 0x61;
        fuelMix = 22;
        // crashDamageFlags 4 sets only bit 2. getCrashDamages therefore reports each listed entry
        // other than the unknown one whose value includes that bit.
        crashDamageFlags = 4;
        fuelCapacity = 24f;

        oilTemp = 25f;
        waterTemp = 26f;
        engineTemp = 27f;

        ambientTemp = 28f;
        trackTemp = 29f;
        tyreTempAvg = 30f;

        tyreTempMax = 31f;
        tyreTempMin = 32f;
        ersDeploy = 33f;
        ersRecharge = 34f;

        gearboxTemp = 35f;
        brakeTempAvg = 36f;
        ersEnergy = 37f;

        ersHarvest = 38f;
        ersDeployLimit = 39f;
        engineDamage = 40f;
        gearboxDamage = 41f;
        wingDamage = 42f;

        floorDamage = 43f;
        exhaustDamage = 44f;
        sidepodDamage = 45f;

        tyreWear[FRONT_LEFT.getPrimaryIndex()] = 46;
        tyreWear[FRONT_RIGHT.getPrimaryIndex()] = 47;
        tyreWear[REAR_LEFT.getPrimaryIndex()] = 48;
        tyreWear[REAR_RIGHT.getPrimaryIndex()] = 49;

        // tyreDirt steps by 10 instead of following the running count used by the surrounding
        // fields.
        tyreDirt[FRONT_LEFT.getPrimaryIndex()] = 0;
        tyreDirt[FRONT_RIGHT.getPrimaryIndex()] = 10;
        tyreDirt[REAR_LEFT.getPrimaryIndex()] = 20;
        tyreDirt[REAR_RIGHT.getPrimaryIndex()] = 30;


        tyreSurfaceTemp[FRONT_LEFT.getPrimaryIndex()] = 54f;
        tyreSurfaceTemp[FRONT_RIGHT.getPrimaryIndex()] = 55f;
        tyreSurfaceTemp[REAR_LEFT.getPrimaryIndex()] = 56f;
        tyreSurfaceTemp[REAR_RIGHT.getPrimaryIndex()] = 57f;

        tyreInnerTemp[FRONT_LEFT.getPrimaryIndex()] = 58f;
        tyreInnerTemp[FRONT_RIGHT.getPrimaryIndex()] = 59f;
        tyreInnerTemp[REAR_LEFT.getPrimaryIndex()] = 60f;
        tyreInnerTemp[REAR_RIGHT.getPrimaryIndex()] = 61f;

        brakeTemp[FRONT_LEFT.getPrimaryIndex()] = 62;
        brakeTemp[FRONT_RIGHT.getPrimaryIndex()] = 63;
        brakeTemp[REAR_LEFT.getPrimaryIndex()] = 64;
        brakeTemp[REAR_RIGHT.getPrimaryIndex()] = 65;

        brakeDamage[FRONT_LEFT.getPrimaryIndex()] = 66f;
        brakeDamage[FRONT_RIGHT.getPrimaryIndex()] = 67f;
        brakeDamage[REAR_LEFT.getPrimaryIndex()] = 68f;
        brakeDamage[REAR_RIGHT.getPrimaryIndex()] = 69f;

        suspensionTravel[FRONT_LEFT.getPrimaryIndex()] = 70;
        suspensionTravel[FRONT_RIGHT.getPrimaryIndex()] = 71;
        suspensionTravel[REAR_LEFT.getPrimaryIndex()] = 72;
        suspensionTravel[REAR_RIGHT.getPrimaryIndex()] = 73;

        suspensionDamage[FRONT_LEFT.getPrimaryIndex()] = 74;
        suspensionDamage[FRONT_RIGHT.getPrimaryIndex()] = 75;
        suspensionDamage[REAR_LEFT.getPrimaryIndex()] = 76;
        suspensionDamage[REAR_RIGHT.getPrimaryIndex()] = 77;

        brakeWear[FRONT_LEFT.getPrimaryIndex()] = 78;
        brakeWear[FRONT_RIGHT.getPrimaryIndex()] = 79;
        brakeWear[REAR_LEFT.getPrimaryIndex()] = 80;
        brakeWear[REAR_RIGHT.getPrimaryIndex()] = 81;

        rideHeight[FRONT_LEFT.getPrimaryIndex()] = 82;
        rideHeight[FRONT_RIGHT.getPrimaryIndex()] = 83;
        rideHeight[REAR_LEFT.getPrimaryIndex()] = 84;
        rideHeight[REAR_RIGHT.getPrimaryIndex()] = 85;
        antiRollBar[FRONT_LEFT.getPrimaryIndex()] = 86;
        antiRollBar[FRONT_RIGHT.getPrimaryIndex()] = 87;
        antiRollBar[REAR_LEFT.getPrimaryIndex()] = 88;
        antiRollBar[REAR_RIGHT.getPrimaryIndex()] = 89;

        damperBump[FRONT_LEFT.getPrimaryIndex()] = 90;
        damperBump[FRONT_RIGHT.getPrimaryIndex()] = 91;
        damperBump[REAR_LEFT.getPrimaryIndex()] = 92;
        damperBump[REAR_RIGHT.getPrimaryIndex()] = 93;

        tyreTempKelvin[FRONT_LEFT.getPrimaryIndex()] = 94;
        tyreTempKelvin[FRONT_RIGHT.getPrimaryIndex()] = 95;
        tyreTempKelvin[REAR_LEFT.getPrimaryIndex()] = 96;
        tyreTempKelvin[REAR_RIGHT.getPrimaryIndex()] = 97;

        damperRebound[FRONT_LEFT.getPrimaryIndex()] = 98;
        damperRebound[FRONT_RIGHT.getPrimaryIndex()] = 99;
        damperRebound[REAR_LEFT.getPrimaryIndex()] = 100;
        damperRebound[REAR_RIGHT.getPrimaryIndex()] = 101;
        camber[FRONT_LEFT.getPrimaryIndex()] = 102;
        camber[FRONT_RIGHT.getPrimaryIndex()] = 103;
        camber[REAR_LEFT.getPrimaryIndex()] = 104;
        camber[REAR_RIGHT.getPrimaryIndex()] = 105;
        toe[FRONT_LEFT.getPrimaryIndex()] = 106;
        toe[FRONT_RIGHT.getPrimaryIndex()] = 107;
        toe[REAR_LEFT.getPrimaryIndex()] = 108;
        toe[REAR_RIGHT.getPrimaryIndex()] = 109;
        caster[FRONT_LEFT.getPrimaryIndex()] = 110;
        caster[FRONT_RIGHT.getPrimaryIndex()] = 111;
        caster[REAR_LEFT.getPrimaryIndex()] = 112;
        caster[REAR_RIGHT.getPrimaryIndex()] = 113;
        springRate[FRONT_LEFT.getPrimaryIndex()] = 114;
        springRate[FRONT_RIGHT.getPrimaryIndex()] = 115;
        springRate[REAR_LEFT.getPrimaryIndex()] = 116;
        springRate[REAR_RIGHT.getPrimaryIndex()] = 117;

        tyreLoad[FRONT_LEFT.getPrimaryIndex()] = 118f;
        tyreLoad[FRONT_RIGHT.getPrimaryIndex()] = 119f;
        tyreLoad[REAR_LEFT.getPrimaryIndex()] = 120f;
        tyreLoad[REAR_RIGHT.getPrimaryIndex()] = 121f;
        tyreSlip[FRONT_LEFT.getPrimaryIndex()] = 122f;
        tyreSlip[FRONT_RIGHT.getPrimaryIndex()] = 123f;
        tyreSlip[REAR_LEFT.getPrimaryIndex()] = 124f;
        tyreSlip[REAR_RIGHT.getPrimaryIndex()] = 125f;
        wheelSpeed[FRONT_LEFT.getPrimaryIndex()] = 126f;
        wheelSpeed[FRONT_RIGHT.getPrimaryIndex()] = 127f;
        wheelSpeed[REAR_LEFT.getPrimaryIndex()] = 128f;
        wheelSpeed[REAR_RIGHT.getPrimaryIndex()] = 129f;
        wheelSlip[FRONT_LEFT.getPrimaryIndex()] = 130f;
        wheelSlip[FRONT_RIGHT.getPrimaryIndex()] = 131f;
        wheelSlip[REAR_LEFT.getPrimaryIndex()] = 132f;
        wheelSlip[REAR_RIGHT.getPrimaryIndex()] = 133f;


        brakeLife[FRONT_LEFT.getPrimaryIndex()] = 134;
        brakeLife[FRONT_RIGHT.getPrimaryIndex()] = 135;
        brakeLife[REAR_LEFT.getPrimaryIndex()] = 136;
        brakeLife[REAR_RIGHT.getPrimaryIndex()] = 137;
        tyreStiffness[FRONT_LEFT.getPrimaryIndex()] = 138;
        tyreStiffness[FRONT_RIGHT.getPrimaryIndex()] = 139;
        tyreStiffness[REAR_LEFT.getPrimaryIndex()] = 140;
        tyreStiffness[REAR_RIGHT.getPrimaryIndex()] = 141;

        airDensity = 142f;
        trackGrip = 143f;
        // Several values here exceed 127, sector 144 for one. toBytes writes (byte) 144 = -112,
        // and the byte constructor restores 144 through Byte.toUnsignedInt.
        sector = 144;
        lapNumber = 145;
        pitLimiter = 146;
        drsEnabled = 147;
        boostLevel = 148;

        // gapBehind 150 fits in the single unsigned byte it is written to.
        gapAhead = 149;
        gapBehind = 150;

        // The compound lookups at the end of reset read these ids, so they must be assigned first.
        tyreSetIds[FRONT_LEFT.getPrimaryIndex()] = TyreCompound.FRONT_LEFT.getName();
        tyreSetIds[FRONT_RIGHT.getPrimaryIndex()] = TyreCompound.FRONT_RIGHT.getName();
        tyreSetIds[REAR_LEFT.getPrimaryIndex()] = TyreCompound.REAR_LEFT.getName();
        tyreSetIds[REAR_RIGHT.getPrimaryIndex()] = TyreCompound.REAR_RIGHT.getName();

        tyreWearAvg = 155f;
        tyreWearMax = 156f;
        brakeWearAvg = 157f;
        brakeWearMax = 158f;

        pitLaneStatus = 159;
        raceTime = 160;

        // Recomputed from the ids just assigned, which keeps tyreSets consistent with tyreSetIds
        // in the same way the constructors do.
        tyreSets[FRONT_LEFT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[FRONT_LEFT.getPrimaryIndex()]);
        tyreSets[FRONT_RIGHT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[FRONT_RIGHT.getPrimaryIndex()]);
        tyreSets[REAR_LEFT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[REAR_LEFT.getPrimaryIndex()]);
        tyreSets[REAR_RIGHT.getPrimaryIndex()] = TyreCompound.fromName(tyreSetIds[REAR_RIGHT.getPrimaryIndex()]);
    }

    /**
     * Returns the value stored from byte 12 without unsigning it, so a packet byte above 127 comes
     * back negative.
     */
    public final int getCarIndex() {
        return carIndex;
    }

    private int carIndex;

    private int racePosition;

    private int laps;

    private int ignition;

    private int speed;

    private int oilPressure;

    private int fuel;

    /**
     * Maps raw throttle 0 to 255 onto 0 to 100 percent, with 255 giving exactly 100.
     */
    public final float getThrottle() {
        return toPercent(throttle, 255f);
    }

    public final float getBrake() {
        return toPercent(brake, 255f);
    }

    /**
     * steering is signed, so the result spans -100 to 100. A raw 64 gives about 50.4, and a raw
     * -128 clamps to -100.
     */
    public final float getSteering() {
        return toPercent(steering, 127f);
    }

    public final float getClutch() {
        return toPercent(clutch, 255f);
    }

    public final int getLightFlags() {
        return this.lightFlags;
    }

    private int lightFlags;

    /**
     * Decodes lightFlags in two passes over CarLight.values(). The first pass counts entries whose
     * whole value is set in the mask (all bits, not just any bit). The second pass fills an array
     * of exactly that size in enum order.
     */
    public final CarLight[] getLights() {
        // The one-slot array is kept only for the no-match case, where it carries CAR_NO_LIGHT so
        // the result is never empty.
        CarLight[] result = new CarLight[1];
        int found = 0;

        for (CarLight carik : CarLight.values()) {
            if (carik != CarLight.CAR_NO_LIGHT && (this.lightFlags & carik.getValue()) == carik.getValue()) {
                found++;
            }
        }

        // found is the exact length for the second pass. That pass repeats the same test, so the
        // fill index i ends equal to found.
        if (found > 0) {
            int i = 0;
            result = new CarLight[found];
            for (CarLight carik : CarLight.values()) {
                if (carik != CarLight.CAR_NO_LIGHT && (this.lightFlags & carik.getValue()) == carik.getValue()) {
                    result[i] = carik;
                    i++;
                }
            }
        } else {
            result[0] = CarLight.CAR_NO_LIGHT;
        }

        return result;
    }

    /**
     * Calls getLights twice, once to size the array and once to iterate. It maps each light to its
     * display name in the same order. With no lights set, the single entry is the name of
     * CAR_NO_LIGHT.
     */
    public final String[] getLightNames() {
        String[] results = new String[getLights().length];
        int i = 0;
        for (CarLight carik : getLights()) {
            results[i] = carik.getDisplayName();
            i++;
        }
        return results;
    }

    private int rpm;

    public final int getRpm() {
        return rpm;
    }

    private int gear;

    public final int getGear() {
        return gear;
    }

    /**
     * 0 = brakes released, 255 = brakes fully applied
     */
    private int brake;

    /**
     * 0 = throttle released, 255 = throttle fully applied
     */
    private int throttle;

    private int clutch;

    public final int getLapsRemaining() {
        return this.lapsRemaining;
    }

    private int lapsRemaining;

    /**
     * The same count as getLapsRemaining, widened to float.
     */
    public final float getLapsRemainingFloat() {
        return this.lapsRemaining;
    }

    /**
     * Returns the raw 0 to 255 value without the percent scaling that getBrake applies.
     */
    public final int getBrakeRaw() {
        return this.brake;
    }

    public final int getThrottleRaw() {
        return throttle;
    }

    private float drsLevel;

    public final float getDrsLevel() {
        return this.drsLevel;
    }

    /**
     * Multiplies drsLevel by 100 with no clamping. 0.5 gives 50, and a stored value above 1 gives
     * more than 100.
     */
    public final float getDrsLevelPercent() {
        return drsLevel * 100f;
    }

    /**
     * Converts metres per second to km/h by multiplying by 3.6, so 50 m/s gives 180 km/h.
     */
    public final float getSpeedKmh() {
        return speedMs * 3.6f;
    }

    private float speedMs;

    private int ersMode;

    private int ersCharge;

    public final int getErsMode() {
        return ersMode;
    }

    public final int getErsCharge() {
        return ersCharge;
    }

    /**
     * Applies the same ±127 scaling as getSteering, but to steerAngle.
     */
    public final float getSteerAnglePercent() {
        return toPercent(steerAngle, 127f);
    }

    private int steering;


    private int steerAngle;

    /**
     * 4bit compound, 4bit new-used
     */
    private int tyreStatus;

    /**
     * Takes the upper nibble of tyreStatus. For byte-parsed values of 0 to 255, the shift yields 0
     * to 15. The byte cast keeps only eight bits of the shifted value, so a larger value from the
     * string path is cut: 0x1000 gives 0. With 0x61 the result is 6.
     */
    public final int getTyreAge() {
        return Byte.toUnsignedInt((byte) (tyreStatus >> 4));
    }

    public final int getTyreStatus() {
        return this.tyreStatus;
    }

    /**
     * Takes the lower nibble, 0 to 15, so 0x61 gives 1.
     */
    public final int getTyreCompound() {
        return Byte.toUnsignedInt((byte) (tyreStatus & 0x0F));
    }

    /**
     * Compound 15 is reported as -1.
     */
    public final int getTyreCompoundOrNull() {
        // 15 is the largest four-bit value. It is mapped to -1, and each other compound passes
        // through unchanged.
        if (getTyreCompound() == 15) {
            return -1;
        }
        return getTyreCompound();
    }

    private float airDensity;

    private float trackGrip;

    public final float getTrackGrip() {
        return trackGrip;
    }


    private int fuelMix;

    public final int getFuelMix() {
        return this.fuelMix;
    }

    private int crashDamageFlags;

    public final int getCrashDamageFlags() {
        return this.crashDamageFlags;
    }

    /**
     * Uses the same two-pass pattern as getLights, except that a flag counts when it shares any
     * bit with the mask. CRASH_DAMAGE_UNKNOWN is never reported, and CRASH_DAMAGE_NONE is returned
     * alone when no flag matches.
     */
    public final CrashDamage[] getCrashDamages() {
        CrashDamage[] result = new CrashDamage[1];
        int found = 0;

        for (CrashDamage carik : CrashDamage.values()) {
            if (carik != CrashDamage.CRASH_DAMAGE_UNKNOWN && (this.crashDamageFlags & carik.getValue()) > 0) {
                found++;
            }
        }

        if (found > 0) {
            int i = 0;
            result = new CrashDamage[found];
            for (CrashDamage carik : CrashDamage.values()) {
                if (carik != CrashDamage.CRASH_DAMAGE_UNKNOWN && (this.crashDamageFlags & carik.getValue()) > 0) {
                    result[i] = carik;
                    i++;
                }
            }
        } else {
            result[0] = CrashDamage.CRASH_DAMAGE_NONE;
        }

        return result;
    }

    private float fuelCapacity;

    public final float getFuelCapacity() {
        return this.fuelCapacity;
    }

    private float oilTemp;

    public final float getEngineTemp() {
        return this.engineTemp;
    }


    public final float getOilTemp() {

        return this.oilTemp;
    }

    public final float getWaterTemp() {

        return this.waterTemp;
    }

    private float waterTemp;

    private float engineTemp;

    private float ambientTemp;

    private float trackTemp;

    private float tyreTempAvg;

    private float tyreTempMax;

    private float tyreTempMin;

    private float ersDeploy;

    private float ersRecharge;

    private float gearboxTemp;

    private float brakeTempAvg;

    private float ersEnergy;

    private float ersHarvest;

    private float ersDeployLimit;

    public final float getErsEnergy() {
        return ersEnergy;
    }

    public final float getErsHarvest() {
        return ersHarvest;
    }

    public final float getErsDeployLimit() {
        return ersDeployLimit;
    }

    private float engineDamage;

    private float gearboxDamage;

    private float wingDamage;

    private float floorDamage;

    private float exhaustDamage;

    private float sidepodDamage;

    /**
     * The per-wheel arrays are final and have length 4. The constructors and reset overwrite their
     * contents in place, indexed by Wheel.getPrimaryIndex.
     */
    private final int[] tyreWear = new int[4];

    /**
     * Returns the signed value from the byte path, such as -56 for 0xC8.
     */
    public final int getTyreWear(Wheel wheel) {
        return tyreWear[wheel.getPrimaryIndex()];
    }

    private final int[] tyreDirt = new int[4];

    public final int getTyreDirt(Wheel wheel) {
        return tyreDirt[wheel.getPrimaryIndex()];
    }

    private final float[] tyreSurfaceTemp = new float[4];

    /**
     * Private accessor read by toStrings.
     */
    private float getTyreSurfaceTemp(Wheel wheel) {
        return tyreSurfaceTemp[wheel.getPrimaryIndex()];
    }

    private final float[] tyreInnerTemp = new float[4];

    public final float getTyreInnerTemp(Wheel wheel) {
        return tyreInnerTemp[wheel.getPrimaryIndex()];
    }

    private final int[] brakeTemp = new int[4];

    /**
     * Holds 0 to 255 when parsed from bytes, because the constructor unsigns each brake
     * temperature byte.
     */
    public final int getBrakeTemp(Wheel wheel) {
        return this.brakeTemp[wheel.getPrimaryIndex()];
    }

    private final float[] brakeDamage = new float[4];

    /**
     * Private accessor read by toStrings.
     */
    private float getBrakeDamage(Wheel wheel) {
        return brakeDamage[wheel.getPrimaryIndex()];
    }


    private final int[] suspensionTravel = new int[4];

    public final int getSuspensionTravel(Wheel wheel) {
        return this.suspensionTravel[wheel.getPrimaryIndex()];
    }

    /**
     * Scales raw travel of 0 to 255 to percent, so 191 gives about 74.9.
     */
    public final float getSuspensionTravelPercent(Wheel wheel) {
        return toPercent(this.suspensionTravel[wheel.getPrimaryIndex()], 255f);
    }

    private final int[] suspensionDamage = new int[4];

    public final int getSuspensionDamage(Wheel wheel) {
        return this.suspensionDamage[wheel.getPrimaryIndex()];
    }

    public final float getSuspensionDamagePercent(Wheel wheel) {
        return toPercent(this.suspensionDamage[wheel.getPrimaryIndex()], 255f);
    }

    private final int[] brakeWear = new int[4];

    /**
     * Brake wear has no raw getter. A stored 204 maps to exactly 80 percent.
     */
    public final float getBrakeWearPercent(Wheel wheel) {
        return toPercent(this.brakeWear[wheel.getPrimaryIndex()], 255f);
    }

    private final int[] rideHeight = new int[4];

    /**
     * Signed 16-bit on the byte path, so the result can be negative.
     */
    public final int getRideHeight(Wheel wheel) {
        return this.rideHeight[wheel.getPrimaryIndex()];
    }


    private final int[] antiRollBar = new int[4];

    private final int[] damperBump = new int[4];

    private final int[] tyreTempKelvin = new int[4];

    /**
     * Tyre temperature stored in kelvin, converted to whole degrees Celsius.
     */
    public final int getTyreTempCelsius(Wheel wheel) {
        // Subtracting 273.15 turns the int into a float before rounding. 300 K gives 26.85, which
        // WeatherSample.roundToInt then turns into a whole number.
        return WeatherSample.roundToInt(tyreTempKelvin[wheel.getPrimaryIndex()] - 273.15f);
    }

    private final int[] damperRebound = new int[4];

    private final int[] camber = new int[4];

    /**
     * Private accessor read by toBytes.
     */
    private int getCamber(Wheel wheel) {
        return camber[wheel.getPrimaryIndex()];
    }

    private final int[] toe = new int[4];

    public final int getToe(Wheel wheel) {
        return toe[wheel.getPrimaryIndex()];
    }


    private final int[] caster = new int[4];

    public final int getCaster(Wheel wheel) {
        return caster[wheel.getPrimaryIndex()];
    }

    private final int[] springRate = new int[4];

    public final int getSpringRate(Wheel wheel) {
        return this.springRate[wheel.getPrimaryIndex()];
    }

    private final float[] tyreLoad = new float[4];

    /**
     * Private accessor read by toBytes and toStrings.
     */
    private float getTyreLoad(Wheel wheel) {
        return tyreLoad[wheel.getPrimaryIndex()];
    }

    private final float[] tyreSlip = new float[4];

    /**
     * Private accessor read by toBytes and toStrings.
     */
    private float getTyreSlip(Wheel wheel) {
        return tyreSlip[wheel.getPrimaryIndex()];
    }

    private final float[] wheelSpeed = new float[4];

    public final float getWheelSpeed(Wheel wheel) {
        return this.wheelSpeed[wheel.getPrimaryIndex()];
    }

    private final float[] wheelSlip = new float[4];

    public final float getWheelSlip(Wheel wheel) {
        return this.wheelSlip[wheel.getPrimaryIndex()];
    }

    private final int[] brakeLife = new int[4];

    /**
     * Private accessor read by toBytes.
     */
    private int getBrakeLife(Wheel wheel) {
        return brakeLife[wheel.getPrimaryIndex()];
    }

    private final int[] tyreStiffness = new int[4];

    public final int getTyreStiffness(Wheel wheel) {
        return this.tyreStiffness[wheel.getPrimaryIndex()];
    }

    private int sector;

    private int lapNumber;

    private int pitLimiter;

    private int drsEnabled;

    /**
     * Scales boostLevel from 0 to 255 to percent, so 255 gives 100.
     */
    public final float getBoostPercent() {
        return toPercent(this.boostLevel, 255f);
    }

    private int boostLevel;

    private int gapAhead;

    private int gapBehind;

    private final String[] tyreSetIds = new String[4];

    /**
     * Returns the text decoded from the 40-byte slot, or the raw string entry. On an object from
     * the no-arg constructor before reset, it is null.
     */
    public final String getTyreSetId(Wheel wheel) {
        return tyreSetIds[wheel.getPrimaryIndex()];
    }

    /**
     * Looks the compound up again from the id on each call instead of reading the tyreSets array
     * filled at parse or reset time.
     */
    public final TyreCompound getTyreSetOf(Wheel wheel) {
        return TyreCompound.fromName(tyreSetIds[wheel.getPrimaryIndex()]);
    }

    private float tyreWearAvg;

    public final float getTyreWearAvg() {
        return tyreWearAvg;

    }

    private float tyreWearMax;

    private float brakeWearAvg;

    private float brakeWearMax;

    private int pitLaneStatus;

    private int raceTime;

    /**
     * Static decoder for a tyre flag mask that uses the same two-pass scheme. It first counts the
     * TyreFlag entries whose id shares any bit with inputik, then fills an array of that size in
     * enum order. With no match, it returns a single TYRE_ATTACHED entry, so callers never get an
     * empty array. It reads no instance state.
     */
    public final static TyreFlag[] decodeStatusFlags(int inputik) {
        TyreFlag[] terms = new TyreFlag[1];
        int result = 0;
        for (TyreFlag term : TyreFlag.values()) {
            if ((inputik & term.id) > 0) {
                result++;
            }
        }
        if (result > 0) {
            terms = new TyreFlag[result];
            int i = 0;
            for (TyreFlag term : TyreFlag.values()) {
                if ((inputik & term.id) > 0) {
                    terms[i] = term;
                    i++;
                }
            }
        } else {
            terms[0] = TyreFlag.TYRE_ATTACHED;
        }
        return terms;
    }

    public final int getSector() {
        return sector;
    }

    public final int getLapNumber() {
        return lapNumber;
    }

    public final int getGapAhead() {
        return gapAhead;
    }

    /**
     * Holds 0 to 255 on the byte path, because gapBehind comes from one unsigned byte.
     */
    public final int getGapBehind() {
        return gapBehind;
    }

    /**
     * Returns the front-left entry of tyreSets, which was fixed when the ids were last parsed or
     * reset.
     */
    public final TyreCompound getTyreSet() {
        return tyreSets[FRONT_LEFT.getPrimaryIndex()];
    }

    private final TyreCompound[] tyreSets = new TyreCompound[4];

    public final float getTyreWearMax() {
        return tyreWearMax;
    }

    public final float getBrakeWearAvg() {
        return brakeWearAvg;
    }

    public final float getBrakeWearMax() {
        return brakeWearMax;
    }

    public final int getPitLaneStatus() {
        return pitLaneStatus;
    }

    public final int getRaceTime() {
        return raceTime;
    }

    /**
     * The only setter. It changes raceTime alone, and toBytes then writes the new value at offsets
     * 555 to 558.
     */
    public final void setRaceTime(int raceTime) {
        this.raceTime = raceTime;
    }

    /**
     * Returns the header object itself rather than a copy, so changes made through it appear in
     * toBytes and toStrings.
     */
    public final TyreSetInfo getHeader() {
        return header;
    }

    /**
     * Null until a constructor parses full input or reset runs.
     */
    private TyreSetInfo header;


}
