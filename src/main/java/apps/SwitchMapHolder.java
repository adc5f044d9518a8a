/*
 * Builds lookup tables that turn the ordinal of a constant from six enum types into a small
 * number: FeedType and the packet types of telemetry6, memory, packet, telemetry3 and telemetry4.
 * All tables are filled once, in the order written, by one static block that runs when the class
 * is first initialized. Each table is read as map[constant.ordinal()] and has one slot per enum
 * constant. Listed constants get numbers counting up from 1 in listing order, and any constant not
 * listed reads 0.
 */
package apps;

import app.timing.MemoryPacketType;

import telemetry4.PacketType;

final class SwitchMapHolder
{
    /**
     * Numbers for FeedType. It is declared first but assigned last in the static block, after the
     * five packet-type tables.
     */
    static final int[] feedTypeMap;

    /**
     * Slots for telemetry6.PacketType, numbered 1 to 10 from E_CAR_PHYSICS to E_NOT_SET.
     */
    static final int[] telemetry6PacketTypeMap;

    /**
     * Slots for telemetry3.PacketType. Only Motion through CarStatus are numbered, 1 to 8, and any
     * further constant stays 0.
     */
    static final int[] telemetry3PacketTypeMap;

    /**
     * Slots for MemoryPacketType, numbered 1 to 13 from PHYSICS to UNKNOWN.
     */
    static final int[] memoryPacketTypeMap;

    /**
     * Slots for packet.PacketType, using the same eight names and numbers as the telemetry3 table.
     */
    static final int[] packetPacketTypeMap;

    /**
     * Slots for the imported telemetry4 PacketType: the same eight as the telemetry3 table plus
     * LobbyInfo at 9 and FinalClassification at 10.
     */
    static final int[] telemetry4PacketTypeMap;

