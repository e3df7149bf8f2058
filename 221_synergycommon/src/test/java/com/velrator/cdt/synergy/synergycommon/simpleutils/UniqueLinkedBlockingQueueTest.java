/*
 * Checks that the queue holds one element per key: a later put with a known key replaces the
 * element but keeps its place in line.
 */
package com.velrator.cdt.synergy.synergycommon.simpleutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UniqueLinkedBlockingQueueTest
{
	/**
	 * Being a record, two Jobs are equal when key and rev match, and the assertions rely on that.
	 */
	private record Job(String key, int rev) implements IUniqueElement<String>
	{
		@Override
		public String getKey()
		{
			return key;
		}
	}

	@Test
	void keepsOneEntryPerKeyInFirstPosition() throws Exception
	{
		UniqueLinkedBlockingQueue<String, Job> queue = new UniqueLinkedBlockingQueue<>();
		queue.put(new Job("a", 1));
		queue.put(new Job("b", 1));
		queue.put(new Job("a", 2));
		assertEquals(2, queue.size());
		assertEquals(new Job("a", 2), queue.get());
		assertEquals(new Job("b", 1), queue.get());
		assertTrue(queue.isEmpty());
	}
}
