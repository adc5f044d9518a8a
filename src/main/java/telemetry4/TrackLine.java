/*
 * Maps the integer infringement codes of penalty events to constants that each carry a readable
 * label. Class initialization builds byCode from every constant's code. fromCode reads that map,
 * and on a miss it reports the code through Telemetry's missing-id log (and standard output in
 * debug mode), then stores MISSING under that code, so the shared map grows by one entry for each
 * new unknown code. getLabel returns the text given to the constructor.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

/**
 * Infringement types of the PENA event.
 */
public enum TrackLine {

    /**
     * Fallback for unknown codes.
     */
    MISSING(-1, "MISSING"),
    /**
     * Real codes run without gaps from 0 to 51, and MISSING's -1 lies outside that range, so no
     * real code can collide with the fallback.
     */
    BLOCKING_SLOW_DRIVING(0, "Blocking through slow driving"),
    BLOCKING_WRONG_WAY(1, "Blocking by wrong way driving"),
    REVERSING_OFF_START_LINE(2, "Reversing off the start line"),
    BIG_COLLISION(3, "Big collision"),
    SMALL_COLLISION(4, "Small collision"),
    COLLISION_POSITION_NOT_HANDED_BACK_SINGLE(5, "Collision, failed to hand back position (single)"),
    COLLISION_POSITION_NOT_HANDED_BACK_MULTIPLE(6, "Collision, failed to hand back position (multiple)"),
    CORNER_CUTTING_GAINED_TIME(7, "Corner cutting gained time"),
    CORNER_CUTTING_OVERTAKE_SINGLE(8, "Corner cutting overtake (single)"),
    CORNER_CUTTING_OVERTAKE_MULTIPLE(9, "Corner cutting overtake (multiple)"),
    CROSSED_PIT_EXIT_LANE(10, "Crossed pit exit lane"),
    IGNORING_BLUE_FLAGS(11, "Ignoring blue flags"),
    IGNORING_YELLOW_FLAGS(12, "Ignoring yellow flags"),
    IGNORING_DRIVE_THROUGH(13, "Ignoring drive through"),
    TOO_MANY_DRIVE_THROUGHS(14, "Too many drive throughs"),
    DRIVE_THROUGH_WITHIN_N_LAPS(15, "Drive through reminder, serve within n laps"),
    DRIVE_THROUGH_THIS_LAP(16, "Drive through reminder, serve this lap"),
    PIT_LANE_SPEEDING(17, "Pit lane speeding"),
    PARKED_TOO_LONG(18, "Parked for too long"),
    IGNORING_TYRE_REGULATIONS(19, "Ignoring tyre regulations"),
    TOO_MANY_PENALTIES(20, "Too many penalties"),
    MULTIPLE_WARNINGS(21, "Multiple warnings"),
    APPROACHING_DISQUALIFICATION(22, "Approaching disqualification"),
    TYRE_REGULATIONS_SELECT_SINGLE(23, "Tyre regulations select single"),
    TYRE_REGULATIONS_SELECT_MULTIPLE(24, "Tyre regulations select multiple"),
    LAP_INVALIDATED_CORNER_CUTTING(25, "Lap invalidated, corner cutting"),
    LAP_INVALIDATED_RUNNING_WIDE(26, "Lap invalidated, running wide"),
    RAN_WIDE_GAINED_TIME_MINOR(27, "Corner cutting ran wide, gained time (minor)"),
    RAN_WIDE_GAINED_TIME_SIGNIFICANT(28, "Corner cutting ran wide, gained time (significant)"),
    RAN_WIDE_GAINED_TIME_EXTREME(29, "Corner cutting ran wide, gained time (extreme)"),
    LAP_INVALIDATED_WALL_RIDING(30, "Lap invalidated, wall riding"),
    LAP_INVALIDATED_FLASHBACK(31, "Lap invalidated, flashback used"),
    LAP_INVALIDATED_RESET_TO_TRACK(32, "Lap invalidated, reset to track"),
    BLOCKING_PIT_LANE(33, "Blocking the pit lane"),
    JUMP_START(34, "Jump start"),
    SAFETY_CAR_COLLISION(35, "Safety car to car collision"),
    SAFETY_CAR_ILLEGAL_OVERTAKE(36, "Safety car illegal overtake"),
    SAFETY_CAR_EXCEEDING_PACE(37, "Safety car exceeding allowed pace"),
    VIRTUAL_SAFETY_CAR_EXCEEDING_PACE(38, "Virtual safety car exceeding allowed pace"),
    FORMATION_LAP_BELOW_SPEED(39, "Formation lap below allowed speed"),
    RETIRED_MECHANICAL_FAILURE(40, "Retired, mechanical failure"),
    RETIRED_TERMINALLY_DAMAGED(41, "Retired, terminally damaged"),
    SAFETY_CAR_FALLING_BACK(42, "Safety car falling too far back"),
    BLACK_FLAG_TIMER(43, "Black flag timer"),
    UNSERVED_STOP_GO(44, "Unserved stop go penalty"),
    UNSERVED_DRIVE_THROUGH(45, "Unserved drive through penalty"),
    ENGINE_COMPONENT_CHANGE(46, "Engine component change"),
    GEARBOX_CHANGE(47, "Gearbox change"),
    LEAGUE_GRID_PENALTY(48, "League grid penalty"),
    RETRY_PENALTY(49, "Retry penalty"),
    ILLEGAL_TIME_GAIN(50, "Illegal time gain"),
    MANDATORY_PITSTOP(51, "Mandatory pitstop");

    /**
     * Key of the constant in byCode; fromCode(3) returns BIG_COLLISION because 3 is stored here.
     */
    private final int code;
    private final String label;
    /**
     * Raw map, so fromCode casts; every code must be unique or class initialization fails.
     */
    private static final Map byCode = Arrays.stream(TrackLine.values())
            .collect(Collectors.toMap(line->line.code,c->c));

    private TrackLine(int code, String label) {
        this.code=code;
        this.label=label;
    }

    /**
     * Only the fixed constants call the constructor, so code and label never change after class
     * initialization.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * An unknown code returns MISSING and is logged once; later lookups of it skip the log.
     */
    public static TrackLine fromCode(int t) {
        // A null means the code is neither a real constant's code nor an unknown code seen before.
        // After the put below, the same code finds MISSING and skips this branch: the first
        // fromCode(60) logs and returns MISSING, and a second fromCode(60) returns MISSING from
        // the map with no log.
        if (byCode.get(t)==null) {
            Telemetry.logMissingEnumId(
                    MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 infringement type ",t);
            // Debug mode adds a timestamped line on standard output; lookupClass() names the
            // enclosing class, so both messages start with TrackLine.
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "
                        +MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 infringement type "+t);
            }
            // Caching the fallback under the unknown code is what limits the log to the first
            // lookup.
            byCode.put(t, TrackLine.MISSING);
            return TrackLine.MISSING;
        }
        // The cast is needed because the raw map returns Object.
        return (TrackLine)byCode.get(t);
    }
}
