package com.velrator.cdt.synergy.synergycommon.simpleutils;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class allows to manage the provision of unique elements (V)
 * -First in-first out
 * -No duplication in the FIFO
 *
 */
public class UniqueLinkedBlockingQueue<K, V extends IUniqueElement<K>>
{
	private BlockingQueue<K> fBlockingQueue = new LinkedBlockingQueue<K>();
	private Map<K, V> fMap = new ConcurrentHashMap<K, V>();

	public void put(V elem)
	{
		// Only a key not yet in the map is queued; re-putting a queued key replaces the stored
		// element but keeps its original queue position.
		if (fMap.put(elem.getKey(), elem) == null)
		{
			// Avoid duplication in the FIFO
			fBlockingQueue.add(elem.getKey());
		}
	}

	public V get() throws InterruptedException
	{
		// First element is  removed from the blocking queue
		K key = fBlockingQueue.take();
		// The map is updated after take(), so put() and get() are not one atomic step across both
		// structures.
		return fMap.remove(key);
	}
	
	public int size()
	{
		// Counts queued keys; a key appears at most once, so this equals the number of distinct
		// pending elements.
		return fBlockingQueue.size();
	}
	
	public boolean isEmpty()
	{
		return fBlockingQueue.isEmpty();
	}
}
