/*
 * Renders a JavaFX text timing table: a header and one fixed-width row per car in raceDataFlow,
 * then a section in telemetryFlow that depends on the active feed (an ACC entry list, PC2/AMS2
 * opponent flags and pit state, or race AI car telemetry). The constructor builds a sidebar whose
 * toggles write to AppSettings and call refresh(), plus a scroll handler that changes the font
 * size. refresh() loads car order arrays from RaceStore into static fields and picks the row
 * order. It then calls formatTimingRow, formatDriverLine or formatTelemetryRow for each row, and
 * applyRowStyle colours it. All three formatters clear and fill the shared StringBuilder buf, so
 * their result must be turned into a String before buf is used again.
 */
package app.ui;

import java.text.DecimalFormat;
import java.time.LocalTime;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import app.metrics.GridEntry;
import app.metrics.SampleGrid;
import app.race2.DataFeed;
import app.timing.BroadcastClient;
import app.timing.EntryListCar;
import app.timing.Nation;
import app.timing.ReplayData;
import codec.TimingFormat;
import game.EventType;
import packet.LapData;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.FeedType;
import telemetry.FlagColor;
import telemetry.LapRecord;
import telemetry.LapStats;
import telemetry.RaceStore;
import telemetry.TelemetryLapsManager;
import telemetry.WeatherSample;
import telemetry3.CarStatus;
import telemetry3.DriverStatus;
import telemetry3.Nationality;
import telemetry5.DriverPacket;
import telemetry5.GhostTracker;
import telemetry6.CarRaceData;
import telemetry6.FlagColour;
import telemetry6.FlagReason;
import telemetry6.PitMode;
import telemetry6.PitSchedule;
import telemetry6.RaceState;
import telemetry6.TyreCompound;
import telemetry8.Telemetry;

/**
 * Displays timing information
 *
 */
public class RaceTimingPane extends Pane {

    /**
     * Owning application; the constructor reads its logging flag and calls it to save preferences
     * when the zoom changes.
     */
    private MainApp host;
    /**
     * Static title text; refresh() never rewrites it, and the live race details line goes into
     * opponentRaceHeader instead.
     */
    private Text raceDetailsText;
    /**
     * Control column built by the constructor but never added to this pane's children; it is
     * package-visible so other code in the package can place it.
     */
    VBox sidebar;
    /**
     * Holds the header and one Text per car; refresh() clears it each time and rebuilds it from
     * scratch.
     */
    private TextFlow raceDataFlow = new TextFlow();
    /**
     * Holds the feed-specific section; refresh() moves it down by a number of lines times
     * zoomLevel so it starts below the race rows.
     */
    private TextFlow telemetryFlow = new TextFlow();
    private Text testText;
    /**
     * Font size in pixels; also serves as the height of one text line when vertical offsets are
     * computed, and the scroll handler keeps it at 2 or more.
     */
    private int zoomLevel;

    /**
     * Reused on every refresh, so its style class is added only if it is not already present.
     */
    private final Text opponentRaceHeader = new Text("OPPONENT RACE DATA");
    private final Text opponentTelemetryHeader = new Text("OPPONENT TELEMETRY");

    /**
     * Car indexes in track order, reloaded on every refresh; when the first entry is negative, the
     * row loops ignore all orders and use listing order instead.
     */
    private static int[] positionOrder;
    /**
     * Car indexes sorted by best lap; rebuilt only while that sort is selected, so it can be null
     * or stale under other sorts.
     */
    private static int[] bestLapOrder;
    /**
     * Car indexes sorted by pace; rebuilt only while the last-lap sort is selected.
     */
    private static int[] lastLapOrder;
    private String currentLine;
    /**
     * Player car index as reported by FeedRouter; static so applyRowStyle and formatTelemetryRow
     * can compare it with the row being drawn.
     */
    private static int playerIndex;
    /**
     * Team value of the player car, compared by applyRowStyle for non-ACC feeds to mark
     * team-mates.
     */
    private static int playerTeam;
    /**
     * Car index of the row being drawn. formatDriverLine, formatTelemetryRow and applyRowStyle
     * read this field instead of taking it as an argument, so refresh() must set it before each
     * call.
     */
    private static int currentIndex = 0;
    /**
     * Shared scratch buffer for header and row text; every formatter resets it, so a caller must
     * copy any content it needs before calling one.
     */
    private final StringBuilder buf = new StringBuilder();
    /**
     * Static formatter shared by all instances; the debug dump sets its fraction digits before
     * each use.
     */
    private static final DecimalFormat df = new DecimalFormat("########.######");

