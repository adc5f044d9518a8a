/*
 * Accumulates two running sums for one sector and turns their ratio into an average scaled by the
 * current track's length.
 */
package app.metrics;

import telemetry8.Telemetry;

public final class SectorStats
{

	public SectorStats(int sectorIndex)
	{
		super();
		this.lastValue = 0d;
		this.timeSum = 0d;
		this.distSum = 0d;
		this.index = sectorIndex;
	}

	private int index;
	private double timeSum;
	private double distSum;
	private double lastValue;

	public final synchronized void update(double position, double dist, double timeStamp, double lastTime)
	{
		// Sums grow only when position hasn't risen past a positive previous value, and only by
		// non-negative differences; lastValue always moves on.
		if (!(lastValue < position) && lastValue > 0d)
		{
			if (!(timeStamp - position < 0d))
			{
				timeSum = timeSum + timeStamp - position;
			}
			if (!(dist - lastTime < 0d))
			{
				distSum = distSum + dist - lastTime;
			}
		}
		lastValue = position;
	}

	public final double getAverage()
	{
		// A zero distSum yields 0 instead of dividing.
		double loc_dist = distSum == 0d ? 0d : this.timeSum / this.distSum;
		double avgSpeed = loc_dist * Telemetry.getCurrentTrack().getLength();
		return avgSpeed;
	}

	public final int getIndex()
	{
		return index;
	}

	public final double getTimeSum()
	{
		return timeSum;
	}

	public final double getDistSum()
	{
		return distSum;
	}
}
