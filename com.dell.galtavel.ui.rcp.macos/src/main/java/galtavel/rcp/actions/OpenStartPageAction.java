/*
 * Opens the start page in a workbench browser. It shows the online page when a probe download of
 * that page contains a marker line; otherwise it shows the index page of the bundled "/html"
 * folder, or nothing if that folder is absent.
 */
package galtavel.rcp.actions;

import com.dell.galtavel.ui.actions.GaltavelAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Open start page action.
 * Shows the online start page when it is reachable, otherwise the bundled local copy.
 */
public class OpenStartPageAction extends GaltavelAction {

    private static final String LOCAL_URL = "/html";
    private static final String NET_URL = "http://startpage.example/products/desktop/start-page.aspx";

    protected void execute() throws Exception {
        // The workbench returns an existing browser with this id instead of creating another one,
        // so repeated runs reuse the same browser.
        IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser(0, "ToadStartPage", "Toad Start Page", null);
        if(isInternetReachable()) {
          browser.openURL(new URL(NET_URL));
        } else {
          URL externalform = getClass().getResource(LOCAL_URL);
          if(externalform != null) {
            // FileLocator copies the bundle folder to disk so the browser gets a file URL.
            URL entry = FileLocator.toFileURL(externalform);
            // Build the URL of index.html inside the extracted local folder
            browser.openURL(new URL(entry.getProtocol(), entry.getHost(), entry.getFile() + "index.html"));
          }
        }
    }
    
    private boolean isInternetReachable() {
      HttpURLConnection urlConnect = null;
      try {
        URL url = new URL(NET_URL);
        urlConnect = (HttpURLConnection) url.openConnection();
        // The 5000 ms limit covers only making the connection; no limit is set for reading the
        // body.
        urlConnect.setConnectTimeout(5000);
        urlConnect.getContent();
        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnect.getInputStream()));
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
          // The page counts as online only if one line contains this marker tag; a page that loads
          // without it still yields false.
          if(inputLine.contains("<isonline></isonline>")) {
            return true;
          }
        }
        in.close();
        return false;
      } catch (UnknownHostException unknownHost) {
        return false;
      } catch(IOException io) {
        return false;
      } finally {
        if(urlConnect != null) {
          urlConnect.disconnect();
        }
      }
    }
    
    public OpenStartPageAction() {
        super(null, "Start page", "Open start page");
    }
}
