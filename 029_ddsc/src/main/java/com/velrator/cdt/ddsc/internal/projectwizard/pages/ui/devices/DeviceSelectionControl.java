/*
 * Builds a device picker from a DevicesTextMenu and exposes it through two data-binding
 * observables. The constructor first builds the widget: a tree content provider, a label provider
 * showing Identifier short names, and a hidden warning decoration on the menu button. Only after
 * that does it wrap the widget in the input and selection observables, because both properties
 * observe the finished text menu. Callers bind a List of CpuType as the menu input and read or set
 * the chosen Device through the selection observable. getControl and getTextMenu return the same
 * widget.
 */
package com.velrator.cdt.ddsc.internal.projectwizard.pages.ui.devices;

import com.velrator.cdt.core.common.RZCPUSeriesTreeContentProvider;
import com.velrator.cdt.ddsc.pagecommon.ui.CommonFilteredTextMenu;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.devices.DevicesTextMenu;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.devices.TextMenuInputProperty;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.devices.TextMenuSelectionProperty;

import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;

/**
 * User interface for Device Selection with common for NewProjectWizard in e2studio and tool suite
 */
public class DeviceSelectionControl {

    private DevicesTextMenu textmenuDevice;
    /**
     * Warning icon attached to the right of the menu button; it is created hidden.
     */
    private ControlDecoration decoratorDevice;

    /**
     * Input side of the menu: the list of CPU types the tree shows, observed through
     * TextMenuInputProperty.
     */
    private IObservableValue<List<CpuType>> inputObservable;
    private IObservableValue<Device> selectionObservable;

    /**
     * Create UI for device selection of New Project wizard
     * 
     * @param parent parent composite
     * @param style SWT style used for the text menu
     */
    public DeviceSelectionControl(Composite parent, int style) {
        // Order matters: createObservables observes textmenuDevice, which createUi assigns, so
        // swapping these calls would observe null.
        createUi(parent, style);
        createObservables();
    }

    /**
     * Get the text menu control
     * 
     * @return text menu control
     */
    public CommonFilteredTextMenu getTextMenu() {
        return textmenuDevice;
    }

    /**
     * Get the SWT control
     * 
     * @return {@link DeviceSelectionControl#getTextMenu()}
     */
    public Control getControl() {
        return getTextMenu();
    }

    public IObservableValue<List<CpuType>> getInputObservable() {
        return inputObservable;
    }

    public IObservableValue<Device> getSelectionObservable() {
        return selectionObservable;
    }

    private void createUi(Composite parent, int style) {
        textmenuDevice = new DevicesTextMenu(parent, style);
        textmenuDevice.setContentProvider(new RZCPUSeriesTreeContentProvider());
        // Setting doit for Tab and Shift+Tab lets focus leave the text widget, so keyboard
        // traversal across the page keeps working.
        textmenuDevice.getTextViewer().getTextWidget().addTraverseListener(e -> {
            if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
                e.doit = true;
            }
        });
        textmenuDevice.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Only Identifier elements get a label; any other tree element is shown with empty
                // text.
                if (element instanceof Identifier) {
                    return ((Identifier)element).getShortName();
                }
                return "";
            }
        });

        // The decoration sits right of the menu button with a 3-pixel margin and loads its icon
        // from the project wizard plugin's icons folder.
        decoratorDevice = new ControlDecoration(textmenuDevice.getMenuButton(), SWT.RIGHT);
        decoratorDevice.hide();
        decoratorDevice.setMarginWidth(3);
        decoratorDevice
            .setImage(CommonUiUtils.getPluginImage("icons/decorator_warning.png", "com.velrator.cdt.ddsc.projectwizard"));
    }

    private void createObservables() {
        inputObservable = new TextMenuInputProperty().observe(textmenuDevice);
        selectionObservable = new TextMenuSelectionProperty().observe(textmenuDevice);
    }
}
