/*
 * Checks that a CoreQuery made from an empty runnable and run on a new DSF session's executor
 * completes with a null result. The session is ended even when the check fails.
 */
package com.velrator.cdt.dsf.util;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.junit.jupiter.api.Test;

class CoreQueryTest {

	@Test
	void queryOfARunnableCompletesOnceTheRunnableReturns() throws Exception {
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		try {
			CoreQuery<Object> query = CoreQuery.createQuery(session, () -> {
			});
			session.getExecutor().execute(query);
			// The five-second limit turns a query that never completes into a timeout failure
			// instead of a hung test.
			assertNull(query.get(5, TimeUnit.SECONDS));
		} finally {
			DsfSession.endSession(session);
		}
	}
}
