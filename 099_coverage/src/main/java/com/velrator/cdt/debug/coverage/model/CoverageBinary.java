/*
 * Models one binary file in the coverage tree as a CoverageModel node of type functions. It holds
 * the name, workspace file, line and hit counts, result value and enabled flag, plus per-line
 * tables of instructions, address strings, address ranges and marker types. addFunctions uses the
 * address ranges to choose which function symbols become CoverageFunction children, and
 * getFunctionFromAddress maps a line's range back to the function that holds it. The enabled flag
 * is pushed down to the functions, and accept passes the binary to a visitor's visitBinaries.
 */
package com.velrator.cdt.debug.coverage.model;

import com.velrator.cdt.dsf.gdb.service.ReverseSourceLookup.ISourceLineAddressRange;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;
import org.eclipse.core.resources.IFile;

public class CoverageBinary extends CoverageModel {

    String fileName = Messages.CoverageBinary_0;

    double columnHeaderResults = 0;

    int totalLines = 0;

    int hitCount = 0;

    private Map<Integer, IMixedInstruction[]> mixInsMap = new HashMap<>();

    /**
     * Sized up front for large binaries, so filling one entry per source line causes fewer
     * rehashes.
     */
    private Map<Integer, String[]> addressMap = new HashMap<>(10240);

    /**
     * Line number to a marker type string; a later put for the same line replaces the earlier one.
     */
    private Map<Integer, String> markerMap = new HashMap<>(10240);

    private boolean mapComplete = false;

    IFile binaryFile = null;

    /**
     * Line number to the address ranges for that line; addFunctions derives the binary's overall
     * range from it.
     */
    private Map<Integer, ISourceLineAddressRange[]> addressesMap = new HashMap<>(10240);

    private boolean isEnabled = false;

    private Map<BigInteger, Boolean> autoAddressRangeStatusMap;

    public String getFileName() {
        return fileName;
    }

    public IFile getFileResource() {
        return binaryFile;
    }

    public void setFileResource(IFile binFile) {
        binaryFile = binFile;
    }

    /**
     * Set file name
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Get total coverage result
     *
     * @return
     */
    public double getColumnHeaderResults() {
        return columnHeaderResults;
    }

    /**
     * Set total number of line
     */
    public void setNumberOfLines(int numberOfLines) {
        this.totalLines = numberOfLines;
    }

    /**
     * Set total hit line
     */
    public void setNumberOfHitLines(int hitLines) {
        this.hitCount = hitLines;
    }

    public int getTotalLines() {
        return totalLines;
    }

    public int getHitLines() {
        return hitCount;
    }

