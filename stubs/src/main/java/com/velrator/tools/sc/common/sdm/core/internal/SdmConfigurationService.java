/* Stand-in for the maker's system design model library: the ISdmConfigurationService it registers.
 * A project's model is made by the processor of the ISdmProcessorFactory service that supports the
 * project's location. generateSdm writes that model as JSON: the project, its software stack
 * instances and its device model. applySdm reads such a file and applies to the project the
 * changes its software stack instances make (those the project lacks are added, those the file
 * lacks are removed), then saves the project. */
package com.velrator.tools.sc.common.sdm.core.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;
import com.velrator.tools.sc.common.sdm.core.api.ISdmConfigurationService;
import com.velrator.tools.sc.common.sdm.core.api.ISdmProcessor;
import com.velrator.tools.sc.common.sdm.core.api.ISdmProcessorFactory;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmDeviceModel;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareStackInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.annotations.Component;

@Component(service = ISdmConfigurationService.class)
public class SdmConfigurationService implements ISdmConfigurationService {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/** The content of a system design model file. */
	static class Sdm {
		String projectName;
		String softwareProjectId;
		List<SystemSdmSoftwareStackInstance> softwareStackInstances;
		SystemSdmDeviceModel deviceModel;
	}

	@Override
	public void generateSdm(String projectName, IPath projectLocation, String projectGrid, IPath outputSdmPath,
			IPath componentLibraryPath) throws CoreException {
		ISdmProcessor processor = processor(projectLocation);
		Sdm sdm = new Sdm();
		sdm.projectName = projectName;
		sdm.softwareProjectId = projectGrid;
		sdm.softwareStackInstances = processor.generateSdmSoftwareStackInstances();
		sdm.deviceModel = processor.generateSdmDeviceModel();
		try (Writer out = Files.newBufferedWriter(outputSdmPath.toPath(), StandardCharsets.UTF_8)) {
			GSON.toJson(sdm, out);
		} catch (IOException e) {
			throw new CoreException(Status.error("Error writing the system design model " + outputSdmPath, e)); //$NON-NLS-1$
		}
	}

	@Override
	public void applySdm(String projectName, IPath projectLocation, String projectGrid, InputStream inputSdm,
			IPath componentLibraryPath, boolean interactive) throws CoreException {
		ISdmProcessor processor = processor(projectLocation);
		Sdm sdm = GSON.fromJson(new InputStreamReader(inputSdm, StandardCharsets.UTF_8), Sdm.class);
		List<SystemSdmSoftwareStackInstance> current = processor.generateSdmSoftwareStackInstances();
		Set<String> currentIds = new HashSet<>();
		current.forEach(instance -> currentIds.add(instance.getId()));
		Set<String> wantedIds = new HashSet<>();
		Set<String> allocatedIds = new HashSet<>(currentIds);
		List<ISdmChangeSetEntry> changes = new ArrayList<>();
		for (SystemSdmSoftwareStackInstance instance : sdm.softwareStackInstances) {
			wantedIds.add(instance.getId());
			changes.add(processor.createSdmSoftwareChange(instance, allocatedIds, false));
		}
		for (SystemSdmSoftwareStackInstance instance : current) {
			if (!wantedIds.contains(instance.getId())) {
				changes.add(processor.createSdmSoftwareChange(instance, allocatedIds, true));
			}
		}
		for (ISdmChangeSetEntry change : changes) {
			if (change != null && change.isSelected()) {
				change.apply();
			}
		}
		processor.save();
	}

	/** The processor of the first factory service that supports the project at the location. */
	private static ISdmProcessor processor(IPath projectLocation) throws CoreException {
		BundleContext context = FrameworkUtil.getBundle(SdmConfigurationService.class).getBundleContext();
		try {
			for (ServiceReference<ISdmProcessorFactory> reference : context.getServiceReferences(ISdmProcessorFactory.class, null)) {
				ISdmProcessorFactory factory = context.getService(reference);
				try {
					if (factory != null && factory.isSupported(projectLocation)) {
						return factory.createSdmProcessor(projectLocation);
					}
				} finally {
					context.ungetService(reference);
				}
			}
		} catch (InvalidSyntaxException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
		throw new CoreException(Status.error("No system design model processor supports the project at " + projectLocation)); //$NON-NLS-1$
	}
}
