/*
 * Receives callbacks for the activity it is built with and turns them into calls on that activity.
 * The one-argument a overloads handle an action object or an event string: they log it, then show
 * or remove numbered dialogs, restart, finish, or open a web address. The no-argument a builds a
 * Braintree instance from the string returned by the activity's e.p().
 */
package mp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.braintreegateway.encryption.Braintree;

import mp.lib.bf;
import mp.lib.bw;

class MpListener implements bw {
    final MpActivity activity;

    MpListener(MpActivity activity) {
        this.activity = activity;
    }

    public void a(mp.lib.model.a action) {
        bf.a.a("Action: " + action.b());
        // Actions of subtype p show dialog 0 first and are passed on together with the activity's
        // d and r_2; any other action closes dialog 1 first.
        if (action instanceof mp.lib.model.p) {
            this.activity.showDialog(0);
            this.activity.t.a((mp.lib.model.p) action, this.activity.d, this.activity.r_2);
        } else {
            this.activity.removeDialog(1);
            this.activity.t.a(action);
        }
    }

    public void a(String event) {
        bf.a.a("Event: " + event);
        // Event names are compared ignoring case, and an event that matches no name and is not a
        // web address is only logged.
        if (event.equalsIgnoreCase("fortumo:dialog/terms")) {
            Dialog dialog = this.activity.a(-1);
            dialog.setOnKeyListener(MpActivity.x);
            dialog.show();
        } else if (event.equalsIgnoreCase("fortumo:dialog/help")) {
            this.activity.showDialog(4);
        } else if (event.equalsIgnoreCase("fortumo:dialog/action")) {
            // Removing dialog 1 before showing it makes showDialog create it afresh instead of
            // reusing the saved one.
            this.activity.removeDialog(1);
            this.activity.showDialog(1);
        } else if (event.equalsIgnoreCase("fortumo:dialog/restart")) {
            this.activity.removeDialog(1);
            this.activity.u();
        } else if (event.equalsIgnoreCase("fortumo:finish")) {
            this.activity.a(this.activity.d);
        } else if (event.equalsIgnoreCase("fortumo:dialog/state")) {
            this.activity.showDialog(16);
        } else if (event.indexOf("http://") == 0 || event.indexOf("https://") == 0) {
            try {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(event)));
            } catch (Exception caught) {
                bf.a.b("Bad url", caught);
            }
        }
    }

    public Braintree a() {
        // Returns null when e or its p() value is null, or when the Braintree constructor throws.
        if (!(this.activity.e == null || this.activity.e.p() == null)) {
            try {
                return new Braintree(this.activity.e.p());
            } catch (Exception caught) {
                bf.a.b("Bad key", caught);
            }
        }
        return null;
    }
}
