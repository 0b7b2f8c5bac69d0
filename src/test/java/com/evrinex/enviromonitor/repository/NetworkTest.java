package com.evrinex.enviromonitor.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evrinex.backend.BackendServer;
import com.evrinex.enviromonitor.api.exception.ApiException;
import com.evrinex.enviromonitor.api.response.FirebaseCredentials;
import com.evrinex.login.preferences.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A Network call goes to the backend stand-in and its answer comes back on the repository's callback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final BackendServer backend = new BackendServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private Object[] answer;

    @Before
    public void startBackend() throws Exception {
        backend.start();
        System.setProperty("enviromonitor.backend", backend.getUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theFirebaseTokenComesBackForTheStoredUser() {
        int userId = backend.createUser("ann", "secret12", "ann@example.com");
        signIn("ann", "secret12");

        Object[] result = call();

        assertEquals(1001, result[0]);
        assertEquals("custom-token:" + userId, ((FirebaseCredentials) result[1]).getCustomToken());
    }

    @Test
    public void aWrongPasswordComesBackAsAnError() {
        backend.createUser("ann", "secret12", "ann@example.com");
        signIn("ann", "wrong");

        Object[] result = call();

        assertEquals(1001, result[0]);
        assertTrue(result[1] instanceof ApiException);
        assertEquals(Integer.valueOf(401), ((ApiException) result[1]).getCode());
    }

    private void signIn(String userName, String password) {
        LoginPreferences.INSTANCE.setUserName(context, userName);
        LoginPreferences.INSTANCE.setPassword(context, password);
    }

    private Object[] call() {
        new Network(new INetwork.NetworkCallback() {
            @Override
            public void response(int operationId, Object... data) {
                answer = new Object[] {operationId, data[0]};
            }

            @Override
            public void error(int operationId, VolleyError volleyError, Object... args) {
                answer = new Object[] {operationId, volleyError};
            }
        }).getFirebaseToken();
        for (int i = 0; i < 500 && answer == null; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return answer;
    }
}
