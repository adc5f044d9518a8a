/*
 * Builds running per-car statistics from RaceStore readings and ranks the cars in the feed by
 * them. Each update pass walks every feed slot and creates a LapData in statsById for each car id
 * it has not seen. It then folds the new readings into sums, counts, extremes and four per-wheel
 * segment lists. At the end it stores the current readings that the next pass compares against.
 * The get methods turn those totals into averages or ratios, or return 0 for an unknown car or a
 * zero count. Each orderBy method evaluates one such value for every slot and returns car ids
 * sorted by it.
 */
package telemetry5;

import game.FuelMixture;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.SafetyCarState;
import telemetry.WeatherSample;
import telemetry3.Wheel;
import telemetry8.Telemetry;
import app.metrics.LapData;
import app.metrics.Segment;
import app.metrics.SectorStats;
import app.timing.SessionPhase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Accumulates per-car statistics from the telemetry samples and ranks the cars by them.
 */
public final class DriverStatsTracker {
    /**
     * Keyed by the autoboxed car id from RaceStore.getDriverIdAt. Each value is that car's LapData,
     * created on the first update() that sees the car and never removed here.
     */
    public HashMap statsById = new HashMap();

    /**
     * Static, so one count is shared by every tracker instance. It counts update passes of all of
     * them, including passes cut short by an exception.
     */
    private static int updateCount = 0;

