/*
 * Shows a dialog pinned to the bottom of the window that holds a caller's content view between an
 * optional title and an optional tail button. The constructor inflates and fills the layout once.
 * show() opens the window and then slides the panel in; dismiss() slides it out and closes the
 * window only when that animation ends. Both use one SlideAnimator, made on first use, and
 * subclasses react to the tail button by overriding onTailClicked.
 */
package com.cloud.city.widget;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.city.R;
import com.cloud.city.widget.animation.SimpleAnimatorListener;
import com.cloud.city.widget.animation.slide.SlideAnimator;

public class BottomPopupDialog extends Dialog {
    protected ViewGroup rootView;
    protected TextView titleView;
    protected View dividerTop;
    protected LinearLayout contentContainer;
    protected View dividerBottom;
    protected TextView tailView;

    /**
     * The view with id container; this, not rootView, is what the slide animations move.
     */
    private View animTarget;
    private SlideAnimator animator;

    protected Context context;

    public BottomPopupDialog(Context context, String title, View content, String tail) {
        super(context, R.style.DialogFullscreen);
        this.context = context;
        rootView = (ViewGroup) View.inflate(getContext(), R.layout.layout_bottom_popup_dialog, null);

        titleView = rootView.findViewById(R.id.bottom_popup_dialog_title);
        dividerTop = rootView.findViewById(R.id.diviver1);

        contentContainer = rootView.findViewById(R.id.content);
        dividerBottom = rootView.findViewById(R.id.diviver2);
        tailView = rootView.findViewById(R.id.bottom_popup_dialog_tail);

        animTarget = rootView.findViewById(R.id.container);

        // The content view is added as given, so it must not already have a parent.
        contentContainer.addView(content);
        // An empty or null title hides both the title and the divider under it; an empty tail
        // hides only the tail, and the bottom divider stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            dividerTop.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tail)) {
            tailView.setText(tail);
        } else {
            tailView.setVisibility(View.GONE);
        }

        tailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() only starts the slide-out, so onTailClicked runs while the panel is
                // still animating, before the window closes.
                dismiss();
                onTailClicked();
            }
        });

        setCanceledOnTouchOutside(true);
        setContentView(rootView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
    }

    protected  void onTailClicked() {

    }

    @Override
    public void dismiss() {
        if (animator == null) {
            animator = new SlideAnimator(animTarget);
        }

        animator.hide(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The window closes only after the hide animation ends; calling super skips this
                // override, so the animation is not started again.
                BottomPopupDialog.super.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first so the panel is on screen before the slide-in starts.
        super.show();

        if (animator == null) {
            animator = new SlideAnimator(animTarget);
        }
        animator.show();
    }
}
