/*
 * Adapts between standalone project objects, their editor inputs and bundle paths. Branches are
 * tested in order, so a request for IDDSCProject from an IPath resolves that bundle, and any other
 * IDDSCProject request falls through to the provider's current project.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.project.StandaloneDDSCEditorInput;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;

public class AdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// isAssignableFrom matches the requested type or any supertype of it, so asking for Object
		// with a StandaloneDDSCProject also yields a new editor input.
		if (adapterType.isAssignableFrom(IEditorInput.class) && adaptableObject instanceof StandaloneDDSCProject p) {
			return (T) new StandaloneDDSCEditorInput(p);
		} else if (adapterType.isAssignableFrom(IDDSCProject.class) && adaptableObject instanceof IPath bundlePath) {
			try {
				return (T) StandaloneUtil.getDdscProjectFromBundlePath(bundlePath);
			} catch (CoreException e) {
				// A resolution failure is logged and the adapter result is null.
				ILog.get().error(Messages.StandaloneUtil_Error_UnableToResolveBundle, e);
				return null;
			}
		} else if (adapterType.isAssignableFrom(IPath.class)
				&& adaptableObject instanceof StandaloneDDSCEditorInput editorInput) {
			return (T) editorInput.getAdapter(IDDSCProject.class).getLocation();
		} else if (adapterType.isAssignableFrom(IDDSCProject.class)) {
			return (T) DdscProjectProvider.getInstance().get();
		} else {
			return null;
		}
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] { IDDSCProject.class, IEditorInput.class, IPath.class };
	}

}
