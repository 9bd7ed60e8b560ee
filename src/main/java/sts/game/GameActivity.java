/*
 * Hosts a GLSurfaceView whose renderer forwards surface creation, size changes and every frame to
 * native methods in Jni, so the engine draws on the render thread. onCreate builds the view from
 * resources found by name and creates the Facebook, Fyber, Google Games and purchase components.
 * It then registers the push-token receiver and starts the registration service, and only after
 * that passes the activity to the engine. Activity results reach callbacks registered by request
 * code, and calls into the engine from the receiver and the disconnect handler go through
 * queueEvent.
 */
package sts.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import sts.game.fyber.FyberImplementation;
import sts.game.google.GoogleGamesClient;
import sts.game.iap.ProductList;
import sts.game.iap.googleplay.GoogleplayPurchaseService;

/**
 * The game's activity. The application's subclass sets the static fields in its static block and
 * loads the native engine, which is reached through Jni. Components are created here and handed to
 * the engine through one getter each; the engine calls their public methods.
 */
public class GameActivity extends Activity
{
  /**
   * Set by the subclass before onCreate runs; ms_packageName is read by getResource and onCreate
   * here and by the push services, which limit their broadcasts to that package.
   */
  public static Class<?>                          ms_applicationLaunchClass;
  public static String                            ms_applicationName;
  public static String                            ms_gcmSenderId;
  public static String                            ms_packageName;

  public static String                            ms_fyberAppId;
  public static String                            ms_fyberSecurityToken;
  public static int                               ms_fyberInterstitialRequestCode;
  public static int                               ms_fyberOffersRequestCode;
  public static int                               ms_fyberVideoRequestCode;

  public static String                            ms_googleAuthServerClientId;

  /**
   * True from onResume to onPause; NotificationReceiver shows nothing while it is set.
   */
  public static boolean                           ms_applicationInForeground;

  //---------------------------------------------------------------------------------------------------------------------------------
  public static class Jni
  {
    /**
     * Called last in onCreate, once every component field is set, so getters the engine calls
     * afterwards do not return the nulls of an unbuilt activity.
     */
    public static native void setGameActivity(GameActivity activity);

    public static native void onSurfaceCreated();
    public static native void onSurfaceChanged(int width, int height);
    public static native void onDrawFrame();

    public static native void setMotion(float pitch, float roll);

    public static native void onPushNotificationDeviceToken(String token);

    public static native boolean getFacebookInstallTrackingEnabled();
    public static native void onFacebookLogin(String uid, String authToken);
    public static native void onFacebookRequest(String requestId, String fromUid, String data);
    public static native void onFacebookFriend(String uid, byte[] name, String pictureUrl);
    public static native void onFacebookLoginComplete();
    public static native void onFacebookLogout();
    public static native void onFacebookRequestSent(String type, String recipientUids);

    public static native void setFyberIsCheckingForVideo(boolean checking);
    public static native void setFyberIsVideoAvailable(boolean available);
    public static native void setFyberIsInterstitialAvailable(boolean available);
    public static native void fyberVideoStarted();
    public static native void fyberVideoCompleted();
    public static native void checkForAvailableFyberVideo();

    public static native void onGoogleGamesLogin(String serverAuthCode);
    public static native void onGoogleGamesDisconnect();

