/*
 * Maps numeric nationality codes 1 to 87 to constants carrying a three-letter country label, with
 * NOT_SET for -1 and for any code not listed; lookups go through a Long-keyed map built once at
 * enum initialisation.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Nationality {
    /**
     * Code 0 is not listed, so fromCode(0) also returns NOT_SET.
     */
    NOT_SET(-1, "xxx"),
    American(1, "USA"),
    Argentinean(2, "ARG"),
    Australian(3, "AUS"),
    Austrian(4, "AUT"),
    Azerbaijani(5, "AZE"),
    Bahraini(6, "BHR"),
    Belgian(7, "BEL"),
    Bolivian(8, "BOL"),
    Brazilian(9, "BRA"),
    British(10, "GBR"),
    Bulgarian(11, "BUL"),
    Cameroonian(12, "CMR"),
    Canadian(13, "CAN"),
    Chilean(14, "CHL"),
    Chinese(15, "CHN"),
    Colombian(16, "COL"),
    Costa_Rican(17, "CRI"),
    Croatian(18, "HRV"),
    Cypriot(19, "CYP"),
    Czech(20, "CZE"),
    Danish(21, "DNK"),
    Dutch(22, "NLD"),
    Ecuadorian(23, "ECU"),
    /**
     * Declaration order differs from code order here and at Ukrainian, so ordinal() and values()
     * order do not follow the codes; lookups use only the code.
     */
    Emirian(25, "EMI"),
    /**
     * Several constants share "GBR", so a country label does not identify one constant; only the
     * numeric code is unique.
     */
    English(24, "GBR"),
    Estonian(26, "EST"),
    Finnish(27, "FIN"),
    French(28, "FRA"),
    German(29, "GER"),
    Ghanaian(30, "GHA"),
    Greek(31, "GRC"),
    Guatemalan(32, "GTM"),
    Honduran(33, "HND"),
    Hong_Konger(34, "HKG"),
    Hungarian(35, "HUN"),
    Icelander(36, "ISL"),
    Indian(37, "IND"),
    Indonesian(38, "IDN"),
    Irish(39, "IRL"),
    Israeli(40, "ISR"),
    Italian(41, "ITA"),
    Jamaican(42, "JAM"),
    Japanese(43, "JAP"),
    Jordanian(44, "JOR"),
    Kuwaiti(45, "KWT"),
    Latvian(46, "LAT"),
    Lebanese(47, "LBN"),
    Lithuanian(48, "LTU"),
    Luxembourger(49, "LUX"),
    Malaysian(50, "MYS"),
    Maltese(51, "MLT"),
    Mexican(52, "MEX"),
    Monegasque(53, "MCO"),
    New_Zealander(54, "NZL"),
    Nicaraguan(55, "NIC"),
    North_Korean(56, "PRK"),
    Northern_Irish(57, "GBR"),
    Norwegian(58, "NOR"),
    Omani(59, "OMN"),
    Pakistani(60, "PAK"),
    Panamanian(61, "PAN"),
    Paraguayan(62, "PAR"),
    Peruvian(63, "PER"),
    Polish(64, "POL"),
    Portuguese(65, "PRT"),
    Qatari(66, "QAT"),
    Romanian(67, "ROU"),
    Russian(68, "RUS"),
    Salvadoran(69, "SAL"),
    Saudi(70, "SAU"),
    Scottish(71, "GBR"),
    Serbian(72, "SRB"),
    Singaporean(73, "SGP"),
    Slovakian(74, "SVK"),
    Slovenian(75, "SVN"),
    South_Korean(76, "KOR"),
    South_African(77, "ZAF"),
    Spanish(78, "ESP"),
    Swedish(79, "SWE"),
    Swiss(80, "CHE"),
    Taiwanese(81, "TWN"),
    Thai(82, "THA"),
    Turkish(83, "TUR"),
    Ukrainian(85, "UKR"),
    Uruguayan(84, "URY"),
    Venezuelan(86, "VEN"),
    Welsh(87, "GBR");

    /**
     * Held as long so that fromCode(long) boxes to the same Long key type the map uses; an Integer
     * key would never match a Long key.
     */
    private final long code;
    private final String countryCode;
    /**
     * Collectors.toMap fails class initialisation on a duplicate code, so each new constant needs
     * an unused number.
     */
    private static final Map<Long, Nationality> byCode = Arrays.stream(Nationality.values())
            .collect(Collectors.toMap(n -> n.code, n -> n));

    Nationality(long code, String countryCode) {
        this.code = code;
        this.countryCode = countryCode;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public static Nationality fromCode(long code) {
        if (byCode.get(code) == null) return NOT_SET;
        return byCode.get(code);
    }
}
