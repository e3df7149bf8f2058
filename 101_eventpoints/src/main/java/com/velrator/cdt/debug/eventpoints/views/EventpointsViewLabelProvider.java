/*
 * Gives the column texts and images for both kinds of eventpoint row by mapping a column index to
 * the matching getter of an EventpointEvent or an EventpointCombination. Other elements, indexes
 * outside 0 to 6 and null results from the getters all give an empty string, so a cell never shows
 * "null".
 */
package com.velrator.cdt.debug.eventpoints.views;

import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Column texts of eventpoint combinations and their events, in the column order of the eventpoint
 * tables: type, address, data, count, timer, channel, comment.
 */
public class EventpointsViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Indexes of the table columns. The Eventpoints view creates its columns in this order, so
	 * changing a value here without changing that order puts texts under the wrong header.
	 */
	public static final int COLUMN_TYPE = 0;
	public static final int COLUMN_ADDRESS = 1;
	public static final int COLUMN_DATA = 2;
	public static final int COLUMN_COUNT = 3;
	public static final int COLUMN_TIMER = 4;
	public static final int COLUMN_CHANNEL = 5;
	public static final int COLUMN_COMMENT = 6;

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == COLUMN_TYPE) {
			// Uses the same icon rule as the type column provider, so the enabled state shows the
			// same icon in either kind of table.
			return EventpointTypeColumnLabelProvider.getImageOf(element);
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		String text = null;
		if (element instanceof EventpointEvent) {
			EventpointEvent event = (EventpointEvent) element;
			switch (columnIndex) {
			case COLUMN_TYPE: text = event.getTypeInfo(); break;
			case COLUMN_ADDRESS: text = event.getAddressDisplayString(); break;
			case COLUMN_DATA: text = event.getDataInfo(); break;
			case COLUMN_COUNT: text = event.getCountInfo(); break;
			case COLUMN_TIMER: text = event.getTimerInfo(); break;
			case COLUMN_CHANNEL: text = event.getChannelInfo(); break;
			case COLUMN_COMMENT: text = event.getCommentInfo(); break;
			default: break;
			}
		} else if (element instanceof EventpointCombination) {
			EventpointCombination combination = (EventpointCombination) element;
			switch (columnIndex) {
			case COLUMN_TYPE: text = combination.getTypeInfo(); break;
			case COLUMN_ADDRESS: text = combination.getAddressDisplayString(); break;
			case COLUMN_DATA: text = combination.getDataInfo(); break;
			case COLUMN_COUNT: text = combination.getCountInfo(); break;
			case COLUMN_TIMER: text = combination.getTimerInfo(); break;
			case COLUMN_CHANNEL: text = combination.getChannelInfo(); break;
			case COLUMN_COMMENT: text = combination.getCommentInfo(); break;
			default: break;
			}
		}
		// For example, index 7 reaches default, text stays null, and "" is returned.
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
