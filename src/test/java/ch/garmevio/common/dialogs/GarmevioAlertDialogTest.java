package ch.garmevio.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ch.garmevio.ledflashlight.core.R;

@RunWith(RobolectricTestRunner.class)
public class GarmevioAlertDialogTest {

    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void showsTitleMessageAndButtonsInOrder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new GarmevioAlertDialog.Builder(activity)
                .setTitle(R.string.battery_msgbox_title, false)
                .setMessage("The battery is charged to 46 %.")
                .addButton(R.string.battery_msgbox_button_close, null)
                .addButton(R.string.battery_msgbox_button_open_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEvents.add("open " + which);
                    }
                }).create().show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<TextView> views = new ArrayList<TextView>();
        collect(dialog.getWindow().getDecorView(), views);
        assertEquals("[Battery, The battery is charged to 46 %., Close, Open battery app]", texts(views));

        views.get(3).performClick();
        assertEquals("[open 1]", mEvents.toString());
        assertFalse(dialog.isShowing());

        // a button without a listener just closes
        new GarmevioAlertDialog.Builder(activity).setMessage(R.string.battery_msgbox_title)
                .addButton(R.string.battery_msgbox_button_close, null).create().show();
        dialog = ShadowDialog.getLatestDialog();
        views.clear();
        collect(dialog.getWindow().getDecorView(), views);
        assertEquals("[Battery, Close]", texts(views));
        views.get(1).performClick();
        assertFalse(dialog.isShowing());

    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String texts(List<TextView> views) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts.toString();
    }
}
