/*
 * Handles a command that toggles a breakpoint of the type named by a command parameter, in either
 * a text editor or a disassembly view. The parameter is turned into a BreakpointType, and a text
 * selection is built for the active part. The debug UI's toggle target manager then supplies a
 * target for that part and selection. That target is used if it is the matching Velrator class;
 * otherwise the handler's own fallback instance is used. Its toggleUserSpecifiedBreakpoint forces
 * the chosen type for that single toggle, a CoreException is shown in an error dialog, and parts
 * of any other kind are ignored.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class ToggleSoftwareBreakpointCommandHandler extends AbstractHandler {
    /**
     * The command parameter that carries the name of a BreakpointType constant.
     */
    private static final String SW_HW_BREAKPOINT_COMMAND_PARAMETER = "com.velrator.cdt.debug.ui.breakpont.addSwHwBreakpoint.commandParameter"; //$NON-NLS-1$
    /**
     * Fallbacks used when the registered toggle target is not a Velrator type that supports
     * user-specified breakpoints.
     */
    private ToggleVelratorBreakpointAdapter fDefaultToggleTarget = new ToggleVelratorBreakpointAdapter();
    /**
     * The fallback instances live as long as the handler and are reused across executions. Each
     * clears its one-shot flag in a finally block, so no forced type carries over from one run to
     * the next.
     */
    private VelratorDisassemblyToggleBreakpointsTarget fDefaultDisassemblyToggleTarget = new VelratorDisassemblyToggleBreakpointsTarget();

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        IWorkbenchPage page = window.getActivePage();
        IWorkbenchPart part = page.getActivePart();
        // Without the parameter there is no type to force, so the command does nothing.
        String type = event.getParameter(SW_HW_BREAKPOINT_COMMAND_PARAMETER);
        if(type == null){
            return null;
        }
        // valueOf needs the exact, case-sensitive constant name. Any other string throws
        // IllegalArgumentException, which is not caught here.
        BreakpointType breakpointType = BreakpointType.valueOf(type);

        // Any ITextEditor is accepted here, and the selection is taken from the editor itself.
        if (part instanceof ITextEditor) {
            ITextSelection selection = E2studioBreakpointSwitch.getTextSelection(part);
            IToggleBreakpointsTarget toggleTarget = DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(part, selection);
            ToggleVelratorBreakpointAdapter cToggleTarget = null;
            // The manager may return another plugin's target; only the Velrator adapter supports
            // the one-shot type, so other targets are replaced with the fallback.
            if(toggleTarget instanceof ToggleVelratorBreakpointAdapter){
                cToggleTarget = (ToggleVelratorBreakpointAdapter)toggleTarget;
            }
            else{
                cToggleTarget = fDefaultToggleTarget;
            }
            try {
                cToggleTarget.toggleUserSpecifiedBreakpoint(part, selection, breakpointType);
            } catch (CoreException e) {
                MessageDialog.openError(window.getShell(), Messages.ToggleSoftwareBreakpointCommandHandler_0, e.getMessage());
            }
        }
        else if (part instanceof IDisassemblyPart) {
            IDisassemblyPart disassemblyPart = (IDisassemblyPart) part;
            IDocument doc = disassemblyPart.getTextViewer().getDocument();
            // In the disassembly view the ruler info, the document and the site's selection
            // provider are all needed to build a selection.
            IVerticalRulerInfo rulerInfo =  part.getAdapter(IVerticalRulerInfo.class);
            ISelectionProvider selectionProvider = part.getSite().getSelectionProvider();
            // If any of the three is missing, nothing is toggled and no message is shown.
            if( (doc != null) && (rulerInfo != null) && (selectionProvider != null)){
                // The selection comes from the ruler line of the last mouse button activity, so
                // the toggle lands on the line the user clicked in the ruler.
                ITextSelection selection = E2studioBreakpointSwitch.getTextSelection(selectionProvider, doc, rulerInfo.getLineOfLastMouseButtonActivity());
                IToggleBreakpointsTarget toggleTarget = DebugUITools.getToggleBreakpointsTargetManager().getToggleBreakpointsTarget(part, selection);
                VelratorDisassemblyToggleBreakpointsTarget disassemblyToggleTarget = null;
                // The shared disassembly target from
                // ToggleVelratorDisassemblyCBreakpointsTargetFactory is not of this class, so when
                // the manager returns it, the fallback is used instead.
                if(toggleTarget instanceof VelratorDisassemblyToggleBreakpointsTarget){
                    disassemblyToggleTarget = (VelratorDisassemblyToggleBreakpointsTarget)toggleTarget;
                }
                else{
                    disassemblyToggleTarget = fDefaultDisassemblyToggleTarget;
                }
                try {
                    disassemblyToggleTarget.toggleUserSpecifiedBreakpoint(part, selection, breakpointType);
                } catch (CoreException e) {
                    MessageDialog.openError(window.getShell(), Messages.ToggleSoftwareBreakpointCommandHandler_0, e.getMessage());
                }
            }
        }
        return null;
    }
}