    static {

        // Sizing by values().length gives every constant a slot, so a constant added to the enum
        // reads 0 here rather than indexing past the end. The other packet enums are named with
        // their package because the simple name PacketType is the imported telemetry4 one.
        telemetry6PacketTypeMap = new int[telemetry6.PacketType.values().length];

        // Each entry has its own try. If the enum loaded at run time has no such constant,
        // NoSuchFieldError skips only that entry and the rest still fill.
        try {

            // Numbers follow listing order, not the enum's own ordinals, so a constant's value is
            // set by where it is listed; E_CAR_PHYSICS is listed first and gets 1.
            telemetry6PacketTypeMap[telemetry6.PacketType.E_CAR_PHYSICS.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_RACE_DEFINITION.ordinal()] = 2;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_PARTICIPANTS.ordinal()] = 3;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_TIMINGS.ordinal()] = 4;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_GAME_STATE.ordinal()] = 5;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_WEATHER_STATE.ordinal()] = 6;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_VEHICLENAMES.ordinal()] = 7;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType.E_TIME_STATS.ordinal()] = 8;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry6PacketTypeMap[telemetry6.PacketType
                    .E_PARTICIPANT_VEHICLE_NAMES.ordinal()] = 9;

        } catch (NoSuchFieldError e) {

        }

        try {

            // E_NOT_SET is listed too, so it gets 10 rather than the 0 of unlisted constants.
            telemetry6PacketTypeMap[telemetry6.PacketType.E_NOT_SET.ordinal()] = 10;

        } catch (NoSuchFieldError e) {

        }

        // The memory table follows the same pattern with thirteen entries; UNKNOWN and
        // BROADCAST_UNKNOWN are numbered like any other constant.
        memoryPacketTypeMap = new int[MemoryPacketType.values().length];

        try {

            memoryPacketTypeMap[MemoryPacketType.PHYSICS.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.GRAPHICS.ordinal()] = 2;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.STATIC.ordinal()] = 3;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.RELAY_VERSION.ordinal()] = 4;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.BROADCAST_BROADCASTING_EVENT.ordinal()] = 5;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.BROADCAST_ENTRY_LIST.ordinal()] = 6;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.BROADCAST_ENTRY_LIST_CAR.ordinal()] = 7;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType
                    .BROADCAST_REALTIME_CAR_UPDATE.ordinal()] = 8;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.BROADCAST_REALTIME_UPDATE.ordinal()] = 9;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.BROADCAST_TRACK_DATA.ordinal()] = 10;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType
                    .BROADCAST_REGISTRATION_RESULT.ordinal()] = 11;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.BROADCAST_UNKNOWN.ordinal()] = 12;

        } catch (NoSuchFieldError e) {

        }

        try {

            memoryPacketTypeMap[MemoryPacketType.UNKNOWN.ordinal()] = 13;

        } catch (NoSuchFieldError e) {

        }

        // The packet and telemetry3 tables list the same eight names in the same order, so a
        // shared name gets the same number in both. For example, CarTelemetry gives 7 in each,
        // whatever its ordinal is.
        packetPacketTypeMap = new int[packet.PacketType.values().length];

        try {

            packetPacketTypeMap[packet.PacketType.Motion.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.Participants.ordinal()] = 2;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.LapData.ordinal()] = 3;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.Session.ordinal()] = 4;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.CarSetups.ordinal()] = 5;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.Event.ordinal()] = 6;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.CarTelemetry.ordinal()] = 7;

        } catch (NoSuchFieldError e) {

        }

        try {

            packetPacketTypeMap[packet.PacketType.CarStatus.ordinal()] = 8;

        } catch (NoSuchFieldError e) {

        }

        telemetry3PacketTypeMap = new int[telemetry3.PacketType.values().length];

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.Motion.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.Participants.ordinal()] = 2;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.LapData.ordinal()] = 3;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.Session.ordinal()] = 4;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.CarSetups.ordinal()] = 5;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.Event.ordinal()] = 6;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.CarTelemetry.ordinal()] = 7;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry3PacketTypeMap[telemetry3.PacketType.CarStatus.ordinal()] = 8;

        } catch (NoSuchFieldError e) {

        }

        // Its first eight numbers match the packet and telemetry3 tables, then LobbyInfo and
        // FinalClassification continue at 9 and 10.
        telemetry4PacketTypeMap = new int[PacketType.values().length];

        try {

            telemetry4PacketTypeMap[PacketType.Motion.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.Participants.ordinal()] = 2;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.LapData.ordinal()] = 3;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.Session.ordinal()] = 4;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.CarSetups.ordinal()] = 5;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.Event.ordinal()] = 6;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.CarTelemetry.ordinal()] = 7;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.CarStatus.ordinal()] = 8;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.LobbyInfo.ordinal()] = 9;

        } catch (NoSuchFieldError e) {

        }

        try {

            telemetry4PacketTypeMap[PacketType.FinalClassification.ordinal()] = 10;

        } catch (NoSuchFieldError e) {

        }

        // FeedType has 27 constants, so this table has 27 slots. Only 17 are listed, leaving
        // DATA_FILE_NEW, DEBUG_FEED_2016, DEBUG_FEED_SIM_HUB, F1_2013 to F1_2016, ACC, AMS2 and
        // PC2 at 0.
        feedTypeMap = new int[FeedType.values().length];

        try {

            feedTypeMap[FeedType.ZERO_2017.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.SIMPLE.ordinal()] = 2;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.RANDOM_2017.ordinal()] = 3;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DATA_FILE_LEGACY.ordinal()] = 4;

        } catch (NoSuchFieldError e) {

        }

        // DEBUG_FEED_2017 has ordinal 9 but gets 5, because only four constants are listed before
        // it. DATA_FILE_NEW and DEBUG_FEED_2016 are not listed, and the ACC, AMS2 and DR2 debug
        // feeds come later.
        try {

            feedTypeMap[FeedType.DEBUG_FEED_2017.ordinal()] = 5;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DEBUG_FEED_2018.ordinal()] = 6;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DEBUG_FEED_2019.ordinal()] = 7;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DEBUG_FEED_2020.ordinal()] = 8;

        } catch (NoSuchFieldError e) {

        }

        // DEBUG_FEED_PC2 (ordinal 13) is listed ahead of DEBUG_FEED_ACC (ordinal 5), so here PC2
        // gets 9 and ACC gets 10.
        try {

            feedTypeMap[FeedType.DEBUG_FEED_PC2.ordinal()] = 9;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DEBUG_FEED_ACC.ordinal()] = 10;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DEBUG_FEED_AMS2.ordinal()] = 11;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DEBUG_FEED_DR2.ordinal()] = 12;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.F1_2018.ordinal()] = 13;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.F1_2019.ordinal()] = 14;

        } catch (NoSuchFieldError e) {

        }

        try {

            // F1_2020 gets 15 here, while Feed2020SwitchMap gives the same constant 1, so a number
            // read from one table means nothing in the other.
            feedTypeMap[FeedType.F1_2020.ordinal()] = 15;

        } catch (NoSuchFieldError e) {

        }

        try {

            feedTypeMap[FeedType.DR2.ordinal()] = 16;

        } catch (NoSuchFieldError e) {

        }

        try {

            // F1_2017 comes last and gets 17, although its ordinal, 19, places it before F1_2018
            // (20) and F1_2019 (21), which got 13 and 14.
            feedTypeMap[FeedType.F1_2017.ordinal()] = 17;

        } catch (NoSuchFieldError e) {

        }
    }
}
