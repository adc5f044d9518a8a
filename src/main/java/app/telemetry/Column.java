package app.telemetry;

/**
 * - 1. GetLapDistance = dist,
 * - 2. GetX = pos_x,
 * - 3. GetY = pos_z,
 * - 4. GetZ = pos_y,
 * - 5. CanUseDRS   = drs - drs zone
 * - 6. GetSector = sector
 */
enum Column {
    /**
     * index is the slot in a parsed row, not the csv position; pos_z holds slot 2 and pos_y slot
     * 3.
     */
    dist(0,"getLapDistance"),
    pos_x(1,"getX"),
    pos_z(2,"getY"),
    pos_y(3,"getZ"),
    drs(4,"getCanUseDRS"),
    sector(5,"getSector");

    private final int index;

    private final String accessorName;

    Column(int index,String accessorName) {
        this.index = index;
        this.accessorName = accessorName;
    }

    public final int getIndex() {
        return index;
    }

    public final String getAccessorName() {
        return accessorName;
    }

}
