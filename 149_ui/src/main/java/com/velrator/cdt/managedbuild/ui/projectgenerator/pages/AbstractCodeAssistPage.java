package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page for configuring code assist tools.
 *
 * @param <T> the type of model the page reads from and saves to
 */
public abstract class AbstractCodeAssistPage<T extends IManagedBuildProjectGenerationModel> extends WizardPage
        implements
        IVelratorMBWizardPage<T> {

    /**
     * Attributes, device and RTOS tool start empty and are only filled by updateFromModel, so
     * checks before it see an empty device name.
     */
    private @NonNull Map<@NonNull String, @NonNull Object> fToolAttributes;
    private @NonNull String fDevice;
    private @NonNull ICodeAssistProjectType fProjectType;
    private @Nullable ICodeAssistToolAttributeProvider<T> fAttributeProvider;
    private @Nullable ICodeAssistToolExtension fRtosToolExtension;

    @SuppressWarnings("javadoc")
    public static class CodeAssistToolCheckbox extends Composite {
        private ControlDecoration fControlDecoration;
        private Button fCheckBox;
        @SuppressWarnings("javadoc")
        public CodeAssistToolCheckbox(Composite parent, int style) {
            super(parent, style);
            setLayout(new FillLayout(SWT.HORIZONTAL));

            fCheckBox = new Button(this, SWT.CHECK);
            // The warning decoration is made hidden with empty text and only appears once
            // setMessage is given non-null text.
            fControlDecoration = new ControlDecoration(fCheckBox, SWT.TOP | SWT.RIGHT);
            fControlDecoration.setDescriptionText("");
            fControlDecoration.hide();

            FieldDecorationRegistry registry = FieldDecorationRegistry.getDefault();
            fControlDecoration.setImage(registry.getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage());
        }

        /**
         * SWT forbids subclassing its widgets unless checkSubclass is overridden to do nothing.
         */
        @Override
        protected void checkSubclass() { /*allow subclassing*/ }

        public void setMessage(String message) {
            // Null hides the decoration but keeps the last description text.
            if (message != null) {
                fControlDecoration.setDescriptionText(message);
                fControlDecoration.show();
            } else {
                fControlDecoration.hide();
            }
        }

        public void setText(String text) {
            fCheckBox.setText(text);
        }

        public boolean isChecked() {
            return fCheckBox.getSelection();
        }

        public void setChecked(boolean checked) {
            fCheckBox.setSelection(checked);
        }

        public void addSelectionListener(SelectionListener listener) {
            fCheckBox.addSelectionListener(listener);
        }

        /**
         * Only the checkbox is disabled; the composite itself stays enabled.
         */
        @Override
        public void setEnabled(boolean enabled) {
            fCheckBox.setEnabled(enabled);
        }

        public boolean isCheckboxEnabled() {
            return fCheckBox.isEnabled();
        }
    }

    public AbstractCodeAssistPage(String pageName, String title, ImageDescriptor titleImage,
        @NonNull String projectTypeId, @Nullable ICodeAssistToolAttributeProvider<T> attributeProvider) {
        super(pageName, title, titleImage);

        fProjectType = new MbsCodeAssistProjectType(projectTypeId);
        fAttributeProvider = attributeProvider;
        fToolAttributes = new HashMap<>();
        // An empty device name until the first updateFromModel call.
        fDevice = "";
    }

    @Override
    public final void saveSettings(@NonNull T model) {
        List<@NonNull String> ids = new ArrayList<>();
        for (final ICodeAssistToolExtension extn : getSelectedTools()) {
            ids.add(extn.getId());
        }
        // The order of the ids follows getSelectedTools; an empty selection writes an empty array.
        model.setCodeAssistTools(ids.toArray(new String[0]));
    }

    /**
     *
     * The tools for the current selection must be cached when this method is called,
     * as it will be repeatedly called when determining compatibility.
     *
     * @return a list of the current tools selected by this page
     */
    protected abstract @NonNull ICodeAssistToolExtension @NonNull [] getSelectedTools();

    /**
     * Get the other possible tools that may be selected. Used to determine
     * if a tool should be disabled by the selection of another tool.
     *
     * @return the ids of the possible other code assist tools.
     */
    protected @NonNull Set<@NonNull String> getAvailableTools() {
        // By default no other tools are available, so blocking tools never disable a tool unless a
        // subclass overrides this.
        return new HashSet<>();
    }

    /**
     * Update the cached RTOS code assist tool from the given model.
     */
    protected void updateRtosData(T model) {
        // A null model or a model without an RTOS clears the cached RTOS tool rather than keeping
        // the previous one.
        IRtosInstance rtos = model != null ? model.getRtosInstance() : null;
        String rtosToolId = (rtos != null ? rtos.getCodeAssistToolId() : null);
        fRtosToolExtension = rtosToolId != null ? getTool(rtosToolId) : null;
    }

    protected @Nullable ICodeAssistToolExtension getRtosTool() { return fRtosToolExtension; }

    /**
     * Refresh the tool attributes, device and RTOS data from the model, then refresh
     * the supported tools.
     *
     * @param model the model to read from
     */
    @Override
    public final void updateFromModel(T model) {
        ICodeAssistToolAttributeProvider<T> provider = fAttributeProvider;
        Map<@NonNull String, @NonNull Object> newAttribs = new HashMap<>();

        if (provider != null)
            provider.populateModel(model, newAttribs);

        // The map is replaced, not merged, so attributes from an earlier model do not carry over;
        // without a provider the map is empty.
        fToolAttributes = newAttribs;
        // The device name is read before refreshSupportedTools, because every support check below
        // uses fDevice.
        fDevice = model.getDevice().getBuilderDeviceName();

        // RTOS data must be current before the refresh, since required and supported tools depend
        // on fRtosToolExtension.
        updateRtosData(model);
        refreshSupportedTools();
    }

    /**
     * Look up a code assist tool by id.
     */
    protected ICodeAssistToolExtension getTool(@NonNull String id) {
        return CodeAssistToolManager.getInstance().getTool(id);
    }

    /**
     * Check whether the given tool is required by the selected RTOS tool.
     *
     * @param toCheck the tool to check
     */
    protected boolean isToolRequired(ICodeAssistToolExtension toCheck) {
        Set<String> rtosRequiredIds = new HashSet<>();

        ICodeAssistToolExtension rtosTool = fRtosToolExtension;

        if (rtosTool != null) {
            // Only the RTOS tool's requirements are considered; with no RTOS tool nothing is
            // required.
            rtosRequiredIds = rtosTool.getTool().getRequiredTools(fProjectType, fDevice, fToolAttributes);
        }

        return rtosRequiredIds.contains(toCheck.getId());
    }

    protected @NonNull Set<@NonNull ICodeAssistToolExtension> getRequiredTools(ICodeAssistToolExtension requiredFor) {
        Set<@NonNull String> rtosRequiredIds = new HashSet<>();

        ICodeAssistToolExtension rtosTool = fRtosToolExtension;

        if (rtosTool != null) {
            rtosRequiredIds = rtosTool.getTool().getRequiredTools(fProjectType, fDevice, fToolAttributes);
        }

        Set<@NonNull ICodeAssistToolExtension> requiredTools = new LinkedHashSet<>();
        // Ids that the tool manager does not resolve are dropped, and LinkedHashSet keeps the
        // order the ids came in.
        for (String id : rtosRequiredIds) {
            ICodeAssistToolExtension tool = getTool(id);
            if (tool != null)
                requiredTools.add(tool);
        }

        return requiredTools;
    }

    /**
     * Determine whether the given tool is supported with the current settings and selection.
     *
     * @param toCheck the tool to check
     */
    protected IStatus isToolSupported(ICodeAssistToolExtension toCheck) {
        /* Status whether or not the tool has been completely disabled */
        IStatus toolStatus = toCheck.isSupported(fProjectType, fDevice, fToolAttributes);
        // An ERROR from the tool itself wins over every selection and blocking check; milder
        // severities are kept and returned if nothing else fails.
        if (toolStatus.getSeverity() == IStatus.ERROR)
            return toolStatus;

        /* Intersect the tools compatible with every selected tool */
        Set<String> compatIds = null;
        // getSelectedTools is called here for every checked tool, which is why implementations are
        // asked to cache the selection.
        for (final ICodeAssistToolExtension extn : getSelectedTools()) {
            // The first selected tool's compatible set is kept as-is and later narrowed with
            // retainAll, so the set returned by getCompatibleTools may be modified in place.
            Set<String> currentToolCompatIds = extn.getTool().getCompatibleTools(fProjectType, fDevice, fToolAttributes);
            if (compatIds == null)
                compatIds = currentToolCompatIds;
            else
                compatIds.retainAll(currentToolCompatIds);
        }

        /* Not available if any available blocking tool is supported */
        Set<@NonNull String> blockingTools = toCheck.getTool().getBlockingTools(fProjectType, fDevice, fToolAttributes);
        // Only blocking tools this page could offer count, so a blocker that is never listed here
        // cannot disable the tool; retainAll also changes the set returned by getBlockingTools.
        blockingTools.retainAll(getAvailableTools());
        for (String blockingToolId : blockingTools) {
            ICodeAssistToolExtension blockingTool = getTool(blockingToolId);
            if (blockingTool != null) {
                IStatus blockingToolStatus = blockingTool.isSupported(fProjectType, fDevice, fToolAttributes);
                // A blocking tool with warning or info severity still counts as supported and
                // blocks; only ERROR leaves the checked tool available.
                if (blockingToolStatus.getSeverity() != IStatus.ERROR) {
                    return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", IStatus.ERROR,
                        MessageFormat.format("Not available when {0} is supported", blockingTool.getDisplayName()),
                        null);
                }
            }
        }

        // Null means no tool is selected, so there is nothing to intersect and the tool's own
        // status stands.
        if (compatIds == null)
            return toolStatus;

        // With selections {A, B}, a tool must appear in the compatible sets of both A and B; one
        // missing entry makes it incompatible.
        if (!compatIds.contains(toCheck.getId())) {
            return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", IStatus.ERROR,
                    "Incompatible code assist tool selected", null);
        }

        return toolStatus;
    }

    /**
     * Check whether the given tool is selected by default with the current settings.
     *
     * @param toCheck the tool to check
     */
    protected boolean isToolDefault(ICodeAssistToolExtension toCheck) {
        return toCheck.getTool().isDefault(fProjectType, fDevice, fToolAttributes);
    }

    protected abstract void refreshSupportedTools();

}
