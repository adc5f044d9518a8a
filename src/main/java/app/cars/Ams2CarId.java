/*
 * Maps the integer car ids that AMS2 reports to named constants, each carrying a front and a rear
 * scale factor. A static map built once from all constants serves the lookups in fromId. An id
 * with no constant yields AMS2_UNKNOWN, and the first time each such id is seen it is logged
 * through Telemetry and, in debug mode, printed as a ready-to-paste constant line. Callers read
 * the chosen car's values through getName, getScaleFront and getScaleRear.
 */
package app.cars;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import telemetry8.Telemetry;

/**
 * An enum of car ids for AMS2.
 */
public enum Ams2CarId {
  /**
   * Both of these use the two-argument constructor, so their scales are 1.1. AMS2_UNKNOWN is the
   * result fromId gives for any id not listed here.
   */
  AMS2_UNKNOWN(-1, "AMS2 Car Unknown"),
  AMS2_NOT_SET(0, "AMS2 car NS"),

  /**
   * Ids must be unique across all constants, because the map collector in the static block throws
   * IllegalStateException on a duplicate key and class initialisation would fail. Constants given
   * a byte third argument get 1.15 for both scales; the rest pass their own front and rear values,
   * e.g. the karts use 0.4695 front and 0.5 rear.
   */
  ARC_CAMARO(1, "ARC Camaro", 1.15, 1.15),
  BRABHAM_BT44(24, "Brabham BT44", (byte) 0),
  CAMARO_SS(7, "Camaro SS", (byte) 0),
  CATERHAM_620R(8, "Caterham 620R", 1.15, 1.15),
  CATERHAM_ACADEMY(9, "Caterham Academy", 1.15, 1.15),
  CATERHAM_SUPERLIGHT(10, "Caterham Superlight", 1.15, 1.15),
  CATERHAM_SUPERSPORT(11, "Caterham Supersport", 1.15, 1.15),
  CHEVETTE(12, "Chevette", 1.15, 1.15),
  COL_HC(50, "Col HC", 1.15, 1.15),
  COPA_CLASSIC_A(48, "Copa Classic A", 1.15, 1.15),
  COPA_CLASSIC_B(49, "Copa Classic B", 1.15, 1.15),
  COPA_FUSCA(41, "Copa Fusca", 1.15, 1.15),
  COPA_MONTANA(109, "Copa Montana", (byte) 0),
  COPA_UNO(106, "Copa Uno", 1.15, 1.15),
  F301(13, "F301", 1.15, 1.15),
  F309(14, "F309", 1.15, 1.15),
  FORMULA_CLASSIC_GEN1_MODEL_1(15, "Formula Classic Gen1 Model 1", 1.15, 1.15),
  FORMULA_CLASSIC_GEN1_MODEL_2(16, "Formula Classic Gen1 Model 2", 1.15, 1.15),
  FORMULA_CLASSIC_GEN2_MODEL_1(17, "Formula Classic Gen2 Model 1", 1.15, 1.15),
  FORMULA_CLASSIC_GEN2_MODEL_2(18, "Formula Classic Gen2 Model 2", 1.15, 1.15),
  FORMULA_CLASSIC_GEN2_MODEL_3(19, "Formula Classic Gen2 Model 3", 1.15, 1.15),
  FORMULA_CLASSIC_GEN3_MODEL_1(20, "Formula Classic Gen3 Model 1", 1.15, 1.15),
  FORMULA_CLASSIC_GEN3_MODEL_2(21, "Formula Classic Gen3 Model 2", 1.15, 1.15),
  FORMULA_CLASSIC_GEN3_MODEL_3(22, "Formula Classic Gen3 Model 3", 1.15, 1.15),
  FORMULA_REIZA(23, "Formula Reiza", 1.15, 1.15),
  FORMULA_RETRO_V12(60, "Formula Retro V12", (byte) 0),
  FORMULA_TRAINER(27, "Formula Trainer", 0.95, 1.0),
  FORMULA_TRAINER_ADVANCED(26, "Formula Trainer Advanced", 0.95, 1.0),
  FORMULA_ULTIMATE_2019(28, "Formula Ultimate 2019", 1.15, 1.15),
  FORMULA_V10(29, "Formula V10", 1.15, 1.15),
  FORMULA_V12(30, "Formula V12", 1.15, 1.15),
  FORMULA_VEE(32, "Formula Vee", 1.15, 1.15),
  FORMULA_VEE_FIN(31, "Formula Vee Fin", 1.15, 1.15),
  FORMULA_VINTAGE_G1M1(33, "Formula Vintage G1M1", 1.15, 1.15),
  FORMULA_VINTAGE_G1M2(34, "Formula Vintage G1M2", 1.15, 1.15),
  FORMULA_VINTAGE_G2M1(35, "Formula Vintage G2M1", 1.15, 1.15),
  FORMULA_VINTAGE_G2M2(36, "Formula Vintage G2M2", 1.15, 1.15),
  FUSCA_CA(108, "Fusca CA", 1.15, 1.15),
  FUSCA_HC1(42, "Fusca HC1", 1.15, 1.15),
  FUSCA_HC2(43, "Fusca HC2", 1.15, 1.15),
  GINETTA_G55_GT4_SUPERCUP(45, "Ginetta G55 GT4 Supercup", (byte) 0),
  GINETTA_G58(47, "Ginetta G58", (byte) 0),
  IVECO_STRALIS(37, "Iveco Stralis", 1.15, 1.15),
  KART_125CC_2STROKE(52, "Kart 125cc 2STROKE", 0.4695, 0.5),
  KART_125CC_SHIFTER(55, "Kart 125cc Shifter", 0.4695, 0.5),
  KART_GX390_RACE(54, "Kart GX390 Race", 0.4695, 0.5),
  KART_GX390_RENTAL(53, "Kart GX390 Rental", 0.4695, 0.5),
  MAN(38, "MAN", 1.15, 1.15),
  MCR_S2000(66, "MCR S2000", 1.15, 1.15),
  MERCEDES_BENZ(39, "Mercedes-Benz", 1.15, 1.15),
  METALMORO_AJR_CHEVY_V8(73, "MetalMoro AJR Chevy V8", 1.15, 1.15),
  METALMORO_AJR_HONDA(71, "MetalMoro AJR Honda", 1.15, 1.15),
  METALMORO_AJR_JUDD(72, "MetalMoro AJR Judd", 1.15, 1.15),
  METALMORO_AJR_V6_TURBO(70, "MetalMoro AJR V6 Turbo", 1.15, 1.15),
  METALMORO_MRX_DURATEC_P4(77, "MetalMoro MRX Duratec P4", 1.15, 1.15),
  METALMORO_MRX_DURATEC_TURBO_P2(76, "MetalMoro MRX Duratec Turbo P2", 1.15, 1.15),
  METALMORO_MRX_DURATEC_TURBO_P3(75, "MetalMoro MRX Duratec Turbo P3", 1.15, 1.15),
  METALMORO_MRX_HONDA_P3(74, "MetalMoro MRX Honda P3", 1.15, 1.15),
  MITSUBISHI_LANCER_R(78, "Mitsubishi Lancer R", 1.15, 1.15),
  MITSUBISHI_LANCER_RS(79, "Mitsubishi Lancer RS", 1.15, 1.15),
  OPALA_OLDSTOCK(84, "Opala OldStock", 1.15, 1.15),
  OPALA_79(110, "Opala 79", (byte) 0),
  OPALA_STOCK_CARS_1986(83, "Opala Stock Cars 1986", 1.15, 1.15),
  PAS_CLASSIC_A(85, "Pas Classic A", 1.15, 1.15),
  PAS_CLASSIC_B(86, "Pas Classic B", 1.15, 1.15),
  PAS_HOTCARS(87, "Pas HotCars", 1.15, 1.15),
  PUMA_GTB(93, "Puma GTB", 1.15, 1.15),
  PUMA_GTE(94, "Puma GTE", 1.15, 1.15),
  PUMA_P052(95, "Puma P052", 1.15, 1.15),
  ROCO_001(96, "Roco 001", 1.15, 1.15),
  SIGMA_P1(98, "Sigma P1", 1.15, 1.15),
  SPRINT_RACE(99, "Sprint Race", 1.1709, 1.1768),
  STOCK_CAR_BRASIL(100, "Stock Car Brasil", 1.15, 1.15),
  STOCK_CAR_COROLLA(111, "Stock Car Corolla", (byte) 0),
  SUPERKART_250CC_PF_YES(102, "Superkart 250cc (PF=Yes)", 1.15, 1.15),
  SUPER_V8(101, "Super V8", 1.15, 1.15),
  ULTIMA_GTR(104, "Ultima GTR", 1.15, 1.15),
  ULTIMA_GTR_RACE(103, "Ultima GTR Race", 1.15, 1.15),
  UNO_CLASSIC_B(105, "Uno Classic B", 1.15, 1.15),
  VW(40, "VW", 1.15, 1.15);

