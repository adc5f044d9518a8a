/*
 * Maps numeric car ids to fixed model records, each holding a class (GT3 or GT4), an internal
 * name, a display name, a short label and a skin set. A static map keyed by id is built from all
 * constants when the enum initialises, and fromId is the only lookup into it. Unknown ids are
 * logged through Telemetry and then recorded in that same map. So the map grows as unseen ids
 * arrive, and each such id is logged just once.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

/**
 * Constants are not declared in id order, and ordinal does not equal id: porsche_991_gt3_r has id
 * 0 but ordinal 23. So ordinal() and values() indices must not stand in for getId().
 */
public enum CarModel {
	/**
	 * The two negative ids are sentinels, not cars. fromId hands back acc_unknown (-1) on the
	 * first miss for an id and acc_missing (-2) on every later one. Asking for -1 or -2 directly
	 * returns them without logging.
	 */
	acc_missing              (-2, CarClass.GT3, "acc missing"                 , "ACC MISSING"             , "MISSING"      , CarSkinSet.ACC_Standard ),
	acc_unknown              (-1, CarClass.GT3, "acc_car"                     , "ACC Car"                 , "Unknown"      , CarSkinSet.ACC_Standard ),
	/**
	 * Ids 0 through 24 each appear once among the GT3 rows. Any repeated id anywhere in the list
	 * makes Collectors.toMap throw IllegalStateException while byId is built, which fails enum
	 * initialisation.
	 */
	amr_v12_vantage_gt3      (12, CarClass.GT3, "amr_v12_vantage_gt3"         , "Aston Martin V12 Vantage GT3"  , "AMR V12 2013" , CarSkinSet.ACC_Standard ),
	amr_v8_vantage_gt3       (20, CarClass.GT3, "amr_v8_vantage_gt3"          , "Aston Martin V8 Vantage GT3"   , "AMR V8 2019" , CarSkinSet.ACC_Standard, (byte)0 ),
	audi_r8_lms              ( 3, CarClass.GT3, "audi_r8_lms"                 , "Audi R8 LMS"             , "Audi R8 LMS" , CarSkinSet.ACC_Standard, (byte)0 ),   
	audi_r8_lms_evo          (19, CarClass.GT3, "audi_r8_lms_evo"             , "Audi R8 LMS Evo"         , "Audi R8 EVO" , CarSkinSet.ACC_Standard, (byte)0 ), 
	bentley_continental_gt3_2016(11, CarClass.GT3, "bentley_continental_gt3_2016",  "Bentley Continental GT3 2015", "BNTLEY 2015", CarSkinSet.ACC_Standard, (byte)0 ),
	bentley_continental_gt3_2018( 8, CarClass.GT3, "bentley_continental_gt3_2018",  "Bentley Continental GT3 2018", "BNTLEY 2018", CarSkinSet.ACC_Standard, (byte)0 ),
	bmw_m6_gt3               ( 7, CarClass.GT3, "bmw_m6_gt3"                  , "BMW M6 GT3"              , "BMW M6 GT3 " , CarSkinSet.ACC_BMW     , (byte)0 ),
	ferrari_488_gt3          ( 2, CarClass.GT3, "ferrari_488_gt3"             , "Ferrari 488 GT3"         , "Ferrari F488", CarSkinSet.FERRARI     , (byte)0 ),
	honda_nsx_gt3            (17, CarClass.GT3, "honda_nsx_gt3"               , "Honda NSX GT3"           , "NSX 2017"    , CarSkinSet.HONDA       , (byte)0 ),
	honda_nsx_gt3_evo        (21, CarClass.GT3, "honda_nsx_gt3_evo"           , "Honda NSX GT3 Evo"       , "NSX 2019"    , CarSkinSet.HONDA       , (byte)0 ), 
	jaguar_g3                (14, CarClass.GT3, "jaguar_g3"                   , "Emil Frey Jaguar GT3"  , "Jaguar GT3 "  , CarSkinSet.JAGUAR      , (byte)0 ),
	lamborghini_gallardo_rex (13, CarClass.GT3, "lamborghini_gallardo_rex"    , "Reiter Engineering R-EX GT3", "Reiter R-EX ", CarSkinSet.GALLARDO     , (byte)0 ), 
	lamborghini_huracan_gt3  ( 4, CarClass.GT3, "lamborghini_huracan_gt3"     , "Lamborghini Huracan GT3" , "Huracan GT3" , CarSkinSet.ACC_Standard, (byte)0 ), 
	lamborghini_huracan_st   (18, CarClass.GT3, "lamborghini_huracan_st"      , "Lamborghini Huracan ST"   , "Huracan ST" , CarSkinSet.ACC_Standard, (byte)0 ), 
	lamborghini_huracan_gt3_evo(16, CarClass.GT3, "lamborghini_huracan_gt3_evo"      , "Lamborghini Huracan GT3 EVO ", "Huracan 2019" , CarSkinSet.ACC_Standard, (byte)0 ), 
	lexus_rc_f_gt3           (15, CarClass.GT3, "lexus_rc_f_gt3"              , "Lexus RC F GT3"          , "Lexus 2016" , CarSkinSet.LEXUS       , (byte)0 ), 
	mclaren_650s_gt3         ( 5, CarClass.GT3, "mclaren_650s_gt3"            , "McLaren 650S GT3"        , "McLaren 650" , CarSkinSet.MC_650      , (byte)0 ), 
	/**
	 * This row and mclaren_720s_gt3 below share the internal name "mclaren_720s_gt3" but carry ids
	 * 24 and 22. Internal names are therefore not unique, and only carId tells the two apart.
	 */
	mclaren_720s_gt3_shadow  (24, CarClass.GT3, "mclaren_720s_gt3"            , "McLaren 720S GT3"        , "McLaren_720S"         , CarSkinSet.MC_720      , (byte)0 ),
	mercedes_amg_gt3         ( 1, CarClass.GT3, "mercedes_amg_gt3"            , "Mercedes-AMG GT3"        , "AMG 2015"    , CarSkinSet.MERCEDES    , (byte)0 ),
	nissan_gt_r_gt3_2017     (10, CarClass.GT3, "nissan_gt_r_gt3_2017"        , "Nissan GT-R Nismo GT3 2015", "Nismo 2015"  , CarSkinSet.NISSAN      , (byte)0 ),
	nissan_gt_r_gt3_2018     ( 6, CarClass.GT3, "nissan_gt_r_gt3_2018"        , "Nissan GT-R Nismo GT3 2018", "Nismo 2018"  , CarSkinSet.NISSAN      , (byte)0 ),
	porsche_991_gt3_r        ( 0, CarClass.GT3, "porsche_991_gt3_r"           , "Porsche 991 GT3 R "      , "Porshe 991 "   , CarSkinSet.PORSCHE     , (byte)0 ),
	porsche_991ii_gt3_cup    ( 9, CarClass.GT3, "porsche_991ii_gt3_cup"       , "Porsche 991 II GT3 Cup"  , "Porsche 991C" , CarSkinSet.PORSCHE     , (byte)0 ),
	porsche_991ii_gt3_r      (23, CarClass.GT3, "porsche_991ii_gt3_r"         , "Porsche 991 II GT3 R 2019"  , "Porsche 991R" , CarSkinSet.PORSCHE     , (byte)0 ),
	mclaren_720s_gt3         (22, CarClass.GT3, "mclaren_720s_gt3"            , "McLaren 720S GT3 2019"        , "McLaren 720S", CarSkinSet.MC_720),
	                             
