/*
 * Builds a PopupWindow from an already inflated view, a size in pixels and a focus flag, each set
 * through a chained builder. The builder stores these values and can wire click listeners and
 * texts onto views inside the given view. build then hands the stored values to the PopupWindow
 * constructor.
 */
package com.telsanix.gitartune.customview;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CustomPopupWindow extends PopupWindow {

    private CustomPopupWindow(Builder builder) {
        super(builder.view, builder.width, builder.height, builder.focusable);
    }

    public static class Builder {
        private View view;
        private int width;
        private int height;
        private boolean focusable;

        /**
         * The popup's views come from view(), already inflated with a Context.
         */
        public Builder(Context context) {
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        /**
         * view() must be called before this. The lookup runs inside that view, so an unset view,
         * or an id that is not in it, throws.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        /**
         * The same order rule as addViewOnclick applies. The id must also name a TextView, or the
         * cast fails.
         */
        public Builder setContent(int viewId, String text) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        public Builder isFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * A width or height that was never set stays 0, and focusable stays false.
         */
        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
