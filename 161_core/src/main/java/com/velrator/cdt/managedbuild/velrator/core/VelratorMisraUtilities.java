/*
 * Supplies the MISRA rule numbers that can be picked for MISRA 2004 and MISRA 2012 compiler
 * options, for two toolchains told apart by type id and by compiler version range. Fixed base and
 * sub-data tables are merged once, when the singleton is first obtained, into cumulative
 * per-version sets sorted numerically; each version's set builds on the one before it. Lookups map
 * a generic, display or type-specific option name to a 2004 or 2012 key. They then work out the
 * version range from a configuration or from given type and version strings, and return the
 * matching shared set. Other methods check or trim comma-separated rule lists against such a set,
 * and a separate pair appends a MISRA checker builder to a project's build spec once.
 */
package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;

/**
 * All rule tables live in static fields. The single instance exists to run initDefaultMisraData
 * once, and only the instance methods reach the per-version sets, so those sets are filled by the
 * time they are read through them.
 */
public class VelratorMisraUtilities {

    /**
     * Toolchain type ids, matched with equalsIgnoreCase against
     * ToolchainInfoStore.getToolchainType or a caller-given type. A type matching neither gets the
     * lowest version range, and wherever a CCRX or CCRL set is chosen it gets the CCRL-side set.
     */
    private static final String VELRATOR_CCRX_TOOLCHAIN_ID = "Velrator_RXC";
    private static final String VELRATOR_CCRL_TOOLCHAIN_ID = "Velrator_CCRL";

    /**
     * Upper thresholds for the version ladders in the two calculator methods; the lower ones
     * (v1.03 to v1.05, v2.05 and v2.06) are written inline there. A version counts as reaching a
     * threshold when compareTwoToolchainVersion returns zero or more.
     */
    private static final String CCRL_1_06 = "v1.06";
    private static final String CCRL_1_08 = "v1.08";
    private static final String CCRL_1_09 = "v1.09";
    private static final String CCRX_2_07 = "v2.07";
    private static final String CCRX_3_01 = "v3.01";
    private static final String CCRX_3_02 = "v3.02";

    // Real Data for compiler MISRA 2004 and MISRA 2012
    private static Set<String> compilerMisra2004RulePickerAppplyIgnore = new LinkedHashSet<>(Arrays.asList("2.2", "2.3",
            "4.1", "4.2", "5.2", "5.3", "5.4", "5.5", "5.6", "6.1", "6.2", "6.3", "6.4", "6.5", "7.1", "8.1", "8.2",
            "8.3", "8.5", "8.6", "8.7", "8.11", "8.12", "9.1", "9.2", "9.3", "10.1", "10.2", "10.3", "10.4", "10.5",
            "10.6", "11.1", "11.2", "11.3", "11.4", "11.5", "12.1", "12.3", "12.4", "12.5", "12.6", "12.7", "12.8",
            "12.9", "12.10", "12.11", "12.12", "12.13", "13.1", "13.2", "13.3", "13.4", "14.2", "14.3", "14.4", "14.5",
            "14.6", "14.7", "14.8", "14.9", "14.10", "15.1", "15.2", "15.3", "15.4", "15.5", "16.1", "16.3", "16.5",
            "16.6", "16.9", "17.5", "18.1", "18.4", "19.3", "19.6", "19.7", "19.8", "19.11", "19.13", "19.14", "19.15",
            "20.4", "20.5", "20.6", "20.7", "20.8", "20.9", "20.10", "20.11", "20.12"));

    /**
     * Rules offered for MISRA 2004 required_add. The 2004 lookups never read the version range, so
     * this set is used for every toolchain version.
     */
    private static Set<String> compilerMisra2004RulePickerRequireAdd = new LinkedHashSet<>(
            Arrays.asList("5.5", "5.6", "6.3", "11.3", "11.4", "12.1", "12.6", "12.11", "12.13", "13.2", "17.5",
                    "19.7", "19.13"));

    /**
     * Rules offered for MISRA 2004 required_remove; it is independent of version in the same way.
     */
    private static Set<String> compilerMisra2004RulePickerRequireRemove = new LinkedHashSet<>(
            Arrays.asList("2.2", "2.3", "4.1", "4.2", "5.2", "5.3", "5.4", "6.1", "6.2", "6.4", "6.5", "7.1", "8.1",
                    "8.2", "8.3", "8.5", "8.6", "8.7", "8.11", "8.12", "9.1", "9.2", "9.3", "10.1", "10.2", "10.3",
                    "10.4", "10.5", "10.6", "11.1", "11.2", "11.5", "12.3", "12.4", "12.5", "12.7", "12.8", "12.9",
                    "12.10", "12.12", "13.1", "13.3", "13.4", "14.2", "14.3", "14.4", "14.5", "14.6", "14.7", "14.8",
                    "14.9", "14.10", "15.1", "15.2", "15.3", "15.4", "15.5", "16.1", "16.3", "16.5", "16.6", "16.9",
                    "18.1", "18.4", "19.3", "19.6", "19.8", "19.11", "19.14", "19.15", "20.4", "20.5", "20.6", "20.7",
                    "20.8", "20.9", "20.10", "20.11", "20.12"));

    /**
     * Base MISRA 2012 apply/ignore rules. This set is returned unchanged for the lowest version
     * range and is where every cumulative 2012 set built in initDefaultMisraData starts. The add
     * and remove sets below split it between them: 7 plus 31 entries make its 38.
     */
    private static Set<String> compilerMisra2012RulePickerAppplyIgnore = new LinkedHashSet<>(
            Arrays.asList("3.1", "4.1", "4.2", "5.2", "5.3", "5.4", "5.5", "6.1", "6.2", "7.1", "7.2", "7.3", "7.4",
                    "8.1", "8.2", "8.4", "8.8", "8.11", "8.12", "10.1", "10.2", "10.3", "10.4", "10.5", "10.6", "10.7",
                    "10.8", "11.1", "11.2", "11.3", "11.4", "11.5", "11.6", "11.7", "11.8", "11.9", "13.3", "13.4"));

    /**
     * Base 2012 required_add rules; they are the start of every cumulative required_add set.
     */
    private static Set<String> compilerMisra2012RulePickerRequireAdd = new LinkedHashSet<>(
            Arrays.asList("4.2", "8.11", "10.5", "11.4", "11.5", "13.3", "13.4"));

    /**
     * Base 2012 required_remove rules; they are the start of every cumulative required_remove set.
     */
    private static Set<String> compilerMisra2012RulePickerRequireRemove = new LinkedHashSet<>(Arrays.asList("3.1", "4.1",
            "5.2", "5.3", "5.4", "5.5", "6.1", "6.2", "7.1", "7.2", "7.3", "7.4", "8.1", "8.2", "8.4", "8.8", "8.12",
            "10.1", "10.2", "10.3", "10.4", "10.6", "10.7", "10.8", "11.1", "11.2", "11.3", "11.6", "11.7", "11.8",
            "11.9"));

    // Sub Data for compiler MISRA 2012
    private static Set<String> subDataCompilerMisra2012v103Ccrlv205CcrxAppplyIgnore = new LinkedHashSet<>(Arrays.asList(
            "2.6", "2.7", "9.2", "9.3", "12.1", "12.3", "12.4", "14.4", "15.1", "15.2", "15.3", "15.4", "15.5", "15.6",
            "15.7", "16.1", "16.2", "16.3", "16.4", "16.5", "16.6", "16.7", "17.1", "17.7", "18.4", "18.5", "19.2",
            "20.1", "20.2", "20.3", "20.4", "20.5", "20.6", "20.7", "20.8", "20.9", "20.10", "20.11", "20.12", "20.13",
            "20.14"));

    /**
     * Sub-data sets hold only the rules a version range adds on top of the set it builds on. None
     * of them is returned by itself; they are only merged in initDefaultMisraData.
     */
    private static Set<String> subDataCompilerMisra2012v103Ccrlv205CcrxRequireAdd = new LinkedHashSet<>(Arrays
            .asList("2.6", "2.7", "12.1", "12.3", "12.4", "15.1", "15.4", "15.5", "18.4", "18.5", "19.2", "20.1", "20.5", "20.10"));

    /**
     * Rules that the shared CCRL v1.03 / CCRX v2.05 range adds to the base required_remove set.
     */
    private static Set<String> subDataCompilerMisra2012v103Ccrlv205CcrxRequireRemove = new LinkedHashSet<>(Arrays.asList(
            "9.2", "9.3", "14.4", "15.2", "15.3", "15.6", "15.7", "16.1", "16.2", "16.3", "16.4", "16.5",
            "16.6", "16.7", "17.1", "17.7", "20.2", "20.3", "20.4", "20.6", "20.7", "20.8", "20.9", "20.11",
            "20.12", "20.13", "20.14"));

