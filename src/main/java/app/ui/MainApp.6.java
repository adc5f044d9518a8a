package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import javafx.application.Application;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.StrokeLineCap;
import javafx.stage.Stage;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.race2.RaceColors;
import app.telemetry.CarSetup;
import codec.TelemetryReporter;
import codec.TimingFormat;
import game.EventType;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.RaceStore;
import telemetry.TelemetryLapsManager;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;

/**
 * Main JavaFX application window for telemetry analysis.
 */
public class MainApp extends Application {

    // =====================================================================================
    // FIELDS
    // =====================================================================================

    private final Telemetry telemetry;
    private static TelemetryReporter reporter;
    private BorderPane root;
    private Stage primaryStage;
	TelemetryView v2;
	public TrackMapView mapPane;
	RaceInfoView raceInfoPane;
	TimeTrialView timeTrialPane;
	DrivingView drivingPane;
	private DriverDnaView driverDnaPane;
	StatisticsView feedSelector;
	RawDataView rawDataPane;
	MultilapView lapListPane;
	private DatabasePane sqlitePane;
	RawBaseDataView rawBaseDataPane;
	RaceHistoryView raceHistoryPane;
	RaceTimingView raceTimingPane;
	OpponentStatsView handler;
	LapComparisonPane comparisonPane;
	ArrayList itemList;

	private VBox sideBarTop;
	private VBox mapBox;
	private VBox raceInfoBox;
	private VBox sideBarBottom;
	private VBox drivingBox;
	private VBox centerBox;
	private VBox infoBox;
	private VBox raceHistoryBox;
	private VBox raceTimingBox;
	private VBox sqliteBox;
	private VBox rawDataBox;
	private VBox bottomBox;
	private VBox chartBox;
	private VBox opponentPanel;
	private VBox multiLapPage;
	
	Label statusLabel;

	/**
	 * Lap source and reference line defaults until the combo handlers change them.
	 */
	private LapDataSource dataSource = LapDataSource.LIVE_DATA;

	ReferenceLap blueLineSource    = ReferenceLap.FASTEST;

	ViewMode viewMode = ViewMode.TELEMETRY_V2;
	
	private Scene mainScene;

	/**
	 * Gate for the width handlers. It defaults to false, and while it is false those handlers
	 * ignore slider changes.
	 */
	private static boolean debugFlag ;

	ComboBox feedComboA;

	ComboBox blueLineCombo;
    
	private TelemetryPacket savedLap1;
	/**
	 * Sample index of the cursor in the lap it was taken from. It is reset to 1 when the cursor
	 * clears.
	 */
	private int _cursorIndex;
	private TelemetryPacket hoverLap;
	private TelemetryPacket session;
	private TelemetryPacket referenceLap;

	Pane contentPane;

	private double minValue;
	private double maxValue;

  
	// =====================================================================================
	// Node controls
	// =====================================================================================

