/*
 * Lists tyre compounds and four wheel positions, each carrying a numeric id, a display name, a
 * four-character short name and a colour. A static block indexes every constant by id and by
 * display name, and fromId and fromName look them up there. When a key is absent, the lookups
 * record it in the map, log it, and hand back a fallback constant.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

import app.race2.RaceColors;
import telemetry8.Telemetry;

public enum TyreCompound {
	MISSING(-1, "MISSING", "MSSN"),
	NOT_SET(0, "", "    "),
	/**
	 * Takes its id from game.TyreCompound.PC2_TYRE and is what both lookups return the first time
	 * a key is missing.
	 */
	UNKNOWN(game.TyreCompound.PC2_TYRE.getId(), "PC2 Tyre", " PC2"),
	SLICK(1,"Slick", "SLCK"),
	SOFT_SLICK(2,"Soft-Slick", "SSLI"),
	SOFT_SLICK2(3,"Soft Slick", "SSLI"),
	SEMI_SLICK(4,"Semi-Slick", "MSLI"),
	HARD_SLICK(5,"Hard Slick", "HSLI"),
	HARD_SLICK2(6,"Hard-Slick", "HSLI"),
	COMP(7,"Comp", "COMP"),
	CLUB(8,"Club", "CLUB"),
	STREET(9,"Street", "STRT"),
	DRY(10, "Dry", " DRY"),
	WET(11, "Wet", " WET"),
	ICE(12, "Ice", " ICE"),
	SUMMER(13, "Summer", "SUMM"),
	WINTER(14, "Winter", "WINT"),
	ALL_WEATHER(15, "All-Weather", "A-WE"),
	ALL_TERRAIN(16, "All-Terrain", "A-TE"),
	TRACK(17, "Track", "TRCK"),
	VINTAGE(18, "Vintage", "VINT"),
	HISTORIC(19, "Historic", "HIST"),
	FIRESTONE_INDY_ALTERNATE(20, "Firestone Indy Alternate", "F-IA"),
	FIRESTONE_INDY_PRIMARY(21, "Firestone Indy Primary", "F-IP"),
	FIRESTONE_INDY_RAIN(22, "Firestone Indy Rain", "F-IR"),
	
	NITTO_NT90W(28, "(Snow) Nitto NT90W", "NT90"),
	NITTO_NT555(29,"(Hard) Nitto NT555", "N555"),
	NITTO_SOFT_NT01(31, "(Soft) Nitto NT01", "SNT1"),
	NITTO_MEDIUM_NT01(32,"(Medium) Nitto NT01", "MNT1"),
	NITTO_HARD_NT01(33, "(Hard) Nitto NT01", "HNT1"),
	NITTO_SOFT_NT05(34, "(Soft) Nitto NT05", "SNT5"),
	NITTO_MEDIUM_NT05(35, "(Medium) Nitto NT05", "MNT5"),
	NITTO_HARD_NT05(36, "(Hard) Nitto NT05", "HNT5"),
	
	NITTO_TRAIL_GRAPPLER(37, "Nitto Trail Grappler", "N-TG"),
	NITTO_TERRA_GRAPPLER(38,"(Dirt) Nitto Terra Grappler", "DIRT"),
	NITTO_TERRA_GRAPPLER_G2(39,"(Dirt) Nitto Terra Grappler G2", "N-G2"),
	PIRELLI_SLICK(40, "Pirelli Slick", "P-SL"),

	PIRELLI_P_ZERO_CORSA_SOFT(41,"(Soft) Pirelli P-Zero Corsa", "PZCS"),
	PIRELLI_P_ZERO_CORSA_MEDIUM(42,"(Medium) Pirelli P-Zero Corsa", "PZCM"),
	PIRELLI_P_ZERO_CORSA_HARD(43,"(Hard) Pirelli P-Zero Corsa", "PZCH"),
	PIRELLI_P_ZERO_TROFEO_SOFT(44,"(Soft) Pirelli P-Zero Trofeo R", "PZTS"),
	PIRELLI_P_ZERO_TROFEO_MEDIUM(45,"(Medium) Pirelli P-Zero Trofeo R", "PZTM"),
	PIRELLI_P_ZERO_TROFEO_HARD(46,"(Hard) Pirelli P-Zero Trofeo R", "PZTH"),
	
	PIRELLI_P_ZERO_SOFT(47,"(Soft) Pirelli P-Zero", "PZ-S"),
	PIRELLI_P_ZERO_MEDIUM(48,"(Medium) Pirelli P-Zero", "PZ-M"),
	PIRELLI_P_ZERO_HARD(49,"(Hard) Pirelli P-Zero", "PZ-H"),
	PIRELLI_CARVING_EDGE(50,"(Snow) Pirelli Winter Carving Edge", "PWCE"),
	PIRELLI_P_ZERO_AMS2(51, "PirelliPZero", "PPZE"),
	PIRELLI_P_ZERO_REAR_AMS2(52, "PirelliPZeroRear", "PPZR"),
	AVON_ZZS(60,"Avon ZZS", "AZZS"),
	OPTDRY(61,"OPTDry", "ODRY"),
	OPTDRY_REAR(62, "OPTDryRear", "ODRR"),
	AVON_ZZR(63,"Avon ZZR", "AZZR"),
	KART_4_SLICK(64, "Kart4Slick", "K4SF"),
	KART_4_SLICK_REAR(65, "Kart4SlickRear", "K4SR"),
	
	FRONT_LEFT(101, "FRONT LEFT", " FL "),
	FRONT_RIGHT(102, "FRONT RIGHT", " FR "),
	REAR_LEFT(103, "REAR LEFT", " RL "),
	REAR_RIGHT(104, "REAR RIGHT", " RR ");
	
	
	
	private final String name;
	private final int id;
	private final String shortName;
	private final Color color;
	/**
	 * Raw maps, so lookups cast each value back to TyreCompound. Every id and every display name
	 * must be distinct, because Collectors.toMap throws IllegalStateException on a duplicate key
	 * and the enum then fails to initialise; "Soft-Slick" and "Soft Slick" are separate keys,
	 * while short names such as SSLI may repeat.
	 */
	private static final Map byId;
	private static final Map byName;
	
	static {
		// Runs after every constant has been constructed, so values() already holds all of them.
		byId = Arrays.stream(TyreCompound
				.values())
				.collect(Collectors.toMap(tyre -> tyre.id, tyre -> tyre));

		byName = Arrays.stream(TyreCompound
			.values())
			.collect(Collectors.toMap(tyre -> tyre.name, tyre -> tyre));
	}
	
	
	private TyreCompound(int id, String name, String shortName) {
		// Each constant takes its colour once, from RaceColors.getContrastColor, during enum
		// initialisation.
		this.color = RaceColors.getContrastColor();
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the id
	 */
	public final int getId() {
		return id;
	}

	public static TyreCompound fromName(String name) {
		// On the first miss the name is mapped to MISSING and logged, and UNKNOWN is returned; a
		// later call with the same name finds MISSING, so it returns MISSING without logging
		// again.
		if (byName.get(name) == null) {
			if (Telemetry.isDebugMode()) {
				System.out.println(LocalTime.now() + " tyre name |" + name + "| is missing.");
			}
			byName.put(name, MISSING);
			Telemetry.logMissingEnumId(
					MethodHandles.lookup().lookupClass().getSimpleName(), " tyre " + name + " not in db", MISSING.id);
			return UNKNOWN;
		} else {
			return (TyreCompound) byName.get(name);
		}
	}

	public static TyreCompound fromId(int id) {
		
		// Follows the same pattern as fromName: an unknown id first returns UNKNOWN and is logged
		// with that id, and every later call with it returns MISSING.
		if (byId.get(id) == null) {
			if (Telemetry.isDebugMode()) System.out.println(LocalTime.now() + " : missing tyre id" + id);
			Telemetry.logMissingEnumId(
					MethodHandles.lookup().lookupClass().getSimpleName(), " Tyre PC2 missing ", id);
			byId.put(id, MISSING);
			return UNKNOWN;
		} else {
			return (TyreCompound) byId.get(id);
		}
	}

	/**
	 * @return the shortName
	 */
	public final String getShortName() {
		return shortName;
	}

	/**
	 * @return the color
	 */
	public final Color getColor() {
		return color;
	}

	
	
	

}
