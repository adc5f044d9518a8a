/*
 * Turns a car model number into an enum constant with a long and a short name, and returns Not_set
 * for any number not listed.
 */
package telemetry2;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum CarModel {
	Williams_1992			("Williams 1991 FW14B ",	"Williams 1992", 	0),
	McLaren_1988			("McLaren 1988 MP 4/13", 	"McLaren 1988", 	1),
	McLaren_2008			("McLaren 2008 MP 4-23", 	"McLaren 2008", 	2),
	Ferrari_2004			("Ferrari 2004 F2004", 		"Ferrari 2004", 	3),
	Ferrari_1995			("Ferrari 1995 412 T2", 	"Ferrari 1995", 	4),
	Ferrari_2007			("Ferrari 2007 F2007", 		"Ferrari 2007", 	5),
	McLaren_1998			("McLaren 1998 PM4/4", 		"McLaren 1998", 	6),
	Williams_1996			("Williams 1996 FW18", 		"Williams 1996", 	7),
	Renault_2006			("Renault 2006 R26", 		"Renault 2006", 	8),
	Ferrari_2002			("Ferrari 2002 F2002", 		"Ferrari 2002", 	10),
	RedBull_2010			("RedBull 2010 FB6", 		"RedBull 2010", 	11),
	McLaren_1991			("McLaren 1991 MP4/6", 		"McLaren 1991", 	12),
	/**
	 * Not_set has number -1 and an empty short name, so an unknown model shows an empty string
	 * through getShortName.
	 */
	Not_set			("Not set", "", 	-1);
	
	private final String name;
	private final String shortName;
	private final int number;
	
	
	private CarModel(String carModelName, String carModelShortName, int carModelNumber) {
		name = carModelName;
		shortName = carModelShortName;
		number = carModelNumber;
	}
	
	public final String getName() {return name;}
	public final String getShortName() {return shortName;}


	/**
	 * Numbers must be distinct or toMap fails at class load; 9 is not used, so fromNumber(9)
	 * returns Not_set.
	 */
	private static final Map byNumber = Arrays.stream(CarModel.values()).collect(Collectors.toMap(m -> m.number, m -> m));
	
	/**
	 * The map is only read here, so unlike the team lookups an unknown number leaves no trace.
	 */
	public static CarModel fromNumber(int carModelNumber) {if (byNumber.get(carModelNumber) == null) {return Not_set;} else {return (CarModel) byNumber.get(carModelNumber);}}
}
