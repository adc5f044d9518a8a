/*
 * Turns mouse events on a telemetry chart into panning, cursor placement and marker placement on
 * the owning panel. A press stores its x position and clears the drag flag, and drag detection
 * sets the flag. The click that follows either pans the zoomed chart or maps the press position to
 * a distance along the current track. Panel fields are read and written directly.
 */
package app.ui;

import java.time.LocalTime;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import telemetry.RaceStore;
import telemetry8.Telemetry;

/**
 * Handles mouse clicks and drags (panning, cursor and marker placement) on chart graphs.
 *
 */
public final class ChartMouseHandler implements EventHandler{

	/**
	 * Set by DRAG_DETECTED and cleared on each press; it decides whether the next click pans or
	 * places a cursor or marker.
	 */
	private boolean dragging;
	/**
	 * X of the last press; both the pan amount and the distance mapping measure from it, not from
	 * the click position.
	 */
	private double pressX;
	private TelemetryPanel owner;
	
	public ChartMouseHandler(TelemetryPanel parentPanel) {
		owner = parentPanel;
		dragging = false;
	}

	@Override
	public final void handle(Event e) {
		MouseEvent me = (MouseEvent)e;
		double x, y;
		MouseButton mouseButton = me.getButton();
		if (me.getEventType() == MouseEvent.MOUSE_PRESSED) {
			pressX = me.getX();
			y = me.getY();
			dragging = false;
		}
		else if (me.getEventType() == MouseEvent.DRAG_DETECTED) {
			dragging = true;
		}
		else if (me.getEventType() == MouseEvent.MOUSE_CLICKED) {
			x = me.getX();
			y = me.getY();
			if (dragging) {
				// a drag pans the chart, but only while zoomed in
				if (owner.zoomFactor > 1.01) {
					owner.panOffset += x - pressX;
					// The pan offset is capped at zero, so the chart cannot be dragged right past
					// its start.
					if (owner.panOffset >= 0.0)
						owner.panOffset = 0.0;
					owner.redraw();
				}
				return;
			}
			
			switch (mouseButton) {
			case PRIMARY:
				// Screen x becomes track distance. Example: press at 200 px, offset -100, width
				// 600, zoom 2 and track length 3000 give 300/600/2*3000 = 750.
				owner.cursorTime = (pressX - owner.panOffset) / owner.plotPane.getWidth() / owner.zoomFactor * Telemetry.getCurrentTrack().getLength();
				owner.host.updatePosition(owner.cursorTime);
				if (me.isShiftDown() && me.isShortcutDown() && Telemetry.isDebugMode()) {
					System.out.println(LocalTime.now() + " " + getClass().getSimpleName() + ": Apec at dist " + owner.cursorTime + " with fraction " + owner.cursorTime / Telemetry.getCurrentTrack().getLength());
					// The split is stored as a fraction of track length, e.g. 750 on a 3000 track
					// gives 0.25.
					RaceStore.addSplit(owner.cursorTime / Telemetry.getCurrentTrack().getLength());
				}
				break;
				
			case SECONDARY:
				owner.markerTime = (pressX - owner.panOffset) / owner.plotPane.getWidth() / owner.zoomFactor * Telemetry.getCurrentTrack().getLength();
				owner.host.updateHover(owner.markerTime);
				break;
					
			default:
				break;
			}
		}
	}
}
