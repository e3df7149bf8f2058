/*
 * Adapts developer-assistance nodes to the CDT ICProject of the project they belong to. For a DAP
 * node the project is taken from its provider; for an assistance node it is taken directly. The
 * project is then mapped to a C-model handle only if it has a C or C++ nature.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceNode;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

public class DevAssistNodeAdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// isAssignableFrom answers requests for ICProject or any of its supertypes; every other
		// adapter type gets null.
		if (adapterType.isAssignableFrom(ICProject.class)) {
			IProject project = null;
			if (adaptableObject instanceof IDapNode) {
				IDapNode node = (IDapNode) adaptableObject;
				project = node.getProvider().getProject();
			} else if (adaptableObject instanceof IDeveloperAssistanceNode) {
				IDeveloperAssistanceNode node = (IDeveloperAssistanceNode) adaptableObject;
				project = node.getProject();
			}
			// Objects of neither node type leave project null, so the result is null.
			return (T) getCProject(project);
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] { ICProject.class };
	}

	private static ICProject getCProject(IProject project) {
		// A null project, or one with neither nature, yields null instead of a C-model handle.
		if (project != null && (CoreModel.hasCNature(project) || CoreModel.hasCCNature(project))) {
			return CoreModel.getDefault().getCModel().getCProject(project.getName());
		}
		return null;
	}
}
