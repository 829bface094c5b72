// Stand-in for the Luck ad SDK's native ad loader (not served): load() puts one plain placeholder
// view into the given container instead of a fetched ad.
package com.talrevo.luck.na_and_vi;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevo.base.mode.YBean;

public final class LuckSource {
    private final Builder builder;

    private LuckSource(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        if (builder.viewGroup == null) {
            return;
        }
        TextView placeholder = new TextView(builder.activity);
        placeholder.setText("AD");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.parseColor("#607D8B"));
        placeholder.setMinHeight(160);
        builder.viewGroup.removeAllViews();
        builder.viewGroup.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup viewGroup;

        public Builder(Activity activity, YBean bean) {
            this.activity = activity;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
            return this;
        }

        public Builder setPreload(boolean preload) {
            return this;
        }

        public LuckSource builder() {
            return new LuckSource(this);
        }
    }
}
