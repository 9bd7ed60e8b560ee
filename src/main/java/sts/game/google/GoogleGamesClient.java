/*
 * Signs a player into Google Play Games for a GameActivity through a GoogleApiClientHelper,
 * fetches a server auth code and hands it to native code through the render view's event queue.
 * The constructor registers two activity request callbacks and builds the helper. A successful
 * sign-in stores a flag in shared preferences so that later onStart calls only connect
 * automatically after an earlier sign-in, then calls login to fetch the code. m_gameActivity is
 * the shared state: disconnect sets it to null, and most methods and callbacks check it first, so
 * a disconnected client stops acting.
 */
package sts.game.google;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import sts.game.GameActivity;

public class GoogleGamesClient implements GoogleApiClientHelper.GoogleApiClientHelperListener {

    private final String SHARED_PREFS = GameActivity.ms_packageName + ".GoogleGamesClient_SHARED_PREFS";
    /**
     * Stored as int 1 after a successful sign-in; signOut removes it, so onStart reads the default
     * 0.
     */
    private final String KEY_SIGNED_IN = "KEY_SIGNED_IN";

    private GoogleApiClientHelper m_googleApiClientHelper;
    private final String m_packageName;
    private GameActivity m_gameActivity;
    /**
     * Request code 0 means no callback is registered; registerRequestCallbacks only assigns while
     * 0 and unregisterRequestCallbacks resets to 0.
     */
    private int m_showAchievementsRequestCode;
    private int m_errorDialogRequestCode;
    /**
     * Keeps one auth-code request outstanding at a time: set just before the request and cleared
     * first thing in its result callback, whatever the outcome.
     */
    private AtomicBoolean m_awaitingServerAuthCode = new AtomicBoolean(false);

    public GoogleGamesClient(GameActivity gameActivity, String packageName, boolean userInitiated) {

        m_gameActivity = gameActivity;
        m_packageName = packageName;
        m_showAchievementsRequestCode = 0;
        m_errorDialogRequestCode = 0;

        // Both calls need m_gameActivity, so it is assigned above before either runs; callbacks
        // are registered before the helper exists.
        registerRequestCallbacks();
        resetGameHelper(userInitiated);
    }

    // GoogleApiClientHelper callbacks
    @Override
    public void onSignInFailed() {
        // A null activity means this client was disconnected, so late failures are ignored.
        if (m_gameActivity != null) {
            Log.w(m_packageName, "Unable to sign in to google play.");
        }
    }

    // GoogleApiClientHelper callbacks
    @Override
    public void onSignInSucceeded() {

        if (m_gameActivity != null) {

            Log.w(m_packageName, "Google games client connected.");
            // remember the sign-in so onStart() will start the client next time
            SharedPreferences prefs = m_gameActivity.getApplicationContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            // commit writes synchronously, so the flag is on disk before login starts.
            prefsEditor.putInt(KEY_SIGNED_IN, 1);
            prefsEditor.commit();

            Log.i(m_packageName, "Logging into Google Play Services");
            // The client is connected now, so login takes the branch that requests the server auth
            // code.
            login();
        }
    }

