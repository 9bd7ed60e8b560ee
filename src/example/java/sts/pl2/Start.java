package sts.pl2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (mvn -q -Pstart test): PL2 launched by Robolectric as Android launches it, paused and
 * resumed, then closed; the engine stand-in's lines are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
  @Test
  public void start()
  {
    ActivityController<PL2> controller = Robolectric.buildActivity(PL2.class).setup();
    controller.pause().resume();
    controller.pause().stop().destroy();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pl2"))
    {
      System.out.println("engine: " + item.msg);
    }
  }
}
