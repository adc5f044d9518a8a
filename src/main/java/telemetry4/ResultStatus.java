/*
 * Maps integer result status codes onto ResultStatus constants through a static map built from
 * every constant. Unknown codes are logged, printed in debug mode and cached as MISSING, so each
 * unknown value is reported once.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum ResultStatus {
    
    MISSING(-1), // not F1 game value
    INVALID(0),
    INACTIVE(1),
    ACTIVE(2),
    FINISHED(3),
    DISQUALFIED(4),
    NOT_CLASSIFIED(5),
    RETIRED(6),
    CAR_BROKEN(7);

    private final int code;
    /**
     * Keyed through getCode; a duplicate code would make toMap throw during class initialization.
     */
    private static final Map byCode = Arrays.stream(ResultStatus.values())
            .collect(Collectors.toMap(ResultStatus::getCode,c->c));
            
    private ResultStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
    
    public static ResultStatus fromCode(int id) {
        if (byCode.get(id)==null ) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 result status ",id);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "+MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 result status "+id);
            }
            // After this put, fromCode(9) on a later call returns MISSING from the map and skips
            // the logging branch.
            byCode.put(id,ResultStatus.MISSING);
            return ResultStatus.MISSING;
        }
        
        return (ResultStatus)byCode.get(id);
    } 
}
