/*
 * Connects to a UDP broadcast server and relays its messages to F1Server. startClient resolves the
 * host, opens a broadcast-enabled socket and starts a BroadcastClientThread whose run registers
 * and then loops. On each pass it re-sends the track-data and entry-list requests on a timer while
 * their flags are unset, and receives with a 5 s timeout. The connection id and the received flags
 * are static, so every instance, the public markers and reset all work on the same state. In live
 * context a receive timeout leads to unregister, re-register and fresh requests.
 */
package app.timing;

import codec.Bytes;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import app.race2.RaceColors;
import app.ui.MessageConsole;
import telemetry.AppSettings;
import telemetry.F1Server;
import telemetry.FeedRouter;
import telemetry.VersionInfo;
import telemetry8.Telemetry;

/**
 * Registers with the broadcast server at ServerAddressHolder.address and .port (UDP). It then
 * loops forever, receiving messages and resending track-data and entry-list requests until they
 * are answered. In live context each message goes to F1Server with its type byte raised by 10.
 */
public final class BroadcastClient implements Runnable {

   /**
    * Start the client as extra thread.
    *
    * @param host
    * @return success
    */
   public static int startClient(String host) {
      new ReplayData();
      // Cleared before the lookup so that a failed lookup leaves it null instead of holding an
      // earlier host. A lookup failure returns 0 and no thread is started.
      ServerAddressHolder.address = null;
      // The port is set even when the lookup below fails and 0 is returned.
      ServerAddressHolder.port = AppSettings.getAccBroadcastPort();

      try {
         ServerAddressHolder.address = InetAddress.getByName(host);
      } catch (UnknownHostException ex) {
         return 0;
      }

      DatagramSocket clientSocket = null;

      try {
         // A null SocketAddress gives an unbound socket, and the first send binds it to an
         // ephemeral local port. Broadcast is enabled so that a broadcast address can be given as
         // host.
         clientSocket = new DatagramSocket((SocketAddress)null);
         clientSocket.setBroadcast(true);
      } catch (SocketException ex) {
         if (Telemetry.isDebugMode()) {
            ex.printStackTrace(System.out);
         }
         clientSocket = null;
         return 0;
      }

      // The socket now belongs to the client; the only close is in run, when the first
      // registration fails.
      BroadcastClient tClient = new BroadcastClient(clientSocket);
      BroadcastClientThread t = new BroadcastClientThread("ACC Broadcast Client Thread", tClient);
      t.start();

      // 1 once the thread has been started.
      return 1;
   }

   private BroadcastClient(DatagramSocket clientSocket) {
      this.socket = clientSocket;
   }

   private DatagramSocket socket;

   /**
    * Builds the 5-byte request with the command code in byte 0 and the connection id, cast to int,
    * in bytes 1 to 4, in the byte order of Bytes.intToBytes. The cast keeps the low 32 bits, so an
    * unsigned id above Integer.MAX_VALUE is sent unchanged.
    */
   private static byte[] buildEntryListRequest(long connectionId) {
      byte[] request = new byte[5];

      request[0] = (byte) BroadcastCommandType.REQUEST_ENTRY_LIST.getCode();

      byte[] idBytes = Bytes.intToBytes((int) connectionId);

      System.arraycopy(idBytes, 0, request, 1, 4);
      return request;
   }

   /**
    * Same 5-byte layout as buildEntryListRequest, with the track-data command code.
    */
   private static byte[] buildTrackDataRequest(long connectionId) {
      byte[] request = new byte[5];

      request[0] = (byte) BroadcastCommandType.REQUEST_TRACK_DATA.getCode();

      byte[] idBytes = Bytes.intToBytes((int) connectionId);

      System.arraycopy(idBytes, 0, request, 1, 4);
      return request;
   }

