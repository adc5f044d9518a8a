/*
 * Lists event kinds with a numeric value, a four-character code and a readable description; NTST,
 * with value -1, marks an event not yet set. Each code string equals its constant's name, which
 * lets EventPacket turn a stored code back into a constant with EventCode.valueOf and write its
 * value into float output.
 */
package telemetry3;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum EventCode {
    NTST(-1, "NTST", "NOT SET"),
    SSTA(0x0, "SSTA", "Session start"),
    SEND(0x1, "SEND", "Session end"),
    FTLP(0x2, "FTLP", "Fastest lap"),
    RTMT(0x3, "RTMT", "Retired"),
    DRSE(0x4, "DRSE", "DRS Enabled"),
    DRSD(0x5, "DRSD", "DRS Disabled"),
    TMPT(0x6, "TMPT", "Team mate pits"),
    CHQF(0x7, "CHQF", "Chequered flag"),
    RCWN(0x8, "RCWN", "Race winner"),
    PENA(0x9, "PENA", "Penalty"),
    SPTP(0xA, "SPTP", "Speed trap");

    private final int value;
    private final String code;
    private final String description;

    static {
        Arrays.stream(EventCode.values())
                .collect(Collectors.toMap(ev -> ev.value, ev -> ev));
    }

    EventCode(int value, String code, String description) {
        this.code = code;
        this.value = value;
        this.description = description;
    }

    public String getCode() { return this.code; }
    public int getValue() { return this.value; }
    public String getDescription() { return this.description; }
}