    /**
     * CCRX v2.06 additions, merged on top of the shared v1.03/v2.05 set.
     */
    private static Set<String> subDataCompilerMisra2012v206CcrxAppplyIgnore = new LinkedHashSet<>(Arrays.asList("2.2",
            "3.2", "5.1", "5.6", "5.7", "5.8", "5.9", "8.3", "8.9", "8.14", "9.4", "9.5", "12.2",
            "18.7", "21.1", "21.2", "21.3", "21.4", "21.5", "21.6", "21.7", "21.8", "21.9", 
            "21.10", "21.11", "21.12"));

    /**
     * Of the v2.06 additions, only these three go to required_add; the rest go to required_remove.
     */
    private static Set<String> subDataCompilerMisra2012v206CcrxRequireAdd = new LinkedHashSet<>(Arrays.asList(
            "5.9", "8.9", "21.12"));

    private static Set<String> subDataCompilerMisra2012v206CcrxRequireRemove = new LinkedHashSet<>(Arrays.asList("2.2",
            "3.2", "5.1", "5.6", "5.7", "5.8", "8.3", "8.14", "9.4", "9.5", "12.2", "18.7",
            "21.1", "21.2", "21.3", "21.4", "21.5", "21.6", "21.7", "21.8", "21.9", "21.10",
            "21.11"));

    /**
     * CCRX v2.07 additions, merged on top of the v2.06 sets.
     */
    private static Set<String> subDataCompilerMisra2012v207CcrxAppplyIgnore = new LinkedHashSet<>(Arrays.asList("13.1",
            "13.2", "13.5", "17.5", "17.8", "21.15", "21.16"));

    private static Set<String> subDataCompilerMisra2012v207CcrxRequireAdd = new LinkedHashSet<>(
            Arrays.asList("17.5", "17.8"));

    private static Set<String> subDataCompilerMisra2012v207CcrxRequireRemove = new LinkedHashSet<>(
            Arrays.asList("13.1", "13.2", "13.5", "21.15", "21.16"));

    /**
     * Shared by two steps in initDefaultMisraData: the CCRX v3.01 step and the CCRL v1.08 step.
     */
    private static Set<String> subDataCompilerMisra2012v301Ccrxv107CcrlAppplyIgnore = new LinkedHashSet<>(
            Arrays.asList("8.5", "8.6"));

    /**
     * Empty, so the v3.01 CCRX and v1.08 CCRL required_add sets come out equal to the sets they
     * build on.
     */
    private static Set<String> subDataCompilerMisra2012v301Ccrxv107CcrlRequireAdd = new LinkedHashSet<>();

    private static Set<String> subDataCompilerMisra2012v301Ccrxv107CcrlRequireRemove = new LinkedHashSet<>(
            Arrays.asList("8.5", "8.6"));

    /**
     * Shared by two steps: the CCRX v3.02 step and the CCRL v1.09 step.
     */
    private static Set<String> subDataCompilerMisra2012v302Ccrxv109CcrlAppplyIgnore = new LinkedHashSet<>(
            Arrays.asList("8.13", "14.2", "14.3"));

    private static Set<String> subDataCompilerMisra2012v302Ccrxv109CcrlRequireAdd = new LinkedHashSet<>(
            Arrays.asList("8.13"));

    private static Set<String> subDataCompilerMisra2012v302Ccrxv109CcrlRequireRemove = new LinkedHashSet<>(
            Arrays.asList("14.2", "14.3"));

    /**
     * CCRL v1.04 additions, merged on top of the shared v1.03/v2.05 set; this is where the CCRL
     * chain splits from the CCRX one.
     */
    private static Set<String> subDataCompilerMisra2012v104CcrlAppplyIgnore = new LinkedHashSet<>(
            Arrays.asList("2.2", "3.2", "5.1", "5.6", "5.7", "5.8", "5.9", "8.3", "8.9", "12.2", "21.1", "21.2", "21.3", 
                    "21.4", "21.5", "21.6", "21.7", "21.8", "21.9", "21.10"));

    private static Set<String> subDataCompilerMisra2012v104CcrlRequireAdd = new LinkedHashSet<>(
            Arrays.asList("5.9", "8.9"));

    private static Set<String> subDataCompilerMisra2012v104CcrlRequireRemove = new LinkedHashSet<>(
            Arrays.asList("2.2", "3.2", "5.1", "5.6", "5.7", "5.8", "8.3", "12.2", 
                    "21.1", "21.2", "21.3", "21.4", "21.5", "21.6", "21.7", "21.8", "21.9", "21.10"));

    /**
     * CCRL v1.05 additions, merged on top of the v1.04 sets.
     */
    private static Set<String> subDataCompilerMisra2012v105CcrlAppplyIgnore = new LinkedHashSet<>(
            Arrays.asList("13.2", "13.5", "17.5", "17.8", "21.15", "21.16"));

    private static Set<String> subDataCompilerMisra2012v105CcrlRequireAdd = new LinkedHashSet<>(
            Arrays.asList("17.5", "17.8"));

    private static Set<String> subDataCompilerMisra2012v105CcrlRequireRemove = new LinkedHashSet<>(
            Arrays.asList("13.2", "13.5", "21.15", "21.16"));

    /**
     * CCRL v1.06 additions, merged on top of the v1.05 sets.
     */
    private static Set<String> subDataCompilerMisra2012v106CcrlApplyIgnore = new LinkedHashSet<>(
            Arrays.asList("8.14", "9.5", "9.4", "13.1", "18.7", "21.11", "21.12"));

    private static Set<String> subDataCompilerMisra2012v106CcrlRequireAdd = new LinkedHashSet<>(
            Arrays.asList("21.12"));

    private static Set<String> subDataCompilerMisra2012v106CcrlRequireRemove = new LinkedHashSet<>(
            Arrays.asList("8.14", "9.5", "9.4", "13.1", "18.7", "21.11"));

    // Rule Picker Data for compiler MISRA 2012
    private static Set<String> compilerMisra2012v103Ccrlv205CcrxRulePickerAppplyIgnore = new LinkedHashSet<>();

    /**
     * Cumulative rule-picker sets start empty and are filled once by initDefaultMisraData. Until
     * the singleton exists they stay empty, so reading one of them earlier would give no rules.
     */
    private static Set<String> compilerMisra2012v103Ccrlv205CcrxRulePickerRequireAdd = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v103Ccrlv205CcrxRulePickerRequireRemove = new LinkedHashSet<>();

    /**
     * CCRX-only chain: v2.06 builds on the shared v1.03/v2.05 set, then v2.07, v3.01 and v3.02
     * each build on the one before.
     */
    private static Set<String> compilerMisra2012v206CcrxRulePickerAppplyIgnore = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v206CcrxRulePickerRequireAdd = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v206CcrxRulePickerRequireRemove = new LinkedHashSet<>();

    /**
     * CCRL-only chain: v1.04 builds on the shared set, then v1.05, v1.06, v1.08 and v1.09 each
     * build on the one before. There is no separate v1.07 set.
     */
    private static Set<String> compilerMisra2012v104CcrlRulePickerAppplyIgnore = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v104CcrlRulePickerRequireAdd = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v104CcrlRulePickerRequireRemove = new LinkedHashSet<>();
    
    /**
     * CCRX v2.07 sets; the lookups also return them for the range named after CCRL v1.05.
     */
    private static Set<String> compilerMisra2012v207CcrxRulePickerAppplyIgnore = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v207CcrxRulePickerRequireAdd = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v207CcrxRulePickerRequireRemove = new LinkedHashSet<>();
    
    /**
     * CCRX v3.01 sets: the v2.07 sets plus 8.5 and 8.6.
     */
    private static Set<String> compilerMisra2012v301CcrxRulePickerAppplyIgnore = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v301CcrxRulePickerRequireAdd = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v301CcrxRulePickerRequireRemove = new LinkedHashSet<>();
    
    /**
     * CCRX v3.02 sets, the widest on the CCRX side.
     */
    private static Set<String> compilerMisra2012v302CcrxRulePickerAppplyIgnore = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v302CcrxRulePickerRequireAdd = new LinkedHashSet<>();

    private static Set<String> compilerMisra2012v302CcrxRulePickerRequireRemove = new LinkedHashSet<>();
    
    /**
     * CCRL v1.05 sets: v1.04 plus the v1.05 sub-data.
     */
    private static Set<String> compilerMisra2012v105CcrlRulePickerAppplyIgnore = new LinkedHashSet<>();
    
