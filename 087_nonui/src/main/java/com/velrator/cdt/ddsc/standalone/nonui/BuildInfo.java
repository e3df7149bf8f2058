/*
 * Collects a project's build inputs through the IBuildInfo setters, then writes them out in save()
 * as one or more build description files next to the save location. The inputs are source, include
 * and library paths, excluded files, macros, object files, a linker script or options file, target
 * device data and tool settings. SaveOptions picks the formats to write from the compiler type,
 * and a system property read at save time can override each choice. The same state also becomes a
 * ProjectBuildInformationRecord, which feeds both toDDSCProjectBuildInformation and the JSON
 * output. Setters can be called in any order, and only the values held when save() runs are
 * written.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.CompilerTypeInfoProvider;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.ProjectBuildInformationRecord;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectTypeInfo;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildCpdsc;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildGpdsc;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildGpj;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildIpcf;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildVia;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildXcl;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Non-GUI implementation of BuildInfo.
 *
 */
public class BuildInfo implements IBuildInfo
{

    /**
     * The logger is named after the IBuildInfo interface, not this class, so its messages appear
     * under the interface's logger name.
     */
    private static final Logger  logger                       = LoggerFactory.getLogger(IBuildInfo.class);

    /**
     * Key looked up in fIdeProjectTypeInfo when save() derives the device name for the ipcf
     * output.
     */
    private static final String EWARM_PROJECT_TYPE = "com.velrator.cdt.ddsc.project.idegeneric.iarewarm.projecttype"; //$NON-NLS-1$
    /**
     * Separator between a macro's symbol and its value, used by addDefinedMacro to find entries
     * with the same symbol.
     */
    private static final String EQUALS = "="; //$NON-NLS-1$

    /**
     * Decides, per output format, whether save() writes it. Each flag has a default taken from the
     * compiler type, and a system property can override it. Properties are read on every call, so
     * changing one between saves takes effect.
     */
    private static class SaveOptions
    {
        /**
         * Also read directly by getIarIdeProjectFamilyType in the enclosing class.
         */
        private final CompilerType fCompilerType;


        public SaveOptions(CompilerType compilerType)
        {
            fCompilerType = compilerType;
        }


        public boolean gpdscBuildEnabled()
        {
            // On by default only for ARMv6. When on, the via files are written too, and the cpdsc
            // flag is checked.
            return getProperty("com.velrator.cdt.ddsc.standalone.generateGpdsc", fCompilerType == CompilerType.ARMv6); //$NON-NLS-1$
        }


        public boolean cpdscBuildEnabled()
        {
            // Off unless the property is exactly "true". It is consulted only when the gpdsc
            // output is enabled.
            return getProperty("com.velrator.cdt.ddsc.standalone.generateCpdsc", false); //$NON-NLS-1$
        }


        public boolean ipcfBuildEnabled()
        {
            // On by default for the three IAR compiler types. It also controls the xcl files.
            return getProperty("com.velrator.cdt.ddsc.standalone.generateIpcf", fCompilerType == CompilerType.IAR //$NON-NLS-1$
                    || fCompilerType == CompilerType.IAR_RX
                    || fCompilerType == CompilerType.IAR_RH850);
        }

        public boolean ipcfDeviceSetEnabled()
        {
            // When off, save() hands the ipcf writer a null device name.
            return getProperty("com.velrator.cdt.ddsc.standalone.setIpcfDevice", true); //$NON-NLS-1$
        }

        public boolean isCMakeBuildEnabled()
        {
            // On by default only for GCC. It controls whether buildinfo.json is written.
            return getProperty("com.velrator.cdt.ddsc.standalone.cmakeBuild", fCompilerType == CompilerType.GCC); //$NON-NLS-1$
        }

        public boolean gpjBuildEnabled()
        {
            return getProperty("com.velrator.cdt.ddsc.standalone.generateGpj", fCompilerType == CompilerType.GHS_RH850); //$NON-NLS-1$
        }

