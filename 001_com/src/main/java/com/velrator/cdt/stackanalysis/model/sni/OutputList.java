package com.velrator.cdt.stackanalysis.model.sni;

import com.velrator.cdt.stackanalysis.model.common.LocalMessages;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
* Description : Output list information(text file).
*/
public class OutputList
{
    /** List addresses in hexadecimal(true) or decimal(false) */
    private boolean listAddressRadix;
    
    /**
     * Indicates if listing size radix.
     */
    private boolean listSizeRadix;
    
    /**
     * Indicates if listing Stack Size radix.
     */
    private boolean listStackSizeRadix;

    /** Column width of the address, size and stack size columns */
    private int MaxLengthOfStackInfo = 12;
    
    /** Mark text put before a symbol name, indexed by image index */
    private String[] StrMarkText;
    
    /** List all symbols(true) or only the symbols that are not omitted(false) */
    private boolean isShowAllSymbols;
    
    
    /** Need to display max stacks or not required */
    private ShowMaxStackSizeInclude isRequiredStack;

    /** Maximum display name */
    private int MaxLengthOfText = 0;

    /** Default constructor */
    public OutputList()
    {
        MaxLengthOfStackInfo = 12;
        listAddressRadix = true;
        listSizeRadix = false;
        listStackSizeRadix = false;
        
        isShowAllSymbols = false;
        isRequiredStack = ShowMaxStackSizeInclude.NONE;
        
        StrMarkText = new String[]{ "[] ", "{} ", "As ", ">< ", "?} ", "x} ",
                        "OS ", ".. ", "(.) ", "OST ", "OSH " };
    }
    
    /**
     * Set Optional fields
     * @param isShowAllSymbols
     * @param showStackSizeType
     * @param listAddressRadix
     * @param listSizeRadix
     * @param listStackSizeRadix
     */
    public OutputList(boolean isShowAllSymbols, ShowMaxStackSizeInclude showStackSizeType, boolean listAddressRadix, boolean listSizeRadix, boolean listStackSizeRadix)
    {
    	MaxLengthOfStackInfo = 12;
    	this.listAddressRadix = listAddressRadix;
        this.listSizeRadix = listSizeRadix;
        this.listStackSizeRadix = listStackSizeRadix;

        this.isShowAllSymbols = isShowAllSymbols;
        this.isRequiredStack = showStackSizeType;
        
        StrMarkText = new String[]{ "[] ", "{} ", "As ", ">< ", "?} ", "x} ",
                        "OS ", ".. ", "(.) ", "OST ", "OSH " };
    }
    
    /**
     * Set required stack 
     * @param type
     */
    public void setRequiredStack(ShowMaxStackSizeInclude type)
    {
    	this.isRequiredStack = type;
    }
    
