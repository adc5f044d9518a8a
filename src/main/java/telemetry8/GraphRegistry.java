package telemetry8;

import app.race2.DiffMetric;
import app.race2.Channel;
import app.ui.TelemetryChannel2;

/**
 * Holds the graph display settings for car channels, diff metrics
 * and reference channels.
 */
public final class GraphRegistry {
    /**
     * Graph settings records for Car Graphs
     */
    private static CarGraphStore carStore;

    /**
     * Graph settings records for Diff Graphs
     */
    private static DiffGraphStore diffStore;

    /**
     * Graph settings records for reference channel graphs
     */
    private static ChannelSettings refStore;

    /**
     * Create multi graph settings for the application telemetry,
     * Both car & diff & ref settings.
     */
    public GraphRegistry() {
        // The stores are static but are created here. No static accessor works until one
        // GraphRegistry has been built, and every further instance replaces all three stores and
        // drops every setting made so far.
        carStore = new CarGraphStore();
        diffStore = new DiffGraphStore();
        refStore = new ChannelSettings();
    }

    /**
     * Only channels defined in applyDefaults receive an entry. For any other TelemetryChannel2,
     * outside debug mode the getters return false or 0 and the multiplier and offset setters
     * return false.
     */
    private static boolean defineCarGraph(TelemetryChannel2 telemetryChannel,
            double currentValue, double maxValue, boolean draw) {
        // The four-argument form leaves min/max and scale display off.
        return defineCarGraph(telemetryChannel, currentValue, maxValue, draw, false, false);
    }

