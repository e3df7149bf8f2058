package com.velrator.cdt.ddsc.internal.project;

import com.google.gson.annotations.Expose;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.IPath;

/**
 * Holds the build data for one project. Fields marked with Expose are the ones Gson writes and
 * reads when that is configured; linkerOptionsFile and toolSettings carry no Expose and so are
 * left out of such output.
 */
public final class ProjectBuildInformationRecord implements IDDSCProjectBuildInformation
{
    private static final String EQUALS = "="; //$NON-NLS-1$

    /**
     * Insertion-ordered sets keep the order entries were first added and ignore duplicates, so
     * adding the same path twice keeps a single entry in its first position.
     */
    @Expose
    private Set <String> definedMacros = new LinkedHashSet <> ();
    @Expose
    private Set <String> sourcePaths = new LinkedHashSet <> ();
    @Expose
    private List <String> companionSourcePaths = new ArrayList <> ();
    @Expose
    private Set <String> excludedFilePaths = new LinkedHashSet <> ();
    @Expose
    private Set <String> includePaths = new LinkedHashSet <> ();
    @Expose
    private Set <String> libraryPaths = new LinkedHashSet <> ();
    @Expose
    private Set <String> libraryNames = new LinkedHashSet <> ();
    @Expose
    private Set <String> objectFiles = new LinkedHashSet <> ();
    @Expose
    private String linkerScript = null;
    private String linkerOptionsFile = null;
    @Expose
    private String targetDeviceName = null;
    @Expose
    private String entrySymbol = null;
    @Expose
    private String buildConfigurationName = null;
    @Expose
    private boolean isPreBuildContentGenEnabled = false;
    @Expose
    private boolean isPostBuildContentGenEnabled = false;
    @Expose
    private boolean isTargetDeviceSupportsTrustZone = false;
    /**
     * A TreeMap keeps options sorted by id, so the flags built from it come out in the same order
     * on every run, whatever order they were set in.
     */
    @Expose
    private SortedMap <String, String> buildOptionsMap = new TreeMap <> ();

    @Expose
    private String targetDeviceCommand;

    @Expose
    private String targetCoreName;

    /**
     * Starts as the shared immutable empty list, but both constructors replace it with a fresh
     * ArrayList.
     */
    private List <DdscToolSettings2> toolSettings = Collections.emptyList ();

    public ProjectBuildInformationRecord()
    {
        this.toolSettings = new ArrayList <> ();
    }

    public ProjectBuildInformationRecord(List <DdscToolSettings2> toolSettings)
    {
        // Copies the caller's list, so later changes to that list do not reach this record.
        this.toolSettings = new ArrayList <> (toolSettings);
    }

    /**
     * A set of pre-definitions containing macro information.
     *
     * @return a list of pre-definitions containing macro information
     */
    @Override
    public List <String> getDefinedMacros()
    {
        // Returns a new unmodifiable snapshot in insertion order; changes made to the record
        // afterwards do not show up in a list already returned.
        return definedMacros.stream ().toList ();
    }

    /**
     * A set of source files which need to be compiled with project.
     *
     * @return a list of source files
     */
    @Override
    public List <String> getSourcePaths()
    {
        return sourcePaths.stream ().toList ();
    }

    /**
     * A project can consist of several applications that interact with
     * one another. When companion source paths are returned by code
     * generator, project is assumed to be the main application and
     * companion source paths the other applications part of the same
     * multi-processor system.
     *
     * @return a list of paths relative to workspace for the companion source
     *         paths
     */
    @Override
    public List <String> getCompanionSourcePaths()
    {
        // This is a read-only view, not a copy, so changes to the list passed to
        // setCompanionSourcePaths still show through it.
        return Collections.unmodifiableList(companionSourcePaths);
    }

    /**
     * A set of include paths for C/C++ source files without starting with
     * project name.
     *
     * @return a list of include paths
     */
    @Override
    public List <String> getIncludePaths()
    {
        return includePaths.stream ().toList ();
    }

    /**
     * a set of library paths for a project.
     *
     * @return a list of library paths
     */
    @Override
    public List <String> getLibraryPaths()
    {
        return libraryPaths.stream ().toList ();
    }

    /**
     * A set of library names for a project.
     *
     * @return a list of library names
     */
    @Override
    public List <String> getLibraryNames()
    {
        return libraryNames.stream ().toList ();
    }

