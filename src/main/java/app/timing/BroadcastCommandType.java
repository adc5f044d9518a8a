/*
 * Enumerates broadcast command kinds, each carrying a numeric code that getCode returns.
 */
package app.timing;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum BroadcastCommandType {
    UNKNOWN(-1),
    REGISTER_COMMAND_APPLICATION(1),
    UNREGISTER_COMMAND_APPLICATION(9),
    REQUEST_ENTRY_LIST(10),
    REQUEST_TRACK_DATA(11),
    CHANGE_HUD_PAGE(49),
    CHANGE_FOCUS(50),
    INSTANT_REPLAY_REQUEST(51),
    PLAY_MANUAL_REPLAY_HIGHLIGHT(52),
    SAVE_MANUAL_REPLAY_HIGHLIGHT(60);

    private final int code;

    static {
		Arrays.stream(BroadcastCommandType.values()).collect(Collectors.toMap(d -> d.code, d -> d));
	}

    BroadcastCommandType(int code) {
        this.code = code;
    }

    /**
     * Codes have gaps, so they differ from ordinal(): UNREGISTER_COMMAND_APPLICATION has ordinal 2
     * but code 9.
     */
    public final int getCode() {
        return code;
    }
}
