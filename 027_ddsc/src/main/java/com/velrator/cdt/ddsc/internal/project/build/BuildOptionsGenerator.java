/*
 * Builds the flag lists for the C, C++, assembler and linker tools from options looked up by id.
 * initialise must run first. It stores the project data, creates the settings processor and
 * precomputes the options taken from the project's build options map and the caller's values. Each
 * getter then copies those options, appends the shared warning and default flags and its tool's
 * own defaults, and passes the list to the processor. The processor may remove or append commands
 * for that tool.
 */
package com.velrator.cdt.ddsc.internal.project.build;

import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Class generating compilation parameters based on a list of data-driven
 * toolchain settings and select build options.
 *
 */
public class BuildOptionsGenerator implements IBuildOptionsGenerator
{
    /**
     * A list of build command options. Including them as a <strong>List</strong>
     * allows for the preservation of the (sometimes necessary) order of the
     * options.
     */
    protected List <IBuildCommandOption> optionList;
    /**
     * Using a map allows for convenient access to the options from code.
     */
    protected Map <String, IBuildCommandOption> optionMap;
    /**
     * This is useful for when we are unable to find the corresponding option. It gives a
     * sensible fallback to return upwards.
     */
    protected IBuildCommandOption emptyCommandOption = new BuildCommandOption ("", ""); //$NON-NLS-1$//$NON-NLS-2$
    /**
     * The data-driven build information.
     */
    protected IDDSCProjectBuildInformation buildInformation;
    
    /**
     * These values are rebuilt by every initialise call and form the start of every list the
     * getters return.
     */
    protected List<String> initialBuildOptions = new ArrayList<>();

    /**
     * This is null until initialise runs, so calling a flags getter first fails with a
     * NullPointerException.
     */
    protected DataDrivenToolchainSettingsProcessor settingsProcessor;

    protected String rootSourcePath;
    protected String linkerOutputPath;

    /**
     * Collectors.toMap throws IllegalStateException if two options share an id, so ids must be
     * unique. The map is built from the argument itself, not from the copy.
     */
    public BuildOptionsGenerator(List <IBuildCommandOption> optionList)
    {
        this.optionList = List.copyOf (optionList);
        this.optionMap = optionList.stream ().collect (Collectors.toMap (IBuildCommandOption::getId, Function.identity ()));
        this.rootSourcePath = ""; //$NON-NLS-1$
        this.linkerOutputPath = ""; //$NON-NLS-1$
    }
    
    @Override
    public void initialise (IDDSCProjectBuildInformation buildInformation, String rootSourcePath, String outputName, Map<String, String> initialOptionValues)
    {
        this.buildInformation = buildInformation;
        this.rootSourcePath = rootSourcePath;
        this.linkerOutputPath = outputName;

        this.settingsProcessor = new DataDrivenToolchainSettingsProcessor (buildInformation.getToolSettings ());

        // Clearing the list first keeps a second initialise from piling new options onto old ones.
        initialBuildOptions.clear ();
        // Project options come first, in the iteration order of the returned map, and the caller's
        // values follow. Values arrive as strings, so for a BOOLEAN option "true" or "TRUE" emits
        // its command and any other text emits nothing.
        for(Entry<String,String> option : buildInformation.getBuildOptionsMap ().entrySet ())
        {
            List<String> options = getCommandListFor (option.getKey (), option.getValue ());
            initialBuildOptions.addAll (options);
        }
        
        for(Entry<String,String> option : initialOptionValues.entrySet ())
        {
            List<String> options = getCommandListFor (option.getKey (), option.getValue ());
            initialBuildOptions.addAll (options);
        }
    }
    
    /**
     * The order is: initial options, warnings, shared defaults, C++ defaults, then tool settings
     * for the "cppCompiler" type. A setting can only remove commands or append new ones at the
     * end.
     */
    @Override
    public List<String> getCppFlags()
    {
        List<String> flags = new ArrayList<> (initialBuildOptions);
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_WARNINGS));
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_FLAGS));
        flags.addAll (getDefaultCppOptions ());
        
        // The processor works on its own copy, so flags is not changed by it.
        return settingsProcessor.applySettings (flags, DataDrivenToolchainSettingsProcessor.TOOLTYPE_CPP_COMPILER);
    }

    @Override
    public List<String> getCFlags()
    {
        List<String> flags = new ArrayList<> (initialBuildOptions);
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_WARNINGS));
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_FLAGS));
        flags.addAll (getDefaultCOptions ());
        
        return settingsProcessor.applySettings (flags, DataDrivenToolchainSettingsProcessor.TOOLTYPE_C_COMPILER);
    }

    @Override
    public List<String> getAsmFlags()
    {
        List<String> flags = new ArrayList<> (initialBuildOptions);
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_WARNINGS));
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_FLAGS));
        flags.addAll (getDefaultAsmOptions ());
        
        
        return settingsProcessor.applySettings (flags, DataDrivenToolchainSettingsProcessor.TOOLTYPE_ASSEMBLER);
    }

    @Override
    public List<String> getExeLinkerFlags()
    {
        List<String> flags = new ArrayList<> (initialBuildOptions);
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_WARNINGS));
        flags.addAll (getCommandListFor (IBuildCommandOption.DEFAULT_FLAGS));
        flags.addAll (getDefaultLinkerOptions ());
        // Only the linker list gets the output option. It is placed after the linker defaults, so
        // a disabled setting whose pattern matches it can still remove it.
        flags.addAll (getLinkerOutputOption ());
        
        
        return settingsProcessor.applySettings (flags, DataDrivenToolchainSettingsProcessor.TOOLTYPE_LINKER);
    }

    private List<String> getLinkerOutputOption()
    {
        // The output name from initialise is the only value, so a format like "-o %s" with
        // "app.elf" gives ["-o", ...]. More exactly, it gives ["-o app.elf"], because no ";" is
        // present.
        return optionFor (IBuildCommandOption.LINKER_OUTPUT_PATH).getCommandList (linkerOutputPath);
    }

    private List<String> getDefaultCOptions()
    {
        return optionFor (IBuildCommandOption.DEFAULT_C_OPTIONS).getCommandList ();
    }

    private List<String> getDefaultCppOptions()
    {
        return optionFor (IBuildCommandOption.DEFAULT_CPP_OPTIONS).getCommandList ();
    }

    private List<String> getDefaultAsmOptions()
    {
        return optionFor (IBuildCommandOption.DEFAULT_ASM_OPTIONS).getCommandList ();
    }

    private List<String> getDefaultLinkerOptions()
    {
        return optionFor (IBuildCommandOption.DEFAULT_LINKER_OPTIONS).getCommandList ();
    }

    /**
     * When called with no values, a STRING option returns its whole format split on ";", and a
     * BOOLEAN option returns nothing.
     */
    private List<String> getCommandListFor(String optionId, Object... args)
    {
        return optionFor (optionId).getCommandList(args);
    }

    private IBuildCommandOption optionFor(String optionId)
    {
        // An id with no configured option falls back to emptyCommandOption instead of null, so
        // callers never need a null check.
        return this.optionMap.getOrDefault (optionId, emptyCommandOption);
    }
}
