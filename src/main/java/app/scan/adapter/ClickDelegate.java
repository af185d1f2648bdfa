/*
 * Forwards each click on the view it is set on to the held holder's onButtonClick, passing along
 * the clicked view.
 */
package app.scan.adapter;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener{

        public final WhatsAppMessageAdapter.JunkFilesViewHolder callback;

        public ClickDelegate(WhatsAppMessageAdapter.JunkFilesViewHolder callback) {
            this.callback = callback;
        }

        @Override
        public final void onClick(View view) {
            callback.onButtonClick(view);
        }
    }
