/*
 * Feeds a JFace tree viewer with DDSC resources, starting from either an IDDSCProject or a
 * resource container. Children of both pass through one filter, which keeps only members whose
 * type shares a bit with the stored flags. Parents come from the resource itself, and projects
 * have none. The constructor sets the flags, and setFilterResorceTypes can replace them later;
 * later getChildren calls use the new flags.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * IContentProvider for DDSCResources: Standalone implementation
 */
public class DDSCResourceStandaloneContentProvider implements ITreeContentProvider
{

	/**
	 * Bit flags tested against each member's getType(); a value of zero drops every member.
	 */
	private int resourceTypes = 0;

	public DDSCResourceStandaloneContentProvider(int resourceTypes) 
	{
		setFilterResorceTypes(resourceTypes);
	}
	
	public void setFilterResorceTypes(int resourceTypes)
	{
		this.resourceTypes = resourceTypes;
	}
	
	@Override
	public void dispose() 
	{
		// Nothing to do here	
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
		// Nothing to do here
	}

	@Override
	public Object[] getElements(Object inputElement) 
	{
		// The input's members become the top-level nodes, so the input element itself is not shown
		// as a node.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) 
	{
		if(parentElement != null)
		{
			if(parentElement instanceof IDDSCResource)
			{
				return getMembers((IDDSCResource)parentElement);
			}
			else if(parentElement instanceof IDDSCProject)
			{
				return getFilteredMembers(((IDDSCProject)parentElement).getMembers());				
			}
		}
		
		// Null, non-container resources and unknown element types all give an empty array, never
		// null, as the viewer expects.
		return new IDDSCResource[0]; // Empty set
	}

	@Override
	public Object getParent(Object element) 
	{
		if(element instanceof IDDSCResource)
		{
			return ((IDDSCResource)element).getParent();
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean hasChildren(Object element) 
	{

		// Counts the members without applying the type filter, so the answer does not depend on
		// the current flags.
		if(element instanceof IDDSCContainer)
		{
			IDDSCContainer container = (IDDSCContainer)element;
			if(container.members().length > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(element instanceof IDDSCProject)
		{
			IDDSCProject ddscProject = (IDDSCProject)element;
			IDDSCResource[] resourceChildren = ddscProject.getMembers();
			if(resourceChildren.length > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Retrieve the array of elements contained by the DDSCResource container
	 * @param ddscResource
	 * @return Array of members or an empty array if none
	 */
	private Object[] getMembers(IDDSCResource ddscResource)
	{
		if(ddscResource instanceof IDDSCContainer)
		{
			IDDSCContainer ddscContainer = (IDDSCContainer)ddscResource;
			IDDSCResource[] members = ddscContainer.members();
			return getFilteredMembers(members);
		}
		else
		{
			return new IDDSCResource[0]; // Empty set
		}
	}
	
	/**
	 * Filter the resource member set using the "type" flags
	 * @param members (Array passed in!)
	 * @return Object[] populated/filtered array
	 */	
	private Object[] getFilteredMembers(IDDSCResource[]members)
	{

		ArrayList<IDDSCResource> results = new ArrayList<>();
		for(int i=0; i<members.length; i++)
		{		
			// Keeps a member when any bit is shared: type 2 with flags 3 gives 2 and is kept, and
			// type 8 with flags 3 gives 0 and is dropped. The order follows the input array.
			if ((members[i].getType() & resourceTypes) > 0)
			{
				results.add(members[i]);
			}				
		}
		
		return results.toArray(new IDDSCResource[results.size()]);
	}
	
}
