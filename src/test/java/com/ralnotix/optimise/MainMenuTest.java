/*
 * Exercises the main menu's two buttons, its overflow popup with About and Exit, and the logo
 * chosen when a menu is built. Each test gets a fresh Host and reaches the menu with
 * startToMainMenu, optionally passing setup key/value pairs. openOverflow clicks the overflow view
 * and returns the latest popup's menu, and choose calls that same popup's item listener and then
 * settles. Because choose reads the latest popup, openOverflow must run first.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.ralnotix.optimise.activities.AboutActivity;
import com.ralnotix.optimise.activities.DeviceChecksActivity;
import com.ralnotix.optimise.activities.DeviceInformationActivity;
import com.ralnotix.optimise.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The main menu and About, reached from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The app's start, from enrolment by config.xml to the main menu, on the given setup. */
    private Menu openOverflow(MainActivity menu) {
        // ShadowPopupMenu keeps the popup that the click showed, so its menu can be read without
        // drawing it.
        menu.findViewById(R.id.overflow).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private void choose(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the registered click listener with the found item has the same effect as tapping
        // that item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        host.settle();
    }

    @Test
    public void buttonsOpenDeviceInformationAndHealthCheck() throws Exception {
        MainActivity menu = host.startToMainMenu();
        menu.findViewById(R.id.imageViewDeviceInformation).performClick();
        host.settle();
        assertTrue(host.front() instanceof DeviceInformationActivity);

        // Back leaves device information, so the front screen is read again instead of reusing the
        // earlier menu reference.
        host.back();
        menu = (MainActivity) host.front();
        menu.findViewById(R.id.imageViewRunHealthCheck).performClick();
        host.settle();
        assertTrue(host.front() instanceof DeviceChecksActivity);
    }

    @Test
    public void aboutShowsTheSetupsTextCustomerAndVersion() throws Exception {
        Menu items = openOverflow(host.startToMainMenu());
        // With the default setup both items are enabled; the next test turns them off through
        // setup flags.
        assertTrue(items.findItem(R.id.about).isEnabled());
        assertTrue(items.findItem(R.id.batteryStatus).isEnabled());
        choose(R.id.about);

        AboutActivity about = (AboutActivity) host.front();
        assertEquals("Device health checks for this fleet.", Host.text(about, R.id.textView1));
        // The customer line shows the id written to config.xml at enrolment, as a decimal string.
        assertEquals(Long.toString(Host.CUSTOMER_ID), Host.text(about, R.id.textView2Result));
        assertEquals("3.0.36", Host.text(about, R.id.textView3Result));

        about.findViewById(R.id.buttonPrivacyPolicy).performClick();
        host.settle();
        // otherApps collects the intents sent outside the app; the privacy policy link is the
        // first and only one here.
        Intent browser = host.otherApps.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://vendor.example/privacy-policy", browser.getDataString());
    }

    @Test
    public void flagsOffDisableAboutAndBatteryStatusAndExitClosesTheApp() throws Exception {
        // The setup overrides come in key/value pairs, and a value of 0 switches each flag off.
        Menu items = openOverflow(host.startToMainMenu("EnableAboutPageFlag", 0, "ShowBatteryStatusFlag", 0));
        assertFalse(items.findItem(R.id.about).isEnabled());
        assertFalse(items.findItem(R.id.batteryStatus).isEnabled());

        choose(R.id.exit);
        // After Exit, no screen is left in front, which means the app closed.
        assertNull(host.front());
    }

    @Test
    public void logoComesFromTheSetupsFileElseTheDefault() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "logos");
        folder.mkdirs();
        // The 7 by 5 image is written so that its width of 7 can tell the loaded logo apart from
        // the default one.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", new File(folder, "fleet.png"));
        MainActivity menu = host.startToMainMenu("LogoFileLocation", folder.getPath() + "/", "LogoFileName", "fleet.png");
        ImageView logo = menu.findViewById(R.id.imageViewLogo);
        assertEquals(7, ((BitmapDrawable) logo.getBackground()).getBitmap().getWidth());

        // without the file, a new main menu (Back from device information opens one) shows the default logo
        new File(folder, "fleet.png").delete();
        // Opening and then leaving device information makes a main menu build its logo again, now
        // that the file is gone.
        menu.findViewById(R.id.imageViewDeviceInformation).performClick();
        host.settle();
        host.back();
        logo = host.front().findViewById(R.id.imageViewLogo);
        // getCreatedFromResId identifies the default logo by its drawable resource id.
        assertEquals(R.drawable.default_logo3, shadowOf(logo.getBackground()).getCreatedFromResId());
    }
}
