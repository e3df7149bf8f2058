/*
 * Builds the RZ/V unified project wizard by passing its base constructor the localized name, the
 * help ID "rzvpg_wizard", the "rzv" family context, a new RZ/V creation helper, and constructor
 * references for the RZ/V External FSP C and C++ wizards. No methods are overridden, so all
 * behaviour comes from the base class.
 */
package com.velrator.cdt.rz.rzv.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.projectwizard.wizard.AbstractDDSCUnifiedProjectWizard;
import com.velrator.cdt.rz.ddsc.projectwizard.Messages;
import com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper.RzvDdscProjectCreationHelper;
import com.velrator.cdt.rz.rzv.ddsc.projectwizard.external.wizard.RzvExternalFspCPPProjectWizard;
import com.velrator.cdt.rz.rzv.ddsc.projectwizard.external.wizard.RzvExternalFspCProjectWizard;

/**
 * RZ/V 向け Unified プロジェクトウィザード.
 * <p>{@link AbstractDDSCUnifiedProjectWizard}を参照
 *
 */
public class RzvDdscProjectWizard extends AbstractDDSCUnifiedProjectWizard {

    private static final String WIZARD_NAME = Messages.RzvDdscProjectWizard_WizardName;
    private static final String HELP_CONTEXT_ID =
            "rzvpg_wizard";

    /**
     * インスタンスを生成する.
     * <p>適切なパラメータを渡す
     */
    public RzvDdscProjectWizard() {
        // The C factory comes before the C++ one, as in the RZ/A and RZ/G wizards; neither
        // reference creates a wizard until the base class invokes it.
        super(
                WIZARD_NAME, HELP_CONTEXT_ID,
                DeviceFamilyContextManager.getInstance() //
                        .getFamilyContext("rzv"),
                new RzvDdscProjectCreationHelper(), RzvExternalFspCProjectWizard::new,
                RzvExternalFspCPPProjectWizard::new);
    }

}
