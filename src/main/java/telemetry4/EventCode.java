package telemetry4;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum EventCode {
  NTST(-1,"NTST","NOT SET"),
  SSTA(0,"SSTA",  "Session Started"),
  SEND(1,"SEND", "Session Ended"),
  FTLP(2,"FTLP", "Fastest Lap", 5,2),
  RTMT(3,"RTMT","Retired", 1,1),
  DRSE(4,"DRSE", "DRS Enabled"),
  DRSD(5,"DRSD", "DRS Disabled"),
  TMPT(6,"TMPT","Team mate in pits", 1,1),
  CHQF(7,"CHQF","Chequered Flag"),
  RCWN(8,"RCWN","Race Winner", 1,1),
  PENA(9,"PENA","Penalty Issued", 7,7),
  SPTP(10,"SPTP","Speed Trap", 5,2),;

  /**
   * typeId values must stay unique: the static block collects them with Collectors.toMap, which
   * throws on a duplicate key and fails class initialisation.
   */
  private final int typeId;
  private final String code, description;
  private final int packetSize, packetFieldCount;

  static {
    // builds a map by type id; the result is not kept
    Arrays.stream(values()).collect(Collectors.toMap(item -> item.typeId, item -> item));
  }

  EventCode(int id0, String code, String description) {
    this.code=code;
    this.typeId=id0;
    this.description = description;
    this.packetSize = 4+24;  //this is in bytes
    this.packetFieldCount = 11;  //this is in fields for strings
  }

  /**
   * length and fields count only the payload: PENA gives 7 + 4 + 24 = 35 bytes and 7 + 11 = 18
   * strings, the 11 being 10 header strings plus the code.
   */
  EventCode(int id0, String code, String description, int length, int fields) {
    this.typeId=id0;
    this.code=code;
    this.description=description;
    this.packetSize = length + 4+24;  //this is in bytes
    this.packetFieldCount = fields + 11;  //this is in fields for strings
  }

  public final String getCode() {
    return code;
  }

  public final int getTypeId() {
    return typeId;
  }

  public final String getDescription() {
    return description;
  }

  public final int getPacketSize() {
    return packetSize;
  }

  public final int getFieldCount() {
    return packetFieldCount;
  }

}
