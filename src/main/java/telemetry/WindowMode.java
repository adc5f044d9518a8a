/*
 * Lists three window modes: FULLSCREEN, MAXIMIMIZED and NORMAL.
 */
package telemetry;

public enum WindowMode {

    FULLSCREEN,
    MAXIMIMIZED,
    NORMAL
}
