/*
 * Binds Comment items to row_comment rows showing an avatar, a name and the comment text. Text
 * starts collapsed to MAX_LINE_COUNT lines with an end ellipsis, and tapping the text toggles
 * between collapsed and unlimited lines. Taps elsewhere on the row pass the comment to
 * ItemListener. Each bind plays an entry animation chosen by comparing the position with the
 * previous bind in lastPosition.
 */
package com.galbevel.ytlite.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.model.Comment;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>
{
    Context mContext;
    ArrayList<Comment> mValues;
    protected ItemListener mListener;
    /**
     * Starts at -1 so the first bind, at position 0, gets up_from_bottom. Later binds with a lower
     * position get down_from_top.
     */
    private int lastPosition = -1;
    /**
     * Serves both as the collapsed line limit and as the test for whether the text is currently
     * collapsed.
     */
    private static int MAX_LINE_COUNT = 3;
    TextToSpeech convertToSpeech;

    public CommentAdapter(Context context, ArrayList<Comment> values, ItemListener itemListener)
    {
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }


    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_comment, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        viewHolder.setData(mValues.get(i));
        Animation animation = AnimationUtils.loadAnimation(mContext, (i > lastPosition) ? R.anim.up_from_bottom :  R.anim.down_from_top);
        viewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ImageView profileView;
        public TextView nameView;
        public TextView contentView;
        Comment item;

        public ViewHolder(View view)
        {
            super(view);
            // The text view gets its own click listener below, so taps on the text toggle it and
            // do not reach onClick.
            view.setOnClickListener(this);
            profileView = view.findViewById(R.id.profileView);
            nameView = view.findViewById(R.id.nameView);
            contentView = view.findViewById(R.id.commentView);

            contentView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // A limit of exactly 3 means the text is collapsed, so the tap expands it.
                        // For example, with 3 lines it becomes unlimited with no ellipsis, and the
                        // next tap sets 3 lines with an ellipsis again.
                        if (contentView.getMaxLines() == MAX_LINE_COUNT)
                        {
                            contentView.setEllipsize(null);
                            contentView.setMaxLines(Integer.MAX_VALUE);
                        }
                        else
                        {
                            contentView.setEllipsize(TextUtils.TruncateAt.END);
                            contentView.setMaxLines(MAX_LINE_COUNT);
                        }
                        // Animates the maxLines property over 200 ms to the value that was just
                        // set.
                        ObjectAnimator animation = ObjectAnimator.ofInt(contentView, "maxLines", contentView.getMaxLines());
                        animation.setDuration(200).start();
                    }
                });
        }

        public void setData(Comment item)
        {
            this.item = item;
            // Glide loads the avatar asynchronously into profileView.
            Glide.with(mContext)
                    .load(item.getProfileUrl())
                    .into(profileView);
            nameView.setText(item.getName());
            contentView.setText(item.getContent());
            // A recycled row starts collapsed, whatever the comment it showed before.
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setMaxLines(MAX_LINE_COUNT);

            Typeface myfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
            nameView.setTypeface(myfont);
            contentView.setTypeface(myfont);
        }

        @Override
        public void onClick(View v)
        {
            // Clicks are ignored when no listener was given.
            if (mListener != null)
            {

                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener
    {
        void onItemClick(Comment item);
    }
}
