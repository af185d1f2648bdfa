package app.similar.photo.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoMainActivity;

// Forwards dialog button clicks to the confirm clean dialog fragment
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final SimilarPhotoMainActivity.ConfirmCleanDialogFragment fragment;

    public final Bundle arguments;

    /**
     * Keeps the fragment and its Bundle, so each button press passes these same arguments to
     * onCleanConfirmed together with the dialog and the pressed button.
     */
    public DialogClickListener(SimilarPhotoMainActivity.ConfirmCleanDialogFragment fragment, Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.onCleanConfirmed(this.arguments, dialog, which);
    }
}
