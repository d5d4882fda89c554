/*
 * Drives the password screen that appears when the setup's LoginRequiredFlag is 1. Setup stores
 * that flag and the password, prepares the device and its config, launches PermissionsActivity,
 * and runs the app until LoginActivity is in front. logIn then types a password, presses the login
 * button and settles before each assertion reads the front screen.
 */
package com.ralnotix.optimise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralnotix.optimise.activities.LoginActivity;
import com.ralnotix.optimise.activities.MainActivity;
import com.ralnotix.optimise.activities.PermissionsActivity;
import com.ralnotix.optimise.dialogs.IncorrectPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login the launcher opens when the setup asks for one. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Host host;
    private LoginActivity login;

    @Before
    public void startToTheLogin() throws Exception {
        host = new Host();
        host.addSetup("LoginRequiredFlag", 1, "LoginPassword", "letmein");
        host.setUpDevice();
        host.writeConfig(Host.CUSTOMER_ID);
        host.launch(PermissionsActivity.class, null);
        // The 60_000 bound gives start-up time to pass through permissions and the launcher before
        // LoginActivity appears.
        login = host.runUntil(LoginActivity.class, 60_000);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void logIn(String password) {
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        // settle lets the click's effects run, so the caller sees the screen that the click led
        // to.
        host.settle();
    }

    @Test
    public void theSetupsPasswordOpensTheMainMenu() {
        logIn("letmein");
        assertTrue(host.front() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsTheNoticeAndAnEmptyOneAToast() {
        // An empty password keeps the login in front and shows a toast instead of the
        // incorrect-password notice, so both outcomes are checked in one test.
        logIn("");
        assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());
        assertTrue(host.front() instanceof LoginActivity);

        logIn("letmeout");
        IncorrectPasswordDialog notice = (IncorrectPasswordDialog) host.front();
        // button1 dismisses the notice; the assertion below confirms the login is back in front
        // for another try.
        notice.findViewById(R.id.button1).performClick();
        host.settle();
        assertTrue(host.front() instanceof LoginActivity);
    }
}
