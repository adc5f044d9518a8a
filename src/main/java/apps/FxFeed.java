/*
 * JavaFX window that repeatedly sends the whole content of a chosen file as one UDP datagram to
 * the address and port typed in. Its state is held in static fields shared by the FX thread and
 * the FeedScheduler threads. Each PLAY starts another scheduler thread that, while running is
 * true, sleeps sleepInterval ms and then sends unless paused is set. PAUSE keeps those threads
 * looping without sending; STOP clears running, so each loop ends after its current sleep, and
 * closing the window does the same before exiting.
 */
package apps;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * A file is chosen from the File menu, and pressing the PLAY button starts
 * sending the feed packets to the given address / port. The interval between
 * the individual feed packets is given in the sleep field at the top.
 */
public class FxFeed extends Application {

	private static Text statusText;
	private static TextField fileNameField;
	static int port = 20777;
	static InetAddress address = InetAddress.getLoopbackAddress();
	static int sleepInterval = 50;
	/**
	 * Volatile because the FX thread writes running and paused while scheduler threads read them.
	 */
	static volatile boolean running = true;
	static FeedType feedType = FeedType.F1_2020;
	static volatile boolean paused = false;
	static int counter = 0;
	static Runnable feedTask;


	public void start(Stage primaryStage) {
		BorderPane root = new BorderPane();

		MenuBar menuBar = new MenuBar();
		Menu fileMenu = new Menu("File");
		MenuItem open = new MenuItem("Open file");
		open.setOnAction( event -> {

			try {
				FileChooser fileChooser = new FileChooser();
				fileChooser.setInitialDirectory( new File(System.getProperty("user.home")));
				File selectedFile = fileChooser.showOpenDialog(primaryStage);
				if ( selectedFile != null && selectedFile.exists() ) {
					fileNameField.setText(selectedFile.getAbsolutePath());
				}
				statusText.setText("");
			} catch (Exception ex) {
				statusText.setText("Could not open the file");
				ex.printStackTrace(System.out);
			}
		});
		MenuItem exit = new MenuItem("Exit");
		exit.setOnAction( event -> { 
			primaryStage.close();
			System.exit(0);
		});
		fileMenu.getItems().addAll(open, new SeparatorMenuItem(), exit );
		menuBar.getMenus().addAll(fileMenu);

		VBox topVBox = new VBox();
		HBox topHBox = new HBox();

		ComboBox<FeedType> comboBox = new ComboBox<>();
		// Any type whose name contains ZERO, RANDOM, SIMPLE, DATA or DEBUG is left out of the
		// selector.
		for (FeedType type : FeedType.values()) {
			// Leave certain types out
			if ( type.name().contains("ZERO") ) {}
			else if ( type.name().contains("RANDOM")  ) {}
			else if ( type.name().contains("SIMPLE")   ) {}
			else if ( type.name().contains("DATA")   ) {}
			else if ( type.name().contains("DEBUG")  ) {}
			else comboBox.getItems().add(type);
		}
		// Selected before the action handler is set, so feedType keeps its own F1_2020 default
		// until the user picks another type.
		comboBox.getSelectionModel().select(FeedType.F1_2020);
		comboBox.setOnAction( event -> { feedType = comboBox.getValue(); });

		Text intervalLabel = new Text(" TOP ");
		TextField intervalField = new TextField(Integer.toString(sleepInterval));
		intervalField.setOnKeyReleased(event -> {
			// An empty field is ignored and the previous interval kept; a negative value such as
			// -5 is rejected with a status message.
			if ( intervalField.getText().length() > 0 )
				try {
					int interval = Integer.parseInt(intervalField.getText());
					if ( interval < 0 ) throw new NumberFormatException();
					sleepInterval = interval;
					statusText.setText("");
				} catch (NumberFormatException ex) {
					statusText.setText("Bad entry for sleep: " +  intervalField.getText());
					ex.printStackTrace(System.out);
				}
		});
		intervalField.setMaxWidth(35.0);

		topHBox.getChildren().addAll(comboBox, new Label("  Sleep (in ms) "), intervalField );
		topVBox.getChildren().addAll(menuBar, topHBox);
		root.setTop(topVBox);
		topHBox.setAlignment(Pos.BOTTOM_CENTER);


		HBox bottomHBox = new HBox();
		statusText = new Text("This is just a placeholder");

		Button button2 = new Button("press?");

		bottomHBox.getChildren().addAll(statusText, button2);
		root.setBottom(bottomHBox);

		VBox leftVBox = new VBox(5);
		Text label1 = new Text("LTop");
		Text label2 = new Text("LMid");
		Text label3 = new Text("LLow");
		leftVBox.getChildren().addAll(label1, label2, label3 );
		root.setLeft(leftVBox);
		leftVBox.setAlignment(Pos.TOP_LEFT);

		VBox rightVBox = new VBox(5);
		Text labelR1 = new Text("RTop");
		Text labelR2 = new Text("RMid");
		Text labelR3 = new Text("RLow");
		rightVBox.getChildren().addAll(labelR1, labelR2, labelR3 );
		root.setRight(rightVBox);
		rightVBox.setAlignment(Pos.TOP_RIGHT);

		GridPane gridPane = new GridPane();
		gridPane.setGridLinesVisible(true);
		for (int i = 0; i < 2; i++){
			ColumnConstraints colConstraints = new ColumnConstraints();
			colConstraints.setPercentWidth(50);
			colConstraints.setHgrow(Priority.ALWAYS);
			colConstraints.setFillWidth(true);
			gridPane.getColumnConstraints().add(colConstraints);
		}

		for (int i = 0; i < 6; i++){
			RowConstraints rowConstraints = new RowConstraints();
			// Six rows of about 16.7% each fill the grid height.
			rowConstraints.setPercentHeight(100.0 / 6.);
			rowConstraints.setVgrow(Priority.ALWAYS);
			rowConstraints.setFillHeight(true);
			gridPane.getRowConstraints().add(rowConstraints);
		}

		fileNameField = new TextField("Filename here");
		gridPane.add(fileNameField, 0, 0, 2, 1);

		gridPane.add(new Label("   IP"), 0, 1);
		gridPane.add(new Label("  Port"), 1, 1);

		TextField ipField = new TextField("127.0.0.1");
		// address starts as the loopback address shown here and is replaced on each key release.
		ipField.setOnKeyReleased(event -> {
			try {
				address = InetAddress.getByName(ipField.getText());
				statusText.setText("");
			} catch (UnknownHostException ex) {
				statusText.setText("Bad IP " + ipField.getText());
			}		
		});
		gridPane.add( ipField, 0, 2);

		TextField portField = new TextField(Integer.toString(port));
		portField.setOnKeyReleased(event -> {
			// Only values from 0 to 65535 replace port; anything else leaves the old port and
			// shows a message.
			if ( portField.getText().length() > 0 )
				try {
					int value = Integer.parseInt(portField.getText());
					if ( value < 0 || value > 65535 ) throw new NumberFormatException();
					port = value;
					statusText.setText("");
				} catch (NumberFormatException ex) {
					statusText.setText("Bad entry for sleep: " +  portField.getText());
					ex.printStackTrace(System.out);
				}
		});
		gridPane.add(portField, 1, 2);

		Button playButton = new Button(" PLAY ");
		playButton.setOnAction(event -> {
			System.out.println("start");
			running = true;
			paused = false;
			// Each press starts one more scheduler thread; all of them share running and paused,
			// so several presses give several sending loops.
			new Thread(new FeedScheduler()).start();
		});
		gridPane.add(playButton, 0, 3);
		playButton.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);