        /**
         * With a true default, only the exact string "false" turns the flag off. With a false
         * default, only the exact string "true" turns it on. The match is case-sensitive, so a
         * value of "FALSE" leaves a true default on. An unset property keeps the default either
         * way.
         */
        private static boolean getProperty(String property, boolean defaultVal)
        {
            return defaultVal
                    ? !Boolean.FALSE.toString().equals(System.getProperty(property))
                    : Boolean.TRUE.toString().equals(System.getProperty(property));
        }
    }


    /**
     * The path and library-name sets are TreeSets, so duplicates collapse and every output lists
     * entries in string order, whatever order they were added in.
     */
    private SortedSet<String>  fIncludePaths         = new TreeSet<>();
    private SortedSet<String>  fLibraryPaths         = new TreeSet<>();
    private SortedSet<String>  fLibraryNames         = new TreeSet<>();
    private SortedSet<String>  fSourcePaths          = new TreeSet<>();
    /**
     * Replaced as a whole by setCompanionSourcePaths and empty until then.
     */
    private List<String> fCompanionSourcePaths = Collections.emptyList();
    /**
     * Sorted by option id. A later setCompilerFlag with the same id replaces the earlier value.
     */
    private SortedMap<String, String> fBuildOptionsMap = new TreeMap<>();
    /**
     * These three are HashSets, so the lists built from them have no defined order.
     */
    private Set<String>        fExcludedFilePaths    = new HashSet<>();
    private Set<String>        fDefinedMacros        = new HashSet<>();
    private Set<String>        fObjectFiles          = new HashSet<>();
    /**
     * An empty Optional means never set. save() and the record turn it into null or "".
     */
    private Optional<IPath>    fLinkerScript         = Optional.empty();
    private Optional<IPath>    fLinkerOptionsFile    = Optional.empty();
    private Optional<String>   fTargetCoreName       = Optional.empty();
    private Optional<String>   fTargetDeviceName     = Optional.empty();
    private Optional<String>   fTargetDeviceCommand  = Optional.empty();
    private Optional<String>   fEntrySymbol          = Optional.empty();
    /**
     * Replaced by applyToolSettings. The via, xcl and JSON outputs read it.
     */
    private List<DdscToolSettings2> fToolSettings    = Collections.emptyList();
    /**
     * Both content-generation flags start enabled and are only copied into the record.
     */
    private boolean            fEnablePreBuildContentGen = true;
    private boolean            fEnablePostBuildBundleGen = true;
    private boolean            fTargetDeviceSupportsTrustZone = false;
    /**
     * Its parent directory receives every output. Its own file name is reused for the ipcf file.
     */
    private final File         fSaveLocation;
    private final SaveOptions  fSaveOpts;
    private final ICompilerTypeInfo fCompilerInfo;
    /**
     * Registered IDE project types keyed by id. Used for the EWARM device lookup and by
     * isIarEwProjectType.
     */
    private final Map<String, IIdeProjectTypeInfo> fIdeProjectTypeInfo;
    /**
     * Handed to the gpdsc, ipcf and gpj writers. It is not invoked in this class.
     */
    private Supplier<IDeviceFamilyContext> deviceContextSupplier;


    /**
     * Compiler info and the project-type map are resolved once here, so types registered later are
     * not seen by this instance. Collectors.toMap throws IllegalStateException if two registered
     * types share an id.
     */
    public BuildInfo(File saveLocation, CompilerType compilerType, Supplier<IDeviceFamilyContext> deviceContextSupplier)
    {   // saveLocation is the actual location to save to
        fSaveLocation   = saveLocation;
        this.deviceContextSupplier = deviceContextSupplier;
        fSaveOpts       = new SaveOptions(compilerType);
        fCompilerInfo   = new CompilerTypeInfoProvider().getInfo(compilerType);
        fIdeProjectTypeInfo = IdeProjectTypeManager.getInstance().getProjectTypes().stream()
                                        .collect(Collectors.toMap(IIdeProjectType::getId, Function.identity()));
    }


