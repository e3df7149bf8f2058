/*
 * Exposes the menu's CPU-type input list as a data-binding value property. It reads through
 * getInputDevices and writes through setInputDevices.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.devices;

import java.util.List;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;

import projgen.CpuType;

public class TextMenuInputProperty extends SimpleValueProperty<DevicesTextMenu, List<CpuType>> {

    @Override
    public Object getValueType() {
        return List.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<CpuType> doGetValue(DevicesTextMenu source) {
        // getInputDevices returns a new ArrayList, so editing the returned list does not change
        // the menu's input.
        return source.getInputDevices();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doSetValue(DevicesTextMenu source, List<CpuType> value) {
        source.setInputDevices(value);
    }

    /**
     * With a null native listener, observables of this property see only the changes made through
     * the property itself, not direct calls to setInputDevices.
     */
    @Override
    public INativePropertyListener<DevicesTextMenu> adaptListener(ISimplePropertyListener<DevicesTextMenu, ValueDiff<? extends List<CpuType>>> listener) {
        // No native change notification for the input
        return null;
    }

    @Override
    public String toString() {
        return "DevicesTextMenu.input"; //$NON-NLS-1$
    }
}
