/*
 * Provides a JFace string field editor that CDT build-option pages can host as a custom editor,
 * showing a warning icon beside the text box whenever the subclass's computeWarningMessage returns
 * text. init builds the label and text controls, loads the option's current string value, creates
 * the decoration and runs the first check; each later edit goes through valueChanged, which runs
 * the check again. Helper methods let subclasses look up sibling options in the same tool or the
 * current configuration by reading the page's private optionHolder field through reflection, and
 * they cache the tool and configuration they find. The separator, range indicator, regex and
 * warning texts are plain settings for subclasses to use.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.BuildOptionSettingsUI;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractVelratorStringFieldEditor extends StringFieldEditor
                                                       implements ICustomBuildOptionEditor {

    /**
     * Created once in init and reused after that; toggleWarningMessage relies on it being
     * non-null.
     */
    private ControlDecoration warningDecoration;
    // option this editor belongs to
    private IOption option;

    /**
     * Both are filled lazily by the lookups below and then kept for the editor's lifetime, so
     * later lookups skip the reflection.
     */
    private IHoldsOptions tool = null;
    private IConfiguration config = null;

    /**
     * Starts empty so getToolTipSources never returns null before init has run.
     */
    private Control[] controls = new Control[0];

    // Warning message
    private String warningMaxValue = null;
    private String warningOutOfRange = null;

    private String updatedUserInput = null; // filter input content
    private String separator = ","; // separator
    private String rangeIndicator = "-"; // range indicator

    // Regex pattern to match with
    private String regexPattern = null;

    /**
     * Index 0 holds the max-value text and index 1 the out-of-range text; setWarningMessage reads
     * the same order and needs an array of at least two elements.
     */
    public String[] getWarningMessage() {
        return new String[] { this.warningMaxValue, this.warningOutOfRange };
    }

    public void setWarningMessage(String[] msg) {
        this.warningMaxValue = msg[0];
        this.warningOutOfRange = msg[1];
    }

    public String getUpdatedUserInput() {
        return updatedUserInput;
    }

    public void setUpdatedUserInput(String filterContend) {
        this.updatedUserInput = filterContend;
    }

    public void setSeparator(String input) {
        this.separator = input;
    }

    public String getSeparator() {
        return this.separator;
    }

    public void setRangeIndicator(String input) {
        this.rangeIndicator = input;
    }

    public String getRangeIndicator() {
        return this.rangeIndicator;
    }

    public String getRegexPattern() {
        return regexPattern;
    }

    public void setRegexPattern(String input) {
        this.regexPattern = input;
    }

    @Override
    public Control[] getToolTipSources() {
        // Returns a copy, so callers cannot replace the label or text entries held here.
        return this.controls.clone();
    }

    @Override
    public boolean init(IOption option, String extraArgument, String preferenceName,
            Composite parent) {
        // init with label
        super.init(preferenceName, option.getName());
        // create controls
        this.createControl(parent);
        this.option = option;
        // The label and text controls exist only after createControl above, so they are fetched
        // here and stored as the tooltip sources.
        Text control = getTextControl(parent);
        Label label = getLabelControl(parent);
        this.controls = new Control[] { label, control };
        try {
            String valueString = option.getStringValue();
            control.setText(valueString);
            // The decoration is built only on the first init, and the first warning check runs
            // right after it, so a stored value that already breaks the subclass's rules is
            // flagged as soon as the page opens.
            if (this.warningDecoration == null) {
                warningDecoration = new ControlDecoration(control,
                        16793600);
                FieldDecoration errorDecoration = FieldDecorationRegistry
                        .getDefault().getFieldDecoration(
                                FieldDecorationRegistry.DEC_WARNING);
                warningDecoration.setImage(errorDecoration.getImage());

                toggleWarningMessage();
            }
        } catch (BuildException e) {
            // A failed read of the option value is logged, the text box is not updated, and init
            // still reports success.
            ManagedBuilderUIPlugin.log(e);
        }
        return true;
    }

    @Override
    protected void valueChanged() {
        // The base class updates its validity state first, so the warning then reflects the new
        // text.
        super.valueChanged();
        toggleWarningMessage();
    }

    private void toggleWarningMessage() {
        String warningMsg = this.computeWarningMessage();
        warningDecoration.setDescriptionText(warningMsg);
        // Null and empty both count as no warning and hide the icon; the description text is set
        // in every case.
        if ((warningMsg != null) && !warningMsg.isEmpty()) {
            warningDecoration.show();
        } else {
            warningDecoration.hide();
        }

    }

    /**
     * Lookup order is the cached tool, then the holder read from the page's private field, then
     * the edited option's own holder. A reflection failure logs and returns null without trying
     * the option's holder.
     */
    public IOption getOptionFromSameTool(String optionID) {
        if ((this.tool == null) && (this.getPage() instanceof BuildOptionSettingsUI)) {
            try {
                BuildOptionSettingsUI page = (BuildOptionSettingsUI) this.getPage();
                Field toolF = BuildOptionSettingsUI.class.getDeclaredField("optionHolder");
                toolF.setAccessible(true);
                this.tool = (IHoldsOptions) toolF.get(page);
            } catch (Exception e) {
                RTcMBUIPluginUtils.logException("", e); //$NON-NLS-1$
                return null;
            }

        }
        if (this.tool != null) {
            return VelratorToolUtilities.getOptionById(this.tool, optionID);
        }

        try {
            return VelratorToolUtilities.getOptionById(option.getOptionHolder(), optionID);
        } catch (Exception e) {
            RTcMBUIPluginUtils.logException("", e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Follows the same order as getOptionFromSameTool, but it caches the configuration derived
     * from the page's holder and searches for the option across that configuration.
     */
    public IOption getOptionFromConfig(String optionID) {
        if ((this.config == null) && (this.getPage() instanceof BuildOptionSettingsUI)) {
            try {
                BuildOptionSettingsUI page = (BuildOptionSettingsUI) this.getPage();
                Field toolF = BuildOptionSettingsUI.class.getDeclaredField("optionHolder");
                toolF.setAccessible(true);
                IHoldsOptions optionHolder = (IHoldsOptions) toolF.get(page);
                this.config = VelratorToolUtilities.getCurrentConfig(optionHolder);
            } catch (Exception e) {
                RTcMBUIPluginUtils.logException("", e); //$NON-NLS-1$
                return null;
            }

        }
        if (this.config != null) {
            return VelratorToolUtilities.getOptionById(this.config, optionID);
        }

        try {
            IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(
                    option.getOptionHolder());
            return VelratorToolUtilities.getOptionById(configuration, optionID);
        } catch (Exception e) {
            RTcMBUIPluginUtils.logException("", e); //$NON-NLS-1$
            return null;
        }
    }

    public IOption getOption() {
        return this.option;
    }

    /**
     * Compiles the regex on each call and uses matches(), so the whole current value must fit, not
     * just part of it; the regex must be set before this is called.
     */
    public boolean isInputMatchPattern() {
        Pattern pattern = Pattern.compile(this.getRegexPattern());
        Matcher matcher = pattern.matcher(this.getStringValue());
        return matcher.matches();
    }

    /**
     * Return null or an empty string when there is no warning; any other text is shown as the
     * warning's description.
     */
    public abstract String computeWarningMessage();

    /**
     * Unlike the other lookups, nothing is cached here. The option's own holder is tried first,
     * and the page's holder only when that gives no configuration. Null comes back when both fail,
     * including after a logged reflection error.
     */
    public IConfiguration getConfiguration() {
        IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(
                this.getOption().getOptionHolder());
        if (configuration == null && (this.getPage() instanceof BuildOptionSettingsUI)) {
            try {
                BuildOptionSettingsUI page = (BuildOptionSettingsUI) this.getPage();
                Field toolF = BuildOptionSettingsUI.class.getDeclaredField("optionHolder");
                toolF.setAccessible(true);
                IHoldsOptions holdsOption = (IHoldsOptions) toolF.get(page);
                configuration = VelratorToolUtilities.getCurrentConfig(
                        holdsOption);
            } catch (Exception e) {
                RTcMBUIPluginUtils.logException("", e); //$NON-NLS-1$
            }

        }
        return configuration;
    }

}
