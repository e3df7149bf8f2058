/*
 * Supplies the table label for event class rows. The text is the container's display string, and
 * the icon is a class icon that gets a top-right user overlay when the container is user-defined.
 * Both images are static, so they are created once when the class loads and are shared by every
 * instance; dispose does not release them.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.messaging.Activator;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class EventClassLabelProvider implements ITableLabelProvider {

  private static Image EVENT_CLASS_IMAGE = Activator.getImageDescriptor("icons/class_icon.gif").createImage();
  private static Image USER_EVENT_CLASS_IMAGE = new DecorationOverlayIcon(EVENT_CLASS_IMAGE, Activator.getImageDescriptor("icons/user_ovr.gif"), IDecoration.TOP_RIGHT).createImage();

  @Override
  public void addListener(ILabelProviderListener listener) {
  }

  @Override
  public void dispose() {
  }

  @Override
  public boolean isLabelProperty(Object element, String property) {
    // Returning false means no property change forces this label to be recomputed.
    return false;
  }

  @Override
  public void removeListener(ILabelProviderListener listener) {
  }

  @Override
  public Image getColumnImage(Object element, int columnIndex) {
    // The column index is ignored, so every column shows the same icon; elements of any other type
    // get the plain icon.
    if (element instanceof MessagingPropertySource && ((MessagingPropertySource) element).getContainer().isUserDefined()) {
      return USER_EVENT_CLASS_IMAGE;
    }
    return EVENT_CLASS_IMAGE;
  }

  @Override
  public String getColumnText(Object element, int columnIndex) {
    if (element instanceof MessagingPropertySource) {
      return ((MessagingPropertySource) element).getContainer().getDisplay();
    }
    // Elements that are not MessagingPropertySource get no text.
    return null;
  }

}
