/*
 * Supplies the text, foreground colour and tool tip for one column of the allocation table, whose
 * rows are SwpEventLinkAllocation objects. Two factory methods fix which column it serves: the
 * event column shows the last segment of the first linked event's display path, and the function
 * column shows a name looked up by link id in a map the caller sets. After
 * setMissingElcDriver(true), rows whose first event value is not NONE get the error colour and the
 * missing-driver tool tip; the flag is read only when the viewer next asks for labels.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventLinkAllocation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class AllocationColumnLabelProvider extends ColumnLabelProvider
{
	private static final int TOOL_TIP_DISPLAY_TIME = 3000;
	private static final String UNALLOCATED_EVENT_VALUE = "NONE";
	/**
	 * Read once when the class loads, using the display current on that thread.
	 */
	private static final Color ERROR_COLOR = JFaceColors.getErrorText(Display.getCurrent());
	/**
	 * Starts empty, so the function column yields null text until setLinkDisplayNames supplies a
	 * map keyed by link id.
	 */
	private Map<String, String> linkDisplayNames;
	private final boolean isEventColumn;
	private boolean missingElcDriver = false;

	private AllocationColumnLabelProvider(boolean isEventNameColumn)
	{
		this.isEventColumn = isEventNameColumn;
		linkDisplayNames = new HashMap<String, String>();
	}

	public static AllocationColumnLabelProvider forEventNames()
	{
		return new AllocationColumnLabelProvider(true);
	}

	public static AllocationColumnLabelProvider forPeripheralFunctionNames()
	{
		return new AllocationColumnLabelProvider(false);
	}

	public void setLinkDisplayNames(Map<String, String> linkDisplayNames)
	{
		this.linkDisplayNames = linkDisplayNames;
	}

	@Override
	public String getText(Object element)
	{
		String columnText = null;
		if(element instanceof SwpEventLinkAllocation)
		{
			SwpEventLinkAllocation row = (SwpEventLinkAllocation)element;
			if(isEventColumn)
			{
				String displayString = row.getFirstEventLink().getEvent().getDisplay();
				// Keeps the text after the last '|': "A|B|C" gives "C"; with no '|', lastIndexOf
				// returns -1, so the whole string is kept.
				columnText = displayString.substring(displayString.lastIndexOf('|') + 1);
			}
			else
			{
				columnText = linkDisplayNames.get(row.getLinkId());
			}
		}
		return columnText;
	}

	@Override
	public Color getForeground(Object element)
	{
		if(missingElcDriver)
		{
			if(element instanceof SwpEventLinkAllocation)
			{
				SwpEventLinkAllocation allocation = (SwpEventLinkAllocation)element;
				SwpEvent event = allocation.getFirstEventLink().getEvent();
				if(!UNALLOCATED_EVENT_VALUE.equals(event.getValue()))
				{
					return ERROR_COLOR;
				}
			}
		}
		return null;
	}

	@Override
	public String getToolTipText(Object element)
	{
		if(missingElcDriver)
		{
			if(element instanceof SwpEventLinkAllocation)
			{
				SwpEventLinkAllocation allocation = (SwpEventLinkAllocation)element;
				SwpEvent event = allocation.getFirstEventLink().getEvent();
				if(!UNALLOCATED_EVENT_VALUE.equals(event.getValue()))
				{
					return Messages.PageElcConfigurator_MissingElcDriver;
				}
			}
		}
		return null;
	}

	@Override
	public int getToolTipDisplayDelayTime(Object object)
	{
		// Allow tool tip to be shown almost immediately.
		return 1;
	}

	@Override
	public int getToolTipTimeDisplayed(Object object)
	{
		return TOOL_TIP_DISPLAY_TIME;
	}

	public void setMissingElcDriver(boolean value)
	{
		this.missingElcDriver = value;
	}
}
