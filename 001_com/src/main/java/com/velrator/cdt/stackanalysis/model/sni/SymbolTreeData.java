/*
 * Holds the call tree behind a stack-usage view. It keeps a flat list of Symbol records, with
 * index 0 standing for the analysed file, whose parent and child index arrays describe the call
 * graph, plus a tree of SymbolInfo nodes built from that list. Each create method fills the list
 * from a different input, then runs updateRelation, refreshTreeStack and markMaximumStackPath in
 * that order. updateRelation expands a function fully only at its first occurrence; later
 * occurrences become omitted nodes, whose expanded copies live in mapOmittedSymbol, while
 * mapSpecialRecursive records which recursive keys sit below which ancestors. refreshTreeStack
 * computes the required stack (callee mode) or used stack (caller mode) of each node and keeps the
 * largest value, and markMaximumStackPath then flags the path to it. The volatile isOnProgress
 * flag, cleared by stopImporting, lets long loops and recursions stop early, after which create
 * reports failure.
 */
package com.velrator.cdt.stackanalysis.model.sni;

import com.velrator.cdt.stackanalysis.model.common.ISymbolNameDemangler;
import com.velrator.cdt.stackanalysis.model.common.LLVMDemangler;
import com.velrator.cdt.stackanalysis.model.common.LocalMessages;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class SymbolTreeData {

    //
    // Constants
    //
    public final static int MAXIMUM_FUNCTIONS_TO_SHOWALL = 100000;

    /**
     * Layout of one tab-separated stack-usage line: analyzeStackSizeInformation accepts only lines
     * that split into exactly three fields, reading the function descriptor from field 0 and the
     * stack size from field 1.
     */
    public final static int NO_OF_STACK_DATA_FIELD = 3;
    public final static int FUNCTION_FIELD_INDEX = 0;
    public final static int STACK_SIZE_FIELD_INDEX = 1;

    public final static int NO_OF_FUNCTION_DATA_FIELD = 4;
    public final static int SOURCE_FILE_NAME_INDEX = 0;
    public final static int FUNCTION_NAME_INDEX = 3;
    public final static int FUNCTION_LINE_INDEX = 1;

    /**
     * Options handed to the demangler by handleDemangleOption; a name starting with two
     * underscores gets the strip option, any other name gets the no-strip one.
     */
    private static final String NO_STRIP_UNDERSCORE = "--no-strip-underscore"; //$NON-NLS-1$
    private static final String STRIP_UNDERSCORE = "--strip-underscore"; //$NON-NLS-1$

    //
    // Attributes
    //
    private ArrayList<Symbol> arraySymbols;
    /**
     * Shared instance returned by getInstance; every constructor call overwrites it, so
     * getInstance hands out the object built last.
     */
    private static SymbolTreeData instance;
    /**
     * Maps an item key to the SymbolInfo built for that key's first occurrence. A key already
     * present makes updateSymbolInfo create an omitted node instead, and the stack calculations
     * look up the fully expanded node here. Only removeAll clears it.
     */
    private HashMap<String, SymbolInfo> mapAvailableKeysInData;
    /**
     * Only cleared and returned in this class; clearDataInView empties it without touching the
     * tree.
     */
    private HashMap<Integer, SymbolInfo> mapHandleIDToSymbolInfo;
    /**
     * Root of the SymbolInfo tree, rebuilt by updateRelation from the Symbol at index 0; null
     * until then and again after removeAll.
     */
    private SymbolInfo rootSymbolInfo;
    /**
     * Per-key lookup of function name, image, sizes, address, source and attribute, used only by
     * the key-array create.
     */
    private SymbolRightInfo unit;
    /**
     * Number of tree nodes built: 1 for the root, 1 for each node added, plus the child count of
     * each omitted node and one for each node in every expanded copy. Once it reaches
     * MAXIMUM_FUNCTIONS_TO_SHOWALL, no further copies are built and create discards the existing
     * ones.
     */
    private long totalVisibleItemCount;
    /**
     * Filled with the ancestor keys of an omitted node during the required-stack refresh; the
     * values are always null, so only the keys matter.
     */
    private HashMap<String, Integer> mapCheckedNotRecursiveKey;
    /**
     * Used as a key set (values always null) holding the nodes on the path being walked;
     * updateMaxStackValue skips any child whose key is in it, which stops the walk from looping
     * through recursive calls.
     */
    private HashMap<String, Integer> mapNotRecursiveKey;
    /**
     * Maps an ancestor key to the keys of recursive or omitted calls found beneath it.
     * updateSpecialRecursiveMap fills it, and it decides whether an omitted node's stack must be
     * recomputed by walking its full subtree.
     */
    private HashMap<String, ArrayList<String>> mapSpecialRecursive;
    /**
     * Maps an omitted node to a cloned, fully expanded copy of it that hangs from a cloned
     * ancestor chain; the copy carries the subtree sizes and max-path flags that the omitted node
     * itself does not expand.
     */
    private HashMap<SymbolInfo, SymbolInfo> mapOmittedSymbol;
    /**
     * Largest required or used stack found by the last refreshTreeStack; it is reset to 0 at the
     * start of each refresh.
     */
    private long maxStackSize;
    /**
     * Nodes whose value equals maxStackSize. A larger value clears the list and an equal value
     * appends to it; markMaximumStackPath starts from each entry.
     */
    private ArrayList<SymbolInfo> listMaxSymbolInfo;
    /**
     * Cancellation flag: each create sets it, stopImporting clears it, and the loops and recursive
     * helpers here test it so they can stop early. It is volatile so that a clear made by another
     * thread is seen by a running build.
     */
    private volatile boolean isOnProgress;
    /**
     * Chooses the calculation: CALLEES fills the required stack bottom-up, CALLERS fills the used
     * stack top-down, and NONE leaves sizes and per-node max flags untouched.
     */
    private ShowMaxStackSizeInclude showRequiredStack;

    /**
     * Set before create. The stack-usage create adds the function-pointer pseudo symbol only when
     * this is true; the LLVM create always adds that symbol and copies this value onto it.
     */
    private boolean isFuncPointer = false;

    /**
     * Constructor.
     */
    public SymbolTreeData() {
        // The maps are created here and afterwards only cleared, never reassigned, so their null
        // checks further down always pass; arraySymbols is the one field the create methods
        // replace.
        unit = new SymbolRightInfo();
        // Registers this object as the shared instance, replacing any earlier one.
        instance = this;
        totalVisibleItemCount = 0;
        arraySymbols = new ArrayList<Symbol>();
        mapAvailableKeysInData = new HashMap<String, SymbolInfo>();
        mapHandleIDToSymbolInfo = new HashMap<Integer, SymbolInfo>();
        mapCheckedNotRecursiveKey = new HashMap<String, Integer>();
        mapNotRecursiveKey = new HashMap<String, Integer>();
        mapSpecialRecursive = new HashMap<String, ArrayList<String>>();
        mapOmittedSymbol = new HashMap<SymbolInfo, SymbolInfo>();
        // With NONE as the starting mode, refreshTreeStack computes nothing until
        // setShowRequiredStack chooses CALLEES or CALLERS.
        showRequiredStack = ShowMaxStackSizeInclude.NONE;
        listMaxSymbolInfo = new ArrayList<SymbolInfo>();
    }

    /**
     * Creates an instance only when none exists yet; otherwise it returns the one constructed
     * last.
     */
    public static SymbolTreeData getInstance() {
        if (instance == null) {
            instance = new SymbolTreeData();
        }
        return instance;

    }

    public Symbol getRootSymbol() {
        Symbol symbol = null;
        // Index 0 always holds the root symbol for the analysed file, so the root is simply the
        // first element; the result is null when the list is empty.
        if (null != arraySymbols && arraySymbols.size() > 0) {
            symbol = arraySymbols.get(0);
        }
        return symbol;
    }

    public SymbolInfo getRootSymbolInfo() {
        return this.rootSymbolInfo;
    }

    public Symbol getSymbol(int index) {
        Symbol symbol = null;
        if (null != arraySymbols) {
            // Out-of-range indexes and symbols whose isExist is false both yield null, so
            // updateSymbolInfo and updateFullSymbolInfo skip them and leave them out of the
            // visible count.
            if (index >= 0 && arraySymbols.size() > index) {
                symbol = arraySymbols.get(index);
                if (null != symbol && !symbol.isExist()) {
                    symbol = null;
                }
            }

        }
        return symbol;
    }

    public int getCountOfKeys() {
        int nCount = 0;
        if (null != arraySymbols) {
            // The count includes the root entry at index 0.
            nCount = arraySymbols.size();
        }
        return nCount;
    }

    public ShowMaxStackSizeInclude getShowRequiredStack() {
        return showRequiredStack;
    }

    public void setShowRequiredStack(ShowMaxStackSizeInclude type) {
        showRequiredStack = type;
    }

    public long getTotalVisibleItemCount() {
        return totalVisibleItemCount;
    }

    public void setFuncPointer(boolean value) {
        isFuncPointer = value;
    }

    /**
     * Create symbol tree from stack analysis view.
     */
    public boolean create(String strPathName, String[] keys) {
        // Builds the list from keys where position i must match the index that
        // StackAnalysisUtilities' caller instance uses for parents and children, so the array
        // order has to follow that instance. keys[0] becomes the root, and the rest are resolved
        // through unit. Returns false if the build was cancelled.
        boolean isSuccess = false;
        isOnProgress = true;

        // stopImporting locks the same list object, so its clear waits until this build finishes;
        // the loop itself stops as soon as isOnProgress turns false.
        synchronized (arraySymbols) {
            arraySymbols.clear();
            File stackFile = new File(strPathName);
            if (null != stackFile) {
                strPathName = stackFile.getAbsolutePath();
                // Keeps the last path segment with its leading separator, then drops that
                // separator and the extension: /work/app.elf becomes /app.elf and then app.
                String fileName = strPathName.substring(strPathName.lastIndexOf(File.separator));
                if (null != fileName && !fileName.isEmpty()) {
                    fileName = fileName.substring(1, fileName.lastIndexOf("."));
                    int nImage = 0;
                    String funcName = "";
                    long size = 0;
                    long totalStackSize = 0;
                    int nCount = keys.length;
                    Symbol newSymbol = null;
                    String key = null;
                    int[] parentIndexes = null;
                    int[] childIndexes = null;
                    int parentfIndex = -1;

                    arraySymbols.clear();
                    for (int i = 0; i < nCount && isOnProgress; i++) {

                        key = keys[i];
                        // The root carries image 0, stack 0 and parent -1, and takes the file name
                        // as its display name.
                        if (i == 0) {
                            newSymbol = new Symbol(key,
                                    0, fileName, 0, parentfIndex);
                        } else {
                            funcName = unit.getFunctionName(key);
                            nImage = unit.getImage(key);
                            totalStackSize = unit.getStackSize(key);
                            size = unit.getSize(key);
                            long address = unit.getAddress(key);
                            String Resource = unit.getSource(key);
                            String Attribute = unit.getAttribute(key);

                            // Parent indexes come from the caller instance by position i, not by
                            // key.
                            parentfIndex = StackAnalysisUtilities.getCallerInstance().getFirstParentIndex(i);

                            newSymbol = new Symbol(key, nImage, funcName, totalStackSize, parentfIndex, size, address,
                                    Resource, Attribute);
                            parentIndexes = StackAnalysisUtilities.getCallerInstance().getParentIndexes(i);
                            newSymbol.setParentIndexes(parentIndexes);
                        }

                        // Child indexes are set for the root as well, so the top-level functions
                        // also come from the caller instance.
                        childIndexes = StackAnalysisUtilities.getCallerInstance().getChildIndexes(i);
                        newSymbol.setChildIndexes(childIndexes);
                        newSymbol.setIndexInTreeData(i);

                        if (isOnProgress) {
                            // The list was cleared and grows by one each pass, so adding at i
                            // appends.
                            arraySymbols.add(i, newSymbol);
                        }
                    }
                    // The order matters: updateRelation builds the SymbolInfo tree,
                    // refreshTreeStack needs that tree to compute sizes and fill
                    // listMaxSymbolInfo, and markMaximumStackPath reads that list.
                    updateRelation();
                    refreshTreeStack();
                    markMaximumStackPath();
                    // At or above the display limit, the expanded copies of omitted nodes are
                    // dropped.
                    if (totalVisibleItemCount >= MAXIMUM_FUNCTIONS_TO_SHOWALL && mapOmittedSymbol != null) {
                        mapOmittedSymbol.clear();
                    }
                    isSuccess = true;
                }
            }
        }
        // if stop importing, return false
        if (!isOnProgress) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Create symbol tree from stack usage and call graph information.
     */
    public boolean create(String artifactFile, Map<String, String> stackUsageData,
            Map<String, List<String>> callGraphData, Map<String, IBinaryParser.ISymbol> mapSymbol,
            boolean symbolHasPrefix, String buildOutputFolderName) {
        // Builds the list from stack-usage lines, whose map values are the paths of the files they
        // came from, and from a caller-to-callees map keyed by raw name. Symbols 1..n come from
        // analyzeStackSizeInformation; edges are then derived from the graph, and uncalled
        // functions become children of the root.
        boolean isSuccess = false;
        this.isOnProgress = true;

        arraySymbols.clear();
        File artifact = new File(artifactFile);
        if (artifact != null) {
            String fileName = artifact.getName();
            // Strips only the last extension: app.elf gives app, a.b.elf gives a.b, and a name
            // without a dot is kept as it is.
            fileName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
            this.arraySymbols = new ArrayList<>();
            this.arraySymbols.add(0, new Symbol(artifactFile, 0, fileName, 0, -1));

            // If a line is malformed, this map comes back empty while the symbols parsed before
            // that line stay in the list; with no name-to-index entries they get no edges and all
            // hang directly under the root.
            Map<String, Integer> funcUniqueNameVsIndex = analyzeStackSizeInformation(stackUsageData, mapSymbol,
                    symbolHasPrefix, buildOutputFolderName);

            List<Integer> rootFunctions = new ArrayList<Integer>();
            for (int i = 1; i < this.arraySymbols.size() && isOnProgress; i++) {
                // Parents are all graph entries that list this function as a callee; the first one
                // found becomes the first parent, so which one that is depends on the graph map's
                // iteration order.
                int[] parentIndexes = getParentIndexes(this.arraySymbols.get(i).getRawName(), callGraphData,
                        funcUniqueNameVsIndex);
                // add first parent
                if (parentIndexes.length > 0) {
                    this.arraySymbols.get(i).setFirstParentIndex(parentIndexes[0]);
                } else {
                    // Functions that no known function calls become root entries.
                    rootFunctions.add(i);
                }
                this.arraySymbols.get(i).setParentIndexes(parentIndexes);
                this.arraySymbols.get(i).setChildIndexes(
                        getChildrenIndexes(this.arraySymbols.get(i).getRawName(), callGraphData,
                                funcUniqueNameVsIndex));
            }
            if (!rootFunctions.isEmpty()) {
                int[] rootFunctionIndexes = new int[rootFunctions.size()];
                for (int i = 0; i < rootFunctions.size() && isOnProgress; i++) {
                    rootFunctionIndexes[i] = rootFunctions.get(i);
                }
                // The root's child indexes are set only when at least one function has no caller;
                // if every function is called by another, for example when all sit in call cycles,
                // no top-level entries are assigned here.
                this.arraySymbols.get(0).setChildIndexes(rootFunctionIndexes);
            }

            updateRelation();
            refreshTreeStack();
            markMaximumStackPath();
            if (totalVisibleItemCount >= MAXIMUM_FUNCTIONS_TO_SHOWALL && mapOmittedSymbol != null) {
                mapOmittedSymbol.clear();
            }
            isSuccess = true;
        }
        if (!isOnProgress) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Builds the list from a function-to-stack-size map, binary symbols resolved by raw or
     * demangled name, and an LLVM caller-to-callees map. Functions with no binary symbol are
     * skipped, so indexes follow the map's iteration order among the resolved ones. A
     * function-pointer pseudo symbol is appended last, buildLLVMGraph adds the edges, and the root
     * adopts functions that have no caller or whose only caller is themselves.
     */
    public boolean create(String artifactFilePath, Map<String, IBinaryParser.ISymbol> mapSymbol,
            Map<String, Long> stackUsageFuncNames, Map<String, List<String>> llvmCallGraph, IPath app) {
        boolean isSuccess = false;
        isOnProgress = true;

        arraySymbols.clear();
        File artifact = new File(artifactFilePath);
        String fileName = artifact.getName();
        fileName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        this.arraySymbols = new ArrayList<>();
        this.arraySymbols.add(0, new Symbol(artifactFilePath, 0, fileName, 0, -1));

        int nCount = 1;
        ISymbolNameDemangler demangler = new LLVMDemangler();
        for (Map.Entry<String, Long> entry : stackUsageFuncNames.entrySet()) {
            String demangledSymName;
            String symName = entry.getKey();
            long stackSize = entry.getValue();
            // When the raw name has no binary symbol, the demangled name is tried as a second
            // lookup key.
            IBinaryParser.ISymbol iSym = mapSymbol.get(symName);
            if (iSym == null) {
                iSym = mapSymbol
                        .get(demangler.demangleSymbol(app, addDoubleQuoteForOS(symName), handleDemangleOption(symName)));
            }

            if (iSym != null) {
                String source = iSym.getFilename().toOSString();
                String sourceName = new File(source).getName();
                String symbolName = symName;
                // Only C++ sources get a demangled display name; the raw name stays the symbol's
                // key and raw name in either case.
                if (sourceName.endsWith(".cpp")) {
                    demangledSymName = demangler.demangleSymbol(app, addDoubleQuoteForOS(symName),
                            handleDemangleOption(symName));
                    symbolName = demangledSymName;
                }
                // Resolved functions carry image 1 and the base name of their source file.
                Symbol newSymbol = new Symbol(symName, 1, symbolName, stackSize, sourceName);
                newSymbol.setRawName(symName);
                newSymbol.setAddress(iSym.getAddress().getValue().longValue());
                newSymbol.setSize(iSym.getSize());
                newSymbol.setLineNumber(iSym.getLineNumber(0));
                // nCount advances only for resolved functions, so each index equals the symbol's
                // position in the list.
                newSymbol.setIndexInTreeData(nCount);
                this.arraySymbols.add(newSymbol);
                nCount++;
            }
        }
        // Pseudo entry with image 4 and stack 0 for calls through function pointers; the root
        // never adopts it, so it appears only under a caller whose callee list contains its raw
        // name.
        Symbol newSymbol = new Symbol(LocalMessages.Function_Pointer, 4, LocalMessages.Function_Pointer, 0,
                LocalMessages.Unknown_Source);
        newSymbol.setRawName(LocalMessages.Function_Pointer);
        newSymbol.setIndexInTreeData(nCount);
        newSymbol.setFunctionPointer(isFuncPointer);
        if (isOnProgress) {
            this.arraySymbols.add(newSymbol);
        }

        // create llvm named key vs index map
        Map<String, Integer> funcUniqueNameVsIndex = new HashMap<>();
        // A later symbol with the same raw name overwrites the earlier index, since HashMap.put
        // replaces the value.
        for (Symbol symbol : this.arraySymbols) {
            funcUniqueNameVsIndex.put(symbol.getRawName(), symbol.getIndexInTreeData());
        }

        buildLLVMGraph(llvmCallGraph, funcUniqueNameVsIndex);
        Symbol root = this.arraySymbols.get(0);
        for (Symbol symbol : this.arraySymbols) {
            if (!root.equals(symbol)) {
                List<Integer> pIndexes = symbol.getParentIndexes();
                // The && binds tighter than ||: a symbol joins the root when it has no parent and
                // is not the function pointer, or when its only parent is itself. Example: a
                // function whose only caller is itself has parent list [its own index] and is
                // therefore shown at top level.
                if (pIndexes.isEmpty() && !LocalMessages.Function_Pointer.equals(symbol.getRawName())
                        || pIndexes.size() == 1 && pIndexes.get(0) == symbol.getIndexInTreeData()) {
                    root.addChildIndex(symbol.getIndexInTreeData());
                }
            }
        }

        updateRelation();
        refreshTreeStack();
        markMaximumStackPath();
        if (totalVisibleItemCount >= MAXIMUM_FUNCTIONS_TO_SHOWALL && mapOmittedSymbol != null) {
            mapOmittedSymbol.clear();
        }
        isSuccess = true;

        if (!isOnProgress) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Adds an edge for every callee name that maps to a known index, setting the child index on
     * the caller and the matching parent index on the callee. Callees the index map does not know,
     * such as functions skipped for lack of a binary symbol, get no edge.
     */
    private void buildLLVMGraph(Map<String, List<String>> llvmCallGraph, Map<String, Integer> funcUniqueNameVsIndex) {
        for (Symbol fSymbol : this.arraySymbols) {
            String key = fSymbol.getRawName();
            List<String> childrenNameKey = llvmCallGraph.get(key);
            if (childrenNameKey != null && !childrenNameKey.isEmpty()) {
                for (String childKey : childrenNameKey) {
                    String cKey = childKey;
                    if (funcUniqueNameVsIndex.get(cKey) != null) {
                        fSymbol.addChildIndex(funcUniqueNameVsIndex.get(cKey));
                        Symbol cSymbol = this.arraySymbols.get(funcUniqueNameVsIndex.get(cKey));
                        cSymbol.addParentIndex(funcUniqueNameVsIndex.get(fSymbol.getRawName()));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the SymbolInfo tree from the root's child indexes. Counting restarts at 1 for the
     * root, and the special-recursive and omitted maps are emptied before any child is added, so
     * both are refilled by this pass alone.
     */
    public void updateRelation() {
        Symbol rootNode = getRootSymbol();
        if (null != rootNode && isOnProgress) {
            rootSymbolInfo = new SymbolInfo(rootNode);
            rootSymbolInfo.setParentNodeInfo(null);

            totalVisibleItemCount = 1;
            if (mapSpecialRecursive != null) {
                mapSpecialRecursive.clear();
            }
            if (mapOmittedSymbol != null) {
                mapOmittedSymbol.clear();
            }
            ArrayList<Integer> childIndexes = rootNode.getChildIndexes();

            if (null != childIndexes && isOnProgress) {
                for (int index : childIndexes) {
                    // Each root child is expanded depth first; the first time a key is met decides
                    // where its full subtree lives.
                    updateSymbolInfo(rootSymbolInfo, index);
                }
            }
        }
    }

    /**
     * Needs refreshTreeStack to have filled listMaxSymbolInfo for the current mode. The root is
     * flagged whenever it has children. In CALLEES mode each maximum node is followed down through
     * its largest children; in CALLERS mode each one is flagged together with all its ancestors.
     */
    public void markMaximumStackPath() {
        if (rootSymbolInfo != null && rootSymbolInfo.getChildItemsSize() > 0 && listMaxSymbolInfo != null
                && isOnProgress) {
            rootSymbolInfo.isMaxSymbol(true);
            for (SymbolInfo item : listMaxSymbolInfo) {
                switch (showRequiredStack) {
                    case CALLEES:
                        markMaximumStackPathOfRequired(item);
                        break;
                    case CALLERS:
                        markMaximumStackPathOfUsed(item);
                        break;
                    case NONE:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Flags the node and recurses into every child whose required stack equals the largest among
     * its siblings, so ties mark several branches. For an omitted node, the walk continues inside
     * its expanded copy from mapOmittedSymbol, without the null and none-display filter that
     * ordinary children get.
     */
    private void markMaximumStackPathOfRequired(SymbolInfo symbolInf) {
        if (symbolInf == null || !isOnProgress) {
            return;
        }
        ArrayList<SymbolInfo> listMaxChildrenSymbolInfo = null;
        symbolInf.isMaxSymbol(true);
        listMaxChildrenSymbolInfo = new ArrayList<SymbolInfo>();
        if (symbolInf.isOmitted()) {
            SymbolInfo notOmittedSymbol;
            if (mapOmittedSymbol != null) {
                notOmittedSymbol = mapOmittedSymbol.get(symbolInf);
                if (null != notOmittedSymbol) {
                    notOmittedSymbol.isMaxSymbol(true);
                    if (notOmittedSymbol.getChildItemsSize() > 0) {
                        // Starting below any real size means the first child is always taken, so
                        // children that all need 0 are still followed. Example: children needing
                        // 8, 24 and 24 leave both 24 entries in the list.
                        long maxStack = -1;
                        for (SymbolInfo childInf : notOmittedSymbol.getChildItems()) {
                            long tmpSize = childInf.getRequiredStackSize();
                            if (tmpSize > maxStack) {
                                maxStack = tmpSize;
                                listMaxChildrenSymbolInfo.clear();
                                listMaxChildrenSymbolInfo.add(childInf);
                            } else if (tmpSize == maxStack) {
                                listMaxChildrenSymbolInfo.add(childInf);
                            }
                        }
                        if (null != listMaxChildrenSymbolInfo && listMaxChildrenSymbolInfo.size() > 0) {
                            for (SymbolInfo maxSymbolInf : listMaxChildrenSymbolInfo) {
                                markMaximumStackPathOfRequired(maxSymbolInf);
                            }
                        }
                    }
                }
            }
        } else if (symbolInf != null && symbolInf.getChildItemsSize() > 0) {
            long maxStack = -1;
            for (SymbolInfo childInf : symbolInf.getChildItems()) {
                if (childInf != null && !childInf.isNoneDisplay()) {
                    long tmpSize = childInf.getRequiredStackSize();
                    if (tmpSize > maxStack) {
                        maxStack = tmpSize;
                        listMaxChildrenSymbolInfo.clear();
                        listMaxChildrenSymbolInfo.add(childInf);
                    } else if (tmpSize == maxStack) {
                        listMaxChildrenSymbolInfo.add(childInf);
                    }
                }
            }

            if (null != listMaxChildrenSymbolInfo && listMaxChildrenSymbolInfo.size() > 0) {
                for (SymbolInfo maxSymbolInf : listMaxChildrenSymbolInfo) {
                    markMaximumStackPathOfRequired(maxSymbolInf);
                }
            }
        }
    }

    /**
     * Flags the node and every ancestor up to the root; an omitted node also gets the
     * largest-required path marked inside its expanded copy.
     */
    private void markMaximumStackPathOfUsed(SymbolInfo symbolInf) {
        if (symbolInf == null || !isOnProgress) {
            return;
        }

        symbolInf.isMaxSymbol(true);
        SymbolInfo hParent = symbolInf.getParentNodeInfo();
        while (hParent != null) {
            hParent.isMaxSymbol(true);
            hParent = hParent.getParentNodeInfo();
        }

        if (symbolInf.isOmitted()) {
            SymbolInfo notOmittedSymbol = mapOmittedSymbol.get(symbolInf);
            if (null != notOmittedSymbol) {
                markMaximumStackPathOfRequired(notOmittedSymbol);
            }
        }
    }

    /**
     * Clears the max flag on the node and its whole subtree, and on the expanded copy of each
     * omitted node it meets, though not on that copy's children.
     */
    public void resetMaximumStackPath(SymbolInfo symbolInfo) {
        if (symbolInfo == null || !isOnProgress) {
            return;
        }

        symbolInfo.isMaxSymbol(false);
        if (symbolInfo.isOmitted() && mapOmittedSymbol != null) {
            SymbolInfo symbolInfoTmp = mapOmittedSymbol.get(symbolInfo);
            if (symbolInfoTmp != null) {
                symbolInfoTmp.isMaxSymbol(false);
            }
        }
        if (symbolInfo.getChildItemsSize() > 0) {
            for (SymbolInfo child : symbolInfo.getChildItems()) {
                resetMaximumStackPath(child);
            }
        }

    }

    /**
     * Adds the node for the symbol at childIndex under symbolInfo. The first occurrence of a key
     * is registered and expanded unless SymbolInfo reports it recursive or omitted. Any later
     * occurrence becomes an omitted leaf, and while under the display limit a separate fully
     * expanded copy is stored for it. Indexes that getSymbol rejects add nothing.
     */
    public void updateSymbolInfo(SymbolInfo symbolInfo, int childIndex) {
        Symbol childNode = getSymbol(childIndex);
        if (null != childNode && isOnProgress) {
            String key = childNode.getItemKey();
            SymbolInfo childNodeInfo = null;
            if (!mapAvailableKeysInData.containsKey(key)) {
                childNodeInfo = new SymbolInfo(childNode);
                childNodeInfo.setParentNodeInfo(symbolInfo);
                childNodeInfo.setFunctionPointer(childNode.isFunctionPointer());
                mapAvailableKeysInData.put(key, childNodeInfo);
                // Recursive function
                if (childNodeInfo != null && !childNodeInfo.isReCursive() && !childNodeInfo.isOmitted()) {
                    for (int index : childNode.getChildIndexes()) {
                        updateSymbolInfo(childNodeInfo, index);
                    }
                }
            } else {
                // Repeat of a known key: the node is marked omitted, and its children are not
                // expanded in the main tree.
                childNodeInfo = new SymbolInfo(childNode, true);
                childNodeInfo.setParentNodeInfo(symbolInfo);
                childNodeInfo.setFunctionPointer(childNode.isFunctionPointer());
                childNodeInfo.setOmitted(true);
                if (null != mapOmittedSymbol && totalVisibleItemCount < MAXIMUM_FUNCTIONS_TO_SHOWALL) {
                    SymbolInfo copiedOfOmittedSymbol, copiedOfParent;
                    SymbolInfo parentSymbolInfo, loopSymbolInf;
                    // The omitted node and each ancestor up to the root are cloned and chained, so
                    // the copy hangs from cloned ancestors rather than from the live nodes.
                    copiedOfOmittedSymbol = childNodeInfo.clone();
                    parentSymbolInfo = symbolInfo;
                    copiedOfParent = parentSymbolInfo.clone();
                    loopSymbolInf = copiedOfOmittedSymbol;
                    while (parentSymbolInfo != null) {
                        copiedOfParent = parentSymbolInfo.clone();
                        loopSymbolInf.setParentNodeInfo(copiedOfParent);
                        loopSymbolInf = copiedOfParent;
                        parentSymbolInfo = parentSymbolInfo.getParentNodeInfo();
                    }
                    // Only the copy is un-omitted and expanded in full through
                    // updateFullSymbolInfo.
                    copiedOfOmittedSymbol.setOmitted(false);
                    for (int index : childNode.getChildIndexes()) {
                        updateFullSymbolInfo(copiedOfOmittedSymbol, index);
                    }
                    mapOmittedSymbol.put(childNodeInfo, copiedOfOmittedSymbol);
                }
                // An omitted node adds its own child count to the visible total, on top of the 1
                // added below.
                totalVisibleItemCount += childNodeInfo.getChildItemsSize();

            }
            SymbolInfo parentInf = childNodeInfo.getParentNodeInfo();
            ArrayList<String> saParentKey = new ArrayList<String>();
            // Ancestor keys are collected nearest first, up to and including the root; a direct
            // child of the root gets an empty list.
            if (parentInf != rootSymbolInfo) {
                SymbolInfo hLoop = parentInf;
                String sParentKey;
                while (hLoop != null) {
                    sParentKey = hLoop.getKey();
                    saParentKey.add(sParentKey);
                    hLoop = hLoop.getParentNodeInfo();
                }
            }

            // Records recursive or omitted keys against their ancestors for the later
            // omitted-stack checks.
            updateSpecialRecursiveMap(childNodeInfo, saParentKey);
            totalVisibleItemCount += 1;
        }
    }

    /**
     * Builds an expanded copy subtree without consulting mapAvailableKeysInData, so repeated
     * functions are expanded again each time. Only nodes that report themselves recursive, or
     * symbols that getSymbol rejects, stop the descent. Each node adds 1 to the visible count.
     */
    public void updateFullSymbolInfo(SymbolInfo symbolInfo, int childIndex) {
        Symbol childNode = getSymbol(childIndex);

        if (null != childNode && childNode.isExist() && isOnProgress) {
            SymbolInfo childNodeInfo = new SymbolInfo(childNode);
            childNodeInfo.setParentNodeInfo(symbolInfo);

            // Recursive function
            if (childNodeInfo != null && !childNodeInfo.isReCursive()) {
                for (int index : childNode.getChildIndexes()) {
                    updateFullSymbolInfo(childNodeInfo, index);
                }
            }
            totalVisibleItemCount += 1;
        }

    }

    /**
     * Empties the list, all maps and the visible count, and disposes the root node;
     * showRequiredStack, isFuncPointer, maxStackSize and listMaxSymbolInfo keep their values.
     */
    public void removeAll() {
        totalVisibleItemCount = 0;

        arraySymbols.clear();
        mapAvailableKeysInData.clear();
        mapHandleIDToSymbolInfo.clear();
        mapSpecialRecursive.clear();
        mapOmittedSymbol.clear();
        mapCheckedNotRecursiveKey.clear();
        mapNotRecursiveKey.clear();

        if (rootSymbolInfo != null) {
            rootSymbolInfo.dispose();
            rootSymbolInfo = null;
        }
    }

    public HashMap<String, SymbolInfo> getMapAvailableKeysInData() {
        return mapAvailableKeysInData;
    }

    public HashMap<Integer, SymbolInfo> getMapHandleIDToSymbolInfo() {
        return mapHandleIDToSymbolInfo;
    }

    public HashMap<SymbolInfo, SymbolInfo> getMapOmittedSymbol() {
        return mapOmittedSymbol;
    }

    /**
     * Passes the library maps to the root node; a non-zero result means something changed, so
     * sizes and the max path are recomputed. Returns 0 when no tree exists.
     */
    public int updateUserLibOptions(HashMap<String, Long> uLibModule, HashMap<String, Long> uLibNonDisplayModule) {
        int hasChanges = 0;
        if (rootSymbolInfo != null) {
            hasChanges = rootSymbolInfo.updateUserLibModules(uLibModule, uLibNonDisplayModule);
            if (hasChanges != 0) {
                refreshTreeStack();
                markMaximumStackPath();
            }
        }
        return hasChanges;
    }

    /**
     * Resets maxStackSize, runs the calculation for the current mode from the root, and stores the
     * overall maximum on the root as its required or used stack. In NONE mode nothing is computed.
     */
    public void refreshTreeStack() {
        maxStackSize = 0;
        if (rootSymbolInfo != null) {
            switch (showRequiredStack) {
                case CALLEES:
                    refreshTreeStack(rootSymbolInfo, 0);
                    rootSymbolInfo.setRequiredStackSize(maxStackSize);
                    break;
                case CALLERS:
                    refreshTreeStackOfUsed(rootSymbolInfo, 0);
                    rootSymbolInfo.setUsedStackSize(maxStackSize);
                    break;
                case NONE:
                default:
                    break;
            }
        }
    }

    /**
     * Post-order calculation of the required stack. Each child that is ordinary, recursive or
     * none-display is refreshed first. Its required stack is its own stack (0 if none-display)
     * plus the largest required stack among its children. Omitted children are computed from their
     * first occurrence instead.
     */
    private void refreshTreeStack(SymbolInfo treeItem, int dummy) {
        long dw = 0, dwSymbolStack;
        SymbolInfo hParam = (null == treeItem) ? rootSymbolInfo : treeItem;
        if (hParam == null || !hParam.isExist() || hParam.isNoneDisplay() || !isOnProgress) {
            return;
        }
        hParam.isMaxSymbol(false);
        if (hParam.getChildItemsSize() > 0) {
            long dwMaxStack = 0;
            for (SymbolInfo loopItem1 : hParam.getChildItems()) {
                if (null == loopItem1) {
                    continue;
                }
                // Omitted children that are neither recursive nor none-display take the else
                // branch; all other children are recursed into.
                if (loopItem1.isNoneDisplay() || loopItem1.isReCursive() || !loopItem1.isOmitted()) {
                    refreshTreeStack(loopItem1, 0);
                    dwMaxStack = 0;
                    if (loopItem1.getChildItemsSize() > 0) {
                        for (SymbolInfo loopItem2 : loopItem1.getChildItems()) {
                            int nImg = loopItem2.getImage();
                            // images 0, 3 and 13 do not count towards the required stack
                            if (0 == nImg || 3 == nImg || 13 == nImg) {
                                continue;
                            }
                            dw = loopItem2.getRequiredStackSize();
                            if (dwMaxStack < dw) {
                                dwMaxStack = dw;
                            }
                        }
                    }

                    dw = 0;
                    if (!loopItem1.isNoneDisplay()) {
                        dw = loopItem1.getStackSize();
                    }
                    if (!loopItem1.isReCursive()) {
                        // Example: a child with its own stack of 16 whose children need 32 and 48
                        // gets 16 + 48 = 64. Recursive children get no required value here and
                        // never enter the maximum list.
                        dw += dwMaxStack;
                        loopItem1.setRequiredStackSize(dw);
                        // Ties append, so listMaxSymbolInfo can hold several nodes with the same
                        // maximum.
                        if (maxStackSize < dw) {
                            maxStackSize = dw;
                            listMaxSymbolInfo.clear();
                            listMaxSymbolInfo.add(loopItem1);
                        } else if (maxStackSize == dw && listMaxSymbolInfo != null) {
                            listMaxSymbolInfo.add(loopItem1);
                        }
                    }
                } else {
                    // Omitted child: both key maps are reloaded with its ancestor keys, so the
                    // subtree walk can skip calls already on the path.
                    mapCheckedNotRecursiveKey.clear();
                    mapNotRecursiveKey.clear();
                    SymbolInfo hTreeParent = loopItem1.getParentNodeInfo();
                    String sParentKey;
                    while (hTreeParent != null) {
                        sParentKey = hTreeParent.getKey();
                        mapCheckedNotRecursiveKey.put(sParentKey, null);
                        mapNotRecursiveKey.put(sParentKey, null);
                        hTreeParent = hTreeParent.getParentNodeInfo();
                    }
                    SymbolInfo pv = mapAvailableKeysInData.get(loopItem1.getKey());

                    dwSymbolStack = 0;
                    if (pv != null && !pv.isNoneDisplay()) {
                        dwSymbolStack = pv.getStackSize();
                    }
                    // The base is the first occurrence's own stack. The result comes either from
                    // walking that occurrence's subtree or from the required value it holds at
                    // this moment.
                    long dwStack = calculateOmittedSymbolStack(loopItem1, 0, dwSymbolStack, true);

                    loopItem1.setRequiredStackSize(dwStack);
                    resetMaximumStackPath(loopItem1);
                    SymbolInfo notOmittedSymbol;
                    // The expanded copy gets the new value, and its children a refresh, only when
                    // the value changed; above the display limit, copies are ignored.
                    if (mapOmittedSymbol != null && totalVisibleItemCount < MAXIMUM_FUNCTIONS_TO_SHOWALL) {
                        notOmittedSymbol = mapOmittedSymbol.get(loopItem1);
                        if (null != notOmittedSymbol) {
                            if (notOmittedSymbol.getRequiredStackSize() != dwStack) {
                                notOmittedSymbol.setRequiredStackSize(dwStack);
                                if (notOmittedSymbol.getChildItemsSize() > 0) {
                                    for (SymbolInfo childSymbolInf : notOmittedSymbol.getChildItems()) {
                                        childSymbolInf.updateRequiredStackSize();
                                    }
                                }
                            }
                        }
                    }
                    // Omitted nodes are never flagged as maximum and never enter
                    // listMaxSymbolInfo.
                    loopItem1.isMaxSymbol(false);
                }
            }
        }
    }

    /**
     * Top-down used-stack calculation over a sibling chain starting at treeItem. Each visible
     * sibling's used stack is its own stack plus dwTotal, the used stack of the parent, and the
     * walk then descends into its first child. Example: a node with stack 16 under a parent that
     * uses 40 gets 56.
     */
    private void refreshTreeStackOfUsed(SymbolInfo treeItem, long dwTotal) {
        SymbolInfo hParam = (null == treeItem) ? rootSymbolInfo : treeItem;
        long dw = 0, dwParent = 0;

        hParam.isMaxSymbol(false);
        SymbolInfo hLoop1 = hParam;
        while (hLoop1 != null && isOnProgress) {
            // Skipped siblings are left out together with their whole subtree.
            if (hLoop1.isNoneDisplay() || hLoop1.isReCursive() || !hLoop1.isExist()) {
                hLoop1 = hLoop1.getNextSiblingItem();
                continue;
            }
            dw = hLoop1.getStackSize();
            dw += dwTotal;
            dwParent = dw;

            SymbolInfo notOmittedSymbol;
            // For an omitted node, the copy gets the plain parent-plus-own value, while the node
            // itself takes the omitted-stack result, which can include what its first occurrence
            // uses further down.
            if (hLoop1.isOmitted()) {
                mapNotRecursiveKey.clear();
                SymbolInfo hTreeParent = hLoop1.getParentNodeInfo();
                String sParentKey;
                while (hTreeParent != null) {
                    sParentKey = hTreeParent.getKey();
                    mapNotRecursiveKey.put(sParentKey, null);
                    hTreeParent = hTreeParent.getParentNodeInfo();
                }

                if (mapOmittedSymbol != null && totalVisibleItemCount < MAXIMUM_FUNCTIONS_TO_SHOWALL) {
                    notOmittedSymbol = mapOmittedSymbol.get(hLoop1);
                    if (null != notOmittedSymbol && notOmittedSymbol.getUsedStackSize() != dw) {
                        notOmittedSymbol.setUsedStackSize(dw);
                        if (notOmittedSymbol.getChildItemsSize() > 0) {
                            for (SymbolInfo childSymbolInf : notOmittedSymbol.getChildItems()) {
                                childSymbolInf.updateUsedStackSize();
                            }
                        }
                    }
                }

                dw = calculateOmittedSymbolStack(hLoop1, dwTotal, dwParent, true);
                dwParent = dw;
                resetMaximumStackPath(hLoop1);
            }

            dw = dwParent;
            hLoop1.setUsedStackSize(dw);

            // Ties append, so several nodes can share the maximum.
            if (maxStackSize < dw) {
                maxStackSize = dw;
                listMaxSymbolInfo.clear();
                listMaxSymbolInfo.add(hLoop1);
            } else if (maxStackSize == dw && listMaxSymbolInfo != null) {
                listMaxSymbolInfo.add(hLoop1);
            }

            // Children are reached through the first child and its sibling chain, with this node's
            // used stack as their base.
            if (hLoop1.getChildItemsSize() > 0) {
                refreshTreeStackOfUsed(hLoop1.getChildItems().get(0), dwParent);
            }

            hLoop1 = hLoop1.getNextSiblingItem();
        }
    }

    /**
     * Computes the stack for omitted node hTree. When special-recursive entries for its key apply,
     * the first occurrence's subtree is walked starting from dwStack and the largest accumulated
     * value is returned. Otherwise CALLEES adds dwTotal to the first occurrence's required stack,
     * CALLERS measures the deepest used stack below the first occurrence, and NONE yields 0. The
     * key must be present in mapAvailableKeysInData.
     */
    private long calculateOmittedSymbolStack(SymbolInfo hTree, long dwTotal, long dwStack,
            boolean isParentRequiredStack) {
        ArrayList<String> saParentKey = new ArrayList<String>();
        long dwStackSize = 0;

        String sKey = hTree.getKey();
        hTree.getImage();
        String sParentKey;
        SymbolInfo pv = mapAvailableKeysInData.get(sKey);
        SymbolInfo hLoop = hTree.getParentNodeInfo();
        while (hLoop != null) {
            sParentKey = hLoop.getKey();
            saParentKey.add(sParentKey);
            hLoop = hLoop.getParentNodeInfo();
        }
        boolean bNeedCalculate = false;
        // From the refresh paths, recomputation is needed only if some recorded key is missing
        // from the ancestors; from updateMaxStackValue, any recorded key is enough.
        if (isParentRequiredStack) {
            bNeedCalculate = checkRecursiveFunction(sKey, saParentKey);
        } else {
            if (mapSpecialRecursive != null) {
                bNeedCalculate = mapSpecialRecursive.containsKey(sKey);
            }
        }
        if (bNeedCalculate) {
            SymbolInfo hTreeStart = null;
            HashMap<SymbolInfo, Long> mapHandleUsedStack = new HashMap<SymbolInfo, Long>();
            Iterator<Long> iterTreeHandle = null;
            hTreeStart = pv;

            // Example: starting at 32 with a child of stack 16 and a grandchild of stack 8, the
            // map holds 32, 48 and 56, and 56 is returned.
            mapHandleUsedStack.put(hTreeStart, dwStack);
            updateMaxStackValue(hTreeStart, mapHandleUsedStack);
            long dwMax = 0;
            iterTreeHandle = mapHandleUsedStack.values().iterator();
            while (iterTreeHandle.hasNext()) {
                long pvStack = iterTreeHandle.next();
                if (dwMax < pvStack) {
                    dwMax = pvStack;
                }
            }
            dwStackSize = dwMax;
        } else {
            switch (showRequiredStack) {
                case CALLEES:
                    dwStackSize = pv.getRequiredStackSize();
                    dwStackSize += dwTotal;
                    break;
                case CALLERS:
                    dwStackSize = getMaxStackSizeOfChildren(pv, dwTotal);
                    break;
                case NONE:
                default:
                    break;
            }
        }

        return dwStackSize;
    }

    /**
     * Measures how much deeper the used stack goes below symbol's parent within symbol's subtree,
     * then rebases that amount on dwTotal; symbol must have a parent. Example: parent uses 40, the
     * deepest visible node in the subtree uses 100, dwTotal is 56: 100 - 40 + 56 = 116.
     */
    private long getMaxStackSizeOfChildren(SymbolInfo symbol, long dwTotal) {
        long dwStackSize = 0, tmp = 0, tmpMax = 0, dwP = 0;
        SymbolInfo hLoop = symbol;
        SymbolInfo hTreeParent = hLoop.getParentNodeInfo();
        dwP = hTreeParent.getUsedStackSize();

        // The boundary is symbol's next sibling or, if it has none, the next sibling of the
        // nearest ancestor that has one; if no such node exists, the walk runs to the end of the
        // visible items.
        SymbolInfo hNext = hLoop.getNextSiblingItem();
        while (hTreeParent != null && hNext == null) {
            hNext = hTreeParent.getNextSiblingItem();
            hTreeParent = hTreeParent.getParentNodeInfo();
        }

        while (hLoop != null && hLoop != hNext) {
            if (hLoop.isNoneDisplay() || hLoop.isReCursive()) {
                hLoop = hLoop.getNextVisibleItem();
                continue;
            }

            tmp = hLoop.getUsedStackSize();
            if (tmp > tmpMax) {
                tmpMax = tmp;
            }
            hLoop = hLoop.getNextVisibleItem();
        }
        dwStackSize = tmpMax - dwP;
        dwStackSize += dwTotal;

        return dwStackSize;
    }

    /**
     * Depth-first walk that stores, for each node under hTree, its accumulated stack: the value
     * stored for the parent plus the child's own stack (0 if none-display). Recursive children
     * start a separate walk from their first occurrence and take its maximum; omitted children use
     * calculateOmittedSymbolStack. A key is added to mapNotRecursiveKey on entry and removed after
     * its subtree, so keys on the current path are skipped.
     */
    public void updateMaxStackValue(SymbolInfo hTree, HashMap<SymbolInfo, Long> mapHandleUsedStack) {
        long dwTotal, dw = 0, dwTmp, pvStack;
        String strKey = hTree.getKey();

        if (!hTree.isReCursive()) {
            mapNotRecursiveKey.put(strKey, null);
        }
        if (hTree.getChildItemsSize() > 0) {

            for (SymbolInfo hLoop1 : hTree.getChildItems()) {
                strKey = hLoop1.getKey();
                if (mapNotRecursiveKey.containsKey(strKey)) {
                    continue;
                }

                dwTotal = 0;
                // A parent missing from the map counts as 0.
                if (mapHandleUsedStack.containsKey(hTree)) {
                    dwTotal = mapHandleUsedStack.get(hTree);
                }

                dw = 0;
                if (!hLoop1.isNoneDisplay()) {
                    dw = hLoop1.getStackSize();

                }
                dw += dwTotal;

                if (hLoop1.isReCursive()) {
                    if (mapNotRecursiveKey.containsKey(strKey)) {
                        continue;
                    }
                    HashMap<SymbolInfo, Long> mapHandleUsedStackParent = new HashMap<SymbolInfo, Long>();
                    SymbolInfo hTreeStart = mapAvailableKeysInData.get(strKey);
                    mapHandleUsedStackParent.put(hTreeStart, dw);
                    updateMaxStackValue(hTreeStart, mapHandleUsedStackParent);
                    dwTmp = 0;
                    Iterator<Long> iterTreeHandle = mapHandleUsedStackParent.values().iterator();
                    while (iterTreeHandle.hasNext()) {
                        pvStack = iterTreeHandle.next();
                        if (dwTmp < pvStack) {
                            dwTmp = pvStack;
                        }
                    }
                    dw = dwTmp;
                } else if (hLoop1.isOmitted()) {
                    dwTmp = calculateOmittedSymbolStack(hLoop1, dwTotal, dw, false);
                    dw = dwTmp;
                }

                mapHandleUsedStack.put(hLoop1, dw);
                updateMaxStackValue(hLoop1, mapHandleUsedStack);
                if (mapNotRecursiveKey.containsKey(strKey)) {
                    mapNotRecursiveKey.remove(strKey);
                }
            }

        }
    }

    /**
     * Returns true when sKey has a special-recursive list and at least one listed key is not among
     * saParentKey. Example: list [A, B] with ancestors [B, root] gives true because A is missing;
     * an empty list or an unknown key gives false.
     */
    public boolean checkRecursiveFunction(String sKey, ArrayList<String> saParentKey) {
        ArrayList<String> saKeyList = null;
        boolean bNeedCalculate = false;
        if (mapSpecialRecursive.containsKey(sKey)) {
            saKeyList = mapSpecialRecursive.get(sKey);
            if (null != saKeyList) {
                boolean bFound = false;
                for (int i = 0; i < saKeyList.size(); i++) {
                    bFound = false;
                    for (int j = 0; j < saParentKey.size(); j++) {
                        String sParentKey = saParentKey.get(j);
                        if (saKeyList.get(i).equals(sParentKey)) {
                            bFound = true;
                            break;
                        }
                    }
                    if (!bFound) {
                        bNeedCalculate = true;
                    }
                }
            }
        }

        return bNeedCalculate;
    }

    /**
     * For a recursive node, its key is added once to the list of every ancestor, nearest first,
     * until an ancestor with the same key is reached. Example: path root, A, B, C, then A again:
     * ancestors [C, B, A, root] give C and B the entry A, and the loop stops at A.
     */
    private void updateSpecialRecursiveMap(SymbolInfo symbolInf, ArrayList<String> sParentKeyList) {
        String sKey = symbolInf.getKey();
        if (symbolInf.isReCursive()) {
            for (int i = 0; i < sParentKeyList.size(); i++) {
                String sParentKey = sParentKeyList.get(i);
                ArrayList<String> saKeyList = new ArrayList<String>();
                boolean bExist = false;
                if (sKey.equals(sParentKey)) {
                    // if parent node is same with current node, it does not
                    // have
                    // special recursive call list
                    return;
                }
                if (mapSpecialRecursive.containsKey(sParentKey)) {
                    saKeyList = mapSpecialRecursive.get(sParentKey);
                    for (int j = 0; j < saKeyList.size(); j++) {
                        if (sKey.equals(saKeyList.get(j))) {
                            bExist = true;
                            break;
                        }
                    }
                }
                if (!bExist) {
                    saKeyList.add(sKey);
                }
                mapSpecialRecursive.put(sParentKey, saKeyList);
            }
        } else if (symbolInf.isOmitted()) {
            // Omitted node whose key has a list L: ancestors not in L are gathered nearest first,
            // and each ancestor that is in L is added to the lists of all ancestors gathered
            // before it. Example: L = [X] with ancestors [M, N, X, root]: M and N each receive X,
            // while root, which is not in L, is only gathered.
            if (mapSpecialRecursive != null && mapSpecialRecursive.containsKey(sKey)) {
                ArrayList<String> saUpdateList = new ArrayList<String>();
                ArrayList<String> saKeyList = mapSpecialRecursive.get(sKey);
                for (int i = 0; i < sParentKeyList.size(); i++) {
                    int pos = 0;
                    String sParentKey = sParentKeyList.get(i);

                    // Check if parent is in special recursive list
                    while (pos < saKeyList.size() && !sParentKey.equals(saKeyList.get(pos))) {
                        pos++;
                    }
                    if (pos != saKeyList.size()) {
                        ArrayList<String> saKeyList2 = new ArrayList<String>();
                        for (int j = 0; j < saUpdateList.size(); j++) {
                            saKeyList2 = new ArrayList<String>();
                            boolean bExist = false;
                            String s = saUpdateList.get(j);
                            if (mapSpecialRecursive.containsKey(s)) {
                                saKeyList2 = mapSpecialRecursive.get(s);
                                for (int k = 0; k < saKeyList2.size(); k++) {
                                    if (sParentKey.equals(saKeyList2.get(k))) {
                                        bExist = true;
                                        break;
                                    }
                                }
                            }
                            if (!bExist) {
                                saKeyList2.add(sParentKey);
                            }
                            mapSpecialRecursive.put(s, saKeyList2);
                        }
                    } else {
                        saUpdateList.add(sParentKey);
                    }
                }
                return;
            }
        }

    }

    /**
     * Drops only the handle map, leaving the symbol list and the tree intact.
     */
    public void clearDataInView() {
        mapHandleIDToSymbolInfo.clear();
    }

    /**
     * Clears the flag before taking the lock, so a key-array create holding that lock sees it,
     * leaves its loop and returns false before the list is emptied here.
     */
    public void stopImporting() {
        isOnProgress = false;
        synchronized (arraySymbols) {
            if (arraySymbols != null) {
                arraySymbols.clear();
            }
        }
    }

    /**
     * Parses each stack-usage line into a Symbol at index i + 1, in the key set's iteration order,
     * and returns a map from raw name to index. The first line that does not split into three
     * fields or match the pattern ends parsing with an empty map; earlier symbols stay in the list
     * and no function pointer is added. A non-numeric size field throws NumberFormatException out
     * of create.
     */
    private Map<String, Integer> analyzeStackSizeInformation(Map<String, String> stackSizeInfoMap,
            Map<String, IBinaryParser.ISymbol> symbolMapByName, boolean symbolHasPrefix, String buildOutputFolder) {
        Map<String, Integer> funcUniqueNameVsIndex = new HashMap<String, Integer>();
        List<String> stackSizeInformation = new ArrayList<>(stackSizeInfoMap.keySet());
        for (int i = 0; i < stackSizeInformation.size() && isOnProgress; i++) {
            String key = stackSizeInformation.get(i);
            String[] stackData = key.split("\t");

            String functionName = "";
            String source = "";
            long stackSize = 0;
            int lineNumber = -1;

            if (stackData.length != 3) {
                return new HashMap<>();
            }

            String stackDataFunction = stackData[FUNCTION_FIELD_INDEX];
            // Example: the line src/main.c:12:5:main, tab, 16, tab, static yields Source
            // src/main.c, LineNumber 12 and SymbolName main, giving function name _main and stack
            // size 16. Because the Source group is greedy, source paths may contain colons, such
            // as a drive letter.
            Pattern pattern = Pattern.compile("(?<Source>.+):(?<LineNumber>\\d+):(?<Size>\\d+):(?<SymbolName>.+)");
            Matcher matcher = pattern.matcher(stackDataFunction);

            if (!matcher.matches()) {
                return new HashMap<>();
            }
            // Pre-append an underscore due to the assumption that all symbols
            // have it.
            functionName = "_" + matcher.group("SymbolName");
            source = matcher.group("Source");
            String suFilePath = stackSizeInfoMap.get(key);
            // The Resource path is rebuilt from the build folder and the location of the line's
            // file, not taken from the line itself.
            IPath sourceFile = computeSourcePath(buildOutputFolder, suFilePath, source);

            try {
                // \d+ guarantees digits, so this fallback only applies to numbers too large for an
                // int.
                lineNumber = Integer.valueOf(matcher.group("LineNumber"));
            } catch (NumberFormatException e) {
                lineNumber = -1;
            }
            stackSize = Long.parseLong(stackData[STACK_SIZE_FIELD_INDEX]);

            // The whole line is the item key, so the same function named on two differing lines
            // yields two distinct keys.
            Symbol newSymbol = new Symbol(key, 1, functionName, stackSize, source);
            newSymbol.setIndexInTreeData(i + 1);
            updateSymbolInformation(symbolMapByName, newSymbol, symbolHasPrefix);
            newSymbol.setLineNumber(lineNumber);
            newSymbol.setResource(sourceFile);
            if (isOnProgress) {
                // Without cancellation, all earlier lines were added, so index i + 1 equals the
                // list size and add appends.
                arraySymbols.add(i + 1, newSymbol);
                funcUniqueNameVsIndex.put(newSymbol.getRawName(), i + 1);
            }
        }

        // Add function pointer very last

        addFunctionPointerSymbol(stackSizeInformation, funcUniqueNameVsIndex);

        return funcUniqueNameVsIndex;
    }

    /**
     * Places the source file where the stack-usage file sits relative to the build folder,
     * mirrored onto the build folder's parent; only the source's file name is kept. Example: build
     * /ws/proj/Debug, file /ws/proj/Debug/src/main.su and source ../src/main.c give
     * /ws/proj/src/main.c.
     */
    private IPath computeSourcePath(String buildOutputFolder, String suFilePath, String source) {
        IPath buildOutputPath = new Path(buildOutputFolder);
        IPath suPath = new Path(suFilePath);
        String sourceFile = new Path(source).lastSegment();
        return buildOutputPath.removeLastSegments(1)
                .append(suPath.makeRelativeTo(buildOutputPath).removeLastSegments(1).append(new Path(sourceFile)));
    }

    private void addFunctionPointerSymbol(List<String> stackSizeInformation,
            Map<String, Integer> funcUniqueNameVsIndex) {
        if (isFuncPointer) {
            // The n parsed symbols occupy 1..n, so the pseudo symbol takes n + 1, which is the
            // current list size.
            int index = stackSizeInformation.size() + 1;
            Symbol newSymbol = new Symbol(LocalMessages.Function_Pointer, 4, LocalMessages.Function_Pointer, 0,
                    LocalMessages.Unknown_Source);
            newSymbol.setRawName(LocalMessages.Function_Pointer);
            newSymbol.setIndexInTreeData(index);
            newSymbol.setFunctionPointer(isFuncPointer);
            if (isOnProgress) {
                this.arraySymbols.add(index, newSymbol);
                funcUniqueNameVsIndex.put(newSymbol.getRawName(), index);
            }

        }
    }

    private void updateSymbolInformation(Map<String, IBinaryParser.ISymbol> symbolMapByName, Symbol symbol,
            boolean symbolHasPrefix) {

        IBinaryParser.ISymbol loadModuleSymbol = null;
        // Names were given a leading underscore during parsing; without the prefix flag that
        // underscore is dropped again for the lookup, so _main is looked up as main. An unmatched
        // name keeps its address and size unchanged.
        if (symbolHasPrefix) {
            loadModuleSymbol = symbolMapByName.get(symbol.getName());
        } else {
            loadModuleSymbol = symbolMapByName.get(symbol.getName().substring(1));
        }
        if (loadModuleSymbol != null) {
            symbol.setAddress(loadModuleSymbol.getAddress().getValue().longValue());
            symbol.setSize(loadModuleSymbol.getSize());
        }
    }

    /**
     * Scans every caller entry in the graph for each function, so the cost grows with the number
     * of functions times the graph size; callers missing from the index map are ignored.
     */
    private int[] getParentIndexes(String functionName, Map<String, List<String>> callGraphData,
            Map<String, Integer> funcUniqueNameVsIndex) {
        List<Integer> parents = new ArrayList<Integer>();
        for (Map.Entry<String, List<String>> pair : callGraphData.entrySet()) {
            if (pair.getValue().contains(functionName) && funcUniqueNameVsIndex.get(pair.getKey()) != null) {
                parents.add(funcUniqueNameVsIndex.get(pair.getKey()));
            }
        }
        int[] parentIndexes = new int[parents.size()];
        for (int i = 0; i < parents.size(); i++) {
            parentIndexes[i] = parents.get(i);
        }
        return parentIndexes;
    }

    private int[] getChildrenIndexes(String functionName, Map<String, List<String>> callGraphData,
            Map<String, Integer> funcUniqueNameVsIndex) {
        // A function with no graph entry gets an empty array, and callee names without an index
        // are dropped.
        List<String> childs = callGraphData.get(functionName);
        List<Integer> existingChildIndexes = new ArrayList<Integer>();

        if (childs != null) {
            for (String child : childs) {
                if (funcUniqueNameVsIndex.get(child) != null) {
                    existingChildIndexes.add(funcUniqueNameVsIndex.get(child));
                }
            }
        }
        int[] childIndexes = new int[existingChildIndexes.size()];
        for (int i = 0; i < existingChildIndexes.size(); i++) {
            childIndexes[i] = existingChildIndexes.get(i);
        }
        return childIndexes;
    }

    private String addDoubleQuoteForOS(String symName) {
        // Only on macOS is the name wrapped in double quotes before it reaches the demangler, e.g.
        // _Z3foov becomes the same text enclosed in quotes.
        if ("macosx".equals(Platform.getOS())) {
            return String.format("\"%s\"", symName);
        }
        return symName;
    }

    private String handleDemangleOption(String symName) {
        // Example: __Z3foov gets --strip-underscore, while _Z3foov gets --no-strip-underscore.
        return symName.startsWith("__") ? STRIP_UNDERSCORE : NO_STRIP_UNDERSCORE;
    }
}
