/*
 * Maps numeric nation codes taken from raw data to Nation constants with three-letter codes.
 * fromRawCode first folds raw values near 65535 onto the negative codes. It then looks the result
 * up in a static map that is filled once at class load and extended with unknown codes as they are
 * met.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum Nation {
	MISSING(-2, "MIS"),
	Unknown(-1, "???"),
	Any(0, "ANY"),
	Italy(1, "ITA"),
	Germany(2, "GER"),
	France(3, "FRA"),
	Spain(4, "ESP"),
	GreatBritain(5, "GBR"),
	Hungary(6, "HUN"),
	Belgium(7, "BEL"),
	Switzerland(8, "CHE"),
	Austria(9, "AUT"),
	Russia(10, "RUS"),
	Thailand(11, "THA"),
	Netherlands(12, "NDL"),
	Poland(13, "POL"),
	Argentina(14, "ARG"),
	Monaco(15, "MCO"),
	Ireland(16, "IRL"),
	Brazil(17, "BRA"),
	SouthAfrica(18, "ZAF"),
	PuertoRico(19, "PRI"),
	Slovakia(20, "SLO"),
	Oman(21, "OMN"),
	Greece(22, "GRE"),
	SaudiArabia(23, "SAU"),
	Norway(24, "NOR"),
	Turkey(25, "TUR"),
	SouthKorea(26, "KOR"),
	Lebanon(27, "LEB"),
	Armenia(28, "ARM"),
	Mexico(29, "MEX"),
	Sweden(30, "SWE"),
	Finland(31, "FIN"),
	Denmark(32, "DEN"),
	Croatia(33, "CRO"),
	Canada(34, "CAN"),
	China(35, "CHN"),
	Portugal(36, "POR"),
	Singapore(37, "SGP"),
	Indonesia(38, "IDN"),
	USA(39, "USA"),
	NewZealand(40, "NZL"),
	Australia(41, "AUS"),
	SanMarino(42, "SMR"),
	UAE(43, "UAE"),
	Luxembourg(44, "LUX"),
	Kuwait(45, "KUW"),
	HongKong(46, "HKG"),
	Colombia(47, "COL"),
	Japan(48, "JPN"),
	Andorra(49, "AND"),
	Azerbaijan(50, "AZE"),
	Bulgaria(51, "BUL"),
	Cuba(52, "CUB"),
	CzechRepublic(53, "CZE"),
	Estonia(54, "EST"),
	Georgia(55, "GEO"),
	India(56, "IND"),
	Israel(57, "ISR"),
	Jamaica(58, "JAM"),
	Latvia(59, "LAT"),
	Lithuania(60, "LIT"),
	Macau(61, "MAC"),
	Malaysia(62, "MAL"),
	Nepal(63, "NEP"),
	NewCaledonia(64, "NCA"),
	Nigeria(65, "NIG"),
	NorthernIreland(66, "NIR"),
	PapuaNewGuinea(67, "PNG"),
	Philippines(68, "PHI"),
	Qatar(69, "QAT"),
	Romania(70, "ROM"),
	Scotland(71, "SCO"),
	Serbia(72, "SER"),
	Slovenia(73, "SLO"),
	Taiwan(74, "TWN"),
	Ukraine(75, "UKR"),
	Venezuela(76, "VEN"),
	Wales(77, "WAL");


    private final int numericCode;
    /**
     * Three-letter codes are not unique: Slovakia (20) and Slovenia (73) both use "SLO", so only
     * numericCode identifies a constant.
     */
    private final String isoCode;
    private static final Map byNumericCode;

    static {
        byNumericCode = Arrays.stream(Nation.values()).collect(Collectors.toMap(c -> c.numericCode, c -> c));
    }

    Nation(int numericCode, String isoCode) {
        this.numericCode = numericCode;
        this.isoCode = isoCode;
    }

    public final int getNumericCode() {
        return numericCode;
    }

    public final String getIsoCode() {
        return isoCode;
    }

    /**
     * The source argument appears only in the debug-mode printout, where it shows which caller
     * passed the code.
     */
    public static Nation fromRawCode(int code, int source) {
        // raw values near the top of the 16-bit range wrap around to the negative codes
        int _code = code >= 0xFFFD ? code - 65535 : code;
        // A miss logs both the adjusted and the raw code, caches MISSING and returns Unknown. A
        // later call with the same code finds MISSING in the map and returns that instead, without
        // logging.
        if (byNumericCode.get(_code) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ACC nat " + _code + " - " ,code);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now() + " : from caller " + source);
            }
            byNumericCode.put(_code, MISSING);
            return Nation.Unknown;
        }
        return (Nation) byNumericCode.get(_code);
    }
}
