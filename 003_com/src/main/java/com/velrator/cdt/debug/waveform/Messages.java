/*
 * Gives the waveform plug-in's user-visible strings through public static fields that Eclipse NLS
 * fills in once, when this class is loaded. Code elsewhere reads the fields directly, for example
 * the sample information dialog uses them for its title, labels, data-size texts and channel
 * texts. There is no lookup method: each field name is itself the key looked up in the properties
 * bundle. Adding a string therefore takes two steps, a new field here and an entry with the same
 * name in the bundle.
 */
package com.velrator.cdt.debug.waveform;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class for accessing to string resource.
 * 
 */
public class Messages extends NLS {

    /**
     * Names the bundle by base name, so NLS reads messages.properties in this package. It also
     * picks up locale-specific variants of that file, such as one with a language suffix, when
     * they exist.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.waveform.messages"; //$NON-NLS-1$
    /**
     * The fields must stay public, static and non-final, because NLS assigns them by reflection
     * when the class initializes. Renaming a field without renaming its key leaves the field
     * without a translated value.
     */
    public static String SampleInformationDialog_ButtonOK_Text;
    public static String SampleInformationDialog_Label_Channel;
    public static String SampleInformationDialog_Label_DataSize;
    public static String SampleInformationDialog_Label_Value;
    public static String SampleInformationDialog_Label_ValueX;
    public static String SampleInformationDialog_Label_ValueY;
    /**
     * The dialog shows one of these data-size texts, chosen by its dataSize code: 0 selects the
     * 8-bit text, 1 the 16-bit text and 2 the 32-bit text.
     */
    public static String Waveform_16bit;
    public static String Waveform_8bit;
    public static String Waveform_24bit;
    public static String Waveform_32bit;
    /**
     * The dialog shows the mono text when the channel code is 0, and the stereo text for any other
     * code.
     */
    public static String Waveform_Mono;
    public static String Waveform_Stereo;
    public static String SampleInformationDialog_Title;
    public static String WaveformPropertiesDialog_ButtonCancel_Text;
    public static String WaveformPropertiesDialog_ButtonOK_Text;
    public static String WaveformPropertiesDialog_Label_BufferSize;
    public static String WaveformPropertiesDialog_Label_Channel;
    public static String WaveformPropertiesDialog_Label_DataSize;
    public static String WaveformPropertiesDialog_Label_YLength;
    public static String WaveformPropertiesDialog_Title;
    /**
     * The Waveform_Popup_ keys follow one naming pattern, class or feature name, then an
     * underscore, then the item. Keeping to it keeps the properties file grouped the same way as
     * these fields.
     */
    public static String Waveform_Popup_Play;
    public static String Waveform_Popup_Pause;
    public static String Waveform_Popup_Stop;
    public static String Waveform_Popup_PlaySampleRate;
    public static String Waveform_Popup_Repeat;
    public static String Waveform_Popup_ClearCursor;
    public static String Waveform_Popup_Properties;
    public static String Waveform_Popup_JumpToMemory;
    public static String Waveform_Popup_ResetZoom;
    public static String Waveform_Popup_SampleInfo;
    public static String Waveform_Popup_Scale;
    public static String Waveform_Popup_Scale128;
    public static String Waveform_Popup_Scale256;
    public static String Waveform_Popup_Scale512;
    public static String Waveform_Popup_ZoomIn;
    public static String Waveform_Popup_ZoomMagnification;
    public static String Waveform_Popup_ZoomOut;
    public static String Waveform_Popup_ZoomX2;
    public static String Waveform_Popup_ZoomX4;
    public static String Waveform_Popup_ZoomX8;
    public static String Waveform_Property_Button_Text;
    public static String WaveformExporter_FileName;
    public static String WaveformExporter_Browse;
    public static String WaveformExporter_AllFiles;
    public static String WaveformExporter_ErrFile;
    public static String WaveformExporter_ChooseFile;
    public static String WaveformExporter_Failure;
    public static String WaveformExporter_Warning;
    public static String WaveformExporter_Name;
    public static String WaveformExporter_JobName;
    public static String WaveformExporter_StringProperties;
    public static String WaveformExporter_StringDataSize;
    public static String WaveformExporter_StringYLength;
    public static String WaveformExporter_StringChannel;
    public static String WaveformExporter_StringBufferSize;
    public static String WaveformExporter_StringData;
    public static String WaveformExporter_StringNumberOfSamples;
    public static String WaveformExporter_ValueMono;
    public static String WaveformExporter_ValueStereo;
    public static String WaveformJumpToMemory_JobName;
    public static String WaveformJumpToMemory_Failure;
    public static String Waveform_AddressText;
    
