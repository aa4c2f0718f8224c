/*
 * Builds and shows a dark, rounded, horizontal popup menu with a downward arrow above a
 * long-pressed view or list item. attachTo stores the labels and callback, records a touch point,
 * and installs the long-press listener. The long-press listener asks allowShow, remembers the
 * pressed item, and calls showAt. showAt builds the window when needed, places the arrow and shows
 * the menu. MenuItemClickListener and PopupDismissListener read this object's public fields to
 * report the chosen action and the dismissal back to the callback.
 */
package app.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Fields are public so the listener classes in this package can read the current callback, window,
 * item view and position.
 */
public class ListActionPopup {


    //触摸时本控件位置
    public float touchX, touchY;

    //menu
    public Context context;
    /**
     * Set by attachTo and may be null. With null, the menu always shows, item clicks do nothing,
     * and no dismissal is reported.
     */
    public ActionCallback listener;
    /**
     * Null until the first show. attachTo clears it so the next long press builds a new window;
     * with a LabelActionCallback the window is rebuilt on every show.
     */
    public PopupWindow popupWindow;
    /**
     * Default labels, one menu entry per element. An entry's index is the action passed to
     * onItemSelected.
     */
    public List<String> items;
    //菜单宽高
    public int menuWidth;
    /**
     * Pixel size of the whole window together with menuWidth. menuHeight includes arrowHeight.
     * Both are reset to 0 before each build so they are measured again.
     */
    public int menuHeight;
    //三角形箭头的尺寸
    public int arrowWidth;
    /**
     * Filled in on the first build, together with arrowWidth, only while still 0, and kept for
     * later builds.
     */
    public int arrowHeight;

    //当前控件
    public View parentView;//长按item所在的列表
    public View itemView;//当前长按item
    public int position;//当前长按位置
    public View anchorView;//被监听控件

    /**
     * Already in pixels (14dp converted), so showAt applies it with COMPLEX_UNIT_PX.
     */
    public float textSize;
    /**
     * Fill of a menu entry while it is pressed.
     */
    public int pressedColor;
    /**
     * Inner padding of every entry's text, in pixels.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Baked into the arrow drawable and containerBackground in the constructor; showAt does not
     * read it. Changing it later does not recolour an existing menu.
     */
    public int accentColor;
    /**
     * Rounds the body and the end entries. showAt also uses it to keep the arrow clear of the
     * rounded corners.
     */
    public int cornerRadius;
    /**
     * Divider colour, width and height, used between adjacent entries.
     */
    public int dividerColor;
    public int dividerWidth;
    public int dividerHeight;

    /**
     * Pressed and normal backgrounds for the first entry, the last entry, and a lone entry. These
     * three drawables are shared by every build.
     */
    public StateListDrawable topBackground;
    public StateListDrawable bottomBackground;
    public StateListDrawable singleBackground;
    /**
     * May be set to null for a menu without an arrow; showAt checks it each time.
     */
    public View arrowView;
    /**
     * Used as the text colour of every entry.
     */
    public ColorStateList textColors;
    /**
     * Fill and rounded corners of the row that holds the entries.
     */
    public GradientDrawable containerBackground;

