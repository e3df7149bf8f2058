package com.velrator.cdt.debug.ui.breakpoint;

import com.velrator.cdt.debug.ui.Activator;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.cdt.ui.ICModelBasedEditor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.internal.ui.actions.ToggleBreakpointsTargetManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetManager;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetManagerListener;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Switches the preferred toggle breakpoint target to the Velrator breakpoint
 * target for C editors and the disassembly view.
 */
public enum E2studioBreakpointSwitch implements IToggleBreakpointsTargetManagerListener {
	
	/**
	 * Singleton enum. All state below is per workbench session and is touched from UI callbacks.
	 */
	INSTANCE;
	
	private final static String DEBUG_UI_BREAKPOINT_EXTENTION_POINT = "com.velrator.cdt.debug.ui.reHardwareBreakpointSwitch" ;//$NON-NLS-N$
	private static final String E2_STUDIO_BREAKPOINT_HWSW_TYPE = "type";//$NON-NLS-N$
	private static final String VELRATOR_CDT_DEBUG_BREAKPOINT_NAMEPSACE = "com.velrator.cdt.debug.breakpoint";//$NON-NLS-N$
	private static final String C_BREAKPOINT_TARGET = "org.eclipse.cdt.debug.ui.toggleCBreakpointTarget";//$NON-NLS-N$
	private static final String C_DYNAMIC_BREAKPOINT_TARGET = "org.eclipse.cdt.debug.ui.toggleCDynamicPrintfTarget";//$NON-NLS-N$
	private static final String HIDE_BREAKPOINT_TYPE_CHANGE_MESSAGE_KEY = "org.eclipse.cdt.debug.ui.toggleCBreakpointTarget.hideBreakpointTypeChangeMessage";//$NON-NLS-N$

	/**
	 * Display non modal dialog requesting for application of the breakpoint
	 * type switch to the user. Caller can register a callback operation which
	 * will take place when the dialog is closed.
	 *
	 * @see MessageDialogWithToggle
	 *
	 */
	private static class NonModalYesNoQuestionDialogWithToggle extends MessageDialogWithToggle {

		/**
		 * May be null; close then skips the callback.
		 */
		private Consumer<MessageDialogWithToggle> onCloseCallBack;

		public NonModalYesNoQuestionDialogWithToggle(Shell parentShell, String title, String message,
				String toggleMessage, boolean toggleState,
				Consumer<MessageDialogWithToggle> onCloseCallBack) {
			super(parentShell, title, null, message, MessageDialog.QUESTION,
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL },
					0, toggleMessage, toggleState);
			this.onCloseCallBack = onCloseCallBack;
			int style = 0;
			// Clears every modal bit and sheet mode, then forces MODELESS, so the question does
			// not block the workbench while the user keeps editing.
			style |= (getShellStyle() & ~SWT.SHEET & ~SWT.PRIMARY_MODAL & ~SWT.APPLICATION_MODAL
					& ~SWT.SYSTEM_MODAL);
			style |= SWT.MODELESS;
			setShellStyle(style);
		}
		
