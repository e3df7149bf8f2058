package com.velrator.cdt.ddsc.internal.projectgen.template;

import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.ILog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes project template XML whose root element is raProjectTemplate; save and load are
 * static and the constructor ignores its argument.
 */
public class ProjectTemplatePersist {

    // DDSC templates have this top-level element.  If it exists, then assume this is a DDSC template file
    private static final String  ELEMENT_NAME_TOP_LEVEL              = "raProjectTemplate";

    private static final String  ELEMENT_NAME_NAME                   = "name";
    private static final String  ELEMENT_NAME_DESCRIPTION            = "description";

    // Element tag for devices that can be used with this template
    private static final String  ELEMENT_NAME_DEVICE                 = "device";
    // Element tag for processors that can be used with this template
    private static final String         ELEMENT_NAME_PROCESSOR              = "processor";
    // Attribute name within a processor element holding the processor name
    private static final String  ATTRIBUTE_NAME_PROCESSOR            = "Pname"; // Substitute word for processor
    // Attribute name within a device element holding the device name
    private static final String  ATTRIBUTE_NAME_DEVICE               = "Dname";
    // Attribute name within a device element describing if the name specified is a regex
    private static final String  ATTRIBUTE_NAME_REGEX                = "regex";

    // Element tag for boards that can be used with this template
    private static final String  ELEMENT_NAME_BOARD                  = "board";
    // Attribute name within a board element holding the board name
    private static final String  ATTRIBUTE_NAME_BOARD                = "Bname";

    // Element tag for RTOS that can be used with this template
    private static final String  ELEMENT_NAME_RTOS                   = "rtos";
    // Attribute name within an rtos element holding the RTOS keyname
    private static final String  ATTRIBUTE_NAME_RTOS                 = "Rname";

    // Element tag for Project Trust Zone Type that can be used with this template
    private static final String  ELEMENT_NAME_PROJECT_TZ_TYPE        = "projectTzType";
    // Attribute name within a projectTzType element holding the Type name
    private static final String  ATTRIBUTE_NAME_PROJECT_TZ_TYPE      = "Tname";

    // Element tag for programming Language for this template
    private static final String  ELEMENT_NAME_LANG                   = "language";
    // Attribute name within Language element holding the Type name
    private static final String  ATTRIBUTE_NAME_LANG                 = "Lname";

    // Element tag for templates that use custom pin file
    private static final String  ELEMENT_NAME_OPTION_CUSTOMPINFILE   = "usecustompinfile";

    // Element tag for templates that supply a specific required capability to be included as a component filter
    private static final String  ELEMENT_NAME_OPTION_REQUIRED_CAPABILITY   = "requiredCapability";

    // Element tag for templates that supplies a FSP version in the valid range for which it can be used
    private static final String  ELEMENT_NAME_FSP_VERSIONRANGE = "fspversionrange";

    /**
     * The id argument is not stored; no instance state exists.
     */
    protected ProjectTemplatePersist(String id) {
    }


