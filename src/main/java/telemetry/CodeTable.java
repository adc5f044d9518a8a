/*
 * Holds a one-element int table and returns a fresh copy on each call.
 */
package telemetry;

public final class CodeTable {
    public static final int defaultValue = 1;
    private static final int[] values = new int[] { defaultValue };

    public static int[] getValues() {
        return values.clone();
    }
}
