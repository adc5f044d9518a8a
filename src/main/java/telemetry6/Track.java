/*
 * Defines a fixed catalogue of track layouts, each holding an integer id, a float lap distance, a
 * track name shared between layouts, a layout variant, a grid size and an extent, and resolves
 * incoming telemetry values to a layout. Two lookup maps are built once when the class
 * initialises: one keyed by id for fromId, one keyed by distance for fromDistance and
 * findNearestByDistance. An unmatched lookup is logged and returns Unknown, and the missed key is
 * then written into the shared map as Missing. Later lookups of that same key return Missing
 * without logging again. fromName needs no map and scans the constants directly.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import telemetry.WeatherSample;
import telemetry8.Telemetry;

/**
 * Ids do not follow declaration order (Brands_Hatch_Rallycross is 153 but sits between 15 and 16),
 * so ordinal() is not the id; use getId when storing or comparing.
 */
public enum Track {
    /**
     * Offline, Missing and Unknown use the four-argument constructor, so they get grid size 40 and
     * extent 100.0; their ids and distances still become keys in both maps like any other
     * constant.
     */
    Offline(-2,   -2.0f, "Offline", " "),
    /**
     * Missing is what fromId and findNearestByDistance write into their maps after a failed
     * lookup. Its distance 102.0 is a real key, so fromDistance(102.5) is 0.5 away and returns
     * Missing.
     */
    Missing(-666,  102.0f, "Missing", "???"),
    /**
     * Unknown is returned by every lookup on a miss. Its int distance 3000 widens to 3000.0f, so
     * fromDistance(3000.3) returns Unknown through the nearest-distance scan rather than as a
     * miss.
     */
    Unknown(-1,  3000, "Unknown", "###"),
    /**
     * Each constant name is its track name and variant joined by an underscore. Where the variant
     * is empty the name keeps a trailing underscore, which fromName and getDisplayName both see.
     */
    Algarve_(                     1,    4602.3696f,     "Algarve",                      "", 40, 95.96f),
    Azure_Circuit_GP(                   2,    3326.9785f,     "Azure_Circuit",                "GP", 40, 87.4f),
    Azure_Coast_Eastbound(              3,    20283.604f,    "Azure_Coast",                  "Eastbound", 40, 700.0f),
    Azure_Coast_Stage_1(                4,    7618.1685f,     "Azure_Coast",                  "Stage_1", 40, 256.0f),
    Azure_Coast_Stage_2(                5,    7991.99f,     "Azure_Coast",                  "Stage_2", 40, 233.0f),
    Azure_Coast_Stage_3(                6,    5756.281f,     "Azure_Coast",                  "Stage_3", 40, 153.0f),
    Azure_Coast_Westbound(              7,   20300.0f,     "Azure_Coast",                  "Westbound", 40, 700.0f),
    Bannochbrae_Road_Circuit(           8,    7253.326f,     "Bannochbrae",                  "Road_Circuit", 40, 205.0f),
    Barcelona_Catalunya_Club(           9,    1691.6805f,     "Barcelona_Catalunya",          "Club", 30, 30.0f),
    Barcelona_Catalunya_GP(            10,    4630.516f,     "Barcelona_Catalunya",          "GP", 40, 108.8f),
    Barcelona_Catalunya_National(      11,    2948.2964f,     "Barcelona_Catalunya",          "National", 40, 55.8f),
    Barcelona_Catalunya_Rallycross(    12,    1097.584f,     "Barcelona_Catalunya",          "Rallycross", 40, 56.0f),
    Bathurst_Mount_Panorama(           13,    6238.0483f,     "Bathurst",                     "Mount_Panorama", 40, 175.0f),
    Brands_Hatch_GP(                   14,    3890.3894f,     "Brands_Hatch",                 "GP", 40, 70.2f),
    Brands_Hatch_Indy(                 15,    1924.4766f,     "Brands_Hatch",                 "Indy", 40, 50.0f),
    Brands_Hatch_Rallycross(          153,    1223.0684f,     "Brands_Hatch",                 "Rallycross", 40, 51.8f),
    Brno_GP(                           16,    5377.7314f,     "Brno_GP",                      "GP", 40, 150.0f),
    Cadwell_Club(                      17,    2351.3083f,     "Cadwell",                      "Club", 40, 60.1f),
    Cadwell_GP(                        18,    3453.8152f,     "Cadwell",                      "GP", 40, 100.0f),
    Cadwell_Park_Woodland(             19,    1335.5188f,     "Cadwell",                      "Park_Woodland", 40, 73.0f),
    California_Highway_Full(           20,   21423.701f,     "California_Highway",           "Full", 40, 176.0f),
    California_Highway_Stage1(         21,    7268.446f,     "California_Highway",           "Stage1", 40, 142.0f),
    California_Highway_Stage2(         22,    8932.887f,     "California_Highway",           "Stage2", 40, 90.0f),
    California_Highway_Stage3(         23,    6649.0425f,     "California_Highway",           "Stage3", 40, 91.0f),
    Chesterfield_Karting_Circuit_(     24,    871.25977f,     "Chesterfield",                 "Karting_Circuit", 20, 52.1f),
    Circuit_of_the_Americas_Club_Circuit( 25,    1960.7783f, "Circuit_of_the_Americas",      "Club_Circuit", 40, 40.0f),
    Circuit_of_the_Americas_GP(        26,    5440.3896f,     "Circuit_of_the_Americas",      "GP", 40, 113.0f),
    Circuit_of_the_Americas_National_Circuit( 27,    3657.0547f, "Circuit_of_the_Americas",   "National_Circuit", 40, 98.0f),
    Daytona_International_Speedway_Rally_Cross( 28,  1089.7416f, "Daytona_International_Speedway",   "Rally_Cross", 40, 38.1f),
    Daytona_International_Speedway_Road_Course( 29,  5719.1445f, "Daytona_International_Speedway",   "Road_Course", 40, 120.0f),
    Daytona_International_Speedway_Tri_Oval(    30,  3999.7283f, "Daytona_International_Speedway",   "Tri_Oval", 40, 55.0f),
    DirtFish_Stage2(                   31,    1449.4f,     "DirtFish",                     "Stage2", 40, 54.0f),
    DirtFish_Stage3b(                  32,    1353.7766f,     "DirtFish",                     "Stage3b", 40, 64.0f),
    DirtFish_Stage3(                   33,    1238.016f,     "DirtFish",                     "Stage3", 40, 50.9f),
    Donington_Park_GP(                 34,    3982.945f,     "Donington_Park",               "GP", 40, 98.0f),
    Donington_Park_National(           35,    3175.7947f,     "Donington_Park",               "National", 40, 80.0f),
    Dubai_Autodrome_Club(              36,    2525.3787f,     "Dubai_Autodrome",              "Club", 40, 50.0f),
    Dubai_Autodrome_GP(                37,    5372.7065f,     "Dubai_Autodrome",              "GP", 40, 105.3f),
    Dubai_Autodrome_International(     38,    4290.957f,     "Dubai_Autodrome",              "International", 40, 125.6f),
    Dubai_Autodrome_National(          39,    3570.054f,     "Dubai_Autodrome",              "National", 40, 107.0f),
    Dubai_Kartdrome_International(     40,    1159.3746f,     "Dubai_Kartdrome",              "International", 20, 78.0f),
    Fuji_GP(                           41,    4491.965f,     "Fuji",                         "GP", 40, 95.9f),
    Glencairn_Karting_Circuit_East(    42,    497.88544f,     "Glencairn_Karting_Circuit",    "East", 25, 36.0f),
    Glencairn_Karting_Circuit_East_reverse(43, 501.64587f,   "Glencairn_Karting_Circuit",    "East_reverse", 25, 50.6f),
    Glencairn_Karting_Circuit_GP(      44,    909.22815f,     "Glencairn_Karting_Circuit",    "GP", 25, 56.5f),
    Glencairn_Karting_Circuit_GP_reverse( 45, 921.73706f,    "Glencairn_Karting_Circuit",    "GP_reverse", 25, 68.0f),
    Glencairn_Karting_Circuit_West(    46,    446.35776f,     "Glencairn_Karting_Circuit",    "West", 25, 27.5f),
    Glencairn_Karting_Circuit_West_reverse(47, 443.00085f,   "Glencairn_Karting_Circuit",    "West_reverse", 25, 30.0f),
    Greenwood_Karting_Circuit_International( 48, 1074.9369f, "Greenwood_Karting_Circuit",      "International", 25, 62.0f),
    Hell_Rallycross(                   49,    965.9939f,     "Hell",                         "Rallycross", 40, 42.0f),
    Hockenheim_Classic_GP(             50,    6763.4224f,     "Hockenheim_Classic",           "GP", 40, 75.0f),
    Hockenheim_GP(                     51,    4563.494f,     "Hockenheim",                   "GP", 40, 92.6f),
    Hockenheim_National(               52,    3685.7957f,     "Hockenheim",                   "National", 40, 82.0f),
    Hockenheim_Rallycross(             53,    1200.8715f,     "Hockenheim",                   "Rallycross", 40, 68.0f),
    Hockenheim_Short(                  54,    2593.467f,     "Hockenheim",                   "Short", 40, 80.0f),
    Imola_GP(                          55,    4847.8867f,     "Imola",                        "GP", 40, 108.0f),
    Indianapolis_Motor_Speedway_Oval(  56,    4058.9146f,     "Indianapolis_Motor_Speedway",  "Oval", 40, 40.0f),
    Indianapolis_Motor_Speedway_Road_Course( 57,  3888.7734f,   "Indianapolis_Motor_Speedway",  "Road_Course", 40, 80.0f),
    Knockhill_International(           58,    2028.0619f,     "Knockhill",                    "International", 40, 64.5f),
    Knockhill_International_Reverse(   59,    2014.2529f,     "Knockhill",                    "International_Reverse", 40, 65.0f),
    /**
     * Knockhill_National (1790.3373) and Knockhill_National_Reverse (1791.7944) are 1.4571 apart.
     * A query of 1791.0 is 0.6627 from the first and 0.7944 from the second, which is over the
     * 0.75 window, so only National matches.
     */
    Knockhill_National(                60,    1790.3373f,     "Knockhill",                    "National", 40, 55.0f),
    Knockhill_National_Reverse(        61,    1791.7944f,     "Knockhill",                    "National_Reverse", 40, 55.0f),
    Knockhill_Rallycross(              62,    1378.4542f,     "Knockhill",                    "Rallycross", 20, 53.0f),
    Knockhill_Tri_Oval(                63,    358.9793f,     "Knockhill_Tri",                "Tri_Oval", 40, 24.0f),
    Laguna_Seca_(                      64,    3597.6055f,     "Laguna_Seca",                  "", 40, 88.0f),
    Le_Mans_24_Hours_of_Le_Mans_Circuit( 65, 13596.446f,   "Le_Mans",                       "24_Hours_of_Le_Mans_Circuit", 59, 217.0f),
    Le_Mans_Kart_Int_Le_Mans_International_Karting_Circuit( 66, 1345.026f, "Le_Mans",        "Kart_Int_Le_Mans_International_Karting_Circuit", 20, 80.0f),
    Le_Mans_Le_Mans_Bugatti_Circuit(   67,    4149.8384f,     "Le_Mans",                    "Le_Mans_Bugatti_Circuit", 55, 104.0f),
    Le_Mans_Vintage_Le_Mans_Vintage_Track( 68,  13464.168f,  "Le_Mans_Vintage",             "Le_Mans_Vintage_Track", 61, 185.0f),
    Loheac_Rallycross_of_Loheac(       69,    1010.1155f,     "Loheac",                        "Rallycross_of_Loheac", 40, 40.0f),
    Long_Beach_Street_Circuit(         70,    3147.8652f,     "Long_Beach",                    "Street_Circuit", 40, 67.0f),
    Lydden_Hill_Circuit(               71,    1437.9558f,     "Lydden_Hill",                  "Circuit", 40, 45.5f),
    Lydden_Hill_RX(                    72,    1326.7714f,     "Lydden_Hill",                  "RX", 40, 44.3f),
    Mercedes_Benz_Ice_Track_1(         73,    1985.284f,     "Mercedes_Benz_Ice_Track",      "1", 40, 105.0f),
    Mercedes_Benz_Ice_Track_2(         74,    2294.0823f,     "Mercedes_Benz_Ice_Track",      "2", 40, 128.0f),
    Mercedes_Benz_Ice_Track_3(         75,    2686.678f,     "Mercedes_Benz_Ice_Track",      "3", 40, 98.0f),
    Mercedes_Benz_Ice_Track_4(         76,    2598.7368f,     "Mercedes_Benz_Ice_Track",      "4", 40, 142.0f),
    Mercedes_Benz_Ice_Track_5(         77,    4426.3164f,     "Mercedes_Benz_Ice_Track",      "5", 40, 250.0f),
    Mercedes_Benz_Ice_Track_Full(      78,    1895.4235f,     "Mercedes_Benz_Ice_Track",      "Full", 40, 400.0f),
    Mojave_Boa_Ascent(                 79,    2944.2927f,     "Mojave",                        "Boa_Ascent", 40, 88.0f),
    Mojave_Cougar_Ridge(               80,    5593.186f,     "Mojave",                        "Cougar_Ridge", 40, 125.0f),
    Mojave_Coyote_Noose(               81,    1830.5505f,     "Mojave",                        "Coyote_Noose", 40, 40.5f),
    Mojave_Gila_Crest(                 82,    3441.6316f,     "Mojave",                        "Gila_Crest", 40, 104.5f),
    Mojave_Sidewinder(                 83,    2692.3264f,     "Mojave",                        "Sidewinder", 40, 65.5f),
    Monza_Classic_GP(                  84,    5757.1763f,     "Monza_Classic",                 "GP", 50, 94.5f),
    Monza_Classic_Historic_Mix(        85,    10078.984f,    "Monza_Classic",                 "Historic_Mix", 50, 165.0f),
    Monza_Classic_Historic_Oval(       86,    4285.3364f,     "Monza_Classic",                 "Historic_Oval", 50, 55.0f),
    Monza_GP(                          87,    5783.2295f,     "Monza",                         "GP", 50, 90.0f),
    Monza_Short(                       88,    2406.6887f,     "Monza",                         "Short", 50, 50.0f),
    Mugello_GP(                        89,    5218.5522f,     "Mugello",                       "GP", 40, 120.0f),
    Mugello_Short(                     90,    2558.0078f,     "Mugello",                       "Short", 40, 65.0f),
    Nurburgring_Combined(              91,   25183.346f,     "Nurburgring",                   "Combined", 40, 500.0f),
    Nurburgring_GP(                    92,    5083.776f,     "Nurburgring",                   "GP", 40, 110.0f),
    Nurburgring_MuellenBach(           93,    1470.7574f,     "Nurburgring",                   "MuellenBach", 40, 40.0f),
    Nurburgring_Sprint(                94,    3568.3247f,     "Nurburgring",                   "Sprint", 40, 90.0f),
    Nurburgring_Sprint_Short(          95,    3075.8274f,     "Nurburgring",                   "Sprint_Short", 40, 75.0f),
    Nurburgring_Nordschleife(          96,   20684.355f,     "Nurburgring",                   "Nordschleife", 40, 350.0f),
    Nurburgring_Nordschleife_Stage1(   97,    8004.5996f,     "Nurburgring",                   "Nordschleife_Stage1", 40, 110.0f),
    Nurburgring_Nordschleife_Stage2(   98,    6613.2993f,     "Nurburgring",                   "Nordschleife_Stage2", 40, 100.0f),
    Nurburgring_Nordschleife_Stage3(   99,    8781.377f,     "Nurburgring",                   "Nordschleife_Stage3", 40, 115.0f),
    Oschersleben_A_Course(            100,   3656.8547f,     "Oschersleben",                  "A_Course", 40, 93.4f),
    Oschersleben_B_Course(            101,   2417.6511f,     "Oschersleben",                  "B_Course", 40, 66.6f),
    Oschersleben_C_Course(            102,   1061.9878f,     "Oschersleben",                  "C_Course", 40, 33.3f),
    Oulton_Park_Fosters(              103,   2649.905f,     "Oulton_Park",                   "Fosters", 40, 60.0f),
    Oulton_Park_International(        104,   4302.7393f,     "Oulton_Park",                   "International", 40, 95.0f),
    Oulton_Park_Island(               105,   3547.5835f,     "Oulton_Park",                   "Island", 40, 85.0f),
    Pista_di_Fiorano_(                106,   2955.9126f,     "Pista_di_Fiorano",              "", 40, 75.0f),
    Porsche_Leipzig_on_road_circuit_Dynamic_Circuit(         107,    2182.883f,      "Porsche_Leipzig_on_road_circuit",    "Dynamic_Circuit", 40, 70.0f),
    Porsche_Leipzig_on_road_circuit_Full_Circuit(            108,    3835.3552f,      "Porsche_Leipzig_on_road_circuit",    "Full_Circuit", 40, 95.0f),
    Porsche_Leipzig_on_road_circuit_Short_Circuit(           109,    2000.3145f,      "Porsche_Leipzig_on_road_circuit",    "Short_Circuit", 40, 55.0f),
    /**
     * Red_Bull_Ring_Club (1830.8712) is only 0.3207 from Mojave_Coyote_Noose (1830.5505). A query
     * of 1830.7 is within 0.75 of both: it is 0.1495 from Coyote_Noose and 0.1712 from Club, so
     * the scan returns Mojave_Coyote_Noose.
     */
    Red_Bull_Ring_Club(               110,   1830.8712f,     "Red_Bull_Ring",                 "Club", 40, 45.0f),
    Red_Bull_Ring_GP(                 111,   4306.0044f,     "Red_Bull_Ring",                 "GP", 40, 95.0f),
    Red_Bull_Ring_National(           112,   2316.1038f,     "Red_Bull_Ring",                 "National", 40, 52.0f),
    Road_America_(                    113,   6482.4814f,     "Road_America",                  "", 40, 120.0f),
    Rouen_Short(                      114,   5390.728f,     "Rouen",                         "Short", 40, 110.0f),
    Rouen_(                           115,   6499.194f,     "Rouen",                         "", 40, 120.0f),
    Ruapuna_Park_A_Circuit(           116,   1171.3094f,     "Ruapuna_Park",                  "A_Circuit", 40, 35.0f),
    Ruapuna_Park_B_Circuit(           117,   1580.5834f,     "Ruapuna_Park",                  "B_Circuit", 40, 45.0f),
    Ruapuna_Park_Club(                118,   2262.4556f,     "Ruapuna_Park",                  "Club", 40, 59.0f),
    Ruapuna_Park_GP(                  119,   3251.6865f,     "Ruapuna_Park",                  "GP", 40, 80.0f),
    Ruapuna_Park_Outer_Loop(          120,   2165.7776f,     "Ruapuna_Park",                  "Outer_Loop", 40, 54.0f),
    Sakitto_GP(                       121,   5384.4385f,     "Sakitto",                       "GP", 40, 105.0f),
    Sakitto_International(            122,   2845.1611f,     "Sakitto",                       "International", 40, 60.0f),
    Sakitto_National(                 123,   3100.4788f,     "Sakitto",                       "National", 40, 71.0f),
    Sakitto_Sprint(                   124,   3539.795f,     "Sakitto",                       "Sprint", 40, 72.0f),
    Sampala_Ice_Circuit_(             125,   793.6458f,     "Sampala_Ice_Circuit",           "", 40, 26.0f),
    Silverstone_Classic_GP(           126,   4697.724f,     "Silverstone_Classic",           "GP", 40, 101.0f),
    Silverstone_GP(                   127,   5809.9717f,     "Silverstone",                   "GP", 40, 122.0f),
    Silverstone_Int(                  128,   2979.0347f,     "Silverstone",                   "Int", 40, 62.0f),
    Silverstone_Nat(                  129,   2621.5237f,     "Silverstone",                   "Nat", 40, 59.0f),
    Silverstone_Stowe(                130,   1713.0204f,     "Silverstone",                   "Stowe", 40, 45.0f),
    Snetterton_100_Circuit(           131,   1544.8679f,     "Snetterton",                    "100_Circuit", 35, 41.0f),
    Snetterton_200_Circuit(           132,   3170.3088f,     "Snetterton",                    "200_Circuit", 35, 72.0f),
    Snetterton_300_Circuit(           133,   4747.878f,     "Snetterton",                    "300_Circuit", 35, 111.0f),
    Sonoma_Raceway_GP(                134,   4025.978f,     "Sonoma_Raceway",                "GP", 40, 92.0f),
    Sonoma_Raceway_National(          135,   3790.7644f,     "Sonoma_Raceway",                "National", 40, 95.0f),
    Sonoma_Raceway_Short(             136,   3174.8242f,     "Sonoma_Raceway",                "Short", 40, 72.0f),
    Spa_Francorchamps_GP(             137,   6991.3687f,     "Spa_Francorchamps",             "GP", 50, 110.0f),
    Spa_Francorchamps_Historic_GP(    138,   14154.342f,    "Spa_Francorchamps_Historic",    "GP", 50, 180.0f),
    SUGO_GP(                          139,   3567.0076f,     "SUGO",                          "GP", 40, 75.0f),
    Summerton_Karting_Circuit_International(  140,    991.26697f,     "Summerton_Karting_Circuit",     "International", 40, 66.0f),
    Summerton_Karting_Circuit_National(141,    821.27234f,     "Summerton_Karting_Circuit",     "National", 40, 44.0f),
    Summerton_Karting_Circuit_Sprint( 142,    782.3374f,     "Summerton_Karting_Circuit",     "Sprint", 40, 51.0f),
    Texas_Motor_Speedway_Infield_RC(  143,    1416.0138f,     "Texas_Motor_Speedway",          "Infield_RC", 40, 45.0f),
    Texas_Motor_Speedway_RC(          144,    3741.8782f,     "Texas_Motor_Speedway",          "RC", 40, 60.0f),
    Texas_Motor_Speedway_Tri_Oval(    145,    2405.0974f,     "Texas_Motor_Speedway",          "Tri_Oval", 40, 25.0f),
    Watkins_Glen_International_GP(    146,    5112.118f,     "Watkins_Glen_International",    "GP", 40, 98.0f),
    Watkins_Glen_International_Short( 147,    3676.5547f,     "Watkins_Glen_International",    "Short", 40, 85.0f),
    Wildcrest_RallyCross_(            148,    1060.373f,     "Wildcrest",                     "RallyCross", 40, 45.0f),
    Willow_Springs_Horse_Thief_Mile(  149,    1627.7865f,     "Willow_Springs",                "Horse_Thief_Mile", 40, 65.0f),
    Willow_Springs_International_Raceway( 150, 4038.1267f,    "Willow_Springs",                "International_Raceway", 40, 85.0f),
    Zhuhai_International_Circuit(         151, 4293.402f,    "Zhuhai",                        "International_Circuit", 40, 86.0f),
    Zolder_GP(                            152, 4146.7266f,    "Zolder",                        "GP", 40, 115.0f);

