/*
 * Checks a build-derived expiry date at startup, then runs the Eclipse workbench on a display that
 * also forwards OpenDocument events to a shared queue. start takes the build date from the
 * qualifier of the bundle version through getBundleTimestamp and getTime, then adds one year. It
 * compares the result with the current time: past expiry it warns and exits without a workbench,
 * and within thirty days it warns and continues. The same OpenDocumentEventProcessor is registered
 * on the display and handed to the workbench advisor, which drains it. stop closes a running
 * workbench on its UI thread.
 */
package galtavel.rcp;

import com.dell.galtavel.ui.dialogs.SheetMessageDialog;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Constants;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

    /**
     * Starts as the current instant and start overwrites only year, month and day, so the expiry
     * keeps the time of day at which start ran.
     */
    private final Calendar expireDate = Calendar.getInstance(Locale.US);
    private static final String EXPIRED_TEXT = "Toad has expired. \nPlease install the latest version.";
    private static final String EXPIRES_TEXT = "Toad expires in {0} days.";
    /**
     * Time period before toad expires date in days
     */
    private static final int EXPIRE_PERIOD = 30;
    /**
     * Default toad build year
     */
    private static final int DEFAULT_BUILD_YEAR = 2016;
    /**
     * Default toad build month (1 - January, 2 - February, ...)
     */
    private static final int DEFAULT_BUILD_MONTH = 4;
    /**
     * Years added to the build year to get the expire date
     */
    private static final int YEAR_APPEND = 1;
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000).
     */
    private static final long MILLIS_DAY = 86400000;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        /**
         * Expire Check
         */
        String bundleTimestamp = getBundleTimestamp();
        expireDate.set(Calendar.DAY_OF_MONTH, getTime(Calendar.DAY_OF_MONTH, bundleTimestamp));
        expireDate.set(Calendar.ERA, YEAR_APPEND);
        // Calendar months are zero-based while the timestamp and DEFAULT_BUILD_MONTH count from 1,
        // so a month part of 04 becomes Calendar index 3.
        expireDate.set(Calendar.MONTH, getTime(Calendar.MONTH, bundleTimestamp) - 1);
        expireDate.set(Calendar.YEAR, getTime(Calendar.YEAR, bundleTimestamp) + YEAR_APPEND);
        long current = Calendar.getInstance(Locale.US).getTimeInMillis();
        long expired = expireDate.getTimeInMillis();
        // Integer division truncates, so 29.9 days remaining yields 29, and less than one full day
        // yields 0.
        long days = (expired - current) / MILLIS_DAY;

        OpenDocumentEventProcessor openDocProcessor = new OpenDocumentEventProcessor();

        Display display = PlatformUI.createDisplay();
        display.addListener(SWT.OpenDocument, openDocProcessor);

        try {
            // On expiry the dialog opens before any workbench exists, and returning here still
            // disposes the display in the finally block.
            if (current > expired) {
                SheetMessageDialog.openWarning(display.getActiveShell(), "Warning!", EXPIRED_TEXT);
                return IApplication.EXIT_OK;
            }

            // Only reached when current is not after expired, so days is 0 to 29 when this warns,
            // and 0 still warns.
            if (days < EXPIRE_PERIOD) {
                SheetMessageDialog.openWarning(display.getActiveShell(), "Warning!", MessageFormat.format(EXPIRES_TEXT, days));
            }

            int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor(openDocProcessor));
            if (returnCode == PlatformUI.RETURN_RESTART) {
                return IApplication.EXIT_RESTART;
            } else {
                return IApplication.EXIT_OK;
            }
        } finally {
            display.dispose();
        }
    }

    /**
     * Timestamp util methods
     *
     */
    private String getBundleTimestamp() {
        String result = null;
        String bundleVersion = Platform.getBundle("com.dell.galtavel").
                getHeaders().get(Constants.BUNDLE_VERSION);
        // The text after the last dot is the version qualifier; with no dot or a trailing dot the
        // result stays null.
        int lastDot = bundleVersion.lastIndexOf('.');
        if (lastDot >= 0 && bundleVersion.length() > lastDot + 1) {
            result = bundleVersion.substring(lastDot + 1);
        }
        return result;
    }

    /**
     * Reads fixed positions of the timestamp: characters 0–3 give the year, 4–5 the month and 6–7
     * the day. A null, too short or non-numeric timestamp throws inside the try and falls back to
     * the field's default. Any other field leaves datePart empty, so parsing fails and 0 is
     * returned.
     */
    private int getTime(int field, String bundleTimestamp) {
        String datePart = "";
        int returnTime = 0;
        int defaultValue = 0;
        try {
            switch (field) {
            case Calendar.YEAR:
                defaultValue = DEFAULT_BUILD_YEAR;
                datePart = bundleTimestamp.substring(0, 4);
                break;
            case Calendar.MONTH:
                defaultValue = DEFAULT_BUILD_MONTH;
                datePart = bundleTimestamp.substring(4, 6);
                break;
            case Calendar.DAY_OF_MONTH:
                defaultValue = 1;
                datePart = bundleTimestamp.substring(6, 8);
                break;
            }
            returnTime = Integer.parseInt(datePart);
        } catch (Exception e) {
            returnTime = defaultValue;
        }
        return returnTime;
    }

    @Override
    public void stop() {
        // stop can run when no workbench was started, for example after the expiry exit in start.
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        // Closing has to happen on the UI thread; syncExec blocks the caller until the close has
        // run there.
        display.syncExec(new Runnable() {
            @Override
            public void run() {
                if (!display.isDisposed()) {
                    workbench.close();
                }
            }
        });
    }
}
