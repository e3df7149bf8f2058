/*
 * Holds the translated texts of the perf analysis view, its timer details dialog and its popups as
 * public static String fields. The static block hands the class to NLS, which reads the properties
 * bundle named by BUNDLE_NAME and sets each field whose name equals a key in that bundle. Callers
 * then just read a field, such as PerfAnalysisView_TimerDetailsDlg_UnitTime. The fields are filled
 * once, when the class is first initialized, and the class is never instantiated.
 */
package com.velrator.cdt.debug.perfanalysis;

import org.eclipse.osgi.util.NLS;

public class PerfAnalysisMessages extends NLS 
{
    /**
     * Base name of the properties file, found on the class path as PerfAnalysisMessages.properties
     * in this package; NLS tries locale-suffixed variants for the current locale first.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages";

    /**
     * Each field name must match a key in the properties file exactly. If a field is renamed
     * without its key, NLS fills it with a missing-message placeholder instead of the text.
     */
    public static String PerfAnalysisView_Timer_Column;
    public static String PerfAnalysisView_StartAddress_Column;
    public static String PerfAnalysisView_StopAddress_Column;
    public static String PerfAnalysisView_TotalTime_Column;
    public static String PerfAnalysisView_TotalNewTime_Column;
    public static String PerfAnalysisView_Mode_Column;
    public static String PerfAnalysisView_Core_Column;
    public static String PerfAnalysisView_PassCount_Column;
    public static String PerfAnalysisView_Average_Column;
    public static String PerfAnalysisView_Max_Column;
    public static String PerfAnalysisView_Min_Column;

    public static String PerfAnalysisView_Reset_Timer;
    public static String PerfAnalysisView_Delete_Timer_Result;
    public static String PerfAnalysisView_Clear_All_Timer_Results;

    public static String PerfAnalysisView_Save;
    public static String PerfAnalysisView_Load;
    public static String PerfAnalysisDialog_Title;

    public static String PerfAnalysisView_Send_Timer_Details_Job_Name;
    public static String PerfAnalysisView_Get_Timers_Job_Name;
    public static String PerfAnalysisView_Get_Timer_Results_Job_Name;

    public static String PerfAnalysisView_TimerDetailsDlg_PerfOff;
    public static String PerfAnalysisView_TimerDetailsDlg_ExecCyc;
    public static String PerfAnalysisView_TimerDetailsDlg_ExecCyc_SM;
    public static String PerfAnalysisView_TimerDetailsDlg_ExepIntCyc;
    public static String PerfAnalysisView_TimerDetailsDlg_ExepCyc;
    public static String PerfAnalysisView_TimerDetailsDlg_IntrptCyc;
    public static String PerfAnalysisView_TimerDetailsDlg_ExecCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_ExepIntCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_ExepCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_IntrptCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_EvMatchCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_TotalCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_MaxCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_MinCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_NewCnt;
    public static String PerfAnalysisView_TimerDetailsDlg_PassCnt;

    /**
     * PerfAnalysisView_TimerDetailsDlg_UnitTime is also the label of the time unit drop-down
     * action in the view menu.
     */
    public static String PerfAnalysisView_TimerDetailsDlg_TimerMode;
    public static String PerfAnalysisView_TimerDetailsDlg_LinkTimer;    
    public static String PerfAnalysisView_TimerDetailsDlg_UnitTime;
    public static String PerfAnalysisView_TimerDetailsDlg_UnitTime_Nanosecond;
    public static String PerfAnalysisView_TimerDetailsDlg_UnitTime_Microsecond;
    public static String PerfAnalysisView_TimerDetailsDlg_UnitTime_Millisecond;
    public static String PerfAnalysisView_TimerDetailsDlg_UnitTime_Second;
    public static String PerfAnalysisView_TimerDetailsDlg_UnitTime_Minute;

    public static String PerfAnalysisView_TimerDetailsDlg_BrkOnOFlow;
    public static String PerfAnalysisView_TimerDetailsDlg_WrpOnOFlow;
    public static String PerfAnalysisView_TimerDetailsDlg_RunOnceOnly;
    public static String PerfAnalysisView_TimerDetailsDlg_ResetTimerBeforeRun;
    public static String PerfAnalysisView_TimerDetailsDlg_BTN_OK;
    public static String PerfAnalysisView_TimerDetailsDlg_BTN_CANCEL;


    public static String PerfAnalysisView_SavePerfAnalysisDlg_FileAlreadyExists_Message;
    public static String PerfAnalysisView_SavePerfAnalysisDlg_SavingTimers_Message;

    public static String PerfAnalysisView_ViewLoadedData;
    public static String PerfAnalysisView_ViewLoadedData_TooltipText;

    public static String PerfAnalysisView_Query_FeatureSupported_JobName;

    public static String PerfAnalysisView_Enable;
    public static String PerfAnalysisView_Enable_TooltipText;

    public static String PerfAnalysisView_MeasurementOrder_Column;

    public static String PerfAnalysisView_TimerEventAdded_PopupDialog;
    public static String PerfAnalysisView_OpenView_PopupDialog;
    public static String PerfAnalysisView_EnableTimer_PopupDialog;

    public static String PerfAnalysisView_UnsupportSelectedContext;

    /**
     * Runs once, at class initialization, so no field can be read through this class before
     * loading. The reflective fill needs the fields to stay public, static and non-final.
     */
    static
    {
        // initialize resource bundles
        NLS.initializeMessages(BUNDLE_NAME, PerfAnalysisMessages.class);
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private PerfAnalysisMessages()
    {
    }
}