    /**
     * Update total coverage result
     *
     * @param columnHeaderResults
     */
    public void setColumnHeaderResults(double columnHeaderResults) {
        this.columnHeaderResults = columnHeaderResults;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    /**
     * Propagates the flag to each function already present; functions added later by addFunctions
     * take whatever flag is current at that time.
     */
    public void setIsEnabled(boolean enabled) {
        this.isEnabled = enabled;
        for (CoverageFunction func : functions)
            func.setEnabled(enabled);
    }

    /**
     * Update functions value to Binaries
     *
     * @param functions
     */
    public void setFunctions(List<CoverageFunction> functions) {
        // Replaces the list reference, so later setIsEnabled and addFunctions calls act on the
        // list passed in.
        this.functions = functions;
    }

    /**
     * Returns the first function, in list order, whose stored start is at or below the range's
     * start and whose stored end is at or above its end, or null if none contains it. The stored
     * strings are parsed as base-10 by new BigInteger.
     */
    public CoverageFunction getFunctionFromAddress(ISourceLineAddressRange address) {
        for (CoverageFunction func : functions) {
            if (address.getStartAddress().compareTo(new BigInteger(func.getStartAddress())) >= 0
                    && address.getEndAddress().compareTo(new BigInteger(func.getEndAddress())) <= 0)
                return func;
        }
        return null;
    }

    public void clearFunctionsData() {
        for (CoverageFunction func : functions)
            func.clearResultData();
    }

    /**
     * Returns [lowest start, highest end] over the address table, or an empty list when the table
     * is empty. The first array the HashMap yields seeds the pair from its first entry only, and
     * later arrays widen it; e.g. a seed of [4096, 4200] and a later range [4000, 4100] give
     * [4000, 4200].
     */
    private List<BigInteger> getRangeAddressesOfBinary() {
        List<BigInteger> range = new ArrayList<>();
        for (Iterator<ISourceLineAddressRange[]> addressesInterator = addressesMap.values().iterator(); addressesInterator
                .hasNext();) {
            ISourceLineAddressRange[] listPairAddress = addressesInterator.next();
            if (range.isEmpty()) {
                range.add(listPairAddress[0].getStartAddress());
                range.add(listPairAddress[0].getEndAddress());
            } else {
                for (ISourceLineAddressRange sourceRange : listPairAddress) {
                    if (sourceRange.getStartAddress().compareTo(range.get(0)) < 0)
                        range.set(0, sourceRange.getStartAddress());
                    if (sourceRange.getEndAddress().compareTo(range.get(1)) > 0)
                        range.set(1, sourceRange.getEndAddress());
                }
            }
        }
        return range;
    }

    /**
     * Adds a CoverageFunction for each FUNCTION-type symbol that lies wholly inside the binary's
     * overall range; nothing is added while the address table is empty. Functions are appended
     * without checking for ones already present.
     */
    public void addFunctions(ISymbol[] fileSymbols) {
        List<BigInteger> addressRangeBinary = getRangeAddressesOfBinary();
        if (!addressRangeBinary.isEmpty()) {
            for (int i = 0; i < fileSymbols.length; i++) {
                ISymbol symbol = fileSymbols[i];
                if (symbol.getType() == ISymbol.FUNCTION) {
                    IAddress endAddress = symbol.getAddress();
                    long varSize = symbol.getSize();
                    // The end is the start plus the size, and a size of zero leaves the end equal
                    // to the start. With a range of [4096, 6144], a symbol at 4352 of size 64 ends
                    // at 4416 and is added; one at 6100 of size 100 ends at 6200 and is skipped.
                    if (varSize > 0)
                        endAddress = symbol.getAddress().add(varSize);
                    IAddress startAddress = symbol.getAddress();
                    if (startAddress.getValue().compareTo(addressRangeBinary.get(0)) >= 0
                            && endAddress.getValue().compareTo(addressRangeBinary.get(1)) <= 0) {
                        // Addresses are stored through IAddress.toString; getFunctionFromAddress
                        // later reads them back with new BigInteger.
                        CoverageFunction func = new CoverageFunction(symbol.getName(), startAddress.toString(),
                                endAddress.toString(), isEnabled);
                        func.setParent(this);
                        functions.add(func);
                    }
                }
            }
        }
    }

    /*
     * Constructor of Binaries
     */
    public CoverageBinary(String fileName, int lineCount, int hitcount, double columnHeaderResults, boolean enabled) {
        // Registers the node as type functions with the parent class; each instance gets its own
        // ordered auto status map.
        super(fileName, "functions"); //$NON-NLS-1$
        this.fileName = fileName;
        this.hitCount = hitcount;
        this.totalLines = lineCount;
        this.columnHeaderResults = columnHeaderResults;
        this.isEnabled = enabled;
        autoAddressRangeStatusMap = new LinkedHashMap<>();
    }

    @Override
    public void accept(IModelVisitor visitor, Object passAlongArgument) {
        visitor.visitBinaries(this, passAlongArgument);
    }

    /**
     * Put a line number with mixed instructions in a map
     */
    public void putMixedInsInMap(Integer lineNumber, IMixedInstruction[] mixedInstructions) {
        mixInsMap.put(lineNumber, mixedInstructions);
    }

    /**
     * Put line number with marker type into a map
     */
    public void putMarkerInMap(Integer lineNumber, String markerType) {
        // check line number in the map is existed
        if (markerMap.containsKey(lineNumber))
            markerMap.put(lineNumber, markerType);
        else
            markerMap.put(lineNumber, markerType);
    }

    /**
     * Put a line number with addresses in a map
     */
    public void putAddressInMap(Integer lineNumber, String[] strings) {
        addressMap.put(lineNumber, strings);
    }

    /**
     * Put a line number with addresses in a map
     */
    public void putAddressesInMap(Integer lineNumber, ISourceLineAddressRange[] addresses) {
        addressesMap.put(lineNumber, addresses);
    }

    /**
     * Setter
     */
    public void setMarkerMap(Map<Integer, String> markerMap) {
        this.markerMap = markerMap;
    }

    /**
     * Setter
     */
    public void setAddressMap(Map<Integer, String[]> addressMap) {
        this.addressMap = addressMap;
    }

    /**
     * Getter
     */
    public Map<Integer, String[]> getAddressMap() {
        return addressMap;
    }

    /**
     * Getter
     */
    public Map<Integer, String> getMarkerMap() {
        return markerMap;
    }

    /**
     * Getter
     */
    public Map<Integer, IMixedInstruction[]> getMixInsMap() {
        return mixInsMap;
    }

    /**
     * Setter
     */
    public void setMixInsMap(Map<Integer, IMixedInstruction[]> mixInsMap) {
        this.mixInsMap = mixInsMap;
    }

    /**
     * Empty maps
     */
    public void clearMap() {
        // Empties the four per-line tables in place; the functions, the auto status map and the
        // completeness flag are left as they are.
        mixInsMap.clear();
        addressMap.clear();
        markerMap.clear();
        addressesMap.clear();
    }

    public boolean isMapComplete() {
        return mapComplete;
    }

    /**
     * Represent that mixInsMap and addressMap are complete or not, if values are yes then it is true otherwise false.
     */
    public void setMapComplete(boolean mapComplete) {
        this.mapComplete = mapComplete;
    }

    /**
     * @return the addressesMap
     */
    public Map<Integer, ISourceLineAddressRange[]> getAddressesMap() {
        return addressesMap;
    }

    public Map<BigInteger, Boolean> getAutoAddressRangeStatusMap() {
        return autoAddressRangeStatusMap;
    }

    public void setAutoAddressRangeStatusMap(Map<BigInteger, Boolean> autoAddressRangeStatusMap) {
        this.autoAddressRangeStatusMap = autoAddressRangeStatusMap;
    }
}
