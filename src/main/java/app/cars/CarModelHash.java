/*
 * Maps the long model hashes that AMS2 reports to named constants. fromHash looks the hash up in a
 * static map built from all constants. A miss is logged through Telemetry, printed as a constant
 * line in debug mode, and written back into that same map as MISSING. As a result, the first call
 * for a new hash returns UNKNOWN, and later calls return MISSING without logging again.
 */
package app.cars;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import telemetry8.Telemetry;

/**
 * Car model hashes and their names
 */
public enum CarModelHash {
  /**
   * MISSING and UNKNOWN are the sentinels fromHash returns for unlisted hashes. Their negative
   * hashes cannot collide with any listed hash, since all listed hashes are non-negative.
   */
  MISSING(-2, "Missing"),
  UNKNOWN(-1, "Unknown"),
  ZERO(0, "%0##=0-"),

  /**
   * Hashes above 2147483647 exceed the int range and so carry the L suffix, while smaller ones are
   * widened from int. Every hash must be distinct, or the map collector throws during class
   * initialisation.
   */
  ARC_CAM(2956497162L, "ARC_Cam"),
  CAT620R(538991900, "Cat620R"),
  CAT_ACADEMY(122211381, "Cat_Academy"),
  CAT_SUPERLIGHT(3912699511L, "Cat_Superlight"),
  CAT_SUPERSPORT(4222815445L, "Cat_Supersport"),
  COPACLASSICB(3018127382L, "CopaClassicB"),
  COPACLASSICFL(2521747122L, "CopaClassicFL"),
  COPAFUSCA(3129416735L, "CopaFusca"),
  COPATRUCK(3435726994L, "CopaTruck"),
  COPAUNO(2520621383L, "CopaUno"),
  F_3(1043219688, "F-3"),
  F_CLASSIC_GEN1(913480074, "F-Classic_Gen1"),
  F_CLASSIC_GEN2(843858811, "F-Classic_Gen2"),
  F_CLASSIC_GEN3(1255629241, "F-Classic_Gen3"),
  F_REIZA(4290935210L, "F-Reiza"),
  F_RETRO(974213152, "F-Retro"),
  F_TRAINER(1754258698, "F-Trainer"),
  F_TRAINER_A(1342781418, "F-Trainer_A"),
  F_ULTIMATE(1106030381, "F-Ultimate"),
  F_V10_GEN2(1242038633, "F-V10_Gen2"),
  F_V12(3995382175L, "F-V12"),
  F_VEE(1559064669, "F-Vee"),
  F_VINTAGE_GEN1(520250275, "F-Vintage_Gen1"),
  F_VINTAGE_GEN2(227192681, "F-Vintage_Gen2"),
  G55SUPERCUP(382290110, "G55Supercup"),
  GT5(2936058688L, "GT5"),
  GTOPEN(801463365, "GTOpen"),
  HOT_CARS(2906767832L, "Hot Cars"),
  KART125CC(2305890422L, "Kart125cc"),
  KARTGX390(2680673954L, "KartGX390"),
  KARTRENTAL(2605856050L, "KartRental"),
  KARTSHIFTER(1242485147, "KartShifter"),
  LANCERCUP(4952537, "LancerCup"),
  MONTANA(374379774, "Montana"),
  OLDSTOCK(1217280833, "OldStock"),
  OPALA79(1260887313, "Opala79"),
  OPALA86(6496832, "Opala86"),
  P1(1347575036, "P1"),
  P2(3741073408L, "P2"),
  P3(829452122, "P3"),
  P4(2584085248L, "P4"),
  SPRINTRACE(891493676, "SprintRace"),
  STOCKCARV8(492525831, "StockCarV8"),
  STOCKCARV8_2020(1183960633, "StockCarV8_2020"),
  STREET(430049282, "Street"),
  SUPERKART(341043806, "SuperKart"),
  SUPERV8(3196985089L, "SuperV8");

  private final long hash;
  private final String name;
  private static final Map byHash;

  static {
    // Keys are boxed Long values, and fromHash passes a long that boxes to a matching Long.
    // fromHash also writes to this map, so its contents change after startup.
    byHash = Arrays.stream(values())
                   .collect(Collectors.toMap(m -> m.hash, m -> m));
  }

  CarModelHash(long hash, String name) {
    this.hash = hash;
    this.name = name;
  }

  /**
   * Returns the car model for the given car hash
   *
   * @param hash
   * @return
   */
  public static CarModelHash fromHash(long hash) {
    // Delegates with the placeholder name "DEFAULT", which is the name logged and printed for a
    // miss reached this way.
    return fromHash(hash, "DEFAULT");
  }

  /**
   * Returns the car model for the given car hash
   *
   * @param hash
   * @param name
   * @return
   */
  public static CarModelHash fromHash(long hash, String name) {
    if (byHash.get(hash) == null) {
      Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), name, hash);
      // remember the hash so it is reported only once; later lookups return MISSING
      byHash.put(hash, MISSING);
      if (Telemetry.isDebugMode()) {
        // For example, name "F-Test Car" with hash 123 prints F_TEST_CAR(123L, "F-Test Car"),
        // since both spaces and hyphens become underscores.
        System.out.println(name
            .toUpperCase()
            .replaceAll(" ", "_")
            .replaceAll("-", "_")
            + "(" + hash + "L, \"" + name + "\"),");
      }
      return UNKNOWN;
    } else {
      // The cast is needed because the map is raw. The result is either a listed constant or
      // MISSING for a hash that missed earlier.
      return (CarModelHash) byHash.get(hash);
    }
  }

  public final long getHash() {return hash;}

  public final String getName() {return name;}
}
