/*
 * Launching PL2 loads the engine, hands it the activity and sets the foreground flag, which pause
 * clears.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import sts.game.GameActivity;

public class LaunchTest extends Launched
{
  @Test
  public void launchLoadsTheEngineAndHandsItTheActivity() throws InterruptedException
  {
    // These are the only engine lines at launch, in exactly this order.
    assertEquals(Arrays.asList("JNI_OnLoad Adventures", "setGameActivity sts.pl2.PL2", "getFacebookInstallTrackingEnabled"), engine());
    assertTrue(GameActivity.ms_applicationInForeground);
    assertEquals(R.id.render, m_activity.getRenderView().getId());

    // queueEvent runs the call on the render thread, where the engine draws.
    m_activity.getRenderView().queueEvent(() -> GameActivity.Jni.onDrawFrame());
    await("pl2", "onDrawFrame");

    m_controller.pause();
    assertFalse(GameActivity.ms_applicationInForeground);
    // Resumes so that teardown starts from a running activity.
    m_controller.resume();
  }
}
