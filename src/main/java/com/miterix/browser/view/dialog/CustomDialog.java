/*
 * A configurable dialog whose nested Builder writes every option straight into the fields of one
 * CustomDialog, which initView then reads to show a title, a body and up to two buttons. The body
 * is a plain message, a custom view or layout, or a list of InDialogListItem rows bound by the
 * inner DialogRecyclerAdapter, which marks the row whose selectId equals its position. STYLE_GUIDE
 * picks another layout and restyles the container, buttons and dividers. dismiss closes only a
 * cancelable dialog, while forceDismiss always closes it and then notifies the dismiss listener;
 * onStart sets the window's gravity, width, dim and background.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.a.b_2;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.base.BaseDialog;
import com.plus.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends BaseDialog implements View.OnClickListener {


    private OnDismissListener dismissListener = null;
    private String title;
    /**
     * 0 keeps the layout's own line limit.
     */
    private int titleMaxLines;
    private String message;

    private String positiveText;
    private String negativeText;
    /**
     * 0 means no colour set; a fully transparent black ColorInt is also 0 and is ignored the same
     * way.
     */
    private int positiveTextColor;
    private OnDialogClickListener positiveListener;
    private OnDialogClickListener negativeListener;

    private OnItemClick itemClickListener = null;
    private OnContentViewCreateListener contentViewCreateListener = null;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private RecyclerView recyclerView;
    private ViewGroup contentContainer;
    private ViewGroup listContainer;
    private ViewGroup buttonBar;
    private ViewGroup dialogContainer;
    private List<InDialogListItem> listData;

    /**
     * Window gravity used in onStart; 0 skips all window setup there, including width, dim and
     * background. Guide style replaces it with centre.
     */
    private int gravity = Gravity.CENTER;
    private boolean cancelable = true;
    private int buttonBarVisibility = View.VISIBLE;

    /**
     * Context given to the Builder and read only by show(); the views are built with the separate
     * inherited context field.
     */
    private Context context2;
    /**
     * -1 leaves the container margins alone; 0 or more is set in pixels on all four sides.
     */
    private int margin = -1;
    private boolean scrollSupport;
    private int customStyle;

    /**
     * A view set here takes precedence over customLayoutRes, which is inflated only when no view
     * was given.
     */
    private View contentView2;
    private int customLayoutRes;
    private View dividerTop;
    private View dividerBottom;
    private boolean showCloseIcon;

    /**
     * Values for customStyle; any value other than STYLE_GUIDE gives the common layout and
     * styling.
     */
    public static final int STYLE_COMMON = 0;
    public static final int STYLE_GUIDE = 1;

    public CustomDialog() {
    }

    @Override
    protected void initView(View convertView) {
        // Every view found here except the two dividers is used below without a null check, so
        // both layouts from getLayoutId need all these ids.
        titleView = (TextView) convertView.findViewById(R.id.s9);
        messageView = (TextView) convertView.findViewById(R.id.s8);
        positiveButton = (TextView) convertView.findViewById(R.id.s6);
        positiveButton.setOnClickListener(this);
        negativeButton = (TextView) convertView.findViewById(R.id.s5);
        negativeButton.setOnClickListener(this);
        recyclerView = (RecyclerView) convertView.findViewById(R.id.my);
        contentContainer = (ViewGroup) convertView.findViewById(R.id.uu);
        listContainer = (ViewGroup) convertView.findViewById(R.id.ke);
        buttonBar = (ViewGroup) convertView.findViewById(R.id.kf);
        dialogContainer = (ViewGroup) convertView.findViewById(R.id.fp);
        dividerTop = convertView.findViewById(R.id.vc);
        dividerBottom = convertView.findViewById(R.id.vd);

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleMaxLines != 0) {
            titleView.setMaxLines(titleMaxLines);
        }

        // A message hides the RecyclerView; a non-empty list further down makes it visible again.
        if (!TextUtils.isEmpty(message)) {
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // A custom view or layout fills the content container and hides the list container. The
        // view is added here, so a View given to setView must not already have a parent, or
        // addView throws IllegalStateException.
        if (contentView2 != null || customLayoutRes != 0) {
            if (contentView2 == null && customLayoutRes != 0) {
                contentView2 = View.inflate(context, customLayoutRes, null);
            }
            contentContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);

            contentContainer.addView(contentView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            contentContainer.setClipChildren(false);
        } else {
            contentContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            if (positiveTextColor != 0) {
                positiveButton.setTextColor(positiveTextColor);
            }
        }
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        // A non-empty list shows the RecyclerView and hides the list container even when a custom
        // view was chosen, leaving the content container as set above.
        if (listData != null && listData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            DialogRecyclerAdapter dialogRecyclerAdapter = new DialogRecyclerAdapter(context, listData, itemClickListener, this);
            recyclerView.setAdapter(dialogRecyclerAdapter);
            // An IndexOutOfBoundsException thrown while laying out children is swallowed, so that
            // layout pass just ends instead of crashing the dialog.
            recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    }catch (IndexOutOfBoundsException e){
                        // ignore
                    }

                }
            });
        }

        // The callback receives the inherited contentView, not the view passed to setView. It runs
        // before margins, cancelability and guide styling, so those steps can override what it
        // changes.
        if (contentViewCreateListener != null) {
            contentViewCreateListener.onContentViewCreate(this, contentView);
        }

        // The cast requires the dialog container to sit in a FrameLayout. setMargin(16) gives 16
        // px on every side, changed on the existing params object.
        if (margin > -1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
        }

        // Only false is forwarded; true leaves the inherited setting as it is.
        if (!cancelable) {
            setCancelable(false);
        }

        // Zero height with weight 1 gives the list container the height its siblings leave; these
        // params assume a vertical LinearLayout parent.
        if (scrollSupport) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            listContainer.setLayoutParams(params);
        }

        // In guide style the local margin shadows the field: horizontal margins come from a
        // dimension and top and bottom become 0, replacing any setMargin value when the params are
        // MarginLayoutParams. Gravity is forced to centre, overriding setGravity.
        if (customStyle == STYLE_GUIDE) {
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.eo);
            int buttonPadding = context.getResources().getDimensionPixelOffset(R.dimen.ei);
            this.gravity = Gravity.CENTER;

            ViewGroup.LayoutParams params = dialogContainer.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)params).setMargins(margin,0,margin,0);
                dialogContainer.setLayoutParams(params);
            }

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            listContainer.setLayoutParams(params2);
            listContainer.setPadding(0, 0, 0, 0);
            buttonBar.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
            // The close icon only appears in guide style; setCloseIcon has no effect with
            // STYLE_COMMON.
            if (showCloseIcon) {
                addCloseIcon();
            }
            // The theme colour fills in only when no colour was set, so setPositiveButtonColor
            // still wins; the field itself is overwritten, so later reads see the theme colour.
            if (positiveTextColor == 0) {
                positiveTextColor = b_2.c(R.color.custom_dialog_base_theme_btn_text_color);
            }
            styleButton(positiveButton, R.drawable.shape_orange_button, positiveTextColor);
            styleButton(negativeButton, R.drawable.shape_grey_button, b_2.c(R.color.custom_dialog_gery_btn_text_color));

            if (dividerTop != null) dividerTop.setVisibility(View.GONE);
            if (dividerBottom != null) dividerBottom.setVisibility(View.GONE);
            // The button bar wraps its content height, and its padding uses the same dimension as
            // the buttons' margins.
            if (buttonBar != null) {
                ViewGroup.LayoutParams buttonParams = buttonBar.getLayoutParams();
                buttonParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                buttonBar.requestLayout();
            }

        }
        // Set last so it applies in both styles; takes View.VISIBLE, INVISIBLE or GONE.
        buttonBar.setVisibility(buttonBarVisibility);

    }

    /**
     * Restyles a guide button with a background, pixel text size, colour, all caps and end
     * ellipsis. Margins, a fixed height (the local named margin, from dimen eh) and horizontal
     * padding are set only when its params are MarginLayoutParams.
     */
    private void styleButton(TextView button, int drawable, int textColor) {
        int buttonPadding = context.getResources().getDimensionPixelOffset(R.dimen.ei);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.eh);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.bi);
        button.setBackgroundResource(drawable);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(textColor);
        button.setAllCaps(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin2 = ((ViewGroup.MarginLayoutParams) params);
            margin2.setMargins(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            margin2.height = margin;
            button.setLayoutParams(margin2);
            button.setGravity(Gravity.CENTER);
            button.setPadding(buttonPadding, 0, buttonPadding, 0);
        }
    }

    /**
     * Builds a square close icon sized by dimen ek and aligned to its parent's end through a
     * RelativeLayout rule, which takes effect only if contentContainer is a RelativeLayout. It is
     * added after any custom view, so it draws on top, and it calls forceDismiss, so it closes
     * even a non-cancelable dialog.
     */
    private void addCloseIcon() {
        ImageView closeIcon = new ImageView(context);
        int closeIconSize = context.getResources().getDimensionPixelOffset(R.dimen.ek);
        int closeIconPadding = context.getResources().getDimensionPixelOffset(R.dimen.ej);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeIconSize, closeIconSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeIcon.setLayoutParams(params);
        closeIcon.setImageResource(R.drawable.dialog_close_icon);
        closeIcon.setPadding(closeIconPadding, closeIconPadding, closeIconPadding, closeIconPadding);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forceDismiss();
            }
        });
        contentContainer.addView(closeIcon);
    }

    @Override
    protected int getLayoutId() {
        if (customStyle == STYLE_GUIDE) {
            return R.layout.dc;
        }
        return R.layout.da;
    }

    @Override
    public void dismiss() {
        // A non-cancelable dialog ignores dismiss, and so do button and row taps that fall back to
        // it; forceDismiss closes it anyway.
        if (cancelable) {
            forceDismiss();
        }
    }

    public void forceDismiss() {
        // Closes first, then calls the dismiss listener, once per call and whether or not the
        // dialog is cancelable.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Returns the inherited contentView, not the view set through the Builder.
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // A set listener replaces the default dismiss, so it must close the dialog itself if
        // needed; clicks from other views are ignored.
        switch (view.getId()) {
            case R.id.s6:
                if (positiveListener != null) {
                    positiveListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.s5:
                if (negativeListener != null) {
                    negativeListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    // apply gravity, width, dim amount and a transparent background to the dialog window
    @Override
    public void onStart() {
        super.onStart();
        // gravity 0 skips this block, leaving the window's default width, dim and background.
        if (gravity != 0) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            param.gravity = gravity;
            // Full width when the screen is taller than wide; otherwise the screen height becomes
            // the width. For example, a 1920 by 1080 landscape screen gives a dialog 1080 wide.
            param.width = DisplayUtils.getScreenWidth() < DisplayUtils.getScreenHeight() ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.getScreenHeight();
            // Darkens what lies behind the dialog by roughly 40 percent.
            param.dimAmount = 0.39999998f;
            window.setAttributes(param);
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        // Needs the Builder's context: a dialog made with the bare constructor has a null context2
        // and throws NullPointerException here. The context's class name is passed as the second
        // argument of the inherited show.
        show(context2, context2.getClass().getName());
    }

    public interface OnContentViewCreateListener {
        void onContentViewCreate(CustomDialog dialog, View view);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnDialogClickListener {
        void onClick(CustomDialog dialog);
    }

    public interface OnItemClick {
        void onItemClick(InDialogListItem itemBean);
    }

    /**
     * Row adapter for the list body: it uses a fixed row layout, colours the selected row and
     * gives it the check icon, and routes taps to the item listener.
     */
    class DialogRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        private List<InDialogListItem> items;
        private OnItemClick itemClickListener;
        private Context context;
        private CustomDialog dialog;

        /**
         * A null list becomes an empty one; a given list is kept by reference.
         */
        public DialogRecyclerAdapter(Context context, List<InDialogListItem> itemList, OnItemClick itemClickListener, CustomDialog dialog) {
            if (itemList != null) {
                this.items = itemList;
            } else {
                this.items = new ArrayList<>();
            }
            this.itemClickListener = itemClickListener;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int i) {
            if (holder == null) {
                return;
            }
            // Selected means selectId equals position, so an item at index 0 with selectId 0 gets
            // the highlight colour and check icon, while other rows get the plain colour and no
            // icon.
            int selectId = items.get(i).getSelectId();
            int postion = i;
            boolean isSelected = false;
            if (selectId == postion) {
                isSelected = true;
            }
            String textResult = items.get(i).getDisplayStr();

            if (isSelected) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.shortcut_dialog_text_orange));
                holder.iconView.setImageResource(R.drawable.select_icon);
            } else {
                // Both branches set colour and icon because holders are recycled.
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.shortcut_dialog_text_black_type));
                holder.iconView.setImageDrawable(null);
            }
            holder.titleView.setText(textResult);
            holder.rootView.setOnClickListener(this);
            // The position stored here is what onClick reads back to find the item.
            holder.rootView.setTag(i);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            if (context != null) {
                // With a null context null is returned instead of a holder.
                return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.d4, parent, false));
            } else {
                return null;
            }
        }


        @Override
        public void onClick(View v) {
            // With an item listener and a tag, the tapped item is passed on before dismissing;
            // otherwise the tap only dismisses. Both paths go through dismiss, so a non-cancelable
            // dialog stays open after a row tap.
            Object tag = v.getTag();
            if (itemClickListener != null && tag != null) {
                itemClickListener.onItemClick(items.get((int) tag));
                CustomDialog.this.dismiss();
            } else {
                dialog.dismiss();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private View rootView;

        /**
         * Row views need ids ry and it in layout d4; binding uses both unchecked.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.ry);
            iconView = (ImageView) itemView.findViewById(R.id.it);
        }

    }

    /**
     * Every setter writes straight into the one dialog created here, and create returns that same
     * instance, so settings only take effect if made before initView reads them.
     */
    public static class Builder {
        private CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog();
            dialog.context2 = context;
        }

        public Builder setMessage(@StringRes int messageId) {
            return setMessage(b_2.i(messageId));
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            return setTitle(b_2.i(titleId));
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setTitleMaxLines(int maxLines) {
            dialog.titleMaxLines = maxLines;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, OnDialogClickListener listener) {
            String positiveText = b_2.i(textId);
            dialog.positiveListener = listener;
            dialog.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, OnDialogClickListener listener) {
            String negativeText = b_2.i(textId);
            dialog.negativeListener = listener;
            dialog.negativeText = negativeText;
            return this;
        }

        /**
         * 0 counts as no colour, so guide style then uses its theme colour.
         */
        public Builder setPositiveButtonColor(@ColorInt int color) {
            dialog.positiveTextColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, OnDialogClickListener listener) {
            dialog.positiveListener = listener;
            dialog.positiveText = text;
            return this;
        }

        public Builder setNegativeButton(String text, OnDialogClickListener listener) {
            dialog.negativeListener = listener;
            dialog.negativeText = text;
            return this;
        }

        /**
         * If both setView forms are used, this view wins and the layout id is ignored.
         */
        public Builder setView(View view) {
            dialog.contentView2 = view;
            return this;
        }

        public Builder setView(@LayoutRes int layoutId) {
            dialog.customLayoutRes = layoutId;
            return this;
        }

        /**
         * 0 skips the window setup in onStart; guide style overrides any value with centre.
         */
        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setCustomStyle(int style) {
            dialog.customStyle = style;
            return this;
        }

        /**
         * Has effect only together with setCustomStyle(STYLE_GUIDE).
         */
        public Builder setCloseIcon() {
            dialog.showCloseIcon = true;
            return this;
        }


        /**
         * Null or empty data shows no list, and a given list is kept by reference. Without a
         * listener, a row tap only dismisses.
         */
        public Builder setRecyclerData(List<InDialogListItem> itemBeans, OnItemClick listener) {
            dialog.listData = itemBeans;
            dialog.itemClickListener = listener;
            return this;
        }

        public Builder setContentViewCreateListener(OnContentViewCreateListener listener) {
            dialog.contentViewCreateListener = listener;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }

        /**
         * Pixels on all four sides; -1 restores the default of leaving margins alone.
         */
        public Builder setMargin(int margin) {
            dialog.margin = margin;
            return this;
        }

        /**
         * Makes the list container take the leftover height through zero height and weight 1.
         */
        public Builder setViewScrollSupport() {
            dialog.scrollSupport = true;
            return this;
        }

        /**
         * false also makes dismiss() ignore button and row taps; forceDismiss, used by the close
         * icon, still closes the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        /**
         * Expects a View visibility constant, applied last in initView.
         */
        public Builder setButtonContainerVisible(int visibility) {
            dialog.buttonBarVisibility = visibility;
            return this;
        }

        /**
         * Returns the same dialog on every call.
         */
        public CustomDialog create() {
            return dialog;
        }
    }
}
