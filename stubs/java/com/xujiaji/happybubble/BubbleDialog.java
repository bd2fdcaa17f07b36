// Stand-in for the HappyBubble library's bubble dialog: a dialog that shows its content in a
// BubbleLayout above (Position.TOP) or below the view that was clicked, pointing at it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Offers only TOP and BOTTOM placement, whereas HappyBubble's dialog also has LEFT and RIGHT;
 * onCreate places the bubble once, centred on the clicked view, so content and clicked view must
 * be set before show.
 */
public class BubbleDialog extends Dialog {
    public enum Position {TOP, BOTTOM}

    private View content;
    private View clickedView;
    private BubbleLayout bubbleLayout;
    private Position position = Position.TOP;

    public BubbleDialog(Context context) {
        super(context);
    }

    public BubbleDialog addContentView(View view) {
        content = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout layout) {
        bubbleLayout = layout;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
        }
        bubbleLayout.lookDown = position == Position.TOP;
        bubbleLayout.updatePadding();
        bubbleLayout.addView(content);
        setContentView(bubbleLayout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] at = new int[2];
        clickedView.getLocationOnScreen(at);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = at[0] + (clickedView.getWidth() - bubbleLayout.getMeasuredWidth()) / 2;
        params.y = position == Position.TOP ? at[1] - bubbleLayout.getMeasuredHeight() : at[1] + clickedView.getHeight();
        window.setAttributes(params);
    }
}
