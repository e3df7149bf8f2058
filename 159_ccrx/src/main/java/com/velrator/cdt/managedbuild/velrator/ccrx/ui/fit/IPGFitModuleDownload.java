package com.velrator.cdt.managedbuild.velrator.ccrx.ui.fit;

import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;

import org.eclipse.swt.widgets.Shell;

/**
 * Entry point for the FIT module download wizard; callers should pass a code assist tool through
 * the two-argument form.
 */
public interface IPGFitModuleDownload {
    
    /**
     * Use {@link #open(Shell, ICodeAssistTool)} instead.
     */
    @Deprecated
    public void open(Shell shell);

    /**
     * Open Fit Module Download wizard.
     * @param shell the parent shell
     * @param codeAssistTool a code assist tool
     */
    public void open(Shell shell, ICodeAssistTool codeAssistTool);

}
