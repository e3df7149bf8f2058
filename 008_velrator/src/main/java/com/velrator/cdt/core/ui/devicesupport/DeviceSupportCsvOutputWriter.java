/*
 * Writes a device support model to a file as comma-separated text. A group node prints its name,
 * then its children recursively, then a blank line, while a device node prints one "name,support"
 * row. The file is opened in the constructor, and the caller must call close.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;
import com.velrator.cdt.core.ui.devicesupport.model.DeviceSupportModel;
import com.velrator.cdt.core.ui.devicesupport.model.SupportedDevice;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class DeviceSupportCsvOutputWriter {

    private PrintWriter wri;

    public DeviceSupportCsvOutputWriter(String filePath) throws FileNotFoundException {
        wri = new PrintWriter(filePath);
    }

    private void writeDeviceLine(SupportedDevice device) {
        // Branches are tried in order and the first match wins, so debug plus code generation
        // without project generation yields "Debug Support Only". The three-feature label is
        // quoted because it contains a comma.
        String supportString = "No Support";

        if (device.isDebugSupported() && device.isProjectGenerationSupported()
                && device.isCodeGenerationSupported()) {
            supportString = "\"PG, CG & Debug Supported\"";
        } else if (device.isDebugSupported() && device.isProjectGenerationSupported()) {
            supportString = "PG & Debug Supported";
        } else if (device.isProjectGenerationSupported() && device.isCodeGenerationSupported()) {
            supportString = "PG & CG Supported";
        } else if (device.isDebugSupported()) {
            supportString = "Debug Support Only";
        } else if (device.isProjectGenerationSupported()) {
            supportString = "PG Support Only";
        }

        wri.printf("%s,%s\n", device.getName(), supportString);
    }

    private void writeModelNode(IDeviceSupportModelNode node) {
        if (node instanceof SupportedDevice) {
            writeDeviceLine((SupportedDevice) node);
        } else {
            wri.printf("%s\n", node.getName());
            if (node.getChildNodeCount() > 0) {
                for (IDeviceSupportModelNode childNode : node.getChildNodes()) {
                    writeModelNode(childNode);
                }
            }

            wri.println();
        }

        // Flushed after every node, nested ones included.
        wri.flush();
    }

    public void close() {
        wri.close();
    }

    public void writeModel(DeviceSupportModel model) {
        for (IDeviceSupportModelNode node : model.getChildNodes()) {
            writeModelNode(node);
        }
    }

}
