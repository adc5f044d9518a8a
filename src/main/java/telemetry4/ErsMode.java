/*
 * Maps integer ERS mode codes from telemetry data onto enum constants, each carrying a display
 * label and a five-character short name. fromCode resolves codes through a static map built from
 * every constant. An unknown code is reported through Telemetry and also printed to standard
 * output in debug mode. It is then stored in the map as ERS_NOT_SET, so every later lookup of that
 * code returns ERS_NOT_SET without reporting again.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum ErsMode {
    
    ERS_NOT_SET(-1,"NOT SET","-----"),

     ERS_NONE(0,"NONE","NONE "),
     ERS_LOW(1,"MEDIUM"," MED "),
     ERS_MEDIUM(2,"OVERTAKE","*OVER"),
     ERS_HIGH(3,"HOTLAP"," HLAP"),
     ERS_OVERTAKE(4,"ERS MODE 4 ","ERS 4"),
     ERS_HOTLAP(5,"ERS MODE 5","ERS 5");
     
    private final int code;
    private final String label;
    private final String shortName;
    
    ErsMode(int code,String label,String shortName) {
        this.code=code;
        this.label=label;
        this.shortName=shortName;
    }
    
    /**
     * Keyed by each constant's code; Collectors.toMap throws on duplicate keys, so giving two
     * constants the same code makes class initialization fail.
     */
    private static final Map byCode = Arrays.stream(ErsMode.values())
            .collect(Collectors.toMap(ErsMode::getCode,c->c));
 
    public static ErsMode fromCode(int i) {
        if (byCode.get(i)==null) {
            Telemetry.logMissingEnumId(
                    MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 ERS mode ",i);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "
                        +MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 ERS mode "+i);
            }
            // Caching the fallback means a repeated unknown code, say 9, is logged only on its
            // first call.
            byCode.put(i, ErsMode.ERS_NOT_SET);
            return ErsMode.ERS_NOT_SET;
        } else {
            return (ErsMode) byCode.get(i);
        }
    }
    
    public final int getCode() {
        return code;
    }
    
    public final String getLabel() {
        return label;
    }
    
    public final String getShortName() {
        return shortName;
    } 
}
