/*
 * Feeds a RecyclerView from a list of Video items. onCreateViewHolder inflates row_video, and
 * onBindViewHolder fills a ViewHolder through setData and starts an entry animation. The holder
 * forwards taps and long presses to the ItemListener given at construction. The list is kept by
 * reference, so callers that change it must notify the adapter themselves.
 */
package com.galbevel.ytlite.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.model.Video;

import java.util.ArrayList;

/**
 * Binds Video rows with the same bind animation as the other adapters. A tap hands on the video
 * and its thumbnail bitmap, a long press the video alone.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    Context mContext;
    ArrayList<Video> mValues;
    protected ItemListener mListener;
    /**
     * -1 makes the first bind, at position 0, count as moving down.
     */
    private int lastPosition = -1;

    public VideoAdapter(Context context, ArrayList<Video> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_video, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
        // Comparing with the previous bind picks the direction. Scrolling down binds 5 after 4, so
        // the row slides up from the bottom; scrolling up binds 3 after 4, so it drops from the
        // top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        // Stops any animation still running on a row that leaves the window, so it does not carry
        // over when the view is bound again.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView imageView;
        public TextView titleView;
        public TextView dateView;
        /**
         * Set on each bind, so taps report the video the row currently shows.
         */
        Video item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.titleView);
            dateView = itemView.findViewById(R.id.dateView);
        }

        public void setData(Video item) {
            this.item = item;
            // Glide loads the picture asynchronously, so for a short time after binding imageView
            // may not yet hold the new thumbnail.
            Glide.with(mContext).load(item.getImageUrl()).into(imageView);
            titleView.setText(item.getTitle());
            dateView.setText(item.getDate());

            // The font is read from assets again on every bind.
            Typeface myfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
            titleView.setTypeface(myfont);
            dateView.setTypeface(myfont);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The thumbnail is handed on only once it has loaded.
                Drawable thumbnail = imageView.getDrawable();
                // Any drawable that is not a BitmapDrawable, or no drawable at all, hands on null,
                // so listeners must accept a null bitmap.
                Parcelable bitmap = thumbnail instanceof BitmapDrawable ? ((BitmapDrawable) thumbnail).getBitmap() : null;
                mListener.onItemClick(item, bitmap);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onitemLongClick(item);
            }
            // Returning true consumes the long press, so it is not also delivered as a tap.
            return true;
        }
    }

    public interface ItemListener {
        void onItemClick(Video item, Parcelable bitmap);

        void onitemLongClick(Video item);
    }
}
