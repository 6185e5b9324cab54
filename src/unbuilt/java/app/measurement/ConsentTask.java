/*
 * Runs one of three actions against a ServiceClient, chosen by an integer code fixed at
 * construction: code 0 calls dispatch, code 1 sends DMA consent settings, and every other code
 * sends storage consent settings. Both send paths read the client's consentService and appService,
 * build settings with buildConsentSettings(false), pass them to the remote service, and call
 * markSent only after that call returns.
 */
package app.measurement;

import android.os.RemoteException;

public final class ConsentTask implements Runnable {
   public final int taskType;
   public final ServiceClient owner;

   public ConsentTask(ServiceClient owner, int taskType) {
      this.taskType = taskType;
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Codes other than 0 and 1, including negative ones, fall through to the storage-consent
      // branch.
      switch (this.taskType) {
         case 0:
            this.owner.dispatch();
            return;
         case 1:
            ServiceClient helper = this.owner;
            RemoteService consentService = helper.consentService;
            MeasurementRuntime appService = (MeasurementRuntime)helper.appService;
            // With no consent service there is nothing to call, so the failure is only logged and
            // markSent is not reached.
            if (consentService == null) {
               Logger logger = appService.logger;
               MeasurementRuntime.attachLogger(logger);
               logger.output.log("Failed to send Dma consent settings to service");
            } else {
               try {
                  ConsentSettings consentSettings = helper.buildConsentSettings(false);
                  if (false) {
                     throw (RemoteException)null;
                  }

                  consentService.sendDmaConsent(consentSettings);
                  // Skipped when sendDmaConsent throws RemoteException, so a failed send is never
                  // marked as sent.
                  helper.markSent();
               } catch (RemoteException e) {
                  Logger logger = appService.logger;
                  MeasurementRuntime.attachLogger(logger);
                  logger.output.logWithArgument("Failed to send Dma consent settings to the service", e);
               }
            }

            return;
         default:
            helper = this.owner;
            consentService = helper.consentService;
            appService = (MeasurementRuntime)helper.appService;
            if (consentService == null) {
               Logger logger = appService.logger;
               MeasurementRuntime.attachLogger(logger);
               logger.output.log("Failed to send storage consent settings to service");
            } else {
               try {
                  ConsentSettings consentSettings = helper.buildConsentSettings(false);
                  if (false) {
                     throw (RemoteException)null;
                  }

                  consentService.sendStorageConsent(consentSettings);
                  // Same ordering as the DMA path: markSent runs only after the storage send
                  // returns without throwing.
                  helper.markSent();
               } catch (RemoteException e) {
                  Logger logger = appService.logger;
                  MeasurementRuntime.attachLogger(logger);
                  logger.output.logWithArgument("Failed to send storage consent settings to the service", e);
               }
            }
      }
   }
}
