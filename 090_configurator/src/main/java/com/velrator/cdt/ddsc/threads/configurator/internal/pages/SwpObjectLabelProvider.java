/*
 * Labels the rows of a table whose elements are property sources or model containers. The first
 * column shows the container's display text and an icon; the icon and the tool tip switch to the
 * error variant when the container is an instance with a non-empty problem string. getContainer
 * unwraps each element, and hasProblems decides both the image and the tool tip, so the two always
 * agree. Other columns get no text and no image.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.ddsc.threads.configurator.Activator;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the thread objects table, with error decoration and the object's problems as
 * tool tip.
 */
public class SwpObjectLabelProvider extends LabelProvider implements ITableLabelProvider, IToolTipProvider {

  /**
   * Both images are created once when the class loads and are shared by every provider instance;
   * nothing here disposes them.
   */
  private static final Image OBJECT_IMAGE = Activator.getImageDescriptor("icons/object_icon.gif").createImage(); //$NON-NLS-1$
  /**
   * The error icon is drawn over the object icon at its bottom left corner, so the two images
   * differ only by that decoration.
   */
  private static final Image PROBLEM_OBJECT_IMAGE = new DecorationOverlayIcon(
      OBJECT_IMAGE, Activator.getImageDescriptor("icons/error_co.gif"), IDecoration.BOTTOM_LEFT).createImage(); //$NON-NLS-1$

  @Override
  public String getText(Object element) {
    AbstractSwpContainer container = getContainer(element);
    // Unknown elements get an empty label rather than null.
    return container != null ? container.getDisplay() : ""; //$NON-NLS-1$
  }

  @Override
  public Image getImage(Object element) {
    return hasProblems(getContainer(element)) ? PROBLEM_OBJECT_IMAGE : OBJECT_IMAGE;
  }

  @Override
  public String getToolTipText(Object element) {
    AbstractSwpContainer container = getContainer(element);
    // The cast holds because hasProblems is true only for instances; containers without problems
    // and unknown elements get null, which means no tool tip.
    return hasProblems(container) ? ((AbstractSwpInstance) container).getProblems() : null;
  }

  @Override
  public Image getColumnImage(Object element, int columnIndex) {
    return columnIndex == 0 ? getImage(element) : null;
  }

  @Override
  public String getColumnText(Object element, int columnIndex) {
    return columnIndex == 0 ? getText(element) : null;
  }

  /** The object of a table row (its property source) or the object itself. */
  private static AbstractSwpContainer getContainer(Object element) {
    if (element instanceof SwpPropertySource) {
      return ((SwpPropertySource) element).getContainer();
    }
    // Anything that is neither a property source nor a container maps to null, which the callers
    // treat as an empty label with no problems.
    return element instanceof AbstractSwpContainer ? (AbstractSwpContainer) element : null;
  }

  private static boolean hasProblems(AbstractSwpContainer container) {
    // The type test also keeps null out. For an instance, getProblems is expected to return a
    // string, empty when there are no problems, since isEmpty is called on it.
    return container instanceof AbstractSwpInstance && !((AbstractSwpInstance) container).getProblems().isEmpty();
  }
}
