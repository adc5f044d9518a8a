/*
 * Prints a commented header and one sample row for a CSV that maps race numbers to driver names
 * and TLAs.
 */
package apps;

public class RaceNumberNameMap {
	
	public static void main(String[] args) {
		
		System.out.println("# Copy these into a driver_racenumber_map.csv file,\n"
				+ "# and put that file to the settings directory \n"
				+ "# This will change the names and TLAs of the drivers based on race number.\n"
				+ "# If same recenumber is added twice, only the last will be used.\n"
				+ "# --------------------------\n"
				+ "rNum,name,TLA\n");
		
		String line;

		// The sample row follows the header's column order: rNum, name, TLA.
		line = "42" + "," + "Douglas Adams" + "," + "ADA";
		System.out.println(line);
	}
}
