/*
 * Maps the numeric car ids found in telemetry to named car models, each with a display name and
 * fixed front and rear scale factors. When the enum class loads, every constant is indexed by id
 * into a static map, and fromId and lookupOrRegister resolve ids through that map. An id with no
 * matching constant resolves to PC2_UNKNOWN. The first time each such id appears, it is also
 * stored in a separate cache and reported through Telemetry, and in debug mode it is printed as a
 * line in the same form as the constants below. The getters return the name and scales set at
 * construction, which never change afterwards.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

/**
 * Lookup goes through the id map, so the order of constants here has no effect on resolution. Each
 * id must still be unique, because the map is built with Collectors.toMap, which throws on a
 * duplicate key and would make the enum fail to initialise.
 */
public enum CarModel {
        /**
         * lookupOrRegister returns this constant for every id missing from the map as well as for
         * id -1 itself, so a caller cannot tell those two cases apart from the result alone.
         */
        PC2_UNKNOWN(-1, "PC2 Car Unknown"),
        /**
         * Id 0 is a real key in the map, so fromId(0) returns this constant and logs nothing. This
         * constant and the one above are the only ones built with the two-argument constructor, so
         * both report scales of 1.1.
         */
        PC2_NOT_SET(0, "PC2 car NS"),
        /**
         * From here on every constant passes explicit front and rear scales, and most pass 1.1f
         * for both, the same as the two-argument default.
         */
        ACURA_NSX(136, "Acura NSX", 1.1f, 1.1f),
        ACURA_NSX_GT3(137, "Acura NSX GT3", 1.1f, 1.1f),
        AGAJANIAN_WATSON_ROADSTER(133, "Agajanian Watson Roadster", 1.1f, 1.1f),
        ASTON_MARTIN_B11(163, "Aston Martin DB11", 1.1f, 1.1f),
        ASTON_MARTIN_DBR1_300(84, "Aston Martin DBR1/300", 1.1f, 1.1f),
        ASTON_MARTIN_VANTAGE_GT12(85, "Aston Martin Vantage GT12", 1.23f, 1.26f),
        ASTON_MARTIN_VANTAGE_GT3(86, "Aston Martin Vantage GT3", 1.23f, 1.26f),
        ASTON_MARTIN_VANTAGE_GT4(88, "Aston Martin Vantage GT4", 1.23f, 1.26f),
        ASTON_MARTIN_VANTAGE_GTE(87, "Aston Martin Vantage GTE", 1.23f, 1.26f),
        ASTON_MARTIN_VULCAN(164, "Aston Martin Vulcan", 1.1f, 1.1f),
        AUDI_90_QUATTRO_IMSA_GTO(67, "Audi 90 quattro IMSA GTO", 1.1f, 1.1f),
        AUDI_A1_QUATTRO(68, "Audi A1 quattro", 1.1f, 1.1f),
        AUDI_R18_ETRON_QUATTRO_2014(49, "Audi R18 e-tron quattro (2014)", 1.28f, 1.28f),
        AUDI_R18_FUJI_2016_(207, "Audi R18 (Fuji 2016)", 1.28f, 1.28f),
        AUDI_R18_LE_MANS_2016(232, "Audi R18 (Le Mans 2016)", 1.28f, 1.28f),
        AUDI_R8_LMP900(48, "Audi R8 (LMP900)", 1.1f, 1.1f),
        AUDI_R8_LMS(141, "Audi R8 LMS", 1.1f, 1.1f),
        AUDI_R8_LMS_ENDURANCE(189, "Audi R8 LMS Endurance", 1.23f, 1.26f),
        AUDI_R8_V10_PLUS_5_2_FSI_QUATTRO(124, "Audi R8 V10 plus 5.2 FSI quattro", 1.23f, 1.26f),
        AUDI_S1_EKS_RX_QUATTRO(223, "Audi S1 EKS RX quattro", 1.1f, 1.1f),
        AUDI_SPORT_QUATTRO_S1(216, "Audi Sport quattro S1", 1.1f, 1.1f),
        AUDI_V8_QUATTRO_DTM(193, "Audi V8 quattro DTM", 1.1f, 1.1f),
        BAC_MONO(152, "BAC Mono", 1.1f, 1.1f),
        BENTLEY_CONTINENTAL_GT3_2015(38, "Bentley Continental GT3 (2015)", 1.1f, 1.1f),
        BENTLEY_CONTINENTAL_GT3_2016(182, "Bentley Continental GT3 (2016)", 1.1f, 1.1f),
        BENTLEY_CONTINENTAL_GT3_ENDURANCE(188, "Bentley Continental GT3 Endurance", 1.1f, 1.1f),
        BENTLEY_SPEED_8(39, "Bentley Speed 8", 1.1f, 1.1f),
        BMW_1SERIES_M_COUPE(40, "BMW 1Series M Coupe", 1.1f, 1.1f),
        BMW_1SERIES_M_COUPE_STANCEWORKS_EDITION(41, "BMW 1Series M Coupe StanceWorks Edition", 1.1f, 1.1f),
        BMW_2002_STANCEWORKS_EDITION(43, "BMW 2002 StanceWorks Edition", 1.1f, 1.1f),
        BMW_2002_TURBO(42, "BMW 2002 Turbo", 1.1f, 1.1f),
        BMW_320_TC_E90(44, "BMW 320 TC (E90)", 1.1f, 1.1f),
        BMW_320_TURBO_GROUP_5(125, "BMW 320 Turbo Group 5", 1.1f, 1.1f),
        BMW_M1_PROCAR(50, "BMW M1 Procar", 1.1f, 1.1f),
        BMW_M3_GT4_E92(52, "BMW M3 GT4 (E92)", 1.1f, 1.1f),
        BMW_M3_SPORT_EVO_GROUP_A(51, "BMW M3 Sport Evo Group A", 1.1f, 1.1f),
        BMW_M6_GT3(110, "BMW M6 GT3", 1.1f, 1.1f),
        BMW_M6_GTLM(179, "BMW M6 GTLM", 1.1f, 1.1f),
        BMW_V12_LMR(53, "BMW V12 LMR", 1.1f, 1.1f),
        BMW_Z4_GT3(46, "BMW Z4 GT3", 1.1f, 1.1f),
        CADILLAC_ATSVR_GT3(54, "Cadillac ATS-V.R GT3", 1.22f, 1.26f),
        CATERHAM_SEVEN_620_R(81, "Caterham Seven 620 R", 1.1f, 1.1f),
        CATERHAM_SP300_R(55, "Caterham SP/300.R", 1.1f, 1.1f),
        CHEVROLET_CAMARO_Z28_69_TRANSAM(156, "Chevrolet Camaro Z/28 '69 TransAm", 1.1f, 1.1f),
        CHEVROLET_CAMARO_ZL1(138, "Chevrolet Camaro ZL-1", 1.1f, 1.1f),
        CHEVROLET_CORVETTE_C7_R(56, "Chevrolet Corvette C7.R", 1.1f, 1.1f),
        CHEVROLET_CORVETTE_Z06(123, "Chevrolet Corvette Z06", 1.1f, 1.1f),
        CITROEN_DS3_RX_SUPERCAR(199, "Citroen DS3 RX Supercar", 1.1f, 1.1f),
        DALLARA_IR12_CHEVROLET_ROAD_COURSE(99, "Dallara IR-12 Chevrolet (Road Course)", 1.1f, 1.1f),
        DALLARA_IR12_CHEVROLET_SPEEDWAY(98, "Dallara IR-12 Chevrolet (Speedway)", 1.1f, 1.1f),
        DALLARA_IR12_HONDA_ROAD_COURSE(101, "Dallara IR-12 Honda (Road Course)", 1.1f, 1.1f),
        DALLARA_IR12_HONDA_SPEEDWAY(100, "Dallara IR-12 Honda (Speedway)", 1.1f, 1.1f),
        DATSUN_280ZX_IMSA_GTX(192, "Datsun 280ZX IMSA GTX", 1.1f, 1.1f),
        FERRARI_250_GT_BERLINETTA(230, "Ferrari 250 GT Berlinetta", 1.1f, 1.1f),
        FERRARI_250_TESTA_ROSSA(210, "Ferrari 250 Testa Rossa", 1.1f, 1.1f),
        FERRARI_288_GTO(117, "Ferrari 288 GTO", 1.1f, 1.1f),
        FERRARI_330_P4(107, "Ferrari 330 P4", 1.1f, 1.1f),
        FERRARI_333_SP(118, "Ferrari 333 SP", 1.1f, 1.1f),
        FERRARI_365_GTB4_COMPETIZIONE(130, "Ferrari 365 GTB4 Competizione", 1.1f, 1.1f),
        FERRARI_458_SPECIALE_A(220, "Ferrari 458 Speciale A", 1.22f, 1.25f),
        FERRARI_488_CHALLENGE_APAC(233, "Ferrari 488 Challenge (APAC)", 1.22f, 1.25f),
        FERRARI_488_CHALLENGE_EU(215, "Ferrari 488 Challenge (EU)", 1.22f, 1.25f),
        FERRARI_488_CHALLENGE_NA(234, "Ferrari 488 Challenge (NA)", 1.22f, 1.25f),
        FERRARI_488_GT3(165, "Ferrari 488 GT3", 1.22f, 1.25f),
        FERRARI_488_GTE(45, "Ferrari 488 GTE", 1.22f, 1.25f),
        FERRARI_512_BB_LM(190, "Ferrari 512 BB LM", 1.1f, 1.1f),
        FERRARI_512_M(228, "Ferrari 512 M", 1.1f, 1.1f),
        FERRARI_512_S(229, "Ferrari 512 S", 1.1f, 1.1f),
        FERRARI_ENZO(108, "Ferrari Enzo", 1.1f, 1.1f),
        FERRARI_F12TDF(205, "Ferrari F12tdf", 1.1f, 1.1f),
        FERRARI_F355_CHALLENGE(204, "Ferrari F355 Challenge", 1.1f, 1.1f),
        FERRARI_F40(219, "Ferrari F40", 1.1f, 1.1f),
        FERRARI_F40_LM(109, "Ferrari F40 LM", 1.1f, 1.1f),
        FERRARI_F50_GT(106, "Ferrari F50 GT", 1.1f, 1.1f),
        FERRARI_FXX_K(209, "Ferrari FXX K", 1.1f, 1.1f),
        FERRARI_LAFERRARI(169, "Ferrari LaFerrari", 1.1f, 1.1f),
        FORD_BRONCO_BROCKY(213, "Ford Bronco Brocky", 1.1f, 1.1f),
        FORD_ESCORT_RS1600(30, "Ford Escort RS1600", 1.1f, 1.1f),
        FORD_ESCORT_RS1600_RACING(185, "Ford Escort RS1600 (Racing)", 1.1f, 1.1f),
        FORD_ESCORT_RS1600_RALLYCROSS(131, "Ford Escort RS1600 (Rallycross)", 1.1f, 1.1f),
        FORD_F150_RTR_ULTIMATE_FUNHAVER(139, "Ford F-150 RTR Ultimate Funhaver", 1.1f, 1.1f),
        FORD_FALCON_FG_V8_SUPERCAR(31, "Ford Falcon FG V8 Supercar", 1.1f, 1.1f),
        FORD_FOCUS_RS_RX(166, "Ford Focus RS RX", 1.1f, 1.1f),
        FORD_GT(120, "Ford GT", 1.1f, 1.1f),
        FORD_GT_LM_GTE(155, "Ford GT LM GTE", 1.1f, 1.1f),
        FORD_MKIV(32, "Ford MkIV", 1.1f, 1.1f),
        FORD_MUSTANG_2N2_FASTBACK(33, "Ford Mustang 2+2 Fastback", 1.1f, 1.1f),
        FORD_MUSTANG_66_RTR_TRANSAM(211, "Ford Mustang '66 RTR TransAm", 1.1f, 1.1f),
        FORD_MUSTANG_BOSS_302R(34, "Ford Mustang Boss 302R", 1.1f, 1.1f),
        FORD_MUSTANG_COBRA_TRANSAM(35, "Ford Mustang Cobra TransAm", 1.1f, 1.1f),
        FORD_MUSTANG_GT(36, "Ford Mustang GT", 1.1f, 1.1f),
        FORD_MUSTANG_RTR_GT4(144, "Ford Mustang RTR GT4", 1.1f, 1.1f),
        FORD_MUSTANG_RTR_SPEC_5D(214, "Ford Mustang RTR Spec - 5D", 1.1f, 1.1f),
        FORD_RS200_EVOLUTION_GROUP_B(208, "Ford RS200 Evolution Group B", 1.1f, 1.1f),
        FORD_SIERRA_COSWORTH_RS500_GROUP_A(37, "Ford Sierra Cosworth RS500 Group A", 1.1f, 1.1f),
        /**
         * The formula cars here use values below the 1.1 default, for example 0.97 for both ends
         * of FORMULA_A.
         */
        FORMULA_A(82, "Formula A", 0.97f, 0.97f),
        FORMULA_C(150, "Formula C", 0.97f, 0.97f),
        FORMULA_RENAULT_35(71, "Formula Renault 3.5", 1.1f, 1.1f),
        /**
         * Here front and rear differ, so getFrontScale returns 0.95 while getRearScale returns
         * 1.0.
         */
        FORMULA_ROOKIE(2, "Formula Rookie", 0.95f, 1.0f),
        FORMULA_X(151, "Formula X", 1.14f, 1.26f),
        GINETTA_G40_GT5(132, "Ginetta G40 GT5", 1.1f, 1.1f),
        GINETTA_G40_JUNIOR(25, "Ginetta G40 Junior", 1.1f, 1.1f),
        GINETTA_G55_GT3(26, "Ginetta G55 GT3", 1.1f, 1.1f),
        GINETTA_G55_GT4(27, "Ginetta G55 GT4", 1.1f, 1.1f),
        GINETTA_G57(119, "Ginetta G57", 1.1f, 1.1f),
        GINETTA_LMP3(153, "Ginetta LMP3", 1.1f, 1.1f),
        HONDA_24_CONCEPT(212, "Honda 24 Concept", 1.1f, 1.1f),
        /**
         * 1.53 is the largest scale in the list, and KART's 0.47 is the smallest.
         */
        HONDA_CIVIC_COUPE_GRC(162, "Honda Civic Coupe GRC", 1.53f, 1.53f),
        HONDA_CIVIC_TYPE_R(194, "Honda Civic Type-R", 1.53f, 1.53f),
        JAGUAR_E_TYPE_V12_GROUP44(203, "Jaguar E-Type V12 Group44", 1.1f, 1.1f),
        JAGUAR_F_TYPE_S_VR__COUPE(168, "JaguarFTypeSVRCoupe", 1.1f, 1.1f),
        JAGUAR_XJ220_S(134, "Jaguar XJ220 S", 1.1f, 1.1f),
        JAGUAR_XJR9(140, "Jaguar XJR-9", 1.1f, 1.1f),
        JAGUAR_XJR9_LM(174, "Jaguar XJR-9 LM", 1.1f, 1.1f),
        KART(14, "Kart", 0.47f, 0.47f),
        KTM_X_BOW_GT4(115, "KTM X-Bow GT4", 1.1f, 1.1f),
        KTM_X_BOW_R(28, "KTM X-Bow R", 1.1f, 1.1f),
        LAMBORGHINI_AVENTADOR_LP700_4(112, "Lamborghini Aventador LP700-4", 1.1f, 1.1f),
        LAMBORGHINI_DIABLO_GTR(145, "Lamborghini Diablo GTR", 1.1f, 1.1f),
        LAMBORGHINI_HURACAN_GT3(154, "Lamborghini Huracan GT3", 1.1f, 1.1f),
        LAMBORGHINI_HURACAN_LP6104(116, "Lamborghini Huracan LP6104", 1.1f, 1.1f),
        LAMBORGHINI_HURACAN_LP6202_SUPERTROFEO(129, "Lamborghini Huracan LP6202 SuperTrofeo", 1.1f, 1.1f),
        LAMBORGHINI_SESTO_ELEMENTO(121, "Lamborghini Sesto Elemento", 1.1f, 1.1f),
        LAMBORGHINI_VENENO_LP750_4(122, "Lamborghini Veneno LP750-4", 1.1f, 1.1f),
        LIGIER_JS_P2_HONDA(172, "Ligier JS P2 Honda", 1.1f, 1.1f),
        LIGIER_JS_P2_JUDD(173, "Ligier JS P2 Judd", 1.1f, 1.1f),
        LIGIER_JS_P2_NISSAN(126, "Ligier JS P2 Nissan", 1.1f, 1.1f),
        LIGIER_JS_P3(127, "Ligier JS P3", 1.1f, 1.1f),
        LOTUS_TYPE_25_CLIMAX(58, "Lotus Type 25 Climax", 1.16f, 1.16f),
        LOTUS_TYPE_38_FORD(59, "Lotus Type 38 Ford", 1.16f, 1.16f),
        LOTUS_TYPE_40_FORD(60, "Lotus Type 40 Ford", 1.16f, 1.16f),
        LOTUS_TYPE_49C_COSWORTH(62, "Lotus Type 49C Cosworth", 1.16f, 1.16f),
        LOTUS_TYPE_49_COSWORTH(61, "Lotus Type 49 Cosworth", 1.16f, 1.16f),
        LOTUS_TYPE_51(63, "Lotus Type 51", 1.16f, 1.16f),
        LOTUS_TYPE_56(47, "Lotus Type 56", 1.16f, 1.16f),
        LOTUS_TYPE_72D_COSWORTH(64, "Lotus Type 72D Cosworth", 1.1f, 1.1f),
        LOTUS_TYPE_78_COSWORTH(65, "Lotus Type 78 Cosworth", 1.1f, 1.1f),
        LOTUS_TYPE_98T_RENAULT_TURBO(66, "Lotus Type 98T Renault Turbo", 1.1f, 1.1f),
        MAREK_RP_219D_LMP2(21, "Marek RP 219D LMP2", 1.1f, 1.1f),
        MAREK_RP_339H_LMP1(22, "Marek RP 339H LMP1", 1.1f, 1.1f),
        MAZDA_MX_5_RADBUL(1, "Mazda MX-5 Radbul", 1.1f, 1.1f),
        MCLAREN_P1(175, "McLaren P1", 1.17f, 1.22f),
        MCLAREN_P1_GTR(83, "McLaren P1 GTR", 1.17f, 1.22f),
        MCLAREN_570S(113, "McLaren 570S", 1.1f, 1.1f),
        MCLAREN_650S_GT3(114, "McLaren 650S GT3", 1.1f, 1.1f),
        MCLAREN_720S(146, "McLaren 720S", 1.1f, 1.1f),
        MCLAREN_F1(23, "McLaren F1", 1.1f, 1.1f),
        MCLAREN_F1_GTR_LONG_TAIL(24, "McLaren F1 GTR Long Tail", 1.17f, 1.22f),
        MERCEDES_AMGC63_COUPE_S(111, "MercedesAMGC63CoupeS", 1.1f, 1.1f),
        MERCEDES_AMG_A_45_4MATIC(12, "Mercedes-AMG A 45 4MATIC", 1.1f, 1.1f),
        MERCEDES_AMG_A_45_SMS_R_RALLYCROSS(161, "Mercedes-AMG A 45 SMS-R Rallycross", 1.1f, 1.1f),
        MERCEDES_AMG_A_45_SMS_R_TOURING(103, "Mercedes-AMG A 45 SMS-R Touring", 1.1f, 1.1f),
        MERCEDES_AMG_GT3(7, "Mercedes-AMG GT3", 1.23f, 1.23f),
        MERCEDES_AMG_GT_R(135, "Mercedes-AMG GT R", 1.1f, 1.1f),
        MERCEDES_BENZ_190E_25_16_EVOLUTION_2_DTM(3, "Mercedes-Benz 190E 2.5-16 Evolution 2 DTM", 1.1f, 1.1f),
        MERCEDES_BENZ_300_SEL_68_AMG(18, "Mercedes-Benz 300 SEL 6.8 AMG", 1.1f, 1.1f),
        MERCEDES_BENZ_300_SL_W194(4, "Mercedes-Benz 300 SL (W194)", 1.1f, 1.1f),
        MERCEDES_BENZ_CLK_LM(13, "Mercedes-Benz CLK-LM", 1.1f, 1.1f),
        MERCEDES_BENZ_SLS_AMG_GT3(5, "Mercedes-Benz SLS AMG GT3", 1.1f, 1.1f),
        MINI_COUNTRYMAN_RX(11, "Mini Countryman RX", 1.1f, 1.1f),
        MITSUBISHI_LANCER_EVOLUTION_IX_FQ360(15, "Mitsubishi Lancer Evolution IX FQ360", 1.1f, 1.1f),
        MITSUBISHI_LANCER_EVOLUTION_VI_SVA(102, "Mitsubishi Lancer Evolution VI SVA", 1.1f, 1.1f),
        MITSUBISHI_LANCER_EVOLUTION_VI_TME(6, "Mitsubishi Lancer Evolution VI T.M.E.", 1.1f, 1.1f),
        MITSUBISHI_LANCER_EVOLUTION_X_FQ400(16, "Mitsubishi Lancer Evolution X FQ400", 1.1f, 1.1f),
        NISSAN_300ZX_TURBO_IMSA_GTS(77, "Nissan 300ZX Turbo IMSA GTS", 1.1f, 1.1f),
        NISSAN_300ZX_TURBO_LM(180, "Nissan 300ZX Turbo LM", 1.1f, 1.1f),
        NISSAN_FAIRLADY_240ZG_GTS_II(105, "Nissan Fairlady 240ZG GTS-II", 1.1f, 1.1f),
        NISSAN_GTP_ZX_TURBO(9, "Nissan GTP ZX-Turbo", 1.1f, 1.1f),
        NISSAN_GTR_NISMO_GT3_R35(8, "Nissan GT-R Nismo GT3 (R35)", 1.1f, 1.1f),
        NISSAN_GTR_NISMO_R35(128, "Nissan GT-R Nismo (R35)", 1.1f, 1.1f),
        NISSAN_R390_GT1(10, "Nissan R390 GT1", 1.1f, 1.1f),
        NISSAN_R89C(76, "Nissan R89C", 1.1f, 1.1f),
        NISSAN_R89C_LM(177, "Nissan R89C LM", 1.1f, 1.1f),
        NISSAN_SKYLINE_GT_R_BNR32_GROUP_A(187, "Nissan Skyline GT-R (BNR32) Group A", 1.1f, 1.1f),
        NISSAN_SKYLINE_GT_R_R34_SMS_R(57, "Nissan Skyline GT-R (R34) SMS-R", 1.1f, 1.1f),
        NISSAN_SKYLINE_SUPER_SILHOUETTE(75, "Nissan Skyline Super Silhouette", 1.1f, 1.1f),
        OLSBERGS_MSE_RX_SUPERCAR_LITE(158, "Olsbergs MSE RX Supercar Lite", 1.1f, 1.1f),
        OPEL_ASTRA_TCR(198, "Opel Astra TCR", 1.125f, 1.125f),
        ORD_FUSION_STOCKCAR(186, "Ford Fusion Stockcar", 1.1f, 1.1f),
        ORECA_03_NISSAN(92, "Oreca 03 Nissan", 1.1f, 1.1f),
        PAGANI_HUAYRA_BC(89, "Pagani Huayra BC", 1.1f, 1.1f),
        PAGANI_ZONDA_CINQUE_ROADSTER(90, "Pagani Zonda Cinque Roadster", 1.1f, 1.1f),
        PAGANI_ZONDA_REVOLUCION(91, "PaganiZondaRevolucion", 1.1f, 1.1f),
        PANOZ_ESPERANTE_GTR1(201, "Panoz Esperante GTR1", 1.1f, 1.1f),
        PORSCHE_908_03_SPYDER(206, "Porsche 908/03 Spyder", 1.1f, 1.1f),
        PORSCHE_911_CARRERA_RSR_28(226, "Porsche 911 Carrera RSR 2.8", 1.1f, 1.1f),
        PORSCHE_911_GT1_98(147, "Porsche 911 GT1-98", 1.1f, 1.1f),
        PORSCHE_911_GT3_R(170, "Porsche 911 GT3 R", 1.1f, 1.1f),
        PORSCHE_911_GT3_RS(159, "Porsche 911 GT3 RS", 1.1f, 1.1f),
        PORSCHE_911_GT3_R_ENDURANCE(191, "Porsche 911 GT3 R Endurance", 1.1f, 1.1f),
        PORSCHE_911_RSR(217, "Porsche 911 RSR", 1.1f, 1.1f),
        PORSCHE_917K(202, "Porsche 917K", 1.1f, 1.1f),
        PORSCHE_917_10(218, "Porsche 917/10", 1.1f, 1.1f),
        PORSCHE_917_LH(222, "Porsche 917 LH", 1.1f, 1.1f),
        PORSCHE_918_SPYDER_WEISSACH(142, "Porsche 918 Spyder Weissach", 1.1f, 1.1f),
        PORSCHE_919_HYBRID(200, "Porsche 919 Hybrid", 1.1f, 1.1f),
        PORSCHE_924_CARRERA_GTP(227, "Porsche 924 Carrera GTP", 1.1f, 1.1f),
        PORSCHE_935_77(183, "Porsche 935/77", 1.1f, 1.1f),
        PORSCHE_935_78(225, "Porsche 935/78", 1.1f, 1.1f),
        PORSCHE_935_78_81(231, "Porsche 935/78-81", 1.1f, 1.1f),
        PORSCHE_935_80(148, "Porsche 935/80", 1.1f, 1.1f),
        PORSCHE_936_SPYDER(149, "Porsche 936 Spyder", 1.1f, 1.1f),
        PORSCHE_959_S(196, "Porsche 959 S", 1.1f, 1.1f),
        PORSCHE_961(221, "Porsche 961", 1.1f, 1.1f),
        PORSCHE_962C(143, "Porsche 962C", 1.1f, 1.1f),
        PORSCHE_962C_LANGHECK(178, "Porsche 962C Langheck", 1.1f, 1.1f),
        PORSCHE_CARRERA_GT(197, "Porsche Carrera GT", 1.1f, 1.1f),
        PORSCHE_CAYMAN_GT4_CLUBSPORT_MR(157, "Porsche Cayman GT4 Clubsport MR", 1.1f, 1.1f),
        RADICAL_RXC_TURBO(78, "Radical RXC Turbo", 1.1f, 1.1f),
        RADICAL_SR3_RS(79, "Radical SR3-RS", 1.1f, 1.1f),
        RADICAL_SR8_RX(80, "Radical SR8-RX", 1.1f, 1.1f),
        RENAULT_5_MAXI_TURBO(195, "Renault 5 Maxi Turbo", 1.08f, 1.1f),
        RENAULT_ALPINE_A442B(69, "Renault Alpine A442B", 1.1f, 1.1f),
        RENAULT_CLIO_CUP(70, "Renault Clio Cup", 1.1f, 1.1f),
        RENAULT_MEGANE_RS_275_TROPHYR(72, "Renault Megane RS 275 Trophy R", 1.1f, 1.1f),
        RENAULT_MEGANE_RS_SMS_R_RALLYCROSS(160, "Renault Megane RS SMS R Rallycross", 1.1f, 1.1f),
        RENAULT_MEGANE_RS_SMS_R_TOURING(104, "Renault MeganeRS SMS R Touring", 1.1f, 1.1f),
        RENAULT_MEGANE_TROPHY_V6(73, "Renault Megane Trophy V6", 1.1f, 1.1f),
        RENAULT_SPORT_RS_01(74, "Renault Sport R.S. 01", 1.22f, 1.22f),
        RENAULT_SPORT_RS_01_GT3(184, "Renault Sport R.S. 01 GT3", 1.22f, 1.22f),
        RWD_P20_LMP2(19, "RWD P20 LMP2", 1.31f, 1.31f),
        RWD_P30_LMP1(20, "RWD P30 LMP1", 1.31f, 1.31f),
        SAUBER_C9_LM_MERCEDES_BENZ(176, "Sauber C9 LM Mercedes-Benz", 1.1f, 1.1f),
        SAUBER_C9_MERCEDES_BENZ(17, "Sauber C9 Mercedes-Benz", 1.1f, 1.1f),
        TOYOTA_86(93, "Toyota 86", 1.1f, 1.1f),
        TOYOTA_GT_86(94, "Toyota GT-86", 1.1f, 1.1f),
        TOYOTA_GT_86_ROCKET_BUNNY_GT4(95, "Toyota GT-86 Rocket Bunny GT4", 1.1f, 1.1f),
        TOYOTA_GT_86_ROCKET_BUNNY_STREET(96, "Toyota GT-86 Rocket Bunny Street", 1.1f, 1.1f),
        TOYOTA_GT_ONE_1998(181, "Toyota GT-One (1998)", 1.1f, 1.1f),
        TOYOTA_GT_ONE_1999(171, "Toyota GT-One (1999)", 1.1f, 1.1f),
        TOYOTA_TS040_HYBRID(97, "Toyota TS040 Hybrid", 1.1f, 1.1f),
        TOYOTA_TS050_HYBRID(224, "Toyota TS050 Hybrid", 1.1f, 1.1f),
        VOLKSWAGEN_POLO_RX_SUPERCAR(167, "Volkswagen Polo RX Supercar", 1.143f, 1.143f),
        ZAKSPEED_FORD_CAPRI_GROUP_5(29, "Zakspeed Ford Capri Group 5", 1.1f, 1.1f),
        ;
    /**
     * Raw HashMap from boxed id to the name passed on the first sighting of that id. Only ids
     * absent from byId are stored, so its size is the number of distinct unknown ids seen. A later
     * call with the same id but a different name leaves the stored name unchanged. Enum static
     * fields are initialised after all constants, so the constructors must not touch it, and they
     * do not.
     */
    private static  HashMap cache= new HashMap();
    /**
     * Key used by byId; the ids listed here run from -1 to 234.
     */
    private final int carId;
    private final String carName;
    /**
     * Set once in a constructor and never reassigned. The two-argument constructor sets it to 1.1.
     */
    private final float frontScale;
    private final float rearScale;

