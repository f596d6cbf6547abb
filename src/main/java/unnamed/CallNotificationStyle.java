/*
 * Wraps a NotificationCompat.CallStyle built from the party's name and important flag. Type 1,
 * CALL_TYPE_INCOMING, gives decline and answer buttons and ignores hangUp. Any other type gives an
 * ongoing call with hangUp and ignores decline and answer.
 */
package unnamed;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;

/** The call style of a notification; type 1 is incoming, any other ongoing. */
public class CallNotificationStyle {

    public final NotificationCompat.CallStyle style;

    public CallNotificationStyle(int type, CallParty party, PendingIntent hangUp, PendingIntent decline,
            PendingIntent answer) {
        Person person = new Person.Builder().setName(party.name).setImportant(party.important).build();
        style = type == NotificationCompat.CallStyle.CALL_TYPE_INCOMING
            ? NotificationCompat.CallStyle.forIncomingCall(person, decline, answer)
            : NotificationCompat.CallStyle.forOngoingCall(person, hangUp);
    }
}
