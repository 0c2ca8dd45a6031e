/*
 * Shows the calculator panel as an overlay window above other apps and runs its calculations. One
 * static instance is inflated on first show and then added to or removed from the WindowManager,
 * with a showing flag guarding each add and remove; close drops the instance. Input goes through a
 * KeyHandler that is given this panel as its listener. calculate runs a request on a ThreadedCalc,
 * whose result comes back through showResult and is posted to the UI thread as a ResultUpdater.
 * The buttons close the panel, switch to the floating icon, or also open the main activity, then
 * notify FloatingManager listeners.
 */
package com.st.calc.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cam.photo.math.calculator.free.R;

import com.snail.utilsdk.ActivityWindowUtil;
import com.st.calc.evaluate.CalcTask;
import com.st.calc.evaluate.Request;
import com.st.calc.evaluate.Result;
import com.st.calc.evaluate.ThreadedCalc;
import com.st.calc.main.KeyHandler;
import com.st.calc.main.MainActivity;
import com.st.calc.main.keyboard.BasekeyboardView;
import com.st.calc.main.keyboard.IKeyBoard;
import com.st.calc.typeface.AppFont;
import com.st.calc.typeface.FontApplier;
import com.st.calc.view.DisplayLayout;

/**
 * 悬浮计算机
 */
public class FloatingCalculator extends FrameLayout implements View.OnClickListener, CalcTask.Listener {

    /**
     * The only panel used by the static methods; it is null until show inflates it and becomes
     * null again after close.
     */
    static FloatingCalculator instance;
    WindowManager windowManager;
    /**
     * Position and size of the overlay window; DragListener rewrites x and y and pushes them with
     * updateViewLayout.
     */
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    View contentView;
    private View titleView, closeView, appView, packUpView;
    float downRawX = 0, downRawY = 0;
    int startX = 0, startY = 0;
    /**
     * Drag bounds in pixels, set in onFinishInflate from the screen size and a limit dimension.
     */
    int maxX, maxY, minX;
    private Resources resources;
    private int screenWidth = 0, screenHeight = 0;
    private boolean showing = false;
    private View.OnTouchListener touchListener = new DragListener(this);
    private KeyHandler keyboardController;
    /**
     * The task currently running. cancelCalculation clears its listener, so a superseded task's
     * later publishResult reaches nobody.
     */
    CalcTask calculation = null;
    /**
     * Last successful non-approximate result, set by ResultUpdater and returned by getResult.
     */
    Result lastResult;

    IKeyBoard keyboard;
    DisplayLayout display;

    public FloatingCalculator(Context context) {
        super(context);
    }

    public FloatingCalculator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingCalculator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatingCalculator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The window never takes key focus, lets touches outside it pass to whatever lies beneath,
        // and may extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // TYPE_TOAST is used on API 19 to 25 and TYPE_APPLICATION_OVERLAY otherwise. The overlay
        // type needs the draw-over-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        resources = getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Height available below the status bar, used to bound vertical drags.
        screenHeight = resources.getDisplayMetrics().heightPixels - ActivityWindowUtil.getStatusBarHeight(getContext());
        layoutParams.width = (int) resources.getDimension(R.dimen.float_calculator_w);
        layoutParams.height = (int) resources.getDimension(R.dimen.float_calculator_h);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        int limit = resources.getDimensionPixelOffset(R.dimen.float_calculator_limit);
        // With a limit L, about L/2 pixels of the panel stay on screen horizontally and L pixels
        // vertically. For example, a width of 600 and L of 100 give minX -550 and, on a
        // 1080-pixel-wide screen, maxX 1030.
        minX = -layoutParams.width + limit / 2;
        maxX = screenWidth - limit / 2;
        maxY = screenHeight - limit;

        titleView = findViewById(R.id.title);
        // Drags are handled on the whole panel, not only on the title.
        setOnTouchListener(touchListener);
        closeView = findViewById(R.id.close);
        appView = findViewById(R.id.app);
        packUpView = findViewById(R.id.packUp);
        contentView = findViewById(R.id.content_view);

        closeView.setOnClickListener(this);
        appView.setOnClickListener(this);
        packUpView.setOnClickListener(this);