    private static Set<String> compilerMisra2012v105CcrlRulePickerRequireAdd = new LinkedHashSet<>();
    
    private static Set<String> compilerMisra2012v105CcrlRulePickerRequireRemove = new LinkedHashSet<>();
    
    /**
     * CCRL v1.06 sets. The version ladder puts CCRL v1.07 in the v1.06 range, so v1.07 gets these
     * sets too.
     */
    private static Set<String> compilerMisra2012v106CcrlRulePickerAppplyIgnore = new LinkedHashSet<>();
    private static Set<String> compilerMisra2012v106CcrlRulePickerRequireAdd = new LinkedHashSet<>();
    private static Set<String> compilerMisra2012v106CcrlRulePickerRequireRemove = new LinkedHashSet<>();

    /**
     * CCRL v1.08 sets: v1.06 plus the sub-data shared with CCRX v3.01.
     */
    private static Set<String> compilerMisra2012v108CcrlRulePickerAppplyIgnore = new LinkedHashSet<>();
    private static Set<String> compilerMisra2012v108CcrlRulePickerRequireAdd = new LinkedHashSet<>();
    private static Set<String> compilerMisra2012v108CcrlRulePickerRequireRemove = new LinkedHashSet<>();
    
    /**
     * CCRL v1.09 sets, the widest on the CCRL side.
     */
    private static Set<String> compilerMisra2012v109CcrlRulePickerAppplyIgnore = new LinkedHashSet<>();
    private static Set<String> compilerMisra2012v109CcrlRulePickerRequireAdd = new LinkedHashSet<>();
    private static Set<String> compilerMisra2012v109CcrlRulePickerRequireRemove = new LinkedHashSet<>();
    
    // Custom field options
    private static final String COMPILER_MISRA2004_TYPE = "misra2004";

    /**
     * Display and generic option names. Both mappers turn each of them into the 2004 or 2012 key
     * of the same kind (apply, ignore, required add, required remove).
     */
    private static final String COMPILER_MISRA_DISPLAY_APPLY = "misraDisplayApply";
    private static final String COMPILER_MISRA_DISPLAY_IGNORE = "misraDisplayIgnore";
    private static final String COMPILER_MISRA_DISPLAY_REQUIRED_ADD = "misraDisplayRequiredAdd";
    private static final String COMPILER_MISRA_DISPLAY_REQUIRED_REMOVE = "misraDisplayRequiredRemove";
    private static final String COMPILER_MISRA_APPLY = "misraApply";
    private static final String COMPILER_MISRA_IGNORE = "misraIgnore";
    private static final String COMPILER_MISRA_REQUIRED_ADD = "misraRequiredAdd";
    private static final String COMPILER_MISRA_REQUIRED_REMOVE = "misraRequiredRemove";

    /**
     * 2004 keys accepted by the rule-data switches. Apply and ignore select the same rule set.
     */
    public static final String COMPILER_MISRA2004_APPLY = "misra2004Apply";
    public static final String COMPILER_MISRA2004_IGNORE = "misra2004Ignore";
    public static final String COMPILER_MISRA2004_REQUIREDADD = "misra2004RequiredAdd";
    public static final String COMPILER_MISRA2004_REQUIREDREMOVE = "misra2004RequiredRemove";
    public static final String COMPILER_MISRA2004_RULEFILE = "misra2004RuleFile";

    /**
     * 2012 keys. The 2012 mapper returns them unchanged, and the 2004 mapper turns them into their
     * 2004 counterparts.
     */
    public static final String COMPILER_MISRA2012_APPLY = "misra2012Apply";
    public static final String COMPILER_MISRA2012_IGNORE = "misra2012Ignore";
    public static final String COMPILER_MISRA2012_REQUIREDADD = "misra2012RequiredAdd";
    public static final String COMPILER_MISRA2012_REQUIREDREMOVE = "misra2012RequiredRemove";
    /**
     * Loose pattern: any run of digits and dots, so partial input such as "12." or "1.2.3" passes.
     * String.matches needs the whole piece to match, not just part of it.
     */
    public static final String COMPILER_MISRAC_NUMBER_REGEX_1 = "[0-9\\.]+";
    /**
     * Strict pattern: digits, one dot, digits, as in "12.3". isMisraValueValid uses it together
     * with the membership check.
     */
    public static final String COMPILER_MISRAC_NUMBER_REGEX_2 = "[0-9]+\\.[0-9]+";

    public static final String COMPILER_MISRA2012_RULEFILE = "misra2012RuleFile";

    /**
     * 2004 command prefixes. The apply, ignore, add and remove forms end in "=" and expect a rule
     * list after them.
     */
    public static final String COMPILER_MISRA2004_APPLYRULE_ALL_COMMAND = "-misra2004=all";
    public static final String COMPILER_MISRA2004_APPLYRULE_APPLY_COMMAND = "-misra2004=apply=";
    public static final String COMPILER_MISRA2004_APPLYRULE_IGNORE_COMMAND = "-misra2004=ignore=";
    public static final String COMPILER_MISRA2004_APPLYRULE_REQUIRED_COMMAND = "-misra2004=required";
    public static final String COMPILER_MISRA2004_APPLYRULE_REQUIREDADD_COMMAND = "-misra2004=required_add=";
    public static final String COMPILER_MISRA2004_APPLYRULE_REQUIREDREMOVE_COMMAND = "-misra2004=required_remove=";
    /**
     * Rule-file prefix. It is also the start of every other 2004 command, so a startsWith test for
     * it matches all of them.
     */
    public static final String COMPILER_MISRA2004_APPLYRULE_RULEFILE_COMMAND = "-misra2004=";

    /**
     * 2012 command prefixes, built the same way as the 2004 ones.
     */
    public static final String COMPILER_MISRA2012_APPLYRULE_ALL_COMMAND = "-misra2012=all";
    public static final String COMPILER_MISRA2012_APPLYRULE_APPLY_COMMAND = "-misra2012=apply=";
    public static final String COMPILER_MISRA2012_APPLYRULE_IGNORE_COMMAND = "-misra2012=ignore=";
    public static final String COMPILER_MISRA2012_APPLYRULE_REQUIRED_COMMAND = "-misra2012=required";
    public static final String COMPILER_MISRA2012_APPLYRULE_REQUIREDADD_COMMAND = "-misra2012=required_add=";
    /**
     * The required_add part without the leading "-misra2012=" that the full command carries.
     */
    public static final String COMPILER_MISRA2012_APPLYRULE_REQUIREDADD_SUBCOMMAND = "required_add=";
    public static final String COMPILER_MISRA2012_APPLYRULE_REQUIREDREMOVE_COMMAND = "-misra2012=required_remove=";
    public static final String COMPILER_MISRA2012_APPLYRULE_RULEFILE_COMMAND = "-misra2012=";

    /**
     * Command prefixes in a fixed order: all, apply, ignore, required, required_add,
     * required_remove, rule file. Callers only ever get copies, through misra2004RuleCommand.
     */
    private static final String[] createMisra2004RuleCommand = { COMPILER_MISRA2004_APPLYRULE_ALL_COMMAND,
            COMPILER_MISRA2004_APPLYRULE_APPLY_COMMAND, COMPILER_MISRA2004_APPLYRULE_IGNORE_COMMAND,
            COMPILER_MISRA2004_APPLYRULE_REQUIRED_COMMAND, COMPILER_MISRA2004_APPLYRULE_REQUIREDADD_COMMAND,
            COMPILER_MISRA2004_APPLYRULE_REQUIREDREMOVE_COMMAND, COMPILER_MISRA2004_APPLYRULE_RULEFILE_COMMAND };

    /**
     * The 2012 commands in the same order as the 2004 array.
     */
    private static final String[] createMisra2012RuleCommand = { COMPILER_MISRA2012_APPLYRULE_ALL_COMMAND,
            COMPILER_MISRA2012_APPLYRULE_APPLY_COMMAND, COMPILER_MISRA2012_APPLYRULE_IGNORE_COMMAND,
            COMPILER_MISRA2012_APPLYRULE_REQUIRED_COMMAND, COMPILER_MISRA2012_APPLYRULE_REQUIREDADD_COMMAND,
            COMPILER_MISRA2012_APPLYRULE_REQUIREDREMOVE_COMMAND, COMPILER_MISRA2012_APPLYRULE_RULEFILE_COMMAND };

    /**
     * Private, so the only instance is the one MisraWrapper creates. Creating it is what fills the
     * cumulative rule-picker sets.
     */
    private VelratorMisraUtilities() {
        this.initDefaultMisraData();
    }

