/*
 * Draws one of six race charts into this pane from the session race history that Telemetry
 * exposes, and builds a sidebar whose radio buttons, grid checkbox and reset button drive what is
 * drawn. A radio button calls setViewType, which stores the chart type as the saved default and
 * calls redraw. redraw dispatches to exactly one draw method per chart type, then rebuilds the
 * legend. Most draw methods clear every child node and rebuild from scratch. The shared state is
 * scrollY and zoomY, set by the scroll handler and reset button; the static lap-time scale fields;
 * the static lastSnapshot that every UI-triggered redraw passes back in; and lastRenderKey, which
 * limits how often the diff-to-leader chart is rebuilt.
 */
package app.ui;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import app.metrics.GridEntry;
import app.metrics.RaceHistory;
import app.metrics.SampleGrid;
import app.race.TelemetryPacket;
import app.race2.ChartType;
import app.race2.RaceColors;
import codec.RunningAverage;
import game.EventType;
import game.TyreCompound;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.FeedType;
import telemetry.RaceStore;
import telemetry.TelemetryLapsManager;
import telemetry8.Telemetry;

/**
 * Pane containing the race view charts.
 *
 * Hosts the interactive chart rendering area, a sidebar with chart-type
 * selection and display options, and a legend showing driver colors.
 * Supports six chart types (Track Position, Race History, History vs Me,
 * Laptimes, Tyre History, Diff to Leader) with scroll/zoom interaction.
 */
public final class RaceChartPane extends Pane{

    /**
     * Used only to save preferences and window bounds after the user changes settings.
     */
    private MainApp host;
    /**
     * This sidebar stores buttons to switch the display mode for the race history/race diagrams.
     */
    VBox sidebar;
    private Pane plotPane;
    /**
     * Rebuilt from scratch by updateLegend, with one Text per race history entry; it is added at
     * the end of the sidebar.
     */
    private VBox legendBox; // Box to hold legend items
    /**
     * Chooses which draw method redraw calls. The constructor replaces this initial value with the
     * saved default graph.
     */
    ChartType viewType = ChartType.RACE_HISTORY;
    /**
     * Vertical multiplier applied to the y coordinates of the race history and laptime charts.
     * Each Ctrl+wheel step changes it by 0.1, and Reset position sets it back to 1.
     */
    private double zoomY = 1.0; // Default zoom level
    /**
     * Static, so all instances share it. It holds the packet from the last completed redraw, so
     * that scroll, zoom and button handlers can redraw with it.
     */
    private static TelemetryPacket lastSnapshot;
    /**
     * In drawTrackPosition this first holds the start timestamp and is then overwritten with the
     * elapsed milliseconds.
     */
    private Long renderTimeMs;
    private final RunningAverage renderTimer = new RunningAverage();
    /**
     * Kept as a field so drawRaceHistory can remove the previous baseline node before it adds a
     * new one.
     */
    private javafx.scene.shape.Line baseline;
    /**
     * Vertical offset added before the zoom multiply, so on screen one wheel step of 10 moves the
     * chart by 10 * zoomY pixels.
     */
    private double scrollY = 0; // Scroll offset

    /**
     * Laptime chart range in seconds. drawLaptimes lowers the minimum and sets the maximum to
     * twice the minimum. Because these fields are static, the range persists across redraws and
     * instances.
     */
    private static double minLapTime = 80;
    private static double maxLapTime = 160;
    /**
     * Pixels per second of lap time, set by updateScale; with a height of 400 and the default 80
     * to 160 range it is 400 / 80 = 5.
     */
    private static double lapScale   = 10;
    /**
     * Session time of the last diff-to-leader render. The value -1 forces the next call to draw,
     * because it never equals a real session time read earlier.
     */
    private long lastRenderKey = -1;

