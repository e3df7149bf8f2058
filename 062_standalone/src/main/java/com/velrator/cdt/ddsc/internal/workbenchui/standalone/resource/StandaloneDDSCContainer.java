package com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCProjectContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.resource.impl.AbstractDDSCResourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Tree node built in memory from display paths; members are keyed by their local name, so names
 * are unique within one container.
 */
public class StandaloneDDSCContainer extends AbstractDDSCResourceBase implements IDDSCProjectContainer {

	private String displayRelativePath = null; // Path relative to project/container

	/**
	 * The root and folders created as intermediate structure have no physical path, so this and
	 * getLocation may return null.
	 */
	private IPath resourcePath = null; // May be null for virtual structures...
	
	/**
	 * A HashMap, so members() returns children in no defined order.
	 */
	private Map<String, IDDSCResource> members = new HashMap<>(); // Store mapping of local display name to resource
	
	public StandaloneDDSCContainer(IPath resourcePath, String displayRelativePath, int resourceType, IDDSCResource parent)
	{
		super(resourceType, parent);
		
		this.resourcePath = resourcePath;
		this.displayRelativePath = getNonNullString(displayRelativePath);
	}
	
	@Override
	public IDDSCResource[] members() {
		return members.values().toArray(new IDDSCResource[members.size()]);
	}

	@Override
	public IPath getPath() {
		return resourcePath;
	}
	
	/**
	 * Gets the display path of this container, relative to the root container.
	 * 
	 * @return String
	 */
	@Override
	public String getDisplayName() {
		return displayRelativePath;
	}
	
