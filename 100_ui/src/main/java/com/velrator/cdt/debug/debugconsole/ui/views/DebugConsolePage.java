/*
 * Shows a debug console's text in its own viewer and keeps a set of toolbar, view-menu and
 * context-menu actions whose enabled and checked states follow the console's connection and
 * editing state. createControl builds the viewer, applies styles from the debug UI preferences,
 * wires the context menu, creates the actions, hooks selection and mouse listeners, and finally
 * restores the pin state from an XML settings file in the plug-in's state location. The page
 * listens to the debug UI preference store for output-limit, tab-width, font and background
 * changes until dispose removes it. enableEditor, disableEditor, refreshActions, updateActions and
 * disableAllActions each recompute action states from the console and the controller singleton.
 */
package com.velrator.cdt.debug.debugconsole.ui.views;

import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.actions.ClearAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.ClearBufferAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.ComPortAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.EchoBackAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.EnableAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.LogFileAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.LoggingAction;
import com.velrator.cdt.debug.debugconsole.ui.actions.PinAction;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsolePage;
import org.eclipse.ui.console.actions.TextViewerAction;
import org.eclipse.ui.internal.console.ConsoleMessages;

public class DebugConsolePage extends TextConsolePage implements IPropertyChangeListener {

  /**
   * The console shown by this page; it supplies the text, the style settings and the button states
   * the actions mirror.
   */
  private DebugConsole console;
  /**
   * Null until createControl and again after dispose, so most methods check it before touching the
   * viewer.
   */
  private DebugConsoleViewer fViewer; 
  private MenuManager fMenuManager;
  private ClearAction clearAction;
  private EnableAction enableAction;
  private PinAction pinAction;
  private ComPortAction comPortAction;
  private LogFileAction logFileAction;
  private LoggingAction loggingAction;
  private EchoBackAction echobackAction;
  private ClearBufferAction clearBufferAction;
  /**
   * Set only by the four-argument constructor or updateToolbarManager; createActions adds buttons
   * only when it is non-null.
   */
  private IToolBarManager toolbarManager;
  /**
   * Set only by the four-argument constructor or updateMenuManager; createActions adds menu items
   * only when it is non-null.
   */
  private IMenuManager menuManager;
  /**
   * Becomes true at the end of dispose, even when cleanup threw.
   */
  private boolean disposed;
  /**
   * Key under which the pin action's checked state is stored in the settings file.
   */
  private static final String PINED = "pined";
  private static final String DEBUGCONSOLDATAFILE = "debugconsole.xml";
  private static final String TOOLBARSTATE = "toolbarState";
  /**
   * Full path of the settings file, built in createControl; load and save both depend on it, so
   * they work only after createControl has run.
   */
  private IPath workspaceFile;

  /**
   * constructor class of DebugConsolePage.
   * 
   * @param console
   *          the information on Debug console
   * @param part
   *          IConsoleView part
   */
  public DebugConsolePage(final DebugConsole console, final IConsoleView part, IToolBarManager toolbarManager,
      IMenuManager menuManager) {
    // This constructor keeps the given toolbar and menu managers, so createActions will fill them.
    super(console, part);
    this.console = console;
    this.toolbarManager = toolbarManager;
    this.menuManager = menuManager;
    disposed = false;
  }

  /**
   * return Enable Action
   * 
   * @return EnableAction EnableAction class
   */
  public EnableAction getEnableAction() {
    return enableAction;
  }

  /**
   * return EchoBackAction
   * 
   * @return EchoBackAction class
   */
  public EchoBackAction getEchoBackAction() {
    return echobackAction;
  }

  /**
   * return LogFileAction
   * 
   * @return LogFileAction class
   */
  public LogFileAction getLogFileAction() {
    return logFileAction;
  }

  /**
   * return LoggingAction
   * 
   * @return LoggingAction class
   */
  public LoggingAction getLoggingAction() {
    return loggingAction;
  }

  /**
   * return DebugConsole object
   * 
   * @return DebugConsole the information on Debug console
   */
  public DebugConsole getDebugConsole() {
    return console;
  }

  /**
   * return ClearBufferAction
   * 
   * @return ClearBufferAction class
   */
  public ClearBufferAction getCleanBufferAction() {
    return clearBufferAction;
  }

