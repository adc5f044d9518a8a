/*
 * Maps surface codes 0 to 11 to constants with a readable name, resolving codes through a map
 * built once at enum initialisation.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum SurfaceType {
    NOT_SET(-1, "NOT SET"),
    TARMAC(0, "Tarmac"),
    RUMBLE_STRIP(1, "Rumble strip"),
    CONCRETE(2, "Concrete"),
    ROCK(3, "Rock"),
    GRAVEL(4, "Gravel"),
    MUD(5, "Mud"),
    SAND(6, "Sand"),
    CRASS(7, "Grass"),
    WATER(8, "Water"),
    COBBLE_STONE(9, "Cobblestone"),
    METAL(10, "Metal"),
    RIDGED(11, "Ridged");

    private final int code;
    /**
     * Separate from Enum.name(): getName() gives "Grass" for CRASS, whose name() is "CRASS".
     */
    private final String name;
    private static final Map<Integer, SurfaceType> byCode = Arrays.stream(SurfaceType.values())
            .collect(Collectors.toMap(s -> s.code, s -> s));

    SurfaceType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public static SurfaceType fromCode(int code) {
        // Codes outside 0 to 11, such as 12, give NOT_SET.
        if (byCode.get(code) == null) return NOT_SET;
        return byCode.get(code);
    }
}
