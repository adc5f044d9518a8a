/*
 * Prints a header, then one line per TelemetryChannel2 with its name and effective colour
 * separated by a comma, for saving as graph_colors.csv.
 */
package apps;

import app.ui.TelemetryChannel2;
import javafx.scene.paint.Color;

public class GraphColors {

	public static void main(String[] args) {

		System.out.print(
				  "# copy this content to a file named\n"
				+ "#  graph_colors.csv\n"
				+ "# and place it to the settings directory." + "\n");
		for ( TelemetryChannel2 c : TelemetryChannel2.values() ) {
			System.out.println(c.name() + "," + c.getEffectiveColor());
		}

		Color color = Color.web("0xffa500ff");

	}

}
