/*
 * Runnable that fetches a text report over HTTP and pulls a version number and an update URL out
 * of it. run calls fetchReport, which sets a User-Agent built from the tag, feed, version info,
 * timezone, OS and Java version, reads every response line, then hands them to parseReport through
 * the lines field. getVersion and getUpdateUrl return 0 and an empty string until a fetch has
 * parsed those keys; setUrl and setTag affect only later runs.
 */
package codec;

import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.VersionInfo;
import telemetry8.Telemetry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public final class TelemetryReporter implements Runnable {
	private URL url;

	private final String systemInfo;

	private ArrayList lines;
	private double version;
	private String updateUrl;
	private String tag;

	public TelemetryReporter() {
		this.lines = null;
		this.version = 0;
		this.updateUrl = "";
		this.tag = "";
		this.systemInfo = Double.toString(VersionInfo.getVersionNumber()) + VersionInfo.getRevision();
		try {
			this.url = new URL("http://telemetry.example/telemetry/report.php?version=v0.91&name=beta&os=linux");
		} catch (MalformedURLException e) {
			if (Telemetry.isDebugMode())
				e.printStackTrace(System.out);
		}

	}

	/**
	 * A malformed URL leaves the previous url in place; the exception is printed only in debug
	 * mode.
	 */
	public final void setUrl(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			if (Telemetry.isDebugMode())
				e.printStackTrace(System.out);
		}
	}

	public final double getVersion() {
		return this.version;
	}

	public final String getUpdateUrl() {
		return this.updateUrl;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	private ArrayList fetchReport() {
		ArrayList lines = new ArrayList();

		try {
			BufferedReader in;
			try {
				Locale locale = Locale.getDefault();
				Calendar calendar = Calendar.getInstance();
				TimeZone timezone = calendar.getTimeZone();
				String country = locale.getDisplayCountry();
				String ID = timezone.getID();
				String osName = System.getProperty("os.name");
				String osVersion = System.getProperty("os.version");
				String osArch = System.getProperty("os.arch");
				String javaVendor = System.getProperty("java.vendor");
				String javaVersion = System.getProperty("java.version");
				String adminAdd = "";
				if (Telemetry.isLeagueAdminVersion()) {
					adminAdd = "a";
				}
				FeedType feed = AppSettings.getFeed();
				String feedPref = "";
				// Each feed gets a short suffix for the User-Agent; any feed not listed leaves it
				// empty.
				switch (feed) {
					case FEED_F12013:
						feedPref = "_13";
						break;
					case FEED_F12014:
						feedPref = "_14";
						break;
					case FEED_F12015:
						feedPref = "_15";
						break;
					case FEED_F12016:
						feedPref = "_16";
						break;
					case FEED_F12017:
						feedPref = "_17";
						break;
					case FEED_F12018:
						feedPref = "_18";
						break;
					case FEED_F12019:
						feedPref = "_19";
						break;
					case FEED_F12020:
						feedPref = "_20";
						break;
					case FEED_AMS2:
						feedPref = "_am";
						break;
					case FEED_DR2:
						feedPref = "_dr";
						break;
					case FEED_PC2:
						feedPref = "_pc";
						break;
					case FEED_ACC:
						feedPref = "_ac";
						break;
				}

				// The User-Agent goes into the JVM-wide http.agent system property, so it must be
				// set before the connection is opened.
				System.setProperty("http.agent", "F1Tele" + this.tag + feedPref + " " +this.systemInfo + adminAdd + " - " + ID + " " + osName + " " + javaVersion);
				URLConnection con = this.url.openConnection();
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			} catch (Throwable error) {
				throw error;
			}

			try (BufferedReader reader = in) {
				String inputLine;
				while ((inputLine = reader.readLine()) != null)
					lines.add(inputLine);
			} catch (Throwable error) {
				throw error;
			}

		} catch (IOException ex) {
			// Any I/O failure is swallowed: lines keeps whatever was read, possibly nothing, and
			// parsing still runs, leaving version and updateUrl unchanged for keys not seen.
			;
		}

		this.lines = lines;
		this.parseReport();
		return lines;
	}

	/**
	 * Strips braces and double quotes from each line, splits it on commas into entries and each
	 * entry on colons, and matches keys case-insensitively; for example {"version":"0.95"} becomes
	 * version:0.95 and sets version to 0.95. A non-numeric version throws NumberFormatException.
	 * The returned string is always empty.
	 */
	private String parseReport() {
		String lineResult = "";
		HashMap entry = new HashMap();
		Iterator iterator = this.lines.iterator();

		while (true) {
			while (iterator.hasNext()) {
				String l = (String) iterator.next();
				l = l.replace("{", "");
				l = l.replace("}", "");
				l = l.replace("\"", "");
				String[] arr$ = l.split(",");
				int len$ = arr$.length;

				for (int i$ = 0; i$ < len$; ++i$) {
					String e = arr$[i$];
					String[] pair = e.split(":");
					if (pair[0].equalsIgnoreCase("version")) {
						this.version = Double.parseDouble(pair[1]);
					}

					if (pair[0].equalsIgnoreCase("url")) {
						// Backslashes are removed, so escaped slashes such as \/ in the value
						// become plain /.
						this.updateUrl = pair[1].replace("\\", "");
					}
				}
			}

			return lineResult;
		}
	}

	@Override
	public final void run() {
		this.fetchReport();
	}

}
