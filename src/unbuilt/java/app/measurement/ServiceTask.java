/*
 * Runs one of two measurement actions on an AppMeasurementDynamiteService and passes the stored
 * listener along. Code 0 queues a consent update through the measurement helper, and any other
 * code hands an event to the event sender.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import d0.ConsentUpdateTask;
import j$.util.Objects;

public final class ServiceTask implements Runnable {
   public final int taskType;
   public final com.google.android.gms.internal.measurement.N_2 listener;
   public final AppMeasurementDynamiteService service;

   public ServiceTask(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.N_2 listener, int taskType) {
      this.taskType = taskType;
      // Both branches store the same fields, and a null service throws NullPointerException here
      // rather than later in run.
      switch (taskType) {
         case 1:
            this.listener = listener;
            Objects.requireNonNull(service);
            this.service = service;
            break;
         default:
            this.listener = listener;
            Objects.requireNonNull(service);
            this.service = service;
      }
   }

   @Override
   public final void run() {
      switch (this.taskType) {
         case 0:
            ServiceClient helper = this.service.j.getMeasurementHelper();
            // prepare and connect run before the settings are built and the ConsentUpdateTask is
            // queued with execute.
            helper.prepare();
            helper.connect();
            ConsentSettings consentSettings = helper.buildConsentSettings(false);
            helper.execute(new ConsentUpdateTask(helper, consentSettings, this.listener, 10));
            break;
         default:
            AppMeasurementDynamiteService service = this.service;
            EventSender eventSender = service.j.eventSender;
            MeasurementRuntime.checkEventSender(eventSender);
            MeasurementRuntime appService = service.j;
            // A null dataCollectionEnabled counts as false, so the flag is true only when it is
            // explicitly set to true.
            boolean isDataCollectionEnabled = appService.dataCollectionEnabled != null && appService.dataCollectionEnabled;
            eventSender.deliverEvent(this.listener, isDataCollectionEnabled);
      }
   }
}
