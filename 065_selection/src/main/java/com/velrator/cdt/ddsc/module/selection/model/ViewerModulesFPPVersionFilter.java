/*
 * Hides nodes in a JFace module tree whose components do not match the version reported by the
 * callback. select decides components directly through ModulesFPPVersionFilter.isFilteredIn, while
 * folders go through a recursive search of their subtree. The selected version is read from the
 * callback on every check, not stored, so the filter follows the callback's current answer.
 */
package com.velrator.cdt.ddsc.module.selection.model;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesFPPVersionFilter;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ViewerModulesFPPVersionFilter extends ViewerFilter{
	
	private final IDeviceFamilyContext familyContext;
	private final IComponentsFilterCallback callback;

    public ViewerModulesFPPVersionFilter(IDeviceFamilyContext context, IComponentsFilterCallback callback) {
    	this.familyContext = context;
    	this.callback = callback;
    }
    
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean filteredIn = true;
        ModuleDetails module = null;
        ModuleNode node = null;
        
		// Elements that are not ModuleNode, and nodes that are neither component nor folder, keep
		// the default true and stay visible.
		if (element instanceof ModuleNode) {
			node = (ModuleNode) element;
			
	        if (node.isComponent()) {
	            module = (ModuleDetails)node.getData();
		        // With no callback or no selected version, every component passes unfiltered.
		        if(callback != null && callback.getSelectedFSPVersion() != null) {
			        filteredIn = ModulesFPPVersionFilter.isFilteredIn(familyContext, module, callback.getSelectedFSPVersion());
		        } else {
		        	filteredIn = true;
		        }
	        } else {
	        	if(node.isFolder()) {
	        		filteredIn = containsOneOrMoreUnfilteredChildren(node);
	        	}	        	
	        }
		}
		
		return filteredIn;
	}
	
	// A folder is shown if any component below it, at any depth, passes the version filter.
	private boolean containsOneOrMoreUnfilteredChildren(ModuleNode nodeFolder) {
        List<ModuleNode> listChildNodes = nodeFolder.getChildren();
        ModuleDetails component = null;
        
        // A folder with a null or empty child list is hidden, even when no version is selected.
        if (listChildNodes == null || listChildNodes.isEmpty()) {
            return false;
        }

        for (ModuleNode node : listChildNodes) {
            if (node.isComponent()) {
                // Without a callback or version, or with null data, the component counts as
                // visible and the scan stops with true.
                if(callback != null && callback.getSelectedFSPVersion() != null && node.getData() != null) {
    		        component = (ModuleDetails)node.getData();
    		        if(ModulesFPPVersionFilter.isFilteredIn(familyContext, component, callback.getSelectedFSPVersion())) {
    		        	return true;
    		        }
    	        } else {
    	        	return true;
    	        }
            } else if (node.isFolder()) {
                // The search goes as deep as the tree and returns at the first matching component.
                if(containsOneOrMoreUnfilteredChildren(node)) {
                    return true;
                }
            }
        }
        return false;
	}

}