  /**
   * constructor class of DebugConsolePage.
   * 
   * @param console
   *          the information on Debug console
   * @param part
   *          IConsoleView part
   */
  public DebugConsolePage(final DebugConsole console, final IConsoleView part) {
    // This constructor leaves both managers null, so createActions adds nothing to a toolbar or
    // view menu unless the update methods are called first.
    super(console, part);
    this.console = console;
  }

  /** Listener on the selection changed event. */
  private ISelectionChangedListener selectionChangedListener = new ISelectionChangedListener() {
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
      updateSelectionDependentActions();
    }
  };

  /** Listener on the MouseUp event. */
  private MouseListener mouseListener = new MouseListener() {
    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
    }

    @Override
    public void mouseUp(MouseEvent e) {

      updateSelectionDependentActions();
    }
  };

  /**
   * Action dependent on selection.
   * 
   */
  @Override
  public void updateSelectionDependentActions() {
    // fSelectionActions holds the four action IDs added in createActions; each ID is passed to
    // updateAction so that action recomputes its enabled state.
    Iterator iterator = fSelectionActions.iterator();
    while (iterator.hasNext()) {
      updateAction((String) iterator.next());
    }
  }

  @Override
  public void createControl(Composite parent) {
    // The viewer starts with the disabled background; the runnable queued by initStylesForViewer
    // later picks the colour from the console's editable state.
    fViewer = createViewer(parent);
    fViewer.setBackground(fViewer.getDisabledColor());
    initStylesForViewer();
    // With a console type of, say, "x" the context menu ID becomes "x.#ContextMenu"; without a
    // type it stays "#ContextMenu".
    String id = "#ContextMenu"; //$NON-NLS-1$
    if (getConsole().getType() != null) {
      id = getConsole().getType() + "." + id; //$NON-NLS-1$
    }
    fMenuManager = new MenuManager("#ContextMenu", id); //$NON-NLS-1$
    // The menu is emptied before each showing, so contextMenuAboutToShow must add every item again
    // each time.
    fMenuManager.setRemoveAllWhenShown(true);
    fMenuManager.addMenuListener(new IMenuListener() {
      @Override
      public void menuAboutToShow(IMenuManager m) {
        contextMenuAboutToShow(m);
      }
    });

    // getControl reads the viewer's control, so this must follow createViewer.
    Menu menu = fMenuManager.createContextMenu(getControl());
    getControl().setMenu(menu);
    // createActions needs fViewer for the text-editing actions and must run before
    // loadWorkspaceDebugConsole, which uses pinAction.
    createActions();
    IActionBars bars = getSite().getActionBars();
    IToolBarManager mgr = bars.getToolBarManager();
    // configureToolBar has an empty body here, so this call adds nothing.
    configureToolBar(mgr);

    // support context menu contributions
    getSite().registerContextMenu(id, fMenuManager, fViewer);

    // Register viewer with site.
    getSite().setSelectionProvider(fViewer);
    fViewer.addSelectionChangedListener(selectionChangedListener);
    fViewer.getControl().addMouseListener(mouseListener);
    // Settings path is the plug-in state location followed by "debugconsole.xml".
    workspaceFile = DebugConsolePlugin.getStateLocation();
    workspaceFile = workspaceFile.addTrailingSeparator().append(DEBUGCONSOLDATAFILE);
    // Restores the saved pin state once all actions exist.
    loadWorkspaceDebugConsole();

  }

  /**
   * Initializes the styles (font, color, etc.) for the viewer
   */
  public void initStylesForViewer() {
    // The page registers itself with the debug UI preference store; dispose removes it again.
    IPreferenceStore store = DebugUIPlugin.getDefault().getPreferenceStore();
    store.addPropertyChangeListener(this);

    console.setTabWidth(store.getInt("Console.console_tab_width"));
    // Water marks are applied only when output limiting is on; otherwise the console keeps
    // whatever marks it already had.
    if (store.getBoolean("Console.limitConsoleOutput")) {
      int highWater = store.getInt("Console.highWaterMark");
      int lowWater = store.getInt("Console.lowWaterMark");
      console.setWaterMarks(lowWater, highWater);
    }

    // apply font and colors later on the UI thread
    DebugUIPlugin.getStandardDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        console.setFont(JFaceResources.getFont("org.eclipse.debug.ui.consoleFont"));
        fViewer.setEnabledColor(DebugUIPlugin.getPreferenceColor("org.eclipse.debug.ui.consoleBackground"));
        // Editable consoles get the background colour from the preferences, the rest get the
        // viewer's disabled colour.
        boolean b = console.getStateEditableArea();
        Color color = b ? fViewer.getEnabledColor() : fViewer.getDisabledColor();
        fViewer.setBackground(color);
      }
    });
  }

  /**
   * Listens to preference changes in the preference store, and updates the console accordingly.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Events arriving before the viewer exists or after dispose has cleared it are ignored.
    if (fViewer != null) {
      String property = event.getProperty();
      IPreferenceStore store = DebugUIPlugin.getDefault().getPreferenceStore();
      // Any of the three output-limit keys triggers a full re-read of all three values, so one
      // handler covers them all.
      if (property.equals("Console.limitConsoleOutput")
          || property.equals("Console.highWaterMark")
          || property.equals("Console.lowWaterMark")) {
        boolean limitBufferSize = store.getBoolean("Console.limitConsoleOutput");
        if (limitBufferSize) {
          int highWater = store.getInt("Console.highWaterMark");
          int lowWater = store.getInt("Console.lowWaterMark");
          // New marks are applied only when high exceeds low, e.g. high 80000 and low 60000 are
          // applied, while equal or inverted values are ignored and the old marks stay.
          if (highWater > lowWater) {
            console.setWaterMarks(lowWater, highWater);
            // Asks the viewer to check its buffer against the marks just set.
            fViewer.checkBufferSize();
          }
        } else {
          // Turning limiting off sets both marks to -1.
          console.setWaterMarks(-1, -1);
        }
      } else if (property.equals("Console.console_tab_width")) {
        int tabWidth = store.getInt("Console.console_tab_width");
        console.setTabWidth(tabWidth);
        // The tab width goes to both the console and the viewer so they stay in step.
        fViewer.setTabWidth(tabWidth);
      }
      else if (property.equals("org.eclipse.debug.ui.consoleFont")) {
        console.setFont(JFaceResources.getFont("org.eclipse.debug.ui.consoleFont"));
        // The viewer takes the font from the console after the console has been updated.
        fViewer.setFont(console.getFont());
      }
      else if (property.equals("org.eclipse.debug.ui.consoleBackground")) {
        // The enabled colour is refreshed every time, but it is shown only if the console area is
        // currently editable.
        fViewer.setEnabledColor(DebugUIPlugin.getPreferenceColor("org.eclipse.debug.ui.consoleBackground"));
        
        boolean b = console.getStateEditableArea();
        Color color = b ? fViewer.getEnabledColor() : fViewer.getDisabledColor();
        fViewer.getTextWidget().setBackground(color);
      }
    }
  }

  /**
   * the information on Debug console veiwer
   * 
   * @param parent
   *          Container object
   * @return DebugConsoleViewer the information on Debug console veiwer
   */
  @Override
  public DebugConsoleViewer createViewer(Composite parent) {
    // Returns the plug-in's own viewer type, which createControl stores in fViewer.
    return new DebugConsoleViewer(parent, console);
  }

  /**
   * Information of the composite.
   * 
   * @return fViewer.getControl() Information of the composite
   */
  @Override
  public Control getControl() {
    // Returns null before createControl and after dispose.
    return fViewer != null ? fViewer.getControl() : null;
  }

  @Override
  public Object getAdapter(Class adapter) {
    // Only the Widget adapter is answered, with the viewer's text widget; every other adapter
    // request gets null here.
    if (Widget.class.equals(adapter)) {
      return fViewer.getTextWidget();
    }
    return null;
  }

  @Override
  public void setFocus() {
    // Focus goes to the text widget, and only once the viewer exists.
    if (fViewer != null) {
      fViewer.getTextWidget().setFocus();
    }
  }

  /**
   * Creates and registers all the actions of this console page.
   */
  public void createActions() {
    // Create actions specific for Debug Console
    if (clearAction == null) {
      // Each action is created once; the null checks make repeat calls reuse existing actions,
      // while dispose clears them.
      clearAction = new ClearAction(console);
    }
    if (enableAction == null) {
      enableAction = new EnableAction(console);
    }
    if (comPortAction == null) {
      comPortAction = new ComPortAction(console);
    }
    if (logFileAction == null) {
      logFileAction = new LogFileAction(console);
    }
    if (loggingAction == null) {
      loggingAction = new LoggingAction(console);
    }
    if (echobackAction == null) {
      echobackAction = new EchoBackAction(console);
    }
    if (clearBufferAction == null) {
      clearBufferAction = new ClearBufferAction(console);
    }
    if (pinAction == null) {
      pinAction = new PinAction(console);
    }

    // Set up the Common actions
    if (toolbarManager != null) {
      toolbarManager.add(pinAction);
      toolbarManager.add(clearAction);
      toolbarManager.add(echobackAction);
      toolbarManager.add(clearBufferAction);
      toolbarManager.add(new Separator("additions"));
      toolbarManager.add(comPortAction);
      toolbarManager.add(logFileAction);
      toolbarManager.add(loggingAction);
      toolbarManager.add(new Separator("additions"));
      toolbarManager.add(enableAction);
    }

    // The view menu holds the same actions as the toolbar, but with pin placed just before the
    // last separator.
    if (menuManager != null) {
      menuManager.add(clearAction);
      menuManager.add(echobackAction);
      menuManager.add(clearBufferAction);
      menuManager.add(new Separator("additions"));
      menuManager.add(comPortAction);
      menuManager.add(logFileAction);
      menuManager.add(loggingAction);
      menuManager.add(pinAction);
      menuManager.add(new Separator("additions"));
      menuManager.add(enableAction);
    }

    IActionBars bars = getSite().getActionBars();
    // Select all, copy, paste and cut are standard text actions aimed at the viewer and registered
    // as global handlers, which also places them in fGlobalActions for the context menu.
    TextViewerAction action = new TextViewerAction(fViewer, ITextOperationTarget.SELECT_ALL);
    action.configureAction(ConsoleMessages.TextConsolePage_SelectAllText, ConsoleMessages.TextConsolePage_SelectAllDescrip,
        ConsoleMessages.TextConsolePage_SelectAllDescrip);
    action.setActionDefinitionId(ActionFactory.SELECT_ALL.getCommandId());
    setGlobalAction(bars, ActionFactory.SELECT_ALL.getId(), action);
    action = new TextViewerAction(fViewer, ITextOperationTarget.COPY);
    action.configureAction(ConsoleMessages.TextConsolePage_CopyText, ConsoleMessages.TextConsolePage_CopyDescrip,
        ConsoleMessages.TextConsolePage_CopyDescrip);
    action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
    action.setActionDefinitionId(ActionFactory.COPY.getCommandId());
    setGlobalAction(bars, ActionFactory.COPY.getId(), action);
    action = new TextViewerAction(fViewer, ITextOperationTarget.PASTE);
    action.configureAction(ConsoleMessages.TextConsolePage_PasteText, ConsoleMessages.TextConsolePage_PasteDescrip,
        ConsoleMessages.TextConsolePage_PasteDescrip);
    action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
    action.setActionDefinitionId(ActionFactory.PASTE.getCommandId());
    setGlobalAction(bars, ActionFactory.PASTE.getId(), action);
    action = new TextViewerAction(fViewer, ITextOperationTarget.CUT);
    action.configureAction(ConsoleMessages.TextConsolePage_CutText, ConsoleMessages.TextConsolePage_CutDescrip,
        ConsoleMessages.TextConsolePage_CutDescrip);
    action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
    action.setActionDefinitionId(ActionFactory.CUT.getCommandId());
    setGlobalAction(bars, ActionFactory.CUT.getId(), action);
    // These four IDs are the ones updateSelectionDependentActions refreshes on every selection
    // change and mouse up.
    fSelectionActions.add(ActionFactory.CUT.getId());
    fSelectionActions.add(ActionFactory.COPY.getId());
    fSelectionActions.add(ActionFactory.PASTE.getId());
    fSelectionActions.add(ActionFactory.SELECT_ALL.getId());
    // Pushes the new global handlers to the site's action bars.
    bars.updateActionBars();
  }

  /**
   * Called before the context menu is shown.
   * 
   * @param menuManager
   *          The MenuManager
   */
  public void contextMenuAboutToShow(IMenuManager menuManager) {
    // With no document the menu stays empty, since it was cleared before showing.
    IDocument doc = fViewer.getDocument();
    if (doc == null) {
      return;
    }
    // Copy, paste and select all are taken from the global actions registered in createActions;
    // cut and clear buffer are not put in this menu.
    menuManager.add(fGlobalActions.get(ActionFactory.COPY.getId()));
    menuManager.add(fGlobalActions.get(ActionFactory.PASTE.getId()));
    menuManager.add(clearAction);
    menuManager.add(fGlobalActions.get(ActionFactory.SELECT_ALL.getId()));
    menuManager.add(new Separator("additions"));
    menuManager.add(enableAction);
    menuManager.add(comPortAction);
    menuManager.add(logFileAction);
    menuManager.add(loggingAction);
    menuManager.add(echobackAction);
    menuManager.add(new Separator("additions"));
    menuManager.add(pinAction);
  }

  /**
   * Configures the toolbar with actions for this page
   * 
   * @param mgr
   *          The toolbar manager
   */
  public void configureToolBar(IToolBarManager mgr) {
  }

  /**
   * Returns the Viewer object.
   * 
   * @return DebugConsoleViewer Information of the currently displayed Viewer
   */
  @Override
  public DebugConsoleViewer getViewer() {
    return fViewer;
  }

  /**
   * Sets the viewer.
   * 
   * @param viewer
   *          Information of the currently displayed Viewer
   */
  public void setViewer(DebugConsoleViewer viewer) {
    // Only replaces the field; the listeners added in createControl remain on the viewer they were
    // added to.
    fViewer = viewer;
  }

  /**
   * Dispose this Page.
   */
  @Override
  public void dispose() {
    // Cleanup runs inside a try so an exception is logged and disposed is still set.
    try {
      // Stops preference events, which would otherwise reach this page after it is gone.
      DebugUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
      // With the actions nulled, the methods that null-check them skip those actions after
      // dispose.
      clearAction = null;
      enableAction = null;
      comPortAction = null;
      echobackAction = null;
      logFileAction = null;
      loggingAction = null;
      clearBufferAction = null;
      pinAction = null;

      // The inherited selection-action and global-action collections are emptied and dropped.
      if (fSelectionActions != null) {
        fSelectionActions.clear();
        fSelectionActions = null;
      }

      if (fGlobalActions != null) {
        fGlobalActions.clear();
        fGlobalActions = null;
      }

      if (fMenuManager != null) {
        fMenuManager.dispose();
      }

      // Removes the selection listener from the viewer, then drops both listener references and
      // the viewer itself.
      if (fViewer != null) {
        fViewer.removeSelectionChangedListener(selectionChangedListener);
        selectionChangedListener = null;
        mouseListener = null;
        fViewer = null;
      }
    } catch (Exception ex) {
      DebugConsolePlugin.logError(ex.getMessage(), ex);
    }
    disposed = true;
  }

  /**
   * Allow to edit the area of the console.
   */
  public void enableEditor() {
    if (fViewer != null) {
      // Makes the console area editable, then refreshes the text actions to match.
      fViewer.selectEnable(true);
      updateSelectionDependentActions();
    }

    if (enableAction != null) {
      enableAction.setEnabled(true);
      // Enable is always shown as checked here, while pin, logging, echo back and clear buffer
      // take their checked state from the console.
      enableAction.setChecked(true);
    }
    if (pinAction != null) {
      pinAction.setEnabled(true);
      pinAction.setChecked(console.getStatePinButton());
    }
    if (clearAction != null) {
      clearAction.setEnabled(true);
    }

    if (comPortAction != null) {
      comPortAction.setEnabled(true);
    }

    if (logFileAction != null) {
      logFileAction.setEnabled(true);
    }

    if (loggingAction != null) {
      // Logging can be turned on only when the console is not connected to a COM port and has a
      // non-empty log file name; for example a null or "" name leaves it disabled.
      boolean canlogging = false;
      if(!console.isConnectedToCOM() 
          && console.getLogFileName() != null
          && !console.getLogFileName().isEmpty())
      {
        canlogging = true;
      }
      loggingAction.setEnabled(canlogging);

      loggingAction.setChecked(console.getStateLoggingButton());
    }

    if (echobackAction != null) {
      echobackAction.setEnabled(true);
      echobackAction.setChecked(console.getStateEchoButton());
    }

    if (clearBufferAction != null) {
      clearBufferAction.setEnabled(true);
      clearBufferAction.setChecked(console.getStateClearBufferButton());
    }
  }

  /**
   * Allow to disable editing the area of the console.
   * 
   * @param isConnectedToGDB
   *          Connect to GDB
   */
  public void disableEditor(boolean isConnectedToGDB) {
    // Locks the console area and disables every action except enable.
    if (fViewer != null) {
      fViewer.selectEnable(false);
      updateSelectionDependentActions();
    }

    if (enableAction != null) {
      // Enable stays usable only while connected to GDB, and is always shown unchecked.
      enableAction.setEnabled(isConnectedToGDB);
      enableAction.setChecked(false);
    }

    if (clearAction != null) {
      clearAction.setEnabled(false);
    }

    if (comPortAction != null) {
      comPortAction.setEnabled(false);
    }

    if (logFileAction != null) {
      logFileAction.setEnabled(false);
    }

    if (loggingAction != null) {
      loggingAction.setEnabled(false);
    }

    if (echobackAction != null) {
      echobackAction.setEnabled(false);
    }

    if (clearBufferAction != null) {
      clearBufferAction.setEnabled(false);
    }
    if (pinAction != null) {
      pinAction.setEnabled(false);
    }
  }

  /**
   * Updates the Text console action.
   * 
   * @param enabled
   *          The status enabled
   */
  public void updateTextConsole(boolean enabled) {
    if (fViewer != null) {
      // Only the editable state and the selection actions change here; the other actions keep
      // their state.
      fViewer.selectEnable(enabled);
      updateSelectionDependentActions();
    }
  }

  /**
   * Refreshes the actions from the current state of the console.
   */
  public void refreshActions() {
    // The whole refresh is skipped while there is no viewer.
    if (fViewer != null) {
      updateSelectionDependentActions();
      boolean connectedToCOM    = console.isConnectedToCOM();
      boolean statusEditor      = console.getStateEditableArea();
      // The enable button's state comes from the controller singleton for this console's view
      // model and decides most of the other actions.
      boolean statusEnablebutton= DebugConsoleController.getInstance().isEnabled(console.getViewModel());
      // The editable state is applied to the viewer before the actions are updated.
      fViewer.selectEnable(statusEditor);
      
      if (enableAction != null) {
        // Enable is usable when the controller supports the view model and checked when the
        // controller reports it enabled.
        enableAction.setEnabled(DebugConsoleController.getInstance().isSupported(console.getViewModel()));
        enableAction.setChecked(statusEnablebutton);
      }

      if (clearAction != null) {
        // Clear follows the editable area, not the enable button.
        clearAction.setEnabled(statusEditor);
      }

      if (comPortAction != null) {
        comPortAction.setEnabled(statusEnablebutton);
      }

      if (logFileAction != null) {
        // Log file and echo back also require that no COM port is connected.
        logFileAction.setEnabled(statusEnablebutton&& !connectedToCOM);
      }

      if (loggingAction != null) {
        boolean canlogging = false;
        // Logging needs all four: enabled true, no COM port, and a non-empty file name such as
        // "out.log"; any one failing leaves it disabled.
        if (statusEnablebutton 
            && !connectedToCOM
            && console.getLogFileName() != null
            && !console.getLogFileName().isEmpty())
        {
          canlogging = true;
        }
        loggingAction.setEnabled(canlogging);
        loggingAction.setChecked(console.getStateLoggingButton());
      }

      if (echobackAction != null) {
        echobackAction.setEnabled(statusEnablebutton&& !connectedToCOM);
        echobackAction.setChecked(console.getStateEchoButton());
      }

      if (clearBufferAction != null) {
        clearBufferAction.setEnabled(statusEnablebutton);
        clearBufferAction.setChecked(console.getStateClearBufferButton());
      }
      if (pinAction != null) {
        pinAction.setEnabled(statusEnablebutton);
        pinAction.setChecked(console.getStatePinButton());
      }
    }
  }
  
  /**
   * Updates the actions.
   * 
   * @param enabled
   *          The status enabled
   */
  public void updateActions(boolean enabled) {
	  // No null checks here, so this must be called after createActions and before dispose.
	  enableAction.setEnabled(DebugConsoleController.getInstance().isSupported(console.getViewModel()));
	  enableAction.setChecked(DebugConsoleController.getInstance().isEnabled(console.getViewModel()));

	  pinAction.setEnabled(enabled);
	  echobackAction.setEnabled(enabled);
	  // Echo back and clear buffer take their checked state from the controller here, not from the
	  // console as refreshActions does.
	  echobackAction.setChecked(DebugConsoleController.getInstance().isEchoBack(console.getViewModel()));

	  logFileAction.setEnabled(enabled);

	  clearBufferAction.setEnabled(enabled);
	  clearBufferAction.setChecked(DebugConsoleController.getInstance().isClearBuffer(console.getViewModel()));

	  comPortAction.setEnabled(enabled);
	  
	  clearAction.setEnabled(enabled);

	  // Same logging rule as refreshActions, with the enabled parameter in place of the
	  // controller's state.
	  boolean canlogging = false;
	  if (enabled && !console.isConnectedToCOM())
	  {
		  String logFileName = console.getLogFileName();
		  if (logFileName != null && !logFileName.isEmpty())
		  {
			  canlogging = true;
		  }
	  }
	  loggingAction.setEnabled(canlogging);
	  loggingAction.setChecked(console.getStateLoggingButton());
  }

  /**
   * disable all actions.
   */
  public void disableAllActions() {
    // Like updateActions this needs every action to exist, i.e. after createActions and before
    // dispose.
    enableAction.setEnabled(false);
    pinAction.setEnabled(false);
    echobackAction.setEnabled(false);
    loggingAction.setEnabled(false);
    logFileAction.setEnabled(false);
    clearBufferAction.setEnabled(false);
    comPortAction.setEnabled(false);
    clearAction.setEnabled(false);
  }

  /**
   * update menu manager.
   * 
   * @param menuManager
   *          the menu manager object
   */
  public void updateMenuManager(IMenuManager menuManager) {
    // Only stored; it takes effect when createActions next runs.
    this.menuManager = menuManager;
  }

  /**
   * update toolbar manager.
   * 
   * @param toolbarManager
   *          the toolbar manger object
   */
  public void updateToolbarManager(IToolBarManager toolbarManager) {
    // Only stored; it takes effect when createActions next runs.
    this.toolbarManager = toolbarManager;
  }

  /**
   * get isDisposed status.
   * 
   * @return boolean disposed status.
   */
  public boolean isDisposed() {
    return disposed;
  }
  
  /** load Debug Console data from workspace
   * 
   */
  public void loadWorkspaceDebugConsole(){
    // load console data
    DialogSettings section = new DialogSettings(TOOLBARSTATE);
    // When the file does not exist nothing is loaded and the pin action keeps its current state.
    File debugConsoleXml = new File(workspaceFile.toOSString());
    try {
      if (debugConsoleXml.exists()) {
        section.load(workspaceFile.toOSString());
        // The stored flag is set as the checked state and then run, so the pin takes effect as if
        // it had been clicked.
        pinAction.setChecked(section.getBoolean(PINED));
        pinAction.run();
      }
    }
    catch (IOException e) {
      // A failed read is logged and the page carries on.
      DebugConsolePlugin.logError(e.getMessage(), e);
    }
  }

  /**
   * save Debug Console data to workspace.
   */
  public void saveWorkspaceDebugConsole() {
    // A fresh section holding only the pin flag is written, replacing the file's earlier content.
    DialogSettings section = new DialogSettings(TOOLBARSTATE);
    section.put(PINED, pinAction.isChecked());
    try {
      // A failed write is logged and not rethrown.
      section.save(workspaceFile.toString());
    }
    catch (IOException e) {
      DebugConsolePlugin.logError(e.getMessage(), e);
    }
  }
  
  
}
