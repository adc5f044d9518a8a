/*
 * Names the four sides top, bottom, left and right as constants.
 */
package app.ui;

public enum Side2 {
	TOP,
	BOTTOM,
	LEFT,
	RIGHT
}
