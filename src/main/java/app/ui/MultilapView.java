/*
 * A JavaFX pane that overlays telemetry traces of several laps on one canvas, plotted against
 * distance along the lap, with a settings sidebar, one row per channel, a load button and a list
 * of laps. Laps arrive either from CSV files picked in loadLaps or live through updateLaps, and
 * each becomes a LapRow whose line colour is fixed when it is created. redraw is the central path:
 * it clears the canvas and draws the vertical markers, then each selected lap, then the selected
 * reference lap on top, and then refreshes the cursor readout, the render timing label, the cursor
 * lines and the axis placement. Every drawing step shares zoom and offsetX and maps a distance d
 * to x = d / trackLength * width * zoom + offsetX. Vertical placement of each channel comes from
 * GraphRegistry offsets and multipliers. Diff channels compare each lap with
 * owner.getSelectedLap() sampled at the same distance.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Duration;

import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.race2.Channel;
import app.race2.DiffMetric;
import app.race2.RaceColors;
import app.telemetry.TrackLoader;
import codec.TimingFormat;
import telemetry.AppSettings;
import telemetry.RaceStore;
import telemetry.TelemetryFileReader;
import telemetry.WeatherSample;
import telemetry8.GraphRegistry;
import telemetry8.Telemetry;

/**
 * The chart canvas, cursor lines, axes and channel labels are absolutely positioned children of
 * this pane. The sidebar built in buildSidebar is not added to this pane; getSidebar hands it out.
 */
public final class MultilapView extends Pane {
    /**
     * Counts the strokeLine calls of one redraw. redraw and drawMarkers reset it to zero, and the
     * grid, marker and trace drawing add to it. The total is shown in lapStatus when extra timing
     * is enabled, and in the timing label in debug mode.
     */
    private long linesDrawn;
    /**
     * Raw list of LapRow entries, and every read casts back to LapRow. redraw traces the selected
     * entries, updateCursorText prints them, getLapSummaries maps them and reset clears the list.
     */
    final ArrayList laps;
    private Pane clipPane;

    final MainApp owner;
    /**
     * Set to graphCanvas at the end of every drawMarkers call. setSecondaryCursor reads its width
     * for auto zoom, so the field is null until the first redraw has run.
     */
    private Canvas graphCanvasPrev;
    
    private Label timingLabel;
    /**
     * Duration in nanoseconds of the drawing phase of the last redraw. It is divided by 1,000,000
     * to get the millisecond thresholds used for the timing label colour.
     */
    private long renderTimeNs;

    private VBox cursorDataBox;

    private Stage stage = null;
    
    private Line primaryCursor = new Line();
    private Line secondaryCursor = new Line();
    /**
     * Pixel shift added after scaling. Example: a 5000 m track, width 1000, zoom 2 and offsetX
     * -500 put d = 2500 at 2500/5000*1000*2-500 = 500.
     */
    double offsetX;
    /**
     * Horizontal scale factor. The scroll handler keeps it at 1.0 or more, and both reset methods
     * set it back to 1.0.
     */
    double zoom;
    /**
     * Cursor positions as lap distances in metres; the readout prints primaryPos with an "m"
     * suffix. A value of 0.01 or less counts as unset.
     */
    double primaryPos;
    double secondaryPos;
    
    private Slider detailSlider;
	/**
	 * Incremented before each lap row is created, so the first added lap uses colour index 2
	 * (yellow), the next index 3, and so on.
	 */
	private int lapCounter = 1;

	/**
	 * True only while setDetailLevel moves the slider. This stops the slider listener from sending
	 * the same value back through owner.setLapIndex.
	 */
	private boolean syncingSlider = false;

	/**
	 * Indexed by Channel.ordinal(), like axes; both arrays are sized by Channel.count().
	 */
	private Label[] channelLabels;
		
	private Label helpLabel;

	VBox lapList;
	
	private CheckBox blueLineCheck;
	
	
	public final void setStage(Stage stage2) {
		this.stage = stage2;
	}
	
	VBox sidebar;
	
	public final VBox getSidebar() {
		return sidebar;
	}

	/**
	 * The width and height listeners skip redraw while this is true. The constructor is still
	 * creating the canvas, axes and labels that redraw reads.
	 */
	private boolean initializing = true;

	private Canvas graphCanvas;

	/**
	 * One scale-only NumberAxis per channel, drawn beside the canvas rather than as part of a
	 * chart. redraw sets their vertical position, height and visibility.
	 */
	private NumberAxis[] axes;

	/**
	 * Time difference at the first visible sample of the lap traced last. It is subtracted so the
	 * TIME_DIFF curve starts at zero on the left edge. buildCursorText adds it back to the
	 * readout.
	 */
	private double timeDiffOffset = 0.0;

	private Text lapStatus;

	/**
	 * buildSidebar runs first because it creates blueLineCheck, lapStatus and lapList, which
	 * redraw and the lap methods use. buildCharts then creates the canvas, cursors and axes. Only
	 * after both does the constructor let size changes trigger redraw.
	 */
	public MultilapView(MainApp owner, String id, String css) {
		this.owner = owner;
		
		lapCounter = 1;
		
		laps = new ArrayList();
		
		// Both arrays are filled by ordinal in buildCharts. Until then the entries are null, which
		// is one more reason for the initializing guard.
		axes = new NumberAxis[Channel.count()];
		channelLabels  = new Label[Channel.count()];
		
		offsetX = 0.0;
		zoom = 1.0;
		primaryPos = 0.0;
		secondaryPos = 0.0;
		
		
		this.setId(id);		
		this.getStyleClass().add(css);
		
		buildSidebar();
		buildCharts();

		initializing = false;
	}

