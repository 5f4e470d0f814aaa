/*
 * Shows Suggestion entries as plain text rows and passes a tapped suggestion to ItemListener. It
 * reuses the row_channel layout and writes each suggestion's text into the view with id
 * notification_main_column. Rows are bound without animation.
 */
package com.galbevel.ytlite.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevel.ytlite.R;
import com.galbevel.ytlite.model.Suggestion;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder>
{
    Context mContext;
    ArrayList<Suggestion> mValues;
    protected ItemListener mListener;

    public SuggestionAdapter(Context context, ArrayList<Suggestion> values, ItemListener itemListener)
    {
        mValues = values;
        mContext = context;
        mListener = itemListener;

    }


    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflates the same row layout that the channel list uses.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_channel, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        viewHolder.setData(mValues.get(i));
    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView titleView;
        Suggestion item;

        public ViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            // The only view this holder uses; no other views in the layout are filled.
            titleView = view.findViewById(R.id.notification_main_column);
            
        }

        public void setData(Suggestion item)
        {
            this.item = item;
            // Shows the suggestion's item text field.
            titleView.setText(item.item);
            
            // The font is read from assets on every bind.
            Typeface myfont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
            titleView.setTypeface(myfont);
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
        void onItemClick(Suggestion item);
    }
}
