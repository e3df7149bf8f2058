/*
 * Registers a single Velrator C toggle target ID with the debug UI and hands out one
 * ToggleVelratorBreakpointAdapter per factory instance for that ID. Each constructor call makes
 * sure that E2studioBreakpointSwitch has its toggle-target listener added. The same ID is offered
 * for every part and selection. Because getDefaultToggleTarget returns null, the factory never
 * claims the default, and the choice is left to the manager.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import java.util.Collections;
import java.util.Set;

import org.eclipse.cdt.debug.ui.CDebugUIPlugin;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ToggleVelratorCBreakpointsTargetFactory implements IToggleBreakpointsTargetFactory {

    private static final String E2_STUDIO_BREAKPOINT_NAME = Messages.ToggleVelratorCBreakpointsTargetFactory_0;

    /**
     * This is public and not final. VelratorBreakpointTester and the disassembly subclass compare
     * IDs against it.
     */
    public static String TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID = CDebugUIPlugin.getUniqueIdentifier()
            + ".toggleVelratorCBreakpointTarget";//$NON-NLS-1$

    private static final Set<String> TOGGLE_TARGET_IDS = Collections.singleton(TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID);  // immutable
    /**
     * The same adapter is returned on every request, so its one-shot type state is shared by all
     * callers of this factory instance.
     */
    private final ToggleVelratorBreakpointAdapter fVelratorCToggleBreakpointTarget = new ToggleVelratorBreakpointAdapter();

    public ToggleVelratorCBreakpointsTargetFactory() {
        super();
        E2studioBreakpointSwitch.INSTANCE.assureToogleTargetListenerAdded();
    }

    @Override
    public IToggleBreakpointsTarget createToggleTarget(String targetID) {
        if (TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID.equals(targetID)) {
            return fVelratorCToggleBreakpointTarget;
        }
        // Unknown IDs get null, which tells the manager this factory has no target for them.
        return null;
    }

    @Override
    public String getDefaultToggleTarget(IWorkbenchPart part, ISelection selection) {
        return null;
    }

    @Override
    public String getToggleTargetDescription(String targetID) {
        // The same localized text serves as both the description and the name, whatever ID is
        // passed.
        return E2_STUDIO_BREAKPOINT_NAME;
    }

    @Override
    public String getToggleTargetName(String targetID) {
        return E2_STUDIO_BREAKPOINT_NAME;
    }

    @Override
    public Set<String> getToggleTargets(IWorkbenchPart part, ISelection selection) {
        return TOGGLE_TARGET_IDS;
    }
}