   /**
    * Sends the registration request and waits for the reply, storing the id in the static
    * connectionId as well as returning it. The request is the command code, a byte 4, the display
    * name, the password, a 4-byte update interval and the command password, each string preceded
    * by its UTF-8 byte length as 2 bytes. The packet passed in receives the reply, so run's buffer
    * holds it afterwards.
    */
   private long register(DatagramPacket packet) {
      String displayName = "TelemetryV" + VersionInfo.getVersionNumber();
      String password = AppSettings.getAccBroadcastPassword();
      int interval = AppSettings.getAccBroadcastInterval();
      String commandPassword = AppSettings.getAccBroadcastCommandPassword();
      Charset charset = StandardCharsets.UTF_8;

      byte[] request = new byte[2 + displayName.getBytes(charset).length + password.getBytes(charset).length + 2
            + commandPassword.getBytes(charset).length + 10];

      request[0] = (byte) BroadcastCommandType.REGISTER_COMMAND_APPLICATION.getCode();
      request[1] = 4;
      System.arraycopy(Bytes.shortToBytes(displayName.getBytes(charset).length), 0, request, 2, 2);
      System.arraycopy(displayName.getBytes(charset), 0, request, 4, displayName.getBytes(charset).length);

      int offset = 4 + displayName.getBytes(charset).length;
      System.arraycopy(Bytes.shortToBytes(password.getBytes(charset).length), 0, request, offset, 2);
      offset += 2;
      System.arraycopy(password.getBytes(charset), 0, request, offset, password.getBytes(charset).length);
      offset += password.getBytes(charset).length;
      System.arraycopy(Bytes.intToBytes(interval), 0, request, offset, 4);
      offset += 4;
      System.arraycopy(Bytes.shortToBytes(commandPassword.getBytes(charset).length), 0, request, offset, 2);
      System.arraycopy(commandPassword.getBytes(charset), 0, request, offset + 2, commandPassword.getBytes(charset).length);
      commandPassword.getBytes(charset);
      // Set first so that an I/O failure before any reply returns -1, which run's first call
      // treats as failure.
      connectionId = -1L;

      try {
         // Each receive waits at most 5000 ms. A timeout is swallowed by the inner catch and the
         // request is sent again, so this retries until a reply is parsed or another IOException
         // ends it.
         socket.setSoTimeout(5000);

         while (true) {
            try {
               while (true) {
                  socket.send(new DatagramPacket(request, request.length, ServerAddressHolder.address, ServerAddressHolder.port));
                  socket.receive(packet);

                  // A reply shorter than 5 bytes cannot hold the command byte plus the 4-byte id,
                  // so the request is resent and the wait repeats.
                  if (packet.getLength() < 5) {
                     continue;
                  }

                  byte[] data = packet.getData();

                  // Bytes 1 to 4 of the reply are read as an unsigned 32-bit id into a long.
                  connectionId = Bytes.bytesToUnsignedInt(Arrays.copyOfRange(data, 1, 5));

                  if (connectionId >= 0L)
                     break;
               }
               MessageConsole.log("ACC Connection: " + connectionId, RaceColors.getContrastColor());
               break;
            } catch (SocketTimeoutException e) {
            }
         }
      } catch (IOException ex) {
         // Any I/O error other than a timeout ends registration. connectionId is still -1 here,
         // since a parsed id leaves the loop at once.
         if (Telemetry.isDebugMode()) {
            ex.printStackTrace(System.out);
         }
         Logger.getLogger(ServerAddressHolder.class.getName()).log(Level.SEVERE, null, ex);
      }

      return connectionId;
   }

   /**
    * Set when a TRACK_DATA message arrives in live context, and while it is unset run re-sends the
    * track-data request. Only a live-context receive timeout clears it; reset does not.
    */
   private static boolean trackDataReceived = false;
   /**
    * Set by ENTRY_LIST or ENTRY_LIST_CAR messages or by the public markers. Entry-list requests
    * stop once either of the two is set.
    */
   private static boolean entryListReceived = false;
   private static boolean entryListCarReceived = false;

