/*
 * Drives PL2's FyberImplementation and checks the engine's lines, the lines under the fyber tag
 * and the activities started for a result. Nothing works until load has started Fyber for a
 * player, and each show call starts at most one activity per availability check.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sts.game.GameActivity;
import sts.game.fyber.FyberImplementation;

public class FyberTest extends Launched
{
  private FyberImplementation fyber()
  {
    return m_activity.getFyberImplementation();
  }

  private void start() throws InterruptedException
  {
    // start() clears the log afterwards, so later asserts see only lines from the steps after it.
    fyber().load("player7");
    await("fyber", "start ");
    ShadowLog.clear();
  }

  private ShadowActivity.IntentForResult nextStarted()
  {
    return shadowOf(m_activity).getNextStartedActivityForResult();
  }

  /**
   * The engine's lines since the last call.
   */
  private List<String> engineAfterSettling() throws InterruptedException
  {
    settle();
    List<String> engine = engine();
    ShadowLog.clear();
    return engine;
  }

  @Test
  public void loadStartsFyberForThePlayerOnlyWithAnAppId() throws InterruptedException
  {
    String appId = GameActivity.ms_fyberAppId;
    // ms_fyberAppId is static and shared by every test in the JVM, so it is restored before any
    // assert can fail.
    GameActivity.ms_fyberAppId = "";
    fyber().load("player7");
    GameActivity.ms_fyberAppId = appId;
    assertTrue(lines("fyber").isEmpty());

    fyber().load("player7");
    // The line carries the app id, the player and the security token, in that order.
    await("fyber", "start YOUR_FYBER_APP_ID player7 YOUR_FYBER_SECURITY_TOKEN");
  }

  @Test
  public void theOfferWallOpensOnceFyberHasStarted() throws InterruptedException
  {
    fyber().showOfferWall();
    // Before start nothing is started; only an error is logged under the app's tag.
    assertNull(nextStarted());
    assertTrue(lines("sts.pl2").contains("Fyber: Something went wrong with the offer request: Fyber has not been started"));

    start();
    fyber().showOfferWall();
    ShadowActivity.IntentForResult offerWall = nextStarted();
    assertEquals("com.fyber.OFFER_WALL", offerWall.intent.getAction());
    assertEquals(8895, offerWall.requestCode);
  }

  @Test
  public void aVideoIsCheckedShownOnceAndCompleted() throws InterruptedException
  {
    // Drains the launch lines so the next list holds only the check's lines.
    engineAfterSettling();
    fyber().checkForAvailableVideo();
    // Without start a check still toggles the checking flag but finds no video.
    assertEquals(Arrays.asList("setFyberIsCheckingForVideo true", "setFyberIsCheckingForVideo false", "setFyberIsVideoAvailable false"), engineAfterSettling());

    start();
    fyber().checkForAvailableVideo();
    assertEquals(Arrays.asList("setFyberIsCheckingForVideo true", "setFyberIsCheckingForVideo false", "setFyberIsVideoAvailable true"), engineAfterSettling());
    fyber().showVideo();
    fyber().showVideo();
    ShadowActivity.IntentForResult video = nextStarted();
    assertEquals("com.fyber.REWARDED_VIDEO", video.intent.getAction());
    assertEquals(8896, video.requestCode);
    // The second showVideo started nothing, since one check allows one showing.
    assertNull(nextStarted());

    shadowOf(m_activity).receiveResult(video.intent, Activity.RESULT_OK, null);
    // A finished video reports start and completion, then asks for a new check.
    assertEquals(Arrays.asList("fyberVideoStarted", "fyberVideoCompleted", "checkForAvailableFyberVideo"), engineAfterSettling());
  }

  @Test
  public void anInterstitialIsCheckedAndShownOnce() throws InterruptedException
  {
    start();
    fyber().checkForAvailableInterstitial();
    assertEquals(Arrays.asList("setFyberIsInterstitialAvailable true"), engineAfterSettling());
    fyber().showInterstitial();
    // As with videos, a second showInterstitial after one check starts nothing.
    fyber().showInterstitial();
    ShadowActivity.IntentForResult interstitial = nextStarted();
    assertEquals("com.fyber.INTERSTITIAL", interstitial.intent.getAction());
    assertEquals(8892, interstitial.requestCode);
    assertNull(nextStarted());
  }
}