    /**
     * Returns a new array on each call, so a caller that changes it does not touch the private
     * table.
     */
    public static final String[] misra2004RuleCommand() {
        return Arrays.copyOf(createMisra2004RuleCommand, createMisra2004RuleCommand.length);
    }

    public static final String[] misra2012RuleCommand() {
        return Arrays.copyOf(createMisra2012RuleCommand, createMisra2012RuleCommand.length);
    }

    /** 
     * inner class to implement singleton
     *
    */
    private static class MisraWrapper {
        /**
         * The JVM initializes this holder class once, on the first getInstance call. The sets are
         * therefore built at that moment, not when the outer class loads.
         */
        private static VelratorMisraUtilities instance = new VelratorMisraUtilities();
    }

    /**
     * Every call returns the same instance. The first call also triggers the table build.
     */
    public static VelratorMisraUtilities getInstance() {
        return MisraWrapper.instance;
    }

    /**
     * Builds the rule picker data of each CCRL/CCRX version by joining the data of the previous version
     * with the rules added in that version.
     */
    protected void initDefaultMisraData() {
        // MISRA data for CCRL/CCRX
        this.addDataMisraOption(compilerMisra2012RulePickerAppplyIgnore,
                subDataCompilerMisra2012v103Ccrlv205CcrxAppplyIgnore,
                compilerMisra2012v103Ccrlv205CcrxRulePickerAppplyIgnore);

        // Each base set is merged with its sub-data separately for apply/ignore, required_add and
        // required_remove, so the three kinds never mix.
        this.addDataMisraOption(compilerMisra2012RulePickerRequireAdd, subDataCompilerMisra2012v103Ccrlv205CcrxRequireAdd,
                compilerMisra2012v103Ccrlv205CcrxRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012RulePickerRequireRemove, subDataCompilerMisra2012v103Ccrlv205CcrxRequireRemove,
                compilerMisra2012v103Ccrlv205CcrxRulePickerRequireRemove);

        // The CCRX v2.06 and CCRL v1.04 steps read the shared set filled by the three calls above.
        // The order matters: a target filled from a still-empty source would hold only its
        // sub-data, and the isEmpty guard would then stop it from ever being rebuilt.
        this.addDataMisraOption(compilerMisra2012v103Ccrlv205CcrxRulePickerAppplyIgnore,
                subDataCompilerMisra2012v206CcrxAppplyIgnore, compilerMisra2012v206CcrxRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v103Ccrlv205CcrxRulePickerRequireAdd,
                subDataCompilerMisra2012v206CcrxRequireAdd, compilerMisra2012v206CcrxRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v103Ccrlv205CcrxRulePickerRequireRemove,
                subDataCompilerMisra2012v206CcrxRequireRemove, compilerMisra2012v206CcrxRulePickerRequireRemove);
        
        // The CCRL v1.04 branch starts from the same shared set as CCRX v2.06, but with different
        // sub-data.
        this.addDataMisraOption(compilerMisra2012v103Ccrlv205CcrxRulePickerAppplyIgnore,
                subDataCompilerMisra2012v104CcrlAppplyIgnore, compilerMisra2012v104CcrlRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v103Ccrlv205CcrxRulePickerRequireAdd,
                subDataCompilerMisra2012v104CcrlRequireAdd, compilerMisra2012v104CcrlRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v103Ccrlv205CcrxRulePickerRequireRemove,
                subDataCompilerMisra2012v104CcrlRequireRemove, compilerMisra2012v104CcrlRulePickerRequireRemove);
        
        
        // CCRX v2.07 builds on v2.06, so the v2.06 calls above must have run first.
        this.addDataMisraOption(compilerMisra2012v206CcrxRulePickerAppplyIgnore,
                subDataCompilerMisra2012v207CcrxAppplyIgnore, compilerMisra2012v207CcrxRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v206CcrxRulePickerRequireAdd,
                subDataCompilerMisra2012v207CcrxRequireAdd, compilerMisra2012v207CcrxRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v206CcrxRulePickerRequireRemove,
                subDataCompilerMisra2012v207CcrxRequireRemove, compilerMisra2012v207CcrxRulePickerRequireRemove);

        // CCRX v3.01: apply/ignore and required_remove gain 8.5 and 8.6, while required_add stays
        // as in v2.07 because its sub-data is empty.
        this.addDataMisraOption(compilerMisra2012v207CcrxRulePickerAppplyIgnore,
                subDataCompilerMisra2012v301Ccrxv107CcrlAppplyIgnore, compilerMisra2012v301CcrxRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v207CcrxRulePickerRequireAdd,
                subDataCompilerMisra2012v301Ccrxv107CcrlRequireAdd, compilerMisra2012v301CcrxRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v207CcrxRulePickerRequireRemove,
                subDataCompilerMisra2012v301Ccrxv107CcrlRequireRemove, compilerMisra2012v301CcrxRulePickerRequireRemove);

        // CCRX v3.02: required_add gains 8.13, required_remove gains 14.2 and 14.3, and
        // apply/ignore gains all three.
        this.addDataMisraOption(compilerMisra2012v301CcrxRulePickerAppplyIgnore,
                subDataCompilerMisra2012v302Ccrxv109CcrlAppplyIgnore, compilerMisra2012v302CcrxRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v301CcrxRulePickerRequireAdd,
                subDataCompilerMisra2012v302Ccrxv109CcrlRequireAdd, compilerMisra2012v302CcrxRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v301CcrxRulePickerRequireRemove,
                subDataCompilerMisra2012v302Ccrxv109CcrlRequireRemove, compilerMisra2012v302CcrxRulePickerRequireRemove);

        
        // CCRL v1.05 builds on v1.04, which must already be filled.
        this.addDataMisraOption(compilerMisra2012v104CcrlRulePickerAppplyIgnore,
                subDataCompilerMisra2012v105CcrlAppplyIgnore, compilerMisra2012v105CcrlRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v104CcrlRulePickerRequireAdd, subDataCompilerMisra2012v105CcrlRequireAdd,
                compilerMisra2012v105CcrlRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v104CcrlRulePickerRequireRemove,
                subDataCompilerMisra2012v105CcrlRequireRemove, compilerMisra2012v105CcrlRulePickerRequireRemove);

        // CCRL v1.06 builds on v1.05.
        this.addDataMisraOption(compilerMisra2012v105CcrlRulePickerAppplyIgnore,
                subDataCompilerMisra2012v106CcrlApplyIgnore, compilerMisra2012v106CcrlRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v105CcrlRulePickerRequireAdd,
                subDataCompilerMisra2012v106CcrlRequireAdd, compilerMisra2012v106CcrlRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v105CcrlRulePickerRequireRemove,
                subDataCompilerMisra2012v106CcrlRequireRemove, compilerMisra2012v106CcrlRulePickerRequireRemove);
        
                
        // CCRL v1.08 builds on v1.06 and reuses the sub-data of CCRX v3.01.
        this.addDataMisraOption(compilerMisra2012v106CcrlRulePickerAppplyIgnore,
                subDataCompilerMisra2012v301Ccrxv107CcrlAppplyIgnore, compilerMisra2012v108CcrlRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v106CcrlRulePickerRequireAdd,
                subDataCompilerMisra2012v301Ccrxv107CcrlRequireAdd, compilerMisra2012v108CcrlRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v106CcrlRulePickerRequireRemove,
                subDataCompilerMisra2012v301Ccrxv107CcrlRequireRemove, compilerMisra2012v108CcrlRulePickerRequireRemove);

        
        // CCRL v1.09 builds on v1.08 and reuses the sub-data of CCRX v3.02.
        this.addDataMisraOption(compilerMisra2012v108CcrlRulePickerAppplyIgnore,
                subDataCompilerMisra2012v302Ccrxv109CcrlAppplyIgnore, compilerMisra2012v109CcrlRulePickerAppplyIgnore);

        this.addDataMisraOption(compilerMisra2012v108CcrlRulePickerRequireAdd,
                subDataCompilerMisra2012v302Ccrxv109CcrlRequireAdd, compilerMisra2012v109CcrlRulePickerRequireAdd);

        this.addDataMisraOption(compilerMisra2012v108CcrlRulePickerRequireRemove,
                subDataCompilerMisra2012v302Ccrxv109CcrlRequireRemove, compilerMisra2012v109CcrlRulePickerRequireRemove);

        
    }