    /**
     * returns a list of excluded files.
     *
     * @return a list of files
     */
    @Override
    public List <String> getExcludedFilePaths()
    {
        return excludedFilePaths.stream ().toList ();
    }

    /**
     * returns a list of object-files.
     *
     * @return a list of object-files
     */
    @Override
    public List <String> getObjectFiles()
    {
        return objectFiles.stream ().toList ();
    }

    /**
     * returns linker script to a BSP.
     *
     * @return path to BSP linker script
     */
    @Override
    public String getLinkerScript()
    {
        return this.linkerScript;
    }

    /**
     * If entry symbol is provided, linker should be configured to use
     * provided symbol and ignore any entry symbol configuration in linker
     * script.
     *
     * @return string representing entry symbol
     */
    @Override
    public String getEntrySymbol()
    {
        return this.entrySymbol;
    }

    /**
     * @return device name
     */
    @Override
    public String getTargetDeviceName()
    {
        return this.targetDeviceName;
    }

    /**
     * Some code-generators can provide contents in form of C and Header files,
     * which must be compiled only after user configured data in project files
     * is generated.
     *
     * @return true if CodeGeneration is enabled, else false
     */
    @Override
    public boolean isPreBuildContentGenEnabled()
    {
        return this.isPreBuildContentGenEnabled;
    }

    /**
     * Some code-generators can provide contents in form of C and Header files,
     * which needs to compiled as part of a project, not as part of user
     * configured data in project files.
     *
     * @return true if CodeGeneration is enabled, else false
     */
    @Override
    public boolean isPostBuildContentGenEnabled()
    {
        return this.isPostBuildContentGenEnabled;
    }

    /**
     * returns true if device supports Trust Zone.
     *
     * @return true if device supports Trust Zone, else false
     */
    @Override
    public boolean isTargetDeviceSupportsTrustZone()
    {
        return this.isTargetDeviceSupportsTrustZone;
    }

    /**
     * returns a compiler profile Name.
     *
     * @return a string representing build configuration Name
     */
    @Override
    public String getBuildConfigurationName()
    {
        return buildConfigurationName;
    }

    /**
     * returns a Unmodifiable Map of Build Options String.
     *
     * @return Unmodifiable Map Build Options String
     */
    @Override
    public Map <String, String> getBuildOptionsMap()
    {
        // This is a read-only view, so a later setCompilerFlag call is visible through a map
        // already returned.
        return Collections.unmodifiableMap (this.buildOptionsMap);
    }

    @Override
    public List <DdscToolSettings2> getToolSettings()
    {
        return Collections.unmodifiableList (this.toolSettings);
    }

    public void setIncludePaths(List <String> includePaths)
    {
        // Duplicates in the given list collapse to their first occurrence.
        this.includePaths = new LinkedHashSet <> (includePaths);
    }

    public void setDefinedMacros(List <String> definedMacros)
    {
        this.definedMacros = new LinkedHashSet <> (definedMacros);
    }

    public void setSourcePaths(List <String> sourcePaths)
    {
        this.sourcePaths = new LinkedHashSet <> (sourcePaths);
    }

    public void setLibraryPaths(List <String> libraryPaths)
    {
        this.libraryPaths = new LinkedHashSet <> (libraryPaths);
    }

    public void setLibraryNames(List <String> libraryNames)
    {
        this.libraryNames = new LinkedHashSet <> (libraryNames);
    }

    public void setObjectFiles(List <String> objectFiles)
    {
        this.objectFiles = new LinkedHashSet <> (objectFiles);
    }

    public void setExcludedFilePaths(List <String> excludedFilePaths)
    {
        this.excludedFilePaths = new LinkedHashSet <> (excludedFilePaths);
    }

    public void setLinkerScript(String linkerScript)
    {
        this.linkerScript = linkerScript;
    }

    public void setLinkerOptionsFile(String linkerOptionsFile)
    {
        this.linkerOptionsFile = linkerOptionsFile;
    }

    public void setTargetDeviceName(String targetDeviceName)
    {
        this.targetDeviceName = targetDeviceName;
    }

    public void setEntrySymbol(String entrySymbol)
    {
        this.entrySymbol = entrySymbol;
    }

    public void setPreBuildContentGenEnabled(boolean isPreBuildContentGenEnabled)
    {
        this.isPreBuildContentGenEnabled = isPreBuildContentGenEnabled;
    }