		@Override
		public boolean close() {
			// call the call back only if there is a call back registered
			if (onCloseCallBack != null) {
				// Runs before super.close, while the return code and toggle state are still
				// readable from the dialog.
				onCloseCallBack.accept(this);
			}
			return super.close();
		}

	}

	/**
	 * Set just before this class changes the preferred target itself. The next change event is
	 * then treated as an echo and ignored, which stops a feedback loop. It is cleared only when
	 * such an event arrives.
	 */
	private boolean selfChanged = false;

	/**
	 * Each entry is a copy of an enabled-id set that was already handled. Copies are stored so
	 * later changes to the manager's set cannot alter the stored keys.
	 */
	private Set<Set<String>> setOfInitiallyChangedTargets = new HashSet<>();

	private boolean changeListenerAdded = false;

	/**
	 * Idempotent: the listener is registered at most once, however often this is called.
	 */
	protected void assureToogleTargetListenerAdded() {
		if (!changeListenerAdded){
			ToggleBreakpointsTargetManager.getDefault().addChangedListener(this);
			changeListenerAdded = true;
		}
	}
	
	private void updateBreakpoint(IWorkbenchPart part) {
		if(isTargetedEditor(part)){
			ITextSelection selection = getTextSelection(part);
			if (selection == null) {
				// ignore cases where no text selection is returned 
				// including but not limited to no selection, or selection of text that is outside of
				// bounds of the current focused element, including files locked by other editors
				// and so forth.
				return;
			}
			IToggleBreakpointsTargetManager manager = DebugUITools.getToggleBreakpointsTargetManager();
			// Both calls use the same part and selection, so the preferred id is one of the ids
			// valid for this context.
			Set<String> enabledIds = manager.getEnabledToggleBreakpointsTargetIDs(part, selection);
			String preferredId = manager.getPreferredToggleBreakpointsTargetID(part, selection);
			Activator.logInfo("Processing breakpoint type change event " +
					manager.getToggleBreakpointsTargetName(preferredId) + " for " + enabledIds);
			// Already on the Velrator target. The set is recorded so a later switch away is not
			// overridden automatically.
			if(preferredId.equals(ToggleVelratorCBreakpointsTargetFactory.TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID)){
				setOfInitiallyChangedTargets.add(new HashSet<String>(enabledIds));
			} else if( C_BREAKPOINT_TARGET.equals(preferredId)
					|| 
					C_DYNAMIC_BREAKPOINT_TARGET.equals(preferredId)){
				// A plain C target gets switched to Velrator automatically, once per set of enabled
				// ids. Any other target only gets a question, and only if the user has not hidden
				// it.
				switchInitialBreakpointType(part, manager, selection, enabledIds);
			} else if (!isBreakpointTypeHidePrefCheck()){
				confirmBreakpointTypeUpdate(part, enabledIds, preferredId);
			}
		}
	}

	private void switchInitialBreakpointType(IWorkbenchPart part, IToggleBreakpointsTargetManager manager,
			ITextSelection selection, Set<String> enabledIds) {

		// Switches automatically only once per set of enabled targets,
		// this way we don't need to ask the user again while alt clicking other breakpoints.
		if (!setOfInitiallyChangedTargets.contains(enabledIds)) {
			// Recorded before the extension check, so a vetoed set is not asked about again.
			setOfInitiallyChangedTargets.add(new HashSet<String>(enabledIds));
			// Does not switch automatically when an extension asks to ignore the switch.
			if(!ignoreVelratorBpCheckFromExt(part, selection)){
				// Must be set before setPrefferedTarget, which fires preferredTargetsChanged
				// synchronously back into this listener.
				selfChanged = true;
				Activator.logInfo("Automatically setting breakpoint type to e2 studio for " + enabledIds);
				setPrefferedTarget(enabledIds, manager);
			}
		}
	}

	private void confirmBreakpointTypeUpdate(IWorkbenchPart part, Set<String> enabledIds, String preferredId) {
		ToggleBreakpointsTargetManager manager = ToggleBreakpointsTargetManager.getDefault();
		String velratorBpTypeName = manager.getToggleBreakpointsTargetName(
				ToggleVelratorCBreakpointsTargetFactory.TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID);
		String currentName = manager.getToggleBreakpointsTargetName(preferredId);
		// The callback compares against this captured value and writes the hide flag only when the
		// user flipped the toggle.
		boolean toggleState = isBreakpointTypeHidePrefCheck();
		openYesNoQuestion(part.getSite().getShell(),
				Messages.BreakpointTypeUpdater_breakpoint_change_title,
				String.format(Messages.BreakpointTypeUpdater_breakpoint_change_message, currentName, velratorBpTypeName),
				Messages.BreakpointTypeUpdater_breakpoint_change_hide_message_dialog, toggleState, dialog -> {
					// Runs later, when the dialog closes, because the dialog does not block.
					// enabledIds is captured by the lambda.
					if (dialog.getReturnCode() == IDialogConstants.YES_ID) {
						selfChanged = true;
						Activator.logInfo("Setting breakpoint type to e2 studio with user consent for " + enabledIds);
						setPrefferedTarget(enabledIds, manager);
					}
					if (toggleState != dialog.getToggleState()) {
						setBreakpointTypeHidePrefCheck(dialog.getToggleState());
					}
				});
	}

	/**
	 * Pop up a question dialog which will not stop the UI thread.
	 *
	 * @param parent - the parent shell of the dialog
	 * 
	 */
	private MessageDialogWithToggle openYesNoQuestion(final Shell parent, final String title, final String message, String toggleMessage, boolean toggleState,
			Consumer<MessageDialogWithToggle> onCloseCallBack) {
		MessageDialogWithToggle dialog = new NonModalYesNoQuestionDialogWithToggle(
				parent, title, message, toggleMessage, toggleState, onCloseCallBack);
		// With blocking off, open returns at once and the answer arrives only through the close
		// callback.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * @param enabledIds
	 * @param manager
	 */
	private void setPrefferedTarget(Set<String> enabledIds, IToggleBreakpointsTargetManager manager) {

		((ToggleBreakpointsTargetManager)manager).setPreferredTarget(enabledIds, 
											ToggleVelratorCBreakpointsTargetFactory.TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID);
		
	}

	private boolean isTargetedEditor(IWorkbenchPart part) {
		if(!(part instanceof ICModelBasedEditor || part instanceof IDisassemblyPart)){
			return false;
		}
		return true;
	}

	/**
	 * Present it to user with check box if user wants to hide breakpoint change pop up dialog. 
	 * @return true if pop-up needs to be turned off. Else, false.
	 */
	public static boolean isBreakpointTypeHidePrefCheck() {
		// Has no stored default, so the value is false (dialog shown) until set.
		return Activator.getDefault().getPreferenceStore().getBoolean(HIDE_BREAKPOINT_TYPE_CHANGE_MESSAGE_KEY);
	}
	
	/**
	 * Set value so that pop up dialog is not shown while changing breakpoint types.
	 * @param value - true if the pop up needs to be turned off. Else, false.
	 */
	public static void setBreakpointTypeHidePrefCheck(boolean value) {
		Activator.getDefault().getPreferenceStore().setValue(HIDE_BREAKPOINT_TYPE_CHANGE_MESSAGE_KEY, value);
	}

	/**
	 * @return customized breakpoint type e2 studio preference which is stored in Eclipse preference store.
	 */
	public static int getBreakpointTypePreference() {
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(VELRATOR_CDT_DEBUG_BREAKPOINT_NAMEPSACE);
		if (preferences != null) {
			// 2 is the fallback when nothing is stored or the node is missing.
			// BreakpointType.getType maps it to a constant.
			return preferences.getInt(E2_STUDIO_BREAKPOINT_HWSW_TYPE, 2);
		}
		return 2;
	}

	/**
	 * Store user customized breakpoints type preference into eclipse preference store
	 * against VELRATOR_CDT_DEBUG_BREAKPOINT_NAMEPSACE for the Debug UI breakpoints layer.
	 */
	public static void setBreakpointTypePreference(int value) throws BackingStoreException {
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(VELRATOR_CDT_DEBUG_BREAKPOINT_NAMEPSACE);
		if (preferences != null) {
			preferences.putInt(E2_STUDIO_BREAKPOINT_HWSW_TYPE, value);
			// Flush can throw BackingStoreException, and callers report it.
			preferences.flush();
		}
	}

	public static ITextSelection getTextSelection(IWorkbenchPart part) {
		if(part instanceof ITextEditor){
			ITextEditor edpart = (ITextEditor)part;
			IDocumentProvider prov = edpart.getDocumentProvider();
			if (prov != null) {
				IDocument doc = prov.getDocument(edpart.getEditorInput());
				IVerticalRulerInfo rulerInfo = part.getAdapter(IVerticalRulerInfo.class);
				if (doc != null && rulerInfo != null) {
					// Uses the ruler line last clicked, not the caret, because toggle targets are
					// usually chosen from ruler clicks.
					int line = rulerInfo.getLineOfLastMouseButtonActivity();
					return getTextSelection(edpart.getSelectionProvider(), doc, line);
				}
			}
		}else if(part instanceof IDisassemblyPart){
			IDisassemblyPart disassemblyPartAdp = ((IDisassemblyPart)part);
			IDocument doc = disassemblyPartAdp.getTextViewer().getDocument();
			IVerticalRulerInfo rulerInfo = part.getAdapter(IVerticalRulerInfo.class);
			ISelectionProvider selectionProvider = part.getSite().getSelectionProvider();
			if (doc != null && rulerInfo != null && selectionProvider != null) {
				int line = rulerInfo.getLineOfLastMouseButtonActivity();
				return getTextSelection(selectionProvider, doc, line);
			}
		}
		return null;
	}

	public static ITextSelection getTextSelection(ISelectionProvider selectionProvider, IDocument document, int line) {
		// Falls back to an empty selection at offset 0 when the line is -1 (no ruler activity) or
		// out of range.
		ITextSelection selectedText = new TextSelection(document, 0, 0);
		try {
			if (line > -1) {
				IRegion region = document.getLineInformation(line);
				selectedText = new TextSelection(document, region.getOffset(), 0);
				ISelection selection = selectionProvider.getSelection();
				// if current selection and the line to toggle breakpoint are
				// same
				// then include the current selection otherwise the line which
				// is selected.
				if (selection instanceof ITextSelection && ((ITextSelection) selection).getStartLine() <= line
						&& ((ITextSelection) selection).getEndLine() >= line) {
					selectedText = (ITextSelection) selection;
				}
			}
		} catch (BadLocationException e) {
			Activator.logError(Messages.E2studioBreakpointSwitch_1, e);
		}
		return selectedText;
	}
	
	@Override
	public void preferredTargetsChanged() {
		// Consumes exactly one echo event from this class's own change.
		if(selfChanged){
			Activator.logInfo("Ignoring self triggered breakpoint type change event");
			selfChanged = false;
		}else{
			Activator.logInfo("Breakpoint type change event received for active part");
			IWorkbench workbench = PlatformUI.getWorkbench();
			if(workbench != null){
				// getActiveWorkbenchWindow may be null when no window is active; the page is then
				// treated as null.
				IWorkbenchPage page = workbench.getActiveWorkbenchWindow() == null ? null
						: workbench.getActiveWorkbenchWindow().getActivePage();
				if(page != null){
					// The editor is preferred over the active part, so a C editor stays targeted
					// while a view has focus.
					if(page.getActiveEditor() != null){
						updateBreakpoint(page.getActiveEditor());
					}else if(page.getActivePart() != null){
						updateBreakpoint(page.getActivePart());
					}
				}
			}
		}
	}
	
	/**
	 * Queries the extension point "com.velrator.cdt.debug.ui.reHardwareBreakpointSwitch"
	 * to see if any provider asks to ignore the Velrator breakpoint switch.
	 * @return true if a provider asks to ignore the switch
	 */
	private boolean ignoreVelratorBpCheckFromExt(IWorkbenchPart part,ITextSelection selection) {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] config = reg.getConfigurationElementsFor(DEBUG_UI_BREAKPOINT_EXTENTION_POINT);
		try {
			for (IConfigurationElement e : config) {
				// Providers are created again on every call. The first one that vetoes wins; a
				// failure to create one ends the scan and counts as no veto.
				Object executable = e.createExecutableExtension("class");
				if (executable instanceof IVelratorBreakpointProvider) {
					IVelratorBreakpointProvider eObj = (IVelratorBreakpointProvider)executable;
					if (eObj.ignoreVelratorBpSwitch(part,selection)) {
						return true;
					}
				}
			}
		} catch (CoreException ex) {
			Activator.logError("Unable to check Velrator breakpoint switch extention", ex);
		}
		return false;
	}
	
}
