/*
 * Collects content, size, cancelability and animation in a Builder; create then makes a title-less
 * AlertDialog that shows the inflated content at the chosen size.
 */
package com.jallavio.shengqingmg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog around a layout of the app's own, built with its Builder.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean cancelable = true;
        /**
         * Width and height default to wrap content, and create applies them to the window because
         * the content is inflated with no parent.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Stays 0 unless addDefaultAnimation sets the platform dialog animation.
         */
        private int animation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDefaultAnimation() {
            animation = android.R.style.Animation_Dialog;
            return this;
        }

        public Builder setContentView(int layoutId) {
            // With a null parent the root's own layout width and height are not applied, which is
            // why the window size is set in create.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Call after setContentView: the listener goes on the view with that id in the content.
         */
        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            contentView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            // The no-title feature has to be requested before content is set; the platform throws
            // if it comes after.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            window.setLayout(width, height);
            window.setWindowAnimations(animation);
            return dialog;
        }
    }
}
