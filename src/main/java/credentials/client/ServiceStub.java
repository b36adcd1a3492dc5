/*
 * Base for binder service objects. The constructor registers the object under a descriptor, so a
 * queryLocalInterface call in the same process returns the object itself. onTransact() hands
 * framework-level codes to Binder and checks the interface token on ordinary codes. Every call it
 * does not finish is passed to handleTransaction(), which subclasses override.
 */
package credentials.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
   protected ServiceStub(String descriptor) {
      // Attaching makes queryLocalInterface with this descriptor return this object, which lets
      // clients in the same process skip parceling.
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // The base version throws on any call it receives, so each subclass that takes calls must
      // override it.
      throw new NullPointerException();
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // codes above the last user transaction are offered to Binder first
      if (code > IBinder.LAST_CALL_TRANSACTION) {
         // Binder handles system codes such as the interface or dump requests; a code it rejects
         // still falls through to handleTransaction().
         if (super.onTransact(code, data, reply, flags)) {
            return true;
         }
      } else {
         // enforceInterface throws SecurityException when the caller's token, written by
         // createRequestParcel on the proxy side, differs from this descriptor.
         data.enforceInterface(this.getInterfaceDescriptor());
      }

      return this.handleTransaction(code, data, reply, flags);
   }
}
