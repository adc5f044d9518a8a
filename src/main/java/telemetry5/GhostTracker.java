/*
 * Records opponent and ghost laps from the race store on each recordSamples call. In series events
 * it follows one car slot, chosen in detectLapEnd. It builds a lap in currentLap from a sample
 * near the start line until the car stops or stalls near the track end, then turns that lap into a
 * replay, uploads it and saves it. Otherwise it keeps a list whose positions equal feed slots,
 * with one OpponentRecorder each; it appends a sample per slot and swaps in a fresh recorder when
 * a slot's key advances, keeping the quickest closed lap in bestLap. bestLap, lapIndex and
 * ghostFinished are static and so shared by all trackers; reset saves and clears the per-slot
 * state.
 */
package telemetry5;

import game.EventType;
import java.util.ArrayList;
import java.util.function.Consumer;
import javafx.scene.paint.Color;
import app.race.Diagnostics;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.LapStats;
import telemetry.RaceStore;
import telemetry8.Telemetry;
import app.telemetry.TrackLoader;
import app.ui.MessageConsole;

public final class GhostTracker {

	private OpponentRecorder currentLap;

	/**
	 * Raw list of OpponentRecorder indexed by feed slot, so every read casts.
	 */
	private ArrayList laps = new ArrayList();

	private boolean bestLapSet = false;
	/**
	 * Static while bestLapSet is per instance, so a new tracker overwrites the shared best lap on
	 * its first closed lap.
	 */
	private static OpponentRecorder bestLap;

	private int missCount = 0;
	private int missThreshold = 1;

