/*
 * Linked list capped at a capacity: each add appends, then evicts from the head, so capacity 2
 * turns [a,b] into [b,c].
 */
package codec;

import java.util.LinkedList;

public final class BoundedList extends LinkedList {
	private static final long serialVersionUID = 1L;
	private final int capacity;

	public BoundedList(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public final boolean add(Object e) {
		boolean result = super.add(e);
		while (result && this.size() > capacity)
			super.remove();
		return result;
	}

}
