package com.velrator.cdt.dsf.ui.util;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.cdt.dsf.util.DebugContextSelectionHelper;

import java.util.HashSet;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.IDebugContextManager;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Resolves the workbench window's active debug context into execution contexts.
 */
public class ActiveDebugContextHelper extends DebugContextSelectionHelper {

	/**
	 * Takes the context from the window's debug context service, not from the current selection in
	 * a part.
	 */
	public ISelection getActiveDebugContext(IWorkbenchWindow window) {
		IDebugContextManager manager = DebugUITools.getDebugContextManager();
		IDebugContextService contextService = manager.getContextService(window);
		return contextService.getActiveContext();
	}

	/**
	 * Retrieves the debug contexts associated with the current active context.
	 * 
	 * @return {@link HashSet} of {@link IExecutionDMContext}(s), never
	 *         <code>null</code>
	 * @throws CoreException
	 *             if there are no active contexts or if they aren't
	 *             {@link IExecutionDMContext}s
	 */
	public HashSet<IExecutionDMContext> getActiveExecutionContexts(IWorkbenchWindow window) throws CoreException {
		// This overload rejects an empty result.
		return getActiveExecutionContexts(window, true);
	}

	/**
	 * Retrieves the debug contexts associated with the current active context.
	 * 
	 * @param requireNonEmpty
	 *            if <code>true</code>, throws an exception if no execution contexts
	 *            are found
	 * @return {@link HashSet} of {@link IExecutionDMContext}(s), never
	 *         <code>null</code>
	 * @throws CoreException
	 *             if there are no active contexts or if they aren't
	 *             {@link IExecutionDMContext}s and <code>requireNonEmpty</code> is
	 *             <code>true</code>
	 */
	public HashSet<IExecutionDMContext> getActiveExecutionContexts(IWorkbenchWindow window, boolean requireNonEmpty)
			throws CoreException {
		ISelection activeDebugContext = getActiveDebugContext(window);
		HashSet<IExecutionDMContext> executionContexts = getExecutionContexts(activeDebugContext);
		// When requireNonEmpty is false, an empty set is returned instead, so callers must handle
		// the empty case themselves.
		if (requireNonEmpty && executionContexts.isEmpty()) {
			throw errorNoExecutionContexts();
		}
		return executionContexts;
	}

	/**
	 * Retrieves the debug contexts associated with a selection.
	 * 
	 * @return {@link HashSet} of {@link IExecutionDMContext}(s), never
	 *         <code>null</code>
	 * @throws CoreException
	 *             if the selection is not a structured selection
	 */
	public HashSet<IExecutionDMContext> getExecutionContexts(ISelection activeDebugContext) throws CoreException {
		// Only structured selections can be flattened to an element array; any other selection
		// type throws and never yields an empty set.
		if (activeDebugContext instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) activeDebugContext;
			return getExecutionContexts(selection.toArray());
		}
		throw errorUnknownSelection();
	}

	/**
	 * Protected so that subclasses can change the error that is thrown.
	 */
	protected CoreException errorUnknownSelection() {
		return ReCorePlugin.createErrorException("Unknown selection.");
	}

}
