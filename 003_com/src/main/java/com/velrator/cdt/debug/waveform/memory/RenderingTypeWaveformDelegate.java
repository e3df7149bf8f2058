/*
 * Creates a new waveform memory rendering for each rendering id that the debug memory view passes
 * in.
 */
package com.velrator.cdt.debug.waveform.memory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.memory.IMemoryRendering;
import org.eclipse.debug.ui.memory.IMemoryRenderingTypeDelegate;

public class RenderingTypeWaveformDelegate implements IMemoryRenderingTypeDelegate {

	public IMemoryRendering createRendering(String id) throws CoreException {
		return new WaveformRendering(id);
	}
}
