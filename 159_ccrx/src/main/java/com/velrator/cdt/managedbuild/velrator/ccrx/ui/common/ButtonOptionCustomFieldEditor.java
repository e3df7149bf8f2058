package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.ui.properties.BuildOptionSettingsUI;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A field editor showing a button that enables all librarian header options
 * which are currently applicable. It stores no value of its own.
 */
public class ButtonOptionCustomFieldEditor extends FieldEditor implements ICustomBuildOptionEditor {

    /**
     * Define default value for option
     */
    public static final int DEFAULT = 0;

    /**
     * The button control, or <code>null</code> if none.
     */
    private Button checkBox = null;

    /**
     * All library header options
     */
    private static final List<String> headOptionIds =
            Arrays.asList(
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headRuntime", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCtype", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMath", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMathf", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdarg", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdio", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdlib", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headString", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headIos", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headNew", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headComplex", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCppString", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headC99Complex", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headFenv", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headInttypes", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWchar", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWcType" //$NON-NLS-1$
            );

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) checkBox.getLayoutData()).horizontalSpan = numColumns;
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {

        // The button text comes from one message and the label text from another; setLabelText
        // also writes to the button when no label control exists, so the name is set again below.
        String text = com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.Messages.librarianEnableAllName;
        setLabelText(com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.Messages.librarianEnableAllTip);
        // Creates the button on first call and registers the click handler; later calls only check
        // that the parent matches.
        checkBox = getChangeControl(parent);
        GridData gd = new GridData();
        // The button spans every column so it sits alone on its row, centred.
        gd.horizontalSpan = numColumns;
        gd.horizontalAlignment = SWT.CENTER;
        checkBox.setLayoutData(gd);
        if (text != null) {
            checkBox.setText(text);
        }
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    @Override
    protected void doLoad() {
        // do nothing
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    @Override
    protected void doLoadDefault() {
        // do nothing
    }

    /*
     * (non-Javadoc) Method declared on FieldEditor.
     */
    @Override
    protected void doStore() {
        // do nothing
    }

    /**
     * Returns this field editor's button control.
     * <p>
     * The button control is created if it does not yet exist.
     * </p>
     *
     * @param parent
     *            the parent
     * @return the button control
     */
    protected Button getChangeControl(Composite parent) {
        // Created lazily so adjustForNumColumns, setFocus and setEnabled all reach the same
        // button.
        if (checkBox == null) {
            checkBox = new Button(parent, SWT.NO_FOCUS | SWT.LEFT);
            checkBox.setText(com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.Messages.librarianEnableAllName);
            checkBox.addSelectionListener(new SelectionAdapter() {
                // On Clicking the option, Need to update all Head option enabled.
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Options must be written before the page refresh, or updateFields would show
                    // the old values.
                    setTrueAllLibraryOptions();
                    /* Refresh the page so the updated library options are shown */
                    DialogPage buildOptPage = getPage();
                    // Only a BuildOptionSettingsUI page can be refreshed; on any other page the
                    // options still change but the fields are not redrawn.
                    if (buildOptPage instanceof BuildOptionSettingsUI) {
                        ((BuildOptionSettingsUI) buildOptPage).updateFields();
                    }
                }
            });
        } else {
            // A second call with a different parent fails in checkParent instead of moving the
            // button.
            checkParent(checkBox, parent);
        }
        return checkBox;
    }

    /*
     * (non-Javadoc)
     * Method declared on FieldEditor.
     */
    @Override
    public int getNumberOfControls() {
        // The editor owns a single control, the button, with no separate label column.
        return 1;
    }

    /*
     * (non-Javadoc)
     * Method declared on FieldEditor.
     */
    @Override
    public void setFocus() {
        if (checkBox != null) {
            checkBox.setFocus();
        }
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    @Override
    public void setLabelText(String text) {
        // With no label control, the text lands on the button, so calling this before the button
        // exists leaves only the stored label text.
        super.setLabelText(text);
        Label label = getLabelControl();
        if (label == null) {
            if (checkBox != null) {
                checkBox.setText(text);
            }
        }
    }

    /**
     * Informs this field editor's listener, if it has one, about a change to
     * one of this field editor's properties.
     *
     * @param oldValue
     *            previous value
     * @param newValue
     *            new value
     */
    protected void valueChanged(boolean oldValue, boolean newValue) {
        // Any change marks the editor as no longer showing the default, even when the value stays
        // the same.
        setPresentsDefaultValue(false);
        if (oldValue != newValue) {
            fireStateChanged(VALUE, oldValue, newValue);
        }
    }

    @Override
    public void setEnabled(boolean enabled, Composite parent) {
        // May create the button if it does not yet exist.
        this.getChangeControl(parent).setEnabled(enabled);
    }

    /**
     * Works only with a ToolSettingsPrefStore; any other store makes the click do nothing.
     */
    private void setTrueAllLibraryOptions() {
        IPreferenceStore pref = this.getPreferenceStore();
        if (pref instanceof ToolSettingsPrefStore) {
            ToolSettingsPrefStore store = (ToolSettingsPrefStore) pref;
            IConfiguration configuration = store.getSelectedConfig();
            ITool librarian = VelratorToolUtilities.getToolBySuperClassId(
                    configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian"); //$NON-NLS-1$

            // Each header option is handled on its own, so a failure on one does not stop the
            // rest.
            for (String id : headOptionIds)
            {
                IOption optionHead = VelratorToolUtilities.getOptionById(
                        configuration, id);
                checkEnableOptToSetValue(configuration, librarian, optionHead);
            }

        }
    }

    /**
     * Sets the option to true only when it has an applicability calculator that reports it
     * enabled; an option with no calculator is left unchanged.
     */
    private void checkEnableOptToSetValue(IConfiguration configuration, ITool librarian, IOption optionHead)
    {
        try
        {
            IOptionApplicability optApplicability = optionHead.getApplicabilityCalculator();
            if( (optApplicability != null) && optApplicability.isOptionEnabled(configuration, librarian, optionHead) )
            {
                configuration.setOption(librarian, optionHead, true);
            }
        }
        catch (BuildException e)
        {
            // A failed set is logged with an empty message and the loop goes on.
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * Method declared on ICustomBuildOptionEditor.
     */
    @Override
    public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) {
        // The option and preference arguments are ignored; the editor keeps no value and always
        // reports success.
        this.createControl(parent);
        return true;
    }

    @Override
    public Control[] getToolTipSources() {
        return new Control[] { this.checkBox };
    }

}
