package com.velrator.cdt.ddsc.scripting.configuration;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrator.cdt.ddsc.contentgen.internal.config.DDSCConfigurationHelper;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.scripting.DdscScriptUtils;
import com.velrator.tools.sc.common.sdm.core.api.ISdmConfigurationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

/**
 * Represents a single project's loaded SC configuration information,
 * exposing methods for automated scripts.
 */
@SuppressWarnings("restriction")
public class DDSCConfiguration extends DDSCConfigurationHelper {
	/**
	 * This class encapsulates the main module (factory) information. Generates a representation of the modules for external processing
	 */
	private class DdscModuleFactory implements Comparable<DdscModuleFactory> {
		/** Used to clean a peripheral's name to remove indexes */
		private static final Pattern PERIPHERAL_CHANNEL = Pattern.compile("(\\d+)|(\\$\\{[^}]*\\}).*$"); //$NON-NLS-1$

		/** Name of this factory */
		private String fName;

		/** Id of this factory */
		private String fId;

		/** A category to which the factory belongs */
		private String fCategory;

		/** The factory represented by this class */
		private SwpModuleFactory fFactory;

		/**
		 * Constructor: initializes the name of this factory, its category and id
		 * @param factory The SwpModuleFactory used to determine the factory name, category and id
		 */
		public DdscModuleFactory(SwpModuleFactory factory) {
			// The category is the factory path up to the first '|'; "A|B|C" gives "A", and a path
			// without '|' is used whole.
			fCategory = factory.getFactoryPath().split("\\|", 2)[0]; //$NON-NLS-1$
			fFactory = factory;
			fName = factory.getFactoryDisplay();
			fId = factory.getId();
		}

		/**
		 * Calculates a lexicographical order between this module factory and another one
		 * They are compared firstly by category and then by name
		 */
		@Override
		public int compareTo(DdscModuleFactory other) {
			// Lexicographic order by category first, name second
			int categorySort = fCategory.compareTo(other.fCategory);
			// Category decides the order; name only breaks ties within one category.
			if (categorySort != 0) {
				return categorySort;
			}

			// Categories are equal so compare on the name
			return fName.compareTo(other.fName);
		}

		/**
		 * Compares this factory with another one to determine if they are equals
		 * They are equals if their ids and compareTo returns 0, meaning that they have the same category and name
		 */
		@Override
		public boolean equals(Object other) {
			if (other instanceof DdscModuleFactory module) {
				// Requires equal ids as well as equal category and name, so two factories that
				// sort equal can still be unequal.
				return fId.equals(module.fId) && compareTo(module) == 0;
			}

			return false;
		}

		/**
		 * Generates a hash code for this object
		 */
		@Override
		public int hashCode() {
			// Hashes the same three fields equals compares, keeping equal objects in the same
			// bucket.
			return Objects.hash(fCategory, fName, fId);
		}

		/**
		 * Creates a json representation of this module
		 * @return A json representation of this module
		 */
		public JsonObject createJson() {
			JsonObject obj = new JsonObject();
			obj.addProperty("category", fCategory); //$NON-NLS-1$
			obj.addProperty("name", fName); //$NON-NLS-1$
			obj.addProperty("id", fId); //$NON-NLS-1$

			JsonArray peripherals = new JsonArray();
			// A component like "sci3" becomes "sci", and anything from a digit run or a "${...}"
			// placeholder to the end is removed, so "sci${ch}x" becomes "sci".
			fFactory.getPeripherals().stream()
                .map(SwpPeripheral::getComponent)
				// Remove the numeric index from the peripheral name
                .map(id -> PERIPHERAL_CHANNEL.matcher(id).replaceAll(""))// $NON-NLS-1$
				// Filter out anything that ended up empty because it was only an index
                .filter(Predicate.not(String::isEmpty))
				// Remove duplicates (ranges are expanded to individual instances)
                .distinct()
                .forEach(peripherals::add);
			obj.add("peripherals", peripherals); //$NON-NLS-1$


			// Adds basic information about the module
			JsonArray provides = new JsonArray();
			// Interface ids still holding an unresolved "$" placeholder are left out of the
			// output.
			fFactory.getProvidedInterfaces().stream()
                .filter(id -> !id.contains("$")) //$NON-NLS-1$
                .forEach(provides::add);
			obj.add("provides", provides); //$NON-NLS-1$

			obj.addProperty("isDeprecated", fFactory.isDeprecated()); //$NON-NLS-1$
			// Driver and middleware flags come only from the id text, not from the factory's own
			// metadata.
			obj.addProperty("isDriver", fFactory.getId().contains(".driver.")); //$NON-NLS-1$ //$NON-NLS-2$
			obj.addProperty("isFramework", fFactory.isFramework()); //$NON-NLS-1$
			obj.addProperty("isMiddleware", fFactory.getId().contains(".middleware.")); //$NON-NLS-1$ //$NON-NLS-2$
			obj.addProperty("isVisible", fFactory.isVisible()); //$NON-NLS-1$

			return obj;
		}
	}

