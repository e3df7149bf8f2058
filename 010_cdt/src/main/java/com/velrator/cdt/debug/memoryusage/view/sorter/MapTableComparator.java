/*
 * Sorts the rows of the memory-usage map tables in a JFace viewer by one column. The viewer calls
 * compare for each pair of rows. compare checks that both rows are the same entry type and hands
 * them to that type's doCompare method. Each doCompare method switches on propertyIndex and
 * compares strings without regard to case, or compares numbers through Utils, always in ascending
 * order. compare then negates the result when direction is DESCENDING. The column and direction
 * are mutable state read on every call, so they must be set with setColumn or the setters before
 * the viewer sorts.
 */
package com.velrator.cdt.debug.memoryusage.view.sorter;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.Utils;

import java.util.Locale;

import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * description: Sort table by column
 *
 */
public final class MapTableComparator extends ViewerComparator {

    /**
     * Column index read by every doCompare switch; its meaning depends on the entry type, e.g. 4
     * is the size for sections but the section name for object files.
     */
    private int          propertyIndex;
    /**
     * Only DESCENDING (1) causes negation in compare; setColumn toggles with 1 - direction, which
     * swaps between exactly these two values.
     */
    private static final int ASCENDING          = 0;
    public static final int  DESCENDING         = 1;
    /**
     * Both constructors overwrite this initial DESCENDING with ASCENDING, so a new comparator
     * starts on column 0, ascending.
     */
    private int          direction              = DESCENDING;
    /**
     * Read only by doCompareVector column 0; doCompareCrossReference declares a local of the same
     * name that shadows it.
     */
    private String  toolchainId;

    /**
     * Leaves toolchainId null, so vector column 0 always takes the hex-string branch.
     */
    public MapTableComparator() {
        this.propertyIndex = 0;
        direction = ASCENDING;
    }

    /**
     * The id is kept for the life of the comparator and is only checked against a prefix in
     * doCompareVector.
     */
    public MapTableComparator(final String toolchainId) {
        this.toolchainId = toolchainId;
        this.propertyIndex = 0;
        direction = ASCENDING;
    }

