/*
 * Records, for each distance bin, the order in which tracked items cross into it, with one value
 * per crossing. The getters read differences between rows: the gap to the bin's first crosser, the
 * gap to the crosser just ahead, and the gap to the crosser just behind. All grid state is static
 * and shared. The constructor and setBinSize allocate the grid from the bin size in AppSettings
 * and the slot count in FeedSettings, and clearEntries empties it. recordSamples must fill the
 * grid before the getters can return anything but 0 or -1.
 */
package app.metrics;

import telemetry.FeedSettings;
import telemetry.FeedRouter;
import telemetry.AppSettings;

public final class SampleGrid {
    /**
     * Bin width, in the same distance units as the positions passed in; static, so every instance
     * and static call shares it, and the 100 is overwritten by the constructor, clearEntries and
     * setBinSize.
     */
    private static int binSize = 100;
    // [row][distance bin]
    private static GridEntry[][] entries;
    /**
     * 15025 divided by binSize, times 90, truncated; for binSize 100 that is 150.25 × 90 = 13522
     * columns.
     */
    public static int columnCount;
    /**
     * Highest destination bin seen by recordSamples on this instance.
     */
    private int lastColumn = 0;

    public SampleGrid() {
        // Reallocates the shared static grid, so building a new instance discards everything
        // recorded before.
        binSize = AppSettings.getTimingPointDistance();
        columnCount = (int) ((15025.00f / (float) binSize) * 90.0f);
        entries = new GridEntry[FeedSettings.getFeedCarSlots()][columnCount];
    }

    public static void clearEntries() {
        binSize = AppSettings.getTimingPointDistance();
        columnCount = (int) ((15025.00f / (float) binSize) * 90.0f);
        // Empties cells in place without reallocating; the row count and width stay as last
        // allocated.
        for (GridEntry[] gridEntries : entries) {
            for (int j = 0; j < entries[0].length; ++j) {
                gridEntries[j] = null;
            }
        }
    }

    public static GridEntry[][] getEntries() {
        return entries;
    }

