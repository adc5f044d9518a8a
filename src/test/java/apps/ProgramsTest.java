package apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The small programs with a main, run as the README starts them. */
public class ProgramsTest {

	/** Runs a main in this JVM and returns what it printed. */
	public static String printed(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	/** Runs a main class in its own JVM with JavaFX on the module path, as the README does. */
	public static String launched(String mainClass, String... args) throws Exception {
		return launchedIn(System.getProperty("telemetry.dir"), mainClass, args);
	}

	/** The same, with DIR as the program's data folder and the test classes on the class path too. */
	public static String launchedIn(String dir, String mainClass, String... args) throws Exception {
		Process p = started(dir, mainClass, args);
		byte[] out = p.getInputStream().readAllBytes();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), mainClass + " did not end");
		return new String(out, StandardCharsets.UTF_8);
	}

	/** Starts a main class as launchedIn does, without waiting for it: for programs that run until stopped. */
	public static Process started(String dir, String mainClass, String... args) throws java.io.IOException {
		List<String> cmd = new java.util.ArrayList<>(List.of(ProcessHandle.current().info().command().get(),
				"-Dtelemetry.dir=" + dir, "-p", System.getProperty("app.lib"), "--add-modules", "ALL-MODULE-PATH",
				"-cp", System.getProperty("app.classes") + java.io.File.pathSeparator + System.getProperty("app.testClasses"), mainClass));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	@Test
	void raceNumberNameMapPrintsTheSampleFile() {
		String out = printed(() -> RaceNumberNameMap.main(new String[0]));
		assertTrue(out.startsWith("# Copy these into a driver_racenumber_map.csv file"), out);
		assertTrue(out.contains("\nrNum,name,TLA\n"), out);
		assertTrue(out.strip().endsWith("\n42,Douglas Adams,ADA"), out);
	}

	@Test
	void systemPropertiesPrintsEachProperty() {
		String out = printed(() -> SystemProperties.main(new String[0]));
		assertTrue(out.lines().anyMatch(l -> l.strip().equals("java.version=" + System.getProperty("java.version"))), out);
	}

	@Test
	void driverIdsPrintsTheDriverCsv() {
		String out = printed(() -> DriverIds.main(new String[0]));
		assertTrue(out.contains("id,TLA,\"name\"\n"), out);
		assertTrue(out.contains("\n13,VET,\"Sebastian Vettel\"\n"), out);
		assertTrue(out.lines().noneMatch(l -> l.startsWith("-") || l.startsWith("666,")), out);
	}

	@Test
	void graphColorsPrintsOneColourPerChannel() {
		String out = printed(() -> GraphColors.main(new String[0]));
		assertTrue(out.startsWith("# copy this content to a file named\n#  graph_colors.csv\n"), out);
		assertEquals(app.ui.TelemetryChannel2.values().length, out.lines().filter(l -> !l.startsWith("#")).count(), out);
		assertTrue(out.contains("\nSPEED,0x4d66ccff\n"), out);
	}

	@Test
	void fontsPrintsTheFontFamiliesFiveToALine() throws Exception {
		String out = launched("apps.Fonts");
		List<String> lines = out.lines().filter(l -> l.contains(" | ")).toList();
		assertTrue(out.contains("System"), out);
		assertEquals(5, lines.get(0).split(" \\| ").length, out);
	}
}
