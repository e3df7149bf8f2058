package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * file generator factory for the rasc launcher script and the FSP version file
 *
 */
public class LauncherFileGeneratorFactory extends AbstractIdeProjectFreemarkerFileGeneratorFactory {
    public static final String VERSION_FILE = "rasc_version.txt"; //$NON-NLS-1$
    public static final String LAUNCHER_FILE = "rasc_launcher.bat"; //$NON-NLS-1$

    /**
     * Create factory with regeneration always enabled
     */
    public LauncherFileGeneratorFactory() {
        // Regeneration is never gated by settings, so both files are rewritten on every generation
        // pass.
        setRegenEnabledGetter(settings -> true);
    }

    @Override
    protected Map<IPath, IPath> getFreemarkerTemplates(IIdeProjectGenSettings settings) {
        // Only the version file is a FreeMarker template with an extra .ftl extension; the
        // launcher script is mapped under its own name, e.g. resources/rasc_version.txt.ftl
        // becomes rasc_version.txt.
        IPath versionTemplate = new Path("resources").append(VERSION_FILE).addFileExtension("ftl"); //$NON-NLS-1$ //$NON-NLS-2$
        IPath versionOut = new Path(VERSION_FILE);
        IPath launcherTemplate = new Path("resources").append(LAUNCHER_FILE); //$NON-NLS-1$
        IPath launcherOut = new Path(LAUNCHER_FILE);
        return Map.of(versionTemplate, versionOut, launcherTemplate, launcherOut);
    }

    @Override
    protected Map<String, String> getFreemarkerDataModel(IIdeProjectGenSettings settings) {
        // path of the executable that launched the IDE, if known
        String fspscExePath = System.getProperty("eclipse.launcher"); //$NON-NLS-1$
        if (fspscExePath == null) {
            // An unset launcher property becomes an empty string because Map.of rejects null
            // values.
            fspscExePath = ""; //$NON-NLS-1$
        }
        // Map.of throws on a null value, so getFspVersion must not return null here.
        return Map.of("FSP_VERSION", settings.getFspVersion().toString(), "FSPSC_EXE_PATH", fspscExePath); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
