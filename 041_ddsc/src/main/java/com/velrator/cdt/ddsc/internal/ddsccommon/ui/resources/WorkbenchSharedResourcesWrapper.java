package com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Wrapper for access to Eclipse's shared images.
 */
public class WorkbenchSharedResourcesWrapper {

    /**
     * @return folder shared file
     */
    public static Image getSharedImageFolder() {
        // The argument is a shared-image key name, looked up in the workbench's shared image
        // registry.
        return getSharedImage("IMG_OBJ_FOLDER");
    }

    /**
     * @return available file shared file
     */
    public static Image getSharedImageFile() {
        return getSharedImage("IMG_OBJ_FILE");
    }

    /**
     * @return element shared file
     */
    public static Image getSharedImageElement() {
        return getSharedImage("IMG_OBJ_ELEMENTS");
    }
    
    /**
     * Returns the requested shared resource image.
     * 
     * @param sharedResourceName the field name of the shared resource required
     * @return shared resource image or null
     */
    public static Image getSharedImage(String sharedResourceName) {
        Image image = null;
        
        // Any failure, such as the workbench plugin not being active, is swallowed and reported as
        // a null image.
        try {
            image = WorkbenchPlugin.getDefault().getSharedImages().getImage(sharedResourceName); 
        }
        catch (Exception e) {
            //fail safe, nothing to do
        }

        return image;
     }
}
