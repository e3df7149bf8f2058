/*
 * One handler serves two toggle commands that restrict breakpoints, one of them also by thread. It
 * flips the state of the command that was invoked, then reads both states and turns off the other
 * command when both would be on, so at most one stays active. The command service is fetched once
 * when the handler is constructed.
 */
package com.velrator.cdt.debug.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.RegistryToggleState;

public class ToggleRestrictBreakpointCommandHandler extends AbstractHandler {
	public static final String RESTRICT_BREAKPOINT_COMMAND_ID = "com.velrator.cdt.debug.ui.restrictBreakpoint.commandId"; //$NON-NLS-1$
    public static final String RESTRICT_BREAKPOINT_WITH_THREAD_COMMAND_ID = "com.velrator.cdt.debug.ui.restrictTheadBreakpoint.commandId"; //$NON-NLS-1$

	private ICommandService commandService = null;

	public ToggleRestrictBreakpointCommandHandler() {
        commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Command originCommand = event.getCommand();
		
		// Toggled first so the states read below already reflect the user's click.
		HandlerUtil.toggleCommandState(originCommand);
		
		Command restrictCommand = this.commandService.getCommand(RESTRICT_BREAKPOINT_COMMAND_ID);
		// The registry toggle state holds a Boolean, which is unboxed here.
		boolean isRestrict = (Boolean) restrictCommand.getState(RegistryToggleState.STATE_ID).getValue();
        
        Command restrictWithThreadCommand = this.commandService.getCommand(RESTRICT_BREAKPOINT_WITH_THREAD_COMMAND_ID);
        boolean isRestrictWithThread = (Boolean) restrictWithThreadCommand.getState(RegistryToggleState.STATE_ID).getValue();
        
		// The two restrict options are mutually exclusive: turning one on turns the other off
		if (RESTRICT_BREAKPOINT_WITH_THREAD_COMMAND_ID.equals(originCommand.getId()) && isRestrict) {
			if (isRestrictWithThread) {
				HandlerUtil.toggleCommandState(restrictCommand);
			}
		} else if (RESTRICT_BREAKPOINT_COMMAND_ID.equals(originCommand.getId()) && isRestrictWithThread) {
			if (isRestrict) {
				HandlerUtil.toggleCommandState(restrictWithThreadCommand);
			}
		}
		return null;
	}

}
