/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.resources.RefreshScopeManager): the resources each build configuration refreshes after a build, with their exclusions, kept in memory per project. A project loaded with no scope refreshes itself whole in each configuration. Only the members that are called. */
package org.eclipse.cdt.core.resources;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;

public class RefreshScopeManager {
	private static final RefreshScopeManager INSTANCE = new RefreshScopeManager();

	private final Map<IProject, HashMap<String, HashMap<IResource, List<RefreshExclusion>>>> scopes = new ConcurrentHashMap<>();
	private final Map<IProject, HashMap<String, HashMap<IResource, List<RefreshExclusion>>>> persisted = new ConcurrentHashMap<>();

	public static RefreshScopeManager getInstance() {
		return INSTANCE;
	}

	/** Loads the persisted scope of the project (or the default one) into the live map. */
	public void loadSettings(IWorkspaceRoot root, IProject project) throws CoreException {
		HashMap<String, HashMap<IResource, List<RefreshExclusion>>> map = new HashMap<>();
		HashMap<String, HashMap<IResource, List<RefreshExclusion>>> stored = persisted.get(project);
		if (stored != null) {
			stored.forEach((cfg, res) -> map.put(cfg, new HashMap<>(res)));
		} else {
			ICProjectDescription des = CCorePlugin.getDefault().getProjectDescription(project, false);
			if (des != null) {
				for (ICConfigurationDescription cfg : des.getConfigurations()) {
					HashMap<IResource, List<RefreshExclusion>> resources = new HashMap<>();
					resources.put(project, new LinkedList<>());
					map.put(cfg.getName(), resources);
				}
			}
		}
		scopes.put(project, map);
	}

	/** The live map: configuration name to the resources it refreshes and their exclusions. */
	public HashMap<String, HashMap<IResource, List<RefreshExclusion>>> getConfigurationToResourcesMap(IProject project) {
		return scopes.computeIfAbsent(project, p -> new HashMap<>());
	}

	public void persistSettings(ICProjectDescription projectDescription) throws CoreException {
		IProject project = projectDescription.getProject();
		HashMap<String, HashMap<IResource, List<RefreshExclusion>>> map = scopes.get(project);
		if (map != null) {
			HashMap<String, HashMap<IResource, List<RefreshExclusion>>> copy = new HashMap<>();
			map.forEach((cfg, res) -> copy.put(cfg, new HashMap<>(res)));
			persisted.put(project, copy);
		}
	}

	public void clearResourcesToRefresh(IProject project) {
		scopes.remove(project);
	}
}
