/*
 * Holds one timing record of a driver's car and converts it between three forms: a 55-byte array,
 * a 19-element float array and a readable string. The byte layout puts ten 4-byte floats at
 * offsets 0 to 39, two 4-byte unsigned ints for driver id and total laps at 40 to 47, and seven
 * single bytes for position, lap, sector, pit stop, flag, tyre and wear at 48 to 54. toBytes()
 * writes that same layout and randomBytes() fills it with sample values. The float form keeps the
 * same field order, one value per slot, and toFloats() mirrors its constructor. Every constructor
 * that completes adds one to a shared static count.
 */
package telemetry5;

import codec.Bytes;
import telemetry.RaceStore;
import telemetry.WeatherSample;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

public final class DriverPacket {

    /**
     * Shared by all instances and raised once by each constructor that returns normally; nothing
     * here resets it.
     */
    private static long instanceCount = 0L;
    /**
     * Doubles in memory, but both wire forms store them as 32-bit floats, so a round trip through
     * toBytes() or toFloats() rounds them to float precision.
     */
    private double xPos, yPos, zPos, speed, laptime, heading, roll, pitch, trackPos;
    /**
     * The last seven fields take one signed byte each in the byte form, so values outside -128 to
     * 127 keep only their low eight bits there; e.g. a lap of 200 is written as byte -56 and reads
     * back as -56.
     */
    private int driverId, totalLaps, position, lap, sector, pitStop, flag, tyre, wear;
    private double distance;

    /**
     * Used only by randomBytes().
     */
    private static Random random = new Random();

    static {
        new DecimalFormat();
    }

    /**
     * Leaves every field at zero.
     */
    public DriverPacket() {
        instanceCount++;
    }

