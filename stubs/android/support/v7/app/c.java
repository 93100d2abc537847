// Stand-in for the Android support library's v7 AlertDialog (shrunk name c) and its Builder (c.a):
// hands on to the framework's AlertDialog, with OK and Cancel buttons.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class a {

        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        // setMessage
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        // setPositiveButton
        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        // setNegativeButton
        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        // create
        public c d() {
            return new c(builder.create());
        }
    }
}
