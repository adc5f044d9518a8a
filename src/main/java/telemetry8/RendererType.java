/*
 * Lists the two renderer choices, JAVA_FX and SWING.
 */
package telemetry8;

public enum RendererType {
    JAVA_FX, SWING;
}
