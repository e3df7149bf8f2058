package com.velrator.cdt.synergy.navigableprojectwizard.ui;

import com.velrator.cdt.synergy.navigableprojectwizard.utils.CommonUiUtils;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas to display images.
 * 
 * 
 */
public class ImageCanvas extends Canvas {

  /* Name of image to load */
  private String imageName = null;

  /* The loaded image */
  private Image loadImage = null;

  /* Control if the image will be a fixed image or resize with the widget window */
  private boolean resizeImageWithWindow = true;

  /**
   * ImageCanvas constructor.
   * 
   * @param pluginImageName name of the plugin image to display
   * @param parent parent composite
   * @param style canvas style
   */
  public ImageCanvas(String pluginImageName, Composite parent, int style) {
    super(parent, style);

    imageName = pluginImageName;

    // Create paint listener
    this.addPaintListener(new PaintListener() {
      @Override
      public void paintControl(PaintEvent e) {
        // The client area is relative to the canvas itself, so the stretched image fills it.
        Rectangle targetRect = getClientArea();

        if (loadImage != null) {
          Rectangle imgBox = loadImage.getBounds();
          if (resizeImageWithWindow) {
            e.gc.drawImage(loadImage, 0, 0, imgBox.width, imgBox.height, targetRect.x, targetRect.y,
                targetRect.width, targetRect.height);
          }
          else {
            // At a fixed size the image is drawn once, and the two fills cover the area to its
            // right and below with the background.
            e.gc.drawImage(loadImage, 0, 0);
            e.gc.fillRectangle(loadImage.getBounds().width, 0,
                e.width - loadImage.getBounds().width, e.height);
            e.gc.fillRectangle(0, loadImage.getBounds().height, e.width, e.height
                - loadImage.getBounds().height);
          }
        }
        else {
          // With no image, for example after a failed load, the whole area is filled with the
          // background.
          e.gc.fillRectangle(0, 0, e.width, e.height);
        }
      }
    });

    // Dispose of any resources controlled by the image
    this.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The canvas owns the image it loads and frees it when it is disposed.
        if (loadImage != null)
          loadImage.dispose();
      }
    });

    loadImage();
  }

  public void setResizeImageWithWindow(boolean resizeWithWindow) {
    resizeImageWithWindow = resizeWithWindow;
    refreshImage();
  }

  public void setImage(String imageName) {
    this.imageName = imageName;
    loadImage();
  }

  private void loadImage() {
    // The old image is freed before a new one is loaded, so calling setImage again does not leak.
    if (loadImage != null) {
      loadImage.dispose();
      loadImage = null;
    }

    if (imageName != null) {
      try {
        loadImage = CommonUiUtils.getPluginImage(this.imageName,
            "com.velrator.cdt.synergy.navigableprojectwizard");
      }
      catch (Exception e) {
        // Image stays unloaded; the canvas is filled instead
      }
    }
    refreshImage();
  }

  private void refreshImage() {
    // Redraws the whole shell, not only this canvas.
    if (getShell() != null)
      getShell().redraw();
  }
}
