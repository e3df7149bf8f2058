/*
 * Resolves FreeMarker template names through a caller-owned name-to-URL map. The map is read live,
 * so entries added later are still found. Each template is decoded only after its line endings are
 * rewritten for the current OS.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import freemarker.cache.URLTemplateLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;

class FreemarkerURLTemplateLoader extends URLTemplateLoader {

   private final TemplateStreamProvider provider = new TemplateStreamProvider();

   private final Map<String, URL> urls;

   public FreemarkerURLTemplateLoader(Map<String, URL> urls) {
      super();
      this.urls = urls;
   }

   @Override
   protected URL getURL(String name) {
      return urls.get(name);
   }

   @Override
   public Reader getReader(Object templateSource, String encoding) throws IOException {
      InputStream instream = provider.getDecoratedStream(new URL(templateSource.toString()).openStream());
      try {
         return new InputStreamReader(instream, encoding);
      }
      catch (UnsupportedEncodingException e) {
         // Closes the stream that was already opened before rethrowing, because no reader will
         // ever own it.
         instream.close();
         throw e;
      }
   }
}
