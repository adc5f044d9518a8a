/*
 * Lets the user pick a game feed, a track and an event, then runs aggregate SQL queries on the
 * local lap database and shows the lap count, average and fastest lap times in a text label. The
 * laps can be grouped per car, and pit laps can be split out. Each combo box and checkbox handler
 * stores a SQL fragment in a static string and then calls updateStats, which joins the fragments
 * through whereClause and rebuilds the whole result text. The constructor builds the main content
 * through buildUi, then a sidebar whose hidden button opens a bulk-load dialog that starts a
 * LoadingThread after a confirmation. refresh lines the selections up with the app's current feed
 * and track and reruns the queries.
 */
package app.ui;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import game.EventType;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedType;
import telemetry.TelemetryLapsManager;
import app.catalog.StageCatalog;
import app.f1data.Circuit;
import app.telemetry.CarSetup;
import telemetry2.TrackInfo;
import telemetry8.Telemetry;
import telemetry6.CarRaceData;
import codec.TimingFormat;

public class DatabasePane extends Pane {

    /**
     * Owner of the shared numberFormat, which updateStats switches to three fraction digits and
     * restores on every exit path.
     */
    private final MainApp session;

    private VBox sidebar;

    private Text longTermLabel;
    /**
     * Target of every updateStats result, including the "No data" message shown when the count
     * query fails.
     */
    private Text detailedLabel;

    /**
     * The converters used on these boxes are built with this pane, and the action handlers read
     * the selections back through unchecked casts.
     */
    ComboBox<FeedType> gameBox;
    ComboBox<CarSetup> trackBox;
    ComboBox<EventType> eventBox;

    private VBox contentBox;

    /**
     * Static, so every instance of the pane shares these SQL fragments. fromClause stays null
     * until a game is chosen or updateStats falls back to the app's feed. trackFilter has no
     * leading " AND" while the other fragments have one, which is why whereClause must strip a
     * leading "AND" when the track filter is blank.
     */
    private static String fromClause;
    private static String trackFilter = "";
    private static String eventFilter = "";
    private static String pitFilter = "";
    private static String lapFilter = "";
    private static String orderClause = "";

    /**
     * Hidden until the sidebar checkbox is ticked. Each click builds a new dialog window.
     */
    Button bulkLoadButton;

    /**
     * Bulk-load options live in fields rather than in the dialog controls, so each new dialog
     * starts from the values chosen last time. testRun starts true, so a freshly opened dialog is
     * in test mode.
     */
    boolean makeBackup = false;
    private boolean overwriteData = false;

    boolean testRun = true;

    long lastRefresh;