    /**
     * Any array whose length is not exactly 55 ends the JVM with exit status 666, so callers have
     * to check the length first.
     */
    public DriverPacket(byte[] packet) {
        if (packet.length == 55) {
            xPos = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 0, 4));
            yPos = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 4, 8));
            zPos = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 8, 12));
            speed = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 12, 16));
            laptime = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 16, 20));
            heading = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 20, 24));
            roll = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 24, 28));
            pitch = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 28, 32));
            trackPos = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 32, 36));
            distance = Bytes.bytesToFloat(Arrays.copyOfRange(packet, 36, 40));

            driverId = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(packet, 40, 44));
            totalLaps = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(packet, 44, 48));

            // Each single byte is sign-extended into its int field, so a byte 0xFF becomes -1, not
            // 255.
            position = packet[48];
            lap = packet[49];
            sector = packet[50];
            pitStop = packet[51];
            flag = packet[52];
            tyre = packet[53];

            wear = packet[54];
        } else {
            System.exit(666);
        }
        instanceCount++;
    }

    /**
     * Any array whose length is not exactly 19 ends the JVM with exit status 666.
     */
    public DriverPacket(float[] packet) {
        if (packet.length == 19) {
            //xyz
            xPos = packet[0];
            yPos = packet[1];
            zPos = packet[2];

            speed = packet[3];
            laptime = packet[4];
            heading = packet[5];
            roll = packet[6];
            pitch = packet[7];
            trackPos = packet[8];
            distance = packet[9];

            // The integer fields are rounded from the floats through WeatherSample.roundToInt in
            // place of a plain cast.
            driverId = WeatherSample.roundToInt(packet[10]);
            totalLaps = WeatherSample.roundToInt(packet[11]);

            position = WeatherSample.roundToInt(packet[12]);
            lap = WeatherSample.roundToInt(packet[13]);
            sector = WeatherSample.roundToInt(packet[14]);
            pitStop = WeatherSample.roundToInt(packet[15]);
            flag = WeatherSample.roundToInt(packet[16]);
            tyre = WeatherSample.roundToInt(packet[17]);

            wear = WeatherSample.roundToInt(packet[18]);
        } else {
            System.exit(666);
        }
        instanceCount++;
    }

    public final double getXPos() {
        return xPos;
    }

    public final void setXPos(double xPos) {
        this.xPos = xPos;
    }

    public final double getYPos() {
        return yPos;
    }

    public final void setYPos(double yPos) {
        this.yPos = yPos;
    }

    public final double getZPos() {
        return zPos;
    }

    public final void setZPos(double zPos) {
        this.zPos = zPos;
    }

    public final double getSpeed() {
        return speed;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final double getLaptime() {
        return laptime;
    }

    public final void setLaptime(double laptime) {
        this.laptime = laptime;
    }

    public final double getHeading() {
        return heading;
    }

    public final void setHeading(double heading) {
        this.heading = heading;
    }

    public final double getRoll() {
        return roll;
    }

    public final void setRoll(double roll) {
        this.roll = roll;
    }

    public final double getPitch() {
        return pitch;
    }

    public final void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public final double getTrackPos() {
        return trackPos;
    }

    public final void setTrackPos(double trackPos) {
        this.trackPos = trackPos;
    }

    public final double getDistance() {
        return distance;
    }

    public final void setDistance(double distance) {
        this.distance = distance;
    }

    public final int getDriverId() {
        return driverId;
    }

    public final void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public final int getTotalLaps() {
        return totalLaps;
    }

    public final void setTotalLaps(int totalLaps) {
        this.totalLaps = totalLaps;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getLap() {
        return lap;
    }

    public final void setLap(int lap) {
        this.lap = lap;
    }

    /**
     * Floors at zero: lap 5 gives 4, while lap 0 and lap 1 both give 0.
     */
    public final int getPreviousLap() {
        return Math.max(0, this.lap - 1);
    }

    public final int getSector() {
        return sector;
    }

    public final void setSector(int time) {
        this.sector = time;
    }

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final int getPitStop() {
        return pitStop;
    }

    public final void setPitStop(int pitStop) {
        this.pitStop = pitStop;
    }

    public final int getTyre() {
        return tyre;
    }

    public final void setTyre(int tyre) {
        this.tyre = tyre;
    }

    public final int getWear() {
        return wear;
    }

    public final void setWear(int wear) {
        this.wear = wear;
    }

    /**
     * Builds a 55-byte record at the offsets the byte constructor reads, with random floats in
     * fixed ranges and fixed values in the integer slots.
     */
    public static byte[] randomBytes() {
        byte[] b = new byte[55];

        // x falls in [-400, 400), y is fixed at 2.0 and z falls in [-300, 300).
        double coord = -400.0 + (random.nextDouble() * 800.0);
        byte[] buff = Bytes.floatToBytes((float) coord);
        System.arraycopy(buff, 0, b, 0, 4);

        double altitude = 2.0f;
        buff = Bytes.floatToBytes((float) altitude);
        System.arraycopy(buff, 0, b, 4, 4);

        coord = -300.0 + (random.nextDouble() * 600.0);
        buff = Bytes.floatToBytes((float) coord);
        System.arraycopy(buff, 0, b, 8, 4);

        // Further ranges: speed [65, 75), laptime [6, 26), heading [63, 65), roll [18, 23), pitch
        // [27, 31), track position [-500, 500) and distance [5500, 6500).
        double speed = 65.0 + (random.nextDouble() * 10.0);
        buff = Bytes.floatToBytes((float) speed);
        System.arraycopy(buff, 0, b, 12, 4);

        double laptime = 6.0 + (random.nextDouble() * 20.0);
        buff = Bytes.floatToBytes((float) laptime);
        System.arraycopy(buff, 0, b, 16, 4);

        double heading = 63.0 + (random.nextDouble() * 2.0);
        buff = Bytes.floatToBytes((float) heading);
        System.arraycopy(buff, 0, b, 20, 4);

        double roll = 18.0 + (random.nextDouble() * 5.0);
        buff = Bytes.floatToBytes((float) roll);
        System.arraycopy(buff, 0, b, 24, 4);

        double pitch = 27.0 + (random.nextDouble() * 4.0);
        buff = Bytes.floatToBytes((float) pitch);
        System.arraycopy(buff, 0, b, 28, 4);

        double trackPos = (random.nextDouble() - 0.5) * 1000.0;
        buff = Bytes.floatToBytes((float) trackPos);
        System.arraycopy(buff, 0, b, 32, 4);

        double distance = 6000.0 + (random.nextDouble() - 0.5) * 1000.0;
        buff = Bytes.floatToBytes((float) distance);
        System.arraycopy(buff, 0, b, 36, 4);

        // Driver id 1 and total laps 2, then the single bytes 3 to 9 in order, so position is 3,
        // lap 4 and wear 9.
        buff = Bytes.intToBytes(1);
        System.arraycopy(buff, 0, b, 40, 4);

        buff = Bytes.intToBytes(2);
        System.arraycopy(buff, 0, b, 44, 4);

        byte c = 3;
        b[48] = c;

        c = 4;
        b[49] = c;

        c = 5;
        b[50] = c;

        c = 6;
        b[51] = c;

        c = 7;
        b[52] = c;

        c = 8;
        b[53] = c;

        c = 9;
        b[54] = c;

        return b;
    }

    /**
     * Writes the same 55-byte layout the byte constructor reads, field for field; the ints at 40
     * to 47 go through Bytes.intToBytes.
     */
    public final byte[] toBytes() {
        byte[] packet = new byte[55];

        byte[] x = Bytes.floatToBytes((float) xPos);
        System.arraycopy(x, 0, packet, 0, 4);

        byte[] y = Bytes.floatToBytes((float) yPos);
        System.arraycopy(y, 0, packet, 4, 4);

        byte[] z = Bytes.floatToBytes((float) zPos);
        System.arraycopy(z, 0, packet, 8, 4);

        byte[] s = Bytes.floatToBytes((float) speed);
        System.arraycopy(s, 0, packet, 12, 4);

        byte[] lt = Bytes.floatToBytes((float) laptime);
        System.arraycopy(lt, 0, packet, 16, 4);

        byte[] h = Bytes.floatToBytes((float) heading);
        System.arraycopy(h, 0, packet, 20, 4);

        byte[] r = Bytes.floatToBytes((float) roll);
        System.arraycopy(r, 0, packet, 24, 4);

        byte[] p = Bytes.floatToBytes((float) pitch);
        System.arraycopy(p, 0, packet, 28, 4);

        byte[] tp = Bytes.floatToBytes((float) trackPos);
        System.arraycopy(tp, 0, packet, 32, 4);

        byte[] d = Bytes.floatToBytes((float) distance);
        System.arraycopy(d, 0, packet, 36, 4);

        byte[] item = Bytes.intToBytes(driverId);
        System.arraycopy(item, 0, packet, 40, 4);

        item = Bytes.intToBytes(totalLaps);
        System.arraycopy(item, 0, packet, 44, 4);

        // The (byte) casts keep only the low eight bits of each int.
        packet[48] = (byte) position;
        packet[49] = (byte) lap;
        packet[50] = (byte) sector;
        packet[51] = (byte) pitStop;
        packet[52] = (byte) flag;
        packet[53] = (byte) tyre;
        packet[54] = (byte) wear;

        return packet;
    }

    /**
     * Same slot order as the float constructor, so new DriverPacket(p.toFloats()) rebuilds p with
     * its doubles narrowed to float; DriverLog copies packets this way.
     */
    public final float[] toFloats() {
        float[] packet = new float[19];

        packet[0] = (float) xPos;
        packet[1] = (float) yPos;
        packet[2] = (float) zPos;
        packet[3] = (float) speed;
        packet[4] = (float) laptime;
        packet[5] = (float) heading;
        packet[6] = (float) roll;
        packet[7] = (float) pitch;
        packet[8] = (float) trackPos;
        packet[9] = (float) distance;

        packet[10] = (float) driverId;
        packet[11] = (float) totalLaps;

        packet[12] = (float) position;
        packet[13] = (float) lap;
        packet[14] = (float) sector;
        packet[15] = (float) pitStop;
        packet[16] = (float) flag;
        packet[17] = (float) tyre;
        packet[18] = (float) wear;

        return packet;
    }

    /**
     * Looks up the driver name through RaceStore.getDriverNameCached and reports only id, lap,
     * position and laptime.
     */
    @Override
    public final String toString() {
        return new StringBuilder().append("driver id ").append(RaceStore.getDriverNameCached(driverId)).append("(").append(driverId).append(")").append(" at lap ").append(lap).append(" at pos ").append(position).append(" with laptime ").append(laptime).toString();
    }

    public static long getInstanceCount() {
        return instanceCount;
    }

}
