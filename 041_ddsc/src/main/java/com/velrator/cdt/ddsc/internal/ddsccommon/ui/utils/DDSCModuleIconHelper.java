/*
 * Picks the icon for a module from five flags by overlaying small marks on a base module image;
 * four flags come from an attribute provider and one is passed in. The composed images are built
 * lazily on each getModuleImage call and kept in fields. Each one after the first layers one more
 * overlay on an image made earlier, so the set covers every mix of common, framework, problem, NSC
 * and visualization marks. A LocalResourceManager owns these images until dispose, while the
 * static MODULE_IMAGE sits outside that manager. Without a provider, only the plain module image
 * is returned.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import com.velrator.cdt.ddsc.ddsccommon.internal.DDSCCommonPlugin;
import com.velrator.cdt.ddsc.internal.ddsccommon.attribute.IDDSCAttributeProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;

public class DDSCModuleIconHelper {
    /**
     * Each mark goes to its own corner: common top right, error bottom left, NSC top left and
     * visualization bottom right, so marks layered on one another don't cover each other.
     */
    private static final String ICONS_COMMON_CO_GIF = "icons/common_co.gif"; //$NON-NLS-1$
    private static final String ICONS_ERROR_CO_GIF = "icons/error_co.gif"; //$NON-NLS-1$
    private static final String ICONS_NSC_CO_PNG = "icons/nsc_co.png"; //$NON-NLS-1$
    private static final String ICONS_VISUALIZATION_CO_PNG = "icons/read.png"; //$NON-NLS-1$
    
    /**
     * Module image
     */
    public static final Image MODULE_IMAGE = DDSCCommonPlugin.getImageDescriptor("icons/module_icon.gif").createImage(); //$NON-NLS-1$
    
    /**
     * Descriptors used many times are looked up once when the class loads; the common and error
     * marks are instead fetched again for each overlay.
     */
    private static final ImageDescriptor NSC_IMAGE_DESCRIPTOR = DDSCCommonPlugin.getImageDescriptor(ICONS_NSC_CO_PNG);
    private static final ImageDescriptor VISUALIZATION_IMAGE_DESCRIPTOR = DDSCCommonPlugin.getImageDescriptor(ICONS_VISUALIZATION_CO_PNG);
    
    /**
     * Owns every image built by createImages; disposing it releases all of them at once.
     */
    private LocalResourceManager resourceManager = new LocalResourceManager(JFaceResources.getResources());

    /**
     * When null, getModuleImage ignores all flags and returns MODULE_IMAGE.
     */
    private IDDSCAttributeProvider fProvider;
    /**
     * There is one field per mix of marks. These thirty-one composed images plus MODULE_IMAGE give
     * the thirty-two mixes of the five flags, and each name lists its marks in the order vis, nsc,
     * problem, common, framework.
     */
    private Image commonModuleImage;
    private Image frameworkModuleImage;
    private Image commonFrameworkModuleImage;
    private Image problemModuleImage;
    private Image problemCommonModuleImage;
    private Image problemFrameworkModuleImage;
    private Image problemCommonFrameworkModuleImage;
    private Image nscModuleImage;
    private Image nscCommonModuleImage;
    private Image nscFrameworkModuleImage;
    private Image nscCommonFrameworkModuleImage;
    private Image nscProblemModuleImage;
    private Image nscProblemCommonModuleImage;
    private Image nscProblemFrameworkModuleImage;
    private Image nscProblemCommonFrameworkModuleImage;
    private Image visModuleImage;
    private Image visCommmonModuleImage;
    private Image visFrameworkModuleImage;
    private Image visCommonFrameworkModuleImage;
    private Image visProblemModuleImage;
    private Image visProblemCommonModuleImage;
    private Image visProblemFrameworkModuleImage;
    private Image visProblemCommonFrameworkModuleImage;
    private Image visNscModuleImage;
    private Image visNscCommonModuleImage;
    private Image visNscFrameworkModuleImage;
    private Image visNscCommonFrameworkModuleImage;
    private Image visNscProblemModuleImage;
    private Image visNscProblemCommonModuleImage;
    private Image visNscProblemFrameworkModuleImage;
    private Image visNscProblemCommonFrameworkModuleImage;

    /**
     * Order matters: each overlay takes as its base an image built earlier in this method. So
     * frameworkModuleImage must exist before commonFrameworkModuleImage, the problem images before
     * their NSC versions, and so on down to the visualization set. Repeated calls rebuild nothing,
     * since createImage keeps any field that is already set and not disposed.
     */
    private void createImages() {
        commonModuleImage = createImage(commonModuleImage, new DecorationOverlayIcon(MODULE_IMAGE,
                DDSCCommonPlugin.getImageDescriptor(ICONS_COMMON_CO_GIF), IDecoration.TOP_RIGHT));
        // The framework base is a separate icon, not an overlay on MODULE_IMAGE.
        frameworkModuleImage = createImage(frameworkModuleImage, DDSCCommonPlugin.getImageDescriptor("icons/module_sf_icon.gif")); //$NON-NLS-1$
        commonFrameworkModuleImage = createImage(commonFrameworkModuleImage, new DecorationOverlayIcon(frameworkModuleImage,
                DDSCCommonPlugin.getImageDescriptor(ICONS_COMMON_CO_GIF), IDecoration.TOP_RIGHT));
        problemModuleImage = createImage(problemModuleImage, new DecorationOverlayIcon(MODULE_IMAGE,
                DDSCCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF), IDecoration.BOTTOM_LEFT));
        problemCommonModuleImage = createImage(problemCommonModuleImage, new DecorationOverlayIcon(commonModuleImage,
                DDSCCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF), IDecoration.BOTTOM_LEFT));
        problemFrameworkModuleImage = createImage(problemFrameworkModuleImage, new DecorationOverlayIcon(frameworkModuleImage,
                DDSCCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF), IDecoration.BOTTOM_LEFT));
        problemCommonFrameworkModuleImage = createImage(problemCommonFrameworkModuleImage, new DecorationOverlayIcon(commonFrameworkModuleImage,
                DDSCCommonPlugin.getImageDescriptor(ICONS_ERROR_CO_GIF), IDecoration.BOTTOM_LEFT));
        // NSC marks are laid over each of the eight non-NSC, non-visualization images, giving
        // eight more.
        nscModuleImage = createImage(nscModuleImage, new DecorationOverlayIcon(MODULE_IMAGE,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscCommonModuleImage = createImage(nscCommonModuleImage, new DecorationOverlayIcon(commonModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscFrameworkModuleImage = createImage(nscFrameworkModuleImage, new DecorationOverlayIcon(frameworkModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscCommonFrameworkModuleImage = createImage(nscCommonFrameworkModuleImage, new DecorationOverlayIcon(commonFrameworkModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscProblemModuleImage = createImage(nscProblemModuleImage, new DecorationOverlayIcon(problemModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscProblemCommonModuleImage = createImage(nscProblemCommonModuleImage, new DecorationOverlayIcon(problemCommonModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscProblemFrameworkModuleImage = createImage(nscProblemFrameworkModuleImage, new DecorationOverlayIcon(problemFrameworkModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        nscProblemCommonFrameworkModuleImage = createImage(nscProblemCommonFrameworkModuleImage, new DecorationOverlayIcon(problemCommonFrameworkModuleImage,
                    NSC_IMAGE_DESCRIPTOR, IDecoration.TOP_LEFT));
        // The visualization mark is then laid over all sixteen images made so far, MODULE_IMAGE
        // included.
        visModuleImage = createImage(visModuleImage, new DecorationOverlayIcon(MODULE_IMAGE,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visCommmonModuleImage = createImage(visCommmonModuleImage, new DecorationOverlayIcon(commonModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visFrameworkModuleImage = createImage(visFrameworkModuleImage, new DecorationOverlayIcon(frameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visCommonFrameworkModuleImage = createImage(visCommonFrameworkModuleImage, new DecorationOverlayIcon(commonFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visProblemModuleImage = createImage(visProblemModuleImage, new DecorationOverlayIcon(problemModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visProblemCommonModuleImage = createImage(visProblemCommonModuleImage, new DecorationOverlayIcon(problemCommonModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visProblemFrameworkModuleImage = createImage(visProblemFrameworkModuleImage, new DecorationOverlayIcon(problemFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visProblemCommonFrameworkModuleImage = createImage(visProblemCommonFrameworkModuleImage, new DecorationOverlayIcon(problemCommonFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscModuleImage = createImage(visNscModuleImage, new DecorationOverlayIcon(nscModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscCommonModuleImage = createImage(visNscCommonModuleImage, new DecorationOverlayIcon(nscCommonModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscFrameworkModuleImage = createImage(visNscFrameworkModuleImage, new DecorationOverlayIcon(nscFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscCommonFrameworkModuleImage = createImage(visNscCommonFrameworkModuleImage, new DecorationOverlayIcon(nscCommonFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscProblemModuleImage = createImage(visNscProblemModuleImage, new DecorationOverlayIcon(nscProblemModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscProblemCommonModuleImage = createImage(visNscProblemCommonModuleImage, new DecorationOverlayIcon(nscProblemCommonModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscProblemFrameworkModuleImage = createImage(visNscProblemFrameworkModuleImage, new DecorationOverlayIcon(nscProblemFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
        visNscProblemCommonFrameworkModuleImage = createImage(visNscProblemCommonFrameworkModuleImage, new DecorationOverlayIcon(nscProblemCommonFrameworkModuleImage,
                VISUALIZATION_IMAGE_DESCRIPTOR, IDecoration.BOTTOM_RIGHT));
    }

    /**
     * Builds a new image only when the field is null or disposed, and otherwise hands back the
     * existing one. Calling createImages again therefore allocates only the overlay descriptor
     * objects.
     */
    private Image createImage(Image image, ImageDescriptor imageDescriptor) {
        if (image == null || image.isDisposed()) {
            image = resourceManager.createImage(imageDescriptor);
        }
        
        return image;
    }
    
    /**
     * Releases the composed images owned by this helper.
     */
    public void dispose() {
        // Releases every image this manager created; MODULE_IMAGE is not among them.
        resourceManager.dispose();
    }

    /**
     * @param provider
     */
    public void setAttributeProvider(IDDSCAttributeProvider provider) {
        // The next getModuleImage call uses the new provider, and null brings back the plain-icon
        // result.
        fProvider = provider;
    }

    /**
     * Returns module image
     *  
     * @param object module
     * @param forceProblem forced problem
     * @param hasVisualization has visualization
     * @return image
     */
    public Image getModuleImage(Object object, boolean forceProblem, boolean hasVisualization) {
        // Builds any missing images first, so the fields chosen below are set.
        createImages();
        
        if (fProvider == null) {
            return MODULE_IMAGE;
        }

        // forceProblem shows the error mark even when the provider reports no problem; the
        // provider is asked only when forceProblem is false.
        boolean hasProblem = forceProblem || fProvider.hasProblem(object);
        
        // The checks split on common, then framework, then NSC, to reach one of eight groups;
        // getImage then picks within the group by problem and visualization. For example, a
        // common, non-framework NSC module with a problem and no visualization takes the isNSC
        // branch under isCommon and returns nscProblemCommonModuleImage.
        if (fProvider.isCommon(object)) {
            if (fProvider.isFramework(object)) {
                if (fProvider.isNSC(object)) {
                    return getImage(hasProblem, hasVisualization, visNscProblemCommonFrameworkModuleImage, visNscCommonFrameworkModuleImage, nscProblemCommonFrameworkModuleImage, nscCommonFrameworkModuleImage);
                }

                return getImage(hasProblem, hasVisualization, visProblemCommonFrameworkModuleImage, visCommonFrameworkModuleImage, problemCommonFrameworkModuleImage, commonFrameworkModuleImage);
            }
            
            if (fProvider.isNSC(object)) {
                return getImage(hasProblem, hasVisualization, visNscProblemCommonModuleImage, visNscCommonModuleImage, nscProblemCommonModuleImage, nscCommonModuleImage);
            }
            
            return getImage(hasProblem, hasVisualization, visProblemCommonModuleImage, visCommmonModuleImage, problemCommonModuleImage, commonModuleImage);
        }
        
        if (fProvider.isFramework(object)) {
            if (fProvider.isNSC(object)) {
                return getImage(hasProblem, hasVisualization, visNscProblemFrameworkModuleImage, visNscFrameworkModuleImage, nscProblemFrameworkModuleImage, nscFrameworkModuleImage);
            }

            return getImage(hasProblem, hasVisualization, visProblemFrameworkModuleImage, visFrameworkModuleImage, problemFrameworkModuleImage, frameworkModuleImage);
        }
        
        if (fProvider.isNSC(object)) {
            return getImage(hasProblem, hasVisualization, visNscProblemModuleImage, visNscModuleImage, nscProblemModuleImage, nscModuleImage);
        }

        // With no flags set, the result is the static MODULE_IMAGE itself, not a composed image.
        return getImage(hasProblem, hasVisualization, visProblemModuleImage, visModuleImage, problemModuleImage, MODULE_IMAGE);
    }

    /**
     * Arguments go in the order visualization with problem, visualization only, problem only, then
     * plain. Visualization is tested first, and problem picks within each pair.
     */
    private Image getImage(boolean hasProblem, boolean hasVisualization, Image visualizationProblemImage, Image visualizationImage,
            Image problemImage, Image image) {
        if (hasVisualization) {
            return hasProblem ? visualizationProblemImage : visualizationImage;
        }
        
        return hasProblem ? problemImage : image;
    }

}
