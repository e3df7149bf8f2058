package com.velrator.cdt.debug.memoryusage.view.provider;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.MemoryUsageView;
import com.velrator.cdt.debug.memoryusage.view.ViewManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class takes Object to return a string representation of each field of
 * the data to be displayed in the table.
 */

public class TableViewLabelProvider extends ColumnLabelProvider implements ITableLabelProvider {
    /**
     * Shared colour from the resource manager's cache; dispose does not release it, so it stays
     * valid for all table instances.
     */
    private static final Color INVALID_ADDRESS_COLOR = SWTResourceManager.getColor(new RGB(153, 51, 0));
    // The constants for column index to use instead of hard-code the explicit
    // indexes
    // Section column
    private static final int SECTION_COLUMN_INDEX = 0;

    private static final int GROUP_COLUMN_INDEX = 1;

    private static final int START_ADDRESS_COLUMN_INDEX = 2;

    private static final int END_ADDRESS_COLUMN_INDEX = 3;

    private static final int SIZE_COLUMN_INDEX = 4;

    private static final int ALIGN_COLUMN_INDEX = 5;

    private static final int ATTRIBUTE_COLUMN_INDEX = 6;

    private static final int LOAD_ADDRESS_COLUMN_INDEX = 7;

    /**
     * Load addresses equal to this exact text are shown as no data; the comparison is a
     * case-sensitive string match, so the same value written with other casing or fewer digits
     * would be displayed as-is.
     */
    private static final String INVALID_LOAD_ADDRESS = "0xFFFFFFFFFFFFFFFF";

