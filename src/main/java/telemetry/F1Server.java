/*
 * Receives UDP telemetry datagrams on one socket, handles each according to the feed chosen in
 * AppSettings, and optionally re-sends the raw bytes to two forward targets. Most feeds put a copy
 * of each accepted packet on a shared static queue, which consumers drain through takePacket.
 * After startDebugLog has opened a CSV file, packets are also decoded and written as rows. The
 * queue, forward settings, send socket, resolved addresses and debug writer are static and shared
 * by all instances. Forward hosts and debug logging must be set up before receiveLoop starts, and
 * stop ends the loop once the current receive returns.
 */
package telemetry;

import app.timing.AccStatus;
import app.timing.BroadcastClient;
import app.timing.BroadcastingEvent;
import app.timing.CarSetup;
import app.timing.CarSetup2;
import app.timing.EntryList;
import app.timing.EntryListCar;
import app.timing.MemoryPacketType;
import app.timing.RealTimeCarUpdate;
import app.timing.Reading;
import app.timing.SessionEntry;
import app.timing.TrackData;
import app.timing.WeatherForecast;
import app.ui.MessageConsole;
import app.catalog.VehicleTelemetry;
import codec.Bytes;
import packet.EventPacket;
import packet.ParticipantList;
import packet.PacketType;
import packet.TelemetryManager;
import telemetry2.CarData;
import telemetry2.TelemetryChannel;
import telemetry3.ParticipantsPacket;
import telemetry3.TelemetryState;
import telemetry4.TelemetryBuilder;
import telemetry6.BoxRecord;
import telemetry6.CarStatus;
import telemetry6.CarTelemetry;
import telemetry6.DriverList;
import telemetry6.HeaderRecord;
import telemetry6.PcBoxRecord;
import telemetry6.MultilapView;
import telemetry6.TeamRecord;
import telemetry8.Telemetry;
import f1.TelemetryPacket;
import f12.CarPacket;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.paint.Color;

public final class F1Server {
    /**
     * Port to bind in receiveLoop; it is read only when the socket is bound, so a change applies
     * to the next receiveLoop.
     */
    private int listenPort = 20777;
    private String host = "127.0.0.1";
    /**
     * Evaluates to 2000, the size of the single receive buffer; bytes of a longer datagram past
     * this size are discarded by the socket.
     */
    private static int bufferSize = Math.max(1289, 2000);
    /**
     * Forward settings are static, so every instance and the static dispatchPacket read the same
     * targets.
     */
    private static boolean forwardOut = false;
    private static String forwardHost = "127.0.0.1";
    private static int forwardPort = 20776;
    private static boolean forwardLocal = false;
    private static String localForwardHost = "192.168.1.100";
    private static int localForwardPort = 20777;
    /**
     * Checked on every loop pass; while false, no packet is received or forwarded.
     */
    private boolean listen;
    /**
     * Built with a reference to this server and returned by getSession.
     */
    private final TelemetryLapsManager lapManager;
    private static boolean running = true;
    private static boolean debugEnabled = false;
    /**
     * Unbounded, so put never waits for space and add never fails for lack of room; entries are
     * byte[] copies, cast back in takePacket.
     */
    private static BlockingQueue packetQueue = new LinkedBlockingQueue();
    private static BufferedWriter debugWriter;

    /**
     * Creating a server switches both forwarding flags off for all instances, so forwarding must
     * be configured after construction.
     */
    public F1Server() {
        new ArrayDeque<>();
        // Starts at -1 so the first PC2/AMS2 packet whose leading int is 0 or more is accepted.
        this.lastTimestamp = -1;
        this.lapManager = new TelemetryLapsManager(this);
        this.listen = true;
        forwardOut = false;
        forwardLocal = false;
    }

    /**
     * Sets all three values of the remote target at once; the host is resolved only when
     * receiveLoop starts.
     */
    public static void configureForward(String host, int port, boolean on) {
        forwardOut = on;
        forwardHost = host;
        forwardPort = port;
    }

    public static void setForwardHost(String host) {
        forwardHost = host;
    }

    public static void setForwardPort(int port) {
        forwardPort = port;
    }

