/*
 * Lists wheel positions with fixed integer codes, from MISSING at -2 and NOT_SET at -1 up to
 * CENTER at 4, exposed through getCode.
 */
package app.timing;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum WheelPosition {
    MISSING(-2),
    NOT_SET(-1),
    FRONT(0),
    REAR(1),
    LEFT(2),
    RIGHT(3),
    CENTER(4);

    private final int code;

    static {
        Arrays.stream(values()).collect(Collectors.toMap((x) -> {
            return x.code;
        }, (p) -> {
            return p;
        }));
    }

    private WheelPosition(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
