/*
 * Builds an in-memory DDSC resource tree from pairs of display path and file, and returns its root
 * container.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.standalone.resource;

import com.velrator.cdt.ddsc.coreutils.simple.StringFilePair;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;

import java.util.List;

/**
 * Simple utility creating DDSCResources structure from a common list of named resource/item
 */
public class StandaloneDDSCResourceUtils
{
	
	/**
	 * Prevent public instantiation 
	 */
	private StandaloneDDSCResourceUtils()
	{
		// Nothing to do here...
	}
	
	/**
	 * Each pair's string is a slash-separated display path. For example, "src/a.c" creates folder
	 * src under the root and file a.c inside it. A repeated path keeps the first file, and a null
	 * list gives an empty root.
	 */
	public static IDDSCContainer createProjectResourcesFromList(List<StringFilePair> resourcePairs)
	{
		StandaloneDDSCContainer root = createContainerRoot();
		
		if(resourcePairs != null)
		{
			for(StringFilePair resourcePair: resourcePairs)
			{
				createProjectResourceFromResourcePair(root, resourcePair);
			}
			
			return root;
		}
		else
		{
			return root;
		}
		
	}
	
	public static void createProjectResourceFromResourcePair(StandaloneDDSCContainer parentContainer, StringFilePair resourcePair)
	{
		if(parentContainer != null)
		{
			parentContainer.addFileMemberWithStructure(resourcePair.getString(), resourcePair.getFile());
		}
	}
	
	public static StandaloneDDSCContainer createContainerRoot()
	{
		// The root has no physical path and no parent, so getParent on it returns null and the
		// tree stops there.
		return new StandaloneDDSCContainer(null, null, 8, null);
	}
	
	
	
}
