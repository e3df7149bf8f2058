package com.velrator.cdt.ddsc.project.standalone.internal;

import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 *A context is a way of storing multiple values for a given preference,
 * based on a specialization level (project, instance, ...etc).
 */
public class StandaloneScope implements IScopeContext {

	/**
	 * Name of this scope
	 */
	public final static String SCOPE = "com.velrator.cdt.ddsc.project.standalone.scope";

	private final StandaloneDDSCProject context; // keep it around for location and node id
	
	/**
	 * Weak keys let unreferenced projects be collected, after which their id no longer resolves.
	 * Compound operations still lock the map explicitly, because the wrapper only guards single
	 * calls.
	 */
	private static Map<StandaloneDDSCProject, String> openProjects = Collections.synchronizedMap(new WeakHashMap<StandaloneDDSCProject, String>());

	private static class IdGenerator {
		/**
		 * The counter starts at 0, so the first id is "1", and ids are never reused.
		 */
		private static volatile long idCounter = 0;

		public static synchronized String nextId() {
			return String.valueOf(++idCounter);
		}
	}
	
	private static String registerProject(StandaloneDDSCProject context) {
		// Holding the lock makes get-then-put atomic, so one project never receives two ids.
		synchronized (openProjects) {
			String id = openProjects.get(context);
			if (id == null) {
				id = IdGenerator.nextId();
				openProjects.put(context, id);
			}
			return id;
		}
	}
	
	public static StandaloneDDSCProject getProject(String id) {
		synchronized (openProjects) {
			// This is a linear scan over unique ids. The id must be non-null.
			for (Map.Entry<StandaloneDDSCProject, String> e : openProjects.entrySet()) {
				StandaloneDDSCProject project = e.getKey();
				String lookup = e.getValue();
				if (id.equals(lookup)) {
					return project;
				}
			}
		}
		return null;
	}
	
	public static String[] getProjectIds() {
		synchronized (openProjects) {
			Collection<String> ids = openProjects.values();
			return ids.toArray(new String[ids.size()]);
		}
	}
	
	/**
	 * Creates a scope mapped to a project
	 *
	 * @param context context for loading settings from
	 */
	public StandaloneScope(StandaloneDDSCProject context) {
		this.context = context;
	}

	@Override
	public String getName() {
		return SCOPE;
	}

	@Override
	public IEclipsePreferences getNode(String qualifier) {
		if (qualifier == null) {
			throw new IllegalArgumentException();
		}
		// Registering here fixes the node path SCOPE/id/qualifier, and it stays stable for as long
		// as the project is reachable.
		String id = registerProject(context);
		return (IEclipsePreferences) Platform.getPreferencesService().getRootNode().node(SCOPE).node(id).node(qualifier);
	}

	/**
	 * Returns the settings location under the project; keep in mind that it may be null.
	 *
	 * @return the settings location of the project, or null if the project has no location
	 */
	public IPath getLocation() {
		IPath location = context.getLocation();
		if (location == null) {
			return null;
		}

		location = location.append(StandalonePreferenceStorage.LOCATION_DIRNAME);
		
		return location;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (!(obj instanceof StandaloneScope))
			return false;

		StandaloneScope other = (StandaloneScope) obj;

		// Equality follows the project, matching hashCode, so scopes for the same project are
		// interchangeable. The context must be non-null.
		return context.equals(other.context);
	}

	@Override
	public int hashCode() {
		return context.hashCode();
	}

}
