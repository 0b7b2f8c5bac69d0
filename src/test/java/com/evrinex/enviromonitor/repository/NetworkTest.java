/*
 * Checks that a Network request for a Firebase token reports its outcome through the callback
 * given to Network. Each test creates a user on program.backend and stores a user name and
 * password in LoginPreferences. Then call() builds a Network whose callback saves the operation id
 * together with either the first data item or the VolleyError. It waits until that pair exists and
 * returns it. Success and failure are both reported under operation id 1001.
 */
package com.evrinex.enviromonitor.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.evrinex.enviromonitor.ProgramRun;
import com.evrinex.enviromonitor.api.exception.ApiException;
import com.evrinex.enviromonitor.api.response.FirebaseCredentials;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Network call goes to the backend stand-in and its answer comes back on the repository's callback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Rule
    public final ProgramRun program = new ProgramRun();
    /**
     * Set by whichever callback fires, and null until then; call() waits on that change. JUnit
     * makes a new test instance per test, so every test starts with it null.
     */
    private Object[] answer;

    @Test
    public void theFirebaseTokenComesBackForTheStoredUser() {
        int userId = program.backend.createUser("ann", "secret12", "ann@example.com");
        signIn("ann", "secret12");

        Object[] result = call();

        assertEquals(1001, result[0]);
        // The token must be "custom-token:" followed by the id that createUser returned. For
        // example, id 5 gives "custom-token:5", which shows the token was issued for the stored
        // user.
        assertEquals("custom-token:" + userId, ((FirebaseCredentials) result[1]).getCustomToken());
    }

    @Test
    public void aWrongPasswordComesBackAsAnError() {
        program.backend.createUser("ann", "secret12", "ann@example.com");
        signIn("ann", "wrong");

        Object[] result = call();

        assertEquals(1001, result[0]);
        assertTrue(result[1] instanceof ApiException);
        // getCode returns an Integer, so the expected value is boxed and both sides are compared
        // as objects.
        assertEquals(Integer.valueOf(401), ((ApiException) result[1]).getCode());
    }

    private void signIn(String userName, String password) {
        LoginPreferences.INSTANCE.setUserName(program.context, userName);
        LoginPreferences.INSTANCE.setPassword(program.context, password);
    }

    private Object[] call() {
        new Network(new INetwork.NetworkCallback() {
            @Override
            public void response(int operationId, Object... data) {
                // Only the first data item is kept, so the success test sees the
                // FirebaseCredentials at result[1].
                answer = new Object[] {operationId, data[0]};
            }

            @Override
            public void error(int operationId, VolleyError volleyError, Object... args) {
                answer = new Object[] {operationId, volleyError};
            }
        }).getFirebaseToken();
        // The request finishes asynchronously. The result of waitFor is not checked here, so
        // call() returns whatever answer holds once the wait ends.
        ProgramRun.waitFor(() -> answer != null);
        return answer;
    }
}
