package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * An action delegate used to add an event break eventpoint on a address in Memory View
 *
 */
public class AddEventBreakOnMemoryActionDelegate extends AddEventBreakOnMemoryAction
{
    /**
     * An action to add a new event break eventpoint is only enable when the selection
     * is a memory rendering.
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection)
    {
        super.selectionChanged(action, selection);

        // An empty or null selection disables the action.
        if ((selection == null) || (selection.isEmpty()))
        {
            action.setEnabled(false);
            return;
        }

        // Any memory rendering enables the action, while run acts only on an
        // IRepositionableMemoryRendering selected as a StructuredSelection.
        action.setEnabled(false);

        if (selection instanceof StructuredSelection)
        {
            StructuredSelection structuredSelection = (StructuredSelection) selection;
            Object segment = structuredSelection.getFirstElement();
            if (segment instanceof IMemoryRendering)
            {
                action.setEnabled(true);
            }
        }
    }
}
