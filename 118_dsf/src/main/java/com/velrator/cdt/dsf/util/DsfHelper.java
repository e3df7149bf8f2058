/*
 * Binds IDsfHelper's default methods to one fixed session, checked non-null at construction, for
 * classes that hold a helper instead of implementing the interface.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.commons.util.CommonUtil;

import org.eclipse.cdt.dsf.service.DsfSession;

public class DsfHelper implements IDsfHelper {
  protected final DsfSession session;

  public DsfHelper(DsfSession session) {
    this.session = CommonUtil.assertNotNull(session);
  }

  @Override
  public DsfSession getSession() {
    return session;
  }
}
