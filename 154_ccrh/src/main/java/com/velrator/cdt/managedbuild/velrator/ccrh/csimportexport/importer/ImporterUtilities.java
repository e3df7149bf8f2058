package com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.importer;

import com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject.CsImportedCommand;
import com.velrator.cdt.managedbuild.velrator.ccrh.convertcsprojectobject.E2sSetOptionInfo;
import com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport.internal.CCRHMBCSImportExportPluginUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ImporterUtilities
 */
public class ImporterUtilities
{
    /* File path of the XML file containing the predefined option map for CS import */
    private static final String OPTION_MAP_FILES = "csImportOptionsData/csImportOptionsMap.xml"; //$NON-NLS-1$

    private ImporterUtilities()
    {
        // No creation of an instance of ImporterUtilities
    }

    /**
     * Returns the filtered list of CsImportedCommand objects for the specified tool.
     *
     * @param tool
     *            tool
     * @return csImportedOptionList
     */
    public static List<CsImportedCommand> getCsImportedOptionListFromXml(String tool)
    {
        Bundle bundle = Platform.getBundle("com.velrator.cdt.managedbuild.velrator.ccrh.csimportexport"); //$NON-NLS-1$
        // If the bundle or file is missing, the url can be null and toFileURL below will then
        // fail.
        URL url = FileLocator.find(bundle,
            new Path(OPTION_MAP_FILES), null);

        try
        {
            // toFileURL extracts the resource to the file system when needed, so the parser can
            // read it as a plain File.
            URL fileUrl = FileLocator.toFileURL(url);
            File fXmlFile = new File(fileUrl.getPath());
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder;
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);
            //optional, but recommended
            doc.getDocumentElement().normalize();
            Element documentElement = doc.getDocumentElement();

            // get the child of the root element (ie: the corresponding tool node)
            NodeList topNodes = documentElement.getChildNodes();

            for(int i = 0; i < topNodes.getLength(); i++)
            {
                Node child = topNodes.item(i);
                // Only the first element whose name equals the tool is used; later elements with
                // the same name are ignored.
                if((child.getNodeType() == Node.ELEMENT_NODE) && (tool.equals(child.getNodeName())))
                {
                    Element element = (Element)child;

                    // Only Common, Compiler and Assembler commands match case sensitively; every
                    // other tool's commands ignore case.
                    boolean isCaseSensitive = isCaseSensitive(tool);

                    return getCommands(element, isCaseSensitive);
                }
            }
        }
        catch(IOException | ParserConfigurationException | SAXException e)
        {
            // A read or parse failure is logged and falls through to the empty list, so callers
            // never get null.
            CCRHMBCSImportExportPluginUtils.logException("Error getting Cs Imported Option List From Xml file", e); //$NON-NLS-1$
        }

