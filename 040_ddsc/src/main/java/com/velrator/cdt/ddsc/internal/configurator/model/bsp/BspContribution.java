/*
 * Collects everything one contribution adds to a board support configuration: enumerations,
 * events, event scopes, links, linker files and sections, pin associations, peripherals, build
 * tool settings, resource overrides and text templates, alongside its own module config and clock
 * circuit. Loading code fills it through the create and add methods, each of which builds or takes
 * an item and appends it to its list. Readers get copies or filtered results, so a returned list
 * can be changed without affecting the contribution; getEventScopes is the exception and returns a
 * read-only view. The find methods look up enumerations, events and links by id.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEventScope;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpLink;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With field visibility set to ANY, Jackson detects the private fields themselves as properties.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BspContribution extends AbstractSwpInterfaceProvider {
	private String					fModuleConfigId;
	private String					fVersion;
	private String					fDisplay;
	private SwpModuleConfig			fModuleConfig;
	private ClockCircuit			fClockCircuit;

	private List<SwpEnumeration>	fEnums;
	private List<SwpEvent>			fEvents;
	private List<SwpEventScope>		fEventScopes;
	private List<SwpLink>			fLinks;
	private List<BspLinkerFile>		fLinkerFiles;
	private List<BspPinAssociation> fPinAssociations;

	private List<BspLinkerOutputSection> fLinkerOutputSections;
	private List<BspLinkerSectionMapping> fLinkerSectionMappings;

	private Map<String, String>		fTemplates;

	private List<SwpPeripheral>		fPeripherals;

	private List<DdscToolSettings2>	fBuildTools;

	private List<BspResourceOverride> fResourceOverrides;

	public BspContribution(
			@JsonProperty("id") 		String 			id,
			@JsonProperty("display") 	String 			display,
			@JsonProperty("version")    String			version,
			@JsonProperty("parent") 	BspConfiguration parent)
	{
		super(id, parent);

		fVersion	    = version;
		fDisplay		= display;
		fModuleConfigId = new String();

		// Every list and the template map start empty, never null, so the getters and find methods
		// can iterate without checks.
		fEnums                  = new ArrayList<SwpEnumeration>();
		fEvents                 = new ArrayList<SwpEvent>();
		fEventScopes            = new ArrayList<SwpEventScope>();
		fLinks                  = new ArrayList<SwpLink>();
		fLinkerFiles			= new ArrayList<BspLinkerFile>();
		fPinAssociations        = new ArrayList<BspPinAssociation>();
		fPeripherals	        = new ArrayList<SwpPeripheral>();
		fBuildTools				= new ArrayList<DdscToolSettings2>();
		fResourceOverrides		= new ArrayList<BspResourceOverride>();
		fLinkerOutputSections	= new ArrayList<BspLinkerOutputSection>();
		fLinkerSectionMappings	= new ArrayList<BspLinkerSectionMapping>();

		fTemplates = new HashMap<>();
	}

	@Override
	public String getDisplay() {
		return fDisplay;
	}

	public String getVersion() {
		return fVersion;
	}

	public void setModuleConfigId(String configId) {
		fModuleConfigId = configId;
	}

	public String getModuleConfigId() {
		return fModuleConfigId;
	}

	public void setModuleConfig(SwpModuleConfig config) {
		fModuleConfig = config;
	}

	public SwpModuleConfig getModuleConfig() {
		return fModuleConfig;
	}

	/**
	 * Can be null. BspDevice.getClocks and BspBoard.getClocks skip contributions whose clocks are
	 * null and take the first non-null one.
	 */
	public ClockCircuit getClocks() {
		return fClockCircuit;
	}

	public void setClocks(ClockCircuit clocks) {
		fClockCircuit = clocks;
	}

	/**
	 * Appends without checking for an existing id; when ids repeat, findEnumeration returns the
	 * earliest one. Returns the new enumeration so the caller can fill it.
	 */
	public SwpEnumeration createEnumeration(String id, String defaultValue) {
		SwpEnumeration enumeration = new SwpEnumeration(id, defaultValue);
		fEnums.add(enumeration);
		return enumeration;
	}

	/**
	 * Linear search in insertion order; returns null when no enumeration has that id.
	 */
	public SwpEnumeration findEnumeration(String id) {
		for (SwpEnumeration enumeration: fEnums) {
			if (enumeration.getId().equals(id)) {
				return enumeration;
			}
		}

		return null;
	}

	public List<SwpEnumeration> getEnumerations() {
		return new ArrayList<SwpEnumeration>(fEnums);
	}

	/**
	 * Returns the new event. Like the other create methods, it does not reject a repeated id.
	 */
	public SwpEvent createEvent(String id, String display, String value, String scope) {
		SwpEvent event = new SwpEvent(id, display, value, scope);
		fEvents.add(event);
		return event;
	}

	public void createEventScope(String id, boolean interruptOnly) {
		SwpEventScope scope = new SwpEventScope(id, interruptOnly);
		fEventScopes.add(scope);
	}

	/**
	 * Uses the same first-match search as findEnumeration and returns null when nothing matches.
	 */
	public SwpEvent findEvent(String id) {
		for (SwpEvent event: fEvents) {
			if (event.getId().equals(id)) {
				return event;
			}
		}

		return null;
	}

	public SwpLink findLink(String id) {
		for (SwpLink link: fLinks) {
			if (link.getId().equals(id)) {
				return link;
			}
		}

		return null;
	}

	public List<SwpEvent> getEvents() {
		return new ArrayList<SwpEvent>(fEvents);
	}

	/**
	 * A read-only view, not a copy: later createEventScope calls show through it, and changes made
	 * through it throw UnsupportedOperationException.
	 */
	public List<SwpEventScope> getEventScopes() {
		return Collections.unmodifiableList(fEventScopes);
	}

	public void createLink(String id, String display, String value) {
		SwpLink link = new SwpLink(id, display, value);
		fLinks.add(link);
	}

	public List<SwpLink> getLinks() {
		return new ArrayList<SwpLink>(fLinks);
	}

	public void createLinkerFile(String compiler, String fileName, String type, String content) {
		BspLinkerFile file = new BspLinkerFile(compiler, fileName, type, content);
		fLinkerFiles.add(file);
	}

	/**
	 * Keeps only files whose compiler equals the given one exactly, and the stream's toList result
	 * cannot be modified. For example, with files for two compilers, asking for one returns just
	 * its files, and an unknown compiler gives an empty list.
	 */
	public List<BspLinkerFile> getLinkerFiles(String compiler) {
		return fLinkerFiles.stream()
				.filter(f -> f.getCompiler().equals(compiler))
				.toList();
	}

	public void createLinkerOutputSection(String id, String display, String region, String init, String access) {
		BspLinkerOutputSection section = new BspLinkerOutputSection(id, display, region, init, access);
		fLinkerOutputSections.add(section);
	}

	public List<BspLinkerOutputSection> getLinkerOutputSections() {
		return new ArrayList<BspLinkerOutputSection>(fLinkerOutputSections);
	}

	/**
	 * BspLinkerSectionMapping's constructor splits the attributes text into a set.
	 */
	public void createLinkerSectionMapping(String sectionId, String inputObject, String inputSection, String inputSymbol, String attributes) {
		BspLinkerSectionMapping section = new BspLinkerSectionMapping(sectionId, inputObject, inputSection, inputSymbol, attributes);
		fLinkerSectionMappings.add(section);
	}

	public List<BspLinkerSectionMapping> getLinkerSectionMappings() {
		return new ArrayList<BspLinkerSectionMapping>(fLinkerSectionMappings);
	}

	public void createResourceOverride(String memory, String attribute, String value) {
		BspResourceOverride override = new BspResourceOverride(memory, attribute, value);
		fResourceOverrides.add(override);
	}

	public List<BspResourceOverride> getResourceOverrides() {
		return new ArrayList<BspResourceOverride>(fResourceOverrides);
	}

	/**
	 * The component text is compiled as a regular expression during this call, so an invalid
	 * pattern makes it throw.
	 */
	public void createPinAssociation(String component, String template, String channel) {
		BspPinAssociation assoc = new BspPinAssociation(component, template, channel);
		fPinAssociations.add(assoc);
	}


	public List<BspPinAssociation> getPinAssociations() {
		return new ArrayList<BspPinAssociation>(fPinAssociations);
	}

	public void addPeripheral(SwpPeripheral peripheral) {
		fPeripherals.add(peripheral);
	}

	public List<SwpPeripheral> getPeripherals() {
		return new ArrayList<>(fPeripherals);
	}

	/**
	 * Keeps tools for the exact compiler whose project language either matches or is absent.
	 * projectLang is "cppProject" or "cProject", and a tool with no language applies to both. For
	 * example, given tools tagged "cProject", tagged "cppProject" and untagged, with cppProject
	 * true this yields the second and third.
	 */
	public List<DdscToolSettings2> getToolSettings(String compiler, boolean cppProject) {

		String projectLang = cppProject ? "cppProject" : "cProject";

		return fBuildTools.stream()
				.filter(t -> t.getCompiler().equals(compiler))
				.filter(t -> t.getProjectLang().map(projectLang::equals).orElse(true))
				.toList();
	}

	/**
	 * Returns the new settings so the caller can fill in the tool's options after it is
	 * registered.
	 */
	public DdscToolSettings2 createToolSettings(String compiler, String toolType) {
		DdscToolSettings2 tool = new DdscToolSettings2(compiler, toolType);
		fBuildTools.add(tool);
		return tool;
	}

	/**
	 * Map.copyOf gives an unmodifiable snapshot and rejects null keys or values, so a template
	 * added with a null id or text makes this throw.
	 */
	public Map<String, String> getTemplates() {
		return Map.copyOf(fTemplates);
	}

	/**
	 * A repeated id replaces the earlier template.
	 */
	public void addTemplate(String id, String template) {
		fTemplates.put(id, template);
	}
}
