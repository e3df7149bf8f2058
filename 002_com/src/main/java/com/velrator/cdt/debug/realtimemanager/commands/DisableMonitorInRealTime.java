/*
 * Turns off real-time monitoring for the expressions selected in a debug view. After checking that
 * a non-stop debug session is active and that the active part is an IDebugView, it defers the work
 * to the UI thread. There it walks the selected tree items and their children, using each item's
 * text as an expression name to remove from the RealtimeExpressionHasMap singleton. Each removal
 * schedules a second UI task that resets the selected items' icons to the default image and
 * refreshes the tree.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeExpressionHasMap;
import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DisableMonitorInRealTime extends AbstractRealTimeCommandHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        // Stops early and leaves the user notice to realtimeOperationNotAvailable, which shows it
        // asynchronously.
        if (realtimeOperationNotAvailable()) {
            // notification done by realtimeOperationNotAvailable()
            return null;
        }

        // Only allow RT expression disabling from the debug/expression views
        final IWorkbenchPart workbenchPart = getActiveWorkbenchPart();
        if (!(workbenchPart instanceof IDebugView)) {
            return null;
        }

        // Tree widgets may only be touched on the UI thread, so the selection is read inside an
        // asyncExec block; the workbench part captured here is the one active when the command
        // ran.
        Display.getDefault().asyncExec(() ->
        {
        // With no real-time expressions registered there is nothing to remove, so the tree is not
        // even read.
        if (!RealtimeExpressionHasMap.getInstance().isEmpty()) {
            Viewer expView = null;
            TreeViewer expTreeView = null;
            Tree expTree = null;

            expView = ((IDebugView)workbenchPart).getViewer();
            if (expView instanceof TreeViewer) {
                expTreeView = (TreeViewer)expView;
                // Refreshing before reading the selection makes the walk see the viewer's current
                // items.
                expTreeView.refresh();
                expTree = expTreeView.getTree();
                TreeItem[] items = expTree.getSelection();
                traverse(items); // Get selected expressions
            }
        }
        });

        return null;
    }

    /**
     * Walks depth first: each item's text is handled, then its children. Children of an item whose
     * text is null or empty are never visited.
     */
    private void traverse(TreeItem[] items) {
        for (TreeItem item2 : items) {
            String string;
            TreeItem item = item2;
            TreeItem temp = item;
            string = item.getText();
            while ((item = item.getParentItem()) != null) {
                temp = item;
            }
            item = temp;
            if (string != null && !string.isEmpty()) {
                rtDisable(string);
                traverse(item2.getItems()); // Handle children
            }
        }
    }

    /**
     * Checks the non-stop state again on each call and removes an expression only if the map holds
     * that exact name, so a name not in the map changes nothing.
     */
    private void rtDisable(String expName) {
        final String selection = expName;

        if (DebugUtil.isInNonStop()) {
            final RealtimeExpressionHasMap expressionMap = RealtimeExpressionHasMap.getInstance();
            if (expressionMap.containsExpression(selection)) {
                expressionMap.removeExpression(selection);
                // Each successful removal queues its own icon reset, so removing two expressions
                // queues two.
                unmarkRt();
            }
        }
    }

    private void unmarkRt() {
        final IWorkbenchPart workbenchPart = getActiveWorkbenchPart();
        // Used to remove RT identification from disabled expressions
        if (workbenchPart instanceof IDebugView && DebugUtil.isInNonStop()) {
            // Queued behind the UI task that is still running, so the icons change only after the
            // whole selection has been walked.
            Display.getDefault().asyncExec(() ->
            {
                final Viewer expView = ((IDebugView)workbenchPart).getViewer();
                TreeViewer expTreeView;
                Tree expTree;

                if (expView instanceof TreeViewer) {
                    expTreeView = (TreeViewer)expView;
                    expTree = expTreeView.getTree();
                    final TreeItem[] items = expTree.getSelection();
                    final AbstractUIPlugin plugin = RealtimeManagerPlugin.getDefault();
                    final ImageRegistry imageRegistry = plugin.getImageRegistry();
                    // If no image is registered under this key, the registry returns null and the
                    // items are left without an icon.
                    final Image image = imageRegistry.get("image.defaultimage");
                    for (final TreeItem it : items) {

                        // The reset covers every item in the current selection, not only the item
                        // whose expression was just removed.
                        it.setImage(image);
                    }

                    expTreeView.refresh();
                }
            });
        }
    }
}
