/*
 * Holds a fixed thickness, color and opacity for one chart series, set once in the constructor and
 * read through getters.
 */
package app.ui;

import javafx.scene.paint.Color;

/**
 * Holds the style values of a chart series.
 */
final class SeriesStyle {
   private final float thickness;
   private final Color color;
   private final float opacity;

   /**
    * Values are stored as given, without range checks.
    */
   public SeriesStyle(float thickness, Color color, float opacity) {
      this.thickness = thickness;
      this.color = color;
      this.opacity = opacity;
   }

   public final float getThickness() {
      return thickness;
   }

   public final Color getColor() {
      return color;
   }

   public final float getOpacity() {
      return opacity;
   }
}
