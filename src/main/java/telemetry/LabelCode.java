/*
 * Pairs a display label with a code that is stored upper-cased, so codes compare the same
 * regardless of input case.
 */
package telemetry;

/**
 * holds label and upper-cased code
 *
 */
public final class LabelCode {

    public LabelCode(String label, String code) {
        this.label = label;
        // Upper-casing happens once here; a null code throws NullPointerException at construction.
        this.code = code.toUpperCase();
    }

    public final String getLabel() {
        return label;
    }

    public final String getCode() {
        return code;
    }

    private final String label;
    private final String code;
}