    /**
     * These getters return the shared static sets themselves, not copies. A caller that changes
     * the result changes what every later lookup sees.
     */
    public static Set<String> getRuleMisa2004ApplyAndIgnore() {
        return compilerMisra2004RulePickerAppplyIgnore;
    }

    public static Set<String> getRuleMisa2004RequireAdd() {
        return compilerMisra2004RulePickerRequireAdd;
    }

    public static Set<String> getRuleMisa2004RequireRemove() {
        return compilerMisra2004RulePickerRequireRemove;
    }

    /**
     * 
     * Joins two sets and stores the sorted result into the target set, if the target set is still empty:
     * 
     * 1. The data of the previous version
     * 2. The rules added on top of it
     *
     * @param previousMisraOptData
     * @param subMisraData
     * @param targetMisraOptData
     */
    protected void addDataMisraOption(Set<String> previousMisraOptData, Set<String> subMisraData,
            Set<String> targetMisraOptData) {
        // Locking on the target means a second thread entering here after the first has filled it
        // sees a non-empty set and skips.
        synchronized (targetMisraOptData) {
            // Only an empty target is filled, so a repeated call does nothing. The target is never
            // recomputed if its source changes later.
            if (targetMisraOptData.isEmpty()) {
                // Rules present in both inputs appear twice in the list, but the set keeps each of
                // them once.
                List<String> proccessList = new ArrayList<>(previousMisraOptData);
                proccessList.addAll(subMisraData);
                // Numeric order, e.g. 8.5 before 8.11 and 2.6 before 10.1; plain string order
                // would reverse both pairs.
                Collections.sort(proccessList, new InternalNumberComparator());
                // Every target field is a LinkedHashSet, so iterating it gives this sorted order.
                targetMisraOptData.addAll(proccessList);
                proccessList.clear();
            }
        }

    }

    /**
     * Maps generic, display and 2012 option names onto the 2004 key of the same kind. Names not
     * listed yield the empty string, which the rule-data switches send to their default, an empty
     * set. A null name throws NullPointerException, because a switch on a null String does.
     */
    private static String mapMisra2004OptionNameToMisraKey(String optionName) {
        String name = optionName;

        switch (name) {
        case COMPILER_MISRA_APPLY:
            return COMPILER_MISRA2004_APPLY;
        case COMPILER_MISRA_IGNORE:
            return COMPILER_MISRA2004_IGNORE;
        case COMPILER_MISRA_REQUIRED_ADD:
            return COMPILER_MISRA2004_REQUIREDADD;
        case COMPILER_MISRA_REQUIRED_REMOVE:
            return COMPILER_MISRA2004_REQUIREDREMOVE;
        case COMPILER_MISRA2012_IGNORE:
            return COMPILER_MISRA2004_IGNORE;
        case COMPILER_MISRA2012_REQUIREDADD:
            return COMPILER_MISRA2004_REQUIREDADD;
        case COMPILER_MISRA2012_REQUIREDREMOVE:
            return COMPILER_MISRA2004_REQUIREDREMOVE;
        case COMPILER_MISRA2012_APPLY:
            return COMPILER_MISRA2004_APPLY;
        case COMPILER_MISRA_DISPLAY_IGNORE:
            return COMPILER_MISRA2004_IGNORE;
        case COMPILER_MISRA_DISPLAY_APPLY:
            return COMPILER_MISRA2004_APPLY;
        case COMPILER_MISRA_DISPLAY_REQUIRED_ADD:
            return COMPILER_MISRA2004_REQUIREDADD;
        case COMPILER_MISRA_DISPLAY_REQUIRED_REMOVE:
            return COMPILER_MISRA2004_REQUIREDREMOVE;
        default:
            return "";
        }
    }

    /**
     * Maps 2012 keys to themselves and generic and display names to the 2012 key of the same kind.
     * Unknown names give the empty string, and null throws the same way as in the 2004 mapper.
     */
    private static String mapMisra2012OptionNameToMisraKey(String optionName) {
        String name = optionName;

        String mapMisraKey;

        switch (name) {
        case COMPILER_MISRA2012_APPLY:
            mapMisraKey = COMPILER_MISRA2012_APPLY;
            break;
        case COMPILER_MISRA2012_IGNORE:
            mapMisraKey = COMPILER_MISRA2012_IGNORE;
            break;
        case COMPILER_MISRA2012_REQUIREDADD:
            mapMisraKey = COMPILER_MISRA2012_REQUIREDADD;
            break;
        case COMPILER_MISRA2012_REQUIREDREMOVE:
            mapMisraKey = COMPILER_MISRA2012_REQUIREDREMOVE;
            break;
        case COMPILER_MISRA_APPLY:
            mapMisraKey = COMPILER_MISRA2012_APPLY;
            break;
        case COMPILER_MISRA_IGNORE:
            mapMisraKey = COMPILER_MISRA2012_IGNORE;
            break;
        case COMPILER_MISRA_REQUIRED_ADD:
            mapMisraKey = COMPILER_MISRA2012_REQUIREDADD;
            break;
        case COMPILER_MISRA_REQUIRED_REMOVE:
            mapMisraKey = COMPILER_MISRA2012_REQUIREDREMOVE;
            break;
        case COMPILER_MISRA_DISPLAY_APPLY:
            mapMisraKey = COMPILER_MISRA2012_APPLY;
            break;
        case COMPILER_MISRA_DISPLAY_IGNORE:
            mapMisraKey = COMPILER_MISRA2012_IGNORE;
            break;
        case COMPILER_MISRA_DISPLAY_REQUIRED_ADD:
            mapMisraKey = COMPILER_MISRA2012_REQUIREDADD;
            break;
        case COMPILER_MISRA_DISPLAY_REQUIRED_REMOVE:
            mapMisraKey = COMPILER_MISRA2012_REQUIREDREMOVE;
            break;
        default:
            mapMisraKey = "";
        }

        return mapMisraKey;
    }

    /**
     * 
     * This is a core function which used to calculate the set of MISRA rule data for an option
     *
     * 
     * @param optionId MISRA value need to update (ignore, apply etc)
     * 
     * @param versionToolchainEnum version of toolchain
     * 
     * @param config current configuration which user looking on that
     * 
     * @return Set<String> final change of MISRA option with special case.
     */
    private Set<String> getStringRuleDataMisraForToolchainVersion(String optionId,
            TOOLCHAIN_VERSION_ENUM versionToolchainEnum,
            @NonNull IConfiguration config) {
        Set<String> ruleData;

        // The type is read from the configuration. Only a case-insensitive match of the CCRX id
        // selects CCRX sets; any other type selects the CCRL ones.
        String toolchainType = ToolchainInfoStore.getToolchainType(config);
        boolean isCCRXProject = VELRATOR_CCRX_TOOLCHAIN_ID.equalsIgnoreCase(toolchainType);
        
        String name = optionId;

        // The 2004 keys ignore the version range; only the 2012 keys use versionToolchainEnum.
        switch (name) {
        case COMPILER_MISRA2004_IGNORE:
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        case COMPILER_MISRA2004_APPLY:
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        case COMPILER_MISRA2004_REQUIREDADD:
            ruleData = getRuleMisa2004RequireAdd();
            break;
        case COMPILER_MISRA2004_REQUIREDREMOVE:
            ruleData = getRuleMisa2004RequireRemove();
            break;
        case COMPILER_MISRA_DISPLAY_IGNORE:
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        case COMPILER_MISRA_DISPLAY_APPLY:
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        case COMPILER_MISRA_DISPLAY_REQUIRED_ADD:
            ruleData = getRuleMisa2004RequireAdd();
            break;
        case COMPILER_MISRA_DISPLAY_REQUIRED_REMOVE:
            ruleData = getRuleMisa2004RequireRemove();
            break;
        // Apply and ignore share one set, so both options offer the same rules.
        case COMPILER_MISRA2012_APPLY:
            ruleData = getRuleMisa2012ApplyAndIgnore(versionToolchainEnum, isCCRXProject);
            break;
        case COMPILER_MISRA2012_IGNORE:
            ruleData = getRuleMisa2012ApplyAndIgnore(versionToolchainEnum, isCCRXProject);
            break;
        case COMPILER_MISRA2012_REQUIREDADD:
            ruleData = getRuleMisa2012Add(versionToolchainEnum, isCCRXProject);
            break;
        case COMPILER_MISRA2012_REQUIREDREMOVE:
            ruleData = getRuleMisa2012Remove(versionToolchainEnum, isCCRXProject);
            break;
        // For an unknown key, a new empty set is returned rather than a shared one.
        default:
            ruleData = new LinkedHashSet<>();
            break;
        }
        return ruleData;
    }

