package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import org.eclipse.core.resources.IProject;

/**
 * A node that represents a project that is referenced by a DDSC solution project. These nodes open the project's
 * configuration settings file on double click.
 *
 */
public class DDSCSolutionReferencedProjectNode
{
	private IProject fProject;
	private int fOrdinal;
	/**
	 * The parent is kept so the content provider can answer getParent for tree navigation.
	 */
	private DDSCSolutionReferencedProjectsNode fParent;

	/**
	 * Constructor.
	 *
	 * @param project
	 *            The referenced project.
	 * @param ordinal
	 *            The ordinal index of the project in the list of projects.
	 * @param parent
	 *            The parent node.
	 */
	public DDSCSolutionReferencedProjectNode(IProject project, int ordinal, DDSCSolutionReferencedProjectsNode parent)
	{
		fProject = project;
		// Ordinals are assigned from 1 in bundle chain order, and the comparator sorts on them.
		fOrdinal = ordinal;
		fParent = parent;
	}

	/**
	 * Returns the display name for this node to be used in the UI.
	 *
	 * @return The name to display in the UI.
	 */
	public String getName()
	{
		// Assumes a non-null project. The owning container only creates nodes for files that were
		// found in the workspace.
		return fProject.getName();
	}

	/**
	 * Returns the project for this node.
	 *
	 * @return The project for this node.
	 */
	public IProject getProject()
	{
		return fProject;
	}

	/**
	 * Returns the 1-based ordinal index of this node.
	 *
	 * @return The 1-based ordinal index of this node.
	 */
	public int getOrdinal()
	{
		return fOrdinal;
	}

	/**
	 * Returns the parent for this node.
	 *
	 * @return The parent for this node.
	 */
	public DDSCSolutionReferencedProjectsNode getParent()
	{
		return fParent;
	}

}