    /**
     * Output Symbol information
     * @param  strTrgFName   Str target File name
     * @param  itemTreeData  Item Tree data
     * @return               true(success), false(failures)
     */
    public boolean create(String strTrgFName, String strStandardLibraryType, SymbolTreeData itemTreeData)
    {
        boolean bRet = false;
    
        try
        {
            try (FileOutputStream fos = new FileOutputStream(new File(strTrgFName), false);
                    OutputStreamWriter f = new OutputStreamWriter(fos, "UTF-8"))
            {
                StringBuffer sb = new StringBuffer();
                String strTitle[] = { "_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/\n",
                        "_/_/_/      %s      _/_/_/    ",
                        "_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/\n\n"};
                
                // Get Time to write.
                final String strTime = getTimeString();

                for (int nIdx = 0; nIdx < strTitle.length; nIdx++)
                {
                    // Only the middle title line is a format string; it gets the header text, then
                    // the time and a newline.
                    if (1 == nIdx)
                    {
                         final String strOut = String.format(strTitle[nIdx], LocalMessages.OutputList_HeaderInfo);
                         strTitle[nIdx] = strOut;
                         strTitle[nIdx] += strTime + "\n";
                    }
                    sb.append(strTitle[nIdx]);
                }
                final String strCPU = String.format(LocalMessages.OutputList_StandardLibraryType,
                                                    strStandardLibraryType);
                sb.append(strCPU);
                
                String text = LocalMessages.OutputList_SymbolStructure + "\n\n";
                sb.append(text);
    
                // Write symbol information from root
                final SymbolInfo rootNodeInfo = itemTreeData.getRootSymbolInfo();
                final int nLevel = 0;
                // The tree is written from level 0, which has no indent; indents and the max-stack
                // line appear only from level 1.
                writeTree(sb, rootNodeInfo, nLevel);
                
                // Write symbol detail information(Module and symbol).
                text = "\n\n" + LocalMessages.OutputList_HeaderDetailInfo + "\n\n";
                sb.append(text);
                
                // Get all symbol name and module name and Stack size
                final int count = SymbolTreeData.getInstance().getCountOfKeys();
                if (count > 0)
                {
                // Both arrays hold one slot per key except key 0, which writeItem skips as the
                // root; hidden symbols leave their trailing slots null.
                final String[] saName = new String[count - 1];
                final String[] saItem = new String[count - 1];
                String strSpace = "";
    
                // Reset before writeItem, which raises it to the longest marked name; a value left
                // from an earlier call would widen the columns.
                MaxLengthOfText = 0;
                final int countNonDisplay = writeItem(sb, itemTreeData, saName, saItem);
    
                // The name column is at least 6 wide, so the header label keeps room even when
                // every name is shorter.
                if (6 > MaxLengthOfText)
                {
                    MaxLengthOfText = 6;
                }
                 
                text = LocalMessages.StackAnalysisModel_SymbolTitle;
                for (int nIdx = 0; nIdx < MaxLengthOfText; nIdx++)
                {
                    strSpace += " ";
                }
                
                text += strSpace;
                // The title is padded with MaxLengthOfText spaces first, so this substring never
                // runs past the end of the string.
                text = text.substring(0, MaxLengthOfText);
                text += "  Attributes     Address        Size  Stack size  Source \n";
                text = "" + text;
    
                sb.append(text);
    
                // At most the first length minus countNonDisplay entries were filled by writeItem,
                // so stopping here or at the first null slot keeps the null tail out of the output.
                for (int nIdx = 0; nIdx < saName.length - countNonDisplay && null != saName[nIdx]; nIdx++)
                {
                    saName[nIdx] += strSpace;
                    // Padding then cutting gives every name the same width; the header row is cut
                    // the same way, so its columns line up with the rows.
                    saName[nIdx] = saName[nIdx].substring(0, MaxLengthOfText) + "  ";
    
                    text = saName[nIdx] + saItem[nIdx] + "\n";
    
                    sb.append(text);
                } // end of for
                }// end of if(count > 0)
                // Output File Text
                final String strOutput = sb.toString();
                // Replace string [\n] with [\r\n]
                final String strNewContents = strOutput.replace("\n", END_OF_LINE);
    
                f.write(strNewContents);
                f.flush();
                bRet = true;
            }
        }
        catch (Throwable ex)
        {
        	bRet = false;
        }
        return bRet;
    }
    
    private static final String END_OF_LINE = "\r\n";
    
    /**
     * Output Symbol information
     * @param  strTrgFName   Str target File name
     * @param  strStandardLibraryType the type of the standard library 
     * @param  itemTreeData  Item Tree data
     * @param  isShowAllSymbols the scope of symbols to be indicated(true: All symbols, false: Only the symbols that are Not omitted)
     * @return               true(success), false(failures)
     */
    public boolean create(String strTrgFName, String strStandardLibraryType, SymbolTreeData itemTreeData, boolean isShowAllSymbols)
    {
    	this.isShowAllSymbols = isShowAllSymbols;
    	return create(strTrgFName, strStandardLibraryType, itemTreeData);
    }
    
