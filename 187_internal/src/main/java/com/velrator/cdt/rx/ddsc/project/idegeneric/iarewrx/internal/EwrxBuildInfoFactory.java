/*
 * Creates EwrxBuildInfo instances and reports which compiler and IDE family they cover.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfo;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoFactory;

import java.io.File;
import java.util.function.Supplier;

public class EwrxBuildInfoFactory implements IBuildInfoFactory
{
    @Override
    public IBuildInfo create(File saveLocation, CompilerType compilerType,
            Supplier<IDeviceFamilyContext> deviceContextSupplier)
    {
        // Passes all three arguments through unchanged.
        return new EwrxBuildInfo(saveLocation, compilerType, deviceContextSupplier);
    }

    @Override
    public boolean supports(CompilerType type)
    {
        // Only IAR_RX is supported; null or any other type gives false.
        if (CompilerType.IAR_RX == type)
            return true;

        return false;
    }

    @Override
    public boolean supportsIdeProjectFamilyType(IdeProjectFamilyType type)
    {
        // Only EWRX matches; every other family, or null, gives false.
        if (IdeProjectFamilyType.EWRX == type)
            return true;

        return false;
    }

}
