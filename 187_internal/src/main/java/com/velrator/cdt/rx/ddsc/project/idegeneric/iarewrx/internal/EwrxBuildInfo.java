/*
 * Supplies the EWRX-specific answers to the shared IAR build-information base class. These are the
 * project type ID, the EWRX family for IAR_RX, and whether IPCF building applies.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.AbstractIarEwBaseBuildInfo;

import java.io.File;
import java.util.function.Supplier;

public class EwrxBuildInfo extends AbstractIarEwBaseBuildInfo {
    private static final String EWRX_PROJECT_TYPE = "com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.projecttype";

    /**
     * Constructor
     * @param saveLocation file for IPCF
     */
    public EwrxBuildInfo(File saveLocation, CompilerType compilerType,
            Supplier<IDeviceFamilyContext> deviceContextSupplier) {
        super(saveLocation, compilerType, deviceContextSupplier);
    }

    @Override
    protected boolean isIarEwProjectType() {
        // True when any entry of the inherited type-info map belongs to the EWRX family.
        return fIdeProjectTypeInfo.values().stream().anyMatch(
            e -> IdeProjectFamilyType.EWRX.equals(e.getIdeProjectFamily()));
    }

    @Override
    protected IdeProjectFamilyType getIarIdeProjectFamilyType() {
        // Any compiler other than IAR_RX yields null.
        if (fCompilerType == CompilerType.IAR_RX) {
            return IdeProjectFamilyType.EWRX;
        }

        return null;
    }

    @Override
    protected boolean isIpcfBuildEnabled() {

        // Hands the property name, together with whether the compiler is IAR_RX, to the inherited
        // hasProperty check.
        return hasProperty("com.velrator.cdt.ddsc.standalone.generateIpcf", //$NON-NLS-1$
                fCompilerType == CompilerType.IAR_RX);
    }

    @Override
    protected String getProjectType()
    {
        return EWRX_PROJECT_TYPE;
    }

}
