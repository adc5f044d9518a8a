/*
 * Shows per-opponent telemetry as text tables in a JavaFX Pane, with a sidebar of check boxes and
 * radio buttons that choose the visible column groups and the row sort order. The constructor
 * places a header Text and two TextFlows and builds the controls. Every control writes one
 * AppSettings value, saves preferences and calls refresh. refresh rebuilds the header from the
 * enabled groups and stores a row order in the static rowOrder. It then fills rowsFlow with
 * formation-lap lines, ACC rows or buildRow output, and in debug or league-admin donor mode fills
 * statusFlow with a per-car status table, with applyRowStyle colouring each row. Pane does not
 * position its children, so all three text nodes start at the same origin and leading newlines
 * push later text below earlier text.
 */
package app.ui;

import java.util.ConcurrentModificationException;

import javafx.event.ActionEvent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.SafetyCarState;
import telemetry.TelemetryLapsManager;
import telemetry3.ErsMode;
import telemetry3.Wheel;
import telemetry5.DriverStatsTracker;
import telemetry8.Telemetry;
import game.EventType;
import game.FuelMixture;
import game.TyreCompound;
import app.timing.SessionPhase;
import app.race2.TelemetryField;
import app.metrics.LapData;
import app.metrics.SectorStats;
import app.metrics.Segment;
import codec.TimingFormat;

/**
 * Driver stats pane (F1) / ACC opponent table.
 */
public final class CheatStatsPane extends Pane
{
    /**
     * Owner app, used for saving preferences and for the shared numberFormat that refresh and
     * buildRow reconfigure.
     */
    private MainApp host;
    /**
     * Built once in the constructor; it is not added to this pane's own children.
     */
    VBox sidebar;

    /**
     * Holds one Text per car row; refresh clears and refills it.
     */
    private TextFlow rowsFlow = new TextFlow();
    /**
     * Holds the details placeholder at first and later the CAR STATUS table; it is cleared only
     * when refresh reaches the status section.
     */
    private TextFlow statusFlow = new TextFlow();
    /**
     * Font size in px shared by all three text nodes and also used as the pane's vertical offset;
     * the scroll handler keeps it at 2 or more.
     */
    private int fontSize;
    private Text headerText;
    /**
     * Row order from the last refresh: entry i is the car id drawn in row i. Static, so every
     * instance of this pane shares and overwrites it, and the status table reuses the order chosen
     * for the main rows.
     */
    private static int[] rowOrder;
    /**
     * Single scratch buffer for header, row and status text. buildRow clears it on entry, so
     * nothing that must survive a buildRow call may be left in it.
     */
    private final StringBuilder buffer = new StringBuilder();

