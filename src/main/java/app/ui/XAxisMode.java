/*
 * Lists the three quantities the horizontal axis can be measured by.
 */
package app.ui;

enum XAxisMode
{
	PACKETS, DISTANCE, TIME
}
