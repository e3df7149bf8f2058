/*
 * Reloads one download module chosen by the triggering command. The command id keys a lookup in
 * the launch configuration, and a ReloadDialog lets the user pick a load type and address. The
 * module's flags are updated from the dialog, and the module is then downloaded alone through the
 * inherited executeDownloadWithContext.
 */
package com.velrator.cdt.launch.dsf.reload;

import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.eModuleLoadType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Display;

public class GdbDynamicItemReloadHandler extends GdbCommonDownloadHandler {

	protected static final String ERROR_MESSAGE_CLEAR_SYMBOL_TABLE_FAILED = "Failed to clear symbol table";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String uniqueKey = event.getCommand().getId();

		ILaunchConfiguration launchConfig = getLaunchConfiguration(event);
		if (launchConfig != null) {
			// The command's id serves as the module's unique key in the launch configuration.
			IDownloadModuleItem dlItem = DownloadModuleHelper.getDownloadModuleByUniqueKey(launchConfig, uniqueKey);

			ReloadDialog dlg = new ReloadDialog(Display.getDefault().getActiveShell(), dlItem);
			if (org.eclipse.jface.window.Window.CANCEL == dlg.open()) {
				return null;
			}


			if(dlItem != null) {
				List<IDownloadModuleItem> listDownloadModules = new ArrayList<>();

				// The casts below require the concrete DownloadModuleItem type. RAW_BINARY sets
				// only the raw flag; SymbolsOnly loads symbols without the image, ImageOnly the
				// reverse, and any other type loads both.
				if (eModuleLoadType.RAW_BINARY.equals(dlg.getLoadType())) {
					((DownloadModuleItem)dlItem).setLoadRawBinary(true);
					((DownloadModuleItem)dlItem).setLoadImage(false);
					((DownloadModuleItem)dlItem).setLoadSymbols(false);

				} else {
					((DownloadModuleItem)dlItem).setLoadImage(!eModuleLoadType.SymbolsOnly.equals(dlg.getLoadType()));
					((DownloadModuleItem)dlItem).setLoadSymbols(!eModuleLoadType.ImageOnly.equals(dlg.getLoadType()));
				}

				((DownloadModuleItem)dlItem).setOffset(dlg.getAddress());

				listDownloadModules.add(dlItem);

				// Without a DM context nothing is downloaded and the handler simply returns null.
				IDMContext dmContext = getDMContext();
				if(dmContext != null){
					executeDownloadWithContext(dmContext, listDownloadModules, false);
				}
			}
		}

		return null;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