	/**
	 * Synchronized on the tracker, as detectLapEnd is, so a sampling pass and a lap-end check
	 * never interleave on one instance.
	 */
	public final synchronized void recordSamples() {

		if ( EventType.isSeries(Telemetry.getCurrentSeries()) ) {
			detectLapEnd();
		} else {

			// One recorder per slot; the slot count is read from getFeedCarSlots, so a later
			// rate change adds the recorders of the new slots.
			if ( laps.size() < FeedSettings.getFeedCarSlots() ) {
				// A new recorder is keyed from the slot's current driver packet, so its first
				// sample matches on driver id.
				for ( int slot = laps.size(); slot < FeedSettings.getFeedCarSlots(); slot ++ ) {
					laps.add(new OpponentRecorder(buildLapTiming(RaceStore.getAiDataAt(slot))));
				}
			}

			try {

				for ( int slot = 0; slot < FeedSettings.getFeedCarSlots(); slot ++ ) {

					CarSample sample = buildCarSample(RaceStore.getAiDataAt(slot), RaceStore.getCarStatus(slot));

					DriverKey key = buildLapTiming(RaceStore.getAiDataAt(slot));

					if ( EventType.isSeries(Telemetry.getCurrentSeries()) ) {
						if ( Telemetry.isDebugMode() ) {
							throw new IllegalArgumentException("QYRER: This should never happen ...");
						}

					} else {

						// If no recorder exists for this slot because the slot count grew since
						// the fill loop, the whole pass ends here and skips the trimming step.
						try {
							((OpponentRecorder) laps.get(slot)).driverKey.getDriverId();
						} catch ( IndexOutOfBoundsException e ) {
							if ( Telemetry.isDebugMode() ) {
								e.printStackTrace(System.out);
							}

							return;
						}

						// Same driver id as the stored recorder means a normal append; otherwise
						// the else branch handles a driver that moved to another slot.
						if ( ((OpponentRecorder) laps.get(slot)).driverKey.getDriverId() == key.getDriverId() ) {

							// When the stored key's getSlot is lower than the new key's, the
							// recorder's lap is closed and replaced before the sample is added.
							if ( ((OpponentRecorder) laps.get(slot)).driverKey.getSlot() < key.getSlot() ) {

									// save the best lap of the car
									try {
										// The best lap is judged by the lap time of each
										// recorder's last sample. A NullPointerException here
										// skips the update, but the slot is still replaced.
										if ( !bestLapSet || ((OpponentRecorder) laps.get(slot)).lastSample().getLapTime() < bestLap.lastSample().getLapTime() ) {
											// The result of toReplay is discarded; bestLap keeps
											// the recorder object itself.
											bestLap = ((OpponentRecorder) laps.get(slot));
											bestLap.toReplay();
											bestLapSet = true;
										}
									} catch ( NullPointerException e ) {}

									// The replacement carries the new key. Penalties and best time
									// go on the new recorder, while top speed is written to the
									// one being closed.
									OpponentRecorder oldDriver = new OpponentRecorder(key);

									try {
										oldDriver.buffer = RaceStore.getCarTelemetry(slot);
									} catch ( Exception e ) {}

									RaceStore.getDriverName(slot);
									oldDriver.driverKey.setPenalties(RaceStore.getCarStatusLaps(slot));
									oldDriver.driverKey.setBestTime(RaceStore.getCarStatusBest(slot));
									((OpponentRecorder) laps.get(slot)).driverKey.setTopSpeed(RaceStore.getCarStatusSpeed(slot));

									// In ALL mode the closed lap is saved and its samples are
									// cleared, unless the driver id equals
									// FeedRouter.getPlayerCarId().
									if ( AppSettings.getOpponentLapsToSave() == RecordMode.ALL
											&& key.getDriverId() != FeedRouter.getPlayerCarId() ) {
										((OpponentRecorder) laps.get(slot)).save("");
										((OpponentRecorder) laps.get(slot)).samples.clear();
									}

									// Removing and then inserting at the same index keeps list
									// positions equal to slot numbers.
									laps.remove(slot);
									laps.add(slot, oldDriver);

							}

							// add new sample to lap
							((OpponentRecorder) laps.get(slot)).add(sample, key);
							((OpponentRecorder) laps.get(slot)).driverKey.setBestTime(RaceStore.getAiLast(slot));

							((OpponentRecorder) laps.get(slot)).driverKey.setTotalTime(RaceStore.getAiDataAt(slot).getLaptime());

							// A failed telemetry read leaves the previous buffer in place.
							try {
								((OpponentRecorder) laps.get(slot)).buffer = RaceStore.getCarTelemetry(slot);
							} catch ( Exception e ) {
								e.printStackTrace(System.out);
							}

						} else {

							// missThreshold grows tenfold whenever missCount is a multiple of it:
							// 1 becomes 10 at count 0, 100 at count 10, and 1000 at count 100.
							if ( missCount % missThreshold == 0 ) {
								missThreshold = missThreshold * 10;
							}

							// A driver found in a slot other than its recorder's still gets the
							// sample in each recorder holding that driver id, and no recorder is
							// closed.
							for ( OpponentRecorder oldDriver : (ArrayList<OpponentRecorder>) laps ) {
								if ( oldDriver.driverKey.getDriverId() == key.getDriverId() ) {
									oldDriver.add(sample, key);
								}
							}

							missCount++;
						}

					}

				}

				// Trims at most one entry per call, from the end, so list positions stay equal to
				// slot numbers.
				if ( laps.size() > FeedSettings.getFeedCarSlots() ) {
					laps.remove(laps.size() - 1);
				}

			} catch ( Exception e ) {
				// Any other exception ends this pass after printing; recorders already updated
				// keep their new samples.
				e.printStackTrace(System.out);
			}

		}
	}

	private static int lapIndex = 0;
	private Diagnostics finishedLap;

	public static int getLapIndex() {
		return lapIndex;
	}

	private boolean ghostWritten = false;

	private static boolean ghostFinished = false;

	public static boolean isGhostFinished() {
		return ghostFinished;
	}

	public static void resetGhostFinished() {
		ghostFinished = false;
	}

	public final boolean isGhostWritten() {
		return ghostWritten;
	}

	public final Diagnostics getFinishedLap() {
		return finishedLap;
	}

