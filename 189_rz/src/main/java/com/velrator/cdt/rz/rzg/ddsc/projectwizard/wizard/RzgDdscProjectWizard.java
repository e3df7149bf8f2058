/*
 * Builds the RZ/G unified project wizard by passing its base constructor the localized name, the
 * help ID "rzgpg_wizard", the "rzg" device family context, a new RZ/G creation helper, and
 * constructor references for the RZ/G External FSP C and C++ wizards. Nothing is overridden, so
 * all behaviour comes from the base class.
 */
package com.velrator.cdt.rz.rzg.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.rz.ddsc.projectwizard.Messages;
import com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper.RzgDdscProjectCreationHelper;
import com.velrator.cdt.rz.rzg.ddsc.projectwizard.external.wizard.RzgExternalFspCPPProjectWizard;
import com.velrator.cdt.rz.rzg.ddsc.projectwizard.external.wizard.RzgExternalFspCProjectWizard;

/**
 * RZ/G 向け Unified プロジェクトウィザード.
 * <p>{@link AbstractDDSCUnifiedProjectWizard}を参照
 *
 */
public class RzgDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

    private static final String WIZARD_NAME = Messages.RzgDdscProjectWizard_WizardName;
    private static final String HELP_CONTEXT_ID =
            "rzgpg_wizard";

    /**
     * インスタンスを生成する.
     * <p>適切なパラメータを渡す
     */
    public RzgDdscProjectWizard() {
        // The C factory comes before the C++ one, the same order the RZ/A and RZ/V wizards use;
        // the references build nothing until they are invoked.
        super(
                WIZARD_NAME, HELP_CONTEXT_ID,
                DeviceFamilyContextManager.getInstance() //
                        .getFamilyContext("rzg"),
                new RzgDdscProjectCreationHelper(), RzgExternalFspCProjectWizard::new,
                RzgExternalFspCPPProjectWizard::new);
    }

}
