/*
 * Translates integer penalty codes into penalty kinds with readable descriptions. Codes -2 and -1
 * are reserved for missing and unknown penalties and 0 means none. Each of codes 1 to 36 has a
 * constant, several of them with only a generic "Penalty N" description. fromCode resolves codes
 * through a static map built at class load and records codes it has not seen before.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum PenaltyType {
    ACC_MISSING(-2, "ACC MISSING PENALTY"),
    ACC_UNKNOWN(-1, "ACC Unknown Penalty"),
    ACC_None(0, "No Penalty"),
    ACC_DriveThrough_Cutting(1, "DriveThrough, Cutting"),
    ACC_StopAndGo_10_Cutting(2, "StopAndGo 10, Cutting"),
    ACC_StopAndGo_20_Cutting(3, "StopAndGo 20, Cutting"),
    ACC_StopAndGo_30_Cutting(4, "StopAndGo 30, Cutting"),
    ACC_Disqualified_Cutting(5, "Disqualified, Cutting"),
    ACC_RemoveBestLaptime_Cutting(6, "Remove Best Laptime, Cutting"),
    ACC_DriveThrough_PitSpeeding(7, "DriveThrough, PitSpeeding"),
    ACC_StopAndGo_10_PitSpeeding(8, "StopAndGo 10, PitSpeeding"),
    ACC_StopAndGo_20_PitSpeeding(9, "StopAndGo 20, PitSpeeding"),
    ACC_StopAndGo_30_PitSpeeding(10, "StopAndGo 30, PitSpeeding"),
    ACC_Disqualified_PitSpeeding(11, "Disqualified, PitSpeeding"),
    ACC_RemoveBestLaptime_PitSpeeding(12, "Remove Best Laptime, PitSpeeding"),
    ACC_Disqualified_IgnoredMandatoryPit(13, "Disqualified,Ignored Mandatory Pit"),
    ACC_PostRaceTime(14, "PostRaceTime"),
    ACC_Disqualified_Trolling(15, "Disqualified, Trolling"),
    ACC_Disqualified_PitEntry(16, "Disqualified, Pit Entry"),
    ACC_Disqualified_PitExit(17, "Disqualified, Pit Exit"),
    ACC_Disqualified_Wrongway(18, "Disqualified, Wrongway"),
    ACC_DriveThrough_IgnoredDriverStint(19, "DriveThrough, Ignored Driver Stint"),
    ACC_Disqualified_IgnoredDriverStint(20, "Disqualified,Ignored Driver Stint"),
    ACC_Disqualified_ExceededDriverStintLimit(21, "Disqualified, Exceeded Driver Stint Limit"),
    ACC_Disqualified_DrivingWrongWay(22, "Disqualified, Driving In Wrong Way"),
    ACC_Penalty_23(23, "Penalty 23"),
    ACC_Penalty_24(24, "Penalty 24"),
    ACC_Penalty_25(25, "Penalty 25"),
    ACC_Penalty_26(26, "Penalty 26"),
    ACC_Penalty_27(27, "Penalty 27"),
    ACC_Penalty_28(28, "Penalty 28"),
    ACC_Penalty_29(29, "Penalty 29"),
    ACC_Penalty_30(30, "Penalty 30"),
    ACC_Penalty_31(31, "Penalty 31"),
    ACC_Penalty_32(32, "Penalty 32"),
    ACC_Start_DriveThrough(33, "Formation lap, drive through"),
    ACC_Penalty_34(34, "Penalty 34"),
    ACC_Penalty_35(35, "Penalty 35"),
    ACC_Penalty_36(36, "Penalty 36");

    private final int code;
    private final String description;
    /**
     * The map is keyed by code, and Collectors.toMap rejects duplicate keys. A new constant must
     * therefore not reuse any of -2 to 36, or class initialisation fails with
     * IllegalStateException.
     */
    private static final Map byCode;

    static {
        byCode = Arrays.stream(PenaltyType.values()).collect(Collectors.toMap(f -> f.code, f -> f));
    }

    PenaltyType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static PenaltyType fromCode(int code) {
        // Because the result defaults to ACC_UNKNOWN, the first lookup of an unseen code returns
        // ACC_UNKNOWN, while later lookups return the ACC_MISSING cached below. For example,
        // fromCode(40) gives ACC_UNKNOWN and then ACC_MISSING, and logs only once.
        PenaltyType result = PenaltyType.ACC_UNKNOWN;
        if (byCode.get(code) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", code);
            if (Telemetry.isDebugMode()) {
                System.out.println("unknown penalty type: " + code);
            }
            //cache unknown penalty types to avoid logging
            byCode.put(code, ACC_MISSING);
        } else {
            result = (PenaltyType) byCode.get(code);
        }
        return result;
    }

    /**
     * Several descriptions differ only in their reason text; codes 2 and 8 are both StopAndGo 10,
     * one for cutting and one for pit speeding.
     */
    public final String getDescription() {
        return description;
    }
}
