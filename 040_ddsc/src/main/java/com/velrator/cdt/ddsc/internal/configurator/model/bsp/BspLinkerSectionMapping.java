/*
 * Maps an input object, section and symbol to an output section id, with a set of attribute
 * strings and an active flag. Only the section id is fixed; the inputs, attributes and flag can be
 * changed after construction.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BspLinkerSectionMapping {
	private final String fSectionId;
	private Collection<String> fAttributes;
	private String fInputObject;
	private String fInputSection;
	private String fInputSymbol;
	private boolean fActive;

	public BspLinkerSectionMapping(
			@JsonProperty("sectionId") 		String sectionId,
			@JsonProperty("inputObject") 	String inputObject,
			@JsonProperty("inputSection") 	String inputSection,
			@JsonProperty("inputSymbol") 	String inputSymbol,
			@JsonProperty("attributes") 	String attributes)
	{
		fSectionId = sectionId;
		fInputObject = inputObject;
		fInputSection = inputSection;
		fInputSymbol = inputSymbol;
		// Every mapping starts active.
		fActive = true;
		// A null attribute string gives an empty set. Otherwise the text is split on commas
		// without trimming, and duplicates are dropped: "a,b,a" gives {"a","b"}, while "a, b"
		// keeps " b" with its leading space.
		if (attributes == null) {
			fAttributes = Collections.emptySet();
		} else {
			fAttributes = Arrays
					.stream(attributes.split(","))
					.collect(Collectors.toSet());
		}
	}

	public String getSectionId() {
		return fSectionId;
	}

	public String getInputObject() {
		return fInputObject;
	}

	public String getInputSection() {
		return fInputSection;
	}

	public String getInputSymbol() {
		return fInputSymbol;
	}

	public boolean isActive() {
		return fActive;
	}

	public Collection<String> getAttributes() {
		return Collections.unmodifiableCollection(fAttributes);
	}

	public void setInputObject(String inputObject) {
		fInputObject = inputObject;
	}

	public void setInputSection(String inputSection) {
		fInputSection = inputSection;
	}

	public void setInputSymbol(String inputSymbol) {
		fInputSymbol = inputSymbol;
	}

	public void setAttributes(Collection<String> attributes) {
		// Wraps the given collection in a read-only view, so later changes the caller makes to
		// that collection still show; null becomes an empty set.
		fAttributes = attributes == null ? Collections.emptySet() : Collections.unmodifiableCollection(attributes);
	}

	public void setActive(boolean active) {
		fActive = active;
	}

	/**
	 * For object "main.o", section ".text" and symbol "init" this gives "main.o(.text.init)"; a
	 * null part prints as "null".
	 */
	public String getInputDisplay() {
		return String.format("%s(%s.%s)", getInputObject(), getInputSection(), getInputSymbol());
	}
}
