/*
 * Holds a driver's first and last name, team name, category and nation status. A record is parsed
 * from a sequence of length-prefixed UTF-8 strings followed by a category byte and a 2-byte status
 * code, and data that stops before those last two is tolerated. A record can also be built from
 * five strings. toBytes writes the same layout back, and byteLength gives its size.
 */
package app.timing;

import codec.Bytes;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;
import telemetry8.Telemetry;

public final class RegistrationInfo {

   private static long instanceCount = 0L;
   private String firstName;
   private String lastName;
   private String teamName;
   private int categoryCode;
   private int statusCode;
   /**
    * Resolved from categoryCode and statusCode by each parsing constructor; null after the
    * no-argument constructor.
    */
   private DriverCategory category;
   private Nation status;

   public RegistrationInfo() {
      ++instanceCount;
   }

   /**
    * Layout: three fields of a 2-byte UTF-8 byte length followed by the text, for first name, last
    * name and team, then a 1-byte category and a 2-byte status code.
    */
   public RegistrationInfo(byte[] data) {

      ++instanceCount;
      int length = Bytes.bytesToUnsignedShort(data[0], data[1]);
      int offset = 2;
      // A declared length that runs past the end throws IllegalArgumentException. A missing length
      // prefix throws ArrayIndexOutOfBoundsException instead.
      checkFieldLength(data, offset, length);
      this.firstName = new String(Arrays.copyOfRange(data, offset, offset + length), StandardCharsets.UTF_8);
      offset += length;
      int lastNameLength = Bytes.bytesToUnsignedShort(data[offset], data[offset + 1]);
      offset += 2;
      checkFieldLength(data, offset, lastNameLength);
      this.lastName = new String(Arrays.copyOfRange(data, offset, offset + lastNameLength), StandardCharsets.UTF_8);
      offset += lastNameLength;
      length = Bytes.bytesToUnsignedShort(data[offset], data[offset + 1]);
      offset += 2;
      checkFieldLength(data, offset, length);
      this.teamName = new String(Arrays.copyOfRange(data, offset, offset + length), StandardCharsets.UTF_8);
      // NUL characters become spaces. Both are one UTF-8 byte, so byteLength and toBytes keep the
      // parsed size.
      teamName = teamName.replace('\0', ' ');
      offset += length;

      try {
         // A record that ends right after the team name falls back to the unknown category.
         this.categoryCode = data[offset++];
      } catch (ArrayIndexOutOfBoundsException ex) {
         this.categoryCode = DriverCategory.UNKNOWN.getId();
      }

      try {
         // An id that fromId rejects also falls back to unknown. The stack trace is printed in
         // every mode, the name details only in debug mode.
         this.category = DriverCategory.fromId(this.categoryCode);
      } catch (IllegalArgumentException ex) {
         if (Telemetry.isDebugMode()) {
            System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": " + this.firstName + " " + this.lastName + "(" + this.lastName.getBytes().length + ", " + lastNameLength + "  ) " + teamName);
         }
         this.categoryCode = DriverCategory.UNKNOWN.getId();
         this.category = DriverCategory.UNKNOWN;
         ex.printStackTrace(System.out);
      }

      // Data that ends there gives the status Unknown's code.
      try {
         this.statusCode = Bytes.bytesToUnsignedShort(data[offset], data[offset + 1]);
      } catch (ArrayIndexOutOfBoundsException ex) {
         this.statusCode = Nation.Unknown.getNumericCode();
      }
      this.status = Nation.fromRawCode(this.statusCode, 10);
   }

   /**
    * Throws when length bytes starting at offset do not fit; for example, offset 2 with length 10
    * needs at least 12 bytes of data.
    */
   private static void checkFieldLength(byte[] data, int offset, int length) {
      if (offset + length > data.length) {
         throw new IllegalArgumentException("Field length (" + length + ") at offset " + offset + " exceeds data length (" + data.length + ")");
      }
   }

   /**
    * Fields in order: first name, last name, team, category code, status code. A category id that
    * fromId rejects is not caught here, and a non-numeric code throws NumberFormatException.
    */
   public RegistrationInfo(String[] fields) {
      ++instanceCount;
      this.firstName = fields[0];
      this.lastName = fields[1];
      this.teamName = fields[2];
      this.categoryCode = Integer.parseInt(fields[3]);
      this.category = DriverCategory.fromId(this.categoryCode);
      this.statusCode = Integer.parseInt(fields[4]);
      this.status = Nation.fromRawCode(this.statusCode, 20);
      this.byteLength();
   }

   public final byte[] toBytes() {
      int offset = 0;
      // Same size as byteLength: 9 fixed bytes plus the three encoded strings, so "Ann", "Lee" and
      // "Red" give 18.
      int size = 2 + this.firstName.getBytes(StandardCharsets.UTF_8).length + 2 + this.lastName.getBytes(StandardCharsets.UTF_8).length + 2 + this.teamName.getBytes(StandardCharsets.UTF_8).length + 1 + 2;
      byte[] result = new byte[size];

      try {
         System.arraycopy(Bytes.shortToBytes(this.firstName.getBytes(StandardCharsets.UTF_8).length), 0, result, 0, 2);
         byte[] part = this.firstName.getBytes(StandardCharsets.UTF_8);
         offset += 2;
         System.arraycopy(part, 0, result, offset, part.length);
         offset += part.length;
         System.arraycopy(Bytes.shortToBytes(this.lastName.getBytes(StandardCharsets.UTF_8).length), 0, result, offset, 2);
         offset += 2;
         part = this.lastName.getBytes(StandardCharsets.UTF_8);
         System.arraycopy(part, 0, result, offset, part.length);
         offset += part.length;
         System.arraycopy(Bytes.shortToBytes(this.teamName.getBytes(StandardCharsets.UTF_8).length), 0, result, offset, 2);
         offset += 2;
         part = this.teamName.getBytes(StandardCharsets.UTF_8);
         System.arraycopy(part, 0, result, offset, part.length);
         offset += part.length;
         // Only the low byte of the category code is written.
         result[offset++] = (byte)this.categoryCode;
         System.arraycopy(Bytes.shortToBytes(this.statusCode), 0, result, offset, 2);
      } catch (ArrayIndexOutOfBoundsException ex) {
         ex.printStackTrace(System.out);
         throw ex;
      }

      this.byteLength();
      return result;
   }

   /**
    * The size of toBytes' output, which is also the number of bytes a full record takes when
    * parsed.
    */
   public final int byteLength() {
      return 2 + this.firstName.getBytes(StandardCharsets.UTF_8).length + 2 + this.lastName.getBytes(StandardCharsets.UTF_8).length + 2 + this.teamName.getBytes(StandardCharsets.UTF_8).length + 1 + 2;
   }

   @Override
   public final String toString() {
      // Team first, then the full name in parentheses, then the category and status names, each
      // with its numeric code.
      return this.teamName + "(" + this.firstName + " " + this.lastName + ") " + category.name() + "(" + this.categoryCode + ") " + this.status.name() + "(" + this.statusCode + ")";
   }

   public final DriverCategory getCategory() {
      return this.category;
   }

   public final String getFullName() {
      return this.firstName + " " + this.lastName;
   }

   public final String getTeamName() {
      return this.teamName;
   }

   public final String getFirstName() {
      return this.firstName;
   }

   public final String getLastName() {
      return lastName;
   }

   public final String getTeamLabel() {
      return teamName;
   }

   public final Nation getStatus() {
      return status;
   }
}
