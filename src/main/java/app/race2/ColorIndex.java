/*
 * Immutable pairing of a JavaFX Color with an integer index, both fixed at construction and read
 * back through getters.
 */
package app.race2;

import javafx.scene.paint.Color;

public final class ColorIndex {
    private final Color color;
    private final int index;

    public ColorIndex(Color c, int i) {
        this.color = c;
        this.index = i;
    }

    public final Color getColor() {
        return color;
    }

    public final int getIndex() {
        return index;
    }
}
