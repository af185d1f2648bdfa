/*
 * Shows ActionItem rows in a RecyclerView. An item's icon spins while it is enabled and shows a
 * finished icon once it is not. setItems only swaps the list reference and does not notify the
 * adapter. Info text is green when its label equals the done string and grey otherwise. Spinning
 * continues because SpinAnimatorListener starts a new 360-degree turn whenever one ends; binding a
 * disabled item removes that listener before cancelling.
 */
package app.initengine.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.model.ActionItem;

import com.superstorm.cleanmaster.R;

import java.util.List;

public class InitEngineAdapter extends RecyclerView.Adapter<InitEngineAdapter.ItemHolder> {

    public Activity activity;
    public List<ActionItem> items;

    public InitEngineAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<ActionItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        ActionItem item = items.get(position);

        if (item.enabled) {
            holder.icon.setImageResource(R.drawable.ic_init_processing);
            // The view's property animator keeps this listener for later animations on the same
            // view, so recycled rows keep spinning until a disabled bind clears it.
            holder.icon.animate().setListener(new SpinAnimatorListener(this, holder));
            holder.icon.animate()
                    .rotationBy(360)
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        } else {
            // The listener is cleared before cancelling because a cancelled animator also delivers
            // its end callback, which would otherwise start another turn.
            holder.icon.animate().setListener(null);
            holder.icon.animate().cancel();
            holder.icon.setImageResource(R.drawable.ic_vector_init_ok);
        }

        if (TextUtils.equals(item.label, activity.getString(R.string.done))) {
            // Opaque green for rows whose label equals the done string, opaque grey for every
            // other label.
            holder.info.setTextColor(0xFF36C27F);
        } else {
            holder.info.setTextColor(0xFF808080);
        }

        holder.title.setText(item.action);
        holder.info.setText(item.label);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_init_engine_item, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Looks up the icon and the two text views once per inflated row, so binding does no view
     * lookups.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView info;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            info = itemView.findViewById(R.id.tv_info);
        }

    }

    /**
     * Starts another full turn whenever one ends, so the icon keeps spinning.
     */
    public class SpinAnimatorListener implements Animator.AnimatorListener {

        public final ItemHolder holder;

        public SpinAnimatorListener(InitEngineAdapter initEngineAdapter, ItemHolder itemHolder) {
            this.holder = itemHolder;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // rotationBy adds to the current angle, so the rotation keeps growing: after three
            // 1000 ms linear turns it reads 1080 degrees.
            holder.icon.animate()
                    .rotationBy(360)
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

}
