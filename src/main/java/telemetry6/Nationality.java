/*
 * Translates numeric nationality codes into constants that each carry a three-character country
 * label. When the class initializes, the constant list is streamed once into valueLookup, keyed by
 * code. fromCode answers from that map. On a miss, fromCode reports the code through
 * Telemetry.logMissingEnumId and stores NOT_SET under that code, so the map is shared static state
 * that fromCode both reads and extends. ZERO_NATIONALTY and MISSING_MP hold code 0 and the
 * all-ones 32-bit code. Every country code lies strictly between them, so each fits in an unsigned
 * 32-bit field.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

/**
 * Each constant pairs the numeric code that fromCode looks up with a three-character country
 * label. Every label is exactly three characters, including NOT_SET's three spaces, so new labels
 * should keep that width.
 */
public enum Nationality
{
	/**
	 * fromCode returns this for any code not in the table. The int -1 is widened to a long, so it
	 * does not collide with MISSING_MP's 0xFFFFFFFFL (4294967295), even though both are all ones
	 * in 32 bits.
	 */
	NOT_SET(-1, "   "),
	/**
	 * fromCode(0L) returns this constant without logging, because code 0 is in the initial table.
	 */
	ZERO_NATIONALTY(0, "000"),
	/**
	 * The L suffix matters here. Written as 0xFFFFFFFF, the literal is the int -1, which would
	 * give this constant and NOT_SET the same key and make Collectors.toMap throw
	 * IllegalStateException while the enum initializes. The bracketed numbers on the country lines
	 * count from 0 at Albania. These three special constants take ordinals 0 to 2, so each
	 * bracketed number equals that constant's ordinal() minus 3.
	 */
	MISSING_MP(0xFFFFFFFFL, "N_B"),

