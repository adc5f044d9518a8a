/*
 * Static helpers that turn telemetry numbers and names into fixed-width or timing text for display
 * and JSON. Most numeric formatting goes through one shared DecimalFormat, and each call sets the
 * fraction digits and usually the rounding mode it needs before formatting, so any setting it
 * skips carries over from the previous call. List joins reuse one shared StringBuilder that is
 * cleared at the start of each use. Time formatting rounds milliseconds HALF_UP for the PC2, AMS2
 * and ACC feeds and FLOOR otherwise, and joins a truncated whole part with a separately rounded
 * three-digit fraction.
 */
package codec;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.ui.RaceTimingPane;
import telemetry.AppSettings;

public final class TimingFormat {
    /**
     * The pattern "#0.###" has no grouping and takes its symbols from the default locale, so the
     * decimal separator follows that locale.
     */
    private static final DecimalFormat decimalFormat  = new DecimalFormat("#0.###");
    /**
     * Shared by printJoined, joinFloatsComma and formatFloatArray; each clears it with
     * setLength(0) before appending.
     */
    private static final StringBuilder buffer;

    static {
        new DecimalFormatSymbols();
        buffer = new StringBuilder();
    }

    public static String getUnitLabel() {
        return switch (AppSettings.getFeed()) {
            case FEED_PC2, FEED_AMS2, FEED_ACC -> "l";
            default -> "kg";
        };
    }

    /** Pad to 14 chars right aligned, longer strings are cut to 14 chars
     * @param raw to be padded string
     * @return string padded to 14 chars */
    public static String padToWidth14(String raw) {
        if (raw.length() < 14) {
            // Shorter strings are right aligned with leading spaces, e.g. "1:23" becomes ten
            // spaces followed by "1:23".
            return padLeft(raw,14);
        } else {
            // The cut string is already 14 chars, so the %-10s width adds nothing; a 20-char input
            // keeps its first 14.
            return String.format("%-10s",raw.substring(0,14)).replace('\0',' ');
        }
    }

    /** Pad to 14 chars left anchored padded fixed width, 14 spaces, e.g. For laptime "2:07.067     "
     * @param raw string to be padded
     * @return padded string */
    public static String fitToWidth14(String raw) {
        if (raw.length() < 14) {
            return padRight(raw,14);
        } else {
            return String.format("%-10s" ,raw.substring(0,14)).replace('\0',' ');
        }
    }

