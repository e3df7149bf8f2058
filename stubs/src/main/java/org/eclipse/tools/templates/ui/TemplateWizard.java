/* Stand-in for the Eclipse tools templates UI (org.eclipse.tools.templates.ui.TemplateWizard): a new-resource wizard that, on finish, runs the generator its subclass builds from the pages and opens the files the generator names. Only the members that are called or overridden. */
package org.eclipse.tools.templates.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public abstract class TemplateWizard extends BasicNewResourceWizard {

	/** The generator that creates what the wizard's pages describe. */
	protected abstract IGenerator getGenerator();

	@Override
	public boolean performFinish() {
		IGenerator generator = getGenerator();
		try {
			getContainer().run(true, true, new WorkspaceModifyOperation() {
				@Override
				protected void execute(IProgressMonitor monitor) throws CoreException {
					generator.generate(new HashMap<>(), monitor);
				}
			});
		} catch (InvocationTargetException e) {
			// a failure of the generator is logged and shown, whatever its kind
			IStatus status = e.getTargetException() instanceof CoreException core ? core.getStatus()
					: Status.error(String.valueOf(e.getTargetException()), e.getTargetException());
			ILog.of(TemplateWizard.class).log(status);
			ErrorDialog.openError(getShell(), getWindowTitle(), null, status);
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		IWorkbenchPage page = getWorkbench() == null || getWorkbench().getActiveWorkbenchWindow() == null ? null
				: getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			for (IFile file : generator.getFilesToOpen()) {
				try {
					IDE.openEditor(page, file);
				} catch (PartInitException e) {
					// the file stays closed
				}
			}
		}
		return true;
	}
}
