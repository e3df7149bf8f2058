package com.velrator.cdt.synergy.configurator.model.icu;

import com.velrator.cdt.synergy.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.DocumentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IcuConfiguration
{
    private static final String DOCUMENT_ELEMENT_NAME = "synergyModuleDescription"; //$NON-NLS-1$
    private static final String BOARD_ELEMENT_NAME = "board"; //$NON-NLS-1$
    private static final String ICU_ELEMENT_NAME = "icu"; //$NON-NLS-1$
    private static final String GROUP_ELEMENT_NAME = "group"; //$NON-NLS-1$
    private static final String NODE_ELEMENT_NAME = "node"; //$NON-NLS-1$
    private static final String OPTION_ELEMENT_NAME = "option"; //$NON-NLS-1$
    private static final String MODE_ELEMENT_NAME = "mode"; //$NON-NLS-1$

    private static final String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
    private static final String DEFAULT_ATTRIBUTE_NAME = "default"; //$NON-NLS-1$
    private static final String VERSION_ATTRIBUTE_NAME = "version"; //$NON-NLS-1$
    private static final String DISPLAY_ATTRIBUTE_NAME = "display"; //$NON-NLS-1$
    private static final String MACRONAME_ATTRIBUTE_NAME = "macroName"; //$NON-NLS-1$
    private static final String MACROVALUE_ATTRIBUTE_NAME = "macroValue"; //$NON-NLS-1$

    private static final String CONFIG_ELEMENT_NAME = "synergyIcuConfiguration"; //$NON-NLS-1$
    private static final String OPTION_ATTRIBUTE_NAME = "option"; //$NON-NLS-1$
    private static final String MODE_ATTRIBUTE_NAME = "mode"; //$NON-NLS-1$

    private List<IcuBoard> fIcuBoards = new ArrayList<>();;
    private IcuBoard fSelectedBoard;

    private void exportGroups(StringBuffer configBuffer, List<IcuGroup> groups) throws IOException
    {
        for (IcuGroup icuGroup : groups)
        {
            for (IcuNode icuNode : icuGroup.getNodes())
            {
                IcuOption icuOption = icuNode.getSelection();
                if (icuNode.getMacroName() != null)
                {
                    configBuffer.append("#define " + icuNode.getMacroName()); //$NON-NLS-1$
                    String macroValue = icuOption.getMacroValue();
                    IcuMode mode = icuNode.getMode();
                    if (macroValue != null)
                    {
                        if (mode != null)
                        {
                            macroValue = mode.getMacroValue().replace("${value}", macroValue);
                        }
                        configBuffer.append(" " + macroValue); //$NON-NLS-1$
                    }
                    configBuffer.append(" /* " + icuNode.getDisplay() + ": " + icuOption.getDisplay() + (mode == null ? "" : ", " + mode.getDisplay()) + " */"); //$NON-NLS-1$
                    configBuffer.append(System.lineSeparator());
                }
            }
            exportGroups(configBuffer, icuGroup.getGroups());
        }
    }

    public void exportHeaderFile(IPath headerPath, ISynergyProject project) throws IOException
    {
        File headerFile = project.getLocation().append(headerPath).toFile();
        headerFile.getParentFile().mkdirs();

        StringBuffer configBuffer = new StringBuffer();
        configBuffer.append("/* generated configuration header file - do not edit */" + System.lineSeparator());

        String guardMacro = headerFile.getName().replaceAll("\\W", "_").toUpperCase() + "_"; //$NON-NLS-1$ //$NON-NLS-2$
        configBuffer.append("#ifndef " + guardMacro + System.lineSeparator()); //$NON-NLS-1$
        configBuffer.append("#define " + guardMacro + System.lineSeparator()); //$NON-NLS-1$

        exportGroups(configBuffer, fSelectedBoard.getGroups());

        configBuffer.append("#endif /* " + guardMacro + " */" + System.lineSeparator()); //$NON-NLS-1$ //$NON-NLS-2$

        ContentGenerationUtils.writeContentToFile(headerFile, project.formatText(configBuffer.toString()));
        project.addIncludePath(headerPath.removeLastSegments(1));
    }

    private void saveGroups(Node configNode, List<IcuGroup> groups)
    {
        for (IcuGroup group : groups)
        {
            for (IcuNode node : group.getNodes())
            {
                Element nodeElement = configNode.getOwnerDocument().createElement(NODE_ELEMENT_NAME);
                nodeElement.setAttribute(ID_ATTRIBUTE_NAME, node.getId());
                nodeElement.setAttribute(OPTION_ATTRIBUTE_NAME, node.getSelection().getId());
                if (node.getMode() != null)
                {
                    nodeElement.setAttribute(MODE_ATTRIBUTE_NAME, node.getMode().getId());
                }
                configNode.appendChild(nodeElement);
            }
            saveGroups(configNode, group.getGroups());
        }
    }

    public void save(Document document)
    {
        Element documentElement = document.getDocumentElement();
        NodeList nodeList = documentElement.getChildNodes();
        Node oldConfigNode = null;
        for (int n = 0; n < nodeList.getLength(); n++)
        {
            Node node = nodeList.item(n);
            if (node.getNodeName().equals(CONFIG_ELEMENT_NAME))
            {
                oldConfigNode = node;
                break;
            }
        }
        Node configNode = document.createElement(CONFIG_ELEMENT_NAME);
        if (oldConfigNode == null)
        {
            DocumentUtils.insertChildNode(documentElement, configNode);
        }
        else
        {
            documentElement.replaceChild(configNode, oldConfigNode);
        }
        saveGroups(configNode, fSelectedBoard.getGroups());
    }

    private void loadGroups(Node configNode, List<IcuGroup> groups)
    {
        NodeList nodeList = configNode.getChildNodes();
        for (IcuGroup group : groups)
        {
            for (IcuNode node : group.getNodes())
            {
                for (int n = 0; n < nodeList.getLength(); n++)
                {
                    Node configChild = nodeList.item(n);
                    if (!configChild.getNodeName().equals(NODE_ELEMENT_NAME) || !configChild.hasAttributes()
                            || !configChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue().equals(node.getId()))
                    {
                        continue;
                    }
                    String value = configChild.getAttributes().getNamedItem(OPTION_ATTRIBUTE_NAME).getNodeValue();
                    for (IcuOption option : node.getOptions())
                    {
                        if (option.getId().equals(value))
                        {
                            node.selectOption(option);
                            break;
                        }
                    }
                    Node modeNode = configChild.getAttributes().getNamedItem(MODE_ATTRIBUTE_NAME);
                    if (modeNode != null)
                    {
                        String modeValue = modeNode.getNodeValue();
                        for (IcuMode mode : node.getModes())
                        {
                            if (mode.getId().equals(modeValue))
                            {
                                node.selectMode(mode);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            loadGroups(configNode, group.getGroups());
        }
    }

    public void load(Document document)
    {
        Element documentElement = document.getDocumentElement();
        NodeList docNodeList = documentElement.getChildNodes();
        for (int n = 0; n < docNodeList.getLength(); n++)
        {
            Node docChild = docNodeList.item(n);
            if (docChild.getNodeName().equals(CONFIG_ELEMENT_NAME))
            {
                loadGroups(docChild, fSelectedBoard.getGroups());
                break;
            }
        }
    }

    public IcuBoard getSelectedBoard()
    {
        return fSelectedBoard;
    }

    private void initOptions(Node parentNode, IIcuOptionContainer container)
    {
        NodeList optionNodes = parentNode.getChildNodes();
        for (int j = 0; j < optionNodes.getLength(); j++)
        {
            Node option = optionNodes.item(j);
            if (option.getNodeName().equals(OPTION_ELEMENT_NAME))
            {
                String optionId = option.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
                IcuOption icuOption = new IcuOption(optionId);
                Node icuOptionDisplayNode = option.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);

                if (icuOptionDisplayNode != null)
                {
                    icuOption.setDisplay(icuOptionDisplayNode.getNodeValue());
                }
                Node icuOptionMacroNameNode = option.getAttributes().getNamedItem(MACRONAME_ATTRIBUTE_NAME);

                if (icuOptionMacroNameNode != null)
                {
                    icuOption.setMacroName(icuOptionMacroNameNode.getNodeValue());
                }
                Node icuOptionMacroValueNode = option.getAttributes().getNamedItem(MACROVALUE_ATTRIBUTE_NAME);

                if (icuOptionMacroValueNode != null)
                {
                    icuOption.setMacroValue(icuOptionMacroValueNode.getNodeValue());
                }
                container.addOption(icuOption);
            }
        }
    }

    private void initModes(Node parentNode, IcuNode container)
    {
        NodeList modeNodes = parentNode.getChildNodes();
        for (int j = 0; j < modeNodes.getLength(); j++)
        {
            Node mode = modeNodes.item(j);
            if (mode.getNodeName().equals(MODE_ELEMENT_NAME))
            {
                String modeId = mode.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
                IcuMode icuMode = new IcuMode(modeId);
                Node icuModeDisplayNode = mode.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);

                if (icuModeDisplayNode != null)
                {
                    icuMode.setDisplay(icuModeDisplayNode.getNodeValue());
                }
                Node icuModeMacroValueNode = mode.getAttributes().getNamedItem(MACROVALUE_ATTRIBUTE_NAME);

                if (icuModeMacroValueNode != null)
                {
                    icuMode.setMacroValue(icuModeMacroValueNode.getNodeValue());
                }
                container.addMode(icuMode);
            }
        }
    }

    private void initGroups(Node parentNode, List<IcuGroup> groupList, Node rootNode)
    {
        NodeList groupNodes = parentNode.getChildNodes();
        for (int n = 0; n < groupNodes.getLength(); n++)
        {
            Node group = groupNodes.item(n);
            if (group.getNodeName().equals(GROUP_ELEMENT_NAME))
            {
                IcuGroup icuGroup = new IcuGroup(group.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue());
                Node icuGroupDisplayNode = group.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
                if (icuGroupDisplayNode != null)
                {
                    icuGroup.setDisplay(icuGroupDisplayNode.getNodeValue());
                }
                NodeList nodeNodes = group.getChildNodes();
                for (int i = 0; i < nodeNodes.getLength(); i++)
                {
                    Node node = nodeNodes.item(i);
                    if (node.getNodeName().equals(NODE_ELEMENT_NAME))
                    {
                        IcuNode icuNode = new IcuNode(node.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue());
                        Node icuNodeDisplayNode = node.getAttributes().getNamedItem(DISPLAY_ATTRIBUTE_NAME);
                        if (icuNodeDisplayNode != null)
                        {
                            icuNode.setDisplay(icuNodeDisplayNode.getNodeValue());
                        }
                        Node icuNodeMacroNameNode = node.getAttributes().getNamedItem(MACRONAME_ATTRIBUTE_NAME);
                        if (icuNodeMacroNameNode != null)
                        {
                            icuNode.setMacroName(icuNodeMacroNameNode.getNodeValue());
                        }
                        Node icuDefaultOptionNode = node.getAttributes().getNamedItem(DEFAULT_ATTRIBUTE_NAME);
                        initOptions(node, icuNode);
                        if (icuNode.getOptions().isEmpty())
                        {
                            initOptions(rootNode, icuNode);
                        }
                        for (IcuOption option : icuNode.getOptions())
                        {
                            if (icuNode.getSelection() == null
                                    || (icuDefaultOptionNode != null && icuDefaultOptionNode.getNodeValue().equals(option.getId())))
                            {
                                icuNode.selectOption(option);
                                icuNode.setDefault(option);
                            }
                        }
                        initModes(rootNode, icuNode);
                        if (!icuNode.getModes().isEmpty())
                        {
                            icuNode.selectMode(icuNode.getModes().get(0));
                        }
                        icuGroup.addNode(icuNode);
                    }
                }
                groupList.add(icuGroup);
                initGroups(group, icuGroup.getGroups(), rootNode);
            }
        }
    }

    public void init(List<AvailableSynergyComponent> components)
    {
        fIcuBoards = new ArrayList<>();
        setModules(components);
    }

    private IcuBoard findBoard(String id)
    {
        for (IcuBoard board : fIcuBoards)
        {
            if (board.getId().equals(id))
            {
                return board;
            }
        }
        return null;
    }

    private List<String> addDocument(Document doc, Set<String> existingBoardIds)
    {
        List<String> newIds = new ArrayList<>();
        Element docElement = doc.getDocumentElement();
        if (docElement.getNodeName().equals(DOCUMENT_ELEMENT_NAME))
        {
            NodeList boardNodes = docElement.getChildNodes();
            for (int n = 0; n < boardNodes.getLength(); n++)
            {
                Node docChild = boardNodes.item(n);
                if (docChild.getNodeName().equals(BOARD_ELEMENT_NAME))
                {
                    String boardId = docChild.getAttributes().getNamedItem(ID_ATTRIBUTE_NAME).getNodeValue();
                    Node versionNode = docChild.getAttributes().getNamedItem(VERSION_ATTRIBUTE_NAME);
                    String boardVersion = versionNode == null ? new String() : versionNode.getNodeValue();
                    IcuBoard oldBoard = null;
                    newIds.add(boardId);
                    if (existingBoardIds.contains(boardId))
                    {
                        oldBoard = findBoard(boardId);
                    }
                    IcuBoard icuBoard = new IcuBoard(boardId, boardVersion);
                    NodeList icuNodes = docChild.getChildNodes();
                    for (int m = 0; m < icuNodes.getLength(); m++)
                    {
                        Node boardChild = icuNodes.item(m);
                        if (boardChild.getNodeName().equals(ICU_ELEMENT_NAME))
                        {
                            initOptions(boardChild, icuBoard);
                            initGroups(boardChild, icuBoard.getGroups(), boardChild);
                            break;
                        }
                    }
                    if (oldBoard != null)
                    {
                        if (fSelectedBoard.equals(oldBoard))
                        {
                            fSelectedBoard = icuBoard;
                        }
                        if (oldBoard.getVersion().equals(boardVersion))
                        {
                            icuBoard.copySelections(oldBoard);
                        }
                        fIcuBoards.remove(oldBoard);
                    }
                    fIcuBoards.add(icuBoard);
                }
            }
            return newIds;
        }
        return newIds;
    }

    public void selectBoard(String boardId)
    {
        if (fIcuBoards == null || fIcuBoards.isEmpty())
        {
            return;
        }
        fSelectedBoard = fIcuBoards.get(0);
        if (boardId == null || boardId.isEmpty())
        {
            return;
        }
        for (IcuBoard board : fIcuBoards)
        {
            if (board.getId().equals(boardId))
            {
                fSelectedBoard = board;
                break;
            }
        }
    }

    public boolean setModules(List<AvailableSynergyComponent> components)
    {
        Map<String, IcuBoard> previousBoards = new HashMap<>();
        for (IcuBoard board : fIcuBoards)
        {
            previousBoards.put(board.getId(), board);
        }
        Set<String> newIds = new HashSet<>();
        for (AvailableSynergyComponent component : components)
        {
            if (!component.isSelected() || component.getDocument() == null)
            {
                continue;
            }
            Document document = component.getDocument();
            newIds.addAll(addDocument(document, previousBoards.keySet()));
        }
        boolean configChanged = false;
        for (Map.Entry<String, IcuBoard> previousBoard : previousBoards.entrySet())
        {
            if (!previousBoard.getKey().equals("_none") && !newIds.contains(previousBoard.getKey()))
            {
                fIcuBoards.remove(previousBoard.getValue());
            }
        }
        if (fIcuBoards.size() > 1)
        {
            IcuBoard dummy = findBoard("_none");
            if (dummy != null)
            {
                fIcuBoards.remove(dummy);
            }
        }
        if (fIcuBoards.isEmpty())
        {
            IcuBoard dummy = new IcuBoard("_none", "");
            fIcuBoards.add(dummy);
        }
        if (!fIcuBoards.contains(fSelectedBoard))
        {
            selectBoard("_none");
            configChanged = true;
        }
        return configChanged;
    }
}
