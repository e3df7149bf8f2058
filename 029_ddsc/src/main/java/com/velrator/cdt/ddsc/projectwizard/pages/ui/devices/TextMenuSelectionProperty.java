/*
 * Binds the menu's selected device as a data-binding value property. A read returns the current
 * value only if it is a Device. A write goes through setDeviceValue, so the device is matched
 * against the input by short name. An SWT selection listener reports both ordinary and default
 * selection as changes.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.devices;

import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.NativePropertyListener;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import projgen.Device;

public class TextMenuSelectionProperty extends SimpleValueProperty<DevicesTextMenu, Device> {

    /**
     * Attached to the menu while an observable is listening. Each selection event fires a change
     * with a null diff, so the observable re-reads the value to work out what changed.
     */
    private class Listener extends NativePropertyListener<DevicesTextMenu, ValueDiff<? extends Device>> implements SelectionListener {

        public Listener(ISimplePropertyListener<DevicesTextMenu, ValueDiff<? extends Device>> listener) {
            super(TextMenuSelectionProperty.this, listener);
        }

        @Override
        protected void doAddTo(DevicesTextMenu source) {
            // Removal takes the listener off the menu again.
            source.addSelectionListener(this);
        }

        @Override
        protected void doRemoveFrom(DevicesTextMenu source) {
            source.removeSelectionListener(this);
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            // The cast holds because doAddTo attaches this listener only to a DevicesTextMenu.
            fireChange((DevicesTextMenu) e.widget, null);
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
            fireChange((DevicesTextMenu) e.widget, null);
        }
    }

    @Override
    public Object getValueType() {
        return Device.class;
    }

    @Override
    protected Device doGetValue(DevicesTextMenu source) {
        Object selection = source.getValue();
        // A value that is not a Device, including null, reads as null.
        if (selection instanceof Device) {
            return (Device) selection;
        }
        return null;
    }

    @Override
    protected void doSetValue(DevicesTextMenu source, Device device) {
        source.setDeviceValue(device);
    }

    @Override
    public INativePropertyListener<DevicesTextMenu> adaptListener(ISimplePropertyListener<DevicesTextMenu, ValueDiff<? extends Device>> listener) {
        return new Listener(listener);
    }

    @Override
    public String toString() {
        return "DevicesTextMenu.selection"; //$NON-NLS-1$
    }

}
