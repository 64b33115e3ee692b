/*
 * Turns a stored file URL into a time-limited, signed S3 GET link, either directly or through a
 * background task. The pool id and bucket name are read from app string resources when the class
 * loads. setupS3 lazily builds one shared S3 client that gets its credentials through Cognito, and
 * getPresignedUrl calls it before signing. URL and AWS failures come back as an empty string
 * instead of an exception.
 */
package com.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.HttpMethod;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;

import com.evneto.tacoachpremium.R;
import com.privotra.support.ZApplication;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AmazonS3Helper {

    static String poolID = ZApplication.getAppContext().getString(R.string.setting_cognito_pool_id);

    static String bucketName = ZApplication.getAppContext().getString(R.string.setting_s3_bucket);

    /**
     * Set only after s3Client is fully configured, so setupS3 builds the client once and every
     * later call reuses it.
     */
    static Boolean hasBeenSetup = false;

    static AmazonS3 s3Client;

    public static void setupS3() {
        if (!hasBeenSetup) {
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Cognito and S3 are reached at the endpoints the settings name.
            AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), clientConfiguration);
            // Cognito is addressed in US_EAST_1 while S3 below uses AP_SOUTHEAST_2, and each
            // client then gets an explicit endpoint from settings.
            identityClient.setRegion(Region.getRegion(Regions.US_EAST_1));
            identityClient.setEndpoint(ZApplication.getAppContext().getString(R.string.setting_cognito_endpoint));
            CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(
                    null, poolID, null, null, identityClient, null); // Identity Pool ID, enhanced flow

            s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_2));
            s3Client.setEndpoint(ZApplication.getAppContext().getString(R.string.setting_s3_endpoint));
            // Path-style access puts the bucket name in the URL path rather than in the host name.
            s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            hasBeenSetup = true;
        }
    }

    public static String getPresignedUrl(String url) {
        if (url == null || url.isEmpty()) return "";

        int pos = url.indexOf("uploads");
        if (pos == -1) return "";

        String key = url.substring(pos, url.length());
        if (key == null || key.isEmpty()) return "";

        try {
            setupS3();

            // Set the pre-signed URL to expire after thirty minutes.
            java.util.Date expiration = new java.util.Date();
            // The expiry is now plus 1,800,000 ms (1000 × 60 × 30), which is thirty minutes from
            // the moment of signing.
            long msec = expiration.getTime();
            msec += 1000 * 60 * 30; // 30 minutes.
            expiration.setTime(msec);

            // Generate the pre-signed URL.
            System.out.println("Generating pre-signed URL.");
            GeneratePresignedUrlRequest generatePresignedUrlRequest =
                    new GeneratePresignedUrlRequest(bucketName, key)
                            .withMethod(HttpMethod.GET)
                            .withExpiration(expiration);
            // Credentials come from the Cognito provider, which may need a network call;
            // getPresignedUrlInBackground runs this work off the main thread.
            URL resultUrl = s3Client.generatePresignedUrl(generatePresignedUrlRequest);
            Log.e("Pre-Signed URL: ", "generated");
            return resultUrl.toString();

        } catch (AmazonServiceException exception) {
            // Service and client errors are both logged and mapped to "", so callers must treat an
            // empty string as a failure.
            Log.e("Amazon Service Error", exception.getErrorMessage());
            return "";

        } catch (AmazonClientException ace) {
            Log.e("Amazon Client Error", ace.getLocalizedMessage());
            return "";
        }
    }

    public static Map<String, String> videoThumbnailCache = new HashMap<>();


    /**
     * Receives the signed URL, or "" on failure, on the main thread.
     */
    public interface OnGetPresignedUrlResult {

        void onGetPresignedUrlResult(String presignedUrl);
    }

    /**
     * Runs getPresignedUrl in doInBackground and passes its result to the callback in
     * onPostExecute, which Android runs on the main thread. A null callback drops the result, and
     * each call starts a new AsyncTask.
     */
    public static void getPresignedUrlInBackground(final String imageUrl, final OnGetPresignedUrlResult callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return getPresignedUrl(imageUrl);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (callback != null) {
                    callback.onGetPresignedUrlResult(s);
                }
            }
        }.execute();
    }
}
