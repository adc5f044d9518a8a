/*
 * Maps the numeric team ids found in game telemetry to enum constants that carry a display label
 * and a JavaFX color. A static map, built from values() when the enum is initialized, backs
 * fromId, and colorForId also goes through fromId. An unknown id is logged through Telemetry and
 * echoed to standard output in debug mode. It is then stored in that same map against F1_GENERIC,
 * so the map is shared state that grows at run time, and only the first lookup of a given unknown
 * id is logged.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;
import telemetry8.Telemetry;

/** Enumeration of the F1 teams, with their display name and color. */
public enum Team {
    // Extra values outside the range defined by the game
    MISSING("Mi", -3, Color.AQUAMARINE),
    UNKNOWN("Un", -2, Color.AQUAMARINE), 
    NOT_SET("", -1, Color.ANTIQUEWHITE),
    /**
     * Game ids run from 0 to 99 with no gaps. Every id must stay unique across all constants,
     * including the negative extras and 255, because Collectors.toMap in teamsById throws
     * IllegalStateException on a duplicate key and the enum would then fail to initialize.
     * Color.web parses each hex string as red, green, blue and alpha.
     */
    MERCEDES(0, "Mercedes", Color.web("0x00d2beff")), 
    FERRARI(1, "Ferrari", Color.web("0xdc0000ff")), 
    REDBULL(2, "Red Bull", Color.web("0x00327dff")), 
    WILLIAMS(3, "Williams", Color.web("0xffffffff")), 
    FORCEINDIA(4, "Racing Point", Color.web("0xf596c8ff")), 
    RENAULT(5, "Renault", Color.web("0xfff500ff")), 
    TOROROSSO(6, "Alpha Tauri", Color.web("0x0032ffff")), 
    HAAS(7, "Haas", Color.web("0x5a5a5aff")), 
    MCLAREN(8, "McLaren", Color.web("0xff8700ff")), 
    SAUBER(9, "Alfa Romeo", Color.web("0x9b0000ff")), 
    MCLAREN_1988(10, "McLaren 1988", Color.web("0xf0f8ffff")), 
    MCLAREN_1991(11, "McLaren 1991", Color.web("0xa9a9a9ff")), 
    WILLIAMS_1992(12, "Williams 1992", Color.web("0xe0ffffff")), 
    FERRARI_1995(13, "Ferrari 1995", Color.web("0xa52a2aff")), 
    WILLIAMS_1996(14, "Williams 1996", Color.web("0x6495edff")), 
    MCLAREN_1998(15, "McLaren 1998", Color.web("0xdcdcdcff")), 
    FERRARI_2002(16, "Ferrari 2002", Color.web("0xd2691eff")), 
    FERRARI_2004(17, "Ferrari 2004", Color.web("0xff7f50ff")), 
    RENAULT_2006(18, "Renault 2006", Color.web("0xffff00ff")), 
    FERRARI_2007(19, "Ferrari 2007", Color.web("0xdc143cff")), 
    MCLAREN_2008(20, "McLaren 2008", Color.web("0x696969ff")), 
    REDBULL_2010(21, "RedBull 2010", Color.web("0xfaf0e6ff")), 
    FERRARI_1976(22, "Ferrari 1976", Color.web("0x8b0000ff")), 
    ART_2018(23, "ART18", Color.web("0xcb2e39ff")), 
    CAMPOS_2018(24, "Campos18", Color.web("0xffffdeff")), 
    CARLIN_2018(25, "Carlin18", Color.web("0x24a3a6ff")), 
    CHAROUZ(26, "Charouz18", Color.web("0xff8723ff")), 
    DAMS(27, "DAMS18", Color.web("0xb7ffffff")), 
    RUSSIAN_TIME(28, "RusTime18", Color.web("0x3b82f4ff")), 
    MP_MOTORSPORT(29, "MP Motorsport18", Color.web("0xffe951ff")), 
    PERTAMINA(30, "Pertamina18", Color.web("0xfdc69cff")), 
    MCLAREN_1990(31, "McLaren 1990", Color.web("0xb0c4deff")), 
    TRIDENT(32, "Trident18", Color.web("0x57c1ffff")), 
    BWT_ARDEN(33, "BWT Arden18", Color.web("0xffffffff")), 
    MCLAREN_1976(34, "McLaren 1976", Color.web("0xd3d3d3ff")), 
    LOTUS_1972(35, "Lotus 1972", Color.web("0xdaa520ff")), 
    FERRARI_1979(36, "Ferrari 1979", Color.web("0xe9967aff")), 
    MCLAREN_1982(37, "McLaren 1982", Color.web("0xdcdcdcff")), 
    WILLIAMS_2003(38, "Williams 2003", Color.web("0x87cefaff")), 
    BRAWN_2009(39, "BrawnGP 2009", Color.web("0x32cd32ff")), 
    LOTUS_1978(40, "Lotus 79", Color.web("0xffd700ff")), 
    F1_GENERIC(41, "Generic F1", Color.web("0xfaebd7ff")), 
    ART_GP_2019(42, "ART19", Color.web("0xcb2e39ff")), 
    CAMPOS_2019(43, "Campos19", Color.web("0xffffdeff")), 
    CARLIN_2019(44, "Carlin19", Color.web("0x24a3a6ff")), 
    SAUBER_JUNIOR_CHAROUZ_2019(45, "SauberJunior19", Color.web("0xff8723ff")), 
    DAMS_2019(46, "Dams19", Color.web("0xb7ffffff")), 
    UNI_VIRTUOSI_2019(47, "UniVir9", Color.web("0x3b82f4ff")),
    MP_MOTORSPORT_2019(48, "MPMotorSport19", Color.web("0xffe951ff")), 
    PREMA_2019(49, "Prema19", Color.web("0xfdc69cff")), 
    TRIDENT_2019(50, "Trident19", Color.web("0x57c1ffff")), 
    ARDEN_2019(51, "Arden19", Color.web("0xffffffff")), 
    MP2_2019(52, "MP 2019U", Color.web("0xffe4c4ff")),
    BENETTON_B194(53, "Benetton 1994", Color.web("0x9acd32ff")),  
    BENETTON_B195(54, "Benetton 1995",  Color.web("0x7cfc00ff")),
    FERRARI_F1_2000(55, "Ferrari 2000", Color.web("0x8b0000ff")),
    JORDAN_191(56, "Jordan 1991", Color.web("0xffff00ff")),
    /**
     * Ids without a named car get a generic "Team N" label and share one color. They still resolve
     * through fromId directly instead of falling back to F1_GENERIC.
     */
    TEAM_57(57, "Team 57", Color.web("0xa52a2aff")),
    TEAM_58(58, "Team 58", Color.web("0xa52a2aff")), 
    TEAM_59(59, "Team 59", Color.web("0xa52a2aff")), 
    TEAM_60(60, "Team 60", Color.web("0xa52a2aff")), 
    TEAM_61(61, "Team 61", Color.web("0xa52a2aff")), 
    TEAM_62(62, "Team 62", Color.web("0xa52a2aff")), 
    FERRARI_1990(63, "Ferrari 1990", Color.web("0xb22222ff")), 
    MCLAREN_2010(64, "McLaren 2010", Color.web("0xc0c0c0ff")), 
    FERRARI_2010(65, "Ferrari 2010", Color.web("0xff0000ff")), 
    TEAM_66(66, "Team 66", Color.web("0xa52a2aff")), 
    TEAM_67(67, "Team 67", Color.web("0xa52a2aff")), 
    TEAM_68(68, "Team 68", Color.web("0xa52a2aff")), 
    TEAM_69(69, "Team 69", Color.web("0xa52a2aff")), 
    TEAM_70(70, "Team 70", Color.web("0xa52a2aff")), 
    TEAM_71(71, "Team 71", Color.web("0xa52a2aff")), 
    TEAM_72(72, "Team 72", Color.web("0xa52a2aff")), 
    TEAM_73(73, "Team 73", Color.web("0xa52a2aff")), 
    TEAM_74(74, "Team 74", Color.web("0xa52a2aff")), 
    TEAM_75(75, "Team 75", Color.web("0xa52a2aff")), 
    TEAM_76(76, "Team 76", Color.web("0xa52a2aff")), 
    TEAM_77(77, "Team 77", Color.web("0xa52a2aff")),
    TEAM_78(78, "Team 78", Color.web("0xa52a2aff")),
    TEAM_79(79, "Team 79", Color.web("0xa52a2aff")),
    TEAM_80(80, "Team 80", Color.web("0xa52a2aff")),
    /**
     * These entries reuse the labels and colors of ids 53 to 56 under ids 81 to 84, so getName and
     * getColor cannot tell 56 from 81; only getId and the constant differ.
     */
    JORDAN_191_2(81, "Jordan 1991", Color.web("0xffff00ff")), 
    BENETTON_B194_2(82, "Benetton 1994", Color.web("0x9acd32ff")), 
    BENETTON_B195_2(83, "Benetton 1995",  Color.web("0x7cfc00ff")),
    FERRARI_F1_2000_2(84, "Ferrari 2000", Color.web("0x8b0000ff")),
    TEAM_85(85, "Team 85", Color.web("0xa52a2aff")), 
    TEAM_86(86, "Team 86", Color.web("0xa52a2aff")), 
    TEAM_87(87, "Team 87", Color.web("0xa52a2aff")), 
    TEAM_88(88, "Team 88", Color.web("0xa52a2aff")), 
    TEAM_89(89, "Team 89", Color.web("0xa52a2aff")), 
    TEAM_90(90, "Team 90", Color.web("0xa52a2aff")), 
    TEAM_91(91, "Team 91", Color.web("0xa52a2aff")), 
    TEAM_92(92, "Team 92", Color.web("0xa52a2aff")), 
    TEAM_93(93, "Team 93", Color.web("0xa52a2aff")), 
    TEAM_94(94, "Team 94", Color.web("0xa52a2aff")), 
    TEAM_95(95, "Team 95", Color.web("0xa52a2aff")), 
    TEAM_96(96, "Team 96", Color.web("0xa52a2aff")), 
    TEAM_97(97, "Team 97", Color.web("0xa52a2aff")), 
    TEAM_98(98, "Team 98", Color.web("0xa52a2aff")), 
    TEAM_99(99, "Team 99", Color.web("0xa52a2aff")), 
    /**
     * MY_TEAM sits at 255, outside the game range, and uses the label-first constructor like the
     * extras.
     */
    MY_TEAM("MyTeam", 255, Color.GOLD);
    private final String label;
    private final int id;
    private final Color color;
    /**
     * Both constructors store the same three fields and differ only in argument order. The
     * label-first one serves MISSING, UNKNOWN, NOT_SET and MY_TEAM, and the id-first one serves
     * every game team.
     */
    Team(final String label, final int id, Color color) {
        this.id = id;
        this.label = label;
        this.color = color;
    }
    Team(final int id, final String label, Color color) {
        this.id = id;
        this.label = label;
        this.color = color;
    }
    public final int getId() {
        return id;
    }
    /**
     * getName and getLabel return the same label field.
     */
    public final String getName() {
        return label;
    }
    public final Color getColor() {
        return color;
    }    
    /**
     * Resolves through fromId, so an unknown id yields the F1_GENERIC color and triggers the same
     * logging and caching instead of throwing or returning null.
     */
    public static Color colorForId(int id) {
        return Team.fromId(id).color;
    }
    /**
     * Keyed by id and filled once from values() during enum initialization. fromId later adds
     * entries for unknown ids.
     */
    private static final Map<Integer, Team> teamsById = Arrays.stream(Team.values())
            .collect(Collectors.toMap(team -> team.id, team -> team));
    /** Returns the team given its ID. */
    public static Team fromId(int id) {
        // Null here means neither a constant nor an earlier fallback has registered the id, for
        // example fromId(120) on its first call.
        if (teamsById.get(id) == null) {
            // The simple class name obtained through MethodHandles.lookup() is "Team". It is
            // passed to the shared logger together with the message and the raw id.
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),
                "Missing 2020 team id ", id);
            if (Telemetry.isDebugMode())
                System.out.println(LocalTime.now() + " " + MethodHandles.lookup().lookupClass().getSimpleName()
                + ": Missing 2020 team id " + id);
            // Caching the fallback means a second fromId(120) finds F1_GENERIC in the map and
            // returns it without logging. After that, teamsById no longer reflects the enum
            // constants alone.
            teamsById.put(id, F1_GENERIC);
            return F1_GENERIC;
        } else
            return teamsById.get(id);
    }
    public final String getLabel() {
        return label;
    }    
}
