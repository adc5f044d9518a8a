/*
 * Names the two car classes, GT3 and GT4, that each CarModel row is assigned to.
 */
package app.timing;

public enum CarClass {
	GT3, GT4

	}
