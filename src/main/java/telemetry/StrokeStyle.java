/*
 * Four named stroke styles as constants; the enum has no behaviour.
 */
package telemetry;

public enum StrokeStyle {
    SIMPLE_STROKE,
    STROKE_3,
    STROKE_3_DOTTED,
    PLAYER_STROKE
}
