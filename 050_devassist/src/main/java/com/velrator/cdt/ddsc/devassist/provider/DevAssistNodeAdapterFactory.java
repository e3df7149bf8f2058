/*
 * Adapts developer-assistance nodes to the C/C++ project of their provider or node. It returns
 * null when no project is found or the project has neither a C nor a C++ nature.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.developerassistance.provider.IDapNode;
import com.velrator.developerassistance.provider.IDeveloperAssistanceNode;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter factory to map
 * {@link com.velrator.developerassistance.provider.IDapNode} and
 * {@link IDeveloperAssistanceNode} to {@link ICProject}.
 */
public class DevAssistNodeAdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// True for ICProject and its supertypes; any other request yields null.
		if (adapterType.isAssignableFrom(ICProject.class)) {
			IProject project = null;
			if (adaptableObject instanceof IDapNode) {
				IDapNode dapNode = (IDapNode) adaptableObject;
				project = dapNode.getProvider().getProject();
			} else if (adaptableObject instanceof IDeveloperAssistanceNode) {
				IDeveloperAssistanceNode developerNode = (IDeveloperAssistanceNode) adaptableObject;
				project = developerNode.getProject();
			}
			// An unrecognized adaptable object leaves project null and so yields null.
			return (T) getCProject(project);
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ICProject.class };
	}

	/**
	 * Looks the C project up by project name in the CDT model.
	 */
	private static ICProject getCProject(IProject project) {
		if (project != null && (CoreModel.hasCNature(project) || CoreModel.hasCCNature(project))) {
			return CoreModel.getDefault().getCModel().getCProject(project.getName());
		} else {
			return null;
		}
	}
}