	private ComboBox createViewSelector() {

	    ComboBox<ViewMode> viewSelector = new ComboBox<>();

	    // RAW_BASE_DATA is offered only in debug mode.
	    if (!Telemetry.isDebugMode()) {

	    	for ( ViewMode view : ViewMode.values() ) {
	    		if ( view != ViewMode.RAW_BASE_DATA)
	    			viewSelector.getItems().add(view);
	    	}

	    } else {

	    	viewSelector.getItems().addAll(Arrays.asList(ViewMode.values()));
	    }

	    // Sorted by label, so the list order does not depend on the enum declaration order.
	    Collections.sort(viewSelector.getItems(), (ViewMode a, ViewMode b) -> a.getLabel().compareTo(b.getLabel()));

	    // The selection is made before setOnAction is attached, so it does not run the handler and
	    // does not swap any pane.
	    viewSelector.getSelectionModel().select(AppSettings.getLastActiveView());
	    viewSelector.setConverter(new ViewModeConverter(viewSelector));

	    viewSelector.setOnAction(event -> {

	    // viewMode still holds the view being left, so this hides the driving intro only when
	    // leaving DRIVING.
	    if (this.viewMode == ViewMode.DRIVING) {
	    	// Hide labels
	    	drivingPane.hideIntroLabels();
	    }

	    // Each case swaps the center pane, then the side panel, then records the mode. A few views
	    // need a redraw or refresh once they are in place. An unmatched value leaves viewMode
	    // unchanged, so the previous view is what gets saved.
	    switch (viewSelector.getValue()) {
	    case TELEMETRY_V2: showSidePanel(sideBarTop); setCenterPane(v2);   this.viewMode = ViewMode.TELEMETRY_V2;      break;
	    case MAP_V2:       setCenterPane(mapPane); showSidePanel(mapBox); mapPane.redraw(); this.viewMode = ViewMode.MAP_V2; break;
	    case DRIVING:      setCenterPane(drivingPane); showSidePanel(drivingBox);    this.viewMode = ViewMode.DRIVING; break;
	    case DRIVER_DNA:   setCenterPane(driverDnaPane); showSidePanel(centerBox);   this.viewMode = ViewMode.DRIVER_DNA; break;
	    case RACE_INFO:    setCenterPane(raceInfoPane); showSidePanel(raceInfoBox);  this.viewMode = ViewMode.RACE_INFO; break;
	    case TIME_TRIAL_INFO: setCenterPane(timeTrialPane); showSidePanel(sideBarBottom);  this.viewMode = ViewMode.TIME_TRIAL_INFO; break;
	    case RACE_HISTORY: setCenterPane(raceHistoryPane); showSidePanel(raceHistoryBox); this.viewMode = ViewMode.RACE_HISTORY; break;
	    case RAW_DATA:     setCenterPane(rawDataPane);   showSidePanel(rawDataBox); this.viewMode = ViewMode.RAW_DATA; break;
	    case SQLITE:       setCenterPane(sqlitePane);    showSidePanel(sqliteBox); this.viewMode = ViewMode.SQLITE; sqlitePane.refresh(); break;
	    case RAW_BASE_DATA:setCenterPane(rawBaseDataPane);  showSidePanel(bottomBox); this.viewMode = ViewMode.RAW_BASE_DATA; break;
	    case STATISTICS:   setCenterPane(feedSelector);  showSidePanel(infoBox);      feedSelector.refresh(); this.viewMode = ViewMode.STATISTICS; break;
	    case MULTILAP_TELEMETRY: setCenterPane(lapListPane); showSidePanel(multiLapPage); lapListPane.redraw(); this.viewMode = ViewMode.MULTILAP_TELEMETRY; break;
	    case RACE_TIMING:  setCenterPane(raceTimingPane); showSidePanel(raceTimingBox);   this.viewMode = ViewMode.RACE_TIMING; break;
	    case OPPONENT_STATS: setCenterPane(handler);    showSidePanel(opponentPanel);     this.viewMode = ViewMode.OPPONENT_STATS; break;
	    case COMPARISON:   setCenterPane(comparisonPane); showSidePanel(chartBox);        this.viewMode = ViewMode.COMPARISON; break;
	    default:

	    break;

	    }
	    AppSettings.setLastActiveView(this.viewMode);

	    if (AppSettings.isAutoSaveSettings())
	    	this.saveWindowBounds();
		});
	    viewSelector.setVisibleRowCount(15);
	    return viewSelector;
	}

	private void setCenterPane(Pane pane) {

		root.setCenter(pane);
		// The pane is made visible in case it was hidden while out of the center.
		pane.setVisible(true);
	}

	/**
	 * A hidden sidebar or a null panel leaves the current side content unchanged. The sidebar
	 * setting decides whether the panel goes on the right or the left.
	 */
	private void showSidePanel(VBox panel) {
		if (!AppSettings.isShowSidebar())
			return;
		if (panel == null) return;
		if (AppSettings.isSidebarOnRight())
			root.setRight(panel);
		else
			root.setLeft(panel);
	}



