package com.velrator.cdt.ddsc.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.pagescore.Activator;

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
 * Shared, lazily created fonts and images for the project template list. One instance per JVM,
 * bound to the Display passed on first use.
 */
public class PGCControlListResources {

  private final ResourceManager resourceManager;
  private Font fontTitle = null;
  private Font fontDescription = null;
  private static PGCControlListResources instance = null;
  private Image imageProjectTick = null;

  private PGCControlListResources(Display display) {
    resourceManager = new LocalResourceManager(JFaceResources.getResources(display));
  }
  
  /**
   * Not synchronized; callers are expected to be on the UI thread. Later calls ignore their
   * display argument and return the first instance until dispose clears it.
   */
  public static PGCControlListResources getInstance(Display display) {
    if (instance == null) {
      instance = new PGCControlListResources(display);
    }
    return instance; 
  }

  /**
   * Disposes the resource manager and the cached fonts. The static instance is cleared, so
   * getInstance then creates a new one.
   */
  public void dispose() {
    resourceManager.dispose();
    fontTitle = null;
    fontDescription = null;
    instance = null;
    
    if(imageProjectTick != null) {
      imageProjectTick.dispose();
      imageProjectTick = null;
    }
  }

  /**
   * Copies the dialog font with the given style bits added and the height scaled. For example, a
   * 9pt font with a 1.35 multiplier becomes int(12.15) = 12pt bold.
   */
  private FontDescriptor createFontDescriptor(int style, float heightMultiplier) {
    Font baseFont = JFaceResources.getDialogFont();
    FontData[] fontData = baseFont.getFontData();

    for (FontData data : fontData) {
      data.setStyle(data.getStyle() | style);
      // Height is an int, so the compound assignment truncates the scaled value.
      data.height *= heightMultiplier;
    }
    return FontDescriptor.createFrom(fontData);
  }

  /**
   * Created once and cached. Any failure is swallowed, and the method returns null until a later
   * call succeeds.
   */
  public Font getTitleFont() {
    if (fontTitle == null) {
      try {
        FontDescriptor titleFontDescriptor = createFontDescriptor(SWT.BOLD, 1.35f);
        if (titleFontDescriptor != null) {
          fontTitle = resourceManager.createFont(titleFontDescriptor);
        }
      } catch (Exception e) {}
    }
    return fontTitle;
  }

  /**
   * Same lazy caching as the title font, at 1.25 times the dialog font height. For example, 8pt
   * becomes 10pt.
   */
  public Font getDescriptionFont() {
    if (fontDescription == null) {
      try {
        FontDescriptor descriptionFontDescriptor = createFontDescriptor(SWT.NONE, 1.25f);
        if (descriptionFontDescriptor != null) {
          fontDescription = resourceManager.createFont(descriptionFontDescriptor);
        }
      } catch (Exception e) {}
    }

    return fontDescription;
  }

  /**
   * Gets the icon image from the given plugin.
   * 
   * @param iconName
   *          the path to the icon
   * @param ownerPluginID
   *          the id of the plugin that contains the icon
   * @return the icon image, or null if it could not be loaded
   */
  public Image getIconImage(String iconName, String ownerPluginID) {
    Image image = null;
    try {
      image = CommonUiUtils.getPluginImage(iconName, ownerPluginID);
    } catch (Exception e) {
      Activator.logException(e);
    }



    return image;

}
}
