/*
 * Feeds rotation-vector events through Robolectric's sensor manager and checks the setMotion lines
 * the engine gets, with Sensors installed unflipped, then flipped, then removed.
 */
package sts.pl2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import sts.game.Sensors;

public class MotionTest extends Launched
{
  @Test
  public void rotationReachesTheEngineNegatedWhenFlippedUntilRemoved()
  {
    SensorManager sensorManager = (SensorManager)m_activity.getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    shadowOf(sensorManager).addSensor(sensor);
    // x = 0.5 is a turn of pi/3 about x: w = sqrt(0.75), roll atan2(sqrt(0.75), 0.5) = pi/3, pitch 0.
    SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[] { 0.5f, 0, 0 }).setTimestamp(1).build();

    // Counting first keeps launch lines out of the compared sublist.
    int before = engine().size();
    Sensors.install(m_activity, false);
    shadowOf(sensorManager).sendSensorEventToListeners(event);
    // Installing again replaces the first listener: each event yields only one line.
    Sensors.install(m_activity, true);
    shadowOf(sensorManager).sendSensorEventToListeners(event);
    Sensors.remove();
    // After remove an event yields no line, so exactly two are expected.
    shadowOf(sensorManager).sendSensorEventToListeners(event);

    // The first line is pitch 0 and roll pi/3 to six places; flipped, both are negated, and
    // negating 0 prints as -0.000000.
    assertEquals(Arrays.asList("setMotion 0.000000 1.047198", "setMotion -0.000000 -1.047198"), engine().subList(before, engine().size()));
  }
}
