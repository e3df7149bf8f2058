/*
 * Supplies the register table with a flat list of six CP15 registers, building name/value rows
 * from the current MmuContextModel each time the viewer asks for elements. inputChanged must store
 * a model before getElements runs, since the values are read from it.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.model.MmuContextModel;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class MmuRegisterContentProvider implements ITreeContentProvider {

    private MmuContextModel activeModel;

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.activeModel = (MmuContextModel)newInput;
    }

    @Override
    public void dispose() {

    }

    @Override
    public Object[] getElements(Object inputElement) {
        final ArrayList<CP15Register> registerList = new ArrayList<CP15Register>();
 
        // Rows are rebuilt on every call from the model's current string values, in this fixed
        // order; each row is a snapshot that later model changes do not update.
        registerList.add(new CP15Register("CP15_c1_SCR", activeModel.getCp15src()));
        registerList.add(new CP15Register("CP15_c1_SCTLR", activeModel.getCp15Sctlr()));
        registerList.add(new CP15Register("CP15_c2_TTBCR", activeModel.getCp15Ttbcr()));
        registerList.add(new CP15Register("CP15_c2_TTBR0", activeModel.getCp15Ttbr0()));
        registerList.add(new CP15Register("CP15_c2_TTBR1", activeModel.getCp15Ttbr1()));
        registerList.add(new CP15Register("CP15_c3_DACR", activeModel.getCp15Dacr()));
 
        return registerList.toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // Rows have no children, so the tree shows as a flat table.
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
    
    /**
     * Immutable name and value pair for one register row, read by the label provider and the cell
     * modifier.
     */
    public class CP15Register {

        private String regname;
        private String regvalue;

        CP15Register(String name, String value) {
            this.regname = name;
            this.regvalue = value;
        }

        public String getName() {
            return this.regname;
        }

        public String getValue() {
            return this.regvalue;
        }
    }
}
