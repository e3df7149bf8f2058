/*
 * Keeps, per DSF session, a table of the device's cores giving each core's state, GDB process
 * number, owning GDB launch name, GDB group id and hardware core id, filled from the launch
 * configuration at initialization. Attaching further cores runs per core as chained queued
 * commands: add or reuse an inferior, attach with the core's process number as pid, then download
 * images and load symbols. After enableMulticoreExecution builds the synced core pairs, resume
 * events are mirrored onto synced cores in other inferiors, and shared lists of running and
 * mirrored group ids decide when one aggregate multicore resumed or suspended event is dispatched.
 */
package com.velrator.cdt.launch.internal.service;

import com.velrator.cdt.dsf.gdb.service.GdbCommandMonitor;
import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.IResumedDMEventMC;
import com.velrator.cdt.dsf.gdb.service.ISuspendedDMEventMC;
import com.velrator.cdt.dsf.gdb.service.ResumedDMEventMC;
import com.velrator.cdt.dsf.gdb.service.SuspendedDMEventMC;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetBool;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetBoolInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetString;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorGetStringInfo;
import com.velrator.cdt.dsf.gdb.service.command.MIInfoCommandAvailable;
import com.velrator.cdt.dsf.gdb.service.command.MIInfoCommandAvailableInfo;
import com.velrator.cdt.dsf.gdb.service.command.MITargetAttachNonStop;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.gdbremote.GdbLoadSymbolsHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.commons.util.CommonUtil;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.ICoreSettingItem;
import com.velrator.hardwaredebug.launch.options.MultiCoreStateType;
import com.velrator.hardwaredebug.launch.options.MultiCoreSyncMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.gdbjtag.core.Messages;
import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ImmediateDataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IProcesses.IThreadDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IStartedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.StateChangeReason;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses.IGdbThreadDMData;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcessDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIAddInferior;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIExecContinue;
import org.eclipse.cdt.dsf.mi.service.command.commands.MITargetAttach;
import org.eclipse.cdt.dsf.mi.service.command.output.MIAddInferiorInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.BundleContext;

public class MulticoreService extends AbstractDsfService implements IMulticoreService {
	/**
	 * Target monitor command names; each is sent as one CLI line after "monitor ", and the two
	 * per-pair queries get ",source,destination" core names appended.
	 */
	private final static String MONITOR_CMD_ENABLE_SYNCED_CORE_STOPPED_NOTIFY = "enable_synced_core_stopped_notify"; //$NON-NLS-1$
	private final static String MONITOR_CMD_GET_CORE_GO_SYNCED_IN_TARGET_DLL = "get_core_go_synced_in_target_DLL"; //$NON-NLS-1$
	private final static String MONITOR_CMD_GET_CORE_STEP_SYNCED_IN_TARGET_DLL = "get_core_step_synced_in_target_DLL"; //$NON-NLS-1$
	private final static String MONITOR_CMD_GET_SYNCHRONISED_CORES = "get_synchronised_cores"; //$NON-NLS-1$
	/**
	 * Base for the process numbers of enabled cores: a new enabled core gets this base plus the
	 * count of cores already Enabled, so on a multicore device the first three get 256, 257 and
	 * 258, while a single core device uses base 1.
	 */
	private static final int FIRST_GDB_PROCESS_NUMBER_MULTICORE = 256;
	private static final int FIRST_GDB_PROCESS_NUMBER_SINGLE_CORE = 1;
	/**
	 * Core name and launch name put in the table for a device that is not multicore, so the same
	 * lookups work with one core.
	 */
	public static final String SINGLE_CORE_NAME = "SINGLE_CORE";
	private static final String SINGLE_CORE_LAUNCH_NAME = "main";
	/**
	 * Name for which getProcessInferior returns null without tripping the unknown-core assertion.
	 */
	public static final String NO_CORE_DEFINED = "No core"; //$NON-NLS-1$
	/**
	 * Extra attribute read from the target device by initIsMultiEmulatorMulticoreDevice; an absent
	 * attribute or a read failure leaves the flag at the default below.
	 */
	private static final String SUPPORTS_MULTIEMULATOR_MULTICORE_EXTRA_ATTR_KEY = "com.velrator.hardwaredebug.exec.supportsMultiEmulatorMulticore"; //$NON-NLS-1$
	private static final boolean SUPPORTS_MULTIEMULATOR_MULTICORE_DEFAULT = false;

	/**
	 * Direction-specific kind of synchronisation; addSync creates one Continue and one Step entry
	 * for each ordered pair, and Undefined is only the field default.
	 */
	private enum SyncType {
		Continue, Step, Undefined
	}

	// modes for certain behaviours
	public enum Mode {
		/**
		 * Set to multicore by enableMulticoreExecution when more than one core is Enabled; the
		 * resume and suspend handlers act only in multicore mode.
		 */
		singleCore, multicore
	}

	/**
	 * Read from the launch configuration in doInitialize, where it also chooses the process number
	 * base.
	 */
	private boolean multicoreDevice = false;
	/**
	 * Only set by the deprecated constructor.
	 */
	private int gDBPortNo = 0;
	private IGDBProcesses fGDBProcesses;
	/**
	 * Compared with each core's launch name to decide which enabled cores this GDB owns; it stays
	 * null with the deprecated constructor, and then only cores whose launch name is null or empty
	 * count as local.
	 */
	private String gDBLaunchName = null;
	/**
	 * Null until doInitialize runs, so every core lookup needs the service to be initialized
	 * first.
	 */
	private CoreIDDetails coreIDDetails = null;
	/**
	 * Process ids taken from started events and consumed on the first suspend of that process,
	 * when its hardware core id is read.
	 */
	private List<Integer> startedProcesses = new ArrayList<>();
	private boolean isMultiEmulatorMulticoreDevice = false;
	/**
	 * Group id of GDB's first inferior; addInferior hands it to the first core without sending any
	 * command.
	 */
	private static final String FIRST_GROUP_ID = "i1"; //$NON-NLS-1$

	@Override
	public boolean isMulticoreDevice() {
		return multicoreDevice;
	}

	/**
	 * Set in doInitialize from the same configuration check as multicoreDevice.
	 */
	boolean restartSupported = false;

	@Override
	public boolean isRestartSupported() {
		return restartSupported;
	}

	/**
	 * Constructor.
	 * 
	 * @param session
	 *            The DsfSession.
	 * @param gDBLaunchName
	 *            name of the GDB launch this service belongs to
	 */
	public MulticoreService(DsfSession session, String gDBLaunchName) {
		super(session);
		this.gDBLaunchName = gDBLaunchName;
	}

	/**
	 * @deprecated use {@link #MulticoreService(DsfSession, String)} passing a gDBLaunchName instead
	 */
	@Deprecated
	public MulticoreService(DsfSession session, int gDBPortNo) {
		super(session);
		this.gDBPortNo = gDBPortNo;
	}

