/*
 * Wraps one TyreSetInfo header. The array constructors pass it the first 12 bytes or first 6
 * strings of a longer array and ignore the rest, and toBytes and toStrings return its output
 * unchanged. After the no-argument constructor the header stays null until reset() is called.
 */
package telemetry6;

import java.util.Arrays;

public final class HeaderRecord {
    private static long instanceCount = 0;

    /**
     * Message header
     *
     * <p><code>struct TyreSetInfo</code></p>
     * <p><code>size = 12 bytes, offset = 0 bytes</code></p>
     */
    private TyreSetInfo header;

    public HeaderRecord() {
        instanceCount++;
    }

    public HeaderRecord(byte[] bytes) {
        this.header = new TyreSetInfo(Arrays.copyOfRange(bytes, /*offset*/ 0, 12));
        instanceCount++;
    }

    public HeaderRecord(String[] strings) {
        this.header = new TyreSetInfo(Arrays.copyOfRange(strings, /*offset*/ 0, 6));
        instanceCount++;
    }

    public final byte[] toBytes() {
        return header.toBytes();
    }

    public final String[] toStrings() {
        return header.toStrings();
    }

    public final void reset() {
        this.header = new TyreSetInfo();
        this.header.reset();
    }

    public final TyreSetInfo getHeader() {
        return header;
    }
}