	/**
	 * Holds one previous sample per slot, used for speed changes, sector crossings and lap end.
	 * The array is rebuilt in detectLapEnd when the slot count changes, which drops every stored
	 * sample.
	 */
	private CarSample[] previousSamples = new CarSample[FeedSettings.getFeedCarSlots()];
	private boolean lapStarted = false;
	private String lapKey = "";
	/**
	 * Holds the driver name of the last written ghost. A lap is written only when its name differs
	 * from this, so back-to-back laps of one driver produce a single ghost.
	 */
	private String lastLapKey = "x";

	private synchronized void detectLapEnd() {

		if ( previousSamples.length != FeedSettings.getFeedCarSlots() ) {
			previousSamples = new CarSample[FeedSettings.getFeedCarSlots()];
		}

		// Cleared after each slot, so only slots passing the gate below are sampled or can finish
		// a lap.
		boolean lapProgess = false;

		for ( int slot = 0; slot < FeedSettings.getFeedCarSlots(); slot++ ) {

			int driverStatus = RaceStore.getCarStatusA(slot);
			int driverPosition = RaceStore.getCarStatusIdAt(slot);
			int driverAlias = RaceStore.getAiLapAlias(slot);

			if ( (driverPosition == 101 //
					|| (driverPosition > 0 //
							&& (driverAlias > 1 //
									|| AppSettings.isFeedF12020())) //
			)

					&& (driverStatus != 100 //
							&& driverStatus != 101 //
							&& driverStatus != 102) //
					&& (RaceStore.getCarStatusFlag(slot) > 1 || driverPosition == 101) //
			) {
				RaceStore.getAiTyre(slot);
				lapProgess = true;
			}

			if ( lapProgess ) {

				CarSample sample = buildCarSample(RaceStore.getAiDataAt(slot), RaceStore.getCarStatus(slot));

				DriverKey key = buildLapTiming(RaceStore.getAiDataAt(slot));

				// follow the slot whose speed changed since its previous sample

				if ( RaceStore.getCarStatusFlag(slot) > 1 //
						&& slot > 2  //
						&& (previousSamples[slot]) != null //
						&& Math.abs(previousSamples[slot].getSpeed() - sample.getSpeed()) > 1E-5 ) {

					lapIndex = slot;

				}


				if ( slot == lapIndex ) {

					// A lap opens only within the first 100 of lap distance and once per open lap;
					// lapKey fixes which driver name may close it.
					if ( sample.getLapDistance() < 100.0 && !lapStarted ) {

						lapKey = RaceStore.getDriverName(slot);
						lapStarted = true;
						currentLap = new OpponentRecorder(key);
					}

					if ( currentLap != null ) {

						// Stationary samples are not recorded.
						if ( sample.getSpeed() > 0.0 ) {
							currentLap.add(sample, key);
						}

						// On a sector 1 crossing, offsetX takes the lap time of the previous
						// sample, the last one before the boundary.
						if ( previousSamples[slot] != null
								&& previousSamples[slot].getLapDistance() < TrackLoader.getSectorEnd(1)
								&& TrackLoader.getSectorEnd(1) < sample.getLapDistance() ) {
							currentLap.setOffsetX(previousSamples[slot].getLapTime());
						}

						if ( previousSamples[slot] != null
								&& previousSamples[slot].getLapDistance() < TrackLoader.getSectorEnd(2)
								&& TrackLoader.getSectorEnd(2) < sample.getLapDistance() ) {
							// Sector 2 time is stored as a difference: crossing with a previous
							// lap time of 65.0 after an offsetX of 30.0 gives 35.0.
							currentLap.setOffsetY(previousSamples[slot].getLapTime() - currentLap.getOffsetX());
						}

					}

					// Lap end is looked for only within the last 100 of track length.
					if ( sample.getLapDistance() > Telemetry.getCurrentTrack().getLength() - 100F ) {

						// Holds when a car that was above speed 10 has stopped, or when lap
						// distance did not fall by more than 1e-7 since the previous sample.
						if ( previousSamples[slot] != null
								&& (previousSamples[slot].getSpeed() > 10 && sample.getSpeed() < 1E-7
								|| (previousSamples[slot].getLapDistance()
										- sample.getLapDistance()) < 1E-7) ) {
							if ( lapStarted ) {

								if ( lapKey.equals(RaceStore.getDriverName(slot)) ) {

									if ( !lastLapKey.equals(lapKey) ) {

										MessageConsole.log("Wrote GHOST end of lap|" + lapIndex + "|" + lapKey + "|",
												Color.YELLOWGREEN);

										lastLapKey = lapKey;

										// The final offsets are replaced by the race store's
										// values for the followed slot, overriding the ones taken
										// at the crossings.
										if ( lapIndex >= 0 ) {
											currentLap.setOffsetX(RaceStore.getAiSector(lapIndex));
											currentLap.setOffsetY(RaceStore.getAiFuel(lapIndex));
										}

										// A failed conversion or upload is only logged; the lap is
										// still saved below and the flags are still set.
										try {
											finishedLap = (currentLap.toReplay());

											if ( lapIndex >= 0 ) {
												finishedLap.getCurrentSample()
														.setSector1Time(RaceStore.getAiSector(lapIndex));
												finishedLap.getCurrentSample().setSector2Time(RaceStore.getAiFuel(lapIndex));
											}

											finishedLap.upload();
										} catch ( Exception e ) {
											MessageConsole.log("GHOST to base failed|" + lapKey + "|", Color.ORANGE);

										}

										// NUL characters are stripped from the driver name before
										// it is used to save.
										currentLap.save(lapKey.replaceAll("\0", ""));

										// ghostWritten is per instance, while the static
										// ghostFinished stays set until resetGhostFinished is
										// called.
										ghostWritten = true;
										ghostFinished = true;
										lapStarted = false;
										previousSamples[slot] = sample;

									}

								} else {

									// rare case where new driver comes
									ghostFinished = true;

								}

								// The next recorder is created only once a sample falls under 100
								// lap distance; until then, moving samples keep going into the old
								// currentLap.
								lapStarted = false;
							}

						}
					}
				}

				// Only moving samples become the previous sample, so a stop is compared against
				// the last moving one, as the speed-above-10 test needs.
				if ( sample.getSpeed() > 0.0 ) {
					previousSamples[slot] = sample;
				}

			}

			lapProgess = false;

		}
	}

