/*
 * Holds a session id and the ids of the cars entered in it, at most 60. An entry list is parsed
 * from the received message or from the strings that toStringArray writes, and turns back into
 * bytes or strings. indexOfCar gives a car's slot position in the list.
 */
package app.timing;

import codec.Bytes;

public final class EntryList {

   private static long instanceCount = 0L;
   private int messageType;
   private int sessionId;
   private int carCount;
   /**
    * Fixed at 60 slots; unused slots stay 0 but are still written by toBytes and searched by
    * indexOfCar.
    */
   private int[] carIds = new int[60];

   public EntryList() {
      this.messageType = BroadcastMessageType.ENTRY_LIST.getCode();
      ++instanceCount;
   }

   /**
    * Layout: byte 0 type, bytes 1-4 session id, bytes 5-6 car count, then one 2-byte id per car.
    */
   public EntryList(byte[] data) {
      this.messageType = data[0];
      if ((this.messageType != BroadcastMessageType.ENTRY_LIST.getCode()) && (this.messageType != MemoryPacketType.BROADCAST_ENTRY_LIST.getPacketId()))
         throw new IllegalArgumentException("Wrong type at " + this.getClass());
      if ((this.messageType != BroadcastMessageType.ENTRY_LIST.getCode()) && (this.messageType != MemoryPacketType.BROADCAST_ENTRY_LIST.getPacketId()))
         throw new IllegalArgumentException("Wrong type at " + this.getClass());
      ++instanceCount;
      this.sessionId = (int) Bytes.unsignedBytesToLong(data[1], data[2], data[3], data[4]);
      this.carCount = Bytes.bytesToUnsignedShort(data[5], data[6]);
      // Counts over 60 are rejected before the length check. The data must hold 7 header bytes
      // plus 2 per car; for example, 20 cars need 47 bytes.
      if (this.carCount > 60) {
         throw new IllegalArgumentException("carEntryCount (" + this.carCount + ") > MAX_CARS_IN_SHARED_MEMORY (60)");
      } else if (7 + this.carCount * 2 > data.length) {
         throw new IllegalArgumentException("carEntryCount (" + this.carCount + ") exceeds data length (" + data.length + ")");
      } else {
         int offset = 7;

         for (int index = 0; index < this.carCount; ++index) {
            if (index >= 60) {
               return;
            }
            this.carIds[index] = Bytes.bytesToUnsignedShort(data[offset], data[offset + 1]);
            offset += 2;
         }

      }
   }

   /**
    * Fields: type, session id, count, then count ids. The count is not limited here, so a count
    * above 60 ends in ArrayIndexOutOfBoundsException.
    */
   public EntryList(String[] fields) {
      this.messageType = Integer.parseInt(fields[0]);
      if ((this.messageType != BroadcastMessageType.ENTRY_LIST.getCode()) && (this.messageType != MemoryPacketType.BROADCAST_ENTRY_LIST.getPacketId())) {
         throw new IllegalArgumentException("Wrong type at " + this.getClass());
      } else {
         ++instanceCount;
         this.sessionId = Integer.parseInt(fields[1]);
         this.carCount = Integer.parseInt(fields[2]);
         int fieldIndex = 3;

         for (int index = 0; index < this.carCount; ++index) {
            this.carIds[index] = Integer.parseInt(fields[fieldIndex++]);
         }

      }
   }

   public final byte[] toBytes() {
      // Always 127 bytes, whatever carCount is: 7 header bytes plus all 60 slots at 2 bytes each.
      byte[] result = new byte[127];

      result[0] = (byte) this.messageType;
      System.arraycopy(Bytes.intToBytes(this.sessionId), 0, result, 1, 4);
      System.arraycopy(Bytes.shortToBytes(this.carCount), 0, result, 5, 2);
      int offset = 7;

      for (int index = 0; index < 60; ++index) {
         System.arraycopy(Bytes.shortToBytes(this.carIds[index]), 0, result, offset, 2);
         offset += 2;
      }

      return result;
   }

   public final String[] toStringArray() {
      return toStringArrayOfCount(carCount);
   }

   /**
    * Writes only the first count ids and puts count in place of carCount, so a caller can shorten
    * the list; for example, count 2 gives [type, session, "2", id0, id1]. A count over 60 throws
    * ArrayIndexOutOfBoundsException.
    */
   public final String[] toStringArrayOfCount(int count) {

      String[] result = new String[count + 3];
      int index = 0 + 1;
      result[0] = Integer.toString(this.messageType);
      int nextIndex = index + 1;
      result[index] = Integer.toString(this.sessionId);
      index = nextIndex + 1;
      result[nextIndex] = Integer.toString(count);

      for (int car = 0; car < count; ++car) {
         result[index++] = Integer.toString(this.carIds[car]);
      }

      return result;
   }

   @Override
   public final String toString() {
      // For example: "EntryList -- Cars 3 # 5, 12, 7".
      String text = "EntryList -- Cars " + this.carCount + " # ";

      for (int index = 0; index < this.carCount; ++index) {
         if (index > 0) {
            text = text + ", ";
         }

         text = text + this.carIds[index];
      }

      return text;
   }

   public static final long getInstanceCount() {
      return instanceCount;
   }

   public final int getCarCount() {
      return carCount;
   }

   /**
    * Searches all 60 slots, not just the first carCount, and returns the first matching index or
    * -1.
    */
   public final int indexOfCar(int carId) {
      for (int index = 0; index < this.carIds.length; ++index) {
         if (this.carIds[index] == carId) {
            return index;
         }
      }

      return -1;
   }
}
