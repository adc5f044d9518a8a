/*
 * Maps integer road surface codes onto SurfaceType constants with display labels. fromCode
 * resolves the code through a static map. Unknown codes are reported with the lap distance and
 * current track id so the location can be found, printed in debug mode, and then cached as
 * NOT_SET.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum SurfaceType {
    
    NOT_SET(-1,"NOT SET"),
            
    // NOTE: surface codes as provided by F1 2020 game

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
    RIDGED(11, "Ridged"),
    GENERIC(12, "Generic surface");

    private final int code;
    private final String label;
            
    SurfaceType(int c, String l) {
        code = c;
        label = l;
    }
    
    public final int getCode() {
        return code;
    }
    
    public final String getLabel() {
        return label;
    }
    
    /**
     * Keyed by code; Collectors.toMap throws on a duplicate key, so each new constant needs an
     * unused code.
     */
    private static final Map byCode = Arrays.stream(SurfaceType.values())
            .collect(Collectors.toMap(SurfaceType::getCode,c->c));

    /**
     * dist appears only in the report, next to Telemetry.getCurrentTrackId(); it does not affect
     * which constant is returned.
     */
    public static SurfaceType fromCode(int i,double dist) {
        if (byCode.get(i)==null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 road surface at dist "+dist+" trackId "+Telemetry.getCurrentTrackId(),i);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "+MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 road surface" +i);
            }
            // Because the code is cached, only the first unknown sighting is reported; the
            // distance recorded is the one from that first call.
            byCode.put(i,NOT_SET);
            return SurfaceType.NOT_SET;
        }
        return (SurfaceType)byCode.get(i);
    }
}
