/*
 * Maps numeric driver ids from parsed packets to enum constants that carry a display name and a
 * three-letter code. A static map built once from values() backs fromId. An id with no entry is
 * logged, printed in debug mode, and then cached as MISSING, so the map grows with each new
 * unknown id. Negative ids mark the two placeholder constants.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum Driver {

	/**
	 * MISSING (-2) is what fromId returns for unknown ids; NOT_SET (-1) is a separate placeholder
	 * returned only for an explicit -1.
	 */
	MISSING("MIS SING", "M_S", -2),
	NOT_SET("NO NAME", "N_N", -1),
	CarlosSainz("Carlos Sainz Jr", "SAI", 0),
	DanielKvyat("Daniel Kvyat", "KVY", 1),
	DanielRicciardo("Daniel Ricciardo","RIC", 2),
	FernandoAlonso("Fernando Alonso", "ALO", 3),
	KimiRaikkonen("Kimi Räikkönen", "RAI", 6),
	LewisHamilton("Lewis Hamilton", "HAM", 7),
	MarcusEricsson("Marcus Ericsson", "ERI", 8),
	MaxVerstappen("Max Verstappen", "VER", 9),
	NicoHulkenburg("Nico Hulkenburg", "HUL", 10),
	KevinMagnussen("Kevin Magnussen", "MAG", 11),
	RomainGrosjean("Romain Grosjean", "GRO", 12),
	SebastianVettel("Sebastian Vettel", "VET", 13),
	SergioPerez("Sergio Perez", "PER", 14),
	ValtteriBottas("Valtteri Bottas", "BOT", 15),
	EstebanOcon("Esteban Ocon", "OCO", 17),
	StoffelVandoorne("Stoffel Vandoorne", "VAN", 18),
	LanceStroll("Lance Stroll", "STR", 19),
	AaronBarnes("Aaron Barnes", "BAR", 20),
	MartinGiles("Martin Giles", "GIL", 21),
	AlexMurray("Alex Murray", "MUR", 22),
	LucasRoth("Lucas Roth", "ROT", 23),
	IgorCorreia("Igor Correia", "COR", 24),
	SophieLevasseur("Sophie Levasseur", "LVR", 25),
	JonasSchiffer("Jonas Schiffer", "SFR", 26),
	AlainForest("Alain Forest", "FOR", 27),
	JayLetourneau("Jay Letourneau", "TOU", 28),
	EstoSaari("Esto Saari", "SAA", 29),
	YasarAtiyeh("Yasar Atiyeh", "ATI", 30),
	CallistoCalabresi("Callisto Calabresi", "CAL", 31),
	NaotaIzum("Naota Izum", "IZU", 32),
	HowardClarke("Howard Clarke", "CRK", 33),
	WilheimKaufmann("Wilheim Kaufmann", "KAU", 34),
	MarieLaursen("Marie Laursen", "LAU", 35),
	FlavioNieves("Flavio Nieves", "NIE", 36),
	PeterBelousov("Peter Belousov", "BEL", 37),
	KlimekMichalski("Klimek Michalski", "MIC", 38),
	SantiagoMoreno("Santiago Moreno", "MNO", 39),
	BenjaminCoppens("Benjamin Coppens", "COP", 40),
	NoahVisser("Noah Visser", "VSR", 41),
	GertWaldmuller("Gert Waldmuller", "WAL", 42),
	JulianQuesada("Julian Quesada", "QUE", 43),
	DanielJones("Daniel Jones", "JON", 44),
	ArtemMarkelov("Artem Markelov", "MAR", 45),
	TadasukeMakino("Tadasuke Makino", "MAK", 46),
	SeanGelael("Sean Gelael", "GEL", 47),
	NyckDeVries("Nyck De Vries", "VRI", 48),
	JackAitken("Jack Aitken", "AIT", 49),
	GeorgeRussell("George Russell", "RUS", 50),
	MaximillianGunther("Maximillian Günther", "GUN", 51),
	NireiFukuzumi("Nirei Fukuzumi", "FUK", 52),
	LucaGhiotto("Luca Ghiotto", "GHI", 53),
	LandoNorris("Lando Norris", "NOR", 54),
	SergioSetteCamara("Sérgio Sette Câmara", "CAM", 55),
	LouisDeletraz("Louis Delétraz", "DEL", 56),
	AntonioFuoco("Antonio Fuoco", "FUO", 57),
	CharlesLeclerc("Charles Leclerc", "LEC", 58),
	PierryGasly("Pierre Gasly", "GAS", 59),
	BrendonHartley("Brendon Hartley", "HAR", 60),
	SergeySirotkin("Sergey Sirotkin", "SIR", 61),
	AlexanderAlbon("Alexander Albon", "ALB", 62),
	NicholasLatifi("Nicholas Latifi","LAT",63),
	DorianBoccolacci("Dorian Boccolacci","BOC",64),
	NikoKari("Niko Kari","KAR",65),
	RobertoMerhi("Roberto Merhi","MER",66),
	ArjunMaini("Arjun Maini","MAI",67),
	AlessioLorandi("Alessio Lorandi","LOR",68),
	RubenMeijer("Ruben Meijer","MEI",69),
	RashidNair("Rashid Nair","NAI",70),
	JackTremblay("Jack Tremblay","TRE",71),
	DevonButler("Devon Butler","BUT",72),
	LucasWeber("Lucas Weber","WEB",73),
	AntonioGiovinazzi("Antoni Giovinazzi", "GIO", 74),
	RobertKubica("Robert Kubica", "KUB", 75),
	AlainProst("Alain Prost", "PRO", 76),
	AyrtonSenna("Ayrton Senna", "SEN", 77),
	NobuharuMatsushita("Nobuharu Matsushita", "MAT", 78),
	NikitaMazepin("Nikita Mazepin", "MAZ", 79),
	GuanyaZhou("Guanya Zhou", "ZHO", 80),
	MickSchumacher("Mick Schumacher", "SCH", 81),
	GallumIlott("Gallum Ilott", "ILO", 82),
	JuanManuelCorrea("Juan Manuel Correa", "COR", 83),
	JordanKing("Jordan King", "KIN", 84),
	MahaveerRaghunathan("Mahaveer Raghunathan", "RAG", 85),
	TatianaCalderon("Tatiana Calderon", "CAL", 86),
	AnthoineHubert("Anthoine Hubert", "HUB", 87),
	GuilianoAlesi("Guiliano Alesi", "ALE", 88),
	RaplhBoshung("Raplh Boshung", "BOS", 89),
	/**
	 * Ids have gaps (4, 5 and 16 are absent, and this entry uses 666), so a constant must be found
	 * through the map, never by using the id as an index into values().
	 */
	Player("Player", "PLR", 666);
	
	private final int driverId;
	private final String fullName;
	private final String shortCode;
	/**
	 * Declared without type arguments, so keys are boxed Integer ids and values come back as
	 * Object.
	 */
	private static final Map driversById;

	static {
		// Collectors.toMap throws IllegalStateException on a repeated key, so every driverId must
		// be unique or class initialisation fails; short codes are not keys and may repeat.
		driversById = Arrays.stream(Driver.values()).collect(Collectors.toMap(e -> e.driverId, e -> e));
	}

	/**
	 * Argument order is name, code, id; the third value of each constant is the lookup key.
	 */
	Driver(String fullName, String shortCode, int driverId) {
		this.driverId = driverId;
		this.fullName = fullName;
		this.shortCode = shortCode;
	}

	public final String getFullName() {
		return fullName;
	}

	public final String getShortCode() {
		return shortCode;
	}

    public final int getId() {
        return driverId;
    }

	/**
	 * Used for packet parsing, must match with {@link Driver#driverId}
	 * @param id driver id
	 * @return Enum value
	 */
	public static Driver fromId(int id) {
		// The int is boxed for the lookup; null here only means the id has no entry, since no
		// stored value is null.
		if (Driver.driversById.get(id) == null) {
    	    Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),
    	                               "2020 Beta, missing F1 2020 driver id ",id);
    	    // Console output depends on Telemetry.isDebugMode(), while the log call above runs
    	    // regardless.
    	    if (Telemetry.isDebugMode()) {
    	        System.out.println(LocalTime.now() + " " + MethodHandles.lookup().lookupClass().getSimpleName()
    	                + ": 2020 Beta, missing F1 2020 driver id " + id);
    	    }
    	    // Caching the miss means a later lookup of the same id finds MISSING and skips this
    	    // branch, so the log call is not repeated for it.
    	    Driver.driversById.put(id, MISSING);
			return MISSING;
		}
		// The cast is needed because the map's values are typed as Object.
		return (Driver) Driver.driversById.get(id);
    }
}