    /**
     * Key of byId. Collectors.toMap throws IllegalStateException on a duplicate key, so two
     * constants sharing an id would make class initialisation fail.
     */
    private final int   id;
    /**
     * Key of byDistance, compared as a boxed Float. An exact hit in fromDistance needs the same
     * float value, so a reading that differs in the last bit goes to the nearest-distance scan. A
     * duplicate distance would also make toMap fail at class initialisation.
     */
    private final float distance;
    /**
     * Shared by all layouts of one venue, e.g. five constants carry "Azure_Coast", so it cannot
     * identify a single layout.
     */
    private final String trackName;
    private final String variant;
    /**
     * Stored as int, but the getter widens it to float, so callers receive 40.0f rather than 40.
     */
    private final int   gridSize;
    /**
     * The only input to getHourlyRate.
     */
    private final float extent;

    /**
     * Raw Map from Integer id to Track. fromId casts values back to Track and adds Missing entries
     * at runtime, so it does not stay equal to values().
     */
    private static final Map byId;
    /**
     * Raw Map from Float distance to Track. findNearestByDistance adds Missing entries for
     * unmatched distances, and those keys then take part in later nearest-distance scans.
     */
    private static final Map byDistance;

    static {
        // Built in a static block rather than field initialisers because enum constants cannot
        // read static fields from their constructors; by the time this block runs, values() holds
        // every constant.
        byId = Arrays.stream(values()).collect(Collectors.toMap(i -> i.id, i -> i));
        byDistance = Arrays.stream(values()).collect(Collectors.toMap(i -> i.distance, i -> i));
        // built and discarded; the result is not kept
        Arrays.stream(values()).collect(Collectors.toMap(i -> WeatherSample.roundToInt(i.distance * 100.0f), i -> i));
    }