    /**
     * Write item of module and symbol
     * @param sb            strBuffer
     * @param itemTreeData  Data tree
     * @param saName[]      destination Name
     * @param saItem[]      destination Item
     * @return              Number of symbols that are not displayed
     */
    public int writeItem(StringBuffer sb, SymbolTreeData itemTreeData, Object[] saName, Object[] saItem)
    {
        int countNonDisplay = 0;
        if ((null == sb) ||
            (null == itemTreeData))
        {
            return countNonDisplay;
        }
        
        ArrayList<String> listName = new ArrayList<String>();
        ArrayList<String> listItem = new ArrayList<String>();

        int cnt = itemTreeData.getCountOfKeys();
        // Key 0 is skipped; it matches the root node written separately by writeTree.
        for (int nNum = 1; nNum < cnt; nNum++)
        {
            Symbol node = itemTreeData.getSymbol(nNum);
            final SymbolInfo nodeInfo = itemTreeData.
                                            getMapAvailableKeysInData().get((node.getItemKey()));
            if (null != nodeInfo)
            {
                if (nodeInfo.isNoneDisplay())
                {
                    countNonDisplay++;
                }
                else
                {
                    String strName = node.getName();
                    long dwAddress = node.getAddress();
    
                    String   strSrc = node.getSource();
                    int      nImage = node.getImageIndex();
                    String  strAttr = node.getAttributes();
                    long    dwSize = node.getSize();
                    long  dwStackSize = nodeInfo.
                                                    getStackSize();
    
                    // nImage indexes StrMarkText, so it has to lie between 0 and 10 or this
                    // throws.
                    strName = StrMarkText[nImage] + strName;
    
                    listName.add(strName);
                    
                    if (strName.length() > MaxLengthOfText)
                    {
                        MaxLengthOfText = strName.length();
                    }
    
                    String strOut = "  " + getSymbolStringAttribute(strAttr) + "    ";
    
                    // Initialize symbol address
                    String strInt = "";
    
                    // A zero address for image 5 or 15 is shown as N/A, padded to the same 12
                    // characters as the other columns.
                    if (0 == dwAddress && (5 == nImage || 15 == nImage))
                    {
                        strInt = "       N/A  ";
                    }
                    else
                    {
                        strInt = String.format(getStringFormat(listAddressRadix), dwAddress);
                        strInt = fixLengthOfStackInfo(strInt);
                    }
    
                    strOut += strInt;
    
                    strInt = String.format(getStringFormat(listSizeRadix), dwSize);
                    strInt = fixLengthOfStackInfo(strInt);
                    strOut += strInt;
    
                    strInt = String.format(getStringFormat(listStackSizeRadix), dwStackSize);
                    strInt = fixLengthOfStackInfo(strInt);
                    // A stack size of -1 is printed as Un-use, still 12 wide, so the Source column
                    // stays lined up.
                    strOut += ((-1 == dwStackSize) ? "    Un-use  " :strInt);
    
                    strOut += strSrc;
    
                    listItem.add(strOut);
                }
            } // end of if(null != nodeInfo)
        } // end of for
    
        if (!listName.isEmpty())
        {
            // toArray fills the caller's array only when it is large enough; a bigger array gets
            // null after the last element.
            listName.toArray(saName);
        }

        if (!listItem.isEmpty())
        {
            listItem.toArray(saItem);
        }
        return countNonDisplay;
    }

    /**
     * Symbol attribute
     * @param   stringAttribute  Symbol Attribute
     * @return    Attribute string with a fixed letter or '-' per position
     */
    private String getSymbolStringAttribute(String stringAttribute)
    {
        String strDstAttr;// 6 Byte Fixed part total

        // The result is always six characters, one per flag in the fixed order S I V L R O, with
        // '-' where a flag is missing; a null attribute throws.
        strDstAttr = ( -1 != stringAttribute.indexOf('S')) ? "S" : "-";
        strDstAttr += ( -1 != stringAttribute.indexOf('I')) ? "I" : "-";
        strDstAttr += ( -1 != stringAttribute.indexOf('V')) ? "V" : "-";
        strDstAttr += ( -1 != stringAttribute.indexOf('L')) ? "L" : "-";
        strDstAttr += ( -1 != stringAttribute.indexOf('R')) ? "R" : "-";
        strDstAttr += ( -1 != stringAttribute.indexOf('O')) ? "O" : "-";

        return strDstAttr;
    }

    /**
     * Get string format
     * @param  bHex    Hexadecimal(true), Decimal(false)
     * @return         String fmt
     */
    private String getStringFormat(boolean  bHex)
    {
        // The hex format is not padded and the decimal one is right-aligned to 10; both end in two
        // spaces, and fixLengthOfStackInfo pads either to 12.
        return (bHex ? "0x%x  " : "%10d  ");
    }