    /**
     * Returns the SWT sort direction matching the current order.
     */
    public int getDirection() {
        // Any value other than DESCENDING reports SWT.UP, which matches compare treating every
        // non-DESCENDING value as ascending.
        return direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    /**
     * @param column
     */
    public void setColumn(int column) {

        // Example: after construction (column 0, ASCENDING), selecting column 0 gives 1 - 0 = 1,
        // descending; selecting it again gives 1 - 1 = 0, ascending; selecting column 3 then gives
        // column 3, descending.
        if (column == this.propertyIndex) {
            // Same column as last sort, Toggle the direction
            direction = 1 - direction;
        } else {
            // New column, start with a descending sort
            this.propertyIndex = column;
            direction = DESCENDING;
        }
    }

    /**
     * setDirection
     *
     * @param newDirection
     */
    public void setDirection(final int newDirection) {
        // The value is stored without a check; only DESCENDING reverses the order, and any other
        // value sorts ascending.
        direction = newDirection;
    }

    /**
     * Sets the sort column index to 5.
     */
    public void clearSorter() {
        // Module entries switch only on columns 0 to 2, so index 5 reaches their default and every
        // pair compares equal; section, object file, symbol and vector entries have a case 5 and
        // are still sorted by it.
        propertyIndex = 5;
    }

    /**
     * Unlike setColumn, this leaves the direction unchanged.
     */
    public void setPropertyIndex(final int newPropertyIndex) {
        propertyIndex = newPropertyIndex;
    }

    public int getPropertyIndex() {
        return propertyIndex;
    }

    @Override
    public int compare(final Viewer viewer, final Object o1, final Object o2) {
        // Stays 0 when the two elements differ in type or match no branch, so such pairs compare
        // as equal and negation leaves them at 0.
        int rc = 0;
        try {
            // Determine which class we are
            // dealing with
            // and call it's compare method.
            if (o1 instanceof SectionEntry && o2 instanceof SectionEntry) {
                rc = doCompareSection(o1, o2);
            } else if (o1 instanceof ObjectFileEntry && o2 instanceof ObjectFileEntry) {

                rc = doCompareObjectFile(o1, o2);
            } else if (o1 instanceof SymbolEntry && o2 instanceof SymbolEntry) {

                rc = doCompareSymbol(o1, o2);
            } else if (o1 instanceof ModuleEntry && o2 instanceof ModuleEntry) {

                rc = doCompareModule(o1, o2);
            } else if (o1 instanceof VectorEntry && o2 instanceof VectorEntry) {
                rc = doCompareVector(o1, o2);
            } else if (o1 instanceof CrossReferenceEntry && o2 instanceof CrossReferenceEntry) {
                rc = doCompareCrossReference(o1, o2);
            }
            // If descending order, flip the
            // direction
            if (direction == DESCENDING) {
                rc = -rc;
            }

        } catch (Exception ex) {
            // If a doCompare call throws, e.g. because a getter returns null before toLowerCase,
            // the assignment to rc never completes and the pair compares as equal (0) after the
            // error is logged.
            ILog.of(MapTableComparator.class).error("Error comparing elements' categories", ex);
        }

        return rc;
    }

    /**
     * Section columns: 0 name, 1 group, 2 start address, 3 end address, 4 size, 5 align, 7 load
     * address; 6 and any other index return 0.
     */
    public int doCompareSection(final Object o1, final Object o2) {
        int rc = 0;
        if (o1 instanceof SectionEntry && o2 instanceof SectionEntry) {
            SectionEntry m1 = (SectionEntry)o1;
            SectionEntry m2 = (SectionEntry)o2;
            switch (propertyIndex) {

                case 0:
                    // Lower-casing both sides in Locale.ENGLISH makes the comparison ignore case
                    // in the same way whatever the default locale is.
                    rc = m1.getName().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getName().toLowerCase(Locale.ENGLISH));
                    break;
                case 1:
                    rc = m1.getGroup().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getGroup().toLowerCase(Locale.ENGLISH));
                    break;
                case 2:
                    // Addresses are compared as text, not as numbers, so "FF" sorts after "100"
                    // because 'F' is greater than '1'; the order is numeric only when the strings
                    // have equal length.
                    rc = m1.getStartAddress().toUpperCase(Locale.ENGLISH)
                            .compareTo(m2.getStartAddress().toUpperCase(Locale.ENGLISH));
                    break;
                case 3: {
                    // A zero-size entry is keyed by the no-data text instead of its end address,
                    // so empty entries group together; where that group falls among the addresses
                    // depends on the characters of that text.
                    String m1Criteria = (m1.getSize() == 0) ? LocalMessages.MapView_noDataText
                            : (m1.getEndAddress().toUpperCase(Locale.ENGLISH));
                    String m2Criteria = (m2.getSize() == 0) ? LocalMessages.MapView_noDataText
                            : (m2.getEndAddress().toUpperCase(Locale.ENGLISH));
                    rc = m1Criteria.compareTo(m2Criteria);
                    break;
                }
                case 4:
                    // The size is an integer here, compared through Utils rather than as text.
                    rc = Utils.compareNumber(m1.getSize(), m2.getSize());
                    break;
                case 5:
                    rc = Utils.compareNumber(m1.getAlign(), m2.getAlign());
                    break;
                // No case 6, so sorting on that column leaves the sections in an undefined
                // relative order (all compare 0).
                case 7:
                    rc = m1.getLoadAddress().toUpperCase(Locale.ENGLISH)
                            .compareTo(m2.getLoadAddress().toUpperCase(Locale.ENGLISH));
                    break;
                default:
                    rc = 0;
            }
        }
        return rc;
    }

    /**
     * Object file columns: 0 file name, 1 start address, 2 end address, 3 size, 4 section name, 5
     * group; others return 0.
     */
    public int doCompareObjectFile(final Object o1, final Object o2) {
        int rc = 0;
        if (o1 instanceof ObjectFileEntry && o2 instanceof ObjectFileEntry) {
            ObjectFileEntry m1 = (ObjectFileEntry)o1;
            ObjectFileEntry m2 = (ObjectFileEntry)o2;
            switch (propertyIndex) {
                case 0:
                    rc = m1.getFileName().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getFileName().toLowerCase(Locale.ENGLISH));
                    break;
                case 1:
                    rc = m1.getStartAddress().toUpperCase(Locale.ENGLISH)
                            .compareTo(m2.getStartAddress().toUpperCase(Locale.ENGLISH));
                    break;
                case 2: {
                    // Same zero-size rule as sections: an empty entry is keyed by the no-data text
                    // instead of its end address.
                    String m1Criteria = (m1.getSize() == 0) ? LocalMessages.MapView_noDataText
                            : (m1.getEndAddress().toUpperCase(Locale.ENGLISH));
                    String m2Criteria = (m2.getSize() == 0) ? LocalMessages.MapView_noDataText
                            : (m2.getEndAddress().toUpperCase(Locale.ENGLISH));
                    rc = m1Criteria.compareTo(m2Criteria);
                    break;
                }
                case 3:
                    rc = Utils.compareNumber(m1.getSize(), m2.getSize());
                    break;
                case 4:
                    rc = m1.getSectionName().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSectionName().toLowerCase(Locale.ENGLISH));
                    break;
                case 5:
                    rc = m1.getGroup().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getGroup().toLowerCase(Locale.ENGLISH));
                    break;
                default:
                    rc = 0;
            }
        }
        return rc;
    }

    /**
     * Symbol columns: 0 name, 1 start address, 2 end address, 3 size, 4 type, 5 scope, 6 section
     * name, 7 group, 8 object file; others return 0.
     */
    public int doCompareSymbol(final Object o1, final Object o2) {
        int rc = 0;
        if (o1 instanceof SymbolEntry && o2 instanceof SymbolEntry) {
            SymbolEntry m1 = (SymbolEntry)o1;
            SymbolEntry m2 = (SymbolEntry)o2;
            switch (propertyIndex) {
                case 0:
                    rc = m1.getSymbolName().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSymbolName().toLowerCase(Locale.ENGLISH));
                    break;
                case 1:
                    rc = m1.getStartAddress().toUpperCase(Locale.ENGLISH)
                            .compareTo(m2.getStartAddress().toUpperCase(Locale.ENGLISH));
                    break;
                case 2: {
                    // A zero-size symbol is keyed by the no-data text, so all such symbols compare
                    // equal to each other on this column.
                    String m1Criteria = (m1.getSize() == 0) ? LocalMessages.MapView_noDataText
                            : (m1.getEndAddress().toUpperCase(Locale.ENGLISH));
                    String m2Criteria = (m2.getSize() == 0) ? LocalMessages.MapView_noDataText
                            : (m2.getEndAddress().toUpperCase(Locale.ENGLISH));
                    rc = m1Criteria.compareTo(m2Criteria);
                    break;
                }
                case 3:
                    rc = Utils.compareNumber(m1.getSize(), m2.getSize());
                    break;
                case 4:
                    rc = m1.getType().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getType().toLowerCase(Locale.ENGLISH));
                    break;
                case 5:
                    rc = m1.getScope().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getScope().toLowerCase(Locale.ENGLISH));
                    break;
                case 6:
                    rc = m1.getSectionName().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSectionName().toLowerCase(Locale.ENGLISH));
                    break;
                case 7:
                    rc = m1.getGroup().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getGroup().toLowerCase(Locale.ENGLISH));
                    break;
                case 8:
                    rc = m1.getObjectFile().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getObjectFile().toLowerCase(Locale.ENGLISH));
                    break;

                default:
                    rc = 0;
            }
        }
        return rc;
    }

    /**
     * Module columns: 0 module, 1 section, 2 symbol; any other index, including the 5 set by
     * clearSorter, returns 0.
     */
    public int doCompareModule(final Object o1, final Object o2) {
        int rc = 0;
        if (o1 instanceof ModuleEntry && o2 instanceof ModuleEntry) {
            ModuleEntry m1 = (ModuleEntry)o1;
            ModuleEntry m2 = (ModuleEntry)o2;
            switch (propertyIndex) {
                case 0:
                    rc = m1.getModule().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getModule().toLowerCase(Locale.ENGLISH));
                    break;

                case 1:
                    rc = m1.getSection().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSection().toLowerCase(Locale.ENGLISH));
                    break;
                case 2:
                    rc = m1.getSymbol().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSymbol().toLowerCase(Locale.ENGLISH));
                    break;

                default:
                    rc = 0;

            }
        }
        return rc;
    }

    /**
     * Vector columns: 0 number/address, 1 symbol address, 2 start address, 3 end address, 4 size,
     * 5 section, 6 group, 7 object file; others return 0.
     */
    public int doCompareVector(final Object o1, final Object o2) {

        int rc = 0;
        if (o1 instanceof VectorEntry && o2 instanceof VectorEntry) {
            VectorEntry m1 = (VectorEntry)o1;
            VectorEntry m2 = (VectorEntry)o2;
            switch (propertyIndex) {
                case 0:
                    // The toolchain is the one given to the constructor; a null id skips this
                    // check and uses the hex comparison in the else branch.
                    if (toolchainId != null
                            && toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrx")) {

                        // For toolchains whose id starts with this prefix, the lower-cased strings
                        // go to Utils.compareNumber; every other toolchain uses
                        // Utils.compareHexStringWithout0x on the raw strings.
                        rc = Utils.compareNumber(m1.getNoAddress().toLowerCase(Locale.ENGLISH),
                                m2.getNoAddress().toLowerCase(Locale.ENGLISH));
                    } else {
                        rc = Utils.compareHexStringWithout0x(m1.getNoAddress(),
                                m2.getNoAddress());
                    }
                    break;
                case 1:
                    rc = m1.getSymbolAddress().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSymbolAddress().toLowerCase(Locale.ENGLISH));
                    break;
                case 2:
                    rc = m1.getStartAddress().toUpperCase(Locale.ENGLISH)
                            .compareTo(m2.getStartAddress().toUpperCase(Locale.ENGLISH));
                    break;
                case 3: {
                    // Here the size is a String, so only the exact text "0" counts as empty;
                    // values such as "00" or "0x0" fall through to the end address.
                    String m1Criteria = ("0".equals(m1.getSize())) ? LocalMessages.MapView_noDataText
                            : (m1.getEndAddress().toUpperCase(Locale.ENGLISH));
                    String m2Criteria = ("0".equals(m2.getSize())) ? LocalMessages.MapView_noDataText
                            : (m2.getEndAddress().toUpperCase(Locale.ENGLISH));
                    rc = m1Criteria.compareTo(m2Criteria);
                    break;
                }
                case 4:
                    // The size string, not an int, is passed to Utils.compareNumber.
                    rc = Utils.compareNumber(m1.getSize(), m2.getSize());
                    break;
                case 5:
                    rc = m1.getSection().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSection().toLowerCase(Locale.ENGLISH));
                    break;
                case 6:
                    rc = m1.getGroup().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getGroup().toLowerCase(Locale.ENGLISH));
                    break;

                case 7:
                    rc = m1.getObjectFile().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getObjectFile().toLowerCase(Locale.ENGLISH));
                    break;
                default:
                    rc = 0;

            }
        }
        return rc;
    }

    /**
     * Cross-reference columns: 0 symbol, 1 location or file, 2 section, 3 call address; which of
     * columns 1 to 3 are sorted depends on the current project's toolchain.
     */
    public int doCompareCrossReference(final Object o1, final Object o2) {

        int rc = 0;
        if (o1 instanceof CrossReferenceEntry && o2 instanceof CrossReferenceEntry) {
            CrossReferenceEntry m1 = (CrossReferenceEntry)o1;
            CrossReferenceEntry m2 = (CrossReferenceEntry)o2;

            // Looked up from the ProjectUtils singleton on every comparison and shadows the field,
            // so the toolchain given to the constructor has no effect on cross-reference sorting.
            final String toolchainId = ProjectUtils.getInstance().getCurrentToolchainId();
            switch (propertyIndex) {
                case 0:
                    rc = m1.getSymbol().toLowerCase(Locale.ENGLISH)
                            .compareTo(m2.getSymbol().toLowerCase(Locale.ENGLISH));
                    break;
                case 1:
                    // Column 1 is the location for Velrator toolchains and the file for every other
                    // toolchain.
                    if (ProjectUtils.getInstance().isVelratorToolchain(toolchainId)) {
                        rc = m1.getLocation().toLowerCase(Locale.ENGLISH)
                                .compareTo(m2.getLocation().toLowerCase(Locale.ENGLISH));
                    } else {
                        rc = m1.getFile().toLowerCase(Locale.ENGLISH)
                                .compareTo(m2.getFile().toLowerCase(Locale.ENGLISH));
                    }
                    break;
                case 2:
                    // && binds tighter than ||, so this means Velrator, or (GCC and not a valid
                    // KPIT GNU map). For any other toolchain, columns 2 and 3 leave rc at 0 and
                    // the rows are not reordered.
                    if (ProjectUtils.getInstance().isVelratorToolchain(toolchainId)
                            || ProjectUtils.getInstance().isGccToolchain(toolchainId)
                                    && !MapFileValidation.isValidKPITGNU()) {
                        rc = m1.getSection().toLowerCase(Locale.ENGLISH)
                                .compareTo(m2.getSection().toLowerCase(Locale.ENGLISH));

                    }
                    break;
                case 3:
                    // Same condition as column 2; when it is false, rows are not reordered by call
                    // address.
                    if (ProjectUtils.getInstance().isVelratorToolchain(toolchainId)
                            || ProjectUtils.getInstance().isGccToolchain(toolchainId)
                                    && !MapFileValidation.isValidKPITGNU()) {
                        // Call addresses are compared as lower-cased text, so as with other
                        // address columns, strings of different length may not sort numerically.
                        rc = m1.getCallAddress().toLowerCase(Locale.ENGLISH)
                                .compareTo(m2.getCallAddress().toLowerCase(Locale.ENGLISH));

                    }
                    break;
                default:
                    rc = 0;
            }
        }
        return rc;
    }
}
