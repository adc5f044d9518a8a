/*
 * Holds the mutable state of one lap as private fields behind plain getters and setters, with no
 * logic tying one field to another. The constructor seeds default values, creates four empty lists
 * and builds a four-slot SectorStats array in which each slot knows its own index. The lists and
 * the array are handed out by reference, so callers add and read entries through them directly and
 * share them with every other holder of this object. The public revision field is never read or
 * written here.
 */
package app.metrics;

import java.util.ArrayList;

public final class LapData
{
	public LapData()
	{
		super();
		// -10 lies outside the 0 to 3 range of valid indexes into the sectors array.
		sectorIndex = -10;
		// Boundary, range and brake limits start at the same values their field initializers give
		// them; fields not set here, such as startTime or cornerEntry, keep Java's default of 0.
		boundary = -1000000d;
		lapEnd = 0d;
		minRange = -1000d;
		maxRange = 1000d;
		brakeStart = 0d;
		brakeMin = -1000d;
		brakeMax = 1000d;
		throttleMin = 0d;
		steerMin = 0d;
		steerMax = 0d;
		boundary = -1000000d;
		gear = 0;
		fuel = 0d;
		// Raw lists with no element type: callers must cast what they read back, and nothing here
		// checks what is added.
		lapTimes = new ArrayList();
		sectorTimes = new ArrayList();
		bestLapTimes = new ArrayList();
		splitRecords = new ArrayList();
		// Replaces the array built by the field initializer, whose slots are all null, and fills
		// every slot so that getSectors()[i].getIndex() returns i.
		sectors = new SectorStats[4];
		for (int i = 0; i < sectors.length; i++)
			sectors[i] = new SectorStats(i);
	}

	private int sectorIndex;

	public int getSectorIndex()
	{
		return sectorIndex;
	}

	public void setSectorIndex(int value)
	{
		sectorIndex = value;
	}

	private ArrayList lapTimes;

	/**
	 * Returns the field itself, not a copy; adding to or clearing the result changes this lap's
	 * data. The other three list getters behave the same way.
	 */
	public ArrayList getLapTimes()
	{
		return lapTimes;
	}

	private ArrayList sectorTimes;

	public ArrayList getSectorTimes()
	{
		return sectorTimes;
	}

	private ArrayList bestLapTimes;

	public ArrayList getBestLapTimes()
	{
		return bestLapTimes;
	}

	private ArrayList splitRecords;

	public ArrayList getSplitRecords()
	{
		return splitRecords;
	}

	private SectorStats[] sectors = new SectorStats[4];

	/**
	 * The array itself is returned, so a caller can replace a slot's SectorStats and every other
	 * reader sees the change.
	 */
	public SectorStats[] getSectors()
	{
		return sectors;
	}

	private double startTime;

	public double getStartTime()
	{
		return startTime;
	}

	public void setStartTime(double value)
	{
		startTime = value;
	}

	private double lapStart;

	public double getLapStart()
	{
		return lapStart;
	}

	public void setLapStart(double value)
	{
		lapStart = value;
	}

	private double lapEnd;

	public double getLapEnd()
	{
		return lapEnd;
	}

	public void setLapEnd(double value)
	{
		lapEnd = value;
	}

	private double minRange = -1000d;

	public double getMinRange()
	{
		return minRange;
	}

	public void setMinRange(double value)
	{
		minRange = value;
	}

	private double maxRange = 1000d;

	public double getMaxRange()
	{
		return maxRange;
	}

	public void setMaxRange(double value)
	{
		maxRange = value;
	}

	private double cornerEntry;

	public double getCornerEntry()
	{
		return cornerEntry;
	}

	public void setCornerEntry(double value)
	{
		cornerEntry = value;
	}

	private double cornerExit = 0d;

	public double getCornerExit()
	{
		return cornerExit;
	}

	public void setCornerExit(double value)
	{
		cornerExit = value;
	}

	private double apexTime;

	public double getApexTime()
	{
		return apexTime;
	}

