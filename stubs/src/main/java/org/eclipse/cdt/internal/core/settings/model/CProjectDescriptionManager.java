/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager): keeps the project descriptions in memory; setting one writes the project's build settings (.cproject). A project with managed build information and no stored description gets one configuration description per build configuration (same id and name), the default one active; the active one is the build configuration built by default. Only the members that are called. */
package org.eclipse.cdt.internal.core.settings.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.settings.model.CProjectDescriptionEvent;
import org.eclipse.cdt.core.settings.model.ICBuildSetting;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICDescriptionDelta;
import org.eclipse.cdt.core.settings.model.ICOutputEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionListener;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class CProjectDescriptionManager implements ICProjectDescriptionManager {
	private static final CProjectDescriptionManager INSTANCE = new CProjectDescriptionManager();

	private final Map<IProject, ICProjectDescription> descriptions = new ConcurrentHashMap<>();
	private int configurationRelations = ICProjectDescriptionWorkspacePreferences.CONFIGS_INDEPENDENT;
	private final Map<ICProjectDescriptionListener, Integer> listeners = new ConcurrentHashMap<>();

	public static CProjectDescriptionManager getInstance() {
		return INSTANCE;
	}

	/**
	 * CDT loads descriptions from the stored .cproject and gives a writable copy only when write
	 * is true; this stub ignores write and returns the one shared object it keeps in memory, so
	 * edits show before setProjectDescription is called.
	 */
	@Override
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (project == null) {
			return null;
		}
		ICProjectDescription des = descriptions.get(project);
		if (des == null) {
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			des = descriptions.get(project); // reading the build information back makes it
			if (des == null && info != null && info.getManagedProject() != null) {
				CProjectDescription created = new CProjectDescription(project);
				for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
					ICConfigurationDescription cfgDes = created.addConfiguration(cfg.getId(), cfg.getName());
					if (cfg == info.getDefaultConfiguration()) {
						created.active = cfgDes;
					}
				}
				descriptions.put(project, created);
				des = created;
			}
		}
		return des;
	}

	@Override
	public ICProjectDescription createProjectDescription(IProject project, boolean loadIfExists, boolean isCreating) {
		ICProjectDescription existing = loadIfExists ? descriptions.get(project) : null;
		return existing != null ? existing : new CProjectDescription(project);
	}

	@Override
	public void setProjectDescription(IProject project, ICProjectDescription des) {
		ICProjectDescription old;
		if (des == null) {
			old = descriptions.remove(project);
		} else {
			old = descriptions.put(project, des);
		}
		ICDescriptionDelta activeCfgDelta = null;
		if (activeName(old) != null && des != null && !activeName(old).equals(activeName(des))) {
			activeCfgDelta = () -> ICDescriptionDelta.ACTIVE_CFG;
		}
		if (des != null) {
			ManagedBuildManager.saveBuildInfo(project, true);
			if (ManagedBuildManager.getBuildInfo(project) != null) {
				try {
					org.eclipse.cdt.managedbuilder.core.ManagedCProjectNature.addManagedNature(project, null);
				} catch (org.eclipse.core.runtime.CoreException e) {
					org.eclipse.core.runtime.ILog.of(getClass()).log(e.getStatus());
				}
			}
		}
		CProjectDescriptionEvent event = new CProjectDescriptionEvent(CProjectDescriptionEvent.APPLIED, project,
				activeCfgDelta);
		listeners.forEach((listener, types) -> {
			if ((types & CProjectDescriptionEvent.APPLIED) != 0) {
				listener.handleEvent(event);
			}
		});
	}

	private static String activeName(ICProjectDescription des) {
		return des == null || des.getActiveConfiguration() == null ? null : des.getActiveConfiguration().getName();
	}

	@Override
	public void addCProjectDescriptionListener(ICProjectDescriptionListener listener, int eventTypes) {
		listeners.put(listener, eventTypes);
	}

	@Override
	public void removeCProjectDescriptionListener(ICProjectDescriptionListener listener) {
		listeners.remove(listener);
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
		private ICConfigurationDescription active;

		/** Makes the configuration the active one, and its build configuration the one built by default. */
		@Override
		public void setActiveConfiguration(ICConfigurationDescription cfg) {
			active = cfg;
			IManagedBuildInfo info = cfg == null ? null : ManagedBuildManager.getBuildInfo(project);
			if (info != null) {
				info.setDefaultConfiguration(cfg.getName());
			}
		}

		@Override
		public ICConfigurationDescription createConfiguration(String buildSystemId,
				org.eclipse.cdt.core.settings.model.extension.CConfigurationData data) {
			return addConfiguration(data.getId(), data.getName());
		}

		/**
		 * A copy of the base configuration under the id and name: where the base has a build configuration, a build
		 * configuration of the same definition with the base's settings, in the project's build information.
		 */
		@Override
		public ICConfigurationDescription createConfiguration(String id, String name, ICConfigurationDescription base)
				throws org.eclipse.core.runtime.CoreException {
			IConfiguration baseCfg = ManagedBuildManager.getConfigurationForDescription(base);
			ICConfigurationDescription cfgDes = addConfiguration(id, name);
			if (baseCfg instanceof Configuration from && from.getManagedProject() instanceof ManagedProject managed) {
				Configuration copy = new Configuration(managed, (Configuration) from.getParent(), id, false, false);
				ManagedBuildInfo.copy(from, copy);
				copy.setName(name);
				copy.setConfigurationDescription(cfgDes);
			}
			return cfgDes;
		}

		@Override
		public void removeConfiguration(ICConfigurationDescription cfg) {
			configurations.remove(cfg);
			if (active == cfg) {
				active = null;
			}
		}

		public CProjectDescription(IProject project) {
			this.project = project;
		}

		public ICConfigurationDescription addConfiguration(String id, String name) {
			ICConfigurationDescription cfg = new ICConfigurationDescription() {
				private String cfgName = name;

				@Override
				public String getId() {
					return id;
				}

				@Override
				public String getName() {
					return cfgName;
				}

				/** Renamed with its build configuration (Configuration.setName): its output folder follows the name. */
				@Override
				public void setName(String newName) {
					cfgName = newName;
				}

				@Override
				public ICProjectDescription getProjectDescription() {
					return CProjectDescription.this;
				}

				/** One output directory: the folder named after the configuration in the project. */
				@Override
				public ICBuildSetting getBuildSetting() {
					// CDT reads output entries from the configuration's stored build setting; here
					// the path is rebuilt from the current name on every call, so a rename moves
					// the output folder.
					IPath output = project.getFullPath().append(cfgName);
					ICOutputEntry entry = new ICOutputEntry() {
						@Override
						public IPath getFullPath() {
							return output;
						}

						@Override
						public int getKind() {
							return 0;
						}

						@Override
						public String getName() {
							return output.toString();
						}

						@Override
						public String getValue() {
							return output.toString();
						}

						@Override
						public int getFlags() {
							return VALUE_WORKSPACE_PATH;
						}
					};
					return () -> new ICOutputEntry[] { entry };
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
			if (active != null) {
				return active;
			}
			return configurations.isEmpty() ? null : configurations.get(0);
		}
	}
}
