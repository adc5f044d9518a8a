/*
 * Pans the comparison view with the mouse: a press records the pointer position, and each drag
 * event shifts both canvases and both overlay panes by the pointer movement, rotated into the
 * right pane's frame. A press clears the dragging flag and drag detection sets it, so a click
 * ending a drag is told apart from a plain click.
 */
package app.ui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public final class DragPanHandler implements EventHandler {

	private LapComparisonPane view;
	private double lastX;
	private double lastY;
	private boolean dragging;

	public DragPanHandler(LapComparisonPane view) {
		this.view = view;
		this.dragging = false;
	}

	@Override
	public final void handle(final Event e) {
		final MouseEvent m = (MouseEvent) e;
		final MouseEvent mouse = m;
		final MouseButton button = mouse.getButton();
		if (mouse.getEventType() == MouseEvent.MOUSE_PRESSED) {
			this.lastX = mouse.getX();
			this.lastY = mouse.getY();
			mouse.getScreenX();
			mouse.getScreenY();
			this.dragging = false;

		} else if (mouse.getEventType() == MouseEvent.DRAG_DETECTED) {
			this.dragging = true;

		} else if (mouse.getEventType() == MouseEvent.MOUSE_DRAGGED) {
			// Any button except SECONDARY pans; a secondary-button drag leaves the view unchanged.
			switch (button) {
			default:
				// Deltas are last minus current, so moving right by 10 gives dx = -10, and
				// subtracting it below raises translateX by 10 at angle 0.
				final double dx = this.lastX - mouse.getX();
				final double dy = this.lastY - mouse.getY();

				// Pan in the rotated coordinate system of the pane
				final double angleRadians = Math.toRadians(this.view.rightPane.getRotate());

				// At 90 degrees (cos 0, sin 1), dx = -10 leaves X unchanged and lowers Y by 10;
				// all four nodes get the same shift so they stay aligned.
				this.view.rightCanvas.setTranslateX(view.rightCanvas.getTranslateX() - (dx * Math.cos(angleRadians) + dy * Math.sin(angleRadians)));
				this.view.leftCanvas.setTranslateX(view.leftCanvas.getTranslateX() - (dx * Math.cos(angleRadians) + dy * Math.sin(angleRadians)));
				this.view.rightOverlayPane.setTranslateX(view.rightOverlayPane.getTranslateX() - (dx * Math.cos(angleRadians) + dy * Math.sin(angleRadians)));
				this.view.leftOverlayPane.setTranslateX(view.leftOverlayPane.getTranslateX() - (dx * Math.cos(angleRadians) + dy * Math.sin(angleRadians)));

				this.view.rightCanvas.setTranslateY(view.rightCanvas.getTranslateY() - (dx * -Math.sin(angleRadians) + dy * Math.cos(angleRadians)));
				this.view.leftCanvas.setTranslateY(view.leftCanvas.getTranslateY() - (dx * -Math.sin(angleRadians) + dy * Math.cos(angleRadians)));
				this.view.rightOverlayPane.setTranslateY(view.rightOverlayPane.getTranslateY() - (dx * -Math.sin(angleRadians) + dy * Math.cos(angleRadians)));
				this.view.leftOverlayPane.setTranslateY(view.leftOverlayPane.getTranslateY() - (dx * -Math.sin(angleRadians) + dy * Math.cos(angleRadians)));

				// Moving the anchor each step keeps deltas incremental; otherwise the offset from
				// the press point would be reapplied every event.
				this.lastX = mouse.getX();
				this.lastY = mouse.getY();

				mouse.getScreenX();
				mouse.getScreenY();
				return;

			case SECONDARY:
				return;
			}

		} else if (mouse.getEventType() == MouseEvent.MOUSE_CLICKED) {
			if (!this.dragging) {

				switch (button) {
				default:
					return;

				case SECONDARY:
					return;

				case MIDDLE:
					return;
				}
			}
		}
	}
}
