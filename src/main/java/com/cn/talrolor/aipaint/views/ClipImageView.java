/*
 * Square image cropper. The bitmap is placed through an image matrix over a checkerboard, and the
 * area outside a centered square is dimmed and outlined. setBitmap scales the bitmap to cover the
 * square and centers it; if the view has no width yet, the work waits for the next draw. One
 * finger drags and two fingers pinch. Each move rebuilds the matrix from the snapshot taken when
 * the gesture began, then clamps it so the image edges do not move inside the square.
 */
package com.cn.talrolor.aipaint.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ClipImageView extends ImageView {

    public Paint maskPaint, borderPaint;// 遮罩画笔，边框线条画笔
    /**
     * minScale stays 0 until setBitmap sets it to the scale at which the bitmap's shorter side
     * just fills the square.
     */
    public float minScale, maxScale = 4.0f;// 设置默认缩放最大和最小比例值
    public Matrix baseMatrix = new Matrix();// 矩阵1
    /**
     * savedMatrix holds baseMatrix as it was when the current gesture began. Each move starts from
     * it, so offsets are measured from the down point rather than added up.
     */
    public Matrix savedMatrix = new Matrix();// 矩阵2
    /**
     * 0 means idle, 1 a one-finger drag and 2 a two-finger pinch.
     */
    public int touchMode = 0;
    public PointF downPoint = new PointF();// 手指按下的坐标点
    public PointF midPoint = new PointF();// 手指缩放时，两个手指的中心点
    public float pointerSpacing = 1f;// 两手指按下的距离
    public final float[] matrixValues = new float[9];// 存储矩阵信息，用于缩放判断的标识

    public Bitmap pendingBitmap = null;// 视图尚未测量时暂存的图片

    public int clipRadius = 0;// 剪裁框边长的一半
    public Path gridPath, maskPath;// 网格路径和遮罩路径
    public float clipTop;// 剪贴顶部距离点
    public int gridCount = 40;// 横向网格数
    /**
     * Field initializers run after the View constructor, so resources are available for the pixel
     * conversion. Example: at a density of 3 the margin is 150 pixels.
     */
    public float clipMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources()
                    .getDisplayMetrics()); // 剪裁框距离左右边界50dp
    public int borderWidth = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources()
                    .getDisplayMetrics());// 边框初始化含1dp宽度

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix; with no drawable the rect
     * stays empty at zero.
     */
    public final RectF getDrawableRect(Matrix matrix) {// 获取图片在视图中的区域
        RectF rect = new RectF();
        Drawable d = this.getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * The event must hold at least two pointers.
     */
    public final float getPointerDistance(MotionEvent event) {// 获取两手指间的距离
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Square of side 2 × clipRadius, centered in the view. Example: a 1080 by 1920 view with a
     * 150-pixel margin has clipRadius 390, giving left 150, right 930, top 570 and bottom 1350.
     */
    public Rect getClipRect() {// 获取画面中间矩形位置信息
        Rect rect = new Rect();
        rect.left = this.getWidth() / 2 - this.clipRadius;
        rect.right = this.getWidth() / 2 + this.clipRadius;
        rect.top = this.getHeight() / 2 - this.clipRadius;
        rect.bottom = this.getHeight() / 2 + this.clipRadius;
        return rect;
    }

    public RectF getClipRectF() {// 绘制中间正方形的绘制控制
        RectF rect = new RectF();
        rect.left = this.getWidth() / 2 - this.clipRadius;
        rect.right = this.getWidth() / 2 + this.clipRadius;
        rect.top = this.getHeight() / 2 - this.clipRadius;
        rect.bottom = this.getHeight() / 2 + this.clipRadius;
        return rect;
    }

    /**
     * Reading only the x scale is enough, because this matrix only receives uniform scales and
     * translations.
     */
    public final float getScale() {// 获取当前的比例值
        this.baseMatrix.getValues(this.matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.getWidth() > 0) {
            // A bitmap handed in before the view had a width is applied here, on the first draw
            // that has one.
            if (this.pendingBitmap != null) {
                this.setBitmap(this.pendingBitmap);
            }
            // The cast applies to the difference, and integer division then halves it. Example:
            // 1081 minus 300 is 781, which halves to 390.
            this.clipRadius = (int) (this.getWidth() - this.clipMargin * 2) / 2;// 获取中间宫格位置
            this.clipTop = this.getClipRect().top;
            // The checkerboard and mask are rebuilt on every draw. block is one fortieth of the
            // width. The two loops fill even columns on odd rows and odd columns on even rows,
            // leaving the other squares bare. Both loops run one block past the edges, so partial
            // squares at the edges are covered.
            float block = this.getWidth() / (this.gridCount * 1.0F);// 绘制棋盘格背景
            this.gridPath = new Path();
            for (int i = 0; i < this.gridCount + 1; i += 2) {
                for (int j = 1; j < this.getHeight() / block + 1; j += 2) {
                    this.gridPath.addRect(i * block, j * block, i * block
                            + block, j * block + block, Path.Direction.CW);
                }
            }
            for (int i = 1; i < this.gridCount + 1; i += 2) {
                for (int j = 0; j < this.getHeight() / block + 1; j += 2) {
                    this.gridPath.addRect(i * block, j * block, i * block
                            + block, j * block + block, Path.Direction.CW);
                }
            }
            this.maskPath = new Path();
            this.maskPath.reset();
            this.maskPath.addRect(0, 0, this.getWidth(), this.getHeight(),
                    Path.Direction.CW);
            // The inner square is added in the opposite direction to the outer rectangle. Under
            // the default winding fill that makes it a hole, so only the area outside the square
            // is dimmed.
            this.maskPath.addRect(this.getClipRectF(), Path.Direction.CCW);
            this.maskPaint = new Paint();// 画笔
            this.borderPaint = new Paint();// 画笔
            this.borderPaint.setColor(this.getResources().getColor(
                    2131099658));// 边框颜色
            this.borderPaint.setStyle(Paint.Style.STROKE);// 边框样式
            this.borderPaint.setStrokeWidth(this.borderWidth);// 边框初始化宽度
        }
        // The order matters: the checkerboard goes under the image drawn by super.onDraw, and the
        // mask and border go over it.
        if (this.maskPaint != null) {// 绘制棋盘格背景
            this.maskPaint.setColor(Color.parseColor("#80FFFFFF"));//小方格
            canvas.drawPath(this.gridPath, this.maskPaint);
        }
        super.onDraw(canvas);// 重新绘制图片
        if (this.maskPaint != null) {
            this.maskPaint.setColor(Color.parseColor("#A0000000"));//剪裁框外的遮罩
            canvas.drawPath(this.maskPath, this.maskPaint);
            canvas.drawRect(this.getClipRect(), this.borderPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {// 主要用于触控是移动图片和缩放图片控制
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 手指按下
                this.savedMatrix.set(this.baseMatrix);
                this.downPoint.set(event.getX(), event.getY());
                this.touchMode = 1;
                break;
            // Once one finger of a pinch lifts, moves are ignored until a new first-finger down
            // starts a drag.
            case MotionEvent.ACTION_POINTER_UP:// 抬起手指
                this.touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.pointerSpacing = this.getPointerDistance(event);
                // Fingers closer than 10 pixels leave the mode unchanged. The later division by
                // pointerSpacing therefore only runs with a spacing above 10.
                if (this.pointerSpacing > 10f) {
                    this.savedMatrix.set(this.baseMatrix);
                    this.midPoint.set(
                            (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    this.touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    this.baseMatrix.set(this.savedMatrix);
                    float moveX = event.getX() - this.downPoint.x;
                    float moveY = event.getY() - this.downPoint.y;
                    RectF rect = this.getDrawableRect(this.baseMatrix);
                    int width = this.getWidth();
                    int height = this.getHeight();
                    // Each axis checks one side at a time. A move that would push the left edge
                    // past the margin stops there; otherwise the right edge is held at the width
                    // minus the margin. clipTop does the same job vertically.
                    if (rect.left + moveX > this.clipMargin) {
                        moveX = this.clipMargin - rect.left;
                    } else if (rect.right + moveX < width - this.clipMargin) {
                        moveX = width - this.clipMargin - rect.right;
                    }
                    if (rect.top + moveY > this.clipTop) {
                        //图片移动移出头像顶部提示块区域
                        moveY = this.clipTop - rect.top;
                    } else if (rect.bottom + moveY < height - this.clipTop) {
                        //图片移动移到到头像底部提示块区块
                        moveY = height - this.clipTop - rect.bottom;
                    }
                    this.baseMatrix.postTranslate(moveX, moveY);
                } else if (this.touchMode == 2) {// 缩放控制
                    float newDistance = this.getPointerDistance(event);
                    if (newDistance > 10f) {
                        // The ratio of the current finger spacing to the spacing at pinch start is
                        // applied to the snapshot, around the starting midpoint.
                        float scale = newDistance / this.pointerSpacing;
                        if (scale < 1) {// 缩小
                            if (this.getScale() > this.minScale) {
                                this.baseMatrix.set(this.savedMatrix);
                                Matrix matrix = new Matrix();
                                float[] value = new float[9];
                                matrix.set(this.baseMatrix);
                                matrix.postScale(scale, scale, this.midPoint.x,
                                        this.midPoint.y);
                                matrix.getValues(value);
                                // Raises the factor by 0.001 until the result reaches minScale.
                                // Example: a snapshot scale of 1.0, a minScale of 0.8 and a ratio
                                // of 0.7 give about 100 steps, ending near 0.8.
                                while (value[Matrix.MSCALE_X] < this.minScale) {
                                    scale += 0.001f;
                                    matrix.set(this.baseMatrix);
                                    matrix.postScale(scale, scale,
                                            this.midPoint.x, this.midPoint.y);
                                    matrix.getValues(value);
                                }
                                this.baseMatrix.postScale(scale, scale,
                                        this.midPoint.x, this.midPoint.y);
                            }
                            // After shrinking, an edge that moved inside the square is pulled
                            // back. This happens only on an axis where the image is still at least
                            // as large as the square.
                            RectF rect = this.getDrawableRect(this.baseMatrix);
                            int width = this.getWidth();
                            int height = this.getHeight();

                            float xTrans = 0, yTrans = 0;
                            if (rect.width() >= width - this.clipMargin * 2) {
                                if (rect.left > this.clipMargin) {
                                    xTrans = -rect.left + this.clipMargin;
                                }

                                if (rect.right < width - this.clipMargin) {
                                    xTrans = width - this.clipMargin - rect.right;
                                }
                            }
                            if (rect.height() >= height - this.clipTop * 2) {
                                if (rect.top > this.clipTop) {
                                    yTrans = -rect.top + this.clipTop;
                                }
                                if (rect.bottom < height - this.clipTop) {
                                    yTrans = height - this.clipTop - rect.bottom;
                                }
                            }
                            this.baseMatrix.postTranslate(xTrans, yTrans);
                        } else if (this.getScale() <= this.maxScale) {//放大缩放设置
                            this.baseMatrix.set(this.savedMatrix);
                            this.baseMatrix.postScale(scale, scale,
                                    this.midPoint.x, this.midPoint.y);
                        }
                    }
                }
                // Applied after every move, whatever the mode; in mode 0 it reapplies the
                // unchanged matrix.
                this.setImageMatrix(this.baseMatrix);
                break;
        }
        // Returning true claims each event, so the view receives the rest of the gesture.
        return true;
    }

    public void setBitmap(Bitmap iconBitmap) {// 设置待剪裁图片，并居中铺满剪裁区域
        if (iconBitmap == null) {
            return;
        }
        // An unmeasured view keeps the bitmap for onDraw. A measured one clears any earlier
        // pending bitmap so it is not applied again.
        if (this.getWidth() <= 0) {
            this.pendingBitmap = iconBitmap;
            return;
        } else {
            this.pendingBitmap = null;
        }
        this.clipRadius = (int) (this.getWidth() - this.clipMargin * 2) / 2;// minScale 依剪裁框计算，首次绘制前也须就绪
        float iconScale;// 比例设置完全适应
        // Landscape or square bitmaps are first scaled to the view width, portrait ones to the
        // view height. Either way the scale is raised to minScale if it falls below it. Example: a
        // 1080 by 1920 view with a crop side of 780 and a 2000 by 1000 bitmap gives 0.54, which is
        // raised to 0.78, for a scaled size of 1560 by 780.
        if (iconBitmap.getWidth() >= iconBitmap.getHeight()) {
            iconScale = this.getWidth() / (float) iconBitmap.getWidth();
            this.minScale = this.getClipRect().height()
                    / (float) iconBitmap.getHeight();
            iconScale = iconScale < this.minScale ? this.minScale : iconScale;
        } else {
            iconScale = this.getHeight() / (float) iconBitmap.getHeight();
            this.minScale = this.getClipRect().width()
                    / (float) iconBitmap.getWidth();
            iconScale = iconScale < this.minScale ? this.minScale : iconScale;
        }
        this.baseMatrix.setScale(iconScale, iconScale);
        // Translating by the view center minus half the scaled size centers the image. In the
        // example above that is (540 − 780, 960 − 390) = (−240, 570).
        int centerX = this.getWidth() / 2;// 图片摆放于中间位置
        int centerY = this.getHeight() / 2;
        int tranX = (int) (iconBitmap.getWidth() * iconScale / 2);
        int tranY = (int) (iconBitmap.getHeight() * iconScale / 2);
        this.baseMatrix.postTranslate(centerX - tranX, centerY - tranY);
        // setImageMatrix only takes effect under the MATRIX scale type.
        this.setScaleType(ScaleType.MATRIX);
        this.setImageMatrix(this.baseMatrix);
        this.setImageBitmap(iconBitmap);
    }

    @Override
    public final boolean isShown() {
        return this.getVisibility() == View.VISIBLE;
    }
}
