/*
 * Loads trace and timer providers from the Eclipse extension registry when constructed, lets a
 * caller pick one of each by ID, and forwards trace and timer requests for a DSF session to a
 * per-session object that the selected provider creates on first use. These session objects are
 * cached in two nested maps, keyed first by provider and then by DSF session ID. A registered
 * session-ended listener drops an ended session from every provider's map. A provider must be
 * selected before any session call; until then, and for session IDs with no live DSF session, the
 * query methods return null rather than false.
 */
package com.velrator.cdt.is.dsf.gdb;

import com.velrator.cdt.debug.is.api.ITimerProvider;
import com.velrator.cdt.debug.is.api.ITimerSession;
import com.velrator.cdt.debug.is.api.ITraceProvider;
import com.velrator.cdt.debug.is.api.ITraceSession;
import com.velrator.cdt.is.dsf.Activator;
import com.velrator.common.is.service.IFeatureProviderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.DsfSession.SessionEndedListener;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

@SuppressWarnings("restriction")
public class IntegrationFeatureProviderManager implements IFeatureProviderManager, SessionEndedListener {
	private final static String EXTENSIONPOINT_TRACEPROVIDER_ID = "com.velrator.cdt.debug.is.api.traceProvider"; //$NON-NLS-1$
	private final static String EXTENSIONPOINT_TIMERPROVIDER_ID = "com.velrator.cdt.debug.is.api.timerProvider"; //$NON-NLS-1$
	private final static String ID_ATTRIBUTE = "id"; //$NON-NLS-1$
	private final static String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private Map<String, ITraceProvider> traceProviders = new HashMap<>(); // Trace Provider ID, Trace Provider
	private ITraceProvider selectedTraceProvider;
	/**
	 * Each provider that is created during collection gets an empty inner map here at the same
	 * time. Because of that, looking up the inner map for a selected provider never yields null.
	 */
	private Map<ITraceProvider, Map<String, ITraceSession>> traceSessions = new HashMap<>(); // Trace Provider, Session
																						// ID, Trace Session

	private Map<String, ITimerProvider> timerProviders = new HashMap<>(); // Timer Provider ID, Timer Provider
	private ITimerProvider selectedTimerProvider;
	private Map<ITimerProvider, Map<String, ITimerSession>> timerSessions = new HashMap<>(); // Timer Provider, Session
																						// ID, Timer Session

	public IntegrationFeatureProviderManager() {
		collectFeatureProviders();
		DsfSession.addSessionEndedListener(this);
	}

	private void collectFeatureProviders() {
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		// When no extension registry is available, nothing is collected. The provider maps stay
		// empty, so every select call returns false.
		if (extensionRegistry != null) {
			collectTraceProviders(extensionRegistry);
			collectTimerProviders(extensionRegistry);
		}
	}

	private void collectTraceProviders(IExtensionRegistry extensionRegistry) {
		IConfigurationElement[] elements = extensionRegistry
				.getConfigurationElementsFor(EXTENSIONPOINT_TRACEPROVIDER_ID);
		for (IConfigurationElement element : elements) {
			final String id = element.getAttribute(ID_ATTRIBUTE);
			try {
				final ITraceProvider provider = (ITraceProvider) element.createExecutableExtension(CLASS_ATTRIBUTE);
				traceProviders.put(id, provider);
				traceSessions.put(provider, new HashMap<>());
			} catch (CoreException ex) {
				// A contribution whose class cannot be instantiated is logged and skipped. The
				// loop goes on with the remaining elements, so one broken provider does not block
				// the others.
				Activator.getDefault().getLog().error(String.format("Cannot instantiate the provider \"%s\"", id), ex);
			}
		}
	}

	private void collectTimerProviders(IExtensionRegistry extensionRegistry) {
		IConfigurationElement[] elements = extensionRegistry
				.getConfigurationElementsFor(EXTENSIONPOINT_TIMERPROVIDER_ID);
		for (IConfigurationElement element : elements) {
			final String id = element.getAttribute(ID_ATTRIBUTE);
			try {
				final ITimerProvider provider = (ITimerProvider) element.createExecutableExtension(CLASS_ATTRIBUTE);
				timerProviders.put(id, provider);
				timerSessions.put(provider, new HashMap<>());
			} catch (CoreException ex) {
				Activator.getDefault().getLog().error(String.format("Cannot instantiate the provider \"%s\"", id), ex);
			}
		}
	}

	@Override
	public void sessionEnded(DsfSession session) {
		// Removal runs over every provider's map, not just the selected one. A session may have
		// been initialized by a provider that was selected earlier and is still cached there.
		for (Map<String, ITraceSession> e : traceSessions.values()) {
			e.remove(session.getId());
		}
		for (Map<String, ITimerSession> e : timerSessions.values()) {
			e.remove(session.getId());
		}
	}

