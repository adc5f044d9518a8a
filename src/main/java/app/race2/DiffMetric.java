/*
 * Enumerates six per-lap difference metrics, each carrying a short label, a description, a numeric
 * scale and a color taken from RaceColors. The constructor takes the scale before the color.
 * getCurrentColor reports the current color, which starts as the base color.
 */
package app.race2;

import javafx.scene.paint.Color;

public enum DiffMetric {
    /**
     * The RaceColors calls run once, when the enum class initializes, so later changes there do
     * not reach these constants.
     */
    TIME_DIFF ("Time D", "Time difference to BLUE lap",
            500.0, RaceColors.getMagentaForMode()),
    THROTTLE_DIFF ("Throttle D", "Throttle difference to BLUE lap",
            10.0, RaceColors.getBlueVioletForMode()),
    BRAKE_DIFF ("Brake D", "Brake difference to BLUE lap",
            10.0, RaceColors.getBlueVioletForMode()),
    STEER_DIFF ("Steer D", "Steer difference to BLUE lap",
            30.0, RaceColors.getBlueVioletForMode()),
    SPEED_DIFF ("Speed D", "Speed difference to BLUE lap",
            40.0, RaceColors.getBlueVioletForMode()),
    INV_RAD_DIFF ("InvRad D", "Inverse Corner Radius to BLUE lap",
            100.0, RaceColors.getBlueVioletForMode());

    private final String shortName;
    private final String description;
    private final Color baseColor;
    private Color currentColor;
    private final double scale;

    DiffMetric(String shortName, String description, double scale, Color base) {
        this.shortName = shortName;
        this.description = description;
        this.baseColor = base;
        this.currentColor = this.baseColor;
        this.scale = scale;
    }

    public final String getShortName() { return this.shortName; }
    public final String getDescription() { return this.description; }
    public final Color getBaseColor() { return this.baseColor; }
    public final Color getCurrentColor() {
        // Both the reference test and the else branch yield the value of currentColor.
        if(this.baseColor == this.currentColor) return this.baseColor;
        else return this.currentColor;
    }
    public final double getScale() { return this.scale; }

    /**
     * values() returns a new array on each call, so this yields 6 but allocates every time.
     */
    public static int count() {
        return DiffMetric.values().length;
    }
}
