package com.ralnotix.optimise;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the app under Robolectric, its host here, as a new device
 * would meet it. The back end's stand-in holds the customer's setup; the device has its
 * permissions and a config.xml; PermissionsActivity is launched and the app runs until the main
 * menu shows. Each screen reached is printed and saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (Host host = new Host()) {
            host.screenshotFolder = new File("target/screens");
            host.startToMainMenu();
            System.out.println("Screens: " + String.join(" -> ", host.screens) + " (PNGs in " + host.screenshotFolder + ")");
        }
    }
}
