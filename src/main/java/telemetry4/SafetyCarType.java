/*
 * Resolves integer safety car state codes into SafetyCarType constants using a static code map.
 * Unknown codes are logged, printed in debug mode and stored as SC_NOT_SET so each is reported
 * once.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum SafetyCarType {
    
    SC_NOT_SET(-1),
    SC_NO_SAFETY_CAR(0),
    SC_SAFETY_CAR(1),
    SC_VIRTUAL_SAFETY_CAR(2),
    SC_FORMATION_LAP(3);
    
    private final int code;
    /**
     * Keyed by code; duplicate codes among the constants would make Collectors.toMap throw when
     * the enum initializes.
     */
    private static final Map byCode = Arrays.stream(SafetyCarType.values())
            .collect(Collectors.toMap(SafetyCarType::getCode,c->c));
    
    
    private SafetyCarType(int code) {
        this.code=code;
    }

    public final int getCode() {
        return code;
    }
    
    public static SafetyCarType fromCode(int i) {
        if (byCode.get(i)==null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),
                    "2020 Beta, missing F1 2020 SC id ",i);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "+MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 SC id "+i);
            }
            // Caching means a repeated unknown code, say 5, is reported only on the first call.
            byCode.put(i,SC_NOT_SET);
            return SafetyCarType.SC_NOT_SET;
        } else {
            return (SafetyCarType)byCode.get(i);
        }
    }
}
