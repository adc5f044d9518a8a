package app.ui;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public final class DragHandler implements EventHandler<Event>
{
	private double startX;
	private double startY;
	private boolean dragging;

	private TrackMapView view;

	public DragHandler(TrackMapView view)
	{
		this.view = view;
		dragging = false;
	}

	@Override
	public final void handle(final Event event)
	{
		// Only mouse events may be routed here; any other event type throws ClassCastException.
		MouseEvent e = (MouseEvent) event;
		MouseButton yMode = e.getButton();
		if (e.getEventType() == MouseEvent.MOUSE_PRESSED)
		{
			// record where pressed in
			startX = e.getX();
			startY = e.getY();
			// Reset on every press so a plain click after an earlier drag is not taken as a drag.
			dragging = false;
		}
		else if (e.getEventType() == MouseEvent.DRAG_DETECTED)
		{
			// once potential drag seen then chart might be being dragged
			dragging = true;
		}
		else if (e.getEventType() == MouseEvent.MOUSE_DRAGGED)
		{
			// NO action on simple mouse down move
		}
		else if (e.getEventType() == MouseEvent.MOUSE_CLICKED)
		{
			double mouseX = e.getX();
			double mouseY = e.getY();

			// we have finished linear drag
			if (dragging)
			{
				// Pressed at (100,50) and clicked at (130,40) moves the map by +30 in x and -10 in
				// y.
				final double drag_x = mouseX - startX;
				final double drag_y = mouseY - startY;
				view.offsetX += drag_x;
				view.offsetY += drag_y;

				view.saveSettings();
				view.layoutAll();
			}
			else
			{
				// else if not dragging just a simple mouse click
				switch (yMode)
				{
					case PRIMARY:
						break;

					case SECONDARY:
						break;

					default:
						break;
				}
			}
			// Redraws on every click, whether or not it was a drag.
			view.redraw();
		}
	}
}
