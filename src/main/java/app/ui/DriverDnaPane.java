/*
 * Builds a zoomable, draggable canvas that paints each loaded lap as a horizontal strip coloured
 * by one telemetry channel, plus a sidebar whose controls write straight into AppSettings.
 * Pressing Draw DNA fills the legend for the chosen channel and starts a LapLoadThread, which
 * fills lapData and then queues redraw on the FX thread. redraw and colorFor read the settings at
 * paint time, so a setting changed after loading takes effect on the next redraw. DnaMouseHandler
 * reaches dnaCanvas, the two marker lines, lapData and session through package-private fields.
 * Track distances map to x as their fraction of the current track length times the canvas width.
 */
package app.ui;

import app.race.TelemetryPacket;
import app.race2.ColorIndex;
import app.race2.LapSort;
import app.race2.RaceColors;
import app.race2.TelemetryChannel2;
import codec.TimingFormat;
import javafx.application.Platform;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;
import telemetry.AppSettings;
import telemetry.LapLoader;
import telemetry.WeatherSample;
import telemetry8.Telemetry;

/**
 * Driver DNA view, also builds its own sidebar. Laps are loaded by LapLoadThread, mouse input is handled by
 * DnaMouseHandler.
 */
public final class DriverDnaPane extends Pane {
	/**
	 * Owner of the shared lap cursor: the mouse handler reports clicks to it, and redraw reads its
	 * selected lap for the top strip.
	 */
	final MainApp session;
	private VBox sidebar;
	/**
	 * Package-private so DnaMouseHandler can translate it while dragging and read its width to
	 * turn a click into a track fraction.
	 */
	Canvas dnaCanvas;
	/**
	 * Vertical lines for the start and end positions; each is moved together with the canvas when
	 * dragging.
	 */
	Line startMarker;
	Line endMarker;
	private Label hintLabel;
	Label statusLabel;
	private ToggleGroup modeGroup;
	private VBox legendBox;
	/**
	 * Read by LapLoadThread for how many laps to load; disabled from the Draw DNA press until the
	 * load has run.
	 */
	ComboBox lapCountBox;
	/**
	 * Null until the first Draw DNA press; redraw returns early while it is null, and the mouse
	 * handler uses it to decide marker visibility.
	 */
	LapLoader lapData;

	public DriverDnaPane(MainApp session, String dnapaneId, String dnapaneStyle) {
		this.session = session;
		setId(dnapaneId);
		getStyleClass().add(dnapaneStyle);
		session.getSelectedLap();
		// Shown until the first Draw DNA press hides it.
		hintLabel = new Label("\n\n\n\n\n         PRESS 'Draw DNA' ON THE SIDEBAR\n"
				+ "         TO LOAD LAPDATA FOR THE CURRENT TRACK.\n\n\n         "
				+ "Mouse-click sets the cursor (also in other views).\n"
				+ "         Mouse-drag moves, mouse-scroll zooms.");
		getChildren().add(hintLabel);

		dnaCanvas = new Canvas();
		new Canvas();
		startMarker = new Line(0, 10, 0, 0);
		startMarker.setStroke(RaceColors.getBorderColor());
		startMarker.setStrokeWidth(3);
		startMarker.setVisible(false);
		// The bottom end follows the canvas height plus 10, so the line spans the canvas, which
		// sits 10 pixels down.
		startMarker.endYProperty().bind(dnaCanvas.heightProperty().add(10));
		endMarker = new Line(0, 10, 0, 0);
		endMarker.setStroke(RaceColors.getHeaderColor());
		endMarker.setStrokeWidth(3);
		endMarker.setVisible(false);
		endMarker.endYProperty().bind(dnaCanvas.heightProperty().add(10));
		// Scroll zooms by changing the canvas width in 150-pixel steps; the width binding to the
		// pane is dropped first because a bound property cannot be set.
		dnaCanvas.setOnScroll(event -> {
			dnaCanvas.widthProperty().unbind();
			if (event.getDeltaY() > 0) {
				dnaCanvas.setWidth(dnaCanvas.getWidth() + 150);
			} else if (event.getDeltaY() < 0) {
				// Zooming out never goes below the pane width minus 20; e.g. on an 800-pixel pane
				// an 830-pixel canvas would drop to 680 but is held at 780.
				double newWidth = dnaCanvas.getWidth() - 150;
				if (newWidth < DriverDnaPane.this.getWidth() - 20) {
					newWidth = DriverDnaPane.this.getWidth() - 20;
				}
				dnaCanvas.setWidth(newWidth);
				// At that floor the width is rebound to the pane and the drag offset cleared, so
				// the unzoomed view lines up again.
				if (newWidth <= DriverDnaPane.this.getWidth() - 20) {
					dnaCanvas.widthProperty().bind(DriverDnaPane.this.widthProperty().subtract(20));
					dnaCanvas.setTranslateX(0);
					startMarker.setTranslateX(0);
				}
			}
			// Repaint is queued on the FX thread to run after this scroll event has been handled.
			Platform.runLater(() -> {
				redraw();
			});
		});
		// One handler receives every mouse event type and dispatches on the type itself.
		dnaCanvas.addEventHandler(MouseEvent.ANY, new DnaMouseHandler(this));
		// The 10-pixel top offset together with the 20 subtracted from width and height leaves a
		// margin; the markers start at y = 10 to match.
		dnaCanvas.setTranslateY(10);
		dnaCanvas.widthProperty().bind(DriverDnaPane.this.widthProperty().subtract(20));
		dnaCanvas.heightProperty().bind(DriverDnaPane.this.heightProperty().subtract(20));
		getChildren().addAll(dnaCanvas, startMarker, endMarker);
		buildSidebar();
	}

