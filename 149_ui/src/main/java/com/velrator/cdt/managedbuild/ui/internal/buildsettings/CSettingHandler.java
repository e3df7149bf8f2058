/*
 * Command handler that opens the workbench property dialog on a project, with a fixed build
 * settings page selected. It looks for the project first in the first element of the current
 * structured selection, adapted to a resource. If that fails, it uses the input of the active
 * editor in the active window. Nothing opens when no project is found or the project is not
 * accessible, for example when it is closed.
 */
package com.velrator.cdt.managedbuild.ui.internal.buildsettings;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.HandlerUtil;

public class CSettingHandler extends AbstractHandler {
	/**
	 * Passed to createPropertyDialogOn as the id of the page to select when the dialog opens.
	 */
	private static final String PROPERTY_PAGE_ID = "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		org.eclipse.core.resources.IProject project = getProject(event);
		if (project != null && project.isAccessible()) {
			// The parent shell comes from the current display, so this must run on the UI thread.
			// The factory may return null, so the result is checked before open.
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(Display.getCurrent().getActiveShell(),
					project, PROPERTY_PAGE_ID, null, null);
			if (dialog != null) {
				dialog.open();
			}
		}
		// The handler gives no result value, and the dialog's outcome is not reported back.
		return null;
	}

	private org.eclipse.core.resources.IProject getProject(ExecutionEvent event) {
		org.eclipse.core.resources.IProject retVal = null;
		ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
		// Only the first element of a structured selection is used. Other kinds of selection, or
		// an empty one, fall through to the active editor lookup.
		if (currentSelection instanceof IStructuredSelection) {
			Object firstElement = ((IStructuredSelection) currentSelection).getFirstElement();
			if (firstElement != null) {
				retVal = getProjectFromSelection(firstElement);
			}
		}
		if (retVal == null) {
			retVal = getProjectFromActiveWindow();
		}
		return retVal;
	}

	private org.eclipse.core.resources.IProject getProjectFromSelection(Object firstElement) {
		org.eclipse.core.resources.IProject retVal = null;
		IAdapterManager adapterManager = Platform.getAdapterManager();
		Class<org.eclipse.core.resources.IResource> adapterType = org.eclipse.core.resources.IResource.class;
		// An element that is already a resource is returned as is, and other elements go through
		// their registered adapters. The resource's owning project is used, so a selected file
		// yields the project that contains it.
		org.eclipse.core.resources.IResource resourceAdapter = adapterManager.getAdapter(firstElement, adapterType);
		if (resourceAdapter != null) {
			retVal = resourceAdapter.getProject();
		}
		return retVal;
	}

	private org.eclipse.core.resources.IProject getProjectFromActiveWindow() {
		org.eclipse.core.resources.IProject retVal = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage activePage = window.getActivePage();
			if (activePage != null) {
				IEditorPart activeEditor = activePage.getActiveEditor();
				if (activeEditor != null) {
					IEditorInput input = activeEditor.getEditorInput();
					// The editor input decides the project, so this fallback works for any editor
					// whose input adapts to a project or a resource.
					retVal = getProject(input, org.eclipse.core.resources.IProject.class);
				}
			}
		}
		return retVal;
	}

	private org.eclipse.core.resources.IProject getProject(IEditorInput input, Class<org.eclipse.core.resources.IProject> adapter) {
		org.eclipse.core.resources.IProject retVal = null;
		if (input != null) {
			// A direct project adapter is tried first. Failing that, any resource adapter is used
			// and its project is taken. A null input yields null.
			retVal = input.getAdapter(adapter);
			if (retVal == null) {
				Class<org.eclipse.core.resources.IResource> adapterRes = org.eclipse.core.resources.IResource.class;
				org.eclipse.core.resources.IResource resource = input.getAdapter(adapterRes);
				if (resource != null) {
					retVal = resource.getProject();
				}
			}
		}
		return retVal;
	}
}
