/*
 * Maps numeric weather ids from telemetry to labelled constants through a static map built at enum
 * initialization. fromId logs an unknown id and echoes it in debug mode. It then stores NOT_SET
 * under that id, so later lookups of the same id return NOT_SET without logging.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import telemetry8.Telemetry;

public enum Weather {
    /**
     * Game ids run from 0 to 5; NOT_SET at -1 is also what fromId returns for any other id.
     */
    NOT_SET(-1, "Not set"), CLEAR(0, "Clear"), LIGHT_CLOUD(1, "Light cloud"), OVERCAST(2, "Overcast"), 
    LIGHT_RAIN(3, "Light rain"), HEAVY_RAIN(4, "Heavy rain"), STORM(5, "Storm");
    private final String label;
    private final int id;
    Weather(final int id, final String label) {
        this.id = id;
        this.label = label;
    } 
    public final String getLabel() {return label;}
    private static final Map<Integer, Weather> weatherById = Arrays.stream(Weather.values())
            .collect(Collectors.toMap(weather -> weather.id, weather -> weather));
    /** Returns the weather type given its native value. */
    public static Weather fromId(int id) {
        if (weatherById.get(id) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), 
                    "2020 Beta, missing F1 2020 weather type ", id);
            if (Telemetry.isDebugMode())
                System.out.println(LocalTime.now() + " " + MethodHandles.lookup().lookupClass().getSimpleName()
                + ": 2020 Beta, missing F1 2020 weather type " + id);
            weatherById.put(id, NOT_SET);
            return NOT_SET;
        } else
            return weatherById.get(id);
    }
}
