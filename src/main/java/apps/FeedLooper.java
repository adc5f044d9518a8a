/*
 * Runs one tick of a repeating feed loop driven by shared FxFeed state. While running and not
 * paused, an F1_2020 feed type gets a simulated packet built from the current counter. That packet
 * is logged, the counter advances, and the packet goes to FxFeed.send as a datagram for
 * FxFeed.address and port. Other feed types only log a message.
 */
package apps;

import java.net.DatagramPacket;
import java.time.LocalTime;
import java.util.concurrent.ScheduledExecutorService;

final class FeedLooper implements Runnable {
	private ScheduledExecutorService executor;

	FeedLooper(final ScheduledExecutorService executor) {
		super();

		this.executor = executor;
	}

	@Override
	public final void run() {
		// Once running is false, shutting down the executor stops later scheduled ticks.
		if (!FxFeed.running) {
			executor.shutdown();

			return;
		}

		if (!FxFeed.paused) {
			byte[] buffer = null;

			switch (FxFeed.feedType) {
			case F1_2020:
				buffer = FeedTester.buildSimulatedF12020Packet(FxFeed.counter);

				System.out.println(LocalTime.now() + " " + this.getClass()
						.getSimpleName() + ":  looped " + FxFeed.counter + " times " + buffer[0] + "|" + buffer[1]
								+ ((FxFeed.paused) ? "- PAUSED" : ""));

				FxFeed.counter++;

				break;

			default:
				System.out.println(LocalTime.now() + " " + this.getClass()
						.getSimpleName() + ": Wrong feed ...");

				break;
			}

			try {
				if (buffer != null) {
					FxFeed.send(new DatagramPacket(buffer, buffer.length, FxFeed.address, FxFeed.port));
				}
			} catch (Exception _e) {
			}
		}

		final boolean wasPaused = FxFeed.paused;
	}
}
