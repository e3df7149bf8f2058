/*
 * Supplies a project file generator that copies the bundled resource resources/UserNscApiFiles.txt
 * into the project as UserNscApiFiles.txt. Each getGenerator call wraps the given settings in a
 * new inner generator, and the copy is enabled only while those settings report a secure project.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

public class UserNscApiListFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {
    public static final String FILE_NAME = "UserNscApiFiles.txt"; //$NON-NLS-1$

    private class UserNscApiListFileGenerator implements IIdeProjectFileGenerator {
        private IIdeProjectGenSettings settings;

        public UserNscApiListFileGenerator(IIdeProjectGenSettings settings) {
            this.settings = settings;
        }

        @Override
        public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
            try {
                // The resource is looked up in the bundle that holds this factory class, not in
                // the caller's bundle.
                URL fileUrl = FileLocator.find(FrameworkUtil.getBundle(UserNscApiListFileGeneratorFactory.class),
                        new Path("resources").append(FILE_NAME)); //$NON-NLS-1$
                // A resource missing from the bundle gives a null stream, the same result as an
                // I/O failure except that nothing is logged.
                if (fileUrl == null) {
                    return null;
                }
                return fileUrl.openStream();
            } catch (IOException e) {
                BundleUtils.logError("Error opening file stream", e); //$NON-NLS-1$
                return null;
            }
        }

        @Override
        public IPath getRelativePath() {
            return new Path(FILE_NAME);
        }

        @Override
        public boolean enabled() {
            return settings.isSecure();
        }
    }

    @Override
    public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
        return new UserNscApiListFileGenerator(settings);
    }
}