    /**
     * Builds the pane hidden, wires the scroll handler, and fills the sidebar with six mutually
     * exclusive chart buttons, the grid and reset controls, optional checkboxes and the legend
     * box.
     */
    public RaceChartPane(MainApp host, String id, String styleClass) {
        this.host  = host;
        setId(id);
        getStyleClass().add(styleClass);

        setVisible(false);

        plotPane = new Pane();
        plotPane.setPrefWidth(500);
        plotPane.setPrefHeight(400);

        // Only LAPTIMES, RACE_HISTORY and RACE_HISTORY_VS_ME react to the wheel; the other chart
        // types ignore it. With Ctrl held the wheel zooms, and without Ctrl it scrolls. A delta of
        // exactly zero changes nothing but still redraws.
        setOnScroll(event -> {
            double delta = event.getDeltaY();

            if (event.isControlDown()) {
                // Handle zooming
                if (viewType == ChartType.LAPTIMES) {
                    if (delta < 0) {
                        // A negative wheel delta raises zoomY, for example from 1.0 to 1.1, which
                        // stretches every y coordinate by 10 percent.
                        zoomY += 0.1; // Zoom in
                    } else if (delta > 0) {
                        zoomY -= 0.1; // Zoom out
                    }
                    redraw(lastSnapshot);
                } else if (viewType == ChartType.RACE_HISTORY || viewType == ChartType.RACE_HISTORY_VS_ME) {
                    if (delta < 0) {
                        zoomY += 0.1; // Zoom in
                    } else if (delta > 0) {
                        zoomY -= 0.1; // Zoom out
                    }
                    redraw(lastSnapshot);
                }
            } else {
                // Handle scrolling
                if (viewType == ChartType.LAPTIMES) {
                    if (delta < 0) {
                        // A negative delta adds 10 to scrollY, which moves the drawn lines down by
                        // 10 * zoomY pixels.
                        scrollY += 10; // Scroll down
                    } else if (delta > 0) {
                        scrollY -= 10; // Scroll up
                    }
                    redraw(lastSnapshot);
                } else if (viewType == ChartType.RACE_HISTORY || viewType == ChartType.RACE_HISTORY_VS_ME) {
                    if (delta < 0) {
                        scrollY += 10;
                    } else if (delta > 0) {
                        scrollY -= 10;
                    }
                    redraw(lastSnapshot);
                }
            }
        });

        getChildren().add(plotPane);

        // For the DR2 feed only this label is shown, because redraw returns immediately for that
        // feed.
        if (AppSettings.isFeedDr2()) {
            plotPane.getChildren().add(new Label("\n\n\n       NO DATA FOR " + FeedType.FEED_DR2.getShortName()));
        }

        sidebar = new VBox();
        sidebar.setId("racehistorysidebar");
        sidebar.getStyleClass().add("sidebar");

        Label lbl = new Label("Race history");
        sidebar.getChildren().add(lbl);

        // Sharing one toggle group keeps exactly one chart button selected at a time.
        ToggleGroup group = new ToggleGroup(); // Create a toggle group

        // track position button.
        RadioButton rbtnShowTrackPosition = new RadioButton("Track Position");
        rbtnShowTrackPosition.setTooltip(new Tooltip("Show track position history."));
        rbtnShowTrackPosition.setToggleGroup(group);
        // Each button switches the chart through setViewType, which saves the choice and redraws.
        rbtnShowTrackPosition.setOnAction(event -> setViewType(ChartType.TRACK_POSITION));

        // race history button.
        RadioButton rbtnShowRaceHistory = new RadioButton("Race History");
        rbtnShowRaceHistory.setTooltip(new Tooltip("Show laptime history normalized to the leader/winner times."));
        rbtnShowRaceHistory.setToggleGroup(group);
        rbtnShowRaceHistory.setOnAction(event -> setViewType(ChartType.RACE_HISTORY));

        // race history vs. player button.
        RadioButton rbtnShowRaceHistoryVsMe = new RadioButton("History vs. me");
        rbtnShowRaceHistoryVsMe.setTooltip(new Tooltip("Show laptime history normalized to player's lap times.\nProof of concept!"));
        rbtnShowRaceHistoryVsMe.setToggleGroup(group);
        rbtnShowRaceHistoryVsMe.setOnAction(event -> setViewType(ChartType.RACE_HISTORY_VS_ME));

        // tyre history button.
        RadioButton rbtnShowTyreHistory = new RadioButton("Tyre History");
        rbtnShowTyreHistory.setTooltip(new Tooltip("Show tyres used during the race."));
        rbtnShowTyreHistory.setToggleGroup(group);
        rbtnShowTyreHistory.setOnAction(event -> setViewType(ChartType.TYRE_HISTORY));

        // laptimes button.
        RadioButton rbtnLaptimes = new RadioButton("Laptimes");
        rbtnLaptimes.setTooltip(new Tooltip("Show laptimes for the race."));
        rbtnLaptimes.setToggleGroup(group);
        rbtnLaptimes.setOnAction(event -> setViewType(ChartType.LAPTIMES));

        RadioButton rbtnDiffToLeader = new RadioButton("Diff to leader");
        rbtnDiffToLeader.setTooltip(new Tooltip("Show how the time difference to the leader evolved during the race."));
        rbtnDiffToLeader.setToggleGroup(group);
        // Clearing the render key makes drawDiffToLeader draw even when the session time has not
        // advanced since its last render.
        rbtnDiffToLeader.setOnAction(event -> { lastRenderKey=-1; setViewType(ChartType.DIFF_TO_LEADER); });

        sidebar.getChildren().addAll(rbtnShowTrackPosition, rbtnShowRaceHistory, rbtnShowRaceHistoryVsMe, rbtnShowTyreHistory, rbtnLaptimes, rbtnDiffToLeader);

        // check boxes.
        CheckBox cbShowGrid = new CheckBox("Show grid");
        cbShowGrid.setSelected(AppSettings.isRaceHistoryShowGrid());

        // Stores the new grid setting, saves graph settings if enabled, and redraws so the grid
        // lines appear or disappear at once.
        cbShowGrid.setOnAction(event -> {
            AppSettings.setRaceHistoryShowGrid(cbShowGrid.isSelected());
            host.getPreferences().saveGraphSettingsIfEnabled();
            redraw(lastSnapshot);
        });

        Button btnResetPosition = new Button("Reset position");
        // Restores the default scroll and zoom, then redraws the current chart.
        btnResetPosition.setOnAction(event -> {
            scrollY=0;
            zoomY=1;
            redraw(lastSnapshot);
        });

        sidebar.getChildren().addAll(new Label(" "), cbShowGrid, btnResetPosition);


        // ToggleButton display mode
        switch (AppSettings.getRaceHistoryDefaultGraph()) {
            case LAPTIMES -> rbtnLaptimes.setSelected(true); // Laptimes.
            case TRACK_POSITION -> rbtnShowTrackPosition.setSelected(true); // Track Position.
            case TYRE_HISTORY -> rbtnShowTyreHistory.setSelected(true); // Tyre History.
            case RACE_HISTORY_VS_ME -> rbtnShowRaceHistoryVsMe.setSelected(true); // History vs. me.
            case DIFF_TO_LEADER -> rbtnDiffToLeader.setSelected(true); // Diff to leader.
            default -> rbtnShowRaceHistory.setSelected(true);
        }
        // Sets the chart type directly, without saving or redrawing as setViewType would.
        viewType = AppSettings.getRaceHistoryDefaultGraph();

        // These two checkboxes are added only when the sidebar setting is on.
        if (AppSettings.isShowSidebar()) {
            CheckBox cbShowRaceLegend = new CheckBox("Show legend");
            cbShowRaceLegend.setSelected(true);
            sidebar.getChildren().add(cbShowRaceLegend);
        }

        if (AppSettings.isShowSidebar()) {
            CheckBox cbFilterThisDriver = new CheckBox("Hightlight player");
            sidebar.getChildren().add(cbFilterThisDriver);
        }

        // legend for colors and driver name.
        legendBox = new VBox(5);
        // A blank label acts as a spacer before the legend.
        sidebar.getChildren().addAll(new Label(" "), legendBox);
    }

