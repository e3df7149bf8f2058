/*
 * Supplies icons and labels for tree nodes that hold module file details in the export pack file
 * trees. A node with children or with no data gets the folder icon; otherwise the file's kind
 * picks the icon, and any other element gets the plain file icon. Labels show only the file name,
 * except include entries, which show the full path name; nodes without data show their own text.
 * The six images are fetched when the provider is created and released in dispose.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.ui.common.TreeModelNode;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ComponentFilesLabelProvider implements ILabelProvider {
    private Image imageTreeFolder = SynergySharedImages.getImageFolder();
    private Image imageTreeFile = SynergySharedImages.getImageFile();
    private Image imageTreeCFile = SynergySharedImages.getImageCFile();
    private Image imageTreeHeaderFile = SynergySharedImages.getImageHeaderFile();
    private Image imageTreeLibraryFile = SynergySharedImages.getImageLibraryFile();
    private Image imageTreeIncludeFile = SynergySharedImages.getImageHash();

    /**
     * Releases each image field that is not null.
     */
    @Override
    public void dispose() {
        if (imageTreeFolder != null) {
            imageTreeFolder.dispose();
        }
        if (imageTreeFile != null) {
            imageTreeFile.dispose();
        }
        if (imageTreeCFile != null) {
            imageTreeCFile.dispose();
        }
        if (imageTreeHeaderFile != null) {
            imageTreeHeaderFile.dispose();
        }
        if (imageTreeLibraryFile != null) {
            imageTreeLibraryFile.dispose();
        }
        if (imageTreeIncludeFile != null) {
            imageTreeIncludeFile.dispose();
        }
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof TreeModelNode) {
            TreeModelNode node = (TreeModelNode) element;
            // Folder (directory)
            if (node.getChildren().size() > 0 || node.getData() == null) {
                // A node with children counts as a folder even if it also carries file data.
                return imageTreeFolder;
            }

            // The node holds the ModuleFileDetails object
            ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
            // File
            if (moduleFile != null) {
                // The checks run in this order, so a file flagged as both source and header gets
                // the source icon. A file matching none of the four kinds gets the plain file icon
                // below.
                if (moduleFile.isSource()) {
                    return imageTreeCFile;
                } else if (moduleFile.isHeader()) {
                    return imageTreeHeaderFile;
                } else if (moduleFile.isLibrary()) {
                    return imageTreeLibraryFile;
                } else if (moduleFile.isInclude()) {
                    return imageTreeIncludeFile;
                }
            }

        }
        // Other
        return imageTreeFile;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof TreeModelNode) {
            TreeModelNode node = (TreeModelNode) element;
            ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
            if (moduleFile != null) {
                // Include entries show the full path, since a bare name would not say which
                // directory is meant.
                if (!moduleFile.isInclude()) {
                    // Show only the file name and skip the file path
                    return moduleFile.getFileName();
                } else {
                    // This is include file - show full name as a path
                    return moduleFile.getFilePathName();
                }
            } else {
                // A node without data shows its own text.
                return node.getText();
            }
        }
        // Elements that are not tree nodes get no label.
        return null;
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
        // NA
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        // NA
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // No property change forces a label update.
        return false;
    }
}
