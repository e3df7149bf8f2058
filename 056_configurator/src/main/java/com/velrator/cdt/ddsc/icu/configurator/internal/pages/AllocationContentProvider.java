/*
 * Supplies a structured viewer's rows: an IcuConfiguration input yields its allocated interrupts,
 * and any other input, including null, yields an empty array.
 */
package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class AllocationContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IcuConfiguration) {
			return ((IcuConfiguration) inputElement).getAllocatedInterrupts();
		}

		return new Object[0];
	}
}
