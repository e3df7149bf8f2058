/* Stand-in for Eclipse CDT's DSF (org.eclipse.cdt.dsf.service.DsfSession): a debug session: its id and the adapters registered for it; sessions are kept by id while active. Only the members that are called. */
package org.eclipse.cdt.dsf.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DsfSession {
	private static final Map<String, DsfSession> SESSIONS = new ConcurrentHashMap<>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final String id;
	private final String ownerId;
	private final Map<Class<?>, Object> adapters = new ConcurrentHashMap<>();

	private DsfSession(String ownerId, String id) {
		this.ownerId = ownerId;
		this.id = id;
	}

	public static DsfSession startSession(String ownerId) {
		DsfSession session = new DsfSession(ownerId, Integer.toString(NEXT_ID.getAndIncrement()));
		SESSIONS.put(session.id, session);
		for (SessionStartedListener l : STARTED_LISTENERS) {
			l.sessionStarted(session);
		}
		return session;
	}

	public static void endSession(DsfSession session) {
		if (SESSIONS.remove(session.id) != null) {
			for (SessionEndedListener l : ENDED_LISTENERS) {
				l.sessionEnded(session);
			}
		}
	}

	/** Told of each session that starts. */
	public interface SessionStartedListener {
		void sessionStarted(DsfSession session);
	}

	/** Told of each session that ends. */
	public interface SessionEndedListener {
		void sessionEnded(DsfSession session);
	}

	private static final java.util.List<SessionStartedListener> STARTED_LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();
	private static final java.util.List<SessionEndedListener> ENDED_LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static void addSessionStartedListener(SessionStartedListener listener) {
		STARTED_LISTENERS.add(listener);
	}

	public static void removeSessionStartedListener(SessionStartedListener listener) {
		STARTED_LISTENERS.remove(listener);
	}

	public static void addSessionEndedListener(SessionEndedListener listener) {
		ENDED_LISTENERS.add(listener);
	}

	public static void removeSessionEndedListener(SessionEndedListener listener) {
		ENDED_LISTENERS.remove(listener);
	}

	/** Whether this session has started and not ended. */
	public boolean isActive() {
		return SESSIONS.get(id) == this;
	}

	public static DsfSession getSession(String sessionId) {
		return sessionId == null ? null : SESSIONS.get(sessionId);
	}

	/** The sessions that have started and not ended. */
	public static DsfSession[] getActiveSessions() {
		return SESSIONS.values().toArray(new DsfSession[0]);
	}

	public static boolean isSessionActive(String sessionId) {
		return getSession(sessionId) != null;
	}

	private org.eclipse.cdt.dsf.concurrent.DsfExecutor executor;

	/** The session's executor, made on first use. */
	public synchronized org.eclipse.cdt.dsf.concurrent.DsfExecutor getExecutor() {
		if (executor == null) {
			executor = new org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor("DSF session " + id); //$NON-NLS-1$
		}
		return executor;
	}

	private final java.util.List<Object> eventListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds an object whose @DsfServiceEventHandler methods receive the dispatched events. */
	public void addServiceEventListener(Object listener, org.osgi.framework.Filter filter) {
		eventListeners.add(listener);
	}

	public void removeServiceEventListener(Object listener) {
		eventListeners.remove(listener);
	}

	/** On the executor, calls each listener's handler methods whose parameter type takes the event. */
	@SuppressWarnings("rawtypes")
	public void dispatchEvent(final Object event, java.util.Dictionary serviceProperties) {
		getExecutor().execute(() -> {
			for (Object listener : eventListeners) {
				for (java.lang.reflect.Method m : listener.getClass().getMethods()) {
					if (m.isAnnotationPresent(DsfServiceEventHandler.class) && m.getParameterCount() == 1
							&& m.getParameterTypes()[0].isInstance(event)) {
						try {
							m.invoke(listener, event);
						} catch (ReflectiveOperationException e) {
							// a failing handler does not stop the others
						}
					}
				}
			}
		});
	}

	public String getId() {
		return id;
	}

	public void registerModelAdapter(Class<?> adapterType, Object adapter) {
		adapters.put(adapterType, adapter);
	}

	@SuppressWarnings("unchecked")
	public <T> T getModelAdapter(Class<T> adapterType) {
		return (T) adapters.get(adapterType);
	}
}
