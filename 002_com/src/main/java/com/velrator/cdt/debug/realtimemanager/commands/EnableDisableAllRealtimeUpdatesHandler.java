/*
 * Toggles real-time updates for all expressions at once and keeps the command's check mark in step
 * with the new state. Execution reads the current flag from TaskStateManager and passes its
 * negation to RealtimeManager. On the UI thread it then asks the command service to refresh this
 * command's UI elements, which calls updateElement, and refreshes the Expressions view.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeManager;
import com.velrator.cdt.debug.realtimemanager.internal.TaskStateManager;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * The Class EnableDisableAllRealtimeUpdatesHandler.
 */
public class EnableDisableAllRealtimeUpdatesHandler extends AbstractHandler implements IElementUpdater {
    /**
     * Must equal the command's declared id, or refreshElements will not reach this handler's menu
     * and toolbar entries.
     */
    private static final String COMMAND_ID = "com.velrator.cdt.debug.realtimemanager.commands.EnableDisableAllRealtimeUpdates";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The new value is the negation of the current one: true becomes false and back again on
        // each run.
        RealtimeManager.getInstance().setGlobalEnablement(!TaskStateManager.getGlobalEnablement());

        Display.getDefault().asyncExec(() ->
        {
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        final ICommandService commandService = (ICommandService)window.getService(ICommandService.class);
        if (commandService != null) {
            commandService.refreshElements(COMMAND_ID, null);
        }

        final IWorkbenchPage page = window.getActivePage();
        // Only the standard Expressions view is refreshed; other debug views keep showing their
        // old state until they refresh.
        final IViewPart view = page.findView("org.eclipse.debug.ui.ExpressionView");
        if (view instanceof IDebugView) {
            ((IDebugView)view).getViewer().refresh();
        }
        });
        return null;
    }

    @Override
    public void updateElement(UIElement element, Map parameters) {
        // The check mark means updates are turned off: with enablement true the entry is
        // unchecked, and after one toggle it shows checked.
        element.setChecked(!TaskStateManager.getGlobalEnablement());
    }

}
