/*
 * Holds one id and one float value. It decodes them from a 5- or 8-byte array or from a two-string
 * array, and encodes them back to the 5-byte or the two-string form. A static counter is bumped by
 * each constructor.
 */
package app.timing;

import codec.Bytes;

public final class Reading
{

    private static long instanceCount = 0L;
    private int id;
    private float value;

    public Reading()
    {
        instanceCount += 1L;
    }

    public Reading(byte[] rawData)
    {
        instanceCount += 1L;
        // Only 5- and 8-byte arrays pass, even though the message names 5 alone; in the 8-byte
        // form the float starts at offset 4, and in the 5-byte form at offset 1.
        if (rawData.length != 8 && rawData.length != 5)
        {
            throw new IllegalArgumentException("Wrong size: " + rawData.length + ", expected 5");
        }

        int dataIndex = 0;
        // The signed byte widens to int, so a stored byte 0xC8 gives an id of -56.
        this.id = rawData[dataIndex];
        if (rawData.length == 8)
        {
            dataIndex += 4;
        }
        else
        {
            ++dataIndex;
        }
        this.value = Bytes.littleEndianBytesToFloat(rawData[dataIndex], rawData[dataIndex + 1],
                rawData[dataIndex + 2],
                rawData[dataIndex + 3]);
    }

    public Reading(String[] rawData)
    {
        if (rawData.length != 2)
        {
            throw new IllegalArgumentException("Wrong size: " + rawData.length + ", expected 2");
        }
        // Here the counter rises only after the length check passes.
        instanceCount += 1L;

        this.id = Integer.parseInt(rawData[0]);
        this.value = Float.parseFloat(rawData[1]);

    }

    public final byte[] toBytes()
    {
        final byte[] sensorDataBytes = new byte[5];
        // Only the low 8 bits of id are kept, and the 5-byte result matches what getSize reports.
        sensorDataBytes[0] = (byte) (this.id);
        System.arraycopy(Bytes.floatToBytes(this.value), 0, sensorDataBytes, 1, 4);
        return sensorDataBytes;
    }

    public final String[] toStrings()
    {
        String[] readingData = new String[2];
        readingData[0] = Integer.toString(this.id);
        readingData[1] = Float.toString(this.value);
        return readingData;
    }

    public final float getVersion()
    {
        return value;
    }

    public static int getSize()
    {
        return 5;
    }
}