    /**
     * Runs one pass over all feed slots. It is synchronized, so two update calls on the same
     * tracker cannot interleave. The getters and orderBy methods take no lock. The method returns
     * true at the end of each pass, also when the loop was cut short by an exception.
     */
    public final synchronized boolean update() {
        // The catch wraps the whole loop rather than each car. If one car throws, the cars in
        // later slots are skipped for this pass, while the failing car keeps whatever it had
        // already updated.
        try {
            // The loop bound is re-read from FeedSettings on every iteration rather than captured
            // once.
            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
                int carId = RaceStore.getDriverIdAt(i);
                // Stays 0 for a car that has no entry yet. Because this value is written back as
                // startTime at the end of the pass, a new car finishes its first pass with
                // startTime 0. The zero check below then seeds it again on the next pass.
                double lastDistance = 0.0D;
                if (this.statsById.get(carId) != null) {
                    ((LapData) this.statsById.get(carId)).getBoundary();
                    RaceStore.getAiBestLap(carId);
                    ((LapData) this.statsById.get(carId)).getStartTime();
                    // For a car seen before, this distance is what the pass finally stores as
                    // startTime. The next pass compares its own reading against it.
                    lastDistance = RaceStore.getCarStatusDistance(carId);
                }

                // The entry is created after the reads above, so those reads only touch cars from
                // earlier passes. setSectorIndex stores the car id, and the check below compares
                // that id with the slot's current driver id.
                if (!this.statsById.containsKey(carId)) {
                    LapData newData = new LapData();
                    newData.setSectorIndex(carId);
                    this.statsById.put(carId, newData);
                }

                // A stored 0 is treated as unset and replaced with the current distance reading.
                if (((LapData) this.statsById.get(carId)).getStartTime() == 0.0D) {
                    ((LapData) this.statsById.get(carId)).setStartTime(RaceStore.getCarStatusDistance(carId));
                }

                // Re-reads the slot's driver id and compares it with the id stored when the entry
                // was created. A mismatch is reported on standard output, and this branch does not
                // change the entry.
                if (RaceStore.getDriverIdAt(i) != ((LapData) this.statsById.get(carId)).getSectorIndex()) {
                    System.out.println(this.getClass().getSimpleName() + ": BAD DRIVER ID " + carId + " - " + ((LapData) this.statsById.get(carId)).getSectorIndex() + ", fixed to " + i);
                }

                if (i == -1) return false;
                // -10 is the unset marker for the stored id; the slot's current driver id replaces
                // it.
                if (((LapData) this.statsById.get(carId)).getSectorIndex() == -10)
                    ((LapData) this.statsById.get(carId)).setSectorIndex(RaceStore.getDriverIdAt(i));
                // -1000000 marks an unset boundary. Seeding it with the current aiBestLap reading
                // means the change added to steerMax below starts from a real reading, not from
                // the marker.
                if (((LapData) this.statsById.get(carId)).getBoundary() == -1000000.0D)
                    ((LapData) this.statsById.get(carId)).setBoundary(RaceStore.getAiBestLap(carId));
                // lapStart and, just below, fuel are seeded from the current readings whenever
                // they hold 0, and are left alone otherwise.
                if (((LapData) this.statsById.get(carId)).getLapStart() == 0.0D)
                    ((LapData) this.statsById.get(carId)).setLapStart(RaceStore.getCarStatusDistance(carId));
                if (((LapData) this.statsById.get(carId)).getFuel() == 0.0D)
                    ((LapData) this.statsById.get(carId)).setFuel(RaceStore.getCarStatusSpeedTimed(carId));
                // lapEnd is seeded from the timed reading, then only raised, and only by readings
                // below 400. Example: stored 120, readings 150 then 450 give 150, and 450 is
                // ignored. A later reading of 90 also leaves it at 150.
                if (((LapData) this.statsById.get(carId)).getLapEnd() == 0.0D) {
                    ((LapData) this.statsById.get(carId)).setLapEnd(RaceStore.getCarStatusTimed(carId));
                } else if (((LapData) this.statsById.get(carId)).getLapEnd() < RaceStore.getCarStatusTimed(carId)
                        && RaceStore.getCarStatusTimed(carId) < 400.0D) {
                    ((LapData) this.statsById.get(carId)).setLapEnd(RaceStore.getCarStatusTimed(carId));
                }

                // boundary still holds the aiBestLap reading from the previous pass, so steerMax
                // sums the absolute change per pass. Example: 10.0 then 12.5 adds 2.5, and then
                // 11.0 adds 1.5. The sum is skipped only on a formation lap when the feed is not
                // ACC and the phase is not SESSION. steerMax is the divisor for getNormalizedRate
                // and getRelativeWidth.
                if (FeedRouter.getSafetyCarStatus() != SafetyCarState.SC_FORMATION_LAP || AppSettings.isFeedAcc()
                        || FeedRouter.getAccData().getTrackInfo() == SessionPhase.SESSION) {
                    ((LapData) this.statsById.get(carId))
                            .setSteerMax(((LapData) this.statsById.get(carId)).getSteerMax()
                            + Math.abs(RaceStore.getAiBestLap(carId) - ((LapData) this.statsById.get(carId)).getBoundary()));
                }

                // startTime holds the previous pass's distance here, because the overwrite happens
                // at the end of the loop body. Only falls in distance are summed into offset: 900
                // then 850 adds 50, while any rise adds nothing.
                if (((LapData) this.statsById.get(carId)).getStartTime() - RaceStore.getCarStatusDistance(carId) > 0.0D) {
                    ((LapData) this.statsById.get(carId))
                            .setOffset(((LapData) this.statsById.get(carId)).getOffset()
                            + ((LapData) this.statsById.get(carId)).getStartTime()
                            - RaceStore.getCarStatusDistance(carId));
                }

                ((LapData) this.statsById.get(carId))
                        .setGear(((LapData) this.statsById.get(carId)).getGear() + RaceStore.getCarStatusRank(carId));
                // The gear sum just above adds the raw rank every pass, which getAverage later
                // divides by revision. tyreWear holds the previous fuel reading. When the reading
                // did not fall, its rise goes into tyreTemp: 30 then 32 adds 2, and equal readings
                // add 0.
                if (!(((LapData) this.statsById.get(carId)).getTyreWear() > RaceStore.getCarStatusFuel(carId))) {
                    ((LapData) this.statsById.get(carId))
                            .setTyreTemp(((LapData) this.statsById.get(carId)).getTyreTemp() + RaceStore.getCarStatusFuel(carId)
                            - ((LapData) this.statsById.get(carId)).getTyreWear());
                }

                // Same pattern for the gap reading: rpmMin holds the previous value and waterTemp
                // sums each non-negative rise. Example: 1.2 then 1.5 adds 0.3.
                if (!(((LapData) this.statsById.get(carId)).getRpmMin() > RaceStore.getCarStatusGap(carId))) {
                    ((LapData) this.statsById.get(carId))
                            .setWaterTemp(((LapData) this.statsById.get(carId)).getWaterTemp() + RaceStore.getCarStatusGap(carId)
                            - ((LapData) this.statsById.get(carId)).getRpmMin());
                }

                // Same pattern for the timed gap: boostLevel holds the previous value and rpmMax
                // sums each non-negative rise. waterTemp plus rpmMax is what getTotalWidth
                // returns.
                if (!(((LapData) this.statsById.get(carId)).getBoostLevel() > RaceStore.getCarStatusGapTimed(carId))) {
                    ((LapData) this.statsById.get(carId))
                            .setRpmMax(((LapData) this.statsById.get(carId)).getRpmMax() + RaceStore.getCarStatusGapTimed(carId)
                            - ((LapData) this.statsById.get(carId)).getBoostLevel());
                }

                ((LapData) this.statsById.get(carId))
                        .setPitCount(((LapData) this.statsById.get(carId)).getPitCount() + RaceStore.getCarStatusSectorTimed(carId));
                // This condition is the exact complement of the one guarding tyreTemp above, so
                // each pass runs exactly one of the two blocks. The pitCount line just above sums
                // getCarStatusSectorTimed every pass. When fuel fell, engineTemp becomes the
                // change in speedTimed, since oilTemp holds the previous value.
                if (((LapData) this.statsById.get(carId)).getTyreWear() > RaceStore.getCarStatusFuel(carId)) {
                    ((LapData) this.statsById.get(carId))
                            .setEngineTemp(RaceStore.getCarStatusSpeedTimed(carId) - ((LapData) this.statsById.get(carId)).getOilTemp());
                    // The sign picks the target sum. A fall such as 200 to 180 gives -20 and adds
                    // 20 to tyreTemp. A rise adds to waterTemp, and 0 adds nothing there.
                    if (((LapData) this.statsById.get(carId)).getEngineTemp() < 0.0D) {
                        ((LapData) this.statsById.get(carId))
                                .setTyreTemp(((LapData) this.statsById.get(carId)).getTyreTemp()
                                + Math.abs(((LapData) this.statsById.get(carId)).getEngineTemp()));
                    } else {
                        ((LapData) this.statsById.get(carId))
                                .setWaterTemp(((LapData) this.statsById.get(carId)).getWaterTemp()
                                + Math.abs(((LapData) this.statsById.get(carId)).getEngineTemp()));
                    }
                }

                Wheel wheel;
                // Each LapData list is read with one wheel's pace: lapTimes uses front left,
                // sectorTimes front right, bestLapTimes rear left and splitRecords rear right. A
                // NullPointerException in any call skips the remaining wheels for this car, but
                // this car's pass continues.
                try {
                    this.updateWheelEntry(carId, i, ((LapData) this.statsById.get(carId)).getLapTimes(), wheel = Wheel.FRONT_LEFT);
                    this.updateWheelEntry(carId, i, ((LapData) this.statsById.get(carId)).getSectorTimes(), wheel = Wheel.FRONT_RIGHT);
                    this.updateWheelEntry(carId, i, ((LapData) this.statsById.get(carId)).getBestLapTimes(), wheel = Wheel.REAR_LEFT);
                    this.updateWheelEntry(carId, i, ((LapData) this.statsById.get(carId)).getSplitRecords(), wheel = Wheel.REAR_RIGHT);
                } catch (NullPointerException ignored) {
                }

                // Maps getCarStatusRank through FuelMixture.fromId and updates only the
                // SectorStats slot at that mixture's id. It passes the current distance and
                // aiBestLap together with startTime and boundary, which still hold the previous
                // pass's readings. The overwrites come only after this step. An enum constant
                // outside these four cases updates no slot.
                switch (FuelMixture.fromId(RaceStore.getCarStatusRank(carId))) {
                    case FUELMIX_LEAN:
                        ((LapData) this.statsById.get(carId)).getSectors()[FuelMixture.FUELMIX_LEAN.getId()]
                                .update(RaceStore.getCarStatusDistance(carId), RaceStore.getAiBestLap(carId),
                                        ((LapData) this.statsById.get(carId)).getStartTime(),
                                        ((LapData) this.statsById.get(carId)).getBoundary());
                        break;
                    case FUELMIX_STANDARD:
                        ((LapData) this.statsById.get(carId)).getSectors()[FuelMixture.FUELMIX_STANDARD.getId()]
                                .update(RaceStore.getCarStatusDistance(carId), RaceStore.getAiBestLap(carId),
                                        ((LapData) this.statsById.get(carId)).getStartTime(),
                                        ((LapData) this.statsById.get(carId)).getBoundary());
                        break;
                    case FUELMIX_RICH:
                        ((LapData) this.statsById.get(carId)).getSectors()[FuelMixture.FUELMIX_RICH.getId()]
                                .update(RaceStore.getCarStatusDistance(carId), RaceStore.getAiBestLap(carId),
                                        ((LapData) this.statsById.get(carId)).getStartTime(),
                                        ((LapData) this.statsById.get(carId)).getBoundary());
                        break;
                    case FUELMIX_MAX:
                        ((LapData) this.statsById.get(carId)).getSectors()[FuelMixture.FUELMIX_MAX.getId()]
                                .update(RaceStore.getCarStatusDistance(carId), RaceStore.getAiBestLap(carId),
                                        ((LapData) this.statsById.get(carId)).getStartTime(),
                                        ((LapData) this.statsById.get(carId)).getBoundary());
                }

                // Positive and negative wear readings are summed and counted separately, and a
                // zero touches neither. Example: 0.3, -0.1, 0.5 give a positive sum of 0.8 over 2
                // and a negative sum of -0.1 over 1.
                if (RaceStore.getCarStatusWear(carId) > 0.0D) {
                    ((LapData) this.statsById.get(carId))
                            .setCornerEntry(((LapData) this.statsById.get(carId)).getCornerEntry() + RaceStore.getCarStatusWear(carId));
                    ((LapData) this.statsById.get(carId)).setCornerExit(((LapData) this.statsById.get(carId)).getCornerExit() + 1.0D);
                } else if (RaceStore.getCarStatusWear(carId) < 0.0D) {
                    ((LapData) this.statsById.get(carId))
                            .setApexTime(((LapData) this.statsById.get(carId)).getApexTime() + RaceStore.getCarStatusWear(carId));
                    ((LapData) this.statsById.get(carId)).setBrakeStart(((LapData) this.statsById.get(carId)).getBrakeStart() + 1.0D);
                }

                // minRange keeps the largest wear reading seen, with -1000 marking unset. Example:
                // readings 0.3, 0.5, 0.2 leave 0.5.
                if (RaceStore.getCarStatusWear(carId) > ((LapData) this.statsById.get(carId)).getMinRange()
                        || ((LapData) this.statsById.get(carId)).getMinRange() == -1000.0D) {
                    ((LapData) this.statsById.get(carId)).setMinRange(RaceStore.getCarStatusWear(carId));
                }

                // maxRange keeps the smallest wear reading seen, with 1000 marking unset. Example:
                // readings 0.3, 0.5, 0.2 leave 0.2.
                if (RaceStore.getCarStatusWear(carId) < ((LapData) this.statsById.get(carId)).getMaxRange()
                        || ((LapData) this.statsById.get(carId)).getMaxRange() == 1000.0D) {
                    ((LapData) this.statsById.get(carId)).setMaxRange(RaceStore.getCarStatusWear(carId));
                }

                // Track readings use the same split as wear. throttleTime and throttleMin are the
                // positive sum and count, and throttleEnd and steerMin are the negative sum and
                // count.
                if (RaceStore.getCarStatusTrack(carId) > 0.0D) {
                    ((LapData) this.statsById.get(carId))
                            .setThrottleTime(((LapData) this.statsById.get(carId)).getThrottleTime() + RaceStore.getCarStatusTrack(carId));
                    ((LapData) this.statsById.get(carId)).setThrottleMin(((LapData) this.statsById.get(carId)).getThrottleMin() + 1.0D);
                } else if (RaceStore.getCarStatusTrack(carId) < 0.0D) {
                    ((LapData) this.statsById.get(carId))
                            .setThrottleEnd(((LapData) this.statsById.get(carId)).getThrottleEnd() + RaceStore.getCarStatusTrack(carId));
                    ((LapData) this.statsById.get(carId)).setSteerMin(((LapData) this.statsById.get(carId)).getSteerMin() + 1.0D);
                }

                // brakeMin keeps the largest track reading seen, with -1000 marking unset.
                if (RaceStore.getCarStatusTrack(carId) > ((LapData) this.statsById.get(carId)).getBrakeMin()
                        || ((LapData) this.statsById.get(carId)).getBrakeMin() == -1000.0D) {
                    ((LapData) this.statsById.get(carId)).setBrakeMin(RaceStore.getCarStatusTrack(carId));
                }

                // brakeMax keeps the smallest track reading seen, with 1000 marking unset. After
                // this step the pass stores the current readings as the next pass's previous
                // values. Those writes must stay after every delta step above, or each delta would
                // compare a reading with itself. The second startTime write wins, so startTime
                // ends as lastDistance. flagCount takes the lap read by slot, and revision counts
                // this car's completed passes.
                if (RaceStore.getCarStatusTrack(carId) < ((LapData) this.statsById.get(carId)).getBrakeMax()
                        || ((LapData) this.statsById.get(carId)).getBrakeMax() == 1000.0D) {
                    ((LapData) this.statsById.get(carId)).setBrakeMax(RaceStore.getCarStatusTrack(carId));
                }

                ((LapData) this.statsById.get(carId)).setBoundary(RaceStore.getAiBestLap(carId));
                ((LapData) this.statsById.get(carId)).setStartTime(RaceStore.getCarStatusDistance(carId));
                ((LapData) this.statsById.get(carId)).setStartTime(lastDistance);
                ((LapData) this.statsById.get(carId)).setTyreWear(RaceStore.getCarStatusFuel(carId));
                ((LapData) this.statsById.get(carId)).setOilTemp(RaceStore.getCarStatusSpeedTimed(carId));
                ((LapData) this.statsById.get(carId)).setRpmMin(RaceStore.getCarStatusGap(carId));
                ((LapData) this.statsById.get(carId)).setBoostLevel(RaceStore.getCarStatusGapTimed(carId));
                ((LapData) this.statsById.get(carId)).setFlagCount(RaceStore.getCarStatusLap(i));
                ((LapData) this.statsById.get(carId)).revision++;
            }
        } catch (Exception e) {
            // The trace goes to standard output and the pass is not retried. The failing car's
            // revision is not incremented for this pass, although sums it had already changed keep
            // their new values.
            e.printStackTrace(System.out);
        }

