/*
 * Holds the keys for the refresh-rate preferences, which are read from localized message strings,
 * together with the default, minimum and maximum refresh interval in milliseconds for expression,
 * image and waveform updates.
 */
package com.velrator.cdt.debug.realtimemanager;

/**
 * Constants related to the realtime manager preferences.
 *
 */
@Deprecated
public class RealtimeManagerPreferenceConstants {

	// The refresh rates [ms]
	public static final String PREF_EXPRESSION_REFRESH_RATE = Messages.RealtimeManagerPreferenceConstants_ExpressionRefreshRate;
	public static final String PREF_IMAGE_RENDERING_REFRESH_RATE = Messages.RealtimeManagerPreferenceConstants_ImageRefreshRate;
	public static final String PREF_WAVEFORM_RENDERING_REFRESH_RATE = Messages.RealtimeManagerPreferenceConstants_WaveformRefreshRate;

	/**
	 * All three rates share the same allowed range of 1 to 30000 ms. Expressions have the shortest
	 * default, at 100 ms.
	 */
	public static final int EXPRESSION_REFRESH_RATE_DEFAULT = 100;
	public static final int EXPRESSION_REFRESH_RATE_MIN = 1;
	public static final int EXPRESSION_REFRESH_RATE_MAX = 30000;

	/**
	 * The image default of 500 ms is five times the expression default.
	 */
	public static final int IMAGE_RENDERING_REFRESH_RATE_DEFAULT = 500;
	public static final int IMAGE_RENDERING_REFRESH_RATE_MIN = 1;
	public static final int IMAGE_RENDERING_REFRESH_RATE_MAX = 30000;

	/**
	 * The waveform default of 1000 ms is the longest of the three.
	 */
	public static final int WAVEFORM_RENDERING_REFRESH_RATE_DEFAULT = 1000;
	public static final int WAVEFORM_RENDERING_REFRESH_RATE_MIN = 1;
	public static final int WAVEFORM_RENDERING_REFRESH_RATE_MAX = 30000;

}
