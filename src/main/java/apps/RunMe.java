/*
 * JavaFX entry point. Before the window opens, init looks for a named "game" launch parameter, and
 * if its value matches a feed type code, ignoring case, it stores that feed in the app settings
 * and records that a game was chosen. start then builds the main window on the given stage.
 */
package apps;

import telemetry.AppSettings;
import telemetry.FeedType;

import java.time.LocalTime;
import java.util.Map;

import app.ui.MainApp;
import javafx.application.Application;
import javafx.stage.Stage;
import telemetry8.Telemetry;

public class RunMe  extends Application {
	private MainApp window;
	/**
	 * Static flag that stays false when no "game" parameter is given or its value matches no feed
	 * type code.
	 */
	private static boolean gameChosen = false;
	
	public RunMe() {}
	
	@Override
	public void init() throws Exception {
		super.init();
		Map<String, String> params = this.getParameters().getNamed();
		
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("game")) {
				String par = params.get(entry.getKey());
				for (FeedType ft : FeedType.values()) {
					if (par.equalsIgnoreCase(ft.getCode())) {
						FeedType fType = ft;
						String s = par;
						if (s.equalsIgnoreCase(fType.getCode())) {
							if (Telemetry.isDebugMode())
								System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName()
									+ ": set game to " + fType.getFullName());
							AppSettings.setFeed(fType);
							gameChosen = true;
						}
						// Stops scanning at the first feed type whose code matches.
						break;
					}
				}
			}
		}
	}
	
	public static boolean isGameChosen() {
		return gameChosen;
	}
	
	@Override
	public void start(Stage stage) {
		window = new MainApp(); // this creates the app window
		window.start(stage);
	}
	
	public static void main(String[] args) {
		Application.launch(args);
	}
}
