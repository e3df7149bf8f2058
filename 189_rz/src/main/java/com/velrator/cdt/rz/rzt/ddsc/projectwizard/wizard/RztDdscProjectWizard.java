/*
 * Builds the RZ/T unified project wizard from the localized name, the help ID "rztpg_wizard", the
 * "rzt" family context and a new RZ/T creation helper. As with RZ/N, no External FSP wizard
 * factories are passed to the base.
 */
package com.velrator.cdt.rz.rzt.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.rz.ddsc.projectwizard.Messages;
import com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper.RztDdscProjectCreationHelper;

/**
 * RZ/T 向け Unified プロジェクトウィザード.
 * <p>{@link AbstractDDSCUnifiedProjectWizard}を参照
 *
 */
public class RztDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

    private static final String WIZARD_NAME = Messages.RztDdscProjectWizard_WizardName;
    private static final String HELP_CONTEXT_ID =
            "rztpg_wizard";

    /**
     * インスタンスを生成する.
     * <p>適切なパラメータを渡す
     */
    public RztDdscProjectWizard() {
        // Calls the four-argument base constructor, leaving out the External FSP C and C++
        // factories that the RZ/A, RZ/G and RZ/V wizards pass.
        super(WIZARD_NAME, HELP_CONTEXT_ID,
                DeviceFamilyContextManager.getInstance().getFamilyContext("rzt"),
                new RztDdscProjectCreationHelper());
    }

}