    /**
     * Used only by the three sentinel constants. It supplies the defaults of 40 for grid size and
     * 100.0 for extent that the six-argument form takes explicitly.
     */
    Track(int id, float distance, String trackName, String variant) {
        this.id = id;
        this.distance = distance;
        this.trackName = trackName;
        this.variant = variant;
        this.gridSize = 40;
        this.extent = 100.00f;
    }

    Track(int id, float distance, String trackName, String variant, int gridSize, float extent) {
        this.id = id;
        this.distance = distance;
        this.trackName = trackName;
        this.variant = variant;
        this.gridSize = gridSize;
        this.extent = extent;
    }
    public final int getId() { return id; }
    public final String getName() { return trackName; }
    public final String getVariant() { return variant; }
    /**
     * Works on the constant name, not trackName plus variant. Algarve_ becomes "Algarve " with a
     * trailing space, and Azure_Circuit_GP becomes "Azure Circuit GP".
     */
    public final String getDisplayName() { return this.name().replace("_"," "); }
    /**
     * Any stored distance below 0.01 is replaced by 4500. Offline stores -2.0, so its getDistance
     * is 4500.0, while its map key stays -2.0. Missing returns 102.0 unchanged.
     */
    public final float getDistance() { return this.distance < 0.01 ? 4500f : this.distance; }
    public final float getGridSize() { return this.gridSize; }
    public final float getExtent() { return this.extent; }
    /**
     * Extent divided by 60. For Algarve_, 95.96 / 60 gives about 1.5993. The sentinels give 100 /
     * 60, about 1.6667.
     */
    public final float getHourlyRate() { return (extent / 60f); }