        // Must run after resources is assigned above, since setupViews reads dimensions and
        // colours from it.
        setupViews();
    }


    private void updateLayoutPosition() {
        // Places the panel 22 pixels past the right edge and one screenDivisor fraction of the
        // usable height down. For example, a 1080 screen and a 600 panel give x 502.
        layoutParams.x = screenWidth - layoutParams.width + 22;
        layoutParams.y = screenHeight / FloatingIcon.screenDivisor;
    }

    @Override
    public void onClick(View v) {
        // Close discards the panel. The other two buttons hide it and show the floating icon, and
        // the app button also opens the main activity. Listeners are notified after each so their
        // state matches.
        if (v == closeView) {
            close();
            FloatingManager.getInstance().notifyListeners();
        } else if (v == appView) {
            hideView();
            FloatingIcon.show(getContext());
            MainActivity.launch(getContext());
            FloatingManager.getInstance().notifyListeners();
        } else if (v == packUpView) {
            hideView();
            FloatingIcon.show(getContext());
            FloatingManager.getInstance().notifyListeners();
        }

    }

    private void addToWindow() {
        if (showing) {
            return;
        }
        windowManager.addView(instance, layoutParams);
        showing = true;
    }

    protected void hideView() {
        if (!showing || instance == null) {
            return;
        }
        // showing is cleared only when the removal returns normally.
        try {
            windowManager.removeViewImmediate(instance);
            showing = false;
        } catch (Exception e) {
        }
    }

    private boolean isShowing() {
        return showing;
    }

    protected static boolean isVisible() {
        return instance != null && instance.isShowing();
    }

    /**
     * Inflates and positions the panel only the first time; later calls reuse it, so its position
     * is kept between shows.
     */
    protected static void show(Context context) {
        if (instance == null) {
            instance = (FloatingCalculator) LayoutInflater.from(context).inflate(R.layout.window_calculator, null);
            instance.updateLayoutPosition();
        }
        instance.addToWindow();
    }

    protected static void hide() {
        if (instance != null) {
            instance.hideView();
        }
    }

    /**
     * Drops the static instance so the next show inflates a fresh panel, and clears this object's
     * window manager and layout params.
     */
    private void close() {
        hideView();
        instance = null;
        windowManager = null;
        showing = false;
        layoutParams = null;
        titleView.setOnTouchListener(null);
    }


    /**
     * Wires the display and keyboard to a KeyHandler that has this panel as its listener. Sizes
     * and colours the display text from the floating-calculator resources, and makes a click on
     * the output copy it.
     */
    private void setupViews() {
        display = findViewById(R.id.display);
        keyboard = (BasekeyboardView) findViewById(R.id.keyboard);
        keyboardController = new KeyHandler(display.getInputText(), this, keyboard);
        keyboard.setKeyListener(keyboardController);
        display.setOutputTextSize(
                TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen.float_calculator_display_text_size2),
                TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen.float_calculator_display_text_size1));

        display.getInputText().setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                R.dimen.float_calculator_display_text_size2));
        display.setTextColors(resources.getColor(R.color.float_calculator_display_t), resources.getColor(R.color.float_calculator_display_t));
        // Copy Text from output to clipboard
        display.setOutputClickListener(new CopyClickListener(this));
        FontApplier.apply(AppFont.RU, display);
    }

    @Override
    public void calculate(Request request) {
        cancelCalculation();
        if (request.isEmpty()) {
            showResult(new Result(request).setText("0"));
        } else {
            calculation = new ThreadedCalc(this, request);
            calculation.execute();
        }
    }

    @Override
    public void showResult(Result result) {
        // May run on the worker thread, so the display update is posted to this view's UI thread.
        post(new ResultUpdater(this, result));
    }

    @Override
    public void cancelCalculation() {
        if (calculation != null) {
            calculation.clearListener();
            calculation = null;
        }
    }

    @Override
    public Result getResult() {
        return lastResult;
    }

    /**
     * 应用上横屏时 悬浮图标
     *
     * @param newConfig new config
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Switching to landscape swaps the panel for the floating icon; portrait leaves it as it
        // is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideView();
            FloatingIcon.show(getContext());
        }


    }
}
