/*
 * Immutable weather reading made of a code, a temperature and a level. Static helpers round
 * numbers, convert Celsius to Fahrenheit and pick a weather state from a tyre compound.
 */
package telemetry;

import game.TyreCompound;
import game.Weather;

public final class WeatherSample {
   private final int code;
   private final double temperature;
   private final int level;

   /**
    * The level defaults to 0 here.
    */
   public WeatherSample(int code, double temperature) {
      this.code = code;
      this.temperature = temperature;
      this.level = 0;
   }

   public WeatherSample(int code, double temperature, int level) {
      this.code = code;
      this.temperature = temperature;
      this.level = level;
   }

   public final int getCode() {
      return this.code;
   }

   public final double getTemperature() {
      return this.temperature;
   }

   public final int getLevel() {
      return this.level;
   }

   /**
    * Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3.
    */
   public static int roundToInt(float value) {
      return value < 0.0F ? (int)(value - 0.5F) : (int)(value + 0.5F);
   }

   /**
    * Adds 0.5 and then truncates, so 2.5 gives 3; any result above Integer.MAX_VALUE is clamped to
    * it.
    */
   public static int roundToInt(double value) {
      return (value += 0.5D) <= 2.147483647E9D ? (int)value : Integer.MAX_VALUE;
   }

   /**
    * For example, 100 gives 212 and -40 gives -40.
    */
   public static float celsiusToFahrenheit(float celsius) {
      return celsius * 1.8F + 32.0F;
   }

   /**
    * Wet compounds map to HEAVY_RAIN and every other compound to CLEAR.
    */
   public static Weather toWeatherState(TyreCompound compound) {
      return TyreCompound.isWetCompound(compound) ? Weather.HEAVY_RAIN : Weather.CLEAR;
   }
}
