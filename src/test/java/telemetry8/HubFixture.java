package telemetry8;

/** The one hub of the test JVM, created and started as MainApp does; its data folder is target/testdata. */
public final class HubFixture {

	private static Telemetry hub;

	private HubFixture() {}

	public static synchronized Telemetry hub() {
		if (hub == null) {
			hub = new Telemetry();
			hub.start();
		}
		return hub;
	}
}
