/*
 * Finds hover text for the row under the mouse in the I/O register tree. getSubject accepts only
 * points inside the first column, turns the row's register model node into module, register and
 * bit names, and asks each registered hover provider for information. The provider that answered
 * is kept in fBestHover, and getHoverCreator returns its creator, so it only reflects the most
 * recent lookup. getArea gives the row bounds used to place the pop-up.
 */
package com.velrator.cdt.debug.ioview.dsf.ui.informationcontrol;

import com.velrator.cdt.debug.ioview.dsf.internal.ui.smartmanual.SmartManualIoRegisterHover;
import com.velrator.cdt.debug.ioview.dsf.model.BitFieldNode;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;
import com.velrator.cdt.debug.ioview.dsf.ui.IIoRegisterHover;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TreeItem;

public class TreeViewerInformationProvider
{
    private List<IIoRegisterHover> fHoverProviders;
    /**
     * Set by getHoverInfo and read by getHoverCreator.
     */
    private IIoRegisterHover fBestHover;

    public TreeViewerInformationProvider()
    {
        fBestHover = null;
        fHoverProviders = new ArrayList<IIoRegisterHover>();
        // Only one hover provider is registered.
        fHoverProviders.add(new SmartManualIoRegisterHover());
    }

    public Object getSubject(TreeViewer tableViewer, Point location)
    {
        // Hovers count only inside the first column: with a column width of 150, a point at x =
        // 200 returns null.
        if (tableViewer.getTree().getColumn(0).getWidth() < location.x)
        {
            return null;
        }

        TreeItem item = tableViewer.getTree().getItem(location);
        if (item != null)
        {
            if (item.getData() instanceof IORegisterModelNode)
            {
                return getHoverInfo(tableViewer, (IORegisterModelNode)item.getData());
            }
            return null;
        }
        return null;
    }

    private Object getHoverInfo(TreeViewer tableViewer, IORegisterModelNode node)
    {
        Object info = null;
        // Cleared first so that a lookup that finds nothing does not leave the creator of an
        // earlier hover in place.
        fBestHover = null;
        if (tableViewer.getInput() instanceof IoRegisterModel == false)
        {
            return info;
        }

        IoRegisterModel model = (IoRegisterModel)tableViewer.getInput();
        IDMContext dmContext = model.getDmContext();

        String module = null;
        String register = null;
        String bit = null;
        IORegisterModelNode currentNode = node;
        // Walks from the hovered node up to the root. Bit and register names keep the nearest
        // match, but the module name is overwritten by every ModuleNode on the way up, so the
        // outermost module wins. For example, a bit field under a register in a group module
        // inside a peripheral module gives the peripheral's name as module.
        while (currentNode != null)
        {
            if (currentNode instanceof BitFieldNode && bit == null)
            {
                bit = currentNode.getName();
            }
            else if (currentNode instanceof RegisterNode && register == null)
            {
                register = currentNode.getName();
            }
            else if (currentNode instanceof ModuleNode)
            {
                module = currentNode.getName();
            }

            if (currentNode.hasParentNode())
            { // check if we need to go to the parent node
                currentNode = currentNode.getParent();
            }
            else
            {
                currentNode = null;
            }
        }

        // All providers are asked, and a later non-null answer replaces an earlier one, so the
        // last provider that answers decides both the info and the creator.
        for (IIoRegisterHover hover : fHoverProviders)
        {
            Object hoverInfo = hover.getHoverInfo(dmContext, module, register, bit);
            if (hoverInfo != null)
            {
                info = hoverInfo;
                fBestHover = hover;
            }
        }

        return info;
    }

    public IInformationControlCreator getHoverCreator()
    {
        // Null when the last lookup found no info or never reached the providers.
        if (fBestHover != null)
        {
            return fBestHover.getHoverControlCreator();
        }
        return null;
    }

    public Rectangle getArea(TreeViewer tableViewer, Point location)
    {
        // Unlike getSubject, this does not check the first column, so it can return bounds even
        // when the subject is null.
        TreeItem item = tableViewer.getTree().getItem(location);
        if (item != null)
        {
            return item.getBounds();
        }
        return null;
    }
}