    /**
     * The order matters. The type is stored first so the saved default and the redraw both use the
     * new value; window bounds are saved last, and only when auto-save is on.
     */
    public final void setViewType(ChartType viewType) {
        this.viewType = viewType;
        AppSettings.setRaceHistoryDefaultGraph(this.viewType);
        host.getPreferences().saveSettingsIfEnabled();
        // draw data content.
        redraw(lastSnapshot);
        if (AppSettings.isAutoSaveSettings()) {
            host.saveWindowBounds();
        }
    }

    /**
     * Redraw the selected chart type and remember the snapshot for later redraws.
     */
    public final void redraw(TelemetryPacket snapshot) {
        // With the DR2 feed nothing is drawn and lastSnapshot is left unchanged.
        if (AppSettings.isFeedDr2()) return;

        // Each draw call has its own try block, so a failure leaves whatever nodes were already
        // added and prints the trace only in debug mode. The legend update below still runs.
        switch (viewType) {
            case LAPTIMES -> {
                try {
                    drawLaptimes();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                }
            }
            case TRACK_POSITION -> {
                try {
                    drawTrackPosition();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                }
            }
            case TYRE_HISTORY -> {
                try {
                    drawTyreHistory();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                }
            }
            case RACE_HISTORY_VS_ME -> {
                try {
                    drawRaceHistory(true);
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                }
            }
            case DIFF_TO_LEADER -> {
                try {
                    drawDiffToLeader();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                }
            }

            // ChartType.RACE_HISTORY :
            default -> {
                try {
                    drawRaceHistory(false);
                } catch (Exception e) {
                    if (Telemetry.isDebugMode()) {
                        e.printStackTrace(System.out);
                    }
                }
            }
        }
        // update the legend.
        try {
            // Some draw methods rebuild the legend themselves, so in those cases it is rebuilt
            // twice per redraw.
            updateLegend();
        } catch (Exception e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        try {
            // The draw methods read the session through Telemetry, not through this parameter. The
            // snapshot is only stored here for later redraws.
            lastSnapshot = snapshot;
        } catch (Exception es) {
            if (Telemetry.isDebugMode()) {
                es.printStackTrace(System.out);
            }
        }
    }

    /**
     * Draws one polyline of race positions per race history entry. The x value is the lap column
     * shifted by the entry's starting lap, and the y value is the row of the race position. A
     * circle marks each lap's position, and the elapsed render time is added to renderTimer.
     */
    private void drawTrackPosition() {
        renderTimeMs = System.currentTimeMillis();

        double colWidth = computeColumnWidth();
        double rowHeight = computeRowHeight();

        getChildren().clear();
        // The marker radius is one tenth of the row height, clamped to 1 to 5. For example,
        // rowHeight 30 gives 3, and rowHeight 80 gives 8, which is clamped to 5.
        double radius = rowHeight / 10;
        if (radius<1) radius =1;
        if (radius>5) radius = 5;

        // Offset 1 shifts the grid one column right, which lines it up with the circles drawn at
        // column lap + 1.
        drawGrid(colWidth, 1); // Draw the grid lines

        for (int t=0; t<Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount(); t++) {
            Color color;
            boolean isPlayer;
            int racePos = 0;
            // The driver id comes from the first packet of the entry. That packet also supplies
            // the starting lap below.
            int trackId = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getDriverId();
            int slotIndex = RaceStore.getCarSlotIndex(trackId);
            // The color depends on whether this driver is the one at the FeedRouter position and
            // on the car slot index.
            color = RaceColors.getTelemetryColor(isPlayer = (trackId == RaceStore.getDriverIdAt(FeedRouter.getPosition())), trackId, slotIndex);

            int lap = 0;
            int[] positions = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).getPositions();
            // The starting lap shifts an entry's points right, so an entry recorded from a later
            // lap still lands in the correct lap columns.
            int startPosition = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getPreviousLap();
            // A position of 0 draws neither a line nor a circle for that lap. The lap counter
            // still advances.
            for (int i : positions) {
                int lastPos = racePos;
                racePos = i;
                try {
                    // always draw the driver name for lap=0;
                    Text nameLabel = new Text(RaceStore.getDriverClassName(trackId).toUpperCase());
                    // The name is placed once per entry, left of the first lap column, at its
                    // starting row. For example, racePos 3 with rowHeight 30 gives y = 48 + 60 + 6
                    // = 114.
                    if (lap == 0) {
                        nameLabel.setFill(RaceColors.getContrastColor());
                        nameLabel.setTranslateX(colWidth +10 -5-radius*2.25);
                        nameLabel.setTranslateY(48 + (racePos-1)*rowHeight + 6);
                        getChildren().add(nameLabel);
                    }

                    if (lap>0 && racePos>0) {
                        // The segment joins the previous lap's point to this one. With colWidth
                        // 20, lap 2 and start 0, x runs from 50 + 40 = 90 to 50 + 60 = 110.
                        Line line0 = MainApp.createStyledLine(
                                50  + (lap + startPosition) * colWidth,
                                50 + (lastPos - 1) * rowHeight,
                                50 + (lap + 1 + startPosition) * colWidth,
                                50 + (racePos - 1) * rowHeight, color, 1,  radius+ 0.5);
                        // The player's line gets the dashed highlight; other lines keep the driver
                        // color.
                        if (isPlayer) {
                            applyHighlight(line0);
                            line0.toFront();
                        } else {
                            line0.toBack();
                        }
                        getChildren().add(line0);
                    }

                    if (racePos>0) {
                        // position circle
                        Circle circle = new Circle(50 + (lap + 1 + startPosition) * colWidth,
                                50 + (racePos - 1) * rowHeight, radius*1.75, color);
                        if (isPlayer)
                            circle.setRadius(Math.min(rowHeight / 10, colWidth / 10) * 2.25);
                        else
                            circle.setRadius(Math.min(rowHeight / 10, colWidth / 10) * 1.75);
                        getChildren().add(circle);

                        // Every color except DARKGRAY gets a contrast outline, tested by reference
                        // equality.
                        if (color != Color.DARKGRAY) circle.setStroke(RaceColors.getContrastColor());
                        if (isPlayer) {
                            circle.toFront();
                        } else {
                            circle.toBack();
                        }
                    }
                } catch (Exception ex) {
                    // A failure on one lap skips only that lap's nodes, and the loop carries on
                    // with the next position.
                    if (Telemetry.isDebugMode()) {
                        ex.printStackTrace(System.out);
                    }
                }
                lap++;
            }
        }

        // The elapsed time replaces the start timestamp and is added as one sample to the running
        // average.
        renderTimeMs = System.currentTimeMillis() - renderTimeMs;
        renderTimer.addSample(renderTimeMs);
    }

