/*
 * Callback that card models hold for clicks on a card view.
 */
package app.card;

import android.view.View;

public interface CardClickListener {
    void onClick(View card);
}
