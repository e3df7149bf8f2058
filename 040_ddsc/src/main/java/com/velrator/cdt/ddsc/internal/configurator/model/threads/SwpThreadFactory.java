/*
 * Holds a thread factory's code fragments and module configuration, and creates threads bound to
 * it. The Jackson annotations let private fields be bound directly and make unknown JSON keys be
 * skipped. The constructor takes its id, display and version from the JSON properties of those
 * names. Each thread it creates is registered on the configuration passed in before being
 * returned.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SwpThreadFactory extends AbstractSwpFactory {
	/**
	 * Each fragment starts as an empty string, but its setter accepts null, which the deserializer
	 * passes for missing fields.
	 */
	private String				fHeaderFragment			= new String();
	private String				fMacrosFragment			= new String();
	private String				fDeclarationsFragment	= new String();
	private String				fFunctionsFragment		= new String();
	private String				fInitFragment			= new String();
	private String				fStartFragment			= new String();
	private String				fEntryFragment			= new String();
	private String				fModuleConfigId			= new String();

	/**
	 * Set independently of fModuleConfigId, with nothing here keeping the two in step; it stays
	 * null until setModuleConfig is called.
	 */
	private SwpModuleConfig		fModuleConfig;

	public SwpThreadFactory(@JsonProperty("id") String id, @JsonProperty("display") String display,
			@JsonProperty("version") String version) {
		// The base constructor's fourth argument is always null from here.
		super(id, display, version, null);
	}

	/**
	 * Creates a thread owned by this factory and adds it to config before returning it, so config
	 * must not be null.
	 */
	SwpThread createThread(SwpConfiguration config) {
		SwpThread thread = new SwpThread(this, config);
		// By default, newly created thread is added to current config
		config.addThread(thread);
		return thread;
	}

	/**
	 * Same as above, but with a caller-chosen thread id.
	 */
	SwpThread createThread(String id, SwpConfiguration config) {
		SwpThread thread = new SwpThread(id, this, config);
		// By default, newly created thread is added to current config
		config.addThread(thread);
		return thread;
	}

	public void setHeaderFragment(String fragment) {
		this.fHeaderFragment = fragment;
	}

	public String getHeaderFragment() {
		return this.fHeaderFragment;
	}

	public void setEntryFragment(String fragment) {
		this.fEntryFragment = fragment;
	}

	public String getEntryFragment() {
		return this.fEntryFragment;
	}

	public void setMacrosFragment(String fragment) {
		this.fMacrosFragment = fragment;
	}

	public String getMacrosFragment() {
		return this.fMacrosFragment;
	}

	public void setDeclarationsFragment(String fragment) {
		this.fDeclarationsFragment = fragment;
	}

	public String getDeclarationsFragment() {
		return this.fDeclarationsFragment;
	}

	public void setFunctionsFragment(String fragment) {
		this.fFunctionsFragment = fragment;
	}

	public String getFunctionsFragment() {
		return this.fFunctionsFragment;
	}

	public void setInitFragment(String fragment) {
		this.fInitFragment = fragment;
	}

	public String getInitFragment() {
		return this.fInitFragment;
	}

	public void setStartFragment(String fragment) {
		this.fStartFragment = fragment;
	}

	public String getStartFragment() {
		return this.fStartFragment;
	}

	public void setModuleConfigId(String configId) {
		this.fModuleConfigId = configId;
	}

	public String getModuleConfigId() {
		return this.fModuleConfigId;
	}

	public void setModuleConfig(SwpModuleConfig config) {
		this.fModuleConfig = config;
	}

	public SwpModuleConfig getModuleConfig() {
		return this.fModuleConfig;
	}

}
