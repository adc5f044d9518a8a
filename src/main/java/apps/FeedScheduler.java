/*
 * Starts the feed loop on a new single-thread scheduler and keeps the FeedLooper in
 * FxFeed.feedTask.
 */
package apps;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class FeedScheduler implements Runnable {
	@Override
	public final void run() {
		final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

		FxFeed.feedTask = new FeedLooper(scheduler);

		// The first tick runs at once, then every sleepInterval milliseconds. The interval is read
		// only here, and scheduleAtFixedRate rejects a period of zero or less.
		scheduler.scheduleAtFixedRate(FxFeed.feedTask, 0, FxFeed.sleepInterval, TimeUnit.MILLISECONDS);
	}
}