    /**
     * Tree structure writing
     * @param sb         strBuffer
     * @param itemInf    Symbol info
     * @param nLevel     Hierarchical level
     */
    public void writeTree(StringBuffer sb,
                          SymbolInfo itemInf,
                          int nLevel)
    {
        if ((null == itemInf) || (!itemInf.isExist()) || (itemInf.isNoneDisplay()))
        {
            return;
        }

        String strName = itemInf.getCaption(this.isRequiredStack, listStackSizeRadix);
        int nImage = itemInf.getImage();

        // A non-recursive omitted symbol that is not a function pointer is shown with image 7 when
        // omitted symbols are hidden; image 7 also stops its children from being written.
        if (!itemInf.isReCursive() && itemInf.isOmitted() && !isShowAllSymbols && !itemInf.isFunctionPointer())
        {
            // Non-recursive omitted symbol
            nImage = 7;
        }

        String strWrite;
        // Number line
        String strIndent = "";
        if (nLevel != 0)
        {
            SymbolInfo nodeLoop = itemInf.getParentNodeInfo();
            int nLoop = nLevel - 1;
            // Each ancestor above the parent adds four characters: a bar if it has a displayed
            // next sibling, so its branch continues below, else blanks.
            for ( ; nLoop >= 1 && nodeLoop != null; nLoop--, nodeLoop = nodeLoop.getParentNodeInfo())
            {
                final SymbolInfo siblingItem = nodeLoop.getNextSiblingItem();
                if ((siblingItem != null) &&
                    (!siblingItem.isNoneDisplay()))
                {
                    strIndent = " |  " + strIndent;
                }
                else
                {
                    strIndent = "    " + strIndent;
                }
            } // end of for
            strIndent += " +--";
        }

        // The max-stack line goes above a first-level node only, marking the top-level entry
        // flagged as the max symbol.
        if (1 == nLevel)
        {
            final boolean isMaxSymbol = itemInf.isMaxSymbol();
            if (isMaxSymbol)
            {
                String maxLine = LocalMessages.OutputList_MaxStackSizeLine + "\n";
                sb.append(maxLine);
            }
        }

        // nImage indexes StrMarkText, so an image outside 0 to 10 throws here.
        strWrite = strIndent + StrMarkText[nImage] + strName + "\n";
        sb.append(strWrite);

        // Children are not written for these images
        if (3 != nImage && 7 != nImage && 13 != nImage && 17 != nImage)
        {
            if (itemInf.getChildItemsSize() > 0)
            {
                // Create tree subtree
                for (SymbolInfo childNode : itemInf.getChildItems())
                {
                    writeTree(sb, childNode, nLevel + 1);
                }
                // Children that exist are written, and the omitted-symbol lookup below is then
                // skipped.
                return;
            }
            else if (this.isShowAllSymbols && itemInf.isOmitted())
            {
                // If the omitted parent node has children, add it as a child.
                SymbolInfo notOmittedSymbol = SymbolTreeData.getInstance().getMapOmittedSymbol().get(itemInf);
                if (notOmittedSymbol != null && notOmittedSymbol.getChildItemsSize() > 0)
                {
                    // Create tree subtree
                    for (SymbolInfo childNode : notOmittedSymbol.getChildItems())
                    {
                        writeTree(sb, childNode, nLevel + 1);
                    }
                }
            }
        }
    }

    /**
     * Get Time 
     * @return  date and time 
     */
    public String getTimeString()
    {
        return StackAnalysisUtilities.getCallerInstance().getTimeString();
    }

    /**
     * Pad the string with leading spaces to the fixed column width
     * @param strStackInfo   character string
     * @return   Changed character string
     */
    private String  fixLengthOfStackInfo(String strStackInfo)
    {
        // Strings longer than the column are left as they are, since a negative count skips the
        // loop; for example "0x1f  " (6 long) gets 6 leading spaces.
        final int footLength = MaxLengthOfStackInfo - strStackInfo.length();

        for (int nIdx = 0; nIdx < footLength; nIdx++)
        {
            strStackInfo = " " + strStackInfo;
        }
        return strStackInfo;
    }
    
    /**
     * Output Stack Table information
     * @param strFileName    File path name
     * @param headerInfo     Header information string
     * @param data           String matrix contains data
     * @return               true(success), false(failures)
     */
    public static boolean outputStackTable(String strFileName, List<String> headerInfo, List<LinkedList<String>> data)
    {
        List<String> lsError = StackAnalysisUtilities.writeCSVOutput(strFileName, data, headerInfo, ShowMaxStackSizeInclude.NONE, false);
        return lsError.isEmpty();
    }
   
}// end of OutputList class
