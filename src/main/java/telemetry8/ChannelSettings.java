/*
 * Keeps display settings per Channel in an array of Sample objects, reusing Sample's fields. The
 * value field holds the multiplier, timestamp the offset, valid the draw flag, selected the
 * min/max flag and highlighted the scale flag. Slots start null, so setValues must run for a
 * channel before any other accessor works on it. Every accessor catches any failure: in debug mode
 * it throws IllegalArgumentException naming the channel, and otherwise it returns false or 0.
 */
package telemetry8;

import app.race2.Channel;
import app.race2.Sample;

final class ChannelSettings {

    /** Settings per channel, indexed by the channel's ordinal. */
    private final Sample[] channels = new Sample[Channel.count()];

    /**
     * Fills the slot with a new Sample, replacing any earlier settings object for that channel;
     * this is the only place slots are filled.
     */
    public final void setValues(final Channel channel, final double multipl, final double offset, final boolean draw, final boolean showMinMax) {
        try {
            // A null channel or an ordinal outside the array throws here, and the slot keeps
            // whatever it held before.
            channels[channel.ordinal()] = new Sample (multipl, offset, draw, showMinMax);
        } catch (Exception ex) { Telemetry.logException(ex);
            // Outside debug mode the failure is only logged, and the caller gets no sign of it.
            if (Telemetry.isDebugMode()) throw new IllegalArgumentException("FAILED AT setValues: " + channel);
        }
    }    
    /**
     * @param channel The channel setting.
     * @param value The multiplier.
     */
    public final boolean setMultiplier(final Channel channel, final double value) {
        try {
            // A slot not yet filled by setValues gives a NullPointerException here, so the method
            // returns false.
            channels[channel.ordinal()].setValue(value);
            return true;
        } catch (Exception ex) { Telemetry.logException(ex);
            if (Telemetry.isDebugMode()) throw new IllegalArgumentException("FAILED AT setMultip: " + channel);
        }
        return false;
    }

    /**
     * Get the multiplier for a channel.
     */
    public final double getMultiplier(final Channel channel) {
        try {
            return channels[channel.ordinal()].getValue();
        } catch (Exception ex) { Telemetry.logException(ex);
            if (Telemetry.isDebugMode()) throw new IllegalArgumentException("FAILED AT getMultip: "+channel);
        }
        // A failure returns 0, which callers cannot tell apart from a stored multiplier of 0.
        return 0;
    }
    
    /**
     * @param channel The channel setting.
     * @param value The offset.
     */
    public final boolean setOffset(final Channel channel, final double value) {
        try {
            // The offset is stored in the Sample's timestamp field.
            channels[channel.ordinal()].setTimestamp(value);
            return true;
        } catch (Exception ex) { Telemetry.logException(ex);
            if (Telemetry.isDebugMode()) throw new IllegalArgumentException("FAILED AT setOffset: " + channel);
        }
        return false;
    }

    /**
     * Get the offset value for a channel.
     */
    public final double getOffset(final Channel channel) {
        try {
            return channels[channel.ordinal()].getTimestamp();
        } catch (Exception ex) { Telemetry.logException(ex);
            if (Telemetry.isDebugMode()) throw new IllegalArgumentException("FAILED AT setDraw: " + channel);
        }
        // As with the multiplier, 0 on failure looks the same as a real offset of 0.
        return 0;
    }

    /**
     * @param channel The channel setting.
     * @param flag The draw flag.
     */
    public final boolean setDraw (final Channel channel, final boolean flag) {
        try {
            // The draw flag is stored in the Sample's valid field.
            channels[channel.ordinal()].setValid(flag);
            return true;
        } catch (Exception ex) { Telemetry.logException(ex);
            if (Telemetry.isDebugMode()) throw new IllegalArgumentException("FAILED AT setDraw: " + channel);
        }
        return false;
    }

    /**
     * Get the draw flag for a channel.
     */
    public final boolean isDraw(final Channel channel) {
        // Unlike the accessors above, failures here and in the methods below are not logged; the
        // stack trace is printed only in debug mode, and otherwise false is returned.
        try {
            return channels[channel.ordinal()].isValid();
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT isDraw: " + channel);
            }
        }
        return false;
    }

    /**
     * @param channel The channel setting.
     * @param flag The min/max flag.
     */
    public final boolean setShowMinMax (final Channel channel, final boolean flag) {
        try {
            // The min/max flag is stored in the Sample's selected field.
            channels[channel.ordinal()].setSelected(flag);
            return true;
        } catch (Exception ex) { 
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT setShowMinMax: " + channel);
            }
        }
        return false;
    }

    /**
     * Get the min/max flag for a channel.
     */
    public final boolean isShowMinMax(final Channel channel) {
        try {
            return channels[channel.ordinal()].isSelected();
        } catch (Exception ex) {
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT isShowMinMax: " + channel);
            }
        }
        return false;
    }

    /**
     * @param channel The channel setting.
     * @param flag The scale flag.
     */
    public final boolean setShowScale(final Channel channel, final boolean flag) {
        try {
            // The scale flag is stored in the Sample's highlighted field.
            channels[channel.ordinal()].setHighlighted(flag);
            return true;
        } catch (Exception ex) {
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT setShowScale: " + channel);
            }
        }
        return false;
    }

    /**
     * Get the scale flag for a channel.
     */
    final boolean isShowScale(final Channel channel) {
        // Package-private, unlike the other accessors, so only code in telemetry8 can read the
        // scale flag.
        try {
           return channels[channel.ordinal()].isHighlighted();
        } catch (Exception ex) {
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT isShowScale "+channel);
            }
        }
        return false;
    }
    
}
