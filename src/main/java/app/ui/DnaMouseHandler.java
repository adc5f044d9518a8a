package app.ui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import telemetry8.Telemetry;

/**
 * Mouse handling for the DriverDnaPane canvas: drag moves the view, click sets the cursor.
 */
public final class DnaMouseHandler implements EventHandler {
	private DriverDnaPane pane;
	private double pressX;
	private boolean dragging;

	public DnaMouseHandler(DriverDnaPane owner) {
		pane = owner;
		dragging = false;
	}

	@Override
	public final void handle(Event e) {
		MouseEvent mouseEvent = (MouseEvent) e;
		final MouseButton button = mouseEvent.getButton();
		// A press records the start x and clears the drag flag.
		if (mouseEvent.getEventType() == MouseEvent.MOUSE_PRESSED) {
			pressX = mouseEvent.getX();
			mouseEvent.getY();
			dragging = false;
		} else if (mouseEvent.getEventType() == MouseEvent.DRAG_DETECTED) {
			dragging = true;
		} else if (mouseEvent.getEventType() == MouseEvent.MOUSE_DRAGGED) {
			// getX is in canvas coordinates, which move with the translation. Each event therefore
			// shifts by the distance since the last shift, and pressX stays valid. Both markers
			// move by the same amount to stay aligned with the canvas.
			pane.dnaCanvas.setTranslateX(pane.dnaCanvas.getTranslateX() - (pressX - mouseEvent.getX()));
			pane.startMarker.setTranslateX(pane.startMarker.getTranslateX() - (pressX - mouseEvent.getX()));
			pane.endMarker.setTranslateX(pane.endMarker.getTranslateX() - (pressX - mouseEvent.getX()));
		} else if (mouseEvent.getEventType() == MouseEvent.MOUSE_CLICKED) {
			// Drag will generate a click even on release
			if (!dragging) {
				// We draw the marker only if we've done first rendering
				// earlier and so we know about the laps cached
				try {
					// lapData is null before the first load, and that path hides the markers.
					if (pane.lapData.isFinished()) {
						pane.startMarker.setVisible(true);
						pane.endMarker.setVisible(true);
					}
				} catch (NullPointerException npe) {
					pane.startMarker.setVisible(false);
					pane.endMarker.setVisible(false);
				}
				// click position as a fraction of the canvas width
				double ratio = mouseEvent.getX() / pane.dnaCanvas.getWidth();
				switch (button) {
				case PRIMARY:
					// E.g. a click at 300 px on a 1200 px canvas of a 4800 m track gives 1200 m.
					// Primary sets the position, secondary the hover.
					double meters = (float) (ratio * Telemetry.getCurrentTrack().getLength());
					pane.session.updatePosition(meters);
					break;
				case SECONDARY:
					meters = (float) (ratio * Telemetry.getCurrentTrack().getLength());
					pane.session.updateHover(meters);
					break;
				default:
					break;
				}
			}
		}
	}
}
