/*
 * Runs the calculator's main screen, a ViewPager of calculator pages inside a drawer layout, with
 * a tab bar, a drawer menu and a history overlay on top. onCreate finds the views and builds the
 * pager adapter before setupViews and handleIntent, because both of them ask the adapter for page
 * positions. The loading view is hidden when the privacy policy has already been shown; otherwise
 * the activity registers as a policy listener and waits, and MainApp's onReady callback triggers
 * showing the policy. The companion object keeps a static reference to the live instance, set in
 * onCreate and cleared in onDestroy, so showExpression can send an expression to the science page
 * from outside.
 */
package com.st.calc.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import cam.photo.math.calculator.free.R

import com.snail.utilsdk.LinkUtil
import com.st.calc.L
import com.st.calc.MainApp
import com.st.calc.bmi.BmiActivity
import com.st.calc.dialog.ConfirmDialog
import com.st.calc.floating.FloatingManager
import com.st.calc.history.HistoryController
import com.st.calc.privacy.PrivacyActivity
import com.st.calc.rate.RateManager
import com.st.calc.settings.PrivacyPolicy
import com.st.calc.theme.ThemeSettingActivity
import com.st.calc.util.AppInfo
import com.st.calc.view.MainTopView
import com.st.calc.view.MenuView
import com.st.skin.manager.base.SkinFragmentActivity

