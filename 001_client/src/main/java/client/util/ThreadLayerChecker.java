/*
 * A watchdog thread that wakes every 7 seconds to check the client's start-up layer and its game
 * layers. It keeps going only while the client is connected and this start-up layer is still the
 * connection layer's next game layer. On each pass it may first show a one-time dialog when the
 * last event read is stale. It then shows an error dialog and stops when the start-up thread or
 * any non-null upper game layer thread has died. stopChecking only clears the loop flag, and
 * startChecking starts the thread, so each instance can be started once.
 */
package client.util;

import client.ClientContextManager;
import client.ClientStartUpLayer;
import client.games.NithGameLayer;
import client.gui.MessageDialog;

public class ThreadLayerChecker extends Thread {
    private ClientContextManager contextManager;
    private ClientStartUpLayer clientStartUpLayer;
    private boolean keepRuning = true;
    private int sleepTime = 7000;
    private boolean lockShown = false;

    public ThreadLayerChecker(ClientContextManager contextManager,
                              ClientStartUpLayer clientStartUpLayer) {
        this.contextManager = contextManager;
        this.clientStartUpLayer = clientStartUpLayer;
    }

    public void run() {
        while (keepRuning) {
            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
            }
            // lockShown makes sure the stale-event dialog appears at most once for each checker.
            if (!lockShown && isThreadRunning(clientStartUpLayer)) {
                checkLock();
            }
            // This runs after the lock check, so a stale-event dialog can still appear on the same
            // pass that stops checking.
            if (isStartUpLayerCorrect()) {
                if (contextManager.isClientConnected()) {
                    checkLayers();
                } else {
                    stopChecking();
                }
            } else {
                stopChecking();
            }
        }
    }

    public boolean isStartUpLayerCorrect() {

        if (contextManager.isClientConnected()) {
            try {
                // This is an identity comparison, so only this exact instance counts. A failed
                // cast or a null connection layer throws, and the handler turns that into false.
                if (clientStartUpLayer ==
                    (ClientStartUpLayer) contextManager.getConnectionLayer().
                    getNextGameLayer())
                    return true;
                else
                    return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private void checkLock() {
        // A read time of 0 means no event has been read yet, so no check is made. An event ID of
        // 1001 is also exempt.
        if (clientStartUpLayer.lastEventReadTime > 0 &&
            clientStartUpLayer.lastEventID != 1001) {
            long now = System.currentTimeMillis();
            // For example, a read time of 10000 with now at 15001 is over the 5000 ms limit, so
            // the dialog is shown.
            if (now > clientStartUpLayer.lastEventReadTime + 5000) {
                try {
                    String exMessage =
                        "Dondunuz. Yoneticiye haber veriniz. Programi kapatip aciniz .\n" +
                        "Hata Kodu: csul-0015 \n" +
                        "Hata Mesaji: " + clientStartUpLayer.lastEventDestination
                        + "-" + clientStartUpLayer.lastEventID + " programi bloke etti. ";
                    MessageDialog messageDialog =
                        new MessageDialog(contextManager.findRootParentFrame(),
                                          exMessage);
                    messageDialog.show();
                    lockShown = true;
                } catch (Exception e) {
                }
            }
        }
    }

    private void checkLayers() {
        try {
            if (isThreadRunning(clientStartUpLayer)) {
                NithGameLayer[] upperGameLayers =
                    clientStartUpLayer.getUpperGameLayers();
                // Locks the array object, so other code that synchronizes on the same array cannot
                // run while the slots are being scanned.
                synchronized (upperGameLayers) {
                    for (int i = 0; i < upperGameLayers.length; i++) {
                        // A null slot is skipped. Since stopChecking does not break the loop,
                        // every dead layer found in this pass gets its own dialog.
                        if (!isThreadRunning(upperGameLayers[i]) &&
                            upperGameLayers[i] != null) {
                            try {
                                String exMessage =
                                    "Masada sorun cikti. Yoneticiye haber veriniz. Programi kapatip aciniz .\n" +
                                    "Hata Kodu: ctgl-0012 \n" +
                                    "Hata Mesaji: Masa " + upperGameLayers[i].getTableID() +
                                    " de sorun cikti.";
                                MessageDialog messageDialog =
                                    new MessageDialog(contextManager.
                                                      findRootParentFrame(),
                                                      exMessage);
                                messageDialog.show();
                                stopChecking();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else {
                // This branch is reached when the start-up layer's thread is no longer alive.
                try {
                    String exMessage =
                        "Dondunuz. Yoneticiye haber veriniz. Programi kapatip aciniz .\n" +
                        "Hata Kodu: csul-0011 \n" +
                        "Hata Mesaji: Server dan bilgi almada sorun cikti.";
                    MessageDialog messageDialog =
                        new MessageDialog(contextManager.findRootParentFrame(),
                                          exMessage);
                    messageDialog.show();
                    stopChecking();
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Null counts as not running.
     */
    private boolean isThreadRunning(Thread thread) {
        if (thread != null && thread.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    public void stopChecking() {
        // The change takes effect only when run next tests its loop condition, so the rest of the
        // current pass still runs.
        keepRuning = false;
    }

    public void startChecking() {
        keepRuning = true;
        // Thread.start throws IllegalThreadStateException if called a second time, so this can be
        // used only once per instance.
        start();
    }
}
