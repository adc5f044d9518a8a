/*
 * Turns a driver number into an enum constant holding a full name, a short code and the number,
 * and returns Not_set for any number not listed. getCode rewrites Not_set's placeholder code as
 * "PLR".
 */
package telemetry2;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Driver {
	ArronBarnes("Arron Barnes", "BAR", 23),
	MartinGiles("Martin Giles", "GIL", 1),
	AlexMurray("Alex Murray", "MUR", 16),
	LucasRoth("Lucas Roth", "RPT", 68),
	IgorCorreia("Sigor Correia", "CPR", 2),
	SophieLevasseur("Sophie Levasseur" , "LEV", 3),
	JonasSchiffer("Jonas Schiffer","SCH",24),
	AlainForest("Alain Forest", "FPR",4),
	JayLetourneau("Jay Letourneau", "LET", 20),
	EstoSaari("Esto Saari", "SAA", 6),
	YasarAtiyeh("Yasar Atiyeh", "ATI",9),
	CallistoCalabresi("Callisto Calabresi ", "CAL",18),
	NaotaIzum("Naota Izum", "IZU", 22),
	HowardClarke("Howard Clarke", "CLA", 10),
	LarsKaufmann("Lars Kaufmann", "KAU", 8),
	MarieLaursen("Marie Laursen ", "LAU", 14),
	FlavioNieves("Flavio Nieves", "NIE", 31),
	PeterBelousov("Peter Belousov", "BEL",7),
	KlimekMichalski("Klimek Michalski", "MIC",0),
	SantiagoMoreno("Santiago Moreno", "MOR",5),
	BenjaminCoppens("Benjamin Coppens", "COP",15),
	NoahVisser("Noah Visser","BEO", 32),
	GertWaldmuller("Gert Waldmuller", "WAL",33),
	JulianQuesada("Julian Quesada","QUE", 34),
        /**
         * Player has number 100 and code "PLAYER", which getCode returns unchanged because only
         * "---" and "PLR" are rewritten.
         */
        Player("Player", "PLAYER", 100),
	Not_set("Not set", "---", -1);
	
	private final String name;
	/**
	 * The field is not final, but it is set only in the constructor.
	 */
	private String code;
	private final int number;
	
	
	private Driver(String driverName, String driverCode, int driverNumber) {
		name = driverName;
		code = driverCode;
		number = driverNumber;
	}
	
	public final String getName() {return name;}
	public final int getNumber() {return number;}
	public final String getCode() {
	    // The comparison ignores case, so "---" (Not_set) and any spelling of "plr" both return
	    // "PLR"; every other code is returned as stored.
	    if (code.equalsIgnoreCase("---") || code.equalsIgnoreCase("PLR")) {
                return "PLR";
           } else {
               return code;
           }
    }


    /**
     * Numbers must be distinct for toMap to succeed at class load.
     */
    private static final Map byNumber = Arrays.stream(Driver.values()).collect(Collectors.toMap(d -> d.number, d -> d));
	
	/**
	 * An unlisted number such as 11 gives Not_set; the map is only read here.
	 */
	public static Driver fromNumber(int driverNumber) {if (byNumber.get(driverNumber) == null) {return Not_set;} else {return (Driver) byNumber.get(driverNumber);}}

}
