package com.velrator.cdt.ddsc.projectwizard.pages.artifactselect.ui;

import com.velrator.cdt.ddsc.projectwizard.BundleUtils;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Create resources used by RTOS controls.
 *
 */
public class RtosControlListResources {

    /**
     * One shared instance, created for the Display passed on the first call; later calls return it
     * whatever display they pass.
     */
    private static RtosControlListResources instance = null;

    private final ResourceManager resourceManager;
    private final Display display;
    private Font fontTitle = null;
    private Font fontDescription = null;

    private RtosControlListResources(final Display display) {
        super();
        this.display = display;
        // A local manager over the display's shared JFace resources, so disposing it frees only
        // what it allocated itself.
        this.resourceManager = new LocalResourceManager(JFaceResources.getResources(display));
    }

    /**
     * Gets the single instance of RtosControlListResources.
     *
     * @return single instance of RtosControlListResources
     */
    public static RtosControlListResources getInstance(final Display display) {
        if (instance == null) {
            instance = new RtosControlListResources(display);
        }
        return instance;
    }

    /**
     * Dispose resources used by the control list and its items.
     */
    public void dispose() {
        // The fields are not cleared, so the getters keep returning these disposed fonts on this
        // same instance afterwards.
        this.resourceManager.dispose();
        if (this.fontTitle != null) {
            this.fontTitle.dispose();
        }
        if (this.fontDescription != null) {
            this.fontDescription.dispose();
        }
    }

    private FontDescriptor createFontDescriptor(final int style, final float heightMultiplier) {

        // use the JFace default font to build a new font descriptor including the additional style
        Font baseFont = JFaceResources.getDialogFont();
        // getFontData returns copies, so changing them below leaves the shared dialog font
        // untouched.
        FontData[] fontData = baseFont.getFontData();

        // add the additional style and scale the height in the font data
        for (FontData data : fontData) {
            data.setStyle(data.getStyle() | style);
            // The multiplier is truncated toward zero; for example height 9 times 1.5 gives 13,
            // not 14.
            data.setHeight((int) (data.getHeight() * heightMultiplier));
        }

        return FontDescriptor.createFrom(fontData);
    }

    /**
     * Return a font for the title.
     *
     * @return the title font
     */
    public Font getTitleFont() {
        // Created lazily and cached; if creation fails the error is logged, null is returned and
        // the next call tries again.
        if (this.fontTitle == null) {
            try {
                FontDescriptor titleFontDescriptor = createFontDescriptor(SWT.BOLD, 1f);
                if (titleFontDescriptor != null) {
                    this.fontTitle = titleFontDescriptor.createFont(display);
                }
            } catch (Exception e) {
                BundleUtils.logException(e);
            }
        }
        return this.fontTitle;
    }

    /**
     * Return a font for the description.
     *
     * @return the description font
     */
    public Font getDescriptionFont() {
        if (this.fontDescription == null) {
            try {
                FontDescriptor descriptionFontDescriptor = createFontDescriptor(SWT.NORMAL, 1f);
                if (descriptionFontDescriptor != null) {
                    this.fontDescription = descriptionFontDescriptor.createFont(display);
                }
            } catch (Exception e) {
                BundleUtils.logException(e);
            }
        }
        return this.fontDescription;
    }
}
