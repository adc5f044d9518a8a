package telemetry8;

/**
 * Starts the shared data feed (the HTTP server) each time it runs.
 */
public final class TaskRunner implements Runnable {

	@Override
	public final void run() {
		Telemetry.dataFeed.start();
	}

}
