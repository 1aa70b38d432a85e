/*
 * Full-screen Dialog that places the caller's content in a FrameLayout inside an inflated
 * container with a CoordinatorLayout, and gives that frame a FallbackDialogPresenter as its layout
 * behavior. ensureInitialized builds the container, frame and presenter once. inflateContent calls
 * it, and every setContentView overload goes through inflateContent. The cancelable flag is copied
 * into the presenter's hideable setting. cancel and onStart read and change the presenter's
 * numeric state: 5 is treated as the end state of a cancel and is reset to 4 on start.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.b0_2;

import sheet.ClickHandler;
import sheet.InsetsHandler;
import sheet.TouchHandler;

import widget.SheetLayoutParams;

import java.util.ArrayList;

public final class ConsentDialog extends Dialog {
    /**
     * Created in ensureInitialized; inflateContent empties and refills it on every call.
     */
    public FrameLayout contentFrame;
    public final ConsentSheetCallback sheetCallback;
    /**
     * Stays null until ensureInitialized runs, so onStart and setCancelable check it for null.
     */
    public FallbackDialogPresenter consentPresenter;
    /**
     * When true, cancel only moves the presenter to state 5, unless it is already there.
     */
    public boolean hideOnCancel;
    /**
     * Becomes true on the first setCanceledOnTouchOutside call and never goes back to false in
     * this class.
     */
    public boolean touchOutsideSet;
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    /**
     * Defaults to true, and is passed to the presenter's setHideable at initialisation and on
     * every change.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;


    public ConsentDialog(Activity activity) {
        super(activity, 2132018411);
        // One callback per dialog; ensureInitialized adds it to the presenter's callback list.
        this.sheetCallback = new ConsentSheetCallback(this);
    }

/**
 * Places the content view of the dialog into the existing container.
 *
 * @param view   The view to add, or null to inflate the layout.
 * @param layout The layout to inflate when no view is given.
 */
    public final FrameLayout inflateContent(View view, int layout, ViewGroup.LayoutParams params) {
        // Makes sure container and contentFrame exist before they are used below.
        ensureInitialized();
        CoordinatorLayout coordinator = this.container.findViewById(2131362109);
        // A given view takes priority over the layout id. With a null view and layout 0 nothing is
        // inflated and view stays null, so callers must pass one or the other.
        if (layout != 0 && view == null) {
            view = getLayoutInflater().inflate(layout, coordinator, false);
        }
        // Clearing first makes a repeated setContentView replace the earlier content instead of
        // adding to it.
        this.contentFrame.removeAllViews();
        if (params == null) {
            this.contentFrame.addView(view);
        } else {
            this.contentFrame.addView(view, params);
        }
        // The click and touch listeners are set again on every call and replace those from an
        // earlier call.
        coordinator.findViewById(2131362958).setOnClickListener(new ClickHandler(this, 5));
        b0_2.t(this.contentFrame, new InsetsHandler(this, 1));
        this.contentFrame.setOnTouchListener(new TouchHandler(1));
        // Returns the outer container, not contentFrame, so setContentView makes the whole
        // container the window content.
        return this.container;
    }

    /**
     * Runs only while container is null, so later calls do nothing. As a result, presenter and
     * container are both null or both set.
     */
    public final void ensureInitialized() {
        if (this.container == null) {
            this.container = (FrameLayout) View.inflate(getContext(), 2131558574, null);
            this.coordinator = this.container.findViewById(2131362109);
            FrameLayout contentFrame = new FrameLayout(this.container.getContext());
            this.contentFrame = contentFrame;
            this.consentPresenter = new FallbackDialogPresenter(contentFrame.getContext());
            SheetLayoutParams layoutParams = new SheetLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // The presenter becomes the coordinator behavior of contentFrame.
            layoutParams.setBehavior(this.consentPresenter);
            this.coordinator.addView(this.contentFrame, layoutParams);
            FallbackDialogPresenter sheetBehavior = this.consentPresenter;
            ArrayList arrayList = sheetBehavior.callbacks;
            ConsentSheetCallback sheetCallback = this.sheetCallback;
            // The contains check keeps the callback from being registered twice.
            if (!arrayList.contains(sheetCallback)) {
                sheetBehavior.callbacks.add(sheetCallback);
            }
            // Applies the current cancelable value, so a setCancelable call made before
            // initialisation still reaches the presenter.
            this.consentPresenter.setHideable(this.cancelable);
        }
    }


    @Override
    public final void cancel() {
        if (
                this.consentPresenter == null) {
            // Builds the presenter if needed, so behavior below is never null.
            ensureInitialized();
        }
        FallbackDialogPresenter behavior = this.consentPresenter;
        // Example: with hideOnCancel false the dialog cancels normally. With hideOnCancel true and
        // state 4 it only sets state 5 and stays open. A second cancel, now at state 5, cancels
        // for real.
        if (!this.hideOnCancel || behavior.state == 5) {
            super.cancel();
            return;
        }
        behavior.setState(5);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getWindow() != null) {
            // Both views are still null if no content has been set yet.
            if (container != null) {
                container.setFitsSystemWindows(true);
            }
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // When there is no window, all of the styling below is skipped.
        if (window != null) {

            int sdkInt = Build.VERSION.SDK_INT;
            window.setStatusBarColor(Color.TRANSPARENT);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent status flag is added only below API 23.
            if (sdkInt < Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The window fills the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        FallbackDialogPresenter sheetBehavior = this.consentPresenter;
        // The presenter is null if no content was ever set. A presenter left at state 5, as a
        // hideOnCancel cancel leaves it, is put back to state 4 on each start.
        if (sheetBehavior != null && sheetBehavior.state == 5) {
            sheetBehavior.setState(4);
        }
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Acts only on a real change. Before initialisation the presenter is null, and
        // ensureInitialized applies the stored value later.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            FallbackDialogPresenter behavior = this.consentPresenter;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Turning on cancel-on-touch-outside also sets the cancelable field. Only the field
        // changes here; the presenter's hideable setting is not updated by this method.
        if (canceledOnTouchOutside && !this.cancelable) {
            this.cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.touchOutsideSet = true;
    }

    @Override
    public final void setContentView(int layoutResId) {
        // Each overload builds the content through inflateContent and hands the returned container
        // to the Dialog.
        super.setContentView(inflateContent((View) null, layoutResId, (ViewGroup.LayoutParams) null));

    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(inflateContent(view, 0, (ViewGroup.LayoutParams) null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(inflateContent(view, 0, layoutParams));

    }
}
