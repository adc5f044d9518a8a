package telemetry8;

/**
 * Calls the shared data feed's update once each time it runs.
 */
public final class TaskRunner implements Runnable {

	@Override
	public final void run() {
		Telemetry.dataFeed.update();
	}

}
