package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.dsf.gdb.service.command.CLIMonitorQueryMemRegionsInfo;
import com.velrator.cdt.dsf.service.ImageReloadOverride;
import com.velrator.cdt.dsf.util.CoreQuery;
import com.velrator.cdt.dsf.util.DataRequestMonitorExt;
import com.velrator.cdt.dsf.util.DsfHelper;
import com.velrator.cdt.dsf.util.SimpleDsfRunnable;
import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.gdbreload.GdbReloadExtensionRegistry;
import com.velrator.cdt.launch.dsf.gdbreload.extension.IGdbReloadExtension;
import com.velrator.cdt.launch.dsf.gdbremote.GdbLoadSymbolsHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.commons.eclipse.ResourceUtils;
import com.velrator.commons.util.CollectionUtil;
import com.velrator.commons.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.actions.IRefreshAllTarget;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

@NonNullByDefault
public class GdbReloadListener implements IResourceChangeListener, DsfSession.SessionEndedListener {

  private static String RELOAD_PROMPT_TITLE       = com.velrator.cdt.launch.dsf.Messages.getString("GdbReloadListener.dialogTitle");
  private static String RELOAD_PROMPT_MESSAGE1    = com.velrator.cdt.launch.dsf.Messages.getString("GdbReloadListener.dialogMessage1");
  private static String RELOAD_PROMPT_MESSAGE2    = com.velrator.cdt.launch.dsf.Messages.getString("GdbReloadListener.dialogMessage2");
  private static String RELOAD_PROMPT_REMEMBER    = com.velrator.cdt.launch.dsf.Messages.getString("GdbReloadListener.dialogRememberToggle");
  
  /**
   * One listener per session id; a second init for the same session replaces the earlier entry,
   * which stays registered with the workspace.
   */
  private static Map<String, GdbReloadListener> reloadListenerInstances = new HashMap<>();
  
  protected final IGDBControl gdbControl;
  protected final DsfSession session;
  protected final Map<@NonNull String, @NonNull Set<@NonNull String>> imageFileItems;
  
  protected final GdbLoadSymbolsHelper loadSymbolsHelper;
  
  /**
   * Starts as suspended, so a reload before any run control event loads symbols without first
   * asking for a suspend.
   */
  protected boolean isSuspended = true;
  protected IRunControl.@Nullable IExecutionDMContext executionContext = null;
  private List<GdbReloadExtensionRegistry.GdbReloadExtensionRegistryEntry> gdbReloadExtensionRegistries = new ArrayList<GdbReloadExtensionRegistry.GdbReloadExtensionRegistryEntry>();

  /**
   * Constructor
   * 
   * @param gdbControl
   * @param imageFile
   */
  public GdbReloadListener(IGDBControl gdbControl, IFile imageFile) {
    // Single-image form: the map holds the image location with no module keys, which makes
    // requestReload match modules by file name.
    this(
      gdbControl,
      CommonUtil.assertNotNull(DsfSession.getSession(gdbControl.getContext().getSessionId())),
      CollectionUtil.hashMapWithEntry(CommonUtil.assertNotNull(CommonUtil.assertNotNull(imageFile.getLocation()).toOSString()), new HashSet<String>()),
      null);
  }
  
  /**
   * Constructor
   * 
   * @param gdbControl
   * @param session
   * @param imageFileItems
   * @param loadSymbolsHelper helper used for the symbols reload, a new one is created if null
   */
  public GdbReloadListener(IGDBControl gdbControl, DsfSession session, Map<String, Set<String>> imageFileItems, @Nullable GdbLoadSymbolsHelper loadSymbolsHelper) {
    this.gdbControl = CommonUtil.assertNotNull(gdbControl);
    this.session = CommonUtil.assertNotNull(session);
    this.imageFileItems = CommonUtil.assertNotNull(imageFileItems);
    
    // A supplied helper is shared so that symbol files it tracks are the ones checked for changes.
    this.loadSymbolsHelper = (loadSymbolsHelper != null) ? loadSymbolsHelper : new GdbLoadSymbolsHelper();
  }
  
  public void init() {
    ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
    DsfSession.addSessionEndedListener(this);
    session.addServiceEventListener(this, null);
    // Registration makes this listener visible to getReloadListenerInstance, so addFile can be
    // called on it after init.
    reloadListenerInstances.put(session.getId(), this);
    
    final ILaunch launch = session.getModelAdapter(ILaunch.class);
    final GdbReloadExtensionRegistry gdbReloadExtensionRegistry = GdbReloadExtensionRegistry.getInstance();
    // The extensions are loaded for the launch configuration; with none, no region query is made
    // and the plain reload prompt is used.
    gdbReloadExtensionRegistries = gdbReloadExtensionRegistry.loadExtensions(launch.getLaunchConfiguration());
    
  }

