/*
 * Keeps one packet each time a single driver's lap number changes, and renders the stored packets
 * as text. add() takes the driver id from the first stored packet, which needs a positive
 * position, then stores only packets with that id, a lap different from the last stored one and a
 * speed above FeedSettings.floatEpsilon. Each stored packet is a copy built through toFloats(),
 * and the speeds of stored packets past lap 0 feed a running average. toString() writes a header
 * from RaceStore driver data followed by one bracketed record per packet.
 */
package telemetry5;

import codec.TimingFormat;
import game.TyreCompound;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.LapRecord;
import telemetry.RaceStore;
import telemetry8.Telemetry;

import java.time.LocalTime;
import java.util.ArrayList;

public final class DriverLog {

    private final ArrayList<DriverPacket> packets;
    private final StringBuilder text;
    /**
     * sum adds every value accumulate() receives, while count, and so average = sum / count, takes
     * in only values above FeedSettings.floatEpsilon.
     */
    private double sum, average;
    private int count, driverId;

    public DriverLog() {
        packets = new ArrayList();
        text = new StringBuilder();
        average = sum = 0;
        count = driverId = 0;
    }

    /**
     * The given id lasts only until the first packet is stored, since add() then takes that
     * packet's id.
     */
    public DriverLog(int id) {
        packets = new ArrayList();
        text = new StringBuilder();
        average = sum = 0;
        count = driverId = 0;
        driverId = id;
    }

