/*
 * Stand-in for an outside dialog library (name shortened, not served here): a two-button dialog
 * over AlertDialog with the title, message, icon, button texts and colours and cancelable flag it
 * is given. Each button runs its closure and closes the dialog.
 */
package c.c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import c.c.a.a.j.a_2;

public class c_2 {
    private final Context context;
    private String title, message, positiveText, negativeText;
    private int background, icon, iconColor, positiveColor, positiveTextColor, negativeColor, negativeTextColor;
    private boolean cancelable;
    private a_2 positive, negative;

    public c_2(Context context) {
        this.context = context;
    }

    public void m(String title) {
        this.title = title;
    }

    public void k(String message) {
        this.message = message;
    }

    /** The colour behind the icon. */
    public void h(int colorRes) {
        this.background = colorRes;
    }

    public void j(int drawableRes, int colorRes) {
        this.icon = drawableRes;
        this.iconColor = colorRes;
    }

    public void g(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void u(String text) {
        this.positiveText = text;
    }

    public void w(int colorRes) {
        this.positiveColor = colorRes;
    }

    public void v(int colorRes) {
        this.positiveTextColor = colorRes;
    }

    public void q(String text) {
        this.negativeText = text;
    }

    public void s(int colorRes) {
        this.negativeColor = colorRes;
    }

    public void r(int colorRes) {
        this.negativeTextColor = colorRes;
    }

    public void t(a_2 closure) {
        this.positive = closure;
    }

    public void p(a_2 closure) {
        this.negative = closure;
    }

    /** Shows the dialog. */
    public void n() {
        Drawable mark = ContextCompat.getDrawable(context, icon).mutate();
        mark.setTint(ContextCompat.getColor(context, iconColor));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(new LayerDrawable(new Drawable[]{new ColorDrawable(ContextCompat.getColor(context, background)), mark}))
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, (d, which) -> positive.a())
                .setNegativeButton(negativeText, (d, which) -> negative.a())
                .show();
        paint(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColor, positiveTextColor);
        paint(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColor, negativeTextColor);
    }

    private void paint(Button button, int colorRes, int textColorRes) {
        button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        button.setTextColor(ContextCompat.getColor(context, textColorRes));
    }
}
