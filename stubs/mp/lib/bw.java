/*
 * Stand-in for the payment library's listener interface (the library is served by no registry).
 */
package mp.lib;

import com.braintreegateway.encryption.Braintree;

public interface bw {

    void a(mp.lib.model.a action);

    void a(String event);

    Braintree a();
}
