// Stand-in for Google Play services Base (play-services-basement), which Maven Central does not serve.
package com.google.android.gms.common;

/** Thrown where Play services are present but need an update or to be enabled. */
public class GooglePlayServicesRepairableException extends Exception {
}
