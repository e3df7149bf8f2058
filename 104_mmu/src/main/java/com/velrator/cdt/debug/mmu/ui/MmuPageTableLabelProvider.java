/*
 * Turns each page-table entry shown in the MMU view into per-column text by decoding bit fields of
 * its raw descriptor word according to its entry type. getColumnText turns away non-entries,
 * renders placeholder rows as "-", then dispatches on the column index to one extract helper per
 * column. Each helper switches on the entry type, returning "-" where the field does not exist for
 * that type and otherwise masking and shifting the field out of getData(). Address columns derive
 * values from the entry's index and its parent's index, and the domain column also reads the DACR
 * string from the active context model through the model manager singleton.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.model.AbstractPageTableEntry;
import com.velrator.cdt.debug.mmu.model.DummyPageTableEntry;
import com.velrator.cdt.debug.mmu.model.MmuContextModel;
import com.velrator.cdt.debug.mmu.model.MmuContextModelManager;
import com.velrator.cdt.debug.mmu.model.PageTableEntryType;
import com.velrator.cdt.debug.mmu.model.PrimaryPageTableEntry;
import com.velrator.cdt.debug.mmu.model.SecondaryPageTableEntry;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MmuPageTableLabelProvider extends LabelProvider implements ITableLabelProvider {

    /**
     * Eight uppercase hex digits with a 0x prefix, zero-padded, e.g. 0x00100000; shared by the
     * address and raw-data columns.
     */
    private static final String ADDRESS_FORMAT = "0x%08X";

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // No column has an icon.
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {

        // Rows that are not page-table entries get blank text in every column.
        if (!(element instanceof AbstractPageTableEntry)) {
            return "";
        }

        // Placeholder rows show "-" in every column, before any field decoding touches their data.
        if (element instanceof DummyPageTableEntry) {
            return "-";
        }

        String ret = "";
        AbstractPageTableEntry pte = (AbstractPageTableEntry)element;

        // Column indexes come from PageTableColumnsInfo; an index that matches none of them leaves
        // the cell blank.
        switch (columnIndex) {
        case PageTableColumnsInfo.COLUMN_NUMBER: // Number
            ret = extractNumber(pte);
            break;
        case PageTableColumnsInfo.COLUMN_ENTRY_TYPE: // Entry Type
            ret = pte.getEntryType().toString();
            break;
        case PageTableColumnsInfo.COLUMN_VIRTUAL_ADDRESS: // Virtual Address
            ret = extractVirtualAddress(pte);
            break;
        case PageTableColumnsInfo.COLUMN_PHYSICAL_ADDRESS: // PhysicalAddress
            ret = extractPhysicalAddress(pte);
            break;
        case PageTableColumnsInfo.COLUMN_MEMORY_TYPE: // Memory Type
            ret = pte.getMemoryType().toString();
            break;
        case PageTableColumnsInfo.COLUMN_TEX20: // TEX[2:0]
            ret = extractTEX20(pte);
            break;
        case PageTableColumnsInfo.COLUMN_C: // C
            ret = extractC(pte);
            break;
        case PageTableColumnsInfo.COLUMN_B: // B
            ret = extractB(pte);
            break;
        case PageTableColumnsInfo.COLUMN_DOMAIN: // Domain
            ret = extractDomain(pte);
            break;
        case PageTableColumnsInfo.COLUMN_AP20: // AP[2:0]
            ret = extractAP20(pte);
            break;
        case PageTableColumnsInfo.COLUMN_XN: // XN
            ret = extractXN(pte);
            break;
        case PageTableColumnsInfo.COLUMN_S: // S
            ret = extractS(pte);
            break;
        case PageTableColumnsInfo.COLUMN_NG: // NG
            ret = extractNG(pte);
            break;
        case PageTableColumnsInfo.COLUMN_NS: // NS
            ret = extractNS(pte);
            break;
        case PageTableColumnsInfo.COLUMN_RAWDATA: // Raw data
            ret = extractRawdata(pte);
            break;
        default:
            ret = "";
            break;
        }

        return ret;
    }

    /**
     * NS comes from bit 3 of a page-table descriptor and bit 19 of a section or supersection
     * descriptor; page entries have no NS field here. Any nonzero bit maps to the NS1 message.
     */
    private String extractNS(AbstractPageTableEntry pte) {
        int value = 0;
        switch (pte.getEntryType()) {
        case FAULT:
        case RESERVED:
            return "-";
        case PAGETABLE:
            final int shift3bit = 3;
            value = ((pte.getData() & 0x0008) >> shift3bit);
            break;
        case SECTION:
        case SUPERSECTION:
            final int shift19bit = 19;
            value = ((pte.getData() & 0x00080000) >> shift19bit);
            break;
        case LARGEPAGE:
        case SMALLPAGE:
            return "-";
        }

        if (value == 0x0) {
            return MmuViewMessages.PageTableRet_NS0;
        } else {
            return MmuViewMessages.PageTableRet_NS1;
        }
    }

    /**
     * nG is bit 17 for sections and supersections and bit 11 for large and small pages, e.g. data
     * 0x00020000 on a section gives value 1 and the NG1 message.
     */
    private String extractNG(AbstractPageTableEntry pte) {
        int value = 0;
        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
            final int shift17bit = 17;
            value = ((pte.getData() & 0x00020000) >> shift17bit);
            break;
        case LARGEPAGE:
        case SMALLPAGE:
            final int shift11bit = 11;
            value = ((pte.getData() & 0x0800) >> shift11bit);
            break;
        }

        if (value == 0x0) {
            return MmuViewMessages.PageTableRet_NG0;
        } else {
            return MmuViewMessages.PageTableRet_NG1;
        }
    }

    /**
     * S is bit 16 for sections and supersections and bit 10 for large and small pages.
     */
    private String extractS(AbstractPageTableEntry pte) {
        int value = 0;
        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
            final int shift16bit = 16;
            value = ((pte.getData() & 0x00010000) >> shift16bit);
            break;
        case LARGEPAGE:
        case SMALLPAGE:
            final int shift10bit = 10;
            value = ((pte.getData() & 0x0400) >> shift10bit);
            break;
        }

        if (value == 0x0) {
            return MmuViewMessages.PageTableRet_S0;
        } else {
            return MmuViewMessages.PageTableRet_S1;
        }
    }

    /**
     * XN sits at a different bit for each mapping type: bit 4 for sections and supersections, bit
     * 15 for large pages and bit 0 for small pages, so the shifts differ per case.
     */
    private String extractXN(AbstractPageTableEntry pte) {
        int value = 0;
        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
            final int shift4bit = 4;
            value = ((pte.getData() & 0x0010) >> shift4bit);
            break;
        case LARGEPAGE:
            final int shift15bit = 15;
            value = ((pte.getData() & 0x8000) >> shift15bit);
            break;
        case SMALLPAGE:
            value = (pte.getData() & 0x0001);
            break;
        }

        if (value == 0x0) {
            return MmuViewMessages.PageTableRet_XN0;
        } else {
            return MmuViewMessages.PageTableRet_XN1;
        }
    }

    /**
     * Builds the 3-bit AP value with AP[2] as bit 2 and AP[1:0] as bits 1:0. For a section, bit 15
     * shifted right by 13 lands on bit 2 and bits 11:10 shifted by 10 land on bits 1:0, so data
     * 0x8C00 gives 4 + 3 = 7. For pages, bit 9 shifted by 7 gives 4 and bits 5:4 shifted by 4 give
     * 0 to 3.
     */
    private String extractAP20(AbstractPageTableEntry pte) {
        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
            final int shift13bit = 13;
            final int shift10bit = 10;
            return getAPMessage(((pte.getData() & 0x8000) >> shift13bit)
                + ((pte.getData() & 0x0C00) >> shift10bit));
        case LARGEPAGE:
        case SMALLPAGE:
            final int shift7bit = 7;
            final int shift4bit = 4;
            return getAPMessage(((pte.getData() & 0x0200) >> shift7bit)
                + ((pte.getData() & 0x0030) >> shift4bit));
        }

        return "";
    }

    private String getAPMessage(int ap) {
        final int ap000 = 0;
        final int ap001 = 1;
        final int ap010 = 2;
        final int ap011 = 3;
        final int ap100 = 4;
        final int ap101 = 5;
        final int ap110 = 6;
        final int ap111 = 7;

        String ret;
        // Masking keeps only the low three bits, so the value falls in 0 to 7 and one of the eight
        // messages is chosen.
        switch (ap & 0x7) {
        case ap000:
            ret = MmuViewMessages.AP000;
            break;
        case ap001:
            ret = MmuViewMessages.AP001;
            break;
        case ap010:
            ret = MmuViewMessages.AP010;
            break;
        case ap011:
            ret = MmuViewMessages.AP011;
            break;
        case ap100:
            ret = MmuViewMessages.AP100;
            break;
        case ap101:
            ret = MmuViewMessages.AP101;
            break;
        case ap110:
            ret = MmuViewMessages.AP110;
            break;
        case ap111:
            ret = MmuViewMessages.AP111;
            break;
        default:
            ret = "-";
        }
        return ret;
    }

    /**
     * Only page-table and section descriptors carry a domain, in bits 8:5, giving 0 to 15; e.g.
     * data 0x01E0 gives domain 15.
     */
    private String extractDomain(AbstractPageTableEntry pte) {
        switch (pte.getEntryType()) {
        case FAULT:
        case RESERVED:
            return "-";
        case PAGETABLE:
        case SECTION:
            final int shift5bit = 5;
            int domain = ((pte.getData() & 0x01E0) >> shift5bit);
            return getDomainMessage(domain);
        case SUPERSECTION:
        case LARGEPAGE:
        case SMALLPAGE:
            return "-";
        }

        return "";
    }

    /**
     * Looks up the two-bit DACR access field of the given domain and formats it as the domain
     * label, domain number, field value and its meaning; e.g. domain 3 with DACR 0x000000C0 shifts
     * right by 6, keeps 3, and yields the label followed by 3(3: and the DACR11 message and a
     * closing parenthesis.
     */
    private String getDomainMessage(int domain) {
        final int dacr00 = 0;
        final int dacr01 = 1;
        final int dacr10 = 2;
        final int dacr11 = 3;
        final int maskDacr = 3;
        // The DACR is read from whichever model the manager currently marks active, not from the
        // entry itself.
        MmuContextModel activeModel = MmuContextModelManager.getInstance().getActiveModel();

        String dacr = activeModel.getCp15Dacr();
        int dacrValue = 0;
        try {
            // The hex DACR value starts at index 3 and ends before the first comma; without a
            // comma it is the text after the 0x prefix
            dacrValue = (int)Long.parseUnsignedLong(
                dacr.indexOf(',') < 0 ? dacr.substring(2) : dacr.substring(3, dacr.indexOf(',')), 16);
        } catch (Exception e) {
            // On any parse failure the error is logged and dacrValue stays 0, so every domain then
            // shows field value 0 with the DACR00 meaning.
            MmuLogUtils.logException(e);
        }

        // Each domain owns two DACR bits, so domain n starts at bit 2n; the largest domain, 15,
        // shifts by 30, still within an int.
        final int shiftDacr =  2 * domain;
        dacrValue >>= shiftDacr;
        // The cast from long keeps the low 32 bits, and a value with bit 31 set turns negative, so
        // the arithmetic shift can pull in sign bits; masking with 3 discards them and leaves 0 to
        // 3.
        dacrValue &= maskDacr;
        String dacrMean = "";

        switch (dacrValue) {
        case dacr00:
            dacrMean = MmuViewMessages.PageTableRet_Domain_DACR00;
            break;
        case dacr01:
            dacrMean = MmuViewMessages.PageTableRet_Domain_DACR01;
            break;
        case dacr10:
            dacrMean = MmuViewMessages.PageTableRet_Domain_DACR10;
            break;
        case dacr11:
            dacrMean = MmuViewMessages.PageTableRet_Domain_DACR11;
            break;
        default:
            break;
        }

        return String.format("%s%d(%d:%s)",
                             MmuViewMessages.MmuView_trclmnDomain_text,
                             domain, dacrValue, dacrMean);
    }

    /**
     * B is bit 2 in every mapping type, printed as "0" or "1".
     */
    private String extractB(AbstractPageTableEntry pte) {

        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
        case LARGEPAGE:
        case SMALLPAGE:
            final int shift2bit = 2;
            return Integer.toBinaryString((pte.getData() & 0x0004) >> shift2bit);
        }

        return "";
    }

    /**
     * C is bit 3 in every mapping type, printed as "0" or "1".
     */
    private String extractC(AbstractPageTableEntry pte) {

        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
        case LARGEPAGE:
        case SMALLPAGE:
            final int shift3bit = 3;
            return Integer.toBinaryString((pte.getData() & 0x0008) >> shift3bit);
        }

        return "";
    }

    /**
     * TEX occupies bits 14:12 for sections, supersections and large pages but bits 8:6 for small
     * pages. The binary string is right-aligned to width three and its spaces turned into zeros,
     * so a field value of 1 prints as 001 instead of 1.
     */
    private String extractTEX20(AbstractPageTableEntry pte) {

        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            return "-";
        case SECTION:
        case SUPERSECTION:
        case LARGEPAGE:
            final int shift12bit = 12;
            return String
                .format("%3s", Integer.toBinaryString((pte.getData() & 0x7000) >> shift12bit))
                .replace(' ', '0');
        case SMALLPAGE:
            final int shift6bit = 6;
            return String
                .format("%3s", Integer.toBinaryString((pte.getData() & 0x01C0) >> shift6bit))
                .replace(' ', '0');
        }

        return "";
    }

    /**
     * Each mask keeps the base-address bits for the mapping size: 1MB sections keep bits 31:20,
     * 16MB supersections bits 31:24, 64KB large pages bits 31:16 and 4KB small pages bits 31:12;
     * e.g. section data 0x12345C0E shows 0x12300000.
     */
    private String extractPhysicalAddress(AbstractPageTableEntry pte) {

        String ret = "";

        switch (pte.getEntryType()) {
        case FAULT:
        case PAGETABLE:
        case RESERVED:
            ret = "-";
            break;
        case SECTION:
            ret = String.format(ADDRESS_FORMAT, pte.getData() & 0xFFF00000);
            break;
        case SUPERSECTION:
            ret = String.format(ADDRESS_FORMAT, pte.getData() & 0xFF000000);
            break;
        case LARGEPAGE:
            ret = String.format(ADDRESS_FORMAT, pte.getData() & 0xFFFF0000);
            break;
        case SMALLPAGE:
            ret = String.format(ADDRESS_FORMAT, pte.getData() & 0xFFFFF000);
            break;
        }

        return ret;
    }

    /**
     * Virtual addresses are computed from table positions: a first-level index selects a 1MB
     * region and a second-level index a 4KB step within it.
     */
    private String extractVirtualAddress(AbstractPageTableEntry pte) {

        String ret = "";

        switch (pte.getEntryType()) {
        case FAULT:
            // A first-level fault covers index × 1MB, e.g. index 5 gives 0x00500000; a
            // second-level fault adds its own index × 4KB to its parent's region, e.g. parent 2,
            // index 3 gives 0x00203000.
            if (pte instanceof PrimaryPageTableEntry) {
                final int oneMega = 1024 * 1024;
                ret = String.format(ADDRESS_FORMAT, oneMega * pte.getNumber());
            } else {
                final int oneMega = 1024 * 1024;
                final int fourKB = 4096;
                ret = String.format(ADDRESS_FORMAT, oneMega * pte.getParent().getNumber() + fourKB
                    * pte.getNumber());
            }
            break;
        case PAGETABLE:
            final int mask = 0x3FF;
            // A page-table entry shows its descriptor with the low 10 bits cleared rather than a
            // computed address, e.g. 0x80001C21 shows 0x80001C00.
            ret = String.format(ADDRESS_FORMAT, pte.getData() & (~mask));
            break;
        case SECTION:
        case SUPERSECTION:
            final int areaSize = 1024 * 1024;
            // Sections and supersections both use their own index × 1MB.
            ret = String.format(ADDRESS_FORMAT, areaSize * pte.getNumber());
            break;
        case LARGEPAGE:
        case SMALLPAGE:
            final int area1MB = 1024 * 1024;
            final int area4KB = 4096;
            // Pages use the same parent-plus-index formula as a second-level fault.
            ret = String.format(ADDRESS_FORMAT, area1MB * pte.getParent().getNumber() + area4KB
                * pte.getNumber());
            break;
        case RESERVED:
            ret = "-";
            break;
        }

        return ret;
    }

    private String extractRawdata(AbstractPageTableEntry pte) {

        // The raw column shows the whole descriptor word unchanged in the shared hex format.
        return String.format(ADDRESS_FORMAT, pte.getData());
    }

    /**
     * Numbers are shown 1-based: a first-level entry at index 0 shows 1, and a second-level entry
     * at index 4 under parent index 0 shows 1_5. Entries of any other class show blank.
     */
    private String extractNumber(AbstractPageTableEntry pte) {
        if (pte instanceof PrimaryPageTableEntry) {
            return Integer.toString(pte.getNumber() + 1);
        } else if (pte instanceof SecondaryPageTableEntry) {
            return Integer.toString(pte.getParent().getNumber() + 1)
                   + "_"
                   + Integer.toString(pte.getNumber() + 1);
        }

        return "";
    }
}
