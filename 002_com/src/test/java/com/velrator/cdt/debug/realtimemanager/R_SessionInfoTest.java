/*
 * Checks that R_SessionInfo.getDsfExecutor answers with the executor of the context's own session.
 * It must do so even when a second session was started later. Each session gets an ILaunch model
 * adapter, and each context carries only its session id.
 */
package com.velrator.cdt.debug.realtimemanager;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.junit.jupiter.api.Test;

/**
 * The session info answers for the session of the context it is given.
 */
class R_SessionInfoTest {

	private static DsfSession start() {
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		// The proxy answers null to every ILaunch method.
		session.registerModelAdapter(ILaunch.class, Proxy.newProxyInstance(ILaunch.class.getClassLoader(),
				new Class<?>[] { ILaunch.class }, (proxy, method, args) -> null));
		return session;
	}

	private static IDMContext contextOf(DsfSession session) {
		// The context has no parents and no adapters, so only its session id can lead to the
		// session.
		return new IDMContext() {
			@Override
			public String getSessionId() {
				return session.getId();
			}

			@Override
			public IDMContext[] getParents() {
				return new IDMContext[0];
			}

			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}

	@SuppressWarnings("deprecation")
	@Test
	void executorIsThatOfTheContextsSessionWhenAnotherSessionStartedLater() throws Exception {
		R_SessionInfo info = R_SessionInfo.getSessionInfo();
		// an ended session clears what earlier calls cached
		DsfSession.endSession(start());
		DsfSession first = start();
		DsfSession second = start();
		try {
			// The assertion fails if the executor of second, the newer session, comes back
			// instead.
			assertSame(first.getExecutor(), info.getDsfExecutor(contextOf(first)));
		} finally {
			// Both sessions are ended in finally so a failed assertion does not leave them
			// running.
			DsfSession.endSession(second);
			DsfSession.endSession(first);
		}
	}
}
