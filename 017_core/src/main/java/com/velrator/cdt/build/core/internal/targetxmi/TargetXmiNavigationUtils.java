/*
 * Navigates the device-selection tree, whose shape differs by family: a CpuType may hold pin
 * counts or one of several CPU kinds, and CPUs may hold pin counts or devices directly.
 * getChildren chooses children purely by runtime type, and hasChildren and the depth-first
 * findFirstDevice search are built on it. getParent relies on the EMF container link, with CpuType
 * treated as the root.
 */
package com.velrator.cdt.build.core.internal.targetxmi;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jdt.annotation.NonNull;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;
import projgen.PinCountRXTC;
import projgen.PinCountRZTC;
import projgen.Velrator_Cpu;
import projgen.Velrator_RX_Cpu;
import projgen.Velrator_RZ_Cpu;

public class TargetXmiNavigationUtils {

    /**
     * Returns the children of a node in the tree of CPU Type, CPU, Pin Count, and Device objects
     */
    public static Object[] getChildren(Object node) {
        if (node instanceof List) {
            @SuppressWarnings("unchecked")
            List<? extends Object> top = (List<? extends Object>)node;
            return top.toArray();
            
        } else if (node instanceof CpuType) {
            CpuType cpuType = (CpuType)node;
            // The first non-empty child list wins, checked in this fixed order; if all are empty,
            // the possibly empty Cpu list is returned. Example: a type with no pin counts and two
            // Velrator_RX_Cpu children yields those two.
            if (!cpuType.getPinCount().isEmpty()) {
                return cpuType.getPinCount().toArray();
            }
            if (!cpuType.getVelrator_Cpu().isEmpty()) {
                return cpuType.getVelrator_Cpu().toArray();
            }
            if (!cpuType.getVelrator_RX_Cpu().isEmpty()) {
                return cpuType.getVelrator_RX_Cpu().toArray();
            }
            if (!cpuType.getVelrator_RZ_Cpu().isEmpty()) {
                return cpuType.getVelrator_RZ_Cpu().toArray();
            }
            return cpuType.getCpu().toArray();
            
        } else if (node instanceof Cpu) {
            Cpu cpu = (Cpu)node;
            // A Cpu prefers RXTC pin counts, then RZTC pin counts, and falls back to the devices
            // it holds directly.
            if (!cpu.getPinCountRXTC().isEmpty()) {
                return cpu.getPinCountRXTC().toArray();
            }
            if (!cpu.getPinCountRZTC().isEmpty()) {
                return cpu.getPinCountRZTC().toArray();
            }
            return cpu.getDevice().toArray();
            
        } else if (node instanceof Velrator_RX_Cpu) {
            Velrator_RX_Cpu rxCpu = (Velrator_RX_Cpu)node;
            if (!rxCpu.getPinCountRXTC().isEmpty()) {
                return rxCpu.getPinCountRXTC().toArray();
            }
            return rxCpu.getDevice().toArray();
            
        } else if (node instanceof Velrator_RZ_Cpu) {
            Velrator_RZ_Cpu rzCpu = (Velrator_RZ_Cpu)node;
            if (!rzCpu.getPinCountRZTC().isEmpty()) {
                return rzCpu.getPinCountRZTC().toArray();
            }
            return rzCpu.getDevice().toArray();
            
        } else if (node instanceof Velrator_Cpu) {
            Velrator_Cpu rCpu = (Velrator_Cpu)node;
            return rCpu.getDevice().toArray();

        } else if (node instanceof PinCount) {
            PinCount pinCount = (PinCount)node;
            return pinCount.getCpu().toArray();
            
        } else if (node instanceof PinCountRXTC) {
            PinCountRXTC pinCountRXTC = (PinCountRXTC)node;
            return pinCountRXTC.getDevice().toArray();
            
        } else if (node instanceof PinCountRZTC) {
            PinCountRZTC pinCountRZTC = (PinCountRZTC)node;
            return pinCountRZTC.getDevice().toArray();
        }
        
        // Only devices should reach this point; any other type fails the Eclipse assertion, which
        // throws. Devices yield null rather than an empty array, so callers must treat null as a
        // leaf.
        Assert.isTrue(node instanceof Device, "Unhandled type in device tree");     //$NON-NLS-1$
        return null;
    }

    public static Object getParent(Object node) {
        // CpuType is treated as a root even if the model gives it a container. Other model objects
        // report their EMF container, and non-model values such as the top-level list get null.
        if (node instanceof CpuType) {
            return null;
        }
        if (node instanceof EObject) {
            return ((EObject)node).eContainer();
        }
        return null;
    }
    
    public boolean hasChildren(Object node) {
        Object[] obj = getChildren(node);
        // Null from getChildren, as returned for a device, counts as having no children.
        return obj == null ? false : obj.length > 0;
    }


    /**
     * Find the first device in a list of CPU Types that matches the device ID; if null search for the first device.
     */
    public static Device findFirstDevice(@NonNull Collection<CpuType> cpuTypes, @NonNull String deviceName) {
        // Types are searched in iteration order and the first hit wins; null means no device
        // matched in any type.
        for(CpuType child : cpuTypes) {
            Device found = findFirstDevice(child, deviceName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches depth-first in pre-order, following the order of getChildren, and a null device
     * name matches the first device reached. Example: searching "D2" in a type whose pin counts
     * hold D1 and D2 visits D1, then returns D2.
     */
    private static Device findFirstDevice(Object parent, String device) {
        Object[] children;
        
        if (parent instanceof Device) {
            if (device == null || device.equals(((Device)parent).getShortName())) {
                return (Device)parent;
            }
            
        } else if ((children = getChildren(parent)) != null) {
            for (Object child : children) {
                Device found = findFirstDevice(child, device);
                if (found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }

}
