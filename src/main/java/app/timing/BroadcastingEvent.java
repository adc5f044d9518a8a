/*
 * Holds one broadcasting event: an event type code, a message text, a time in milliseconds and a
 * car id. An event is built empty, from a received message or from the five strings that
 * toStringArray writes, and turns back into either form. The display methods look up the car
 * number, class name and event description through RaceStore and BroadcastEventType.
 */
package app.timing;

import codec.TimingFormat;

import codec.Bytes;
import java.util.Arrays;
import telemetry.AppSettings;
import telemetry.RaceStore;

public final class BroadcastingEvent {

   private static long instanceCount = 0L;
   private int messageType;
   private int eventType;
   private String message;
   private int timeMs;
   private int carId;
   /**
    * The message bytes as received. Only the byte constructor sets them, and getText shows them
    * for accident events.
    */
   private byte[] rawData;

   public BroadcastingEvent() {
      this.messageType = BroadcastMessageType.BROADCASTING_EVENT.getCode();
      ++instanceCount;
   }

   /**
    * Wire layout: byte 0 type, byte 1 event type, bytes 2-3 message length, the message, then a
    * 4-byte time in ms and a 4-byte car id. Either the broadcast message code or the memory packet
    * id is accepted as type.
    */
   public BroadcastingEvent(byte[] data) {
      // Read as a signed byte, so a code above 127 becomes negative and fails the check.
      this.messageType = data[0];
      if ((this.messageType != BroadcastMessageType.BROADCASTING_EVENT.getCode()) && (this.messageType != MemoryPacketType.BROADCAST_BROADCASTING_EVENT.getPacketId())) {
         throw new IllegalArgumentException("Wrong type at " + this.getClass());
      } else {
         ++instanceCount;
         this.eventType = data[1];
         int length = Bytes.bytesToUnsignedShort(data[2], data[3]);
         // The message plus 4 header bytes and 8 trailing bytes must fit; for example, a length of
         // 5 needs at least 17 bytes.
         if (length + 4 + 4 + 4 > data.length) {
            throw new IllegalArgumentException("Message length (" + length + ") exceeds data length (" + data.length + ") at " + this.getClass());
         }
         this.rawData = Arrays.copyOfRange(data, 4, length + 4);
         // Decoded with the platform default charset, the same one toBytes encodes with.
         this.message = new String(this.rawData);
         // An unsigned value above Integer.MAX_VALUE wraps to a negative int in the cast.
         this.timeMs = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(data, length + 4, length + 4 + 4));
         this.carId = (int) Bytes.bytesToUnsignedInt(Arrays.copyOfRange(data, length + 4 + 4, length + 4 + 4 + 4));
      }
   }

   /**
    * Field order matches toStringArray: type, event type, message, time, car id. A non-numeric
    * field throws NumberFormatException.
    */
   public BroadcastingEvent(String[] fields) {
      this.messageType = Integer.parseInt(fields[0]);
      if ((this.messageType != BroadcastMessageType.BROADCASTING_EVENT.getCode()) && (this.messageType != MemoryPacketType.BROADCAST_BROADCASTING_EVENT.getPacketId())) {
         throw new IllegalArgumentException("Wrong type at " + this.getClass());
      } else {
         ++instanceCount;
         this.eventType = Integer.parseInt(fields[1]);
         this.message = fields[2];
         this.timeMs = Integer.parseInt(fields[3]);
         this.carId = Integer.parseInt(fields[4]);
      }
   }

   public final byte[] toBytes() {
      // Size is 12 fixed bytes plus the encoded message, so "Hello" gives 17.
      byte[] result = new byte[4 + this.message.getBytes().length + 4 + 4];
      result[0] = (byte)this.messageType;
      result[1] = (byte)this.eventType;
      System.arraycopy(Bytes.shortToBytes(this.message.getBytes().length), 0, result, 2, 2);
      byte[] messageBytes = this.message.getBytes();
      System.arraycopy(messageBytes, 0, result, 4, messageBytes.length);
      System.arraycopy(Bytes.intToBytes(this.timeMs), 0, result, 4 + messageBytes.length, 4);
      System.arraycopy(Bytes.intToBytes(this.carId), 0, result, 4 + messageBytes.length + 4, 4);
      return result;
   }

   public final String[] toStringArray() {
      String[] result = new String[5];
      result[0] = Integer.toString(this.messageType);
      result[1] = Integer.toString(this.eventType);
      result[2] = this.message;
      result[3] = Integer.toString(this.timeMs);
      result[4] = Integer.toString(this.carId);
      return result;
   }

   public final String toLogString() {
      // Milliseconds become float seconds for the clock format; for example, 83500 gives 83.5.
      return TimingFormat.formatClockDefault((float) this.timeMs / 1000.0F) + " #" + RaceStore.getCarStatusIdTimed(this.carId) + ", " + BroadcastEventType.fromCode(this.eventType).getDescription() + ", " + this.message;
   }

   public final String getText() {
      // With the extra-info setting on, adds the raw car id and the numeric event type. For
      // accident events parsed from bytes it also adds the raw message bytes with their count.
      return TimingFormat.formatClockDefault((float) this.timeMs / 1000.0F) + " #" + RaceStore.getCarStatusIdTimed(this.carId) + (AppSettings.isRaceTimingShowExtra() ? "(" + this.carId + ")" : "") + ", " + BroadcastEventType.fromCode(this.eventType).getDescription() + (AppSettings.isRaceTimingShowExtra() ? "(" + this.eventType + ")" : "") + ", " + this.message + (AppSettings.isRaceTimingShowExtra() ? (BroadcastEventType.fromCode(this.eventType) == BroadcastEventType.ACCIDENT && this.rawData != null ? " | " + this.rawData.length + " " + Arrays.toString(this.rawData) : "") : "");
   }

   public final String toNoticeText() {
      // Car number and upper-cased class name on one line and the message on the next, each ended
      // by a newline.
      return "#" + RaceStore.getCarStatusIdTimed(this.carId) + " " + RaceStore.getDriverClassName(this.carId).toUpperCase() + "\n" + this.message + "\n";
   }

   public final BroadcastEventType getEventType() {
      return BroadcastEventType.fromCode(this.eventType);
   }

   public final int getCarId() {
      return this.carId;
   }

   public final String getMessage() {
      return this.message;
   }
}