    /**
     * Plots, for each entry, the running sum of (lap duration minus a reference lap time), so a
     * line rising or falling shows losing or gaining against that pace. playerDiff chooses the
     * player's average lap as the reference; otherwise the reference is a best or fastest lap
     * time. Screen y is (scrollY + 120 + sum * 5) * zoomY.
     */
    private synchronized void drawRaceHistory(boolean playerDiff) {
        getChildren().clear();

        Color color;

        double colWidth = computeColumnWidth();
        double diagramHeight = getHeight();

        // Every path that fails to find a reference time falls back to the current track length.
        double conversionFactor = 0;
        try {
            if (playerDiff) {
                try {
                    // The average is used only when the entry found for FeedRouter.getPlayerCarId()
                    // holds more than one lap.
                    if (Telemetry.getDataSource().getSession().getRaceHistory().findEntry(FeedRouter.getPlayerCarId()).getPackets().size()>1) {
                        conversionFactor = Telemetry.getDataSource().getSession().getRaceHistory().averageLapTime(RaceStore.getDriverIdAt(FeedRouter.getPosition()));
                    } else {
                        conversionFactor = Telemetry.getCurrentTrack().getLength();
                    }
                } catch (NullPointerException e) {
                    conversionFactor = Telemetry.getCurrentTrack().getLength();
                }
            } else {
                // A track name containing this substring uses the leader's best time. Otherwise
                // the race's fastest lap is used when a running car is found, and the track length
                // is used when none is.
                if (Telemetry.getCurrentTrack().getName().contains("ffline")) {
                    conversionFactor = Telemetry.getDataSource().getSession().getRaceHistory().getEntryBestTime(TelemetryLapsManager.getLeaderId());
                } else {
                    TelemetryLapsManager.getRaceTable();
                    if (RaceStore.findFirstRunningCar() >= 0) {
                        RaceHistory raceHistory = Telemetry.getDataSource().getSession().getRaceHistory();
                        TelemetryLapsManager.getRaceTable();
                        int leaderTrackId = RaceStore.getDriverIdAt(
                                RaceStore.findFirstRunningCar());
                        conversionFactor = raceHistory.getFastestLapTime();
                    } else {
                        conversionFactor = Telemetry.getCurrentTrack().getLength();
                    }
                }
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            conversionFactor = Telemetry.getCurrentTrack().getLength();
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }

        // Offset 0 puts the first grid line at x = 50, where the first segment of each entry
        // starts.
        drawGrid(colWidth, 0); // Draw the grid lines

        double[] lap_deltas;
        int t = 0; // Hold the track ID
        boolean isPlayer;
        int maxColumns = 0; // Track maximum columns

        // Draw lines for each track
        try {
            for (t = 0; t < Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount(); t++) {
                // Shifting left by one doubles the car slot count, so a rate of 20 stops at entry 41.
                // The baseline and the legend update further down in this method still run.
                if (t > (FeedSettings.getMaxCarSlots() << 1) ) break;

                int trackId = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getDriverId();
                // Here the loop index t is passed as the slot index. drawTrackPosition and the
                // legend pass RaceStore's car slot index instead.
                color = RaceColors.getTelemetryColor(isPlayer = (trackId == RaceStore.getDriverIdAt(FeedRouter.getPosition())), trackId, t);

                lap_deltas = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).getDurations();

                double x = 0;
                double y = 0;
                double oldY = 0;
                int lap = 0;
                int startPosition = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getPreviousLap();
                for (double i : lap_deltas) {
                    // The first duration is skipped, but x and lap still advance, so the first
                    // segment spans columns 0 to 1.
                    if (lap <= 0) {
                        x++;
                        lap++;
                        continue;
                    }

                    oldY = y;
                    // y is updated before the check below, so a zero or negative duration still
                    // shifts all later points. For example, with reference 90 and laps of 92 then
                    // 91, y goes 2 then 3, giving screen y 130 then 135 at scroll 0 and zoom 1.
                    y += (i - conversionFactor);

                    // Draw racing lines between lap points
                    if (i > 0) {
                        // Calculate x-coordinates for the line
                        double startX = 50 + (x - 1 + startPosition) * colWidth;
                        double endX = 50 + (x + startPosition) * colWidth;

                        // Create a line between previous and current lap
                        Line line = new Line(
                                startX,
                                (scrollY + 120 + oldY * 5) * zoomY,
                                endX,
                                (scrollY + 120 + y * 5) * zoomY);
                        if (trackId == RaceStore.getDriverIdAt(FeedRouter.getPosition())) {
                            applyHighlight(line);
                            line.toFront();
                        } else {
                            line.setStroke(color);
                            line.toBack();
                        }
                        getChildren().add(line); // Add the line to the pane
                    }
                    x++;
                    lap++;
                } // for lap_deltas
                // Store the maximum column count
                if (lap > maxColumns) {
                    maxColumns = lap;
                }
            }
            // draw the base line.
            getChildren().remove(baseline);
            // The baseline is drawn at y = (120 + scrollY) * zoomY, where the running difference
            // is zero, meaning an entry exactly on the reference pace. It spans maxColumns - 1
            // columns.
            baseline = new Line(50,
                    (120 + scrollY) * zoomY,
                    50 + colWidth * (maxColumns - 1),
                    (120 + scrollY) * zoomY);
            baseline.setStrokeWidth(0.5);
            baseline.setOpacity(0.5);
            baseline.setStroke(RaceColors.getContrastColor());
            getChildren().add(baseline);
            baseline.toBack();
        } catch (NullPointerException npe) {
            if (Telemetry.isDebugMode()) {
                npe.printStackTrace(System.out);
            }
        }

        // Update the legend with the drawn tracks
        try {
            updateLegend();
        } catch (NullPointerException npex) {
            if (Telemetry.isDebugMode()) {
                npex.printStackTrace(System.out);
            }
        }
    }

