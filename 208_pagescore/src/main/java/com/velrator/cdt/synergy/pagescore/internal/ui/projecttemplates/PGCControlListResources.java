package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.pagescore.Activator;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * To dispose resources after usage and provide Icon Images, fonts by this class
 */
public class PGCControlListResources {

    private final ResourceManager resourceManager;

    private Font fontTitle = null;
    private Font fontDescription = null;

    private static PGCControlListResources instance = null;

    private Image imageProjectTick = null;

    /**
     * Create one manager for all SWT resources used within the
     * control list
     */
    private PGCControlListResources(Display display) {
        // The local manager only tracks resources created through it; disposing it releases them
        // without touching the shared JFace registry for this display.
        resourceManager = new LocalResourceManager(JFaceResources.getResources(display));
    }

    /**
     * Ensures usage of a singleton to avoid resource duplicates
     *
     * @return this instance
     */
    public static PGCControlListResources getInstance(Display display) {
        // Lazily created on first call; the display passed on later calls is ignored, so every
        // caller shares the resources bound to the first display until dispose clears the instance.
        if (instance == null) {
            instance = new PGCControlListResources(display);
        }
        return instance;
    }

    /**
     * Call this on every item when they get disposed to clean up SWT resources
     */
    public void dispose() {
        // Fonts here were made by the resource manager, so they are released with it.
        resourceManager.dispose();
        fontTitle = null;
        fontDescription = null;
        instance = null;
        if (imageProjectTick != null) {
            imageProjectTick.dispose();
            imageProjectTick = null;
        }
    }

    /**
     * Builds a descriptor from a copy of the dialog font data, e.g. an 11 pt bold title becomes 14
     * pt with factor 1.35 (11 * 1.35 = 14.85, truncated to int).
     */
    private FontDescriptor createFontDescriptor(int style, float heightMultiplier) {
        // ---
        // --- derive from the dialog font by adding the given style and
        // --- scaling its size by the given factor
        // ---
        Font baseFont = JFaceResources.getDialogFont();
        // Each entry is a separate FontData, so changing them does not alter the dialog font
        // itself.
        FontData[] fontData = baseFont.getFontData();

        for (FontData data : fontData) {
            // ---
            // --- keep the styles of the original font and add the requested one
            // ---
            data.setStyle(data.getStyle() | style);
            // ---
            // --- magnify the size by the appropriate factor
            // ---
            data.height *= heightMultiplier;
        }
        return FontDescriptor.createFrom(fontData);
    }

    /**
     * Provides a straight-forward embedded way to use a font (even in WYSIWYG
     * builder); it fetches the dialog font, increase its size by 35% and makes it
     * bold to display as a template title
     *
     * @return title font
     */
    public Font getTitleFont() {
        // Created once and cached; if creation fails the field stays null, so the next call
        // retries and callers must accept a null font.
        if (fontTitle == null) {
            try {
                FontDescriptor titleFontDescriptor = createFontDescriptor(SWT.BOLD, 1.35f);
                if (titleFontDescriptor != null) {
                    fontTitle = resourceManager.createFont(titleFontDescriptor);
                }
            } catch (Exception ex) {
                // ---
                // --- the system may not able to support the font creation; ignore this
                // ---
            }
        }
        return fontTitle;
    }

    /**
     * Provides a straight-forward embedded way to use a font (even in WYSIWYG
     * builder); it fetches the dialog font, increase its size by 25% to display as
     * a template description
     *
     * @return description font
     */
    public Font getDescriptionFont() {
        // Same caching and retry rule as the title font, without extra style and scaled by 1.25.
        if (fontDescription == null) {
            try {
                FontDescriptor descriptionFontDescriptor = createFontDescriptor(SWT.NORMAL, 1.25f);
                if (descriptionFontDescriptor != null) {
                    fontDescription = resourceManager.createFont(descriptionFontDescriptor);
                }
            } catch (Exception ex) {
                // ---
                // --- the system may not able to support the font creation; ignore this
                // ---
            }
        }
        return fontDescription;
    }

    /**
     * Loads the icon image with the given name from the given plugin; on failure
     * the error is logged and null is returned
     *
     * @param iconName      - name of icon image
     * @param ownerPluginID - ID of plugin target the image stored in to obtain
     *                        image from
     */
    public Image getIconImage(String iconName, String ownerPluginID) {
        Image image = null;
        try {
            // Any exception is logged and turned into a null result, so callers must check for
            // null.
            image = CommonUiUtils.getPluginImage(iconName, ownerPluginID);
        } catch (Exception ex) {
            Activator.logException(ex);
        }
        return image;
    }
}
