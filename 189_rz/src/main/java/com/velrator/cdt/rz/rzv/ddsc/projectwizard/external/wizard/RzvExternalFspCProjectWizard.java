/*
 * Fills in the RZ/V External FSP C wizard's hooks: the "rzv" family context, a C++ flag of false
 * and the toolchain ID "gcc-arm-embedded". It differs from RzvExternalFspCPPProjectWizard only in
 * what isCpp returns.
 */
package com.velrator.cdt.rz.rzv.ddsc.projectwizard.external.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.rz.ddsc.projectwizard.external.wizard.AbstractRzDdscExternalFSPProjectWizard;

import java.util.List;

/**
 * RZ/V 向け External FSP C プロジェクトウィザード.
 *
 */
public class RzvExternalFspCProjectWizard extends AbstractRzDdscExternalFSPProjectWizard {

    /**
     * {@inheritDoc}
     */
    protected IDeviceFamilyContext getDeviceFamilyContext() {
        return DeviceFamilyContextManager.getInstance().getFamilyContext("rzv");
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
