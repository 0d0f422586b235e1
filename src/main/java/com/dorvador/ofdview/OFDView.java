/*
 * Shows an OFD document inside a RelativeLayout and hands nearly all layout, drawing, gesture,
 * paint and annotation state to an OFDViewController, next to a ReviseManager, AnimationManager
 * and RecoverManager that are built once in initViews. Loading starts at fromFile, whose
 * Configurator applies settings and, in load(), recycles the view and runs a DocumentLoadTask on a
 * shared cached thread pool. This view is that task's callback target: openComplete starts a
 * RenderingTask and passes the Document to the controller, while onError records the failure.
 * onDraw paints the background, then the controller's content, then the revise layer, and skips
 * the content layers while the view is recycled. Annotation, signature, watermark, metadata and
 * save calls go straight to the Document; annotation edits are recorded for undo/redo, and signing
 * or watermarking refreshes the affected visible pages through updateMultiBoundary.
 */
package com.dorvador.ofdview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvador.ofdview.annotation.OFDViewController;
import com.dorvador.ofdview.revise.ReviseManager;
import com.dorvador.ofdview.source.ByteArrayDocumentSource;
import com.dorvador.ofdview.source.FileDocumentSource;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.task.DocumentLoadTask;
import com.dorvador.ofdview.task.RenderingTask;
import com.dorvador.ofdview.interfaces.DocumentSource;
import com.dorvador.ofdview.interfaces.OffsetChangeListener;
import com.dorvador.ofdview.interfaces.OnClickSealListener;
import com.dorvador.ofdview.interfaces.OnCustomOperationViewListener;
import com.dorvador.ofdview.interfaces.OnDoubleTouchListener;
import com.dorvador.ofdview.interfaces.OnErrorListener;
import com.dorvador.ofdview.interfaces.OnFullscreenListener;
import com.dorvador.ofdview.interfaces.OnLoadCompleteListener;
import com.dorvador.ofdview.interfaces.OnModeListener;
import com.dorvador.ofdview.interfaces.OnOFDAnnotationOperationListener;
import com.dorvador.ofdview.interfaces.OnOpenCompleteListener;
import com.dorvador.ofdview.interfaces.OnOpenErrorListener;
import com.dorvador.ofdview.interfaces.OnPageChangeListener;
import com.dorvador.ofdview.interfaces.OnPageScrollListener;
import com.dorvador.ofdview.interfaces.OnRecoveryChangeListener;
import com.dorvador.ofdview.interfaces.OnSingleTouchListener;
import com.dorvador.ofdview.interfaces.OnThumbnailChangedListener;
import com.dorvador.ofdview.interfaces.OnWriteListener;
import com.dorvador.ofdview.interfaces.SelectTextModel;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.models.OFDSignature;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.RotateDegreeModel;
import com.dorvador.ofdview.pen.AnnoPath;
import com.dorvador.ofdview.util.AnimationManager;
import com.dorvador.ofdview.util.CacheManager;
import com.dorvador.ofdview.util.RecoverManager;
import com.dorvador.ofdview.util.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * A view which displays an OFD document.
 * <p>
 * The current displayed page can be zoomed, horizontal and vertical
 * scrolling are supported.
 * </p>
 */
