/*
 * Translates numeric session-status ids to enum constants with display labels, using a map built
 * once from values(); an unknown id is logged, printed in debug mode, stored as NOT_SET and
 * returned as NOT_SET.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum SessionStatus {
	NOT_SET(-1, "Not set"),
	GARAGE(0, "In garage"),
	FLYING_LAP(1, "Flying lap"),
	IN_LAP(2, "In lap"),
	OUT_LAP(3, "Out lap"),
	ON_TRACK(4, "On track");
	
	private final int sessionId;
	private final String label;
	
	private static final Map sessionsById;

	static {
		// toMap rejects a repeated sessionId with IllegalStateException, so ids must stay unique.
		sessionsById = Arrays.stream(SessionStatus.values()).collect(Collectors.toMap(e -> e.sessionId, e -> e));
	}

	SessionStatus(int sessionId, String label) {
		this.sessionId = sessionId;
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}

    public final int getId() {
        return sessionId;
    }

	/**
	 * Used for packet parsing, must match with {@link SessionStatus#sessionId}
	 * @param id session status id
	 * @return Enum value
	 */
	public static SessionStatus fromId(int id) {
		if (SessionStatus.sessionsById.get(id) == null) {
    	    Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),
    	            "2020 Beta, missing F1 2020 driver id ",id);
    	    if (Telemetry.isDebugMode()) {
    	        System.out.println(LocalTime.now() + " " + MethodHandles.lookup().lookupClass().getSimpleName()
    	                + ": 2020 Beta, missing F1 2020 driver id " + id);
    	    }
    	    // Storing NOT_SET under the unknown id makes later lookups of that id return NOT_SET
    	    // without logging again.
    	    SessionStatus.sessionsById.put(id, NOT_SET);
    	    return NOT_SET;
		}
		return (SessionStatus)SessionStatus.sessionsById.get(id);
	}
}