   public static boolean isEntryListReceived() {
      return entryListReceived;
   }

   public static boolean isEntryListCarReceived() {
      return entryListCarReceived;
   }

   public static void markEntryListReceived() {
      BroadcastClient.entryListReceived = true;
   }

   public static void markEntryListCarReceived() {
      BroadcastClient.entryListCarReceived = true;
   }

   /**
    * Clears the entry-list flags and the update counter so entry-list requests resume;
    * trackDataReceived is left as it is.
    */
   public static void reset() {
      entryListCarReceived = entryListReceived = false;
      updateCount = 0;
   }

   /**
    * Counts receive loop iterations since reset.
    */
   private static int updateCount = 0;


   /**
    * Stays -1 until a registration reply is parsed, and is updated by register and by any later
    * REGISTRATION_RESULT message.
    */
   private static long connectionId = -1;

   public static long getConnectionId() {
      return connectionId ;
   }

   @Override
   public final void run() {

      // The same packet and 3000-byte buffer are reused for every receive, and
      // DatagramSocket.receive truncates longer datagrams.
      DatagramPacket inPacket;
      {
         final byte[] buffer = new byte[3000];

         inPacket = new DatagramPacket(buffer, buffer.length);
      }

      connectionId = this.register(inPacket);
      // If the first registration fails, the socket is closed and the thread ends; startClient has
      // already returned 1.
      if (connectionId < 0L) {
         this.socket.close();
         return;
      }

      long lastRequestTrackData = 0;
      long lastRequestCarInfo = 0;

      while (true) {
         // Elapsed time is counted in whole 100 ms units by integer division. The request repeats
         // once more than 20 units have passed, that is after at least 2.1 s; for example, 2.05 s
         // gives 20 and waits.
         if (!trackDataReceived && ((System.nanoTime() - lastRequestTrackData) / 100_000_000) > 20) {
            try {
               this.socket.send(new DatagramPacket(buildTrackDataRequest(connectionId), 5, ServerAddressHolder.address, ServerAddressHolder.port));
               lastRequestTrackData = System.nanoTime();
            } catch (IOException ex) {
               if (Telemetry.isDebugMode()) {
                  ex.printStackTrace(System.out);
               }
            }
         }

         if (!entryListCarReceived && !entryListReceived) {
            // Same timing with a 10-unit threshold, so entry-list requests are at least 1.1 s
            // apart. A failed send leaves the timestamp unchanged, so it is retried on the next
            // pass.
            if (((System.nanoTime() - lastRequestCarInfo) / 100_000_000) > 10) {
               try {
                  this.socket.send(new DatagramPacket(buildEntryListRequest(connectionId), 5, ServerAddressHolder.address, ServerAddressHolder.port));
                  lastRequestCarInfo = System.nanoTime();
               } catch (IOException ex) {
               }
            }
         }

         try {
            // When nothing arrives, this 5000 ms timeout also sets the pace of the request timers
            // above.
            this.socket.setSoTimeout(5000);

            try {
               this.socket.receive(inPacket);
            } catch (SocketTimeoutException ex) {
               // A timeout is treated as a lost connection only in live context.
               if (FeedRouter.getAccData().getCurrentContext() == AccStatus.ACC_LIVE) {

                  // All three flags are cleared so that the timers keep resending both requests
                  // until the new connection answers them.
                  trackDataReceived = entryListReceived = entryListCarReceived = false;

                  // Unregister uses the same 5-byte layout and carries the old id. If this send
                  // fails, re-registration is skipped and the outer IOException handler runs.
                  byte[] unregisterRequest = new byte[5];
                  unregisterRequest[0] = (byte) BroadcastCommandType.UNREGISTER_COMMAND_APPLICATION.getCode();
                  System.arraycopy(Bytes.intToBytes((int) connectionId), 0, unregisterRequest, 1, 4);
                  this.socket.send(new DatagramPacket(unregisterRequest, 5, ServerAddressHolder.address, ServerAddressHolder.port));

                  // register blocks until a reply arrives, reuses inPacket and also updates the
                  // static id.
                  connectionId = this.register(inPacket);

                  try {
                     this.socket.send(new DatagramPacket(buildTrackDataRequest(connectionId), 5, ServerAddressHolder.address, ServerAddressHolder.port));
                     lastRequestTrackData = System.nanoTime();
                     this.socket.send(new DatagramPacket(buildEntryListRequest(connectionId), 5, ServerAddressHolder.address, ServerAddressHolder.port));
                     lastRequestCarInfo = System.nanoTime();
                  } catch (IOException ex1) {
                     if (Telemetry.isDebugMode()) {
                        ex1.printStackTrace(System.out);
                     }
                     Logger.getLogger(ServerAddressHolder.class.getName()).log(Level.SEVERE, null, ex1);
                  }
               }
            }

            // Copies only the received bytes, so raising the type byte later leaves the reused
            // buffer untouched.
            byte[] inData = Arrays.copyOf(inPacket.getData(), inPacket.getLength());
            int inLength = inData.length;

            // An empty datagram is skipped but still counted.
            if (inLength < 1) {
               updateCount++;
               continue;
            }

            final byte commandByte = inData[0];


            // A registration reply updates the id in any context, provided it holds the full
            // 4-byte id after the command byte.
            if (commandByte == BroadcastMessageType.REGISTRATION_RESULT.getCode() && inLength >= 5) {
               connectionId = Bytes.bytesToUnsignedInt(Arrays.copyOfRange(inData, 1, 5));
            }

            // Messages are relayed only in live context; otherwise only the registration id above
            // is taken from them.
            if (FeedRouter.getAccData().getCurrentContext() == AccStatus.ACC_LIVE) {

               // The case is chosen by the unraised command byte. Each relayed case raises the
               // copy's first byte and passes the whole copied length at offset 0, and the three
               // cases that answer requests also set their flag.
               switch (BroadcastMessageType.fromCode(inData[0])) {
                  case REGISTRATION_RESULT:
                     break;
                  case ENTRY_LIST_CAR:
                     inData[0] += 10;
                     F1Server.dispatchPacket(inData, inLength, 0);

                     entryListCarReceived = true;
                     break;
                  case REALTIME_UPDATE:
                     inData[0] += 10;
                     F1Server.dispatchPacket(inData, inLength, 0);

                     break;
                  case REALTIME_CAR_UPDATE:
                     inData[0] += 10;
                     F1Server.dispatchPacket(inData, inLength, 0);

                     break;
                  case ENTRY_LIST:
                     inData[0] += 10;
                     F1Server.dispatchPacket(inData, inLength, 0);
                     entryListReceived = true;
                     break;
                  case TRACK_DATA:
                     inData[0] += 10;
                     F1Server.dispatchPacket(inData, inLength, 0);
                     trackDataReceived = true;
                     break;
                  case BROADCASTING_EVENT:
                     inData[0] += 10;
                     F1Server.dispatchPacket(inData, inLength, 0);
                     break;
                  default:
                     // Unrecognized types are reported only in debug mode, with the id shown both
                     // as a long and cast to int and the payload shown as UTF-8 text.
                     if (Telemetry.isDebugMode()) {
                        System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": command: " + commandByte + ", len " + inPacket.getLength() + ", ConId " + connectionId + " vs. " + (int) connectionId);
                        System.out.println(new String(Arrays.copyOfRange(inData, 0, inLength), StandardCharsets.UTF_8));
                     }
                     break;
               }

            }

         } catch (IOException ex) {
            if (Telemetry.isDebugMode()) {
               ex.printStackTrace(System.out);
            }
            Logger.getLogger(ServerAddressHolder.class.getName()).log(Level.SEVERE, null, ex);
         }

         // Counted on every pass, including timeouts and handled I/O errors.
         updateCount++;
      }



   }
}
