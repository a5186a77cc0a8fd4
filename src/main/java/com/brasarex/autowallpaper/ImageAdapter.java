/*
 * RecyclerView adapter that shows ImageItem objects with Glide and tracks a multi-selection. It
 * shares its item list with its creator, so changes made there or through removeImage show up at
 * the next bind. Selection is kept in two places, which toggleSelection, selectAll and
 * clearSelection keep in step: each item's selected flag, which drives the overlay, and the
 * selectedImages list, which gives the counts. Taps and long presses go to an OnItemActionListener
 * along with the row position.
 */
package com.brasarex.autowallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.ui.ImageItem;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * The list passed to the constructor is kept as the same object, not a copy.
     */
    private List<ImageItem> images;
    private OnItemActionListener listener;

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageItem item = images.get(position);
        String url;
        if (item.path.contains("http"))
            url = item.path;
        else
            url = "file://" + item.path;


        // Images are decoded at no more than 1080x1920. Both callbacks hide the loading view and
        // clear Glide's memory cache, and returning false lets Glide still put the error drawable
        // or the image into the view.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.progress_drawable)
                .fitCenter()
                .error(R.drawable.image_error)
                .override(1080, 1920)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Glide.get(context).clearMemory();
                        holder.loadingView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.loadingView.setVisibility(View.GONE);
                        Glide.get(context).clearMemory();
                        return false;
                    }
                }).into(holder.image);

        // The overlay is set in both directions because holders are reused; otherwise a recycled
        // row could keep another item's overlay.
        if (item.selected)
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        else
            holder.selectedOverlay.setVisibility(View.GONE);

        // Rebound on every bind so the listeners carry this row's current position.
        bindClickListeners(holder, position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.gallery_item, parent, false);
        return new ImageViewHolder(view);
    }

    private Context context;
    /**
     * Items picked by the user, in pick order; it mirrors the selected flags.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();

    public ImageAdapter(Context context, List<ImageItem> images, OnItemActionListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    /**
     * Removes the item from the shared list only; this method sends no change notification.
     */
    public void removeImage(ImageItem imageItem) {
        images.remove(imageItem);
    }


    /**
     * Binds the click listeners.
     *
     * @param holder
     *            the holder
     * @param position
     *            the position
     */
    private void bindClickListeners(final ImageViewHolder holder, final int position) {
        // The position is captured at bind time, so it matches the item only while the list stays
        // unchanged between binds.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });

        // Returning true consumes the long press, so a plain click is not delivered as well.
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(position);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        });
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Returns true for an empty list, since no item fails the check.
     */
    public boolean areAllSelected() {
        boolean allSelected = true;

        for (int i = 0; i < images.size(); i++) {
            if (!images.get(i).selected) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * Clearing first means select=true leaves each item in selectedImages exactly once and
     * select=false leaves the list empty; every row is then redrawn.
     */
    public void selectAll(boolean select) {
        selectedImages.clear();
        for (int i = 0; i < images.size(); i++) {
            images.get(i).selected = select;

            if (select) {
                selectedImages.add(images.get(i));
            } else {
                selectedImages.remove(images.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects/deselects items at the given position in the adapter.
     *
     * @param position
     *            the position
     */
    public void toggleSelection(int position) {
        // The flag and the list change together, and only the touched row is redrawn.
        if (images.get(position).selected) {
            images.get(position).selected = false;
            selectedImages.remove(images.get(position));
        } else {
            images.get(position).selected = true;
            selectedImages.add(images.get(position));
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Resets only the items tracked in selectedImages, then redraws every row.
     */
    public void clearSelection() {
        for (ImageItem item : selectedImages) {
            item.selected = false;
        }
        selectedImages.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedImages.size();
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(int position);
    }

    /**
     * Holds the image view, the loading indicator that the Glide callbacks hide, and the overlay
     * shown for selected items.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image, loadingView;
        LinearLayout selectedOverlay;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.imgQueue);
            loadingView = (ImageView) itemView.findViewById(R.id.imgQueueLoading);

            selectedOverlay = (LinearLayout) itemView.findViewById(R.id.llSelected);
        }
    }
}
