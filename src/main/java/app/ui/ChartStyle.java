/*
 * Lists the chart display styles, each carrying a fixed label that converters match against
 * selector text.
 */
package app.ui;

/**
 * Defines various styles for chart display.
 */
enum ChartStyle {
   DOTS("Dots"),
   BIG_DOTS("Big dots"),
   LINES("Lines"),
   DOTS_AND_LINES("Dots and lines");

   private final String label;

   ChartStyle(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }
}
