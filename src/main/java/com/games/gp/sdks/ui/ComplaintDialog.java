/*
 * Builds its layout in code inside the constructor, a vertical text box above a Submit button, so
 * it is ready to show once constructed.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.games.gp.sdks.user.UserImpl;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * A text box and Submit: the text goes to the server ("complaint") and its answer is toasted.
 */
public class ComplaintDialog extends Dialog {
    public ComplaintDialog(Context context) {
        super(context);
        setTitle("Complaint");
        EditText text = new EditText(context);
        text.setHint("Your complaint");
        Button submit = new Button(context);
        submit.setText("Submit");
        submit.setOnClickListener(v -> {
            String content = text.getText().toString().trim();
            // Empty or whitespace-only text shows a prompt and sends nothing.
            if (content.isEmpty()) {
                GlobalHelper.showToast("Please enter your complaint");
                return;
            }
            // The request runs off the UI thread. The dialog is dismissed after any answer, and
            // the toast is empty when the reply has no msg.
            new Thread(() -> {
                GlobalHelper.showToast(UserImpl.json(UserImpl.post("complaint", "", "content", content)).optString("msg"));
                dismiss();
            }).start();
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(text);
        root.addView(submit);
        setContentView(root);
    }
}
