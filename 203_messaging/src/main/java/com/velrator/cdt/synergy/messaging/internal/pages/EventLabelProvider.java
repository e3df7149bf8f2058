/*
 * Table label provider for event rows, matching the event class provider but with an object icon.
 * A container flagged as user-defined gets the icon with a top-right user overlay. The two static
 * images are built once at class load, shared across instances and never disposed here.
 */
package com.velrator.cdt.synergy.messaging.internal.pages;

import com.velrator.cdt.synergy.messaging.Activator;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class EventLabelProvider implements ITableLabelProvider {

  private static Image EVENT_IMAGE = Activator.getImageDescriptor("icons/object_icon.gif").createImage();
  private static Image USER_EVENT_IMAGE = new DecorationOverlayIcon(EVENT_IMAGE, Activator.getImageDescriptor("icons/user_ovr.gif"), IDecoration.TOP_RIGHT).createImage();

  @Override
  public void addListener(ILabelProviderListener listener) {
  }

  @Override
  public void dispose() {
  }

  @Override
  public boolean isLabelProperty(Object element, String property) {
    // False, so a changed property never triggers a relabel through this provider.
    return false;
  }

  @Override
  public void removeListener(ILabelProviderListener listener) {
  }

  @Override
  public Image getColumnImage(Object element, int columnIndex) {
    // The column index plays no part; any other element type still receives the plain event icon.
    if (element instanceof MessagingPropertySource && ((MessagingPropertySource) element).getContainer().isUserDefined()) {
      return USER_EVENT_IMAGE;
    }
    return EVENT_IMAGE;
  }

  @Override
  public String getColumnText(Object element, int columnIndex) {
    if (element instanceof MessagingPropertySource) {
      return ((MessagingPropertySource) element).getContainer().getDisplay();
    }
    // Non-MessagingPropertySource elements have no label text.
    return null;
  }

}
