/*
 * Opens the notice page at grid position 4, first from the merchant grid and then from the user
 * grid on the same main screen. For each, it checks that the web view loaded the hftx.url property
 * joined with the page path. It then fetches that address over HTTP, takes the page's <title>, and
 * passes it to the web view's chrome client. The test then expects the screen title to be that
 * page title.
 */
package com.ralneto.activity.Consumption.MerchantServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralneto.TestSupport;
import com.ralneto.activity.MainActivity;
import com.ralneto.hftxapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MerchantWebActivityTest {

    /** The web view loads its address from the stand-in and reports the page's title, as a browser engine does. */
    private static MerchantWebActivity load(MainActivity main, int gridId, String page) throws Exception {
        MerchantWebActivity web = TestSupport.openItem(main, gridId, 4);
        WebView view = web.findViewById(R.id.web_merchant);
        String url = shadowOf(view).getLastLoadedUrl();
        // The property and the page path are joined directly, so any separator between them must
        // already be part of the property.
        assertEquals(System.getProperty("hftx.url") + page, url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The page must answer 200 with an HTML content type before its title is used.
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The offset 7 is the length of "<title>", so the title starts right after the opening
        // tag. A page with no closing tag makes indexOf return -1, and substring then throws.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        return web;
    }

    @Test
    public void theMerchantAndUserNoticePagesLoadFromTheStandIn() throws Exception {
        TestSupport.backend();
        MainActivity main = MerchantSteps.merchant();
        // The same MainActivity serves both checks: first the merchant grid's page and then the
        // user grid's page.
        assertEquals("商家须知", TestSupport.title(load(main, R.id.gv_shops, "newsapp")));
        assertEquals("用户须知", TestSupport.title(load(main, R.id.gv_consumption, "newsappuser")));
    }
}
