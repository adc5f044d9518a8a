package app.timing;

import java.util.concurrent.ConcurrentHashMap;
import telemetry.FeedRouter;

/**
 * All state is static and shared. Creating an instance only serves to fill the per-car arrays.
 * Cars are addressed by slot number 0 to 59, except in the ById lookups.
 */
public final class ReplayData {
	
	private static float statusAndTimeAdjust;
	private static float timeScale;
	private static float[] currentPosAndGpsAdjust  = new float[60];
	private static float[] distTravelledAndTempAdjust  = new float[60];
	
	private static final EntryListCar[] entries = new EntryListCar[60];
	private static final RealTimeCarUpdate[] updates = new RealTimeCarUpdate[60];
	private static final ConcurrentHashMap updatesById = new ConcurrentHashMap();
	
	private static TrackData session;
	private static float currentReplayTime;
	 
	/**
	 * Every construction replaces all 60 updates and entries with fresh blank objects, discarding
	 * anything stored before.
	 */
	public ReplayData() {
		for (int i = 0; i < 60; i++) {
			updates[i] = new RealTimeCarUpdate();
			entries[i] = new EntryListCar();
		}
	}
	
	// resets the per-car values and the replay time
	public static void reset() {
		// Allocates new arrays rather than clearing the old ones. Entries, updates, replay speed
		// and time scale are kept.
		currentPosAndGpsAdjust  = new float[60];
		distTravelledAndTempAdjust  = new float[60];
		currentReplayTime = 0;
	}
	
	public static float getReplaySpeed() {		
		return (float) statusAndTimeAdjust;
	}

	public static float getPosition(int carNumber) {		
		// Out-of-range car numbers read as 0 instead of throwing.
		if(carNumber < 0 || carNumber >= currentPosAndGpsAdjust.length) {
			return 0f;
		}			
		
		return (float) currentPosAndGpsAdjust[carNumber];
	}
	
	/**
	 * @param replayTimeMult
	 */
	public static void setReplaySpeed(float replayTimeMult) {
		ReplayData.statusAndTimeAdjust = replayTimeMult;
	}

	/**
	 * @param position
	 */
	public static void setPosition(float position, int carNumber) {
		// Out-of-range car numbers are ignored.
		if(carNumber < 0 || carNumber >= currentPosAndGpsAdjust.length) {
			return;
		}
		currentPosAndGpsAdjust[carNumber] = position;
	}

	/**
	 * @return the timeScale
	 */
	public static float getTimeScale() {
		return timeScale;
	}

	/**
	 * @param carNumber the carNumber to get the speed for
	 * @return the speed
	 */
	public static float getSpeed(int carNumber) {	
		if(carNumber < 0 || carNumber >= distTravelledAndTempAdjust.length) {
			return 0f;
		}			
		
		return (float) distTravelledAndTempAdjust[carNumber];
	}


	/**
	 * @param timeScale the timeScale to set
	 */
	public static void setTimeScale(float timeScale) {
		ReplayData.timeScale = timeScale;
	}


	/**
	 * @param speed the speed to set
	 */
	public static void setSpeed(float speed, int carNumber) {
		if(carNumber < 0 || carNumber >= distTravelledAndTempAdjust.length) {
			return;
		}
		distTravelledAndTempAdjust[carNumber] = speed;
	}


	/**
	 * 
	 * @param timeInMs
	 *            the replay time to set
	 */
	public static void setElapsedMs(float timeInMs) {
		ReplayData.currentReplayTime = timeInMs;
	}

	/**
	 * @return replayTime
	 */
	public static float getElapsedMs() {
		return currentReplayTime;
	}

	/**
	 * @return replayTime in seconds
	 */
	public static float getElapsedSeconds() {
		// For example, 90500 ms gives 90.5 s.
		return currentReplayTime / 1000f;
	}

	public static void noOp() {
	}

	/**
	 * @param carNumber
	 * @return CarInfo for the car with id
	 */
	public static RealTimeCarUpdate getUpdate(int carNumber) {	
		if (carNumber < 0 || carNumber >= updates.length) { // catch negative numbers as well as numbers above 59
			throw new IllegalArgumentException("bad index " + carNumber + " for cars for realtime update list: " + carNumber + " PiD " + FeedRouter.getAccData().getPlayerIndex() + " Pix " + FeedRouter.getAccData().getFocusIndex());
		}		
		return updates[carNumber];
	}
	
	/**
	 * An unknown id returns a new blank update, which is not stored.
	 */
	public static RealTimeCarUpdate getUpdateById(int carId) {		
		if (updatesById.containsKey(carId)) {
			return (RealTimeCarUpdate) updatesById.get(carId);
		}		
		return new RealTimeCarUpdate();
	}

	/**
	 * @param carNumber the carNumber for setting car info 
	 * @param update the car info to set
	 */
	public static void setUpdate(int carNumber, RealTimeCarUpdate update) {		
		// The id map is written before the slot check, so an update rejected for its carNumber is
		// still reachable by id.
		int carId = update.getCarId();
		updatesById.put(carId, update);
		if (carNumber < 0 || carNumber >= updates.length) {	 // catch negative numbers as well as numbers above 59
			throw new IllegalArgumentException("bad car number for realtime update list: " + carNumber );
		}		
		updates[carNumber] = update;
	}
	
	/**
	 * @param carId
	 * @return the index in the entry list, or -1 if not found
	 */
	public static int findEntryIndex(int carId) {
		// The first matching slot wins, and empty slots are skipped.
		int carNumber = -1; 
		for (int i = 0; i < entries.length; i++) {
			try {
				if (entries[i].getCarId() == carId) {
					carNumber = i;
					break;
				}
			}
			catch (NullPointerException e) {}
		}
		return carNumber;			
	}

	public static EntryListCar getEntry(int carNumber) {		
		// The argument is matched against car ids, not used as a slot number. No match returns a
		// new blank entry that is not stored.
		int index = findEntryIndex(carNumber);
		if (index < 0 || index >= entries.length) {
			return new EntryListCar();
		}
		return entries[index];
	}

	/**
	 * @param carNumber the carNumber for setting car info 
	 * @param entry the car info to set
	 */
	public static void setEntry(int carNumber, EntryListCar entry) {
		if (carNumber < 0 || carNumber >= entries.length) {
			throw new IllegalArgumentException("bad number of cars for entry list: " + carNumber + " " + entry );
		}		
		entries[carNumber] = entry;
	}

	/**
	 * @return the session
	 */
	public static TrackData getSession() {
		return session;
	}

	/**
	 * @param session the session to set
	 */
	public static void setSession(TrackData session) {
		ReplayData.session = session;
	}

}
