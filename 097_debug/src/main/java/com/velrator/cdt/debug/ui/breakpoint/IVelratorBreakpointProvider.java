package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Contributed through the switch extension point as a "class" attribute. Returning true stops the
 * automatic switch to the Velrator breakpoint target for that part and selection.
 */
public interface IVelratorBreakpointProvider {
	
	public boolean ignoreVelratorBpSwitch(IWorkbenchPart part,ITextSelection selection);
	
}
