/*
 * Builds an AlertDialog from the settings held in a DialogBuilder and routes button presses,
 * cancels and link taps back through performClick or onLinkClick. createDialog picks the content
 * in a fixed order: a layout resource, then a ready view, then a view from a CustomViewProvider.
 * Only when none of these yields a view does it fall back to the message, shown as text or loaded
 * into a WebView depending on contentType. getMessage resolves the message string, formats it and,
 * for contentType 0, turns HTML links into spans that call back into this helper.
 */
package com.zero.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.zero.support.core.component.DialogBase;

public class DialogHelper extends DialogBase {
    private final DialogBuilder builder;

    @Override
    public void onViewClicked(View view, int which) {
        super.onViewClicked(view, which);
    }

    protected DialogHelper(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected Object createDialogObject(Activity activity) {
        return createDialog(activity);
    }

    public String getPositiveButtonText() {
        // A non-zero resource id takes precedence over the plain text field.
        if (builder.positiveTextResId != 0) {
            return getOwner().getContext().getString(builder.positiveTextResId);
        }
        return builder.positiveText;
    }

    public String getNegativeButtonText() {
        if (builder.negativeTextResId != 0) {
            return getOwner().getContext().getString(builder.negativeTextResId);
        }
        return builder.negativeText;
    }

    public String getNeutralButtonText() {
        if (builder.negativeTextResId != 0) {
            return getOwner().getContext().getString(builder.negativeTextResId);
        }
        return builder.negativeText;
    }

    /**
     * @return 内容
     */
    public CharSequence getMessage() {
        // The resource id overrides the literal message, then messageArgs are applied with
        // String.format; for example "%d files" with {3} gives "3 files".
        String message = builder.message;
        if (builder.messageResId != 0) {
            message = getOwner().getContext().getString(builder.messageResId);
        }
        if (builder.messageArgs != null) {
            message = String.format(message, builder.messageArgs);
        }
        // Any non-zero contentType returns the formatted string unparsed; only 0 goes through HTML
        // parsing.
        if (builder.contentType != 0) {
            return message;
        }
        try {
            // The cast assumes Html.fromHtml returns a SpannableStringBuilder; if that or any
            // later step throws, the catch returns the plain string wrapped in a SpannableString
            // instead.
            SpannableStringBuilder spannable = (SpannableStringBuilder) Html.fromHtml(message);
            int length = spannable.length();
            URLSpan[] urlSpans = spannable.getSpans(0, length, URLSpan.class);
            for (final URLSpan span : urlSpans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                int flags = spannable.getSpanFlags(span);
                // Each URLSpan is swapped for a subclass over the same range and flags. A tap then
                // passes the URL through linkHandler, when one is set, and on to onLinkClick
                // instead of the default span click.
                URLSpan clickable = new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View view) {
                        String url = span.getURL();
                        if (builder.linkHandler != null) {
                            url = builder.linkHandler.handleLink(url);
                        }
                        onLinkClick(view, url);
                    }
                };
                spannable.removeSpan(span);
                spannable.setSpan(clickable, start, end, flags);
            }
            return spannable;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new SpannableString(message);
        }
    }


    @Override
    protected Dialog createDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title resource takes precedence over the title text; a null result leaves the dialog
        // without a title.
        String titleText = this.builder.titleResId != 0 ? activity.getString(this.builder.titleResId) : this.builder.title;
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        boolean hasContent = false;
        if (this.builder.viewResId != 0) {
            builder.setView(this.builder.viewResId);
            hasContent = true;
        } else if (this.builder.view != null) {
            builder.setView(this.builder.view);
            hasContent = true;
        } else if (this.builder.viewProvider != null) {
            // The provider's view is bound to this helper before use; a null view leaves
            // hasContent false, so the message path is used.
            View contentView = this.builder.viewProvider.createView(activity, null);
            if (contentView != null) {
                this.builder.viewProvider.bindView(contentView, this);
                builder.setView(contentView);
                hasContent = true;
            }
        }
        if (!hasContent) {
            if (this.builder.contentType == 2) {
                // One WebView is kept on the builder and reused across createDialog calls. It is
                // detached from any earlier parent first, because a view can have only one parent.
                WebView web = this.builder.webView;
                if (web == null) {
                    web = new WebView(activity);
                    this.builder.webView = web;
                }
                if (web.getParent() != null) ((ViewGroup) web.getParent()).removeView(web);
                builder.setView(web);
                web.loadData(String.valueOf(getMessage()), "text/html", "UTF-8");
            } else if (this.builder.contentType == 3) {
                WebView web = this.builder.webView;
                if (web == null) {
                    web = new WebView(activity);
                    this.builder.webView = web;
                }
                if (web.getParent() != null) ((ViewGroup) web.getParent()).removeView(web);
                builder.setView(web);
                web.loadUrl(String.valueOf(getMessage()));
            } else {
                // Any other contentType, including 0, shows getMessage as the dialog text, with
                // clickable spans only for 0.
                builder.setMessage(getMessage());
            }
        }
        // Passed so the builder creates the positive and negative buttons; their view click
        // listeners are replaced after the show below.
        final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View v = ((AlertDialog) dialog).getButton(which);
                DialogHelper.this.performClick(v, which);
            }
        };
        builder.setPositiveButton(getPositiveButtonText(), onClick);
        builder.setNegativeButton(getNegativeButtonText(), onClick);
        builder.setCancelable(this.builder.cancelable);
        // A cancel is reported as a neutral press with a null view, and then the dialog is
        // dismissed.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                performClick(null, DialogInterface.BUTTON_NEUTRAL);
                dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        AlertDialog alertDialog = builder.create();
        // Showing the dialog once creates its buttons, so getButton no longer returns null.
        alertDialog.show();
        alertDialog.dismiss();

        // Replacing the button's own click listener stops AlertDialog from dismissing by itself.
        // Dismissal after each press therefore follows dismissOnClick, which the builder sets to
        // true by default.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.this.performClick(v, DialogInterface.BUTTON_POSITIVE);
                if (DialogHelper.this.builder.dismissOnClick) dismiss();
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.this.performClick(v, DialogInterface.BUTTON_NEGATIVE);
                if (DialogHelper.this.builder.dismissOnClick)  dismiss();
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.this.performClick(v, DialogInterface.BUTTON_NEUTRAL);
                if (DialogHelper.this.builder.dismissOnClick)  dismiss();
            }
        });
        return alertDialog;
    }

    public void onLinkClick(View view, String url) {
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    public interface LinkHandler {
        String handleLink(String url);
    }

    /**
     * Supplies custom dialog content: createView is called with a null parent, and bindView
     * follows with this helper.
     */
    public interface CustomViewProvider {
        View createView(Context context, ViewGroup parent);

        void bindView(View view, DialogHelper helper);
    }

    /**
     * Holds the dialog settings read by DialogHelper; the constructor makes dialogs non-cancelable
     * and dismissing on button clicks by default.
     */
    public static class DialogBuilder {
        /**
         * 0 parses the message as HTML with clickable links, 2 loads it as HTML into a WebView, 3
         * loads it as a URL, and other values show it as plain text.
         */
        private int contentType;
        private boolean dismissOnClick;
        private boolean cancelable;

        private String title;
        private String positiveText;
        private int titleResId;
        private int positiveTextResId;

        private String negativeText;
        private int negativeTextResId;

        private String message;
        private Object[] messageArgs;
        private int messageResId;

        private CustomViewProvider viewProvider;
        private View view;
        private int viewResId;

        private LinkHandler linkHandler;

        private WebView webView;

        public DialogBuilder() {
            cancelable = false;
            dismissOnClick = true;
        }

        public DialogBuilder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }
    }

}
