/*
 * Maps numeric ERS mode codes to constants with a display name and a five-character short label,
 * resolving codes through a map built at enum initialisation.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum ErsMode {
    ERS_NOT_SET(-1, "NOT SET", "-----"),
    ERS_NONE(0, "NONE", "NONE "),
    ERS_LOW(1, "LOW", "LOW  "),
    ERS_MEDIUM(2, "MEDIUM", " MED "),
    ERS_HIGH(3, "HIGH", "HIGH "),
    ERS_OVERTAKE(4, "OVERTAKE", " OVRT"),
    ERS_HOTLAP(5, "HOTLAP", "*HTLP");

    private final int code;
    private final String name;
    private final String shortName;
    private static final Map<Integer, ErsMode> byCode = Arrays.stream(ErsMode.values())
            .collect(Collectors.toMap(ers -> ers.code, ers -> ers));

    ErsMode(int code, String name, String shortName) {
        this.code = code;
        // This field is separate from Enum.name(): getName() returns "LOW" for ERS_LOW, while
        // name() returns "ERS_LOW".
        this.name = name;
        this.shortName = shortName;
    }

    public static ErsMode fromCode(int code) {
        // Unmatched codes such as 6 give ERS_NOT_SET.
        if (byCode.get(code) == null) return ERS_NOT_SET;
        return byCode.get(code);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }
}
