/*
 * Launches PortalServer.java as a separate JVM through the single-file source launcher with the
 * argument 0, takes the URL from its first output line, and then copies every later line into log
 * on a daemon thread so tests can poll it.
 */
package com.lorviren;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.junit.Assert.assertNotNull;

/**
 * The portal and push server stand-in (stubs/server/PortalServer.java), started on a free local
 * port; what it logs after its first line is kept in log.
 */
final class PortalStandIn {

    final Process process;
    /**
     * A StringBuffer, because the reader thread appends while test threads call toString and
     * indexOf.
     */
    final StringBuffer log = new StringBuffer();
    final String url;

    PortalStandIn() throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/PortalServer.java", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = out.readLine();
        assertNotNull("the stand-in did not start", first);
        // Everything before the first occurrence of http on that line is dropped.
        url = first.substring(first.indexOf("http"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.append(line).append('\n');
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }
}
