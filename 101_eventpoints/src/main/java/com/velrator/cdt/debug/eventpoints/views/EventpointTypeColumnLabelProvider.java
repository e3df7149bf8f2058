package com.velrator.cdt.debug.eventpoints.views;

import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;

import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Type column of the eventpoint tables: the type of an event or combination with an icon that
 * tells whether it is enabled.
 */
public class EventpointTypeColumnLabelProvider extends ColumnLabelProvider {

	private final boolean showText;

	/**
	 * @param showText
	 *            true to show the type text beside the icon, false for the icon alone
	 */
	public EventpointTypeColumnLabelProvider(boolean showText) {
		this.showText = showText;
	}

	@Override
	public String getText(Object element) {
		if (!showText) {
			return ""; //$NON-NLS-1$
		}
		if (element instanceof EventpointEvent) {
			return ((EventpointEvent) element).getTypeInfo();
		}
		if (element instanceof EventpointCombination) {
			return ((EventpointCombination) element).getTypeInfo();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		return getImageOf(element);
	}

	/**
	 * The icon of an eventpoint combination: enabled while any of its events is enabled.
	 */
	public static Image getEventCombinationIcon(EventpointCombination combination) {
		return getIcon(combination.areAnyChildrenEnabled());
	}

	static Image getImageOf(Object element) {
		if (element instanceof EventpointEvent) {
			return getIcon(((EventpointEvent) element).isEnabled());
		}
		if (element instanceof EventpointCombination) {
			return getEventCombinationIcon((EventpointCombination) element);
		}
		return null;
	}

	private static Image getIcon(boolean enabled) {
		return DebugUITools.getImage(enabled ? IDebugUIConstants.IMG_OBJS_BREAKPOINT : IDebugUIConstants.IMG_OBJS_BREAKPOINT_DISABLED);
	}
}
