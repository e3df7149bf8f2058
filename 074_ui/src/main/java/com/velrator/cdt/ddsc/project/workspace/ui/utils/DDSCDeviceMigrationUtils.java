/*
 * Moves a project to a named device by searching the project's toolchain families for a device
 * with that short name, then running a device-migration refactoring on it. The search walks CPU
 * types, then CPUs, then pin-count groups, and takes the first match. An unmatched name becomes a
 * CoreException before any change is built.
 */
package com.velrator.cdt.ddsc.project.workspace.ui.utils;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.build.ui.internal.devicemigration.DeviceMigrationRefactoring;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.workspace.ui.BundleUtils;
import com.velrator.cdt.ddsc.projectgen.targetxmi.DDSCXmiPGDevice;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.PerformChangeOperation;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCountRZTC;

public class DDSCDeviceMigrationUtils
{
    private DDSCDeviceMigrationUtils() {
    }

    /**
     * Trigger XMI migration on a DDSC Project.
     *
     * @param project     to based on
     * @param deviceName  to be assigned to
     * @param monitor     to report progress and cancel the operation
     * @throws CoreException if action fails
     */
    public static void performMigration(IProject project, String deviceName, IProgressMonitor monitor)
            throws CoreException
    {
        XmiPGDevice device = getXmiPGDevice(project, deviceName);
        if (device == null)
        {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                    String.format("Error performing device migration for project '%s': device '%s' not known",
                            project.getName(), deviceName)));
        }
        DeviceMigrationRefactoring refactoring = new DeviceMigrationRefactoring(project);
        refactoring.setDevice(device);
        // The work is split into two units, one for building the change and one for applying it;
        // SubMonitor.convert also accepts a null monitor.
        SubMonitor subMonitor = SubMonitor.convert(monitor, 2);
        Change change = refactoring.createChange(subMonitor.split(1));
        PerformChangeOperation operation = new PerformChangeOperation(change);
        // Scheduling on the project keeps jobs that hold a conflicting rule on its resources from
        // running while the change is applied.
        operation.setSchedulingRule(project);
        operation.run(subMonitor.split(1));
    }

    private static XmiPGDevice getXmiPGDevice(IProject project, String deviceName)
    {
        // A project that does not adapt to IDDSCProject, or that has no device family context,
        // yields an empty list, so no device is found and null is returned.
        List<CpuType> cpuTypes = Optional.ofNullable(Adapters.adapt(project, IDDSCProject.class))
                .map(IDDSCProject::getDeviceFamilyContext).map(DDSCDeviceInfoUtils::new)
                .map(DDSCDeviceInfoUtils::getToolchainFamilies).orElse(new BasicEList<>());
        for (CpuType cpuType : cpuTypes)
        {
            for (Cpu cpu : cpuType.getCpu())
            {
                for (PinCountRZTC pinCount : cpu.getPinCountRZTC())
                {
                    Optional<Device> device = pinCount.getDevice().stream()
                            .filter(d -> d.getShortName().equals(deviceName)).findFirst();
                    if (device.isPresent())
                    {
                        return new DDSCXmiPGDevice(project, device.get());
                    }
                }
            }
        }
        return null;
    }
}
