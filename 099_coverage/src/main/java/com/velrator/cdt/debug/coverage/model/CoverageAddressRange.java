/*
 * Models one memory address range in the coverage tree: its label, start and end address strings,
 * line and hit counts, an overall result value and an enabled flag, all set through the
 * constructor and plain accessors. Per-line tables map line numbers to mixed instructions, source
 * file names and address strings. Callers fill these tables entry by entry or replace them whole,
 * and record completion with setMapComplete. The contains methods search the source table by file
 * name or by line number, and accept hands the range to a visitor's visitAddressRanges.
 */
package com.velrator.cdt.debug.coverage.model;

import java.math.BigInteger;
import java.text.Collator;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;

public class CoverageAddressRange extends Model {

    public static final int MAX_NO_OF_ADDRESS_RANGES_FOR_RX64 = 4;

    String addressRange = Messages.CoverageAddressRange_0;

    String startAddress = Messages.CoverageAddressRange_1;

    String endAddress = Messages.CoverageAddressRange_2;

    /**
     * Overall coverage result, stored as given and not computed from the counts here.
     */
    double columnHeaderResults = 0;

    int totalLines = 0;

    int hitCount = 0;

    /**
     * Line number to the mixed source and assembly instructions for that line.
     */
    private Map<Integer, IMixedInstruction[]> mixInsMap = new HashMap<Integer, IMixedInstruction[]>();

    /**
     * Line number to the source file name wrapped in SourceNameObject; searched by both contains
     * methods.
     */
    private Map<Integer, SourceNameObject> sourceMap = new HashMap<Integer, SourceNameObject>();

    private Map<Integer, String> addressMap = new HashMap<Integer, String>();

    private boolean isEnabled = false;

    /**
     * Changed only by setMapComplete; clearMap leaves it as it is, so callers must reset it
     * themselves after clearing.
     */
    private boolean mapComplete = false;

    /**
     * Keyed by address; the LinkedHashMap made in the constructor keeps insertion order, which a
     * map passed to the setter may not.
     */
    private Map<BigInteger, Boolean> autoAddressRangeStatusMap;

    /**
     * Get memory range
     *
     * @return
     */
    public String getAddressRange() {
        return addressRange;
    }

