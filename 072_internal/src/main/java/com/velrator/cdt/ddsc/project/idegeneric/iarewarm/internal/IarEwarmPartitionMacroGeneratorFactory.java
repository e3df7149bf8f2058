/*
 * Supplies a generator that copies one of three bundled debugger macro templates to
 * partition_device.mac, enabled only when the target device supports TrustZone. The template is
 * chosen on each getInputStream call from the target device name and architecture. Its bytes are
 * streamed unchanged.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGeneratorFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class IarEwarmPartitionMacroGeneratorFactory implements IIdeProjectFileGeneratorFactory {
	private static class Generator implements IIdeProjectFileGenerator {

		private final IIdeProjectGenSettings fSettings;

		public Generator(IIdeProjectGenSettings settings) {
			super();
			fSettings = settings;
		}

		@Override
		public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
			try {
				// Checks run in order. A device starting with R7KA takes the CM85_2 template
				// whatever its architecture; otherwise cortex-m85 takes CM85. Every other
				// architecture, not just cortex-m33, falls back to CM33. Each call opens a new
				// stream, which the caller must close.
				if (fSettings.getTargetDevice().startsWith(CM85_MRAM_DEVICE_PREFIX)) {
					return CM85_2_TEMPLATE.openStream();
				} else if ("cortex-m85".equals(fSettings.getTargetArch())) { //$NON-NLS-1$
					return CM85_TEMPLATE.openStream();
				} else {
					return CM33_TEMPLATE.openStream();
				}

			} catch (IOException e) {
				// An IOException while opening the template becomes a CoreException with ERROR
				// severity, keeping the original as its cause.
				throw new CoreException(new Status(IStatus.ERROR,
						"com.velrator.cdt.ddsc.project.idegeneric.iarewarm", "Error reading EWARM project partition macro template file", e)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		@Override
		public IPath getRelativePath() {
			return new Path("partition_device.mac"); //$NON-NLS-1$
		}

		@Override
		public boolean enabled() {
			return fSettings.getTargetDeviceSupportsTrustZone();
		}
	}

	private static final URL CM33_TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/CM33/partition_device_macro_template.txt")); //$NON-NLS-1$

	private static final URL CM85_TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/CM85/partition_device_macro_template.txt")); //$NON-NLS-1$

	private static final URL CM85_2_TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/CM85_2/partition_device_macro_template.txt")); //$NON-NLS-1$

	private static final String CM85_MRAM_DEVICE_PREFIX = "R7KA"; //$NON-NLS-1$

	@Override
	public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
		return new Generator(settings);
	}

}
