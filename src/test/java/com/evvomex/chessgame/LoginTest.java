/*
 * Drives LoginPage under Robolectric against the test server. A known user's login fills the
 * stored session with the server's id, name and ELO, and a LoginPage opened afterwards forwards at
 * once to alt_FrontPage. An empty password field, or a wrong password, leaves the page open with a
 * toast and no session.
 */
package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evvomex.chessgame.Pages.LoginPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** S1: logging in through LoginPage against the stand-in server. */
public class LoginTest extends AppTestBase {

    @Test
    public void knownUserReachesHomeWithSession() {
        login("bob");
        // The session holds the user id as text, so the server's numeric id is compared through
        // String.valueOf.
        assertEquals(String.valueOf(server.userByName("bob").id), session().getUserID());
        assertEquals("bob", session().getUserName());
        assertEquals(server.userByName("bob").elo, session().getELOscore());
        // A stored session skips the login screen.
        LoginPage again = Robolectric.buildActivity(LoginPage.class).setup().get();
        assertEquals(alt_FrontPage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        // Only the email is typed; the empty password field is what makes the page refuse.
        type(page, R.id.loginEmail, "bob@example.com");
        click(page, R.id.loginButton);
        assertEquals(page.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(session().isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        type(page, R.id.loginEmail, "bob@example.com");
        type(page, R.id.loginPassword, "wrong");
        click(page, R.id.loginButton);
        // The server's refusal arrives asynchronously, so the test waits for any toast before
        // reading its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        // After a failed login the id reads as the literal text "NULL", not a null reference.
        assertEquals("NULL", session().getUserID());
    }
}
