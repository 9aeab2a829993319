// Stand-in for Google Play services (a device service, not here): a failed connection's result.
package com.google.android.gms.common;

public class ConnectionResult {
}