    /**
     * Picks the cumulative apply/ignore set for the range and compiler. The result is the shared
     * static set, not a copy.
     */
    private static Set<String> getRuleMisa2012ApplyAndIgnore(TOOLCHAIN_VERSION_ENUM versionToolchainEnum,
            boolean isCCRXProject) {
        Set<String> result;
        
        switch (versionToolchainEnum) {
            case CCRLV109_OR_CCRXV302_LATER: {
                result = isCCRXProject ? compilerMisra2012v302CcrxRulePickerAppplyIgnore : compilerMisra2012v109CcrlRulePickerAppplyIgnore;
                break;
            }
            case CCRLV108_OR_CCRXV301_LATER: {
                result = isCCRXProject ? compilerMisra2012v301CcrxRulePickerAppplyIgnore : compilerMisra2012v108CcrlRulePickerAppplyIgnore;
                break;
            }
            case CCRLV106_OR_CCRXV207_LATER: {
                result = isCCRXProject ? compilerMisra2012v207CcrxRulePickerAppplyIgnore : compilerMisra2012v106CcrlRulePickerAppplyIgnore;
                break;
            }
            // In this range CCRX gets the same v2.07 set as in the range above. The calculators
            // test the CCRX v2.07 threshold in the range above first, so through them CCRX never
            // reaches this case. Example: CCRX v2.07 fails v3.02 and v3.01, then passes v2.07 at
            // the third test and gets CCRLV106_OR_CCRXV207_LATER.
            case CCRLV105_OR_CCRXV207_LATER: {
                result = isCCRXProject ? compilerMisra2012v207CcrxRulePickerAppplyIgnore : compilerMisra2012v105CcrlRulePickerAppplyIgnore;
                break;
            }
            case CCRLV104_OR_CCRXV206_LATER: {
                result = isCCRXProject ? compilerMisra2012v206CcrxRulePickerAppplyIgnore : compilerMisra2012v104CcrlRulePickerAppplyIgnore;
                
                break;
            }
            // In this range both compilers share one set.
            case CCRLV103_OR_CCRXV205_LATER: {
                result = compilerMisra2012v103Ccrlv205CcrxRulePickerAppplyIgnore;
                break;
            }
            // Lowest range: the base 2012 set with no version additions.
            default: {
                result = compilerMisra2012RulePickerAppplyIgnore;
                break;
            }
        }
        
        return result;
    }