        /**
         * Used only by PC2_UNKNOWN and PC2_NOT_SET, which have no scale values of their own and so
         * fall back to 1.1 front and rear.
         */
        CarModel(int id, String name) {
            this.carId = id;
            this.carName = name;
            // default scales
            this.frontScale = 1.1f;
            this.rearScale = 1.1f;
            CarClass.UNKNOWN.getHash();
        }
        /**
         * Stores both scales exactly as given, with no range check. KART, for example, keeps 0.47
         * for each.
         */
        CarModel(int id, String name, float front, float rear) {
            this.carId = id;
            this.carName = name;
            this.frontScale = front;
            this.rearScale = rear;
        }
        /**
         * This static initialiser runs only after every constant has been constructed, so values()
         * is complete when the map is built. The map is raw and keyed by boxed Integer ids. Calls
         * to get with an int box the argument, so the keys match. A duplicate carId would make
         * toMap throw, and class initialisation would fail.
         */
        private static final Map byId = Arrays.stream(CarModel.values()).collect(Collectors.toMap(m -> m.carId, m -> m));

        /**
         * Delegates with the placeholder name "Not set". For example, fromId(136) returns
         * ACURA_NSX. fromId(300) returns PC2_UNKNOWN and, on first sight, leaves the cache holding
         * 300 mapped to "Not set".
         */
        public static CarModel fromId(int id) {
            return lookupOrRegister(id, "Not set");
        }
        /**
         * Resolves the id through byId. A hit returns the matching constant. A miss registers the
         * id once with the given name and returns PC2_UNKNOWN, so the result is never null.
         */
        public static CarModel lookupOrRegister(int id, String name) {
            // get returns null only when no constant declares this id, because the map holds no
            // null values.
            if (byId.get(id) == null) {
                // This guard limits logging and printing to once per id. Without it, every lookup
                // of the same unknown id would report it again.
                if (!cache.containsKey(id)) {
                    // The id is recorded before logging, so if the Telemetry call throws, the id
                    // is already cached and later lookups will not report it again.
                    cache.put(id, name);
                    // lookupClass() returns the class in which the lookup was created, so the
                    // first argument is "CarModel".
                    Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), name, id);
                    // prints an enum constant line for the unknown id
                    if (Telemetry.isDebugMode()) {
                        // Only spaces are replaced, so other characters such as hyphens or slashes
                        // stay as they are. For id 300 and name "Not set", this prints
                        // NOT_SET(300,"Not set"),. Because the name is upper-cased here, it must
                        // not be null when debug mode is on.
                        System.out.println(name.toUpperCase().replaceAll(" ", "_") + "(" + id + ",\"" + name + "\"),");
                    }
                }
                // Returned on the first and on every repeated sighting of an unknown id alike. The
                // cache affects only whether anything is logged.
                return PC2_UNKNOWN;
            } else
                return (CarModel) byId.get(id);
        }
        /**
         * Returns the display name given to the constructor, which can differ from the constant's
         * name(). For id 136 it is "Acura NSX", not ACURA_NSX.
         */
        public final String getCarName() {
            return carName;
        }
        /**
         * For example, FORMULA_X returns 1.26, and PC2_UNKNOWN returns the default 1.1.
         */
        public final float getRearScale() {
            return rearScale;
        }
        /**
         * For example, FORMULA_X returns 1.14, so it is one of the constants whose front and rear
         * values differ.
         */
        public final float getFrontScale() {
        return frontScale;
    }
    }
