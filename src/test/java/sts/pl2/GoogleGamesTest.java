/*
 * Signs in to Google Play Games through PL2 and checks the engine's lines and the activity's
 * client. A sign-in is remembered across launches until a sign-out; losing the connection drops
 * the client, and the next sign-in makes a new one.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class GoogleGamesTest extends Launched
{
  private void signIn() throws InterruptedException
  {
    m_activity.googleGamesLogin();
    // Only the prefix "4/" is matched, whatever follows it in the line.
    await("pl2", "onGoogleGamesLogin 4/");
  }

  @Test
  public void aSignInReachesTheEngineAndResumesAtTheNextLaunch() throws InterruptedException
  {
    signIn();
    // relaunch clears the log, so this await needs a sign-in made by the new launch itself.
    relaunch();
    await("pl2", "onGoogleGamesLogin 4/");
  }

  @Test
  public void achievementsAreShownAndUnlocked() throws InterruptedException
  {
    signIn();
    m_activity.getGoogleGamesClient().showAchievements();
    ShadowActivity.IntentForResult achievements = shadowOf(m_activity).getNextStartedActivityForResult();
    assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
    // Any nonzero request code is accepted.
    assertNotEquals(0, achievements.requestCode);

    m_activity.getGoogleGamesClient().grantAchievement("first_castle");
    await("games", "unlock first_castle");
  }

  @Test
  public void aSignOutIsForgottenUntilTheNextSignIn() throws InterruptedException
  {
    signIn();
    m_activity.googleGamesSignOut();
    // Signing out drops the client at once, and the relaunch below does not sign in again.
    assertNull(m_activity.getGoogleGamesClient());
    relaunch();
    assertFalse(engine().toString().contains("onGoogleGamesLogin"));
  }

  @Test
  public void aReconnectRequiredDropsTheClient() throws InterruptedException
  {
    signIn();
    m_activity.getGoogleGamesClient().showAchievements();
    ShadowActivity.IntentForResult achievements = shadowOf(m_activity).getNextStartedActivityForResult();
    // Answering with result code 10001 makes the activity report a disconnect and drop its client.
    shadowOf(m_activity).receiveResult(achievements.intent, 10001, null);
    await("pl2", "onGoogleGamesDisconnect");
    assertNull(m_activity.getGoogleGamesClient());

    // With no client, a sign-in makes a new one that signs in at once.
    ShadowLog.clear();
    signIn();
  }
}
