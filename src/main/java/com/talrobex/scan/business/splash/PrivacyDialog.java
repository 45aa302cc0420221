/*
 * Builds the splash-screen privacy consent view inside the wrapper supplied by the intent action,
 * in two stages. The first stage shows the law text with agree and disagree buttons. Disagreeing
 * hides that group, changes the title and inflates a retain stage, whose stub listener binds a
 * second set of buttons and links. Agreeing in either stage records an analytics event, hides the
 * view once and then calls the inherited onAgreed. Each link runs one of the agreement, privacy or
 * info-list actions carried in the intent action's params, with a fast-click guard in front.
 */
package com.talrobex.scan.business.splash;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;


import app.ui.ViewVisibilityUtils;

import com.talrobex.function.splash.SplashPrivacy;
import com.talrobex.scan.databinding.DialogPrivacyRetainUserBinding;
import com.talrobex.scan.databinding.DialogSplashPrivacyLawBinding;
import com.scan.aismy3cxifh329cdo.R;

import analytics.AnalyticsTracker;

import click.DoubleClickGuard;
import function.Callback;

/**
 * 启动页隐私协议弹窗
 */
public final class PrivacyDialog extends SplashPrivacy.PrivacyView {

    /**
     * Binding for the first-stage layout; it is attached to the wrapper at construction, and its
     * root is what dismiss hides.
     */
    public final DialogSplashPrivacyLawBinding lawBinding;
    public final SplashPrivacy.IntentAction intentAction;
    /**
     * Set by the first dismiss, so later calls return early and the root is hidden only once.
     */
    public boolean dismissed;
    /**
     * Null until the retain stub is inflated from the disagree button; bindRetainUi does nothing
     * while it is null.
     */
    public DialogPrivacyRetainUserBinding retainBinding;

    public PrivacyDialog(SplashPrivacy.IntentAction intentAction) {
        super(intentAction);
        this.intentAction = intentAction;
        // Inflating with attachToParent true adds the layout to the wrapper immediately, so the
        // consent view is on screen as soon as the constructor runs.
        lawBinding = DialogSplashPrivacyLawBinding.inflate(intentAction.params.getActivity().getLayoutInflater(), intentAction.params.getWrapper(), true);
        // The optional show callback is told right after the view is attached; a null callback is
        // skipped.
        Callback<Void, Void> callback = intentAction.params.getShowCallback();
        if (callback != null) {
            callback.apply(null);
        }
        // The listener must be set before the stub can be inflated, because the retain binding and
        // its click handlers are only created here, from the inflated view.
        lawBinding.retainStub.setOnInflateListener((stub, view) -> {
            PrivacyDialog.this.retainBinding = DialogPrivacyRetainUserBinding.bind(view);
            bindRetainUi();
        });
        bindLawUi();
    }

    @Override
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;

        ViewVisibilityUtils.hide(lawBinding.getRoot());
    }

    /**
     * Wires the retain stage: agree behaves like the first stage's agree, exit finishes the host
     * activity, and three ranges of the retain text become tappable links.
     */
    public final void bindRetainUi() {
        final DialogPrivacyRetainUserBinding retainBinding = this.retainBinding;
        if (retainBinding != null) {
            retainBinding.btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AnalyticsTracker.getInstance().track("privacy", "agree");
                    // Dismiss runs before onAgreed, so the consent view is already hidden when the
                    // agreed path continues.
                    PrivacyDialog.this.dismiss();
                    PrivacyDialog.this.onAgreed();
                }
            });
            retainBinding.btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Exit finishes the activity without calling dismiss or onAgreed.
                    PrivacyDialog.this.intentAction.params.getActivity().finish();
                }
            });
            SpannableString spannableString = new SpannableString(intentAction.params.getActivity().getString(R.string.privacy_retain_dialog_content));
            // Offsets 5–11, 11–17 and 17–28 are char indices into privacy_retain_dialog_content.
            // They must change with that string in every locale, and an end past the text length
            // makes setSpan throw.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A fast repeat tap is dropped, so the linked page is not opened twice.
                    if (DoubleClickGuard.isFastClick()) {
                        return;
                    }
                    PrivacyDialog.this.intentAction.params.agreementAction.apply(null);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Each link is drawn in the same blue without an underline, overriding
                    // ClickableSpan's default styling.
                    textPaint.setColor(Color.parseColor("#0480EC"));
                    textPaint.setUnderlineText(false);
                }
            }, 5, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (DoubleClickGuard.isFastClick()) {
                        return;
                    }
                    PrivacyDialog.this.intentAction.params.privacyAction.apply(null);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#0480EC"));
                    textPaint.setUnderlineText(false);
                }
            }, 11, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (DoubleClickGuard.isFastClick()) {
                        return;
                    }
                    PrivacyDialog.this.intentAction.params.infoListAction.apply(null);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(Color.parseColor("#0480EC"));
                    textPaint.setUnderlineText(false);
                }
            }, 17, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            TextView textView = retainBinding.tvContent;
            // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the
            // spans would be drawn but would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight colour gives a tapped link no highlight background.
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(spannableString);
        }
    }

    /**
     * Wires the first stage; it is called last in the constructor, after the stub listener is in
     * place.
     */
    public final void bindLawUi() {
        this.lawBinding.btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsTracker.getInstance().track("privacy", "agree");
                PrivacyDialog.this.dismiss();
                PrivacyDialog.this.onAgreed();
            }
        });
        this.lawBinding.btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Disagree does not dismiss; it swaps the first group for the retain stage under a
                // new title.
                ViewVisibilityUtils.hide(PrivacyDialog.this.lawBinding.firstUiGroup);
                PrivacyDialog.this.lawBinding.tvTitle.setText(R.string.privacy_retain_title);
                try {
                    // Inflation fires the stub listener, which binds the retain UI. A ViewStub
                    // inflates only once, so if this throws, for example on a repeated inflate,
                    // the activity is finished instead.
                    PrivacyDialog.this.lawBinding.retainStub.inflate();
                } catch (Exception e) {
                    PrivacyDialog.this.intentAction.params.getActivity().finish();
                }
            }
        });
        // The law text carries two links, agreement and privacy, and has no info-list link.
        SpannableString spannableString = new SpannableString(this.intentAction.params.getActivity().getString(R.string.privacy_law_content));
        // Offsets 8–13 and 15–20 index privacy_law_content and must follow that string in every
        // locale.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (DoubleClickGuard.isFastClick()) {
                    return;
                }
                PrivacyDialog.this.intentAction.params.agreementAction.apply(null);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#0480EC"));
                textPaint.setUnderlineText(false);
            }
        }, 8, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (DoubleClickGuard.isFastClick()) {
                    return;
                }
                PrivacyDialog.this.intentAction.params.privacyAction.apply(null);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#0480EC"));
                textPaint.setUnderlineText(false);
            }
        }, 15, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView textView = this.lawBinding.tvContent;
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }
}
