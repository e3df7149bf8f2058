/*
 * Builds and maintains an in-memory call-tree model from a parsed stack file. create walks the
 * CEntry records and turns each definition, and each of its call references, into a text key of
 * the form address|file|symbol|stack size, storing one CItem per key in mapItem_. References are
 * deduplicated per entry and linked to their first caller through mapRefer. Each destination is
 * then resolved against a definition by full key or by its address|file|symbol token, with a
 * placeholder item when neither matches. Keys that no other entry references are returned as top
 * nodes, sorted by symbol. The getters, modify and the node-ID methods read or edit mapItem_ by
 * key, so a key must have been stored by create or modify before they find it.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// CUnit
public class CUnit
{
    /**
     * Joins the fields of every key built here, and the key parsers split on the same character,
     * so no single field may itself contain it.
     */
    private static final String S_CKEYSEPVBAR = "|"; //$NON-NLS-1$
    
    /**
     * Maps a full four-field key (e.g. 0x00001000|main.obj|_main|24) to its item; create fills it
     * and modify replaces entries in it.
     */
    private HashMap<String, CItem> mapItem_;
    /**
     * Filled only for M16C stack files: maps a reference destination's full key to its callers'
     * records, each record being the caller's full key, then '|', then the call offset.
     */
    private HashMap<String, String> mapItemOffset_;
    public CUnit()
    {
        this.mapItem_ = new HashMap<String, CItem>();
        this.mapItemOffset_ = new HashMap<String, String>();
    }
    
    // GetKeyElement
    public final void getKeyElement(String strKey, String[] strAddress, String[] strFileName, String[] strSymbol)
    {
        int nPos;
        String strData = strKey;

        // Copies the first three '|'-separated fields into element 0 of each array and ignores the
        // stack-size tail, e.g. 0x00001000|main.obj|_main|24 gives 0x00001000, main.obj and _main;
        // with fewer than three separators indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        for (int n = 0; n < 3; n++) {
            nPos = strData.indexOf(S_CKEYSEPVBAR);
            switch (n) {
            case 0:
                strAddress[0] = strData.substring(0, nPos);
                strData = strData.substring(nPos + 1);
                break;
            case 1:
                strFileName[0] = strData.substring(0, nPos);
                strData = strData.substring(nPos + 1);
                break;
            case 2:
                strSymbol[0] = strData.substring(0, nPos);
                strData = strData.substring(nPos + 1);
                break;
            default:
                throw new IllegalStateException();
            }
        }
    }
    
    //GetKeyElementSymbol
    public final void getKeyElementSymbol(String strKey, String[] strSymbol)
    {
        // Scratch holders only: the address and file name are discarded, so the caller gets just
        // the symbol.
        String[] strAddress = new String[1];
        String[] strFileName = new String[1];
        getKeyElement(strKey, strAddress, strFileName, strSymbol);
    }
    
    // GetItem
    public final boolean getItem(String strKey, int[] pnImage, String[] pstrAttr, long[] pnSize, long[] pnStackSize)
    {
        // The one-element arrays act as out-parameters; on a missing key nothing is written and
        // false is returned, which the other overloads repeat for their fewer outputs.
        CItem pitem = this.mapItem_.get(strKey);
        if (pitem == null) {
            return false;
        }
        pnImage[0] = pitem.getImage();
        pstrAttr[0] = pitem.getAttribute();
        pnSize[0] = pitem.getSize();
        pnStackSize[0] = pitem.getStackSize();
        
        return true;
    }
    
    // GetItem
    public final boolean getItem(String strKey, int[] pnImage, long[] pnStackSize)
    {
        CItem pitem = this.mapItem_.get(strKey);
        if (pitem == null) {
            return false;
        }
        pnImage[0] = pitem.getImage();
        pnStackSize[0] = pitem.getStackSize();
        return true;
    }
    
    // GetItem
    public final boolean getItem(String strKey, int[] pnImage)
    {
        CItem pitem = this.mapItem_.get(strKey);
        if (pitem == null) {
            return false;
        }
        pnImage[0] = pitem.getImage();
        return true;
    }
    
    // GetReferenceId
    public final boolean getReferenceId(String strKey, List<String> sa)
    {
        CItem pitem = this.mapItem_.get(strKey);
        if (pitem == null) {
            return false;
        }
        // Appends to sa instead of replacing its contents, so a caller that reuses the list must
        // clear it first.
        sa.addAll(pitem.getReferenceId());
        return true;
    }
    
    // Create
    public boolean create(CStackFile cStackFile, List<String> stcKeyList)
    {
        String strToken;
        String strValue;
        int nStack;

        // Both maps are rebuilt from nothing, so calling create again discards any items that
        // modify has stored.
        this.mapItem_.clear();
        this.mapItemOffset_.clear();

        // Maps a reference destination's full key to "entryIndex,referenceIndex,referenceType" for
        // the first entry that references it; its keys are the nodes that have a caller other than
        // themselves.
        Map<String, String> mapRefer = new HashMap<String, String>();

        List<String> sanToken = new ArrayList<String>();
        List<String> saToken = new ArrayList<String>();
        // Definitions keyed by address|file|symbol without the stack size, so a reference whose
        // stack size differs from the definition's can still be matched in the third pass.
        Map<String, CItem> mapToken = new HashMap<String, CItem>();
        // Same values as mapRefer but keyed by the three-field token; the second pass uses it to
        // find definitions referenced under a different stack size.
        Map<String, String> mapReferToken = new HashMap<String, String>();
        
        boolean[] bIsM16CV2 = new boolean[1];
        if (cStackFile.getSNIVersion() > 1 && cStackFile.isM16CPU())
        {
            bIsM16CV2[0] = true;
        }

        int[] nn = new int[1];
        for (nn[0] = 0; nn[0] < cStackFile.getSize(); nn[0]++) {
            CEntry pentry = cStackFile.getAt(nn[0]);
            long nSymbol;
            long nObject;
            long nStackSize;
            long nAddress;

            nSymbol = pentry.getSymbol();
            nObject = pentry.getObjectFile();
            nStackSize = pentry.getStackSize();
            nAddress = pentry.getAddress();

            String strSymbol = cStackFile.getString(nSymbol);
            String strObject = cStackFile.getString(nObject);
            // Definition key: address 0x1000, object main.obj, symbol _main and stack 24 give
            // 0x00001000|main.obj|_main|24.
            String strItem = String.format("0x%08x", nAddress) //$NON-NLS-1$
                    + S_CKEYSEPVBAR
                    + strObject
                    + S_CKEYSEPVBAR
                    + strSymbol
                    + S_CKEYSEPVBAR
                    + nStackSize;
            
            List<Long> nnAddress;
            List<Long> nnObject;
            List<Long> nnSymbol;
            List<Byte> nnType;
            List<Long> nnInstAddress;
            
            // Address of the call of the instance
            nnAddress = pentry.getReferenceAddress();
            // NO. of the common name in the reference destination
            nnObject = pentry.getReferenceObject();
            nnSymbol = pentry.getReferenceSymbol();
            nnType = pentry.getReferenceType();
            // Instance information of the reference destination
            nnInstAddress = pentry.getReferenceCallAddr();

            List<String> saReferKey = new ArrayList<String>();

            int[] n1 = new int[1];
            for (n1[0] = 0; n1[0] < nnAddress.size(); n1[0]++) {
                long[] nStackReferSize = new long[1];
                long[] nRefer = new long[1];
                // A destination's stack size is looked up in the file's token map; for versions
                // above 1 the token is instance address|object number|symbol number, and for
                // version 1 it is reference address|object number|symbol number, all in decimal.
                if (cStackFile.getSNIVersion() > 1) {
                    String strSymbolToken = String.valueOf(nnInstAddress.get(n1[0]))
                            + S_CKEYSEPVBAR
                            + String.valueOf(nnObject.get(n1[0]))
                            + S_CKEYSEPVBAR
                            + String.valueOf(nnSymbol.get(n1[0]));

                    if (cStackFile.getMapTokenStack().containsKey(strSymbolToken)) {
                        nStackReferSize[0] = cStackFile.getMapTokenStack().get(strSymbolToken);
                    } else {
                        // 0xFFFFFFFF marks an unknown stack size; it becomes the key's last field
                        // as 4294967295 and is tested again in handleImage.
                        nStackReferSize[0] = 0xFFFFFFFFL;
                    }
                    if (cStackFile.isM16CPU() && cStackFile.getMapTokenOffset().containsKey(strSymbolToken)) {
                        // The call offset is read only for M16C and is otherwise left at 0.
                        nRefer[0] = cStackFile.getMapTokenOffset().get(strSymbolToken);
                    } else {
                        nRefer[0] = 0;
                    }
                }
                else {
                    strToken = String.format("%d|%d|%d", //$NON-NLS-1$
                            nnAddress.get(n1[0]),
                            nnObject.get(n1[0]),
                            nnSymbol.get(n1[0]));
                    if (cStackFile.getMapTokenStack().containsKey(strToken)) {
                        nStackReferSize[0] = cStackFile.getMapTokenStack().get(strToken);
                    } else {
                        nStackReferSize[0] = 0xFFFFFFFFL;
                    }
                }
                // Key of the reference destination, with stack size
                strValue = String.format("0x%08x", nnAddress.get(n1[0])) //$NON-NLS-1$
                        + S_CKEYSEPVBAR
                        + cStackFile.getString(nnObject.get(n1[0]))
                        + S_CKEYSEPVBAR
                        + cStackFile.getString(nnSymbol.get(n1[0]))
                        + S_CKEYSEPVBAR
                        + nStackReferSize[0];
                
                strToken = String.format("0x%08x", nnAddress.get(n1[0])) //$NON-NLS-1$
                        + S_CKEYSEPVBAR
                        + cStackFile.getString(nnObject.get(n1[0]))
                        + S_CKEYSEPVBAR
                        + cStackFile.getString(nnSymbol.get(n1[0]));
                // Token of the reference destination, without stack size
                sanToken.add(strToken);
                // saReferKey keeps the order of the entry's reference lists, so an index into it
                // is also an index into nnType.
                saReferKey.add(strValue);

// For M16C: record the caller key and offset for each reference destination
                if (cStackFile.isM16CPU())
                {
                    String strOffsetSymbolToken = ""; //$NON-NLS-1$
                    // Callers of the same destination accumulate: after caller K1 at offset 4 and
                    // then K2 at offset 0, the value is K1|4|K2|0, where each K is itself a
                    // four-field key.
                    if (this.mapItemOffset_.containsKey(strValue)) {
                        strOffsetSymbolToken = this.mapItemOffset_.get(strValue);
                        strOffsetSymbolToken = strOffsetSymbolToken
                                + S_CKEYSEPVBAR
                                + strItem
                                + S_CKEYSEPVBAR
                                + nRefer[0];
                    }
                    else
                    {
                        strOffsetSymbolToken = strItem + S_CKEYSEPVBAR + nRefer[0];
                    }
                    this.mapItemOffset_.put(strValue, strOffsetSymbolToken);
                }
// For M16C end
            }

// Unify duplicated references
            nnAddress.clear();
            nnObject.clear();
            nnSymbol.clear();
            // Scanned in reverse so that removing keeps the lower indexes valid
            for (n1[0] = saReferKey.size() - 1; n1[0] > -1; n1[0]--) {
                int[] n2 = new int[1];
                // Looks for an earlier equal key; if one exists this later copy is removed, so the
                // first occurrence survives and [A,B,A] becomes [A,B].
                for (n2[0] = n1[0] - 1; n2[0] > -1; n2[0]--) {
                    if (saReferKey.get(n1[0]).equals(saReferKey.get(n2[0]))) {
                        break;
                    }
                }
                if (n2[0] > -1) {
                    saReferKey.remove(n1[0]);
                    // nnType is pruned together with saReferKey so that their indexes stay
                    // aligned.
                    nnType.remove(n1[0]);
                } else if ((!(mapRefer.containsKey(saReferKey.get(n1[0])))) && (!strItem.equals(saReferKey.get(n1[0])))) {
                    // Only the first entry in file order that references a destination is
                    // recorded, and a self-reference is not, so a function that only calls itself
                    // can still be a top node. Because the scan runs downward, only positions
                    // above n1 have been removed by now, so n1 is still the reference's original
                    // index in the entry.
                    strValue = nn[0] + "," + n1[0] + "," + nnType.get(n1[0]); //$NON-NLS-1$ //$NON-NLS-2$
                    mapRefer.put(saReferKey.get(n1[0]), strValue);

                    // getKeyToken clears sanToken before refilling it, so the tokens added to it
                    // earlier in this iteration are discarded here.
                    CUnitUtilities.getKeyToken(saReferKey.get(n1[0]), sanToken);
                    strToken = sanToken.get(0)
                            + S_CKEYSEPVBAR
                            + sanToken.get(1)
                            + S_CKEYSEPVBAR
                            + sanToken.get(2);
                            // Address, file name and symbol of the reference
                    mapReferToken.put(strToken, strValue);
                }
            }
            
            // Duplicate declaration: abort
            if (this.mapItem_.containsKey(strItem)) {
                // A definition key seen twice ends the build with false; mapItem_ keeps the items
                // stored so far, and stcKeyList is left unchanged.
                String strErr = cStackFile.getPathName()
                        + "\n    Duplicate declaration " //$NON-NLS-1$
                        + strItem
                        + "'" + strSymbol + "'"; //$NON-NLS-1$ //$NON-NLS-2$
                for (Map.Entry<String, CItem> pos: mapToken.entrySet()) {
                    strErr = pos.getKey();
                }
                mapToken.clear();
                return false;
            }

            long nPosition;
            long nSize;
            boolean bAttrStatic;
            boolean bAttrInterrupt;
            boolean bAttrLocalVar;
            boolean bAttrFunction;
            byte cAttrRTOS;
            boolean bAttrAssmbler;

            nPosition = pentry.getFilePositon();
            nSize = pentry.getSize();
            bAttrStatic = pentry.hasAttrStatic();
            bAttrInterrupt = pentry.hasAttrInterrupt();
            bAttrLocalVar = pentry.hasAttrUseLocalStack();
            bAttrFunction = pentry.hasAttrFunction();
            cAttrRTOS = pentry.getAttrRTOS();
            bAttrAssmbler = pentry.hasAttrAssmbler();
            // mapToken and mapItem_ receive separate CItem objects built from the same values; the
            // mapToken copy is used when a reference matches this definition only by address, file
            // and symbol.
            CUnitUtilities.getKeyToken(strItem, saToken);
            strToken = saToken.get(0)
                    + S_CKEYSEPVBAR
                    + saToken.get(1)
                    + S_CKEYSEPVBAR
                    + saToken.get(2);
            mapToken.put(strToken, new CItem(
                bAttrStatic,
                bAttrInterrupt,
                bAttrLocalVar,
                bAttrFunction,
                cAttrRTOS,
                bAttrAssmbler,
                nSize,
                nStackSize,
                nPosition,
                saReferKey,
                cStackFile.getSNIVersion()));
            this.mapItem_.put(strItem, new CItem(
                bAttrStatic,
                bAttrInterrupt,
                bAttrLocalVar,
                bAttrFunction,
                cAttrRTOS,
                bAttrAssmbler,
                nSize,
                nStackSize,
                nPosition,
                saReferKey,
                cStackFile.getSNIVersion()));
        }

        // Drops a definition whose exact key is never referenced while its address|file|symbol is.
        // For example, _f defined with stack 8 but referenced with stack 12 loses its …|8 key and
        // is re-created under the …|12 key in the next loop, so it is not reported as a top node.
        // it.remove is used because removing through the map during iteration would throw
        // ConcurrentModificationException.
        for(Iterator<Map.Entry<String, CItem>> it = this.mapItem_.entrySet().iterator();it.hasNext();)
        {
            Map.Entry<String, CItem> pos = it.next();
            String key = pos.getKey();

            CUnitUtilities.getKeyToken(key, saToken);
            strToken = saToken.get(0)
                    + S_CKEYSEPVBAR
                    + saToken.get(1)
                    + S_CKEYSEPVBAR
                    + saToken.get(2);
            if (!(mapRefer.containsKey(key)) && mapReferToken.containsKey(strToken)) {
                it.remove();
            }
        }

        for(Iterator<Map.Entry<String, String>> pos = mapRefer.entrySet().iterator();pos.hasNext();)
        {
            Map.Entry<String, String> entry = pos.next();

            String strKey = entry.getKey();
            strValue = entry.getValue();

            // The key's last field is the destination's stack size (4294967295 when unknown); the
            // value fields are the entry index, the original reference index and the reference
            // type stored by the deduplication pass.
            String[] saKey = strKey.split("\\|"); //$NON-NLS-1$
            long nRefStack = Long.parseLong(saKey[saKey.length - 1]);
            
            String[] saData = strValue.split(","); //$NON-NLS-1$
            nStack = Integer.parseInt(saData[0]);
            int nRefer = Integer.parseInt(saData[1]);
            int nType = Integer.parseInt(saData[2]);

            boolean bAttrRTL;
            boolean bAttrOpt;
            
            // The runtime-library and optimization flags come from the calling entry's reference
            // at its original index.
            bAttrRTL = cStackFile.getAt(nStack).hasRefRuntimeLibrary(nRefer);
            bAttrOpt = cStackFile.getAt(nStack).hasRefCreatedByOptimization(nRefer);
            
            CItem pitem = null;
// Processing when nickname matches
            CUnitUtilities.getKeyToken(strKey, saToken);
            strToken = saToken.get(0)
                    + S_CKEYSEPVBAR
                    + saToken.get(1)
                    + S_CKEYSEPVBAR
                    + saToken.get(2);
            // Exact-key match: the definition's own item is kept and only its flags and image are
            // updated.
            if (this.mapItem_.containsKey(strKey)) {
                pitem = this.mapItem_.get(strKey);
                pitem.setRuntimeLibrary(bAttrRTL);
                pitem.setCreatedByOptimization(bAttrOpt);
                // add image
                handleImage(pitem, nType, cStackFile, nRefStack);
            }
// Process when token matches
            else if (mapToken.containsKey(strToken)) {
                boolean bAttrStatic;
                boolean bAttrInterrupt;
                boolean bAttrLocalVar;
                long nSize;
                long nPosition;

                // Token match: a new item is built from the definition's attributes and
                // references, with the function and assembler flags cleared and the reference's
                // stack size in place of the definition's.
                pitem = mapToken.get(strToken);
                bAttrStatic = pitem.getAttrStatic();
                bAttrInterrupt = pitem.getAttrInterrupt();
                bAttrLocalVar = pitem.getAttrUseLocalStack();
                nSize = pitem.getSize();
                nPosition = pitem.getFilePosition();
                List<String> saReferId = pitem.getReferenceId();

                pitem = new CItem(bAttrStatic,
                        bAttrInterrupt,
                        bAttrLocalVar,
                        false,
                        pitem.getRTOSInfo(),
                        false,
                        nSize,
                        nRefStack,
                        nPosition,
                        saReferId,
                        cStackFile.getSNIVersion());
                pitem.setRuntimeLibrary(bAttrRTL);
                pitem.setCreatedByOptimization(bAttrOpt);
            }
// No matching
            else {
                boolean bStatic;

                // No definition at all: a placeholder with size 0, file position 0xFFFFFFFF and no
                // references, taking only its static flag from the reference.
                bStatic = cStackFile.getAt(nStack).hasRefStatic(nRefer);
                List<String> saReferId = new ArrayList<String>();
                pitem = new CItem(bStatic,
                    false,
                    false,
                    false,
                    (byte) 0,
                    false,
                    0L,
                    nRefStack,
                    0xFFFFFFFFL,
                    saReferId,
                    cStackFile.getSNIVersion());
                pitem.setRuntimeLibrary(bAttrRTL);
                pitem.setCreatedByOptimization(bAttrOpt);
            }

            // For an exact match this stores the same item again, and handleImage runs a second
            // time with the same inputs.
            this.mapItem_.put(strKey, pitem);

            // add image
            handleImage(pitem, nType, cStackFile, nRefStack);
        }

        // Extraction on the upper-most node
        for (Iterator<Map.Entry<String, CItem>> itr = this.mapItem_.entrySet().iterator(); itr.hasNext();) {
            Map.Entry<String, CItem> entry = itr.next();
            String key = entry.getKey();

            // Top nodes are keys that no entry references; stcKeyList is appended to rather than
            // cleared, and the whole list, earlier contents included, is sorted next because
            // HashMap iteration order is unspecified.
            if (!(mapRefer.containsKey(key))) {
                stcKeyList.add(key);
            }
        }
        
        // Sort by symbol name in ascending order
        Collections.sort(stcKeyList, (key1, key2) -> {
            // String.compareTo on the symbol field is case-sensitive, so uppercase sorts before
            // lowercase; equal symbols keep their relative order because Collections.sort is
            // stable.
            String symbolName1 = getSymbolName(key1);
            String symbolName2 = getSymbolName(key2);
            return symbolName1.compareTo(symbolName2);
        });
        
        String str;
        for (Map.Entry<String, CItem> pos : mapToken.entrySet()) {
            str = pos.getKey();
        }
        mapToken.clear();

        return true;
    }
    
    private String getSymbolName(String key) {
        final int SYMBOL_NAME_INDEX = 2;
        // Takes the third field; a key with fewer fields yields the empty string and so sorts
        // first.
        String[] parts = key.split("\\|");
        return parts.length > SYMBOL_NAME_INDEX ? parts[SYMBOL_NAME_INDEX] : "";
    }
    
    // Set the image from the reference type
    private void handleImage(CItem pitem, int nType, CStackFile cStackFile, long nRefStack)
    {
        // Types 1 to 4 pick an image; any other type leaves the image unchanged, except that a
        // version-1 file with an unknown stack size (0xFFFFFFFF) marks the item as assembler.
        switch (nType) {
        case 1:
            pitem.setImage(CLeftView.ImageIndex.E_UNREFR.getIndex());
            break;
        case 2:
            setImageBasedOnRTOSInfo(pitem);
            break;
        case 3:
            pitem.setImage(CLeftView.ImageIndex.E_VARIADIC.getIndex());
            break;
        case 4:
            pitem.setImage(CLeftView.ImageIndex.E_ASSEMBLER.getIndex());
            break;
        default:
            if (cStackFile.getSNIVersion() == 1 && nRefStack == 0xFFFFFFFFL) {
                pitem.setImage(CLeftView.ImageIndex.E_ASSEMBLER.getIndex());
            }
            break;
        }
    }
    
    private void setImageBasedOnRTOSInfo(CItem pitem)
    {
        byte cAttrRTOS1;
        int nImage;

        // RTOS codes 1 and 7, 2 to 4, and 5 and 6 map to three distinct images; any other code
        // resets the image to 0.
        cAttrRTOS1 = pitem.getRTOSInfo();
        if (cAttrRTOS1 == 1 || cAttrRTOS1 == 7) {
            nImage = CLeftView.ImageIndex.E_RTOS.getIndex(); // OS
        } else if (cAttrRTOS1 >= 2 && cAttrRTOS1 <= 4) {
            nImage = CLeftView.ImageIndex.E_RTOS_HANDLER.getIndex(); // OS
        } else if (cAttrRTOS1 == 5 || cAttrRTOS1 == 6) {
            nImage = CLeftView.ImageIndex.E_RTOS_TASK.getIndex(); // OS
        } else {
            nImage = 0;
        }
        pitem.setImage(nImage);
    }
    
    private static final byte ZEROBYTE = 0;
    private static final String HEX_FORMAT = "0x%08x"; //$NON-NLS-1$

    //-------------------------------------
    // Function name : Modify
    // Description   : Replace the item of the previous key by a modified item.
    //         image : Image index.
    //         stat  : Attribute STATIC flag.
    //         intr  : Attribute INTERRUPT flag.
    //         aloc  : Attribute LOCALVAR flag.
    //         virl  : Attribute VIRTUAL flag.
    //         optm  : Attribute OPTIMIZED flag.
    //         rtlb  : Attribute RUNTIMELIBRARY flag.
    //         addr  : Start address (decimal string).
    //         size  : Frame size.
    //         stack : Stack size (decimal string).
    //         file  : Object file name.
    //         cslt  : Key string before modify.
    // Return Value  : None
    //-------------------------------------
    public void modify(String strSymbol,
            int nImage,
            boolean bAttrStatic,
            boolean bAttrInterrupt,
            boolean bAttrLocalVar,
            boolean bAttrFunction,
            boolean bAttrOptimized,
            boolean bAttrRTL,
            String szStartAddr,
            String szFrameSize,
            String szStackSize,
            String szFileName,
            String szPrevKey)
    {
        String szTmpAddr;
        int nNodeId;

        int nStartAddr, nStackSize;
        // Both strings are parsed as decimal ints, so a non-numeric value throws
        // NumberFormatException before mapItem_ is touched; for example, start "4096", file
        // main.obj, symbol _main and stack "24" give the key 0x00001000|main.obj|_main|24.
        nStartAddr = Integer.parseInt(szStartAddr);
        nStackSize = Integer.parseInt(szStackSize);

        List<Integer> nnNodeId = new ArrayList<Integer>();
        // nickname of replacing
        szTmpAddr = String.format("0x%08x", nStartAddr) //$NON-NLS-1$
                + S_CKEYSEPVBAR
                + szFileName
                + S_CKEYSEPVBAR
                + strSymbol
                + S_CKEYSEPVBAR
                + nStackSize;
        // Node IDs are read before the old item is removed so that they can be moved onto the
        // replacement; if szPrevKey is absent, the list stays empty.
        this.getNodeIDAll(szPrevKey, nnNodeId);

        if (!(szTmpAddr.equals(szPrevKey))) {
            this.mapItem_.remove(szPrevKey);
        }
        else
        {
            // When the new key equals the old one, only that one entry is removed before it is
            // stored again.
            this.mapItem_.remove(szPrevKey);
        }

        // If szTmpAddr already belongs to another item, put replaces that item; szFrameSize is
        // handed over as a string without being parsed here.
        this.mapItem_.put(szTmpAddr, new CItem(
            nImage,
            bAttrStatic,
            bAttrInterrupt,
            bAttrLocalVar,
            bAttrFunction,
            bAttrOptimized,
            bAttrRTL,
            szStartAddr,
            szFrameSize,
            szStackSize));
        // The new item is flagged as modified first, and then each saved node ID is added to it.
        this.setModified(szTmpAddr, true);

        for (int j = 0; j < nnNodeId.size(); j++) {
            nNodeId = nnNodeId.get(j);
            this.addNodeID(szTmpAddr, nNodeId);
        }
    }
    
    // SetModified
    public boolean setModified(String strKey, boolean bModify)
    {
        // Returns false and changes nothing when the key is absent; addNodeID and getNodeIDAll
        // follow the same rule.
        boolean bResult = false;
        if (this.mapItem_.containsKey(strKey)) {
            CItem pmod = this.mapItem_.get(strKey);
            pmod.setModified(bModify);
            bResult = true;
        }
        return bResult;
    }

    // AddNodeID
    public boolean addNodeID(String strKey, int nID)
    {
        boolean bResult = false;
        if (this.mapItem_.containsKey(strKey)) {
            CItem pmod = this.mapItem_.get(strKey);
            pmod.addNodeID(nID);
            bResult = true;
        }
        return bResult;
    }
    
    // GetNodeIDAll
    public boolean getNodeIDAll(String strKey, List<Integer> snNodeID)
    {
        boolean bResult = false;
        if (this.mapItem_.containsKey(strKey)) {
            CItem pmod = this.mapItem_.get(strKey);
            snNodeID.addAll(pmod.getNodeIDAll());
            bResult = true;
        }
        return bResult;
    }
    
    // RemoveAll
    public void removeAll()
    {
        // Leaves the model empty until the next create or modify.
        this.mapItem_.clear();
        this.mapItemOffset_.clear();
    }
    
    // GetOldKeyElement
    public void getOldKeyElement(String strKey, StringBuilder strAddress, StringBuilder strFileName, StringBuilder strSymbol)
    {
        // Splits a three-field key address|file|symbol, taking the symbol as everything after the
        // second separator, so a four-field key leaves the stack size attached to it; e.g.
        // 0x00001000|main.obj|_main gives 0x00001000, main.obj and _main. The results are appended
        // to the builders.
        int nPos;
        String strData = strKey;

        for (int n = 0; n < 2; n++) {
            nPos = strData.indexOf(S_CKEYSEPVBAR);
            switch (n) {
            case 0:
                strAddress.append(strData.substring(0, nPos));
                strData = strData.substring(nPos + 1);
                break;
            case 1:
                strFileName.append(strData.substring(0, nPos));
                strSymbol.append(strData.substring(nPos + 1));
                break;
            default:
                break;
            }
        }
    }
}