	/**
	 * initialize runs after the helper constructor so the configuration is loaded and the
	 * workspace file refreshed before the object is returned.
	 */
	public DDSCConfiguration(IDDSCProject ddscProject, String fspVersionOverride) throws CoreException {
		super(ddscProject, fspVersionOverride);
		initialize();
	}

	/**
	 * Generates content that will be in the new imported project based on the information in the configurator
	 * @param monitor Monitor to show the progress of this operation
	 * @throws CoreException
	 */
	public void generateProjectContent(IProgressMonitor monitor) throws CoreException {
		generateProjectContent(fDDSCProject, monitor);
	}

	/**
	 * Generates a json representation of the module factories in the current swp configuration
	 * @return A json representation of the module factories
	 */
	public String getModuleFactoryJson() {
		// Generates a list of classes encapsulating the module factories in the swp configuration
		List<DdscModuleFactory> factories = new ArrayList<>();
		// Each factory is wrapped so it can be sorted by category then name before serialising.
		getSwpConfiguration().getModuleFactories()
	        .stream()
	        .map(factory -> new DdscModuleFactory(factory))
	        .forEach(factories::add);

		// All generated, sort it alphabetically and generate the json object from the list
		Collections.sort(factories);

		JsonArray json = new JsonArray();
		for(DdscModuleFactory factory : factories) {
			json.add(factory.createJson());
		}

		// Output is a pretty-printed JSON array, one object per factory in sorted order; empty
		// input gives "[]".
		return new GsonBuilder().setPrettyPrinting().create().toJson(json);
	}

	/**
	 * Internal utility function for generating an existing DDSC project's contents
	 * @param ddscProject A DDSC project
	 * @param monitor A monitor for showing the progress of the operation
	 * @throws CoreException
	 */
	protected static void generateProjectContent(IDDSCProject ddscProject, IProgressMonitor monitor) throws CoreException {
		monitor = DdscScriptUtils.getNullSafeMonitor(monitor);

		IPath location = ddscProject.getLocation();
		IPath managedBuildConfigPath = null;

		// Projects backed by a workspace project get content in their default build configuration
		// folder; file-only projects use the project location directly.
		IProject project = getProject(ddscProject);
		if (project != null) {
			// Retrieve the additional configuration
			managedBuildConfigPath = location.append(ddscProject.getToolchainSettingsDelegate().getDefaultBuildConfigName());
		} else {
			managedBuildConfigPath = location;
		}

		// Regenerate the content
		new DDSCProjectBuilder().generateContent(ddscProject, managedBuildConfigPath, ddscProject.getSecureBundlePath(null), monitor);
	}

	@Override
	public void initialize() throws CoreException  {
		super.initialize();
		IProject project = Adapters.adapt(fDDSCProject, IProject.class);
		if (project != null) {
			// Have to refresh to display changes to user
			IFile configFile = project.getFile(fDDSCProject.getConfigurationFile().getName());
			// Refreshes only the configuration file so the workspace picks up the on-disk change
			// without a full project refresh.
			configFile.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
		}
	}

