/*
 * Mutable holder for three double coordinates with plain getters and setters; each coordinate
 * starts at 0.0 and setters do no checks.
 */
package app.metrics;

public final class Point3D {
    private double x,y,z;

    public final double getX() {
        return this.x;
    }

    public final void setX(double x) {
        this.x = x;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double y) {
        this.y = y;
    }

    public final double getZ() {
        return this.z;
    }

    public final void setZ(double z) {
        this.z = z;
    }
}
