package app.ui;

import java.io.File;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import codec.TelemetryReporter;
import app.race.TelemetryPacket;
import app.race2.RaceColors;
import telemetry.AppSettings;
import telemetry.VersionInfo;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;
import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MainApp extends Application {
    
	private static boolean debugFlag;
	public final boolean enableLogging;
	
	//init
	private BorderPane root;
	private Stage primaryStage;
	
	// Main Buttons and Menu
	private MenuBar menuBar;
	private MenuItem menuItem;
	private ToolBar toolbar;
	Label statusLabel;
	public Label clockLabel;
	ComboBox tabCombo;
	ComboBox rateSelector;
    ComboBox blueLineCombo;
	
	//GUI Panels
	TelemetryPanel telemetryView;
	public TrackMapView mapPane;
	RacePane raceInfoPane;
	TimingPane timeTrialPane;
	TractionCirclePane drivingPane;
	ComparisonPanel feedSelector;
	private DriverDnaPane driverDnaPane;
	RawDataPane rawDataPane;
	RaceChartPane raceHistoryPane;
	RaceTimingPane raceTimingPane;
	CheatStatsPane handler;
    private DatabasePane sqlitePane;
	private DashboardPane testPane; 
	MultilapView lapListPane;
	RawDataPanel rawBaseDataPane;
    LapComparisonPane comparisonPane;
	
	//Side bars
	private VBox sideBarTop;
	private VBox raceInfoBox;
	private VBox sideBarBottom;
	private VBox rawDataBox;
	private VBox drivingBox;
	private VBox infoBox;
	private VBox centerBox;
	private VBox raceHistoryBox;
	private VBox raceTimingBox;
	private VBox sqliteBox;
	private VBox bottomBox;
	private VBox sidePanelW;
	private VBox chartBox;
	private VBox opponentPanel; 
	private VBox mapBox;
	private VBox multiLapPage;
	
	private Pane contentPane2;
	private Pane contentPane3;
	
	private LapDataSource dataSource = LapDataSource.LIVE_DATA;
	//remember selection in comboBox
	ReferenceLap blueLineSource = ReferenceLap.FASTEST;
	PageType viewMode = PageType.TELEMETRY_V2;
	public DecimalFormat numberFormat = new DecimalFormat("########.###");
    private TelemetryPacket session;
    private TelemetryPacket referenceLap;
    private TelemetryPacket savedLap1;
	private Scene mainScene;
	private Screen screen;

	private static TelemetryReporter reporter;

	//init timestamps
	private long lastMapTime;
	private long lastChartTime;
	private long initMs;

    private long lastTelemetryTime;

    private long lastRaceInfoTime;

	private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm");

	ArrayList itemList;
	ArrayList histogramPanes;


	@Override
	public void start(Stage primaryStage) {

		try {

			//----------------------------------------------------
			// log all uncaught exceptions
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                System.out.println(LocalTime.now() +" "+MainApp.this.getClass().getSimpleName()+": Uncaught: "+t.getName()+"\n----------------------------\n"+e);
				Logger.getLogger(Telemetry.class.getName()).log(Level.WARNING, e.toString(), e);
				e.printStackTrace(System.out);
			});
			//----------------------------------------------------

			this.primaryStage = primaryStage;
			this.primaryStage.setTitle(Telemetry.getWindowTitle());
			root = new BorderPane();
			root.setId("mainpane");
			mainScene = new Scene(root, AppSettings.getFrameWidth(), AppSettings.getFrameHeight());

				primaryStage.setOnCloseRequest(event -> onCloseRequest(event));
		
				primaryStage.getIcons().add(new Image(MainApp.class.getResourceAsStream("/res/Telemetry_icon.png")));
						
				// A failure while building the content is only printed; the scene is still set and
				// the stage shown below, and a null pane that is used later is caught by the outer
				// handler.
				try {

					// START Building the frame content
					initMs = System.currentTimeMillis();
					reporter = new TelemetryReporter();
					reporter.setUrl(Telemetry.getTelemetryUrl());

					if (AppSettings.isHttpServer())
						reporter.setTag("_h"); 

					// The online version check runs on its own thread, and only when the telemetry
					// URL differs from the version check URL.
					if (!Telemetry.getTelemetryUrl().equalsIgnoreCase(VersionInfo.getVersionCheckUrl()))
						new Thread(reporter, "OnlineVersionCheck").start();

					// Equal minimum and maximum fix the output at two decimals, so 3.14159 formats
					// as "3.14" and 2 as "2.00", despite the three fraction digits in the pattern.
					numberFormat.setMaximumFractionDigits(2);
					numberFormat.setMinimumFractionDigits(2);

					// Both defaults are read before the selectors are built so the combos open
					// with them preselected.
					dataSource = AppSettings.getTelemetryRedLineDefault();
					blueLineSource = AppSettings.getTelemetryBlueLineDefault();

                    buildMenuBar();
				
					/*
					 * Assemble tool-bar items
					 */
					Region spacer = new Region();
					spacer.setMinWidth(20);
					// Both spacers grow equally, which keeps statusLabel centred between the clock
					// and the line selectors.
					HBox.setHgrow(spacer, Priority.ALWAYS);
			
					Region spacer2 = new Region();
					spacer2.setMinWidth(20);
					HBox.setHgrow(spacer2, Priority.ALWAYS);
			
					statusLabel=new Label();
					statusLabel.getStyleClass().add("trackname");

                    // track selector
					tabCombo = buildFeedSelector();
					tabCombo.setTooltip(new Tooltip("Use this to change the track."));

                    // create and fill the telemetry view selector
					rateSelector = createViewSelector();
                    rateSelector.setTooltip(new Tooltip("Change the view."));

					/*
					 * Add clock to the tool-bar
					 */
					Label clock = new Label(timeFormatter.format(LocalDateTime.now()));
					clock.getStyleClass().add("clock");
					// A 30 second tick for an HH:mm clock means the shown minute changes at most
					// 30 seconds after the real one does.
					Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(30), event -> updateClock(clock, event)));
					timeline.setCycleCount(Animation.INDEFINITE);
					timeline.play();

					// Hidden until something else makes it visible; it still takes its slot in the
					// tool-bar.
					clockLabel = new Label("SC");
					clockLabel.getStyleClass().add("sc");
					clockLabel.setVisible(false);
			
					// create building block
					HBox redLineSelector = buildRedLineSelector();

                    HBox blueLineSelector = new HBox(2.0);
                    blueLineSelector.setAlignment(Pos.CENTER_LEFT);

                    Label blueLineLabel = new Label("BLUE LINE");
                    blueLineLabel.setMinWidth(80);
                    blueLineLabel.setMaxWidth(80);
                    blueLineLabel.getStyleClass().add("combo-label");
                    blueLineLabel.setAlignment(Pos.BOTTOM_CENTER);
                    blueLineLabel.setTextFill(AppSettings.getBlueLineColor());

                    blueLineCombo = new ComboBox();
                    blueLineCombo.setTooltip(new Tooltip("Choose which lap is used for BLUE LINE."));
                    // GHOST is offered only when ghost mode is enabled, and NONE is always the
                    // last entry.
                    blueLineCombo.getItems().addAll(ReferenceLap.FASTEST, ReferenceLap.SESSION_FASTEST, ReferenceLap.REFERENCE);
                    if (AppSettings.isGhostEnabled())
                        blueLineCombo.getItems().addAll(ReferenceLap.GHOST);
                    blueLineCombo.getItems().addAll(ReferenceLap.NONE);
                    blueLineCombo.setConverter(new ComparisonFieldConverter(this));
                    // The handler is installed before the selection below, so onBlueLineChanged
                    // also runs once here for the default.
                    blueLineCombo.setOnAction(event -> onBlueLineChanged((ActionEvent) event));
                    blueLineCombo.getSelectionModel().select(blueLineSource);
                    blueLineCombo.setMaxWidth(110);
                    blueLineCombo.setMinWidth(110);

                    blueLineSelector.getChildren().addAll(blueLineLabel, blueLineCombo);

                    // compile the tool-bar
                    toolbar = new ToolBar(tabCombo, rateSelector, new Label("   "), clock, clockLabel, spacer, statusLabel, spacer2, redLineSelector, blueLineSelector);
					toolbar.setId("toolbar");
			
					VBox hw3 = new VBox();
					contentPane2 = new Pane();
					// contentPane2 sits above the tool-bar and receives the menu bar only when the
					// menu is shown.
					hw3.getChildren().addAll(contentPane2, toolbar);
					root.setTop(hw3);
			

					lastTelemetryTime = System.currentTimeMillis();
					telemetryView = new TelemetryPanel(this, "telemetrypanev2", "centerpane");
					sideBarTop = telemetryView.getSidebar();
					// lastTelemetryTime now holds how many milliseconds the telemetry panel took
					// to construct, not a timestamp.
					lastTelemetryTime = System.currentTimeMillis() - lastTelemetryTime;


					//map stuff
					lastRaceInfoTime = System.currentTimeMillis();
					mapPane = new TrackMapView(this, "mappane", "centerpane");
					mapBox = mapPane.getSidebar();
					// Same pattern: lastRaceInfoTime becomes the map view's construction time in
					// ms.
					lastRaceInfoTime = System.currentTimeMillis() - lastRaceInfoTime;


					// Every page and its side panel is built up front, so switching views and the
					// detached windows below reuse these instances.
					raceInfoPane = new RacePane(this);
					raceInfoBox = raceInfoPane.getSidebar();
					timeTrialPane = new TimingPane(this);
					sideBarBottom = timeTrialPane.getSidebar();

					raceHistoryPane = new RaceChartPane(this, "racehistory", "centerpane");
					raceHistoryBox = raceHistoryPane.sidebar;

					drivingPane = new TractionCirclePane(this, "drivingpane", "centerpane");
					drivingBox = drivingPane.getSidebar();

					driverDnaPane = new DriverDnaPane(this,"driverdnapane", "centerpane");
					centerBox = driverDnaPane.getSidebar();
		
					raceTimingPane = new RaceTimingPane(this, "racetimingpane", "centerpane");
					raceTimingBox = raceTimingPane.sidebar;
		
		
					rawDataPane = new RawDataPane(this, "rawdatapane", "centerpane");
					rawDataBox = rawDataPane.getSidebar();

                    // SQLite pane
					sqlitePane = new DatabasePane(this, "sqlitepane", "centerpane");
					sqliteBox = sqlitePane.getSidebar();
					sqlitePane.refresh();
		
					rawBaseDataPane = new RawDataPanel(this,  "rawbasedatapane", "centerpane");
					bottomBox = rawBaseDataPane.sidebar;
		
					feedSelector = new ComparisonPanel(this, "statisticspane", "centerpane");
					infoBox = feedSelector.getSidePanel();
					feedSelector.layout();

					lapListPane = new MultilapView(this, "multilaptelemetry", "centerpane");
					multiLapPage = lapListPane.getSidebar();

					handler = new CheatStatsPane(this, "cheatdatapane", "centerpane");
					opponentPanel = handler.sidebar; 
		
					testPane = new DashboardPane(this, "testpane", "centerpane");
					sidePanelW = testPane.getSidebar();

					comparisonPane = new LapComparisonPane(this, "comparisonpane", "centerpane");
					chartBox = comparisonPane.getSidebar();

					itemList = new ArrayList();
					histogramPanes = new ArrayList();
		
                    // keyboard shortcuts
					root.setOnKeyPressed(this::onKeyPressed); 

                    
                    // When the menu is hidden, the menu bar is never added to the scene at all.
                    if (!AppSettings.isShowMenu()) {
                        menuBar.setVisible(false);
                    } else {
						contentPane2.getChildren().add(menuBar);
						menuBar.setVisible(true);
					}


					// show the selected page
					switch (viewMode) {
					case TELEMETRY_V2:

							showSidePanel(sideBarTop);
							setCenterPane(telemetryView);
						
						viewMode = PageType.TELEMETRY_V2;
						break;
					case MAP_V2:

							setCenterPane(mapPane);

							showSidePanel(mapBox);
						
						viewMode = PageType.MAP_V2;
						break;	
					case DRIVING:

							setCenterPane(drivingPane);
							showSidePanel(drivingBox);
						
						viewMode = PageType.DRIVING;
						break;
					case DRIVER_DNA:
						setCenterPane(driverDnaPane);
						showSidePanel(centerBox);
						viewMode = PageType.DRIVER_DNA;
						break;
					case RACE_INFO:

							setCenterPane(raceInfoPane);
							showSidePanel(raceInfoBox);

						viewMode = PageType.RACE_INFO;
						break;
		
					case TIME_TRIAL_INFO:

							setCenterPane(timeTrialPane);
							showSidePanel(sideBarBottom);

						viewMode = PageType.TIME_TRIAL_INFO;
						break;
					case RACE_HISTORY:

							setCenterPane(raceHistoryPane);
							showSidePanel(raceHistoryBox);

						viewMode = PageType.RACE_HISTORY;
						break;
		
					case RAW_DATA:

							setCenterPane(rawDataPane);
							showSidePanel(rawDataBox);

						viewMode = PageType.RAW_DATA;
						break;

					case SQLITE:

							setCenterPane(sqlitePane);
							showSidePanel(sqliteBox);

						viewMode = PageType.SQLITE;
                        sqlitePane.refresh();
						break;
		
					case RAW_BASE_DATA:

							setCenterPane(rawBaseDataPane);
							showSidePanel(bottomBox);

						viewMode = PageType.RAW_BASE_DATA;
						break;
			
					case STATISTICS:

							setCenterPane(feedSelector);
							showSidePanel(infoBox);
							feedSelector.refresh();

						viewMode = PageType.STATISTICS;
						break;
					
					case MULTILAP_TELEMETRY:

							setCenterPane(lapListPane);
							showSidePanel(multiLapPage);
							lapListPane.redraw();
							
						viewMode = PageType.MULTILAP_TELEMETRY;
						break;

					case RACE_TIMING:

							setCenterPane(raceTimingPane);
							showSidePanel(raceTimingBox);

						viewMode = PageType.RACE_TIMING;
						break;
					
					case OPPONENT_STATS:
						setCenterPane(handler);
						showSidePanel(opponentPanel);
						viewMode = PageType.OPPONENT_STATS;
						break;

					case COMPARISON:
						setCenterPane(comparisonPane);
						showSidePanel(chartBox);
						viewMode = PageType.COMPARISON;
						break;

					default:
						break;
					}

					// Runs whichever page was selected, so the comparison pane has a size before
					// it is first shown.
					comparisonPane.onResize();
					
					// initMs now holds the total build time of the frame content in ms.
					initMs = System.currentTimeMillis() - initMs;
					
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}

				// The scene must be attached before the stylesheets are applied to it.
				primaryStage.setScene(mainScene);
				applyStylesheets(mainScene);

				// Started only after all panes exist, since the timer is given this instance.
				TelemetryFrameTimer timer = new TelemetryFrameTimer(this);
				timer.start();

				//events...
				primaryStage.xProperty().addListener((value, oldVal, newVal) -> onXChanged(value, oldVal, newVal)  );
				primaryStage.yProperty().addListener((value, oldVal, newVal) -> onYChanged(value, oldVal, newVal)  );
				primaryStage.widthProperty().addListener((value, oldVal, newVal) -> onWidthChanged(value, oldVal, newVal));
				primaryStage.heightProperty().addListener((value, oldVal, newVal) -> onHeightChanged(value, oldVal, newVal));

				// A saved screen is used only when there is more than one screen and the saved id
				// is a valid index; otherwise, or on any error, the frame is placed on the primary
				// screen.
				if (Screen.getScreens().size() != 1 && AppSettings.getScreenId() < Screen.getScreens().size()) {

					try {

						screen = Screen.getScreens().get(AppSettings.getScreenId());

						Rectangle2D bounds = screen.getVisualBounds();
						primaryStage.setX(AppSettings.getFrameXPos());
						primaryStage.setY(AppSettings.getFrameYPos());

					}catch (Exception n){
						placeOnScreen(primaryStage);
					}

				} else {
					placeOnScreen(primaryStage);
				}

				// restore the saved frame state
				switch (AppSettings.getFrameState()) 
					{
					case FULLSCREEN:
						primaryStage.setFullScreen(true);
						break;
					case MAXIMIMIZED:
						primaryStage.setMaximized(true);
						break;
					default:
						break;
					}

 				// Laid out before show() so the first frame is drawn with sized panels.
 				telemetryView.layout();
				lapListPane.layout();
                
				primaryStage.show();
				
                // The intro overlay is skipped in debug mode.
                if (!Telemetry.isDebugMode()) {
		
					// create the intro panel
					contentPane3 = new Pane();
					contentPane3.setBackground(RaceColors.toBackground(Color.LIGHTGRAY));
					contentPane3.setOpacity(0.8);
					contentPane3.setStyle("-fx-font-size: 28px;-fx-padding: 3;-fx-border-style: solid inside;-fx-border-width: 10;-fx-border-color: green;");
					
					Text nameText = new Text("\n           Telemetry Tool for Race Simulators \n");
					Text onlineText = new Text("    Current mode: " + AppSettings.getFeed().getDescription() + "  -  port " +AppSettings.getListenPort());
					onlineText.setFill(RaceColors.chocolate);
					Hyperlink videoLink = new Hyperlink();
					videoLink.setText("https://video.example/channel/telemetry-tool/");
					videoLink.setOnAction(event -> openYoutubeLink(videoLink, event));
					Hyperlink urlLink = new Hyperlink();
					urlLink.setText("https://donate.example/telemetry-tool");
					urlLink.setOnAction(event -> openDonationLink(urlLink,event));
					String text = "\n    " + VersionInfo.getLog();
					String text2 = text + "\n    Check my YouTube channel for help:";
					Text licText = new Text("\n    If you want to support the development of this tool, \n    you can buy license/donate via PayPal:");
					Text emptyLine = new Text("\n    ");

					VBox thankYou = new VBox();
					thankYou.setBackground(RaceColors.toBackground(Color.LIGHTGRAY));
					// Donors get the same panel without the licence text and donation link.
					if (Telemetry.isDonor() )
						{
						thankYou.getChildren().addAll(nameText,onlineText,new Text(text2),videoLink, emptyLine);
					} else {
						thankYou.getChildren().addAll(nameText,onlineText,new Text(text2),videoLink,licText,urlLink,emptyLine);
					}
					contentPane3.getChildren().add(thankYou);
		
					thankYou.setTranslateY(100);
					contentPane3.setTranslateX(100);
					contentPane3.setTranslateY(50);

					// let the panel fade out after a delay with a final callback
					FadeTransition fadeTransition = new FadeTransition(Duration.millis(3000), contentPane3);
					fadeTransition.setDelay(Duration.millis(8000));
					fadeTransition.setFromValue(0.80);
					fadeTransition.setToValue(0.01);
					fadeTransition.setCycleCount(1);
		
					// Added straight to root's children instead of a BorderPane slot, so it
					// overlays the page and the translations position it.
					root.getChildren().add(contentPane3);

					fadeTransition.play();
					fadeTransition.setOnFinished(event -> onIntroFinished(event));
				} 
				
			//load/tile some windows when configured to do so
			if (AppSettings.getMapWindow() != null && AppSettings.getMapWindow().isEnabled())
                openWindowBounds(mapPane, mapBox, AppSettings.getMapWindow(), PageType.MAP_V2);

			if (AppSettings.getRawWindow() != null && AppSettings.getRawWindow().isEnabled())
                openWindowBounds(rawDataPane, rawDataBox, AppSettings.getRawWindow(), PageType.RAW_DATA);

			if (AppSettings.getRawBaseWindow() != null && AppSettings.getRawBaseWindow().isEnabled())
                openWindowBounds(rawBaseDataPane, bottomBox, AppSettings.getRawBaseWindow(),  PageType.RAW_BASE_DATA);
		
			if (AppSettings.getRawRaceWindow() != null && AppSettings.getRawRaceWindow().isEnabled())
                openWindowBounds(raceTimingPane, raceTimingBox, AppSettings.getRawRaceWindow(), PageType.RACE_TIMING);

			if (AppSettings.getOpponentStatsWindow() != null && AppSettings.getOpponentStatsWindow().isEnabled())
                openWindowBounds(handler, opponentPanel, AppSettings.getOpponentStatsWindow(), PageType.OPPONENT_STATS);

			if (AppSettings.getRaceHistoryWindow() != null && AppSettings.getRaceHistoryWindow().isEnabled())
                openWindowBounds(raceHistoryPane, raceHistoryBox, AppSettings.getRaceHistoryWindow(), PageType.RACE_HISTORY);

			if (AppSettings.getRaceWindow() != null && AppSettings.getRaceWindow().isEnabled())
                openWindowBounds(raceInfoPane, raceInfoBox, AppSettings.getRaceWindow(), PageType.RACE_INFO);
			
			if (AppSettings.getTimeTrialWindow() != null && AppSettings.getTimeTrialWindow().isEnabled())
                openWindowBounds(timeTrialPane, sideBarBottom, AppSettings.getTimeTrialWindow(), PageType.TIME_TRIAL_INFO);

            if (AppSettings.getDrivingWindow() != null && AppSettings.getDrivingWindow().isEnabled())
                openWindowBounds(drivingPane, drivingBox, AppSettings.getDrivingWindow(), PageType.DRIVING);

			if (AppSettings.getDriverDnaWindow() != null && AppSettings.getDriverDnaWindow().isEnabled())
				openWindowBounds(driverDnaPane, centerBox, AppSettings.getDriverDnaWindow(), PageType.DRIVER_DNA);
			 
			if (AppSettings.getStatisticsWindow() != null && AppSettings.getStatisticsWindow().isEnabled()){
                openWindowBounds(feedSelector, infoBox, AppSettings.getStatisticsWindow(), PageType.STATISTICS);
				// The statistics content is refreshed after its window opens.
				feedSelector.refresh();
			}
            if (AppSettings.getMultilapTelemetryWindow() != null && AppSettings.getMultilapTelemetryWindow().isEnabled())
                openWindowBounds(lapListPane, multiLapPage, AppSettings.getMultilapTelemetryWindow(), PageType.MULTILAP_TELEMETRY);
		
            if (AppSettings.getComparisonWindow() != null && AppSettings.getComparisonWindow().isEnabled())
                openWindowBounds(comparisonPane, chartBox, AppSettings.getComparisonWindow(), PageType.COMPARISON);

            // Loaded last, once all panes and detached windows exist to receive the session.
            reloadSession();

            lastMapTime = System.currentTimeMillis() - lastMapTime;


			} catch (Exception ex) 
			{ 
                ex.printStackTrace(System.out);
			}
	}
	
	
	/**
	 * Places the frame on the primary screen (index 0) and records that screen as the saved one.
	 */
	private void placeOnScreen(Stage primaryStage) {

		if (Telemetry.isDebugMode())
            System.out.println(LocalTime.now()+" "+this.getClass().getSimpleName() + ": BaseScreenSetup");
		screen = Screen.getScreens().get(0);
		Rectangle2D bounds = screen.getVisualBounds();
		// The saved X is kept only when it lies in [0, max X) of the visual bounds; for example, a
		// saved 2500 on a screen whose bounds end at 1920 falls back to one pixel right of the
		// screen's left edge.
		if (AppSettings.getFrameXPos() >= 0 && AppSettings.getFrameXPos() < bounds.getMaxX()) {
			primaryStage.setX(AppSettings.getFrameXPos());
			AppSettings.setScreenBoundX(AppSettings.getFrameXPos());
		} else {
			primaryStage.setX(bounds.getMinX()+1); 
			// The stored bound is 1, not the screen's min X + 1.
			AppSettings.setScreenBoundX(1);
		}
		if (AppSettings.getFrameYPos() >= 0 && AppSettings.getFrameYPos() < bounds.getMaxY())	{
			primaryStage.setY(AppSettings.getFrameYPos());
			AppSettings.setScreenBoundY(AppSettings.getFrameYPos());
		} else {
			primaryStage.setY(bounds.getMinY()+1);
			AppSettings.setScreenBoundY(1);
		}
		AppSettings.setScreenId(0);
	}

	/**
	 * Can be called again on a live scene; clearing first keeps the sheets from piling up.
	 */
	public static void applyStylesheets(Scene scene) 
	{

		// Apply the main stylesheet

			scene.getStylesheets().clear();
			String cssFile = MainApp.class.getResource("/css/TelemetryFX.css").toExternalForm();
			
			if (!AppSettings.isUseAlternativeColors()) {
				cssFile = MainApp.class.getResource("/css/TelemetryFX_alt.css").toExternalForm(); 
			}
			
			scene.getStylesheets().add(cssFile);
			
			// Apply custom application style sheet, if existing
			String customCssFile = Telemetry.getInstallDir()+ System.getProperty("file.separator") + "TelemetryFX.css";
			File file = new File(customCssFile); 
			
			if (file.exists()) 
			{
				// Backslashes become forward slashes so a Windows path forms a valid file URL.
				scene.getStylesheets().add("file:///"+file.getAbsolutePath().replace("\\", "/"));
			}
	}

	/**
	 * Saves the session store for the current track.
	 */
	public static void saveSettings() {
		Telemetry.getSessionStore().save(Telemetry.getCurrentTrack());
	}
}
