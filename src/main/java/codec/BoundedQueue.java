/*
 * Concurrent queue capped at ten elements: each add appends, then removes heads until at most ten
 * remain, keeping the newest.
 */
package codec;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BoundedQueue extends ConcurrentLinkedQueue {
	private static final long serialVersionUID = 1L;

	public BoundedQueue() {
	}

	@Override
	public final boolean add(Object e) {
		boolean result = super.add(e);
		while (result && this.size() > 10)
			super.remove();
		return result;
	}
}
