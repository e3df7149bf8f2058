/*
 * Decides whether the bundle selection page shows its choices, based on constraints from the BSP
 * device for the chosen FSP version, device and core. computeNoneVisible reloads those constraints
 * into swpConstraints and then checks them, so it must run before the other checks that read the
 * field. It returns false for non-secure projects, or when constraints exist and the selected core
 * fails any of them. Each constraint expression has its placeholders replaced with literal values
 * before CoreEvaluator judges it.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.bundleselect;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.CoreEvaluator;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ConfigurationUtils;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract implementation for the bundle selection pages.
 *
 */
abstract class AbstractPageDdscProjectBundleSelect extends AbstractDdscWizardPage {

    /**
     * Placeholder in constraint expressions, replaced with the quoted selected core id.
     */
    private static final String SELECTED_CORE = "${selectedCore}";
    /**
     * Read once at class load; it is true only if the system property is exactly "true".
     */
    private static final boolean ALLOW_ANY_PRIMARY_CORE =
            Boolean.TRUE.toString().equals(System.getProperty("com.velrator.cdt.ddsc.allowAnyPrimaryCore", Boolean.FALSE.toString()));
    /**
     * Starts empty and is replaced on each computeNoneVisible call.
     */
    private List<SwpConstraint> swpConstraints = new ArrayList<SwpConstraint>();

    /**
     * Instantiates a new abstract page ddsc project bundle select.
     *
     * @param wizardName the wizard name
     * @param pageName the page name
     */
    protected AbstractPageDdscProjectBundleSelect(final String wizardName, final String pageName) {
        super(wizardName, pageName);
    }

    private List<SwpConstraint> getDeviceConstraints() {

        IUserSelectionsDataModel userSelectionDataModel = getModel().getUserSelDataModel();

        SemVersion fspVersion = userSelectionDataModel.getFspVersion().getValue();
        String targetDevice = userSelectionDataModel.getTargetDevice().getValue();
        String core = userSelectionDataModel.getCoreId().getValue();

        BspDevice bspDevice = null;
        // The lookup key is a plain concatenation. For version string V, device D and core C, it
        // tries "VDC" first, then "VD".
        if (fspVersion != null && targetDevice != null) {
            // try with core first
            bspDevice = ConfigurationUtils.getSelectedDevice(fspVersion.toString() + targetDevice + (core != null ? core : ""));
            if (bspDevice == null) {
                // try without core
                bspDevice = ConfigurationUtils.getSelectedDevice(fspVersion.toString() + targetDevice);
            }
            if (bspDevice != null) {
                return bspDevice.getConstraints();
            }
        }

        // Reached when the version or device is unset, or when neither key finds a device.
        return Collections.emptyList();
    }

    protected boolean computePageIsActive() {
        return true;
    }

    protected Boolean computeNoneVisible() {
        // Refreshes the constraints first, so the checks below use the current selections.
        swpConstraints = getDeviceConstraints();

        if (getModel().getUserSelDataModel().getTzType().getValue() == IDdscDataModel.ProjectTzType.NONSECURE) {
            // show empty page for non secure projects.
            return false;
        }

        // With no constraints, the page stays visible whatever core is selected.
        if (!this.swpConstraints.isEmpty()
                && !isValidPrimaryCore(getModel().getUserSelDataModel().getCoreId().getValue())) {
            return false;
        }
        return true;
    }

    /**
     * Returns whether a primary core can be selected for the current device.
     *
     * @return true, if a primary core can be selected
     */
    private boolean hasSelectablePrimaryCore() {
        if (this.swpConstraints.isEmpty()) {
            // No constraints from the BSP: require several cores and an R7FA8 device unless any primary core is allowed.
            return 1 < getModel().getPrimaryPgInputs().getDeviceCores().size()
                    && (ALLOW_ANY_PRIMARY_CORE || getModel().getUserSelDataModel().getTargetDevice().getValue().startsWith("R7FA8"));
        } else {
            // With BSP constraints present, the answer depends only on the currently selected
            // core.
            return hasSelectablePrimaryCore(getModel().getUserSelDataModel().getCoreId().getValue());
        }
    }

    private boolean isValidPrimaryCore(String selectedCore) {
        for (SwpConstraint swpConstraint : this.swpConstraints) {
            String expression = swpConstraint.getExpression();
            // Evaluates as though no cores precede the selected one.
            expression = expression.replace("${precedingCores}", "[]");
            // Quotes the core id, so "C0" becomes "\"C0\"". A null id becomes "\"null\"" through
            // StringBuilder.
            expression = expression.replace(SELECTED_CORE, getStringWithQuotes(selectedCore));
            boolean condition = CoreEvaluator.getInstance().isSatisfied(expression, selectedCore, swpConstraint.getId());
            // The first failing constraint decides, and an empty list yields true.
            if (!condition) {
                return false;
            }
        }
        return true;
    }

    private boolean hasSelectablePrimaryCore(String selectedCore) {
        for (SwpConstraint swpConstraint : this.swpConstraints) {
            String expression = swpConstraint.getExpression();
            // Unlike isValidPrimaryCore, skips constraints that mention preceding cores or do not
            // mention the selected core.
            if (!expression.contains("${precedingCores}") && expression.contains(SELECTED_CORE)) {
                expression = expression.replace(SELECTED_CORE, getStringWithQuotes(selectedCore));
                if (!CoreEvaluator.getInstance().isSatisfied(expression, selectedCore, swpConstraint.getId())) {
                    return false;
                }
            }
        }
        return true;
    }

    private String getStringWithQuotes(String string) {
        return new StringBuilder().append('"').append(string).append('"').toString();
    }

}