	@Override
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}

	/**
	 * Runs doInitialize only after the base service initialized successfully; a failure reaches
	 * requestMonitor through the parent link without doInitialize running.
	 */
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	/**
	 * Looks up the session's ILaunch model adapter and dereferences it without a null check, so it
	 * needs a session created for a launch.
	 */
	protected ILaunchConfiguration getLaunchConfiguration() {
		ILaunch launch = (ILaunch) getSession().getModelAdapter(ILaunch.class);
		return launch.getLaunchConfiguration();
	}

	/**
	 * Registers the service and its event listener before filling the core table, then completes
	 * requestMonitor synchronously.
	 */
	private void doInitialize(RequestMonitor requestMonitor) {
		// Register this service, making it available for use by other clients
		register(new String[] { MulticoreService.class.getName(), IMulticoreService.class.getName() },
				new Hashtable<>());
		getSession().addServiceEventListener(this, null);

		ILaunchConfiguration config = getLaunchConfiguration();
		multicoreDevice = CoreSettingsHelper.isMulticoreDevice(config);

		// Enabled cores are numbered by how many Enabled cores precede them, so with cores A and B
		// enabled they get 256 and 257; disabled and free running cores added afterwards keep
		// process number -1.
		if (multicoreDevice) {
			coreIDDetails = new CoreIDDetails(FIRST_GDB_PROCESS_NUMBER_MULTICORE);
			List<String> csItems = CoreSettingsHelper.getEnabledCores(config);
			if (csItems != null) {
				for (String core : csItems) {
					// Each enabled core records which GDB launch serves it, which isCoreOnThisGDB
					// later compares with this service's launch name.
					String launchName = CoreSettingsHelper.getGDBLaunchName(core, config);
					addEnabledCore(core, launchName);
				}
			}
			List<String> csItemsD = CoreSettingsHelper.getDisabledCores(config);
			if (csItemsD != null) {
				for (String core : csItemsD) {
					addCore(core, MultiCoreStateType.Disabled);
				}
			}
			List<String> csItemsF = CoreSettingsHelper.getFreeRunningCores(config);
			if (csItemsF != null) {
				for (String core : csItemsF) {
					addCore(core, MultiCoreStateType.FreeRunning);
				}
			}
		} else {
			// A single core device gets one Enabled entry numbered 1 under the fixed single core
			// names.
			coreIDDetails = new CoreIDDetails(FIRST_GDB_PROCESS_NUMBER_SINGLE_CORE);
			addEnabledCore(SINGLE_CORE_NAME, SINGLE_CORE_LAUNCH_NAME);
		}

		restartSupported = CoreSettingsHelper.isMulticoreDevice(config);

		// Reads the device's multi-emulator attribute; failures are logged and leave the flag
		// false.
		initIsMultiEmulatorMulticoreDevice();

		requestMonitor.done();
	}

	/**
	 * True when the core is Enabled and belongs to this GDB, by searching the list built by
	 * getGDBActiveCores.
	 */
	@Override
	public boolean isGDBActiveCore(String coreName) {
		ArrayList<String> cores = new ArrayList<>(Arrays.asList(getGDBActiveCores()));
		return cores.contains(coreName);
	}

	/**
	 * A core belongs here unless it has a non-empty launch name that differs from this service's;
	 * cores added through the port-number constructor have a null launch name and so count as
	 * local. An unknown name trips an assertion and, with assertions off, reads as "" and also
	 * counts as local.
	 */
	private boolean isCoreOnThisGDB(String coreName) {
		// we have the gDBLaunchName and the GDB Launch name for the core
		String launchName = coreIDDetails.getGDBLaunchName(coreName);
		if (launchName != null && !launchName.isEmpty() && !launchName.equals(this.gDBLaunchName)) {
			return false;
		}
		return true;
	}

	/**
	 * Enabled cores filtered by isCoreOnThisGDB, in table order; disabled and free running cores
	 * are left out.
	 */
	@Override
	public String[] getGDBActiveCores() {
		String[] enabledCores = getEnabledCores();
		ArrayList<String> activeCores = new ArrayList<>();
		for (String c : enabledCores) {
			if (isCoreOnThisGDB(c)) {
				activeCores.add(c);
			}
		}
		return activeCores.toArray(new String[activeCores.size()]);
	}

	/**
	 * Checks the given launch name rather than this service's: true as soon as one Enabled core
	 * has no launch name or a matching one, false for an empty table or no match.
	 */
	@Override
	public boolean isGDBActiveCores(String gDBLaunchName) {
		String[] enabledCores = getEnabledCores();
		for (String c : enabledCores) {
			String launchName = coreIDDetails.getGDBLaunchName(c);
			if (launchName == null || launchName.isEmpty() || launchName.equals(gDBLaunchName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add a core and server port number to the GDBServer thread mappings
	 * 
	 * @param coreName
	 *            name of the core
	 * @param gDBPortNumber
	 *            port number of the GDBServer for the core
	 * 
	 * @return gdb thread number for this entry
	 * @deprecated use {@link #addEnabledCore(String, String)}
	 */
	@Deprecated
	public Integer addEnabledCore(String coreName, int gDBPortNumber) {
		return coreIDDetails.addEnabledCore(coreName, gDBPortNumber);
	}

	/**
	 * Returns the new core's process number, or null after an assertion if the name is already in
	 * the table in any state; CoreIDDetails.addEnabledCore derives the number.
	 */
	public Integer addEnabledCore(String coreName, String gDBLaunchName) {
		return coreIDDetails.addEnabledCore(coreName, gDBLaunchName);
	}

	/**
	 * Add a disabled or free running core to the cores forming part of the device
	 * 
	 * @param coreName
	 *            name of the core
	 */
	public void addCore(String coreName, MultiCoreStateType state) {
		// Adds a core with no GDB process, so its process number stays -1; a duplicate name is
		// rejected by assertion and otherwise ignored.
		coreIDDetails.add(coreName, state);
	}

	/**
	 * Give a core name return the gdb corresponding thread number
	 * 
	 * @param coreName
	 *            name of the core
	 * @return gdb thread number for this entry
	 */

	@Override
	public Integer getGDBProcessNumber(String coreName) {
		return getGDBProcessNumber(coreName, null);
	}

	/**
	 * Give a core name return the gdb corresponding thread number
	 * 
	 * @param coreName
	 *            name of the core
	 * @param configNotUsed
	 *            not used
	 * @return gdb thread number for this entry
	 */
	@Override
	public Integer getGDBProcessNumber(String coreName, ILaunchConfiguration configNotUsed) {
		// Null, after an assertion, when the core is unknown; the number may since have been
		// replaced by setGdbProcessId.
		return coreIDDetails.getGdbProcessNumber(coreName);
	}

	/**
	 * Give a core name return the gdb server port number
	 * 
	 * @param coreName
	 *            name of the core
	 * @return gdb port number for this entry
	 */
	@Deprecated
	public Integer getGDBPortNumber(String coreName, ILaunchConfiguration configNotUsed) {
		// Returns -1 for cores created with a launch name or a state, because only the deprecated
		// constructor stores a port; an unknown core gives 0 after an assertion.
		return coreIDDetails.getGDBPortNo(coreName);
	}

	/**
	 * Give a gdb process number return the corresponding core name
	 * 
	 * @param gDBprocessNumber
	 *            gdb process number for this entry
	 * @param config
	 * @return corresponding core name, or null if not found
	 */
	@Override
	public String getCoreNameFromGDBProcessNumber(int gDBprocessNumber, ILaunchConfiguration config) {
		// Matches on process number alone, ignoring state and the configuration; no match gives
		// null after an assertion.
		return coreIDDetails.getCoreNameFromGDBProcessNumber(gDBprocessNumber, config);
	}

	/**
	 * Give a gdb process number return the corresponding core name
	 * 
	 * @param gdbProcessNumber
	 *            gdb process number for this entry
	 * @param enabledOnThisSessionOnly
	 *            only return core which is currently enabled in this session
	 * @return corresponding core name, or null if not found
	 */
	public String getCoreNameFromGDBProcessNumber(int gdbProcessNumber, boolean enabledOnThisSessionOnly) {
		// Unlike the two-argument lookup, only Enabled entries match; with the flag set the entry
		// must also have a group id, that is, be attached in this session. The first matching
		// entry wins.
		for (CoreIDDetail coreDetail : coreIDDetails) {
			if (coreDetail.getGdbProcessNumber().intValue() == gdbProcessNumber &&
					coreDetail.getState() == MultiCoreStateType.Enabled) {
				if (coreDetail.getProcessName() != null || !enabledOnThisSessionOnly) {
					return coreDetail.getCoreName();
				}

			}
		}
		return null;
	}

	/**
	 * An unknown core trips an assertion and otherwise reads as Disabled; the configuration
	 * argument is not consulted.
	 */
	@Override
	public MultiCoreStateType getState(String coreName, ILaunchConfiguration configuration) {
		return coreIDDetails.getState(coreName);
	}

	/**
	 * This is used for converting thread number to other attributes of the core
	 * 
	 * @param threadId
	 *            thread Id - 1st thread is numbered 1
	 * @param config
	 * @return corresponding core name for that thread Id, or null if not found
	 */
	public String getCoreNameFromThreadId(int threadId, ILaunchConfiguration config) {
		// Treats the thread id as a 1-based position in the table's insertion order, so thread 2
		// maps to the second core added; an id out of range gives null after an assertion.
		return coreIDDetails.getCoreNameFromThreadId(threadId, config);
	}

	/**
	 * Give an AU 'group Id' return the corresponding core name
	 * 
	 * @param groupId
	 *            AU group Id for this entry
	 * @param config
	 * @return corresponding core name, or null if not found
	 */
	public String getCoreNameFromGroupId(String groupId, ILaunchConfiguration config) {
		// Finds the core whose stored group id equals the argument exactly; entries without a
		// group id are skipped and no match gives null.
		return coreIDDetails.getCoreNameFromGroupId(groupId, config);
	}

	public String getCoreNameFromGroupId(String groupId) {
		return coreIDDetails.getCoreNameFromGroupId(groupId);
	}

	/**
	 * Falls back to the id's decimal text when no entry carries that hardware core id, so core id
	 * 3 with no match yields "3" and the result is never null.
	 */
	public String getCoreNameFromCoreId(int coreID) {
		return coreIDDetails.getCoreNameFromCoreId(coreID);
	}

	/**
	 * Null when the name is unknown or no suspend has reported a core id for it yet.
	 */
	public Integer getCoreIdFromCoreName(String coreName) {
		return coreIDDetails.getCoreIdFromCoreName(coreName);
	}

	/**
	 * Stores the core id on every entry whose process number matches; addCachedThreadID calls it
	 * with the process id GDB reported.
	 */
	public void setCoreIdUsingGDBProcessNumber(int gDBprocessNumber, int coreID) {
		coreIDDetails.setCoreIdUsingGDBProcessNumber(gDBprocessNumber, coreID);
	}

	/**
	 * Save the process name
	 * 
	 * @param coreName
	 *            core number
	 * @param processName
	 *            the process name
	 */
	@Override
	public void setProcess(String coreName, String processName) {
		// Stores the GDB group id only if none is set yet; a second call is rejected by assertion
		// and keeps the first value, so removeCoreFromGDBSession must clear it before the core can
		// get another group.
		coreIDDetails.setProcessName(coreName, processName);
	}

	/**
	 * Set gdb process id for coreName.
	 * 
	 * This resets the value got during initialization.
	 * 
	 * @param coreName
	 *            core number
	 * @param pid
	 *            the process id
	 */
	public void setGdbProcessId(String coreName, int pid) {
		// Overwrites the process number assigned at initialization; an unknown core fails the
		// assertion, or throws NullPointerException with assertions off.
		CoreIDDetail coreDetail = coreIDDetails.getCoreDetail(coreName);
		assert coreDetail != null;
		coreDetail.gdbProcessNumber = pid;
	}

	/**
	 * Return the process name
	 * 
	 * @param coreName
	 *            core name
	 * @return processName the process name (may be null)
	 */
	@Override
	public String getProcess(String coreName) {
		// Returns the group id, the same value as getProcessName.
		return coreIDDetails.getProcessName(coreName);
	}

	/**
	 * Group id without its leading 'i', e.g. "i2" gives "2", used to build "inferior" commands.
	 */
	@Override
	public String getProcessInferior(String coreName) {
		return coreIDDetails.getProcessInferior(coreName);
	}

	@Override
	public String getProcessName(String coreName) {
		return coreIDDetails.getProcessName(coreName);
	}

	// return core count of whole device
	@Override
	public int getDeviceCoreCount() {
		// Counts entries of every state.
		return coreIDDetails.size();
	}

	// return core count of enabled cores in configuration
	public int getEnabledCoreCount() {
		// Counts only Enabled entries, attached or not.
		return coreIDDetails.getEnabledCoreCount();
	}

	// return list of core enabled at launch
	public String[] getEnabledCores() {
		return coreIDDetails.getEnabledCores();
	}

	// return list of core enabled attach
	@Override
	public String[] getEnabledCoresOnThisSession() {
		// Enabled cores that currently have a group id, that is, cores attached in this GDB
		// session.
		return coreIDDetails.getEnabledCoresOnThisSession();
	}

	// return list of all cores of the device
	@Override
	public String[] getDeviceCores() {
		return coreIDDetails.getDeviceCores();
	}

	/**
	 * Answers true for Disabled and FreeRunning cores too; getState gives the actual state.
	 */
	public boolean isEnabledCore(String coreName) {
		return coreIDDetails.isEnabledCore(coreName);
	}

	/**
	 * One row of the core table: name and state are set at construction, the process number can be
	 * replaced by setGdbProcessId, the group id is set when attached and cleared when removed, and
	 * the hardware core id arrives with the first suspend after a start.
	 */
	private class CoreIDDetail {
		MultiCoreStateType state = MultiCoreStateType.Disabled;

		/**
		 * Constructor for an Enabled core served by a named GDB launch; the port keeps its default
		 * of -1.
		 */
		CoreIDDetail(String coreName, int gDBProcessNumber, String gdbLaunchName) {
			this.coreName = coreName;
			this.coreID = null;
			this.gdbProcessNumber = gDBProcessNumber;
			this.processName = null;
			this.state = MultiCoreStateType.Enabled;
			this.gdbLaunchName = gdbLaunchName;
		}

		private String gdbLaunchName;

		public String getGDBLaunchName() {
			return gdbLaunchName;
		}

		public MultiCoreStateType getState() {
			return state;
		}

		public String getCoreName() {
			return coreName;
		}

		public Integer getCoreID() {
			return coreID;
		}

		public Integer getGdbProcessNumber() {
			return gdbProcessNumber;
		}

		public Integer getGDBPortNumber() {
			return gdbPortNumber;
		}

		public String getProcessName() {
			return processName;
		}

		public void setProcessName(String processName) {
			this.processName = processName;
		}

		/**
		 * Derives the inferior number from the group id by dropping a leading 'i': "i12" gives
		 * "12", while null, a one-character id or one not starting with 'i' gives null.
		 */
		public String getInferior() {
			String inferior = null;
			if (processName != null && processName.length() > 1) {
				if (processName.charAt(0) == 'i') {
					inferior = processName.substring(1);
				}
			}
			return inferior;
		}

		String coreName;
		private Integer coreID;
		/**
		 * Stays -1 for disabled and free running cores.
		 */
		Integer gdbProcessNumber = -1;
		Integer gdbPortNumber = -1;
		/**
		 * GDB group id such as "i2"; null means the core is not attached in this session.
		 */
		String processName;

		/**
		 * Port-based Enabled entry; its launch name stays null, so isCoreOnThisGDB treats the core
		 * as local to any GDB.
		 */
		@Deprecated
		CoreIDDetail(String coreName, int gDBProcessNumber, int gdbPortNumber) {
			this.coreName = coreName;
			this.gdbProcessNumber = gDBProcessNumber;
			this.gdbPortNumber = gdbPortNumber;
			this.processName = null;
			this.state = MultiCoreStateType.Enabled;
		}

		/**
		 * Entry for a core with no GDB process of its own; the given state is normally Disabled or
		 * FreeRunning.
		 */
		CoreIDDetail(String coreName, MultiCoreStateType state) {
			this.coreName = coreName;
			this.gdbProcessNumber = -1;
			this.processName = null;
			this.gdbPortNumber = -1;
			this.state = state;
		}
	}

	/**
	 * Core table kept in insertion order and searched linearly by name; position matters because
	 * getCoreNameFromThreadId indexes it directly.
	 */
	private class CoreIDDetails extends ArrayList<CoreIDDetail> {

		private static final long serialVersionUID = 1L;
		/**
		 * Process number base chosen in doInitialize, 256 for multicore devices and 1 otherwise.
		 */
		private int firstGDBProcessNumber = 0;

		CoreIDDetails(int firstGDBProcessNumber) {
			this.firstGDBProcessNumber = firstGDBProcessNumber;
		}

		// return state from Core Name
		public MultiCoreStateType getState(String coreName) {

			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail != null) {
				return detail.getState();
			}
			// but if we are looking for a core name that we should know about, then
			// everything should have been initialised.
			assert (false);
			return MultiCoreStateType.Disabled;
		}

		// return gdb port number from Core Name
		@Deprecated
		public int getGDBPortNo(String coreName) {
			for (CoreIDDetail coreDetail : this) {
				if (coreName.equals(coreDetail.getCoreName())) {
					return coreDetail.getGDBPortNumber();
				}
			}
			assert (false);
			return 0; // should not get here
		}

		/**
		 * An unknown name trips the assertion and otherwise returns "", which isCoreOnThisGDB
		 * treats as local.
		 */
		public String getGDBLaunchName(String coreName) {
			for (CoreIDDetail coreDetail : this) {
				if (coreName.equals(coreDetail.getCoreName())) {
					return coreDetail.getGDBLaunchName();
				}
			}
			assert (false);
			return ""; //$NON-NLS-1$
		}

		// check that the core is known, whatever its state
		public boolean isEnabledCore(String coreName) {
			for (CoreIDDetail coreDetail : this) {
				if (coreName.equals(coreDetail.getCoreName())) {
					return true;
				}
			}
			return false;
		}

		// count the enabled cores
		public int getEnabledCoreCount() {
			int count = 0;
			for (CoreIDDetail coreDetail : this) {
				if (coreDetail.getState() == MultiCoreStateType.Enabled) {
					count++;
				}
			}
			return count;
		}

		// list the enabled cores
		public String[] getEnabledCores() {
			ArrayList<String> cores = new ArrayList<>();
			for (CoreIDDetail coreDetail : this) {
				if (coreDetail.getState() == MultiCoreStateType.Enabled) {
					cores.add(coreDetail.getCoreName());
				}
			}
			return cores.toArray(new String[cores.size()]);
		}

		// check that core is enabled on this session
		public String[] getEnabledCoresOnThisSession() {
			ArrayList<String> cores = new ArrayList<>();
			for (CoreIDDetail coreDetail : this) {
				if (coreDetail.getState() == MultiCoreStateType.Enabled) {
					if (coreDetail.getProcessName() != null) {
						cores.add(coreDetail.getCoreName());
					}
				}
			}
			return cores.toArray(new String[cores.size()]);
		}

		// list all cores of the device
		public String[] getDeviceCores() {
			ArrayList<String> cores = new ArrayList<>();
			for (CoreIDDetail coreDetail : this) {
				cores.add(coreDetail.getCoreName());
			}
			return cores.toArray(new String[cores.size()]);
		}

		// return the details object accociated with a core name
		public CoreIDDetail getCoreDetail(String coreName) {
			for (CoreIDDetail detail : this) {
				if (detail.getCoreName().equals(coreName)) {
					return detail;
				}
			}
			return null;
		}

		// set the process name for a core
		public boolean setProcessName(String coreName, String processName) {
			CoreIDDetail detail = getCoreDetail(coreName);
			// Refuses to overwrite an existing group id, returning false; an unknown core also
			// gives false.
			if (detail != null && detail.getProcessName() == null) {
				detail.setProcessName(processName);
				return true;
			} else {
				assert (false);
				return false;
			}
		}

		// return gdb process number from Core Name
		public Integer getGdbProcessNumber(String coreName) {
			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail != null) {
				return detail.getGdbProcessNumber();
			} else {
				assert (false);
				return null;
			}
		}

		// return process name for a core
		public String getProcessName(String coreName) {
			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail != null) {
				return detail.getProcessName();
			} else {
				assert (false);
				return null;
			}
		}

		// return process based on inferior for a core
		public String getProcessInferior(String coreName) {
			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail != null) {
				return detail.getInferior();
			} else if (NO_CORE_DEFINED.equals(coreName)) {
				// The "No core" placeholder returns null quietly; any other unknown name trips the
				// assertion.
				return null;
			} else {
				assert (false);
				return null;// should not get here
			}
		}

		// return a core name given its gdb thread number
		public String getCoreNameFromGDBProcessNumber(int gDBprocessNumber, ILaunchConfiguration config) {

			// Scans all entries, including disabled ones whose number is -1, and returns the first
			// match.
			for (CoreIDDetail detail : this) {
				if (detail.getGdbProcessNumber().intValue() == gDBprocessNumber) {
					// TODO - check if this core should be in the config
					return detail.getCoreName();
				}
			}
			assert (false);
			return null; // should not get here
		}

		// return a core name given its threadId (i.e. index)
		public String getCoreNameFromThreadId(int threadId, ILaunchConfiguration config) {
			// Valid ids run from 1 to the table size; with four cores, id 4 reads index 3 and id 5
			// falls through to null.
			if (threadId > 0 && threadId <= this.size()) {
				return this.get(threadId - 1).getCoreName();
			}
			assert (false);
			return null; // should not get here
		}

		// return a core name given its AU group Id
		public String getCoreNameFromGroupId(String groupId, ILaunchConfiguration config) {
			for (CoreIDDetail detail : this) {
				String processName = detail.getProcessName();
				if (processName != null) {
					if (!processName.isEmpty()) {
						if (processName.compareTo(groupId) == 0) {
							// TODO - check if this core should be in the config
							return detail.getCoreName();
						}
					}
				}
			}
			return null;
		}

		/**
		 * Same match as the overload above, without the configuration argument.
		 */
		public String getCoreNameFromGroupId(String groupId) {
			for (CoreIDDetail detail : this) {
				String processName = detail.getProcessName();
				if (processName != null) {
					if (!processName.isEmpty()) {
						if (processName.compareTo(groupId) == 0) {
							return detail.getCoreName();
						}
					}
				}
			}
			return null;
		}

		public String getCoreNameFromCoreId(int coreID) {
			for (CoreIDDetail detail : this) {
				Integer core = detail.getCoreID();
				if (core != null) {
					// The Integer is unboxed here, so the comparison is by value.
					if (detail.getCoreID() == coreID) {
						return detail.getCoreName();
					}
				}
			}
			return Integer.toString(coreID);
		}

		public Integer getCoreIdFromCoreName(String coreName) {
			for (CoreIDDetail detail : this) {
				if (detail.getCoreName().equals(coreName)) {
					return detail.getCoreID();
				}
			}
			return null;
		}

		public void setCoreIdUsingGDBProcessNumber(int gDBprocessNumber, int coreID) {
			for (CoreIDDetail detail : this) {
				// Every matching entry is updated, not only the first.
				if (detail.getGdbProcessNumber().intValue() == gDBprocessNumber) {
					detail.coreID = coreID;
				}
			}
		}

		// add a core return gdb process number
		public Integer addEnabledCore(String coreName, int gDBPortNumber) {
			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail == null) {
				// index into list of enabled core names to find the index
				String[] enabledCores = getEnabledCores();
				int index;
				for (index = 0; index < enabledCores.length; index++) {
					if (coreName.equals(enabledCores[index])) {
						break;
					}
				}
				// add it to the list of remote targets
				int gDBProcessNumber = this.firstGDBProcessNumber + index;
				this.add(new CoreIDDetail(coreName, gDBProcessNumber, gDBPortNumber));
				return Integer.valueOf(gDBProcessNumber);
			} else {
				assert (false);
				return null; // core is already known should not call this method
			}
		}

		// add a core return gdb process number
		public Integer addEnabledCore(String coreName, String gDBLaunchName) {
			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail == null) {
				// index into list of enabled core names to find the index
				String[] enabledCores = getEnabledCores();
				int index;
				for (index = 0; index < enabledCores.length; index++) {
					if (coreName.equals(enabledCores[index])) {
						break;
					}
				}
				// add it to the list of remote targets
				int gDBProcessNumber = this.firstGDBProcessNumber + index;
				this.add(new CoreIDDetail(coreName, gDBProcessNumber, gDBLaunchName));
				return Integer.valueOf(gDBProcessNumber);
			} else {
				assert (false);
				return null; // core is already known should not call this method
			}
		}

		/**
		 * Adds a core without a process number; a duplicate name is refused.
		 */
		public void add(String coreName, MultiCoreStateType state) {
			CoreIDDetail detail = getCoreDetail(coreName);
			if (detail == null) {
				this.add(new CoreIDDetail(coreName, state));
			} else {
				assert (false);
				return; // core is already known should not call this method
			}
		}
	}

	/**
	 * One directed synchronisation from a source core to a destination core for one SyncType; it
	 * is in effect when either the target DLL reported it or the user configuration enabled it.
	 */
	private class SyncedCore {
		SyncedCore(String sourceCore, String destCore, SyncType type) {
			this.sourceCore = sourceCore;
			this.destCore = destCore;
			this.type = type;
		}

		private String sourceCore = null;

		public boolean isSyncedByTargetDll() {
			return syncedByTargetDll;
		}

		public void setSyncedByTargetDll(boolean synced) {
			this.syncedByTargetDll = synced;
		}

		public String getSourceCore() {
			return sourceCore;
		}

		public String getDestCore() {
			return destCore;
		}

		public SyncType getType() {
			return type;
		}

		private String destCore = null;
		private boolean syncedByTargetDll = false;
		private boolean syncedByUser = false;
		private SyncType type = SyncType.Undefined;

		public void setSyncedByUser(boolean synced) {
			this.syncedByUser = synced;
		}

		public boolean isSyncedByUser() {
			return syncedByUser;
		}
	}

	/**
	 * Entries are added in pairs, Continue then Step, so the index-based accessors line up with
	 * the loops that query or mark each entry by position.
	 */
	private class SyncedCores extends ArrayList<SyncedCore> {

		private static final long serialVersionUID = 1L;

		public void addSync(String sourceCore, String destCore) {
			this.add(new SyncedCore(sourceCore, destCore, SyncType.Continue));
			this.add(new SyncedCore(sourceCore, destCore, SyncType.Step));
		}

		public String getSrcCore(int index) {
			SyncedCore sync = get(index);
			return sync.getSourceCore();
		}

		public String getDestCore(int index) {
			SyncedCore sync = get(index);
			return sync.getDestCore();
		}

		public SyncType getType(int index) {
			SyncedCore sync = get(index);
			return sync.getType();
		}

		public void setSyncedByTargetDll(int index, boolean synced) {
			SyncedCore sync = get(index);
			sync.setSyncedByTargetDll(synced);
		}

		/**
		 * Direction matters: a sync from A to B says nothing about B to A; only Continue entries
		 * flagged by the target DLL or the user count.
		 */
		public boolean isContinueSync(String sourceCore, String destCore) {
			for (SyncedCore sc : this) {
				if (sc.getSourceCore().equals(sourceCore)) {
					if (sc.getDestCore().equals(destCore)) {
						if (sc.getType() == SyncType.Continue) {
							if (sc.isSyncedByTargetDll() || sc.isSyncedByUser()) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}

		/**
		 * Step counterpart of isContinueSync.
		 */
		public boolean isStepSync(String sourceCore, String destCore) {
			for (SyncedCore sc : this) {
				if (sc.getSourceCore().equals(sourceCore)) {
					if (sc.getDestCore().equals(destCore)) {
						if (sc.getType() == SyncType.Step) {
							if (sc.isSyncedByTargetDll() || sc.isSyncedByUser()) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}

		public void setSyncedByUser(int index, boolean synced) {
			SyncedCore sync = get(index);
			sync.setSyncedByUser(synced);
		}
	}

	/**
	 * Filled by enableMulticoreExecution and read by the resume handling through isContinueSync
	 * and isStepSync.
	 */
	private SyncedCores syncedCores = new SyncedCores();

	private boolean isContinueSync(String sourceCore, String destCore) {
		return syncedCores.isContinueSync(sourceCore, destCore);
	}

	private boolean isStepSync(String sourceCore, String destCore) {
		return syncedCores.isStepSync(sourceCore, destCore);
	}

	/**
	 * Asks the target about each table entry with one monitor query and sets the DLL flag on
	 * entries answered true; the counting monitor completes rm after all replies, with an error if
	 * any query failed.
	 */
	private void initialiseTargetDLLSyncedCores(RequestMonitor rm) {
		IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm);
		int syncCount = syncedCores.size();
		cRM.setDoneCount(syncCount);
		for (int i = 0; i < syncCount; i++) {
			final int index = i;
			// Builds e.g. "monitor get_core_go_synced_in_target_DLL,A,B" for a Continue entry from
			// core A to core B.
			StringBuilder cmd = new StringBuilder("monitor "); //$NON-NLS-1$
			if (syncedCores.getType(index) == SyncType.Continue) {
				cmd.append(MONITOR_CMD_GET_CORE_GO_SYNCED_IN_TARGET_DLL).append(","); //$NON-NLS-1$
			} else if (syncedCores.getType(index) == SyncType.Step) {
				cmd.append(MONITOR_CMD_GET_CORE_STEP_SYNCED_IN_TARGET_DLL).append(","); //$NON-NLS-1$
			}

			cmd.append(syncedCores.getSrcCore(index));
			cmd.append(',');
			cmd.append(syncedCores.getDestCore(index));
			fCommandControl.queueCommand(
					new CLIMonitorGetBool(fCommandControl.getContext(), cmd.toString()),
					new DataRequestMonitor<CLIMonitorGetBoolInfo>(getExecutor(), cRM) {
						@Override
						protected void handleCompleted() {
							// A false or missing value leaves the flag unset but still counts; a
							// failed query goes through super.handleCompleted so cRM receives the
							// error.
							if (isSuccess()) {
								CLIMonitorGetBoolInfo info = getData();
								Boolean result = info.getValue();
								if (result != null) {
									if (result.booleanValue()) {
										syncedCores.setSyncedByTargetDll(index, true);
									}
								}
								cRM.done();
							} else {
								super.handleCompleted();
							}
						}
					});
		}
	}

	/**
	 * Maps a context to a core through the group id of its container ancestor; any missing piece
	 * along the way, or an unmatched group id, returns null.
	 */
	@Override
	public String getSelectedCore(IExecutionDMContext executionContext) {
		String core = null;
		if (executionContext != null) {
			DsfSession session = getSession();
			if (session != null) {
				ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
				if (launch != null) {
					ILaunchConfiguration config = launch.getLaunchConfiguration();
					if (config != null) {
						IMIContainerDMContext mICtxCurrent = DMContexts.getAncestorOfType(executionContext,
								IMIContainerDMContext.class);
						if (mICtxCurrent != null) {
							String groupId = mICtxCurrent.getGroupId();
							core = getCoreNameFromGroupId(groupId, config);
						}
					}
				}
			}
		}
		return core;
	}

	/**
	 * Mirrors a user resume of one inferior onto every other debugged inferior whose core is
	 * synced with the source core in that direction. Mirrored group ids are recorded so their own
	 * resume events are ignored and their suspends counted, and GDB's current inferior is switched
	 * back to the source afterwards.
	 */
	private void falseResumeOtherProcess(IResumedDMEvent event, boolean continueNotStep) {
		DsfSession session = getSession();
		ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
		ILaunchConfiguration config = launch.getLaunchConfiguration();

		IExecutionDMContext srcExecutionContext = event.getDMContext();
		IMIContainerDMContext mICtxCurrent = DMContexts.getAncestorOfType(srcExecutionContext,
				IMIContainerDMContext.class);
		String sourceGroupId = mICtxCurrent.getGroupId();

		// The source core is found from the thread id treated as a table position, while
		// destination cores are found from process numbers.
		int sourceThreadId = Integer.parseInt(((IMIExecutionDMContext) srcExecutionContext).getThreadId());
		final String sourceCoreId = getCoreNameFromThreadId(sourceThreadId, config);

		ICommandControlDMContext comandCtx = DMContexts.getAncestorOfType(
				srcExecutionContext,
				ICommandControlDMContext.class);

		final IProcesses procService = getServicesTracker().getService(IProcesses.class);
		final IMulticoreService multicoreService = this;
		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		// Command returning GDB's current inferior to the source, e.g. group "i1" gives "inferior
		// 1"; it is queued after the last process is handled.
		final String lastCommand = "inferior " + sourceGroupId.substring(1); //$NON-NLS-1$
		procService.getProcessesBeingDebugged(comandCtx, new DataRequestMonitor<IDMContext[]>(getExecutor(), null) {
			@Override
			protected void handleSuccess() {
				IDMContext[] ctxs = getData();

				for (int index = 0; index < ctxs.length; index++) {
					// Last is decided by position in the returned array, not by the order in which
					// the callbacks below run.
					boolean last = index == (ctxs.length - 1);
					IDMContext ctx = ctxs[index];

					IProcesses.IProcessDMContext processCtx = DMContexts.getAncestorOfType(ctx, IProcesses.IProcessDMContext.class);
					if (processCtx != null) {
						IMIContainerDMContext mICtx = DMContexts.getAncestorOfType(ctx,
								IMIContainerDMContext.class);
						final String destGroupId = mICtx.getGroupId();
						procService.getExecutionData(processCtx,
								new DataRequestMonitor<IProcesses.IThreadDMData>(getExecutor(), null) {
									@Override
									protected void handleSuccess() {
										// The thread data id is parsed as a GDB process number to
										// find the destination core.
										IProcesses.IThreadDMData ctxThread = (IProcesses.IThreadDMData) getData();
										String destThreadId = ctxThread.getId();

										String destCoreId = multicoreService
												.getCoreNameFromGDBProcessNumber(Integer.parseInt(destThreadId), config);
										boolean lastQueued = false;
										// The source's own inferior is skipped; continueNotStep
										// selects which kind of sync must hold.
										if (!destGroupId.equals(sourceGroupId)) {
											if ((continueNotStep &&
													MulticoreService.this.isContinueSync(sourceCoreId, destCoreId)) ||
													(!continueNotStep &&
															MulticoreService.this.isStepSync(sourceCoreId, destCoreId))) {
												// Recorded before the commands are queued so that
												// the resulting resume event is ignored by
												// handleEvent.
												MulticoreService.this.addFalseResumeGroupId(destGroupId);
												// Commands are only sent when the group id has the
												// 'i' prefix and at least two characters.
												String inferior = "1"; //$NON-NLS-1$
												if (destGroupId.length() > 1) {
													if (destGroupId.charAt(0) == 'i') {
														inferior = destGroupId.substring(1);
														// Move to the inferior thread
														List<String> commands = new ArrayList<>();

														// Move to the command so we can do the required command
														String cmd = "inferior " + inferior; //$NON-NLS-1$
														commands.add(cmd + System.lineSeparator());

														// Synced-stop notification is turned off and the
														// target told to skip its own go or step before GDB
														// resumes this inferior in the background; a later
														// suspend outside the mirrored set re-enables the
														// notification.
														if (continueNotStep) {
															commands.add("monitor disable_synced_core_stopped_notify"); //$NON-NLS-1$
															commands.add("monitor skip_continue"); //$NON-NLS-1$
															commands.add("continue&\n"); //$NON-NLS-1$
														} else {
															commands.add("monitor disable_synced_core_stopped_notify"); //$NON-NLS-1$
															commands.add("monitor skip_step"); //$NON-NLS-1$
															commands.add("step&\n"); //$NON-NLS-1$
														}
														if (last) {
															commands.add(lastCommand);
															lastQueued = true;
														}

														// The done count is set after queueing; with a null
														// parent the outcome of these commands is discarded.
														CountingRequestMonitor mon = new CountingRequestMonitor(
																getExecutor(),
																null);
														for (String com : commands) {
															fCommandControl.queueCommand(
																	new CLICommand(fCommandControl.getContext(),
																			com),
																	new DataRequestMonitor(
																			getExecutor(),
																			mon));
														}
														mon.setDoneCount(commands.size());

													}
												}
											}
										}
										// When the last process was not resumed here, the switch
										// back to the source inferior is still queued on its own.
										if (last && !lastQueued) {
											fCommandControl.queueCommand(
													new CLICommand(fCommandControl.getContext(), lastCommand),
													new DataRequestMonitor(getExecutor(), null));
										}
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Set only after enableMulticoreExecution completes with OK status; until then the resume and
	 * suspend handlers do nothing beyond caching core ids.
	 */
	private boolean multicoreExecutionEnabled = false;

	private boolean isMulticoreExecutionEnabled() {
		return multicoreExecutionEnabled;
	}

	Mode mode = Mode.singleCore;

	private Mode getMode() {
		return mode;
	}

	/**
	 * Marks as user synced every entry whose source core has a launch state other than Disabled or
	 * FreeRunning; destination and type are not considered, so both the Continue and Step entries
	 * of such a pair are marked.
	 */
	private void initialiseUserSynchronisationSettings(ILaunchConfiguration config) {
		MultiCoreSyncMode mode = CoreSettingsHelper.getMCUSyncMode(config);
		if (mode != MultiCoreSyncMode.Sync) {
			return; // 'User Synced' cores only valid in sync mode
		}

		List<ICoreSettingItem> list = CoreSettingsHelper.getCoreSettingList(config);
		int syncCount = syncedCores.size();
		for (int i = 0; i < syncCount; i++) {
			String srcCore = syncedCores.getSrcCore(i);
			@SuppressWarnings("unused")
			String destCore = syncedCores.getDestCore(i);
			@SuppressWarnings("unused")
			SyncType type = syncedCores.getType(i);
			for (ICoreSettingItem cs : list) {
				if (cs.getName().equals(srcCore)) {
					String state = cs.getLaunchState();
					if (!(state.equals(MultiCoreStateType.getString(MultiCoreStateType.Disabled)) ||
							state.equals(MultiCoreStateType.getString(MultiCoreStateType.FreeRunning)))) {
						// a 'user synced' core
						syncedCores.setSyncedByUser(i, true);
					}
				}
			}
		}
	}

	/**
	 * Completes without enabling anything when fewer than two cores could be synchronised or the
	 * target answers "none"; otherwise builds every ordered pair, applies user and target DLL sync
	 * settings, and only then switches the service into multicore execution.
	 */
	@Override
	public void enableMulticoreExecution(final RequestMonitor requestMonitor) {
		final DsfSession session = getSession();
		final ILaunchConfiguration config = getLaunchConfiguration();
		final List<String> cores = CoreSettingsHelper.getPotentialSynchedCores(config);
		final int fcoreCount;
		int coreCount = 0;
		if (cores != null) {
			coreCount = cores.size();
			if (coreCount < 2) { // probably have a single core system
				requestMonitor.done();
				return;
			}
		} else {
			requestMonitor.done();
			return;
		}
		fcoreCount = coreCount;

		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);

		String cmd = "monitor " + MONITOR_CMD_GET_SYNCHRONISED_CORES; //$NON-NLS-1$
		fCommandControl.queueCommand(
				new CLIMonitorGetString(fCommandControl.getContext(), cmd),
				new DataRequestMonitor<CLIMonitorGetStringInfo>(getExecutor(), requestMonitor) {
					@Override
					protected void handleCompleted() {
						if (isSuccess()) {
							CLIMonitorGetStringInfo info = getData();
							String result = info.getValue();
							// A null reply does not stop setup; only a reply starting with "none"
							// does.
							if (result != null) {
								if (result.startsWith("none")) { //$NON-NLS-1$
									requestMonitor.done();
									return;
								}

							}
							int i;
							// Every ordered pair of distinct cores is added, each as two entries:
							// 3 cores give 6 pairs and 12 entries.
							for (i = 0; i < fcoreCount; i++) {
								for (int j = 0; j < fcoreCount; j++) {
									String src = cores.get(i);
									String dest = cores.get(j);
									if (!src.equals(dest)) {
										syncedCores.addSync(src, dest);
									}
								}
							}
							initialiseUserSynchronisationSettings(config);

							// The DLL queries need the entries built above; multicore execution is
							// switched on in the callback only when the combined status is OK, and
							// that status is passed on to requestMonitor.
							initialiseTargetDLLSyncedCores(
									new RequestMonitor(session.getExecutor(), null) {
										@Override
										public void handleCompleted() {
											if (getStatus().getSeverity() == IStatus.OK) {
												// Mode counts the Enabled cores in the table, not
												// the cores in the synched-core list.
												mode = getEnabledCoreCount() > 1 ? Mode.multicore : Mode.singleCore;
												multicoreExecutionEnabled = true;
											}
											requestMonitor.done(getStatus());
										}
									});
						} else {
							super.handleCompleted();
						}
					}
				});
	}

	/**
	 * Group ids this service resumed itself; each is removed on its next suspend.
	 */
	private ArrayList<String> falseResumeGroupIds = new ArrayList<>();
	/**
	 * Group ids resumed by the user since the last aggregate suspended event; the first one added
	 * triggers the aggregate resumed event.
	 */
	private ArrayList<String> runningGroupIds = new ArrayList<>();

	private void addFalseResumeGroupId(String groupId) {
		falseResumeGroupIds.add(groupId);
	}

	/**
	 * A resume not caused by this service is forwarded as an aggregate event if it is the first,
	 * then mirrored onto synced cores.
	 */
	@DsfServiceEventHandler
	public void handleEvent(final IResumedDMEvent event) {
		if (isMulticoreExecutionEnabled()) {
			if (getMode() == Mode.multicore) {
				IExecutionDMContext executionContext = event.getDMContext();
				IMIContainerDMContext mICtxCurrent = DMContexts.getAncestorOfType(executionContext,
						IMIContainerDMContext.class);
				String groupId = mICtxCurrent.getGroupId();
				if (!falseResumeGroupIds.contains(groupId)) {
					sendResumedDMEventMCIfFirst(executionContext);

					// Any reason other than STEP, including user requests, is mirrored as a
					// continue.
					boolean continueNotStep = event.getReason() != StateChangeReason.STEP;
					falseResumeOtherProcess(event, continueNotStep);
				}
			}
		}
	}

	/**
	 * Example with cores in i1 and i2 synced: the user continues i1, which is recorded as running,
	 * and a continue is mirrored to i2. If i1 stops first it only re-enables synced stop
	 * notifications; when i2 stops the mirrored list empties, i2 is not in the running list, so
	 * that list is cleared and the aggregate suspended event is dispatched.
	 */
	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEvent event) {
		// Checked before the multicore gate, so core ids are recorded even before multicore
		// execution is enabled.
		if (!startedProcesses.isEmpty()) {
			addCachedThreadID(event);
		}
		if (isMulticoreExecutionEnabled()) {
			if (getMode() == Mode.multicore) {
				IExecutionDMContext executionContext = event.getDMContext();
				IMIContainerDMContext mICtxCurrent = DMContexts.getAncestorOfType(executionContext,
						IMIContainerDMContext.class);
				String groupId = mICtxCurrent.getGroupId();
				if (falseResumeGroupIds.contains(groupId)) {
					falseResumeGroupIds.remove(groupId);
					if (falseResumeGroupIds.isEmpty()) {
						sendSuspendedDMEventMCIfLast(executionContext);
					}
				} else {
					sendEnableSyncedCoreStopNotifications();
				}
			}
		}
	}

	/**
	 * Store the core id reported for a process cached on its started event, so that the core name can be looked up
	 * from it.
	 * 
	 * @param event
	 */
	private void addCachedThreadID(ISuspendedDMEvent event) {
		IDMContext context = event.getDMContext();

		if (context instanceof IMIExecutionDMContext) {
			IMIExecutionDMContext execDmc = (IMIExecutionDMContext) context;
			IMIProcessDMContext processContext = DMContexts.getAncestorOfType(execDmc, IMIProcessDMContext.class);
			// A process id that is not a number is ignored.
			int pid = 0;
			try {
				pid = Integer.parseInt(processContext.getProcId());
			} catch (NumberFormatException e) {
				return;
			}
			// only processes cached on their started event are handled, and only once
			final int processId = pid;
			if (!startedProcesses.contains(processId)) {
				return;
			}

			// Boxed so List.remove removes the value rather than the element at that index.
			startedProcesses.remove(new Integer(processId));
			String contextSessionID = context.getSessionId();
			IThreadDMContext threadContext = DMContexts.getAncestorOfType(execDmc, IThreadDMContext.class);

			// The tracker is disposed right after the lookup; the service reference obtained is
			// still used below.
			DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), contextSessionID);
			final IProcesses procService = tracker.getService(IProcesses.class);
			tracker.dispose();

			procService.getExecutionData(threadContext,
					new ImmediateDataRequestMonitor<IProcesses.IThreadDMData>() {
						@Override
						protected void handleSuccess() {
							IProcesses.IThreadDMData data = getData();
							// IGdbThreadDMData carries the cores GDB reports for the thread; the
							// first is parsed as the hardware core id and stored on entries whose
							// process number equals the process id, which matches because attach
							// passes the process number as the pid.
							if (data instanceof IGdbThreadDMData) {
								String[] cores = ((IGdbThreadDMData) data).getCores();

								if (cores != null) {
									assert (cores.length == 1);
									int coreID = Integer.parseInt(cores[0]);
									MulticoreService.this.setCoreIdUsingGDBProcessNumber(processId, coreID);

								}
							}
						}
					});
		}
	}

	/**
	 * Dispatches the aggregate resumed event only when no group was running yet; later resumes
	 * just join the running list. Dispatch is posted to the session executor rather than done
	 * inline.
	 */
	private void sendResumedDMEventMCIfFirst(final IExecutionDMContext executionContext) {
		IMIContainerDMContext mICtxCurrent = DMContexts.getAncestorOfType(executionContext,
				IMIContainerDMContext.class);
		String groupId = mICtxCurrent.getGroupId();

		if (runningGroupIds.isEmpty()) {
			runningGroupIds.add(groupId);
			String sessionId = executionContext.getSessionId();
			final DsfSession session = DsfSession.getSession(sessionId);
			DsfExecutor executor = session.getExecutor();

			executor.execute(new DsfRunnable() {
				@Override
				public void run() {
					ResumedDMEventMC ev = new ResumedDMEventMC(executionContext);
					session.dispatchEvent(ev, new Hashtable<>());
				}
			});
		} else {
			runningGroupIds.add(groupId);
		}
	}

	/**
	 * Removes this group from the running list, or empties the list if the group was not in it,
	 * and dispatches the aggregate suspended event once nothing is left running.
	 */
	private void sendSuspendedDMEventMCIfLast(final IExecutionDMContext executionContext) {
		IMIContainerDMContext mICtxCurrent = DMContexts.getAncestorOfType(executionContext,
				IMIContainerDMContext.class);
		String groupId = mICtxCurrent.getGroupId();
		if (runningGroupIds.contains(groupId)) {
			runningGroupIds.remove(groupId);
		} else {
			runningGroupIds.clear();
		}
		if (runningGroupIds.isEmpty()) {
			String sessionId = executionContext.getSessionId();
			final DsfSession session = DsfSession.getSession(sessionId);
			DsfExecutor executor = session.getExecutor();

			executor.execute(new DsfRunnable() {
				@Override
				public void run() {
					SuspendedDMEventMC ev = new SuspendedDMEventMC(executionContext);
					session.dispatchEvent(ev, new Hashtable<>());
				}
			});
		}
	}

	/**
	 * Fire-and-forget monitor command; its result is not checked.
	 */
	private void sendEnableSyncedCoreStopNotifications() {
		IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		String cmd = "monitor " + MONITOR_CMD_ENABLE_SYNCED_CORE_STOPPED_NOTIFY; //$NON-NLS-1$
		fCommandControl.queueCommand(
				new CLICommand(
						fCommandControl.getContext(),
						cmd),
				new DataRequestMonitor(getExecutor(), null));
	}

	/**
	 * Clears the multi-emulator flag, unregisters and stops listening before the base shutdown
	 * completes requestMonitor.
	 */
	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		isMultiEmulatorMulticoreDevice = false;
		// Unregister this service
		unregister();
		getSession().removeServiceEventListener(this);

		super.shutdown(requestMonitor);
	}

	@DsfServiceEventHandler
	public void handleEvent(ISuspendedDMEventMC event) {
	}

	@DsfServiceEventHandler
	public void handleEvent(IResumedDMEventMC event) {
	}

	/**
	 * Maps the event's thread id, as a table position, to a core name; "0" is returned when there
	 * is no context, no Enabled core, or no match.
	 */
	public String getCoreName(IDMEvent<IExecutionDMContext> event) {
		String coreName = "0"; //$NON-NLS-1$
		IMIExecutionDMContext ctx = (IMIExecutionDMContext) event.getDMContext();
		if (ctx != null) {
			int threadId = Integer.parseInt(ctx.getThreadId());
			String sessionId = ctx.getSessionId();
			DsfSession session = DsfSession.getSession(sessionId);
			ILaunch launch = (ILaunch) session.getModelAdapter(ILaunch.class);
			ILaunchConfiguration config = launch.getLaunchConfiguration();
			if (getEnabledCoreCount() > 0) {
				coreName = getCoreNameFromThreadId(threadId, config);
			}
			if (coreName == null) {
				coreName = "0"; //$NON-NLS-1$
			}
		}
		return coreName;
	}

	/**
	 * About-to-resume event dispatched before go_all is queued, so listeners that watch GDB
	 * command resumes see this monitor command as a user request; the command argument is not
	 * stored.
	 */
	@Immutable
	protected static class MIPreResumeEventForGoAll extends AbstractDMEvent<IExecutionDMContext>
			implements GdbCommandMonitor.IAboutToResumeDMEvent {
		MIPreResumeEventForGoAll(IExecutionDMContext ctx, ICommand<?> command) {
			super(ctx);
		}

		@Override
		public StateChangeReason getReason() {
			return StateChangeReason.USER_REQUEST;
		}
	}

	/**
	 * Sends "monitor go_all", with the selected core appended when one is known, e.g. "monitor
	 * go_all,A"; the reply goes to rm.
	 */
	@Override
	public void goAll(IExecutionDMContext exeCtx, DataRequestMonitor<MIInfo> rm) {
		DsfSession session = DsfSession.getSession(exeCtx.getSessionId());

		String core = getSelectedCore(exeCtx);
		StringBuilder cmdString = new StringBuilder("go_all"); //$NON-NLS-1$
		if (core != null) {
			cmdString.append(","); //$NON-NLS-1$
			cmdString.append(core);
		}
		// Currently we use CLI Command for this option.
		CLICommand<MIInfo> cmd = new CLICommand<>(exeCtx, "monitor " + cmdString.toString()); //$NON-NLS-1$

		session.dispatchEvent(new MIPreResumeEventForGoAll(exeCtx, cmd), getProperties());

		IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		fCommandControl.queueCommand(cmd, rm);
	}

	/**
	 * Schedules a user-visible job that fans out to every active session.
	 */
	@Override
	public void startAttachAdditionCores() {
		Job job = getAttachToAdditionalCoresJobAllSessions();
		if (job != null) {
			job.setUser(true);
			job.setPriority(Job.SHORT);
			job.schedule();
		}
	}

	/**
	 * Get a job to attach to rest of cores to all sessions
	 * 
	 * @return job to attach to all sessions
	 */
	public Job getAttachToAdditionalCoresJobAllSessions() {
		return new Job("Attach to rest of cores, all sessions") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				attachToAdditionalCoresAllSessions();
				return Status.OK_STATUS;
			}
		};
	}

	/**
	 * Attach to rest of cores to all sessions
	 */
	private void attachToAdditionalCoresAllSessions() {
		// Each session's own executor looks up that session's MulticoreService and schedules its
		// attach job; sessions without one are skipped.
		DsfSession[] sessions = DsfSession.getActiveSessions();

		// Create the job to attach to additional cores for each session
		for (final DsfSession session : sessions) {
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), session.getId());
					MulticoreService multicoreService = tracker.getService(MulticoreService.class);
					tracker.dispose();

					if (multicoreService != null) {
						Job job = multicoreService.getAttachToAdditionalCoresJob();
						job.setUser(true);
						job.setPriority(Job.SHORT);
						job.schedule();
					}
				}
			});
		}
	}

	// Job attaching to the rest of the cores of this session
	private Job getAttachToAdditionalCoresJob() {
		// The job thread blocks until attachToAdditionalCores has run on the session executor,
		// that is, until that call returns, not until the attach chain finishes; later steps run
		// in the request monitor callbacks.
		final DsfSession session = getSession();
		return new Job("Attach to rest of cores") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					session.getExecutor().submit(() -> attachToAdditionalCores(session)).get();
				} catch (ExecutionException | InterruptedException e) {
					// Interruption or an exception on the executor becomes an ERROR status for the
					// job.
					return new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", //$NON-NLS-1$
							ServiceMessages.MulticoreService_SessionExecuterErrorMessage, e);
				}

				return Status.OK_STATUS;
			}

			private void attachToAdditionalCores(final DsfSession session) {
				// On success multicore execution is enabled if not yet done, and after that the UI
				// update is forced only when more than one core is attached in this session; if
				// execution was already enabled nothing more happens. Each failure is shown
				// through StatusManager.
				MulticoreService.this.attachToAdditionalCores(new RequestMonitor(session.getExecutor(), null) {
					@Override
					public void handleCompleted() {
						if (!getStatus().isOK()) {
							StatusManager.getManager().handle(getStatus(), StatusManager.SHOW);
						} else {
							if (!MulticoreService.this.multicoreExecutionEnabled) {
								MulticoreService.this.enableMulticoreExecution(new RequestMonitor(session.getExecutor(), null) {
									@Override
									public void handleCompleted() {
										if (!getStatus().isOK()) {
											StatusManager.getManager().handle(getStatus(), StatusManager.SHOW);
										} else if (MulticoreService.this.getEnabledCoresOnThisSession().length > 1) {
											MulticoreService.this.forceUpdateUIMultiCore(new RequestMonitor(session.getExecutor(), null) {
												@Override
												protected void handleFailure() {
													StatusManager.getManager().handle(getStatus(), StatusManager.SHOW);
													super.handleFailure();
												}
											});
										}
									}
								});
							}
						}
					}
				});
			}
		};
	}

	// Attach to additional cores with following sequence
	// add i1
	// [For Each Core]
	// inferior to i
	// add process
	// attach
	// process symbol etc
	// go (if started)
	private void attachToAdditionalCores(final RequestMonitor rm) {
		// A core already holding a group id counts as done; every other active core runs its steps
		// in turn, each started from the previous one's success. Each core completes the counting
		// monitor once, by the final step's done or by the first failing step's error, so rm
		// completes after all cores and fails if any step failed.
		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		if (fCommandControl == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ControlServiceErrorMessage, null));
			rm.done();
			return;
		}

		final IMIProcesses fProcService = getServicesTracker().getService(IMIProcesses.class);
		if (fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ProcessServiceErrorMessage, null));
			rm.done();
			return;
		}

		// Creates the context for GDB's first inferior group; the returned context is not kept.
		fProcService.createContainerContextFromGroupId(fCommandControl.getContext(), "i1"); //$NON-NLS-1$

		// Only Enabled cores owned by this GDB are attached; with none, rm completes at once.
		String[] activeCores = getGDBActiveCores();
		int processCount = activeCores.length;
		if (processCount > 0) {

			final CountingRequestMonitor cRM = new CountingRequestMonitor(getExecutor(), rm);
			cRM.setDoneCount(processCount);

			for (int i = 0; i < processCount; i++) {
				final String coreName = activeCores[i];
				String processName = getProcessName(coreName);
				if (processName != null) {
					cRM.done();
				} else {
					// create process
					addInferior(coreName, new DataRequestMonitor<String>(getExecutor(), cRM) {
						@Override
						protected void handleCompleted() {
							if (isSuccess()) {
								// set group id
								// attach process
								attach(coreName, new RequestMonitor(getExecutor(), cRM) {
									@Override
									protected void handleCompleted() {
										if (isSuccess()) {
											// load download modules which have "load on connection" option enabled
											downloadBinaryForAdditionalCores(coreName, new RequestMonitor(getExecutor(), cRM) {
												@Override
												protected void handleCompleted() {
													if (isSuccess()) {
														// load symbol loading if enabled
														symbolLoading(coreName, new RequestMonitor(getExecutor(), cRM) {
															@Override
															protected void handleCompleted() {
																if (isSuccess()) {
																	cRM.done();
																} else {
																	super.handleCompleted();
																}
															}

														});
													} else {
														super.handleCompleted();
													}
												}

											});
										} else {
											super.handleCompleted();
										}
									}
								});
							} else {
								super.handleCompleted();
							}
						}

					});
				}
			}
		} else {
			rm.done();
		}
	}

	/**
	 * Queues load commands for the modules of this core that load an image on connection; cores of
	 * another GDB and the core holding "i1" are skipped, and a missing device, a missing file name
	 * or a CoreException ends with an error before anything is queued.
	 */
	private void downloadBinaryForAdditionalCores(final String moduleCore, RequestMonitor rm) {
		final List<String> commands = new ArrayList<>();
		try {
			// If the moduleCore is not active on this session, there is no need
			// to continue
			if (!isCoreOnThisGDB(moduleCore)) {
				rm.done();
				return;
			}

			// If the moduleCore is the initial attach cool, then there is no
			// need to continue
			String groupId = getProcessName(moduleCore);
			if ("i1".equals(groupId)) { //$NON-NLS-1$
				rm.done();
				return;
			}
			ILaunchConfiguration config = getLaunchConfiguration();

			IVelratorGDBDevice fGdbJtagDevice = getGDBJtagDevice(config);
			if (fGdbJtagDevice == null) {
				rm.setStatus(Status.error("Unable to get device")); //$NON-NLS-1$
				rm.done();
				return;
			}
			List<IDownloadModuleItem> listDownloadModules = DownloadModuleHelper
					.getEnabledDownloadModulesList(config, moduleCore, true);
			for (IDownloadModuleItem dlItem : listDownloadModules) {
				if (dlItem.getLoadImage()) {
					if (dlItem.getDownloadOnConnection()) {
						String imageFileName = null;
						// The program binary comes from the launch configuration; other modules
						// use their own path with variables expanded.
						if (dlItem.getProgramBinary()) {
							IPath programFile = verifyProgramPath(config);
							imageFileName = programFile != null ? programFile.toOSString() : null;
						} else {
							imageFileName = DownloadModuleHelper.tryConvertVariablePlaceholders(dlItem.getFilePath());
							// TODO: show error FileNotFound?
						}
						if (imageFileName == null) {
							rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
									Messages.getString("GDBJtagDebugger.err_no_img_file"), null)); //$NON-NLS-1$
							rm.done();
							return;
						}
						String absolutePath = DownloadModuleHelper
								.tryConvertProjectFileToAbsolutePath(imageFileName, config);
						if (absolutePath != null) {
							imageFileName = absolutePath;
						}
						// Always double the backslashes so that GDB does not take them as escape chars.
						imageFileName = imageFileName.replace("\\", "\\\\");//$NON-NLS-1$ //$NON-NLS-2$

						// A non-empty offset gets a hex prefix, e.g. "8000" becomes "0x8000"; an
						// empty one stays empty.
						String imageOffset = dlItem.getOffset();
						if (imageOffset.length() > 0) {
							imageOffset = "0x" + imageOffset; //$NON-NLS-1$
						}
						// Move to the command so we can do the required command
						addLoadSymbolSetThreadCommand(dlItem, commands);

						// The device appends its load commands after the inferior switch added for
						// the module's core.
						fGdbJtagDevice.doLoadImage(imageFileName, imageOffset, commands, config);
					}
				}
			}
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					"Cannot load image", e)); //$NON-NLS-1$
			rm.done();
			return;
		}
		// All commands are queued together only after every module was resolved.
		if (!commands.isEmpty()) {
			queueCommands(commands, rm);
		} else {
			rm.done();
		}
	}

	// Indirection to CDebugUtils.verifyProgramPath
	private IPath verifyProgramPath(ILaunchConfiguration config) throws CoreException {
		return CDebugUtils.verifyProgramPath(config);
	}

	/**
	 * When the configuration does not resume on connect and the first debugged process is
	 * suspended, tells the target to ignore a continue and then issues an MI continue; otherwise
	 * rm just completes.
	 */
	private void forceUpdateUIMultiCore(final RequestMonitor rm) {
		final ILaunchConfiguration config = getLaunchConfiguration();
		boolean isResumeSet;
		try {
			isResumeSet = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.logCoreException(e);
			rm.done(e.getStatus());
			return;
		}
		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		final IMIProcesses fProcService = getServicesTracker().getService(IMIProcesses.class);
		if (fCommandControl == null || fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ControlServiceErrorMessage, null));
			rm.done();
			return;
		}

		// Force the UI to update when "go" is selected on multicore device
		if (!isResumeSet) {
			// Ignore the go at this point
			fProcService.getProcessesBeingDebugged(fCommandControl.getContext(),
					new DataRequestMonitor<IDMContext[]>(fProcService.getExecutor(), rm) {
						@Override
						protected void handleSuccess() {
							IRunControl runControlService = getServicesTracker().getService(IRunControl.class);
							IDMContext[] data = getData();
							if (data != null && data.length > 0) {
								// Only the first processContext is used
								IDMContext processContext = data[0];

								final IExecutionDMContext executionContext = DMContexts.getAncestorOfType(processContext,
										IExecutionDMContext.class);
								boolean suspended = runControlService.isSuspended(executionContext);
								if (suspended) {
									List<String> commands = new ArrayList<>();
									commands.add("monitor ignore_continue_during_connect");//$NON-NLS-1$
									RequestMonitor drm = new RequestMonitor(getExecutor(), rm) {
										@Override
										public void handleSuccess() {
											fCommandControl.queueCommand(new MIExecContinue(executionContext),
													new DataRequestMonitor<MIInfo>(getExecutor(), rm));
										}

										// A failure of the monitor command is logged and rm
										// completes without an error status, skipping the
										// continue.
										@Override
										public void handleFailure() {
											Activator.logStatus(getStatus());
											rm.done();
										}
									};
									queueCommands(commands, drm);
									return;
								}
							}
							rm.done();
						}
					});
		} else {
			// Config set to resume on connect so no need to force the update
			rm.done();
		}
	}

	/**
	 * Queues each line as a CLI command and completes rm when all have finished, with an error if
	 * any failed; an empty list completes rm at once.
	 */
	protected void queueCommands(List<String> commands, final RequestMonitor rm) {
		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		if (fCommandControl == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ControlServiceErrorMessage, null));
			rm.done();
			return;
		}

		if (!commands.isEmpty()) {
			CountingRequestMonitor mon = new CountingRequestMonitor(getSession().getExecutor(), rm);
			for (String com : commands) {
				// Trailing CR and LF are stripped, since callers append System.lineSeparator to
				// commands such as "inferior 2".
				com = com.replaceAll("[\r\n]+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
				fCommandControl.queueCommand(
						new CLICommand(fCommandControl.getContext(), com),
						new DataRequestMonitor(getExecutor(), mon));
			}
			// The done count is set after queueing.
			mon.setDoneCount(commands.size());
		} else {
			rm.done();
		}
	}

	/**
	 * Resolves the GDB server contribution named by the configuration's device id; null when no
	 * contribution matches.
	 */
	protected @Nullable IVelratorGDBDevice getGDBJtagDevice(ILaunchConfiguration config) throws CoreException {
		IVelratorGDBDevice gdbJtagDevice = null;
		String jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$ //$NON-NLS-2$
		GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance()
				.getGDBServerContribution(jtagDeviceId);
		if (availableDevice != null) {
			gdbJtagDevice = availableDevice.getServer();
		}

		return gdbJtagDevice;
	}

	/**
	 * Switches GDB to the core's inferior, then attaches that inferior to the core's process
	 * number, so group "i2" and number 257 give "inferior 2" then an attach to 257. The non-stop
	 * attach is used when GDB reports its MI operation as available, otherwise the plain attach.
	 */
	private void attach(String coreName, final RequestMonitor rm) {
		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		if (fCommandControl == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ControlServiceErrorMessage, null));
			rm.done();
			return;
		}

		final IMIProcesses fProcService = getServicesTracker().getService(IMIProcesses.class);
		if (fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ProcessServiceErrorMessage, null));
			rm.done();
			return;
		}

		// Needs the group id already stored by addInferior; the process number is unboxed from the
		// table.
		final String groupId = getProcess(coreName);
		final ILaunchConfiguration configNotUsed = null;
		final int gDBProcessNumber = getGDBProcessNumber(coreName, configNotUsed);
		final String gDBProcessNumberString = Integer.toString(gDBProcessNumber);
		final String inferior = getProcessInferior(coreName);

		List<String> commands = new ArrayList<>();
		String cmd = "inferior " + inferior; //$NON-NLS-1$
		commands.add(cmd + System.lineSeparator());

		queueCommands(commands, new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					// Move to the add command
					IMIContainerDMContext contextInferior = fProcService
							.createContainerContextFromGroupId(fCommandControl.getContext(), groupId);

					MITargetAttachNonStop nonStopAttach = new MITargetAttachNonStop(contextInferior,
							gDBProcessNumberString);
					MITargetAttach attach = new MITargetAttach(contextInferior, gDBProcessNumberString);

					final String operation = nonStopAttach.getOperation();
					fCommandControl.queueCommand(
							new MIInfoCommandAvailable(contextInferior, operation),
							new DataRequestMonitor<MIInfoCommandAvailableInfo>(getExecutor(), rm) {
								@Override
								protected void handleCompleted() {
									if (isSuccess()) {
										boolean available = getData().isAvailable();
										fCommandControl.queueCommand(available ? nonStopAttach : attach,
												new DataRequestMonitor<MIInfo>(getExecutor(), rm));
									} else {
										super.handleCompleted();
									}
								}
							});
				} else {
					super.handleCompleted();
				}
			}
		});
	}

	/**
	 * The check and the claim of "i1" happen together inside this synchronized method, so two
	 * cores cannot both take it. The first core finds no owner of "i1" and reuses GDB's existing
	 * inferior; later cores get a new inferior from -add-inferior and store the group id GDB
	 * returns.
	 */
	private synchronized void addInferior(final String core, final DataRequestMonitor<String> rm) {
		final String groupId = FIRST_GROUP_ID;
		if (getCoreNameFromGroupId(groupId) == null) {
			setProcess(core, groupId);
			rm.setData(groupId);
			rm.done();
			return;
		}
		final IGDBControl fCommandControl = getServicesTracker().getService(IGDBControl.class);
		if (fCommandControl == null) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ControlServiceErrorMessage, null));
			rm.done();
			return;
		}

		final IMIProcesses fProcService = getServicesTracker().getService(IMIProcesses.class);
		if (fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					ServiceMessages.MulticoreService_ProcessServiceErrorMessage, null));
			rm.done();
			return;
		}

		IMIContainerDMContext fContainerCtx = fProcService.createContainerContextFromGroupId(fCommandControl.getContext(), groupId);
		ICommandControlDMContext aiTargetDmc = DMContexts.getAncestorOfType(fContainerCtx,
				ICommandControlDMContext.class);

		// Add the inferior
		fCommandControl.queueCommand(
				new MIAddInferior(aiTargetDmc),
				new DataRequestMonitor<MIAddInferiorInfo>(getExecutor(), rm) {
					@Override
					protected void handleCompleted() {
						// An MI reply marked as an error is handled like a failure.
						if (isSuccess() && !getData().isError()) {
							String groupId = getData().getGroupId();
							setProcess(core, groupId);
							rm.setData(groupId);
							rm.done();
						} else {
							super.handleCompleted();
						}
					}
				});
	}

	/**
	 * Queues symbol commands for the modules of this core that load symbols on connection; the
	 * core holding "i1" is skipped. The first file is loaded as the symbol and exec file, later
	 * ones are added at their offsets.
	 */
	@NonNullByDefault
	private void symbolLoading(String core, final RequestMonitor rm) {
		final ILaunchConfiguration config = getLaunchConfiguration();

		String groupId = getProcessName(core);
		if ("i1".equals(groupId)) { //$NON-NLS-1$
			rm.done();
			return;
		}

		final ILaunch fLaunch = (ILaunch) getSession().getModelAdapter(ILaunch.class);
		IVelratorGDBDevice fGdbJtagDevice = null;
		try {
			fGdbJtagDevice = getGDBJtagDevice(fLaunch.getLaunchConfiguration());
			if (fGdbJtagDevice == null) {
				rm.setStatus(Status.error("Unable to get device")); //$NON-NLS-1$
				rm.done();
				return;
			}

			ArrayList<String> symbolFiles = new ArrayList<>();
			boolean firstSymbolFileDone = false;
			final List<String> commands = new ArrayList<>();
			List<IDownloadModuleItem> listDownloadModules = DownloadModuleHelper
					.getEnabledDownloadModulesList(config);
			for (IDownloadModuleItem dlItem : listDownloadModules) {
				// The module list is unfiltered, so the core match and the active-core check
				// select modules here.
				if (dlItem.getLoadSymbols() &&
						dlItem.getDownloadOnConnection() &&
						dlItem.getCore().equals(core) &&
						isGDBActiveCore(dlItem.getCore())) {
					String symbolsFileName = null;
					if (dlItem.getProgramBinary()) {
						IPath programFile = verifyProgramPath(config);
						if (programFile != null) {
							symbolsFileName = programFile.toOSString();
						}
					} else {
						symbolsFileName = DownloadModuleHelper.tryConvertVariablePlaceholders(dlItem.getFilePath());
					}

					if (symbolsFileName == null) {
						rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
								"Image loading was requested but file was not specified or not found. ", null)); //$NON-NLS-1$
						rm.done();
						return;
					}
					String absolutePath = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(symbolsFileName,
							config);
					if (absolutePath != null) {
						symbolsFileName = absolutePath;
					}
					// Always double the backslashes so that GDB does not take them as escape chars.
					symbolsFileName = symbolsFileName.replace("\\", "\\\\");//$NON-NLS-1$ //$NON-NLS-2$

					StringBuilder symbolOffset = new StringBuilder(dlItem.getOffset());
					if (symbolOffset.length() > 0) {
						symbolOffset.insert(0, "0x"); //$NON-NLS-1$
					}

					addLoadSymbolSetThreadCommand(dlItem, commands);

					// With modules X then Y for one core, X is loaded with no offset and set as
					// the exec file, and Y is added at "0x" plus its offset.
					if (!firstSymbolFileDone) {
						fGdbJtagDevice.doLoadSymbol(symbolsFileName, "", commands); //$NON-NLS-1$
						fGdbJtagDevice.doSetExecFile(symbolsFileName, commands, config);
						firstSymbolFileDone = true;
					} else {
						fGdbJtagDevice.doAddSymbol(symbolsFileName, symbolOffset.toString(), commands);
					}
					symbolFiles.add(CommonUtil.assertNotNull(symbolsFileName));
				}
			}
			final int downloadCount = symbolFiles.size();
			// The helper only queues commands when at least one symbol file was found.
			GdbLoadSymbolsHelper gdbLoadSymbolsHelper = new GdbLoadSymbolsHelper(symbolFiles, commands) {
				@Override
				public void executeLoadSymbols(RequestMonitor rm) {
					if (downloadCount > 0) {
						MulticoreService.this.queueCommands(commands, rm);
					} else {
						rm.done();
					}
				}
			};
			gdbLoadSymbolsHelper.executeLoadSymbols(rm);
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", -1, //$NON-NLS-1$
					"Cannot load symbols for attached cores", e)); //$NON-NLS-1$
			rm.done();
		}
	}

	/*
	 * When loading symbols and downloading files on mulitcore we need to make sure we are on the correct core
	 */
	private void addLoadSymbolSetThreadCommand(IDownloadModuleItem dlItem, List<String> commands) {
		// Adds "inferior n" for the module's core when that core has an 'i' group id, so the next
		// load command targets it; otherwise nothing is added.
		final int processCount = getDeviceCoreCount();
		if (processCount > 0) {
			String core = dlItem.getCore();
			final String inferior = getProcessInferior(core);
			if (inferior != null) {
				String cmd = "inferior " + inferior; //$NON-NLS-1$
				commands.add(cmd + System.lineSeparator());
			}
		}
	}

	/**
	 * Records the process id of execution contexts as they start, so the next suspend can read
	 * their hardware core.
	 */
	@DsfServiceEventHandler
	public void handleEvent(IStartedDMEvent event) {
		IDMContext context = event.getDMContext();
		if (!(context instanceof IMIExecutionDMContext)) {
			return;
		}

		cacheStartedProcess(context);
	}

	/**
	 * Non-numeric process ids are dropped.
	 */
	private void cacheStartedProcess(IDMContext context) {
		IMIExecutionDMContext execDmc = (IMIExecutionDMContext) context;
		IMIProcessDMContext processContext = DMContexts.getAncestorOfType(execDmc, IMIProcessDMContext.class);
		int pid = 0;
		try {
			pid = Integer.parseInt(processContext.getProcId());
		} catch (NumberFormatException e) {
			return;
		}
		startedProcesses.add(Integer.valueOf(pid));
	}

	// Remove a core from the multicore session
	@Override
	public void removeCoreFromGDBSession(int gDBprocessNumber, boolean enabledOnThisSessionOnly) {
		// Clears the group id of Enabled entries with this process number, which removes the core
		// from this session's lists and lets setProcess assign a new group later.
		for (CoreIDDetail coreDetail : coreIDDetails) {
			if (coreDetail.getGdbProcessNumber().intValue() == gDBprocessNumber &&
					coreDetail.getState() == MultiCoreStateType.Enabled) {
				if (coreDetail.getProcessName() != null || !enabledOnThisSessionOnly) {
					coreDetail.setProcessName(null);
				}

			}
		}
	}

	/**
	 * Reads the boolean extra attribute of the target device; a missing configuration, device or
	 * attribute keeps false, and a read exception is logged.
	 */
	private void initIsMultiEmulatorMulticoreDevice() {
		isMultiEmulatorMulticoreDevice = false;
		ILaunchConfiguration config = getLaunchConfiguration();
		if (config != null) {
			IVelratorTargetDevice device = getTargetDevice(config);
			if (device != null && device.hasExtraAttribute(SUPPORTS_MULTIEMULATOR_MULTICORE_EXTRA_ATTR_KEY)) {
				try {
					isMultiEmulatorMulticoreDevice = device.getAttribute(
							SUPPORTS_MULTIEMULATOR_MULTICORE_EXTRA_ATTR_KEY,
							SUPPORTS_MULTIEMULATOR_MULTICORE_DEFAULT);
				} catch (Exception e) {
					Activator.logException("Failed to get 'supportsMultiEmulatorMulticore' value", e); //$NON-NLS-1$
				}
			}
		}
	}

	public boolean isMultiEmulatorMulticoreDevice() {
		return isMultiEmulatorMulticoreDevice;
	}

	/**
	 * The target device is taken from the GDB server contribution only if it supports the
	 * configured target device name; a CoreException is logged and null returned.
	 */
	private @Nullable IVelratorTargetDevice getTargetDevice(@NonNull ILaunchConfiguration config) {
		IVelratorTargetDevice retVal = null;
		try {
			@Nullable
			IVelratorGDBDevice gdbJtagDevice = getGDBJtagDevice(config);
			String targetDeviceName = config.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (gdbJtagDevice != null && gdbJtagDevice.supportsTargetDevice(targetDeviceName)) {
				retVal = gdbJtagDevice.getDevice(targetDeviceName);
			}
		} catch (CoreException e) {
			Activator.logException("Failed to get target device", e); //$NON-NLS-1$
		}
		return retVal;
	}
}
