/*
 * Lists four display orders for split times, each carrying a layout string that getLabel returns.
 */
package app.ui;

public enum SplitOrder {
    LAP_FIRST_THEN_SECTOR("L, S1, S2, S3, T"),
    LAP_FIRST_THEN_LAPTIME("L, T, S1, S2, S3"),
    LAPTIME_FIRST("T, S1, S2, S3, L"),
    SECTOR_FIRST("S1, S2, S3, T, L"),
    ;

    private final String layout;

    SplitOrder(String layout) {
        this.layout = layout;
    }

    public String getLabel() {
        return layout;
    }
}