	/*  0*/ Albania(3541969574L, "ALB"),
	/*  1*/ Algeria(423689839L, "DZA"),
	/*  2*/ Andorra(3348262089L, "AND"),
	/*  3*/ Angola(2786472441L, "AGO"),
	/*  4*/ Antigua_Deps(541637061L, "ATG"),
	/*  5*/ Argentina(1048434266L, "ARG"),
	/*  6*/ Armenia(209522979L, "ARM"),
	/*  7*/ Australia(3603110075L, "AUS"),
	/*  8*/ Austria(1092764817L, "AUT"),
	/*  9*/ Azerbaijan(3728521899L, "AZE"),
	/*  10*/ Bahamas(492274571L, "BHS"),
	/*  11*/ Bahrain(161604861L, "BHR"),
	/*  12*/ Bangladesh(2716540038L, "BGD"),
	/*  13*/ Barbados(3215009649L, "BRB"),
	/*  14*/ Belarus(2113787902L, "BLR"),
	/*  15*/ Belgium(2031956853L, "BEL"),
	/*  16*/ Belize(230878689L, "BLZ"),
	/*  17*/ Benin(736246323L, "BEN"),
	/*  18*/ Bhutan(1543086597L, "BTN"),
	/*  19*/ Bolivia(2330668439L, "BOL"),
	/*  20*/ BosniaHerzegovina(807758236L, "BIH"),
	/*  21*/ Botswana(3658306084L, "BWA"),
	/*  22*/ Brazil(933178424L, "BRA"),
	/*  23*/ Brunei(947827861L, "BRN"),
	/*  24*/ Bulgaria(1232275962L, "BGR"),
	/*  25*/ Burkina(3440272415L, "BFA"),
	/*  26*/ Burundi(3959682264L, "BDI"),
	/*  27*/ Cambodia(53098309L, "KHM"),
	/*  28*/ Cameroon(3192948457L, "CMR"),
	/*  29*/ Canada(4017120722L, "CAN"),
	/*  30*/ CapeVerde(1775433915L, "CPV"),
	/*  31*/ CentralAfricanRep(2046648182L, "CAF"),
	/*  32*/ Chad(391020673L, "TCD"),
	/*  33*/ Chile(2858248225L, "CHL"),
	/*  34*/ China(3001579446L, "CHN"),
	/*  35*/ Colombia(4280098137L, "COL"),
	/*  36*/ Comoros(741462397L, "COM"),
	/*  37*/ Congo(3866403346L, "COG"),
	/*  38*/ Congo_DemocraticRep(177342161L, "COD"),
	/*  39*/ CostaRica(831848720L, "CRI"),
	/*  40*/ Croatia(3345988718L, "HRV"),
	/*  41*/ Cuba(299745849L, "CUB"),
	/*  42*/ Cyprus(2917972218L, "CYP"),
	/*  43*/ CzechRepublic(2012269211L, "CZE"),
	/*  44*/ Denmark(248899932L, "DNK"),
	/*  45*/ Djibouti(287952743L, "DJI"),
	/*  46*/ Dominica(105094378L, "DMA"),
	/*  47*/ DominicanRepublic(139476495L, "DOM"),
	/*  48*/ EastTimor(1218047749L, "EAT"),
	/*  49*/ Ecuador(3236154164L, "ECU"),
	/*  50*/ Egypt(3161920416L, "EGY"),
	/*  51*/ ElSalvador(1396282100L, "SLV"),
	/*  52*/ EquatorialGuinea(210475319L, "GNQ"),
	/*  53*/ Eritrea(2346079107L, "ERI"),
	/*  54*/ Estonia(690151854L, "EST"),
	/*  55*/ Ethiopia(1607750929L, "ETH"),
	/*  56*/ Fiji(132487377L, "FJI"),
	/*  57*/ Finland(979408547L, "FIN"),
	/*  58*/ France(4292992555L, "FRA"),
	/*  59*/ Gabon(2485739431L, "GAB"),
	/*  60*/ Gambia(3227761707L, "GMB"),
	/*  61*/ Georgia(3709769954L, "GEO"),
	/*  62*/ Germany(3934440098L, "DEU"),
	/*  63*/ Ghana(2797423031L, "GHA"),
	/*  64*/ Greece(3222417004L, "GRC"),
	/*  65*/ Grenada(76022338L, "GRD"),
	/*  66*/ Guatemala(1455943258L, "GTM"),
	/*  67*/ Guinea(1664883560L, "GIN"),
	/*  68*/ Guinea_Bissau(2499976413L, "GNB"),
	/*  69*/ Guyana(3367363097L, "GUY"),
	/*  70*/ Haiti(3177604910L, "HTI"),
	/*  71*/ Honduras(2053303132L, "HND"),
	/*  72*/ HongKong(2722903741L, "HKG"),
	/*  73*/ Hungary(2853374193L, "HUN"),
	/*  74*/ Iceland(590731242L, "ISL"),
	/*  75*/ India(770156053L, "IND"),
	/*  76*/ Indonesia(1808026356L, "IDN"),
	/*  77*/ Iran(2750822362L, "IRN"),
	/*  78*/ Iraq(2147370491L, "IRQ"),
	/*  79*/ Israel(184915198L, "ISR"),
	/*  80*/ Italy(753680743L, "ITA"),
	/*  81*/ IvoryCoast(39656382L, "IVO"),
	/*  82*/ Jamaica(2775501937L, "JAM"),
	/*  83*/ Japan(2346815196L, "JPN"),
	/*  84*/ Jordan(522928449L, "JOR"),
	/*  85*/ Kazakhstan(1131445376L, "KAZ"),
	/*  86*/ Kenya(336535634L, "KEN"),
	/*  87*/ Kiribati(1270786776L, "KIR"),
	/*  88*/ Kosovo(2197047881L, "KOS"),
	/*  89*/ Kuwait(2624663520L, "KWT"),
	/*  90*/ Kyrgyzstan(304585820L, "KGZ"),
	/*  91*/ Laos(2333177202L, "LAO"),
	/*  92*/ Latvia(258320890L, "LVA"),
	/*  93*/ Lebanon(3784315612L, "LBN"),
	/*  94*/ Lesotho(982509914L, "LSO"),
	/*  95*/ Liberia(3711078890L, "LBR"),
	/*  96*/ Libya(2043505043L, "LBY"),
	/*  97*/ Liechtenstein(2513016928L, "LIE"),
	/*  98*/ Lithuania(3259459973L, "LTU"),
	/*  99*/ Luxembourg(1404953171L, "LUX"),
	/* 100*/ Macedonia(677581763L, "MKD"),
	/* 101*/ Madagascar(593080711L, "MDG"),
	/* 102*/ Malawi(3781526098L, "MWI"),
	/* 103*/ Malaysia(977063602L, "MYS"),
	/* 104*/ Maldives(4254993625L, "MDV"),
	/* 105*/ Mali(3025946024L, "MLI"),
	/* 106*/ Malta(2654829672L, "MLT"),
	/* 107*/ MarshallIslands(2204920653L, "MHL"),
	/* 108*/ Mauritania(2244126139L, "MRT"),
	/* 109*/ Mauritius(4002223123L, "MUS"),
	/* 110*/ Mexico(354037845L, "MEX"),
	/* 111*/ Micronesia(1184097317L, "FSM"),
	/* 112*/ Moldova(1907165309L, "MDA"),
	/* 113*/ Monaco(2843015852L, "MCO"),
	/* 114*/ Mongolia(1000803830L, "MNG"),
	/* 115*/ Montenegro(2937736244L, "MNE"),
	/* 116*/ Morocco(3285369857L, "MAR"),
	/* 117*/ Mozambique(2233902883L, "MOZ"),
	/* 118*/ Myanmar(2683828371L, "MMR"),
	/* 119*/ Namibia(50789397L, "NAM"),
	/* 120*/ Nauru(1447958436L, "NRU"),
	/* 121*/ Nepal(2014664974L, "NPL"),
	/* 122*/ Netherlands(1789542078L, "NLD"),
	/* 123*/ NewZealand(2157405603L, "NZL"),
	/* 124*/ Nicaragua(503234496L, "NIC"),
	/* 125*/ Niger(2105063067L, "NER"),
	/* 126*/ Nigeria(70535177L, "NGA"),
	/* 127*/ NorthKorea(666535436L, "PRK"),
	/* 128*/ Norway(3130190211L, "NOR"),
	/* 129*/ Oman(2380156029L, "OMN"),
	/* 130*/ Pakistan(3797532923L, "PAK"),
	/* 131*/ Palau(3434279812L, "PLW"),
	/* 132*/ Panama(320467675L, "PAN"),
	/* 133*/ PapuaNewGuinea(384896822L, "PNG"),
	/* 134*/ Paraguay(1144025402L, "PRY"),
	/* 135*/ Peru(3172811872L, "PER"),
	/* 136*/ Philippines(2346316924L, "PHL"),
	/* 137*/ Poland(1581274920L, "POL"),
	/* 138*/ Portugal(3170477316L, "PRT"),
	/* 139*/ Qatar(3397031333L, "QAT"),
	/* 140*/ RepublicofIreland(149881629L, "IRL"),
	/* 141*/ Romania(2907887040L, "ROU"),
	/* 142*/ RussianFederation(272790137L, "RUS"),
	/* 143*/ Rwanda(1919919455L, "RWA"),
	/* 144*/ SaintVincent_theGrenadines(3045798930L, "VCT"),
	/* 145*/ Samoa(1330955221L, "WSM"),
	/* 146*/ SanMarino(1569858552L, "SMR"),
	/* 147*/ SaoTome_Principe(1317317158L, "STP"),
	/* 148*/ SaudiArabia(833235463L, "SAU"),
	/* 149*/ Senegal(140823809L, "SEN"),
	/* 150*/ Serbia(3485853035L, "SRB"),
	/* 151*/ Seychelles(504716274L, "SYC"),
	/* 152*/ SierraLeone(1909535752L, "SLE"),
	/* 153*/ Singapore(4255744565L, "SGP"),
	/* 154*/ Slovakia(2399632348L, "SVK"),
	/* 155*/ Slovenia(3804014198L, "SVN"),
	/* 156*/ SolomonIslands(972869478L, "SLB"),
	/* 157*/ Somalia(3838089428L, "SOM"),
	/* 158*/ SouthAfrica(752461586L, "ZAF"),
	/* 159*/ SouthKorea(3335877396L, "KOR"),
	/* 160*/ SouthSudan(480520203L, "SSD"),
	/* 161*/ Spain(195411600L, "ESP"),
	/* 162*/ SriLanka(3282375956L, "LKA"),
	/* 163*/ StKitts_Nevis(2579796710L, "KNA"),
	/* 164*/ StLucia(800822618L, "LCA"),
	/* 165*/ Sudan(3717491395L, "SDN"),
	/* 166*/ Suriname(2864353210L, "SUR"),
	/* 167*/ Swaziland(3077391082L, "SWZ"),
	/* 168*/ Sweden(3566404340L, "SWE"),
	/* 169*/ Switzerland(3125269705L, "CHE"),
	/* 170*/ Syria(218809848L, "SYR"),
	/* 171*/ Taiwan(2519632569L, "TWN"),
	/* 172*/ Tajikistan(3960251839L, "TJK"),
	/* 173*/ Tanzania(4058142606L, "TZA"),
	/* 174*/ Thailand(721944682L, "THA"),
	/* 175*/ Togo(3462625147L, "TGO"),
	/* 176*/ Tonga(3141897835L, "TON"),
	/* 177*/ Trinidad_Tobago(1162214233L, "TTO"),
	/* 178*/ Tunisia(3256821232L, "TUN"),
	/* 179*/ Turkey(216721319L, "TUR"),
	/* 180*/ Turkmenistan(2921126848L, "TKM"),
	/* 181*/ Tuvalu(3588841184L, "TUV"),
	/* 182*/ Uganda(2035589130L, "UGA"),
	/* 183*/ Ukraine(2233520611L, "UKR"),
	/* 184*/ UnitedArabEmirates(3977255208L, "ARE"),
	/* 185*/ UnitedKingdom(1972970704L, "GBR"),
	/* 186*/ UnitedStates(2138617929L, "USA"),
	/* 187*/ UnknownCountry(1838010646L, "???"),
	/* 188*/ Uruguay(1004104139L, "URY"),
	/* 189*/ Uzbekistan(739254010L, "UZB"),
	/* 190*/ Vanuatu(3923823956L, "VUT"),
	/* 191*/ VaticanCity(2240799821L, " + "),
	/* 192*/ Venezuela(3748489607L, "VEN"),
	/* 193*/ Vietnam(1322768235L, "VNM"),
	/* 194*/ Yemen(264312192L, "YEM"),
	/* 195*/ Zambia(4269166507L, "ZMB"),
	/* 196*/ Zimbabwe(1883787884L, "ZWE")
	;