    /**
     * Builds the sidebar controls only for feeds other than DR2, fills both flows with placeholder
     * text until the first refresh, and applies the stored font size.
     */
    public RaceTimingPane(MainApp host, String id, String styleClass) {

        this.host = host;
        this.setId(id);
        this.getStyleClass().add(styleClass);

        // The pane starts hidden.
        setVisible(false);

        final CheckBox telemetry;
        final RadioButton gameOrder;
        final RadioButton bestLap;
        final RadioButton lastLap;
        final RadioButton trackPosition;
        final CheckBox gapToLeader;
        sidebar = new VBox();

        sidebar.setId("racetimingsidebar");
        sidebar.getStyleClass().add("sidebar");

        final ToggleGroup orderGroup;
        Label sortOrder;

        // The DR2 feed gets no sidebar controls at all; it only gets the "no data" placeholders
        // further down.
        if (!AppSettings.isFeedDr2()) {

            // sidebar raw data

            sidebar.getChildren().add(new Text("Raw race data"));

            telemetry = new CheckBox("Show telemetry data");
            telemetry.setTooltip( new Tooltip(
                    "Display also other cars telemetry."
            ));
            // Flips the stored flag instead of reading the checkbox. The two stay in step only
            // because the selected state is initialised from the same setting just below. No
            // refresh is triggered, so the change appears on the next refresh.
            telemetry.setOnAction((final ActionEvent t) -> {
                AppSettings.setRaceTimingShowTelemetry(!AppSettings.isRaceTimingShowTelemetry());
            });
            telemetry.setSelected(AppSettings.isRaceTimingShowTelemetry());
            sidebar.getChildren().add(telemetry);

            sortOrder = new Label("Sort order");
            sidebar.getChildren().add(sortOrder);
            orderGroup = new ToggleGroup();
            gameOrder = new RadioButton("Game data");
            gameOrder.setTooltip( new Tooltip(
                    "Data in the order it comes from the game."
            ));
            // Each radio handler stores its order only when its button ends up selected, then
            // redraws at once with the new order.
            gameOrder.setOnAction((final ActionEvent t) -> {
                if (gameOrder.isSelected()) {
                    AppSettings.setRaceTimingSortOrder(DataFeed.GAME_FEED);
                    refresh();
                }
            });
            gameOrder.setToggleGroup(orderGroup);
            trackPosition = new RadioButton("Track Position");
            trackPosition.setTooltip( new Tooltip(
                    "Data in the track order, leader at the top."
            ));
            trackPosition.setOnAction((final ActionEvent t) -> {
                if (trackPosition.isSelected()) {
                    AppSettings.setRaceTimingSortOrder(DataFeed.TRACK_POSITION);
                    refresh();
                }
            });
            trackPosition.setToggleGroup(orderGroup);
            bestLap = new RadioButton("Best lap");
            bestLap.setTooltip( new Tooltip(
                    "Data in the best lap order, fastest at the top."
            ));
            bestLap.setOnAction((final ActionEvent t) -> {
                if (bestLap.isSelected()) {
                    AppSettings.setRaceTimingSortOrder(DataFeed.BEST_LAP);
                    refresh();
                }
            });
            bestLap.setToggleGroup(orderGroup);
            lastLap = new RadioButton("Last lap");
            lastLap.setTooltip( new Tooltip(
                    "Data in the last lap order, fastest at the top."
            ));
            lastLap.setOnAction((final ActionEvent t) -> {
                if (lastLap.isSelected()) {
                    AppSettings.setRaceTimingSortOrder(DataFeed.LAST_LAP);
                    refresh();
                }
            });
            lastLap.setToggleGroup(orderGroup);

            // Selects the button that matches the stored order; an unrecognised value shows Track
            // Position, which matches refresh(), where the default case also uses positionOrder.
            switch (AppSettings.getRaceTimingSortOrder()) {
                case GAME_FEED:
                    gameOrder.setSelected(true);
                    break;
                case TRACK_POSITION:
                    trackPosition.setSelected(true);
                    break;
                case BEST_LAP:
                    bestLap.setSelected(true);
                    break;
                case LAST_LAP:
                    lastLap.setSelected(true);
                    break;
                default:
                    trackPosition.setSelected(true);
                    break;
            }
            sidebar.getChildren().addAll(gameOrder, trackPosition, bestLap, lastLap);

            gapToLeader = new CheckBox("Show DELTA to leader");
            gapToLeader.setTooltip( new Tooltip(
                            "Toggle delta to leader/delta to front."
                    )
            );
            // Delta to leader versus delta to the car in front is read by formatTimingRow at each
            // refresh, so the table is redrawn right away.
            gapToLeader.setOnAction((final ActionEvent t) -> {
                AppSettings.setRaceTimingDeltaToLeader(!AppSettings.isRaceTimingDeltaToLeader());
                refresh();
            });
            gapToLeader.setSelected(AppSettings.isRaceTimingDeltaToLeader());
            sidebar.getChildren().add(gapToLeader);

            testText = new Text("TEST");
            // The test label is shown only when the host has logging enabled.
            if (host.enableLogging) {
                sidebar.getChildren().add(testText);
            }

            // Debug-only button that prints the SampleGrid entries to standard output as a table:
            // one line per bin, one [trackId,value] cell per car.
            Button raceDeltaFile = new Button("RaceDelta Data to file");
            raceDeltaFile.setTranslateY(20);
            raceDeltaFile.setTranslateX(0);
            if (Telemetry.isDebugMode()) {
                sidebar.getChildren().add(raceDeltaFile);
            }
            raceDeltaFile.setOnAction((ActionEvent e) -> {

                boolean skip = false;

                Telemetry.getDataSource().getSession().getTelemetryLaps();

                GridEntry[][] grid = SampleGrid.getEntries();

                // Prints the grid bin size first so the rows of output can be read as distances.
                System.out.println(this.getClass().getSimpleName() + ":  using distance " + SampleGrid.getBinSize());

                // Iterates bins up to the length of the first car's array. The skip flag ends this
                // outer loop once a missing cell is seen past bin 100.
                for (int j = 0; j < grid[0].length && !skip; j++) {

                    System.out.print( TimingFormat.formatDouble(j, 0,6));
                    for (GridEntry[] cars : grid) {
                        try {
                            // Set on every cell because df is static and shared; this gives one
                            // decimal, so 12.34 prints as 12.3.
                            df.setMinimumFractionDigits(1);
                            df.setMaximumFractionDigits(1);
                            System.out.print("[" + cars[j].getTrackId() + "," + df.format(cars[j].getValue()) + "]");
                        } catch (NullPointerException npe) {
                            if (j>100) {
                                System.out.println("");
                                skip = true;
                            } else {
                                System.out.print("[ , ]");
                            }
                        }
                    }
                    System.out.println( "" );
                }

            });
            // Debug-only button that asks the race history to write vehicle laps in the background
            // into the laptimes directory; the action checks debug mode again before writing.
            Button lapDataFile = new Button("Vehicle laps to file");
            lapDataFile.setTranslateY(40);
            lapDataFile.setOnAction((ActionEvent e) -> {
                if (Telemetry.isDebugMode()) {
                    Telemetry.getDataSource().getSession().getRaceHistory().writeHistoryInBackground(Telemetry.getLaptimesDir());
                }
            });
            if (Telemetry.isDebugMode()) {
                sidebar.getChildren().add(lapDataFile);
            }
        }

        // main display

        this.setTranslateX(0.0);

        // details text
        raceDetailsText = new Text("RACE DETAILS" );
        raceDetailsText.getStyleClass().add("text-normal");

        Text dataNotSupported;
        Text telemetryNotSupported;

        // Placeholders shown until refresh() first clears the flows; the DR2 text names the feed
        // by its short name.
        if (AppSettings.isFeedDr2()) {
            dataNotSupported = new Text("\n\n\n       NO DATA FOR " + FeedType.FEED_DR2.getShortName());
            telemetryNotSupported = new Text("\n\n\n\n                     ...");
        } else {
            dataNotSupported = new Text("\nRACE DATA HERE, WHEN YOU RACE");
            telemetryNotSupported = new Text("\nAND OPPONENT TELEMETRY HERE");
        }
        dataNotSupported.getStyleClass().add("text-normal");
        raceDataFlow.getChildren().add(dataNotSupported);
        raceDataFlow.getStyleClass().add("text-normal");
        telemetryNotSupported.getStyleClass().add("text-normal");
        telemetryFlow.getChildren().add(telemetryNotSupported);

        // The stored font size sets the text size and also moves the whole pane down by one line.
        zoomLevel = AppSettings.getFxRawAiDataFontSize();
        applyFontSize(zoomLevel);
        this.setTranslateY(zoomLevel);

        // add all to the display

        this.getChildren().add(raceDetailsText);
        // Shifts the title right by one font size so it lines up with the row text.
        raceDetailsText.setTranslateX(zoomLevel);

        this.getChildren().add(raceDataFlow);

        this.getChildren().add(telemetryFlow);
        // Shifting left by one doubles the value, so the telemetry section starts two lines down;
        // refresh() later sets it from car counts.
        this.telemetryFlow.setTranslateY(zoomLevel << 1);

        // control zoom
        this.setOnScroll((ScrollEvent event1) -> {
            // Only the sign of the scroll delta matters, so each event moves the size by exactly
            // one pixel; a zero delta leaves it unchanged.
            double direction = event1.getDeltaY();
            int lastZoom = zoomLevel;
            if (direction > 0) {
                zoomLevel++;
            } else if (direction < 0) {
                zoomLevel--;
            }
            // Floor of 2 pixels, so repeated scrolling down cannot shrink the text to nothing.
            if (zoomLevel < 2) {
                zoomLevel = 2;
            }
            // Stores the new size and saves preferences on every scroll step, so the zoom
            // persists.
            AppSettings.setFxRawAiDataFontSize(zoomLevel);
            host.getPreferences().saveSettingsIfEnabled();

            applyFontSize(zoomLevel);

            // Rescales the telemetry offset in proportion to the new size, keeping the same number
            // of lines: an offset of 30 at size 10 is 3 lines, which becomes 33 at size 11.
            telemetryFlow.setTranslateY(
                    (
                            telemetryFlow.getTranslateY()
                                    / lastZoom
                    ) * zoomLevel);
            // The pane's own vertical offset always equals one line at the current size.
            this.setTranslateY(zoomLevel);

        });

    }

    /**
     * Set font size of the timing texts
     *
     * @param size
     */
    private void applyFontSize(int size) {
        // Inline styles override any stylesheet font size; all three nodes get the same size so
        // the fixed-width columns stay aligned.
        raceDetailsText.setStyle("-fx-font-size: " + size + "px;");
        raceDataFlow.setStyle("-fx-font-size: " + size + "px;");
        telemetryFlow.setStyle("-fx-font-size: " + size + "px;");
    }

