/*
 * Mutable holder for one sample's numeric value and its reference, plus valid, highlighted and
 * selected flags, each readable and settable on its own.
 */
package app.race2;

/**
 * Value, reference and flags of a sample
 */
public final class SampleState {
    private double value;
    private double reference;
    private boolean valid;
    private boolean highlighted;
    private boolean selected;

    /**
     * Reference comes first in the parameter list, though value is stored first; swapping the two
     * arguments at a call site still compiles.
     */
    public SampleState(double reference, double value, boolean valid, boolean highlighted) {
        this.value = value;
        this.reference = reference;
        this.valid = valid;
        this.highlighted = highlighted;
        // Selection is not a constructor argument, so every new sample starts unselected until
        // setSelected is called.
        this.selected = false;
    }

    public final double getValue() { return value; }
    public final double getReference() { return reference; }
    public final boolean isValid() { return valid; }
    public final boolean isHighlighted() { return highlighted; }
    public final boolean isSelected() { return selected; }

    public final void setValue(double value) { this.value = value; }
    public final void setReference(double reference) { this.reference = reference; }
    public final void setValid(boolean valid) { this.valid = valid; }
    public final void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
    public final void setSelected(boolean selected) { this.selected = selected; }
}
