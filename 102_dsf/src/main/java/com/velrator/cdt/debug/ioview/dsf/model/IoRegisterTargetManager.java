/*
 * Keeps one IO register model per debug memory context, shared through a lazily created singleton.
 * getModel(context, coreIndex) builds a model on first request from the launch's IO map file,
 * picks an SVD or XML reader by extension, and schedules a ModelStateLoadJob to restore selections
 * saved under a per-core configuration attribute. When a DSF session ends, or after workbench
 * shutdown, each model's selections are serialized through IoRegisterModelSelectionState and
 * written to the main configuration, and models of ended sessions are dropped. Creation, saving
 * and removal all hold modelMapLock, and listeners learn of description-column changes through
 * property events.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import com.velrator.cdt.core.common.ObservableModel;
import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.utils.SVDIoMap;
import com.velrator.cdt.debug.ioview.dsf.utils.XmlIoMap;
import com.velrator.cdt.launch.IOMapFileUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class IoRegisterTargetManager extends ObservableModel implements DsfSession.SessionEndedListener {

	/**
	 * Prefix of the attribute that holds a saved selection memento; the core index string is
	 * appended, so each core gets its own key, and an empty index gives the bare prefix.
	 */
	private static final String ATTR_REGISTER_SELECTION = "com.velrator.cdt.debug.ioview.dsf.registerSelection"; //$NON-NLS-1$
	private static final String FILENAME_SAVEHISTORY = "IORegisterSetting.xml";

	public static final String DISPLAY_DESCRIPTION_COLUMN = "DISPLAY_DESCRIPTION_COLUMN"; //$NON-NLS-1$
	private static final String SVD_FILE_EXTENSION = "svd"; //$NON-NLS-1$

	private static IoRegisterTargetManager instance;

	/**
	 * Maps a memory context to its model; a null value records that the launch has no IO map, so
	 * creation is not tried again for that context.
	 */
	private HashMap<IDMContext, IoRegisterModel> modelMap;
	/**
	 * Guards model creation, saving and session cleanup; Java monitors are reentrant, so the
	 * nested locking in those paths does not block.
	 */
	private Object modelMapLock = new Object();
	private int selectedCoresIndex;
	/**
	 * Maps a context to a core index string, as given to setCoreMap; saveSessionSelections removes
	 * each entry it matches.
	 */
	private HashMap<IDMContext, String> coreMap;
	/**
	 * saveSessionSelections writes to this configuration's working copy, not to the session's own
	 * launch configuration.
	 */
	private ILaunchConfiguration mainConfig;

	private static final String DSPConfigName = "greenDSP";
	private static final String RH850 = "RH850"; //$NON-NLS-1$
	private boolean isRH850Device;
	private boolean isDescriptionColumnDisplayed;

	private IoRegisterTargetManager() {
		this.modelMap = new HashMap<IDMContext, IoRegisterModel>();
		DsfSession.addSessionEndedListener(this);
		// add listener on workbench shutdown to allow us to save persistent
		// properties
		if (PlatformUI.getWorkbench() != null) {
			PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
				@Override
				public boolean preShutdown(IWorkbench workbench, boolean forced) {
					// Returning true lets shutdown go ahead.
					return true;
				}

				@Override
				public void postShutdown(IWorkbench workbench) {
					// This locks modelMapLock; the per-context save takes the same lock again.
					synchronized (modelMapLock) {
						// Saves each context's selections but leaves the keys in the map, unlike
						// sessionEnded.
						for (Iterator<IDMContext> keyIterator = modelMap.keySet().iterator(); keyIterator.hasNext();) {
							IDMContext context = keyIterator.next();
							DsfSession session = DsfSession.getSession(context.getSessionId());
							saveSessionSelections(session, context);
						}
					}
				}
			});
		}
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance and register its listeners
	 * once.
	 */
	public static synchronized IoRegisterTargetManager getInstance() {
		if (IoRegisterTargetManager.instance == null) {
			IoRegisterTargetManager.instance = new IoRegisterTargetManager();
		}
		return IoRegisterTargetManager.instance;
	}

	protected boolean containsModelFor(IDMContext ctx) {
		return this.modelMap.containsKey(ctx);
	}

	public int getModelCount() {
		return this.modelMap.size();
	}

	/**
	 * When USE_DEFAULT_IO_MAP is true, which is also its default, the explicit IO_MAP attribute is
	 * ignored in favor of the default IO file name. String variables are then substituted with
	 * reporting of undefined variables turned off. An empty result means the launch has no map.
	 */
	protected IPath getIoFilePath(IDMContext context) throws CoreException {
		// Get the file path attribute from the launch configuration
		DsfSession session = DsfSession.getSession(context.getSessionId());
		ILaunch launch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		boolean useDefaultMap = config.getAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP", true);
		String mapFile = config.getAttribute("com.velrator.cdt.launch.dsf.IO_MAP", "");
		if (useDefaultMap) {
			mapFile = IOMapFileUtils.getDefaultIOFileNameExt(config);
		}
		mapFile = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(mapFile, false);
		return new Path(mapFile);
	}

	public void setSelectedCoresIndex(int selectedCoreId) {
		this.selectedCoresIndex = selectedCoreId;
	}

	public void setCoreMap(HashMap<IDMContext, String> coreViewMap) {
		this.coreMap = coreViewMap;
	}

	public void setMainConfiguration(ILaunchConfiguration mainViewConfig) {
		this.mainConfig = mainViewConfig;
	}

	public int getSelectedCoresIndex() {
		return this.selectedCoresIndex;
	}

	/**
	 * Gets the endian setting from the configuration and returns true if little endian
	 *
	 * @param config
	 *            Launch Configuration
	 * @return <code>true</code> if Little Endian
	 */
	protected boolean isLittleEndian(ILaunchConfiguration config) {
		// Stays little endian when the device id has no contribution, the contribution has no
		// server, or reading the configuration fails.
		boolean littleEndian = true;
		IVelratorGDBDevice gdbJtagDevice = null;
		try {
			String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
			GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance()
					.getGDBServerContribution(jtagDeviceId);

			if (availableDevice != null) {
				gdbJtagDevice = availableDevice.getServer();
			}
			if (gdbJtagDevice != null) {
				littleEndian = !gdbJtagDevice.getBigEndian(config);
			}
		} catch (CoreException e) {
			Activator.logError("Unable to get endian : " + e.getMessage(), e);
		}
		return littleEndian;
	}

	/**
	 * Lookup only, without taking modelMapLock: returns null for non-memory contexts, for contexts
	 * never requested, and for contexts recorded without an IO map.
	 */
	public IoRegisterModel getModel(IDMContext context) {
		if ((context instanceof IMemory.IMemoryDMContext) && this.modelMap.containsKey(context)) {
			return this.modelMap.get(context);
		} else {
			return null;
		}
	}

	/**
	 * Returns the cached model or builds one under modelMapLock. A CoreException from path
	 * resolution or the SVD check is logged and gives null, while a FileNotFoundException from
	 * createModel reaches the caller. The description-column flag is refreshed on every call,
	 * cached or not.
	 */
	public IoRegisterModel getModel(IDMContext context, String coreIndex) throws FileNotFoundException {

		if (!(context instanceof IMemory.IMemoryDMContext)) {
			return null;
		}
		try {
			synchronized (this.modelMapLock) {
				if (!this.modelMap.containsKey(context)) {
					Activator.log("Creating new Model for " + context.toString());
					DsfSession session = DsfSession.getSession(context.getSessionId());
					ILaunch launch = session.getModelAdapter(ILaunch.class);
					ILaunchConfiguration config = launch.getLaunchConfiguration();
					String mapFile = getIoFilePath(context).toOSString();
					String defaultIOPath = IOMapFileUtils.getDefaultIOFileNameExt(config);
					// An empty map path stores a null model, so later calls skip creation and
					// return null.
					if (!mapFile.equalsIgnoreCase("")) {
						createModel(context, config, mapFile, defaultIOPath, coreIndex);
						try {
							// Saved selections are read from the session's own configuration under
							// the per-core key; a parse failure is only logged, and the new model
							// is kept.
							String memento = config.getAttribute(ATTR_REGISTER_SELECTION + coreIndex, ""); //$NON-NLS-1$
							if (!memento.isEmpty()) {
								IoRegisterModelSelectionState savedState = new IoRegisterModelSelectionState(config
										.getName(), memento);
								// Selections are replayed only when they were saved against the
								// same map path, compared case-sensitively; for example, a memento
								// saved for dev.xml is ignored once the launch points to dev.svd.
								if (savedState.getIoFilePath().equals(mapFile) && savedState.getSelections().length > 0) {
									ModelStateLoadJob loadJob = new ModelStateLoadJob(savedState, this.modelMap
											.get(context));
									loadJob.setPriority(Job.SHORT);
									loadJob.schedule();
								}
							}
						} catch (CoreException e) {
							Activator.getDefault().getLog().log(e.getStatus());
						}

					} else {
						this.modelMap.put(context, null);
						Activator.log("No Io Map for Launch '" + config.getName() + "'");
					}
				}
				setDescriptionColumnDisplayed(isSvdFileExisted(context));
				return this.modelMap.get(context);
			}
		} catch (CoreException e) {
			Activator.logError("Unable to create new Model for " + context.toString() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * A path ending in lowercase .svd gets an SVDIoMap built from the default IO file name, the
	 * core id and the context. Anything else gets an XmlIoMap using the RH850 flag from the most
	 * recent isRH850Device call, which is false before any call. Either way the byte order comes
	 * from isLittleEndian.
	 */
	private void createModel(IDMContext context, ILaunchConfiguration config, String mapFile, String defaultIOPath,
			String coreId) throws FileNotFoundException {

		Activator.log("Loading Io Map: " + mapFile);
		if (mapFile.endsWith(".svd")) {
			this.modelMap.put(context, new IoRegisterModel(new SVDIoMap(defaultIOPath, coreId, context), mapFile,
					isLittleEndian(config)));
		} else {
			this.modelMap
					.put(context, new IoRegisterModel(new XmlIoMap(this.isRH850Device), mapFile, isLittleEndian(config)));
		}
	}

	/**
	 * Expects a model already created for the context, because getModel(context) returns null
	 * otherwise.
	 */
	public void generateModulesInModel(IDMContext context) {
		getModel(context).generateModules();
	}

	/**
	 * Stores the model's lowest full selection paths and data file path as a memento. Returns
	 * quietly for a null session or id, a null context, no launch configuration or no model, and
	 * logs any exception instead of throwing.
	 */
	private void saveSessionSelections(DsfSession session, IDMContext context) {
		IRunControl.IExecutionDMContext exContext;
		IMIContainerDMContext mICtxCurrent;
		try {
			synchronized (this.modelMapLock) {
				if ((session == null) || (session.getId() == null)) {
					return;
				}
				if (context == null) {
					return;
				}
				Activator.log("Saving model state for session " + session.getId());
				ILaunch launch = session.getModelAdapter(ILaunch.class);
				ILaunchConfiguration config = launch.getLaunchConfiguration();
				if (config == null) {
					return;
				}
				if (this.modelMap.get(context) != null) {
					String[] selections = this.modelMap.get(context).getLowestFullSelectionPaths();
					IoRegisterModelSelectionState toSave = new IoRegisterModelSelectionState(config.getName(),
							this.modelMap.get(context).getDataFilePath(), selections);
					// The container group id of the context's execution ancestor is matched
					// against coreMap to find this model's core.
					exContext = DMContexts.getAncestorOfType(context, IRunControl.IExecutionDMContext.class);
					mICtxCurrent = DMContexts.getAncestorOfType(exContext, IMIContainerDMContext.class);
					String currentGroupId = mICtxCurrent.getGroupId();
					String coreIndex = "";
					// Takes the first coreMap entry whose session id and group id both match
					// ignoring case, and removes it so each index is used once. With no match the
					// index stays empty and the bare attribute key is written.
					if ((this.coreMap != null) && !this.coreMap.isEmpty()) {
						for (Iterator<IDMContext> coreIterator = this.coreMap.keySet().iterator(); coreIterator
								.hasNext();) {
							IDMContext currentCoreContext = coreIterator.next();
							exContext = DMContexts.getAncestorOfType(currentCoreContext,
									IRunControl.IExecutionDMContext.class);
							mICtxCurrent = DMContexts.getAncestorOfType(exContext, IMIContainerDMContext.class);
							String currentCoreContextGroupId = mICtxCurrent.getGroupId();
							if ((currentCoreContext.getSessionId().compareToIgnoreCase(context.getSessionId()) == 0)
									&& (currentCoreContextGroupId.compareToIgnoreCase(currentGroupId) == 0)) {
								coreIndex = this.coreMap.get(currentCoreContext);
								this.coreMap.remove(currentCoreContext);
								break;
							}
						}
					}
					// doSave persists the new attribute on mainConfig.
					ILaunchConfigurationWorkingCopy wc = this.mainConfig.getWorkingCopy();
					wc.setAttribute(ATTR_REGISTER_SELECTION + coreIndex, toSave.getMemento());
					wc.doSave();
				}
			}
		} catch (Exception e) {
			Activator.logError("Error saving model state: ", e);
			return;
		}
	}

	/**
	 * Saves, then removes, every model whose context belongs to the ended session. Removing
	 * through the iterator avoids a ConcurrentModificationException while walking the key set.
	 */
	@Override
	public void sessionEnded(DsfSession session) {
		synchronized (this.modelMapLock) {
			for (Iterator<IDMContext> keyIterator = this.modelMap.keySet().iterator(); keyIterator.hasNext();) {
				IDMContext context = keyIterator.next();
				if (session.getId().compareToIgnoreCase(context.getSessionId()) == 0) {
					saveSessionSelections(session, context);
					Activator.log("Removing model for session " + session.getId());
					keyIterator.remove();
				}
			}
		}
	}

	/**
	 * Also stores the result in the field that later XML model creation reads.
	 */
	public boolean isRH850Device(ILaunchConfiguration launchConfig) {
		this.isRH850Device = RH850.equalsIgnoreCase(getSeriesNameDevice(launchConfig));
		return this.isRH850Device;
	}

	/**
	 * <p>
	 * Check svd file is existed or not.
	 *
	 * @param context
	 *            IDMContext
	 * @return true : existed false : not existed
	 * @throws CoreException
	 */
	private boolean isSvdFileExisted(IDMContext context) throws CoreException {
		// True for an .svd map itself. Otherwise it checks whether a file with the same name but
		// an .svd extension exists once path variables are resolved; for example, maps/dev.xml is
		// checked as maps/dev.svd.
		IPath mapFile = getIoFilePath(context);
		if (SVD_FILE_EXTENSION.equals(mapFile.getFileExtension())) {
			return true;
		}
		return HardwareDebugUtils.resolvePathVariables(mapFile.toString()).removeFileExtension()
				.addFileExtension(SVD_FILE_EXTENSION).toFile().exists();
	}

	/**
	 * Empty when the configuration is null, the server is missing or does not support the target
	 * device, the device is not found, or reading fails, which is logged.
	 */
	private String getSeriesNameDevice(ILaunchConfiguration launchConfig) {
		if (launchConfig == null) {
			return "";
		}
		String seriesName = "";
		try {
			String deviceName = launchConfig.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$
			IVelratorGDBDevice gdbDevice = null;
			String jtagDeviceId = launchConfig.getAttribute("com.velrator.cdt.core.jtagDeviceId", "");
			GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance()
					.getGDBServerContribution(jtagDeviceId);

			if (availableDevice != null) {
				gdbDevice = availableDevice.getServer();
			}
			IVelratorTargetDevice dev = null;
			if (gdbDevice != null && gdbDevice.supportsTargetDevice(deviceName)) {
				dev = gdbDevice.getDevice(deviceName);
			}
			if (dev != null) {
				seriesName = dev.getSeries();
			}
		} catch (CoreException e) {
			Activator.logError(e.getMessage(), e);
		}
		return seriesName;
	}

	private static ILaunchConfiguration getLaunchConfiguration(DsfSession session) {
		ILaunch fLaunch = session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration fLaunchConfig = null;
		// Get launch configuration
		if (fLaunch != null) {
			fLaunchConfig = fLaunch.getLaunchConfiguration();
		}
		return fLaunchConfig;
	}

	/**
	 * Empty when the configuration is null, the attribute is absent or reading fails.
	 */
	public static String getProjectName(ILaunchConfiguration fLaunchConfig) {
		String projectName = "";
		if (fLaunchConfig != null) {
			try {
				projectName = fLaunchConfig.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR",
						projectName);
			} catch (CoreException e) {
				Activator.logError(e.getMessage(), e);
			}
		}
		return projectName;
	}

	public static String getProjectName(DsfSession session) {
		String prjName = "";
		if (session != null) {
			ILaunchConfiguration lauchConfiguration = getLaunchConfiguration(session);
			if (lauchConfiguration != null) {
				prjName = getProjectName(lauchConfiguration);
			}
		}
		return prjName;
	}

	/**
	 * Null when no project name is found or any exception occurs, which is logged.
	 */
	public static IPath getProjectLocation(DsfSession session) {
		IPath path = null;
		try {
			String prjName = getProjectName(session);
			if (!prjName.isEmpty()) {
				path = new ProjectScope(ResourcesPlugin.getWorkspace().getRoot().getProject(prjName)).getLocation();
			}
		} catch (Exception e) {
			Activator.logError(e.getMessage(), e);
		}
		return path;
	}

	/**
	 * Appends the settings file name to the project location, or returns null when there is none.
	 */
	public static String getSaveSessionModelPath(DsfSession session) {
		IPath path = getProjectLocation(session);
		if (path != null) {
			return path.addTrailingSeparator().append(FILENAME_SAVEHISTORY).toOSString();
		}
		return null;
	}

	public boolean isDescriptionColumnDisplayed() {
		return this.isDescriptionColumnDisplayed;
	}

	/**
	 * Fires DISPLAY_DESCRIPTION_COLUMN only on a real change, with null as the old value, so
	 * repeated getModel calls notify listeners just once per change.
	 */
	public void setDescriptionColumnDisplayed(boolean isDescriptionColumnDisplayed) {
		if (isDescriptionColumnDisplayed != this.isDescriptionColumnDisplayed) {
			this.isDescriptionColumnDisplayed = isDescriptionColumnDisplayed;
			firePropertyChange(DISPLAY_DESCRIPTION_COLUMN, null, isDescriptionColumnDisplayed);
		}
	}
}
