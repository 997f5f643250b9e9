/*
 * Stand-in for google-http-client-android's AndroidHttp. The Drive server can't be reached here:
 * the transport it hands out is DriveStandInTransport, a Drive v3 subset over a local folder,
 * which the app's real Drive client (google-api-services-drive) talks to.
 */
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

public class AndroidHttp {

    /**
     * Returns a local-folder transport, not a network one.
     */
    public static HttpTransport newCompatibleTransport() {
        return new DriveStandInTransport(DriveStandInTransport.folder());
    }
}
