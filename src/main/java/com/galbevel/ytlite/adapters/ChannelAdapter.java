/*
 * Binds Channel items to row_channel cards and reports taps through ItemListener. Each card loads
 * its image with Glide, and GlidePalette, working from the same URL, colors the card background
 * and title text. Each bind plays an entry animation whose direction depends on whether the
 * position is above or below the previous bind, which is tracked in lastPosition.
 */
package com.galbevel.ytlite.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.florent37.glidepalette.GlidePalette;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.model.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    Context mContext;
    ArrayList<Channel> mValues;
    protected ItemListener mListener;
    /**
     * Starts at -1 so the first bind, at position 0, counts as moving down and gets
     * up_from_bottom.
     */
    private int lastPosition = -1;
    TextToSpeech convertToSpeech;

    public ChannelAdapter(Context context, ArrayList<Channel> values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        mListener = itemListener;

    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_channel, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
        // A larger position than the last bind means scrolling down. For example, binding 9 right
        // after 10 uses down_from_top.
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
        // Stops any running entry animation when a row leaves the window, so a recycled view does
        // not carry it over.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView tvEnTitle;
        public CardView cardView;
        Channel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.imageView);
            tvEnTitle = itemView.findViewById(R.id.tvEnTitle);
            cardView = itemView.findViewById(R.id.cardView);



        }

        public void setData(Channel item) {
            this.item = item;
            // The palette listener and the image load use the same URL, so the colors come from
            // the picture shown on the card.
            Glide.with(mContext).load(item.image_url)
                    .listener(GlidePalette.with(item.image_url)
                            .use(0)
                            .intoBackground(cardView, 0)
                            .intoTextColor(tvEnTitle, 2)
                            .crossfade(true))
                    .into(imageView);
            tvEnTitle.setText( item.title);

            // The font is read from assets on every bind.
            Typeface myfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
            tvEnTitle.setTypeface(myfont);



        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was given.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(Channel item);
    }
}
