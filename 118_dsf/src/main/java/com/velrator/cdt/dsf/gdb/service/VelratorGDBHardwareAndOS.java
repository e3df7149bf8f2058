/*
 * Supplies the CPU and core layout of a GDB debug session by running a meta command through a
 * command cache whose command control is the local CPUInfoManager rather than GDB itself. For
 * remote sessions that manager copies the target's /proc/cpuinfo into a temp file through GDB,
 * parses it and deletes it. For other sessions, or when the copy fails, it builds core info from
 * the multicore service's active cores. Queries are refused until a DataModelInitializedEvent
 * arrives. initialize must finish first, because it looks up the services and creates the cache
 * that getCPUs and getCores share.
 */
package com.velrator.cdt.dsf.gdb.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateDataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DataModelInitializedEvent;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandListener;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.debug.service.command.ICommandToken;
import org.eclipse.cdt.dsf.debug.service.command.IEventListener;
import org.eclipse.cdt.dsf.gdb.internal.CoreInfo;
import org.eclipse.cdt.dsf.gdb.internal.CoreList;
import org.eclipse.cdt.dsf.gdb.internal.service.command.commands.MIMetaGetCPUInfo;
import org.eclipse.cdt.dsf.gdb.internal.service.command.output.MIMetaGetCPUInfoInfo;
import org.eclipse.cdt.dsf.gdb.service.GDBHardwareAndOS;
import org.eclipse.cdt.dsf.gdb.service.GDBHardwareAndOS_7_10;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBHardwareAndOS;
import org.eclipse.cdt.dsf.gdb.service.IGDBHardwareAndOS2;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.internal.core.ICoreInfo;
import org.eclipse.core.runtime.Status;

/**
 * Velrator extended GDB hardware service
 */

@SuppressWarnings("restriction")
public class VelratorGDBHardwareAndOS extends GDBHardwareAndOS_7_10{

	/**
	 * Set only by the DataModelInitializedEvent handler; isAvailable, getCPUs and getCores all
	 * depend on it.
	 */
	private boolean fSessionInitializationComplete;
	private IGDBBackend fBackend;
	private IGDBControl fCommandControl;
	private CommandFactory fCommandFactory;
	/**
	 * Repeated MIMetaGetCPUInfo requests reuse one stored answer until flushCache, shutdown or an
	 * unresolved core id resets it.
	 */
	private CommandCache fFetchCPUInfoCache;
	/**
	 * Computed once per class load and always ends with a path separator, so file names can be
	 * appended directly.
	 */
	private static String cpuInfoTempFolder = null;

	private Map<String, Integer> fCoreList = new HashMap<String, Integer>();

	static {
		try {
			cpuInfoTempFolder = Files.createTempDirectory("org.eclipse.cdt.dsf.gdb").toString() + "/";
		} catch (IOException | IllegalArgumentException | UnsupportedOperationException e) {
			// Used when a private temp directory cannot be created: the JVM temp directory, with a
			// separator added only if missing, e.g. "/tmp" becomes "/tmp/".
			String tmpDir = System.getProperty("java.io.tmpdir");
			cpuInfoTempFolder = tmpDir.endsWith(File.separator) ? tmpDir : tmpDir + File.separator;
		}
	}

	public VelratorGDBHardwareAndOS(DsfSession session) {
		super(session);
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		// initializeVariables runs only after the parent service initializes successfully; a
		// parent failure reaches requestMonitor through the parent link, without this subclass
		// setting up.
		super.initialize(new RequestMonitor(ImmediateExecutor.getInstance(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				initializeVariables(requestMonitor);
			}
		});
	}

	private void initializeVariables(RequestMonitor requestMonitor) {

		fSessionInitializationComplete = false;

		fCommandControl = getServicesTracker().getService(IGDBControl.class);

		fCommandFactory = getServicesTracker().getService(IMICommandControl.class)
				.getCommandFactory();

		fBackend = getServicesTracker().getService(IGDBBackend.class);

		// The cache sends its commands to CPUInfoManager, so nothing goes to GDB unless that
		// manager forwards it. The command-control context is marked available so the cache
		// accepts commands issued against it.
		fFetchCPUInfoCache = new CommandCache(getSession(), new CPUInfoManager());
		fFetchCPUInfoCache.setContextAvailable(fCommandControl.getContext(), true);

		// Needed so that eventDispatched receives the DataModelInitializedEvent; without it the
		// service would never become available.
		getSession().addServiceEventListener(this, null);
		// Registered under the base hardware-service interfaces as well as this class, so a lookup
		// by any of these types finds this instance.
		register(new String[] { IGDBHardwareAndOS.class.getName(), IGDBHardwareAndOS2.class.getName(),
				GDBHardwareAndOS.class.getName(), VelratorGDBHardwareAndOS.class.getName() }, new Hashtable<String, String>());
		requestMonitor.done();
	}

	@Deprecated
	public Map<String, Integer> getCoreMap() {
		
		return fCoreList;
	}

	@Deprecated
	public List<Integer> getUnattachedCoreList() {
		return Collections.emptyList();
	}

