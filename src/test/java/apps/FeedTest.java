/*
 * Tests apps.Feed's Swing window: it is created once for the class, filled in directly or by
 * reflection, driven by pressing its buttons, and checked by what arrives at a test socket. play
 * does each run's setup on the Swing thread, always pressing Reset and then Play, and each test
 * presses Stop when done. closeWindow disposes the shared window and restores the logger level
 * saved before it opened. The parameterised test counts distinct packet types per game, and the
 * other test replays a captured ACC debug log.
 */
package apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import telemetry8.Telemetry;

/** apps.Feed's Swing window (under xvfb), filled in and driven through its own buttons. */
public class FeedTest {

	/**
	 * One window serves every test; it is created and disposed on the event dispatch thread.
	 */
	private static Feed feed;
	private static Level loggerLevel;

	@BeforeAll
	static void openWindow() throws Exception {
		// Saved before the window opens, so closeWindow can put it back.
		loggerLevel = Telemetry.LOGGER.getLevel();
		SwingUtilities.invokeAndWait(() -> feed = new Feed());
	}

	@AfterAll
	static void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			press("Stop");
			feed.dispose();
		});
		// The window turns the tool's logger off for the whole process.
		Telemetry.LOGGER.setLevel(loggerLevel);
	}

	/**
	 * Searches depth-first; since && binds tighter than ||, a component matches when it is a
	 * button with exactly TEXT, or when it is a combo box and TEXT is empty. Returns null if
	 * nothing matches.
	 */
	private static Component find(Container in, String text) {
		for (Component c : in.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) || c instanceof JComboBox && text.isEmpty()) {
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void press(String button) {
		((AbstractButton) find(feed.getContentPane(), button)).doClick();
	}

	/**
	 * Reaches a private JTextField of Feed by field name through reflection.
	 */
	private static void setField(String name, String text) throws Exception {
		java.lang.reflect.Field field = Feed.class.getDeclaredField(name);
		field.setAccessible(true);
		((JTextField) field.get(feed)).setText(text);
	}

	/** Picks the feed, file and sleep, points the window at IN, then presses Reset and Play. */
	private static void play(FeedType type, String file, String sleep, DatagramSocket in) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) find(feed.getContentPane(), "")).setSelectedItem(type);
			// ACC and F1_2017 are left out of the list; the sender still serves them.
			feed.feedType = type;
			feed.fileField.setText(file);
			try {
				setField("portField", "" + in.getLocalPort());
				setField("sleepField", sleep);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Reset comes before Play, so each run starts the source from its beginning.
			press("Reset");
			press("Play");
		});
	}

	@ParameterizedTest
	@CsvSource({"F1_2017, FEED_F12017, 1", "F1_2018, FEED_F12018, 8", "F1_2019, FEED_F12019, 8", "F1_2020, FEED_F12020, 10",
			"DR2, FEED_DR2, 1", "PC2, FEED_PC2, 8", "ACC, FEED_ACC, 3"})
	void sendsTheSimulatedPacketsOfEachGame(FeedType type, telemetry.FeedType game, int types) throws Exception {
		try (DatagramSocket in = FeedTesterTest.receiver()) {
			play(type, "", "2", in);
			// The number of distinct packet types among 30 datagrams must equal the expected
			// count, e.g. 10 for F1_2020.
			Set<Integer> seen = new TreeSet<>();
			for (byte[] d : FeedTesterTest.received(in, 30)) {
				seen.add(FeedTesterTest.decode(game, d));
			}
			SwingUtilities.invokeAndWait(() -> press("Stop"));
			assertEquals(types, seen.size(), seen.toString());
		}
	}

	@Test
	void replaysADebugLogFromItsStartAfterResetAndPausesAtItsEnd() throws Exception {
		Path log = DebugLogCapture.debugLog(telemetry.FeedType.FEED_ACC);
		List<String> rows = Files.readAllLines(log);
		// Drops the first two lines of the log; the first field of each remaining row is compared
		// with a packet type below.
		rows = rows.subList(2, rows.size());
		try (DatagramSocket in = FeedTesterTest.receiver()) {
			// A slow run (sleep 50) is read for three packets, then a second play at sleep 2 must
			// restart from the log's first row.
			play(FeedType.DEBUG_FEED_ACC, log.toString(), "50", in);
			FeedTesterTest.received(in, 3);
			play(FeedType.DEBUG_FEED_ACC, log.toString(), "2", in);
			// A count of 0 gathers everything until a quiet second: leftovers of the slow run plus
			// the whole second run.
			List<byte[]> packets = FeedTesterTest.received(in, 0);
			assertTrue(packets.size() >= rows.size(), "" + packets.size());
			// Only the last rows.size() packets are compared, so leftovers of the slow run at the
			// front are ignored; each must decode to its matching row's type.
			packets = packets.subList(packets.size() - rows.size(), packets.size());
			for (int i = 0; i < rows.size(); i++) {
				assertEquals(Integer.parseInt(rows.get(i).split(",")[0]), FeedTesterTest.decode(telemetry.FeedType.FEED_ACC, packets.get(i)));
			}
			// Once the last row is sent, the window pauses and its label says so.
			assertTrue(feed.paused);
			assertEquals("END OF DEBUG FILE", feed.detailLabel.getText());
		}
	}
}
