package unnamed;

/**
 * Ring buffer of key codes, filled on the event thread and read on the loop thread. Keys beyond
 * the capacity are dropped.
 */
public final class KeyQueue {
	private final int[] keys;
	private int head;
	private int count;

	public KeyQueue(int capacity) {
		keys = new int[capacity];
	}

	public synchronized void enqueue(int key) {
		if (count < keys.length) {
			keys[(head + count) % keys.length] = key;
			count++;
		}
	}

	/** Returns -9999 when the queue is empty. */
	public synchronized int poll() {
		if (count == 0) {
			return -9999;
		}
		int key = keys[head];
		head = (head + 1) % keys.length;
		count--;
		return key;
	}

	public synchronized void clear() {
		head = 0;
		count = 0;
	}
}
