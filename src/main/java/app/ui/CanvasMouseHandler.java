/*
 * Turns mouse events on the lap graph canvas into either a chosen track position or a horizontal
 * pan of the shared MultilapView. A press records its X coordinate and clears the drag flag, and
 * DRAG_DETECTED sets the flag. The next click then either converts the press X into a track
 * distance for the owner, or shifts the view's offsetX and redraws.
 */
package app.ui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import telemetry8.Telemetry;

/**
 * EventHandler that handles mouse events for the lap graph canvas.
 */
public final class CanvasMouseHandler implements EventHandler {
    private MultilapView view;

    private Canvas canvas;

    private double pressX;

    private boolean dragging;

    public CanvasMouseHandler(MultilapView view, Canvas canvas) {
        this.view = view;
        this.dragging = false;
        this.canvas = canvas;
    }

    /**
     * Every event is cast to MouseEvent, so the handler must be registered only for mouse event
     * types, or the cast throws ClassCastException.
     */
    @Override
    public final void handle(Event e) {
        MouseEvent mouseEvent = (MouseEvent) e;
        final MouseButton button = ((MouseEvent) e).getButton();
        if (e.getEventType() == MouseEvent.MOUSE_PRESSED) {
            // remember where the press started
            this.pressX = mouseEvent.getX();
            mouseEvent.getY();
            this.dragging = false;
        } else if (e.getEventType() == MouseEvent.DRAG_DETECTED) {
            // start panning
            this.dragging = true;
        } else if (e.getEventType() == MouseEvent.MOUSE_DRAGGED) {
            // nothing to do while dragging
        } else if (e.getEventType() == MouseEvent.MOUSE_CLICKED) {
            final double mouseX = mouseEvent.getX();
            mouseEvent.getY();

            if (!this.dragging) {
                switch (button) {
                case PRIMARY:
                    final double diff = this.view.offsetX;
                    // Maps the press X to a track distance: pixels past offsetX, as a fraction of
                    // canvas width, divided by zoom, times track length. For example, press 300,
                    // offset 100, width 800, zoom 2 and length 5000 give 200/800/2*5000 = 625.
                    this.view.primaryPos = (this.pressX - this.view.offsetX) / this.canvas.getWidth()
                            / this.view.zoom * Telemetry.getCurrentTrack().getLength();
                    this.view.owner.updatePosition(this.view.primaryPos);
                    break;
                case SECONDARY:
                    final double diff2 = this.view.offsetX;
                    this.view.secondaryPos = (this.pressX - this.view.offsetX) / this.canvas.getWidth()
                            / this.view.zoom * Telemetry.getCurrentTrack().getLength();
                    this.view.owner.updateHover(this.view.secondaryPos);
                    break;
                default:
                    break;
                }
            } else {
                // mouse drag: pan the view
                final double zoomFactor = this.view.zoom;
                final double width = this.canvas.getWidth();
                final double diffMeters = zoomFactor * width
                        / Telemetry.getCurrentTrack().getLength();

                // The view moves only once, when the click arrives, by release X minus press X:
                // pressing at 300 and releasing at 250 lowers offsetX by 50.
                this.view.offsetX = this.view.offsetX + (mouseX - this.pressX);
                this.view.redraw();

            }
        }

    }

}