public class OFDView extends RelativeLayout implements OnOpenCompleteListener,
        OnOpenErrorListener {
    /**
     * 高亮画笔
     */
    public static final int MODE_HIGH_LIGHT = 1;
    /**
     * 下划线
     */
    public static final int MODE_UNDER_LINE = 2;
    /**
     * 删除线
     */
    public static final int MODE_DELETE_LINE = 3;
    /**
     * 波浪线
     */
    public static final int MODE_WAVE_LINE = 4;
    /**
     * 绘画
     */
    public static final int MODE_PEN = 7;
    /**
     * 矩形
     */
    public static final int MODE_RECTANGLE = 8;
    /**
     * 椭圆
     */
    public static final int MODE_OVAL = 9;
    /**
     * 绘制直线
     */
    public static final int MODE_LINE = 10;
    /**
     * 箭头
     */
    public static final int MODE_ARROW = 11;
    /**
     * 橡皮
     */
    public static final int MODE_ERASER = 12;
    /**
     * 批注
     */
    public static final int MODE_REMARK = 15;
    /**
     * 盖章
     */
    public static final int MODE_STAMP = 28;
    /**
     * 矩形
     */
    public static final int MODE_RECT_PEN = 25;
    /**
     * 正常无色
     */
    public static final int MODE_NONE = 0;
    /**
     * 修订
     */
    public static final int MODE_REVISE = 16;
    /**
     * 修订高亮
     */
    public static final int MODE_REVISE_HIGH_LIGHT = 17;
    /**
     * 修订删除
     */
    public static final int MODE_REVISE_DELETE_LINE = 18;
    /**
     * 修订插入
     */
    public static final int MODE_REVISE_INSERT = 19;
    /**
     * 修订替换
     */
    public static final int MODE_REVISE_REPLACE = 20;
    /**
     * 修订格式转入
     */
    public static final int MODE_REVISE_MOVE_IN = 22;
    /**
     * 修订格式转出
     */
    public static final int MODE_REVISE_MOVE_OUT = 21;
    /**
     * 印章
     */
    public static final int MODE_SIGN_PIC = 30;
    /**
     * 电子签名
     */
    public static final int MODE_SIGN_NAME = 29;

    /**
     * 添加图片
     */
    public static final int MODE_INSERT_PIC = 26;
    /**
     * 添加文本
     */
    public static final int MODE_INSERT_TEXT = 27;

    public static final int ARROW_0 = 0;
    public static final int ARROW_1 = 1;
    public static final int ARROW_2 = 2;
    public static final int ARROW_3 = 3;
    public static final int ARROW_4 = 4;
    public static final int ARROW_5 = 5;

    //批注模式
    public static final int MODE_PURPOSE = 32;
    //水印
    public static final int MODE_WATER_MARK = 31;

    /**
     * Set through Configurator.onLoad and called at the end of openComplete, after the controller
     * already holds the new document, so the callback can query pages and zoom.
     */
    private OnLoadCompleteListener loadCompleteListener;
    /**
     * Set only through Configurator.onPageChangeListener; this class just stores it and exposes it
     * through getOnPageChangeListener.
     */
    private OnPageChangeListener pageChangeListener;

    private OnFullscreenListener fullscreenListener; // 监听屏幕单双击手势

    private OnSingleTouchListener singleTouchListener; // 监听屏幕单点击手势

    private OnDoubleTouchListener doubleTouchListener; // 监听屏幕双击手势

    private OnOFDAnnotationOperationListener annotationOperationListener; // 监听批注操作

    private OnThumbnailChangedListener thumbnailChangedListener; // 监听缩略图生成

    private OnErrorListener errorListener; // 监听错误

    private OffsetChangeListener offsetChangeListener; // 监听xy偏移变化

    private OnPageScrollListener pageScrollListener; // 监听坐标改变

    /**
     * Values for writeTouchMode, which is separate from the mode passed to setMode: WRITE_PEN_MODE
     * shares the number 3 with MODE_DELETE_LINE, and MODE_PEN is also accepted by
     * isFingerWriteTouch and isPenWriteTouch.
     */
    public static final int WRITE_PEN_MODE = 3;
    public static final int WRITE_FINGER_MODE = 5;

    private OnModeListener modeListener; // 模式改变回调方法

    private OnClickSealListener clickSealListener;

    private OnRecoveryChangeListener recoveryChangeListener;

    private OnCustomOperationViewListener customOperationViewListener; // 获取定义的控件

    private AnimationManager animationManager;

    private OFDViewController controller;

    private ReviseManager reviseManager;

    public OnWriteListener mOnWriteListener;

    public RecoverManager mRecoverManager;

    /**
     * Created once per view in initViews and used by both the load task and the rendering task;
     * onDetachedFromWindow shuts it down.
     */
    private ExecutorService executorService;

    /**
     * Null until the first successful open, because openComplete creates a new one each time;
     * recycle cancels it, and stopRender calls it without a null check, so stopRender needs a
     * document to have opened first.
     */
    public RenderingTask mRenderingAsyncTask;

    /**
     * The in-flight open job, kept so that recycle can cancel it when a new load starts or the
     * view is detached.
     */
    private DocumentLoadTask loadTask;

    /**
     * Turns on anti-aliasing and bitmap filtering for the whole canvas each time onDraw runs.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Last size seen by onSizeChanged, kept with viewHeight so that a callback repeating the same
     * size returns at once.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Only stored and exposed here; this class never reads it.
     */
    private boolean autoValid;

    private boolean softPen;

    private boolean longPressOperateAnno; // 长按批注、标注操作,默认禁用

    private boolean penModeEnableMove; // 开启手写模式后， 图元是否可以拖动

    private View operateView;

    /**
     * Starts false, and loadDocument throws unless it is true, so every load has to go through
     * Configurator.load, which calls recycle first. onDraw and onSizeChanged stop early while it
     * is true.
     */
    private boolean recycled = false;

    /**
     * Painted in onDraw only when the view has no background drawable; changing it does not call
     * redraw.
     */
    private int ofdViewBackgroundColor = Color.LTGRAY;

    private int boxColor = Color.RED;

    //横竖屏手势识别范围
    private int portraitDistance = -1;
    /**
     * Both distances stay -1 until setGestureDistance is called; this class only stores them for
     * other code to read.
     */
    private int landscapeDistance = -1;

    /**
     * The 96 default lasts only in layout preview, where initViews returns early; everywhere else
     * it becomes the display's densityDpi.
     */
    private float dpi = 96.0f; // 像素密度

    private boolean autoCleanAnnotMode = true;

    private boolean bestQuality = false;

    private boolean loadError = true; // 判断加载是否异常

    /**
     * A dash of 3 on and 2 off with phase 1; setBoxPathEffect replaces it and redraws, but it is
     * never passed to the controller here.
     */
    private PathEffect boxPathEffect = new DashPathEffect(new float[]{3f, 2f}, 1);// 选框路径效果

    /**
     * Defaults to MODE_PEN (7), which makes both isFingerWriteTouch and isPenWriteTouch return
     * true.
     */
    private int writeTouchMode = MODE_PEN;

    private boolean eraserEnabled = true; // 默认可以使用橡皮

    /**
     * Set to true on the first real size change forwarded to the controller; nothing in this class
     * resets it.
     */
    public boolean mIsOnsizeChange = false;

    /**
     * Only stored and exposed; it is separate from enableDoubleTap, which goes to the controller.
     */
    private boolean doubleTabScale = true;

    /**
     * Chains to the three-argument constructor, so initViews runs exactly once per instance.
     */
    public OFDView(Context context) {
        this(context, null);
    }

    public OFDView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public OFDView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initViews(context);
    }

    /**
     * In layout preview this returns before any helper exists, so controller and the managers stay
     * null; onDraw and onSizeChanged check isInEditMode for that reason.
     */
    private void initViews(Context context) {

        if (isInEditMode()) {
            return;
        }

        // A ViewGroup skips onDraw by default; without this call the document would never be
        // painted.
        setWillNotDraw(false);

        dpi = context.getResources().getDisplayMetrics().densityDpi;

        // A cached pool lets the load task and the rendering task run at the same time instead of
        // queueing behind each other.
        executorService = Executors.newCachedThreadPool();

        animationManager = new AnimationManager(this);

        controller = new OFDViewController(this);

        reviseManager = new ReviseManager(this);

        mRecoverManager = new RecoverManager(this);

        // Flag 0 clears nothing and adds ANTI_ALIAS and FILTER_BITMAP to every Paint drawn on the
        // canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 解析文件路径
     */
    public Configurator fromFile(File file, String password) {
        // Only wraps the file and password; nothing is opened until load() is called on the
        // returned Configurator.
        DocumentSource documentSource = new FileDocumentSource(file, password);
        return new Configurator(documentSource);
    }

    /**
     * 解析字节数组
     */
    public Configurator fromFile(byte[] bytes, String password) {
        // Same as the file variant, but the source reads from the given bytes.
        DocumentSource documentSource = new ByteArrayDocumentSource(bytes, password);
        return new Configurator(documentSource);
    }

    /**
     * OFDView配置类
     */
    public class Configurator {
        /**
         * Holds only the source. Every other setter is applied to the view or controller at once,
         * not saved for load(), so its effect stays even if load() is never called.
         */
        private final DocumentSource documentSource;

        /**
         * Private, so instances come only from the two fromFile methods.
         */
        private Configurator(DocumentSource documentSource) {
            this.documentSource = documentSource;
        }

        /**
         * 设置是否垂直滑动
         */
        public Configurator swipeVertical(boolean swipeVertical) {
            setSwipeVertical(swipeVertical);
            return this;
        }

        /**
         * 设置默认页
         */
        public Configurator defaultPage(int defaultPage) {
            setDefaultPage(defaultPage);
            return this;
        }

        /**
         * 设置阅读样式的背景颜色
         */
        public Configurator pageBackgroundColor(int pageBackgroundColor) {
            setPageBackgroundColor(pageBackgroundColor);
            return this;
        }

        /**
         * 加载异常的回调方法
         */
        public Configurator onError(OnErrorListener onErrorListener) {
            // Writes the view's own field, so the last Configurator to set it replaces any earlier
            // listener.
            errorListener = onErrorListener;
            return this;
        }

        /**
         * 加载完成的回调方法
         */
        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            loadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /**
         * 切换页面的回调方法
         */
        public Configurator onPageChangeListener(OnPageChangeListener OnPageChangeListener) {
            pageChangeListener = OnPageChangeListener;
            return this;
        }

        /**
         * 翻页/滑动的回调方法
         */
        public Configurator onPageScroll(OnPageScrollListener onPageScrollListener) {
            pageScrollListener = onPageScrollListener;
            return this;
        }

        /**
         * @param enabled 设置双击缩放
         */
        public Configurator enableDoubleTap(boolean enabled) {
            OFDView.this.enableDoubleTap(enabled);
            return this;
        }

        /**
         * 设置可缩放
         */
        public Configurator enabledScale(boolean enabled) {
            OFDView.this.enabledScale(enabled);
            return this;
        }

        /**
         * 正式加载指定的文档
         */
        public void load() {
            // recycle runs first to cancel any earlier load or render task, reset the controller
            // and set recycled, which loadDocument requires.
            OFDView.this.recycle();
            loadDocument(documentSource);
        }

    }

    /**
     * 显示文档
     */
    private void loadDocument(DocumentSource docSource) {
        // Guards against starting a second open while one document is still live in the
        // controller.
        if (!recycled) {
            throw new IllegalStateException("Don't call load on a OFD View without recycling it first.");
        }
        // Cleared here so that a second call without recycle throws instead of starting a parallel
        // load.
        recycled = false;

        // Start decoding document
        loadTask = new DocumentLoadTask(this, docSource, this, this);
        // The view is passed as both completion and error listener, so each load ends in
        // openComplete or onError. It runs on the shared pool rather than AsyncTask's default
        // serial executor.
        loadTask.executeOnExecutor(executorService);
    }

    /**
     * Called when a bitmap is ready for rendering.
     */
    public void onBitmapRendered(PagePart part) {
        // Forwarded so the controller can take the rendered part into its page state.
        controller.onBitmapRendered(part);
    }

    @Override
    public void openComplete(Document doc) {
        // loadError starts as true, is cleared here and set again by onError. Until a document
        // has opened, isLoadError() reports true.
        loadError = false;
        // A new RenderingTask is created for each opened document; the one from an earlier load
        // was cancelled by recycle.
        mRenderingAsyncTask = new RenderingTask(this);
        mRenderingAsyncTask.executeOnExecutor(executorService);
        controller.onOpenComplete(doc);
        // Called last, after the controller holds the document.
        if (loadCompleteListener != null) {
            loadCompleteListener.loadComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Set before the listener runs, so isLoadError already reports true inside the callback.
        loadError = true;
        e.printStackTrace();
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.setConfigurationChanged(true);
        // The offsets are negated to get document coordinates; for example, offsets (-300, -1200)
        // query point (300, 1200). The result holds x, y and the page index in slot 2, which is
        // cast to int before being stored in the controller as the default position, along with
        // the configuration-changed flag.
        float[] xy = getRealXYPage(- getCurrentXOffset(), - getCurrentYOffset());
        controller.setDefalutRealXYPage(xy[0], xy[1], (int) xy[2]);
    }

    /**
     * Stops background work and resets controller state but leaves the Document open; close() is
     * separate. Calling it before any load is allowed, since both tasks are null-checked.
     */
    public void recycle() {
        if (mRenderingAsyncTask != null) {
            mRenderingAsyncTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        recycled = true;
        controller.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("OFDView", "onDetachedFromWindow: ");
        // Shutdown comes first so the pool takes no new work; recycle then cancels the running
        // tasks before the controller is released and the document closed.
        executorService.shutdown();
        recycle();
        controller.release();
        close();
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing when no document is held by the controller.
     */
    public void close() {
        if (getDocument() != null) {
            getDocument().close();
        }
    }

    public float getDpi() {
        return dpi;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        // Set before anything is drawn, so the background and both content layers all get
        // anti-aliasing and filtering.
        canvas.setDrawFilter(drawFilter);
        // The background is always painted, even while recycled, so an empty view still shows its
        // color.
        Drawable bg = getBackground();
        if (bg == null) {
            canvas.drawColor(ofdViewBackgroundColor);
        } else {
            bg.draw(canvas);
        }
        if (recycled) {
            return;
        }

        // The revise layer is drawn after the controller, so revisions sit on top of the page
        // content.
        controller.draw(canvas);

        reviseManager.draw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is stored before the edit-mode and recycled checks, so a resize that
        // happens while recycled is recorded but never forwarded, and a later callback with the
        // same size returns here.
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;
        } else {
            return;
        }

        if (isInEditMode()) {
            return;
        }

        if (recycled) {
            return;
        }

        //只要控件大小变化，动画就应当始终停止
        animationManager.stopAll();
        controller.onSizeChanged(w, h, oldw, oldh);
        mIsOnsizeChange = true;


    }


    /**
     * Move to the given X and Y offsets.
     *
     * @param x         The X coordinate to move to
     * @param y         The Y coordinate to move to
     * @param moveHandle passed on to the controller
     */
    public void moveTo(float x, float y, boolean moveHandle) {
        // Absolute position, unlike moveRelativeTo; the moveHandle flag is passed through
        // unchanged.
        controller.moveTo(x, y, moveHandle);
    }

    public void clear() {
        // Clears controller state first, then takes the current operate view off this layout.
        controller.clear();

        removeView(operateView);
    }

    public void clearPath() {
        controller.clearPath();
    }

    public void clearUpdatePagePart() {
        controller.clearUpdatePagePart();
    }


    /**
     * Move by the given X and Y distances.
     *
     * @param x The X distance to move by.
     * @param y The Y distance to move by.
     */
    public void moveRelativeTo(float x, float y) {
        controller.moveRelativeTo(x, y);
    }

    /**
     * Change the zoom level
     */
    public void zoomTo(float zoom) {
        controller.zoomTo(zoom);
    }

    /**
     * Change the zoom level.
     *
     * @param zoom     The zoom level to zoom to.
     * @param pivot    The point on the screen that should stay.
     * @param pageIndex
     */
    public void zoomCenteredTo(float zoom, PointF pivot,int pageIndex) {
        // The pivot is a screen point that should stay fixed while zooming on the given page.
        controller.zoomCenteredTo(zoom, pivot,pageIndex);
    }

    /**
     * Change the zoom level, relative to the current zoom level.
     *
     * @param zoom  The zoom level to zoom to.
     * @param pivot The point on the screen that should stay.
     */
    public void zoomCenteredRelativeTo(float zoom, PointF pivot) {
        controller.zoomCenteredRelativeTo(zoom, pivot);
    }

    public void stopRender() {
        // No null check: this needs a document to have opened, since openComplete is what creates
        // the task.
        mRenderingAsyncTask.stopRendering();
    }

    public float getCurrentXOffset() {
        return controller.getCurrentXOffset();
    }

    public float getCurrentYOffset() {
        return controller.getCurrentYOffset();
    }

    /**
     * Returns the position of the current displayed starting page.
     *
     * @return The page number, 0-indexed.
     */
    public int getCurrentPage() {
        return controller.getCurrentPage();
    }

    public int getPageCount() {
        return controller.getPageCount();
    }

    public float getZoom() {
        return controller.getZoom();
    }

    public float getMinZoom() {
        return controller.getMinZoom();
    }

    public float getMaxZoom() {
        return controller.getMaxZoom();
    }

    public void setDefaultPage(int defaultPage) {
        controller.setDefaultPage(defaultPage);
    }

    public void setSwipeVertical(boolean swipeVertical) {
        controller.setSwipeVertical(swipeVertical);
    }

    public void enableDoubleTap(boolean enableDoubleTap) {
        controller.enableDoubleTap(enableDoubleTap);
    }

    public void enabledScale(boolean enabled) {
        controller.enabledScale(enabled);
    }

    public void enabledClickAnnot(boolean enabled) {
        controller.enabledClickAnnot(enabled);
    }

    public void enableAnnotationRendering(boolean enabled) {
        controller.enableAnnotationRendering(enabled);
    }

    public boolean isSwipeVertical() {
        return controller.isSwipeVertical();
    }

    /**
     * Uses the controller's current zoom to scale a size.
     */
    public float toCurrentScale(float size) {
        return controller.toCurrentScale(size);
    }

    /**
     * Returns null when no document is loaded, which callers must check.
     */
    public float[] getPageWH(int pageIndex) {
        if (getDocument() != null) {
            return getDocument().getPageWH(pageIndex);
        }
        return null;
    }

    public Map<Integer, float[]> getMapPagesWH() {
        return controller.getMapPagesWH();
    }

    public Map<Integer, float[]> getMapOptimalPagesWH(){
        return controller.getMapOptimalPagesWH();
    }

    public void calculateOptimalWidthAndHeight() {
        controller.calculateOptimalWidthAndHeight();
    }

    /**
     * Calculate left offset of the given page
     *
     * @return left value from 0 to current-scaled document width
     */
    public float getHorizontalPageLeft(int page) {
        return controller.getHorizontalPageLeft(page);
    }

    /**
     * Calculate left offset of the given page
     *
     * @return left value from 0 to current-scaled document width
     */
    public float getHorizontalPageLeft(int page, float pageAngle) {
        return controller.getHorizontalPageLeft(page, pageAngle);
    }

    /**
     * Calculate top offset of the given page
     *
     * @return top value from 0 to current-scaled document height
     */
    public float getVerticalPageTop(int page) {
        return controller.getVerticalPageTop(page);
    }

    /**
     * Calculate top offset of the given page
     *
     * @return top value from 0 to current-scaled document height
     */
    public float getVerticalPageTop(int page, float pageAngle) {
        return controller.getVerticalPageTop(page, pageAngle);
    }

    /**
     * Turns a view point into a document point by removing the content rect origin and the current
     * offset. For example, x 500, left 20 and offset -300 give 500 - 20 + 300 = 780, which
     * getRealXYPage then maps to its upright page coordinates.
     */
    public float[] getDocXYPage(float x, float y) {
        x = x - getContentRect().left - getCurrentXOffset();
        y = y - getContentRect().top - getCurrentYOffset();
        return getRealXYPage(x, y);
    }

    public float[] getZoomXYPage(int page, float pointX, float pointY) {
        return controller.getZoomXYPage(page, pointX, pointY);
    }

    /**
     * 获取当前坐标,正位坐标
     */
    public float[] getRealXYPage(float pointX, float pointY) {
        return controller.getRealXYPage(pointX, pointY);
    }

    /**
     * Calculate the page number by X
     */
    public int getPagePivotX(float x) {
        return controller.getPagePivotX(x);
    }

    /**
     * Calculate the page number by Y
     */
    public int getPagePivotY(float y) {
        return controller.getPagePivotY(y);
    }

    /**
     * Calculate the page number by X, according to the given angle
     */
    public int getPagePivotX(float x, float angle) {
        return controller.getPagePivotX(x, angle);
    }

    /**
     * Calculate the page number by Y, according to the given angle
     */
    public int getPagePivotY(float y, float angle) {
        return controller.getPagePivotY(y, angle);
    }

    public int getXYPage(float pointX, float pointY, boolean pdfRect) {
        return controller.getXYPage(pointX, pointY, pdfRect);
    }

    public float getPageRadio(int pageIndex) {
        return controller.getPageRadio(pageIndex);
    }

    /**
     * Many methods below call this result without a null check and so need a loaded document;
     * getPageWH, close, isModify and addWaterMark are the ones that check.
     */
    public Document getDocument() {
        return controller.getDocument();
    }

    public void setOfdViewBackgroundColor(int ofdViewBackgroundColor) {
        this.ofdViewBackgroundColor = ofdViewBackgroundColor;
    }

    public Matrix getMatrix(int page){
        return controller.getMatrix(page);
    }

    public PathEffect getBoxPathEffect() {
        return boxPathEffect;
    }

    /**
     * Kept only in this view, unlike setBoxColor, which also reaches the controller.
     */
    public void setBoxPathEffect(PathEffect boxPathEffect) {
        this.boxPathEffect = boxPathEffect;
        redraw();
    }

    public int getBoxColor() {
        return boxColor;
    }

    /**
     * Stored here for getBoxColor and pushed to the controller, which does the drawing, then a
     * redraw is scheduled.
     */
    public void setBoxColor(int boxColor) {
        this.boxColor = boxColor;
        this.controller.setBoxColor(boxColor);
        redraw();
    }

    public void redraw() {
        // Only schedules onDraw on the UI thread; nothing is drawn right away.
        invalidate();
    }

    // 设置屏幕模式
    public void setMode(int mode) {
        controller.setMode(mode);
    }

    public int getMode() {
        return controller.getMode();
    }

    public void setPaintColor(int mode, int color) {
        // Paint settings are kept per mode in the controller; the redraw shows the change on
        // anything currently drawn.
        controller.setPaintColor(mode, color);
        redraw();
    }

    public void setPaintWidth(int mode, float paintWidth) {
        controller.setPaintWidth(mode, paintWidth);
        redraw();
    }

    public int getPaintColor(int mode) {
        return controller.getPaintColor(mode);
    }

    public float getPaintWidth(int mode) {
        return controller.getPaintWidth(mode);
    }

    public void setGestureDistance(int portraitDistance, int landscapeDistance){
        this.portraitDistance = portraitDistance;
        this.landscapeDistance = landscapeDistance;
    }

    public int getPortraitDistance() {
        return portraitDistance;
    }

    public int getLandscapeDistance() {
        return landscapeDistance;
    }

    public void setDataTag(String dataTag) {
        // Ignored in read-only mode. commit() writes synchronously on the calling thread; the
        // three identity setters share the private "data" preferences file.
        if (isReadOnlyMode()) return;
        getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("dataTag", dataTag).commit();
    }
    public void setConfigurationChanged(boolean configurationChanged){
        this.controller.setConfigurationChanged(configurationChanged);
    }

    public void setUserID(String userID) {
        if (isReadOnlyMode()) return;
        getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("userID", userID).commit();
    }

    public void setUserName(String userName) {
        if (isReadOnlyMode()) return;
        getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("userName", userName).commit();
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.controller.setReadOnlyMode(readOnlyMode);
    }

    public String getDataTag() {
        // Returns an empty string until the setter has stored a value; the getters still read in
        // read-only mode.
        return getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("dataTag", "");
    }

    public String getUserID() {
        return getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("userID", "");
    }

    public String getUserName() {
        return getContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("userName", "");
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    public OnSingleTouchListener getOnSingleTouchListener() {
        return singleTouchListener;
    } // 获取单击回调方法

    public void setOnDoubleTouchListener(OnDoubleTouchListener doubleTouchListener) {
        this.doubleTouchListener = doubleTouchListener;
    }

    public OnDoubleTouchListener getOnDoubleTouchListener() {
        return doubleTouchListener;
    } // 获取双击回调方法

    public void setOnModeListener(OnModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public OnModeListener getOnModeListener() {
        return modeListener;
    } // 获取模式改变回调方法

    // 一系列获取注解方法
    public List<OFDAnnotation> getOFDAnnotationByPages(List<Integer> pages) {
        // Like the other annotation lookups below, this goes straight to the document and needs
        // one loaded.
        return getDocument().getOFDAnnotationByPages(pages);
    }

    public List<OFDAnnotation> getOFDAnnotationByPage(int pageIndex) {
        return getDocument().getOFDAnnotationByPage(pageIndex);
    }

    public int getOFDAnnotationCount(int pageIndex) {
        return getDocument().getOFDAnnotationCount(pageIndex);
    }

    public OFDAnnotation getOFDAnnotationByIndex(int pageIndex, int index) {
        return getDocument().getOFDAnnotationByIndex(pageIndex, index);
    }

    public OFDAnnotation getOFDAnnotationByID(int pageIndex, long annotID) {
        return getDocument().getOFDAnnotationByID(pageIndex, annotID);
    }

    public List<String> getOESPlugins() {
        return getDocument().getOESPlugins();
    }

    public List<String> getPurposeAnnots() {
        return getDocument().getPurposeAnnots();
    }

    /**
     * 是否显示OFDAnnotation
     */
    public boolean isAnnotViewVisible(int pageIndex) {

        return controller.isAnnotViewVisible(pageIndex);
    }

    /**
     * 设置是否显示OFDAnnotation
     */
    public void setAnnotViewVisible(int pageIndex, boolean visible) {
        controller.setAnnotViewVisible(pageIndex, visible);
    }

    public void setUpdatePagePart(PagePart pagePart, boolean needUpdate, RectF pageBounds) {
        controller.setUpdatePagePart(pagePart, needUpdate, pageBounds);
    }

    public void updateMultiBoundary(List<Integer> pages) {
        // The visible page indices decide what gets refreshed; they also limit the cache, which
        // drops pending work and keeps only these pages.
        List<Integer> cached = ViewHelper.getVisiblePageIndices(this);
        getCacheManager().clearPending();
        getCacheManager().retainPages(cached);
        // A null list means refresh the current page and every other visible page, using the
        // boundary (0,0)-(1,1) for each.
        if (pages == null) {
            // 更新当前页及其余可见页
            RectF boundary = new RectF(0f, 0f, 1f, 1f);
            // The current page is updated here even when it is not in the visible list.
            updateBoundary(boundary, this.getCurrentPage(), true);
            for (int i = 0; i < cached.size(); i++) {

                int page = cached.get(i);
                if (page != this.getCurrentPage()) {
                    updateBoundary(boundary, page, true);
                }
            }
        } else {
            // 仅仅更新这些页
            RectF boundary = new RectF(0f, 0f, 1f, 1f);
            // For an explicit list, the current page goes first if it is listed. For example, with
            // visible [2,3,4], current 3 and pages [1,3], only page 3 is refreshed; page 1 is
            // skipped because it is not visible.
            if (pages.contains(this.getCurrentPage())) {
                updateBoundary(boundary, this.getCurrentPage(), true);
            }


            for (int i = 0; i < pages.size(); i++) {

                int page = pages.get(i);

                // The current page is excluded so it is not updated twice, and hidden pages are
                // skipped because their cache was just dropped.
                if (page != this.getCurrentPage() && cached.contains(page)) {
                    updateBoundary(boundary, page, true);
                }
            }

        }

    }

    public void updateBoundary(RectF boundary, int page, boolean isToTemporary) {
        // The isToTemporary flag is passed through unchanged; every call in this class passes
        // true.
        controller.updateBoundary(boundary, page, isToTemporary);
    }

    public void setMoveXY(float mMoveX, float mMoveY) {
        this.controller.setMoveXY(mMoveX, mMoveY);
    }

    public float calculateGabW(int pageIndex, boolean isMaxHeight) {
        return controller.calculateGabW(pageIndex, isMaxHeight);
    }

    public float calculateGabW(int pageIndex, float pageAngle, boolean isMaxHeight) {
        return controller.calculateGabW(pageIndex, pageAngle, isMaxHeight);
    }

    public boolean isUndoEmpty() {
        // Both emptiness checks and both undo/redo actions are handled by the RecoverManager built
        // in initViews.
        return mRecoverManager.isUndoEmpty();
    }

    public boolean isRedoEmpty() {
        return mRecoverManager.isRedoEmpty();
    }

    public void undo() {
        mRecoverManager.undo();
    }

    public void redo() {
        mRecoverManager.redo();
    }

    public long addAnnotation(int page, OFDAnnotation ofdAnnotation) {
        // The record, with no before state, the new annotation as after state and kind 1, is
        // pushed before the document call.
        mRecoverManager.addRecord(null, ofdAnnotation,1);
        return getDocument().addAnnotation(page, ofdAnnotation);
    }

    /**
     * 记录并删除注释
     */
    public boolean deleteAnnotation(int page, long id) {
        // Looked up before the delete so the record, kind 2 with the annotation as before state,
        // holds it as it was.
        OFDAnnotation annotation = getOFDAnnotationByID(page,id);
        mRecoverManager.addRecord(annotation,null,2);
        return getDocument().deleteAnnotation(page, id);
    }

    public boolean disappearAnnotationOperation() {
        boolean isModigy = false;
        // The controller commits only when a model exists and reports changes; the model and the
        // operate view are cleared either way, and the return value says whether a commit
        // happened.
        if (getAnnotationModel() != null && getAnnotationModel().isModify()) {
            controller.commitAnnotationModify();
            isModigy = true;
        }
        clearAnnotationModel();
        return isModigy;
    }

    public void resetZoomWithAnimation() {
        controller.resetZoomWithAnimation();
    }


    // 导出附件
    public boolean exportAttachment(String attachmentName, String path) {
        return getDocument().exportAttachment(attachmentName, path);
    }

    public boolean exportPictuare(String s, String s1, String s2, String s3, boolean z, float f1, float f2, int i,
            int i1) {
        return getDocument().exportPictuare(s, s1, s2, s3, z, f1, f2, i, i1);
    }

    public int getAttachmentCount() {
        return getDocument().getAttachmentCount();
    }

    public boolean saveAs(String path) {
        // Undo history is cleared only after a successful save, so a failed save keeps the edits
        // undoable; save() and the two-argument saveAs do the same.
        boolean success = getDocument().saveAs(path);
        if (success) {
            mRecoverManager.clear();
        }
        return success;
    }

    public void setAutoCleanModeOperateDone(boolean autoCleanAnnotMode) {
        this.autoCleanAnnotMode = autoCleanAnnotMode;
    }

    public void clearAnnotationModel() {
        // Goes through setAnnotationModel, so the RecoverManager is notified as well.
        this.setAnnotationModel(null);
        this.removeView(operateView);
    }

    public boolean save() {
        boolean success = getDocument().save();
        if (success) {
            mRecoverManager.clear();
        }
        return success;

    }

    public void saveAnnotationModel() {
        this.disappearAnnotationOperation();
    }

    public AnnotationModel getAnnotationModel() {
        return this.controller.getAnnotationModel();
    }

    public void setAnnotationModel(AnnotationModel model) {
        // Any model change, including clearing it to null, notifies the RecoverManager after the
        // controller is updated.
        this.controller.setAnnotationModel(model);
        mRecoverManager.notifyChange();
    }

    public void rectifyScalePage() {
        controller.rectifyScalePage();
    }

    public void rectifyScrollPage(float mValue, int direct) {
        controller.rectifyScrollPage(mValue, direct);
    }

    // 批注模式 打开,关闭修订模式
    public void openRevise(boolean openRevise) {
        reviseManager.openRevise(openRevise);
    }

    //是否打开修订模式
    public boolean isOpenRevise() {
        return reviseManager.isOpenRevise();
    }

    //设置橡皮擦宽度
    public void setEraserWidth(int eraserWidth) {
        controller.setEraserWidth(eraserWidth);
    }

    //获取橡皮擦宽度
    public int getEraserWidth() {
        return controller.getEraserWidth();
    }

    //获取签章图章图像Bitmap
    public SealImage getSealImage(String SignText, String pSealID, String sealImageID) {
        return getDocument().getSealImage(SignText, pSealID, sealImageID);
    }

    //获取印章列表
    public List<Seal> getSealList(String SignText, String type) {
        return getDocument().getSealList(SignText, type);
    }

    //获取签章印章信息
    public SealInfo getSealInfo(String SignText, String signType, String pSealID) {
        return getDocument().getSealInfo(SignText, signType, pSealID);
    }

    public boolean signatureSign(String SignText, String SignValue, String SignType, int page, String SignatureImage, int GradeValue, String Flags, String Info, String SignatureTime, String Reserve) {

        // On success only the signed page is refreshed, and updateMultiBoundary repaints it only
        // if it is current or visible.
        boolean success = getDocument().signatureSign(SignText, SignValue, SignType, page, SignatureImage, GradeValue, Flags, Info, SignatureTime, Reserve);

        if (success) {
            List<Integer> pages = new ArrayList<>();
            pages.add(page);
            updateMultiBoundary(pages);
        }
        return success;
    }

    public boolean signatureSign(String SignText, String SignValue, String SignType, List<Integer> page, String SignatureImage, int GradeValue, String Flags, String Info, String SignatureTime, String Reserve) {

        boolean success = getDocument().signatureSign(SignText, SignValue, SignType, page, SignatureImage, GradeValue, Flags, Info, SignatureTime, Reserve);

        if (success) {

            // Passing a null list here would refresh every visible page, since updateMultiBoundary
            // reads null as all pages.
            updateMultiBoundary(page);
        }
        return success;
    }

    //添加电子签名--带电子印章
    public boolean signatureSign(float x, float y, String sealID, int pageIndex, String signatureField, int
            signatureType, String certID, String certContent, String timeStampValue, String timeStampInfo) {

        // On success, a rectangle around (x, y) is refreshed instead of the whole page; its size
        // comes from measuring sealID with a bold, skewed paint.
        boolean success = getDocument().signatureSign(x, y, sealID, pageIndex, signatureField, signatureType, certID, certContent, timeStampValue, timeStampInfo);

        if (success) {
            float signSideLength = 17.63889f;
            Paint textPaint = new Paint();
            // 设置倾斜度
            textPaint.setTextSkewX(0.5f);
            //设置粗体
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(signSideLength);
            //文本矩阵的边距
            Paint.FontMetrics fontmt = textPaint.getFontMetrics();

            // x is added to both top and bottom, so it cancels out and textHeight is just
            // fontmt.bottom - fontmt.top.
            float textTop = x + fontmt.top;
            float textBottom = x + fontmt.bottom;
            float textHeight = textBottom - textTop;
            float textWidth = textPaint.measureText(sealID);

            // 处理文字，左上角距离中心点都是文字高度或者宽度的1/2
            float textTopX = x - textWidth / 2;
            // For example, center (100, 50), width 60 and height 20 give a rectangle from (70, 40)
            // to (130, 60).
            float textTopY = y - textHeight / 2;


            float firstRectLeftX = textTopX;
            float firstRectLeftY = textTopY;
            float firstRectCrossX = textTopX + textWidth;
            float firstRectCrossY = textTopY + textHeight;

            //处理边界溢出问题
            float[] pageWH = getPageWH(pageIndex);

            // Each edge is clamped to the page separately; with x = 10 and width 60, the left edge
            // -20 becomes 0 while the right stays at 40.
            if (firstRectLeftX < 0) firstRectLeftX = 0;
            if (firstRectLeftY < 0) firstRectLeftY = 0;
            if (firstRectCrossX > pageWH[0]) firstRectCrossX = pageWH[0];
            if (firstRectCrossY > pageWH[1]) firstRectCrossY = pageWH[1];

            RectF originF = new RectF(firstRectLeftX, firstRectLeftY, firstRectCrossX, firstRectCrossY);


            // Sent straight to updateBoundary, bypassing the visible-page filter and cache
            // trimming in updateMultiBoundary.
            updateBoundary(originF, pageIndex, true);
        }
        return success;
    }

    //添加包含图片的签章
    public void addSealPictureUI(int pageIndex, List<Integer> pageRange, float x, float y, Bitmap bmp, String sealID, String certId, String experationDate) {
        // The controller places the seal image; nothing is signed in the document by this call.
        controller.addSealPictureUI(pageIndex, pageRange, x, y, bmp, sealID, certId, experationDate);
    }

    public boolean signatureSign(float x, float y, int pageIndex, String sealID, String certId, String experationDate) {

        // On success only this page is refreshed, through the same visibility rules as the other
        // signing calls.
        boolean success = getDocument().signatureSign(x, y, pageIndex, sealID, certId, experationDate);

        if (success) {
            List<Integer> pages = new ArrayList<>();
            pages.add(pageIndex);
            updateMultiBoundary(pages);
        }
        return success;
    }

    public boolean signatureSign(float x, float y, List<Integer> pageIndexList, String sealID, String certId, String experationDate) {

        boolean success = getDocument().signatureSign(x, y, pageIndexList, sealID, certId, experationDate);

        if (success) {
            // The whole list is passed to updateMultiBoundary, so only listed pages that are
            // current or visible are repainted.
            updateMultiBoundary(pageIndexList);
        }
        return success;
    }


    public List<OFDSignature> getSignaturesInfo() {
        return getDocument().getSignaturesInfo();
    }

    public int getSignaturesCount() {
        return getDocument().getSignaturesCount();
    }


    public boolean signatureVerify(String sealID) {
        return getDocument().signatureVerify(sealID);
    }

    public List<Attachment> getAttachmentInfo(String path) {
        return getDocument().getAttachmentInfo(path);
    }

    public String getOriginalInfo() {
        return getDocument().getOriginalInfo();
    }

    public Map<String,Object> getAllMetadata(){
        return getDocument().getAllMetadata();
    }
    public Map<String,Object> getStandardMetadata(){
        return getDocument().getStandardMetadata();
    }
    public Map<String,Object> getCustomMetadata(){
        return getDocument().getCustomMetadata();
    }

    public void setScaling(boolean scaling) {
        controller.setScaling(scaling);
    }

    public boolean isPenModeEnableMove() {
        return penModeEnableMove;
    }

    public void setPenModeEnableMove(boolean penModeEnableMove) {
        this.penModeEnableMove = penModeEnableMove;
    }

    public void updaterPage() {
        // Forwards to the controller's updatePage.
        controller.updatePage();
    }

    public boolean isAutoCleanAnnotMode() {
        return autoCleanAnnotMode;
    }

    public boolean isAutoValid() {
        return autoValid;
    }

    public void setAutoValid(boolean autoValid) {
        this.autoValid = autoValid;
    }

    public OnOFDAnnotationOperationListener getOFDAnnotationOperationListener() {
        return this.annotationOperationListener;
    }

    public void setOFDAnnotationOperationListener(OnOFDAnnotationOperationListener annotationOperationListener) {
        this.annotationOperationListener = annotationOperationListener;
    }

    public boolean saveAs(String oriInfo, String path) {
        boolean success = getDocument().saveAs(oriInfo, path);
        if (success) {
            mRecoverManager.clear();
        }
        return success;
    }

    public OnThumbnailChangedListener getOnThumbnailChangedListener() {
        return thumbnailChangedListener;
    }

    public void setOnThumbnailChangedListener(OnThumbnailChangedListener thumbnailChangedListener) {
        this.thumbnailChangedListener = thumbnailChangedListener;
    }

    public CacheManager getCacheManager() {
        return controller.getCacheManager();
    }

    public boolean isLongPressOperateAnno() {
        return longPressOperateAnno;
    }

    public void setLongPressOperateAnno(boolean enable) {
        longPressOperateAnno = enable;
    }

    public void setSoftPen(boolean isSoftPen) {
        this.softPen = isSoftPen;
    }

    public boolean isSoftPen() {
        return softPen;
    }

    /**
     * 获取画笔
     */
    public Paint getPaint() {
        return controller.getPaint();
    }

    public Paint getEraserPaint() {
        return controller.getEraserPaint();
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public RenderingTask getRenderingAsyncTask() {
        return mRenderingAsyncTask;
    }

    public boolean isFingerWriteTouch() {
        // WRITE_FINGER_MODE or MODE_PEN count as finger input; any other value, including
        // WRITE_PEN_MODE, does not.
        return writeTouchMode == WRITE_FINGER_MODE || writeTouchMode == MODE_PEN;
    }

    public void setCurrentAnnotRotate(float degree) {
        controller.setCurrentAnnotRotate(degree);
    }

    public boolean isEableEraser() {
        return eraserEnabled;
    }

    public boolean isPenWriteTouch() {
        // WRITE_PEN_MODE or MODE_PEN count as pen input, so the MODE_PEN default accepts both
        // kinds of touch.
        return writeTouchMode == WRITE_PEN_MODE || writeTouchMode == MODE_PEN;
    }

    public void setWriteTouchMode(int mWriteTouchMode) {
        // Not checked; a value other than 3, 5 or 7 makes both touch checks return false.
        writeTouchMode = mWriteTouchMode;
    }

    public int getWriteTouchMode() {
        return writeTouchMode;
    }

    // 是否开启橡皮
    public void setEableEraser(boolean eableEraser) {
        this.eraserEnabled = eableEraser;
    }

    public List<AnnoPath> getPenPaths() {
        return controller.getPenPaths();
    }

    public void setPenPaths(List<AnnoPath> penPaths) {
        controller.setPenPaths(penPaths);
    }

    public void setMinZoom(float minZoom) {
        controller.setMinZoom(minZoom);
    }

    public View getOperateView() {
        return operateView;
    }

    public void setOperateView(View operateView) {
        this.operateView = operateView;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void jumpTo(final int page, boolean withAnimation) {
        // Page index and animation flag are passed unchanged to the controller.
        controller.jumpTo(page, withAnimation);
    }


    /**
     * Zoom so that the first page is shown at the physical width of an A4 sheet
     */
    public void A4Mode() {
        //A4纸宽度为210毫米
        float dpi = this.getResources().getDisplayMetrics().densityDpi;
        // 210 mm divided by 25.4 mm per inch gives inches, which times dpi gives pixels; at 480
        // dpi that is about 3968.5 px. This local dpi is read again and shadows the field of the
        // same name.
        float pageW = dpi * 210 / 25.4f;
        // For example, 3968.5 divided by an optimal page-0 width of 1080 gives a zoom of about
        // 3.67. The optimal-size map needs an entry for page 0.
        float restScale = pageW / getMapOptimalPagesWH().get(0)[0];
        // The zoom is centered on the middle of the content rect and animates from the current
        // zoom.
        startZoomAnimation(getContentRect().width() / 2, getContentRect().height() / 2, restScale);
    }

    public void addPictureUI(int pageIndex, List<Integer> pageRange, float x, float y, int alpha, RectF rectf, String path) {
        controller.addPictureUI(pageIndex, pageRange, x, y, alpha, rectf, path);
    }

    public void addPictureUI(int pageIndex, List<Integer> pageRange, float x, float y, int alpha, RectF rectf, Bitmap bitmap) {
        controller.addPictureUI(pageIndex, pageRange, x, y, alpha, rectf, bitmap);
    }

    public void addWaterMark(float x, float y, int alpha, int pageIndex, float spaceX, float spaceY, String WMText,
            List<Integer> pageRange) {
        // Does nothing without a document; otherwise the watermark is added and the listed pages
        // are refreshed, and a null range refreshes all visible pages.
        if (getDocument() != null) {
            Log.i("OFDView", "addWaterMark: " + pageRange);
            getDocument().addWaterMark(x, y, alpha, pageIndex, spaceX, spaceY, WMText, pageRange);
            updateMultiBoundary(pageRange);
        }
    }

    public void addWaterMark(String fontName, String WMText, int pageIndex, int fontSize, float x, float y, String color, List<Integer> pageRange) {
        if (getDocument() != null) {
            // Same pattern as the other overloads: document call first, then refresh of the listed
            // visible pages.
            getDocument().addWaterMark(fontName, WMText, pageIndex, fontSize, x, y, color, pageRange);
            updateMultiBoundary(pageRange);
        }
    }

    public void addWaterMark(String fontName, String WMText, int pageIndex, int fontSize, boolean autoBreak
            , int rowCharNum, boolean layout, int pageWMNum, String color, List<Integer> pageRange) {
        if (getDocument() != null) {
            getDocument().addWaterMark(fontName, WMText, pageIndex, fontSize, autoBreak, rowCharNum, layout,
                    pageWMNum, color, pageRange);
            updateMultiBoundary(pageRange);
        }
    }

    public void addWaterMark(float x, float y, int alpha, int pageIndex, boolean autoBreak
            , int rowCharNum, boolean weave, int rowWMNum, String WMText, List<Integer> pageRange) {
        if (getDocument() != null) {
            getDocument().addWaterMark(x, y, alpha, pageIndex, autoBreak, rowCharNum, weave,
                    rowWMNum, WMText, pageRange);
            updateMultiBoundary(pageRange);
        }
    }

    public void setOnFullscreenListener(OnFullscreenListener onFullscreenListener) {
        this.fullscreenListener = onFullscreenListener;
    }


    public void setOnClickSealListener(OnClickSealListener onClickSealListener) {
        this.clickSealListener = onClickSealListener;
    }

    public OnClickSealListener getOnClickSealListener() {
        return clickSealListener;
    }


    public OnFullscreenListener getOnFullscreenListener() {
        return fullscreenListener;
    }

    public void setOnWriteListener(OnWriteListener writeListener) {
        this.mOnWriteListener = writeListener;
    }

    public OnWriteListener getOnWriteListener() {
        return mOnWriteListener;
    }

    public void setOnCustomOperationViewListener(OnCustomOperationViewListener customOperationViewListener) {
        this.customOperationViewListener = customOperationViewListener;
    }

    public boolean isModify() {
        // && binds tighter than ||, so unsaved pen work alone makes this true, even when no
        // document is loaded.
        if (getDocument() != null && getDocument().isModify() || isPenNoSave()) {
            return true;
        } else {
            return false;
        }
    }

    public OffsetChangeListener getOffsetChangeListener() {
        return offsetChangeListener;
    }

    public void setOffsetChangeListener(OffsetChangeListener offsetChangeListener) {
        this.offsetChangeListener = offsetChangeListener;
    }

    public float getReviseWidth() {
        return reviseManager.getReviseWidth();
    }

    public void reload(int defaultPage, boolean swipeVertical, boolean enabledScale) {
        // Stops any fling before settings change, then lets the controller reload with them;
        // unlike Configurator.load it neither recycles nor reopens the document.
        this.animationManager.stopFling();
        setDefaultPage(defaultPage);
        enabledScale(enabledScale);
        this.setSwipeVertical(swipeVertical);
        controller.reload();
    }




    public void loadPages() {
        this.controller.loadPages();
    }


    public boolean isReadOnlyMode() {
        return controller.isReadOnlyMode();
    }

    public int getDivider() {
        // Reads the controller's divider field directly, not through a getter.
        return controller.divider;
    }

    public void useBestQuality(boolean useBestQuality) {
        // Only stored; other code reads it through isBestQuality.
        this.bestQuality = useBestQuality;
    }

    public void setEnabledMagnifier(boolean enabled) {
        controller.setEnabledMagnifier(enabled);
    }

    public void setMagnifierModel(MagnifierModel magnifierModel) {
        this.controller.setMagnifierModel(magnifierModel);
    }

    public void setRotateDegreeModel(RotateDegreeModel rotateDegreeModel) {
        controller.setRotateDegreeModel(rotateDegreeModel);
    }

    public void setProtectEye(boolean protectEye, int color) {
        controller.setProtectEye(protectEye, color);
    }

    public boolean isProtectEye() {
        return controller.isProtectEye();
    }

    public boolean isLoadError() {
        return loadError;
    }

    public boolean isBestQuality() {
        return bestQuality;
    }

    public View getSelectTextOperationView(SelectTextModel selectTextModel) {
        // Returns null when no listener is set, so callers need a fallback view;
        // getAnnotOperationView works the same way.
        if (customOperationViewListener != null) {
            return customOperationViewListener.createSelcetTextOperationView(selectTextModel);
        }
        return null;
    }

    public View getAnnotOperationView(AnnotationModel annotationModel, int pageIndex) {
        if (customOperationViewListener != null) {
            return customOperationViewListener.createAnnotOperationView(annotationModel, pageIndex);
        }
        return null;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    public OnPageScrollListener getOnPageScrollListener() {
        return pageScrollListener;
    }

    public OnRecoveryChangeListener getOnRecoveryChangeListener() {
        return recoveryChangeListener;
    }

    public RectF getContentRect() {
        return controller.getContentRect();
    }

    public boolean isEnabledClickAnnot() {
        return controller.isEnabledClickAnnot();
    }

    public boolean isZoomed() {
        return controller.isZoomed();
    }

    public void setOnRecoveryChangeListener(OnRecoveryChangeListener onRecoveryChangeListener) {
        this.recoveryChangeListener = onRecoveryChangeListener;
    }


    public boolean isHideAnnotation() {
        return controller.isHideAnnotation();
    }

    public void startXYAnimation(float fromX,float fromY, float toX, float toY) {
        // Ignored while any animation is running; the zoom, fling and single-axis animations below
        // start without this check.
        if (!animationManager.isAnimating()){
            animationManager.startXYAnimation(fromX, fromY, toX, toY);
        }
    }

    public void startZoomAnimation(float centerX, float centerY, float scale) {
        // Animates from the current zoom to the given absolute scale around the given center.
        animationManager.startZoomAnimation(centerX, centerY, getZoom(), scale);
    }

    public void startFlingAnimation(int startX, int startY, int minX, int maxX, int minY, int maxY, int velocityX, int velocityY){
        animationManager.startFlingAnimation(startX, startY, minX, maxX, minY, maxY, velocityX, velocityY);
    }
    public void startXAnimation(float startX, float xOffset){
        animationManager.startXAnimation(startX, xOffset);
    }
    public void startYAnimation(float startY, float yOffset){
        animationManager.startYAnimation(startY, yOffset);
    }
    public void stopAll(){
        animationManager.stopAll();
    }
    public void stopFling(){
        animationManager.stopFling();
    }

    public void setPageBackgroundColor(int color) {
        controller.setPageBackgroundColor(color);
    }

    public void handWriteDone() {
        controller.handWriteDone();

    }

    public void setDoubleTabScale(boolean enabled) {
        // Only stored here; double-tap handling in the controller is switched by enableDoubleTap
        // instead.
        this.doubleTabScale = enabled;
    }

    public boolean isDoubleTabScale() {
        return doubleTabScale;
    }

    public void setDefalutRealXYPage(float pointX, float pointY, int pageIndex) {
        // Sets the same default position that onConfigurationChanged stores after a rotation.
        controller.setDefalutRealXYPage(pointX, pointY, pageIndex);
    }

    public boolean isPenNoSave() {
        // Also used by isModify to count pen work not yet saved.
        return controller.isPenNoSave();
    }

}
