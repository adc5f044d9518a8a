/*
 * Holds an x and y displacement as two package-visible doubles.
 */
package app.ui;

public final class Offset
{
	public Offset(double x, double y)
	{
		super();
		this.x = x;
		this.y = y;
	}
	double x;
	double y;
}
