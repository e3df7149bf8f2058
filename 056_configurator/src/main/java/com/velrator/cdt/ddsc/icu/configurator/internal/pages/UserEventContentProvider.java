package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Supplies the user event table rows: the user interrupts of an IcuConfiguration input, or an
 * empty array for any other input, including null.
 */
public class UserEventContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IcuConfiguration) {
			return ((IcuConfiguration) inputElement).getUserInterrupts();
		} else {
			return new Object[0];
		}
	}
}
