package com.velrator.cdt.ddsc.qe.config.provider;

import com.velrator.cdt.qe.project.config.proxy.IModuleConfiguration;

import java.util.Collections;
import java.util.Map;

/**
 * DDSC QE Configuration Module.
 */
public class DdscModuleConfiguration implements IModuleConfiguration {

	/** Identifier. */
	private String id;

	/** Requires identifier. */
	private String requiresId;

	/** Hierarchy of module configurations. */
	private Map<String, IModuleConfiguration> moduleConfigurationHierarchy;

	/** Map of property keys and values. */
	private Map<String, Map<String, String>> propertyMap;

	/**
	 * Constructor.
	 * 
	 * @param id Identifier
	 * @param requiresId Identifier of required module
	 * @param moduleConfigurationHierarchy Hierarchy of module configurations
	 * @param propertyMap Map of property keys and values
	 */
	public DdscModuleConfiguration(String id, String requiresId,
			Map<String, IModuleConfiguration> moduleConfigurationHierarchy,
			Map<String, Map<String, String>> propertyMap) {
		this.id = id;
		this.requiresId = requiresId;
		// The maps are wrapped, not copied, so later changes made through the caller's references
		// still show through these views.
		this.moduleConfigurationHierarchy = Collections.unmodifiableMap(moduleConfigurationHierarchy);
		this.propertyMap = Collections.unmodifiableMap(propertyMap);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getRequiresId() {
		return requiresId;
	}

	@Override
	public Map<String, IModuleConfiguration> getModuleConfigurationHierarchy() {
		// The field already holds an unmodifiable view, so this second wrap only adds another
		// read-only layer.
		return Collections.unmodifiableMap(moduleConfigurationHierarchy);
	}

	@Override
	public Map<String, Map<String, String>> getPropertyMap() {
		return Collections.unmodifiableMap(propertyMap);
	}
}
