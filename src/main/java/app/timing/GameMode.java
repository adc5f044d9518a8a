/*
 * Converts integer game-mode codes into GameMode values, each tied to a game.EventType that
 * callers read through getMode. The lookup map is built once at class load from every constant's
 * code; fromCode reads it and adds unknown codes to it.
 */
package app.timing;

import game.EventType;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.lang.invoke.MethodHandles;
import telemetry8.Telemetry;

/**
 * The enum Game mode.
 */
public
enum GameMode {
	ACC_G_NOT_SET(-2, EventType.NOT_SET),
	ACC_G_UNKNOWN(-1, EventType.UNKNOWN),
	ACC_G_PRACTICE(0, EventType.ACC_PRACTICE),
	ACC_G_QUALIFY(1, EventType.ACC_QUALIFY),
	ACC_G_RACE(2, EventType.ACC_RACE),
	ACC_G_HOTLAP(3, EventType.ACC_HOTLAP),
	ACC_G_TIMEATTACK(4, EventType.ACC_TIMEATTACK),
	ACC_G_DRIFT(5, EventType.ACC_DRIFT),
	ACC_G_DRAG(6, EventType.ACC_DRAG),
	ACC_G_HOTSTINT(7, EventType.ACC_HOTSTINT),
	ACC_G_HOTSTINTSUPERPOLE(8, EventType.ACC_HOTSTINTSUPERPOLE),
	/**
	 * Like -1 and 42, codes 9 and 10 carry EventType.UNKNOWN, so getMode alone cannot tell these
	 * modes apart.
	 */
	ACC_G_HOTSTINTSUPERPOL(9, EventType.UNKNOWN),
	ACC_G_HOTSTINTSUPERPO(10, EventType.UNKNOWN),
	ACC_G_REPLAY(42, EventType.UNKNOWN);

    private final int code;
    private final EventType mode;
    private static final Map byCode;

    static {
        byCode = Arrays.stream(GameMode.values()).collect(Collectors.toMap(h -> h.code, h -> h));
    }

    GameMode(int code, EventType mode) {
        this.code = code;
        this.mode = mode;
    }

    /**
     * Gets game mode.
     *
     * @return the game mode
     */
    public static GameMode fromCode(int code) {
        GameMode result;
        // A miss returns ACC_G_UNKNOWN, then logs and caches the code, so fromCode(99) logs on the
        // first call only and returns ACC_G_UNKNOWN from the map afterwards.
        if (byCode.get(code) == null) {
            result = GameMode.ACC_G_UNKNOWN;
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", code);
            byCode.put(code, GameMode.ACC_G_UNKNOWN);
        } else {
            result = (GameMode) byCode.get(code);
        }
        return result;
    }

    public final EventType getMode() {
        return this.mode;
    }

    public final int getCode() {
        return code;
    }
}
