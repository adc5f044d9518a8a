package app.ui;

import javafx.scene.paint.Color;
import app.race.Diagnostics;

/**
 * Holds a lap together with its color.
 * 
 */
public final class LapColor {

    private Diagnostics lap;

    private Color color;

    /**
     * This pairs a lap with its color. Both fields are set only here and are exposed read-only
     * through the getters.
     */
    public LapColor(final Diagnostics lap, final Color color) {
        this.lap = lap;
        this.color = color;
    }

    /**
     * @return the color
     */
    public final Color getColor() {
        return color;
    }

    /**
     * @return the lap
     */
    public final Diagnostics getLap() {
        return lap;
    }

}
