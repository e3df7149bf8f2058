/*
 * Supplies a generator for an IAR project file that passes a bundled XML template through
 * unchanged, with no data model substitution. The generator is enabled only for the IAR compiler
 * type and names its output after settings.getName(), e.g. blinky gives blinky.ewp.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class IarCMakeEwpGeneratorFactory implements IIdeProjectFileGeneratorFactory {
	
	private static final String TEMPLATE_PATH = "template/ewp_cmake_iar_template.xml"; //$NON-NLS-1$
	private static final String EWP_EXTENSION = "ewp"; //$NON-NLS-1$
	
	@Override
	public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
		return new IIdeProjectFileGenerator() {
			@Override
			public boolean enabled() {
				// IAR_RH850 and every other compiler type leave the generator disabled.
				return settings.getDdscProject().getCompilerType() == CompilerType.IAR ? true : false;
			}

			@Override
			public IPath getRelativePath() {
				return new Path(settings.getName() + "." + EWP_EXTENSION); //$NON-NLS-1$
			}

			@Override
			public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
				try {
					// The template is reloaded on every call and returned as UTF-8 bytes; read
					// failures surface as a CoreException that wraps the IOException.
					return new ByteArrayInputStream(loadTemplate().getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new CoreException(Status.error("Failed to generate .ewp for CMake IAR", e)); //$NON-NLS-1$
				}
			}
		};
	}
	
	/**
	 * Reads the template from the bundle returned by BundleUtils.getBundle. A missing entry raises
	 * an IOException rather than returning null, and try-with-resources closes the stream even
	 * when reading fails.
	 */
	private static String loadTemplate() throws IOException {
		 URL templateUrl = BundleUtils.getBundle().getEntry(TEMPLATE_PATH);
		    if (templateUrl == null) {
		      throw new IOException("Cannot find EWP template: " + TEMPLATE_PATH); //$NON-NLS-1$
		    }
		    try (InputStream in = templateUrl.openStream()) {
		      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		    }
	}
	
}
