/*
 * Builds a PDSC pack description as XML from the user's pack export data and writes it to a file
 * named from the pack vendor and name. The constructor keeps the export data; generate creates a
 * new DOM document in a shared field, and generateXML then fills it in a fixed order: the package
 * root, the basic pack details, the conditions, and the components with their files. Each XML
 * helper writes into that shared document, so they can only run after generate has created it. The
 * finished tree is written out as indented UTF-8, and any failure along the way is logged and
 * returned as false.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.generate;

import com.velrator.cdt.ddsc.internal.utility.wizards.UtilityWizardsPlugin;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PdscGenerator {
	private DDSCUserPackExportData packData = null;
	/**
	 * A new document replaces this on every generate call, and the generateXML_ helpers append
	 * into whichever one is current.
	 */
	private Document document = null;

	/**
	 * @param exportData - pack data to describe. Can not be null.
	 */
	public PdscGenerator(DDSCUserPackExportData exportData) {
		super();
		// Rejecting null here lets every other method read packData without checking it.
		if (exportData == null) {
			throw new IllegalArgumentException("Pack export data is null");
		}
		this.packData = exportData;
	}

	/**
	 * Generate the pack description into a PDSC file 
	 * @param destinationFolder - full folder pathname to generate pdsc file into
	 * @return true on success
	 */
	public boolean generate(Path destinationFolder) {
		try {
			File destFolder = destinationFolder.toFile();
			// The result of mkdirs is not checked; if the folder cannot be made, writing the file
			// fails later and is caught, so generate returns false.
			destFolder.mkdirs();
	
			StringBuilder sbPdscName = new StringBuilder();
			// The file is named vendor.name.pdsc, so vendor "Vend" and name "Demo" give
			// "Vend.Demo.pdsc" inside destFolder.
			sbPdscName.append(packData.getPackVendor()).append(".").append(packData.getPackName());
			sbPdscName.append(".").append("pdsc");
			File destinationFileName = new File(destFolder, sbPdscName.toString());
	
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			document = builder.newDocument();

			// This has to run after the document is created above, because the helpers it calls
			// use the document field.
			generateXML();
	
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This property key sets two spaces of indentation for each nesting level in
			// transformers that recognise it; the INDENT setting above only turns line breaks on.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(destinationFileName);
			transformer.transform(source, result);
			
		} catch (Exception e) {
			UtilityWizardsPlugin.logException(e);
			return false;
		}
		return true;
	} 
	
	/**
	 * Start of the generation ... represent the PDSC description as XML nodes.
	 */
	private void generateXML() {
		// Elements are appended in the order they are called, so the package holds vendor, name,
		// description, url, supportContact, license and releases, then conditions, then
		// components.
		Node packageNode = generateXML_Package();
		generateXML_PackBasic(packageNode);
		generateXML_PackConditions(packageNode);
		generateXML_PackComponents(packageNode);
	}
	
	
	private void generateXML_PackBasic(Node packageNode) {
		Element elementVendor = document.createElement("vendor");
		elementVendor.appendChild(document.createTextNode(packData.getPackVendor()));
		packageNode.appendChild(elementVendor);

		Element elementName = document.createElement("name");
		elementName.appendChild(document.createTextNode(packData.getPackName()));
		packageNode.appendChild(elementName);

		Element elementDescription = document.createElement("description");
		elementDescription.appendChild(document.createTextNode(packData.getPackDescription()));
		packageNode.appendChild(elementDescription);

		Element elementUrl = document.createElement("url");
		elementUrl.appendChild(document.createTextNode(packData.getPackURL()));
		packageNode.appendChild(elementUrl);

		Element elementSupport = document.createElement("supportContact");
		elementSupport.appendChild(document.createTextNode(packData.getPackSupportContact()));
		packageNode.appendChild(elementSupport);
		
		Element elementLicense = document.createElement("license");
		elementLicense.appendChild(document.createTextNode(packData.getPackLicenseInfo()));
		packageNode.appendChild(elementLicense);
		
		// <releases>
		//    <release version="0.0.1">
		//	    Initial Pack release
		//    </release>
		// </releases>
		Element elementReleases = document.createElement("releases");
		Element elementReleaseVersion = document.createElement("release");
		elementReleases.appendChild(elementReleaseVersion);
		// Using the version as the release notes.
		elementReleaseVersion.appendChild(document.createTextNode(packData.getPackVersion().toString()));
		elementReleaseVersion.setAttribute("version", packData.getPackVersion().toString());
		packageNode.appendChild(elementReleases);
	}
	
	private void generateXML_PackConditions(Node packageNode) {
		// <conditions>
		//	  <condition id="meProvider">
		//	    <description>Mock ITU Device Provider</description>
        //        <accept Dpname="R7FA6E1AH" />
        //        <accept Dpname="R7FA6E1A?" />
        //        <accept Dpname="R7FA6E1?" />
        //        <require Dcore="Cortex-M4" Dfpu="SP_FPU" />
	 	//	  </condition>
		// </conditions>
		if (packData.getSelectedConditions().isEmpty()) {
			return;
		}
		
		Element elementConditions = document.createElement("conditions");
		packageNode.appendChild(elementConditions);
		
		for (ConditionSet condition : packData.getSelectedConditions()) {		
			Element elementCondition = document.createElement("condition");
			elementConditions.appendChild(elementCondition);
			elementCondition.setAttribute("id", condition.getConditionId());

			Element elementDescription = document.createElement("description");
			elementCondition.appendChild(elementDescription);
			elementDescription.appendChild(document.createTextNode(condition.getConditionDescription()));

			generateXML_PackConditionParts(elementCondition, condition);
		}
	}
	
	/**
	 * @param elementCondition - condition node element
	 * @param condition - an individual described condition
	 */
	private void generateXML_PackConditionParts(Element elementCondition, ConditionSet condition) {
		for (ConditionSet.ConditionItem conditionPart : condition.getAllConditions()) {
			Element elementConditionPart = null;
			// Only the ACCEPT, DENY and REQUIRE types map to an element; any other type leaves
			// elementConditionPart null, and the part is skipped below.
			switch(conditionPart.getConditionType()) {
			case ACCEPT:
				elementConditionPart = document.createElement("accept");
				break;
			case DENY:
				elementConditionPart = document.createElement("deny");
				break;
			case REQUIRE:
				elementConditionPart = document.createElement("require");
				break;
			default:
				break;
			}
			
			if (elementConditionPart != null) {
				for (StringPair attributePair : conditionPart.getConditionAttributes()) {
					// A key that appears twice overwrites the earlier value, so the pairs Dpname=A
					// then Dpname=B produce Dpname="B".
					elementConditionPart.setAttribute(attributePair.getKey(), attributePair.getValue());
				}
				elementCondition.appendChild(elementConditionPart);
			}
		}
	}
	
	
	/**
	 * @param elementComponent - component node element
	 * @param component - an individual described component
	 */
	private void generateXML_PackComponentFiles(Element elementComponent, IModuleDetails component) {
		List<ModuleFileDetails> listComponentSrc = component.getFiles();
		List<ModuleFileDetails> listComponentIncludes = component.getSourceIncludeDirectories();
		// A component with no source files and no include folders gets no <files> element.
		if (listComponentSrc.isEmpty() && listComponentIncludes.isEmpty()) {
			return;
		}
		
		Element elementComponentFiles = document.createElement("files");
		elementComponent.appendChild(elementComponentFiles);

		// The folders are stored separately (from the files) in the module.
		for (ModuleFileDetails componentIncludePath : listComponentIncludes) {
			Element elementComponentFile = document.createElement("file");
			elementComponentFiles.appendChild(elementComponentFile);
			elementComponentFile.setAttribute("category", componentIncludePath.getCategory());
			elementComponentFile.setAttribute("name", componentIncludePath.getFilePathName());
			elementComponentFile.setAttribute("condition", componentIncludePath.getCondition());
		}	
		
		// Dump out the file details.
		for (ModuleFileDetails componentFile : listComponentSrc) {
			Element elementComponentFile = document.createElement("file");
			elementComponentFiles.appendChild(elementComponentFile);
			elementComponentFile.setAttribute("category", componentFile.getCategory());
			elementComponentFile.setAttribute("name", componentFile.getFilePathName());
			elementComponentFile.setAttribute("version", componentFile.getVersionString());
			elementComponentFile.setAttribute("condition", componentFile.getCondition());
			// The attr, select and src attributes are added only when not empty, while category,
			// name, version and condition are always set, even to an empty string.
			if (!componentFile.getAttribute().isEmpty()) {
				elementComponentFile.setAttribute("attr", componentFile.getAttribute());	
			}
			if (!componentFile.getSelectName().isEmpty()) {
				elementComponentFile.setAttribute("select", componentFile.getSelectName());		
			}
			if (!componentFile.getLibSourcePaths().isEmpty()) {
				elementComponentFile.setAttribute("src", componentFile.getLibSourcePaths());
			}
		}
	}
	
	
	private void generateXML_PackComponents(Node packageNode) {
		// Standard pack uses user manually selected modules, otherwise the BSP board components.
		List<IModuleDetails> listComponents;
		
		// A standard pack lists the components the user picked; every other pack type lists the
		// BSP board components.
		if (packData.getPackType() == DDSCUserPackExportData.eUserPackType.PACKTYPE_STANDARD) {
			listComponents = packData.getComponentsUserSelected();
		} else {
			listComponents = packData.getComponentsBspBoard();
		}
		if (listComponents.isEmpty()) {
			return;
		}
		
		// Dump out all the components.
		Element elementComponents = document.createElement("components");
		packageNode.appendChild(elementComponents);
				
		for (IModuleDetails component : listComponents) {
			Element elementComponent = document.createElement("component");
			elementComponents.appendChild(elementComponent);
			elementComponent.setAttribute("Cvendor", component.getComponentVendor());
			elementComponent.setAttribute("Cclass", component.getComponentClass());
			elementComponent.setAttribute("Cgroup", component.getComponentGroup());
			// Csub, Cvariant and Capiversion are left out when empty; Cvendor, Cclass, Cgroup,
			// Cversion and condition are always written.
			if (!component.getComponentSubgroup().isEmpty()) {
				elementComponent.setAttribute("Csub", component.getComponentSubgroup());
			}
			if (!component.getComponentVariant().isEmpty()) {
				elementComponent.setAttribute("Cvariant", component.getComponentVariant());
			}
			elementComponent.setAttribute("Cversion", component.getComponentVersionString());
			if (!component.getComponentAPIVersionString().isEmpty()) {
				elementComponent.setAttribute("Capiversion", component.getComponentAPIVersionString());
			}
			elementComponent.setAttribute("condition", component.getComponentCondition());
			
			Element elementDescription = document.createElement("description");
			elementComponent.appendChild(elementDescription);
			elementDescription.appendChild(document.createTextNode(component.getComponentDescription()));
			
			// Each component's files go inside its element, after its description.
			generateXML_PackComponentFiles(elementComponent, component);
		}
	}	
	
	/**
	 * @return the base package node.
	 */
	private Element generateXML_Package() {
		Element packageNode = document.createElement("package");
		// Because the document is built with createElement, the namespace declaration and schema
		// location are set as plain attributes and appear exactly as given in the output.
		packageNode.setAttribute("schemaVersion", "1.7.2");
		packageNode.setAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema-instance");
		packageNode.setAttribute("xs:noNamespaceSchemaLocation", "PACK.xsd");
		// A DOM document allows only one root element, so this method runs once for each new
		// document.
		document.appendChild(packageNode);
		return packageNode;
	}
	
}
