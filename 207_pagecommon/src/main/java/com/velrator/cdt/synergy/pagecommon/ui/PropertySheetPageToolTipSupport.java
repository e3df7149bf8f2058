package com.velrator.cdt.synergy.pagecommon.ui;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertySheetEntry;

public class PropertySheetPageToolTipSupport extends DefaultToolTip {
	
	/**
	 * Use {@link #enableFor(Control)} to ensure
	 * that a tool-tip be set by the multi-line property-description tool-tips,
	 * else set a tool-tip manually afterward.
	 * 
	 * @param control
	 * @param style
	 * @param manualActivation
	 */
	public PropertySheetPageToolTipSupport(Control control, int style, boolean manualActivation) {
		super(control, style, manualActivation);
		this.control = control;
	}
	
	/**
	 * Automatically sets up multi-line property-description tool-tips
	 * on the {@link Control}'s tool-tip, using the given style and manual-activation
	 * aruments.
	 * 
	 * This tool-tip support will consult the control's tool-tip and only override it
	 * if there is a property-description available for the the tree each time
	 * the tool-tip event fires.
	 * 
	 * A recommended definition is:
	 * <code>new PropertySheetPageToolTipSupport(control, ToolTip.RECREATE, false);</code>
	 * 
	 * @param control The control to set the property-page tool-tip on.
	 */
	public static void enableFor(Control control) {
		// The instance is not kept; the tooltip stays attached to the control through its
		// listeners.
		new PropertySheetPageToolTipSupport(control, ToolTip.RECREATE, false);
	}

	private Control control;

	@Override
	protected Object getToolTipArea(Event event) {
		if (control instanceof Tree) {
			// Uses the tree item under the mouse as the area, so the tooltip is recreated when the
			// pointer moves to another row.
			TreeItem item = ((Tree)control).getItem(new Point(event.x, event.y));
			if (item != null) {
				return item.getData();
			}
		}
		return super.getToolTipArea(event);
	}
	
	@Override
	protected boolean shouldCreateToolTip(Event event) {
		// Clears the control's own tooltip first, so an outdated description never shows over a
		// row without one.
		control.setToolTipText(""); //$NON-NLS-1$
		if (super.shouldCreateToolTip(event)) {
			Object itemData = getToolTipArea(event);
			if (itemData instanceof IPropertySheetEntry) {
				String description = ((IPropertySheetEntry)itemData).getDescription();
				if (description != null) {
					// The description is shown through the control's native tooltip, which handles
					// multiple lines.
					control.setToolTipText(description.trim());
				}
			}
		}
		// Always returns false, so this custom tooltip window never opens and only the native
		// tooltip text is used.
		return false;
	}

}
