/*
 * Hostname check for the log upload connection that hands each verify call to whatever
 * HttpsURLConnection.getDefaultHostnameVerifier returns at that moment.
 */
package com.iqiyi.qilin.trans.request.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class UploadHostnameVerifier implements HostnameVerifier {

    UploadHostnameVerifier(LogUploadTask uploadTask) {

    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
