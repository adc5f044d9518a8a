/*
 * Keeps a short rolling log of coloured messages in a pane. The flow and message list are static
 * and built once, so log works from any thread without a console reference. The constructor puts a
 * heading and that shared list into the flow.
 */
package app.ui;

import javafx.application.Platform;
import javafx.geometry.Orientation;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import app.race2.RaceColors;
import telemetry8.Telemetry;

public final class MessageConsole extends Pane
{
	public MessageConsole(String id, String style)
	{
		setId(id);
		getStyleClass().add(style);

		// Logged before the heading is set, yet it lands in the shared message list, which sits
		// below the heading.
		log("Memory limit: " + Telemetry.getMaxHeapMb() + ", memory available " + Telemetry.getMaxMemoryMb(), RaceColors.getContrastColor());
		Text text = new Text("Messages ...");
		flow.getChildren().setAll(text);
		text.setFill(RaceColors.getContrastColor());

		flow.getChildren().add(messages);
		getChildren().add(flow);
	}

	private static FlowPane flow;
	private static TextFlow messages;
	static
	{
		flow = new FlowPane(Orientation.VERTICAL);
		messages = new TextFlow();
	}

	public static void log(String msg, Color colour)
	{
		final Text text = new Text(msg + "\n");
		text.setFill(colour);
		// keep at most 10 messages, dropping the oldest
		if (!Platform.isFxApplicationThread())
			Platform.runLater(() ->
			{
				if (messages.getChildren().size() < 10)
					messages.getChildren().add(text);
				else
				{
					messages.getChildren().remove(0);
					messages.getChildren().add(text);
				}
			});
		else
		{
			if (messages.getChildren().size() < 10)
				messages.getChildren().add(text);
			else
			{
				messages.getChildren().remove(0);
				messages.getChildren().add(text);
			}
		}
	}

}
