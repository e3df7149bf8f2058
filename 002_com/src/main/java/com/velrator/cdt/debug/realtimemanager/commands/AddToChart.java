/*
 * Adds each expression selected in a context menu as a series of the real-time chart view. It
 * reads the menu selection from the command's evaluation context and takes the expression text
 * from each element that yields one. It opens the chart view only for the first usable expression,
 * then runs the view's add-series dialog once per expression. It stops at the first dialog that
 * leaves the series list unchanged.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;
import com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView;

import org.eclipse.cdt.debug.core.ICWatchpointTarget;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for the "Add to chart" context menu entry. 
 *
 */
public class AddToChart extends AbstractHandler {

  /**
   * Must match the id the chart view is registered under, because showView opens or activates the
   * view by this id and the result is cast to RealtimeChartView.
   */
  private static final String CHART_VIEW_ID =
      "com.velrator.cdt.debug.realtimemanager.chart.RealtimeChartView";     //$NON-NLS-1$

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // Evaluated once, before the loop, so all selected elements are judged against the same
    // session state.
    final boolean inDebugSession = DebugUtil.isInDebug();
    Object obj = event.getApplicationContext();
    if (!(obj instanceof IEvaluationContext))
      return null;

    // Holds the selection the context menu was opened on; any other kind of value ends the command
    // with nothing added.
    Object var = ((IEvaluationContext)obj).getVariable("activeMenuSelection"); //$NON-NLS-1$
    if (!(var instanceof IStructuredSelection))
      return null;

    RealtimeChartView chartView = null;

    for (final Object oIter : (IStructuredSelection)var) {
      final String expression;
      // Outside a debug session an ICWatchpointTarget is not read as one, so it counts only if it
      // is also an IWatchExpression.
      if (inDebugSession && oIter instanceof ICWatchpointTarget) {
        // In debug: the selected expressions appear as ICWatchpointTargets
        final ICWatchpointTarget exp = (ICWatchpointTarget)oIter;
        expression = exp.getExpression();
      }
      else if (oIter instanceof IWatchExpression) {
        // Not in a debug session: the selected expressions appear as IWatchExpression
        final IWatchExpression watchExpression = (IWatchExpression)oIter;
        expression = watchExpression.getExpressionText();
      }
      else {
        continue;
      }

      if (expression == null || expression.isEmpty())
        continue;

      try {
        if (chartView == null) {
          chartView = (RealtimeChartView)PlatformUI.getWorkbench().
                  getActiveWorkbenchWindow().getActivePage().showView(CHART_VIEW_ID);
        }
        // The series count before and after the dialog shows whether a series was added. With
        // three expressions selected and the dialog cancelled on the second, the count stays the
        // same and the loop breaks, so the third dialog never opens.
        int prevSize = chartView.getSeriesList().size();
        chartView.launchAddNewSeriesDialog(expression);
        if (prevSize != chartView.getSeriesList().size())
          continue;

        // No series has been added, so there is no point to continue, simply exit
        break;
      }
      catch (PartInitException e) {
        // chartView stays null after a failed showView, so the next usable expression tries to
        // open the view again.
        RealtimeManagerPlugin.logException(e);
      }
    }

    return null;
  }
}
