/*
 * Builds the help screen: a topic combo box stacked above a WebView that shows HTML pages packaged
 * under /help/, plus an empty sidebar handed out through getSidebar. The combo holds HelpTopic
 * constants rendered by TopicConverter, and choosing one loads that topic's file into the same
 * WebEngine. The constructor preloads general.html itself so the view matches the preselected
 * GENERAL topic.
 */
package app.ui;

import java.util.Collections;

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import app.race2.RaceColors;
import telemetry.AppSettings;
import telemetry8.Telemetry;

public final class HelpPane extends Pane {
	private VBox sidebar;

	private final VBox contentBox;

	/**
	 * Built each time an instance is created, so the controller line names whatever button
	 * AppSettings.getTabChangeButton() returns at that moment; a later change of the setting does
	 * not alter an existing pane.
	 */
	private final String helpText ="    HELP\n\n"
			+ "Mouse Click on Telemetry -- Set cursor/selection\n"
			+ "Mouse Right click on Telemetry -- Set secondary cursor\n"
			+ "DELETE -- Removes selection\n\n"
			+ "CTRL-O -- Open file for RED LINE (Loaded lap)\n"
			+ "CTRL-R -- Open file for BLUE LINE (Reference lap)\n"
			+ "CTRL-S -- Save settings\n\n"
			+ "I -- Show (I)nfo statistics on Telemetry\n"
			+ "U -- Show set(U)p data\n"
			+ "L -- Hide (L)egends\n"
			+ "S -- (S)aves laptimes \n"
			+ "T -- Change views/(T)abs\n"
			+ "W -- Change (W)eather, in F1\n"
			+ "Z -- (Z)oom into telemetry\n\n"
			+ "Controller: " + AppSettings.getTabChangeButton().name() + " -- Change view\n"
			+ "Mouse Drag -- move graph/map\n"
			+ "Mouse scroll -- Zoom graph/map\n"
			+ "Mouse scroll + CTRL -- Rotate map";

	public HelpPane(String id, String styleClass) {
        setId(id);
        getStyleClass().add(styleClass);

        ComboBox<HelpTopic> topics = new ComboBox<>();
        // Makes the combo show each topic's title instead of its enum name.
        topics.setConverter(new TopicConverter(topics));

        contentBox = new VBox();

        VBox headerBox = new VBox();

        // Tracks the pane: full width, and height 210 pixels less than the pane.
        headerBox.prefHeightProperty().bind(heightProperty().subtract(210));
        headerBox.prefWidthProperty().bind(widthProperty());

        Text h1 = new Text("Header");
        h1.getStyleClass().add("header");
        h1.setFill(Color.YELLOWGREEN);

        Text t =new Text("\nH/F1 -- Toggle This help\n\n"
            + "F11 -- Fullscreen\n"
            + "F10 -- Hide/show sidebar\n"
            + "ALT -- Hide/show menu");  
        t.setFill(RaceColors.getContrastColor());

        Text h2 = new Text("Mid Header");
        h2.getStyleClass().add("header");
        h2.setFill(Color.YELLOWGREEN);

        Text helpT = new Text(helpText);
        helpT.setFill(RaceColors.getContrastColor());

        headerBox.getChildren().addAll(h1, t, h2, helpT);

        WebView webView = new WebView();
        webView.prefWidthProperty().bind(widthProperty());
        // Fills the pane's width and its height minus 40, sitting below the topic combo in
        // contentBox.
        webView.prefHeightProperty().bind(heightProperty().subtract(40));
        final WebEngine engine = webView.getEngine();

        // getResource returns null for a missing page, which makes toExternalForm throw; the
        // exception is logged, so construction still finishes with an empty view.
        try {
            engine.load(getClass().getResource("/help/general.html").toExternalForm());
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }

        topics.getItems().addAll(HelpTopic.values());
        // The old help page is offered only in debug mode.
        if (!Telemetry.isDebugMode()) {
            topics.getItems().remove(HelpTopic.XX_OLD_HELP);
        }
        // Display order comes from the titles, not the enum order; String.compareTo is
        // case-sensitive, so "About this tool" precedes "All Topics".
        Collections.sort(topics.getItems(), (a, b) -> a.title.compareTo(b.title));
        // The selection is made before the action handler is set, so it loads nothing; the
        // explicit general.html load above supplies the matching page.
        topics.getSelectionModel().select(HelpTopic.GENERAL);
        topics.setVisibleRowCount(20);
        topics.setOnAction((ActionEvent e) -> {
            // Re-reads the contrast colour on every topic change so helpT follows the current
            // RaceColors setting.
            helpT.setFill(RaceColors.getContrastColor());
            engine.load(getClass().getResource("/help/" + topics.getValue().fileName).toExternalForm());
        });        

        contentBox.getChildren().addAll(topics, webView);

        getChildren().add(contentBox);

        // Starts with no children; only its id and style class are set here.
        sidebar = new VBox();
        sidebar.setId("helpsidebar");
        sidebar.getStyleClass().add("sidebar");
	}

    public final VBox getSidebar() {
        return sidebar;
    }
}
