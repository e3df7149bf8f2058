package com.velrator.cdt.debug.ioview.dsf.action;

import com.velrator.cdt.debug.ioview.dsf.model.BitFieldNode;
import com.velrator.cdt.debug.ioview.dsf.model.CopyModel;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;
import com.velrator.cdt.debug.ioview.dsf.ui.IoViewMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This class defines the action of copy contents in the IO Register view
 *
 */
public class CopyAction extends Action {
    /**
     * Extra spaces after the name line up the value column across levels, compensating for the
     * indent from generateIndent: top-level modules get 6, nested modules 4, registers 2, bit fields none.
     */
    private final static String STRING_SPACE_2 = "  ";
    /**
     * Left-justifies to 16 characters; longer text is not cut, so such a row shifts its later
     * columns.
     */
    private final static String NORMAL_COLUMN_PADDING = "%-16s";
    private final static String BIN_VALUE_COLUMN_PADDING = "%-36s";
    private final static String NEW_LINE = System.getProperty("line.separator");
    /**
     * Indices into the tree columns; they must follow the column order of the view.
     */
    private final static int NAME_COLUMN_INDEX = 0;
    private final static int VALUE_COLUMN_INDEX = 1;
    private final static int VALUE_BIN_COLUMN_INDEX = 2;
    private final static int ADDRESS_COLUMN_INDEX = 3;
    private final static int ACCESS_COLUMN_INDEX = 4;
    private final static int DESCRIPTION_COLUMN_INDEX = 5;

    public CopyAction() {
        setText(IoViewMessages.IoRegisterView_copyAction_text);
        setToolTipText(IoViewMessages.IoRegisterView_copyAction_toolTipText);
        setImageDescriptor(
                ResourceManager.getPluginImageDescriptor("org.eclipse.debug.ui", "icons/full/elcl16/copy_edit_co.png"));
    }

    @Override
    public void run() {
        doCopyAction(prepareDataForCopy());
    }

    /**
     * Prepare data for copy from the IO view
     *
     * @return String data
     */
    private String prepareDataForCopy() {
        StringBuilder sb = new StringBuilder();
        for (TreeItem item : CopyModel.getInstance().getSelectedTreeItem()) {
            Object data;
            // Items whose data is not a register model node are skipped.
            if ((data = item.getData()) instanceof IORegisterModelNode) {
                IORegisterModelNode node = (IORegisterModelNode) data;
                sb.append(generateIndent(node));
                sb.append(String.format(NORMAL_COLUMN_PADDING, item.getText(NAME_COLUMN_INDEX).trim()));
                if (node instanceof ModuleNode) {
                    // A top-level module row is 0 + 16 + 6 = 22 characters before the value and a
                    // nested module row 2 + 16 + 4 = 22, the same as a register's 4 + 16 + 2 = 22.
                    sb.append(STRING_SPACE_2.repeat(((ModuleNode) node).hasParentNode() ? 2 : 3));
                }
                else if (node instanceof RegisterNode) {
                    sb.append(STRING_SPACE_2);
                }
                sb.append(String.format(NORMAL_COLUMN_PADDING, item.getText(VALUE_COLUMN_INDEX).trim()));
                // Optional columns are written only when visible, so the copied text matches what
                // the view shows.
                if (CopyModel.getInstance().isBinColumnVisible()) {
                    sb.append(String.format(BIN_VALUE_COLUMN_PADDING, item.getText(VALUE_BIN_COLUMN_INDEX).trim()));
                }
                sb.append(String.format(NORMAL_COLUMN_PADDING, item.getText(ADDRESS_COLUMN_INDEX).trim()));
                if (CopyModel.getInstance().isAccessColumnVisible()) {
                    sb.append(String.format(NORMAL_COLUMN_PADDING, item.getText(ACCESS_COLUMN_INDEX).trim()));
                }
                if (CopyModel.getInstance().isDesColumnVisible()) {
                    // Description is last and unpadded, so no trailing spaces follow it.
                    sb.append(item.getText(DESCRIPTION_COLUMN_INDEX).trim());
                }
                sb.append(NEW_LINE);
            }
        }
        return sb.toString();
    }

    /**
     * Do copy data to the clip board
     *
     * @param data
     *            String of copy data.
     */
    private void doCopyAction(String data) {
        // Nothing is written on an empty selection, so the clipboard keeps its contents.
        if (!data.isEmpty()) {
            Clipboard clipboard = new Clipboard(Display.getDefault());
            TextTransfer textTransfer = TextTransfer.getInstance();
            clipboard.setContents(new Object[] { data }, new Transfer[] { textTransfer });
            // The clipboard is created per copy and released at once.
            clipboard.dispose();
        }
    }

    /**
     * Call it to obtain indent for an IO Register item
     *
     * @param node
     *            IO Register Model Node of view
     * @return indent String
     */
    private String generateIndent(final IORegisterModelNode node) {
        String indent = "";
        // Top-level modules get no indent; nested modules 2, registers 4, bit fields 6 spaces.
        if (node instanceof ModuleNode && ((ModuleNode) node).hasParentNode()) {
            indent = STRING_SPACE_2;
        }
        else if (node instanceof RegisterNode) {
            indent = STRING_SPACE_2.repeat(2);
        }
        else if (node instanceof BitFieldNode) {
            indent = STRING_SPACE_2.repeat(3);
        }
        return indent;
    }
}
