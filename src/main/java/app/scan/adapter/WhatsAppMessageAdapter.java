/*
 * Lists WhatsApp scan results as one card per FileGroup, using the group's type directly as the
 * view type. Types 1 and 2 get a media card with up to four thumbnails, types 3 to 5 a text card,
 * and type 6 a junk card with a clean button; any other type falls back to the text layout.
 * Binding colours the size text and arrow by whether the group holds any bytes. Every card tap
 * goes through dispatchItemClick to the OnMessageActionListener, and items, supplied by setItems,
 * is read by position in both binding and click handling.
 */
package app.scan.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThLogger;
import app.foreground.FormatUtils;
import app.scan.manager.CleanerManager;
import app.scan.model.FileGroup;
import app.scan.model.JunkFile;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.whatsappcleaner.ui.view.ImageFrameLayout;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppMessageAdapter extends RecyclerView.Adapter<WhatsAppMessageAdapter.MessageViewHolder> {

    static {
        ThLogger.forTag(WhatsAppMessageAdapter.class.getSimpleName());
    }

    /**
     * Used to resolve colours and strings and as the scope for thumbnail loading.
     */
    public Activity activity;
    /**
     * Null until setItems is called; getItemCount treats null as an empty list.
     */
    public List<FileGroup> items;
    public WhatsAppMessageAdapter.OnMessageActionListener listener;

    public WhatsAppMessageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires items to be set. The group type becomes the view type, which both
        // onCreateViewHolder and onBindViewHolder switch on.
        FileGroup fileGroup = items.get(position);
        return fileGroup.getType();
    }

    @NonNull
    @Override
    public WhatsAppMessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WhatsAppMessageAdapter.MessageViewHolder messageViewHolder;
        // Media types share one layout and the three text types share another. Unknown types get
        // the text layout so a holder always exists, though the bind switch then leaves their
        // details unset.
        switch (viewType) {
            case 1:
            case 2:
                messageViewHolder = new WhatsAppMessageAdapter.MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image_video_msg, parent, false));
                break;
            case 3:
            case 4:
            case 5:
                messageViewHolder = new WhatsAppMessageAdapter.OtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_other_msg, parent, false));
                break;
            case 6:
                messageViewHolder = new WhatsAppMessageAdapter.JunkFilesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_junk_files_msg, parent, false));
                break;
            default:
                messageViewHolder = new WhatsAppMessageAdapter.OtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_other_msg, parent, false));
        }
        return messageViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WhatsAppMessageAdapter.MessageViewHolder holder, int position) {
        int type = getItemViewType(position);
        FileGroup fileGroup = items.get(position);
        List<JunkFile> junkFiles = fileGroup.getFiles();
        long totalSize = fileGroup.getTotalSize();
        @ColorInt
        int color;
        // Orange marks a group with a non-zero total and gray an empty one, and the same colour
        // tints the arrow.
        if (totalSize > 0L) {
            color = ContextCompat.getColor(this.activity, R.color.whatsapp_size_orange);
            holder.sizeText.setTextColor(color);
        } else {
            color = ContextCompat.getColor(this.activity, R.color.whatsapp_size_gray);
            holder.sizeText.setTextColor(color);
        }

        // The junk card hides its arrow, so only the other cards are tinted.
        if (type != 6) {
            holder.arrow.setColorFilter(color);
        }
        holder.sizeText.setText(FormatUtils.formatSize(totalSize));
        // The title resource is chosen from the group type.
        holder.titleText.setText(CleanerManager.getTitleRes(fileGroup.getType()));
        switch (type) {
            // Video and image cards show thumbnails when there are files, and otherwise swap the
            // strip for a none-found message. Both visibilities are set every time because holders
            // are recycled.
            case 1:
                WhatsAppMessageAdapter.MediaViewHolder videoItemViewHolder = (WhatsAppMessageAdapter.MediaViewHolder) holder;
                videoItemViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_video);
                if (junkFiles.size() > 0) {
                    // Type 1 makes bindImages show play overlays.
                    bindImages(1, junkFiles, videoItemViewHolder);
                    videoItemViewHolder.container.setVisibility(View.VISIBLE);
                    videoItemViewHolder.detailsText.setVisibility(View.GONE);
                } else {
                    videoItemViewHolder.container.setVisibility(View.GONE);
                    videoItemViewHolder.detailsText.setVisibility(View.VISIBLE);
                    videoItemViewHolder.detailsText.setText(R.string.desc_no_video_messages_found);
                }
                break;
            case 2:
                WhatsAppMessageAdapter.MediaViewHolder imageItemViewHolder = (WhatsAppMessageAdapter.MediaViewHolder) holder;
                imageItemViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_image);
                if (junkFiles.size() > 0) {
                    bindImages(2, junkFiles, imageItemViewHolder);
                    imageItemViewHolder.container.setVisibility(View.VISIBLE);
                    imageItemViewHolder.detailsText.setVisibility(View.GONE);
                } else {
                    imageItemViewHolder.container.setVisibility(View.GONE);
                    imageItemViewHolder.detailsText.setVisibility(View.VISIBLE);
                    imageItemViewHolder.detailsText.setText(R.string.desc_no_image_messages_found);
                }
                break;
            case 3:
                WhatsAppMessageAdapter.OtherViewHolder voiceItemViewHolder = (WhatsAppMessageAdapter.OtherViewHolder) holder;
                voiceItemViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_voice);
                if (junkFiles.size() == 0) {
                    voiceItemViewHolder.detailsText.setText(this.activity.getString(R.string.desc_no_voice_messages_found));
                } else {
                    // The file count is formatted into the string, which is then rendered as HTML
                    // markup.
                    voiceItemViewHolder.detailsText.setText(Html.fromHtml(this.activity.getString(R.string.desc_voice_messages_found, junkFiles.size())));
                }
                // Voice and audio cards keep their divider, while the document card (type 5) hides
                // it.
                voiceItemViewHolder.divider.setVisibility(View.VISIBLE);
                break;
            case 4:
                WhatsAppMessageAdapter.OtherViewHolder audioItemViewHolder = (WhatsAppMessageAdapter.OtherViewHolder) holder;
                audioItemViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_audio);
                if (junkFiles.size() == 0) {
                    audioItemViewHolder.detailsText.setText(this.activity.getString(R.string.desc_no_audio_messages_found));
                } else {
                    audioItemViewHolder.detailsText.setText(Html.fromHtml(this.activity.getString(R.string.desc_audio_messages_found, junkFiles.size())));
                }
                audioItemViewHolder.divider.setVisibility(View.VISIBLE);
                break;
            case 5:
                WhatsAppMessageAdapter.OtherViewHolder documentItemViewHolder = (WhatsAppMessageAdapter.OtherViewHolder) holder;
                documentItemViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_documents);
                if (junkFiles.size() == 0) {
                    documentItemViewHolder.detailsText.setText(this.activity.getString(R.string.desc_no_documents_found));
                } else {
                    documentItemViewHolder.detailsText.setText(Html.fromHtml(this.activity.getString(R.string.desc_documents_found, junkFiles.size())));
                }
                documentItemViewHolder.divider.setVisibility(View.GONE);
                break;
            case 6:
                WhatsAppMessageAdapter.JunkFilesViewHolder junkFilesViewHolder = (WhatsAppMessageAdapter.JunkFilesViewHolder) holder;
                junkFilesViewHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_junk_files);
                // The clean button depends on the total size, not on the number of files.
                if (totalSize > 0L) {
                    junkFilesViewHolder.cleanButton.setVisibility(View.VISIBLE);
                    junkFilesViewHolder.detailsText.setText(R.string.desc_whatsapp_junk_files_result);
                } else {
                    junkFilesViewHolder.cleanButton.setVisibility(View.GONE);
                    junkFilesViewHolder.detailsText.setText(R.string.desc_no_whatsapp_junk_files_found);
                }
        }

    }

    /**
     * Fills the four thumbnail frames from the first four files in order and hides each frame that
     * has no file, so a recycled holder shows no stale images. A null list counts as zero files,
     * and type 1 turns on the play overlay for every frame shown.
     */
    public final void bindImages(int type, List<JunkFile> groupFiles, WhatsAppMessageAdapter.MediaViewHolder holder) {
        int fileCount = groupFiles == null ? 0 : groupFiles.size();
        //加载第一张图片
        if (fileCount >= 1) {
            GlideHelper.withActivity(this.activity)
                    .load(groupFiles.get(0).getFile())
                    .centerCrop()
                    .into(holder.image1.getImageView());

            holder.image1.setVisibility(View.VISIBLE);
            holder.image1.setPlayIconVisible(type == 1);
        } else {
            holder.image1.setVisibility(View.GONE);
        }
        if (fileCount >= 2) {
            GlideHelper.withActivity(this.activity)
                    .load(groupFiles.get(1).getFile())
                    .centerCrop()
                    .into(holder.image2.getImageView());

            holder.image2.setVisibility(View.VISIBLE);
            holder.image2.setPlayIconVisible(type == 1);
        } else {
            holder.image2.setVisibility(View.GONE);
        }
        if (fileCount >= 3) {
            GlideHelper.withActivity(this.activity)
                    .load(groupFiles.get(2).getFile())
                    .centerCrop()
                    .into(holder.image3.getImageView());

            holder.image3.setVisibility(View.VISIBLE);
            holder.image3.setPlayIconVisible(type == 1);
        } else {
            holder.image3.setVisibility(View.GONE);
        }
        // The fourth frame also carries the overflow count. With 7 files it shows size_plus
        // formatted with 7 - 4 = 3, and with exactly 4 files the overlay is hidden.
        if (fileCount >= 4) {
            GlideHelper.withActivity(this.activity)
                    .load(groupFiles.get(3).getFile())
                    .centerCrop()
                    .into(holder.image4.getImageView());

            holder.image4.setPlayIconVisible(type == 1);
            holder.image4.setVisibility(View.VISIBLE);
            if (fileCount > 4) {
                holder.image4.setInfoVisible(true);
                holder.image4.setSizeText(activity.getString(R.string.size_plus, fileCount - 4));
            } else {
                holder.image4.setInfoVisible(false);
            }
        } else {
            holder.image4.setVisibility(View.GONE);
        }
    }

    public void setOnMessageActionListener(WhatsAppMessageAdapter.OnMessageActionListener listener) {
        this.listener = listener;
    }


    /**
     * Stores the list as given and sends no change notification, so the caller must notify the
     * adapter before rows redraw.
     */
    public void setItems(List<FileGroup> mItems) {
        this.items = mItems;
    }

    /**
     * Passes the adapter, the position and the group at that position to the listener; nothing
     * happens when no listener is set.
     */
    public final void dispatchItemClick(int position) {
        if (this.listener != null) {
            this.listener.onItemClick(this, position, this.items.get(position));
        }
    }

    /**
     * onItemClick fires on any card tap, and onCleanClick on the junk card's button.
     */
    public interface OnMessageActionListener {
        void onItemClick(WhatsAppMessageAdapter adapter, int position, FileGroup fileGroup);

        void onCleanClick(WhatsAppMessageAdapter adapter, FileGroup fileGroup);
    }

    /**
     * Base card holder: finds the icon, title, size and arrow views and turns a tap anywhere on
     * the card into dispatchItemClick.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView titleText;
        public TextView sizeText;
        public ImageView arrow;

        public MessageViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_icon);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.sizeText = (TextView) view.findViewById(R.id.tv_size);
            this.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION is skipped so a card being removed or not yet laid out never indexes
            // into items.
            if (position != RecyclerView.NO_POSITION) {
                WhatsAppMessageAdapter.this.dispatchItemClick(position);
            }
        }
    }

    /**
     * Adds the details line and divider shared by the text, media and junk cards.
     */
    public class OtherViewHolder extends WhatsAppMessageAdapter.MessageViewHolder {
        public TextView detailsText;
        public View divider;

        public OtherViewHolder(View view) {
            super(view);
            this.detailsText = (TextView) view.findViewById(R.id.tv_details);
            this.divider = view.findViewById(R.id.v_divider);
        }
    }

    public class MediaViewHolder extends WhatsAppMessageAdapter.OtherViewHolder {
        /**
         * The four thumbnail frames in display order, the same views as image1 to image4.
         */
        public List<ImageFrameLayout> imageFrames;
        public View container;
        public ImageFrameLayout image1;
        public ImageFrameLayout image2;
        public ImageFrameLayout image3;
        public ImageFrameLayout image4;

        public MediaViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.v_container);
            this.image1 = (ImageFrameLayout) view.findViewById(R.id.fl_image1);
            this.image2 = (ImageFrameLayout) view.findViewById(R.id.fl_image2);
            this.image3 = (ImageFrameLayout) view.findViewById(R.id.fl_image3);
            this.image4 = (ImageFrameLayout) view.findViewById(R.id.fl_image4);
            this.imageFrames = new ArrayList<>(4);
            this.imageFrames.add(this.image1);
            this.imageFrames.add(this.image2);
            this.imageFrames.add(this.image3);
            this.imageFrames.add(this.image4);
        }
    }

    public class JunkFilesViewHolder extends WhatsAppMessageAdapter.OtherViewHolder {
        public Button cleanButton;

        public JunkFilesViewHolder(View view) {
            super(view);
            // The junk card hides its arrow, which is why onBindViewHolder skips tinting it for
            // type 6.
            this.arrow.setVisibility(View.GONE);
            this.cleanButton = (Button) view.findViewById(R.id.btn_clean);
            this.cleanButton.setOnClickListener(new ClickDelegate(this));
        }

        /**
         * Reports the group at this holder's position as a clean request, skipping when there is
         * no listener or the holder has no adapter position.
         */
        public void onButtonClick(View v) {
            int position = getAdapterPosition();
            if (WhatsAppMessageAdapter.this.listener != null && position != RecyclerView.NO_POSITION) {
                WhatsAppMessageAdapter.this.listener.onCleanClick(WhatsAppMessageAdapter.this, WhatsAppMessageAdapter.this.items.get(position));
            }
        }
    }

}
