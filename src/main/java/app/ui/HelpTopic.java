/*
 * Each constant pairs the title that TopicConverter shows in the help combo with the page file
 * that HelpPane loads; both fields are package-private and read directly. Display order comes from
 * sorting titles with case-sensitive String.compareTo, not from declaration order: About this tool
 * comes before All Topics, Game entries before General ones, and X--OLD_HELP last. Titles must
 * stay distinct, since TopicConverter maps text back to the first topic with an equal title.
 */
package app.ui;

/**
 * Help pages as display title plus an HTML file name resolved under /help/ by HelpPane. The topic
 * combo box lists them sorted by title, XX_OLD_HELP only in debug mode, and GENERAL is preselected.
 */
enum HelpTopic {

    /**
     * Preselected in the combo and matching the page HelpPane loads at construction.
     */
    GENERAL("All Topics", "general.html"),
    GENERAL_INTRO("About this tool", "general_info.html"),
    GENERAL_INSTALLATION("General - Installation", "general_installation.html"),
    GENERAL_KEYS("General - Key shortcuts", "general_keys.html"),
    GENERAL_MENUS("General - Menus", "general_menus.html"),
    ENERAL_MENUS("General - CPU/Memory use", "general_performance.html"),
    GENERAL_SAVED_DATA("General - Saved data", "general_saved_data.html"),
    GENERAL_SETTINGS("General - Settings", "general_settings.html"),
    GENERA_SETTINGS_GRAPH_COLORS("Settings - Colors", "general_settings_colors.html"),
    GAME_ACC("Game - ACC", "game_acc.html"),
    GAME_PC2_AMS2("Game - AMS2/PC2", "game_ams2_pc2.html"),
    GAME_DR2("Game - DiRT Rally 2.0", "game_dr2.html"),
    GAME_F1_SERIES("Game - F1 Series", "game_f1_series.html"),
    INTRO("Intro - How to use", "intro_how_to_use.html"),
    NETWORKING("Networking - UDP Feed", "networking.html"),
    NETWORKING_UDP_REDIRECT("Networking - UDP Redirect", "networking_udp_redirect.html"),
    SETTINGS_CONSOLES("Settings - Consoles", "settings_consoles.html"),
    VIEW_DRIVER_DNA("View - Driver DNA", "view_driver_dna.html"),
    VIEW_DRIVING("View - Driving", "view_driving.html"),
    VIEW_LAP_COMPARISON("View - Lap comparison", "view_lap_comparison.html"),
    VIEW_MAP("View - Map", "view_map.html"),
    VIEW_MULTILAP("View - Multilap", "view_multilap.html"),
    VIEW_RACE_HISTORY("View - Race history", "view_race_history.html"),
    VIEW_RACE_INFO("View - Race Info", "view_race_info.html"),
    VIEW_RACE_TIMING("View - Race timing", "view_race_timing.html"),
    VIEW_TELEMETRY("View - Telemetry", "view_telemetry.html"),        
    /**
     * Dropped from the combo unless Telemetry reports debug mode.
     */
    XX_OLD_HELP("X--OLD_HELP", "help.html");

    final String title;
    final String fileName;

    HelpTopic(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }
}
