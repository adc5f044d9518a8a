/*
 * Starts the JavaFX toolkit if needed and opens FxFeed in a new Stage. The test points it at a
 * file holding one simulated F1 2020 packet and at a test socket, presses PLAY, and checks that
 * three datagrams each equal the file's bytes and decode. All scene work goes through onFx; STOP
 * and hiding the window run in finally.
 */
package apps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telemetry.FeedType;

/** apps.FxFeed's JavaFX window (under xvfb), driven through its own controls. */
public class FxFeedTest {

	/**
	 * Runs the action on the FX thread and waits up to ten seconds. A RuntimeException is passed
	 * to the future so that get throws it wrapped; an Error is not caught, so the wait times out.
	 */
	private static void onFx(Runnable action) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				action.run();
				done.complete(null);
			} catch (RuntimeException e) {
				done.completeExceptionally(e);
			}
		});
		done.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Fields are found by their current text, so each lookup must come before that text is
	 * changed.
	 */
	private static TextField field(Parent root, String text) {
		return (TextField) root.lookupAll(".text-field").stream().filter(n -> text.equals(((TextField) n).getText())).findFirst().get();
	}

	private static Button button(Parent root, String text) {
		return (Button) root.lookupAll(".button").stream().filter(n -> text.equals(((Button) n).getText())).findFirst().get();
	}

	@Test
	void playSendsTheChosenFileToTheDefaultAddress(@TempDir Path dir) throws Exception {
		byte[] lapData = FeedTester.buildSimulatedF12020Packet(2);
		Path file = Files.write(dir.resolve("lapdata.bin"), lapData);
		try {
			// startup throws IllegalStateException when the toolkit is already running, e.g.
			// started by another test in this JVM; either way it runs afterwards.
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		// With implicit exit off, hiding the last window does not shut the toolkit down for later
		// tests in this JVM.
		Platform.setImplicitExit(false);
		// A one-element array lets the FX lambda hand the root back to this thread.
		Parent[] root = new Parent[1];
		try (DatagramSocket in = FeedTesterTest.receiver()) {
			onFx(() -> {
				Stage window = new Stage();
				new FxFeed().start(window);
				root[0] = window.getScene().getRoot();
				field(root[0], "Filename here").setText(file.toString());
				TextField port = field(root[0], "20777");
				port.setText("" + in.getLocalPort());
				// setText is followed by a synthetic key release on the port field, for handlers
				// that listen to key releases.
				port.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.DIGIT0, false, false, false, false));
				button(root[0], " PLAY ").fire();
			});
			try {
				for (byte[] d : FeedTesterTest.received(in, 3)) {
					assertArrayEquals(lapData, d);
					FeedTesterTest.decode(FeedType.FEED_F12020, d);
				}
			} finally {
				onFx(() -> {
					button(root[0], " STOP ").fire();
					root[0].getScene().getWindow().hide();
				});
			}
		}
	}
}
