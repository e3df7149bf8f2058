/*
 * Fills a Debug view pulldown menu with one push item per enabled download module of the GDB
 * launch behind the current debug selection. getContributionItems finds that launch through
 * getLaunch, then createCommands defines or reuses a workbench command for each module and wraps
 * each command in a CommandContributionItem. Every command created in one build gets the same
 * GdbDynamicItemReloadHandler instance. The locator saved by initialize supplies the command and
 * handler services, so initialize must run before the menu is filled. When the session's multicore
 * service reports a multicore device, each label also names the module's core.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.eModuleLoadType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.commands.Command;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;

@SuppressWarnings("restriction")
public class GdbReloadPulldownDynamicItem extends CompoundContributionItem implements IWorkbenchContribution
{
	/**
	 * Set by initialize and used for both the command service and the handler service; it stays
	 * null until the workbench calls initialize.
	 */
	private IServiceLocator serviceLocator = null;

	public GdbReloadPulldownDynamicItem()
	{
	}

	public GdbReloadPulldownDynamicItem(String id)
	{
		super(id);
	}

	@Override
	protected IContributionItem[] getContributionItems()
	{
		IContributionItem[] listCI;

		// Get current launch - if none active (configured) then return
		GdbLaunch launch = getLaunch();
		// Without a GDB launch in the debug context the menu gets no entries and an error is
		// logged; returning an empty array rather than null keeps the pulldown valid.
		if (launch == null)
		{
			Activator.logError("Debug view: Launch configuration not available, unable to populate Download menu");
			return new IContributionItem[0];
		}

		// Create runnable commands of the configured download modules (if none then return)
		List<Command> listCommands = createCommands(launch);
		
		listCI = null;
		// The array is sized to the command count, and index moves forward only after an item has
		// been built.
		if (listCommands.size() > 0)
		{
			// Create menu item
			listCI = new IContributionItem[listCommands.size()];
			int index = 0;
			for(Command cmdNext: listCommands)
			{
				CommandContributionItemParameter contributionParameter;
				try
				{
					// The contribution id is the command's name and the command id is the
					// per-module unique key, so clicking an item runs that module's command.
					contributionParameter = new CommandContributionItemParameter(
							serviceLocator, cmdNext.getName(), cmdNext.getId(), CommandContributionItem.STYLE_PUSH);
					contributionParameter.label = cmdNext.getName();
					contributionParameter.visibleEnabled = true;
					contributionParameter.tooltip = cmdNext.getDescription();
					listCI[index] = new CommandContributionItem(contributionParameter);
					index++;
				}
				catch (Exception e)
				{
					// A failure on one command is logged, and the loop goes on to the next
					// command.
					Activator.log(e);
				}
			}
		}
		else
			listCI = new IContributionItem[0];

		return listCI;
	}

	@Override
	public void initialize(IServiceLocator serviceLocator)
	{
		this.serviceLocator = serviceLocator;
	}

	/**
	 * Create and return a set of commands for runnable download modules
	 * Each menu item (in drop-down menu) is actually a command to reload that associated object file
	 * @param launch the current launch
	 * @return the commands, one per enabled download module
	 */
	private List<Command> createCommands(GdbLaunch launch)
	{
		List<Command> listCommands = new ArrayList<Command>();

		ILaunchConfiguration launchConfig = launch.getLaunchConfiguration();
		List<IDownloadModuleItem> listDownloadModules = DownloadModuleHelper.getEnabledDownloadModulesList(launchConfig);

		// A single handler instance is created per call and shared by every command defined below.
		ICommandService commandService = serviceLocator.getService(ICommandService.class);
		GdbDynamicItemReloadHandler handler = new GdbDynamicItemReloadHandler();
		boolean multiCore = false;

		DsfSession sess = launch.getSession();
		if (sess != null)
		{
			String sessionId = sess.getId();
			
			// Track the DSF services of the session
			final DsfServicesTracker tracker = new DsfServicesTracker(Activator.getBundleContext(), sessionId);
			if(tracker != null)
			{
				final DsfServicesTracker fTracker = tracker;
				// DSF services must be read on the session's executor thread, so the lookup is
				// wrapped in a Query that is submitted there and awaited here.
				Query<IMulticoreService> getServiceQuery = new Query<IMulticoreService>() {
					@Override
					protected void execute(DataRequestMonitor<IMulticoreService> rm) {
						IMulticoreService service = fTracker.getService(IMulticoreService.class);
						if (service != null) {
							rm.setData(service);
						} else {
							rm.setData(null);
						}
						rm.done();
						tracker.dispose();
					}
				};
				
				DsfExecutor executor = DsfSession.getSession(sessionId).getExecutor();
				if (executor != null)
				{
					executor.submit(getServiceQuery);

					IMulticoreService service = null;
					try{
						// get() blocks the calling thread until the executor has run the query. If
						// the service is absent or the wait fails, multiCore stays false and
						// labels carry no core.
						service = (IMulticoreService)getServiceQuery.get();
						multiCore = service != null && service.isMulticoreDevice();
					} catch (InterruptedException | ExecutionException e){
						Activator.log("Cannot get Multicore service");
					} 
				}
			}
		}
		
		for(IDownloadModuleItem moduleNext: listDownloadModules)
		{
			// getCommand returns the same Command for the same id, so each menu rebuild redefines
			// the existing command. define replaces its name with a fresh label and uses an empty
			// description.
			Command command = commandService.getCommand (DownloadModuleHelper.getUniqueKey(launchConfig, moduleNext));
			command.define(getDisplayName(moduleNext, launchConfig, multiCore), "", commandService.getCategory ("org.eclipse.ui.category.window"));
			// A handler is activated only the first time a command is seen. Later rebuilds find a
			// GdbDynamicItemReloadHandler already set and skip activation.
			if (!(command.getHandler() instanceof GdbDynamicItemReloadHandler))
			{
				IHandlerService handlerService = serviceLocator.getService(IHandlerService.class);
				handlerService.activateHandler(command.getId(), handler);
				command.setHandler(handler);
			}
			listCommands.add(command);
		}
		
		return listCommands;
	}
	
	/**
	 * Get the current launch (or null if none) from the active debug context
	 * @return the active GDB launch, or null
	 */
	private GdbLaunch getLaunch()
	{
		IWorkbenchWindow window = CDebugUIPlugin.getActiveWorkbenchWindow();
		if (window == null)
			return null;
		
		GdbLaunch launch = null;
		{
			IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(window);
			ISelection selection = contextService.getActiveContext();
			// The selection is used only while this contribution item is enabled; otherwise the
			// method returns null.
			if (selection instanceof IStructuredSelection && isEnabled())
			{
				IStructuredSelection ss = (IStructuredSelection)selection;
				Object element = ss.getFirstElement();
				if (element instanceof IDMVMContext)
				{
					IDMContext dmContext = ((IDMVMContext)element).getDMContext();
					ILaunch llaunch = (ILaunch)dmContext.getAdapter(ILaunch.class);
					if (llaunch instanceof GdbLaunch)
					{
						launch = (GdbLaunch)llaunch;
					}
				}
			}
		}

		return launch;
	}
	
	/**
	 * Builds the menu label from the formatted module name, the load type and the offset. Example:
	 * module "app.elf", image only, offset "8000", core "1", multicore → "app.elf  [<image-only
	 * text>, 0x8000] - 1". An empty offset is shown as 0x0.
	 */
	private String getDisplayName(IDownloadModuleItem dlItem, ILaunchConfiguration config, boolean multiCore)
	{
		String offset = dlItem.getOffset();
		if (offset.isEmpty())
			offset = "0";
		String loadType = "";
		if (dlItem.getLoadRawBinary())
		{
			loadType = eModuleLoadType.ToStringValue(eModuleLoadType.RAW_BINARY);
		}
		else if ((dlItem.getLoadImage() && dlItem.getLoadSymbols()) || (!dlItem.getLoadImage() && !dlItem.getLoadSymbols()))
		{
			loadType = eModuleLoadType.ToStringValue(eModuleLoadType.ImageAndSymbols);
		}
		else if (dlItem.getLoadImage())
		{
			loadType = eModuleLoadType.ToStringValue(eModuleLoadType.ImageOnly);
		}
		else
		{
			loadType = eModuleLoadType.ToStringValue(eModuleLoadType.SymbolsOnly);
		}

		StringBuilder descrip = new StringBuilder().append(DownloadModuleHelper.getFormattedDownloadModuleName(dlItem, false, config));
		descrip.append("  [").append(loadType).append(", 0x").append(offset).append("]");
		if (multiCore)
		{
			descrip.append(" - ").append(dlItem.getCore());
		}
		
		return descrip.toString();
	}
}