  /**
   * Add an additional image file to monitor.
   * 
   * @param fileName
   * @param uniqueDownloadModuleKey
   */
  public void addFile(String fileName, String uniqueDownloadModuleKey) {
    Set<@NonNull String> listUniqueKeysForFileName  = null;
    
    if (imageFileItems != null) {
      listUniqueKeysForFileName = imageFileItems.get(fileName);
      if (listUniqueKeysForFileName == null) {
        listUniqueKeysForFileName = new HashSet<@NonNull String>();
        imageFileItems.put(fileName, listUniqueKeysForFileName);
      }
      
      // The same file may feed several download modules; each key is kept once because the set
      // ignores duplicates.
      listUniqueKeysForFileName.add(uniqueDownloadModuleKey);
    }
  }
  
  /**
   * Get the GdbReloadListener associated with the specified session id
   * 
   * @param sessionId
   * @return instance associated with session id
   */
  public static @Nullable GdbReloadListener getReloadListenerInstance(String sessionId) {
    return reloadListenerInstances.get(sessionId);
  }
  
  // ------------------------------------------------------------------------
  // IResourceChangeListener methods
  // ------------------------------------------------------------------------

  @Override
  public void resourceChanged(@Nullable IResourceChangeEvent event) {
    // Resource change events are expected never to be null here; a null event fails the assertion
    // at once.
    Assert.isNotNull(event, "event was illegally null");

    // only POST_CHANGE events are of interest
    if (event.getType() != IResourceChangeEvent.POST_CHANGE) {
      return;
    }

    IResourceDelta rootDelta = event.getDelta();

    // verify we have some changes here
    if (rootDelta == null) {
      return;
    }
    
    // only notify if session is active!
    if (!session.isActive()) {
      Activator.logError("GdbReloadListener received IResourceChangeEvent for inactive DsfSession (id=" + //$NON-NLS-1$
                         session.getId() + ")"); //$NON-NLS-1$
      return;
    }

    // iterate through the files and check for changes
    checkIfReloadRequired(rootDelta);
  }
  
  /**
   * Iterate over the files of interest and check for changes to them
   * @param rootDelta event delta describing workspace changes
   */
  private void checkIfReloadRequired(IResourceDelta rootDelta) {
    boolean requiresSymbolsReload = false;
    boolean requiresReload = false;
    IFile imageModified = null;
    Set<String> uniqueKeysForFileName = null;

    // Only the first changed image is taken; if two monitored images change in one event, the
    // second waits for a later change to trigger its reload.
    for (Map.Entry<String, Set<String>> entry : imageFileItems.entrySet()) {

      String filePath = entry.getKey();
      // The map keys are filesystem locations, not workspace paths; a file outside the workspace
      // maps to null and hasChanged then reports no change.
      IFile file = ResourceUtils.getWorkspaceRoot().getFileForLocation(new Path(filePath));

      if (hasChanged(rootDelta, file)) {
        imageModified = file;
        uniqueKeysForFileName = entry.getValue();
        requiresReload = true;
        break;
      }
    }
    
    // Symbol files are scanned separately, so one event can ask for both a symbols reload and an
    // image reload through a single ReloadInfo.
    for (@NonNull String filePath : loadSymbolsHelper.getSymbolFiles()) {
      IFile file = ResourceUtils.getWorkspaceRoot().getFileForLocation(new Path(filePath));

      if (hasChanged(rootDelta, file)) {
        requiresSymbolsReload = true;
        break;
      }              
    }

    // When nothing of interest changed no ReloadInfo is built and no prompt is shown.
    if (requiresReload || requiresSymbolsReload) {
      ReloadInfo reloadInfo = new ReloadInfo(requiresSymbolsReload, loadSymbolsHelper, imageModified, uniqueKeysForFileName);
          
      //Execute the extension call if there are extensions for the current session and continue the processing after
      // the call completes
      if (!gdbReloadExtensionRegistries.isEmpty()) {        
        // Each registered extension queries on its own; the results are combined and
        // prepareReloadPrompt is called once, after the last callback.
        final int[] pendingQueries = { gdbReloadExtensionRegistries.size() };
        final boolean[] anyRegionsChanged = { false };
        for (GdbReloadExtensionRegistry.GdbReloadExtensionRegistryEntry entry : gdbReloadExtensionRegistries) {
          // The query is posted to the session executor because DSF services may only be touched
          // from that thread; this listener is called on a workspace notification thread.
          session.getExecutor().execute(new DsfRunnable() {
            @Override
            public void run() {
              IGdbReloadExtension gdbReloadExtension = entry.extension;
              gdbReloadExtension.queryMemRegionsChanged(session,
                new DataRequestMonitor<CLIMonitorQueryMemRegionsInfo>(session.getExecutor(), null) {
                  @Override
                  protected void handleCompleted() {
                    CLIMonitorQueryMemRegionsInfo cliMonitorQueryMemRegionsInfo = getData();
                    // Any reply other than exactly "matched\r\n" counts as a region change, and so
                    // does a failed query only if it still carries data; a null result is treated
                    // as unchanged.
                    boolean memRegionsChanged = (cliMonitorQueryMemRegionsInfo != null) && !"matched\r\n".equals(cliMonitorQueryMemRegionsInfo.getMemRegionsChanged()); //$NON-NLS-1$
                    anyRegionsChanged[0] |= memRegionsChanged;
                    if (--pendingQueries[0] == 0) {
                      prepareReloadPrompt(anyRegionsChanged[0], reloadInfo);
                    }
                  }
                });
            }
          });
        }
      } else { //Continue the processing of the current file reload request
        prepareReloadPrompt(false, reloadInfo);
      }
    }
  }