	/**
	 * Minimal command control that answers only MIMetaGetCPUInfo, in-process. It reports sent and
	 * done to the listeners added through addCommandListener so that they can match each result to
	 * its request.
	 */
	private class CPUInfoManager implements ICommandControl {
		private final List<ICommandListener> fCommandProcessors = new ArrayList<ICommandListener>();

		@Override
		public <V extends ICommandResult> ICommandToken queueCommand(final ICommand<V> command, final DataRequestMonitor<V> rm) {
			// The token just wraps the command. The same token is passed to both the sent and the
			// done notifications, which is how listeners pair them.
			final ICommandToken token = () -> command;
			processCommandSent(token);
			if (command instanceof MIMetaGetCPUInfo) {
				@SuppressWarnings("unchecked")
				DataRequestMonitor<MIMetaGetCPUInfoInfo> drm = (DataRequestMonitor<MIMetaGetCPUInfoInfo>)rm;

				// The cast holds for the requests built in getCPUs and getCores, which use
				// fCommandControl.getContext().
				ICommandControlService.ICommandControlDMContext dmc = (ICommandControlService.ICommandControlDMContext) command.getContext();

				if(fBackend.getSessionType() == SessionType.REMOTE) {
					final String remoteFile = "/proc/cpuinfo";					
					// The session id in the name keeps concurrent sessions from overwriting each
					// other's copy, e.g. "<tmp>/proc.cpuinfo.3".
					final String localFile = cpuInfoTempFolder+"proc.cpuinfo."+getSession().getId();
					fCommandControl.queueCommand(fCommandFactory.createCLIRemoteGet(dmc, remoteFile, localFile), new ImmediateDataRequestMonitor<MIInfo>(rm) {

						@Override
						protected void handleSuccess() {
							
							ICoreInfo[] info = new CoreList(localFile).getCoreList();

							// Attempt to delete local file
							File tempFile = new File(localFile);
							// Parsed data is delivered only if the temp file is deleted. Otherwise
							// the request fails with code 10005, and listeners get no done
							// notification.
							if (tempFile.delete()) {
								drm.done(new MIMetaGetCPUInfoInfo(info));
								processCommandDone(token, drm.getData());
							} else {
								rm.setStatus(new Status(Status.ERROR, "org.eclipse.cdt.dsf.gdb", 10005, "Local file could not be deleted.", null));
								rm.done();
							}
						}

						// Because this is overridden, a GDB failure does not reach rm; the
						// multicore fallback answers the request instead.
						@Override
						protected void handleError() {
							// Failed to get CPU info from CLI, delegate to Multicore service
							getCoreInfoFromMulticoreService(token, drm);
						}
					});
				} else {
					getCoreInfoFromMulticoreService(token, drm);
				}


			} else
				// Not expected!
			{
				// Any other command fails with code 10005. Listeners have already seen commandSent
				// but get no commandDone.
				rm.setStatus(new Status(Status.ERROR, "org.eclipse.cdt.dsf.gdb", 10005, "Unexpected Meta command", null));
				rm.done();
			}
			return token;
		}

		private void getCoreInfoFromMulticoreService(ICommandToken token,
				DataRequestMonitor<MIMetaGetCPUInfoInfo> drm) {

			// Builds one CoreInfo per active core name, all with the session id as physical id, so
			// getCPUs then reports a single CPU. Example: active cores "a" and "b" resolving to 0
			// and 3 give ("0", sessionId) and ("3", sessionId).
			boolean failed = false;
			DsfServicesTracker fTracker = getServicesTracker();
			IMulticoreService multicoreService = fTracker.getService(IMulticoreService.class);
			
			String[] enabledCores = multicoreService.getGDBActiveCores();

			String cpuId = getSession().getId();

			ICoreInfo[] info = new ICoreInfo[enabledCores.length];

			for (int coreCount = 0; coreCount < enabledCores.length; coreCount++) {
				String coreName = enabledCores[coreCount];

				String strCoreId = getCoreId(coreName, multicoreService);
				// Core id could not be resolved
				if(strCoreId == null)
				{
					// An unresolved name still gets an entry, with a null id, and the result is
					// still delivered.
					failed = true;
				}
				info[coreCount] = new CoreInfo(strCoreId, cpuId);
			}

			drm.done(new MIMetaGetCPUInfoInfo(info));
			processCommandDone(token, drm.getData());
			
			// The cache is reset after delivery, so the waiting request gets this answer but the
			// next request queries again.
			if(failed)
			{
				// Reset cache - old data may not be correct
				fFetchCPUInfoCache.reset();
			}
		}

		private String getCoreId(String coreName, IMulticoreService multicoreService) {

			

			Integer coreId = multicoreService.getCoreIdFromCoreName(coreName);
			if(coreId == null)
			{
				return null;
			}
			return Integer.toString(coreId);
		}

		/**
		 * True only when the whole string is one or more digits; an empty string gives false.
		 */
		public boolean isNumeric(String s) {
			return s.matches("\\d+");
		}

		@Override
		public void addCommandListener(ICommandListener processor) {
			fCommandProcessors.add(processor);
		}

