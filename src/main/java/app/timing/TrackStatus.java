/*
 * Lists track surface states, each with an integer code; nothing maps a code back to its constant.
 */
package app.timing;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum TrackStatus
{

    UNKNOWN(-1),
    NOT_SET(0),
    GREEN(1),
    FAST(2),
    OPTIMUM(3),
    DAMP(4),
    WET(5);

    static
    {
        // The resulting map is built but not kept.
        Arrays.stream(TrackStatus.values()).collect(
                Collectors.toMap(status -> status.code, status -> status));
    }

    ;
    private final int code;
    ;

    TrackStatus(int code)
    {
        this.code = code;
    }

    /**
     * Codes run from -1 for UNKNOWN up to 5 for WET.
     */
    public final int getCode()
    {
        return code;
    }

}
