/*
 * Tooltip for a property sheet tree that shows the description of the IPropertySheetEntry under
 * the mouse. getToolTipArea maps the event position to the hovered tree item's data.
 * shouldCreateToolTip clears the control's native tooltip and allows a tooltip only when that data
 * is an entry whose description is not blank. getText then returns that description. enableFor
 * attaches an instance that is not recreated within one area, with no popup delay, a 10-pixel
 * offset, and no hiding on mouse down.
 */
package com.velrator.cdt.ddsc.pagecommon.ui;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertySheetEntry;

/**
 * <code>ToolTipSupport</code> for the property view.
 */
public class PropertySheetPageToolTipSupport extends DefaultToolTip {

  private Control control;

  /**
   * @param control
   * @param style
   * @param manualActivation
   */
  public PropertySheetPageToolTipSupport(Control control, int style, boolean manualActivation) {
    super(control, style, manualActivation);
    this.control = control;
    // set style
    setShift(new Point(10, 10));
    setPopupDelay(0);
    setHideOnMouseDown(false);
  }

  /**
   * create tooltip for the specified control
   * 
   * @param control
   */
  public static void enableFor(Control control) {
    new PropertySheetPageToolTipSupport(control, ToolTip.NO_RECREATE, false);
  }

  /**
   * get selected <code>IPropertySheetEntry</code>
   * 
   * @return <code>IPropertySheetEntry</code> object
   */
  protected Object getToolTipArea(Event event) {
    if (!(control instanceof Tree)) {
      return super.getToolTipArea(event);
    }

    Point point = new Point(event.x, event.y);
    TreeItem treeItem = ((Tree) control).getItem(point);
    // Returning the row data makes each row its own area; empty space falls back to the superclass
    // area.
    return (null != treeItem) ? treeItem.getData() : super.getToolTipArea(event);
  }

  /**
   * check if tooltip should be created
   * 
   * @see org.eclipse.jface.window.DefaultToolTip#shouldCreateToolTip(org.eclipse.swt.widgets.Event)
   */
  protected boolean shouldCreateToolTip(Event event) {
    (control).setToolTipText(""); //$NON-NLS-1$
    // The entry check runs only after the superclass allows a tooltip.
    if (super.shouldCreateToolTip(event)) {
      Object area = getToolTipArea(event);
      if (area instanceof IPropertySheetEntry) {
        String description = ((IPropertySheetEntry) area).getDescription();
        if (description != null) {
          return !description.trim().isEmpty();
        }
      }
    }
    return false;
  }

  protected String getText(Event event) {
    Object data = getToolTipArea(event);
    // The cast holds because shouldCreateToolTip only allows entries with a non-blank description.
    return ((IPropertySheetEntry) data).getDescription();
  }

}