	@Override
	public Map<String, String> getTraceProviders() {
		// Maps each provider ID to the display name reported by that provider. The keys come from
		// a map, so the collector never sees duplicate keys.
		return traceProviders.entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().getProviderName()));
	}

	@Override
	public Boolean selectTraceProvider(String providerId) {
		if (traceProviders.containsKey(providerId)) {
			// Switching providers keeps the sessions created by the previously selected one. They
			// are reused if that provider is selected again.
			selectedTraceProvider = traceProviders.get(providerId);
			return true;
		}
		return false;
	}

	@Override
	public Boolean isTraceSupported(String sessionId) {
		// Check the selected provider and the session ID
		if (selectedTraceProvider == null || DsfSession.getSession(sessionId) == null) {
			// Null here means the question cannot be answered: no provider is selected, or DSF
			// knows no session with this ID. The trace methods below treat null and false alike.
			return null;
		}

		// The check uses containsKey rather than testing for null, so a null result from
		// initializeTraceSession is cached as well. Each provider is asked only once per session,
		// and later calls return false without retrying until the session ends.
		if (!traceSessions.get(selectedTraceProvider).containsKey(sessionId)) {
			traceSessions.get(selectedTraceProvider).put(sessionId, selectedTraceProvider.initializeTraceSession(sessionId));
		}
		if (traceSessions.get(selectedTraceProvider).get(sessionId) != null) {
			return true;
		}
		return false;
	}

	@Override
	public Map<String, String> getTraceSettings(String sessionId, Set<String> settings) {
		// The identity comparison works because isTraceSupported returns an autoboxed true, which
		// is the Boolean.TRUE instance. Both null and false fall through to the null result.
		if (isTraceSupported(sessionId) == Boolean.TRUE) {
			// An empty set asks the provider for all of its settings through the no-argument
			// overload. A non-empty set asks only for the named settings.
			if (settings.isEmpty()) {
				return traceSessions.get(selectedTraceProvider).get(sessionId).getTraceSettings();
			} else {
				return traceSessions.get(selectedTraceProvider).get(sessionId).getTraceSettings(settings);
			}
		}
		return null;
	}

	@Override
	public Boolean setTraceSettings(String sessionId, Map<String, String> settings) {
		if (isTraceSupported(sessionId) == Boolean.TRUE) {
			// The provider's result is passed through unchanged. Null is returned only when the
			// session is not usable.
			return traceSessions.get(selectedTraceProvider).get(sessionId).setTraceSettings(settings);
		}
		return null;
	}

	@Override
	public Entry<Long, Long> getTraceRecordRange(String sessionId) {
		return null;
	}

	@Override
	public List<String> getTraceData(String sessionId, long startIndex, long endIndex, boolean traceInfo) {
		return null;
	}

	@Override
	public Long getTraceRecordCount(String sessionId) {
		if (isTraceSupported(sessionId) == Boolean.TRUE) {
			return traceSessions.get(selectedTraceProvider).get(sessionId).getTraceRecordCount();
		}
		return null;
	}

	@Override
	public List<String> getTraceData(String sessionId, long startIndex, long numberOfRecords,
			Map<String, String> settings) {
		// The session is looked up again after isTraceSupported returns TRUE, which guarantees a
		// non-null cached entry for the selected provider.
		if (isTraceSupported(sessionId) == Boolean.TRUE) {
			return traceSessions.get(selectedTraceProvider).get(sessionId)
					.getTraceDataByCount(startIndex, numberOfRecords, settings);
		}
		return null;
	}

	@Override
	public Map<String, String> getTimerProviders() {
		return timerProviders.entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().getProviderName()));
	}
	
	@Override
	public Boolean selectTimerProvider(String providerId) {
		if (timerProviders.containsKey(providerId)) {
			selectedTimerProvider = timerProviders.get(providerId);
			return true;
		}
		return false;
	}

	@Override
	public Boolean isTimerSupported(String sessionId) {
		// Check the selected provider and the session ID
		if (selectedTimerProvider == null || DsfSession.getSession(sessionId) == null) {
			return null;
		}

		// This is the same one-time lazy initialization as for traces. A null timer session is
		// cached and makes isTimerSupported return false for the rest of the session.
		if (!timerSessions.get(selectedTimerProvider).containsKey(sessionId)) {
			timerSessions.get(selectedTimerProvider).put(sessionId, selectedTimerProvider.initializeTimerSession(sessionId));
		}
		if (timerSessions.get(selectedTimerProvider).get(sessionId) != null) {
			return true;
		}
		return false;
	}

	@Override
	public List<String> getTimers(String sessionId) {
		if (isTimerSupported(sessionId) == Boolean.TRUE) {
			return timerSessions.get(selectedTimerProvider).get(sessionId).getTimers();
		}
		return null;
	}

	@Override
	public List<String> getTimeMeasurementResult(String sessionId, String timerName) {
		// The timer name is passed to the provider's session unchanged. An unsupported session
		// yields null, not an empty list.
		if (isTimerSupported(sessionId) == Boolean.TRUE) {
			return timerSessions.get(selectedTimerProvider).get(sessionId).getTimeMeasurementResult(timerName);
		}
		return null;
	}

}
