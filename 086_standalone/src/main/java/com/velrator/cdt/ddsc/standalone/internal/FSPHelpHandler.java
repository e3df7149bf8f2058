/*
 * Command handler that opens the FSP documentation index in the external browser. It takes the FSP
 * version from the configuration settings of the active editor's project.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.CommonDocUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneDeviceFamilyHolder;

import java.io.IOException;
import java.net.URI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler class for FSP Help action.
 *
 */
public class FSPHelpHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow activeWindow = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        try {
            IWebBrowser browser = activeWindow.getWorkbench().getBrowserSupport().getExternalBrowser();
            IDeviceFamilyContext devCtx = StandaloneDeviceFamilyHolder.getInstance().getActiveDeviceFamilyContext();
            // The chain relies on there being an active editor. isEnabled turns the handler on
            // only in that case.
            IDDSCProject prj = activeWindow.getActivePage().getActiveEditor().getEditorInput().getAdapter(IDDSCProject.class);
            ConfigurationSettings settings = new ConfigurationSettings();
            String fspVersion = "";
            // The version is read only when both the project and the device family context exist;
            // otherwise it stays an empty string.
            if (prj != null && devCtx != null) {
                settings.load(prj);
                fspVersion = (String)settings.getPropertyValue("#FSPVersion#");
            }
            URI path = CommonDocUtils.getFspDocumentationIndex(devCtx, fspVersion);
            browser.openURL(path.toURL());
        } catch (CoreException | IOException e) {
            Activator.logException("Failed to open FSP help", e);
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Reads the workbench directly because isEnabled receives no event, unlike execute.
        IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // enable the handler only if an editor is active
        if (activeWindow != null && activeWindow.getActivePage() != null
                && activeWindow.getActivePage().getActiveEditor() != null) {
            return true;
        }

        return false;
    }
}
