/*
 * Holds one five-field weather forecast entry, parsed from 5 bytes or 5 integer strings. Its
 * fields are package-private so that SessionData can read them directly when it encodes a session
 * packet.
 */
package telemetry4;

import game.EventType;

public final class WeatherSample {
    private static long instanceCount = 0;
    int forecastWeather;     // Uint8 - Weather
    int timeOffset;          // Uint8 - Time in minutes the forecast is for
    int rainProbability;     // Uint8
    int trackTempChange;     // INT8  - Track temp change in °C
    int airTempChange;       // INT8  - Air temp change in °C
    // sizeof(uint8) + sizeof(uint8) + sizeof(uint8) + sizeof(int8) + sizeof(int8)

    public WeatherSample(){
        instanceCount++;
    }

    /**
     * The first three bytes are read as unsigned (0 to 255). The two temperature changes keep
     * Java's signed byte range (-128 to 127), so 0xFE gives -2.
     */
    public WeatherSample(byte[] bytes) {
        if(bytes.length != 5)
            throw new IllegalArgumentException(
                    "Wrong lenght of byte[], was " + bytes.length + ", expected 5");

        forecastWeather = Byte.toUnsignedInt(bytes[0]);
        timeOffset = Byte.toUnsignedInt(bytes[1]);
        rainProbability = Byte.toUnsignedInt(bytes[2]);
        trackTempChange = bytes[3];
        airTempChange = bytes[4];
        instanceCount++;
    }

    /**
     * The length is not checked, so fewer than 5 strings throws an array index error. The counter
     * is raised before parsing, so it still goes up when a parse fails.
     */
    public WeatherSample(String[] strings) {
        instanceCount++;
        forecastWeather = Integer.parseInt(strings[0]);
        timeOffset = Integer.parseInt(strings[1]);
        rainProbability = Integer.parseInt(strings[2]);
        trackTempChange = Integer.parseInt(strings[3]);
        airTempChange = Integer.parseInt(strings[4]);
    }

    /**
     * The empty-string joins put no separator after timeOffset, so timeOffset 5, track change -2
     * and air change 1 run together as "5<label>-21".
     */
    public final String describe() {
        return EventType.fromId(forecastWeather).getName()
                + " " + timeOffset + "" + Weather.fromId(rainProbability).getLabel()
                + "" + trackTempChange + "" + airTempChange + "";
    }

    /**
     * Returns the same fixed text for every sample, whatever its fields hold; describe shows the
     * contents.
     */
    @Override
    public final String toString() { return "EMPTY";}
}
