/*
 * Wraps a DDSC project as an Eclipse editor input so an editor can be opened on it. The wrapped
 * project is the input's identity: equals and hashCode compare only that project, so two inputs
 * for the same project count as the same input. getAdapter hands the project back to callers that
 * ask for IDDSCProject. The input always reports that it exists, returns no persistable element,
 * and uses the missing-image descriptor.
 */
package com.velrator.cdt.ddsc.standalone.internal.project;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 *
 * Editor input
 *
 */
public class StandaloneDDSCEditorInput extends PlatformObject implements IEditorInput {

	private IDDSCProject fProject;

	/**
	 *
	 * @param ddscProject
	 *            The project for which the FSP configuration information should be edited.
	 */
	public StandaloneDDSCEditorInput(IDDSCProject ddscProject) {
		// Rejects null here, so getName and getToolTipText can dereference the project without
		// checks.
		Assert.isNotNull(ddscProject);
		fProject = ddscProject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IDDSCProject.class) {
			return (T) fProject;
		}
		return super.getAdapter(adapter);
	}

	@Override
	public boolean exists() {
		/* This is not dependent on whether the resource exists or not. */
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	@Override
	public String getName() {
		String name = this.fProject.getName();
		if (name == null) {
			// Falls back to the localized default name when the project has no name.
			return Messages.StandaloneDDSCEditorInput_EditorName;
		}
		return name;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		// Shows the parent folder of the project's configuration file.
		return this.fProject.getConfigurationFile().getParent();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fProject == null) ? 0 : fProject.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match means an instance of a subclass never equals this one.
		if (getClass() != obj.getClass())
			return false;
		StandaloneDDSCEditorInput other = (StandaloneDDSCEditorInput) obj;
		if (fProject == null) {
			if (other.fProject != null)
				return false;
		} else if (!fProject.equals(other.fProject))
			return false;
		return true;
	}
}
