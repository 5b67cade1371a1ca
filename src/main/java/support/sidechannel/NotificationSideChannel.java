/*
 * Defines a Binder interface for passing a notification to another process, using the stub and
 * proxy pattern of AIDL-generated code. asInterface returns the local implementation when the
 * binder lives in the same process, and otherwise wraps it in a proxy. The proxy marshals the
 * arguments into a Parcel and sends a one-way transaction with code 1. The receiving side must
 * read the fields in the same order: the interface token, a string, an int, a string, then a
 * presence flag followed by the notification.
 */
package support.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    /**
     * The receiver's enforceInterface check compares against this token, so both sides must
     * produce exactly the same descriptor string.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void sendNotification(final String p0, final int p1, final String p2, final Notification p3) throws RemoteException;

    abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {
        public static NotificationSideChannel asInterface(final IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            // In the same process the local object is returned directly, and calls skip
            // marshalling entirely.
            final IInterface queryLocalInterface = binder.queryLocalInterface(NotificationSideChannel.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof NotificationSideChannel) {
                return (NotificationSideChannel)queryLocalInterface;
            }
            return new NotificationSideChannelProxy(binder);
        }

        private static class NotificationSideChannelProxy implements NotificationSideChannel {
            private IBinder remote;

            NotificationSideChannelProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendNotification(final String s, final int n, final String s_2, final Notification notification) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(s);
                    obtain.writeInt(n);
                    obtain.writeString(s_2);
                    ParcelHelper.writeParcelable(obtain, notification, 0);
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting, no reply parcel is
                    // used, and remote-side failures are not reported back here.
                    this.remote.transact(1, obtain, null, 1);
                }
                finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    obtain.recycle();
                }
            }
        }
    }

    class ParcelHelper
    {
        /**
         * Writes 1 and then the object, or just 0 for null, so the reader can tell an absent
         * notification from a present one.
         */
        private static <T extends Parcelable> void writeParcelable(final Parcel parcel, final T t, final int n) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, n);
                return;
            }
            parcel.writeInt(0);
        }
    }
}
