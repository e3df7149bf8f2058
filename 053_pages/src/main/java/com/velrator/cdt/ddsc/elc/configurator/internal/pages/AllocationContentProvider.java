/*
 * Feeds the allocation table: an ElcConfiguration input yields its allocated event links as rows,
 * and any other input, including null, yields no rows.
 */
package com.velrator.cdt.ddsc.elc.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.elc.ElcConfiguration;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class AllocationContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		if(inputElement instanceof ElcConfiguration)
		{
			return ((ElcConfiguration)inputElement).getAllocatedEventLinks();
		}
		return new Object[0];
	}
}
