/*
 * Stand-in for the push service's instance id (it is not rebuilt here): the push token is a
 * random one, made once.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The token here is a random UUID that is never null, while Firebase's getToken() can return null
 * before registration ends.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
