package sts.pl2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * PL2 as Robolectric launches it, with the engine stand-in's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Launched
{
  protected ActivityController<PL2> m_controller;
  protected PL2 m_activity;

  /**
   * Installs what must be there when PL2 starts.
   */
  protected void beforeLaunch()
  {
  }

  @Before
  public void launch()
  {
    beforeLaunch();
    m_controller = Robolectric.buildActivity(PL2.class).setup();
    m_activity = m_controller.get();
  }

  @After
  public void destroy() throws InterruptedException
  {
    if (!m_activity.isDestroyed())
    {
      settle();
      m_controller.destroy();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Closes PL2, if still open, and launches it again as a new process's activity would be.
   */
  void relaunch() throws InterruptedException
  {
    if (!m_activity.isDestroyed())
    {
      m_controller.pause().stop().destroy();
    }
    shadowOf(Looper.getMainLooper()).idle();
    ShadowLog.clear();
    m_controller = Robolectric.buildActivity(PL2.class).setup();
    m_activity = m_controller.get();
    settle();
  }

  static List<String> lines(String tag)
  {
    List<String> lines = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
    {
      lines.add(item.msg);
    }
    return lines;
  }

  static List<String> engine()
  {
    return lines("pl2");
  }

  /**
   * Runs the main thread's and the render thread's work until the tag has logged a line that
   * starts with the given one; returns that line.
   */
  String await(String tag, String line) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
    {
      settle();
      for (String logged : lines(tag))
      {
        if (logged.startsWith(line))
        {
          return logged;
        }
      }
    }
    fail("no \"" + line + "\" under " + tag + " in " + lines(tag));
    return null;
  }

  /**
   * Lets the render thread run what is queued, then the main thread.
   */
  void settle() throws InterruptedException
  {
    shadowOf(Looper.getMainLooper()).idle();
    CountDownLatch latch = new CountDownLatch(1);
    m_activity.getRenderView().queueEvent(latch::countDown);
    latch.await(5, TimeUnit.SECONDS);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