    /** Three letter code from a driver name: the initials of a three word name, else the first three letters of the last word in upper case
     * @param driver name
     * @return three letters */
    public static String toThreeLetterCode(String driver) {
        String code;
        try {
            // Characters other than letters, digits, #, _, @, dot and space become _, and inputs
            // shorter than three are filled with -, so "" yields "---".
            code = driver.replaceAll("[^A-Za-z0-9#_@. ]", "_");
            if (code.length() < 3) {
                int fillCount = 3 - code.length();
                for (int i = 0; i < fillCount; i++) {
                    code += "-";
                }
            }
            String[] names = code.split(" ");
            if (names.length == 3) {
                // Initials keep their original case, e.g. "ab cd ef" gives "ace"; an empty word
                // from a double space throws and falls through to "---".
                code = names[0].substring(0,1) + names[1].substring(0,1) + names[2].substring(0,1);   // Three word name, initials
            } else {
                if (names[names.length-1].length() < 3) { // Short last word, e.g. "Al" --> "AL_"
                    code = padWithUnderscores(names[names.length - 1].substring(0,names[names.length - 1].length()).toUpperCase());
                } else {
                    code = names[names.length - 1].substring(0,3).toUpperCase();
                }
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {
            // A null driver fails at replaceAll and also ends here.
            code = "---";
        }
        return code;
    }

    /** "safe string" filter a string to prevent problems. Trims and replaces all non alphanumeric chars with _
     * @param string to be cleaned
     * @return ascii string, "empty" for a null or empty input */
    public static String sanitizeId(String string) {
        String id = "empty";
        if ((string != null) && (string.length() != 0)) {
            // The length check runs before trim, so a blank input such as " " yields an empty
            // string rather than "empty"; "a b-c" gives "a_b_c".
            id = string.trim().replaceAll("([^a-zA-Z0-9])", "_");
        }
        return id;
    }

    /** Truncate strings longer than 20 chars to 20
     * @param text string to be truncated
     * @return truncated string */
    public static String truncateTo20(String text) {
        return (text.length() > 20) ? text.substring(0,20) : text;
    }

    /** Pad to a given length by adding alternating before and after
     * @param text string to be padded
     * @param len desired max length
     * @return padded string */
    public static String padCentered(String text,int len) {
        if (text.length() >= len) {
            return text;
        }
        String out = text;
        // The bound uses the original length, and even steps append while odd steps prepend, so
        // "ab" with len 5 gives " ab  " with the extra space on the right.
        for (int i = 0; i < len - text.length(); i++) {
            if (i % 2 == 0) {
                out +=  " ";
            } else {
                out = " " + out;
            }
        }
        return out;
    }

    /** Pad a string to three chars by adding _ alternately after and before the text
     * @param text original string
     * @return padded string
     */
    private static String padWithUnderscores(String text) {
        if (text.length() >= 3) {
            return text;
        }
        String out = text;
        // Appends first, then prepends: "A" becomes "A_" and then "_A_", while "AL" becomes "AL_".
        for (int i = 0; i < 3 - text.length(); i++) {
            if (i % 2 == 0) {
                out +=  '_';
            } else {
                out = "_" + out;
            }
        }
        return out;
    }

    public static String formatFloat(float x,int digits,int charCount) {
        return formatFloatHalfUp(x,digits,charCount);
    }

    public static String formatDouble(double x,int digits,int charCount) {
        // The value is narrowed to float before formatting, so digits beyond float precision are
        // lost.
        return formatDoubleHalfUp((float) x,digits,charCount);
    }

    public static String padDouble(double x,int digits,int charCount) {
        // Values above 10 to the power of charCount are rejected; e.g. charCount 3 allows values
        // up to 1000.
        if (x > (float) Math.pow(10,charCount)) {
            throw new IllegalArgumentException(RaceTimingPane.class + ": padFloatToNCharacters(), too short field " + charCount + " vs. double " + x);
        }
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        String s = decimalFormat.format(x);
        // Text wider than the field is cut on the right, dropping its trailing digits.
        if( s.length() > charCount) {
            return s.substring(0, charCount);
        } else if (s.length() < charCount) {
            int freeLen = charCount-s.length();
            String pad = "";
            // freeLen-1 spaces plus one more give freeLen leading spaces, right aligning the text,
            // e.g. 3.14159 with 2 digits in 6 chars gives "  3.14".
            for (int i = 0; i < freeLen-1; i++) {
                pad += " ";
            }
            s = " " + pad + s;
        }
        return s;
    }

    public static String padFloat(float x,int digits,int charCount) {
        if (x > (float) Math.pow(10,charCount)) {
            throw new IllegalArgumentException(RaceTimingPane.class + ": padFloatToNCharacters(), too short field " + charCount + " vs. float " + x);
        }
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        String s = decimalFormat.format(x);
        if( s.length() > charCount) {
            return s.substring(0, charCount);
        } else if (s.length() < charCount) {
            int freeLen = charCount-s.length();
            String pad = "";
            for (int i = 0; i < freeLen-1; i++) {
                pad += " ";
            }
            s = " " + pad + s;
        }
        return s;
    }

    public static String formatDoubleHalfUp(double x,int digits,int charCount) {
        return formatDoubleWithMode(x,digits,charCount,RoundingMode.HALF_UP);
    }

    public static String formatDoubleWithMode(double x,int digits,int charCount, RoundingMode mode) {
        if (x > Math.pow(10,charCount)) {
            throw new IllegalArgumentException(RaceTimingPane.class + ": padFloatToNCharacters(), too short field " + charCount + " vs. float " + x);
        }
        decimalFormat.setRoundingMode(mode);
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        String s = decimalFormat.format(x);
        if( s.length() > charCount) {
            return s.substring(0, charCount);
        } else if (s.length() < charCount) {
            int freeLen;
            // Padding is split into freeLen-1 spaces before and one after, e.g. "3.14" in 6 chars
            // gives " 3.14 "; with one free char only the trailing space is added.
            if ((freeLen = charCount - s.length()) > 1) {
                String pad = "";
                for (int i = 0; i < freeLen - 1; i++) {
                    pad += " ";
                }
                s = pad + s + " ";
            } else {
                s = s + " ";
            }
        }
        return s;
    }

    public static String padLeft(String s,int n) {
        // Right aligns s in n columns; strings longer than n are kept whole.
        return String.format("%" + n + "s", s);
    }

    public static String formatFloatHalfUp(float value, int decimalPlaces, int charCount) {
        return formatFloatWithMode(value,decimalPlaces,charCount,RoundingMode.HALF_UP);
    }

    public static String formatFloatWithMode(float value, int decimalPlaces, int charCount, RoundingMode mode) {
        return formatDoubleWithMode(value,decimalPlaces,charCount,mode);
    }

    public static String padRight(String s,int n) {
        return String.format("%-" + n + "s", s);
    }

    /** Joins a string array with | separators and prints the result
     * @param s string array of expressions
     * @return the | separated string */
    public static String printJoined(String[] s) {
        // Each element after the first is preceded by |, e.g. {"a","b"} gives "a|b", which is both
        // printed to standard output and returned.
        buffer.setLength(0);
        for(int i=0; i<s.length; i++){
            if(i==0){
                buffer.append(s[i]);
            }else{
                buffer.append("|").append(s[i]);
            }
        }
        System.out.println(buffer.toString());
        return buffer.toString();
    }

    public static String joinLines(String[] values) {
        return joinWithBreaks(values,1000);
    }

    public static String joinWithBreaks(String[] values,int breakCount) {
        String out = "";
        int count = 0;
        for (String s : values) {
            out += s + " ";
            // Every value is followed by a space, and a newline follows each breakCount-th value;
            // a breakCount of 0 throws ArithmeticException, and joinLines passes 1000, so shorter
            // arrays stay on one line.
            if (++count % breakCount == 0) {
                out += "\n";
            }
        }
        return out;
    }

    public static String formatLapTime(float lapTimeSeconds) {
        // Both parts are truncated, e.g. 125.7 gives "2:05".
        return String.format("%d:%02d",(int) (lapTimeSeconds/60),(int) (lapTimeSeconds % 60));
    }

    public static String joinFloats(float data[]) {
        return joinFloatsComma(data);
    }

    public static String joinFloatsComma(float data[]) {
        buffer.setLength(0);
        boolean first = true;
        for (float value : data) {
            // Values use Float.toString, e.g. {1, 2.5} gives "1.0,2.5"; an empty array gives an
            // empty string.
            if (! first) buffer.append(",");
            buffer.append(String.valueOf(value));
            if (first) first = false;
        }
        return buffer.toString();
    }

    public static String gearName(int gear) {
        return switch(gear) {
            // 0 and -1 map to N and R; any other value, including other negatives, prints as its
            // number.
            case 0 -> "N";
            case -1 -> "R";
            default -> Integer.toString(gear);
        };
    }

    public static String formatFloats(float[] data) {
        return formatFloatsDefault(data);
    }

    public static String formatFloatsDefault(float[] values) {
        return formatFloatArray(values,1,1000);
    }

    public static String formatFloatArray(float[] values,int digits,int lineLen) {
        int count = 0;
        // Only the fraction digits are set here, so the rounding mode is whatever the previous
        // formatting call left on the shared DecimalFormat.
        decimalFormat.setMaximumFractionDigits(digits);
        decimalFormat.setMinimumFractionDigits(digits);
        buffer.setLength(0);
        for (float value : values) {
            count++;
            buffer.append(decimalFormat.format(value)).append(" ");
            // A newline follows every lineLen-th value; formatFloatsDefault passes one digit and
            // 1000 values per line.
            if ((count % lineLen) == 0) {
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    public static String formatSeconds(float lapTime) {
        return formatSecondsValue((double) lapTime);
    }

    public static String formatSecondsValue(double lapTime) {
        if (AppSettings.isFeedPc2OrAms2() || AppSettings.isFeedAcc()) {
            return formatSecondsWithMode(lapTime,RoundingMode.HALF_UP);
        }
        return formatSecondsWithMode(lapTime,RoundingMode.FLOOR);
    }
    private static String formatSecondsWithMode(double lapTime, RoundingMode roundingMode) {
        // The int literal -0 is 0, so both 0.0 and -0.0 match and give "0.000".
        if (lapTime == -0) {
            return "0.000";
        }
        if (lapTime < 0) {
            // Negative values are formatted from their magnitude with a leading minus, e.g.
            // -12.3456 with FLOOR gives "-12.345".
            return String.format("-%d.",(int)Math.abs(lapTime)) + formatFraction(Math.abs(lapTime),roundingMode);
        } else {
            // The whole seconds come from truncation and the fraction is rounded on its own, e.g.
            // 12.3456 gives "12.346" with HALF_UP and "12.345" with FLOOR.
            return String.format("%d.",(int)lapTime) + formatFraction(lapTime,roundingMode);
        }
    }

    public static String formatLapSeconds(double lapTime) {
        if (AppSettings.isFeedPc2OrAms2() || AppSettings.isFeedAcc()) {
            return formatLapSecondsWithMode(lapTime,RoundingMode.HALF_UP);
        }
        return formatLapSecondsWithMode(lapTime,RoundingMode.FLOOR);
    }

    private static String formatLapSecondsWithMode(double lapTime, RoundingMode roundingMode) {
        // Under a minute in either direction no minutes are shown, e.g. 45.2 gives "45.200"; from
        // 60 on the form is m:ss.fff, e.g. 83.5 gives "1:23.500".
        if (Math.abs(lapTime) < 60) {
            return formatSecondsWithMode(lapTime,roundingMode);
        } else if (lapTime < 0) {
            return String.format("-%d:%02d.",(int)Math.abs(lapTime)/60,(int)Math.abs(lapTime) % 60) + formatFraction(Math.abs(lapTime),roundingMode);
        }
        return String.format("%d:%02d.",(int)lapTime/60,(int)lapTime % 60) + formatFraction(lapTime,roundingMode);
    }

    public static String formatClock(float clock) {
        if (AppSettings.isFeedPc2OrAms2() || AppSettings.isFeedAcc()) {
            return formatClockWithMode(clock,RoundingMode.HALF_UP);
        }
        return formatClockWithMode(clock,RoundingMode.FLOOR);
    }

    private static String formatClockWithMode(float lapTime, RoundingMode roundingMode) {
        // Same layout as formatLapSecondsWithMode, applied to a float clock value.
        if (Math.abs(lapTime) < 60) {
            return formatSecondsWithMode(lapTime,roundingMode);
        } else if (lapTime < 0) {
            return String.format("-%d:%02d.",(int)Math.abs(lapTime)/60,(int)Math.abs(lapTime) % 60) + formatFraction(Math.abs(lapTime),roundingMode);
        }
        return String.format("%d:%02d.",(int)lapTime/60,(int)lapTime % 60) + formatFraction(lapTime,roundingMode);
    }

    public static String formatClockDefault(float clockSeconds){
        // whole seconds only, so both feeds give the same result
        if (AppSettings.isFeedPc2OrAms2() || AppSettings.isFeedAcc()) {
            return formatMinutesSeconds(clockSeconds);
        }
        return formatMinutesSeconds(clockSeconds);
    }

    private static String formatMinutesSeconds(float seconds){
        // Whole seconds only: 125.9 gives "2:05" and -125.9 gives "-2:05".
        if (seconds < 0) {
            return String.format("-%d:%02d",(int)Math.abs(seconds)/60,(int)Math.abs(seconds) % 60);
        }
        return String.format("%d:%02d",(int)seconds/60,(int)seconds % 60);
    }

    public static String formatClockDouble(double clockSeconds){
        // whole seconds only, so both feeds give the same result
        if (AppSettings.isFeedPc2OrAms2() || AppSettings.isFeedAcc()) {
            return formatMinutesSecondsDouble(clockSeconds);
        }
        return formatMinutesSecondsDouble(clockSeconds);
    }

    private static String formatMinutesSecondsDouble(double seconds){
        if (seconds < 0) {
            return String.format("-%d:%02d",(int)Math.abs(seconds)/60,(int)Math.abs(seconds) % 60);
        }
        return String.format("%d:%02d",(int)seconds/60,(int)seconds % 60);
    }

    private static String formatFraction(double input,RoundingMode roundingMode) {
        decimalFormat.setMaximumFractionDigits(3);
        decimalFormat.setMinimumFractionDigits(3);
        decimalFormat.setRoundingMode(roundingMode);
        // Callers pass only non-negative values, so the fraction lies in [0, 1), the formatted
        // text is "0" plus the separator and three digits, and chars 2 to 5 are the milliseconds.
        double inputFract = input - (int)input;
        String msec;
        try {
            msec = decimalFormat.format(inputFract).substring(2,5);
        } catch(StringIndexOutOfBoundsException e) {
            // Used when the formatted text is shorter than five chars: keep what follows its first
            // two chars, or use "000".
            msec = decimalFormat.format(inputFract);
            if (msec.length() > 2) {
                msec = msec.substring(2,msec.length());
            } else {
                msec = "000";
            }
        }
        return msec;
    }

    public static String bytesToString(byte[] in) {
        int b = 0;
        for (b = 0; b < in.length; b++) {
            // Stops at the first zero byte, so a zero-padded buffer decodes only its text, e.g.
            // {65, 66, 0, 67} gives "AB"; with no zero the whole array is decoded.
            if (in[b] == 0) {
                break;
            }
        }
        return new String(in, 0, b, StandardCharsets.UTF_8);
    }

    public static int parseIntOrLong(String s) {
        int lapId;
        try {
            lapId = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Values outside int range are parsed as long and keep only their low 32 bits, e.g.
            // "4294967297" gives 1; text that is not a number still throws NumberFormatException.
            lapId = (int) Long.parseLong(s);
        }
        return lapId;
    }
}
