/*
 * Reuses the parent factory's target ID but hands out a disassembly toggle target whose breakpoint
 * type always comes from the stored preference.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.cdt.dsf.debug.internal.ui.DisassemblyToggleBreakpointsTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;

public class ToggleVelratorDisassemblyCBreakpointsTargetFactory extends ToggleVelratorCBreakpointsTargetFactory{

    /**
     * This target is static, so a single instance is shared by every instance of this factory. It
     * never forces a user-specified type, and ToggleSoftwareBreakpointCommandHandler replaces it
     * with its own fallback.
     */
    private static final IToggleBreakpointsTarget fgDisassemblyToggleBreakpointsTarget = new DisassemblyToggleBreakpointsTarget() {
        @Override
        protected int getBreakpointType(){
            return E2studioBreakpointSwitch.getBreakpointTypePreference();
        }
    };

    public ToggleVelratorDisassemblyCBreakpointsTargetFactory() {
        super();
        // The superclass constructor has already made this same call, so it runs twice per
        // instance.
        E2studioBreakpointSwitch.INSTANCE.assureToogleTargetListenerAdded();
    }

    @Override
    public IToggleBreakpointsTarget createToggleTarget(String targetID) {
        if (TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID.equals(targetID)) {
            return fgDisassemblyToggleBreakpointsTarget;
        }
        return null;
    }

}
