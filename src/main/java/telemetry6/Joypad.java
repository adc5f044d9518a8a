/*
 * Gives each joypad button a one-bit mask: UP is 1 and each later constant doubles, up to
 * JOYPAD_10 at 512, with JOYPAD_NONE as 0.
 */
package telemetry6;

public enum Joypad {


    JOYPAD_NONE(        0b0000_0000_000_0000_00), //
    JOYPAD_UP(          0b0000_0000_000_0000_01), //
    JOYPAD_DOWN(        0b0000_0000_000_0000_10), //
    JOYPAD_LEFT(        0b0000_0000_000_0001_00), //
    JOYPAD_RIGHT(       0b0000_0000_000_0010_00), //
    JOYPAD_05(          0b0000_0000_000_0100_00), //
    JOYPAD_06(  0b0000_0000_000_1000_00), //
    JOYPAD_07(  0b0000_0000_001_0000_00), //
    JOYPAD_08(  0b0000_0000_010_0000_00), //
    JOYPAD_09(  0b0000_0000_100_0000_00), //
    JOYPAD_10(  0b0000_0001_000_0000_00); //

    /**
     * Since each mask has one bit, a button can be tested with a bitwise AND against a combined
     * button word; JOYPAD_NONE's mask of 0 never matches.
     */
    public int getMask() {
        return this.value;
    }

    private int value;

    Joypad(int bitValue) {
        this.value = bitValue;
    }



}
