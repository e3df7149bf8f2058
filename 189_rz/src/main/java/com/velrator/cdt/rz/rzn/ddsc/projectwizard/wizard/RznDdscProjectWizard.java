/*
 * Builds the RZ/N unified project wizard by passing the localized name, the help ID
 * "rznpg_wizard", the "rzn" family context and a new RZ/N creation helper to its base. Unlike the
 * RZ/A, RZ/G and RZ/V wizards, it supplies no External FSP wizard factories.
 */
package com.velrator.cdt.rz.rzn.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.rz.ddsc.projectwizard.Messages;
import com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper.RznDdscProjectCreationHelper;

/**
 * RZ/N 向け Unified プロジェクトウィザード.
 * <p>{@link AbstractDDSCUnifiedProjectWizard}を参照
 *
 */
public class RznDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

    private static final String WIZARD_NAME = Messages.RznDdscProjectWizard_WizardName;
    private static final String HELP_CONTEXT_ID = "rznpg_wizard";

    /**
     * インスタンスを生成する.
     * <p>適切なパラメータを渡す
     */
    public RznDdscProjectWizard() {
        // Calls the four-argument base constructor, so no External FSP C or C++ constructor
        // references are supplied.
        super(WIZARD_NAME, HELP_CONTEXT_ID,
                DeviceFamilyContextManager.getInstance().getFamilyContext("rzn"),
                new RznDdscProjectCreationHelper());
    }

}
