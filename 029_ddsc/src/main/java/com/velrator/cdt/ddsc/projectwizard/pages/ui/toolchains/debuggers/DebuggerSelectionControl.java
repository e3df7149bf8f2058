/*
 * Builds a read-only combo box of GDB server contributions, optionally framed in a titled group,
 * and exposes two data-binding observables: one holding the list shown in the combo and one
 * tracking the selected entry. Callers fill the combo by setting a list on the input observable.
 * The label provider shows each server name, or the translated None label when the name is empty.
 * setDebuggerByID selects the first entry whose server ID matches. The UI has to be built before
 * the observables because both observe the combo viewer.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.debuggers;

import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class DebuggerSelectionControl
{

    /** "None" keyword translation */
    private static final String NONE_KEYWORD = Messages.DebuggerSelection_Label_None;

    /**
     * Created in createDebuggersUI; setDebuggerByID returns early while it is still null.
     */
    private ComboViewer comboDebugger = null;

    /**
     * Holds the single selected contribution, or null when nothing is selected, and follows the
     * viewer's post-selection events.
     */
    private IViewerObservableValue<GDBServerContribution> selectedDebugger = null;
    /**
     * Mirrors the viewer's input, so setting a list here is what fills the combo.
     */
    private IObservableValue<List<GDBServerContribution>> debuggersInput = null;

    public DebuggerSelectionControl(Composite parent, int style, boolean useGroupForParentComposite)
    {
        // The observables are created after the UI because createObservables observes
        // comboDebugger.
        createDebuggersUI(parent, style, useGroupForParentComposite);
        createObservables();
    }

    public IObservableValue<List<GDBServerContribution>>
        getDebuggersInputObservable()
    {
        return debuggersInput;
    }

    public IViewerObservableValue<GDBServerContribution>
        getSelectedDebuggerObservable()
    {
        return selectedDebugger;
    }

    /**
     * Set Debugger by ID (sets selected value in observable)
     */
    public void setDebuggerByID(String debuggerId)
    {

        // A null or empty ID, or a control that is not fully built, leaves the current selection
        // unchanged.
        if ( debuggerId == null || debuggerId.isEmpty() || comboDebugger == null || debuggersInput == null )
        {
            return;
        }

        // Check all values
        List<GDBServerContribution> input = debuggersInput.getValue();

        // No input list assigned yet: nothing to select from
        if ( input == null )
        {
            return;
        }

        // Linear scan where the first match wins, so with duplicate IDs the earliest entry is
        // selected; with no match the selection stays as it was.
        for ( GDBServerContribution gdbDebugger : input )
        {
            String entryID = gdbDebugger.getServerId();

            if ( entryID != null && entryID.equals(debuggerId) )
            {
                // Set value
                comboDebugger.setSelection(new StructuredSelection(gdbDebugger) );
                // Selecting through the viewer is what the selectedDebugger observable picks up.
                break;
            }
        }
    }

    /**
     * Create DebuggersUI
     */
    private void createDebuggersUI(Composite parent, int style, boolean createEnclosingGroup)
    {

        Composite debuggersControlContainer = null; // Control
        Composite container = null; // ParentContainer

        // Override parent container to use if needed
        if ( createEnclosingGroup == true )
        {
            // With a group, the frame gets the translated Debugger title; otherwise a plain
            // untitled composite holds the combo.
            Group groupDebugger = new Group(parent, style);

            groupDebugger.setText(Messages.DebuggerSelection_Label_Debugger);

            container = groupDebugger;
        }
        else
        {
            container = new Composite(parent, style);
        }

        // One column with no left or right margin, so the combo spans the container's full width.
        GridLayout glContainer = new GridLayout(1, false);
        glContainer.marginRight = 0;
        glContainer.marginLeft = 0;

        container.setLayout(glContainer);

        // Only if parent uses GridLayout
        if ( parent.getLayout() instanceof GridLayout )
        {
            container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
                    1, 1));
        }

        debuggersControlContainer = container;

        comboDebugger = new ComboViewer(debuggersControlContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboDebugger.getCombo().setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        comboDebugger.setContentProvider(new ObservableListContentProvider());
        comboDebugger.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                String label = "";

                // Elements that are not GDB server contributions get an empty label.
                if ( element instanceof GDBServerContribution )
                {
                    String serverName = ((GDBServerContribution)element).getServerName();

                    // For example, a contribution whose server name is "" is shown as the
                    // translated None label.
                    if ( serverName.isEmpty() )
                    {
                        label = NONE_KEYWORD;
                    }
                    else
                    {
                        label = serverName;
                    }
                }
                return label;
            }
        });

    }

    /**
     * Create observables - called after UI creation
     */
    private void createObservables()
    {
        // This will populate Debugger List
        debuggersInput = ViewerProperties.<ComboViewer, List<GDBServerContribution>> input().observe(comboDebugger);

        // These will observe selections on combobox
        selectedDebugger = ViewerProperties.singlePostSelection(GDBServerContribution.class).observe(
                comboDebugger);

    }

}
