/*
 * Base for objects that receive the DSF service events of one session. The session is checked
 * non-null at construction, registerListener subscribes this object with no filter, and
 * unregisterListener removes that subscription.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.commons.util.CommonUtil;

import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class AbstractDsfEventListener {
  protected final DsfSession session;

  public AbstractDsfEventListener(DsfSession session) {
    this.session = CommonUtil.assertNotNull(session);
  }

  protected void registerListener() {
    session.addServiceEventListener(this, null);
  }

  public void unregisterListener() {
    session.removeServiceEventListener(this);
  }
}
