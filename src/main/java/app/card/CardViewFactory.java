/*
 * Turns a card model into its matching card view. The model's runtime class picks which view to
 * build, and that view is then filled from the same model. The only state is the context used to
 * build the views.
 */
package app.card;

import android.content.Context;

import com.lorririx.boost.common.taskresult.view.AdsCardView;
import com.lorririx.boost.common.taskresult.view.MessageCardView;
import com.lorririx.boost.common.taskresult.view.SelfProductCardView;
import com.lorririx.boost.common.taskresult.view.TaskResultCard;

import app.card.model.ListItem;
import app.card.model.ResultItem;
import app.card.model.RichItem;
import app.card.model.TextItem;

public class CardViewFactory {
    public final Context context;

    public CardViewFactory(Context context) {
        this.context = context;
    }

    /**
     * A model of none of the three classes, or a null item, falls through every instanceof check
     * and yields null, so callers must handle a missing view.
     */
    public TaskResultCard<?> createCardView(ResultItem item) {
        TaskResultCard<?> v = null;
        if (item instanceof TextItem) {
            v = new AdsCardView(context);
            ((AdsCardView) v).setData((TextItem) item);
        } else if (item instanceof RichItem) {
            v = new MessageCardView(context);
            ((MessageCardView) v).setData((RichItem) item);
        } else if (item instanceof ListItem) {
            v = new SelfProductCardView(context);
            ((SelfProductCardView) v).setData((ListItem) item);
        }
        return v;
    }
}