	public void setApexTime(double value)
	{
		apexTime = value;
	}

	private double brakeStart = 0d;

	public double getBrakeStart()
	{
		return brakeStart;
	}

	public void setBrakeStart(double value)
	{
		brakeStart = value;
	}

	private double brakeMin = -1000d;

	public double getBrakeMin()
	{
		return brakeMin;
	}

	public void setBrakeMin(double value)
	{
		brakeMin = value;
	}

	private double brakeMax = 1000d;

	public double getBrakeMax()
	{
		return brakeMax;
	}

	public void setBrakeMax(double value)
	{
		brakeMax = value;
	}

	private double throttleTime;

	public double getThrottleTime()
	{
		return throttleTime;
	}

	public void setThrottleTime(double value)
	{
		throttleTime = value;
	}

	private double throttleMin = 0d;

	public double getThrottleMin()
	{
		return throttleMin;
	}

	public void setThrottleMin(double value)
	{
		throttleMin = value;
	}

	private double throttleEnd;

	public double getThrottleEnd()
	{
		return throttleEnd;
	}

	public void setThrottleEnd(double value)
	{
		throttleEnd = value;
	}

	private double steerMin = 0d;

	public double getSteerMin()
	{
		return steerMin;
	}

	public void setSteerMin(double value)
	{
		steerMin = value;
	}

	private double steerMax = 0d;

	public double getSteerMax()
	{
		return steerMax;
	}

	public void setSteerMax(double value)
	{
		steerMax = value;
	}

	private double boundary = -1000000d;

	public double getBoundary()
	{
		return boundary;
	}

	public void setBoundary(double value)
	{
		boundary = value;
	}

	private double offset;

	public double getOffset()
	{
		return offset;
	}

	public void setOffset(double value)
	{
		offset = value;
	}

	private int gear = 0;

	public int getGear()
	{
		return gear;
	}

	public void setGear(int value)
	{
		gear = value;
	}

	private double fuel = 0d;

	public double getFuel()
	{
		return fuel;
	}

	public void setFuel(double value)
	{
		fuel = value;
	}

	private double tyreTemp;

	public double getTyreTemp()
	{
		return tyreTemp;
	}

	public void setTyreTemp(double value)
	{
		tyreTemp = value;
	}

	private double tyreWear;

	public double getTyreWear()
	{
		return tyreWear;
	}

	public void setTyreWear(double value)
	{
		tyreWear = value;
	}

	private double engineTemp;

	public double getEngineTemp()
	{
		return engineTemp;
	}

	public void setEngineTemp(double value)
	{
		engineTemp = value;
	}

	private double oilTemp;

	public double getOilTemp()
	{
		return oilTemp;
	}

	public void setOilTemp(double value)
	{
		oilTemp = value;
	}

	private double waterTemp;

	public double getWaterTemp()
	{
		return waterTemp;
	}

	public void setWaterTemp(double value)
	{
		waterTemp = value;
	}

	private double rpmMin;

	public double getRpmMin()
	{
		return rpmMin;
	}

	public void setRpmMin(double value)
	{
		rpmMin = value;
	}

	private double rpmMax;

	public double getRpmMax()
	{
		return rpmMax;
	}

	public void setRpmMax(double value)
	{
		rpmMax = value;
	}

	private double boostLevel;

	public double getBoostLevel()
	{
		return boostLevel;
	}

	public void setBoostLevel(double value)
	{
		boostLevel = value;
	}

	/**
	 * pitCount and flagCount start at 0 and change only through their setters; nothing here
	 * increments them.
	 */
	private int pitCount;

	public int getPitCount()
	{
		return pitCount;
	}

	public void setPitCount(int value)
	{
		pitCount = value;
	}

	private int flagCount;

	public int getFlagCount()
	{
		return flagCount;
	}

	public void setFlagCount(int value)
	{
		flagCount = value;
	}

	/**
	 * Public and mutable with no accessor; it starts at 0 and no method in this class changes it.
	 */
	public int revision = 0;
}