    public static native void onInAppPurchaseSkusReceived(ProductList products);
    public static native void onInAppPurchaseSuccess(String transactionId, String productId, String transactionReceipt, String receiptSignature);
    public static native void onInAppPurchaseFailure(String productId, byte[] errorString);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  public interface RequestCallback
  {
    void execute(int resultCode, Intent data);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  /**
   * Registered while the activity lives; hands a push token from the registration service to the
   * engine.
   */
  public class PushNotificationDeviceTokenReceiver extends BroadcastReceiver
  {
    /**
     * Action the registration service broadcasts with and onCreate's IntentFilter listens for;
     * both read this field, so it must be set before onCreate.
     */
    public static String                          ms_updateAction = null;

    public void onReceive(Context context, Intent intent)
    {
      // getStringExtra gives null when the broadcast carries no token, and that null is passed on
      // as it is.
      final String token = intent.getStringExtra("token");
      // Broadcasts arrive on the main thread; queueEvent moves the call onto the render thread,
      // which also runs Renderer's calls into the engine.
      m_renderView.queueEvent(new Runnable()
      {
        public void run()
        {
          Jni.onPushNotificationDeviceToken(token);
        }
      });
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  private static class Renderer implements GLSurfaceView.Renderer
  {
    /**
     * GLSurfaceView calls all three methods on its render thread; the class is static, so it holds
     * no reference to the activity, and it keeps no state of its own.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
      Jni.onSurfaceCreated();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
      Jni.onSurfaceChanged(width, height);
    }

    public void onDrawFrame(GL10 gl)
    {
      Jni.onDrawFrame();
    }
  }

  private GLSurfaceView                           m_renderView;
  private FacebookSession                         m_facebookSession;
  private FyberImplementation                     m_fyberImplementation;
  /**
   * Set in onCreate, cleared by googleGamesSignOut and onGoogleGamesDisconnect, and rebuilt by
   * googleGamesLogin; onStart and onStop check it for null because of this.
   */
  private GoogleGamesClient                       m_googleGamesClient;
  private PushNotificationDeviceTokenReceiver     m_pushNotificationDeviceTokenReceiver;

  // Zero is never handed out, so callers can use it to mean "not registered".
  private final Map<Integer, RequestCallback>     m_requestCallbacks = new HashMap<Integer, RequestCallback>();
  private int                                     m_lastRequestCode = 0;

  //---------------------------------------------------------------------------------------------------------------------------------
  /**
   * Looks a resource up in the application's R by name, so it works without an activity.
   * Returns 0 when there is no such resource.
   */
  public static int getResource(String type, String name)
  {
    try
    {
      // For ms_packageName a.b, type layout and name main, this reads the static int field
      // a.b.R$layout.main by reflection; getInt takes null because the field is static.
      return Class.forName(ms_packageName + ".R$" + type).getField(name).getInt(null);
    }
    catch (Exception e)
    {
      // Any lookup failure becomes 0, which onCreate passes straight on to setContentView,
      // findViewById and getString without a check.
      return 0;
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(getResource("layout", "main"));
    m_renderView = findViewById(getResource("id", "render"));
    // Asks for an OpenGL ES 2.0 context; GLSurfaceView requires this before setRenderer.
    m_renderView.setEGLContextClientVersion(2);
    // setRenderer starts the render thread, from which Renderer's callbacks reach the engine.
    m_renderView.setRenderer(new Renderer());

    m_facebookSession = new FacebookSession(this, getString(getResource("string", "facebook_app_id")));
    m_fyberImplementation = new FyberImplementation(this, true);
    m_googleGamesClient = new GoogleGamesClient(this, ms_packageName, false);
    GoogleplayPurchaseService.setup(this);

    m_pushNotificationDeviceTokenReceiver = new PushNotificationDeviceTokenReceiver();
    registerReceiver(m_pushNotificationDeviceTokenReceiver, new IntentFilter(PushNotificationDeviceTokenReceiver.ms_updateAction));
    // The registration service broadcasts the token back to the receiver registered just above, so
    // registering first keeps a fast reply from being lost.
    startService(new Intent(this, PushNotificationRegistrationService.ms_pushNotificationRegistrationClass));

    Jni.setGameActivity(this);
  }

  protected void onStart()
  {
    super.onStart();
    if (m_googleGamesClient != null)
    {
      m_googleGamesClient.onStart();
    }
  }

  protected void onResume()
  {
    super.onResume();
    ms_applicationInForeground = true;
    m_renderView.onResume();
    m_facebookSession.onResume();
  }

  protected void onPause()
  {
    m_facebookSession.onPause();
    // Stops the render thread from drawing, so Jni.onDrawFrame is not called again until onResume
    // resumes the view.
    m_renderView.onPause();
    ms_applicationInForeground = false;
    super.onPause();
  }

  protected void onStop()
  {
    if (m_googleGamesClient != null)
    {
      m_googleGamesClient.onStop();
    }
    super.onStop();
  }

  protected void onDestroy()
  {
    unregisterReceiver(m_pushNotificationDeviceTokenReceiver);
    GoogleplayPurchaseService.shutdown();
    super.onDestroy();
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Every result goes to the callback registered for its code if there is one, and then to the
    // Facebook session and Fyber whatever the code.
    super.onActivityResult(requestCode, resultCode, data);

    RequestCallback requestCallback;
    // Only the lookup holds the lock; the callback runs after it is released, so threads
    // registering codes meanwhile are not kept waiting.
    synchronized (m_requestCallbacks)
    {
      requestCallback = m_requestCallbacks.get(requestCode);
    }
    // The callback stays registered after it runs, so the same code serves later requests; an
    // unknown code is skipped.
    if (requestCallback != null)
    {
      requestCallback.execute(resultCode, data);
    }

    m_facebookSession.onActivityResult(requestCode, resultCode, data);
    m_fyberImplementation.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Returns the request code to start an activity with; its result goes to the callback.
   */
  public int registerRequestCallback(RequestCallback requestCallback)
  {
    synchronized (m_requestCallbacks)
    {
      // Pre-increment: with m_lastRequestCode at 0 the first call stores and returns 1, and the
      // next call returns 2; codes are not reused after unregistering.
      m_requestCallbacks.put(++m_lastRequestCode, requestCallback);
      return m_lastRequestCode;
    }
  }

  public void unregisterRequestCallback(int requestCode)
  {
    synchronized (m_requestCallbacks)
    {
      m_requestCallbacks.remove(requestCode);
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  public GLSurfaceView getRenderView()
  {
    return m_renderView;
  }

  public FacebookSession getFacebookSession()
  {
    return m_facebookSession;
  }

  public FyberImplementation getFyberImplementation()
  {
    return m_fyberImplementation;
  }

  /**
   * Null while signed out; googleGamesLogin makes a new client then.
   */
  public GoogleGamesClient getGoogleGamesClient()
  {
    return m_googleGamesClient;
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  public void googleGamesLogin()
  {
    if (m_googleGamesClient == null)
    {
      // With no client, a new one is built passing true where onCreate passes false; an existing
      // client is asked to log in instead.
      m_googleGamesClient = new GoogleGamesClient(this, ms_packageName, true);
    }
    else
    {
      m_googleGamesClient.login();
    }
  }

  public void googleGamesSignOut()
  {
    if (m_googleGamesClient != null)
    {
      m_googleGamesClient.signOut();
      m_googleGamesClient = null;
    }
  }

  /**
   * Called by the client before it disconnects itself.
   */
  public void onGoogleGamesDisconnect()
  {
    // The field is cleared at once on the calling thread, while the engine hears of the disconnect
    // later on the render thread.
    m_googleGamesClient = null;
    m_renderView.queueEvent(new Runnable()
    {
      public void run()
      {
        Jni.onGoogleGamesDisconnect();
      }
    });
  }
}
