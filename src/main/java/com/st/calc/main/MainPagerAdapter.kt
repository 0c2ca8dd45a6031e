/*
 * Supplies the main pager's pages from a list of BaseFragments that is kept for the adapter's
 * lifetime. Science and equation pages are added at indices 0 and 1, and the photo page goes at 2
 * when requested, either at construction or later through addPhotoPage. The type checks, the
 * selection and scroll helpers and back handling all index that same list by pager position.
 */
package com.st.calc.main

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.st.calc.bmi.BmiCalculatorFragment
import com.st.calc.main.equation.EquationFragment
import com.st.calc.main.photo.PhotoFragment
import com.st.calc.main.science.ScienceCalculatorFragment

class MainPagerAdapter(fm: FragmentManager, private val context: Context, hasPhoto: Boolean) :
    FragmentPagerAdapter(fm) {

    private val pages: ArrayList<BaseFragment> = ArrayList()

    /**
     * Fixed list positions that are never reassigned in this class.
     */
    private var scienceIndex = 0
    private var equationIndex = 1
    private var photoIndex = 2
    private var bmiIndex = 3
    private var lastIndex = 4

    init {
        pages.add(scienceIndex, ScienceCalculatorFragment())
        pages.add(equationIndex, EquationFragment())
        if (hasPhoto) pages.add(photoIndex, PhotoFragment())
    }

    override fun getItem(position: Int): Fragment {
        return getPage(position)
    }

    fun addPhotoPage() {
        // Inserting at index 2 leaves the first two pages in place, and notifyDataSetChanged makes
        // the pager pick up the new count.
        pages.add(photoIndex, PhotoFragment())
        notifyDataSetChanged()
    }

    fun getPage(position: Int): BaseFragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages.get(position).pageTitle
    }

    /**
     * With select true, exactly the page at position is selected and every other page is
     * deselected; with false, all pages are deselected. BaseFragment.setSelected ignores calls
     * that repeat the current state.
     */
    fun setPageActive(position: Int, select: Boolean = true) {
        if (select) {
            pages.forEachIndexed { index, page ->
                page.setSelected(position == index)
            }
        } else {
            pages.forEach { page -> page.setSelected(false) }
        }
    }

    fun updatePageScroll(position: Int, positionOffset: Float) {
        // The page at position and the page after it are marked primary; for position 1, pages 1
        // and 2 get true and page 0 gets false.
        pages.forEachIndexed { index, page ->

            page.onPrimaryChanged(index == position || (index == position + 1))
        }
    }

    fun handleBackPressed(position: Int): Boolean {
        return pages.get(position).onBackPressed()
    }
    /**
     * These checks return false for a position past the end; getPage and handleBackPressed throw
     * instead.
     */
    fun isScience(position: Int): Boolean {
        return pages.size > position && pages.get(position) is ScienceCalculatorFragment
    }

    fun isBmi(position: Int): Boolean {
        return pages.size > position && pages.get(position) is BmiCalculatorFragment
    }
    fun isEquation(position: Int): Boolean {
        return pages.size > position && pages.get(position) is EquationFragment
    }

    fun isPhoto(position: Int): Boolean {
        return pages.size > position && pages.get(position) is PhotoFragment
    }

    fun getLastIndex() : Int{
        return lastIndex
    }
    fun getSciencePosition(): Int {
        return scienceIndex
    }

    fun getBmiIndex(): Int {
        return bmiIndex
    }

    fun getScienceFragment(): ScienceCalculatorFragment {
        return pages.get(getSciencePosition()) as ScienceCalculatorFragment
    }

    /**
     * True once the list holds more than two pages, so a third page is taken to be the photo page.
     */
    fun hasPhotoPage(): Boolean {
        return pages.size > photoIndex
    }

}
