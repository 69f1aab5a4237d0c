package com.alnorix.school.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Helper class used to broadcast messages to the user interface.
 */
public final class CommonUtilities {

    /**
     * Intent action used to broadcast a message to be displayed.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.alnorix.school.app.DISPLAY_MESSAGE";


    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCMDemo";

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Notifies UI to display a message.
     *
     * @param context
     *            application's context.
     * @param bundle
     *            extras of the message to be displayed.
     */
    public static void displayMessage(Context context, Bundle bundle) {
        // Receivers pick this message out by filtering on DISPLAY_MESSAGE_ACTION.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // The bundle's entries become extras under the same keys, so receivers read them by the
        // sender's names.
        intent.putExtras(bundle);
        // Only this app's receivers get the message.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
