/*
 * Singleton holding the ad server's endpoints and two blocking HTTP helpers. Callers run them off
 * the UI thread, because Android throws NetworkOnMainThreadException for network use on the main
 * thread.
 */
package com.pritenix.pluginSdk.fullAd_core.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The ad server's address and the fetches that LoadTask and NoticeTask share.
 */
public class AdManager {
    /**
     * Util_PostLog builds its stats address on this root too, so changing it moves every endpoint.
     */
    public static final String SERVER = "http://adconfig.example";
    public static final String AD_LIST_URL = SERVER + "/ads/list";
    public static final String NOTICE_URL = SERVER + "/ads/notice";
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** The body at the address as text; an error answer throws. */
    public String fetchText(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as one token; an empty body throws NoSuchElementException
            // instead of returning empty text.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Saves the body at the address to the file, which changes only once the whole body is in. */
    public void download(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        // Writing to a .part sibling first means a broken transfer leaves any older picture in
        // place; the .part file is left behind after a failure.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // renameTo returns false instead of throwing, so the failure is turned into an
        // IOException, which LoadTask catches.
        if (!part.renameTo(file)) {
            throw new IOException("can't save " + file);
        }
    }
}
