/*
 * Wraps the GDB DSF breakpoint extension so that breakpoint target and thread filters pass through
 * to it, and adds two restriction flags read from workbench toggle commands. The constructor seeds
 * the flags from the commands' toggle state. initialize must run before any filter method, because
 * each one looks up the DSF extension from the stored breakpoint. A target filter is forwarded
 * only when it is the container of the currently selected debug context; the other filter calls
 * are forwarded unchanged.
 */
package com.velrator.cdt.debug.internal.ui.breakpoint;

import com.velrator.cdt.debug.ui.Activator;
import com.velrator.cdt.debug.ui.breakpoint.ICBreakpointRestrict;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import org.eclipse.cdt.debug.core.model.ICBreakpoint;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IDsfBreakpointExtension;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.breakpoints.CBreakpointGdbThreadsFilterExtension;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class CBreakpointGdbRestrictFilterExtension extends CBreakpointGdbThreadsFilterExtension
		implements ICBreakpointRestrict {
	
	/**
	 * Set by initialize; every filter method needs it, because getDSFExtension reads the extension
	 * from it.
	 */
	private ICBreakpoint fBreakpoint;

	// Restrict Breakpoints State
	private boolean fRestrictBreakpoint = false; // restrict active context
	/**
	 * When this is true after construction, the general restriction flag is true as well, because
	 * initRestrictBreakpointState forces it on; setRestricted can clear that flag later without
	 * touching this one.
	 */
	private boolean fRestrictThreadBreakpoint = false; // restrict containing thread context

	/**
	 * Model id under which the breakpoint's DSF extension is looked up.
	 */
	public final static String GDB_DEBUG_MODEL_ID = "org.eclipse.cdt.dsf.gdb";

	public CBreakpointGdbRestrictFilterExtension() {
		initRestrictBreakpointState();
	}

	@Override
	public void initialize(ICBreakpoint breakpoint) {
		super.initialize(breakpoint);
		// Kept so that getDSFExtension fetches the GDB extension of this same breakpoint.
		fBreakpoint = breakpoint;
	}

	@Override
	public boolean isRestricted() {
		return fRestrictBreakpoint;
	}

	@Override
	public void setRestricted(boolean restricted) {
		fRestrictBreakpoint = restricted;
	}

	@Override
	public boolean isRestrictedThread() {
		return fRestrictThreadBreakpoint;
	}

	private void setRestrictedThread(boolean restricted) {
		fRestrictThreadBreakpoint = restricted;
	}

	@Override
	public IRunControl.IContainerDMContext[] getTargetFilters() throws CoreException {
		return getDSFExtension().getTargetFilters();
	}

	@Override
	public IRunControl.IExecutionDMContext[] getThreadFilters(IRunControl.IContainerDMContext target) throws CoreException {
		return getDSFExtension().getThreadFilters(target);
	}

	@Override
	public void removeTargetFilter(IRunControl.IContainerDMContext target) throws CoreException {
		getDSFExtension().removeTargetFilter(target);
	}

	@Override
	public void removeThreadFilters(IRunControl.IExecutionDMContext[] threads) throws CoreException {
		getDSFExtension().removeThreadFilters(threads);
	}

	@Override
	public void setTargetFilter(IRunControl.IContainerDMContext target) throws CoreException {
		// Determine active debug context.
		IDMContext activeContext = SelectedResourceManager.getInstance().getSelectedDebugContext();
		// Walks up from the selected context to its enclosing container context, the only target
		// this class will forward as a filter.
		IRunControl.IContainerDMContext activeContainerContext = DMContexts.getAncestorOfType(
				activeContext, IRunControl.IContainerDMContext.class);

		// Only update the context if the target reference matches the active
		// context.  Otherwise the reference should be completely ignored.
		if (target.equals(activeContainerContext)) {
			getDSFExtension().setTargetFilter(target); 
		}
	}

	@Override
	public void setThreadFilters(IRunControl.IExecutionDMContext[] threads) throws CoreException {
		getDSFExtension().setThreadFilters(threads);
	}

	private IDsfBreakpointExtension getDSFExtension() throws CoreException {
		// Asks the breakpoint again on each call rather than caching the extension, and any
		// CoreException reaches the caller.
		return fBreakpoint.getExtension(GDB_DEBUG_MODEL_ID, IDsfBreakpointExtension.class);
	}

	/**
	 * Reads the restrict command first and the thread command second, and a thread toggle that is
	 * on overrides the first flag to true. For example, restrict=false and thread=true gives both
	 * flags true, while thread=false leaves restrict as read. A command that is absent is skipped.
	 * Any exception, such as a missing or non-Boolean state, is logged and leaves the flags as
	 * already set.
	 */
	private void initRestrictBreakpointState() {
		// Interrogate current button state on initialization.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		ICommandService commandService = workbench.getAdapter(ICommandService.class);

		try {
			Command c = commandService.getCommand("com.velrator.cdt.debug.ui.restrictBreakpoint.commandId");
			if (c != null) {
				State s = c.getState("org.eclipse.ui.commands.toggleState");
				// The cast unboxes the state value, so the value must be a Boolean.
				setRestricted((boolean)(s.getValue()));
			}	
			c = commandService.getCommand("com.velrator.cdt.debug.ui.restrictTheadBreakpoint.commandId");
			if (c != null) {
				State s = c.getState("org.eclipse.ui.commands.toggleState");
				boolean threadRestricted = (boolean)(s.getValue());
				if (threadRestricted == true) {
					setRestricted(threadRestricted);
				}
				setRestrictedThread(threadRestricted);
			}
		} catch (Exception e) {
			Activator.logError("Error accessing Restrict Breakpoint button", e);
		}
	}
}
