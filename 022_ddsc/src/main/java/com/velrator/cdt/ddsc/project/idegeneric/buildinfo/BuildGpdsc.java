/*
 * Builds a CMSIS pack description of the project's content and writes it beside the project as the
 * given file. Each source folder, plus the device family's config folder, becomes a group that
 * receives the include paths under it. Include paths under no source folder form an "Include
 * Paths" component, and the linker files form a "Linker Script" component.
 * withDeviceContextSupplier has to be called before createPack or saveGpdsc, because addSourceCode
 * reads the supplier to find the config folder.
 */
package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.arm.cmsis.pack.CpPlugIn;
import com.arm.cmsis.pack.data.ICpPack;
import com.arm.cmsis.pack.parser.ICpXmlParser;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.BuildInfoConstants;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.GpdscPackCreator;
import com.velrator.cdt.ddsc.project.idegeneric.internal.buildinfo.PdscFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.Path;

/**
 * Class for generating and saving .gpdsc packs
 *
 */
public class BuildGpdsc {
    private final ICpXmlParser fParser = CpPlugIn.getPackManager().getParser();

    private final File fSaveLocation;

    private final Set<String> fSourcePaths;

    private final Set<String> fExcludedFilePaths;

    private final Set<String> fIncludePaths;

    private final String fLinkerScript;

    private final String fLinkerCmdFile;

    private Supplier<IDeviceFamilyContext> deviceContextSupplier;

    /**
     * Splits include paths by the source folder that is a path prefix of them; Path.isPrefixOf
     * compares whole segments, so "src" matches "src/inc" but not "src2/inc".
     */
    private static class IncludePathsGrouper {
        private final Map<String, List<String>> fIncPathsBySrcPath = new HashMap<>();
        private final List<String> fOtherIncPaths = new ArrayList<>();

        public IncludePathsGrouper(Set<String> includePaths, Set<String> sourcePaths) {
            // Create mapping of include paths to source paths
            // All include paths starting with a source path are added to that source path
            // Additionally ensure all directories end with a trailing separator
            for (String incPath : includePaths) {
                String srcPath = getPrefixPath(incPath, sourcePaths);
                // The trailing separator is added only after matching, so "src/inc" is stored as
                // "src/inc/".
                incPath = new Path(incPath).addTrailingSeparator().toString();

                if (srcPath != null) {
                    fIncPathsBySrcPath.computeIfAbsent(srcPath, x -> new ArrayList<>()).add(incPath);
                } else {
                    fOtherIncPaths.add(incPath);
                }
            }
        }

        public List<String> get(String srcPath) {
            return Collections
                    .unmodifiableList(fIncPathsBySrcPath.getOrDefault(srcPath, Collections.emptyList()));
        }

        public List<String> getOther() {
            return Collections.unmodifiableList(fOtherIncPaths);
        }

        private static String getPrefixPath(String path, Set<String> candidates) {
            // Given a sorted candidate set, the lexicographically first match wins: for
            // "ra/fsp/inc" with candidates "ra" and "ra/fsp", the path goes under "ra".
            return candidates.stream().filter(candidate -> new Path(candidate).isPrefixOf(new Path(path))).findFirst()
                    .orElse(null);
        }
    }

    /**
     * Construct Gpdsc builder
     *
     * @param file save location
     * @param sourcePaths source directories
     * @param excludedFilePaths paths for exclude files
     * @param includePaths paths for includes
     * @param linkerScript ld file to use
     * @param linkerCmdFile linker command file to use
     */
    public BuildGpdsc(File file, Set<String> sourcePaths, Set<String> excludedFilePaths, Set<String> includePaths,
            String linkerScript, String linkerCmdFile) {
        fSaveLocation = file;
        // TreeSet copies make the groups and include paths iterate in sorted order, so the
        // generated pack comes out the same for the same inputs.
        fSourcePaths = new TreeSet<>(sourcePaths);
        fExcludedFilePaths = new HashSet<>(excludedFilePaths);
        fIncludePaths = new TreeSet<>(includePaths);
        fLinkerScript = linkerScript;
        fLinkerCmdFile = linkerCmdFile;
    }

    /**
     * Saves the constructed gpdsc representation
     */
    public void saveGpdsc() {
        // Builds a fresh pack on each call, so every save reflects the current inputs and
        // supplier.
        new PdscFileManager(fParser).save(createPack(), fSaveLocation);
    }

    /**
     * Create the constructed gpdsc representation
     */
    public ICpPack createPack() {
        // The pack is rooted at the save file's parent directory, and source paths resolve against
        // that directory.
        GpdscPackCreator pack = new GpdscPackCreator(fSaveLocation.getParentFile(), fExcludedFilePaths,
                "Project Content", //$NON-NLS-1$
                "Project content managed by the Velrator Smart Configurator"); //$NON-NLS-1$

        addSourceCode(pack);

        return pack.getPack();
    }

    private void addSourceCode(GpdscPackCreator pack) {
        // Working on a copy keeps the config folder out of fSourcePaths, so repeated createPack
        // calls start from the same inputs.
        SortedSet<String> sourcePaths = new TreeSet<>(fSourcePaths);
        DeviceFamilyConstants deviceFamilyConstants = new DeviceFamilyConstants(deviceContextSupplier.get());
        sourcePaths.add(deviceFamilyConstants.getConfigFolderName());
        IncludePathsGrouper incPathGroups = new IncludePathsGrouper(fIncludePaths, sourcePaths);

        for (String sourcePath : sourcePaths) {
            File groupDirectory = new File(fSaveLocation.getParentFile(), sourcePath);
            // A missing folder adds no group, and include paths already grouped under it are
            // dropped rather than moved to the "Include Paths" component.
            if (!groupDirectory.exists()) {
                continue;
            }

            String cGroup = BuildInfoConstants.Group.fromPath(sourcePath, deviceFamilyConstants).getGroupName();

            List<String> incPaths = incPathGroups.get(sourcePath);

            // "Program Entry" content goes in as plain project files; "Components" groups also
            // pass their source path to addComponent, while every other group passes null.
            if ("Program Entry".equals(cGroup)) { //$NON-NLS-1$
                pack.addProjectFiles(sourcePath, incPaths);
            } else {
                pack.addComponent(Collections.singletonList(sourcePath), incPaths, cGroup,
                        "Components".equals(cGroup) ? sourcePath //$NON-NLS-1$
                                : null);
            }
        }

        if (!incPathGroups.getOther().isEmpty()) {
            pack.addComponent(Collections.emptyList(), incPathGroups.getOther(), "Include Paths", null); //$NON-NLS-1$
        }

        // Null linker entries are filtered out, so the component appears only when at least one of
        // the two files is set.
        List<String> linkerFiles = Stream.of(fLinkerScript, fLinkerCmdFile).filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (!linkerFiles.isEmpty()) {
            pack.addComponent(linkerFiles, "Linker Script", null); //$NON-NLS-1$
        }
    }

    public BuildGpdsc withDeviceContextSupplier(Supplier<IDeviceFamilyContext> deviceContextSupplier) {
        this.deviceContextSupplier = deviceContextSupplier;
        return this;
    }
}
