/*
 * Property tester that finds a text selection for a text editor or disassembly part and asks the
 * toggle target manager for the preferred target ID. It returns true only when that ID is the
 * Velrator C target and, if an expected value is given, when the stored breakpoint type preference
 * equals it. Each call is wrapped in a Java Flight Recorder event that notes whether an exception
 * occurred. Any exception is logged, and the test then reports false.
 */
package com.velrator.cdt.debug.ui.breakpoint;

import com.velrator.cdt.debug.ui.Activator;

import jdk.jfr.Category;
import jdk.jfr.Description;
import jdk.jfr.Enabled;
import jdk.jfr.Event;
import jdk.jfr.Label;
import jdk.jfr.Name;
import jdk.jfr.StackTrace;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * Property tester that reports whether the Velrator C toggle target is the preferred breakpoint
 * target for the receiver's current selection, and optionally whether the breakpoint type
 * preference equals the expected value.
 */
public class VelratorBreakpointTester extends PropertyTester {
    /**
     * This is a Java Flight Recorder event, disabled by default and recorded without a stack
     * trace. It only produces data once it is enabled in a recording's settings.
     */
    @Name ("com.velrator.cdt.debug.VelratorBreakpointTester")
    @Label ("VelratorBreakpointTester")
    @Description ("Velrator Breakpoint Tester")
    @Category ({"Velrator", "Debug"})
    @StackTrace (false)
    @Enabled (false)// enable when needed
    private static class VelratorBreakpointTesterEvent extends Event {
        protected String property;
        protected boolean exceptionCaught = false;
        protected Class<?> receiverClass;
        public VelratorBreakpointTesterEvent(String property, Object receiver) {
            this.property = property;
            if(receiver != null){
                // Only the receiver's class is kept, not the receiver itself. A null receiver
                // leaves this field null.
                this.receiverClass = receiver.getClass();
            }
        }
        @Override
        public String toString() {

            return "property:" + property + " exceptionCaught:" + exceptionCaught + " receiverClass:" + receiverClass;//$NON-NLS-1$//$NON-NLS-2$
        }
    }
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        VelratorBreakpointTesterEvent event = new VelratorBreakpointTesterEvent(property, receiver);
        // begin marks the start time, and the commit further down records the duration and fields
        // if the event is enabled.
        event.begin();
        boolean result = false;
        try{
            ITextSelection selection = null;
            // Only TextEditor receivers are accepted here, not every ITextEditor as in the command
            // handler. Any other receiver leaves the selection null, and the test returns false.
            if(receiver instanceof TextEditor){
                selection = E2studioBreakpointSwitch.getTextSelection((TextEditor)receiver);
            }
            else if(receiver instanceof IDisassemblyPart){
                IDisassemblyPart part = (IDisassemblyPart)receiver;
                IDocument doc = part.getTextViewer().getDocument();
                IVerticalRulerInfo rulerInfo =  part.getAdapter(IVerticalRulerInfo.class);
                ISelectionProvider selectionProvider = part.getSite().getSelectionProvider();
                // As in the command handler, the selection comes from the ruler line last clicked.
                // A missing document, ruler or provider means the result is false.
                if( (doc != null) && (rulerInfo != null) && (selectionProvider != null)){
                    selection = E2studioBreakpointSwitch.getTextSelection(selectionProvider, doc, rulerInfo.getLineOfLastMouseButtonActivity());
                }
            }
            if(selection != null){
                IToggleBreakpointsTargetManager manager = DebugUITools.getToggleBreakpointsTargetManager();
                String targetId = manager.getPreferredToggleBreakpointsTargetID((IWorkbenchPart)receiver, selection);
                // When an expected value is given, it must be an Integer. For example, an expected
                // value of 2 with a stored preference of 0 gives false. A non-Integer value throws
                // ClassCastException, which is handled by the catch block below.
                boolean valuecheck = (expectedValue == null) ? true : (E2studioBreakpointSwitch.getBreakpointTypePreference() == (Integer)expectedValue);
                result = (ToggleVelratorCBreakpointsTargetFactory.TOGGLE_VELRATOR_C_BREAKPOINT_TARGET_ID.equals(targetId) && valuecheck)? true:false;
            }
        }
        catch(Exception exception){
            event.exceptionCaught = true;
            Activator.logError("Exception in Velrator breakpoint tester", exception);//$NON-NLS-1$
        }
        // The commit sits after the try/catch, so the event is also recorded when an exception was
        // caught.
        event.commit();
        return result;
    }
}
