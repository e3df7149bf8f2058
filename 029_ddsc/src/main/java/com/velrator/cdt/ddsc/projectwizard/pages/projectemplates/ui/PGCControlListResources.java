/*
 * Supplies shared fonts and icon images for the project template list through one lazily created
 * static instance. The fonts are derived from the dialog font and built on first request by a
 * JFace LocalResourceManager tied to the display's global resources. dispose releases the manager
 * and the tick image and clears the instance, so the next getInstance builds a fresh one.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.ui;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class PGCControlListResources
{
    private final ResourceManager resourceManager;

    private Font fontTitle = null;
    private Font fontDescription = null;
    
    /**
     * Only instance handed out by getInstance; reset to null by dispose.
     */
    private static PGCControlListResources instance = null;
    private Image imageProjectTick = null;

    private PGCControlListResources(Display display)
    {
        resourceManager = new LocalResourceManager(JFaceResources.getResources(display));
    }

    /**
     * Creates the instance on the first call with the given display. Later calls return that
     * instance unchanged, whatever display they pass, until dispose resets it.
     */
    public static PGCControlListResources getInstance(Display display) {
    	if (instance == null) {
    		instance = new PGCControlListResources(display);
    	}
		return instance;
    }
    
    public void dispose() {
        // Disposing the manager already frees fonts it created, so only the fields are cleared.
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
     * Copies the dialog font's data, ORs the style bits in and scales the height with truncation:
     * a 9 point font with 1.35 gives 12 points, and with 1.25 gives 11.
     */
    private FontDescriptor createFontDescriptor(int style, float heightMultiplier)
    {
        Font baseFont = JFaceResources.getDialogFont();
        FontData[] fontData = baseFont.getFontData();
        for (FontData data : fontData) {
            data.setStyle(data.getStyle() | style);
            data.setHeight((int) (data.getHeight() * heightMultiplier));
        }
		return FontDescriptor.createFrom(fontData);
    }

    public Font getTitleFont() {
    	// Built once and cached. If creation throws, the field stays null and null is returned,
    	// and the next call tries again.
    	if (fontTitle == null) {
    		try {
		        FontDescriptor titleFontDescriptor = createFontDescriptor(SWT.BOLD, 1.35f);
		        if (titleFontDescriptor != null) {
		        	fontTitle = resourceManager.createFont(titleFontDescriptor);
		        }
    		} catch (Exception e) {
    			/* silently ignore */
    		}
    	}
        return fontTitle;
    }

    public Font getDescriptionFont()
    {
    	// Uses the same lazy, retrying scheme as the title font, with normal style at 1.25 times
    	// the dialog font height.
    	if (fontDescription == null) {
    		try {
            	FontDescriptor descriptionFontDescriptor = createFontDescriptor(SWT.NORMAL, 1.25f);
            	if (descriptionFontDescriptor != null) {
            		fontDescription = resourceManager.createFont(descriptionFontDescriptor);
            	}
    		} catch (Exception e) {
    			/* silently ignore */
    		}
    	}
        return fontDescription;
    }
    
    /**
     * Logs the exception and returns null when the lookup throws, so callers must handle a null
     * image.
     */
    public Image getIconImage(String iconName, String ownerPluginID) {
        Image image = null;
        try {
            image = CommonUiUtils.getPluginImage(iconName, ownerPluginID);
        } catch (Exception e) {
            BundleUtils.logException(e);
        }
		return image;
    }
}
