package com.velrator.cdt.ddsc.projectwizard.model;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.projectwizard.model.data.DdscDataModelProperties;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgSecondaryInputsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.ITransferablePropertiesDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IUserSelectionsDataModel;

import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.runtime.IProgressMonitor;

/** The interface model is agnostic of the user interface, i.e. independent of
 * any UI widgets. Pure data. It knows virtually nothing about the outside
 * world. Especially it shouldn't display any messages to the user. If it needs
 * to interact with the user, it should provide some async interface which lets
 * the UI layer handle these interactions.
 * 
 * This class is supposed to manage loading of device description files and all
 * other long lasting initialisation operations.
 * 
 * For this reason, this layer should avoid synchronous and UI interactions
 * except for executing modal progress bars. */
public interface IDdscPgModel {

  /** Starts initialisation. */
  void init(IProgressMonitor progress);

  /**
   * True once init has been called, even if it has not finished. Used together with initCompleted
   * to tell "running" from "done".
   */
  boolean initStarted();

  boolean initCompleted();

  /**
   * This is the same family context the generator passes to project creation and uses in its
   * progress and error texts.
   */
  IDeviceFamilyContext getFamilyContext();

  /**
   * The generator reads configuration settings and the code formatter toggle from this model while
   * creating the project.
   */
  IDdscDataModel getBackendDataModel();

  IDdscPgPrimaryInputsDataModel getPrimaryPgInputs();

  IDdscPgSecondaryInputsDataModel getSecondaryPgInputs();

  IUserSelectionsDataModel getUserSelDataModel();

  ITransferablePropertiesDataModel getSecureBundleDataModel();

  /**
   * These detail lists are observable, so the UI can bind to them and follow updates made during
   * init.
   */
  IObservableList<DetailDataModel> getBundleDetailsDataModel();

  IObservableList<DetailDataModel> getDeviceDetailsDataModel();

  ValidationStatusProvider getPgInputsStatusProvider();

  ValidationStatusProvider getBundleStatusProvider();

  /**
   * Maps each property to a function that turns a raw value into display text. Properties with no
   * entry have no label provider here.
   */
  Map<DdscDataModelProperties.Property, Function<Object, String>> getValueLabelProviders();

  /**
   * Releases what init set up. The model should not be used after this.
   */
  void dispose();

}