		@Override
		public void removeCommandListener(ICommandListener processor) {
			fCommandProcessors.remove(processor);
		}

		private void processCommandSent(ICommandToken token) {
			// Listeners are notified in the order they were added.
			for (ICommandListener processor : fCommandProcessors) {
				processor.commandSent(token);
			}
		}

		private void processCommandDone(ICommandToken token, ICommandResult result) {
			for (ICommandListener processor : fCommandProcessors) {
				processor.commandDone(token, result);
			}
		}

		@Override
		public void addEventListener(IEventListener processor) {
			// Event listeners and command removal are unsupported. The assertion fires only when
			// assertions are enabled; otherwise the call does nothing.
			assert false : "Not supported";
		}

		@Override
		public void removeEventListener(IEventListener processor) {
			assert false : "Not supported";
		}

		@Override
		public void removeCommand(ICommandToken token) {
			assert false : "Not supported";
		}
	}

	@Override
	public boolean isAvailable() {
		// Stays false after initialize completes, until the data model reports it is initialized.
		return fSessionInitializationComplete;
	}

	/**
	 * Event notifying of the completion of data model intialization.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(DataModelInitializedEvent e) {
		fSessionInitializationComplete = true;
	}

	@Override
	public void getCPUs(final IHardwareTargetDMContext dmc, final DataRequestMonitor<ICPUDMContext[]> rm) {
		if (!fSessionInitializationComplete) {
			rm.done(new Status(Status.ERROR, "org.eclipse.cdt.dsf.gdb", 10001,
					"Debug session not initialized yet", null));
		} else {
			// The cache returns the stored answer if it has one; otherwise it queues the command
			// through CPUInfoManager.
			fFetchCPUInfoCache.execute(new MIMetaGetCPUInfo(fCommandControl.getContext()),
					new ImmediateDataRequestMonitor<MIMetaGetCPUInfoInfo>() {
				@Override
				protected void handleSuccess() {
					rm.done(parseInfoForCPUs(dmc, getData().getInfo()));
				}
			});
		}
	}

	@Override
	public void getCores(final IDMContext dmc, final DataRequestMonitor<ICoreDMContext[]> rm) {
		if (!fSessionInitializationComplete) {
			rm.done(new Status(Status.ERROR, "org.eclipse.cdt.dsf.gdb", 10001,
					"Debug session not initialized yet", null));
		} else if (dmc instanceof ICPUDMContext) {
			final ICPUDMContext cpuDmc = (ICPUDMContext) dmc;
			fFetchCPUInfoCache.execute(new MIMetaGetCPUInfo(fCommandControl.getContext()),
					new ImmediateDataRequestMonitor<MIMetaGetCPUInfoInfo>() {
				@Override
				protected void handleSuccess() {
					rm.done(parseInfoForCores(cpuDmc, getData().getInfo()));
				}
			});
		} else {
			rm.done(new Status(Status.ERROR, "org.eclipse.cdt.dsf.gdb", 10002, "Invalid DMC type", null));
		}
	}

	private ICPUDMContext[] parseInfoForCPUs(IHardwareTargetDMContext dmc, ICoreInfo[] coresInfo) {
		// Physical ids are collected in a set, so there is one CPU per distinct id, in set order.
		// Example: cores with ids "0", "0", "1" give two CPU contexts.
		Set<String> cpuIds = new HashSet<String>();
		for (ICoreInfo core : coresInfo) {
			cpuIds.add(core.getPhysicalId());
		}
		String[] cpuIdsArray = cpuIds.toArray(new String[cpuIds.size()]);
		ICPUDMContext[] cpus = new ICPUDMContext[cpuIdsArray.length];
		for (int i = 0; i < cpuIdsArray.length; i++) {
			cpus[i] = createCPUContext(dmc, cpuIdsArray[i]);
		}
		return cpus;
	}

	private ICoreDMContext[] parseInfoForCores(ICPUDMContext cpuDmc, ICoreInfo[] coresInfo) {
		Vector<ICoreDMContext> coreDmcs = new Vector<ICoreDMContext>();
		for (ICoreInfo core : coresInfo) {
			// Keeps, in input order, the cores whose physical id equals this CPU's id. Example:
			// for CPU "1" and cores ("0","0"), ("1","1"), ("2","1"), the result is cores "1" and
			// "2".
			if (core.getPhysicalId().equals(cpuDmc.getId())) {
				coreDmcs.add(createCoreContext(cpuDmc, core.getId()));
			}
		}
		return coreDmcs.toArray(new ICoreDMContext[coreDmcs.size()]);
	}

	@Override
	public void flushCache(IDMContext context) {
		// Only cached entries for the given context are dropped.
		fFetchCPUInfoCache.reset(context);
	}

	@Override
	public void shutdown(RequestMonitor requestMonitor) {
		// Event delivery is stopped and the cache cleared before unregistering and before the
		// parent shuts down.
		getSession().removeServiceEventListener(this);

		// reseting the cache, data is now invalid
		fFetchCPUInfoCache.reset();

		unregister();
		super.shutdown(requestMonitor);
	}

}