    /**
     * Returns true only when the packet was stored. Example: with lap 3 last stored, another lap-3
     * packet is refused, a lap-4 packet with speed 62.0 is kept, and a lap-4 packet with speed at
     * or below FeedSettings.floatEpsilon is refused.
     */
    public final boolean add(DriverPacket replayPacket) {
        // An empty log accepts any id; after that a different id is refused and reported on
        // standard output.
        if (!packets.isEmpty() && replayPacket.getDriverId() != driverId) {
            System.out.println(LocalTime.now() + " " + getClass().getSimpleName() + ": bad ids");
            return false;
        }
        int lap;
        if (packets.isEmpty() && replayPacket.getPosition() > 0) {
            // accumulate() ignores calls while the list is empty, so it is called only after the
            // first packet is stored.
            driverId = replayPacket.getDriverId();
            DriverPacket keep;
            // Copying through toFloats() keeps later changes to the caller's packet out of the log
            // and narrows its doubles to float.
            if (packets.add(keep = new DriverPacket(replayPacket.toFloats()))) {
                // For the first packet, speed only gates the average; a first packet with no speed
                // is still stored.
                if ((lap = replayPacket.getLap()) > 0 && replayPacket.getSpeed() > FeedSettings.floatEpsilon) {
                    accumulate(replayPacket.getSpeed());
                }
                return true;
            }
        } else if (packets.size() > 0) {
            // Any lap number other than the last stored one passes, including a lower one.
            if (((DriverPacket) packets.get((packets.size() - 1))).getLap() != replayPacket.getLap() && replayPacket.getDriverId() == driverId) {
                if (replayPacket.getSpeed() <= FeedSettings.floatEpsilon) {
                    return false;
                }
                DriverPacket keep;
                keep = new DriverPacket(replayPacket.toFloats());
                if ((lap = keep.getLap()) > 0) {
                    accumulate(keep.getSpeed());
                }
                if (packets.add(keep)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: values 60.0 and 70.0 give sum 130.0, count 2 and average 65.0.
     */
    private void accumulate(double laptime) {
        if (packets.size() > 0) {
            sum += laptime;
            if (laptime > FeedSettings.floatEpsilon) {
                count++;
                average = sum / count;
            }
        }
    }

    /**
     * Returns null at or past the end; a negative index still throws from the list.
     */
    public final DriverPacket get(int index) {
        if (index < packets.size()) {
            return (DriverPacket) packets.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the last packet's heading field; on an empty log get(-1) throws and the result is 0,
     * with the stack trace printed only in debug mode.
     */
    public final double lastLaptime() {
        try {
            return ((DriverPacket) packets.get((packets.size() - 1))).getHeading();
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        return 0;
    }

    /**
     * Holds each stored packet's speed in list order; getDurations() builds the same array.
     */
    public final double[] getTimes() {
        double times[] = new double[packets.size()];

        for (int i = 0; i < packets.size(); i++) {
            times[i] = ((DriverPacket) packets.get(i)).getSpeed();
        }

        return times;
    }

    /**
     * A position of 0 or below is replaced by the 1-based index, e.g. the third packet gives 3.
     */
    public final int[] getPositions() {
        int positions[] = new int[packets.size()];

        for (int i = 0; i < packets.size(); i++) {
            if (((DriverPacket) packets.get(i)).getPosition() > 0) {
                positions[i] = ((DriverPacket) packets.get(i)).getPosition();
            } else {
                positions[i] = i + 1;
            }
        }

        return positions;
    }

    public final int[] getSlots() {
        int slots[] = new int[packets.size()];

        for (int i = 0; i < packets.size(); i++) {
            slots[i] = ((DriverPacket) packets.get(i)).getSector();
        }

        return slots;
    }

    public final int size() {
        return packets.size();
    }

    public final double getAverage() {
        return average;
    }

    public final int getDriverId() {
        return driverId;
    }

    public final double[] getDurations() {
        double durations[] = new double[packets.size()];
        for (int i = 0; i < packets.size(); i++) {
            durations[i] = ((DriverPacket) packets.get(i)).getSpeed();
        }
        return durations;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty log, unlike get().
     */
    public final DriverPacket lastPacket() {
        return ((DriverPacket) packets.get(packets.size() - 1));
    }

    /**
     * Clears and refills the shared builder on each call. An empty log throws NullPointerException
     * at the first driver id read, which no handler covers. Header and packet records are written
     * back to back with no separator between them.
     */
    @Override
    public final String toString() {
        int idx = 0;

        text.setLength(0);
        driverId = (get(0).getDriverId());

        LapRecord dip = RaceStore.getDriverInfoOrDefault(driverId);

        try {
            // A driver class name of "---" makes the header just PLR; a NullPointerException from
            // this check sends control to the outer handler, which writes the player TLA.
            if (RaceStore.getDriverClassName(get(0).getDriverId()).equalsIgnoreCase("---")) {
                text.append("PLR");
            } else {
                try {
                    // idx stays 0 unless the ACC feed is active, so only a negative ACC position
                    // takes the first branch below.
                    if (AppSettings.isFeedAcc()) {
                        idx = FeedRouter.getAccData().getPositionOf(get(0).getDriverId());
                    }

                    text.append("[");
                    text.append(get(0).getDriverId());
                    text.append(",");

                    // With driver info, both branches write the same seven fields, except that
                    // this one prefixes the track with RAGE QUITTER: unless the current track name
                    // contains "ffline".
                    if (idx < 0) {
                        if (RaceStore.hasDriverInfo(driverId)) {
                            // A driver id equal to FeedRouter.getPlayerCarId() gets the player TLA
                            // in place of the car name.
                            if (get(0).getDriverId() == FeedRouter.getPlayerCarId()) {
                                text.append("\"").append(AppSettings.getPlayerTla().toUpperCase()).append("\",");
                            } else {
                                text.append("\"").append(TimingFormat.sanitizeId(dip.getCar()).toUpperCase()).append("\",");
                            }
                            text.append(dip.getSectorCount()).append(",");

                            if (Telemetry.getCurrentTrack().getName().contains("ffline")) {
                                text.append("\"").append(TimingFormat.sanitizeId(dip.getTrack())).append("\",");
                            } else {
                                text.append("\"RAGE QUITTER:").append(TimingFormat.sanitizeId(dip.getTrack())).append("\",");
                            }
                            text.append(dip.getPosition()).append(",");

                            text.append("\"").append(TimingFormat.sanitizeId(dip.getDriver())).append("\",");
                            text.append(dip.getTime()).append(",");
                            text.append("\"").append(dip.getSession().replaceAll("\0", "")).append("\",");
                        } else {
                            text.append("\" ? \",");
                            text.append(-1).append(",");

                            text.append("\"RAGE QUITTED\",");
                            text.append(-1).append(",");

                            text.append("\"PRACTICE BIKE\",");
                            text.append(-1).append(",");

                            text.append("\"?\",");
                        }
                    } else {

                        if (RaceStore.hasDriverInfo(driverId)) {
                            if (get(0).getDriverId() == FeedRouter.getPlayerCarId()) {
                                text.append("\"").append(AppSettings.getPlayerTla().toUpperCase()).append("\",");
                            } else {
                                text.append("\"").append(TimingFormat.sanitizeId(dip.getCar()).toUpperCase()).append("\",");
                            }
                            text.append(dip.getSectorCount()).append(",");
                            text.append("\"").append(TimingFormat.sanitizeId(dip.getTrack())).append("\",");
                            text.append(dip.getPosition()).append(",");

                            text.append("\"").append(TimingFormat.sanitizeId(dip.getDriver())).append("\",");
                            text.append(dip.getTime()).append(",");
                            text.append("\"").append(dip.getSession().replaceAll("\0", "")).append("\",");
                        } else {
                            // Placeholders carry the id here, e.g. id 7 gives "D7",7,"Player
                            // 7",-1,"???",-1,"?".
                            text.append("\"D").append(driverId).append("\",");
                            text.append(driverId).append(",");
                            text.append("\"Player ").append(driverId).append("\",");
                            text.append(-1).append(",");

                            text.append("\"???\",");
                            text.append(-1).append(",");

                            text.append("\"?\",");
                        }

                    }
                    text.append(",").append("\" \"");
                    text.append(",").append("\" \"");
                    text.append("]");
                } catch (Exception arra) {
                    arra.printStackTrace(System.out);

                    text.append(RaceStore.getDriverClassName(RaceStore.getDriverIdAt(0)));
                }
            }
        } catch (NullPointerException nape) {
            text.append(AppSettings.getPlayerTla());
        }

        //records
        for (int i = 0; i < packets.size(); i++) {
            try {
                // Each record is [lap,position,laptime,sector,"tyre",pitStop,speed,wear,0.0,0.0],
                // where the tyre name comes from TyreCompound.fromId on the sector value.
                text.append("[").append(get(i).getLap()).append(",");
                text.append(get(i).getPosition()).append(",");
                text.append(get(i).getLaptime()).append(",");
                text.append(get(i).getSector()).append(",");

                text.append("\"").append(TyreCompound.fromId(get(i).getSector()));
                text.append("\",");
                text.append(get(i).getPitStop()).append(",");

                text.append(get(i).getSpeed()).append(",");
                text.append(get(i).getWear()).append(",");
                text.append("0.0").append(",");
                text.append("0.0").append("]");
            } catch (NullPointerException ple) {
                continue;
            }
        }

        return text.toString();
    }

    /**
     * Returns the internal list itself, so changes made through it skip add()'s checks and leave
     * the average untouched.
     */
    public final ArrayList<DriverPacket> getPackets() {
        return packets;
    }
}