    /**
     * Records only when both arrays are no longer than the feed's car slot count. Any exception
     * silently ends the call.
     */
    public final synchronized void recordSamples(double value, int[] trackIds, double[] p1, double[] p2) {
        if (p1.length <= FeedSettings.getFeedCarSlots() && p2.length <= FeedSettings.getFeedCarSlots()) {
            try {
                // Bounded by the slot count, not the array length; stops at the first negative
                // start position, while a negative end position returns at once.
                for (int i = 0; i < FeedSettings.getFeedCarSlots() && !(p1[i] < 0.0); ++i) {
                    if (p2[i] < 0.0) {
                        return;
                    }
                    // Example: binSize 100, p1 250, p2 310 gives column 2 and nextColumn 3, so the
                    // sample is stored in bin 3; p1 310, p2 390 stays in bin 3 and is skipped.
                    int column = (int) (p1[i] / (double) binSize);
                    final int nextColumn = (int) (p2[i] / (double) binSize);
                    if (this.lastColumn < nextColumn) {
                        lastColumn = nextColumn;
                    }
                    if (column >= nextColumn) continue;
                    // store in the first free row of this bin
                    for (int j = 0; j < FeedSettings.getFeedCarSlots(); ++j) {
                        // Rows thus hold crossers in arrival order, row 0 being the first to reach
                        // the bin; if every row is taken, the sample is dropped.
                        if (entries[j][nextColumn] != null) continue;
                        entries[j][nextColumn] = new GridEntry(trackIds[i], value);
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final synchronized double getDelta(double p1, int trackId) {
        double gridEntry = 0.0D;

        if (p1 < 0.0) {
            return 0.0;
        }

        int column = (int) (p1 / (double) binSize);

        // A position past the grid's width gives -1.
        if (column >= entries[0].length) {
            return -1.0;
        }

        // fall back to up to two earlier bins when the current one is empty
        if (entries[0][column] == null) {
            // Trace: with bins 5 and 4 empty and 3 filled, column ends at 3; with 4 filled it ends
            // at 4; three empty bins in a row, or an empty bin 0, give 0.
            if (column > 0 && entries[0][column - 1] == null) {
                if (column > 1 && entries[0][column - 2] == null) {
                    return gridEntry;
                }
                --column;
            }

            --column;

            if (column < 0) {
                return gridEntry;
            }
        }

        // On an empty or missing cell, steps one bin back and takes whatever entry is in that row;
        // -1 if that fails too.
        for (int i = 0; i < FeedSettings.getFeedCarSlots(); ++i) {
            try {
                if (entries[i][column].getTrackId() == trackId) {
                    gridEntry = entries[i][column].getValue();
                    break;
                }
            } catch (NullPointerException | ArrayIndexOutOfBoundsException exception) {
                try {
                    --column;
                    gridEntry = entries[i][column].getValue();
                    break;
                } catch (NullPointerException | ArrayIndexOutOfBoundsException nullpointerexception1) {
                    return -1.0;
                }
            }
        }
        // The track's value minus row 0's value in the same bin: its difference from the first
        // item to reach that bin.
        return gridEntry - entries[0][column].getValue();
    }

    public final synchronized double getSlope(double p1, int trackId) {
        double gridEntry = 0.0D;

        if (p1 < 0.0) {
            return 0.0;
        }

        int column = (int) (p1 / (double) binSize);

        int i;
        double previousValue;

        try {
            i = 0;

            while (true) {
                if (i < FeedSettings.getFeedCarSlots()) {
                    // Each empty cell met while scanning down moves the column back one bin, and
                    // that step carries over to later rows.
                    if (entries[i][column] == null) {
                        --column;
                        if (column < 0) {
                            return 0.0;
                        }
                    }

                    if (entries[i][column].getTrackId() == trackId) {
                        // The first crosser of a bin has no one ahead, so it gets 0.
                        if (i == 0) {
                            return 0.0;
                        }
                        gridEntry = entries[i][column].getValue();
                        // Difference to the row just above, the item that crossed just before;
                        // when that is exactly 0, the previous bin's pair is used.
                        previousValue = entries[i - 1][column].getValue();
                        if (gridEntry - previousValue == 0.0) {
                            gridEntry = entries[i][column - 1].getValue();
                            previousValue = entries[i - 1][column - 1].getValue();
                        }
                        return gridEntry - previousValue;
                    }
                } else {
                    break;
                }

                i++;
            }
        } catch (Exception ignored) {
        }
        // Reached when no row matches or on an exception; gives 0, or the last value read into
        // gridEntry if the exception came after the match.
        return gridEntry;
    }

    public static double getGradient(double p1, int trackId) {
        int lastSlot, j;

        if (p1 < 0.0D)
            return 0.0D;

        int column = (int) (p1 / (double) binSize);
        int row = -1;

        try {
            // An empty cell throws NullPointerException, which retries the search one bin back and
            // gives 0 if that also hits an empty cell.
            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
                if (column < 0 || entries[i][column].getTrackId() != trackId)
                    continue;
                row = i;
                break;
            }
        } catch (NullPointerException nullpointerexception) {
            column--;
            try {
                for (int k = 0; k < FeedSettings.getFeedCarSlots(); k++) {
                    if (column < 0 || entries[k][column].getTrackId() != trackId)
                        continue;
                    row = k;
                    break;
                }
            } catch (NullPointerException nullpointerexception1) {
                return 0.0D;
            }
        }

        // Index of the last usable row for the active feed: 19 by default, 21 for isFeedF12020,
        // else one less than the feed's reported count; a track in that row, or not found, gets 0.
        lastSlot = 19;

        if (AppSettings.isFeedF12020())
            lastSlot = 21;

        if (AppSettings.isFeedPc2())
            lastSlot = FeedRouter.getPc2Data().getCarSlots() - 1;

        if (AppSettings.isFeedAms2())
            lastSlot = FeedRouter.getAms2Data().getParticipantCount() - 1;

        if (row < 0 || row >= lastSlot)
            return 0.0D;

        // Walks back to the latest bin where the next row is filled; bin 0 is never checked, and
        // finding none returns 0.
        for (j = column; j > 0; --j) {
            if (entries[row + 1][j] != null) {
                column = j;
                break;
            }
        }

        if (j <= 0)
            return 0.0D;

        // Difference to the item that crossed after this one; example: row 2, row 3 last filled at
        // bin 9, gives entries[3][9] minus entries[2][9].
        return entries[row + 1][column].getValue() - entries[row][column].getValue();
    }

    public static int getBinSize() {
        return binSize;
    }

    public static void setBinSize(int size) {
        // Replaces the shared grid with an empty one sized for the new width, dropping all
        // recorded entries.
        binSize = size;
        columnCount = (int) ((15025.00f / (float) binSize) * 90.0f);
        entries = new GridEntry[FeedSettings.getFeedCarSlots()][columnCount];
    }

    public static int getBinWidth()     {
        // Same value as getBinSize.
        return binSize;
    }
}
