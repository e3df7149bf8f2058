package com.velrator.cdt.synergy.module.selection.model;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModulesSPPVersionFilter;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Tree viewer filter that hides modules not matching the selected SSP version
 * 
 */
public class ViewerModulesSPPVersionFilter extends ViewerFilter
{
    /**
     * Callback for controlling filtering (implemented within the owner of the tree viewer)
     */
    IComponentsFilterCallback callback = null;
    
    /**
     * Constructor with callback interface
     * 
     * @param callback
     */
    public ViewerModulesSPPVersionFilter(IComponentsFilterCallback callback)
    {
        super();
        this.callback = callback;
    }
    
    /**
     * Method called to determine if element passes the filter or not
     * 
     * @return boolean true if element passes the filter (false otherwise)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object,
     *      java.lang.Object)
     */
    @Override 
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // Defaults to true, so elements that are not ModuleNode, and node types other than module
        // or folder, are always shown.
        boolean filteredIn = true;
        ModuleDetails module = null;
        
        if(element instanceof ModuleNode) 
        {
            // check element data type
            ModuleNode node = (ModuleNode)element;

            if(node.getNodeType() == ModuleNode.NodeType.MODULE) 
            {
                // If the element is a module, then apply the filter
                module = (ModuleDetails)node.getData();
                
                // With no callback or no selected version, modules are shown; this must match the
                // fallback in containsOneOrMoreUnfilteredChildren so a folder is never hidden
                // while its modules would show.
                if((callback != null) && (callback.getSelectedSSPVersion() != null))
                {
                    // Selected SSP version is valid, so apply filter
                    filteredIn = ModulesSPPVersionFilter.isFilteredIn(module, callback.getSelectedSSPVersion());
                }
                else
                {
                    // Selected SSP version is not valid, so do not apply filter
                    filteredIn = true;
                }
            }
            else if((node.getNodeType() == ModuleNode.NodeType.TOP_FOLDER) || 
                    (node.getNodeType() == ModuleNode.NodeType.SUB_FOLDER))
            {
                // If the element is a folder, then this is only filtered in if any of its children pass the filter
                filteredIn = containsOneOrMoreUnfilteredChildren(node);
            }
        }

        return filteredIn;
    }
    
    /**
     * Method to determine if a node contains one or more unfiltered child modules
     * 
     * @param nodeFolder
     * @return boolean true if this node contains one or more unfiltered child modules (false otherwise)
     */
    private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder)
    {
        // Only the children held by the node are checked; the viewer's other filters are not
        // consulted here.
        List<ModuleNode> listChildNodes = nodeFolder.getChildren();

        // A null or empty child list falls through to false, so an empty folder is hidden whenever
        // this filter is active.
        if((listChildNodes != null) && (listChildNodes.size() > 0))
        {
            for(ModuleNode node : listChildNodes)
            {
                if(node.getNodeType() == ModuleNode.NodeType.MODULE)
                {
                    // This node contains module data
                    if((callback != null) && (callback.getSelectedSSPVersion() != null) && (node.getData() != null))
                    {
                        ModuleDetails module = (ModuleDetails) node.getData();
                        
                        // Selected SSP version is valid, so apply filter
                        if(ModulesSPPVersionFilter.isFilteredIn(module, callback.getSelectedSSPVersion()))
                        {
                            // Returns on the first passing child, so the rest of the subtree is
                            // not visited.
                            return true;
                        }
                    }
                    else
                    {                
                        // Selected SSP version is not valid, so do not apply filter which means everything is displayed
                        return true;
                    }
                }
                else if((node.getNodeType() == ModuleNode.NodeType.TOP_FOLDER) || 
                        (node.getNodeType() == ModuleNode.NodeType.SUB_FOLDER))
                {
                   //this node is a folder containing other modules/folders, so determine if it contains any unfiltered files
                   if(containsOneOrMoreUnfilteredChildren(node))
                   {
                       return true;
                   }
                }
            }
        }
        
        return false;
    }
}
