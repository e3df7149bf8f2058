/*
 * Adapts an editor input backed by a workspace file to IDDSCProject by handing the underlying file
 * to whatever adapter is registered for it.
 */
package com.velrator.cdt.ddsc.project.workspace.ui.adapter;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ui.IFileEditorInput;

public class DDSCProjectInWorkspaceUiAdapterFactory implements IAdapterFactory
{

    @SuppressWarnings("unchecked")
    @Override
    public <T> @Nullable T getAdapter(Object adaptableObject, Class<T> adapterType)
    {
        // Any other adapter type or input kind yields null, matching getAdapterList, which
        // advertises IDDSCProject as the only target.
        if (adapterType == IDDSCProject.class && adaptableObject instanceof IFileEditorInput)
        {
            IFileEditorInput fileEditorInput = (IFileEditorInput) adaptableObject;
            IFile file = fileEditorInput.getFile();
            return (T) Adapters.adapt(file, IDDSCProject.class);
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList()
    {
        return new Class<?>[] { IDDSCProject.class };
    }
}
