/*
 * Plugs the CCRH CRC add dialog into the generic custom option list control. Each control owns one
 * CCRHConverterCRCOptionModel, and every add dialog it opens receives that same model instance.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common.warningmessage;

import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractConverterCRCOptionAddDialog;
import com.velrator.cdt.managedbuild.velrator.ui.common.AbstractCustomOptionListControl;
import com.velrator.cdt.managedbuild.velrator.ui.common.ConverterCRCOptionModel;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * CRC Option List Control
 */
public class CCRHVelratorCRCOptionListControl extends AbstractCustomOptionListControl {

  /**
   * Model of AddDialog
   */
  private ConverterCRCOptionModel model = new CCRHConverterCRCOptionModel();

  /**
   * Constructs
   *
   * @param parent parent composite
   * @param compTitle title
   */
  protected CCRHVelratorCRCOptionListControl(Composite parent, String compTitle) {
    super(parent, compTitle);
  }

  @Override
  protected AbstractConverterCRCOptionAddDialog getAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config) {
    // A new dialog is built on each request, but the model is shared. Whatever one dialog leaves
    // in the model is what the next one starts from.
    return new CCRHConverterCRCOptionAddDialog(parent, dialogTitle, item, config, model);
  }

}
