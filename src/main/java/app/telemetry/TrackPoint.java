/*
 * Holds one row of a track file: lap distance, three coordinates, a DRS flag and a sector number.
 */
package app.telemetry;

/**
 * Data object representing one point of the track file
 * distance,pos_x,pos_y,pos_z,drs & sector
 * 0,217.09955,-12.622479,151.13303,0,1
 */

public final class TrackPoint {
    private float distance;
    private float posX;
    private float posY;
    private float posZ;
    private int drs;
    private int sector;

    public TrackPoint() {
    }

    /**
     * Reads slots in Column order, so slot 2 becomes posZ and slot 3 posY. Six values round drs
     * and sector through WeatherSample.roundToInt, four values set both to 0, and any other length
     * leaves every field 0.
     */
    public TrackPoint(float[] currentValues) {
        if (currentValues.length == 6) {
            distance = currentValues[0];
            posX = currentValues[1];
            posZ = currentValues[2];
            posY = currentValues[3];
            drs = telemetry.WeatherSample.roundToInt(currentValues[4]);
            sector = telemetry.WeatherSample.roundToInt(currentValues[5]);
        } else if (currentValues.length == 4) {
            distance = currentValues[0];
            posX = currentValues[1];
            posZ = currentValues[2];
            posY = currentValues[3];
            drs = 0;
            sector = 0;
        }
    }

    /**
     * Takes posZ before posY, matching the array form.
     */
    public TrackPoint(float distance, float posX, float posZ, float posY, int drs, int sector) {
        this.distance = distance;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.drs = drs;
        this.sector = sector;
    }

    public final float getDistance() {
        return this.distance;
    }

    public final float getPosX() {
        return this.posX;
    }

    public final float getPosY() {
        return this.posY;
    }

    public final float getPosZ() {
        return this.posZ;
    }

    public final int getDrs() {
        return this.drs;
    }

    public final int getSector() {
        return this.sector;
    }

    @Override
    public final String toString() {
        // Prints Y before Z, unlike the constructor's argument order.
        return this.distance + "," + this.posX + "," + this.posY + "," + this.posZ + "," + this.drs + "," + this.sector;
    }
}
