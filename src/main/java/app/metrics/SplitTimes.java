/*
 * Records one lap's sector splits as cumulative times, alongside lap number, race position,
 * validity, a tyre compound id, a label and the feed the data came from. Every constructor funnels
 * into initialize, and the three-split and Diagnostics constructors first turn per-sector
 * durations into running totals. getSectorDuration turns the totals back into per-sector times,
 * while getTotalTime and getTimeUpTo prefer the stored lap total whenever it is positive.
 */
package app.metrics;

import java.util.ArrayList;

import app.race.Diagnostics;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry6.TyreCompound;

public final class SplitTimes
{
	private boolean complete = false;

	public SplitTimes(double sector1, double sector2, double sector3, double totalDistance, int lapNumber,
			int trackPosition, double totalSpeed, boolean valid, int sectorType)
	{
		this(sector1, sector2, sector3, totalDistance, lapNumber, trackPosition, totalSpeed, valid, sectorType, "--");
	}

	public SplitTimes(double split1, double split2, double split3, double totalDistance, int lapNumber,
			int trackPosition, double totalSpeed, boolean valid, int sectorType, String label)
	{
		// Splits become running totals: 30, 40 and 35 are stored as 30, 70 and 105.
		initialize(new double[] { split1, split1 + split2, split1 + split2 + split3 }, totalDistance, lapNumber,
				trackPosition, totalSpeed, valid, sectorType, label);
	}

	public SplitTimes(double[] sectors, double totalDistance, int lapNumber, int trackPosition, double totalSpeed,
			boolean valid, int sectorType)
	{
		initialize(sectors, totalDistance, lapNumber, trackPosition, totalSpeed, valid, sectorType, "--");
	}

	public SplitTimes(Diagnostics lap)
	{
		// Builds the same running totals from the current sample and passes the sample's lap time
		// as the total, so getTotalTime later returns it.
		initialize(
				new double[] { lap.getCurrentSample().getSector1Time(),
						lap.getCurrentSample().getSector1Time() + lap.getCurrentSample().getSector2Time(),
						lap.getCurrentSample().getSector1Time() + lap.getCurrentSample().getSector2Time()
								+ lap.getCurrentSample().getSector3Time() },
				lap.getCurrentSample().getLapTime(), lap.getCurrentSample().getLap(),
				lap.getCurrentSample().getRacePosition(), lap.getSpeedDeltaFromStart(),
				lap.getCurrentSample().isCurrentLapValid(), lap.getCurrentSample().getTyreCompound(), "--");
		if (lap.isComplete())
		{
			complete = true;
		}
		source = AppSettings.getFeed();
	}

	private void initialize(double[] sectors, double totalDistance, int lapNumber, int trackPosition, double totalSpeed,
			boolean valid, int sectorType, String label)
	{
		// Entries are copied one by one into the list; an empty array leaves it empty, and a null
		// array fails on its length.
		if (sectors.length > 0)
			for (double sectorTime : sectors)
				sectorTimes.add(sectorTime);
		this.totalDistance = totalDistance;
		this.lapNumber = lapNumber;
		this.trackPosition = trackPosition;
		// A negative speed value is clamped to 0 before it is stored.
		minSplit = totalSpeed;
		if (minSplit < 0)
			minSplit = 0;
		this.valid = valid;
		this.sectorType = sectorType;
		this.label = label;
		source = AppSettings.getFeed();
	}

	public final void markComplete()
	{
		complete = true;
	}

	public final boolean isComplete()
	{
		return complete;
	}

	private FeedType source;

	public final FeedType getSource()
	{
		return source;
	}

	public final void setSource(FeedType value)
	{
		source = value;
	}

	private int rank;

	public final int getRank()
	{
		return rank;
	}

	public final void setRank(int value)
	{
		rank = value;
	}

	private double lastTime;

	public final double getLastTime()
	{
		return lastTime;
	}

	public final void setLastTime(double lastTimeValue)
	{
		lastTime = lastTimeValue;
	}

	private int pitStop;

	public final int getPitStop()
	{
		return pitStop;
	}

	public final void setPitStop(int pitStopValue)
	{
		pitStop = pitStopValue;
	}

