/*
 * Exposes a module reference's configuration to the visualization API. Property paths such as
 * "uart::baud" are resolved by walking module references by interface id from the given container,
 * and the last segment names the property. Context queries answer with the configuration id for
 * "_config", and otherwise with "true" or empty depending on the set of non-module interfaces.
 * setPropertyValues validates every entry first, caching each target container, and writes them
 * only if all pass, followed by a single change notification.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpInstance;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.visualization.api.IDdscVisualizationConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.runtime.ILog;

public class SwpModuleVisualizationConfig implements IDdscVisualizationConfig {

	private static final String INTERFACE_SEPARATOR = "::";

	private static final String CONFIG_CONTEXT_ID = "_config"; //$NON-NLS-1$

	private AbstractSwpContainer fContainer;
	private SwpModulePropertySource fPropertySource;
	/**
	 * Empty when the container's root is not a SwpConfiguration, in which case config and context
	 * lookups yield empty results and no factory property counts as singly referenced.
	 */
	private final Optional<SwpConfiguration> fConfig;
	/**
	 * Non-module interface ids of the configuration, or an empty set when there is no
	 * configuration.
	 */
	private final Set<String> fContext;

	public SwpModuleVisualizationConfig(AbstractSwpContainer container, SwpModulePropertySource propertySource) {
		super();
		this.fContainer = container;
		this.fPropertySource = propertySource;
		fConfig = Optional //
				.of(fContainer) //
				.map(AbstractSwpContainer::getRoot) //
				.filter(SwpConfiguration.class::isInstance) //
				.map(SwpConfiguration.class::cast);
		fContext = fConfig //
				.map(SwpConfiguration::getNonModuleInterfaces) //
				.orElse(Collections.emptySet());
	}

	@Override
	public Optional<String> getPropertyValue(String propertyPath) {
		String[] segments = propertyPath.split(INTERFACE_SEPARATOR);
		String propertyId = segments[segments.length - 1];
		// A module with no matching property in itself or its factory config maps to null, which
		// turns the result into an empty Optional.
		return getModule(segments) //
				.map(r -> getModuleOrFactoryProperty(r, propertyId)) //
				.map(SwpProperty::getValue);
	}

	@Override
	public Optional<List<String>> getPropertyProblems(String propertyPath) {
		String[] segments = propertyPath.split(INTERFACE_SEPARATOR);
		// The last segment is ignored by getModule, so this returns every problem id of the module
		// that owns the property, not only the problems of that property.
		return getModule(segments) //
				.map(AbstractSwpInstance::getProblemIds);
	}

	@Override
	public Optional<String> getContextValue(String contextId) {
		if (CONFIG_CONTEXT_ID.equals(contextId)) {
			return fConfig.map(AbstractSwpContainer::getId);
		}
		// Any other id yields "true" when it is a non-module interface and an empty Optional
		// otherwise, e.g. an id absent from the set returns empty.
		return Optional.ofNullable(fContext.contains(contextId) ? Boolean.TRUE.toString() : null);
	}

	@Override
	public boolean setPropertyValues(Map<String, String> properties) {

		boolean setProperties = true;

		//
		// Validate all property changes before committing any.
		//
		Map<Map.Entry<String, String>, AbstractSwpContainer> containers = new HashMap<>();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			// The first invalid entry stops validation, and nothing at all is written for the
			// batch.
			boolean valid = validateProperty(entry, containers);
			if (!valid) {
				setProperties = false;
				break;
			}
		}

		//
		// Commit the validated property changes.
		//
		if (setProperties) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				int separatorIndex = entry.getKey().lastIndexOf(INTERFACE_SEPARATOR);
				// Takes the text after the last "::", matching the last split segment used in
				// validation; "uart::baud" gives "baud" and "baud" stays "baud".
				String propertyId = -1 == separatorIndex //
						? entry.getKey() //
						: entry.getKey().substring(separatorIndex + INTERFACE_SEPARATOR.length());
				// Entries that passed without a container are not in the map and are skipped here.
				Optional.ofNullable(containers.get(entry)). //
						ifPresent(e -> e.setProperty(propertyId, entry.getValue()));
			}
			// Listeners are notified once for the whole batch, after all values are set.
			fContainer.notifyPropertyChange(fPropertySource);
			return setProperties;
		}

		return setProperties;
	}

	/**
	 * Validates the property value against its module or factory property
	 * container. Factory properties are only validated when there is a single
	 * reference to the factory in the configuration.
	 * 
	 * @param entry      Map entry with the property id and value.
	 * @param containers Map used to cache property containers from the entry.
	 * @return {@code true} if the property is valid, {@code false} otherwise.
	 */
	private boolean validateProperty(Map.Entry<String, String> entry,
			Map<Map.Entry<String, String>, AbstractSwpContainer> containers) {

		String[] segments = entry.getKey().split(INTERFACE_SEPARATOR);
		String propertyId = segments[segments.length - 1];
		Optional<SwpModule> reference = getModule(segments);

		boolean valid = false;

		if (reference.isPresent()) {

			SwpModule module = reference.get();

			//
			// If there are multiple references to the factory then do not validate the
			// configuration here.
			//
			Optional<AbstractSwpContainer> container = getPropertyContainer(module, propertyId, true);

			if (container.isEmpty()) {
				//
				// No container to validate against; the property is not set here.
				//
				valid = true;
			} else if (container
					//
					.map(c -> c.validateProperty(propertyId, entry.getValue())).isEmpty()) {
				//
				// No validation problem; remember the container for the commit.
				//
				containers.put(entry, container.get());
				valid = true;
			} else {
				ILog.get().info(String //
						.format("Error validating %s property '%s' value '%s'", module.getDisplay(), propertyId,
								entry.getValue()));
			}
		} else {
			ILog.get().info(String.format("Error locating module instance for property '%s'", entry.getKey()));
		}

		return valid;
	}

	private Optional<SwpModule> getModule(String[] propertyPath) {

		// Precondition: the container passed to the constructor must be a SwpModuleReference, or
		// this cast throws ClassCastException.
		Optional<SwpModuleReference> container = Optional.of((SwpModuleReference) fContainer);
		for (int n = 0; n < propertyPath.length - 1; n++) {
			if (container.isPresent()) {
				final int segment = n;
				container = container.get() //
						.getModule() //
						.getModuleReferences() //
						.stream() //
						.filter(r -> r.getInterfaceId().equals(propertyPath[segment])) //
						.findFirst();
			}
		}
		return container //
				.map(SwpModuleReference::getModule);
	}

	private Optional<AbstractSwpContainer> getPropertyContainer(SwpModule module, String propertyId,
			boolean singleReferenceOnly) {

		if (module.getPropertyKeys().contains(propertyId)) {
			return Optional.of(module);
		}
		SwpModuleFactory factory = module.getFactory();
		if (factory. //
				getModuleConfig() //
				.getPropertyKeys() //
				.contains(propertyId) //
				&& (!singleReferenceOnly
						|| 1 == fConfig //
								.map(c -> c.findModuleReferences(factory)) //
								.map(List::size) //
								.orElse(0))) {
			return Optional.of(factory.getModuleConfig());
		}
		return Optional.empty();
	}

	private SwpProperty getModuleOrFactoryProperty(SwpModule module, String propertyId) {

		// Reading does not require a single factory reference, so shared factory properties can
		// still be read.
		return getPropertyContainer(module, propertyId, false) //
				.map(c -> c.getProperty(propertyId)) //
				.orElse(null);
	}

}