	// Predefined lines
	public static Line createStyledLine(double startX, double startY, double endX, double endY, Color strokeColor,
			double strokeOpacity, double strokeWidth) {
		Line line = new Line(startX, startY, endX, endY);
		// BUTT caps end the stroke exactly at the endpoints. With width 2, a square or round cap
		// would reach 1 unit past each end.
		line.setStrokeLineCap(StrokeLineCap.BUTT);
		line.setStroke(strokeColor);
		line.setOpacity(strokeOpacity);
		line.setStrokeWidth(strokeWidth);
		return line;
	}

	/**
	 * Lines always start at x = 0. The opacity comes from RaceColors.getScaleFactor(). The width
	 * is read from the setting at call time, so a later width change affects only lines created
	 * afterwards.
	 */
	public static Line createDefaultLine(double startY, double endX, double endY, Color strokeColor) {


		return createStyledLine(0, startY, endX, endY, strokeColor, RaceColors.getScaleFactor() , AppSettings.telemetryGraphLineWidth);
	}
	
    public final Telemetry getHub() {
		return this.telemetry;
	}

    public static TelemetryLapsManager getAppConfig() {
    	return Telemetry.getDataSource().getSession();
	}

    public final AppSettings getPreferences() {
    	return this.telemetry.getConfig();
	}

    public static void applyAccentBackground(CheckBox icon) {

        icon.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
    }

    public static void applyPlainBackground(CheckBox icon) {

        icon.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
    }

    
    // =========================================================================
    // Help Pane
    /**
     * Display the help pane in its own window
     */
    private void showHelpPane() {
    	
    	HelpPane helpPane ;
        helpPane = new HelpPane("helppane", "nostyle");

        VBox panel = helpPane.getSidebar();

        // The help window opens 20 px right of and below the main window's top-left corner, at 700
        // by 800.
        double x = this.primaryStage.getX() + 20;
        double y = this.primaryStage.getY() + 20;

		openSizedWindow(helpPane, panel, x, y, 700, 800, null);
    }

	/**
	 * Returns the sample set by updatePosition from the selected lap, or else from the red lap. It
	 * is null after the cursor is cleared.
	 */
	public final TelemetryPacket getSelectedLap2() {
		return savedLap1;
	}

	public final int getSelectedIndex() {
		return _cursorIndex;
	}

	public final TelemetryPacket getHoverLap() {
		return hoverLap;
	}

	/**
	 * Returns the selected lap's sample at the cursor. It is null when there is no selected lap or
	 * the cursor was cleared.
	 */
	public final TelemetryPacket getPreviousLap() {
		return session;
	}

	/**
	 * Returns the red lap's sample at the cursor, or null.
	 */
	public final TelemetryPacket getReferenceLap() {
		return referenceLap;
	}

