package com.velrator.cdt.stackanalysis.model.common;

import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;
import com.velrator.cdt.stackanalysis.model.sni.Symbol;
import com.velrator.cdt.stackanalysis.model.sni.SymbolInfo;
import com.velrator.cdt.stackanalysis.model.sni.SymbolTreeData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Model for the stack analysis
 */
public class StackAnalysisModel
{
    /** Array of mark characters */
    private static final String[] STR_MARK_TEXT = new String[] {
            "[] ",
            "{} ",
            "As ",
            ">< ",
            "?} ",
            "x} ",
            "OS ",
            ".. ",
            "(.) ",
            "OST ",
            "OSH ",
    };

    /** List holding stack analysis nodes for the file report */
    private LinkedList<StackAnalysisNode> nodeList = new LinkedList<>(); 

    /**
     * Creates all StackAnalysisNode objects based on stack file reader instance
     * 
     * @param stackFileReader
     *              Stack file reader containing stack nodes for report file
     * @param uLibNonDisplayModuleList
     *              Set of module names from user library file that shall not be included in the report file
     * @param stackSizeType
     *              Instance of enum to indicate if stack size shall not be shown, or required or used stack size
     */
    public void updateNodeList(StackFileReader stackFileReader, Set<String> uLibNonDisplayModuleList,
                               ShowMaxStackSizeInclude stackSizeType)
    {
        // A null reader, tree or symbol map leaves the previous node list untouched rather than
        // clearing it.
        if (stackFileReader == null)
        {
            return;
        }

        SymbolTreeData stackFileReaderTree = stackFileReader.getTree();
        if (stackFileReaderTree == null)
        {
            return;
        }

        int length = stackFileReaderTree.getCountOfKeys();
        HashMap<String, SymbolInfo> symbolInfoMap = stackFileReaderTree.getMapAvailableKeysInData();
        if (symbolInfoMap == null)
        {
            return;
        }

        int numberOfScanedNonDisplayModule = 0;
        // Cleared only after all inputs are known to exist, so a failed update keeps the last
        // result.
        this.nodeList.clear();

        // Index 0 is skipped, so only symbols 1 to length-1 can become nodes.
        for (int index = 1; index < length; index++)
        {
            Symbol symbol = stackFileReaderTree.getSymbol(index);
            SymbolInfo symbolInfo = symbolInfoMap.get(symbol.getItemKey());

            // Symbols without info or belonging to a non-display module are dropped, but still
            // counted so later order numbers close the gap.
            if (symbolInfo != null && !uLibNonDisplayModuleList.contains(symbolInfo.getName()))
            {
                // Callers come from parent indexes and callees from child indexes, both filtered
                // by the same non-display set.
                String callerFunctions = getFamilyFunctions(stackFileReaderTree, symbol.getParentIndexes(), uLibNonDisplayModuleList, stackSizeType);
                String function = symbolInfo.getCaption(stackSizeType, false);
                String calleeFunctions = getFamilyFunctions(stackFileReaderTree, symbol.getChildIndexes(), uLibNonDisplayModuleList, stackSizeType);

                // Retrieve mark character
                String markText = "";
                int imageIndex = symbolInfo.getImage();
                // An image index outside the mark table yields an empty mark instead of an
                // exception.
                if (imageIndex >= 0 && imageIndex < STR_MARK_TEXT.length)
                {
                    markText = STR_MARK_TEXT[imageIndex];
                }

                // Get the string for single and double line(s)
                StringBuilder attribute = new StringBuilder("------");
                String strAttrNode = symbol.getAttributes();
                // Attributes are placed into a six-dash template at their original column, e.g. "
                // ab" becomes "--ab--".
                String trimmedAttributes = strAttrNode.trim();

                if (!trimmedAttributes.isEmpty())
                {
                    // indexOf of the trimmed text gives the count of leading blanks, which is the
                    // column to overwrite.
                    int index1 = strAttrNode.indexOf(trimmedAttributes);
                    attribute.replace(index1, index1 + trimmedAttributes.length(), trimmedAttributes);
                }

                String address = "";

                long longAddress = symbol.getAddress();
                // Image index 15 is beyond the mark table, so such a symbol shows "N/A" with no
                // mark.
                if (longAddress == 0 && (imageIndex == 5 || imageIndex == 15))
                {
                    address = "       N/A  ";
                }
                else
                {
                    // Lowercase hex with no zero padding, e.g. 7340032 prints as "0x700000".
                    address = String.format("0x%x  ", longAddress);
                }

                long size = symbol.getSize();
                long stackSize = symbolInfo.getStackSize();

                String source = symbol.getSource();

                // Provisional number; the sort below renumbers every node.
                int orderNumber = index - numberOfScanedNonDisplayModule;
                String strAttribute = attribute.toString();

                StackAnalysisNode node = new StackAnalysisNode(orderNumber, callerFunctions, function, calleeFunctions, markText, strAttribute, address);
                node.setSize(size);
                node.setStackSize(stackSize);
                node.setSource(source);
                nodeList.add(node);
            }

            else
            {
                numberOfScanedNonDisplayModule++;
            }
        }

        // Nodes are renumbered from 0 in function-name order, so the export order follows the
        // names, not the tree.
        sortAlphabeticalList(nodeList);
    }