    /**
     * Computes every size, colour and drawable once from the context's display metrics; the views
     * themselves are built later by showAt.
     */
    public ListActionPopup(Context context) {
        this.context = context;
        textSize = dpToPx(14);
        paddingLeft = paddingRight = dpToPx(14);
        paddingTop = paddingBottom = dpToPx(8);


        // 颜色
        int defaultAccentColor = 0xFF303030;
        int pressedColor = 0xFF6F6F6F;

        this.accentColor = defaultAccentColor;
        this.pressedColor = pressedColor;
        this.cornerRadius = dpToPx(8);
        this.dividerColor = 0x9AFFFFFF;
        this.dividerWidth = dpToPx(0.5f);
        this.dividerHeight = dpToPx(18);

        // These locals only size the triangle drawable. The arrowWidth and arrowHeight fields stay
        // 0 here and are measured in showAt.
        int arrow_width=dpToPx(16);
        int arrow_height=dpToPx(8);


        // The arrow drawable gets this popup, the accent colour and the 16×8dp size.
        TriangleDrawable triangleDrawable = new TriangleDrawable(this, accentColor, arrow_width, arrow_height);
        ImageView arrowView=new ImageView(this.context);
        arrowView.setImageDrawable(triangleDrawable);

        this.arrowView = arrowView;

        // 顶部 Item 的背景状态
        GradientDrawable topPressed = new GradientDrawable();
        topPressed.setColor(pressedColor);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // This array rounds only the two left corners, which is where the first entry sits in the
        // horizontal row.
        topPressed.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        GradientDrawable topNormal = new GradientDrawable();
        topNormal.setColor(Color.TRANSPARENT);
        topNormal.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        topBackground = new StateListDrawable();
        // The pressed state must be added before the empty state. StateListDrawable uses the first
        // matching entry, and an empty set matches every state.
        topBackground.addState(new int[]{android.R.attr.state_pressed}, topPressed);
        topBackground.addState(new int[]{}, topNormal);

        // 底部 Item 的背景状态
        GradientDrawable bottomPressed = new GradientDrawable();
        bottomPressed.setColor(pressedColor);
        // Rounds only the top-right and bottom-right corners: the right end of the row, where the
        // last entry sits.
        bottomPressed.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

        GradientDrawable bottomNormal = new GradientDrawable();
        bottomNormal.setColor(Color.TRANSPARENT);
        bottomNormal.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        bottomBackground = new StateListDrawable();
        bottomBackground.addState(new int[]{android.R.attr.state_pressed}, bottomPressed);
        bottomBackground.addState(new int[]{}, bottomNormal);

        // 单个 Item 的背景状态
        GradientDrawable singlePressed = new GradientDrawable();
        singlePressed.setColor(pressedColor);
        // A lone entry fills the whole body, so all four corners are rounded.
        singlePressed.setCornerRadius(cornerRadius);

        GradientDrawable singleNormal = new GradientDrawable();
        singleNormal.setColor(Color.TRANSPARENT);
        singleNormal.setCornerRadius(cornerRadius);
        singleBackground = new StateListDrawable();
        singleBackground.addState(new int[]{android.R.attr.state_pressed}, singlePressed);
        singleBackground.addState(new int[]{}, singleNormal);


        GradientDrawable contentBackground=new GradientDrawable();
        containerBackground = contentBackground;
        contentBackground.setColor(accentColor);
        contentBackground.setCornerRadius(cornerRadius);


        // Pressed and normal text are both white.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE
        };
        this.textColors = new ColorStateList(states, colors);
    }

    /**
     * Converts with the context's display metrics, or the system's when context is null, and
     * truncates. At density 2.0, 14dp gives 28px; at density 3.0, 0.5dp gives 1.5, truncated to 1.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics());
    }
    /*************************
     * POPUP
     ****************************/

    public void attachTo(View anchorView, List<String> items, ActionCallback callback) {
        // Call before any long press on this anchor. It replaces the anchor's touch listener and
        // its long-click or item-long-click listener, and stores the items and callback that
        // showAt and the item listeners read.
        this.anchorView = anchorView;
        this.items = items;
        this.listener = callback;
        // For a plain ActionCallback this is what makes showAt build a fresh window for the new
        // items.
        popupWindow = null; //每次都会重新绘制一个popupWindow

        //获取触摸位置
        anchorView.setOnTouchListener(
                new View.OnTouchListener() {
                    // Touch down arrives before the long press fires, so touchX/touchY are set
                    // before showAt reads them. Returning false lets the view go on detecting the
                    // long press. The width is halved with integer division: width 301 gives 150.
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        //这里获取到相对于当前控件的坐标y=0，x为数据宽一半（避免传入值超出数值，导致popupWindow超出屏幕范围）
                        touchX = anchorView.getWidth()/2;
                        touchY = 0;
                        return false;
                    }
                });



        // For a list, each item long press shows the menu over that item. For any other view, the
        // whole view acts as one item at position 0.
        if (anchorView instanceof AbsListView) {
            ((AbsListView) anchorView).setOnItemLongClickListener(
                    new AbsListView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(
                                AdapterView<?> parent, View view, int position, long id) {
                            // When allowShow refuses, returning false leaves the long press
                            // unconsumed and no menu appears.
                            if (listener != null && !listener.allowShow(parent, view, position)) {
                                return false;
                            }
                            // Stored before showAt so getLabel and onItemSelected receive the
                            // pressed item.
                            parentView = parent;
                            itemView = view;
                            ListActionPopup.this.position = position;
                            // Above the pressed item: its top within the list.
                            ListActionPopup.this.showAt(touchX, touchY + view.getTop());
                            return true;
                        }
                    });
        } else {
            anchorView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // A plain view is passed as both parent and item, at position 0.
                            if (listener != null && !listener.allowShow(view, view, 0)) {
                                return false;
                            }
                            parentView = view;
                            itemView = view;
                            position = 0;
                            ListActionPopup.this.showAt(touchX, touchY);
                            return true;
                        }
                    });
        }
    }

    /**
     * x and y are relative to the anchor's top-left corner. The menu is centred on x, with its
     * bottom (the arrow's tip) at y. It does nothing once the Activity is finishing.
     */
    private void showAt(float x, float y) {
        // 安全检查：避免Activity已销毁时崩溃
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        //弹出控件
        if (popupWindow == null || listener instanceof LabelActionCallback) {
            // Measured again below for this build's labels.
            menuWidth = menuHeight = 0;
            // 1.创建主布局容器
            LinearLayout mainLayout = new LinearLayout(context);
            // Reached when no window exists yet or the callback supplies labels. Otherwise the
            // earlier window, its size and its item listeners are reused unchanged. The outer
            // layout is vertical: the row of entries on top, the arrow below pointing at the
            // anchor.
            mainLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            // 2.创建菜单布局容器
            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Entries are laid out side by side, so the first one is at the left end.
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setBackgroundDrawable(containerBackground);

            mainLayout.addView(contentLayout);

            // 3.添加提示箭头
            if (arrowView != null) {

                // After the first build the arrow already carries LinearLayout params from the
                // previous mainLayout, and these are reused.
                LinearLayout.LayoutParams arrowLp = (arrowView.getLayoutParams() == null ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : (LinearLayout.LayoutParams) arrowView.getLayoutParams());

                arrowLp.gravity = Gravity.CENTER;
                arrowView.setLayoutParams(arrowLp);

                // A view can have only one parent. Without this removal, addView below would throw
                // IllegalStateException on every build after the first.
                ViewParent parent = arrowView.getParent();

                // 安全地把 arrowView 从旧父容器里摘掉
                if (parent instanceof ViewGroup) {
                    ViewGroup oldParent = (ViewGroup) parent;
                    oldParent.removeView(arrowView);
                }

                mainLayout.addView(arrowView);
            }

            for (int i = 0; i < items.size(); i++) {

                TextView menuItem = new TextView(context);
                menuItem.setTextColor(textColors);
                menuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                menuItem.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                menuItem.setClickable(true);
                // Each entry's listener carries its own index, which becomes the action reported
                // to onItemSelected.
                menuItem.setOnClickListener(new MenuItemClickListener(this, i));

                if (listener instanceof LabelActionCallback) {
                    // The label comes from the callback, using the item stored by the long-press
                    // handler just before this build.
                    menuItem.setText(
                            ((LabelActionCallback) listener)
                                    .getLabel(parentView, itemView, position, i, items.get(i)));
                } else {
                    menuItem.setText(items.get(i));
                }

// 判断当前 Item 的位置，设置不同的背景状态以实现分割反显
                if (items.size() > 1 && i == 0) {
                    // With three entries, index 0 gets topBackground (left corners rounded), index
                    // 2 gets bottomBackground (right corners), and index 1 falls to the last
                    // branch. A single entry gets singleBackground.
                    menuItem.setBackgroundDrawable(topBackground);
                } else if (items.size() > 1 && i == items.size() - 1) {
                    menuItem.setBackgroundDrawable(bottomBackground);
                } else if (items.size() == 1) {
                    menuItem.setBackgroundDrawable(singleBackground);
                } else {
                    // A middle entry gets its own square-cornered pressed/normal drawable.
                    StateListDrawable backgroundState = new StateListDrawable();

                    GradientDrawable pressedBg = new GradientDrawable();
                    pressedBg.setColor(pressedColor);

                    GradientDrawable hoverBg = new GradientDrawable();
                    hoverBg.setColor(Color.TRANSPARENT);

                    backgroundState.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
                    backgroundState.addState(new int[]{}, hoverBg);

                    menuItem.setBackgroundDrawable(backgroundState);
                }

                contentLayout.addView(menuItem);

                // Dividers go only between entries: three entries give entry, divider, entry,
                // divider, entry.
                if (items.size() > 1 && i != items.size() - 1) {
                    // 创建分割线
                    View divider = new View(context);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                            dividerWidth, // 分割线宽度
                            dividerHeight // 分割线高度
                    );

                    dividerParams.gravity = Gravity.CENTER;

                    divider.setLayoutParams(dividerParams);
                    divider.setBackgroundColor(dividerColor);

                    contentLayout.addView(divider);
                }
            }

            // The size is measured on every build, so changed labels or items get their own size.
            if(menuWidth==0){
                // UNSPECIFIED specs let the row take its natural width.
                contentLayout.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                //获取菜单组件宽度
                menuWidth = contentLayout.getMeasuredWidth();
            }

            // An explicit positive width in the layout params wins. WRAP_CONTENT is negative, so
            // with the params set above the arrow is measured instead.
            if (arrowView != null&&arrowWidth==0) {
                // 获取提示箭头的进行测量
                if (arrowView.getLayoutParams().width > 0) {
                    arrowWidth = arrowView.getLayoutParams().width;
                } else {
                    arrowView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    //获取提示箭头宽度
                    arrowWidth = arrowView.getMeasuredWidth();
                }
            }

            if (arrowView != null&&arrowHeight==0) {
                // 获取提示箭头的进行测量
                if (arrowView.getLayoutParams().height > 0) {
                    arrowHeight = arrowView.getLayoutParams().height;
                } else {
                    arrowView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    //获取提示箭头高度
                    arrowHeight = arrowView.getMeasuredHeight();
                }
            }

            if(menuHeight==0) {
                contentLayout.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                //获取菜单组件高度
                menuHeight = contentLayout.getMeasuredHeight() + arrowHeight;
            }

            // Create the popup window menu,宽度固定为菜单总宽度
            popupWindow = new PopupWindow(mainLayout, menuWidth, menuHeight, true);
            // The window is exactly the measured size and focusable (last constructor argument).
            popupWindow.setTouchable(true);
            // Every dismissal, including one after an item click, is forwarded to the callback's
            // onDismiss.
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            // The menu never asks for the soft keyboard.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }


            // 获取屏幕和anchorView的位置情况，以获得正确的window的显示位置
            int[] location = new int[2];
            // The anchor's screen position drives both the arrow offset and the window position.
            anchorView.getLocationOnScreen(location);

        // The arrow is shifted rather than the menu: when the centred menu would run past a screen
        // edge, the arrow moves toward the touch point.
        if (arrowView != null) {
            float aw_d2 = arrowWidth / 2f  ;

            // These bounds keep the arrow within the flat part of the body. With menuWidth 200,
            // arrowWidth 32 and cornerRadius 16, half the arrow is 16, arMin = 16 + 16 − 100 = −68
            // and arMax = 68.
            float arMin = aw_d2 + cornerRadius - menuWidth / 2f;
            float arMax = menuWidth / 2f - aw_d2 - cornerRadius;
            // 屏幕宽度（px）
            float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Left edge: with the numbers above and the touch point at screen x 40, 40 < 100, so
            // the shift is max(40 − 100, −68) = −60.
            if (x + location[0] < menuWidth / 2f
                    ) {
                // 当左侧超出屏幕时，箭头向左偏移
                arrowView.setTranslationX(Math.max(x + location[0] - menuWidth / 2f, arMin));
            } else {
                // 当右侧超出屏幕时，箭头向右偏移
                if (x + location[0] + menuWidth / 2f > screenWidth) {
                    // Right edge: on a 1080px screen with the touch point at 1040, 1040 + 100 −
                    // 1080 = 60, which is below arMax 68, so the arrow shifts 60px right.
                    arrowView.setTranslationX(Math.min(x + location[0] + menuWidth / 2f - screenWidth, arMax));
                } else {
                    // The menu fits, so the arrow stays centred.
                    arrowView.setTranslationX(0);
                }
            }
        }


        // 菜单水平居中于 (x, y)，底部对齐 y；+0.5 用于四舍五入
        if (!popupWindow.isShowing()) {
            // A window already showing is left in place; only the arrow shift above is applied.
            // Example: anchor at (0, 500), x = 150, y = 120, menuWidth 200 and menuHeight 100 give
            // newX = 50 and newY = 520.
            int newX = (int) (location[0] + x - menuWidth / 2f + 0.5f);
            int newY = (int) (location[1] + y - menuHeight + 0.5f);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, newX, newY);
        }
    }

    /*************************
     * UTIL
     ****************************/
    public interface ActionCallback {

        /**
         * Return false to suppress the menu for this long press.
         */
        boolean allowShow(View parent, View itemView, int position);

        /**
         * action is the index of the chosen entry in the items list; position is the long-pressed
         * item's position.
         */
        void onItemSelected(View itemView, int position, int action);

        /**
         * Called whenever the window is dismissed, by a click or otherwise.
         */
        void onDismiss();
    }

    /**
     * With this callback the window is rebuilt on every show, so labels can differ per item.
     */
    public interface LabelActionCallback extends ActionCallback {
        /**
         * Called for each entry on each build. The result is used as the label, and defaultLabel
         * is the entry from items.
         */
        String getLabel(
                View parent, View itemView, int position, int action, String defaultLabel);
    }


}
