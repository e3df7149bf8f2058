/* Stand-in for Eclipse CDT's rename refactoring (org.eclipse.cdt.internal.ui.refactoring.rename):
 * runs a rename from the workbench. The C/C++ rename engine is not rebuilt: the stand-in performs
 * no rename and says so by returning false. */
package org.eclipse.cdt.internal.ui.refactoring.rename;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Shell;

public class RenameSupport {
	private final CRenameProcessor processor;

	private RenameSupport(CRenameProcessor processor) {
		this.processor = processor;
	}

	public static RenameSupport create(CRenameProcessor processor) {
		return new RenameSupport(processor);
	}

	public CRenameProcessor getProcessor() {
		return processor;
	}

	/** Performs the rename; true when it was done. */
	public boolean perform(Shell parent, IRunnableContext context) throws InterruptedException, InvocationTargetException {
		return false;
	}
}
