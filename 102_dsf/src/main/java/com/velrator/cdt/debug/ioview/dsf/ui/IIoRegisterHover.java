package com.velrator.cdt.debug.ioview.dsf.ui;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.jface.text.IInformationControlCreator;

/**
 * The IO register hover info provider
 *
 */
public interface IIoRegisterHover {

    /**
     * @return The IInformationControlCreator used by the hover
     */
    IInformationControlCreator getHoverControlCreator();

    /**
     * Get the hover information for the element for name and address
     *
     * @param context the context to get the information
     * @param moduleName the module name
     * @param name the node name to get description
     * @param address the node address
     * @return the info for the hover
     */
    Object getHoverInfo(IDMContext context, String moduleName, String name, String address);
}
