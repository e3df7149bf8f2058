/*
 * Converts one project's legacy GNU build settings into Rz managed-build settings. initiateMapping
 * clears the per-run flag sets and calls mapOptions, which looks up each legacy setting's EOption
 * through the utils object (C++ or C table, chosen by isCpp) and passes it to upgradeSetting.
 * upgradeSetting picks a converter from the option's GNU-side type and the matching value's
 * Velrator-side type. Converters either return one setting or push command fragments into the flag
 * sets through addCommands. addOptionsToOther then turns those sets into string-list settings, and
 * removeDefaults appends each default whose base ID is still absent, so every run must start from
 * resetMaps, as initiateMapping does.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.GCCUpgraderConversionUtilities;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.helper.IOptionParser;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOptionValue;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.RzOptionsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

public class RzUpgraderOptionParser implements IOptionParser
{

    /**
     * Supplies the ID translation (processId, getCompatibleId2) and the EOption lookup tables; it
     * is null until the constructor calls setUpgraderUtils, and every converter that matches enum
     * values dereferences it.
     */
    private RzUpgraderOptionUtils upgraderUtils = null;

    protected Map<String, String>    customToolMap  = new HashMap<>();

    /**
     * Each set collects command-line fragments that addCommands routes during one mapping run.
     * Repeated fragments collapse to one, and the set's iteration order, which becomes the order
     * of the emitted list, is not the order in which fragments were added.
     */
    protected Set<String> targetOther = new HashSet<>();
    protected Set<String> warningOtherFlags = new HashSet<>();
    protected Set<String> optimizationOtherFlags = new HashSet<>();
    protected Set<String> debugOtherFlags = new HashSet<>();
    protected Set<String> userDefinedOptionsCompiler = new HashSet<>();
    protected Set<String> optimizationFlagsCompiler = new HashSet<>();
    protected Set<String> warningFlagsCompiler = new HashSet<>();
    protected Set<String> userDefinedOptionsAssembler = new HashSet<>();
    protected Set<String> warningFlagsAssembler = new HashSet<>();
    protected Set<String> userDefinedOptionsLinker = new HashSet<>();
    protected Set<String> userDefinedOptionsLibgen= new HashSet<>();
    /**
     * Holds the raw list of the last assembler include option seen in the current run;
     * addOptionsToOther re-emits it under the includesWa ID only when it is non-null.
     */
    private String[] assemblerIncludes;

    /**
     * Static and shared by all instances, so mapOptions copies it before adding the C or C++
     * defaults; adding to it directly would make the shared list grow on every mapping.
     */
    protected final static List<IPGBuildSetting<?>> oddDefaultsOut = new ArrayList<>();

    /**
     * The C or C++ variant defaults are not held here; addVariantDefaults chooses them through
     * isCpp() on every mapping.
     */
    static
    {
        // add non-initialized defaults to upgraded configurations
        oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.messagelenght", false));
        oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.signedchar", false));
        oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.functionsection", false));
        oddDefaultsOut.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.datasections", false));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.architecture", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.arch.none"));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.family", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-a9"));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.endian", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness.little"));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.instructionset", "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.arm"));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint", ""));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std", "ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std.default"));
        oddDefaultsOut.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.flash.choice", "ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.srec"));
    }

    /**
     * Appends four defaults whose IDs differ between C and C++ projects, asking isCpp() separately
     * for each one. The two boolean defaults are true and the two string-list defaults are empty;
     * the caller passes a fresh per-run list.
     */
    private static void addVariantDefaults(List<IPGBuildSetting<?>> defaults)
    {
        // The one empty array backs both string-list defaults added below, whichever variant is
        // chosen.
        final String[] empty = {};
        if (!RzUpgraderOptionUtils.isCpp())
            defaults.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.semihosting", true));
        else
            defaults.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.semihosting", true));
        if (!RzUpgraderOptionUtils.isCpp())
            defaults.add(new MbsBooleanPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.c.linker.gcsections", true));
        else
            defaults.add(new MbsBooleanPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.cpp.linker.gcsections", true));
        if (!RzUpgraderOptionUtils.isCpp())
            defaults.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.archives.includeFiles", empty, true));
        else
            defaults.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.includeFiles", empty, true));
        if (!RzUpgraderOptionUtils.isCpp())
            defaults.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.archives.includePath", empty, true));
        else
            defaults.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.archives.cpp.includePath", empty, true));
    }


    /**
     * The utils are stored through the overridable setter, so a subclass override of
     * setUpgraderUtils runs during construction.
     */
    public RzUpgraderOptionParser(RzUpgraderOptionUtils upgraderUtils)
    {
        setUpgraderUtils(upgraderUtils);
    }


    /**
     * Handles options that need specific processing.
     * 
     * @return true if the option was handled here
     */
    private boolean normalizeComposedSettings(int firstType, EOption eOption, Object value)
    {
        EList<EOptionValue> eOptionValues = eOption.getEOptionValue();
        // The checks run in this order: defsym macros, then the extra-sections count, then
        // createExtraSections. An ID matching none of them returns false, and upgradeSetting falls
        // back to createMapForStringList.
        if (eOption.getGNUOptionId().contains("symbolDefinesMacro"))
        {
            // A true result produces no returned setting; the fragments reach the output only
            // through the flag sets. A non-3 type returns false and goes on to
            // createMapForStringList.
            return createMapForStringListDefsym(firstType, eOptionValues, value);
        }
        else if (eOption.getGNUOptionId().contains("Output.Extra.Sections.Count"))
        {
            return createMapForStringListExtraSections(firstType, eOptionValues, value);
        }
        else if (eOption.getGNUOptionId().endsWith("createExtraSections"))
        {
            // createExtraSections is consumed without producing anything, so it never reaches
            // createMapForStringList and emits no setting.
            return true;
        }

        return false;
    }


    /**
     * Turns each string of a type-3 list into a defsym linker fragment and routes it by the first
     * value entry's ID; for example the entry FOO=1 becomes -defsym -Wl,FOO=1. Any other GNU type
     * returns false.
     */
    private boolean createMapForStringListDefsym(int firstType, EList<EOptionValue> eOptionValues, Object value)
    {
        if (firstType == 3)
        {
            // A type-3 value must be a String[]; anything else throws ClassCastException, which
            // upgradeSetting catches and logs.
            String[] flags = (String[]) value;
            for (String s : flags)
            {
                s = "-defsym -Wl," + s;

                addCommands(s, eOptionValues.get(0));

            }
            return true;

        }
        return false;
    }

    /**
     * Only a type-2 (string) count is handled: a count of 4 becomes the fragment
     * -split-by-reloc=4, routed by the first value entry's ID. Other types return false.
     */
    private boolean createMapForStringListExtraSections(int firstType, EList<EOptionValue> eOptionValues, Object value)
    {
        if (firstType == 2)
        {
            String s = "-split-by-reloc=" + (String) value;
            addCommands(s, eOptionValues.get(0));
            return true;
        }
        return false;
    }

    /**
     * upgradeSetting : upgrades the setting of the old configs to the new settings
     */
    @Override
    public IPGBuildSetting<?> upgradeSetting(EOption eOption, IPGBuildSetting<?> legacySetting)
    {

        // Stays null for a null legacy value, for any target type outside 0 to 9, when a composed
        // option was handled, when a converter returns null, or when a converter throws;
        // mapOptions skips null results.
        IPGBuildSetting<?> upgradedSetting = null;
        Object value = legacySetting.getValue();
        EList<EOptionValue> eOptionValues = eOption.getEOptionValue();
        final int optionType;
        // The GNU-side type decides how the legacy value is read. The Velrator-side type from
        // getOptionType decides which converter runs.
        final int firstType = eOption.getGNUOptionValueType();


        try
        {
            if (value != null)
            {
                // for enums the target type depends on the selected value
                optionType = getOptionType(firstType, eOptionValues, value);

                // For case 3 the target is command-line fragments. Composed options are tried
                // first, and createMapForStringList usually returns null because its fragments
                // land in the flag sets and are emitted later by addOptionsToOther.
                switch (optionType)
                {
                case 0:
                    upgradedSetting = setBooleanValues(value, eOptionValues, firstType);
                    break;
                case 1:
                    upgradedSetting = setEnumValues(firstType, eOptionValues, value);
                    break;
                case 2:
                    upgradedSetting = setStringValues(firstType, value, eOptionValues);
                    break;
                case 3:
                    if (!normalizeComposedSettings(firstType, eOption, value))
                        upgradedSetting = createMapForStringList(firstType, eOptionValues, value);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Source types 4 through 9 are copied through unchanged as string lists under
                    // the first entry's Velrator ID. The value must be a String[], otherwise the
                    // cast fails and the option is dropped by the catch below.
                    upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), (String[]) value, true);

                    // Saves the includes for the assembler
                    if (eOptionValues.get(0).getVelratorOptionId().equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.include"))
                    {
                        // Each assembler include option overwrites the field, so only the last one
                        // in a run is kept.
                        assemblerIncludes = (String[]) value;
                    }
                    break;
                }
            }
        } catch (Exception ex)
        {
            // Any runtime failure, such as a failed cast or an index into an empty value list, is
            // logged here, and the legacy option yields no setting.
            RGccMBPluginUtils.logException("Error: Invalid eOption type", ex);
        }

        return upgradedSetting;
    }


    /**
     * For GNU type 1 the legacy value is an enum ID, so the target type comes from the value entry
     * it matches, compared in both its processId and getCompatibleId2 forms. Every other type, and
     * an enum value that matches nothing, uses the first entry's type.
     */
    private int getOptionType(int firstType, EList<EOptionValue> eOptionValues, Object value)
    {
        if (firstType == 1)
        {

            for (EOptionValue eOptionValue : eOptionValues)
            {
                if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString())) || eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString())))
                {
                    return eOptionValue.getVelratorOptionValueType();
                }
            }
        }

        // An empty value list throws here; upgradeSetting's catch then drops the option.
        return eOptionValues.get(0).getVelratorOptionValueType();

    }


    /**
     * The third argument is the GNU type, not the target type. Type 0 parses the value as a
     * boolean, where any text other than true (ignoring case) gives false, and uses the first
     * entry's ID. Type 1 sets true on the first value entry that matches the enum value. No match,
     * or any other type, yields null.
     */
    private IPGBuildSetting<?> setBooleanValues(Object value, EList<EOptionValue> eOptionValues, int optionType)
    {
        IPGBuildSetting<?> upgradedSetting = null;
        Boolean newBooleanValue;

        switch (optionType)
        {

        case 0:
            newBooleanValue = Boolean.valueOf(value.toString());
            // get(optionType) is get(0) here, since this case runs only when optionType is 0.
            upgradedSetting = new MbsBooleanPGBuildSetting(eOptionValues.get(optionType).getVelratorOptionId(), newBooleanValue);
            break;
        case 1:
            for (EOptionValue eOptionValue : eOptionValues)
            {
                if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId((value.toString()))) || eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString())))
                {
                    upgradedSetting = new MbsBooleanPGBuildSetting(eOptionValue.getVelratorOptionId(), true);
                    break;
                }

            }
            break;
        }

        return upgradedSetting;
    }



    /**
     * Handles target type 3 by GNU type. Only the linkerscript branch of type 0 and the type-2
     * branch return a setting. The boolean, enum and list branches feed addCommands and return
     * null, and their output appears later through addOptionsToOther.
     */
    private IPGBuildSetting<?> createMapForStringList(int firstType, EList<EOptionValue> eOptionValues, Object value)
    {
        IPGBuildSetting<?> upgradedSetting;
        switch (firstType)
        {
        case 0:
            String[] val = new String[1];
            // A linker script path is kept as a one-element list instead of becoming a command.
            if (eOptionValues.get(0).getVelratorOptionId().contains("linkerscript"))
            {
                val[0] = value.toString();
                upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), val, true);
                return upgradedSetting;
            }
            else
            {
                val[0] = eOptionValues.get(0).getVelratorOptionCommand();
                // A false value adds nothing, and an unset boolean leaves the flag sets untouched.
                if (Boolean.valueOf(value.toString()))
                {
                    // value is true, so add the given command
                    addCommands(val[0], eOptionValues.get(0));
                }
            }
            break;
        case 1:
            for (EOptionValue eOptionValue : eOptionValues)
            {
                String gnuOptionValueId = eOptionValue.getGNUOptionValueId();
                String processId = upgraderUtils.processId((value.toString()));
                String compatibleId2 = upgraderUtils.getCompatibleId2(value.toString());
                if (gnuOptionValueId.equals(processId) || gnuOptionValueId.equals(compatibleId2))
                {
                    // add the command of the first matching value
                    addCommands(eOptionValue.getVelratorOptionCommand(), eOptionValue);
                    // Stops at the first match, so at most one command is added per enum value.
                    break;
                }
            }
            break;
        case 2:
            String[] command = new String[1];
            command[0] = value.toString();

            // The raw string becomes a one-element list; unlike the other lists in this class, it
            // is built with false as the third argument.
            upgradedSetting = new MbsStringListPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), command, false);
            return upgradedSetting;
        case 3:
            for (String s : (String[]) value)
            {
                // For example, --start-group -lc -lm --end-group -x splits into --start-group -lc
                // -lm and a remainder. The remainder is dropped, giving --start-group -lc -lm
                // -Wl,--end-group. A string without --end-group keeps its whole text and still
                // gets -Wl,--end-group appended.
                if (s.startsWith("--start-group"))
                {
                    String[] commandParts = s.split("--end-group");
                    s = commandParts[0] + "-Wl,--end-group";
                }

                addCommands(s, eOptionValues.get(0));
            }
            break;
        default:
            break;
        }

        return null;
    }


    /**
     * Builds one string setting from the first entry. GNU type 0 gives the entry's command when
     * the value is true and null when it is false. Type 2 appends the value to the command, so
     * command -x and value abc give -xabc. Other types give null.
     */
    private IPGBuildSetting<?> setStringValues(int firstType, Object value, EList<EOptionValue> eOptionValues)
    {
        IPGBuildSetting<?> mapedOption = null;
        switch (firstType)
        {
        case 0:
            if (Boolean.valueOf(value.toString()))
            {
                mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), eOptionValues.get(0).getVelratorOptionCommand());
            }
            break;
        case 2:
            mapedOption = new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), eOptionValues.get(0).getVelratorOptionCommand() + value.toString());
            break;
        }

        return mapedOption;
    }



    /**
     * For target type 1 (enum), GNU type 0 goes through addValueBoolean and type 1 through
     * addValueFromEnum; any other GNU type gives null.
     */
    private IPGBuildSetting<?> setEnumValues(int firstType, EList<EOptionValue> eOptionValues, Object value)
    {
        IPGBuildSetting<?> mapedOption = null;

        switch (firstType)
        {
        case 0:
            mapedOption = addValueBoolean(eOptionValues, value);
            break;
        case 1:
            mapedOption = addValueFromEnum(eOptionValues, value);
            break;
        }
        return mapedOption;
    }


    /**
     * Unlike setStringValues, a false value still yields a setting holding the empty string, so
     * the option is written with an empty value rather than skipped.
     */
    private IPGBuildSetting<?> addValueBoolean(EList<EOptionValue> eOptionValues, Object value)
    {
        String enumValue = "";
        if (Boolean.valueOf(value.toString()))
        {
            enumValue = eOptionValues.get(0).getVelratorOptionValueID();
        }

        return new MbsStringPGBuildSetting(eOptionValues.get(0).getVelratorOptionId(), enumValue);
    }


    /**
     * Matches by the value's processId form, its getCompatibleId2 form, or an entry name equal to
     * the raw value. The first matching entry supplies both the setting ID and its value ID, so
     * different values can target different options. No match gives null.
     */
    private IPGBuildSetting<?> addValueFromEnum(EList<EOptionValue> eOptionValues, Object value)
    {
        for (EOptionValue eOptionValue : eOptionValues)
        {
            if (eOptionValue.getGNUOptionValueId().equals(upgraderUtils.processId(value.toString())) || eOptionValue.getGNUOptionValueId().equals(upgraderUtils.getCompatibleId2(value.toString())) || eOptionValue.getName().equals(value.toString()))
            {
                return new MbsStringPGBuildSetting(eOptionValue.getVelratorOptionId(), eOptionValue.getVelratorOptionValueID());
            }
        }
        return null;
    }

    /**
     * @param legacySettings
     * @return
     */
    public ArrayList<IPGBuildSetting<?>> mapOptions(ArrayList<IPGBuildSetting<?>> legacySettings)
    {
        ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();
        EOption eOption = null;
        IPGBuildSetting<?> newSetting;

        for (IPGBuildSetting<?> setting : legacySettings)
        {
            String legacySettingBaseId = setting.getBaseId();
            // The legacy base ID has its session ID removed and is then passed through processId,
            // giving the key used for the EOption table lookup.
            legacySettingBaseId = GCCUpgraderConversionUtilities.removeSessionID(legacySettingBaseId);

            String newId = getUpgraderUtils().processId(legacySettingBaseId);

            // isCpp is read for each legacy setting to choose between the C++ and C option tables;
            // a setting with no EOption in the chosen table is dropped.
            if (RzUpgraderOptionUtils.isCpp())
            {
                eOption = getUpgraderUtils().getGNUECOption(newId);
            }
            else
            {
                eOption = getUpgraderUtils().getGNUEOption(newId);
            }

            if (eOption != null)
            {
                newSetting = upgradeSetting(eOption, setting);
                if (newSetting != null)
                {
                    upgradedSettings.add(newSetting);
                }
            }
        }

        // These lists are added after all legacy settings, because only then are the flag sets
        // complete; each list is emitted even when empty.
        upgradedSettings.addAll(addOptionsToOther());

        // A per-run copy of the shared defaults, extended below with this run's C or C++ variants.
        List<IPGBuildSetting<?>> defaults = new ArrayList<>(oddDefaultsOut);
        addVariantDefaults(defaults);
        // removeDefaults always builds a new ArrayList, so this cast holds.
        return (ArrayList<IPGBuildSetting<?>>) removeDefaults(upgradedSettings, defaults);
    }


    /**
     * @param upgradedSettings
     * @param oddDefaults
     * @return 
     */
    @SuppressWarnings({
        "null",
        "unchecked"
    })
    private List<IPGBuildSetting<?>> removeDefaults(ArrayList<IPGBuildSetting<?>> upgradedSettings, List<IPGBuildSetting<?>> oddDefaults)
    {
        // defaults are only added for settings that were not provided in the old settings.
        List<IPGBuildSetting<?>> validatedSettings = new ArrayList<>(upgradedSettings);

        List<IPGBuildSetting<?>> internalOddDefaults = new ArrayList<>();
        internalOddDefaults.addAll(oddDefaults);

        // Drops every default whose base ID already appears among the upgraded settings, including
        // the always-emitted flag lists. For example, if an upgraded setting carries the
        // signedchar base ID, the false default for it is dropped and the legacy value wins.
        for(@SuppressWarnings("rawtypes") Iterator iter = internalOddDefaults.iterator(); iter.hasNext();) {
            IPGBuildSetting<?> ipg = (IPGBuildSetting<?>) iter.next();
            for(IPGBuildSetting<?> setting : validatedSettings)
            {
                if(ipg.getBaseId().equals(setting.getBaseId()))
                {
                    // Nulling the local marks a match, and removal goes through the iterator;
                    // removing from the list directly while iterating it would throw
                    // ConcurrentModificationException.
                    ipg = null;
                    break;
                }
            }
            if(ipg == null)
                iter.remove();
        }
        
        // Surviving defaults are appended after the upgraded settings, in their declared order.
        for (IPGBuildSetting<?> set : internalOddDefaults)
        {
            validatedSettings.add(set);
        }

        return validatedSettings;
    }


    /**
     * @param optionsData
     */
    public void initiateMapping(@NonNull RzOptionsData optionsData)
    {
        // Clearing first keeps flags from an earlier project out of this one. With no old
        // settings, the new settings are left as they were.
        resetMaps();
        if (optionsData.getOldSettings() != null)
            optionsData.setNewSettings(mapOptions(optionsData.getOldSettings()));
    }


    /**
     * assemblerIncludes is reset here too, so only the current project's assembler include list
     * is emitted by addOptionsToOther.
     */
    private void resetMaps()
    {
        assemblerIncludes = null;
        targetOther.clear();
        warningOtherFlags.clear();
        debugOtherFlags.clear();
        optimizationOtherFlags.clear();
        userDefinedOptionsCompiler.clear();
        warningFlagsCompiler.clear();
        optimizationFlagsCompiler.clear();
        userDefinedOptionsAssembler.clear();
        warningFlagsAssembler.clear();
        userDefinedOptionsLinker.clear();
        userDefinedOptionsLibgen.clear();
    }



    /**
     * Routes a command-line fragment into the flag set chosen by the Velrator option ID of
     * eOptionValue. Empty values and IDs without a branch are dropped silently.
     */
    private void addCommands(Object value, EOptionValue eOptionValue)
    {
        String id = eOptionValue.getVelratorOptionId();

        if (!value.toString().isEmpty())
        {
            if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget"))
            {
                targetOther.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherWarnings"))
            {
                warningOtherFlags.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherOptimization"))
            {
                optimizationOtherFlags.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined") || id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.userDefined"))
            {
                userDefinedOptionsCompiler.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.otherDebug"))
            {
                debugOtherFlags.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherWarnings") || id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherWarnings"))
            {
                warningFlagsCompiler.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherOptimization") || id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherOptimization"))
            {
                optimizationFlagsCompiler.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other") && !value.toString().startsWith("-Wa"))
            {
                userDefinedOptionsAssembler.add("-Wa," + value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other") && value.toString().startsWith("-Wa"))
            {
                userDefinedOptionsAssembler.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings") && !value.toString().startsWith("-Wa"))
            {
                warningFlagsAssembler.add("-Wa," + value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings") && value.toString().startsWith("-Wa"))
            {
                warningFlagsAssembler.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.linker.userDefined") && !value.toString().startsWith("-Wl") || 
                     id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.userDefined") && !value.toString().startsWith("-Wl"))
            {
                userDefinedOptionsLinker.add("-Wl," + value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.linker.userDefined") && value.toString().startsWith("-Wl") || 
                     id.equals("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.userDefined") && value.toString().startsWith("-Wl"))
            {
                userDefinedOptionsLinker.add(value.toString());
            }
            else if (id.equals("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.userDefinedCompiler"))
            {
                userDefinedOptionsLibgen.add(value.toString());
            }
        }
    }

    /**
     * Emits one string list per flag set, in a fixed order and even when the set is empty. The
     * compiler and linker sets are written under both their C and C++ IDs.
     */
    private ArrayList<IPGBuildSetting<?>> addOptionsToOther()
    {
        ArrayList<IPGBuildSetting<?>> upgradedSettings = new ArrayList<>();

        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherTarget", targetOther.toArray(new String[targetOther.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherOptimization", optimizationOtherFlags.toArray(new String[optimizationOtherFlags.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherDebug", debugOtherFlags.toArray(new String[debugOtherFlags.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.otherWarnings", warningOtherFlags.toArray(new String[warningOtherFlags.size()]), true));

        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.other", userDefinedOptionsAssembler.toArray(new String[userDefinedOptionsAssembler.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.otherWarnings", warningFlagsAssembler.toArray(new String[warningFlagsAssembler.size()]), true));

        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherOptimization", optimizationFlagsCompiler.toArray(new String[optimizationFlagsCompiler.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherOptimization", optimizationFlagsCompiler.toArray(new String[optimizationFlagsCompiler.size()]), true));

        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.userDefined", userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.userDefined", userDefinedOptionsCompiler.toArray(new String[userDefinedOptionsCompiler.size()]), true));

        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.otherWarnings", warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.otherWarnings", warningFlagsCompiler.toArray(new String[warningFlagsCompiler.size()]), true));

        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.userDefined", userDefinedOptionsLinker.toArray(new String[userDefinedOptionsLinker.size()]), true));
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.userDefined", userDefinedOptionsLinker.toArray(new String[userDefinedOptionsLinker.size()]), true));

        if (assemblerIncludes != null)
        {
            upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.includesWa", assemblerIncludes, true));
        }
        
        // The library generator list is emitted last, under a single ID, whichever variant is
        // chosen.
        upgradedSettings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.userDefinedCompiler", userDefinedOptionsLibgen.toArray(new String[userDefinedOptionsLibgen.size()]), true));

        return upgradedSettings;
    }


    protected RzUpgraderOptionUtils getUpgraderUtils()
    {
        return upgraderUtils;
    }


    /**
     * Replaces the utils for all later lookups but resets nothing, so flag sets already collected
     * stay until resetMaps.
     */
    protected void setUpgraderUtils(RzUpgraderOptionUtils upgraderUtils)
    {
        this.upgraderUtils = upgraderUtils;
    }


    /**
     * Resource-level legacy settings are not converted: every call returns an empty, immutable
     * list, whatever the input.
     */
    @Override
    public List<IPGBuildSetting<?>> mapResourceOptions(List<IPGBuildSetting<?>> legacySettings)
    {
        return Collections.emptyList();
    }

}