    @Override
    public void addListener(ILabelProviderListener listener) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means label property changes never trigger a relabel; the viewer must
        // refresh the element instead.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {

    }

    /**
     * No image is shown in the columns
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // A null image leaves the cell text-only.
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        String result = null;

        // The type checks are independent ifs, so if an element matched more than one entry type
        // the last matching branch would win.
        if (element != null) {
            // Section column
            if (element instanceof SectionEntry) {
                result = getSectionColumnText(element, columnIndex);
            }

            // ObjectFile column
            if (element instanceof ObjectFileEntry) {
                result = getObjectFileColumnText(element, columnIndex);
            }

            // Symbol column
            if (element instanceof SymbolEntry) {
                result = getSymbolColumnText(element, columnIndex);
            }
            
            // Module column
            if (element instanceof ModuleEntry) {
                result = getModuleColumnText(element, columnIndex);
            }

            // X Reference column
            if (element instanceof CrossReferenceEntry) {
                result = getXReferenceColumnText(element, columnIndex);
            }

            // Vector column
            if (element instanceof VectorEntry) {
                result = getVectorColumnText(element, columnIndex);
            }

        }

        // When an empty value is provided, display the no data text instead
        if ((result != null) && (result.isEmpty())) {
            result = LocalMessages.MapView_noDataText;
        }

        return result;
    }

    /**
     * Return Section column text
     *
     * @param element
     *            selected tree item.
     * @param columnIndex
     *            selected column index
     * @return section object data
     */
    private String getSectionColumnText(Object element, int columnIndex) {
        // Initialize the default result
        String result = null;

        // Check for valid view
        MemoryUsageView view = (MemoryUsageView) ViewManager.getInstance().getMapView();
        if (view != null) {
            String toolchainId = view.getSelectedToolchainId();
            // Get the selected SectionEntry
            SectionEntry entry = (SectionEntry) element;
            if ((toolchainId != null) && (entry != null)) {
                // Get start and end address value
                long sectionEndAddr = decodeAddress(entry.getEndAddress());
                long sectionStartAddr = decodeAddress(entry.getStartAddress());
                // Check whether address value is valid or not.
                boolean unknownAddress = (sectionStartAddr == 0) && (sectionEndAddr == 0);

                switch (columnIndex) {
                case SECTION_COLUMN_INDEX:
                    result = entry.getName();
                    break;

                case GROUP_COLUMN_INDEX:
                    result = entry.getGroup();
                    break;

                case START_ADDRESS_COLUMN_INDEX:
                case END_ADDRESS_COLUMN_INDEX:
                    result = getStartOrEndAddress(entry, columnIndex, unknownAddress);
                    break;

                case SIZE_COLUMN_INDEX:
                    result = String.valueOf(entry.getSize());
                    break;

                case ALIGN_COLUMN_INDEX: {
                    // This field should not be shown if the toolchain is GNU
                    ProjectUtils projectUtils = ProjectUtils.getInstance();
                    // Alignment is hidden for GNU and GNU ARM only; LLVM still shows the entry's
                    // align value.
                    if (projectUtils.isGccToolchain(toolchainId) || projectUtils.isGnuArmToolchain(toolchainId)) {
                        result = LocalMessages.MapView_noDataText;
                    } else {
                        result = String.valueOf(entry.getAlign());
                    }
                }
                    break;

                case ATTRIBUTE_COLUMN_INDEX:
                    result = entry.getAttribute();
                    break;

                case LOAD_ADDRESS_COLUMN_INDEX: {
                    // This field should not be shown if the toolchain is not
                    // GNU
                    ProjectUtils projectUtils = ProjectUtils.getInstance();
                    // Load address is only meaningful for GNU, GNU ARM and LLVM toolchains; every
                    // other toolchain gets the no data text regardless of the entry's value.
                    if ((!projectUtils.isGccToolchain(toolchainId)) && (!projectUtils.isGnuArmToolchain(toolchainId))
                            && (!projectUtils.isLLVMToolchain(toolchainId))) {
                        result = LocalMessages.MapView_noDataText;
                    }

                    // This field should be disabled unless the load address is
                    // attained
                    else if (entry.getLoadAddress().equals(INVALID_LOAD_ADDRESS)) {
                        result = LocalMessages.MapView_noDataText;
                    } else {
                        result = entry.getLoadAddress();
                    }
                }
                    break;

                default:
                    // Do nothing
                }
            } else {
                // A missing toolchain id fills every section column with the no data text; a
                // missing view falls through to the null check below with the same outcome.
                result = LocalMessages.MapView_noDataText;
            }
        }

        // Show the no data text when no value was found
        if (result == null) {
            result = LocalMessages.MapView_noDataText;
        }
        return result;
    }

    /**
     * Decodes an address, reading hexadecimal values as unsigned 64-bit; an empty address reads
     * as zero.
     */
    private static long decodeAddress(String address) {
        if ((address == null) || address.isEmpty()) {
            return 0;
        }
        if (address.startsWith("0x") || address.startsWith("0X")) {
            return Long.parseUnsignedLong(address.substring(2), 16);
        }
        return Long.decode(address);
    }

    /**
     * Returns null for any column other than start or end address; callers only pass those two
     * indexes.
     */
    private String getStartOrEndAddress(SectionEntry entry, int columnIndex, boolean unknownAddress) {
        String result = null;

        if (START_ADDRESS_COLUMN_INDEX == columnIndex) {
            // This field shows no data when the address is unknown
            result = unknownAddress ? LocalMessages.MapView_noDataText : entry.getStartAddress();
        } else if (END_ADDRESS_COLUMN_INDEX == columnIndex) {
            // This field should not be shown for empty sections or unknown
            // addresses
            result = ((entry.getSize() == 0) || unknownAddress) ? LocalMessages.MapView_noDataText
                    : entry.getEndAddress();
        }

        return result;
    }

    /**
     * Return Object File column text
     *
     * @param element
     *            selected tree item.
     * @param columnIndex
     *            selected column index
     * @return Object File data
     */
    private String getObjectFileColumnText(Object element, int columnIndex) {
        ObjectFileEntry entry = (ObjectFileEntry) element;

        String result = null;
        switch (columnIndex) {
        // Object file columns use plain indexes, unlike the section table; any index past 4 falls
        // into the default and shows the group, so adding a column here needs an explicit case.
        case 0: {
            result = entry.getFileName();
            break;
        }
        case 1: {
            result = String.valueOf(entry.getStartAddress());
            break;
        }
        case 2: {
            // This field should not be shown on empty section data
            result = (entry.getSize() == 0) ? LocalMessages.MapView_noDataText : String.valueOf(entry.getEndAddress());
            break;
        }
        case 3: {
            result = String.valueOf(entry.getSize());
            break;
        }
        case 4: {
            result = entry.getSectionName();
            break;
        }
        default: {
            result = entry.getGroup();
            break;
        }

        }

        return result;
    }

    /**
     * Return the Symbol column text
     *
     * @param element
     *            selected tree item.
     * @param columnIndex
     *            selected column index
     * @return Symbol data
     */
    private String getSymbolColumnText(Object element, int columnIndex) {
        SymbolEntry entry = (SymbolEntry) element;

        String result = null;
        switch (columnIndex) {
        // Symbol columns: any index past 7 shows the object file through the default branch.
        case 0: {
            result = entry.getSymbolName();
            break;
        }
        case 1: {
            result = String.valueOf(entry.getStartAddress());
            break;
        }
        case 2: {
            // This field should not be shown in case of empty sections
            result = (entry.getSize() == 0) ? LocalMessages.MapView_noDataText : String.valueOf(entry.getEndAddress());
            break;
        }
        case 3: {
            result = String.valueOf(entry.getSize());
            break;
        }
        case 4: {
            result = entry.getType();
            break;
        }
        case 5: {
            result = entry.getScope();
            break;
        }
        case 6: {
            result = entry.getSectionName();
            break;
        }
        case 7: {
            result = entry.getGroup();
            break;
        }
        default: {
            result = entry.getObjectFile();
            break;
        }

        }

        return result;
    }
    
    /**
     * Return the Module column text
     *
     * @param element
     *            selected tree item.
     * @param columnIndex
     *            selected column index
     * @return Module data
     */
    private String getModuleColumnText(Object element, int columnIndex) {
    	String result = null;
        // Check for valid view
        MemoryUsageView view = (MemoryUsageView) ViewManager.getInstance().getMapView();
        if (view != null) {
        	
        	ModuleEntry entry = (ModuleEntry) element;

            // Only the first three columns are filled; other indexes and a missing view leave the
            // result null.
            switch (columnIndex) {
            case 0: {
                result = entry.getModule();
                break;
            }
            case 1: {
                result = entry.getSection();
                break;
            }
            case 2: {
                result = entry.getSymbol();
                break;
            }
            }
        } 
        return result;
    }

    /**
     * Return X Reference column text
     *
     * @param element
     *            selected tree item.
     * @param columnIndex
     *            selected column index
     * @return X Reference data
     */
    private String getXReferenceColumnText(Object element, int columnIndex) {
        // Initialize the default result
        String result = null;

        // Check for valid view
        MemoryUsageView view = (MemoryUsageView) ViewManager.getInstance().getMapView();
        if (view != null) {
            CrossReferenceEntry entry = (CrossReferenceEntry) element;
            String toolchainId = view.getSelectedToolchainId();
            if ((toolchainId != null) && (entry != null)) {
                switch (columnIndex) {
                case 0: {
                    result = entry.getSymbol();
                    break;
                }
                case 1: {
                    result = getLocationOfCrossReferenceEntry(toolchainId, entry);
                    break;
                }
                case 2: {
                    result = entry.getSection();
                    break;
                }
                case 3: {
                    result = entry.getCallAddress();
                    break;
                }
                default:
                    // Do nothing
                }
            }
        }
        return result;
    }

    /**
     * GNU, GNU ARM and LLVM map files record a file for each cross reference, other toolchains a
     * location, so the same column shows whichever field applies.
     */
    private String getLocationOfCrossReferenceEntry(String toolchainId, CrossReferenceEntry entry) {
        // The returned field should be changed according to the toolchain
        String result;
        ProjectUtils projectUtils = ProjectUtils.getInstance();
        if (projectUtils.isGccToolchain(toolchainId) || projectUtils.isGnuArmToolchain(toolchainId)
                || projectUtils.isLLVMToolchain(toolchainId)) {
            // file value (GNU, LLVM)
            result = entry.getFile();
        } else {
            // The other toolchains: location value
            result = entry.getLocation();
        }
        return result;
    }

    /**
     * Return the Vector column text
     *
     * @param element
     *            selected tree item.
     * @param columnIndex
     *            selected column index.
     * @return Vector Data
     */
    private String getVectorColumnText(Object element, int columnIndex) {
        // Initialize the default result
        String result = null;

        // Get the selected VectorEntry
        VectorEntry entry = (VectorEntry) element;

        switch (columnIndex) {
        case 0: {
            result = entry.getNoAddress();
            break;
        }
        case 1: {
            result = entry.getSymbolAddress();
            break;
        }
        case 2: {
            result = entry.getStartAddress();
            break;
        }
        case 3: {
            // This field should not be shown in case of empty sections
            result = ("0".equals(entry.getSize())) ? LocalMessages.MapView_noDataText : entry.getEndAddress();
            break;
        }
        case 4: {
            result = entry.getSize();
            break;
        }
        case 5: {
            result = entry.getSection();
            break;
        }
        case 6: {
            result = entry.getGroup();
            break;
        }
        case 7: {
            result = entry.getObjectFile();
            break;
        }
        default:
            // Do nothing
        }
        return result;
    }

    /**
     * Returns the color base on error/warning data in regard to section column
     * data
     */
    @Override
    public Color getForeground(Object element) {
        // Listeners are cleared on every foreground lookup, so listeners registered through the
        // inherited label provider do not persist across paint calls.
        super.clearListeners();

        if (element instanceof SectionEntry) {
            return getSectionColumnForegroundColor(element);
        }

        return null;
    }

    /**
     * Returns the foreground color for section data being display in
     * SectionPage. Invalid sections will show up in error color
     *
     * @param element
     *            selected tree item.
     * @return error color if the section entry is invalid,null otherwise
     */
    private Color getSectionColumnForegroundColor(Object element) {
        // Get the selected SectionEntry
        String sectionName = ((SectionEntry) element).getName();

        // Unlike the text helpers, the view is not null-checked here; this assumes the map view
        // exists whenever section rows are painted.
        MemoryUsageView view = (MemoryUsageView) ViewManager.getInstance().getMapView();
        if ((view.getMapData() != null) && (view.getMapData().getInvalidSections() != null)) {
            // Matching is by section name, so every section sharing a name with an invalid one is
            // coloured.
            if (view.getMapData().getInvalidSections().contains(sectionName)) {
                return INVALID_ADDRESS_COLOR;
            } else {
                // Returning null lets the table use its default foreground colour.
                return null;
            }
        } else {
            return null;
        }
    }
}
