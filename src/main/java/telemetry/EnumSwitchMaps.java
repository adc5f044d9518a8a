/*
 * Builds, once at class initialization, one int array per enum that turns a constant's ordinal
 * into a fixed case number, 1 upward in the order the constants are listed, with 0 left in any
 * slot that no listed constant fills. Each static block sizes its array from the enum's current
 * values(), fills it one constant at a time inside its own NoSuchFieldError guard, then stores it
 * in a final field. Blocks run in textual order and share no state, except that the last one reads
 * CodeTable to size and fill a private table.
 */
package telemetry;

import app.timing.BroadcastEventType;
import app.timing.CarControlAdjustment;
import app.timing.MemoryPacketType;
import game.PitStatus;
import packet.PacketType;

/**
 * Maps enum ordinals to the case numbers used by switch statements over those enums.
 */
final class EnumSwitchMaps {

    /**
     * Read as feedTypeMap[feed.ordinal()]: the result is the case number for that FeedType, so
     * lookups depend only on the constant, not on where it sits in the enum declaration.
     */
    static final int[] feedTypeMap;

    static {

        // FeedType is not imported, so it resolves from package telemetry. Sizing by
        // values().length at run time gives every current constant a slot, so no ordinal indexes
        // past the end; if the enum class itself cannot be loaded, that error is not caught and
        // the whole class fails to initialize.
        final int[] trans = new int[FeedType.values().length];

        try {
            // Each constant gets its own try so that a constant missing from the FeedType loaded
            // at run time throws NoSuchFieldError only for that line; nothing is written for it
            // and the assignments after it still run. One shared try would leave every later
            // constant at 0.
            trans[FeedType.FEED_F12013.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_F12014.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // Example: if FEED_F12015 is declared third, ordinal 2, then trans[2] becomes 3; if it
            // were declared first, trans[0] would become 3 instead, and
            // feedTypeMap[FEED_F12015.ordinal()] still gives 3.
            trans[FeedType.FEED_F12015.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_F12016.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_F12017.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_F12018.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_F12019.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_F12020.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // Numbering keeps running past the FEED_F1 constants, so FEED_SIMHUB is 9 and FEED_ACC
            // ends the map at 13; giving two constants the same number would make them
            // indistinguishable in a lookup.
            trans[FeedType.FEED_SIMHUB.ordinal()] = 9;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_DR2.ordinal()] = 10;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_AMS2.ordinal()] = 11;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_PC2.ordinal()] = 12;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[FeedType.FEED_ACC.ordinal()] = 13;
        } catch (final NoSuchFieldError e) {
        }

