/*
 * Picks the icon and text for each node of the component files tree. A node counts as a folder
 * when it has children or carries no data; otherwise its data is read as a ModuleFileDetails,
 * whose source, header, library and include flags choose the icon, checked in that order. Text
 * comes from the file details when present, otherwise from the node's own text.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.TreeModelNode;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Component files Label Provider.
 */
public class ComponentFilesLabelProvider implements ILabelProvider {
    
    private Image imageTreeFolder;
    private Image imageTreeFile;
    private Image imageTreeCFile;
    private Image imageTreeHeaderFile;
    private Image imageTreeLibraryFile;
    private Image imageTreeIncludeFile;
    
    /**
     * Icons are looked up once here and reused for every node.
     */
    public ComponentFilesLabelProvider() {
        this.imageTreeFolder = DDSCSharedImages.getImageFolder();
        this.imageTreeFile = DDSCSharedImages.getImageFile();
        this.imageTreeCFile = DDSCSharedImages.getImageCFile();
        this.imageTreeHeaderFile = DDSCSharedImages.getImageHeaderFile();
        this.imageTreeLibraryFile = DDSCSharedImages.getImageLibraryFile();
        this.imageTreeIncludeFile = DDSCSharedImages.getImageHash();
    }
    
    @Override
    public void dispose() {
    }
    
    @Override
    public Image getImage(Object element) {
        if(element instanceof TreeModelNode) {
            TreeModelNode node = (TreeModelNode) element;
            
            // folder
            if ((node.getChildren().size() > 0) || (node.getData() == null)) {
                return this.imageTreeFolder;
            } 
            
            // The cast requires every data-bearing leaf node to hold a ModuleFileDetails.
            ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
            if(moduleFile != null) {
                if(moduleFile.isSource())
                    return this.imageTreeCFile;
                else if(moduleFile.isHeader())
                    return this.imageTreeHeaderFile;
                else if(moduleFile.isLibrary())
                    return this.imageTreeLibraryFile;
                else if(moduleFile.isInclude())
                    return this.imageTreeIncludeFile;
            }
        }
        
        // this should be used as the default case.
        // otherwise collapse/expand will not show any change to the image
        return this.imageTreeFile;
    }
    
    @Override
    public String getText(Object element) {
        if(element instanceof TreeModelNode) {
            TreeModelNode node = (TreeModelNode) element;
            ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
            if(moduleFile != null) {
                // Include entries show the full path name while other files show only the file
                // name, so an include directory reads as a whole path.
                if(!moduleFile.isInclude())
                    return moduleFile.getFileName();
                else
                    return moduleFile.getFilePathName();
            } 
          
            // Nodes without file details, such as folders, fall back to the node's own text.
            return node.getText();
        }
        return null;
    }
    
    @Override
    public void addListener(ILabelProviderListener listener) {
    }
    
    @Override
    public void removeListener(ILabelProviderListener listener) {
    }
    
    @Override
    public boolean isLabelProperty(Object element, String property) {
        // No property change ever requires a label update.
        return false;
    }
    
}