        // Sits outside the try, so failed passes are counted too.
        ++updateCount;
        return true;
    }

    /**
     * Extends the newest segment while the car stays in the same segment index, and appends a new
     * segment otherwise. On lap 0, a nonzero flag count forces a new segment on every call. The
     * lap is read by the car's feed slot, the other readings by its car id.
     */
    private void updateWheelEntry(int carId, int slot, ArrayList entries, Wheel wheel) {
        int size;
        // lastIndex is -1 for an empty list and is only used after the size check below.
        int lastIndex = (size = entries.size()) - 1;
        if (size > 0) {
            // The newest segment is extended only while the cached AI sector index is unchanged
            // and the lap condition holds. flagCount holds the lap stored by the previous pass.
            // With a previous lap of 3 and a current lap of 0 the condition fails, so each of the
            // four lists starts a new segment in that pass. Once flagCount is stored as 0, later
            // passes on lap 0 extend again.
            if (((Segment) entries.get(lastIndex)).getIndex() == RaceStore.getAiSectorIndexCached(carId)
                    && (RaceStore.getCarStatusLap(slot) != 0 || ((LapData) this.statsById.get(carId)).getFlagCount() == 0)) {
                // A negative startValue makes the newest segment be reinitialised in place with
                // the current readings, the same fields addWheelEntry sets, rather than extended.
                if (((Segment) entries.get(lastIndex)).getStartValue() < 0.0D) {
                    ((Segment) entries.get(lastIndex)).setStartValue(RaceStore.getAiBestLap(carId));
                    ((Segment) entries.get(lastIndex)).setEndValue(RaceStore.getAiBestLap(carId));
                    ((Segment) entries.get(lastIndex)).setStartIndex(WeatherSample.roundToInt(RaceStore.getCarStatusPaceTimed(carId, wheel)));
                    ((Segment) entries.get(lastIndex)).setEndIndex(WeatherSample.roundToInt(RaceStore.getCarStatusPaceTimed(carId, wheel)));
                    return;
                }

                // A failure while extending is printed only in debug mode, and the method returns
                // without appending a segment.
                try {
                    // endIndex only grows. The test uses the raw pace, and the stored value is
                    // rounded through WeatherSample.roundToInt. endValue, by contrast, always
                    // takes the latest aiBestLap, so a segment holds first and latest aiBestLap
                    // but first and highest pace.
                    if (RaceStore.getCarStatusPaceTimed(carId, wheel) > ((Segment) entries.get(lastIndex)).getEndIndex()) {
                        ((Segment) entries.get(lastIndex))
                                .setEndIndex(WeatherSample.roundToInt(RaceStore.getCarStatusPaceTimed(carId, wheel)));
                    }

                    ((Segment) entries.get(lastIndex)).setEndValue(RaceStore.getAiBestLap(carId));
                    return;
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                    return;
                }
            }

            // Either the sector index changed or the lap condition failed. A fresh segment is
            // appended and the previous one keeps its values.
            addWheelEntry(carId, entries, wheel);
            return;
        }

        // An empty list gets its first segment here.
        addWheelEntry(carId, entries, wheel);
    }

    private static void addWheelEntry(int carId, ArrayList entries, Wheel wheel) {
        // A negative car id adds nothing, so the list stays empty and the next pass tries again.
        if (carId < 0) return;
        // The segment is keyed by the current cached sector index, which the extend test compares
        // on later passes. Start and end are set from the same readings, so a new segment covers a
        // single sample.
        Segment segment = new Segment(RaceStore.getAiSectorIndexCached(carId));
        segment.setStartValue(RaceStore.getAiBestLap(carId));
        segment.setEndValue(RaceStore.getAiBestLap(carId));
        segment.setStartIndex(WeatherSample.roundToInt(RaceStore.getCarStatusPaceTimed(carId, wheel)));
        segment.setEndIndex(WeatherSample.roundToInt(RaceStore.getCarStatusPaceTimed(carId, wheel)));
        entries.add(segment);
    }

    /**
     * Mean rank per completed pass. gear sums getCarStatusRank and revision counts passes that
     * reached the end for this car. Example: ranks 2, 2, 3 give 7/3 ≈ 2.33. Returns 0 for an
     * unknown car or before the first completed pass.
     */
    public final double getAverage(int carId) {
        if (this.statsById.containsKey(carId))
            return ((LapData) this.statsById.get(carId)).revision > 0 ? ((LapData) this.statsById.get(carId)).getGear()
                    / (double) ((LapData) this.statsById.get(carId)).revision : 0.0D;
        return 0.0D;
    }

    /**
     * tyreTemp is the sum of non-negative fuel rises plus the speedTimed falls seen while fuel
     * dropped.
     */
    private double getLeftEdge(int carId) {
        return this.statsById.containsKey(carId) ? ((LapData) this.statsById.get(carId)).getTyreTemp() : 0.0D;
    }

    /**
     * tyreTemp minus the total width minus 4000000, the same arithmetic as getRightMargin.
     * Example: tyreTemp 30 and width 20 give -3999990.
     */
    private double getLeftMargin(int carId) {
        return this.getLeftEdge(carId) - (this.getTotalWidth(carId) + 4000000.0D);
    }

    /**
     * tyreTemp divided by steerMax, scaled by the current track length. Example: 50 / 200 × 5000 =
     * 1250. The track length is read even for an unknown car, so if getCurrentTrack returns null
     * this throws NullPointerException. The orderBy callers catch that.
     */
    public final double getNormalizedRate(int carId) {
        return (this.statsById.containsKey(carId) && ((LapData) this.statsById.get(carId)).getSteerMax() != 0.0D
                ? ((LapData) this.statsById.get(carId)).getTyreTemp() / ((LapData) this.statsById.get(carId)).getSteerMax()
                : 0.0D) * Telemetry.getCurrentTrack().getLength();
    }

    /**
     * Sum of the gap rises, the timed gap rises and the speedTimed rises seen while fuel dropped.
     * Returns 0 for an unknown car.
     */
    private double getTotalWidth(int carId) {
        return !this.statsById.containsKey(carId) ? 0.0D
                : ((LapData) this.statsById.get(carId)).getWaterTemp() + ((LapData) this.statsById.get(carId)).getRpmMax();
    }

    /**
     * The same shape as getNormalizedRate, with the total width as numerator. Returns 0 when
     * steerMax is 0 or the car is unknown, and it also reads the track length in every case.
     */
    public final double getRelativeWidth(int carId) {
        return Telemetry.getCurrentTrack().getLength()
                * (this.statsById.containsKey(carId) && ((LapData) this.statsById.get(carId)).getSteerMax() != 0.0D
                ? this.getTotalWidth(carId) / ((LapData) this.statsById.get(carId)).getSteerMax()
                : 0.0D);
    }

    /**
     * Mean of getCarStatusSectorTimed per completed pass. The cast keeps the division in floating
     * point. Example: a sum of 6 over 4 passes gives 1.5.
     */
    public final double getAveragePitCount(int carId) {
        return this.statsById.containsKey(carId)
                ? ((LapData) this.statsById.get(carId)).revision > 0 ? (double) ((LapData) this.statsById.get(carId)).getPitCount()
                / ((LapData) this.statsById.get(carId)).revision : 0.0D : 0.0D;
    }

    /**
     * Example: tyreTemp 100 and total width 40 give 60 - 4000000 = -3999940.
     */
    public final double getRightMargin(int carId) {
        return this.getLeftEdge(carId) - this.getTotalWidth(carId) - 4000000.0D;
    }

    /**
     * Returns the list update fills using front-left pace, or null for an unknown car.
     */
    public final ArrayList getWheelEntries(int carId) {
        return this.statsById.containsKey(carId) ? ((LapData) this.statsById.get(carId)).getLapTimes() : null;
    }

    /**
     * The array update fills by fuel mixture id, or null for an unknown car.
     */
    public final SectorStats[] getWheels(int carId) {
        return this.statsById.containsKey(carId) ? ((LapData) this.statsById.get(carId)).getSectors() : null;
    }

    /**
     * Example: positive readings 0.2 and 0.4 give 0.6 / 2 = 0.3. Returns 0 with no positive
     * readings.
     */
    public final double getAveragePositiveWear(int carId) {
        return this.statsById.containsKey(carId)
                ? ((LapData) this.statsById.get(carId)).getCornerExit() == 0.0D ? 0.0D
                : ((LapData) this.statsById.get(carId)).getCornerEntry() / ((LapData) this.statsById.get(carId)).getCornerExit() : 0.0D;
    }

    /**
     * Only negative readings are summed, so the result is at most 0. Example: -0.1 and -0.3 give
     * -0.2.
     */
    public final double getAverageNegativeWear(int carId) {
        return this.statsById.containsKey(carId)
                ? ((LapData) this.statsById.get(carId)).getBrakeStart() == 0.0D ? 0.0D
                : ((LapData) this.statsById.get(carId)).getApexTime() / ((LapData) this.statsById.get(carId)).getBrakeStart() : 0.0D;
    }

    /**
     * Mean of the positive track readings. Example: 1.0 and 3.0 give 2.0, and 0 when there are
     * none.
     */
    public final double getAveragePositiveTrack(int carId) {
        return this.statsById.containsKey(carId)
                ? ((LapData) this.statsById.get(carId)).getThrottleMin() == 0.0D ? 0.0D
                : ((LapData) this.statsById.get(carId)).getThrottleTime() / ((LapData) this.statsById.get(carId)).getThrottleMin() : 0.0D;
    }

    /**
     * Mean of the negative track readings, at most 0, and 0 when there are none.
     */
    public final double getAverageNegativeTrack(int carId) {
        return this.statsById.containsKey(carId)
                ? ((LapData) this.statsById.get(carId)).getSteerMin() == 0.0D ? 0.0D
                : ((LapData) this.statsById.get(carId)).getThrottleEnd() / ((LapData) this.statsById.get(carId)).getSteerMin() : 0.0D;
    }

    /**
     * lapEnd is the highest timed reading below 400 since seeding.
     */
    public final double getCurrentValue(int carId) {
        return this.statsById.containsKey(carId) ? ((LapData) this.statsById.get(carId)).getLapEnd() : 0.0D;
    }

    /**
     * Reads lapEnd, the same field getCurrentValue returns.
     */
    public final double getPreviousValue(int carId) {
        return this.statsById.containsKey(carId) ? ((LapData) this.statsById.get(carId)).getLapEnd() : 0.0D;
    }

    /**
     * Ranks the slots' cars by getAverage, highest first. values keeps slot order while sorted is
     * sorted ascending and read from its end. For each position, a slot whose value matches and
     * whose id is not yet placed supplies the id. Example: values {2.0, 3.5, 1.0} for ids {7, 4,
     * 9} give {4, 7, 9}.
     */
    public final int[] orderByRate() {
        // The arrays are sized from the slot count read here, and the loops re-read it. The count
        // must therefore stay the same for the whole call, or the indexes can run past these
        // arrays.
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            // A NullPointerException from the getter becomes 0, so that car ranks as if its value
            // were zero.
            try {
                values[i] = this.getAverage(carId);
                sorted[i] = this.getAverage(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        // Only the copy is sorted. values keeps slot order, which is what lets a matching value
        // lead back to ids[j].
        Arrays.sort(sorted);

        // highest value first
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            // The inner loop does not stop at the first match. Every tied, unplaced id overwrites
            // order[i], so the last tied slot takes the earlier position and the others fill the
            // following positions.
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j]
                        && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by getLeftMargin, highest first. Every margin subtracts the same 4000000, so the order
     * is that of tyreTemp minus total width.
     */
    public final int[] orderByLeftMargin() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getLeftMargin(carId);
                sorted[i] = this.getLeftMargin(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by mean sector-timed reading per pass, highest first. Cars with no completed pass
     * score 0.
     */
    public final int[] orderByAveragePitCount() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getAveragePitCount(carId);
                sorted[i] = this.getAveragePitCount(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by getRelativeWidth, highest first. That value reads the track length, so a
     * NullPointerException there ranks the car as 0.
     */
    public final int[] orderByRightMargin() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getRelativeWidth(carId);
                sorted[i] = this.getRelativeWidth(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by getNormalizedRate, highest first, with the same zero fallback on
     * NullPointerException.
     */
    public final int[] orderByFrontLeftWheel() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getNormalizedRate(carId);
                sorted[i] = this.getNormalizedRate(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by the average of SectorStats slot 0, lowest first.
     */
    public final int[] orderByFrontRightWheel() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                // For a car with no entry, get returns null and the call throws
                // NullPointerException, which the catch turns into 0.
                values[i] = ((LapData) this.statsById.get(carId)).getSectors()[0].getAverage();
                sorted[i] = ((LapData) this.statsById.get(carId)).getSectors()[0].getAverage();
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        // lowest value first
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by the average of SectorStats slot 1, lowest first, with 0 for a car without an entry.
     */
    public final int[] orderByRearLeftWheel() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = ((LapData) this.statsById.get(carId)).getSectors()[1].getAverage();
                sorted[i] = ((LapData) this.statsById.get(carId)).getSectors()[1].getAverage();
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by the average of SectorStats slot 2, lowest first, with 0 for a car without an entry.
     */
    public final int[] orderByRearRightWheel() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = ((LapData) this.statsById.get(carId)).getSectors()[2].getAverage();
                sorted[i] = ((LapData) this.statsById.get(carId)).getSectors()[2].getAverage();
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by the slope of the first segment in the front-left list, lowest first.
     */
    public final int[] orderByFirstWheelEntry() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;
            // A car with no entry or no segment gets its slot index as its value. Example: slot 2
            // without data scores 2.0 and ranks after every slope below 2.0.
            if (this.statsById.get(carId) != null
                    && ((LapData) this.statsById.get(carId)).getLapTimes() != null
                    && ((LapData) this.statsById.get(ids[i])).getLapTimes().size() > 0) {
                values[i] = ((Segment) ((LapData) this.statsById.get(carId)).getLapTimes().get(0)).getSlope();
                sorted[i] = ((Segment) ((LapData) this.statsById.get(carId)).getLapTimes().get(0)).getSlope();
            } else {
                values[i] = (double) i;
                sorted[i] = (double) i;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Same as orderByFirstWheelEntry but with the sectorTimes list, which is filled with
     * front-right pace.
     */
    public final int[] orderByLastWheelEntry() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;
            if (this.statsById.get(carId) != null
                    && ((LapData) this.statsById.get(carId)).getSectorTimes() != null
                    && ((LapData) this.statsById.get(ids[i])).getSectorTimes().size() > 0) {
                values[i] = ((Segment) ((LapData) this.statsById.get(carId)).getSectorTimes().get(0)).getSlope();
                sorted[i] = ((Segment) ((LapData) this.statsById.get(carId)).getSectorTimes().get(0)).getSlope();
            } else {
                values[i] = (double) i;
                sorted[i] = (double) i;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Same ranking using the first segment of bestLapTimes, which is filled with rear-left pace.
     */
    public final int[] orderByFirstEntryAverage() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;
            if (this.statsById.get(carId) != null
                    && ((LapData) this.statsById.get(carId)).getBestLapTimes() != null
                    && ((LapData) this.statsById.get(ids[i])).getBestLapTimes().size() > 0) {
                values[i] = ((Segment) ((LapData) this.statsById.get(carId)).getBestLapTimes().get(0)).getSlope();
                sorted[i] = ((Segment) ((LapData) this.statsById.get(carId)).getBestLapTimes().get(0)).getSlope();
            } else {
                values[i] = (double) i;
                sorted[i] = (double) i;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Same ranking using the first segment of splitRecords, which is filled with rear-right pace.
     */
    public final int[] orderByLastEntryAverage() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;
            if (this.statsById.get(carId) != null
                    && ((LapData) this.statsById.get(carId)).getSplitRecords() != null
                    && ((LapData) this.statsById.get(ids[i])).getSplitRecords().size() > 0) {
                values[i] = ((Segment) ((LapData) this.statsById.get(carId)).getSplitRecords().get(0)).getSlope();
                sorted[i] = ((Segment) ((LapData) this.statsById.get(carId)).getSplitRecords().get(0)).getSlope();
            } else {
                values[i] = (double) i;
                sorted[i] = (double) i;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by mean negative track reading, lowest first, so the most negative average comes first
     * and cars without negative readings score 0.
     */
    public final int[] orderByAverageNegativeTrack() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getAverageNegativeTrack(carId);
                sorted[i] = this.getAverageNegativeTrack(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by mean positive track reading, highest first.
     */
    public final int[] orderByAveragePositiveTrack() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getAveragePositiveTrack(carId);
                sorted[i] = this.getAveragePositiveTrack(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j]
                        && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by mean negative wear, lowest first, so the most negative average leads.
     */
    public final int[] orderByAverageNegativeWear() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getAverageNegativeWear(carId);
                sorted[i] = this.getAverageNegativeWear(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[i] == values[j] && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by mean positive wear, highest first.
     */
    public final int[] orderByAveragePositiveWear() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);
            ids[i] = carId;

            try {
                values[i] = this.getAveragePositiveWear(carId);
                sorted[i] = this.getAveragePositiveWear(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j]
                        && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * Ranks by lapEnd, highest first. ids is filled after values here, but before any sorting, so
     * matching works as in the other methods.
     */
    public final int[] orderByCurrentValue() {
        int[] order = new int[FeedSettings.getFeedCarSlots()];
        double[] values = new double[FeedSettings.getFeedCarSlots()];
        double[] sorted = new double[FeedSettings.getFeedCarSlots()];
        int[] ids = new int[FeedSettings.getFeedCarSlots()];

        int i;
        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            int carId = RaceStore.getDriverIdAt(i);

            try {
                values[i] = this.getCurrentValue(carId);
                sorted[i] = this.getCurrentValue(carId);
            } catch (NullPointerException e) {
                values[i] = 0.0D;
                sorted[i] = 0.0D;
            }

            ids[i] = carId;
        }

        Arrays.sort(sorted);

        for (i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            for (int j = 0; j < FeedSettings.getFeedCarSlots(); j++) {
                if (sorted[FeedSettings.getFeedCarSlots() - 1 - i] == values[j]
                        && !containsId(order, ids[j]))
                    order[i] = ids[j];
            }
        }

        return order;
    }

    /**
     * A linear scan that skips ids already placed. Each orderBy call therefore does about n × n ×
     * n comparisons for n slots.
     */
    private static boolean containsId(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }
}
