/*
 * Registers one rotation-vector listener with the system sensor manager and turns each reading
 * into pitch and roll angles for native code through GameActivity.Jni.setMotion. The first install
 * call creates the manager, sensor and listener together. Later install calls only change the flip
 * flag until remove unregisters the listener and clears all three, so the next install registers
 * again. remove expects install to have run first, because it uses the manager directly.
 */
package sts.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

//---------------------------------------------------------------------------------------------------------------------------------
public class Sensors
{
  private static SensorManager          ms_sensorManager;
  private static Sensor                 ms_sensor;
  private static Listener               ms_listener;

  //---------------------------------------------------------------------------------------------------------------------------------
  public static void install(Context context, boolean flip)
  {
    if (ms_sensorManager == null)
    {
      ms_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
      ms_sensor = ms_sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

      // The listener is registered with a 10000 microsecond period, which is 10 ms, or about 100
      // readings a second.
      ms_listener = new Listener();
      // Sampling period in microseconds.
      ms_sensorManager.registerListener(ms_listener, ms_sensor, 10000);
    }

    // Set on every call, including when the listener already exists. An AtomicBoolean makes a
    // value written by the caller's thread visible to the thread that delivers sensor events.
    ms_listener.m_flip.set(flip);
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  public static void remove()
  {
    ms_sensorManager.unregisterListener(ms_listener);
    ms_listener = null;
    ms_sensor = null;
    ms_sensorManager = null;
  }

  //---------------------------------------------------------------------------------------------------------------------------------
  private static class Listener implements SensorEventListener
  {
    public AtomicBoolean                  m_flip = new AtomicBoolean();

    //-------------------------------------------------------------------------------------------------------------------------------
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    public void onSensorChanged(SensorEvent event)
    {
      if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
      {
        // These are the vector part of the rotation quaternion.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The vector part is the axis scaled by sin(angle/2); the scalar is cos(angle/2).
        float w = (float)Math.sqrt(Math.max(0.0f, 1.0f - (x*x + y*y + z*z)));

        // The angles are in radians, from -π to π. At rest, x=y=z=0 gives w=1 and both angles
        // atan2(0,1)=0. A 90° turn about x gives x≈0.707 and w≈0.707, so roll=atan2(1,0)=π/2 and
        // pitch=atan2(0,1)=0.
        float roll = (float)Math.atan2(2.0f*(x*w+y*z), 1.0f-2.0f*(x*x-z*z));
        float pitch = (float)Math.atan2(2.0f*(y*w-x*z), 1.0f-2.0f*(y*y-z*z));

        if (m_flip.get())
        {
          // Flipping negates both angles and keeps the argument order, pitch then roll.
          GameActivity.Jni.setMotion(-pitch, -roll);
        }
        else
        {
          GameActivity.Jni.setMotion(pitch, roll);
        }
      }
    }
  }
}
