package telemetry4;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One car participant data.
 */
public final class ParticipantInfo {

    private static long instanceCount;

    int position;
    int teamId;
    int nationalityId;
    String name;
    int penaltyId;

    // #region Constructors
    /**
     * Constructor for empty ParticipantInfo.
     */
    public ParticipantInfo(){
        name = "?";
        instanceCount+= 1;
    }

    public ParticipantInfo(byte[] bytes){
        if (bytes.length != 52){
            throw new IllegalArgumentException("Wrong lenght of byte[], was " + bytes.length + ", expected 52");
        } else {
            position = Byte.toUnsignedInt (bytes[0]);
            teamId = Byte.toUnsignedInt (bytes[1]);
            nationalityId = Byte.toUnsignedInt (bytes[2]);
            name = new String(Arrays.copyOfRange(bytes, 3, 51), StandardCharsets.UTF_8);
            name = name.replaceAll("\u0000", "");   // strip NUL padding
            penaltyId = Byte.toUnsignedInt (bytes[51]);

            instanceCount+= 1;
        }
    }

    
    /**
     * Array constructor. No checks.
     */
    public ParticipantInfo(String[] strings) {
        position = Integer.parseInt(strings[0]);
        teamId = Integer.parseInt(strings[1]);
        nationalityId = Integer.parseInt(strings[2]);
        name = strings[3];
        penaltyId = Integer.parseInt(strings[4]);
        
        instanceCount += 1;
    }

    // #endregion

    // #region Data wrangling
    public final String[] toStrings(){
        String[] str = new String[5];
        str[0] = Integer.toString(position);
        str[1] = Integer.toString(teamId);
        str[2] = Integer.toString(nationalityId);
        str[3] = name;
        str[4] = Integer.toString(penaltyId);

        return str;
    }

    public final String describe(){
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("(").append(Nationality.fromCode(nationalityId).getLabel()).append(")");
        sb.append(" -").append(ReadyStatus.fromCode(penaltyId).getLabel()).append("- ");
        sb.append(Team.fromId(teamId));
        return sb.toString();
    }

    @Override
    public final String toString(){
        return "EMPTY";
    }

    // #endregion

    // #region Helpers

    public final ReadyStatus getPenalty(){
        return ReadyStatus.fromCode(penaltyId);
    }

    public final String getName(){
        return name;
    }
    // #endregion

    
}
