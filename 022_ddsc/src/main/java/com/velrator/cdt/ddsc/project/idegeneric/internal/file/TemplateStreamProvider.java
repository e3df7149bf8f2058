/*
 * Wraps template streams so their line endings match the host OS: CRLF on Windows and LF
 * elsewhere, with a line break forced at the end of the stream.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import java.io.InputStream;

import org.apache.commons.io.input.UnixLineEndingInputStream;
import org.apache.commons.io.input.WindowsLineEndingInputStream;
import org.eclipse.core.runtime.Platform;

class TemplateStreamProvider {

   /**
    * Falls back to linux, and so to LF, when the Eclipse platform is not running.
    */
   private String os = Platform.isRunning() ? Platform.getOS() : "linux";

   public TemplateStreamProvider() {
   }

   public InputStream getDecoratedStream(InputStream templateStream) {
      if (Platform.OS_WIN32.equals(os)) {
         return new WindowsLineEndingInputStream(templateStream, true);
      }
      else {
         return new UnixLineEndingInputStream(templateStream, true);
      }
   }
}
