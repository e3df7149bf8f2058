/*
 * Read-only workbench editor that shows a workspace file through the smart bundle viewer and keeps
 * it in step with that file. init records the file and registers a post-change workspace listener.
 * createPartControl builds the viewer and loads it from the file's local path. resourceChanged
 * reloads the viewer when the file changes, or closes every editor of the file when it is removed.
 * Both reactions are posted with asyncExec because resource events can arrive off the UI thread,
 * and dispose unregisters the listener.
 */
package com.velrator.cdt.ddsc.trustzone.ui.internal.editors;

import com.velrator.cdt.ddsc.trustzone.ui.BundleUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class SecureBundleEditor extends EditorPart implements IResourceChangeListener {

	private FileEditorInput fileEditorInput;

	private IFile file;
	private final SmartBundleViewer secureBundleViewer;

	public SecureBundleEditor() {
		secureBundleViewer = new SmartBundleViewer();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// not allowed
	}

	@Override
	public void doSaveAs() {
		// not allowed
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// Only a FileEditorInput sets file and fileEditorInput; for any other input both stay
		// null.
		if (input instanceof FileEditorInput) {
			fileEditorInput = (FileEditorInput) input;
			file = fileEditorInput.getFile();
			setPartName("[" + file.getName() + "] " + Messages.SecureBundleEditor_Secure_Bundle_Lbl); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	public boolean isDirty() {
		// Always reports clean because nothing is editable, which keeps the save actions disabled.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		secureBundleViewer.createContents(parent);
		try {
			// The viewer reads the file's filesystem location, not its workspace path; a
			// CoreException is logged and the editor stays open.
			secureBundleViewer.setInput(file.getLocation());
		} catch (CoreException e) {
			BundleUtils.logException(e);
		}
	}

	@Override
	public void setFocus() {
		secureBundleViewer.setFocus();
	}

	@Override
	public void dispose() {
		// Removes the listener added in init so the workspace no longer calls into a disposed
		// editor.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();

		if (delta == null) {
			// no changes
			return;
		}

		// look for changes to our file
		IResourceDelta resourceDelta = delta.findMember(file.getFullPath());
		// findMember returns null when this event did not touch the file, so unrelated workspace
		// changes are ignored.
		if (resourceDelta != null) {
			IResource resource = resourceDelta.getResource();
			if (resource instanceof IFile) {
				IFile fileChanged = (IFile) resource;
				if (fileChanged.equals(file)) {
					if (resourceDelta.getKind() == IResourceDelta.REMOVED) {
						// close this editor, and any other editor of this file
						Display.getDefault().asyncExec(() -> {
							// Checks every page of the window for an editor on the same input and
							// closes it without prompting to save.
							for (IWorkbenchPage page : getSite().getWorkbenchWindow().getPages()) {
								IEditorPart editor = page.findEditor(fileEditorInput);
								if (editor != null) {
									page.closeEditor(editor, false);
								}
							}
						});
					} else if (resourceDelta.getKind() == IResourceDelta.CHANGED) {
						Display.getDefault().asyncExec(() -> {
							// The editor can be disposed before this runnable runs, and the reload
							// is skipped in that case.
							if (!secureBundleViewer.isDisposed()) {
								try {
									secureBundleViewer.setInput(file.getLocation());
								} catch (CoreException e) {
									BundleUtils.logException(e);
								}
							}
						});
					}
				}
			}
		}
	}
}
