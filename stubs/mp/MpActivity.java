/*
 * Stand-in for the payment library's activity (the library is served by no registry). It hosts
 * MpListener with just the fields and methods the listener uses, and never takes a payment: it
 * always ends unpaid.
 */
package mp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import mp.lib.bf;
import mp.lib.model.p;

public class MpActivity extends Activity {

    /** Back on the terms dialog closes it. */
    static final DialogInterface.OnKeyListener x = (dialog, keyCode, event) -> {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
            dialog.dismiss();
        return false;
    };

    /** Takes the actions the listener hands on. */
    final bf t = new bf();
    /** The result handed back when the activity ends. */
    final Intent d = new Intent();
    /** The payment's service id. */
    String r_2;
    /** The payment request, whose p() is its encryption key. */
    p e;

    MpListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        r_2 = intent.getStringExtra("service");
        e = new p("payment", intent.getStringExtra("key"));
        listener = new MpListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return a(id);
    }

    /** A plain dialog titled with its id. */
    Dialog a(int id) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(Integer.toString(id));
        return dialog;
    }

    /** Starts the payment flow again. */
    void u() {
        recreate();
    }

    /** Ends the activity unpaid. */
    void a(Intent result) {
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
