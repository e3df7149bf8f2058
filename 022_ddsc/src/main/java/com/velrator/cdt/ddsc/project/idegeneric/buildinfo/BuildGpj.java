package com.velrator.cdt.ddsc.project.idegeneric.buildinfo;

import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Generates and saves a .gpj file (gbuild subproject) listing include paths and project files.
 *
 * Responsibilities:
 * <ul>
 * <li>Collect source files under configured source paths (includes FSP config folder if available)</li>
 * <li>Optionally add preexec =|| line after first .c file</li>
 * <li>Exclude irrelevant files by extension or explicit path</li>
 * <li>Emit include paths and file list in the required layout (no trailing carriage returns)</li>
 * </ul>
 *
 */
public class BuildGpj {
    private static final String LINE_SEP = "\n"; //$NON-NLS-1$
    private static final String PATH_ELEM_SEPARATOR = "/"; //$NON-NLS-1$

    private static final String MEMORY_REGIONS_LD = "memory_regions.ld"; //$NON-NLS-1$

    private static final Set<String> EXCLUDED_EXTENSIONS = Set.of("o", "obj", "a", "lib", "exe", "out", "elf", "map", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
            "d", "dep", "dbo", "dnm", "dla", "log", "dcusr" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    );

    private final File fSaveLocation;
    private final Path fSourceRoot;
    // Inputs as copied and normalized at construction
    private final SortedSet<String> fSourcePaths;
    private final SortedSet<Path> fExcludedFilePaths;
    private final SortedSet<String> fIncludePaths;
    private final String fLinkerScript;
    private final String fLinkerOptionsFile;
    private Supplier<IDeviceFamilyContext> deviceContextSupplier;

    private String fPreexecLine;

    /**
     * Construct the gpj at the provided location
     *
     * @param gpjFile save location for the new gpj
     */
    public BuildGpj(File gpjFile, IDDSCProjectBuildInformation buildInformation) {
        // No linker options file is passed here; the Set.copyOf calls throw if any build
        // information collection or element is null.
        this(gpjFile, Set.copyOf(buildInformation.getSourcePaths()),
                Set.copyOf(buildInformation.getExcludedFilePaths()), Set.copyOf(buildInformation.getIncludePaths()),
                buildInformation.getLinkerScript(), null);
    }

    /**
     * Construct GPJ generator
     *
     * @param gpjFile save location
     * @param sourcePaths path for directories with C files (may include config folder)
     * @param excludedFilePaths set of file paths to exclude
     * @param includePaths set of include paths (pre-prefixed with -I or raw)
     * @param linkerScript linker script path (may be null)
     * @param linkerOptionsFile linker options file path (may be null)
     */
    public BuildGpj(File gpjFile, Set<String> sourcePaths, Set<String> excludedFilePaths, Set<String> includePaths,
            String linkerScript, String linkerOptionsFile) {
        fSaveLocation = gpjFile;
        // Every relative path resolves against the directory that contains the gpj file.
        fSourceRoot = Paths.get(fSaveLocation.getParentFile().toURI());

        fSourcePaths = new TreeSet<>(sourcePaths == null ? Set.of() : sourcePaths);

        // Exclusions are trimmed Path objects, so they match only relative paths with the same
        // form, for example src/a.c but not ./src/a.c.
        fExcludedFilePaths = (excludedFilePaths == null ? Set.<String>of() : excludedFilePaths).stream()
                .filter(s -> s != null && !s.isBlank())
                .map(String::trim)
                .map(Paths::get)
                .collect(Collectors.toCollection(TreeSet::new));

        fIncludePaths = (includePaths == null ? Set.<String>of() : includePaths).stream()
                .filter(s -> s != null && !s.isBlank())
                .map(String::trim)
                .map(BuildGpj::stripDashI)
                .map(BuildGpj::toPortablePath)
                .collect(Collectors.toCollection(TreeSet::new));

        fLinkerScript = linkerScript;
        fLinkerOptionsFile = linkerOptionsFile;
    }

