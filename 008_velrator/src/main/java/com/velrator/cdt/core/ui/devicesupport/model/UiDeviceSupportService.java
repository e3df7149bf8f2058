/*
 * OSGi component that provides IUiDeviceSupportService. Each getModel call runs a new
 * DeviceSupportProcessor and returns the model that processor built.
 */
package com.velrator.cdt.core.ui.devicesupport.model;

import com.velrator.cdt.core.ui.devicesupport.DeviceSupportProcessor;
import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModel;
import com.velrator.cdt.core.ui.devicesupport.api.IUiDeviceSupportService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.service.component.annotations.Component;

@Component(service = IUiDeviceSupportService.class)
public class UiDeviceSupportService implements IUiDeviceSupportService {

    public UiDeviceSupportService() {
    }

    /**
     * Build the device support model.
     */
    @Override
    public IDeviceSupportModel getModel(boolean loadCodeAssistTools, IProgressMonitor mon) {
        IProgressMonitor monitor = mon;
        // A null monitor is replaced by a NullProgressMonitor, so the processor always receives a
        // monitor.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        DeviceSupportProcessor processor = new DeviceSupportProcessor();
        // Processing has to run before the model is read from the processor.
        processor.processWithProgress(loadCodeAssistTools, monitor);
        return processor.getModel();
    }

}