    /**
     * Save project template to DOM document
     *
     * @param projectTemplate
     * @return  The DOM document, null if the template parameter is null
     */
    public static Document save(PredefinedProjectTemplate projectTemplate) {
        // A null template gives a null document rather than an exception.
        if (projectTemplate == null) {
            return null;
        }
        Document document = null;
        try {
            document = newDocument();
        } catch (ParserConfigurationException e) {
            // Parser configuration failure is logged and reported as null, the same result as a
            // null template.
            ILog.get().error("Error creating new document", e);
            return null;
        }

        // Add top-level project template element
        Element documentParentElement = document.createElement(ELEMENT_NAME_TOP_LEVEL);
        // The root must be appended before children so the document has exactly one top-level
        // element, which load checks by name.
        document.appendChild(documentParentElement);

        // Add project template name element and its value
        Element element = document.createElement(ELEMENT_NAME_NAME);
        element.setTextContent(projectTemplate.getName());
        documentParentElement.appendChild(element);

        // Add project template description element and its value
        element = document.createElement(ELEMENT_NAME_DESCRIPTION);
        element.setTextContent(projectTemplate.getDescription());
        documentParentElement.appendChild(element);

        // Each device becomes its own element; the regex flag is always written as "true" or
        // "false", so load always takes the regex constructor path for saved files.
        for (SupportedDeviceMatcher supportedDeviceMatcher : projectTemplate.getRawDevices()) {
            // Add device element and its name
            element = document.createElement(ELEMENT_NAME_DEVICE);
            documentParentElement.appendChild(element);
            element.setAttribute(ATTRIBUTE_NAME_DEVICE, supportedDeviceMatcher.getDname());
            element.setAttribute(ATTRIBUTE_NAME_REGEX, String.valueOf(supportedDeviceMatcher.isDnameRegex()));
        }

        // Processor, board, RTOS, TrustZone and language lists are each written as repeated empty
        // elements holding only a name attribute; an empty list writes no elements.
        for (String core : projectTemplate.getRawCores()) {
            // Add processor element and its name
            element = document.createElement(ELEMENT_NAME_PROCESSOR);
            documentParentElement.appendChild(element);
            element.setAttribute(ATTRIBUTE_NAME_PROCESSOR, core);
        }

        for (String board : projectTemplate.getRawBoards()) {
            // Add board element and its name
            element = document.createElement(ELEMENT_NAME_BOARD);
            documentParentElement.appendChild(element);
            element.setAttribute(ATTRIBUTE_NAME_BOARD, board);
        }

        for (String rtos : projectTemplate.getRawRtos()) {
            // Add RTOS element and its name
            element = document.createElement(ELEMENT_NAME_RTOS);
            documentParentElement.appendChild(element);
            element.setAttribute(ATTRIBUTE_NAME_RTOS, rtos);
        }

        for (String tzType : projectTemplate.getRawProjectTzTypes()) {
            // Add projectTzType element and its name
            element = document.createElement(ELEMENT_NAME_PROJECT_TZ_TYPE);
            documentParentElement.appendChild(element);
            element.setAttribute(ATTRIBUTE_NAME_PROJECT_TZ_TYPE, tzType);
        }

        for (String lang : projectTemplate.getRawLangs()) {
            // Add language element and its name
            element = document.createElement(ELEMENT_NAME_LANG);
            documentParentElement.appendChild(element);
            element.setAttribute(ATTRIBUTE_NAME_LANG, lang);
        }

        // Add custom pin file element and its value
        element = document.createElement(ELEMENT_NAME_OPTION_CUSTOMPINFILE);
        // Written as "true" or "false", which Boolean.parseBoolean in load reads back exactly.
        element.setTextContent(Boolean.toString(projectTemplate.getUseCustomPinFile()));
        documentParentElement.appendChild(element);

        for (String requiredCapability : projectTemplate.getRequiredCapabilities()) {
            // Add required capability element and its value
            element = document.createElement(ELEMENT_NAME_OPTION_REQUIRED_CAPABILITY);
            element.setTextContent(requiredCapability);
            documentParentElement.appendChild(element);
        }

        // Add FSP Version (semantic version 'range') element and its value
        element = document.createElement(ELEMENT_NAME_FSP_VERSIONRANGE);
        // A template without a range writes an empty element, which load reads back as no range.
        element.setTextContent(Objects.toString(projectTemplate.getFSPVersionRange(), ""));
        documentParentElement.appendChild(element);

        return document;
    }


