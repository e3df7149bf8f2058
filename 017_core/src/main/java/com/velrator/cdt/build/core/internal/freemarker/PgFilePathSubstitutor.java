package com.velrator.cdt.build.core.internal.freemarker;

import java.util.Map;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Expands model variables written as ${velrator.projectgen.model:key} or
 * ${velrator.projectgen.model::key} using values from a string map.
 */
public class PgFilePathSubstitutor {
  private static final String MODELVAR_PREFIX = "${velrator.projectgen.model:"; //$NON-NLS-1$
  /**
   * The double-colon prefix begins with the single-colon prefix, so it needs its own substitutor.
   */
  private static final String MODELVAR_PREFIX_2 = "${velrator.projectgen.model::"; //$NON-NLS-1$
  private static final String MODELVAR_SUFFIX = "}"; //$NON-NLS-1$

  private @NonNull StrSubstitutor fSubstitutor;
  private @NonNull StrSubstitutor fSubstitutor2;

  /**
   * Constructor
   *
   */
  public PgFilePathSubstitutor(Map<String, String> varModel) {
    this.fSubstitutor = new StrSubstitutor(varModel, MODELVAR_PREFIX, MODELVAR_SUFFIX);
    // Both substitutors share the same map, so changes made to it by its owner are seen here too.
    this.fSubstitutor2 = new StrSubstitutor(varModel, MODELVAR_PREFIX_2, MODELVAR_SUFFIX);
  }

  /**
   * Replaces Templaterelated String Variables.
   *
   * @param text
   *          String to examine
   * @return text with variables replaced
   */

  public @Nullable String replace(@NonNull String text) {
    // The double-colon form is expanded first; otherwise the single-colon substitutor would match
    // its prefix and look up a key beginning with ":".
    return fSubstitutor.replace(fSubstitutor2.replace(text));
  }

  /**
   * Replaces Templaterelated String Variables.
   *
   * @param path
   *          Path to examine
   * @return path with variables replaced
   */

  public @NonNull IPath replace(@NonNull IPath path) {
    // Portable form uses forward slashes, so substitution acts on the same text on every platform.
    String text = path.toPortableString();
    text = fSubstitutor.replace(fSubstitutor2.replace(text));
    return new Path(text);
  }
}