    /**
     * Show the timing data
     */
    public final void refresh() {
        // Set to 1 when a row's car index is -1, so that row's text is not built; reset to 0 after
        // every row.
        int skipped;
        buf.setLength(0);

        // Reads the player's index and team. A value of 0xFF, a negative value or a
        // NullPointerException means there is no usable player, which leaves the team at 0.
        try {
            playerIndex = FeedRouter.getPosition();
            if (playerIndex >= 0 && playerIndex != 0xFF) {
                playerTeam = (int) RaceStore.getCarStatusB(playerIndex);
            } else {
                playerTeam = 0;
            }
        } catch (NullPointerException npe) {
            playerIndex = 0;
            playerTeam = 0;
        }
        // Track order is reloaded on every call, and its length sizes the fallback orders below.
        positionOrder = RaceStore.getCarOrder();
        // The best-lap order is rebuilt only while that sort is selected, so bestLapOrder keeps
        // its last value under other orders. If RaceStore throws, the fallback is 0..n-1 in listing
        // order, e.g. {0, 1, 2} for three cars.
        if (AppSettings.getRaceTimingSortOrder() == DataFeed.BEST_LAP) {
            try {
                bestLapOrder = RaceStore.getAiPositionsSorted();
            } catch (ArrayIndexOutOfBoundsException aoe) {
                bestLapOrder = new int[positionOrder.length];
                for (int i = 0; i < bestLapOrder.length; i++) {
                    bestLapOrder[i] = i;
                }
            }
        }
        // Same pattern as the best-lap order: rebuilt only while selected, with a 0..n-1 fallback.
        if (AppSettings.getRaceTimingSortOrder() == DataFeed.LAST_LAP) {
            try {
                lastLapOrder = RaceStore.getCarOrderByPace();
            } catch (ArrayIndexOutOfBoundsException ae) {
                lastLapOrder = new int[positionOrder.length];
                for (int i = 0; i < lastLapOrder.length; i++) {
                    lastLapOrder[i] = i;
                }
            }
        }

        skipped = 0;

        buf.setLength(0);
        raceDataFlow.getChildren().clear();
        // Starts the race rows two lines down, below the title.
        raceDataFlow.setTranslateY(zoomLevel << 1);

        // First line of the race header: the label "Drivers" followed by FeedRouter.getLapCount(),
        // the same value that later limits how many rows are shown.
        buf.append("RACE DETAILS - Drivers ").append(FeedRouter.getLapCount());

        // When a ghost is active, its lap index is added to the same line.
        if (Telemetry.getCurrentSeries().isGhostActive()) {
            buf.append( " - ACTIVE GHOST is at ").append(GhostTracker.getLapIndex());
        }
        currentIndex = 0;

        // ---- HEADER
        try {

            // buf is not cleared before this point, so the race details line and the column header
            // together become the text of opponentRaceHeader.
            buf.append("\n");
            // The two header variants must match the column order that formatTimingRow writes for
            // the same extra-columns setting.
            if (AppSettings.isRaceTimingShowExtra()) {
                buf.append("DRIVER|POS |GAIN| TIME |  S1  |  S2  | DELTA |  BEST |  LAST |LAP |SEC|TYRE|PIT|PEN |INV|TID|L-DIST|T-DIST |   X  |   Y  |   Z  | DID  |GiD\n")
                        .append("------+----+----+------+------+------+-------+-------+-------+----+---+----+---+----+---+---+------+-------+------+------+------+------+---\n");
            } else {
                buf.append("DRIVER|POS |GAIN| TIME |  S1  |  S2  | DELTA |  BEST |  LAST |LAP |TYRE|PIT|PEN |INV\n")
                        .append("------+----+----+------+------+------+-------+-------+-------+----+----+---+----+---\n");
            }
            this.opponentRaceHeader.setText(buf.toString());
            if (!this.opponentRaceHeader.getStyleClass().contains("text-header")) {
                this.opponentRaceHeader.getStyleClass().add("text-header");
            }
            raceDataFlow.getChildren().add(this.opponentRaceHeader);
            buf.setLength(0);
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace( System.out );
        }

        // One pass per car. In each pass the chosen sort order maps the row number j to a car
        // index, and any NullPointerException or index error only drops that row.
        for (int j = 0; j < RaceStore.getAiCountAlt(); j++) {

            try {
                // A first order entry at or above zero means the order arrays are usable. With
                // track order {3, 0, 1, 2}, row 0 draws car 3 first. Otherwise rows follow listing
                // order.
                if (positionOrder[0] > -0.5) {
                    switch (AppSettings.getRaceTimingSortOrder()) {
                        case GAME_FEED:
                            currentIndex = j;
                            break;
                        case TRACK_POSITION:
                            currentIndex = positionOrder[j];
                            break;
                        case BEST_LAP:
                            currentIndex = bestLapOrder[j];
                            break;
                        case LAST_LAP:
                            currentIndex = lastLapOrder[j];
                            break;
                        default:
                            currentIndex = positionOrder[ j ];
                    }
                } else {
                    currentIndex = j;
                }

                // An order entry of -1 marks a slot with no car. The row is skipped unless
                // playerIndex is also -1, and debug mode adds a visible note.
                if (currentIndex == -1) {
                    if (currentIndex != playerIndex) {
                        if (AppSettings.isRaceTimingShowExtra()) {
                            currentLine = "------+----+------+------+------+-------+-------+-------+----+----+---+----+---+---+---+------+------+------+------+---\n";
                        } else {
                            currentLine = "------+----+------+------+------+-------+-------+-------+----+----+---+----+---\n";
                        }
                        if (Telemetry.isDebugMode()) {
                            raceDataFlow.getChildren().add(new Text( "  Skipped bad data\n"));
                        }
                        skipped = 1;
                    }
                }

                // check if car in current slot is in played session
                if (AppSettings.isFeedF12019() && !EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
                    if (RaceStore.getCarStatusState(currentIndex) == 1) {
                        if (!AppSettings.isRaceTimingShowExtra()) {
                            System.out.println( LocalTime.now() + " " + this.getClass().getSimpleName() + ": nto atctiv skipp");
                            Text t = new Text(" non-active hidden, press key-X to show them");
                            t.getStyleClass().add("text-normal");
                            raceDataFlow.getChildren().add(t);
                            break;
                        }
                    }
                }

                if (skipped == 0) {

                    RaceStore.getAiDataAt(currentIndex);
                    RaceStore.getDriverName(currentIndex);
                    RaceStore.getCarStatus(currentIndex);

                    try {
                        // The car's distance is passed as the time argument, which formatTimingRow
                        // uses for the delta lookups.
                        DriverPacket timingSet = RaceStore.getAiDataAt(currentIndex);
                        double carStatusKind = RaceStore.getCarStatusKind(currentIndex);
                        RaceStore.getDriverName(currentIndex);
                        currentLine = formatTimingRow(
                                currentIndex,
                                timingSet,
                                timingSet.getDistance(),
                                carStatusKind)
                                + "\n";
                    } catch (Exception e) {
                        e.printStackTrace( System.out );
                        if (AppSettings.isFeedAcc()) {
                            currentLine = "Missing entry data, still waiting it from the game.\n";
                        } else {
                            currentLine = "NO DATA, is the feed setting ok?\n";
                        }
                    }
                    Text driverData = new Text(currentLine);

                    final int kartId = (currentIndex + 1);

                    // In debug mode a click recolours the row, which makes it easy to pick out
                    // while comparing values.
                    driverData.setOnMouseClicked((MouseEvent me) -> {
                        if (Telemetry.isDebugMode()) {
                            driverData.setFill(Color.CADETBLUE);
                        }
                    });
                    driverData.getStyleClass().add("text-id");

                    applyRowStyle(driverData, currentIndex);

                    // Rows whose position j reaches FeedRouter.getLapCount() show an empty Text
                    // unless both extra columns and debug mode are on. With a count of 20, rows 20
                    // and up are blank.
                    if (j >= FeedRouter.getLapCount()) {
                        if (AppSettings.isRaceTimingShowExtra() && Telemetry.isDebugMode()) {
                            raceDataFlow.getChildren().add(driverData);
                        } else {
                            raceDataFlow.getChildren().add(new Text(""));
                        }
                    } else {
                        raceDataFlow.getChildren().add(driverData);
                    }
                }
            } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace( System.out );
            }
            // Reset after every row so a skipped slot does not suppress the next row.
            skipped = 0;
        }
        /*
         * telemetry data section display selection
         */
        telemetryFlow.getChildren().clear();