	/**
	 * Moves the main cursor to a lap time. The selected lap wins. The red lap fills the cursor
	 * only when the selected lap gave no sample, but it always sets referenceLap.
	 */
	public final void updatePosition(double time) {
		try {
			boolean lapChanged = false;
			if (getSelectedLap() != null) {
				this._cursorIndex = getSelectedLap().findIndexAt((float) time);
				TelemetryPacket data = getSelectedLap().getSample(this._cursorIndex);
				if (data != null) {
					savedLap1 = data;
					data.getPosX();
					data.getPosZ();
					session = data;
					lapChanged = true;
				} 
			} else {
				session = null;
			}

			if (getRedLap() != null) {
				int sampleIndex = getRedLap().findIndexAt((float) time);
				TelemetryPacket data = getRedLap().getSample(sampleIndex);
				if (data != null) {
					if (!lapChanged) {
						this._cursorIndex = sampleIndex;
						savedLap1 = data;
						// A red lap with no sample at this time returns here, before the clearing
						// step and the cursor calls below, so every view keeps its previous
						// markers.
						data.getPosX();
						data.getPosZ();
						lapChanged = true;
					}
					referenceLap = data;
				} else {
					return;
				}
			} else {
				referenceLap = null;
			}


			// A negative time clears the cursor even when a sample was found.
			if (time < 0)
				lapChanged = false;

			if (!lapChanged) {
				// Clearing hides markers in four views and returns before the set-cursor calls at
				// the end of this method.
				_cursorIndex = 1;
				session = null;
				referenceLap = null;
				hoverLap = null;
				savedLap1 = null;
				this.v2.hideMarkers();
				this.mapPane.hideMarkers();
				this.lapListPane.hideCursors();
				this.driverDnaPane.hideMarkers();
				return;
			}

		} catch (Exception e) {
			 
			// Any exception is logged and then falls through, so the views still receive the time
			// even if the sample fields were only partly updated.
			Telemetry.logException( e );
		}

		this.v2.setCursorPosition(time);
		this.mapPane.updateFirstMarker();
		this.lapListPane.setPrimaryCursor(time);
		this.driverDnaPane.placeStartMarker(time);
		this.comparisonPane.setPlaybackPosition(time);
		
	}

	/**
	 * Hover prefers the selected lap and falls back to the red lap. A missing sample keeps the
	 * previous hoverLap, but the view markers still move to the time.
	 */
	public final void updateHover(double time) {

		if (getSelectedLap() != null) {
			TelemetryPacket data = getSelectedLap().getSampleAt((float) time);
			if (data != null) {
				data.getPosX();
				data.getPosZ();
				hoverLap = data;
			}
		} else if (getRedLap() != null) {
			TelemetryPacket data = getRedLap().getSampleAt((float) time);
			if (data != null) {
				data.getPosX();
				data.getPosZ();
				hoverLap = data;
			}
		}
		this.v2.setMarkerPosition(time);
		this.mapPane.updateSecondMarker();
		this.lapListPane.setSecondaryCursor(time);
		this.driverDnaPane.placeEndMarker(time);
	}

	/**
	 * The same value is stored as the graph skip steps and passed as the detail level to both
	 * telemetry panes.
	 */
	public final void setLapIndex(int lapIndex) {

		
		AppSettings.setGraphSkipSteps( lapIndex );
		if (AppSettings.isAutoSaveSettings())
			this.saveWindowBounds();
				    	
		this.lapListPane.setDetailLevel(lapIndex);
		this.v2.setDetailLevel(lapIndex);
		
	}

	public final LinkedList getLapList() {
		return this.lapListPane.getLapSummaries();
	}

	/**
	 * Records the session only when a header exists. A NullPointerException anywhere in the chain
	 * skips recording.
	 */
	private static void updateSessionInfo() {
		try {
			if (Telemetry.getDataSource().getSession().getSessionHeader() != null) {
				Telemetry.getDataSource().getSession().getRecorder()
						.record(Telemetry.getSessionId(),
								CarSetup.fromId(Telemetry.getDataSource().getSession().getSessionHeader().getFeedId()),
								EventType.fromId(Telemetry.getDataSource().getSession().getSessionHeader().getEventId()),
								TimingFormat.fromValue(RaceStore.lookup(FeedRouter.current())));
			}
		} catch (NullPointerException e) {
			// Incomplete session data is ignored
		}
	}

	public final Stage getPrimaryStage() {
		return primaryStage;
	}

	public final Label getStatusLabel() {
		return this.statusLabel;
	}

	public final double getMinValue() {
		return minValue;
	}

	/**
	 * Only widens the running minimum. The field starts at 0.0, so the minimum never rises above
	 * 0. For example, feeding 5 and 8 leaves min at 0 and max at 8.
	 */
	public final void updateMinValue(double value) {
		if (value < minValue) {
			minValue = value;
		}
	}