    /**
     * Draws nothing unless the grid setting is on. It draws one vertical line per lap plus one,
     * using total laps capped at 500, or a single lap when there is no current packet. Line i sits
     * at x = 50 + colWidth * (i + offset) and runs from 40 pixels below the top to 40 pixels above
     * the bottom.
     */
    private void drawGrid(double colWidth, int offset) {
        // Draw vertical grid lines
        if (AppSettings.isRaceHistoryShowGrid()) {
            int cols = 1;
            try {
                if (Telemetry.getDataSource().getSession().getCurrentPacket() == null)
                    cols = 1;
                else {
                    cols = Telemetry.getDataSource().getSession().getCurrentPacket().getTotalLaps();
                    if (cols > 500) cols = 500;
                }
            } catch (NullPointerException ex) {
                cols = 1;
                // Unlike most handlers in this class, this one logs the exception through
                // Telemetry even outside debug mode.
                Telemetry.logException(ex);
            }
            for (int i = 0; i <= cols; i++) {
                Line gridLine = new Line(50 + colWidth * (i + offset), 40, 50 + colWidth * (i + offset), getHeight() - 40);
                gridLine.setStrokeWidth(0.2);
                // The color depends on i, not on i + offset, so with offset 1 the green line sits
                // at column 1.
                Color c = pickGridColor(i);
                gridLine.setStroke(c);
                getChildren().add(gridLine);
            }
        }
    }