	public final void reset() {

		// bestLap is static and is not cleared here, so it may come from an earlier session or
		// from another tracker.
		if ( AppSettings.getOpponentLapsToSave() == RecordMode.FASTEST && bestLap != null ) {
			bestLap.save("");
		}

		laps.forEach(lap -> {
			((OpponentRecorder)lap).samples.clear();
			((OpponentRecorder)lap).driverKey = null;
		});

		// With bestLapSet false, the next closed lap becomes bestLap whatever its time.
		bestLapSet = false;
		laps.clear();
		finishedLap = null;
	}

	private static CarSample buildCarSample(DriverPacket driverData, LapStats speedAt90) {
		CarSample sample;
		(sample = new CarSample()).setSpeed(speedAt90.getAvgBrake());
		sample.setThrottle(speedAt90.getPeakSpeed());
		sample.setBrake(speedAt90.getLowSpeed());
		sample.setClutch(speedAt90.getLapDistance());
		sample.setGear(speedAt90.getPitStops());
		sample.setDrs(speedAt90.getCornerCount());
		sample.setRevs(speedAt90.getOvertakes());
		sample.setSteer(speedAt90.getAvgSteer());
		sample.setLapDistance(driverData.getTrackPos());
		sample.setLapTime(driverData.getLaptime());
		sample.setPosX(driverData.getXPos());
		sample.setPosY(driverData.getYPos());
		sample.setPosZ(driverData.getZPos());
		sample.setTrackDistance(driverData.getDistance());
		return sample;
	}

	/**
	 * Only driver id and lap number go into the key; the other values read here are discarded.
	 */
	private static DriverKey buildLapTiming(DriverPacket driverData) {
		int driverId = driverData.getDriverId();
		driverData.getTyre();
		driverData.getTotalLaps();
		driverData.getSector();
		return new DriverKey(driverId, driverData.getLap());
	}

	public static OpponentRecorder getBestLap() {
		return bestLap;
	}

	public final boolean isBestLapSet() {
		return bestLapSet;
	}

}
