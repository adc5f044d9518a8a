/*
 * Resolves numeric nationality codes from telemetry data into constants whose label is a
 * three-letter abbreviation for display. fromCode looks the code up in a static map. A code with
 * no entry is reported through Telemetry, printed when debug mode is on, and cached as NOT_SET, so
 * only the first occurrence of each unknown code is reported. Several constants share the label
 * GBR, so labels cannot be mapped back to a single constant; codes can.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum Nationality {
    /**
     * NOT_SET (-1) is the fallback for codes absent from the table, whereas MISSING is a real
     * entry with code 0, so fromCode(0) returns MISSING and never logs.
     */
    NOT_SET(-1,"xxx"),
    MISSING(0,"???"),
    American(1,"USA"),
    Argentinean(2,"ARG"),
    Australian(3,"AUS"),
    Austrian(4,"AUT"),
    Azerbaijani(5,"AZE"),
    Bahraini(6,"BHR"),
    Belgian(7,"BEL"),
    Bolivian(8,"BOL"),
    Brazilian(9,"BRA"),
    British(10,"GBR"),
    Bulgarian(11,"BUL"),
    Cameroonian(12,"CMR"),
    Canadian(13,"CAN"),
    Chilean(14,"CHL"),
    Chinese(15,"CHN"),
    Colombian(16,"COL"),
    Costa_Rican(17,"CRI"),
    Croatian(18,"HRV"),
    Cypriot(19,"CYP"),
    Czech(20,"CZE"),
    Danish(21,"DNK"),
    Dutch(22,"NLD"),
    Ecuadorian(23,"ECU"),
    /**
     * Declaration order need not follow code order because lookup goes by code: fromCode(24)
     * returns English even though Emirian (25) is declared first, so ordinal() does not equal the
     * code here.
     */
    Emirian(25,"EMI"),
    English(24,"GBR"),
    Estonian(26,"EST"),
    Finnish(27,"FIN"),
    French(28,"FRA"),
    German(29,"GER"),
    Ghanaian(30,"GHA"),
    Greek(31,"GRC"),
    Guatemalan(32,"GTM"),
    Honduran(33,"HND"),
    Hong_Konger(34,"HKG"),
    Hungarian(35,"HUN"),
    Icelander(36,"ISL"),
    Indian(37,"IND"),
    Indonesian(38,"IDN"),
    Irish(39,"IRL"),
    Israeli(40,"ISR"),
    Italian(41,"ITA"),
    Jamaican(42,"JAM"),
    Japanese(43,"JAP"),
    Jordanian(44,"JOR"),
    Kuwaiti(45,"KWT"),
    Latvian(46,"LAT"),
    Lebanese(47,"LBN"),
    Lithuanian(48,"LTU"),
    Luxembourger(49,"LUX"),
    Malaysian(50,"MYS"),
    Maltese(51,"MLT"),
    Mexican(52,"MEX"),
    Monegasque(53,"MCO"),
    New_Zealander(54,"NZL"),
    Nicaraguan(55,"NIC"),
    North_Korean(56,"PRK"),
    Northern_Irish(57,"GBR"),
    Norwegian(58,"NOR"),
    Omani(59,"OMN"),
    Pakistani(60,"PAK"),
    Panamanian(61,"PAN"),
    Paraguayan(62,"PAR"),
    Peruvian(63,"PER"),
    Polish(64,"POL"),
    Portuguese(65,"PRT"),
    Qatari(66,"QAT"),
    Romanian(67,"ROU"),
    Russian(68,"RUS"),
    Salvadoran(69,"SAL"),
    Saudi(70,"SAU"),
    Scottish(71,"GBR"),
    Serbian(72,"SRB"),
    Singaporean(73,"SGP"),
    Slovakian(74,"SVK"),
    Slovenian(75,"SVN"),
    South_Korean(76,"KOR"),
    South_African(77,"ZAF"),
    Spanish(78,"ESP"),
    Swedish(79,"SWE"),
    Swiss(80,"CHE"),
    Thai(81,"THA"),
    Turkish(82,"TUR"),
    Uruguayan(83,"URY"),
    Ukrainian(84,"UKR"),
    Venezuelan(85,"VEN"),
    Welsh(86,"GBR"),
    Barbadian(87, "BAR"),
    Vietnamese(88, "VIE"),
    Taiwanese(89, "TWN");

    /**
     * Held as a long, so the map keys are boxed as Long; fromCode takes a long so its argument
     * boxes to Long and matches those keys.
     */
    private final long code;
    private final String label;
    
    /**
     * Keyed by code; a duplicate code among the constants would make toMap throw and the enum fail
     * to initialize.
     */
    private static final Map byCode = Arrays.stream(Nationality.values()).collect(Collectors.toMap(n->n.code,c->c));
 
    Nationality(long code,String label) {
        this.code=code;
        this.label=label;
    }
  
    public final String getLabel() {
        return label;
    }
    
    public static Nationality fromCode(long c) {
        if (byCode.get(c)==null) {
            Telemetry.logMissingEnumId(
                    MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 nationality ",c);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "
                        +MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 nationality "+c);
            }
            // Once stored, a later fromCode(90) returns NOT_SET straight from the map with no
            // second report.
            byCode.put(c,Nationality.NOT_SET);
            return Nationality.NOT_SET;
        } else {
            return (Nationality) byCode.get(c);
        }
    }
}