    /**
     * Same as configureForward, for the second (local) target.
     */
    public static void configureLocalForward(String host, int port, boolean yes) {
        forwardLocal = yes;
        localForwardHost = host;
        localForwardPort = port;
    }

    public static void setLocalForwardHost(String tempLocalForwardHost) {
        localForwardHost = tempLocalForwardHost;
    }

    public static void setLocalForwardPort(int port) {
        localForwardPort = port;
    }

    public final int getListenPort() {
        return this.listenPort;
    }

    /**
     * Zero or negative ports fall back to the default, e.g. setListenPort(-5) leaves 20777.
     */
    public final void setListenPort(int port) {
        if (port > 0) {
            this.listenPort = port;
        } else {
            this.listenPort = 20777;
        }
    }

    public final String getHost() {
        return this.host;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public static boolean getForwardOut() {
        return forwardOut;
    }

    public static void setForwardOut(boolean on) {
        forwardOut = on;
    }

    /**
     * Returns "true" or "false" for display or storage.
     */
    public static String getForwardOutText() {
        return Boolean.toString(forwardOut);
    }

    public static String getForwardHost() {
        return forwardHost;
    }

    public static int getForwardPort() {
        return forwardPort;
    }

    public static boolean getForwardLocal() {
        return forwardLocal;
    }

    public static void setForwardLocal(boolean on) {
        forwardLocal = on;
    }

    public static String getForwardLocalText() {
        return Boolean.toString(forwardLocal);
    }

    public static String getLocalForwardHost() {
        return localForwardHost;
    }

    public static int getLocalForwardPort() {
        return localForwardPort;
    }

    public final TelemetryLapsManager getSession() {
        return this.lapManager;
    }

    /**
     * Incremented before each use, so the first received packet is counted as 2; written as the
     * second column of every debug row.
     */
    private static long packetCounter = 1;
    /**
     * Unbound socket used only for sending forwarded copies; stays null if it cannot be created,
     * and forwarding is then skipped.
     */
    private static DatagramSocket sendSocket;
    /**
     * Resolved from the host names at the start of receiveLoop; null means that target is skipped.
     */
    private static InetAddress forwardAddress = null;
    private static InetAddress localForwardAddress = null;

    /**
     * Runs on the calling thread until stop is called: binds the listen socket, prepares
     * forwarding, then receives, handles and forwards one packet per pass.
     */
    public final void receiveLoop() {
        DatagramPacket packet;
        // One buffer is reused for every receive, so every path that keeps data copies it before
        // the next receive overwrites it.
        byte[] receiveData = new byte[F1Server.bufferSize];
        DatagramSocket socket = null;
        try {
            // Created unbound so options can be set before binding; the broadcast branch replaces
            // it with a socket already bound to all interfaces.
            socket = new DatagramSocket(null);
            if (AppSettings.isBroadcastForListening()) {
                socket = new DatagramSocket(this.listenPort, InetAddress.getByName("0.0.0.0"));
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
            } else {
                // Address reuse is set before bind, since the option only affects binding done
                // after it is set.
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                // An empty listen IP binds the port on all local addresses.
                if (!(AppSettings.getListenIp()).equalsIgnoreCase("")) {
                    MessageConsole.log("Using ip " + AppSettings.getListenIp() + " to bind", Color.CORAL);
                    socket.bind(new InetSocketAddress(AppSettings.getListenIp(), this.listenPort));
                } else {
                    socket.bind(new InetSocketAddress(this.listenPort));
                }
            }
        } catch (SocketException | UnknownHostException ex) {
            MessageConsole.log("SocketException/UnknownHostException in binding.", Color.RED);
            ex.printStackTrace(System.out);
            Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Cannot create socket. Are you trying to run two instances listening to the same port?");
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
            // Any bind or resolve failure ends the process with status 1.
            System.exit(1);
        }
        F1Server.sendSocket = null;
        try {
            F1Server.sendSocket = new DatagramSocket();
        } catch (SocketException ex) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Cannot set outgoing socket.");
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
        }
        // The forward addresses are resolved once, before the loop starts. Later calls to
        // setForwardHost or setLocalForwardHost take effect on the next receiveLoop. Port changes
        // are read on every packet and apply at once. A host that does not resolve leaves its
        // address null, and that target gets nothing.
        forwardAddress = null;
        try {
            F1Server.forwardAddress = InetAddress.getByName(F1Server.forwardHost);
        } catch (UnknownHostException ex) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Cannot resolve the outgoing IP address {0}.", F1Server.forwardHost);
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
        }
        localForwardAddress = null;
        try {
            F1Server.localForwardAddress = InetAddress.getByName(F1Server.localForwardHost);
        } catch (UnknownHostException ex) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Cannot resolve the outgoing IP address {0}.", F1Server.localForwardHost);
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
        }
        // Start ACC broadcast client if user selected ACC + Broadcast
        if (AppSettings.isFeedAcc() && AppSettings.isAccBroadcastMode()) {
            String bIp = AppSettings.getAccBroadcastIp();
            AppSettings.getAccBroadcastPort();
            // Started once before the loop; the broadcast client's data is not read by this loop.
            BroadcastClient.startClient(bIp);
        }
        while (running) {
            // A fresh packet each pass resets the length to the full buffer; receive shrinks the
            // length to the datagram size, so reuse would cap later packets.
            packet = new DatagramPacket(receiveData, receiveData.length);
            if (!this.listen) continue;
            try {
                socket.receive(packet);
                // Logs a progress line every 10000 packets.
                packetCounter++;
                if (packetCounter % 10000L == 0L) {
                    Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "PacketsReceived: {0}", packetCounter);
                }
            }
            catch (IOException ex) {
                Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
            }
            Bytes.bytesToUnsignedShort(packet.getData()[0], packet.getData()[1]);
            // The feed is read per packet, so a feed change takes effect on the next datagram.
            switch (AppSettings.getFeed()) {
                case FEED_ACC: {
                    F1Server.dispatchPacket(packet.getData(), packet.getLength(), packet.getOffset());
                    // dispatchPacket has forwarded every packet but 99 and the memory ones, which
                    // alone go on to the forwarding below.
                    byte accId = packet.getData()[0];
                    if (accId != 99 && accId != MemoryPacketType.PHYSICS.getPacketId() && accId != MemoryPacketType.GRAPHICS.getPacketId() && accId != MemoryPacketType.STATIC.getPacketId() && accId != MemoryPacketType.RELAY_VERSION.getPacketId()) continue;
                    break;
                }
                case FEED_PC2: 
                case FEED_AMS2: {
                    byte[] data = packet.getData();
                    int offset = packet.getOffset();
                    // The first four bytes are read as an int; a packet is dropped unless that
                    // value is strictly greater than the last accepted one. With last 500, a
                    // packet carrying 500 is dropped and 501 is kept. A dropped packet still
                    // reaches the forwarding below via break.
                    if (this.lastTimestamp >= Bytes.bytesToInt(data[0], data[1], data[2], data[3])) break;
                    this.lastTimestamp = Bytes.bytesToInt(data[0], data[1], data[2], data[3]);
                    try {
                        packetQueue.put(Arrays.copyOfRange(data, offset, packet.getLength()));
                    }
                    catch (InterruptedException interruptedException) {
                        // empty catch block
                    }
                    // Everything after this point only writes debug rows; the packet is already
                    // queued.
                    if (!debugEnabled) break;
                    // Byte 10 selects the decoder; the first CSV column is that byte's value.
                    switch (telemetry6.PacketType.fromValue(data[10])) {
                        case E_PARTICIPANT_VEHICLE_NAMES: {
                            // Two layouts share this type and are told apart by datagram length;
                            // any other length writes no row.
                            if (packet.getLength() == 1452) {
                                this.writeCsvRow(new PcBoxRecord(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                                break;
                            }
                            if (packet.getLength() != 1164) break;
                            this.writeCsvRow(new telemetry6.ParticipantList(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_VEHICLENAMES: {
                            this.writeCsvRow(new PcBoxRecord(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_WEATHER_STATE: {
                            this.writeCsvRow(new HeaderRecord(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_TIME_STATS: {
                            this.writeCsvRow(new BoxRecord(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_GAME_STATE: {
                            this.writeCsvRow(new CarStatus(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_TIMINGS: {
                            this.writeCsvRow(new TeamRecord(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_PARTICIPANTS: {
                            this.writeCsvRow(new DriverList(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                            break;
                        }
                        case E_RACE_DEFINITION: {
                            this.writeCsvRow(new MultilapView(Arrays.copyOfRange(data, offset, packet.getLength())).toStringArray(), data[10], packetCounter);
                            break;
                        }
                        case E_CAR_PHYSICS: {
                            this.writeCsvRow(new CarTelemetry(Arrays.copyOfRange(data, offset, packet.getLength())).toStrings(), data[10], packetCounter);
                        }
                    }
                    break;
                }
                // SimHub packets are queued as they arrive, with no ordering check.
                case FEED_SIMHUB: {
                    int offset = packet.getOffset();
                    byte[] data = packet.getData();
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    break;
                }
                case FEED_DR2: {
                    int offset = packet.getOffset();
                    byte[] data = packet.getData();
                    // Packets with first byte 99 are not queued, but break still lets them be
                    // forwarded.
                    if (data[0] == 99) break;
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    if (debugEnabled) {
                        this.lastFloats = VehicleTelemetry.fromBytes(Arrays.copyOfRange(data, offset, packet.getLength()));
                    }
                    if (!debugEnabled) break;
                    this.lastFloats = VehicleTelemetry.fromBytes(Arrays.copyOfRange(data, offset, packet.getLength()));
                    // DR2 rows use 0 as the first column.
                    this.writeCsvRow(this.lastFloats, 0L, packetCounter);
                    break;
                }
                case FEED_F12020: {
                    this.handleF12020Packet(packet);
                    break;
                }
                case FEED_F12019: {
                    this.handleF12019Packet(packet);
                    break;
                }
                case FEED_F12018: {
                    this.handleF12018Packet(packet);
                    break;
                }
                // The F1 2013 to 2017 feeds share one pattern: queue the copy, then in debug
                // decode it to floats and write a row whose first column is a static value read
                // from the decoder class.
                case FEED_F12017: {
                    byte[] data = packet.getData();
                    int offset = packet.getOffset();
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    if (debugEnabled) {
                        this.lastFloats = new CarData(Arrays.copyOfRange(data, offset, packet.getLength())).toFloatArray();
                    }
                    if (!debugEnabled) break;
                    this.writeCsvRow(this.lastFloats, CarData.getInstanceCount(), packetCounter);
                    break;
                }
                case FEED_F12016: {
                    byte[] data = packet.getData();
                    int offset = packet.getOffset();
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    if (debugEnabled) {
                        this.lastFloats = new app.f1data.CarSetup(Arrays.copyOfRange(data, offset, packet.getLength())).toFloats();
                    }
                    if (!debugEnabled) break;
                    this.writeCsvRow(this.lastFloats, app.f1data.CarSetup.getInstanceCount(), packetCounter);
                    break;
                }
                case FEED_F12013: {
                    byte[] data = packet.getData();
                    int offset = packet.getOffset();
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    if (debugEnabled) {
                        this.lastFloats = new TelemetryPacket(Arrays.copyOfRange(data, offset, packet.getLength())).toFloatArray();
                    }
                    if (!debugEnabled) break;
                    this.writeCsvRow(this.lastFloats, TelemetryPacket.getCounter(), packetCounter);
                    break;
                }
                case FEED_F12014: {
                    byte[] data = packet.getData();
                    int offset = packet.getOffset();
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    if (debugEnabled) {
                        this.lastFloats = new CarPacket(Arrays.copyOfRange(data, offset, packet.getLength())).toFloatArray();
                    }
                    if (!debugEnabled) break;
                    this.writeCsvRow(this.lastFloats, CarPacket.getNextId(), packetCounter);
                    break;
                }
                case FEED_F12015: {
                    byte[] data = packet.getData();
                    int offset = packet.getOffset();
                    packetQueue.add(Arrays.copyOfRange(data, offset, packet.getLength()));
                    if (debugEnabled) {
                        this.lastFloats = new circuit.CarTelemetry(Arrays.copyOfRange(data, offset, packet.getLength())).toFloatArray();
                    }
                    if (!debugEnabled) break;
                    this.writeCsvRow(this.lastFloats, circuit.CarTelemetry.getInstanceCount(), packetCounter);
                    break;
                }
                // An unknown feed throws only in debug mode; the exception is not an IOException,
                // so it is not caught and leaves receiveLoop. Outside debug mode the packet is
                // only forwarded.
                default: {
                    if (!Telemetry.isDebugMode()) break;
                    throw new IllegalArgumentException("bad not implemented for this feed ");
                }
            }
            // Forwarding runs after the feed switch for every feed, whether or not the packet was
            // queued or dropped above, but for the ACC packets that dispatchPacket forwarded. Send
            // errors are ignored, so a broken target never stops receiving.
            if (F1Server.forwardOut) {
                int offset2 = packet.getOffset();
                // The copy is taken so a later receive cannot change bytes while they are sent.
                DatagramPacket outputPacket = new DatagramPacket(Arrays.copyOfRange(packet.getData(), offset2, packet.getLength()), packet.getLength(), forwardAddress, forwardPort);
                try {
                    if (sendSocket != null && forwardAddress != null) {
                        sendSocket.send(outputPacket);
                    }
                }
                catch (IOException ix) {
                    // empty catch block
                }
            }
            // Same steps as the remote target, with the local address and port.
            if (!F1Server.forwardLocal) continue;
            int offset3 = packet.getOffset();
            DatagramPacket outputPacket = new DatagramPacket(Arrays.copyOfRange(packet.getData(), offset3, packet.getLength()), packet.getLength(), localForwardAddress, localForwardPort);
            try {
                if (sendSocket != null && localForwardAddress != null) {
                    sendSocket.send(outputPacket);
                }
            }
            catch (IOException ix) {
                // empty catch block
            }
        }
        // Reached only after stop has cleared running and the loop has exited.
        socket.close();
    }

    /**
     * Blocks until a packet is queued; packets come out in arrival order for whichever feed filled
     * the queue.
     */
    public static byte[] takePacket() throws InterruptedException {
        return (byte[])packetQueue.take();
    }

    /**
     * A snapshot that can change as soon as it returns, since receiveLoop keeps adding.
     */
    public static int queueSize() {
        return packetQueue.size();
    }

    /**
     * Last accepted counters for the ACC memory types; starting at -1 accepts a first counter of 0
     * or more.
     */
    private static int graphicsTimestamp = -1;
    private static int physicsTimestamp = -1;
    /**
     * Last accepted PC2/AMS2 leading int, kept per instance unlike the ACC counters.
     */
    private int lastTimestamp;
    /**
     * Last decoded float row, overwritten by each debug decode before writeCsvRow uses it.
     */
    private static float[] lastFloats;

    /**
     * Handles one ACC datagram: id 99 returns at once, unqueued. Other ids that are not memory
     * types are forwarded here, and receiveLoop then skips its own forwarding for them. Memory
     * types go through the counter check. Each packet that passes is queued and, in debug, logged.
     * Static, so it works without an instance, using the shared queue and settings.
     */
    public static void dispatchPacket(byte[] data, int len, int off) {
        if (data[0] == 99) {
            return;
        }
        if (data[0] == MemoryPacketType.PHYSICS.getPacketId() || data[0] == MemoryPacketType.GRAPHICS.getPacketId() || data[0] == MemoryPacketType.STATIC.getPacketId() || data[0] == MemoryPacketType.RELAY_VERSION.getPacketId()) {
            // recognized memory packet; continue to processing below
        } else {
            if (forwardOut) {
                // Sends the caller's array from index 0 for len bytes without copying.
                DatagramPacket outPacket = new DatagramPacket(data, len, forwardAddress, forwardPort);
                try {
                    if (sendSocket != null && forwardAddress != null) {
                        sendSocket.send(outPacket);
                    }
                } catch (IOException e) {
                    // ignore forward errors
                }
            }
            if (forwardLocal) {
                DatagramPacket outPacket = new DatagramPacket(data, len, localForwardAddress, localForwardPort);
                try {
                    if (sendSocket != null && localForwardAddress != null) {
                        sendSocket.send(outPacket);
                    }
                } catch (IOException e) {
                    // ignore forward errors
                }
            }
        }
        // PHYSICS and GRAPHICS packets carry a four-byte unsigned counter in bytes 1 to 4. It is
        // cast to int and compared against the last value stored for that type. When the stored
        // value is greater than or equal to the new one, the packet is not queued or logged. Either
        // way the new value is stored, so a relay that restarts its count is followed again.
        MemoryPacketType type = MemoryPacketType.fromPacketId(data[0]);
        if (type == MemoryPacketType.PHYSICS || type == MemoryPacketType.GRAPHICS) {
            // The unsigned value is cast to int, so counters above Integer.MAX_VALUE turn
            // negative. Example: stored 100, new 100 is dropped and 100 stays stored; new 40 is
            // dropped and 40 is stored, so 41 is accepted next.
            int timestamp = (int)Bytes.unsignedBytesToLong(data[1], data[2], data[3], data[4]);
            if (type == MemoryPacketType.PHYSICS && physicsTimestamp >= timestamp) {
                physicsTimestamp = timestamp;
                return;
            }
            if (type == MemoryPacketType.GRAPHICS && graphicsTimestamp >= timestamp) {
                graphicsTimestamp = timestamp;
                return;
            }
            if (type == MemoryPacketType.PHYSICS) {
                physicsTimestamp = timestamp;
            } else {
                graphicsTimestamp = timestamp;
            }
        }
        try {
            // Queued after forwarding, so forwarding is not held up by the queue.
            packetQueue.put(Arrays.copyOfRange(data, off, len));
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        if (!debugEnabled) return;
        // Decodes by id only for logging; the raw bytes already queued are unchanged.
        switch (MemoryPacketType.fromPacketId(data[0])) {
            case GRAPHICS: {
                SessionEntry se = new SessionEntry(Arrays.copyOfRange(data, off, len));
                // Graphics rows are written only while the decoded status is ACC_LIVE.
                if (se.getCategory() != AccStatus.ACC_LIVE) break;
                F1Server.writeCsvRow(se.toStringArray(), MemoryPacketType.GRAPHICS.getPacketId(), packetCounter);
                break;
            }
            case PHYSICS: {
                F1Server.writeCsvRow(new CarSetup(Arrays.copyOfRange(data, off, len)).toStrings(), MemoryPacketType.PHYSICS.getPacketId(), packetCounter);
                break;
            }
            case STATIC: {
                F1Server.writeCsvRow(new CarSetup2(Arrays.copyOfRange(data, off, len)).toStrings(), MemoryPacketType.STATIC.getPacketId(), packetCounter);
                break;
            }
            case RELAY_VERSION: {
                F1Server.writeCsvRow(new Reading(Arrays.copyOfRange(data, off, len)).toStrings(), MemoryPacketType.RELAY_VERSION.getPacketId(), packetCounter);
                break;
            }
            // Broadcast packets skip the counter check above and are logged on every arrival.
            case BROADCAST_BROADCASTING_EVENT: {
                F1Server.writeCsvRow(new BroadcastingEvent(Arrays.copyOfRange(data, off, len)).toStringArray(), MemoryPacketType.BROADCAST_BROADCASTING_EVENT.getPacketId(), packetCounter);
                break;
            }
            case BROADCAST_TRACK_DATA: {
                F1Server.writeCsvRow(new TrackData(Arrays.copyOfRange(data, off, len)).toStringArray(), MemoryPacketType.BROADCAST_TRACK_DATA.getPacketId(), packetCounter);
                break;
            }
            case BROADCAST_ENTRY_LIST: {
                F1Server.writeCsvRow(new EntryList(Arrays.copyOfRange(data, off, len)).toStringArray(), MemoryPacketType.BROADCAST_ENTRY_LIST.getPacketId(), packetCounter);
                break;
            }
            case BROADCAST_ENTRY_LIST_CAR: {
                F1Server.writeCsvRow(new EntryListCar(Arrays.copyOfRange(data, off, len)).toStrings(), MemoryPacketType.BROADCAST_ENTRY_LIST_CAR.getPacketId(), packetCounter);
                break;
            }
            case BROADCAST_REALTIME_CAR_UPDATE: {
                F1Server.writeCsvRow(new RealTimeCarUpdate(Arrays.copyOfRange(data, off, len)).toStrings(), MemoryPacketType.BROADCAST_REALTIME_CAR_UPDATE.getPacketId(), packetCounter);
                break;
            }
            case BROADCAST_REALTIME_UPDATE: {
                F1Server.writeCsvRow(new WeatherForecast(Arrays.copyOfRange(data, off, len)).toStringArray(), MemoryPacketType.BROADCAST_REALTIME_UPDATE.getPacketId(), packetCounter);
            }
        }
    }

    /**
     * F1 2018 handler: queues the copy, then in debug parses floats first, because every branch
     * uses element 2 of that array as the row's first column. Byte 3 picks the packet type;
     * participants and events are written as strings, all others as the float array.
     */
    private synchronized void handleF12018Packet(DatagramPacket packet) {
        int offset = packet.getOffset();
        byte[] receiveData = packet.getData();
        int length = packet.getLength();
        // add on this unbounded queue returns true, so only debugEnabled decides whether logging
        // runs.
        if (packetQueue.add(Arrays.copyOfRange(receiveData, offset, length)) && debugEnabled) {
            this.lastFloats = TelemetryManager.parse(Arrays.copyOfRange(receiveData, offset, length));
            if (debugEnabled) {
                switch (PacketType.fromCode(receiveData[3])) {
                    case Participants: {
                        ParticipantList packet2018 = new ParticipantList(Arrays.copyOfRange(receiveData, offset, length));
                        F1Server.writeCsvRow(packet2018.toStrings(), WeatherSample.roundToInt(this.lastFloats[2]), packetCounter);
                        break;
                    }
                    case Event: {
                        EventPacket pack = new EventPacket(Arrays.copyOfRange(receiveData, offset, length));
                        F1Server.writeCsvRow(pack.toStrings(), WeatherSample.roundToInt(this.lastFloats[2]), packetCounter);
                        break;
                    }
                    default: {
                        this.writeCsvRow(this.lastFloats, WeatherSample.roundToInt(this.lastFloats[2]), packetCounter);
                        break;
                    }
                }
            }
        }
    }

    /**
     * F1 2019 handler: always queues the copy; in debug only datagrams longer than 10 bytes are
     * logged, with byte 5 as both the type selector and the first CSV column.
     */
    private synchronized void handleF12019Packet(DatagramPacket packet) {
        int off = packet.getOffset();
        byte[] receiveData = packet.getData();
        if (packetQueue.add(Arrays.copyOfRange(receiveData, off, packet.getLength()))) {
            byte flag;
            if (debugEnabled && debugEnabled && packet.getLength() > 10) {
                flag = receiveData[5];
                switch (telemetry3.PacketType.fromId(flag)) {
                    case Participants: {
                        ParticipantsPacket participants = new ParticipantsPacket(Arrays.copyOfRange(receiveData, off, packet.getLength()));
                        this.writeCsvRow(participants.toStrings(), flag, packetCounter);
                        break;
                    }
                    case Event: {
                        telemetry3.EventPacket event = new telemetry3.EventPacket(Arrays.copyOfRange(receiveData, off, packet.getLength()));
                        this.writeCsvRow(event.toStrings(), flag, packetCounter);
                        break;
                    }
                    default: {
                        // Types without a string decoder are written as floats and also update
                        // lastFloats.
                        this.lastFloats = TelemetryState.parsePacket(Arrays.copyOfRange(receiveData, off, packet.getLength()));
                        this.writeCsvRow(this.lastFloats, flag, packetCounter);
                    }
                }
            }
        }
    }

    /**
     * F1 2020 handler: queues the copy and in debug writes every packet type through one float
     * decoder, with byte 5 as the first column.
     */
    private synchronized void handleF12020Packet(DatagramPacket packet) {
        int offset = packet.getOffset();
        byte[] receiveData = packet.getData();
        if (packetQueue.add(Arrays.copyOfRange(receiveData, offset, packet.getLength())) && debugEnabled && debugEnabled) {
            byte flag = receiveData[5];
            this.writeCsvRow(TelemetryBuilder.parsePacket(Arrays.copyOfRange(receiveData, offset, packet.getLength())), flag, packetCounter);
        }
    }

    /**
     * Shared by both writeCsvRow overloads and cleared at the start of each row.
     */
    private static StringBuilder csvLine = new StringBuilder();

    /**
     * Writes one row as flag, counter, then the values with commas, e.g. flag 3, counter 42 and
     * {1.0, 2.5} give "3,42,1.0,2.5". Needs debugWriter opened by startDebugLog; callers guard
     * with debugEnabled.
     */
    private synchronized void writeCsvRow(float[] line, long flag, long counter) {
        csvLine.setLength(0);
        csvLine.append(flag).append(",").append(counter).append(",");
        for (int i = 0; i < line.length; ++i) {
            if (i == 0) {
                csvLine.append(line[i]);
                continue;
            }
            csvLine.append(",").append(line[i]);
        }
        try {
            csvLine.append("\n");
            debugWriter.write(csvLine.toString());
            // Flushed per row so the file holds every written row even if the process ends
            // abruptly; write errors are dropped.
            debugWriter.flush();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    /**
     * String version of the row writer, static so dispatchPacket can log without an instance; same
     * column layout.
     */
    private static synchronized void writeCsvRow(String[] line, long l, long packetCounter) {
        csvLine.setLength(0);
        csvLine.append(l).append(",").append(packetCounter).append(",");
        for (int i = 0; i < line.length; ++i) {
            if (i == 0) {
                csvLine.append(line[i]);
                continue;
            }
            csvLine.append(",").append(line[i]);
        }
        try {
            csvLine.append("\n");
            debugWriter.write(csvLine.toString());
            debugWriter.flush();
        }
        catch (IOException iOException) {
            // empty catch block
        }
    }

    @Override
    public final String toString() {
        return "F1Server{forwardOut=" + forwardOut + ", forwardLocal=" + forwardLocal + ", listen=" + this.listen + ", lapManager=" + this.lapManager + '}';
    }

    /**
     * Enables debug rows and opens the CSV file. logPath is joined to the name directly, so it
     * needs its trailing separator. If opening or writing the header fails, debugEnabled goes back
     * to false.
     */
    public final void startDebugLog(String logPath) {
        debugEnabled = true;
        try {
            if (!Telemetry.isDebugMode()) {
                boolean isVerbose = VersionInfo.verbose;
                // Outside debug mode the name depends only on the feed, so FileWriter truncates
                // any earlier file of that feed.
                debugWriter = new BufferedWriter(new FileWriter(logPath + "debug_data_" + AppSettings.getFeed().name() + ".csv"));
            } else {
                LocalTime now = LocalTime.now();
                // getNano()/1000000 gives milliseconds within the second, 0 to 999; a nano value
                // of 123456789 yields suffix 123.
                String logFile = logPath + "debug_data_" + AppSettings.getFeed().name() + "_" + now.getNano() / 1000000 + ".csv";
                if (new File(logFile).exists()) {
                    logFile = logPath + "debug_data_" + AppSettings.getFeed().name() + "_" + now.getNano() / 1000000 + ".csv";
                }
                if (new File(logFile).exists()) {
                    logFile = logPath + "debug_data_" + AppSettings.getFeed().name() + "_" + now.getNano() / 1000000 + ".csv";
                }
                if (Telemetry.isDebugMode()) {
                    System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": this is the file " + logFile);
                }
                debugWriter = new BufferedWriter(new FileWriter(logFile));
            }
            // The first line holds the feed family plus ",4,1.05" for ACC or ",1," for other
            // feeds; the column header follows.
            if (AppSettings.isFeedAcc()) {
                debugWriter.write(AppSettings.getFeed().getFamily() + ",4,1.05\n");
            } else {
                debugWriter.write(AppSettings.getFeed().getFamily() + ",1,\n");
            }
            switch (AppSettings.getFeed()) {
                case FEED_PC2: 
                case FEED_AMS2: {
                    debugWriter.write("packet,version,type,data,\n");
                    break;
                }
                case FEED_F12017: {
                    // The F1 2017 header separates channel names with "|", while its rows use
                    // commas.
                    debugWriter.write("id,packets");
                    for (TelemetryChannel data : TelemetryChannel.values()) {
                        debugWriter.write("|" + data.name());
                    }
                    debugWriter.write("\n");
                    break;
                }
                default: {
                    debugWriter.write("type,id,data,\n");
                }
            }
        }
        catch (IOException ex) {
            debugEnabled = false;
        }
    }

    /**
     * Static, so it stops the loop of every instance; it takes effect after the blocking receive
     * returns. Nothing sets running back to true, so a later receiveLoop exits at once.
     */
    public static void stop() {
        running = false;
    }
}
