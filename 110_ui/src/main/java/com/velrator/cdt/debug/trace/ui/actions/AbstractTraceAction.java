/*
 * Base class for the trace view's actions. It stores the shared TraceViewModel for use by run(),
 * builds the tooltip and icon from two abstract hooks, and sets the action disabled. It then calls
 * an optional init hook that subclasses can use to change these defaults.
 */
package com.velrator.cdt.debug.trace.ui.actions;

import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Trace action abstract class
 */
public abstract class AbstractTraceAction extends Action {

    /*
     * (non-javadoc)
     * 
     * Fields
     */
    protected TraceViewModel viewModel;

    /*
     * (non-javadoc)
     * 
     * Constructor
     */
    public AbstractTraceAction(TraceViewModel viewModel, String actionName) {
        this(viewModel, actionName, Action.AS_PUSH_BUTTON);
    }

    public AbstractTraceAction(TraceViewModel viewModel, String actionName, int type) {
        super(actionName, type);

        // initialize
        this.viewModel = viewModel;
        // The hooks are called from inside the super constructor, before any subclass field
        // initializers run, so overrides must return constants or rely only on inherited state.
        setToolTipText(getActionTooltip());

        // A null image path skips the lookup entirely, leaving the action with text only.
        if (getActionImagePath() != null) {
            // get image
            setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.debug.trace.ui", //$NON-NLS-1$
                    getActionImagePath()));
        }

        // by default, disabled
        setEnabled(false);

        // subclass additional init
        doAdditionalInit();
    }

    /*
     * (non-javadoc)
     * 
     * Model accessor
     */
    protected abstract String getActionTooltip();

    protected abstract String getActionImagePath();

    /**
     * Runs last, after setEnabled(false), so an override that calls setEnabled(true) or
     * setChecked(true) takes precedence over the defaults.
     */
    protected void doAdditionalInit() {
        // do nothing
    };
}
