/*
 * Lists the pages the UI can show, each with a display label, and steps through them in
 * declaration order, wrapping from the last back to the first. firstEnabled builds on next to find
 * the following page whose AppSettings flag is on, passing over pages that are switched off or
 * that have no flag at all.
 */
package app.ui;

import telemetry.AppSettings;

public enum PageType {
    TELEMETRY_V2("Telemetry"),
    MAP_V2("Map"),
    RACE_INFO("Race info"),
    RACE_HISTORY("Race history"),
    RACE_TIMING("Race timing"),
    OPPONENT_STATS("Opponent stats"),
    DRIVING("Driving"),
    DRIVER_DNA("Driver DNA"),
    TIME_TRIAL_INFO("Time trial info"),
    COMPARISON("Lap comparison"),
    SQLITE("Laptimes history"),
    STATISTICS("Statistics: RED & BLUE"),
    MULTILAP_TELEMETRY("Multilap Telemetry"),
    RAW_DATA("Raw data"),
    RAW_BASE_DATA("Raw base data");

    /**
     * Human-readable name returned by getLabel.
     */
    private final String label;

    PageType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Wraps with a modulo: RAW_BASE_DATA has ordinal 14 of 15 constants, so (14 + 1) % 15 = 0
     * gives TELEMETRY_V2.
     */
    public PageType next() {
        int nextOrdinal = (this.ordinal() + 1) % (PageType.values().length);
        return PageType.values()[nextOrdinal];
    }

    // Returns the next page after currentType that is enabled in the settings.
    public static PageType firstEnabled(PageType currentType) {
        // Each disabled page recurses from that page, so the walk follows enum order rather than
        // the order of these cases: from RACE_INFO, a hidden RACE_HISTORY leads to a check of
        // RACE_TIMING next. The walk stops at the first page whose flag is true.
        switch (currentType.next()) {
            case TELEMETRY_V2:
                if (AppSettings.isTelemetryInToggle())
                    return TELEMETRY_V2;
                else
                    return firstEnabled(TELEMETRY_V2);
            case MAP_V2:
                if (AppSettings.isShowMapPanel())
                    return MAP_V2;
                else
                    return firstEnabled(MAP_V2);
	    case RACE_INFO:
	        if (AppSettings.isShowRaceInfoPanel())
                    return RACE_INFO;
                else
                    return firstEnabled(RACE_INFO);
            case TIME_TRIAL_INFO:
                if (AppSettings.isShowTtInfoPane())
                    return TIME_TRIAL_INFO;
                else
                    return firstEnabled(TIME_TRIAL_INFO);
            case RACE_TIMING:
	        if (AppSettings.isShowRaceTimingPanel())
                    return RACE_TIMING;
                else
                    return firstEnabled(RACE_TIMING);
            case RACE_HISTORY:
	        if (AppSettings.isShowRaceHistoryPanel())
                    return RACE_HISTORY;
                else
                    return firstEnabled(RACE_HISTORY);
            case OPPONENT_STATS:
	        if (AppSettings.isShowOpponentStatsPanel())
                    return OPPONENT_STATS;
                else
                    return firstEnabled(OPPONENT_STATS);
            case DRIVING:
	        if (AppSettings.isShowDrivingInfoPanel())
                    return DRIVING;
                else
                    return firstEnabled(DRIVING);
            // DRIVER_DNA has no settings check and is always passed over, as are SQLITE and
            // RAW_BASE_DATA below.
            case DRIVER_DNA:
                return firstEnabled(DRIVER_DNA);
            case COMPARISON:
                if (AppSettings.isShowLapComparisonPanel())
                    return COMPARISON;
                else
                    return firstEnabled(COMPARISON);
            case SQLITE:
                return firstEnabled(SQLITE);
            case STATISTICS:
                if (AppSettings.isShowStatisticsPanel())
                    return STATISTICS;
                else
                    return firstEnabled(STATISTICS);
            case MULTILAP_TELEMETRY:
                if (AppSettings.isMultilapTelemetryInToggle())
                    return MULTILAP_TELEMETRY;
                else
                    return firstEnabled(MULTILAP_TELEMETRY);
            case RAW_DATA:
                if (AppSettings.isShowRawData())
                    return RAW_DATA;
                else
                    return firstEnabled(RAW_DATA);
            case RAW_BASE_DATA:
                return firstEnabled(RAW_BASE_DATA);
            // Every constant has its own case above, so none of them reaches this fallback.
            default:
                return RACE_INFO;
        }
    }
};
