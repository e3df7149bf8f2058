package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * Keeps a history of a reference option's values in a hidden storage option as one string joined
 * by ";". Options using it are never shown, enabled or put on the command line.
 */
public class BaseValueStorageOptionApplicabilityCalculator implements IOptionApplicability {

    private String relatedToolID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.common";
    
    public static final int SUBENTRY_PROJECTNAME = 0;
    public static final int SUBENTRY_VALUE = 1;
    private static final int MINVALUE_EVALUATE = 2;

    /**
     * Is used for the command line build.<br>
     */
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    /**
     * Applicability. 
     */
    @Override
    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }

    /**
     * Applicability. 
     */
    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return false;
    }
        
    /**
     * Setter.This method should be called where you want to use this class.
     */
    public void setRelatedToolID(String inputRelatedToolID) {
        this.relatedToolID = inputRelatedToolID;
    }

    /**
     * Getter.
     */
    public String getRelatedToolID() {
        return this.relatedToolID;
    }

    /**
     * calculateValue
     * This method is called each time the change in approaching component is detected.
     * Depending on how user manipulates, consider whether to store the value or not.<br> 
     * @return If return value is 'true', the new value calculated is applied to the option which this calculator is for.
     */
    public boolean calculateValue(IBuildObject configuration, int event, IOption option, IOption referenceOption) {
        // Event 1 either records the reference value or trims the history; it always returns
        // false, so the calculated value is never applied here.
        if (event == 1) {
            String referenceValue =  referenceOption.getValue().toString();
            String[] storedValue = getStoredData(option);
            // The history is trimmed instead of extended once it holds two or more entries, or
            // when the reference value is empty.
            if(!(storedValue.length < MINVALUE_EVALUATE) || referenceValue.isEmpty()){
                applyLastChange(option, referenceOption);
            } else {
                storeValue(configuration, option, referenceValue);
            }
            return false;
        } else if (event == 4) {
            // Event 4 reports a change only when the reference value differs from the newest
            // stored entry.
            if (referenceOption.getValue().toString().equals(getLastStoredData(option))) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
    

    /**
     * getStoredData
     * Split stored data and return storedValue[]. 
     */
    public String[] getStoredData(IOption storageOption) {

        //Get stored value
        String storedDataBuf = storageOption.getValue().toString();
        // String.split drops trailing empty strings, so "a;" gives one entry, and an empty value
        // gives one empty entry rather than none.
        String[] storedValue = storedDataBuf.split(";");

        return storedValue;
    }
    
    public String getLastStoredData(IOption storageOption) {

        //Get stored value
        String[] storedValue = getStoredData(storageOption);

        // Never indexes below zero: split returns at least one element unless the value is made
        // only of ";" characters.
        return storedValue[storedValue.length - 1];
    }

    /**
     * storeValue
     * Store current referenceOption value into the storage option. 
     */
    public void storeValue(IBuildObject configuration, IOption option, String newValue) {
        // Empty values are never stored.
        if(!newValue.isEmpty()) {
            IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
            // Takes the first tool whose superclass matches the related tool ID; an empty match
            // throws ArrayIndexOutOfBoundsException.
            ITool t = config.getToolsBySuperClassId(getRelatedToolID())[0];
            String currentValue = option.getValue().toString();
            // The first value is stored twice so the history starts with two entries. Example:
            // empty then "x" gives "x;x", and adding "y" gives "x;x;y".
            ManagedBuildManager.setOption(config, t, option, currentValue.isEmpty() ? newValue + ";" + newValue
                                                                                    : currentValue + ";" + newValue);
        }
    }

    public void applyLastChange(IOption storageOption, IOption referenceOption) {
        String [] storedValue = getStoredData(storageOption);
        int storedSize = storedValue.length;
        String currentGUIValue = referenceOption.getValue().toString();
        /*When option is not empty and (size of stored value is greater than 2 OR when it is 2, last change isn't applied) */
        if (!(currentGUIValue.isEmpty()) &&
            ((storedSize > MINVALUE_EVALUATE) || (storedSize == MINVALUE_EVALUATE && !(currentGUIValue.equals(storedValue[storedSize - 1]))))) {
            finalizeStoredData(storageOption /* Storage option */, storedValue[storedSize - 1] /* Last change value */,
                               referenceOption);
        }
        return;
    }
        
    /**
     * Shrinks the history back to exactly two entries.
     */
    private void finalizeStoredData(IOption option, String lastValue, IOption referenceOption){
        String [] validValue = new String[2];
        boolean isLastChangeApplied = referenceOption.getValue().toString().equals(lastValue);
        String [] storedValue = getStoredData(option);
        int storedSize = storedValue.length;
        /*If Latest-change available */
        if (isLastChangeApplied) {
            /*valid value is 2nd entry and last change of storedValue */
            validValue[ SUBENTRY_PROJECTNAME ] = storedValue[ SUBENTRY_VALUE ];
            // When the newest entry is current, keep the second entry and the newest. Example:
            // "a;b;c" with reference "c" becomes "b;c".
            validValue[ SUBENTRY_VALUE ] = storedValue[storedSize-1];
        } else { /*valid value is 1st and 2nd entry of storedValue */
            // Otherwise drop every later change. Example: "a;b;c" with reference "z" becomes
            // "a;b".
            validValue[ SUBENTRY_PROJECTNAME ] = storedValue[ SUBENTRY_PROJECTNAME ];
            validValue[ SUBENTRY_VALUE ] = storedValue[ SUBENTRY_VALUE ];
        }
        try {
            // Writes the option directly rather than through ManagedBuildManager.setOption as
            // storeValue does.
            option.setValue(validValue[ SUBENTRY_PROJECTNAME ] + ";" + validValue[ SUBENTRY_VALUE ] );
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }
}
