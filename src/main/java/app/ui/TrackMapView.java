/*
 * Renders a zoomable, rotatable track map inside a JavaFX pane and builds a sidebar of display
 * options whose controls write to AppSettings, save preferences and trigger repaints. Stacked
 * canvases inside one oversized map pane hold the static track drawing, the racing, blue and red
 * lap overlays, the driven line and the multilap lines; minisector line groups, car marker panes,
 * two cursor markers and a pit-rejoin marker sit above them. World coordinates are mapped to
 * pixels by toScreenX/toScreenY using the shared zoom and pixel offsets, while rotation is applied
 * to the whole map pane. redraw repaints the canvases and repositions labels from TrackLoader and
 * RaceStore data, and updateCarPositions is the per-packet path that moves cars, draws incremental
 * line segments and places the pit marker. reloadTrack has to run when the track changes: it
 * rebuilds the turn-number texts, reads per-track view settings from an XML properties file and
 * rebuilds the minisector lines.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Text;
import javafx.util.Duration;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.race2.DriverLabelMode;
import app.race2.RaceColors;
import app.timing.ReplayData;
import app.catalog.CarCatalog;
import app.telemetry.CarSetup;
import app.telemetry.SectorBounds;
import app.telemetry.TrackLoader;
import app.telemetry.TrackPoint;
import app.telemetry.TrackPointList;
import codec.TimingFormat;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.FlagColor;
import telemetry.Measurement;
import telemetry.RaceStore;
import telemetry.TelemetryLapsManager;
import telemetry.WeatherSample;
import telemetry6.FlagColour;
import telemetry6.PitSchedule;
import telemetry6.RaceState;
import telemetry8.Telemetry;

/**
 * Track map with car markers, track lines and a settings sidebar.
 */
public final class TrackMapView extends Pane {

    /**
     * Source of the selected, hover, red and blue laps and of the multilap list; also receives the
     * min/max values printed in the debug status label and exposes the preferences object used to
     * save settings.
     */
    private final MainApp session;

    /**
     * Parent of every drawing layer and of the car, turn and marker nodes, and the node that
     * rotation is applied to. With scaledLayers it is twice the size of this pane and shifted left
     * and up by half, so the visible window shows its centre.
     */
    private Pane mapPane;

    /**
     * Built in the constructor and handed out by getSidebar; this class does not add it to its own
     * children.
     */
    private VBox sidebar;

    /**
     * Static track drawing. The other canvases bind their size and translation to it, and the
     * single-argument toScreenX/toScreenY use its size, so all layers share one pixel space.
     */
    private Canvas trackCanvas;     

    /**
     * Holds the racing line and the blue and red lap lines. drawOverlay clears it each time, so
     * red segments added live by updateCarPositions last only until the next redraw.
     */
    private Canvas overlayCanvas;

    /**
     * Collects pink segments of the player's movement. redraw clears it only when clearEnabled is
     * true, so by default the segments accumulate for the whole session.
     */
    private Canvas drivenCanvas;

    /**
     * Multilap lines: drawLapLines clears and repaints it from the session lap list, while
     * updateLapOverlay adds one lap on top without clearing.
     */
    private Canvas lapCanvas;

    /**
     * Degrees passed to mapPane.setRotate; car panes and turn labels are rotated by its negative
     * so their text stays upright. Scrolling wraps it back by 360 past either limit, the R key
     * does not wrap it.
     */
    private double rotation = 0.0;

    /**
     * Multiplies the normalised coordinate in toScreenX/toScreenY. Scrolling changes it in steps
     * of 0.05, or 0.5 with Shift, and does not let it drop below the step just used.
     */
    private double zoom = 1.0;

    /**
     * Pit stop length in whole seconds between 15 and 90; saveSettings stores its value with the
     * other per-track view settings.
     */
    private Slider pitstopSlider;

    /**
     * Read once when the class loads; it sizes the car arrays, so a car index at or above this
     * value has no marker.
     */
    private static int aiCount = FeedSettings.getFeedCarSlots();

    /**
     * carPanes, carLabels and carCircles are parallel arrays indexed by the same car index that
     * RaceStore uses; each pane holds that car's circle and label.
     */
    private Pane[] carPanes;

    private Label[] carLabels;

    private Circle[] carCircles;

    /**
     * Chooses how buildLayers sizes the map pane and track canvas; with true the pane is oversized
     * and the canvas follows it, with false the canvas is oversized inside a pane of the view's
     * size.
     */
    private boolean scaledLayers = true;

    /**
     * Debug readout of drawn line count, draw time and the session min/max values; it is updated
     * on every redraw but only added to the scene in debug mode.
     */
    private Label statusLabel;

    /**
     * Square showing where the player would be after a pit stop of the slider's length; its
     * top-left is placed 10 px before the computed point so the 19 px square sits roughly centred
     * on it.
     */
    private Rectangle selectionMarker;

    /**
     * False by default, so the driven-line canvas keeps its segments; the debug check box "Do NOT
     * Clear map" displays the inverse of this flag.
     */
    private boolean clearEnabled = false;

    /**
     * Reused by buildCarLabel and emptied at the start of each call; toString copies the text out
     * before the next call reuses it.
     */
    private final StringBuilder labelBuilder = new StringBuilder();

    /**
     * Cursor for the lap point selected in another view; secondMarker follows the hover point.
     * Both sit above the car panes because they are added later.
     */
    private Circle firstMarker;

    private Circle secondMarker;

    /**
     * Counts strokeLine calls for the debug label. redraw resets it, and drawOverlay and
     * drawLapLines reset it only when asked to clear.
     */
    private long linesDrawn = 0;

    /**
     * One group of Line nodes per minisector, filled by rebuildRacingLines. Minisector indices
     * from RaceStore must stay below 21, or indexing these groups throws.
     */
    private Group[] lineGroups = new Group[21];

    /**
     * Index of the minisector highlighted by the debug "Next Zone" button; starting at -1 makes
     * the first press select 0.
     */
    private int selectedCar = -1;

    /**
     * Colour counter for "Next Zone": its remainder by 9 picks the colour, and the same value is
     * written into RaceStore for the selected minisector.
     */
    private int colorIndex = 1;

    /**
     * Package-private. When true, "Next Zone" rebuilds the line groups before stepping; the scroll
     * handler clears it after rebuilding.
     */
    boolean redrawPending = false;

    /**
     * Pixel offsets added after scaling in toScreenX/toScreenY, so panning does not depend on
     * zoom. Package-private; reset by "Reset map" and loaded from the per-track settings file.
     */
    double offsetX = 0.0;

    double offsetY = 0.0;

    /**
     * Previous packet, used to draw the segment moved since the last update; reloadTrack sets it
     * to null so no segment joins two tracks.
     */
    private TelemetryPacket lastPosition = null;

    /**
     * Raw list of Text nodes, one per turn in TrackLoader order; redraw reads it by turn index, so
     * it must hold at least as many entries as there are turns.
     */
    private ArrayList driverTexts = new ArrayList();

    /**
     * Usage hint shown over the map; a one-shot timeline hides it four minutes after buildLayers
     * runs.
     */
    private Label hintLabel;

