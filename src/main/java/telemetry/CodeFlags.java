/*
 * Defines two public int constants, firstValue 1 and secondValue 2.
 */
package telemetry;

public final class CodeFlags {
    public static final int firstValue = 1;
    public static final int secondValue = 2;

    static {
        int[] values = new int[] { firstValue, secondValue };
    }
}