  protected boolean hasChanged(IResourceDelta rootDelta, @Nullable IFile file) {
    if (file == null) {
      return false;
    }

    IResourceDelta fileDelta = rootDelta.findMember(file.getFullPath());
    if (fileDelta != null) {
      // A newly added file counts as changed, since a rebuild may delete and recreate the image.
      if ((fileDelta.getKind() == IResourceDelta.ADDED) || (fileDelta.getKind() == IResourceDelta.CHANGED)) {
        if (fileDelta.getKind() == IResourceDelta.CHANGED) {
          // a change without any content change is of no interest
          if ((fileDelta.getFlags() & IResourceDelta.CONTENT) == 0) {
            return false;
          }
        }

        return true;
      }

    }
    
    return false;
  }
  
  public static class ReloadInfo {
    public boolean requiresSymbolsReload;
    public GdbLoadSymbolsHelper loadSymbolsHelper;
    public @Nullable IFile fileModified;
    public @Nullable Set<String> uniqueDownloadModuleKeys;
    
    public ReloadInfo(boolean requiresSymbolsReload, GdbLoadSymbolsHelper loadSymbolsHelper, @Nullable IFile fileModified, @Nullable Set<String> uniqueDownloadModuleKeys) {
      this.requiresSymbolsReload = requiresSymbolsReload;
      this.loadSymbolsHelper = loadSymbolsHelper;
      this.fileModified = fileModified;
      this.uniqueDownloadModuleKeys = uniqueDownloadModuleKeys;
    }
  }

  /**
   * Trigger reload prompt based on user preferences. The reload workflow will continue
   * if the user selects "Yes" or the user has previously selected "Yes" and the "Don't ask again" option
   * 
   * @param memRegionsChanged If true, means the mem regions have changed
   * @param reloadInfo Relevant information for the reload operation
   */
  protected void prepareReloadPrompt(boolean memRegionsChanged, ReloadInfo reloadInfo) {
    try {
      doRunReloadPrompt(memRegionsChanged, reloadInfo);
    } catch (CoreException e) {
      ReCorePlugin.logCoreException(e);
      Display.getDefault().asyncExec(() -> {
          IWorkbench workbench = PlatformUI.getWorkbench();
          ErrorDialog.openError(workbench.getDisplay().getActiveShell(),
                                      "GdbReloadListener error", //$NON-NLS-1$
                                      null,
                                      e.getStatus());
      });
    }
  }
  
