/*
 * Runs a background loop that repeatedly builds a UDP datagram for the feed's selected type and
 * sends it to the feed's address and port, waiting the feed's sleep interval between rounds.
 * Packet bytes come either from recorded files read through FeedTester (legacy and debug types) or
 * from FeedTester's simulated packet builders. When a file is missing, unreadable or exhausted,
 * the loop writes a red message to the feed's labels and pauses the feed. The shared Feed object
 * supplies the pause flag, type, file path, socket and counters, and its packet count is both the
 * UI counter and an argument to several builders and readers. The socket must be prepared
 * successfully first, or the thread ends at once.
 */
package apps;

import java.awt.Color;
import java.io.IOException;
import java.net.DatagramPacket;
import java.nio.file.Files;
import java.nio.file.Paths;

final class FeedPacketSender implements Runnable {
    
    /**
     * Shared with the UI side and read on every round, so changes to type, path, interval or pause
     * take effect on the next packet.
     */
    private Feed feed;
    
    FeedPacketSender(Feed feed) {
        this.feed = feed;
    }

    @Override
    public final void run() {
        // If the socket cannot be set up, the thread returns without sending anything.
        if (!feed.prepareSocket())
            return;
        
        // There is no exit from this loop; a paused feed keeps waiting out the sleep interval each
        // round until it is resumed.
        while (true) {
            byte[] b;
            // While paused, no packet is built and the round only sleeps.
            if (!feed.paused) {
                    switch (feed.feedType) {
                    case DATA_FILE_LEGACY:
                        if (Files.isRegularFile(Paths.get(feed.fileField.getText()))) {
                            // A false isRunning() is treated as end of file or a bad file: one
                            // zero packet is still built and sent below, and then the feed stays
                            // paused.
                            if (FeedTester.isRunning()) {
                                // Legacy recordings are read by frame index taken from
                                // packetsSent, so the frame sent depends on how many packets have
                                // already gone out.
                                b = FeedTester.readLegacyFrame(feed.packetsSent, feed.fileField.getText());
                                break;
                            }
                            feed.detailLabel.setForeground(Color.RED);
                            feed.detailLabel.setText("END OF FILE/FILE NOT OK");
                            b = FeedTester.buildSimulatedZeroPacket(feed.packetsSent);
                            feed.statusLabel.setForeground(Color.RED);
                            feed.statusLabel.setText("Paused");
                            feed.pause();
                            break;
                        }
                        // A missing path is handled like end of file: one zero packet goes out and
                        // the feed pauses.
                        feed.detailLabel.setForeground(Color.RED);
                        feed.detailLabel.setText("File does not exist");
                        b = FeedTester.buildSimulatedZeroPacket(feed.packetsSent);
                        feed.statusLabel.setForeground(Color.RED);
                        feed.statusLabel.setText("Paused");
                        feed.pause();
                        break;
                    // All debug feed types share the file check, the progress display and the
                    // end-of-file handling; only the frame reader differs.
                    case DEBUG_FEED_ACC:
                    case DEBUG_FEED_AMS2:
                    case DEBUG_FEED_PC2:
                    case DEBUG_FEED_DR2:
                    case DEBUG_FEED_2017:
                    case DEBUG_FEED_2018:
                    case DEBUG_FEED_2019:
                    case DEBUG_FEED_2020:
                    case DEBUG_FEED_2016:
                        try {
                            if (Files.isRegularFile(Paths.get(feed.fileField.getText()))) {
                                // The read progress is shown as bytesRead over fileSize times 100,
                                // with exactly one decimal place.
                                feed.format.setMaximumFractionDigits(1);
                                feed.format.setMinimumFractionDigits(1);
                                feed.percentLabel.setText("Read " + feed.format.format(Feed.bytesRead / Feed.fileSize * 100.0) + "%");

                                if (FeedTester.isRunning()) {
                                    // Most readers take only the path, while the 2017 reader also
                                    // takes packetsSent as the frame position.
                                    switch (feed.feedType) {
                                    case DEBUG_FEED_ACC:
                                        b = FeedTester.nextAccFrame(feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_DR2:
                                        b = FeedTester.nextDr2Frame(feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_PC2:
                                        b = FeedTester.nextPc2Frame(feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_AMS2:
                                        b = FeedTester.nextFrame(feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_2017:
                                        b = FeedTester.readFileFrame(feed.packetsSent, feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_2018:
                                        b = FeedTester.nextF1_2018Frame(feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_2019:
                                        b = FeedTester.nextF1_2019Frame(feed.fileField.getText());
                                        break;
                                    case DEBUG_FEED_2020:
                                        b = FeedTester.nextF1_2020Frame(feed.fileField.getText());
                                        break;
                                    // DEBUG_FEED_2016 is the only listed debug type without its
                                    // own branch, so it always ends up here.
                                    default:
                                        // no reader for this debug feed, send an empty placeholder packet
                                        b = new byte[10];
                                        break;
                                    }
                                    // This break leaves the outer switch, because the inner
                                    // switch's breaks only end the inner one.
                                    break;
                                } else {
                                    feed.detailLabel.setForeground(Color.RED);
                                    feed.detailLabel.setText("END OF DEBUG FILE");
                                    // Unlike the other failure paths, the end of a debug file
                                    // sends nothing, because a null buffer skips the send below.
                                    b = null;
                                    feed.statusLabel.setForeground(Color.RED);
                                    feed.statusLabel.setText("Paused");
                                    feed.pause();
                                }
                            } else {
                                feed.detailLabel.setForeground(Color.RED);
                                feed.detailLabel.setText("File does not exist");
                                b = FeedTester.buildSimulatedZeroPacket(feed.packetsSent);
                                feed.statusLabel.setForeground(Color.RED);
                                feed.statusLabel.setText("Paused");
                                feed.pause();
                            }
                        } catch (Exception fnfe) {
                            feed.detailLabel.setForeground(Color.RED);
                            feed.detailLabel.setText("File does not exist");
                            b = FeedTester.buildSimulatedZeroPacket(feed.packetsSent);
                            feed.statusLabel.setForeground(Color.RED);
                            feed.statusLabel.setText("Paused");
                            feed.pause();
                        }
                        break;

                    // simulated packets
                    case ZERO_2017:
                        // Simulated types need no file; several of these builders take
                        // packetsSent, so their content can vary with the packet count.
                        b = FeedTester.buildSimulatedZeroPacket(feed.packetsSent);
                        break;
                    case SIMPLE:
                        b = FeedTester.buildSimulatedSimplePacket(feed.packetsSent);
                        break;
                    case PC2:
                        b = FeedTester.buildSimulatedPc2Packet(feed.packetsSent);
                        break;
                    case ACC:
                        b = FeedTester.buildSimulatedAccPacket(feed.packetsSent);
                        break;
                    case RANDOM_2017:
                        b = FeedTester.buildSimulatedRandomPacket(feed.packetsSent);
                        break;
                    case F1_2017:
                        b = FeedTester.buildSimulatedF12017Packet(feed.packetsSent);
                        break;
                    case F1_2018:
                        b = FeedTester.buildSimulatedF12018Packet(feed.packetsSent);
                        break;
                    case F1_2019:
                        b = FeedTester.buildSimulatedF12019Packet(feed.packetsSent);
                        break;
                    case F1_2020:
                        b = FeedTester.buildSimulatedF12020Packet(feed.packetsSent);
                        break;
                    
                    // These older formats are built without the packet count.
                    case F1_2014:
                        b = FeedTester.buildCarPacket();
                        break;
                    case F1_2013:
                        b = FeedTester.buildTelemetryPacket();
                        break;
                    case F1_2016:
                        b = FeedTester.buildGamePacket();
                        break;
                    case DR2:
                        b = FeedTester.buildDr2Packet();
                        break;
                    case F1_2015:
                        b = FeedTester.buildPcPacket();
                        break;

                    // Any type not listed above falls back to the simulated F1 2019 packet.
                    default:
                        b = FeedTester.buildSimulatedF12019Packet(feed.packetsSent);
                        break;
                    }
                try {
                    // b is null only after a debug file has ended.
                    if (b != null) {
                        DatagramPacket dp = new DatagramPacket(b, b.length, feed.address, feed.port);
                        try {
                            if (feed.socket != null) {
                                // Connects before every send, using the feed's current address and
                                // port each time.
                                feed.socket.connect(feed.address, feed.port);
                                feed.socket.send(dp);
                                // The counter advances only after send returns, so a failed send
                                // neither counts nor moves the frame index that the file readers
                                // use.
                                feed.packetsSent++;
                                feed.packetsLabel.setText("    " + feed.packetsSent + " packets sent");
                            }
                        } catch (IOException | NullPointerException servex) { servex.printStackTrace(System.out); } 
                    }
                } catch (NullPointerException nullPtrE) {}                    
            }
            // Math.max keeps a negative interval from reaching Thread.sleep, which rejects
            // negative values; an interrupt is ignored and the loop goes on.
            try { Thread.sleep(Math.max(0, feed.sleepInterval)); } catch(InterruptedException iex) {}
        }
    }
}
