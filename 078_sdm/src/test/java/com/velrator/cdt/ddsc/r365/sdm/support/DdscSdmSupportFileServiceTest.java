package com.velrator.cdt.ddsc.r365.sdm.support;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class DdscSdmSupportFileServiceTest {

	@Test
	void unsupportedFamilyWithoutLocalFileFailsBeforeAnyDownload() {
		System.clearProperty("com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile"); //$NON-NLS-1$
		assertThrows(CoreException.class, () -> new DdscSdmSupportFileService().fetchPeripheralMapping("rx", "1.0.0")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