    /**
     * Sorts list alphabetical considering the function of each stack node
     * 
     * @param nodeList
     *              List of nodes to be sorted alphabetical
     */
    private void sortAlphabeticalList(List<StackAnalysisNode> nodeList)
    {
        // Null function names sort first instead of throwing; the sort is stable for equal names.
        nodeList.sort(Comparator.comparing(StackAnalysisNode::getFunction, Comparator.nullsFirst(String::compareTo)));

        for (int i = 0; i < nodeList.size(); i++)
        {
            nodeList.get(i).setOrderNumber(i);
        }
    }

    /**
     * Get family functions (caller or callee).
     * 
     * @param tree SymbolTreeData holder of symbol info and symbol relationship
     * @param parentListIndexes List of node index of parents or children
     * @param uLibNonDisplayModuleList List of module names contained in the user library option which will not be
     *        displayed
     * @param stackSizeType Enum value to know if the stack size will be shown and required or used
     * @return Formatted string of caller or callee functions
     */
    private String getFamilyFunctions(SymbolTreeData tree, List<Integer> parentListIndexes, Set<String> uLibNonDisplayModuleList, ShowMaxStackSizeInclude stackSizeType)
    {
        String functions = "";
        List<String> familyFunctionsList = new ArrayList<String>();
        SymbolInfo symbolInfoFamily = null;
        Symbol symbol = null;
        String familyItemKey = "";
        HashMap<String, SymbolInfo> symbolInfoMap = tree.getMapAvailableKeysInData();

        for (Integer parentListIndex : parentListIndexes)
        {
            // Index 0 and negative indexes are never listed as relatives, matching the skip of
            // index 0 in the main loop.
            if (parentListIndex > 0)
            {
                symbol = tree.getSymbol(parentListIndex);
                familyItemKey = symbol.getItemKey();
                symbolInfoFamily = symbolInfoMap.get(familyItemKey);
                // A relative whose key has no entry in the symbol map is skipped, like in the main loop.
                if (symbolInfoFamily != null && !uLibNonDisplayModuleList.contains(symbolInfoFamily.getName()))
                {
                    familyFunctionsList.add(symbolInfoFamily.getCaption(stackSizeType, false));
                }
            }
        }
        // Several relatives are joined with " | ", e.g. "a | b"; none gives an empty string.
        if (familyFunctionsList.size() > 1)
        {
            functions = String.join(" | ", familyFunctionsList);
        }
        else if (familyFunctionsList.size() == 1)
        {
            functions = familyFunctionsList.get(0);
        }
        return functions;
    }

    /**
     * Returns the node list
     * 
     * @return List of stack node to be exported to a report file
     */
    public List<StackAnalysisNode> getNodeList()
    {
        // Returns a shallow copy: the list can be changed by the caller, but the nodes are shared.
        return (List<StackAnalysisNode>) nodeList.clone();
    }
}