    /**
     * buildUi runs first and adds the content box to this pane. The sidebar built after it is not
     * a child of this pane; callers get it through getSidebar.
     */
    public DatabasePane(MainApp session, String id, String styleClass) {
        this.session = session;
        setId(id);
        this.getStyleClass().add(styleClass);

        buildUi();

        sidebar = new VBox();
        sidebar.setId("sqlitesidebar");
        sidebar.getStyleClass().add("sidebar");

        Text heading = new Text("Local data ");
        // In debug mode the heading gets an extra first line naming the database engine.
        if (Telemetry.isDebugMode()) {
            heading.setText("SQLite\n" + heading.getText());
        }
        heading.getStyleClass().add("sqlitedata");

        CheckBox showBulkButton = new CheckBox("Show bulk\ndata load\nbutton\n ");
        showBulkButton.setTooltip(new Tooltip("Enables the button to open the bulk load dialog.\n"
                + "From that dialog you can load old laps to the local database."));
        showBulkButton.setSelected(false);
        bulkLoadButton = new Button("Show\nbulk load\ndialog\n...");
        bulkLoadButton.setVisible(false);
        // Keeps the bulk button's visibility equal to the checkbox state.
        showBulkButton.setOnAction(e -> {
            if (showBulkButton.isSelected()) {
                bulkLoadButton.setVisible(true);
            } else {
                bulkLoadButton.setVisible(false);
            }
        });
        // Every click creates a fresh Stage and fresh controls. Only the makeBackup, overwriteData
        // and testRun fields carry state from one opening of the dialog to the next.
        bulkLoadButton.setOnAction(e -> {
            Stage stage = new Stage();
            FlowPane bulkRoot;
            bulkRoot = new FlowPane(Orientation.VERTICAL);
            bulkRoot.getStyleClass().add("settingsdialogbase");
            Scene scene2 = new Scene(bulkRoot);
            VBox dialogBox = new VBox();
            Button bulkLoading = new Button(" LOAD OLD LAPS ");
            Label critLabel = new Label("Duplicate criteria: \nSame laptime, same track, same car, same event, same tyre, same lap");
            CheckBox makeBackupButton = new CheckBox("Make backup");
            makeBackupButton.setTooltip(new Tooltip("Makes copies of the original tables inside the database.\n"
                    + "If the operation for some reason fails or you want to revert to the old data,\n"
                    + "it is possible to return back to the original data.\n\n"
                    + "ANY existing backup data, will be replaced by this new backup!\n\n"
                    + "NOTE: Most users don't need this, the loaded laps can be identified inside the database\n"
                    + "and can be removed/flagged from the results, if needed."));
            makeBackupButton.setSelected(makeBackup);
            // Toggles the field instead of reading the checkbox. The two stay in step because the
            // only other place that changes the box, the test-run handler, sets both to false
            // together.
            makeBackupButton.setOnAction(b -> makeBackup = !makeBackup);
            CheckBox overWriteButton = new CheckBox("Overwrite old data");
            overWriteButton.setSelected(overwriteData);
            // Flips the stored flag and logs the change with a timestamp and the class name.
            overWriteButton.setOnAction(b -> {
                overwriteData = !overwriteData;
                System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName()
                        + ": OverWrite all data");
            });

            ComboBox game2Box = new ComboBox();
            game2Box.getItems().addAll(FeedType.values());
            game2Box.getSelectionModel().select(AppSettings.getFeed());

            CheckBox testRunButton = new CheckBox("Do a test run");
            Label testLabel = new Label("(just read the files, don't load anything)");
            testRunButton.setTooltip(new Tooltip("If selected, the tool will do a test run on loading the data.\n"
                    + "If there are issues with any file, there will be a note below.\n"
                    + "By default, the testRun disables backup making, but if you want to can re-enable it\n"
                    + "before clicking the\n\n"
                    + "NOTE: It is advised that before a real run, you do the test run at least once!"));
            testRunButton.setSelected(testRun);
            // Turning test mode on also clears the backup option, both the box and the field, and
            // relabels the run button. setSelected does not fire the backup box's action handler,
            // so the field is cleared directly.
            testRunButton.setOnAction(t -> {
                testRun = !testRun;
                if (testRun) {
                    makeBackupButton.setSelected(false);
                    makeBackup = false;
                    bulkLoading.setText(" TEST OLD LAPS LOADING ");
                } else {
                    bulkLoading.setText(" LOAD OLD LAPS ");
                }
            });
            Label bulkText = new Label("This tool will load all laps from the LAPDATA directory.\n\n"
                    + "Lap data will be entered into the local database,\n"
                    + "so it cano be used from the databasepane.\n"
                    + "The action cannot be reversed.\n ");
            Label testRunText = new Label("\n"
                    + "It is advised, that you first do \"test run\", which will try to \n"
                    + "process all the files,but will not insert the data\n"
                    + "into the database.\n\n"
                    + "If there are any issues, you will be notified below.");
            bulkLoading.setTooltip(new Tooltip("Runs the bulk data loading. There will be confirmation still once after this."));
            Label infoLabel = new Label("");
            // The confirmation header prints the current makeBackup and testRun values, so the
            // user sees exactly what the loader will get.
            bulkLoading.setOnAction(x -> {
                Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                alert.setTitle("Confirm lap loading");
                alert.setHeaderText("Loading laps from files in lapdata directories\n"
                        + "into the local database.\n\n"
                        + "Settings are:\n"
                        + "   Make backup: " + makeBackup + "\n"
                        + "   This is test run: " + testRun);
                alert.setContentText("Are you ok with these?");
                // Position the dialog relative to this pane
                Bounds bounds = localToScreen(this.getBoundsInLocal());
                alert.setX(bounds.getMinX() + 100);
                alert.setY(bounds.getMinY() + 230);
                Optional<ButtonType> result = alert.showAndWait();
                // Only an OK answer starts the loader. Any other answer just updates the info
                // label.
                if (result.get() == ButtonType.OK) {
                    infoLabel.setText("Started loading laps");
                    // The loader gets the pane, the dialog's buttons, its info label, its stage
                    // and its box, and then runs on its own thread once started.
                    LoadingThread loader = new LoadingThread(this,
                            bulkLoading, makeBackupButton, testRunButton, infoLabel, stage, dialogBox);
                    loader.start();
                } else {
                    infoLabel.setText("Load of laps cancelled");
                }
            });
            Label tmp4 = new Label("");
            // Only these controls are shown, in this top-to-bottom order.
            dialogBox.getChildren().addAll(bulkText, makeBackupButton, testRunText, testRunButton, tmp4, bulkLoading, infoLabel);
            bulkRoot.getChildren().add(dialogBox);
            stage.setScene(scene2);
            // The window has a fixed 380 x 580 size and sits 100 px right and 30 px down from the
            // pane's screen corner.
            stage.setWidth(380);
            stage.setHeight(580);
            // Position the dialog relative to this pane
            Bounds bounds = localToScreen(this.getBoundsInLocal());
            stage.setX(bounds.getMinX() + 100);
            stage.setY(bounds.getMinY() + 30);
            stage.show();
            // The stylesheets are applied to the dialog's scene after the window is shown.
            MainApp.applyStylesheets(scene2);
        });

