/*
 * Orders sibling nodes in the component files tree: folders come before files, folders are
 * compared by node text and files by their file name, both ignoring case. A node counts as a file
 * only when its data is a ModuleFileDetails.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.TreeModelNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Component tree viewer sorter.
 */
public class ComponentFilesViewerSorter extends ViewerSorter {
   
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(Viewer viewer, Object objectElement1, Object objectElement2) {
        if(objectElement1 instanceof TreeModelNode && objectElement2 instanceof TreeModelNode) {
            TreeModelNode treeNode1 = (TreeModelNode) objectElement1;
            TreeModelNode treeNode2 = (TreeModelNode) objectElement2;
            
            // A node whose data is null or of another type is ranked as a folder.
            boolean isNode1File = (treeNode1.getData() == null) ? false : ((treeNode1.getData() instanceof ModuleFileDetails) ? true : false);
            boolean isNode2File = (treeNode2.getData() == null) ? false : ((treeNode2.getData() instanceof ModuleFileDetails) ? true : false);
            
            if(isNode1File == false && isNode2File == false) {
                // both are folders - sort by folder name
                return treeNode1.getText().compareToIgnoreCase(treeNode2.getText());
            } else if(isNode1File == true && isNode2File == true) {
                // both are files - sort by file name
                return ((ModuleFileDetails)treeNode1.getData()).getFileName().compareToIgnoreCase(((ModuleFileDetails)treeNode2.getData()).getFileName());
            } else {
                // folder is always before the file
                if(isNode1File == false) {
                    // Mixed pair with the folder first: for folder "src" against file "a.c" this
                    // returns -1, so the folder sorts ahead.
                    return -1;
                } else if(isNode1File == true) {
                    return 1;
                }
            }
        }
        
        // Elements that are not tree nodes fall back to the default label-based ordering.
        return super.compare(viewer, objectElement1, objectElement2);
    }
}