    /**
     * Apply the player-specific highlight (configurable color, thicker dashed line) to a chart line.
     *
     * @param line the line node to decorate
     */
    private static void applyHighlight(Line line) {
        // The dash values are 5 on and 5 off. The stroke color set below replaces any driver color
        // set earlier.
        line.getStrokeDashArray().addAll(5d, 5d);
        line.getStrokeDashArray().addAll(5d, 5d);
        line.setStroke(AppSettings.getPlayerColor());
        line.setStrokeWidth(3);
    }

    private double computeColumnWidth() {
        try {
            // Width minus 10 pixels of padding, divided by total laps plus two columns. For
            // example, a width of 510 with 48 laps gives 500 / 50 = 10. With no packet the method
            // returns 40.
            return (getWidth() - 10/*PADDING*/) / (1/*OFFSET*/ + Telemetry.getDataSource().getSession().getCurrentPacket().getTotalLaps() + 1);
        } catch (NullPointerException e) {
            return 40;
        }
    }

    /**
     * Height minus 80 pixels, divided by a row count that depends on the track and feed. An
     * offline track uses the feed car slots. ACC or PC2/AMS2 use entries + 2 for fixed-lap events
     * and laps + 4 otherwise. Any other feed uses laps + 1; for example, a height of 480 with 19
     * laps gives 400 / 20 = 20.
     */
    private double computeRowHeight() {
        try {
            if (Telemetry.getCurrentTrack().getName().equalsIgnoreCase("offline")) {
                return (getHeight() - 80) / FeedSettings.getFeedCarSlots();
            } else if (AppSettings.isFeedAcc() || AppSettings.isFeedPc2OrAms2()) {
                if (EventType.isFixedLapEvent(Telemetry.getCurrentSeries())) {
                    return (getHeight() - 80) / (Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount() + 2);
                } else {
                    return (getHeight() - 80) / (FeedRouter.getLapCount() + 4);
                }
            } else {
                return (getHeight() - 80)/ (FeedRouter.getLapCount() + 1);
            }
        } catch (NullPointerException e) {
            return 40;
        }
    }

