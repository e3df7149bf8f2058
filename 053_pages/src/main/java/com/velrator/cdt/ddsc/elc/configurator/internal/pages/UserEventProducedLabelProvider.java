/*
 * Labels each SwpEvent cell with the text after the last '|' of its display path, so "A|B|C" shows
 * "C"; cells holding other element types are left unchanged.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class UserEventProducedLabelProvider extends CellLabelProvider
{
	@Override
	public void update(ViewerCell cell)
	{
		Object element = cell.getElement();
		if(element instanceof SwpEvent)
		{
			SwpEvent row = (SwpEvent)element;
			String displayString = row.getDisplay();
			cell.setText(displayString.substring(displayString.lastIndexOf('|') + 1));
		}
	}
}
