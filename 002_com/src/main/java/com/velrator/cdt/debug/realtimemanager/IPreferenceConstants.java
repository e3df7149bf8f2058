package com.velrator.cdt.debug.realtimemanager;

/**
 * Preference constants used to store and retrieve values in the plug-in's preference store.
 * 
 */
public interface IPreferenceConstants
{
	/** Preference option that describes rendering or updating an expression */
	public static final Option EXPRESSION = new Option("ExpressionUpdate", //$NON-NLS-1$
			Messages.RealtimeManagerPreference_LABELS_Expressions);
	/** Preference option that describes rendering or updating an image */
	public static final Option IMAGE_RENDERING = new Option("MemoryUpdate", //$NON-NLS-1$
			Messages.RealtimeManagerPreference_LABELS_ImageRendering);
	/** Preference option that describes rendering or updating a chart */
	public static final Option CHART_RENDERING = new Option("ChartUpdate", //$NON-NLS-1$
			Messages.RealtimeManagerPreference_LABELS_Chart);
	/** Preference option that describes rendering or updating a file recording */
	public static final Option FILE_RECORDING = new Option("FileRecordingUpdate", //$NON-NLS-1$
			Messages.RealtimeManagerPreference_LABELS_FileRecording);
	/** Preference option that describes rendering or updating a client's view */
	public static final Option CLIENTS_UPDATE = new Option("ClientViewsUpdate", //$NON-NLS-1$
			Messages.RealtimeManagerPreference_LABELS_Clients);
	/** Preference option that describes rendering or updating a waveform */
	public static final Option WAVEFORM_RENDERING = new Option("WaveformUpdate", //$NON-NLS-1$
			Messages.RealtimeManagerPreference_LABELS_WaveformRendering);

	/**
	 * A class representing a preference option (key-value pair) for the {@link RealtimeManager}
	 */
	class Option
	{
		/** The key {@link String} */
		public final String key;
		/** The label {@link String} */
		public final String label;

		/**
		 * @param key {@link String}
		 * @param label {@link String}
		 */
		public Option(final String key, final String label)
		{
			// The key is the persisted preference identifier and must stay stable; the label is
			// only the localized display text.
			this.key = key;
			this.label = label;
		}
	}
}
