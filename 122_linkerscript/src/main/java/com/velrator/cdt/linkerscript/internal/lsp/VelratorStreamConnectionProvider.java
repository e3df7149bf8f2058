/*
 * Supplies the command that launches the linker script language server process. At construction it
 * asks the support-files service, once, for a target directory. If that call succeeds and returns
 * a path, the clangd executable inside that directory becomes the only command; otherwise an error
 * is logged and the command list is left unset.
 */
package com.velrator.cdt.linkerscript.internal.lsp;

import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.lsp4e.server.ProcessStreamConnectionProvider;
import org.eclipse.lsp4e.server.StreamConnectionProvider;

public class VelratorStreamConnectionProvider extends ProcessStreamConnectionProvider implements StreamConnectionProvider {
	public VelratorStreamConnectionProvider() {
		// The lambda cannot assign a local variable, so the found path is carried out through this
		// holder.
		AtomicReference<@Nullable IPath> doc = new AtomicReference<>();
		boolean success = ServiceCaller.callOnce(this.getClass(), ISupportFilesService.class,
				s -> doc.set(s.getTargetLocation("com.velrator.cdt.linkerscript.lsp.lspSupportFileTarget")));
		IPath clangDLocation = doc.get();
		if (success && clangDLocation != null) {
			List<String> commands = new ArrayList<>();
			commands.add(clangDLocation.addTrailingSeparator().append("clangd").toOSString());
			this.setCommands(commands);
		} else {
			Platform.getLog(this.getClass()).log(Status.error("Unable to get Linker Script Langauge Server path"));
		}
	}
}
