/*
 * Draws a text label that follows a progress position along the view's width, for use next to a
 * seek bar. On every pre-draw the view reads its measured size, rebuilds the paint and recomputes
 * pixels per progress step. setProgress stores the value and text and requests a redraw, and
 * onDraw places the centered label at that step, kept inside the padded width.
 */
package www.esound.feimaoguanjia.module.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import www.esound.feimaoguanjia.R;

/**
 * 带有文字的seekbar
 *
 */

public class SeekbarTextView extends View {

    private final String TAG = SeekbarTextView.class.getSimpleName();

    private int measuredWidth; //控件宽度
    private int measuredHeight; //控件高度
    
    private int progress = 0; //当前进度

    private String text = ""; //文字显示
    
    private int textColor;//显示文字颜色

    private float paddingPx; //左右padding

    private int max = 100; //百分之多少
    private double pixelsPerStep; //每步对应的像素个数

    private int textSizeSp = 12;  //显示文字大小
    private Paint paint;

    private Context context;

    public SeekbarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (context != null && attrs != null) {
            textColor = context.getResources().getColor(R.color.detect_setting);
            paddingPx = 10.0f;

            // Attribute index 0 of the style gives the step count, defaulting to 100.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Seekbar_textview_style);
            max = typedArray.getInt(0, 100);
            typedArray.recycle();
        }

        observeLayout();  //Layout事件监听
    }
   
    /**
     * 监听layout事件
     */
    private void observeLayout() {
        // The listener runs before every draw, not just once, so size changes are picked up;
        // returning true lets the draw go on.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredHeight = getMeasuredHeight();
                measuredWidth = getMeasuredWidth();
                initPaint();
                computeScale();
                return true;
            }
        });
    }

    private void initPaint() {
        paint = new Paint();
        // The size is converted with screen density, so 12 at density 3.0 gives 36 px.
        paint.setTextSize(dpToPx(context, textSizeSp));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * 计算像素比例
     */
    private void computeScale() {
    	// Example: width 500, padding 10 and max 100 give (500 - 20) / 100 = 4.8 px per step.
    	pixelsPerStep = ((measuredWidth - (paddingPx * 2)) / (double)max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLabel(canvas); //绘制文字
        super.onDraw(canvas);

    }

    private void drawLabel(Canvas canvas) {
        float y = this.measuredHeight; // text绘制的位置的基线 

        float halfTextWidth = paint.measureText(text) / 2;

        // Example: progress 50 at 4.8 px per step gives x = 240 - 5 = 235, which is the label's
        // center because the paint is center-aligned.
        float x = (float) (progress * pixelsPerStep) - 5;
        float right = x + halfTextWidth;

        //防止右边界超出
        if (right > measuredWidth - paddingPx * 2) {
            // Example: with width 500 and padding 10 the limit is 480, so x 470 with half-width 20
            // gives right 490, and x moves back to 460.
            x -= (right - (measuredWidth - paddingPx * 2));
        }
        // 防止左边界超出
        if (x < halfTextWidth) {
            // Keeps the centered text's left edge at or after the padded start; this check runs
            // last, so it wins when the label is wider than the space.
            x += (halfTextWidth - x);
        }

        // Shifts drawing right by the left padding, so x is measured from the padded edge.
        canvas.translate(paddingPx, 0);

        // The baseline sits at the view's bottom edge, so the text is drawn just above it.
        canvas.drawText(text, x, y, paint);
    }

    public void setProgress(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 at density 2.75 gives 33.5,
        // which becomes 33.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
