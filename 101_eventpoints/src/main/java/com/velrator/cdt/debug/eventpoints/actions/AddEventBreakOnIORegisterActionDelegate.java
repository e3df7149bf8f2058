package com.velrator.cdt.debug.eventpoints.actions;

import com.velrator.cdt.debug.ui.eventpoints.IBreakEventpointTarget;

import java.math.BigInteger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;

/**
 * An action delegate to add a new event break eventpoint on selected IO register
 *
 */
public class AddEventBreakOnIORegisterActionDelegate extends AddEventBreakOnIORegisterAcion
{
    /**
     * An action to add a new event break eventpoint is only enable when the selection
     * is IO register and IO register address is not zero.
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection)
    {
        super.selectionChanged(action, selection);

        // An empty or null selection disables the action before any type checks.
        if (selection == null || selection.isEmpty())
        {
            action.setEnabled(false);
            return;
        }

        // The action starts disabled and is enabled only for an IBreakEventpointTarget whose
        // address is not zero, so run is not reached with a zero address through this delegate.
        action.setEnabled(false);

        if (selection instanceof TreeSelection)
        {
            TreeSelection treeSelection = (TreeSelection) selection;
            Object segment = treeSelection.getFirstElement();
            if (segment instanceof IBreakEventpointTarget)
            {
                IBreakEventpointTarget newRegister = (IBreakEventpointTarget) segment;
                BigInteger address = newRegister.getEventpointAddress();
                if (!BigInteger.ZERO.equals(address))
                {
                    action.setEnabled(true);
                }
            }
        }
    }
}
