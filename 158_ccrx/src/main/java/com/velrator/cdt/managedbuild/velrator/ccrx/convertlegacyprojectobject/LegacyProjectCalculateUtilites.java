/*
 * Loads the option mapping file bundled with the plugin into seven LegacyToolObject instances, one
 * per tool element kind (converter, assembler, compiler, librarian, linker, RTOS config, DSP). The
 * constructor creates the empty tools and then parses the XML. Each top-level element is routed by
 * name to its tool. Each of its Option children becomes a LegacyOptionObject with old and new ids,
 * two flags, a target option type and a value substitution map, stored in the tool under its old
 * id. When loading runs from the constructor, failures are logged rather than thrown.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyprojectobject;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyOptionObject;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyToolObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LegacyProjectCalculateUtilites {

    /**
     * Path relative to the bundle root, resolved through FileLocator in processLoadDataOptions.
     */
    private static final String OPTION_MAP_FILES = "legacyOptionsData/legacyOptionsMap.xml"; //$NON-NLS-1$

    private LegacyToolObject compilerTool;
    private LegacyToolObject assemblerTool;
    private LegacyToolObject linkerTool;
    private LegacyToolObject libraryTool;
    private LegacyToolObject converterTool;
    private LegacyToolObject rtosTool;
    private LegacyToolObject dspTool;

    public LegacyProjectCalculateUtilites() {
        this.compilerTool = new LegacyToolObject();
        this.assemblerTool = new LegacyToolObject();
        this.linkerTool = new LegacyToolObject();
        this.libraryTool = new LegacyToolObject();
        this.converterTool = new LegacyToolObject();
        this.rtosTool = new LegacyToolObject();
        this.dspTool = new LegacyToolObject();

        // Tools must exist before loading because parsing writes into them; an IOException from
        // locating the file is logged, so the caller gets an object whose tools may still be
        // empty.
        try {
            processLoadDataOptions();
        } catch (IOException e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
    }

    /**
     * Public, and it writes into the existing tool objects rather than new ones, so calling it
     * again feeds the same file into them a second time. A failure to find or extract the file is
     * thrown as IOException; any error while configuring the parser or reading the XML is caught
     * and logged here.
     */
    public void processLoadDataOptions() throws IOException {
        Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.velrator.ccrx"); //$NON-NLS-1$
        URL url = FileLocator.find(bundle, new Path(OPTION_MAP_FILES), null);
        // toFileURL yields a file-system URL for the bundled entry so that it can be opened as a
        // java.io.File.
        URL fileUrl = FileLocator.toFileURL(url);
        File fXmlFile = new File(fileUrl.getPath());
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        try {
            // Do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);
            // normalize merges adjacent text nodes, so the getTextContent calls below read each
            // value whole.
            doc.getDocumentElement().normalize();
            Element documentElement = doc.getDocumentElement();
            NodeList topNodes = documentElement.getChildNodes();
            // Only direct children of the root are tools; text and comment nodes between them are
            // skipped.
            for (int i = 0; i < topNodes.getLength(); i++) {
                if (topNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) topNodes.item(i);
                    readDataEachTool(element);
                }
            }
        } catch (Exception e) {
            CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
        }
    }

    private void readDataEachTool(Element element) {
        // Names match exactly and case-sensitively; an unknown element is ignored, and a repeated
        // one renames the same tool and passes its options to it again.
        switch (element.getNodeName()) {
            case "Converter": //$NON-NLS-1$
                converterTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(converterTool, element);
                break;
            case "Assembler": //$NON-NLS-1$
                assemblerTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(assemblerTool, element);
                break;
            case "Compiler": //$NON-NLS-1$
                compilerTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(compilerTool, element);
                break;
            case "Librarian": //$NON-NLS-1$
                libraryTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(libraryTool, element);
                break;
            case "Linker": //$NON-NLS-1$
                linkerTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(linkerTool, element);
                break;
            case "RtosConfig": //$NON-NLS-1$
                rtosTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(rtosTool, element);
                break;
            case "Dsp": //$NON-NLS-1$
                dspTool.setToolName(readAttributeValue(element, "name")); //$NON-NLS-1$
                readOptionFromTool(dspTool, element);
                break;
            default:
                break;
        }
    }

    private void readOptionFromTool(LegacyToolObject tool, Element element) {
        // Only direct children named Option are read; other child elements are skipped.
        NodeList optNodes = element.getChildNodes();
        for (int i = 0; i < optNodes.getLength(); i++) {
            if (optNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) optNodes.item(i);
                if ("Option".equals(child.getNodeName())) { //$NON-NLS-1$
                    readDataOption(tool, child);
                }
            }
        }
    }

    private String readAttributeValue(Element node, String name) {
        String value = node.getAttribute(name);
        return value != null ? value : ""; //$NON-NLS-1$
    }

    private void readDataOption(LegacyToolObject tool, Element element) {
        LegacyOptionObject legacyOption = new LegacyOptionObject();

        if (element.getElementsByTagName("OldId") == null || element.getElementsByTagName("NewId") == null //$NON-NLS-1$ //$NON-NLS-2$
                || element.getElementsByTagName("Abnormal") == null) { //$NON-NLS-1$
            return;
        }

        if (element.getElementsByTagName("EnumType") == null || element.getElementsByTagName("NewType") == null) { //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        // getElementsByTagName searches all descendants, so the first matching element anywhere
        // under this Option is used.
        String oldId = element.getElementsByTagName("OldId").item(0).getTextContent(); //$NON-NLS-1$
        String newId = element.getElementsByTagName("NewId").item(0).getTextContent(); //$NON-NLS-1$
        // Each flag is true when its text contains 'true' anywhere, so 'true' and ' true ' both
        // count, while 'false' or empty text does not.
        boolean abnornmal = element.getElementsByTagName("Abnormal").item(0).getTextContent().contains("true"); //$NON-NLS-1$ //$NON-NLS-2$
        boolean enumType = element.getElementsByTagName("EnumType").item(0).getTextContent().contains("true"); //$NON-NLS-1$ //$NON-NLS-2$
        // Stays -1 when there is no NewType element or its text is not one of the three names
        // getNewTypeOption knows.
        int typeConvert = -1;
        Node nodeTypeCovert = element.getElementsByTagName("NewType").item(0); //$NON-NLS-1$
        if (nodeTypeCovert != null) {
            String typeConvertData = nodeTypeCovert.getTextContent();
            typeConvert = getNewTypeOption(typeConvertData);
        }
        Map<String, String> resultSubValueMap = subValueMap(element);

        legacyOption.setOldId(oldId);
        legacyOption.setNewId(newId.isEmpty() ? "" : newId); //$NON-NLS-1$
        legacyOption.setAbnormal(abnornmal);
        legacyOption.setEnumType(enumType);
        legacyOption.setConvertedType(typeConvert);
        legacyOption.setRuleMap(resultSubValueMap);

        // Stored under the legacy id, so later lookups go by the old option id.
        tool.putValueToOptionList(oldId, legacyOption);

    }

    /**
     * Exact, case-sensitive match on the whole text with no trimming: 'string' gives
     * IOption.STRING, while ' string' or 'String' gives -1.
     */
    private int getNewTypeOption(String typeConvert) {
        switch (typeConvert) {
            case "enumerated": //$NON-NLS-1$
                return IOption.ENUMERATED;
            case "boolean": //$NON-NLS-1$
                return IOption.BOOLEAN;
            case "string": //$NON-NLS-1$
                return IOption.STRING;
            default:
                return -1;
        }
    }

    /**
     * Pairs SubOldValue and SubNewValue texts by their position in document order. Empty texts are
     * dropped first, and the map is filled only when both lists end up the same length: old [A, B]
     * with new [X, Y] gives {A=X, B=Y}, while old [A, B] with new [X] gives an empty map. A
     * repeated old value keeps the last new value paired with it.
     */
    private Map<String, String> subValueMap(Element element) {
        NodeList subOldValueList = element.getElementsByTagName("SubOldValue"); //$NON-NLS-1$
        NodeList subNewValueList = element.getElementsByTagName("SubNewValue"); //$NON-NLS-1$

        Map<String, String> subValueMap = new HashMap<>();

        if (subOldValueList == null || subNewValueList == null) {
            return subValueMap;
        }

        List<String> subNewValueArr = new ArrayList<>();
        List<String> subOldValueArr = new ArrayList<>();

        for (int i = 0; i < subOldValueList.getLength(); i++) {
            validateAddValueArray((Element) subOldValueList.item(i), subOldValueArr);
        }

        for (int j = 0; j < subNewValueList.getLength(); j++) {
            validateAddValueArray((Element) subNewValueList.item(j), subNewValueArr);
        }

        if (subNewValueArr.size() == subOldValueArr.size()) {
            for (int k = 0; k < subOldValueArr.size(); k++) {
                subValueMap.put(subOldValueArr.get(k), subNewValueArr.get(k));
            }
        }

        return subValueMap;
    }

    /**
     * Appends the element's text only when it is non-empty; whitespace-only text is kept.
     */
    private void validateAddValueArray(Element element, List<String> array) {
        String valueElement = element.getTextContent();
        if (!valueElement.isEmpty()) {
            array.add(valueElement);
        }
    }

    /**
     * Getters return the live tool objects that loading filled; setters replace a tool outright,
     * so later reads see the new object.
     */
    public LegacyToolObject getCompilerTool() {
        return compilerTool;
    }

    public void setCompilerTool(LegacyToolObject compilerTool) {
        this.compilerTool = compilerTool;
    }

    public LegacyToolObject getAssemblerTool() {
        return assemblerTool;
    }

    public void setAssemblerTool(LegacyToolObject assemblerTool) {
        this.assemblerTool = assemblerTool;
    }

    public LegacyToolObject getLinkerTool() {
        return linkerTool;
    }

    public void setLinkerTool(LegacyToolObject linkerTool) {
        this.linkerTool = linkerTool;
    }

    public LegacyToolObject getLibraryTool() {
        return libraryTool;
    }

    public void setLibraryTool(LegacyToolObject libraryTool) {
        this.libraryTool = libraryTool;
    }

    public LegacyToolObject getConverterTool() {
        return converterTool;
    }

    public void setConverterTool(LegacyToolObject converterTool) {
        this.converterTool = converterTool;
    }

    public LegacyToolObject getRtosTool() {
        return rtosTool;
    }

    public void setRtosTool(LegacyToolObject rtosTool) {
        this.rtosTool = rtosTool;
    }

    public LegacyToolObject getDspTool() {
        return dspTool;
    }

    public void setDspTool(LegacyToolObject dspTool) {
        this.dspTool = dspTool;
    }
}
