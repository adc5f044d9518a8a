package app.ui;

import java.util.ArrayDeque;
import java.util.Iterator;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcType;
import telemetry.AppSettings;
import app.race.TelemetryPacket;
import app.race2.RaceColors;

/**
 * Driving view: a traction circle (lateral against longitudinal g) with a short trail of recent
 * points, throttle and brake bars and the steering arc, drawn on one canvas from the live packet.
 * The drawing follows LapComparisonPane.drawSampleGauges, scaled to the pane.
 */
public final class TractionCirclePane extends Pane {
    /** number of recent g-force points kept for the trail */
    private static final int TRAIL_LENGTH = 60;
    /** g at the outer ring; the rings are drawn at every whole g up to it */
    private static final int MAX_G = 4;

    final MainApp mainApp;
    /** set to clear the trail and the canvas on the next update */
    public boolean dirty;
    private VBox sidebar;
    private Canvas canvas;
    private Label introLabel;
    private Label valuesLabel;
    /** copies of {lat, long}; the packet object itself is reused by the frame timer */
    private final ArrayDeque<float[]> trail = new ArrayDeque<>();

    public TractionCirclePane(MainApp mainApp, String id, String styleClass) {
        this.mainApp = mainApp;
        setId(id);
        getStyleClass().add(styleClass);
        introLabel = new Label("\n\n\n         TRACTION CIRCLE, THROTTLE, BRAKE AND STEERING\n"
                + "         ARE DRAWN HERE WHILE DRIVING.\n\n         Waiting for telemetry data...");
        canvas = new Canvas();
        canvas.widthProperty().bind(widthProperty());
        canvas.heightProperty().bind(heightProperty());
        getChildren().addAll(canvas, introLabel);

        sidebar = new VBox();
        sidebar.setId("drivingboxsidebar");
        sidebar.getStyleClass().add("sidebar");
        valuesLabel = new Label();
        sidebar.getChildren().addAll(new Label("Driving"), new Label(" "), valuesLabel);
    }

    public final VBox getSidebar() {
        return sidebar;
    }

    public final void hideIntroLabels() {
        introLabel.setVisible(false);
    }

    /**
     * Clears the trail and the drawing; the next packet starts a new trail.
     */
    public final void reset() {
        trail.clear();
        dirty = false;
        canvas.getGraphicsContext2D().clearRect(0.0, 0.0, canvas.getWidth(), canvas.getHeight());
        valuesLabel.setText("");
    }

    /**
     * Adds the packet's g-force to the trail and redraws while the pane is shown. A null packet
     * leaves the previous drawing in place.
     */
    public final void update(TelemetryPacket packet) {
        if (packet == null) {
            return;
        }
        if (dirty) {
            reset();
        }
        trail.addLast(new float[] { packet.getGForceLat(), packet.getGForceLong() });
        while (trail.size() > TRAIL_LENGTH) {
            trail.removeFirst();
        }
        if (!isVisible() || canvas.getWidth() < 1.0 || canvas.getHeight() < 1.0) {
            return;
        }
        introLabel.setVisible(false);
        draw(packet);
        valuesLabel.setText(String.format("Lat  %5.2f g\nLong %5.2f g\nThrottle %3.0f %%\nBrake %3.0f %%\nSteer %4.0f %%\nGear %s",
                packet.getGForceLat(), packet.getGForceLong(), packet.getThrottle(), packet.getBrake(), packet.getSteer(), packet.getGearName()));
    }

    /**
     * The circle takes the left part of the canvas, the brake and throttle bars the right 70 px.
     * g-force maps to pixels as radius / MAX_G, lateral to x and longitudinal to y with the same
     * sign as drawSampleGauges.
     */
    private void draw(TelemetryPacket packet) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext gc = canvas.getGraphicsContext2D();
        gc.clearRect(0.0, 0.0, width, height);

        final double radius = Math.max(10.0, Math.min(width - 90.0, height - 20.0) / 2.0 - 10.0);
        final double cx = 10.0 + radius + 10.0;
        final double cy = height / 2.0;
        final double scale = radius / MAX_G;

        // rings at every whole g and the two axes
        gc.setStroke(RaceColors.getContrastColor());
        gc.setFill(RaceColors.getContrastColor());
        gc.setLineWidth(0.5);
        for (int g = 1; g <= MAX_G; g++) {
            gc.strokeOval(cx - g * scale, cy - g * scale, 2 * g * scale, 2 * g * scale);
            gc.fillText(g + "g", cx + g * scale * 0.71 + 2.0, cy - g * scale * 0.71 - 2.0);
        }
        gc.strokeLine(cx - radius, cy, cx + radius, cy);
        gc.strokeLine(cx, cy - radius, cx, cy + radius);

        // trail from oldest to newest, fading in; the last point is the current dot
        final Color dotColor = AppSettings.getBlueLineColor();
        int i = 0;
        final int n = trail.size();
        for (Iterator<float[]> it = trail.iterator(); it.hasNext(); i++) {
            final float[] point = it.next();
            final double x = cx + clamp(point[0]) * scale;
            final double y = cy + clamp(point[1]) * scale;
            if (i == n - 1) {
                gc.setFill(dotColor);
                gc.fillOval(x - 5.0, y - 5.0, 10.0, 10.0);
            } else {
                gc.setFill(dotColor.deriveColor(0.0, 1.0, 1.0, 0.1 + 0.6 * i / n));
                gc.fillOval(x - 2.0, y - 2.0, 4.0, 4.0);
            }
        }

        // steering: gray 225 degree arc around the outer ring, yellow tick at ±112.5 degrees for
        // steer ±100
        final double arcRadius = radius + 8.0;
        gc.setLineWidth(7.0);
        gc.setStroke(Color.GRAY);
        gc.strokeArc(cx - arcRadius, cy - arcRadius, 2 * arcRadius, 2 * arcRadius, 202.5, -225.0, ArcType.OPEN);
        gc.setStroke(Color.YELLOW);
        gc.strokeArc(cx - arcRadius, cy - arcRadius, 2 * arcRadius, 2 * arcRadius, 90.0 - packet.getSteer() / 100.0f * 112.5 - 1.0, 2.0, ArcType.OPEN);

        // brake and throttle bars, 0 to 100 filling the bar height from the bottom
        final double barX = width - 70.0;
        final double barTop = 10.0;
        final double barHeight = height - 40.0;
        drawBar(gc, barX, barTop, barHeight, packet.getBrake(), Color.RED, "Brake");
        drawBar(gc, barX + 35.0, barTop, barHeight, packet.getThrottle(), Color.GREEN, "Thr");
        gc.setLineWidth(1.0);
    }

    private void drawBar(GraphicsContext gc, double x, double top, double barHeight, float value, Color color, String label) {
        final double fill = barHeight * Math.max(0.0f, Math.min(100.0f, value)) / 100.0;
        gc.setFill(color);
        gc.fillRect(x, top + barHeight - fill, 20.0, fill);
        gc.setLineWidth(1.0);
        gc.setStroke(RaceColors.getContrastColor());
        gc.strokeRect(x, top, 20.0, barHeight);
        gc.setFill(RaceColors.getContrastColor());
        gc.fillText(label, x - 2.0, top + barHeight + 15.0);
    }

    /** keeps a g value inside the outer ring */
    private static float clamp(float g) {
        return Math.max(-MAX_G, Math.min(MAX_G, g));
    }
}