    /**
     * Makes the same range-to-set choice as the apply/ignore lookup, but over the required_add
     * sets.
     */
    private static Set<String> getRuleMisa2012Add(TOOLCHAIN_VERSION_ENUM versionToolchainEnum, boolean isCCRXProject) {
        Set<String> result;
        
        switch (versionToolchainEnum) {
            case CCRLV109_OR_CCRXV302_LATER: {
                result = isCCRXProject ? compilerMisra2012v302CcrxRulePickerRequireAdd : compilerMisra2012v109CcrlRulePickerRequireAdd;
                break;
            }
            // For CCRX v3.01 this set holds the same rules as the v2.07 one, because the v3.01
            // required_add sub-data is empty.
            case CCRLV108_OR_CCRXV301_LATER: {
                result = isCCRXProject ? compilerMisra2012v301CcrxRulePickerRequireAdd : compilerMisra2012v108CcrlRulePickerRequireAdd;
                break;
            }
            case CCRLV106_OR_CCRXV207_LATER: {
                result = isCCRXProject ? compilerMisra2012v207CcrxRulePickerRequireAdd : compilerMisra2012v106CcrlRulePickerRequireAdd;
                break;
            }
            case CCRLV105_OR_CCRXV207_LATER: {
                result = isCCRXProject ? compilerMisra2012v207CcrxRulePickerRequireAdd : compilerMisra2012v105CcrlRulePickerRequireAdd;
                break;
            }
            case CCRLV104_OR_CCRXV206_LATER: {
                result = isCCRXProject ? compilerMisra2012v206CcrxRulePickerRequireAdd : compilerMisra2012v104CcrlRulePickerRequireAdd;
                
                break;
            }
            case CCRLV103_OR_CCRXV205_LATER: {
                result = compilerMisra2012v103Ccrlv205CcrxRulePickerRequireAdd;
                break;
            }
            default: {
                result = compilerMisra2012RulePickerRequireAdd;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Makes the same range-to-set choice again, over the required_remove sets.
     */
    private static Set<String> getRuleMisa2012Remove(TOOLCHAIN_VERSION_ENUM versionToolchainEnum, boolean isCCRXProject) {
        Set<String> result;
        
        switch (versionToolchainEnum) {
            case CCRLV109_OR_CCRXV302_LATER: {
                result = isCCRXProject ? compilerMisra2012v302CcrxRulePickerRequireRemove : compilerMisra2012v109CcrlRulePickerRequireRemove;
                break;
            }
            case CCRLV108_OR_CCRXV301_LATER: {
                result = isCCRXProject ? compilerMisra2012v301CcrxRulePickerRequireRemove : compilerMisra2012v108CcrlRulePickerRequireRemove;
                break;
            }
            case CCRLV106_OR_CCRXV207_LATER: {
                result = isCCRXProject ? compilerMisra2012v207CcrxRulePickerRequireRemove : compilerMisra2012v106CcrlRulePickerRequireRemove;
                break;
            }
            case CCRLV105_OR_CCRXV207_LATER: {
                result = isCCRXProject ? compilerMisra2012v207CcrxRulePickerRequireRemove : compilerMisra2012v105CcrlRulePickerRequireRemove;
                break;
            }
            case CCRLV104_OR_CCRXV206_LATER: {
                result = isCCRXProject ? compilerMisra2012v206CcrxRulePickerRequireRemove : compilerMisra2012v104CcrlRulePickerRequireRemove;
                
                break;
            }
            case CCRLV103_OR_CCRXV205_LATER: {
                result = compilerMisra2012v103Ccrlv205CcrxRulePickerRequireRemove;
                break;
            }
            default: {
                result = compilerMisra2012RulePickerRequireRemove;
                break;
            }
        }
        
        return result;
    }

    /**
     * 
     * Returns the MISRA rule data of a custom field option for the toolchain version of the configuration.
     *
     * 
     * @param optionId MISRA option in custom field (ignore, apply etc)
     * 
     * @param config current configuration which user looking on that
     * 
     * @param typeSelected a MISRA2004 or MISRA2012 which choose in custom field
     * 
     * @return Set<String> final change of MISRA option with special case.
     */
    public Set<String> getRuleMisraForToolchainVersionOfCustomField(String optionId, IConfiguration config,
            String typeSelected) {
        // A null configuration or a type of "No" (any case) returns a new empty set before any
        // lookup is done.
        if (config == null || "No".equalsIgnoreCase(typeSelected)) {
            return new HashSet<>();
        }
        
        // This is an exact match, unlike the contains test in getRuleMisraForToolchainVersion. Any
        // other type, including null, is handled as 2012.
        boolean isMisra2004Type = COMPILER_MISRA2004_TYPE.equals(typeSelected);

        String mapMisraKey = isMisra2004Type ? mapMisra2004OptionNameToMisraKey(optionId)
                : mapMisra2012OptionNameToMisraKey(optionId);
        
        // The version range comes from the configuration's toolchain; a configuration without one
        // gets the lowest range.
        TOOLCHAIN_VERSION_ENUM toolchainVersion = calculatorToolChainVersionEnumForCustomField(config);
        
        return this.getStringRuleDataMisraForToolchainVersion(mapMisraKey, toolchainVersion, config);
    }
    
    /**
     * 
     * This function calculates a version of toolchain by a version CCRX or CCRL which user using.
     *
     * 
     * @param config current configuration which user looking on that
     * 
     * @return the toolchain version range of the configuration
     */
    private static TOOLCHAIN_VERSION_ENUM calculatorToolChainVersionEnumForCustomField(@NonNull IConfiguration config) {
        // This default is used when the configuration has no toolchain or when no threshold
        // matches.
        TOOLCHAIN_VERSION_ENUM toolChainEnums = TOOLCHAIN_VERSION_ENUM.CCRLV103_OR_CCRXV205_LOWER;
        
        // With no toolchain in the configuration, the lowest range is returned without reading
        // type or version.
        if (VelratorToolChainVersion.isNoToolchainInConfig(config)) {
            return toolChainEnums;
        }

        String toolChainType = ToolchainInfoStore.getToolchainType(config);
        String toolChainVersion = ToolchainInfoStore.getToolchainVersion(config);

        // Thresholds are tested from newest to oldest, so the first match is the highest range
        // reached. Example: CCRL v1.08 fails v1.09, passes v1.08 and returns
        // CCRLV108_OR_CCRXV301_LATER.
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, CCRL_1_09, CCRX_3_02)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV109_OR_CCRXV302_LATER;
        }
        
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, CCRL_1_08, CCRX_3_01)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV108_OR_CCRXV301_LATER;
        }
        
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, CCRL_1_06, CCRX_2_07)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV106_OR_CCRXV207_LATER;
        }

        // Only CCRL v1.05 can get here with a match, since any CCRX version at v2.07 or above
        // already returned at the test before.
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, "v1.05", CCRX_2_07)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV105_OR_CCRXV207_LATER;
        }
        
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, "v1.04", "v2.06")) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV104_OR_CCRXV206_LATER;
        }

        // Lowest named range. Versions under v1.03 or v2.05 fall through to the default.
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, "v1.03", "v2.05")) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV103_OR_CCRXV205_LATER;
        }
        
        return toolChainEnums;
    }

    /**
     * True when the type is CCRL and the version reaches the CCRL threshold, or the type is CCRX
     * and it reaches the CCRX threshold. Both version comparisons run before the type tests,
     * whatever the type is.
     */
    private static boolean isMatchCcrlOrCcrxVersionLater(String toolchainType, String toolchainVersion,
            String ccrlVersionCompare, String ccrxVersionCompare) {
        boolean isCcrlVersionMatchorLater = VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion,
        ccrlVersionCompare) >= 0 && VELRATOR_CCRL_TOOLCHAIN_ID.equalsIgnoreCase(toolchainType);

        boolean isCcrxVersionMatchorLater = VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion,
                ccrxVersionCompare) >= 0 && VELRATOR_CCRX_TOOLCHAIN_ID.equalsIgnoreCase(toolchainType);

        if (!isCcrlVersionMatchorLater && !isCcrxVersionMatchorLater) {
            return false;
        }

        return true;
    }

    /**
     * This function will return the selected MISRA type.
     * 
     * @param tool
     * @param misraCheckSourceId
     * @param misra2012Type
     * @param misra2004Type
     * @param misra2012CheckSourceId
     * @param misra2004CheckSourceId
     * @return
     */
    public static String getSelectedMisraType(ITool tool, String misraCheckSourceId, String misra2012Type,
            String misra2004Type, String misra2012CheckSourceId, String misra2004CheckSourceId) {
        // The option is found by superclass id; if it is missing, the empty string is returned.
        IOption misraTypeOption = tool.getOptionBySuperClassId(misraCheckSourceId);
        if (misraTypeOption != null) {
            try {
                String selectedEnum = misraTypeOption.getSelectedEnum();
                // Substring test with 2012 checked first, so a selected value containing both
                // markers yields the 2012 check-source id.
                if (selectedEnum.contains(misra2012Type)) {
                    return misra2012CheckSourceId;
                } else if (selectedEnum.contains(misra2004Type)) {
                    return misra2004CheckSourceId;
                }
            } catch (BuildException e) {
                RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
            }
        }
        return "";
    }
    
    /**
     * This function will check the MISRA selected type is selected or not.
     * 
     * @param holder
     * @param enumId
     * @param enumElementId
     * @return
     */
    public static boolean isEnumElementSelected(IHoldsOptions holder, String enumId, String enumElementId) {
        IOption enumOption = holder.getOptionBySuperClassId(enumId);
        if (enumOption != null) {
            try {
                // Exact equality with the selected enum, unlike the substring test in
                // getSelectedMisraType.
                return enumElementId.equals(enumOption.getSelectedEnum());
            } catch (BuildException e) {
                // Errors are logged and reported as not selected.
                RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    /**
     * This function will check the MISRA option value is valid or not.
     * 
     * @param value
     * @param option
     * @param currentMisraSelectedType
     * @param currentConfig
     * @return
     */
    public boolean isMisraValueValid(String value, IOption option, String currentMisraSelectedType,
            @NonNull IConfiguration currentConfig) {
        // The option key is the part of the base id after its last dot, e.g. "a.b.misraApply"
        // gives "misraApply". An id without a dot is used whole, since lastIndexOf returns -1 and
        // substring(0) keeps everything.
        String misraSelectedId = option.getBaseId().substring(option.getBaseId().lastIndexOf('.') + 1);
        // Gets the rule set for that key, the selected type and the configuration's toolchain
        // version.
        Set<String> rule = this.getRuleMisraForToolchainVersion(misraSelectedId, currentMisraSelectedType, currentConfig);
        // Validate using regex then match with rule picker data
        boolean isValid = isValidMisraRuleNumbers(value, rule, COMPILER_MISRAC_NUMBER_REGEX_2, true);
        // split drops trailing empty strings, so "2.6,," splits to one valid piece; this test
        // rejects it. The null check runs first, so contains is never called on null.
        isValid &= value != null && !value.contains(",,");
        return isValid;
    }

    /**
     * Null gives false and empty gives true. A value that splits into no pieces, such as ",", also
     * gives false. With isFinalCheck false only the pattern is checked and rulePickerData is never
     * read; with it true, rulePickerData must not be null.
     */
    public static boolean isValidMisraRuleNumbers(String value, Set<String> rulePickerData, String numberRegex,
            boolean isFinalCheck) {
        boolean result = false;
        if (value != null) {
            if (value.isEmpty()) {
                result = true;
            } else {
                String[] values = value.split(",");
                if (values != null && values.length > 0) {
                    return subValidateMisraNumber(values, numberRegex, rulePickerData, isFinalCheck);
                }
            }
        }
        return result;
    }

    /**
     * Stops at the first piece that fails. Pieces are not trimmed, so " 2.6" fails either pattern.
     */
    private static boolean subValidateMisraNumber(String[] values, String numberRegex, Set<String> rulePickerData,
            boolean isFinalCheck) {
        for (String val : values) {
            if (!val.matches(numberRegex)) {
                return false;
            }
            if (isFinalCheck && !rulePickerData.contains(val)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like the custom-field lookup, but without the "No" check and with a contains test for the
     * 2004 marker. A null configuration gives a new empty set, and typeSelected must not be null.
     */
    public Set<String> getRuleMisraForToolchainVersion(String optionId, String typeSelected, IConfiguration config) {
        if (config == null) {
            return new HashSet<>();
        }
        
        Set<String> ruleData;
        boolean isMisra2004Type = typeSelected.contains(COMPILER_MISRA2004_TYPE);

        String mapMisraKey = isMisra2004Type ? mapMisra2004OptionNameToMisraKey(optionId)
                : mapMisra2012OptionNameToMisraKey(optionId);

        TOOLCHAIN_VERSION_ENUM toolchainVersion = calculatorToolChainVersionEnumForCustomField(config);
        ruleData = this.getStringRuleDataMisraForToolchainVersion(mapMisraKey, toolchainVersion, config);
        return ruleData;
    }

    /**
     * Keeps only the rules of the value which match the regex and belong to the rule suit.
     */
    public static String adjustMisraValue(String value, Set<String> ruleSuit, String numberRegex) {
        if (value == null || value.isEmpty()) {
            return "";
        }

        // The LinkedHashSet drops repeats and keeps the order rules were first seen. Example:
        // "2.6,x,2.6,9.9" with only 2.6 in the suit gives "2.6".
        Set<String> validRules = new LinkedHashSet<>();

        String[] values = value.split(",");
        if (values != null && values.length > 0) {
            for (String val : values) {
                // A piece must pass both the pattern and membership in the suit to be kept.
                if (val.matches(numberRegex) && ruleSuit.contains(val)) {
                    validRules.add(val);
                }
            }
        }

        // If nothing passes, the join gives the empty string, the same as for null or empty input.
        return String.join(",", validRules);
    }

    /**
     * Filters a value against the rule set for a given toolchain type and version string, rather
     * than for a configuration.
     */
    public String getValidMisraRule(String optionId, String typeSelected, String toolChainType, String toolChainVersion,
            String value, String numberRegex) {
        Set<String> ruleSuit = getRuleMisraFromTcTypeAndTcVersion(optionId, typeSelected, toolChainType, toolChainVersion);
        return adjustMisraValue(value, ruleSuit, numberRegex);
    }

    public Set<String> getRuleMisraFromTcTypeAndTcVersion(String optionId, String typeSelected,
            String toolChainType, String toolChainVersion) {
        // An empty type or version gives a new empty set. Neither may be null, since isEmpty is
        // called on both, and typeSelected must not be null either.
        if (toolChainVersion.isEmpty() || toolChainType.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> ruleData;
        boolean isMisra2004Type = typeSelected.contains(COMPILER_MISRA2004_TYPE);

        String mapMisraKey = isMisra2004Type ? mapMisra2004OptionNameToMisraKey(optionId)
                : mapMisra2012OptionNameToMisraKey(optionId);
        // The range is worked out from the given strings. There is no no-toolchain check here as
        // there is in the configuration path.
        TOOLCHAIN_VERSION_ENUM toolchainVersion = calculatorToolChainVersionEnum(toolChainType, toolChainVersion);

        ruleData = getStringRuleDataMisraForTcTypeAndTcVersion(mapMisraKey, toolchainVersion, toolChainType);
        return ruleData;
    }

    /**
     * Uses the same threshold ladder as the custom-field calculator, but from plain strings. A
     * type matching neither id passes no test and gets the lowest range.
     */
    private static TOOLCHAIN_VERSION_ENUM calculatorToolChainVersionEnum(String toolChainType, String toolChainVersion) {
        TOOLCHAIN_VERSION_ENUM toolChainEnums = TOOLCHAIN_VERSION_ENUM.CCRLV103_OR_CCRXV205_LOWER;

        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, CCRL_1_09, CCRX_3_02)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV109_OR_CCRXV302_LATER;
        }
        
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, CCRL_1_08, CCRX_3_01)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV108_OR_CCRXV301_LATER;
        }
        
        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, CCRL_1_06, CCRX_2_07)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV106_OR_CCRXV207_LATER;
        }

        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, "v1.05", CCRX_2_07)) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV105_OR_CCRXV207_LATER;
        }

        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, "v1.04", "v2.06")) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV104_OR_CCRXV206_LATER;
        }

        if (isMatchCcrlOrCcrxVersionLater(toolChainType, toolChainVersion, "v1.03", "v2.05")) {
            return TOOLCHAIN_VERSION_ENUM.CCRLV103_OR_CCRXV205_LATER;
        }

        return toolChainEnums;
    }

    /**
     * Ranges ordered from newest to oldest. Each constant names the CCRL and CCRX thresholds it
     * starts at; the last one covers versions below the lowest thresholds and any other toolchain
     * type.
     */
    public enum TOOLCHAIN_VERSION_ENUM {
        CCRLV109_OR_CCRXV302_LATER, CCRLV108_OR_CCRXV301_LATER, CCRLV106_OR_CCRXV207_LATER, CCRLV105_OR_CCRXV207_LATER,
        CCRLV104_OR_CCRXV206_LATER, CCRLV103_OR_CCRXV205_LATER, CCRLV103_OR_CCRXV205_LOWER
    }

    /**
     * The same switch as the configuration-based lookup, except the CCRX test is made on the given
     * type string.
     */
    private static Set<String> getStringRuleDataMisraForTcTypeAndTcVersion(String optionId,
            TOOLCHAIN_VERSION_ENUM versionToolchainEnum,
            String toolChainType) {
        Set<String> ruleData;
        
        // Only a case-insensitive match of the CCRX id selects CCRX sets.
        boolean isCCRXProject = VELRATOR_CCRX_TOOLCHAIN_ID.equalsIgnoreCase(toolChainType);

        String name = optionId;

        switch (name) {
        case COMPILER_MISRA2004_IGNORE: {
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        }
        case COMPILER_MISRA2004_APPLY: {
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        }
        case COMPILER_MISRA2004_REQUIREDADD: {
            ruleData = getRuleMisa2004RequireAdd();
            break;
        }
        case COMPILER_MISRA2004_REQUIREDREMOVE: {
            ruleData = getRuleMisa2004RequireRemove();
            break;
        }
        case COMPILER_MISRA_DISPLAY_IGNORE: {
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        }
        case COMPILER_MISRA_DISPLAY_APPLY: {
            ruleData = getRuleMisa2004ApplyAndIgnore();
            break;
        }
        case COMPILER_MISRA_DISPLAY_REQUIRED_ADD: {
            ruleData = getRuleMisa2004RequireAdd();
            break;
        }
        case COMPILER_MISRA_DISPLAY_REQUIRED_REMOVE: {
            ruleData = getRuleMisa2004RequireRemove();
            break;
        }
        case COMPILER_MISRA2012_APPLY: {
            ruleData = getRuleMisa2012ApplyAndIgnore(versionToolchainEnum, isCCRXProject);
            break;
        }
        case COMPILER_MISRA2012_IGNORE: {
            ruleData = getRuleMisa2012ApplyAndIgnore(versionToolchainEnum, isCCRXProject);
            break;
        }
        case COMPILER_MISRA2012_REQUIREDADD: {
            ruleData = getRuleMisa2012Add(versionToolchainEnum, isCCRXProject);
            break;
        }
        case COMPILER_MISRA2012_REQUIREDREMOVE: {
            ruleData = getRuleMisa2012Remove(versionToolchainEnum, isCCRXProject);
            break;
        }
        default: {
            ruleData = new LinkedHashSet<>();
            break;
        }
        }
        return ruleData;
    }

    /**
     * Registers the MISRA checker builder on the project if it is not registered yet
     *
     * @param project
     * the project to register the builder on
     */
    public static void registerCustomBuilder(IProject project) {
        try {
            // A null project is skipped, and so is a project whose build spec already holds the
            // builder, so repeated calls add it once.
            if (project != null && !hasCustomBuilderRegisted(project)) {
                IProjectDescription description = project.getDescription();
                ICommand buildCommand = description.newCommand();
                // This id must stay equal to the one hasCustomBuilderRegisted looks for. If the
                // two differ, every call appends another command.
                buildCommand.setBuilderName("com.velrator.cdt.managedbuild.velrator.misrachecker.builder");

                List<ICommand> commands = new ArrayList<>();
                // Existing commands keep their order and the new one goes last, so it runs after
                // the project's other builders.
                commands.addAll(Arrays.asList(description.getBuildSpec()));
                commands.add(buildCommand);

                description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
                // The change only takes effect when setDescription writes the description back;
                // null means no progress monitor.
                project.setDescription(description, null);
            }

        } catch (CoreException e) {
            // A CoreException is logged and not rethrown, so callers get no sign that the builder
            // was not added.
            RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
    }

    /**
     * Scans the build spec for the builder id. On a CoreException it logs and reports false.
     */
    private static boolean hasCustomBuilderRegisted(IProject project) {

        try {
            ICommand[] buildSpec = project.getDescription().getBuildSpec();
            for (ICommand command : buildSpec) {
                if ("com.velrator.cdt.managedbuild.velrator.misrachecker.builder".equals(command.getBuilderName())) {
                    return true;
                }
            }
        } catch (CoreException e) {
            RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
        return false;
    }

    /**
     * Orders "major.minor" rule numbers in ascending numeric order, major part first and minor
     * part on a tie. Each string needs text on both sides of a dot, as every table entry has;
     * otherwise split yields fewer than two parts and indexing fails.
     */
    protected static class InternalNumberComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            String s1 = o1;
            String s2 = o2;

            String[] valueS1 = s1.split("\\.");
            String[] valueS2 = s2.split("\\.");

            String naturePartS1 = valueS1[0];
            String remainPartS1 = valueS1[1];

            String naturePartS2 = valueS2[0];
            String remainPartS2 = valueS2[1];

            try {
                int valNatureS1 = Integer.parseInt(naturePartS1);
                int valNatureS2 = Integer.parseInt(naturePartS2);

                if (valNatureS1 == valNatureS2) {
                    int valRemainPartS1 = Integer.parseInt(remainPartS1);
                    int valRemainPartS2 = Integer.parseInt(remainPartS2);

                    // supportCompareValue gets the second value first, so the smaller number sorts
                    // first. For 8.11 against 8.5 it gets (5, 11) and returns 1, which places 8.11
                    // after 8.5.
                    return supportCompareValue(valRemainPartS2, valRemainPartS1);
                }

                // The major part uses the same reversed call: 10.1 against 2.6 gives (2, 10) and
                // returns 1, so 10.1 sorts after 2.6.
                return supportCompareValue(valNatureS2, valNatureS1);
            } catch (NumberFormatException e) {
                // Non-numeric parts fall back to a plain string comparison
                return s1.compareTo(s2);
            }
        }

        /**
         * Returns -1 when the first argument is larger, 1 when it is smaller and 0 when equal.
         * Combined with the reversed argument order in compare, this gives ascending order.
         */
        private int supportCompareValue(int val1, int val2) {
            if (val1 > val2) {
                return -1;
            }
            if (val1 < val2) {
                return 1;
            }
            return 0;
        }

    }

}