		Text message = new Text(" |1,3| ");
		gridPane.add(message, 1, 3);

		Button pauseButton = new Button(" PAUSE ");
		pauseButton.setOnAction(event -> {
			System.out.println("pause");
			paused = true;		
		});
		gridPane.add(pauseButton, 0, 4);
		pauseButton.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

		Button stopButton = new Button(" STOP ");
		stopButton.setOnAction(event -> {
			System.out.println("stop");
			running = false;
			counter = 0;
		});
		gridPane.add(stopButton, 1, 4);
		stopButton.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);

		// Starts at 60%; nothing in this class updates it.
		ProgressBar progressBar= new ProgressBar(.60);
		gridPane.add(progressBar, 0, 5, 2, 1);
		progressBar.prefWidthProperty().bind(gridPane.widthProperty()); 
		progressBar.prefHeightProperty().bind(gridPane.heightProperty());
		root.setCenter(gridPane);

		gridPane.prefWidthProperty().bind(root.widthProperty());
		gridPane.setAlignment(Pos.CENTER);

		Scene scene = new Scene(root);
		primaryStage.setTitle("Feed stub");
		primaryStage.setScene(scene);
		primaryStage.show();
		// running is cleared so scheduler loops end, then the JVM exits.
		primaryStage.setOnCloseRequest( (event) -> {
			running = false;
			System.exit(0);
		});	
	}

	/**
	 * Thread that runs every now and then, controlled by the sleepInterval, and after waking up, calls
	 * the sendPackage method.
	 */
	private static class FeedScheduler implements Runnable {
		public void run() {
			while ( running ) {
				try {	
					Thread.sleep(sleepInterval );
				} catch (InterruptedException e) { }
				// paused is read only after the sleep, so a pause takes effect at the latest one
				// interval later.
				if ( ! paused ) sendPackage();
			}
		}

		/**
		 * Reads the bytes of the file named in the GUI and sends them as one
		 * UDP packet to the given address and port.
		 */
		private static void sendPackage() {

			// get bytes
			File file = new File( fileNameField.getText() );
			// A missing file means nothing is sent and counter is unchanged, with no message.
			if ( file.exists() ) try {
				byte[] input = Files.readAllBytes( Paths.get( file.getAbsolutePath() ) );
				// Counts packets read since the last STOP, which sets it back to 0.
				counter++;

				send(new DatagramPacket(input, input.length, address, port));

			} catch (IOException ex) {
				System.out.println("Something went wrong getting the bits from the file... ");		
				// This runs on a scheduler thread, so the status text is updated through
				// Platform.runLater on the FX thread.
				Platform.runLater(() -> statusText.setText("Something went wrong getting the bits from the file.. "));	
			}
		}
	}

	/**
	 * Sends one datagram from a new unbound socket.
	 */
	static void send(DatagramPacket packet) throws IOException {
		// try-with-resources closes the socket after the single send, so each packet comes from a
		// new socket.
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(packet);
		}
	}

	public static void main(String[] args) {
		Thread t = new Thread(new FeedScheduler());	
		// Calls start on the FX application thread and returns only when the application exits.
		launch(args);
	}
}
