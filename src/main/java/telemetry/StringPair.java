package telemetry;

/**
 * Zweck - Modellierung des Konzepts Paar
 *
 */
public final class StringPair {

    /**
     * Initialisierung der Instanz - Jedes Paar enthält 2 Bestandteile.
     *
     * @param first - Wert des ersten Bestandteils
     * @param second - Wert des zweiten Bestandteils
     */
    public StringPair(String first, String second) {
        // Both values are stored as given, null included. There are no setters, so the pair never
        // changes after construction.
        this.first = first;
        this.second = second;
    }

    /**
     * Erfragt den Wert des ersten Bestandteils.
     *
     * @return Wert - Wert des ersten Bestandteils
     */
    public final String getFirst() {
        return first;
    }

    /**
     * Erfragt den Wert des zweiten Bestandteils.
     *
     * @return Wert - Wert des zweiten Bestandteils
     */
    public final String getSecond() {
        return second;
    }

    /**
     * Wert des ersten Bestandteils des Paars.
     */
    private String first;
    /**
     * Wert des zweiten Bestandteils des Paars.
     */
    private String second;

}