  /**
   * Continue with the reload prompt workflow
   * 
   * @param memRegionsChanged If true, means the mem regions have changed
   * @param reloadInfo Relevant information for the reload operation
   * @throws CoreException Thrown by prompt operation
   */
  protected void doRunReloadPrompt(boolean memRegionsChanged, ReloadInfo reloadInfo) throws CoreException {
    // The override service is looked up on the session executor; the dialog and the reload itself
    // are then handed to the UI thread with asyncExec.
    SimpleDsfRunnable task = new SimpleDsfRunnable(session) {
      @Override
      protected void doRun() throws CoreException {
        DsfHelper dsfHelper = new DsfHelper(session);

        ImageReloadOverride service = dsfHelper.getService(ImageReloadOverride.class);
        if (service != null) {
            boolean doReload = service.handleImageChanged(reloadInfo.fileModified, reloadInfo.uniqueDownloadModuleKeys);
            // When the override service exists it alone decides, and no prompt or stored
            // preference is consulted.
            if(doReload){
              Display.getDefault().asyncExec(()->{
                requestReload(reloadInfo);
              });
            }
        } else {
          Display.getDefault().asyncExec(() -> {
            reloadPrompt(memRegionsChanged, reloadInfo);
          });
        }
      }
    };

    task.submitToSession();
  }

  /**
   * Prompt the user, or use the choice remembered in the preference store, and act on the result
   * 
   * @param memRegionsChanged
   * @param reloadInfo 
   */
  private void reloadPrompt(boolean memRegionsChanged, ReloadInfo reloadInfo) {
    
    IPreferenceStore store = Activator.getDefault().getPreferenceStore();
    int reloadCode;
    // Once the toggle is ticked, promptToReload is false and every later change uses the stored
    // always* choice without asking.
    if(store.getBoolean("promptToReload")) { //$NON-NLS-1$
      IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      @Nullable Shell shell = (activeWindow != null) ? activeWindow.getShell() : null;
      @Nullable IFile fileModified = reloadInfo.fileModified;
      String reloadMessage = fileModified != null 
                               ? RELOAD_PROMPT_MESSAGE1 + " " + fileModified.getName() + " " + RELOAD_PROMPT_MESSAGE2   //$NON-NLS-1$ //$NON-NLS-2$
                               : "The symbols file have changed. Do you want to reload them now?"; //$NON-NLS-1$
      int dialogKind = memRegionsChanged ? MessageDialog.WARNING : MessageDialog.QUESTION;        
      String dialogMessage = memRegionsChanged ? Messages.GdbReloadExtension_Warning_Message : reloadMessage;
      
      LinkedHashMap<String,Integer> disconnectbuttonLabelToIdMap = new LinkedHashMap<>();
      disconnectbuttonLabelToIdMap.put(Messages.GdbReloadListener_ReloadPrompt_Continue,  IDialogConstants.YES_ID);
      disconnectbuttonLabelToIdMap.put(Messages.GdbReloadListener_ReloadPrompt_ReLaunch,  IDialogConstants.NO_ID);
      disconnectbuttonLabelToIdMap.put(Messages.GdbReloadListener_ReloadPrompt_Disconnect,  IDialogConstants.CANCEL_ID);
      
      LinkedHashMap<String,Integer> reloadbuttonToLabelMap = new LinkedHashMap<>();
      reloadbuttonToLabelMap.put(Messages.GdbReloadListener_ReloadPrompt_Yes,  IDialogConstants.YES_ID);
      reloadbuttonToLabelMap.put(Messages.GdbReloadListener_ReloadPrompt_No,  IDialogConstants.NO_ID);
      
      // With changed memory regions the three buttons map Continue, Relaunch and Disconnect to
      // YES, NO and CANCEL; otherwise only Yes and No are offered.
      LinkedHashMap<String,Integer> buttonToLabelMap = (memRegionsChanged) ? disconnectbuttonLabelToIdMap : reloadbuttonToLabelMap;
     
      MessageDialogWithToggle reloadQueryDialog = MessageDialogWithToggle.open(
                                                    dialogKind, shell, RELOAD_PROMPT_TITLE,
                                                    dialogMessage, RELOAD_PROMPT_REMEMBER, false,
                                                    null, null, MessageDialog.NONE, buttonToLabelMap);
      reloadCode = reloadQueryDialog.getReturnCode();
      // Closing the dialog with the window button returns a code that matches no button id, so a
      // remembered choice is stored as all false, which later reads as Disconnect or No.
      if (reloadQueryDialog.getToggleState()) {
        // The selected option is to be remembered
        if (memRegionsChanged) {
          // Exactly one of the three flags is true after a remembered choice; the read side below
          // checks Continue, then Relaunch, and falls back to Disconnect.
          store.setValue("alwaysContinue", reloadCode == IDialogConstants.YES_ID); //$NON-NLS-1$
          store.setValue("alwaysReLaunch", reloadCode == IDialogConstants.NO_ID); //$NON-NLS-1$
          store.setValue("alwaysDisconnect", reloadCode == IDialogConstants.CANCEL_ID); //$NON-NLS-1$
        } else {
          store.setValue("alwaysReload", reloadCode == IDialogConstants.YES_ID); //$NON-NLS-1$
        }
       
        store.setValue("promptToReload", false); //$NON-NLS-1$
      }
    } else {
      //Get the previously selected option from the preferences
      if (memRegionsChanged) {
        if (store.getBoolean("alwaysContinue")) { //$NON-NLS-1$
          reloadCode = IDialogConstants.YES_ID;
        } else if (store.getBoolean("alwaysReLaunch")) { //$NON-NLS-1$
          reloadCode = IDialogConstants.NO_ID;
        } else {
          reloadCode = IDialogConstants.CANCEL_ID;
        }
      } else {
        reloadCode = store.getBoolean("alwaysReload") ? IDialogConstants.YES_ID : IDialogConstants.NO_ID; //$NON-NLS-1$
      }
    }
    
    ILaunch currentLaunch = session.getModelAdapter(ILaunch.class);
    // With changed regions, Continue keeps the session and skips the reload entirely; Relaunch and
    // Disconnect both end the current launch first.
    if (memRegionsChanged) {
      if (reloadCode != IDialogConstants.YES_ID) {
        try {
          currentLaunch.terminate();
          
          boolean relaunch = reloadCode == IDialogConstants.NO_ID;
          if (relaunch) {
            // The relaunch reuses the same configuration and mode as the terminated launch.
            DebugUITools.launch(currentLaunch.getLaunchConfiguration(), currentLaunch.getLaunchMode(), true);
          }
        } catch (DebugException e) {
          Activator.logException(e);
        }
      }
    } else {
      if (reloadCode == IDialogConstants.YES_ID) {
        requestReload(reloadInfo);
      }
    }
  }
  
