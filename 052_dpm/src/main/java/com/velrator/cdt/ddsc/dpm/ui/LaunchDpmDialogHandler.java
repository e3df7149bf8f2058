/*
 * Workbench command handler that opens DpmDialog as a modal dialog. If no support-file targets are
 * registered, it shows an error and opens nothing. The project passed to the dialog comes from
 * adapting the workspace to IDDSCProject. If that gives nothing, it falls back to a project found
 * from the open projects and the current selection. The handler is always enabled and keeps no
 * state between calls.
 */
package com.velrator.cdt.ddsc.dpm.ui;

import com.velrator.cdt.ddsc.dpm.DpmSupportFileLocationExtensionRegistry;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler2;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class LaunchDpmDialogHandler implements IHandler2 {
	public LaunchDpmDialogHandler() {
	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		// Nothing to implement
	}

	@Override
	public void dispose() {
		// Nothing to implement
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		if (DpmSupportFileLocationExtensionRegistry.getInstance()
					.getSupportFileTargets().isEmpty()) {
			MessageDialog.openError(shell, "Error", //$NON-NLS-1$
					Messages.LaunchDpmDialogHandler_No_Secure_Device_Support_Message);
			return null;
		}
		
		// Unlike the standalone application, no command-line arguments are passed, so the dialog
		// gets an empty array.
		DpmDialog dpmDialog = new DpmDialog(shell, getCurrentDdscProject(), new String[0]);
		// Makes open() return only after the dialog closes, so execute finishes when the user is
		// done.
		dpmDialog.setBlockOnOpen(true);
		dpmDialog.open();
		
		return null;
	}

	@Override
	public boolean isEnabled() {
		// Always enable this handler.
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		// Nothing to implement
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		// Nothing to implement
	}

	private IDDSCProject getCurrentDdscProject() {
		// The workspace adapter is tried first. The project search below runs only when this
		// adapter gives no result.
		IDDSCProject currentDdscProject = Adapters.adapt(ResourcesPlugin.getWorkspace(), IDDSCProject.class);

		if (currentDdscProject != null) {
			return currentDdscProject;
		}

		return Adapters.adapt(getCurrentProject(), IDDSCProject.class);
	}

	/**
	 * Drops closed or missing projects. If none remain, it returns null; if exactly one remains,
	 * it returns that one. Otherwise it uses the selection. For example, with three open projects
	 * and a selected file in project B, it returns B. With a selection that is not structured, the
	 * list stays as all open projects and the first is returned. With a structured selection that
	 * has no resources, the result is null.
	 */
	private IProject getCurrentProject() {
		// The array is copied into an ArrayList because the list from Arrays.asList cannot remove
		// elements through its iterator.
		List<IProject> projects = new ArrayList<>(Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProjects()));

		for (Iterator<IProject> it = projects.iterator(); it.hasNext();) {
			IProject project = it.next();
			if (!project.isOpen() || !project.exists()) {
				it.remove();
			}
		}

		if (projects.isEmpty()) {
			return null;
		}

		if (projects.size() == 1) {
			return projects.get(0);
		}

		ISelectionService selService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService();
		ISelection sel = selService.getSelection();
		if (sel instanceof IStructuredSelection) {
			projects = getSelectedProjects(sel);
		}

		if (!projects.isEmpty()) {
			return projects.get(0);
		}

		return null;
	}

	/**
	 * A null selection gives an empty list, and a selection that is not structured is wrapped as a
	 * single element. Each adaptable element is mapped to the project of its resource, with nulls
	 * skipped. distinct keeps the first occurrence, so selection order decides which project comes
	 * first.
	 */
	private List<IProject> getSelectedProjects(ISelection sel) {

		Object[] selections;
		if (sel == null) {
			selections = new Object[0];
		} else {
			if (sel instanceof IStructuredSelection) {
				selections = ((IStructuredSelection) sel).toArray();
			} else {
				selections = new Object[] { sel };
			}
		}
		
		return Stream.of(selections)
				.filter(s -> s instanceof IAdaptable)
				.map(s -> (IAdaptable) s)
				.map(a -> a.getAdapter(IResource.class))
				.filter(Objects::nonNull)
				.map(IResource::getProject)
				.filter(Objects::nonNull)
				.distinct()
				.collect(Collectors.toList());
	}
}
