/*
 * Lists each team or car that a numeric id can name, pairing a full name, a short name, the id and
 * a JavaFX colour. A static map built once at class load turns ids into constants. fromId and
 * getColorById both go through that map, and ids with no constant resolve to MP_2019. Ids run from
 * -2 to 56 and then 63 to 65, and the constants are declared out of numeric order.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

public enum Team {

    /**
     * The negative ids of Unknown and Not_set can only be matched by passing -2 or -1 to fromId.
     * Ids 57 to 62 have no constant, so lookups for them fall back to MP_2019.
     */
    Unknown("Unknown","?", -2, Color.AQUAMARINE)
    , Not_set("Not set","", -1, Color.ANTIQUEWHITE)
    , Mercedes("Mercedes AMG Petronas F1 Team","Mercedes", 0, Color.web("#00d2be"))
    , Ferrari("Scuderia Ferrari","Ferrari", 1, Color.web("#dc0000"))
    , RedBull("Red Bull Racing","Red Bull", 2, Color.web("#00327d"))
    , Williams("Williams Racing","Williams", 3, Color.web("#ffffff"))
    , ForceIndia("Racing Point","Racing Point", 4, Color.web("#f596c8"))
    , Renault("Renault Sport F1 Team","Renault", 5, Color.web("#fff500"))
    , ToroRosso("Scuderia Toro Rosso","Toro Rosso", 6, Color.web("#0032ff"))
    , Haas("Haas F1 Team","Haas", 7, Color.web("#5a5a5a"))
    , McLaren("McLaren-Honda","McLaren", 8, Color.web("#ff8700"))
    , Sauber("Alfa Romeo","Alfa Romeo", 9, Color.web("#9b0000"))
    , McLaren_1988("McLaren 1988 MP 4/4", "McLaren 1988", 10, Color.ALICEBLUE)
    , McLaren_1991("McLaren 1991 MP 4/6", "McLaren 1991", 11, Color.DARKGRAY)
    , Williams_1992("Williams 1992 FW 14B ", "Williams 1992", 12, Color.LIGHTCYAN)
    , Ferrari_1995("Ferrari 1995 412 T2", "Ferrari 1995", 13, Color.BROWN)
    , Williams_1996("Williams 1996 FW18", "Williams 1996", 14, Color.CORNFLOWERBLUE)
    , McLaren_1998("McLaren 1998 MP4/4", "McLaren 1998", 15, Color.GAINSBORO)
    , Ferrari_2002("Ferrari 2002 F2002", "Ferrari 2002", 16, Color.CHOCOLATE)
    , Ferrari_2004("Ferrari 2004 F2004", "Ferrari 2004", 17, Color.CORAL)
    , Renault_2006("Renault 2006 R26", "Renault 2006", 18, Color.YELLOW)
    , Ferrari_2007("Ferrari 2007 F2007", "Ferrari 2007", 19, Color.CRIMSON)
    , McLaren_2008("McLaren 2008 MP 4-23", "McLaren 2008", 20, Color.DIMGRAY)
    , RedBull_2010("RedBull 2010 FB6", "RedBull 2010", 21, Color.LINEN)
    , Ferrari_1976("Ferrari 312T2", "Ferrari 1976", 22, Color.DARKRED)
    , ART_2018("ART Grand Prix 2018", "ART18", 23, Color.web("#cb2e39"))
    , Campos_2018("Campos Vexatec Racing 2018", "Campos18", 24, Color.web("#ffffde"))
    , Carlin_2018("Carlin 2018", "Carlin18", 25, Color.web("#24a3a6"))
    , Charouz("Charouz Racing System 2018", "Charouz18", 26, Color.web("#ff8723"))
    , DAMS("DAMS 2018", "DAMS18", 27, Color.web("#b7ffff"))
    , Russian_time("Russian Time 2018", "RusTime18", 28, Color.web("#3b82f4"))
    , MP_Motorsport("MP Motorsport 2018", "MP Motorsport18", 29, Color.web("#ffe951"))
    , Pertamina("Pertamina 2018", "Pertamina18", 30, Color.web("#fdc69c"))
    , McLaren_1990("McLaren 1990", "McLaren 1990", 31, Color.LIGHTSTEELBLUE)
    , Trident("Trident 2018", "Trident18", 32, Color.web("#57c1ff"))
    , BWT_Arden("BWT Arden 2018", "BWT Arden18", 33, Color.web("#ffffff"))
    , McLaren_1976("McLaren M23-D", "McLaren 1976", 34, Color.LIGHTGRAY)
    , Lotus_1972("Lotus 72", "Lotus 1972", 35, Color.GOLDENROD)
    , Ferrari_1979("Ferrari 312 T4", "Ferrari 1979", 36, Color.DARKSALMON)
    , McLaren_1982("McLaren MP4/1B", "McLaren 1982", 37, Color.GAINSBORO)
    , Williams_2003("Williams 2003 FW27", "Williams 2003", 38, Color.LIGHTSKYBLUE)
    , Brawn_2009("Brawn GP BGP-001", "BrawnGP 2009", 39, Color.LIMEGREEN)
    , Lotus_1978("Team Lotus 79", "Lotus 79", 40, Color.GOLD)
    , MP_2019("Multiplayer 2019", "MP2019", 41, Color.ANTIQUEWHITE)
    , ART_GP_2019("Art GP 2019", "ART19",42, Color.web("#cb2e39"))
    , CAMPOS_2019("Campos 2019", "Campos19",43, Color.web("#ffffde"))
    , CARLIN_2019("Carlin 2019", "Carlin19",44, Color.web("#24a3a6"))
    , SAUBER_JUNIOR_CHAROUZ_2019("Sauber Junior Charouz 2019", "SauberJunior19",45, Color.web("#ff8723"))
    , DAMS_2019("Dams 2019", "Dams19",46, Color.web("#b7ffff"))
    , UNI_VIRTUOSI_2019("Uni-Virtuosi 2019", "UniVir9",47, Color.web("#3b82f4"))
    , MP_MOTORSPORT_2019("MP Motorsport 2019", "MPMotorSport19",48, Color.web("#ffe951"))
    , PREMA_2019("Prema 2019", "Prema19",49, Color.web("#fdc69c"))
    , TRIDENT_2019("Trident 2019", "Trident19",50, Color.web("#57c1ff"))
    , ARDEN_2019("Arden 2019", "Arden19",51, Color.web("#ffffff"))
    , MP2_2019("Multiplayer Car 2019 non-41", "MP 2019U",52, Color.BISQUE)

    , Ferrari_1990("Ferrari 1990", "Ferrari 1990", 63, Color.FIREBRICK)
    , McLaren_2010("McLaren 2010", "McLaren 2010", 64, Color.SILVER)
    , Ferrari_2010("Ferrari 2010", "Ferrari 2010", 65, Color.RED)

    , Benetton_B194("Benetton B194", "Benetton 1994", 53, Color.YELLOWGREEN)
    , Benetton_B195("Benetton B195", "Benetton 1995", 54, Color.LAWNGREEN)
    , Ferrari_F1_2000("Ferrari F1-2000", "Ferrari 2000", 55, Color.DARKRED)
    , Jordan_191("Jordan 191", "Jordan 1991", 56, Color.YELLOW)

    ;

    public final String getFullName() {
        return fullName;
    }

    private final String fullName;

    public final String getShortName() {
        return shortName;
    }

    private final String shortName;

    public final int getId() {
        return id;
    }

    private final int id;

    public final Color getColor() {
        return color;
    }

    private final Color color;

    /**
     * Stores the four values unchanged. Colours given as hex strings have already been parsed by
     * Color.web when each constant is created.
     */
    Team(String fullName, String shortName, int id, Color color) {
        this.fullName = fullName;
        this.shortName = shortName;
        this.id = id;
        this.color = color;
    }

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate key, so two constants sharing
     * an id would make class initialisation fail. Keys are boxed Integers, and because the map is
     * raw, every lookup needs a cast.
     */
    private static final Map byId = Arrays.stream(Team.values()).collect(Collectors.toMap(t -> t.id, t -> t));

    // unknown ids fall back to the multiplayer car
    public static Team fromId(int id) {
        
        // get(id) boxes the int to an Integer that matches the stored keys; the map is not
        // modified after initialisation, so the second lookup returns the same constant.
        if (byId.get(id) == null) {
            return Team.MP_2019;
        } else {
            return (Team) byId.get(id);
        }
    }
    
    /**
     * Uses fromId's fallback, so an unmapped id such as 60 returns MP_2019's ANTIQUEWHITE rather
     * than failing.
     */
    public static Color getColorById(int id){
        return fromId(id).color; 
    }
}