  /**
   * Reload the symbols and/or the modified image, as required by the given reload information.
   */
  protected void requestReload(ReloadInfo reloadInfo) {  
    
    @Nullable IFile fileModified = reloadInfo.fileModified;
    @Nullable Set<String> uniqueDownloadModuleKeys = reloadInfo.uniqueDownloadModuleKeys;
    @Nullable ILaunch launch = (ILaunch)gdbControl.getContext().getAdapter(ILaunch.class);
    ILaunchConfiguration config = (launch == null) ? null : launch.getLaunchConfiguration();
    if (config == null) {
      return;
    }

    // An image reload needs both the file and its module keys; a symbols-only change leaves both
    // null.
    boolean requiresImageReload = (fileModified != null) && (uniqueDownloadModuleKeys != null);
    GdbCommonDownloadHandler gdbDownloader = new GdbCommonDownloadHandler();

    if (reloadInfo.requiresSymbolsReload) {

      // auto refresh our global data. this must be done after the symbols are loaded.
      boolean requiresRefresh = !requiresImageReload;
      
      CoreQuery<Void> query = new ReloadSymbolsDsfOperation(session, reloadInfo, requiresRefresh);

      try {
        // coreGet blocks this thread until the symbols are loaded, so the image download below
        // always starts after them.
        query.submitToSession().coreGet();
      }
      catch (CoreException e) {
        ReCorePlugin.logCoreException(e);
      }
    }

    if (requiresImageReload && fileModified != null && uniqueDownloadModuleKeys != null) {
      List<IDownloadModuleItem> listReload = new ArrayList<IDownloadModuleItem>();
      List<IDownloadModuleItem> listDownloadModulesEnabled = DownloadModuleHelper.getEnabledDownloadModulesList(config);
      // An empty key set, as made by the single-file constructor, falls back to matching by file
      // name and takes the first enabled module only.
      if (!uniqueDownloadModuleKeys.isEmpty()) {
        for (String uniqueKey : uniqueDownloadModuleKeys) {
          IDownloadModuleItem dlItem = DownloadModuleHelper.getDownloadModuleByUniqueKey(config, listDownloadModulesEnabled, uniqueKey);
          //No need to reload module whose load item is neither load image nor load raw binary          
          if (dlItem != null && (dlItem.getLoadImage() || dlItem.getLoadRawBinary())) {
            listReload.add(dlItem);
          }
        }
      } else {
        List<@NonNull IDownloadModuleItem> dlItems = DownloadModuleHelper.getDownloadModuleByPathName(config, listDownloadModulesEnabled, fileModified.getName());
        if (dlItems != null && !dlItems.isEmpty()) {
          listReload.add(dlItems.get(0));
        }
      }
      // Passing !isSuspended asks the downloader to resume the target afterwards if it was running
      // before the reload.
      gdbDownloader.executeDownloadWithContext(executionContext, listReload, !isSuspended);
    }
  }

  
  public class ReloadSymbolsDsfOperation extends CoreQuery<Void> {
    
