// Host stand-in, the launcher: starts the app under Robolectric and runs a script of Unity calls and host actions.
// Run on demand: mvn -q test -Dtest=UnityPlayerRun -Dscript=FILE (see README.md for the script's lines and settings).
package com.drabeza.playkids.host;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(DeviceRunner.class)
public class UnityPlayerRun {

    @Test
    public void run() throws Exception {
        if (System.getProperty("logcat") != null) ShadowLog.stream = System.out;
        String serverUrl = System.getProperty("faster.serverUrl");
        if (serverUrl != null) Host.setMetaData("com.drabeza.faster.sdk.serverUrl", serverUrl);
        String secret = System.getProperty("faster.secret");
        if (secret != null) Host.setMetaData("com.drabeza.faster.sdk.secret", secret);

        Host host = Host.start();
        System.out.println("app started: " + host.activity().getClass().getName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (!line.isBlank() && !line.trim().startsWith("#")) System.out.println("> " + line.trim());
            String out = host.runLine(line);
            if (out != null) System.out.println(out);
        }
    }
}
