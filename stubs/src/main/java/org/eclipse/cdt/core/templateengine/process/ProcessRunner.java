/* Stand-in for Eclipse CDT's template engine (org.eclipse.cdt.core.templateengine.process): a process
 * type contributed to org.eclipse.cdt.core.templateProcessTypes that a template's <process> runs. */
package org.eclipse.cdt.core.templateengine.process;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class ProcessRunner {

	public abstract void process(TemplateCore template, ProcessArgument[] args, String processId,
			IProgressMonitor monitor) throws ProcessFailureException;
}
