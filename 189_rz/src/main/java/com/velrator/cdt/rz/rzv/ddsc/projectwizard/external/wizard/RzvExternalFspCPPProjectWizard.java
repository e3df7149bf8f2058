/*
 * Fills in the RZ/V External FSP C++ wizard's hooks with the "rzv" family context, a C++ flag of
 * true and the toolchain ID "gcc-arm-embedded". It keeps the base class's project creation helper,
 * since it does not override getProjectCreationHelper.
 */
package com.velrator.cdt.rz.rzv.ddsc.projectwizard.external.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.projectwizard.external.wizard.AbstractRzDdscExternalFSPProjectWizard;

import java.util.List;

/**
 * RZ/V 向け External FSP C++ プロジェクトウィザード.
 *
 */
public class RzvExternalFspCPPProjectWizard extends AbstractRzDdscExternalFSPProjectWizard {

    /**
     * {@inheritDoc}
     */
    protected IDeviceFamilyContext getDeviceFamilyContext() {
        return DeviceFamilyContextManager.getInstance().getFamilyContext("rzv");
    }

    /**
     * @return <code>true</code>: C++のNewプロジェクトウィザードである
     */
    public boolean isCpp() {
        return true;
    }

    /**
     * ツールチェインIDを結果出力する.
     *
     * @return ツールチェインIDのリスト
     */
    public List<String> getToolchainIds() {
        // Matches the RZ/V C wizard's toolchain; RZ/A is the only family here that uses
        // "gcc-arm-a-profile-aarch64" instead.
        return List.of("gcc-arm-embedded");
    }

}
