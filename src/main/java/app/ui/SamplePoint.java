package app.ui;

import javafx.scene.paint.Color;

/**
 * One plotted sample: its position as a fraction of the axis, its colour and its value.
 */
final class SamplePoint {
   private final float fraction;
   private final Color color;
   private final float value;

   /**
    * Values are stored as given with no range check. All fields are final, so an instance never
    * changes.
    */
   public SamplePoint(float fraction, Color color, float value) {
      this.fraction = fraction;
      this.color = color;
      this.value = value;
   }

   public final float getFraction() {
      return fraction;
   }

   public final Color getColor() {
      return color;
   }

   public final float getValue() {
      return value;
   }
}
