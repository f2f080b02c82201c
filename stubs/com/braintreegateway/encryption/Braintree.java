/*
 * Stand-in for Braintree's client-side encrypter (served by no registry): it only keeps the
 * public key it is made for.
 */
package com.braintreegateway.encryption;

public class Braintree {

    private final String publicKey;

    public Braintree(String publicKey) {
        this.publicKey = publicKey;
    }
}