    /**
     * Provide a supplier for device context (enables config folder inclusion)
     */
    public BuildGpj withDeviceContextSupplier(Supplier<IDeviceFamilyContext> supplier) {
        this.deviceContextSupplier = supplier;
        return this;
    }

    /**
     * Configure preexec line to embed.
     *
     * @param preexecLine content of a preexec =|| directive
     */
    public BuildGpj withPreexecLine(String preexecLine) {
        this.fPreexecLine = preexecLine;
        return this;
    }

    /**
     * Performs generation and writes file. IOExceptions are logged and swallowed.
     */
    public void saveGpj() {
        try {
            // Ensure parent exists
            Files.createDirectories(fSaveLocation.toPath().getParent());
            // Errors from computing includes or the file list reach here as IOException and are
            // only logged, so no file is written in that case.
            Files.writeString(fSaveLocation.toPath(), createGpjContent(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            BundleUtils.log(e);
        }
    }

    // ---------------------------------------------------------------------
    // Core
    // ---------------------------------------------------------------------

    private String createGpjContent() throws IOException {
        SortedSet<String> includeToWrite;
        try {
            includeToWrite = computeIncludePaths();
        } catch (Exception e) {
            throw new IOException("Failed to compute include paths for buildinfo.gpj", e); //$NON-NLS-1$
        }
        SortedSet<String> filesToWrite;
        try {
            filesToWrite = computeFileList();
        } catch (Exception e) {
            throw new IOException("Failed to compute file list for buildinfo.gpj", e); //$NON-NLS-1$
        }

        // The size is only an initial capacity hint; the builder grows as needed.
        StringBuilder sb = new StringBuilder(32 * 1024);

        // Output uses LF line endings only.
        sb.append("#!gbuild").append(LINE_SEP); //$NON-NLS-1$
        sb.append("[Subproject]").append(LINE_SEP).append(LINE_SEP); //$NON-NLS-1$

        // Include paths
        for (String inc : includeToWrite) {
            if (inc == null || inc.isBlank()) {
                continue;
            }
            sb.append("    -I").append(inc).append(LINE_SEP); //$NON-NLS-1$
        }

        // File list (with optional preexec after first .c)
        boolean preexecInserted = false;
        for (String file : filesToWrite) {
            if (file == null || file.isBlank()) {
                continue;
            }
            sb.append(file).append(LINE_SEP);

            // The preexec line goes only after the first .c file in sorted order, and only once.
            if (!preexecInserted && fPreexecLine != null && !fPreexecLine.isBlank() && isCSourceFile(file)) {
                sb.append(fPreexecLine).append(LINE_SEP);
                preexecInserted = true;
            }
        }

        return sb.toString();
    }

    private static boolean isCSourceFile(String path) {
        if (path == null || path.isBlank()) {
            return false;
        }
        String lower = path.toLowerCase();
        // The test ignores case, so .C files also qualify.
        return lower.endsWith(".c"); //$NON-NLS-1$
    }

    // ---------------------------------------------------------------------
    // Include paths
    // ---------------------------------------------------------------------

    private SortedSet<String> computeIncludePaths() {
        SortedSet<String> result = new TreeSet<>(fIncludePaths);

        // When no includes are configured, source folders, the config folder and src stand in for
        // them; "." is always added.
        if (result.isEmpty()) {
            // Fallback when no explicit includes were configured:
            // include all configured source folders + config folder + src + "."
            result.addAll(fSourcePaths);
            addConfigFolderIfAvailable(result);
            result.add("src"); //$NON-NLS-1$
            result.add(".");
        } else {
            result.add(".");
        }

        // Sanitize strings (trim, no empty, normalize separators)
        return result.stream()
                .filter(s -> s != null && !s.isBlank())
                .map(String::trim)
                .map(BuildGpj::toPortablePath)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    // ---------------------------------------------------------------------
    // File list
    // ---------------------------------------------------------------------

    private SortedSet<String> computeFileList() throws IOException {
        SortedSet<String> files = new TreeSet<>();

        // Source roots (relative strings)
        SortedSet<String> scanRoots = new TreeSet<>(fSourcePaths);
        // The config folder is scanned only when a device context supplier has been set.
        addConfigFolderIfAvailable(scanRoots); // ensure config folder is included

        // Walk each root and add all regular files that are not excluded.
        for (String root : scanRoots) {
            collectFilesUnder(root, files);
        }

        // Linker script
        addFileIfExists(fLinkerScript, files);

        // Linker options file
        addFileIfExists(fLinkerOptionsFile, files);

        // memory_regions.ld if present
        addFileIfExists(MEMORY_REGIONS_LD, files);

        // A TreeSet removes duplicates, e.g. a linker script that is also found by a folder walk.
        return files;
    }

    private void addConfigFolderIfAvailable(Set<String> target) {
        if (deviceContextSupplier == null) {
            return;
        }
        // Calls the supplier on every use, so the device context is requested once for includes
        // and once for the file list.
        DeviceFamilyConstants dfc = new DeviceFamilyConstants(deviceContextSupplier.get());
        String cfgFolder = dfc.getConfigFolderName();
        if (cfgFolder != null && !cfgFolder.isBlank()) {
            target.add(toPortablePath(cfgFolder.trim()));
        }
    }

    private void collectFilesUnder(String relativeDir, Set<String> out) throws IOException {
        if (relativeDir == null || relativeDir.isBlank()) {
            return;
        }
        Path dir = fSourceRoot.resolve(relativeDir);
        // Missing or non-directory roots are skipped without error.
        if (!Files.exists(dir) || !Files.isDirectory(dir)) {
            return;
        }

        // The stream is closed to release directory handles, and the walk descends into all
        // subdirectories.
        try (Stream<Path> stream = Files.walk(dir)) {
            stream.filter(Files::isRegularFile)
                    .forEach(p -> {
                        Path rel = fSourceRoot.relativize(p);
                        if (!isExcluded(rel)) {
                            // Files are added relative to the project root with slash separators,
                            // whatever the host uses.
                            out.add(toPortablePath(rel.toString()));
                        }
                    });
        }
    }

    private void addFileIfExists(String relativeFile, Set<String> out) {
        if (relativeFile == null || relativeFile.isBlank()) {
            return;
        }
        Path p = fSourceRoot.resolve(relativeFile);
        if (Files.exists(p) && Files.isRegularFile(p)) {
            Path rel = fSourceRoot.relativize(p);
            if (!isExcluded(rel)) {
                out.add(toPortablePath(rel.toString()));
            }
        }
    }

    // ---------------------------------------------------------------------
    // Exclusion logic
    // ---------------------------------------------------------------------

    private boolean isExcluded(Path relativePath) {
        if (relativePath == null) {
            return false;
        }
        // Explicit exclusions, compared against the relative form of the path
        if (fExcludedFilePaths.contains(relativePath)) {
            return true;
        }

        String fileName = relativePath.getFileName().toString();
        // Editor backups ending in ~ or .bak are always left out.
        if (fileName.endsWith("~") || fileName.endsWith(".bak")) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }

        String ext = getFileExtension(fileName);
        // Extensions are compared in lower case, so FOO.OBJ is excluded too.
        if (ext != null && EXCLUDED_EXTENSIONS.contains(ext.toLowerCase())) {
            return true;
        }
        return false;
    }

    private static String getFileExtension(String name) {
        int idx = name.lastIndexOf('.');
        // Names with no dot or ending in a dot have no extension; for .gitignore the extension is
        // gitignore.
        if (idx < 0 || idx == name.length() - 1) {
            return null;
        }
        return name.substring(idx + 1);
    }

    // ---------------------------------------------------------------------
    // Small helpers
    // ---------------------------------------------------------------------

    private static String stripDashI(String s) {
        String v = s.trim();
        if (v.startsWith("-I")) { //$NON-NLS-1$
            // Removes only one leading -I and trims the rest, e.g. "-I  inc" becomes inc.
            v = v.substring(2).trim();
        }
        return v;
    }

    private static String toPortablePath(String p) {
        // Only backslashes are rewritten; the path is not otherwise normalized.
        return p.replace("\\", PATH_ELEM_SEPARATOR); //$NON-NLS-1$
    }
}
