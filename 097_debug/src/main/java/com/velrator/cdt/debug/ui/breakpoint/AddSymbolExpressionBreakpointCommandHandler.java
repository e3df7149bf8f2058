/*
 * Lets the user set a watchpoint on a symbol from the active text editor. The selected text is
 * used to preset a filter in a dialog that lists the symbols of the ELF binary behind the first
 * active DSF session's launch configuration. The chosen symbol is passed to createWatchpoint on
 * the breakpoint toggle target. The binary path is the launch's program path, or the JTAG symbols
 * file when the launch says not to use the project binary. Any failure is shown to the user in an
 * error dialog.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import com.velrator.cdt.core.common.SymbolDialog;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class AddSymbolExpressionBreakpointCommandHandler extends AbstractHandler {

    /**
     * Fallback target, created once per handler, for when the target registered for the part is
     * not a ToggleVelratorBreakpointAdapter.
     */
    private ToggleVelratorBreakpointAdapter fDefaultToggleTarget = new ToggleVelratorBreakpointAdapter();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage page = window.getActivePage();
		IWorkbenchPart part= page.getActivePart();
		// For parts that are not text editors the command does nothing.
		if (part instanceof ITextEditor) {
			ISelection fSelection = ((ITextEditor)part).getSelectionProvider().getSelection();
			try {
				if (fSelection instanceof ITextSelection) {
					String symbol = showSymbols(part.getSite().getShell(), ((ITextSelection) fSelection).getText());
					if (symbol != null) {
						// The toggle target registered with the debug UI for this part and
						// selection is preferred.
						IToggleBreakpointsTarget toggleTarget = DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(part, fSelection);
			            ToggleVelratorBreakpointAdapter cToggleTarget = null;
			            if (toggleTarget instanceof ToggleVelratorBreakpointAdapter)
			                    cToggleTarget = (ToggleVelratorBreakpointAdapter) toggleTarget;
			            else
			                    cToggleTarget = fDefaultToggleTarget;
			            cToggleTarget.createWatchpoint(part, symbol);
					}
				}
			}
			catch (Exception e) {
				MessageDialog.openError(part.getSite().getShell(), Messages.AddSymbolExpressionBreakpointCommandHandler_0, e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Get the symbols from the specified file and display them in a list for 
	 * the user to choose.
	 * 
	 * @return The selected symbol or null if no symbol was selected.
	 * @throws Exception 
	 */
	private String showSymbols(Shell shell, String symbolTxt) throws Exception{
		// The filter stays null unless some symbol name contains the selected text. For example,
		// selecting "cnt" with a symbol "rx_cnt" presets "cnt"; otherwise the dialog opens
		// unfiltered.
		String selectedFilter = null;
		ILaunchConfiguration config = getLaunchConfiguration();
		// With no active session, no launch or no binary, null is returned and no dialog or
		// watchpoint follows.
		if(config != null) {
			IBinaryParser.IBinaryObject binary = getBinary(config);
			if(binary  != null) {
				for(IBinaryParser.ISymbol symbol : binary.getSymbols()) {
					if(symbol.getName().contains(symbolTxt)) {
						selectedFilter = symbolTxt;
						break;
					}
				}
	            SymbolDialog dlg = new SymbolDialog(shell, binary.getSymbols(), selectedFilter);
				if (dlg.open() == Window.OK) {
					return dlg.getSymbolDisplayName();
				}
			}
		}
		return null;
	}
	
	private ILaunchConfiguration getLaunchConfiguration() {
		// Only the first active session is used, in the order getActiveSessions returns them.
		if (DsfSession.getActiveSessions().length > 0) {
			DsfSession session = DsfSession.getActiveSessions()[0];
			if (null != session ) {
				ILaunch launch = session.getModelAdapter(ILaunch.class);
				return (launch==null)  ? null :launch.getLaunchConfiguration();
			}
		}
		return null;
	}

	private IBinaryParser.IBinaryObject getBinary(ILaunchConfiguration launchConfig) throws Exception {
		if (launchConfig == null) {
			throw new Exception(Messages.AddSymbolExpressionBreakpointCommandHandler_1);
		}
		
		// verifyProgramPath declares CoreException; if it throws, execute shows the error dialog.
		IPath programPath = CDebugUtils.verifyProgramPath(launchConfig);
		
		// The symbols file replaces the program path only when the attribute is present and set to
		// false. Its name first has launch variables substituted.
		if (launchConfig.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols") //$NON-NLS-1$
				&& !launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true)) { //$NON-NLS-1$
			String file = launchConfig.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
			IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
			file = manager.performStringSubstitution(file);
			programPath = new Path(file);
		}
		GNUElfParser parser = new GNUElfParser();
		// The parser asks this reference for GNU tool paths through getExtensionData.
		parser.setExtensionReference(new GNUToolPathProvider(launchConfig));
		return (IBinaryParser.IBinaryObject) parser.getBinary(programPath);
	}
	
	/**
	 * Minimal extension reference: only getExtensionData returns data, and the other methods
	 * return null or do nothing.
	 */
	class GNUToolPathProvider implements ICConfigExtensionReference {

		private static final String GDB = "gdb"; //$NON-NLS-1$
		private final ILaunchConfiguration launchConfig;

		public GNUToolPathProvider(ILaunchConfiguration launchConfig) {
			this.launchConfig = launchConfig;
		}

		@Override
		public String getExtensionPoint() {
			return null;
		}

		@Override
		public String getID() {
			return null;
		}

		@Override
		public void setExtensionData(String key, String value) throws CoreException {
		}

		@Override
		public ICConfigurationDescription getConfiguration() {
			return null;
		}

		// Derives the path of another GNU tool from the gdb path of the launch
		@Override
		public String getExtensionData(String toolName) {
			IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
			// Example: gdb at /opt/tc/bin/arm-none-eabi-gdb with toolName "objdump" gives
			// /opt/tc/bin/arm-none-eabi-objdump. If the file name lacks "gdb", the gdb path comes
			// back unchanged.
			return gdbPath.removeLastSegments(1).append(gdbPath.lastSegment().replaceFirst(GDB, toolName)).toString();
		}
	}
}
