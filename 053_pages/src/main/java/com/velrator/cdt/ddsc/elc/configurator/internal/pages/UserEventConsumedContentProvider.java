/*
 * Supplies rows for the consumed user events table: an ElcConfiguration input yields its
 * user-allocated event links array, and any other input yields an empty array.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class UserEventConsumedContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		if(inputElement instanceof ElcConfiguration)
		{
			return ((ElcConfiguration)inputElement).getUserAllocatedEventLinksArray();
		}
		return new Object[0];
	}
}
