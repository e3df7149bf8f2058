/*
 * Reads a legacy project's .info file as Java properties and exposes the four keys that conversion
 * needs: toolchain name, toolchain version, IDE version and active configuration. readProjectInfo
 * returns null unless the file exists and holds all four keys, so callers such as the model
 * factory treat null as an unreadable project, while containsProjectInfo only checks that the file
 * is present. isReadOnly reports whether any of .info, .cproject or .project is marked read-only.
 * The raw properties are kept, so other keys remain available through getProperty.
 */
package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class LegacyE2StudioProjectInfo {
    private final static String PROP_TOOLCHAIN_NAME = "TOOL_CHAIN"; //$NON-NLS-1$
    private final static String PROP_TOOLCHAIN_VERSION = "VERSION"; //$NON-NLS-1$
    private final static String PROP_IDE_VERSION = "E2STUDIO_VERSION"; //$NON-NLS-1$
    private final static String PROP_ACTIVECONFIG = "ACTIVE_CONFIGURATION"; //$NON-NLS-1$

    private Properties fProperties;

    private String fToolchainName;
    private String fToolchainVersion;
    private String fIdeVersion;
    private String fActiveConfig;

    /**
     * Private, so instances come only from readProjectInfo, which calls this only after
     * validation; each assertion therefore sees a key that is present.
     */
    private LegacyE2StudioProjectInfo(Properties infoContents) {
        fProperties = infoContents;

        fToolchainName = assertIsNotNull(infoContents.getProperty(PROP_TOOLCHAIN_NAME));
        fToolchainVersion = assertIsNotNull(infoContents.getProperty(PROP_TOOLCHAIN_VERSION));
        fIdeVersion = assertIsNotNull(infoContents.getProperty(PROP_IDE_VERSION));
        fActiveConfig = assertIsNotNull(infoContents.getProperty(PROP_ACTIVECONFIG));
    }

    @SafeVarargs
    private static boolean checkContainsAll(Properties toCheck, @NonNull String... keys) {
        for (@NonNull
        String key : keys) {
            // containsKey tests presence only, so a key written with an empty value still passes
            // validation.
            if (!toCheck.containsKey(key)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Turns a nullable property lookup into a non-null field value and throws Assert's
     * AssertionFailedException when the value is null.
     */
    private <T> T assertIsNotNull(@Nullable T value) {
        Assert.isNotNull(value);
        return value;
    }

    private static boolean validateProperties(Properties toValidate) {
        return checkContainsAll(toValidate,
                PROP_TOOLCHAIN_NAME, PROP_TOOLCHAIN_VERSION, PROP_IDE_VERSION, PROP_ACTIVECONFIG);
    }

    public static @Nullable LegacyE2StudioProjectInfo readProjectInfo(IProject project) {
        LegacyE2StudioProjectInfo readInfo = null;
        IResource infoFile = project.findMember(".info"); //$NON-NLS-1$
        if (infoFile != null && infoFile.exists() && infoFile instanceof IFile) {
            Properties prop = new Properties();
            try (InputStream is = ((IFile) infoFile).getContents()) {
                // A read failure is only logged; whatever was loaded is still checked below, and
                // an empty set of properties fails validation, which gives a null result.
                if (is != null) {
                    prop.load(is);
                }
            } catch (IOException | CoreException e) {
                RMBuildPluginUtils.logException("Error reading legacy e2 studio project info", e); //$NON-NLS-1$
            }

            if (validateProperties(prop)) {
                readInfo = new LegacyE2StudioProjectInfo(prop);
            }
        }

        return readInfo;
    }

    public static boolean containsProjectInfo(IProject project) {
        IResource infoFile = project.findMember(".info"); //$NON-NLS-1$
        if (infoFile != null && infoFile.exists() && infoFile instanceof IFile) {
            return true;
        }

        return false;
    }

    public static boolean isReadOnly(IProject project) {
        IResource infoFile = project.findMember(".info"); //$NON-NLS-1$
        IResource cProject = project.findMember(".cproject"); //$NON-NLS-1$
        IResource projectFile = project.findMember(".project"); //$NON-NLS-1$

        // A missing file counts as writable, and any single read-only file makes the whole project
        // count as read-only.
        return (infoFile != null && infoFile.getResourceAttributes().isReadOnly()) ||
                (cProject != null && cProject.getResourceAttributes().isReadOnly()) ||
                (projectFile != null && projectFile.getResourceAttributes().isReadOnly());
    }

    public String getToolchainName() {
        return fToolchainName;
    }

    public String getToolchainVersion() {
        return fToolchainVersion;
    }

    public String getIdeVersion() {
        return fIdeVersion;
    }

    public String getActiveConfig() {
        return fActiveConfig;
    }

    /**
     * Returns null for keys that are absent from the .info file.
     */
    public @Nullable String getProperty(String id) {
        return fProperties.getProperty(id);
    }

}
