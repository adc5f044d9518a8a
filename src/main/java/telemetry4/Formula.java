/*
 * Turns integer formula codes into Formula constants with display labels through a static
 * code-to-constant map. Unknown codes are logged, printed in debug mode and cached as Missing, so
 * each unknown value is reported once and afterwards returns Missing directly.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum Formula {
    Missing(-1,"Missing"),
    Formula(0,"F1 Modern"),
    Classic(1,"F1 Classic"),
    F2(2,"F2"),
    Generic(3,"F1 Generic");
    
    /**
     * Built from the private code field once the constants exist; two constants sharing a code
     * would make toMap throw while the class initializes.
     */
    private static final Map byCode = Arrays.stream(values())
            .collect(Collectors.toMap(f->f.code,c->c));
    
    private final int code;
    private final String label;
    
    Formula(int code,String label) {
        this.code=code;
        this.label=label;
    }
    
    public final String getLabel() {
        return label;
    } 
    
    public static Formula fromCode(int i) {
        if (null==byCode.get(i)) {
            Telemetry.logMissingEnumId(
                    MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 formula/era ",i);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "
                        +MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 formula/era "+i);
            }
            // After this put, a second fromCode(7) finds Missing in the map and skips the logging
            // branch.
            byCode.put(i,Missing);
            return Missing;
        }
        return (Formula)byCode.get(i);
    }

}
