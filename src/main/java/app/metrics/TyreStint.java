package app.metrics;

/**
 * One car's run on a single tyre compound: the compound id and the laps driven on it.
 */
public final class TyreStint {

    private final int compoundId;
    private final int laps;

    public TyreStint(int compoundId, int laps) {
        this.compoundId = compoundId;
        this.laps = laps;
    }

    public int getCompoundId() {
        return compoundId;
    }

    public int getLaps() {
        return laps;
    }

}
