package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Module stack tree node for a required interface that no module instance provides yet. The data
 * is the tree node of the module that requires it. It has no properties of its own.
 */
public class SwpInterfacePropertySource implements IPropertySource {
	private final SwpInterface fInterface;
	private Object fData;

	SwpInterfacePropertySource(SwpInterface iface) {
		fInterface = iface;
	}

	public SwpInterface getInterface() {
		return fInterface;
	}

	public void setData(Object data) {
		fData = data;
	}

	public Object getData() {
		return fData;
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return new IPropertyDescriptor[0];
	}

	@Override
	public Object getPropertyValue(Object id) {
		return null;
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
	}
}
