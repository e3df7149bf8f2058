/*
 * Describes the IAR RX project type to the generic IDE project layer. It exposes one toolchain id
 * with its display name, the EWRX family, "Debug/Exe" as the default build output folder, and a
 * device id taken straight from the device command.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;

import java.util.Map;

public class IarewrxProjectTypeInfo implements IIdeProjectTypeInfo
{
    @Override
    public Map<String, String> getToolchainIds()
    {
        return Map.of("iar.rx.toolchain", "IAR Toolchain for RX");
    }

    @Override
    public String getDeviceId(String deviceCommand, String deviceName, String coreId)
    {
        // deviceName and coreId are ignored; the result is always the command passed in.
        return deviceCommand;
    }

    @Override
    public IdeProjectFamilyType getIdeProjectFamily()
    {
        return IdeProjectFamilyType.EWRX;
    }

    @Override
    public String getDefaultBuildOutputFolder()
    {
        return "Debug/Exe";
    }

}