    public void setPostBuildContentGenEnabled(
            boolean isPostBuildContentGenEnabled)
    {
        this.isPostBuildContentGenEnabled = isPostBuildContentGenEnabled;
    }

    public void setTargetDeviceSupportsTrustZone(
            boolean isTargetDeviceSupportsTrustZone)
    {
        this.isTargetDeviceSupportsTrustZone = isTargetDeviceSupportsTrustZone;
    }

    public void setBuildConfigurationName(String buildConfigurationName)
    {
        this.buildConfigurationName = buildConfigurationName;
    }

    public void setBuildOptionsMap(Map <String, String> fBuildOptionsMap)
    {
        this.buildOptionsMap = new TreeMap <> (fBuildOptionsMap);
    }

    public void addSourcePath(IPath path)
    {
        // The trailing separator is stripped so "a/b/" and "a/b" become the same entry in the set.
        this.sourcePaths.add (path.removeTrailingSeparator ().toString ());
    }

    public void addIncludePath(IPath path)
    {
        this.includePaths.add (path.removeTrailingSeparator ().toString ());
    }

    public void removeIncludePath(IPath path)
    {
        // The path is normalised the same way as in addIncludePath, otherwise a path with a
        // trailing separator would never match the stored entry.
        this.includePaths.remove (
                path.removeTrailingSeparator ().toString ());
    }

    public void addLibraryPath(IPath path)
    {
        this.libraryPaths.add (path.removeTrailingSeparator ().toString ());
    }

    /**
     * adds or removes an excluded file path. The file is not removed from the
     * Source Folder.
     *
     * @param path the file path
     * @param exclude true to add the path, false to remove it
     */
    public void setExcludeFile(IPath path, boolean exclude)
    {
        // The trailing separator is not stripped here, unlike the source and include paths, so the
        // removal must use the same form the path was added with.
        String pathString = path.toString();
        if (exclude)
            this.excludedFilePaths.add (pathString);
        else
            this.excludedFilePaths.remove (pathString);

    }

    public void addLibraryName(String name)
    {
        this.libraryNames.add (name);
    }

    public void removeLibraryName(String name)
    {
        this.libraryNames.remove (name);
    }

    /**
     * Keeps at most one definition per symbol, where the symbol is the text before the first '='.
     * For example, with "X=1" stored, adding "X=2" removes "X=1" and then appends "X=2" at the
     * end.
     */
    public void addDefinedMacro(String name)
    {
        // An identical entry returns early, so its position in the order is not moved.
        if (this.definedMacros.contains (name))
            return;

        // The split limit of 2 cuts only at the first '=', so for "A=B=C" the key is "A"; a plain
        // "A" is its own key.
        String definedSymbolKey = name.split (EQUALS, 2)[0];

        // drop any earlier definition of the same symbol
        final Iterator <String> iterator = this.definedMacros.iterator ();
        while (iterator.hasNext ())
        {
            final String macro = iterator.next ();
            if (macro.split (EQUALS, 2)[0].equals (definedSymbolKey))
                iterator.remove ();
        }

        this.definedMacros.add (name);
    }

    public void removeDefinedMacro(String name)
    {
        // Only removes an exact string match; "X" does not remove "X=1".
        this.definedMacros.remove (name);
    }

    public void addObjectFile(IPath objFile)
    {
        this.objectFiles.add (objFile.toString ());
    }

    public String getLinkerOptionsFile()
    {
        return this.linkerOptionsFile;
    }

    public void setCompilerFlag(String optionId, String valueAsString)
    {
        // Setting an id that is already present replaces its value.
        this.buildOptionsMap.put (optionId, valueAsString);
    }

    public void setToolSettings(List <DdscToolSettings2> toolSettings)
    {
        this.toolSettings = new ArrayList <> (toolSettings);
    }

    public void setTargetDeviceCommand(String targetDeviceCommand)
    {
        this.targetDeviceCommand = targetDeviceCommand;
    }

    @Override
    public String getTargetDeviceCommand()
    {
        return this.targetDeviceCommand;
    }

    public void setTargetCoreName(String targetCoreName)
    {
        this.targetCoreName = targetCoreName;
    }

    @Override
    public String getTargetCoreName()
    {
        return this.targetCoreName;
    }

    public void setCompanionSourcePaths(List<String> paths)
    {
        // Stores the given list itself, not a copy.
        this.companionSourcePaths = paths;
    }
}