    public void login() {

        // While a request is pending, login returns without doing anything.
        if (!m_awaitingServerAuthCode.get()) {

            GoogleApiClient googleApiClient = getClient();
            // If not connected, the else branch starts a sign-in instead; its success reaches
            // onSignInSucceeded, which calls login again.
            if (googleApiClient != null && googleApiClient.isConnected()) {
                // retrieve the server auth token to pass back to JNI
                m_awaitingServerAuthCode.set(true);
                Log.w(m_packageName, "Retrieving google auth server auth code.");
                PendingResult<Games.GetServerAuthCodeResult> pendingResult = Games.getGamesServerAuthCode(googleApiClient, GameActivity.ms_googleAuthServerClientId);
                pendingResult.setResultCallback(new ResultCallback<Games.GetServerAuthCodeResult>() {
                    @Override
                    public void onResult(Games.GetServerAuthCodeResult getServerAuthCodeResult) {
                        // Cleared before any branch so the reconnect path below can start a new
                        // login.
                        m_awaitingServerAuthCode.set(false);

                        if (m_gameActivity != null) {
                            if (getServerAuthCodeResult.getStatus().isSuccess()) {
                                final String serverAuthCode = getServerAuthCodeResult.getCode();
                                Log.w(m_packageName, "Google games auth token received.");
                                // The JNI call runs from the render view's event queue rather than
                                // inside this result callback.
                                m_gameActivity.getRenderView().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.w(m_packageName, "Passing google games server auth code to JNI.");
                                        GameActivity.Jni.onGoogleGamesLogin(serverAuthCode);
                                    }
                                });
                            } else {
                                // Only status codes 10001 and 2 lead to a reconnect; any other
                                // failure is only logged.
                                if (getServerAuthCodeResult.getStatus().getStatusCode() == 10001
                                        || getServerAuthCodeResult.getStatus().getStatusCode() == 2) {
                                    // reconnect required: drop the client and sign in again
                                    Log.i(m_packageName, "reconnect required during auth token retrieval");
                                    // The activity is notified before disconnect(), which clears
                                    // m_gameActivity. The activity drops this client, so the new
                                    // sign-in runs on a new client that it makes.
                                    GameActivity gameActivity = m_gameActivity;
                                    m_gameActivity.onGoogleGamesDisconnect();
                                    disconnect();

                                    // Uses the local copy because disconnect() has already set
                                    // m_gameActivity to null.
                                    gameActivity.googleGamesLogin();
                                } else {
                                    Log.w(m_packageName, String.format("Failed to retrieve auth token with no resolution (%d: %s)", getServerAuthCodeResult.getStatus().getStatusCode(), getServerAuthCodeResult.getStatus().getStatusMessage()));
                                }
                            }
                        }
                    }
                });
            } else {
                // Skips starting a second sign-in while one is running, and does nothing after
                // disconnect.
                if (!m_googleApiClientHelper.isConnecting() && m_gameActivity != null) {
                    m_googleApiClientHelper.beginUserInitiatedSignIn();
                }
            }
        }
    }

    public void onStart() {
        if (m_gameActivity != null) {

            SharedPreferences prefs = m_gameActivity.getApplicationContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
            // google games client is only started if the user has previously signed in
            if (prefs.getInt(KEY_SIGNED_IN, 0) == 1) {
                Log.w(m_packageName, "Starting google games client.");
                // Only this path connects automatically; a first-time user must go through a
                // user-initiated sign-in.
                m_googleApiClientHelper.onStart(m_gameActivity);
            } else {
                Log.w(m_packageName, "Not starting google games client due not previously being signed in.");
            }
        }
    }

    public void onStop() {
        Log.w(m_packageName, "Stopping google games client.");
        // Runs whether or not the activity has been cleared, and passes the call straight to the
        // helper.
        m_googleApiClientHelper.onStop();
    }

    public boolean isConnected() {
        // Reports the helper's client state directly.
        return getClient().isConnected();
    }

    public void showAchievements() {
        Log.i(m_packageName, "GoogleGamesClient:  showAchievements");
        GoogleApiClient googleApiClient = getClient();
        // Nothing happens when not connected; the achievements screen's result comes back under
        // m_showAchievementsRequestCode to a CheckStateRequestCallback.
        if (googleApiClient.isConnected()) {
            Intent intent = Games.Achievements.getAchievementsIntent(googleApiClient);
            if (intent != null) {
                m_gameActivity.startActivityForResult(intent, m_showAchievementsRequestCode);
            }
        }
    }

    public void grantAchievement(String id) {
        Log.i(m_packageName, "GoogleGamesClient:  grantAchievements");
        GoogleApiClient googleApiClient = getClient();
        if (googleApiClient.isConnected()) {
            // The unlock result is not checked, and the unlock is skipped silently when not
            // connected.
            Games.Achievements.unlock(googleApiClient, id);
        }
    }

    public void signOut() {
        if (m_gameActivity != null) {

            SharedPreferences prefs = m_gameActivity.getApplicationContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Removing the key stops onStart from connecting automatically until the next
            // successful sign-in.
            prefsEditor.remove(KEY_SIGNED_IN);
            prefsEditor.commit();

            m_googleApiClientHelper.signOut();
            // Leaves this object inert; a new sign-in needs a new client.
            disconnect();
        }
    }

    public void disconnect() {
        Log.w(m_packageName, "GoogleGamesClient:  Disconnecting google games client.");

        // Must run before m_gameActivity is cleared, because unregistering goes through the
        // activity.
        unregisterRequestCallbacks();
        // From here on, every method and callback that checks m_gameActivity does nothing.
        m_gameActivity = null;
        m_googleApiClientHelper.disconnect();
    }

    public boolean isConnecting() {
        return m_googleApiClientHelper.isConnecting();
    }

    private GoogleApiClient getClient() {
        return  m_googleApiClientHelper.getApiClient();
    }

    /**
     * Called from a background task, so the dialog is posted to the UI thread.
     */
    private void showErrorDialog(final int err) {
        if (m_gameActivity != null) {
            m_gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because disconnect may clear the activity between posting and
                    // running.
                    if (m_gameActivity != null) {
                        Log.w(m_packageName, "Showing Google Play Services error dialog.");
                        // Any result from the dialog comes back under m_errorDialogRequestCode.
                        Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(m_gameActivity, err, m_errorDialogRequestCode, null);
                        if (errorDialog != null) {
                            errorDialog.show();
                        }
                    }
                }
            });
        }
    }

    // make sure request callbacks are registered
    private void registerRequestCallbacks() {
        if (m_gameActivity != null) {
            Log.i(m_packageName, "GoogleGamesClient:  registerRequestCallbacks");
            // Registering only while the code is 0 keeps repeated calls from adding duplicate
            // callbacks.
            if (m_showAchievementsRequestCode == 0) {
                // Each request code gets its own CheckStateRequestCallback instance.
                m_showAchievementsRequestCode = m_gameActivity.registerRequestCallback(new CheckStateRequestCallback());
            }

            if (m_errorDialogRequestCode == 0) {
                m_errorDialogRequestCode = m_gameActivity.registerRequestCallback(new CheckStateRequestCallback());
            }
        }
    }

    // make sure request callbacks are unregistered
    private void unregisterRequestCallbacks() {
        if (m_gameActivity != null) {
            Log.i(m_packageName, "GoogleGamesClient:  unregisterRequestCallbacks");
            if (m_showAchievementsRequestCode != 0) {
                m_gameActivity.unregisterRequestCallback(m_showAchievementsRequestCode);
                m_showAchievementsRequestCode = 0;
            }

            if (m_errorDialogRequestCode != 0) {
                m_gameActivity.unregisterRequestCallback(m_errorDialogRequestCode);
                m_errorDialogRequestCode = 0;
            }
        }
    }

    // Replace any existing helper with a new one and optionally start a user initiated sign-in.
    private void resetGameHelper(final boolean userInitiated) {
        if (m_gameActivity != null) {
            Log.i(m_packageName, "GoogleGamesClient: resetGameHelper");

            // The old helper is signed out and unsubscribed before it is replaced, so it stops
            // sending results.
            if (m_googleApiClientHelper != null) {
                // cleanup the old one
                m_googleApiClientHelper.signOut();
                m_googleApiClientHelper.unsubscribeFromResultCodes();
                m_googleApiClientHelper = null;
            }

            Vector<Scope> scopes = new Vector<Scope>();
            // Requests the basic profile scope on top of the games client.
            scopes.add(new Scope("https://www.googleapis.com/auth/userinfo.profile"));
            final GoogleApiClientHelper helper = new GoogleApiClientHelper(m_gameActivity,
                                                            GoogleApiClientHelper.CLIENT_GAMES,
                                                            scopes,
                                                            m_packageName);
            m_googleApiClientHelper = helper;
            m_googleApiClientHelper.enableDebugLog(true);
            Log.w(m_packageName, "Initializing google games client helper.");
            // Registers this object as the listener that receives onSignInSucceeded and
            // onSignInFailed.
            m_googleApiClientHelper.setup(this);

            if (userInitiated) {
                // Check that Google Play Services is available before starting the sign-in
                // via beginUserInitiatedSignIn().
                AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
                    @Override
                    protected Void doInBackground(Object... params) {
                        // Stops if the client was disconnected, or the helper replaced, before the
                        // task ran.
                        if (m_gameActivity != null && helper == m_googleApiClientHelper) {
                            // if not available, show an error dialog instead of signing in.
                            int err = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(m_gameActivity);
                            if (err != ConnectionResult.SUCCESS) {
                                Log.w(m_packageName, "Google play services is not available, showing error dialog.");
                                showErrorDialog(err);
                            } else {
                                Log.i(m_packageName, "Google play services is available, starting user initiated sign-in.");

                                // Google play services is ready, so now allow Google to sign in.
                                helper.beginUserInitiatedSignIn();
                            }
                        }

                        return null;
                    }
                };
                // Sign-in starts only from inside the task, after the availability check.
                task.execute();
            }
        }
    }

    private class CheckStateRequestCallback implements GameActivity.RequestCallback {

        @Override
        public void execute(int resultCode, Intent data) {

            // Results that arrive after disconnect are ignored.
            if (m_gameActivity != null) {
                // reconnect required: handle it as a disconnect.
                if (resultCode == 10001) {
                    Log.i(m_packageName, "google games reconnect required, handling disconnect");
                    m_gameActivity.onGoogleGamesDisconnect();
                    disconnect();
                }
            }
        }
    }
}
