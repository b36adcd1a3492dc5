/*
 * Empty final class whose only role is to implement the e3.a_2 interface.
 */
package credentials.client;

public final class CredentialsCallbacks implements e3.a_2 {
}