	/**
	 * The line goes at the distance's fraction of track length times canvas width; e.g. 1500 m on
	 * a 5000 m track and a 1000-pixel canvas gives x = 300. Fractions at or below 0.001 (under 5 m
	 * on that track) hide the line instead.
	 */
	public final void placeStartMarker(double distance) {
		double percentage = distance / Telemetry.getCurrentTrack().getLength();
		if (percentage > 0.001) {
			startMarker.setStartX(dnaCanvas.getWidth() * percentage);
			startMarker.setEndX(dnaCanvas.getWidth() * percentage);
			startMarker.setVisible(true);
		} else {
			startMarker.setVisible(false);
		}
	}

	/**
	 * Same mapping and hiding rule as placeStartMarker, applied to the end line.
	 */
	public final void placeEndMarker(double distance) {
		double percentage = distance / Telemetry.getCurrentTrack().getLength();
		if (percentage > 0.001) {
			endMarker.setStartX(dnaCanvas.getWidth() * percentage);
			endMarker.setEndX(dnaCanvas.getWidth() * percentage);
			endMarker.setVisible(true);
		} else {
			endMarker.setVisible(false);
		}
	}

	public final void hideMarkers() {
		startMarker.setVisible(false);
		endMarker.setVisible(false);
	}

	/**
	 * Each control stores its choice in AppSettings immediately; the canvas only reflects it on
	 * the next redraw or Draw DNA press.
	 */
	private void buildSidebar() {
		sidebar = new VBox();
		sidebar.setId("driverdnaboxsidebar");
		sidebar.getStyleClass().add("sidebar");
		sidebar.getChildren().add(new Label("Sort by"));

		ToggleGroup sortingToggleGroup = new ToggleGroup();
		RadioButton rb;
		// One radio button per LapSort value, carrying the enum as user data so the listener can
		// store it without a lookup.
		for (LapSort sorting : LapSort.values()) {
			rb = new RadioButton(sorting.getName());
			rb.setTooltip(new Tooltip(sorting.getDescription()));
			// preselect as needed
			if (sorting == AppSettings.getDriverDnaSortMode()) {
				rb.setSelected(true);
			}
			rb.setToggleGroup(sortingToggleGroup);
			rb.setUserData(sorting);
			sidebar.getChildren().add(rb);
		}
		sortingToggleGroup.selectedToggleProperty()
				.addListener((observable, oldValue, newValue) -> {
					// The group's selection can be null, so only a real choice is stored.
					if (sortingToggleGroup.getSelectedToggle() != null) {
						AppSettings.setDriverDnaSortMode((LapSort) sortingToggleGroup.getSelectedToggle().getUserData());
					}
				});

		sidebar.getChildren().add(new Label(" "));
		sidebar.getChildren().add(new Label("Color by"));
		modeGroup = new ToggleGroup();
		// Same pattern as the sort buttons, one per TelemetryChannel2 value.
		for (TelemetryChannel2 mode : TelemetryChannel2.values()) {
			rb = new RadioButton(mode.getLabel());
			rb.setTooltip(new Tooltip("Show DriverDNA colors based on " + mode.getLabel()));
			// preselect as needed
			if (mode == AppSettings.getDriverDnaColoring()) {
				rb.setSelected(true);
			}
			rb.setToggleGroup(modeGroup);
			rb.setUserData(mode);
			sidebar.getChildren().add(rb);
		}
		modeGroup.selectedToggleProperty()
				.addListener((observable, oldValue, newValue) -> {
					if (modeGroup.getSelectedToggle() != null) {
						AppSettings.setDriverDnaColoring((TelemetryChannel2) modeGroup.getSelectedToggle().getUserData());
					}
				});
		CheckBox blueLapAtTopBox = new CheckBox("Blue lap at the top");
		blueLapAtTopBox.setTooltip(new Tooltip("Puts the blue line \"DNA\" at the top."));
		blueLapAtTopBox.setSelected(AppSettings.isDriverDnaBlueOnTop());
		// Each checkbox flips the stored flag rather than reading its own state, which relies on
		// setSelected above having put both in step.
		blueLapAtTopBox.setOnAction(e -> {
			AppSettings.setDriverDnaBlueOnTop(!AppSettings.isDriverDnaBlueOnTop());
		});
		CheckBox showPitLapsBox = new CheckBox("Show also pit laps");
		showPitLapsBox.setTooltip(new Tooltip("Show also pit laps in the DNA data."));
		showPitLapsBox.setSelected(AppSettings.isDriverDnaShowPitlaps());
		showPitLapsBox.setOnAction(e -> {
			AppSettings.setDriverDnaShowPitlaps(!AppSettings.isDriverDnaShowPitlaps());
		});
		CheckBox showDateBox = new CheckBox("Show also date");
		showDateBox.setTooltip(new Tooltip("Shows also date for the lap on the right under the laptime."));
		showDateBox.setSelected(AppSettings.isDriverDnaShowDate());
		showDateBox.setOnAction(e -> {
			AppSettings.setDriverDnaShowDate(!AppSettings.isDriverDnaShowDate());
		});
		CheckBox resetZoomOnLoad = new CheckBox("Reset zoom on load");
		resetZoomOnLoad.setTooltip(new Tooltip("Reset zoom/move on load."));
		resetZoomOnLoad.setSelected(AppSettings.isDriverDnaResetZoomOnLoad());
		resetZoomOnLoad.setOnAction(e -> {
			AppSettings.setDriverDnaResetZoomOnLoad(!AppSettings.isDriverDnaResetZoomOnLoad());
		});
		Label howManyLapsLabel = new Label("How many laps to show");
		lapCountBox = new ComboBox();
		// Debug mode offers 1 and 2 laps ahead of the normal counts.
		if (Telemetry.isDebugMode()) {
			lapCountBox.getItems().addAll(1, 2);
		}
		lapCountBox.getItems().addAll(5, 10, 20, 30, 40, 50, 60);
		lapCountBox.getSelectionModel().select(Integer.valueOf(AppSettings.getDriverDnaLapsToShow()));
		Tooltip lapsTooltip = new Tooltip("Set how many laps are shown.");
		lapCountBox.setTooltip(lapsTooltip);
		Button drawDnaButton = new Button("Draw DNA");
		drawDnaButton.setTooltip(new Tooltip("Loads laps for the currently selected track."));
		// Resets zoom if asked, locks the button and lap count until LapLoadThread re-enables
		// them, rebuilds the legend for the current colouring, then starts the load off the FX
		// thread.
		drawDnaButton.setOnAction(e -> {
			// A start line already placed at x above 0.001 is shown again.
			if (startMarker.getStartX() > 0.001) {
				startMarker.setVisible(true);
			}
			if (AppSettings.isDriverDnaResetZoomOnLoad()) {
				// Rebinding the width restores the unzoomed size, and the offsets undo any drag.
				dnaCanvas.widthProperty().bind(widthProperty().subtract(20));
				dnaCanvas.setTranslateX(0);
				startMarker.setTranslateX(0);
			}
			hintLabel.setVisible(false);
			drawDnaButton.setDisable(true);
			lapCountBox.setDisable(true);
			legendBox.getChildren().clear();
			// Legend entries are built to match the colour mapping colorFor uses for the same
			// channel.
			switch (AppSettings.getDriverDnaColoring()) {
			case BRAKE:
				addValueLegend(RaceColors.getPositionBands(), "Brake >");
				break;
			case GEAR:
				addValueLegend(RaceColors.getPositionEqualBands(), "Gear");
				break;
			case REVS:
				switch (AppSettings.getFeed()) {
					case FEED_F12019:
					case FEED_F12018:
					case FEED_F12016:
					case FEED_F12017:
					case FEED_F12020:
						// RPM and speed legend ranges depend on the feed; the values passed here
						// set which steps are listed and how they are coloured.
						addRpmLegend(4000, 14000);
						break;
					case FEED_PC2:
					case FEED_AMS2:
					case FEED_ACC:
						addRpmLegend(1000, 10001);
						break;
					case FEED_DR2:
						addRpmLegend(1000, 10001);
						break;
					default:
						// Feeds not listed get no legend, or an exception in debug mode.
						if (Telemetry.isDebugMode()) {
							throw new IllegalArgumentException("bad not implemented for this feed ");
						}
				}
				break;
			case SPEED:
				switch (AppSettings.getFeed()) {
					case FEED_AMS2:
					case FEED_PC2:
					case FEED_ACC:
						addSpeedLegend(0, 301);
						break;
					case FEED_F12019:
					case FEED_F12018:
					case FEED_F12016:
					case FEED_F12017:
					case FEED_F12020:
						addSpeedLegend(50, 375);
						break;
					case FEED_DR2:
						addSpeedLegend(25, 251);
						break;
					default:
						if (Telemetry.isDebugMode()) {
							throw new IllegalArgumentException("bad not implemented for this feed ");
						}
				}
				break;
			case SPEED_STEPPED:
				addValueLegend(RaceColors.getHistoryBands(), "Speed >");
				break;
			case STEER:
				addValueLegend(RaceColors.getGapBands(), "Steer >");
				break;
			case THROTTLE:
				addValueLegend(RaceColors.getTyreWearBands(), "Throttle >");
				break;
			default:
				legendBox.getChildren().clear();
			}
			// Loading runs on its own thread so the FX thread stays free; the button passed in is
			// re-enabled when the load ends.
			new LapLoadThread(this, drawDnaButton).start();
		});
		statusLabel = new Label("");
		legendBox = new VBox();
		legendBox.setId("legend");
		sidebar.getChildren().addAll(
				new Label(" "),
				blueLapAtTopBox,
				showPitLapsBox,
				new Label(" "),
				showDateBox,
				resetZoomOnLoad,
				new Label(" "),
				howManyLapsLabel,
				lapCountBox,
				new Label(""),
				drawDnaButton,
				new Label(""),
				statusLabel,
				new Label(""),
				legendBox);
	}

