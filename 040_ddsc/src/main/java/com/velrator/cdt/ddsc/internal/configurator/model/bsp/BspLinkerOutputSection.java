/*
 * An immutable description of one linker output section, with its id, display text, memory region,
 * init and access settings. It is built once, either by BspContribution.createLinkerOutputSection
 * or by Jackson through the annotated constructor.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Every field is final and has no setter, so a section cannot change after construction.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BspLinkerOutputSection {
	private final String fId;
	private final String fDisplay;
	private final String fRegion;
	private final String fInit;
	private final String fAccess;

	public BspLinkerOutputSection(
			@JsonProperty("id") 		String id,
			@JsonProperty("display") 	String display,
			@JsonProperty("region") 	String region,
			@JsonProperty("init") 		String init,
			@JsonProperty("access") 	String access)
	{
		fId = id;
		fDisplay = display;
		fRegion = region;
		fInit = init;
		fAccess = access;
	}

	public String getId() {
		return this.fId;
	}

	public String getDisplay() {
		return this.fDisplay;
	}

	public String getRegion() {
		return this.fRegion;
	}

	public String getInit() {
		return this.fInit;
	}

	public String getAccess() {
		return this.fAccess;
	}
}
