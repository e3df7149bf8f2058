package com.velrator.cdt.core.ui.menus;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of the show view command that VelratorViewsMenuFactory's items run: opens the view
 * named by the "viewId" parameter in the active page.
 */
public class ShowViewHandler extends AbstractHandler {
	private static final String VIEW_ID_PARAMETER = "viewId"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String viewId = event.getParameter(VIEW_ID_PARAMETER);
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		if (viewId != null && window.getActivePage() != null) {
			try {
				window.getActivePage().showView(viewId);
			} catch (PartInitException e) {
				throw new ExecutionException("Unable to open view " + viewId, e); //$NON-NLS-1$
			}
		}
		return null;
	}
}
