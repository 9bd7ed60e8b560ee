/*
 * Drives PL2's FacebookSession and checks the engine's lines under pl2 and the SDK's under
 * facebook. Login is played by answering the login activity that the session starts, through
 * Robolectric's activity shadow, with an intent carrying a user id and token.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import sts.game.FacebookSession;

public class FacebookTest extends Launched
{
  private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_friends");

  private FacebookSession facebook()
  {
    return m_activity.getFacebookSession();
  }

  /**
   * Plays the login screen that login() starts, answering with the result.
   */
  private void loginScreen(int resultCode, Intent result)
  {
    // Takes the next started intent; if login started none this is null and the test fails here.
    Intent loginScreen = shadowOf(m_activity).getNextStartedActivityForResult().intent;
    assertEquals(Session.LOGIN_ACTION, loginScreen.getAction());
    shadowOf(m_activity).receiveResult(loginScreen, resultCode, result);
  }

  private void login() throws InterruptedException
  {
    facebook().login(PERMISSIONS);
    // These extras come back to the engine as "onFacebookLogin 42 token42".
    loginScreen(Activity.RESULT_OK, new Intent().putExtra(Session.EXTRA_USER_ID, "42").putExtra(Session.EXTRA_ACCESS_TOKEN, "token42"));
    await("pl2", "onFacebookLoginComplete");
  }

  @Test
  public void initWithNothingCachedLogsOut() throws InterruptedException
  {
    // A fresh launch has no cached session, so init ends in a logout rather than a login.
    facebook().init(PERMISSIONS);
    await("pl2", "onFacebookLogout");
  }

  @Test
  public void loginReachesTheEngineAndIsReopenedByTheNextLaunch() throws InterruptedException
  {
    login();
    List<String> engine = engine();
    // The login line and its completion must be the engine's last two lines, in this order.
    assertEquals(Arrays.asList("onFacebookLogin 42 token42", "onFacebookLoginComplete"), engine.subList(engine.size() - 2, engine.size()));
    assertTrue(facebook().hasPermission("user_friends"));
    assertFalse(facebook().hasPermission("user_likes"));
    // The new read permission is granted at once, with no second login screen.
    facebook().requestNewReadPermissions(Arrays.asList("user_likes"));
    assertTrue(facebook().hasPermission("user_likes"));

    // After relaunch the log is empty, so the login line found below can only come from init
    // reopening the cached session.
    relaunch();
    facebook().init(PERMISSIONS);
    await("pl2", "onFacebookLoginComplete");
    assertTrue(engine().contains("onFacebookLogin 42 token42"));
  }

  @Test
  public void aCancelledLoginLogsOut() throws InterruptedException
  {
    facebook().login(PERMISSIONS);
    loginScreen(Activity.RESULT_CANCELED, null);
    await("pl2", "onFacebookLogout");
    assertFalse(engine().contains("onFacebookLoginComplete"));
  }

  @Test
  public void logoutTellsTheEngineAndForgetsTheToken() throws InterruptedException
  {
    login();
    facebook().logout();
    await("pl2", "onFacebookLogout");
    assertFalse(facebook().hasPermission("user_friends"));

    // Clears the earlier logout line so the await below needs a new one from init.
    ShadowLog.clear();
    facebook().init(PERMISSIONS);
    await("pl2", "onFacebookLogout");
    assertFalse(engine().contains("onFacebookLoginComplete"));
  }

  @Test
  public void requestsSentReportTheirRecipients() throws InterruptedException
  {
    login();
    facebook().request("gift", Map.of("message", "A gift", "to", "7,8"));
    // The comma-separated "to" value is passed back to the engine unchanged.
    assertEquals("onFacebookRequestSent gift 7,8", await("pl2", "onFacebookRequestSent"));

    facebook().request("invite", Map.of("message", "Come and play"));
    settle();
    // List.contains matches whole lines, so this checks only that no line is exactly
    // "onFacebookRequestSent invite".
    assertFalse(engine().contains("onFacebookRequestSent invite"));
  }

  @Test
  public void consumingARequestDeletesItForTheUser() throws InterruptedException
  {
    login();
    facebook().consumeRequest("123");
    // The request id and the user id 42 combine into "123_42".
    await("facebook", "DELETE 123_42");
  }

  @Test
  public void resumeAndPauseTrackTheInstall() throws InterruptedException
  {
    // Launch alone logs the activation; pausing logs the deactivation.
    await("facebook", "activateApp sts.pl2");
    m_controller.pause();
    await("facebook", "deactivateApp sts.pl2");
  }
}
