/*
 * Fills in the RZ/G External FSP C++ wizard's hooks with the "rzg" family context, a C++ flag of
 * true and the single toolchain ID "gcc-arm-embedded". Unlike the RZ/A C++ wizard it does not
 * override getProjectCreationHelper, so the base class's helper applies.
 */
package com.velrator.cdt.rz.rzg.ddsc.projectwizard.external.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.projectwizard.external.wizard.AbstractRzDdscExternalFSPProjectWizard;

import java.util.List;

/**
 * RZ/G 向け External FSP C++ プロジェクトウィザード.
 *
 */
public class RzgExternalFspCPPProjectWizard extends AbstractRzDdscExternalFSPProjectWizard {

    /**
     * {@inheritDoc}
     */
    protected IDeviceFamilyContext getDeviceFamilyContext() {
        return DeviceFamilyContextManager.getInstance().getFamilyContext("rzg");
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
        // This is the same ID the RZ/G C wizard returns, so isCpp is the only hook that tells the
        // two apart.
        return List.of("gcc-arm-embedded");
    }

}
