/*
 * Supplies the text, icons and colours for each column of the IO register tree, whose rows are
 * module, register and bit-field nodes. getColumnText picks the output by column and by node type.
 * The value column fills a bit field's map of enumerated-value descriptions, and the binary column
 * renders the hex value as a bit string. The description column asks the description providers in
 * turn, using the DM context of the viewer's IoRegisterModel input, and stores each answer on the
 * node so that later paints reuse it. Background and foreground colours depend on the node's
 * ModelDataState.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.model.BitFieldNode;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterTargetManager;
import com.velrator.cdt.debug.ioview.dsf.model.ModelDataState;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.ResourceManager;

public class IoRegisterLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

    // Table column indices
    private static final int NAME_COLUMN_INDEX = 0;
    /**
     * These indices are the column positions that the switch statements in getColumnImage and
     * getColumnText dispatch on.
     */
    private static final int VALUE_COLUMN_INDEX = 1;
    private static final int VALUE_BIN_COLUMN_INDEX = 2;
    private static final int ADDRESS_COLUMN_INDEX = 3;
    private static final int ACCESS_COLUMN_INDEX = 4;
    private static final int DESCRIPTION_COLUMN_INDEX = 5;

    private static final String IO_PLUGIN = "com.velrator.cdt.debug.ioview.dsf"; //$NON-NLS-1$
    /**
     * JFace colour-registry keys for the workbench list colours, returned for nodes with no
     * special state.
     */
    private static final String LIST_BACKGROUND_COLOR_KEY = "org.eclipse.ui.workbench.list.background"; //$NON-NLS-1$
    private static final String LIST_FOREGROUND_COLOR_KEY = "org.eclipse.ui.workbench.list.foreground"; //$NON-NLS-1$

    /**
     * Icons for the name column, plus the overlays that mark selected or partly selected nodes,
     * loaded through ResourceManager when the provider is created.
     */
    private Image errorImage = ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/error_tsk.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    private Image partSelectedImage = ResourceManager.getPluginImage("org.eclipse.ui", "/icons/full/obj16/activity.png"); //$NON-NLS-1$ //$NON-NLS-2$
    private Image selectedImage = ResourceManager.getPluginImage("org.eclipse.cdt.ui", "/icons/elcl16/public_co.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    private Image moduleImage = ResourceManager.getPluginImage(IO_PLUGIN, "icons/peripheral.png"); //$NON-NLS-1$
    private Image registerImage = ResourceManager.getPluginImage(IO_PLUGIN, "icons/register_obj.png"); //$NON-NLS-1$
    private Image bitImage = ResourceManager.getPluginImage(IO_PLUGIN, "icons/field.png"); //$NON-NLS-1$

    /**
     * The viewer's input is cast to IoRegisterModel whenever a description is fetched, so the
     * input must be that model before the description column or a bit field's value is shown.
     */
    private TreeViewer viewer;
    private List<IIoRegisterDescriptionProvider> descriptionProviders;

    /**
     * Create the label provider
     * 
     * @param viewer
     */
    public IoRegisterLabelProvider(TreeViewer viewer) {
        // The viewer is kept only to reach its current input, and through it the DM context passed
        // to the description providers.
        this.viewer = viewer;
        // description providers are queried in this order: SVD first, then the smart manual database
        descriptionProviders = new ArrayList<IIoRegisterDescriptionProvider>();
        descriptionProviders.add(new SvdDescriptionProvider());
        descriptionProviders.add(new SmartManualDatabaseDescriptionProvider());
    }
    
    /* (non-Javadoc)
     * Method declared on ITableLabelProvider.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        if (element instanceof IORegisterModelNode) {
            switch (columnIndex) {
                case NAME_COLUMN_INDEX:
                    if (element instanceof ModuleNode) {
                        // A node marked selected gets the full overlay even if its children are
                        // also selected; the partial overlay is only for unselected nodes with
                        // selected children.
                        if (((IORegisterModelNode) element).isSelected()) {
                            return ResourceManager.decorateImage(moduleImage, selectedImage);
                        } else if (((IORegisterModelNode) element).hasSelectedChildNodes())  {
                            return ResourceManager.decorateImage(moduleImage, partSelectedImage);
                        } else {
                            return moduleImage;
                        }
                    } else if (element instanceof RegisterNode) {
                        if (((IORegisterModelNode) element).isSelected()) {
                            return ResourceManager.decorateImage(registerImage, selectedImage);
                        } else if (((IORegisterModelNode) element).hasSelectedChildNodes())   {
                            return ResourceManager.decorateImage(registerImage, partSelectedImage);
                        } else {
                            return registerImage;
                        }
                    } else   {
                        if (((IORegisterModelNode) element).isSelected())  {
                            return ResourceManager.decorateImage(bitImage, selectedImage);
                        } else if (((IORegisterModelNode) element).hasSelectedChildNodes()) {
                            return ResourceManager.decorateImage(bitImage, partSelectedImage);
                        } else {
                            return bitImage;
                        }
                    }
                // Every branch of the name case returns, so control never falls through into this
                // case.
                case VALUE_COLUMN_INDEX:
                    if (element instanceof RegisterNode) {
                        // Only registers show an error icon; modules and bit fields in the Error
                        // state get only the error background from getBackground.
                        if (((RegisterNode) element).getState() == ModelDataState.Error) {
                            return errorImage;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                default:
                    return null;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * Method declared on ITableLabelProvider.
     */
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof IORegisterModelNode) {
            switch (columnIndex) {
                case NAME_COLUMN_INDEX:
                    return ((IORegisterModelNode) element).getName();
                case VALUE_COLUMN_INDEX:
                    // update description for bit enumerated value
                    if (element instanceof BitFieldNode) {
                        // The enumerated descriptions are loaded here as a side effect of painting
                        // the value, before the hex string is returned, so the description column
                        // can later map the bit's value to its text.
                        updateBitEnumeratedValueDescription((BitFieldNode) element);    
                    }
                    return ((IORegisterModelNode) element).getHexValueString();
                case VALUE_BIN_COLUMN_INDEX:
                    // A node with no value yet shows an empty binary cell instead of trying to
                    // parse an empty string.
                    if (!((IORegisterModelNode) element).getValue().equals("")) { //$NON-NLS-1$
                        String hexString = ((IORegisterModelNode) element).getValue();
                        if (element instanceof BitFieldNode) {
                            int offset = ((BitFieldNode) element).getOffset();
                            int size = ((IORegisterModelNode) element).getSize();
                            // A bit field is padded to its own width in bits and then shifted left
                            // by its offset through trailing spaces.
                            return convertHexToBinary(hexString, false, offset, size);
                        } else {
                            // A register is padded to four bits per hex digit, so the width comes
                            // from the value string, not from getSize.
                            return convertHexToBinary(hexString, true, 0, 0);
                        }
                    } else {
                        return ""; //$NON-NLS-1$
                    }
                case ADDRESS_COLUMN_INDEX:
                    if (element instanceof BitFieldNode) {
                        // A bit field shows its bit position in the address column in place of an
                        // address.
                        return ((BitFieldNode) element).getDisplayBitPosition();
                    } else if (((IORegisterModelNode) element).getDisplayAddress() != null) {
                        return ((IORegisterModelNode) element).getDisplayAddress().toHexAddressString();
                    } else {
                        return ""; //$NON-NLS-1$
                    }
                case ACCESS_COLUMN_INDEX:
                    return ((IORegisterModelNode) element).getAccessType();
                case DESCRIPTION_COLUMN_INDEX:
                    // Descriptions are looked up only while the description column is displayed,
                    // so hidden columns cause no provider queries.
                    if (IoRegisterTargetManager.getInstance().isDescriptionColumnDisplayed()) {
                        if(element instanceof BitFieldNode) {                        
                            return getBitPresentationValue((BitFieldNode) element);
                        } else if (element instanceof RegisterNode) {
                            return getRegisterPresentationValue((RegisterNode) element);
                        } else if (element instanceof ModuleNode) {
                            return getPeripheralPresentationValue((ModuleNode) element);
                        }
                        return ""; //$NON-NLS-1$
                    } else {
                        return ""; //$NON-NLS-1$
                    }
                default:
                    return ""; //$NON-NLS-1$
            }
        }
        return ""; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * Method declared on IColorProvider.
     */
    public Color getBackground(Object element) {
        if (element instanceof IORegisterModelNode) {
            IORegisterModelNode node = (IORegisterModelNode) element;
            switch(node.getState()) {
                case Stale:
                    return Activator.getStaleBackgroundPreference();
                case Changed:
                    // Changed values use the system yellow, while Stale and Error use colours from
                    // the plug-in's preferences.
                    return Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
                case Error:
                    return Activator.getErrorBackgroundPreference();
                default:
                    return JFaceResources.getColorRegistry().get(LIST_BACKGROUND_COLOR_KEY);
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * Method declared on IColorProvider.
     */
    public Color getForeground(Object element) {
        if (element instanceof IORegisterModelNode) {
            IORegisterModelNode node = (IORegisterModelNode) element;
            switch(node.getState()) {
                // Only stale nodes change the text colour; every other state uses the default list
                // foreground.
                case Stale:
                    return Activator.getStaleForegroundPreference();
                default:
                    return JFaceResources.getColorRegistry().get(LIST_FOREGROUND_COLOR_KEY);
            }
        }
        return null;
    }
    
    /**
     * Converts a hex string to binary digits. It returns null if the string cannot be parsed as
     * base-16, and the caller then shows that null as the cell text.
     */
    private static String convertHexToBinary(String hexString, boolean isRegister, int offset, int size) {
        String binString;
        try {
            BigInteger hexBigInteger = new BigInteger(hexString, 16);
            binString = hexBigInteger.toString(2);
        } catch (Exception e) {
            return null;
        }
        // Fill prefix in front of binString according to size in bits
        if (isRegister) {
            // For register
            int missingLen = 4 * hexString.length() - binString.length();
            for (int j = 0; j < missingLen; j++) {
                binString = "0" + binString; //$NON-NLS-1$
            }
            return binString;
        } else {
            // For bit field
            int missingLen = size - binString.length();
            for (int j = 0; j < missingLen; j++) {
                binString = "0" + binString; //$NON-NLS-1$
            }
            // Append two spaces per bit of offset
            for (int j = 0; j < 2 * offset; j++) {
                binString = binString + " "; //$NON-NLS-1$
            }
            return binString;
        }
    }

    private String getBitPresentationValue(BitFieldNode bit) {
        String bitPresentationValue = ""; //$NON-NLS-1$
        // An empty value gives an empty description, without querying the providers.
        if(!bit.getValue().isEmpty()) {
            // Value description from enumerated values
            bitPresentationValue = bit.getDescriptionFromEnumeratedValue(bit.getValue());
            if (bitPresentationValue.isEmpty()) {
                // bit description
                updateBitFieldDescription(bit);
                bitPresentationValue = bit.getDescription();
            }
        }
        return bitPresentationValue;
    }

    /**
     * Fills the bit field's value-to-text map at most once. A non-null map means the lookup was
     * already done.
     */
    private void updateBitEnumeratedValueDescription(BitFieldNode bit) {
        if(bit.getEnumeratedValueDescription() != null) {
            return;
        }
        // The empty map is set before the providers are asked, so a bit field with no matching
        // provider is not queried again and keeps an empty map.
        bit.setEnumeratedValueDescription(new TreeMap<Integer, String>());
        if(bit.getParent() instanceof RegisterNode) {
            RegisterNode register = (RegisterNode) bit.getParent();
            if(register.getParent() instanceof ModuleNode) {
                ModuleNode module = (ModuleNode) register.getParent();
                Map<Integer, String> valueDescription;
                // the first provider describing every possible value of the bit field wins
                for(IIoRegisterDescriptionProvider descriptionProvider : descriptionProviders) {
                    // Descriptions are looked up only for a bit field directly under a register,
                    // which is itself directly under a module; otherwise the map stays empty.
                    valueDescription = descriptionProvider.getBitValueDescription(((IoRegisterModel) viewer.getInput()).getDmContext(), module.getName(), register.getName(), bit.getName());
                    // A 3-bit field needs exactly round(2^3) = 8 entries; a provider returning 7
                    // or 9 is skipped for the next one.
                    if(valueDescription.size() == Math.round(Math.pow(2, bit.getSize()))) {
                        bit.setEnumeratedValueDescription(valueDescription);
                        return;
                    }
                }
            }
        }
    }

    private void updateBitFieldDescription(BitFieldNode bit) {
        // A non-null description means the lookup already ran. A null result leaves the field
        // unset, so the providers are asked again on the next paint.
        if(bit.getDescription() != null) {
            return;
        }
        String description;
        if(bit.getParent() instanceof RegisterNode) {
            RegisterNode register = (RegisterNode) bit.getParent();
            if(register.getParent() instanceof ModuleNode) {
                ModuleNode module = (ModuleNode) register.getParent();
                for(IIoRegisterDescriptionProvider descriptionProvider : descriptionProviders) {
                    description = descriptionProvider.getBitFieldDescription(((IoRegisterModel) viewer.getInput()).getDmContext(), module.getName(), register.getName(), bit.getName());
                    // Each provider's answer replaces the previous one, so the value left on the
                    // node is the one from the last provider in the list.
                    bit.setDescription(description);
                }
            }
        }
    }

    private String getPeripheralPresentationValue(ModuleNode module) {
        // The module's description is fetched on first display and then read from the node.
        updatePeripheralValueDescription(module);
        return module.getDescription();
    }

    private void updatePeripheralValueDescription(ModuleNode module) {
        if(module.getDescription() != null) {
            return;
        }
        String description;
        for(IIoRegisterDescriptionProvider descriptionProvider : descriptionProviders) {
            description = descriptionProvider.getPeripheralDescription(((IoRegisterModel) viewer.getInput()).getDmContext(), module.getName());
            // As with bit fields, each provider's result overwrites the last one, so the stored
            // value comes from the last provider in the list.
            module.setDescription(description);
        }
    }

    private String getRegisterPresentationValue(RegisterNode register) {
        updateRegisterValueDescription(register);
        return register.getDescription();
    }

    private void updateRegisterValueDescription(RegisterNode register) {
        // A register's description is looked up by register name alone, without its module name.
        if(register.getDescription() != null) {
            return;
        }
        String description;
        for(IIoRegisterDescriptionProvider descriptionProvider : descriptionProviders) {
            description = descriptionProvider.getRegisterDescription(((IoRegisterModel) viewer.getInput()).getDmContext(), register.getName());
            // The last provider's result is what remains on the register, and a null there causes
            // a new lookup on the next paint.
            register.setDescription(description);
        }
    }
}
