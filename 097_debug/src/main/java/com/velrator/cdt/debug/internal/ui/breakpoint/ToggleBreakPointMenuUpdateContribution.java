/*
 * Acts as a dynamic menu contribution that adds no items of its own; each time the menu is built,
 * it enables or disables existing toggle-breakpoint actions in the parent menu instead. For the
 * active text editor, it asks the debug UI for a toggle-breakpoints target and tests line, method
 * and watchpoint toggling. It sets each of those actions' enabled state, then enables the parent
 * toggle action only if at least one test passed. Actions are looked up once per id and cached per
 * instance. Debug options can switch the update off or turn on timing logs, and a JFR event wraps
 * each update.
 */
package com.velrator.cdt.debug.internal.ui.breakpoint;

import com.velrator.cdt.debug.ui.Activator;

import java.util.HashMap;

import jdk.jfr.Category;
import jdk.jfr.Description;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;
import jdk.jfr.StackTrace;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Dynamically update toggle line breakpoint, toggle method breakpoint, toggle
 * watch point
 *
 */
public class ToggleBreakPointMenuUpdateContribution extends CompoundContributionItem
        implements IWorkbenchContribution {

    private static final String TOGGLE_BREAKPOINT_ACTION_ID = "org.eclipse.debug.ui.actions.ToggleBreakpoint";

    private static final String TOGGLE_LINE_BREAKPOINT_ACTION_ID = "org.eclipse.debug.ui.actions.ToggleLineBreakpoint";

    private static final String TOGGLE_METHOD_BREAKPOINT_ACTION_ID = "org.eclipse.debug.ui.actions.ToggleMethodBreakpoint";

    private static final String TOGGLE_WATCH_POINT_ACTION_ID = "org.eclipse.debug.ui.actions.ToggleWatchpoint";

    /**
     * When this debug option is true, getContributionItems returns at once and leaves every
     * action's enabled state untouched.
     */
    private static final String DEBUG_DYNAMIC_UPDATE_DISABLED_OPTION = "com.velrator.cdt.debug.ui"
            + "/debug/ToggleBreakPointMenu/DisableDynamicUpdate";

    private static final String DEBUG_TIME_TRACKING_OPTION = "com.velrator.cdt.debug.ui"
            + "/debug/ToggleBreakPointMenu/TimeTracking";

    private static final String DEBUG_TIME_TRACKING_THRESHOLD_OPTION = "com.velrator.cdt.debug.ui"
            + "/debug/ToggleBreakPointMenu/TimeTrackingThreshold";

    /**
     * Disabled by default, so it is recorded only when a JFR recording enables this event name,
     * and no stack trace is captured.
     */
    @Name("com.velrator.cdt.debug.ToggleBreakPointUpdate")
    @Label("Toggle Breakpoint Update")
    @Description("Toggle breakpoint update")
    @Category({ "Velrator", "Debug" })
    @StackTrace(false)
    @Enabled(false)
    private static class ToggleBreakpointUpdateEvent extends Event {
        ToggleBreakpointUpdateEvent() {

        }
    }

    @FunctionalInterface
    interface IToggleStateTest {
    	/**
    	 * Has the same shape as the three canToggle methods of IToggleBreakpointsTarget, so each
    	 * can be passed as a method reference.
    	 */
    	boolean canToggle(IToggleBreakpointsTarget target, IEditorPart editor, ISelection selection);
    }
    
    private static final boolean DEBUG_DYNAMIC_UPDATE_DISABLED = Platform.getDebugBoolean(DEBUG_DYNAMIC_UPDATE_DISABLED_OPTION);

    private static final boolean DEBUG_TIME_TRACKING = Platform.getDebugBoolean(DEBUG_TIME_TRACKING_OPTION);

    private static final long DEFAULT_TIME_TRACKING_THRESHOLD = 50;

    /**
     * Computed once at class load; an unset or non-numeric option, for example "abc", falls back
     * to 50 ms.
     */
    private static final long TIME_TRACKING_THRESHOLD = getLongOption(DEBUG_TIME_TRACKING_THRESHOLD_OPTION,
            DEFAULT_TIME_TRACKING_THRESHOLD);

    /**
     * Holds only actions that were found; ids that resolve to nothing are not stored and are
     * searched for again on every update.
     */
    private HashMap<String, IAction> actionCache = new HashMap<>();

    /**
     * Static, so all instances share it along with debugMaxDuration; it counts uncached action
     * lookups and changes only under the class lock.
     */
    private static int debugTotalTimesCalled = 0;

    private static long debugMaxDuration = 0;

    @Override
    public void initialize(IServiceLocator serviceLocator) {
    }

    @Override
    protected IContributionItem[] getContributionItems() {
        if (DEBUG_DYNAMIC_UPDATE_DISABLED) {
            // An empty array is returned on every path, because this contribution exists only for
            // its side effect on other actions.
            return new IContributionItem[0];
        }

        ToggleBreakpointUpdateEvent toggleBreakpointUpdateEvent = new ToggleBreakpointUpdateEvent();
        // begin starts timing the event; commit below records it only if a recording has the event
        // enabled and its settings accept it.
        toggleBreakpointUpdateEvent.begin();

        long startTime = 0L;
        // Stays 0 in the log when the active editor is not a text editor.
        long timeForTargetManager = 0L;
        
        if (DEBUG_TIME_TRACKING) {
            startTime = System.currentTimeMillis();
        }

        // Each result in this chain is dereferenced, so it relies on an active window and page
        // being present.
        IEditorPart editor = PlatformUI.getWorkbench()
                                       .getActiveWorkbenchWindow()
                                       .getActivePage()
                                       .getActiveEditor();

        // For any other kind of editor, or no editor, no action state is changed.
        if (editor instanceof ITextEditor) {
            ISelection selection = ((ITextEditor)editor).getSelectionProvider().getSelection();

            IToggleBreakpointsTarget target = DebugUITools.getToggleBreakpointsTargetManager()
                                                          .getToggleBreakpointsTarget(editor, selection);
            
            if (DEBUG_TIME_TRACKING) {
                timeForTargetManager = System.currentTimeMillis() - startTime;
            }
            
            // target may be null which is handled below.
            
            boolean enabled = false;

            // Toggle Line Breakpoint
            enabled |= updateActionState(
                target, editor, selection, TOGGLE_LINE_BREAKPOINT_ACTION_ID, IToggleBreakpointsTarget::canToggleLineBreakpoints);

            // Toggle Method Breakpoint
            enabled |= updateActionState(
                target, editor, selection, TOGGLE_METHOD_BREAKPOINT_ACTION_ID, IToggleBreakpointsTarget::canToggleMethodBreakpoints);

            // Toggle Watch Point
            enabled |= updateActionState(
                target, editor, selection, TOGGLE_WATCH_POINT_ACTION_ID, IToggleBreakpointsTarget::canToggleWatchpoints);

            // if no target is found (or target is disabled), disable the entire
            // toggle breakpoint menu.
            IAction toggleBreakPointAction = getGlobalAction(TOGGLE_BREAKPOINT_ACTION_ID);
            // The parent action's state is the OR of the three tests. For example, line true,
            // method false and watch false gives true; a null target makes all three false and
            // disables it.
            if (toggleBreakPointAction != null) {
                toggleBreakPointAction.setEnabled(enabled);
            }
        }

        if (DEBUG_TIME_TRACKING) {            
            long duration = System.currentTimeMillis() - startTime;
            // Only calls at or above the threshold update the maximum and are logged, so
            // debugMaxDuration reflects logged calls only.
            if (duration >= TIME_TRACKING_THRESHOLD) {
                updateMaxDuration(duration);

                String msg = "Velrator toggle breakpoint menu update is called, duration (ms): " + duration
                        + ", time for target manager: " + timeForTargetManager
                        + ", global action total query count: " + debugTotalTimesCalled
                        + ", max duration: " + debugMaxDuration;

                Activator.logInfo(msg);
            }
        }

        // Skips the commit when the event is disabled, so a disabled event costs only the begin
        // call.
        if (toggleBreakpointUpdateEvent.shouldCommit()) {
            toggleBreakpointUpdateEvent.commit();
        }
        return new IContributionItem[0];
    }

    boolean updateActionState(IToggleBreakpointsTarget target, IEditorPart editor, ISelection selection, String actionId,
            IToggleStateTest toggleTest) {
        // The null check comes first, so canToggle is never called with a null target, and the
        // action is then disabled rather than left as it was.
        boolean enabled = target != null && toggleTest.canToggle(target, editor, selection);
        
        IAction action = getGlobalAction(actionId);

        if (action != null) {
            action.setEnabled(enabled);
        }
        
        return enabled;
    }

    /**
     * Get action by id from the parent menu contribution, caching the result
     */
    private IAction getGlobalAction(String actionId) {
        // containsKey is used because only non-null actions are stored, so a hit always returns a
        // found action.
        if (actionCache.containsKey(actionId)) {
            return actionCache.get(actionId);
        }

        updateCallStat();

        // Searches the parent contribution manager, so this needs the item to be attached to a
        // parent.
        IContributionItem toggleLineBreakPointContributionItem = getParent().find(actionId);
        // Unwraps sub items so that actions contributed through a sub manager are found too.
        if (toggleLineBreakPointContributionItem instanceof SubContributionItem) {
            toggleLineBreakPointContributionItem = ((SubContributionItem)toggleLineBreakPointContributionItem).getInnerItem();
        }

        if (toggleLineBreakPointContributionItem instanceof ActionContributionItem) {
            IAction action = ((ActionContributionItem)toggleLineBreakPointContributionItem).getAction();
            actionCache.put(actionId, action);
            return action;
        }

        return null;

    }

    /**
     * Reads the raw debug option string; a parse failure is swallowed and the default is returned.
     */
    private static long getLongOption(String option, long defaultValue) {
        String value = Platform.getDebugOption(option);
        if (value == null) {
            return defaultValue;
        }

        try {
            return  Long.parseLong(value);
        }
        catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Synchronized on the class because several instances can update the shared counters.
     */
    private synchronized static void updateCallStat() {
        debugTotalTimesCalled++;
    }

    /**
     * Keeps the largest duration passed in so far; a smaller value leaves the maximum unchanged.
     */
    private synchronized static void updateMaxDuration(long duration) {
        debugMaxDuration =  Math.max(duration, debugMaxDuration);
    }
}
