/*
 * Describes one pin reference as a property: the reference itself is the property id and its name
 * is the label, and each editor this descriptor creates is bound to that same reference.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A property descriptor which creates PinNavigationCellEditors to display a
 * SwpPinInfoReference.
 */
public class PinNavigationPropertyDescriptor extends PropertyDescriptor
{
	/*
	 * Fields
	 */
	private final SwpPinInfoReference fPinInfoReference;
	
	public PinNavigationPropertyDescriptor( SwpPinInfoReference pinInfoReference )
	{
		super( pinInfoReference, pinInfoReference.getName() );
		fPinInfoReference = pinInfoReference;
	}
	
	@Override
	public CellEditor createPropertyEditor( Composite parent )
	{
		return new PinNavigationCellEditor( parent, fPinInfoReference );
	}
	
}
