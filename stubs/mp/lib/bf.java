/*
 * Stand-in for the payment library's service (the library is served by no registry): a shared
 * instance that logs, and a handler that keeps the last action handed to it.
 */
package mp.lib;

import android.content.Intent;
import android.util.Log;

import mp.lib.model.p;

public class bf {

    public static final bf a = new bf();

    public mp.lib.model.a action;
    public Intent result;
    public String service;

    public void a(String message) {
        Log.d("mp", message);
    }

    public void b(String message, Throwable caught) {
        Log.w("mp", message, caught);
    }

    public void a(mp.lib.model.a action) {
        this.action = action;
    }

    public void a(p action, Intent result, String service) {
        this.action = action;
        this.result = result;
        this.service = service;
    }
}
