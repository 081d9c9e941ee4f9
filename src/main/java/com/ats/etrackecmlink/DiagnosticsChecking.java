/*
 * A daemon thread polls the ATSControl record every five seconds until the main activity is
 * destroyed. The database read happens on this thread, and only the button updates are posted to
 * the UI thread. When a read succeeds, seven malfunction buttons and six diagnostic buttons take
 * their visibility from one flag each. A failed read skips that cycle's update, and an interrupt
 * during the sleep ends the thread.
 */
package com.ats.etrackecmlink;

import android.content.Context;

/**
 * Every few seconds reads the ATSControl row and, on the UI thread, shows each Malfunction and
 * Diagnostic button while its flag is set.
 */
public class DiagnosticsChecking extends Thread {

    private static final int CHECK_INTERVAL_MILLIS = 5000;
    private final MainActivity mainActivity;

    public DiagnosticsChecking(Context pContext, String pName, MainActivity pMainActivity) {
        super(pName);
        this.mainActivity = pMainActivity;
        // As a daemon, this endless polling loop does not keep the JVM alive by itself.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!mainActivity.isDestroyed()) {
            // A new record is made on each pass, so the Runnable posted below keeps this pass's
            // values even if the next read starts before it runs.
            final ATSControlRecord atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(ETrackECMLinkApplication.getDatabase())) {
                mainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        showIndicators(atsControlRecord);
                    }
                });
            }
            try {
                Thread.sleep(CHECK_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt is treated as a request to stop, so the loop ends here instead of
                // polling again.
                return;
            }
        }
    }

    private void showIndicators(ATSControlRecord r) {
        MainActivity m = mainActivity;
        // Each button gets true when its flag is nonzero and false when it is zero, so a cleared
        // flag hides a button that was shown on an earlier pass.
        m.SetButtonVisiblity(m.btnMalfunctionPower, r.getPowerComplianceMalfunction() != 0);
        m.SetButtonVisiblity(m.btnMalfunctionSynchronization, r.getEngineSynchComplianceMalfunction() != 0);
        m.SetButtonVisiblity(m.btnMalfunctionTiming, r.getTimingComplianceMalfunction() != 0);
        m.SetButtonVisiblity(m.btnMalfunctionPosition, r.getPositioningComplianceMalfunction() != 0);
        m.SetButtonVisiblity(m.btnMalfunctionDataRecording, r.getDataRecordComplianceMalfunction() != 0);
        m.SetButtonVisiblity(m.btnMalfunctionDataTransfer, r.getDataTransferComplianceMalfunction() != 0);
        m.SetButtonVisiblity(m.btnMalfunctionOther, r.getOtherELDDetectedMalfunction() != 0);
        m.SetButtonVisiblity(m.btnDiagnosticPower, r.getPowerDataDiagnostic() != 0);
        m.SetButtonVisiblity(m.btnDiagnosticSynchronization, r.getEngineSynchDataDiagnostic() != 0);
        m.SetButtonVisiblity(m.btnDiagnosticMissingData, r.getMissingRequiredDataDiagnostic() != 0);
        m.SetButtonVisiblity(m.btnDiagnosticDataTransfer, r.getDataTransferDataDiagnostic() != 0);
        m.SetButtonVisiblity(m.btnDiagnosticUnidentified, r.getUnidentifiedDrivingDataDiagnostic() != 0);
        m.SetButtonVisiblity(m.btnDiagnosticOther, r.getOtherELDIdentifiedDataDiagnostic() != 0);
    }
}
