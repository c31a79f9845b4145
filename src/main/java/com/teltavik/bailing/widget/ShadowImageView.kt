/*
 * Draws an image view with two soft, blurred rounded-rectangle shadows beneath its content. The
 * init block puts the view on a software layer and sets up two paints, each using one radius for
 * both its shadow layer and its blur mask. It then pads the view so the image sits inside the
 * shadow margin. onDraw paints the wider, darker shadow first, the smaller, lighter one over it,
 * and only then lets the superclass draw the image on top.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 带双层阴影的ImageView
 * - 使用软件图层绘制阴影
 */
class ShadowImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 阴影画笔，用于绘制阴影效果
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 阴影X轴偏移量（像素），正值向右，负值向左
    private var shadowDx = 0f

    // 阴影Y轴偏移量（像素），正值向下，负值向上
    private val shadowDy = 8f

    // 阴影模糊半径（像素），值越大阴影越模糊
    private val shadowRadius = 24f

    // 阴影颜色，带透明度
    private val shadowColor = Color.argb(80, 0, 0, 0) // 半透明黑色

    // 第二阴影画笔（更浅的阴影）
    private val secondShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 第二阴影X轴偏移量（像素）
    private var secondShadowDx = 0f

    // 第二阴影Y轴偏移量（像素）
    private val secondShadowDy = 4f

    // 第二阴影模糊半径（像素）
    private val secondShadowRadius = 12f

    // 第二阴影颜色（更淡）
    private val secondShadowColor = Color.argb(60, 0, 0, 0) // 更淡的半透明黑色

    /**
     * With radius 24 and offsets (0, 8), the padding works out to 24 left, 24 top, 24 right and 32
     * bottom.
     */
    init {
        // 阴影层与模糊滤镜需要软件图层
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        // 初始化阴影画笔
        shadowPaint.color = Color.TRANSPARENT
        // The paint color is transparent, so the rounded rectangle adds no fill of its own. What
        // shows comes from the shadow layer, with radius 24 and offset 8 px down, and the blur
        // mask of the same radius.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        shadowPaint.maskFilter = BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL)

        // 初始化第二阴影画笔（设置更模糊的效果）
        secondShadowPaint.color = Color.TRANSPARENT
        // The second shadow uses half the radius and half the offset, 12 and 4 px, with a lower
        // alpha.
        secondShadowPaint.setShadowLayer(secondShadowRadius, secondShadowDx, secondShadowDy, secondShadowColor)
        secondShadowPaint.maskFilter = BlurMaskFilter(secondShadowRadius, BlurMaskFilter.Blur.NORMAL)

        // The image stays inside the shadow margin, so the shadows around it show.
        setPadding(shadowRadius.toInt(), shadowRadius.toInt(), (shadowRadius + shadowDx).toInt(), (shadowRadius + shadowDy).toInt())
    }


    // 自定义绘制
    override fun onDraw(canvas: Canvas) {
        // 绘制第一阴影层
        val shadowRect1 = RectF(
            shadowRadius + shadowDx,
            shadowRadius + shadowDy,
            width - shadowRadius + shadowDx,
            height - shadowRadius + shadowDy
        )
        // For a 200 by 200 view this rectangle is (24, 32, 176, 184) with 12 px corners.
        canvas.drawRoundRect(shadowRect1, 12f, 12f, shadowPaint)

        // 绘制第二阴影层
        val shadowRect2 = RectF(
            secondShadowRadius + secondShadowDx,
            secondShadowRadius + secondShadowDy,
            width - secondShadowRadius + secondShadowDx,
            height - secondShadowRadius + secondShadowDy
        )
        // The same view gives (12, 16, 188, 192) with 8 px corners, so this lighter shadow reaches
        // closer to the edges and is painted over the first.
        canvas.drawRoundRect(shadowRect2, 8f, 8f, secondShadowPaint)

        // Called last so the image is painted on top of both shadows.
        super.onDraw(canvas)
    }

    /**
     * Only an UNSPECIFIED spec grows by the shadow margin: 48 px wide (2 x 24 + 0) and 56 px high
     * (2 x 24 + 8), so a size of 0 becomes 48 by 56. EXACTLY and AT_MOST keep the parent's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 增加阴影边界空间
        val extraHorizontal = (shadowRadius * 2).toInt() + Math.max(shadowDx, 0f).toInt()
        val extraVertical = (shadowRadius * 2).toInt() + Math.max(shadowDy, 0f).toInt()

        // makeMeasureSpec keeps the incoming mode, so for EXACTLY and AT_MOST this rebuilds the
        // same spec unchanged.
        val adjustedWidthSpec = MeasureSpec.makeMeasureSpec(
            MeasureSpec.getSize(widthMeasureSpec) + if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) extraHorizontal else 0,
            MeasureSpec.getMode(widthMeasureSpec)
        )

        val adjustedHeightSpec = MeasureSpec.makeMeasureSpec(
            MeasureSpec.getSize(heightMeasureSpec) + if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) extraVertical else 0,
            MeasureSpec.getMode(heightMeasureSpec)
        )

        super.onMeasure(adjustedWidthSpec, adjustedHeightSpec)
    }


}