	@Override
	public String getName() {
		// For the root the display path is empty, which has no segments, so the name is the empty
		// string.
		Path pathResourceTemp = new Path(displayRelativePath);
		
		//Specified for the last segment
		if(pathResourceTemp.segmentCount() > 0)
		{
			return pathResourceTemp.lastSegment();
		}
		
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the display path of this resource relative to the root container.
	 * 
	 * @return the resource's project relative path
	 */
	@Override
	public IPath getProjectRelativePath() {

		return new Path(displayRelativePath);
	}

	@Override
	public IPath getFullPath() {
		return new Path(displayRelativePath);
	}

	@Override
	public IPath getLocation() {
		return resourcePath;
	}

	/**
	 * Retrieves the descendant member from the specified name matching all types
	 * @param memberName local name or display path
	 * @return IDDSCResource
	 */
	@Override
	public IDDSCResource findMember(String memberName) {
		return findMember(memberName, 0);
	}

	/**
	 * Retrieves the descendant member from the specified name matching a given type
	 * @param memberName local name or display path
	 * @return IDDSCResource
	 */
	@Override
	public IDDSCResource findMember(String memberName, int resourceType) 
	{
		// A type of 0 accepts any type; otherwise the found member's type must equal it exactly
		// rather than share a bit.
		if(members.size() > 0) // Performance shortcut
		{
			IDDSCResource resource = findDescendantMember(memberName);
			if((resource != null) && ((resourceType == 0) || (resource.getType() == resourceType)))
			{
				return resource;
			}
		}
		
		return null;
	}

	/**
	 * Recursively traverse the hierarchy of containers based on the display relative path
	 * @param memberDisplayPath This is a path and may include multiple segments
	 * @return IDDSCResource
	 */
	public IDDSCResource findDescendantMember(String memberDisplayPath)
	{

		// For example "a/b/c.h" looks up folder "a", then "b/c.h" inside it, then "c.h" in "b".
		Path pathDisplayPath = new Path(memberDisplayPath);
		
		// Do we have more than one segment? 
		if(pathDisplayPath.segmentCount() > 1)
		{
			// Yes - the remaining segments are searched within the child folder named by the first one
			IPath nextPathSegment = pathDisplayPath.removeFirstSegments(1);

			// Find the child folder - if exists recurse with the remaining segments to eventually get the last leaf path segment
			StandaloneDDSCFolder memberFolder = (StandaloneDDSCFolder) findLocalMember(pathDisplayPath.segment(0), 2);
			// findLocalMember with type 2 only returns members whose type is exactly 2, which
			// makes the cast to StandaloneDDSCFolder hold for members created here.
			if(memberFolder != null)
			{
				return memberFolder.findDescendantMember(nextPathSegment.toPortableString());
			}
		}
		else if(pathDisplayPath.segmentCount() == 1)
		{
			// Search for the final path segment to find from the local set (which might be a folder or file)
			String finalPathSegment = pathDisplayPath.segment(0);
			return findLocalMember(finalPathSegment, 0);
		}
		
		return null; // Not found 
	}
	
	/**
	 * Retrieve a member for a given name and type (0 matches any type)
	 * @param memberName This is a name (not a path!)
	 * @param resourceType
	 * @return IDDSCResource
	 */
	private IDDSCResource findLocalMember(String memberName, int resourceType)
	{
		if(members.size() > 0) //Performance shortcut
		{
			IDDSCResource memberFound = members.get(memberName);
			if(memberFound != null)
			{
				// Matched if any type is requested or the type is the same
				if((resourceType == 0) || (resourceType == memberFound.getType()))
				{
					return memberFound;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Add a folder member - check to see if one exists and return Folder object if found; otherwise create new
	 * @param displayName
	 * @param pathPhysical
	 * @return StandaloneDDSCFolder existing or created; null if a member of another type has the name
	 */
	public StandaloneDDSCFolder createFolderMember(String displayName, IPath pathPhysical)
	{
		// The name is looked up with any type so a file and a folder can never share a name in one
		// container.
		IDDSCResource resource = findLocalMember(displayName, 0);

		StandaloneDDSCFolder childFolder = null;
		if(resource == null)
		{
			String displayPathFolder = displayName;
			// Children of the root keep just their own name; deeper children get the parent's
			// display path prefixed, for example "src" under "lib" becomes "lib/src".
			if(!getDisplayName().isEmpty())
			{
				displayPathFolder = String.join("/", getDisplayName(), displayPathFolder); //$NON-NLS-1$
			}
			childFolder = new StandaloneDDSCFolder(pathPhysical, displayPathFolder, this);
			// Entries are only ever added, never replaced, so the first resource created under a
			// name wins.
			members.put(displayName, childFolder);
		}
		else if(resource instanceof IDDSCContainer)
		{
			childFolder = (StandaloneDDSCFolder)resource;
		}

		return childFolder;
	}
	
	/**
	 * Add a file member
	 * @param displayName
	 * @param filePhysical
	 * @return StandaloneDDSCFile existing or created; null if a member of another type has the name
	 */	
	public StandaloneDDSCFile createFileMember(String displayName, File filePhysical)
	{
		// An existing file with this name is returned unchanged, so a second physical file for the
		// same display path is not recorded.
		IDDSCResource resource = findLocalMember(displayName, 0);

		StandaloneDDSCFile childFile = null;
		if(resource == null)
		{
			String displayPathFile = displayName;
			if(!getDisplayName().isEmpty())
			{
				displayPathFile = String.join("/", getDisplayName(), displayPathFile); //$NON-NLS-1$
			}
			childFile = new StandaloneDDSCFile(filePhysical, displayPathFile, this);
			members.put(displayName, childFile);
		}
		else if(resource instanceof IDDSCFile)
		{
			childFile = (StandaloneDDSCFile)resource;
		}

		return childFile;
	}
	
	/**
	 * Add a folder member to the container following the structure of the container - create as required
	 * @param displayPath  This is a path and may include multiple segments
	 * @param pathPhysical
	 * @return IDDSCResource
	 */
	public IDDSCResource addFolderMemberWithStructure(String displayPath, IPath pathPhysical)
	{
		IPath pathDisplayPath = new Path(displayPath);
		if(pathDisplayPath.isEmpty())
		{
			return null;
		}

		// The last segment names the new member; the segments before it are the parent folders to
		// find or create.
		String folderSegment = pathDisplayPath.lastSegment();
		
		pathDisplayPath = pathDisplayPath.removeLastSegments(1);
		
		IDDSCContainer parentContainerForFolder = this;
		
		if(pathDisplayPath.segmentCount() > 0)
		{
			String structure = pathDisplayPath.toPortableString();
			String[] parts = structure.split("/");
			final List<String> pathParts = new ArrayList<>(Arrays.asList(parts));			
			// Intermediate folders are created with no physical path; if a segment is taken by a
			// file, the chain stops at the deepest folder reached.
			parentContainerForFolder = createChildFolderStructure(pathParts);
		}

		if(parentContainerForFolder != null)
		{
			return ((StandaloneDDSCContainer)parentContainerForFolder).createFolderMember(folderSegment, pathPhysical);			
		}
		
		return null;
	}
	
	/**
	 * Add a file member to the container following the structure of the container - create as required
	 * @param displayPath  This is a path and may include multiple segments
	 * @param filePhysical
	 * @return IDDSCResource
	 */
	public IDDSCResource addFileMemberWithStructure(String displayPath, File filePhysical)
	{
		IPath pathDisplayPath = new Path(displayPath);
		if(pathDisplayPath.isEmpty())
		{
			return null;
		}

		String fileSegment = pathDisplayPath.lastSegment();
		
		pathDisplayPath = pathDisplayPath.removeLastSegments(1);
		
		IDDSCContainer parentContainerForFile = this;
		
		if(pathDisplayPath.segmentCount() > 0)
		{
			String structure = pathDisplayPath.toPortableString();
			String[] parts = structure.split("/");
			final List<String> pathParts = new ArrayList<>(Arrays.asList(parts));			
			parentContainerForFile = createChildFolderStructure(pathParts);
		}

		if(parentContainerForFile != null)
		{
			return ((StandaloneDDSCContainer)parentContainerForFile).createFileMember(fileSegment, filePhysical);			
		}
		
		return null;
	}
	
	/**
	 * Create structure of folders of a virtual path based on segments - returning lowest in hierarchy or this (root container)
	 * @param segmentsPath This is a list of segments and all must be an instance of StandaloneDDSCFolder by definition!
	 * @return IDDSCContainer lowest level "parent" container; note this is the root "this" container if none exists created
	 */
	public IDDSCContainer createChildFolderStructure(List<String> segmentsPath)
	{
		
		if(!segmentsPath.isEmpty())
		{
			// Pick first segment to process
			String segmentNext = segmentsPath.remove(0);
			
			StandaloneDDSCFolder childFolder = createFolderMember(segmentNext, null);
			if(childFolder != null)
			{
				// Recurse to deeper step in child folder...
				return childFolder.createChildFolderStructure(segmentsPath);
			}
			else
			{
				// A name clash with a file stops here and this container is returned, so the new
				// member lands at this level rather than the requested depth.
				return this;
			}
		}
		else
		{
			return this;
		}
	}
	
}
