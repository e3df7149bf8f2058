package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content provider for the project explorer filter that shows the projects referenced by a DDSC solution project.
 *
 */
public class DDSCSolutionResourceContentProvider implements ITreeContentProvider
{
	/**
	 * Content provider that adds one grouping node under each solution-nature project, listing the
	 * projects it references.
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		if (parentElement instanceof IProject)
		{
			IProject project = (IProject) parentElement;
			try
			{
				if (project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature")) //$NON-NLS-1$
				{
					// Exactly one grouping node is added per solution project. Its children are
					// loaded lazily when it is expanded.
					return List.of(new DDSCSolutionReferencedProjectsNode(project)).toArray();
				}
			}
			catch (CoreException e)
			{
				ILog.get().error("Error checking project nature", e); //$NON-NLS-1$
			}
		}
		else if (parentElement instanceof DDSCSolutionReferencedProjectsNode)
		{
			return ((DDSCSolutionReferencedProjectsNode) parentElement).getChildren().toArray();
		}

		return new Object[0];
	}

	@Override
	public Object getParent(Object element)
	{
		if (element instanceof DDSCSolutionReferencedProjectNode)
		{
			return ((DDSCSolutionReferencedProjectNode) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element)
	{
		try
		{
			// We add a DDSCSolutionReferencedProjectsNode node to display all of the projects.
			// If the element selected is a solution the filter is active for, show the node.
			if ((element instanceof IProject && ((IProject) element).hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature")) || //$NON-NLS-1$
					element instanceof DDSCSolutionReferencedProjectsNode)
			{
				return true;
			}
		}
		catch (CoreException e)
		{
			// If the nature check fails, the element is shown without an expand arrow.
			ILog.get().error("Error checking project nature", e); //$NON-NLS-1$
		}
		return false;
	}
}
