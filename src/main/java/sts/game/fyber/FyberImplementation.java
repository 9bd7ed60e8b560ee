/*
 * Drives the Fyber ads SDK for the game. The SDK is started on a background task, and then offer
 * walls, rewarded videos and interstitials can be requested. Video and interstitial availability
 * is sent to native code on the render view's event queue. Each available intent is stored until a
 * show method launches it once and clears it. A video that returns through onActivityResult tells
 * native code it completed and starts the next availability check.
 */
package sts.game.fyber;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;

import sts.game.GameActivity;

//---------------------------------------------------------------------------------------------------------------------------------
public class FyberImplementation
{
  private final GameActivity        m_activity;
  private final boolean             m_enableLogging;

  /**
   * Set only by a successful video request. showVideo uses it once, so a new check must succeed
   * before the next video can be shown.
   */
  private Intent                    m_availableVideoIntent;
  /**
   * Set only by a successful interstitial request. showInterstitial uses it once, so a new check
   * must succeed before the next interstitial can be shown.
   */
  private Intent                    m_availableInterstitialIntent;

  private String                    m_credentialsToken;

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public FyberImplementation(GameActivity activity, boolean enableLogging)
  {
    m_activity = activity;
    m_enableLogging = enableLogging;
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void load(String accountId)
  {
    // When the app id is empty the SDK is never started, and nothing else in this class starts it.
    if (!GameActivity.ms_fyberAppId.isEmpty())
    {
      // The thread-pool executor runs the start in parallel with other AsyncTasks, not queued
      // behind them.
      new Init(accountId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void showOfferWall()
  {
    // Only an available result does anything beyond logging: it launches the offer wall straight
    // away. onActivityResult acts only on the video request code, so offer-wall results get no
    // follow-up here.
    RequestCallback requestCallback = new RequestCallback()
    {
    	@Override
      public void onRequestError(RequestError requestError)
    	{
        if (m_enableLogging)
        {
          Log.d(GameActivity.ms_packageName, "Fyber: Something went wrong with the offer request: " + requestError.getDescription());
        }
    	}

    	@Override
      public void onAdAvailable(Intent intent)
    	{
        m_activity.startActivityForResult(intent, GameActivity.ms_fyberOffersRequestCode);

        if (m_enableLogging)
      	{
          Log.d(GameActivity.ms_packageName, "Fyber: Offers are available");
      	}
    	}

    	@Override
      public void onAdNotAvailable(AdFormat adFormat)
    	{
        if (m_enableLogging)
        {
          Log.d(GameActivity.ms_packageName, "Fyber: No offers available");
        }
    	}
    };

    // This request is made on the calling thread. The video and interstitial requests are posted
    // to the UI thread instead.
    OfferWallRequester.create(requestCallback).request(m_activity);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void checkForAvailableVideo()
  {
    // The flag is set before the request is posted, so native code sees a check in progress at
    // once. notifyResult clears it in the same event that reports availability.
    GameActivity.Jni.setFyberIsCheckingForVideo(true);

    m_activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        RequestCallback requestCallback = new RequestCallback()
        {
          private void notifyResult(boolean available)
          {
            // Both native calls run together on the render view's queue, so native code never sees
            // the check finished without also seeing its result.
            m_activity.getRenderView().queueEvent(new Runnable()
            {
              public void run()
              {
                GameActivity.Jni.setFyberIsCheckingForVideo(false);
                GameActivity.Jni.setFyberIsVideoAvailable(available);
              }
            });
          }

          @Override
          public void onRequestError(RequestError requestError)
          {
            notifyResult(false);

            if (m_enableLogging)
            {
              Log.d(GameActivity.ms_packageName, "Fyber: Something went wrong with the video request: " + requestError.getDescription());
            }
          }

          @Override
          public void onAdAvailable(Intent intent)
          {
            // The intent is stored before the result is queued, so showVideo can find it once
            // native code sees the video as available.
            m_availableVideoIntent = intent;

            notifyResult(true);

            if (m_enableLogging)
            {
              Log.d(GameActivity.ms_packageName, "Fyber: Video is available");
            }
          }

          @Override
          public void onAdNotAvailable(AdFormat adFormat)
          {
            notifyResult(false);
            if (m_enableLogging)
            {
              Log.d(GameActivity.ms_packageName, "Fyber: No video available");
            }
          }
        };

        RewardedVideoRequester.create(requestCallback).request(m_activity);
      }
    });

  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void showVideo()
  {
    if (m_availableVideoIntent != null)
    {
      // Native code is told the video started before the activity launches. The intent is cleared
      // so one availability result cannot launch two videos.
      GameActivity.Jni.fyberVideoStarted();
      m_activity.startActivityForResult(m_availableVideoIntent, GameActivity.ms_fyberVideoRequestCode);
      m_availableVideoIntent = null;
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void checkForAvailableInterstitial()
  {
    m_activity.runOnUiThread(new Runnable()
    {
      // Unlike the video path, this keeps no checking flag and only reports availability.
      private void notifyResult(boolean available)
      {
        m_activity.getRenderView().queueEvent(new Runnable()
        {
          public void run()
          {
            GameActivity.Jni.setFyberIsInterstitialAvailable(available);
          }
        });
      }

      public void run()
      {
        RequestCallback requestCallback = new RequestCallback()
        {
          @Override
          public void onRequestError(RequestError requestError)
          {
            notifyResult(false);

            if (m_enableLogging)
            {
              Log.d(GameActivity.ms_packageName, "Fyber: Something went wrong with the interstitial request: " + requestError.getDescription());
            }
          }

          @Override
          public void onAdAvailable(Intent intent)
          {
            m_availableInterstitialIntent = intent;

            notifyResult(true);

            if (m_enableLogging)
            {
              Log.d(GameActivity.ms_packageName, "Fyber: Interstitial is available");
            }
          }

          @Override
          public void onAdNotAvailable(AdFormat adFormat)
          {
            notifyResult(false);
            if (m_enableLogging)
            {
              Log.d(GameActivity.ms_packageName, "Fyber: No interstitial available");
            }
          }
        };

        InterstitialRequester.create(requestCallback).request(m_activity);
      }
    });
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void showInterstitial()
  {
    if (m_availableInterstitialIntent != null)
    {
      // Clearing the intent after launch means each interstitial can be shown only once.
      m_activity.startActivityForResult(m_availableInterstitialIntent, GameActivity.ms_fyberInterstitialRequestCode);
      m_availableInterstitialIntent = null;
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Completion is reported for any video result code. The next availability check is then
    // started from the render queue, so a new video can be offered.
    if (requestCode == GameActivity.ms_fyberVideoRequestCode)
    {
      m_activity.getRenderView().queueEvent(new Runnable()
      {
        public void run()
        {
          GameActivity.Jni.fyberVideoCompleted();
          GameActivity.Jni.checkForAvailableFyberVideo();
        }
      });
    }
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  //---------------------------------------------------------------------------------------------------------------------------------
  private class Init extends AsyncTask<Void, Void, Void>
  {
    private final String            m_accountId;

    //-------------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------------
    Init(String accountId)
    {
      m_accountId = accountId;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------------------------------------------------
    protected Void doInBackground(Void... params)
    {
      try
      {
        // Logging is switched on or off before start, so the SDK's own start-up logs follow the
        // same setting.
        FyberLogger.enableLogging(m_enableLogging);

        // The account id becomes the Fyber user id, and the security token from GameActivity goes
        // with it.
        Fyber.with(GameActivity.ms_fyberAppId, m_activity).withUserId(m_accountId).withSecurityToken(GameActivity.ms_fyberSecurityToken).start();

        if (m_enableLogging)
        {
          Log.d(GameActivity.ms_packageName, "Fyber started.");
        }
      }
      catch (RuntimeException e)
      {
        if (m_enableLogging)
        {
          // A failed start is only logged, and only when logging is on. The task returns null
          // either way.
          Log.d(GameActivity.ms_packageName, "Fyber exception: " + e.getLocalizedMessage());
        }
      }

      return null;
    }
  }
}
