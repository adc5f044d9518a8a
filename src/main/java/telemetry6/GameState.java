/*
 * Maps the game's run-state numbers 0 to 7, and -1 for unknown, to constants. fromValue looks them
 * up in a static map built from values(). An unseen number is logged through Telemetry once and
 * then stored as GAME_UNKOWN, so repeated calls return that constant without logging.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum GameState {

    GAME_UNKOWN(-1), //
    GAME_EXITED(0), //
    GAME_FRONT_END(1), //
    GAME_INGAME_PLAYING(2), //
    GAME_INGAME_PAUSED(3), //
    GAME_INGAME_INMENU_TIME_TICKING(4), //
    GAME_INGAME_RESTARTING(5), //
    GAME_INGAME_REPLAY(6), //
    GAME_FRONT_END_REPLAY(7), //
    ; //

    /**
     * Keys are the numeric states; a duplicate would make toMap throw during class initialization.
     */
    private static final Map<Integer, GameState> byValue = Arrays.stream(GameState.values())
                                                                 .collect(Collectors.toMap(e -> e.value,
                                                                                           e -> e));
    private final int value;

    GameState(int value) {
        this.value = value;
    }

    public static GameState fromValue(int i) {
        if (byValue.get(i) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown state ", i);
            byValue.put(i, GAME_UNKOWN);
            return GAME_UNKOWN;
        }
        try {
            return byValue.get(i);
        } catch (Exception e) {
            return GAME_UNKOWN;
        }
    }

}
