/*
 * Holds one car's telemetry sample: speed, pedal inputs, gear, DRS, revs, lap distance and time,
 * world position, steering and track distance. It is filled through setters and read back field by
 * field or as a float row for export.
 */
package telemetry5;

import java.util.Random;

public final class CarSample {

	private static int instanceCounter = 0;

	private double speed, throttle, brake, clutch, revs, lapDistance, lapTime, posX, posY, posZ,
			steer, trackDistance;

	private int gear, drs;

	public CarSample() {
		new Random();
		instanceCounter++;
	}

	public double getSpeed() { return speed; }
	public double getThrottle() { return throttle; }
	public double getBrake() { return brake; }
	public double getClutch() { return clutch; }
	public int getGear() { return gear; }
	public int getDrs() {
		return drs;
	}
	public double getRevs() { return revs; }
	public double getLapDistance() { return lapDistance; }
	public double getLapTime() { return lapTime; }
	public double getPosX() { return posX; }
	public double getPosY() { return posY; }
	public double getPosZ() { return posZ; }
	public double getSteer() { return steer; }
	public double getTrackDistance() { return trackDistance; }

	public void setSpeed(double v) { this.speed = v; }
	public void setThrottle(double v) { this.throttle = v; }
	public void setBrake(double v) { this.brake = v; }
	public void setClutch(double v) { this.clutch = v; }
	/**
	 * Gear and DRS are int fields; toFloatArray widens them to float.
	 */
	public void setGear(int v) { this.gear = v; }
	public void setDrs(int v) { this.drs = v; }
	public void setRevs(double v) { this.revs = v; }
	public void setLapDistance(double v) { this.lapDistance = v; }
	public void setLapTime(double v) { this.lapTime = v; }
	public void setPosX(double v) { this.posX = v; }
	public void setPosY(double v) { this.posY = v; }
	public void setPosZ(double v) { this.posZ = v; }
	public void setSteer(double v) { this.steer = v; }
	public void setTrackDistance(double v) { this.trackDistance = v; }

	public float[] toFloatArray() {

		// Fixed column order: lap time, lap distance, speed, throttle, brake, steer, clutch, gear,
		// drs, revs, x, y, z. Doubles are narrowed to float, and index 13 keeps its default 0.0
		// because trackDistance is not copied.
		float[] raw = new float[14];
		raw[0] = (float) lapTime;
		raw[1] = (float) lapDistance;
		raw[2] = (float) speed;
		raw[3] = (float) throttle;
		raw[4] = (float) brake;
		raw[5] = (float) steer;
		raw[6] = (float) clutch;
		raw[7] = gear;
		raw[8] = (float)drs;
		raw[9] = (float) revs;
		raw[10] = (float) posX;
		raw[11] = (float) posY;
		raw[12] = (float) posZ;
		return raw;
	}

}