	public final double getMaxValue() {
		return maxValue;
	}

	/**
	 * Only widens the running maximum. Since it starts at 0.0, all-negative input leaves it at 0.
	 */
	public final void updateMaxValue(double value) {
		if (value > maxValue) {
			maxValue = value;
		}
	}

	
	/**
	 * The current feed is switched first, so the lap loading and label below use the new feed.
	 */
	private void onFeedSelected(ComboBox comboBoxA, ActionEvent event) {
	    	Telemetry.setCurrentFeed( (CarSetup) comboBoxA.getValue());

	    	try {
				Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setTrackId( Telemetry.getCurrentTrack().getId());
			} catch (java.lang.NullPointerException e) {

				// With no current lap or sample, an empty one is added so the track, series and
				// weather ids have somewhere to live. A NullPointerException from getCurrentTrack
				// itself is caught here too.
				Telemetry.getDataSource().getSession().addSession( new Diagnostics() );
				Telemetry.getDataSource().getSession().getCurrentLap().appendSample( new TelemetryPacket() );

				Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setTrackId( Telemetry.getCurrentTrack().getId());
				Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setEvent( Telemetry.getCurrentSeries().getId());
    			Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setWeather( Telemetry.getCurrentWeather().getId());
		    	Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setTeam(-1);

			}

	    	// Loading runs after the track id is set, on both paths.
	    	Telemetry.getDataSource().getSession().updateLaps();
	    	statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText() );
	    	reloadSession();
	}

	private void onBlueLineSourceChanged(ActionEvent event) {
	    	ReferenceLap source =  (ReferenceLap) blueLineCombo.getValue();
	    	// A null selection throws NullPointerException at the switch. An unmatched value keeps
	    	// the previous source, and the views still refresh.
	    	switch ( source  ) {
	    	case FASTEST:        this.blueLineSource = ReferenceLap.FASTEST;        break;
	    	case SESSION_FASTEST: this.blueLineSource = ReferenceLap.SESSION_FASTEST; break;
	    	case GHOST:          this.blueLineSource = ReferenceLap.GHOST;          break;
	    	case REFERENCE:      this.blueLineSource = ReferenceLap.REFERENCE;      break;
	    	case FASTEST_OPPONENT: this.blueLineSource = ReferenceLap.FASTEST_OPPONENT; break;
	    	case NONE:           this.blueLineSource = ReferenceLap.NONE;           break;
			default:
				break;
			
	    	}
	    	refreshAfterLoad();
	}

	private void onLapDataSourceChanged(ActionEvent event) {
    	LapDataSource ds  = (LapDataSource) feedComboA.getValue();

		// A null selection throws NullPointerException here. An unmatched value keeps the current
		// data source.
		switch (ds) {
		case PREV_LAP:     dataSource = LapDataSource.PREV_LAP;   break;
		case LIVE_DATA:    dataSource = LapDataSource.LIVE_DATA;  break;
		case FILE_DATA:    dataSource = LapDataSource.FILE_DATA;  break;
		default: 
			break;
		}

		refreshAfterLoad();
	}

	// =====================================================================================
	// Exit / Close
	// =====================================================================================

	private static void closeStage(Stage stage, ActionEvent event) {
    	stage.close();
    }

	private void onResetUiColors(ColorPicker outerFill, ColorPicker innerFill, ColorPicker insideFill, ColorPicker trackFill,
			ColorPicker racingFill, ColorPicker borderFill, Slider chart, ColorPicker playerFill, ColorPicker blueLineFill,
			ColorPicker redLineFill, ColorPicker disabledFill, ColorPicker sector1, ColorPicker sector2, ColorPicker sector3,
			ColorPicker sector4, ActionEvent event) {
    	
    	AppSettings.resetUiColors(); 
    	// Turns off the width handlers while the slider is reset, so only the final resetLayout
    	// redraws. The flag must go back to true after the last setValue.
    	MainApp.debugFlag = false;
    	
    	outerFill.setValue(AppSettings.getOuterFillColor() );
    	innerFill.setValue(AppSettings.getInnerFillColor()  );
    	insideFill.setValue(AppSettings.getInsideColor() );
    	trackFill.setValue(AppSettings.getTrackColor() );
    	racingFill.setValue(AppSettings.getRacingLineColor() );
    	
    	borderFill.setValue(AppSettings.getBorderColor()  );
    	chart.setValue(AppSettings.getMapBorderWidth() );
    	
    	playerFill.setValue(AppSettings.getPlayerColor()    );
    	blueLineFill.setValue(AppSettings.getBlueLineColor()   );
    	redLineFill.setValue(AppSettings.getRedLineColor()    );
    	disabledFill.setValue(AppSettings.getDisabledColor()  );
    	disabledFill.setValue(AppSettings.getDisabledColor()  );
    	
    	sector1.setValue(AppSettings.getSector1Color()  );
    	sector2.setValue(AppSettings.getSector2Color()  );
    	sector3.setValue(AppSettings.getSector3Color()  );
    	sector4.setValue(AppSettings.getSector4Color()  );
    	
    	MainApp.debugFlag = true;
    	
    	resetLayout();
	
    }

	private void saveAndClose(Stage stage,ActionEvent event) {
	
        // Bounds are saved before the stage closes.
        saveWindowBounds();
        resetLayout();

        stage.close();
        
     }
	 
	 private void applyNavyTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 // While debugFlag is false, the width handlers in this class return at once, so setting
		 // the slider below neither writes the value back nor redraws per step. The map is redrawn
		 // once at the end, and the flag is set back to true only after every picker has been
		 // updated.
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor() ); 
		 AppSettings.setRedLineColor( RaceColors.getAccentRed() );
		 
		 AppSettings.setOuterFillColor( Color.web("0x001A80FF") );
		 AppSettings.setInnerFillColor( Color.web("0x4D66CCFF") );
		 AppSettings.setInsideColor( Color.web("0xB3B31AFF") );
		 
		 AppSettings.setTrackColor( RaceColors.lightGray );
		 AppSettings.setPitlaneColor( RaceColors.lightGray );
		 
		 AppSettings.setRacingLineColor( Color.web("0x4D1A4DFF") );
		 
		 AppSettings.setBorderColor( Color.DARKGRAY );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 AppSettings.setMapBorderWidth( 1.5);
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
		 }
		 
		 // Pickers are read back from the settings rather than from the literals above, so they
		 // show exactly what was stored. A failed save is only logged and the pickers still
		 // update.
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color()  );
		 sec2.setValue(AppSettings.getSector2Color()  );
		 sec3.setValue(AppSettings.getSector3Color()  );
		 sec4.setValue(AppSettings.getSector4Color()  );
		 
		 
		 mapPane.redraw();
		 // Re-enabling the handlers must stay after the last picker update, or the border-width
		 // slider write would trigger its own save and redraw.
		 MainApp.debugFlag = true;
		 
		 
	 }
	 
	 private void applyClassicTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor()); 
		 AppSettings.setRedLineColor( RaceColors.getAccentRed() );
		 
		 AppSettings.setOuterFillColor( RaceColors.lightGreenAlt );
		 AppSettings.setInnerFillColor( Color.CHOCOLATE );
		 AppSettings.setInsideColor( RaceColors.forestGreen );
		 
		 AppSettings.setTrackColor( RaceColors.lightGray );
		 AppSettings.setPitlaneColor( RaceColors.lightGray );
		 
		 AppSettings.setRacingLineColor( RaceColors.getGreenTone()  );
		 
		 AppSettings.setBorderColor( Color.DARKGRAY );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 AppSettings.setMapBorderWidth( 1.0 );
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color()  );
		 sec2.setValue(AppSettings.getSector2Color()  );
		 sec3.setValue(AppSettings.getSector3Color()  );
		 sec4.setValue(AppSettings.getSector4Color()  );
		 
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }
	 
	 private void applyFlatTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor()); 
		 AppSettings.setRedLineColor(RaceColors.getAccentRed() );
		 
		 AppSettings.setOuterFillColor( RaceColors.lightGreenAlt );
		 AppSettings.setInnerFillColor( RaceColors.forestGreen );
		 AppSettings.setInsideColor( RaceColors.forestGreen );
		 
		 AppSettings.setTrackColor( RaceColors.lightGray );
		 AppSettings.setPitlaneColor( RaceColors.lightGray );
		 
		 AppSettings.setRacingLineColor( RaceColors.getGreenTone());
		 
		 // A fully transparent border with width 0 removes the track outline in this theme.
		 AppSettings.setBorderColor( RaceColors.withAlpha(Color.DARKGRAY, 0.0  ) );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 
		 AppSettings.setMapBorderWidth( 0.0  );
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color() );
		 sec2.setValue(AppSettings.getSector2Color() );
		 sec3.setValue(AppSettings.getSector3Color() );
		 sec4.setValue(AppSettings.getSector4Color() );
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }
	 
	 private void applyGreyscaleTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor()); 
		 AppSettings.setRedLineColor( RaceColors.getAccentRed()  );
		 
		 AppSettings.setOuterFillColor( Color.web("0x333333FF")  );
		 AppSettings.setInnerFillColor( Color.web("0x666666FF")  );
		 AppSettings.setInsideColor( Color.web("0x999999FF") );
		 
		 AppSettings.setTrackColor( Color.web("0xCCCCCCFF") );
		 AppSettings.setPitlaneColor( Color.web("0xCCCCCCFF") );
		 
		 AppSettings.setRacingLineColor( Color.web("0xf2f2f2FF") );
		 AppSettings.setBorderColor( Color.web("0x4d001aFF") );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 AppSettings.setMapBorderWidth( 2.0  );
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
			 e.printStackTrace(System.out);
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color()  );
		 sec2.setValue(AppSettings.getSector2Color()  );
		 sec3.setValue(AppSettings.getSector3Color()  );
		 sec4.setValue(AppSettings.getSector4Color()  );
		 
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }

	private static void toggleAlternativeColors( ActionEvent event) {
    	AppSettings.toggleFlag = !AppSettings.toggleFlag;
	}

	private void enableAlternativeColors(RadioButton rb, ActionEvent event) {
    	// Acts only when this button ends up selected. The stylesheets are then reapplied so the
    	// change shows without a restart.
    	if (rb.isSelected()) {
        	AppSettings.setUseAlternativeColors( true );
        	applyStylesheets(mainScene);
    	}
	}

	private void disableAlternativeColors(RadioButton rb, ActionEvent event) {
    	// Acts only when this button is selected, then reapplies the stylesheets.
    	if (rb.isSelected()) {
	        	AppSettings.setUseAlternativeColors( false );
	        	applyStylesheets(mainScene);
	    }
	}

	private void onLineWidthChanged(Slider chart, ObservableValue observable, Number oldValue, Number newValue) {

		if (!MainApp.debugFlag)
			return;
		
	    	AppSettings.setTelemetryGraphLineWidth( chart.getValue() );
	    	v2.redraw();
			lapListPane.refresh();
			
    
	}

	private void onMapSkipStepsChanged(Slider mapSkipSteps,  ObservableValue observable, Number oldValue, Number newValue) {

			// Snaps the slider to a whole number, for example 3.7 becomes 3, because intValue
			// truncates toward zero. If this handler listens to the same slider, the snap fires it
			// once more with an unchanged integer, and that nested call stops there.
			mapSkipSteps.setValue(  newValue.intValue() );
		   	AppSettings.setMapSkipSteps( (int) mapSkipSteps.getValue() );
        	if (AppSettings.isAutoSaveSettings())
        		this.saveWindowBounds();
        	// Unlike the width handlers, this one is not gated by debugFlag.
        	telemetry.getConfig().saveSettingsIfEnabled();

			
			mapPane.redraw();		
			
	}

	private void onRacingLineWidthChanged(Slider chart,
			ObservableValue observable, Number oldValue, Number newValue) {
		
		if (!MainApp.debugFlag)
			return;

			AppSettings.setMapRacingLineWidth( chart.getValue() );
	    	mapPane.redraw();
	}

	private void onBorderWidthChanged(Slider chart, ObservableValue observable,
			Number oldValue, Number newValue) {
		
		if (!MainApp.debugFlag)
			return;
		
	    	AppSettings.setMapBorderWidth( chart.getValue() );
	    	mapPane.redraw();	    	
	}

	private void onSector4ColorChanged(ColorPicker sector4ColorPicker, ActionEvent event) {
	    	AppSettings.setSector4Color( sector4ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onSector3ColorChanged(ColorPicker sector3ColorPicker, ActionEvent event) {
	    	AppSettings.setSector3Color( sector3ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onSector2ColorChanged(ColorPicker sector2ColorPicker, ActionEvent event) {
	    	AppSettings.setSector2Color( sector2ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onSector1ColorChanged(ColorPicker sector1ColorPicker, ActionEvent event) {
	    	AppSettings.setSector1Color( sector1ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onDisabledColorChanged(ColorPicker disabledPicker, ActionEvent event) {
	    	AppSettings.setDisabledColor( disabledPicker.getValue() );
	    	resetLayout();
	}

	private void onEnabledColorChanged(ColorPicker enabledPicker, ActionEvent event) {
	    	AppSettings.setEnabledColor( enabledPicker.getValue() );
	    	resetLayout();
	}

	private void onRedLineColorChanged(ColorPicker lineA, ActionEvent event) {
	    	AppSettings.setRedLineColor( lineA.getValue() );
	   	 	resetLayout();
	}

	private void onBlueLineColorChanged(ColorPicker lineB, ActionEvent event) {
	    	AppSettings.setBlueLineColor( lineB.getValue() );
			resetLayout();
	}

	private void onPlayerColorChanged(ColorPicker carColor, ActionEvent event) {
	    	AppSettings.setPlayerColor( carColor.getValue() );
			resetLayout();
	}

	private void onRacingLineColorChanged(ColorPicker idealLine, ActionEvent event) {
	    	AppSettings.setRacingLineColor( idealLine.getValue() );
			resetLayout();
	}

	private void onBorderColorChanged(ColorPicker trackBorder, ActionEvent event) {
	    	AppSettings.setBorderColor( trackBorder.getValue() );
			resetLayout();
	}

	private void onInsideColorChanged(ColorPicker trackInside, ActionEvent event) {
	    	AppSettings.setInsideColor( trackInside.getValue() );
			resetLayout();
	}

	private void onInnerFillColorChanged(ColorPicker trackInner, ActionEvent event) {
	    	AppSettings.setInnerFillColor( trackInner.getValue() );
			resetLayout();
	}

	private void onPitlaneColorChanged(ColorPicker pitlaneColor, ActionEvent event) {
	    	AppSettings.setPitlaneColor( pitlaneColor.getValue() );
			resetLayout();
	}

	private void onTrackColorChanged(ColorPicker trackColor, ActionEvent event) {
	    	AppSettings.setTrackColor( trackColor.getValue() );
	    	
	    	// Outside debug mode the pitlane follows the track color. In debug mode it keeps its
	    	// own color.
	    	if (!Telemetry.isDebugMode())
	    		AppSettings.setPitlaneColor( trackColor.getValue() );
			resetLayout();
	}

	private void onOuterFillColorChanged(ColorPicker trackOutter, ActionEvent event) {
	    	AppSettings.setOuterFillColor( trackOutter.getValue() );
			resetLayout();
	}
	
}