    /**
     * Set memory range
     */
    public void setAddressRange(String addressRange) {
        this.addressRange = addressRange;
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
     * Set total coverage result
     */
    public void setColumnHeaderResults(double columnHeaderResults) {
        this.columnHeaderResults = columnHeaderResults;
    }

    /**
     * Get enabled or not
     *
     * @return
     */
    public boolean getIsEnabled() {
        return this.isEnabled;
    }

    /**
     * Get start address
     *
     * @return
     */
    public String getStartAddress() {
        return startAddress;
    }

    /**
     * Set start address
     *
     * @param address
     */
    public void setStartAddress(String address) {
        this.startAddress = address;
    }

    /**
     * Get end address
     *
     * @return
     */
    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Set end address
     *
     * @param address
     */
    public void setEndAddres(String address) {
        this.endAddress = address;
    }

    /**
     * Set enabled or not
     */
    public void setIsEnabled(boolean enabled) {
        this.isEnabled = enabled;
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
     * AddressRanges model class constructor
     *
     * @param range
     *            : memory range
     */
    public CoverageAddressRange(String range, String startAddress, String endAddress, int lineCount, int hitCount,
            double columnHeaderResults, boolean enabled) {
        super(range);
        this.addressRange = range;
        this.startAddress = startAddress;
        this.hitCount = hitCount;
        this.totalLines = lineCount;
        this.endAddress = endAddress;
        this.columnHeaderResults = columnHeaderResults;
        this.isEnabled = enabled;
        // Each instance gets its own ordered map.
        autoAddressRangeStatusMap = new LinkedHashMap<>();
    }

    @Override
    public void accept(IModelVisitor visitor, Object passAlongArgument) {
        visitor.visitAddressRanges(this, passAlongArgument);
    }

    /**
     * Put a line number with mixed instructions in a map
     */
    public void putMixedInsInMap(Integer lineNumber, IMixedInstruction[] mixedInstructions) {
        mixInsMap.put(lineNumber, mixedInstructions);
    }

    /**
     * Put a line number with address in a map
     */
    public void putAddressInMap(Integer lineNumber, String address) {
        // Replaces any address already stored for the line.
        addressMap.put(lineNumber, address);
    }

    /**
     * Getter
     */
    public Map<Integer, IMixedInstruction[]> getMixInsMap() {
        // Returns the live map, so changes made by the caller show up in this range.
        return mixInsMap;
    }

    /**
     * Setter
     */
    public void setAddressMap(Map<Integer, String> addressMap) {
        this.addressMap = addressMap;
    }

    /**
     * Getter
     */
    public Map<Integer, String> getAddressMap() {
        return addressMap;
    }

    /**
     * Setter
     */
    public void setMixInsMap(Map<Integer, IMixedInstruction[]> mixInsMap) {
        this.mixInsMap = mixInsMap;
    }

    /**
     * clear all the maps
     */
    public void clearMap() {
        // Empties the three per-line tables in place, so maps handed in through the setters are
        // emptied too; the auto status map and the completeness flag are kept.
        mixInsMap.clear();
        sourceMap.clear();
        addressMap.clear();
    }

    public boolean isMapComplete() {
        return mapComplete;
    }

    /**
     * Setter
     */
    public void setsourceMap(Map<Integer, SourceNameObject> sourceMap) {
        this.sourceMap = sourceMap;
    }

    /**
     * Put source in a map
     */
    public void putSourceFile(Integer key, String fileName) {
        // Wraps the name so containsSourceFile can compare it through getName; an existing entry
        // for the key is replaced.
        SourceNameObject objectName = new SourceNameObject(fileName);
        sourceMap.put(key, objectName);
    }

    /**
     * This method contains SourceNameObject in sourceMap.
     *
     * @param fileName
     * @return
     */
    public boolean containsSourceFile(String fileName) {
        // Returns false for a null or empty name, otherwise scans every stored source name for a
        // match.
        if (fileName == null || fileName.isEmpty())
            return false;
        Collection sourceCollection = sourceMap.values();
        Iterator collectionIterator = sourceCollection.iterator();
        while (collectionIterator.hasNext()) {
            if (fileName != null && !fileName.isEmpty()) {
                SourceNameObject nextItem = (SourceNameObject) collectionIterator.next();
                // When the default locale's language is Japanese, names match under a Japanese
                // collator at primary strength, which ignores differences below base letters, such
                // as case; otherwise the match is exact String equality.
                String country = Locale.getDefault().getLanguage();
                if (country.equals("ja")) { //$NON-NLS-1$
                    Collator jaCollator = Collator.getInstance(Locale.JAPANESE);
                    jaCollator.setStrength(Collator.PRIMARY);

                    // compare one Japanese string to another
                    if (jaCollator.compare(nextItem.getName(), fileName) == 0) {
                        return true;
                    }
                } else {
                    if (nextItem.getName().equals(fileName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This method contains line number in sourceMap
     *
     * @param lineNumber
     * @return
     */
    public boolean containsLineNumber(String lineNumber) {
        if (lineNumber == null || lineNumber.isEmpty())
            return false;
        // Line numbers are the keys of the source table, so this reports whether a source was
        // recorded for the line.
        Collection sourceCollection = sourceMap.keySet();
        Iterator collectionIterator = sourceCollection.iterator();
        while (collectionIterator.hasNext()) {
            if (lineNumber != null && !lineNumber.isEmpty()) {
                // Keys are turned into decimal strings before comparing, so key 42 matches "42"
                // but not "042".
                String nextItem = String.valueOf(collectionIterator.next());
                String country = Locale.getDefault().getLanguage();
                if (country.equals("ja")) { //$NON-NLS-1$
                    Collator jaCollator = Collator.getInstance(Locale.JAPANESE);
                    jaCollator.setStrength(Collator.PRIMARY);

                    // compare one Japanese string to another
                    if (jaCollator.compare(nextItem, lineNumber) == 0) {
                        return true;
                    }
                } else {
                    if (nextItem.equals(lineNumber)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Represent that mixInsMap and addressMap are complete or not, if values are yes then it is true otherwise false.
     */
    public void setMapComplete(boolean mapComplete) {
        this.mapComplete = mapComplete;
    }

    public Map<BigInteger, Boolean> getAutoAddressRangeStatusMap() {
        return autoAddressRangeStatusMap;
    }

    public void setAutoAddressRangeStatusMap(Map<BigInteger, Boolean> autoAddressRangeStatusMap) {
        this.autoAddressRangeStatusMap = autoAddressRangeStatusMap;
    }
}