    protected final boolean doRefresh;
    protected final ReloadInfo reloadInfo;
    
    /**
     * Constructor
     * 
     * @param session
     * @param reloadInfo Information pertinent to the reload operation
     * @param doRefresh If true, a refresh will be executed following the symbols reload
     */
    public ReloadSymbolsDsfOperation(DsfSession session, ReloadInfo reloadInfo, boolean doRefresh) {
      super(session);        
      this.reloadInfo = CommonUtil.assertNotNull(reloadInfo);
      this.doRefresh = doRefresh;
    }
    
    @Override
    protected void doExecute(final DataRequestMonitor<Void> rm) throws CoreException {
      // suspend the program first if it is running, the symbols are loaded
      // once it is suspended
      final RequestMonitor loadSymbolsRM = new DataRequestMonitorExt<Void>(session.getExecutor(), rm) {
        @Override
        protected void handleSuccess() {
          // now reload the symbols in the gdb debugger
          reloadInfo.loadSymbolsHelper.executeLoadSymbols(
              DataRequestMonitorExt.newWithOnSucesss(rm, () -> afterSymbolsLoad(rm)));
        }
      };

      // Symbols are only loaded while the target is halted; a running target is suspended first
      // and the load runs from the suspend callback.
      if (!isSuspended) {
        IRunControl runControl = new DsfHelper(session).getRequiredService(IRunControl.class);
        runControl.suspend(executionContext, loadSymbolsRM);
      }
      else {
        loadSymbolsRM.done();
      }
    }
    
    protected void afterSymbolsLoad(DataRequestMonitor<Void> rm) {
      if (doRefresh) {
        // The refresh runs later on the UI thread while rm.done() below completes at once, so an
        // error in this lambda is logged rather than reported through rm.
        Display.getDefault().asyncExec(()-> {
          try {
            // auto refresh our global data. this must be done after the symbols are loaded.
            IRefreshAllTarget refreshAll = getDsfHelper().getRequiredModelAdapter(IRefreshAllTarget.class);
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IDebugContextService contextSvc = DebugUITools.getDebugContextManager().getContextService(window);
            ISelection activeContext = contextSvc.getActiveContext();
            refreshAll.refresh(activeContext);
          } catch (CoreException e) {
            ReCorePlugin.logCoreException(e);
            return;
          }
        });
      }
      
      rm.done();
    }
  }

  // ------------------------------------------------------------------------
  // SessionEndedListener methods
  // ------------------------------------------------------------------------

  @Override
  public void sessionEnded(@Nullable DsfSession session) {
    Assert.isNotNull(session, "session was illegally null"); //$NON-NLS-1$

     try {
      Activator.log("Session Ended: " + session.getId()); //$NON-NLS-1$
    }
    catch (Exception ex) {
      Activator.logError(ex.getMessage());
    }

    // The static SessionEndedListener list receives the end of every session, so only our own
    // listeners are removed here.
    if (session.equals(this.session)) {
      // remove the listeners if this is our session
      DsfSession.removeSessionEndedListener(this);
      ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

       try {
        Activator.log("Session Listener Removed: " + session.getId()); //$NON-NLS-1$
      }
      catch (Exception ex) {
        Activator.logError(ex.getMessage());
      }
    }
    
    // The instance map entry is removed for any ended session id, not only our own.
    if (reloadListenerInstances.containsKey(session.getId())) {
      reloadListenerInstances.remove(session.getId());
    }
  }


  @DsfServiceEventHandler
  public void handleEvent(IRunControl.IResumedDMEvent event) {
    // Only events under this listener's gdb context update the run state that the symbols reload
    // and download depend on.
    if (DMContexts.isAncestorOf(event.getDMContext(), gdbControl.getContext())) {
      executionContext = (IRunControl.IExecutionDMContext) event.getDMContext();
      isSuspended = false;
    }
  }

  @DsfServiceEventHandler
  public void handleEvent(IRunControl.ISuspendedDMEvent event) {
    if (DMContexts.isAncestorOf(event.getDMContext(), gdbControl.getContext())) {
      executionContext = (IRunControl.IExecutionDMContext) event.getDMContext();
      isSuspended = true;
    }
  }
}
