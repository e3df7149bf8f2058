/*
 * A build-option field editor for a comma-separated list of rule numbers. It has a text field, a
 * "..." button that opens VelratorMisraRuleNumberPickerDialog, and a warning decoration that
 * appears when the text holds entries outside the known rule set. The known rules (ruleData) come
 * from VelratorMisraUtilities, looked up with the selected configuration, the last segment of the
 * preference name and the selected enum of the sibling option ending in ".checkSourceByMisraC".
 * changePressed repeats this lookup on each press, while computeWarningMessage loads the rules
 * only when the set is empty. Each text edit runs valueChanged, which updates validity and the
 * warning and stores the value; init must run first, since it creates ruleData and the decoration.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.ui.properties.ICustomBuildOptionEditor;
import org.eclipse.cdt.managedbuilder.ui.properties.ManagedBuilderUIPlugin;
import org.eclipse.cdt.managedbuilder.ui.properties.ToolSettingsPrefStore;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class VelratorMisraPickerEditor extends StringButtonFieldEditor implements ICustomBuildOptionEditor 
{
    /**
     * Created once in init; toggleWarningMessage uses it without a null check.
     */
    private ControlDecoration warningDecoration;
    
    /**
     * An empty set counts as not yet loaded, so a lookup that finds no rules is repeated on every
     * warning check.
     */
    private Set<String> ruleData;
    /**
     * Text handed to the picker on the last press; returned when the checking option is not found.
     */
    private String currentValue;
    
    @Override
    public boolean init(IOption option, String extraArgument, String preferenceName, Composite parent) 
    {
        // Initialise the field editor structure
        init(option.getBaseId(), TextProcessor.process(option.getName()));  
        createControl(parent);
        
        // The error message is empty because we always display the warning one.
        setErrorMessage(JFaceResources.getString("FileFieldEditor.errorMessage")); //$NON-NLS-1$
        // Shows a plain "..." label instead of the usual browse text.
        setChangeButtonText("..."); //$NON-NLS-1$
        setValidateStrategy(VALIDATE_ON_FOCUS_LOST);
        
        // Rule number data is loaded on demand
        ruleData = new HashSet<>();
        
        GridData gd = new GridData();
        gd.horizontalIndent = 25;
        getLabelControl(parent).setLayoutData(gd);
        
        // Creates the warning decoration
        Text control = getTextControl(parent);
        try 
        {
            if (warningDecoration == null) 
            {
                warningDecoration = new ControlDecoration(control, SWT.LEFT | SWT.CENTER);
                FieldDecoration errorDecoration =
                    FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING);
                warningDecoration.setImage(errorDecoration.getImage());
                // ruleData must already exist here, because this first check reads it.
                toggleWarningMessage();
            }
        } 
        catch (Exception e) 
        {
            // A failure is logged so the editor is still created.
            ManagedBuilderUIPlugin.log(e);
        }
        
        getTextControl().addFocusListener(new FocusListener()
        {
            @Override
            public void focusLost(FocusEvent e) 
            {
            }

            @Override
            public void focusGained(FocusEvent e) 
            {
            }
        });
        
        // Add a modify listener to detect the changes on text control
        getTextControl().addModifyListener(e -> valueChanged());
        return true;
    }

    @Override
    public Control[] getToolTipSources() {
        return new Control[] { getTextControl(), getLabelControl() };
    }

    @Override
    protected String changePressed() 
    {
        VelratorMisraRuleNumberPickerDialog dlg = new VelratorMisraRuleNumberPickerDialog(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        
        // For example, the preference name "a.b.rules" gives the key "rules", the base id "a.b"
        // and the option id "a.b.checkSourceByMisraC".
        String misraKey = getPreferenceName().substring(getPreferenceName().lastIndexOf('.') + 1);
        IPreferenceStore store =  getPreferenceStore();
        try
        {
            if ((store != null) && (store instanceof ToolSettingsPrefStore)) 
            {
                IConfiguration config =  ((ToolSettingsPrefStore)store).getSelectedConfig();
                if (config != null) 
                {
                    String baseId = getPreferenceName().substring(0, getPreferenceName().lastIndexOf('.'));
                    String misraID = baseId + ".checkSourceByMisraC";  //$NON-NLS-1$
                    // The returned array is empty when no option has that id; otherwise its second
                    // element is the option.
                    Object[] objects = ((ToolSettingsPrefStore)store).getOption(misraID);
                    
                    if (objects.length == 0) 
                    {
                        // currentValue is null before the first completed press, and a null result
                        // leaves the text unchanged.
                        return currentValue;
                    }
                    
                    IOption option = (IOption)objects[1];
                    // Only the last dotted segment of the selected enum id is passed on; for
                    // example, "x.y.c" gives "c".
                    String selectecIdOpt = option.getSelectedEnum();
                    
                    ruleData = VelratorMisraUtilities.getInstance().getRuleMisraForToolchainVersionOfCustomField(misraKey, config,
                                                         selectecIdOpt.substring(selectecIdOpt.lastIndexOf('.') + 1));
                }
            }
        }
        catch (Exception e) 
        {
            ManagedBuilderUIPlugin.log(e);
        }
        
        currentValue = getStringValue();
        // The dialog receives the known rules and the current text, so existing entries can be
        // shown as already chosen.
        dlg.setRuleNumbers(ruleData, currentValue);
        
        VelratorMisraRuleNumberPickerDialog.PickerDialogResult result = dlg.open();
        // Only an OK selection replaces the text; any other button returns the current text
        // unchanged.
        if (VelratorMisraRuleNumberPickerDialog.PickerDialogResult.OK_SELECTION == result.getSelectedButton()) 
        {
            return result.getSelectedRuleNumbers();
        }
        
        return currentValue;
    }
    
    /**
     * Same lookup as in changePressed; a missing option or any failure yields an empty set.
     */
    private Set<String>  computeRuleData()
    {
        // Starts empty, so a missing store, configuration or option, or an exception, returns an
        // empty set.
        Set<String> tmpRuleData = new HashSet<>();
        String misraKey = getPreferenceName().substring(getPreferenceName().lastIndexOf('.') + 1);
        IPreferenceStore store =  getPreferenceStore();
        try
        {
            if ((store != null) && (store instanceof ToolSettingsPrefStore)) 
            {
                IConfiguration config =  ((ToolSettingsPrefStore)store).getSelectedConfig();
                if (config != null) 
                {
                    String baseId = getPreferenceName().substring(0, getPreferenceName().lastIndexOf('.'));
                    String misraID = baseId + ".checkSourceByMisraC";  //$NON-NLS-1$
                    Object[] objects = ((ToolSettingsPrefStore)store).getOption(misraID);
                    if (objects.length == 0) 
                    {
                        return tmpRuleData;
                    }
                    IOption option = (IOption)objects[1];
                    String selectecIdOpt = option.getSelectedEnum();
                    
                    tmpRuleData = VelratorMisraUtilities.getInstance().getRuleMisraForToolchainVersionOfCustomField(misraKey, config,
                                                         selectecIdOpt.substring(selectecIdOpt.lastIndexOf('.') + 1));
                }
            }
        }
        catch (Exception e) 
        {
            ManagedBuilderUIPlugin.log(e);
        }
        
        return tmpRuleData;
    }
        
    /**
     * Checks whether the entered value is valid
     */
    public void valueChanged() 
    {
        // Runs on every text modification through the listener added in init.
        setPresentsDefaultValue(false);
        boolean oldState = super.isValid();
        super.refreshValidState();
        // The warning is refreshed before listeners hear of the state or value change.
        toggleWarningMessage();
        
        if (super.isValid() != oldState)
        {
            fireStateChanged(IS_VALID, oldState, super.isValid());
        }
        
        String newValue = getTextControl().getText();
        if (!newValue.equals(oldValue)) 
        {
            String oldValueTmp = oldValue;
            oldValue = newValue;
            try 
            {
                fireValueChanged(VALUE, oldValueTmp, newValue);
                IPreferenceStore store =  getPreferenceStore();
                if (store != null) 
                {
                    store.setValue(getPreferenceName(), newValue);
                }
            } 
            catch (Exception e) 
            {
                // Restoring oldValue lets the same text be treated as a change again, so a failed
                // notification or store write is retried.
                oldValue = oldValueTmp;
                ManagedBuilderUIPlugin.log(e);
            }
        }
    }

    @Override
    public Text getTextControl() 
    {
        // Made public so that code outside the editor can reach the text field.
        return super.getTextControl();
    }
    
    @Override
    public void setErrorMessage(String message) 
    {
        // The error message is empty because we always display the warning one.
        super.setErrorMessage(null);
    }
    
    @Override
    protected void doLoadDefault() 
    {
        // Reloads the stored value instead of the store's default.
        doLoad();
    }

    /**
     * Displays a warning message below the text box if the text box doesn't contain valid rule numbers.
     */
    private void toggleWarningMessage() 
    {
        // Show the warning message if it has to be
        String warningMsg = computeWarningMessage();
        // The description is set even when empty, so the tooltip does not keep an old warning.
        warningDecoration.setDescriptionText(warningMsg);
        if (warningMsg != null && !warningMsg.isEmpty()) 
        {
            warningDecoration.show();
        }
        else 
        {
            warningDecoration.hide();
        }
    }
    
    public String computeWarningMessage()
    {
        String result = ""; //$NON-NLS-1$
        // Empty text gives no warning and skips the rule lookup.
        if ((getStringValue() == null) || (getStringValue().isEmpty()))
        {
            return result;
        }
        
        // Gets rules from toolchain version
        if (ruleData.isEmpty()) 
        {
            ruleData = computeRuleData();
        }
        
        String current = getStringValue();
        String[] tokens = current.split(","); //$NON-NLS-1$
        Set<String> checkedElements = new LinkedHashSet<>();
        for (String item : tokens) 
        {
            // Tokens are not trimmed, so " 2.3" does not match "2.3".
            if (ruleData.contains(item)) 
            {
                checkedElements.add(item);
            }
        }
        
        // Rebuilds the valid tokens in their original order from the set's printed form by
        // stripping brackets and spaces: with rules {1.1, 2.3}, the text "1.1,2.3" gives "[1.1,
        // 2.3]" and then "1.1,2.3".
        String validString = checkedElements.toString().replace("[", "").replace("]", "").replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Any difference raises the warning: "1.1, 2.3" leaves only "1.1", and the duplicate in
        // "1.1,1.1" collapses to "1.1".
        result = validString.equals(current) ? "" : Messages.misraNumberInvalid; //$NON-NLS-1$
        
        return result;
    }
}
