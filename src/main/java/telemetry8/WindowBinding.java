/*
 * Immutable holder for the position, size and enabled flag of a pane's window. The constructor
 * takes all five values, and each getter returns its value unchanged.
 */
package telemetry8;

/**
 * Position, size and visibility of a pane's own window.
 */
public final class WindowBinding {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final boolean enabled;

    public WindowBinding(int x, int y, int width, int height, boolean enabled) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
