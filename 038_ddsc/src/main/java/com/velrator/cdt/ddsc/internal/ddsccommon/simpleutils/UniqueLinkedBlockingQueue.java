/*
 * Blocking FIFO queue holding at most one element per key: putting an element whose key is already
 * waiting replaces it without moving that key's turn in line.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class UniqueLinkedBlockingQueue<K, V extends IUniqueElement<K>> {

	private BlockingQueue<K> fBlockingQueue;
	private Map<K, V> fMap;

	public UniqueLinkedBlockingQueue() {
		fBlockingQueue = new LinkedBlockingQueue<>();
		fMap = new ConcurrentHashMap<>();
	}

	public void put(V elem) {
		if (fMap.put(elem.getKey(), elem) == null) {
			fBlockingQueue.add(elem.getKey());
		}
	}

	public V get() throws InterruptedException {
		// Blocks until a key is available; the map then yields the latest element put under it.
		final K key = fBlockingQueue.take();
		return fMap.remove(key);
	}

	public int size() {
		return fBlockingQueue.size();
	}

	public boolean isEmpty() {
		return fBlockingQueue.isEmpty();
	}

}
