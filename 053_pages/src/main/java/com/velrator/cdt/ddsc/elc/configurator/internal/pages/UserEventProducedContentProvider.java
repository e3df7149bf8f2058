/*
 * Supplies rows for the produced user events table: an ElcConfiguration input yields its user
 * events array, and any other input yields an empty array.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class UserEventProducedContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		if(inputElement instanceof ElcConfiguration)
		{
			return ((ElcConfiguration)inputElement).getUserEventsArray();
		}
		return new Object[0];
	}
}
