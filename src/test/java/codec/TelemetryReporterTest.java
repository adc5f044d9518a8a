/*
 * Runs TelemetryReporter on its own thread against a local HTTP server that answers a version
 * number. It runs it again after that server stops, to check both the parsed answer and the values
 * left when no answer comes.
 */
package codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import telemetry.VersionInfo;
import version.VersionCheckStub;

/** The online version check, run on its thread as MainApp runs it. */
public class TelemetryReporterTest {

	/**
	 * join waits at most ten seconds and returns even if the check is still running, so a slow
	 * check shows up as failed asserts instead of a hung test.
	 */
	static TelemetryReporter checked(String url) throws InterruptedException {
		TelemetryReporter reporter = new TelemetryReporter();
		reporter.setUrl(url);
		Thread check = new Thread(reporter, "OnlineVersionCheck");
		check.start();
		check.join(10000);
		return reporter;
	}

	@Test
	void theStandInsNewerVersionIsReported() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from getAddress() to
		// build the URL.
		HttpServer stub = VersionCheckStub.start(0, "10.2");
		String url = "http://127.0.0.1:" + stub.getAddress().getPort() + "/check";
		try {
			TelemetryReporter reporter = checked(url);
			assertEquals(10.2, reporter.getVersion());
			assertTrue(VersionInfo.getVersionNumber() < reporter.getVersion());
			assertEquals("//downloads.example/telemetry-application/", reporter.getUpdateUrl());
		} finally {
			stub.stop(0);
		}
		// with no server the version stays 0 and the update URL empty
		TelemetryReporter unanswered = checked(url);
		assertEquals(0, unanswered.getVersion());
		assertEquals("", unanswered.getUpdateUrl());
	}
}