	private int pitCount;

	public final int getPitCount()
	{
		return pitCount;
	}

	/**
	 * The only write to pitCount; otherwise it keeps its default of 0.
	 */
	public final void resetPitCount()
	{
		pitCount = -1;
	}

	private int position;

	public final int getPosition()
	{
		return position;
	}

	public final void setPosition(int value)
	{
		position = value;
	}

	private ArrayList sectorTimes = new ArrayList();

	public final ArrayList getSectorTimes()
	{
		return sectorTimes;
	}

	public final double getSectorDuration(int sector)
	{
		// An index outside the stored sectors throws, except on the ACC feed, where it yields 0.
		if (sectorTimes.size() < sector + 1 || sector < 0)
		{
			if (!AppSettings.isFeedAcc())
			{
				throw new IllegalArgumentException(
						"sector for sectorTimes too small, " + sector + " vs. size " + sectorTimes.size());
			}
			else
			{
				return 0d;
			}
		}
		if (sector == 0)
		{
			return (double) sectorTimes.get(0);
		}
		// The last sector uses the lap total when it exceeds 10: with totals 30, 70 and 105 and a
		// lap total of 106, sector 2 is 106 - 70 = 36, not 35.
		if (sector + 1 == sectorTimes.size() && totalDistance > 10)
		{
			return totalDistance - (double) sectorTimes.get(sector - 1);
		}
		// Middle sectors are differences of running totals: sector 1 is 70 - 30 = 40.
		return (double) sectorTimes.get(sector) - (double) sectorTimes.get(sector - 1);
	}

	private int lapNumber;

	public final int getLapNumber()
	{
		return lapNumber;
	}

	private int trackPosition;

	public final int getTrackPosition()
	{
		return trackPosition;
	}

	private double minSplit;

	public final double getMinSplit()
	{
		return minSplit;
	}

	private double totalDistance;
	private boolean valid;

	public final boolean isValid()
	{
		return valid;
	}

	private int sectorType;

	public final int getSectorType()
	{
		return sectorType;
	}

	private String label;

	public final String getLabel()
	{
		return label;
	}

	/**
	 * sectorType is read as a tyre compound id and mapped through the telemetry6 compound type for
	 * PC2 or AMS2 feeds, and otherwise through game.TyreCompound.
	 */
	public final String getCatalogName()
	{
		if (AppSettings.isFeedPc2OrAms2())
		{
			return TyreCompound.fromId(sectorType).getShortName();
		}
		return game.TyreCompound.fromId(sectorType).getCode();
	}

	public final boolean trySetLabel(String newLabel)
	{
		try
		{
			label = newLabel;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public final int getSectorCount()
	{
		return sectorTimes.size();
	}

	/**
	 * Returns the total time of the lap, falling back to the latest positive cumulative sector time.
	 * 
	 * @return Total lap time
	 */
	public final double getTotalTime()
	{
		// Double.MIN_VALUE is the smallest positive double, so this holds for any positive total;
		// a zero or negative total falls back to the sector totals.
		if (totalDistance > Double.MIN_VALUE)
		{
			return totalDistance;
		}
		return getTimeUpTo(sectorTimes.size() - 1);
	}

	public final double getTimeUpTo(int index)
	{
		if (totalDistance > Double.MIN_VALUE)
		{
			return totalDistance;
		}
		if (index >= sectorTimes.size() || index < 0)
		{
			return 0d;
		}
		// Walks back from index to the first positive running total: totals 30, 0 and 0 at index 2
		// give 30, and no positive total gives 0.
		for (int i = index; i >= 0; i--)
		{
			if ((double) sectorTimes.get(i) > Double.MIN_VALUE)
			{
				return (double) sectorTimes.get(i);
			}
		}
		return 0d;
	}

	@Override
	public final String toString()
	{
		// Yields the lap number followed by each running total, e.g. 5, 30.0, 70.0, 105.0.
		String result = Integer.toString(lapNumber);
		for (double sectorTime : (ArrayList<Double>) sectorTimes)
		{
			result += ", " + sectorTime;
		}
		return result;
	}
}
