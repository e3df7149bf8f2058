/*
 * Callback for pages that must follow a replaced SDK project import model.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectImportModel;

public interface ISDKChangeListener {

	public void sdkModelChanged(DialogSDKProjectImportModel model);
}