  private final int id;
  private final String name;
  private final double scaleFront;
  private final double scaleRear;

  /**
   * Raw map from each unknown id to the name supplied on its first lookup. It gains one entry per
   * distinct unknown id, and that entry is what limits logging to once per id.
   */
  private static HashMap unknownNames = new HashMap();
  private static final java.util.Map byId;

  static {
    // Keys are boxed Integer ids, so a lookup has to pass an int or an Integer; a Long key would
    // never match.
    byId = Arrays.stream(values())
                 .collect(Collectors.toMap(m -> m.id, m -> m));
  }

  /**
   * Only the unknown and not-set entries use this form, and both scales default to 1.1.
   */
  Ams2CarId(int id, String name) {
    this.id = id;
    this.name = name;
    scaleFront = 1.1;
    scaleRear = 1.1;
    CarModelHash.UNKNOWN.getHash();
  }

  /**
   * Both scales are fixed at 1.15 here, whatever byte is passed.
   */
  Ams2CarId(int id, String name, byte defaultScale) {
    this.id = id;
    this.name = name;
    scaleFront = 1.15;
    scaleRear = 1.15;
  }

  /**
   * Stores the given front and rear scales unchanged, e.g. SPRINT_RACE gets 1.1709 front and
   * 1.1768 rear.
   */
  Ams2CarId(int id, String name, double frontScale, double rearScale) {
    this.id = id;
    this.name = name;
    scaleFront = frontScale;
    scaleRear = rearScale;
  }