	/**
	 * Ids 25 to 49 hold generic GT4 rows whose names are all built from the id alone. Each id in
	 * that range therefore resolves to a real constant instead of falling into the unknown path of
	 * fromId.
	 */
	acc_gt4_25           (  25, CarClass.GT4, "acc_gt4_25"          , "ACC GT4 25"            , "ACC GT4 25"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_26           (  26, CarClass.GT4, "acc_gt4_26"          , "ACC GT4 26"            , "ACC GT4 26"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_27           (  27, CarClass.GT4, "acc_gt4_27"          , "ACC GT4 27"            , "ACC GT4 27"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_28           (  28, CarClass.GT4, "acc_gt4_28"          , "ACC GT4 28"            , "ACC GT4 28"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_29           (  29, CarClass.GT4, "acc_gt4_29"          , "ACC GT4 29"            , "ACC GT4 29"         , CarSkinSet.ACC_Standard, (byte)0 ),
	
	acc_gt4_30           (  30, CarClass.GT4, "acc_gt4_30"          , "ACC GT4 30"            , "ACC GT4 30"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_31           (  31, CarClass.GT4, "acc_gt4_31"          , "ACC GT4 31"            , "ACC GT4 31"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_32           (  32, CarClass.GT4, "acc_gt4_32"          , "ACC GT4 32"            , "ACC GT4 32"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_33           (  33, CarClass.GT4, "acc_gt4_33"          , "ACC GT4 33"            , "ACC GT4 33"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_34           (  34, CarClass.GT4, "acc_gt4_34"          , "ACC GT4 34"            , "ACC GT4 34"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_35           (  35, CarClass.GT4, "acc_gt4_35"          , "ACC GT4 35"            , "ACC GT4 35"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_36           (  36, CarClass.GT4, "acc_gt4_36"          , "ACC GT4 36"            , "ACC GT4 36"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_37           (  37, CarClass.GT4, "acc_gt4_37"          , "ACC GT4 37"            , "ACC GT4 37"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_38           (  38, CarClass.GT4, "acc_gt4_38"          , "ACC GT4 38"            , "ACC GT4 38"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_39           (  39, CarClass.GT4, "acc_gt4_39"          , "ACC GT4 39"            , "ACC GT4 39"         , CarSkinSet.ACC_Standard, (byte)0 ),
	
	acc_gt4_40           (  40, CarClass.GT4, "acc_gt4_40"          , "ACC GT4 40"            , "ACC GT4 40"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_41           (  41, CarClass.GT4, "acc_gt4_41"          , "ACC GT4 41"            , "ACC GT4 41"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_42           (  42, CarClass.GT4, "acc_gt4_42"          , "ACC GT4 42"            , "ACC GT4 42"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_43           (  43, CarClass.GT4, "acc_gt4_43"          , "ACC GT4 43"            , "ACC GT4 43"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_44           (  44, CarClass.GT4, "acc_gt4_44"          , "ACC GT4 44"            , "ACC GT4 44"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_45           (  45, CarClass.GT4, "acc_gt4_45"          , "ACC GT4 45"            , "ACC GT4 45"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_46           (  46, CarClass.GT4, "acc_gt4_46"          , "ACC GT4 46"            , "ACC GT4 46"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_47           (  47, CarClass.GT4, "acc_gt4_47"          , "ACC GT4 47"            , "ACC GT4 47"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_48           (  48, CarClass.GT4, "acc_gt4_48"          , "ACC GT4 48"            , "ACC GT4 48"         , CarSkinSet.ACC_Standard, (byte)0 ),
	acc_gt4_49           (  49, CarClass.GT4, "acc_gt4_49"          , "ACC GT4 49"            , "ACC GT4 49"         , CarSkinSet.ACC_Standard, (byte)0 ),
	
	/**
	 * From id 50 the GT4 rows name actual models and switch to the ACC_Standard_GT4 skin set.
	 * mercedes_amg_gt4 is the exception: it shares MERCEDES with the GT3 Mercedes.
	 */
	alpine_a110_gt4          (50, CarClass.GT4, "alpine_a110_gt4"             , "Alpine A110 GT4"         , "Alpine GT4"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	amr_v8_vantage_gt4       (51, CarClass.GT4, "amr_v8_vantage_gt4"          , "AMR V8 Vantage GT4"      , "AMR GT4"         , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	audi_r8_gt4              (52, CarClass.GT4, "audi_r8_gt4"                 , "Audi R8 LMS GT4"         , "Audi R8 GT4"     , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	bmw_m4_gt4               (53, CarClass.GT4, "bmw_m4_gt4"                  , "BMW M4 GT4"              , "BMW M4 GT4"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	/**
	 * Id 54 and ids 62 to 65 are generic fillers between and after the named GT4 models. They
	 * follow the 25–49 pattern but use the GT4 skin set.
	 */
	acc_gt4_54               ( 54, CarClass.GT4, "acc_gt4_54"          , "ACC GT4 54"             , "ACC GT4 54"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	chevrolet_camaro_gt4r    (55, CarClass.GT4, "chevrolet_camaro_gt4r"       , "Chevrolet Camaro GT4.R"  , "Camaro GT4.R"    , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	ginetta_g55_gt4          (56, CarClass.GT4, "ginetta_g55_gt4"             , "Ginetta G55 GT4"         , "G55 GT4"         , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	ktm_xbow_gt4             (57, CarClass.GT4, "ktm_gbow_gt4"                , "KTM X-Bow GT4"           , "KTM X-Bow"       , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	maserati_mc_gt4          (58, CarClass.GT4, "maserati_mc_gt4"             , "Maserati GranTurismo MC GT4", "Maserati"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	mclaren_570s_gt4         (59, CarClass.GT4, "mclaren_570s_gt4"            , "McLaren 570S GT4"        , "McLaren 570"     , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	mercedes_amg_gt4         (60, CarClass.GT4, "mercedes_amg_gt4"            , "Mercedes-AMG GT4"        , "AMG GT4"         , CarSkinSet.MERCEDES        , (byte)0 ), 
	porsche_718_cayman_gt4_mr(61, CarClass.GT4, "porsche_718_cayman_gt4_mr"   , "Porsche 718 Cayman GT4 Clubsport"  , "Porsche 718"         , CarSkinSet.ACC_Standard_GT4, (byte)0 ), 
	acc_gt4_62               ( 62, CarClass.GT4, "acc_gt4_62"          , "ACC GT4 62"             , "ACC GT4 62"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	acc_gt4_63               ( 63, CarClass.GT4, "acc_gt4_63"          , "ACC GT4 63"             , "ACC GT4 63"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	acc_gt4_64               ( 64, CarClass.GT4, "acc_gt4_64"          , "ACC GT4 64"             , "ACC GT4 64"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),
	acc_gt4_65               ( 65, CarClass.GT4, "acc_gt4_65"          , "ACC GT4 65"             , "ACC GT4 65"      , CarSkinSet.ACC_Standard_GT4, (byte)0 ),

	/**
	 * The semicolon ends the constant list; the trailing comma before it is legal in an enum.
	 */
	;

	/**
	 * Key used by byId and fromId, kept separate from the constant's ordinal().
	 */
	private final int      carId;
	private final CarClass carClass;
	private final String   internalName;
	private final String   displayName;
	/**
	 * Short label for narrow displays. Several carry trailing spaces (for example "BMW M6 GT3 "),
	 * so callers should not assume trimmed text or equal lengths.
	 */
	private final String   shortName;
	/**
	 * Skin grouping for the model. Many models share one set, such as both Nissan rows on NISSAN
	 * and the three Porsche GT3 rows on PORSCHE.
	 */
	private final CarSkinSet skinSet;
	
	/**
	 * Built once during static initialisation, after all constants exist, and holds every declared
	 * id. fromId later adds entries for ids it has not seen.
	 */
	private static final Map<Integer, CarModel> byId = Arrays.stream(values()).collect(Collectors.toMap(model -> model.carId, model -> model));

	/**
	 * Used by rows that pass no trailing byte; every final field is set exactly once here.
	 */
	CarModel(int carId, CarClass carClass, String internalName, String displayName, String shortName, CarSkinSet skins) {
		this.carId    		= carId;
		this.carClass 		= carClass;
		this.internalName   = internalName;
		this.displayName    = displayName;
		this.shortName      = shortName;
		this.skinSet		= skins;
	}
	
	/** Constructor: the extra byte parameter is not used. */
	CarModel(int carId, CarClass carClass, String internalName, String displayName, String shortName, CarSkinSet skins, byte filler) {
		// Assigns the same six fields as the other constructor, so a row's state does not depend
		// on which form it uses.
		this.carId    		= carId;
		this.carClass 		= carClass;
		this.internalName   = internalName;
		this.displayName    = displayName;
		this.shortName      = shortName;
		this.skinSet		= skins;
	}
	
	/**
	 * getId returns the id passed to the constructor. For an unknown lookup that is -1 or -2, not
	 * the id the caller asked for.
	 */
	public final int      getId()       { return carId;       }
	public final CarClass getCarClass() { return carClass;    }
	public final String   getInternalName() { return internalName; }
	public final String   getDisplayName() { return displayName; }
	public final String   getShortName()   { return shortName;   }

	/**
	 * Resolves an id through byId in constant time. Example: fromId(19) returns audi_r8_lms_evo
	 * with no logging.
	 */
	public static CarModel fromId(int id) {
		CarModel result = byId.get(id);
		if (result == null) {
			// The lookup class here is CarModel, so the log names this enum along with the missing
			// id. Because the id is stored right after, the log fires once per unseen id.
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", id);
			// later lookups of this id yield acc_missing, this first one acc_unknown
			byId.put(id, acc_missing);
			// Trace: fromId(70) logs, stores 70→acc_missing and returns acc_unknown. A second
			// fromId(70) finds acc_missing in byId and returns it without logging.
			return acc_unknown;
		}
		return result;
	}

}
