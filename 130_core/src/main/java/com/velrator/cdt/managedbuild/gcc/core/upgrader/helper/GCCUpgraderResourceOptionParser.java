/*
 * Converts the legacy build settings of one source or assembler file into new settings, using the
 * GNU option map held by GCCUpgraderOptionUtils. initiateMapping hands the old settings to
 * mapOptions, which strips the session ID, rewrites each ID with processId, looks up its EOption
 * and lets upgradeSetting pick a conversion from the option's Velrator value type. Settings of
 * type 3 produce no direct setting except a linker entry point: their flags are collected in
 * userDefinedOptionsCompiler and appended at the end as one user-defined options list for the
 * compiler or the assembler, chosen from the static resource configuration's name.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.logger.GCCUpgraderLogger;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

public class GCCUpgraderResourceOptionParser implements IOptionParser {
    /**
     * A list, so flags keep the order in which they were added and repeated flags are kept.
     */
    protected List<String> userDefinedOptionsCompiler = new ArrayList<String>();
    /**
     * Supplies the ID rewrites and the GNU option lookup; it must be non-null before any mapping
     * runs.
     */
    private GCCUpgraderOptionUtils upgraderUtils = null;
    /**
     * 
     * 
     * @param upgraderUtils
     */
    public GCCUpgraderResourceOptionParser(GCCUpgraderOptionUtils upgraderUtils) {
        setUpgraderUtils(upgraderUtils);
    }

    @Override
    public IPGBuildSetting<?> upgradeSetting(EOption option, IPGBuildSetting<?> oldSetting) {
        IPGBuildSetting<?> upgradedSetting = null;
        Object oldValue = oldSetting.getValue();
        // firstType is the GNU value type: 0 is boolean and 1 is enum by the branches below, with
        // 2 string and 3 string list in createMapForOptions.
        int firstType = option.getGNUOptionValueType();
        EList<EOptionValue> optionValues = option.getEOptionValue();
        try {
            if (oldValue != null) {
                // The Velrator type chooses the branch; a null old value skips everything and
                // yields null.
                int optionType = getOptionType(firstType, optionValues, oldValue);
                // Types 0 and 1 become boolean and enum settings, 2 copies the old value as a
                // string, 3 turns the value into flags, and 4, 5 and 7 copy a String[] into a
                // string list; any other type yields null.
                switch (optionType) {
                case 0:
                    upgradedSetting = setBooleanValues(oldValue, optionValues, firstType);
                    break;
                case 1:
                    upgradedSetting = setEnumValues( firstType, optionValues,oldValue);
                    break;
                case 2:
                    upgradedSetting = new MbsStringPGBuildSetting(optionValues.get(0).getVelratorOptionId(),oldValue.toString());
                    break;
                case 3:
                    upgradedSetting = createMapForOptions(firstType,oldValue,optionValues);
                    break;
                case 4:
                case 5:                   
                case 7: 
                    
                    upgradedSetting = new MbsStringListPGBuildSetting(optionValues.get(0).getVelratorOptionId(), filterAssemblerSymbolDefines(optionValues.get(0).getVelratorOptionId(), (String[]) oldValue), true); //$NON-NLS-N$
                    break;
                default:
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a value that is not a String[] or an empty value list, is
            // logged and leaves the setting null, so mapOptions drops it.
            RGccMBPluginUtils.logException("Error: Invalid eOption type", ex); //$NON-NLS-N$
        }
        return upgradedSetting;
    }
    
    /**
     * Only for the assembler symbol-define option, keeps just the defines that carry a value, so
     * {"A=1", "B"} gives {"A=1"}; for any other ID the given array is returned as is.
     */
    private String[] filterAssemblerSymbolDefines(String baseID, String[] assSymbolDefines) {
        if ("com.velrator.cdt.managedbuild.gcc.core.option.assembler.includes.symbolDefines".equals(baseID)) { //$NON-NLS-N$
            List<String> localSymbols = new ArrayList<String>();
            for (String symbol : assSymbolDefines) {
                if (symbol.contains("=")) { //$NON-NLS-N$
                    localSymbols.add(symbol);
                }
            }
            return localSymbols.toArray(new String[localSymbols.size()]);
        } else {
            return assSymbolDefines;
        }
    }
    /**
     * 
     * @param oldSettings
     * @return new settings 
     */
    @Override
    public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> oldSettings) {
        ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();
        // Settings whose rewritten ID has no GNU option, or whose conversion gives null, are left
        // out of the result.
        for (IPGBuildSetting<?> setting : oldSettings) {
            String legacySettingBaseId = setting.getBaseId();
            legacySettingBaseId = GCCUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);
            String id = getUpgraderUtils().processId(legacySettingBaseId);
            EOption eletool = getUpgraderUtils().getGNUEOption(id);
            if (eletool != null) {
                IPGBuildSetting<?> newSetting = upgradeSetting(eletool, setting);
                if (newSetting != null) {
                    upgradedSettings.add(newSetting);
                }
            }
        }
        // The collected flags are appended after the loop; the list is never cleared, so a second
        // call on one parser repeats the earlier flags. The static resource configuration must be
        // set, since its name is read here.
        upgradedSettings.addAll(addFlagsToUserDefined());

        return upgradedSettings;
    }

    /**
     * For a boolean source Boolean.valueOf gives true only for "true" in any case, and
     * get(firstType) is get(0). For an enum source the first value whose GNU value ID matches
     * either rewrite of the old value gives a true setting; no match gives null.
     */
    private IPGBuildSetting<?> setBooleanValues(Object oldValue, EList<EOptionValue> optionValues, int firstType) {
        
        switch (firstType) {
        //Boolean Type
        case 0:
            Boolean newBooleanValue = Boolean.valueOf(oldValue.toString()); 
                Boolean newValue = newBooleanValue;
                return new MbsBooleanPGBuildSetting(optionValues.get(firstType).getVelratorOptionId() , newValue);
                //Enum Type
        case 1:
            for (EOptionValue eOptionValue : optionValues) {
                if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(oldValue.toString())) || (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(oldValue.toString())))) {
                  return new MbsBooleanPGBuildSetting(eOptionValue.getVelratorOptionId(),true);
                }
            }
            break;
        default:
            break;
        }
    return null;
    }

    /**
     * For enum sources, the Velrator type comes from the first value whose ID matches. Otherwise,
     * and as the fallback, the first value's type is used; an empty list throws.
     */
    private int getOptionType(int firstType, EList<EOptionValue> optionValues, Object oldValue) {
        if (firstType == 1) {
            for (EOptionValue eOptionValue : optionValues) {
               // Logs both rewritten forms of the old value and the IDs of each candidate value
               // compared.
               GCCUpgraderLogger.logMessage(upgraderUtils.processId(oldValue.toString()));             
               GCCUpgraderLogger.logMessage(upgraderUtils.getCompatibleId2(oldValue.toString()));               
               GCCUpgraderLogger.logMessage(eOptionValue.getGNUOptionValueId());               
               GCCUpgraderLogger.logMessage(eOptionValue.getVelratorOptionValueID());               
               if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(oldValue.toString())) || (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(oldValue.toString())))) {                
                GCCUpgraderLogger.logMessage(Integer.toString(eOptionValue.getVelratorOptionValueType()));               
                return eOptionValue.getVelratorOptionValueType();
                }
            }
        }
        return optionValues.get(0).getVelratorOptionValueType();
    }

    /**
     * A true old value stores the first value's Velrator value ID; false stores an empty string,
     * so a setting is still made.
     */
    private IPGBuildSetting<?> addValueFromBoolean(EList<EOptionValue> optionValues, Object oldValue) {
        String enumValue = "";
        if (Boolean.parseBoolean(oldValue.toString())) {
        enumValue = optionValues.get(0).getVelratorOptionValueID();
        }
        return new MbsStringPGBuildSetting(optionValues.get(0).getVelratorOptionId(), enumValue);
    }
    
    /**
     * Besides the two rewrites, a value also matches when its name equals the old value; the first
     * match wins and no match gives null.
     */
    private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> optionValues, Object oldValue) {
        for (EOptionValue eOptionValue : optionValues) {
            if ((eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(oldValue.toString()))) || (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(oldValue.toString())) || (eOptionValue.getName().equals(oldValue.toString())))) {
                return new MbsStringPGBuildSetting(eOptionValue.getVelratorOptionId(),eOptionValue.getVelratorOptionValueID());
            }
        }
        return null;
    }
    
    private IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> optionValues, Object value) {
        IPGBuildSetting<?> mapedOption = null;
        switch (firstType) {
        case 0:
            mapedOption = addValueFromBoolean(optionValues,value);
            break;
        case 1:
            mapedOption = addValueFromEnum(optionValues, value);
            break;
        default:
            break;
        }
        return mapedOption;
    }
    
    /**
     * Fills userDefinedOptionsCompiler as a side effect; only the string-list case can return a
     * setting, the linker entry point, and every other case returns null.
     */
    private IPGBuildSetting<?> createMapForOptions(int firstType, Object value, EList<EOptionValue> optionValues) {
        IPGBuildSetting<?> mapedOption = null;
        switch(firstType) {
            case 0:  //Boolean
                String[] command = new String[1];
                command[0] = optionValues.get(0).getVelratorOptionCommand();
                // A false boolean adds nothing.
                if(Boolean.parseBoolean(value.toString())) {
                    addCommands(command[0]);
                }
                break;
                
            case 1:  //Enum                
                for(EOptionValue eValues: optionValues) {
                    // Only the command of the first matching value is added.
                    if ((eValues.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString()))) || (eValues.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString())))) {
                        addCommands(eValues.getVelratorOptionCommand());
                        break;
                    }
                }                
                break;
                
            case 2: //String
                String[] command2 = new String[1];
                command2[0] = optionValues.get(0).getVelratorOptionCommand();
                // The command is joined to the value with no space, so command "-X" and value
                // "abc" give "-Xabc".
                addCommands(command2[0] + value.toString());
                break;
                
            case 3: //StringList
                // Flags are scanned in order. The first one containing "_Reset" or starting with
                // "-e" becomes the entry point and gets a "-Wl," prefix if it lacks one. All other
                // flags go to the user-defined options.
                String[] values = (String []) value;
                // For {"-eStart", "-g", "_Reset_x"}, "-Wl,-eStart" becomes the entry point and
                // both "-g" and "_Reset_x" are added as flags, since only the first such flag is
                // taken.
                for(String s : values) {
                    // The first reset/entry flag becomes the linker entry point; other flags go to user-defined options
                    if(mapedOption == null && (s.contains("_Reset") || s.startsWith("-e"))) {
                        if (!s.contains("-Wl,")) {
                            s = "-Wl," + s;
                        }
                        
                        mapedOption = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.linker.entrypoint", s); //$NON-NLS-N$
                        continue;
                    }
                    addCommands(s);
                }
                break;
            default :
                break;
        }
        return mapedOption;
    }
    
    private void addCommands(Object value) {
        
        // Repeated flags are kept, and the value must be non-null.
        userDefinedOptionsCompiler.add(value.toString());
            
    }
    
    private ArrayList<IPGBuildSetting<?>> addFlagsToUserDefined() {
        ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<IPGBuildSetting<?>>();
        IResourceConfiguration resConf = GCCUpgraderOptionUtils.getResourceConfiguration();
        // Names containing ".c", which covers ".cpp", get the compiler list; otherwise ".asm", or
        // ".s" in either case, gets the assembler list. The list is added even when empty, flags
        // for any other name are dropped, and a null resource configuration throws here.
        if(resConf.getName().contains(".c") || resConf.getName().contains(".cpp")) { //$NON-NLS-N$  //$NON-NLS-N$
            upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.userDefinedCompilerOptions", userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true)); //$NON-NLS-N$
        }
        else if(resConf.getName().contains(".asm") || resConf.getName().toLowerCase().contains(".s")) { //$NON-NLS-N$ //$NON-NLS-N$
            upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.assembler.source.userDefinedOptions", userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true)); //$NON-NLS-N$
        }
        return upgradedSettings;
    }
    
    
    /**
     * The Initiate method of ResourceOptionParser
     * 
     * @param optionsData
     * 
     */
    public void initiateMapping(@NonNull GccUpgraderMBOptionsData optionsData) {
        // Without old settings the new settings are left untouched.
        if (optionsData.getOldSettings() != null) {
            optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
        }
    }

    /**
     * Returns the upgraderUtils.
     * 
     * @return
     */
    protected GCCUpgraderOptionUtils getUpgraderUtils() {
        return upgraderUtils;
    }

    /**
     * @param upgraderUtils
     */
    protected void setUpgraderUtils(GCCUpgraderOptionUtils upgraderUtils) {
        this.upgraderUtils = upgraderUtils;
    }
    
    @Override
    public List<IPGBuildSetting<?>> mapResourceOptions(List<IPGBuildSetting<?>> oldSettings) {
        return null;
    }

}
