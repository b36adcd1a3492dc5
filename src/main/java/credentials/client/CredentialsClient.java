/*
 * Client for the credentials service, built on the h_2 base class. The constructor builds its
 * settings from the given options plus the values from ClientOptionValues.create(). The overrides
 * then return the service descriptor, the start action, a minimum APK version and the settings
 * bundle. e() wraps a binder as a CredentialsServiceProxy, reusing an existing proxy when
 * queryLocalInterface returns one.
 */
package credentials.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import n3.h_2;

public final class CredentialsClient extends h_2 {
   private final d3.a_2.a_3 clientSettings;

   public CredentialsClient(Context context, Looper looper, n3.e_2 settings, d3.a_2.a_3 options, k3.f_2.a_2 connectionCallbacks, k3.f_2.b_2 failureListener) {
      // The constant 68 and the settings and callback objects go to the h_2 constructor unchanged.
      super(context, looper, 68, settings, connectionCallbacks, failureListener);
      // A null options argument falls back to the shared default d3.a_2.a_3.t, so the builder
      // always starts from a non-null source.
      d3.a_2.a_3.a_4 builder = new d3.a_2.a_3.a_4(options == null ? d3.a_2.a_3.t : options);
      builder.a(ClientOptionValues.create());
      // The built object is final and is read only by h(), so the settings are fixed once the
      // constructor returns.
      this.clientSettings = new d3.a_2.a_3(builder);
   }

   @Override
   protected final IInterface e(IBinder binder) {
      Object service;
      // A null binder yields a null interface rather than a proxy.
      if(binder == null) {
         service = null;
      } else {
         // The descriptor here must match the one k() returns and the one the proxy writes as its
         // interface token.
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
         if(localInterface instanceof CredentialsServiceProxy) {
            service = (CredentialsServiceProxy)localInterface;
         } else {
            // Any other result, including null from a binder in another process, is wrapped in a
            // new proxy over the raw binder.
            service = new CredentialsServiceProxy(binder);
         }
      }

      return (IInterface)service;
   }

   @Override
   public final int getMinApkVersion() {
      return 12800000;
   }

   @Override
   protected final Bundle h() {
      // Returns the bundle built from clientSettings, which the constructor set.
      return this.clientSettings.a();
   }

   @Override
   protected final String k() {
      return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
   }

   @Override
   protected final String l() {
      return "com.google.android.gms.auth.api.credentials.service.START";
   }
}
