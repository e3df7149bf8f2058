/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager): keeps the project descriptions in memory. A project with managed build information and no stored description gets one configuration description per build configuration (same id and name). Only the members that are called. */
package org.eclipse.cdt.internal.core.settings.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class CProjectDescriptionManager implements ICProjectDescriptionManager {
	private static final CProjectDescriptionManager INSTANCE = new CProjectDescriptionManager();

	private final Map<IProject, ICProjectDescription> descriptions = new ConcurrentHashMap<>();
	private int configurationRelations = ICProjectDescriptionWorkspacePreferences.CONFIGS_INDEPENDENT;

	public static CProjectDescriptionManager getInstance() {
		return INSTANCE;
	}

	@Override
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (project == null) {
			return null;
		}
		ICProjectDescription des = descriptions.get(project);
		if (des == null) {
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			if (info != null && info.getManagedProject() != null) {
				CProjectDescription created = new CProjectDescription(project);
				for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
					created.addConfiguration(cfg.getId(), cfg.getName());
				}
				descriptions.put(project, created);
				des = created;
			}
		}
		return des;
	}

	@Override
	public void setProjectDescription(IProject project, ICProjectDescription des) {
		if (des == null) {
			descriptions.remove(project);
		} else {
			descriptions.put(project, des);
		}
	}

	@Override
	public ICProjectDescriptionWorkspacePreferences getProjectDescriptionWorkspacePreferences(boolean write) {
		int relations = configurationRelations;
		return new ICProjectDescriptionWorkspacePreferences() {
			private int value = relations;

			@Override
			public int getConfigurationRelations() {
				return value;
			}

			@Override
			public void setConfigurationRelations(int status) {
				value = status;
			}
		};
	}

	@Override
	public boolean setProjectDescriptionWorkspacePreferences(ICProjectDescriptionWorkspacePreferences prefs,
			boolean updateProjects, IProgressMonitor monitor) {
		boolean changed = configurationRelations != prefs.getConfigurationRelations();
		configurationRelations = prefs.getConfigurationRelations();
		return changed;
	}

	/** A project description held in memory. */
	public static class CProjectDescription implements ICProjectDescription {
		private final IProject project;
		private final List<ICConfigurationDescription> configurations = new ArrayList<>();

		public CProjectDescription(IProject project) {
			this.project = project;
		}

		public ICConfigurationDescription addConfiguration(String id, String name) {
			ICConfigurationDescription cfg = new ICConfigurationDescription() {
				@Override
				public String getId() {
					return id;
				}

				@Override
				public String getName() {
					return name;
				}

				@Override
				public ICProjectDescription getProjectDescription() {
					return CProjectDescription.this;
				}
			};
			configurations.add(cfg);
			return cfg;
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public ICConfigurationDescription[] getConfigurations() {
			return configurations.toArray(new ICConfigurationDescription[0]);
		}

		/** The first configuration: this stand-in keeps no other choice. */
		@Override
		public ICConfigurationDescription getActiveConfiguration() {
			return configurations.isEmpty() ? null : configurations.get(0);
		}
	}
}
