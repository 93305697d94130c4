/*
 * Boots the real Application under an IApplication entry point and polls with a display timer
 * until the workbench window is open. It then runs this bundle's tests on the UI thread and closes
 * the workbench so that Application.start returns. A daemon watchdog halts the VM with status 1 if
 * the run exceeds the timeout; it is interrupted once start returns. The timer callback writes
 * result and summaryLine, and they are read either after start returns or just before a halt when
 * the workbench refuses to close.
 */
package galtavel.rcp.tests;

import galtavel.rcp.Application;

import com.dell.galtavel.ui.GaltavelUiPlugin;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the program through its own Application, runs every *Test class of this bundle on the
 * display thread once the workbench window is open, prints the summary and closes the workbench.
 * Exits non-zero when a test failed, none ran or the window never opened.
 */
public class TestApplication implements IApplication {

    /**
     * Exit status from runTests. It stays -1 when runTests never returned, for example when the
     * window never opened or the run threw.
     */
    private int result = -1;

    /**
     * Kept as this text unless runTests finishes, and then replaced by the pass, fail and skip
     * counts.
     */
    private String summaryLine = "Workbench tests did not run";

    @Override
    public Object start(IApplicationContext context) throws Exception {
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The limit comes from the galtavel.tests.timeout system property, in seconds,
                    // and defaults to 900, that is 15 minutes.
                    Thread.sleep(Long.getLong("galtavel.tests.timeout", 900) * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                System.out.println("Workbench tests timed out");
                // halt skips shutdown hooks, so a blocked UI thread cannot stop the exit.
                Runtime.getRuntime().halt(1);
            }
        });
        // As a daemon, the watchdog alone never keeps the VM alive.
        watchdog.setDaemon(true);
        watchdog.start();
        final Display display = PlatformUI.createDisplay();
        // Scheduled before Application.start, whose event loop fires this timer.
        display.timerExec(500, new Runnable() {
            private boolean open;

            @Override
            public void run() {
                // one more turn once the window is open lets the start-up events settle
                if (!open) {
                    // When open first turns true, the callback still reschedules once, so the
                    // tests start at least 500 ms after the window is seen.
                    open = PlatformUI.isWorkbenchRunning() && !PlatformUI.getWorkbench().isStarting()
                            && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null;
                    display.timerExec(500, this);
                    return;
                }
                try {
                    result = runTests();
                    // Set only when runTests returned normally, and always before the workbench is
                    // closed below.
                    GaltavelUiPlugin.getDefault().getGaltavelCorePreferenceStore().setValue("PROMT_ON_EXIT", false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // If close is refused, Application.start would not return. So the summary is
                // printed here and the VM halts with result, which is -1 if the tests threw.
                if (!PlatformUI.getWorkbench().close()) {
                    System.out.println(summaryLine);
                    Runtime.getRuntime().halt(result);
                }
            }
        });
        new Application().start(context);
        watchdog.interrupt();
        System.out.println(summaryLine);
        // A negative result, meaning no run completed, becomes exit code 1.
        return Integer.valueOf(result < 0 ? 1 : result);
    }

    private int runTests() throws Exception {
        Bundle bundle = FrameworkUtil.getBundle(getClass());
        List<DiscoverySelector> selectors = new ArrayList<DiscoverySelector>();
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // the launcher finds the Jupiter engine through the context class loader
        thread.setContextClassLoader(getClass().getClassLoader());
        SummaryGeneratingListener listener = new SummaryGeneratingListener();
        try {
            // Searches the bundle under galtavel recursively. A null result means no matches, and
            // the loop treats it as an empty list.
            Enumeration<URL> entries = bundle.findEntries("galtavel", "*Test.class", true);
            while (entries != null && entries.hasMoreElements()) {
                String path = entries.nextElement().getPath();
                // An entry path such as /galtavel/rcp/tests/ViewsTest.class becomes
                // galtavel.rcp.tests.ViewsTest. The leading slash and the 6-character .class
                // suffix are cut, and slashes become dots.
                selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.'))));
            }
            // Runs synchronously on the current display thread, so the tests can touch widgets
            // directly.
            LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
        } finally {
            thread.setContextClassLoader(old);
        }
        TestExecutionSummary summary = listener.getSummary();
        PrintWriter out = new PrintWriter(System.out);
        // Prints at most 40 stack trace lines for each failure.
        summary.printFailuresTo(out, 40);
        out.flush();
        summaryLine = summary.getTestsSucceededCount() + " passed, " + summary.getTotalFailureCount() + " failed, "
                + summary.getTestsSkippedCount() + " skipped";
        // Success needs zero failures and at least one passing test, so an empty selection also
        // fails.
        return summary.getTotalFailureCount() == 0 && summary.getTestsSucceededCount() > 0 ? 0 : 1;
    }

    @Override
    public void stop() {
        new Application().stop();
    }
}
