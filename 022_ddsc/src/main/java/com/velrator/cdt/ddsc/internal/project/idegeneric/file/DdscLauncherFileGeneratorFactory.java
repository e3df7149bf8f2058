/*
 * Creates generators that copy a script from the bundle's resources folder, byte for byte, into
 * the project root under the same name. The name is fixed per factory instance, either given to
 * the constructor or chosen from the OS. enabled() compares the bundled script with any existing
 * file, so a write is requested only when the file is missing, differs or cannot be read.
 * updateGeneratedFilesContent does the copy, overwriting, and calls getInputStream, which opens a
 * new stream on each call.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

/**
 * This class must be used to generate the RASC Launcher file which is needed
 * to generate the project files by command prompt.
 *
 */
@SuppressWarnings("restriction")
public class DdscLauncherFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

	public static final String FILE_NAME = "rasc_launcher.bat"; //$NON-NLS-1$
	public static final String FILE_NAME_LINUX = "rasc_launcher_linux.sh"; //$NON-NLS-1$
	/**
	 * Serves both as the resource name under resources/ and as the output path relative to the
	 * project location.
	 */
	private final String fFileName;

	private class LauncherFileGenerator implements IIdeProjectFileGenerator {

		private IIdeProjectGenSettings settings;

		public LauncherFileGenerator(IIdeProjectGenSettings settings) {
			this.settings = settings;
		}

		@Override
	    public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
	        try {
	            // FileLocator.find returns null when the bundle has no such resource; the
	            // resulting null stream makes enabled() return false for an existing file and
	            // makes the update write nothing.
	            URL launcherFileUrl = FileLocator.find(
	                                               FrameworkUtil.getBundle(DdscLauncherFileGeneratorFactory.class),
	                                               new Path("resources").append(fFileName)); //$NON-NLS-1$
	            if (launcherFileUrl == null)
	                return null;
	            return launcherFileUrl.openStream();
	        } catch (IOException e) {
	            BundleUtils.logError("Error opening launcher file stream",e); //$NON-NLS-1$
	            return null;
	        }
	    }

	    @Override
	    public IPath getRelativePath() {
	        return new Path(fFileName);
	    }

	    @Override
	    public boolean enabled() {
	    	// Resolved against the project location, e.g. location /work/proj with
	    	// rasc_launcher.bat gives /work/proj/rasc_launcher.bat.
	    	var existingLauncherFile = settings
	                                          .getLocation()
	                                          .toPath()
	                                          .resolve(getRelativePath().toString())
	                                          .toFile();
	    	// A missing file needs generating, so the bundle resource is not opened here.
	    	if (!existingLauncherFile.exists()) {
	    		return true;
	    	}
	    	try {
	          try (InputStream newFileStream = getInputStream(new NullProgressMonitor());
	                  InputStream existingFileStream = existingLauncherFile.toURI().toURL().openStream()) {
	              // IOUtils.contentEquals compares the two streams byte by byte; identical content
	              // returns false, so an up-to-date file is not rewritten.
	              return newFileStream != null &&
	                      (existingFileStream == null || !IOUtils.contentEquals(newFileStream, existingFileStream));
	          }
	      } catch (IOException | CoreException e) {
	          BundleUtils.logError("Error opening launcher file stream",e); //$NON-NLS-1$
	          return true;
	      }
	    }

		@Override
	    public void updateGeneratedFilesContent(IProgressMonitor monitor) throws IOException, CoreException {
	        File launcherFile = settings
	                                    .getLocation()
	                                    .toPath()
	                                    .resolve(getRelativePath().toString())
	                                    .toFile();
	        try (InputStream stream = getInputStream(monitor)) {
	            if (stream != null) {
	                // Creates the parent folders if the relative path ever contains any; for a
	                // bare file name the parent is the project location itself.
	                Files.createDirectories(launcherFile.toPath().getParent());
	                // Without REPLACE_EXISTING, Files.copy would throw FileAlreadyExistsException
	                // when an outdated file is already present.
	                Files.copy(stream, launcherFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	            }
	        } catch (IOException e) {
	            BundleUtils.logError("Error generating launcher file",e); //$NON-NLS-1$

	        }
		}

	}

	public DdscLauncherFileGeneratorFactory() {
	    // Picks the name for the running OS through handleFileName.
	    this(handleFileName());
	}

	public DdscLauncherFileGeneratorFactory(String fileName) {
	    fFileName = fileName;
	}

	@Override
	public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
		return new LauncherFileGenerator(settings);
	}

	/**
	 * "linux" yields the .sh script; every other OS value yields the .bat file.
	 */
	private static final String handleFileName() {
		var isLinux = "linux".equals(Platform.getOS()); //$NON-NLS-1$
		return isLinux ? FILE_NAME_LINUX : FILE_NAME;
	}
}
