/*
 * Shows an ever-growing column of coloured messages inside a scroll pane that fills this pane. The
 * column is static and built once, so the static log can add to it before any pane exists.
 */
package app.ui;

import javafx.application.Platform;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

public final class MessagePane extends Pane
{

	public MessagePane(String id, String style)
	{
		setId(id);
		getStyleClass().add(style);
		ScrollPane scroller = new ScrollPane(messageBox);
		// Binding keeps the scroller filling the pane whenever it is resized.
		scroller.prefHeightProperty().bind(this.heightProperty());
		scroller.prefWidthProperty().bind(this.widthProperty());
		getChildren().add(scroller);

		log("Messages from the tool", Color.GREEN);
	}

	private static VBox messageBox;
	static
	{
		messageBox = new VBox();
	}

	/**
	 * Static, so code can log without a pane reference, from any thread; the box is never trimmed.
	 */
	public static void log(String msg, Color colour)
	{
		Text text = new Text(msg);
		text.setFill(colour);
		if (Platform.isFxApplicationThread())
			messageBox.getChildren().add(text);
		else
			Platform.runLater(() -> messageBox.getChildren().add(text));
	}

}