    /**
     * BrowseBtn and FileNameLbl break the prefix pattern used elsewhere, but they resolve the same
     * way: the bare field name must appear as a key in the bundle.
     */
    public static String BrowseBtn;

    public static String WaveformWavImporter_ChooseFile;
    public static String WaveformWav_AllFiles;
    public static String WaveformWav_NoActiveWaveformWarning;
    public static String FileNameLbl;
    public static String WaveformWavImporter_Name;
    public static String WaveformWavImporter_ID;
    public static String WaveformWavExporter_lblSampleRate_text;
    public static String WaveformWavExporter_ChooseFile;
    public static String WaveformWavExporter_JobName;
    public static String WaveformWavExporter_ErrFile;
    public static String WaveformWavExporter_Failure;
    public static String WaveformWavExporter_Name;
    public static String WaveformWavExporter_ID;
    public static String WaveformWavImporter_ErrFile;
    public static String WaveformWavImporter_Failure;
    public static String WaveformWavImporter_JobName;
    public static String WaveformWavImporter_CannotWrite;
    public static String WaveformWavImporter_CannotOpenWaveform;
    public static String WaveformWavImporter_IncorrectFormat;
    public static String WaveformWavImporter_CannotOpen;
    public static String WaveformWavImporter_FullBuffer;
    public static String WaveformWavImporter_OpenNewWaveform_JobName;
    public static String WaveformWavImporter_ImportWavFile_JobName;
    public static String WaveformWavImporter_WavFile;
    public static String WaveformWavImporter_WaitMessage;

    public static String WaveformWavPlayer_playLabel;
    public static String WaveformWavPlayer_pauseLabel;
    public static String WaveformWavPlayer_stopLabel;
    public static String WaveformWavPlayer_repeatLabel;
    public static String WaveformWavPlayer_PlayerThreadName;
    public static String WaveformWavPlayer_PlayerControllerThreadName;
    public static String WaveformWavPlayer_CannotPlay;

    /**
     * Several keys in this group are validation messages, such as BufferSize_Error_Wrong_Format
     * and Maximum_Greater_Than_Minimum. If one of them is ever used as a pattern for NLS.bind, its
     * placeholders must match the arguments passed at that call.
     */
    public static String WaveformPropertiesDialog_Label_YAxis;
    public static String WaveformPropertiesDialog_Label_User_Specified;
    public static String WaveformPropertiesDialog_Label_Minimum_Value;
    public static String WaveformPropertiesDialog_Label_Maximum_Value;
    public static String WaveformPropertiesDialog_Message_Enter_BufferSize;
    public static String WaveformPropertiesDialog_Message_BufferSize_Tooltip;
    public static String WaveformPropertiesDialog_Message_BufferSize_Error_Wrong_Format;
    public static String WaveformPropertiesDialog_Message_BufferSize_Error_Out_Of_Range;
    public static String WaveformPropertiesDialog_Message_BufferSize_Error_Even_Number;
    public static String WaveformPropertiesDialog_Message_BufferSize_Error_Divided_By_4;
    public static String WaveformPropertiesDialog_Message_BufferSize_Error_Divided_By_8;
    public static String WaveformPropertiesDialog_Message_Minimum_Wrong_Format;
    public static String WaveformPropertiesDialog_Message_Maximum_Wrong_Format;
    public static String WaveformPropertiesDialog_Message_Maximum_Greater_Than_Minimum;

    public static String WaveformExporter_FailedToWriteError;
    public static String WaveformRenderingControl_FailedToJumpError;
    public static String WaveformWavExporter_FailedToWriteFileError;
    public static String WaveformWavExporter_FailedToWriteFileInternalError;
    public static String WaveformWavImporter_InvalidInputFileError;
    public static String WaveformWavImporter_InputFileExistError;

    static {
        // initialize resource bundle
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

}