	/**
	 * Helper function for using adapter
	 * @return the project associated with this {@code DdscProject}, or {@code null} if there is none
	 */
	private static IProject getProject(IDDSCProject ddscProject) {
		return Adapters.adapt(ddscProject, IProject.class);
	}

	public DDSCComponent getComponent(String cVendor, String cClass, String cGroup, String cSubgroup, String cVariant, String cVersion) {
        // Returns the first module whose six coordinates all match exactly, or null; every
        // argument must be non-null or equals on the module side fails to match.
        return getComponents().getFilteredModules(true, true).stream()
            .filter(component -> component.getComponentVendor().equals(cVendor))
            .filter(component -> component.getComponentClass().equals(cClass))
            .filter(component -> component.getComponentGroup().equals(cGroup))
            .filter(component -> component.getComponentSubgroup().equals(cSubgroup))
            .filter(component -> component.getComponentVariant().equals(cVariant))
            .filter(component -> component.getComponentVersionString().equals(cVersion))
            .findFirst()
            .map(DDSCComponent::new)
            .orElse(null);
	}

	public void generateSdm(final String projectGrid, final String outputSdmPath, final String componentLibraryPath) throws CoreException {
		generateSdm(projectGrid, outputSdmPath, componentLibraryPath, null);
	}

	public void generateSdm(final String projectGrid, final String outputSdmPath, final String componentLibraryPath, final String peripheralMappingPath) throws CoreException {
		// Single-element array so the lambda can report an error out to this method.
		IStatus[] status = new IStatus[1];

		// If no ISdmConfigurationService is registered, callOnce does nothing and the method
		// returns without error.
		ServiceCaller.callOnce(getClass(), ISdmConfigurationService.class, service -> {
			try {
				service.generateSdm(fDDSCProject.getName(), fDDSCProject.getLocation(), projectGrid, IPath.fromPath(Path.of(outputSdmPath)), IPath.fromPath(Path.of(componentLibraryPath)));
			} catch (CoreException exception) {
				status[0] = Status.error("Error generating SDM", exception);
			}
		});

		if(status[0] != null) {
			throw new CoreException(status[0]);
		}
	}

	public void applySdm(final String projectGrid, final String inputSdmPath, final String outputSdmPath, final String componentLibraryPath, final String peripheralMappingPath) throws CoreException {
		// The input stream stays open for the whole service call and is closed when the try block
		// ends.
		try(InputStream inputSdm = new FileInputStream(inputSdmPath)) {
			IStatus[] status = new IStatus[1];

			ServiceCaller.callOnce(getClass(), ISdmConfigurationService.class, service -> {
				try {
					service.applySdm(fDDSCProject.getName(), fDDSCProject.getLocation(), projectGrid, inputSdm, IPath.fromPath(Path.of(componentLibraryPath)), false);
				} catch (CoreException exception) {
					status[0] = Status.error("Error applying SDM", exception);
				}
			});

			if(status[0] != null) {
				throw new CoreException(status[0]);
			}

			// Copy the baseline file to the requested output location
			if(outputSdmPath != null) {
				// Files.copy without options throws if the target already exists, which surfaces
				// as a CoreException.
				Files.copy(getSdmBaseLineFile().toPath(), Path.of(outputSdmPath));
			}
		} catch(IOException exception) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.scripting", "Error applying SDM", exception));//$NON-NLS-1$//$NON-NLS-2$
		}
	}

	/**
	 * Returns the .sdm_json file generated last time an sdm was generated
	 * @return The .sdm_json file generated last time an sdm was generated
	 */
	private File getSdmBaseLineFile() {
		// The baseline file sits in the project root under the fixed name ".sdm_json".
		return fDDSCProject.getLocation().append(".sdm_json").toPath().toFile();
	}
}
