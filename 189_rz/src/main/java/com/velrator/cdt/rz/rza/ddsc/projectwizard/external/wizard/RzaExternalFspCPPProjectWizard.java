/*
 * Supplies the RZ/A settings for the External FSP C++ project wizard by filling in the hooks of
 * its abstract base: the "rza" device family context, a C++ flag of true, one AArch64 toolchain ID
 * and an RZ/A-specific creation helper. Each hook builds or fetches its value on every call, and
 * the class keeps no state of its own.
 */
package com.velrator.cdt.rz.rza.ddsc.projectwizard.external.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.rz.ddsc.projectwizard.external.generate.RzaDdscExternalFspProjectCreationHelper;
import com.velrator.cdt.rz.ddsc.projectwizard.external.wizard.AbstractRzDdscExternalFSPProjectWizard;

import java.util.List;

/**
 * RZ/A 向け External FSP C++ プロジェクトウィザード.
 *
 */
public class RzaExternalFspCPPProjectWizard extends AbstractRzDdscExternalFSPProjectWizard {

    /**
     * {@inheritDoc}
     */
    protected IDeviceFamilyContext getDeviceFamilyContext() {
        // The key "rza" is the same one RzaDdscProjectWizard passes to its base, so both wizards
        // get their family context from the shared manager under the same key.
        return DeviceFamilyContextManager.getInstance().getFamilyContext("rza");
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
        // List.of gives an unmodifiable one-element list, so callers cannot add toolchains to it.
        return List.of("gcc-arm-a-profile-aarch64");
    }

    /**
     * {@inheritDoc}
     *
     * @return RZ/A の External FSP プロジェクト作成用のヘルパー
     */
    @Override
    protected IDdscExternalFspProjectCreationHelper getProjectCreationHelper() {
        // A new helper is built on each call rather than shared between calls.
        return new RzaDdscExternalFspProjectCreationHelper();
    }

}