	/**
	 * Writes up to nine entries at min + 1000, min + 2000 and so on, keeping those below max; e.g.
	 * (4000, 14000) gives 5000 to 13000 rpm, each coloured by where it falls between min and max.
	 */
	private void addRpmLegend(int min, int max) {
		int tmp;
		for (int i = 1; i < 10; i++) {
			tmp = min + (i * 1000);
			if (tmp < max) {
				Text replacement = new Text(" " + tmp + " rpm");
				replacement.setFill(RaceColors.getRangeColor(tmp, min, max));
				legendBox.getChildren().add(replacement);
			}
		}
	}

	/**
	 * Entries are fixed 50 km/h steps from 50 to 350, kept only if below max, so min only affects
	 * colour; e.g. (25, 251) gives 50 to 250. The colour call matches colorFor's, whose per-feed
	 * minimum equals the min passed here.
	 */
	private void addSpeedLegend(int min, int max) {
		int tmp;
		for (int i = 1; i < 8; i++) {
			tmp = i * 50;
			if (tmp < max) {
				Text replacement = new Text("Speed " + tmp + "km/h");
				replacement.setFill(RaceColors.getThresholdColor(tmp, min));
				legendBox.getChildren().add(replacement);
			}
		}
	}

	/**
	 * One line per colour band labelled with its index, shown as a gear name for the Gear legend;
	 * the Steer legend also gets Left and Right entries coloured as colorFor colours steer values
	 * of -100 and 100.
	 */
	private void addValueLegend(ColorIndex[] bands, String label) {
		if (label.contains("Steer")) {
			Text replacement = new Text("  Left");
			replacement.setFill(RaceColors.getGapColor(-100));
			legendBox.getChildren().add(replacement);
		}
		for (ColorIndex band : bands) {
			Text replacement;
			if (label.contains("Gear")) {
				replacement = new Text(label + " " + TimingFormat.gearName(band.getIndex()));
			} else {
				replacement = new Text(label + " " + band.getIndex());
			}
			replacement.setFill(band.getColor());
			legendBox.getChildren().add(replacement);
		}
		if (label.contains("Steer")) {
			Text replacement = new Text("  Right");
			replacement.setFill(RaceColors.getGapColor(100));
			legendBox.getChildren().add(replacement);
		}
	}

