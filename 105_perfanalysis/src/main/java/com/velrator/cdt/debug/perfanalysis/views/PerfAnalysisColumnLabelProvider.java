/*
 * Supplies the text, icon and tooltip for one column of the performance-analysis tree. Each
 * instance is bound to a fixed column index. Timer rows (TimerDetailsNode) fill columns 0 and 1,
 * and per-core result rows (ICoreTimerResult) fill columns 2 to 7. getText picks the value by
 * column and sends counts through getFormattedTimerInfo. For total, max and min, that converts
 * ticks to time through getFormattedTimestamp, using the time unit the controller holds for the
 * shared view model. Tooltips are built only for timer rows in column 0, and the timer icon is
 * owned by the instance and released in dispose.
 */
package com.velrator.cdt.debug.perfanalysis.views;

import com.velrator.cdt.debug.adm.ITimerDetails;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.model.ICoreTimerResult;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisSessionModel;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;
import com.velrator.cdt.debug.perfanalysis.model.TimerDetailsNode;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class PerfAnalysisColumnLabelProvider extends ColumnLabelProvider {
	/**
	 * Returned by getTimerModeString for any type without a case; its value is null, so such a
	 * type gives a null label, whereas getDisplayString gives an empty string.
	 */
	private static final String BLANK_STRING = null;
	/**
	 * Created when the provider is constructed, so each column provider holds its own image;
	 * getImage hands it out only for column 0, and dispose frees it.
	 */
	private Image timerImage = ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.perfanalysis", "icons/timer.gif").createImage(); //$NON-NLS-1$//$NON-NLS-2$
	/**
	 * Fixed at construction and selects the switch case in getText and getImage, so each tree
	 * column needs its own provider instance.
	 */
	private int columnIndex;
	/**
	 * Passed to the controller to look up the current time unit each time a total, max or min cell
	 * is formatted.
	 */
	private PerfAnalysisViewModel viewModel;

	public PerfAnalysisColumnLabelProvider(int columnIndex, PerfAnalysisViewModel viewModel) {
		this.columnIndex = columnIndex;
		this.viewModel = viewModel;
	}
	/**
	 * Maps a timer type to its localized mode name for column 1; PERF_RUN_BREAK and any other type
	 * without a case fall to the default.
	 */
	public String getTimerModeString(ITimerDetails.TimerType aTimerType) {
		switch (aTimerType) {
		case PERF_OFF:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PerfOff;
		case PERF_CYC_ELAPSED:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc;
		case PERF_CYC_ELAPSED_PRIV:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc_SM;
		case PERF_CYC_EXCEPTION_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCyc;
		case PERF_CYC_EXCEPTION:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCyc;
		case PERF_CYC_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCyc;
		case PERF_CNT_INS:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCnt;
		case PERF_CNT_EXCEPTION_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCnt;
		case PERF_CNT_EXCEPTION:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCnt;
		case PERF_CNT_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCnt;
		case PERF_MATCH:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_EvMatchCnt;
		case EX_PFM_ADD_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_TotalCnt;
		case EX_PFM_MAX_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MaxCnt;
		case EX_PFM_MIN_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MinCnt;
		case EX_PFM_NEW_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_NewCnt;
		case EX_PFM_PAS_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PassCnt;
		default:
			return BLANK_STRING;
		}
	}
	/**
	 * Converts a raw tick count to time in the given unit only when the result carries a nonzero
	 * frequency, and always appends the grouped raw count in parentheses; the zero check also
	 * keeps the division from running with a zero divisor.
	 */
	private String getFormattedTimestamp(ITimerResult timerResult, long a_ts,
			PerfAnalysisSessionModel.TimeUnit aTimeUnit) {
		// Locale.ENGLISH gives comma grouping and a dot decimal point whatever the platform
		// default locale is.
		Locale locale = Locale.ENGLISH;
		// The scope is a double, so the product and the division are computed in floating point
		// and the three decimals keep the fraction. For example, 1500 ticks with scope 1000
		// at frequency 1000 gives 1,500.000 followed by the unit symbol and (1,500).
		if (timerResult.getFreq() != 0) {
			return String.format(locale, "%,.3f %s (%s)", //$NON-NLS-1$
					a_ts * aTimeUnit.getScope() / timerResult.getFreq(),
					aTimeUnit.getSymbol(),
					String.format(locale, "%,d", a_ts)); //$NON-NLS-1$
		} else {
			// With no frequency there is no time to show, so only the grouped count is returned;
			// for example, 1500 becomes 1,500.
			return String.format(locale, "%,d", a_ts); //$NON-NLS-1$
		}
	}
	/**
	 * Returns an empty string for any column the element type does not own, so timer rows fill
	 * only columns 0 and 1 and core result rows fill only columns 2 to 7.
	 */
	public String getText(Object element) {
		String timerInfo ="";
		if (element instanceof TimerDetailsNode) {
			TimerDetailsNode timerDetails = (TimerDetailsNode) element;
			switch (columnIndex) {
			case 0:
				timerInfo=timerDetails.getTimerDetails().getTimerID();
				break;
			case 1:
				timerInfo=getTimerModeString(timerDetails.getTimerDetails().getTimerType());
				break;
			default:
				break;
			}
		} else if (element instanceof ICoreTimerResult) {
			ICoreTimerResult coreResult = (ICoreTimerResult) element;
			Locale locale = Locale.ENGLISH;
			switch (columnIndex) {
			case 2:
				timerInfo= coreResult.getCoreId();
				break;
			case 3:
				// The measurement number is always shown as a grouped integer, even when it is
				// zero, unlike the count columns that follow.
				timerInfo=String.format(locale, "%,d", coreResult.getMeasurementNo()); //$NON-NLS-1$
				break;
			case 4:
				// Pass count is a plain count that is never converted to time; zero shows as a
				// dash.
				timerInfo=getFormattedTimerInfo(coreResult.getPassCount(), locale);
				break;
			case 5:
				// Total, max and min are tick values that are converted to time using the unit
				// current at the time of the call.
				timerInfo=getFormattedTimerInfo(coreResult, coreResult.getTotalCount());
				break;
			case 6:
				timerInfo=getFormattedTimerInfo(coreResult, coreResult.getMaxCount());
				break;
			case 7:
				timerInfo=getFormattedTimerInfo(coreResult, coreResult.getMinCount());
				break;
			default:
				break;
			}
		}
		return timerInfo;
	}
	/**
	 * Renders zero as a dash and any other value as a grouped integer; for example, 1234567
	 * becomes 1,234,567.
	 */
	private String getFormattedTimerInfo(long timerModeResult, Locale locale) {
		String timerInfo;
		if (timerModeResult == 0) {
			timerInfo = "-"; //$NON-NLS-1$
		} else {
			timerInfo = String.format(locale, "%,d", timerModeResult); //$NON-NLS-1$
		}
		return timerInfo;
	}
	/**
	 * Applies the same dash rule for zero, but sends nonzero values through getFormattedTimestamp.
	 * The time unit is fetched from the controller on every call, so a unit change appears on the
	 * next refresh without recreating the provider.
	 */
	private String getFormattedTimerInfo(ICoreTimerResult coreResult, long timerModeResult) {
		String timerInfo;
		if (timerModeResult == 0) {
			timerInfo = "-"; //$NON-NLS-1$
		} else
		timerInfo = getFormattedTimestamp(coreResult, timerModeResult, 
				PerfAnalysisController.getInstance().getTimeUnit(viewModel));
		return timerInfo;
	}
	/**
	 * Only the timer-ID column of a timer row gets a tooltip; every other cell returns null, which
	 * JFace treats as no tooltip.
	 */
	public String getToolTipText(Object element) {
		if(columnIndex==0) {
			if (element instanceof TimerDetailsNode) {
				TimerDetailsNode timerDetails = (TimerDetailsNode) element;
				return setUpToolTipText(timerDetails);
			}
		}
		return null;
	}
	/**
	 * Builds one "label : value" line per setting, separated by newlines. Each optional line
	 * appears only when its matching ...Sup flag is true. The reset-before-run line is always last
	 * and has no trailing newline.
	 */
	private String setUpToolTipText(TimerDetailsNode timerDetails) {
		String toolTipString="";	
		// A run-break timer gets no mode line; apart from that, both branches add the same lines
		// in the same order.
		if (timerDetails.getTimerDetails().getTimerType() != ITimerDetails.TimerType.PERF_RUN_BREAK) {
			toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_TimerMode + 
					" : " +getDisplayString(timerDetails.getTimerDetails().getTimerType()) + "\n";//$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isLinkTimerSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_LinkTimer + 
						" : "+Boolean.toString(timerDetails.getTimerDetails().isLinkTimer()) + "\n"; //$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isBrkOnOFlowSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_BrkOnOFlow +
						" : " +Boolean.toString(timerDetails.getTimerDetails().isBrkOnOFlow()) + "\n";//$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isWrpOnOFlowSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_WrpOnOFlow +
						" : "+Boolean.toString(timerDetails.getTimerDetails().isWrpOnOFlow()) + "\n"; //$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isRunOnceSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_RunOnceOnly + 
						" : " +Boolean.toString(timerDetails.getTimerDetails().isRunOnceOnly()) + "\n"; //$NON-NLS-1$//$NON-NLS-2$
			toolTipString += PerfAnalysisMessages.PerfAnalysisView_Reset_Timer+" : "+Boolean.toString(timerDetails.isResetBeforeRun()); //$NON-NLS-1$
		} else {
			if (timerDetails.getTimerDetails().isLinkTimerSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_LinkTimer
						+" : "+Boolean.toString(timerDetails.getTimerDetails().isLinkTimer()) + "\n"; //$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isBrkOnOFlowSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_BrkOnOFlow
						+" : " +Boolean.toString(timerDetails.getTimerDetails().isBrkOnOFlow()) + "\n"; //$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isWrpOnOFlowSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_WrpOnOFlow
						+" : "+Boolean.toString(timerDetails.getTimerDetails().isWrpOnOFlow()) +"\n";  //$NON-NLS-1$//$NON-NLS-2$
			if (timerDetails.getTimerDetails().isRunOnceSup())
				toolTipString += PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_RunOnceOnly
						+" : " +Boolean.toString(timerDetails.getTimerDetails().isRunOnceOnly()) + "\n"; //$NON-NLS-1$//$NON-NLS-2$
			toolTipString += PerfAnalysisMessages.PerfAnalysisView_Reset_Timer
					+" : "+Boolean.toString(timerDetails.isResetBeforeRun()); //$NON-NLS-1$
		}
		return toolTipString;
	}
	/**
	 * The icon appears only in column 0 of timer rows; result rows and all other columns get no
	 * image.
	 */
	public Image getImage(Object element) {
		if(element instanceof TimerDetailsNode) {
			switch (columnIndex) {
			case 0:
				return timerImage;
				default : break;
			}
		} 
		return null;
	}
	@Override
	public void dispose() {
		// The isDisposed check makes a second call to dispose do nothing.
		if (timerImage != null && !timerImage.isDisposed()) {
			timerImage.dispose();
		}
	}
	/**
	 * Same mapping as getTimerModeString, but used for the tooltip; unmatched types give an empty
	 * string, so the mode line never contains the text null.
	 */
	private String getDisplayString(ITimerDetails.TimerType aTimerType) {
		switch (aTimerType) {
		case PERF_OFF:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PerfOff;
		case PERF_CYC_ELAPSED:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc;
		case PERF_CYC_ELAPSED_PRIV:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCyc_SM;
		case PERF_CYC_EXCEPTION_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCyc;
		case PERF_CYC_EXCEPTION:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCyc;
		case PERF_CYC_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCyc;
		case PERF_CNT_INS:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExecCnt;
		case PERF_CNT_EXCEPTION_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepIntCnt;
		case PERF_CNT_EXCEPTION:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_ExepCnt;
		case PERF_CNT_INT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_IntrptCnt;
		case PERF_MATCH:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_EvMatchCnt;
		case EX_PFM_ADD_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_TotalCnt;
		case EX_PFM_MAX_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MaxCnt;
		case EX_PFM_MIN_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_MinCnt;
		case EX_PFM_NEW_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_NewCnt;
		case EX_PFM_PAS_COUNT:
			return PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_PassCnt;
		default:
			return "";//$NON-NLS-1$
		}
	}
}