	/**
	 * This is a long because most codes exceed Integer.MAX_VALUE (2147483647); Albania's
	 * 3541969574, for example, does not fit in an int. Codes must be unique across constants, or
	 * building valueLookup fails with IllegalStateException.
	 */
	private final long code;
	/**
	 * This is the label shown for the constant, e.g. "DZA" for Algeria. VaticanCity uses " + " and
	 * UnknownCountry uses "???" instead of letters.
	 */
	private final String countryCode;
	
	Nationality(long code, String countryCode)
	{
    	this.code = code;
    	this.countryCode = countryCode;
	}

	/**
	 * This is the same value used as the key in valueLookup. fromCode never overwrites an existing
	 * key, so fromCode(x.getCode()) returns x for every constant.
	 */
	public final long getCode() {
		return this.code;
	}

	public final String getCountryCode() {
		return this.countryCode;
	}

	/**
	 * The map is built once from values(), and t -> t.code autoboxes each long to a Long, so
	 * lookups match only Long keys; fromCode's parameter type supplies them. Because the Map is
	 * declared without type arguments, fromCode must cast what it reads.
	 */
	private static final Map valueLookup =
		Arrays.stream(Nationality.values()).collect(Collectors.toMap(t -> t.code, t -> t));

	/**
	 * The parameter is a boxed Long, so a primitive long argument is autoboxed, but an int
	 * argument does not compile. For example, fromCode(423689839L) finds Algeria, whose
	 * getCountryCode() is "DZA". fromCode(-1L) finds NOT_SET's own entry and logs nothing.
	 */
	public static Nationality fromCode(Long key)
	{
		// A miss means the code matches no constant and no earlier miss. For code 5, this branch
		// passes the simple class name "Nationality", the message text and 5 to the logger, then
		// returns NOT_SET.
		if (Nationality.valueLookup.get(key) == null)
		{
			// remember unknown codes so they are only logged once
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown nationality ", key.longValue());
			// Each distinct unknown code adds one entry, so the map grows with the number of
			// different unknown codes seen. A second call with 5 takes the path below and returns
			// NOT_SET without logging.
			Nationality.valueLookup.put(key, NOT_SET);
			return NOT_SET;
		}

		// The cast is needed because valueLookup is untyped. The value is either a constant from
		// the initial table or a NOT_SET stored by an earlier miss.
		return (Nationality) Nationality.valueLookup.get(key);
	}
}
