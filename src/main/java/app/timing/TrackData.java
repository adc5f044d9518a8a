/*
 * Decodes a track description from either a length-prefixed byte packet or a flat string array,
 * and writes itself back out as a string array that the string constructor can read. Both decoders
 * check the type id first, then fill the header, the camera groups with their members, and the
 * trailing name list in arrival order. Group names go into a list and also key a map of member
 * lists. A static counter counts every object whose constructor finishes without throwing.
 */
package app.timing;

import codec.Bytes;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public final class TrackData {
    private static long instanceCount = 0;
    public int type;
    public int cameraSetId;
    public String trackName;
    public int trackId;
    public int trackLength;
    public int cameraCount;
    private ArrayList groupNames = new ArrayList();
    /**
     * Maps each group name to its member list. A repeated group name replaces the earlier list,
     * while groupNames keeps both entries.
     */
    public HashMap groupMembers = new HashMap();
    public int nameCount;
    public ArrayList names = new ArrayList();

    public TrackData() {
        this.type = BroadcastMessageType.TRACK_DATA.getCode();
        TrackData.instanceCount += 1;
    }

    public TrackData(byte[] bytes) {
        this.type = bytes[0];
        if (this.type != BroadcastMessageType.TRACK_DATA.getCode() && this.type != MemoryPacketType.BROADCAST_TRACK_DATA.getPacketId()) {
            System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": failed, wrong id " + this.type);
            throw new IllegalArgumentException("Wrong type " + this.type + " at " + this.getClass());
        } else {
            TrackData.instanceCount += 1;
            this.cameraSetId = (int)Bytes.unsignedBytesToLong(bytes[1], bytes[2], bytes[3], bytes[4]);
            // This two-byte value is the track name length, and the name bytes start at 7. A
            // length of 5 covers bytes 7 to 11 and moves offset to 12, where trackId begins.
            int offset = Bytes.bytesToUnsignedShort(bytes[5], bytes[6]);
            this.trackName = new String(Arrays.copyOfRange(bytes, 7, 7 + offset));
            offset += 7;
            this.trackId = (int)Bytes.unsignedBytesToLong(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
            offset += 4;
            this.trackLength = (int)Bytes.unsignedBytesToLong(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
            offset += 4;
            // Zero or negative lengths are normalised to -1 on the byte path only; the string path
            // keeps whatever value it parses.
            if (this.trackLength <= 0) {
                this.trackLength = -1;
            }

            // Read as a signed byte, so at most 127 groups are walked. Each group is a two-byte
            // name length, the name, a one-byte member count, then the length-prefixed member
            // names.
            this.cameraCount = bytes[offset++];

            for (int group = 0; group < this.cameraCount; ++group) {
                int nameLength = Bytes.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
                offset += 2;
                String groupName = new String(Arrays.copyOfRange(bytes, offset, offset + nameLength));
                offset += nameLength;
                this.groupNames.add(groupName);
                this.groupMembers.put(groupName, new LinkedList());
                int memberCount = bytes[offset++];

                for (int member = 0; member < memberCount; ++member) {
                    int memberLength = Bytes.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
                    offset += 2;
                    String memberName = new String(Arrays.copyOfRange(bytes, offset, offset + memberLength));
                    offset += memberLength;
                    ((LinkedList)this.groupMembers.get(groupName)).add(memberName);
                }
            }

            // The name list uses the same signed one-byte count and two-byte length prefixes.
            this.nameCount = bytes[offset++];

            for (int entry = 0; entry < this.nameCount; ++entry) {
                int nameLength = Bytes.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
                offset += 2;
                String name = new String(Arrays.copyOfRange(bytes, offset, offset + nameLength));
                this.names.add(name);
                offset += nameLength;
            }

        }
    }

    public TrackData(String[] infoArray) {
        // offset tracks the next unread field. After the six header fields at indices 0 to 5 it is
        // 6, where the first group name sits.
        int offset = 0;
        ++offset;
        this.type = Integer.parseInt(infoArray[0]);
        if (this.type != BroadcastMessageType.TRACK_DATA.getCode() && this.type != MemoryPacketType.BROADCAST_TRACK_DATA.getPacketId()) {
            throw new IllegalArgumentException("Wrong type at " + this.getClass());
        } else {
            ++offset;
            this.cameraSetId = (int)Long.parseLong(infoArray[1]);
            ++offset;
            this.trackName = infoArray[2];
            ++offset;
            this.trackId = (int)Long.parseLong(infoArray[3]);

            // toStringArray writes trackLength with Float.toString, so "1500.0" fails
            // Integer.parseInt and is read here as a float, then truncated to 1500.
            try {
                this.trackLength = Integer.parseInt(infoArray[4]);
            } catch (NumberFormatException e) {
                this.trackLength = (int)Float.parseFloat(infoArray[4]);
            }

            ++offset;
            ++offset;
            this.cameraCount = Integer.parseInt(infoArray[5]);

            for (int group = 0; group < this.cameraCount; ++group) {
                // Groups are flattened as the name, the member count, then that many members.
                String groupName = infoArray[offset++];
                this.groupNames.add(groupName);
                this.groupMembers.put(groupName, new LinkedList());
                int memberCount = Integer.parseInt(infoArray[offset++]);

                for (int member = 0; member < memberCount; ++member) {
                    ((LinkedList)this.groupMembers.get(groupName)).add(infoArray[offset++]);
                }
            }

            this.nameCount = Integer.parseInt(infoArray[offset++]);

            for (int entry = 0; entry < this.nameCount; ++entry) {
                this.names.add(infoArray[offset++]);
            }

            ++TrackData.instanceCount;
        }
    }

    /**
     * Emits the layout read by the String[] constructor. Groups follow HashMap key order, not
     * arrival order, and the array is sized from the map, so a repeated group name is written
     * once.
     */
    public final String[] toStringArray() {
        // six header fields plus the name count, then two entries and the members per group
        int size = 7;
        for (String group : (Set<String>)this.groupMembers.keySet()) {
            ++size;
            ++size;
            size += ((LinkedList)this.groupMembers.get(group)).size();
        }

        // Example: one group with two members and one name gives 7 + 2 + 2 + 1 = 12 slots. The
        // header fills 0 to 5, the group 6 to 9, the name count 10 and the name 11.
        String[] fields = new String[size + this.nameCount];
        int index = 0;
        ++index;
        fields[0] = Integer.toString(this.type);
        ++index;
        fields[1] = Integer.toString(this.cameraSetId);
        ++index;
        fields[2] = this.trackName;
        ++index;
        fields[3] = Integer.toString(this.trackId);
        ++index;
        fields[4] = Float.toString(this.trackLength);
        ++index;
        fields[5] = Integer.toString(this.cameraCount);
        for (String group : (Set<String>)this.groupMembers.keySet()) {
            fields[index++] = group;
            fields[index++] = Integer.toString(((LinkedList)this.groupMembers.get(group)).size());
            for (String member : (LinkedList<String>)this.groupMembers.get(group)) {
                fields[index++] = member;
            }
        }

        fields[index++] = Integer.toString(this.nameCount);
        for (String name : (ArrayList<String>)this.names) {
            fields[index++] = name;
        }

        return fields;
    }

    @Override
    public final String toString() {
        return this.trackName + "(" + this.trackId + "), " + this.trackLength + "m, CId:" + this.cameraSetId + " cameras:" + this.cameraCount;
    }

    /**
     * Total of TrackData objects whose constructors completed, shared by all instances.
     */
    public static final long getInstanceCount() {
        return TrackData.instanceCount;
    }
}
