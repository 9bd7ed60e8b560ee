/*
 * Builds a GoogleApiClient with the Games API when the CLIENT_GAMES bit is set and with each given
 * scope, connects it in onStart and disconnects it in onStop; setup must run before any method
 * that touches m_apiClient. A connection is reported as sign-in success. A failure is reported as
 * sign-in failure unless a user-initiated attempt has a resolution. In that case the resolution is
 * started under a request code registered once with GameActivity, and an OK result from it
 * connects again, leading back to onConnected or onConnectionFailed.
 */
package sts.game.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Vector;

import sts.game.GameActivity;

/**
 * Connects a GoogleApiClient for GoogleGamesClient and reports the sign-in to its listener. A failed
 * user-initiated connection is resolved through the failure's resolution, whose result comes back
 * through a request code registered with the activity.
 */
public class GoogleApiClientHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface GoogleApiClientHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * Bit flag: any clientsToUse with bit 0 set, such as 1, adds Games.API in setup.
     */
    public static final int CLIENT_GAMES = 1;

    private final GameActivity m_gameActivity;
    private final int m_clientsToUse;
    private final Vector<Scope> m_scopes;
    private final String m_packageName;
    private GoogleApiClient m_apiClient;
    private GoogleApiClientHelperListener m_listener;
    private boolean m_debugLog = false;
    // Only a sign-in the user asked for may show a resolution.
    private boolean m_userInitiated = false;
    /**
     * 0 means no code is registered yet; GameActivity never hands out 0.
     */
    private int m_resolutionRequestCode = 0;

    public GoogleApiClientHelper(GameActivity gameActivity, int clientsToUse, Vector<Scope> scopes, String packageName) {
        m_gameActivity = gameActivity;
        m_clientsToUse = clientsToUse;
        m_scopes = scopes;
        m_packageName = packageName;
    }

    public void enableDebugLog(boolean enabled) {
        m_debugLog = enabled;
    }

    public void setup(GoogleApiClientHelperListener listener) {
        m_listener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(m_gameActivity, this, this);
        if ((m_clientsToUse & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        for (Scope scope : m_scopes) {
            builder.addScope(scope);
        }
        m_apiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return m_apiClient;
    }

    public boolean isConnecting() {
        return m_apiClient.isConnecting();
    }

    public void onStart(Activity activity) {
        debugLog("onStart: connecting");
        m_apiClient.connect();
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        m_apiClient.disconnect();
    }

    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        m_userInitiated = true;
        m_apiClient.connect();
    }

    public void signOut() {
        debugLog("signOut");
        m_userInitiated = false;
        m_apiClient.disconnect();
    }

    public void disconnect() {
        m_apiClient.disconnect();
    }

    public void unsubscribeFromResultCodes() {
        // Gives the code back to the activity; a later resolvable failure registers a new one.
        if (m_resolutionRequestCode != 0) {
            m_gameActivity.unregisterRequestCallback(m_resolutionRequestCode);
            m_resolutionRequestCode = 0;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        // Cleared so that if an automatic reconnect later fails, no resolution is shown.
        m_userInitiated = false;
        m_listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended: reconnecting");
        // Reconnects at once without telling the listener of the suspension.
        m_apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed");
        if (m_userInitiated && result.hasResolution()) {
            // One resolution per sign-in: a second failure is reported instead of resolved again.
            m_userInitiated = false;
            if (m_resolutionRequestCode == 0) {
                // Kept and reused for every later resolution until unsubscribeFromResultCodes
                // clears it.
                m_resolutionRequestCode = m_gameActivity.registerRequestCallback(new ResolutionRequestCallback());
            }
            try {
                // When the resolution starts, its outcome comes back through
                // ResolutionRequestCallback, so the listener is not called now.
                result.startResolutionForResult(m_gameActivity, m_resolutionRequestCode);
                return;
            } catch (IntentSender.SendIntentException e) {
                debugLog("resolution failed: " + e.toString());
            }
        }
        // Reached when the attempt wasn't user-initiated, had no resolution, or the resolution
        // could not be started.
        m_listener.onSignInFailed();
    }

    private void debugLog(String message) {
        if (m_debugLog) {
            Log.d(m_packageName, "GoogleApiClientHelper: " + message);
        }
    }

    private class ResolutionRequestCallback implements GameActivity.RequestCallback {
        @Override
        public void execute(int resultCode, Intent data) {
            // RESULT_OK connects again with m_userInitiated already cleared; any other code, such
            // as the user backing out, is a sign-in failure.
            if (resultCode == Activity.RESULT_OK) {
                m_apiClient.connect();
            } else {
                m_listener.onSignInFailed();
            }
        }
    }
}
