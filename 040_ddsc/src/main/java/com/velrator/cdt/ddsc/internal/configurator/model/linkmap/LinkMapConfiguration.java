package com.velrator.cdt.ddsc.internal.configurator.model.linkmap;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerOutputSection;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspLinkerSectionMapping;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Linker section mappings of a project: the default mappings the BSP declares for each linker
 * output section, which the user may switch off, and the mappings the user adds.
 */
public class LinkMapConfiguration {

	private static final String CONFIG_ELEMENT_NAME = "raLinkMapConfiguration"; //$NON-NLS-1$
	private static final String USER_MAPPING_ELEMENT_NAME = "userMapping"; //$NON-NLS-1$
	private static final String INACTIVE_MAPPING_ELEMENT_NAME = "inactiveMapping"; //$NON-NLS-1$
	private static final String SECTION_ATTRIBUTE_NAME = "section"; //$NON-NLS-1$
	private static final String OBJECT_ATTRIBUTE_NAME = "inputObject"; //$NON-NLS-1$
	private static final String INPUT_SECTION_ATTRIBUTE_NAME = "inputSection"; //$NON-NLS-1$
	private static final String SYMBOL_ATTRIBUTE_NAME = "inputSymbol"; //$NON-NLS-1$

	/**
	 * One mapping of an input section into a linker output section.
	 */
	public record LinkMapRecord(BspLinkerSectionMapping inputSection, BspLinkerOutputSection outputSection) {
	}

	private BspConfiguration fBspConfig;
	private final List<BspLinkerSectionMapping> fUserMappings = new ArrayList<>();

	public void setBspConfiguration(BspConfiguration bspConfig) {
		fBspConfig = bspConfig;
	}

	/**
	 * @return the linker output sections of the selected device, empty without a BSP configuration
	 */
	public Collection<BspLinkerOutputSection> getLinkerSections() {
		if (fBspConfig == null || fBspConfig.getSelectedDevice() == null) {
			return Collections.emptyList();
		}
		return fBspConfig.getLinkerOutputSections();
	}

	/**
	 * @return the BSP's mappings, each with the output section it maps into
	 */
	public List<LinkMapRecord> getDefaultMappings() {
		List<LinkMapRecord> records = new ArrayList<>();
		for (BspLinkerOutputSection section : getLinkerSections()) {
			for (BspLinkerSectionMapping mapping : fBspConfig.getLinkerSectionMappings(section.getId())) {
				records.add(new LinkMapRecord(mapping, section));
			}
		}
		return records;
	}

	/**
	 * @return the user's mappings into sections the BSP knows; the others are kept but not listed
	 */
	public List<LinkMapRecord> getUserMappings() {
		List<LinkMapRecord> records = new ArrayList<>();
		for (BspLinkerSectionMapping mapping : fUserMappings) {
			findSection(mapping.getSectionId()).ifPresent(section -> records.add(new LinkMapRecord(mapping, section)));
		}
		return records;
	}

	/**
	 * Adds a user mapping; one with the same output section and input as an existing user mapping
	 * is not added again.
	 *
	 * @return the mapping held for these values
	 */
	public BspLinkerSectionMapping createUserMapping(String sectionId, String inputObject, String inputSection,
			String inputSymbol, String attributes) {
		BspLinkerSectionMapping mapping = new BspLinkerSectionMapping(sectionId, inputObject, inputSection, inputSymbol,
				attributes);
		for (BspLinkerSectionMapping existing : fUserMappings) {
			if (Objects.equals(existing.getSectionId(), sectionId) && existing.getInputDisplay().equals(mapping.getInputDisplay())) {
				return existing;
			}
		}
		fUserMappings.add(mapping);
		return mapping;
	}

	public void deleteUserMapping(BspLinkerSectionMapping mapping) {
		fUserMappings.remove(mapping);
	}

	/**
	 * Adds the user mappings and switches off the default mappings that the document's link map
	 * element names; several documents (fragments) may be loaded one after another.
	 */
	public void load(Document document) {
		if (document == null || document.getDocumentElement() == null) {
			return;
		}
		for (Node docChild : DocumentUtilsCore.iterableChildNodes(document.getDocumentElement())) {
			if (!docChild.getNodeName().equals(CONFIG_ELEMENT_NAME)) {
				continue;
			}
			for (Node configChild : DocumentUtilsCore.iterableChildNodes(docChild)) {
				if (!(configChild instanceof Element)) {
					continue;
				}
				Element element = (Element) configChild;
				String sectionId = attribute(element, SECTION_ATTRIBUTE_NAME);
				String inputObject = attribute(element, OBJECT_ATTRIBUTE_NAME);
				String inputSection = attribute(element, INPUT_SECTION_ATTRIBUTE_NAME);
				String inputSymbol = attribute(element, SYMBOL_ATTRIBUTE_NAME);
				if (element.getNodeName().equals(USER_MAPPING_ELEMENT_NAME)) {
					createUserMapping(sectionId, inputObject, inputSection, inputSymbol, null);
				} else if (element.getNodeName().equals(INACTIVE_MAPPING_ELEMENT_NAME)) {
					String inputDisplay = new BspLinkerSectionMapping(sectionId, inputObject, inputSection, inputSymbol, null)
							.getInputDisplay();
					// A default mapping the BSP no longer declares is dropped.
					for (LinkMapRecord record : getDefaultMappings()) {
						if (record.outputSection().getId().equals(sectionId)
								&& record.inputSection().getInputDisplay().equals(inputDisplay)) {
							record.inputSection().setActive(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the document's link map element with the user mappings and the switched-off default
	 * mappings.
	 */
	public void save(Document document) {
		Node configNode = DocumentUtilsCore.replaceChildElement(document, CONFIG_ELEMENT_NAME);
		for (BspLinkerSectionMapping mapping : fUserMappings) {
			configNode.appendChild(createMappingElement(document, USER_MAPPING_ELEMENT_NAME, mapping));
		}
		for (LinkMapRecord record : getDefaultMappings()) {
			if (!record.inputSection().isActive()) {
				configNode.appendChild(createMappingElement(document, INACTIVE_MAPPING_ELEMENT_NAME, record.inputSection()));
			}
		}
	}

	public void generateReport(DDSCReportRecord report) {
		if (report == null) {
			return;
		}
		DDSCReportRecord userRecords = report.createRecord("User Linker Section Mappings"); //$NON-NLS-1$
		for (LinkMapRecord record : getUserMappings()) {
			userRecords.createRecord(String.format("%s: %s", record.inputSection().getInputDisplay(), //$NON-NLS-1$
					record.outputSection().getDisplay()));
		}
		userRecords.createRecord(); // just white space
	}

	private Optional<BspLinkerOutputSection> findSection(String sectionId) {
		return getLinkerSections().stream().filter(section -> section.getId().equals(sectionId)).findFirst();
	}

	private static Element createMappingElement(Document document, String name, BspLinkerSectionMapping mapping) {
		Element element = document.createElement(name);
		setAttribute(element, SECTION_ATTRIBUTE_NAME, mapping.getSectionId());
		setAttribute(element, OBJECT_ATTRIBUTE_NAME, mapping.getInputObject());
		setAttribute(element, INPUT_SECTION_ATTRIBUTE_NAME, mapping.getInputSection());
		setAttribute(element, SYMBOL_ATTRIBUTE_NAME, mapping.getInputSymbol());
		return element;
	}

	/** A null value is written as no attribute, so it loads back as null. */
	private static void setAttribute(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
