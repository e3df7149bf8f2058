package com.velrator.cdt.synergy.project.workspace.utils;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.build.ui.internal.devicemigration.DeviceMigrationRefactoring;
import com.velrator.cdt.synergy.synergycore.devicepgsupport.SynergyPGDeviceSupportProvider;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.PerformChangeOperation;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

/**
 * Utility to facilitate device migration for Synergy projects.
 */
public class SynergyDeviceMigrationUtils
{
    /**
     * Private constructor.
     */
    private SynergyDeviceMigrationUtils()
    {
    }

    /**
     * Perform the migration of the specified project to the specified device.
     * 
     * @param project Project to migrate
     * @param deviceShortName Device to migrate to
     * @param monitor Progress monitor
     * @throws CoreException if the device is not known or the migration fails
     */
    public static void performMigration(IProject project, String deviceShortName, IProgressMonitor monitor)
            throws CoreException
    {
        XmiPGDevice device = getXmiPGDevice(deviceShortName);
        if (device == null)
        {
            /*
             * The provided device name does not match any known device.
             */
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.project.workspace", //$NON-NLS-1$
                    String.format("Error performing device migration for project '%s': device '%s' not known", //$NON-NLS-1$
                            project.getName(), deviceShortName),
                    null));
        }

        // The refactoring is only built after the device lookup succeeds, so an unknown name never
        // touches the project.
        DeviceMigrationRefactoring refactoring = new DeviceMigrationRefactoring(project);
        refactoring.setDevice(device);

        // The monitor is split into two equal units, one for building the change and one for
        // applying it.
        SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
        Change change = refactoring.createChange(subMonitor.split(1));

        PerformChangeOperation operation = new PerformChangeOperation(change);
        // Scheduling on the project keeps other workspace jobs from modifying it while the change
        // is applied.
        operation.setSchedulingRule(project);
        operation.run(subMonitor.split(1));
    }

    /**
     * Get the {@code XmiPGDevice} "matching" {@code deviceShortName}.
     * 
     * @return The matching {@code XmiPGDevice}, or {@code null} if not found.
     */
    private static XmiPGDevice getXmiPGDevice(String deviceShortName)
    {
        SynergyPGDeviceSupportProvider deviceSupportProvider = new SynergyPGDeviceSupportProvider();
        // The families are returned without a type parameter, so each element is cast to CpuType
        // below.
        for (Iterator familyIterator = deviceSupportProvider.getToolchainFamilies().iterator(); familyIterator
                .hasNext();)
        {
            CpuType cpuType = (CpuType)familyIterator.next();
            for (Cpu cpu : cpuType.getCpu())
            {
                for (PinCountRZTC pinCount : cpu.getPinCountRZTC())
                    for (Device device : pinCount.getDevice())
                        if (device.getShortName().equals(deviceShortName))
                            return new XmiPGDevice(device);
            }
        }

        // No family, CPU or pin count held a device with this short name, including when
        // deviceShortName is null.
        return null;
    }
}
