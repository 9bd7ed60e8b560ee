/*
 * Sets up the shared game framework for this app through static fields rather than instances.
 * PL2's static initializer writes app-specific values into static fields of GameActivity,
 * NotificationReceiver, the token receiver and PushNotificationRegistrationService, then loads the
 * native library pl2. Each nested subclass calls forceInitialize from its own static block. So
 * whichever of these classes the JVM initializes first, PL2's initializer has run before that
 * class is used.
 */
package sts.pl2;

import sts.game.GameActivity;

public class PL2 extends sts.game.GameActivity
{
    public static class NotificationReceiver extends sts.game.NotificationReceiver
    {
        /**
         * Calling a static method of PL2 makes the JVM initialize PL2 first, so this class sees
         * the configured static fields even when nothing else has touched PL2 yet.
         */
        static
        {
            forceInitialize();
        }
    }
    
    public static class PushNotificationListenerService extends sts.game.PushNotificationListenerService
    {
        static
        {
            forceInitialize();
        }
    }
    
    public static class PushNotificationRegistrationService extends sts.game.PushNotificationRegistrationService
    {
        static
        {
            forceInitialize();
        }
    }
    
    public static class PushNotificationTokenRefreshService extends sts.game.PushNotificationTokenRefreshService
    {
        static
        {
            forceInitialize();
        }
    }
    
    static
    {
        ms_applicationLaunchClass = PL2.class;
        ms_applicationName = "Adventures";
        ms_gcmSenderId = "YOUR_GCM_SENDER_ID";
        ms_packageName = "sts.pl2";
        
        ms_fyberAppId = "YOUR_FYBER_APP_ID";
        ms_fyberSecurityToken = "YOUR_FYBER_SECURITY_TOKEN";
        ms_fyberInterstitialRequestCode = 8892;
        ms_fyberOffersRequestCode = 8895;
        ms_fyberVideoRequestCode = 8896;
        
        ms_googleAuthServerClientId = "YOUR_GOOGLE_AUTH_SERVER_CLIENT_ID";
        
        ms_applicationInForeground = false;
        
        GameActivity.PushNotificationDeviceTokenReceiver.ms_updateAction = "sts.pl2.notification_token.update";
        // The nested subclass is registered here, and its own static block forces this same
        // initializer.
        sts.game.NotificationReceiver.ms_notificationReceiverClass = PL2.NotificationReceiver.class;
        sts.game.NotificationReceiver.ms_notificationLaunchClass = PL2.class;
        sts.game.NotificationReceiver.ms_notificationSmallIcon = R.drawable.notification_bw;
        sts.game.NotificationReceiver.ms_notificationStackFormatString = R.string.notification_stack_format_string;
        sts.game.NotificationReceiver.ms_addAction = "sts.pl2.notification.add";
        sts.game.NotificationReceiver.ms_clearAction = "sts.pl2.notification.clear";
        sts.game.NotificationReceiver.ms_channelId = "sts.pl2.notifications.channel";
        sts.game.PushNotificationRegistrationService.ms_pushNotificationRegistrationClass = PL2.PushNotificationRegistrationService.class;

        // Runs only after every static field above is assigned.
        System.loadLibrary("pl2");
    }
    
    /**
     * Has no body: a call only triggers PL2's static initializer, which the JVM runs at most once,
     * so repeated calls from the nested classes cost nothing.
     */
    static void forceInitialize()
    {
    }
}