	/**
	 * Creates the drawing surface and everything stacked on it: canvas, cursor readout box, cursor
	 * lines, timing and help labels, and one label and axis per channel. It also installs the
	 * scroll zoom and the resize redraw listeners.
	 */
	private void buildCharts() {
	
		// clipPane follows this pane's size, and the canvas is bound to clipPane. Resizing the
		// view therefore resizes the canvas, and the size listeners below repaint it.
		clipPane = new Pane();
		clipPane.prefWidthProperty().bind(widthProperty());
		clipPane.prefHeightProperty().bind(heightProperty()); 
		this.getChildren().add(clipPane);

		graphCanvas  = new Canvas();
		this.getChildren().add(graphCanvas);
		// Every mouse event on the canvas goes to CanvasMouseHandler, which is given this view and
		// the canvas.
		graphCanvas.addEventHandler(MouseEvent.ANY, new CanvasMouseHandler(this,graphCanvas));

		graphCanvas.widthProperty().bind(clipPane.widthProperty());
		graphCanvas.heightProperty().bind(clipPane.heightProperty());
		// A JavaFX node has one parent, so adding the canvas here moves it from this pane into
		// clipPane.
		clipPane.getChildren().add(graphCanvas);

				
		cursorDataBox = new VBox();
		cursorDataBox.setId("multilapcursor");
		cursorDataBox.setAlignment(Pos.BOTTOM_LEFT);
		cursorDataBox.setBorder(new Border(new BorderStroke(RaceColors.getBorderColor(), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, BorderWidths.DEFAULT)));
		cursorDataBox.setBackground(RaceColors.toBackground(RaceColors.getTextColor()));
		
		this.getChildren().add(cursorDataBox);
		
		// The readout box starts hidden or shown according to the saved setting; updateCursorText
		// changes it later.
		cursorDataBox.setVisible(AppSettings.isMultilapShowCursorData());
		
		
		// Zoom changes leave offsetX alone. Distance 0 therefore stays at x = offsetX, and the
		// view widens to the right of it. Zoom never drops below 1.0.
		this.setOnScroll(
				event -> {			      
					double dy = ((ScrollEvent)event).getDeltaY();
					
					// With Shift held the coarse step reads dy from deltaX and returns, so the
					// fine step below is not also applied.
					if(((ScrollEvent)event).isShiftDown()) {
						dy = ((ScrollEvent)event).getDeltaX();
						if(dy > 0.0) {
							zoom += 0.5;
						}
						if(dy < 0.0) {
							zoom -= 0.5;
						}
						if(zoom < 1.0) {
							zoom = 1.0;
						} 
						redraw();
						return;
					}
					// Shortcut (Ctrl or Cmd) uses the same 0.5 step but reads deltaY.
					if(((ScrollEvent)event).isShortcutDown()) {
						if(dy > 0.0) {
							zoom += 0.5;
						}
						if(dy < 0.0) {
							zoom -= 0.5;
						}
						if(zoom < 1.0) {
							zoom = 1.0;
						} 
						redraw();
						return;
					}
					// Plain scrolling uses a 0.05 step. From zoom 1.0, one step down gives 0.95,
					// which is clamped back to 1.0.
					if(dy > 0.0) {
						zoom += 0.05;
					}
					if(dy < 0.0) {
						zoom -= 0.05;
					}
					if(zoom < 1.0) {
						zoom = 1.0;
					} 
					redraw();

				}
				);

		// Any size change repaints once construction is done, because canvas pixels are not
		// rescaled by JavaFX.
		heightProperty().addListener(
				(observable) -> {
					if(initializing==false) {
						redraw();
					}
				}
				);
		widthProperty().addListener(
				(observable) -> {
					if(initializing==false) {
						redraw();
					}
				}
				);

		// The cursor lines are hidden until a position is set. Binding endY to the pane height
		// keeps them full height; their x is set by the cursor setters and by redraw.
		primaryCursor = new Line(0.0,0.0,0.0,this.getHeight());
		primaryCursor.setStrokeWidth(3.0);
		primaryCursor.setVisible(false);
		primaryCursor.setStroke(RaceColors.getBorderColor());
		primaryCursor.endYProperty().bind(heightProperty());
		this.getChildren().add(primaryCursor);

		secondaryCursor = new Line(0.0,0.0,0.0,this.getHeight());
		secondaryCursor.setStrokeWidth(3.0);
		secondaryCursor.setVisible(false);
		secondaryCursor.setStroke(RaceColors.getHeaderColor());
		secondaryCursor.endYProperty().bind(heightProperty());
		this.getChildren().add(secondaryCursor);


		timingLabel = new Label();
		this.getChildren().add(timingLabel);
		timingLabel.setTranslateX(400.0f);
		
		// Shown over the chart and hidden by the one-shot timeline created at the end of this
		// method.
		helpLabel = new Label("Mouse Scroll zoooms in\nSHIFT + Mouse Scroll zooms faster\nMouse drag moves the graph\n\nOn the sidebar, sliders \n     - move traces and \n     - adjust their height");
		this.getChildren().add(helpLabel);		
		helpLabel.setVisible(true);
		helpLabel.setTranslateX(150.0f);
		helpLabel.setTranslateY(40.0f);
		helpLabel.toFront();		

		// Creates a label and an axis for each channel. Most axes share the channel colour with
		// their label, and ranges are in display units.
		for (Channel channel : Channel.values()) {
			channelLabels[channel.ordinal()] = new Label(channel.getLabel());
			channelLabels[channel.ordinal()].getStyleClass().add("graphlabel");
			this.getChildren().add(channelLabels[channel.ordinal()]);
			
			// SPEED and SPEED_DIFF switch ranges when mph is selected. REVS gets an empty
			// auto-ranging axis that stays hidden.
			switch (channel) {
			case SPEED:        
                if(AppSettings.isUseMph()) {
                	axes[channel.ordinal()] = new NumberAxis(0.0,217.0,31.0);
                } else {
                	axes[channel.ordinal()] = new NumberAxis(0.0,350.0,50.0);
                }
                axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.SPEED.getEffectiveColor());
                channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.SPEED.getEffectiveColor());

				break;
			case REVS: 				
			      axes[channel.ordinal()] = new NumberAxis();
			      axes[channel.ordinal()].setVisible(false);

			  break;
			case GEAR:
			      axes[channel.ordinal()] = new NumberAxis(0.0,8.0,1.0);
			      axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.GEAR.getEffectiveColor());
			      channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.GEAR.getEffectiveColor());
			  break;
		  	case STEER: 
		      axes[channel.ordinal()] = new NumberAxis(-100.0,100.0,50.0);
		      axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.STEER.getEffectiveColor());
		      channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.STEER.getEffectiveColor());
			  break;
			case BRAKE:       
		      axes[channel.ordinal()] = new NumberAxis(0.0,100.0,50.0);
		      axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.BRAKE.getEffectiveColor());
		      channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.BRAKE.getEffectiveColor());
			  break;
			case THROTTLE:     
		      axes[channel.ordinal()] = new NumberAxis(0.0,100.0,50.0);
		      axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.THROTTLE.getEffectiveColor());
		      channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.THROTTLE.getEffectiveColor());
			  break;
			case G_LAT:     
		      axes[channel.ordinal()] = new NumberAxis(-3.0,3.0,1.0);
		      axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.G_LAT.getEffectiveColor());
		      channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.G_LAT.getEffectiveColor());
			  break;
			case G_LON:      
		      axes[channel.ordinal()] = new NumberAxis(-3.0,3.0,1.0);
		      axes[channel.ordinal()].setTickLabelFill(TelemetryChannel2.G_LON.getEffectiveColor());
		      channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.G_LON.getEffectiveColor());
			  break;
			// Spans -2 to +2 seconds; SecondsFormatter formats the tick labels.
			case TIME_DIFF:     
		      axes[channel.ordinal()] = new NumberAxis(-2.0,2.0,2.0);
		      axes[channel.ordinal()].setTickLabelFormatter(new SecondsFormatter(axes[channel.ordinal()]));

		      axes[channel.ordinal()].setTickLabelFill(DiffMetric.TIME_DIFF.getCurrentColor());
		      channelLabels[channel.ordinal()].setTextFill(DiffMetric.TIME_DIFF.getCurrentColor());
			  break;
			case THROTTLE_DIFF:     
		      axes[channel.ordinal()] = new NumberAxis(0.0,100.0,50.0);
		      axes[channel.ordinal()].setTickLabelFill(DiffMetric.THROTTLE_DIFF.getCurrentColor());
		      channelLabels[channel.ordinal()].setTextFill(DiffMetric.THROTTLE_DIFF.getCurrentColor());
			  break;
			case BRAKE_DIFF:    
		      axes[channel.ordinal()] = new NumberAxis(0.0,100.0,50.0);
		      axes[channel.ordinal()].setTickLabelFill(DiffMetric.BRAKE_DIFF.getCurrentColor());
		      channelLabels[channel.ordinal()].setTextFill(DiffMetric.BRAKE_DIFF.getCurrentColor());
			  break;
			case STEER_DIFF:     
		      axes[channel.ordinal()] = new NumberAxis(-100.0,100.0,50.0);
		      axes[channel.ordinal()].setTickLabelFill(DiffMetric.STEER_DIFF.getCurrentColor());
		      channelLabels[channel.ordinal()].setTextFill(DiffMetric.STEER_DIFF.getCurrentColor());
			  break;
		case SPEED_DIFF:
            if(AppSettings.isUseMph()) {
            	axes[channel.ordinal()] = new NumberAxis(0.0,62.0,31.0);
            } else {
            	axes[channel.ordinal()] = new NumberAxis(0.0,100.0,50.0);
            }
            axes[channel.ordinal()].setTickLabelFill(DiffMetric.SPEED_DIFF.getCurrentColor());
            channelLabels[channel.ordinal()].setTextFill(DiffMetric.SPEED_DIFF.getCurrentColor());

			  break;
			}
			// Settings shared by all axes: left-side ticks, no animation, no minor ticks and 10 pt
			// tick labels.
			axes[channel.ordinal()].setSide(Side.LEFT);
			axes[channel.ordinal()].setAnimated(false);
			axes[channel.ordinal()].setMinorTickVisible(false);
			axes[channel.ordinal()].setMinorTickLength(2.0f);
		    Font f = new Font (axes[channel.ordinal()].getTickLabelFont().getName(), 10);
		    axes[channel.ordinal()].setTickLabelFont(f);
			axes[channel.ordinal()].setTickLength(4.0f);
			// Keeps each axis's right edge on the right edge of this pane as either width changes.
			axes[channel.ordinal()].translateXProperty().bind(widthProperty().subtract(axes[channel.ordinal()].widthProperty()));
			this.getChildren().add(axes[channel.ordinal()]);	
		}
		
		// Clips this pane to its own bounds, less one pixel of width, so shifted axes, labels and
		// cursor lines do not paint outside it.
		Rectangle clip = new Rectangle( this.getWidth(),this.getHeight());
		this.setClip(clip);
		clip.heightProperty().bind(heightProperty());
		clip.widthProperty().bind(widthProperty().subtract(1));
		
		// One cycle of 240 seconds, after which the help text is hidden for good.
		Timeline labelTimeout = new Timeline(new KeyFrame(Duration.seconds(240), (event) -> {
			helpLabel.setVisible(false);
		}));
       
		labelTimeout.setCycleCount(1);
		labelTimeout.play();
		
		// Runs CSS and layout once so the new nodes have sizes before the first redraw uses them.
		this.applyCss();
		this.layout();
	}
	
	/**
	 * Builds the settings column. Most controls flip a boolean in AppSettings and repaint. Below
	 * them sit the reset buttons, the detail slider, one ChannelRow per channel, the load controls
	 * and the scrollable lap list.
	 */
	private void buildSidebar() {
		sidebar = new VBox();

		sidebar.setId("multilapsidebar");
		sidebar.getStyleClass().add("sidebar");
		
		CheckBox cbDynamic = new CheckBox("Update with live data");
		cbDynamic.setTextFill(RaceColors.getContrastColor());
		cbDynamic.setSelected(AppSettings.isMultilapLiveData());
        // Each checkbox toggles by negating the stored setting rather than reading its own state.
        // It starts from that same setting, so the two stay in step.
        cbDynamic.setOnAction((event) -> {
        	AppSettings.setMultilapLiveData(!AppSettings.isMultilapLiveData());
        	redraw();
        });
        
		VBox showBlueLineBox = new VBox();
		blueLineCheck = new CheckBox("Show BLUE line");
		blueLineCheck.setSelected(AppSettings.isMultilapShowBlueLap());
		if(AppSettings.isMultilapShowBlueLap()) {
			showBlueLineBox.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
		} else {
			showBlueLineBox.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
		}
        // The background tint around the checkbox follows the setting, and the repaint adds or
        // removes the reference trace.
        blueLineCheck.setOnAction((event) -> {
        	AppSettings.setMultilapShowBlueLap(!AppSettings.isMultilapShowBlueLap());
	        if(AppSettings.isMultilapShowBlueLap()) {
				showBlueLineBox.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
			} else {
				showBlueLineBox.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
			}
        	redraw();
        });     
        showBlueLineBox.getChildren().add(blueLineCheck);        

        CheckBox cbAutoZoom = new CheckBox("Auto zoom");
        cbAutoZoom.setTextFill(RaceColors.getContrastColor());
        cbAutoZoom.setTooltip(new Tooltip("Pressing second mouse button automatically zooms in to the area between primary and secondary cursors."));
        cbAutoZoom.setSelected(AppSettings.isMultilapAutoZoom());
        cbAutoZoom.setOnAction((event) -> {
        	AppSettings.setMultilapAutoZoom(!AppSettings.isMultilapAutoZoom());
        	redraw();
        });

        CheckBox cbPitlaps = new CheckBox("Pit & 1st laps Visible ");
        cbPitlaps.setTextFill(RaceColors.getContrastColor());
        cbPitlaps.setTooltip(new Tooltip("Pitlaps will be automatically visible or hidden."));
        cbPitlaps.setSelected(AppSettings.isMultilapPitlapVisible());
        // No repaint here: updateLaps reads this setting only when it adds a new live lap.
        cbPitlaps.setOnAction((event) -> {
        	AppSettings.setMultilapPitlapVisible(!AppSettings.isMultilapPitlapVisible());
        });

        CheckBox cbFillDiffLines = new CheckBox("Fill diff lines");
        cbFillDiffLines.setTextFill(RaceColors.getContrastColor());
        cbFillDiffLines.setTooltip(new Tooltip("Enables/Disables filling of diff lines"));
        cbFillDiffLines.setSelected(AppSettings.isMultilapFillDiffLines());
        cbFillDiffLines.setOnAction((event) -> {
        	AppSettings.setMultilapFillDiffLines(!AppSettings.isMultilapFillDiffLines());
        	redraw();
        });
        
		HBox cursorSettingsBox = new HBox();
		CheckBox cbShowCursorData = new CheckBox("Show cursor data");
		cbShowCursorData.setTextFill(RaceColors.getContrastColor());
		cbShowCursorData.setSelected(AppSettings.isMultilapShowCursorData());
        final ToggleGroup group = new ToggleGroup();
        
		RadioButton rbLeft = new RadioButton("left");
		rbLeft.setToggleGroup(group);
		rbLeft.setSelected(AppSettings.isMultilapCursorOnLeft());
		rbLeft.setOnAction((event) -> {
        	AppSettings.setMultilapCursorOnLeft(true);
        	redraw();
        });
		RadioButton rbRight = new RadioButton("right ");
		rbRight.setToggleGroup(group);
		rbRight.setSelected(!AppSettings.isMultilapCursorOnLeft());
		rbRight.setOnAction((event) -> {
        	AppSettings.setMultilapCursorOnLeft(false);
        	redraw();
        });
		
		HBox currentLineColorBox = new HBox();
		ColorPicker currentLineColor = new ColorPicker(AppSettings.getMultilapLineColor());
		currentLineColor.setPadding(new Insets(0.0f,1.0f,0.0f,1.0f));
		currentLineColor.setMaxWidth(45.0f);
		currentLineColor.setTranslateY(3.0f);
		currentLineColor.setMinHeight(15.0f);
		currentLineColor.setMaxHeight(15.0f);
		
		CheckBox cbUseSameColor = new CheckBox("Same line color");
		cbUseSameColor.setTextFill(RaceColors.getContrastColor());
		cbUseSameColor.setSelected(AppSettings.isMultilapSameColor());
		// Makes the colour picker editable only while "same colour" is on. loadLaps and updateLaps
		// read the shared colour when they create each row.
		cbUseSameColor.setOnAction((event) -> {
			AppSettings.setMultilapSameColor(!AppSettings.isMultilapSameColor());
			currentLineColor.setEditable(AppSettings.isMultilapSameColor());
			redraw();
		});
		// Stores the chosen colour for rows created later and repaints.
		currentLineColor.setOnAction((event) -> {
			AppSettings.setMultilapLineColor(currentLineColor.getValue());
			redraw(); 

		});          
        currentLineColorBox.getChildren().addAll(cbUseSameColor,new Label(" "),currentLineColor);
        cursorSettingsBox.getChildren().addAll(cbShowCursorData,new Label(" "),rbLeft,new Label(" "),rbRight);
         
        
        cbShowCursorData.setOnAction((event) -> {
        	AppSettings.setMultilapShowCursorData(!AppSettings.isMultilapShowCursorData());
        	cursorDataBox.setVisible(AppSettings.isMultilapShowCursorData());
        	redraw();
        });
        
		sidebar.getChildren().addAll(new Label("Settings: "),cbDynamic,cbPitlaps,cbFillDiffLines,cbAutoZoom,cursorSettingsBox,currentLineColorBox);
		
		HBox resetButtonsBox = new HBox();

		Button resetAllButton = new Button("Reset all");
		resetAllButton.setPadding(new Insets(1.0f,1.0f,1.0f,1.0f));
		// reset sets zoom and offset again, empties laps and the lap list, and repaints.
		resetAllButton.setOnAction(
				(event) -> {
					zoom = 1.0f;
					reset();
					redraw();
				});


		Button resetZoomButton = new Button("Reset zoom");
		resetZoomButton.setPadding(new Insets(1.0f,1.0f,1.0f,1.0f));
		resetZoomButton.setOnAction(
				(event) -> {
					resetZoom();
				});

		resetButtonsBox.getChildren().addAll(resetZoomButton,new Label(" "),resetAllButton);
		sidebar.getChildren().add(resetButtonsBox);

		VBox unitOutlines = new VBox();
			
		HBox sliderRow = new HBox();
		// Slider from 1 to 50, starting at the graph skip-step setting. The "All"/"Less" labels
		// mark that larger values leave out more samples per trace.
		detailSlider = new Slider(1.0, 50.0,AppSettings.getGraphSkipSteps());
		detailSlider.setBlockIncrement(1.0);
		detailSlider.setMajorTickUnit(1.0);
		detailSlider.setMinorTickCount(0);
		detailSlider.setSnapToTicks(true);
		detailSlider.valueProperty().addListener(
				(observable, oldvalue, newvalue) -> {
					// Snaps the value to a whole number. When this changes the value, the listener
					// runs once more with the whole number.
					detailSlider.setValue(((Number) newvalue).intValue());
					// Forwarded to the owner only when the user moved the slider, not when
					// setDetailLevel did.
					if(!syncingSlider) {
						owner.setLapIndex(((Number) newvalue).intValue());
					}
					redraw();
				});

		sliderRow.getChildren().addAll(new Label(" All "),detailSlider,new Label("Less"));
		unitOutlines.getChildren().addAll(new Label("          Graph details"),sliderRow);
		sidebar.getChildren().add(unitOutlines);

		Label space = new Label("");
		sidebar.getChildren().addAll(space);
		
		Label infoLabel = new Label("   Data               Position     Height    Sc");
		sidebar.getChildren().addAll(infoLabel);
		
		// Adds one ChannelRow per channel in enum order, and puts the " Diffs" heading just before
		// the TIME_DIFF row.
		for (Channel channel: Channel.values()) {
			if(channel == Channel.TIME_DIFF) {
				sidebar.getChildren().add(new Label(" Diffs"));
			}
			ChannelRow channelRow = new ChannelRow(this,channel);
			sidebar.getChildren().add(channelRow.getRow());
		}

		HBox loadBox = new HBox();
		loadButton = new Button("load lap(s)");
		loadButton.setPadding(new Insets(2.0f,3.0f,2.0f,3.0f));
		loadButton.setOnAction(
				(event) -> {
					loadLaps(); 
        		});
		
		lapStatus = new Text("laps loaded ...");
		lapStatus.setFill(RaceColors.getContrastColor());
		lapStatus.setTranslateY(5.0f);
		this.getChildren().add(lapStatus);
		
		loadBox.getChildren().addAll(loadButton,new Label(" "),lapStatus);
		sidebar.getChildren().addAll(new Label(" "),loadBox,new Label(" "),showBlueLineBox);

		// The list only holds each row's node; the LapRow objects stay in laps.
		lapList = new VBox();
		ScrollPane scrollPane = new ScrollPane(lapList);
		sidebar.getChildren().add(scrollPane);
	}

	/**
	 * Returns one LapColor per entry in laps, in the same order, pairing the lap with its row
	 * colour. With no laps the list is empty.
	 */
	public final LinkedList getLapSummaries() {
		LinkedList list = new LinkedList();
		if(laps.size() > 0) {
			Iterator iter = laps.iterator();
			while(iter.hasNext()) {
				LapRow row = (LapRow) iter.next();
				list.add(new LapColor(row.getLap(),row.getColor()));
			}
		}
		return list;
	}
	
    private Button loadButton;
	/**
	 * Opens a blocking multi-select file dialog, reads each chosen file into a session and draws
	 * it straight onto the canvas in a new colour. The load button stays disabled until the dialog
	 * and all loading are done.
	 */
	public final void loadLaps() {
		if(loadButton != null) {
			loadButton.setDisable(true);
			lapStatus.setText("Selecting laps ...");
		}
		
	    FileChooser fileChooser = new FileChooser();
	    // Starts in the current lap data folder, with filters for the current track, track and
	    // event, track and car, or any CSV file.
	    fileChooser.setInitialDirectory(new File(Telemetry.getCurrentLapDataDir()));
        fileChooser.getExtensionFilters().addAll(MainApp.currentTrackFilter(),
    										MainApp.currentTrackAndEventFilter(),
    										MainApp.currentTrackAndCarFilter(),
        									MainApp.allCsvFilter());

        List<File> files = null;
        // A stage passed to setStage takes precedence over the owner's primary stage as dialog
        // parent.
        if(stage!=null) {
        	files = fileChooser.showOpenMultipleDialog(stage);
        } else {
        	files = fileChooser.showOpenMultipleDialog(owner.getPrimaryStage());
        }
        
        lapStatus.setText("Loading laps ...");
        Long start = System.nanoTime();
        // A cancelled dialog returns null, so nothing is loaded and the status text just resets.
        if(files!=null) {
        	Iterator iter = files.iterator();
    		File file = null;
    		while(iter.hasNext()) {
    			file = (File) iter.next();

    			// Each file gets its own reader, and the session it returns is treated as one lap.
    			TelemetryFileReader reader = new TelemetryFileReader();
    			reader.loadFile(file.getAbsolutePath());
    			Diagnostics lap = reader.getSession();
                
    			// The counter moves once per file, so several files loaded together get different
    			// colours from colorForLap.
    			lapCounter++;
                
                LapRow row = null;
                if(AppSettings.isMultilapSameColor()) {
                	row = new LapRow(this,lap,AppSettings.getMultilapLineColor(),false);
                } else {
                	row = new LapRow(this,lap,colorForLap(lapCounter),false);
                }
    			// Draws over whatever is on the canvas without clearing it; the next redraw
    			// repaints everything from laps.
    			addLapTrace(lap,row.getColor());

    			lapList.getChildren().add(row.getRow());
        	}
        }
        lapStatus.setText("laps loaded ...");
        if(loadButton != null) {
			loadButton.setDisable(false);			
        }
	}
	
	/**
	 * Live path: adds a finished lap as a row marked with true, skips drawing it when it is
	 * deselected, optionally sends it to the map overlay, and finally repaints everything.
	 */
	public final void updateLaps(Diagnostics lap) {
		// No previous lap yet, or one with fewer than 100 samples, adds nothing.
		if(lap == null || lap.getLapCount() < 100) {
			return;
		}  
		if(!AppSettings.isMultilapLiveData()) {
			return;
		}
		lapCounter++;

        LapRow row = null;
        if(AppSettings.isMultilapSameColor()) {
        	row = new LapRow(this,lap,AppSettings.getMultilapLineColor(),true);
        } else {
        	row = new LapRow(this,lap,colorForLap(lapCounter),true);
        }
		
		// Wet laps and laps with a start of 1 or less are deselected unless the pit-lap setting
		// keeps them visible. Their rows are still listed so they can be selected later.
		if( (lap.isWet() || lap.getLapStart()<=1)  && !AppSettings.isMultilapPitlapVisible()) {
			row.deselect();
		}
		// Only selected rows are traced now, and the redraw at the end repaints all selected laps
		// anyway.
		if(row.isSelected()) {
    		addLapTrace(lap,row.getColor());
		}
		
		lapList.getChildren().add(row.getRow());
		// The map overlay gets the same colour as the row, so both views match.
		if(AppSettings.isMultilapUpdateMap()) {
			owner.mapPane.updateLapOverlay(lap,row.getColor());
		}
		redraw();
	} 

	/**
	 * Stores the distance and moves the primary line with the shared mapping. The line becomes
	 * visible and the readout is rebuilt.
	 */
	public final void setPrimaryCursor(double d) {
		primaryPos = d;

		// Example: track 4000 m, d 1000, zoom 1, width 800, offsetX 0 puts the line at x = 200.
		primaryCursor.setStartX(primaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
		primaryCursor.setEndX(primaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
		primaryCursor.setVisible(true);
		updateCursorText();
	}

	/**
	 * Values of 0.01 or less are ignored, so distance zero cannot set the secondary cursor.
	 */
	public final void setSecondaryCursor(double d) {
		if(d > 0.01) {
			secondaryPos = d;
			// With auto zoom, the range between the cursors fills the canvas width. Example: track
			// 5000 m, cursors at 1000 and 2000, width 800 gives zoom 5 and offsetX -800; then 1000
			// maps to x 0 and 2000 to x 800.
			if(AppSettings.isMultilapAutoZoom()) {
				if(secondaryPos>primaryPos) {
					// zoom is track length over the cursor gap. offsetX shifts the smaller
					// position to x = 0 using the canvas width from the last drawMarkers.
					zoom = Telemetry.getCurrentTrack().getLength()/(secondaryPos-primaryPos);
					offsetX = -primaryPos/Telemetry.getCurrentTrack().getLength()*graphCanvasPrev.getWidth()*zoom;
				} else {
					zoom = Telemetry.getCurrentTrack().getLength()/(primaryPos-secondaryPos);
					offsetX = -secondaryPos/Telemetry.getCurrentTrack().getLength()*graphCanvasPrev.getWidth()*zoom;
				}
				redraw();
			}
			// Placed after the possible redraw so the line uses the new zoom and offset.
			secondaryCursor.setStartX(secondaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
			secondaryCursor.setEndX(secondaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
			secondaryCursor.setVisible(true);
			updateCursorText();
		}
	}

	/**
	 * The readout box is checked for null because it is created only in buildCharts.
	 */
	public final void hideCursors() {
		primaryCursor.setVisible(false);
		secondaryCursor.setVisible(false);
		if(cursorDataBox!=null) {
			cursorDataBox.setVisible(false);
		}
	}

	/**
	 * Moves the slider without echoing the value back to the owner; the slider listener still
	 * repaints.
	 */
	public final void setDetailLevel(int i) {
		syncingSlider = true;
		detailSlider.setValue(i);
		syncingSlider = false;
	}

	/**
	 * Rebuilds the readout box at the primary cursor. It shows a title with the distance, one line
	 * for the reference lap, and one line per selected lap that has a sample there. It does
	 * nothing while the cursor is unset (0.01 or less) and hides the box when the setting is off.
	 */
	private void updateCursorText() {
	   if(AppSettings.isMultilapShowCursorData()) {
		try {
			if(cursorDataBox!=null && primaryPos > 0.01) {
						
				cursorDataBox.getChildren().clear();
				
				Text title = new Text(
						"Dist: "+owner.numberFormat.format(primaryPos)+"m\n"+	
						"Vcar   rThro  rBrake rSteer nGear   dTime "
						);			
				title.setStroke(RaceColors.getContrastColor());
				cursorDataBox.getChildren().add(title);

				// A null reference makes buildCursorText throw NullPointerException. The catch
				// below turns that into a hidden box.
				TelemetryPacket selectedRef = owner.getSelectedLap2();

				// The reference is formatted against itself, so its time column is left blank.
				Text newLine = buildCursorText(selectedRef,selectedRef);
				newLine.setStroke(AppSettings.getBlueLineColor());
				
				cursorDataBox.getChildren().add(newLine);
				
				// Counts every selected row, including those without a sample at this distance,
				// and sizes the box from that count.
				int counter = 0;				
				if(laps.size()>0) {
					Iterator iter = laps.iterator();
					while(iter.hasNext()) {
						LapRow row = (LapRow) iter.next();
						if(row.isSelected()) {
							
				    		TelemetryPacket thisPacket = null;
							if(row.getLap()!=null) {
				    			thisPacket = row.getLap().getSampleAt((float)primaryPos);
				    			if(thisPacket!=null) {
				    				newLine = buildCursorText(thisPacket,selectedRef);							
				    				newLine.setStroke(row.getColor());
				    				cursorDataBox.getChildren().add(newLine);
				    			}
				    		}
							counter++;
						}
					}
				}
				// Two extra rows cover the title and the reference line. Example: 3 selected laps
				// give a maximum height of (3+2)*20 = 100 px.
				cursorDataBox.setMaxHeight((counter+2)*20);
				// Right placement uses the box's current width from the last layout pass to line
				// it up with the right edge.
				if(AppSettings.isMultilapCursorOnLeft()==false) {
					cursorDataBox.setTranslateX(this.getWidth()-cursorDataBox.getWidth());
					cursorDataBox.setTranslateY(0.0f);
				} else {
					cursorDataBox.setTranslateX(0.0f);
					cursorDataBox.setTranslateY(0.0f);
				}
				cursorDataBox.setVisible(true);
				cursorDataBox.toFront();
			}
		} catch (NullPointerException ex) {
			// Any null along the way, such as no reference lap or track, hides the box instead of
			// showing partial data.
			if(cursorDataBox!=null) {
				cursorDataBox.setVisible(false);
			}
		}
	   } else {
			if(cursorDataBox!=null) {
				cursorDataBox.setVisible(false);
			}		   
	   }
	}

	/**
	 * Builds one fixed-width readout line: speed, throttle, brake, steer, gear name and time
	 * difference against the reference. The time column is blank when the two lap times differ by
	 * less than 0.0001 s, which is how the reference line drops its own value. Example: reference
	 * 42.30, this 42.10, offset 0 gives 0.20 s.
	 */
	private Text buildCursorText(TelemetryPacket thisPacket, TelemetryPacket selectedRef) {
		Text newLine = new Text(
				TimingFormat.padDouble(thisPacket.getSpeed(),1,5)+" "+
						TimingFormat.formatDoubleHalfUp(thisPacket.getThrottle(),1,7)+
						TimingFormat.formatDoubleHalfUp(thisPacket.getBrake(),1,7)+" "+
						TimingFormat.formatDoubleHalfUp(thisPacket.getSteer(),1,7)+"  "+
						TimingFormat.padCentered(thisPacket.getGearName(),2)+"  "+

						((Math.abs(selectedRef.getLapTime()-thisPacket.getLapTime()) < 0.0001) ? ( 
						// ref lap -> don't draw
				"        "
						):(
							TimingFormat.padLeft(TimingFormat.formatSecondsValue(((double) selectedRef.getLapTime()-thisPacket.getLapTime()+timeDiffOffset)),8)+" s"
				))
				);
		return newLine;
	}

	/**
	 * Clears zoom, offset and both lap collections, then repaints. The reference lap is not part
	 * of laps, so it is still drawn if enabled.
	 */
	public final void reset() {
		zoom = 1.0f;
		offsetX = 0.0f;
		laps.clear();
		lapList.getChildren().clear();
		redraw();
	}
	/**
	 * Keeps the loaded laps; only the view returns to the full lap at x = 0.
	 */
	public final void resetZoom() {
		zoom = 1.0f;
		offsetX = 0.0f;
		redraw();
	}

	/**
	 * Colours cycle every 20 laps. Example: counter 20 gives index 0, the reference line colour,
	 * and counter 22 gives yellow again, the same as counter 2.
	 */
	private static Color colorForLap(int lapCounter) {
		switch(lapCounter%20) {
		case 0: return AppSettings.getBlueLineColor();
		case 1: return Color.GREEN;
		case 2: return Color.YELLOW;
		case 3: return Color.RED;
		case 4: return Color.CYAN;
		case 5: return Color.MAGENTA;
		case 6: return Color.CORAL;
		case 7: return Color.BURLYWOOD;
		case 8: return Color.BEIGE;
		case 9: return Color.BLUEVIOLET;
		case 10: return Color.CHOCOLATE;
		case 11: return Color.CADETBLUE;
		case 12: return Color.CHARTREUSE;
		case 13: return Color.FUCHSIA;
		case 14: return Color.GOLD;
		case 15: return Color.LEMONCHIFFON;
		case 16: return RaceColors.accentColor;
		case 17: return RaceColors.highlightColor;
		case 18: return RaceColors.alternateColor;
		case 19: return Color.HONEYDEW;
		default: return Color.RED;
		}
	}

	/**
	 * Draws one lap onto the main canvas with the given colour, on top of what is already there.
	 */
	private long addLapTrace(Diagnostics lap,Color color) { 
		long linesDrawn = 0;
		
		linesDrawn += drawLapTrace(lap,
										graphCanvas.getGraphicsContext2D(),
										graphCanvas, 
										color
										); 
		return linesDrawn;
	}
	
	/**
	 * Clears the canvas, the only place a redraw erases it, and draws vertical guide lines in the
	 * configured mode, followed by the sector end markers. Exceptions are swallowed and printed
	 * only in debug mode. graphCanvasPrev is set even after a failure.
	 */
	private void drawMarkers() {
		
		linesDrawn = 0;
		Long timeA = System.nanoTime();
		
		GraphicsContext ctx = graphCanvas.getGraphicsContext2D();
        // Everything drawn before this call is erased, so redraw must call this first.
        ctx.clearRect(0, 0, graphCanvas.getWidth(), graphCanvas.getHeight()); 
        
        ctx.setLineCap(StrokeLineCap.BUTT);        

        ctx.setStroke(Color.GHOSTWHITE);
        
        try {        
			// APEXES uses the split list, DISTANCE a fixed 200 m grid and MINISECTORS the
			// minisector table. Any other mode draws no grid.
			switch(AppSettings.getTelemetryVerticalLines()) {
				case APEXES:    
					Iterator iterator = RaceStore.getSplits().iterator();			
					while(iterator.hasNext()) {	
						WeatherSample data = (WeatherSample) iterator.next();
						// The getTemperature value of each split is used as a fraction of the
						// canvas width, and getCode supplies the text after "T" on the bottom
						// edge.
						double x = data.getTemperature() * graphCanvas.getWidth();
						ctx.setStroke(RaceColors.getMutedColor());
					    ctx.strokeLine(x*zoom+offsetX, 0, x*zoom+offsetX, graphCanvas.getHeight());
					    linesDrawn++;		
					    ctx.strokeText("T"+data.getCode(),x*zoom+offsetX+2,graphCanvas.getHeight()-1);
					}
				    break;
				case DISTANCE:
					drawDistanceGrid(graphCanvas,ctx,RaceColors.getMutedColor());
					break;
				case MINISECTORS:
				    drawMinisectorGrid(graphCanvas,ctx,RaceColors.getFallbackMuted());
					break;
				default: break;
			}
			RaceColors.getMutedColor();
	        drawLapMarkers(graphCanvas,ctx);
        } catch (Exception ex) {
        	if(Telemetry.isDebugMode()) {
        		ex.printStackTrace(System.out);
        	}
        }
		// Records the canvas so setSecondaryCursor can read its width for auto zoom.
		graphCanvasPrev = graphCanvas;
	}

	
	/**
	 * Draws one line every 200 m from distance 0 up to, but not including, the track length.
	 * Example: a 5000 m track gives 25 lines, at 0 to 4800 m.
	 */
	private void drawDistanceGrid(Canvas canvas, GraphicsContext ctx,Color marker) {
		for(double distance=0;distance < Telemetry.getCurrentTrack().getLength();distance+=200f) {
			double x = distance * (canvas.getWidth()/Telemetry.getCurrentTrack().getLength());
			ctx.setStroke(marker);
			ctx.strokeLine(x*zoom+offsetX, 0, x*zoom+offsetX, canvas.getHeight());
			linesDrawn++;
		}
	}

	
	/**
	 * Each minisector value is a fraction of the lap, scaled by canvas width and then by zoom and
	 * offsetX.
	 */
	private void drawMinisectorGrid(Canvas canvas, GraphicsContext ctx,Color marker) {
		for(int i = 0; i < RaceStore.getMinisectorCount() ;i++) {
			double xPercent=RaceStore.getMinisectorAt(i).getValue();
			double x = xPercent * canvas.getWidth();
			ctx.setStroke(marker);
		    ctx.strokeLine(x*zoom+offsetX, 0, x*zoom+offsetX, canvas.getHeight());
		    linesDrawn++;
		}
	}

	
	/**
	 * Sector ends are in metres and are converted with the same distance-to-x mapping. Each sector
	 * gets its own colour from getExactPositionColor(i).
	 */
	private void drawLapMarkers(Canvas canvas, GraphicsContext ctx) {
        for(int i=0; i < TrackLoader.getSectorCount();i++) {
        	double x = TrackLoader.getSectorEnd(i)*(canvas.getWidth()/Telemetry.getCurrentTrack().getLength());
        
        ctx.setStroke(RaceColors.getExactPositionColor(i));
		ctx.strokeLine(x*zoom+offsetX, 0, x*zoom+offsetX, canvas.getHeight());
		
        linesDrawn++;
        }
	}
	/**
	 * Draws every enabled channel of one lap as line segments through sampled points. Raw channels
	 * plot value*multiplier below the channel baseline canvasHeight*(1 - offset); diff channels
	 * plot against the reference lap sampled at the same distance. Only samples strictly inside
	 * the canvas width are drawn. The line width in use on entry is restored at the end.
	 */
	private long drawLapTrace(Diagnostics lap, GraphicsContext ctx, Canvas canvas, Color lineColor) {		
        ctx.setLineCap(StrokeLineCap.BUTT);
		// Saved so the width changes below do not leak into later drawing on the same context.
		double LINE_WIDTH = ctx.getLineWidth();
        ctx.setLineWidth(AppSettings.getTelemetryGraphLineWidth());
        
        double totalDistance = Telemetry.getCurrentTrack().getLength();
		double canvasWidth = canvas.getWidth();
		double canvasHeight = canvas.getHeight();
		// Per-channel previous point, indexed by ordinal. An x of 0 means no previous point yet,
		// so the first segment of each channel starts one sample later.
		double[] prevHeight = new double[Channel.count()];
		double[] prevX = new double[TelemetryChannel2.count()];
		
		boolean ownLap = false;
		// A selected reference lap enables the diff channels and the per-sample reference lookup
		// below.
		if(owner.getSelectedLap() != null) {
			ownLap = true;
		} 

		if(lap == null) {
			
		} else {
			
			if(ownLap) {
				 blueLineCheck.setText("Show BLUE line: "+TimingFormat.formatClock(owner.getSelectedLap().getLastDistance()));
			}
			
			ctx.setLineWidth(1.0f);
						
			for (Channel channel : Channel.values()) {
				double tempWidth = ctx.getLineWidth();
				ctx.setLineWidth(tempWidth/3);

				// Guide lines are drawn at a third of the line width. Diff channels other than
				// SPEED_DIFF get a grey zero line at their baseline.
				if(Channel.isDiff(channel)) {
					if (GraphRegistry.isDraw(channel) && channel != Channel.SPEED_DIFF) {
						// draw muted value zero lines for each channel
						ctx.setStroke(Color.LIGHTGREY);
						ctx.strokeLine(0, canvasHeight* (1.0f- GraphRegistry.getOffset(channel)), canvasWidth, canvasHeight*(1.0f- GraphRegistry.getOffset(channel)));
						linesDrawn++;
						// Extra lines sit one multiplier above and below the baseline, at ±1 s of
						// time difference.
						if(channel == Channel.TIME_DIFF) {
							ctx.strokeLine(0, GraphRegistry.getMultiplier(channel)+canvasHeight* (1.0f-GraphRegistry.getOffset(channel))
							, canvasWidth, GraphRegistry.getMultiplier(channel)+canvasHeight*(1.0f- GraphRegistry.getOffset(channel)));
							linesDrawn++;							
							ctx.strokeLine(0, -GraphRegistry.getMultiplier(channel)+canvasHeight* (1.0f-GraphRegistry.getOffset(channel))
									, canvasWidth, -GraphRegistry.getMultiplier(channel)+canvasHeight*(1.0f- GraphRegistry.getOffset(channel)));
							linesDrawn++;							
						}
					}
				}
				
				ctx.setLineWidth(tempWidth);
			}
			
			
			// The reference stays null when there is no selected lap; diff channels then fall back
			// to raw-value drawing.
			TelemetryPacket reference=null;
			boolean firstRead = true;

			// The step between samples. Example: 1000 samples and skip 5 visit indices 2, 7, ...,
			// 992, and the loop ends before index 995.
			int skip = AppSettings.getGraphSkipSteps();
		
			// Reset per lap, so the offset comes from this lap's own first visible sample.
			timeDiffOffset = 0.0;
			
			// The loop starts at sample 2. next may be null at the end; the flat-run check below
			// allows for that.
			TelemetryPacket current;
			// stops at the first missing sample (defect file)
			for(int i = 2; i < lap.getLapCount()-(skip) && (current = lap.getSample(i)) != null;i+=skip) {
				TelemetryPacket next = lap.getSample(i+(skip)); // could be out of range (last)
				// Same mapping as the cursors, using this sample's lap distance.
				double thisX = lap.getSample(i).getLapDistance()/totalDistance*canvasWidth*zoom + offsetX;					

					//-----------------------------------------------------------------
					// Derivation of the reference lap: 
					// if there is none, it stays null
					// otherwise read current point
					//-----------------------------------------------------------------
					if (ownLap) {
						// A missing reference or sample ends this lap's drawing at that point
						// instead of throwing further.
						try {
							reference = owner.getSelectedLap().getSampleAt(lap.getSample(i).getLapDistance());
						} catch (NullPointerException ex) {
							break;
						}
					}
					
					// Samples at x 0 or less, or at the canvas width or more, are skipped
					// entirely, which keeps prevX at its last visible value.
					if(thisX > 0 && thisX < canvas.getWidth()) {
						boolean a = false;
						// a is true only for the first visible sample. That sample records
						// timeDiffOffset and draws nothing; segments begin from the following
						// samples.
						if(firstRead) {
							firstRead = false;
							a=true;
						}
						double b = 0.0f;
						// draw all diffs in all graphs that are active:
						for (Channel channel : Channel.values()) {

							if(GraphRegistry.isDraw(channel)) {
								ctx.setStroke(lineColor);
								// Diff channels need the reference lap and a reference sample.
								// Without them the else branch below draws the diff channel as a
								// raw value.
								if(Channel.isDiff(channel) && ownLap && reference != null) {
									// The reference lap is not compared with itself, so its diff
									// channels stay empty.
									if(lap != owner.getSelectedLap()) {
										// channelValue applies the same sign flips to both
										// samples, so for brake, throttle and speed the difference
										// is the reverse of the raw difference.
										double diff = channelValue(current, channel) - channelValue(reference, channel);
										double plotDiff = diff;
										switch (channel) {
										// Subtracting the offset from the first visible sample
										// makes the curve start at 0 s on the left edge and show
										// the time gained or lost since then.
										case TIME_DIFF:
											if(a) {
												timeDiffOffset = diff;
											}
											diff = diff - timeDiffOffset;
											plotDiff = plotDiff - timeDiffOffset;
											break;
										// Steer diffs are plotted by magnitude, drawn up or down
										// by the direction of steering. For negative steer, diff
										// is also negated so the fill colour below follows the
										// same sense.
										case STEER_DIFF:
											// strictly compute abs(), then add in direction (left or right) ...
											if(current.getSteer() < 0) {
												plotDiff = Math.abs(diff);
												diff = -diff;
											} else {
												plotDiff = -Math.abs(diff);										
											}
											break;
										// Every other diff plots its magnitude, always on the same
										// side of the baseline.
										default: 
											plotDiff = Math.abs(diff);
											break;
										}
										// Example: plotDiff 0.5 s, multiplier 40, height 600 and
										// offset 0.25 give b = -20 + 450 = 430.
										b = -plotDiff * GraphRegistry.getMultiplier(channel) + (canvasHeight*(1.0f-GraphRegistry.getOffset(channel)));

										// Fill lines run from the baseline to b, clamped to the
										// canvas height. They use the lap colour when diff is
										// negative and the reference colour otherwise.
										if(AppSettings.isMultilapFillDiffLines()) {
											if(diff<0) {
												ctx.setStroke(lineColor);
											} else {
												ctx.setStroke(AppSettings.getBlueLineColor());								
											}
											if(!a) {
												ctx.strokeLine(thisX, canvasHeight*(1.0f-GraphRegistry.getOffset(channel)), thisX, Math.max(0.0, Math.min(b,canvasHeight)));
												linesDrawn++;
											}
										}
										if(!a) {
											if(prevX[channel.ordinal()] > 0.0001 && isSegmentVisible(canvas,prevHeight[channel.ordinal()],prevX[channel.ordinal()],thisX,b)) {
												ctx.strokeLine(prevX[channel.ordinal()], prevHeight[channel.ordinal()], thisX, b);
												linesDrawn++;
											}
											prevHeight[channel.ordinal()]=b;
											prevX[channel.ordinal()]=thisX;								
										}

									}
								} else {	  // no diffs, but -> add curve
									
									// Example: throttle 80 gives channelValue -80; with multiplier
									// 2 and baseline 450, b = 290.
									b = channelValue(current, channel)*GraphRegistry.getMultiplier(channel)+ (canvasHeight*(1.0f-GraphRegistry.getOffset(channel)));
									// A missing next sample leaves c at MAX_VALUE, so it never
									// counts as flat and the point is always drawn.
									double c = Double.MAX_VALUE;
									if(next!=null) { // in case of last sample in data
										c = channelValue(next, channel)*GraphRegistry.getMultiplier(channel)+ (canvasHeight*(1.0f-GraphRegistry.getOffset(channel)));
									}
									// A point is skipped when the previous, current and next
									// heights match within 1e-6, it is more than 5 px from the
									// right edge and not within the last two steps. A flat stretch
									// then becomes one long segment instead of many short ones.
									if(thisX < (canvasWidth-5.0f) && i < lap.getLapCount()-2*skip && Math.abs(c-prevHeight[channel.ordinal()]) < 0.000001
											                            && Math.abs(prevHeight[channel.ordinal()]-b) < 0.000001
		                                                                && Math.abs(b-c) < 0.000001){
									} else {
										if(a==false) {
											if(prevX[channel.ordinal()] > 0.0001 && isSegmentVisible(canvas,prevHeight[channel.ordinal()],prevX[channel.ordinal()],thisX,b)) {
												// do not draw if not visible
												ctx.strokeLine(prevX[channel.ordinal()], prevHeight[channel.ordinal()], thisX, b);
												linesDrawn++;
											}
											prevHeight[channel.ordinal()]=b;
											prevX[channel.ordinal()]=thisX;									
										}
									}
								}
							}
						}
					}
			}
		}	
		// restore line width ...
        ctx.setLineWidth(LINE_WIDTH);
		return linesDrawn;
	}

	
	/**
	 * Returns false when prevHeight2 is below 0.0001 and thisX is too, or when both exceed the
	 * canvas width; every other case returns true.
	 */
	private static boolean isSegmentVisible(Canvas canvas, double prevHeight2, double prevX2, double thisX,
			double b) {
		
		if(prevHeight2 < 0.0001 && thisX < 0.0001) {
			return false;
		}
		if(prevHeight2 > canvas.getWidth() && thisX > canvas.getWidth()) {
			return false;
		}
		if(prevX2 > 0.000001 && prevX2 < canvas.getHeight()) {
			return true;		
		}
		if(b > 0.000001 && b < canvas.getHeight()) {
			return true;		
		}
		return true;
	}

	/**
	 * Maps a sample to the value that is scaled and added to the channel baseline. Canvas y grows
	 * downwards, so throttle, brake and g-forces are negated to plot upwards. A null sample gives
	 * 0. Example: speed 250 gives 100 - 250 = -150, so it plots 150 multiplier units above the
	 * baseline.
	 */
	private static float channelValue(TelemetryPacket sample, Channel channel) { // direction switch ...
		float returnValue = 0f;
		if(sample==null) {
			return returnValue;
		}
		switch(channel) {

		case BRAKE: 
		    returnValue = -sample.getBrake();
			break;
		case STEER:
			returnValue = sample.getSteer();
			break;
		case THROTTLE:
			returnValue = -sample.getThrottle();
			break;
		case SPEED:
			returnValue = 100.0f-sample.getSpeed(); // speed
			break;
		case G_LON:
			returnValue = -sample.getGForceLong()*10.0f;
			break;
		case G_LAT:
			returnValue = -sample.getGForceLat()*10.0f;
			break;
		case BRAKE_DIFF: 
		    returnValue = -sample.getBrake();
			break;
		case STEER_DIFF:
			returnValue = sample.getSteer();
			break;
		case THROTTLE_DIFF:
			returnValue = -sample.getThrottle();
			break;
		case SPEED_DIFF:
			returnValue = 100.0f-sample.getSpeed();
			break;
		case TIME_DIFF:
			returnValue = sample.getLapTime();
			break;
		case REVS:
			returnValue = (sample.getMinRevs()-sample.getEngineRevs())/100.0f;			
			break;
		case GEAR:
			returnValue = 1 - sample.getGear();
			break;

		default: break;
		}
		return returnValue;
	}

	public final void refresh() {
		redraw();		
	}
	/**
	 * Repaints the whole view and updates everything that depends on zoom, offset and channel
	 * settings. Painting errors are logged rather than thrown, and the cursor and axis updates
	 * still run after them.
	 */
	public final void redraw() {
		Telemetry.isDebugMode();
		linesDrawn = 0;
		if(owner.getSelectedLap()!=null) {
			 blueLineCheck.setText("Show BLUE line: "+TimingFormat.formatClock(owner.getSelectedLap().getLastDistance()));
		}
		try {
			Long timeA = System.nanoTime();
			// The clear inside drawMarkers must come first. The selected laps follow, and the
			// reference lap is drawn last so it lies on top.
			drawMarkers();
			if(laps.size()>0) {
				Iterator iter = laps.iterator();
				while(iter.hasNext()) {
					LapRow row = (LapRow) iter.next();
					if(row.isSelected()) {
			    		addLapTrace(row.getLap(),row.getColor());
					}
				}
			}
			// The reference trace is drawn only when the blue-line setting is on. It is also
			// compared against itself in drawLapTrace, where its own diff channels are skipped.
			if(owner.getSelectedLap() != null ) {
				if(AppSettings.isMultilapShowBlueLap()) {
    				addLapTrace(owner.getSelectedLap(),AppSettings.getBlueLineColor());				
				}
			}
		     
		     // Only with extra timing enabled does lapStatus show the line count; otherwise it
		     // keeps the last load message.
		     if(AppSettings.isRaceTimingShowExtra()) {
		     
			     try {
			    	 lapStatus.setText("Lines drawn: "+linesDrawn);
			     } catch(NullPointerException e) {
			    	 e.printStackTrace();
			     }
			     
		     }
		     updateCursorText();
		     
		     // Covers drawing and the readout rebuild, but not the cursor and axis updates below.
		     renderTimeNs = (System.nanoTime()-timeA);     
		     
		     try {
			     timingLabel.setText("");
			     if(Telemetry.isDebugMode()) {
			    	 timingLabel.setText("ns: "+renderTimeNs/1000000+"\n");
			     }
		    	 
		    	 // The printed number is renderTimeNs divided by 1,000,000. Below 500 it uses the
		    	 // normal colour, below 1000 orange, below 2000 coral, and otherwise red, each
		    	 // with a hint about the detail slider.
		    	 if((int) (renderTimeNs/1000000) < 500)      {
		    		 timingLabel.setTextFill(RaceColors.getContrastColor());
		    	 } else if ((int) (renderTimeNs/1000000) < 1000) {
		    		 timingLabel.setTextFill(Color.ORANGE);
		    		 timingLabel.setText(timingLabel.getText()+"Bit slow, maybe adjust details?");
		    	 } else if ((int) (renderTimeNs/1000000) < 2000) {
		    		 timingLabel.setText(timingLabel.getText()+"Slower, should adjust details!");
		    		 timingLabel.setTextFill(Color.CORAL);
		    	 } else {
		    		 timingLabel.setTextFill(Color.RED);
		    		 timingLabel.setText(timingLabel.getText()+"Very slow, adjust details!!!");
		    	 }
		    	 timingLabel.toFront();
			     if(Telemetry.isDebugMode()) {
			    	 timingLabel.setText(timingLabel.getText()+"\nLines "+linesDrawn);
			     }
		     } catch (NullPointerException ex) {}
		} catch (Exception ex) {
			Telemetry.logException(ex);
		}
		// The cursor lines are moved again because zoom or offset may have changed. The stored
		// distances are reused, including 0 for a cursor that was never set.
		try { 
			primaryCursor.setStartX(primaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
			primaryCursor.setEndX(primaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);	
			secondaryCursor.setStartX(secondaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
			secondaryCursor.setEndX(secondaryPos/Telemetry.getCurrentTrack().getLength()*zoom*this.getWidth()+offsetX);
		} catch (Exception ex) {
			Telemetry.logException(ex);
		}
		// Each axis shows only when its channel is drawn and its scale is enabled. Each label sits
		// 20 px above its channel baseline.
		for (Channel channel : Channel.values()) {
			if(GraphRegistry.isDraw(channel) && GraphRegistry.isShowScale(channel)) {
				axes[channel.ordinal()].setVisible(true);
			} else {
				axes[channel.ordinal()].setVisible(false);
			}
			if(GraphRegistry.isDraw(channel)) {
				// The baseline is (1 - offset) * pane height, the same baseline drawLapTrace uses
				// on the canvas.
				channelLabels[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-20.0f);
				channelLabels[channel.ordinal()].setVisible(true);

				switch(channel) {

				case BRAKE:        
					// The axis top sits at the value 100 units above the baseline, and the axis
					// height spans the channel's range. Example: offset 0.2, height 500 and
					// multiplier 1.5 give baseline 400, axis top 250 and height 150.
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100.0f)); // bound 0-100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					break;
				case STEER: 
					// The steer axis is 200 units tall with its top 100 units above the baseline,
					// so 0 lines up with the baseline.
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100.0f)); // bound -100 to 100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*200.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*200.0f);
					break;
				case THROTTLE:      
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100.0f)); // bound 0-100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					break;
				case G_LAT:    
					// channelValue scales g by 10, so ±3 g covers 60 units, centred on the
					// baseline.
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*60.0f/2)); // bound -3 to 3
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*60.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*60.0f);
					break;
				case G_LON:     
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*60.0f/2)); // bound -3 to 3
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*60.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*60.0f);
					break;
				case GEAR:     
					// channelValue plots 1 - gear, so gear 8 sits 7 units above the baseline and
					// gear 0 one unit below; the axis spans those 8 units.
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*7.0f));
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*8.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*8.0f);
					break;
				case SPEED:        
					// Speed plots as 100 - speed, so 350 sits 250 units above the baseline and 0
					// sits 100 below; the 350-unit axis covers exactly that span.
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*250.0f)); // bound 0 to 350
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*350.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*350.0f);
					break;
				case REVS:   
					axes[channel.ordinal()].setVisible(false);
					break;
				case TIME_DIFF:      
					// One multiplier unit per second, so ±2 s spans 4 units centred on the
					// baseline.
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*4/2)); // bound -2 sec to 2 sec
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*4.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*4.0f);
					break;
				case BRAKE_DIFF:      
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100)); // bound 0-100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					break;
				case THROTTLE_DIFF:       
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100)); // bound 0-100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					break;
				case SPEED_DIFF:          
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100)); // bound 0-100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*100.0f);
					break;
				case STEER_DIFF:         
					axes[channel.ordinal()].setTranslateY(((1.0f-GraphRegistry.getOffset(channel))*this.getHeight())-(GraphRegistry.getMultiplier(channel)*100)); // bound -100 to 100
					axes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel)*200.0f);
					axes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel)*200.0f);
					break;
				default: axes[channel.ordinal()].setVisible(false);
					break;
				}	
				// The label colours are set again on each redraw so colour changes apply to the
				// labels as well. REVS keeps a hidden axis.
				switch (channel) {
				
				case SPEED:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.SPEED.getEffectiveColor());
					break;
				case STEER:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.STEER.getEffectiveColor());
					break;
				case THROTTLE:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.THROTTLE.getEffectiveColor());
					break;
				case BRAKE:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.BRAKE.getEffectiveColor());
					break;
				case GEAR:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.GEAR.getEffectiveColor());
					break;
				case REVS:
			      axes[channel.ordinal()] = new NumberAxis();
			      axes[channel.ordinal()].setVisible(false);
					break;
				case G_LAT:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.G_LAT.getEffectiveColor());
					break;
				case G_LON:
					channelLabels[channel.ordinal()].setTextFill(TelemetryChannel2.G_LON.getEffectiveColor());
					break;
				case TIME_DIFF:
					channelLabels[channel.ordinal()].setTextFill(DiffMetric.TIME_DIFF.getCurrentColor());
					break;
				case THROTTLE_DIFF:
					channelLabels[channel.ordinal()].setTextFill(DiffMetric.THROTTLE_DIFF.getCurrentColor());
					break;
				case BRAKE_DIFF:
					channelLabels[channel.ordinal()].setTextFill(DiffMetric.BRAKE_DIFF.getCurrentColor());
					break;
				case STEER_DIFF:
					channelLabels[channel.ordinal()].setTextFill(DiffMetric.STEER_DIFF.getCurrentColor());
					break;
				case SPEED_DIFF:
					channelLabels[channel.ordinal()].setTextFill(DiffMetric.SPEED_DIFF.getCurrentColor());
					break;
				}
			} else {
				channelLabels[channel.ordinal()].setVisible(false);
				axes[channel.ordinal()].setVisible(false);
			}
		}
	}

}