        // --- ACC DATA
        if (AppSettings.isFeedAcc()) {
            try {

                buf.setLength(0);
                if (AppSettings.isRaceTimingShowExtra()) {
                    buf.append("\n-RNUM+-TLA-+-InD--+CrId+-Catg-+-Cup---------+-Car----------------+--/--+A+NAT+-TEAM------------::---DRIVERS------------------------------");
                } else {
                    buf.append("\n-RNUM+-TLA-+-Catg-+-Cup---------+-Car----------------+--/--+NAT+-TEAM------------::---DRIVERS------------------------------");
                }
                Text raw1 = new Text(buf.toString());
                raw1.getStyleClass().add("text-header");

                telemetryFlow.getChildren().add(raw1);
                buf.setLength(0);

                if (!Telemetry.isDebugMode() || !AppSettings.isRaceTimingShowExtra()) {
                    // Places the section below the race rows. With 20 active cars at size 12, (20
                    // + 8) × 12 = 336 pixels; debug mode with extra columns uses all feed slots
                    // plus 13 lines.
                    telemetryFlow.setTranslateY(( FeedRouter.getAccData().getActiveCount() + 8) * zoomLevel);
                } else {
                    telemetryFlow.setTranslateY(( FeedSettings.getFeedCarSlots() + 13) * zoomLevel);
                }

                // A fixed 60 rows is tried; each failing row becomes a "---" line instead of
                // ending the section.
                for (int j = 0; j < 60; j++) {
                    Text raw2;
                    try {
                        if (positionOrder[0] > -0.5) {
                            switch (AppSettings.getRaceTimingSortOrder()) {
                                case GAME_FEED:
                                    currentIndex = j;
                                    break;
                                case TRACK_POSITION:
                                    currentIndex = positionOrder[j];
                                    break;
                                case BEST_LAP:
                                    currentIndex = bestLapOrder[j];
                                    break;
                                case LAST_LAP:
                                    currentIndex = lastLapOrder[j];
                                    break;
                                default:
                                    currentIndex = positionOrder[ j ];
                            }
                        } else {
                            currentIndex = j;
                        }
                        // Unlike the race rows, an empty slot here falls back to listing order
                        // rather than being skipped.
                        if (currentIndex == -1) {
                            currentIndex = j;
                        }

                        // rows past the entry count stay empty unless extra columns are shown in debug mode
                        if ((AppSettings.isRaceTimingShowExtra() && Telemetry.isDebugMode()) || currentIndex < FeedRouter.getAccData().getActiveCount()) {

                            // ReplayData entries and some RaceStore lookups in this row take
                            // slotIndex, while others take currentIndex. The two indexes are not
                            // interchangeable.
                            int slotIndex = RaceStore.getDriverIdAt(currentIndex);
                            EntryListCar car = ReplayData.getEntry(slotIndex);

                            buf.setLength(0);
                            // Race number is right-aligned in 4 characters, and the TLA is
                            // upper-cased and centred in 3.
                            buf.append("\n ")
                                    .append(TimingFormat.formatDoubleHalfUp((double) RaceStore.getCarStatusIdTimed(slotIndex), 0, 4))
                                    .append("| ")
                                    .append(TimingFormat.padCentered(RaceStore.getDriverClassName(slotIndex).toUpperCase(), 3));

                            // Extra mode shows both the slot id and the listing index so the
                            // mapping between them can be checked.
                            if (AppSettings.isRaceTimingShowExtra()) {
                                buf.append(" | ").append(TimingFormat.formatDoubleHalfUp((double) slotIndex, 0, 4)).append(" | ")
                                        .append(TimingFormat.formatDoubleHalfUp((double) currentIndex, 0, 3));
                            } else {
                                buf.append(" ");
                            }
                            // A missing entry or driver category leaves six blanks so the column
                            // stays aligned.
                            try {
                                buf.append("|").append(ReplayData.getEntry(slotIndex).getCurrentDriver().getCategory().getName());
                            } catch( NullPointerException npe) {
                                buf.append("      ");
                            }
                            buf.append("| ").append(RaceStore.getDriverClass(currentIndex));
                            // Until the broadcast entry list has arrived, the car column shows the
                            // session rules name, with its id in extra mode. Afterwards it shows
                            // the car name, with the car model id in extra mode, padded to 18
                            // characters.
                            if (!BroadcastClient.isEntryListCarReceived()) {
                                buf.append( " | ")
                                        .append(TimingFormat.padRight(FeedRouter.getAccData().getRules().getDisplayName()
                                                    + (AppSettings.isRaceTimingShowExtra() ? (" (" + FeedRouter.getAccData().getRules().getId() + ")") : "     "), 18));
                            } else {
                                buf.append( " | ")
                                        .append(TimingFormat.padRight(RaceStore.getDriverCarName(currentIndex)
                                                     + (AppSettings.isRaceTimingShowExtra() ? (" (" + car.getCarModelId() + ")") : "     "), 18));
                            }
                            // Driver column as current/total with a 1-based current driver, so
                            // index 0 of 3 drivers shows " 1/3 ".
                            buf.append( " |")
                                    .append(TimingFormat.padLeft(Integer.toString(car.getCurrentDriverIndex() + 1), 2))
                                    .append("/")
                                    .append(TimingFormat.padRight(Integer.toString(car.getDriverCount()), 2));
                            // Extra mode marks cars whose state is 0 with "Y".
                            if (AppSettings.isRaceTimingShowExtra()) {
                                buf.append("|")
                                        .append((RaceStore.getCarStatusState(currentIndex) == 0 ? "Y" : " "));
                            }
                            // The raw nationality code is mapped to an ISO code through
                            // Nation.fromRawCode with 30 as its second argument.
                            buf.append("|")
                                    .append(Nation.fromRawCode((int) RaceStore.getCarStatusTimeLong(currentIndex), 30).getIsoCode())
                                    .append("|").append(RaceStore.getDriverTeamName(currentIndex));
                            buf.append(" :: ");

                            // Lists every driver of the car as NAME(team label), separated by
                            // commas.
                            for (int k = 0; k < car.getDriverCount(); k++) {
                                if (k > 0) {
                                    buf.append(", ");
                                }
                                buf.append(car.getDriver(k).getFullName().toUpperCase())
                                        .append("(")
                                        .append(car.getDriver(k).getTeamLabel())
                                        .append(")");
                            }
                        } else {
                            buf.setLength(0);
                            buf.append("\n");
                        }
                        raw2 = new Text(buf.toString());

                        applyRowStyle(raw2, currentIndex);
                    } catch (Exception e) {
                        raw2 = new Text("\n --- ");
                    }
                    telemetryFlow.getChildren().add(raw2);
                }
            } catch (Exception e) {
            }
        }

