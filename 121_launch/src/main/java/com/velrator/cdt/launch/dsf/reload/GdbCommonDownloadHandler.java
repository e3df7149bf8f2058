/*
 * Reloads program images, raw binaries and symbol tables into a GDB-debugged target from a debug
 * command handler, driving each module through a background Job. executeDownloadWithContext
 * resolves the launch configuration and JTAG device commands up front. The job then optionally
 * suspends the cores, runs the device start commands, then downloads each module on its core's
 * command context, runs the end commands and an optional reset. It finishes by dispatching a
 * download-done event so sessions can refresh their file monitoring. Most DSF service lookups are
 * wrapped in Query objects run on the session executor, with the calling thread blocking on the
 * result.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.dsf.gdb.service.ITargetGroupDownloadDoneDMEvent;
import com.velrator.cdt.dsf.gdb.service.TargetGroupDownloadDoneEvent;
import com.velrator.cdt.dsf.util.CoreQuery;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.commands.IResumeHandler;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.DebugCommandHandler;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Enablement follows the resume command, and all UI-side lookups read the first element of the
 * active debug context selection.
 */
@SuppressWarnings("restriction")
public class GdbCommonDownloadHandler extends DebugCommandHandler {
	/**
	 * User-visible texts come from the Messages bundle; the removal constant reuses the
	 * symbol-download text.
	 */
	protected static final String ERROR_MESSAGE_NO_WORKSPACE_WINDOW = Messages.GdbCommonDownloadHandler_Error_NoActiveWorkbenchWindow;
	protected static final String ERROR_MESSAGE_DOWNLOAD_FAILED = Messages.GdbCommonDownloadHandler_Error_DownloadFailed;
	protected static final String ERROR_MESSAGE_DOWNLOAD_SYMBOLS_FAILED = Messages.GdbCommonDownloadHandler_Error_DownloadSymbolsFailed;
	protected static final String ERROR_MESSAGE_REMOVE_OLD_SYMBOLS_FAILED = Messages.GdbCommonDownloadHandler_Error_DownloadSymbolsFailed;

	/**
	 * Scheduling rule compared by identity. Because every reload job is given the same INSTANCE,
	 * the Jobs framework runs at most one of them at a time and queues later ones until the
	 * current one ends.
	 */
	protected static class SingletonRule implements ISchedulingRule {
		public static final ISchedulingRule INSTANCE = new SingletonRule();
		
