/*
 * Prints every Driver as an id, three-letter code and quoted full name, after comment lines, so
 * the output can be saved as driver_ids.csv.
 */
package apps;

import telemetry4.Driver;

public class DriverIds {

	public static void main(String[] args) {
		
		System.out.print(
				  "# Copy these into a driver_ids.csv file,\n"
				+ "# and put that file to the same directory with Telemetry.jar\n"
				+ "# This will change the TLAs and names of the drivers in the tool."
				+ "# These names are based on the F1 2019 game. \n"
				+ "# --------------------------\n"
				+ "id,TLA,\"name\"\n");
		// Negative ids and the id 666 are skipped; each remaining constant prints one row, with
		// the name in quotes so a comma inside it stays in one field.
		for ( Driver id : Driver.values() ) if ( id.getId() >= 0 && id.getId() != 666 )
			System.out.println(id.getId() + "," + id.getShortCode() + ",\"" + id.getFullName() + "\"");
	}

}
