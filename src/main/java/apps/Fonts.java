/*
 * JavaFX app that prints the time, then every installed font family, five per line joined by " |
 * ", and exits.
 */
package apps;

import java.time.LocalTime;
import java.util.List;

import javafx.application.Application;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class Fonts extends Application {

	public static void main(String[] args) {

		launch(args);
	}

	public void start(Stage primaryStage) {
		int count = 0;
		System.out.println(LocalTime.now());
		for ( String fontName : (List<String>) Font.getFamilies() ) {
			System.out.print(fontName);
			// Index 4, 9, 14 and so on ends a line, so names 0 to 4 share the first line.
			if ((count % 5) == 4 ) System.out.println("");
			else System.out.print(" | ");
			count++;
		}
		System.out.println("");
		System.exit(0);
	}
}
