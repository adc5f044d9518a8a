/*
 * Packs 32 ParticipantStats blocks into a fixed layout: block i fills bytes i*32 to i*32+31 of a
 * 1024-byte array, or strings i*8 to i*8+7 of a 256-entry array. The array constructors slice the
 * input, give each block without positive flags its position as flags, and key it by flags in
 * blockIndex, while toBytes and toStrings rebuild the arrays in the same order. Input of any other
 * length throws IllegalArgumentException.
 */
package telemetry6;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds 32 participant stat blocks, convertible to and from
 * a 1024-byte array or a 256-entry string array.
 */
public final class ChartContext
{
    /**
     * Static, so it counts constructions across all contexts.
     */
    private static long instances = 0;

    private final ParticipantStats[] blocks = new ParticipantStats[32];

    public static float[] scaleTable = new float[32];
    public static float[] biasTable = new float[32];

    public ChartContext()
    {
        for (int i = 0; i < 32; i++)
            blocks[i] = new ParticipantStats();
        instances += 1;
    }

    /**
     * Only the two array constructors fill this map; a later block with the same flags replaces
     * the earlier entry, though both stay in blocks.
     */
    private final HashMap blockIndex = new HashMap<>();

    public ChartContext(byte[] bytes)
    {
        if (bytes.length == 1024)
        {
            instances += 1;
            for (int i = 0; i < 32; i++)
            {
                // each block takes 32 bytes
                ParticipantStats pst =
                    new ParticipantStats(Arrays.copyOfRange(bytes, i * 32, (i + 1) * 32));
                // Zero or negative flags are replaced, so block 5 with flags 0 is keyed as 5.
                if (!(pst.getFlags() > 0))
                    pst.setFlags(i); // use the block index when no flags are set
                blockIndex.put(pst.getFlags(), pst);
                blocks[i] = pst;
            }
        }
        else
        {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1024 long, was " + bytes.length);
        }
    }

    public ChartContext(String[] strings)
    {
        if (strings.length == 256)
        {
            instances += 1;
            for (int i = 0; i < 32; i++)
            {
                // each block takes 8 strings
                ParticipantStats pst =
                    new ParticipantStats(Arrays.copyOfRange(strings, i * 8, (i + 1) * 8));
                if (!(pst.getFlags() > 0))
                    pst.setFlags(i); // use the block index when no flags are set
                blockIndex.put(pst.getFlags(), pst);
                blocks[i] = pst;
            }
        }
        else
        {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 256 long, was " + strings.length);
        }
    }

    public final byte[] toBytes()
    {
        byte[] dst = new byte[1024];

        for (int i = 0; i < 32; i++)
        {
            // Each block must supply at least 32 bytes; block 3 fills positions 96 to 127.
            System.arraycopy(blocks[i].toBytes(), 0, dst, i * 32, 32);
        }
        return dst;
    }

    public final String[] toStrings()
    {
        String[] strings = new String[256];

        for (int i = 0; i < 32; i++)
        {
            System.arraycopy(blocks[i].toStrings(), 0, strings, i * 8, 8);
        }
        return strings;
    }


    public final void resetBlocks()
    {
        telemetry.FeedType feedType = telemetry.FeedType.FEED_PC2;

        for (int i = 0; i < 32; i++)
        {
            ParticipantStats bf = new ParticipantStats();
            // Block i gets flags i+402, so block 0 gets 402.
            bf.initWithFlags(i + 402);

            blocks[i] = bf; // replaces the block with a freshly initialised one
        }
    }

    public final ParticipantStats getEntry(int i)
    {
        // Out-of-range indexes return null rather than throwing.
        if (i < 0 || i >= 32)
        {
            return null;
        }
        return blocks[i];
    }
}