    private static boolean defineCarGraph(TelemetryChannel2 telemetryChannel,
            double currentValue, double maxValue, boolean draw, boolean showMinMax, boolean showScale) {
        // A failure here yields false, for example when carStore has not been created.
        // applyDefaults ignores the result, so outside debug mode a failed default only shows when
        // that channel is read.
        try {
            carStore.setValues(telemetryChannel, currentValue, maxValue, draw, showMinMax, showScale);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        return false;
    }

    private static boolean defineDiffGraph(DiffMetric metric,
            double currentValue, double maxValue, boolean draw) {
        // Diff entries take no min/max or scale flag when they are defined. Those are changed
        // afterwards through the setters.
        return defineDiffGraphSafely(metric, currentValue, maxValue, draw);
    }

    private static boolean defineDiffGraphSafely(DiffMetric metric,
            double currentValue, double maxValue, boolean draw) {
        try {
            // DiffGraphStore.setValues logs and swallows its own exceptions. This catch only sees
            // its debug-mode rethrow or a null diffStore.
            diffStore.setValues(metric, currentValue, maxValue, draw);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        return false;
    }

    private static boolean defineRefGraph(Channel channel,
            double currentValue, double maxValue, boolean draw) {
        // The four-argument form leaves min/max display off.
        return defineRefGraph(channel, currentValue, maxValue, draw, false);
    }

    private static boolean defineRefGraph(Channel channel,
            double currentValue, double maxValue, boolean draw, boolean showMinMax) {
        try {
            // No scale flag is passed here, so scale display for reference entries is set
            // separately through setShowScale.
            refStore.setValues(channel, currentValue, maxValue, draw, showMinMax);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        return false;
    }

    /**
     * Prepare default values for telemetry graphs
     */
    public final static void applyDefaults() {
        // -- Car Graphs defaults --------------------------------------------------------

        defineCarGraph(TelemetryChannel2.THROTTLE, 0.4, 0.06, true);
        // SPEED and STEER are the only car graphs with both min/max and scale display on by
        // default.
        defineCarGraph(TelemetryChannel2.SPEED, 0.47, 0.7, true, true, true);
        defineCarGraph(TelemetryChannel2.WS_FR, 0.53, 0.7, false);
        defineCarGraph(TelemetryChannel2.WS_FL, 0.53, 0.7, false);
        defineCarGraph(TelemetryChannel2.WS_RR, 0.44, 0.7, false);
        defineCarGraph(TelemetryChannel2.WS_RL, 0.44f, 0.7, false);

        defineCarGraph(TelemetryChannel2.STEER, 0.64, 0.6, true, true, true);
        defineCarGraph(TelemetryChannel2.SKID, 0.58, 1, false);
        defineCarGraph(TelemetryChannel2.SPIN, 0.45, 1, false);
        defineCarGraph(TelemetryChannel2.SLIP, 0.33, 1, false);

        defineCarGraph(TelemetryChannel2.BRAKE, 0.9, 0.9, true);
        defineCarGraph(TelemetryChannel2.CLUTCH, 0.85, 0.9, false);
        defineCarGraph(TelemetryChannel2.GEAR, 0.9, 7, true);
        defineCarGraph(TelemetryChannel2.INV_RAD, 0.69, 7, false);
        defineCarGraph(TelemetryChannel2.G_LAT, 0.74, 7, false);
        defineCarGraph(TelemetryChannel2.G_LON, 0.91, 7, false);
        defineCarGraph(TelemetryChannel2.G_VERT, 0.8, 10, false);
        defineCarGraph(TelemetryChannel2.ACCELERATION, 0.45, 7, false);
        defineCarGraph(TelemetryChannel2.REVS_TO_SPEED, 0.36, 10, false);
        defineCarGraph(TelemetryChannel2.REVS, 0.36, 0.01, false);
        defineCarGraph(TelemetryChannel2.ERS_SPENT, 0.2, 0.3, false);
        defineCarGraph(TelemetryChannel2.MGUH, 0.4, 10, false);
        defineCarGraph(TelemetryChannel2.MGUK, 0.5, 10, false);
        defineCarGraph(TelemetryChannel2.ERS_MODE, 0.2, 20, false);
        defineCarGraph(TelemetryChannel2.FUEL_MIX, 0.2, 20, false);
        defineCarGraph(TelemetryChannel2.YAW, 0.8, 10, false);
        defineCarGraph(TelemetryChannel2.PITCH, 0.82, 10, false);
        defineCarGraph(TelemetryChannel2.ROLL, 0.84, 10, false);
        defineCarGraph(TelemetryChannel2.DRS, 0.4, 40, false);
        defineCarGraph(TelemetryChannel2.FUEL_USE, 0.75, 20, false);

        // The BT_ corners share a max of 1.25 and differ only in current value, which falls from
        // 0.75 to 0.45 in steps of 0.1.
        defineCarGraph(TelemetryChannel2.BT_RL, 0.75, 1.25, false);
        defineCarGraph(TelemetryChannel2.BT_RR, 0.65, 1.25, false);
        defineCarGraph(TelemetryChannel2.BT_FL, 0.55, 1.25, false);
        defineCarGraph(TelemetryChannel2.BT_FR, 0.45, 1.25, false);

        // The three SUSP_ groups use the same per-corner values, RL 0.7, RR 0.6, FL 0.4 and FR
        // 0.3. Each group has one shared max: 2, 0.5 and 0.5.
        defineCarGraph(TelemetryChannel2.SUSP_POS_RL, 0.7, 2, false);
        defineCarGraph(TelemetryChannel2.SUSP_POS_RR, 0.6, 2, false);
        defineCarGraph(TelemetryChannel2.SUSP_POS_FL, 0.4, 2, false);
        defineCarGraph(TelemetryChannel2.SUSP_POS_FR, 0.3, 2, false);

        defineCarGraph(TelemetryChannel2.SUSP_VELO_RL, 0.7, 0.5, false);
        defineCarGraph(TelemetryChannel2.SUSP_VELO_RR, 0.6, 0.5, false);
        defineCarGraph(TelemetryChannel2.SUSP_VELO_FL, 0.4, 0.5, false);
        defineCarGraph(TelemetryChannel2.SUSP_VELO_FR, 0.3, 0.5, false);

        defineCarGraph(TelemetryChannel2.SUSP_ACC_RL, 0.7, 0.5, false);
        defineCarGraph(TelemetryChannel2.SUSP_ACC_RR, 0.6, 0.5, false);
        defineCarGraph(TelemetryChannel2.SUSP_ACC_FL, 0.4, 0.5, false);
        defineCarGraph(TelemetryChannel2.SUSP_ACC_FR, 0.3, 0.5, false);

        // -- Diff metric defaults -------------------------------------------------------
        defineDiffGraph(DiffMetric.TIME_DIFF, 0.4, 1, true);
        // DiffMetric entries live in diffStore and are independent of the Channel diff entries
        // further down. For example, BRAKE_DIFF is 0.25 here but 0.15 as a reference channel.
        defineDiffGraph(DiffMetric.THROTTLE_DIFF, 0.8, 2, false);
        defineDiffGraph(DiffMetric.BRAKE_DIFF, 0.25, 2, false);
        defineDiffGraph(DiffMetric.STEER_DIFF, 0.6, 4, true);
        defineDiffGraph(DiffMetric.SPEED_DIFF, 0.95, 1, false);
        defineDiffGraph(DiffMetric.INV_RAD_DIFF, 0.65, 3, false);

        // -- Reference Graphs defaults ----------------------------------------------------
        defineRefGraph(Channel.SPEED, 0.47, 0.7, true, true);
        // Reference entries live in refStore, apart from the car graphs. THROTTLE repeats the car
        // values 0.4 and 0.06 but is not drawn.
        defineRefGraph(Channel.THROTTLE, 0.4, 0.06, false);
        defineRefGraph(Channel.BRAKE, 0.9, 0.9, true);
        // GEAR uses 0.65 here against 0.9 for the car graph. Changing one never affects the other.
        defineRefGraph(Channel.GEAR, 0.65, 7, false);
        defineRefGraph(Channel.STEER, 0.64, 0.6, true);
        defineRefGraph(Channel.REVS, 0.36, 0.01, false);
        defineRefGraph(Channel.G_LAT, 0.74, 7, false);
        defineRefGraph(Channel.G_LON, 0.81, 7, false);

        // -- Reference diff graph defaults ------------------------------------------------
        defineRefGraph(Channel.TIME_DIFF, 0.4, 1, true, true);
        // These Channel diff entries share refStore with the reference channels above and are
        // never read by the DiffMetric accessors.
        defineRefGraph(Channel.THROTTLE_DIFF, 0.8, 2, true);
        defineRefGraph(Channel.BRAKE_DIFF, 0.15, 2, false);
        // Here min/max display is on while drawing is off. The two flags are stored independently.
        defineRefGraph(Channel.STEER_DIFF, 0.6, 4, false, true);
        defineRefGraph(Channel.SPEED_DIFF, 0.05, 1, true);

    }

    // =============================================================
    // --- car graph settings getters and setters ------------------
    // =============================================================

    /**
     * Show minimum and maximum for the channel
     * @param telemetryChannel channel to set display mode for
     * @param showMinMax enable or disable
     * @return true on success, false on failure
     */
    public static boolean setShowMinMax(TelemetryChannel2 telemetryChannel, boolean showMinMax) {
        // The store's result is returned as is. Outside debug mode a channel without an entry
        // gives false; in debug mode the store's IllegalArgumentException reaches the caller.
        return carStore.setShowMinMax(telemetryChannel, showMinMax);
    }

    /**
     * Check if channel's max & min are displayed on graph
     * @param channel channel to check screen settings of
     * @return true if display max & min, false otherwise
     */
    public static boolean isShowMinMax(TelemetryChannel2 channel) {
        return carStore.isShowMinMax(channel);
    }

    /**
     * Show minimum and maximum for the metric
     * @param metric metric to set display mode for
     * @param showMinMax enable or disable
     * @return true on success, false on failure
     */
    public static boolean setShowMinMax(DiffMetric metric, boolean showMinMax) {
        return diffStore.setShowMinMax(metric, showMinMax);
    }

    /**
     * Check if metric's max & min are displayed on graph
     * @param metric metric to check screen settings of
     * @return true if display max & min, false otherwise
     */
    public static boolean isShowMinMax(DiffMetric metric) {
        return diffStore.isShowMinMax(metric);
    }

    /**
     * Show minimum and maximum for the channel
     * @param channel channel to set display mode for
     * @param showMinMax enable or disable
     * @return true on success, false on failure
     */
    public static boolean setShowMinMax(Channel channel, boolean showMinMax) {
        return refStore.setShowMinMax(channel, showMinMax);
    }

    /**
     * Check if channel's max & min are displayed on graph
     * @param channel channel to check screen settings of
     * @return true if display max & min, false otherwise
     */
    public static boolean isShowMinMax(Channel channel) {
        return refStore.isShowMinMax(channel);
    }

    /**
     * Show scaling at chart
     * @param telemetryChannel channel settings to show scaling for
     * @param show true = show scale, false = hide scale
     * @return true on set success, false on failure
     */
    public static boolean setShowScale(TelemetryChannel2 telemetryChannel, boolean show) {
        // Same failure rules as the car setShowMinMax above.
        return carStore.setShowScale(telemetryChannel, show);
    }

    /**
     * Check if scale is shown for channel
     * @param telemetryChannel channel to check scale display mode
     * @return true = showing , false = not showing
     */
    public static boolean isShowScale(TelemetryChannel2 telemetryChannel) {
        return carStore.isShowScale(telemetryChannel);
    }

    /**
     * Show scaling at chart
     * @param metric difference metric settings to show scaling for
     * @param show true = show scale, false = hide scale
     * @return true on set success, false on failure
     */
    public static boolean setShowScale(DiffMetric metric, boolean show) {
        return diffStore.setShowScale(metric, show);
    }

    /**
     * Check if scale is shown for metric
     * @param metric diff metric to check scale display mode
     * @return true = showing , false = not showing
     */
    public static boolean isShowScale(DiffMetric metric) {
        return diffStore.isShowScale(metric);
    }

    /**
     * Show scaling at chart
     * @param channel reference channel settings to show scaling for
     * @param show true = show scale, false = hide scale
     * @return true on set success, false on failure
     */
    public static boolean setShowScale(Channel channel, boolean show) {
        return refStore.setShowScale(channel, show);
    }

    /**
     * Check if scale is shown for reference channel
     * @param channel reference channel to check display mode of
     * @return true = showing , false = not showing
     */
    public static boolean isShowScale(Channel channel) {
        return refStore.isShowScale(channel);
    }

    /**
     * Get channel render scaling value
     * @return float scaling multiplier
     */
    public static float getMultiplier(TelemetryChannel2 telemetryChannel) {
        try {
            // carStore.getMultiplier has no catch of its own, so an unset channel is handled here:
            // 0 in normal mode, IllegalArgumentException in debug mode. The cast to float means
            // 0.47 comes back as the nearest float, not the exact double.
            return (float) carStore.getMultiplier(telemetryChannel);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + telemetryChannel);
            }
        }
        return 0.0f;
    }

    /**
     * Get diff channel render scaling value
     *
     * @return float scaling multiplier
     */
    public static float getMultiplier(DiffMetric metric) {
        try {
            // DiffGraphStore.getMultiplier already logs a failure and returns 0. This catch only
            // wraps its debug-mode exception.
            return (float) diffStore.getMultiplier(metric);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + metric);
            }
        }
        return 0.0f;
    }

    /**
     * Get reference channel's render scaling multiplier
     *
     * @return float scaling multiplier
     */
    public static float getMultiplier(Channel channel) {
        try {
            return (float) refStore.getMultiplier(channel);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + channel);
            }
        }
        return 0.0f;
    }

    /**
     * Set the multiplier which defines the scale of the channel within the graph
     *
     * @param telemetryChannel
     * @param multip is the multiplier
     * @return true on success, false on failure
     */
    public static boolean setMultiplier(TelemetryChannel2 telemetryChannel, double multip) {
        try {
            // Returns true only when carStore did not throw. An unset channel lands in the catch
            // and gives false outside debug mode.
            carStore.setMultiplier(telemetryChannel, multip);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT setGraphMultip:" + telemetryChannel);
            }
        }
        return false;
    }

    /**
     * Set the multiplier which defines the scale of the metric within the graph
     *
     * @param metric
     * @param multip is the multiplier
     * @return true on success, false on failure
     */
    public static boolean setMultiplier(DiffMetric metric, double multip) {
        try {
            diffStore.setMultiplier(metric, multip);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT setDiffGraphMultip:" + metric);
            }
        }
        return false;
    }

    /**
     * Set the multiplier which defines the scale of the channel within the graph
     *
     * @param channel
     * @param multip is the multiplier
     * @return true on success, false on failure
     */
    public static boolean setMultiplier(Channel channel, double multip) {
        try {
            refStore.setMultiplier(channel, multip);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT setDiffGraphMultip:" + channel);
            }
        }
        return false;
    }

    /**
     * Get value to offset values by
     *
     * @return float offset value
     */
    public static float getOffset(TelemetryChannel2 telemetryChannel) {
        try {
            // As with getMultiplier, an unset channel is caught here rather than in carStore.
            return (float) carStore.getOffset(telemetryChannel);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + telemetryChannel);
            }
        }
        return 0.0f;
    }

    /**
     * Get value to offset values by
     *
     * @param metric
     * @return float offset value
     */
    public static float getOffset(DiffMetric metric) {
        try {
            // diffStore logs a failed read and returns 0 itself, so this catch only sees its
            // debug-mode exception.
            return (float) diffStore.getOffset(metric);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + metric);
            }
        }
        return 0.0f;
    }

    /**
     * Get value to offset values by
     *
     * @param channel
     * @return float offset value
     */
    public static float getOffset(Channel channel) {
        try {
            return (float) refStore.getOffset(channel);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + channel);
            }
        }
        return 0.0f;
    }

    /**
     * Set a value to offset the drawing by
     *
     * @param telemetryChannel to set
     * @param offset vertical offset
     * @return true on success set, false on failure
     */
    public static boolean setOffset(TelemetryChannel2 telemetryChannel, double offset) {
        try {
            // carStore.setOffset throws for an unset channel, so success is judged by the absence
            // of an exception.
            carStore.setOffset(telemetryChannel, offset);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + telemetryChannel);
            }
        }
        return false;
    }

    /**
     * Set a value to offset the drawing by
     *
     * @param metric to set
     * @param offset vertical offset
     * @return true on success set, false on failure
     */
    public static boolean setOffset(DiffMetric metric, double offset) {
        try {
            diffStore.setOffset(metric, offset);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getDiffGraphMultip:" + metric);
            }
        }
        return false;
    }

    /**
     * Set a value to offset the drawing by
     *
     * @param channel to set
     * @param offset vertical offset
     * @return true on success set, false on failure
     */
    public static boolean setOffset(Channel channel, double offset) {
        try {
            refStore.setOffset(channel, offset);
            return true;
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getDiffGraphMultip:" + channel);
            }
        }
        return false;
    }

    /**
     * Check if channel drawing is on or off
     *
     * @param telemetryChannel to check
     * @return true if draw, false if not
     */
    public static boolean isDraw(TelemetryChannel2 telemetryChannel) {
        try {
            // carStore.isDraw catches its own failures and returns false. This catch only wraps
            // its debug-mode exception in a second IllegalArgumentException.
            return carStore.isDraw(telemetryChannel);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + telemetryChannel);
            }
        }
        return false;
    }

    /**
     * Check if channel drawing is on or off
     *
     * @param metric to check
     * @return true if draw, false if not
     */
    public static boolean isDraw(DiffMetric metric) {
        try {
            // diffStore reports an unset metric as false without logging it.
            return diffStore.isDraw(metric);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + metric);
            }
        }
        return false;
    }

    /**
     * Check if channel drawing is on or off
     *
     * @param channel to check
     * @return true if draw, false if not
     */
    public static boolean isDraw(Channel channel) {
        try {
            return refStore.isDraw(channel);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + channel);
            }
        }
        return false;
    }

    /**
     * Set status for the graph display mode
     *
     * @param telemetryChannel to set drawing power for
     * @param draw is the value of true/false for draw/discard of chanel
     */
    public static boolean setDraw(TelemetryChannel2 telemetryChannel, boolean draw) {
        try {
            // The result comes from carStore, which outside debug mode reports failure as false
            // instead of throwing.
            return carStore.setDraw(telemetryChannel, draw);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getGraphMultip:" + telemetryChannel);
            }
        }
        return false;
    }

    /**
     * Set status for the graph display mode
     *
     * @param metric to set drawing power for
     * @param draw is the value of true/false for draw/discard of chanel
     */
    public static boolean setDraw(DiffMetric metric, boolean draw) {
        try {
            return diffStore.setDraw(metric, draw);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getDiffGraphMultip:" + metric);
            }
        }
        return false;
    }

    /**
     * Set status for the graph display mode
     *
     * @param channel to set drawing power for
     * @param draw is the value of true/false for draw/discard of chanel
     */
    public static boolean setDraw(Channel channel, boolean draw) {
        try {
             return refStore.setDraw(channel, draw);
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException("FAILED AT getDiffGraphMultip:" + channel);
            }
        }
        return false;
    }
}
