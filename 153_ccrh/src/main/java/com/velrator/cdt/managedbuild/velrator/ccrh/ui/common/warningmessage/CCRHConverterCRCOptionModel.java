/*
 * Fills the shared CRC option model with CCRH choices. There are eight operation methods and five
 * endian choices, each pairing a display message with the token written into the option; the first
 * endian choice writes an empty token, so the endian part is omitted. The model is handed to the
 * CCRH add dialog, which validates the output address, initial value and range against it.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionComboNode;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionSelection;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionTextNode;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Model of CCRH CRC
 */
public class CCRHConverterCRCOptionModel extends ConverterCRCOptionModel {

  /**
   * define CRC operation Method
   */
  private static final List<@NonNull ConverterCRCOptionSelection> CCRH_OPERATION_METHODS = List.of( //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccitt, "CCITT"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB, "16-CCITT-MSB"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB4Bytes, "16-CCITT-MSB-LITTLE-4"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittMSB2Bytes, "16-CCITT-MSB-LITTLE-2"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_ccittLSB, "16-CCITT-LSB"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_16, "16"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_sentMSB, "SENT-MSB"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCtype_32Ethernet, "32-ETHERNET") //NOSONAR
  );
  
  /**
   * Default operation method
   */
  private static final int DEFAULT_OPERATION_METHOD_INDEX = 7;

  /**
   * define CRC endian
   */
  private static final List<@NonNull ConverterCRCOptionSelection> CCRH_ENDIANS = List.of( //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_omitted, ""), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little2, "LITTLE-2-0"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_little4, "LITTLE-4-0"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big2, "BIG-2-0"), //NOSONAR
    new ConverterCRCOptionSelection(Messages.converterOptionNameCRCendian_big4, "BIG-4-0") //NOSONAR
  );

  /**
   * Constructor
   */
  public CCRHConverterCRCOptionModel() {
    // The nodes are passed in the order the base constructor expects. The first text node carries
    // the output-address out-of-range message. The operation method defaults to index 7, the last
    // entry, "32-ETHERNET", and the endian defaults to index 0, the empty-token entry. Reordering
    // either list silently changes these defaults.
    super(new ConverterCRCOptionTextNode("", Messages.converterSpaceValueStringFieldEditorOutOfRange), //NOSONAR
      new ConverterCRCOptionTextNode(), new ConverterCRCOptionTextNode(),
      new ConverterCRCOptionComboNode(CCRH_OPERATION_METHODS.get(DEFAULT_OPERATION_METHOD_INDEX), CCRH_OPERATION_METHODS),
      new ConverterCRCOptionComboNode(CCRH_ENDIANS.get(0), CCRH_ENDIANS));
    
    // The two combo nodes get empty warning messages after construction, so only the first text
    // node is given warning text here.
    getOperationMethod().setWarningMessage(""); //NOSONAR
    getEndian().setWarningMessage(""); //NOSONAR
  }

}