  /**
   * Returns the AMS2 car for the given car id
   *
   * @param id
   * @return
   */
  public static Ams2CarId fromId(int id) {
    // Delegates with the placeholder name "Not set" and a boost value of 1, so an unknown id
    // reached this way is logged and printed under that name.
    return fromId(id, "Not set", 1);
  }

  /**
   * Returns the AMS2 car for the given car id
   *
   * @param id
   * @param name
   * @param typicalBoostPointMinimum
   * @return
   */
  public static Ams2CarId fromId(int id, String name, long typicalBoostPointMinimum) {
    // Unknown ids never throw; they always return AMS2_UNKNOWN, and only the first call for a
    // given id reaches the logging branch. Later calls for that id keep the name stored on the
    // first call, even if a different one is passed.
    if (byId.get(id) == null) {
      // each unknown id is reported only once
      if (!unknownNames.containsKey(id)) {
        unknownNames.put(id, name);
        Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), name, id);
        if (Telemetry.isDebugMode()) {
          // Builds a constant-style line from the name; e.g. name "Copa Truck", id 200 and boost 1
          // print COPA_TRUCK(200,"Copa Truck",1L), because spaces become underscores and other
          // characters are kept.
          System.out.println(name
              .toUpperCase()
              .replaceAll(" ", "_")
              + "(" + id + ",\"" + name + "\"," + typicalBoostPointMinimum + "L),");
        }
      }
      return AMS2_UNKNOWN;
    } else {
      // The cast is needed because the map is declared raw.
      return (Ams2CarId) byId.get(id);
    }
  }

  public final String getName() {return name;}

  public final double getScaleRear() {return scaleRear;}

  public final double getScaleFront() {return scaleFront;}
}