    /**
     * Public constructor.
     * @param session = current session
     * @param id = label ID
     * @param mapStyle = CSS styleID
     */
    public TrackMapView(MainApp session, String id, String mapStyle) {
        this.session = session;
        setId(id);
        getStyleClass().add(mapStyle);

        // layers
       buildLayers();

        // sidebar 
        sidebar = new VBox(2); 
        sidebar.setId("largemapv2sidebar");
        sidebar.getStyleClass().add("sidebar");

        // fill
        CheckBox fillBox = new CheckBox(" Fill map ");
        // The check boxes below share one pattern: the initial state comes from AppSettings, the
        // background is synced, and a click negates the stored setting rather than reading the
        // box, saves preferences if enabled and repaints. Box and setting agree only because both
        // start from the same value.
        fillBox.setSelected(AppSettings.isMapFill());
        fillBox.setTooltip(new Tooltip("Enable/disalbe mapfill with colors."));
        syncCheckBox(fillBox, fillBox.isSelected());
        fillBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapFill(!AppSettings.isMapFill());
            syncCheckBox(fillBox, fillBox.isSelected());
            session.getPreferences().saveSettingsIfEnabled();
            redraw();
        });
        sidebar.getChildren().addAll(new Label(" "), fillBox);

        // sectors
        CheckBox sectorsBox = new CheckBox("Show sectors ");
        sectorsBox.setSelected(AppSettings.isMapShowSectors());
        sectorsBox.setTooltip(new Tooltip("Indicate different sectors with different colors."));
        syncCheckBox(sectorsBox, sectorsBox.isSelected());
        sectorsBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowSectors(!AppSettings.isMapShowSectors());
            syncCheckBox(sectorsBox, sectorsBox.isSelected());
            session.getPreferences().saveSettingsIfEnabled();
            redraw();
        });
        sidebar.getChildren().add(sectorsBox);                

        // show turns
        CheckBox turnsBox = new CheckBox("Show Turn numbers ");
        turnsBox.setSelected(AppSettings.isMapShowTurnNumbers());
        turnsBox.setTooltip(new Tooltip("Show turn numbers on the map"));
        syncCheckBox(turnsBox, turnsBox.isSelected());
        turnsBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowTurnNumbers(!AppSettings.isMapShowTurnNumbers());
            syncCheckBox(turnsBox, turnsBox.isSelected());
            // redraw repositions turn texts but does not change their visibility, so toggling them
            // here is what shows or hides the existing labels; reloadTrack applies the same
            // setting to newly created ones.
            if (!AppSettings.isMapShowTurnNumbers()) {
                for (Object text : driverTexts) {
                    ((Text) text).setVisible(false);
                }
            } else {
                for (Object text : driverTexts) {
                    ((Text) text).setVisible(true);
                }
            }
            session.getPreferences().saveSettingsIfEnabled();
            redraw();
        });
        sidebar.getChildren().add(turnsBox);                

        // show AI
        CheckBox aiBox = new CheckBox("MP: Show AI ");
        aiBox.setTooltip(new Tooltip("In multiplayer session, show AI car"));
        aiBox.setSelected(AppSettings.isMapShowOtherCars());
        syncCheckBox(aiBox, aiBox.isSelected());
        aiBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowOtherCars(!AppSettings.isMapShowOtherCars());
            syncCheckBox(aiBox, aiBox.isSelected());
            session.getPreferences().saveSettingsIfEnabled();
            redraw();
        });
        sidebar.getChildren().add(aiBox);                

        // show chart cursor 
        CheckBox cursorsBox = new CheckBox("Show selection point(s)");
        cursorsBox.setSelected(AppSettings.isMapShowCursors());
        syncCheckBox(cursorsBox, AppSettings.isMapShowCursors());
        cursorsBox.setTooltip(new Tooltip("Show cursor(s) set in other views, i.e. Telemetry, Comparison, DNA or multilap."));
        cursorsBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowCursors(!AppSettings.isMapShowCursors());
            syncCheckBox(cursorsBox, AppSettings.isMapShowCursors());
            session.getPreferences().saveSettingsIfEnabled();
            // No repaint is needed because only the two marker nodes change. Turning the option
            // back on shows both markers where they were last placed until updateFirstMarker or
            // updateSecondMarker places or hides them again.
            if (!AppSettings.isMapShowCursors()) {
                firstMarker.setVisible(false);
                secondMarker.setVisible(false);                
            } else {
                firstMarker.setVisible(true);
                secondMarker.setVisible(true);
            }
        });
        sidebar.getChildren().addAll(new Label(" "), cursorsBox);

        // ideal line 
        CheckBox idealBox = new CheckBox("Show ideal line ");
        idealBox.setTooltip(new Tooltip("Show optimal/ideal racing line."));
        idealBox.setSelected(AppSettings.isMapShowOptimalLine());
        syncCheckBox(idealBox, AppSettings.isMapShowOptimalLine());
        idealBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowOptimalLine(!AppSettings.isMapShowOptimalLine());
            syncCheckBox(idealBox, AppSettings.isMapShowOptimalLine());
            session.getPreferences().saveSettingsIfEnabled();
            // The racing line lives only on the overlay canvas, so clearing and repainting that
            // layer is enough here.
            drawOverlay(true);
        });
        sidebar.getChildren().addAll(new Label(" "), idealBox);

        // blue line 
        CheckBox blueBox = new CheckBox("Show BLUE LINE ");
        blueBox.setTooltip(new Tooltip("Show BLUE LINE."));
        blueBox.setSelected(AppSettings.isMapShowBlueLine());
        syncCheckBox(blueBox, AppSettings.isMapShowBlueLine());
        blueBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowBlueLine(!AppSettings.isMapShowBlueLine());
            session.getPreferences().saveSettingsIfEnabled();
            syncCheckBox(blueBox, AppSettings.isMapShowBlueLine());
            // drawOverlay repaints the line at once; the following redraw repaints all layers,
            // including the overlay a second time.
            drawOverlay(true);
            redraw();
        });
        sidebar.getChildren().add(blueBox);

        // red line
        CheckBox redBox = new CheckBox("Show RED LINE ");
        redBox.setTooltip(new Tooltip("Show RED LINE."));
        redBox.setSelected(AppSettings.isMapShowRedLine());
        syncCheckBox(redBox, AppSettings.isMapShowRedLine());
        redBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowRedLine(!AppSettings.isMapShowRedLine());
            syncCheckBox(redBox, AppSettings.isMapShowRedLine());
            session.getPreferences().saveSettingsIfEnabled();
            drawOverlay(true);
            redraw();
        });
        sidebar.getChildren().add(redBox);

        // multilap lines
        CheckBox multilapBox = new CheckBox("Show Multilap lines ");
        multilapBox.setTooltip(new Tooltip("Show multilap lines."));
        multilapBox.setSelected(AppSettings.isMapShowMultilap());
        syncCheckBox(multilapBox, AppSettings.isMapShowMultilap());
        multilapBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapShowMultilap(!AppSettings.isMapShowMultilap());
            syncCheckBox(multilapBox, AppSettings.isMapShowMultilap());
            session.getPreferences().saveSettingsIfEnabled();            
            // When enabled the lap lines are painted before the canvas is shown; when disabled the
            // canvas is only hidden, keeping its pixels for the next time it is shown.
            if (AppSettings.isMapShowMultilap()) {
                drawLapLines(true);
                lapCanvas.setVisible(true);
                redraw();
            } else {
                lapCanvas.setVisible(false);
            }
        });
        sidebar.getChildren().add(multilapBox);

        // driven line
        if (Telemetry.isDebugMode()) {
            CheckBox drivenBox = new CheckBox("Show driven line ");
            drivenBox.setTooltip(new Tooltip("Show all lines driven this session."));
            drivenBox.setSelected(AppSettings.isMapShowDrivenLine());
            if (AppSettings.isMapShowDrivenLine()) {
                drivenCanvas.setVisible(true);            
            } else {
                drivenCanvas.setVisible(false);                
            }
            syncCheckBox(drivenBox, AppSettings.isMapShowDrivenLine());
            drivenBox.setOnAction((ActionEvent e) -> {
                AppSettings.setMapShowDrivenLine(!AppSettings.isMapShowDrivenLine());
                syncCheckBox(drivenBox, AppSettings.isMapShowDrivenLine());
                session.getPreferences().saveSettingsIfEnabled();            
                if (AppSettings.isMapShowDrivenLine()) {
                    drivenCanvas.setVisible(true);            
                } else {
                    drivenCanvas.setVisible(false);                
                }
                redraw();
            });
            sidebar.getChildren().add(drivenBox);
        } else {
            drivenCanvas.setVisible(false);
        }


        // driver ID mode
        // tlas, name, car model etc..
        ToggleGroup radioGroup = new ToggleGroup();

        // radiobuttons - no TLAs or names
        RadioButton n = new RadioButton("None");
        n.setTooltip(new Tooltip("No driver ID."));
        n.setOnAction((ActionEvent e) -> {
            if (n.isSelected()) {
                AppSettings.setMapIdShown(DriverLabelMode.NONE);
                session.getPreferences().saveSettingsIfEnabled();
            }
            redraw();
        });
        n.setToggleGroup(radioGroup);
        // radiobuttons - TLAs or names
        RadioButton tla = new RadioButton("TLAs");
        tla.setTooltip(new Tooltip("Only the Three Letter Abbreviation."));
        tla.setOnAction((ActionEvent e) -> {
            if (tla.isSelected()) {
                AppSettings.setMapIdShown(DriverLabelMode.TLA);
                session.getPreferences().saveSettingsIfEnabled();
            }
            redraw();
        });
        tla.setToggleGroup(radioGroup);
        RadioButton name = new RadioButton("Name");
        // Captions change with the feed type, but each button stores the same enum value whatever
        // its caption says.
        if (AppSettings.isFeedDr2()) {
            name.setText("Car name");
        }
        name.setTooltip(new Tooltip("Show long name of the driver."));
        name.setOnAction((ActionEvent e) -> {
            if (name.isSelected()) {
                AppSettings.setMapIdShown(DriverLabelMode.NAME);
                session.getPreferences().saveSettingsIfEnabled();
            }
            redraw();
        });
        name.setToggleGroup(radioGroup);

        // radiobuttons name and speed
        RadioButton nameSpeed = new RadioButton("Name + speed");
        if (AppSettings.isFeedDr2()) {
            nameSpeed.setText("Speed");
        }        
        if (AppSettings.isFeedPc2OrAms2()) {
            nameSpeed.setText("MP rating (+ speed)");
        }
        nameSpeed.setTooltip(new Tooltip("Show long name of the driver + extra data.\nCodemaster games it is speed, PC2 it is the class"));
        nameSpeed.setOnAction((ActionEvent e) -> {
            if (nameSpeed.isSelected()) {
                AppSettings.setMapIdShown(DriverLabelMode.NAME_AND_SPEED);
                session.getPreferences().saveSettingsIfEnabled();
            }
            redraw();
        });
        nameSpeed.setToggleGroup(radioGroup);
        
        RadioButton nameRaceData = new RadioButton("Name + race data");
        if (AppSettings.isFeedDr2()) {
            nameRaceData.setText("Race data");
        }
        nameRaceData.setTooltip(new Tooltip("Show long name of the driver + race data.\nIt will be Position and Lap info"));
        nameRaceData.setOnAction((ActionEvent e) -> {
            if (nameRaceData.isSelected()) {
                AppSettings.setMapIdShown(DriverLabelMode.NAME_AND_RACE_INFO);
                session.getPreferences().saveSettingsIfEnabled();
            }
            redraw();
        });
        nameRaceData.setToggleGroup(radioGroup);        
        
        // show car+driverid, team etc
        RadioButton nameCar = new RadioButton("Name + car");
        if (AppSettings.isFeedDr2()) {
            nameCar.setText("Car, race info + speed");
        }
        nameCar.setTooltip(new Tooltip("Show long name of the driver + extra data about car.\nCodemaster games it is car, PC2 it is the class\n"
                + "ACC it is car, driver id and team"));
        nameCar.setOnAction((ActionEvent e) -> {
            if (nameCar.isSelected()) {
                AppSettings.setMapIdShown(DriverLabelMode.NAME_AND_CAR_INFO);
                session.getPreferences().saveSettingsIfEnabled();
            }
            redraw();
        });
        nameCar.setToggleGroup(radioGroup);

        // set from previous session
        switch (AppSettings.getMapIdShown()) {
            case NONE:
                n.setSelected(true);
                break;
            case TLA:
                tla.setSelected(true);
                break;
            case NAME:
                name.setSelected(true);
                break;
            case NAME_AND_RACE_INFO:
                nameRaceData.setSelected(true);
                break;                
            case NAME_AND_SPEED:
                nameSpeed.setSelected(true);
                break;
            case NAME_AND_CAR_INFO:
                nameCar.setSelected(true);
                break;
        }
        Label lab = new Label("Show driver id");
        sidebar.getChildren().addAll(lab, n, tla, name, nameRaceData, nameSpeed, nameCar);


        // show pitstop window
        CheckBox pitBox = new CheckBox("Show pitstop window ");
        pitBox.setTooltip(new Tooltip("Show the spot, where you would drop after normal pitstop."));
        pitBox.setSelected(AppSettings.isMapPitBoxVisible());
        syncCheckBox(pitBox, AppSettings.isMapPitBoxVisible());
        pitBox.setOnAction((ActionEvent e) -> {
            AppSettings.setMapPitBoxVisible(!AppSettings.isMapPitBoxVisible());
            syncCheckBox(pitBox, AppSettings.isMapPitBoxVisible());
            session.getPreferences().saveSettingsIfEnabled();
            // The marker is added in buildLayers, but checking first keeps it from being added
            // twice, since JavaFX rejects a node that is already a child of the same parent.
            if (!mapPane.getChildren().contains(selectionMarker)) {
                mapPane.getChildren().add(selectionMarker);
            }
            selectionMarker.setVisible(AppSettings.isMapPitBoxVisible());
            redraw();
        });
        sidebar.getChildren().addAll(new Label(" "), pitBox);

        // slider for pitstop length
        pitstopSlider = new Slider(15, 90, AppSettings.getPitstopTreshold());
        pitstopSlider.setTranslateX(-3);
        pitstopSlider.setTranslateY(2);
        pitstopSlider.setBlockIncrement(1);
        pitstopSlider.setMajorTickUnit(1);
        pitstopSlider.setMinorTickCount(0);
        pitstopSlider.setSnapToTicks(true);
        pitstopSlider.setTooltip(new Tooltip("Set the pitstop length in Seconds. The tool has different real values for each track"));
        lab = new Label("    Pitstop length " + AppSettings.getPitstopTreshold() + " s");
        // The binding replaces the text set just above and prints the value with no decimals, for
        // example 24.6 shows as "Pitstop length 25 s".
        lab.textProperty().bind(pitstopSlider.valueProperty().asString("    Pitstop length %1$,.0f s"));
        pitstopSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            // intValue truncates, so 24.7 becomes 24. Setting the value inside its own listener
            // fires the listener once more with 24, where setting 24 again causes no further
            // change.
            pitstopSlider.setValue(newValue.intValue());
            AppSettings.setPitstopTreshold(WeatherSample.roundToInt((float) pitstopSlider.getValue()));
            int exactSample = 0;
            int x = 0;
            int y = 0;

            try {

                // Estimates where the car was the threshold time ago in the current lap: with a
                // lap time of 40 s and a 25 s threshold the lookup uses 15. Without a current lap
                // or sample, or when the lookup returns 0 or less, index 1 is used.
                exactSample = 1;
                if (Telemetry.getDataSource().getSession().getCurrentLap() != null && Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample() != null) {
                    exactSample = Telemetry.getDataSource().getSession().getCurrentLap().findIndexByDistance(Telemetry.getDataSource().getSession().getCurrentPacket().getLapTime() - AppSettings.getPitstopTreshold());
                } else {
                    Telemetry.getDataSource().getSession().hasFastestLap();
                }
                if (exactSample <= 0) {
                    exactSample = 1;
                }

                // The position is read from the fastest lap at that index, not from the current
                // lap. Without a fastest lap or sample, x and y stay 0 and the marker goes to the
                // screen point for world origin.
                if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                    if (Telemetry.getDataSource().getSession().getFastestLap().getSample(exactSample) != null) {
                        try {
                            x = (int) Telemetry.getDataSource().getSession().getFastestLap().getSample(exactSample).getPosX();
                            y = (int) Telemetry.getDataSource().getSession().getFastestLap().getSample(exactSample).getPosZ();
                        } catch (NullPointerException ex) {
                            Telemetry.logException(ex);
                            return;
                        }
                    }
                }

                // Uses the map pane's size; with scaledLayers the track canvas has the same size,
                // so this matches where the track is drawn.
                selectionMarker.setX(toScreenX(x, mapPane.getWidth(), mapPane.getHeight()) - 10);
                selectionMarker.setY(toScreenY(y, mapPane.getWidth(), mapPane.getHeight()) - 10);
                if (AppSettings.isMapPitBoxVisible()) {
                    if (!mapPane.getChildren().contains(selectionMarker)) {
                        mapPane.getChildren().add(selectionMarker);
                    }
                }

                // Persists the new length together with zoom, offsets and rotation. Because this
                // listener also runs when reloadTrack sets the slider, loading a track saves its
                // settings again.
                saveSettings();
            } catch (NullPointerException ex) {
                Telemetry.logException(ex);
                return;
            }
        });
        sidebar.getChildren().addAll(pitstopSlider, lab);




        // reset
        Button b = new Button("Reset map");        
        // Restores the default view and saves it, so the per-track settings file reverts too.
        b.setOnAction(e -> {
            rotation = 0.0;
            offsetX = 0.0d;
            offsetY = 0.0d;
            zoom = 1.0;
            mapPane.setRotate(rotation);            
            saveSettings();
            redraw();
        });
        
        sidebar.getChildren().addAll(new Label(" "), b);

        //
        // DEBUG ONLY
        //
        CheckBox cleanOv = new CheckBox("Do NOT Clear map");
        // Debug only; the box is built in every mode but only shown in debug mode. Selected means
        // clearEnabled is false, so driven lines are kept.
        cleanOv.setSelected(!clearEnabled);
        cleanOv.setOnAction(e -> {
            clearEnabled = !clearEnabled;
        });
        if (Telemetry.isDebugMode()) {
            sidebar.getChildren().add(cleanOv);
        }

        //
        // DEBUG ONLY
        //
        if (Telemetry.isDebugMode()) {
            Button next;
            next = new Button("Next Zone");
            next.setOnAction(e -> {
                if (redrawPending) {
                    rebuildRacingLines();
                    redrawPending = false;
                }
                // Steps to the next minisector, wrapping to 0 after the last; a minisector count
                // of zero makes this modulo throw ArithmeticException.
                selectedCar = (selectedCar + 1) % RaceStore.getMinisectorCount();
                colorIndex++;
                // Skips multiples of 19: from 18 the counter goes to 19 and then 20, whose
                // remainder by 9 is 2, giving orange.
                if ((colorIndex % 19) == 0) {
                    colorIndex++;
                }
                Color col;
                // Nine colours chosen by the remainder of colorIndex by 9; the counter only grows
                // from 1, so the remainder is never negative.
                switch (colorIndex % 9) {
                    case 0:
                        col = Color.BROWN;
                        break;
                    case 1:
                        col = Color.RED;
                        break;
                    case 2:
                        col = Color.ORANGE;
                        break;
                    case 3:
                        col = Color.YELLOW;
                        break;
                    case 4:
                        col = Color.YELLOWGREEN;
                        break;
                    case 5:
                        col = Color.GREEN;
                        break;
                    case 6:
                        col = Color.TEAL;
                        break;
                    case 7:
                        col = Color.BLUE;
                        break;
                    case 8:
                        col = Color.BLUEVIOLET;
                        break;
                    default:
                        col = Color.GOLDENROD;
                        break;
                }
                // Stores the counter for the selected minisector in RaceStore, paints its lines in
                // the chosen colour and shows the group.
                RaceStore.setMinisectorIntAt(selectedCar, colorIndex);
                for (Node nd : lineGroups[selectedCar].getChildren()) {
                    if (nd instanceof Line) {
                        ((Line) nd).setStroke(col);
                    }
                }
                lineGroups[selectedCar].setVisible(true);
                // Previous minisector, wrapping from 0 to the last index; it is reset to 0 in
                // RaceStore, made transparent and hidden so only one zone is highlighted.
                int next2 = selectedCar - 1;
                if (next2 < 0) {
                    next2 += RaceStore.getMinisectorCount();
                }
                RaceStore.setMinisectorIntAt(next2, 0);
                for (Node nd : lineGroups[next2].getChildren()) {
                    if (nd instanceof Line) {
                        ((Line) nd).setStroke(Color.TRANSPARENT);
                    }
                }
                lineGroups[next2].setVisible(false);

            });

            sidebar.getChildren().addAll(new Label(" "), next);

        }    // DEBUG ONLY OPTIONS END
        mapPane.getWidth();
    }

    /**
     * Build layers for maps.
     */
    private void buildLayers() {
        // create pane for this map only
        mapPane = new Pane();
        // Example: with this pane at 800x600 the map pane becomes 1600x1200 and is shifted by -400
        // and -300, so the visible 800x600 window shows the middle of the map pane.
        if (scaledLayers) {
            // make canvas 200% as big as the visible area of the pane 
            mapPane.prefWidthProperty().bind(widthProperty().multiply(2));
            mapPane.prefHeightProperty().bind(heightProperty().multiply(2));
            mapPane.translateXProperty().bind(widthProperty().divide(-2));
            mapPane.translateYProperty().bind(heightProperty().divide(-2));
        } else {
            mapPane.prefWidthProperty().bind(widthProperty());
            mapPane.prefHeightProperty().bind(heightProperty());
        }
        getChildren().add(mapPane);

        // create the canvas for this map only
        trackCanvas = new Canvas();
        // Separate DragHandler instances receive every mouse event on the map pane and on the
        // track canvas.
        mapPane.addEventHandler(MouseEvent.ANY, new DragHandler(this));
        trackCanvas.addEventHandler(MouseEvent.ANY, new DragHandler(this));
        // Clips this pane so the oversized map pane does not paint outside it; the bindings below
        // replace the initial size with this pane's height and its width plus 400.
        Rectangle clip = new Rectangle(getWidth() * 2, getHeight());
        setClip(clip);
        clip.heightProperty().bind(heightProperty());
        clip.widthProperty().bind(widthProperty().add(400));
        if (scaledLayers) {
            // and bind the canvas' width and height to the pane
            trackCanvas.widthProperty().bind(mapPane.widthProperty());
            trackCanvas.heightProperty().bind(mapPane.heightProperty());
        } else {
            // and bind the canvas' width and height to the pane
            trackCanvas.widthProperty().bind(mapPane.widthProperty().multiply(2));
            trackCanvas.heightProperty().bind(mapPane.heightProperty().multiply(2));
            trackCanvas.translateXProperty().bind(mapPane.widthProperty().divide(-2));
            trackCanvas.translateYProperty().bind(mapPane.heightProperty().divide(-2));
        }
        // add canvas
        mapPane.getChildren().add(trackCanvas);

        // create the overlay canvas for this map only
        overlayCanvas = new Canvas();
        // The overlay, driven and lap canvases copy the track canvas's size and translation, so a
        // point from toScreenX/toScreenY lands at the same place on every layer.
        overlayCanvas.widthProperty().bind(trackCanvas.widthProperty());
        overlayCanvas.heightProperty().bind(trackCanvas.heightProperty());
        overlayCanvas.translateXProperty().bind(trackCanvas.translateXProperty());
        overlayCanvas.translateYProperty().bind(trackCanvas.translateYProperty());
        // add overlay canvas to map pane
        mapPane.getChildren().add(overlayCanvas);

        // create the drivenLines canvas for this map only
        drivenCanvas = new Canvas();
        drivenCanvas.widthProperty().bind(trackCanvas.widthProperty());
        drivenCanvas.heightProperty().bind(trackCanvas.heightProperty());
        drivenCanvas.translateYProperty().bind(trackCanvas.translateYProperty());
        drivenCanvas.translateXProperty().bind(trackCanvas.translateXProperty());
        // add drivenLines canvas to map pane
        mapPane.getChildren().add(drivenCanvas);
        GraphicsContext gfg = drivenCanvas.getGraphicsContext2D();
        gfg.setStroke(Color.AQUA);
        gfg.strokeText("DRIVEN LINES", drivenCanvas.getWidth() / 2, drivenCanvas.getHeight() / 2);

        // create the lap lines canvas for this map only
        lapCanvas = new Canvas();
        lapCanvas.widthProperty().bind(trackCanvas.widthProperty());
        lapCanvas.heightProperty().bind(trackCanvas.heightProperty());
        lapCanvas.translateYProperty().bind(trackCanvas.translateYProperty());
        lapCanvas.translateXProperty().bind(trackCanvas.translateXProperty());
        // add lap lines canvas to map pane
        mapPane.getChildren().add(lapCanvas);

        // Line groups are added after the canvases so their lines draw above the painted track;
        // rebuildRacingLines later replaces them.
        for (int i = 0; i < lineGroups.length; i++) {
            lineGroups[i] = new Group();
            mapPane.getChildren().add(lineGroups[i]);
        }

        // create the car panes
        carPanes = new Pane[aiCount];
        carCircles = new Circle[aiCount];
        carLabels = new Label[aiCount];

        // Each car pane is fixed at 41x41 with its circle centred at 20.5, 20.5 and the label
        // offset to the right; callers subtract 20.5 from the screen point to centre the circle on
        // the car.
        for (int i = 0; i < carPanes.length; i++) {
            carPanes[i] = new Pane();
            carPanes[i].setMinWidth(41);
            carPanes[i].setMaxWidth(41);
            carPanes[i].setMinHeight(41);
            carPanes[i].setMaxHeight(41);
            carPanes[i].toFront();
            carLabels[i] = new Label("AI " + i + "\nLabel");
            carLabels[i].getStyleClass().add("ailabel");
            carLabels[i].getStyleClass().add("aibox");
            carLabels[i].getStyleClass().add("aibox-no-flag");
            carLabels[i].setTranslateX(30.5);
            carLabels[i].setTranslateY(12.5);
            carCircles[i] = new Circle(20.5, 20.5, 7, Color.GREENYELLOW);
            carCircles[i].setStrokeWidth(3);
            carPanes[i].getChildren().addAll(carCircles[i], carLabels[i]);
            mapPane.getChildren().add(carPanes[i]);
            carPanes[i].toFront();
        }

        // Cursor markers are added after the car panes so they draw above them; secondMarker's
        // initial visibility is left at the JavaFX default.
        firstMarker = new Circle(0.0, 0.0, 7);
        firstMarker.setFill(RaceColors.getBorderColor());
        firstMarker.setStrokeWidth(3);
        firstMarker.setStroke(RaceColors.getContrastColor());
        firstMarker.setOpacity(0.7d);
        mapPane.getChildren().add(firstMarker);
        firstMarker.setVisible(true);
        firstMarker.toFront();

        secondMarker = new Circle(0.0, 0.0, 7);
        secondMarker.setFill(RaceColors.getHeaderColor());
        secondMarker.setStrokeWidth(3);
        secondMarker.setStroke(RaceColors.getContrastColor());
        secondMarker.setOpacity(0.7d);
        mapPane.getChildren().add(secondMarker);

        // Added after everything else, so the pit marker draws on top of cars and cursor markers.
        selectionMarker = new Rectangle(19, 19);
        selectionMarker.setFill(RaceColors.darkGrey);
        selectionMarker.setStroke(RaceColors.lightGreenAlt);
        selectionMarker.setStrokeWidth(3);
        selectionMarker.setOpacity(0.8d);
        mapPane.getChildren().add(selectionMarker);

        // event handlers e.g. rotate &c
        setOnScroll(event -> {
            mapPane.getWidth();
            mapPane.getHeight();
            double d = event.getDeltaY();
            // ctrl pressed for rotation
            if (event.isShortcutDown()) {
                if (d > 0) {
                    rotation += 5.0;
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    mapPane.setRotate(rotation);
                }
                if (d < 0) {
                    rotation -= 5.0;
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    mapPane.setRotate(rotation);
                }
            } else {
                // shift to zoom faster
                if (event.isShiftDown()) {
                    d = event.getDeltaX();
                }
                double s = 1.0 * 0.05;
                if (event.isShiftDown()) {
                    s *= 10.0;
                }
                event.isAltDown();
                if (d > 0) {
                    zoom += s;
                }
                if (d < 0) {
                    zoom -= s;
                    // Zooming out clamps at the step size: from 1.0 with Shift the step gives 0.5,
                    // a second step gives 0.0, which is clamped back to 0.5; without Shift the
                    // floor is 0.05.
                    if (zoom <= s) {
                        zoom = s;
                    }
                }
            }
            rebuildRacingLines();
            redrawPending = false;
            saveSettings();
            redraw();
        });

        // R rotates by 5 degrees, Ctrl+R the other way, without wrapping; any key press also saves
        // the view and repaints.
        setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode() == null) {
                return;
            }
            switch (keyEvent.getCode()) {
                case R:
                    if (keyEvent.isControlDown()) {
                        rotation -= 5.0;
                        mapPane.setRotate(rotation);
                    } else {
                        rotation += 5.0;
                        mapPane.setRotate(rotation);                        
                    }
                    saveSettings();
                    break;
                default:
                    break;
            }
            saveSettings();
            redraw();
        });

        // Size changes of the map pane trigger a repaint, since pixel positions depend on width
        // and height.
        mapPane.widthProperty().addListener(observable -> redraw());
        // ...and to height changes
        mapPane.heightProperty().addListener(observable -> redraw());

        // debug status
        statusLabel = new Label("------");
        // The status label is placed 300 px from the right edge and is only attached in debug
        // mode.
        if (Telemetry.isDebugMode()) {
            this.getChildren().add(statusLabel);
            statusLabel.translateXProperty().bind(widthProperty().subtract(300));
        }

        // hint label 
        hintLabel = new Label("Mouse Scroll zoooms in\nSHIFT + Mouse Scroll zooms in faster\nCTRL + Mouse Scroll rotates the map\nMouse drag moves the map");
        this.getChildren().add(hintLabel);
        hintLabel.setVisible(true);
        hintLabel.setTranslateX(150);
        hintLabel.setTranslateY(40);
        hintLabel.toFront();

        // now hide the hint after 4 minutes
        Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(4 * 60), event -> hintLabel.setVisible(false)));
        timeline.setCycleCount(1);
        timeline.play();

    }

    /**
     * Sync check box background with its state.
     *
     * @param checkBox
     * @param selected
     */
    private static void syncCheckBox(CheckBox checkBox, boolean selected) {
        // A selected box gets the plain background, an unselected one the accent background.
        if (selected) {
            MainApp.applyPlainBackground(checkBox);
        } else {
            MainApp.applyAccentBackground(checkBox);
        }
    }

    /**
     * Lays out the sidebar and the map pane.
     */
    public final void layoutAll() {
        // Forces a layout pass on the sidebar and the map pane so their sizes are current before
        // anything reads them.
        sidebar.layout();
        mapPane.layout();
    }

    /**
     * Redraw everything.
     */
    public final void redraw() {
        double lineWidth;
        double width;
        double height;
        // Start time for the draw time printed in the status label at the end.
        long entStart = System.nanoTime();
        linesDrawn = 0;
        // main canvas
        try {

            // The track canvas is cleared and then fully painted with the background colour, so
            // nothing from the previous frame shows through.
            GraphicsContext gc = trackCanvas.getGraphicsContext2D();
            // clear 
            gc.clearRect(0, 0, trackCanvas.getWidth(), trackCanvas.getHeight());
            // background color
            gc.setFill(RaceColors.getTextColor());
            gc.fillRect(0, 0, trackCanvas.getWidth(), trackCanvas.getHeight());
            gc.setLineCap(StrokeLineCap.BUTT);
            gc.setLineWidth(AppSettings.getMapBorderWidth());
            width = trackCanvas.getWidth();
            height = trackCanvas.getHeight();
            lineWidth = gc.getLineWidth();
            //
            // CHECK FOR TRACK BOUNDARIES
            // 
            if (TrackLoader.isLeftBoundariesLoaded() && AppSettings.isMapFill()) {
                drawTrackLine(TrackLoader.getLeftBoundaries(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getOuterFillColor());
            } else if (TrackLoader.isBoundariesLoaded() && AppSettings.isMapFill()) {
                drawTrackLine(TrackLoader.getBoundaries(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getOuterFillColor());
            }
            // Layers on this canvas are painted in order, so later fills cover earlier ones: the
            // outer limit is filled with the track colour and the inner limit is then filled over
            // it, leaving the track colour as a band between them.
            if (AppSettings.isFeedDr2() && TrackLoader.isRacingLineLoaded()) {
                drawTrackLine(TrackLoader.getRacingLine(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getOuterFillColor(), false, true);
            }
            if (TrackLoader.isOuterLimitLoaded()) {
                drawTrackLine(TrackLoader.getOuterLimit(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getTrackColor(), false, true);
            }
            if (TrackLoader.isInnerLimitJokerLoaded()) {
                drawTrackLine(TrackLoader.getInnerLimitJoker(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getInnerFillColor(), false, true);
            }
            if (TrackLoader.isOuterLimitJokerLoaded()) {
                drawTrackLine(TrackLoader.getOuterLimitJoker(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getTrackColor(), false, true);
            }
            if (TrackLoader.isInnerLimitLoaded()) {
                // The inner limit is filled with the inner fill colour when inner boundaries
                // exist, otherwise with the player colour.
                if (TrackLoader.isInnerBoundariesLoaded()) {
                    drawTrackLine(TrackLoader.getInnerLimit(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getInnerFillColor(), false, true);
                } else {
                    drawTrackLine(TrackLoader.getInnerLimit(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getPlayerColor(), false, true);
                }
            }
            // Right boundaries take precedence over inner boundaries; both are drawn only when
            // fill is on.
            if (TrackLoader.isRightBoundariesLoaded() && AppSettings.isMapFill()) {
                drawTrackLine(TrackLoader.getRightBoundaries(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getOuterFillColor(), false, true);
            } else if (TrackLoader.isInnerBoundariesLoaded() && AppSettings.isMapFill()) {
                drawTrackLine(TrackLoader.getInnerBoundaries(), gc, width, height, AppSettings.getBorderColor(), AppSettings.isMapFill(), AppSettings.getPlayerColor(), false, false);
            }

            //
            // fill between boundaries on selected tracks
            //
            boolean specialTrackFill = AppSettings.isFeedAms2() && (Telemetry.getCurrentTrack().getName().contains("Kansai_West") || Telemetry.getCurrentTrack().getName().contains("Kansai_GP") || Telemetry.getCurrentTrack().getName().contains("Kansai_Classic"));
            specialTrackFill = specialTrackFill || AppSettings.isFeedPc2() && (Telemetry.getCurrentTrack().getName().contains("Pista_di_Fiorano") || Telemetry.getCurrentTrack().getName().contains("Historic_Mix") || Telemetry.getCurrentTrack().getName().contains("Sakitto_GP") || Telemetry.getCurrentTrack().getName().contains("Sakitto_National")
                    || Telemetry.getCurrentTrack().getName().contains("Bannochbrae") || Telemetry.getCurrentTrack().getName().contains("Dubai_Kartdrome"));
            specialTrackFill = specialTrackFill || AppSettings.isFeedAcc() && Telemetry.getCurrentTrack().getName().contains("Suzuka");
            specialTrackFill = specialTrackFill || AppSettings.isAnyKnownFeed() && (Telemetry.getCurrentTrack().getName().contains("Suzuka") || Telemetry.getCurrentTrack().getName().contains("Japan"));

            // Three fills in order: left and right boundaries with NON_ZERO in the inner colour,
            // the same pair with EVEN_ODD in the outer colour, then outer and inner limits with
            // EVEN_ODD in the track colour.
            if (specialTrackFill && AppSettings.isMapFill()) {
                if (TrackLoader.isLeftBoundariesLoaded() && TrackLoader.isRightBoundariesLoaded()) {
                    fillTrackArea(FillRule.NON_ZERO, TrackLoader.getLeftBoundaries(),
                            TrackLoader.getRightBoundaries(), gc, width, height, AppSettings.getBorderColor(), AppSettings.getInnerFillColor());
                }

                if (TrackLoader.isLeftBoundariesLoaded() && TrackLoader.isRightBoundariesLoaded()) {
                    fillTrackArea(FillRule.EVEN_ODD, TrackLoader.getLeftBoundaries(),
                            TrackLoader.getRightBoundaries(), gc, width, height, AppSettings.getBorderColor(), AppSettings.getOuterFillColor());
                }

                if (TrackLoader.isOuterLimitLoaded() && TrackLoader.isInnerLimitLoaded()) {
                    fillTrackArea(FillRule.EVEN_ODD, TrackLoader.getOuterLimit(),
                            TrackLoader.getInnerLimit(), gc, width, height, AppSettings.getBorderColor(), AppSettings.getTrackColor());
                }

            }

            //  pit lanes 
            if (TrackLoader.isPitLaneLoaded()) {
                // The pit lane is drawn at least 4 px wide, twice the border width when that is
                // larger; the width is restored afterwards.
                gc.setLineWidth(Math.max(4, lineWidth * 2));
                if (Telemetry.isDebugMode()) {
                    // In debug mode the pit lane is drawn even without fill and gets start and end
                    // circles; otherwise it is drawn only with fill on.
                    drawTrackLine(TrackLoader.getPitLane(), gc, width, height, AppSettings.getPitlaneColor(), false, Color.RED, true);
                } else {
                    if (AppSettings.isMapFill()) {
                        drawTrackLine(TrackLoader.getPitLane(), gc, width, height, AppSettings.getTrackColor(), false, Color.RED);
                    }
                }
                gc.setLineWidth(lineWidth);
            }

            // limit lines
            if (TrackLoader.hasLimitPoints() && (AppSettings.isFeedAccAms2Pc2Dr2() || AppSettings.isFeedF12020())) {

                lineWidth = gc.getLineWidth();
                gc.setStroke(Color.BLACK);
                gc.setLineWidth(6);
                gc.setLineDashes(2);
                gc.setLineDashOffset(2.0d);
                gc.setStroke(Color.BLACK);
                gc.strokeLine(toScreenX(TrackLoader.getInnerLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getInnerLimitPoints().getPosX(), width, height),
                        toScreenX(TrackLoader.getOuterLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getOuterLimitPoints().getPosX(), width, height));
                gc.setLineDashOffset(0.0d);
                gc.setStroke(Color.WHITE);
                gc.strokeLine(toScreenX(TrackLoader.getInnerLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getInnerLimitPoints().getPosX(), width, height),
                        toScreenX(TrackLoader.getOuterLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getOuterLimitPoints().getPosX(), width, height));

                gc.setLineWidth(2);
                gc.setLineDashes(2);
                gc.setLineDashOffset(0);
                gc.setStroke(Color.BLACK);
                gc.strokeLine(toScreenX(TrackLoader.getInnerLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getInnerLimitPoints().getPosX(), width, height),
                        toScreenX(TrackLoader.getOuterLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getOuterLimitPoints().getPosX(), width, height));
                gc.setLineDashOffset(2.0d);

                gc.setStroke(Color.WHITE);
                gc.strokeLine(toScreenX(TrackLoader.getInnerLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getInnerLimitPoints().getPosX(), width, height),
                        toScreenX(TrackLoader.getOuterLimitPoints().getPosZ(), width, height), toScreenY(TrackLoader.getOuterLimitPoints().getPosX(), width, height));

                // Dashes are switched off and the width restored so the following drawing is
                // solid.
                gc.setFill(Color.DARKGREEN);
                gc.setLineDashes(null);
                gc.setLineWidth(lineWidth);
            }

            // Turn labels are positioned only when turn numbers are on, splits exist, turns are
            // loaded and reloadTrack has created the Text nodes.
            if (AppSettings.isMapShowTurnNumbers()) {
                if (RaceStore.hasSplits()) {
                    if (TrackLoader.hasTurns()) {
                        if (TrackLoader.getTurnCount() > 0) {
                            if (driverTexts.size() > 0) {
                                CarSetup sampledTrack = Telemetry.getCurrentTrack();
                                //
                                //  Draw the turns
                                //
                                double k = 3.0;
                                // distance factor of the turn label from the turn
                                if (AppSettings.isFeedAms2()) {
                                    if (sampledTrack.getKey().contains("Kart")) {
                                        k = 1.5;
                                    } else if (sampledTrack.getDisplayName().equalsIgnoreCase("Azure_Circuit")) {
                                        k = 1.0;
                                    } else if (sampledTrack.getDisplayName().equalsIgnoreCase("CampoGrande")) {
                                        k = 1.5;
                                    } else if (sampledTrack.getDisplayName().contains("Curitiva")) {
                                        k = 1.5;
                                    } else if (sampledTrack.getDisplayName().contains("Goiania")) {
                                        k = 1.5;
                                    } else if (sampledTrack.getDisplayName().contains("Ingerlagos")) {
                                        k = 1.0;
                                    } else if (sampledTrack.getDisplayName().contains("Londrina") && sampledTrack.getKey().contains("Kart")) {
                                        k = 1.0;
                                    } else if (sampledTrack.getDisplayName().contains("Ortona")) {
                                        k = 0.5;
                                    } else if (sampledTrack.getDisplayName().contains("Brasilia")) {
                                        k = 1.5;
                                    } else if (sampledTrack.getDisplayName().contains("Cascais")) {
                                        k = 1.5;
                                    } else if (sampledTrack.getName().contains("Interlagos") && sampledTrack.getName().contains("Historic")) {
                                        k = 1.5;
                                    } else if (AppSettings.isFeedAcc() && sampledTrack.getName().contains("panorama")) {
                                        k = 7;
                                    } else if (AppSettings.isFeedF12020() && sampledTrack.getName().equalsIgnoreCase("Texas")) {
                                        k = 1.5;
                                    }
                                } else if (AppSettings.isFeedAcc() && sampledTrack.getName().contains("panorama")) {
                                    k = 7;
                                } else if (AppSettings.isFeedF12020() && sampledTrack.getName().equalsIgnoreCase("Texas")) {
                                    k = 1.5;
                                }
                                // For each turn the label is placed beyond the end point along the
                                // start-to-end direction. Example: start Z 100, end Z 110 and k 3
                                // give 110 + 10 * 3 = 140 before conversion to pixels.
                                for (int i = 0; i < TrackLoader.getTurnCount(); i++) {
                                    SectorBounds b = TrackLoader.getTurn(i);
                                    double nx = toScreenX((b.getEnd().getPosZ() + (b.getEnd().getPosZ() - b.getStart().getPosZ()) * k), width, height);
                                    double ny = toScreenY((b.getEnd().getPosX() + (b.getEnd().getPosX() - b.getStart().getPosX()) * k), width, height);

                                    // When the end index is 1 the label is instead placed beyond
                                    // the start, pointing back away from the end.
                                    if (b.getEndIndex() == 1) {
                                        nx = toScreenX((b.getStart().getPosZ() + (b.getStart().getPosZ() - b.getEnd().getPosZ()) * k), width, height);
                                        ny = toScreenY((b.getStart().getPosX() + (b.getStart().getPosX() - b.getEnd().getPosX()) * k), width, height);
                                    }

                                    double fixedLength = Math.sqrt(Math.pow((b.getEnd().getPosZ() - b.getStart().getPosZ()) * 3, 2) + Math.pow((b.getEnd().getPosX() - b.getStart().getPosX()) * k, 2));
                                    // Feeds a length computed from the turn's extent into the
                                    // session's min and max values, which the status label prints.
                                    session.setMinValue(fixedLength);
                                    session.setMaxValue(fixedLength);

                                    // Debug mode draws each turn's start-to-end segment in black,
                                    // 4 px wide, restoring the width afterwards.
                                    if (Telemetry.isDebugMode()) {
                                        lineWidth = gc.getLineWidth();
                                        gc.setLineWidth(4);
                                        gc.setStroke(Color.BLACK);
                                        gc.strokeLine(toScreenX(b.getEnd().getPosZ(), width, height), toScreenY(b.getEnd().getPosX(), width, height), toScreenX(b.getStart().getPosZ(), width, height), toScreenY(b.getStart().getPosX(), width, height)
                                        );
                                        gc.setLineWidth(lineWidth);
                                    }
                                    ((Text) driverTexts.get(i)).setFill(RaceColors.getContrastColor());
                                    ((Text) driverTexts.get(i)).setStroke(RaceColors.getPanelColor());
                                    ((Text) driverTexts.get(i)).setTranslateX(nx - 5);
                                    ((Text) driverTexts.get(i)).setTranslateY(ny + 4);
                                    ((Text) driverTexts.get(i)).setRotate(-rotation);
                                    ((Text) driverTexts.get(i)).toFront();
                                }
                            }
                        }
                    }

                }
            }
            // Leaves the context with a red stroke and the width saved from the last limit or
            // debug step.
            gc.setStroke(Color.RED);
            gc.setLineWidth(lineWidth);

            //
            // END BOUNDARIES LOGIC
            // 
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
        // now draw racing, blue and red lines
        try {
            // Repaints the racing, blue and red lines without resetting the line counter, so the
            // status shows the total for the whole redraw.
            drawOverlay(false);
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        // driven lines canvas
        try {
            GraphicsContext gc;
            System.nanoTime();
            gc = drivenCanvas.getGraphicsContext2D();
            gc.setLineCap(StrokeLineCap.BUTT);
            // Clears the driven canvas using the overlay canvas's size, which is bound to the same
            // track canvas size.
            if (clearEnabled) {
                gc.clearRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight());
            }
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        try {
            drawLapLines(false);
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        try {
            // Car labels and minisector colours are refreshed last, after all canvas work.
            updateCarLabels();
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        long totalTime = System.nanoTime() - entStart;
        // Replaces the text drawOverlay set earlier with the total for this redraw plus the
        // session min and max values.
        statusLabel.setText("Lines drawn: " + linesDrawn + "\nTime " + (totalTime / 1000000) + " ms\n" + "minTDist " + session.getMinValue() + " --> maxTDist " + session.getMaxValue());

    }

    /**
     * Draw racing, blue and red line.
     *
     * @param clearCanvas = reset the line counter first
     */
    private void drawOverlay(boolean clearCanvas) {
        // overlay for red and blue
        long entStart = System.nanoTime();
        long estimatedTime;
        GraphicsContext gc;
        double width;
        double height;
        // Passing true starts a fresh line count, as the sidebar toggles and resetDrawing do;
        // redraw passes false to keep its running total.
        if (clearCanvas) {
            linesDrawn = 0;
        }
        gc = overlayCanvas.getGraphicsContext2D();
        gc.setLineCap(StrokeLineCap.BUTT);
        width = overlayCanvas.getWidth();
        height = overlayCanvas.getHeight();
        // The whole overlay is cleared each time, so red segments drawn incrementally by
        // updateCarPositions are replaced by the full red lap.
        gc.clearRect(0, 0, width, height);
        // racing line       
        gc.setLineWidth(AppSettings.getMapRacingLineWidth());
        // The racing line is drawn only when loaded and enabled, with the racing line width set
        // just above.
        if (TrackLoader.isRacingLineLoaded() && AppSettings.isMapShowOptimalLine()) {
            drawTrackLine(TrackLoader.getRacingLine(), gc, width, height, AppSettings.getRacingLineColor(), false, Color.TRANSPARENT);
        }
        // blue line
        if (AppSettings.isMapShowBlueLine() && session.getSelectedLap() != null) {
            Diagnostics l = session.getSelectedLap();
            strokeLapPath(l, gc, width, height, AppSettings.getBlueLineColor());
        }
        // red line
        if (AppSettings.isMapShowRedLine() && session.getRedLap() != null) {
            Diagnostics l = session.getRedLap();
            strokeLapPath(l, gc, width, height, AppSettings.getRedLineColor());

        }
        estimatedTime = System.nanoTime() - entStart;
        statusLabel.setText("Lines drawn: " + linesDrawn + "\nTime " + (estimatedTime / 1000000) + " ms");
    }

    /**
     * Draw lap lines.
     */
    private void drawLapLines(boolean clearCanvas) {
        GraphicsContext gc;
        double width;
        double height;
        // Clears the lap canvas and redraws each session lap in its own colour; the overlay
        // canvas's size is used because all layers share it.
        if (clearCanvas) {
            linesDrawn = 0;
        }
        gc = lapCanvas.getGraphicsContext2D();
        gc.setLineCap(StrokeLineCap.BUTT);
        width = overlayCanvas.getWidth();
        height = overlayCanvas.getHeight();
        gc.clearRect(0, 0, width, height);
        // one line per lap in its own color
        for (LapColor l : session.getLapList()) {
            // The width is set again before each lap, so every lap uses the configured racing line
            // width.
            gc.setLineWidth(AppSettings.getMapRacingLineWidth());
            strokeLapPath(l.getLap(), gc, width, height, l.getColor());
        }
    }

    /**
     * Used for labels on cars.
     *
     * @param i
     * @return driver data provided by FEED
     */
    private String buildCarLabel(int i) {
        // Empties the shared builder; each case below appends a multi-line text with single spaces
        // around the parts as padding.
        labelBuilder.setLength(0);
        int driverIndex = RaceStore.getDriverIdAt(i);
        String idString;
        // Without a driver name nothing else is looked up and a placeholder is returned.
        if (RaceStore.getDriverName(i) == null) {
            return " NO DATA \n YET ";
        }

        // For known feeds the text starts with "#" plus the car status id; two fixed name
        // substrings return short texts for special entries before the display mode is applied.
        if (AppSettings.isAnyKnownFeed()) {
            idString = "#" + RaceStore.getCarStatusIdAt(i) + " " + RaceStore.getDriverName(i);
            if (idString.contains("lng_default_ghost")) {
                return " GHOST ";
            }
            if (idString.contains("lng_personal_best")) {
                return " My best ";
            }
        } else {
            idString = RaceStore.getDriverName(i);
        }

        // NONE leaves the builder empty; styleCarLabel hides the label in that mode.
        switch (AppSettings.getMapIdShown()) {
            // nothing to show at all
            case NONE:
                break;
            case TLA:
                // The player's own index shows the player TLA from settings; other cars show their
                // team value in upper case.
                if (FeedRouter.getPosition() == i) {
                    labelBuilder.append(" ").append(AppSettings.getPlayerTla().toUpperCase()).append(" ");
                } else {
                    labelBuilder.append(" ").append(RaceStore.getDriverTeam(i).toUpperCase()).append(" ");
                }
                break;
            // For feeds where isFeedPc2OrAms2 is true, a pit schedule other than none and a
            // disqualified state each add a line.
            case NAME:
                labelBuilder.append(" ").append(idString).append(" ");                
                if (AppSettings.isFeedPc2OrAms2()) {
                    if (RaceStore.getCarStatusLap(i) != PitSchedule.PIT_SCHEDULE_NONE.getValue()) {
                        labelBuilder.append(" \n ").append(PitSchedule.fromValue(RaceStore.getCarStatusLap(i)).getDisplayName().toUpperCase()).append(" ");
                    }
                    if (RaceState.fromValue(RaceStore.getCarStatusKind(i)) == RaceState.RACESTATE_DISQUALIFIED) {
                        labelBuilder.append(" \n ").append(RaceState.RACESTATE_DISQUALIFIED.getDisplayName().toUpperCase()).append(" ");
                    }
                }
                break;
            // Race info is also the fallback for any mode not matched by another case.
            case NAME_AND_RACE_INFO:
            default:
                // The pit flag value is shown as seconds of penalty when above 0, for example 5
                // gives "Penalties: 5s".
                int timePen = RaceStore.getCarStatus(i).getPitFlag();
                if (AppSettings.isFeedDr2()) {
                    labelBuilder.append(" ").append(idString).append(" \n L").append(WeatherSample.toWeatherState(RaceStore.getTyreCompound(i)));
                } else {
                    labelBuilder.append(" ").append(idString).append(" \n L").append(RaceStore.getAiLap(i));
                }
                // The position line is skipped while RaceStore reports 0 or less.
                if (RaceStore.getAiRacePosition(i) > 0) {
                    labelBuilder.append(" P").append(RaceStore.getAiRacePosition(i)).append(" ");
                }
                labelBuilder.append(timePen > 0 ? " \n Penalties: " + timePen + "s " : "");

                // pit schedule, disqualification, black and white flag
                if (AppSettings.isFeedPc2OrAms2()) {
                    if (RaceStore.getCarStatusLap(i) != PitSchedule.PIT_SCHEDULE_NONE.getValue()) {
                        labelBuilder.append(" \n ").append(PitSchedule.fromValue(RaceStore.getCarStatusLap(i)).getDisplayName().toUpperCase()).append(" ");
                    }
                    if (RaceState.fromValue(RaceStore.getCarStatusKind(i)) == RaceState.RACESTATE_DISQUALIFIED) {
                        labelBuilder.append(" \n ").append(RaceState.RACESTATE_DISQUALIFIED.getDisplayName().toUpperCase()).append(" ");
                    }
                    // A black and white flag adds its description on a line of its own.
                    if (RaceStore.getCarStatusFlag(i) == FlagColour.FLAG_COLOUR_BLACK_AND_WHITE.getValue()) {
                        labelBuilder.append(" \n ").append(FlagColour.FLAG_COLOUR_BLACK_AND_WHITE.getDescription()).append(" ");
                    }
                }
                labelBuilder.append(" ");
                break;
            // Car information depends on the feed: entry data for isFeedAcc, class and car for
            // isFeedPc2OrAms2, team name for feeds with team names, or catalogue name and
            // description for isFeedDr2.
            case NAME_AND_CAR_INFO:
                labelBuilder.append(" ").append(idString);
                // get the id of this car
                if (AppSettings.isFeedAcc()) {
                    // Shared entries show the current driver as 1-based index over count, for
                    // example index 0 of 3 gives "1/3".
                    if (ReplayData.getEntry(driverIndex).getDriverCount() > 1) {
                        int currentLap = ReplayData.getEntry(driverIndex).getCurrentDriverIndex() + 1;
                        int totalLaps = ReplayData.getEntry(driverIndex).getDriverCount();
                        if (totalLaps == 0) {
                            totalLaps = 1;
                        }
                        labelBuilder.append(" \n ").append(currentLap).append("/").append(totalLaps);
                    }
                    String carTeam = ReplayData.getEntry(driverIndex).getCup().getShortName();
                    if (!carTeam.equals("???")) {
                        labelBuilder.append(" \n ").append(ReplayData.getEntry(driverIndex).getCup().getShortName()).append(" ");
                        // A missing car model or class is logged and skipped without dropping the
                        // rest of the label.
                        try {
                            labelBuilder.append("/ ").append(ReplayData.getEntry(driverIndex).getCarModel().getCarClass().name());
                        } catch (NullPointerException ex) {
                            Telemetry.logException(ex);
                        }
                    }
                    //
                    if (AppSettings.isRaceTimingShowExtra()) {
                        // The team name line is added only with extra timing info enabled and when
                        // the name is longer than one character.
                        if (RaceStore.getDriverTeamName(i).length() > 1) {
                            labelBuilder.append(" \n ").append(RaceStore.getDriverTeamName(i));
                        }
                    }
                    labelBuilder.append(" \n ").append(RaceStore.getDriverCarName(i)).append(" ");

                } else if (AppSettings.isFeedPc2OrAms2()) {
                    labelBuilder.append(" \n ").append(RaceStore.getDriverClass(i)).append(" ");
                    labelBuilder.append(" \n ").append(RaceStore.getDriverCarName(i)).append(" ");
                } else if (AppSettings.isFeedWithTeamName()) {
                    labelBuilder.append(" \n ").append(RaceStore.getDriverTeamName(i)).append(" ");
                    if (AppSettings.isRaceTimingShowExtra()) {
                        // With extra info enabled two more car status values are shown after the
                        // "TC" and "ABS" captions.
                        labelBuilder.append(" \n TC ").append(RaceStore.getCarStatusLaps(i)).append("/ABS ").append(RaceStore.getCarStatusBest(i)).append(" ");
                    }
                } else if (AppSettings.isFeedDr2()) {
                    // car + description
                    labelBuilder.append("\n ").append(CarCatalog.getSafeName(FeedRouter.getDr2Data().getCode())).append(" \n ").append(CarCatalog.getDescription(FeedRouter.getDr2Data().getCode())).append(" ");
                }
                break;
            // Speed mode: dividing by 1.60934 turns km/h into mph, so 200 km/h shows as about 124
            // MPH.
            case NAME_AND_SPEED:
                // ID + speed               
                labelBuilder.append(" ").append(idString).append(" ");
                if (AppSettings.isFeedAcc()) {
                    if (AppSettings.isUseMph()) {
                        labelBuilder.append("\n ").append(TimingFormat.padDouble(RaceStore.getCarStatusB(i) / 1.609340, 0, 4)).append(" MPH ");
                    } else {
                        labelBuilder.append("\n ").append(TimingFormat.padDouble(RaceStore.getCarStatusB(i), 0, 4)).append(" km/h ");
                    }
                    // ------------------------------------------------------------------------
                } else if (AppSettings.isFeedPc2OrAms2()) {
                    // For isFeedPc2OrAms2 only the player's own car shows speed; every car then
                    // gets either the driver label from the feed or the text "No MP session",
                    // depending on FeedRouter.isPitting.
                    if (i == FeedRouter.getPosition()) {
                        if (AppSettings.isUseMph()) {
                            labelBuilder.append("\n ").append(TimingFormat.padDouble(RaceStore.getCarStatusB(i) / 1.609340, 1, 5)).append(" MPH ");
                        } else {
                            labelBuilder.append("\n ").append(TimingFormat.padDouble(RaceStore.getCarStatusB(i), 1, 5)).append(" km/h ");
                        }
                    }
                    if (FeedRouter.isPitting()) {
                        labelBuilder.append(" \n ").append(FeedRouter.getPc2Data().getDriverLabel(i));
                    } else {
                        labelBuilder.append(" \n No MP session");
                    }
                    // ------------------------------------------------------------------------
                } else if (AppSettings.isFeedDr2()) {
                    if (AppSettings.isUseMph()) {
                        // This feed's speed is multiplied by 3.6 for km/h and then divided by
                        // 1.60934 for mph: 50 gives 180 km/h or about 111.8 MPH.
                        labelBuilder.append("\n ").append(TimingFormat.padDouble(FeedRouter.getDr2Data().getSpeed() * 3.6f / 1.609340f, 1, 5)).append(" MPH ");
                    } else {
                        labelBuilder.append("\n ").append(TimingFormat.padDouble(FeedRouter.getDr2Data().getSpeed() * 3.6f, 1, 5)).append(" km/h ");
                    }
                } else if (AppSettings.isUseMph()) {
                    labelBuilder.append("\n ").append(TimingFormat.padDouble(RaceStore.getCarStatusB(i) / 1.609340, 1, 5)).append(" MPH ");
                } else {
                    labelBuilder.append("\n ").append(TimingFormat.padDouble(RaceStore.getCarStatusB(i), 1, 5)).append(" km/h ");
                }

                break;
        }

        return labelBuilder.toString();

    }

    /**
     * update first marker.
     */
    public final void updateFirstMarker() {
        // update values from map if possible
        if (AppSettings.isMapShowCursors()) {
            // Places the first marker from the session's second selected lap, using its X for the
            // horizontal axis and Z for the vertical; each call also triggers a full redraw.
            if (session.getSelectedLap2() != null) {
                firstMarker.setCenterX(toScreenX(session.getSelectedLap2().getPosX(), mapPane.getWidth(), mapPane.getHeight()));
                firstMarker.setCenterY(toScreenY(session.getSelectedLap2().getPosZ(), mapPane.getWidth(), mapPane.getHeight()));
                firstMarker.setVisible(true);
            } else {
                firstMarker.setVisible(false);
            }
        } else {
            firstMarker.setVisible(false);
        }

        redraw();
    }

    /**
     * update second marker.
     */
    public final void updateSecondMarker() {
        // update values from map if possible
        if (AppSettings.isMapShowCursors()) {
            // Same as updateFirstMarker but for the hover point, converted with the track canvas's
            // size instead of the map pane's; the two are equal when scaledLayers binds them.
            if (session.getHoverLap() != null) {
                secondMarker.setCenterX(toScreenX(session.getHoverLap().getPosX()));
                secondMarker.setCenterY(toScreenY(session.getHoverLap().getPosZ()));
                secondMarker.setVisible(true);
            } else {
                secondMarker.setVisible(false);
            }
        } else {
            secondMarker.setVisible(false);
        }

        redraw();
    }

    /**
     * Lookup table of tracks whose outlines are not filled.
     *
     * @return true, if the outline may be filled
     */
    private static boolean isLineAllowed() {
        // Returns false for fixed sets of display-name or name substrings under two feed types;
        // drawTrackLine then strokes those outlines without filling them.
        if (AppSettings.isFeedDr2()) {
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Argentina")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Australia")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Finland")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("England")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Germany") && !Telemetry.getCurrentTrack().getName().contains("Estering")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Greece")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Monte")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Poland")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Scotland")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Spain")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Sweden") && !Telemetry.getCurrentTrack().getName().contains("ljes")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Zealand")) {
                return false;
            }
            if (Telemetry.getCurrentTrack().getDisplayName().contains("Wales")) {
                return false;
            }
        }

        if (AppSettings.isFeedPc2()) {
            if ((Telemetry.getCurrentTrack().getName().contains("California"))) {
                return false;
            }
            if ((Telemetry.getCurrentTrack().getName().contains("Combined"))) {
                return false;
            }
            if ((Telemetry.getCurrentTrack().getName().contains("24_Hours"))) {
                return false;
            }
            if ((Telemetry.getCurrentTrack().getName().contains("Le_Mans_Vintage"))) {
                return false;
            }
            if ((Telemetry.getCurrentTrack().getName().contains("Nordschlei"))) {
                return false;
            }
            if ((Telemetry.getCurrentTrack().getName().contains("Ice_Track"))) {
                return false;
            }
            if ((Telemetry.getCurrentTrack().getName().contains("Azure_Coast"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws a polygon on given layer.
     *
     * @param trackPointList = input points
     * @param gc = graphicsContext to draw on
     * @param width = width of layout area
     * @param height = height of the layout area
     * @param strokeColor = what color to draw the border
     * @param fillRect = fill the polygon with a color
     * @param fillColor = What color to fill it with
     */
    private void drawTrackLine(TrackPointList trackPointList, GraphicsContext gc, double width, double height, Color strokeColor, boolean fillRect, Color fillColor) {
        // Convenience overload without start and end circles and without sector colours.
        drawTrackLine(trackPointList, gc, width, height, strokeColor, fillRect, fillColor, false);
    }

    /**
     * Draw track line + fill and start point indicator.
     *
     * @param trackPointList = input points
     * @param gc = graphicsContext to draw on
     * @param width = width of layout area
     * @param height = height of the layout area
     * @param strokeColor = what color to draw the border
     * @param fillRect = fill the polygon with a color
     * @param fillColor = What color to fill it with
     * @param drawCircle = draw an indicator on starting point
     */
    private void drawTrackLine(TrackPointList trackPointList, GraphicsContext gc, double width, double height,
            Color strokeColor, boolean fillRect, Color fillColor, boolean drawCircle) {
        // Convenience overload without sector colours.
        drawTrackLine(trackPointList, gc, width, height, strokeColor, fillRect, fillColor, drawCircle, false);
    }

    /**
     * Draw track line + fill and start point indicator Sector colors.
     *
     * @param trackPointList = input points
     * @param gc = graphicsContext to draw on
     * @param width = width of layout area
     * @param height = height of the layout area
     * @param strokeColor = what color to draw the border
     * @param fillRect = fill the polygon with a color
     * @param fillColor = What color to fill it with
     * @param drawCircle = draw an indicator on starting point
     * @param isShowSectors = color segments by sector when enabled in settings
     */
    private void drawTrackLine(TrackPointList trackPointList, GraphicsContext gc, double width, double height,
            Color strokeColor, boolean fillRect, Color fillColor, boolean drawCircle, boolean isShowSectors) {
        // x1 = last x point (= the end of the last segment)
        // y1 = last y point (= end of last segment)
        // xp = current x point 
        // yp = current y point

        double x1 = 0;
        double y1 = 0;
        double xp;
        double yp;

        // Each segment is both stroked at once, so sector colours can change per segment, and
        // appended to one path so the whole outline can be filled afterwards.
        gc.setStroke(strokeColor);
        gc.beginPath();
        // Steps through the points from index 1 by the skip setting, stopping before the last skip
        // points. Example: 1000 points and skip 5 visit 1, 6, ..., 991, and the segment after the
        // loop joins to point 999. A skip of 0 would keep the loop from advancing.
        for (int i = 1; i < trackPointList.getPointCount() - AppSettings.getMapSkipSteps(); i += AppSettings.getMapSkipSteps()) {
            TrackPoint p = trackPointList.getPoint(i);
            xp = toScreenX(p.getPosZ(), width, height);
            yp = toScreenY(p.getPosX(), width, height);

            // set the start point of first segment on the track     
            if (i == 1) {
                // The first visited point gets a green circle 60 px wide when requested and starts
                // the path.
                if (drawCircle) {
                    gc.setFill(RaceColors.withAlpha(Color.GREEN, 0.75D));
                    gc.fillOval(xp - 30, yp - 30, 60, 60);
                }
                gc.moveTo(xp, yp);
            }
            // the distance between moving points
            double error = Math.sqrt(Math.pow(x1 - xp, 2) + Math.pow(y1 - yp, 2));

            // add a new segment
            if (i > 1 && (!AppSettings.isFeedDr2() || error < 150)) {
                if (AppSettings.isMapShowSectors() && isShowSectors) {
                    // Sector colouring needs both the global setting and this call's flag;
                    // otherwise the stroke colour set at the start is kept.
                    gc.setStroke(AppSettings.getSectorColor(p.getSector()));
                }
                gc.strokeLine(x1, y1, xp, yp);
                linesDrawn++;
                gc.lineTo(xp, yp);
            } else {
                gc.moveTo(xp, yp);
            }
            x1 = xp;
            y1 = yp;
        }
        // Joins the last visited point to the final point of the list, marked with a red circle
        // when requested, and closes the path for filling.
        TrackPoint last = trackPointList.getPoint(trackPointList.getPointCount() - 1);
        xp = toScreenX(last.getPosZ(), width, height);
        yp = toScreenY(last.getPosX(), width, height);
        if (drawCircle) {
            gc.setFill(RaceColors.withAlpha(Color.RED, 0.75D));
            gc.fillOval(xp - 30, yp - 30, 60, 60);
        }
        gc.strokeLine(x1, y1, xp, yp);
        linesDrawn++;
        gc.lineTo(xp, yp);
        gc.closePath();
        // fill path if requested
        if (fillRect && isLineAllowed()) {
            gc.setFill(fillColor);

            gc.fill();
        }
    }

    /**
     * Fill the area between two outlines.
     *
     * @param fillRule = Rule for odd-even algo
     * @param t1 = track boundary no.1
     * @param t2 = track boundary no.2
     * @param gc = canvas
     * @param width = width
     * @param height
     * @param strokeColor
     * @param fillColor
     */
    private void fillTrackArea(FillRule fillRule, TrackPointList t1, TrackPointList t2, GraphicsContext gc, double width, double height, Color strokeColor, Color fillColor) {
        // Both outlines go into one path; with EVEN_ODD only the area inside one outline and
        // outside the other is filled, while with NON_ZERO the result depends on the direction
        // each outline winds.
        gc.setStroke(strokeColor);
        gc.beginPath();
        // first outline
        strokeTrackPath(gc, t1, width, height);
        // second outline to make a hole
        strokeTrackPath(gc, t2, width, height);
        gc.closePath();
        gc.setFillRule(fillRule);
        gc.setFill(fillColor);
        gc.fill();

    }

    /**
     * Draw a path. Used for fill
     *
     * @param gc
     * @param trackPointList
     * @param width
     * @param height
     */
    private void strokeTrackPath(GraphicsContext gc, TrackPointList trackPointList, double width, double height) {
        double x1 = 0;
        double y1 = 0;
        double xp;
        double yp;
        // Uses the same stepping as drawTrackLine but adds no closing segment to the final point;
        // each outline starts with moveTo so the two outlines are separate subpaths.
        for (int i = 1; i < trackPointList.getPointCount() - AppSettings.getMapSkipSteps(); i += AppSettings.getMapSkipSteps()) {
            TrackPoint p = trackPointList.getPoint(i);
            xp = toScreenX(p.getPosZ(), width, height);
            yp = toScreenY(p.getPosX(), width, height);
            // set the start point of first segment on the track            
            if (i == 1) {
                gc.moveTo(xp, yp);
            }
            // add a new segment
            if (i > 1) {
                // Unlike drawTrackLine, sector colouring here depends only on the global setting.
                if (AppSettings.isMapShowSectors()) {
                    gc.setStroke(AppSettings.getSectorColor(p.getSector()));
                }
                gc.strokeLine(x1, y1, xp, yp);
                linesDrawn++;
                gc.lineTo(xp, yp);
            }
            x1 = xp;
            y1 = yp;
        }

    }

    /**
     * strokes a lap as a line.
     *
     * @param playerLap = input lap
     * @param gc = GraphicsContext to draw on
     * @param width = canvas width
     * @param height = canvas height
     * @param strokeColor = line color
     */
    private void strokeLapPath(Diagnostics playerLap, GraphicsContext gc, double width, double height, Color strokeColor) {
        // x1 = last x point (= the end of the last segment)
        // y1 = last y point (= end of last segment)
        // xp = current x point 
        // yp = current y point

        double x1 = 0;
        double y1 = 0;
        double xp;
        double yp;

        // Draws a recorded lap from its samples; samples use X for the horizontal axis and Z for
        // the vertical, the reverse of the track point lists.
        gc.setStroke(strokeColor);
        gc.beginPath();

        // iterate
        for (int i = 1; i < playerLap.getLapCount() - AppSettings.getMapSkipSteps(); i = i + AppSettings.getMapSkipSteps()) {
            TelemetryPacket location = playerLap.getSample(i);
            xp = toScreenX(location.getPosX(), width, height);
            yp = toScreenY(location.getPosZ(), width, height);

            double error = Math.sqrt(Math.pow(xp - x1, 2) + Math.pow(yp - y1, 2));

            // distance check to skip gaps
            if (i == 1 || error < 1E-5) {
                gc.moveTo(xp, yp);
            } else {
                // Jumps above 50 px are left as gaps while zoom is below 3; at higher zoom the
                // same world distance covers more pixels, so the segment is drawn. Example: an 80
                // px step at zoom 2 is skipped, at zoom 3.5 it is drawn.
                if (error > 50 && zoom < 3.0d) {
                    gc.moveTo(xp, yp);
                } else {
                    gc.strokeLine(x1, y1, xp, yp);
                    linesDrawn++;
                    gc.lineTo(xp, yp);
                }
            }
            x1 = xp;
            y1 = yp;
        }
        // The final sample is always joined to the last visited one, so the line reaches the end
        // of the lap.
        TelemetryPacket location = playerLap.getSample(playerLap.getLapCount() - 1);
        xp = toScreenX(location.getPosX(), width, height);
        yp = toScreenY(location.getPosZ(), width, height);
        gc.strokeLine(x1, y1, xp, yp);
        linesDrawn++;
        gc.lineTo(xp, yp);
        gc.closePath();
    }

    /**
     *
     * @param worldValue = value to convert to canvas value
     * @return X value of a point on canvas
     */
    private double toScreenX(final double worldValue) {
        // Uses the track canvas's current size; callers drawing on other layers rely on those
        // layers being bound to that size.
        return toScreenX(worldValue, trackCanvas.getWidth(), trackCanvas.getHeight());
    }

    /**
     *
     * @param worldValue = value to convert
     * @param width = width of canvas
     * @param height = height of canvas
     * @return X value of a point on canvas
     */
    private double toScreenX(double worldValue, double width, double height) {
        // Result = (normalised * zoom + 1) / 2 * min(width, height) / 2 + width / 4 + offsetX.
        // Example: width 1600, height 1200, zoom 1, no offset: normalised -1, 0 and 1 give 400,
        // 700 and 1000. The horizontal position uses TrackLoader.normalizeY.
        double centers = 2;
        double calcVal = (TrackLoader.normalizeY(worldValue) * zoom + 1) / centers;
        double extraFuck = calcVal * Math.min(width, height) / centers;
        return extraFuck + width / 4 + offsetX;
    }

    /**
     *
     * @param inputValue = value to convert
     * @return Y value of a point on canvas
     */
    private double toScreenY(final double inputValue) {
        // Uses the track canvas's current size, like the one-argument toScreenX.
        return toScreenY(inputValue, trackCanvas.getWidth(), trackCanvas.getHeight());
    }

    /**
     *
     * @param worldValue = value to convert
     * @param width = width of canvas
     * @param height = height of canvas
     * @return Y value of a point on canvas
     */
    private double toScreenY(double worldValue, double width, double height) {
        // Same formula as toScreenX but with TrackLoader.normalizeX, height / 4 and offsetY.
        // Example: height 1200 with width 1600, zoom 1, no offset: normalised 0 gives 300 + 300 =
        // 600.
        double centers = 2;
        double calcVal = (TrackLoader.normalizeX(worldValue) * zoom + 1) / centers;
        double extraFuck = calcVal * Math.min(width, height) / centers;
        return extraFuck + height / 4 + offsetY;
    }

    /**
     * Rebuild the minisector line groups.
     */
    private void rebuildRacingLines() {
        // Line nodes hold fixed pixel positions, so this must run after any change of zoom, offset
        // or size that should move them.
        double lastX = 0;
        double lastY = 0;
        try {

            // first clear lines
            for (int i = 0; i < lineGroups.length; i++) {
                // Each group is replaced with an empty, hidden one and re-added last, which puts
                // the groups above the car panes until updateCarLabels brings the cars to front
                // again.
                mapPane.getChildren().remove(lineGroups[i]);
                lineGroups[i] = new Group();
                mapPane.getChildren().add(lineGroups[i]);
                lineGroups[i].setVisible(false);
            }
            TrackPointList pts;
            RaceStore.getMinisectors();
            Line line;
            //
            // center line if loaded
            //
            if (TrackLoader.isCenterLineLoaded()) {
                pts = TrackLoader.getCenterLine();
                for (int i = 1; i < pts.getPointCount(); i++) {
                    TrackPoint p = pts.getPoint(i);
                    double screenX = toScreenX(p.getPosZ(), mapPane.getWidth(), mapPane.getHeight());
                    double screenY = toScreenY(p.getPosX(), mapPane.getWidth(), mapPane.getHeight());
                    float distMeters = p.getDistance();
                    // A point's distance over the track length gives the fraction of the lap that
                    // picks its minisector: 1500 m on a 5000 m track gives 0.3.
                    float percentage = distMeters / Telemetry.getCurrentTrack().getLength();
                    int minisectorIndex = RaceStore.getMinisectorIndexFor(percentage);
                    // The first point only seeds the previous position, so every line joins two
                    // consecutive points of the same list.
                    if (i > 1) {
                        line = new Line(lastX, lastY, screenX, screenY);
                        line.setStrokeWidth(5.75d);
                        line.setStroke(Color.RED);
                        lineGroups[minisectorIndex].getChildren().add(line);
                    }
                    lastX = screenX;
                    lastY = screenY;

                }
            } else {
                // outer limit
                if (TrackLoader.isOuterLimitLoaded()) {
                    pts = TrackLoader.getOuterLimit();
                    for (int i = 1; i < pts.getPointCount(); i++) {
                        TrackPoint p = pts.getPoint(i);
                        double screenX = toScreenX(p.getPosZ());
                        double screenY = toScreenY(p.getPosX());
                        float distMeters = p.getDistance();
                        float percentage = distMeters / Telemetry.getCurrentTrack().getLength();
                        int minisectorIndex = RaceStore.getMinisectorIndexFor(percentage);
                        if (i > 1) {
                            line = new Line(lastX, lastY, screenX, screenY);
                            line.setStrokeWidth(6d);
                            line.setStroke(Color.TRANSPARENT);
                            lineGroups[minisectorIndex].getChildren().add(line);
                        }
                        lastX = screenX;
                        lastY = screenY;

                    }
                }
                // inner limit
                if (TrackLoader.isInnerLimitLoaded()) {
                    // lastX and lastY carry over from the outer limit, but the first inner point
                    // only seeds them, so no line joins the two outlines.
                    pts = TrackLoader.getInnerLimit();
                    for (int i = 1; i < pts.getPointCount(); i++) {
                        TrackPoint p = pts.getPoint(i);
                        double screenX = toScreenX(p.getPosZ());
                        double screenY = toScreenY(p.getPosX());
                        float distMeters = p.getDistance();
                        float percentage = distMeters / Telemetry.getCurrentTrack().getLength();
                        int minisectorIndex = RaceStore.getMinisectorIndexFor(percentage);
                        if (i > 1) {
                            line = new Line(lastX, lastY, screenX, screenY);
                            line.setStrokeWidth(6);
                            line.setStroke(Color.TRANSPARENT);
                            lineGroups[minisectorIndex].getChildren().add(line);
                        }
                        lastX = screenX;
                        lastY = screenY;

                    }
                }
            }
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
        // Colours are applied straight after rebuilding, so minisectors that already have values
        // show up at once.
        updateLineColors();
    }

    /**
     * Color the minisector lines by their flag values.
     * Rebuilds the lines first if they don't exist.
     */
    private void updateLineColors() {

        // if there are no lines...
        if (lineGroups[0] == null) {
            rebuildRacingLines();
        }
        for (int i = 0; i < RaceStore.getMinisectorCount(); i++) {
            Measurement m = RaceStore.getMinisectorAt(i);
            // A count above 0 colours the minisector's lines and shows the group; 0 hides it.
            if (m.getCount() > 0) {
                for (Node nd : lineGroups[i].getChildren()) {
                    if (nd instanceof Line) {
                        // Feeds where isFeedPc2OrAms2 is true map the count through FlagColour,
                        // others through FlagColor.colorForFlag.
                        if (AppSettings.isFeedPc2OrAms2()) {
                            ((Line) nd).setStroke(FlagColour.fromValue(m.getCount()).getColour());
                        } else {
                            ((Line) nd).setStroke(FlagColor.colorForFlag(m.getCount()));
                        }
                    }
                }
                lineGroups[i].setVisible(true);
            } else {
                lineGroups[i].setVisible(false);
            }

        }
    }

    /**
     * Hide indicators.
     */
    public final void hideMarkers() {
        // Hides both cursor markers without changing the show-cursors setting.
        firstMarker.setVisible(false);
        secondMarker.setVisible(false);
    }

    /**
     * Update car positions.
     *
     * @param current = current player packet
     */
    public final void updateCarPositions(final TelemetryPacket current) {
        // A null packet changes nothing, including lastPosition.
        if (current == null) {
            return;
        }
        try {
            double carX;
            double carY;
            // A car is positioned when it is out, when FeedRouter.isPitting is false, or when
            // other cars are to be shown; this places the pane's top-left, and for feeds other
            // than isFeedDr2 updateCarLabels re-centres it below.
            for (int i = 0; i < FeedRouter.getLapCount(); i++) {
                if (RaceStore.isCarOut(i) || !FeedRouter.isPitting() || (FeedRouter.isPitting() && AppSettings.isMapShowOtherCars())) {
                    carPanes[i].setTranslateX(toScreenX(RaceStore.getAiPace(i), trackCanvas.getWidth(), trackCanvas.getHeight()));
                    carPanes[i].setTranslateY(toScreenY(RaceStore.getAiGap(i), trackCanvas.getWidth(), trackCanvas.getHeight()));
                    // For known feeds the fill comes from the team accent for the car status value
                    // and the stroke from the team colour; otherwise both use the team colour.
                    if(AppSettings.isAnyKnownFeed()) {
                        carCircles[i].setFill(FeedRouter.getTeamAccent((int) RaceStore.getCarStatusB(i)));
                        carCircles[i].setStroke(FeedRouter.getTeamColor(RaceStore.getAiSectorIndex(i))); 
                    } else {
                        carCircles[i].setFill(FeedRouter.getTeamColor(RaceStore.getAiSectorIndex(i)));
                        carCircles[i].setStroke(FeedRouter.getTeamColor(RaceStore.getAiSectorIndex(i)));                    
                    }
                }
            }
            // draw the player's movement since the last position
            if (lastPosition != null) {
                // The movement segment is drawn only for steps between 1E-6 and 75 world units, so
                // a standstill or a jump such as a reset leaves no line.
                final double distance = Math.sqrt(Math.pow(lastPosition.getPosX() - current.getPosX(), 2) + Math.pow(lastPosition.getPosZ() - current.getPosZ(), 2));
                if (distance < 75 && distance > 1E-6) {
                    // if red
                    if (AppSettings.isMapShowRedLine()) {
                        drawLapOverlayLine(overlayCanvas, lastPosition.getPosX(), lastPosition.getPosZ(), current.getPosX(), current.getPosZ(), AppSettings.getRedLineColor());
                    }
                    // driven line
                    if (AppSettings.isMapShowDrivenLine()) {
                        drawLapOverlayLine(drivenCanvas, lastPosition.getPosX(), lastPosition.getPosZ(), current.getPosX(), current.getPosZ(), Color.PINK);
                    }
                }
            }
            // For isFeedDr2 only car 0 is drawn, centred on the packet's own position; other feeds
            // take positions and labels from RaceStore through updateCarLabels.
            if (AppSettings.isFeedDr2()) {
                carX = toScreenX(current.getPosX());
                carY = toScreenY(current.getPosZ());
                carPanes[0].setTranslateX(carX  - 20.5);
                carPanes[0].setTranslateY(carY - 20.5);
                carPanes[0].setRotate(-rotation);
                try {
                    carLabels[0].setText(buildCarLabel(0));
                } catch (Exception ex) {
                    if (Telemetry.isDebugMode()) {
                        Telemetry.logException(ex);
                        carLabels[0].setText(" --- ");
                    }
                    carLabels[0].setText("Car " + 0);
                }
                // style the label
                styleCarLabel(0);
                carPanes[0].setVisible(true);
                carPanes[0].toFront();
            } else {
                // update labels from FEED data
                updateCarLabels();
            }
            // update pit marker                
            if (AppSettings.isMapPitBoxVisible()) {
                int found = 0;
                int exactSample;
                TelemetryPacket sample = current;
                int x = 0;
                int y = 0;
                if (AppSettings.isMapPitBoxVisible()) {
                    // While the lap time exceeds the threshold the rejoin point is in the current
                    // lap: 40 s into the lap with a 25 s stop looks up 15 s.
                    if (sample.getLapTime() - AppSettings.getPitstopTreshold() > 0) {

                        exactSample = Telemetry.getDataSource().getSession().getCurrentLap().findIndexByDistance(sample.getLapTime() - AppSettings.getPitstopTreshold());
                        if (Telemetry.getDataSource().getSession().getCurrentLap().getSample(exactSample) != null) {
                            x = (int) Telemetry.getDataSource().getSession().getCurrentLap().getSample(exactSample).getPosX();
                            y = (int) Telemetry.getDataSource().getSession().getCurrentLap().getSample(exactSample).getPosZ();
                            found = 1;
                        }
                    } else {
                        // previous lap exists?
                        if (Telemetry.getDataSource().getSession().hasPreviousLap()) {
                            // time into the current lap
                            final float L1 = Telemetry.getDataSource().getSession().getCurrentPacket().getLapTime();
                            // seconds of the pit stop left over for the last lap
                            float difference = AppSettings.getPitstopTreshold() - L1;
                            float tempSeconds = Telemetry.getDataSource().getSession().getCurrentPacket().getLastLapTime() - difference;
                            exactSample = Telemetry.getDataSource().getSession().getPreviousLap().findIndexByDistance(tempSeconds);
                            if (Telemetry.getDataSource().getSession().getPreviousLap().getSample(exactSample) != null) {
                                x = (int) Telemetry.getDataSource().getSession().getPreviousLap().getSample(exactSample).getPosX();
                                y = (int) Telemetry.getDataSource().getSession().getPreviousLap().getSample(exactSample).getPosZ();
                                found = 1;
                            }
                        }
                    }
                    // The marker is shown only when a sample was found, otherwise hidden.
                    if (found != 0) {
                        TrackMapView map = this;
                        selectionMarker.setX(map.toScreenX(x, mapPane.getWidth(), mapPane.getHeight()) - 10);
                        selectionMarker.setY(map.toScreenY(y, mapPane.getWidth(), mapPane.getHeight()) - 10);
                        selectionMarker.setVisible(true);
                    } else {
                        selectionMarker.setVisible(false);
                    }
                } else {
                    selectionMarker.setVisible(false);
                }
            }
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        // Stored even after an exception, so the next call draws from this packet.
        lastPosition = current;
    }

    /**
     * Draw lap overlay to map.
     *
     * @param source = source lap
     * @param stroke = color
     */
    public final void updateLapOverlay(final Diagnostics source, final Color stroke) {
        // Draws one lap onto the lap canvas without clearing it, so laps add up until the next
        // drawLapLines call.
        if (AppSettings.isMapShowMultilap()) {
            GraphicsContext ctx = lapCanvas.getGraphicsContext2D();
            strokeLapPath(source, ctx, lapCanvas.getWidth(), lapCanvas.getHeight(), stroke);
        }
    }

    /**
     * Car labels from FEED.
     */
    private void updateCarLabels() {
        // Minisector colours are refreshed together with the labels, so both follow the same
        // RaceStore state.
        updateLineColors();
        for (int i = 0; i < RaceStore.getAiCount(); i++) {
            if (i < carPanes.length) {
                // hide cars not shown or not running
                if ((!RaceStore.isCarOut(i) && FeedRouter.isPitting() && !AppSettings.isMapShowOtherCars()) || !RaceStore.isCarRunning(i)) {
                    carPanes[i].setVisible(false);
                } else {
                    final double carX = toScreenX(RaceStore.getAiPace(i));
                    final double carY = toScreenY(RaceStore.getAiGap(i));
                    // Subtracting 20.5 centres the 41 px pane on the car's screen point.
                    carPanes[i].setTranslateX(carX - 20.5);
                    carPanes[i].setTranslateY(carY - 20.5);
                    carPanes[i].setRotate(-rotation);
                    try {
                        // When building the label fails the label reads "Car " plus the index.
                        carLabels[i].setText(buildCarLabel(i));
                    } catch (Exception ex) {
                        if (Telemetry.isDebugMode()) {
                            Telemetry.logException(ex);
                            carLabels[i].setText(" --- ");
                        }
                        carLabels[i].setText("Car " + i);
                    }
                    // style the label
                    styleCarLabel(i);
                    carPanes[i].setVisible(true);
                    carPanes[i].toFront();
                }
            }
        }
    }

    /**
     * Style a car label by flag and class.
     *
     * @param position = index of the car
     */
    private void styleCarLabel(int position) {
        FeedRouter.getPosition();
        RaceStore.getCarStatusIdAt(position);
        RaceStore.getDriverIdAt(position);
        RaceStore.getCarStatusLaps(position);
        RaceStore.getCarStatusBest(position);
        RaceStore.getDriverInfo(position);
        RaceStore.getCarStatusB(position);

        //
        // show id if not hidden
        if (AppSettings.getMapIdShown() == DriverLabelMode.NONE) {
            carLabels[position].setVisible(false);
        } else {
            carLabels[position].setVisible(true);
        }

        // driver status
        long playerState = RaceStore.getCarStatusMillis(position);
        long status = RaceStore.getCarStatusMillis(FeedRouter.getPosition());
        int flag = RaceStore.getCarStatusFlag(position);
        // For isFeedPc2OrAms2, flag codes 1 to 11 each map to one CSS flag class, with 3 and 4
        // sharing the white flag class.
        if (AppSettings.isFeedPc2OrAms2()) {
            switch (flag) {
                case 1:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-green-flag");
                    break;
                case 2:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-blue-flag");
                    break;
                //
                case 3:
                case 4:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-white-flag");
                    break;
                case 5:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-red-flag");
                    break;
                case 6:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-yellow-flag");
                    break;
                case 7:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-double-yellow-flag");
                    break;

                case 8:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-black-and-white-flag");
                    break;
                case 9:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-black-and-orange-flag");
                    break;
                case 10:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-black-flag");
                    break;
                case 11:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-chequered-flag");
                    break;

                // no flag - check for pit
                default:
                    if (RaceStore.getCarStatusLap(position) != PitSchedule.PIT_SCHEDULE_NONE.getValue()) {
                        carLabels[position].getStyleClass().clear();
                        carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-pit-flag");
                    } else {
                        carLabels[position].getStyleClass().clear();
                        carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-no-flag");
                    }
                    break;
            }
            // mark the player's class
            if (playerState == status) {
                carLabels[position].getStyleClass().add("aibox-same-class");
            } else {
                carLabels[position].getStyleClass().add("aibox-no-same-class");
            }
            // The player's own label loses every other class and gets only the same-class and
            // player styles.
            if (position == FeedRouter.getPosition()) {
                carLabels[position].getStyleClass().clear();
                carLabels[position].getStyleClass().addAll("aibox-same-class", "aibox-player");
            }
        } else {
            // Other feeds know three flag codes; anything else gets the no-flag style.
            switch (flag) {

                case 1:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-green-flag");
                    break;
                case 2:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-blue-flag");
                    break;
                case 3:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-yellow-flag");
                    break;
                default:
                    carLabels[position].getStyleClass().clear();
                    carLabels[position].getStyleClass().addAll("ailabel", "aibox", "aibox-no-flag");
                    break;
            }
            if (position == FeedRouter.getPosition()) {
                carLabels[position].getStyleClass().clear();
                carLabels[position].getStyleClass().addAll("aibox-same-class", "aibox-player");
            }
        }

        // For isFeedAcc the class marker is added after the flag style, and the player's label is
        // again reduced to the player styles.
        if (AppSettings.isFeedAcc()) {
            // mark the player's class
            if (playerState == status) {
                carLabels[position].getStyleClass().add("aibox-same-class");
            } else {
                carLabels[position].getStyleClass().add("aibox-no-same-class");
            }
            if (position == FeedRouter.getPosition()) {
                carLabels[position].getStyleClass().clear();
                carLabels[position].getStyleClass().addAll("aibox-same-class", "aibox-player");
            }
        }
    }

    /**
     * Draw one line segment between two world positions.
     *
     * @param overlayCanvas = canvas to draw on
     * @param lastX = last x pos
     * @param lastY = last y pos
     * @param currentX = current x pos
     * @param currentY = current y pos
     * @param strokeMode = what color
     */
    private void drawLapOverlayLine(Canvas overlayCanvas, final double lastX, final double lastY, final double currentX, final double currentY, final Color strokeMode) { 
        // The two world values map through the one-argument converters, so the segment uses the
        // track canvas's size; callers pass X as the first and Z as the second coordinate.
        GraphicsContext gc = overlayCanvas.getGraphicsContext2D();
        gc.setLineCap(StrokeLineCap.BUTT);
        gc.setStroke(strokeMode);
        gc.strokeLine(toScreenX(lastX), toScreenY(lastY), toScreenX(currentX), toScreenY(currentY));
    }

    /**
     * reload map.
     */
    final void reloadTrack() {
        try {
            // Old turn texts are removed from the map pane before the list is emptied, so no stale
            // labels remain.
            driverTexts.forEach((textNode) -> {
                mapPane.getChildren().remove(textNode);
            });
            driverTexts.clear();
            for (Object turn : TrackLoader.getTurns()) {
                SectorBounds bounds = (SectorBounds) turn;
                // add the new texts
                Text t = new Text("T" + bounds.getStartIndex());
                driverTexts.add(t);
                mapPane.getChildren().add(t);
                if (!AppSettings.isMapShowTurnNumbers()) {
                    t.setVisible(false);
                } else {
                    t.setVisible(true);
                }
            }
            // Clearing the previous packet keeps updateCarPositions from drawing a segment from
            // the old track.
            lastPosition = null;
            // CSS and layout passes give the nodes current sizes before the view is redrawn.
            this.applyCss();
            this.layout();
            mapPane.applyCss();
            mapPane.layout();

            TrackMapView lambda = this;
            Properties props = new Properties();
            // Per-track view settings are read from the game settings directory, in a file named
            // from "track_", the track's subgroup and "_settings.xml".
            File input = new File(Telemetry.getGameSettingsDir() + "track_" + Telemetry.getCurrentTrack().getSubgroup() + "_settings.xml");
            File target = new File(input.getAbsolutePath());
            if (target.exists()) {
                try (FileInputStream stream = new FileInputStream(target.getAbsolutePath())) {
                    props.loadFromXML(stream);
                } catch (IOException ex) {
                    Telemetry.logException(ex);
                    mapPane.setRotate(rotation);
                    // update minisectors
                    rebuildRacingLines();
                    redraw();
                    return;
                }
                // Each key is optional; a value that does not parse throws and is handled by the
                // outer catch, which skips the rest of the reload.
                if (props.containsKey("scale")) {
                    double temporaryZoom = Double.parseDouble(props.getProperty("scale"));
                    lambda.zoom = temporaryZoom;
                }
                if (props.containsKey("translateX")) {
                    double val = Double.parseDouble(props.getProperty("translateX"));
                    lambda.offsetX = val;
                }
                if (props.containsKey("translateY")) {
                    double val = Double.parseDouble(props.getProperty("translateY"));
                    lambda.offsetY = val;
                }
                if (props.containsKey("rotation")) {
                    double rot = Double.parseDouble(props.getProperty("rotation"));
                    lambda.rotation = rot;
                }
                // Setting the slider fires its listener, which saves all view values, so zoom,
                // offsets and rotation must already be loaded at this point.
                if (props.containsKey("pistopLen")) {
                    lambda.pitstopSlider.setValue(Integer.parseInt(props.getProperty("pistopLen")));
                }
                lambda.redraw();
            }
            // The loaded rotation is applied, and the line groups are rebuilt because they depend
            // on the loaded zoom and offsets.
            mapPane.setRotate(rotation);
            rebuildRacingLines();
            redraw();
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
    }

    /**
     * Draw lines.
     */
    final void resetDrawing() {
        // Clears the overlay and redraws racing, blue and red lines with a fresh line count.
        drawOverlay(true);
    }

    /**
     * SAVE map x y etc.
     *
     * @return result of saving the track settings
     */
    public final boolean saveSettings() {
        session.getPreferences();
        // The view values are narrowed to float and the slider value to int before being stored
        // for the current track.
        return AppSettings.saveTrackSettings(Telemetry.getCurrentTrack(), (float) zoom, (float) offsetX, (float) offsetY,
                (float) rotation, (int) pitstopSlider.getValue());
    }

    public final VBox getSidebar() {
        // Lets the caller place the sidebar, which is built here but not attached to this pane.
        return sidebar;
    }

}
