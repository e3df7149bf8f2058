/*
 * Checks that copyObjects gives the new thread its own copies, parented to it, so removing a copy
 * leaves the old thread's object in place.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SwpThreadTest {

	@Test
	void copiedObjectsBelongToTheNewThreadOnly() {
		SwpThreadFactory threadFactory = new SwpThreadFactory("thread", "Thread", "1");
		SwpThread oldThread = new SwpThread("thread.1", threadFactory, null);
		// createObject attaches the new queue object to oldThread, which is how oldThread ends up
		// with the one object counted at the end.
		new SwpObjectFactory("queue", "Queue", "1").createObject(oldThread);
		SwpThread newThread = new SwpThread("thread.1", threadFactory, null);

		newThread.copyObjects(oldThread);
		SwpObject copy = newThread.getObjects().get(0);
		((SwpThread) copy.getParent()).removeObject(copy);

		assertSame(newThread, copy.getParent());
		assertEquals(0, newThread.getObjects().size());
		assertEquals(1, oldThread.getObjects().size());
	}
}