        // An empty list is also returned when no element matches the tool.
        return new ArrayList<>();
    }

    private static boolean isCaseSensitive(String tool)
    {
        if ( !"Common".equals(tool) && !"Compiler".equals(tool) && !"Assembler".equals(tool)) //$NON-NLS-1$
        {
            // commands of other tools are matched case insensitively
            return false;
        }
        return true;
    }

    /**
     * Returns the filtered list of CsImportedCommand objects for the XML node element.
     *
     * @param element
     *            element
     * @param isCaseSensitive
     *            set command as case sensitive or not
     * @return optionList
     */
    private static List<CsImportedCommand> getCommands(Element element, boolean isCaseSensitive)
    {
        List<CsImportedCommand> list = new ArrayList<>();

        NodeList optNodes = element.getChildNodes();
        for (int i = 0; i < optNodes.getLength(); i++)
        {
            if ((optNodes.item(i)).getNodeType() == Node.ELEMENT_NODE)
            {
                Element child = (Element)optNodes.item(i);
                if ("Command".equals(child.getNodeName())) //$NON-NLS-1$
                {
                    // Cs command
                    String command = child.getAttribute("command"); //$NON-NLS-1$
                    // Command elements with an empty or missing command attribute are skipped;
                    // getAttribute returns "" when the attribute is absent.
                    if (!command.isEmpty()) // ignore if command is empty
                    {
                        // is regex
                        String isRegexAttrib = child.getAttribute("isRegex"); //$NON-NLS-1$
                        //boolean parseBoolean returns true for any true string(and also for TrUe, TRUE, true, tRue etc.)
                        boolean isRegex = Boolean.parseBoolean(isRegexAttrib);

                        // setOption specification
                        List<E2sSetOptionInfo> e2sSetOptionInfoList = getSetOptionInfoList(child);

                        // create CsOption instance
                        CsImportedCommand csOptionObject = new CsImportedCommand(command, isRegex, isCaseSensitive,
                            e2sSetOptionInfoList);
                        list.add(csOptionObject);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the set Option Info List
     *
     * @param element
     *            element
     * @return set Option Info List
     */
    private static List<E2sSetOptionInfo> getSetOptionInfoList(Element element)
    {
        List<E2sSetOptionInfo> list = new ArrayList<>();
        NodeList optNodes = element.getChildNodes();
        for (int i = 0; i < optNodes.getLength(); i++)
        {
            if ((optNodes.item(i)).getNodeType() == Node.ELEMENT_NODE)
            {
                Element setOptionElement = (Element)optNodes.item(i);
                if ("setOption".equals(setOptionElement.getNodeName())) //$NON-NLS-1$
                {
                    // FM option id
                    String id = setOptionElement.getAttribute("id"); //$NON-NLS-1$
                    String type = setOptionElement.getAttribute("valueType"); //$NON-NLS-1$
                    E2sSetOptionInfo e2sOptionInfo = null;
                    // valueType chooses the constructor; an absent or unknown type falls to the
                    // id-only instance in the else branch.
                    if ("enumerated".equals(type)) //$NON-NLS-1$
                    {
                        // create instance, pass map to store string id -> value id for enum type
                        e2sOptionInfo = new E2sSetOptionInfo(id, new HashMap<>());
                        getSetOptionInfoListForEnumeratedType(setOptionElement, e2sOptionInfo);
                    }
                    else if ("boolean".equals(type)) //$NON-NLS-1$
                    {
                        // create instance, pass boolean parsed value
                        String value =
                            (setOptionElement.getAttribute("setValue").isEmpty() ? //$NON-NLS-1$
                                "true" : //$NON-NLS-1$
                                setOptionElement.getAttribute("setValue")); //$NON-NLS-1$
                        e2sOptionInfo = new E2sSetOptionInfo(id, Boolean.parseBoolean(value));
                    }
                    else if ("stringList".equals(type)) //$NON-NLS-1$
                    {
                        // set append more flag in boolean field
                        String value =
                            (setOptionElement.getAttribute("isMergeValue").isEmpty() ? //$NON-NLS-1$
                                "false" : //$NON-NLS-1$
                                setOptionElement.getAttribute("isMergeValue")); //$NON-NLS-1$
                        e2sOptionInfo = new E2sSetOptionInfo(id, Boolean.parseBoolean(value));
                    }
                    else
                    {
                        // create default instance/set defalt value
                        e2sOptionInfo = new E2sSetOptionInfo(id);
                    }
                    // Entries go in document order, and one command may map to several options.
                    list.add(e2sOptionInfo);
                }
            }
        }

        return list;
    }

    /**
     * @param setOptionElement
     *            setOptionElement
     * @param e2sOptionInfo
     *            e2sOptionInfo
     */
    private static void getSetOptionInfoListForEnumeratedType(Element setOptionElement, E2sSetOptionInfo e2sOptionInfo)
    {
        NodeList childNodes = setOptionElement.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++)
        {
            if ((childNodes.item(j)).getNodeType() == Node.ELEMENT_NODE)
            {
                Element valueElement = (Element)childNodes.item(j);
                if ("value".equals(valueElement.getNodeName())) //$NON-NLS-1$
                {
                    // A value element without a command attribute maps the key "". A repeated
                    // command key keeps only the last id.
                    String commandValue = valueElement.getAttribute("command"); //$NON-NLS-1$

                    // save map of command value to enum id
                    String enumId = valueElement.getAttribute("id"); //$NON-NLS-1$
                    e2sOptionInfo.getEnumIdMap().put(commandValue, enumId);
                }
            }
        }
    }

    /**
     * Ignore case version
     *
     * @param str
     *            str
     * @param list
     *            list
     * @return index
     */
    public static int getIndexOfStringInListIgnoreCase(String str, List<String> list)
    {
        // Returns the first match only, or -1 when nothing matches or the list is empty; a null
        // str throws.
        int index = -1;
        for (int i = 0; i < list.size(); i++)
        {
            if (str.equalsIgnoreCase(list.get(i)))
            {
                index = i;
                break;
            }
        }
        return index;
    }
}
