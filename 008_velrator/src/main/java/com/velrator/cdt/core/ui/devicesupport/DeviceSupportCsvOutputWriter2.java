/*
 * Builds a CSV report of device support from a device support model. addModel walks the model tree
 * and files each leaf device into two-level groupings (series, then family) that keep first-seen
 * order: one grouping for project generation or debug, one for code generation, and one per custom
 * feature id. writeToFile prints each grouping as a three-column table under its own heading.
 * Callers construct the writer with a path, which creates or truncates the file, then call
 * addModel, writeToFile and close in that order.
 */
package com.velrator.cdt.core.ui.devicesupport;

import com.velrator.cdt.core.ui.devicesupport.api.IDeviceSupportModelNode;
import com.velrator.cdt.core.ui.devicesupport.model.DeviceSupportModel;
import com.velrator.cdt.core.ui.devicesupport.model.SupportedDevice;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceSupportCsvOutputWriter2 {
    /**
     * Opened in the constructor and released only by close; writeToFile flushes it but leaves it
     * open.
     */
    private PrintWriter wri;


    /**
     * Groups devices by series; the LinkedHashMap keeps series in the order they were first added,
     * which becomes the row order in the CSV.
     */
    private class DeviceSeriesList {
        private Map<String,DeviceFamilyList> map;

        public DeviceSeriesList() {
            map = new LinkedHashMap<>();
        }

        public void add(SupportedDevice dev) {
            // Creates the family list the first time a series is seen, so the get below always
            // finds an entry.
            if(!map.containsKey(dev.getSeries())) {
                map.put(dev.getSeries(), new DeviceFamilyList());
            }
            map.get(dev.getSeries()).add(dev);
        }

        public String[] getAllSeries() {
            return map.keySet().toArray(new String[0]);
        }

        public DeviceFamilyList getFamilyList(String series) {
            return map.get(series);
        }
    }

    /**
     * Maps a family name to its devices in insertion order; devices are not deduplicated, so
     * adding the same device twice lists it twice.
     */
    private class DeviceFamilyList {
        private Map<String,List<SupportedDevice>> map;

        public DeviceFamilyList() {
            map = new LinkedHashMap<>();
        }

        public void add(SupportedDevice dev) {
            if(!map.containsKey(dev.getFamily())) {
                map.put(dev.getFamily(), new ArrayList<>());
            }
            map.get(dev.getFamily()).add(dev);
        }

        public String[] getAllFamilies() {
            return map.keySet().toArray(new String[0]);
        }

        public List<SupportedDevice> getDeviceList(String family) {
            return map.get(family);
        }
    }

    private DeviceSeriesList pgDevices;
    private DeviceSeriesList cgDevices;
    /**
     * One grouping per custom feature id, inserted in the manager's ordered id list, so custom
     * tables are written in that order.
     */
    private Map<String,DeviceSeriesList> customFeatures;

    public DeviceSupportCsvOutputWriter2(String filePath) throws FileNotFoundException {
        wri = new PrintWriter(filePath);
        pgDevices = new DeviceSeriesList();
        cgDevices = new DeviceSeriesList();
        customFeatures = new LinkedHashMap<>();
        for(String featureId: CustomFeatureProviderManager.getDefault().getCustomFeatureIdsOrdered()) {
            customFeatures.put(featureId,new DeviceSeriesList());
        }
    }

    private void addModelNodeDevice(SupportedDevice device) {
        // A debug-only device still goes into the PG grouping; that table is written with
        // seperateDebugOnly true, which moves such devices into a labelled group. A device can
        // land in several groupings.
        if(device.isDebugSupported() || device.isProjectGenerationSupported()) {
            pgDevices.add(device);
        }
        if(device.isCodeGenerationSupported()) {
            cgDevices.add(device);
        }
        for(Map.Entry<String,DeviceSeriesList> entry: customFeatures.entrySet()) {
            boolean isSupported = device.isCustomFeatureSupported(entry.getKey());
            if(isSupported) {
                entry.getValue().add(device);
            }
        }
    }

    /**
     * Depth-first walk: a SupportedDevice is filed as a leaf, any other node with children is
     * descended, and childless nodes are ignored.
     */
    private void addModelNode(IDeviceSupportModelNode node) {
        if(node instanceof SupportedDevice) {
            addModelNodeDevice((SupportedDevice)node);
        } else if(node.getChildNodeCount() > 0) {
            for(IDeviceSupportModelNode childNode: node.getChildNodes()) {
                addModelNode(childNode);
            }
        }
    }

    public void close() {
        wri.close();
    }

    public void addModel(DeviceSupportModel model) {
        for(IDeviceSupportModelNode node: model.getChildNodes()) {
            addModelNode(node);
        }
    }




    /**
     * Builds one quoted CSV cell of device names joined by comma and space. With
     * seperateDebugOnly, devices without project generation support follow a blank line and a
     * label; for A and C supported and B debug-only the cell is "A, C\n\nB,(Debug Support Only)".
     */
    private String getDeviceContents(List<SupportedDevice> devices, boolean seperateDebugOnly) {
        StringBuilder builder = new StringBuilder();
         builder.append('"');
         List<SupportedDevice> mainDevices = null;
         List<SupportedDevice> secondaryDevices = null;
         if(seperateDebugOnly) {
             mainDevices = new ArrayList<>();
             secondaryDevices = new ArrayList<>();
             for(SupportedDevice dev: devices) {
                 if(!dev.isProjectGenerationSupported()) {
                     secondaryDevices.add(dev);
                 } else {
                     mainDevices.add(dev);
                 }
             }
         } else {
             mainDevices = devices;
         }
         for(SupportedDevice dev: mainDevices) {
             builder.append(dev.getName());
             builder.append(", ");
         }
         // The builder already holds the opening quote, so a length above one means a name was
         // appended and the trailing ", " can be cut.
         if(builder.length() > 1) {
             builder.delete(builder.length()-2, builder.length());
         }
         if(secondaryDevices != null && secondaryDevices.size() > 0) {
             if(builder.length() > 1) {
                 builder.append("\n\n");
             }
             for(SupportedDevice dev: secondaryDevices) {
                 builder.append(dev.getName());
                 builder.append(", ");
             }
             // Removes only the trailing space, which leaves the comma directly before the label.
             builder.delete(builder.length()-1, builder.length());
             builder.append("(Debug Support Only)");
         }
         builder.append('"');
         return builder.toString();
    }

    /**
     * Rows are the header, then a series row with the name in the first column, then one row per
     * family with the quoted family in the second column and the device cell in the third.
     */
    private void writeDeviceTable(DeviceSeriesList list,boolean seperateDebugOnly) {
        wri.println("CPU,Family,Devices");
        for(String series: list.getAllSeries()) {
            wri.printf("%s,,\n",series);
            DeviceFamilyList familyList = list.getFamilyList(series);
            for(String familyName: familyList.getAllFamilies()) {
                List<SupportedDevice> devices  = familyList.getDeviceList(familyName);
                wri.printf(",\"%s\",%s\n",familyName,getDeviceContents(devices,seperateDebugOnly));
            }
        }
    }

    /**
     * Sections go PG, CG, then custom features in id order; each has a title row padded to three
     * columns, and each after the first follows two blank lines.
     */
    public void writeToFile() {
        wri.println("PG Supported Devices,,");
        writeDeviceTable(pgDevices,true);

        wri.println();
        wri.println();
        wri.println("CG Supported Devices,,");
        writeDeviceTable(cgDevices,false);

        for(Map.Entry<String,DeviceSeriesList> entry: customFeatures.entrySet()) {
            wri.println();
            wri.println();
            wri.println(CustomFeatureProviderManager.getDefault().getCustomFeatureName(entry.getKey())+",,");
            writeDeviceTable(entry.getValue(),false);
        }
        wri.flush();
    }
}
