/*
 * Maps circuits to an integer code and a length, and resolves input back to a constant by exact
 * code lookup in a map built at class load, or by scanning every constant for a length within 0.1
 * of a distance, falling back to Unknown.
 */
package circuit;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum Track {
    Unknown(-1, 1500),
    Abu_Dhabi(14, 5547.1170),
    Australia(0, 5301.28),
    Austria(17, 4323.4863),
    Bahrain(3, 5408.880),
    Belgium(10, 7003.5859),
    Brazil(16, 4294.4131),
    Britain(7, 5896.311),
    Canada(6, 4371.4468),
    China(2, 5441.670),
    Germany(8, 4573.8071),
    Hungary(9, 4378.1084),
    Italy(11, 5798.1597),
    Japan(13, 5817.5283),
    Malaysia(1, 5551.84),
    Mexico(19, 4519.4073),
    Monaco(5, 3323.96),
    Nurburgring(95, 5148.048),
    Russia(18, 5824.9863),
    Singapore(12, 5059.7593),
    Spain(4, 4650.82),
    USA(15, 5514.6064),
    Xtra(666, 4500);
   private final int x;
    private final double y;
    public final int getX() { return x; }
    /**
     * Narrowing to float means fromDistance compares at float precision.
     */
    public final float getY() { return (float) y; }

    Track(int x, double y)
    {
        this.x = x;
        this.y = y;

    }

    /**
     * Collectors.toMap throws on duplicate keys, so each code must stay unique or class
     * initialisation fails.
     */
    private static final Map byCode = Arrays.stream(Track.values()).collect(Collectors.toMap(e -> e.x, Function.identity()));
    private static final Map byDist = Arrays.stream(Track.values()).collect(Collectors.toMap(e -> e.y, Function.identity()));


    public static Track fromCode(int s)
    {
        // For example, fromCode(4) gives Spain, while an unlisted code such as 20 gives Unknown.
        if (byCode.get(s) == null) return Unknown;
        try {
            return (Track) byCode.get(s);
        }
        catch (Exception err) {return Unknown;}
    }


    // Matches a track whose length lies within 0.1 of the given distance
    public static Track fromDistance(float a)
    {
        double min = 0.1;
        // Returns the first match in declaration order, so 4323.5, which is 0.0137 from Austria's
        // length, gives Austria.
        for (Track k : Track.values()) if (Math.abs(k.getY() - a) < min) return k;
        return Unknown;

    }




}
