/*
 * Classifies a lap as an out-lap, regular lap, in-lap or unknown.
 */
package app.timing;

public
enum LapType {
	UNKNOWN,
	OUTLAP,
	REGULAR,
	INLAP
}