    /**
     * Writes each enabled format in a fixed order: first gpdsc with its via files and optional
     * cpdsc, then ipcf with its xcl files, then buildinfo.json, then gpj. The checks are
     * independent, so one call can write several formats. A null save location is logged and
     * nothing is written.
     */
    @Override
    public void save()
    {
        if (fSaveLocation == null)
        {
            logger.error("Attempt to save build info to non-existent save location"); //$NON-NLS-1$
            return;
        }

        // Computed once and shared by the gpdsc, ipcf and gpj writers. It is null when no linker
        // script was set.
        String linkerScript = fLinkerScript.map(IPath::toString).orElse(null);

        if (fSaveOpts.gpdscBuildEnabled())
        {
            // Placed in the save location's parent directory, not at the save location itself.
            File gpdscFile = new File(fSaveLocation.getParent(), "buildinfo.gpdsc"); //$NON-NLS-1$

            new BuildGpdsc(gpdscFile, fSourcePaths, fExcludedFilePaths, fIncludePaths, linkerScript, fLinkerOptionsFile.map(IPath::toString).orElse(null))
                    .withDeviceContextSupplier(deviceContextSupplier)
                    .saveGpdsc();

            // One via file is written per tool under a via folder beside the save location. The
            // writer picks each tool's settings by the key "assembler", "cppCompiler" or "linker".
            BuildVia viaBuilder = new BuildVia(fToolSettings, fDefinedMacros);
            File viaFolder = new File(fSaveLocation.getParentFile(), "via"); //$NON-NLS-1$

            viaBuilder.save(new File(viaFolder, "rasc_armasm.via"), "assembler"); //$NON-NLS-1$ //$NON-NLS-2$

            viaBuilder.save(new File(viaFolder, "rasc_armclang.via"), "cppCompiler"); //$NON-NLS-1$ //$NON-NLS-2$

            viaBuilder.save(new File(viaFolder, "rasc_armlink.via"), "linker"); //$NON-NLS-1$ //$NON-NLS-2$

            if (fSaveOpts.cpdscBuildEnabled())
            {
                // The name comes from the project folder, so a parent folder named "demo" gives
                // "demo.cpdsc". An unset device name is passed as "".
                File cpdscFile = new File(fSaveLocation.getParent(), fSaveLocation.getParentFile().getName() + ".cpdsc");
                new BuildCpdsc(cpdscFile, fTargetDeviceName.orElse("")).saveCpdsc(); //$NON-NLS-1$
            }
        }

        if (fSaveOpts.ipcfBuildEnabled())
        {
            // Rebuilt from parent and name, this resolves to the same path as fSaveLocation.
            File ipcfFile = new File(fSaveLocation.getParent(), fSaveLocation.getName());

            String ipcfDeviceName = null;
            if (fSaveOpts.ipcfDeviceSetEnabled())
            {
                // When all three target values are present, the EWARM project type derives the
                // device id. If that type is not registered, the device command is used. If any
                // value is missing, the device command is used, or null when it is unset.
                if (fTargetDeviceName.isPresent() && fTargetCoreName.isPresent() && fTargetDeviceCommand.isPresent() && isIarEwProjectType())
                {
                    ipcfDeviceName = Optional.ofNullable(fIdeProjectTypeInfo.get(EWARM_PROJECT_TYPE))
                                                .map(i->i.getDeviceId(fTargetDeviceCommand.get(), fTargetDeviceName.get(), fTargetCoreName.get()))
                                                .orElse(fTargetDeviceCommand.get());
                }
                else
                {
                    ipcfDeviceName = fTargetDeviceCommand.orElse(null);
                }
            }

            // Unlike gpdsc, the ipcf writer also gets the object files and the entry symbol, but
            // no include paths.
            new BuildIpcf(ipcfFile, fSourcePaths, fExcludedFilePaths, fObjectFiles, linkerScript, ipcfDeviceName, fEntrySymbol.orElse(null))
                    .withDeviceContextSupplier(deviceContextSupplier)
                    .withIdeProjectFamilyType(getIarIdeProjectFamilyType())
                    .saveIpcf();

            File projectFolder  = fSaveLocation.getParentFile();
            // The xcl writer gets the project folder as well as the tool settings, macros and
            // include paths. getXclFile chooses each file name.
            BuildXcl xclBuilder = new BuildXcl(projectFolder, fToolSettings, fDefinedMacros, fIncludePaths);
            File xclFolder = new File(projectFolder, "xcl"); //$NON-NLS-1$

            xclBuilder.save(getXclFile(xclFolder, "rasc_iasm"), "assembler"); //$NON-NLS-1$ //$NON-NLS-2$

            xclBuilder.save(getXclFile(xclFolder, "rasc_icc"), "cppCompiler"); //$NON-NLS-1$ //$NON-NLS-2$

            xclBuilder.save(getXclFile(xclFolder, "rasc_ilink"), "linker"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        if (fSaveOpts.isCMakeBuildEnabled())
        {
            File buildInfoFile = new File(fSaveLocation.getParent(), "buildinfo.json"); //$NON-NLS-1$

            // Only fields marked @Expose are serialised. With HTML escaping off, characters such
            // as '<', '>' and '=' stay literal in the output.
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            try
            {
                // Missing parent directories are created first, since Files.writeString does not
                // create them.
                Files.createDirectories(buildInfoFile.getParentFile().toPath());
                Files.writeString(buildInfoFile.toPath(), gson.toJson(toDDSCProjectBuildInformationRecord()), StandardCharsets.UTF_8);
            }
            catch(IOException e)
            {
                // The failure is logged and not thrown, so the gpj step below still runs.
                logger.error("Could not save buildinfo.json", e); //$NON-NLS-1$
            }
        }

        if (fSaveOpts.gpjBuildEnabled())
        {
            File buildinfoGpj = new File(fSaveLocation.getParent(), "buildinfo.gpj"); //$NON-NLS-1$
            // Takes the same path and linker inputs as the gpdsc writer.
            new BuildGpj(buildinfoGpj, fSourcePaths, fExcludedFilePaths, fIncludePaths, linkerScript,
                    fLinkerOptionsFile.map(IPath::toString).orElse(null))
                            .withDeviceContextSupplier(deviceContextSupplier).saveGpj();
        }
    }


    private File getXclFile(File xclFolder, String filename)
    {   // EWARM always uses the legacy name with "arm"; other families only when that file already exists
        File legacyFile = new File(xclFolder, filename + "arm.xcl"); //$NON-NLS-1$
        // For example, with IAR_RX the name "rasc_icc" gives xcl/rasc_iccarm.xcl if that file
        // already exists, and xcl/rasc_icc.xcl otherwise.
        if (!IdeProjectFamilyType.EWARM.equals(getIarIdeProjectFamilyType()) && !legacyFile.exists())
        {
            return new File(xclFolder, filename + ".xcl"); //$NON-NLS-1$
        }

        return legacyFile;
    }


    /**
     * True when any registered project type belongs to one of the three IAR families. The result
     * depends on the installed project types, not on fCompilerType.
     */
    private boolean isIarEwProjectType()
    {
        return fIdeProjectTypeInfo.values().stream().anyMatch(e->IdeProjectFamilyType.EWARM.equals(e.getIdeProjectFamily())
                                                                || IdeProjectFamilyType.EWRX.equals(e.getIdeProjectFamily())
                                                                || IdeProjectFamilyType.EWRH850.equals(e.getIdeProjectFamily()));
    }

    /**
     * Maps the three IAR compiler types to their families. Any other type gives null, which
     * getXclFile treats as not EWARM and which is passed on as is to the ipcf writer.
     */
    private IdeProjectFamilyType getIarIdeProjectFamilyType()
    {
        if (fSaveOpts.fCompilerType == CompilerType.IAR)
        {
            return IdeProjectFamilyType.EWARM;
        }
        else if (fSaveOpts.fCompilerType == CompilerType.IAR_RX)
        {
            return IdeProjectFamilyType.EWRX;
        }
        else if (fSaveOpts.fCompilerType == CompilerType.IAR_RH850)
        {
            return IdeProjectFamilyType.EWRH850;
        }

        return null;
    }

    @Override
    public IDDSCProjectBuildInformation toDDSCProjectBuildInformation()
    {
        // Builds a new record on each call from the current state.
        return toDDSCProjectBuildInformationRecord();
    }


    private ProjectBuildInformationRecord toDDSCProjectBuildInformationRecord()
    {
	    // Set-backed fields are copied into new ArrayLists, so later adds do not change a record
	    // already returned. Companion paths and the build options map are passed as they are, with
	    // no copy made here. Unset device name, command and core become "", while an unset entry
	    // symbol or linker script becomes null.
	    ProjectBuildInformationRecord projectBuildInformation = new ProjectBuildInformationRecord(fToolSettings);
	    projectBuildInformation.setDefinedMacros(new ArrayList<>(fDefinedMacros));
	    projectBuildInformation.setEntrySymbol(fEntrySymbol.orElse(null));
	    projectBuildInformation.setExcludedFilePaths(new ArrayList<>(fExcludedFilePaths));
	    projectBuildInformation.setIncludePaths(new ArrayList<>(fIncludePaths));
        projectBuildInformation.setLibraryPaths(new ArrayList<>(fLibraryPaths));
        projectBuildInformation.setLibraryNames(new ArrayList<>(fLibraryNames));
        projectBuildInformation.setLinkerScript(fLinkerScript.map(IPath::toString).orElse(null));
        projectBuildInformation.setObjectFiles(new ArrayList<>(fObjectFiles));
        projectBuildInformation.setPostBuildContentGenEnabled(fEnablePostBuildBundleGen);
        projectBuildInformation.setPreBuildContentGenEnabled(fEnablePreBuildContentGen);
        projectBuildInformation.setSourcePaths(new ArrayList<>(fSourcePaths));
        projectBuildInformation.setCompanionSourcePaths(fCompanionSourcePaths);
        projectBuildInformation.setTargetDeviceName(fTargetDeviceName.orElse("")); //$NON-NLS-1$
        projectBuildInformation.setBuildOptionsMap(fBuildOptionsMap);
        projectBuildInformation.setTargetDeviceSupportsTrustZone(fTargetDeviceSupportsTrustZone);
        projectBuildInformation.setTargetDeviceCommand(fTargetDeviceCommand.orElse("")); //$NON-NLS-1$
        projectBuildInformation.setTargetCoreName(fTargetCoreName.orElse("")); //$NON-NLS-1$
        return projectBuildInformation;
    }


    @Override
    public void addSourcePath(IPath path)
    {
        // The trailing separator is removed, so "inc/" and "inc" collapse into one entry. The same
        // applies to the library paths.
        fSourcePaths.add(path.removeTrailingSeparator().toString());
    }


    @Override
    public void addIncludePath(IPath path)
    {
        fIncludePaths.add(path.removeTrailingSeparator().toString());
    }


    @Override
    public void removeIncludePath(IPath path)
    {
        // Uses the same normalising as addIncludePath, so a path with or without a trailing
        // separator removes the stored entry.
        fIncludePaths.remove(path.removeTrailingSeparator().toString());
    }


    @Override
    public void addLibraryPath(IPath path)
    {
        fLibraryPaths.add(path.removeTrailingSeparator().toString());
    }


    @Override
    public void setExcludeFile(IPath path, boolean exclude)
    {
        // Excluded paths are stored as given with no separator trimming, so removal needs the
        // exact same string.
        String pathString = path.toString();
        if (exclude)
        {
            fExcludedFilePaths.add(pathString);
        }
        else
        {
            fExcludedFilePaths.remove(pathString);
        }
    }


    @Override
    public void addLibraryName(String name)
    {
        fLibraryNames.add(name);
    }


    @Override
    public void removeLibraryName(String name)
    {
        fLibraryNames.remove(name);
    }


    @Override
    public void setLinkerScript(IPath linkerScript)
    {
        // Optional.of throws NullPointerException on null. setLinkerScriptRelatedFile(null) clears
        // the field.
        this.fLinkerScript = Optional.of(linkerScript);
    }


    @Override
    public void setOmittedLinkerScript(IPath linkerScript)
    {
        // Stores into the same field as setLinkerScript.
        this.fLinkerScript = Optional.of(linkerScript);
    }

    @Override
    public void setLinkerOptionsFile(IPath linkerOptionsFile)
    {
        this.fLinkerOptionsFile = Optional.of(linkerOptionsFile);
    }


    @Override
    public void setLinkerScriptRelatedFile(IPath scriptRelatedFile)
    {
        // Null clears both the script and the options file. Otherwise the extension decides which
        // one is replaced, and the other is left as it was. A path without an extension is taken
        // as a linker script.
        if (scriptRelatedFile == null)
        {
            fLinkerScript = Optional.empty();
            fLinkerOptionsFile = Optional.empty();
        }
        else if (scriptRelatedFile.getFileExtension() != null
                && scriptRelatedFile.getFileExtension().equalsIgnoreCase(fCompilerInfo.getLinkerOptionsFileExtension()))
        {
            fLinkerOptionsFile = Optional.of(scriptRelatedFile);
        }
        else
        {
            fLinkerScript = Optional.of(scriptRelatedFile);
        }
    }


    @Override
    public void setCpuType(String cpuType)
    {
        // nothing to do at this time
    }

    @Override
    public void setTargetCoreName(String targetCoreName)
    {
    	// ofNullable lets null clear the core name. The other target setters use Optional.of and
    	// throw on null.
    	this.fTargetCoreName = Optional.ofNullable(targetCoreName);
    }

    @Override
    public void setTargetDeviceName(String targetDeviceName)
    {
    	this.fTargetDeviceName = Optional.of(targetDeviceName);
    }

    @Override
    public void setTargetDeviceCommand(String targetDeviceCommand)
    {
    	this.fTargetDeviceCommand = Optional.of(targetDeviceCommand);
    }

    @Override
    public void setEntrySymbol(String entrySymbol)
    {
        fEntrySymbol = Optional.of(entrySymbol);
    }


    /**
     * Keeps one entry per symbol, where the symbol is the text before the first '=', so "A=B=C"
     * has the symbol "A". Adding "DEBUG=2" removes both "DEBUG" and "DEBUG=1" before storing it.
     * An exact duplicate returns early and changes nothing.
     */
    @Override
    public void addDefinedMacro(String name)
    {
        if (!fDefinedMacros.contains(name))
        {
            String definedSymbolKey = name.split(EQUALS, 2)[0];
            // Removal goes through the iterator so the set can be changed during the loop without
            // a ConcurrentModificationException.
            Iterator<String> it = fDefinedMacros.iterator();
            while(it.hasNext())
            {
                String macro = it.next();
                String symbolKey = macro.split(EQUALS, 2)[0];
                if (symbolKey.equals(definedSymbolKey))
                {
                    it.remove();
                }
            }

            fDefinedMacros.add(name);
        }
    }


    @Override
    public void removeDefinedMacro(String name)
    {
        // Needs the exact stored string, so "DEBUG" does not remove "DEBUG=1".
        fDefinedMacros.remove(name);
    }


    @Override
    public void addObjectFile(IPath objFile)
    {
        fObjectFiles.add(objFile.toString());
    }


    @Override
    public void setEnablePreBuildContentGen(boolean enable)
    {
    	fEnablePreBuildContentGen = enable;
    }


    @Override
    public void setEnablePostBuildBundleGen(boolean enable)
    {
    	fEnablePostBuildBundleGen = enable;
    }


    @Override
    public void setCompilerFlag(String optionId, String valueAsString)
    {
        fBuildOptionsMap.put(optionId, valueAsString);
    }


    @Override
    public void applyToolSettings(List<DdscToolSettings2> toolSettings)
    {
        // List.copyOf makes an immutable copy, so later changes to the caller's list are not seen.
        // It throws NullPointerException for a null list or null elements.
        fToolSettings = List.copyOf(toolSettings);
    }


    @Override
    public void setTargetDeviceSupportsTrustZone(boolean value)
    {
        fTargetDeviceSupportsTrustZone = value;
    }


    @Override
    public void setCompanionSourcePaths(List<String> paths)
    {
        // An unmodifiable view, not a copy, so later changes the caller makes to the list still
        // show through.
        fCompanionSourcePaths = Collections.unmodifiableList(paths);
    }
}
