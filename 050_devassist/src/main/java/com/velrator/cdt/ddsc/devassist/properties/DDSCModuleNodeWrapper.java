package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;

import org.eclipse.core.resources.IProject;

/**
 * A simple wrapper class for the selected DDSC module node,
 * together with its associated project.
 *
 */
public class DDSCModuleNodeWrapper {

	/**
	 * Both fields are set once in the constructor; null is not rejected.
	 */
	private final IDDSCModuleNode fModuleNode;
	private final IProject fProject;

	/**
	 * Constructor for a new {@link IDDSCModuleNode} wrapper.
	 *
	 * @param moduleNode The module node to wrap.
	 * @param project The project associated with the module node.
	 */
	public DDSCModuleNodeWrapper(IDDSCModuleNode moduleNode, IProject project) {
		fModuleNode = moduleNode;
		fProject = project;
	}

	/**
	 * Returns the project associated with this object.
	 *
	 * @return The project associated with this object.
	 */
	public IProject getProject() {
		return fProject;
	}

	/**
	 * Returns the module node wrapped by this object
	 *
	 * @return The module node wrapped by this object
	 */
	public IDDSCModuleNode getNode() {
		return fModuleNode;
	}
}
