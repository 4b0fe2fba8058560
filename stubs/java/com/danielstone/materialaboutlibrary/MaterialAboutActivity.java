// Stand-in for material-about-library's MaterialAboutActivity (com.danielstone.materialaboutlibrary),
// which is not served: shows the cards of getMaterialAboutList in a RecyclerView (id
// mal_recyclerview, which the app defines), each card its title and its items' icon, text and
// subtext; a tap on an item runs its click action.
package com.danielstone.materialaboutlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;

import java.util.List;

public abstract class MaterialAboutActivity extends AppCompatActivity {

    protected abstract MaterialAboutList getMaterialAboutList(Context activityContext);

    protected abstract CharSequence getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        if (getSupportActionBar() != null) {
            // The up arrow is shown, but nothing here handles a tap on it, so without a declared
            // parent activity the tap does nothing; the library's activity goes back on it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recyclerView = new RecyclerView(this);
        // getIdentifier gives 0 when the app declares no mal_recyclerview id, which leaves the
        // list without an id; the library inflates its own layout, toolbar included, where that id
        // is fixed.
        recyclerView.setId(getResources().getIdentifier("mal_recyclerview", "id", getPackageName()));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CardAdapter(getMaterialAboutList(this).getCards()));
        setContentView(recyclerView);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private View itemRow(final MaterialAboutActionItem item) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(item.getIcon());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
        iconParams.setMarginEnd(dp(32));
        row.addView(icon, iconParams);
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(item.getText() != null ? item.getText() : getString(item.getTextRes()));
        texts.addView(text);
        if (item.getSubText() != null) {
            TextView subText = new TextView(this);
            subText.setText(item.getSubText());
            texts.addView(subText);
        }
        row.addView(texts);
        if (item.getOnClickAction() != null) {
            row.setOnClickListener(v -> item.getOnClickAction().onClick());
        }
        return row;
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<MaterialAboutCard> cards;

        CardAdapter(List<MaterialAboutCard> cards) {
            this.cards = cards;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView card = new CardView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(8), dp(4), dp(8), dp(4));
            card.setLayoutParams(params);
            LinearLayout content = new LinearLayout(parent.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            card.addView(content);
            return new RecyclerView.ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MaterialAboutCard card = cards.get(position);
            LinearLayout content = (LinearLayout) ((CardView) holder.itemView).getChildAt(0);
            content.removeAllViews();
            if (card.getTitleRes() != 0) {
                TextView title = new TextView(MaterialAboutActivity.this);
                title.setText(card.getTitleRes());
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(dp(16), dp(16), dp(16), 0);
                content.addView(title);
            }
            for (MaterialAboutActionItem item : card.getItems()) {
                content.addView(itemRow(item));
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