        // The local array is filled completely before it is stored, so the final field is assigned
        // exactly once and refers only to the finished table.
        feedTypeMap = trans;
    }

    /**
     * Same scheme for telemetry4.PacketType: ten constants, Motion through LobbyInfo, numbered 1
     * to 10.
     */
    static final int[] telemetry4PacketTypeMap;

    static {

        // The fully qualified name keeps this enum apart from the imported packet.PacketType,
        // which the simple name PacketType refers to further down.
        final int[] trans = new int[telemetry4.PacketType.values().length];

        try {
            trans[telemetry4.PacketType.Motion.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.Session.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.LapData.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.Event.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.Participants.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.CarSetups.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.CarTelemetry.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.CarStatus.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry4.PacketType.FinalClassification.ordinal()] = 9;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // FinalClassification (9) and LobbyInfo (10) appear only in this map; if the loaded
            // enum lacks either, the error is swallowed and nothing is written for it.
            trans[telemetry4.PacketType.LobbyInfo.ordinal()] = 10;
        } catch (final NoSuchFieldError e) {
        }

        telemetry4PacketTypeMap = trans;
    }

    /**
     * telemetry3.PacketType shares the names numbered 1 to 8 with the telemetry4 map, and each
     * such name gets the same number in both.
     */
    static final int[] telemetry3PacketTypeMap;

    static {

        final int[] trans = new int[telemetry3.PacketType.values().length];

        try {
            trans[telemetry3.PacketType.Motion.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.Session.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.LapData.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.Event.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.Participants.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.CarSetups.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.CarTelemetry.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry3.PacketType.CarStatus.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // Here 9 goes to Unknown, whereas in the telemetry4 map 9 is FinalClassification, so a
            // case number only has meaning within its own map.
            trans[telemetry3.PacketType.Unknown.ordinal()] = 9;
        } catch (final NoSuchFieldError e) {
        }

        telemetry3PacketTypeMap = trans;
    }

    /**
     * Keyed by the imported packet.PacketType, listing the same eight names with the same numbers
     * 1 to 8 as the two maps above.
     */
    static final int[] packetTypeMap;

    static {

        final int[] trans = new int[PacketType.values().length];

        try {
            trans[PacketType.Motion.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PacketType.Session.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PacketType.LapData.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PacketType.Event.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PacketType.Participants.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PacketType.CarSetups.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PacketType.CarTelemetry.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // CarStatus closes this map at 8; any constant of packet.PacketType not listed here
            // reads 0.
            trans[PacketType.CarStatus.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        packetTypeMap = trans;
    }

    static final int[] broadcastEventTypeMap;

    static {

        // BroadcastEventType comes from app.timing; its eight listed events are numbered in this
        // listing order, which need not match their ordinals.
        final int[] trans = new int[BroadcastEventType.values().length];

        try {
            trans[BroadcastEventType.BEST_SESSION_LAP.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[BroadcastEventType.PENALTY_COMM_MSG.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[BroadcastEventType.GREENFLAG.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[BroadcastEventType.SESSION_OVER.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[BroadcastEventType.ACCIDENT.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[BroadcastEventType.LAP_COMPLETED.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[BroadcastEventType.BEST_PERSONAL_LAP.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // UNKNOWN is given its own number, 8, so a lookup can tell it apart from a constant
            // that was never listed, which reads 0.
            trans[BroadcastEventType.UNKNOWN.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        broadcastEventTypeMap = trans;
    }

    static final int[] memoryPacketTypeMap;

    static {

        // Thirteen constants of MemoryPacketType, like FeedType, numbered 1 to 13.
        final int[] trans = new int[MemoryPacketType.values().length];

        try {
            trans[MemoryPacketType.RELAY_VERSION.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.PHYSICS.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.GRAPHICS.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.STATIC.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_BROADCASTING_EVENT.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_ENTRY_LIST.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_ENTRY_LIST_CAR.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_REALTIME_CAR_UPDATE.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_REALTIME_UPDATE.ordinal()] = 9;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_REGISTRATION_RESULT.ordinal()] = 10;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_TRACK_DATA.ordinal()] = 11;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[MemoryPacketType.BROADCAST_UNKNOWN.ordinal()] = 12;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // BROADCAST_UNKNOWN and UNKNOWN get different numbers, 12 and 13, so lookups keep the
            // two constants distinct.
            trans[MemoryPacketType.UNKNOWN.ordinal()] = 13;
        } catch (final NoSuchFieldError e) {
        }

        memoryPacketTypeMap = trans;
    }

    static final int[] carControlAdjustmentMap;

    static {

        // Up and down variants get separate numbers, for example ABS_DOWN 1 and ABS_UP 2.
        final int[] trans = new int[CarControlAdjustment.values().length];

        try {
            trans[CarControlAdjustment.ABS_DOWN.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[CarControlAdjustment.ABS_UP.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[CarControlAdjustment.TC_DOWN.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[CarControlAdjustment.TC_UP.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[CarControlAdjustment.PRIMARY_DISPLAY_UP.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[CarControlAdjustment.PRIMARY_DISPLAY_DOWN.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[CarControlAdjustment.SECONDARY_DISPLAY.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            // NONE is mapped to 8 rather than left at 0, so it reads as a listed constant like the
            // others.
            trans[CarControlAdjustment.NONE.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        carControlAdjustmentMap = trans;
    }

    static final int[] telemetry6PacketTypeMap;

    static {

        // telemetry6.PacketType uses E_-prefixed names; its nine listed constants run from
        // E_CAR_PHYSICS at 1 to E_PARTICIPANT_VEHICLE_NAMES at 9.
        final int[] trans = new int[telemetry6.PacketType.values().length];

        try {
            trans[telemetry6.PacketType.E_CAR_PHYSICS.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_RACE_DEFINITION.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_PARTICIPANTS.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_TIMINGS.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_GAME_STATE.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_WEATHER_STATE.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_VEHICLENAMES.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_TIME_STATS.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[telemetry6.PacketType.E_PARTICIPANT_VEHICLE_NAMES.ordinal()] = 9;
        } catch (final NoSuchFieldError e) {
        }

        telemetry6PacketTypeMap = trans;
    }

    static final int[] pitStatusMap;

    static {

        // PitStatus is imported from package game; eight states, numbered 1 to 8.
        final int[] trans = new int[PitStatus.values().length];

        try {
            // programStart gets 1, not 0, even if it is declared first with ordinal 0, because 0
            // is what unlisted slots hold.
            trans[PitStatus.programStart.ordinal()] = 1;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.inPit.ordinal()] = 2;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.onPitLane.ordinal()] = 3;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.onStartGrid.ordinal()] = 4;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.onOutLap.ordinal()] = 5;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.onFirstLap.ordinal()] = 6;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.onSecondOrHigher.ordinal()] = 7;
        } catch (final NoSuchFieldError e) {
        }

        try {
            trans[PitStatus.onFullLap.ordinal()] = 8;
        } catch (final NoSuchFieldError e) {
        }

        pitStatusMap = trans;
    }

    /**
     * Sized from a copy of CodeTable's values, so its length is that table's element count, one;
     * only the copy's length is used here. It is private and not final, and unlike the maps above
     * has no enum behind it.
     */
    private static int[] lookupTable = new int[CodeTable.getValues().length];

    static {
        // The index is CodeTable.defaultValue - 1, so 1 - 1 = 0 inside a table of length 1, and
        // slot 0 gets 1. The catch covers only NoSuchFieldError; if defaultValue were 0 or larger
        // than the table, the ArrayIndexOutOfBoundsException would escape and fail the class's
        // initialization, making every map above unusable too.
        try {
            // values start at 1, table slots at 0
            lookupTable[CodeTable.defaultValue - 1] = 1;
        } catch (final NoSuchFieldError e) {
            // ignore
        }
    }
}