open class MainActivity : SkinFragmentActivity(), ViewPager.OnPageChangeListener,
    DrawerLayout.DrawerListener, MainApp.OnReadyListener, PrivacyPolicy.PrivacyPolicyListener,
    MainTopView.OnTabClickListener, MenuView.OnMenuClickListener {

    /**
     * Passed to MainPagerAdapter when it is built, so setReadyFlag has to run before the adapter
     * is constructed.
     */
    private var ready = false

    private lateinit var viewPager: ViewPager

    private var restoredPage: Int = 0

    private lateinit var pagerAdapter: MainPagerAdapter

    private lateinit var actionTitleView: MainTopView

    private lateinit var menuView: MenuView
    private lateinit var backgroundView: View

    private lateinit var drawer: DrawerLayout
    private lateinit var loadingView: View
    private lateinit var viewController: ViewStateController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting ALT_FOCUSABLE_IM without NOT_FOCUSABLE makes the window not interact with the
        // input method, so the soft keyboard does not come up for this screen's text fields.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        actionBar?.hide()
        setContentView(R.layout.activity_main)
        // Registers for MainApp's ready callback first; if the app is already initialized, the
        // policy check runs now, and otherwise onReady runs it later.
        initAppState()
        viewPager = findViewById<ViewPager>(R.id.vp)
        actionTitleView = findViewById(R.id.action_title_view)
        backgroundView = findViewById(R.id.bg)
        drawer = findViewById(R.id.drawer_main)
        HistoryController.getInstance().bindLayout(findViewById(R.id.history_ly))
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        menuView = findViewById(R.id.menu_view)
        setReadyFlag()
        pagerAdapter = MainPagerAdapter(supportFragmentManager, this, ready)
        // Keeps up to eight pages on each side of the current one alive instead of destroying
        // them, so their state survives swiping.
        viewPager.offscreenPageLimit = 8
        viewPager.adapter = pagerAdapter
        viewPager.setOnPageChangeListener(this)
        actionTitleView.setOnTabClickListener(this)
        menuView.setOnMenuClickListener(this)
        loadingView = findViewById(R.id.loading_view)
        // Must come after the adapter is attached, because it selects the adapter's science
        // position.
        setupViews()

        // In both branches the loading view ends up hidden; only the branch where the policy is
        // not yet shown also subscribes for acceptance.
        if (PrivacyPolicy.getInstance().isPolicyShown()) {
            handleLoadState(false)
        } else {
            loadingView.visibility = View.GONE
            PrivacyPolicy.getInstance().addPolicyListener(this)
        }
        // Runs after setupViews so that a page tag in the launching intent can override the
        // default science page.
        handleIntent(intent)
        MainActivity.setInstance(this)
    }

    private fun initAppState() {
        MainApp.getInstance().setCallback(this)
        if (MainApp.getInstance().isInitialized()) {
            PrivacyPolicy.getInstance().showPolicyIfNeeded(this)
        }
    }

    private fun setReadyFlag() {
        ready = true
        L.d("$ready")
    }

    /**
     * A reused instance receives later launches here, so the page tag is honoured without
     * recreating the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        viewController = ViewStateController(this)
        viewPager.setCurrentItem(pagerAdapter.getSciencePosition())
        actionTitleView.setViewPager(viewPager)
        applySkin()
        drawer.addDrawerListener(this)
        AppInfo.setImmersiveMode(this, true)
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiListener(this))
    }

    /**
     * Passing true leaves the loading view as it is; only false hides it.
     */
    private fun handleLoadState(keepLoading: Boolean) {
        if (!keepLoading) {
            hideLoadingView()
        }
    }

    /**
     * Reads the tag stored under the "page" extra key and lowercases it before comparing. For
     * example, launch() sends "base", which selects the science page, the same as "science". The
     * value in emptyTag selects the last page. An unknown tag only hides the history overlay, and
     * a missing tag changes nothing.
     */
    private fun handleIntent(intent: Intent?) {
        var tag = if (intent != null) {
            val stringExtra = intent.getStringExtra(MainActivity.getPageTag())
            L.d(stringExtra)
            stringExtra
        } else {
            null
        }

        if (tag != null) {
            HistoryController.getInstance().hideLayout()
            tag = tag.toLowerCase()
            if (tag == MainActivity.getBaseTag()) {
                viewPager.setCurrentItem(pagerAdapter.getSciencePosition())
            } else if (tag == MainActivity.getScienceTag()) {
                viewPager.setCurrentItem(pagerAdapter.getSciencePosition())
            } else if (tag == MainActivity.getEmptyTag()) {
                viewPager.setCurrentItem(pagerAdapter.getLastIndex())
            }
        }
    }

    /**
     * Ignores empty expressions; otherwise it closes the history overlay, switches to the science
     * page and hands the text to that page's fragment.
     */
    private fun showExpressionNow(science: Boolean, expression: String) {
        if (!TextUtils.isEmpty(expression)) {
            HistoryController.getInstance().hideLayout()
            viewPager.setCurrentItem(pagerAdapter.getSciencePosition())
            pagerAdapter.getScienceFragment().calculate4expression(expression)
        }
    }

    override fun onPageSelected(position: Int) {
        pagerAdapter.setPageActive(position)
        if (!pagerAdapter.isEquation(position) && !pagerAdapter.isScience(position)
            && !pagerAdapter.isPhoto(position) && !pagerAdapter.isBmi(position)
        ) {
            return
        }
    }

    /**
     * Schedules the rate prompt, tagged "slide", only when a swipe settles; losing window focus
     * cancels it again.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            RateManager.scheduleRate(this, "slide")
        }
    }

    /**
     * Splits the panel offset between the two pages being crossed. For example, position 2 with
     * offset 0.25 gives page 2 a value of 0.75 and page 3 a value of 0.25. On the last page, the
     * previous page is pinned to 0 and the last page to 1, which assumes the adapter has at least
     * two pages.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (position < pagerAdapter.count - 1) {
            pagerAdapter.getPage(position).setPanelOffset(1 - positionOffset)
            pagerAdapter.getPage(position + 1).setPanelOffset(positionOffset)
        } else {
            pagerAdapter.getPage(position - 1).setPanelOffset(0f)
            pagerAdapter.getPage(position).setPanelOffset(1f)
        }
        pagerAdapter.updatePageScroll(position, positionOffset)
        actionTitleView.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    /**
     * Back is consumed in a fixed order: first the history overlay, then an open drawer, then the
     * current page's own handling; only after all of these does the exit confirmation appear.
     */
    override fun onBackPressed() {
        if (HistoryController.getInstance().hideLayout()) {
            return
        }

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
            return
        }

        if (pagerAdapter.handleBackPressed(viewPager.currentItem)) {
            return
        }

        ConfirmDialog(this).let {
            it.setDescription(R.string.exit_dialog_text)
            it.setCancelButton(R.string.no) {

            }
            it.setYesButton(R.string.yes) {
                L.d(this)
                // Refers to the activity's own superclass, so the screen closes only when the user
                // confirms.
                super.onBackPressed()
            }
            it.show()
        }
    }

    /**
     * Each item starts its action and then the drawer closes; null or any unlisted item only
     * closes the drawer.
     */
    override fun onMenuClick(menu: MenuView.Menu?) {
        when(menu) {
            MenuView.Menu.BMI -> {
                startActivity(Intent(this, BmiActivity::class.java))
            }
            MenuView.Menu.THEME -> {
                startActivity(Intent(this, ThemeSettingActivity::class.java))
            }
            MenuView.Menu.HISTORY -> {
                HistoryController.getInstance().showLayout(true)
            }
            MenuView.Menu.FLOATING -> {
                FloatingManager.getInstance().toggleFloating(this)
            }
            MenuView.Menu.CONTACT_US -> {
                AppInfo.sendFeedback(this, "")
            }
            MenuView.Menu.SUPPORT_US -> {
                // The market URI opens the store listing for this app's own package name.
                LinkUtil.openUri(this, "market://details?id=$packageName", true)
            }
            MenuView.Menu.PRIVACY -> {
                PrivacyActivity.start(this)
            }
            else -> {
            }
        }
        drawer.closeDrawers()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes, for example from dialogs or the shade, can drop immersive mode, so it is
        // reapplied with the new focus state.
        AppInfo.setImmersiveMode(this, hasFocus)
        if (!hasFocus) {
            RateManager.cancelRate()
        }
    }

    /**
     * Only tab 0 is handled here, and it toggles the start drawer.
     */
    override fun onTabClick(index: Int) {
        if(index == 0) {
            if(drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers()
            } else {
                drawer.openDrawer(GravityCompat.START)
            }
        }
    }


    override fun applySkin() {
        super.applySkin()
    }

    override fun onResume() {
        super.onResume()
        // Marks the visible page active on resume; onPause clears the same flag, so only a
        // foreground page is active.
        pagerAdapter.setPageActive(viewPager.currentItem)
    }

    override fun onPause() {
        super.onPause()
        pagerAdapter.setPageActive(viewPager.currentItem, false)
    }

    override fun onDestroy() {
        // The static instance is cleared first, so showExpression stops reaching this activity;
        // the callbacks are then removed from the app-wide singletons that hold them.
        setInstance(null)
        HistoryController.getInstance().notifyHidden()
        MainApp.getInstance().setCallback(null)
        PrivacyPolicy.getInstance().removePolicyListener(this)
        super.onDestroy()
    }

    private fun hideLoadingView() {
        loadingView.visibility = View.GONE
    }

    /**
     * Passes true, so the loading view is left unchanged.
     */
    override fun onPolicyAccepted() {
        handleLoadState(true)
    }

    /**
     * Counterpart of initAppState for the case where MainApp finished initializing after this
     * activity was created.
     */
    override fun onReady() {
        PrivacyPolicy.getInstance().showPolicyIfNeeded(this)
    }

    /**
     * Sets ready, reactivates the current page and reapplies the skin.
     */
    open fun markReady(i: Int, z: Boolean) {
        ready = true
        if (ready) {
            pagerAdapter.setPageActive(viewPager.currentItem)
            applySkin()
        }
    }

    override fun onDrawerSlide(view: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerClosed(view: View) {

    }

    override fun onDrawerOpened(view: View) {

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    companion object {
        /**
         * Intent extra key used for the page tag by both launch and handleIntent.
         */
        private val pageTag = "page"
        private val baseTag: String
        private val scienceTag: String
        private val emptyTag: String
        private var instance: MainActivity? = null

        private fun getPageTag(): String {
            return pageTag
        }

        private fun getBaseTag(): String {
            return baseTag
        }

        private fun getScienceTag(): String {
            return scienceTag
        }

        private fun getEmptyTag(): String {
            return emptyTag
        }

        private fun getInstance(): MainActivity? {
            return instance
        }

        private fun setInstance(activity: MainActivity?) {
            instance = activity
        }

        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(MainActivity.getPageTag(), MainActivity.getBaseTag())
            context.startActivity(intent)
        }

        @JvmStatic
        fun showExpression(science: Boolean, expression: String) {
            getInstance()?.let {
                if (!it.isFinishing) {
                    it.showExpressionNow(science, expression)
                }
            }
        }

        init {
            baseTag = "base"
            scienceTag = "science"
            emptyTag = ""
        }
    }

}