        // --- PC2 AND AMS2 DATA
        if (AppSettings.isFeedPc2OrAms2()) {

            try {

                // Places the section below the race rows: a fixed 43 lines in debug mode with
                // extra columns, otherwise the participant count (AMS2) or car slot count (PC2)
                // plus 11 lines.
                if (AppSettings.isRaceTimingShowExtra()) {
                    if (Telemetry.isDebugMode()) {
                        telemetryFlow.setTranslateY(43 * zoomLevel);
                    } else if (AppSettings.isFeedAms2()) {
                        telemetryFlow.setTranslateY(( FeedRouter.getAms2Data().getParticipantCount() + 11) * zoomLevel);
                    } else {
                        telemetryFlow.setTranslateY(( FeedRouter.getPc2Data().getCarSlots() + 11) * zoomLevel);
                    }
                } else {
                    if (AppSettings.isFeedAms2()) {
                        telemetryFlow.setTranslateY(( FeedRouter.getAms2Data().getParticipantCount() + 11) * zoomLevel);
                    } else {
                        telemetryFlow.setTranslateY(( FeedRouter.getPc2Data().getCarSlots() + 11) * zoomLevel);
                    }
                }

                // The opponent lines are drawn only when "Show telemetry data" is on; otherwise
                // only the offset changes.
                if (AppSettings.isRaceTimingShowTelemetry()) {
                    buf.setLength(0);
                    if (AppSettings.isRaceTimingShowExtra()) {
                        // Header columns must match the order written by formatDriverLine under
                        // the same extra-columns setting.
                        buf.append(" FLAG |REASON| RACE |ACT|G|I|HUM| PIT | SCHE |NAT|VEHI|MP RANK| CL INDEX |Rn|CLASS, VEHICLE, DRIVER NAME  ");
                        buf.append("\n------+------+------+---+-+---+-----+------+---+----+-------+----------+--+------------------------------------------------------");
                    } else {
                        buf.append(" FLAG |REASON| RACE |ACT|HUM| PIT | SCHE |RN|CLASS, VEHICLE - DRIVER NAME  ");
                        buf.append("\n------+------+------+---+---+-----+------+--+------------------------------------------------------");
                    }
                    Text raw1 = new Text(buf.toString());
                    raw1.getStyleClass().add("text-header");

                    telemetryFlow.getChildren().add(raw1);
                    buf.setLength(0);

                    // This loop has no per-row try, so any exception ends the whole PC2/AMS2
                    // section at the outer catch.
                    for (int j = 0; j < RaceStore.getCarCapacity(); j++) {
                        Text raw2;

                        if (positionOrder[0] > -0.5) {
                            switch (AppSettings.getRaceTimingSortOrder()) {
                                case GAME_FEED:
                                    currentIndex = j;
                                    break;
                                case TRACK_POSITION:
                                    currentIndex = positionOrder[j];
                                    break;
                                case BEST_LAP:
                                    currentIndex = bestLapOrder[j];
                                    break;
                                case LAST_LAP:
                                    currentIndex = lastLapOrder[j];
                                    break;
                                default:
                                    currentIndex = positionOrder[ j ];
                            }
                        } else {
                            currentIndex = j;
                        }
                        if (currentIndex == -1) {
                            currentIndex = j;
                        }
                        // Outside debug mode, the first car with state 1 ends the list, leaving
                        // one blank line in extra mode.
                        if ((RaceStore.getCarStatusState(currentIndex) == 1) && !Telemetry.isDebugMode()) {
                            if (AppSettings.isRaceTimingShowExtra()) {
                                telemetryFlow.getChildren().add(new Text( "\n"));
                            }
                            break;
                        }
                        // show drivers opponent telemetry/data
                        raw2 = new Text("\n" + formatDriverLine(RaceStore.getCarStatus(currentIndex), RaceStore.getDriverInfo(currentIndex)));
                        applyRowStyle(raw2, currentIndex);
                        telemetryFlow.getChildren().add(raw2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace( System.out );
            }

        }

        // --- RACE.AI TELEMETRY DATA
        if (AppSettings.isFeedRaceAi()) {
            try {
                if (!AppSettings.isRaceTimingShowExtra()) {
                    // Both branches place the section at the feed car slot count plus 8 lines.
                    telemetryFlow.setTranslateY(
                            (FeedSettings.getFeedCarSlots() + 8) * zoomLevel);
                } else {
                    telemetryFlow.setTranslateY(
                            (FeedSettings.getFeedCarSlots() + 8) * zoomLevel);
                }

                if (AppSettings.isRaceTimingShowTelemetry()) {
                    try {
                        Text raw1;
                        buf.setLength(0);
                        buf.append("\nRACE AI TELEMETRY\n");
                        if (AppSettings.isRaceTimingShowExtra()) {
                            buf.append(" SPEED |STEER |THROTT|BRAKE |CLUTCH|DRS|GEAR| RPM |AI?| FLAG| STA |sId| RES |rId|TC|ABS|TLA|NAT|R# | NAME \n-------+------+------+------+------+---+----+-----+---+-----+-----+---+-----+---+--+---+---+---+---+----------------------- \n");
                        } else {
                            buf.append(" SPEED |STEER |THROTT|BRAKE |CLUTCH|DRS|GEAR| RPM |AI?| FLAG|R# |Name \n-------+------+------+------+------+---+----+-----+---+-----+---+-------------------- \n");
                        }
                        this.opponentTelemetryHeader.setText(buf.toString());
                        if (!this.opponentTelemetryHeader.getStyleClass().contains("text-header")) {
                            this.opponentTelemetryHeader.getStyleClass().add("text-header");
                        }
                        telemetryFlow.getChildren().add(this.opponentTelemetryHeader);

                        for (int j = 0; j < RaceStore.getCarCapacity(); j++) {
                            try {
                                // A null order array or one that is too short falls back to
                                // listing order for that row instead of aborting.
                                if (positionOrder[0] > -0.5) {
                                    switch (AppSettings.getRaceTimingSortOrder()) {
                                        case GAME_FEED:
                                            currentIndex = j;
                                            break;
                                        case TRACK_POSITION:
                                            currentIndex = positionOrder[j];
                                            break;
                                        case BEST_LAP:
                                            currentIndex = bestLapOrder[j];
                                            break;
                                        case LAST_LAP:
                                            currentIndex = lastLapOrder[j];
                                            break;
                                        default:
                                            currentIndex = positionOrder[ j ];
                                    }
                                } else {
                                    currentIndex = j;
                                }
                            } catch (ArrayIndexOutOfBoundsException | NullPointerException ae) {
                                currentIndex = j;
                            }
                            if (currentIndex == -1) {
                                currentIndex = j;
                            }
                            // formatTelemetryRow reads the static currentIndex, set just above, as
                            // well as this car status.
                            LapStats carStatus = RaceStore.getCarStatus(currentIndex);
                            RaceStore.getDriverName(currentIndex);
                            String telemetry = formatTelemetryRow( carStatus );

                            // The telemetry text was already copied into a String, so buf can be
                            // cleared and reused for the full line.
                            buf.setLength(0);
                            buf.append(telemetry);

                            buf.append( "| ").append(RaceStore.getDriverName( currentIndex ));
                            // Each feed flag is checked separately; for F1 2019 and F1 2020 a
                            // hidden car gets " (data hidden)" after its name.
                            if (AppSettings.isFeedF12019()) {
                                buf.append( FeedRouter.getF12019Data().isSlotEmpty(currentIndex) ? " (data hidden)" : "");
                            }if (AppSettings.isFeedF12020()) {
                                buf.append( FeedRouter.getF12020Data().isHidden(currentIndex) ? " (data hidden)" : "");
                            }
                            buf.append("\n");

                            raw1 = new Text(buf.toString());
                            applyRowStyle(raw1, currentIndex);
                            telemetryFlow.getChildren().add(raw1);
                        }
                    } catch (NullPointerException npe) {
                        npe.printStackTrace( System.out );
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set the style for the text timing rows
     *
     * @param fxText
     * @param fileID
     */
    private static void applyRowStyle(Text fxText, int fileID) {
        if (RaceStore.getCarStatusState( fileID ) == 1) {
            fxText.getStyleClass().add("text-inactive");
        } else {

            if (RaceStore.getInvalidLapCount( fileID ) > 0) {
                fxText.getStyleClass().add("text-invalid");
            } else {
                if (fileID == playerIndex) {
                    // The player colour is applied as a fill instead of a style class.
                    fxText.setFill(AppSettings.getPlayerColor());
                } else if ((AppSettings.isFeedAcc()) && (playerIndex > 0)
                        && (RaceStore.getDriverTeamName(playerIndex) != null)
                        && !RaceStore.getDriverTeamName(playerIndex).equals("")
                        && ( RaceStore.getDriverTeamName( currentIndex )
                        .equalsIgnoreCase(RaceStore.getDriverTeamName(playerIndex)))) {
                    fxText.getStyleClass().add("text-team-member");
                } else if ((!AppSettings.isFeedAcc()) && ( RaceStore.getCarStatusB( currentIndex ) == playerTeam )) {
                    fxText.getStyleClass().add("text-team-member");
                } else {
                    fxText.getStyleClass().add("text-normal");
                }
            }
        }
    }

    /**
     * Formats the opponent race data columns
     *
     * @param flags - car status data
     * @param info - car and driver info
     * @return formatted string columns 
     */
    private String formatDriverLine(LapStats flags, LapRecord info) {

        buf.setLength(0);
        buf.append( FlagColour.fromValue(flags.getLapFlag()).getShortName());
        buf.append( "|").append( FlagReason.fromValue(flags.getPitFlag()).getLabel());
        buf.append( "|").append( RaceState.fromValue(flags.getSteerEvents()).getLabel());
        // "YES" is printed when the flag-clear test is true, "NO " otherwise.
        buf.append( "|").append( (!flags.isFlagClear() ? "NO " : "YES"));
        if (AppSettings.isRaceTimingShowExtra()) {
            if (AppSettings.isFeedAms2()) {
                // Extra mode adds two one-letter columns: "x"/"o" from the AMS2 active test or the
                // PC2 retired test, then "A"/"i" from RaceStore.isCarFinished.
                buf.append("|").append( FeedRouter.getAms2Data().isParticipantActive( currentIndex ) ? "x" : "o");
            } else {
                buf.append("|").append( FeedRouter.getPc2Data().isCarRetired( currentIndex ) ? "x" : "o");
            }
            buf.append("|").append( RaceStore.isCarFinished( flags.getLapIndex() ) ? "A" : "i");
        }
        // A throttle events value of 1 is shown as an AI driver, anything else as human.
        buf.append( "|").append( (flags.getThrottleEvents() == 1 ? "AI " : "HUM"));
        buf.append( "|").append( PitMode.fromValue(RaceStore.getAiStint(currentIndex)).getLabel());
        buf.append( "|").append( PitSchedule.fromValue(flags.getBrakeEvents()).getLabel() );

        // A failure in the extra columns is printed, and the line continues with whatever columns
        // were appended before it.
        if (AppSettings.isRaceTimingShowExtra()) {
            try {
                buf.append( "|").append( telemetry6.Nationality.fromCode(RaceStore.getCarStatusTimeLong( currentIndex )).getCountryCode());
                buf.append( "|").append(TimingFormat.formatDoubleHalfUp((double) RaceStore.getCarStatusB(currentIndex), 0,4));
                if (AppSettings.isFeedAms2()) {
                    buf.append("|").append( FeedRouter.getAms2Data().getParticipant(currentIndex).getRankLabel())
                        .append(" ").append(TimingFormat.formatDoubleHalfUp((double) FeedRouter.getAms2Data().getParticipant(currentIndex).getRankValue(), 0, 5));
                } else {
                    buf.append("|").append( FeedRouter.getPc2Data().getParticipant(currentIndex).getRankLabel())
                        .append(" ").append(TimingFormat.formatDoubleHalfUp((double) FeedRouter.getPc2Data().getParticipant(currentIndex).getRankValue(), 0, 5));
                 }
                buf.append("|").append(TimingFormat.formatDoubleHalfUp((double) flags.getStartTime(), 0, 10));
            } catch (Exception e) {
                e.printStackTrace( System.out );
            }
        }
        // Id column, right-aligned in 2 characters.
        buf.append("|").append(TimingFormat.formatDoubleHalfUp((double) RaceStore.getCarStatusIdAt(currentIndex), 0, 2));

        try {
            // A null LapRecord leaves the class and track text empty instead of failing the line.
            buf.append("| ").append(info != null ? info.getSession() : "");
            if (info != null && info.getDriver() != null && info.getSession() != null) {
                // The session text is removed from the car name as literal text.
                buf.append(", ").append(CarRaceData.formatCarName(info.getDriver()).replace(info.getSession(), ""));
            }
            buf.append(" -- ").append(info != null ? info.getTrack() : "");
        } catch (Exception e) {
            e.printStackTrace( System.out );
        }
        return buf.toString();

    }

    /**
     * Gets the difference to front car in time.
     *
     * @param carIndex
     * @param currentTime
     * @return delta to car in front, 0 if not available
     */
    private static double getFrontDelta(int carIndex, double currentTime) {
        double delta = 0;
        try {
            delta = Telemetry.getDataSource().getSession().getTelemetryLaps().getSlope( currentTime, carIndex  );
        } catch (NullPointerException e ) {
            // if race table entry is not added
        }
        return delta;
    }

    /**
     * Gets the difference to leader in time.
     *
     * @param carIndex
     * @param currentTime
     * @return delta to leader, 0 in time trial or if not available
     */
    private static double getLeaderDelta(int carIndex, double currentTime) {
        double delta = 0;
        try {
            if ( !EventType.isTimeTrial( Telemetry.getCurrentSeries() )) {
                delta = Telemetry.getDataSource().getSession().getTelemetryLaps().getDelta( currentTime, carIndex  );
            }
         } catch (NullPointerException e ) {
            // if race table entry is not added
         }
        return delta;
    }

    /**
     * Formats the time/laptime columns
     *
     * @param fileID
     * @param timingSet
     * @param currentTime
     * @param carStatusFinish
     * @return formatted string columns
     */
    private String formatTimingRow(int fileID, DriverPacket timingSet, double currentTime, double carStatusFinish) {

        buf.setLength(0);
        // Defaults to slot 0 as the leader when finding the first running car fails.
        int leadSlot = 0;
        double delta = -1;
        // Driver id of this listing slot; used for the name and history lookups, while fileID is
        // used for the elapsed time lookups.
        int curIndex = RaceStore.getDriverIdAt( fileID );

        try {
            TelemetryLapsManager.getRaceTable();
            leadSlot = RaceStore.findFirstRunningCar();
        } catch (NullPointerException ne) {

        }

        // Without extra columns, a car with no position gets a placeholder row with "xxxxxx" in
        // place of the name.
        if ( timingSet.getPosition() <= 0 && ( !AppSettings.isRaceTimingShowExtra() )) {
            return "xxxxxx|    |      |      |      |       |       |       |    |    |   |    |    ";
        } else {
            // Name column: the player's TLA when the driver id equals the player car id, otherwise
            // the class name.
            if (!AppSettings.isFeedPc2OrAms2() && !AppSettings.isFeedAcc()) {
                // A car index equal to FeedRouter.getPlayerCarId() is treated as the player and
                // labelled with the player TLA.
                if (curIndex == FeedRouter.getPlayerCarId()) {
                    buf.append(" ").append(AppSettings.getPlayerTla().toUpperCase()).append("  |");
                } else {
                    buf.append( " ").append( RaceStore.getDriverClassName(curIndex) ).append( "  |");
                }
            } else {
                try {
                    if (curIndex == FeedRouter.getPlayerCarId()) {
                        buf.append( " ").append(AppSettings.getPlayerTla().toUpperCase()).append( "  |");
                    } else {
                        buf.append(" ").append( RaceStore.getDriverClassName(curIndex).toUpperCase() ).append( "  |");
                    }
                } catch (NullPointerException e) {
                    buf.append( "D");
                    if (fileID < 10) {
                        buf.append( "0").append( fileID );
                    } else {
                        buf.append( fileID );
                    }
                    buf.append( "  |");
                }
            }
        }
        // Position 1 selects the leader branch of the delta column.
        int playerPosition = 1;
        buf.append(TimingFormat.formatDouble( (double) timingSet.getPosition(), 0, 4)).append( "|");
        try {
            // Gain is the position in the first history entry minus the current one: starting 8th
            // and now 5th shows 3.
            buf.append(TimingFormat.formatDouble( (double) (Telemetry.getDataSource().getSession().getRaceHistory()
                    .findEntry( curIndex ).get(0).getPosition() - timingSet.getPosition()), 0, 4)).append( "|");
        } catch (NullPointerException ex) {
            buf.append( "    |");
        }
        // The time column is blank while the car is in the pits or when the value is over 300.
        if ( ( timingSet.getLaptime() > 300 ) || ( timingSet.getPitStop() > 0 )) {
            buf.append( "      |");
        } else {
            buf.append(TimingFormat.formatDouble( timingSet.getLaptime(), 1, 6)).append( "|");
        }

        // -------------------------------------------------------------- sector 1 time
        if ( ( timingSet.getRoll() > 0) && ( timingSet.getRoll() < 2.147482647E9) ) {
            buf.append(TimingFormat.formatDouble( timingSet.getRoll(), 1, 6)).append( "|");
        } else {
            buf.append( "      |");
        }

        // -------------------------------------------------------------- sector 2 time
        if ( ( timingSet.getPitch() > 0) && ( timingSet.getPitch() < 2.147482647E9) ) {
            buf.append(TimingFormat.formatDouble( timingSet.getPitch(), 1, 6)).append( "|");
        } else {
            buf.append( "      |");
        }
        // With a ready feed the delta column comes from the telemetry laps; otherwise it is
        // computed from elapsed car times.
        if (FeedRouter.isReady()) {
            if (timingSet.getPosition() != playerPosition) {
                if (AppSettings.isRaceTimingDeltaToLeader()) {
                    delta  = getLeaderDelta(timingSet.getDriverId(), currentTime);
                    // A finish status other than 2 replaces the delta with a status label. At 2
                    // the delta is shown: negative values blank, below 100 with three decimals
                    // (12.3456 gives 12.346), otherwise " >100s ".
                    if (carStatusFinish != 2) {
                        if ( AppSettings.isFeedPc2OrAms2() ) {
                            buf.append( " ").append( RaceState.fromValue(WeatherSample.roundToInt(carStatusFinish)).getLabel()).append( "|");
                        } else {
                            buf.append( LapData.getShortResultStatus(WeatherSample.roundToInt(carStatusFinish))).append( "|");
                        }
                    } else {
                        if (delta < 0.0d) {
                            buf.append( "       |");
                        } else if (delta < 100.0d) {
                            buf.append( TimingFormat.formatDouble(delta, 3, 7)).append( "|");
                        } else {
                            buf.append( " >100s |");
                        }
                    }
                } else {
                    delta  = getFrontDelta(timingSet.getDriverId(), currentTime);
                    if (carStatusFinish != 2) {
                        if ( AppSettings.isFeedPc2OrAms2() ) {
                            buf.append( " ").append( RaceState.fromValue(WeatherSample.roundToInt(carStatusFinish)).getLabel()).append( "|");
                        } else if ( AppSettings.isFeedF12018()) {
                            buf.append( LapData.getShortResultStatus(WeatherSample.roundToInt(carStatusFinish))).append( "|");
                        } else {
                            buf.append( CarStatus.getStatusLabel(WeatherSample.roundToInt(carStatusFinish))).append( "|");
                        }
                    } else {
                        if (delta < 0.0d) {
                            buf.append( "       |");
                        } else if (delta < 100.0d) {
                            buf.append( TimingFormat.formatDouble(delta, 3, 7)).append( "|");
                        } else {
                            buf.append( " >100s |");
                        }
                    }
                }
            } else {
                // The leader row reads "#LEADER", or " IN TT " in time trial, once it has a lap
                // time; otherwise it shows dashes.
                if (timingSet.getLaptime() > 0.0D) {
                    if ( EventType.isTimeTrial( Telemetry.getCurrentSeries() ) ) {
                        buf.append( " IN TT |");
                    } else {
                        buf.append( "#LEADER|");
                    }
                } else {
                    buf.append( "- - - -|");
                }
            }
        } else {
            try {
                // Without a ready feed the delta is this car's time minus that of leadSlot: 3605.2
                // − 3600.0 shows 5.200. Negative or oversized results stay blank.
                delta = RaceStore.getCarTimeSeconds( fileID ) - RaceStore.getCarTimeSeconds( leadSlot );
                if ( ( delta < 0D) || ( delta > 2.147482647E9) ) {
                    buf.append( "       |");
                } else {
                    buf.append( TimingFormat.formatDouble(delta, 3, 7)).append( "|");
                }
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                buf.append( "       |");
            }
        }
        // Best lap column; zero or negative values leave a blank field.
        if (timingSet.getHeading() > 0) {
            try {
                buf.append(TimingFormat.formatDouble(timingSet.getHeading(),1,7)).append( "|");
            } catch( IllegalArgumentException e) {
                buf.append( "       |");
            }
        } else {
            buf.append( "       |");
        }
        // Last lap column; values below 0.001 or at or above 2.147482647E9 leave a blank field.
        if ( ( timingSet.getSpeed() < 0.001 ) || ( timingSet.getSpeed() > 2.147482647E9) ) {
            buf.append( "       |");
        } else {
            buf.append(TimingFormat.formatDouble(timingSet.getSpeed(), 1, 7)).append( "|");
        }
        try {
            buf.append(TimingFormat.formatDouble((double) timingSet.getLap(), 0, 4)).append( "|");
        } catch( IllegalArgumentException e ) {
            buf.append( "    |" );
        }
        // Extra mode adds a 3-wide numeric column after the lap number, matching the SEC header.
        if (AppSettings.isRaceTimingShowExtra()) {
            buf.append(TimingFormat.formatDouble((double) timingSet.getFlag(), 0, 3)).append( "|" );
        }
        // The tyre code is translated by the PC2/AMS2 compound table or by the game table,
        // depending on the feed.
        if (AppSettings.isFeedPc2OrAms2()) {
            buf.append(TyreCompound.fromId( timingSet.getSector() ).getShortName()).append( "|" );
        } else {
            buf.append(game.TyreCompound.fromId( timingSet.getSector() ).getPaddedCode()).append( "|" );
        }
        buf.append( ( timingSet.getPitStop() > 0 ? "PIT|" : "   |"));
        // The penalty value is shown when positive, or always in extra mode, so zero penalties
        // print as numbers only there.
        if (AppSettings.isRaceTimingShowExtra() || (timingSet.getWear() > 0)) {
            buf.append(TimingFormat.formatDouble((double) timingSet.getWear(), 0, 4)).append( "|" );
        } else {
            buf.append( "    |");
        }
        // The invalid-lap count is shown when positive, or always in extra mode.
        if (AppSettings.isRaceTimingShowExtra()) {
            buf.append(TimingFormat.formatDouble( (double) timingSet.getTyre(), 0, 3 ));
        } else {
            if (timingSet.getTyre() > 0) {
                buf.append(TimingFormat.formatDouble( (double) timingSet.getTyre(), 0, 3 ));
            } else {
                buf.append( "   ");
            }
        }
        // Extra mode appends the TID, L-DIST, T-DIST, X, Y, Z, DID and GiD columns in that order.
        // Any value the formatter rejects becomes a blank field of the same width.
        if (AppSettings.isRaceTimingShowExtra()) {
            buf.append("|").append(TimingFormat.formatDouble( (double) timingSet.getTotalLaps(), 0, 3));
            try {
                buf.append("|").append(TimingFormat.padDouble(timingSet.getTrackPos(), 1, 6));
            } catch( IllegalArgumentException e) {
                buf.append( "|      ");
            }
            try {
                buf.append("|").append( TimingFormat.formatDouble( timingSet.getDistance(), 0, 7));
            } catch( IllegalArgumentException e) {
                buf.append( "|       ");
            }
            try {
                buf.append("|").append(TimingFormat.padDouble(timingSet.getXPos(), 1, 6));
            } catch( IllegalArgumentException e ) {
                buf.append( "|      ");
            }
            try {
                buf.append("|").append(TimingFormat.padDouble(timingSet.getYPos(), 1, 6));
            } catch( IllegalArgumentException e ) {
                buf.append( "|      ");
            }
            try {
                    buf.append("|").append(TimingFormat.padDouble(timingSet.getZPos(), 1, 6));
            } catch( IllegalArgumentException e ) {
                    buf.append( "|      ");
            }
            buf.append("| ").append(TimingFormat.formatDouble( (double) timingSet.getDriverId(), 0, 5));
            buf.append("| ").append(TimingFormat.formatDouble( (double) RaceStore.getCarSlotIndex(timingSet.getDriverId()), 0, 3));
        }
        return buf.toString();

    }

    /**
     * Formats the telemetry rows
     *
     * @param timingSet
     * @return formatted string columns
     */
    private String formatTelemetryRow( LapStats timingSet ) {
        buf.setLength(0);

        // Without extra columns, a status value of 0 or less returns a blank template row. That
        // template is a literal, so buf is not used and no id column is added.
        if ((timingSet.getSteerEvents() <= 0) && (!AppSettings.isRaceTimingShowExtra()) ) {
            return "       |      |      |      |      |   |    |     |   |     |   ";
        } else {
            if (AppSettings.isRaceTimingShowExtra()) {
                // Speed in mph divides by 1.60934, so 160.934 shows as 100.0; outside extra mode,
                // values at or below 0.001 are blank.
                if (AppSettings.isUseMph()) {
                    buf.append(TimingFormat.formatDouble( timingSet.getAvgBrake() / 1.60934,1, 7)).append( "|");
                } else {
                    buf.append(TimingFormat.formatDouble( timingSet.getAvgBrake(),1, 7)).append( "|");
                }
            } else {
                if (timingSet.getAvgBrake() > 0.001) {
                    if (AppSettings.isUseMph()) {
                        buf.append(TimingFormat.formatDouble(timingSet.getAvgBrake() / 1.60934, 1, 7)).append( "|");
                    } else {
                        buf.append(TimingFormat.formatDouble(timingSet.getAvgBrake(), 1, 7)).append( "|");
                    }
                } else {
                    buf.append( "       |");
                }
            }

            if (AppSettings.isRaceTimingShowExtra()) {
                buf.append(TimingFormat.formatDouble(timingSet.getAvgSteer(), 0, 6)).append("|");
            } else {
                // Outside extra mode, steer values near zero in either direction leave a blank
                // field.
                if ( Math.abs( timingSet.getAvgSteer()) < 0.001) {
                    buf.append( "      |");
                } else {
                    buf.append(TimingFormat.formatDouble(timingSet.getAvgSteer(), 0, 6)).append( "|");
                }
            }
            if (AppSettings.isRaceTimingShowExtra()) {
                buf.append(TimingFormat.formatDouble(timingSet.getPeakSpeed(),0, 6)).append( "|");
            } else {
                if ( timingSet.getPeakSpeed() < 0.001) {
                    buf.append( "      |");
                } else {
                    buf.append(TimingFormat.formatDouble(timingSet.getPeakSpeed(),0, 6)).append( "|");
                }
            }
            if (AppSettings.isRaceTimingShowExtra()) {
                buf.append(TimingFormat.formatDouble(timingSet.getLowSpeed(),0, 6)).append( "|");
            } else {
                if ( timingSet.getLowSpeed() > 0.001) {
                    buf.append(TimingFormat.formatDouble(timingSet.getLowSpeed(),0, 6)).append( "|");
                } else {
                    buf.append( "      |");
                }
            }
        }

        /*
         * distance travelled
         */
        if ( timingSet.getLapDistance() < 0.001) {
            buf.append( "      |");
        } else {
            buf.append(TimingFormat.formatDouble(timingSet.getLapDistance(), 0, 6)).append( "|");
        }
        // DRS shows "ON" for any non-zero value.
        buf.append( (timingSet.getCornerCount() == 0 ? "   |" : " ON|"));
        buf.append( "  ").append(TimingFormat.gearName(timingSet.getPitStops())).append(" |");
        buf.append(TimingFormat.padDouble((double) timingSet.getOvertakes(), 0, 5)).append( "|");
        buf.append(TimingFormat.formatDouble((double) timingSet.getThrottleEvents(), 0, 3)).append( "|");
        // Flag labels are drawn only for values above 0.1; others leave five blanks.
        if ( timingSet.getLapFlag() > 0.1) {
            buf.append( FlagColor.labelForFlag( timingSet.getLapFlag() ));
        } else {
            buf.append( "     ");
        }
        if (AppSettings.isRaceTimingShowExtra()) {
            // Each status is shown as a short name followed by its raw code, so an unknown label
            // can still be checked against the number.
            buf.append("|").append( DriverStatus.fromCode( timingSet.getSlipEvents() ).getShortName());
            buf.append("|").append(TimingFormat.formatDouble((double) timingSet.getSlipEvents(), 0, 3 ));
            buf.append("|").append( CarStatus.getStatusShortLabel( timingSet.getSteerEvents() ));
            buf.append("|").append(TimingFormat.formatDouble((double) timingSet.getSteerEvents(), 0, 3 ));
            // TC and ABS columns are blank when their values are zero or negative.
            if ( timingSet.getSessionType() > 0) {
                buf.append("|").append(TimingFormat.formatDouble((double) timingSet.getSessionType(), 0, 2));
            } else {
                buf.append("|  ");
            }
            if ( timingSet.getSessionId() > 0) {
                buf.append("|").append(TimingFormat.formatDouble((double) timingSet.getSessionId(), 0, 3));
            } else {
                buf.append("|   ");
            }
            buf.append("|");
            // A negative status code blanks the TLA and nationality columns.
            if (timingSet.getSlipEvents() < 0) {
                buf.append("   |   ");
            } else {
                // The row of the player index gets the configured TLA as stored. Other rows use
                // the player TLA in upper case when their lap index equals the player car id, or
                // else the class name for that index.
                if (currentIndex == playerIndex) {
                    try {
                        buf.append(AppSettings.getPlayerTla()).append("|");
                        buf.append(Nationality.fromCode(timingSet.getTimestamp()).getCountryCode());
                    } catch (Exception e) {
                        e.printStackTrace( System.out );
                    }
                } else {
                    try {
                        if (timingSet.getLapIndex() == FeedRouter.getPlayerCarId()) {
                            buf.append( " ").append(AppSettings.getPlayerTla().toUpperCase()).append(  "  |");
                        } else {
                            buf.append(RaceStore.getDriverClassName(timingSet.getLapIndex())).append("|");
                        }
                        buf.append(Nationality.fromCode(timingSet.getTimestamp()).getCountryCode());
                    } catch (Exception e) {
                        e.printStackTrace( System.out );
                    }
                }
            }
        }
        // Id column for the row, read by the static currentIndex rather than from the LapStats
        // argument.
        buf.append("|").append( TimingFormat.padDouble((double) RaceStore.getCarStatusIdAt(currentIndex), 0, 3));

        return buf.toString();
    }

    /**
     * Toggles options for full or half listing
     */
    public final void toggleMode() {
        AppSettings.setRaceTimingShowExtra(!AppSettings.isRaceTimingShowExtra());
        refresh();
    }
}