		@Override
		public boolean contains(ISchedulingRule rule) {
			// Only the shared instance itself is contained in or conflicts with this rule, so jobs
			// using other rules are never blocked by it.
			if(rule == this) {
				return true;
			}
			return false;
		}
		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if(rule == this) {
				return true;
			}
			return false;
		}
	}

	/**
	 * @return whether reload was initiated for the given DMContext
	 */	
	public boolean executeDownloadWithContext( IDMContext dmContext, final List<IDownloadModuleItem> listDownloadModules, final boolean performSuspendIfRunning )
	{		
		//Mainly works from one single core context only, the first execution context uses the full list of modules

		IRunControl.IExecutionDMContext exeCtxSingleCore = DMContexts.getAncestorOfType( dmContext, IRunControl.IExecutionDMContext.class );
		// The execution context of the selected element is the fallback for every module whose
		// core has no context of its own; a dmContext without an IExecutionDMContext ancestor
		// makes this line throw.
		DsfSession session = DsfSession.getSession( exeCtxSingleCore.getSessionId() );

		//Need to keep in mind which core we're running (or altering)
		//assume the first checked module is a good idea -- and was running on this core/process
		IRunControl.IExecutionDMContext firstExeCtx = null;
		// The first module's core picks the context used for device commands, the launch
		// configuration and the reset; e.g. modules on cores [c1, c0] make c1's context the first
		// one, if it can be resolved.
		if( listDownloadModules.size() > 0)
		{
			IDownloadModuleItem dl = listDownloadModules.get(0);
			firstExeCtx = getExecutionContext( session, dl.getCore() );
		}
		
		// getExecutionContext returns null on single core sessions or when no container matches,
		// so the selected context is used instead.
		if(firstExeCtx == null)
		{
			firstExeCtx = exeCtxSingleCore;
		}
		
		//We're going to make use of it in a couple of places (ensuring it's effectively final)
		IRunControl.IExecutionDMContext fFirstExeCtx = firstExeCtx;
		

		// All start and end CLI commands and the reset are sent through this one command context,
		// not per core.
		final ICommandControlDMContext firstCmdCtx = DMContexts.getAncestorOfType( firstExeCtx, ICommandControlDMContext.class );
		ILaunch firstLaunch = (ILaunch)firstExeCtx.getAdapter(ILaunch.class);	
		final ILaunchConfiguration firstConfig = firstLaunch.getLaunchConfiguration();		
		
		boolean multicoreDevice = false;
		// Decided once, before the job starts, and captured so the job needs no further service
		// query to choose the per-core inferior switching and the notification path.
		multicoreDevice = getMulticoreService(firstExeCtx.getSessionId()).isMulticoreDevice();
		@SuppressWarnings("null")
		final boolean fMulticoreDevice = multicoreDevice;

		// Both lists stay empty when no device contribution matches the configured id, and the job
		// then sends no start or end commands.
		final List<String> downloadStartCommands = new ArrayList<String >();
		final List<String> downloadEndCommands = new ArrayList<String >();		
		
		try 
		{
			// The JTAG device id selects the GDB server contribution that fills the start and end
			// command lists. A CoreException from reading the attribute or from the device aborts
			// before any job is scheduled, shows an error dialog, and returns false.
			String jtagDeviceId = firstConfig.getAttribute( "com.velrator.cdt.core.jtagDeviceId", "");  
			GDBServerContribution availableDevice = GDBServerContributionFactory.getInstance().getGDBServerContribution(jtagDeviceId);
			if (availableDevice != null) {
				IVelratorGDBDevice gdbJtagDevice = availableDevice.getServer();
				gdbJtagDevice.doDownloadStart(downloadStartCommands, firstConfig);
				gdbJtagDevice.doDownloadEnd(downloadEndCommands, firstConfig);
			}
		} 
		catch (CoreException e) 
		{
			displayDownloadError(e);
			return false;
		}		
		
		// Everything below runs on a worker thread, so the blocking DSF queries it calls do not
		// stall the UI.
		Job reloadJob = new Job( Messages.GdbCommonDownloadHandler_TaskName_Download ) {

			@SuppressWarnings("synthetic-access")
			//Access to non-private methods in outer class warning
			@Override
			protected IStatus run( final IProgressMonitor monitor ) {

				// Holds the most recent step's status; an early return gives back the failing
				// step's status, while a finished run returns the last module's status.
				IStatus statsuResult = Status.OK_STATUS;  //on initial request

				// Total work is one unit per module plus three: after suspending, after the start
				// commands, and after finalising. With 2 modules the total is 5; each module that
				// succeeds adds one unit.
				monitor.beginTask( Messages.GdbCommonDownloadHandler_TaskName_Download, listDownloadModules.size() + 3 );

				//need to suspend all cores			
				if( performSuspendIfRunning )
				{
					monitor.subTask( Messages.GdbReloadListener_TaskName_SuspendingTarget );
					// Suspending once per distinct core avoids issuing suspend twice to a core
					// that hosts several modules.
					List<String> coresNoDups = getAllCoresNoDups( listDownloadModules );
					for( String core: coresNoDups )
					{
						IRunControl.IExecutionDMContext exeCtxCore = getExecutionContext( session, core );
						// Cores without their own context are suspended through the selected
						// context, so on a single core session the same context may be suspended
						// for every listed core.
						if(exeCtxCore == null)
						{
							exeCtxCore = exeCtxSingleCore;
						}
						DsfSession sessionCore = DsfSession.getSession( exeCtxCore.getSessionId() );
						if( sessionCore != null )
						{
							doSuspend( exeCtxCore, sessionCore );
						}
					}
				}

				// The suspend unit is counted even when no suspend was requested, keeping the
				// total consistent.
				monitor.worked( 1 );
				monitor.subTask(Messages.GdbCommonDownloadHandler_TaskDetail_StartingDownload);

				// Start commands run in list order; the first one that does not return
				// Status.OK_STATUS ends the job with that status, before any module is downloaded
				// and without running the end commands.
				for( String cliCommand: downloadStartCommands )
				{
					statsuResult = GdbDSFCLICommandQuery.getDefault().doCLICommandQuery( firstCmdCtx, cliCommand );
					if(statsuResult != Status.OK_STATUS)
					{
						//A failing start command stops the download
						Activator.log(Messages.GdbCommonDownloadHandler_Warning_MonitorCommandFailed + cliCommand);
						monitor.done();
						return statsuResult;
					}
				}

				monitor.worked( 1 );			

				// A failing module stops later modules from downloading, but the end commands, the
				// optional reset and the notifications below still run, and the job returns the
				// failure status.
				for( IDownloadModuleItem module: listDownloadModules )
				{
					statsuResult = downloadModule( session, module, monitor, exeCtxSingleCore, fMulticoreDevice );
					if(statsuResult != Status.OK_STATUS )
					{
						break;
					}
					monitor.worked( 1 );  //if all the modules went fine
				}

				// End commands run after both a full and a partial download; their failures are
				// only logged.
				monitor.subTask( Messages.GdbCommonDownloadHandler_TaskName_DownloadFinalising );

				//for while we stay on the firstCmdCtx for the followup ones
				for( String endCliCommand: downloadEndCommands )
				{
					if(GdbDSFCLICommandQuery.getDefault().doCLICommandQuery( firstCmdCtx, endCliCommand ) != Status.OK_STATUS)
					{
						//Warn with activator logging, it's not going to cause the entire thing to fail, so don't change the returned Status
						Activator.log(Messages.GdbCommonDownloadHandler_Warning_MonitorCommandFailed + endCliCommand);
					}
				}

				// The reset runs only when the launch configuration asks for reset after reload,
				// and even after a module failure.
				boolean resetAfterReloadChecked = HardwareDebugUtils.isResetAfterReloadChecked(firstConfig);
				if(resetAfterReloadChecked)
				{	
					GdbResetHandler.doGdbResetQuery(firstCmdCtx, fFirstExeCtx, session);  //only 1 reset required (from the first execution context)
				}

				monitor.worked( 1 );
				monitor.subTask( Messages.GdbCommonDownloadHandler_TaskName_DownloadCompleted );
				monitor.done();

				//Full list of enabled modules from the launch configuration
				List<IDownloadModuleItem> s_modules = DownloadModuleHelper.getEnabledDownloadModulesList( firstConfig, true );

				// Notifications use the full enabled list read from the configuration, not only
				// the modules downloaded in this run.
				if( fMulticoreDevice )
				{
					//Notify for each active session that has cores of the downloaded modules
					DsfSession[] dSessions = DsfSession.getActiveSessions();

					// Each active session is checked, not just the one that did the download, so
					// other sessions showing cores of this device are told about the new modules.
					for( DsfSession sess : dSessions )
					{
						List<String> coresOnSession = getCoresOnSession( sess );
						List<String> coresUpdate = new ArrayList<String>();
						// firstCore is overwritten on each match and ends as the core of the last
						// matching module; e.g. modules on [c0, c1] with both on the session give
						// c1.
						String firstCore = null;
						for( IDownloadModuleItem dlItem : s_modules )
						{
							if( coresOnSession.contains(dlItem.getCore() ))
							{
								coresUpdate.add(dlItem.getCore());
								firstCore = dlItem.getCore();
							}
						}
						// Sessions with none of the modules' cores are skipped and receive no
						// event.
						if( coresUpdate.size() > 0 )
						{
							// The context is looked up on the loop session, which holds the cores
							// matched above.
							IRunControl.IExecutionDMContext ctx = getExecutionContext( sess, firstCore );
							updateFileMonitoring( ctx, s_modules );
						}
					}
					// The multicore path returns here so the selected session is not notified a
					// second time below.
					return statsuResult;
				}

				// Single core: only the selected context's session receives the download-done
				// event.
				updateFileMonitoring( exeCtxSingleCore, s_modules );

				return statsuResult;
			}
		};		

		// A user job shows progress to the user, and INTERACTIVE priority runs it ahead of
		// background jobs.
		reloadJob.setUser( true );
		reloadJob.setPriority( Job.INTERACTIVE );
		reloadJob.setRule( SingletonRule.INSTANCE );
		reloadJob.schedule();
		// True means the job was scheduled, not that the download succeeded; failures surface only
		// through the job's status and the log.
		return true;
	}			
	
	
	/**
	 * Downloads one module to its core and then loads its symbols. It returns Status.CANCEL_STATUS
	 * when the multicore service is missing, or the failing query's status. The load and symbol
	 * steps go through the core's command context, falling back to the selected context.
	 */
	private IStatus downloadModule(final DsfSession session, final IDownloadModuleItem module, final IProgressMonitor monitor, final IRunControl.IExecutionDMContext exeCtxSingleCore, final boolean fMulticoreDevice) 
	{
		IStatus statusResult = Status.OK_STATUS;
		IRunControl.IExecutionDMContext exeCtxCore = getExecutionContext( session, module.getCore() );
		
		if(exeCtxCore == null)
		{
			exeCtxCore = exeCtxSingleCore;
		}
		
		ICommandControlDMContext cmdCtxCore = DMContexts.getAncestorOfType( exeCtxCore, ICommandControlDMContext.class );			
		
		// On a multicore device GDB must first be switched to the core's inferior, so that the
		// load and symbol commands that follow apply to that core.
		if( fMulticoreDevice )
		{
			IMulticoreService service = getMulticoreService( exeCtxCore.getSessionId() );
			if( service == null )
			{
				Activator.log("Failed to get multi core service");
				return Status.CANCEL_STATUS;
			}
			String inferior = service.getProcessInferior(module.getCore());	

			statusResult = GdbDSFSetInferiorQuery.getDefault().doSetInferiorQuery(cmdCtxCore, inferior);
			if(statusResult != Status.OK_STATUS)
			{
				Activator.log("Failed to set inferior");
				return statusResult;
			}
		}

		ILaunch launchCore = (ILaunch) exeCtxCore.getAdapter( ILaunch.class );
		ILaunchConfiguration configCore = launchCore.getLaunchConfiguration();

		DsfSession sessionCore = DsfSession.getSession( exeCtxCore.getSessionId() );
		// The program binary comes from the core's launch configuration; other modules expand
		// variable placeholders and turn project paths into absolute ones.
		String filename = "";
		if( module.getProgramBinary())
		{
			filename = DownloadModuleHelper.getProgramBinaryName( configCore, true, false );
		}
		else
		{
			filename = DownloadModuleHelper.tryConvertVariablePlaceholders(module.getFilePath());
			filename = DownloadModuleHelper.tryConvertProjectFileToAbsolutePath(filename, configCore);
		}
		// The unescaped path is kept for the workspace lookup and the reload listener, while the
		// escaped copy goes to GDB.
		final @NonNull String absoluteFileName = filename;
		// Each backslash is doubled, e.g. C:\out\app.elf becomes C:\\out\\app.elf.
		filename = filename.replace( "\\", "\\\\" ); //backslashes need escaping for download and removal
		// Offsets without a 0x prefix are taken as hex and gain one, e.g. 8000 becomes 0x8000,
		// while an empty offset stays empty.
		String offset = module.getOffset();
		if(!offset.isEmpty() && !offset.startsWith( "0x" ))
		{
			offset = "0x" + offset;
		}

		monitor.subTask(filename);

		// A raw binary takes precedence: when both flags are set, the restore query runs and the
		// load query does not. Modules with neither flag skip straight to the symbols step.
		if( module.getLoadImage() || module.getLoadRawBinary() )
		{
			if( module.getLoadRawBinary() )
			{
				statusResult = GdbDSFRestoreQuery.getDefault().doRestoreQuery( cmdCtxCore, filename, offset );
			}
			else
			{
				statusResult = GdbDSFLoadQuery.getDefault().doLoadQuery(cmdCtxCore, filename, offset);
			}					
			if(statusResult != Status.OK_STATUS)
			{
				Activator.log(ERROR_MESSAGE_DOWNLOAD_FAILED + ": " + filename);
				return statusResult;
			}
			// Only files that map to a workspace location are registered with the session's reload
			// listener, under the module's unique key from the configuration.
			IFile loadedIFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation( new Path( absoluteFileName ) );
			if( loadedIFile != null )
			{
				GdbReloadListener listener = GdbReloadListener.getReloadListenerInstance( sessionCore.getId() );
				if( listener != null )
				{
					listener.addFile( absoluteFileName, DownloadModuleHelper.getUniqueKey( configCore, module ));
				}
			}
		}

		// Symbols are handled whether or not an image was loaded, and the result of this step
		// becomes the module's status.
		statusResult = downloadSymbol(module, offset, filename, cmdCtxCore);
		return statusResult;
	}


	/**
	 * Replaces the module's symbol table when symbol loading is enabled; removal failures are only
	 * logged, while add failures are returned. With loading disabled it returns Status.OK_STATUS
	 * and sends nothing.
	 */
	private IStatus downloadSymbol(final IDownloadModuleItem module, String offset, final String filename,
			final ICommandControlDMContext cmdCtxCore) 
	{
		IStatus statusResult = Status.OK_STATUS;
		if( module.getLoadSymbols() )
		{	
			// A missing offset means zero, so the add query always gets a signed offset: empty
			// gives "all+0x0", and 0x8000 gives "all+0x8000".
			if(offset == null || offset.isEmpty())
			{
				offset = "0x0";
			}
			offset = "+" + offset;				

			statusResult = GdbDSFRemoveSymbolQuery.getDefault().doRemoveFileSymbolQuery( cmdCtxCore, filename );
			if(statusResult != Status.OK_STATUS)
			{
				Activator.log(ERROR_MESSAGE_REMOVE_OLD_SYMBOLS_FAILED + ": " + filename);
				//may be perfectly normal condition - and is not fatal to the rest of it.
				//Don't stop processing as a result (symbol table may not have been previously loaded).			
			}

			statusResult = GdbDSFAddSymbolQuery.getDefault().doAddSymbolQuery( cmdCtxCore, filename, "all" + offset );
			if(statusResult != Status.OK_STATUS)
			{
				Activator.log(ERROR_MESSAGE_DOWNLOAD_SYMBOLS_FAILED + ": " + filename);
				return statusResult;
			}
		}			
		return statusResult;
	}		
	
	
	/**
	 * Builds one download-done event listing every module with its file name and download type,
	 * then dispatches it on the session of the given context with no service properties.
	 */
	private void updateFileMonitoring(final IRunControl.IExecutionDMContext exeCtx, final List<IDownloadModuleItem> modules )																		
	{
		//Notify the session of the downloaded modules
		GDBControlDMContext containerDmc = DMContexts.getAncestorOfType( exeCtx, GDBControlDMContext.class );
		// The event is attached to the GDB control context found among the ancestors of exeCtx.
		final TargetGroupDownloadDoneEvent eventTGDD = new TargetGroupDownloadDoneEvent( containerDmc );
		ILaunch launch = (ILaunch)exeCtx.getAdapter( ILaunch.class );
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		for(IDownloadModuleItem dlItem: modules)
		{	
			String filename = dlItem.getFilePath();
			if( filename != null && !filename.isEmpty())
			{
				filename = DownloadModuleHelper.tryConvertVariablePlaceholders( filename );
			}
			// For the program binary the configured binary name replaces any file path read above;
			// names here are not backslash-escaped, unlike the ones sent to GDB.
			if( dlItem.getProgramBinary())
			{
				filename = DownloadModuleHelper.getProgramBinaryName( config, true, false );
			}
			// Type choice: image with symbols gives Both, image alone or any raw binary gives
			// Module, symbols alone gives Symbols; e.g. raw binary plus symbols is reported as
			// Module.
			ITargetGroupDownloadDoneDMEvent.DownloadType downloadType = ITargetGroupDownloadDoneDMEvent.DownloadType.Both;  //load image (actual binary) and symbol table (debug info)
			if( ( dlItem.getLoadImage() && !dlItem.getLoadSymbols() ) || dlItem.getLoadRawBinary() )
			{
				downloadType = ITargetGroupDownloadDoneDMEvent.DownloadType.Module;
			}
			else if( !dlItem.getLoadImage() && dlItem.getLoadSymbols() )
			{
				downloadType = ITargetGroupDownloadDoneDMEvent.DownloadType.Symbols;
			}

			eventTGDD.addModule( filename, downloadType );
		}
		final TargetGroupDownloadDoneEvent event = eventTGDD;
		DsfSession session = DsfSession.getSession(exeCtx.getSessionId());
		session.dispatchEvent(event, new Hashtable<Object, Object>());
	}		
	


	/**
	 * Resolves the launch configuration of the first element in the active debug context. Throws
	 * when there is no active workbench window, and returns null when the selection is not
	 * structured, the handler is disabled or the element is not a DM view-model context.
	 */
	protected ILaunchConfiguration getLaunchConfiguration( ExecutionEvent event ) throws ExecutionException
	{
		IWorkbenchWindow window= CDebugUIPlugin.getActiveWorkbenchWindow();
		if (window == null) {
			throw new ExecutionException(ERROR_MESSAGE_NO_WORKSPACE_WINDOW);
		}

		ILaunchConfiguration launchConfiguration = null;

		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
		ISelection selection = contextService.getActiveContext();
		// The isEnabled check means a disabled handler yields null even when a valid context is
		// selected.
		if (selection instanceof IStructuredSelection && isEnabled()) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object element = ss.getFirstElement();
			if (element instanceof IDMVMContext) {
				IDMVMContext dmvmContext = (IDMVMContext)element;
				IDMContext dmContext= dmvmContext.getDMContext();
				ILaunch launch = (ILaunch) dmContext.getAdapter(ILaunch.class);
				launchConfiguration = launch.getLaunchConfiguration();
			}
		}
		return launchConfiguration;
	}		


	/**
	 * Same selection walk as getLaunchConfiguration, but returns the launch itself and yields null
	 * for launches that are not GdbLaunch instances.
	 */
	protected GdbLaunch getLaunch( ExecutionEvent event ) throws ExecutionException
	{		
		IWorkbenchWindow window= CDebugUIPlugin.getActiveWorkbenchWindow();
		if (window == null) {
			throw new ExecutionException(ERROR_MESSAGE_NO_WORKSPACE_WINDOW);
		}

		GdbLaunch launch = null;
		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
		ISelection selection = contextService.getActiveContext();
		if (selection instanceof IStructuredSelection && isEnabled()) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object element = ss.getFirstElement();
			if (element instanceof IDMVMContext) {
				IDMVMContext dmvmContext = (IDMVMContext)element;
				IDMContext dmContext = dmvmContext.getDMContext();
				ILaunch llaunch = (ILaunch) dmContext.getAdapter(ILaunch.class);
				if( llaunch instanceof GdbLaunch )
				{
					launch = (GdbLaunch)llaunch;
				}
			}
		}
		return launch;
	}	

	/**
	 * Blocks the calling thread until the run control service has finished suspending the context;
	 * null arguments make it return without doing anything.
	 */
	protected void doSuspend( final IExecutionDMContext executionContext, DsfSession session )
	{		
		if (executionContext != null && session != null) {
			CoreQuery<Void> query = new CoreQuery<Void>( session ) {				
				@Override
				protected void doExecute( DataRequestMonitor<Void> rm ) throws CoreException
				{
					IRunControl runControl = getDsfHelper().getRequiredService( IRunControl.class );
					runControl.suspend( executionContext, rm );
				}
			};				

			// The query is run on the session executor, as DSF services require, and coreGet waits
			// for the request monitor; any CoreException is logged and not rethrown.
			try {
				session.getExecutor().execute(query);
				query.coreGet();
			} catch (CoreException e) {
				Activator.log(e);
			}
		}
	}	

	/**
	 * Returns the resume command type.  This value is used to set the enablement state.
	 * @return command type.
	 */
	@Override
	protected Class<?> getCommandType() {
		// Tying enablement to the resume command type means the handler follows the enablement of
		// the resume action for the selected context.
		return IResumeHandler.class;
	}

	/**
	 * Logs the exception and shows it in an error dialog on the active workbench window's shell.
	 */
	protected void displayDownloadError( Exception e )
	{
		Activator.logException(e);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openError( shell, "Download", ERROR_MESSAGE_DOWNLOAD_FAILED + ": \n\n" + e.getMessage());
	}

	/**
	 * Checks that the text decodes to a non-negative value that fits in wordLength bits.
	 */
	protected boolean isValidUnsignedWord( String string, int wordLength )
	{
		try {
			// Long.decode accepts decimal, 0x, 0X or # hex, and leading-zero octal, with an
			// optional sign; anything else is reported as invalid.
			long n = Long.decode( string );
			// Any bit at or above wordLength fails; e.g. with 8 bits, 0xFF gives 255 >> 8 = 0 and
			// passes, while 0x1FF gives 511 >> 8 = 1 and fails.
			if( n < 0 || ( n >> wordLength ) != 0 ) { return false; }
		} catch( NumberFormatException e ) {
			return false;
		}

		return true;
	}


	
	/**
	 * Asks GDB through the MI data-evaluate-expression command and blocks for the answer; returns
	 * an empty string when an argument is null or the query fails.
	 */
	protected String evaluateExpressionValueFromGDB(final IExecutionDMContext executionContext, DsfSession session, String expression) {
		String decode = ""; //Default for failure

		if (executionContext != null && session != null) {

			// The query body runs on the session executor, where the command control service may
			// be used.
			Query<String> query = new Query<String>() {
				@Override
				protected void execute(DataRequestMonitor<String> drm) {					
					DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), executionContext.getSessionId());
					ICommandControl control = tracker.getService(ICommandControl.class);

					MIDataEvaluateExpression<MIDataEvaluateExpressionInfo> cmd = new MIDataEvaluateExpression<>(((ICommandControlService) control).getContext(), expression);

					// Replies arrive on the session executor and finish the outer query; an error
					// reply fails drm through the parent monitor, and get then throws.
					DataRequestMonitor<MIDataEvaluateExpressionInfo> rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>(session.getExecutor(), drm) {
						@Override
						protected void handleSuccess() {
							// Keep only the first space separated token of the trimmed value
							drm.setData(getData().getValue().trim().split(" ", 2)[0]);
							drm.done();
						}
					};

					control.queueCommand(cmd, rm);
					// The tracker only served the lookup; the command is already queued with the
					// service reference obtained above.
					tracker.dispose();
				}
			};
			// Any exception from the executor or from get, including a failed GDB command, is
			// logged and leaves the empty default.
			try {
				session.getExecutor().execute(query);
				decode = query.get();
			} catch (Exception e) {
				//No exception messages other than Activator
				Activator.log(e);
			}		
		}
		return decode;
	}	
	
	/**
	 * Returns the DM context of the first element in the active debug context selection, or null.
	 * Unlike the other lookups it reports a missing window to the log and the user instead of
	 * throwing.
	 */
	protected IDMContext getDMContext()
	{
		ISelection selection;
		IWorkbenchWindow window= CDebugUIPlugin.getActiveWorkbenchWindow();
		if (window == null) {
			Activator.logException( ERROR_MESSAGE_NO_WORKSPACE_WINDOW, new NullPointerException());
			IStatus status = new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", ERROR_MESSAGE_NO_WORKSPACE_WINDOW + "(GdbCommonDownloadHandler)");
			StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);
			return null;
		}

		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
		selection = contextService.getActiveContext();
		// Non-structured selections, a disabled handler or an element that is not a DM view-model
		// context all give null.
		if (selection instanceof IStructuredSelection && isEnabled()) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			Object element = ss.getFirstElement();
			if (element instanceof IDMVMContext)
			{
				IDMVMContext dmvmContext = (IDMVMContext)element;
				return dmvmContext.getDMContext();
			}
		}
		return null;
	}
	
	/**
	 * Downloads the enabled modules of the selected launch without suspending first; with
	 * onConnect only those also marked for download on connection are kept. It always returns
	 * null, as a command handler result.
	 */
	public Object downloadAll(ExecutionEvent event, boolean onConnect) throws ExecutionException 
	{
		ILaunchConfiguration config = getLaunchConfiguration( event );
		if( config != null )
		{	
			List<IDownloadModuleItem> listDownloadModules;
			
			if( onConnect )
			{
				listDownloadModules  = DownloadModuleHelper.getEnabledDownloadModulesList( config );
				listDownloadModules  = DownloadModuleHelper.getOnConnectionDownloadModules( listDownloadModules );
			}
			else
			{
				listDownloadModules = DownloadModuleHelper.getEnabledDownloadModulesList( config );
			}
			// An empty module list schedules no job at all.
			if(!listDownloadModules.isEmpty())
			{
				executeDownloadWithContext(getDMContext(), listDownloadModules, false);
			}
		}
		return null;
	}
	
	/**
	 * Looks up the session's multicore service from the session executor and blocks for it,
	 * returning null when the service is absent or the query fails.
	 */
	private IMulticoreService getMulticoreService( final String sessionId ) 
	{
		IMulticoreService service = null;
		DsfServicesTracker tracker = new DsfServicesTracker( Activator.getBundleContext(), sessionId );
		if( tracker != null ) 
		{
			Query<IMulticoreService> getServiceQuery = new Query<IMulticoreService>() 
			{
				@Override
				protected void execute( DataRequestMonitor<IMulticoreService> rm ) 
				{
					IMulticoreService service = tracker.getService(IMulticoreService.class);
					if( service != null ) 
					{
						rm.setData( service );
					}
					else
					{
						rm.setData( null );
					}
					rm.done();
					tracker.dispose();
				}
			};		
			// The query is submitted to the session's own executor because DSF services may only
			// be reached from that thread.
			DsfExecutor executor = DsfSession.getSession(sessionId).getExecutor();
			if(executor != null)
			{
				executor.submit( getServiceQuery );
				try {
					// get blocks until the query body calls rm.done, so this must not be called on
					// the session executor thread itself.
					service = getServiceQuery.get();
				} catch (InterruptedException | java.util.concurrent.ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
		return service;
	}
	
	/**
	 * Same blocking lookup pattern as getMulticoreService, for the command control service.
	 */
	private ICommandControlService getCommandControlService( final String sessionId )
	{
		ICommandControlService service = null;
		DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), sessionId);
		if(tracker != null) 
		{
			Query<ICommandControlService> getServiceQuery = new Query<ICommandControlService>() 
			{
				@Override
				protected void execute(DataRequestMonitor<ICommandControlService> rm) 
				{
					ICommandControlService service = tracker.getService(ICommandControlService.class);
					if (service != null) 
					{
						rm.setData( service );
					}
					else
					{
						rm.setData( null );
					}
					rm.done();
					tracker.dispose();
				}
			};		
			final DsfExecutor executor = DsfSession.getSession(sessionId).getExecutor();
			if(executor != null)
			{
				executor.submit(getServiceQuery);
				try {
					service = getServiceQuery.get();
				} catch (InterruptedException | java.util.concurrent.ExecutionException e) {
					e.printStackTrace();
				}
			}
		}	
		return service;
	}
	
	/**
	 * Collects each module's core once, keeping first-seen order; e.g. cores [c0, c1, c0] give
	 * [c0, c1].
	 */
	private List<String> getAllCoresNoDups( final List<IDownloadModuleItem> modules )
	{
		ArrayList<String> cores = new ArrayList<String>();
		
		for( IDownloadModuleItem dl: modules )
		{
			if(!cores.contains(dl.getCore()))  //only add if they don't already exist inside it
			{
				cores.add(dl.getCore());
			}
		}
		return cores;
	}
	
	/**
	 * Finds the container context for a core on the given session and blocks until it is known.
	 * Returns the first match, or null when the session is not a multicore device, a service is
	 * missing, nothing matches or the query fails.
	 */
	private IExecutionDMContext getExecutionContext( final DsfSession sess, final String core )
	{
		
		final String sessId = sess.getId();
		
		// Every path through execute completes rm, either directly or through the nested request
		// monitor, so the blocking get below always returns.
		Query<IExecutionDMContext[]> getExecCtxsQuery = new Query<IExecutionDMContext[]>() 
		{
			@SuppressWarnings("synthetic-access")
			//Access to non-private methods in outer class warning
			@Override
			protected void execute(final DataRequestMonitor<IExecutionDMContext[]> rm) 
			{
				final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), sessId);

				final IMulticoreService multicoreService = tracker.getService(IMulticoreService.class);
	
				//Notionally we're talking about multicore debugging sessions here, but the same logic applies if sess has only
				//one debugging context
				//Be sure to use the same session we're provided though, in case we call the function with multiple sessions up
				
				if( multicoreService != null && multicoreService.isMulticoreDevice() )
				{
					// Processes are listed through the given session's own services, so the same
					// call works when it is invoked for several sessions in turn.
					final IGDBProcesses gDBProcesses = tracker.getService(IGDBProcesses.class);
					
					final ICommandControlService commandControl = tracker.getService(ICommandControlService.class);
					
					if( commandControl != null && gDBProcesses != null )
					{					
						sess.getExecutor().execute( new DsfRunnable() 
						{
							@Override
							public void run() 
							{
								// The reply comes back on the session executor, and errors
								// propagate to rm through the parent monitor.
								gDBProcesses.getProcessesBeingDebugged( commandControl.getContext(),  new DataRequestMonitor<IDMContext[]>( sess.getExecutor(), rm ) 
								{
									@Override
									protected void handleSuccess()
									{
										ArrayList<IExecutionDMContext> execCtxs = new ArrayList<IExecutionDMContext>();									
										for(IDMContext dmc: getData())
										{
											IExecutionDMContext execCtx = DMContexts.getAncestorOfType(dmc, IExecutionDMContext.class);
											if( execCtx != null )
											{
												// Only container contexts are kept, and only when
												// their group id equals the process name the
												// multicore service gives for the core; an empty or
												// null name matches nothing.
												if( execCtx instanceof IMIContainerDMContext )
												{
													IMIContainerDMContext  ctx = (IMIContainerDMContext)execCtx;
													String groupId = ctx.getGroupId();
													//Keep the container whose group id is the process name of the required core
													String inferior = multicoreService.getProcessName( core );
													if( inferior != null && !inferior.isEmpty() && groupId.equals(inferior))
													{
														execCtxs.add(execCtx);
													}
												}
											}
										}
										// An empty array is possible here and is treated by the
										// caller the same way as null.
										rm.setData(execCtxs.toArray(new IExecutionDMContext[0]));
										rm.done();
									}
								});
							}
						});
					}
					else
					{
						rm.setData(null);
						rm.done();
					}
				}
				else
				{
					rm.setData(null);
					rm.done();
				}
				tracker.dispose();
			}
		};
		
		// Runs the query on the session executor and then blocks this thread on get, so callers
		// must be off that executor.
		sess.getExecutor().execute( getExecCtxsQuery );	
		
		IRunControl.IExecutionDMContext[] execCtxs = null;
		try 
		{
			execCtxs = getExecCtxsQuery.get();
		} 
		catch (InterruptedException | java.util.concurrent.ExecutionException e) 
		{
			Activator.logException( e );
		}
		// When several containers match, the first one in the order GDB reported them is used.
		if( execCtxs != null && execCtxs.length > 0)
		{
			return execCtxs[ 0 ];
		}
		return null;
	}
	

	//Returns the enabled cores on the given session
	private List<String> getCoresOnSession( final DsfSession sess )
	{
		final String sessId = sess.getId();
		// Asks the session's multicore service for its enabled cores; on any failure the result is
		// an empty list, so no modules are matched for that session.
		Query<String[]> getCoresQuery = new Query<String[]>() 
		{
			@SuppressWarnings("synthetic-access")
			//Access to non-private methods in outer class warning
			@Override
			protected void execute(final DataRequestMonitor<String[]> rm) 
			{
				final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), sessId);
				final IMulticoreService multicoreService = tracker.getService(IMulticoreService.class);				
				// Reading the cores is deferred to a runnable on the same executor, and the
				// tracker is disposed before it runs while the service reference stays held.
				if( multicoreService != null )
				{
					sess.getExecutor().execute( new DsfRunnable() 
					{
						@Override
						public void run() 
						{
							ArrayList<String> cores = new ArrayList<String>();
							String[] css = multicoreService.getEnabledCoresOnThisSession();
							Collections.addAll(cores, css);
							rm.setData(cores.toArray(new String[0]));
							rm.done();
						}
					});
				}
				else
				{
					//No multicore service on this session: no cores, but the query must still complete
					rm.setData(new String[0]);
					rm.done();
				}
				tracker.dispose();
			}
		};
		
		sess.getExecutor().execute(getCoresQuery);
		ArrayList<String> cores = new ArrayList<String>();
		try 
		{
			// The array is copied into a new ArrayList, so callers get a resizable list
			// independent of the service's array.
			String[] coresA = getCoresQuery.get();
			List<String> coresL = Arrays.asList( coresA );
			cores.addAll(coresL);
		} 
		catch (InterruptedException | java.util.concurrent.ExecutionException e) 
		{
			Activator.logException( "Failure to get all cores on this session", e );
		}
		return cores;
	}
	
}
