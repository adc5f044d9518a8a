/*
 * Maps race flag codes to display colours and fixed-width labels. The constants pair a code with a
 * colour, while the two static helpers switch directly on a raw int code.
 */
package telemetry;

import app.race2.RaceColors;
import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

public enum FlagColor {
   NO_FLAG(-1, Color.LIGHTGRAY),
   GREEN(0, Color.GREEN),
   GOING_GREEN(1, Color.GREEN),
   BLUE(2, Color.BLUE),
   YELLOW(3, Color.YELLOW),
   RED(4, RaceColors.darkRed),
   UNKNOWN(666, Color.DARKGRAY);

   private int code;
   private Color color;

   static {
      Arrays.stream(values()).collect(Collectors.toMap(flag -> flag.code, flag -> flag));
   }

   private FlagColor(int code, Color color) {
      this.code = code;
      this.color = color;
   }

   /**
    * Codes 0 to 4 each get their own colour, and only code 2 takes its colour from a constant
    * (BLUE); any other code, including -1, gives pink.
    */
   public static Color colorForFlag(int flag) {
      switch(flag) {
      case 0:
         return Color.ALICEBLUE;
      case 1:
         return Color.LIME;
      case 2:
         return BLUE.color;
      case 3:
         return Color.YELLOW;
      case 4:
         return Color.RED;
      default:
         return Color.PINK;
      }
   }

   /**
    * Every result is five characters long, so labels line up in fixed-width text; code 0 and
    * unknown codes give five spaces.
    */
   public static String labelForFlag(int flag) {
      switch(flag) {
      case 1:
         return "GREEN";
      case 2:
         return " BLUE";
      case 3:
         return "YELLW";
      case 4:
         return "!RED!";
      default:
         return "     ";
      }
   }
}