        sidebar.getChildren().addAll(heading, new Text("\n\n\n\n\n"), showBulkButton, bulkLoadButton);
    }

    /**
     * Builds the game, track and event selectors and the three option checkboxes, and wires each
     * one to update its SQL fragment before calling updateStats.
     */
    private void buildUi() {
        contentBox = new VBox();
        contentBox.getStyleClass().add("databasecontent");

        longTermLabel = new Text("Long term data results");
        longTermLabel.getStyleClass().add("sqlitedata");
        detailedLabel = new Text("Detailed data");
        detailedLabel.getStyleClass().add("sqlitedata");

        gameBox = new ComboBox();
        Tooltip gameTooltip = new Tooltip("Select the game, we get the data from.");
        gameBox.setTooltip(gameTooltip);

        trackBox = new ComboBox();
        Tooltip trackTooltip = new Tooltip("Select the track, we get the data from.");
        trackBox.setTooltip(trackTooltip);
        trackBox.setMaxWidth(150);
        eventBox = new ComboBox();

        Tooltip eventTooltip = new Tooltip("Select the event, we get the data from.");
        eventBox.setTooltip(eventTooltip);

        trackBox.setConverter(new ItemConverter(this));
        // Only feeds outside this exclusion list appear in the game box. populateTracks still has
        // cases for the excluded F1 feeds, which refresh can reach through AppSettings.getFeed().
        for (FeedType feed : FeedType.values()) {
            if (feed != FeedType.FEED_F12013
                    && feed != FeedType.FEED_F12014
                    && feed != FeedType.FEED_F12015
                    && feed != FeedType.FEED_F12016
                    && feed != FeedType.FEED_SIMHUB
                    && feed != FeedType.FEED_NOT_SET) {
                gameBox.getItems().add(feed);
            }
        }
        gameBox.setConverter(new FeedConverter2(this));
        // A game change rebuilds the track list, where populateTracks picks a default track, and
        // rebuilds the event list with NOT_SET first. It then resets the track filter from that
        // default and points fromClause at the table for the new feed before rerunning the
        // queries.
        gameBox.setOnAction((javafx.event.ActionEvent e) -> {
            trackBox.getItems().clear();
            populateTracks((FeedType) gameBox.getSelectionModel().getSelectedItem());

            eventBox.getItems().clear();
            eventBox.getItems().add(EventType.NOT_SET);
            eventBox.getItems().addAll(EventType.forFeed((FeedType) gameBox.getSelectionModel().getSelectedItem()));
            eventBox.getSelectionModel().select(EventType.NOT_SET);
            eventBox.setConverter(new VehicleConverter(this));

            // A negative track id means "no track filter", so the fragment becomes blank. For
            // example, id 7 gives " trackid = 7".
            if (((CarSetup) trackBox.getSelectionModel().getSelectedItem()).getId() >= 0) {
                trackFilter = " trackid = " + ((CarSetup) trackBox.getSelectionModel().getSelectedItem()).getId();
            } else {
                trackFilter = " ";
            }
            // The table name is "carStats" followed by the feed's prefixed key, so every feed is
            // queried in its own table.
            fromClause = "FROM carStats" + ((FeedType) gameBox.getSelectionModel().getSelectedItem()).getPrefixedKey();
            updateStats();
        });

        // Clearing or refilling the track list can leave the box with no selection, and the cast
        // would then run on null. The catch treats that case as no track filter.
        trackBox.setOnAction((javafx.event.ActionEvent e) -> {
            try {
                if (((CarSetup) trackBox.getSelectionModel().getSelectedItem()).getId() >= 0) {
                    trackFilter = " trackid = " + ((CarSetup) trackBox.getSelectionModel().getSelectedItem()).getId();
                } else {
                    trackFilter = " ";
                }
            } catch (NullPointerException ex) {
                trackFilter = " ";
            }
            updateStats();
        });
        // NOT_SET is put first so that index 0 always means "all events".
        eventBox.getItems().add(EventType.NOT_SET);
        eventBox.getItems().addAll(EventType.forFeed((FeedType) gameBox.getSelectionModel().getSelectedItem()));
        eventBox.setConverter(new VehicleNameConverter(this));
        eventBox.setOnAction((javafx.event.ActionEvent e) -> {
            try {
                // NOT_SET removes the event condition. Any other event adds, for example, " AND
                // eventId = 3".
                if (eventBox.getSelectionModel().getSelectedItem() == EventType.NOT_SET) {
                    eventFilter = "";
                } else {
                    eventFilter = " AND eventId = " + ((EventType) eventBox.getSelectionModel().getSelectedItem()).getId();
                }
            } catch (NullPointerException ex) {
                eventFilter = "";
            }
            updateStats();
        });
        eventBox.getSelectionModel().select(EventType.NOT_SET);

        CheckBox pitLapBox = new CheckBox("Pit lap separate  ");
        pitLapBox.setTooltip(new Tooltip("If selected, the tool will show separate data for the pit laps (in or out lap)."));
        pitLapBox.setSelected(AppSettings.isSqlitePaneIncludePitlap());
        // The handler negates the stored setting instead of reading the checkbox, so the box and
        // the setting must start equal, which the setSelected call above ensures. updateStats
        // derives pitFilter from this setting.
        pitLapBox.setOnAction(e -> {
            AppSettings.setSqlitePaneIncludePitlap(!AppSettings.isSqlitePaneIncludePitlap());
            updateStats();
        });

        CheckBox firstLapBox = new CheckBox("1st lap included  ");
        firstLapBox.setTooltip(new Tooltip("If selected, data will include first lap data too.\n"
                + "E.g. for Race the first lap is typically slower than other laps, thus might skew the data."));
        firstLapBox.setSelected(AppSettings.isSqlitePaneIncludeFirstLap());
        // With the first lap excluded, " AND lap > 1" is added to every query. With it included,
        // the fragment is empty.
        firstLapBox.setOnAction(e -> {
            AppSettings.setSqlitePaneIncludeFirstLap(!AppSettings.isSqlitePaneIncludeFirstLap());
            if (AppSettings.isSqlitePaneIncludeFirstLap()) {
                lapFilter = "";
            } else {
                lapFilter = " AND lap > 1";
            }
            updateStats();
        });

        CheckBox groupButton = new CheckBox("by car  ");
        groupButton.setTooltip(new Tooltip("If selected, the data will show data per each car."));
        groupButton.setSelected(AppSettings.isSqlitePaneGroupByCar());
        // When on, the rows are grouped per car and sorted by each car's fastest lap. When off,
        // the fragment is empty, and the aggregate query collapses all matching laps into a single
        // row.
        groupButton.setOnAction(e -> {
            AppSettings.setSqlitePaneGroupByCar(!AppSettings.isSqlitePaneGroupByCar());
            if (AppSettings.isSqlitePaneGroupByCar()) {
                orderClause = " GROUP BY carid ORDER BY min(laptime)";
            } else {
                orderClause = "";
            }
            updateStats();
        });

        // Labels sit in row 0 and the game, track and event boxes sit below them in row 1.
        GridPane grid = new GridPane();
        grid.getStyleClass().add("databasecontent");
        grid.add(new Label("   Game   "), 0, 0);
        grid.add(new Label("   Track   "), 1, 0);
        grid.add(new Label("   Event"), 2, 0);
        grid.add(gameBox, 0, 1);
        grid.add(trackBox, 1, 1);
        grid.add(eventBox, 2, 1);

        HBox checkRow = new HBox();
        checkRow.getChildren().addAll(pitLapBox, firstLapBox, groupButton);

        Line line1 = new Line(0, 90, 1000, 90);

        // detailedLabel is added last, so the query text appears under the selectors, the options
        // and the separator line.
        contentBox.getChildren().addAll(grid, new Label(""), checkRow, new Label(" "), line1, new Label(" "), detailedLabel);
        this.getChildren().add(contentBox);
    }

    /**
     * Rebuilds the track list for the given feed. Each case turns the feed's track enum into
     * CarSetup items, skips placeholder names, and selects a default track. UNSET_TRACK is always
     * added first, so the list is never empty.
     */
    private void populateTracks(FeedType game) {
        trackBox.getItems().clear();
        trackBox.getItems().add(Telemetry.UNSET_TRACK);

        switch (game) {
            case FEED_PC2:
                for (telemetry6.Track track : telemetry6.Track.values()) {
                    track.getGridSize();
                    CarSetup item = new CarSetup(track.getId(),
                            track.getDistance(),
                            track.getDisplayName(),
                            track.getVariant(),
                            track.name(),
                            track.name(),
                            FeedType.FEED_PC2
                    );
                    // Entries named "unknown" or "missing" are left out of the PC2 list.
                    if (!item.getName().equalsIgnoreCase("unknown")
                            && !item.getName().equalsIgnoreCase("missing")) {
                        trackBox.getItems().add(item);
                    }
                    // Monza_GP is the default PC2 track.
                    if (track.name().equalsIgnoreCase("Monza_GP")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(20);
                break;
            case FEED_DR2:
                // DR2 stages are keyed by a float taken from StageCatalog. That key is passed to
                // the catalog lookups and also stored as the CarSetup length.
                for (float stageKey : (Set<Float>) StageCatalog.getStageTimes()) {
                    CarSetup item = new CarSetup(StageCatalog.getStageId(stageKey),
                            stageKey,
                            StageCatalog.getStageCode(stageKey),
                            StageCatalog.getStageName(stageKey),
                            StageCatalog.describeStage(stageKey),
                            StageCatalog.stageSlug(stageKey),
                            FeedType.FEED_DR2
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    // The stage with id 26 becomes the default selection, and its key is also
                    // written as the primary laps' track length. This side effect happens every
                    // time the DR2 list is rebuilt.
                    if (StageCatalog.getStageId(stageKey) == 26) {
                        trackBox.getSelectionModel().select(item);
                        TelemetryLapsManager.getPrimaryLaps().setTrackLength(stageKey);
                    }
                }
                // Sorting by spaced name happens after everything is added, and it includes the
                // UNSET_TRACK entry.
                Collections.sort(trackBox.getItems(), (CarSetup item, CarSetup item1) ->
                        item.getSpacedName().compareTo(item1.getSpacedName()));
                trackBox.setVisibleRowCount(20);
                break;
            // Each F1 case uses the same pattern: skip entries named "unknown" and default to
            // Australia. Only the source enum and the getters fed into CarSetup differ.
            case FEED_F12013:
                for (f1.Track track : f1.Track.values()) {
                    CarSetup item = new CarSetup(
                            track.getCode(),
                            track.getLength(),
                            track.name(),
                            "",
                            track.name(),
                            track.getCountry(),
                            FeedType.FEED_F12013
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12014:
                for (f12.Track track : f12.Track.values()) {
                    CarSetup item = new CarSetup(track.getId(),
                            track.getSpeed(),
                            track.name(),
                            "",
                            track.name(),
                            track.name(),
                            FeedType.FEED_F12014
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12015:
                // This enum's getX and getY fill the first two CarSetup arguments, the positions
                // that the other cases fill with id and length.
                for (circuit.Track track : circuit.Track.values()) {
                    CarSetup item = new CarSetup(track.getX(),
                            track.getY(),
                            track.name(),
                            "",
                            track.name(),
                            track.name(),
                            FeedType.FEED_F12015
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12016:
                for (Circuit track : Circuit.values()) {
                    CarSetup item = new CarSetup(track.getId(),
                            track.getLength(),
                            track.getDisplayName(),
                            "",
                            track.name(),
                            track.name(),
                            FeedType.FEED_F12016
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12017:
                for (TrackInfo track : TrackInfo.values()) {
                    CarSetup item = new CarSetup(track.getId(),
                            track.getDistance(),
                            track.getDisplayName(),
                            "",
                            track.name(),
                            track.name(),
                            FeedType.FEED_F12017
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12018:
                // Uses the longer CarSetup constructor, which also takes the track's pit loss.
                for (packet.Track track : packet.Track.values()) {
                    CarSetup item = new CarSetup(
                            track.getId(),
                            track.getTrackLength(),
                            track.getShortName(),
                            "",
                            track.name(),
                            track.name(),
                            track.name(),
                            track.name(),
                            track.getPitLoss(),
                            FeedType.FEED_F12018
                    );
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12019:
                for (telemetry3.Track track : telemetry3.Track.values()) {
                    CarSetup item = new CarSetup(track.getId(),
                            track.getLengthMetres(),
                            track.getDisplayName(),
                            track.getSuffix(),
                            track.name(),
                            track.name(),
                            FeedType.FEED_F12019);
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_F12020:
                for (telemetry4.Track track : telemetry4.Track.values()) {
                    track.getReferenceDistance();
                    // Uses the same long constructor as F1 2018, but with a fixed 80 in the
                    // argument position where F1 2018 passes getPitLoss.
                    CarSetup item = new CarSetup(track.getId(),
                            track.getLapDistance(),
                            track.getDisplayName(),
                            track.getRegion(),
                            track.getAssetName(),
                            track.getFullName(),
                            track.getCategory(),
                            track.getAssetId(),
                            80,
                            FeedType.FEED_F12020);
                    if (!item.getName().equalsIgnoreCase("unknown")) {
                        trackBox.getItems().add(item);
                    }
                    if (track.name().equalsIgnoreCase("Australia")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(24);
                break;
            case FEED_AMS2:
                // AMS2 tracks come as ready-made CarSetup objects and are added without any name
                // filtering.
                for (CarSetup track : Telemetry.getAllTracks()) {
                    trackBox.getItems().add(track);
                    track.getGroup().equalsIgnoreCase("adelaide_modern");
                    // adelaide_modern is the default AMS2 track, matched case-insensitively by
                    // name.
                    if (track.getName().equalsIgnoreCase("adelaide_modern")) {
                        trackBox.getSelectionModel().select(track);
                    }
                }
                break;
            case FEED_ACC:
                for (app.timing.Track track : app.timing.Track.values()) {
                    track.getPitTime();
                    CarSetup item = new CarSetup(track.getId(),
                            track.getLength(),
                            track.name(),
                            track.getSeries(),
                            track.getFullName(),
                            track.getKey(),
                            track.getLookupKey(),
                            track.getName(),
                            track.getAverageSpeed(),
                            FeedType.FEED_ACC
                    );
                    // ACC filters more placeholder names than the other feeds do: unknown,
                    // offline, missing and not set.
                    if (!item.getName().equalsIgnoreCase("unknown")
                            && !item.getName().equalsIgnoreCase("offline")
                            && !item.getName().equalsIgnoreCase("missing")
                            && !item.getName().equalsIgnoreCase("not set")
                            ) {
                        trackBox.getItems().add(item);
                    }
                    // Monza is the default ACC track.
                    if (track.name().equalsIgnoreCase("monza")) {
                        trackBox.getSelectionModel().select(item);
                    }
                }
                trackBox.setVisibleRowCount(15);
                break;
            // Unlisted feeds throw only in debug mode. Otherwise the list keeps just UNSET_TRACK.
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
        }
        // When no default was selected, index 0 is used. For most feeds that is UNSET_TRACK. For
        // DR2 it is whichever entry sorts first.
        if (trackBox.getSelectionModel().isEmpty()) {
            trackBox.getSelectionModel().select(0);
        }
    }

    /**
     * Lines the pane up with the feed and track the app is currently using, then reruns the
     * queries.
     */
    public final void refresh() {
        gameBox.getSelectionModel().select(AppSettings.getFeed());
        // Rebuilds the list explicitly for AppSettings.getFeed(), so the track list matches that
        // feed whether or not the game selection above fired its handler.
        populateTracks(AppSettings.getFeed());
        CarSetup goTrack = Telemetry.getCurrentTrack();
        for (Object trackObject : trackBox.getItems()) {
            CarSetup track = (CarSetup) trackObject;
            // Tracks are matched by case-insensitive name and the first match wins. When nothing
            // matches, populateTracks' default stays selected and trackFilter keeps its earlier
            // value.
            if (track.getName().equalsIgnoreCase(goTrack.getName())) {
                trackBox.getSelectionModel().select(track);
                if (((CarSetup) trackBox.getSelectionModel().getSelectedItem()).getId() >= 0) {
                    trackFilter = " trackid = " + ((CarSetup) trackBox.getSelectionModel().getSelectedItem()).getId();
                } else {
                    trackFilter = " ";
                }
                break;
            }
        }
        // The event list is rebuilt with NOT_SET first, and index 0, meaning all events, is
        // selected before the queries run.
        eventBox.getItems().clear();
        if (!eventBox.getItems().contains(EventType.NOT_SET)) {
            eventBox.getItems().add(EventType.NOT_SET);
        }
        eventBox.getItems().addAll(EventType.forFeed((FeedType) gameBox.getSelectionModel().getSelectedItem()));
        eventBox.setConverter(new VehicleLabelConverter(this));
        eventBox.getSelectionModel().select(0);
        updateStats();
    }

    /**
     * Builds the result text from up to three queries: a lap count, the main aggregate, and, when
     * pit laps are shown separately, a pit-lap aggregate. Each query joins fromClause, whereClause
     * of the current fragments, and orderClause where one applies.
     */
    private void updateStats() {
        int maxFracDigits = session.numberFormat.getMaximumFractionDigits();
        int minFracDigits = session.numberFormat.getMinimumFractionDigits();
        // The static fragments start empty. This reapplies a grouping setting that was stored as
        // on, since otherwise only the checkbox handler sets orderClause.
        if (AppSettings.isSqlitePaneGroupByCar()) {
            orderClause = " GROUP BY carid ORDER BY min(laptime)";
        }
        // The same for lapFilter and a stored "1st lap included" setting that is off.
        if (!AppSettings.isSqlitePaneIncludeFirstLap()) {
            lapFilter = " AND lap > 1";
        }
        // Forces three fraction digits while the text is built. The saved values are restored both
        // on the early return and at the end.
        session.numberFormat.setMaximumFractionDigits(3);
        session.numberFormat.setMinimumFractionDigits(3);
        String statsText = "";

        // No game has been picked yet, so the query falls back to the table of the feed in the app
        // settings.
        if (fromClause == null) {
            fromClause = "FROM carStats" + AppSettings.getFeed().getPrefixedKey();
        }

        // The count query runs only when both a game and a track are selected. If it fails, a hint
        // is shown and the method returns before any other query runs.
        if (!this.gameBox.getSelectionModel().isEmpty() && (!trackBox.getSelectionModel().isEmpty())) {
            try {
                // Count of laps
                // The count leaves out pitFilter, so it includes pit laps even when they are
                // shown separately below.
                String countSqlStatement = "SELECT carname, carid, count(*), avg(laptime), min(laptime) "
                        + fromClause + whereClause(trackFilter + eventFilter + lapFilter);

                Connection con = Telemetry.getConnection();
                try (Statement statement = con.createStatement();
                        ResultSet rs = statement.executeQuery(countSqlStatement)) {
                    // Without GROUP BY the aggregate returns exactly one row, and count(*) is 0
                    // when nothing matches, so the text then reads "0 laps".
                    while (rs.next()) {
                        statsText = statsText + "Selected track & event: " + rs.getInt("count(*)") + " laps";
                    }
                }
            } catch (Exception ex) {
                session.numberFormat.setMaximumFractionDigits(maxFracDigits);
                session.numberFormat.setMinimumFractionDigits(minFracDigits);
                detailedLabel.setText("No data for the selection\nSelect different Game/Track/Event ...");
                return;
            }
        }

        // First for all, the group data
        try {
            // When pit laps are shown separately, the main query drops them with pitlap = 0, and
            // the pit-lap query further down selects only pitlap = 1.
            if (AppSettings.isSqlitePaneIncludePitlap()) {
                pitFilter = " AND pitlap = 0";
            } else {
                pitFilter = "";
            }
            String sqlSelectStatement =
                    "SELECT carname, carid, count(*), avg(laptime), min(laptime) "
                    + fromClause
                    + whereClause(trackFilter + eventFilter + pitFilter + lapFilter)
                    + orderClause;
            Connection con = Telemetry.getConnection();
            try (Statement statement = con.createStatement();
                    ResultSet rs = statement.executeQuery(sqlSelectStatement)) {
                // The header matches the row layout below: three columns when grouped by car, two
                // when not.
                if (AppSettings.isSqlitePaneGroupByCar()) {
                    statsText = statsText + "\n\nAvg laptimes | fastest  | car model/name";
                } else {
                    statsText = statsText + "\n\nAvg laptime  | fastest   ";
                }
                while (rs.next()) {
                    float laptime = rs.getFloat("avg(laptime)");
                    float fastestLap = rs.getFloat("min(laptime)");
                    if (AppSettings.isSqlitePaneGroupByCar()) { //   080.503 |  075.986 | Marcedes, laps 102
                        statsText = statsText + "\n"
                                + "    "
                                + (laptime < 60f ? "  " : "") + TimingFormat.formatClock(laptime)
                                + " | "
                                + (fastestLap < 60f ? "  " : "") + TimingFormat.formatClock(fastestLap)
                                + " | ";
                        int carId = rs.getInt("carid");
                        // The car name source depends on the feed: ACC looks the name up by car id
                        // through FeedRouter, PC2 formats the stored name, and any other feed
                        // prints the stored carname as it is.
                        if (this.gameBox.getSelectionModel().getSelectedItem() == FeedType.FEED_ACC) {
                            statsText = statsText + FeedRouter.getCarName(carId);
                        } else if (this.gameBox.getSelectionModel().getSelectedItem() == FeedType.FEED_PC2) {
                            statsText = statsText + CarRaceData.formatCarName(rs.getString("carname"));
                        } else {
                            statsText = statsText + rs.getString("carname");
                        }
                        // With the extra race-timing option on, the numeric car id is appended in
                        // brackets after the name.
                        if (AppSettings.isRaceTimingShowExtra()) {
                            statsText = statsText + "(" + carId + ")";
                        }
                        statsText = statsText + ", laps " + rs.getInt("count(*)");
                    } else {
                        statsText = statsText + "\n"
                                + "    "
                                + (laptime < 60f ? "  " : "") + TimingFormat.formatClock(laptime)
                                + " | "
                                + (fastestLap < 60f ? "  " : "") + TimingFormat.formatClock(fastestLap)
                                + " ";
                    }
                }
            }
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        // Collect pitLaps data, if selected
        if (AppSettings.isSqlitePaneIncludePitlap()) {
            try {
                String sqlSelectStatement =
                        "SELECT carname, carid, count(*), avg(laptime), min(laptime) "
                        + fromClause
                        + whereClause(trackFilter + eventFilter + " AND pitlap = 1 " + lapFilter) + orderClause;
                Connection con = Telemetry.getConnection();
                try (Statement statement = con.createStatement();
                        ResultSet rs = statement.executeQuery(sqlSelectStatement)) {

                    if (AppSettings.isSqlitePaneGroupByCar()) {
                        statsText = statsText + "\n\nAvg laptimes, pit laps  | ";
                    } else {
                        statsText = statsText + "\n\nAvg laptime, pit laps ";
                    }
                    while (rs.next()) {
                        float laptime = rs.getFloat("avg(laptime)");
                        if (AppSettings.isSqlitePaneGroupByCar()) {
                            statsText = statsText + "\n"
                                    + "    "
                                    + (laptime < 60f ? "  " : "") + TimingFormat.formatClock(laptime)
                                    + "            | ";
                            if (this.gameBox.getSelectionModel().getSelectedItem() == FeedType.FEED_ACC) {
                                statsText = statsText + FeedRouter.getCarName(rs.getInt("carid"));
                            } else if (this.gameBox.getSelectionModel().getSelectedItem() == FeedType.FEED_PC2) {
                                statsText = statsText + CarRaceData.formatCarName(rs.getString("carname"));
                            } else {
                                statsText = statsText + rs.getString("carname");
                            }
                            statsText = statsText + ", laps " + rs.getInt("count(*)");
                        } else {
                            statsText = statsText + "\n"
                                    + "    "
                                    + (laptime < 60f ? "  " : "") + TimingFormat.formatClock(laptime);
                        }
                    }
                }
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
        }

        // Restores the caller's number format before the label is updated.
        session.numberFormat.setMaximumFractionDigits(maxFracDigits);
        session.numberFormat.setMinimumFractionDigits(minFracDigits);
        detailedLabel.setText(statsText);
    }

    /**
     * " WHERE " and the joined filters, without the " AND" that starts them when trackFilter is
     * blank; nothing when every filter is empty.
     */
    private static String whereClause(String filters) {
        // Trimming, then dropping one leading "AND ", handles a blank trackFilter. For example, "
        // " + " AND eventId = 2" trims to "AND eventId = 2", which becomes "eventId = 2" and then
        // " WHERE eventId = 2".
        String conditions = filters.trim().replaceFirst("^AND ", "");
        return conditions.isEmpty() ? "" : " WHERE " + conditions;
    }

    /**
     * Returns the sidebar built in the constructor, so the caller can place it outside this pane.
     */
    public final VBox getSidebar() {
        return sidebar;
    }

    /**
     * Logs the SQL pattern used for the backup, then returns the result of
     * Telemetry.backupTables() unchanged.
     */
    static boolean backupTables() {
        System.out.println("ALTER TABLE name RENAME TO name_backup");
        return Telemetry.backupTables();
    }
}
