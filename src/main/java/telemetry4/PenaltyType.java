/*
 * Converts integer penalty codes from telemetry data into PenaltyType constants with
 * human-readable labels. fromCode resolves each code through a static map built from all
 * constants. An unlisted code is reported through Telemetry, printed in debug mode, and cached as
 * MISSING, so later lookups of the same code return MISSING quietly.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum PenaltyType {

    /**
     * MISSING (-1) is the fallback for unlisted codes; NOT_SET is a real entry with code 0, so
     * fromCode(0) returns NOT_SET without logging.
     */
    MISSING(-1, "MISSING"),
    NOT_SET(0, "Not set"),
    STOP_GO(1, "Stop Go"),
    GRID_PENALTY(2, "Grid penalty"),
    PENALTY_REMINDER(3, "Penalty reminder"),
    TIME_PENALTY(4, "Time penalty"),
    WARNING(5, "Warning"),
    DISQUALIFIED(6, "Disqualified"),
    REMOVED_FROM_FORMATION_LAP(7, "Removed from formation lap"),
    PARKED_TOO_LONG_TIMER(8, "Parked too long timer"),
    TYRE_REGULATIONS(9, "Tyre regulations"),
    THIS_LAP_INVALIDATED(10, "This lap invalidated"),
    THIS_AND_NEXT_LAP_INVALIDATED(11, "This and next lap invalidated"),
    THIS_LAP_INVALIDATED_WITHOUT_REASON(12, "This lap invalidated without reason"),
    THIS_AND_NEXT_LAP_INVALIDATED_WITHOUT_REASON(13, "This and next lap invalidated without reason"),
    THIS_AND_PREVIOUS_LAP_INVALIDATED(14, "This and previous lap invalidated"),
    THIS_AND_PREVIOUS_LAP_INVALIDATED_WITHOUT_REASON(15, "This and previous lap invalidated without reason"),
    RETIRED(16, "Retired"),
    BLACK_FLAG_TIMER(17, "Black flag timer");

    private final int code;
    private final String label;
    /**
     * Keyed by code; Collectors.toMap throws on duplicate keys, so each constant added here needs
     * a code not already used.
     */
    private static final Map byCode = Arrays.stream(PenaltyType.values())
            .collect(Collectors.toMap(pen->pen.code,c->c));
            
    private PenaltyType(int code, String label) {
        this.code=code;
        this.label=label;
    }

    public final String getLabel() {
        return label;
    }

    public static PenaltyType fromCode(int t) {
        if (byCode.get(t)==null) {
            Telemetry.logMissingEnumId(
                    MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 penalty type ",t);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "
                        +MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 penalty type "+t);
            }
            // Caching: a second fromCode(18) finds MISSING in the map and returns it without
            // logging again.
            byCode.put(t, PenaltyType.MISSING);
            return PenaltyType.MISSING;
        }
        return (PenaltyType)byCode.get(t);
    }
}
