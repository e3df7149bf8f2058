package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.utility.wizards.ui.common.TreeModelNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts items in the tree (folders shown first, then files).
 */
public class ComponentFilesViewerSorter extends ViewerSorter {

    @Override
    public int compare(Viewer viewer, Object objectElement1, Object objectElement2) {
        // Folders come before files, and each group is sorted by name ignoring case. Example:
        // folders "src" and "Inc" and files "B.h" and "a.c" sort as Inc, src, a.c, B.h.
        if (objectElement1 instanceof TreeModelNode && objectElement2 instanceof TreeModelNode) {
            // Elements of the tree
            TreeModelNode treeNode1 = (TreeModelNode) objectElement1;
            TreeModelNode treeNode2 = (TreeModelNode) objectElement2;

            // true if the data object for the node is the file
            boolean isNode1File = (treeNode1.getData() != null && treeNode1.getData() instanceof ModuleFileDetails);
            // A node counts as a file only when its data is ModuleFileDetails; nodes with other
            // data or none sort as folders by their text.
            boolean isNode2File = (treeNode2.getData() != null && treeNode2.getData() instanceof ModuleFileDetails);

            // If neither of them are a file then compare node names
            if (!isNode1File && !isNode2File) {
                // Compare node names - sorts the items alphabetically
                return treeNode1.getText().compareToIgnoreCase(treeNode2.getText());
            } else if (isNode1File && isNode2File) {
                // Sort the files based on their names
                return ((ModuleFileDetails) treeNode1.getData()).getFileName()
                        .compareToIgnoreCase(((ModuleFileDetails) treeNode2.getData()).getFileName());
            } else if (!isNode1File) {
                // Bring folders higher in the list
                return -1;
            } else if (isNode1File) {
                // Bring folders higher in the list
                return 1;
            }
        }
        // Elements that are not both tree nodes fall back to the default ViewerSorter ordering.
        return super.compare(viewer, objectElement1, objectElement2);
    }
}