    /**
     * Builds the header, row and details texts, applies the stored font size, installs the
     * scroll-to-resize handler and fills the sidebar with column toggles and sort choices. Which
     * texts and controls appear depends on the feed that AppSettings reports at construction time.
     */
    public CheatStatsPane(MainApp host, String id, String styleClass)
    {
        this.host = host;

        this.setId(id);
        this.getStyleClass().add(styleClass);

        // Restored from settings so that scroll adjustments persist between runs.
        fontSize = AppSettings.getFxOpponentStatsFontSize();
        headerText = new Text("\"CHEAT CHECK STATS\"");
        // On ACC the header shows an opponent-data title instead of the cheat-check title.
        if (AppSettings.isFeedAcc()) {
            headerText.setText(" OPPONENT DATA");
        }
        headerText.getStyleClass().add("text-normal");
        headerText.setStyle("-fx-font-size: " + fontSize + "px;");
        this.getChildren().add(headerText);

        Text panelText = new Text("\n Here you will see opponent stats");
        panelText.getStyleClass().add("text-normal");
        rowsFlow.getChildren().add(panelText);

        rowsFlow.getStyleClass().add("text-normal");
        rowsFlow.setStyle("-fx-font-size: " + fontSize + "px;");
        this.getChildren().add(rowsFlow);

        Text details = new Text("\n\n And some details");
        // On ACC the details placeholder is hidden and only the row area shows.
        if (AppSettings.isFeedAcc()) {
            details.setVisible(false);
        }
        details.getStyleClass().add("text-normal");
        statusFlow.getChildren().add(details);

        statusFlow.getStyleClass().add("text-normal");
        statusFlow.setStyle("-fx-font-size: " + fontSize + "px;");
        this.getChildren().add(statusFlow);

        // For DR2 and PC2/AMS2 feeds both placeholders are replaced by a no-data notice that names
        // the feed; the extra newlines in the details text keep it below the notice.
        if (AppSettings.isFeedDr2() || AppSettings.isFeedPc2OrAms2()) {
            panelText.setText("\n\n\n       NO DATA FOR " + AppSettings.getFeed().getFullName());
            details.setText("\n\n\n\n \n\n\n\n                    ...");
        }

        // Applies the size to all three nodes through the same helper the scroll handler uses.
        this.setFontSize(fontSize);

        // Moves the pane down by the font size, so a 14px font shifts it 14px; the scroll handler
        // repeats this whenever the size changes.
        this.setTranslateY(fontSize);
        // Each scroll event changes the size by one step whatever the delta's magnitude: a
        // positive delta grows it, a negative one shrinks it, and zero leaves it unchanged.
        this.setOnScroll(scrollEvent -> {
            double delta = scrollEvent.getDeltaY();
            if (delta > 0)
                fontSize++;
            else if (delta < 0)
                fontSize--;

            // Only a lower bound exists, so repeated upward scrolling keeps enlarging the text.
            if (fontSize < 2) fontSize = 2;

            // The new size is stored and saved on every scroll step, not only when scrolling
            // stops.
            AppSettings.setFxOpponentStatsFontSize(fontSize);
            host.getPreferences().saveSettingsIfEnabled();

            this.setFontSize(fontSize);
            this.setTranslateY(fontSize);
        });

        // Sidebar controls only change AppSettings and call refresh; none of them edits the table
        // text directly.
        sidebar = new VBox();
        sidebar.setId("cheatstatssidebar");
        sidebar.getStyleClass().add("sidebar");

        // On DR2 the sidebar stays empty, which matches the no-data notice set above.
        if (!AppSettings.isFeedDr2())
        {
            Label sb = new Label("Opponent stats ");
            sidebar.getChildren().add(sb);

            // Column toggles and the extra sort keys exist only for extended data feeds. For
            // non-ACC feeds, refresh draws rows through buildRow only when the feed is extended.
            if (AppSettings.isExtendedDataFeed()) {

                CheckBox showFuel = new CheckBox("Show fuel");
                showFuel.setSelected(AppSettings.isOpStaShowFuel());
                // Each toggle flips the stored flag instead of reading the box state, so box and
                // setting stay aligned only while nothing else changes the flag. The fuel, g-force
                // and tyre toggles save through saveGraphSettingsIfEnabled, while the ERS toggle
                // uses saveSettingsIfEnabled.
                showFuel.setOnAction(e -> {
                    AppSettings.setOpStaShowFuel(!AppSettings.isOpStaShowFuel());
                    host.getPreferences().saveGraphSettingsIfEnabled();
                    refresh();
                });

                CheckBox showErs = new CheckBox("Show ERS");
                showErs.setSelected(AppSettings.isOpStaShowErs());
                showErs.setOnAction(e -> {
                    AppSettings.setOpStaShowErs(!AppSettings.isOpStaShowErs());
                    host.getPreferences().saveSettingsIfEnabled();
                    refresh();
                });

                CheckBox showG = new CheckBox("Show gforces ");
                showG.setSelected(AppSettings.isOpStaShowG());
                showG.setOnAction(e -> {
                    AppSettings.setOpStaShowG(!AppSettings.isOpStaShowG());
                    host.getPreferences().saveGraphSettingsIfEnabled();
                    refresh();
                });

                CheckBox showTyre = new CheckBox("Show tyres ");
                showTyre.setSelected(AppSettings.isOpStaShowTyres());
                showTyre.setOnAction(e -> {
                    AppSettings.setOpStaShowTyres(!AppSettings.isOpStaShowTyres());
                    host.getPreferences().saveGraphSettingsIfEnabled();
                    refresh();
                });


                sidebar.getChildren().addAll(
                        showFuel,
                        showErs,
                        showG,
                        showTyre
                );
            }

            // Each radio button stores one TelemetryField as the sort order, saves, and refreshes;
            // the switch in refresh maps that field to an ordering source.
            Label sortOrder = new Label("\nSort by");
            sidebar.getChildren().add(sortOrder);
            // The shared group keeps only one option selected. The preselected button is the one
            // whose field equals the stored order; if the stored field has no button on this feed,
            // nothing is preselected.
            ToggleGroup sortGroup = new ToggleGroup();
            {
                // The braces scope each button's local so the same name can be reused for every
                // option.
                RadioButton order = new RadioButton("Game order");
                if (AppSettings.getOpStaSortOrder() == TelemetryField.GAME_DATA) {
                    order.setSelected(true);
                }
                order.setOnAction(e -> {
                    AppSettings.setOpStaSortOrder(TelemetryField.GAME_DATA);
                    host.getPreferences().saveSettingsIfEnabled();
                    refresh();
                });
                order.setToggleGroup(sortGroup);
                sidebar.getChildren().add(order);
            }
            {
                RadioButton order = new RadioButton("Track position");
                if (AppSettings.getOpStaSortOrder() == TelemetryField.TRACK_POSITION) {
                    order.setSelected(true);
                }
                order.setOnAction(e -> {
                    AppSettings.setOpStaSortOrder(TelemetryField.TRACK_POSITION);
                    host.getPreferences().saveSettingsIfEnabled();
                    refresh();
                });
                order.setToggleGroup(sortGroup);
                sidebar.getChildren().add(order);
            }
            {
                RadioButton order = new RadioButton("Max speed");
                if (AppSettings.getOpStaSortOrder() == TelemetryField.MAX_SPEED) {
                    order.setSelected(true);
                }
                order.setOnAction(e -> {
                    AppSettings.setOpStaSortOrder(TelemetryField.MAX_SPEED);
                    host.getPreferences().saveSettingsIfEnabled();
                    refresh();
                });
                order.setToggleGroup(sortGroup);
                sidebar.getChildren().add(order);
            }
            // Extended feeds get further sort keys, grouped under plain labels that are not part
            // of the toggle group.
            if (AppSettings.isExtendedDataFeed()) {
                sidebar.getChildren().add(new Label("Fuel use"));
                {
                    RadioButton order = new RadioButton("Fuel mode");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.FUEL_MODE) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.FUEL_MODE);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("Lean use");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.LEAN_MIX) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.LEAN_MIX);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("Standard use");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.STANDARD_MIX) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.STANDARD_MIX);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("Rich use");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.RICH_MIX) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.RICH_MIX);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                sidebar.getChildren().add(new Label("ERS use"));
                {
                    RadioButton order = new RadioButton("ERS mode");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.ERS_MODE) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.ERS_MODE);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("ERS Overuse");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.ERS_OVERUSE) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.ERS_OVERUSE);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("ERS spent");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.ERS_SPENT) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.ERS_SPENT);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("ERS harvested");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.ERS_HARVESTED) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.ERS_HARVESTED);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }

                sidebar.getChildren().add(new Label("Traction/Forces"));
                {
                    RadioButton order = new RadioButton("glat min");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.GLAT_MIN) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.GLAT_MIN);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("glat max");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.GLAT_MAX) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.GLAT_MAX);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("gLon min");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.GLON_MIN) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.GLON_MIN);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("gLon max");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.GLON_MAX) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.GLON_MAX);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }

                sidebar.getChildren().add(new Label("Tyre deg"));
                {
                    RadioButton order = new RadioButton("Front Left");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.FRONT_LEFT) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.FRONT_LEFT);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("Front Right");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.FRONT_RIGHT) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.FRONT_RIGHT);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("Rear Left");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.REAR_LEFT) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.REAR_LEFT);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
                {
                    RadioButton order = new RadioButton("Rear Right");
                    if (AppSettings.getOpStaSortOrder() == TelemetryField.REAR_RIGHT) {
                        order.setSelected(true);
                    }
                    order.setOnAction(e -> {
                        AppSettings.setOpStaSortOrder(TelemetryField.REAR_RIGHT);
                        host.getPreferences().saveSettingsIfEnabled();
                        refresh();
                    });
                    order.setToggleGroup(sortGroup);
                    sidebar.getChildren().add(order);
                }
            }
        }

    }

    /**
     * Sets the same inline font-size style on header, rows and status; an inline JavaFX style wins
     * over a size set by the style classes.
     */
    private void setFontSize(int fontSize)
    {
        headerText.setStyle("-fx-font-size: "+fontSize+"px;");
        rowsFlow.setStyle("-fx-font-size: "+fontSize+"px;");
        statusFlow.setStyle("-fx-font-size: "+fontSize+"px;");
    }

    /**
     * Rebuilds all visible text from current telemetry. It builds the header row, chooses the row
     * order, writes either formation-lap lines or per-car rows, and then adds the optional CAR
     * STATUS table. Every row is a new Text, so style classes added by applyRowStyle never pile up
     * across refreshes.
     */
    public final void refresh()
    {
        // Feeds that are neither extended nor ACC keep whatever the constructor put in place.
        if (!AppSettings.isExtendedDataFeed() && !AppSettings.isFeedAcc()) {
            return;
        }

        buffer.setLength(0);
        // numberFormat belongs to the host. With java.text.NumberFormat, setting the maximum to 0
        // also lowers a minimum of 1 left by an earlier buildRow.
        host.numberFormat.setMaximumFractionDigits(0);

        // header row - ACC uses its own column layout
        if (AppSettings.isFeedAcc())
        {
            // ACC uses its own fixed header; the dash row written below must keep the same column
            // widths.
            buffer.append("  Id | Name         |TLA|GEAR|SPEED|MAX-S");
        }
        else
        {
            // The non-ACC header starts with id, name and top speed, then appends one block per
            // enabled toggle. The blocks follow the order in which buildRow writes its columns, so
            // header and rows line up only while both keep that order.
            buffer.append("  Id | Name         |max v|");
            if (AppSettings.isOpStaShowFuel()) {
                buffer.append(" Fmix | Lean Stnd Rich |");
            }
            if (AppSettings.isOpStaShowErs()) {
                buffer.append(" ErsM | ErsOU|Spent | Harv |");
            }
            if (AppSettings.isOpStaShowG()) {
                buffer.append("  GLat AVG     |  GLong AVG    |");
            }
            if (AppSettings.isOpStaShowTyres()) {
                buffer.append(" Tyre deg %/lap (Front Left | Front Right | Rear Left | Rear Right)");
            }
        }

        if (AppSettings.isFeedAcc())
        {
            buffer.append("\n-----+--------------+---+----+-----+-----+");
        }
        else
        {
            // The dash segments mirror the header blocks above and must keep the same widths.
            buffer.append("\n-----+--------------+-----+");
            if (AppSettings.isOpStaShowFuel()) {
                buffer.append("------+----------------+");
            }
            if (AppSettings.isOpStaShowErs()) {
                buffer.append("------+------+------+------+");
            }
            if (AppSettings.isOpStaShowG()) {
                buffer.append("---------------+---------------+");
            }
            if (AppSettings.isOpStaShowTyres()) {
                buffer.append("-----------------------------------------------------------------------------");
            }
        }

        // The header Text is reused rather than recreated, so the header class is added only once.
        headerText.setText(buffer.toString());
        if (!headerText.getStyleClass().contains("text-header")) {
            headerText.getStyleClass().add("text-header");
        }

        // Cleared before rows are built so that header text cannot leak into the first row.
        buffer.setLength(0);

        // The constructor's placeholder and all rows from the previous refresh are dropped here.
        rowsFlow.getChildren().clear();

        try {
            // With no session or no tracker, every tracker-based case below throws
            // NullPointerException, and the catch then uses the car slot order; TRACK_POSITION and
            // the default case never touch the tracker.
            if (Telemetry.getDataSource().getSession() == null
                    || Telemetry.getDataSource().getSession().getTracker() == null) {
                TelemetryLapsManager.getRaceTable();
                RaceStore.getCarSlots();
            }
            int[] order;
            // Maps the stored sort field to an array of car ids, one per row.
            switch (AppSettings.getOpStaSortOrder())
            {
                case TRACK_POSITION:
                    order = RaceStore.getCarOrderResolved();
                    break;
                case FUEL_MODE:
                    // The pairing between each sort field and its tracker ordering method lives
                    // only in this switch, so changing what an option sorts by means changing its
                    // case here.
                    order = Telemetry.getDataSource().getSession().getTracker().orderByRate();
                    break;
                case LEAN_MIX:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByFrontRightWheel();
                    break;
                case STANDARD_MIX:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByRearLeftWheel();
                    break;
                case RICH_MIX:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByRearRightWheel();
                    break;
                case ERS_MODE:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByAveragePitCount();
                    break;
                case ERS_OVERUSE:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByLeftMargin();
                    break;
                case ERS_HARVESTED:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByRightMargin();
                    break;
                case ERS_SPENT:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByFrontLeftWheel();
                    break;
                case GLAT_MIN:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByAverageNegativeWear();
                    break;
                case GLAT_MAX:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByAveragePositiveWear();
                    break;
                case GLON_MIN:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByAverageNegativeTrack();
                    break;
                case GLON_MAX:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByAveragePositiveTrack();
                    break;
                case MAX_SPEED:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByCurrentValue();
                    break;
                case FRONT_LEFT:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByFirstWheelEntry();
                    break;
                case FRONT_RIGHT:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByLastWheelEntry();
                    break;
                case REAR_LEFT:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByFirstEntryAverage();
                    break;
                case REAR_RIGHT:
                    order = Telemetry.getDataSource().getSession().getTracker().orderByLastEntryAverage();
                    break;
                // GAME_DATA, and any field without its own case, uses the raw car slot order.
                default: {
                    TelemetryLapsManager.getRaceTable();
                    order = RaceStore.getCarSlots();
                    break;
                }
            }
            // Stored in the static field so that the status table below, and any other instance,
            // use this order.
            rowOrder = order;
        } catch (Exception e) {
            // A failure while choosing an order is logged, and the slot order is used so that rows
            // can still be drawn.
            Telemetry.logException(e);
            TelemetryLapsManager.getRaceTable();
            rowOrder = RaceStore.getCarSlots();
        }

        // Formation lap
        if (FeedRouter.getSafetyCarStatus() == SafetyCarState.SC_FORMATION_LAP)
        {
            // The formation-lap view ignores rowOrder and the column toggles: rows follow
            // RaceStore.getDriverIdAt and show only the value labelled as metres driven, plus
            // optional extras with one decimal.
            host.numberFormat.setMaximumFractionDigits(1);

            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++)
            {
                int pos = RaceStore.getDriverIdAt(i);

                // The cast truncates, so 1234.8 is shown as 1234m.
                buffer.append("\nFormation lap, driven ").append((int) RaceStore.getAiBestLap(pos)).append("m ");

                // Extras: the first value is divided by 1000.0, so 2500 shows as 2.5, and then the
                // distance is formatted through numberFormat.
                if (AppSettings.isRaceTimingShowExtra()) {
                    buffer.append(RaceStore.getCarStatusSpeedTimed(pos) / 1000.0).append(" ").append(host.numberFormat.format(RaceStore.getCarStatusDistance(pos)));
                }

                Text row = new Text(buffer.toString());
                rowsFlow.getChildren().add(row);

                // Styled by slot index i and car id pos, like every other row.
                applyRowStyle(row, pos, i);

                buffer.setLength(0);
            }

        }
        else {
            // On ACC, rows are built only in the session and post-session phases; otherwise a
            // message names the track and phase, or a shorter text is shown in practice.
            if (AppSettings.isFeedAcc()) {
                if (FeedRouter.getAccData().getTrackInfo() != SessionPhase.SESSION
                        && FeedRouter.getAccData().getTrackInfo() != SessionPhase.POST_SESSION) {
                    Text intro = new Text("\n\nOnly data during full race session ...:\n\n"
                            + "This event: " + FeedRouter.getAccData().getEventInfo().getTrack().getName()
                            + " & " + FeedRouter.getAccData().getTrackInfo().getLabel());
                    if (EventType.isPractice(Telemetry.getCurrentSeries())) {
                        intro.setText("\n\nNo data during practice");
                    }
                    intro.getStyleClass().add("text-normal");
                    rowsFlow.getChildren().add(intro);
                    // Returning here skips the status section, so statusFlow keeps its previous
                    // content.
                    return;
                }
            }

            // Row count comes from the feed's car slot count, so rowOrder must hold at least that many
            // entries. Only ConcurrentModificationException is caught inside the loop; an index
            // error from a shorter array is not.
            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++)
            {
                // pos is a car id taken from the chosen order, while i stays the row index used
                // for styling and for the visible-row limit.
                int pos = rowOrder[i];

                Text row = null;
                try {
                    if (AppSettings.isFeedAcc()) {

                        RaceStore.getCarSlotIndex(pos);

                        String line;
                        // Cars for which isCarFinished is false get a placeholder line instead of
                        // data columns.
                        if (!RaceStore.isCarFinished(pos)) {
                            line = ".... | ";
                        } else {
                            // Fixes one decimal on the shared numberFormat, as buildRow does.
                            host.numberFormat.setMaximumFractionDigits(1);
                            host.numberFormat.setMinimumFractionDigits(1);

                            buffer.setLength(0);
                            buffer.append(TimingFormat.formatDoubleHalfUp(pos, 0, 5)).append("|");
                            buffer.append(TimingFormat.fitToWidth14(RaceStore.getDriverNameCached(pos))).append("|");
                            buffer.append(RaceStore.getDriverClassName(pos)).append("|");
                            buffer.append("  ").append(TimingFormat.gearName(RaceStore.getCarStatusTimedInt(pos))).append(" |");
                            // For mph, km/h values are divided by 1.60934, so 300 becomes about
                            // 186.4 before formatting.
                            if (AppSettings.isUseMph()) {
                                buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusTimed(pos) / 1.60934, 0, 5)).append("|");
                            } else {
                                buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusTimed(pos), 0, 5)).append("|");
                            }
                            if (AppSettings.isUseMph()) {
                                // The last column reads the tracker's previous value for this car,
                                // with the same mph conversion.
                                buffer.append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getPreviousValue(pos) / 1.60934, 0, 5)).append("|");
                            } else {
                                buffer.append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getPreviousValue(pos), 0, 5)).append("|");
                            }
                            line = buffer.toString();
                        }
                        row = new Text("\n" + line);
                    } else {
                        row = new Text("\n" + buildRow(pos));
                    }
                } catch (ConcurrentModificationException e) {
                    // A concurrent change during reading stops the loop: rows already added stay,
                    // and the remaining cars are not drawn.
                    Telemetry.logException(e);
                    break;
                }

                // Rows are styled even when the check below does not add them.
                applyRowStyle(row, pos, i);

                // Outside debug mode, only rows whose index is below FeedRouter.getLapCount() are
                // added, so a count of 10 shows the first ten entries of rowOrder.
                if (Telemetry.isDebugMode()) {
                    rowsFlow.getChildren().add(row);
                } else if (i < FeedRouter.getLapCount()) {
                    rowsFlow.getChildren().add(row);
                }
            }

        }

        // The constructor's details text disappears on the first refresh that gets this far, even
        // if the table below is not drawn.
        statusFlow.getChildren().clear();

        // The status table is drawn only in debug mode or in a league-admin donor build, and then
        // only with extra timing enabled on an extended feed.
        if ((Telemetry.isDebugMode() ||
                (Telemetry.isLeagueAdminVersion() && Telemetry.isDonor()))
                && AppSettings.isRaceTimingShowExtra() && AppSettings.isExtendedDataFeed()) {
            // CAR STATUS table
            buffer.setLength(0);
            // The 22 blank lines push the table below the main rows, because both flows start at
            // the same origin.
            for (int i = 0; i < 22; i++) {
                buffer.append("\n");
            }
            // Header and dash row form one styled Text; the rows below must keep these column
            // widths.
            buffer.append("\n CAR STATUS\neMode|Left|MGUK|MGUH|Used|FuelMix|Fuel|Tyre|V|TWRL|TWRR|TWFL|TWFR|EDam|GDam| TC|ABS|O| Name\n-----+----+----+----+----+-------+----+----+-+----+----+----+----+----+----+---+---+-+----------------");
            Text carStatusText = new Text(buffer.toString());
            carStatusText.getStyleClass().add("text-header");
            statusFlow.getChildren().add(carStatusText);

            // Uses the same rowOrder as the main rows and, like that loop, reads getFeedCarSlots
            // entries from it.
            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
                int pos = rowOrder[i];

                buffer.setLength(0);

                // A car with a negative id or a negative slot index gets a short placeholder row
                // instead of data.
                if (pos >= 0 && RaceStore.getCarSlotIndex(pos) >= 0) {

                    // F1 2020 decodes the ERS mode code with the telemetry4 table, and all other
                    // feeds use telemetry3.
                    if (AppSettings.isFeedF12020()) {
                        buffer.append(telemetry4.ErsMode.fromCode(RaceStore.getCarStatusSectorTimed(pos)).getShortName()).append("|");
                    } else {
                        buffer.append(ErsMode.fromCode(RaceStore.getCarStatusSectorTimed(pos)).getShortName()).append("|");
                    }
                    // This value and the next three are divided by 1000.0 before formatting, so
                    // 3500 prints as 3.5.
                    buffer.append(TimingFormat.padDouble(RaceStore.getCarStatusSpeedTimed(pos) / 1000.0, 0, 4)).append("|");
                    buffer.append(TimingFormat.padDouble(RaceStore.getCarStatusGapTimed(pos) / 1000.0, 0, 4)).append("|");
                    buffer.append(TimingFormat.padDouble(RaceStore.getCarStatusGap(pos) / 1000.0, 0, 4)).append("|");
                    buffer.append(TimingFormat.padDouble(RaceStore.getCarStatusFuel(pos) / 1000.0, 0, 4)).append("|");
                    // The fuel mix code is looked up from the value returned by getCarStatusRank.
                    buffer.append(FuelMixture.fromId(RaceStore.getCarStatusRank(pos)).getCode()).append("|");
                    buffer.append(TimingFormat.padDouble(RaceStore.getCarStatusDistance(pos), 1, 4)).append("|");
                    buffer.append(RaceStore.getTyreCompound(pos).getPaddedCode()).append("|");

                    // The status text is fetched by slot index, not by car id; feeds other than F1
                    // 2019 and 2020 leave this column blank.
                    if (AppSettings.isFeedF12020()) {
                        buffer.append(FeedRouter.getF12020Data().getStatusText(RaceStore.getCarSlotIndex(pos))).append("|");
                    } else if (AppSettings.isFeedF12019()) {
                        buffer.append(FeedRouter.getF12019Data().getStatusText(RaceStore.getCarSlotIndex(pos))).append("|");
                    } else {
                        buffer.append(" |");
                    }
                    // The wheel columns run rear-left, rear-right, front-left, front-right,
                    // matching TWRL, TWRR, TWFL and TWFR in the header.
                    buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusPaceTimed(pos, Wheel.REAR_LEFT), 0, 4)).append("|");
                    buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusPaceTimed(pos, Wheel.REAR_RIGHT), 0, 4)).append("|");
                    buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusPaceTimed(pos, Wheel.FRONT_LEFT), 0, 4)).append("|");
                    buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusPaceTimed(pos, Wheel.FRONT_RIGHT), 0, 4)).append("|");
                    // This column and the next three print only values above 0.1 and otherwise a
                    // blank of the same width, so 0 reads as empty.
                    if (RaceStore.getCarStatusTimeAlt(pos) > 0.1) {
                        buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusTimeAlt(pos), 0, 4)).append("|");
                    } else {
                        buffer.append("    |");
                    }
                    if (RaceStore.getCarStatusTimeTimed(pos) > 0.1) {
                        buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusTimeTimed(pos), 0, 4)).append("|");
                    } else {
                        buffer.append("    |");
                    }
                    if (RaceStore.getCarStatusLapsTimed(pos) > 0.1) {
                        buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusLapsTimed(pos), 0, 3)).append("|");
                    } else {
                        buffer.append("   |");
                    }
                    if (RaceStore.getCarStatusSessionIdTimed(pos) > 0.1) {
                        buffer.append(TimingFormat.formatDoubleHalfUp(RaceStore.getCarStatusSessionIdTimed(pos), 0, 3)).append("|");
                    } else {
                        buffer.append("   |");
                    }

                    // Only F1 2020 fills this column, again looked up by slot index.
                    if (AppSettings.isFeedF12020()) {
                        int carSlot = RaceStore.getCarSlotIndex(pos);
                        buffer.append(FeedRouter.getF12020Data().getCarRecord(carSlot).getCompoundLabel()).append("|");
                    } else {
                        buffer.append(" |");
                    }

                    // Name lookups have their own guard, so a failure blanks only the name and not
                    // the whole row.
                    try {
                        buffer.append(" ").append(RaceStore.getDriverNameCached(pos));
                        // F1 2019 and 2020 append the feed's own participant name, looked up by
                        // car id pos.
                        if (AppSettings.isFeedF12019() && FeedRouter.getF12019Data().getParticipantInfo(pos) != null) {
                            buffer.append(" - ").append(FeedRouter.getF12019Data().getParticipantInfo(pos).getName());
                        }
                        if (AppSettings.isFeedF12020() && FeedRouter.getF12020Data().getCarEntry(pos) != null) {
                            buffer.append(" - ").append(FeedRouter.getF12020Data().getCarEntry(pos).getName());
                        }
                    } catch (Exception e) {
                        Telemetry.logException(e);
                        buffer.append("    ");
                    }

                } else {
                    buffer.append("xxxx | ");
                }

                // Rows are styled like the main rows, placeholder rows included.
                Text row = new Text("\n" + buffer.toString());
                applyRowStyle(row, pos, i);

                statusFlow.getChildren().add(row);
            }
        }

    }

    /**
     * Gives a row exactly one style by testing conditions in priority order, where the first match
     * wins: not running, hidden lap data, invalid laps, player car, team mate, and otherwise
     * normal. The running check uses the row index, while the others use the car id. The player
     * row gets a fill colour instead of a class.
     */
    private static void applyRowStyle(Text row, int pos, int index)
    {
        try {
            if (!RaceStore.isCarRunning(index)) {
                row.getStyleClass().add("text-inactive");
            } else if (AppSettings.isExtendedDataFeed() && !FeedRouter.isLapValid(pos)) {
                // Lap validity is checked through FeedRouter only on extended feeds.
                row.getStyleClass().add("text-hidden-data");
            } else if (RaceStore.getInvalidLapCount(RaceStore.getCarSlotIndex(pos)) > 0) {
                row.getStyleClass().add("text-invalid");
            } else if (pos == FeedRouter.getPlayerCarId()) {
                row.setFill(AppSettings.getPlayerColor());
            } else if (pos > 0 && !AppSettings.isFeedAcc()
                    && RaceStore.getDriverTeamName(pos).equals(RaceStore.getDriverTeamName(FeedRouter.getPlayerCarId()))) {
                // A team mate is a car whose team name equals the player's; id 0 and the ACC feed
                // are excluded from this check.
                row.getStyleClass().add("text-team-member");
            } else {
                row.getStyleClass().add("text-normal");
            }
        } catch (Exception e) {
            // Any lookup failure still leaves the row visible, with the normal style.
            row.getStyleClass().add("text-normal");
            Telemetry.logException(e);
        }
    }

    /**
     * Builds one non-ACC row for car id pos from tracker data, appending column blocks in the
     * header order used by refresh. It clears the shared buffer and returns its contents. Without
     * a session and tracker, the first tracker call throws, and the exception passes out of
     * refresh, because the row loop catches only ConcurrentModificationException.
     */
    private String buildRow(int pos) {
        // A negative id returns a fixed marker text instead of columns.
        if (pos < 0) return "NO DATA HERE!";

        // Setting minimum and maximum both to 1 fixes one decimal on the shared numberFormat;
        // refresh lowers them again on its next call.
        host.numberFormat.setMaximumFractionDigits(1);
        host.numberFormat.setMinimumFractionDigits(1);

        buffer.setLength(0);

        // The id column shows the car id itself, formatted as a number.
        buffer.append(TimingFormat.formatDoubleHalfUp(pos, 0, 5)).append("|");
        buffer.append(TimingFormat.padToWidth14(RaceStore.getDriverNameCached(pos))).append("|");
        if (AppSettings.isUseMph()) {
            buffer.append(TimingFormat.padDouble(Telemetry.getDataSource().getSession().getTracker().getCurrentValue(pos)/1.60934, 1, 5)).append("|");
        } else {
            buffer.append(TimingFormat.padDouble(Telemetry.getDataSource().getSession().getTracker().getCurrentValue(pos), 1, 5)).append("|");
        }
        // Fuel block: the tracker average comes first, then one column for each per-mix stats
        // entry except the entry whose index equals FUELMIX_MAX's id.
        if (AppSettings.isOpStaShowFuel()) {
            buffer.append(" ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getAverage(pos), 2, 4)).append(" |");
            // With no stats list, three x markers fill the three mix columns.
            if (Telemetry.getDataSource().getSession().getTracker().getWheels(pos) == null) {
                buffer.append("  x    x    x  ");
            } else {
                for (SectorStats wheel : Telemetry.getDataSource().getSession().getTracker().getWheels(pos)) {
                    if (wheel.getIndex() != FuelMixture.FUELMIX_MAX.getId()) {
                        // Entries with no accumulated distance print blanks, and averages above
                        // 9999 print !!!! so the column width holds.
                        if (wheel.getDistSum() > 0.0) {
                            if (wheel.getAverage() > 9999.0) {
                                buffer.append(" !!!!");
                            } else {
                                buffer.append(" ").append(TimingFormat.formatDoubleHalfUp(wheel.getAverage(), 2, 4));
                            }
                        } else {
                            buffer.append("     ");
                        }
                    }
                }
            }
            buffer.append(" |");
        }
        if (AppSettings.isOpStaShowErs()) {
            // ERS block: four columns under ErsM, ErsOU, Spent and Harv, each filled from a
            // different tracker value.
            buffer.append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getAveragePitCount(pos), 2, 6)).append("|");
            // The second column is filled only when the value is positive or extra timing is on;
            // otherwise it is blank.
            if (Telemetry.getDataSource().getSession().getTracker().getRightMargin(pos) > 0 || AppSettings.isRaceTimingShowExtra()) {
                // The value is divided by 1000 and replaced by text markers beyond ±9999, so
                // 12,000,000 shows as >10KJ and 3,500,000 shows as 3500.
                if ((Telemetry.getDataSource().getSession().getTracker().getRightMargin(pos) / 1000.0) > 9999) {
                    buffer.append(">10KJ |");
                } else if ((Telemetry.getDataSource().getSession().getTracker().getRightMargin(pos) / 1000.0) < -9999) {
                    buffer.append("<-10KJ|");
                } else {
                    buffer.append(" ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getRightMargin(pos) / 1000.0, 0, 4)).append(" |");
                }
            } else {
                buffer.append("      |");
            }
            // The overflow test divides by 1000, while the printed value divides by 1,000,000. So
            // 5,000,000 passes the test (5000) and prints as 5.00, and anything above 9,999,000
            // prints as >9999.
            if ((Telemetry.getDataSource().getSession().getTracker().getNormalizedRate(pos) / 1000.0) > 9999) {
                buffer.append(" >9999|");
            } else {
                buffer.append(" ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getNormalizedRate(pos) / 1000000.0, 2, 4)).append(" |");
            }
            // Uses the same scaling pair as above, with !!!! as the overflow marker.
            if ((Telemetry.getDataSource().getSession().getTracker().getRelativeWidth(pos) / 1000.0) > 9999) {
                buffer.append(" !!!! ");
            } else {
                buffer.append(" ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getRelativeWidth(pos) / 1000000.0, 2, 4)).append(" ");
            }
            buffer.append("|");
        }
        if (AppSettings.isOpStaShowG()) {
            // G block: each min/max pair is limited to ±10 for display, so -12.3 shows as < -10
            // and 11 shows as > 10.
            if (Telemetry.getDataSource().getSession().getTracker().getAverageNegativeWear(pos) > -10.0f) {
                buffer.append(" ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getAverageNegativeWear(pos), 2, 5));
            } else {
                buffer.append(" < -10");
            }
            if (Telemetry.getDataSource().getSession().getTracker().getAveragePositiveWear(pos) < 10.0f) {
                buffer.append(" .. ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getAveragePositiveWear(pos), 2, 5));
            } else {
                buffer.append(" .. > 10 ");
            }
            buffer.append("| ");
            // The second pair, under GLong, uses the same limits.
            if (Telemetry.getDataSource().getSession().getTracker().getAverageNegativeTrack(pos) > -10.0f) {
                buffer.append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getAverageNegativeTrack(pos), 2, 5));
            } else {
                buffer.append("< -10");
            }
            if (Telemetry.getDataSource().getSession().getTracker().getAveragePositiveTrack(pos) < 10.0f) {
                buffer.append(" .. ").append(TimingFormat.formatDoubleHalfUp(Telemetry.getDataSource().getSession().getTracker().getAveragePositiveTrack(pos), 2, 5));
            } else {
                buffer.append(" .. > 10 ");
            }
            buffer.append("|");
        }
        // Tyre block: four groups, each segment formatted by formatWear and each group closed with
        // a bar.
        if (AppSettings.isOpStaShowTyres()) {
            if (Telemetry.getDataSource().getSession().getTracker() != null) {
                // These null checks run before the lock is taken; the lock is on whatever tracker
                // the session returns at that moment.
                if (Telemetry.getDataSource().getSession().getTracker().getWheelEntries(pos) != null) {
                    // The receive thread grows these lists inside the tracker's synchronized update.
                    synchronized (Telemetry.getDataSource().getSession().getTracker()) {
                        try {
                            // The first group comes from the tracker's wheel entries list for this
                            // car.
                            Telemetry.getDataSource().getSession().getTracker().getWheelEntries(pos).forEach((segment) -> {
                                buffer.append(" ").append(formatWear((Segment) segment));
                            });
                            buffer.append(" |");

                            // a car without lap data leaves these tyre columns empty
                            DriverStatsTracker tracker = Telemetry.getDataSource().getSession().getTracker();
                            // The other three groups read the car's statsById entry, cast to
                            // LapData: sector times here, then best lap times, then split records.
                            if (tracker.statsById.containsKey(pos)) {
                                ((LapData) tracker.statsById.get(pos)).getSectorTimes()
                                        .forEach((segment) -> {
                                            buffer.append(" ").append(formatWear((Segment) segment));
                                        });
                            }
                            buffer.append(" |");

                            tracker = Telemetry.getDataSource().getSession().getTracker();
                            if (tracker.statsById.containsKey(pos)) {
                                ((LapData) tracker.statsById.get(pos)).getBestLapTimes()
                                        .forEach((segment) -> {
                                            buffer.append(" ").append(formatWear((Segment) segment));
                                        });
                            }
                            buffer.append(" |");

                            tracker = Telemetry.getDataSource().getSession().getTracker();
                            if (tracker.statsById.containsKey(pos)) {
                                ((LapData) tracker.statsById.get(pos)).getSplitRecords()
                                        .forEach((segment) -> {
                                            buffer.append(" ").append(formatWear((Segment) segment));
                                        });
                            }
                            buffer.append(" |");

                        } catch (NullPointerException e) {
                            // A null anywhere in the tyre block is logged, and the row keeps the
                            // columns appended up to that point.
                            Telemetry.logException(e);
                        }
                    }
                }
            }
        }

        // Returned as a String, so refresh can wrap it in a Text before the buffer is reused.
        return buffer.toString();
    }

    /**
     * Formats one segment as its compound display code plus wear per lap, computed as slope times
     * current track length. For example, slope 0.0005 on a track of length 5000 gives 2.5. Results
     * above 9.99 show ?.??, and zero-length segments show _.__.
     */
    private static String formatWear(Segment segment)
    {
        // This test runs before the zero-length test, so a zero-length segment with a large slope
        // still shows ?.??.
        if (segment.getSlope() * Telemetry.getCurrentTrack().getLength() > 9.99) {
            return TyreCompound.fromId(segment.getIndex()).getDisplayCode() + " ?.??";
        }
        if (segment.getLength() == 0) {
            return TyreCompound.fromId(segment.getIndex()).getDisplayCode() + " _.__";
        }

        return TyreCompound.fromId(segment.getIndex()).getDisplayCode()
            + " " + TimingFormat.formatDoubleHalfUp(segment.getSlope() * Telemetry.getCurrentTrack().getLength(), 2, 4);
    }
}
