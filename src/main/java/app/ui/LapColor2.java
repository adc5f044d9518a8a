/*
 * Lists the red and blue lap options, each with a display label.
 */
package app.ui;

enum LapColor2 {
   RED_LAP("Red lap"),
   BLUE_LAP("Blue lap");

   private final String label;

   LapColor2(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }
}
