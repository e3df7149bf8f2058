/*
 * Fills in the RZ/G External FSP C wizard's hooks: the "rzg" family context, a C++ flag of false
 * and the toolchain ID "gcc-arm-embedded". It mirrors RzgExternalFspCPPProjectWizard and differs
 * from it only in what isCpp returns.
 */
package com.velrator.cdt.rz.rzg.ddsc.projectwizard.external.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.projectwizard.external.wizard.AbstractRzDdscExternalFSPProjectWizard;

import java.util.List;

/**
 * RZ/G 向け External FSP C プロジェクトウィザード.
 *
 */
public class RzgExternalFspCProjectWizard extends AbstractRzDdscExternalFSPProjectWizard {

    /**
     * {@inheritDoc}
     */
    protected IDeviceFamilyContext getDeviceFamilyContext() {
        return DeviceFamilyContextManager.getInstance().getFamilyContext("rzg");
    }

    /**
     * @return <code>false</code>: C++のNewプロジェクトウィザードではない
     */
    public boolean isCpp() {
        // Returning false marks this as the plain C variant; its C++ sibling returns true here.
        return false;
    }

    /**
     * ツールチェインIDを結果出力する.
     *
     * @return ツールチェインIDのリスト
     */
    public List<String> getToolchainIds() {
        return List.of("gcc-arm-embedded");
    }

}
