package packet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ParticipantInfo
{

     private int driverId; 


    private int raceNumber; 


     private int teamId; 


     private int nationality; 


     private int aiSkill; 
  
         private String name;

    public ParticipantInfo() {
        name = "";
    }
    
    public ParticipantInfo(byte[] bytes) {
            if (bytes.length != 53) {
                throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 53 long, was " + bytes.length);
            }
            this.driverId = Byte.toUnsignedInt(bytes[0]);
            this.raceNumber = Byte.toUnsignedInt(bytes[1]);
            this.teamId = Byte.toUnsignedInt(bytes[2]);
            this.nationality = Byte.toUnsignedInt(bytes[3]);
         this.aiSkill = Byte.toUnsignedInt(bytes[4]);
            this.name = new String(Arrays.copyOfRange(bytes, 5, 53), StandardCharsets.UTF_8).replaceAll("\u0000", "");
            if(this.name.length() > 48) {
         this.name = this.name.substring(0,48);    
         }
    }



    public ParticipantInfo(String[] strings) {
        if (strings.length != 6) {
            throw new IllegalArgumentException("float[] for " + getClass() + " should be 6 long, was " + strings.length);
        }
        this.driverId = Integer.parseInt(strings[0]);
        this.raceNumber = Integer.parseInt(strings[1]);
        this.teamId = Integer.parseInt(strings[2]);
                        this.nationality = Integer.parseInt(strings[3]);
                        this.aiSkill = Integer.parseInt(strings[4]); 
                        this.name = strings[5]; 
    }

     public final void reset() {
        this.driverId = 0;
        this.raceNumber = 1;
        this.teamId = 2;
        this.nationality = 3;
        this.aiSkill = 4;
        this.name = "DRIVER 666";
     }

    public final byte[] toBytes() {
        byte[] bytes = new byte[53];
        bytes[0] = (byte) this.driverId;
        bytes[1] = (byte) this.raceNumber;
        bytes[2] = (byte) this.teamId;
         bytes[3] = (byte) this.nationality;
        bytes[4] = (byte) this.aiSkill;
        if(this.name.getBytes(StandardCharsets.UTF_8).length > 48) {
        System.arraycopy(this.name.getBytes(StandardCharsets.UTF_8), 0, bytes, 5, 48);
        } else {
        System.arraycopy(this.name.getBytes(StandardCharsets.UTF_8), 0, bytes, 5, this.name.getBytes(StandardCharsets.UTF_8).length);    
        }
        return bytes;
    }

    public final float[] toFloatArray() {
        float[] floats = new float[6];
        floats[0] = this.driverId;
        floats[1] = this.raceNumber;
        floats[2] = this.teamId;
        floats[3] = this.nationality;
        floats[4] = this.aiSkill;
     

        return floats;
       }
    
    public final String[] toStrings() {
        
        String[] strings = new String[6];

               strings[0] = Integer.toString(this.driverId);
            strings[1] = Integer.toString(this.raceNumber);
            strings[2] = Integer.toString(this.teamId);
               strings[3] = Integer.toString(this.nationality);
            strings[4] = Integer.toString(this.aiSkill);
            strings[5] = this.name;
      
        return strings;
    }


    @Override
    public final String toString() {
       return "" + driverId + "  " + raceNumber + "  " + teamId + "  " + nationality + "  " + aiSkill + " " + name;
    }

    public final int getAiControlled() {
        return this.driverId;
    }

    
    public final int getDriverId() {
        return this.raceNumber;
    }

    public final void setDriverId(int rn) {
        this.raceNumber = rn;
    }

    public final int getTeamId() {
        return this.teamId;
    }

    public final int getRaceNumber() {
        return this.nationality;
    }

  
   public final int getNationality() {
        return this.aiSkill;
    }

    public final String getName() {
       return this.name;
    }

    public final void setName(String nm) {
        this.name = nm;
    if(this.name.length() > 47) {
     this.name = this.name.substring(0,47);    
     }
    }
}
