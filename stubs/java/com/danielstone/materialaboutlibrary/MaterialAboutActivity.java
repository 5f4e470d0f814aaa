package com.danielstone.materialaboutlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danielstone.materialaboutlibrary.items.MaterialAboutItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutTitleItem;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;

/**
 * Stand-in for the about-screen library's activity: shows the cards of getMaterialAboutList, each
 * row with its icon, text and sub-text; a tap on a row runs its action.
 */
public abstract class MaterialAboutActivity extends AppCompatActivity {

    protected abstract MaterialAboutList getMaterialAboutList(Context context);

    protected abstract CharSequence getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mal_material_about_content);
        setTitle(getActivityTitle());
        // Rows are plain views added to one LinearLayout, not the library's RecyclerView list.
        LinearLayout list = (LinearLayout) findViewById(R.id.mal_list);
        for (MaterialAboutCard card : getMaterialAboutList(this).cards) {
            list.addView(cardView(card));
        }
    }

    private View cardView(MaterialAboutCard card) {
        CardView cardView = new CardView(this);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        margins.setMargins(0, 8, 0, 8);
        cardView.setLayoutParams(margins);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        if (card.title != null) {
            rows.addView(text(card.title, 16, true));
        }
        for (MaterialAboutItem item : card.items) {
            rows.addView(itemView(item));
        }
        cardView.addView(rows);
        return cardView;
    }

    private View itemView(final MaterialAboutItem item) {
        LinearLayout row = new LinearLayout(this);
        // These padding, margin and icon sizes are raw pixels, so they shrink on dense screens,
        // unlike the library's dp dimensions.
        row.setPadding(24, 16, 24, 16);
        row.setGravity(item.iconGravity >= 0 ? item.iconGravity : Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(item.getIcon(this));
        row.addView(icon, new LinearLayout.LayoutParams(72, 72));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(24, 0, 0, 0);
        texts.addView(text(item.text, item instanceof MaterialAboutTitleItem ? 20 : 15, item instanceof MaterialAboutTitleItem));
        if (item.subText != null) {
            texts.addView(text(item.subText, 13, false));
        }
        row.addView(texts);
        if (item.onClickAction != null) {
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    item.onClickAction.onClick();
                }
            });
        }
        return row;
    }

    private TextView text(CharSequence value, int size, boolean bold) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(size);
        view.setPadding(bold ? 8 : 0, 8, 0, 0);
        if (bold) {
            view.setTypeface(null, Typeface.BOLD);
        }
        return view;
    }
}
