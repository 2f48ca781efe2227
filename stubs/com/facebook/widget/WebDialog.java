// Stand-in for the Facebook SDK's WebDialog: it shows the feed caption or the request message as
// text; nothing is posted or sent.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.facebook.Session;

public class WebDialog extends Dialog {

    /**
     * Plain text under a title, where the SDK's dialog loads a web page.
     */
    WebDialog(Context context, String title, String text) {
        super(context);
        setTitle(title);
        TextView view = new TextView(context);
        view.setText(text);
        setContentView(view);
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private String caption;

        public FeedDialogBuilder(Context context, Session session) {
            this.context = context;
        }

        /**
         * Description, recipient, link, picture and name are dropped, and only the caption reaches
         * the dialog, whereas the SDK passes them all to the feed dialog.
         */
        public FeedDialogBuilder setDescription(String description) {
            return this;
        }

        public FeedDialogBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public FeedDialogBuilder setTo(String id) {
            return this;
        }

        public FeedDialogBuilder setLink(String link) {
            return this;
        }

        public FeedDialogBuilder setPicture(String picture) {
            return this;
        }

        public FeedDialogBuilder setName(String name) {
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, "Feed", caption);
        }
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private String title;
        private String message;

        /**
         * The session is not kept, unlike the SDK, which uses it to authorise the dialog.
         */
        public RequestsDialogBuilder(Context context, Session session) {
            this.context = context;
        }

        public RequestsDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public RequestsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RequestsDialogBuilder setTo(String id) {
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, title, message);
        }
    }
}