    /**
     * Draws one row per entry and one rectangle per lap, filled with the color of that lap's tyre
     * compound. The driver label is placed beside the first column.
     */
    private void drawTyreHistory() {
        getChildren().clear();
        double colWidth = computeColumnWidth();
        double rowHeight = computeRowHeight();

        int trackId = 0;
        int t = 0;
        int[] compounds;

        // At most getFeedCarSlots entries are drawn, and drawing stops at the first slot without
        // an entry.
        for (t = 0; t < FeedSettings.getFeedCarSlots(); t++) {
            try {
                // A NullPointerException ends the whole chart at the first missing entry. Other
                // exceptions propagate to redraw's catch.
                trackId = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getDriverId();
            } catch (NullPointerException ext) {
                // no entry available for this slot.
                break; // exit race diagram drawing.
            }

            // Each slot value is a compound id, which TyreCompound.fromId converts to a color.
            compounds = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).getSlots();

            int lap = 0;
            int startPosition = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getPreviousLap();
            for (int i : compounds) {
                if (lap == 0) {
                    // draw the driver name into the first column.
                    Text descLabel = new Text(RaceStore.getDriverClassName(trackId).toUpperCase());
                    // When the car id equals FeedRouter.getPlayerCarId(), the label shows the player
                    // TLA instead.
                    if (trackId == FeedRouter.getPlayerCarId())
                        descLabel.setText(AppSettings.getPlayerTla());
                    descLabel.setFill(RaceColors.getContrastColor());
                    // The label is centred in the row: with rowHeight 40 and t = 2, y = 50 + 20 -
                    // 16 + 80 = 134.
                    descLabel.setTranslateY(50 + rowHeight / 2 - 16 + t * rowHeight);
                    descLabel.setTranslateX(colWidth + 15);
                    getChildren().add(descLabel);
                }

                TyreCompound color;
                if (lap > 0) {
                    // Each rectangle is one column wide and rowHeight - 5 tall, which leaves a 5
                    // pixel gap between drivers.
                    Rectangle rect = new Rectangle(50 + (lap + startPosition) * colWidth, 30 + t * rowHeight,
                            colWidth, rowHeight - 5);
                    color = TyreCompound.fromId(compounds[lap]);
                    rect.setFill(color.getColor());
                    getChildren().add(rect);
                }

                lap++;
            }
        }
    }

    private void updateScale() {
        double rowHeight = computeRowHeight();

        // Pixels per second across the current lap-time range. A result below 1 is replaced by 10;
        // for example, a height of 400 over a range of 500 gives 0.8, which becomes 10.
        lapScale = (double)getHeight()/(maxLapTime-minLapTime);
        if (lapScale<1) lapScale = 10;
    }

    /**
     * Draws each entry's lap times as a line at y = (scrollY + (time - minLapTime) * lapScale) *
     * zoomY, so faster laps sit higher. lapScale is computed before the loop, so a new minimum
     * found in this pass moves the lines at once but changes the scale only on the next redraw.
     */
    private void drawLaptimes() {
        getChildren().clear();

        updateScale();
        double colWidth = computeColumnWidth();
        drawGrid(colWidth, 1); // Draw the grid lines
        updateLegend();

        double laptime = 0;
        int trackId;
        int t = 0;
        double[] laps;
        int startPosition = 0;

        Color color;
        boolean isPlayer;
        for (t = 0; t < Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount(); t++) {
            trackId = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getDriverId();
            color = RaceColors.getTelemetryColor(isPlayer = (trackId == RaceStore.getDriverIdAt(FeedRouter.getPosition())), trackId, t);

            try {
                laps = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).getTimes();
                startPosition = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getPreviousLap();
                int lap = 0;
                laptime = 0;
                for (double i : laps) {
                    double lastLaptime = laptime;
                    laptime = i;

                    // Only laps longer than 40 seconds can lower the minimum. For example, a 75
                    // second lap sets the range to 75 to 150, while a 30 second lap is ignored.
                    if (laptime<minLapTime && laptime>40/*ignore pitstops etc*/) {
                        minLapTime = laptime;
                        maxLapTime = 2 * minLapTime;
                    }
                    // Lines start at lap 2, so the first two times are never joined. The first
                    // segment runs from column 1 + start to column 2 + start.
                    if (lap!=0 && lap>1) {
                        // Create a line between previous and current lap
                        Line line = new Line(
                                50         + (lap - 1 + startPosition) * colWidth,
                                (scrollY   + (lastLaptime-minLapTime)*lapScale) * zoomY,
                                50         + (lap + startPosition) * colWidth,
                                (scrollY   + (laptime-minLapTime) * lapScale) * zoomY); // Adjust the multiplier for vertical scaling
                        if (isPlayer) {
                            applyHighlight(line);
                            line.toFront();
                        } else {
                            line.setStroke(color);
                            line.toBack();
                        }
                        getChildren().add(line); // Add the line to the pane
                    }
                    lap++;
                }
            } catch (NullPointerException ex) {
                // entries without lap data are skipped.
            }
        }
    }

    /**
     * Draw the difference to leader chart on the FX application thread.
     * Only redraws when the session time has changed since the last render.
     */
    private void drawDiffToLeader() {
        // The session time is the render key. The key is stored right after scheduling, before the
        // runnable runs, so later calls with the same time schedule nothing.
        long time = FeedRouter.getSessionTime();
        if (time!=lastRenderKey) {
            Platform.runLater(()-> {
                getChildren().clear(); // reset graph for redraw.
                GridEntry ge;

                double factor = 1;
                try {
                    // Pixels per sample column: the usable width divided by the number of samples
                    // per lap times the number of laps. For example, a width of 660, a 5000 track
                    // length, a bin width of 100 and 10 laps give 600 / 500 = 1.2.
                    factor = ((double) this.getWidth() - 60)
                            / (Telemetry.getDataSource().getSession().getCurrentPacket().getTrackLength() / SampleGrid.getBinWidth()
                            * Telemetry.getDataSource().getSession().getCurrentPacket().getTotalLaps());
                } catch (NullPointerException e) {
                    // keep the default factor
                }
                double grid_left   = 20;
                // This per-lap pixel width is passed to drawGrid as its column spacing.
                double diaHeight = factor * (Telemetry.getCurrentTrack().getLength() / SampleGrid.getBinSize());
                drawGrid(diaHeight, 0); // Draw the grid lines

                // Each car slot row is plotted against row 0 as the reference. A non-null entry
                // becomes a 1 pixel dot at x = 20 + j * factor and y = 40 + (value - row 0 value)
                // * 10; for example, 12.5 against 10.0 gives y = 65.
                for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
                    int trackId;
                    try {
                        for (int j = 1; j < SampleGrid.columnCount; j++) {
                            // get actual entry.
                            Telemetry.getDataSource().getSession().getTelemetryLaps();
                            ge = SampleGrid.getEntries()[i][j];
                            if (j == 0 && ge == null) return;

                            if (ge != null) {
                                trackId = ge.getTrackId();
                                Color color = RaceColors.getTelemetryColor(trackId == RaceStore.getDriverIdAt(FeedRouter.getPosition()), trackId, i);
                                double time_delta = ge.getValue();
                                Telemetry.getDataSource().getSession().getTelemetryLaps();
                                double leaderDelta = time_delta - SampleGrid.getEntries()[0][j].getValue();
                                Circle circle = new Circle(grid_left + (j * factor), 40 + leaderDelta * 10, 1, color);
                                getChildren().add(circle);
                            }
                        }
                    } catch (Exception e) {
                        // An exception abandons the rest of that slot's columns, and drawing
                        // continues with the next slot.
                        if (Telemetry.isDebugMode()) {
                            e.printStackTrace(System.out);
                        }
                    }
                }
                updateLegend();
            });
            lastRenderKey = time;
        }
    }

    /**
     * Rebuild the legend box to show car slot labels colored by their chart color.
     */
    private void updateLegend() {
        legendBox.getChildren().clear(); // Clear previous legend items

        boolean isPlayer;
        int carSlotIdx;

        for (int t = 0; t < Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount(); t++) {
            try {
                carSlotIdx = Telemetry.getDataSource().getSession().getRaceHistory().getEntry(t).get(0).getDriverId();
                // This uses RaceStore's car slot index, as drawTrackPosition does, so legend
                // colors match that chart.
                Color color = RaceColors.getTelemetryColor(isPlayer = (carSlotIdx == RaceStore.getDriverIdAt(FeedRouter.getPosition())),carSlotIdx, RaceStore.getCarSlotIndex(carSlotIdx));

                Text legendItem = new Text(RaceStore.getDriverClassName(carSlotIdx).toUpperCase() + (AppSettings.isFeedPc2OrAms2()?" ":" #"+RaceStore.getCarStatusIdTimed(carSlotIdx)));
                legendItem.setFill(color);
                legendItem.setStroke(color);
                legendBox.getChildren().add(legendItem); // Add the text to the legend box
            } catch (Exception e) {
                if (Telemetry.isDebugMode()) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    /**
     * Pick grid-line color: green for lap 0, coral every 5 laps, light grey otherwise.
     *
     * @param i the zero-based lap/column index
     * @return the grid color
     */
    private static Color pickGridColor(int i) {
        return i == 0 ? Color.GREEN : i%5==0 ? Color.CORAL : Color.LIGHTGREY;
    }


}
