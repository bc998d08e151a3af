/*
 * Serializable bean with one String, subscription, stored and returned without any check; the
 * no-arg constructor leaves it null and the other keeps the value given.
 */
package com.obvoro.mygeomarket.core.model.send;

import java.io.Serializable;

/**
 * Body of the subscription call: the subscription asked for.
 */
public class SubscriptionRequest implements Serializable {

    private String subscription;

    public SubscriptionRequest() {
    }

    public SubscriptionRequest(String subscription) {
        this.subscription = subscription;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
