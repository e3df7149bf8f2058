/*
 * A process-wide holder for copy settings: which optional columns are visible, and which tree
 * items are selected. Callers set these on the single instance, and later readers use them.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;

public class CopyModel {

    private static CopyModel instance;

    private List<TreeItem> selectedItems;
    private boolean isBinColumnVisible;
    private boolean isAccessColumnVisible;
    private boolean isDesColumnVisible;

    private CopyModel() {
    }

    /**
     * The instance is created lazily on first use, with no locking. Every visibility flag starts
     * false until it is set.
     */
    public static CopyModel getInstance() {
        if (instance == null) {
            instance = new CopyModel();
        }
        return instance;
    }

    public boolean isBinColumnVisible() {
        return isBinColumnVisible;
    }

    public void setBinColumnVisible(boolean isBinColumnVisible) {
        this.isBinColumnVisible = isBinColumnVisible;
    }

    public boolean isAccessColumnVisible() {
        return isAccessColumnVisible;
    }

    public void setAccessColumnVisible(boolean isAccessColumnVisible) {
        this.isAccessColumnVisible = isAccessColumnVisible;
    }

    public boolean isDesColumnVisible() {
        return isDesColumnVisible;
    }

    public void setDesColumnVisible(boolean isDesColumnVisible) {
        this.isDesColumnVisible = isDesColumnVisible;
    }

    /**
     * Arrays.asList wraps the given array rather than copying it, so later changes to that array's
     * slots show through. A null array throws.
     */
    public void setSelectedTreeItems(TreeItem[] selectedItems) {
        this.selectedItems = Arrays.asList(selectedItems);
    }

    /**
     * Each call returns a fresh copy. Before any selection is set, it returns an immutable empty
     * list.
     */
    public List<TreeItem> getSelectedTreeItem() {
        return selectedItems != null ? new ArrayList<>(selectedItems) : Collections.emptyList();
    }


}
