package com.velrator.cdt.build.core.internal.freemarker;

import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.velrator.common.utilities.CoreUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.input.UnixLineEndingInputStream;
import org.apache.commons.io.input.WindowsLineEndingInputStream;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * Template loader implementation that supports loading of templates from bundle
 * resources, from the file system or from the support files directory.
 *
 */
public class VelratorTemplateLoader implements ITemplateLoaderWithStream {
  /**
   * When null, bundle lookups return null instead of failing.
   */
  private final @Nullable Bundle fSourceBundle;
  private final @Nullable IPath fBasePath;
  private Map<String, String> fVarModel;

  /**
   * Constructor
   *
   * @param sourceBundle
   *          <code>Bundle</code> instance that represents the source bundle from
   *          which relative paths are interpreted and resolved. May be
   *          <code>null</code> if no bundle singleton resources are used.
   * @param basePath
   *          Path to a directory relative to which relative names of template
   *          sources are resolved. May be <code>null</code> if no file system
   *          resources are used.
   */
  public VelratorTemplateLoader(@Nullable Bundle sourceBundle, @Nullable IPath basePath) {
    this.fSourceBundle = sourceBundle;
    this.fBasePath = basePath;
    this.fVarModel = new HashMap<>();
  }

  public void closeTemplateSource(@Nullable Object source) throws IOException {
    // nothing to do
  }

  @Override
  public @Nullable Object findTemplateSource(@Nullable String name) throws IOException {
    // Names are expanded with the current model before being parsed as URIs.
    String substitutedName = null;
    if (name != null) {
      // A new substitutor is built per call, so the model set most recently by setModel is always
      // used.
      substitutedName = getStrSubstitutor().replace(name);
    }
    if (substitutedName == null) {
      return null;
    }
    try {
      URI uri = URIUtil.fromString(substitutedName);
      String scheme = uri.getScheme();
      String schemaSpecificPart = uri.getSchemeSpecificPart();
      // A name without a scheme, such as a plain relative path, is looked up in the source bundle.
      if (scheme == null || schemaSpecificPart == null) {
        return findBundleTemplateSource(substitutedName);
      }
      return findTemplateSource(scheme, schemaSpecificPart);
    } catch (URISyntaxException | CoreException e) {
      RCBuildPluginUtils.logException(
          MessageFormat.format("Error reading template source {0}", //$NON-NLS-1$
              substitutedName),
          e);
    }

    return null;
  }

  private @Nullable URL findTemplateSource(@NonNull String scheme, @NonNull String schemeSpecificPart)
      throws MalformedURLException, CoreException {
    switch (scheme) {
    case "file": { //$NON-NLS-1$
      return findFileTemplateSource(schemeSpecificPart);
    }
    case "support-file": { //$NON-NLS-1$
      return findSupportFileTemplateSource(schemeSpecificPart);
    }
    case "bundle": { //$NON-NLS-1$
      return findBundleTemplateSource(schemeSpecificPart);
    }
    default:
      // An unknown scheme throws an unchecked exception that is not caught by findTemplateSource
      // and reaches the caller.
      throw new IllegalArgumentException();
    }
  }

  private @Nullable URL pathToURL(@Nullable IPath path) throws MalformedURLException {
    URI fileUri = org.eclipse.core.filesystem.URIUtil.toURI(path);
    return fileUri.toURL();
  }

  private @Nullable URL findFileTemplateSource(@NonNull String schemeSpecificPart) throws MalformedURLException {
    IPath filePath = new Path(schemeSpecificPart);
    IPath basePath = this.fBasePath;
    // Absolute paths ignore the base path; relative paths need a base path, or no source is found.
    if (filePath.isAbsolute()) {
      return pathToURL(filePath);
    } else if (basePath != null) {
      filePath = basePath.append(filePath);
      return pathToURL(filePath);
    }
    return null;
  }

  private @Nullable URL findSupportFileTemplateSource(@NonNull String schemeSpecificPart)
      throws MalformedURLException, CoreException {
    // Expands Eclipse string variables in the path; a reference to an undefined variable throws
    // CoreException.
    IPath supportFilePath = new Path(VariablesPlugin.getDefault().getStringVariableManager()
        .performStringSubstitution(schemeSpecificPart, true));
    return pathToURL(supportFilePath);
  }

  private @Nullable URL findBundleTemplateSource(@NonNull String schemeSpecificPart) {
    Bundle sourceBundle = this.fSourceBundle;
    if (sourceBundle == null) {
      return null;
    }
    IPath bundlePath = new Path(schemeSpecificPart);
    // Returns null when the entry does not exist in the bundle.
    return FileLocator.find(sourceBundle, bundlePath, null);
  }

  /**
   * Only file URLs have a modification time; bundle and other URLs report 0.
   */
  public long getLastModified(@Nullable Object source) {
    try {
      URL url = (URL) source;
      if (url != null && "file".equals(url.getProtocol())) { //$NON-NLS-1$
        File file = new File(url.toURI());
        return file.lastModified();
      }
    } catch (URISyntaxException e) {
      // nothing to do
    }
    return 0;
  }

  @Override
  public boolean checkExists(@Nullable Object source) {
    try {
      URL url = (URL) source;
      if (url != null && "file".equals(url.getProtocol())) { //$NON-NLS-1$
        File file = new File(url.toURI());
        return file.exists();
      } else if (url != null) {
        // Bundle URLs are only returned by FileLocator.find when the entry exists.
        return true;
      }
    } catch (URISyntaxException e) {
      // nothing to do
    }
    return false;
  }

  public @Nullable Reader getReader(@Nullable Object source, @Nullable String encoding) throws IOException {
    InputStream stream = getStream(source);
    if (stream != null) {
      return new InputStreamReader(stream, encoding);
    }
    return null;
  }

  @Override
  public @Nullable InputStream getStream(Object source) throws IOException {
    URL url = (URL) source;
    if (url != null) {
      // Line endings are normalised to the host OS convention so templates read the same whatever
      // EOLs the source file has.
      return wrapInLineEndingInputStream(url.openStream());
    }
    return null;
  }

  /**
   * Returns the input stream that will be actually consumed. <br>
   * This depends on the system-specific handling of end-of-line (EOL) characters
   * (CR/LF).
   *
   * @param toWrap
   *          the input stream that needs to be wrapped
   * @return the wrapping input stream
   */
  private InputStream wrapInLineEndingInputStream(InputStream toWrap) {
    if ("win32".equals(Platform.getOS())) { //$NON-NLS-1$
      // false means no line terminator is added at end of stream when one is missing.
      return new WindowsLineEndingInputStream(toWrap, false);
    } else {
      return new UnixLineEndingInputStream(toWrap, false);
    }
  }

  protected IPath getSupportFilesLocation() {
    return CoreUtilities.getInstallationPath();
  }

  /**
   * Stores the given map itself, not a copy, so later changes by the caller affect substitution.
   */
  public void setModel(Map<String, String> varModel) {
    this.fVarModel = varModel;

  }

  protected @NonNull PgFilePathSubstitutor getStrSubstitutor() {
    return new PgFilePathSubstitutor(fVarModel);
  }

}
