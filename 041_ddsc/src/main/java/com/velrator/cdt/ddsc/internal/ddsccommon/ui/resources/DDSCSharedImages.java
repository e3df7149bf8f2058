/*
 * Serves plugin icons as SWT images, creating each one once per resource path and sharing it among
 * callers through a static cache. Each named getter passes a fixed path to getImage. getImage
 * returns a cached live image, or builds one from an image descriptor that is itself cached after
 * being fetched from the common plugin. A workbench listener, registered when the class loads,
 * calls dispose after shutdown. That releases every cached image and drops both maps, so a later
 * request starts over with fresh ones.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources;

import com.velrator.cdt.ddsc.ddsccommon.internal.DDSCCommonPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class DDSCSharedImages {
    
    static {
        // Runs once, when the class is first loaded, so the workbench must already exist at that
        // point; the listener ties image cleanup to workbench shutdown rather than to any caller.
        PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
            
            @Override
            public boolean preShutdown(IWorkbench workbench, boolean forced) {
                // Returning true lets shutdown proceed; this listener only acts in the
                // post-shutdown step.
                return true;
            }
            
            @Override
            public void postShutdown(IWorkbench workbench) {
                DDSCSharedImages.dispose();
            }
        });
    }

    public static Image getImageFolder() {
        return getImage("icons/folder_obj.gif"); 
    }

    public static Image getImageFile() {
        return getImage("icons/file_obj.png"); 
    }

    public static Image getImagePlainFile() {
        return getImage("icons/plain_file_obj.png"); 
    }

    public static Image getImageCFile() {
        return getImage("icons/cfile_obj.png"); 
    }

    public static Image getImageHeaderFile() {
        return getImage("icons/header_file.png"); 
    }

    public static Image getImageLibraryFile() {
        return getImage("icons/library_file.gif"); 
    }

    public static Image getImageLibraryOpenedFile() {
        return getImage("icons/library_file_open.gif");
    }

    public static Image getImageHash() {
        return getImage("icons/hash.gif"); 
    }

    public static Image getImageCollapseAll() {
        return getImage("icons/collapseall.png"); 
    }

    public static Image getImageExpandAll() {
        return getImage("icons/expandall.png"); 
    }

    public static Image getImageSelectAll() {
        return getImage("icons/selectall.gif"); 
    }

    public static Image getImageEdit() {
        return getImage("icons/edit.png"); 
    }

    public static Image getImageFilesAdd() {
        return getImage("icons/add_files.png"); 
    }

    public static Image getImageFilesAddSmall() {
        return getImage("icons/add_files_small.gif"); 
    }

    public static Image getImageFilesRemove() {
        return getImage("icons/remove_files.gif"); 
    }

    public static Image getImageSymbolAdd() {
        return getImage("icons/add.png"); 
    }

    public static Image getImageSymbolAdd2() {
        return getImage("icons/green_add.png"); 
    }

    public static Image getImageSymbolRemove() {
        return getImage("icons/delete.png"); 
    }

    public static Image getImageComponent() {
        return getImage("icons/component.png"); 
    }

    public static Image getImageComponentNew() {
        return getImage("icons/componentnew.png"); 
    }

    public static Image getImageInclude() {
        return getImage("icons/include.gif"); 
    }

    public static Image getImageSaveFile() {
        return getImage("icons/save_file.png"); 
    }

    public static Image getImageOpenFile() {
        return getImage("icons/open_file.gif"); 
    }

    public static Image getImageInfo() {
        return getImage("icons/message_info.png"); 
    }

    public static Image getImageWarning() {
        return getImage("icons/warning.png"); 
    }

    public static Image getImageProject() {
        return getImage("project_obj.gif");
    }

    /**
     * Callers share the returned image and must not dispose it themselves; it stays owned by this
     * cache until dispose. Returns null when nothing is cached for the path and the plugin has no
     * descriptor for it.
     */
    public static Image getImage(String resourceName) {
        Image image = getSharedImages().get(resourceName);
        if (image != null) {
            if (!image.isDisposed()) {
                return image;
            } else {
                // An image disposed outside this class is dropped from the cache so that it is
                // rebuilt below rather than handed out.
                getSharedImages().remove(resourceName);
            }
        }
        ImageDescriptor desc = getImageDescriptor(resourceName);
        if (desc != null) {
            // The image is created from the descriptor here, once per path, and then read back
            // from the map.
            getSharedImages().put(resourceName, desc.createImage()); 
            image = getSharedImages().get(resourceName);
        }
        return image;
    }

    private static Map<String, Image> sharedImages;

    /**
     * Created lazily, so after dispose sets the field to null, the next request starts a new,
     * empty cache.
     */
    private static Map<String, Image> getSharedImages() {
        if (sharedImages == null) {
            sharedImages = new HashMap<String, Image>();
        }
        return sharedImages;
    }

    private static Map<String, ImageDescriptor> imageDescriptors;

    private static Map<String, ImageDescriptor> getImageDescriptors() {
        if (imageDescriptors == null) {
            imageDescriptors = new HashMap<String, ImageDescriptor>(); 
        }
        return imageDescriptors;
    }

    /**
     * A miss asks the common plugin; only non-null descriptors are stored, so a path with no
     * descriptor is looked up again on every call.
     */
    private static ImageDescriptor getImageDescriptor(String resourceName) {
        ImageDescriptor desc = getImageDescriptors().get(resourceName);
        if (desc == null) {
            desc = DDSCCommonPlugin.getImageDescriptor(resourceName);
            if (desc != null) {
                getImageDescriptors().put(resourceName, desc); 
            }
        }
        return desc;
    }

    /*
     *  called on shutdown to clean up remaining Images.
     */
    public static void dispose() {
        if (sharedImages != null) {
            // Null entries are skipped; the map is then discarded rather than cleared, and the
            // descriptor cache is discarded with it.
            for (Image image : sharedImages.values()) {
                if (image != null) {
                    image.dispose();
                }
            }
            sharedImages = null;
            imageDescriptors = null;
        }
    }
}
