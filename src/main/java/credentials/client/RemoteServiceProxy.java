/*
 * Base for binder client proxies that send calls to a remote service under a fixed interface
 * descriptor. A caller gets a parcel from createRequestParcel(), which already carries the
 * descriptor token, writes its arguments, and passes it to transactChecked(). That call also
 * consumes the parcel.
 */
package credentials.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
   /**
    * The binder every transaction goes through; asBinder() returns it as well.
    */
   private final IBinder remote;
   private final String descriptor;

   protected RemoteServiceProxy(IBinder remote, String descriptor) {
      this.remote = remote;
      this.descriptor = descriptor;
   }

   // Sends the request, rethrows a remote exception and recycles both parcels.
   protected final void transactChecked(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         // Flag 0 makes this a blocking call, so the reply is filled in when transact returns.
         this.remote.transact(code, data, reply, 0);
         // Rethrows an exception the service wrote into the reply; it runs before the finally
         // block, so the parcels are still recycled.
         reply.readException();
      } finally {
         // The caller's data parcel is recycled here, so the caller must not touch it after this
         // call.
         data.recycle();
         reply.recycle();
      }

   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   protected final Parcel createRequestParcel() {
      Parcel data = Parcel.obtain();
      // The token is what ServiceStub.onTransact checks with enforceInterface on the receiving
      // side.
      data.writeInterfaceToken(this.descriptor);
      return data;
   }
}