	/**
	 * Paints each loaded lap as a row whose height is the canvas height divided by the loaded
	 * count; within a row each sample's rectangle starts at the previous sample's x, and later
	 * samples paint over what lies right of that. The lap time is written near the right edge of
	 * the row.
	 */
	final Canvas redraw() {
		double width = dnaCanvas.getWidth();
		double pixelsPerMeter = width / Telemetry.getCurrentTrack().getLength();
		double height = dnaCanvas.getHeight();
		// Without a completed Draw DNA press there is nothing to paint and the canvas is returned
		// as is.
		if (lapData == null) {
			return dnaCanvas;
		}
		// e.g. a 600-pixel canvas with 20 loaded laps gives 30-pixel rows.
		double everyLapHeight = height / lapData.getLoadedCount();
		GraphicsContext gc = dnaCanvas.getGraphicsContext2D();
		gc.clearRect(0, 0, width, height);
		// common variables
		double x, y, w, h;
		TelemetryPacket pkt;
		double lastX = 0;
		for (int lap = 1; lap < lapData.getCurrentLog().getLapCount(); lap++) {
			lastX = 0;
			for (int pkti = 1; pkti < lapData.getCurrentLog().getLap(lap).getLapCount() - 1; pkti++) {
				pkt = lapData.getCurrentLog().getLap(lap).getSample(pkti);
				// draw lap
				gc.setFill(colorFor(pkt));
				gc.setStroke(colorFor(pkt));
				x = lastX;
				y = everyLapHeight * (lap - 1);
				w = pkt.getLapDistance() * pixelsPerMeter;
				h = everyLapHeight * lap;
				gc.fillRect(x, y, w, h);
				lastX = pkt.getLapDistance() * pixelsPerMeter;
			}
			// Lap time text is light grey under brake colouring and black for other channels.
			if (AppSettings.getDriverDnaColoring() == TelemetryChannel2.BRAKE) {
				gc.setStroke(Color.LIGHTGRAY);
				gc.setFill(Color.LIGHTGRAY);
			} else {
				gc.setStroke(Color.BLACK);
				gc.setFill(Color.BLACK);
			}
			// Rows under 25 pixels get the time alone, further right at width - 50; taller rows
			// may add the date under it.
			if (everyLapHeight < 25) {
				gc.strokeText(TimingFormat.formatClockDouble(lapData.getCurrentLog().getLap(lap).getLapTime()),
						width - 50, (everyLapHeight * (lap - 1)) + (everyLapHeight / 2) + 2.5);
			} else {
				gc.strokeText(
						TimingFormat.formatClockDouble(lapData.getCurrentLog().getLap(lap).getLapTime())
								+ (AppSettings.isDriverDnaShowDate() ? "\n" + lapData.getCurrentLog().getLap(lap).getDateString()
										: ""),
						width - 65, (everyLapHeight * (lap - 1)) + (everyLapHeight / 2) + 2.5);
				gc.fillText(TimingFormat.formatClockDouble(lapData.getCurrentLog().getLap(lap).getLapTime()), width - 65,
						(everyLapHeight * (lap - 1)) + (everyLapHeight / 2) + 2.5);
			}
		}
		lastX = 0;
		// When blue-on-top is set, the session's selected lap is painted over the first row with
		// the same colouring and its time drawn in the blue line colour.
		if (session.getSelectedLap() != null && AppSettings.isDriverDnaBlueOnTop()) {
			for (int pkti = 1; pkti < session.getSelectedLap().getLapCount(); pkti++) {
				pkt = session.getSelectedLap().getSample(pkti);
				// draw lap
				gc.setFill(colorFor(pkt));
				gc.setStroke(colorFor(pkt));
				x = lastX;
				y = 0;
				w = pkt.getLapDistance() * pixelsPerMeter;
				h = everyLapHeight;
				gc.fillRect(x, y, w, h);
				lastX = pkt.getLapDistance() * pixelsPerMeter;
			}
			gc.setStroke(AppSettings.getBlueLineColor());
			gc.setFill(AppSettings.getBlueLineColor());
			if (everyLapHeight < 25) {
				gc.strokeText(
						TimingFormat.formatClockDouble(session.getSelectedLap().getLapTime()), width - 50,
						(everyLapHeight / 2) + 2.5);
			} else {
				gc.strokeText(
						TimingFormat.formatClockDouble(session.getSelectedLap().getLapTime()), width - 65,
						(everyLapHeight / 2) + 2.5);
			}
		}
		return dnaCanvas;
	}