    /**
     * Load project template from DOM document
     *
     * @param document
     * @return the project template, null if the document structure is not a valid DDSC project template
     */
    public static PredefinedProjectTemplate load(Document document, String projectTemplateFilename,
            PredefinedProjectTemplate.ProjectTemplateOrigin templateOrigin) {
        // Stays null when the root element has the wrong name, so any non-template XML yields
        // null.
        PredefinedProjectTemplate projectTemplate = null;

        // Validity check
        Element documentElement = document.getDocumentElement();
        // Only the root name is checked; child order does not matter and unknown children are
        // ignored.
        if (documentElement.getNodeName().equals(ELEMENT_NAME_TOP_LEVEL)) {
            projectTemplate = new PredefinedProjectTemplate(projectTemplateFilename, templateOrigin);

            // Expected format is
            /*<documentElement>
                <name>"Example Ethernet Uart" project with custom pin file</name>
                <description>A project that can show the abilities of any RA64xx part on E2 Studio.</description>
                <usecustompinfile>true</usecustompinfile>
                <device Dname = "R7FA6M3AH3CFB" />
                <device Dname = "Linux Emulator" />
                <processor Pname = "ARM Cortex-M33" />
                <board Bname = "EK-RA6M3" />
                <rtos Rname = "azurertos_thread" />
                <projectTzType Tname = "S/S" />
             </documentElement>*/


            NodeList docNodeList = documentElement.getChildNodes();
            // Child nodes include text and comment nodes; their names match no branch, so they are
            // skipped.
            for (int n = 0; n < docNodeList.getLength(); n++) {
                Node docChild = docNodeList.item(n);
                if (docChild.getNodeName().equals(ELEMENT_NAME_NAME)) {
                    // A repeated name or description element overwrites the earlier value; the
                    // last one wins.
                    projectTemplate.setName(docChild.getTextContent());
                } else if (docChild.getNodeName().equals(ELEMENT_NAME_DESCRIPTION)) {
                    projectTemplate.setDescription(docChild.getTextContent());
                } else if (docChild.getNodeName().equals(ELEMENT_NAME_DEVICE)) {
                    // Find the device names
                    if (docChild.hasAttributes()) {
                        Node attribDeviceName = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_DEVICE);
                        if (attribDeviceName != null) {
                            // Without a regex attribute the name is matched by plain or
                            // trailing-wildcard comparison.
                            Node attribDeviceNameRegex = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_REGEX); // This can be null if regex attribute does not exist
                            if (attribDeviceNameRegex == null) {
                                projectTemplate.addSupportedDevice(new SupportedDeviceMatcher(attribDeviceName.getNodeValue()));
                            } else {
                                // The matcher throws PatternSyntaxException if the name is not a valid regex
                                try {
                                    // Boolean.valueOf returns false for anything other than "true"
                                    // ignoring case, so regex="yes" is a plain name.
                                    projectTemplate.addSupportedDevice(new SupportedDeviceMatcher(attribDeviceName.getNodeValue(),
                                            Boolean.valueOf(attribDeviceNameRegex.getNodeValue())));
                                } catch (PatternSyntaxException e) {
                                    // A bad pattern drops only this device entry; the rest of the
                                    // template still loads.
                                    ILog.get().error(String.format(
                                            "Template file name '%s' has an illegal regex specified for device '%s': '%s'. Error msg: %s",
                                            projectTemplateFilename, ATTRIBUTE_NAME_DEVICE, attribDeviceName.getNodeValue(), e.toString()));
                                }
                            }
                        }
                    }

                } else if (docChild.getNodeName().equals(ELEMENT_NAME_PROCESSOR)) {
                    // Find the core names
                    if (docChild.hasAttributes()) {
                        Node attribCoreName = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_PROCESSOR);
                        if (attribCoreName != null) {
                            projectTemplate.addSupportedCore(attribCoreName.getNodeValue());
                        }
                    }

                } else if (docChild.getNodeName().equals(ELEMENT_NAME_BOARD)) {
                    // Find the board names
                    if (docChild.hasAttributes()) {
                        Node attribBoardName = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_BOARD);
                        if (attribBoardName != null) {
                            projectTemplate.addSupportedBoard(attribBoardName.getNodeValue());
                        }
                    }

                } else if (docChild.getNodeName().equals(ELEMENT_NAME_RTOS)) {
                    // Find the RTOS names
                    if (docChild.hasAttributes()) {
                        // Elements missing the expected attribute are silently skipped, as for
                        // every list element here.
                        Node attribDeviceName = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_RTOS);
                        if (attribDeviceName != null) {
                            projectTemplate.addSupportedRtos(attribDeviceName.getNodeValue());
                        }
                    }

                } else if (docChild.getNodeName().equals(ELEMENT_NAME_PROJECT_TZ_TYPE)) {
                    // Find the Project TZ Type names
                    if (docChild.hasAttributes()) {
                        Node attribTzType = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_PROJECT_TZ_TYPE);
                        if (attribTzType != null) {
                            projectTemplate.addSupportedProjectTzType(attribTzType.getNodeValue());
                        }
                    }

                } else if (docChild.getNodeName().equals(ELEMENT_NAME_LANG)) {
                    // Find the Programming Language names
                    if (docChild.hasAttributes()) {
                        Node attribLang = docChild.getAttributes().getNamedItem(ATTRIBUTE_NAME_LANG);
                        if (attribLang != null) {
                            projectTemplate.addSupportedLang(attribLang.getNodeValue());
                        }
                    }

                } else if (docChild.getNodeName().equals(ELEMENT_NAME_OPTION_CUSTOMPINFILE)) {
                    // Find value for Use Custom Pin File
                    boolean customPinFile = Boolean.parseBoolean(docChild.getTextContent());
                    // Any text other than "true" ignoring case, including empty, reads as false.
                    projectTemplate.setUseCustomPinFile(customPinFile);
                } else if (docChild.getNodeName().equals(ELEMENT_NAME_OPTION_REQUIRED_CAPABILITY)) {
                    // Set required capability to be used as a filter
                    String requiredCapability = docChild.getTextContent();
                    // Each requiredCapability element adds another filter, so several may be
                    // given.
                    projectTemplate.addRequiredCapability(requiredCapability);
                } else if (docChild.getNodeName().equals(ELEMENT_NAME_FSP_VERSIONRANGE)) {
                    // Find and set FSP version range (semver)
                    String fspVersionRange = docChild.getTextContent();
                    projectTemplate.setFSPVersionRange(fspVersionRange);
                }
            }
        }

        // If name has not been set, then delete this loaded template as we do not allow templates w/o a name
        if (projectTemplate != null && (projectTemplate.getName() == null || projectTemplate.getName().isEmpty())) {
            projectTemplate = null;
        }

        return projectTemplate;
    }


    /**
     * Create a new <code>Document</code> template
     *
     * @return a new <code>org.w3c.dom.Document</code>
     * @throws ParserConfigurationException
     */
    private static Document newDocument() throws ParserConfigurationException {
        // Uses the default factory settings each time; a new builder is made per document.
        DocumentBuilderFactory factory = null;

        factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder builder = factory.newDocumentBuilder();

        return builder.newDocument();
    }
}