    /**
     * Autoboxes id to Integer for the lookup. On a first miss the call logs under the simple class
     * name "Track", stores Missing for that id and returns Unknown. Every later call with that id
     * finds Missing, returns it and does not log.
     */
    public static Track fromId(int id) {
        if (byId.get(id) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", id);
            byId.put(id, Missing);
            return Unknown;
        }
        return  (Track) byId.get(id);
    }

    /**
     * Matches the enum constant name case-insensitively, not trackName, so "algarve_" finds
     * Algarve_ but "Algarve" does not. A null name never matches, since equalsIgnoreCase(null) is
     * false, and falls through to the log and Unknown. The scan calls values() each time, so the
     * cost grows with the constant count and nothing is cached.
     */
    public static Track fromName(String name) {
        for (Track track : Track.values()) {
            if (track.name().equalsIgnoreCase(name)) {
                return track;
            }
        }
        // The name is concatenated into the message and -1 is passed where the id-based callers
        // pass the missing id.
        Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " failed to find track with name " + name, -1);
        return Unknown;
    }

    /**
     * Tries an exact Float key first and falls back to the 0.75 window scan. Once a miss has
     * stored Missing under a distance, an exact repeat of that distance returns Missing here
     * without scanning or logging.
     */
    public static Track fromDistance(float distance) {
        if (byDistance.get(distance) == null) {
            return  findNearestByDistance(distance);
        }
        return  (Track) byDistance.get(distance);
    }

    /**
     * Scans every key and returns the nearest within 0.75 in either direction. For example, 4602.0
     * is 0.37 from Algarve_ and matches it.
     */
    public static Track findNearestByDistance(float distance) {
        // Null means nothing is within the window yet. The starting gap of 0.75 is the exclusive
        // upper bound, so a candidate exactly 0.75 away is rejected.
        Track nearest = null;
        float nearestGap = 0.75f;
        for (float candidate : (Set<Float>)byDistance.keySet()) {
            // The order of the key set is unspecified. When two keys are both within 0.75 of the
            // query, the closer one is kept.
            float gap = Math.max(distance, candidate) - Math.min(distance, candidate);
            // Strict comparison keeps the first key met when two are equally close, so a tie
            // depends on the key set's iteration order.
            if (gap < nearestGap) {
                nearestGap = gap;
                nearest = (Track) byDistance.get(candidate);
            }
        }
        if (nearest != null) {
            return  nearest;
        }
        // Records the miss so later calls with this exact distance are answered by fromDistance
        // directly. The new key also joins future scans, so a nearby query that is closer to it
        // than to any real layout gets Missing. A NaN query is stored too, and Float.equals lets a
        // repeat NaN find it.
        byDistance.put(distance, Missing);
        // Logs only on the first miss for a distance, because repeats are answered from the stored
        // Missing entry.
        Telemetry.logMissingEnumIdFloat(MethodHandles.lookup().lookupClass().getSimpleName(), " failed to find track with distance ", distance);
        // The first miss returns Unknown, while the stored entry makes exact repeats return
        // Missing instead.
        return  Unknown;
    }
}