	/**
	 * The channel comes from AppSettings at call time, and each value is rounded to an int first.
	 * Speed uses a per-feed minimum (25 for DR2, 0 for ACC, PC2 and AMS2, 50 otherwise) matching
	 * the legend minimum, and revs are scaled between the packet's own min and max.
	 */
	private static Color colorFor(TelemetryPacket pkt2) {
		switch (AppSettings.getDriverDnaColoring()) {
		case BRAKE:
			return RaceColors.getPositionColor(WeatherSample.roundToInt(pkt2.getBrake()));
		case THROTTLE:
			return RaceColors.getTyreWearColor(WeatherSample.roundToInt(pkt2.getThrottle()));
		case SPEED_STEPPED:
			return RaceColors.getHistoryColor(WeatherSample.roundToInt(pkt2.getSpeed()));
		case SPEED:
			if (AppSettings.isFeedDr2()) {
				return RaceColors.getThresholdColor(WeatherSample.roundToInt(pkt2.getSpeed()), 25);
			} else if (AppSettings.isFeedAcc()) {
				return RaceColors.getThresholdColor(WeatherSample.roundToInt(pkt2.getSpeed()), 0);
			} else if (AppSettings.isFeedPc2OrAms2()) {
				return RaceColors.getThresholdColor(WeatherSample.roundToInt(pkt2.getSpeed()), 0);
			} else {
				return RaceColors.getThresholdColor(WeatherSample.roundToInt(pkt2.getSpeed()), 50);
			}
		case GEAR:
			return RaceColors.getExactPositionColor(WeatherSample.roundToInt(pkt2.getGear()));
		case STEER:
			return RaceColors.getGapColor(WeatherSample.roundToInt(pkt2.getSteer()));
		case REVS:
			return RaceColors.getRangeColor(WeatherSample.roundToInt(pkt2.getEngineRevs()), (int) pkt2.getMinRevs(),
					(int) pkt2.getMaxRevs());
		default:
			return RaceColors.getTextColor();
		}
	}

	public final VBox getSidebar() {
		return sidebar;
	}
}
